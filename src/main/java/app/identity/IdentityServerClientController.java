/*
 * Holds the server connection that controllers share: serverState for the current identity server
 * and api for the single active SignIdApi task. replaceTask creates each new task. It releases a
 * previous task that is still running and registers this controller as the new task's callbacks
 * and controller; createTaskFromIdentity and requestServerInfo build on it. handleResultCode,
 * onServerInfoReceived and handleError turn outcomes into serverState.state values and error
 * dialogs. The many on... methods default to doing nothing, so subclasses override only the ones
 * they need.
 */
package app.identity;

import app.account.IdentityServer;
import app.account.MobileAuthAccount;
import app.account.SessionInfo;
import app.codes.ErrorCodes;
import app.commands.ServerInfoRequest;
import app.errors.KeyChainUtil;
import app.log.AppUtils;
import app.model.EmailData;
import app.model.MobileDevice;
import app.model.ServerItem;
import app.net.SignIdApi;
import app.resources.StringResources;
import app.store.ServerAccountStore;
import app.ui.handlers.HandlerHolder;

import android.content.Intent;

import com.welroren.secsignid.ui.CreateBelvoLixIdActivity;
import com.welroren.secsignid.ui.EditAccountActivity;
import com.welroren.secsignid.ui.PasswordInputActivity;
import com.welroren.secsignid.ui.RegenerateKeypairActivity;
import com.welroren.secsignid.ui.RestoreActivity;
import com.welroren.secsignid.ui.ShowAppUpdateMsgActivity;

import java.math.BigInteger;
import java.util.Locale;

/**
* Base class of controllers that communicate with the server.
*/
public abstract class IdentityServerClientController
{
    /**
     * Server of the identity last used to build a task. Its state field is rewritten by the result
     * handlers, so it must be set before handleResultCode or onServerInfoReceived runs;
     * handleError checks it for null.
     */
    public IdentityServer serverState;
    /**
     * Holds at most one task; replaceTask releases and replaces it.
     */
    public SignIdApi api;
    
    /**
     * With a message, shows the update screen as a new task from the application context and
     * closes whichever flow screens are open; without a message it only logs.
     */
    public void handleUpdateMessage(int result, String message)
    {
        if (message != null)
        {
            final Intent intent = new Intent(AppUtils.getAppContext(), ShowAppUpdateMsgActivity.class);
            intent.putExtra("msgText", message);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppUtils.getAppContext().startActivity(intent);
    
            if (PasswordInputActivity.instance != null)
            {
                PasswordInputActivity.instance.finish();
            }

            if (RegenerateKeypairActivity.instance != null)
            {
                RegenerateKeypairActivity.instance.finish();
            }
            
            if (EditAccountActivity.current != null)
            {
                EditAccountActivity.current.finish();
            }
            
            if (CreateBelvoLixIdActivity.instance != null)
            {
                CreateBelvoLixIdActivity.instance.finish();
            }
            
            if (RestoreActivity.instance != null)
            {
                RestoreActivity.instance.finish();
            }
        }
        else
        {
            AppUtils.logWarning("IdentityServerClientController", "handleUpdateMessage with message == null and currentTask==" + result);
        }
    }

    public void handleResultCode(int resultCode, boolean showAlert)
    {
        AppUtils.logError("IdentityServerClientController", "handleResultCode:" + androidx.fragment.app.EnumNames.resultCodeName(resultCode) + " showAlert:" + showAlert);
    
        // Maps the result to a server state: error code 4 gives 6, 26 gives 7, and anything else,
        // success included, gives 2. Example: a result whose error code is 26 sets state 7 before
        // onServerStateUpdated fires.
        final int errorCode = ErrorCodes.toErrorCode(resultCode);
        
        serverState.state = errorCode != 4 ? errorCode != 26 ? 2 : 7 : 6;
        onServerStateUpdated();
        
        // Success never alerts; a failure alerts only when showAlert is true, with title and text
        // looked up by result code.
        if(resultCode != 1)
        {
            if(showAlert)
            {
                String errorTitle = KeyChainUtil.getErrorDescription(resultCode);
                String errorMessage = KeyChainUtil.getErrorMessage(resultCode);
                AppUtils.showErrorDialog(errorTitle, errorMessage);
            }
        }
    }
    
