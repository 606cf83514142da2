/*
 * Does two jobs for MainActivity. The splash theme methods resolve splash attributes from the
 * activity theme and switch to the post-splash theme when it names a resource. onTokenResult
 * handles a push token fetch: it saves the token when it is new, changed, or last saved over a day
 * ago. Then, if server accounts exist, it queues one update per distinct server and device id pair
 * and starts the first.
 */
package app.ui.handlers;

import android.content.res.Resources;
import android.util.TypedValue;

import com.welroren.secsignid.ui.MainActivity;

import app.log.AppUtils;
import app.accounts.InternalStorage;
import app.identity.PersonalDataController;
import app.identity.ServerKey;
import app.splash.AttrIds;
import app.store.ServerAccountStore;
import app.tasks.TaskListenerRegistry;
import app.tasks.TaskResult;
import app.util.Hashes;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;

public class SplashTokenCallback implements TaskListenerRegistry
{
	public final MainActivity activity;

	public SplashTokenCallback (MainActivity act)
	{
		this.activity = act;
	}

	/**
	 * One TypedValue is reused for every lookup, and applyPostSplashTheme overwrites it again with
	 * the post-splash theme attribute.
	 */
	public void applySplashTheme ()
	{
		TypedValue value = new TypedValue();
		Resources.Theme theme = this.activity.getTheme ();
		theme.resolveAttribute (AttrIds.windowSplashScreenBackground, value, true);
		if (theme.resolveAttribute (AttrIds.windowSplashScreenAnimatedIcon, value, true))
		{
			theme.getDrawable (value.resourceId);
		}
		theme.resolveAttribute (AttrIds.splashScreenIconSize, value, true);
		applyPostSplashTheme (theme, value);
	}

	@Override
	public void onTokenResult (TaskResult task)
	{
		if (task.isSuccessful ())
		{
			String token = (String) task.getResult ();
			AppUtils.logInfo ("MainActivity received Firebase Push Token", token);

			// Save registration Id if it is different from the previous token or the last save is older than a day
			String prevToken = InternalStorage.getInstance ().registrationId;
			// 24 * 60 * 60 * 1000 = 86,400,000 ms; a last save 25 hours ago lies before this
			// cutoff and forces a save even for an unchanged token.
			long since = new Date().getTime () - 24 * 60 * 60 * 1000L; //A day
			Date currentDate = new Date (since);

			// && binds tighter than ||, so this reads: stale save, or a non-empty token with none
			// stored, or a non-empty token differing from the stored one. Stored "abc", new "abc",
			// saved two hours ago fails all three and takes the else branch.
			if (InternalStorage.getInstance ().pushNotificationUpdate.before (currentDate) || ((prevToken == null && token != null) && !token.equals ("") || (!token.equals ("") && prevToken != null && !token.equals (prevToken))))
			{
				AppUtils.logInfo ("MainActivity", "Saving new Firebase Push Token");
				// Both fields are set before saveMisc so they are persisted together.
				InternalStorage.getInstance ().registrationId = token;
				InternalStorage.getInstance ().pushNotificationUpdate = new Date ();
				InternalStorage.getInstance ().saveMisc ();

				// Update the token on server when server account exists
				if (((LinkedList) ServerAccountStore.getInstance ().accounts).size () > 0)
				{
					AppUtils.logInfo ("MainActivity", "Updating Firebase Push Token on server");
					PersonalDataController updateController = new PersonalDataController (2);
					byte[] deviceToken = token.getBytes ();
					if (deviceToken != null)
					{
						updateController.pending = deviceToken;
						// Collect each distinct server and device id combination
						HashSet<ServerKey> combinations = new HashSet<> ();
						// Set membership uses ServerKey's equals and hashCode, so duplicate
						// entries collapse only as those define.
						ServerAccountStore store = ServerAccountStore.getInstance ();
						for (int i = 0; i < ((LinkedList) store.accounts).size (); i++)
						{
							// For host h and port 443 the address is "h:443".
							String server = store.getAccountAt (i).getHostAddress () + ":" + store.getAccountAt (i).getPort ();
							String deviceId = store.getAccountAt (i).deviceId;
							ServerKey entry = new ServerKey ();
							entry.address = server;
							entry.name = deviceId;
							combinations.add (entry);
						}
						// The list order follows HashSet iteration, which is unspecified, so which
						// pair is updated first is arbitrary.
						ArrayList<ServerKey> list = new ArrayList<> (combinations);
						updateController.queue = list;
						if (list.size () > 0)
						{
							AppUtils.logInfo ("UpdateDeviceTokenController",
									"There are " + ((ArrayList) updateController.queue).size ()
									+ " Server-DeviceID-Combinations to update for Device Token " + Hashes.toHex ((byte[]) updateController.pending));
							// The first pair is removed before it is sent, so queue keeps
							// only the pairs not yet started.
							updateController.updateDeviceToken ((ServerKey) ((ArrayList) updateController.queue).remove (0));
						}
					}
				}
			} else
			{
				AppUtils.logInfo ("MainActivity", "Firebase Push Token is already known and was saved last time");
			}
		} else
		{
			AppUtils.writeLog ("MainActivity", "Fetching FCM registration token failed", task.getException (), false);
		}
	}

	/**
	 * A resolved attribute with resource id 0 names no theme and leaves the current one in place.
	 */
	public void applyPostSplashTheme (Resources.Theme theme, TypedValue value)
	{
		if (theme.resolveAttribute (AttrIds.postSplashScreenTheme, value, true))
		{
			if (value.resourceId != 0)
			{
				this.activity.setTheme (value.resourceId);
			}
		}
	}
}
