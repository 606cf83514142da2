/*
 * Click listener that passes the value fixed at construction to its selection listener each time a
 * view is clicked.
 */
package app.ui;

public final class ClickValue implements android.view.View.OnClickListener {

    public final IntSelectionListener target;
    public final int value;

    public ClickValue(IntSelectionListener target, int value) {
        this.target = target;
        this.value = value;
    }

    @Override
    public void onClick(android.view.View v) {
        target.onSelect(value);
    }
}
