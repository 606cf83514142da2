package app.ui.handlers;

import android.widget.Toast;

import com.welroren.secsignid.ui.DisabledIdsActivity;
import com.welroren.secsignid.ui.MainActivity;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

import app.log.AppUtils;
import app.account.MobileAuthAccount;
import app.resources.StringResources;
import app.store.ServerAccountStore;

//Handles removal of the selected disabled identities.
public final class DeleteIdsRunnable implements Runnable
{
	public final DisabledIdsActivity activity;

	public final int kind;

	/**
	 * payload holds positions in servAcc.dependencies. All accounts are collected first, because
	 * removing by index while looping would shift later positions.
	 */
	final void deleteSelectedIds ()
	{
		ServerAccountStore servAcc = ServerAccountStore.getInstance ();
		LinkedList<MobileAuthAccount> deleteList = new LinkedList<> ();
		DisabledIdsActivity disIds = this.activity;
		//Iterate through each selected list entry and collect the matching MobileAuthAccount objects
		for (Iterator it = ((HashSet<Integer>) disIds.adapter.payload).iterator (); it.hasNext (); )
		{
			int i = (Integer) it.next ();
			// Every selected position must be a valid index into dependencies, or get throws.
			MobileAuthAccount mobileAuthAcc = (MobileAuthAccount) ((LinkedList) servAcc.dependencies).get (i);
			deleteList.add (mobileAuthAcc);
		}
		//Remove them also from ServerAccountStore.
		for (MobileAuthAccount account : deleteList)
		{
			((LinkedList) servAcc.dependencies).remove (account);
			// The private key is deleted only after the account has left the list.
			account.deletePrivateKey ();
		}
		//Refresh the lists and show a toast.
		disIds.adapter.notifyDataSetChanged ();
		// The store is saved before the main account list is refreshed.
		servAcc.saveAll ();
		AccountListAdapter.current.notifyDataSetChanged ();
		// An empty selection still saves and finishes, but shows the no-deletion toast.
		if (deleteList.size () > 0)
		{
			Toast.makeText (MainActivity.activeInstance, StringResources.disabled_ids_delete, Toast.LENGTH_SHORT).show ();
		} else
		{
			Toast.makeText (MainActivity.activeInstance, StringResources.no_disabled_ids_deleted, Toast.LENGTH_SHORT).show ();
		}
		disIds.finish ();
	}

	final void confirmServerDeletion ()
	{
		var obj = this.activity;
		// OK runs TaskRunnable kind 2 with this runnable. Cancel has no action.
		AppUtils.showAlertDialog (obj.getString (StringResources.disabled_ids_deleteids_onserver_alert_title),
				obj.getString (StringResources.disabled_ids_deleteids_onserver_alert_msg2),
				obj.getString (StringResources.button_ok),
				obj.getString (StringResources.menu_cancel), new TaskRunnable (2, this), null
		);
	}

	@Override
	public final void run ()
	{
		// Kind 0 deletes at once; any other kind asks for confirmation first.
		int i = this.kind;
		if (i == 0)
		{
			this.deleteSelectedIds ();
			return;
		}
		this.confirmServerDeletion ();
	}

	public DeleteIdsRunnable (DisabledIdsActivity act, int kind)
	{
		this.kind = kind;
		this.activity = act;
	}
}
