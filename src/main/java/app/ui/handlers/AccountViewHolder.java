/*
 * Caches a session cell's three views; AccountCellAdapter stores it as the cell's tag.
 */
package app.ui.handlers;

import android.widget.ImageView;
import android.widget.TextView;

public final class AccountViewHolder {
    public TextView userId;
    public TextView description;
    public ImageView logo;
}
