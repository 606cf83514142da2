package com.belvolix.secsignid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.accounts.InternalStorage;
import app.resources.ViewIds;

import com.welroren.secsignid.ui.AccountListActivity;
import com.welroren.secsignid.ui.DevicesOfIdActivity;

import idserver.IdServer;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The push service tells that an ID was restored on another device (type 2): the list shows
 * the notice with the device's type and name; "show devices" leads to that ID's devices; OK
 * removes the notice.
 */
@RunWith(RobolectricTestRunner.class)
public class RestoreNoticeTest {
    @Test
    public void restoreNotice() throws Exception {
        IdServer server = AppHost.server();
        AppHost.launch();
        AppHost.createId("rs1", "123456").finish();
        AppHost.createId("rs2", "654321").finish();
        // rs2 already holds device index 0 from its creation, so this adds index 1 with type 2 and
        // gives rs2 a new restoration code.
        server.restoreOnOtherDevice("rs2", "Pixel 9", 2);
        ManageHost.push(Map.of("type", "2", "restoredsecsignid", "rs2", "hostport", "127.0.0.1:8443",
                "devicename", "Pixel 9", "devicetype", "2", "restoreDate", "1800000000000"));

        AccountListActivity list = AccountListActivity.instance;
        // Only the text up to the opening parenthesis is compared; whatever the notice shows after
        // it is not asserted.
        assertTrue(AppHost.screen(list.restoreNoticeView).startsWith("Your BelvoLix ID\nrs2\nwas restored on a new Android:\nPixel 9\n("));

        AppHost.click(list, ViewIds.show_device_list_button);
        AppHost.open(AppHost.next());
        // Signs in with 654321, the passcode rs2 was created with.
        DevicesOfIdActivity devices = ManageHost.devices("654321");
        assertEquals(2, devices.deviceTable.getChildCount());
        assertEquals("rs2", devices.deviceManager.identity.userId);

        // OK is clicked on the list activity, which still owns the notice while the devices screen
        // is open.
        AppHost.click(list, ViewIds.ok_button);
        assertFalse(list.restoreNoticeView.findViewById(ViewIds.restore_notice_view).isShown());
        // Dismissing must also clear the notice from storage, not just hide the view.
        assertNull(InternalStorage.getInstance().restoreNotice);
    }
}
