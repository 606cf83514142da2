// Stand-in for Play services client telemetry service proxy (outside library, not served here).
package telemetry;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for the Play services client telemetry service proxy: the remote service's binder with
 * its interface descriptor.
 */
public final class TelemetryServiceProxy implements IInterface {

    public final IBinder remote;
    public final String descriptor;

    public TelemetryServiceProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
