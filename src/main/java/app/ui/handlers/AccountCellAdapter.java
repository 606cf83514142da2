/*
 * Adapts one of two account lists to an Android list view, chosen by the final mode field. The
 * constructor used sets mode, and getCount, getItem and getView all branch on it. The session-list
 * constructor builds a new SessionListController with empty lists, installs it as both
 * SessionListController.instance and this adapter's source, and publishes the adapter in the
 * static instance field. Disabled-account cells are inflated fresh on every call. Session cells
 * reuse the recycled view through an AccountViewHolder kept in its tag. In session mode,
 * notifyDataSetChanged also hides the remote logout progress view before notifying observers.
 */
package app.ui.handlers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.account.MobileAuthAccount;
import app.identity.SessionListController;
import app.log.AppUtils;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.store.ServerAccountStore;

import com.welroren.secsignid.ui.DisabledIdsActivity;
import com.welroren.secsignid.ui.MainActivity;
import com.welroren.secsignid.ui.SessionAccountListActivity;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.TreeSet;

/**
 * Serves two lists by mode. Mode 0 lists the store's dependencies (the disabled accounts), and mode 1 lists the
 * shared controller's openSessions. In mode 0, source is read as a DisabledIdsActivity and payload
 * as a HashSet of checked positions. That constructor sets neither, so both must be assigned
 * before the first getView.
 */
public final class AccountCellAdapter extends BaseAdapter {
    /**
     * Only the two constructors set this, to 0 or 1. Every switch treats any non-zero value as the
     * session list.
     */
    public final int mode;
    public Object source;
    /**
     * In mode 1 this is the LayoutInflater fetched once in the constructor and reused for every
     * new cell.
     */
    public Object payload;
    /**
     * Only the session-list constructor assigns this, so it refers to the most recently built
     * session adapter.
     */
    public static AccountCellAdapter instance;

    // Constructor used for the disabled accounts list
    public AccountCellAdapter() {
        // The static instance is not touched here, so building a disabled-list adapter leaves any
        // earlier session adapter published.
        mode = 0;

    }

    // Constructor used for the session account list
    public AccountCellAdapter( SessionAccountListActivity activity ) {
        mode = 1;
        instance = this;
        this.payload = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Create a fresh session list controller and make it the shared instance
        SessionListController controller = new SessionListController();
        controller.selectedPositions = new TreeSet<>();
        // The controller is published before its lists are set, so readers of
        // SessionListController.instance, such as AccountItemClickListener2, use this controller
        // from here on.
        SessionListController.instance = controller;
        controller.openSessions = new LinkedList<>();
        controller.sessionEntries = new LinkedList<>();
        controller.pendingSessions = new LinkedList<>();
        controller.selectedPositions = new TreeSet<>();
        // A new controller starts with no loaded list and no pending close.
        controller.listLoaded = false;
        controller.closePending = false;
        this.source = controller;
    }

    @Override
    public int getCount() {
        switch (mode) {
            case 0:
                // The size is read from the store on every call, so it follows any change to the
                // dependencies list once the adapter is notified.
                return ((LinkedList) ServerAccountStore.getInstance().dependencies).size();
            default:
                return ((SessionListController)source).openSessions.size();
        }
    }

    @Override
    public Object getItem( int position ) {
        switch ( mode ) {
            case 0:
                // The position indexes the same list getCount sized, and LinkedList.get throws
                // IndexOutOfBoundsException outside 0 to size - 1.
                return (MobileAuthAccount) ((LinkedList) ServerAccountStore.getInstance().dependencies).get( position );
            default:
                return ((SessionListController)source).openSessions.get( position );
        }
    }

    @Override
    public long getItemId( int itemId ) {
        // Both modes report 0 for every row, so item ids do not tell rows apart.
        switch (mode) {
            case 0:
                return 0;
            default:
                return 0;
        }
    }

