/*
 * Runnable for QrCodeActivity: kind 0 turns on the finder view's help text and invalidates the
 * view so it redraws, and any other kind restarts camera preview and decoding through
 * decodeHandler.
 */
package app.ui.handlers;

import com.welroren.secsignid.qrcode.view.QrCodeFinderView;
import com.welroren.secsignid.ui.QrCodeActivity;

import app.qrscan.CaptureActivityHandler;
import app.resources.ViewIds;

public final class QrCodeRunnable implements Runnable
{
	public final QrCodeActivity activity;

	public final int kind;

	@Override
	public final void run ()
	{
		int i = this.kind;
		if (i == 0)
		{
			int qr_code_view_finder = ViewIds.qr_code_view_finder;
			((QrCodeFinderView) (this.activity.findViewById (qr_code_view_finder))).setDrawHelpText (true);
			((QrCodeFinderView) (this.activity.findViewById (qr_code_view_finder))).invalidate ();
			return;
		}
		CaptureActivityHandler handler = this.activity.decodeHandler;
		// With no decode handler yet, the run does nothing.
		if (handler != null)
		{
			handler.restartPreviewAndDecode ();
			return;
		}
	}

	public QrCodeRunnable (QrCodeActivity activity, int kind)
	{
		this.kind = kind;
		this.activity = activity;
	}
}
