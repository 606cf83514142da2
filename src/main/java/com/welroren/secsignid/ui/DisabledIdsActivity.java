/*
 * Lists the disabled IDs and lets the user restore them, delete them locally, or delete one of
 * them on the server. The adapter's payload is a set of selected row indices into
 * ServerAccountStore.dependencies. onCreate creates that set and hands the same adapter to the row
 * click listener. Restore moves the selected accounts from dependencies into accounts, marks them
 * enabled, saves the store, refreshes both lists and closes the screen. Both delete actions first
 * ask for confirmation and then pass the work to DeleteIdsRunnable, with mode 1 for the server
 * delete and mode 0 for the local one.
 */
package com.welroren.secsignid.ui;

import app.account.MobileAuthAccount;
import app.errors.KeyChainUtil;
import app.log.AppUtils;
import app.resources.LayoutIds;
import app.resources.StringResources;
import app.resources.ViewIds;
import app.store.ServerAccountStore;
import app.ui.IntSelectionListener;
import app.ui.handlers.AccountCellAdapter;
import app.ui.handlers.AccountListAdapter;
import app.ui.handlers.DeleteIdsRunnable;
import app.ui.handlers.SessionItemClickListener;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.EnumNames;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class DisabledIdsActivity extends Activity implements
         IntSelectionListener{

	/**
	 * Assigned in onCreate. Every button handler casts its payload to HashSet<Integer>, so none of
	 * them may run before onCreate.
	 */
	public AccountCellAdapter adapter;

	public void clickedOnDeleteBelvoLixIdOnServer(View v)	{
		//only limited to 1 Deletion of ID
		if (((HashSet<Integer>)this.adapter.payload).size() != 1) {
			// Covers both an empty selection and a selection of two or more rows; in either case
			// only the error dialog appears and nothing is deleted.
			AppUtils.showErrorDialog(
					getString(StringResources.disabled_ids_deleteids_onserver_alert_title),
					getString(StringResources.disabled_ids_deleteids_onserver_select_alert_msg));
		} else {
			// This is the same runnable that clickedOnDelete uses, but with 1 instead of 0. It is
			// given to the dialog alongside the OK label, while cancel gets null.
			Runnable runnable = new DeleteIdsRunnable(this, 1);
			AppUtils.showAlertDialog(
					getString(StringResources.disabled_ids_deleteids_alert_title),
					getString(StringResources.disabled_ids_deleteids_onserver_alert_msg),
					getString(StringResources.button_ok),
					getString(StringResources.menu_cancel),
					runnable,
					null);
		}
	}
	
	public void clickedOnDelete(View v)	{
		// Unlike the server delete, this path does not check how many rows are selected before it
		// asks for confirmation.
		Runnable runnable = new DeleteIdsRunnable(this, 0);
		AppUtils.showAlertDialog(
				getString(StringResources.disabled_ids_deleteids_alert_title),
				getString(StringResources.disabled_ids_deleteids_alert_msg),
				getString(StringResources.button_ok),
				getString(StringResources.menu_cancel),
				runnable,
				null);
	}

	public void clickedOnRestore(View v)	{
		// Collect the selected accounts first, then move them, so the disabled list is not changed while it is read by index
		ServerAccountStore serverAccountStore = ServerAccountStore.getInstance();
		// The selection is copied into its own list so that the second loop can change
		// dependencies without moving the rows that are still to be read.
		List<MobileAuthAccount> selectedAccounts = new LinkedList<MobileAuthAccount>();
		
		// The payload holds row indices into dependencies, and they are only valid until the
		// list changes.
		for (int i : (HashSet<Integer>)this.adapter.payload) {
			selectedAccounts.add(((LinkedList<MobileAuthAccount>) serverAccountStore.dependencies).get(i));
		}
		// For example, with the payload {2, 0}, both accounts are fetched by index first. If row 0
		// were removed first, the account at row 2 would shift to row 1 and the wrong account
		// would be read.
		for (MobileAuthAccount acc : selectedAccounts) {
			((LinkedList<MobileAuthAccount>) serverAccountStore.accounts).add(acc);
			((LinkedList<MobileAuthAccount>) serverAccountStore.dependencies).remove(acc);
			// The account object moves between the two lists, so setting the flag here updates the
			// same instance that is now in accounts.
			acc.enabled = true;
		}
		
		this.adapter.notifyDataSetChanged();
		serverAccountStore.saveAll();
		// The main account list is a separate adapter reached through a static field, and it must
		// be refreshed because accounts has grown.
		AccountListAdapter.current.notifyDataSetChanged();
		// An empty selection still runs saveAll and finish; only the toast text differs.
		if (selectedAccounts.size() > 0)
			Toast.makeText(this, StringResources.disabled_ids_restore, Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(this, StringResources.no_disabled_ids_restored, Toast.LENGTH_SHORT).show();
		finish();
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_account_disabled);
		KeyChainUtil.setupActionBar(this, this, 3, StringResources.title_activity_disabled_ids, 0);	
		

		ListView list = (ListView) this.findViewById(ViewIds.disabled_ids_list);
		AccountCellAdapter adapt = new AccountCellAdapter();
		// Every screen starts with an empty selection, so a restore with no taps restores nothing.
		adapt.payload = new HashSet<Integer>();
		adapt.source = this;
		((ListView) this.findViewById(ViewIds.disabled_ids_list)).setOnItemClickListener(new SessionItemClickListener(0, adapt));
		this.adapter = adapt;
		list.setAdapter(adapt);
		
		((Button)this.findViewById(ViewIds.disabled_ids_button_delete)).setTypeface(AppUtils.getRegularTypeface(this));
		((Button)this.findViewById(ViewIds.disabled_ids_button_restore)).setTypeface(AppUtils.getRegularTypeface(this));
		((Button)this.findViewById(ViewIds.disabled_ids_button_delete_on_server)).setTypeface(AppUtils.getRegularTypeface(this));
		((Button)this.findViewById(ViewIds.disabled_ids_button_delete_on_server)).setVisibility(View.VISIBLE);
	}

	@Override
	public final void onSelect(int id) {
		EnumNames.logNumber(id, "clicked Button ", " in DisabledIdsActivity", "ActionBar");
		// Only id 3 is handled. It matches the 3 given to setupActionBar in onCreate, and any
		// other id is only logged.
		switch (id) {
		case 3:
			this.finish();
			break;
		}

	}

}