    @Override
    public View getView( int i, View view, ViewGroup parent ) {
        AccountViewHolder viewHolder;
        switch (mode) {
            case 0:
                MobileAuthAccount accountE = (MobileAuthAccount ) getItem( i );
                // The inflater is taken from source on each call, so source must already be a
                // DisabledIdsActivity or the cast throws ClassCastException.
                LayoutInflater inflaterE = (LayoutInflater) ((DisabledIdsActivity)source).
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE );
                // The recycled view passed in is ignored in this mode, and a new cell is inflated
                // for every row.
                View newView = inflaterE.inflate( LayoutIds.activity_account_disabled_cell_new_design, parent, false);

                TextView userIdTextE = (TextView) newView.findViewById( ViewIds.cell_text_userid );
                userIdTextE.setText( accountE.userId );

                TextView descriptionTextE = (TextView) newView.findViewById( ViewIds.cell_text_description );
                descriptionTextE.setText( accountE.accountDescription );

                ImageView logoE = (ImageView) newView.findViewById( ViewIds.cell_server_logo );
                // The server's resource logo is set first and is only replaced when custom logo
                // bytes apply.
                logoE.setImageResource( accountE.getServer().logoResId );
                // Custom bytes are used only when they exist and the server host differs from
                // AppUtils.getIdpHost(), compared without case, so accounts on that host keep the
                // resource logo.
                if ( accountE.getServer().logoBytes!=null && !accountE.getServer().hostAddress.equalsIgnoreCase( AppUtils.getIdpHost() )  ) {
                    Bitmap bitmapE = BitmapFactory.decodeByteArray(accountE.getServer().logoBytes, 0, accountE.getServer().logoBytes.length);
                    // MainActivity.activeInstance is passed to the conversion, so it must be set
                    // while cells are drawn. The decoded bitmap is then scaled to a px-by-px
                    // square and cropped round.
                    int px = AppUtils.dpToPx(60.0F, MainActivity.activeInstance);
                    bitmapE = Bitmap.createScaledBitmap(bitmapE, px, px, false);
                    bitmapE = AppUtils.toCircleBitmap(bitmapE );
                    logoE.setImageBitmap( bitmapE );
                }

                // The set holds boxed positions, and contains autoboxes i, so row 3 is checked
                // only if Integer 3 is in the set.
                if ( ((HashSet)payload).contains( i )) {
                    ImageView rbImageE = (ImageView) newView.findViewById( ViewIds.cell_empty_circle_imageview );
                    rbImageE.setImageResource( DrawableIds.button_red_checkmark );
                } else {
                    ImageView rbImageE = (ImageView) newView.findViewById( ViewIds.cell_empty_circle_imageview );
                    rbImageE.setImageResource( DrawableIds.button_empty_circle );
                }
                view = newView;
                break;
            default:
                MobileAuthAccount account = (MobileAuthAccount ) getItem( i );
                // A new cell gets a holder filled by findViewById once. A recycled cell returns
                // its holder from the tag, so lookups are not repeated on every bind.
                if ( view == null ) {
                    LayoutInflater inflater = (LayoutInflater) payload;
                    view = inflater.inflate(LayoutIds.account_list_cell_new_design, parent, false);
                    viewHolder = new AccountViewHolder();
                    viewHolder.userId = (TextView) view.findViewById(ViewIds.cell_text_userid);
                    viewHolder.description = (TextView) view.findViewById(ViewIds.cell_text_description);
                    viewHolder.logo = (ImageView) view.findViewById(ViewIds.cell_server_logo);
                    RelativeLayout serverView = (RelativeLayout) view.findViewById(ViewIds.cell_server_linearlayout);
                    RelativeLayout v = (RelativeLayout) view;
                    view.setTag( viewHolder );
                } else {
                    viewHolder = (AccountViewHolder ) view.getTag();
                }

                // Text is rebound on every call because a recycled cell still shows the previous
                // row's values.
                viewHolder.userId.setText(account.userId);
                viewHolder.description.setText(account.accountDescription);
                // Resetting to the resource logo stops a recycled cell from keeping an earlier
                // row's custom bitmap when this server has none.
                viewHolder.logo.setImageResource(account.getServer().logoResId);
                if ( account.getServer().logoBytes!=null && !account.getServer().hostAddress.equalsIgnoreCase( AppUtils.getIdpHost() )  ) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(account.getServer().logoBytes, 0, account.getServer().logoBytes.length);
                    int px = AppUtils.dpToPx(60.0F, MainActivity.activeInstance);
                    bitmap = Bitmap.createScaledBitmap(bitmap, px, px, false);
                    bitmap = AppUtils.toCircleBitmap(bitmap);
                    viewHolder.logo.setImageBitmap(bitmap);
                }
                break;
        }
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        switch (mode) {
            case 0:
                break;
            // Every session-list refresh hides the indicator, so
            // SessionAccountListActivity.currentAccountListActivity must be non-null whenever this
            // adapter is notified.
            default:
                // Hide the remote logout progress indicator
                SessionAccountListActivity.currentAccountListActivity.findViewById(ViewIds.remote_logout_progress).setVisibility(View.GONE);
        }
        // Observers are notified in both modes, after the mode-specific step.
        super.notifyDataSetChanged();
    }

}
