/*
 * Records what reaches the default uncaught-exception handler, launches the app, lets a worker
 * thread throw, and checks the app's reporting. The report must be a send intent carrying the
 * contact address, subject, a text header, an attachment and a log line, and the same throwable
 * must reach the recorded handler afterwards.
 */
package com.belvolix.secsignid;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import app.accounts.InternalStorage;
import app.resources.StringResources;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An uncaught exception goes to CrashReporter, which mails its report and hands it on. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    @Test
    public void crashIsMailed() throws Exception {
        // The runtime's own handler, which on a device ends the app after the report.
        AtomicReference<Throwable> runtime = new AtomicReference<>();
        // Set before the launch, so that the app's reporter, installed during launch, finds this
        // handler and hands the exception on to it; set after launch, it would replace the
        // reporter.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> runtime.set(e));
        Activity main = AppHost.launch().get();

        IllegalStateException crash = new IllegalStateException("crash-report-1");
        Thread worker = new Thread(() -> {
            throw crash;
        });
        worker.start();
        // The uncaught handler runs on the worker thread before it ends, so after join the report
        // is complete and the assertions need no waiting.
        worker.join();

        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {main.getString(StringResources.contact_email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Crash Report for Android App", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The header lists the app version, the Android release and API level, and the device,
        // then a blank line and the exception's toString line.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Crash Report:\nApp Version (" + main.getPackageName()
                + "): 1.0 (1)\nAndroid: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")\nDevice: "
                + Build.MANUFACTURER + " " + Build.MODEL + "\n\njava.lang.IllegalStateException: crash-report-1\n"));
        // The attachment is a Uri under EXTRA_STREAM.
        assertNotNull(mail.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
        assertTrue(InternalStorage.readFile(-1, "client.log").contains("CrashReporter: Caught Exception: java.lang.IllegalStateException: crash-report-1"));
        // The same instance, not a copy, must reach the handler set first.
        assertSame(crash, runtime.get());
    }
}
