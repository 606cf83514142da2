/*
 * Loads the app's private files into one cached instance on the first getInstance call and lets
 * callers read and update that state, with each save rebuilding its JSON and rewriting the whole
 * file. Every file is parsed with org.json, and a missing, empty or malformed file becomes an
 * empty object or list. All file access goes through readFile and writeFile, which use activity
 * when it is set and appContext otherwise, so one of them must be assigned before getInstance or
 * any save runs. misc.dat holds several unrelated fields, so setAuthToken persists through
 * saveMisc, which rewrites all of them together. The log file instead keeps one appending stream
 * open across calls.
 */
package app.accounts;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Base64;
import android.util.Log;

import com.welroren.secsignid.ui.MainActivity;

import app.codec.DataRecord;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import app.account.MobileAuthAccount;

import app.account.IdentityServer;


import app.server.HashBuilder;

import app.store.ServerAccountStore;

import app.log.AppUtils;

import app.util.Hashes;

import auth.AuthTokenEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that caches the app's private files in memory: misc.dat, keys.dat, server.dat,
 * accounts.dat, history.dat, calist.dat, safekey.dat, plus the append-only belvolix.log. Each save
 * rewrites its whole file from the cached fields.
 */
public final class InternalStorage {
    /**
     * Preferred Context for opening files; when null, appContext is used instead.
     */
    public static MainActivity activity;
    // used when no activity is available
    public static ContextWrapper appContext;

    /**
     * Set only at the end of getInstance, after every file has been loaded, so a non-null value
     * means the cache is complete.
     */
    public static InternalStorage instance;
    /**
     * Opened lazily by appendToLog and kept open between calls; reset to null after a failed write
     * so the next call reopens it.
     */
    public BufferedOutputStream logStream;

    /**
     * Contents of keys.dat: name mapped to the Base64 text of an encrypted key, as written by
     * saveKey.
     */
    public JSONObject keys;
    /**
     * Contents of safekey.dat: name mapped to a two-element array of Base64 strings, key first and
     * IV second, as written by savePin.
     */
    public JSONObject safeKeys;
    /**
     * Last content of server.dat, replaced as a whole by saveServers.
     */
    public JSONArray servers;
    /**
     * Last content of accounts.dat, replaced as a whole by saveAccounts.
     */
    public JSONArray accounts;
    /**
     * One String per line of history.dat; saveHistory replaces this reference with the list it is
     * given.
     */
    public LinkedList history;
    /**
     * Each element is the decoded byte array of one Base64 entry under "calist" in calist.dat.
     */
    public ArrayList caList;

    // misc
    public String registrationId;
    /**
     * Starts as null and stays null unless misc.dat holds a readable "UUID" entry.
     */
    public String uuid;
    /**
     * When misc.dat has no value, this defaults to 14 days before load time.
     */
    public Date pushNotificationUpdate;
    /**
     * Null unless misc.dat carries a restore notice; see the loading code for which keys are
     * required.
     */
    public DataRecord restoreNotice;
    /**
     * Maps a key (written as "server" in misc.dat) to Object[]{user id String, device index Long,
     * token bytes}; null when misc.dat has no token list.
     */
    public HashMap authTokens;
    /**
     * Maps a key to Object[]{password token String, valid-until Date}; null when misc.dat has no
     * password token list.
     */
    public HashMap passwordTokens;
    public String unconfirmedEmail;
    public String unconfirmedBelvoLixId;
    public String unconfirmedServer;
    public Date unconfirmedEmailNextUpdate;
    /**
     * Holds lowercase "email:server" strings, the form isIgnoredUser builds when it looks an entry
     * up.
     */
    public HashSet ignoredUsers;

    // ---------------------------------------------------------------------------------------
    // singleton constructor
    // ---------------------------------------------------------------------------------------

