/*
 * Subclasses of this controller drive a password or PIN prompt for one identity and act on the
 * server's verdict. launchPasswordInput, or the static startPasswordInput, opens
 * PasswordInputActivity with extras that describe the prompt. createTask builds a SignIdApi bound
 * to identity and, when present, to the decrypted privateKey. Server replies arrive through
 * onTaskNotified or onPasswordRequest and meet in onPasswordInputResult. That method updates
 * identity.identityState, resets or closes the prompt, re-encrypts the key when needed and moves
 * on to the screen chosen by the prompt's mode.
 */
package app.identity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.account.MobileAuthAccount;
import app.codes.ErrorCodes;
import app.errors.KeyChainUtil;
import app.log.AppUtils;
import app.net.SignIdApi;
import app.requests.ApiRequest;
import app.resources.StringResources;
import app.resources.ViewIds;
import app.server.PrivateKey2;
import app.state.IdentityStates;
import app.store.ServerAccountStore;

import com.welroren.secsignid.ui.DevicesOfIdActivity;
import com.welroren.secsignid.ui.EditAccountActivity;
import com.welroren.secsignid.ui.MainActivity;
import com.welroren.secsignid.ui.PasswordInputActivity;
import com.welroren.secsignid.ui.RestorationSettingActivity;
import com.welroren.secsignid.ui.SessionAccountListActivity;
import com.welroren.secsignid.ui.SessionListActivity;

/**
 * Base class that controls access to the corresponding identity.
 */
public abstract class IdentityAccessController extends IdentityServerClientController
{
    /**
     * Identity whose key is being unlocked; createTask returns null while it is unset, but the
     * result handlers dereference it without a check.
     */
    public MobileAuthAccount identity;
    /**
     * Decrypted private key handed to each task built by createTask; it is cleared whenever a
     * password result other than 1 arrives.
     */
    public PrivateKey2 privateKey;
    /**
     * Password typed for the current attempt; after a successful result it is used once to
     * re-encrypt privateKey, then it is reset to null.
     */
    public String pendingPassword;

    /**
     * Static form of launchPasswordInput for callers without an identity: it sends no length or
     * session extras, always marks the previous input as matching, and sets the key-store flag
     * only when changeToFingerprint is true. The intent starts from MainActivity.activeInstance,
     * which must be non-null.
     */
    public static void startPasswordInput(int inputMode, String userID, boolean passwordNumeric, boolean changeToFingerprint)
    {
        Context context = MainActivity.activeInstance;
        Intent intent = new Intent(context, PasswordInputActivity.class);

        intent.putExtra("Code or Word", passwordNumeric ? "code" : "word");
        intent.putExtra("userID", userID);
        intent.putExtra("change or enter pass", inputMode);
        intent.putExtra("pass did not match", false);
        if (changeToFingerprint)
        {
            intent.putExtra("savedInKeyStore", true);
            AppUtils.logError("IdentityAccessController", "Changing to fingerprint");
        }

        context.startActivity(intent);
    }
    
    /**
     * createTaskFromIdentity also replaces this controller's api and serverState; the cached key
     * is then copied in so the task carries an already unlocked key.
     */
    public final SignIdApi createTask()
    {
		if (identity != null) {
		    SignIdApi pkiServerApi = createTaskFromIdentity(identity);
		    if (privateKey != null) {
		        pkiServerApi.privateKey = privateKey;
		    }
			return pkiServerApi;
		}
		return null;
	}

    @Override
    public final void onPasswordRequest(int errorCode)
    {
        // Uses the same path as a finished attempt with zero attempts left: code 1 sets state 1,
        // code 7 on an identity outside the key store sets state 5, and any other code closes the
        // prompt through handleResultCode.
        onPasswordInputResult(errorCode, 0);
    }

