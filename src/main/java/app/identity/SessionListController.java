/*
 * Gathers open remote portal sessions. onNames matches the account names reported by each server
 * request to stored accounts in openSessions and removes that request from pendingSessions. When
 * both lists are empty, it either finishes the account list or shows a no-sessions notice,
 * depending on listLoaded. onEntries rebuilds sessionEntries and selectedPositions from a server's
 * session list and sets listLoaded. handleError reacts per task.
 */
package app.identity;

import app.ui.handlers.AccountCellAdapter;
import app.ui.handlers.SessionListAdapter;

import app.codes.ErrorCodes;
import app.errors.KeyChainUtil;
import app.log.AppUtils;
import app.net.SignIdApi;
import app.model.ServerItem;
import app.resources.StringResources;
import app.resources.ViewIds;
import app.store.ServerAccountStore;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.welroren.secsignid.ui.MainActivity;
import com.welroren.secsignid.ui.SessionAccountListActivity;
import com.welroren.secsignid.ui.SessionListActivity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeSet;

public final class SessionListController extends IdentityAccessController {
  public static SessionListController instance;
  public LinkedList sessionEntries;
  public TreeSet selectedPositions;
  public LinkedList pendingSessions;
  public LinkedList openSessions;
  public boolean listLoaded;
  public boolean closePending;
  
  @Override
  public final void onSecondaryCode(int res) {
    // Passes the result straight to handleResultCode with true.
    handleResultCode(res, true);
  }
  
  @Override
  public final void onNames(SignIdApi sender, int res, String[] names) {
    AppUtils.logError("SessionListController", "Received BelvoLix IDs with open portal sessions on " + sender.host);
    
    // The sender is removed before the result is checked, so a failed request also counts as
    // finished.
    pendingSessions.remove(sender);
    
    if (res == 1) {
      for (int i = 0; i < names.length; i++) {
        int position = ServerAccountStore.getInstance().indexOfAccountOnServer(names[i], sender.host, sender.port);
        // Names with no stored account on this host and port return -1 and are skipped.
        if (position != -1) {
          openSessions.add(ServerAccountStore.getInstance().getAccountAt(position));
        }
        AccountCellAdapter.instance.notifyDataSetChanged();
      }
    } else {
      AppUtils.showErrorDialog(KeyChainUtil.getErrorDescription(res), KeyChainUtil.getErrorMessage(res));
    }
    
    // Example: when the last pending reply matched no accounts, both lists are empty. If a session
    // list was loaded before, the activity is finished; otherwise the progress is hidden and the
    // no-sessions text is shown.
    if (openSessions.size() == 0 && pendingSessions.size() == 0) {
      Activity activity = SessionAccountListActivity.currentAccountListActivity;
      if (listLoaded) {
        activity.finish();
      } else {
        activity.findViewById(ViewIds.remote_logout_progress).setVisibility(View.GONE);
        activity.findViewById(ViewIds.no_sessions_text).setVisibility(View.VISIBLE);
      }
    }
  }
  
  @Override
  public final void onEntries(SignIdApi sender, int res, ServerItem[] openSessions) {
    AppUtils.logError("SessionListController", "Received list with open portal sessions on " + sender.host);
    
    // New collections are made on every call, so a failed response leaves both empty.
    selectedPositions = new TreeSet();
    sessionEntries = new LinkedList();
    
    if (res == 1) {
      // A successful list after a close request shows the success toast once and clears the flag.
      if (closePending) {
        closePending = false;
        Context context = MainActivity.activeInstance;
        Toast.makeText(context, context.getString(StringResources.successfully_closed), Toast.LENGTH_SHORT).show();
      }
      
      for (int i = 0; i < openSessions.length; i++) {
        boolean alreadyInserted = false;
        Iterator iterator = sessionEntries.iterator();
        
        while (iterator.hasNext()) {
          if (((ServerItem) iterator.next()).id.equals(openSessions[i].id)) {
            sessionEntries.add(openSessions[i]);
            alreadyInserted = true;
            break;
          }
        }
  
        // A new id is added twice; the position of the first copy is recorded.
        if (!alreadyInserted) {
          sessionEntries.add(openSessions[i]);
          selectedPositions.add(sessionEntries.size() - 1);
          sessionEntries.add(openSessions[i]);
        }
      }
      
      // listLoaded is set only after a successful list.
      SessionListAdapter.instance.notifyDataSetChanged();
      listLoaded = true;
    } else {
      AppUtils.showErrorDialog(KeyChainUtil.getErrorDescription(res), KeyChainUtil.getErrorMessage(res));
    }
  }
  
  @Override
  public final void handleError(SignIdApi signIdApi, int response) {
    // Task 18 only logs, with no dialog. Task 19 finishes the session list before the base handler
    // runs, and task 20 hides the close spinner first.
    switch (ErrorCodes.toErrorCode(androidx.fragment.app.EnumNames.taskValue(signIdApi.currentTask))) {
      case 18:
        AppUtils.logError("SessionListController", "handleError while getting open portal sessions for " + signIdApi.host);
        return;
      case 19:
        Activity parentActivity = SessionListActivity.currentSessionListActivity;
        parentActivity.finish();
        super.handleError(signIdApi, response);
        return;
      case 20:
        SessionListActivity.currentSessionListActivity.findViewById(ViewIds.remote_logout_progress_close).setVisibility(View.GONE);
        super.handleError(signIdApi, response);
        return;
      default:
        super.handleError(signIdApi, response);
        return;
    }
  }
}
