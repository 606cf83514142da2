/*
 * Base for builders that create an ApiClient from a context, main looper, auth token entry, dialog
 * and connection callbacks; subclasses supply buildClient and inherit from KeyChainUtil.
 */
package app.client;

import android.content.Context;
import android.os.Looper;

import common.AuthTokenEntry;

import api.ApiClient;
import api.ConnectionCallbacks;
import api.ConnectionFailureListener;

import app.errors.KeyChainUtil;

public abstract class AbstractClientBuilder extends KeyChainUtil {
  
	public abstract ApiClient buildClient(
		Context context,
		Looper mainLooper,
		AuthTokenEntry authHelper,
		Object dialog,
		ConnectionCallbacks connectionCallbackAdapter,
		ConnectionFailureListener connectionFailedListenerAdapter
	);

}
