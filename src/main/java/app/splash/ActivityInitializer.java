package app.splash;

import android.util.TypedValue;

import app.ui.handlers.SplashTokenCallback;

import com.welroren.secsignid.ui.MainActivity;

/**
 * Splash handling from API 31 on. The system draws the splash screen itself, so only the switch to
 * the post-splash theme is left to do.
 */
public final class ActivityInitializer extends SplashTokenCallback
{
	public ActivityInitializer (MainActivity act)
	{
		super (act);
	}

	@Override
	public void applySplashTheme ()
	{
		applyPostSplashTheme (this.activity.getTheme (), new TypedValue ());
	}
}
