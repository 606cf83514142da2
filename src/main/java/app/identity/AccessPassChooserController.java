/*
 * Runs the access-pass step of a sign-in and reports its outcome. beginSession stores the account
 * and opens password input. onInfo then gets the session data and fills four icon slots, with the
 * real pass in a random slot. It then opens the chooser. highlightAccessPass compares the tapped
 * slot with that slot: a match sends client info, and a miss uses up one of two attempts.
 * rejectSession sends a rejection for the same session. onStarted and onCancelled pass their
 * result through handleResultCode, which writes history, shows dialogs and closes the chooser. The
 * fields, the static instance and the activities' static instances carry state between these
 * callbacks.
 */
package app.identity;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import app.account.MobileAuthAccount;
import app.account.SessionInfo;
import app.account.SignIdHistory;
import app.codes.ErrorCodes;
import app.errors.KeyChainUtil;
import app.log.AppUtils;
import app.net.SignIdApi;
import app.request.SignInRequest;
import app.resources.DrawableIds;
import app.resources.StringResources;
import app.resources.StyleIds;
import app.resources.ViewIds;
import app.store.ServerAccountStore;

import com.welroren.secsignid.ui.AccessPassChooserActivity;
import com.welroren.secsignid.ui.MainActivity;
import com.welroren.secsignid.ui.PasswordInputActivity;
import com.belvolix.secsignid.MyFirebaseMessagingService;

import java.io.ByteArrayInputStream;
import java.util.Date;
import java.util.LinkedList;
import java.util.Random;

public final class AccessPassChooserController extends IdentityAccessController {

    /**
     * Set by the constructor, so it always holds the most recently constructed controller.
     */
    public static AccessPassChooserController instance;
    public String serverName;
    /**
     * Slot from 0 to 3 in passIcons that holds the real access pass, drawn again for each new
     * session in onInfo.
     */
    public int accessPassIndex;
    /**
     * Set to 2 when session info arrives. Each wrong tap in highlightAccessPass lowers it, and the
     * chooser closes when it reaches 0.
     */
    public int attemptsLeft;
    public String userName;
    public long sessionId;
    public Date sessionDate;
    public ProgressDialog progressDialog;
    /**
     * Four icon slots filled by onInfo: one real access pass and three other icons, in slot order.
     */
    public final Drawable passIcons[] = new Drawable[4];
    public boolean isPasswordRequired;
    public boolean requiresPinOnly;
    public String sessionTag;
    public LinkedList sessionHistory;
    /**
     * onInfo opens the chooser only when the incoming session id differs from this value. When
     * they are equal it sends client info at once.
     */
    public long lastSessionId;
    /**
     * Passed to password input in beginSession. When it is non-null, a successful result in
     * onStarted also finishes MainActivity.
     */
    public String pendingSessionId;

    public AccessPassChooserController() {
        AccessPassChooserController.instance = this;
        this.lastSessionId = 0L;
        this.pendingSessionId = null;
        this.isPasswordRequired = false;
        this.requiresPinOnly = false;
    }

    /**
     * The progress dialog created here is the one that onCancelled dismisses when the denial
     * result comes back.
     */
    public final void rejectSession() {
        // Shows a progress dialog while the rejection is sent to the server.
        this.progressDialog = new ProgressDialog(AccessPassChooserActivity.instance, StyleIds.Dialog);
        this.progressDialog.setMessage(MainActivity.activeInstance.getString(StringResources.rejecting_session));
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.show();

        // Create a new server task and send the rejection for the current session.
        SignIdApi serverAPIBackgroundHandler = createTask();
        // Storing the task in api matters: handleResultCode and handleError read api.currentTask
        // to pick the history message.
        this.api = serverAPIBackgroundHandler;
        MobileAuthAccount account = this.identity;
        serverAPIBackgroundHandler.currentTask = 12;
        serverAPIBackgroundHandler.phase = 2;
        // The request carries the account's user id, key id and device index; the session id is
        // added before sending.
        SignInRequest request = new SignInRequest(31, account.userId, account.keyId, account.deviceIndex);
        request.sessionId = this.sessionId;
        serverAPIBackgroundHandler.sendMessage(request);
    }

