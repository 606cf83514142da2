package app.identity;

import android.app.Activity;

import app.account.MobileAuthAccount;
import app.model.MobileDevice;
import app.errors.KeyChainUtil;
import app.log.AppUtils;
import app.net.SignIdApi;
import app.requests.ApiRequest;
import app.resources.StringResources;
import app.store.ServerAccountStore;
import com.welroren.secsignid.ui.DevicesOfIdActivity;
import com.welroren.secsignid.ui.EditAccountActivity;
import com.welroren.secsignid.ui.MainActivity;

import java.util.Arrays;

/**
 * Access controller to get information on all devices and tokens of an account.
 * 
 */
public final class DevicesOfIdController extends IdentityAccessController
{
	/** Active instance */
	public static DevicesOfIdController instance;
	
	/** Devices for ID */
	public MobileDevice[] devices;
	
	/**
	 * Send devicesOfIdRequest to Server
	 */
	public void requestDevices()
	{
		AppUtils.logInfo("DevicesOfIdController", "Getting devices of id");
		
		// A fresh API object is built for every request, and the private key has to be set on it
		// before sendMessage.
		api = createTaskFromIdentity(identity);
		
		api.privateKey = privateKey;
		
		final MobileAuthAccount account = identity;
		api.currentTask = 16;
		api.phase = 2;
		api.sendMessage(new ApiRequest(44, account.userId, account.keyId, account.deviceIndex));
	}

	/**
	 * getDevicesOfIdResult
	 * @param belvoLixIdApi BelvoLixIdApi
	 * @param resultCode int
	 * @param mobileDevices MobileDevice[]
	 */
	@Override
	public void onArrayResult(SignIdApi belvoLixIdApi, int resultCode, MobileDevice[] mobileDevices)
	{
		AppUtils.logError("DevicesOfIdController", "deleteMobileDeviceResult resultCode=" + androidx.fragment.app.EnumNames.resultCodeName(resultCode) + " mobileDevices.length=" + (mobileDevices == null ? "null" : mobileDevices.length));

		// The server state is reset before the result is checked, so it changes on failure too.
		serverState.state = 2;
		// On success the array is sorted in place, so it must be non-null and its elements
		// Comparable. On failure devices keeps its previous list.
		if(resultCode == 1)
		{
			if (androidx.fragment.app.EnumNames.taskValue(belvoLixIdApi.currentTask) == 18)
			{
				AppUtils.showErrorDialog(
						MainActivity.activeInstance.getString(StringResources.device_deleted_title),
						MainActivity.activeInstance.getString(StringResources.device_deleted_text)
						);
				DevicesOfIdActivity.instance.focusHandled = true;
			}

			// Sort devices
			Arrays.sort(mobileDevices);
			
			// set the local list to this list
			devices = mobileDevices;
			

		}
		else
		{
			AppUtils.showErrorDialog(
					KeyChainUtil.getErrorDescription(resultCode),
					KeyChainUtil.getErrorMessage(resultCode)
					);
		}
		// The view is redrawn after both success and failure, so after an error it shows the
		// previous list.
		if(DevicesOfIdActivity.instance != null)
			DevicesOfIdActivity.instance.showDevices();
	}
	
	/**
	 * on Resp GetDevices
	 *
	 * @param resultCode int
	 * @param mobileDevices MobileDevice[]
	 */
	@Override
	public void onItems(int resultCode, MobileDevice[] mobileDevices)
	{
		AppUtils.logError("DevicesOfIdController", "getDevicesOfIdResult resultCode=" + androidx.fragment.app.EnumNames.resultCodeName(resultCode) + " mobileDevices.length=" + (mobileDevices == null ? "null" : mobileDevices.length));

		serverState.state = 2;
		// Same handling as onArrayResult, except that failure marks the focus as handled.
		if(resultCode == 1)
		{
			// Sort devices
			Arrays.sort(mobileDevices);
			
			// set the local list to this list
			devices = mobileDevices;
			

		}
		else
		{
			AppUtils.showErrorDialog(
					KeyChainUtil.getErrorDescription(resultCode),
					KeyChainUtil.getErrorMessage(resultCode)
					);
			if(DevicesOfIdActivity.instance != null)
				DevicesOfIdActivity.instance.focusHandled = true;
		}
		if(DevicesOfIdActivity.instance != null)
			DevicesOfIdActivity.instance.showDevices();
	}
	
	/**
	 * overwrite handleResultCode fuction in super class 
	 * to handle result code 14 seperately:
	 * a notice is shown instead of the default alert,
	 * the accounts are saved and the edit account view is closed.
	 * @param resultCode result from server
	 * @param showAlert flag if a popup should be show
	 */
	@Override
	public void handleResultCode(int resultCode, boolean showAlert)
	{
		AppUtils.logError("DevicesOfIdController", "handleResultCode resultCode=" + androidx.fragment.app.EnumNames.resultCodeName(resultCode) + " showAlert=" + showAlert);
		
		// For 14 the custom dialog is shown and the super call gets showAlert false, so the user
		// sees one dialog, not two.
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

		// Accounts are saved only if the identity is still valid after the super handling. The
		// edit view is closed for every result code.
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
	}
}
