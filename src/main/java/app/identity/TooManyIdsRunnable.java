package app.identity;

import app.log.AppUtils;
import app.resources.StringResources;
import app.store.ServerAccountStore;

import java.util.LinkedList;

/**
 * Runs one of two UI actions of the create wizard. Action 0 (too-many-identities dialog) opens a
 * support email listing every stored user ID; any other value runs the short name check, which
 * RegisterNewIdentityAssistant posts for a preset user.
 */
public final class TooManyIdsRunnable implements Runnable {

	public final int action;
	public final RegisterNewIdentityAssistant owner;
	
	public TooManyIdsRunnable(RegisterNewIdentityAssistant owner, int action) {
		this.action = action;
		this.owner = owner;
	}

	@Override
	public final void run() {
	    RegisterNewIdentityAssistant owner = this.owner;
	    switch(action) {
		    case 0: {
		    	int max = ((LinkedList) ServerAccountStore.getInstance().accounts).size();
		    	String accountIds = "";
	    		// Joins user IDs with ", ", so three accounts give "a, b, c". The getAccountAt(0)
	    		// call below requires at least one stored account.
	    		for(int i = 0; i < max; ++i)
	    		{
	    			if(i > 0)
	    				accountIds += ", ";
	    			accountIds += ServerAccountStore.getInstance().getAccountAt(i).userId;
	    		}
				AppUtils.sendEmail(owner.wizardActivity, owner.wizardActivity.getString(StringResources.support_log_email), 
						owner.wizardActivity.getString(StringResources.create_wizard_error_too_many_ids_subject),
						owner.wizardActivity.getString(StringResources.create_wizard_error_too_many_ids_text, ServerAccountStore.getInstance().getAccountAt(0).userId, accountIds), false);
		    	break;
		    }
	        default: {
		    	owner.activity.checkUserShortName();
		    	break;
	        }
        }
	}
}
