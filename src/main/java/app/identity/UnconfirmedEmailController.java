/*
 * Looks for one account whose e-mail address is unconfirmed or unset, asking each server for which
 * an auth token is stored, and records the first match for the account list notice.
 * checkUnconfirmedEmails stops early while unconfirmedEmailNextUpdate lies in the future.
 * Otherwise it sends one session check request per token whose account is found among the enabled
 * accounts, with this controller set on each request. onAttributes then handles each server's
 * answer and handleError its failure. foundId is shared across these replies: once one reply
 * yields a match, later successful replies are skipped.
 */
package app.identity;

import app.account.MobileAuthAccount;
import app.accounts.InternalStorage;
import app.log.AppUtils;
import app.net.SignIdApi;
import app.protocol.CheckSessionMsg;
import app.store.ServerAccountStore;
import auth.AuthTokenEntry;
import com.welroren.secsignid.ui.AccountListActivity;

import java.util.Date;

/**
 * 
 * Get Account Info for all Ids to check for unconfirmed email addresses
 * 
 */
public final class UnconfirmedEmailController extends IdentityServerClientController
{
	/** Account list view that shows the notice */
	public final AccountListActivity activity;

	/** True if an Id was found */
	public boolean foundId;

	/**
	 * Constructor of UnconfirmedEmailController
	 * 
	 * @param activity account list view that shows the notice
	 */
	public UnconfirmedEmailController(AccountListActivity activity)
	{
		this.activity = activity;
		foundId = false;
	}

	/**
	 * Check for Unconfirmed email addresses
	 */
	public void checkUnconfirmedEmails()
	{
		// Reset on every run so that a match from an earlier run does not make this run skip its
		// replies.
		foundId = false;

		// Check if we need to update
		if(InternalStorage.getInstance().unconfirmedEmailNextUpdate != null && InternalStorage.getInstance().unconfirmedEmailNextUpdate.after(new Date()))
		{
			AppUtils.logError("CheckForUnconfirmedEmailAddressesController", "Next update for unconfirmed emails is at " + InternalStorage.getInstance().unconfirmedEmailNextUpdate + " -> won't update now");
			// Already up to date
			return;
		}

		// With no tokens there is nothing to ask, so the check is pushed one day out instead of
		// being repeated on every call.
		if(InternalStorage.getInstance().getAuthTokenKeys().size() == 0)
		{
			AppUtils.logError("CheckForUnconfirmedEmailAddressesController", "No authTokens for servers to check unconfirmed emails on");
			// Won't check for the next 24 hours
			Date nextUpdate = new Date();
			// 24 * 60 * 60 * 1000 = 86,400,000 ms, one day; saveMisc persists the time.
			nextUpdate.setTime(nextUpdate.getTime() + 24 * 60 * 60 * 1000L);
			InternalStorage.getInstance().unconfirmedEmailNextUpdate = nextUpdate;
			InternalStorage.getInstance().saveMisc();
			return;
		}

		AppUtils.logError("CheckForUnconfirmedEmailAddressesController", "Checking for Unconfirmed Email Addresses...");

		for(String serverAndBelvoLixId : InternalStorage.getInstance().getAuthTokenKeys())
		{
			AuthTokenEntry authToken = InternalStorage.getInstance().getAuthToken(serverAndBelvoLixId);

			String belvoLixId = (String) authToken.userId;
			String serverAndPort = (String) authToken.accountId;

			AppUtils.logError("CheckForUnconfirmedEmailAddressesController", "Checking for " + belvoLixId + " on " + serverAndPort);

			// Expects accountId as "host:port", e.g. "host:8443" gives server "host" and port
			// 8443. Without a colon, index 1 throws ArrayIndexOutOfBoundsException, and a
			// non-numeric port throws NumberFormatException.
			String server = serverAndPort.split(":")[0];
			int port = Integer.valueOf(serverAndPort.split(":")[1]);

			// Find server and port combination
			String storageServer = (port == AppUtils.getPort()) ? server : server + ":" + port;

			// Accounts are looked up under the bare host when the port equals AppUtils.getPort(),
			// and under "host:port" otherwise. Tokens with no matching enabled account send no
			// request.
			MobileAuthAccount account = ServerAccountStore.getInstance().findAccount(belvoLixId, storageServer, true);

			if(account == null)
			{
				AppUtils.logError("CheckForUnconfirmedEmailAddressesController", "Can't find belvolix id " + belvoLixId + " on server " + storageServer + " in enabled ids");
				// Continue
				continue;
			}

			// Each server gets its own SignIdApi, so several requests can be pending at once, each
			// with its own host and port.
			SignIdApi api = new SignIdApi(port, server);

			api.callbacks = this;

			api.controller = this;

			api.fallbackAllowed = false;

			AppUtils.logInfo("BelvoLixIDApi", String.format("Checking for unconfimred Email addresses for '%s' on '%s:%d'...", account.userId, server, port));

			// Init api
			api.currentTask = 28;
			api.phase = 2;
			CheckSessionMsg msg = new CheckSessionMsg(63, 1, 1);
			msg.userID = account.userId;
			msg.deviceIndex = account.deviceIndex.longValue();
			// Authenticates with the stored auth token rather than with the account's private key.
			msg.authToken = (byte[]) authToken.authToken;
			api.sendMessage(msg);
		}
	}