    /**
     * position is the slot the user tapped. Slots 0 to 3 get the selected image, and any other
     * value changes no image but still counts as a wrong choice.
     */
    public final void highlightAccessPass(int position) {
        AccessPassChooserActivity activity = AccessPassChooserActivity.instance;
        if (position == 0)
            ((ImageView) activity.findViewById(ViewIds.access_pass_1_imageview)).setImageResource(DrawableIds.accesspass_selected);
        if (position == 1)
            ((ImageView) activity.findViewById(ViewIds.access_pass_2_imageview)).setImageResource(DrawableIds.accesspass_selected);
        if (position == 2)
            ((ImageView) activity.findViewById(ViewIds.access_pass_3_imageview)).setImageResource(DrawableIds.accesspass_selected);
        if (position == 3) {
            ((ImageView) activity.findViewById(ViewIds.access_pass_4_imageview)).setImageResource(DrawableIds.accesspass_selected);
        } else {
            activity.getClass();
        }
        // A correct tap leaves the selection shown and sends client info for the current session
        // and identity on a fresh task.
        if (this.accessPassIndex == position) {
            SignIdApi callbackHandler = createTask();
            this.api = callbackHandler;
            callbackHandler.sendClientInfo(this.sessionId, this.identity);
        } else {
            // With attemptsLeft at 2, the first wrong tap leaves 1 and shows the try-again text.
            // The second leaves 0, shows the aborted text and finishes the chooser.
            this.attemptsLeft--;
            if (this.attemptsLeft <= 0) {
                AppUtils.showErrorDialog(MainActivity.activeInstance.getString(StringResources.wrong_access_pass_selected), MainActivity.activeInstance.getString(StringResources.the_authentication_has_been_aborted));
                AccessPassChooserActivity.instance.finish();
            } else {
                AppUtils.showErrorDialog(MainActivity.activeInstance.getString(StringResources.wrong_access_pass_selected), MainActivity.activeInstance.getString(StringResources.tap_on_the_right_access_pass_to_complete_your_authentication_try_again));
            }
            // After a wrong tap the chooser is reset: all overlays become fully opaque and all
            // four images go back to unselected. The tap overlay and the progress animation are
            // hidden, and actionInProgress on the activity is cleared.
            AccessPassChooserActivity instance = AccessPassChooserActivity.instance;
            instance.findViewById(ViewIds.access_pass_1_overlay_imageview).setAlpha(1.0f);
            instance.findViewById(ViewIds.access_pass_2_overlay_imageview).setAlpha(1.0f);
            instance.findViewById(ViewIds.access_pass_3_overlay_imageview).setAlpha(1.0f);
            instance.findViewById(ViewIds.access_pass_4_overlay_imageview).setAlpha(1.0f);
            ((ImageView) instance.findViewById(ViewIds.access_pass_1_imageview)).setImageResource(DrawableIds.accesspass);
            ((ImageView) instance.findViewById(ViewIds.access_pass_2_imageview)).setImageResource(DrawableIds.accesspass);
            ((ImageView) instance.findViewById(ViewIds.access_pass_3_imageview)).setImageResource(DrawableIds.accesspass);
            ((ImageView) instance.findViewById(ViewIds.access_pass_4_imageview)).setImageResource(DrawableIds.accesspass);
            View overlay = instance.findViewById(ViewIds.access_pass_clicked_overlay);
            // findViewById returns null when the layout lacks the view, so each hide step is
            // guarded.
            if (overlay != null) {
                overlay.setVisibility(8);
            }
            View anim = instance.findViewById(ViewIds.access_passes_progress_animation);
            if (anim != null) {
                anim.setVisibility(8);
            }
            instance.actionInProgress = false;
        }
    }

    /**
     * The account must be stored as identity before password input starts, because every later
     * callback reads this.identity.
     */
    public final void beginSession(MobileAuthAccount account) {
        this.identity = account;
        launchPasswordInput(1, account.hasPinLength(), account.userId, account.pinLength, false, this.pendingSessionId);
    }

