/*
 * Keeps identity servers and authentication accounts loaded from internal storage. The same class
 * also acts as a checked dependency container, an instance factory, an ASN.1 record reader and a
 * permission cache, and its four Object fields hold different kinds of values in each role.
 * getInstance builds the shared store once. It reads the servers, rewrites any whose host:port
 * matches the configured old host, and adds the default identity server. It then loads the
 * accounts, links each to its server and splits them into enabled (accounts) and disabled
 * (dependencies) lists. The lookup, add and save methods work on those lists and the server set,
 * and saveAll writes them back.
 */
package app.store;

import android.content.Context;
import android.util.Log;

import app.account.IdentityServer;
import app.account.MobileAuthAccount;
import app.asn.AsnInteger;
import app.asn.AsnObject;
import app.asn.AsnOctetString;
import app.asn.AsnSequence;
import app.asn.Asn1TaggedObject;
import app.asn.Asn1Utf8String;
import components.DependencyContainer;
import components.DependencyException;
import app.components.RestoreErrorAction;
import components.RestrictedEventPublisher;
import app.util.Hashes;
import events.EventPublisher;
import factory.InstanceFactory;
import app.server.HashBuilder;
import inject.DependencyProvider;
import modules.WorkSchedulerFactory;
import persistence.EventStore;
import providers.InstanceProvider;
import scheduling.WorkInitializer;
import scheduling.WorkScheduler;
import app.accounts.InternalStorage;
import sync.SynchronizationGuard;
import app.log.AppUtils;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executor;

import org.json.JSONException;

/**
 * Holds the identity servers and accounts loaded from internal storage.
 */
public final class ServerAccountStore implements DependencyContainer, InstanceFactory {
    /**
     * The singleton instance of this class.
     */
    public static ServerAccountStore instance;
    /**
     * Built separately by getQueueInstance, with an empty ArrayDeque in dependencies and the other
     * fields null.
     */
    public static ServerAccountStore queueInstance;
    /**
     * The current identity server.  Use {@link ServerAccountStore#getIdentityServer()} to get it.
     */
    public Object identityServer;
    /**
     * The known identity servers.
     */
    public Object servers;
    /**
     * The enabled accounts.
     */
    public Object accounts;

    /**
     * The disabled accounts.
     */
    public Object dependencies;

    /**
     * Leaves all four fields null; the static builders and callers fill them for the role they
     * need.
     */
    public ServerAccountStore() {
    }

    /**
     * Element 0 must be an integer version of at most 65536, element 1 a UTF-8 string stored in
     * identityServer, element 2 an integer and element 3 a UTF-8 string stored in servers. A
     * failed check logs under ServerInfoData and returns, leaving later fields null. A null
     * sequence leaves every field null.
     */
    public ServerAccountStore(AsnSequence asnSequence) {
        if (asnSequence != null) {

        } else {
            AppUtils.logError("ServerInfoData", "asnSequence is not an ASNSequenceOrSet");
            return;
        }

        AsnObject obj1 = asnSequence.getElement(0);

        if (obj1 instanceof AsnInteger) {

        } else {
            AppUtils.logError("ServerInfoData", "The parameter versionNumber is not an ASNInteger");
            return;
        }

        int version = ((AsnInteger)obj1).toBigInteger().intValue();

        // For example, 70000 is rejected while 65536 is accepted.
        if (version > 65536) {
            androidx.fragment.app.EnumNames.logNumber(version, "The version of this user info sequence is too new: ", " > 65536",
                    "ServerInfoData");
            return;
        }

        AsnObject obj2 = asnSequence.getElement(1);

        if (obj2 instanceof Asn1Utf8String) {

        } else {
            AppUtils.logError("ServerInfoData", "The parameter serverName is not an ASNUTF8String");
            return;
        }

        identityServer = ((Asn1Utf8String)obj2).toString();

        AsnObject obj3 = asnSequence.getElement(2);

        if (obj3 instanceof AsnInteger) {

        } else {
            AppUtils.logError("ServerInfoData", "The parameter belvoLixIDversion is not an ASNInteger");
            return;
        }

        int versionNumber = ((AsnInteger)obj3).toBigInteger().intValue();
        AsnObject obj4 = asnSequence.getElement(3);

        if (obj4 instanceof Asn1Utf8String) {

        } else {
            AppUtils.logError("ServerInfoData", "The parameter secPKIVersion is not an ASNUTF8String");
            return;
        }

        servers = ((Asn1Utf8String)obj4).toString();

        // Elements from index 4 on are optional tagged fields. Tag 2 is read as a UTF-8 string
        // into dependencies, and tag 1 as an octet string whose bytes go into accounts. Other
        // tags, untagged elements and parse or IO errors are logged and skipped, so the loop moves
        // on. If a tag repeats, the later value overwrites the earlier one.
        for (int i1 = 4; i1 < asnSequence.elements.size(); i1++) {
            AsnObject asnObject1 = asnSequence.getElement(i1);

            if (asnObject1 instanceof Asn1TaggedObject) {
                Asn1TaggedObject asnTaggedObject1 = (Asn1TaggedObject)asnObject1;

                try {
                    switch (asnTaggedObject1.tagNumber) {
                        case 2:
                            AsnObject serverName = asnTaggedObject1.retagAndParse(12);
                            dependencies = ((Asn1Utf8String)serverName).toString();
                            break;
                        case 1:
                            AsnObject userIds = asnTaggedObject1.retagAndParse(4);
                            accounts = ((AsnOctetString)userIds).getValueBytes();
                            break;
                        default:
                            AppUtils.logError("ServerInfoData", "Object with unknown tag found");
                    }

                } catch (ParseException parseException1) {
                    AppUtils.logError("ServerInfoData", "ParseException");

                } catch (IOException iOException1) {
                    AppUtils.logError("ServerInfoData", "IOException");

                }

            } else {
                AppUtils.logError("ServerInfoData", "The parameter is not an ASNTaggedObject");
            }
        }
    }

