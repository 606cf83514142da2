package camera;

import android.hardware.Camera;
import android.os.Handler;

/**
 * Reports a finished focus run to handler as message, 1500 ms later, so the receiver can start the
 * next focus run at that pace. obj is the focus result. handler is cleared after sending.
 */
public final class AutoFocusCallbackHolder implements Camera.AutoFocusCallback {
    private static final long AUTOFOCUS_INTERVAL_MS = 1500L;

    public Handler handler;
    public int message;

    @Override
    public final void onAutoFocus(boolean success, Camera camera) {
        if (handler != null) {
            handler.sendMessageDelayed(handler.obtainMessage(message, success), AUTOFOCUS_INTERVAL_MS);
            handler = null;
        }
    }
}
