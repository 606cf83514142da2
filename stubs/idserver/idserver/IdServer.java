// Stand-in for the identity server the app talks to, which can't be had here. It is a sign-in
// service, so it is not rebuilt: this is a plain in-memory server that lets the app's own code run
// against 127.0.0.1, for the tests and the start.
package idserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

/**
 * Transport (shared/notes/protocol.md section 1): HTTPS on 127.0.0.1 (default port
 * {@link #DEFAULT_PORT}), {@code POST /BelvoLixAppApi}, body and reply each one gzip member of one
 * DER message, reply HTTP 200 without Content-Encoding. Only the HTTPS path is served, not the
 * socket fallback. The TLS key and self-signed certificate for localhost/127.0.0.1 ship as
 * {@code localhost.p12} next to this file; {@link #trustServerCertificate()} makes the JVM trust
 * it and must run before the app's first connection.
 *
 * <p>Messages (protocol.md sections 2-4): every reply is computed from the request and the state
 * here; authenticated requests go through the challenge-response with the stored public key.
 * Unknown requests get result code 3 (unsupported).
 *
 * <p>The relying party's side (what a web service would do against the real server) is the set of
 * public methods below: open a pending sign-in (with or without access pass) and read how it
 * ended, open portal sessions, read the restoration code and the e-mail code, set and confirm an
 * e-mail, restore an ID on another device.
 */
public final class IdServer {
    public static final int DEFAULT_PORT = 8443;
    static final String PATH = "/BelvoLixAppApi";
    static final String CONTENT_TYPE = "application/gzip;secsignmobile=v1";
    static final String SERVER_NAME = "Identity server stand-in";
    /** Where the PKCS12 file lies, relative to the project root, when it is not on the class path. */
    static final String KEYSTORE_FILE = "stubs/idserver/idserver/localhost.p12";
    static final String KEYSTORE_ALIAS = "idserver";
    static final char[] KEYSTORE_PASSWORD = "idserver".toCharArray();

    /** Failed challenge-responses in a row that lock an ID. */
    static final int MAX_AUTH_FAILURES = 5;
    static final long CHALLENGE_TTL_MS = 5 * 60 * 1000L;
    /** How long a pending sign-in waits for the app. */
    static final long SIGN_IN_TTL_MS = 5 * 60 * 1000L;

    // result codes (protocol.md section 2, "Result codes")
    static final int OK = 1;
    static final int UNSUPPORTED = 3;
    static final int NOT_UNDERSTOOD = 4;
    static final int SIGNATURE_WRONG = 7;
    static final int KEY_ID_UNKNOWN = 8;
    static final int NOT_THIS_DEVICE = 9;
    static final int LOCKED = 10;
    static final int NAME_EXISTS = 13;
    static final int ID_UNKNOWN = 14;
    static final int NO_SIGN_IN_PENDING = 15;
    static final int PASS_UNKNOWN = 19;
    static final int PASS_EXPIRED = 20;
    static final int PASS_OTHER_ID = 23;
    static final int PASS_INVALID = 24;
    static final int WRONG_RESTORATION_CODE = 30;
    static final int NO_EMAIL = 31;
    static final int RESTORATION_OFF = 33;

    /** How a sign-in opened by the relying party ended (or that it has not yet). */
    public enum SignInState { PENDING, ACCEPTED, DENIED, EXPIRED }

    static final class Device {
        long index;
        int keyId;
        BigInteger modulus;
        BigInteger exponent;
        byte[] hash;
        byte[] pushToken;
        byte[] authToken;
        String name;
        String os;
        /** MobileDevice type: 1 iPhone, 2 Android, 3 Mac, 4 Windows, 5 Windows Phone */
        int type;
        boolean secureHardware;
        Date created;
    }

    static final class Identity {
        final String userId;
        final Map<Long, Device> devices = new TreeMap<>();
        long nextDeviceIndex;
        String email;
        boolean emailConfirmed;
        int confirmationMails;
        Integer gender;
        String firstName;
        String lastName;
        String title;
        byte[] picture;
        boolean restorationOn;
        String restorationCode;
        String emailCode;
        int failedAuth;
        boolean locked;
        final List<PortalSession> portalSessions = new ArrayList<>();

        Identity(String userId) {
            this.userId = userId;
        }
    }

    static final class Challenge {
        int typeId;
        Der body;
        byte[] deviceHash;
        String userId;
        long deviceIndex;
        byte[] challenge;
        long expires;
    }

    static final class SignIn {
        long sessionId;
        String userId;
        String serviceName;
        String serviceAddress;
        String requestId;
        String browserIp;
        String location;
        Date time;
        byte[] accessPass;
        byte[][] decoys;
        boolean showAccessPass;
        boolean confirmationRequired;
        SignInState state = SignInState.PENDING;
    }

    static final class PortalSession {
        String id;
        String sessionId;
        int serviceId;
        long lastUse;
        int state;
        String country;
        String browser;
    }

