package app.qrscan;

import android.os.Looper;

import com.welroren.secsignid.ui.QrCodeActivity;

import java.util.concurrent.CountDownLatch;

/**
 * This thread is managed by handler. Starts a message loop, ready to accept incoming events and react on them
 *
 */

public final class DecodeThread extends Thread {
	
	  public DecodeHandler handler;
	  public final QrCodeActivity activity;
	  public final CountDownLatch handlerInitLatch;

	  public DecodeThread(QrCodeActivity activity) {
	    this.activity = activity;
	    handlerInitLatch = new CountDownLatch(1);
	  }

	  @Override
	  public final void run() {
	    // The Looper must exist before the handler is created so the handler binds to this
	    // thread's queue.
	    Looper.prepare();
	    handler = new DecodeHandler(activity);
	    // Released only after handler is set; CaptureActivityHandler waits on this latch before
	    // reading handler.
	    handlerInitLatch.countDown();
	    Looper.loop();
	  }

}