    /**
     * Get the installation ID
     * @return The uuid for this instance
     */
    public static String getInstallationId(){
        // The ID is made only when none is stored: a random UUID followed by the hex digest of the
        // current date's text. saveMisc persists it, so later calls return the same value.
        InternalStorage internalStorage = InternalStorage.getInstance();
        if (internalStorage.uuid == null) {
            // Missing UUID. Generate a new one.
            HashBuilder b = new HashBuilder();
            b.update(new Date().toString().getBytes());

            String hash = Hashes.toHex(b.digest());

            internalStorage.uuid = UUID.randomUUID().toString() + hash;
            AppUtils.logInfo("InternalStorage", "Generated new UUID: " + internalStorage.uuid);
            // Save it with the rest of the settings.
            internalStorage.saveMisc();
        }

        return internalStorage.uuid;
    }

    /**
     * Synchronized so concurrent first calls create only one queue instance.
     */
    public static synchronized ServerAccountStore getQueueInstance() {
        if (queueInstance == null) {
            queueInstance = new ServerAccountStore();
            queueInstance.identityServer = null;
            queueInstance.servers = null;
            queueInstance.accounts = null;
            queueInstance.dependencies = new ArrayDeque<>();
        }

        return queueInstance;
    }

    /**
     * Get the singleton instance of this class.
     * @return instance of this class.
     */
    public static ServerAccountStore getInstance() {
        // All loading happens on the first call; later calls return the cached store without
        // rereading storage.
        if (instance == null) {
            ServerAccountStore store = new ServerAccountStore();
            // In this role, accounts holds enabled accounts and dependencies holds disabled ones.
            store.accounts = new LinkedList<MobileAuthAccount>();
            store.dependencies = new LinkedList<MobileAuthAccount>();

            // Load the known servers from private storage.
            InternalStorage internalStorage = InternalStorage.getInstance();

            String host = AppUtils.hostConverterOldHost;
            String hostPort = AppUtils.hostConverterNewHost;

            boolean changed = false;
            boolean doConvert = false;
            String from = null;
            String to = null;

            // Conversion runs only when both values are non-empty and contain ":". For example,
            // stored servers at "hostA:443" become "hostB:8443" when the new host is "hostB:8443".
            // The new host's text after the first colon must parse as an int, or parseInt throws, and
            // only JSONException is caught below.
            if (host != null && !host.equals("") && host.contains(":")
                    && hostPort != null && !hostPort.equals("") && hostPort.contains(":")) {
                doConvert = true;
                from = host;
                to = hostPort;
            }

            // Servers equal to one already in the set are not added again, so duplicate stored
            // entries collapse to one.
            HashSet<IdentityServer> servers = new HashSet<IdentityServer>();
            // When storage has no server array, the set starts empty and only the default identity
            // server is added below.
            if (internalStorage.servers != null) {
                for (int i = 0; i < internalStorage.servers.length(); i++) {
                    // A malformed entry logs a warning and is skipped while the rest still load.
                    try {
                        IdentityServer server = new IdentityServer(internalStorage.servers.getJSONObject(i));
                        servers.add(server);
                        AppUtils.logBuffered("InternalStorage", "Loaded Server " + server.hostAddress + ":" + server.portNumber);

                        String cur = server.hostAddress + ":" + server.portNumber;

                        // Compared case-insensitively on the whole host:port text, and the
                        // matching server object is rewritten in place.
                        if (doConvert && cur.toLowerCase().equals(from.toLowerCase())) {

                            AppUtils.logInfo("InternalStorage", "Converting a server from " + from + " to " + to);

                            String[] split = to.split(":");
                            server.hostAddress = split[0];
                            server.portNumber = Integer.parseInt(split[1]);

                            changed = true;
                        }


                    } catch (JSONException e) {
                        AppUtils.logWarning("InternalStorage", "loadIdentityServer: " + e.getMessage());
                    }
                }
            }

            // Servers are written back only when at least one was converted.
            if (changed) {
                internalStorage.saveServers(servers);
            }

            store.servers = servers;

            // getIdentityServer builds the default server from AppUtils on first use, so the
            // configured server joins the loaded ones.
            IdentityServer identity = store.getIdentityServer();
            if (identity != null) {
                ((HashSet<IdentityServer>) store.servers).add(identity);
            }

            // Load the accounts from private storage.
            changed = false;
            // Resets the conversion state so the account pass decides again from the same AppUtils
            // values.
            doConvert = false;
            from = null;
            to = null;

            internalStorage = InternalStorage.getInstance();

            if (AppUtils.hostConverterOldHost != null && !AppUtils.hostConverterOldHost.equals("") && AppUtils.hostConverterOldHost.contains(":")
                    && AppUtils.hostConverterNewHost != null && !AppUtils.hostConverterNewHost.equals("") && AppUtils.hostConverterNewHost.contains(":")) {
                doConvert = true;
                from = AppUtils.hostConverterOldHost;
                to = AppUtils.hostConverterNewHost;
            }

            LinkedList<MobileAuthAccount> convertedAccounts = new LinkedList<MobileAuthAccount>();
            // Accounts that fail to parse are skipped, and the rest keep their stored order.
            for (int i = 0; i < internalStorage.accounts.length(); i++) {
                try {
                    MobileAuthAccount account = new MobileAuthAccount(internalStorage.accounts.getJSONObject(i));
                    convertedAccounts.add(account);
                    AppUtils.logBuffered("InternalStorage", "Loaded Account " + account.userId + " on " + account.hostAddress + ":" + account.portNumber);

                    String cur = account.hostAddress + ":" + account.portNumber;

                    if (doConvert && cur.toLowerCase().equals(from.toLowerCase())) {
                        AppUtils.logInfo("InternalStorage", "Converting the account " + account.userId + " from " + from + " to " + to);

                        String[] split = to.split(":");
                        account.hostAddress = split[0];
                        account.portNumber = Integer.parseInt(split[1]);

                        changed = true;
                    }

                } catch (JSONException e1) {
                    AppUtils.logWarning("InternalStorage", "loadAccounts: " + e1.getMessage());
                }
            }

            // The converted accounts are saved only when at least one host:port was rewritten.
            if (changed) {
                internalStorage.saveAccounts(convertedAccounts);
            }

            // Each account links to the first server in the set with the same host (ignoring case)
            // and port. For example, an account on hostA port 443 links to server hostA:443. The
            // account is then filed by its enabled flag, and one with no matching server keeps its
            // cachedServer as it was.
            Iterator<MobileAuthAccount> iterator = convertedAccounts.iterator();

            while (iterator.hasNext()) {
                MobileAuthAccount currentAccount = iterator.next();
                Iterator<IdentityServer> serverIterator = ((HashSet<IdentityServer>) store.servers).iterator();

                while (serverIterator.hasNext()) {
                    IdentityServer server = serverIterator.next();
                    if (server.hostAddress.equalsIgnoreCase(currentAccount.hostAddress) && server.portNumber == currentAccount.portNumber) {
                        currentAccount.cachedServer = server;
                        break;
                    }
                }

                if (currentAccount.enabled) {
                    ((LinkedList<MobileAuthAccount>) store.accounts).add(currentAccount);

                } else {
                    ((LinkedList<MobileAuthAccount>) store.dependencies).add(currentAccount);
                }
            }
            // Only the temporary list is emptied; the accounts stay referenced from the store's
            // two lists.
            convertedAccounts.clear();
            // Published only after all loading and linking has finished.
            instance = store;
        }

        return instance;
    }

