/*
 * Hosts a tab screen with four child activities (account list, introduction, portal, more) and
 * acts as the app's entry point for deep links and push notifications. onCreate sets up locale,
 * global defaults, tabs, crash reporting, notification permission and push token registration, and
 * queues accounts whose stored device id differs from the current installation id. onResume
 * consumes the launching intent: processUrl turns a deep link into an authentication, creation or
 * restore flow, and notification data held in static fields or intent extras becomes an
 * auto-login, an info alert or a pending-session check. updateTitle rebuilds the action bar from
 * the current tab and edit mode, and onSelect handles the action bar item ids that updateTitle
 * passes out. Several static fields link this activity with AccountListActivity, MoreActivity and
 * the messaging service.
 */
package com.welroren.secsignid.ui;

import app.ui.handlers.AccountListAdapter;
import app.ui.handlers.DialogClickListener;
import app.ui.handlers.MainTabChangeListener;
import app.ui.handlers.SupportEmailRunnable;
import app.ui.handlers.SplashTokenCallback;
import app.ui.handlers.WizardStepRunnable;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.belvolix.secsignid.MyFirebaseMessagingService;

import app.log.AppUtils;

import app.ui.CrashReporter;
import app.ui.IntSelectionListener;

import app.resources.ColorIds;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.StringResources;
import app.resources.ViewIds;

import app.identity.AccessPassChooserController;
import app.identity.PendingSessionController;
import app.identity.PersonalDataController;

import protocol.DeviceIdProvider;

import app.notify.NotificationSettings;

import app.splash.ActivityInitializer;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;

import app.errors.KeyChainUtil;

import app.store.ServerAccountStore;

import app.account.MobileAuthAccount;

import app.accounts.InternalStorage;

/**
 * <p>This activity shows a TabHost with the activities AccountListActivity, IntroductionActivity, PortalActivity
 * and MoreActivity as Tab Views.</p>
 *
 */
public class MainActivity extends TabActivity implements IntSelectionListener
{

    /**
     * Set to the newest instance in onCreate and used by updateTitle as the activity argument when
     * MoreActivity's sub-pages set up the action bar.
     */
    public static MainActivity activeInstance;
    /**
     * Session id of the last authentication started from a deep link; static, so it outlives a
     * single activity instance and lets processUrl ignore a repeated link for the same session. A
     * session id of 0 never starts an authentication, so the initial 0 never blocks one.
     */
    public static long lastAuthSessionId;

    /**
     * Assigned from getTabHost in onCreate before any tab is added; updateTitle, highlightTab,
     * onResume and onSaveInstanceState all read it and assume onCreate has run.
     */
    public TabHost tabHost;
    /**
     * Created lazily on the first onResume that reaches the pending-session check on tab 0, then
     * reused by every later instance.
     */
    public static PendingSessionController pendingSession;

    /**
     * Edit state of the account list: onSelect switches it and mirrors it into
     * AccountListActivity, and updateTitle uses it to choose which action bar items the first tab
     * shows.
     */
    public boolean editMode = false;

    /**
     * <p>This helper function adds a new tab to the current TabFragment (TabHost)</p>
     *
     * @param tabTitleID The Resource ID of the String value which has to be shown as the title for that tab
     * @param tabIconID The Resource ID of the Drawabe which has to be shown as the Icon for that tab
     * @param c The desired new activity, which has to be opened when this Tab gets selected
     */
    public void addTab(int tabTitleID, int tabIconID, Class<?> c)
    {
        // The intent makes the tab host start an embedded activity of class c as the tab's
        // content.
        Intent i = new Intent( this, c);
        // The tag is built from the title resource id, so it stays the same across restarts;
        // onSaveInstanceState stores it and onCreate restores the selected tab with it.
        TabHost.TabSpec tab = tabHost.newTabSpec("tab" + tabTitleID);

        // The indicator layout must contain the tab_title and tab_icon views, because this method,
        // highlightTab and onCreate all look them up by id without null checks.
        View view = LayoutInflater.from(this).inflate(LayoutIds.tab_indicator,
                getTabWidget(), false);

        ((TextView) view.findViewById(ViewIds.tab_title)).setText(tabTitleID);
        ((ImageView) view.findViewById(ViewIds.tab_icon)).setImageResource(tabIconID);

        tab.setIndicator(view);
        tab.setContent(i);
        // Tabs get indices in the order they are added, and updateTitle and onResume rely on that
        // order (0 account list, 1 introduction, 2 portal, 3 more).
        tabHost.addTab(tab);
    }