    /**
     * Hook called after serverState.state changes; the default only logs.
     */
    public void onServerStateUpdated()
    {
        AppUtils.logError("IdentityServerClientController", "didUpdateServerState");
    }
    
    
    public void onCodeChanged(int result, int newAccountState)
    {
    }

    /**
     * Also points serverState at the identity's server, so later result handling updates that
     * server.
     */
    public final SignIdApi createTaskFromIdentity(MobileAuthAccount identity)
    {
        serverState = identity.getServer();
        SignIdApi pkiServerApi = replaceTask(serverState.portNumber, serverState.hostAddress);
        pkiServerApi.identity = identity;
        return pkiServerApi;
    }
    
    /**
     * A previous task whose phase is neither 1 nor 7 is set to phase 7 and released before it is
     * replaced; one already in 1 or 7 is only dropped. The new task reports to this controller as
     * both callbacks and controller.
     */
    public final SignIdApi replaceTask(int port, String address)
    {
        if (api != null)
        {
            if ((api.phase != 1) && (api.phase != 7))
            {
                api.phase = 7;
                api.release();
            }
        }
        
        SignIdApi signIdApi = api = new SignIdApi(port, address);
        api.callbacks = this;
        api.controller = this;
        return signIdApi;
    }
    
    /**
     * Replaces any task with one aimed at the current server, sets currentTask 6 and phase 2, and
     * sends a server-info request tagged with the device language.
     */
    public final void requestServerInfo()
    {
        serverState = serverState;
        
        SignIdApi pkiServerApi = replaceTask(serverState.portNumber, serverState.hostAddress);
        pkiServerApi.currentTask = 6;
        pkiServerApi.phase = 2;
        ServerInfoRequest request = new ServerInfoRequest(15, 1, 0);
        request.language = Locale.getDefault().getLanguage();
        pkiServerApi.sendMessage(request);
    }
    
    /**
     * Progress hooks; they do nothing unless a subclass overrides them.
     */
    public void onStarted(int requestType)
    {
    }

    public void onStep(int step)
    {
    }

    public void onProgress(int progress)
    {
    }
    
    public void onNames(SignIdApi notifier, int currentTask, String[] names)
    {
        
    }

    public void onResponse(SignIdApi notifier, int currentTask, boolean done, ServerAccountStore data) {
      
    }

    public void onAccountUpdate(SignIdApi notifier, int currentTask, boolean accountListChanged, String newLicenseName, String newLicenseMessage, boolean allowUnencryptedPush, boolean restoreCodePropertyChanged)
    {
        
    }
    
    public void onTaskError(SignIdApi notifier, int currentTask)
    {

    }
    
    public void onTaskNotified(SignIdApi notifier, int currentTask, int extra)
    {
    }

    /**
     * Overridden by IdentityAccessController, which routes it to the password-result handling.
     */
    public void onPasswordRequest(int errorCode)
    {
        
    }

    public void onServerData(int currentTask, EmailData details)
    {

    }
    
    public void onAbort(int currentTask)
    {
        
    }

    public void onTaskFinished(int currentTask)
    {
        
    }

    public void onRestoreCodeChecked(SignIdApi notifier, int result, boolean codeCorrect, String restoreCode, String restoreEmail, boolean otpSkipped, boolean smsSkipped)
    {
        
    }
    
    public void onItems(int currentTask, MobileDevice[] items)
    {
        
    }
    
    public void onInfo(int code, SessionInfo info)
    {
    
    }

