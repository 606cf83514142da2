/*
 * Drives the wizard that creates a new identity. It parses the server address the user typed and
 * asks that server for its properties, then generates a device key pair and registers the new
 * account. Server replies come back through the overridden callbacks, which move the wizard
 * between steps, update three progress indicators and show error dialogs. userId, serverState,
 * wizardActivity and activity must be set before startCreation runs, since it dereferences them to
 * build the request. After a successful registration the account is added to the shared store and
 * saved, and a restore code from the server is shown on its own screen.
 */
package app.identity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welroren.secsignid.ui.AccountListActivity;
import com.welroren.secsignid.ui.CreateBelvoLixIdActivity;
import com.welroren.secsignid.ui.MainActivity;
import com.welroren.secsignid.ui.ShowRestoreCodeActivity;

import app.accounts.InternalStorage;
import app.account.IdentityServer;
import app.account.MobileAuthAccount;
import app.errors.KeyChainUtil;
import app.log.AppUtils;
import app.net.SignIdApi;
import app.resources.DrawableIds;
import app.resources.StringResources;
import app.resources.ViewIds;
import app.server.KeyPair2;
import app.store.ServerAccountStore;
import app.ui.handlers.AccountListAdapter;
import app.codes.ErrorCodes;

import java.math.BigInteger;
import java.util.Random;

/**
 * Inherits api, serverState and the base error and result handling from
 * IdentityServerClientController; the overrides below call the base versions for the cases they do
 * not handle themselves.
 */
public final class RegisterNewIdentityAssistant extends IdentityServerClientController
{
// ==============================
// Variablen
// ==============================
public        String                 userId;
/**
 * Built anew by each startCreation call. onKeyValue stores it only when the registration result is
 * 1 and the wizard was not cancelled.
 */
public        MobileAuthAccount      accountRequest;
/**
 * Set from the registration reply. When it is null, no restore code screen is opened.
 */
public        String                 restoreCode;
/**
 * Checked twice: startCreation skips the registration request when it is set, and onKeyValue then
 * skips storing and announcing the account.
 */
public        boolean                cancelled;
public        boolean                inProgress;
public        boolean                pendingRequest;
public        String                 deviceId;
/**
 * Redrawn on each startCreation call and used as the account's keyId. applyServerAddress also
 * seeds its port variable from it, but every valid input overwrites that value.
 */
public        int                    randomSeed;            // Zufaellige Zahl.
/**
 * Assigned together with serverState, and only when applyServerAddress accepts the input.
 */
public        IdentityServer         serverAddress;
public        KeyPair2               serverSettings;




// ==============================
// Referenzen
// ==============================
public               CreateBelvoLixIdActivity activity;
/**
 * Used for string lookups and the step-1 layout, while activity drives the steps, the progress
 * views and the busy flag; both fields have the same wizard type.
 */
public               CreateBelvoLixIdActivity wizardActivity;

   /**
    * Always returns a message to show rather than a verdict. An empty second entry and a mismatch
    * get their own messages; otherwise the length hint is returned. Both limits are parsed from
    * string resources, so a non-numeric value throws NumberFormatException.
    */
   public static String validatePassword(String pass1, String pass2) {
      int minPwdLen = Integer.parseInt(MainActivity.activeInstance.getString(StringResources.secsignid_prop_password_minimum_length));
      int maxPwdLen = Integer.parseInt(MainActivity.activeInstance.getString(StringResources.secsignid_prop_password_maximum_length));
                  
      String pwdHint = MainActivity.activeInstance.getString(StringResources.create_wizard_too_short_code, minPwdLen);
      // A maximum of 0 keeps the hint that names only the minimum. For example, min 6 and max 0
      // gives the too-short text, while min 6 and max 20 gives the range text.
      if (maxPwdLen != 0) {
         pwdHint = MainActivity.activeInstance.getString(StringResources.create_wizard_too_short_or_too_long_code, minPwdLen, maxPwdLen);
      }
      
      // The empty check on pass2 comes first, so two empty entries report the empty-entry message,
      // not a match.
      if (pass2.length() == 0) {
         return MainActivity.activeInstance.getString(StringResources.create_wizard_2nd_pass_empty);
      } else if (!pass1.equals(pass2)) {
         return MainActivity.activeInstance.getString(StringResources.create_wizard_not_equal_code);
      }
      
      return pwdHint;
   }

