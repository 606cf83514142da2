package app.log;

import app.ui.handlers.GestureTouchListener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.UserManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.firebase.messaging.FirebaseMessaging;
import com.welroren.secsignid.ui.CreateBelvoLixIdActivity;
import com.welroren.secsignid.ui.ErrorDialog;
import com.welroren.secsignid.ui.MainActivity;
import com.welroren.secsignid.ui.PasswordInputActivity;
import com.welroren.secsignid.ui.RegenerateKeypairActivity;

import app.asn.Asn1TaggedObject;
import app.asn.Asn1Time;
import app.asn.Asn1Utf8String;
import app.asn.AsnBitString;
import app.asn.AsnBoolean;
import app.asn.AsnEnumerated;
import app.asn.AsnInteger;
import app.asn.AsnObject;
import app.asn.AsnObjectId;
import app.asn.AsnOctetString;
import app.asn.AsnSequence;
import app.asn.AsnTaggedString;
import app.asn.EncodedString;
import app.crypto.HmacDigest;
import app.heartbeat.HeartbeatFactory;
import app.heartbeat.LibraryVersion;
import app.heartbeat.PConverter;
import app.heartbeat.ValueExtractor;
import app.messaging.MessageData;
import app.messaging.MessagePayload;
import app.messaging.MessagePayloadType;
import app.accounts.InternalStorage;
import app.server.AesEngine;
import app.server.HashBuilder;
import app.server.PBKDF2;
import app.server.PrivateKey2;
import app.errors.KeyChainUtil;
import app.resources.StringResources;
import billing.events.Event;
import billing.events.Encoding;
import billing.events.ProductData;
import billing.events.EventTransportFactory;
import app.analytics.AnalyticsInterop;
import app.installations.Installations;
import app.installations.InstallationsApi;
import app.components.CircularDependencyException;
import app.components.ComponentDefinition;
import app.components.ComponentDependency;
import app.components.ComponentFactoryAdapter;
import app.components.ComponentKey;
import app.components.ComponentNode;
import app.components.ParcelReadException;
import app.components.RestoreErrorAction;
import app.streams.DecryptingOutputStream;
import app.transport.DefaultTransportFactory;
import app.delivery.EventTransport;
import app.exceptions.SecKeyException;
import app.internal.ClassContainer;
import app.reflection.KotlinClass;
import app.concurrent.ResolvableTask;
import app.concurrent.TaskListener;
import app.concurrent.TaskWaiter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetAddress;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ExecutionException;

/**
 * Uitlity Klasse fuer verschiedenste Routinen.
 */
public abstract class AppUtils
{

	/**
	 * In-memory copy of client.log, loaded on the first unbuffered writeLog call and null until
	 * then.
	 */
	public static StringBuffer	logBuffer			= null;
	/**
	 * Lines from buffered writeLog calls waiting for the next unbuffered call; null when there are
	 * none.
	 */
	public static StringBuffer	pendingLog	= null;

	public static SimpleDateFormat	logDateFormat	= null;

	public static Typeface boldTypeface;
	public static Typeface regularTypeface;
	/**
	 * null means unset, and getIdpHost then returns its fixed default.
	 */
	public static String defaultServerAddress = null;
	/**
	 * 0 means unset, and getPort then returns 443.
	 */
	public static int defaultPort = 0;

	//Default server settings
	public static String defaultIdentityServerName;
	public static String hostConverterOldHost;
	public static String hostConverterNewHost;
	public static int defaultServerLogo;
	public static int unknownServerLogo;


	/**
	 * Entfernt fuehrende Nullen, die ggf. durch Umwandlungen in BigInteger auftauchen.
	 *
	 * @param bytes Byte-Array ev. mit fuehrenden Nullen
	 * @return Byte-Array ohne fuehrende Nullen
	 */
	public static byte[] stripLeadingZeros(byte[] bytes) {
		if (bytes == null)
			return null;

		// An all-zero array yields an empty array. Example: {0x00, 0x00, 0x05} becomes {0x05}.
		int i = 0;
		while ((i<bytes.length) && (bytes[i] == 0x00))
			i += 1;

		byte[] newarray = new byte[bytes.length -i];
		System.arraycopy(bytes, i, newarray, 0, bytes.length-i);

		return newarray;
	}

	/**
	 * Write an object header (using the correct identifier octet) to a given
	 * output stream and enough bytes (or in fact: octets) to specify a length
	 * of a given value (length parameter).
	 *
	 * @param os The output stream to which the bytes shall be written.
	 * @param tagnum A positive number between 0 and Integer.MAX which represents the tag of the ASN.1 object to come.
	 * @param contextSpecific Wether or not this is context specific. This sets bit 7 in the Identifier octet.
	 * @param appSpecific Wether or not this is an Application specific type. This sets bit 6 in the Identifier octet.
	 * @param constructed Wether or not the object is constructed. This sets bit 5 in the Identifier octet.
	 * @param length Unsigned number representing the length of the bytes (or better: "octets") needed to encode the value (Length octets).
	 * @return The number of bytes written to the output stream.
	 * @throws IOException On error writing to the output stream.
	 */
	public static int writeDerHeader(OutputStream os, int tagnum, boolean contextSpecific,
			boolean appSpecific, boolean constructed, long length) throws IOException {
		// retval starts at 1 for the identifier octet, which both branches write.
		int retval = 1;
		int n = 0;

		// Write the identifier octet ("Identifikator")...
		int ib = 0;

		// Context specific bit ("Klasse")...
		if(contextSpecific) {
			ib = ib | 0x80; // Set bit 7
		}

		// Application specific bit ("Klasse")...
		if(appSpecific) {
			ib = ib | 0x40; // Set bit 6
		}

		// ASN object is primitive or constructed ("ableitbarkeit")?
		if(constructed) {
			ib = ib | 0x20; // Set bit 5
		}

		// Tag numbers 0 to 30 fit in the low five bits of the identifier octet. From 31 upward the
		// low bits are set to 0x1F and the number follows in base 128, most significant group
		// first.
		if (tagnum < 31) {
			ib = ib | tagnum;
			os.write(ib);
		} else {
			ib = ib | 0x1f;
			os.write(ib);

			// How many (sub)octets do we need?
			long lt = tagnum;
			int noo = 0;
			// Counts the 7-bit groups needed. Example: 200 needs two groups (200 >> 7 is 1, then
			// 0).
			while(lt > 0) {
				lt = lt >> 7;
				noo += 1;

			}

			// Every group but the last carries the 0x80 continuation bit. Example: tag 200 is
			// written as 0x81 0x48 after the identifier octet.
			for(int i = noo-1; i > 0; i--) {
				int tb = ((tagnum >> (i*7)) & 0x7F) | 0x80;
				os.write(tb);
				retval += 1;
			}
			os.write(tagnum & 0x7f);
			retval += 1;
		}

		// Write the length octets...
		if (length < 128) {
			// Lengths below 128 use the one-octet short form.
			os.write((int)length);
			retval += 1;
		} else {
			// How many octets do we need to store how many bytes (octets) from the length we need?
			long l = length;
			// Long form: 0x80 plus the count of length octets, then the length big-endian.
			// Example: length 300 becomes 0x82 0x01 0x2C, so a tag below 31 with that length
			// returns 4.
			int noo = 0;
			while(l > 0) {
				l = l >> 8;
				noo += 1;
			}

			// Store how many bytes we need...
			n = noo | 0x80; // Set bit 7
			os.write(n);
			retval += 1;

			// Store the bytes...
			for(int i = noo-1; i >= 0; i--) {
				int bb = (int) ((length >> (i*8)) & 0xFF);
				if((bb < 0) || (bb > 255)) {
					throw new IOException ("DER len tag " + bb);
				}
				os.write(bb);
				retval += 1;
			}
		}
		return retval;
	}


	/**
	 * Checks that reading the parcel ended exactly at the expected position.
	 *
	 * @param in The parcel being read
	 * @param end the end point of the number of bytes to be read.
	 */
	public static void enforceDataEnd(Parcel in, int end) {
		int curr = in.dataPosition();
		// Throws when fewer bytes were consumed than declared, as well as on an overread.
		if (curr != end) {
			throw new ParcelReadException("Overread allowed size end=".concat(String.valueOf(end)), in);
		}
	}

