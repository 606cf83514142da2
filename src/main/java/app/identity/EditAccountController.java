package app.identity;

import android.app.Activity;

import app.log.AppUtils;
import app.resources.StringResources;
import app.store.ServerAccountStore;
import com.welroren.secsignid.ui.EditAccountActivity;
import com.welroren.secsignid.ui.MainActivity;
import com.welroren.secsignid.ui.PasswordInputActivity;

/**
 * Access controller for editing an account.
 * 
 */
public final class EditAccountController extends IdentityAccessController
{
	/** Singleton active instance */
	public static EditAccountController instance;
	
	/** Pending server */
	public String pendingServer;
	
	/** Pending identity name */
	public String pendingName;
	
	/** Passed on when the password input is launched again */
	public boolean confirmed;
	
	/**
	 * On result 1 the password screen is closed and relaunched with action 3, carrying confirmed
	 * over. Every other result takes the inherited handling.
	 */
	@Override
	public void onPasswordInputResult(int resultCode, int action)
	{
		switch(resultCode)
		{
			case 1:
				AppUtils.logError("EditAccountController", "privateKeyVerfiedWithResult ResultOK");
				PasswordInputActivity.instance.finish();
				launchPasswordInput(3, confirmed, identity.userId, 0, false, null);
				break;
			default:
				AppUtils.logError("EditAccountController", "privateKeyVerfiedWithResult " + androidx.fragment.app.EnumNames.resultCodeName(resultCode));
				
				// Call super
				super.onPasswordInputResult(resultCode, action);
				break;
		}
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
		// For 14 the custom dialog replaces the default alert by passing showAlert false to super,
		// so only one dialog appears.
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
		
		// update save server
		if(identity.isDisabledState())
		{
			ServerAccountStore.getInstance().saveAll();
		}
		
		// This call is no longer valid. Leave view
		final Activity activity = EditAccountActivity.current;
		// Closed for every result code, not only 14. The account is saved only while the identity
		// is disabled.
		if(activity != null)
		{
			activity.finish();
		}
	}
}
