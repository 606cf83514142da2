/*
 * Shows the accounts available for remote logout and, each time the screen resumes, starts loading
 * the open sessions from their servers. onResume first empties the shared SessionListController's
 * open and pending session lists. It then groups the stored accounts by identity server and sends
 * one request per server through a new SignIdApi, whose callbacks and controller both point at
 * that shared controller. The static currentAccountListActivity field is set in onCreate and
 * onResume and is read back in onResume when there are no accounts. With no accounts, the
 * controller's listLoaded flag decides whether the screen shows its empty-state text or finishes.
 */
package com.welroren.secsignid.ui;

import app.ui.handlers.AccountCellAdapter;
import app.ui.handlers.AccountItemClickListener2;

import android.app.Activity;
import android.app.ListActivity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.EnumNames;

import app.log.AppUtils;

import app.ui.IntSelectionListener;

import app.resources.ViewIds;
import app.resources.LayoutIds;
import app.resources.StringResources;

import app.identity.SessionListController;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import app.net.SignIdApi;

import app.errors.KeyChainUtil;

import app.store.ServerAccountStore;

import app.account.MobileAuthAccount;
import app.account.IdentityServer;

import protocol.Message2;

public class SessionAccountListActivity extends ListActivity implements IntSelectionListener {
    /**
     * Holds the most recently created or resumed instance; nothing in this class clears it again.
     */
    public static SessionAccountListActivity currentAccountListActivity = null;

    @Override
    public final void onSelect(final int buttonId) {
        EnumNames.logNumber(buttonId, "clicked Button ", " in SessionAccountListActivity", "ActionBar");
        // Only button id 3, the id passed to setupActionBar in onCreate, closes the screen; any
        // other id is logged and ignored.
        switch (buttonId) {
            case 3:
                finish();
                break;
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentAccountListActivity = this;
        setContentView(LayoutIds.activity_session_accounts);

        KeyChainUtil.setupActionBar(this, this, 3, StringResources.title_activity_remote_logout, 0);

        ((TextView) findViewById(ViewIds.access_pass_url_bar_textview)).setBackgroundColor(Color.TRANSPARENT);
        ((TextView) findViewById(ViewIds.access_pass_url_bar_textview)).setTypeface(AppUtils.getRegularTypeface(this));
        ((TextView) findViewById(ViewIds.remote_logout_progress_textview)).setTypeface(AppUtils.getRegularTypeface(this));
        ((TextView) findViewById(ViewIds.no_sessions_text)).setTypeface(AppUtils.getRegularTypeface(this));

        setListAdapter(new AccountCellAdapter(this));
        getListView().setOnItemClickListener(new AccountItemClickListener2());
    }

    @Override
    public final void onResume() {
        super.onResume();
        currentAccountListActivity = this;
        // The progress indicator is shown and the empty-state text hidden before any request is
        // sent, so text left over from an earlier visit is not shown while loading.
        findViewById(ViewIds.remote_logout_progress).setVisibility(View.VISIBLE);
        findViewById(ViewIds.no_sessions_text).setVisibility(View.INVISIBLE);
        final SessionListController sessionListController = SessionListController.instance;
        // Both lists are emptied on every resume, so entries from a previous visit are not mixed
        // with the results of the new round of requests.
        sessionListController.openSessions.clear();
        sessionListController.pendingSessions.clear();

        final ServerAccountStore accountStore = ServerAccountStore.getInstance();

        // A null store is handled exactly like a store with zero accounts.
        if (accountStore == null || ((LinkedList) accountStore.accounts).size() <= 0) {
            final Activity activity = SessionAccountListActivity.currentAccountListActivity;
            // When listLoaded is false, the screen stays open with the "no sessions" text and the
            // progress hidden; when it is true, the screen closes instead.
            if (!sessionListController.listLoaded) {
                activity.findViewById(ViewIds.remote_logout_progress).setVisibility(View.GONE);
                activity.findViewById(ViewIds.no_sessions_text).setVisibility(View.VISIBLE);

                return;
            }

            activity.finish();
        } else {
            // Example: accounts A and B on server S1 and account C on server S2 give {S1: {A, B},
            // S2: {C}}, so two requests are sent rather than three. Grouping relies on
            // IdentityServer's equals and hashCode.
            final Map<IdentityServer, Set<MobileAuthAccount>> identityServerAccountSetMap = new HashMap<>();
            IdentityServer tmpIdentityServer;
            identityServerAccountSetMap.clear();

            // group the accounts by their identity server
            for (int i = 0; i < ((LinkedList) accountStore.accounts).size(); i++) {
                final MobileAuthAccount account = accountStore.getAccountAt(i);
                tmpIdentityServer = account.getServer();
                Set<MobileAuthAccount> accountSet;
                if (identityServerAccountSetMap.containsKey(tmpIdentityServer)) {
                    accountSet = identityServerAccountSetMap.get(tmpIdentityServer);
                    accountSet.add(account);
                    identityServerAccountSetMap.put(account.getServer(), accountSet);
                } else {
                    accountSet = new HashSet<>(Arrays.asList(account));
                    identityServerAccountSetMap.put(account.getServer(), accountSet);
                }
            }

            // one session request per identity server
            for (final Map.Entry<IdentityServer, Set<MobileAuthAccount>> entry : identityServerAccountSetMap.entrySet()) {
                final Set<MobileAuthAccount> accountSet = entry.getValue();
                // Any one account of the group serves as the representative, and its host and port
                // address the request; since the group is a HashSet, which account is picked is
                // not defined.
                final MobileAuthAccount account = accountSet.iterator().next();
                // This is overwritten for each server, so after the loop it holds the account of
                // the last map entry iterated.
                sessionListController.identity = account;

                final String server = account.getHostAddress();
                final int port = account.getPort();

                final SignIdApi belvoLixIdApi = new SignIdApi(port, 0, server);
                AppUtils.logError("BelvoLixIDApi", "created for identity " + account.getHostAddress());
                belvoLixIdApi.callbacks = sessionListController;
                belvoLixIdApi.controller = sessionListController;
                // The API object is registered as pending and given its task and phase before
                // sendMessage is called, which is the last step for each server.
                sessionListController.pendingSessions.add(belvoLixIdApi);
                belvoLixIdApi.currentTask = 18;
                belvoLixIdApi.phase = 2;
                belvoLixIdApi.sendMessage(new Message2(39, 1));
            }
        }
    }
}