	/**
	 * Builds a definition that provides LibraryVersion and requires Context, with a HeartbeatFactory
	 * for the given package name.
	 */
	public static ComponentDefinition createComponent(String packageName, ValueExtractor extractor) {
		Class[] requires = new Class[0];
		HashSet<Object> hashSet = new HashSet<>();
		HashSet<Object> hashSet2 = new HashSet<>();
		HashSet<Object> hashSet3 = new HashSet<>();

		hashSet.add(RestoreErrorAction.of(LibraryVersion.class));
		for (Class iface : requires) {
			KeyChainUtil.requireNotNull(iface, "Null interface");
			hashSet.add(RestoreErrorAction.of(iface));
		}
		ComponentDependency contextDependency = ComponentDependency.required(Context.class);
		// Throws if the required Context interface is also among the provided ones.
		if (hashSet.contains(contextDependency.anInterface)) {
			throw new IllegalArgumentException("Components are not allowed to depend on interfaces they themselves provide.");
		}
		hashSet2.add(contextDependency);

		HeartbeatFactory factory = new HeartbeatFactory(packageName, extractor, 0);
		return new ComponentDefinition(null, new HashSet<>(hashSet), new HashSet<>(hashSet2), 0, 1, factory, hashSet3);
	}


	/**
	 * Tries the known activities in order. The first two are replaced by their application
	 * context, and the last two are returned as activity contexts. When none exists, the
	 * application context stored by AppContextProvider.init is returned; null only before that,
	 * which the dialog methods check.
	 */
	public static Context getAppContext() {
		Context context = MainActivity.activeInstance;
		if(context != null && ( context.getApplicationContext() != null )){
			context = MainActivity.activeInstance.getApplicationContext();
		}else{
			context = RegenerateKeypairActivity.instance;
			if(context != null && ( context.getApplicationContext() != null )){
				context = RegenerateKeypairActivity.instance.getApplicationContext();
			}else{
				context = CreateBelvoLixIdActivity.instance;
				if(context != null){
					context = CreateBelvoLixIdActivity.instance;
				}else{
					context = PasswordInputActivity.instance;
					if(context != null){
						context = PasswordInputActivity.instance;
					}else{
						context = AppContextProvider.context;
					}
				}
			}
		}
		return context;
	}

	/**
	 * Returns the IdP host. If no host has been set, the default host is returned.
	 */
	public static String getIdpHost() {
		if (defaultServerAddress != null) {
			return defaultServerAddress;
		}
		return "idp1.provider.example";
	}

	public static HashMap<Character, Integer> countChars(String str){
		HashMap<Character, Integer> hm = new HashMap<Character, Integer>();

		// Counts UTF-16 char values, and null input throws. Example: "aab" gives {a=2, b=1}.
		for(int i = 0; i < str.length(); i++){
			Integer amt = hm.get(str.charAt(i));
			Integer newAmt = amt == null ? 1 : amt + 1;

			hm.put(str.charAt(i), newAmt);
		}

		return hm;
	}

	public static Bitmap toCircleBitmap(Bitmap input){
		Bitmap output = Bitmap.createBitmap(input.getWidth(), input.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, input.getWidth(), input.getHeight());

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        // The radius is half the width only, so a non-square input is not inscribed in the circle.
        canvas.drawCircle(input.getWidth() / 2, input.getHeight() / 2, input.getWidth() / 2, paint);

        // SRC_IN keeps source pixels only where the opaque circle was drawn, so the circle must be
        // drawn before the mode is set. The paint colour matters only for its alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(input, rect, rect, paint);

        return output;
	}

	/**
	 * Get Java class of this Kotlin class, using the wrapper class for primitive types.
	 *
	 * @param kClass the Kotlin class
	 * @return [Class]
	 */
	public static final Class toWrapperClass(KotlinClass kClass) {
		// kClass must be a ClassContainer, otherwise this throws ClassCastException. Non-primitive
		// classes are returned unchanged.
		Class clazz = ((ClassContainer) kClass).getJavaClass();
		if (clazz.isPrimitive()) {
			String name = clazz.getName();
			switch (name) {
				case "double":
					return Double.class;
				case "int":
					return Integer.class;
				case "byte":
					return Byte.class;
				case "char":
					return Character.class;
				case "long":
					return Long.class;
				case "void":
					return Void.class;
				case "boolean":
					return Boolean.class;
				case "float":
					return Float.class;
				case "short":
					return Short.class;
			}
		}
		return clazz;
	}

	public static Typeface getBoldTypeface(Activity context)
	{
		// Cached for the process after the first call, so only the first caller's context is used,
		// and it must not be null then.
		if (boldTypeface == null)
			boldTypeface = Typeface.createFromAsset(context.getAssets(), "Exo2-Bold.ttf");

		return boldTypeface;
	}

	public static int getPort() {
		if (defaultPort != 0) {
			return defaultPort;
		}
		return 443;
	}

	public static SharedPreferences getMessagingPrefs(Context context) {
		Context appContext = context.getApplicationContext();
		if (appContext == null) {
			appContext = context;
		}
		// Mode 0 is MODE_PRIVATE.
		return appContext.getSharedPreferences("com.google.firebase.messaging", 0);
	}

	public static Typeface getRegularTypeface(Context context) {
		if (regularTypeface == null) {
			// With no cached typeface and no context, this returns null and leaves the cache
			// empty.
			if (context == null) {
				return null;
			}
			regularTypeface = Typeface.createFromAsset(context.getAssets(), "Exo2-Regular.ttf");
		}
		return regularTypeface;
	}

	public static String buildLogTag(String tag) {
		// Before API 26, Log.isLoggable throws IllegalArgumentException for tags longer than 23
		// characters, so the tag is cut there. The 9-character prefix leaves 14 for the caller's
		// tag.
		if (Build.VERSION.SDK_INT < 26) {
			tag = "TRuntime.".concat(tag);
			return tag.length() > 23 ? tag.substring(0, 23) : tag;
		}
		return "TRuntime.".concat(tag);
	}