    /**
     * Dependency container role: identityServer holds the declared direct keys, servers the
     * declared provider keys, accounts the declared set keys, and dependencies the delegate
     * container.
     */
    @Override
    public Object get(Class type) {
        // The class is turned into the same key form that get(RestoreErrorAction) checks, so both
        // overloads accept the same declarations.
        if (!((Set) identityServer).contains(RestoreErrorAction.of(type))) {
            throw new DependencyException("Attempting to request an undeclared dependency " + type + ".");
        } else {
            Object object = ((DependencyContainer) dependencies).get(type);

            // Callers never get the delegate's publisher itself, only a RestrictedEventPublisher
            // that wraps it.
            if (type.equals(EventPublisher.class)) {
                // Fails if the delegate returned something other than a publisher.
                EventPublisher publisher = (EventPublisher) object;
                object = new RestrictedEventPublisher(publisher);
            }

            return object;
        }
    }

    @Override
    public DependencyProvider getProvider(RestoreErrorAction key) {
        // Provider keys are declared in servers, apart from the direct keys, so a type can be
        // available directly but not as a provider, or the reverse.
        if (!((Set) servers).contains(key)) {
            throw new DependencyException("Attempting to request an undeclared dependency Provider<" + key + ">.");
        } else {
            return ((DependencyContainer) dependencies).getProvider(key);
        }
    }

