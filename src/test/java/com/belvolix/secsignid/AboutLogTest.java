/*
 * Robolectric UI test that goes from tab 3 to About, checks the version line against the package
 * manager, then taps the logo until the log screen opens and exercises its copy and support
 * buttons. Started activities are read with getNextStartedActivity, which removes each intent it
 * returns, so the order of clicks and reads matters.
 */
package com.belvolix.secsignid;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.TextView;

import app.resources.StringResources;
import app.resources.ViewIds;

import com.welroren.secsignid.ui.LogActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About shows the package's version; nine logo taps open the log, which copies and mails. */
@RunWith(RobolectricTestRunner.class)
public class AboutLogTest {
    @Test
    public void aboutAndLog() throws Exception {
        // AppHost launches the app and switches to tab 3, whose activity holds the About views
        // used below.
        Activity more = AppHost.tab(AppHost.launch().get(), 3);
        // Drops the intents started during launch so that the assertNull after eight taps sees
        // only taps made here.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        more.findViewById(ViewIds.more_about_button).performClick();
        PackageInfo info = more.getPackageManager().getPackageInfo(more.getPackageName(), 0);
        // The expected text is built from the installed package info: versionName 2.1 and
        // versionCode 40, for example, give "Version 2.1 (40)".
        assertEquals("Version " + info.versionName + " (" + info.versionCode + ")",
                ((TextView) more.findViewById(ViewIds.about_version_textview)).getText().toString());

        // Eight taps must start nothing; the ninth opens LogActivity.
        for (int i = 0; i < 8; i++) {
            more.findViewById(ViewIds.about_logo_imageview).performClick();
        }
        assertNull(shadowOf(more).getNextStartedActivity());
        more.findViewById(ViewIds.about_logo_imageview).performClick();
        // The started intent is fed to a newly built LogActivity; setup() runs it through create,
        // start and resume so that its views are filled.
        LogActivity log = Robolectric.buildActivity(LogActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
        String shown = ((TextView) log.findViewById(ViewIds.log_textview)).getText().toString();
        assertTrue(shown.startsWith("Logs for "));
        // Expects an entry written during this test's own launch.
        assertTrue(shown.contains("MainActivity: onCreate called on"));

        log.findViewById(ViewIds.log_button_copy).performClick();
        ClipboardManager clipboard = log.getSystemService(ClipboardManager.class);
        assertEquals(shown, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying also starts an activity whose "Title" extra is the copied message.
        assertEquals(log.getString(StringResources.logs_copied_title), shadowOf(log).getNextStartedActivity().getStringExtra("Title"));

        log.findViewById(ViewIds.log_button_support).performClick();
        Intent mail = shadowOf(log).getNextStartedActivity();
        assertArrayEquals(new String[] {log.getString(StringResources.support_log_email)},
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(log.getString(StringResources.support_log_email_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // getParcelableExtra with a class argument is the API 33 form of this call.
        Uri attached = mail.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        try (InputStream in = log.getContentResolver().openInputStream(attached)) {
            String sent = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The attachment, decoded as UTF-8, must equal client.log in the files directory.
            assertEquals(new String(Files.readAllBytes(new File(log.getFilesDir(), "client.log").toPath()), StandardCharsets.UTF_8), sent);
            assertTrue(sent.contains("MainActivity: onCreate called on"));
        }
    }
}