    /**
     * Code 1 counts as accepted and 7 as a key the server rejected; any other code closes the
     * prompt and goes to handleResultCode. For 1 or 7 the prompt stays open, its field is cleared
     * and the attempts label is updated, and only code 1 goes on to the mode-specific next screen.
     */
    public void onPasswordInputResult(int errorCode, int attemptsRemaining)
    {
        if (errorCode != 1)
        {
            privateKey = null;
        }
        
        if (errorCode == 1 || errorCode == 7)
        {
            // For a key-store identity, code 7 is treated as a device-specific key problem: a
            // dedicated dialog is shown, the prompt closes, and handleResultCode sets the state
            // without a second alert.
            if (errorCode == 7 && identity.savedInKeyStore)
            {
                AppUtils.logError("IdentityAccessController", "The private key could not be verified by the server. As this ID uses the Fingerprint, this can't be. This looks like a device specific bug.");
                AppUtils.showErrorDialog(PasswordInputActivity.instance.getString(StringResources.secsignid_private_key_error_with_fingerprint_alert_title),
                        PasswordInputActivity.instance.getString(StringResources.secsignid_private_key_error_with_fingerprint_alert_msg));
                PasswordInputActivity.instance.finish();
                handleResultCode(errorCode, false);
                return;
            }
            
            // otherwise continue as usual
        }
        else
        {
            // Code 26 is passed on silently; every other code shows its error dialog.
            final boolean showAlert = errorCode != 26;
            PasswordInputActivity.instance.finish();
            handleResultCode(errorCode, showAlert);
            return;
        }

        // Example: code 7 with attemptsRemaining 0 gives state 5; code 7 with 2 left gives state
        // 1, and the label shows 2.
        if (errorCode != 1 && attemptsRemaining <= 0)
        {
            identity.identityState = 5;
        }
        else
        {
            identity.identityState = 1;
        }
            
        // The prompt is still open here, because every earlier branch that finishes it has already
        // returned.
        PasswordInputActivity activity = PasswordInputActivity.instance;
        
        if (attemptsRemaining > 0)
        {
            final TextView textView = (TextView) activity.findViewById(ViewIds.password_input_attempts_remaining_textview);
            textView.setText(activity.getString(StringResources.password_input_attempts_remaining, attemptsRemaining));
            textView.setVisibility(View.VISIBLE);
        }
            
        // The verify layout is hidden and the field emptied so the next attempt starts blank;
        // clearing inProgress marks the attempt as over.
        activity.findViewById(ViewIds.password_input_verify_layout).setVisibility(View.GONE);
        ((EditText)activity.findViewById(ViewIds.password_input_editview)).setText("");
            
        activity.inProgress = false;
        
        //from here on, it's only for identity correct...
        if ((errorCode == 1))
        {
            // The stored key is re-encrypted only when it lives outside the key store, its format
            // does not map to 3, and both the typed password and the decrypted key are available;
            // saveAll writes the change at once.
            if ((identity.savedInKeyStore == false) && (ErrorCodes.toErrorCode(identity.keyEncryptionFormat) != 3) && (pendingPassword != null) && privateKey != null)
            {
                AppUtils.logError("IdentityAccessContoller", "Private Key needs Format Change");
                //change encryption format to latest for private key
                identity.encryptPrivateKey(privateKey, pendingPassword);
                ServerAccountStore.getInstance().saveAll();
            }
            // The password is dropped on every success, whether or not it was needed for
            // re-encryption.
            pendingPassword = null;
            
            final PasswordInputActivity passwordInputActivity = PasswordInputActivity.instance;
            // The prompt's mode picks the follow-up: 7 opens restoration settings, 8 the device
            // list, and 9 the session list plus a session request. Each branch does nothing if its
            // assistant or controller singleton is gone.
            switch(passwordInputActivity.mode)
            {
            case 7:
                {
                    if (RestoreIdentityAssistant.instance != null)
                    {
                        // Starts from the edit-account screen when one is open, otherwise from the
                        // main activity.
                        final Activity activeInstance = EditAccountActivity.current != null ? EditAccountActivity.current : MainActivity.activeInstance;
                        activeInstance.startActivity(new Intent(activeInstance, RestorationSettingActivity.class));
    
                        if (PasswordInputActivity.instance != null)
                        {
                            PasswordInputActivity.instance.finish();
                        }
                    }
                } break;
            case 8:
                {
                    DevicesOfIdController ctrl = DevicesOfIdController.instance;
                    if (ctrl != null)
                    {
                        passwordInputActivity.finish();
                        
                        Intent intent = new Intent(EditAccountActivity.current, DevicesOfIdActivity.class);
                        EditAccountActivity.current.startActivity(intent);
                    }
                } break;
            case 9:
                {
                    SessionListController ctrl = SessionListController.instance;
                    if (ctrl != null)
                    {
                        passwordInputActivity.finish();
                        
                        final Context accountListActivity = SessionAccountListActivity.currentAccountListActivity;
                        Intent intent = new Intent(accountListActivity, SessionListActivity.class);
                        accountListActivity.startActivity(intent);
                        
                        // The session controller builds a task from its own identity and key, then
                        // sends request 36 for that identity's user, key and device index with
                        // currentTask 19 and phase 2.
                        SignIdApi task = ctrl.createTask();
                        ctrl.api = task;
                        final MobileAuthAccount sessionIdentity = ctrl.identity;
                        task.currentTask = 19;
                        task.phase = 2;
                        task.sendMessage(new ApiRequest(36, sessionIdentity.userId, sessionIdentity.keyId, sessionIdentity.deviceIndex));
                    }
                } break;
            default: // do nothing
            }
        }
    }
    
