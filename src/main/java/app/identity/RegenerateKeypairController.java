/*
 * Drives the last step of replacing an identity's key pair. sendRegeneratedPublicKey updates the
 * progress views and picks the public key to send: either the KeyChain bytes or an ASN.1 sequence
 * of the generated RSA modulus and exponent. It signs that key and sends it in a
 * UserDataUpdateMsg. Server replies arrive through onTaskNotified, onAbort, handleError and
 * handleResultCode; code 1 in onAbort stores the new key on the identity and saves all accounts,
 * while other codes close the flow's screens. The public fields are shared by all these methods,
 * and finished blocks any later send.
 */
package app.identity;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.EnumNames;

import com.welroren.secsignid.ui.EditAccountActivity;
import com.welroren.secsignid.ui.MainActivity;
import com.welroren.secsignid.ui.PasswordInputActivity;
import com.welroren.secsignid.ui.RegenerateKeypairActivity;

import app.asn.AsnInteger;
import app.asn.AsnSequence;
import app.accounts.InternalStorage;
import app.codes.ErrorCodes;
import app.errors.KeyChainUtil;
import app.exceptions.SecCommunicationException;
import app.log.AppUtils;
import app.net.SignIdApi;
import app.protocol.UserDataUpdateMsg;
import app.resources.StringResources;
import app.resources.ViewIds;
import app.server.KeyPair2;
import app.server.PrivateKey2;
import app.server.PublicKey2;
import app.store.ServerAccountStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;

public final class RegenerateKeypairController extends IdentityAccessController {

	/**
	 * Static handle to a controller instance; it is not assigned within this class.
	 */
	public static RegenerateKeypairController instance;

	/**
	 * Sent as the message version and, after success, copied into identity.keyId.
	 */
	public int accountType;
	/**
	 * Used only on the SafeKey path: its public half is encoded for the server and its private
	 * half is encrypted into the identity in onAbort.
	 */
	public KeyPair2 keyPair;
	/**
	 * Used whenever enteredPin is null or empty; otherwise enteredPin wins, for encryption,
	 * pinLength and the KeyChain password alike.
	 */
	public String pin;
	public String enteredPin;
	/**
	 * Once true, sendRegeneratedPublicKey builds nothing and sends nothing; set on a signing
	 * failure, an invalid password and in handleResultCode.
	 */
	public boolean finished;
	/**
	 * Sent unchanged on the KeyChain path.
	 */
	public byte[] publicKeyBytes;
	/**
	 * These four flags, together with identity.savedInKeyStore, choose between the KeyChain and
	 * SafeKey paths; keyChainBug and passwordBug also decide pinLength in onAbort.
	 */
	public boolean keyChainBug;
	public boolean passwordBug;
	public boolean keyChainFailed;
	public boolean pinSavedInKeyChain;
	
