package com.welroren.secsignid.ui.helper;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Enables a TextSpan to use a custom Typeface.
 */
public class CustomTypefaceSpan extends TypefaceSpan {
    public final Typeface typeface;

    /**
     * Constructor.
     * @param typeface The custom Typeface to be used by the TextSpan.
     */
    public CustomTypefaceSpan(Typeface typeface) {
        // The family name is never used, because both update methods set the typeface directly.
        super("");
        this.typeface = typeface;
    }

    @Override
    public final void updateDrawState(TextPaint drawState) {
        applyTypeface(drawState, typeface);
    }

    @Override
    public final void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, typeface);
    }

    // styles of the old typeface that the new one lacks are simulated
    public static void applyTypeface(TextPaint paint, Typeface tf) {
        // A null typeface counts as normal style. For example, an old BOLD_ITALIC with a NORMAL
        // new face gives fake = BOLD|ITALIC, so bold and skew are both simulated.
        int old = paint.getTypeface() == null ? 0 : paint.getTypeface().getStyle();
        int fake = old & ~tf.getStyle();

        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            // A negative skew leans the glyphs to the right, like italic.
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(tf);
    }
}