    public final static InternalStorage getInstance() {
        // Builds the instance only on the first call; each file is read and parsed in turn, and
        // later calls return the cached instance without touching the files again.
        if (instance == null) {
            InternalStorage storage = new InternalStorage();
            storage.uuid = null;

            // read misc.dat ----------------------------------------------------------------
            String sMisc = readFile(-1, "misc.dat");
            JSONObject miscObject;
            try {
                // An empty string from a missing file is not valid JSON, so that case also ends in
                // the empty-object fallback.
                miscObject = new JSONObject(sMisc);
            } catch (JSONException e) {
                miscObject = new JSONObject();
            }
            // Each group of misc fields has its own try. A malformed field stops only the rest of
            // its group, and those fields keep their Java default of null.
            try {
                if (!miscObject.isNull("registrationID"))
                    storage.registrationId = miscObject.getString("registrationID");
                if (!miscObject.isNull("UUID"))
                    storage.uuid = miscObject.getString("UUID");
                if (!miscObject.isNull("pushNotificationUpdate")) {
                    storage.pushNotificationUpdate =
                            new Date(miscObject.getLong("pushNotificationUpdate"));
                } else {
                    // 14*24*3600*1000 is 1,209,600,000 ms, still within int range, so the default
                    // is exactly 14 days before now.
                    storage.pushNotificationUpdate = new Date();
                    storage.pushNotificationUpdate.setTime(
                            storage.pushNotificationUpdate.getTime() - (14*24*3600*1000));
                }
            } catch (JSONException e) {}
            try {
                // A restore notice exists only when the BelvoLixId key is present. Host, port,
                // device name, device type and date are each optional.
                if (!miscObject.isNull("RestoreNoticeBelvoLixId")) {
                    storage.restoreNotice = new DataRecord();
                    storage.restoreNotice.userId = miscObject.getString("RestoreNoticeBelvoLixId");
                    if (!miscObject.isNull("RestoreNoticeHost"))
                        storage.restoreNotice.host = miscObject.getString("RestoreNoticeHost");
                    if (!miscObject.isNull("RestoreNoticePort"))
                        storage.restoreNotice.port = miscObject.getInt("RestoreNoticePort");
                    if (!miscObject.isNull("RestoreNoticeDeviceName"))
                        storage.restoreNotice.deviceName = miscObject.getString("RestoreNoticeDeviceName");
                    if (!miscObject.isNull("RestoreNoticeDeviceType"))
                        storage.restoreNotice.deviceType = miscObject.getInt("RestoreNoticeDeviceType");
                    if (!miscObject.isNull("RestoreNoticeDate"))
                        storage.restoreNotice.date = miscObject.getString("RestoreNoticeDate");
                } else {
                    storage.restoreNotice = null;
                }
            } catch (JSONException e) {}
            try {
                if (!miscObject.isNull("AuthToken")) {
                    storage.authTokens = new HashMap();
                    // A single malformed token element is skipped by the inner catch, so the
                    // remaining tokens still load.
                    JSONArray authTokensJSON = (JSONArray) miscObject.get("AuthToken");
                    for (int i=0; i<authTokensJSON.length(); i++) {
                        try {
                            JSONObject token = authTokensJSON.getJSONObject(i);
                            // The token text is decoded with Base64.DEFAULT, which also accepts
                            // the NO_WRAP text that saveMisc writes.
                            storage.authTokens.put(token.getString("server"), new Object[]{token.getString("secsignid"), token.getLong("deviceindex"), Base64.decode(token.getString("authtoken"), Base64.DEFAULT)});
                        } catch (JSONException e) {}
                    }
                } else {
                    storage.authTokens = null;
                }
                if (!miscObject.isNull("PasswordToken")) {
                    storage.passwordTokens = new HashMap();
                    JSONArray passwordTokensJSON = (JSONArray) miscObject.get("PasswordToken");
                    for (int i=0; i<passwordTokensJSON.length(); i++) {
                        try {
                            JSONObject token = passwordTokensJSON.getJSONObject(i);
                            // validuntil is stored as epoch milliseconds and rebuilt here as a
                            // Date.
                            storage.passwordTokens.put(token.getString("secsignidandserver"), new Object[]{token.getString("passwordtoken"), new Date(token.getLong("validuntil"))});
                        } catch (JSONException e) {}
                    }
                } else {
                    storage.passwordTokens = null;
                }
                if (!miscObject.isNull("unconfirmedEmail")) {
                    storage.unconfirmedEmail = miscObject.getString("unconfirmedEmail");
                } else {
                    storage.unconfirmedEmail = null;
                }
                if (!miscObject.isNull("unconfirmedBelvoLixId")) {
                    storage.unconfirmedBelvoLixId = miscObject.getString("unconfirmedBelvoLixId");
                } else {
                    storage.unconfirmedBelvoLixId = null;
                }
                if (!miscObject.isNull("unconfirmedServer")) {
                    storage.unconfirmedServer = miscObject.getString("unconfirmedServer");
                } else {
                    storage.unconfirmedServer = null;
                }
            } catch (JSONException e) {}
            try {
                if (!miscObject.isNull("unconfirmedEmailControllerNextUpdate")) {
                    storage.unconfirmedEmailNextUpdate = new Date(miscObject.getLong("unconfirmedEmailControllerNextUpdate"));
                } else {
                    storage.unconfirmedEmailNextUpdate = null;
                }
            } catch (JSONException e) {}
            try {
                if (!miscObject.isNull("unconfirmedEmailControllerIgnoredUsers")) {
                    storage.ignoredUsers = new HashSet();
                    JSONArray ignoredUsersJSON = (JSONArray) miscObject.getJSONArray("unconfirmedEmailControllerIgnoredUsers");
                    for(int i = 0; i < ignoredUsersJSON.length(); i++) {
                        storage.ignoredUsers.add(ignoredUsersJSON.getString(i));
                    }
                } else {
                    // With the key absent the set is empty rather than null, which lets
                    // isIgnoredUser call contains on it.
                    storage.ignoredUsers = new HashSet();
                }
            } catch (JSONException e) {}
            // load keys from file -----------------------------------------------------------------------
            String sKeys = readFile(-1, "keys.dat");
            try {
                // A JSONException here replaces the entire key map with an empty one, so every
                // later loadKey for that content misses.
                storage.keys = new JSONObject(sKeys);
            } catch (JSONException e) {
                storage.keys = new JSONObject();
            }

            // load servers from file --------------------------------------------------------------------
            String sServers = readFile(-1, "server.dat");
            try {
                storage.servers = new JSONArray(sServers);
            } catch (JSONException e) {
                storage.servers = new JSONArray();
            }

            // load accounts from file -------------------------------------------------------------------
            String sAccounts = readFile(-1, "accounts.dat");
            try {
                storage.accounts = new JSONArray(sAccounts);
            } catch (JSONException e) {
                storage.accounts = new JSONArray();
            }

            // load history from file ---------------------------------------------------------------
            String sHistory = readFile(150000, "history.dat");
            // split drops trailing empty strings, so the final newline written by saveHistory adds
            // no entry; an empty file still yields one empty-string entry.
            storage.history = new LinkedList(Arrays.asList(sHistory.split("\\n")));

            // load ca list from file --------------------------------------------------------------------
            storage.caList = new ArrayList();

            String sCAList = readFile(-1, "calist.dat");
            // calist.dat is parsed only when it holds text; otherwise caList stays empty.
            if (sCAList != null && sCAList.length() >= 1) {
                try {
                    JSONObject o = new JSONObject(sCAList);
                    String sDate = String.valueOf(o.get("updatedate"));
                    // A non-numeric updatedate makes parseLong throw NumberFormatException, which
                    // the general catch logs, and no certificate is read.
                    new Date(Long.parseLong(sDate));
                    JSONArray ar = (JSONArray) o.get("calist");
                    for (int i = 0; i < ar.length(); i++) {
                        // Entries decoded before an exception stay in caList, so a failure midway
                        // leaves a partial list.
                        storage.caList.add(Base64.decode((String) ar.get(i), Base64.DEFAULT));
                    }
                } catch (JSONException e) {
                } catch (Exception e) {
                    AppUtils.writeLog("InternalStorage", "Cannot read ca list: " + e.getMessage(), e, false);
                }
            }

            // Parsed last; any failure gives an empty pin map, the same as when the file is
            // absent.
            String sPins = readFile(-1, "safekey.dat");
            try {
                storage.safeKeys = new JSONObject(sPins);
            } catch (JSONException e) {
                storage.safeKeys = new JSONObject();
            }
            instance = storage;
        }
        return instance;
    }

