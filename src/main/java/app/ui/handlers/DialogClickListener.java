/*
 * Handles dialog button clicks and also works as a posted task. As a click listener, kind 0
 * switches a cancelled biometric prompt to the device credential screen. Kind 1 maps a main-screen
 * menu choice to one of three account list wizards. Any other kind composes a feedback email from
 * the more screen. As a Runnable built for the personal data editor, it clears that editor's busy
 * flag; for any kind but 0 it also reloads the data, updates the action bar and dismisses the
 * pending progress dialog.
 */
package app.ui.handlers;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.identity.PersonalDataController;
import app.log.AppUtils;
import app.resources.StringResources;

import com.welroren.secsignid.ui.AccountListActivity;
import com.welroren.secsignid.ui.EditPersonalDataActivity;
import com.welroren.secsignid.ui.GetBiometricsActivity;
import com.welroren.secsignid.ui.MainActivity;
import com.welroren.secsignid.ui.MoreActivity;

/**
 * kind selects the dialog being handled, and context is cast to that dialog's activity.
 * Built for an EditPersonalDataActivity, it is the Runnable that activity posts instead.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener, Runnable {
    // Selects which dialog this listener handles.
    public final int kind;

    /**
     * Both constructors set this field. onClick casts it to the activity its kind expects, so a
     * listener built with the wrong activity type throws ClassCastException.
     */
    public final Activity context;
    /**
     * This field is null when the generic Activity constructor is used, because run dereferences
     * it. run therefore requires an instance built for an EditPersonalDataActivity.
     */
    public final EditPersonalDataActivity activity;

    public DialogClickListener(Activity activity, int i) {
        this.kind = i;
        this.context = activity;
        this.activity = null;
    }

    public DialogClickListener(EditPersonalDataActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.context = activity;
    }

    @Override
    public final void run() {
        // Kind 0 only clears busy. Any other kind requests the personal data again, clears busy
        // before updating the action bar, and dismisses the progress dialog last.
        switch (kind) {
            case 0: {
                this.activity.busy = false;
                return;
            }
            default: {
                PersonalDataController.instance.requestIdInfo();
                EditPersonalDataActivity current = this.activity;
                current.busy = false;
                current.updateActionBar();
                ((ProgressDialog) PersonalDataController.instance.pending).dismiss();
                return;
            }
        }
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                // Kind 0 requires the listener to have been built on a GetBiometricsActivity.
                GetBiometricsActivity getBiometricsActivity = (GetBiometricsActivity) this.context;
                try {
                    AppUtils.logInfo("GetBiometricsActivity", "Biometrics System Prompt Canceled. Starting Device PIN input.");
                    KeyguardManager keyguardManager = (KeyguardManager) getBiometricsActivity.getSystemService("keyguard");
                    // Request code 2 lets the activity recognise this credential screen's result
                    // when it comes back through onActivityResult.
                    getBiometricsActivity.startActivityForResult(keyguardManager.createConfirmDeviceCredentialIntent(getBiometricsActivity.getString(StringResources.fingerprint_activity_title), getBiometricsActivity.getString(StringResources.fingerprint_activity_msg_devicepin)), 2);
                    return;
                } catch (Exception e) {
                    AppUtils.writeLog("GetBiometricsActivity", "Starting device PIN input failed because of an exception: " + e, e, false);
                    // On failure, waits 250 ms and then runs TaskRunnable kind 3, which sets a
                    // cancelled result on this listener's activity and finishes it.
                    new Handler().postDelayed(new TaskRunnable(3, this), 250L);
                    return;
                }
            case 1:
                ((MainActivity) this.context).getClass();
                // The shifted index maps item 0 to creating an ID, 1 to restoring an ID and 2 to
                // the QR code scanner. For example, tapping the third item gives i = 2 and i2 = 3,
                // which opens the scanner. Any other position does nothing.
                int i2 = i + 1;
                if (1 == i2) {
                    AccountListActivity.instance.showCreateIdWizard(null);
                    return;
                } else if (2 == i2) {
                    AccountListActivity.instance.showRestoreIdWizard(null);
                    return;
                } else {
                    if (3 == i2) {
                        AccountListActivity.instance.showQRCodeScanner(null);
                        return;
                    }
                    return;
                }
            default:
                MoreActivity moreActivity = (MoreActivity) this.context;
                String str = "";
                boolean z = true;
                String body;
                // Item 0 is a bug report with a subject from resources and a body of app, OS,
                // device and display details. Item 1 is an enhancement suggestion with an empty
                // body. Any other index sends an empty subject and an empty body.
                if (i == 0) {
                    String string = moreActivity.getString(StringResources.more_sendfeedback_bugreport_subject);
                    try {
                        PackageInfo packageInfo = moreActivity.getPackageManager().getPackageInfo(moreActivity.getPackageName(), 0);
                        str = "App " + packageInfo.packageName + ": " + packageInfo.versionName + " (" + packageInfo.versionCode + ")\n";
                    } catch (PackageManager.NameNotFoundException unused) {
                    }
                    String str2 = str + "Android: " + Build.VERSION.RELEASE + " (" + Build.VERSION.INCREMENTAL + "/" + Build.VERSION.CODENAME + "/SDK " + Build.VERSION.SDK_INT + "/" + Build.ID + ")\n";
                    String str3 = str2 + "Device: " + Build.MANUFACTURER + " " + Build.MODEL + " " + Build.PRODUCT + " (" + Build.BRAND + ")\n";
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    ((WindowManager) moreActivity.getSystemService("window")).getDefaultDisplay().getMetrics(displayMetrics);
                    // The display part reads, for example, "Density: 420(x: 409.4 y: 410.1)"
                    // followed by "Size in pixel (h x w): 2280 x 1080" and a blank line.
                    StringBuilder builder = androidx.fragment.app.EnumNames.builderOf(str3 + "Density: " + displayMetrics.densityDpi + "(x: " + displayMetrics.xdpi + " y: " + displayMetrics.ydpi + ")\n", "Size in pixel (h x w): ");
                    builder.append(displayMetrics.heightPixels);
                    builder.append(" x ");
                    builder.append(displayMetrics.widthPixels);
                    builder.append("\n\n");
                    body = builder.toString();
                    str = string;
                } else {
                    if (i == 1) {
                        str = moreActivity.getString(StringResources.more_sendfeedback_supposeenhancement_subject);
                    }
                    body = "";
                    // The last argument to sendEmail is true only for the bug report.
                    z = false;
                }
                // The recipient always comes from the feedback_email string resource, whatever
                // item was chosen.
                AppUtils.sendEmail(moreActivity, moreActivity.getString(StringResources.feedback_email), str, body, z);
                return;
        }
    }
}
