package camera;

import android.hardware.Camera;
import android.os.Handler;

/**
 * Hands one preview frame to handler as message: obj is the frame (YUV, luminance first), arg1 its
 * width and arg2 its height. handler is cleared after sending, so each frame has to be requested
 * again by setting handler and message.
 */
public final class PreviewFrameCallback implements Camera.PreviewCallback {
    public Handler handler;
    public int message;

    @Override
    public final void onPreviewFrame(byte[] data, Camera camera) {
        if (handler != null) {
            Camera.Size size = camera.getParameters().getPreviewSize();
            handler.obtainMessage(message, size.width, size.height, data).sendToTarget();
            handler = null;
        }
    }
}
