/*
 * Performs an automatic sign-in for one account when run: run builds a server key from the domain
 * and port, looks the account up in the store returned by ServerAccountStore.getInstance(), and
 * passes the result to authenticateAutomatically on the MainActivity instance active at that
 * moment. The four fields are public, final and set once by the constructor.
 */
package app.resources;

import app.account.MobileAuthAccount;
import app.log.AppUtils;
import app.store.ServerAccountStore;
import com.welroren.secsignid.ui.MainActivity;

public final class NotifyTask implements Runnable
{
    public final int what;
    public final int port;
    public final String domain;
    public final String account;

    /**
     * Parameters come as port, domain, account, what; port and what are both int and domain and
     * account both String, so swapped arguments still compile.
     */
    public NotifyTask( int port, String domain, String account, int what )
    {
        this.what = what;
        this.port = port;
        this.domain = domain;
        this.account = account;
    }

    @Override
    public final void run()
    {
        switch( what )
        {
            case 0:
            {
                // With getPort() returning 443, port 8443 yields domain + ":8443" while port 443
                // leaves the domain unchanged.
                String server = domain;
                int pt = AppUtils.getPort();
                if( port != pt )
                    server += ":" + port; // append the port only when it differs from the default
                // activeInstance is read when run() executes, not when the task is built. If it is
                // null then, the call below is skipped.
                MainActivity mainActivity = MainActivity.activeInstance;
                ServerAccountStore store = ServerAccountStore.getInstance();
                MobileAuthAccount acc = store.findAccount( account, server, true );
                if( mainActivity != null )
                    mainActivity.authenticateAutomatically( acc );
                break;
            }
            default:
            {
                String server = domain;
                int pt = AppUtils.getPort();
                if( port != pt )
                    server += ":" + port;
                MainActivity mainActivity = MainActivity.activeInstance;
                ServerAccountStore store = ServerAccountStore.getInstance();
                MobileAuthAccount acc = store.findAccount( account, server, true );
                if( mainActivity != null )
                    mainActivity.authenticateAutomatically( acc );
            }
        }
    }
}