	/**
	 * Sends the regenerated Public Key to the Server
	 */
	public final void sendRegeneratedPublicKey() {
        // The progress views belong to RegenerateKeypairActivity, so its static instance must be
        // non-null here.
        Activity activity = RegenerateKeypairActivity.instance;
        // Shows the second progress bar and hides the other two bars and the second status image.
        activity.findViewById(ViewIds.regenerate_kp_progress_image1).setVisibility(View.VISIBLE);
        activity.findViewById(ViewIds.regenerate_kp_progress_image2).setVisibility(View.INVISIBLE);
        activity.findViewById(ViewIds.regenerate_kp_progress_image3).setVisibility(View.VISIBLE);
        activity.findViewById(ViewIds.regenerate_kp_progressBar1).setVisibility(View.INVISIBLE);
        activity.findViewById(ViewIds.regenerate_kp_progressBar2).setVisibility(View.VISIBLE);
        activity.findViewById(ViewIds.regenerate_kp_progressBar3).setVisibility(View.INVISIBLE);
        byte[] publicKeyEncoded = null;
        PrivateKey2 privateKey2 = null;
        // Example: pinSavedInKeyChain false, savedInKeyStore true and all three bug flags false
        // selects the KeyChain path. savedInKeyStore false with keyChainFailed true also selects
        // it. Every other combination, including any case with pinSavedInKeyChain true, takes the
        // SafeKey path.
        if (!pinSavedInKeyChain &&
                ((identity.savedInKeyStore && !passwordBug && !keyChainBug && !keyChainFailed) ||
                (!identity.savedInKeyStore && keyChainFailed))) {
            /*
             * The key pair is held by the KeyChain, send its public key.
        	 */
            AppUtils.logError("RegeneratedKeyPairController", "Sending KeyChain public key to server.");
            publicKeyEncoded = this.publicKeyBytes;
        } else {
            /*
             * SafeKey, send the DER-encoded public key of the generated key pair.
             */
            AppUtils.logError("RegeneratedKeyPairController", "Sending SafeKey public key to server." + (pinSavedInKeyChain ? " PIN saved in KeyChain." : " PIN manually entered."));
            KeyPair2 kp = this.keyPair;
            privateKey2 = kp.privateKey;
            PublicKey2 pubkey = kp.publicKey;
            BigInteger modulus = pubkey.modulus;
            BigInteger exponent = pubkey.exponent;
            // A sequence of two INTEGERs, modulus then public exponent; RegisterIdentityTask
            // encodes the registration key the same way.
            AsnSequence seq = new AsnSequence(true);
            seq.addElement(new AsnInteger(modulus));
            seq.addElement(new AsnInteger(exponent));
            ByteArrayOutputStream baostream = new ByteArrayOutputStream();
            try {
                seq.writeTo(baostream);
            } catch (IOException e) {
                // The stream is in memory, so an IOException is treated as impossible and rethrown
                // unchecked.
                throw new IllegalStateException(EnumNames.withMessage(e, new StringBuilder("IOException on a BAOS in ASNObject: ")));
            }
            publicKeyEncoded = baostream.toByteArray();
        }
        AppUtils.logError("RegenerateKeypairController", "Sending public key to server with length " + (publicKeyEncoded != null ? publicKeyEncoded.length : "null"));
        // A stored registration ID is sent as bytes in userIDBytes; when it is null that field is
        // left unset.
        String registrationId = InternalStorage.getInstance().registrationId;
        byte[] registrationIdBytes = null;
        if (registrationId != null) {
            registrationIdBytes = registrationId.getBytes();
        }
        if(!finished)
        {
        	// A new api task is created for each send; the callbacks below read it back by
        	// comparing EnumNames.taskValue(api.currentTask) with 5.
        	api = createTask();
        	api.currentTask = 4;
        	api.phase = 2;
			byte[] tmpSigningKey = null;
			try {
				// privateKey2 is null only on the KeyChain path, so that path signs with the key
				// under the alternate name. The other path signs with the generated private key.
				// If signing throws, nothing is sent and the screen closes.
				tmpSigningKey = privateKey2 == null
						? KeyChainUtil.signWithKey(identity.getAlternatePrivateKeyName(), publicKeyEncoded)
						: KeyChainUtil.rsaDecryptCrt(publicKeyEncoded, privateKey2);
			} catch (SecCommunicationException e) {
				AppUtils.logError("BelvoLixIDApi", "registerIdentity : SecExceptionCommunication");
				finished = true;
				activity.finish();
				return;
			}

			// flags, enabled, nickName and alias are cleared here and reassigned below. Their
			// final values are the OS release, the device name, flag 1 and the secure-hardware
			// result.
			UserDataUpdateMsg signMessage = new UserDataUpdateMsg(22, identity.userId, identity.keyId, identity.deviceIndex);
			signMessage.flags = 1L;
			signMessage.enabled = false;
			signMessage.nickName = null;
			signMessage.alias = null;
			signMessage.publicKey = publicKeyEncoded;
			signMessage.signingKey = tmpSigningKey;
			signMessage.version = accountType;

			if(registrationIdBytes != null) {
				signMessage.userIDBytes = registrationIdBytes;
			}

			signMessage.alias = Build.VERSION.RELEASE;
			signMessage.nickName = SignIdApi.getDeviceName();
			// enabled is true only for a KeyChain-path key (no private key object) on a key-store
			// identity whose alternate key reports secure hardware.
			if (identity.savedInKeyStore && privateKey2 == null && KeyChainUtil.isKeyInSecureHardware(identity.getAlternatePrivateKeyName())) {
				signMessage.enabled = true;
			} else {
				signMessage.enabled = false;
			}

			signMessage.flags = 1L;
			// The reply comes back through the callbacks below; onAbort with code 1 is the path
			// that stores the key.
			api.sendMessage(signMessage);
        }
	}
	
	/**
	 * Handles task notifications, the key exchange task is handled here
	 */
	@Override
	public final void onTaskNotified(SignIdApi api, int taskId, int subTaskId) {
		// For task value 5, an invalid-password notification (taskId matching 7) while
		// keyChainFailed is set closes both screens, blocks further sends and shows a dialog.
		// Every other notification goes to onPasswordInputResult; other tasks go to the
		// superclass.
		if(EnumNames.taskValue(api.currentTask) == 5)
			{
				if(keyChainFailed && ErrorCodes.matches(taskId, 7))
				{
					Activity activity = PasswordInputActivity.instance;
					if(activity != null)
						activity.finish();
					finished = true;
					Activity currentActivity = RegenerateKeypairActivity.instance;
					if(currentActivity != null)
						currentActivity.finish();
					AppUtils.showErrorDialog(AppUtils.getAppContext().getString(StringResources.title_activity_regenerate_keypair), AppUtils.getAppContext().getString(StringResources.invalid_password_try_again));
					return;
				}
				else
					onPasswordInputResult(taskId, subTaskId);
			}
			else
				super.onTaskNotified(api, taskId, subTaskId);
	}

