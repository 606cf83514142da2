/*
 * Drives the server side of the identity-restore wizard. It parses a server address and asks for
 * server info, learns whether the user ID exists, and checks a restore code. It then creates a new
 * key pair, registers the restored identity and stores it as an account. Each server callback
 * either moves the wizard held in restoreActivity forward with showStep, or shows an error dialog,
 * hides the current step's layout and clears the activity's busy flag. Fields such as userId,
 * restoreCode, accountDraft and randomSeed carry state between callbacks, so onKeyValue relies on
 * the accountDraft built by startRegistration. Once abandoned is set, later steps do not register
 * or save anything.
 */
package app.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.account.IdentityServer;
import app.account.MobileAuthAccount;
import app.codes.ErrorCodes;
import app.errors.KeyChainUtil;
import app.ui.handlers.AccountListAdapter;
import app.log.AppUtils;
import app.net.SignIdApi;
import app.resources.DrawableIds;
import app.resources.StringResources;
import app.resources.ViewIds;
import app.server.KeyPair2;
import app.accounts.InternalStorage;
import app.store.ServerAccountStore;

import com.welroren.secsignid.ui.AccountListActivity;
import com.welroren.secsignid.ui.MainActivity;
import com.welroren.secsignid.ui.RestoreActivity;
import com.welroren.secsignid.ui.ShowRestoreCodeActivity;

import java.math.BigInteger;
import java.util.Date;
import java.util.LinkedList;
import java.util.Random;

public final class RestoreAssistant extends IdentityServerClientController {
  public RestoreActivity activity;
  public boolean codeVerified;
  public String restoreCode;
  /**
   * Set from a successful code check; a true value makes the wizard jump to step 4 instead of step
   * 2.
   */
  public boolean restoreOtpSkipped;
  public boolean restoreSmsSkipped;
  /**
   * Set to true by the error paths that finish the wizard. It is read in startRegistration, before
   * the register request is sent, and in onKeyValue, before the account is saved.
   */
  public boolean abandoned;
  public String ldapUser;
  public boolean restoreStarted;
  public KeyPair2 keyPairHolder;
  public String restoreKeyHex;
  /**
   * Built by startRegistration and added to the account store by onKeyValue once the server
   * confirms the key.
   */
  public MobileAuthAccount accountDraft;
  /**
   * Random int drawn in startRegistration and used as the draft's keyId.
   */
  public int randomSeed;
  public String userId;
  public String restoreEmail;
  public String deviceToken;
  /**
   * Last address accepted by setServerAddress; the same object also becomes serverState.
   */
  public IdentityServer serverEndpoint;
  public RestoreActivity restoreActivity;
  