	/**
	 * Hides the soft keyboard for a given view
	 *
	 * @param activity Activity
	 */
	public static void hideKeyboard(Activity activity) {
		InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		//Find the currently focused view, so we can grab the correct window token from it.
		View view = activity.getCurrentFocus();
		//Only hide the keyboard if a view currently has focus
		if (view != null) {
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Unbuffered calls persist to client.log and keep an in-memory copy held below about 200000
	 * chars. Buffered calls only collect lines in pendingLog. Every exception is swallowed, so
	 * logging never fails a caller.
	 */
	public static void writeLog(String tag, String msg, Throwable thr, boolean buffered)
	{
		try
		{
			// DateFormat optimieren
			if (logDateFormat == null)
				logDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			String m = logDateFormat.format(new Date())+" "+tag+": "+msg+"\n";
			if (buffered)
			{
				// Nur in den Zwischenpuffer schreiben fuer die Laufzeit.
				if (pendingLog == null)
					pendingLog = new StringBuffer(150);
				pendingLog.append(m);
			}
			else
			{
				// In den Hauptspeicher reinladen, wenn noch
				// nicht geladen
				if (logBuffer == null)
				{
					// The first unbuffered write loads the existing client.log, read with a limit
					// of 200000, so trimming below covers the whole file and not only this run's
					// lines.
					logBuffer = new StringBuffer(200000);
					logBuffer.append(InternalStorage.getInstance().readFile(200000, "client.log"));
				}

				// Offene Puffer vorhaengen (wenn vorhanden)
				if (pendingLog != null)
				{
					// Pending lines are put ahead of the new line, so both the in-memory copy and
					// the file receive them.
					m = pendingLog.toString() + m;
					pendingLog = null;
				}

				if (thr != null)
				{
					StringBuilder ret = new StringBuilder(m);
					// The stack trace gets its own timestamp and follows the message line.
					String sOut = logDateFormat.format(new Date())+" ";

					for (Throwable t = thr; t != null; t = t.getCause())
					{
					}

					// get current stack
					StringWriter sw = new StringWriter();
					PrintWriter printer = new PrintWriter(sw, false);
					thr.printStackTrace(printer);
					printer.flush();

					sOut += sw.toString();
					sOut += "\n";
					ret.append(sOut);

					m = ret.toString();
				}

				// Nun in den Puffer schreiben
				logBuffer.append(m);
				// Past 198000 characters the oldest 100000 are dropped and the file is rewritten
				// from the buffer. Example: at 198500 characters, 98500 remain. The cut is by
				// character count and can split a line.
				if (logBuffer.length() > 198000)
				{
					// Haelfte wegschneiden
					int l = logBuffer.length();
					logBuffer = logBuffer.delete(0, 100000);

					// Logfiles neu anlegen
					OutputStream os = InternalStorage.getInstance().logStream;
					if (os != null)
					{
						try
						{
							// The open log stream is closed before writeFile replaces the file.
							os.close();
						}
						catch (Exception e1)
						{
							Log.e("InternalStorage", "Exception close: "+e1);
						}
					}
					InternalStorage.getInstance().writeFile(logBuffer.toString(), "client.log");
					l = logBuffer.length();
				}
				else
				{
					// Nur an das Ende anhaengen
					InternalStorage.getInstance().appendToLog(m);
				}
			}
		}
		catch (Exception e)
		{
			// ignore
		}
	}

	public static boolean isUserUnlocked2(Context context) {
		// If we're below Android N, user unlocking is irrelevant
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			return true;
		}
		// getSystemService(Class) needs API 23, which the check above guarantees.
		UserManager userManager = context.getSystemService(UserManager.class);
		return userManager.isUserUnlocked();
	}

	public static void exportDeliveryMetrics(Intent intent)
	{
		// Log to Scion if the incoming intent is a message with analytics data.
		// NOTE: we use the new "_nr" event, not "_no", for Scion reporting.
		if (hasAnalyticsFlag(intent))
		{
			logAnalyticsEvent("_nr", intent.getExtras());
		}
		// The ternary binds looser than &&, so this reads (intent != null && not direct boot) ?
		// isBigQueryExportEnabled() : false. Export runs only for a non-null intent outside direct
		// boot when export is enabled.
		if (intent != null &&
				!"com.google.firebase.messaging.RECEIVE_DIRECT_BOOT".equals(intent.getAction()) ?
				isBigQueryExportEnabled()
				: false)
		{
			EventTransportFactory transportFactory = (EventTransportFactory) FirebaseMessaging.l.get();
			if (transportFactory == null)
			{
				Log.e(
				 "FirebaseMessaging",
				 "TransportFactory is null. Skip exporting message delivery metrics to Big Query");
				return;
			}
			MessageData rawData = null;
			if (intent != null)
			{
				Bundle extras = intent.getExtras();
				if (extras == null)
				{
					extras = Bundle.EMPTY;
				}
				Object ttlObj = extras.get("google.ttl");
				int ttl = 0;
				// The TTL may arrive as an Integer or a numeric String. Anything else, or an
				// unparsable string, leaves 0.
				if (ttlObj instanceof Integer)
				{
					ttl = ((Integer) ttlObj).intValue();
				}
				else if (ttlObj instanceof String)
				{
					try
					{
						ttl = Integer.parseInt((String) ttlObj);
					}
					catch (NumberFormatException e)
					{
						Log.w("FirebaseMessaging", "Invalid TTL: ".concat(String.valueOf(ttlObj)));
					}
				}
				String to = extras.getString("google.to");
				if (TextUtils.isEmpty(to))
				{
					try
					{
						// Without a "google.to" extra the installation ID is fetched, blocking the
						// calling thread until the task completes. A failure escapes as a
						// RuntimeException, because the catch at the end covers only the send.
						AppInstance app = AppInstance.getInstance();
						Object lock = Installations.lock;
						app.ensureValid();
						to =
						 (String) KeyChainUtil.awaitTask(((Installations) app.components.get(InstallationsApi.class)).getId());
					}
					catch (InterruptedException | ExecutionException e)
					{
						throw new RuntimeException(e);
					}
				}
				AppInstance appInstance = AppInstance.getInstance();
				appInstance.ensureValid();
				String packageName = appInstance.applicationContext.getPackageName();
				MessagePayloadType messagePayloadType =
				 PConverter.isNotification(extras) ? MessagePayloadType.DISPLAY_NOTIFICATION :
				  MessagePayloadType.DATA_MESSAGE;
				int i;
				// A missing delivered priority together with priority_reduced "1" counts as 2.
				// Otherwise the delivered priority, or failing that the original one, decides:
				// "high" is 1, "normal" 2, anything else or none 0.
				String deliveredPriority = extras.getString("google.delivered_priority");
				if (deliveredPriority == null && "1".equals(extras.getString("google.priority_reduced")))
				{
					i = 2;
				}
				else
				{
					if (deliveredPriority == null)
					{
						deliveredPriority = extras.getString("google.priority");
					}
					if ("high".equals(deliveredPriority))
					{
						i = 1;
					}
					else if (!"normal".equals(deliveredPriority))
					{
						i = 0;
					}
					else
					{
						i = 2;
					}
				}
				// Map the priority to the value reported in the metrics
				int priority = i == 2 ? 5 : i == 1 ? 10 : 0;
				String string = extras.getString("google.message_id");
				if (string == null)
				{
					string = extras.getString("message_id");
				}
				String str = string != null ? string : "";
				String string2 = extras.getString("from");
				if (string2 != null)
				{
					// Only topic senders are reported; other "from" values become an empty string.
					if (!string2.startsWith("/topics/"))
					{
						string2 = null;
					}
				}
				String str2 = string2 != null ? string2 : "";
				String string3 = extras.getString("collapse_key");
				String str3 = string3 != null ? string3 : "";
				String string4 = extras.getString("google.c.a.m_l");
				String str4 = string4 != null ? string4 : "";
				String string5 = extras.getString("google.c.a.c_l");
				String str5 = string5 != null ? string5 : "";
				long senderNumber = 0L;
				boolean parsed = false;
				// The project number comes from the sender id extra, then the options' sender id,
				// then the application id. The first one that parses wins.
				if (extras.containsKey("google.c.sender.id"))
				{
					try
					{
						senderNumber = Long.parseLong(extras.getString("google.c.sender.id"));
						parsed = true;
					}
					catch (NumberFormatException e)
					{
						Log.w("FirebaseMessaging", "error parsing project number", e);
					}
				}
				if (!parsed)
				{
					AppInstance fa = AppInstance.getInstance();
					fa.ensureValid();
					AppOptions options = fa.options;
					String senderId = options.senderId;
					if (senderId != null)
					{
						try
						{
							senderNumber = Long.parseLong(senderId);
							parsed = true;
						}
						catch (NumberFormatException e2)
						{
							Log.w("FirebaseMessaging", "error parsing sender ID", e2);
						}
					}
					if (!parsed)
					{
						fa.ensureValid();
						String applicationId = options.applicationId;
						// An application id starting with "1:" carries the project number as its
						// second colon-separated field, so "1:123:android:abc" gives 123. Other
						// ids are parsed whole, and any failure leaves 0.
						if (!applicationId.startsWith("1:"))
						{
							try
							{
								senderNumber = Long.parseLong(applicationId);
							}
							catch (NumberFormatException e2)
							{
								Log.w("FirebaseMessaging", "error parsing app ID", e2);
								senderNumber = 0L;
							}
						}
						else
						{
							String[] split = applicationId.split(":");
							if (split.length >= 2)
							{
								String projectNumberStr = split[1];
								if (projectNumberStr.isEmpty())
								{
									senderNumber = 0L;
								}
								else
								{
									try
									{
										senderNumber = Long.parseLong(projectNumberStr);
									}
									catch (NumberFormatException e2)
									{
										Log.w("FirebaseMessaging", "error parsing app ID", e2);
										senderNumber = 0L;
									}
								}
							}
							else
							{
								senderNumber = 0L;
							}
						}
					}
				}
				// Zero or negative numbers are reported as 0.
				long projectNumber = senderNumber > 0L ? senderNumber : 0L;
				rawData = new MessageData(projectNumber, str, to, messagePayloadType, packageName, str3, priority, ttl,
					str2, str4, str5);
			}
			if (rawData != null)
			{
				try
				{
					Integer productId = intent.getIntExtra("google.product_id", 111881503);
					ProductData productData = new ProductData(productId);
					Encoding encoding = new Encoding("proto");
					ValueExtractor transformer = new ValueExtractor(19);
					DefaultTransportFactory transportFactoryImpl = (DefaultTransportFactory) transportFactory;
					Set supportedEncodings = transportFactoryImpl.supportedEncodings;
					if (supportedEncodings.contains(encoding))
					{
						EventTransport transport =
						 new EventTransport(transportFactoryImpl.transportName, encoding, transformer,
							transportFactoryImpl.transportRuntime);
						MessagePayload messageEncoder = new MessagePayload(rawData);
						transport.send(new Event(messageEncoder, productData));
					}
					else
					{
						// IllegalArgumentException is a RuntimeException, so the catch below logs
						// it instead of letting it escape.
						throw new IllegalArgumentException(
						 String.format(
							"%s is not supported byt this factory. Supported encodings are: %s.",
							encoding, supportedEncodings));
					}
				}
				catch (RuntimeException e2)
				{
					Log.w(
					 "FirebaseMessaging", "Failed to send big query analytics payload.", e2);
				}
			}
		}
	}

	public static void logAnalyticsEvent(String event, Bundle extras)
	{
		// Returns early with an error log when the default app instance is not initialized.
		try
		{
			AppInstance.getInstance();
		}
		catch (IllegalStateException e)
		{
			Log.e(
			 "FirebaseMessaging",
			 "Default FirebaseApp has not been initialized. Skip logging event to GA.");
			return;
		}
		if (extras == null)
		{
			extras = new Bundle();
		}
		Bundle scionPayload = new Bundle();
		String composerId = extras.getString("google.c.a.c_id");
		if (composerId != null)
		{
			scionPayload.putString("_nmid", composerId);
		}
		String composerName = extras.getString("google.c.a.c_l");
		if (composerName != null)
		{
			scionPayload.putString("_nmn", composerName);
		}
		String messageLabel = extras.getString("google.c.a.m_l");
		// Label and channel are copied only when non-empty; composer id and name are copied
		// whenever present.
		if (!TextUtils.isEmpty(messageLabel))
		{
			scionPayload.putString("label", messageLabel);
		}
		String messageChannel = extras.getString("google.c.a.m_c");
		if (!TextUtils.isEmpty(messageChannel))
		{
			scionPayload.putString("message_channel", messageChannel);
		}
		String topic = extras.getString("from");
		if (topic != null)
		{
			if (!topic.startsWith("/topics/"))
			{
				topic = null;
			}
		}
		if (topic != null)
		{
			scionPayload.putString("_nt", topic);
		}
		String analyticsTsStr = extras.getString("google.c.a.ts");
		if (analyticsTsStr != null)
		{
			try
			{
				int analyticsTs = Integer.parseInt(analyticsTsStr);
				scionPayload.putInt("_nmt", analyticsTs);
			}
			catch (NumberFormatException e)
			{
				Log.w("FirebaseMessaging", "Error while parsing timestamp in GCM event", e);
			}
		}
		String useLocalTimeStr = null;
		if (extras.containsKey("google.c.a.udt"))
		{
			useLocalTimeStr = extras.getString("google.c.a.udt");
		}
		if (useLocalTimeStr != null)
		{
			try
			{
				int useLocalTime = Integer.parseInt(useLocalTimeStr);
				scionPayload.putInt("_ndt", useLocalTime);
			}
			catch (NumberFormatException e)
			{
				Log.w("FirebaseMessaging", "Error while parsing use_device_time in GCM event", e);
			}
		}
		String payloadType = PConverter.isNotification(extras) ? "display" : "data";
		// The payload type is attached only to the "_nr" and "_nf" events.
		if ("_nr".equals(event) || "_nf".equals(event))
		{
			scionPayload.putString("_nmc", payloadType);
		}
		// Level 3 is Log.DEBUG.
		if (Log.isLoggable("FirebaseMessaging", 3))
		{
			StringBuilder sb = new StringBuilder("Logging to scion event=");
			sb.append(event);
			sb.append(" scionPayload=");
			sb.append(scionPayload);
			Log.d("FirebaseMessaging", sb.toString());
		}
		AppInstance appInstance = AppInstance.getInstance();
		appInstance.ensureValid();
		// A registered analytics component makes this method throw ClassCastException.
		// exportDeliveryMetrics calls it without a catch, so the throw reaches that method's
		// caller.
		if (appInstance.components.get(AnalyticsInterop.class) != null)
		{
			// A registered analytics component cannot be used here
			throw new ClassCastException();
		}
		Log.w("FirebaseMessaging", "Unable to log event: analytics library is missing");
	}

	public static boolean readBoolean(Parcel parcel, int position) {
		// Booleans are stored as a 4-byte int; any non-zero value reads as true.
		enforceSize(parcel, position, 4);
		int val = parcel.readInt();
		return val != 0;
	}

	public static IBinder readStrongBinder(Parcel in, int parcelSize) {
		int size = readSize(in, parcelSize);
		int position = in.dataPosition();
		if (size == 0) {
			return null;
		}
		IBinder binder = in.readStrongBinder();
		// Jumping to position + size, instead of relying on what readStrongBinder consumed,
		// decides where the next field starts. Every size-based read method below follows the same
		// rule, and a size of 0 always means an absent field and yields null.
		in.setDataPosition(position + size);
		return binder;
	}

	public static int readInt(Parcel parcel, int position) {
		enforceSize(parcel, position, 4);
		return parcel.readInt();
	}

    public static long readLong(Parcel parcel, int position) {
        enforceSize(parcel, position, 8);
        return parcel.readLong();
    }

	/**
     * Read a Long from the Parcel.
     */
	public static Long readLongObject(Parcel in, int position) {
		int size = readSize(in, position);
		if (size == 0) {
			return null;
		}
		// A present Long must occupy exactly 8 bytes; size 0 means null.
		if (size != 8) {
			throw new ParcelReadException(
					"Expected size 8 got " + size + " (0x" + Integer.toHexString(size) + ")", in);
		}
		return in.readLong();
	}

    /**
     * The upper 16 bits of a field header carry the field's byte size, unless they are all ones,
     * in which case the real size follows as a separate int. Example: header 0x00080003 gives size
     * 8 and reads nothing more; header 0xFFFF0003 makes the next int of the parcel the size.
     */
    public static int readSize(final Parcel parcel, final int header) {
        int size;
        if ((header & 0xFFFF0000) != 0xFFFF0000) {
            size = (header >> 16) & 0xFFFF;
        } else {
            size = parcel.readInt();
        }
        return size;
    }

	public static boolean isDomainResolvable(String hostname)
	{
		boolean existiert = false;
		try
		{
			// This is a blocking lookup. For a host name on the main thread, Android throws
			// NetworkOnMainThreadException, which is caught and reported as unresolvable.
			InetAddress address = InetAddress.getByName(hostname); //Neuer Checker
			if (address != null)
			{
				existiert = true; //Neuer Checker zeigt existiert erfolgreich an
			}
		}
		catch (Exception e)
		{
			logInfo("AppCore", e.toString());
		}
		logInfo("AppCore", "Checking Domain " + hostname + ": " + (existiert ? "exists" : "can't resolve"));
		return existiert;
	}

	public static void setupTouchToHideKeyboard(Activity context, View view) {
		// EditText views keep their own touch handling. Every other view, groups included, gets
		// the listener, and the walk recurses into all descendants.
		if (!(view instanceof EditText)) {
			view.setOnTouchListener(new GestureTouchListener(2, context));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View innerView = ((ViewGroup) view).getChildAt(i);
				setupTouchToHideKeyboard(context, innerView);
			}
		}
	}
	/**
	 * Send e-mail
	 * @param context Calling context. If null, the current app context is used.
	 * @param address receiver e-mail address. If null the system program should fill in with dialog.
	 * @param subject E-mail subject. If null, system program should fill in with dialog.
	 * @param msg E-mail Text. If null, system should fill in with dialog
	 * @param attachLogFile true, überträgt logfile
	 */
	public static void sendEmail(Context context, String address, String subject, String msg, boolean attachLogFile) {

		if(context == null) {
			context = getAppContext();
		}
		try {
			final Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("message/rfc822");
			if (address != null) {
				emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
			}
			if (subject != null) {
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			}
			if (msg != null) {
				emailIntent.putExtra(Intent.EXTRA_TEXT, msg);
			}
			if (attachLogFile) {
				// Attaches the same client.log that writeLog maintains.
				File logFile = new File(context.getFilesDir(), "client.log");
				Uri logUri = FileProvider.b(context, logFile);
				emailIntent.putExtra(Intent.EXTRA_STREAM, logUri);
			}

			// From Android 9, starting an activity from a non-Activity context, such as the
			// application context getAppContext may return, requires FLAG_ACTIVITY_NEW_TASK.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(emailIntent);
		} catch (Exception e) {
			writeLog("UIHelper", "Exception while sending email:"+e, e, false);
			Toast.makeText(context, context.getString(StringResources.more_tellafriend_no_client_installed),Toast.LENGTH_SHORT).show();
		}
	}

