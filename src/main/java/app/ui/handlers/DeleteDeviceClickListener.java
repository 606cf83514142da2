/*
 * Click handler for one device row. It shows the progress overlay and refuses to delete the device
 * the current identity is using. Otherwise it sends a delete request for the row's index through a
 * freshly built api task of the activity's DevicesOfIdController.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.TextView;

import com.welroren.secsignid.ui.DevicesOfIdActivity;
import com.welroren.secsignid.ui.MainActivity;

import java.math.BigInteger;

import app.log.AppUtils;
import app.account.MobileAuthAccount;
import app.identity.DevicesOfIdController;
import app.net.SignIdApi;
import app.protocol.TaggedValueMsg;
import app.resources.StringResources;
import app.resources.ViewIds;

//Handles removal of single device on list
public final class DeleteDeviceClickListener implements View.OnClickListener
{
	public final DevicesOfIdActivity activity;

	/**
	 * Index of the device for this row; it becomes the message value.
	 */
	public final int deviceIndex;

	@Override
	public final void onClick (View view)
	{
		this.activity.findViewById (ViewIds.devices_progress).setVisibility (View.VISIBLE);
		TextView tv = ((TextView) (this.activity.findViewById (ViewIds.devices_progress_text)));
		tv.setText (MainActivity.activeInstance.getString (StringResources.devices_progress_delete));
		DevicesOfIdController controller = this.activity.deviceManager;
		int i = this.deviceIndex;
		AppUtils.logInfo ("DevicesOfIdController", "Trying to delete device with index " + i);
		var bi = BigInteger.valueOf (i);
		// BigInteger.equals compares values, so row index 3 matches only when the identity's own
		// deviceIndex is 3; on a match an error is shown, the overlay is hidden again and nothing
		// is sent.
		if (bi.equals (controller.identity.deviceIndex))
		{
			AppUtils.showErrorDialog (MainActivity.activeInstance.getString (StringResources.device_deleted_active_title),
					MainActivity.activeInstance.getString (StringResources.device_deleted_active_text));
			DevicesOfIdActivity.instance.focusHandled = true;
			DevicesOfIdActivity.instance.findViewById (ViewIds.devices_progress).setVisibility (View.GONE);

			return;
		}
		// A new task replaces controller.api on each click, and the private key must be copied
		// onto it before sendMessage.
		controller.api = controller.createTaskFromIdentity (controller.identity);
		controller.api.privateKey = controller.privateKey;
		SignIdApi api = controller.api;
		MobileAuthAccount account = controller.identity;
		api.currentTask = 17;
		api.phase = 2;
		TaggedValueMsg msg = new TaggedValueMsg (50, account.userId, account.keyId, account.deviceIndex, 0);
		msg.value = bi;
		api.sendMessage (msg);
	}

	public DeleteDeviceClickListener (DevicesOfIdActivity activity, int deviceIndex)
	{
		super ();
		this.activity = activity;
		this.deviceIndex = deviceIndex;
	}
}
