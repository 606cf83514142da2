/*
 * Finishes the QR code activity when run as a task, when a dialog button is clicked or when a
 * dialog is cancelled; CaptureActivityHandler schedules it as the scanner's timeout.
 */
package app.qrscan;

import android.content.DialogInterface;

import com.welroren.secsignid.ui.QrCodeActivity;

/**
 * Simple listener used to finish the QR code activity.
 * 
 */
public final class FinishListener
    implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener, Runnable {

  public final QrCodeActivity qrActivity;

  public FinishListener(QrCodeActivity activity) {
    this.qrActivity = activity;
  }

  @Override
  public final void onCancel(DialogInterface dialogInterface) {
    run();
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int i) {
    run();
  }

  @Override
  public final void run() {
    qrActivity.finish();
  }

}
