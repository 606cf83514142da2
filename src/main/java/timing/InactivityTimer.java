package timing;

import app.qrscan.DaemonThreadFactory;
import app.qrscan.FinishListener;

import com.welroren.secsignid.ui.QrCodeActivity;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Inactivity timer of the QR scanner: closes the activity after 300 s (5 minutes). Each decode
 * result restarts it (CaptureActivityHandler), and onDestroy cancels it and shuts the executor down.
 */
public final class InactivityTimer {
    public final QrCodeActivity activity;
    public final ScheduledExecutorService executor;
    /** The pending close, or null once cancelled. */
    public Future<?> future;

    public InactivityTimer(QrCodeActivity activity) {
        this.activity = activity;
        this.executor = Executors.newSingleThreadScheduledExecutor(new DaemonThreadFactory());
        this.future = executor.schedule(new FinishListener(activity), 300L, TimeUnit.SECONDS);
    }
}
