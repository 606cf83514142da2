/*
 * Click listener that forwards the constant 10 to the listener supplied at construction, whatever
 * view was clicked.
 */
package app.ui;

public final class ClickTenSecond implements android.view.View.OnClickListener {

    public final IntSelectionListener target;

    public ClickTenSecond(IntSelectionListener target) {
        this.target = target;
    }

    @Override
    public void onClick(android.view.View v) {
        target.onSelect(10);
    }
}
