/*
 * The kind, set in the constructor, chooses one of many small tasks and decides which type
 * lockObject is cast to. The tasks are: closing activities and showing a timeout dialog, reopening
 * a disabled identity for password input, cancelling biometrics, scrolling to the bottom, starting
 * a screen, force-releasing a wake lock, failing an RPC task on timeout, notifying a cancel
 * listener, refreshing a restore notice, processing or disconnecting an API client, and restarting
 * personal data loading when a restore is cancelled. The object passed in must match the type its
 * kind casts to, or run throws ClassCastException.
 */
package app.ui.handlers;

import android.content.Intent;
import android.util.Log;
import android.widget.ScrollView;

import app.account.MobileAuthAccount;
import api.ApiClient;
import app.codec.DataRecord;
import app.heartbeat.ServerLink;
import app.identity.AccountActionController;
import app.identity.IdentityAccessController;
import app.identity.PersonalDataController;
import app.identity.RestoreIdentityAssistant;
import app.log.AppUtils;
import app.resources.StringResources;
import app.server.PrivateKey2;
import app.store.ServerAccountStore;
import app.util.ApiClientHolder;
import app.util.ConnectionHandler;
import app.util.PendingCall;

import com.welroren.secsignid.ui.AccessPassChooserActivity;
import com.welroren.secsignid.ui.AccountListActivity;
import com.welroren.secsignid.ui.AnimatedOverlayActivity;
import com.welroren.secsignid.ui.DisabledIdsActivity;
import com.welroren.secsignid.ui.GetBiometricsActivity;
import com.welroren.secsignid.ui.MainActivity;
import com.welroren.secsignid.ui.MoreActivity;
import com.welroren.secsignid.ui.PasswordInputActivity;
import com.welroren.secsignid.ui.RegenerateKeypairActivity;

import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedList;

public final class TaskRunnable implements Runnable {
    // Selects which task this runnable performs on lockObject.
    public final int kind;
    /**
     * Holds the object the chosen kind acts on. Its type depends entirely on kind.
     */
    public final Object lockObject;

