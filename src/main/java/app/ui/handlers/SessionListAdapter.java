/*
 * Shows the entries of the shared SessionListController in the session list screen. A row whose
 * position is in selectedPositions is drawn as a header with the session id; any other row is
 * drawn as a detail cell with service, last use time, country, browser and status. The constructor
 * reads the controller's static instance, so the controller must exist before the adapter is
 * built. notifyDataSetChanged closes the screen once the list is empty; otherwise it refreshes the
 * list and hides the progress view.
 */
package app.ui.handlers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.identity.SessionListController;
import app.log.AppUtils;
import app.model.ServerItem;
import app.resources.LayoutIds;
import app.resources.MiscIds;
import app.resources.StringResources;
import app.resources.ViewIds;

import com.welroren.secsignid.ui.MainActivity;
import com.welroren.secsignid.ui.SessionListActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public final class SessionListAdapter extends BaseAdapter {

    /**
     * Set by each constructor call, so it refers to the most recently created adapter.
     */
    public static SessionListAdapter instance;
    public final SessionListActivity activity;
    public final LayoutInflater inflater;
    public final SessionListController sessionData;

    public SessionListAdapter(SessionListActivity activity) {
        this.activity = activity;
        instance = this;
        // The literal is the value of Context.LAYOUT_INFLATER_SERVICE.
        inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
        sessionData = SessionListController.instance;
    }

    @Override
    public final int getCount() {
        return sessionData.sessionEntries.size();
    }

    @Override
    public final Object getItem(int index) {
        return sessionData.sessionEntries.get(index);
    }

    @Override
    public final long getItemId(int index) {
        // Every row reports id 0, so row ids cannot tell entries apart.
        return 0L;
    }

    @Override
    public final int getItemViewType(int index) {
        // Type 1 selects the header layout in getView; each returned type must stay below
        // getViewTypeCount(), which is 2.
        return sessionData.selectedPositions.contains(index) ? 1 : 0;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final View getView(int index, View convertView, ViewGroup parent) {
        View view = convertView;
        LayoutInflater inflater;
        final int itemViewType;
        final boolean isNewView;
        SessionCellHolder mCellHolder;
        ServerItem item = (ServerItem) getItem(index);
        itemViewType = getItemViewType(index);

        isNewView = convertView == null;
        // A new holder is built and a new row is inflated on every call; convertView only decides,
        // at the end, whether the holder is attached as the tag.
        mCellHolder = new SessionCellHolder();

        inflater = this.inflater;

        switch (itemViewType) {

            case 0: {
                view = inflater.inflate(LayoutIds.session_list_cell, null);

                TextView serviceText = (TextView) view.findViewById(ViewIds.service_text);
                mCellHolder.serviceText = serviceText;
                serviceText.setTypeface(AppUtils.getRegularTypeface(AppUtils.getAppContext()));

                TextView lastUseText = (TextView) view.findViewById(ViewIds.last_use_text);
                mCellHolder.lastUseText = lastUseText;
                lastUseText.setTypeface(AppUtils.getRegularTypeface(AppUtils.getAppContext()));

                TextView countryText = (TextView) view.findViewById(ViewIds.country_text);
                mCellHolder.countryText = countryText;
                countryText.setTypeface(AppUtils.getRegularTypeface(AppUtils.getAppContext()));

                TextView browserText = (TextView) view.findViewById(ViewIds.browser_text);
                mCellHolder.browserText = browserText;
                browserText.setTypeface(AppUtils.getRegularTypeface(AppUtils.getAppContext()));

                TextView statusText = (TextView) view.findViewById(ViewIds.status_text);
                mCellHolder.statusText = statusText;
                statusText.setTypeface(AppUtils.getRegularTypeface(AppUtils.getAppContext()));

                ImageView iv = (ImageView) view.findViewById(ViewIds.logo_view);
                TextView tv01 = (TextView) view.findViewById(ViewIds.TextView01);
                tv01.setTypeface(AppUtils.getRegularTypeface(AppUtils.getAppContext()));
                ImageView shadow = (ImageView) view.findViewById(ViewIds.shadow_image);

                ((TextView) mCellHolder.serviceText).setText(MainActivity.
                        activeInstance.getResources().getStringArray(MiscIds.service_description)
                        [item.serviceId - 1]);
                String str1 = activity.getString(StringResources.remote_logout_lastuse);

                Calendar calendar = new GregorianCalendar();
                calendar.setTime(new Date(item.lastUseTime));
                // Calendar months start at 0, hence the +1. lastUseTime is read as epoch
                // milliseconds in the default time zone, and fields are not zero-padded: month 3,
                // day 5, 09:05:07 renders as "3/5/<year>, 9:5:7".
                int m = calendar.get(Calendar.MONTH) + 1;
                int d = calendar.get(Calendar.DATE);
                int y = calendar.get(Calendar.YEAR);
                int h = calendar.get(Calendar.HOUR_OF_DAY);
                int min = calendar.get(Calendar.MINUTE);
                int s = calendar.get(Calendar.SECOND);
                String str2 = m + "/" + d + "/" + y + ", " + h + ":" + min + ":" + s;
                ((TextView) mCellHolder.lastUseText).setText(str1 + " " + str2);

                int state = item.state;
                Context context = MainActivity.activeInstance;
                String stateText;
                // Falls back to the application context, and skips the resource lookup only when
                // both contexts are null.
                if (context == null && (context = AppUtils.getAppContext()) == null) {
                    stateText = androidx.fragment.app.EnumNames.withNumber(state, "Unknown State ");
                } else {
                    String[] states = context.getResources().getStringArray(MiscIds.auth_states);
                    // A state past the end of auth_states gets a numbered label from
                    // EnumNames.withNumber; with four names, for example, state 4 is already out
                    // of range.
                    stateText = states.length > state ? states[state] : androidx.fragment.app.EnumNames.withNumber(state, "Unknown State ");
                }
                ((TextView) mCellHolder.statusText).setText(
                        activity.getString(StringResources.remote_logout_status) + " " + stateText
                        );

                ((TextView) mCellHolder.countryText).setText(activity.getString(StringResources.remote_logout_usedfrom) +
                        " " + item.country);

                String str4 = activity.getString(StringResources.remote_logout_browser);

                ((TextView) mCellHolder.browserText).setText(str4 + " " + item.browser);

                break;
            }
            case 1: {
                view = inflater.inflate(LayoutIds.session_list_cell_with_header, null);
                // Header rows show only the session id, formatted into portal_sessions_id_text;
                // none of the detail fields are filled.
                TextView headerText = (TextView) view.findViewById(ViewIds.portal_sessions_id);
                mCellHolder.headerText = headerText;
                headerText.setTypeface(AppUtils.
                        getRegularTypeface(AppUtils.getAppContext()));
                ((TextView) mCellHolder.headerText).setText
                        (MainActivity.activeInstance.getString(StringResources
                                .portal_sessions_id_text, item.sessionId));
                break;
            }
        }

        if (isNewView) view.setTag(mCellHolder);

        return view;
    }

    @Override
    public final void notifyDataSetChanged() {
        // SessionListActivity.currentSessionListActivity must be non-null on both branches: an
        // empty list finishes it instead of redrawing, and a non-empty list hides its
        // remote_logout_progress_close view after the base refresh.
        if (this.getCount() == 0) {
            SessionListActivity.currentSessionListActivity.finish();
        } else {
            super.notifyDataSetChanged();

            SessionListActivity.currentSessionListActivity.
                    findViewById(ViewIds.remote_logout_progress_close).setVisibility(View.GONE);
        }
    }
}