    @Override
    public void onSelect(int selectedItemID)
    {
        // The item ids handled here match those passed to KeyChainUtil.setupActionBar in
        // updateTitle: 9 and 5 outside edit mode on tab 0, 8 in edit mode, 3 on the sub-pages of
        // the more tab.
        AppUtils.logError("ActionBar", "clicked Button " + selectedItemID + " in MainActivity");

        // Leaving edit mode takes priority: id 3 or 8 on the first tab while editing switches the
        // account list back to normal and rebuilds the title. The same ids on other tabs, or when
        // not editing, fall through to the switch below and do nothing there.
        if ((selectedItemID == 3
                || selectedItemID == 8)
            && tabHost.getCurrentTab() == 0
            && this.editMode)
        {
            AccountListActivity.instance.setEditMode2(false);
            this.editMode = false;
            updateTitle();
        }
        else
        {
            // Id 5 opens the action dialog built by onCreateDialog; id 9 enters edit mode only if
            // it is not already active, so a second press has no effect.
            switch (selectedItemID)
            {
                case 5:
                    showDialog(0);
                    break;

                case 9:

                    if (!this.editMode)
                    {
                        AccountListActivity.instance.setEditMode2(true);
                        this.editMode = true;
                        updateTitle();
                        // Set after updateTitle so the edit caption replaces the title that
                        // updateTitle just applied.
                        setTitle(StringResources.menu_edit);
                    }
                    break;
            }
        }
    } //onSelect()

    /**
     * <p>Starts the automatic authentication for the given MobileAuthAccount</p>
     *
     * @param identity The desired MobileAuthAccount instance
     */
    public void authenticateAutomatically(MobileAuthAccount identity)
    {
        // Each of the three checks only logs and returns when it fails, so a null identity, a
        // hidden or missing account list, or a too recent start never begins a session.
        if (identity != null)
        {
            final AccountListActivity instance = AccountListActivity.instance;

            // Automatic authentication is started only while the account list screen is resumed;
            // AccountListActivity.instance may be null before that screen is first created.
            if (instance != null && instance.resumed)
            {
                //Skip the automatic authentication if the last one was started less than 3 seconds ago.

                Date lockUntil = instance.lockUntil;

                // lockUntil holds the start time of the last automatic authentication, not an end
                // time. Example: a start at time T stores T; a call at T+2000 ms is skipped, and
                // one at T+3001 ms passes because 3001 > 3000.
                if (lockUntil == null || new Date().getTime() - lockUntil.getTime() > 3000)
                {
                    AppUtils.logError("MainActivity", "Starting automatic authentication");
                    // Stamped before beginSession so that a second call arriving during the
                    // session start is already throttled.
                    instance.lockUntil = new Date();
                    AccessPassChooserController accessPassChooserController = new AccessPassChooserController();
                    accessPassChooserController.beginSession(identity);

                }
                else
                {
                    AppUtils.logError("MainActivity", "Last Login was too recent (" + lockUntil + ") -> skipping automatic authentication");
                }
            }
            else
            {
                AppUtils.logError("MainActivity", "AccountListActitiy is not visible -> skipping automatic authentication");
            }
        }
        else
        {
            AppUtils.logError("MainActivity", "identity == null -> skipping automatic authentication");
        }
    } //authenticateAutomatically()

