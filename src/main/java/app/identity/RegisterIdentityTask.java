/*
 * Runs the background work of creating a new identity as two actions of one AsyncTask. In
 * biometrics mode, action 0 tests whether the unauthenticated KeyChain and password encryption
 * work. Back on the UI thread it picks one outcome: KeyChain creation through owner.startCreation,
 * a support-email dialog, a fallback to a PIN, or action 1. Action 1 generates an RSA key pair of
 * the requested bit length. Its onPostExecute builds the MobileAuthAccount, encrypts the private
 * key with owner.deviceId and registers the identity with the ASN.1-encoded public key. Both
 * actions read and write the owner's fields and check owner.cancelled before their follow-up work.
 */
package app.identity;

import app.server.KeyPair2;
import app.server.KeyPairGenerator2;
import app.server.PublicKey2;
import app.server.RandomGenerator;
import app.asn.AsnInteger;
import app.asn.AsnSequence;
import app.accounts.InternalStorage;
import app.account.MobileAuthAccount;
import app.errors.KeyChainUtil;
import app.exceptions.SecCommunicationException;
import app.exceptions.SecKeyException;
import app.log.AppUtils;
import app.resources.DrawableIds;
import app.resources.StringResources;
import app.resources.ViewIds;
import app.store.ServerAccountStore;
import app.ui.handlers.SupportEmailRunnable;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.EnumNames;

import com.welroren.secsignid.ui.CreateBelvoLixIdActivity;
import com.welroren.secsignid.ui.PasswordInputActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Random;

public final class RegisterIdentityTask extends AsyncTask {

	/**
	 * 0 selects the KeyChain tests with Void[] params; any other value selects key generation with
	 * an Integer[] holding the key length.
	 */
	public final int action;
	public final RegisterNewIdentityAssistant owner;
	
	public RegisterIdentityTask(RegisterNewIdentityAssistant owner, int action) {
		this.action = action;
		this.owner = owner;
	}
	
	@Override
	public final Object doInBackground(Object[] params) {
	    switch(action) {
			case 0: {
				final Void[] args = (Void[]) params;
				final RegisterNewIdentityAssistant owner = this.owner;
				boolean biometricsMode = owner.activity.biometricsMode;
				boolean keyChainBug = false, passwordBug = false;
				if (biometricsMode) {
					// The password test runs only when the unauthenticated KeyChain test passes,
					// so passwordBug stays false whenever keyChainBug is true. Outside biometrics
					// mode both flags stay false.
					keyChainBug = !KeyChainUtil.testUnauthenticatedKeyChain();
					if(!keyChainBug)
						passwordBug = !KeyChainUtil.testPasswordEncryption();

					AppUtils.logError("RegisterNewIdentityAssistant", "Is KeyChain Bug on this device? deactivated Is Unauthenticated KeyChain Bug on this device? " + keyChainBug + " Is Password Bug on this device? " + passwordBug);
					// inProgress is set only when both tests pass; action 1 reads it to decide
					// whether a random PIN goes into the KeyChain.
					if(!keyChainBug && !passwordBug)
						owner.inProgress = true;
				}
				// The order {biometricsMode, passwordBug, keyChainBug} must match the unpacking in
				// onPostExecute.
				return new boolean[] {biometricsMode, passwordBug, keyChainBug};
			}
	        default: {
				final Integer[] args = (Integer[]) params;
				try {
					RandomGenerator random = new RandomGenerator(new SecureRandom());
					int length = args[0].intValue();
					// Half the key length: 2048 gives a 1024-bit probable prime. With certainty
					// 80, BigInteger allows an error probability of at most 2^-80.
					int a = length / 2;
					BigInteger p_bigint = new BigInteger(a, 80, random);
					// Generation exceptions are logged and produce null, which onPostExecute logs
					// as a failed key generation.
					KeyPairGenerator2 kpGen = new KeyPairGenerator2(args[0], p_bigint, random);
					return kpGen.generate();
				} catch (SecCommunicationException e) {
					AppUtils.logError("RegisterNewIdentityAssistant", "SecExceptionCommunication createKeyPair");
				} catch (SecKeyException e) {
					AppUtils.logError("RegisterNewIdentityAssistant", "SecExceptionKey createKeyPair");
				}

				return null;
			}
	    }
	}
	