	public static boolean hasAnalyticsFlag(Intent intent)
	{
		// Direct-boot intents are never flagged. Otherwise only the exact string "1" in
		// "google.c.a.e" counts.
		if (intent != null && !"com.google.firebase.messaging.RECEIVE_DIRECT_BOOT".equals(intent.getAction()))
		{
			Bundle extras = intent.getExtras();
			if (extras == null)
			{
				return false;
			}
			return "1".equals(extras.getString("google.c.a.e"));
		}
		return false;
	}

	public static void showErrorDialog(String title, String msg) {

		Context context = getAppContext();
		if(context == null) {
			AppUtils.logWarning("UIHelper", "showStandardAlertWithTitle: can't show dialog because context is null Title:"+title+" Msg:"+msg);
			return;
		}
		Intent intent = new Intent(context, ErrorDialog.class);
		// NEW_TASK is needed because getAppContext can return an application context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("Title", title);
		intent.putExtra("Message", msg);
		// The dialog actions are static. Clearing them keeps callbacks left by an earlier alert
		// from firing on this one.
		ErrorDialog.positiveAction = null;
		ErrorDialog.negativeAction = null;
		ErrorDialog.neutralAction = null;
		context.startActivity(intent);
    }

	public static void showAlertDialog(String title, String msg, String button1Text, String button2Text, Runnable action1, Runnable action2) {

		Context context = getAppContext();
		if(context == null) {
			AppUtils.logWarning("UIHelper", "showStandardAlertWithTitle: can't show dialog because context is null Title:"+title+" Msg:"+msg);
			return;
		}
		Intent intent = new Intent(context, ErrorDialog.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("Title", title);
		intent.putExtra("Message", msg);
		intent.putExtra("Button1", button1Text);
		intent.putExtra("Button2", button2Text);
		// These replace any callbacks left by an earlier dialog.
		ErrorDialog.positiveAction = action1;
		ErrorDialog.negativeAction = action2;
		ErrorDialog.neutralAction = null;
		context.startActivity(intent);
	}

	public static int dpToPx(float dp, Activity context){
		// densityDpi / 160 is the scale factor. Example: 480 dpi and 10 dp give 30 px.
		return Math.round(context.getResources().getDisplayMetrics().densityDpi / 160.0F * dp);
	}

	public static void skipField(Parcel parcel, int position) {
		int size = readSize(parcel, position);
		// Moves past a field using only its declared size, so fields the reader does not know can
		// be passed over.
		parcel.setDataPosition(parcel.dataPosition() + size);
	}
	/**
	 * Same shape as createComponent but with no dependencies; the factory holds the given name and
	 * version.
	 */
	public static ComponentDefinition createAuthComponent(String uniqueComponentName, String uniqueComponentVersion) {
		LibraryVersion libraryVersion = new LibraryVersion(uniqueComponentName,uniqueComponentVersion);
		HashSet<Object> hashSet = new HashSet<>();
		HashSet<Object> hashSet2 = new HashSet<>();
		HashSet<Object> hashSet3 = new HashSet<>();

		hashSet.add(RestoreErrorAction.of(LibraryVersion.class));

		ComponentFactoryAdapter factory = new ComponentFactoryAdapter(0, libraryVersion);
		return new ComponentDefinition(null, new HashSet<>(hashSet), new HashSet<>(hashSet2), 0, 1, factory, hashSet3);
	}

	public static void logError(String tag, String msg)
	{
		// logError, logInfo and logWarning are identical: each writes an unbuffered client.log
		// entry with no level marker.
		writeLog(tag, msg, null, false);
	}

	public static void logError(String tag, String msg, Throwable thr, boolean buffered)
	{
		writeLog(tag, msg, thr, buffered);
	}

	public static BigDecimal readBigDecimal(Parcel parcel, int position) {
		final int size = readSize(parcel, position);
		final int start = parcel.dataPosition();
		if (size == 0) {
			return null;
		}
		// The value is a length-prefixed, two's-complement, big-endian byte array followed by an
		// int scale. Example: bytes 0x04 0xD2 (1234) with scale 2 give 12.34.
		byte[] unscaledBytes = parcel.createByteArray();
		int scale = parcel.readInt();
		parcel.setDataPosition(start + size);
		return new BigDecimal(new BigInteger(unscaledBytes), scale);
	}

	public static int readObjectHeader(Parcel parcel) {
		final int header = parcel.readInt();
		final int size = readSize(parcel, header);
		final int start = parcel.dataPosition();
		// Only the low 16 bits of the header are compared, because the upper 16 hold the size.
		if ((char) header != 0x4F45) {
			throw new ParcelReadException("Expected object header. Got 0x" + Integer.toHexString(
					header), parcel);
		}
		final int end = start + size;
		// end < start catches a size so large that start + size wraps past Integer.MAX_VALUE; end
		// > dataSize rejects a size running past the parcel. The returned end is meant for
		// enforceDataEnd once all fields are read.
		if (end < start || end > parcel.dataSize()) {
			throw new ParcelReadException("Size read is invalid start=" + start + " end=" + end,
					parcel);
		}
		return end;
	}

	public static Bundle readBundle(final Parcel parcel, final int position) {
		final int size = readSize(parcel, position);
		final int start = parcel.dataPosition();
		if (size == 0) {
			return null;
		}
		Bundle bundle = parcel.readBundle();
		parcel.setDataPosition(start + size);
		return bundle;
	}

	public static void logBuffered(String tag, String msg)
	{
		writeLog(tag, msg, null, true);
	}

	public static byte[] readByteArray(final Parcel parcel, final int position) {
		final int size = readSize(parcel, position);
		final int start = parcel.dataPosition();
		if (size == 0) {
			return null;
		}
		byte[] bytes = parcel.createByteArray();
		parcel.setDataPosition(start + size);
		return bytes;
	}

  /**
   * Pre-read guard to ensure that the right size is read. To be used when reading data, mSize=4 for
   * most primitives.
   *
   * @param in The parcel being read
   * @param position The field header
   * @param size Allowed read size
   */
	public static void enforceSize(Parcel in, int position, int size) {
		// Fixed-size fields must declare exactly the size the reader will consume: readLong
		// requires 8, readInt and readBoolean 4.
		int mSize = readSize(in, position);
		if (mSize != size) {
			throw new ParcelReadException(
					"Expected size "
							+ size
							+ " got "
							+ mSize
							+ " (0x"
							+ Integer.toHexString(mSize)
							+ ")",
					in);
		}
	}

	public static int[] readIntArray(final Parcel parcel, final int position) {
		final int size = readSize(parcel, position);
		final int start = parcel.dataPosition();
		if (size == 0) {
			return null;
		}
		int[] intArray = parcel.createIntArray();
		parcel.setDataPosition(start + size);
		return intArray;
	}

	public static Parcelable readParcelable(
			final Parcel parcel,
			final int position,
			final Parcelable.Creator creator) {
		final int size = readSize(parcel, position);
		final int start = parcel.dataPosition();
		if (size == 0) {
			return null;
		}
		final Parcelable p = (Parcelable) creator.createFromParcel(parcel);
		parcel.setDataPosition(start + size);
		return p;
	}

	public static String readString(Parcel parcel, int position) {
		int size = readSize(parcel, position);
		int start = parcel.dataPosition();
		if (size == 0) {
			return null;
		}
		String string = parcel.readString();
		parcel.setDataPosition(start + size);
		return string;
	}

	public static <T> T[] readTypedArray(
			Parcel parcel, int position,
			Parcelable.Creator<T> tCreator) {
		final int size = readSize(parcel, position);
		final int start = parcel.dataPosition();
		if (size == 0) {
			return null;
		}
		final T[] typedArray = parcel.createTypedArray(tCreator);
		parcel.setDataPosition(start + size);
		return typedArray;
	}

	public static <T extends Parcelable> ArrayList readTypedList(
			Parcel parcel, int position,
			Parcelable.Creator<T> tCreator) {
		final int size = readSize(parcel, position);
		final int start = parcel.dataPosition();
		if (size == 0) {
			return null;
		}
		final ArrayList<T> typedList = parcel.createTypedArrayList(tCreator);
		parcel.setDataPosition(start + size);
		return typedList;
	}

	public static void logInfo(String tag, String msg)
	{
		writeLog(tag, msg, null, false);
	}

	public static void logDebug(String tag, String message)
	{
		tag = buildLogTag(tag);
		if (Log.isLoggable(tag, 3)) {
			Log.d(tag, message);
		}
	}
	/**
	 * Reads a DER object from an input stream.
	 *
	 * @param is The input stream which holds the DER encoded ASN object.
	 * @param maxLength The maximum accepted length of the DER value in bytes.
	 * @return An ASN object retrieved by decoding the DER encoded data, or null at an end-of-contents marker.
	 * @throws java.io.IOException
	 */
	public static AsnObject readDerObject(InputStream is, int maxLength) throws IOException, ParseException {
		// ...read the identifier
		int id = is.read();

		if(id < 0) {
			throw new ParseException("EOF when trying to read identifier octet", 0);
		}
		boolean isConstructed, class_context, class_appspecific;
		int tag;

		// Bit 8 from identifier is set if it's class "Kontext-spezifisch".
		class_context = (id & 0x80) == 0x80;
		// Bit 7 from identifier is set if it's class "Anwendungs-spezifisch".
		class_appspecific = (id & 0x40) == 0x40;
		// Bit 6 from identifier is set if tag is ASN.1 primitive or constructed (zusammenstellbar?).
		isConstructed = (id & 0x20) == 0x20;

		// ...mask the tag bits from identifier octet
		tag = (id & 0x1F);

		// A tag value of 0x1F means the tag number follows in the next octets.
		if (tag == 0x1F) {
			// Reads base-128 groups until one arrives without the 0x80 continuation bit, the
			// reverse of writeDerHeader.
			tag = 0;
			int tmp = 0;
			do {
				tmp = is.read();
				if (tmp < 0) {
					throw new ParseException("EOF when trying to read identifier octet", 0);
				}
				tag = (tag <<7) | (tmp &0x7F);
			} while ((tmp &0x80) == 0x80);
		}

		// ...read the length
		long length = 0;
		boolean isIndefeniteLength = false;
		Vector<AsnObject> indef = null;

		int i = is.read();
		if (i < 0) {
			throw new ParseException("EOF when trying to read length octet", 0);
		}
		if ((i & 0x80) == 0) {
			length = i;
			// An identifier of 0 with length 0 is the end-of-contents marker. Returning null here
			// is what ends the recursive loop collecting indefinite-length children; at top level
			// the same two bytes make parseDer return null.
			if (id == 0 && length == 0) {
				//Beende Processing. Dieses Paket wurde mit dem vorherigen mit undefined length aufgelöst.
				return null;
			}
		} else {
			i &= 0x7F;  // mask sign
			if (i == 0) {  // indefinite
				if (!isConstructed) {
					throw new ParseException("DER decoder: Only constructed types allowed for indefinite length encoding.", 0);
				}
				isIndefeniteLength = true;
				indef = new Vector<>();
				AsnObject obj;
				// Children of an indefinite-length value are read with no length limit, so
				// maxLength applies only to definite lengths.
				while((obj = readDerObject(is, Integer.MAX_VALUE)) != null) {
					indef.addElement(obj);
				}
			} else {
				// At most four length octets are accepted, so the length fits in 32 unsigned bits.
				if (i > 4) {
					throw new ParseException("Decoding error: There are " + i + " DER length octets. Cannot handle more than four.", 0);
				}
				for (int j = 0; j < i; j++) {
					int newbyte = is.read();
					if (newbyte < 0) {
						throw new ParseException("EOF when trying to read length octet", 0);
					}
					length = (length << 8) | newbyte;
				}
			}
		}

		// Check if the byte array (DER value) is too long (and probably maliciously constructed).
		if(length > maxLength) {
			// Because maxLength is an int, this check also keeps the (int) casts below in range
			// when four length octets give a value above Integer.MAX_VALUE.
			throw new ParseException("Decoding error: "
					+ "DER value has a length of " + length + " bytes. Cannot "
					+ "handle more than " + maxLength, 0);
		}

		// A universal NULL has no value octets.
		if(!class_context && !class_appspecific && !isConstructed && (tag==5) ) {
			length = 0;
		}

		// ...gather the value
		byte[] v = null;

		if(!isIndefeniteLength) {
			v = new byte[(int)length];
			int valueindex = 0;
			// InputStream.read may return fewer bytes than asked, so this loops until the whole
			// value is in. A premature end of stream is a ParseException.
			while (valueindex < length) {
				int n = is.read(v, valueindex, (int) length - valueindex);
				if (n < 0) {
					throw new ParseException("EOF when trying to read value", 0);
				}
				valueindex += n;
			}
		}

		if(class_context || class_appspecific) {
			if(isIndefeniteLength) {
				// For a tagged value of indefinite length, the children are re-encoded and
				// concatenated into the value, so the result matches its definite-length form.
				ByteArrayOutputStream tmp = new ByteArrayOutputStream();
				for(int idx = 0; idx < indef.size(); idx++) {
					AsnObject o1 = indef.elementAt(idx);
					tmp.write(o1.getEncoded());
				}
				v = tmp.toByteArray();
			}

			if(v != null) {  // ...keep the embedded value (explicit tagging)
				Asn1TaggedObject tagged = new Asn1TaggedObject();
				tagged.lazyParse = false;
				tagged.constructed = false;
				tagged.content = v;
				tagged.rawBytes = v.clone();
				tagged.tagNumber = tag;
				tagged.indefinite = class_appspecific;
				tagged.explicitForm = class_context;
				tagged.constructed = isConstructed;
				return tagged;
			} else {  // ...just return it in a tagged object reading from the stream
				Asn1TaggedObject tagged = new Asn1TaggedObject();
				tagged.lazyParse=false;
				tagged.inputStream=is;
				tagged.cachedLength=length;
				tagged.tagNumber=tag;
				tagged.indefinite=class_appspecific;
				tagged.explicitForm=class_context;
				tagged.constructed=isConstructed;
				return tagged;
			}
		} else {  // no explicit tagging, parse the actual object
			if (isIndefeniteLength) {
				AsnObject object = null;
				AsnSequence constr = null;
				int sz = indef.size();
				switch (tag) {
					case 0x04: {
						AsnSequence chunks = new AsnSequence(true);
						for (int idx = 0; idx < sz; idx++) {
							object = indef.elementAt(idx);
							// Every chunk of an indefinite OCTET STRING must itself be an OCTET
							// STRING.
							if (object instanceof AsnOctetString) {
								chunks.addElement(object);
							} else {
								throw new ParseException("DER decoder: tag in indefinite octet string mismatch at " + idx + ": " + object.getClass().getName(), 0);
							}
						}
						// A single chunk is returned as the chunk itself. Zero or several chunks
						// are merged into a new OCTET STRING.
						if(1 != sz) {  // Nicht nur ein AsnOctetString-Segment
							AsnOctetString octets = new AsnOctetString();
							object = octets;
							octets.consumed = false;
							octets.streamLength = 0L;
							octets.contentBytes = null;
							octets.chunks = null;
							object.content = chunks.getValueBytes();
							octets.reassembleChunks(chunks);
						}
						break;
					}
					case 16: {
						constr = new AsnSequence(true);
						break;
					}
					case 17: {
						constr = new AsnSequence(false);
						break;
					}
					default: {
						throw new ParseException("DER decoder: Only SET and SEQUENCE allowed for indefinite length encoding, not : " + tag, 0);
					}
				}
				// SEQUENCE (16) and SET (17) keep the children in the order read.
				if (null != constr) {
					for (int i2 = 0; i2 < sz; i2++) {
						constr.addElement(indef.elementAt(i2));
					}
					return constr;
				}

				return object;
			} else {
				if(v != null) {
					return createDerObject(tag, v, isConstructed);
				} else {
					switch(tag) {
						case 16: { // SEQUENCE OF
							AsnSequence ret = new AsnSequence();
							ret.inputStream=is;
							ret.isSequence=true;
							ret.decodeElements(length);
							return ret;
						}
						case 4: {
							AsnOctetString ret = new AsnOctetString();
							ret.consumed=false;
							ret.contentBytes=null;
							ret.chunks=null;
							ret.inputStream=is;
							ret.streamLength=length;
							return ret;
						}
						default: {
							throw new ParseException("DER decoder found unknown tag or did not expect the encoding to be so big: " + tag, 0);
						}
					}
				}
			}
		}
	}

	/**
	 * Method to parse a DER encoded ASN object in a byte-array.
	 *
	 * @param derEncoded
	 * @return
	 * @throws java.text.ParseException
	 */
	public static AsnObject parseDer(byte[] derEncoded) throws ParseException {
		AsnObject retval = null;
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(derEncoded);
			// Only the first object is decoded and any bytes after it are ignored. IO errors
			// become a ParseException with offset 0.
			retval = readDerObject(bais, Integer.MAX_VALUE);
		} catch(IOException e) {
			throw new ParseException("IO error reading the DER bais: " + e , 0);
		}
		return retval;
	}

