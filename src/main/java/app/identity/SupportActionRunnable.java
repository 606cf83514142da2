/*
 * Runs one deferred step for a host assistant, chosen by the action fixed at construction; each
 * run performs exactly one step and returns.
 */
package app.identity;

import app.log.AppUtils;
import app.resources.StringResources;
import app.store.ServerAccountStore;

import java.util.LinkedList;

/**
 * Action 0 mails support a list of all user IDs, action 1 checks the preset user name, and any
 * other value submits the preset restoration code.
 */
public final class SupportActionRunnable implements Runnable
{
   public final int             action;
   public final RestoreAssistant host;
   
   public SupportActionRunnable(RestoreAssistant host, int action)
   {
      this.action = action;
      this.host = host;
   }
   
   @Override
   public final void run()
   {
      switch (action)
      {
         case 0:
            // The store's accounts collection is cast to LinkedList, so it must be one, or a
            // ClassCastException is thrown.
            LinkedList  accounts = (LinkedList) ServerAccountStore.getInstance().accounts;
            final int   count    = accounts.size();
            String      userIds  = "";

            for (int i = 0; i < count; i++)
            {
               // The separator goes before every entry except the first; for example, IDs a, b and
               // c give "a, b, c".
               if (i > 0)
               {
                  userIds += ", ";
               }

               userIds += ServerAccountStore.getInstance().getAccountAt(i).userId;
            }

            AppUtils.sendEmail(host.activity, host.activity.getString(StringResources.support_log_email), host.activity.getString(StringResources.create_wizard_error_too_many_ids_subject),
                               host.activity.getString(StringResources.create_wizard_error_too_many_ids_text,  ServerAccountStore.getInstance().getAccountAt(0).userId, userIds), false);
            return;
         case 1:
            host.restoreActivity.checkUserShortName();
            return;
      }
      // Every action other than 0 and 1 reaches this call.
      host.restoreActivity.submitRestorationRequest();
   }
}
