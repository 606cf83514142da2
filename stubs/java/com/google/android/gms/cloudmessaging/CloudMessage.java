// Stand-in for Play services cloud messaging CloudMessage (outside library, not served here).
package com.google.android.gms.cloudmessaging;

import android.content.Intent;

/**
 * Stand-in for Play services cloud messaging's CloudMessage: the intent a message arrived in.
 */
public final class CloudMessage {

    public final Intent a;

    public CloudMessage(Intent intent) {
        this.a = intent;
    }
}
