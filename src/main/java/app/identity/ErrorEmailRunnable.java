/*
 * Opens an email to the support address with the error message as its body. The action given at
 * construction picks the subject: 0 uses the subject for failing to send email, 1 the subject for
 * failing to send SMS, and any other value the subject for an error saving the private key. The
 * host's activity supplies the context and the strings.
 */
package app.identity;

import app.log.AppUtils;
import app.resources.StringResources;

public final class ErrorEmailRunnable implements Runnable
{
   public final int                      action;
   public final RestoreAssistant         host;
   public final String                   errorMessage;  

   public ErrorEmailRunnable(RestoreAssistant host, String errorMessage, int action)
   {
      this.action = action;
      this.host = host;
      this.errorMessage = errorMessage;
   }

   @Override
   public final void run()
   {
      switch (action)
      {
         case 0:
            AppUtils.sendEmail(host.activity, host.activity.getString(StringResources.support_log_email), host.activity.getString(StringResources.restore_wizard_error_cannot_send_email_subject), errorMessage, true);
            return;
         case 1:
            AppUtils.sendEmail(host.activity, host.activity.getString(StringResources.support_log_email), host.activity.getString(StringResources.restore_wizard_error_cannot_send_sms_subject), errorMessage, true);
            return;
         
      }
      // Only actions other than 0 and 1 reach this line, because those two cases return early.
      AppUtils.sendEmail(host.activity, host.activity.getString(StringResources.support_log_email), host.activity.getString(StringResources.secsignid_private_key_error_saving_alert_email_subject), errorMessage, true);
   }
}
