package app.account;

import java.util.Date;
import java.util.LinkedList;

/**
 * A pending sign-in as shown to the user: the requesting service, the access pass and its three
 * decoys, and whether confirmation is needed.
 */
public final class SessionInfo {
    public long sessionId;
    public String serviceName;
    public String serviceAddress;
    public String requestId;
    public byte[] accessPassData;
    // the three decoy access pass images
    public byte[][] accessPassIcons;
    public String browserIp;
    public String location;
    public Date requestTime;
    public boolean showAccessPass;
    public boolean confirmationRequired;
    public LinkedList statusList;
}
