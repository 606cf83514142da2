/*
 * Manages the restoration setting of one stored account. Construction looks up the account and
 * launches its password prompt; startRestore sends the flag request; and the message and detail
 * callbacks switch the settings screen between its enabled and disabled layouts. Each new
 * assistant overwrites the static instance field. Errors from tasks 14 and 15 close the settings
 * screen before the base handling, and every result code closes the account edit screen.
 */
package app.identity;

import android.app.Activity;

import app.asn.params.BooleanFlagParameter;
import app.errors.KeyChainUtil;
import app.log.AppUtils;
import app.net.SignIdApi;
import app.resources.StringResources;
import app.store.ServerAccountStore;
import app.ui.handlers.TaskRunnable;
import app.codes.ErrorCodes;

import com.welroren.secsignid.ui.EditAccountActivity;
import com.welroren.secsignid.ui.MainActivity;
import com.welroren.secsignid.ui.RestorationSettingActivity;

public final class RestoreIdentityAssistant extends IdentityAccessController
{
// ==============================
// Konstanten und Referenzen
// ==============================
   public static RestoreIdentityAssistant instance;

   public boolean mailDialogShown;
   public boolean cancelRequested;
   public boolean restoreStarted;


   public RestoreIdentityAssistant(int selectedAccountIdx)
   {
      // The index refers to the store's current order. The static instance is set before the
      // password prompt is launched.
      identity = ServerAccountStore.getInstance().getAccountAt(selectedAccountIdx);
      instance = this;
      launchPasswordInput(7, identity.hasPinLength(), identity.userId, identity.pinLength, false, null);
      cancelRequested = false;
      restoreStarted = false;
      mailDialogShown = false;
   }

   public final void startRestore(boolean enabled)
   {
      api = createTaskFromIdentity(identity);
      // Whatever privateKey holds when this method is called is handed to the new connection.
      api.privateKey = privateKey;
      api.currentTask = 14;
      api.phase = 2;
      // Parameter 48 carries the user ID, key ID and device index, and the caller's flag sets
      // skipEmailOtp.
      BooleanFlagParameter parameter = new BooleanFlagParameter(48, identity.userId, identity.keyId, identity.deviceIndex);
      parameter.skipEmailOtp = enabled;
      api.sendMessage(parameter);
      // RestorationSettingActivity.instance is dereferenced here and in every callback below, so
      // it must be non-null while this assistant runs.
      RestorationSettingActivity.instance.setProgressVisible(true);
   }

   @Override
   public final void onMessage(int code, String param)
   {
      // The server state is set to 2 for every reply, success or error.
      serverState.state = 2;
      if (code == 1)
      {
         // A successful reply clears a pending cancel request.
         if (cancelRequested) {
            cancelRequested = false;
         }
         
         // A null param selects the disabled layout; any other value is passed to the enabled
         // layout.
         if (param == null)
         {
            RestorationSettingActivity.instance.showDisabledLayout();
         }
         else
         {
            RestorationSettingActivity.instance.showEnabledLayout(param);
         }
      } else 
      {
         // Only normalized code 30 offers the mail dialog. Its yes button runs task 15 through a
         // TaskRunnable, and mailDialogShown records that the dialog appeared.
         if (ErrorCodes.normalize(code) == 30)
         {
            RestorationSettingActivity.instance.setProgressVisible(false);
            if (cancelRequested) { //request is cancelled, dont show mail dialog (if mail address is not configured)
               cancelRequested = false;
               return;
            }         
            TaskRunnable onYes = new TaskRunnable(15, this);
            AppUtils.showAlertDialog(KeyChainUtil.getErrorDescription(code), KeyChainUtil.getErrorMessage(code), 
                                 	  MainActivity.activeInstance.getString(StringResources.dialog_enter_mail), MainActivity.activeInstance.getString(StringResources.button_notnow), onYes, null);
            mailDialogShown = true;
         } else
         {
            AppUtils.showErrorDialog(KeyChainUtil.getErrorDescription(code), KeyChainUtil.getErrorMessage(code));
         }
      }
   }

   @Override
   public final void onDetail(int code, String param)
   {
      // Codes other than 1 and 33 leave the screen unchanged.
      if (code == 1)
      {
         RestorationSettingActivity.instance.showEnabledLayout(param);
      }
      else if (code == 33)
      {
         RestorationSettingActivity.instance.showDisabledLayout();
      }
   }

   @Override
   public final void handleError(SignIdApi conn, int errorCode)
   {
      int callerID = ErrorCodes.normalize(androidx.fragment.app.EnumNames.taskValue(conn.currentTask));

      switch (callerID) {
         // Both restoration tasks close the settings screen first; any other task goes straight to
         // the base handler.
         case 14:
            RestorationSettingActivity.instance.finish();
            super.handleError(conn, errorCode);
            break;
            
         case 15:
            RestorationSettingActivity.instance.finish();
            super.handleError(conn, errorCode);
            break;
	         
         default:
            super.handleError(conn, errorCode);
            break;
      }
   }

   @Override
   public final void handleResultCode(int resultCode, boolean removeProgress)
   {
      // For code 14 the device dialog is shown, and removeProgress is forced to false in the base
      // call.
      if (resultCode == 14) {
         AppUtils.showErrorDialog(MainActivity.activeInstance.getString(StringResources._device_no_longer_belongs_to_id_title),
               MainActivity.activeInstance.getString(StringResources._device_no_longer_belongs_to_id_and_disabled));
         
         super.handleResultCode(resultCode, false);
      } else {
         super.handleResultCode(resultCode, removeProgress);
      }

      // The store is saved only for an account in a disabled state. The edit screen is closed for
      // every code.
      if (identity.isDisabledState()) {
         ServerAccountStore.getInstance().saveAll();
      }
      
      // close edit account view
      Activity editAccount = EditAccountActivity.current;
      if (editAccount != null) {
         editAccount.finish();
      }
   }
}
