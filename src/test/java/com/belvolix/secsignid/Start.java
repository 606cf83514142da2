package com.belvolix.secsignid;

import android.app.Activity;

import keystore.AndroidKeyStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start in its host: the device's key store (its stand-in), the identity-server
 * stand-in on 127.0.0.1, then the manifest's launcher activity under Robolectric, and what its
 * screen shows.
 * Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        AndroidKeyStoreProvider.install();
        Activity activity = AppHost.launch().get();
        System.out.println("== " + activity.getClass().getName() + " ==");
        System.out.print(AppHost.screen(activity.getWindow().getDecorView()));
    }
}