	@Override
	public final void onPostExecute(Object result) {
		final RegisterNewIdentityAssistant owner = this.owner;
	    switch(action) {
			case 0: {
				final boolean[] array = (boolean[]) result;
				boolean biometricsMode = array[0];
				boolean passwordBug = array[1];
				boolean keyChainBug = array[2];
				// When the owner was cancelled, the test results are dropped.
				if(owner.cancelled == false)
				{
					CreateBelvoLixIdActivity activity = owner.activity;
					// When the unauthenticated KeyChain test failed, biometrics mode is switched
					// off and the screen is rebuilt, so creation goes on with a PIN.
					if(activity.biometricsMode && biometricsMode && !passwordBug && keyChainBug)
					{
						AppUtils.logError("RegisterNewIdentityAssistant", "KeyChain has bugs, using PIN as Fallback.");
						AppUtils.showErrorDialog(activity.getString(StringResources.biometrics_error_fallback_title), activity.getString(StringResources.biometrics_error_fallback_msg));
						activity.biometricsMode = false;
						activity.setupViews();
						activity.checkUserShortName();
					}
					else if(activity.biometricsMode && biometricsMode && passwordBug && keyChainBug)
					{
						AppUtils.logError("RegisterNewIdentityAssistant", "KeyChain has bugs, allowing User to send email to support.");
						Activity currentActivity = PasswordInputActivity.instance;
						if(currentActivity != null)
							currentActivity.finish();
						currentActivity = CreateBelvoLixIdActivity.instance;
						if(currentActivity != null)
							currentActivity.finish();

						String debugInfo = "";
						try {
							PackageInfo manager = AppUtils.getAppContext().getPackageManager().getPackageInfo(AppUtils.getAppContext().getPackageName(), 0);
							// If the package lookup fails, debugInfo stays empty and only the OS,
							// device and action lines are added.
							debugInfo = (new StringBuilder("App Version (")).append(manager.packageName).append("): ").append(manager.versionName).append(" (").append(manager.versionCode).append(")\n").toString();
						} catch(PackageManager.NameNotFoundException e) {
						}
						debugInfo += (new StringBuilder("Android: ")).append(Build.VERSION.RELEASE).append(" (").append(Build.VERSION.INCREMENTAL).append("/").append(Build.VERSION.CODENAME).append("/SDK ").append(Build.VERSION.SDK_INT).append("/").append(Build.ID).append(")\n").toString();
						debugInfo+= (new StringBuilder("Device: ")).append(Build.MANUFACTURER).append(" ").append(Build.MODEL).append(" ").append(Build.PRODUCT).append(" (").append(Build.BRAND).append(")\n").toString();
						debugInfo+= "Action: RegisterNewIdentity\n\n";

						SupportEmailRunnable action = new SupportEmailRunnable(3, debugInfo);
						AppUtils.showAlertDialog(AppUtils.getAppContext().getString(StringResources.secsignid_private_key_error_saving_alert_title), AppUtils.getAppContext().getString(StringResources.huawei_fix_failed_message), AppUtils.getAppContext().getString(StringResources.secsignid_private_key_error_saving_alert_email_send_email), AppUtils.getAppContext().getString(StringResources.button_notnow), action, null);
					}
					else if(activity.biometricsMode && !biometricsMode)
					{
						AppUtils.logError("RegisterNewIdentityAssistant", "Saving Key in KeyChain");
						owner.startCreation(true);
					}
					else if(activity.biometricsMode && !keyChainBug)
					{
						AppUtils.logError("RegisterNewIdentityAssistant", "Saving Key in unauthenticated KeyChain");
						owner.startCreation(false);
					}
					else
					{
						// Both inner branches start the same action 1 key generation with the
						// configured RSA length; they differ only in the log line.
						final Context context = owner.wizardActivity;
						if(activity.biometricsMode && !passwordBug)
						{
							AppUtils.logError("RegisterNewIdentityAssistant", "SafeKey with PIN in KeyChain");
							final int length = Integer.parseInt(context.getString(StringResources.secsignid_prop_rsakey_length));
							new RegisterIdentityTask(owner, 1).execute(new Integer[] {length});
						}
						else
						{
							AppUtils.logError("RegisterNewIdentityAssistant", "SafeKey with manually entered PIN");
							final int length = Integer.parseInt(context.getString(StringResources.secsignid_prop_rsakey_length));
							new RegisterIdentityTask(owner, 1).execute(new Integer[] {length});
						}
					}
				}
	    		break;
			}
	        default: {
				KeyPair2 kp = (KeyPair2) result;
				if (kp != null) {
					// A fresh random int that becomes the account's keyId.
					owner.randomSeed = new Random().nextInt();
					owner.serverSettings = kp;
					((ImageView) owner.activity.findViewById(ViewIds.create_id_progress_image1)).setImageResource(DrawableIds.green_ok_mark);
					owner.activity.findViewById(ViewIds.create_id_progress_image1).setVisibility(View.VISIBLE);
					owner.activity.findViewById(ViewIds.progressBar1).setVisibility(View.INVISIBLE);
					owner.activity.findViewById(ViewIds.create_id_progress_image2).setVisibility(View.INVISIBLE);
					owner.activity.findViewById(ViewIds.progressBar2).setVisibility(View.VISIBLE);
					owner.accountRequest = new MobileAuthAccount();
					owner.accountRequest.accountId = ServerAccountStore.getInstance().nextAccountId();
					owner.accountRequest.cachedServer = owner.serverState;
					owner.accountRequest.accountDescription = owner.wizardActivity.getString(StringResources.create_wizard_account_description);
					owner.accountRequest.deviceId = ServerAccountStore.getInstance().getInstallationId();
					owner.accountRequest.enabled = true;
					// Format 4 with savedInKeyStore false marks a PIN-encrypted key, like the
					// SafeKey path in RegenerateKeypairController.
					owner.accountRequest.keyEncryptionFormat = 4;
					owner.accountRequest.keyId = owner.randomSeed;
					owner.accountRequest.keyLength = Integer.parseInt(owner.wizardActivity.getString(StringResources.secsignid_prop_rsakey_length));
					owner.accountRequest.userId = owner.userId;
					// owner.deviceId holds the PIN later used to encrypt the key, so pinLength
					// records its length.
					if(owner.pendingRequest)
						owner.accountRequest.pinLength = owner.deviceId.length();
					// A random string replaces the PIN and is stored in the KeyChain under the
					// account's private key name, with pinLength 0. It must happen before
					// encryptPrivateKey so the key is encrypted with the stored value.
					if(owner.inProgress)
						{
						AppUtils.logError("RegisterNewIdentityAssistant", "Saving encrypted PIN for SafeKey");
							owner.deviceId = KeyChainUtil.randomString();
	                        String name = owner.accountRequest.getPrivateKeyName();
	                        KeyChainUtil.savePassword(name, owner.deviceId);
	                        owner.accountRequest.pinLength = 0;
						}
                    owner.accountRequest.pinEncryptedByKeyStore = owner.inProgress;
                    owner.accountRequest.savedInKeyStore = false;
					PublicKey2 pubkey = owner.serverSettings.publicKey;
					BigInteger modulus = pubkey.modulus;
					// Same two-INTEGER encoding, modulus then exponent, as the key sent on
					// regeneration.
					AsnSequence seq = new AsnSequence(true);
					seq.addElement(new AsnInteger(modulus));
					seq.addElement(new AsnInteger(pubkey.exponent));
					ByteArrayOutputStream baostream = new ByteArrayOutputStream();

					try {
						seq.writeTo(baostream);
					} catch (IOException e) {
						throw new IllegalStateException(EnumNames.withMessage(e, new StringBuilder("IOException on a BAOS in ASNObject: ")));
					}
					
					byte[] publicKeyEncoded = baostream.toByteArray();
					String registrationId = InternalStorage.getInstance().registrationId;
					byte[] registrationIdBytes = null;
					if(registrationId != null) {
						registrationIdBytes = registrationId.getBytes();
					}
					
					// Cancellation is checked again here; the account object and progress views
					// above are set up even when cancelled.
					if(owner.cancelled == false)
					{
						owner.api = owner.createTaskFromIdentity(owner.accountRequest);
						owner.api.privateKey = owner.serverSettings.privateKey;
						CreateBelvoLixIdActivity activity = owner.activity;
						final Context context = owner.wizardActivity;
						// If encryption fails, a support-email dialog is shown and the activity
						// closes without registering.
						boolean success = owner.accountRequest.encryptPrivateKey(owner.api.privateKey, owner.deviceId);
						if(!success)
						{
	        	            AppUtils.logWarning("RegisterNewIdentityAssistant", "An error happend while saving the key.");
	        	            PackageInfo manager = null;
	        	            String debugInfo = "";
	        	            try {
	        	            	manager = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	        	            	debugInfo = "Version: " + manager.versionName + " (" + manager.versionCode + ")\n";
	        	            } catch(PackageManager.NameNotFoundException e) {
	        	            }
	        	            debugInfo += (new StringBuilder("Android: ")).append(Build.VERSION.RELEASE).append(" (").append(Build.VERSION.INCREMENTAL).append("/").append(Build.VERSION.CODENAME).append("/SDK ").append(Build.VERSION.SDK_INT).append("/").append(Build.ID).append(")\n").toString();
	        	            debugInfo+= (new StringBuilder("Device: ")).append(Build.MANUFACTURER).append(" ").append(Build.MODEL).append(" ").append(Build.PRODUCT).append(" (").append(Build.BRAND).append(")\n").toString();
	        	            debugInfo+= (new StringBuilder("Action: ")).append("Register").append("\n\n").toString();
	        	            SupportEmailRunnable action = new SupportEmailRunnable(4, debugInfo);
	        	            AppUtils.showAlertDialog(context.getString(StringResources.secsignid_private_key_error_saving_alert_title), context.getString(StringResources.secsignid_private_key_error_saving_alert_msg), context.getString(StringResources.secsignid_private_key_error_saving_alert_email_send_email), context.getString(StringResources.button_notnow), action, null);
	        	            activity.finish();
						}
						else
							owner.api.registerIdentity(owner.accountRequest, publicKeyEncoded, registrationIdBytes, owner.accountRequest.deviceName, activity.presetEmail, activity.presetEmail != null ? Boolean.TRUE : null);
					}
				} else {
					// A null key pair is only logged; the progress views stay as they were.
					AppUtils.logError("RegisterNewIdentityAssistant", "Key generation failed");
				}
				break;
			}
	    }
	}
}
