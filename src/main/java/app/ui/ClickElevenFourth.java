/*
 * Click listener that ignores which view was clicked and always reports 11 to the selection
 * listener it holds.
 */
package app.ui;

public final class ClickElevenFourth implements android.view.View.OnClickListener {

    public final IntSelectionListener target;

    public ClickElevenFourth(IntSelectionListener target) {
        this.target = target;
    }

    @Override
    public void onClick(android.view.View v) {
        target.onSelect(11);
    }
}