    /**
     * The key-store flag is set when either the key or the PIN is protected by the key store. The
     * PIN's key-store entry name is sent only for a key-store PIN, and the session ID is added
     * only when it is given.
     */
    public final void launchPasswordInput(int inputMode, boolean passwordNumeric, String userID, int pinLength,
    		boolean pinDidNotMatch, String sessionID)
    {
    	Context context = MainActivity.activeInstance;
		Intent intent = new Intent(context, PasswordInputActivity.class);
		
		intent.putExtra("Code or Word", passwordNumeric ? "code" : "word");
		intent.putExtra("userID", userID);
		intent.putExtra("change or enter pass", inputMode);
		intent.putExtra("password length", pinLength);
		intent.putExtra("pass did not match", pinDidNotMatch);
		if ((identity.savedInKeyStore == true) || (identity.pinEncryptedByKeyStore))
		{
		    intent.putExtra("savedInKeyStore", true);
		    AppUtils.logError("IdentityAccessController", "Current key or pin is saved in keychain");
		}
		if (identity.pinEncryptedByKeyStore)
		{
		    String pinKeyName = identity.getPrivateKeyName();
		    intent.putExtra("pinInKeyStore", pinKeyName);
		}
		if (sessionID != null)
		{
			intent.putExtra("mobile login url", sessionID);
		}
		
		context.startActivity(intent);
	}

    @Override
	public void onTaskNotified(SignIdApi notifier, int currentTask, int extra)
	{
        // Only for task values 9, 3 and 30 are the result code and extra forwarded to
        // onPasswordInputResult, as error code and attempts remaining; other tasks are ignored
        // here.
        if(androidx.fragment.app.EnumNames.taskValue(notifier.currentTask) == 9)
        {
            onPasswordInputResult(currentTask, extra);
        }
        else if(androidx.fragment.app.EnumNames.taskValue(notifier.currentTask) == 3)
        {
            onPasswordInputResult(currentTask, extra);
        }
	    else if(androidx.fragment.app.EnumNames.taskValue(notifier.currentTask) == 30)
	    {
	        onPasswordInputResult(currentTask, extra);
	    }
	}
    
    @Override
    public void handleError(SignIdApi pkiServerApi, int currentTask)
    {
        if (pkiServerApi != null)
        {
            // Only error code 9 for the failing task is swallowed; every other code, and a null
            // task, falls back to the base handler.
            switch(ErrorCodes.toErrorCode(androidx.fragment.app.EnumNames.taskValue(pkiServerApi.currentTask)))
            {
                case 5: 
                {
                    super.handleError(pkiServerApi, currentTask);
                }break;
                case 8:
                {
                    super.handleError(pkiServerApi, currentTask);
                } break;
                case 9:
                {
                    // no error handling for this request type
                } break;
                default:
                {
                    super.handleError(pkiServerApi, currentTask);
                } break;
            }
        }
        else
        {
            AppUtils.logWarning("IdentityAccessController handleError", "pkiServerAPI == null");
            super.handleError(pkiServerApi, currentTask);
        }
    }
    
    @Override
    public void handleResultCode(int resultCode, boolean showAlert)
    {
        // The base class updates the server state but is told not to alert, so this override shows
        // at most one dialog.
        super.handleResultCode(resultCode, false); //we handle it
        
        if (resultCode == 1)
        {
            identity.identityState = 1;
        }
        else
        {
            // Codes other than success are mapped to an identity state by IdentityStates before
            // the optional dialog.
            identity.identityState = IdentityStates.getIdentityStateCorrespondingToErrorCode(resultCode);
            
            if (showAlert)
            {
                AppUtils.showErrorDialog(KeyChainUtil.getErrorDescription(resultCode), KeyChainUtil.getErrorMessage(resultCode));
            }
        }
    }
    
    @Override
    public final void onCodeChanged(int result, int newIdentityState)
    {
        // The state set by handleResultCode is overwritten, so newIdentityState wins even when the
        // result is a failure.
        handleResultCode(result, true);
        identity.identityState = newIdentityState;
    }
}
