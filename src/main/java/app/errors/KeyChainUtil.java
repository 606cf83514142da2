/*
 * Static helpers that back the app's device-key handling, its custom action bar, Parcel field
 * writing, waiting on tasks and the mapping of server and connection codes to localized text. The
 * key helpers all open the AndroidKeyStore afresh and address entries by alias: createRsaKeyPair
 * or createKeyPairNoAuth must run before signWithKey, verifySignature, verifyRsaChallenge or
 * isKeyInSecureHardware can find a key. rsaDecryptCrt and verifyRsaChallenge do raw RSA arithmetic
 * with BigInteger on keys held outside the platform Signature API. The Parcel writers rely on
 * beginParcelHeader and endParcelHeader being called as a pair around each field. The text helpers
 * read strings from MainActivity.activeInstance or AppUtils.getAppContext, so one of those must
 * exist before they are called.
 */
package app.errors;

import app.accounts.InternalStorage;
import app.account.IdentityServer;
import app.asn.AsnBitString;
import app.asn.AsnInteger;
import app.asn.AsnSequence;
import app.util.Hashes;
import app.checks.ErrorLogger;
import app.codes.ErrorCodes;
import app.collections.EmptyListHolder;
import app.exceptions.SecCommunicationException;
import app.log.AppUtils;
import app.log.KeyGenCompat;
import app.nullcheck.NullChecks;
import app.resources.ColorIds;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.StringResources;
import app.resources.ViewIds;
import app.rsa.RsaPadding;
import app.server.HashBuilder;
import app.server.PrivateKey2;
import java.io.InputStream;
import app.store.SessionAdapter;
import app.taskwait.TaskCompletionListener;
import app.tasks.TaskCancelListener;
import app.tasks.TaskCompletionSource;
import app.tasks.TaskExecutor;
import app.tasks.TaskExecutors;
import app.tasks.TaskFailureListener;
import app.tasks.TaskListenerEntry;
import app.tasks.TaskListenerQueue;
import app.tasks.TaskResult;
import app.ui.ClickElevenFifth;
import app.ui.ClickElevenFirst;
import app.ui.ClickElevenFourth;
import app.ui.ClickElevenSecond;
import app.ui.ClickElevenSixth;
import app.ui.ClickElevenThird;
import app.ui.ClickTenFifth;
import app.ui.ClickTenFirst;
import app.ui.ClickTenFourth;
import app.ui.ClickTenSecond;
import app.ui.ClickTenSixth;
import app.ui.ClickTenThird;
import app.ui.ClickValue;
import app.ui.ClickValueSecond;
import app.ui.IntSelectionListener;
import app.ui.handlers.HandlerHolder;
import app.ui.handlers.BiometricAuthHelper;
import app.ui.handlers.BiometricCompat;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProperties;
import android.security.keystore.StrongBoxUnavailableException;
import android.security.keystore.UserNotAuthenticatedException;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.welroren.secsignid.ui.MainActivity;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.ProviderException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.text.ParseException;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public abstract class KeyChainUtil {
    /**
     * Boxed Boolean, so until something assigns it the value is null rather than false; a reader
     * must handle three states.
     */
    public static Boolean initialized;
    public static Context appContext;
    public static boolean enabled = true;

    /**
     * Short status for an identity server, chosen by ErrorCodes.classify of state. Classes 0
     * to 2 all read as unavailable; others give an empty string. MainActivity.activeInstance must
     * be non-null.
     */
    public static String getServerStatusText(IdentityServer identityServer) {
        switch (ErrorCodes.classify(identityServer.state)) {
            case 0:
            case 1:
            case 2:
                return MainActivity.activeInstance.getString(StringResources.server_unavailable);
            case 3:
                return MainActivity.activeInstance.getString(StringResources.no_network);
            case 4:
                return MainActivity.activeInstance.getString(StringResources.server_certificate_rejected);
            case 5:
                return MainActivity.activeInstance.getString(StringResources.the_secsignid_server_does_not_support_this_version);
            case 6:
                return MainActivity.activeInstance.getString(StringResources.the_server_is_down_for_maintenance_and_cannot_accept_requests_from_your_device_please_try_again_later_);
            default:
                return "";
        }
    }

    /**
     * Despite the name, this logs at warning level through AppUtils under a fixed tag.
     */
    public static void logInfo(String str) {
        AppUtils.logWarning("ExampleVendor", str);
    }

    /**
     * Logs at error level under the same fixed tag as logInfo, with no throwable and the last flag
     * false.
     */
    public static void logError(String str) {
        AppUtils.logError("ExampleVendor", str, null, false);
    }

    /**
     * Stores a secret string encrypted under a fresh AES-GCM key created in the AndroidKeyStore
     * under alias str. The key requires user authentication. The ciphertext and the IV go to
     * InternalStorage.savePin under the same alias, and the key itself never leaves the key store.
     * Reading the value back needs the same alias, the stored IV and a 128-bit GCM tag length.
     */
    public static void savePassword(String str, String str2) {
        AppUtils.logDebug("KeyChain", "Saving Password (" + str + ")");
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load((KeyStore.LoadStoreParameter) null);
            // Any key already under this alias is removed first, so a ciphertext saved earlier for
            // the alias can no longer be decrypted; only the pair written by savePin below matches
            // the new key.
            if (keyStore.containsAlias(str)) {
                keyStore.deleteEntry(str);
            }
            KeyGenerator instance = KeyGenerator.getInstance("AES", "AndroidKeyStore");
            KeyGenParameterSpec.Builder initializedBy = new KeyGenParameterSpec.Builder(str, 3).setBlockModes(new String[]{"GCM"}).setEncryptionPaddings(new String[]{"NoPadding"}).setUserAuthenticationRequired(true);
            // On API 30 and later the authentication timeout is set through BiometricAuthHelper.
            // Earlier versions allow use of the key for 300 seconds after the user authenticates.
            if (Build.VERSION.SDK_INT >= 30) {
                initializedBy = BiometricAuthHelper.setUserAuthTimeout(initializedBy);
            } else {
                initializedBy = initializedBy.setUserAuthenticationValidityDurationSeconds(300);
            }

            instance.init(initializedBy.build());
            SecretKey generateKey = instance.generateKey();

            Cipher instance2 = Cipher.getInstance("AES/GCM/NoPadding");
            // The key store chooses the IV, so it is read back from the cipher and stored with the
            // ciphertext. Decryption needs that IV and a 128-bit tag length, as
            // testPasswordEncryption shows.
            instance2.init(Cipher.ENCRYPT_MODE, generateKey);
            byte[] iv = instance2.getIV();
            byte[] doFinal = instance2.doFinal(str2.getBytes(StandardCharsets.UTF_8));
            // doFinal in GCM mode returns the ciphertext with the authentication tag appended, so
            // a 10-byte UTF-8 password is stored as 10 + 16 = 26 bytes next to its IV.
            InternalStorage.getInstance().savePin(str, doFinal, iv);
        } catch (Exception e) {
            // Every failure, from key store loading to savePin, is logged and rethrown as
            // IllegalStateException with the cause attached, so callers must catch it and cannot
            // get a partial result.
            AppUtils.logWarning("KeyChain", "Exception while saving password in keychain: " + e);
            throw new IllegalStateException("Saving password in keychain failed", e);
        }
    }

    /**
     * Installs the custom action bar layout and fills its three slots: i is the left button code,
     * i2 the string resource for the centre title and i3 the right button code. A code below 10
     * makes the slot a text button whose label comes from getActionBarButtonResId. Codes 10 to 14
     * turn the slot into a pair of arrow buttons that updateNavArrows lays out. Every click is
     * forwarded to intSelectionListener through the Click* wrappers.
     */
    public static void setupActionBar(Activity activity, IntSelectionListener intSelectionListener, int i, int i2, int i3) {
        activity.getActionBar().setDisplayShowHomeEnabled(false);
        activity.getActionBar().setDisplayOptions(16);
        activity.getActionBar().setCustomView(LayoutIds.actionbar_custom_layout);
        setActionBarTitle(activity, ViewIds.actionbar_custom_title_center, i2);
        // Arrow mode and text mode are exclusive per slot. setActionBarTitle hides the arrow pair
        // of a text slot, and updateNavArrows leaves the text view of an arrow slot untouched.
        if (i >= 10) {
            updateNavArrows(activity, true, i);
        } else {
            setActionBarTitle(activity, ViewIds.actionbar_custom_title_left, getActionBarButtonResId(i));
        }
        if (i3 >= 10) {
            updateNavArrows(activity, false, i3);
        } else {
            setActionBarTitle(activity, ViewIds.actionbar_custom_title_right, getActionBarButtonResId(i3));
        }
        // The listeners follow the layouts set by updateNavArrows. Code 10 wires only the left
        // arrow and 11 only the right; 12 wires both; 13 wires only the left because the right
        // arrow is disabled, and 14 only the right. Each unused arrow gets a null listener, so a
        // handler left over from an earlier call is dropped. Codes of 15 and above leave all
        // listeners as they were.
        if (i >= 10) {
            switch (i) {
                case 10:
                    ((Button) activity.findViewById(ViewIds.actionbar_custom_title_left_image_l)).setOnClickListener(new ClickTenThird(intSelectionListener));
                    ((Button) activity.findViewById(ViewIds.actionbar_custom_title_left_image_r)).setOnClickListener((View.OnClickListener) null);
                    break;
                case 11:
                    ((Button) activity.findViewById(ViewIds.actionbar_custom_title_left_image_l)).setOnClickListener((View.OnClickListener) null);
                    ((Button) activity.findViewById(ViewIds.actionbar_custom_title_left_image_r)).setOnClickListener(new ClickElevenThird(intSelectionListener));
                    break;
                case 12:
                    ((Button) activity.findViewById(ViewIds.actionbar_custom_title_left_image_l)).setOnClickListener(new ClickTenFourth(intSelectionListener));
                    ((Button) activity.findViewById(ViewIds.actionbar_custom_title_left_image_r)).setOnClickListener(new ClickElevenFourth(intSelectionListener));
                    break;
                case 13:
                    ((Button) activity.findViewById(ViewIds.actionbar_custom_title_left_image_l)).setOnClickListener(new ClickTenFifth(intSelectionListener));
                    ((Button) activity.findViewById(ViewIds.actionbar_custom_title_left_image_r)).setOnClickListener((View.OnClickListener) null);
                    break;
                case 14:
                    ((Button) activity.findViewById(ViewIds.actionbar_custom_title_left_image_l)).setOnClickListener((View.OnClickListener) null);
                    ((Button) activity.findViewById(ViewIds.actionbar_custom_title_left_image_r)).setOnClickListener(new ClickElevenFifth(intSelectionListener));
                    break;
                default:
                    break;
            }
        } else {
            ((Button) activity.findViewById(ViewIds.actionbar_custom_title_left)).setOnClickListener(new ClickValueSecond(intSelectionListener, i));
        }
        if (i3 >= 10) {
            switch (i3) {
                case 10:
                    ((Button) activity.findViewById(ViewIds.actionbar_custom_title_right_image_l)).setOnClickListener(new ClickTenSixth(intSelectionListener));
                    ((Button) activity.findViewById(ViewIds.actionbar_custom_title_right_image_r)).setOnClickListener((View.OnClickListener) null);
                    break;
                case 11:
                    ((Button) activity.findViewById(ViewIds.actionbar_custom_title_right_image_l)).setOnClickListener((View.OnClickListener) null);
                    ((Button) activity.findViewById(ViewIds.actionbar_custom_title_right_image_r)).setOnClickListener(new ClickElevenSixth(intSelectionListener));
                    break;
                case 12:
                    ((Button) activity.findViewById(ViewIds.actionbar_custom_title_right_image_l)).setOnClickListener(new ClickTenFirst(intSelectionListener));
                    ((Button) activity.findViewById(ViewIds.actionbar_custom_title_right_image_r)).setOnClickListener(new ClickElevenFirst(intSelectionListener));
                    break;
                case 13:
                    ((Button) activity.findViewById(ViewIds.actionbar_custom_title_right_image_l)).setOnClickListener(new ClickTenSecond(intSelectionListener));
                    ((Button) activity.findViewById(ViewIds.actionbar_custom_title_right_image_r)).setOnClickListener((View.OnClickListener) null);
                    break;
                case 14:
                    ((Button) activity.findViewById(ViewIds.actionbar_custom_title_right_image_l)).setOnClickListener((View.OnClickListener) null);
                    ((Button) activity.findViewById(ViewIds.actionbar_custom_title_right_image_r)).setOnClickListener(new ClickElevenSecond(intSelectionListener));
                    break;
                default:
                    break;
            }
        } else {
            ((Button) activity.findViewById(ViewIds.actionbar_custom_title_right)).setOnClickListener(new ClickValue(intSelectionListener, i3));
        }
        // The window flags are adjusted before the status bar colour is set. The colour is applied
        // only below API 35, so from API 35 on the system status bar colour stays as it is.
        Window window = activity.getWindow();
        window.clearFlags(67108864);
        window.addFlags(Integer.MIN_VALUE);
        if (Build.VERSION.SDK_INT < 35) {
            window.setStatusBarColor(activity.getColor(ColorIds.action_bar_color));
        }
    }

    /**
     * Lays out one arrow pair: z selects the left slot's pair, otherwise the right slot's pair. i
     * is the same code as in setupActionBar: 10 shows only the left arrow, 11 only the right, and
     * 12 both enabled. 13 and 14 show both with one disabled and dimmed to half opacity. -1 hides
     * both. Other codes leave visibility and enabled state unchanged.
     */
    public static void updateNavArrows(Activity activity, boolean z, int i) {
        Button button;
        Button button2;
        if (z) {
            button = (Button) activity.findViewById(ViewIds.actionbar_custom_title_left_image_l);
            button2 = (Button) activity.findViewById(ViewIds.actionbar_custom_title_left_image_r);
        } else {
            button = (Button) activity.findViewById(ViewIds.actionbar_custom_title_right_image_l);
            button2 = (Button) activity.findViewById(ViewIds.actionbar_custom_title_right_image_r);
        }
        // Opacity is reset to full on each call first; without this, an arrow dimmed by an earlier
        // 13 or 14 would stay dimmed after switching to 12.
        button.setAlpha(1.0f);
        button2.setAlpha(1.0f);
        if (i != -1) {
            switch (i) {
                case 10:
                    button.setEnabled(true);
                    button.setVisibility(0);
                    button.setBackgroundResource(DrawableIds.arrow_left);
                    button2.setVisibility(4);
                    return;
                case 11:
                    button.setVisibility(4);
                    button2.setEnabled(true);
                    button2.setVisibility(0);
                    button2.setBackgroundResource(DrawableIds.arrow_right);
                    return;
                case 12:
                    button.setEnabled(true);
                    button.setVisibility(0);
                    button.setBackgroundResource(DrawableIds.arrow_left);
                    button2.setEnabled(true);
                    button2.setVisibility(0);
                    button2.setBackgroundResource(DrawableIds.arrow_right);
                    return;
                // In case 13 the right arrow stays visible but disabled at half opacity, so the
                // user sees there is no next step. Case 14 does the same for the left arrow.
                case 13:
                    button.setEnabled(true);
                    button.setVisibility(0);
                    button.setBackgroundResource(DrawableIds.arrow_left);
                    button2.setEnabled(false);
                    button2.setVisibility(0);
                    button2.setBackgroundResource(DrawableIds.arrow_right);
                    button2.setAlpha(0.5f);
                    return;
                case 14:
                    button.setEnabled(false);
                    button.setVisibility(0);
                    button.setBackgroundResource(DrawableIds.arrow_left);
                    button.setAlpha(0.5f);
                    button2.setEnabled(true);
                    button2.setVisibility(0);
                    button2.setBackgroundResource(DrawableIds.arrow_right);
                    return;
                default:
                    return;
            }
        } else {
            button.setVisibility(4);
            button2.setVisibility(4);
        }
    }

    /**
     * Sets the text of the title view with id i to string resource i2, or hides it when i2 is -1.
     * When i is the left or right text slot, that slot's arrow pair is hidden first, because both
     * occupy the same position. The regular typeface is applied in both branches.
     */
    public static void setActionBarTitle(Activity activity, int i, int i2) {
        if (i == ViewIds.actionbar_custom_title_left) {
            activity.findViewById(ViewIds.actionbar_custom_title_left_image_l).setVisibility(4);
            activity.findViewById(ViewIds.actionbar_custom_title_left_image_r).setVisibility(4);
        } else if (i == ViewIds.actionbar_custom_title_right) {
            activity.findViewById(ViewIds.actionbar_custom_title_right_image_l).setVisibility(4);
            activity.findViewById(ViewIds.actionbar_custom_title_right_image_r).setVisibility(4);
        }
        TextView textView = (TextView) activity.findViewById(i);
        // -1 is the value getActionBarButtonResId returns for code 0 and for unknown codes, so
        // those slots collapse and take no space.
        if (i2 == -1) {
            textView.setEnabled(false);
            textView.setVisibility(View.GONE);
            textView.setText("");
        } else {
            textView.setEnabled(true);
            textView.setVisibility(View.VISIBLE);
            textView.setText(i2);
        }
        textView.setTypeface(AppUtils.getRegularTypeface(activity));
    }

    /**
     * Signs bArr with SHA256withRSA using the private key stored under alias str. Null means no
     * signature; the cause is only logged. A missing alias, an entry that is not a private key, a
     * user who is not authenticated and every other exception all return null.
     */
    public static byte[] signWithKey(String str, byte[] bArr) {
        AppUtils.logDebug("KeyChain", "Signing data with length " + (bArr != null ? (Object) Integer.valueOf(bArr.length) : "null") + " for alias " + str);
        try {
            KeyStore instance = KeyStore.getInstance("AndroidKeyStore");
            instance.load((KeyStore.LoadStoreParameter) null);
            Key key = instance.getKey(str, (char[]) null);
            // KeyStore.getKey returns null for an unknown alias, and null fails instanceof, so a
            // missing key is logged here as not being a private key.
            if (!(key instanceof PrivateKey)) {
                AppUtils.logError("KeyChain", "Not an instance of a PrivateKey", null, false);
                return null;
            }
            Signature instance2 = Signature.getInstance("SHA256withRSA");
            instance2.initSign((PrivateKey) key);
            instance2.update(bArr);
            return instance2.sign();
        } catch (UserNotAuthenticatedException e) {
            AppUtils.logError("KeyChain", "User is not authenticated", e, false);
            return null;
        } catch (Exception e2) {
            AppUtils.logError("KeyChain", "Error Signing Data", e2, false);
            return null;
        }
    }

    /**
     * Pads the SHA-256-sized digest of input into a block the length of the modulus, then raises
     * it to the private exponent. It uses the CRT components when both primes are present and the
     * plain private exponent otherwise. The result is converted to exactly the modulus byte
     * length. Paddings that do not fit throw SecCommunicationException.
     */
    public static byte[] rsaDecryptCrt(byte[] input, PrivateKey2 privateKey) throws SecCommunicationException {
        HashBuilder hashBuilder = new HashBuilder();
        hashBuilder.update(input);
        byte[] digest = hashBuilder.digest();
        // Modulus length rounded up to whole bytes: a 2048-bit modulus gives 256 and a 2047-bit
        // one also gives 256.
        int modulusBytes = (privateKey.modulus.bitLength() + 7) / 8;
        int paddingMarker = RsaPadding.marker;

        // PKCS#1 block type 1: 0x00 0x01 0xFF..0xFF 0x00 followed by the 32-byte digest
        byte[] paddedInput = new byte[modulusBytes];
        paddedInput[1] = 1;

        // 35 is the 2 leading bytes, the single zero separator and the 32 digest bytes. With 256
        // modulus bytes there are 221 0xFF bytes at indices 2 to 222; index 223 stays zero and the
        // digest fills 224 to 255. A modulus shorter than 37 bytes is refused.
        int paddingSize = modulusBytes - 35;
        if (paddingSize < 2) {
            throw new SecCommunicationException(androidx.fragment.app.EnumNames.withNumber(paddingSize, "Cannot pad: "));
        }
        final byte fillByte = (byte) 0xff;
        for (int i = 0; i < paddingSize; i++) {
            paddedInput[i + 2] = fillByte;
        }
        // Exactly 32 bytes are copied, so HashBuilder.digest must return at least 32 bytes; the
        // digest is right-aligned at the end of the block.
        System.arraycopy(digest, 0, paddedInput, modulusBytes - 32, 32);

        BigInteger primeP = privateKey.primeP;
        BigInteger modulus = privateKey.modulus;

        // The CRT path needs both primes. If either is null, control falls through to the plain
        // modPow below, which uses privateExponent instead.
        if (primeP != null) {
            BigInteger primeQ = privateKey.primeQ;
            if (primeQ != null) {
                BigInteger input2 = new BigInteger(1, paddedInput);
                BigInteger mp = input2.mod(primeP);
                BigInteger mq = input2.mod(primeQ);

                BigInteger mp2 = mp.modPow(privateKey.expP, primeP);
                BigInteger mq2 = mq.modPow(privateKey.expQ, primeQ);
                // Recombination: the two half results are computed modulo p and q with their own
                // exponents. The result is mq2 + q × ((mp2 − mq2) × crtCoeff mod n), reduced mod
                // n. BigInteger.mod always returns a non-negative value, so a negative difference
                // when mp2 < mq2 is handled.
                BigInteger diff = mp2.subtract(mq2);
                BigInteger diff2 = diff.multiply(privateKey.crtCoeff);
                BigInteger diff3 = diff2.mod(modulus);

                BigInteger result = mq2.add(primeQ.multiply(diff3)).mod(modulus);

                int minLength = (modulus.bitLength() + 7) / 8;
                try {
                    // toByteArray can carry an extra leading sign byte or be shorter than the
                    // modulus. Hashes.unsignedToLength is given the exact modulus byte length, and
                    // a failure there becomes IllegalArgumentException on this path.
                    return Hashes.unsignedToLength(minLength, result.toByteArray());
                } catch (Exception e) {
                    throw new IllegalArgumentException("Modulus too short: " + e.getMessage());
                }
            }
        }

        // Without both primes the padded block is raised to privateExponent directly. This is
        // slower than the CRT branch but gives the same kind of result.
        BigInteger result = new BigInteger(1, paddedInput).modPow(privateKey.privateExponent, modulus);

        int minLength = (modulus.bitLength() + 7) / 8;
        try {
            return Hashes.unsignedToLength(minLength, result.toByteArray());
        } catch (Exception e) {
            // Unlike the CRT branch, a length failure here returns null after a debug log instead
            // of throwing, so callers must check for null as well as catch.
            AppUtils.logDebug("Cryptography", "decrypt without CRT: Modulus too short");
            return null;
        }
    }

    /**
     * Self-test of the key store without user authentication. It creates a signing key under a
     * fixed test alias, signs 128 bytes, and checks the signature both through the platform
     * verifier and through the raw RSA check in verifyRsaChallenge. The test key is deleted only
     * when both checks ran; an early return or an exception leaves it in the store until the next
     * run, and createKeyPairNoAuth replaces it then.
     */
    public static boolean testUnauthenticatedKeyChain() {
        AppUtils.logDebug("KeyChain", "Testing Unauthenticated KeyChain");
        boolean verifySignature;
        boolean verifyRsaChallenge;
        try {
            if (createKeyPairNoAuth("keyChainTestUA") == null) {
                AppUtils.logWarning("KeyChain", "Public Key is null");
                return false;
            }
            // The data is a new 128-byte array, so all zeros; its content is irrelevant as long as
            // signing and both checks use the same bytes.
            byte[] bArr = new byte[128];
            byte[] signWithKey = signWithKey("keyChainTestUA", bArr);
            if (signWithKey == null) {
                AppUtils.logWarning("KeyChain", "Signed Data is null");
                return false;
            }
            verifySignature = verifySignature("keyChainTestUA", bArr, signWithKey);
            // verifyRsaChallenge takes the signature before the data, the reverse of
            // verifySignature, which is why signWithKey and bArr swap places here.
            verifyRsaChallenge = verifyRsaChallenge("keyChainTestUA", signWithKey, bArr);
            deleteKeyPair("keyChainTestUA");
        } catch (Exception e) {
            AppUtils.logWarning("KeyChain", "Exception in testKeyChainWithoutRequiringAuthentication:" + e);
            return false;
        }
        return verifySignature && verifyRsaChallenge;
    }

    /**
     * Round-trip self-test of the same AES-GCM setup that savePassword uses: it encrypts a known
     * string, decrypts it and compares. It returns false on a mismatch or on any exception.
     */
    public static boolean testPasswordEncryption() {
        AppUtils.logDebug("KeyChain", "Testing Password Encryption");
        try {
            KeyStore instance = KeyStore.getInstance("AndroidKeyStore");
            instance.load((KeyStore.LoadStoreParameter) null);
            if (instance.containsAlias("testPass")) {
                instance.deleteEntry("testPass");
            }
            KeyGenerator instance2 = KeyGenerator.getInstance("AES", "AndroidKeyStore");
            KeyGenParameterSpec.Builder initializedBy = new KeyGenParameterSpec.Builder("testPass", 3).setBlockModes(new String[]{"GCM"}).setEncryptionPaddings(new String[]{"NoPadding"}).setUserAuthenticationRequired(true);

            if (Build.VERSION.SDK_INT >= 30) {
                initializedBy = BiometricAuthHelper.setUserAuthTimeout(initializedBy);
            } else {
                initializedBy = initializedBy.setUserAuthenticationValidityDurationSeconds(300);
            }

            instance2.init(initializedBy.build());
            SecretKey generateKey = instance2.generateKey();
            Cipher instance3 = Cipher.getInstance("AES/GCM/NoPadding");
            instance3.init(Cipher.ENCRYPT_MODE, generateKey);
            byte[] iv = instance3.getIV();
            byte[] doFinal = instance3.doFinal("testPassword".getBytes(StandardCharsets.UTF_8));
            // The key is fetched back from the store instead of reusing generateKey, so the test
            // also covers the lookup that a real decryption would need.
            SecretKey secretKey = ((KeyStore.SecretKeyEntry) instance.getEntry("testPass", (KeyStore.ProtectionParameter) null)).getSecretKey();
            Cipher instance4 = Cipher.getInstance("AES/GCM/NoPadding");
            // Decryption must reuse the IV from encryption and the same 128-bit tag length.
            instance4.init(Cipher.DECRYPT_MODE, secretKey, new GCMParameterSpec(128, iv));
            byte[] doFinal2 = instance4.doFinal(doFinal);
            String str = new String(doFinal2, StandardCharsets.UTF_8);
            if (!"testPassword".equals(str)) {
                AppUtils.logWarning("KeyChain", "Password before doesn't match Password after: testPassword - ".concat(str));
                return false;
            }
            // Cleanup runs only on success; after a mismatch or an exception the test key stays
            // until the next run deletes it at the start.
            if (instance.containsAlias("testPass")) {
                instance.deleteEntry("testPass");
            }
            return true;
        } catch (Exception e) {
            AppUtils.logWarning("KeyChain", "Exception while testing password encryption: " + e);
            return false;
        }
    }

    /**
     * Reads a stream to its end into one array. Buffers of growing size are queued in a deque, and
     * assembleBytes joins them once the final length is known. Each buffer is filled completely
     * before the next is allocated. The total is capped at Integer.MAX_VALUE − 8 bytes. An empty
     * stream yields an empty array.
     */
    public static byte[] readAllBytes(InputStream byteInput) throws IOException {
        ArrayDeque arrayDeque = new ArrayDeque(20);
        // Integer.highestOneBit(0) is 0, so this evaluates to min(8192, max(128, 0)) = 128: the
        // first buffer is always 128 bytes.
        int bufSize = Math.min(8192, Math.max(128, Integer.highestOneBit(0) * 2));
        int i = 0;
        // i counts the bytes read so far, and each buffer is clipped so the sum never passes
        // 2147483639.
        while (i < 2147483639) {
            int len = Math.min(bufSize, 2147483639 - i);
            byte[] buffer = new byte[len];
            arrayDeque.add(buffer);
            int totalRead = 0;
            while (totalRead < len) {
                int read = byteInput.read(buffer, totalRead, len - totalRead);
                // At end of stream the last buffer may be only partly filled; passing the exact
                // count i lets assembleBytes ignore its unused tail.
                if (read == -1) {
                    return assembleBytes(arrayDeque, i);
                }
                totalRead += read;
                i += read;
            }

            // Sizes grow fourfold below 4096 and double from there, so the buffers are 128, 512,
            // 2048, 8192, 16384 and so on. Five buffers already hold 27264 bytes. The long
            // arithmetic and the clamps keep the product from wrapping to a negative int.
            long j = (long) bufSize * (bufSize < 4096 ? 4 : 2);
            if (j > 2147483647L) {
                bufSize = Integer.MAX_VALUE;
            } else if (j < -2147483648L) {
                bufSize = Integer.MIN_VALUE;
            } else {
                bufSize = (int) j;
            }
        }

        // Once the cap is reached, one more byte is read as a probe. Any data left means the
        // content cannot fit in a Java array, so an OutOfMemoryError is thrown instead of
        // returning a truncated result.
        if (byteInput.read() != -1) {
            throw new OutOfMemoryError("input is too large to fit in a byte array");
        }
        return assembleBytes(arrayDeque, 2147483639);
    }

    /**
     * Verifies a SHA256withRSA signature against the public key from the certificate stored under
     * alias. It returns false on a bad signature and on any of the listed exceptions, so a failure
     * is indistinguishable from a mismatch to the caller.
     */
    public static boolean verifySignature(String alias, byte[] data, byte[] signature) {
        AppUtils.logDebug("KeyChain", "verify data with length " + (data != null ? (Object) Integer.valueOf(data.length) : "null") + " and sig with length " + (signature != null ? (Object) Integer.valueOf(signature.length) : "null") + " for alias " + alias);
        try {
            KeyStore instance = KeyStore.getInstance("AndroidKeyStore");
            instance.load((KeyStore.LoadStoreParameter) null);

            Signature sig = Signature.getInstance("SHA256withRSA");
            // Verification uses the key store's certificate for the alias, so it works for key
            // pairs whose private part cannot leave the hardware.
            sig.initVerify(instance.getCertificate(alias));
            sig.update(data);

            return sig.verify(signature);
        } catch (KeyStoreException | NoSuchAlgorithmException | CertificateException | IOException | InvalidKeyException | SignatureException e) {
            AppUtils.logError("KeyChain", "Error Verifying Data", e, false);
            return false;
        }
    }

    /**
     * Checks a signature with raw RSA arithmetic: bArr is the signature and bArr2 the data. The
     * stored public key is decoded into modulus and exponent and the signature is raised to the
     * exponent. The result must pass RsaPadding.unpad and equal the HashBuilder digest of the
     * data. Keys under 1024 bits are refused.
     */
    public static boolean verifyRsaChallenge(String str, byte[] bArr, byte[] bArr2) {
        AppUtils.logDebug("KeyChain", "verifyRSASignature data with length " + (bArr2 != null ? (Object) Integer.valueOf(bArr2.length) : "null") + " and sig with length " + (bArr != null ? (Object) Integer.valueOf(bArr.length) : "null") + " for alias " + str);
        AsnSequence keySequence;
        try {
            // The public key bit string of the SubjectPublicKeyInfo, without its leading unused-bits byte
            byte[] bArr3 = ((AsnBitString) ((AsnSequence) AppUtils.parseDer(getPublicKey2(str).getEncoded())).getElement(1)).content;
            // The same unwrapping as in createRsaKeyPair: after dropping the bit string's first
            // byte, the rest parses as a sequence of modulus then public exponent.
            int keyLength = bArr3.length - 1;
            byte[] bArr4 = new byte[keyLength];
            System.arraycopy(bArr3, 1, bArr4, 0, keyLength);
            keySequence = (AsnSequence) AppUtils.parseDer(bArr4);
        } catch (ParseException e) {
            AppUtils.logError("KeyChain", "Can't parse RSA sig", e, false);
            keySequence = null;
        }
        HashBuilder hashBuilder = new HashBuilder();
        hashBuilder.update(bArr2);
        byte[] digest = hashBuilder.digest();
        // Both integers are rebuilt as unsigned BigIntegers, so a sign byte in the DER encoding
        // cannot make the modulus or exponent negative.
        byte[] byteArray = ((AsnInteger) keySequence.getElement(0)).toBigInteger().toByteArray();
        byte[] byteArray2 = ((AsnInteger) keySequence.getElement(1)).toBigInteger().toByteArray();
        BigInteger bigInteger = new BigInteger(1, byteArray);
        BigInteger exponent = new BigInteger(1, byteArray2);
        // Public-key operation: signature^exponent mod modulus. The modulus size check runs only
        // after this, so short keys still pay for the modPow before being refused.
        byte[] byteArray3 = new BigInteger(1, bArr).modPow(exponent, bigInteger).toByteArray();
        // A 1024-bit floor: for a 512-bit key the check logs its bit length and returns false
        // before any padding or digest comparison.
        if (bigInteger.bitLength() < 1024) {
            AppUtils.logWarning("KeyChain", "Signature not accepted because the modulus length of the key is only " + bigInteger.bitLength() + " bits.");
            return false;
        }
        try {
            // unpad strips the padding of the recovered block. A ParseException here is logged
            // with both values in hex as a likely wrong PIN, since a wrong key produces an
            // unstructured block.
            byteArray3 = RsaPadding.unpad(byteArray3);
        } catch (ParseException e2) {
            AppUtils.logError("KeyChain", "Padding check of signed challenge failed: " + e2.getMessage() + ". User may have entered a wrong PIN. Decrypted challenge = " + Hashes.toHex(byteArray3) + ". Challenge that should have been signed = " + Hashes.toHex(digest), null, false);
            return false;
        }
        // Final test: the unpadded bytes must equal the HashBuilder digest of the data byte for
        // byte.
        if (!Hashes.bytesEqual(digest, byteArray3)) {
            AppUtils.logWarning("KeyChain", "Comparison of signed challenge failed: " + Hashes.toHex(digest) + " != " + Hashes.toHex(byteArray3));
            return false;
        }
        return true;
    }

    /**
     * Writes a Bundle as one length-prefixed field tagged with id i. A null bundle writes nothing,
     * not even a header, so a reader sees the field as absent. The other single-value writers
     * below follow the same pattern.
     */
    public static void writeBundleField(Parcel parcel, int i, Bundle bundle) {
        if (bundle != null) {
            int orderSignature = beginParcelHeader(parcel, i);
            parcel.writeBundle(bundle);
            endParcelHeader(parcel, orderSignature);
        }
    }

    public static void writeBinderField(Parcel parcel, int i, IBinder iBinder) {
        if (iBinder != null) {
            int orderSignature = beginParcelHeader(parcel, i);
            parcel.writeStrongBinder(iBinder);
            endParcelHeader(parcel, orderSignature);
        }
    }

    /**
     * i2 is passed through as the flags argument of the element's own writeToParcel.
     */
    public static void writeParcelableField(Parcel parcel, int i, Parcelable parcelable, int i2) {
        if (parcelable != null) {
            int orderSignature = beginParcelHeader(parcel, i);
            parcelable.writeToParcel(parcel, i2);
            endParcelHeader(parcel, orderSignature);
        }
    }

    public static void writeStringField(Parcel parcel, int i, String str) {
        if (str != null) {
            int orderSignature = beginParcelHeader(parcel, i);
            parcel.writeString(str);
            endParcelHeader(parcel, orderSignature);
        }
    }

    /**
     * Writes an array field: the element count, then for each element one int and its body. A null
     * element is a single 0. For a non-null element the int first written as 1 is overwritten with
     * the element's byte length once its body is written, so a reader can skip elements it does
     * not parse.
     */
    public static void writeParcelableArrayField(Parcel parcel, int i, Parcelable[] parcelableArr, int i2) {
        if (parcelableArr != null) {
            int orderSignature = beginParcelHeader(parcel, i);
            int length = parcelableArr.length;
            parcel.writeInt(length);
            for (int i3 = 0; i3 < length; i3++) {
                Parcelable parcelable = parcelableArr[i3];
                if (parcelable == null) {
                    parcel.writeInt(0);
                } else {
                    // Marker position, start of the body and end of the body are recorded so the
                    // length can be patched in and writing can then resume at the end. Example: a
                    // marker at 40 and a body from 44 to 84 store 40 at position 40.
                    int dataPosition = parcel.dataPosition();
                    parcel.writeInt(1);
                    int dataPosition2 = parcel.dataPosition();
                    parcelable.writeToParcel(parcel, i2);
                    int dataPosition3 = parcel.dataPosition();
                    parcel.setDataPosition(dataPosition);
                    parcel.writeInt(dataPosition3 - dataPosition2);
                    parcel.setDataPosition(dataPosition3);
                }
            }
            endParcelHeader(parcel, orderSignature);
        }
    }

    /**
     * Same layout as writeParcelableArrayField for a List whose elements must all be Parcelable or
     * null. A non-Parcelable element throws ClassCastException partway through the field.
     */
    public static void writeParcelableListField(Parcel parcel, int i, List list) {
        if (list != null) {
            int orderSignature = beginParcelHeader(parcel, i);
            int size = list.size();
            parcel.writeInt(size);
            for (int i2 = 0; i2 < size; i2++) {
                Parcelable parcelable = (Parcelable) list.get(i2);
                if (parcelable == null) {
                    parcel.writeInt(0);
                } else {
                    int dataPosition = parcel.dataPosition();
                    parcel.writeInt(1);
                    int dataPosition2 = parcel.dataPosition();
                    // Unlike the array writer there is no flags parameter; every element is
                    // written with flags 0.
                    parcelable.writeToParcel(parcel, 0);
                    int dataPosition3 = parcel.dataPosition();
                    parcel.setDataPosition(dataPosition);
                    parcel.writeInt(dataPosition3 - dataPosition2);
                    parcel.setDataPosition(dataPosition3);
                }
            }
            endParcelHeader(parcel, orderSignature);
        }
    }

    // Writes the field header with a placeholder length; returns the position where the field data starts
    public static int beginParcelHeader(Parcel parcel, int i) {
        // The id with all of the upper 16 bits set marks a field whose length follows as a
        // separate int. Example: the header written at position 100 takes 100 and 104, and 108 is
        // returned. endParcelHeader must be called with that value after the body.
        parcel.writeInt(i | 0xffff0000);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /**
     * Unwraps a finished task. Success is checked first, then cancellation, and any other outcome
     * is rethrown wrapped in ExecutionException. The task must already be complete.
     */
    public static Object getTaskResult(TaskResult task) throws ExecutionException {
        if (task.isSuccessful()) {
            return task.getResult();
        }
        if (task.canceled) {
            throw new CancellationException("Task is already canceled");
        }
        throw new ExecutionException(task.getException());
    }

    // Back-patches the length placeholder written by beginParcelHeader
    public static void endParcelHeader(Parcel parcel, int i) {
        // Given the start returned by beginParcelHeader, writes the body length into the
        // placeholder 4 bytes before it and restores the write position. For a start of 108 and an
        // end of 128, it writes 20 at 104 and leaves the position at 128.
        int dataPosition = parcel.dataPosition();
        parcel.setDataPosition(i - 4);
        parcel.writeInt(dataPosition - i);
        parcel.setDataPosition(dataPosition);
    }

    /**
     * Packs a compact header into one int: i in the low 16 bits and i2 shifted into the upper 16.
     * This is the form where the upper half is not all ones; an i of 65536 or more would spill
     * into i2's bits.
     */
    public static void writeHeader(Parcel parcel, int i, int i2) {
        parcel.writeInt(i | i2 << 16);
    }

    /**
     * Blocks the calling thread until the task finishes and returns its result through
     * getTaskResult. It must not run on the main looper or on a handler thread, because the
     * listener latch would then wait on the same thread that should release it. An already
     * complete task returns at once without registering anything.
     */
    public static Object awaitTask(TaskResult task) throws InterruptedException, ExecutionException {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new IllegalStateException("Must not be called on the main application thread");
        }
        ErrorLogger.checkNotHandlerThread();
        ErrorLogger.checkNotNull(task, "Task must not be null");
        if (task.isComplete()) {
            return getTaskResult(task);
        }
        // One listener is registered for success, failure and cancellation, each on the immediate
        // executor. Whichever outcome arrives counts down its latch.
        TaskCompletionListener listener = new TaskCompletionListener();
        TaskExecutor executor = TaskExecutors.immediate;
        task.addOnSuccessListener(executor, listener);
        TaskListenerEntry failureEntry = new TaskListenerEntry(executor, (TaskFailureListener) listener);
        TaskListenerQueue queue = task.listeners;
        queue.add(failureEntry);
        // flushIfComplete after each add makes a task that finished while listeners were being
        // added still deliver to them; otherwise await could block forever.
        task.flushIfComplete();
        queue.add(new TaskListenerEntry(executor, (TaskCancelListener) listener));
        task.flushIfComplete();
        listener.latch.await();
        return getTaskResult(task);
    }

    /**
     * Same as awaitTask but waits at most timeout seconds; the unit is fixed, so its null check
     * always passes. If the latch does not open in time, TimeoutException is thrown and the task
     * keeps running.
     */
    public static Object awaitTaskSeconds(TaskResult task, long timeout) throws InterruptedException, ExecutionException, TimeoutException {
        TimeUnit unit = TimeUnit.SECONDS;
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new IllegalStateException("Must not be called on the main application thread");
        }
        ErrorLogger.checkNotHandlerThread();
        ErrorLogger.checkNotNull(task, "Task must not be null");
        ErrorLogger.checkNotNull(unit, "TimeUnit must not be null");
        if (task.isComplete()) {
            return getTaskResult(task);
        }
        TaskCompletionListener listener = new TaskCompletionListener();
        TaskExecutor executor = TaskExecutors.immediate;
        task.addOnSuccessListener(executor, listener);
        TaskListenerEntry failureEntry = new TaskListenerEntry(executor, (TaskFailureListener) listener);
        TaskListenerQueue queue = task.listeners;
        queue.add(failureEntry);
        task.flushIfComplete();
        queue.add(new TaskListenerEntry(executor, (TaskCancelListener) listener));
        task.flushIfComplete();
        // await returns false only on timeout. On success the completed task is unwrapped the same
        // way as in awaitTask.
        if (!listener.latch.await(timeout, unit)) {
            throw new TimeoutException("Timed out waiting for Task");
        }
        return getTaskResult(task);
    }

    /**
     * Returns at once with a pending task. HandlerHolder runs the callable on executor and is
     * handed the task to complete.
     */
    public static TaskResult callInBackground(Executor executor, Callable callable) {
        // Only the executor is checked here; the callable is handed to HandlerHolder as given.
        ErrorLogger.checkNotNull(executor, "Executor must not be null");
        TaskResult taskResult = new TaskResult();
        executor.execute(new HandlerHolder(taskResult, callable, 10, false));
        return taskResult;
    }

    /**
     * Throws NullPointerException carrying the given message when obj is null, and does nothing
     * otherwise.
     */
    public static void requireNotNull(Object obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
    }

    /**
     * Joins the queued buffers from readAllBytes into one array of exactly i bytes, taking buffers
     * in queue order. Example: buffers of 128 and 512 with i = 300 give a copy of the first 128,
     * then 172 bytes from the second buffer.
     */
    public static byte[] assembleBytes(ArrayDeque arrayDeque, int i) {
        if (arrayDeque.isEmpty()) {
            return new byte[0];
        }
        byte[] bArr = (byte[]) arrayDeque.remove();
        // When everything fit in the first buffer and filled it exactly, that buffer is returned
        // as is, without copying.
        if (bArr.length == i) {
            return bArr;
        }
        // copyOf both copies the first buffer and sizes the result to i. For i = 0 the negative
        // remainder skips the loop and yields an empty array, which is how an empty stream ends
        // up.
        int length = i - bArr.length;
        byte[] array = Arrays.copyOf(bArr, i);
        int i2 = length;
        while (i2 > 0) {
            byte[] bArr3 = (byte[]) arrayDeque.remove();
            int min = Math.min(i2, bArr3.length);
            System.arraycopy(bArr3, 0, array, i - i2, min);
            i2 -= min;
        }
        return array;
    }

    /**
     * True only if the AndroidKeyStore reports an entry under str. Any exception while opening the
     * store also gives false, so callers cannot tell a missing key from a failed lookup.
     */
    public static boolean containsKey2(String str) {
        try {
            KeyStore instance = KeyStore.getInstance("AndroidKeyStore");
            instance.load((KeyStore.LoadStoreParameter) null);
            boolean containsAlias = instance.containsAlias(str);
            AppUtils.logDebug("KeyChain", "KeyStore " + (containsAlias ? "contains" : "doesn't contain") + " key with alias " + str);
            return containsAlias;
        } catch (Exception e) {
            AppUtils.logWarning("KeyChain", "Exception while containsKey(" + str + "): " + e);
            return false;
        }
    }

    /**
     * Creates a 2048-bit RSA signing key pair under alias with SHA-256 digests and PKCS#1
     * signature padding, requiring user authentication. It returns the public key as the inner RSA
     * key structure, not the full SubjectPublicKeyInfo. Any failure is logged and gives null.
     */
    public static byte[] createRsaKeyPair(String alias) {
        AppUtils.logDebug("KeyChain", "Creating KeyPair (" + alias + ")");
        try {
            // An existing entry is deleted first so the new pair replaces it. A server-side copy
            // of the old public key stops matching the device from this point.
            if (containsKey2(alias)) {
                deleteKeyPair(alias);
            }

            KeyGenParameterSpec.Builder initializedBy = new KeyGenParameterSpec.Builder(alias, 4)
                    .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1)
                    .setKeySize(2048)
                    .setDigests(KeyProperties.DIGEST_SHA256)
                    .setUserAuthenticationRequired(true);

            if (Build.VERSION.SDK_INT >= 30) {
                initializedBy = BiometricAuthHelper.setUserAuthTimeout(initializedBy);
            } else {
                initializedBy = initializedBy.setUserAuthenticationValidityDurationSeconds(300);
            }

            KeyPair keyPair;

            // From API 24 on, KeyGenCompat.applyDefaults adjusts the builder before generation;
            // the StrongBox retry below reuses this adjusted builder.
            if (Build.VERSION.SDK_INT >= 24) {
                initializedBy = KeyGenCompat.applyDefaults(initializedBy);
            }

            try {
                KeyPairGenerator keygen = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
                keygen.initialize(initializedBy.build());
                keyPair = keygen.generateKeyPair();
            } catch (ProviderException e) {
                // Only a StrongBox failure on API 28 and later is retried, with
                // BiometricCompat.disableStrongBox applied to the same builder.
                if (Build.VERSION.SDK_INT >= 28 && (e instanceof StrongBoxUnavailableException)) {
                    AppUtils.logDebug("KeyChain", "Device doesn't support StrongBox. Will retry without it.");

                    KeyGenParameterSpec.Builder withoutStrongBox = BiometricCompat.disableStrongBox(initializedBy);

                    KeyPairGenerator keygen = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
                    keygen.initialize(withoutStrongBox.build());
                    keyPair = keygen.generateKeyPair();
                } else {
                    // Other provider failures leave keyPair null. The getPublic call below then
                    // throws, the outer catch logs it, and the method returns null.
                    keyPair = null;
                }
            }
            byte[] encoded = keyPair.getPublic().getEncoded();

            try {
                // The public key bit string of the SubjectPublicKeyInfo, without its leading unused-bits byte
                byte[] keyBits = ((AsnBitString) ((AsnSequence) AppUtils.parseDer(encoded)).getElement(1)).content;
                int keyLength = keyBits.length - 1;
                byte[] keyData = new byte[keyLength];
                System.arraycopy(keyBits, 1, keyData, 0, keyLength);
                return keyData;
            } catch (Exception e) {
                AppUtils.logWarning("KeyChain", "Can't unpack SubjectPublicKeyInfo Structure in createKeyPair(" + alias + "): " + e);
                return null;
            }
        } catch (Exception e2) {
            AppUtils.logWarning("KeyChain", "Exception while createKeyPair(" + alias + "): " + e2);
            return null;
        }
    }

    /**
     * Same key shape as createRsaKeyPair but without user authentication and without StrongBox
     * handling. It is used by the unauthenticated self-test, which only checks the result for
     * null.
     */
    public static byte[] createKeyPairNoAuth(String alias) {
        AppUtils.logDebug("KeyChain", "Creating KeyPair (" + alias + ")");
        try {
            if (containsKey2(alias)) {
                deleteKeyPair(alias);
            }

            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
            generator.initialize(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_SIGN)
                    .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1)
                    .setKeySize(2048)
                    .setDigests(KeyProperties.DIGEST_SHA256)
                    .setUserAuthenticationRequired(false)
                    .build());

            byte[] encoded = generator.generateKeyPair().getPublic().getEncoded();

            try {
                byte[] keyBits = ((AsnBitString) ((AsnSequence) AppUtils.parseDer(encoded)).getElement(1)).content;
                int keyLength = keyBits.length - 1;
                byte[] keyData = new byte[keyLength];
                System.arraycopy(keyBits, 1, keyData, 0, keyLength);
                return keyData;
            } catch (Exception e) {
                AppUtils.logWarning("KeyChain", "Can't unpack SubjectPublicKeyInfo Structure in createKeyPair(" + alias + "): " + e);
                return null;
            }
        } catch (Exception e2) {
            AppUtils.logWarning("KeyChain", "Exception while createKeyPair(" + alias + "): " + e2);
            return null;
        }
    }

    /**
     * Removes the entry under str from the AndroidKeyStore. Errors are only logged, so a caller
     * cannot tell whether anything was deleted.
     */
    public static void deleteKeyPair(String str) {
        AppUtils.logDebug("KeyChain", "Deleting KeyPair (" + str + ")");
        try {
            KeyStore instance = KeyStore.getInstance("AndroidKeyStore");
            instance.load((KeyStore.LoadStoreParameter) null);
            instance.deleteEntry(str);
        } catch (Exception e) {
            AppUtils.logWarning("KeyChain", "Exception while deleteKey(" + str + "): " + e);
        }
    }

    /**
     * Wraps a value in a task that is already complete and successful, so getTaskResult returns
     * the value at once.
     */
    public static TaskResult forResult(Object obj) {
        TaskResult taskResult = new TaskResult();
        taskResult.setResult(obj);
        return taskResult;
    }

    /**
     * Builds a 32-character string from the 81-character alphabet with SecureRandom. nextInt draws
     * each character uniformly, which gives about 32 × log2(81) ≈ 203 bits of randomness.
     */
    public static String randomString() {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789<>!%&$()?+-_.,;:*#=";
        final int numberOfCharactersToChooseFrom = chars.length();
        String generatedPassword = "";
        StringBuilder retData = new StringBuilder();
        final int passwordLength = 32;

        Random random = new SecureRandom();
        for (int i = 0; i < passwordLength; i++) {
            retData.append(chars.charAt(random.nextInt(numberOfCharactersToChooseFrom)));
        }
        generatedPassword = retData.toString();

        return generatedPassword;
    }

    /**
     * Looks up the private key under alias str. A missing alias returns null after a warning. The
     * listed key store exceptions each return null after an error log.
     */
    public static PrivateKey getPrivateKey(String str) {
        AppUtils.logDebug("KeyChain", "Trying to get private key (" + str + ")");
        try {
            KeyStore instance = KeyStore.getInstance("AndroidKeyStore");
            instance.load((KeyStore.LoadStoreParameter) null);

            PrivateKey kk = (PrivateKey) instance.getKey(str, null);

            if (kk != null) {
                AppUtils.logDebug("KeyChain", "Got private key ref");
                return kk;
            }
            AppUtils.logWarning("KeyChain", "The private key ref is null");
            return kk;
        } catch (KeyStoreException e) {
            AppUtils.logError("KeyChain", "Error Getting Private Key", e, false);
            return null;
        } catch (NoSuchAlgorithmException e2) {
            AppUtils.logError("KeyChain", "Error Getting Private Key", e2, false);
            return null;
        } catch (CertificateException e3) {
            AppUtils.logError("KeyChain", "Error Getting Private Key", e3, false);
            return null;
        } catch (IOException r) {
            AppUtils.logError("KeyChain", "Error Getting Private Key", r, false);
            return null;
        } catch (UnrecoverableKeyException r2) {
            AppUtils.logError("KeyChain", "Error Getting Private Key", r2, false);
            return null;
        }
    }

    /**
     * Returns the public key from the certificate stored under alias str, or null after one of the
     * listed key store exceptions.
     */
    public static PublicKey getPublicKey2(String str) {
        AppUtils.logDebug("KeyChain", "Trying to get public key (" + str + ")");
        try {
            KeyStore instance = KeyStore.getInstance("AndroidKeyStore");
            instance.load((KeyStore.LoadStoreParameter) null);
            return instance.getCertificate(str).getPublicKey();
        } catch (KeyStoreException e) {
            AppUtils.logError("KeyChain", "Error Getting Public Key", e, false);
            return null;
        } catch (NoSuchAlgorithmException e2) {
            AppUtils.logError("KeyChain", "Error Getting Public Key", e2, false);
            return null;
        } catch (CertificateException e3) {
            AppUtils.logError("KeyChain", "Error Getting Public Key", e3, false);
            return null;
        } catch (IOException r) {
            AppUtils.logError("KeyChain", "Error Getting Public Key", r, false);
            return null;
        }
    }

    /**
     * Maps a text button code from setupActionBar to a string resource. Code 0 and unknown codes
     * give -1, which setActionBarTitle treats as hidden. Code 9 chooses between a short and a long
     * settings label depending on the screen.
     */
    public static int getActionBarButtonResId(int i) {
        DisplayMetrics displayMetrics;
        switch (i) {
            case 0:
                return -1;
            case 1:
                return StringResources.menu_next;
            case 2:
                return StringResources.menu_cancel;
            case 3:
                return StringResources.menu_more_about_back;
            case 4:
                return StringResources.menu_edit_account_save;
            case 5:
                return StringResources.menu_add;
            case 6:
                return StringResources.menu_more_history_clear;
            case 7:
                return StringResources.menu_edit;
            case 8:
                return StringResources.menu_done;
            case 9:
                // Without an active MainActivity the long label is used, because no screen metrics
                // can be read.
                MainActivity mainActivity = MainActivity.activeInstance;
                if (mainActivity != null) {
                    DisplayMetrics displayMetrics2 = new DisplayMetrics();
                    mainActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics2);
                    // Screens narrower than 750 pixels, and font scales above 1.0, get the short
                    // label.
                    if (displayMetrics2.widthPixels < 750 || mainActivity.getResources().getConfiguration().fontScale > 1.0f) {
                        return StringResources.menu_settings_short;
                    }

                    // On API 24 and later the current density is compared with the stable device
                    // density, and a zoomed display also gets the short label. For example 480 /
                    // 420 ≈ 1.14 > 1 gives the short label, while 420 / 420 = 1.0 keeps the long
                    // one.
                    float f = 1.0f;
                    if (Build.VERSION.SDK_INT >= 24) {
                        displayMetrics = mainActivity.getResources().getDisplayMetrics();
                        f = ((float) displayMetrics.densityDpi) / ((float) DisplayMetrics.DENSITY_DEVICE_STABLE);
                    }
                    if (f > 1.0f) {
                        return StringResources.menu_settings_short;
                    }
                }
                return StringResources.menu_settings;
            default:
                AppUtils.logDebug("CustomActionBar", i + " is not a valid button constant to get a res id for.");
                return -1;
        }
    }

    /**
     * Applies the manifest setting for notification delegation, only while the messaging
     * preference proxy_notification_initialized is false. This method never writes that flag
     * itself. The meta-data boolean defaults to true when there is no package manager, no
     * meta-data or no such key, and when the package lookup fails.
     */
    public static void initNotificationDelegation(Context context) {
        boolean enable;
        if (!AppUtils.getMessagingPrefs(context).getBoolean("proxy_notification_initialized", false)) {
            try {
                PackageManager packageManager = context.getApplicationContext().getPackageManager();
                if (packageManager != null) {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
                    if (applicationInfo == null || applicationInfo.metaData == null) {
                        enable = true;
                    } else if (applicationInfo.metaData.containsKey("firebase_messaging_notification_delegation_enabled")) {
                        enable = applicationInfo.metaData.getBoolean("firebase_messaging_notification_delegation_enabled");
                    } else {
                        enable = true;
                    }
                } else {
                    enable = true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                enable = true;
            }
            // Only API 29 and later run SessionAdapter with the chosen value. Below that a
            // completed task is created and discarded, so the call has no further effect there.
            if (Build.VERSION.SDK_INT >= 29) {
                TaskCompletionSource taskCompletionSource = new TaskCompletionSource();
                new SessionAdapter(context, enable, taskCompletionSource).run();
            } else {
                forResult((Object) null);
            }
        }
    }

    /**
     * Reports whether biometric authentication can be used. API 30 and later ask BiometricManager
     * with an authenticator mask, API 29 uses the mask-free canAuthenticate, and older versions
     * check fingerprint hardware plus enrolled fingerprints. Only a result of 0 from
     * BiometricManager counts as available; every other code and any exception give false.
     */
    public static boolean isBiometricAvailable(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= 30) {
                AppUtils.logInfo("KeyChain", "Using isBiometricsAvailable for Android >= 30 (Android 11)");
                BiometricManager biometricManager = (BiometricManager) context.getSystemService("biometric");

                switch (biometricManager.canAuthenticate(255)) {
                    case 0:
                        AppUtils.logInfo("KeyChain", "App can authenticate using biometrics.");
                        return true;
                    case 1:
                        AppUtils.logInfo("KeyChain", "Biometric features are currently unavailable.");
                        return false;
                    case 11:
                        AppUtils.logInfo("KeyChain", "The user hasn't associated any biometric credentials with their account.");
                        return false;
                    case 12:
                        AppUtils.logInfo("KeyChain", "No biometric features available on this device.");
                        return false;
                    case 15:
                        AppUtils.logInfo("KeyChain", "A security vulnerability has been discovered and the sensor is unavailable until a security update has addressed this issue.");
                        return false;
                    // For unknown codes the logged value comes from a second query through
                    // BiometricAuthHelper, not from the value the switch tested.
                    default:
                        AppUtils.logInfo("KeyChain", "The value for biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG | BiometricManager.Authenticators.BIOMETRIC_WEAK) is unknown: " + BiometricAuthHelper.canAuthenticateAny(biometricManager));
                        return false;
                }
            } else if (Build.VERSION.SDK_INT == 29) {
                AppUtils.logInfo("KeyChain", "Using isBiometricsAvailable for Android == 29 (Android 10)");
                BiometricManager biometricManager = (BiometricManager) context.getSystemService("biometric");

                switch (biometricManager.canAuthenticate()) {
                    case 0:
                        AppUtils.logInfo("KeyChain", "App can authenticate using biometrics.");
                        return true;
                    case 1:
                        AppUtils.logInfo("KeyChain", "Biometric features are currently unavailable.");
                        return false;
                    case 11:
                        AppUtils.logInfo("KeyChain", "The user hasn't associated any biometric credentials with their account.");
                        return false;
                    case 12:
                        AppUtils.logInfo("KeyChain", "No biometric features available on this device.");
                        return false;
                    case 15:
                        AppUtils.logInfo("KeyChain", "A security vulnerability has been discovered and the sensor is unavailable until a security update has addressed this issue.");
                        return false;
                    default:
                        AppUtils.logInfo("KeyChain", "The value for biometricManager.canAuthenticate() is unknown: " + biometricManager.canAuthenticate());
                        return false;
                }
            } else {
                AppUtils.logInfo("KeyChain", "Using isBiometricsAvailable for Android < 29 (Android 9)");
                FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);

                if (fingerprintManager == null) {
                    AppUtils.logDebug("KeyChain", "FingerprintManager is null");
                    return false;
                }

                // Enrolled fingerprints are queried only when hardware is detected, so both must
                // be true for a true result.
                boolean fingerprintHardware = fingerprintManager.isHardwareDetected();

                boolean hasEnrolledFingerprints = false;
                if (fingerprintHardware) {
                    hasEnrolledFingerprints = fingerprintManager.hasEnrolledFingerprints();
                }

                AppUtils.logDebug("KeyChain", "Fingerprint HW detected: " + fingerprintHardware);
                AppUtils.logDebug("KeyChain", "hasEnrolledFingerprints: " + hasEnrolledFingerprints);

                return fingerprintHardware && hasEnrolledFingerprints;
            }
        } catch (Exception ex) {
            AppUtils.logError("KeyChain", "Exception while getting biometrics info with BIOMETRIC_SERVICE or FINGERPRINT_SERVICE: " + ex, ex, false);
            return false;
        }
    }

    /**
     * Returns KeyguardManager.isDeviceSecure, which is true when a PIN, pattern or password
     * protects the device. A missing service or an exception gives false.
     */
    public static boolean isDeviceSecure(Activity activity) {
        try {
            KeyguardManager keyguardManager = (KeyguardManager) activity.getSystemService("keyguard");
            if (keyguardManager != null) {
                boolean isDeviceSecure = keyguardManager.isDeviceSecure();
                AppUtils.logDebug("KeyChain", "isDeviceSecure: " + isDeviceSecure);
                return isDeviceSecure;
            }
            AppUtils.logDebug("KeyChain", "KeyguardManager is null");
            return false;
        } catch (Exception r) {
            AppUtils.logError("KeyChain", "Exception while getting device secure info: " + r, r, false);
            return false;
        }
    }

    /**
     * Reports whether the private key under str is protected by hardware. The KeyInfo is read
     * through a key factory of the key's own algorithm. A missing key makes getAlgorithm throw,
     * and the catch turns that into false.
     */
    public static boolean isKeyInSecureHardware(String str) {
        PrivateKey privateKey;
        KeyInfo keyInfo;
        try {
            privateKey = getPrivateKey(str);
            keyInfo = KeyFactory.getInstance(privateKey.getAlgorithm(), "AndroidKeyStore").getKeySpec(privateKey, KeyInfo.class);
            // From API 31 the security level decides: trusted environment, StrongBox and the level
            // stated to be at least a trusted environment (-1) count as true. Software, the
            // unknown level (-2) and any other value count as false.
            if (Build.VERSION.SDK_INT >= 31) {
                int securityLevel = keyInfo.getSecurityLevel();
                String str2 = "Security Level: " + securityLevel;
                boolean z;
                if (securityLevel == -2) {
                    str2 = "Unknown: This security level indicates that no assumptions can be made about the security level of the respective key.";
                    z = false;
                } else if (securityLevel == -1) {
                    str2 = "Unknown Security: This security level indicates that due to the target API level of the caller no exact statement can be made about the security level of the key, however, the security level can be considered is at least equivalent to SECURITY_LEVEL_TRUSTED_ENVIRONMENT";
                    z = true;
                } else if (securityLevel == 0) {
                    str2 = "Software: Indicates enforcement by system software.";
                    z = false;
                } else if (securityLevel == 1) {
                    str2 = "Trusted Environment: Indicates enforcement by a trusted execution environment.";
                    z = true;
                } else if (securityLevel == 2) {
                    str2 = "Strongbox: Indicates enforcement by environment meeting the Strongbox security profile, such as a secure element.";
                    z = true;
                } else {
                    z = false;
                }
                AppUtils.logDebug("KeyChain", "KeyInfo SecurityLevel: " + str2);
                return z;
            }
            // Before API 31 the boolean isInsideSecureHardware is the only indicator available and
            // is returned unchanged.
            boolean isInsideSecureHardware = keyInfo.isInsideSecureHardware();
            AppUtils.logDebug("KeyChain", "KeyInfo isInsideSecureHardware: " + isInsideSecureHardware);
            return isInsideSecureHardware;
        } catch (Exception e) {
            AppUtils.logWarning("KeyChain", "Exception while isKeySavedInHardwareTEE(" + str + "): " + e);
            return false;
        }
    }

    /**
     * A non-empty argument array is wrapped by Arrays.asList, a fixed-size view backed by that
     * array, so add and remove throw. No arguments return the one shared empty list instead.
     */
    public static List listOf(Object... objArr) {
        if (objArr.length > 0) {
            List asList = Arrays.asList(objArr);
            NullChecks.checkNotNullValue(asList, "asList(this)");
            return asList;
        }
        return EmptyListHolder.INSTANCE;
    }

    /**
     * Logs th at error level with its message prefixed by "error: "; a throwable without a message
     * shows as "error: null".
     */
    public static void logException(Throwable th) {
        AppUtils.logError("ExampleVendor", "error: " + th.getMessage(), th, false);
    }

    /**
     * Alternates characters, starting with str1. str1 must be equal in length to str2 or one
     * longer, otherwise IllegalArgumentException is thrown. Example: "ace" and "bd" give "abcde";
     * "ab" and "abc" are refused.
     */
    public static String interleaveStrings(String str1, String str2) {
        int i = 0;
        int length = str1.length() - str2.length();
        if (length < 0 || length > 1) {
            throw new IllegalArgumentException("Invalid input received");
        }

        StringBuilder interleavedBuilder = new StringBuilder(str1.length() + str2.length());
        while (i < str1.length()) {
            interleavedBuilder.append(str1.charAt(i));
            if (str2.length() > i) {
                interleavedBuilder.append(str2.charAt(i));
            }
            i++;
        }

        return interleavedBuilder.toString();
    }

    /**
     * Long, user-facing explanation for a server result code, chosen by ErrorCodes.classify. Class
     * 0 returns null, meaning no message. Classes without a case fall to a generic text followed
     * by the name of the raw code i, not of the class.
     */
    public static String getErrorMessage(int i) {
        Context ctx = AppUtils.getAppContext();
        switch (ErrorCodes.classify(i)) {
            case 0:
                return null;
            case 1:
                return ctx.getString(StringResources.an_internal_error_occurred_on_the_secsignid_server_);
            case 2:
                return ctx.getString(StringResources.the_secsignid_server_does_not_support_this_request_);
            case 3:
                return ctx.getString(StringResources.the_secsignid_server_did_not_understand_this_request_);
            case 4:
                return ctx.getString(StringResources.the_secsignid_server_does_not_support_this_version);
            case 5:
                return ctx.getString(StringResources.the_server_was_unable_to_verify_this_device);
            case 6:
                return ctx.getString(StringResources.the_decrypted_secure_key_did_not_match_);
            case 8:
                return ctx.getString(StringResources.the_secsignid_does_no_longer_belong_to_this_device_);
            case 9:
                return ctx.getString(StringResources.the_server_has_locked_this_id_because_the_maximum_number_of_continuous_authentication_failures_has_been_exceeded_);
            case 10:
                return ctx.getString(StringResources.the_server_has_locked_this_id_because_the_maximum_number_of_overall_authentication_failures_has_been_exceeded_);
            case 11:
                return ctx.getString(StringResources.the_server_has_suspended_this_id_due_to_the_excessive_number_of_failed_key_exchange_attempts_);
            case 12:
                return ctx.getString(StringResources.a_secsignid_with_the_user_short_name_already_exists_);
            case 13:
                return ctx.getString(StringResources.a_secsignid_with_the_user_short_name_doesn_t_exist_on_the_server_);
            case 14:
                return ctx.getString(StringResources.there_is_no_access_pass_for_this_secsignid);
            case 15:
                return ctx.getString(StringResources.the_secsignid_has_been_locked_by_the_secsignid_server_);
            case 16:
                return ctx.getString(StringResources.the_secsignid_has_been_irrevocably_locked_);
            case 18:
                return ctx.getString(StringResources.this_access_pass_is_unknown_to_the_server_);
            case 19:
                return ctx.getString(StringResources.this_access_pass_has_expired);
            case 20:
                return ctx.getString(StringResources.this_access_pass_was_suspended_by_the_server);
            case 21:
                return ctx.getString(StringResources.this_access_pass_was_cancelled_by_the_requesting_service_);
            case 22:
                return ctx.getString(StringResources.this_access_pass_does_not_belong_to_this_secsignid_);
            case 23:
                return ctx.getString(StringResources.this_access_pass_is_invalid_);
            case 24:
                return ctx.getString(StringResources.this_access_pass_has_been_rejected_);
            case 26:
                return ctx.getString(StringResources.the_server_is_down_for_maintenance_and_cannot_accept_requests_from_your_device_please_try_again_later_);
            case 27:
                return ctx.getString(StringResources.the_server_cannot_process_your_request_at_the_moment_);
            case 28:
                return ctx.getString(StringResources.wrong_restoration_text);
            case 29:
                return ctx.getString(StringResources.wrong_restoration_text);
            case 30:
                return ctx.getString(StringResources.no_email_set_enabling_text);
            case 31:
                return ctx.getString(StringResources.restoration_code_old_text);
            case 32:
                return ctx.getString(StringResources.no_restoration_set_text);
            case 35:
                return ctx.getString(StringResources.no_phonenumber_set_enabling_text);
            case 44:
                return ctx.getString(StringResources.id_not_active_text);
            // The default includes classes such as 7, 17 and 25 that have no case of their own;
            // EnumNames.resultCodeName is given i itself.
            default:
                return ctx.getString(StringResources.the_server_sent_an_error_code_of_) + androidx.fragment.app.EnumNames.resultCodeName(i);
        }
    }

    /**
     * Message for a connection failure code. 1 and 2 share one text, and 5 and 6 share another;
     * codes outside 1 to 6 give an empty string.
     */
    public static String getConnectionErrorMessage(int i) {
        Context context;
        context = AppUtils.getAppContext();
        switch (i) {
            case 1:
            case 2:
                return context.getString(StringResources.cant_connect_to_server);
            case 3:
                return context.getString(StringResources.the_certificate_received_from_server_is_untrustworthy_);
            case 4:
                return context.getString(StringResources.server_connection_closed);
            case 5:
                return context.getString(StringResources.tee_private_key_invalid_message);
            case 6:
                return context.getString(StringResources.tee_private_key_invalid_message);
            default:
                return "";
        }
    }

    /**
     * Longer description using the same classification. For results outside 0 to 6, the raw
     * state is logged by name and an empty string returned.
     */
    public static String getServerStateDescription(IdentityServer identityServer) {
        String host = identityServer.hostAddress;
        String errType;

        // The host address is inserted differently per class: appended for classes 0 and 4, placed
        // in front for 1, and passed as a format argument for 2. Classes 3, 5 and 6 leave it out.
        switch (ErrorCodes.classify(identityServer.state)) {
            case 0:
                return MainActivity.activeInstance.getString(StringResources.the_state_of_the_server_is_still_unknown_) + host;
            case 1:
                return host + MainActivity.activeInstance.getString(StringResources._is_available_);
            case 2:
                return MainActivity.activeInstance.getString(StringResources.could_not_connect_to_, host);
            case 3:
                return MainActivity.activeInstance.getString(StringResources.could_not_connect_to_server_because_there_is_no_network_connection_available_);
            case 4:
                return MainActivity.activeInstance.getString(StringResources.the_certificate_received_from_server_is_untrustworthy_) + host;
            case 5:
                return MainActivity.activeInstance.getString(StringResources.the_secsignid_server_does_not_support_this_version);
            case 6:
                return MainActivity.activeInstance.getString(StringResources.the_server_is_down_for_maintenance_and_cannot_accept_requests_from_your_device_please_try_again_later_);
        }

        // Reached only when classify gives a value outside 0 to 6. The raw state 1 to 7 is turned
        // into a name for the debug log, and an empty string is returned.
        switch (identityServer.state) {
            case 1:
                errType = "ServerStateUnknown";
                break;
            case 2:
                errType = "ServerStateAvailable";
                break;
            case 3:
                errType = "ServerStateUnavailable";
                break;
            case 4:
                errType = "ServerStateNetworkUnavailable";
                break;
            case 5:
                errType = "ServerStateInvalidCert";
                break;
            case 6:
                errType = "ServerRequiresNewerApp";
                break;
            case 7:
                errType = "ServerIsInMaintenance";
                break;
            // For a raw state outside 1 to 7, throw null raises a NullPointerException from this
            // method instead of returning.
            default:
                throw null;
        }

        AppUtils.logDebug("IdentityMessages", "Unknown identity server state: ".concat(errType));
        return "";
    }

    /**
     * Short title for a server result code, using the same classification as getErrorMessage.
     * Class 0 returns null. Several classes share a title, such as 19 to 24 for an invalid
     * sign-in, and unlisted classes get the generic error text.
     */
    public static String getErrorDescription(int i) {
        Context appCtx = AppUtils.getAppContext();

        switch (ErrorCodes.classify(i)) {
            case 0:
                return null;
            case 1:
                return appCtx.getString(StringResources.an_error_occurred);
            case 2:
            case 3:
            case 4:
                return appCtx.getString(StringResources.secsigner_app_is_out_of_date);
            case 5:
            case 6:
                return appCtx.getString(StringResources.access_denied);
            case 8:
                return appCtx.getString(StringResources.invalid_key_pair);
            case 9:
            case 10:
                return appCtx.getString(StringResources.secsignid_locked);
            case 11:
                return appCtx.getString(StringResources.secsignid_suspended);
            case 12:
                return appCtx.getString(StringResources.user_short_name_not_available);
            case 13:
                return appCtx.getString(StringResources.unknown_secsignid);
            case 14:
                return appCtx.getString(StringResources.no_sign_in_pending);
            case 15:
                return appCtx.getString(StringResources.secsignid_locked);
            case 16:
                return appCtx.getString(StringResources.secsignid_unavailable);
            case 18:
                return appCtx.getString(StringResources.unknown_access_pass);
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
                return appCtx.getString(StringResources.sign_in_invalid);
            case 26:
                return appCtx.getString(StringResources.server_is_down_for_maintenance);
            case 27:
                return appCtx.getString(StringResources.request_denied);
            case 28:
            case 29:
                return appCtx.getString(StringResources.wrong_restoration);
            case 30:
                return appCtx.getString(StringResources.no_email_set);
            case 31:
                return appCtx.getString(StringResources.restoration_code_old);
            case 32:
                return appCtx.getString(StringResources.no_restoration_set);
            case 35:
                return appCtx.getString(StringResources.no_phonenumber_set);
            case 44:
                return appCtx.getString(StringResources.request_denied);
        }

        return appCtx.getString(StringResources.an_error_occurred);
    }

    /**
     * Title to go with getConnectionErrorMessage. Code 4 is grouped with 1 and 2 as a network
     * error here, although its message differs. Codes outside 1 to 6 give an empty string.
     */
    public static String getConnectionErrorTitle(int i) {
        Context context;
        context = AppUtils.getAppContext();

        switch (i) {
            case 1:
            case 2:
            case 4:
                return context.getString(StringResources.network_error);
            case 3:
                return context.getString(StringResources.server_certificate_rejected);
            case 5:
                return context.getString(StringResources.tee_private_key_invalid_title);
            case 6:
                return context.getString(StringResources.tee_private_key_invalid_title);
            default:
                return "";
        }
    }
}