    @Override
    public final void onInfo(int resultCode, SessionInfo pSi) {
        // Only result 1 with non-null info counts as a session. Any other result adds a "no
        // sign-in pending" history line with the user id, server host and current time.
        if ((resultCode == 1) && (pSi != null)) {
            final Intent intent = new Intent(MainActivity.activeInstance, AccessPassChooserActivity.class);
            // Password input is closed before the chooser replaces it.
            PasswordInputActivity.instance.finish();
            this.sessionId = pSi.sessionId;
            this.attemptsLeft = 2;
            // The service address becomes userName and the service name becomes serverName. A null
            // or empty name is replaced by the unknown-server text before it appears in history
            // messages.
            this.userName = pSi.serviceAddress;
            this.serverName = pSi.serviceName;
            this.sessionDate = new Date();
            // Without an access pass to show, the chooser shows only the session and Allow / Reject.
            this.requiresPinOnly = !pSi.showAccessPass;
            this.sessionTag = pSi.requestId;
            this.sessionHistory = pSi.statusList;
            this.isPasswordRequired = pSi.confirmationRequired;
            if ((this.serverName == null) || (this.serverName.equals(""))) {
                this.serverName = MainActivity.activeInstance.getString(StringResources.unknown_server);
            }
            if (this.lastSessionId != pSi.sessionId) {
                MainActivity.activeInstance.startActivity(intent);
                // nextInt(4) yields 0, 1, 2 or 3, one per slot.
                this.accessPassIndex = new Random().nextInt(4);
                // The session info must carry at least three other icons in accessPassIcons and
                // the real icon bytes in accessPassData.
                final Drawable otherPassIcons[] = {
                        Drawable.createFromStream(new ByteArrayInputStream(pSi.accessPassIcons[0]), "other1"),
                        Drawable.createFromStream(new ByteArrayInputStream(pSi.accessPassIcons[1]), "other2"),
                        Drawable.createFromStream(new ByteArrayInputStream(pSi.accessPassIcons[2]), "other3"),
                        };
                // The real access pass goes to the random slot, the other icons fill the remaining slots.
                for (int j=0,k=0; j<4; j++) {
                    // Example: with accessPassIndex 2, slots 0 and 1 take other icons 0 and 1,
                    // slot 2 takes the real pass and slot 3 takes other icon 2. k grows only on
                    // the other slots, so it ends at 3.
                    if (j==this.accessPassIndex) {
                        this.passIcons[j] = Drawable.createFromStream(new ByteArrayInputStream(pSi.accessPassData), "passicon");
                    } else {
                        this.passIcons[j] = otherPassIcons[k++];
                    }
                }
            } else {
                // The same session arrived again, so the chooser is skipped and client info is
                // sent straight away.
                final SignIdApi serverBackgroundHandler = createTask();
                (this.api = serverBackgroundHandler).sendClientInfo(this.sessionId, this.identity);
            }
            // Counted on both branches of a successful info result. onStarted checks this count
            // for the hints shown at 3 and 5.
            ++this.identity.authenticationCount;
        } else {
            String noSessionPending = MainActivity.activeInstance.getString(StringResources.no_sign_in_pending_for_at);
            Object[] args = new Object[] { identity.userId, identity.getServer().hostAddress };
            String historyString = String.format(noSessionPending, args) + " (" + SignIdHistory.formatDate(new Date()) + ")";
            SignIdHistory.getInstance().add(historyString);
        }
        // Runs on both the success and the failure path, always with 0 as the second argument.
        onPasswordInputResult(resultCode, 0);
    }

