/*
 * Feeds the account list straight from the shared ServerAccountStore list, so the count, the items
 * and the drag-and-drop order all reflect that one list. getView builds or reuses a cell, keeps
 * its child views in an AccountCellHolder tag, and fills it for one of two modes. Edit mode shows
 * a gear and a settings hint, and normal mode shows the server logo, a disabled marker and the
 * description. onDrop moves an account within the store and saves the whole list. The static
 * current field points to the most recently constructed adapter.
 */
package app.ui.handlers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import app.account.MobileAuthAccount;
import app.log.AppUtils;
import app.resources.LayoutIds;
import app.resources.StringResources;
import app.resources.ViewIds;
import app.store.ServerAccountStore;

import com.welroren.secsignid.ui.AccountListActivity;
import com.welroren.secsignid.ui.MainActivity;

import dragdrop.DropListener;

import java.util.LinkedList;

public final class AccountListAdapter extends BaseAdapter implements DropListener {
    public static AccountListAdapter current = null;
    public final AccountListActivity activity;
    /**
     * getView reads this on every bind, so a change appears only on cells bound afterwards.
     */
    public boolean editMode = false;
    public final LayoutInflater inflater;

    public AccountListAdapter(AccountListActivity activity) {
        this.activity = activity;
        current = this;
        
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final void onDrop(int from, int to) {
        ServerAccountStore store = ServerAccountStore.getInstance();
        // A negative or too large source index leaves the order unchanged, but the store is still
        // saved below.
        if (from >= 0) {
            LinkedList accounts = (LinkedList) store.accounts;
            if (from < accounts.size()) {
                MobileAuthAccount item = (MobileAuthAccount) accounts.remove(from);
                // A target past the shortened list appends. For example, with 3 accounts,
                // onDrop(0, 5) removes one, 5 > 2, so the item goes to the end.
                if (to < 0 || to > accounts.size()) accounts.add(item);
                else accounts.add(to, item);
            }
        }
        // Saves the whole store after every drop, whether anything moved or not.
        store.saveAll();
    }

    @Override
    public final int getCount() {
        return ((LinkedList) ServerAccountStore.getInstance().accounts).size();
    }

    @Override
    public final Object getItem(int position) {
        return ServerAccountStore.getInstance().getAccountAt(position);
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0L;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        AccountCellHolder holder = null;
        MobileAuthAccount account = (MobileAuthAccount) getItem(position);
        
        // A new cell is inflated and its child views are looked up once. The holder is kept as the
        // view tag so a recycled cell reuses them in the else branch.
        if (convertView == null) {
            convertView = this.inflater.inflate(LayoutIds.account_list_cell_new_design, parent, false);
            holder = new AccountCellHolder();
            holder.userIdText = convertView.findViewById(ViewIds.cell_text_userid);
            holder.descriptionText = convertView.findViewById(ViewIds.cell_text_description);
            holder.serverLogo = convertView.findViewById(ViewIds.cell_server_logo);
            holder.editGearIcon = convertView.findViewById(ViewIds.edit_gear_blue);
            holder.noEntryIcon = convertView.findViewById(ViewIds.no_entry_logo);
            
            RelativeLayout serverLayout = convertView.findViewById(ViewIds.cell_server_linearlayout);
            RelativeLayout cellLayout = (RelativeLayout) convertView;
            convertView.setTag(holder);
            
            holder.userIdText.setTypeface(AppUtils.getRegularTypeface(this.activity));
            // Unit 1 is density-independent pixels, so the text keeps its physical size across
            // screen densities.
            holder.userIdText.setTextSize(1, 17.0f);
            holder.descriptionText.setTypeface(AppUtils.getRegularTypeface(this.activity));
            holder.descriptionText.setTextSize(1, 16.0f);
        } else {
            holder = (AccountCellHolder) convertView.getTag();
        }

        // The user id is set in both modes. Every visibility below is set in both branches because
        // a recycled cell may still carry the other mode's state.
        holder.userIdText.setText(account.userId);
        
        if (this.editMode) {
            holder.serverLogo.setVisibility(View.INVISIBLE);
            holder.editGearIcon.setVisibility(View.VISIBLE);
            holder.descriptionText.setText(StringResources.edit_tap_for_settings);
            holder.noEntryIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.serverLogo.setVisibility(View.VISIBLE);
            holder.editGearIcon.setVisibility(View.INVISIBLE);
            // The bundled logo resource is set first. It stays when there are no logo bytes, when
            // the server is the IdP host (compared ignoring case), or when the bytes fail to
            // decode.
            holder.serverLogo.setImageResource(account.getServer().logoResId);
            
            if (account.getServer().logoBytes != null) {
                if (!account.getServer().hostAddress.equalsIgnoreCase(AppUtils.getIdpHost())) {
                    Bitmap logo = BitmapFactory.decodeByteArray(account.getServer().logoBytes, 0, account.getServer().logoBytes.length);
                    if (logo != null) {
                        // The decoded logo is scaled to a 60 dp square without filtering and cut
                        // to a circle before it replaces the resource image.
                        int size = AppUtils.dpToPx(60.0f, MainActivity.activeInstance);
                        logo = AppUtils.toCircleBitmap(Bitmap.createScaledBitmap(logo, size, size, false));
                        holder.serverLogo.setImageBitmap(logo);
                    }
                }
            }
            
            // The no-entry icon is visible exactly when isDisabledState() returns true.
            if (account.isDisabledState()) {
                holder.noEntryIcon.setVisibility(View.VISIBLE);
            } else {
                holder.noEntryIcon.setVisibility(View.INVISIBLE);
            }
            
            String desc = account.accountDescription;
            // Descriptions over 120 characters are cut to 120 and get three dots appended, so a
            // 150-character text shows as 123 characters.
            if (desc.length() > 120) {
                desc = desc.substring(0, 120) + "...";
            }
            holder.descriptionText.setText(desc);
        }
        return convertView;
    }
}