    /**
     * Returns the file's bytes as a String in the platform default charset; limit -1 reads the
     * whole file, and any other value caps the byte count.
     */
    public static String readFile(int limit, String fileName) {
        int byteCount = 0;
        // create temporary store
        ByteArrayOutputStream mApplictionStream = new ByteArrayOutputStream();
        // get a stream
        Context c = activity == null ? appContext : activity;
        // Fed one byte at a time so the digest covers exactly the bytes returned, including when
        // the limit cuts the file short.
        HashBuilder check = new HashBuilder();
        try {
            BufferedInputStream mInputStream = new BufferedInputStream(c.openFileInput(fileName));
            int byteRead;
            // read as long as something available and the number of bytes read is below the limit
            while ((byteRead = mInputStream.read()) != -1
                    && (limit == -1 || byteCount < limit)) {
                mApplictionStream.write(byteRead);
                byteCount++;
                check.update(new byte[]{(byte)byteRead});
            }
            // close stream
            mInputStream.close();
        } catch (IOException | NullPointerException io) {}

        // Reads of client.log are not logged here.
        if (!fileName.equals("client.log")) {
            AppUtils.logBuffered("InternalStorage", "Reading file " + fileName + " with length " + byteCount + " and SHA256 " + Hashes.toHex(check.digest()));
        }
        return mApplictionStream.toString();
    }

