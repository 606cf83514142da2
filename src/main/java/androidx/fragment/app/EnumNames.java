package androidx.fragment.app;

import app.log.AppUtils;

import java.io.IOException;

/**
 * Static helpers left by the optimiser: enums are kept as ints (value = ordinal + 1, 0 = null),
 * so their lookups and names live here, together with outlined string and log helpers.
 *
 * A task is stored in SignIdApi.currentTask as the number its senders set (the case label of the
 * dispatch switches); taskValue() turns it into the task enum value. messageTypeValue() turns a
 * wire typeId into the message-type enum value. In both cases EnumOrdinals.ordinal() gives back
 * the case label.
 */
public final class EnumNames {

    /** Key encryption formats, values 1 to 4 (names as InternalStorage stores them). */
    private static final String[] KEY_ENCRYPTION_FORMATS = {
            "UnknownEncryptionFormat",
            "AES256PBKDF1EncryptionFormat",
            "AES256PBKDF2EncryptionFormat",
            "AES256PBKDF2PrivExpOnlyEncryptionFormat"
    };

    /** Identity states, values 1 to 8 (names as InternalStorage stores them). */
    private static final String[] IDENTITY_STATES = {
            "StateValid",
            "StateMissingKey",
            "StateOtherDeviceUUID",
            "StateInactive",
            "StateTemporarilyLocked",
            "StateIrrevocablyLocked",
            "StateInvalidKeyID",
            "StateIDDoesntExist"
    };

    /** Task names by task number (SignIdApi.currentTask); null where no task is known. */
    private static final String[] TASKS = {
            "kTaskNone",
            "kTaskRegisterIdentity",
            "kTaskGetPersonalData",
            "kTaskSetEmail",
            "kTaskUpdatePublicKey",
            "kTaskGetIdentityInfo",
            "kTaskGetServerInfo",
            "kTaskTestUserID",
            "kTaskVerifyIdentity",
            "kTaskUpdatePushToken",
            "kTaskGetPendingSession",
            "kTaskAcceptSession",
            "kTaskDenySession",
            "kTaskCheckRestorationCode",
            "kTaskSetRestorationEnabled",
            "kTaskGetRestorationCode",
            "kTaskGetDevicesOfID",
            "kTaskDeleteMobileDevice",
            "kTaskGetOpenPortalSessions",
            "kTaskGetIDsWithOpenPortalSessions",
            "kTaskClosePortalSession",
            null,
            null,
            "kTaskRequestCertificate",
            "kTaskSetUserPreference",
            "kTaskGetOwnIdentity",
            "kTaskGetPortalProfile",
            "kTaskCheckForPendingSession",
            "kTaskCheckForUnconfirmedEmailAddresses",
            "kTaskResendConfirmEmail",
            null,
            "kTaskUpdateDeviceHash",
            "kTaskDeleteIdentity"
    };

    /**
     * Message type names by dispatch case (the table of shared/notes/protocol.md §2); null where
     * the table knows no message.
     */
    private static final String[] MESSAGE_TYPES = {
            "ResultCodeMsg",
            "CramChallengeMsg",
            "CramResponseMsg",
            "RegisterIdentityMsg",
            "GetServerInfoMsg",
            "GetServerInfoResultMsg",
            "TestUserIDMsg",
            "TestUserIDResultMsg",
            "GetPersonalDataMsg",
            "PersonalDataResultMsg",
            "SetEmailMsg",
            "UpdatePublicKeyMsg",
            "VerifyIdentityMsg",
            "AuthResultMsg",
            "GetIdentityInfoMsg",
            "IdentityInfoResultMsg",
            "UpdatePushTokenMsg",
            "GetPendingSessionMsg",
            "PendingSessionResultMsg",
            "ClientInfoMsg",
            "DenySessionMsg",
            "SessionResultMsg",
            "GetIDsWithOpenPortalSessionsMsg",
            "GetIDsWithOpenPortalSessionsResultMsg",
            "ClosePortalSessionMsg",
            "GetOpenPortalSessionsMsg",
            "GetOpenPortalSessionsResultMsg",
            "RegisterIdentityResultMsg",
            "GetRestorationCodeMsg",
            "GetRestorationCodeResultMsg",
            "GetDevicesOfIDMsg",
            "GetDevicesOfIDResultMsg",
            "CheckRestorationCodeMsg",
            "IdentificationResultMsg",
            "SetRestorationEnabledMsg",
            "PushResultMsg",
            "DeleteMobileDeviceMsg",
            "DeleteMobileDeviceResultMsg",
            null,
            "RequestCertificateResultMsg",
            null,
            "SetUserPreferenceResultMsg",
            null,
            "GetOwnIdentityResultMsg",
            null,
            "GetPortalProfileResultMsg",
            null,
            "CheckForPendingSessionMsg",
            "CheckForPendingSessionResultMsg",
            "CheckForUnconfirmedEmailAddressesMsg",
            "CheckForUnconfirmedEmailAddressesResultMsg",
            "ResendConfirmEmailMsg",
            "ResendConfirmEmailResultMsg",
            null,
            "UpdateDeviceHashMsg",
            null,
            "DeleteIdentityMsg"
    };

