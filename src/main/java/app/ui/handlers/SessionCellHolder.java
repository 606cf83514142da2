package app.ui.handlers;

import android.widget.TextView;

/**
 * Views of one session row, stored as the row's tag. A session row fills the first five, a header
 * row only headerText.
 */
public final class SessionCellHolder {
    public TextView serviceText;
    public TextView lastUseText;
    public TextView countryText;
    public TextView browserText;
    public TextView statusText;
    public TextView headerText;
}
