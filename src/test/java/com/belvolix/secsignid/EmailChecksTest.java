/*
 * Enters each malformed address into kim13's e-mail form and checks that saving shows a typo
 * dialog naming the address and the rule it breaks. One form instance is reused for every entry,
 * because each dialog leaves the form open. The final check shows that the IdServer stored no
 * address for kim13.
 */
package com.belvolix.secsignid;

import static org.junit.Assert.assertEquals;

import app.resources.ViewIds;

import com.welroren.secsignid.ui.EditPersonalDataActivity;

import idserver.IdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The e-mail form's input checks: its typo rules, each with its message; nothing reaches the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EmailChecksTest {
    @Test
    public void typos() throws Exception {
        IdServer server = AppHost.server();
        EditHost.launchWith("kim13", "lou13");
        // 123456 is kim13's passcode because launchWith gives the first name the first passcode.
        EditPersonalDataActivity form = EditHost.email(EditHost.edit(0), "123456");
        String[][] typos = {
            {"kim.example.org", "The address must contain exactly one @."},
            {"kim@.example.org", "The domain must not start with a dot."},
            {"kim lee@example.org", "The address must not contain ' '."},
            {"kim@example", "The domain must contain a dot."},
            {"kim.lee@example", "The domain must contain a dot."},
            {"kim@a.b", "The domain is too short."},
            {"kim..lee@example.org", "The address must not contain two dots in a row."},
        };
        for (String[] typo : typos) {
            AppHost.type(form, ViewIds.edit_personal_data_email_editview, typo[0]);
            AppHost.click(form, ViewIds.actionbar_custom_title_right);
            // The dialog text is built as "The address X may contain a typo. " followed by the
            // rule's sentence from the pair.
            assertEquals("The address " + typo[0] + " may contain a typo. " + typo[1], EditHost.dialog());
        }
        // A null address means no attempt was saved.
        assertEquals(null, server.emailOf("kim13"));
    }
}