    /**
     * On success the state becomes 2, and the reply's fields are cast and read as server name,
     * logo bytes and version. handleResultCode then runs for every result and alerts on failure.
     */
    public final void onServerInfoReceived(int result, ServerAccountStore data)
    {
        if (result == 1)
        {            
            serverState.state = 2;
            if (data != null)
            {
                String s = (String) data.identityServer;
                serverState.serverName = s;
                if (data.accounts != null)
                {
                    serverState.logoBytes = (byte[]) data.accounts;
                }
                
                AppUtils.logInfo("IdentityServerClientController", "Received ServerName: \"" + s + "\" Version: " + (String) data.servers);
            }
        }
        
        handleResultCode(result, true);
    }

    /**
     * Marks the server as state 3 and calls the hook only when the active task's value is 7. It
     * then closes the password and ID-creation screens and shows one dialog.
     */
    public void handleError(SignIdApi notifier, int currentTask)
    {
		AppUtils.logError("IdentityServerClientController", "handleError:" + currentTask);
        if (serverState != null)
        {
            serverState.state = 3;
        }
		
	    if (this.api != null && androidx.fragment.app.EnumNames.taskValue(this.api.currentTask) == 7)
	    {
            onServerStateUpdated();
	    }
	    
	    String errorTitle;
        String errorMessage;
	    // Task 0 describes the server's own status; any other task gives a connection-error title
	    // and message for that task.
	    if (currentTask == 0)
	    {
            errorTitle = KeyChainUtil.getServerStatusText(serverState);
            errorMessage = KeyChainUtil.getServerStateDescription(serverState);
        }
        else
        {
            errorTitle = KeyChainUtil.getConnectionErrorTitle(currentTask);
            errorMessage = KeyChainUtil.getConnectionErrorMessage(currentTask);
        }
	    
        if (PasswordInputActivity.instance != null)
        {
            PasswordInputActivity.instance.finish();
        }
        
        if (CreateBelvoLixIdActivity.instance != null)
        {
            CreateBelvoLixIdActivity.instance.finish();
        }

		// The host:port and the user of the failed task go to the restore action; both stay null
		// when there is no notifier.
		String id = notifier != null ? notifier.host + ":" + notifier.port : null;
		
		String account = null;
		final MobileAuthAccount identity = notifier != null ? notifier.identity : null;
		if (identity != null)
		{
		    account = identity.userId;
		}
		
		// Tasks 5 and 6 get a two-button dialog whose second button offers ID restoration through
		// a HandlerHolder with code 13; all other tasks get a plain error dialog.
		switch(currentTask)
		{
        case 5:
        case 6:
        {
            AppUtils.showAlertDialog(errorTitle, errorMessage,
            		AppUtils.getAppContext().getString(StringResources.button_ok),
            		AppUtils.getAppContext().getString(StringResources.button_restore_id),
            		null, new HandlerHolder(id, account, 13, false));
        } break;
        default:
        {
            AppUtils.showErrorDialog(errorTitle, errorMessage);
        }
        }
    }
    
    public void onSecondaryCode(int currentTask)
    {
        
    }
    
    public void onKeyResult(int currentTask, String message, SignIdApi pkiServerAPI)
    {
        
    }
    
    public void onKeyValue(int currentTask, BigInteger bigInteger, String message)
    {
        
    }
    
    public void onWarning(int currentTask, String message)
    {
        
    }

    public void onArrayResult(SignIdApi pkiServerAPI, int currentTask, MobileDevice[] result)
    {
        
    }
    
    public void onEntries(SignIdApi notifier, int result, ServerItem[] entries)
    {
        
    }
    
    public void onRetry(int currentTask)
    {
        
    }
    
    public void onCancelled(int currentTask)
    {
        
    }

    public void onStatus(int currentTask)
    {
        
    }
    
    public void onAttributes(SignIdApi pkiServerAPI, int result, String[] attributes, String[] values)
    {
        
    }
    
    public void onDetail(int result, String detail)
    {
        
    }
    
    public void onMessage(int result, String message)
    {
        
    }
}