    /**
     * <p>Parse BelvoLix ID mobile deep link and start pending authentication.</p>
     *
     * @param data contains the data URI for a BelvoLix authentication
     *
     * @return true if an authentication has been started otherwise return false
     */
    public boolean processUrl(Uri data)
    {
        // A null URI skips all parsing and returns false without finishing the activity.
        if (data != null)
        {
            AppUtils.logError("processURL", "Data:" + data.getScheme() + "://" + data.getHost());

            //Read all parameters:
            long sessionId = 0;
            String identifier = null;
            // The default server is "address:port" from resources; an idserverurl parameter can
            // replace it, and the authentication branch later splits it on the colon again.
            String serverAddress = this.getString(StringResources.secsignid_prop_default_server_address) + ":" + this.getString(StringResources.secsignid_prop_default_port);
            String host = data.getHost();
            // The query is taken encoded so that values such as returnurl and email can be decoded
            // one by one; the other values are used exactly as they appear in the link.
            String params = data.getEncodedQuery(); //using encoded, because we will need the decoded extra
            String password = null;
            String restoreCode = null;
            String presetEmail = null;

            // Clearing the data marks the link as consumed, so a later onResume with the same
            // intent does not parse it again.
            getIntent().setData(null);

            // A missing host, the host authenticate or any unknown host keeps the authentication
            // defaults; create or register selects account creation, restore or restoration
            // selects the restore screen, and returnToApp returns at once. Host names are compared
            // case-insensitively.
            boolean authenticate = true;
            boolean useRegisterIfNoCredentials = true;

            if (host != null)
            {
                if (!host.equalsIgnoreCase("authenticate"))
                {
                    if (host.equalsIgnoreCase("create") || host.equalsIgnoreCase("register") )
                    {
                        authenticate = false;
                        useRegisterIfNoCredentials = true;
                    }
                    else if (host.equalsIgnoreCase("restore") || host.equalsIgnoreCase("restoration") )
                    {
                        authenticate = false;
                        useRegisterIfNoCredentials = false;
                    }
                    else if ( host.equalsIgnoreCase("returnToApp") )
                    {
                        AppUtils.logError("MainActivity processURL", "Just Open App");
                        return false;
                    }
                }
            }

            String returnURL = null;
            if (params != null)
            {
                // Each pair must split into exactly two parts on the equals sign, so a bare flag
                // or a value that itself contains an equals sign is logged as invalid and ignored.
                // Parameter names are compared case-insensitively, and a repeated parameter keeps
                // its last value.
                String[] paramList = params.split("&");
                for (String p : paramList)
                {
                    AppUtils.logError("MainActivity processURL", "Processing Parameter: " + p.split("=")[0]);
                    String[] pValue = p.split("=");
                    if (pValue.length == 2)
                    {
                        if (pValue[0].equalsIgnoreCase("secsignid"))
                        {
                            // AUTH PARAMETER: identifier
                            identifier = pValue[1].toLowerCase();
                        }
                        else if (pValue[0].equalsIgnoreCase("authsessionid"))
                        {
                            // AUTH PARAMETER: sessionID
                            try
                            {
                                // If parsing fails sessionId stays 0, which later keeps the
                                // authentication branch from running.
                                sessionId = Long.parseLong(pValue[1]);
                            }
                            catch (Exception e1)
                            {
                                AppUtils.logWarning("MainActivity processURL", "Can't parse session id: " + pValue[1]);
                            }
                        }
                        else if (pValue[0].equalsIgnoreCase("returnurl"))
                        {
                            // AUTH PARAMETER: returnURL
                            try
                            {
                                // If decoding fails returnURL keeps its earlier value, which is
                                // null unless a previous returnurl parameter set it, and a null
                                // returnURL blocks the authentication branch.
                                returnURL = URLDecoder.decode(pValue[1], "utf-8");
                            }
                            catch (UnsupportedEncodingException e)
                            {
                                AppUtils.logWarning("MainActivity processURL", "Unsupported encoding: UTF-8");
                            }
                            catch (IllegalArgumentException e)
                            {
                                AppUtils.logWarning("MainActivity processURL", "Can't decode return url: " + pValue[1]);
                            }

                            if (returnURL != null && returnURL.startsWith("https://"))
                            {
                                //Strip off the https://
                                returnURL = returnURL.substring(8);
                            }
                            else if (returnURL != null && returnURL.startsWith("http://"))
                            {
                                //Strip off the http://
                                returnURL = returnURL.substring(7);
                            }
                            if (returnURL != null && returnURL.endsWith("/"))
                            {
                                returnURL = returnURL.substring(0, returnURL.length() - 1);
                            }
                        }
                        // REGISTRATION PARAMETERs
                        else if (pValue[0].equalsIgnoreCase("idserverurl"))
                        {
                            // REGISTRATION PARAMETER: server parameter: idserver
                            serverAddress = pValue[1];
                        }
                        else if (pValue[0].equalsIgnoreCase("restoreCode"))
                        {
                            // REGISTRATION PARAMETER: restoreCode
                            restoreCode = pValue[1];
                        }
                        else if (pValue[0].equalsIgnoreCase("password"))
                        {
                            // REGISTRATION PARAMETER: password
                            password = pValue[1];
                        }
                        else if (pValue[0].equalsIgnoreCase("email"))
                        {
                            // REGISTRATION PARAMETER: email
                            try
                            {
                                presetEmail = URLDecoder.decode(pValue[1], "utf-8");
                            }
                            catch (UnsupportedEncodingException e)
                            {
                                AppUtils.logWarning("MainActivity processURL", "Unsupported encoding: UTF-8");
                            }
                            catch (IllegalArgumentException e)
                            {
                                AppUtils.logWarning("MainActivity processURL", "Can't decode email: " + pValue[1]);
                            }
                        }

                    }
                    else
                    {
                        AppUtils.logWarning("MainActivity processURL", "Parameter is invalid: " + p);
                    }
                }
            }

            // Authentication needs the authenticate mode plus a nonzero session id, an identifier
            // and a return URL; if any of them is missing the method falls through to the creation
            // or restore branch only in those modes, and otherwise finishes the activity.
            if (authenticate && sessionId != 0 && identifier != null && returnURL != null && serverAddress != null)
            {
                String serverDomain = serverAddress;
                // The default port is the fallback when the server address has no colon or its
                // port part does not parse.
                int serverPort = Integer.parseInt(getString(StringResources.secsignid_prop_default_port));

                // Only the first two colon-separated parts are used, so "host:8443" yields host
                // and 8443, and anything after a second colon is ignored.
                if (serverAddress.contains(":"))
                {
                    String[] serverSplit = serverAddress.split(":");
                    serverDomain = serverSplit[0];
                    try
                    {
                        serverPort = Integer.parseInt(serverSplit[1]);
                    }
                    catch (Exception e1)
                    {
                        AppUtils.logWarning("MainActivity processURL", "Can't parse server port: " + serverAddress);
                    }
                }

                // Returns -1 when no stored account matches the lowercased identifier, domain and
                // port, which leads to the warning below and a false result.
                int activeIdentityIndex = ServerAccountStore.getInstance().indexOfAccountOnServer(identifier, serverDomain, serverPort);

                // The duplicate check comes before the account lookup result, so the same session
                // id is ignored even when a matching account exists.
                if (MainActivity.lastAuthSessionId == sessionId)
                {
                    AppUtils.logWarning("MainActivity processURL", "There was already an auth started by URL for the authSessionId " + sessionId + " so we ignore it.");
                }
                else if (activeIdentityIndex != -1)
                {
                    AppUtils.logError("MainActivity processURL", "Starting Authentication");

                    // Recorded before the session starts, so a second delivery of the same link is
                    // rejected even while this authentication is still running.
                    MainActivity.lastAuthSessionId = sessionId;

                    AccessPassChooserController accessPassChooserController = new AccessPassChooserController();
                    MobileAuthAccount setActiveId = ServerAccountStore.getInstance().getAccountAt(activeIdentityIndex);

                    // The controller receives the session id and the stripped return URL before
                    // beginSession, which presumably reads them while starting the session.
                    accessPassChooserController.lastSessionId = sessionId;
                    accessPassChooserController.pendingSessionId = returnURL;
                    accessPassChooserController.beginSession(setActiveId);

                    // The activity finishes after starting the session; true tells onResume that a
                    // link was handled so a pending login notification is then ignored.
                    finish();

                    return true;
                }
                else
                {
                    AppUtils.logWarning("MainActivity processURL", "Can't find enabled id: " + identifier + " server: " + serverDomain + " port: " + serverPort);
                }
            }
            else if (!authenticate && serverAddress != null)
            {
                // Creation and restore both pass the server address; every other preset is added
                // only when its parameter was present. Unlike the authentication failures, these
                // branches start an activity without finishing this one.
                if (useRegisterIfNoCredentials)
                {
                    Intent intent = new Intent(this, CreateBelvoLixIdActivity.class);
                    intent.putExtra("Preset Server", serverAddress);
                    if (password != null)
                    {
                        intent.putExtra("Preset Password", password);
                    }
                    if (identifier != null)
                    {
                        intent.putExtra("Preset User", identifier);
                    }
                    if (presetEmail != null)
                    {
                        intent.putExtra("Preset Email", presetEmail);
                    }
                    AppUtils.logError("MainActivity processURL", "Starting Create ID");
                    startActivity(intent);
                }
                else
                {
                    // The restore screen additionally receives the restore code; the creation
                    // screen never gets it.
                    Intent intent = new Intent(this, RestoreActivity.class);

                    intent.putExtra("Preset Server", serverAddress);
                    if (identifier != null)
                    {
                        intent.putExtra("Preset User", identifier);
                    }
                    if (password != null)
                    {
                        intent.putExtra("Preset Password", password);
                    }
                    if (restoreCode != null)
                    {
                        intent.putExtra("Preset RestoreCode", restoreCode);
                    }
                    if (presetEmail != null)
                    {
                        intent.putExtra("Preset Email", presetEmail);
                    }
                    AppUtils.logError("MainActivity processURL", "Starting Restore ID");
                    startActivity(intent);
                }

            }
            else
            {
                // Reached when authentication was requested but a required parameter was missing
                // or unparsable; the activity finishes.
                AppUtils.logWarning("MainActivity processURL", "not all parameters are set: " + params);
                finish();
            }
        }

        // False is returned for a null URI, returnToApp, a duplicate session, an unknown account,
        // a started creation or restore screen, and missing parameters.
        return false;
    } //processUrl()