  /**
   * Handles the server's answer to a restore-code check. Status 1 means the request itself worked,
   * and codeCorrect then decides between an error and advancing. Any other status is mapped
   * through ErrorCodes.toErrorCode. Most mapped cases also finish the wizard and set abandoned.
   * Codes 29 and the default only show a dialog and leave the wizard open for another try.
   */
  @Override
  public final void onRestoreCodeChecked(SignIdApi signIdApi, int responseStatus, boolean codeCorrect, String restoreCode, String restoreEmail, boolean otpSkipped, boolean smsSkipped) {
    AppUtils.logInfo("RestoreAssistant", "There is no alternative server to try with resultCode:" + androidx.fragment.app.EnumNames.resultCodeName(responseStatus) + " and codeCorrect:" + codeCorrect + " for " + signIdApi.host + ":" + signIdApi.port);
    final RestoreActivity activityInstance = activity;
    final RestoreActivity assistantInstance = restoreActivity;
    
    // A completed check with a wrong code shows error 29, hides the step-1 layout and returns
    // before any of the server's values are stored.
    if (responseStatus == 1) {
      if (!codeCorrect) {
        AppUtils.showErrorDialog(KeyChainUtil.getErrorDescription(29), KeyChainUtil.getErrorMessage(29));
        ((LinearLayout) activityInstance.findViewById(ViewIds.restoration_wizard_1_linear_layout)).setVisibility(View.INVISIBLE);
        assistantInstance.busy = false;
        return;
      }
      
      this.restoreCode = restoreCode;
      this.restoreEmail = restoreEmail;
      restoreOtpSkipped = otpSkipped;
      restoreSmsSkipped = smsSkipped;
      
      // Example: otpSkipped true leads to showStep(4); false leads to showStep(2).
      if (restoreOtpSkipped == true) {
        AppUtils.logInfo("RestoreAssistant", "Skipping Restore OTP Step");
        assistantInstance.showStep(4);
      } else {
        assistantInstance.showStep(2);
      }
      return;
    }
    
    // In the plain cases the dialog text comes from the number one above the mapped code, for
    // example 29 shows 30 and 35 shows 36.
    switch (ErrorCodes.toErrorCode(responseStatus)) {
      case 29:
        AppUtils.showErrorDialog(KeyChainUtil.getErrorDescription(30), KeyChainUtil.getErrorMessage(30));
        ((LinearLayout) activityInstance.findViewById(ViewIds.restoration_wizard_2_linear_layout)).setVisibility(View.INVISIBLE);
        assistantInstance.busy = false;
        break;
      case 30:
        AppUtils.showErrorDialog(KeyChainUtil.getErrorDescription(31), KeyChainUtil.getErrorMessage(31));
        ((LinearLayout) activityInstance.findViewById(ViewIds.restoration_wizard_2_linear_layout)).setVisibility(View.INVISIBLE);
        assistantInstance.busy = false;
        abandoned = true;
        assistantInstance.finish();
        break;
      case 31:
        AppUtils.showErrorDialog(KeyChainUtil.getErrorDescription(32), KeyChainUtil.getErrorMessage(32));
        ((LinearLayout) activityInstance.findViewById(ViewIds.restoration_wizard_2_linear_layout)).setVisibility(View.INVISIBLE);
        assistantInstance.busy = false;
        abandoned = true;
        assistantInstance.finish();
        break;
      case 32:
        AppUtils.showErrorDialog(KeyChainUtil.getErrorDescription(33), KeyChainUtil.getErrorMessage(33));
        ((LinearLayout) activityInstance.findViewById(ViewIds.restoration_wizard_2_linear_layout)).setVisibility(View.INVISIBLE);
        assistantInstance.busy = false;
        abandoned = true;
        assistantInstance.finish();
        break;
      // The support text names the email address when one is known. The second dialog button runs
      // ErrorEmailRunnable with a prefilled body built from the email, host:port, the current
      // date, userId, device maker and model, and OS release; the final 0 marks this as the email
      // case.
      case 34: {
        final String defaultEmailBody = AppUtils.getAppContext().getString(StringResources.restore_wizard_error_cannot_send_email_text, restoreEmail, signIdApi.host + ":" + signIdApi.port, new Date(), userId, (Build.MANUFACTURER + " " + Build.MODEL), Build.VERSION.RELEASE);
        final String supportMessage = AppUtils.getAppContext().getString(StringResources.restore_wizard_error_cannot_send_email_without_email);
        final String supportMsg;
        if (restoreEmail != null) {
          supportMsg = AppUtils.getAppContext().getString(StringResources.restore_wizard_error_cannot_send_email_with_email, restoreEmail);
        } else {
          supportMsg = supportMessage;
        }
        
        AppUtils.showAlertDialog(AppUtils.getAppContext().getString(StringResources.an_error_occurred), supportMsg, AppUtils.getAppContext().getString(StringResources.button_ok), AppUtils.getAppContext().getString(StringResources.button_contact_us), null, new ErrorEmailRunnable(this, defaultEmailBody, 0));
        ((LinearLayout) activityInstance.findViewById(ViewIds.restoration_wizard_2_linear_layout)).setVisibility(View.INVISIBLE);
        assistantInstance.busy = false;
        abandoned = true;
        assistantInstance.finish();
      } break;
      case 35:
        AppUtils.showErrorDialog(KeyChainUtil.getErrorDescription(36), KeyChainUtil.getErrorMessage(36));
        ((LinearLayout) activityInstance.findViewById(ViewIds.restoration_wizard_2_linear_layout)).setVisibility(View.INVISIBLE);
        assistantInstance.busy = false;
        abandoned = true;
        assistantInstance.finish();
        break;
      // Same flow as case 34, using the SMS strings and passing 1 to ErrorEmailRunnable. The body
      // is filled with the same values.
      case 36: {
        final String defaultSmsBody = AppUtils.getAppContext().getString(StringResources.restore_wizard_error_cannot_send_sms_text, restoreEmail, signIdApi.host + ":" + signIdApi.port, new Date(), userId, (Build.MANUFACTURER + " " + Build.MODEL), Build.VERSION.RELEASE);
        final String alertMessage = AppUtils.getAppContext().getString(StringResources.restore_wizard_error_cannot_send_sms_without_number);
        final String alertMsg;
        if (restoreEmail != null) {
          alertMsg = AppUtils.getAppContext().getString(StringResources.restore_wizard_error_cannot_send_sms_with_number, restoreEmail);
        } else {
          alertMsg = alertMessage;
        }
        
        AppUtils.showAlertDialog(AppUtils.getAppContext().getString(StringResources.an_error_occurred), alertMsg, AppUtils.getAppContext().getString(StringResources.button_ok), AppUtils.getAppContext().getString(StringResources.button_contact_us), null, new ErrorEmailRunnable(this, defaultSmsBody, 1));
        ((LinearLayout) activityInstance.findViewById(ViewIds.restoration_wizard_2_linear_layout)).setVisibility(View.INVISIBLE);
        assistantInstance.busy = false;
        abandoned = true;
        assistantInstance.finish();
      } break;
      default:
        AppUtils.showErrorDialog(KeyChainUtil.getErrorDescription(responseStatus), KeyChainUtil.getErrorMessage(responseStatus));
        break;
    }
    
    // Every status other than 1 ends here after the switch, so busy is cleared even in the default
    // case.
    AppUtils.logError("RestoreAssistant", "Result code received when testing user ID: " + androidx.fragment.app.EnumNames.resultCodeName(responseStatus));
    assistantInstance.busy = false;
  }
  
