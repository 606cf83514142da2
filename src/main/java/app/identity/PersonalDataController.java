package app.identity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Toast;

import app.account.MobileAuthAccount;
import app.model.EmailData;
import app.device.UpdateHashRequest;
import app.util.Hashes;
import app.errors.KeyChainUtil;
import app.log.AppUtils;
import app.net.SignIdApi;
import app.protocol.TaggedValueMsg;
import app.push.UpdateTokenRequest;
import app.requests.ApiRequest;
import app.resources.StringResources;
import app.resources.StyleIds;
import app.resources.ViewIds;
import app.server.HashBuilder;
import app.store.ServerAccountStore;
import com.welroren.secsignid.ui.EditAccountActivity;
import com.welroren.secsignid.ui.EditPersonalDataActivity;
import com.welroren.secsignid.ui.EmailConfirmNoticeViewActivity;
import com.welroren.secsignid.ui.MainActivity;
import com.welroren.secsignid.ui.PasswordInputActivity;
import com.welroren.secsignid.ui.RestorationSettingActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Access controller for personal data.
 * <pre>
 * mode 0: get and save the e-mail address of an identity
 * mode 1: update device hashes (queue of accounts)
 * mode 2: update device tokens (queue of servers)
 * </pre>
 */
public final class PersonalDataController extends IdentityAccessController
{
	/** Active instance */
	public static PersonalDataController instance;
	
	/** Controller mode */
	public final int mode;
	
	/** Progress dialog, accounts per request or device token, depending on the mode */
	public Object pending;
	
	/** E-mail data or remaining items, depending on the mode */
	public Object queue;
	
	/**
	 * Constructor PersonalDataController class
	 * 
	 * @param m MODE
	 */
	public PersonalDataController(final int m)
	{
		// The mode is fixed at construction and decides the types cast from pending and queue.
		// Mode 0 uses ProgressDialog and EmailData, mode 1 a HashMap of API to account and a list
		// of Object[], mode 2 a byte[] token and a list of ServerKey. A mismatch throws
		// ClassCastException.
		mode = m;
	}
	
	/**
	 * Send getEmail request to Server
	 */
	public void requestIdInfo()
	{
		api = createTaskFromIdentity(identity);
		
		api.privateKey = privateKey;
		
		final MobileAuthAccount account = identity;
		api.currentTask = 2;
		api.phase = 2;
		api.sendMessage(new ApiRequest(19, account.userId, account.keyId, account.deviceIndex));
	}

	/**
	 * overwrite handleResultCode fuction in super class
	 * to handle result code 14 separately in mode 0:
	 * a notice is shown instead of the default alert,
	 * the accounts are saved and the edit account view is closed.
	 * @param resultCode result from server
	 * @param showAlert flag if a popup should be show
	 */
	@Override
	public void handleResultCode(int resultCode, boolean showAlert)
	{
		// Only mode 0 gets the special handling of 14 and closes the edit view. Other modes defer
		// entirely to super.
		switch(mode)
		{
			default:
				super.handleResultCode(resultCode, showAlert);
				break;
			case 0:
				if (resultCode == 14)
				{
					// show popup device is no longer part of the id
					AppUtils.showErrorDialog(
							MainActivity.activeInstance.getString(StringResources._device_no_longer_belongs_to_id_title),
							MainActivity.activeInstance.getString(StringResources._device_no_longer_belongs_to_id_and_disabled)
					);
					super.handleResultCode(resultCode, false);
				}
				else
				{
					super.handleResultCode(resultCode, showAlert);
				}

				if(identity.isDisabledState())
				{
					ServerAccountStore.getInstance().saveAll();
				}

				// This call is no longer valid. Leave view
				final Activity activity = EditAccountActivity.current;
				if(activity != null)
				{
					activity.finish();
				}
				break;
		}
	}
	