    /**
     * Gets the Firebase device token and registers it to the server.
     */
    public void registerPushToken() {
        try
        {
            AppUtils.logInfo(
                    "MainActivity", "Trying to get the firebase device token for push notifications for project id "
                    + this.getString(StringResources.project_id)
            );

            // Token retrieval is asynchronous: this returns at once, and SplashTokenCallback
            // receives the completed task with the token or its failure. Synchronous exceptions
            // are only logged.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new SplashTokenCallback(this));
        }
        catch (Exception e)
        {
            AppUtils.writeLog("MainActivity", "Exception in registerPushNotificationToken: " + e, e, false);
        }
    }

    public void updateTitle()
    {
        // The title is rebuilt purely from the current tab index and, for tab 0, from editMode, so
        // callers can call this after any tab or mode change.
        int cti = tabHost.getCurrentTab();

        // On the account list the action bar shows item 9 and item 5 normally, and item 8 with 0
        // in edit mode; onSelect reacts to these ids.
        if (cti == 0)
        {
            if (editMode)
            {
                KeyChainUtil.setupActionBar(MainActivity.this, this, 8, StringResources.newdesign_main_title, 0);
            }
            else
            {
                KeyChainUtil.setupActionBar(MainActivity.this, this, 9, StringResources.newdesign_main_title, 5);
            }
        }
        else if (cti == 1)
        {
            KeyChainUtil.setupActionBar(MainActivity.this, this, 0, StringResources.title_activity_introduction, 0);
        }
        else if (cti == 2)
        {
            KeyChainUtil.setupActionBar(MainActivity.this, this, 0, StringResources.title_activity_portal, 0);
        }
        else if (cti == 3)
        {
            // The more tab can page through sub-views in a flipper; while MoreActivity has no
            // instance yet, childId stays 0 and the plain more title is shown.
            MoreActivity moreActivityInstance = MoreActivity.instance;

            int childId = 0;
            if (moreActivityInstance != null)
            {
                childId = moreActivityInstance.flipper.getDisplayedChild();
            }

            // Child 0 is the main more page; 1 shows the about title, 2 and 3 share the help
            // title, and 4 shows the history title with item 6. Any other child index leaves the
            // action bar unchanged.
            if (childId == 0)
            {
                KeyChainUtil.setupActionBar(MainActivity.this, this, 0, StringResources.title_activity_more, 0);
            }
            else if (childId == 1)
            {
                // For sub-pages the more activity itself is passed as the second argument together
                // with item 3, which onSelect handles only on tab 0 in edit mode.
                KeyChainUtil.setupActionBar(MainActivity.activeInstance, moreActivityInstance, 3, StringResources.title_about, 0);
            }
            else if (childId == 2 || childId == 3)
            {
                KeyChainUtil.setupActionBar(MainActivity.activeInstance, moreActivityInstance, 3, StringResources.title_help, 0);
            }
            else if (childId == 4)
            {
                KeyChainUtil.setupActionBar(MainActivity.activeInstance, moreActivityInstance, 3, StringResources.button_text_history, 6);
            }
        }
    }

