package app.state;

/**
 * Identity state an ID is in after the server answered with a result code. States: 1 Valid,
 * 2 MissingKey, 3 OtherDeviceUUID, 4 Inactive, 5 TemporarilyLocked, 6 IrrevocablyLocked,
 * 7 InvalidKeyID, 8 IDDoesntExist (see InternalStorage). Codes that say nothing about the ID
 * leave it valid.
 */
public final class IdentityStates {

    private IdentityStates() {
    }

    public static int getIdentityStateCorrespondingToErrorCode(int resultCode) {
        switch (resultCode) {
            // the key ID is not listed for this ID
            case 8:
                return 7;
            // the ID no longer belongs to this device
            case 9:
                return 3;
            // locked after authentication failures, suspended, locked by the server
            case 10:
            case 11:
            case 12:
            case 16:
                return 5;
            // the ID does not exist on the server
            case 14:
                return 8;
            // irrevocably locked
            case 17:
                return 6;
            // the ID is not active
            case 45:
                return 4;
            default:
                return 1;
        }
    }
}