	/**
	 * Send the e-mail address to the server
	 */
	public void saveEmail()
	{
		// Create API
		api = createTaskFromIdentity(identity);
		
		// Configure key
		api.privateKey = privateKey;
		
		// Get ID and EMail address
		final MobileAuthAccount account = identity;
		final EmailData data = new EmailData();
		// EditPersonalDataActivity.instance must be set when saveEmail runs, since the field is
		// read here. The trimmed text is sent even when empty.
		data.email = ((EditText)EditPersonalDataActivity.instance.findViewById(ViewIds.edit_personal_data_email_editview)).getText().toString().trim();
		
		// The progress dialog is created only while the activity is alive. Otherwise pending keeps
		// whatever it held.
		if(EditPersonalDataActivity.instance != null && !EditPersonalDataActivity.instance.isFinishing())
		{
			// Show progress dialog
			pending = new ProgressDialog(EditPersonalDataActivity.instance, StyleIds.Dialog);
			((ProgressDialog)pending).setMessage(EditPersonalDataActivity.instance.getString(StringResources.edit_personal_data_email_saving));
			((ProgressDialog)pending).setIndeterminate(true);
			((ProgressDialog)pending).show();
		}
		
		// Schedule request to the back end server
		api.currentTask = 3;
		api.phase = 2;
		TaggedValueMsg msg = new TaggedValueMsg(21, account.userId, account.keyId, account.deviceIndex, 1);
		msg.value = data;
		api.sendMessage(msg);
		
	}
	
	/**
	 * Result of saving the e-mail address
	 * @param resultCode resultCode
	 */
	@Override
	public void onTaskFinished(int resultCode)
	{
		switch (mode)
		{
			default:
				break;
			case 0:
			{
				// save current email
				final String email = EditPersonalDataActivity.instance != null ? ((EditText)EditPersonalDataActivity.instance.findViewById(ViewIds.edit_personal_data_email_editview)).getText().toString().trim() : "";
				
				// Hide dialog
				if(EditPersonalDataActivity.instance != null && !EditPersonalDataActivity.instance.isDestroyed())
				{
					if(pending != null)
						((ProgressDialog)pending).dismiss();
				}
				
				// The server state is reset before the result is checked, so it changes on failure
				// too.
				identity.getServer().state = 2;
				if(resultCode == 1)
				{
					// Show success message
					if(EditPersonalDataActivity.instance != null)
					{
						Toast.makeText(EditPersonalDataActivity.instance, StringResources.edit_personal_data_email_saved, Toast.LENGTH_SHORT).show();
						// enable view
						EditPersonalDataActivity.instance.busy = false;
					}
					
					// Mark the restoration settings for reloading
					if(RestorationSettingActivity.instance != null)
					{	
						RestorationSettingActivity.instance.restorationController.restoreStarted = true;
					}

					if(PasswordInputActivity.instance != null)
						PasswordInputActivity.instance.finish();
							
					// An empty address just closes the form. A non-empty one opens the
					// confirmation notice from the edit view, or from the main activity if no edit
					// view is open.
					if(email.equals(""))
					{
						// close activity
						if(EditPersonalDataActivity.instance != null)
							EditPersonalDataActivity.instance.finish();
					}
					else
					{
						Activity instance = EditAccountActivity.current;
						if(instance == null)
						{
							instance = MainActivity.activeInstance;
						}
						Intent intent = new Intent(instance, EmailConfirmNoticeViewActivity.class);
						final int action = EmailConfirmNoticeViewActivity.defaultAction;
						intent.putExtra("email", email);
						instance.startActivity(intent);
					}
				}
				else
				{
					// Reset dialog
					queue = null;
					
					// On failure the password screen and the form are both closed before the error
					// dialog is shown.
					if(PasswordInputActivity.instance != null)
					{
						// Hide password activity
						PasswordInputActivity.instance.finish();
					}
					
					// close activity
					if(EditPersonalDataActivity.instance != null)
						EditPersonalDataActivity.instance.finish();
							
					// Show error
					AppUtils.showErrorDialog(
							KeyChainUtil.getErrorDescription(resultCode),
							KeyChainUtil.getErrorMessage(resultCode)
							);
					
				}
			}
			break;
		}
	}

