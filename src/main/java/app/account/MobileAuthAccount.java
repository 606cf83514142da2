/*
 * Holds one account's settings and locates, encrypts, saves, reloads and deletes its private key.
 * The JSON constructor fills the fields from stored account data. getServer looks up and caches
 * the matching IdentityServer, and from then on getHostAddress and getPort read from that cached
 * server instead of the account's own fields. The key lives under a name built from accountId, and
 * useSecondPrivateKeyName chooses between two names that differ by a trailing "x".
 * encryptPrivateKey saves through InternalStorage, then rereads the file and decrypts the key
 * again to confirm the round trip; loadPrivateKey picks its decryption routine from
 * keyEncryptionFormat.
 */
package app.account;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.EnumNames;

import app.accounts.InternalStorage;
import app.crypto.HmacDigest;
import app.codes.ErrorCodes;
import app.errors.KeyChainUtil;
import app.io.AesOutputStream;
import app.log.AppUtils;
import app.exceptions.SecKeyException;
import app.security.SecRandomException;
import app.server.AesEngine;
import app.server.HashBuilder;
import app.server.PBKDF2;
import app.server.PrivateKey2;
import app.server.RandomGenerator;
import app.store.ServerAccountStore;
import app.util.Hashes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public final class MobileAuthAccount implements Cloneable {
    public int version = 1;
    public String userId;
    public int accountId; // The ID of this account
    public String deviceId;
    public int keyLength;
    /**
     * Filled lazily by getServer; while it is non-null, it overrides hostAddress and portNumber in
     * getHostAddress and getPort.
     */
    public IdentityServer cachedServer;
    public int identityState;
    public int keyId;
    public String hostAddress;
    public int portNumber;
    public int pinLength;
    public boolean enabled; // Whether this account is enabled
    public int authenticationCount;
    public String accountDescription;
    public int keyEncryptionFormat;
    public String deviceName;
    /**
     * Read from "deviceindex" as a long and set to zero when that key is absent or null; the
     * no-argument constructor leaves it null.
     */
    public BigInteger deviceIndex;
    /**
     * When true, deletePrivateKey removes the key pair through KeyChainUtil and nothing else.
     */
    public boolean savedInKeyStore;
    /**
     * When true and savedInKeyStore is false, deletePrivateKey also removes the AndroidKeyStore
     * entry and the safekey.dat record for the key's alias.
     */
    public boolean pinEncryptedByKeyStore;
    /**
     * Selects the private key name that ends in "x"; see getPrivateKeyName.
     */
    public boolean useSecondPrivateKeyName;

    /**
     * Keys are read in order, and the first missing or mistyped required key (for example
     * "keyLength" or "hostaddress") throws JSONException, which is only logged. That field and
     * every later one keep their defaults: if "versionnumber" fails, version stays 1, and an early
     * failure leaves deviceIndex null rather than zero.
     */
    public MobileAuthAccount(JSONObject accountJSON) {
        try {
            version = accountJSON.getInt("versionnumber");
            accountId = accountJSON.getInt("accountID");
            enabled = accountJSON.getBoolean("enabled");

            if (!accountJSON.isNull("userID")) {
                userId = accountJSON.getString("userID");
            }

            if (!accountJSON.isNull("accountDescription")) {
                accountDescription = accountJSON.getString("accountDescription");
            }

            pinLength = accountJSON.getInt("numericPasscodeLength");
            keyLength = accountJSON.getInt("keyLength");
            keyId = accountJSON.getInt("keyID");
            // EnumNames turns the stored format name into its integer code; this key is required,
            // so its absence aborts the rest of the parse.
            keyEncryptionFormat = EnumNames.keyEncryptionFormatOf(accountJSON.getString("keyKeyEncryptionFormat"));

            if (!accountJSON.isNull("deviceID")) {
                deviceId = accountJSON.getString("deviceID");
            }

            if (!accountJSON.isNull("identityState")) {
                // When "identityState" is absent or null, identityState stays 0, which
                // isDisabledState and isKeyRecoverableState treat as unset.
                identityState = EnumNames.identityStateOf(accountJSON.getString("identityState"));
            }

            authenticationCount = accountJSON.getInt("authenticationCount");
            hostAddress = accountJSON.getString("hostaddress");
            portNumber = accountJSON.getInt("portnumber");

            if (!accountJSON.isNull("devicename"))
                deviceName = accountJSON.getString("devicename");

            if (!accountJSON.isNull("deviceindex")) {
                deviceIndex = BigInteger.valueOf(accountJSON.getLong("deviceindex"));
            } else {
                deviceIndex = BigInteger.valueOf(0);
            }

            if (!accountJSON.isNull("savedInKeyStore")) {
                savedInKeyStore = accountJSON.getBoolean("savedInKeyStore");
            } else {
                savedInKeyStore = false;
            }

            if (!accountJSON.isNull("pinEncryptedByKeyStore")) {
                pinEncryptedByKeyStore = accountJSON.getBoolean("pinEncryptedByKeyStore");
            } else {
                pinEncryptedByKeyStore = false;
            }

            if (!accountJSON.isNull("2ndPrivKeyName")) {
                useSecondPrivateKeyName = accountJSON.getBoolean("2ndPrivKeyName");
            } else {
                useSecondPrivateKeyName = false;
            }

        } catch (JSONException e) {
            AppUtils.logError("MobileAuthAccount", "JSON Load Construktur");
        }
    }

    /**
     * Sets only deviceName, to the device model; deviceIndex stays null and version stays 1.
     */
    public MobileAuthAccount() {
        deviceName = Build.MODEL;
    }

    @Override
    public String toString() {
        // identityStateToString maps 1 to 8 to names and prints anything else, including 0, as
        // "null".
        return this.userId + " [" + "accountID=" + accountId + ", enabled=" + enabled + ", pinLength=" + pinLength + ", address=" + hostAddress + ", port=" + portNumber + ", keyLength=" +
                keyLength + ", keyID=" + keyId + ", state=" + identityStateToString(identityState) + ", deviceIndex=" + deviceIndex + ", savedInKeyStore=" + savedInKeyStore +
                ", pinEncryptedByKeyStore=" + pinEncryptedByKeyStore + ", useSecondPrivateKeyName=" + useSecondPrivateKeyName + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Combines the same three fields that equals compares (accountId, deviceId and userId), so
        // equal accounts hash alike.
        result = prime * result + accountId;
        result = prime * result + ((deviceId == null) ? 0 : deviceId.hashCode());
        return prime * result + ((userId == null) ? 0 : userId.hashCode());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires exactly the same class; a subclass instance is never equal.
        if (MobileAuthAccount.class != obj.getClass())
            return false;

        MobileAuthAccount other = (MobileAuthAccount) obj;

        if (this.accountId != other.accountId) {
            return false;
        }

        if (this.deviceId == null) {
            if (other.deviceId != null) {
                return false;
            }
        } else if (!this.deviceId.equals(other.deviceId)) {
            return false;
        }

        if (this.userId == null) {
            if (other.userId != null) {
                return false;
            }
        } else if (!this.userId.equals(other.userId)) {
            return false;
        }

        return true;
    }

    @Override
    public Object clone() {
        // The copy gets its deviceName from Build.MODEL through the constructor and does not carry
        // over version, hostAddress, portNumber, authenticationCount or deviceIndex. cachedServer
        // is shared, not duplicated, so while it is set the copy's getHostAddress and getPort
        // return the original's values.
        MobileAuthAccount obj = new MobileAuthAccount();
        obj.accountDescription = this.accountDescription;
        obj.accountId = this.accountId;
        obj.deviceId = this.deviceId;
        obj.enabled = this.enabled;
        obj.keyEncryptionFormat = this.keyEncryptionFormat;
        obj.keyId = this.keyId;
        obj.keyLength = this.keyLength;
        obj.pinLength = this.pinLength;
        obj.cachedServer = this.cachedServer;
        obj.identityState = this.identityState;
        obj.userId = this.userId;
        obj.savedInKeyStore = this.savedInKeyStore;
        obj.pinEncryptedByKeyStore = this.pinEncryptedByKeyStore;
        obj.useSecondPrivateKeyName = this.useSecondPrivateKeyName;

        return obj;
    }

    public boolean isDisabledState() {
        // 0 means unset and is never disabled. Otherwise only the codes 1, 5, 6 and 7 from
        // ErrorCodes.getCode (MissingKey, IrrevocablyLocked, InvalidKeyID, IDDoesntExist) count.
        if (identityState == 0) {
            return false;
        }

        switch (ErrorCodes.getCode(identityState)) {
            case 1:
            case 5:
            case 6:
            case 7:
                break;
            default:
                return false;
        }

        return true;
    }

    /**
     * Before getServer has filled cachedServer, this returns the account's own stored hostAddress.
     */
    public String getHostAddress() {
        if (cachedServer != null)
            return cachedServer.hostAddress;

        return this.hostAddress;
    }

    /**
     * Like getHostAddress, prefers the cached server's port over the account's own portNumber.
     */
    public int getPort() {
        if (cachedServer != null)
            return cachedServer.portNumber;

        return this.portNumber;
    }

    public boolean hasPinLength() {
        return this.pinLength > 0;
    }

    public String getPrivateKeyName() {
        return getPrivateKeyName(useSecondPrivateKeyName);
    }

    /**
     * With accountId 12 this gives "mobileAuth/privateKey:12", or "mobileAuth/privateKey:12x" when
     * secondName is true.
     */
    private String getPrivateKeyName(boolean secondName) {
        return "mobileAuth/privateKey:" + accountId + (secondName ? "x" : "");
    }

    /**
     * Returns whichever of the two names is not in use: it drops the trailing "x" when the second
     * name is active and appends "x" otherwise. With accountId 12 and the flag false, it gives
     * "mobileAuth/privateKey:12x".
     */
    public String getAlternatePrivateKeyName() {
        String name = this.getPrivateKeyName();
        if (useSecondPrivateKeyName) {
            return name.substring(0, name.length() - 1);
        } else {
            return name + "x";
        }
    }

    /**
     * Takes one path based on the storage flags, checked in order. savedInKeyStore deletes only
     * the KeyChainUtil key pair. pinEncryptedByKeyStore deletes the InternalStorage key plus the
     * AndroidKeyStore entry and the safekey.dat record. Otherwise only the InternalStorage key is
     * deleted. In every path, only the current name from getPrivateKeyName is removed, never the
     * alternate name.
     */
    public void deletePrivateKey() {
        if (this.savedInKeyStore) {
            KeyChainUtil.deleteKeyPair(this.getPrivateKeyName());
            return;
        } else if (this.pinEncryptedByKeyStore) {
            InternalStorage.getInstance().deleteKey(this.getPrivateKeyName());
            String alias = this.getPrivateKeyName();
            AppUtils.logError("KeyChain", "Deleting Password (" + alias + ")");
            try {
                KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                // The AndroidKeyStore provider must be loaded (with a null parameter) before its
                // aliases can be queried or deleted.
                keyStore.load(null);
                if (keyStore.containsAlias(alias)) {
                    keyStore.deleteEntry(alias);
                }
                InternalStorage storage = InternalStorage.getInstance();
                // safekey.dat is rewritten only when an entry for this alias was actually removed
                // from safeKeys.
                if (storage.safeKeys.remove(alias) != null) {
                    InternalStorage.writeFile(storage.safeKeys.toString(), "safekey.dat");
                }
            } catch (Exception e) {
                AppUtils.logWarning("KeyChain", "Exception while deleting password in keychain: " + e);
            }
            return;
        }

        InternalStorage.getInstance().deleteKey(this.getPrivateKeyName());
    }

    @Nullable
    public PrivateKey2 loadPrivateKey(@NonNull String pin) {
        AppUtils.logError("MobileAuthAccount", "Loading private key with name " + getPrivateKeyName());
        byte[] promptSuccess = InternalStorage.getInstance().loadKey(getPrivateKeyName());

        AppUtils.logError("MobileAuthAccount", "Decrypting private key with length " + promptSuccess.length +
                " and password length " + pin.length() + " using " + EnumNames.keyEncryptionFormatName(this.keyEncryptionFormat));

        PrivateKey2 privateKey;
        // The stored bytes for the current key name are decrypted with the pin by a routine chosen
        // from ErrorCodes.getCode(keyEncryptionFormat). Codes 1 and 2 use decryptSafeKey with that
        // variant, code 3 uses the password scheme, and any other code is logged and yields null.
        switch (ErrorCodes.getCode(this.keyEncryptionFormat)) {
            case 1:
                privateKey = AppUtils.decryptSafeKey(promptSuccess, pin, this.keyLength, 1);
                break;
            case 2:
                privateKey = AppUtils.decryptSafeKey(promptSuccess, pin, this.keyLength, 2);
                break;
            case 3:
                privateKey = AppUtils.decryptSafeKeyWithPassword(promptSuccess, pin, this.keyLength);
                break;
            default:
                AppUtils.logError("MobileAuthAccount", "Unknown key encryption format specifier: " + EnumNames.keyEncryptionFormatName(this.keyEncryptionFormat));
                privateKey = null;
        }

        AppUtils.logError("MobileAuthAccount", "Decrypted private key");
        return privateKey;
    }

    /**
     * Maps the raw state values 1 to 8 directly, without going through ErrorCodes.getCode as
     * isDisabledState and isKeyRecoverableState do.
     */
    private static String identityStateToString(int state) {
        switch (state) {
            case 1:
                return "StateValid";
            case 2:
                return "StateMissingKey";
            case 3:
                return "StateOtherDeviceUUID";
            case 4:
                return "StateInactive";
            case 5:
                return "StateTemporarilyLocked";
            case 6:
                return "StateIrrevocablyLocked";
            case 7:
                return "StateInvalidKeyID";
            case 8:
                return "StateIDDoesntExist";
            default:
                return "null";
        }
    }

    /**
     * True only for a set state whose ErrorCodes.getCode value is 2 or 4; the unset value 0 is
     * never recoverable.
     */
    public boolean isKeyRecoverableState() {
        if (identityState == 0) {
            return false;
        }

        switch (ErrorCodes.getCode(identityState)) {
            case 2:
            case 4:
                return true;
            default:
                return false;
        }
    }

    /**
     * The lookup by portNumber and hostAddress runs only until it succeeds: a null result is not
     * cached, so a later call tries again.
     */
    public IdentityServer getServer() {
        if (this.cachedServer == null) {
            ServerAccountStore serverAccountStore = ServerAccountStore.getInstance();
            this.cachedServer = serverAccountStore.findServer(this.portNumber, this.hostAddress);
        }

        return cachedServer;
    }

    /**
     * Builds the compound key and saves it, then rereads it from disk; if the bytes differ, it
     * saves once more and checks again. Finally it decrypts the reread bytes with the same pin and
     * returns true only if the result compares equal to privateKey. It returns false if the random
     * source or AES setup fails, if the second reread still differs, or if decryption mismatches
     * or throws.
     */
    public boolean encryptPrivateKey(@NonNull PrivateKey2 privateKey, String pin) {
        AppUtils.logError("MobileAuthAccount", "Encrypting private key with password length " + pin.length());

        // Layout: modulus | 16 byte salt | padding length | encrypted private exponent
        byte[] compoundKey = null;
        // Each break build leaves compoundKey null, so the method returns false without saving
        // anything.
        build:
        {
            Random random;
            try {
                random = new RandomGenerator(new SecureRandom());
            } catch (SecRandomException e) {
                AppUtils.logError("SafeKey", "SecRandom failed");
                break build;
            }

            byte[] salt = new byte[16];
            random.nextBytes(salt);
            byte[] randomBits = new byte[3];
            random.nextBytes(randomBits);

            // BigInteger.toByteArray adds a leading zero sign byte when the top bit is set, giving
            // for example 257 bytes for a 2048-bit modulus; stripLeadingZeros is applied to both
            // values before they are used.
            byte[] modulus = AppUtils.stripLeadingZeros(privateKey.modulus.toByteArray());
            byte[] exponent = AppUtils.stripLeadingZeros(privateKey.privateExponent.toByteArray());
            // Replace the lowest bit of the exponent with a random bit
            exponent[exponent.length - 1] = (byte) (exponent[exponent.length - 1] & 0xfe | randomBits[2] & 1);

            // The derived bytes hold the AES key followed by the IV
            byte[] derived = PBKDF2.deriveKey(new HmacDigest(new HashBuilder()), pin.getBytes(), salt);
            byte[] aesKey = new byte[16];
            System.arraycopy(derived, 0, aesKey, 0, 16);

            AesEngine aes;
            try {
                aes = new AesEngine(aesKey);
            } catch (SecKeyException e) {
                AppUtils.logError("SafeKey", "AES object creation failed");
                break build;
            }

            byte[] iv = new byte[16];
            // Bytes 16 to 31 of the derived output form the IV, so the derivation must yield at
            // least 32 bytes, or arraycopy throws.
            System.arraycopy(derived, 16, iv, 0, 16);
            byte[] randomBytes = new byte[16];
            random.nextBytes(randomBytes);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            int paddingLength;
            try {
                AesOutputStream out = new AesOutputStream(stream, aes, iv, randomBytes);
                out.write(exponent);
                out.close();
                // paddingLength is read only after close, and only its low 8 bits survive when it
                // is stored as a single byte below.
                paddingLength = out.paddingLength;
            } catch (SecKeyException e) {
                AppUtils.logError("SafeKey", "AES encryption failed- SecExceptionKey");
                paddingLength = 0;
            } catch (IOException e) {
                AppUtils.logError("SafeKey", "AES encryption failed- IOException");
                paddingLength = 0;
            }

            byte[] encrypted = stream.toByteArray();
            // With a 256-byte modulus and 256 encrypted bytes, the array is 529 bytes long: the
            // salt fills offsets 256 to 271, the padding byte sits at 272 and the ciphertext
            // starts at 273.
            compoundKey = new byte[modulus.length + 17 + encrypted.length];
            System.arraycopy(modulus, 0, compoundKey, 0, modulus.length);
            System.arraycopy(salt, 0, compoundKey, modulus.length, 16);
            compoundKey[modulus.length + 16] = (byte) paddingLength;
            System.arraycopy(encrypted, 0, compoundKey, modulus.length + 17, encrypted.length);
        }

        if (compoundKey == null) {
            return false;
        }

        // Format 4 is set before saving and stays set even if a later integrity check returns
        // false.
        keyEncryptionFormat = 4;

        AppUtils.logError("MobileAuthAccount", "Saving private key with length " + compoundKey.length + " under name " + getPrivateKeyName());
        InternalStorage.getInstance().saveKey(this.getPrivateKeyName(), compoundKey);
        AppUtils.logError("MobileAuthAccount", "Saved private key");

        AppUtils.logError("MobileAuthAccount", "Loading private key to check its integrity");
        // Rereads keys.dat instead of trusting the in-memory map, so the comparison checks what
        // actually reached storage.
        byte[] loadedCompoundKey = reloadPrivateKey();
        if (!Hashes.bytesEqual(compoundKey, loadedCompoundKey)) {
            AppUtils.logWarning("MobileAuthAccount", "The loaded private key is not equal to the saved private key. Saved length=" + compoundKey.length + " Loaded length=" +
                    (loadedCompoundKey == null ? 0 : loadedCompoundKey.length) + " Will try to resave it.");

            AppUtils.logError("MobileAuthAccount", "Resaving private key with length " + compoundKey.length);
            InternalStorage.getInstance().saveKey(this.getPrivateKeyName(), compoundKey);
            AppUtils.logError("MobileAuthAccount", "Resaved private key");

            AppUtils.logError("MobileAuthAccount", "Loading private key to check its integrity");
            loadedCompoundKey = reloadPrivateKey();
            if (!Hashes.bytesEqual(compoundKey, loadedCompoundKey)) {
                AppUtils.logWarning("MobileAuthAccount", "The loaded private key is not equal to the resaved private key. Saved length="
                        + compoundKey.length + " Loaded length=" + (loadedCompoundKey == null ? 0 : loadedCompoundKey.length));
                return false;
            }

            AppUtils.logError("MobileAuthAccount", "Private key was saved without errors on the second try.");
        } else {
            AppUtils.logError("MobileAuthAccount", "Private key was saved without errors.");
        }

        AppUtils.logError("MobileAuthAccount", "Decrypting private key to check its integrity");

        try {
            // Decrypts the reread bytes rather than compoundKey, so this check covers the stored
            // copy.
            PrivateKey2 key = AppUtils.decryptSafeKeyWithPassword(loadedCompoundKey, pin, keyLength);
            if (key == null) {
                AppUtils.logWarning("MobileAuthAccount", "The decrypted private key is null.");
                return false;
            }

            if (key.compareTo(privateKey) != 0) {
                AppUtils.logWarning("MobileAuthAccount", "The decrypted private key is not equal to the orginal private key. Original=" + privateKey.describe() + " EncryptedAndDecrypted=" + key.describe());
            } else {
                AppUtils.logError("MobileAuthAccount", "Private key was decrypted without errors.");
                return true;
            }
        } catch (Exception e) {
            AppUtils.logWarning("MobileAuthAccount", "There was an exception while decrypting the private key. Exception=" + e.getMessage() + " Original length=" +
                    compoundKey.length + " Loaded length=" + (loadedCompoundKey == null ? 0 : loadedCompoundKey.length));
            AppUtils.logWarning("MobileAuthAccount", "The generated key is modulus=" + Hashes.toHex(privateKey.modulus.toByteArray()) +
                    " mod length=" + privateKey.modulus.toByteArray().length + " exp length=" + privateKey.privateExponent.toByteArray().length);
        }

        return false;
    }

    // Rereads the key file from disk and returns the stored private key
    private byte[] reloadPrivateKey() {
        InternalStorage storage = InternalStorage.getInstance();
        String keyName = getPrivateKeyName();
        String keysJson = InternalStorage.readFile(-1, "keys.dat");
        try {
            // Replaces InternalStorage's in-memory keys object with the parsed file; if the file
            // cannot be parsed, an empty object takes its place.
            storage.keys = new JSONObject(keysJson);
        } catch (JSONException e) {
            storage.keys = new JSONObject();
        }
        return storage.loadKey(keyName);
    }
}