	/**
	 * Creates a DERObject (parsed) from a byte array representing the DER encoded value.
	 *
	 * @param tag The "Abteilung" to which the value (=DER object) belongs.
	 * @param v The byte array with the value (parsed).
	 * @param constructed Wether or not an OCTET STRING is constructed.
	 * @return
	 */
	public static AsnObject createDerObject(int tag, byte[] v, boolean constructed) throws ParseException
	{
		// Any universal tag not listed below throws a ParseException.
		switch(tag) {
			//BOOLEAN
			case 0x01: return new AsnBoolean(v);
			//INTEGER
			case 0x02: return new AsnInteger(v);
			//BIT STRING
			case 0x03: return new AsnBitString(v);
			//OCTET STRING
			case 0x04: return new AsnOctetString(v, constructed);
			//NULL
			case 0x05: return new EncodedString();
			//OBJECT IDENTIFIER
			case 0x06: return new AsnObjectId(v);
			//Enumerated
			case 0x0a: return new AsnEnumerated(v);
			//UTF8STRING
			case 0x0c: return new Asn1Utf8String(v);
			//SEQUENCE and SEQUENCE OF
			case 0x10: return new AsnSequence(v, true);
			//SET and SET OF
			case 0x11: return new AsnSequence(v, false);
			case 0x12: //NUMERICSTRING
			case 0x16: //IA5String
			case 0x1A: //ISO646STRING
			case 0x1B: //GENERALSTRING
				return new AsnTaggedString(v, (byte)tag);
			//PRINTABLESTRING
			case 0x13: return new EncodedString(3, v);
			//T61String
			case 0x14: return new EncodedString(1, v);
			//BMPString
			case 0x1E: return new EncodedString(2, v);
			//UTCTime
			case 0x17: return new Asn1Time(v, false);
			//GeneralizedTIme (UTCTime erweitert mit tausend Jahr und Bruchteilen von Sekunden)
			case 0x18: return new Asn1Time(v, true);
		}
		throw new ParseException("DER decoder found unknown tag: " + tag, 0);
	}

