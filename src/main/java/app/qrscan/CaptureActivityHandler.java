/*
 * Drives the scanning loop on the UI thread: it starts a DecodeThread, asks the camera for single
 * preview frames that go to that thread's DecodeHandler, and reacts to the auto_focus,
 * decode_succeeded and decode_failed messages that come back. The state field is PREVIEW while
 * frames are being requested and DONE once a result has arrived. On success it restarts a
 * 300-second timeout that finishes the activity. It then either returns the text through the
 * activity result or shows an error dialog when the text is empty.
 */
package app.qrscan;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.log.AppUtils;
import app.resources.StringResources;
import app.resources.ViewIds;
import app.ui.handlers.QrCodeRunnable;

import barcode.core.Result;

import timing.InactivityTimer;

import com.welroren.secsignid.ui.AccountListActivity;
import com.welroren.secsignid.ui.ErrorDialog;
import com.welroren.secsignid.ui.QrCodeActivity;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import camera.AutoFocusCallbackHolder;
import camera.CameraHolder;
import camera.PreviewFrameCallback;

/**
 * This class handles all the messaging which comprises the state machine for
 * capture. The possible states are PREVIEW and DONE.
 */
public final class CaptureActivityHandler extends Handler {
	
	private static final String TAG = "CaptureActivityHandler";
	
	public final QrCodeActivity activity;
	public final DecodeThread decodeThread;
	/**
	 * Only restartPreviewAndDecode and the decode_failed branch set PREVIEW; decode_succeeded sets
	 * DONE.
	 */
	public int state;
	
	private static final int PREVIEW = 1;

	private static final int DONE = 2;
	
	public CaptureActivityHandler(QrCodeActivity activity) {
		this.activity = activity;
		// The thread must be started before restartPreviewAndDecode runs, because that method
		// waits on the thread's latch until its DecodeHandler exists.
		decodeThread = new DecodeThread(activity);
		decodeThread.start();
		// Starting from DONE lets the first restartPreviewAndDecode call pass its state check.
		state = DONE;
		restartPreviewAndDecode();
	}
	
	/**
	 * Sets activity to state ready to scan the next QR Code
	 */
	public final void restartPreviewAndDecode() {
		// While already in PREVIEW a repeated call does nothing, so frame and focus requests are
		// not issued twice.
		if (state != PREVIEW) {
			CameraHolder holder = CameraHolder.instance;
			Camera camera = holder.camera;
			if (camera != null && !holder.previewing) {
				camera.startPreview();
				holder.previewing = true;
			}
			state = PREVIEW;

			// Wait until the decode thread has created its handler, then request one preview frame
			CameraHolder frameHolder = CameraHolder.instance;
			DecodeThread thread = decodeThread;
			try {
				// Blocks the caller until DecodeThread.run has counted down, so thread.handler has
				// been assigned before it is read.
				thread.handlerInitLatch.await();
			} catch (InterruptedException ie) {
				// continue
			}
			DecodeHandler decodeHandler = thread.handler;
			int decodeMessage = ViewIds.decode;
			Camera frameCamera = frameHolder.camera;
			if (frameCamera != null && frameHolder.previewing) {
				PreviewFrameCallback previewCallback = frameHolder.previewCallback;
				previewCallback.handler = decodeHandler;
				previewCallback.message = decodeMessage;
				// A one-shot callback delivers only the next frame; the decode_failed branch asks
				// for the following one.
				frameCamera.setOneShotPreviewCallback(previewCallback);
			}

			CameraHolder focusHolder = CameraHolder.instance;
			int autoFocusMessage = ViewIds.auto_focus;
			Camera focusCamera = focusHolder.camera;
			if (focusCamera != null && focusHolder.previewing) {
				AutoFocusCallbackHolder autoFocusCallback = focusHolder.autoFocusCallback;
				autoFocusCallback.handler = this;
				autoFocusCallback.message = autoFocusMessage;
				// The callback posts auto_focus back to this handler, which re-arms autofocus for
				// as long as state stays PREVIEW.
				focusCamera.autoFocus(autoFocusCallback);
			}
		}
	}
	
