/*
 * Callback that receives a single int choice; the click listeners here call it with their value.
 */
package app.ui;

public interface IntSelectionListener {
    void onSelect(int value);
}
