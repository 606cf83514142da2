// Stand-in for Play services GmsClient (outside library, not served here).
package com.google.android.gms.common.internal;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import app.util.ApiClientHolder;

import com.google.android.gms.common.Feature;

import common.AuthTokenEntry;

/**
 * Stand-in for Play services' GmsClient, under the obfuscated name the first commit uses: a client
 * bound to one Play services service. Subclasses name the service (r, s), wrap its binder (o) and
 * give the request extras (q), the minimum Play services version (m), whether they use the
 * dynamic lookup (t) and the features they need (p).
 */
public abstract class a_2 {

    public final Context context;
    public final Looper looper;
    public final int serviceId;
    public final AuthTokenEntry settings;
    public final ApiClientHolder connectionCallbacks;
    public final ApiClientHolder connectionFailedListener;

    public a_2(Context context, Looper looper, int serviceId, AuthTokenEntry settings,
               ApiClientHolder connectionCallbacks, ApiClientHolder connectionFailedListener) {
        this.context = context;
        this.looper = looper;
        this.serviceId = serviceId;
        this.settings = settings;
        this.connectionCallbacks = connectionCallbacks;
        this.connectionFailedListener = connectionFailedListener;
    }

    public abstract Bundle q();

    public abstract int m();

    public abstract boolean t();

    public abstract String r();

    public abstract String s();

    public abstract IInterface o(IBinder binder);

    public abstract Feature[] p();
}
