/*
 * Caches the child views of one account list cell, kept as the view tag so a recycled cell skips
 * the lookups.
 */
package app.ui.handlers;

import android.widget.ImageView;
import android.widget.TextView;

public final class AccountCellHolder {
    public TextView descriptionText;
    public ImageView editGearIcon;
    public ImageView noEntryIcon;
    public ImageView serverLogo;
    public TextView userIdText;
}
