/*
 * Runs the two background steps of the identity restore wizard as an AsyncTask, and the mode fixed
 * at construction picks the step. In mode 0, doInBackground probes the device KeyChain when the
 * restore activity reports biometrics. It hands a three-element boolean array to onPostExecute,
 * which chooses how the key will be protected and in two branches starts a new key-generation
 * task. Any other mode generates a key pair of the requested bit length off the UI thread.
 * onPostExecute then updates the progress views, fills a new MobileAuthAccount draft, encrypts the
 * private key and sends the registration request. All shared state lives in the assistant's public
 * fields, and its abandoned flag is checked before results are acted on.
 */
package app.identity;

import app.account.MobileAuthAccount;
import app.accounts.InternalStorage;
import app.asn.AsnInteger;
import app.asn.AsnSequence;
import app.errors.KeyChainUtil;
import app.exceptions.SecCommunicationException;
import app.exceptions.SecKeyException;
import app.log.AppUtils;
import app.resources.DrawableIds;
import app.resources.StringResources;
import app.resources.ViewIds;
import app.server.KeyPair2;
import app.server.KeyPairGenerator2;
import app.server.PrivateKey2;
import app.server.PublicKey2;
import app.server.RandomGenerator;
import app.store.ServerAccountStore;
import app.ui.handlers.HandlerHolder;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.welroren.secsignid.ui.PasswordInputActivity;
import com.welroren.secsignid.ui.RestoreActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Random;

/**
 * Background task of the restore wizard: tests the device's KeyChain and generates the key pair.
 */
public final class RestoreTask extends AsyncTask {


    /**
     * Both callbacks switch on this value: 0 runs the KeyChain test, and every other value takes
     * the key-generation default branches.
     */
    public final int mode;
    /**
     * Wizard state read and written by both callbacks; mode 0 writes restoreStarted from the
     * worker thread, while all other writes happen in onPostExecute on the UI thread.
     */
    public final RestoreAssistant assistant;


    /**
     *
     * @param assistant the restore assistant this task works for
     * @param mode the mode of the task
     *             <ul>
     *              <li> 0 Test for "KeyChain Bug"
     *              <li> 1 Generate Keys
     *             </ul>
     */
    public RestoreTask(RestoreAssistant assistant, int mode) {
        this.mode = mode;
        this.assistant = assistant;
    }

    /**
     * The return value goes unchanged to onPostExecute, which casts it by mode, so mode 0 must
     * return a boolean[] of length three and the other branch a KeyPair2 or null.
     */
    @Override
    public final Object doInBackground(Object[] params) {

        switch (mode) {
            case 0:

                // Defaults returned when biometrics are unavailable: {false, false, false}, which
                // sends onPostExecute to its final else and a PIN-protected key.
                boolean isKeyChainBug = false;
                boolean testedForKeyChainBug = false;

                if (assistant.restoreActivity.biometricsAvailable) {

                    // The password encryption test only runs when the unauthenticated KeyChain
                    // test fails; otherwise isPasswordBug stays false.
                    boolean isUnauthenticatedKeyChainBug = !KeyChainUtil.testUnauthenticatedKeyChain();
                    boolean isPasswordBug = false;

                    if (isUnauthenticatedKeyChainBug) {
                        isPasswordBug = !KeyChainUtil.testPasswordEncryption();
                    }

                    AppUtils.logDebug("RestoreAssistant", "Is KeyChain Bug on this device? " +
                            "deactivated "
                            + "Is Unauthenticated KeyChain Bug on this device? " +isUnauthenticatedKeyChainBug
                            + " Is Password Bug on this device? "+isPasswordBug
                    );

                    // A failing unauthenticated KeyChain with working password encryption sets
                    // restoreStarted, which later makes the key branch store a random device token
                    // in the KeyChain in place of the user's PIN.
                    if (isUnauthenticatedKeyChainBug && !isPasswordBug) {
                        assistant.restoreStarted = true;
                    }

                    testedForKeyChainBug = true;

                    // onPostExecute reads the slots as [0] tested, [1] password bug, [2]
                    // unauthenticated bug; e.g. a failing unauthenticated test with a passing
                    // password test gives {true, false, true}.
                    return new boolean[] { testedForKeyChainBug, isPasswordBug, isUnauthenticatedKeyChainBug };
                }
                return new boolean[] {testedForKeyChainBug, isKeyChainBug, false};

            default:
                // Both start as null so that a caught exception returns null, which onPostExecute
                // treats as failed generation.
                KeyPairGenerator2 pkGen = null;
                KeyPair2 keyPair = null;
                try {
                    // params[0] must be an Integer bit count; both callers pass the parsed key
                    // length resource.
                    int bits = (Integer) params[0];
                    SecureRandom random = new SecureRandom();
                    RandomGenerator rand = new RandomGenerator(random);
                    // deq is a probable prime of half the key size, e.g. 1024 bits for a 2048-bit
                    // key; with certainty 80, BigInteger's chance of returning a composite is
                    // below 2^-80.
                    int compsize = bits / 2;
                    BigInteger deq = new BigInteger(compsize, 80, rand);
                    pkGen = new KeyPairGenerator2(bits, deq, rand);
                    keyPair = pkGen.generate();
                } catch (SecCommunicationException e) {
                    AppUtils.logDebug("RestoreAssistant", "SecExceptionCommunication createKeyPair");
                } catch (SecKeyException e) {
                    AppUtils.logDebug("RestoreAssistant", "SecExceptionKey createKeyPair");
                }
                return keyPair;
        }
    }

