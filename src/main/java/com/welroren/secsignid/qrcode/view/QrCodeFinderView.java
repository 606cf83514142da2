/*
 * Overlay layout that inflates the scanner layout into itself and works out, once in the
 * constructor, a finder rectangle in screen pixels from the scanner frame's layout parameters.
 * onDraw reads that rectangle and the drawHelpText flag, and while the flag is set it draws two
 * lines of help text aligned with the rectangle's left edge. setDrawHelpText only stores the flag,
 * so the change shows on the next draw. In the layout editor the constructor stops before
 * inflating, and onDraw returns at once.
 */
package com.welroren.secsignid.qrcode.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.log.AppUtils;

import app.resources.LayoutIds;
import app.resources.StringResources;
import app.resources.ViewIds;

public final class QrCodeFinderView extends RelativeLayout{
    
    /**
     * Screen-space bounds of the scanner frame; set once in the constructor and still null in edit
     * mode.
     */
    public Rect finderRect;
    public final Paint paint;
    public final int textColor;
    public final Context context;
    /**
     * Read only in onDraw; help text is drawn only while this is true.
     */
    public boolean drawHelpText = false;


    public QrCodeFinderView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;

        paint = new Paint();
        Color.parseColor("#801792d7");
        Color.parseColor("#FFFFFFFF");
        Color.parseColor("#1792d7");
        textColor = Color.parseColor("#FFFFFFFF");
        
        drawHelpText = false;
        
        // Skipping here leaves finderRect null, which onDraw also guards against.
        if (isInEditMode()) {
            return;
        }
        // A RelativeLayout, like any ViewGroup, skips onDraw by default until this flag is
        // cleared.
        setWillNotDraw(false); // make sure the onDraw method is called 
        
        // Because this view is passed as the root, inflate returns this view itself, which is why
        // the result can be cast to RelativeLayout.
        final View child = LayoutInflater.from(this.context).inflate(LayoutIds.layout_qr_code_scanner, this);
        RelativeLayout layout_qr_code_scanner = (RelativeLayout) child;
        FrameLayout scannerFrame = (FrameLayout) layout_qr_code_scanner.findViewById(ViewIds.qr_code_fl_scanner);
        finderRect = new Rect(); // Initalize the finder rect.

        RelativeLayout.LayoutParams relLayoutParams = (RelativeLayout.LayoutParams) scannerFrame.getLayoutParams();
        DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
        // Centres on the display width, not on this view's width, and needs an exact pixel width
        // in the layout params; a 1080 px screen and a 600 px frame give left 240 and right 840.
        finderRect.left = (metrics.widthPixels - relLayoutParams.width) / 2;
        // Top is only the frame's top margin and bottom adds the frame's exact pixel height, so
        // the layout height must be a fixed size too.
        finderRect.top = relLayoutParams.topMargin;
        finderRect.right = finderRect.left + relLayoutParams.width;
        finderRect.bottom = finderRect.top + relLayoutParams.height;
    }

    
    @Override
    public final void onDraw(Canvas canvas) {
        if (isInEditMode()) {
            return;
        }
        
        // Edit mode or a skipped constructor leaves the rectangle unset, so nothing is drawn.
        final Rect _finderRect = finderRect;

        if (_finderRect == null) {
            return;
        }
        
        if (drawHelpText) {
            paint.setColor(textColor);
            // Text size is in pixels, and the same value serves as the line gap used below.
            paint.setTextSize(40);
            // select an appropriate font 
            if (AppUtils.getRegularTypeface(context) != null) {
                // Falls back to the paint's current typeface when the app font is unavailable.
                paint.setTypeface(AppUtils.getRegularTypeface(context));
            }
            
            String notificationStart = getResources().getString(StringResources.qr_code_auto_scan_notification);
            String notificationEnd = getResources().getString(StringResources.qr_code_auto_scan_notification2);
            
            // determine the text position
            float y1 = 100.0f;
            int lineHeight = 40;
            // Second baseline is the first plus 40 and half the font box less its descent; with
            // top -40 and bottom 10 that is 100 + 40 + 15 = 155.
            float y2 = y1 + lineHeight + ((paint.getFontMetrics().bottom - paint.getFontMetrics().top)/ 2 - paint.getFontMetrics().bottom);
            
            // Both lines start at the finder rectangle's left edge, and the y values are text
            // baselines.
            canvas.drawText(notificationStart, finderRect.left, y1, paint);
            canvas.drawText(notificationEnd, finderRect.left, y2, paint);
        }

    }


    public void setDrawHelpText(boolean drawHelpText) {
        this.drawHelpText = drawHelpText;
    }
    
}// QrCodeFinderView
