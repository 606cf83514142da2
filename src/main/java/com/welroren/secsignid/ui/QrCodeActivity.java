package com.welroren.secsignid.ui;

import app.qrscan.CaptureActivityHandler;
import app.qrscan.DecodeThread;
import app.resources.LayoutIds;
import app.resources.StringResources;
import app.resources.ViewIds;
import app.log.AppUtils;
import app.ui.IntSelectionListener;
import app.ui.handlers.QrCodeRunnable;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.EnumNames;

import timing.InactivityTimer;

import com.welroren.secsignid.qrcode.view.QrCodeFinderView;

import java.io.IOException;
import java.util.concurrent.ScheduledFuture;

import camera.CameraHolder;
import camera.PreviewFrameCallback;
import camera.AutoFocusCallbackHolder;

import app.errors.KeyChainUtil;

/**
 * Scans a QR code through the camera preview. The camera opens only once the preview surface
 * exists and the camera permission has been granted.
 */
public class QrCodeActivity extends Activity implements
        SurfaceHolder.Callback, IntSelectionListener {
    
    /** The preview view. */
    public SurfaceView previewView;

    /** The finder view. */
    public QrCodeFinderView finderView;

    /** The capture activity handler. */
    public CaptureActivityHandler decodeHandler;

    /** Indicates that the preview surface has been created. */
    public boolean surfaceReady;

    /** The scheduler. */
    public InactivityTimer scheduler;

    /** The handler for UI tasks. */
    public final Handler uiHandler = new Handler();

    /** The timeout runnable. */
    public final QrCodeRunnable timeoutRunnable = new QrCodeRunnable(this, 0);

    /**
     * Opens the camera.
     * 
     * @param holder
     *            the surface holder
     */
    public final void openCamera(SurfaceHolder holder) {
        // A missing camera (IOException) shows a toast and closes the activity. Any other failure
        // to open only shows the error dialog, and the activity stays open. The views are switched
        // to the preview only after a successful open.
        try {
            CameraHolder.instance.openDriver(holder);
        } catch (IOException e) {
            // The camera does not exist
            Toast.makeText(this, getString(StringResources.qr_code_camera_not_found), Toast.LENGTH_SHORT).show();
            finish();
            return;
        } catch (RuntimeException rex) {
            rex.printStackTrace();
            AppUtils.showErrorDialog(getString(StringResources.qr_code_error_title), getString(StringResources.qr_code_camera_not_open));
            return;
        }

        this.finderView.setVisibility(View.VISIBLE);
        this.previewView.setVisibility(View.VISIBLE);
        findViewById(ViewIds.qr_code_view_background).setVisibility(View.GONE);
        
        // The handler is created only once per resume cycle. onPause sets it back to null, so the
        // next open after a resume creates a new one.
        if (decodeHandler == null) {
            decodeHandler = new CaptureActivityHandler(this);
        }        
    }

    @Override
    public final void onSelect(int actionBarButtonId) {
        EnumNames.logNumber(actionBarButtonId, "clicked Button ", " in QRCodeActivity", "ActionBar");
        switch (actionBarButtonId) {

        // 3 is the button id registered with setupActionBar in onCreate.
        case 3:
            // Switch to the main activity
            finish();
            break;
        }
    }
    
    /**
     * Shows the background in place of the finder, reports the camera error, then closes the
     * activity.
     */
    public final void showCameraError() {
        findViewById(ViewIds.qr_code_view_background).setVisibility(View.VISIBLE);
        this.finderView.setVisibility(View.GONE);
        AppUtils.showErrorDialog(getString(StringResources.qr_code_error_title), getString(StringResources.qr_code_camera_not_open));
        // close activity
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_qr_code);

        TextView qrNoticeTextview = (TextView) findViewById(ViewIds.qr_notice_textview);        
        qrNoticeTextview.setTypeface(AppUtils.getRegularTypeface(this));

        // set some global variables
        finderView = (QrCodeFinderView) findViewById(ViewIds.qr_code_view_finder);
        previewView = (SurfaceView) findViewById(ViewIds.qr_code_preview_view);
        surfaceReady = false;

        // Initialize camera holder
        CameraHolder camHolder = CameraHolder.instance;
        // The CameraHolder is static and shared by all instances, so it is created only the first
        // time.
        if (camHolder == null) {
            CameraHolder.instance = new CameraHolder(this);
        }

        this.scheduler = new InactivityTimer(this);

        KeyChainUtil.setupActionBar(this, this, 3, StringResources.title_activity_scan_qr_code, 0);
    }
    
    @Override
    public final void onDestroy() {
        // Cancels the pending scheduled task, interrupting it if it is running, and shuts the
        // executor down so no new tasks start after destroy.
        if (this.scheduler != null) {
            ScheduledFuture<?> resultEntryFuture = (ScheduledFuture<?>) this.scheduler.future;
            if (resultEntryFuture != null) {
                resultEntryFuture.cancel(true);
                this.scheduler.future = null;
            }
            this.scheduler.executor.shutdown();
        }
        // If the timeout runnable is still waiting, remove it from the UI
        // thread's message queue.
        uiHandler.removeCallbacks(this.timeoutRunnable);
        super.onDestroy();
    }

    public void onHelpClicked(View view) {
        AppUtils.logInfo("QRCodeActivity", "Clicked on Info");
        // Only INVISIBLE counts as hidden here. A notice that is VISIBLE or GONE is set to
        // INVISIBLE.
        if (findViewById(ViewIds.qr_notice).getVisibility() == View.INVISIBLE) findViewById(ViewIds.qr_notice).setVisibility(View.VISIBLE);
        else findViewById(ViewIds.qr_notice).setVisibility(View.INVISIBLE);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onPause()
     */

    @Override
    public final void onPause() {
        super.onPause();
        uiHandler.removeCallbacks(this.timeoutRunnable);

        if (decodeHandler != null) {
            decodeHandler.state = 3;

            // Stop the preview and detach the callbacks
            CameraHolder previewHolder = CameraHolder.instance;
            Camera previewCamera = previewHolder.camera;
            // Stops the preview and clears both callback handlers, so no preview frame or focus
            // result reaches the decode handler that is being torn down.
            if (previewCamera != null && previewHolder.previewing) {
                previewCamera.stopPreview();
                PreviewFrameCallback previewCallback = previewHolder.previewCallback;
                previewCallback.handler = null;
                previewCallback.message = 0;
                AutoFocusCallbackHolder autoFocusCallback = previewHolder.autoFocusCallback;
                autoFocusCallback.handler = null;
                autoFocusCallback.message = 0;
                previewHolder.previewing = false;
            }

            // Let the decode thread quit and wait for it
            DecodeThread decodeThread = decodeHandler.decodeThread;
            try {
                // The decode thread's handler must exist before the quit message can be sent to
                // it. Waiting on the latch guarantees that it does.
                decodeThread.handlerInitLatch.await();
            } catch (InterruptedException e) {
                // ignored
            }
            Message.obtain(decodeThread.handler, ViewIds.quit).sendToTarget();
            try {
                // Waits for the decode thread to exit, so that no further result messages are
                // queued after the removals below. An interrupt ends the wait early and the pause
                // goes on.
                decodeThread.join();
            } catch (InterruptedException e) {
                // ignored
            }
            decodeHandler.removeMessages(ViewIds.decode_succeeded);
            decodeHandler.removeMessages(ViewIds.decode_failed);
            decodeHandler = null;
        }
        
        // close the camera
        CameraHolder cameraHolder = CameraHolder.instance;
        // The camera is released on every pause, even when no decode handler was created.
        // Resetting the fields lets openDriver open the camera again on the next resume.
        Camera camera = cameraHolder.camera;
        if (camera != null) {
            camera.release();
            cameraHolder.initialized = false;
            cameraHolder.previewing = false;
            cameraHolder.camera = null;
        }
    }
    
    /**
     * Callback for the permission request
     */
    @Override
    public final void onRequestPermissionsResult(
            int requestCode,
            String permissions[],
            int[] grantResults) {
        // Request code 0 matches the requestPermissions call in onResume. An empty result array,
        // which happens when the request is cancelled, is treated as a denial.
        switch (requestCode) {
            case 0: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted, restart the activity to
                    // open the camera.
                    AppUtils.logInfo("QrCodeActivity", "camera permission granted");
                    // Recreating runs onResume again, which now finds the permission granted and
                    // opens the camera.
                    this.recreate ();
                } else {

                    // permission denied, show an error and close.
                    AppUtils.logInfo("QrCodeActivity", "camera permission denied");
                    this.showCameraError();
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onResume()
     */

    @Override
    public final void onResume() {
        super.onResume();

        // Set up the camera preview surface.
        // Does the device has a camera?
        if (getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {

            // Request the camera permission
            int permissionCheck = checkPermission(
                    android.Manifest.permission.CAMERA, android.os.Process.myPid(), android.os.Process.myUid());
            // The request runs asynchronously, and its answer arrives in
            // onRequestPermissionsResult. The scan timeout below is posted only when the
            // permission is already held.
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                AppUtils.logInfo("QrCodeActivity", "requesting camera permission");
                // Permission is not granted. Request it
                requestPermissions(new String[]{android.Manifest.permission.CAMERA}, 0);
            }
            else {
                AppUtils.logInfo("QrCodeActivity", "camera permission already granted");
                // Permission has already been granted
                SurfaceHolder surfaceHolder = previewView.getHolder();
                // Surface is already existing, surfaceCreated() is not
                // invoked
                if (surfaceReady) {
                    openCamera(surfaceHolder);
                } else {
                    // Install a SurfaceHolder.Callback so we get notified
                    // when the
                    // underlying surface is created and destroyed.
                    surfaceHolder.addCallback(this);
                    surfaceHolder
                            .setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                }
                // After 30 s cancel the barcode scan and close the activity
                uiHandler.postDelayed(this.timeoutRunnable, 30000);
            }
        } else {
            // There is no camera feature
            this.showCameraError();
            // Close activity
            finish();
        }

     // Disable help text
        ((QrCodeFinderView) findViewById(ViewIds.qr_code_view_finder)).setDrawHelpText(false);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.SurfaceHolder.Callback#surfaceChanged(android.view.
     * SurfaceHolder, int, int, int)
     */

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format,
            int width, int height) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.view.SurfaceHolder.Callback#surfaceCreated(android.view.SurfaceHolder
     * )
     */

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        // Open the camera once the surface exists
        if (surfaceReady == false) {
            // The flag is set before opening the camera, so a repeated surfaceCreated does not
            // open it twice. surfaceDestroyed clears the flag, and onResume opens the camera
            // directly while the flag is true.
            surfaceReady = true;

            openCamera(holder);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.view.SurfaceHolder.Callback#surfaceDestroyed(android.view.SurfaceHolder
     * )
     */

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        // Surface has been destroyed. Remember it.
        surfaceReady = false;
    }
}