  /**
   * Handles the answer to the user-ID lookup. Status 1 with an existing ID opens step 1; status 1
   * without one shows error 14. Codes 39 and 40 report a wrong directory password, and 43 reports
   * a user outside the required directory group. Unlike the other callbacks, this switch uses the
   * raw status without mapping it.
   */
  @Override
  public final void onResponse(SignIdApi signIdApi, int response, boolean userIdentityExists, final ServerAccountStore alternativeServer) {
    AppUtils.logInfo("RestoreAssistant", "There is no alternative server to try with resultCode:" + androidx.fragment.app.EnumNames.resultCodeName(response) + " and UserIDExists:" + userIdentityExists + " for " + signIdApi.host + ":" + signIdApi.port);
    final RestoreActivity assistantInstance = restoreActivity;
    final RestoreActivity activityInstance = activity;
    
    if (response == 1) {
      if (!userIdentityExists) {
        AppUtils.showErrorDialog(KeyChainUtil.getErrorDescription(14), KeyChainUtil.getErrorMessage(14));
        ((LinearLayout) activityInstance.findViewById(ViewIds.restoration_wizard_1_linear_layout)).setVisibility(View.INVISIBLE);
        assistantInstance.busy = false;
      } else {
        assistantInstance.showStep(1);
      }
      
    } else {
      switch (response) {
        case 39:
        case 40:
          AppUtils.showErrorDialog(activityInstance.getString(StringResources.restore_wizard_error_ldap_password_wrong), activityInstance.getString(StringResources.restore_wizard_error_ldap_password_wrong_msg));
          ((LinearLayout) activityInstance.findViewById(ViewIds.restoration_wizard_1_linear_layout)).setVisibility(View.INVISIBLE);
          assistantInstance.busy = false;
          break;
        case 43:
          AppUtils.showErrorDialog(activityInstance.getString(StringResources.user_not_in_ldap_group_error_title), activityInstance.getString(StringResources.user_not_in_ldap_group_error_msg));
          ((LinearLayout) activityInstance.findViewById(ViewIds.restoration_wizard_1_linear_layout)).setVisibility(View.INVISIBLE);
          assistantInstance.busy = false;
          break;
        default:
          AppUtils.logError("RegisterNewIdentityAssitent", "Result code received when testing user ID: " + androidx.fragment.app.EnumNames.resultCodeName(response));
          assistantInstance.busy = false;
          break;
      }
    }
    
    // Reached on every path, success or failure, so server-info handling always sees this response
    // and the alternative server.
    onServerInfoReceived(response, alternativeServer);
  }
  