	/**
	 * Handles all message sent to this calss. Can move forward depending of the state return in a message or restart preview and decoding
	 * process to try and decode another QR Code
	 */
	@Override
	public final void handleMessage(Message message) {
		if (message.what == ViewIds.auto_focus) {
			Log.d(TAG, "Received autofocus message");
			// Once state is DONE the request is not reissued, so the focus loop stops.
			if(state == PREVIEW) {
				CameraHolder holder = CameraHolder.instance;
				int autoFocusMessage = ViewIds.auto_focus;
				Camera camera = holder.camera;
				if (camera != null && holder.previewing) {
					AutoFocusCallbackHolder autoFocusCallback = holder.autoFocusCallback;
					autoFocusCallback.handler = this;
					autoFocusCallback.message = autoFocusMessage;
					camera.autoFocus(autoFocusCallback);
					return;
				}
			}
			return;
		} else if (message.what == ViewIds.decode_succeeded) {
			Log.d(TAG, "Received decode succeeded message");
			// Setting DONE stops later auto_focus messages from refocusing the camera.
			state = DONE;
			Result result = (Result)message.obj;
		    QrCodeActivity activity = this.activity;
		    InactivityTimer scheduler = activity.scheduler;
			Future<?> future = scheduler.future;
			// Cancelling the pending timeout first keeps the earlier finish task from firing after
			// the new one is scheduled.
			if (future != null) {
				future.cancel(true);
				scheduler.future = null;
			}
			// Restart the timeout that closes the scanner
			Future<?> futureScheduled = scheduler.executor.schedule(new FinishListener(scheduler.activity), 300L, TimeUnit.SECONDS);
			scheduler.future = futureScheduled;
		    
		    // A null result, a null text and an empty text all lead to the error dialog.
		    if ((result == null) || (result.text == null) || (result.text.equals(""))) {
			    String message1 = activity.getString(StringResources.qr_code_could_not_read_qr_code_from_scanner);
			    QrCodeRunnable onClose = new QrCodeRunnable(activity, 1);
			    Context context = AppUtils.getAppContext();
			    // Without an application context the dialog cannot be started, so the method only
			    // logs and returns.
			    if (context == null) {
			    	AppUtils.logError("UIHelper",
			    			"showStandardAlertWithTitle: can't show dialog because context is null Title: Msg:" + message1);
			    	return;
			    }
			    Intent intent = new Intent(context, ErrorDialog.class);
			    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    intent.putExtra("Title", "");
			    intent.putExtra("Message", message1);
			    // ErrorDialog reads its actions from static fields, so they are set before
			    // startActivity; the QrCodeRunnable runs on the positive button, and the other two
			    // are cleared so that actions from an earlier dialog are not reused.
			    ErrorDialog.positiveAction = onClose;
			    ErrorDialog.negativeAction = null;
			    ErrorDialog.neutralAction = null;
			    context.startActivity(intent);
			} else {
				String text = result.text;
				AppUtils.logInfo("QRCodeActivity", "result :".concat(text));
			    AccountListActivity qrCallback = AccountListActivity.instance;
			    if (qrCallback != null) {
			    	// The text is also left on the live AccountListActivity, when one exists,
			    	// besides being put into the activity result.
			    	qrCallback.pendingQrResult = text;
			    }
			    Intent intent = new Intent();
			    intent.putExtra("scan result", text);
			    // -1 is Activity.RESULT_OK; the caller reads the text from the "scan result"
			    // extra.
			    activity.setResult(-1, intent);
			    activity.finish();
			    return;
		    }
		    return;
		} else if(message.what == ViewIds.decode_failed) {
			// We're decoding as fast as possible, so when one decode fails, start another.
			state = PREVIEW;
			CameraHolder holder = CameraHolder.instance;
			DecodeThread thread = decodeThread;
			try {
				// Same wait as in restartPreviewAndDecode, so that the handler field is set before
				// it is used.
				thread.handlerInitLatch.await();
			} catch (InterruptedException ie) {
				// continue
			}
			DecodeHandler decodeHandler = thread.handler;
			int decodeMessage = ViewIds.decode;
			Camera camera = holder.camera;
			if (camera != null && holder.previewing) {
				PreviewFrameCallback previewCallback = holder.previewCallback;
				previewCallback.handler = decodeHandler;
				previewCallback.message = decodeMessage;
				// Requests the next frame at once, so decoding repeats frame after frame until one
				// succeeds.
				camera.setOneShotPreviewCallback(previewCallback);
			}
			return;
		} 
		return;
	}

}