    @Override
    public DependencyProvider getProvider(Class type) {
        // Converts the class to a key so the check matches the keyed overload.
        return getProvider(RestoreErrorAction.of(type));
    }

    @Override
    public Object get(RestoreErrorAction key) {
        // No publisher wrapping happens here; only get(Class) wraps EventPublisher.
        if (!(((Set) identityServer).contains(key))) {
            throw new DependencyException("Attempting to request an undeclared dependency " + key + ".");
        } else {
            return ((DependencyContainer) dependencies).get(key);
        }
    }

    @Override
    public Set setOf(RestoreErrorAction key) {
        // Set keys are declared in accounts; an undeclared key throws before the delegate is
        // asked.
        if (!(((Set) accounts).contains(key))) {
            throw new DependencyException("Attempting to request an undeclared dependency Set<" + key + ">.");
        } else {
            return ((DependencyContainer) dependencies).setOf(key);
        }
    }

    public void addAccount(MobileAuthAccount account) {
        ((LinkedList<MobileAuthAccount>) accounts).add(account);

        // HashSet.add keeps an existing equal element, so removing it first makes the set hold
        // this account's server instance in its place.
        if (((HashSet<IdentityServer>) servers).contains(account.getServer())) {
            ((HashSet<IdentityServer>) servers).remove(account.getServer());
        }

        ((HashSet<IdentityServer>) servers).add(account.getServer());
    }

    /**
     * Searches the enabled list when findEnabled is true and the disabled list otherwise. It
     * returns the first account whose userId matches usernameHost and whose server text matches
     * usernameHostAndPort, both ignoring case, or null.
     */
    public MobileAuthAccount findAccount(String usernameHost, String usernameHostAndPort, boolean findEnabled) {
        Iterator<MobileAuthAccount> iterator1;
        if (findEnabled) {
            iterator1 = ((LinkedList<MobileAuthAccount>) accounts).iterator();
        } else {
            iterator1 = ((LinkedList<MobileAuthAccount>) dependencies).iterator();
        }

        boolean found;
        while (iterator1.hasNext()) {
            MobileAuthAccount account = iterator1.next();
            if (account.userId.equalsIgnoreCase(usernameHost)) {
                found = true;
            } else {
                found = false;
            }

            // Without a linked server only the bare hostAddress is compared, so
            // usernameHostAndPort must then be the host alone.
            String accountServerName = account.hostAddress;
            if (account.cachedServer != null) {
                accountServerName = account.cachedServer.toHostPort();
            }

            if (found && accountServerName.equalsIgnoreCase(usernameHostAndPort)) {
                return account;
            }
        }

        return null;
    }

