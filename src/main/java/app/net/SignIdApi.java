/*
 * Runs one request and reply exchange with the identity server over a ServerConnection. A request
 * method records currentTask and phase, then sendMessage DER-encodes the message, gzips it into
 * compressedData and schedules a SendMessageRunnable on ServerConnection.EXECUTOR. The reply comes
 * back through receiveMessage, which gunzips it; parseMessage turns the ASN.1 sequence into a
 * typed message, and handleMessage routes it by message type and by currentTask to a method on
 * callbacks. Most replies end with release(), which returns phase to 1, schedules a SocketRunnable
 * for the connection and detaches this instance from controller.api. Failures go through
 * reconnect(), which may switch to a derived fallback host while an encoded request is held, or
 * else reports the reason to controller.handleError.
 */
package app.net;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import app.account.MobileAuthAccount;
import app.account.SessionInfo;
import app.asn.Asn1TaggedObject;
import app.asn.AsnEnumerated;
import app.asn.AsnInteger;
import app.asn.AsnObject;
import app.asn.AsnSequence;
import auth.AuthResultMsg;
import auth.CramChallengeMsg;
import auth.CramResponseMsg;
import app.identity.IdentityServerClientController;
import app.server.PrivateKey2;
import app.util.Hashes;
import enums.EnumOrdinals;
import app.exceptions.SecCommunicationException;
import app.protocol.BasicResultMsg;
import session.PendingSignInResultMsg;
import app.protocol.GetDevicesOfIdAltResultMsg;
import app.protocol.GetDevicesOfIdResultMsg;
import app.protocol.IdentityInfoResultMsg;
import app.protocol.PersonalDataMsg;
import app.protocol.PersonalDataResultMsg;
import app.protocol.ServerInfoResultMsg;
import identity.SetUserPreferenceResultMsg;
import app.protocol.UnconfirmedEmailAddressesResultMsg;
import app.errors.KeyChainUtil;
import app.model.EmailData;
import protocol.DeviceIdProvider;
import protocol.ErrorCodes;
import ownidentity.GetOwnIdentityResultMsg;
import portal.GetIdsWithOpenPortalSessionsResultMsg;
import portal.GetOpenPortalSessionsResultMsg;
import registration.RegisterIdentityMsg;
import registration.RegisterIdentityResultMsg;
import app.asn.params.IndexedTextParameter;
import app.asn.params.SmsOptionsParameter;
import app.asn.params.TaggedTextParameter;
import serverinfo.GetServerInfoResultMsg;
import serverinfo.TestUserIdResultMsg;
import app.requests.ApiRequest;
import session.ClientInfoMsg;
import app.protocol.PendingSessionResultMsg;
import session.SessionResultMsg;
import app.accounts.InternalStorage;
import app.store.ServerAccountStore;
import app.log.AppUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class SignIdApi {
    /**
     * Server port, used for both the primary and the fallback connection; together with host it
     * also forms the "host:port" key under which auth tokens are stored.
     */
    public final int port;
    /**
     * Current connection. reconnect() replaces it with a new ServerConnection to either the
     * fallback or the primary host, and release() hands it to a SocketRunnable.
     */
    public ServerConnection connection;
    /**
     * Primary server host, fixed for the life of this object. reconnect() only falls back when the
     * failing connection is still on this host, so a connection already on the fallback host is
     * not switched again.
     */
    public final String host;
    /**
     * Account of the exchange. It is read for the key-store flag and key name during challenge
     * signing, and for user ID and device index when a pending sign-in token is stored.
     */
    public MobileAuthAccount identity;
    /**
     * Exchange phase: 1 means idle, request methods set 2, and a sent challenge response sets 5.
     * release() acts only when the phase is not 1, so a second release() does nothing.
     */
    public int phase;
    /**
     * Private key used for the RSA CRT operation when the account key is not held in the key
     * store. If it is null and no key-store key exists either, a challenge is aborted with reason
     * 6.
     */
    public PrivateKey2 privateKey;
    /**
     * Receiver of parsed replies; which of its methods runs depends on the message type and on
     * currentTask.
     */
    public IdentityServerClientController callbacks;
    /**
     * Receives error reasons from reconnect() and holds the active API in its api field, which
     * release() clears while that field still points at this instance.
     */
    public IdentityServerClientController controller;
    /**
     * Host derived from host for a retry; once derived it stays set and is reused by later
     * reconnect() calls.
     */
    public String fallbackHost;
    /**
     * Starts true. The registration methods set it false, so a failed registration is never
     * retried on the fallback host.
     */
    public boolean fallbackAllowed;
    /**
     * Raw task number of the running request, set by each request method. handleMessage converts
     * it through EnumNames.taskValue and EnumOrdinals.ordinal to choose a callback, and the log
     * lines show its name.
     */
    public int currentTask;
    /**
     * Last gzip-compressed request built by sendMessage; reconnect() only tries the fallback host
     * while this is non-null.
     */
    public byte[] compressedData;

    /**
     * Delegates with 0 as the middle argument, then logs the host this instance was created for.
     */
    public SignIdApi(int i, String host1) {
        this(i, 0, host1);
        AppUtils.logError("BelvoLixIDApi", "created for " + host1);
    }

    /**
     * Starts idle (phase 1, task 0) with fallback allowed, and creates a ServerConnection to the
     * primary host that reports back to this instance.
     */
    public SignIdApi(int port1, int i, String host1) {
        this.host = host1;
        this.port = port1;
        this.fallbackAllowed = true;
        this.currentTask = 0;
        this.phase = 1;
        this.connection = new ServerConnection(port1, host1, this);
    }

    /**
     * Joins the platform's manufacturer and model strings with one space; registration requests
     * send the result as the device name.
     */
    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * Sets task 11 and phase 2, then sends a client info message. The message carries the
     * account's user ID, key ID and device index, the caller's timestamp and the OS release
     * string.
     */
    public final void sendClientInfo(long time, MobileAuthAccount identity1) {
        this.currentTask = 11;
        this.phase = 2;
        ClientInfoMsg clientInfo = new ClientInfoMsg(30, identity1.userId, identity1.keyId, identity1.deviceIndex);
        clientInfo.osVersion = null;
        clientInfo.timestamp = time;
        clientInfo.osVersion = Build.VERSION.RELEASE;
        sendMessage(clientInfo);
    }

    /**
     * Sets task 8 and phase 2, then sends a request built from the account's user ID, key ID and
     * device index; handleMessage routes the reply under that task.
     */
    public final void sendIdentityRequest(MobileAuthAccount identity1) {
        currentTask = 8;
        phase = 2;
        ApiRequest request = new ApiRequest(23, identity1.userId, identity1.keyId, identity1.deviceIndex);
        sendMessage(request);
    }

    /**
     * Dispatches one parsed reply. The raw type ID is mapped to an ordinal, and each known type
     * casts the message to its class; most types then pick a callback from the ordinal of
     * currentTask. Nearly every branch ends with release(). The exceptions are result code 18, a
     * successfully sent challenge response and an unknown type, which all return with phase and
     * connection unchanged.
     */
    public final void handleMessage(DeviceIdProvider message) {
        int val = message.typeId;
        AppUtils.logError("BelvoLixIDApi", "handleMessage typeID: " + val + " " + androidx.fragment.app.EnumNames.messageTypeName(androidx.fragment.app.EnumNames.messageTypeValue(val)) + " for Task " + androidx.fragment.app.EnumNames.taskName(androidx.fragment.app.EnumNames.taskValue(this.currentTask)));
        int messageType = EnumOrdinals.ordinal(androidx.fragment.app.EnumNames.messageTypeValue(val));
        switch (messageType) {
            case 0: {
                // Generic result carrying only a code, so each task's callback gets null for any
                // payload it would normally receive.
                ErrorCodes result = (ErrorCodes) message;
                AppUtils.logError("BelvoLixIDApi", "Received ResultCodeMsg with Code " + androidx.fragment.app.EnumNames.resultCodeName(result.resultCode) + " for Task " + androidx.fragment.app.EnumNames.taskName(androidx.fragment.app.EnumNames.taskValue(this.currentTask)));
                // Result code 18 leaves the exchange open: there is no callback and no release(),
                // so the connection keeps its current phase.
                if (EnumOrdinals.isEqual(result.resultCode, 18)) {
                    return;
                }
                // An update notice with text goes to handleUpdateMessage for the current task and
                // ends the exchange. Result code 5 without text falls through to the per-task
                // routing below.
                if (EnumOrdinals.isEqual(result.resultCode, 5) && result.updateMessage != null) {
                    AppUtils.logError("BelvoLixIDApi", "Received an App Update Msg: " + result.updateMessage);
                    EnumOrdinals.ordinal(result.updateType);
                    this.callbacks.handleUpdateMessage(this.currentTask, result.updateMessage);
                    release();
                    return;
                }
                // Picks the callback from the ordinal of the running task. An unknown task is only
                // logged, and release() below still ends the exchange.
                switch (EnumOrdinals.ordinal(androidx.fragment.app.EnumNames.taskValue(this.currentTask))) {
                    case 1:
                        this.callbacks.onKeyValue(result.resultCode, null, null);
                        break;
                    case 2:
                        this.callbacks.onServerData(result.resultCode, null);
                        break;
                    case 3:
                        this.callbacks.onTaskFinished(result.resultCode);
                        break;
                    case 4:
                        this.callbacks.onAbort(result.resultCode);
                        break;
                    // The status for onCodeChanged comes straight from the result code here,
                    // unlike the identity info reply, which maps a user status.
                    case 5: {
                        int resultCode = result.resultCode;
                        this.callbacks.onCodeChanged(resultCode, ErrorCodes.statusForResult(resultCode));
                        break;
                    }
                    case 6:
                        this.callbacks.onServerInfoReceived(result.resultCode, null);
                        break;
                    // The exists flag is derived from the code alone: code 1 gives true, any other
                    // code gives false, and no account is passed.
                    case 7: {
                        int resultCode = result.resultCode;
                        this.callbacks.onResponse(this, resultCode, resultCode == 1, null);
                        break;
                    }
                    case 8:
                        this.callbacks.onPasswordRequest(result.resultCode);
                        break;
                    case 9:
                        this.callbacks.onStep(result.resultCode);
                        break;
                    case 10:
                        this.callbacks.onInfo(result.resultCode, null);
                        break;
                    case 11:
                        this.callbacks.onStarted(result.resultCode);
                        break;
                    case 12:
                        this.callbacks.onCancelled(result.resultCode);
                        break;
                    // A restore code check that reaches this branch reports the success flag as
                    // false. The result's description goes where the secondary value would be, and
                    // both trailing flags are false.
                    case 13:
                        this.callbacks.onRestoreCodeChecked(this, result.resultCode, false, null, result.getDescription(), false, false);
                        break;
                    case 14:
                        this.callbacks.onMessage(result.resultCode, null);
                        break;
                    case 15:
                        this.callbacks.onDetail(result.resultCode, null);
                        break;
                    case 16:
                        this.callbacks.onItems(result.resultCode, null);
                        break;
                    case 17:
                        this.callbacks.onArrayResult(this, result.resultCode, null);
                        break;
                    case 18:
                        this.callbacks.onNames(this, result.resultCode, null);
                        break;
                    case 19:
                        this.callbacks.onEntries(this, result.resultCode, null);
                        break;
                    case 20:
                        this.callbacks.onSecondaryCode(result.resultCode);
                        break;
                    case 27:
                        this.callbacks.onKeyResult(result.resultCode, null, this);
                        break;
                    case 28:
                        this.callbacks.onAttributes(this, result.resultCode, null, null);
                        break;
                    case 29:
                        this.callbacks.onProgress(result.resultCode);
                        break;
                    // This task passes the raw task number with no update text.
                    case 30:
                        this.callbacks.handleUpdateMessage(this.currentTask, null);
                        break;
                    case 31:
                        this.callbacks.onTaskError(this, result.resultCode);
                        break;
                    case 32:
                        this.callbacks.onRetry(result.resultCode);
                        break;
                    default:
                        androidx.fragment.app.EnumNames.logWithNumber(new StringBuilder("handleResultCodeMsg: Unknown current task: ."), this.currentTask, "BelvoLixIDApi");
                        break;
                }
                release();
                return;
            }
            // Challenge-response step. The server's challenge is either signed with the key-store
            // key or run through the RSA CRT private operation with privateKey, then returned in a
            // response message. A key must be available from one of the two sources; otherwise the
            // exchange is aborted with reason 6.
            case 1: {
                CramChallengeMsg challengeMsg = (CramChallengeMsg) message;
                PrivateKey2 privateKey2 = this.privateKey;
                if (privateKey2 != null || this.identity.savedInKeyStore) {
                    try {
                        MobileAuthAccount identity1 = this.identity;
                        boolean verified = false;
                        boolean verifiedSec = false;
                        byte[] challengeSecResult = null;
                        // Without a key-store key the RSA path is taken. verified and verifiedSec
                        // both stay false, so the mismatch check below cannot trip on this path.
                        if (identity1 == null || !identity1.savedInKeyStore) {
                            challengeSecResult = KeyChainUtil.rsaDecryptCrt(challengeMsg.challenge, privateKey2);
                        } else {
                            // On the key-store path the signature is checked twice, once through
                            // the key chain and once by an own RSA check. Disagreement between the
                            // two is logged here and treated as a failure below.
                            challengeSecResult = KeyChainUtil.signWithKey(identity1.getPrivateKeyName(), challengeMsg.challenge);
                            verified = KeyChainUtil.verifySignature(this.identity.getPrivateKeyName(), challengeMsg.challenge, challengeSecResult);

                            verifiedSec = KeyChainUtil.verifyRsaChallenge(this.identity.getPrivateKeyName(), challengeSecResult, challengeMsg.challenge);
                            if (verified != verifiedSec) {
                                AppUtils.logError("BelvoLixIDApi", "Challenge valid? KeyChain: " + verified + " Own: " + verifiedSec);
                            }
                        }
                        // Failure reasons: a verification mismatch gives 6, and a null result
                        // gives 5 for a key-store key and 6 otherwise. Each failure reconnects
                        // without fallback and ends the exchange.
                        if (challengeSecResult == null || verified != verifiedSec) {
                            AppUtils.logError("BelvoLixIDApi", "handleCRAMChallengeMsg: signedCallenge == null || (verified != verifiedSec)");
                            if (verified != verifiedSec) {
                                reconnect(this.connection, 6, false);
                            } else if (this.identity.savedInKeyStore) {
                                reconnect(this.connection, 5, false);
                            } else {
                                reconnect(this.connection, 6, false);
                            }
                            release();
                            return;
                        }
                        byte[] challengeId = challengeMsg.challengeId;
                        // The response echoes the server's challenge ID. currentTask is left
                        // unchanged, so the following result is routed to the task that started
                        // the exchange; the phase moves to 5 and the connection stays open for
                        // that result.
                        CramResponseMsg response = new CramResponseMsg(2, 1);
                        response.challengeId = challengeId;
                        response.signedChallenge = challengeSecResult;
                        sendMessage(response);
                        this.phase = 5;
                        return;
                    } catch (Exception e) {
                        AppUtils.writeLog("BelvoLixIDApi", "handleCRAMChallengeMsg: Exception while signing or verifying challenge", e, false);
                        reconnect(this.connection, 6, false);
                        release();
                        return;
                    }
                }
                AppUtils.logError("BelvoLixIDApi", "handleCRAMChallengeMsg: No private key for challenge response authentication");
                reconnect(this.connection, 6, false);
                release();
                return;
            }
            // The server info reply is forwarded only for task ordinal 6, together with the
            // account it carries.
            case 5: {
                GetServerInfoResultMsg serverInfo = (GetServerInfoResultMsg) message;
                switch (EnumOrdinals.ordinal(androidx.fragment.app.EnumNames.taskValue(this.currentTask))) {
                    case 6:
                        ServerAccountStore account = serverInfo.account;
                        this.callbacks.onServerInfoReceived(serverInfo.resultCode, account);
                        break;
                    default:
                        androidx.fragment.app.EnumNames.logWithNumber(new StringBuilder("handleServerInfoResultMsg: Unknown current task: "), this.currentTask, "BelvoLixIDApi");
                        break;
                }
                release();
                return;
            }
            case 7: {
                // For task ordinal 7 the server's own exists flag and account go to onResponse,
                // unlike the generic result path, which derives the flag from the code.
                TestUserIdResultMsg testResult = (TestUserIdResultMsg) message;
                switch (EnumOrdinals.ordinal(androidx.fragment.app.EnumNames.taskValue(this.currentTask))) {
                    case 7:
                        ServerAccountStore account = testResult.account;
                        this.callbacks.onResponse(this, testResult.resultCode, testResult.exists, account);
                        break;
                    default:
                        androidx.fragment.app.EnumNames.logWithNumber(new StringBuilder("handleTestUserIDResultMsg: Unknown current task: "), this.currentTask, "BelvoLixIDApi");
                        break;
                }
                release();
                return;
            }
            case 9: {
                // Personal data reaches onServerData only for task ordinal 2.
                PersonalDataResultMsg AnonAuth = (PersonalDataResultMsg) message;
                switch (EnumOrdinals.ordinal(androidx.fragment.app.EnumNames.taskValue(this.currentTask))) {
                    case 2:
                        this.callbacks.onServerData(AnonAuth.resultCode, AnonAuth.userData);
                        break;
                    default:
                        androidx.fragment.app.EnumNames.logWithNumber(new StringBuilder("handlePersonalDataResultMsg: Unknown current task: "), this.currentTask, "BelvoLixIDApi");
                        break;
                }
                release();
                return;
            }
            case 13: {
                // The auth result goes to onTaskNotified whatever the current task is.
                AuthResultMsg Device = (AuthResultMsg) message;
                this.callbacks.onTaskNotified(this, Device.resultCode, Device.authInfo);
                release();
                return;
            }
            case 15: {
                IdentityInfoResultMsg Identity = (IdentityInfoResultMsg) message;
                switch (EnumOrdinals.ordinal(androidx.fragment.app.EnumNames.taskValue(this.currentTask))) {
                    case 5:
                        int resultCode = Identity.resultCode;
                        // a user status of 3 keeps the default status 6
                        int status = 6;
                        // With code 1 the identity's user status is mapped: 0 gives 4, 1 gives 1,
                        // 2 gives 5, 3 keeps 6 and any other value gives 1. For example, code 1
                        // with user status 2 calls onCodeChanged(1, 5). Any other code uses
                        // ErrorCodes.statusForResult instead.
                        if (resultCode == 1) {
                            int userStatus = Identity.userStatus;
                            if (userStatus == 0) {
                                status = 4;
                            } else if (userStatus == 1) {
                                status = 1;
                            } else if (userStatus == 2) {
                                status = 5;
                            } else if (userStatus != 3) {
                                status = 1;
                            }
                        } else {
                            status = ErrorCodes.statusForResult(resultCode);
                        }
                        this.callbacks.onCodeChanged(resultCode, status);
                        break;
                    default:
                        androidx.fragment.app.EnumNames.logWithNumber(new StringBuilder("handleIdentityInfoResultMsg: Unknown current task: "), this.currentTask, "BelvoLixIDApi");
                        break;
                }
                release();
                return;
            }
            case 18: {
                PendingSignInResultMsg Pending = (PendingSignInResultMsg) message;
                switch (EnumOrdinals.ordinal(androidx.fragment.app.EnumNames.taskValue(this.currentTask))) {
                    case 10:
                        // A returned auth token is stored first, keyed by the primary "host:port"
                        // together with the account's user ID and device index. The primary host
                        // is used even when the reply arrived over a fallback connection.
                        if (Pending.authToken != null) {
                            InternalStorage storage = InternalStorage.getInstance();
                            byte[] authToken = Pending.authToken;
                            String server = this.host + ":" + this.port;
                            MobileAuthAccount identity1 = this.identity;
                            storage.setAuthToken(authToken, server, identity1.userId, identity1.deviceIndex.longValue());
                        }
                        // Copies every session field unchanged. Fields the server leaves out keep
                        // the defaults set in parseMessage unless parsing assigned them: no token
                        // or icons, no confirmation, and access pass shown.
                        SessionInfo info = new SessionInfo();
                        info.sessionId = Pending.sessionId;
                        info.serviceName = Pending.serviceName;
                        info.serviceAddress = Pending.serviceAddress;
                        info.requestId = Pending.requestId;
                        info.accessPassData = Pending.accessPassData;
                        info.browserIp = Pending.browserIp;
                        info.requestTime = Pending.requestTime;
                        info.showAccessPass = Pending.showAccessPass;
                        info.accessPassIcons = Pending.accessPassIcons;
                        info.location = Pending.location;
                        info.confirmationRequired = Pending.confirmationRequired;
                        this.callbacks.onInfo(Pending.resultCode, info);
                        break;
                    default:
                        androidx.fragment.app.EnumNames.logWithNumber(new StringBuilder("handlePendingSessionResultMsg: Unknown current task: "), this.currentTask, "BelvoLixIDApi");
                        break;
                }
                release();
                return;
            }
            case 21: {
                // The session list goes to onEntries whatever the current task is.
                SessionResultMsg Warning = (SessionResultMsg) message;
                this.callbacks.onEntries(this, Warning.resultCode, Warning.sessions);
                release();
                return;
            }
            case 23: {
                GetIdsWithOpenPortalSessionsResultMsg Opened = (GetIdsWithOpenPortalSessionsResultMsg) message;
                switch (EnumOrdinals.ordinal(androidx.fragment.app.EnumNames.taskValue(this.currentTask))) {
                    // Task ordinals 19 and 20 share the same callback for the user ID list.
                    case 19:
                    case 20:
                        this.callbacks.onEntries(this, Opened.resultCode, Opened.userIds);
                        break;
                    default:
                        androidx.fragment.app.EnumNames.logWithNumber(new StringBuilder("handleGetIDsWithOpenPortalSessionsResultMsg: Unknown current task: "), this.currentTask, "BelvoLixIDApi");
                        break;
                }
                release();
                return;
            }
            case 26: {
                GetOpenPortalSessionsResultMsg Sessions = (GetOpenPortalSessionsResultMsg) message;
                switch (EnumOrdinals.ordinal(androidx.fragment.app.EnumNames.taskValue(this.currentTask))) {
                    case 18:
                        this.callbacks.onNames(this, Sessions.resultCode, Sessions.sessions);
                        break;
                    default:
                        androidx.fragment.app.EnumNames.logWithNumber(new StringBuilder("handleGetIDsWithOpenPortalSessionsResultMsg: Unknown current task: "), this.currentTask, "BelvoLixIDApi");
                        break;
                }
                release();
                return;
            }
            case 27: {
                RegisterIdentityResultMsg registration = (RegisterIdentityResultMsg) message;
                switch (EnumOrdinals.ordinal(androidx.fragment.app.EnumNames.taskValue(this.currentTask))) {
                    case 1:
                        // The registration token is stored under the device index the server
                        // returned, not the account's own index. onKeyValue then gets the code,
                        // that index and the registration data.
                        if (registration.authToken != null) {
                            InternalStorage.getInstance().setAuthToken(registration.authToken, this.host + ":" + this.port, this.identity.userId, registration.deviceIndex.longValue());
                        }
                        this.callbacks.onKeyValue(registration.resultCode, registration.deviceIndex, registration.registrationData);
                        break;
                    default:
                        androidx.fragment.app.EnumNames.logWithNumber(new StringBuilder("handleIdentityInfoResultMsg: Unknown current task: "), this.currentTask, "BelvoLixIDApi");
                        break;
                }
                release();
                return;
            }
            case 29: {
                // The text reply goes to onDetail only for task ordinal 15.
                IndexedTextParameter Restoration = (IndexedTextParameter) message;
                switch (EnumOrdinals.ordinal(androidx.fragment.app.EnumNames.taskValue(this.currentTask))) {
                    case 15:
                        this.callbacks.onDetail(Restoration.resultCode, Restoration.text);
                        break;
                    default:
                        androidx.fragment.app.EnumNames.logWithNumber(new StringBuilder("handleGetRestorationCodeResultMsg: Unknown current task: "), this.currentTask, "BelvoLixIDApi");
                        break;
                }
                release();
                return;
            }
            case 31: {
                // The device list goes to onItems only for task ordinal 16.
                GetDevicesOfIdAltResultMsg Alt = (GetDevicesOfIdAltResultMsg) message;
                switch (EnumOrdinals.ordinal(androidx.fragment.app.EnumNames.taskValue(this.currentTask))) {
                    case 16:
                        this.callbacks.onItems(Alt.resultCode, Alt.mobileDevices);
                        break;
                    default:
                        androidx.fragment.app.EnumNames.logWithNumber(new StringBuilder("handleGetDevicesOfIdResultMsg: Unknown current task: "), this.currentTask, "BelvoLixIDApi");
                        break;
                }
                release();
                return;
            }
            case 33: {
                SmsOptionsParameter D = (SmsOptionsParameter) message;
                // Success is reported as the code being 1. The primary and secondary values and
                // both flags are passed on, and the flags default to false in parseMessage when
                // the server leaves them out.
                int resultCode = D.resultCode;
                this.callbacks.onRestoreCodeChecked(this, resultCode, resultCode == 1, D.primary, D.secondary, D.skipEmailOtp, D.sentBySms);
                release();
                return;
            }
            case 35: {
                // The text reply goes to onMessage whatever the current task is.
                TaggedTextParameter B = (TaggedTextParameter) message;
                this.callbacks.onMessage(B.resultCode, B.text);
                release();
                return;
            }
            case 37: {
                // The device list goes to onArrayResult only for task ordinal 17.
                GetDevicesOfIdResultMsg byDevice = (GetDevicesOfIdResultMsg) message;
                switch (EnumOrdinals.ordinal(androidx.fragment.app.EnumNames.taskValue(this.currentTask))) {
                    case 17:
                        this.callbacks.onArrayResult(this, byDevice.resultCode, byDevice.mobileDevices);
                        break;
                    default:
                        androidx.fragment.app.EnumNames.logWithNumber(new StringBuilder("handleDeleteMobileDeviceResultMsg: Unknown current task: "), this.currentTask, "BelvoLixIDApi");
                        break;
                }
                release();
                return;
            }
            case 39: {
                // For this reply type and the three after it, the matching task has no callback.
                // The reply only ends the exchange through release(), and any other task is
                // logged.
                ServerInfoResultMsg Result = (ServerInfoResultMsg) message;
                switch (EnumOrdinals.ordinal(androidx.fragment.app.EnumNames.taskValue(this.currentTask))) {
                    case 23:
                        break;
                    default:
                        androidx.fragment.app.EnumNames.logWithNumber(new StringBuilder("handleRequestCertificateResultMsg: Unknown current task: "), this.currentTask, "BelvoLixIDApi");
                        break;
                }
                release();
                return;
            }
            case 41: {
                SetUserPreferenceResultMsg preference = (SetUserPreferenceResultMsg) message;
                switch (EnumOrdinals.ordinal(androidx.fragment.app.EnumNames.taskValue(this.currentTask))) {
                    case 24:
                        break;
                    default:
                        androidx.fragment.app.EnumNames.logWithNumber(new StringBuilder("handleGetIDsWithOpenPortalSessionsResultMsg: Unknown current task: "), this.currentTask, "BelvoLixIDApi");
                        break;
                }
                release();
                return;
            }
            case 43: {
                GetOwnIdentityResultMsg ownIdentity = (GetOwnIdentityResultMsg) message;
                switch (EnumOrdinals.ordinal(androidx.fragment.app.EnumNames.taskValue(this.currentTask))) {
                    case 25:
                        break;
                    default:
                        androidx.fragment.app.EnumNames.logWithNumber(new StringBuilder("handleGetIDsWithOpenPortalSessionsResultMsg: Unknown current task: "), this.currentTask, "BelvoLixIDApi");
                        break;
                }
                release();
                return;
            }
            case 45: {
                PersonalDataMsg profile = (PersonalDataMsg) message;
                switch (EnumOrdinals.ordinal(androidx.fragment.app.EnumNames.taskValue(this.currentTask))) {
                    case 26:
                        break;
                    default:
                        androidx.fragment.app.EnumNames.logWithNumber(new StringBuilder("handleGetPortalProfileResultMsg: Unknown current task: "), this.currentTask, "BelvoLixIDApi");
                        break;
                }
                release();
                return;
            }
            case 48: {
                // The pending session ID reaches onKeyResult only for task ordinal 27, together
                // with this instance.
                PendingSessionResultMsg pendingCheck = (PendingSessionResultMsg) message;
                switch (EnumOrdinals.ordinal(androidx.fragment.app.EnumNames.taskValue(this.currentTask))) {
                    case 27:
                        this.callbacks.onKeyResult(pendingCheck.resultCode, pendingCheck.sessionBelvoLixId, this);
                        break;
                    default:
                        androidx.fragment.app.EnumNames.logWithNumber(new StringBuilder("handleCheckForPendingSessionResultMsg: Unknown current task: "), this.currentTask, "BelvoLixIDApi");
                        break;
                }
                release();
                return;
            }
            case 50: {
                // The IDs and their descriptions go to onAttributes only for task ordinal 28.
                UnconfirmedEmailAddressesResultMsg emailCheck = (UnconfirmedEmailAddressesResultMsg) message;
                switch (EnumOrdinals.ordinal(androidx.fragment.app.EnumNames.taskValue(this.currentTask))) {
                    case 28:
                        this.callbacks.onAttributes(this, emailCheck.resultCode, emailCheck.belvoLixIds, emailCheck.belvoLixIdDescriptions);
                        break;
                    default:
                        androidx.fragment.app.EnumNames.logWithNumber(new StringBuilder("handleCheckForUnconfirmedEmailAddressesResultMsg: Unknown current task: "), this.currentTask, "BelvoLixIDApi");
                        break;
                }
                release();
                return;
            }
            case 52: {
                // BasicResultMsg is held as an ErrorCodes value because only its result code is
                // read; task ordinal 29 reports it through onProgress.
                ErrorCodes resend = (BasicResultMsg) message;
                switch (EnumOrdinals.ordinal(androidx.fragment.app.EnumNames.taskValue(this.currentTask))) {
                    case 29:
                        this.callbacks.onProgress(resend.resultCode);
                        break;
                    default:
                        androidx.fragment.app.EnumNames.logWithNumber(new StringBuilder("handleResendConfirmEmailResultMsg: Unknown current task: "), this.currentTask, "BelvoLixIDApi");
                        break;
                }
                release();
                return;
            }
            default:
                // An unknown type is only logged; without release() the phase and connection stay
                // as they were.
                AppUtils.logError("BelvoLixIDApi", "handleMessage: unknown TypeID");
                return;
        }
    }

    /**
     * Replaces the connection after a failure. The fallback host is tried only when all of these
     * hold: the failing connection is in state 2 or 14, an encoded request is held, the connection
     * is still on the primary host, fallback is allowed and the caller permits it. Otherwise a
     * fresh connection to the primary host is created and the reason goes to
     * controller.handleError.
     */
    public final void reconnect(ServerConnection connection1, int reason, boolean allowFallbackSelf) {
        boolean usedFallback = false;
        if ((connection1.state == 2 || connection1.state == 14) && this.compressedData != null && connection1.host.equals(this.host) && this.fallbackAllowed && allowFallbackSelf) {
            // fallback host: a '1' before the first dot becomes '2', otherwise '2' is inserted there
            int index = this.host.indexOf(46);
            // For host "a1.b" the dot is at index 2 and the character before it is '1', giving
            // "a2.b"; for "a.b" a '2' is inserted, giving "a2.b". A host with no dot or with a
            // leading dot leaves fallbackHost as it was.
            if (index > 0) {
                if (this.host.charAt(index - 1) == '1') {
                    this.fallbackHost = this.host.substring(0, index - 1) + '2' + this.host.substring(index);
                } else {
                    this.fallbackHost = this.host.substring(0, index) + '2' + this.host.substring(index);
                }
            }
            // A fallbackHost derived on an earlier call is used here even if this call derived
            // nothing.
            String fallback = this.fallbackHost;
            if (fallback != null) {
                this.connection = new ServerConnection(this.port, fallback, this);
                AppUtils.logError("SecPKIServerAPI", "Using Fallbackserver: " + this.fallbackHost + ":" + this.port);
                // The fallback attempt runs SendMessageRunnable in mode 1 on the shared executor,
                // with a main-looper handler; in that case the controller is not told about the
                // error.
                Executor executor = ServerConnection.EXECUTOR;
                Handler handler = new Handler(Looper.getMainLooper());
                executor.execute(new SendMessageRunnable(this, handler, 1));
                usedFallback = true;
            }
        }
        // When no fallback attempt was started, the primary connection is rebuilt so the next
        // request starts on a new connection, and the controller receives the reason.
        if (this.fallbackHost == null || !usedFallback) {
            ServerConnection connection = new ServerConnection(this.port, this.host, this);
            this.connection = connection;
            this.controller.handleError(this, reason);
        } else if (!allowFallbackSelf) {
            ServerConnection serverConnection = new ServerConnection(this.port, this.host, this);
            this.connection = serverConnection;
            this.controller.handleError(this, reason);
        }
    }

    /**
     * Handles one raw reply: it gunzips the bytes, joins the pieces into one array, parses them as
     * DER and hands a typed message to handleMessage. A gzip read error or a DER parse error
     * triggers reconnect with reason 1 and fallback permitted. Every return statement here returns
     * out.length.
     */
    public final int receiveMessage(ServerConnection conn, byte[] out) {
        ArrayList chunks = new ArrayList<>();
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(out);
        InputStream gzipStream;
        int read;
        int total;
        try {
            // The gzip header is read when the stream is built, so input that is not gzip fails
            // here, before any data is read.
            gzipStream = new GZIPInputStream(new BufferedInputStream(byteArrayInputStream));
            read = 0;
            total = 0;
        } catch (IOException e) {
            AppUtils.logError("SecPKIServerAPI", "receivedMessage: IOException1 - " + e.getMessage());
            if (out != null) {
                AppUtils.logError("SecPKIServerAPI", "receivedMessage: " + Hashes.toHex(out));
            } else {
                AppUtils.logError("SecPKIServerAPI", "receivedMessage: message is null");
            }
            reconnect(conn, 1, true);
            return out.length;
        }
        // read the decompressed data in chunks of up to 1024 bytes
        while (read != -1) {
            // A new buffer is made on each pass because full buffers are kept in the list as they
            // are. A short read is copied into an array of exact length, so the list holds only
            // real data.
            byte[] buffer = new byte[1024];
            try {
                read = gzipStream.read(buffer);
            } catch (IOException e) {
                AppUtils.logError("SecPKIServerAPI", "receivedMessage: IOException2 " + e.getMessage());
                closeQuietly(gzipStream);
                reconnect(conn, 1, true);
                return out.length;
            }
            if (read != -1) {
                total += read;
                if (read == 1024) {
                    chunks.add(buffer);
                } else {
                    byte[] chunk = new byte[read];
                    System.arraycopy(buffer, 0, chunk, 0, read);
                    chunks.add(chunk);
                }
            }
        }
        closeQuietly(gzipStream);
        // Joins the pieces in order. For example, reads of 1024, 1024 and 452 bytes give total
        // 2500 and offsets 0, 1024 and 2048. Since each piece has its exact length, the min with
        // remaining never cuts a piece short.
        byte[] data = new byte[total];
        int offset = 0;
        int remaining = total;
        for (int index = 0; index < chunks.size(); index++) {
            System.arraycopy(chunks.get(index), 0, data, offset, Math.min(((byte[]) chunks.get(index)).length, remaining));
            offset += ((byte[]) chunks.get(index)).length;
            remaining -= ((byte[]) chunks.get(index)).length;
        }
        try {
            // Only a top-level SEQUENCE is accepted; any other shape is logged without
            // reconnecting. A null result from parseMessage is dropped with no callback and no
            // release().
            AsnObject parsed = AppUtils.parseDer(data);
            if (!(parsed instanceof AsnSequence)) {
                AppUtils.logError("SecPKIServerAPI", "receivedMessage: Message Sequence is not of type ASNSequenceOrSet");
            } else {
                AsnSequence sequence = (AsnSequence) parsed;
                DeviceIdProvider message = parseMessage(sequence);
                if (message != null) {
                    handleMessage(message);
                }
            }
        } catch (ParseException parseException) {
            AppUtils.logError("SecPKIServerAPI", "receivedMessage: ParseException");
            reconnect(conn, 1, true);
        }
        return out.length;
    }

    /**
     * Starts a registration (task 1, phase 2) with fallback disabled. The server's challenge is
     * signed with the key-store key or run through the RSA CRT operation with privateKey. A
     * RegisterIdentityMsg carrying both the challenge and its signed form is then sent. A signing
     * error reconnects with reason 6 and ends the exchange before anything is sent.
     */
    public final void registerIdentity(MobileAuthAccount identity1, byte[] challenge, byte[] invitation, String countryCode1, String securityCamPrivateKey,
                                       Boolean sslPinning) {
        byte[] signature;
        this.fallbackAllowed = false;
        this.currentTask = 1;
        this.phase = 2;
        byte[] signedChallenge = null;
        try {
            if (identity1.savedInKeyStore) {
                signature = KeyChainUtil.signWithKey(identity1.getPrivateKeyName(), challenge);
            } else {
                signature = KeyChainUtil.rsaDecryptCrt(challenge, this.privateKey);
            }
            signedChallenge = signature;
        } catch (SecCommunicationException e) {
            AppUtils.logError("BelvoLixIDApi", "registerIdentity : SecExceptionCommunication - " + e.getMessage());
            reconnect(this.connection, 6, false);
            release();
            return;
        }
        EmailData emailData = new EmailData();
        // Each optional field is reset first and the ones that apply are filled in below; phone
        // number and service code stay null in this variant.
        RegisterIdentityMsg request = new RegisterIdentityMsg(identity1.keyId, identity1.userId);
        request.version = 1L;
        request.keyInSecureHardware = Boolean.FALSE;
        request.deviceName = null;
        request.osVersion = null;
        request.securityCamPrivateKey = null;
        request.sslPinning = null;
        request.emailData = emailData;
        request.challenge = challenge;
        request.signedChallenge = signedChallenge;
        request.phoneNumber = null;
        request.serviceCode = null;
        request.countryCode = countryCode1;
        // The invitation is set only when one was given; otherwise the message keeps its own value
        // for that field.
        if (invitation != null) {
            request.invitation = invitation;
        }
        request.osVersion = Build.VERSION.RELEASE;
        request.deviceName = getDeviceName();
        // The hardware flag is true only for a key-store key that the key chain reports as held in
        // secure hardware; signing with privateKey always reports false.
        if (identity1.savedInKeyStore && KeyChainUtil.isKeyInSecureHardware(identity1.getPrivateKeyName())) {
            request.keyInSecureHardware = Boolean.TRUE;
        } else {
            request.keyInSecureHardware = Boolean.FALSE;
        }
        request.version = 1L;
        request.securityCamPrivateKey = securityCamPrivateKey;
        request.sslPinning = sslPinning;
        sendMessage(request);
    }

    /**
     * Same flow as registerIdentity, except that it also sends the caller's phone number and
     * service code.
     */
    public final void registerIdentityExtended(MobileAuthAccount identity1, byte[] challenge, byte[] invitation, String phoneNumber1, String serviceCode1,
                                               String countryCode1, String securityCamPrivateKey,
                                               Boolean sslPinning) {
        RegisterIdentityMsg request;
        this.fallbackAllowed = false;
        this.currentTask = 1;
        this.phase = 2;
        byte[] signedChallenge = null;
        try {
            if (identity1.savedInKeyStore) {
                signedChallenge = KeyChainUtil.signWithKey(identity1.getPrivateKeyName(), challenge);
            } else {
                signedChallenge = KeyChainUtil.rsaDecryptCrt(challenge, this.privateKey);
            }
        } catch (SecCommunicationException e) {
            AppUtils.logError("BelvoLixIDApi", "registerIdentity : SecExceptionCommunication - " + e.getMessage());
            reconnect(this.connection, 6, false);
            release();
            return;
        }
        EmailData emailData = new EmailData();
        request = new RegisterIdentityMsg(identity1.keyId, identity1.userId);
        request.version = 1L;
        request.keyInSecureHardware = Boolean.FALSE;
        request.deviceName = null;
        request.osVersion = null;
        request.securityCamPrivateKey = null;
        request.sslPinning = null;
        request.emailData = emailData;
        request.challenge = challenge;
        request.signedChallenge = signedChallenge;
        request.phoneNumber = phoneNumber1;
        request.serviceCode = serviceCode1;
        request.countryCode = countryCode1;
        if (invitation != null) {
            request.invitation = invitation;
        }
        request.osVersion = Build.VERSION.RELEASE;
        request.deviceName = getDeviceName();
        if (identity1.savedInKeyStore && KeyChainUtil.isKeyInSecureHardware(identity1.getPrivateKeyName())) {
            request.keyInSecureHardware = Boolean.TRUE;
        } else {
            request.keyInSecureHardware = Boolean.FALSE;
        }
        request.version = 1L;
        request.securityCamPrivateKey = securityCamPrivateKey;
        request.sslPinning = sslPinning;
        sendMessage(request);
    }

    /**
     * Encodes the message to DER, gzips it into compressedData and schedules SendMessageRunnable
     * in mode 0 on the shared executor, with a handler bound to the main looper. The bytes are
     * kept so that reconnect() can use them for a fallback attempt. If encoding fails, only a log
     * line is written, compressedData keeps its earlier content, and the send is still scheduled.
     */
    public final void sendMessage(DeviceIdProvider message) {
        AppUtils.logError("BelvoLixIDApi", "sendMessage typeID: " + message.typeId + " " + androidx.fragment.app.EnumNames.messageTypeName(androidx.fragment.app.EnumNames.messageTypeValue(message.typeId)) + " for Task " + androidx.fragment.app.EnumNames.taskName(androidx.fragment.app.EnumNames.taskValue(this.currentTask)));

        try {
            // keeps the ParseException handler below legal
            if (false) {
                throw (ParseException) null;
            }
            byte[] out = message.toAsn().getEncoded();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // finish() writes the gzip trailer before the bytes are taken. Taking the buffer
            // earlier would give an incomplete gzip stream.
            GZIPOutputStream gout = new GZIPOutputStream(new BufferedOutputStream(output), false);
            gout.write(out);
            gout.finish();
            gout.flush();
            this.compressedData = output.toByteArray();
        } catch (IOException e) {
            AppUtils.logError("SecPKIServerAPI", "sendMessage IOException: " + e.getMessage());
        } catch (ParseException e) {
            AppUtils.logError("SecPKIServerAPI", "sendMessage ParseException: " + e.getMessage());
        }

        Executor executor = ServerConnection.EXECUTOR;
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new SendMessageRunnable(this, handler, 0));
    }

    /**
     * Ends the exchange once: phase returns to 1 and the connection is handed to a SocketRunnable
     * in mode 0 on the shared executor. controller.api is cleared only while it still refers to
     * this instance, so a newer API registered there is left in place.
     */
    public final void release() {
        if (this.phase != 1) {
            this.phase = 1;
            ServerConnection serverConnection = this.connection;
            Executor executor = ServerConnection.EXECUTOR;
            Handler handler = new Handler(Looper.getMainLooper());
            executor.execute(new SocketRunnable(serverConnection, handler, 0));
            IdentityServerClientController controller1 = this.controller;
            if (this == controller1.api) {
                controller1.api = null;
            }
        }
    }

    /**
     * Close errors are ignored because the stream is either fully read or being abandoned.
     */
    private static void closeQuietly(InputStream stream) {
        try {
            stream.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Builds a typed message from a reply laid out as SEQUENCE { SEQUENCE { ENUMERATED type,
     * INTEGER version }, SEQUENCE body }. A wrong element type or an unknown type ID gives null. A
     * version other than 1 is only logged, and parsing continues.
     */
    public static DeviceIdProvider parseMessage(AsnSequence as) {
        AsnObject header = as.getElement(0);
        if (!(header instanceof AsnSequence)) {
            AppUtils.logError("SecPKIServerAPI", "createMessageObject: Message header is not an ASNSequence");
            return null;
        }
        AsnSequence messageTypeSequence = (AsnSequence) header;
        AsnObject typeObject = messageTypeSequence.getElement(0);
        if (!(typeObject instanceof AsnEnumerated)) {
            AppUtils.logError("SecPKIServerAPI", "createMessageObject: Message type ID is not an ASNEnumerated");
            return null;
        }
        int typeId = ((AsnEnumerated) typeObject).toBigInteger().intValue();
        AsnObject versionObject = messageTypeSequence.getElement(1);
        if (!(versionObject instanceof AsnInteger)) {
            AppUtils.logError("SecPKIServerAPI", "createMessageObject: Message version is not an ASNInteger");
            return null;
        }
        int messageVersion = ((AsnInteger) versionObject).toBigInteger().intValue();
        AsnObject bodyObject = as.getElement(1);
        if (!(bodyObject instanceof AsnSequence)) {
            AppUtils.logError("SecPKIServerAPI", "createMessageObject: Message body is not an ASNSequence");
            return null;
        }
        AsnSequence bodySequence = (AsnSequence) bodyObject;
        DeviceIdProvider msg2 = null;
        if (messageVersion != 1) {
            AppUtils.logError("BelvoLixIDApi", "createMessage:  Unsupported message version");
        }

        // Creates the empty message for the type. A few types get defaults here, so fields the
        // server may leave out have known values.
        switch (EnumOrdinals.ordinal(androidx.fragment.app.EnumNames.messageTypeValue(typeId))) {
            case 0:
                msg2 = new ErrorCodes(typeId, messageVersion);
                break;
            case 1:
                CramChallengeMsg challengeMsg = new CramChallengeMsg(typeId, messageVersion);
                challengeMsg.challengeId = null;
                msg2 = challengeMsg;
                break;
            case 2:
                msg2 = new CramResponseMsg(typeId, messageVersion);
                break;
            case 5:
                msg2 = new GetServerInfoResultMsg(typeId, messageVersion);
                break;
            case 7:
                msg2 = new TestUserIdResultMsg(typeId, messageVersion);
                break;
            case 9:
                msg2 = new PersonalDataResultMsg(typeId, messageVersion);
                break;
            case 13:
                msg2 = new AuthResultMsg(typeId, messageVersion);
                break;
            case 15:
                msg2 = new IdentityInfoResultMsg(typeId, messageVersion);
                break;
            case 18:
                PendingSignInResultMsg pending = new PendingSignInResultMsg(typeId, messageVersion);
                pending.authToken = null;
                pending.accessPassIcons = null;
                pending.confirmationRequired = false;
                pending.showAccessPass = true;
                msg2 = pending;
                break;
            case 21:
                msg2 = new SessionResultMsg(typeId, messageVersion);
                break;
            case 23:
                msg2 = new GetIdsWithOpenPortalSessionsResultMsg(typeId, messageVersion);
                break;
            case 26:
                msg2 = new GetOpenPortalSessionsResultMsg(typeId, messageVersion);
                break;
            case 27:
                RegisterIdentityResultMsg registration = new RegisterIdentityResultMsg(typeId, messageVersion);
                registration.authToken = null;
                msg2 = registration;
                break;
            case 29:
                msg2 = new IndexedTextParameter(typeId, messageVersion);
                break;
            case 31:
                msg2 = new GetDevicesOfIdAltResultMsg(typeId, messageVersion);
                break;
            case 33:
                SmsOptionsParameter identification = new SmsOptionsParameter(typeId, messageVersion);
                identification.skipEmailOtp = false;
                identification.sentBySms = false;
                msg2 = identification;
                break;
            case 35:
                msg2 = new TaggedTextParameter(typeId, messageVersion);
                break;
            case 37:
                msg2 = new GetDevicesOfIdResultMsg(typeId, messageVersion);
                break;
            case 39:
                msg2 = new ServerInfoResultMsg(typeId, messageVersion);
                break;
            case 41:
                msg2 = new SetUserPreferenceResultMsg(typeId, messageVersion);
                break;
            case 43:
                msg2 = new GetOwnIdentityResultMsg(typeId, messageVersion);
                break;
            case 45:
                msg2 = new PersonalDataMsg(typeId, messageVersion);
                break;
            case 48:
                msg2 = new PendingSessionResultMsg(typeId, messageVersion);
                break;
            case 50:
                msg2 = new UnconfirmedEmailAddressesResultMsg(typeId, messageVersion);
                break;
            case 52:
                msg2 = new BasicResultMsg(typeId, messageVersion);
                break;
            default:
                AppUtils.logError("BelvoLixIDApi", "createMessage: unknown type id " + typeId);
                return null;
        }
        try {
            // getRequiredParameters fills the fixed fields and returns the index of the first
            // optional one, and each remaining element must be a tagged object. For example, a
            // body of five elements with three required ones hands elements 3 and 4 to
            // handleOptionalParameter.
            int bodyIndex = msg2.getRequiredParameters(bodySequence);
            if (bodyIndex < bodySequence.elements.size()) {
                while (bodyIndex < bodySequence.elements.size()) {
                    AsnObject optional = bodySequence.getElement(bodyIndex);
                    if (optional instanceof Asn1TaggedObject) {
                        msg2.handleOptionalParameter((Asn1TaggedObject) optional);
                    } else {
                        throw new ParseException("Optional parameter is not an ASNTaggedObject", 0);
                    }
                    bodyIndex++;
                }
            }
        } catch (ParseException e) {
            AppUtils.logError("createMessage", e.getMessage());
        }
        return msg2;
    }
}