  /**
   * Fills a new draft account: next free account id, current serverState, installation id, a
   * 2048-bit key and keyId set to randomSeed. It then creates the key pair under the draft's
   * private-key name, requiring user authentication only when useTouchID is true. Next it marks
   * progress step 1 done and starts spinner 2. Finally, unless the wizard was abandoned, it sends
   * the register request and keeps the connection in api.
   */
  public final void startRegistration(boolean useTouchID) {
    
    Random seedGenerator = new Random();
    randomSeed = seedGenerator.nextInt();
    accountDraft = new MobileAuthAccount();
    accountDraft.accountId = ServerAccountStore.getInstance().nextAccountId();
    accountDraft.cachedServer = serverState;
    accountDraft.accountDescription = activity.getString(StringResources.create_wizard_account_description);
    accountDraft.deviceId = ServerAccountStore.getInstance().getInstallationId();
    accountDraft.enabled = true;
    accountDraft.keyEncryptionFormat = 1;
    accountDraft.savedInKeyStore = true;
    accountDraft.keyId = randomSeed;
    accountDraft.keyLength = 2048;
    accountDraft.userId = userId;
    
    String fcmRegId = InternalStorage.getInstance().registrationId;
    // Stays null when no push registration id is stored; otherwise the bytes use the platform
    // default charset.
    byte[] tokenBytes = null;
    if (fcmRegId != null) {
      tokenBytes = fcmRegId.getBytes();
    }

    byte[] publicKey;
    if (useTouchID) {
      publicKey = KeyChainUtil.createRsaKeyPair(accountDraft.getPrivateKeyName());
    } else {
      publicKey = KeyChainUtil.createKeyPairNoAuth(accountDraft.getPrivateKeyName());
    }
    
    ((ImageView) restoreActivity.findViewById(ViewIds.restoration_id_progress_image1)).setImageResource(DrawableIds.step_mark_done);
    restoreActivity.findViewById(ViewIds.restoration_id_progress_image1).setVisibility(View.VISIBLE);
    restoreActivity.findViewById(ViewIds.progressBar1).setVisibility(View.INVISIBLE);
    restoreActivity.findViewById(ViewIds.restoration_id_progress_image2).setVisibility(View.INVISIBLE);
    restoreActivity.findViewById(ViewIds.progressBar2).setVisibility(View.VISIBLE);
    
    // The key pair and progress UI are already in place at this point, so abandoning only stops
    // the network request.
    if (abandoned) {
      return;
    }
    
    SignIdApi connection = createTaskFromIdentity(accountDraft);
    api = connection;
    // The last argument is Boolean true when a preset email exists and null otherwise, never
    // false.
    connection.registerIdentityExtended(accountDraft, publicKey, tokenBytes, restoreCode, ldapUser, accountDraft.deviceName, restoreActivity.presetEmail, restoreActivity.presetEmail != null ? true : null);
  }
  
  // Returns true when the address could not be parsed.
  public final boolean setServerAddress(String endpoint) {
    boolean validConfig = true;
    String server = endpoint.trim();
    if (server.startsWith("https://")) {
      server = server.substring(8);
    } else if (server.startsWith("http://")) {
      server = server.substring(7);
    }
    
    String host = null;
    // This starting value survives only on paths that mark the input invalid, so it never reaches
    // an IdentityServer.
    int port = randomSeed - 1;
    
    // An empty or all-whitespace input, or one that is only a scheme prefix, is invalid here.
    if (server != null && server.length() > 0) {
      // 58 is the character code of ':'.
      if (server.indexOf(58) != -1) {
        String[] parts = server.split(":");
        // Example: "a:b:c" splits into three parts and is rejected. "name:" splits into just
        // ["name"], because split drops trailing empty strings, and is also rejected.
        if (parts.length != 2) {
          validConfig = false;
        } else {
          host = parts[0];
          
          try {
            port = Integer.parseInt(parts[1]);
            validConfig = true;
          } catch (NumberFormatException e) {
            validConfig = false;
          }
        }
      } else {
        port = AppUtils.getPort();
        host = server;
        validConfig = true;
      }
    } else {
      validConfig = false;
    }
    
    // A valid address replaces serverState before the info request is sent, so every later call
    // goes to the new server.
    if (validConfig) {
      serverEndpoint = new IdentityServer(port, host);
      serverState = serverEndpoint;
      requestServerInfo();
    } else {
      AppUtils.showErrorDialog(activity.getString(StringResources.create_wizard_invalid_server_address), String.format(activity.getString(StringResources.create_wizard_invalid_server_msg), server));
    }
    
    // Inverted on return: true means the address was rejected and an error dialog was shown.
    return !validConfig;
  }
  
