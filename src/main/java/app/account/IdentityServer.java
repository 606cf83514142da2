/*
 * Describes one identity server by host, port, optional display name and decoded logo bytes, built
 * either from a port and host or from a JSON object. Both constructors choose logoResId once, by
 * comparing the host (ignoring case) and the port with AppUtils.getIdpHost() and
 * AppUtils.getPort(). Because logoResId is final, later changes to hostAddress or portNumber never
 * change the logo. equals and hashCode both treat the host case-insensitively together with the
 * port, so servers that differ only in host case are equal and also hash alike.
 */
package app.account;

import android.util.Base64;

import app.log.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class IdentityServer {
    public String serverName;
    public String hostAddress;
    public int portNumber;
    public byte[] logoBytes;

    public final int logoResId;
    public int state;

    /**
     * The host must be non-null here, because equalsIgnoreCase is called on it before anything
     * else; a null host throws NullPointerException.
     */
    public IdentityServer(int port, String host) {
        hostAddress = host;
        portNumber = port;

        // The server matching the IdP host (ignoring case) and port gets AppUtils.defaultServerLogo, and
        // every other server gets AppUtils.unknownServerLogo.
        if (this.hostAddress.equalsIgnoreCase(AppUtils.getIdpHost()) && this.portNumber == AppUtils.getPort()) {
            logoResId = AppUtils.defaultServerLogo;
        } else {
            logoResId = AppUtils.unknownServerLogo;
        }
    }

    /**
     * Omits the port when it equals the app's default port. For example, host "h" with a port
     * equal to AppUtils.getPort() yields "h", while port 8443 otherwise yields "h:8443".
     */
    public String toHostPort() {
        if (portNumber == AppUtils.getPort()) {
            return hostAddress;
        }
        return hostAddress + ":" + portNumber;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires exactly the same class rather than using instanceof.
        if (!IdentityServer.class.equals(obj.getClass()))
            return false;

        IdentityServer other = (IdentityServer) obj;

        // Hosts match when both are null or when they are equal ignoring case, so "Host" and
        // "host" on the same port are equal.
        if (this.hostAddress == null) {
            if (other.hostAddress != null) {
                return false;
            }
        } else if (!this.hostAddress.equalsIgnoreCase(other.hostAddress)) {
            return false;
        }

        return this.portNumber == other.portNumber;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses caseInsensitiveHash instead of String.hashCode so that hosts differing only in
        // case, which equals treats as equal, get the same hash.
        result = prime * result + ((hostAddress == null) ? 0 : caseInsensitiveHash(hostAddress));
        return prime * result + portNumber;
    }

    /**
     * Maps each char through toUpperCase and then toLowerCase, which matches the per-character
     * test of equalsIgnoreCase, and combines the results with the 31-multiplier scheme that
     * String.hashCode uses.
     */
    private static int caseInsensitiveHash(String s) {
        int h = 0;
        for (int i = 0; i < s.length(); i++) {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
        }
        return h;
    }

    @Override
    public String toString() {
        // Unlike toHostPort, always includes the port; a null host prints as "null".
        return hostAddress + ":" + portNumber;
    }

    /**
     * A key that is missing or JSON null leaves its field at the default (null or 0). A missing or
     * non-integer "portNumber" throws JSONException, which is only logged and skips the logo read
     * that follows it.
     */
    public IdentityServer(JSONObject serverObj) {
        try {
            if (!serverObj.isNull("serverName"))
                serverName = serverObj.getString("serverName");

            if (!serverObj.isNull("hostAddress"))
                hostAddress = serverObj.getString("hostAddress");

            portNumber = serverObj.getInt("portNumber");

            if (!serverObj.isNull("logoImagePNGData"))
                logoBytes = Base64.decode(serverObj.getString("logoImagePNGData"), Base64.DEFAULT);

        } catch (JSONException e) {
            AppUtils.logError("IdentityServer", "JSON Load Construktur");
        }

        // hostAddress may still be null here, in which case the server is not the default one.
        if (this.hostAddress != null && this.hostAddress.equalsIgnoreCase(AppUtils.getIdpHost())
                && this.portNumber == AppUtils.getPort()) {
            logoResId = AppUtils.defaultServerLogo;
        } else {
            logoResId = AppUtils.unknownServerLogo;
        }
    }
}
