/*
 * Runs one of two jobs off the UI thread for the key-pair regeneration flow, chosen by mode, and
 * writes every result into the shared RegenerateKeypairController. Mode 0 probes the device key
 * store. Its onPostExecute then sets up a fallback (a new key-store key pair, a key pair without
 * authentication, or a random stored PIN) or offers a support email, then loads the private key
 * and calls sendRegeneratedPublicKey. Any other mode generates a key pair of the size given as the
 * first parameter, stores it in the controller, advances the progress display and asks for the
 * current password.
 */
package app.identity;

import app.account.MobileAuthAccount;
import app.errors.KeyChainUtil;
import app.exceptions.SecCommunicationException;
import app.exceptions.SecKeyException;
import app.log.AppUtils;
import app.resources.DrawableIds;
import app.resources.StringResources;
import app.resources.ViewIds;
import app.server.KeyPair2;
import app.server.KeyPairGenerator2;
import app.server.RandomGenerator;
import app.ui.handlers.SupportEmailRunnable;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.welroren.secsignid.ui.PasswordInputActivity;
import com.welroren.secsignid.ui.RegenerateKeypairActivity;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Random;

/**
* Asynchronous task for the "Regenerate KeyPair" functionality.
*/
public final class RegenerateKeypairTask extends AsyncTask
{
    /**
     * Mode value that selects the key-store check; any other mode generates a key pair.
     */
    private static int CHECK_SAVE_PASSWORD_IDENTITY = 0;

    public final int mode;
    
    public final RegenerateKeypairController controller;
    
    public RegenerateKeypairTask(RegenerateKeypairController controller, int mode)
    {
       this.mode = mode;
       this.controller = controller;
    }
    
    @Override
    public final Object doInBackground(Object[] params)
    {
        // The probe runs in only two cases: the key is in the key store with no password bug,
        // key-store bug or key-store failure recorded, or the key is outside the key store and the
        // key store failed. Otherwise three false flags are returned.
        if(mode == CHECK_SAVE_PASSWORD_IDENTITY)
        {
            boolean isKeyChainBug = false;
            boolean isPassBug = false;
            boolean isAuthKeyChainBug = false;
            
            boolean saveInKeyStore = controller.identity.savedInKeyStore;
            boolean keyChainFailed = controller.keyChainFailed;
            if((saveInKeyStore && !controller.passwordBug && !controller.keyChainBug && !keyChainFailed)
                 ||
               ((saveInKeyStore == false) && keyChainFailed))
            {
                // the keychain check itself is deactivated
                isKeyChainBug = true;

                // check keychain
                isAuthKeyChainBug = !KeyChainUtil.testUnauthenticatedKeyChain();
              
                // The password-encryption test runs only when the unauthenticated key-store test
                // fails; otherwise isPassBug stays false.
                if (isAuthKeyChainBug)
                {
                    isPassBug = !KeyChainUtil.testPasswordEncryption();
                }
                AppUtils.logError("RegenerateKeyPairController", "Is KeyChain Bug on this device? deactivated Is Unauthenticated KeyChain Bug on this device? " + isAuthKeyChainBug + " Is Password Bug on this device? " + isPassBug);
                // The flags are returned as key-store, password and unauthenticated key-store
                // results, in the positions onPostExecute reads.
                return new boolean[] {isKeyChainBug, isPassBug, isAuthKeyChainBug};
            }
            return new boolean[] {false, false, false};
        }
        else
        {
            // params must be an Integer[] with the key size in bits first. Half of that size is
            // the bit length of prime p, which BigInteger produces with certainty 80, so the
            // chance it is composite is at most 2^-80. Example: 2048 gives a 1024-bit prime.
            Integer[] keySizes = (Integer[]) params;
            KeyPair2 keyPair = null;
           
            try
            {
                RandomGenerator random = new RandomGenerator(new SecureRandom());
                int primeBits = keySizes[0].intValue() / 2;
                BigInteger p = new BigInteger(primeBits, 80, random);
                KeyPairGenerator2 generator2 = new KeyPairGenerator2(keySizes[0], p, random);
     
                // Either exception is logged, and the null result makes onPostExecute report a
                // failed generation.
                keyPair = generator2.generate();
            }
            catch (SecCommunicationException e)
            {
                AppUtils.logError("RegenerateKeypairController", "SecExceptionCommunication createKeyPair");
            }
            catch (SecKeyException e)
            {
                AppUtils.logError("RegenerateKeypairController", "SecExceptionKey createKeyPair");
            }
            return keyPair;
        }
    }
    