	/**
	 * Result of a device hash update
	 * @param belvoLixIdApi BelvoLixIdApi
	 * @param errorCode int
	 */
	@Override
	public void onTaskError(SignIdApi belvoLixIdApi, int errorCode)
	{
		switch (mode)
		{
			default:
				break;
			case 1:
				AppUtils.logInfo("UpdateDeviceHashController", "Last Request result=" + androidx.fragment.app.EnumNames.resultCodeName(errorCode));
			// Only code 1 updates the account. Removing the API from pending means each reply
			// saves its account at most once, and deviceId changes only after the server accepted
			// the new hash.
			if(errorCode == 1)
			{
				// Save account
				MobileAuthAccount account = ((HashMap<SignIdApi, MobileAuthAccount>)pending).remove(belvoLixIdApi);
				
				if(account != null)
				{
					String newDeviceId = ServerAccountStore.getInstance().getInstallationId();
					AppUtils.logInfo("UpdateDeviceHashController", "Saving Account " + account.userId + " (DeviceIndex " + account.deviceIndex + ") with new device id " + newDeviceId);
					account.deviceId = newDeviceId;
					ServerAccountStore.getInstance().saveAll();
				}
				else
				{
					AppUtils.logInfo("UpdateDeviceHashController", "Can't save account because it is null");
				}
			}
			// Hash updated. Do the next one
			if(((ArrayList<Object[]>)queue).size() > 0)
			{
				// Queue items are {account, new device id, new hash}; the id string is only
				// logged. Requests run one at a time, each started by the previous reply or error,
				// until the queue is empty.
				Object[] params = ((ArrayList<Object[]>)queue).remove(0);
				AppUtils.logInfo("UpdateDeviceHashController", "ID " + ((MobileAuthAccount)params[0]).userId + " with deviceIndex " + ((MobileAuthAccount)params[0]).deviceIndex + " on " + ((MobileAuthAccount)params[0]).hostAddress + ":" + ((MobileAuthAccount)params[0]).portNumber + " has an old deviceID of " + ((MobileAuthAccount)params[0]).deviceId + " which is different to the new deviceID of " + ((String)params[1]));
				updateDeviceHash((MobileAuthAccount)params[0], (byte[])params[2]);
			}
			break;
		}
	}

	/**
	 * Result of a device token update
	 * @param errorCode int
	 */
	@Override
	public void onStep(int errorCode)
	{
		switch (mode)
		{
			default:
				break;
			case 2:
				AppUtils.logInfo("UpdateDeviceTokenController", "Last Request result=" + androidx.fragment.app.EnumNames.resultCodeName(errorCode));
				// Tokens are sent one server at a time. The result is only logged, and the chain
				// continues either way.
				if(((ArrayList<ServerKey>)queue).size() > 0)
					updateDeviceToken(((ArrayList<ServerKey>)queue).remove(0));
				break;
		}
	}

	/**
	 * Failed request: continue with the next queued item
	 * @param belvoLixIdApi BelvoLixIdApi
	 * @param errorCode int
	 */
	@Override
	public void handleError(SignIdApi belvoLixIdApi, int errorCode)
	{
		switch (mode)
		{
			case 1:
				AppUtils.logInfo("UpdateDeviceHashController", "Last Request failed with error " + errorCode);
				// On failure the account keeps its old deviceId and stays in pending. The chain
				// still moves to the next queued item.
				if(((ArrayList<Object[]>)queue).size() > 0)
				{
					Object[] params = ((ArrayList<Object[]>)queue).remove(0);
					AppUtils.logInfo("UpdateDeviceHashController", "ID " + ((MobileAuthAccount)params[0]).userId + " on " + ((MobileAuthAccount)params[0]).hostAddress + ":" + ((MobileAuthAccount)params[0]).portNumber + " has an old deviceID of " + ((MobileAuthAccount)params[0]).deviceId + " which is different to the new deviceID of " + ((String)params[1]));
					updateDeviceHash((MobileAuthAccount)params[0], (byte[])params[2]);
				}
				break;
			case 2:
				AppUtils.logInfo("UpdateDeviceTokenController", "Last Request failed");
				if(((ArrayList<ServerKey>)queue).size() > 0)
					updateDeviceToken(((ArrayList<ServerKey>)queue).remove(0));
				break;
			default:
				// Mode 0 errors take the inherited handling.
				super.handleError(belvoLixIdApi, errorCode);
				break;
		}
	}

