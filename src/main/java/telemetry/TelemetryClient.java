package telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.Feature;

import common.AuthTokenEntry;
import app.util.ApiClientHolder;
import features.FeatureList;
import options.ClientOptions;

// Client for the client telemetry service of Google Play services.
public final class TelemetryClient extends com.google.android.gms.common.internal.a_2 {
    /**
     * Stored by the constructor; q reads it and still returns an empty bundle.
     */
    public final ClientOptions options;

    public TelemetryClient(Context context, Looper looper, AuthTokenEntry authTokenEntry, ClientOptions clientOptions, ApiClientHolder connectionCallbacks, ApiClientHolder connectionFailedListener) {
        // The constant, the auth token entry and both callback holders are passed to the base
        // class as given.
        super(context, looper, 270, authTokenEntry, connectionCallbacks, connectionFailedListener);
        this.options = clientOptions;
    }

    @Override
    public final Bundle q() {
        this.options.getClass();
        // A new empty bundle is returned on each call.
        return new Bundle();
    }

    @Override
    public final int m() {
        return 203400000;
    }

    @Override
    public final boolean t() {
        return true;
    }

    @Override
    public final String r() {
        // Interface descriptor of the remote service; o uses the same string when it queries the
        // binder.
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    public final String s() {
        // Action string for the service to bind to.
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    public final IInterface o(IBinder iBinder) {
        // A null binder yields no interface.
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
        // An in-process binder that already implements the interface as a TelemetryServiceProxy is
        // returned as is. Any other binder is wrapped in a new proxy with the same descriptor.
        if (queryLocalInterface instanceof TelemetryServiceProxy) {
            return (TelemetryServiceProxy) queryLocalInterface;
        }
        return new TelemetryServiceProxy(iBinder, "com.google.android.gms.common.internal.service.IClientTelemetryService");
    }

    @Override
    public final Feature[] p() {
        // Returns the shared FeatureList.features array itself, not a copy.
        return FeatureList.features;
    }
}
