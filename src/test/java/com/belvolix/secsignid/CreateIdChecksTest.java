/*
 * Creates one ID, reopens the create wizard and feeds it bad input through next(), which returns
 * the error dialog's intent. The bad inputs are a name too short, a name already taken, differing
 * passcodes and a passcode too short. Each error is shown as a started activity whose Title and
 * Message extras are compared with the app's string resources. The passcode checks need a valid
 * name to move the wizard to its second page first.
 */
package com.belvolix.secsignid;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import app.resources.StringResources;
import app.resources.ViewIds;

import com.welroren.secsignid.ui.CreateBelvoLixIdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The create wizard's input checks: short name, a name the stand-in has, passcodes that differ, a passcode too short. */
@RunWith(RobolectricTestRunner.class)
public class CreateIdChecksTest {
    @Test
    public void checks() throws Exception {
        AppHost.launch();
        AppHost.createId("carol", "123456");
        CreateBelvoLixIdActivity wizard = AppHost.createWizard();

        // Two characters are rejected with the invalid-name title.
        assertEquals(text(StringResources.invalid_user_short_name), next(wizard, "ab", null).getStringExtra("Title"));
        assertEquals(text(StringResources.a_secsignid_with_the_user_short_name_already_exists_), next(wizard, "carol", null).getStringExtra("Message"));

        AppHost.type(wizard, ViewIds.create_wizard_usershortname_editview, "dora");
        AppHost.click(wizard, ViewIds.actionbar_custom_title_right);
        // Page 1 is the passcode page; busy clears once the server has answered the name check.
        AppHost.await(() -> wizard.flipper.getDisplayedChild() == 1 && !wizard.busy);
        Intent differ = next(wizard, "123456", "123457");
        assertEquals(text(StringResources.invalid_passcode), differ.getStringExtra("Title"));
        assertEquals(text(StringResources.create_wizard_not_equal_code), differ.getStringExtra("Message"));
        // The resource is formatted with 6 and 32 as its arguments; three digits fall below the
        // first.
        assertEquals(text(StringResources.create_wizard_too_short_or_too_long_code, 6, 32), next(wizard, "123", "123").getStringExtra("Message"));
    }

    /**
     * Formats a string resource with its arguments, so that expected texts match what the app
     * shows.
     */
    private static String text(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /** Types the name, or the passcode twice, clicks Next and returns the error dialog the app shows. */
    private static Intent next(CreateBelvoLixIdActivity wizard, String text, String second) throws Exception {
        // Each next() call takes one started intent off the list, until it returns null; with the
        // list empty, awaitNext can only see the dialog this click starts.
        while (AppHost.next() != null) {
            // earlier starts (the launch's permission request) are not this click's
        }
        // A null second text selects the name page; otherwise both passcode fields get filled.
        if (second == null) {
            AppHost.type(wizard, ViewIds.create_wizard_usershortname_editview, text);
        } else {
            AppHost.type(wizard, ViewIds.create_wizard_password_editview1, text);
            AppHost.type(wizard, ViewIds.create_wizard_password_editview2, second);
        }
        AppHost.click(wizard, ViewIds.actionbar_custom_title_right);
        return AppHost.awaitNext();
    }
}
