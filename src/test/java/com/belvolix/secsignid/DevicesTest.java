/*
 * Creates an ID, has the server add a second device for it, and opens the ID's devices screen
 * through the edit screen and the passcode. The table must list each device with index, name and
 * type, with this device in bold. Deleting this device shows a refusal dialog and leaves both
 * devices at the server. Deleting the other one removes it both at the server and from the table.
 */
package com.belvolix.secsignid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import app.log.AppUtils;
import app.resources.ViewIds;

import com.welroren.secsignid.ui.DevicesOfIdActivity;
import com.welroren.secsignid.ui.MainActivity;

import idserver.IdServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Edit ID → devices → password → the ID's devices from the stand-in, each with its type,
 * this device in bold; deleting the other device removes it at the stand-in and from the table;
 * deleting this device is refused with device_deleted_active_title.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest {
    @Test
    public void devices() throws Exception {
        IdServer server = AppHost.server();
        AppHost.launch();
        // createId returns the restore-code screen, which is finished so that the main screen is
        // in front again.
        AppHost.createId("dev1", "123456").finish();
        long other = server.restoreOnOtherDevice("dev1", "Laptop", 4);
        // The left title button opens the edit screen for the ID, whose intent next() takes.
        AppHost.click(MainActivity.activeInstance, ViewIds.actionbar_custom_title_left);
        Activity edit = AppHost.open(AppHost.next());
        AppHost.click(edit, ViewIds.edit_account_devices_of_id_button);
        DevicesOfIdActivity devices = ManageHost.devices("123456");
        TableLayout table = devices.deviceTable;
        // Each row gives index, name and type separated by spaces, and ends with '|'.
        assertEquals("0 robolectric robolectric Android|1 Laptop Windows|", rows(table));
        // Row 0 is this device and must use the bold typeface; the other device uses the regular
        // one.
        assertSame(AppUtils.getBoldTypeface(devices), ((TextView) table.getChildAt(0).findViewById(ViewIds.deviceNameText)).getTypeface());
        assertSame(AppUtils.getRegularTypeface(devices), ((TextView) table.getChildAt(1).findViewById(ViewIds.deviceNameText)).getTypeface());

        // this device: refused, nothing sent
        table.getChildAt(0).findViewById(ViewIds.deleteText).performClick();
        // The refusal dialog shows, and the server still lists both devices, so no delete was
        // sent.
        ManageHost.awaitDialog(devices.getString(app.resources.StringResources.device_deleted_active_title));
        assertEquals(List.of(0L, other), server.devicesOf("dev1"));

        // Deleting the other device shows the deleted dialog, and both the server and the table
        // are left with device 0 alone.
        table.getChildAt(1).findViewById(ViewIds.deleteText).performClick();
        ManageHost.awaitDialog(devices.getString(app.resources.StringResources.device_deleted_title));
        assertEquals(List.of(0L), server.devicesOf("dev1"));
        assertEquals("0 robolectric robolectric Android|", rows(table));
    }

    /**
     * Joins each row's index, name and type texts in the format checked above.
     */
    private static String rows(TableLayout table) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < table.getChildCount(); i++) {
            View row = table.getChildAt(i);
            for (int id : new int[] {ViewIds.deviceIndexText, ViewIds.deviceNameText, ViewIds.typeText}) {
                out.append(((TextView) row.findViewById(id)).getText()).append(id == ViewIds.typeText ? "|" : " ");
            }
        }
        return out.toString();
    }
}
