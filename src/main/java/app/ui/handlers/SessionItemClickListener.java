/*
 * Item click listener with two modes chosen by kind. Kind 0 treats owner as an AccountCellAdapter
 * and toggles the clicked position in its payload set. Any other kind treats owner as a
 * SessionListActivity and asks the server to end the clicked session.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.AdapterView;

import com.welroren.secsignid.ui.SessionListActivity;

import java.util.HashSet;

import app.account.MobileAuthAccount;
import app.identity.SessionListController;
import app.net.SignIdApi;
import app.protocol.TaggedValueMsg;
import app.resources.ViewIds;
import app.model.ServerItem;

//Handles list item clicks: toggles a selection or ends a remote user session.
public final class SessionItemClickListener implements AdapterView.OnItemClickListener
{
	public final Object owner;

	public final int kind;

	final void toggleSelection (AdapterView adapterView, View view, int position, long id)
	{
		AccountCellAdapter adapter = ((AccountCellAdapter) (this.owner));
		// The int position is boxed to Integer, so contains and remove work on the set's elements;
		// clicking the same row twice leaves it unselected.
		if (((HashSet) adapter.payload).contains (position))
		{
			((HashSet) adapter.payload).remove (position);
		} else
		{
			((HashSet) adapter.payload).add (position);
		}
		adapter.notifyDataSetChanged ();
		return;
	}

	final void endSession (AdapterView adapterView, View view, int i, long l)
	{
		((SessionListActivity) (this.owner)).findViewById (ViewIds.remote_logout_progress_close).setVisibility (View.VISIBLE);
		SessionListController controller = SessionListController.instance;
		controller.api = controller.createTaskFromIdentity (controller.identity);
		controller.api.privateKey = controller.privateKey;
		SignIdApi api = controller.api;
		MobileAuthAccount account = controller.identity;
		// position indexes sessionEntries directly, so the list must show entries in that order.
		String sessionId = ((ServerItem) (controller.sessionEntries.get (i))).sessionId;
		api.currentTask = 20;
		api.phase = 2;
		TaggedValueMsg msg = new TaggedValueMsg (38, account.userId, account.keyId, account.deviceIndex, 2);
		msg.value = sessionId;
		api.sendMessage (msg);
		// The flag is raised only once the message has been handed to sendMessage.
		controller.closePending = true;
	}

	@Override
	public final void onItemClick (AdapterView adapterView, View view, int position, long id)
	{
		int i = this.kind;
		if (i == 0)
		{
			this.toggleSelection (adapterView, view, position, id);
			return;
		}
		this.endSession (adapterView, view, position, id);
		return;
	}

	public SessionItemClickListener (int i, Object activity)
	{
		this.kind = i;
		this.owner = activity;
	}
}