	/**
	 * Decrypt a PrivateKey from a secret key using an AES engine.
	 *
	 * @param safekey
	 * @param password
	 * @param keylength
	 * @param hashfunction 1 for iterated SHA, 2 for PBKDF2
	 * @return
	 */
	public static PrivateKey2 decryptSafeKey(byte[] safekey, String password, int keylength, int hashfunction) {
		// Extract salt
		int saltlength = 16; // Bytes

		// Layout of safekey: 16 bytes salt, one byte AES block size, then the encrypted part.
		// Input shorter than 17 bytes fails with an array exception.
		byte[] salt = new byte[saltlength];
		System.arraycopy(safekey, 0, salt, 0, saltlength);

		// Extract AES block size
		byte blocksize = safekey[saltlength];

		// Extract the safekey
		int safekeylength = safekey.length - saltlength - 1;
		byte[] eSafekey   = new byte[safekeylength];
		System.arraycopy(safekey, saltlength+1, eSafekey, 0, safekeylength);

		// Derive a key using the salt value
		int itt = 2048; // Number of hash iterations
		HashBuilder hash = new HashBuilder();
		byte[] s = null;
		if(hashfunction == 1) {
			// getBytes() uses the platform default charset, which is UTF-8 on Android. The key
			// derived from a non-ASCII password depends on it.
			byte[] c = password.getBytes();
			hash.reset();
			hash.update(c);
			hash.update(salt);
			s = hash.digest();
			// With the digest above this makes 2048 hashes in total: one over password and salt,
			// then 2047 over the previous digest.
			for(int i = 1; i < itt; i++) {
				hash.reset();
				hash.update(s);
				s = hash.digest();
			}
		} else if (hashfunction == 2) {
			byte[] c = password.getBytes();
			HmacDigest pc = new HmacDigest(hash);
			s = PBKDF2.deriveKey(pc, c, salt);
		} else {
			logError("SafeKey", "Unsupported key derivation method");
			return null;
		}

		// Extract keys
		int aesKeyLength = 16;
		byte[] aesKey = new byte[aesKeyLength];
		// The derived value must hold at least 32 bytes: the first 16 are the AES key, and the
		// next 16 are written to the engine ahead of the encrypted part.
		System.arraycopy(s, 0, aesKey, 0, aesKeyLength);
		byte[] checksum = new byte[aesKeyLength];
		System.arraycopy(s, aesKeyLength, checksum, 0, aesKeyLength);

		// Decrypt the safekey
		AesEngine eciesAes = null;
		try {
			eciesAes = new AesEngine(aesKey);
		} catch (SecKeyException e) {
			logError("SafeKey", "AES failed");
			return null;
		}
		ByteArrayOutputStream dos = new ByteArrayOutputStream();
		DecryptingOutputStream os = new DecryptingOutputStream(dos, eciesAes, blocksize);
		try {
			os.write(checksum);
			os.write(eSafekey);
			os.close();
		} catch (IOException e) {
			logError("SafeKey", "IOException");
			return null;
		}

		// Extract private key
		byte[] uSafekey = dos.toByteArray();
		// keylength is in bits. The decrypted data must hold at least 2*keysize bytes, and
		// 2*keysize must be at least 75% of its length. Example: keylength 2048 gives keysize 256,
		// so only decrypted lengths from 512 to 682 pass.
		int keysize = keylength/8;
		int nLength = keysize; // Length of modulus N

		// Sanity check
		if(2*keysize > uSafekey.length) {
			logError("SafeKey", "Expected key length is more than decrypted data length");
			return null;
		} else if(2*keysize < uSafekey.length*0.75f) {
			logError("SafeKey", "Expected key length is less than 75% if decrypted data length");
			return null;
		}

		// The first keysize bytes become N and everything after them becomes Pm1, so after the
		// check above eLength is at least keysize.
		int eLength = uSafekey.length - nLength; // Length of exponent e
		byte[] n    = new byte[nLength];
		byte[] ePm1 = new byte[eLength];

		// Extract modulus N from uSafekey
		System.arraycopy(uSafekey, 0, n, 0, nLength);

		// Extract exponent e from uSafekey
		System.arraycopy(uSafekey, nLength, ePm1, 0, eLength);

		// Importing p on the assumption that the computation algorithm
		// is format compatible
		n[0]            |= 0x80;
		// With the top bit set on the line above, N always has exactly keylength bits and is odd.
		// Pm1 is forced odd as well.
		n[nLength-1]    |= 0x01;
		ePm1[eLength-1] |= 0x01;

		// Create BigIntegers
		BigInteger N    = new BigInteger(1, n);
		BigInteger Pm1  = new BigInteger(1, ePm1);

		// Create the key
		return new PrivateKey2(Pm1, N);
	}