    public TaskRunnable(int i, Object obj) {
        this.kind = i;
        this.lockObject = obj;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((AccessPassChooserActivity) this.lockObject).finish();
                // The dialog strings come from MainActivity.activeInstance, which must be set,
                // rather than from the chooser just finished.
                AppUtils.showErrorDialog(MainActivity.activeInstance.getString(StringResources.authentication_time_out), MainActivity.activeInstance.getString(StringResources.this_authentication_attempt_has_timed_out));
                return;
            case 1:
                ((AnimatedOverlayActivity) this.lockObject).finish();
                return;
            case 2:
                DisabledIdsActivity disabledIdsActivity = ((DeleteIdsRunnable) this.lockObject).activity;
                disabledIdsActivity.finish();
                ServerAccountStore serverAccountStore = ServerAccountStore.getInstance();
                // Creates the shared controller on first use, without any locking.
                if (AccountActionController.instance == null) {
                    AccountActionController.instance = new AccountActionController(0);
                }
                IdentityAccessController controller = AccountActionController.instance;
                // Takes the first element of the adapter's HashSet as an index into the store's
                // dependency list. HashSet order is unspecified, so with several entries any one
                // may be picked, and an empty set throws ArrayIndexOutOfBoundsException.
                int intValue = (Integer) ((HashSet) disabledIdsActivity.adapter.payload).toArray()[0];
                MobileAuthAccount account = controller.identity = (MobileAuthAccount) ((LinkedList) serverAccountStore.dependencies).get(intValue);
                // Clears any private key left from an earlier identity before password input
                // starts.
                controller.privateKey = null;
                boolean active = account.hasPinLength();
                MobileAuthAccount current = controller.identity;
                controller.launchPasswordInput(13, active, current.userId, current.pinLength, false, null);
                return;
            case 3:
                DialogClickListener dialogClickListener = (DialogClickListener) this.lockObject;
                ((GetBiometricsActivity) dialogClickListener.context).setResult(0);
                ((GetBiometricsActivity) dialogClickListener.context).finish();
                return;
            case 4:
                ((ScrollView) this.lockObject).fullScroll(130);
                return;
            case 5:
                AccountListActivity accountListActivity = AccountListActivity.instance;
                // The intent is built on AccountListActivity.instance, but it is started through
                // the MoreActivity.
                Intent intent = new Intent(accountListActivity, DisabledIdsActivity.class);
                ((MoreActivity) this.lockObject).startActivity(intent);
                return;
            case 6:
                ((PasswordInputActivity) ((PasswordTextWatcher) this.lockObject).target).verifyPassword();
                return;
            case 7:
                ((RegenerateKeypairActivity) this.lockObject).clickedOnStartButton(null);
                return;
            case 8:
                wakelock.WakeLockHolder wakeLock = (wakelock.WakeLockHolder) this.lockObject;
                // This runs under the wake lock's own lock. If the lock is still held at timeout,
                // it logs an error and resets references. If the lock is still held after that, it
                // sets referenceCount to 1 so one releaseLock call runs with a single reference
                // left.
                synchronized (wakeLock.lock) {
                    if (wakeLock.isHeld()) {
                        Log.e("WakeLock", String.valueOf(wakeLock.tag).concat(" ** IS FORCE-RELEASED ON TIMEOUT **"));
                        wakeLock.resetReferences();
                        if (wakeLock.isHeld()) {
                            wakeLock.referenceCount = 1;
                            wakeLock.releaseLock();
                        }
                    }
                }
                return;
            case 9:
                // The warning is logged only when trySetException returns true; both paths then
                // return.
                if (((app.tasks.TaskCompletionSource) this.lockObject).trySetException(new IOException("TIMEOUT"))) {
                    Log.w("Rpc", "No response");
                    return;
                }
                return;
            case 10:
                cancelPending();
                return;
            case 11:
                // Requires AccountListActivity.instance to be set.
                AccountListActivity.instance.updateRestoreNotice((DataRecord) this.lockObject);
                return;
            case 12:
                ((ApiClientHolder) this.lockObject).process();
                return;
            case 13:
                // Expects a ServerLink whose value is an ApiClientHolder. For a client of class X,
                // the message reads "X disconnecting because it was signed out."
                ApiClient apiClient = ((ApiClientHolder) ((ServerLink) this.lockObject).value).client;
                apiClient.disconnect(apiClient.getClass().getName().concat(" disconnecting because it was signed out."));
                return;
            case 14:
                throw null;
            default:
                // Any kind above 14 marks the restore as cancelled, installs a new
                // PersonalDataController as the shared instance, gives it the restore's identity
                // and private key, and requests the ID info again.
                RestoreIdentityAssistant restoreIdentityAssistant = (RestoreIdentityAssistant) this.lockObject;
                restoreIdentityAssistant.cancelRequested = true;
                MobileAuthAccount mobileAuthAccount = restoreIdentityAssistant.identity;
                PrivateKey2 privateKey = restoreIdentityAssistant.privateKey;
                PersonalDataController personalDataController = new PersonalDataController(0);
                PersonalDataController.instance = personalDataController;
                personalDataController.identity = mobileAuthAccount;
                personalDataController.privateKey = privateKey;
                personalDataController.requestIdInfo();
                return;
        }
    }

    /**
     * Always builds kind 14 around the pending call; the handler argument is not stored.
     */
    public TaskRunnable(ConnectionHandler handler, PendingCall call) {
        this.kind = 14;
        this.lockObject = call;
    }

    /**
     * Reading the listener and calling onCancel both happen while the entry's lock is held. With
     * no listener, nothing is called.
     */
    private final void cancelPending() {
        app.tasks.TaskListenerEntry taskCompletionSource = ((app.tasks.TaskListenerEntry) this.lockObject);
        synchronized (taskCompletionSource.lock) {
            app.tasks.TaskCancelListener taskCancelListener = (app.tasks.TaskCancelListener) ((app.tasks.TaskListenerEntry) this.lockObject).listener;
            if (taskCancelListener != null) {
                taskCancelListener.onCancel();
            }
        }
    }
}
