package app.identity;

import app.errors.KeyChainUtil;
import app.log.AppUtils;
import app.resources.StringResources;
import app.store.ServerAccountStore;
import com.welroren.secsignid.ui.AccountListActivity;
import com.welroren.secsignid.ui.PasswordInputActivity;

import java.util.LinkedList;

/**
 * Account action controller (resend mail, delete on server)
 * 
 */
public final class AccountActionController extends IdentityAccessController
{
	/** Instance pointer for API callbacks */
	public static AccountActionController instance;
	
	/** Action identifier: 0 = delete on server, 1 = resend e-mail */
	public final int action;
	
	/**
	 * Constructor of AccountActionController Class
	 * 
	 * @param actionId Action code
	 */
	public AccountActionController(final int actionId)
	{
		// Action 0 is handled only in onRetry and action 1 only in onProgress. Any other value
		// makes both callbacks do nothing.
		action = actionId;
	}
	
	/**
	 * Handle the result of the resend e-mail request.
	 * 
	 * @param resultCode BelvoLixID API result code
	 */
	@Override
	public void onProgress(final int resultCode)
	{
		switch(action)
		{
			case 1:
				// The password input activity must still be open when the result arrives. It is
				// closed before either dialog is shown.
				PasswordInputActivity.instance.finish();
				if(resultCode == 1)
					AppUtils.showErrorDialog(AccountListActivity.instance.getString(StringResources.resendemail_result_title), AccountListActivity.instance.getString(StringResources.resendemail_result_msg));
				else
					AppUtils.showErrorDialog(KeyChainUtil.getErrorDescription(resultCode), KeyChainUtil.getErrorMessage(resultCode));
				break;
			default:
				break;
		}
	}
	
	/**
	 * Handle the result of deleting the identity on the server.
	 * 
	 * @param resultCode BelvoLixID API result code
	 */
	@Override
	public void onRetry(final int resultCode)
	{
		switch(action)
		{
			case 0:
				PasswordInputActivity.instance.finish();
				if(resultCode == 1)
				{
					// Remove account locally
					ServerAccountStore store = ServerAccountStore.getInstance();
					((LinkedList) store.dependencies).remove(identity);
					identity.deletePrivateKey();
					store.saveAll();
					
					AppUtils.showErrorDialog(AccountListActivity.instance.getString(StringResources.disabled_ids_deleteids_onserver_success_alert_title), AccountListActivity.instance.getString(StringResources.disabled_ids_deleteids_onserver_success_alert_msg));
				}
				else
					AppUtils.showErrorDialog(KeyChainUtil.getErrorDescription(resultCode), KeyChainUtil.getErrorMessage(resultCode));
				break;
			default:
				break;
		}
	}
}
