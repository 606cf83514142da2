package app.heartbeat;

import android.widget.ListView;

import app.ui.handlers.AccountListAdapter;

import com.welroren.secsignid.ui.AccountListActivity;

import dragdrop.DropListener;

/**
 * Drop listener of the account list. The list positions include the header rows, so they are
 * turned into account indices before the adapter moves the account.
 */
public final class ListDropListener implements DropListener {
    public final Object activity;

    public ListDropListener(Object activity) {
        this.activity = activity;
    }

    @Override
    public final void onDrop(int from, int to) {
        AccountListActivity listActivity = (AccountListActivity) activity;
        ListView listView = listActivity.getListView();
        int headers = listView.getHeaderViewsCount();
        AccountListAdapter adapter = (AccountListAdapter) listActivity.getListAdapter();
        adapter.onDrop(from - headers, to - headers);
        adapter.notifyDataSetChanged();
    }
}
