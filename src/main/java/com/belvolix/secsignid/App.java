/*
 * Application subclass that passes itself to AppContextProvider.init at startup and ignores any
 * exception the call throws.
 */
package com.belvolix.secsignid;

import android.app.Application;

import app.log.AppContextProvider;

/**
 * Entry point into the application.
 */
public class App extends Application {

	@Override
	public final void onCreate() {
		super.onCreate();
		try {
			AppContextProvider.init(this);
		} catch (Exception ignored) {
		}
	}
}