    @Override
    public final void onPostExecute(Object result)
    {
        if(mode == CHECK_SAVE_PASSWORD_IDENTITY)
        {
            boolean isKeychainSave = false;
            boolean isKeychainPasswordSave = false;
            boolean authKeychainCreate = false;
            
            boolean[] paramsArray = (boolean[]) result;
            isKeychainSave = (boolean) paramsArray[0];
            isKeychainPasswordSave = (boolean) paramsArray[1];
            authKeychainCreate = (boolean) paramsArray[2];
            MobileAuthAccount identity = controller.identity;
            boolean rsakeypairSaved = identity.savedInKeyStore;
            boolean keyChainFailed = controller.keyChainFailed;
        
            // Same two cases as the background probe; when neither holds, no fallback is set up
            // and the flow goes straight to loading the key.
            if(rsakeypairSaved && !controller.passwordBug && !controller.keyChainBug &&
               keyChainFailed==false
               ||
               ((rsakeypairSaved == false) && keyChainFailed))
            {
                // With all three flags true, the prompts close and finished is set so the
                // generation phase opens no password prompt. A dialog then offers to email device
                // and app details.
                if (isKeychainSave && isKeychainPasswordSave && authKeychainCreate == true)
                {
                    if (PasswordInputActivity.instance != null)
                    {
                        PasswordInputActivity.instance.finish();
                    }
                    
                    controller.finished = true;
                    
                    if(RegenerateKeypairActivity.instance != null)
                    {
                        RegenerateKeypairActivity.instance.finish();
                    }
                    
                    // The body starts with the package, version name and version code, or stays
                    // empty if the package is not found. OS build, device and action lines follow.
                    String body = "";
                    try
                    {
                        PackageInfo pInfo = AppUtils.getAppContext().getPackageManager().getPackageInfo(AppUtils.getAppContext().getPackageName(), 0);
                        body = "App Version (" + pInfo.packageName + ")" +  ": " + pInfo.versionName + " (" + pInfo.versionCode + ")\n";
                    }
                    catch (PackageManager.NameNotFoundException e)
                    {
                        body = "";
                    }
                    body += "Android: " + Build.VERSION.RELEASE + " (" + Build.VERSION.INCREMENTAL + "/" + Build.VERSION.CODENAME + "/SDK " + Build.VERSION.SDK_INT + "/" + Build.ID + ")\n";
                    body += "Device: " + Build.MANUFACTURER + " " + Build.MODEL + " " + Build.PRODUCT + " (" + Build.BRAND + ")\n";
                    body += "Action: RegenerateKeyPair\n\n";
                    
                    String emailBody = body;
                    //for sending email
                    SupportEmailRunnable explanation = new SupportEmailRunnable(2, emailBody);
                    AppUtils.showAlertDialog(AppUtils.getAppContext().getString(StringResources.title_activity_regenerate_keypair),
                    		AppUtils.getAppContext().getString(StringResources.huawei_fix_failed_message),
                    		AppUtils.getAppContext().getString(StringResources.secsignid_private_key_error_saving_alert_email_send_email),
                    		AppUtils.getAppContext().getString(StringResources.button_notnow), explanation, null);
                }
                else if(!isKeychainSave)
                {
                    // The fallbacks are tried in order: a new key pair, then a key pair without
                    // authentication, then a random PIN. A key pair goes under the alternate name,
                    // the one sendRegeneratedPublicKey signs with and onAbort switches to.
                    controller.publicKeyBytes = KeyChainUtil.createRsaKeyPair(identity.getAlternatePrivateKeyName());
                }
                else if(!authKeychainCreate)
                {
                    controller.publicKeyBytes = KeyChainUtil.createKeyPairNoAuth(identity.getAlternatePrivateKeyName());
                }
                else if(!isKeychainPasswordSave)
                {
                    // The random PIN is stored in the key store under the private key name and
                    // kept as enteredPin, so the key load below can use it.
                    String password = KeyChainUtil.randomString();
                    controller.pinSavedInKeyChain = true;
                    KeyChainUtil.savePassword(controller.identity.getPrivateKeyName(), password);
                    controller.enteredPin = password;
                }
                else
                {
                    AppUtils.logWarning("RegenerateKeyPairController", "This should not happen keyChainBug: " + isKeychainSave + " passBug: " + isKeychainPasswordSave + " unAuthKeyChainBug: " + authKeychainCreate);
                }
            }
            
            identity = controller.identity;
            final String pin = controller.pin;
            // Uses controller.pin when it is non-empty, otherwise enteredPin, from the prompt or
            // the random PIN above. This load and sendRegeneratedPublicKey run whether or not a
            // fallback was set up.
            controller.privateKey = identity.loadPrivateKey((pin==null)||(pin.equals(""))?controller.enteredPin:controller.pin); //need pin from password-input or from keychain
            
            controller.sendRegeneratedPublicKey();
        }
        else
        {
            KeyPair2 pair = (KeyPair2) result;
            if(pair != null)
            {
                AppUtils.logError("RegenerateKeyPairController", "Keypair was generated");
                int idChanged = new Random().nextInt();
                controller.accountType = idChanged;
                controller.keyPair = pair;
                final Activity rekpa = RegenerateKeypairActivity.instance;
                
                ((ImageView) rekpa.findViewById(ViewIds.regenerate_kp_progress_image1)).setImageResource(DrawableIds.step_mark_done);
                // Step one shows as done, and step two's spinner starts.
                rekpa.findViewById(ViewIds.regenerate_kp_progress_image1).setVisibility(View.VISIBLE);
                rekpa.findViewById(ViewIds.regenerate_kp_progressBar1).setVisibility(View.INVISIBLE);
                
                rekpa.findViewById(ViewIds.regenerate_kp_progress_image2).setVisibility(View.INVISIBLE);
                rekpa.findViewById(ViewIds.regenerate_kp_progressBar2).setVisibility(View.VISIBLE);
                
                // authenticate the current key via password input (input mode 6)
                if(controller.finished == false)
                {
                    // Skipped when finished is already set, as the mode-0 branch does when it
                    // falls back to the support dialog.
                    AppUtils.logError("RegenerateKeyPairController", "Starting PasswordInput to auth for the current key.");
                    // hasPinLength() asks for a numeric code.
                    controller.launchPasswordInput(6, controller.identity.hasPinLength(), controller.identity.userId, controller.identity.pinLength, false, null);
                }
            }
            else
            {
                // On failure the display stays on step one and no prompt opens.
                AppUtils.logWarning("RegenerateKeypairController", "Key generation failed");
            }
        }
    }
}
