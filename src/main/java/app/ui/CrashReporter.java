/*
 * Uncaught-exception handler that renders the stack trace to a string, logs it when shared storage
 * holds a context, and emails a report to the recipient. The report carries the app version,
 * Android release and API level, device maker and model, and the stack trace. It then passes the
 * exception on to the previous handler.
 */
package app.ui;

import com.welroren.secsignid.ui.MainActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class CrashReporter implements Thread.UncaughtExceptionHandler {
	
	/**
	 * Must be set before this handler runs, because the last step calls it without a null check.
	 */
	public Thread.UncaughtExceptionHandler previousHandler;
	public String recipient;
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		final StringWriter result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result);
		ex.printStackTrace(printWriter);
		String stacktrace = result.toString();
		printWriter.close();
		
		try {
			if(app.accounts.InternalStorage.instance != null) {
				app.accounts.InternalStorage.getInstance();
				final android.content.ContextWrapper context = app.accounts.InternalStorage.activity;
				// Falls back to the application context when no activity context is stored.
				if((context == null ? app.accounts.InternalStorage.appContext : context) != null) {
					app.log.AppUtils.logWarning("CrashReporter", "Caught Exception: " + stacktrace);
				}
			}
		} catch(Exception e) { }
		
		// Failures in logging or emailing are swallowed so the hand-off to the previous handler
		// still happens.
		try {
			android.content.Context activity = MainActivity.activeInstance;
			if(activity == null) activity = app.log.AppUtils.getAppContext();
			if(activity != null) {
				// Report crash to the developers
				String contents = "Crash Report:\n";
				String appVersion = "", androidVersion = "";
				try {
					// If the package lookup fails, the version line is left empty and the report
					// is still sent.
					final android.content.pm.PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
					appVersion += "App Version (" + info.packageName + "): " + info.versionName + " (" + info.versionCode + ")\n";
				} catch(android.content.pm.PackageManager.NameNotFoundException e) { }
				androidVersion += "Android: " + android.os.Build.VERSION.RELEASE + " (API " + android.os.Build.VERSION.SDK_INT + ")\n";
				final String deviceMaker = android.os.Build.MANUFACTURER;
				final String deviceModel = android.os.Build.MODEL;
				final String deviceDetails = deviceMaker + " " + deviceModel;
				contents += appVersion + androidVersion + "Device: " + deviceDetails + "\n\n" + stacktrace;
				app.log.AppUtils.sendEmail(activity, recipient,
						"Crash Report for Android App", contents, true);
			} else app.log.AppUtils.logWarning("CrashReporter", "Caught Exception but can't send email because the context is null: " + stacktrace);
		} catch(Exception e) { }

		previousHandler.uncaughtException(thread, ex);
    }
}