    /**
     * Instance factory role: each field holds a provider, and every call asks each one for its
     * value and builds a new WorkInitializer.
     */
    @Override
    public Object get() {
        Executor executor = (Executor) ((InstanceProvider) identityServer).get();
        EventStore eventStore = (EventStore) ((InstanceProvider) servers).get();
        WorkScheduler workScheduler = (WorkScheduler) ((WorkSchedulerFactory) accounts).get();
        SynchronizationGuard guard = (SynchronizationGuard) ((InstanceProvider) dependencies).get();
        return new WorkInitializer(executor, eventStore, workScheduler, guard);
    }

    public IdentityServer getIdentityServer(){
        // The server is built once from AppUtils. Later changes to the host, port or name are not
        // picked up.
        if ((IdentityServer) identityServer == null) {
            String host = AppUtils.getIdpHost();
            int port = AppUtils.getPort();
            // An empty name is used when no default name is configured, so serverName is not null
            // after this.
            identityServer = new IdentityServer(port, host);
            ((IdentityServer) identityServer).serverName = AppUtils.defaultIdentityServerName == null ? "" : AppUtils.defaultIdentityServerName;
        }

        return (IdentityServer) identityServer;
    }

    public MobileAuthAccount getAccountAt(int index) {
        // Indexes enabled accounts only; an out-of-range index throws IndexOutOfBoundsException.
        return ((LinkedList<MobileAuthAccount>) accounts).get(index);
    }

    public int nextAccountId() {
        // Returns one more than the highest accountId across both lists, or 0 when both are empty.
        // For example, ids 0 and 3 enabled and 5 disabled give 6. Negative ids never raise the
        // start value of 0.
        int authenticatorIndex = 0;

        Iterator<MobileAuthAccount> iterator1 = ((LinkedList<MobileAuthAccount>) accounts).iterator();

        while (iterator1.hasNext()) {
            MobileAuthAccount account = iterator1.next();
            if (account.accountId >= authenticatorIndex) {
                authenticatorIndex = account.accountId + 1;
            }
        }

        Iterator<MobileAuthAccount> iterator2 = ((LinkedList<MobileAuthAccount>) dependencies).iterator();
        while (iterator2.hasNext()) {
            MobileAuthAccount account = iterator2.next();
            if (account.accountId >= authenticatorIndex) {
                authenticatorIndex = account.accountId + 1;
            }
        }

        return authenticatorIndex;
    }

    /**
     * Counts accounts in both lists whose isDisabledState() is false.
     */
    public int countActiveAccounts() {
        int pendingAccounts = 0;

        for(int i = 0; i < ((LinkedList<MobileAuthAccount>) accounts).size(); ++i) {
            if (!(((LinkedList<MobileAuthAccount>) accounts).get(i)).isDisabledState()) {
                ++pendingAccounts;
            }
        }

        // Disabled-list accounts are counted too, since only isDisabledState() excludes an
        // account.
        for(int i = 0; i < ((LinkedList<MobileAuthAccount>) dependencies).size(); ++i) {
            if (!(((LinkedList<MobileAuthAccount>) dependencies).get(i)).isDisabledState()) {
                ++pendingAccounts;
            }
        }

        return pendingAccounts;
    }


    /**
     * Find the account index. If there are duplicates for the account name, the one for the current identity server wins.
     * @param userId The username for the account
     * @return the index as an integer
     */
    public int indexOfAccount(String userId) {
        // The first match is taken, and a later match replaces it only when its server equals the
        // identity server. For example, matches at 1 (other server), 3 and 5 (both on the identity
        // server) give 5. Returns -1 when there is no match.
        int index = -1;
        int i = 0;
        while (i < ((LinkedList<MobileAuthAccount>) accounts).size()) {
            MobileAuthAccount account = (MobileAuthAccount) ((LinkedList<MobileAuthAccount>) accounts).get(i);
            if (account.userId.equalsIgnoreCase(userId)) {
                if (index == -1 || account.getServer().equals(getIdentityServer())) {
                    index = i;
                }
            }
            i++;
        }
        return index;
    }