	/**
	 * Handles the result code received from Server
	 */
	@Override
	public final void onAbort(int errorCode) {
		// Code 1 is the only result that commits the new key; every other code goes to
		// handleResultCode.
		if(errorCode == 1)
		{
	        // PasswordInputActivity.instance must be non-null here.
	        PasswordInputActivity.instance.finish();
            onPasswordInputResult(errorCode, 0);
            
            // Same condition as in sendRegeneratedPublicKey; true means the new key lives in the KeyChain.
            boolean hasBugs = pinSavedInKeyChain == false && ((identity.savedInKeyStore && !passwordBug && !keyChainBug && !keyChainFailed) || (!identity.savedInKeyStore && keyChainFailed));
            // On the KeyChain path the new key already sits in the KeyChain. The stored private
            // key is deleted and useSecondPrivateKeyName is flipped, switching which key name the
            // identity uses.
            if(hasBugs)
            {
            	// KeyChain key
            	AppUtils.logError("RegeneratedKeyPairController", "Saving KeyChain key and identity.");

            	identity.deletePrivateKey();
                identity.deletePrivateKey();
                identity.useSecondPrivateKeyName = !identity.useSecondPrivateKeyName;
                identity.pinEncryptedByKeyStore = false;
                identity.savedInKeyStore = true;

                // Records the storage kind: 1 here, 4 on the SafeKey path.
                identity.keyEncryptionFormat = 1;
            }
            else
            {
            	// SafeKey
            	AppUtils.logError("RegeneratedKeyPairController", "Saving SafeKey key and identity. " + (pinSavedInKeyChain ? " PIN is saved in KeyChain." : "PIN is manually entered."));
            	identity.deletePrivateKey();
            	// Example: enteredPin "" and pin "1234" encrypts the key with "1234".
            	identity.encryptPrivateKey(this.keyPair.privateKey, enteredPin != null && !enteredPin.equals("") ? enteredPin : pin);
                identity.savedInKeyStore = false;

                identity.keyEncryptionFormat = 4;
            	// With keyChainBug, pinLength becomes the chosen PIN's length (4 for "1234"); with
            	// passwordBug it becomes 0; with neither it stays unchanged.
            	if(keyChainBug)
            		identity.pinLength = (enteredPin != null && !enteredPin.equals("") ? enteredPin : pin).length();
            	else if(passwordBug)
            		identity.pinLength = 0;
                identity.pinEncryptedByKeyStore = pinSavedInKeyChain;
                // The PIN is saved under the identity's private key name, using the same
                // enteredPin-or-pin choice as the encryption.
                if(pinSavedInKeyChain)
                {
		            String name = identity.getPrivateKeyName();
		            KeyChainUtil.savePassword(name, enteredPin != null && !enteredPin.equals("") ? enteredPin : pin);
                }
            }
            
            // Both paths then set keyId from accountType, a fixed 2048 key length and the current
            // installation ID before every account is saved.
            identity.keyId = accountType;
            identity.keyLength = 2048;
            identity.deviceId = ServerAccountStore.getInstance().getInstallationId();
            
        	// Save the changes to the identity
        	ServerAccountStore.getInstance().saveAll();
            RegenerateKeypairActivity.instance.finish();
            // The toast goes to the edit screen when one is open, otherwise to the main activity.
            Activity activity = EditAccountActivity.current == null ? MainActivity.activeInstance : EditAccountActivity.current;
            Toast.makeText(activity, StringResources.regenerate_kp_keypair_changed, Toast.LENGTH_SHORT).show();
            
            return;
		}
		
		// Any other code is handled as an error
		handleResultCode(errorCode, true);
	}

	@Override
	public final void handleError(SignIdApi api, int taskId) {
        // The superclass handles the error first; for task value 5 the regenerate screen is then
        // closed too.
        super.handleError(api, taskId);
		if(EnumNames.taskValue(api.currentTask) == 5)
		{
            Activity activity = RegenerateKeypairActivity.instance;
            if(activity != null)
                activity.finish();
		}
    }

	@Override
    public final void handleResultCode(int responseCode, boolean networkError) {
        // The superclass always receives false for networkError, whatever the caller passed.
        super.handleResultCode(responseCode, false);

		// Codes 14, 12 and 17 also show a dialog; every code then runs the cleanup below.
		if(responseCode == 14) {
			AppUtils.showErrorDialog(MainActivity.activeInstance.getString(StringResources._device_no_longer_belongs_to_id_title), MainActivity.activeInstance.getString(StringResources._device_no_longer_belongs_to_id_and_disabled));
		} else if(responseCode == 12 || responseCode == 17) {
			AppUtils.showErrorDialog(MainActivity.activeInstance.getString(StringResources.the_secsignid_has_been_irrevocably_locked_), MainActivity.activeInstance.getString(StringResources.the_server_has_suspended_this_id_due_to_the_excessive_number_of_failed_key_exchange_attempts_));
		}

		// The identity is saved only in a disabled state. Every screen of the flow is then closed and
		// finished is set so sendRegeneratedPublicKey stops sending.
		if(identity.isDisabledState())
			ServerAccountStore.getInstance().saveAll();
    	Activity activity = PasswordInputActivity.instance;
    	if(activity != null)
    		activity.finish();
    	finished = true;
    	Activity currentActivity = RegenerateKeypairActivity.instance;
    	if(currentActivity != null)
    		currentActivity.finish();
    	// The edit account screen is closed as well, ending the whole flow.
    	currentActivity = EditAccountActivity.current;
    	if(currentActivity != null)
    		currentActivity.finish();
    }
}
