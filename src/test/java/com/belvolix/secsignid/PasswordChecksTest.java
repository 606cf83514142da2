/*
 * Checks the new-passcode rules of the password screen reached from the Edit ID screen. Lengths
 * outside 6 to 32 digits keep the screen open with an error, and a differing repeat opens a fresh
 * screen with the no-match text. The same mismatch is then checked after switching the key
 * protection to a password, where the message says passwords.
 */
package com.belvolix.secsignid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.resources.ViewIds;

import com.welroren.secsignid.ui.EditAccountActivity;
import com.welroren.secsignid.ui.PasswordInputActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The password screen's input checks: the new passcode's rules and a repeat that differs (passcode and password). */
@RunWith(RobolectricTestRunner.class)
public class PasswordChecksTest {
    @Test
    public void checks() throws Exception {
        EditHost.launchWith("erin10", "fred10");
        EditAccountActivity edit = EditHost.edit(0);
        EditHost.submit(EditHost.explained(edit, ViewIds.edit_account_change_pass_button), "123456");
        PasswordInputActivity fresh = EditHost.awaitScreen();
        // too short, too long
        for (String bad : new String[] {"12345", "123456789012345678901234567890123"}) {
            // 12345 has 5 digits and the other value 33, one below and one above the range;
            // isFinishing staying false shows the screen waits for another try.
            EditHost.submit(fresh, bad);
            assertEquals(bad, "The passcode must have 6 to 32 digits.", EditHost.text(fresh, ViewIds.password_input_pass_invalid));
            assertFalse(bad, fresh.isFinishing());
        }
        // 456789 passes the length rule, and its repeat 456780 differs only in the last digit, so
        // only the match check fails.
        EditHost.submit(fresh, "456789");
        EditHost.submit(EditHost.awaitScreen(), "456780");
        PasswordInputActivity again = EditHost.awaitScreen();
        assertEquals(3, again.mode);
        assertEquals("The passcodes did not match. Please try again.", EditHost.text(again, ViewIds.password_input_pass_no_match));
        again.finish();

        // PIN -> password (the password radio), with a repeat that differs
        EditHost.submit(EditHost.explained(edit, ViewIds.radio_keyprotection_password), "123456");
        EditHost.submit(EditHost.awaitScreen(), "secret1");
        EditHost.submit(EditHost.awaitScreen(), "secret2");
        assertEquals("The passwords did not match. Please try again.", EditHost.text(EditHost.awaitScreen(), ViewIds.password_input_pass_no_match));
    }
}