    /**
     * Runs on the UI thread with whatever doInBackground returned; the casts below rely on mode
     * matching that value.
     */
    @Override
    public final void onPostExecute(Object result) {
        String errorTitle;
        String errorMessage;
        switch (mode) {
            case 0:


                // Slots 0 and 1 are read before the abandoned check, but nothing is acted on once
                // the wizard is abandoned.
                boolean[] results = (boolean[]) result;
                boolean testedForKeyChainBug = results[0];
                boolean isPasswordBug = results[1];

                if (!assistant.abandoned) {
                    boolean isUnauthenticatedKeyChainBug = results[2];

                    HandlerHolder action;
                    // Branches are tried in order; with biometrics available, the test run and
                    // both bugs present, the wizard drops biometrics, warns the user and reopens
                    // at step 4.
                    if (assistant.restoreActivity.biometricsAvailable && testedForKeyChainBug && isPasswordBug && isUnauthenticatedKeyChainBug ) {

                        AppUtils.logDebug("RestoreAssistant", "KeyChain has bugs, using PIN as Fallback.");

                        errorTitle = assistant.restoreActivity.getString(StringResources.biometrics_error_fallback_title);
                        errorMessage = assistant.restoreActivity.getString(StringResources.biometrics_error_fallback_msg);

                        AppUtils.showErrorDialog(errorTitle, errorMessage);

                        // show steps
                        assistant.restoreActivity.biometricsAvailable = false;
                        // biometricsAvailable is already false here, so a later run of this method
                        // for the same activity takes the final non-biometric branch.
                        assistant.restoreActivity.initWizardViews();
                        assistant.restoreActivity.showStep(4);

                    } else if (assistant.restoreActivity.biometricsAvailable && testedForKeyChainBug && isPasswordBug && isUnauthenticatedKeyChainBug) {

                        AppUtils.logDebug("RestoreAssistant", "KeyChain has bugs, allowing User to send email to support.");

                        // Both wizard activities are reached through static instance fields and
                        // are null-checked before finishing.
                        Activity chooseSecurity = PasswordInputActivity.instance;
                        if (chooseSecurity != null) {
                            chooseSecurity.finish();
                        }
                        Activity mainAcct = RestoreActivity.instance;
                        if (mainAcct != null) {
                            mainAcct.finish();
                        }

                        // Builds a plain-text report: package, version name and code when the
                        // lookup succeeds, then OS release and build, device fields and an action
                        // line.
                        errorMessage = "";
                        try {
                            PackageInfo pInfo = AppUtils.getAppContext().getPackageManager().getPackageInfo(AppUtils.getAppContext().getPackageName(), 0);
                            errorMessage = errorMessage + "App Version (" + pInfo.packageName + "): " + pInfo.versionName + " (" + pInfo.versionCode + ")" + "\n";
                        } catch (PackageManager.NameNotFoundException e) {
                            // the report is sent without version info
                        }
                        errorMessage = errorMessage + "Android: " + Build.VERSION.RELEASE + " (" + Build.VERSION.INCREMENTAL + "/" + Build.VERSION.CODENAME + "/SDK " + Build.VERSION.SDK_INT + "/" + Build.ID + ")" + "\n";
                        errorMessage = errorMessage + "Device: " + Build.MANUFACTURER + " " + Build.MODEL + " " + Build.PRODUCT + " (" + Build.BRAND + ")" + "\n" + "Action: Restore" + "\n\n";


                        action = new HandlerHolder(this, errorMessage, 14);

                        AppUtils.showAlertDialog(
                                AppUtils.getAppContext().getString(StringResources.secsignid_private_key_error_saving_alert_title),
                                AppUtils.getAppContext().getString(StringResources.huawei_fix_failed_message),
                                AppUtils.getAppContext().getString(StringResources.secsignid_private_key_error_saving_alert_email_send_email),
                                AppUtils.getAppContext().getString(StringResources.button_notnow),
                                action,
                                null);

                    } else if (assistant.restoreActivity.biometricsAvailable && !testedForKeyChainBug) {

                        AppUtils.logDebug(
                                "RestoreAssistant",
                                "Saving Key in KeyChain");
                        // Reached when biometrics are available but doInBackground returned the
                        // untested defaults; startRegistration gets true here and false in the
                        // next branch, as the two log lines show.
                        assistant.startRegistration(true);

                    } else if (assistant.restoreActivity.biometricsAvailable && !isUnauthenticatedKeyChainBug) {

                        AppUtils.logDebug(
                                "RestoreAssistant",
                                "Saving Key in unauthenticated KeyChain");
                        // The test ran and the unauthenticated KeyChain works, so registration
                        // starts with false.
                        assistant.startRegistration(false);

                    } else if (assistant.restoreActivity.biometricsAvailable && !isPasswordBug) {

                        AppUtils.logDebug(
                                "RestoreAssistant",
                                "SafeKey with PIN in KeyChain");

                        // Reached when the unauthenticated KeyChain failed but password encryption
                        // worked, the case in which doInBackground set restoreStarted, so the new
                        // key is protected by a random token kept in the KeyChain.
                        int bits = Integer.parseInt(assistant.activity.getString(StringResources.secsignid_prop_rsakey_length));
                        RestoreTask task = new RestoreTask(assistant, 1);
                        task.execute(new Integer[]{bits});

                    } else {

                        AppUtils.logDebug(
                                "RestoreAssistant",
                                "SafeKey with manually entered PIN");

                        // Reached when biometrics are off; this task does not set restoreStarted
                        // on this path, so the key is encrypted with the deviceToken the user
                        // entered.
                        int bits = Integer.parseInt(assistant.activity.getString(StringResources.secsignid_prop_rsakey_length));
                        RestoreTask task = new RestoreTask(assistant, 1);
                        task.execute(new Integer[]{bits});
                    }
                }

                break;
            default:
                // Null means generation failed or threw in doInBackground, and only the log line
                // in the else runs.
                KeyPair2 keyPair = (KeyPair2) result;
                if (keyPair != null) {
                    // The random int is stored on the assistant and becomes the draft's keyId
                    // further down.
                    assistant.randomSeed = new Random().nextInt();
                    assistant.keyPairHolder = keyPair;
                    ((ImageView) assistant.restoreActivity.findViewById(ViewIds.restoration_id_progress_image1))
                            .setImageResource(DrawableIds.step_mark_done);
                    // Marks step one as done with its spinner hidden, then hides step two's image
                    // and shows its spinner.
                    assistant.restoreActivity.findViewById(ViewIds.restoration_id_progress_image1).setVisibility(View.VISIBLE);
                    assistant.restoreActivity.findViewById(ViewIds.progressBar1).setVisibility(View.INVISIBLE);
                    assistant.restoreActivity.findViewById(ViewIds.restoration_id_progress_image2).setVisibility(View.INVISIBLE);
                    assistant.restoreActivity.findViewById(ViewIds.progressBar2).setVisibility(View.VISIBLE);


                    /********** New Account for Mobile Device Authentication **********/
                    assistant.accountDraft = new MobileAuthAccount();
                    // The account id comes from ServerAccountStore's next id and the device id
                    // from its installation id; cachedServer shares the assistant's server state
                    // object.
                    assistant.accountDraft.accountId = ServerAccountStore.getInstance().nextAccountId();
                    assistant.accountDraft.cachedServer = assistant.serverState;

                    String defaultDesc = assistant.activity.getString(StringResources.create_wizard_account_description);
                    assistant.accountDraft.accountDescription = defaultDesc;
                    assistant.accountDraft.deviceId = ServerAccountStore.getInstance().getInstallationId();
                    assistant.accountDraft.enabled = true;
                    assistant.accountDraft.keyEncryptionFormat = 3;
                    assistant.accountDraft.keyId = assistant.randomSeed;

                    // key length from the resources
                    String strKeyLength = assistant.activity.getString(StringResources.secsignid_prop_rsakey_length);
                    // Parsed from the same resource that set the generation bit count, so
                    // keyLength matches the key just made.
                    assistant.accountDraft.keyLength = Integer.parseInt(strKeyLength);

                    assistant.accountDraft.userId = assistant.userId;

                    if (assistant.codeVerified) {

                        // e.g. a six-character deviceToken gives pinLength 6; the KeyChain path
                        // below resets it to 0.
                        assistant.accountDraft.pinLength = assistant.deviceToken.length();
                    }

                    if (assistant.restoreStarted) {

                        AppUtils.logDebug("RegisterNewIdentityAssistant", "Saving encrypted PIN for SafeKey");
                        // generate random chars and save them as device token in the KeyChain
                        assistant.deviceToken = KeyChainUtil.randomString();
                        // Saved under the draft's private key name before encryptPrivateKey reads
                        // deviceToken, so the stored token and the encryption secret are the same
                        // string.
                        KeyChainUtil.savePassword(assistant.accountDraft.getPrivateKeyName(), assistant.deviceToken);
                        assistant.accountDraft.pinLength = 0;
                    }

                    // The key is a SafeKey here; only its PIN lies in the key store, and only when
                    // the KeyChain token path was used.
                    assistant.accountDraft.savedInKeyStore = false;
                    assistant.accountDraft.pinEncryptedByKeyStore = assistant.restoreStarted;
                    // The public key is encoded as an ASN sequence of modulus then exponent and
                    // kept as bytes for the registration call.
                    PublicKey2 pk = assistant.keyPairHolder.publicKey;
                    final BigInteger modulus = pk.modulus;
                    AsnSequence sPK = new AsnSequence(true);
                    sPK.addElement(new AsnInteger(modulus));
                    sPK.addElement(new AsnInteger(pk.exponent));
                    final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    try {
                        sPK.writeTo(baos);
                    } catch (IOException e) {
                        // ByteArrayOutputStream writes do not fail with IOException, so this is
                        // rethrown unchecked instead of being reported.
                        throw new IllegalStateException("IOException on a BAOS in ASNObject: " + e);
                    }
                    final byte[] encoded_pk = baos.toByteArray();
                    byte[] gcm = null;
                    String currentGCMRegistrationToken = InternalStorage.getInstance().registrationId;
                    // Without a push registration id, gcm stays null and is passed as null;
                    // getBytes uses the default charset, UTF-8 on Android.
                    if (currentGCMRegistrationToken != null) {
                        gcm = currentGCMRegistrationToken.getBytes();
                    }
                    // Checked again before any api task is created or request sent.
                    if (!assistant.abandoned) {
                        // The api task created from the draft keeps the private key in memory,
                        // while the draft encrypts the same key with deviceToken and reports
                        // success as a boolean.
                        assistant.api = assistant.createTaskFromIdentity(assistant.accountDraft);
                        PrivateKey2 privateKey = keyPair.privateKey;
                        assistant.api.privateKey = privateKey;
                        boolean saved = assistant.accountDraft.encryptPrivateKey(privateKey, assistant.deviceToken);
                        // On failure the user is offered a report e-mail and the wizard is
                        // finished; registerIdentityExtended runs only when saving succeeded.
                        if (!saved) {
                            AppUtils.logWarning("RegisterNewIdentityAssistant", "An error happend while saving the key.");


                            // This report uses a "Version: " prefix without the package name,
                            // unlike the one built for the KeyChain alert.
                            String errorDetailTag = "Version: ";
                            errorMessage = "";
                            try {
                                PackageInfo pInfo = assistant.activity.getPackageManager().getPackageInfo(assistant.activity.getPackageName(), 0);
                                errorMessage = errorMessage + errorDetailTag + pInfo.versionName + " (" + pInfo.versionCode + ")" + "\n";
                            } catch (PackageManager.NameNotFoundException e) {
                                // the report is sent without version info
                            }
                            errorMessage = errorMessage + "Android: " + Build.VERSION.RELEASE + " (" + Build.VERSION.INCREMENTAL + "/" + Build.VERSION.CODENAME + "/SDK " + Build.VERSION.SDK_INT + "/" + Build.ID + ")" + "\n";
                            errorMessage = errorMessage + "Device: " + Build.MANUFACTURER + " " + Build.MODEL + " " + Build.PRODUCT + " (" + Build.BRAND + ")" + "\n" + "Action: Restore" + "\n\n";


                            ErrorEmailRunnable action = new ErrorEmailRunnable(assistant, errorMessage, 2);

                            AppUtils.showAlertDialog(
                                    assistant.activity.getString(StringResources.secsignid_private_key_error_saving_alert_title),
                                    assistant.activity.getString(StringResources.secsignid_private_key_error_saving_alert_msg),
                                    assistant.activity.getString(StringResources.secsignid_private_key_error_saving_alert_email_send_email),
                                    assistant.activity.getString(StringResources.button_notnow),
                                    action,
                                    null);
                            // finish wizard
                            assistant.restoreActivity.finish();
                        } else {
                            // The final argument is Boolean.TRUE only when a preset e-mail exists
                            // and null otherwise, and it is passed alongside that e-mail.
                            assistant.api.registerIdentityExtended(
                                    assistant.accountDraft,
                                    encoded_pk,
                                    gcm,
                                    assistant.restoreCode,
                                    assistant.ldapUser,
                                    assistant.accountDraft.deviceName,
                                    assistant.restoreActivity.presetEmail,
                                    assistant.restoreActivity.presetEmail != null ? Boolean.TRUE : null);
                        }

                    }
                    /********** Ende: New Account for Mobile Device Authentication **********/
                } else {
                    AppUtils.logDebug("RestoreAssistant", "Key generation failed");

                }

                break;
        }
    }

}