    /** Result code names by code (index = code); null where the code has no known meaning. */
    private static final String[] RESULT_CODES = {
            null,
            "kResultOK",
            "kResultInternalError",
            "kResultRequestNotSupported",
            "kResultRequestNotUnderstood",
            "kResultVersionNotSupported",
            "kResultDeviceNotVerifiable",
            "kResultSignatureInvalid",
            "kResultKeyIDNotListed",
            "kResultNotThisDevice",
            "kResultLockedContinuousFailures",
            "kResultLockedOverallFailures",
            "kResultSuspendedKeyExchange",
            "kResultUserNameExists",
            "kResultIDUnknown",
            "kResultNoPendingSession",
            "kResultIDLocked",
            "kResultIDIrrevocablyLocked",
            null,
            "kResultAccessPassUnknown",
            "kResultAccessPassExpired",
            "kResultAccessPassSuspended",
            "kResultAccessPassCancelled",
            "kResultAccessPassOtherID",
            "kResultAccessPassInvalid",
            "kResultAccessPassRejected",
            "kResultUnlockedRestart",
            "kResultMaintenance",
            "kResultServerBusy",
            "kResultWrongRestorationCode",
            "kResultWrongRestorationCodeInput",
            "kResultNoEmailSet",
            "kResultRestorationCodeOld",
            "kResultRestorationDisabled",
            null,
            null,
            "kResultNoPhoneNumberSet",
            null,
            null,
            "kResultLdapPasswordWrong",
            "kResultLdapPasswordInvalid",
            null,
            null,
            "kResultNotInLdapGroup",
            null,
            "kResultIDNotActive"
    };

    private EnumNames() {
    }

    /** Task number (SignIdApi.currentTask) to task enum value. */
    public static int taskValue(int task) {
        return task + 1;
    }

    /**
     * Wire typeId to message-type enum value, 0 for an unknown typeId. The table is the one of
     * shared/notes/protocol.md §2 ("Wire typeId → dispatch case"): case = typeId for 0-2,
     * typeId - 11 for 14-32, typeId - 14 for 36-70.
     */
    public static int messageTypeValue(int typeId) {
        int dispatchCase;
        if (typeId >= 0 && typeId <= 2) {
            dispatchCase = typeId;
        } else if (typeId >= 14 && typeId <= 32) {
            dispatchCase = typeId - 11;
        } else if (typeId >= 36 && typeId <= 70) {
            dispatchCase = typeId - 14;
        } else {
            return 0;
        }
        return dispatchCase + 1;
    }

    /** s followed by i, e.g. "Unknown State 7". */
    public static String withNumber(int i, String s) {
        return s + i;
    }

    /** The builder's text followed by the exception's message. */
    public static String withMessage(IOException ex, StringBuilder sb) {
        sb.append(ex.getMessage());
        return sb.toString();
    }

    /** The builder's text followed by s1 and s2. */
    public static String appendBoth(StringBuilder sb, String s1, String s2) {
        sb.append(s1);
        sb.append(s2);
        return sb.toString();
    }

    /** A builder holding s1 followed by s2, for the caller to continue. */
    public static StringBuilder builderOf(String s1, String s2) {
        StringBuilder sb = new StringBuilder();
        sb.append(s1);
        sb.append(s2);
        return sb;
    }

    /** Logs prefix + i + suffix under tag. */
    public static void logNumber(int i, String prefix, String suffix, String tag) {
        AppUtils.writeLog(tag, prefix + i + suffix, null, false);
    }

    /** Logs the builder's text followed by i under tag. */
    public static void logWithNumber(StringBuilder sb, int i, String tag) {
        sb.append(i);
        AppUtils.writeLog(tag, sb.toString(), null, false);
    }

    /** Name of a task enum value (from taskValue()). */
    public static String taskName(int task) {
        return name(TASKS, task);
    }

    /** Name of a result code. */
    public static String resultCodeName(int resultCode) {
        if (resultCode == 0) {
            return "null";
        }
        if (resultCode > 0 && resultCode < RESULT_CODES.length && RESULT_CODES[resultCode] != null) {
            return RESULT_CODES[resultCode];
        }
        return String.valueOf(resultCode);
    }

    /** Name of a key encryption format value. */
    public static String keyEncryptionFormatName(int keyEncryptionFormat) {
        return name(KEY_ENCRYPTION_FORMATS, keyEncryptionFormat);
    }

    /** Name of a message-type enum value (from messageTypeValue()). */
    public static String messageTypeName(int messageType) {
        return name(MESSAGE_TYPES, messageType);
    }

    /** Key encryption format value of a stored name. */
    public static int keyEncryptionFormatOf(String name) {
        return valueOf(KEY_ENCRYPTION_FORMATS, name);
    }

    /** Identity state value of a stored name. */
    public static int identityStateOf(String name) {
        return valueOf(IDENTITY_STATES, name);
    }

    /**
     * Name of enum value v in names (v = index + 1); "null" for 0, and the ordinal as text where
     * the table has no name.
     */
    private static String name(String[] names, int v) {
        if (v == 0) {
            return "null";
        }
        if (v > 0 && v <= names.length && names[v - 1] != null) {
            return names[v - 1];
        }
        return String.valueOf(v - 1);
    }

    /** Enum value (index + 1) of a name; like Enum.valueOf, an unknown name throws. */
    private static int valueOf(String[] names, String name) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                return i + 1;
            }
        }
        throw new IllegalArgumentException("No enum constant " + name);
    }
}