  /**
   * After the base update, a wizard showing child 3 goes back to step 0. On child 0 with a "Preset
   * User" extra, the preset action 1 is posted to run after this callback. On child 1 with a
   * "Preset RestoreCode" extra, action 2 is posted instead.
   */
  @Override
  public final void onServerStateUpdated() {
    super.onServerStateUpdated();
    final RestoreActivity instance = restoreActivity;
    if (instance.flipper.getDisplayedChild() == 3) {
      instance.showStep(0);
      return;
    }
    if (instance.flipper.getDisplayedChild() == 0 && instance.getIntent().getStringExtra("Preset User") != null && instance.presetUser) {
      // Clearing the flag makes the preset-user action fire once. The restore-code branch has no
      // such flag, so it posts again on each update while child 1 is shown.
      instance.presetUser = false;
      new Handler().post(new SupportActionRunnable(this, 1));
    } else if (instance.flipper.getDisplayedChild() == 1 && instance.getIntent().getStringExtra("Preset RestoreCode") != null) {
      new Handler().post(new SupportActionRunnable(this, 2));
    }
  }
  
  /**
   * Chooses the reaction by the failed request's task. For tasks 1 and 6, a response of 0 takes
   * its texts from the server state, and any other value takes them from the connection-error
   * tables. Task 1 finishes any open RestoreActivity and reports the failed account creation. Task
   * 6 keeps the wizard open, hiding the step-4 layout and clearing busy. Tasks 7 and 13 hide their
   * step layout, with 13 also finishing the wizard, and then defer to the base handler.
   */
  @Override
  public final void handleError(SignIdApi signIdApi, int response) {
    String error;
    String message;
    switch (ErrorCodes.toErrorCode(androidx.fragment.app.EnumNames.taskValue(signIdApi.currentTask))) {
      case 1:
        if (response == 0) {
          error = KeyChainUtil.getServerStatusText(serverState);
          message = KeyChainUtil.getServerStateDescription(serverState);
        } else {
          error = KeyChainUtil.getConnectionErrorTitle(response);
          message = KeyChainUtil.getConnectionErrorMessage(response);
        }
        final Activity restoreInstance = RestoreActivity.instance;
        if (restoreInstance != null) {
          restoreInstance.finish();
        }
        AppUtils.showErrorDialog(error, activity.getString(StringResources.create_wizard_error_creating_account_failed) + ": " + message);
        AppUtils.logError("RegisterNewIdentityAssistent", "Creating account failed: " + message);
        return;
      case 6:
        if (response == 0) {
          error = KeyChainUtil.getServerStatusText(serverState);
          message = KeyChainUtil.getServerStateDescription(serverState);
        } else {
          error = KeyChainUtil.getConnectionErrorTitle(response);
          message = KeyChainUtil.getConnectionErrorMessage(response);
        }
        AppUtils.showErrorDialog(error, message);
        restoreActivity.findViewById(ViewIds.restoration_wizard_4_linear_layout).setVisibility(View.INVISIBLE);
        restoreActivity.busy = false;
        return;
      case 7:
        restoreActivity.findViewById(ViewIds.restoration_wizard_1_linear_layout).setVisibility(View.INVISIBLE);
        super.handleError(signIdApi, response);
        return;
      case 13:
        restoreActivity.findViewById(ViewIds.restoration_wizard_2_linear_layout).setVisibility(View.INVISIBLE);
        final Activity restActivity = RestoreActivity.instance;
        if (restActivity != null) {
          restActivity.finish();
        }
        super.handleError(signIdApi, response);
        return;
      default:
        super.handleError(signIdApi, response);
        return;
    }
  }
  