   /**
    * Wertet das Ergebnis der Pruefung der User ID aus, wenn kein alternativer Server mehr versucht werden kann.
    */
   @Override
   public final void onResponse(SignIdApi connection, int resultCode, boolean accountExists, ServerAccountStore accounts)
   {
      AppUtils.logInfo("RegisterNewIdentityAssistant", "There is no alternative server to try with resultCode:" + androidx.fragment.app.EnumNames.resultCodeName(resultCode) + " and UserIDExists:" + accountExists + " for " + connection.host + ":" + connection.port);
      // accountExists is looked at only for result code 1. A taken ID shows error 13 and hides the
      // step-1 layout; a free ID advances the wizard to step 1.
      if (resultCode == 1) {
         if (accountExists) {
            AppUtils.showErrorDialog(KeyChainUtil.getErrorDescription(13), KeyChainUtil.getErrorMessage(13));
            ((LinearLayout) wizardActivity.findViewById(ViewIds.create_wizard_1_linear_layout)).setVisibility(View.INVISIBLE);
            // busy is cleared on every path except the advance to step 1.
            activity.busy = false;
         }
         else
         {
            activity.showStep(1);
         }

      } else if (resultCode == 39 || resultCode == 40) {
         AppUtils.showErrorDialog(wizardActivity.getString(StringResources.create_wizard_error_ldap_password_wrong), wizardActivity.getString(StringResources.create_wizard_error_ldap_password_wrong_msg));
         ((LinearLayout) wizardActivity.findViewById(ViewIds.create_wizard_1_linear_layout)).setVisibility(View.INVISIBLE);
         activity.busy = false;
      } else if (resultCode == 43) {
         AppUtils.showErrorDialog(wizardActivity.getString(StringResources.user_not_in_ldap_group_error_title), wizardActivity.getString(StringResources.user_not_in_ldap_group_error_msg));
         ((LinearLayout) wizardActivity.findViewById(ViewIds.create_wizard_1_linear_layout)).setVisibility(View.INVISIBLE);
         activity.busy = false;
      } else {
         AppUtils.logError("RegisterNewIdentityAssitent", "Result code received when testing user ID." + androidx.fragment.app.EnumNames.resultCodeName(resultCode));
         // Sichtbar lassen.
         activity.busy = false;
      }
      // Reached after every branch, so the server info is passed on whether or not the ID check
      // succeeded.
      onServerInfoReceived(resultCode, accounts);
   }



   /**
    * Erzeugt das Schluesselpaar fuer ein neues Konto und registriert die Identitaet beim Server.
    */
    public final void startCreation(final boolean useTouchBasedServers)
    {
       // Drawn anew on each call, so a repeated creation gets a different keyId.
       randomSeed     = new Random().nextInt();

       // Mobile Auth Konto Objekt erzeugen.
       accountRequest = new MobileAuthAccount();
       // The store hands out the next account ID here, but the account is not added to the store
       // until onKeyValue sees success.
       accountRequest.accountId     = ServerAccountStore.getInstance().nextAccountId();
       // Konto auf den aktuellen Server aufbauen.
       accountRequest.cachedServer     = this.serverState;
       accountRequest.accountDescription = wizardActivity.getString(StringResources.create_wizard_account_description);
       // The installation ID becomes the account's device ID, while the push registration ID below
       // is sent separately as bytes.
       accountRequest.deviceId         = ServerAccountStore.getInstance().getInstallationId();
       accountRequest.enabled          = true;
       accountRequest.keyEncryptionFormat = 1;
       accountRequest.savedInKeyStore  = true;
       accountRequest.keyId            = randomSeed;
       accountRequest.keyLength        = 2048;
       accountRequest.userId           = userId;

       // Without a push registration ID, the device ID bytes sent to the server are null; getBytes
       // uses the platform default charset.
       String    deviceToken            = InternalStorage.getInstance().registrationId;
       byte[]    deviceIdBytes          = deviceToken == null ? null : deviceToken.getBytes();

       // RSA Schluessel erzeugen
       byte[]    deviceKey;
       // The flag chooses between two key-creation helpers. Both name the key after the account,
       // and the returned bytes are sent as the device key.
       if (useTouchBasedServers) {
          deviceKey = KeyChainUtil.createRsaKeyPair(accountRequest.getPrivateKeyName());
       } else {
          deviceKey = KeyChainUtil.createKeyPairNoAuth(accountRequest.getPrivateKeyName());
       }
       // Progress Bar 2 starten
       ((ImageView) activity.findViewById(ViewIds.create_id_progress_image1)).setImageResource(DrawableIds.green_ok_mark);
       // The step-1 indicator switches to the done mark and the step-2 spinner starts before the
       // request is sent.
       activity.findViewById(ViewIds.create_id_progress_image1).setVisibility(View.VISIBLE);
       activity.findViewById(ViewIds.progressBar1).setVisibility(View.INVISIBLE);

       activity.findViewById(ViewIds.create_id_progress_image2).setVisibility(View.INVISIBLE);
       activity.findViewById(ViewIds.progressBar2).setVisibility(View.VISIBLE);

       // Cancellation is checked only after the key pair has been generated and the progress views
       // advanced, so a cancelled run still generates a key but sends no request.
       if (cancelled) {
          return;
       }

       // Kept in api so error handling can tell which task failed.
       SignIdApi connection = api = createTaskFromIdentity(accountRequest);
       // The final argument is TRUE only when a preset email exists. With no preset email, both
       // the email and the flag are passed as null.
       connection.registerIdentity(
                  accountRequest,
                  deviceKey,
                  deviceIdBytes,
                  accountRequest.deviceName,
                  activity.presetEmail,
                  activity.presetEmail != null ? Boolean.TRUE : null);
    }