    /**
     * <p>Dims the given <code>tabPosition</code> and shows all other Tabs at full opacity.</p>
     *
     * @param tabPosition The desired Tab that has to be highlighted.
     */
    public void highlightTab(int tabPosition)
    {
        // Covers every indicator in the tab widget, so the alpha of a previously selected tab is
        // reset in the same pass.
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++)
        {
            View view = tabHost.getTabWidget().getChildAt(i);

            TextView tv = (TextView) (view.findViewById(ViewIds.tab_title));

            ImageView iv = (ImageView) (view.findViewById(ViewIds.tab_icon));

            // Example: with four tabs and tabPosition 2, tabs 0, 1 and 3 get alpha 1 and tab 2
            // gets alpha 0.5, so the selected tab is the dimmed one.
            float alpha = 1;

            if (i == tabPosition)
            {
                alpha = 0.5f;
            }

            tv.setAlpha(alpha);
            iv.setAlpha(alpha);
        }
    }

    /**
     * <p>Overrides the standard method onCreate()</p>
     *
     * <p>Initializes AppUtils and adds 4 Tabs to the current TabFragment.
     * This method is also responsible for initializing the default_server_address and default_port.</p>
     *
     * @param savedInstanceState Bundle which contains the information about the state of this Activity
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new ActivityInitializer(this) : new SplashTokenCallback(this)).applySplashTheme();

        // The splash theme is applied before super.onCreate, since a theme has to be set before
        // the activity builds its window; API 31 and later use ActivityInitializer, older versions
        // SplashTokenCallback.
        super.onCreate(savedInstanceState);

        // Patch Language
        String lang = this.getSharedPreferences("CommonPrefs", 0).getString("Language", "");
        // An empty stored Language means follow the system language; otherwise the stored code is
        // compared with the current default language.
        String locale = Locale.getDefault().getLanguage();

        // When they differ the default locale and resources are switched and the activity restarts
        // itself with the same intent; this call still continues to the end, so the setup below
        // also runs on the instance being finished.
        if (!locale.equals(lang) && !lang.equalsIgnoreCase(""))
        {
            Locale locSel = new Locale(lang);
            Locale.setDefault(locSel);
            Configuration config2 = new Configuration();
            config2.locale = locSel;

            getBaseContext().getResources().updateConfiguration(config2,
                    getBaseContext().getResources().getDisplayMetrics());
            finish();
            startActivity(getIntent());
        }

        // The layout must be set before getTabHost is used below.
        setContentView(LayoutIds.activity_main);

        String serverAddress = this.getString(StringResources.secsignid_prop_default_server_address); //default server address (aka IDServer)
        int port = Integer.parseInt(this.getString(StringResources.secsignid_prop_default_port)); //default port number (aka IDServer-Port)
        String identityServerName = this.getString(StringResources.secsignid_prop_default_identity_server_name);

        // Server defaults are copied into static fields of AppUtils, which other classes read
        // instead of the resources; the port resource must parse as an integer.
        AppUtils.defaultServerAddress = serverAddress;
        AppUtils.defaultPort = port;
        AppUtils.defaultIdentityServerName = identityServerName;
        AppUtils.defaultServerLogo = DrawableIds.welroren_server_logo;
        AppUtils.unknownServerLogo = DrawableIds.unknown_server_logo;
        AppUtils.hostConverterOldHost = this.getString(StringResources.secsignid_prop_new_host_converter_oldhost);
        AppUtils.hostConverterNewHost = this.getString(StringResources.secsignid_prop_new_host_converter_newhost);
        // InternalStorage and activeInstance hold a reference to the newest instance, replacing
        // the one set by any earlier onCreate.
        InternalStorage.activity = this;

        activeInstance = this;

        String version = "unknown";
        String appPackage = "unknown";
        try
        {
            // If the own package cannot be found, version and package stay "unknown" and are only
            // used in the log line below.
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            version = pInfo.versionName + " (" + pInfo.versionCode + ")";
            appPackage = pInfo.packageName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }

        int androidVersionInt = Build.VERSION.SDK_INT;
        AppUtils.logError("MainActivity", "onCreate called on " + Build.MANUFACTURER + " " + Build.MODEL + " (Android " + Build.VERSION.RELEASE + " - API " + androidVersionInt + ")" + " for " + appPackage + " in Version " + version);

        // Only logged. On API 24 and later it is the current density divided by the device's
        // stable density, for example 480 / 420 ≈ 1.14 when the display size is enlarged; on older
        // versions it stays 1.0.
        float displayDensity = 1.0f;

        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        if (androidVersionInt >= Build.VERSION_CODES.N)
        {
            displayDensity = (float) this.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEVICE_STABLE;
        }
        AppUtils.logError("MainActivity", "FontScale: " + this.getResources().getConfiguration().fontScale + " DisplayScale: " + displayDensity + " WidthPixel: " + metrics.widthPixels + " HeightPixel: " + metrics.heightPixels);

        // initialize the TabHost:
        tabHost = this.getTabHost();

        // The order of these calls fixes the tab indices 0 to 3 that updateTitle and onResume
        // check.
        this.addTab(StringResources.tab_name_1, DrawableIds.tab_belvolix, AccountListActivity.class);
        this.addTab(StringResources.tab_name_2, DrawableIds.tab_introduction, IntroductionActivity.class);
        this.addTab(StringResources.tab_name_3, DrawableIds.tab_portal, PortalActivity.class);
        this.addTab(StringResources.tab_name_4, DrawableIds.tab_more, MoreActivity.class);

        // Background and typeface are set after all tabs exist, since indicators are only children
        // of the tab widget once added.
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++)
        {
            View view = tabHost.getTabWidget().getChildAt(i);

            view.setBackgroundResource(ColorIds.tab_background);

            ((TextView) view.findViewById(ViewIds.tab_title)).setTypeface(AppUtils.getRegularTypeface(this));
        }

        // Tab 0 is highlighted first; a tab restored from the saved state below is not highlighted
        // here.
        this.highlightTab(0);

        // Restoring by the saved tag happens before the change listener is installed, so
        // MainTabChangeListener is not called for it and updateTitle is called directly afterwards
        // instead.
        if (savedInstanceState != null)
        {
            tabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
        }

        tabHost.setOnTabChangedListener(
                new MainTabChangeListener(this)
        );

        updateTitle();

        // log the push notification status of the app and its channels
        try
        {
            // Only logs the notification state. On API 26 and later each channel with importance
            // NONE is reported, and the enabled message appears only when no channel is disabled;
            // older versions ask NotificationSettings.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (!notificationManager.areNotificationsEnabled())
                {
                    AppUtils.logInfo("logNotificationsStatusForApp", "Push Notifications for this app are disabled.");
                }

                boolean channelDisabled = false;
                for (NotificationChannel channel : notificationManager.getNotificationChannels())
                {
                    if (channel.getImportance() == NotificationManager.IMPORTANCE_NONE)
                    {
                        AppUtils.logInfo("logNotificationsStatusForApp", "Push Notifications Channel '" + channel.getName() + "' for this app is disabled.");
                        channelDisabled = true;
                    }
                }

                if (!channelDisabled)
                {
                    AppUtils.logInfo("logNotificationsStatusForApp", "Push Notifications for this app are enabled.");
                }
            }
            else
            {
                AppUtils.logInfo("logNotificationsStatusForApp", "Push Notifications for this app are enabled:" + new NotificationSettings(this).areNotificationsEnabled());
            }
        }
        catch (Exception e)
        {
            AppUtils.logInfo("logNotificationsStatusForApp", "Exception while getting Push Notification Status: " + e);
        }

        AppUtils.logInfo("MainActivity", "Push notifications are enabled in customization.");

        final String SUBTAG = "MainActivity";
        // From API 33 posting notifications needs a runtime permission: if it is missing the token
        // is requested only after the user grants it in onRequestPermissionsResult, and request
        // code 22 links the two.
        if(Build.VERSION.SDK_INT >= 33)
        {
            final String permission = "android.permission.POST_NOTIFICATIONS";
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
            {
                AppUtils.logInfo(SUBTAG, "Requesting Push Notification Runtime Permission.");
                requestPermissions(new String[]{permission}, 22);
            }
            else
            {
                AppUtils.logInfo(SUBTAG, "Push Notification Runtime Permission granted before.");

                registerPushToken();
            }
        }
        else
        {
            AppUtils.logInfo(SUBTAG, "Push Notification Runtime Permission not needed because this is Android API " + Build.VERSION.SDK_INT);
            // Below API 33 no runtime permission exists, so the token is requested at once.
            registerPushToken();
        }

        Thread.UncaughtExceptionHandler defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

        // The instanceof check keeps a new CrashReporter from being stacked on top of an existing
        // one each time the activity is recreated in the same process.
        if (!(defaultExceptionHandler instanceof CrashReporter))
        {
            String newDefaultRecipient = this.getString(StringResources.contact_email);
            CrashReporter newDefaultExceptionHandler = new CrashReporter();
            // The previous default handler is kept so the crash reporter can pass exceptions on to
            // it.
            newDefaultExceptionHandler.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            newDefaultExceptionHandler.recipient = newDefaultRecipient;
            Thread.setDefaultUncaughtExceptionHandler(newDefaultExceptionHandler);
        }

        // collect all IDs whose device ID differs from the current one and update the first of them
        PersonalDataController hashController = new PersonalDataController(1);
        // The comparison uses the installation id, while the hash from DeviceIdProvider is what is
        // sent with the update.
        String newDeviceID = ServerAccountStore.getInstallationId();
        byte[] hashedDeviceId = DeviceIdProvider.getDeviceIdHash();

        // The queue and pending map are created fresh for this controller, so each onCreate
        // rebuilds the list from the current accounts.
        hashController.queue = new ArrayList<>();
        hashController.pending = new HashMap<>();

        // The account list is cast to LinkedList only to read its size; accounts are fetched by
        // index through getAccountAt.
        for (int i = 0; i < ((LinkedList) ServerAccountStore.getInstance().accounts).size(); i++)
        {
            MobileAuthAccount account = ServerAccountStore.getInstance().getAccountAt(i);
            // The comparison ignores case, so device ids differing only in letter case are not
            // queued. Each queue entry is an array of account, new device id and hash.
            if (!account.deviceId.equalsIgnoreCase(newDeviceID))
            {
                ((ArrayList) hashController.queue).add(new Object[]{account, newDeviceID, hashedDeviceId});
            }
        }

        // Only the first entry is removed and passed to updateDeviceHash here; the other entries
        // remain in hashController.queue.
        if (((ArrayList) hashController.queue).size() > 0)
        {
            AppUtils.logInfo("UpdateDeviceHashController", "Found " + ((ArrayList) hashController.queue).size() + " IDs to update to a new device id hash.");

            Object[] target = (Object[]) ((ArrayList) hashController.queue).remove(0);

            AppUtils.logInfo("UpdateDeviceHashController", "ID " + ((MobileAuthAccount) target[0]).userId + " on " + ((MobileAuthAccount) target[0]).hostAddress + ":" + ((MobileAuthAccount) target[0]).portNumber + " has an old deviceID of " + ((MobileAuthAccount) target[0]).deviceId + " which is different to the new deviceID of " + (String) target[1]);

            MobileAuthAccount account = (MobileAuthAccount) target[0];
            String targetDeviceId = (String) target[1];
            hashController.updateDeviceHash(account, (byte[]) target[2]);
        }
    } //onCreate()

    @Override
    public Dialog onCreateDialog(int id)
    {
        // The id argument is not read, so every dialog id gives the same action list.
        AlertDialog.Builder childActionDialog = new AlertDialog.Builder(this);

        LinkedList<String> actions = new LinkedList<String>();

        String CREATE = getString(StringResources.newdesign_mainscreen_button_create);
        String RESTORE = getString(StringResources.newdesign_mainscreen_button_restore);
        String ENTERQRCODE = getString(StringResources.newdesign_mainscreen_button_qrcode);

        // Items are added in the fixed order create, restore, enter QR code, so
        // DialogClickListener receives positions 0, 1 and 2 for them.
        for (int i = 1; i <= 3; i++)
        {
            if (1 == i)
            {
                actions.add(CREATE);
            }
            else if (2 == i)
            {
                actions.add(RESTORE);
            }
            else if (3 == i)
            {
                actions.add(ENTERQRCODE);
            }
        }

        childActionDialog.setItems(actions.toArray(new String[0]), new DialogClickListener(this, 1));
        // A null listener on the cancel button just closes the dialog.
        childActionDialog.setNegativeButton(StringResources.more_sendfeedback_dialog_cancel, null);
        return childActionDialog.create();
    }

    @Override
    public void onDestroy()
    {
        AppUtils.logError("MainActivity", "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Replacing the stored intent lets the following onResume read the new deep link and
        // notification extras instead of those of the launch intent.
        setIntent(intent);
    }

    @Override
    public void onPause()
    {
        AppUtils.logError("MainActivity", "onPause");
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Code 22 matches the request made in onCreate; other request codes are ignored.
        if(requestCode == 22)
        {
            // An empty result array, as when the request is interrupted, is neither logged nor
            // acted on, so no token is requested in that case.
            if (grantResults.length > 0)
            {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    AppUtils.logInfo("MainActivity", "Push Notification Runtime Permission Granted.");
                    registerPushToken();
                }
                else
                {
                    AppUtils.logInfo("MainActivity", "Push Notification Runtime Permission NOT Granted.");
                }
            }
        }
    }

    @Override
    public void onRestart()
    {
        AppUtils.logError("MainActivity", "onRestart");
        super.onRestart();
    }

    @Override
    public void onResume()
    {
        AppUtils.logError("MainActivity", "onResume");
        super.onResume();

        // The data was cleared by processUrl when a link was handled before, so the same link is
        // not processed on a later resume.
        Uri data = getIntent().getData();
        // An activity relaunched from the recent tasks list gets back its old intent, so its link
        // is skipped to avoid replaying an earlier request.
        boolean appStartedFromTaskManger = ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0);

        if(data == null)
        {
            AppUtils.logError("MainActivity", "onResume appStartedFromTaskManger:" + appStartedFromTaskManger + " Intent.DataUri: null");
        }
        else
        {
            AppUtils.logError("MainActivity", "onResume appStartedFromTaskManger:" + appStartedFromTaskManger + " Intent.DataUri: is set");
        }

        boolean processedIncomingUrl = false;
        // processUrl may finish the activity and return true, but the rest of onResume still runs
        // for this call.
        if (data != null && !appStartedFromTaskManger)
        {
            processedIncomingUrl = processUrl(data);
        }

        // Values left by the messaging service take priority; intent extras are used only when the
        // matching static is unset.
        String userId = MyFirebaseMessagingService.lastUserId;
        if( userId == null )
        {
            userId = (String)getIntent().getStringExtra("UserID");
        }

        String serverAddress = MyFirebaseMessagingService.lastHost;
        if( serverAddress == null )
        {
            serverAddress = (String)getIntent().getStringExtra("serverhost");
        }

        int serverPort = MyFirebaseMessagingService.lastPort;
        if( serverPort == 0 )
        {
            // Port 0 in the static means unset; if the intent has no port either, 443 is used.
            serverPort = getIntent().getIntExtra("serverport", 443);
        }

        String infoText = MyFirebaseMessagingService.lastInfoText;
        if( infoText == null )
        {
            infoText = getIntent().getStringExtra("infotext");
        }

        // Both sources are cleared after reading, so each notification is acted on at most once
        // even across later resumes.
        getIntent().removeExtra("UserID");
        getIntent().removeExtra("serverhost");
        getIntent().removeExtra("serverport");
        MyFirebaseMessagingService.lastUserId = null;
        MyFirebaseMessagingService.lastHost = null;
        MyFirebaseMessagingService.lastPort = 0;
        getIntent().removeExtra("infotext");
        MyFirebaseMessagingService.lastInfoText = null;

        AppUtils.logError("MainActivity", "userID:"+userId + " host:" + serverAddress + " port:" + serverPort + " infoText:" + infoText);

        // A handled deep link wins over a login notification; a login notification wins over an
        // info text; only with neither does the pending-session check run.
        if(userId != null && processedIncomingUrl)
        {
            AppUtils.logError("MainActivity", "onResume started with login notification, but app was called with URL schema so we ignore this notification" );
        }
        else if(userId != null && AccountListAdapter.current != null)
        {
            AppUtils.logError("MainActivity", "onResume started with login notification -> will try to start auto login" );

            // Auto login and the info alert both require AccountListAdapter.current to be set,
            // which suggests the account list has been shown; otherwise control falls to the
            // pending-session check.
            runOnUiThread(new WizardStepRunnable(this, serverPort, serverAddress, userId));

        }
        else if(infoText != null && AccountListAdapter.current != null)
        {
            AppUtils.logError("MainActivity", "onResume started with infotext notification -> showing alert" );
            runOnUiThread(new SupportEmailRunnable(0, infoText));
        }
        else
        {
            AppUtils.logError("MainActivity", "onResume started without notification -> will check for pending session" );

            int cti = tabHost.getCurrentTab();

            // Pending sessions are checked only while the account list tab is selected; the
            // controller is created once and kept in the static field.
            if (cti == 0)
            {
                if (pendingSession == null)
                {
                    pendingSession = new PendingSessionController(this);
                }

                pendingSession.checkForPendingSessions();
            }
        }

    } //onResume()

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The tab tag saved here is read back in onCreate to reselect the same tab after
        // recreation.
        outState.putString("tab", tabHost.getCurrentTabTag());
    }

    @Override
    public void onStart()
    {
        AppUtils.logError("MainActivity", "onStart");
        super.onStart();
    }

    @Override
    public void onStop()
    {
        AppUtils.logError("MainActivity", "onStop");
        super.onStop();
    }
}
