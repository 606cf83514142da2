/*
 * Forwards a click on its view to the account list's QR code scanner and passes the clicked view
 * along.
 */
package app.ui.handlers;

import android.view.View;

import com.welroren.secsignid.ui.AccountListActivity;

public final class QrScanClickListener implements View.OnClickListener {
    public final AccountListActivity activity;

    public QrScanClickListener(AccountListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.showQRCodeScanner(view);
    }
}