   /**
    * Zerlegt die vom Benutzer eingegebene Server-Adresse in Host und Port.
    * Ein vorangestelltes "https://" oder "http://" wird entfernt.
    * Akzeptierte Formate:
    *  - "Host", (default port)
    *  - "Host:Port", (host, port)
    *
    * @param  serverString    User input from wizard textfield.
    * @return {@code true},  wenn der Inhalt von serverString nicht gueltig ist.
    *         {@code false}, wenn der Inhalt von serverString gueltig ist.
    */
   public final boolean applyServerAddress(String serverString) {
      // trim is called before any check, so the argument must not be null.
      String  hostAndPort = serverString.trim();
      String  hostString;
      int     portNumber;
      // ==============================
      // Protokoll-Prefix entfernen
      // ==============================
      if (hostAndPort.startsWith("https://")) {
         hostAndPort = hostAndPort.substring(8);
      } else if (hostAndPort.startsWith("http://")) {
         hostAndPort = hostAndPort.substring(7);
      }

      // ==============================
      // Host:port (IP and Port)
      // ==============================
      boolean  inputError  = true;
      hostString   = null;
      portNumber   = randomSeed - 1;     // Platzhalter, bis geparst wurde.
      if (hostAndPort == null
          || hostAndPort.length() <= 0) {
         // inputError ist true.
      } else if (hostAndPort.indexOf(':') != -1) {
         // Host mit Doppelpunkt und Port.
         String[]  Tokens     = hostAndPort.split(":");
         // split drops trailing empty strings, so "host:" yields one token and "a:b:c" yields
         // three, and both keep inputError true. An address with several colons is rejected the
         // same way.
         if (Tokens.length != 2) {
            // inputError = true
         } else {
            hostString  = Tokens[0];
            try {
               // "host:8443" gives host "host" and port 8443, while "host:abc" throws here and
               // keeps inputError true.
               portNumber  = Integer.parseInt(Tokens[1]);
               inputError  = false;
            } catch (NumberFormatException e) {
               // inputError bleibt bei 'true'!
            }
         }
      } else {
         // Nur Host ohne Port.
         hostString   = hostAndPort;
         // Input without a colon takes the default port from AppUtils.
         portNumber   = AppUtils.getPort();  // Default port.
         inputError   = false;
      }
      if (inputError) {
         // inputError ist true.
      } else {
         // serverState is replaced only for valid input, so a rejected address leaves the previous
         // server in place and sends no request.
         serverAddress = serverState = new IdentityServer(portNumber, hostString);
         // Server Eigenschaften abfragen.
         requestServerInfo();
      }
      // ==============================
      // Error Infos anzeigen
      // ==============================
      if (inputError) {
         Context context = wizardActivity;
         String alertTitle = context.getString(StringResources.create_wizard_invalid_server_address);
         // The message shows the input after trimming and prefix removal, not the raw text.
         String alertMsg   = String.format(context.getString(StringResources.create_wizard_invalid_server_msg), hostAndPort);
         AppUtils.showErrorDialog(alertTitle, alertMsg);
         return inputError;
      } else {
         return inputError;
      }
   }


// ==============================
// onServerStateUpdated()
// ==============================
   /**
    * Passt die Oberflaeche an den neuen Server-Zustand an.
    * - Ansicht 3: zurueck zu Schritt 0.
    * - Ansicht 0 mit vorgegebenem Benutzer: einmalig ein Runnable posten.
    */
   @Override
   public final void onServerStateUpdated() {
      // The base handling runs before the wizard view is changed.
      super.onServerStateUpdated();
      if (activity.flipper.getDisplayedChild() == 3) {
         activity.showStep(0);
      } else if (activity.flipper.getDisplayedChild() == 0) {
         if (activity.getIntent().getStringExtra("Preset User") != null) {
            if (activity.presetUser){
               // The flag is cleared before posting, so later server updates while step 0 is shown
               // do not post the runnable again.
               activity.presetUser = false;
               // Posting runs the runnable after the current callback returns. new Handler() binds
               // to the calling thread's looper, so this method must run on a looper thread.
               new Handler().post(new TooManyIdsRunnable(this, 1));
            }
         }
      }
   }