	/**
	 * Send the device token to a server
	 */
	public void updateDeviceToken(final ServerKey key)
	{
		// Hash the device ID
		HashBuilder digest = new HashBuilder();
		digest.update(key.name.getBytes());
		byte[] hash = digest.build();
		String server = key.address;
		int port;
		// An address without a colon uses port 443. "host:8443" becomes host "host" and port 8443.
		if(server.contains(":"))
		{
			int pos = server.indexOf(':');
			port = Integer.valueOf(server.split(":")[1]);
			server = server.subSequence(0, pos).toString();
		}
		else
		{
			port = 443;
		}
		AppUtils.logInfo("UpdateDeviceTokenController", "Updating token on " + server + ":" + port + " for Device ID " + key.name + " and Device Hash " + Hashes.toHex(hash));
		
		// Create API
		api = replaceTask(port, server);
		
		// Mode 2 sends the same token, held in pending, to every server.
		byte[] token = (byte[])pending;
		
		// Schedule request to the back end server
		api.currentTask = 9;
		api.phase = 2;
		UpdateTokenRequest msg = new UpdateTokenRequest(27, 1, 1);
		msg.token = token;
		msg.hash = hash;
		api.sendMessage(msg);
	}
	
	/**
	 * Update the device hash of an account on its server
	 */
	public void updateDeviceHash(final MobileAuthAccount account, byte[] hash)
	{
		// Account data and hash of the old device ID
		String server = account.hostAddress;
		int port = account.portNumber;
		String secsignid = account.userId;
		long deviceindex = account.deviceIndex.longValue();
		HashBuilder digest = new HashBuilder();
		digest.update(account.deviceId.getBytes());
		byte[] oldhash = digest.build();
		// The old hash comes from the account's current deviceId, which must be non-null. The API
		// is mapped to the account in pending before sending, so the reply can find which account
		// to save.
		AppUtils.logInfo("UpdateDeviceHashController", "Updating device hash on " + server + ":" + port + " for secsignid " + secsignid + " and deviceindex " + deviceindex + " for old Device Hash " + Hashes.toHex(oldhash) + " and new Device Hash " + Hashes.toHex(hash));
		
		// Create API
		api = replaceTask(port, server);
		
		((HashMap)pending).put(api, account);
		
		// Schedule request to the back end server
		api.currentTask = 31;
		api.phase = 2;
		UpdateHashRequest msg = new UpdateHashRequest(68, 1);
		msg.oldHash = oldhash;
		msg.newHash = hash;
		msg.userId = secsignid;
		msg.deviceIndex = deviceindex;
		api.sendMessage(msg);
		
	}

	/**
	 * on Resp GetEmail
	 *
	 * @param resultCode int
	 * @param emailData EmailData
	 */
	@Override
	public void onServerData(int resultCode, EmailData emailData) // requestIdInfoResult
	{
		switch (mode)
		{
			default:
				break;
			case 0:

				// The server state is reset for any result. Only code 1 stores the data in queue
				// and opens the form, from the edit view or the main activity.
				identity.getServer().state = 2;
				if(resultCode == 1)
				{
					queue = emailData;
					
					// Hide password activity
					if(PasswordInputActivity.instance != null)
						PasswordInputActivity.instance.finish();

					// launch setting activity with current data from server
					Activity topActivity = EditAccountActivity.current;
					if(topActivity == null)
					{
						topActivity = MainActivity.activeInstance;
					}
					Intent intent = new Intent(topActivity, EditPersonalDataActivity.class);
					topActivity.startActivity(intent);
				}
				break;
		}
	}
}
