/*
 * Checks each server that has a stored auth token for a sign-in waiting for this device.
 * checkForPendingSessions runs at most once per 20 seconds. For each token it looks up an enabled
 * account and sends a check-session message, and it deletes tokens that match no account after the
 * loop. Replies arrive in onKeyResult: the first OK reply naming a known account sets pendingFound
 * and asks MainActivity to authenticate that account. Later replies are ignored until the next
 * check clears the flag. A non-OK reply or a connection error deletes the token for that host and
 * port.
 */
package app.identity;

import app.account.MobileAuthAccount;
import app.accounts.InternalStorage;
import auth.AuthTokenEntry;
import app.log.AppUtils;
import app.net.SignIdApi;
import app.protocol.CheckSessionMsg;
import app.store.ServerAccountStore;

import com.welroren.secsignid.ui.MainActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public final class PendingSessionController extends IdentityServerClientController {

    /**
     * Receives the account to authenticate once a pending session is found; it may be null, which
     * onKeyResult only logs.
     */
    public final MainActivity delegate;
    public Date lastCheckTime;
    /**
     * Cleared at the start of each check and set by the first usable reply, so one check starts at
     * most one automatic sign-in.
     */
    public boolean pendingFound;


    public PendingSessionController(MainActivity delegate) {
        this.pendingFound = false;
        this.delegate = delegate;
    }

    public final void checkForPendingSessions() {
        this.pendingFound = false;
        AppUtils.logError("CheckForPendingSessionController", "Checking for Pending Session...");
        Date now = new Date();
        // The time is moved back 20 seconds to give the cutoff. Example: last check at 5 s and now
        // 20 s gives a cutoff of 0 s; 5 s is after it, so the check is skipped. At 26 s the cutoff
        // is 6 s, and the check runs.
        now.setTime(now.getTime() - 20000L);

        // Skip the check if the last one was less than 20 seconds ago.
        if ((this.lastCheckTime != null) && (this.lastCheckTime.after(now))) {
            AppUtils.logError("CheckForPendingSessionController", "Last Check for Session was at " + this.lastCheckTime + ". Skipping the check for pending sessions because the last one was too recent.");
        } else {
            // The time is recorded before the requests go out, so a call made while replies are
            // still arriving is skipped.
            this.lastCheckTime = new Date();
            ArrayList pRemoveProviders = new ArrayList();
            Iterator serverIterator = InternalStorage.getInstance().getAuthTokenKeys().iterator();
            while (serverIterator.hasNext()) {
                String serverKey = (String) serverIterator.next();
                AuthTokenEntry authTokenEntry = InternalStorage.getInstance().getAuthToken(serverKey);
                String userId = authTokenEntry.userId;
                String serverUrl = authTokenEntry.accountId;
                AppUtils.logError("CheckForPendingSessionController", "Checking for " + userId + " on " + serverUrl);
                // The stored account id is read as host and port separated by a colon, and the
                // port part is parsed as an integer.
                String server = serverUrl.split(":")[0];
                Integer port = Integer.valueOf(serverUrl.split(":")[1]);

                String server2;
                // Accounts are stored under the bare host when the port is the app's default, and
                // under host:port otherwise. Example: with a non-default port 8443, the lookup key
                // is host:8443.
                if (port.intValue() == AppUtils.getPort()) {
                    server2 = server;
                } else {
                    server2 = server + ":" + port;
                }

                ServerAccountStore serverAccountStore = ServerAccountStore.getInstance();
                userId = authTokenEntry.userId;
                MobileAuthAccount savedAccount = serverAccountStore.findAccount(userId, server2, true);

                if (savedAccount != null) {
                    SignIdApi startSessionApi = new SignIdApi(port, server);
                    startSessionApi.callbacks = this;
                    startSessionApi.controller = this;
                    // The callbacks and the controller both point here, so replies and errors come
                    // back to onKeyResult and handleError.
                    startSessionApi.fallbackAllowed = false;
                    startSessionApi.currentTask = 27;
                    startSessionApi.phase = 2;
                    AppUtils.logInfo("BelvoLixIDApi", String.format("Checking for Pending Session for '%s' on '%s:%d'...", new Object[]{savedAccount.userId, server, port}));
                    String accountUserId = savedAccount.userId;
                    long deviceIndex = savedAccount.deviceIndex.longValue();
                    CheckSessionMsg checkSessionMsg = new CheckSessionMsg(61, 1, 0);
                    checkSessionMsg.userID = accountUserId;
                    checkSessionMsg.deviceIndex = deviceIndex;
                    checkSessionMsg.authToken = authTokenEntry.authToken;
                    startSessionApi.sendMessage(checkSessionMsg);
                } else {
                    AppUtils.logError("CheckForPendingSessionController", "Can't find contoso id " + userId + " on server " + server2 + " in enabled ids");
                    // Collected here and removed only after the loop has finished going through
                    // the token keys.
                    pRemoveProviders.add(serverKey);
                }
            }
            if (pRemoveProviders.size() > 0) {
                Iterator removeProvider = pRemoveProviders.iterator();
                while (removeProvider.hasNext()) {
                    String serverKey = (String) removeProvider.next();
                    AppUtils.logError("CheckForPendingSessionController", "Removing server " + serverKey + " from AuthToken list.");
                    // Setting a null token with null details clears the stored entry for that key.
                    InternalStorage.getInstance().setAuthToken((byte[]) null, serverKey, (String) null, (Long) null);
                }
            }
        }
    }

    @Override
    public final void onKeyResult(int resultCode, String userId, SignIdApi serverAPI) {
        String serverKey;
        StringBuilder logMessage = new StringBuilder("ContosoID: ").append(serverAPI).append(" ResultCode: ")
                .append(androidx.fragment.app.EnumNames.resultCodeName(resultCode)).append(" UserId: ").append(userId).append(" Server: ")
                .append(serverAPI.host).append(":");
        androidx.fragment.app.EnumNames.logWithNumber(logMessage, serverAPI.port, "CheckForPendingSessionController");
        if (this.pendingFound) {
            AppUtils.logError("CheckForPendingSessionController", "Already received a pending session. Ignoring this one.");
        } else {
            // The key starts as the bare host and gets :port only on the OK path when the port is
            // not the default, matching how accounts are stored.
            serverKey = serverAPI.host;

            if (resultCode == 1) {
                // An OK reply with no user id means this server has no pending sign-in; the flag
                // stays clear.
                if (userId == null) {
                    AppUtils.logError("CheckForPendingSessionController", "UserId is null. -> No pending session found on this server.");
                    return;
                }

                if (serverAPI.port != AppUtils.getPort()) {
                    serverKey = serverKey + ":" + serverAPI.port;
                }

                MobileAuthAccount mobileAuthAccount = ServerAccountStore.getInstance().findAccount(userId, serverKey, true);
                if (mobileAuthAccount != null) {
                    this.pendingFound = true;

                    if (this.delegate != null) {
                        AppUtils.logError("CheckForPendingSessionController", "Found pending session.");
                        this.delegate.authenticateAutomatically(mobileAuthAccount);
                    } else {
                        AppUtils.logError("CheckForPendingSessionController", "The delegate is null.");
                    }
                } else {
                    AppUtils.logError("CheckForPendingSessionController", "The UserId " + userId + " is not on this device or disabled.");
                }
            } else {
                AppUtils.logError("CheckForPendingSessionController", "Deleting AuthToken because ResultCode is not OK.");
                // The token key is built as host:port here, whatever the default port is.
                InternalStorage.getInstance().setAuthToken((byte[]) null, serverKey + ":" + serverAPI.port, (String) null, (Long) null);
            }
        }
    }

    @Override
    public final void handleError(SignIdApi task, int errorCode) {
        String str = task.host;
        int port = task.port;
        AppUtils.logError("CheckForPendingSessionController", "handleError:" + errorCode + " on " + str + ":" + port);
        // Any connection error for a server clears its stored token, so that server is not checked
        // again until a new token is stored.
        InternalStorage.getInstance().setAuthToken((byte[]) null, task.host + ":" + port, (String) null, (Long) null);
    }
}