    /**
     * Find the index of the last matching account on a particular server.
     * @param userId The username for the account
     * @param hostAddress The host name for the server. Defaults to the current identity server when null.
     * @param port The port number to use. Replaced by the current identity server's port when hostAddress is null.
     * @return the index as an integer
     */
    public int indexOfAccountOnServer(String userId, String hostAddress, int port) {
        if (hostAddress == null) {
            hostAddress = getIdentityServer().hostAddress;
            port = getIdentityServer().portNumber;
        }

        // Scanning continues after a hit, so matches at 0 and 4 give 4, and no match gives -1.
        int index = -1;
        int i = 0;
        while (i < ((LinkedList<MobileAuthAccount>) accounts).size()) {
            MobileAuthAccount account = (MobileAuthAccount) ((LinkedList<MobileAuthAccount>) accounts).get(i);
            if (account.userId.equalsIgnoreCase(userId) && account.getServer().hostAddress.equalsIgnoreCase(hostAddress) && account.getServer().portNumber == port) {
                index = i;
            }
            i++;
        }
        return index;
    }

    /**
     * Find a server from the set of defined servers.
     * @param port the port number.
     * @param uriRest the host name.
     * @return an server or null if not found.
     */
    public IdentityServer findServer(int port, String uriRest) {
        // Compares a probe server by equals so the caller gets the instance stored in the set
        // rather than the probe.
        IdentityServer id = new IdentityServer(port, uriRest);

        for (IdentityServer server : ((HashSet<IdentityServer>) servers)) {
            if (server.equals(id)) {
                return server;
            }
        }

        return null;
    }

    public boolean hasNetworkStatePermission(Context context) {
        // Permission cache role: accounts keeps the Boolean result of the first check, so a later
        // grant or revoke is not seen by this instance. A result of 0 is
        // PackageManager.PERMISSION_GRANTED.
        if ((Boolean) accounts == null) {
            accounts = context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == 0;
        }

        // Level 3 is Log.DEBUG; while the permission is missing, the hint is logged on every call.
        if (!((Boolean) accounts) && Log.isLoggable("FirebaseMessaging", 3)) {
            Log.d("FirebaseMessaging", "Missing Permission: android.permission.ACCESS_NETWORK_STATE this should normally be included by the manifest merger, but may needed to be manually added to your manifest");
        }

        return (Boolean)accounts;
    }

    public boolean hasWakeLockPermission(Context context) {
        // Same caching as hasNetworkStatePermission, but the WAKE_LOCK result is kept in servers.
        if ((Boolean) servers == null) {
            servers = context.checkCallingOrSelfPermission("android.permission.WAKE_LOCK") == 0;
        }

        if (!(Boolean) servers && Log.isLoggable("FirebaseMessaging", 3)) {
            Log.d("FirebaseMessaging", "Missing Permission: android.permission.WAKE_LOCK this should normally be included by the manifest merger, but may needed to be manually added to your manifest");
        }

        return (Boolean)servers;
    }

    public Set getDependencySet(Class type) {
        // Class form of setOf, subject to the same declared-key check against accounts.
        return (Set) setOf(RestoreErrorAction.of(type));
    }

    public boolean hasAccount(String userId, String hostAddress, int port) {
        // A null host means the identity server's host and port, and the port argument is then
        // ignored. Unlike indexOfAccountOnServer, this returns at the first match.
        if (hostAddress == null) {
            hostAddress = getIdentityServer().hostAddress;
            port = getIdentityServer().portNumber;
        }

        for (MobileAuthAccount a : (LinkedList<MobileAuthAccount>) accounts) {
            if (a.userId.equalsIgnoreCase(userId) && a.getServer().hostAddress.equalsIgnoreCase(hostAddress) && a.getServer().portNumber == port) {
                return true;
            }
        }
        return false;
    }

    /**
     * Save the known servers and all accounts, disabled ones first.
     */
    public void saveAll() {
        InternalStorage.getInstance().saveServers((HashSet<IdentityServer>) servers);
        // Both lists go into one saveAccounts call, and getInstance later splits them again by
        // each account's enabled flag.
        LinkedList<MobileAuthAccount> toSave = new LinkedList<MobileAuthAccount>();
        toSave.addAll((LinkedList<MobileAuthAccount>) dependencies);
        toSave.addAll((LinkedList<MobileAuthAccount>) accounts);
        InternalStorage.getInstance().saveAccounts(toSave);
    }
}