  /**
   * Handles the server's answer to the registered key. handleResultCode runs first for every
   * result. On 1, it stores the restore key and device index and, unless abandoned, saves the
   * draft and returns the user to the main screen. On failure, it shows a dialog whose message
   * depends on the mapped code.
   */
  @Override
  public final void onKeyValue(int res, BigInteger index, String restoreKeyHex) {
    handleResultCode(res, false);
  
    final RestoreActivity assistantInstance = restoreActivity;
  
    String msg;
    if (res == 1) {
      this.restoreKeyHex = restoreKeyHex;
      accountDraft.deviceIndex = index;
    
      if (!abandoned) {
        // An existing account for the same user and host:port is taken out of accounts and has its
        // private key deleted. It is added to the disabled list and removed again right away, so it
        // ends up in neither list. The draft is then added and everything is saved.
        MobileAuthAccount oldAcc = ServerAccountStore.getInstance().findAccount(accountDraft.userId, serverState.toHostPort(), true);
        // Looked up by the draft's user ID and the current server's host:port.
        if (oldAcc != null) {
          ServerAccountStore store = ServerAccountStore.getInstance();
          ((LinkedList) store.accounts).remove(oldAcc);
          ((LinkedList) store.dependencies).add(oldAcc);
          oldAcc.enabled = false;
          ((LinkedList) ServerAccountStore.getInstance().dependencies).remove(oldAcc);
          oldAcc.deletePrivateKey();
        }
      
        ServerAccountStore.getInstance().addAccount(accountDraft);
        ServerAccountStore.getInstance().saveAll();
      
        AppUtils.logError("RegisterNewIdentityAssistant", "Identity saved");
      
        ((ImageView) assistantInstance.findViewById(ViewIds.restoration_id_progress_image3)).setImageResource(DrawableIds.step_mark_done);
        assistantInstance.findViewById(ViewIds.restoration_id_progress_image3).setVisibility(View.VISIBLE);
        assistantInstance.findViewById(ViewIds.progressBar3).setVisibility(View.INVISIBLE);
      
        // The wizard is finished before the main screen is switched to tab 0 and the account list
        // is refreshed.
        assistantInstance.finish();
      
        MainActivity.activeInstance.tabHost.setCurrentTab(0);
        MainActivity.activeInstance.highlightTab(0);
        AccountListAdapter.current.notifyDataSetChanged();
      
        Toast.makeText(MainActivity.activeInstance, StringResources.belvolix_id_successfully_created, Toast.LENGTH_LONG).show();
      
        // The restore-code screen opens only when the server returned a key.
        if (this.restoreKeyHex != null) {
          Intent showRestoreInt = new Intent(MainActivity.activeInstance, ShowRestoreCodeActivity.class);
          showRestoreInt.putExtra("rc", this.restoreKeyHex);
          MainActivity.activeInstance.startActivity(showRestoreInt);
        }
      
        AccountListActivity.instance.clearIgnoredNotice(userId, accountDraft.hostAddress + ":" + accountDraft.portNumber);
      }
      
      ((ImageView) assistantInstance.findViewById(ViewIds.restoration_id_progress_image2)).setImageResource(DrawableIds.step_mark_done);
      assistantInstance.findViewById(ViewIds.restoration_id_progress_image2).setVisibility(View.VISIBLE);
      assistantInstance.findViewById(ViewIds.progressBar2).setVisibility(View.INVISIBLE);
      assistantInstance.findViewById(ViewIds.restoration_id_progress_image3).setVisibility(View.INVISIBLE);
      assistantInstance.findViewById(ViewIds.progressBar3).setVisibility(View.VISIBLE);
      return;
    }
    
    // Code 29 reports a wrong restore code and sends the wizard back to step 2, while it stays
    // open.
    switch (ErrorCodes.toErrorCode(res)) {
      case 29:
        msg = activity.getString(StringResources.wrong_restoration_text);
        AppUtils.showErrorDialog(activity.getString(StringResources.wrong_restoration), msg);
        restoreActivity.showStep(2);
        break;
      case 6:
        // While KeyChainUtil.enabled is true, the wizard restarts once with the same server and
        // user preset and the flag turned off. Any later failure of this kind falls through to the
        // plain message.
        if (KeyChainUtil.enabled) {
          String title = activity.getString(StringResources.the_server_could_not_verify_the_validity_of_the_key_pair_try_again);
        
          restoreActivity.finish();
          KeyChainUtil.enabled = false;
          Intent errorInt = new Intent(MainActivity.activeInstance, RestoreActivity.class);
          errorInt.putExtra("Preset Server", serverState.toHostPort());
          errorInt.putExtra("Preset User", userId);
          MainActivity.activeInstance.startActivity(errorInt);
        
          AppUtils.showErrorDialog(activity.getString(StringResources.could_not_create_belvolix_id), title);
          return;
        }
        msg = activity.getString(StringResources.the_server_could_not_verify_the_validity_of_the_key_pair_);
        break;
      // Codes 38 and 39 both report a wrong directory password.
      case 38:
      case 39:
        msg = activity.getString(StringResources.create_wizard_error_ldap_password_wrong_msg);
        break;
      default:
        msg = KeyChainUtil.getErrorMessage(res);
        break;
    }
  
    AppUtils.showErrorDialog(activity.getString(StringResources.could_not_create_belvolix_id), msg);
    AppUtils.logError("RestoreAssistent", "Creating account failed: " + msg);
  }
}