	/**
	 * on Resp Attributes
	 *
	 * @param belvoLixIdApi BelvoLixIdApi
	 * @param result int
	 * @param userIds String[]
	 * @param userEmailAddresses String[]
	 */
	@Override
	public void onAttributes(SignIdApi belvoLixIdApi, int result, final String[] userIds, final String[] userEmailAddresses)
	{
		final String serverAndPort = belvoLixIdApi.host + ":" + belvoLixIdApi.port;
		// Rebuilds the storage key with the same port rule as checkUnconfirmedEmails so that
		// findAccount matches. serverAndPort always carries the port and is what the ignore list
		// and unconfirmedServer use.
		final String storageServer = (belvoLixIdApi.port == AppUtils.getPort()) ? belvoLixIdApi.host : belvoLixIdApi.host + ":" + belvoLixIdApi.port;

		if(result == 1)
		{
			// Continue with unconfirmed emails
			if(foundId)
			{
				// Already found one. No need to check now
				AppUtils.logError("CheckForUnconfirmedEmailAddressesController", "Already found one ID on another server. Will skip this server result (" + serverAndPort + ").");
				// Just continue
				return;
			}

			AppUtils.logError("CheckForUnconfirmedEmailAddressesController", "Received Unconfirmed Emails from Server " + serverAndPort + ":");

			int i;
			String foundUserId = null;
			String foundEmail = null;
			// First pass takes the first id that has a non-null address, a known enabled account
			// and is not ignored. userIds and userEmailAddresses are read as parallel arrays.
			for(i = 0; i < userIds.length; i++)
			{
				final MobileAuthAccount account = ServerAccountStore.getInstance().findAccount(userIds[i], storageServer, true);
				if(userEmailAddresses[i] == null || account == null || InternalStorage.getInstance().isIgnoredUser(userIds[i], serverAndPort))
				{
					AppUtils.logError("CheckForUnconfirmedEmailAddressesController", "Skipping " + userIds[i] + " - " + userEmailAddresses[i]);
				}
				else
				{
					AppUtils.logError("CheckForUnconfirmedEmailAddressesController", "Found BelvoLix ID with unconfirmed Email: " + userIds[i] + " - " + userEmailAddresses[i]);
					foundUserId = userIds[i];
					foundEmail = userEmailAddresses[i];
					break;
				}
			}
			// Second pass drops the address test. It runs only when no eligible id had an address,
			// so foundEmail is null for any id it picks.
			if(foundUserId == null)
			{
				// Look for one without email
				for(i = 0; i < userIds.length; i++)
				{
					final MobileAuthAccount account = ServerAccountStore.getInstance().findAccount(userIds[i], storageServer, true);
					if(account == null || InternalStorage.getInstance().isIgnoredUser(userIds[i], serverAndPort))
					{
						AppUtils.logError("CheckForUnconfirmedEmailAddressesController", "Skipping " + userIds[i] + " - " + userEmailAddresses[i]);
					}
					else
					{
						AppUtils.logError("CheckForUnconfirmedEmailAddressesController", "Found BelvoLix ID with no Email set: " + userIds[i] + " - " + userEmailAddresses[i]);
						foundUserId = userIds[i];
						foundEmail = userEmailAddresses[i];
						break;
					}
				}
			}

			// Clearing on no match removes a notice stored by an earlier run. A later reply from
			// another server can still set it while foundId stays false.
			if(foundUserId == null)
			{
				// No unconfirmed ID found
				InternalStorage.getInstance().unconfirmedBelvoLixId = null;
				InternalStorage.getInstance().unconfirmedEmail = null;
				InternalStorage.getInstance().unconfirmedServer = null;
				InternalStorage.getInstance().saveMisc();
			}
			else
			{
				// Unconfirmed ID found
				InternalStorage.getInstance().unconfirmedBelvoLixId = foundUserId;
				InternalStorage.getInstance().unconfirmedEmail = foundEmail;
				InternalStorage.getInstance().unconfirmedServer = serverAndPort;
				InternalStorage.getInstance().saveMisc();
			}

			if(foundUserId != null)
			{
				// Found one. Don't check with other servers
				foundId = true;
			}
			else
			{
				// Nothing found. Try the next server
				AppUtils.logError("CheckForUnconfirmedEmailAddressesController", "found no unconfirmed email to show to the user");
			}

			AppUtils.logError("AccountListActivity", "Show Notice for " + foundUserId + " and email " + foundEmail);
			// Runs after every successful reply that is not skipped, whether or not a match was
			// found.
			activity.updateEmailNotice();

			// Try again in a week
			Date nextUpdate = new Date();
			// 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, one week. Each successful reply rewrites
			// this, so the last reply processed decides the time.
			nextUpdate.setTime(nextUpdate.getTime() + 7 * 24 * 60 * 60 * 1000L);
			InternalStorage.getInstance().unconfirmedEmailNextUpdate = nextUpdate;
			InternalStorage.getInstance().saveMisc();
		}
		else
		{
			// AuthToken is not valid anymore. Remove it
			AppUtils.logError("CheckForUnconfirmedEmailAddressesController", "Removing AuthToken for Server " + serverAndPort);

			// A non-success result sets the next check one day out. This can shorten a one-week
			// time already written by another server's reply.
			InternalStorage.getInstance().setAuthToken(null, belvoLixIdApi.host + ":" + belvoLixIdApi.port, null, null);

			// Try again in one day
			Date nextUpdate = new Date();
			nextUpdate.setTime(nextUpdate.getTime() + 24 * 60 * 60 * 1000L);
			InternalStorage.getInstance().unconfirmedEmailNextUpdate = nextUpdate;
			InternalStorage.getInstance().saveMisc();
		}
	}

	/**
	 * handle Error
	 *
	 * @param belvoLixIdApi BelvoLixIdApi
	 * @param errorCode int
	 */
	@Override
	public void handleError(SignIdApi belvoLixIdApi, int errorCode)
	{
		AppUtils.logError("CheckForUnconfirmedEmailAddressesController", "handleError:" + errorCode + " on " + belvoLixIdApi.host + ":" + belvoLixIdApi.port);

		// Request errors are handled like a rejected token: the token for this host:port is
		// cleared and the next check is set one day out.
		InternalStorage.getInstance().setAuthToken(null, belvoLixIdApi.host + ":" + belvoLixIdApi.port, null, null);

		// Try again in one day
		Date nextUpdate = new Date();
		nextUpdate.setTime(nextUpdate.getTime() + 24 * 60 * 60 * 1000L);
		InternalStorage.getInstance().unconfirmedEmailNextUpdate = nextUpdate;
		InternalStorage.getInstance().saveMisc();
	}
}