    @Override
    public final void onStarted(int result) {
        // History, error dialogs and closing the chooser happen in handleResultCode before the
        // success steps below.
        this.handleResultCode(result, true);
        if (result == 1) {
            AppUtils.logError("AuthenticationAccessPassChooser", String.format("Session %d was successfully authenticated.", this.sessionId));
            Toast.makeText((Context) MainActivity.activeInstance, MainActivity.activeInstance.getString(StringResources.successfully_authenticated), 0).show();
            PasswordInputActivity.instance.finish();
            MobileAuthAccount identity = this.identity;

            // These are exact comparisons. The restore prompt (action 2) shows on the success
            // where the count equals 3. The fingerprint prompt (action 3, handled as edit account)
            // shows at 5, and only if the account is not saved in the key store and biometrics are
            // available.
            if (identity.authenticationCount == 3) {
                SessionAction sessionRestoreAction = new SessionAction(this, 2);
                AppUtils.showAlertDialog(MainActivity.activeInstance.getString(StringResources.recommend_restoration_title), MainActivity.activeInstance.getString(StringResources.recommend_restoration_text), MainActivity.activeInstance.getString(StringResources.button_show), MainActivity.activeInstance.getString(StringResources.button_notnow), sessionRestoreAction, null);
            } else if ((identity.authenticationCount == 5) && (!identity.savedInKeyStore) && KeyChainUtil.isBiometricAvailable(AppUtils.getAppContext())) {
                SessionAction biometricHintAction = new SessionAction(this, 3);
                AppUtils.showAlertDialog(MainActivity.activeInstance.getString(StringResources.recommend_fingerprint_title), MainActivity.activeInstance.getString(StringResources.recommend_fingerprint_text), MainActivity.activeInstance.getString(StringResources.button_show), MainActivity.activeInstance.getString(StringResources.button_notnow), biometricHintAction, null);
            }

            if (this.pendingSessionId != null) {
                MainActivity.activeInstance.finish();
            }

            // Clears the values stored from the last push message and cancels all notifications
            // this app has shown, so the sign-in prompt goes away once it is answered.
            MyFirebaseMessagingService.lastUserId = null;
            MyFirebaseMessagingService.lastHost = null;
            MyFirebaseMessagingService.lastPort = 0;
            ((NotificationManager) MainActivity.activeInstance.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        }

    }

    /**
     * Only when EnumNames.taskValue maps the task code to 11 is the denial written to history and
     * passed on with the remaining attempts. All other tasks use the base handling.
     */
    @Override
    public final void onTaskNotified(SignIdApi task, int resultCode, int attemptsRemaining) {
        if (androidx.fragment.app.EnumNames.taskValue(task.currentTask) == 11) {
            String deniedMessage = MainActivity.activeInstance.getString(StringResources.access_to_1_s_at_2_s_denied_3_d_attempts_remaining_, identity.userId, SignIdHistory.formatDate(new Date()), Integer.valueOf(attemptsRemaining));
            SignIdHistory.getInstance().add(deniedMessage);
            // Returning here keeps the base handler from processing the same notification.
            onPasswordInputResult(resultCode, attemptsRemaining);
            return;
        }
        super.onTaskNotified(task, resultCode, attemptsRemaining);
    }

    @Override
    public final void onCancelled(int resultCode) {
        // Dismissed first, so the dialog closes even if the result is an error.
        this.progressDialog.dismiss();
        this.handleResultCode(resultCode,true);
        if (resultCode == 1) {
            AppUtils.logError("AuthenticationAccessPassChooser", String.format("Session %d was successfully denied.", this.sessionId));
            Toast.makeText((Context) MainActivity.activeInstance, MainActivity.activeInstance.getString(StringResources.session_was_successfully_denied), 0).show();
            MyFirebaseMessagingService.lastUserId = null;
            MyFirebaseMessagingService.lastHost = null;
            MyFirebaseMessagingService.lastPort = 0;
            ((NotificationManager) MainActivity.activeInstance.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        }

    }

    @Override
    public final void onWarning(int result, String priorityCode) {
        // handleResultCode also treats 26 as needing no error dialog. The restart dialog is shown
        // here instead, with the priority code appended when one is given.
        if (result == 26) {
            String message = MainActivity.activeInstance.getString(StringResources.account_has_now_been_unlocked_re_type_your_user_short_name_on_the_website_and_proceed_as_usual);

            if (priorityCode != null) {
                message = message + MainActivity.activeInstance.getString(StringResources.your_priority_code_is, priorityCode);
            }

            AppUtils.showErrorDialog(MainActivity.activeInstance.getString(StringResources.restart_sign_in), message);
            String sifString = MainActivity.activeInstance.getString(StringResources.sign_ins_for_1_s_had_been_suspended_due_to_simultaneous_sign_in_attempts, identity.userId, SignIdHistory.formatDate(new Date()));
            SignIdHistory.getInstance().add(sifString);
        } else {
            // Any other warning is only logged by its result-code name. The history is not
            // changed.
            AppUtils.logError("AuthenticationAccessPassChooser", "Unknown resultCode: ".concat(androidx.fragment.app.EnumNames.resultCodeName(result)));
        }

        // Runs for every warning, with 0 as the second argument.
        onPasswordInputResult(result, 0);
    }

    @Override
    public final void handleError(SignIdApi pPkiApi, int resultCode) {
        // The server state is set before any other step, whichever task failed.
        serverState.state = 3;
        if (this.api == null) {
            AppUtils.logWarning("AuthenticationAccessPassChooser handleError", "serverAPI == null -> using pkiServerAPI instead");
            // Falling back to the failing task lets the history check below read a currentTask
            // even when this controller never stored one.
            this.api = pPkiApi;
        }
        String connectionFailedMessage;
        // A connection-failure history line, with the connection error text, is written only for
        // the two sign-in tasks. Other tasks go straight to the base handler.
        if ((this.api != null) && (androidx.fragment.app.EnumNames.taskValue(this.api.currentTask) == 12) || ((this.api != null) && (androidx.fragment.app.EnumNames.taskValue(this.api.currentTask) == 13))) {
            connectionFailedMessage = MainActivity.activeInstance.getString(StringResources.sign_in_for_1_s_at_2_s_3_s_at_4_s_failed_due_to_5_s_, identity.userId, userName, serverName, SignIdHistory.formatDate(sessionDate), KeyChainUtil.getConnectionErrorMessage(resultCode));
            SignIdHistory.getInstance().add(connectionFailedMessage);
        }

        // Let the base controller handle the error.
        super.handleError(pPkiApi, resultCode);
    }

    /**
     * Works in four steps: write a history line, run the base handler, show this controller's own
     * dialog, then save and close. The history step is wrapped so that a failure there cannot stop
     * the rest.
     */
    @Override
    public final void handleResultCode(int resultCode, boolean showDialog) {
        // History is best-effort: any exception, such as a null api, is logged, and the
        // steps after the catch still run.
        try {
            if ((androidx.fragment.app.EnumNames.taskValue(this.api.currentTask) == 12) || (androidx.fragment.app.EnumNames.taskValue(this.api.currentTask) == 13)) {
                String connectionFailedMessage = null;
                // Category 0 counts as success. On the task matching 12 it is logged as
                // successful, and on 13 as denied. Categories 19, 20 and 21 log timed out,
                // retracted and cancelled.
                switch (ErrorCodes.categoryOf(resultCode)) {
                    case 0:
                        if ((androidx.fragment.app.EnumNames.taskValue(this.api.currentTask) == 12)) {
                            connectionFailedMessage = MainActivity.activeInstance.getString(StringResources.log_sign_in_for_1_s_at_2_s_3_s_at_4_s_was_successful, identity.userId, userName, serverName, SignIdHistory.formatDate(sessionDate));
                        } else {
                            connectionFailedMessage = MainActivity.activeInstance.getString(StringResources.sign_in_for_1_s_at_2_s_3_s_at_4_s_was_denied_, identity.userId, userName, serverName, SignIdHistory.formatDate(sessionDate));
                        }
                        break;
                    case 19:
                        connectionFailedMessage = MainActivity.activeInstance.getString(StringResources.sign_in_for_1_s_at_2_s_3_s_at_4_s_was_timed_out_, identity.userId, userName, serverName, SignIdHistory.formatDate(sessionDate));
                        break;
                    case 20:
                        connectionFailedMessage = MainActivity.activeInstance.getString(StringResources.sign_in_for_1_s_at_2_s_3_s_at_4_s_was_retracted_, identity.userId, userName, serverName, SignIdHistory.formatDate(sessionDate));
                        break;
                    case 21:
                        connectionFailedMessage = MainActivity.activeInstance.getString(StringResources.sign_in_for_1_s_at_2_s_3_s_at_4_s_was_cancelled_, identity.userId, userName, serverName, SignIdHistory.formatDate(sessionDate));
                        break;
                    default:
                        connectionFailedMessage = MainActivity.activeInstance.getString(StringResources.sign_in_for_1_s_at_2_s_3_s_at_4_s_was_retracted_, new Object[]{identity.userId, userName, serverName, SignIdHistory.formatDate(sessionDate)});
                        break;
                }
                if (connectionFailedMessage != null) {
                    SignIdHistory.getInstance().add(connectionFailedMessage);
                }
            }
        } catch (Exception writeHistoryException) {
            AppUtils.logWarning("AuthenticationAccessPassChooser", "writeHistoryForResultCode: " + writeHistoryException);
        }
        // The base handler is told not to show a dialog, so only the dialogs chosen below appear.
        super.handleResultCode(resultCode, false);
        if ((resultCode != 1) && (resultCode != 26)) {
            if (showDialog) {
                String title = null;
                String message = null;
                // Most categories take the title from the error description and a fixed message.
                // In the default case both come from KeyChainUtil, unless the identity is
                // disabled, which replaces both texts.
                switch (ErrorCodes.categoryOf(resultCode)) {
                    case 16:
                        title = KeyChainUtil.getErrorDescription(resultCode);
                        message = KeyChainUtil.getErrorMessage(resultCode);
                        break;
                    case 18:
                        title = KeyChainUtil.getErrorDescription(resultCode);
                        message = MainActivity.activeInstance.getString(StringResources.this_sign_in_is_unknown_to_the_server);
                        break;
                    case 19:
                        title = KeyChainUtil.getErrorDescription(resultCode);
                        message = MainActivity.activeInstance.getString(StringResources.this_sign_in_has_expired);
                        break;
                    case 20:
                        title = KeyChainUtil.getErrorDescription(resultCode);
                        message = MainActivity.activeInstance.getString(StringResources.multiple_simultaneous_sign_in_attempts_with_your_user_name_have_been_detected_for_security_reasons_this_sign_in_was_suspended_by_the_server_please_try_again);
                        break;
                    case 21:
                        title = KeyChainUtil.getErrorDescription(resultCode);
                        message = MainActivity.activeInstance.getString(StringResources.this_sign_in_has_been_cancelled);
                        break;
                    case 22:
                        title = KeyChainUtil.getErrorDescription(resultCode);
                        message = MainActivity.activeInstance.getString(StringResources.this_sign_in_does_not_belong_to_the_belvolix_id);
                        break;
                    case 23:
                        title = KeyChainUtil.getErrorDescription(resultCode);
                        message = MainActivity.activeInstance.getString(StringResources.this_sign_in_is_invalid);
                        break;
                    case 24:
                        title = KeyChainUtil.getErrorDescription(resultCode);
                        message = MainActivity.activeInstance.getString(StringResources.this_sign_in_has_been_rejected);
                        break;
                    default:
                        title = KeyChainUtil.getErrorDescription(resultCode);
                        message = KeyChainUtil.getErrorMessage(resultCode);
                        if (this.identity.isDisabledState()) {
                            title = MainActivity.activeInstance.getString(StringResources._device_no_longer_belongs_to_id_title);
                            message = MainActivity.activeInstance.getString(StringResources._device_no_longer_belongs_to_id_and_disabled);
                        }
                        break;
                }
                // The identity's state takes priority over the title and message chosen above. A
                // recoverable key opens the locked prompt (action 0). State 6 opens the contact
                // prompt (action 1). Only otherwise is the chosen error shown.
                if (this.identity.isKeyRecoverableState()) {
                    SessionAction recoverAction = new SessionAction(this, 0);
                    AppUtils.showAlertDialog(MainActivity.activeInstance.getString(StringResources.secsignid_locked), MainActivity.activeInstance.getString(StringResources.secsignid_locked_message), MainActivity.activeInstance.getString(StringResources.button_show), MainActivity.activeInstance.getString(StringResources.button_notnow), recoverAction, null);
                } else if (this.identity.identityState == 6) {
                    SessionAction contactUsAction = new SessionAction(this, 1);
                    AppUtils.showAlertDialog(MainActivity.activeInstance.getString(StringResources.the_secsignid_has_been_irrevocably_locked_), MainActivity.activeInstance.getString(StringResources.the_secsignid_has_been_irrevocably_locked_contactus), MainActivity.activeInstance.getString(StringResources.button_contact_us), MainActivity.activeInstance.getString(StringResources.button_notnow), contactUsAction, null);
                } else {
                    AppUtils.showErrorDialog(title, message);
                }
            }
        }
        // Checked after the base handler ran, so every account is saved whenever the identity is
        // left disabled.
        if ((this.identity.isDisabledState())) {
            ServerAccountStore.getInstance().saveAll();
        }

        // The chooser is closed after every result handled here, success or failure.
        if (AccessPassChooserActivity.instance != null) {
            AccessPassChooserActivity.instance.finish();
        }
    }
}
