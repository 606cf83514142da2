/*
 * Runs the disabled-IDs screen from start to finish with three IDs created through the UI. After
 * each step it checks EditHost.ids, which lists the enabled IDs, a slash, then the disabled IDs.
 * Each step's indexes depend on the lists the previous step left, so reordering steps changes
 * every expected string.
 */
package com.belvolix.secsignid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.resources.ViewIds;

import idserver.IdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Disable an ID, then the disabled IDs: re-enable, delete here, delete on the server (exactly one selected). */
@RunWith(RobolectricTestRunner.class)
public class DisabledIdsTest {
    @Test
    public void disabledIds() throws Exception {
        IdServer server = AppHost.server();
        EditHost.launchWith("olga18", "pete18", "quin18");
        EditHost.disable(0);
        assertEquals("The ID olga18 was disabled.", ShadowToast.getTextOfLatestToast());
        // Index 0 is now pete18, because disabling olga18 moved it out of the enabled list;
        // disabled IDs keep the order they were disabled in.
        EditHost.disable(0);
        assertEquals("quin18 / olga18 pete18", EditHost.ids());

        AppHost.click(EditHost.disabledIds(), ViewIds.disabled_ids_button_delete_on_server);
        assertEquals("Please select the IDs to delete first.", EditHost.dialog());
        // Rows 0 and 1 select two IDs, and the app gives the same message as when nothing is
        // selected.
        AppHost.click(EditHost.disabledIds(0, 1), ViewIds.disabled_ids_button_delete_on_server);
        assertEquals("Please select the IDs to delete first.", EditHost.dialog());
        // Row 1 is pete18; restoring puts it after quin18 in the enabled list, and olga18 stays
        // disabled.
        AppHost.click(EditHost.disabledIds(1), ViewIds.disabled_ids_button_restore);
        assertEquals("The selected IDs were restored.", ShadowToast.getTextOfLatestToast());
        assertEquals("quin18 pete18 / olga18", EditHost.ids());

        // delete here the second disabled ID: an index into the disabled list, not the enabled one
        EditHost.disable(0);
        // The disabled list is now olga18 quin18, so row 1 is quin18; error_button1 confirms the
        // deletion.
        AppHost.click(EditHost.disabledIds(1), ViewIds.disabled_ids_button_delete);
        AppHost.click(EditHost.awaitScreen(), ViewIds.error_button1);
        assertEquals("The selected IDs were deleted.", ShadowToast.getTextOfLatestToast());
        assertEquals("pete18 / olga18", EditHost.ids());
        // Deleting here only touches the device's lists; the IdServer still holds quin18.
        assertTrue(server.hasIdentity("quin18"));

        // on the server: two confirmations and the passcode; the stand-in forgets the ID
        AppHost.click(EditHost.disabledIds(0), ViewIds.disabled_ids_button_delete_on_server);
        AppHost.click(EditHost.awaitScreen(), ViewIds.error_button1);
        AppHost.click(EditHost.awaitScreen(), ViewIds.error_button1);
        // 123456 is olga18's passcode, since launchWith gives the first name the first six digits.
        EditHost.submit(EditHost.awaitScreen(), "123456");
        assertEquals("The IDs were deleted on the identity server.", EditHost.dialog());
        assertFalse(server.hasIdentity("olga18"));
        // olga18 also leaves the disabled list, so the string ends with the bare slash.
        assertEquals("pete18 /", EditHost.ids());
    }
}