   // ==============================
// handleError(SignIdApi conn, int resultCode)
// ==============================
/**
 * Zeigt den Fehler je nach laufender Operation an und passt die Oberflaeche entsprechend an.
 *
 * @param conn       Verbindung, bei der der Fehler aufgetreten ist.
 * @param resultCode Result Code des Fehlers.
 */
@Override
public final void handleError(SignIdApi conn, int resultCode) {
   int     callerId;

   // The task the failed connection was running picks the branch. A failure in task 1 closes the
   // wizard, while a failure in task 6 keeps it open and hides the step-4 layout.
   callerId = ErrorCodes.normalize(androidx.fragment.app.EnumNames.taskValue(conn.currentTask));
   switch (callerId) {
      case 1:
         String errorTitle;
         String errorMsg;
         // Result code 0 takes its text from the current server state instead of from the
         // connection error tables; case 6 below does the same.
         if (resultCode == 0) {
            errorTitle     = KeyChainUtil.getServerStatusText(serverState);
            errorMsg       = KeyChainUtil.getServerStateDescription(serverState);
         } else {
            errorTitle     = KeyChainUtil.getConnectionErrorTitle(resultCode);
            errorMsg       = KeyChainUtil.getConnectionErrorMessage(resultCode);
         }
         
         // Fehler anzeigen.
         Activity  activeInstance  = CreateBelvoLixIdActivity.instance;
         // When no wizard instance exists, only the dialog and the log entry follow.
         if (activeInstance != null) {
            activeInstance.finish();
         }
         
         // The dialog message is the creation-failed text, then ": ", then the detail message.
         AppUtils.showErrorDialog(errorTitle, wizardActivity.getString(StringResources.create_wizard_error_creating_account_failed) + ": " + errorMsg);
         
         AppUtils.logError("RegisterNewIdentityAssistent", "Creating account failed: " + errorMsg);
         break;
      case 6:
         if (resultCode == 0) {
            AppUtils.showErrorDialog(KeyChainUtil.getServerStatusText(serverState), KeyChainUtil.getServerStateDescription(serverState));
         } else {
            AppUtils.showErrorDialog(KeyChainUtil.getConnectionErrorTitle(resultCode), KeyChainUtil.getConnectionErrorMessage(resultCode));
         }
         activity.findViewById(ViewIds.create_wizard_4_linear_layout).setVisibility(View.INVISIBLE);
         activity.busy = false;
         break;
      // Task 7 is listed but takes the same path as the default, straight to the base handler.
      case 7:
      default:
         super.handleError(conn, resultCode);
         break;
   }
}

// ==============================
// onKeyValue( Int resultCode,
//             BigInteger maxDevices,
//             String restoreCodeParameter )
// ==============================
   /**
    * Wertet die Antwort der Registrierung aus.
    * Bei Erfolg wird das Konto gespeichert und der Restore Code ggf. angezeigt.
    *
    * @param resultCode    Result Code der Registrierung.
    * @param maxDevices    Vom Server geliefert, hier nicht ausgewertet.
    * @param restoreCode   Restore Code vom Server, oder {@code null}.
    */
    @Override
    public final void onKeyValue(final int resultCode, final BigInteger maxDevices, final String restoreCode) {
       // The base result handling runs for every result code, before the branches below.
       handleResultCode(resultCode, false);

       Context                   context  = wizardActivity;

       // ==============================
       // Finale Schritte, wenn OK
       // ==============================
       if (resultCode == 1) {
          // A newly registered account always starts at device index 0.
          accountRequest.deviceIndex = BigInteger.valueOf(0);
          this.restoreCode    = restoreCode;

          // When the wizard was cancelled, the account is neither stored nor announced, but the
          // progress views below are still updated.
          if (!cancelled) {
             ServerAccountStore.getInstance().addAccount(accountRequest);
             // saveAll right after addAccount persists the new account before the wizard is
             // finished.
             ServerAccountStore.getInstance().saveAll();
             AppUtils.logError("RegisterNewIdentityAssistant", "Identity saved");

             ImageView progressIcon = (ImageView) activity.findViewById(ViewIds.create_id_progress_image3);
             progressIcon.setImageResource(DrawableIds.green_ok_mark);
             progressIcon.setVisibility(View.VISIBLE);
             activity.findViewById(ViewIds.progressBar3).setVisibility(View.INVISIBLE);
             activity.finish();
             // Make sure the id list adapter will be aware of the change (if running).
             BaseAdapter theAdapter = AccountListAdapter.current;
             if (theAdapter != null) {
                theAdapter.notifyDataSetChanged();
             }
             // Notify the user and pop the list view forward:
             Toast.makeText(MainActivity.activeInstance, StringResources.belvolix_id_successfully_created, Toast.LENGTH_LONG).show();

             if( this.restoreCode != null )
             {
                // The restore code travels to its screen under the extra key "rc".
                Intent showRestoreCodeIntent  = new Intent( MainActivity.activeInstance, ShowRestoreCodeActivity.class );
                showRestoreCodeIntent.putExtra( "rc", this.restoreCode );

                MainActivity.activeInstance.startActivity( showRestoreCodeIntent );
             }

             AccountListActivity accountList = AccountListActivity.instance;
             if (accountList != null) {
                // The notice is keyed by user ID and "host:port"; for example, host h.example and
                // port 443 give "h.example:443".
                accountList.clearIgnoredNotice(userId, accountRequest.getHostAddress() + ":" + accountRequest.getPort());
             } else {
                AppUtils.logWarning("RegisterNewIdentityAssistant", "AccountListActivity is null.");
             }
          }

          // Progress Bar 2 abschliessen
          // Progress Bar 3 starten

          ImageView progressIcon = (ImageView) activity.findViewById(ViewIds.create_id_progress_image2);
          // Runs after every successful reply: the step-2 indicator turns done and the step-3
          // spinner starts.
          progressIcon.setImageResource(DrawableIds.green_ok_mark);
          progressIcon.setVisibility(View.VISIBLE);
          activity.findViewById(ViewIds.progressBar2).setVisibility(View.INVISIBLE);


          activity.findViewById(ViewIds.create_id_progress_image3).setVisibility(View.INVISIBLE);
          activity.findViewById(ViewIds.progressBar3).setVisibility(View.VISIBLE);

       } else {
          // Codes are normalized before they are compared, while the fallback message below uses
          // the raw code.
          int ERROR_CODE = ErrorCodes.normalize(resultCode);
          String  alertMsg;
          if (ERROR_CODE == 6) {
             // On the first code-6 failure while KeyChainUtil.enabled is set, the flag is turned
             // off and the wizard is reopened with the same server and user as presets. A second
             // code-6 failure therefore shows the other key-pair message and does not reopen
             // anything.
             if (KeyChainUtil.enabled) {
                alertMsg = context.getString(StringResources.the_server_could_not_verify_the_validity_of_the_key_pair_try_again);
                activity.finish();
                KeyChainUtil.enabled = false;
                Intent intent = new Intent(MainActivity.activeInstance, CreateBelvoLixIdActivity.class);
                // "Preset User" is the extra that onServerStateUpdated checks when the reopened
                // wizard reaches step 0.
                intent.putExtra("Preset Server", serverState.toHostPort());
                intent.putExtra("Preset User", userId);
                MainActivity.activeInstance.startActivity(intent);
                AppUtils.showErrorDialog(context.getString(StringResources.could_not_create_belvolix_id), alertMsg);
                // Returns early because the dialog has already been shown, so the shared dialog
                // and log entry below are skipped.
                return;
             } else {
                alertMsg = context.getString(StringResources.the_server_could_not_verify_the_validity_of_the_key_pair_);
             }
          } else if (ERROR_CODE == 38 ||
                ERROR_CODE == 39) {
             alertMsg = context.getString(StringResources.create_wizard_error_ldap_password_wrong_msg);
          } else {
             alertMsg = KeyChainUtil.getErrorMessage(resultCode);
          }
          // Fehler anzeigen.
          AppUtils.showErrorDialog(context.getString(StringResources.could_not_create_belvolix_id), alertMsg);

          AppUtils.logError("RegisterNewIdentityAssistent", "Creating account failed: " + alertMsg);

       }
    }

}