    private final int requestedPort;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Identity> identities = new HashMap<>();
    private final Map<String, Challenge> challenges = new LinkedHashMap<>();
    private final Map<Long, SignIn> signIns = new LinkedHashMap<>();
    private HttpsServer server;
    private ExecutorService executor;

    public IdServer() {
        this(DEFAULT_PORT);
    }

    /** @param port the port to listen on, 0 for any free one */
    public IdServer(int port) {
        this.requestedPort = port;
    }

    // ------------------------------------------------------------------ start, stop, trust

    public synchronized IdServer start() throws IOException {
        SSLContext context;
        try {
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(loadKeyStore(), KEYSTORE_PASSWORD);
            context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
        } catch (GeneralSecurityException e) {
            throw new IOException("TLS key of the identity-server stand-in: " + e, e);
        }
        InetAddress loopback = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
        server = HttpsServer.create(new InetSocketAddress(loopback, requestedPort), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext(PATH, this::exchange);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "idserver");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        return this;
    }

    /** The port it listens on (the chosen one when started with 0). */
    public synchronized int getPort() {
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    static KeyStore loadKeyStore() throws IOException, GeneralSecurityException {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        InputStream in = IdServer.class.getResourceAsStream("localhost.p12");
        if (in == null) {
            in = new FileInputStream(KEYSTORE_FILE);
        }
        try (InputStream stream = in) {
            keyStore.load(stream, KEYSTORE_PASSWORD);
        }
        return keyStore;
    }

    /**
     * Makes this JVM trust the stand-in's certificate, next to the JDK's own CAs: sets the default
     * SSLContext and HttpsURLConnection's default socket factory, and a hostname verifier that
     * checks the certificate's subject alternative names (the JDK's default one refuses every
     * host, which the app's socket path would hit). Call it before the app's first connection.
     */
    public static void trustServerCertificate() {
        try {
            X509Certificate cert = (X509Certificate) loadKeyStore().getCertificate(KEYSTORE_ALIAS);
            KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
            File cacerts = new File(System.getProperty("java.home"), "lib/security/cacerts");
            if (cacerts.isFile()) {
                try (InputStream in = new FileInputStream(cacerts)) {
                    trust.load(in, null);
                }
            } else {
                trust.load(null, null);
            }
            trust.setCertificateEntry(KEYSTORE_ALIAS, cert);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trust);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, tmf.getTrustManagers(), null);
            SSLContext.setDefault(context);
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(IdServer::verifyHostname);
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("Cannot trust the identity-server stand-in: " + e, e);
        }
    }

    static boolean verifyHostname(String host, SSLSession session) {
        try {
            X509Certificate cert = (X509Certificate) session.getPeerCertificates()[0];
            Collection<List<?>> names = cert.getSubjectAlternativeNames();
            if (names != null) {
                for (List<?> name : names) {
                    int type = (Integer) name.get(0);
                    if ((type == 2 && host.equalsIgnoreCase((String) name.get(1)))
                            || (type == 7 && host.equals(name.get(1)))) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    // ------------------------------------------------------------------ HTTP

    private void exchange(HttpExchange ex) throws IOException {
        try {
            if (!"POST".equals(ex.getRequestMethod()) || !PATH.equals(ex.getRequestURI().getPath())) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            byte[] reply = gzip(respond(body));
            ex.getResponseHeaders().set("Content-Type", CONTENT_TYPE);
            ex.sendResponseHeaders(200, reply.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply);
            }
        } finally {
            ex.close();
        }
    }

    /** One gzip'd request in, the DER reply out. */
    byte[] respond(byte[] gzipped) {
        Der message;
        try {
            message = Der.parse(gunzip(gzipped));
        } catch (IOException | RuntimeException e) {
            return result(0, new byte[0], NOT_UNDERSTOOD).encode();
        }
        byte[] hash = new byte[0];
        try {
            Der body = message.get(1);
            Der first = body.get(0);
            if (first != null && first.is(Der.OCTET_STRING)) {
                hash = first.bytes();
            }
            int typeId = message.get(0).get(0).intValue();
            synchronized (this) {
                return process(typeId, body, hash).encode();
            }
        } catch (RuntimeException e) {
            System.err.println("idserver: request not understood: " + e);
            return result(0, hash, NOT_UNDERSTOOD).encode();
        }
    }

    static byte[] gunzip(byte[] data) throws IOException {
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            return in.readAllBytes();
        }
    }

    static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(data);
        }
        return out.toByteArray();
    }

    /** SEQ{SEQ{ENUM typeId, INT 1}, SEQ{OCTET deviceHash echo, ENUM resultCode, fields...}} */
    static Der result(int typeId, byte[] hash, int resultCode, Der... fields) {
        List<Der> body = new ArrayList<>();
        body.add(Der.octets(hash));
        body.add(Der.enumerated(resultCode));
        for (Der field : fields) {
            if (field != null) {
                body.add(field);
            }
        }
        return Der.sequence(Der.sequence(Der.enumerated(typeId), Der.integer(1)), Der.sequence(body));
    }

    // ------------------------------------------------------------------ requests

    private Der process(int typeId, Der body, byte[] hash) {
        switch (typeId) {
            case 2:
                return cramResponse(body, hash);
            case 14:
                return register(body, hash);
            case 15:
                return result(16, hash, OK, serverInfoData());
            case 17:
                return result(18, hash, OK, Der.bool(identities.containsKey(body.get(1).utf8())));
            case 27:
                return updatePushToken(body, hash);
            case 39:
                return idsWithPortalSessions(hash);
            case 46:
                return checkRestorationCode(body, hash);
            case 61:
            case 63:
                return checkByAuthToken(typeId, body, hash);
            case 68:
                return updateDeviceHash(body, hash);
            case 19:
            case 21:
            case 22:
            case 23:
            case 28:
            case 30:
            case 31:
            case 36:
            case 38:
            case 42:
            case 44:
            case 48:
            case 50:
            case 65:
            case 70:
                return challenge(typeId, body, hash);
            default:
                return result(0, hash, UNSUPPORTED);
        }
    }

    private static Der serverInfoData() {
        return Der.sequence(Der.integer(1), Der.utf8(SERVER_NAME), Der.integer(1), Der.utf8("1.0"));
    }

    /**
     * 14: body[1] userId, [2] keyId, [3] version, [4] public key, [5] its self-signature, [6] device
     * name, [7] OS, [8] secure hardware; tagged [1] push token, [2] preset e-mail, [3] preset
     * flag, [4] restoration code, [5] e-mail code, [6] country code, [7] EmailData.
     */
    private Der register(Der body, byte[] hash) {
        String userId = body.get(1).utf8();
        byte[] publicKey = body.get(4).bytes();
        BigInteger[] key = parsePublicKey(publicKey);
        if (key == null || !verifySignature(key[0], key[1], publicKey, body.get(5).bytes())) {
            return result(0, hash, SIGNATURE_WRONG);
        }
        String restorationCode = optionalText(body, 4);
        Identity identity = identities.get(userId);
        if (restorationCode != null && !restorationCode.isEmpty()) {
            if (identity == null) {
                return result(0, hash, ID_UNKNOWN);
            }
            if (!identity.restorationOn) {
                return result(0, hash, RESTORATION_OFF);
            }
            String emailCode = optionalText(body, 5);
            boolean emailCodeNeeded = identity.email != null;
            if (!restorationCode.equals(identity.restorationCode)
                    || (emailCodeNeeded && (identity.emailCode == null || !identity.emailCode.equals(emailCode)))) {
                return result(0, hash, WRONG_RESTORATION_CODE);
            }
            identity.emailCode = null;
            identity.failedAuth = 0;
            identity.locked = false;
        } else {
            if (identity != null) {
                return result(0, hash, NAME_EXISTS);
            }
            identity = new Identity(userId);
            identities.put(userId, identity);
        }
        Device device = new Device();
        device.index = identity.nextDeviceIndex++;
        device.keyId = body.get(2).intValue();
        device.modulus = key[0];
        device.exponent = key[1];
        device.hash = hash;
        device.name = body.get(6).utf8();
        device.os = body.get(7).utf8();
        // the app that registers is the Android app
        device.type = 2;
        device.secureHardware = body.get(8).bool();
        device.created = new Date();
        Der pushToken = body.tagged(1);
        device.pushToken = pushToken == null ? null : pushToken.bytes();
        device.authToken = randomBytes(32);
        identity.devices.put(device.index, device);

        String presetEmail = optionalText(body, 2);
        if (presetEmail != null && !presetEmail.isEmpty()) {
            // a preset address with the flag TRUE counts as confirmed; otherwise it gets a mail
            Der presetFlag = body.tagged(3);
            boolean confirmed = presetFlag != null && presetFlag.bool();
            if (!presetEmail.equals(identity.email)) {
                identity.email = presetEmail;
                identity.emailConfirmed = confirmed;
                if (!confirmed) {
                    identity.confirmationMails++;
                }
            } else if (confirmed) {
                identity.emailConfirmed = true;
            }
        }
        Der emailData = body.tagged(7);
        if (emailData != null) {
            applyEmailData(identity, emailData, false);
        }
        identity.restorationOn = true;
        identity.restorationCode = newRestorationCode();
        return result(41, hash, OK, Der.integer(device.index),
                Der.utf8(identity.restorationCode).tag(1), Der.octets(device.authToken).tag(2));
    }

    /** Authenticated request: body[1] = SEQ{userId, keyId, deviceIndex}; answer with a challenge. */
    private Der challenge(int typeId, Der body, byte[] hash) {
        Der base = body.get(1);
        String userId = base.get(0).utf8();
        Identity identity = identities.get(userId);
        if (identity == null) {
            return result(0, hash, ID_UNKNOWN);
        }
        Device device = identity.devices.get(base.get(2).longValue());
        if (device == null) {
            return result(0, hash, NOT_THIS_DEVICE);
        }
        if (device.keyId != base.get(1).intValue()) {
            return result(0, hash, KEY_ID_UNKNOWN);
        }
        if (identity.locked) {
            return result(0, hash, LOCKED);
        }
        long now = System.currentTimeMillis();
        challenges.values().removeIf(c -> c.expires < now);
        Challenge c = new Challenge();
        c.typeId = typeId;
        c.body = body;
        c.deviceHash = hash;
        c.userId = userId;
        c.deviceIndex = device.index;
        c.challenge = randomBytes(32);
        c.expires = now + CHALLENGE_TTL_MS;
        byte[] challengeId = randomBytes(16);
        challenges.put(hex(challengeId), c);
        return result(1, hash, OK, Der.octets(c.challenge), Der.octets(challengeId).tag(1));
    }

    /** 2: body[1] signed challenge, tagged [1] challengeId. */
    private Der cramResponse(Der body, byte[] hash) {
        Der id = body.tagged(1);
        Challenge c = null;
        if (id != null) {
            c = challenges.remove(hex(id.bytes()));
        } else {
            // without an id, the latest challenge sent to this device
            String last = null;
            for (Map.Entry<String, Challenge> e : challenges.entrySet()) {
                if (Arrays.equals(e.getValue().deviceHash, hash)) {
                    last = e.getKey();
                }
            }
            if (last != null) {
                c = challenges.remove(last);
            }
        }
        if (c == null || c.expires < System.currentTimeMillis()) {
            return result(0, hash, NOT_UNDERSTOOD);
        }
        Identity identity = identities.get(c.userId);
        if (identity == null) {
            return result(0, hash, ID_UNKNOWN);
        }
        Device device = identity.devices.get(c.deviceIndex);
        if (device == null) {
            return result(0, hash, NOT_THIS_DEVICE);
        }
        if (identity.locked) {
            return result(0, hash, LOCKED);
        }
        Der signed = body.get(1);
        if (signed == null || !signed.is(Der.OCTET_STRING)
                || !verifySignature(device.modulus, device.exponent, c.challenge, signed.bytes())) {
            identity.failedAuth++;
            int remaining = Math.max(0, MAX_AUTH_FAILURES - identity.failedAuth);
            if (remaining == 0) {
                identity.locked = true;
            }
            return result(24, hash, SIGNATURE_WRONG, Der.integer(remaining));
        }
        identity.failedAuth = 0;
        return authenticated(c.typeId, c.body, c.deviceHash, identity, device);
    }

    /** The reply to an authenticated request once its challenge-response passed. */
    private Der authenticated(int typeId, Der body, byte[] hash, Identity identity, Device device) {
        switch (typeId) {
            case 19:
                return result(20, hash, OK, userData(identity));
            case 21:
                applyEmailData(identity, body.get(2), true);
                return result(0, hash, OK);
            case 22:
                return updatePublicKey(body, hash, device);
            case 23:
                return result(0, hash, OK);
            case 28:
                return pendingSignIn(identity, device, hash);
            case 30:
            case 31:
                return endSignIn(typeId, body.get(2).longValue(), identity, hash);
            case 36:
                return result(37, hash, OK, portalList(identity));
            case 38: {
                String sessionId = body.get(2).utf8();
                if (!identity.portalSessions.removeIf(p -> p.sessionId.equals(sessionId))) {
                    return result(0, hash, PASS_UNKNOWN);
                }
                return result(37, hash, OK, portalList(identity));
            }
            case 42:
                if (!identity.restorationOn) {
                    return result(0, hash, RESTORATION_OFF);
                }
                return result(43, hash, OK, Der.utf8(identity.restorationCode));
            case 44:
                return result(45, hash, OK, deviceList(identity));
            case 48:
                if (body.get(2).bool()) {
                    if (identity.email == null) {
                        return result(0, hash, NO_EMAIL);
                    }
                    identity.restorationOn = true;
                    identity.restorationCode = newRestorationCode();
                    return result(49, hash, OK, Der.utf8(identity.restorationCode).tag(10021));
                }
                identity.restorationOn = false;
                identity.restorationCode = null;
                return result(49, hash, OK);
            case 50: {
                long index = body.get(2).longValue();
                if (index == device.index || identity.devices.remove(index) == null) {
                    return result(0, hash, NOT_UNDERSTOOD);
                }
                return result(51, hash, OK, deviceList(identity));
            }
            case 65:
                if (identity.email == null) {
                    return result(0, hash, NO_EMAIL);
                }
                identity.confirmationMails++;
                return result(66, hash, OK);
            case 70:
                identities.remove(identity.userId);
                signIns.values().removeIf(s -> s.userId.equals(identity.userId));
                challenges.values().removeIf(c -> c.userId.equals(identity.userId));
                return result(0, hash, OK);
            default:
                return result(0, hash, UNSUPPORTED);
        }
    }

    /**
     * 22: body[2] new public key, [3] its signature by the new key, [4] new keyId, [5] device
     * hash; tagged [10001] push token, [106] secure hardware, [107] device name, [108] OS.
     */
    private Der updatePublicKey(Der body, byte[] hash, Device device) {
        byte[] publicKey = body.get(2).bytes();
        BigInteger[] key = parsePublicKey(publicKey);
        if (key == null || !verifySignature(key[0], key[1], publicKey, body.get(3).bytes())) {
            return result(0, hash, SIGNATURE_WRONG);
        }
        device.modulus = key[0];
        device.exponent = key[1];
        device.keyId = body.get(4).intValue();
        device.hash = body.get(5).bytes();
        Der token = body.tagged(10001);
        if (token != null) {
            device.pushToken = token.bytes();
        }
        Der secure = body.tagged(106);
        device.secureHardware = secure != null && secure.bool();
        Der name = body.tagged(107);
        if (name != null) {
            device.name = name.utf8();
        }
        Der os = body.tagged(108);
        if (os != null) {
            device.os = os.utf8();
        }
        return result(0, hash, OK);
    }

    /** 28: the user's oldest pending sign-in, with a fresh auth token for the device. */
    private Der pendingSignIn(Identity identity, Device device, byte[] hash) {
        for (SignIn s : signIns.values()) {
            if (s.userId.equals(identity.userId) && state(s) == SignInState.PENDING) {
                device.authToken = randomBytes(32);
                List<Der> decoys = new ArrayList<>();
                for (byte[] d : s.decoys) {
                    decoys.add(Der.octets(d));
                }
                return result(29, hash, OK,
                        Der.integer(s.sessionId),
                        Der.utf8(s.serviceName),
                        Der.utf8(s.serviceAddress),
                        Der.utf8(s.requestId),
                        Der.octets(s.accessPass),
                        Der.utf8(s.browserIp),
                        Der.time(s.time),
                        Der.utf8(s.location),
                        Der.octets(device.authToken).tag(1),
                        Der.sequence(decoys).tag(2),
                        Der.bool(s.confirmationRequired).tag(3),
                        Der.bool(s.showAccessPass).tag(4));
            }
        }
        return result(0, hash, NO_SIGN_IN_PENDING);
    }

    /** 30 accepts, 31 denies the sign-in body[2]. */
    private Der endSignIn(int typeId, long sessionId, Identity identity, byte[] hash) {
        SignIn s = signIns.get(sessionId);
        if (s == null) {
            return result(0, hash, PASS_UNKNOWN);
        }
        if (!s.userId.equals(identity.userId)) {
            return result(0, hash, PASS_OTHER_ID);
        }
        switch (state(s)) {
            case EXPIRED:
                return result(0, hash, PASS_EXPIRED);
            case PENDING:
                s.state = typeId == 30 ? SignInState.ACCEPTED : SignInState.DENIED;
                return result(0, hash, OK);
            default:
                return result(0, hash, PASS_INVALID);
        }
    }

    /** 27: body[1] push token, [2] device hash. */
    private Der updatePushToken(Der body, byte[] hash) {
        byte[] token = body.get(1).bytes();
        byte[] deviceHash = body.get(2).bytes();
        boolean found = false;
        for (Identity identity : identities.values()) {
            for (Device device : identity.devices.values()) {
                if (Arrays.equals(device.hash, deviceHash)) {
                    device.pushToken = token;
                    found = true;
                }
            }
        }
        return result(0, hash, found ? OK : NOT_THIS_DEVICE);
    }

    /** 68: body[1] userId, [2] device index, [3] old hash, [4] new hash. */
    private Der updateDeviceHash(Der body, byte[] hash) {
        Identity identity = identities.get(body.get(1).utf8());
        if (identity == null) {
            return result(0, hash, ID_UNKNOWN);
        }
        Device device = identity.devices.get(body.get(2).longValue());
        if (device == null || !Arrays.equals(device.hash, body.get(3).bytes())) {
            return result(0, hash, NOT_THIS_DEVICE);
        }
        device.hash = body.get(4).bytes();
        return result(0, hash, OK);
    }

    /** 39: the IDs on this device (body[0] hash) that have open portal sessions. */
    private Der idsWithPortalSessions(byte[] hash) {
        List<Der> ids = new ArrayList<>();
        for (Identity identity : identities.values()) {
            if (!identity.portalSessions.isEmpty() && onDevice(identity, hash)) {
                ids.add(Der.utf8(identity.userId));
            }
        }
        return result(40, hash, OK, Der.sequence(ids));
    }

    /** 46: body[1] userName, [2] restoration code; sends an e-mail code when the ID has an e-mail. */
    private Der checkRestorationCode(Der body, byte[] hash) {
        Identity identity = identities.get(body.get(1).utf8());
        if (identity == null) {
            return result(0, hash, ID_UNKNOWN);
        }
        if (!identity.restorationOn) {
            return result(0, hash, RESTORATION_OFF);
        }
        String code = body.get(2).utf8();
        if (!code.equals(identity.restorationCode)) {
            return result(0, hash, WRONG_RESTORATION_CODE);
        }
        boolean skipEmailCode = identity.email == null;
        identity.emailCode = skipEmailCode ? null : newEmailCode();
        return result(47, hash, OK, Der.utf8(code), Der.utf8(identity.email == null ? "" : identity.email),
                Der.bool(skipEmailCode).tag(122), Der.bool(false).tag(124));
    }

    /** 61 and 63: body[1] userId, [2] device index, [3] auth token. */
    private Der checkByAuthToken(int typeId, Der body, byte[] hash) {
        Identity identity = identities.get(body.get(1).utf8());
        Device device = identity == null ? null : identity.devices.get(body.get(2).longValue());
        if (device == null || device.authToken == null || !Arrays.equals(device.authToken, body.get(3).bytes())) {
            return result(0, hash, ID_UNKNOWN);
        }
        if (typeId == 61) {
            // the token stands for the device: a pending sign-in of any ID on it
            for (SignIn s : signIns.values()) {
                if (state(s) == SignInState.PENDING && onDevice(identities.get(s.userId), device.hash)) {
                    return result(62, hash, OK, Der.utf8(s.userId));
                }
            }
            return result(62, hash, OK);
        }
        List<Der> pairs = new ArrayList<>();
        for (Identity other : identities.values()) {
            if (onDevice(other, device.hash) && (other.email == null || !other.emailConfirmed)) {
                pairs.add(other.email == null ? Der.sequence(Der.utf8(other.userId))
                        : Der.sequence(Der.utf8(other.userId), Der.utf8(other.email)));
            }
        }
        return result(64, hash, OK, Der.sequence(pairs));
    }

    // ------------------------------------------------------------------ message parts

    /** UserData: SEQ{INT version, [1] ENUM gender, [2] first name, [3] last name, [4] title, [5] picture, [6] e-mail} */
    private static Der userData(Identity identity) {
        List<Der> data = new ArrayList<>();
        data.add(Der.integer(1));
        if (identity.gender != null) {
            data.add(Der.enumerated(identity.gender).tag(1));
        }
        if (identity.firstName != null) {
            data.add(Der.utf8(identity.firstName).tag(2));
        }
        if (identity.lastName != null) {
            data.add(Der.utf8(identity.lastName).tag(3));
        }
        if (identity.title != null) {
            data.add(Der.utf8(identity.title).tag(4));
        }
        if (identity.picture != null) {
            data.add(Der.octets(identity.picture).tag(5));
        }
        if (identity.email != null) {
            data.add(Der.utf8(identity.email).tag(6));
        }
        return Der.sequence(data);
    }

    /** Takes the EmailData fields that are present; with setEmail an absent or empty [6] clears the e-mail. */
    private static void applyEmailData(Identity identity, Der data, boolean setEmail) {
        Der gender = data.tagged(1);
        if (gender != null) {
            identity.gender = gender.intValue();
        }
        Der firstName = data.tagged(2);
        if (firstName != null) {
            identity.firstName = firstName.utf8();
        }
        Der lastName = data.tagged(3);
        if (lastName != null) {
            identity.lastName = lastName.utf8();
        }
        Der title = data.tagged(4);
        if (title != null) {
            identity.title = title.utf8();
        }
        Der picture = data.tagged(5);
        if (picture != null) {
            identity.picture = picture.bytes();
        }
        Der email = data.tagged(6);
        if (setEmail || email != null) {
            setEmail(identity, email == null ? null : email.utf8().trim());
        }
    }

    /** A new address is unconfirmed and gets a confirmation mail; empty clears it. */
    private static void setEmail(Identity identity, String email) {
        if (email == null || email.isEmpty()) {
            identity.email = null;
            identity.emailConfirmed = false;
        } else if (!email.equals(identity.email)) {
            identity.email = email;
            identity.emailConfirmed = false;
            identity.confirmationMails++;
        }
    }

    /** MobileDevice: SEQ{INT index, UTF8 name, GeneralizedTime created, INT type} */
    private static Der deviceList(Identity identity) {
        List<Der> list = new ArrayList<>();
        for (Device d : identity.devices.values()) {
            list.add(Der.sequence(Der.integer(d.index), Der.utf8(d.name), Der.time(d.created), Der.integer(d.type)));
        }
        return Der.sequence(list);
    }

    /** ServerItem: SEQ{UTF8 id, UTF8 sessionId, INT serviceId, INT lastUseTimeMs, INT state, UTF8 country, UTF8 browser} */
    private static Der portalList(Identity identity) {
        List<Der> list = new ArrayList<>();
        for (PortalSession p : identity.portalSessions) {
            list.add(Der.sequence(Der.utf8(p.id), Der.utf8(p.sessionId), Der.integer(p.serviceId),
                    Der.integer(p.lastUse), Der.integer(p.state), Der.utf8(p.country), Der.utf8(p.browser)));
        }
        return Der.sequence(list);
    }

    private static String optionalText(Der body, int tag) {
        Der d = body.tagged(tag);
        return d == null ? null : d.utf8();
    }

    private static boolean onDevice(Identity identity, byte[] hash) {
        for (Device d : identity.devices.values()) {
            if (Arrays.equals(d.hash, hash)) {
                return true;
            }
        }
        return false;
    }

    private SignInState state(SignIn s) {
        if (s.state == SignInState.PENDING && System.currentTimeMillis() > s.time.getTime() + SIGN_IN_TTL_MS) {
            s.state = SignInState.EXPIRED;
        }
        return s.state;
    }

    // ------------------------------------------------------------------ crypto

    /** RSAPublicKey DER SEQ{INT n, INT e} → {n, e}, or null. */
    static BigInteger[] parsePublicKey(byte[] der) {
        try {
            Der seq = Der.parse(der);
            if (!seq.is(Der.SEQUENCE) || !seq.get(0).is(Der.INTEGER) || !seq.get(1).is(Der.INTEGER)) {
                return null;
            }
            return new BigInteger[] {new BigInteger(1, seq.get(0).content), new BigInteger(1, seq.get(1).content)};
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * RSA PKCS#1 v1.5 over SHA-256 in both forms the app makes (protocol.md section 5): keystore
     * keys sign with SHA256withRSA; software keys put the bare digest (no DigestInfo) in the
     * type-1 block, which is NONEwithRSA over SHA-256(data).
     */
    static boolean verifySignature(BigInteger modulus, BigInteger exponent, byte[] data, byte[] signature) {
        if (signature == null || signature.length == 0) {
            return false;
        }
        PublicKey key;
        try {
            key = KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(modulus, exponent));
        } catch (GeneralSecurityException e) {
            return false;
        }
        try {
            Signature sha256 = Signature.getInstance("SHA256withRSA");
            sha256.initVerify(key);
            sha256.update(data);
            if (sha256.verify(signature)) {
                return true;
            }
        } catch (GeneralSecurityException e) {
            // not this form; try the other
        }
        try {
            Signature bare = Signature.getInstance("NONEwithRSA");
            bare.initVerify(key);
            bare.update(MessageDigest.getInstance("SHA-256").digest(data));
            return bare.verify(signature);
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    private byte[] randomBytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    /** Four groups of four letters and digits, e.g. "K7QW-3M9P-XT2C-8HRV". */
    private String newRestorationCode() {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            if (i > 0 && i % 4 == 0) {
                sb.append('-');
            }
            sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return sb.toString();
    }

    /** The e-mail code for a restoration: 8 digits. */
    private String newEmailCode() {
        return String.format("%08d", random.nextInt(100000000));
    }

    private static String hex(byte[] b) {
        return HexFormat.of().formatHex(b);
    }

    // ------------------------------------------------------------------ relying party's side

    /**
     * Opens a pending sign-in for an ID, as a web service would: its name and address, the
     * access-pass picture the user must pick, and three decoy pictures (PNG bytes, none null).
     *
     * @param showAccessPass       false for a confirmation without access pass: the app shows
     *                             Allow / Reject
     * @param confirmationRequired the sign-in asks for an explicit confirmation
     * @return the sign-in's session id
     */
    public synchronized long openSignIn(String userId, String serviceName, String serviceAddress,
                                        boolean showAccessPass, boolean confirmationRequired,
                                        byte[] accessPass, byte[] decoy1, byte[] decoy2, byte[] decoy3) {
        if (!identities.containsKey(userId)) {
            throw new IllegalArgumentException("No such ID: " + userId);
        }
        if (accessPass == null || decoy1 == null || decoy2 == null || decoy3 == null) {
            throw new IllegalArgumentException("The access pass and the three decoys are needed");
        }
        SignIn s = new SignIn();
        do {
            s.sessionId = 1 + random.nextInt(Integer.MAX_VALUE - 1);
        } while (signIns.containsKey(s.sessionId));
        s.userId = userId;
        s.serviceName = serviceName;
        s.serviceAddress = serviceAddress;
        s.requestId = Integer.toString(random.nextInt(1000000));
        s.browserIp = "127.0.0.1";
        s.location = "localhost";
        s.time = new Date();
        s.accessPass = accessPass.clone();
        s.decoys = new byte[][] {decoy1.clone(), decoy2.clone(), decoy3.clone()};
        s.showAccessPass = showAccessPass;
        s.confirmationRequired = confirmationRequired;
        signIns.put(s.sessionId, s);
        return s.sessionId;
    }

    /** How the sign-in ended: PENDING until the app accepts or denies it, or it expires. */
    public synchronized SignInState signInState(long sessionId) {
        SignIn s = signIns.get(sessionId);
        if (s == null) {
            throw new IllegalArgumentException("No such sign-in: " + sessionId);
        }
        return state(s);
    }

    /**
     * Opens a portal session of an ID (shown by the app's remote logout).
     *
     * @param portal    the name the app groups the sessions under
     * @param serviceId 1-based index into the app's service descriptions
     * @return the session id the app sends to close it
     */
    public synchronized String openPortalSession(String userId, String portal, int serviceId, String country, String browser) {
        Identity identity = identity(userId);
        PortalSession p = new PortalSession();
        p.id = portal;
        p.sessionId = hex(randomBytes(8));
        p.serviceId = serviceId;
        p.lastUse = System.currentTimeMillis();
        // 2 = "Authenticated" in the app's auth_states
        p.state = 2;
        p.country = country;
        p.browser = browser;
        identity.portalSessions.add(p);
        return p.sessionId;
    }

    /** The session ids of the ID's open portal sessions. */
    public synchronized List<String> portalSessionsOf(String userId) {
        List<String> ids = new ArrayList<>();
        for (PortalSession p : identity(userId).portalSessions) {
            ids.add(p.sessionId);
        }
        return ids;
    }

    /** The ID's current restoration code (the one the app showed), or null when restoration is off. */
    public synchronized String restorationCodeOf(String userId) {
        return identity(userId).restorationCode;
    }

    /** The e-mail code the last restoration-code check sent to the ID's address, or null. */
    public synchronized String emailCodeOf(String userId) {
        return identity(userId).emailCode;
    }

    public synchronized String emailOf(String userId) {
        return identity(userId).email;
    }

    public synchronized boolean isEmailConfirmed(String userId) {
        return identity(userId).emailConfirmed;
    }

    /** The user followed the link in the confirmation mail. */
    public synchronized void confirmEmail(String userId) {
        Identity identity = identity(userId);
        if (identity.email != null) {
            identity.emailConfirmed = true;
        }
    }

    /** Confirmation mails sent so far (new address, or the app's resend). */
    public synchronized int confirmationMailsOf(String userId) {
        return identity(userId).confirmationMails;
    }

    public synchronized boolean hasIdentity(String userId) {
        return identities.containsKey(userId);
    }

    /** Failed challenge-responses in a row. */
    public synchronized int failedAttemptsOf(String userId) {
        return identity(userId).failedAuth;
    }

    /**
     * The ID is restored on another device, as the app there would register it with the
     * restoration code: a new device with its own key pair and device hash.
     *
     * @param type the new device's type (1 iPhone, 2 Android, 3 Mac, 4 Windows, 5 Windows Phone)
     * @return the new device's index
     */
    public synchronized long restoreOnOtherDevice(String userId, String deviceName, int type) throws GeneralSecurityException {
        Identity identity = identity(userId);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        RSAPublicKey key = (RSAPublicKey) generator.generateKeyPair().getPublic();
        Device device = new Device();
        device.index = identity.nextDeviceIndex++;
        device.modulus = key.getModulus();
        device.exponent = key.getPublicExponent();
        device.hash = randomBytes(32);
        device.name = deviceName;
        device.type = type;
        device.created = new Date();
        device.authToken = randomBytes(32);
        identity.devices.put(device.index, device);
        identity.restorationCode = newRestorationCode();
        return device.index;
    }

    /** The user gave the ID an address elsewhere (e.g. at the portal): it is unconfirmed and gets a mail. */
    public synchronized void setEmail(String userId, String email) {
        setEmail(identity(userId), email);
    }

    /** The ID's device indexes, ascending. */
    public synchronized List<Long> devicesOf(String userId) {
        return new ArrayList<>(identity(userId).devices.keySet());
    }

    public synchronized byte[] pushTokenOf(String userId, long deviceIndex) {
        Device d = identity(userId).devices.get(deviceIndex);
        return d == null || d.pushToken == null ? null : d.pushToken.clone();
    }

    /** The modulus of the public key the device registered. */
    public synchronized BigInteger publicKeyOf(String userId, long deviceIndex) {
        return identity(userId).devices.get(deviceIndex).modulus;
    }

    public synchronized byte[] deviceHashOf(String userId, long deviceIndex) {
        Device d = identity(userId).devices.get(deviceIndex);
        return d == null ? null : d.hash.clone();
    }

    private Identity identity(String userId) {
        Identity identity = identities.get(userId);
        if (identity == null) {
            throw new IllegalArgumentException("No such ID: " + userId);
        }
        return identity;
    }
}
