/*
 * Opens tab 3 of the main screen and checks the intents its rows start. These are three feedback
 * mails picked from a list dialog, a contact mail, a tell-a-friend mail, and four ACTION_VIEW
 * links that must equal string resources. The field keeps that screen so the helpers can click its
 * views. The feedback and click helpers return the intent just started, and assertMail and
 * assertView check it. Last, activity checking is turned on so no app handles the mail, and a
 * toast is expected instead.
 */
package com.belvolix.secsignid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import app.resources.StringResources;
import app.resources.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback choices, contact, tell a friend, rate, help, privacy and terms; no mail app. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackLinksTest {
    /**
     * Set at the start of the test; every helper clicks views on it.
     */
    private Activity more;

    @Test
    public void feedbackAndLinks() throws Exception {
        more = AppHost.tab(AppHost.launch().get(), 3);
        String feedback = more.getString(StringResources.feedback_email);

        Intent bug = feedback(0);
        assertMail(bug, feedback, more.getString(StringResources.more_sendfeedback_bugreport_subject));
        // The bug report body starts with the package name and version, then an Android line.
        assertTrue(bug.getStringExtra(Intent.EXTRA_TEXT).startsWith("App " + more.getPackageName() + ": 1.0 (1)\nAndroid: "));
        assertTrue(bug.getStringExtra(Intent.EXTRA_TEXT).contains("\nSize in pixel (h x w): "));
        // The bug report attaches a log whose Uri ends in client.log.
        assertEquals("client.log", ((Uri) bug.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class)).getLastPathSegment());
        Intent enhancement = feedback(1);
        assertMail(enhancement, feedback, more.getString(StringResources.more_sendfeedback_supposeenhancement_subject));
        // Unlike the bug report, the enhancement mail has an empty body and no attachment.
        assertEquals("", enhancement.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(enhancement.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
        // Choice 2 gives an empty subject string, not a missing one.
        assertMail(feedback(2), feedback, "");

        Intent contact = click(ViewIds.more_contactus);
        // The contact mail has a recipient but no subject extra, so null is expected.
        assertMail(contact, more.getString(StringResources.contact_email), null);
        Intent tell = click(ViewIds.more_tellafriend);
        // Tell-a-friend names no recipient, so the address array must be absent.
        assertMail(tell, null, more.getString(StringResources.more_tellafriend_subject));
        assertEquals(more.getString(StringResources.more_tellafriend_text), tell.getStringExtra(Intent.EXTRA_TEXT));

        assertView(ViewIds.more_rateapp, StringResources.google_market_url);
        assertView(ViewIds.more_help, StringResources.more_help_url);
        assertView(ViewIds.more_privacy, StringResources.privacy_policy_url);
        assertView(ViewIds.more_terms_and_conditions, StringResources.terms_and_conditions_url);

        // No app on the device handles the mail intent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        more.findViewById(ViewIds.more_tellafriend).performClick();
        // With activity checking on, the intent finds no handler, and the app shows this toast
        // instead of starting it.
        assertEquals(more.getString(StringResources.more_tellafriend_no_client_installed), ShadowToast.getTextOfLatestToast());
    }

    private Intent feedback(int choice) {
        more.findViewById(ViewIds.more_sendfeedback).performClick();
        // Idling lets the dialog show before getLatestDialog reads it.
        AppHost.idle();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(choice);
        // getNextStartedActivity consumes the intent, so each call returns only what this click
        // started.
        return shadowOf(more).getNextStartedActivity();
    }

    private Intent click(int id) {
        more.findViewById(id).performClick();
        return shadowOf(more).getNextStartedActivity();
    }

    private static void assertMail(Intent mail, String to, String subject) {
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        // A null recipient means the extra must be missing; otherwise it must be a one-element
        // array.
        assertArrayEquals(to == null ? null : new String[] {to}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(subject, mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    private void assertView(int id, int url) {
        Intent view = click(id);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(more.getString(url), view.getDataString());
    }
}
