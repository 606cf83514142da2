/*
 * Lists the sessions held by SessionListController, using a SessionListAdapter and a
 * SessionItemClickListener, and publishes itself through the static currentSessionListActivity
 * field on create and on resume. On start the progress indicator is visible, the close-progress
 * view is gone and the empty-state text is invisible; no method here changes them again. The close
 * action empties the controller's openSessions before finishing, so the list is empty when the
 * screen is next opened.
 */
package com.welroren.secsignid.ui;

import app.ui.handlers.SessionItemClickListener;
import app.ui.handlers.SessionListAdapter;

import android.app.ListActivity;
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

import app.errors.KeyChainUtil;

public class SessionListActivity extends ListActivity implements IntSelectionListener {
    /**
     * Set in both onCreate and onResume and never cleared in this class.
     */
    public static SessionListActivity currentSessionListActivity = null;

    @Override
    public final void onSelect(final int buttonId) {
        EnumNames.logNumber(buttonId, "clicked Button ", " in SessionListActivity", "ActionBar");
        switch (buttonId) {
            // Button id 3 matches the id given to setupActionBar in onCreate; other ids are only
            // logged.
            case 3:
                SessionListController.instance.openSessions.clear();

                finish();
                break;
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentSessionListActivity = this;
        setContentView(LayoutIds.activity_sessions);

        KeyChainUtil.setupActionBar(this, this, 3, StringResources.title_activity_remote_logout, 0);

        findViewById(ViewIds.remote_logout_progress).setVisibility(View.VISIBLE);
        findViewById(ViewIds.remote_logout_progress_close).setVisibility(View.GONE);
        // INVISIBLE, unlike GONE, keeps the text's space in the layout while it is hidden.
        findViewById(ViewIds.no_sessions_text).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(ViewIds.no_sessions_text)).setTypeface(AppUtils.getRegularTypeface(AppUtils.getAppContext()));
        ((TextView) findViewById(ViewIds.remote_logout_close_session_text)).setTypeface(AppUtils
                .getRegularTypeface(AppUtils.getAppContext()));
        ((TextView) findViewById(ViewIds.remote_logout_progress_text)).setTypeface(AppUtils.getRegularTypeface(AppUtils.getAppContext()));

        setListAdapter(new SessionListAdapter(this));
        // The listener receives the number 1 and this activity as its context.
        getListView().setOnItemClickListener(new SessionItemClickListener(
                1, this));
    }

    @Override
    public final void onResume() {
        super.onResume();
        currentSessionListActivity = this;
    }
}