    /**
     * Replaces the whole file with src encoded in the platform default charset; failures are
     * logged and not reported to the caller.
     */
    public static void writeFile(String src, String fileName) {
        byte[] content = src.getBytes();
        if (!fileName.equals("client.log")) {
            HashBuilder check = new HashBuilder();
            check.update(content);
            AppUtils.logBuffered("InternalStorage", "Writing file " + fileName + " with length " + content.length + " and SHA256 " + Hashes.toHex(check.digest()));
        }
        Context c = activity == null ? appContext : activity;
        BufferedOutputStream bos = null;
        try {
            // MODE_PRIVATE truncates any existing file, so an exception during the write can leave
            // it shorter than before.
            bos = new BufferedOutputStream(c.openFileOutput(fileName, c.MODE_PRIVATE));
            bos.write(content);
            bos.flush();
        } catch (FileNotFoundException e) {
            Log.e("InternalStorage", "FileNotFoundException write");
        } catch (IOException e) {
            Log.e("InternalStorage", "IOException write");
        } finally {
            // Closing happens in finally so the handle is released on both success and failure.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    Log.e("InternalStorage", "IOException write");
                }
            }
        }
    }

    // ------------------------------------------------------------------------------------------------
    // log file
    // ------------------------------------------------------------------------------------------------

    public final void appendToLog(String txt) {
        // A null argument is ignored and opens no stream.
        if (txt != null) {
            if (logStream == null) {
                Context c = activity == null ? appContext : activity;
                try {
                    // 0x8000 is Context.MODE_APPEND, so each run adds to client.log instead of
                    // truncating it.
                    logStream = new BufferedOutputStream(c.openFileOutput("client.log", 0x8000));
                } catch (Exception e) {
                    Log.e("InternalStorage", "Exception appendToLog: " + e);
                    // If the file cannot be opened the text is dropped; the next call tries to
                    // open it again.
                    return;
                }
            }
            try {
                logStream.write(txt.getBytes(Charset.defaultCharset()));
                // Flushing each write pushes the text through the buffer on every call.
                logStream.flush();
            } catch (Exception e) {
                Log.e("InternalStorage", "Exception appendToLog: " + e);
                if (logStream != null) {
                    try {
                        logStream.close();
                    } catch (Exception ei) {
                        Log.e("InternalStorage", "Exception close: " + ei);
                    }
                }
                // Clearing the field makes the next call open a fresh stream.
                logStream = null;
            }
        }
    }

    // ------------------------------------------------------------------------------------------------
    // key storage
    // ------------------------------------------------------------------------------------------------

    public final void deleteKey(String name) {
        AppUtils.logError("InternalStorage", "Deleting Key (" + name + ")");
        // Removes the name from the cached map first and then rewrites keys.dat, so memory and
        // file match afterwards.
        keys.remove(name);
        writeFile(keys.toString(), "keys.dat");
    }

    /**
     * Looks the name up in the cached map and Base64-decodes the text; the file is not read again.
     */
    public final byte[] loadKey(String name) {
        String sKey;
        try {
            sKey = keys.getString(name);
        } catch (JSONException e) {
            AppUtils.logWarning("InternalStorage", "JSONException loadKey: " + e.getMessage());
            AppUtils.logWarning("InternalStorage", "keys: " + keys.names());
            // A missing name is logged and then decoded as an empty string instead of throwing.
            sKey = "";
        }
        AppUtils.logError("InternalStorage", "Loaded key with name " + name + " and base64 length " + (sKey != null ? sKey.length() : "null"));
        return Base64.decode(sKey, Base64.DEFAULT);
    }

    /**
     * Returns {key, iv} decoded from the entry that savePin wrote, or null when the name is
     * missing or the entry does not have exactly two elements.
     */
    public final byte[][] loadPin(String name) {
        byte[][] pins;
        try {
            JSONArray sPins = safeKeys.getJSONArray(name);
            if (sPins == null || sPins.length() != 2) {
                AppUtils.logError("InternalStorage", "Can't load Pins because the returned element is: " + sPins);
                return null;
            }
            pins = new byte[2][];
            pins[0] = Base64.decode(sPins.getString(0), Base64.DEFAULT);
            pins[1] = Base64.decode(sPins.getString(1), Base64.DEFAULT);
        } catch (Exception e) {
            AppUtils.logWarning("InternalStorage", "JSONException loadPin: " + e.getMessage());
            AppUtils.logWarning("InternalStorage", "pins: " + safeKeys.names());
            return null;
        }
        AppUtils.logError("InternalStorage", "Loaded pin with name " + name + " and length " + (pins[0] != null ? pins[0].length : "null") + " and iv length " + (pins[1] != null ? pins[1].length : "null"));
        return pins;
    }

    /**
     * Base64.DEFAULT output carries line breaks, which loadKey's DEFAULT decoding accepts.
     */
    public final void saveKey(String name, byte[] encryptedKey) {
        String sKey = Base64.encodeToString(encryptedKey, Base64.DEFAULT);
        try {
            keys.put(name, sKey);
            // On JSONException nothing is written and the cache is left as it was before put.
            writeFile(keys.toString(), "keys.dat");
        } catch (JSONException e) {
            AppUtils.logWarning("InternalStorage", "JSONException saveKey: " + e.getMessage());
        }
    }

    public final void savePin(String name, byte[] key, byte[] iv) {
        // Element order matters: loadPin reads index 0 as the key and index 1 as the IV.
        JSONArray sPins = new JSONArray();
        sPins.put(Base64.encodeToString(key, Base64.DEFAULT));
        sPins.put(Base64.encodeToString(iv, Base64.DEFAULT));
        try {
            safeKeys.put(name, sPins);
            writeFile(safeKeys.toString(), "safekey.dat");
        } catch (JSONException e) {
            AppUtils.logWarning("InternalStorage", "JSONException savePin: " + e.getMessage());
        }
    }

    // ------------------------------------------------------------------------------------------------
    // server storage
    // ------------------------------------------------------------------------------------------------

    public final void saveServers(HashSet servers) {
        // The cached array is replaced, not merged, so servers missing from the set disappear from
        // server.dat.
        this.servers = new JSONArray();
        Iterator it = servers.iterator();
        // Entries follow HashSet iteration order, so the file order can change from one save to
        // the next.
        while (it.hasNext()) {
            IdentityServer identityServer = (IdentityServer)it.next();
            JSONObject serverEntry = new JSONObject();
            try {
                if (identityServer.serverName != null) {
                    serverEntry.put("serverName", identityServer.serverName);
                }
                if (identityServer.hostAddress != null) {
                    serverEntry.put("hostAddress", identityServer.hostAddress);
                }
                serverEntry.put("portNumber", identityServer.portNumber);
                if (identityServer.logoBytes != null) {
                    serverEntry.put("logoImagePNGData",
                            Base64.encodeToString(identityServer.logoBytes, Base64.DEFAULT));
                }
            } catch (JSONException e) {
                AppUtils.logError("IdentityServer", "saveToJSON");
            }
            // An entry is added even after a JSON error, holding the fields put before the
            // failure.
            this.servers.put(serverEntry);
        }
        writeFile(this.servers.toString(), "server.dat");
    }

    // ------------------------------------------------------------------------------------------------
    // account list storage
    // ------------------------------------------------------------------------------------------------

    public final void saveAccounts(LinkedList mobileAuthSessionAccounts) {
        // Rebuilt from scratch like saveServers, so the list passed in becomes the full account
        // set.
        accounts = new JSONArray();
        Iterator it = mobileAuthSessionAccounts.iterator();
        while (it.hasNext()) {
            MobileAuthAccount acc = (MobileAuthAccount)it.next();
            JSONObject o = new JSONObject();
            try {
                o.put("versionnumber", acc.version);
                o.put("accountID", acc.accountId);
                o.put("enabled", acc.enabled);
                if (acc.userId != null) {
                    o.put("userID", acc.userId);
                }
                if (acc.accountDescription != null) {
                    o.put("accountDescription", acc.accountDescription);
                }
                o.put("numericPasscodeLength", acc.pinLength);
                o.put("keyLength", acc.keyLength);
                o.put("keyID", acc.keyId);
                String keyEncryptionFormat;
                // Any value outside 1 to 4 throws NullPointerException, which the JSONException
                // catch does not handle, so it leaves saveAccounts and nothing is written.
                switch (acc.keyEncryptionFormat) {
                    case 1:
                        keyEncryptionFormat = "UnknownEncryptionFormat";
                        break;
                    case 2:
                        keyEncryptionFormat = "AES256PBKDF1EncryptionFormat";
                        break;
                    case 3:
                        keyEncryptionFormat = "AES256PBKDF2EncryptionFormat";
                        break;
                    case 4:
                        keyEncryptionFormat = "AES256PBKDF2PrivExpOnlyEncryptionFormat";
                        break;
                    default:
                        throw new NullPointerException();
                }
                o.put("keyKeyEncryptionFormat", keyEncryptionFormat);
                if (acc.deviceId != null) {
                    o.put("deviceID", acc.deviceId);
                }
                // A state of 0 is not written at all; states 1 to 8 map to names, and any other
                // value throws out of the method like an unknown key format.
                if (acc.identityState != 0) {
                    String identityState;
                    switch (acc.identityState) {
                        case 1:
                            identityState = "StateValid";
                            break;
                        case 2:
                            identityState = "StateMissingKey";
                            break;
                        case 3:
                            identityState = "StateOtherDeviceUUID";
                            break;
                        case 4:
                            identityState = "StateInactive";
                            break;
                        case 5:
                            identityState = "StateTemporarilyLocked";
                            break;
                        case 6:
                            identityState = "StateIrrevocablyLocked";
                            break;
                        case 7:
                            identityState = "StateInvalidKeyID";
                            break;
                        case 8:
                            identityState = "StateIDDoesntExist";
                            break;
                        default:
                            throw new NullPointerException();
                    }
                    o.put("identityState", identityState);
                }
                o.put("authenticationCount", acc.authenticationCount);
                if (acc.cachedServer == null) {
                    // The looked-up server is stored back on the account, so the lookup runs once
                    // per account until cachedServer is cleared.
                    acc.cachedServer= ServerAccountStore.getInstance().findServer(acc.portNumber, acc.hostAddress);
                }
                if (acc.cachedServer != null && acc.cachedServer.hostAddress != null) {
                    o.put("hostaddress", acc.cachedServer.hostAddress);
                }
                if (acc.cachedServer != null) {
                    o.put("portnumber", acc.cachedServer.portNumber);
                }
                o.put("devicename", acc.deviceName);
                // A null device index is written as 0.
                o.put("deviceindex", acc.deviceIndex != null ? acc.deviceIndex.longValue() : 0);
                o.put("savedInKeyStore", acc.savedInKeyStore);
                o.put("pinEncryptedByKeyStore", acc.pinEncryptedByKeyStore);
                o.put("2ndPrivKeyName", acc.useSecondPrivateKeyName);
            } catch (JSONException e) {
                AppUtils.writeLog("MobileAuthAccount", "saveToJSON", e, false);
            }
            // The object is added even when a JSONException cut it short, so a partly filled
            // account still gets saved.
            accounts.put(o);
        }
        writeFile(accounts.toString(), "accounts.dat");
    }

    // ------------------------------------------------------------------------------------------------
    // history list storage
    // ------------------------------------------------------------------------------------------------

    public final void saveHistory(LinkedList h) {
        // Stores the caller's list itself, so later changes to it are seen here until the next
        // save.
        history = h;
        StringBuilder sb = new StringBuilder(256);
        Iterator<String> i = history.iterator();
        while (i.hasNext()) {
            sb.append(i.next());
            // Each entry ends with a newline, which getInstance splits on when the file is read
            // back.
            sb.append("\n");
        }
        writeFile(sb.toString(), "history.dat");
    }

    // ------------------------------------------------------------------------------------------------
    // auth tokens
    // ------------------------------------------------------------------------------------------------
    public final void setAuthToken(byte[] authToken, String accountID, String userID, Long deviceIndex) {
        AppUtils.logError("InternalStorage", "Setting AuthToken for " + userID + " on " + accountID);
        // A missing map is created here so the first token can be stored.
        if (authTokens == null) {
            authTokens = new HashMap();
        }
        if (authTokens.containsKey(accountID)) {
            authTokens.remove(accountID);
        }
        Object[] data = null;
        // A null token leaves the entry removed, so passing null deletes the stored token for that
        // account.
        if (authToken != null) {
            data = new Object[3];
            data[0] = userID;
            data[1] = deviceIndex;
            data[2] = authToken;
            authTokens.put(accountID, data);
        }

        // Writes misc.dat in full, so every other misc field is also saved at this point.
        saveMisc();
    }

    /**
     * Returns null when the map or the entry is absent; otherwise builds an entry carrying the
     * token, account id and user id.
     */
    public final AuthTokenEntry getAuthToken(String accountID) {
        if (authTokens == null) {
            return null;
        }
        Object[] authTokenEntry = (Object[]) authTokens.get(accountID);
        if (authTokenEntry == null) {
            return null;
        }
        String userID = (String) authTokenEntry[0];
        Long deviceIndex = (Long) authTokenEntry[1];
        byte[] authToken = (byte []) authTokenEntry[2];
        AuthTokenEntry ate = new AuthTokenEntry(4);
        ate.authToken = authToken;
        ate.accountId = accountID;
        ate.userId = userID;
        return ate;
    }

    /**
     * Returns a new list, so sorting or changing it leaves the map untouched; the order comes from
     * AccountFirstComparator.
     */
    public final LinkedList<String> getAuthTokenKeys() {
        LinkedList list;
        if (authTokens == null) {
            list = new LinkedList();
        } else {
            list = new LinkedList(authTokens.keySet());
            Collections.sort(list, new AccountFirstComparator());
        }
        return list;
    }

    // ------------------------------------------------------------------------------------------------
    // misc
    // ------------------------------------------------------------------------------------------------
    public final void saveMisc() {
        // Writes only non-null fields, the same keys getInstance checks with isNull, so a save
        // followed by a load brings back the same values.
        try {
            JSONObject miscObject = new JSONObject();
            if (registrationId != null)
                miscObject.put("registrationID", registrationId);
            if (uuid != null)
                miscObject.put("UUID", uuid);
            if (pushNotificationUpdate != null)
                miscObject.put("pushNotificationUpdate", pushNotificationUpdate.getTime());
            if (restoreNotice != null) {
                // org.json drops a key when its value is null, so a null host, device name or date
                // is simply left out, which the loader treats as optional.
                miscObject.put("RestoreNoticeBelvoLixId", restoreNotice.userId);
                miscObject.put("RestoreNoticeHost", (String) restoreNotice.host);
                miscObject.put("RestoreNoticePort", restoreNotice.port);
                miscObject.put("RestoreNoticeDeviceName", restoreNotice.deviceName);
                miscObject.put("RestoreNoticeDeviceType", restoreNotice.deviceType);
                miscObject.put("RestoreNoticeDate", (String) restoreNotice.date);
            }
            if (authTokens != null) {
                JSONArray json = new JSONArray();
                Set<String> keys = authTokens.keySet();

                for (String key : keys) {
                    Object[] authArray = (Object[])authTokens.get(key);

                    JSONObject token = new JSONObject();
                    token.put("server", key);
                    token.put("secsignid", authArray[0]);
                    token.put("deviceindex", authArray[1]);
                    // NO_WRAP keeps the token on one line in the file.
                    token.put("authtoken", Base64.encodeToString((byte[]) authArray[2], Base64.NO_WRAP));
                    json.put(token);
                }

                miscObject.put("AuthToken", json);
            }
            if (passwordTokens != null) {
                JSONArray json = new JSONArray();
                Set<String> keys = passwordTokens.keySet();

                for (String key : keys) {
                    Object[] auth = (Object[])passwordTokens.get(key);

                    JSONObject token = new JSONObject();
                    token.put("secsignidandserver", key);
                    token.put("passwordtoken", (String) auth[0]);
                    // Saved as epoch milliseconds, which the loader turns back into a Date.
                    token.put("validuntil", ((Date)auth[1]).getTime());
                    json.put(token);
                }

                miscObject.put("PasswordToken", json);
            }
            if (unconfirmedEmail != null) {
                miscObject.put("unconfirmedEmail", unconfirmedEmail);
            }
            if (unconfirmedBelvoLixId != null) {
                miscObject.put("unconfirmedBelvoLixId", unconfirmedBelvoLixId);
            }
            if (unconfirmedServer != null) {
                miscObject.put("unconfirmedServer", unconfirmedServer);
            }
            if (unconfirmedEmailNextUpdate != null) {
                miscObject.put("unconfirmedEmailControllerNextUpdate", unconfirmedEmailNextUpdate.getTime());
            }
            // An empty set writes no key, and the loader turns a missing key into an empty set, so
            // both forms load the same way.
            if (ignoredUsers != null && ignoredUsers.size() > 0) {
                JSONArray json = new JSONArray();
                Iterator it = ignoredUsers.iterator();
                while (it.hasNext()) {
                    json.put(it.next());
                }

                miscObject.put("unconfirmedEmailControllerIgnoredUsers", json);
            } else {
                // A null set is replaced here, which keeps isIgnoredUser able to call contains
                // after a save.
                ignoredUsers = new HashSet();
            }
            writeFile(miscObject.toString(), "misc.dat");
        } catch (JSONException e) {
            AppUtils.logWarning("InternalStorage", "JSONException writeMisc: " + e.getMessage());
        }
    }

    /**
     * Returns true if the user is ignored on the given server, otherwise false
     */
    public final boolean isIgnoredUser(String email, String server) {
        return ignoredUsers.contains(email.toLowerCase() + ":" + server.toLowerCase());
    }
}
