/*
 * Follows a create link into the create wizard, checks the prefilled name, finishes the passcode
 * page and checks the e-mail the server stored; then follows a restore link carrying that ID's
 * restoration code and checks the restore wizard's fields. The restore half depends on the create
 * half, because the code is read from the server only after the ID exists.
 */
package com.belvolix.secsignid;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import app.resources.ViewIds;

import com.welroren.secsignid.ui.CreateBelvoLixIdActivity;

import idserver.IdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A create link opens the wizard prefilled (and creates the ID with the link's e-mail); a restore link opens the restore wizard prefilled. */
@RunWith(RobolectricTestRunner.class)
public class AppLinkTest {
    @Test
    public void links() throws Exception {
        IdServer server = AppHost.server();
        // This must come before the link, so that the wizard asks for a passcode, which
        // AppHost.passcode then types.
        AppHost.noBiometrics();
        // The link's name is capitalized and its e-mail percent-encoded; the assertions below
        // expect the name lowercased and the '@' decoded.
        AppHost.follow("com.example.authid://create?secsignid=Gina&idserverurl=127.0.0.1:" + server.getPort() + "&email=gina%40example.com");
        // follow starts the activity the manifest routes the link to, and that activity in turn
        // starts the wizard, whose intent next() takes off the list.
        CreateBelvoLixIdActivity wizard = AppHost.open(AppHost.next());
        assertEquals("gina", text(wizard, ViewIds.create_wizard_usershortname_editview));
        AppHost.passcode(wizard, "123456");
        assertEquals("gina@example.com", server.emailOf("gina"));

        String code = server.restorationCodeOf("gina");
        AppHost.follow("com.example.authid://restore?secsignid=gina&restoreCode=" + code + "&idserverurl=127.0.0.1:" + server.getPort());
        Activity restore = AppHost.open(AppHost.next());
        assertEquals("gina", text(restore, ViewIds.restoration_wizard_usershortname_editview));
        assertEquals(code, text(restore, ViewIds.restoration_wizard_restoration_editview));
    }

    /**
     * Reads a field's text by view id; the cast assumes the view is a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