	/**
	 * Decrypt a PrivateKey from a secret key using an AES engine.
	 *
	 * @param safekey
	 * @param password
	 * @param keylength     keylength in bits
	 * @return
	 */
	public static PrivateKey2 decryptSafeKeyWithPassword(byte[] safekey, String password, int keylength) {
		// Length
		int safekeyLength = safekey.length;
		// Layout: N (keylength/8 bytes), salt (16), block size (1), encrypted part. A negative
		// keylength is taken by its magnitude.
		int keyLengthInByte = (Math.abs(keylength)/8);

		int saltLength = 16;
		int aesBlockSize = 16;

		// n || salt || blocksize || encrypted part
		int b_offset = keyLengthInByte + saltLength;
		int e_offset = b_offset + 1;
		// Two lengths are accepted, with and without an extra 16-byte block. Example: keylength
		// 2048 gives 256 bytes, so 545 or 529.
		int expectedLength = keyLengthInByte + saltLength + 1 + aesBlockSize + keyLengthInByte;

		// test if safekey length fits (with or without the additional block)
		if ((safekeyLength != expectedLength)
				&& (safekeyLength != (e_offset+keyLengthInByte)))
		{
			logWarning("SafeKey", "Safekey has wrong length (expected: " + expectedLength + "). safekeyLength=" + safekeyLength + " keyLengthInByte=" + keyLengthInByte + " saltLength=" + saltLength + " aesBlockSize=" + aesBlockSize + " password.length=" + password.length());
			// A wrong length throws, unlike the other failures in this method, which return null.
			throw new IllegalArgumentException("Cannot decrypt safekey. Safekey has wrong length.");
		}

		// Extract modulus N
		// N needs to be in big endian
		int nLength = keyLengthInByte;
		byte[] n = new byte[nLength];
		System.arraycopy(safekey, 0, n, 0, nLength);
		BigInteger N = new BigInteger(1, n);

		byte[] salt = new byte[saltLength];
		System.arraycopy(safekey, keyLengthInByte, salt, 0, saltLength);

		byte blocksize = safekey[b_offset];

		// Extract the encrypted part
		int safekeylength = safekeyLength - keyLengthInByte - saltLength - 1;
		byte[] eSafekey   = new byte[safekeylength];
		System.arraycopy(safekey, e_offset, eSafekey, 0, safekeylength);

		logError("SafeKey","Deriving key using PBKDF2");

		// Derive a key using the salt value
		HashBuilder hash = new HashBuilder();
		HmacDigest pc = new HmacDigest(hash);
		// The PBKDF2 output must provide at least 32 bytes: 16 for AES and 16 passed through the
		// engine ahead of the encrypted part. getBytes() depends on the default charset, as in
		// decryptSafeKey.
		byte keyAESandHMACKEY[] = PBKDF2.deriveKey(pc, password.getBytes(), salt);

		//use the first 128 bits as AES key, and the last 128 bits as Mac key.
		int aesKeyLength = 16;
		byte[] aesKey = new byte[aesKeyLength];
		System.arraycopy(keyAESandHMACKEY, 0, aesKey, 0, aesKeyLength);
		byte[] macKey = new byte[aesKeyLength];
		System.arraycopy(keyAESandHMACKEY, aesKeyLength, macKey, 0, aesKeyLength);

		// Decrypt the safekey
		AesEngine eciesAes = null;
		try {
			eciesAes = new AesEngine(aesKey);
		} catch (SecKeyException e) {
			logWarning("SafeKey", "AES failed: "+e.getMessage());
			return null;
		}
		ByteArrayOutputStream dos = new ByteArrayOutputStream();
		DecryptingOutputStream os = new DecryptingOutputStream(dos, eciesAes, blocksize);
		try {
			os.write(macKey);
			os.write(eSafekey);
			os.close();
		} catch (IOException e) {
			logWarning("SafeKey", "IOException: "+e.getMessage());
			return null;
		}

		// Extract private key
		byte[] uSafekey = dos.toByteArray();

		// set Pm1 0x01
		uSafekey[uSafekey.length-1] |= 0x01;

		// convert to big Integer
		BigInteger Pm1 = new BigInteger(1, uSafekey);

		// Create the key
		return new PrivateKey2(Pm1, N);
	}

