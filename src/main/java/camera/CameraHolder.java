package camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * Owns the device camera for the QR scanner. openDriver opens the first back-facing camera and
 * shows its preview on the given surface; QrCodeActivity and CaptureActivityHandler start, stop and
 * release it through the public fields.
 */
public final class CameraHolder {
    public static CameraHolder instance;

    public Camera camera;
    /** Set once the preview size has been chosen, on the first open. */
    public boolean initialized;
    public boolean previewing;
    public final PreviewFrameCallback previewCallback;
    public final AutoFocusCallbackHolder autoFocusCallback;

    /** Screen size in pixels, long and short side; camera preview sizes are landscape. */
    private final int screenLong;
    private final int screenShort;
    private int previewWidth;
    private int previewHeight;

    public CameraHolder(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenLong = Math.max(metrics.widthPixels, metrics.heightPixels);
        screenShort = Math.min(metrics.widthPixels, metrics.heightPixels);
        previewCallback = new PreviewFrameCallback();
        autoFocusCallback = new AutoFocusCallbackHolder();
    }

    /**
     * Opens the camera unless it is already open. Throws IOException when the device has no
     * back-facing camera or the preview surface cannot be used, and RuntimeException when the
     * camera is in use elsewhere.
     */
    public final void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("No back-facing camera");
            }
            camera.setPreviewDisplay(holder);

            Camera.Parameters parameters = camera.getParameters();
            if (!initialized) {
                initialized = true;
                choosePreviewSize(parameters);
            }
            parameters.setPreviewSize(previewWidth, previewHeight);
            camera.setParameters(parameters);
            // The scanner is used upright; DecodeHandler turns the frames the same way.
            camera.setDisplayOrientation(90);
        }
    }

    /**
     * Takes the supported preview size closest to the screen size, or the camera's current one
     * when it lists none.
     */
    private void choosePreviewSize(Camera.Parameters parameters) {
        Camera.Size current = parameters.getPreviewSize();
        previewWidth = current.width;
        previewHeight = current.height;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null) {
            return;
        }
        int bestDiff = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            int diff = Math.abs(size.width - screenLong) + Math.abs(size.height - screenShort);
            if (diff < bestDiff) {
                bestDiff = diff;
                previewWidth = size.width;
                previewHeight = size.height;
            }
        }
    }
}
