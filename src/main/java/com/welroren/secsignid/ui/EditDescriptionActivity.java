/*
 * Edits the free-text description of one account, chosen by the "position" extra as an index into
 * ServerAccountStore.accounts. onCreate loads the account, fills the text field with its
 * description and attaches EditFieldWatcher. The editing flag decides whether the action bar
 * offers the save button, id 4. Saving writes the text back, persists the whole store, clears the
 * flag and refreshes the main account list. The back button, id 3, hides the keyboard and closes
 * the screen.
 */
package com.welroren.secsignid.ui;

import app.account.MobileAuthAccount;
import app.errors.KeyChainUtil;
import app.log.AppUtils;
import app.resources.LayoutIds;
import app.resources.StringResources;
import app.resources.ViewIds;
import app.store.ServerAccountStore;
import app.ui.IntSelectionListener;
import app.ui.handlers.AccountListAdapter;
import app.ui.handlers.EditFieldWatcher;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.EnumNames;

import java.util.LinkedList;

public class EditDescriptionActivity extends Activity implements IntSelectionListener {

	public MobileAuthAccount account;
    /**
     * Only reset to false in this class. The save button is offered only while this flag is true.
     */
    public boolean editing = false;
	
	@Override
	public final void onSelect(int id) {
		EnumNames.logNumber(id, "clicked Button ", " in EditDescriptionActivity", "ActionBar");
		switch (id) {
		case 4:
			// The field is read only when saving, so edits that are not saved never reach the
			// account.
			this.account.accountDescription = ((EditText)(EditDescriptionActivity.this.findViewById(ViewIds.edit_account_description_editview))).getText().toString();
			ServerAccountStore.getInstance().saveAll();
			this.editing = false;
			updateActionBarButtons();
			AppUtils.hideKeyboard(this);
			// The description also appears in the main list, so that list is refreshed after the
			// change.
			AccountListAdapter.current.notifyDataSetChanged();
			Toast.makeText(this, StringResources.description_changes_msg, Toast.LENGTH_SHORT)
			.show();
			break;
		case 3:
			AppUtils.hideKeyboard(this);
			this.finish();
			break;
		}
	}
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_edit_description);
        
        // A missing extra gives 0. A position at or past the end closes the screen before any view
        // is set up.
        if(this.getIntent().getIntExtra("position", 0) < ((LinkedList) ServerAccountStore.getInstance().accounts).size()) {
        	this.account = ServerAccountStore.getInstance().getAccountAt(this.getIntent().getIntExtra("position", 0));
        } else {
        	this.finish();
        	// Returning here keeps the rest of onCreate from using the null account.
        	return;
        }

		((TextView)this.findViewById(ViewIds.edit_account_description_title)).setTypeface(AppUtils.getRegularTypeface(this));
		((EditText)this.findViewById(ViewIds.edit_account_description_editview)).setTypeface(AppUtils.getRegularTypeface(this));
		((TextView)this.findViewById(ViewIds.edit_account_description_textview)).setTypeface(AppUtils.getRegularTypeface(this));
			
    	//Set properties
    	EditText description = (EditText)this.findViewById(ViewIds.edit_account_description_editview);
    	description.setText(this.account.accountDescription);
    	// Attached after setText, so filling in the stored description is not treated as a user
    	// edit.
    	description.addTextChangedListener(new EditFieldWatcher(this, description, 0));
    
        updateActionBarButtons();
    }

	public final void updateActionBarButtons() {
		if(this.editing) {
            // 3 is the back button and -1 is given as the title. 4 adds the save button, which 0
            // leaves out.
            KeyChainUtil.setupActionBar(this, this, 3, -1, 4);
		} else {
            KeyChainUtil.setupActionBar(this, this, 3, -1, 0);
		}
		
	}
}