	public static boolean isBigQueryExportEnabled()
	{
		try
		{
			AppInstance.getInstance();
		}
		catch (IllegalStateException e)
		{
			Log.i(
			 "FirebaseMessaging",
			 "FirebaseApp has not being initialized. Device might be in direct boot mode. Skip exporting delivery metrics to Big Query");
			return false;
		}
		AppInstance appInstance = AppInstance.getInstance();
		appInstance.ensureValid();
		Context appContext = appInstance.applicationContext;
		SharedPreferences messagingPrefs = appContext.getSharedPreferences("com.google.firebase.messaging", 0);
		// A stored preference overrides the manifest meta-data; with neither, export is off. The
		// preferences file is the one getMessagingPrefs opens.
		if (messagingPrefs.contains("export_to_big_query"))
		{
			return messagingPrefs.getBoolean("export_to_big_query", false);
		}
		try
		{
			PackageManager pm = appContext.getPackageManager();
			if (pm != null)
			{
				ApplicationInfo ai =
				 pm.getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
				if (ai != null)
				{
					Bundle metaData = ai.metaData;
					if (metaData != null &&
					 metaData.containsKey("delivery_metrics_exported_to_big_query_enabled"))
					{
						return ai.metaData.getBoolean(
						 "delivery_metrics_exported_to_big_query_enabled", false);
					}
				}
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			//ignore
		}
		return false;
	}

	/**
	 * Checks the component graph and throws on duplicate providers or cycles. The list itself is
	 * neither reordered nor changed.
	 */
	public static void sortComponents(ArrayList components) {
		HashMap componentMap = new HashMap(components.size());
        for (Object item : components) {
            ComponentDefinition component = (ComponentDefinition) item;
            ComponentNode node = new ComponentNode(component);
            for (RestoreErrorAction anInterface : (Set<RestoreErrorAction>) component.providedInterfaces) {
                // Only components of type 0 must be unique per interface. Others are grouped under
                // a set key, so several may provide the same interface.
                boolean direct = component.type == 0;
                ComponentKey key = new ComponentKey(anInterface, !direct);
                if (!componentMap.containsKey(key)) {
                    componentMap.put(key, new HashSet<ComponentNode>());
                }
                Set set = (Set) componentMap.get(key);
                if (!set.isEmpty() && direct) {
                    throw new IllegalArgumentException(
                            "Multiple components provide " + anInterface + ".");
                }
                set.add(node);
            }
        }
        for (Set<ComponentNode> set : (Collection<Set<ComponentNode>>) componentMap.values()) {
            for (ComponentNode cn : set) {
                for (ComponentDependency dep : (Set<ComponentDependency>) cn.component.dependencies) {
                    // Only dependencies with injection 0 become graph edges. A dependency that
                    // nothing provides adds no edge here.
                    if (dep.injection == 0) {
                        boolean isSet = dep.type == 2;
                        RestoreErrorAction dependencyType = dep.anInterface;
                        Set<ComponentNode> dependencyNodes =
                                (Set<ComponentNode>) componentMap.get(
                                        new ComponentKey(dependencyType, isSet));
                        if (dependencyNodes == null) {
                            continue;
                        }
                        for (ComponentNode dependencyNode : dependencyNodes) {
                            cn.dependencies.add(dependencyNode);
                            dependencyNode.dependents.add(cn);
                        }
                    }
                }
            }
        }
        HashSet unvisitedNodes = new HashSet();
        for (Set set2 : (Collection<Set>) componentMap.values()) {
            unvisitedNodes.addAll(set2);
        }

        // Starts from nodes nothing depends on and peels them off one by one. HashSet order makes
        // the visit order arbitrary; only the count matters.
        HashSet priorityQueue = new HashSet();
        for (ComponentNode node : (HashSet<ComponentNode>) unvisitedNodes) {
            if (node.dependents.isEmpty()) {
                priorityQueue.add(node);
            }
        }
        int visitedCount = 0;
        while (!priorityQueue.isEmpty()) {
            ComponentNode node = (ComponentNode) priorityQueue.iterator().next();
            priorityQueue.remove(node);
            visitedCount++;
            for (ComponentNode neighbor : (HashSet<ComponentNode>) node.dependencies) {
                neighbor.dependents.remove(node);
                if (neighbor.dependents.isEmpty()) {
                    priorityQueue.add(neighbor);
                }
            }
        }
        if (visitedCount == components.size()) {
            return;
        }
        ArrayList cyclicNodes = new ArrayList();
        for (ComponentNode node : (HashSet<ComponentNode>) unvisitedNodes) {
            // Nodes that still hold both dependents and dependencies after peeling are the ones
            // reported in the cycle.
            if (!node.dependents.isEmpty() && !node.dependencies.isEmpty()) {
                cyclicNodes.add(node.component);
            }
        }
        throw new CircularDependencyException(
				"Dependency cycle detected: " + Arrays.toString(cyclicNodes.toArray()));
	}

	public static void logWarning(String tag, String msg)
	{
		writeLog(tag, msg, null, false);
	}

	public static void logException(String tag, String msg, Exception e)
	{
		// Unlike the file-based log methods, this goes only to the Android log, and only when the
		// tag is loggable at ERROR.
		tag = buildLogTag(tag);
		if (Log.isLoggable(tag, Log.ERROR)) {
			Log.e(tag, msg, e);
		}
	}

    public abstract void onSessionStart(TaskWaiter waiter, TaskWaiter next);

    public abstract void onUncaughtException(TaskWaiter waiter, Thread thread);

    public abstract boolean shouldRetry(ResolvableTask task, TaskListener listener);

    public abstract boolean handleEvent(ResolvableTask task, Object expected, Object update);

    public abstract boolean handleFailure(ResolvableTask task, TaskWaiter expected, TaskWaiter update);
}
