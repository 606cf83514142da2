/*
 * Shows the user's IDs in a list, with a restore notice and an unconfirmed-email notice as list
 * headers, and an empty view whose buttons create an ID, restore one or scan a QR code. Account
 * data comes from the ServerAccountStore singleton and notice data from the InternalStorage
 * singleton; every change to storage is followed by saveMisc. Several handlers find an account by
 * matching user ID and host case-insensitively plus the exact port, then open EditAccountActivity
 * with that list index as "position". onResume refreshes the notices, leaves edit mode and replays
 * any QR result held in pendingQrResult, while setEditMode2 rebuilds the footers and empty view.
 */
package com.welroren.secsignid.ui;

import app.ui.handlers.AccountItemClickListener;
import app.ui.handlers.AccountItemLongClickListener;
import app.ui.handlers.AccountListAdapter;
import app.ui.handlers.CreateIdClickListener;
import app.ui.handlers.DisabledIdsRunnable;
import app.ui.handlers.QrScanClickListener;
import app.ui.handlers.RestoreIdClickListener;

import app.accounts.InternalStorage;
import app.account.MobileAuthAccount;
import app.codec.DataRecord;
import app.drag.ListDragListener;
import app.heartbeat.ListDropListener;
import app.identity.AccountActionController;
import app.identity.UnconfirmedEmailController;
import app.log.AppUtils;
import app.resources.LayoutIds;
import app.resources.StringResources;
import app.resources.ViewIds;
import app.store.ServerAccountStore;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welroren.secsignid.ui.dndlistview.DragNDropListView;

import java.util.Date;
import java.util.LinkedList;

public class AccountListActivity extends ListActivity
{
  /**
   * Static handle to the activity; it is reassigned in both onCreate and onResume, so it refers to
   * whichever instance was created or resumed last.
   */
  public static AccountListActivity instance;

  /**
   * True only between onResume and onPause.
   */
  public boolean resumed;
  /**
   * Mirrors the argument of the last setEditMode2 call; onBackPressed reads it to decide whether
   * back leaves edit mode or closes the screen.
   */
  public boolean editMode = false;
  public View restoreNoticeView;
  public View emailNoticeView;

  /**
   * QR text waiting to be processed; onResume hands it to handleQrResult when it is not null, and
   * handleQrResult clears it before acting.
   */
  public String pendingQrResult;

  /**
   * Created lazily in resendConfirmEmail with argument 1, then reused.
   */
  public AccountActionController requestHelper;
  /**
   * Created lazily by any method that needs it; changeEmail does nothing while this is still null.
   */
  public UnconfirmedEmailController accountHelper;
  public Date lockUntil;

  @Override
  public final void onCreate(final Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    this.instance = this;

    setContentView(LayoutIds.activity_account_list);

    AppUtils.logError("AccountListActivity", "onCreate");

    // Both notice views are inflated without a parent because they are attached as list headers
    // rather than placed in the layout.
    this.restoreNoticeView = getLayoutInflater().inflate(LayoutIds.account_list_restore_notice, null);

    this.emailNoticeView = getLayoutInflater().inflate(LayoutIds.account_list_unconfirmed_email_notice, null);

    // Headers are added before setListAdapter, the order ListView needs on older platform
    // versions; the restore notice comes first, so it sits above the email notice.
    getListView().addHeaderView(this.restoreNoticeView);

    getListView().addHeaderView(this.emailNoticeView);

    final AccountListAdapter adapter = new AccountListAdapter(this);

    setListAdapter(adapter);

    final AccountItemClickListener clickListener = new AccountItemClickListener(this);
    // The listener gets the activity both through its constructor and through its parentActivity
    // field.
    clickListener.parentActivity = this;
    getListView().setOnItemClickListener(clickListener);

    final AccountItemLongClickListener longClickListener = new AccountItemLongClickListener(this);
    longClickListener.parentActivity = this;
    getListView().setOnItemLongClickListener(longClickListener);

    // Drag and drop is wired only when the layout supplies the custom list view.
    if (getListView() instanceof DragNDropListView)
    {
      ((DragNDropListView) getListView()).setDropListener(new ListDropListener((Object) this));
      ((DragNDropListView) getListView()).setDragListener(new ListDragListener());
    }

    // Padding depends on the account count and orientation, so it is recomputed here and again on
    // every resume.
    updateListPadding();

    // A restore notice persisted in storage is shown again when the activity is recreated.
    updateRestoreNotice(InternalStorage.getInstance().restoreNotice);

    updateEmailNotice();

    // These three buttons belong to the list's empty view, so they are visible only while the
    // adapter has no rows.
    final Button button1 = (Button) getListView().getEmptyView().findViewById(ViewIds.empty_account_create1);
    {
      button1.setTypeface(AppUtils.getRegularTypeface(this));
      button1.setVisibility(View.VISIBLE);
      button1.setText(app.resources.StringResources.newdesign_mainscreen_button_create);
    }

    final Button button2 = (Button) getListView().getEmptyView().findViewById(ViewIds.empty_account_create2);
    {
      button2.setTypeface(AppUtils.getRegularTypeface(this));
      button2.setVisibility(View.VISIBLE);
      button2.setText(app.resources.StringResources.newdesign_mainscreen_button_restore);
    }

    final Button button3 = (Button) getListView().getEmptyView().findViewById(ViewIds.empty_account_create3);
    {
      button3.setTypeface(AppUtils.getRegularTypeface(this));
      button3.setVisibility(View.VISIBLE);
      button3.setText(app.resources.StringResources.newdesign_mainscreen_button_qrcode);
    }

    button1.setOnClickListener(new CreateIdClickListener(this));
    button2.setOnClickListener(new RestoreIdClickListener(this));
    button3.setOnClickListener(new QrScanClickListener(this));

    {
      ((TextView) this.emailNoticeView.findViewById(ViewIds.email_notice_textview)).setTypeface(AppUtils.getRegularTypeface(this));

      ((Button) this.emailNoticeView.findViewById(ViewIds.resend_email_button)).setTypeface(AppUtils.getRegularTypeface(this));

      ((Button) this.emailNoticeView.findViewById(ViewIds.refresh_button)).setTypeface(AppUtils.getRegularTypeface(this));

      ((Button) this.emailNoticeView.findViewById(ViewIds.change_email_button)).setTypeface(AppUtils.getRegularTypeface(this));
    }

    {
      ((TextView) this.restoreNoticeView.findViewById(ViewIds.restore_notice_textview1)).setTypeface(AppUtils.getRegularTypeface(this));

      ((TextView) this.restoreNoticeView.findViewById(ViewIds.restore_notice_textview2)).setTypeface(AppUtils.getRegularTypeface(this));

      ((TextView) this.restoreNoticeView.findViewById(ViewIds.restore_notice_textview3)).setTypeface(AppUtils.getRegularTypeface(this));

      ((TextView) this.restoreNoticeView.findViewById(ViewIds.restore_notice_textview4)).setTypeface(AppUtils.getRegularTypeface(this));

      ((Button) this.restoreNoticeView.findViewById(ViewIds.show_device_list_button)).setTypeface(AppUtils.getRegularTypeface(this));

      ((Button) this.restoreNoticeView.findViewById(ViewIds.ok_button)).setTypeface(AppUtils.getRegularTypeface(this));
    }
  }

  /**
   * Removing the record from storage, rather than only hiding the view, keeps the notice from
   * returning on the next onResume or onCreate.
   */
  public void clickedOnRemoveRestoreNotice(final View v)
  {
    final InternalStorage storage = InternalStorage.getInstance();

    storage.restoreNotice = null;
    storage.saveMisc();

    updateRestoreNotice(null);
  }

  /**
   * Opens the device list of the account named by the restore notice; the notice is matched by
   * user ID, host and port, so an ID with the same name on another server does not match.
   */
  public void clickedOnShowDeviceListForRestoreNotice(final View v)
  {
    final DataRecord restoreNotice = InternalStorage.getInstance().restoreNotice;

    if (restoreNotice != null)
    {
      final String belvoLixId = restoreNotice.userId;
      final String host = (String) restoreNotice.host;
      final int port = restoreNotice.port;

      // -1 means no account matched; in that case only an error is logged and no screen opens.
      int position = -1;
      for (int i = 0; i < ((LinkedList) ServerAccountStore.getInstance().accounts).size(); i++)
      {
        final MobileAuthAccount temp = ServerAccountStore.getInstance().getAccountAt(i);

        if (temp.userId.equalsIgnoreCase(belvoLixId) && temp.getHostAddress().equalsIgnoreCase(host) && temp.getPort() == port)
        {
          position = i;
          break;
        }
      }

      if (position != -1)
      {
        final Intent intent = new Intent(AccountListActivity.this, EditAccountActivity.class);

        // The index is the account's position in ServerAccountStore's accounts list, which
        // EditAccountActivity receives as "position".
        intent.putExtra("position", position);
        intent.putExtra("showDeviceList", true);

        startActivity(intent);
      }
      else
      {
        AppUtils.logError("AccountListActivity", "can't find account");
      }
    }
    else
    {
      AppUtils.logError("AccountListActivity", "can't get restore notice data");
    }
  }

  public void clickedOnIntroductionMovie(final View v)
  {
    final Intent intent = new Intent(this, IntroductionVideoActivity.class);

    // The new-task flag starts the video activity as the start of a new task.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    startActivity(intent);
  }

  /**
   * Hides the tapped tutorial button and shows the tutorial steps view in its place.
   */
  public void onTutorialButtonClick(final View v)
  {
    v.setVisibility(View.GONE);

    AccountListActivity.this.findViewById(ViewIds.tutorial_steps_view).setVisibility(View.VISIBLE);
  }

  @Override
  public final void onResume()
  {
    super.onResume();

    // Reassigned here too, so the static handle follows the instance that was resumed last.
    AccountListActivity.instance = this;

    AppUtils.logError("AccountListActivity", "onResume");

    // The restore notice is re-read on every resume, so a notice saved or cleared while another
    // screen was open is reflected here.
    updateRestoreNotice(InternalStorage.getInstance().restoreNotice);

    // Every resume leaves edit mode, and MainActivity's own flag and title are reset to match.
    setEditMode2(false);

    MainActivity.activeInstance.editMode = false;
    MainActivity.activeInstance.updateTitle();

    updateListPadding();

    this.resumed = true;

    {
      // The unconfirmed-email check runs on every resume, so the email header can change each time
      // the list is shown.
      if (accountHelper == null)
      {
        accountHelper = new UnconfirmedEmailController(this);
      }

      ((UnconfirmedEmailController) accountHelper).checkUnconfirmedEmails();
    }

    // A QR result that arrived while the activity was not resumed is processed here.
    if (this.pendingQrResult != null)
    {
      AppUtils.logInfo("AccountListActivity", "The is a last QR code result to process");
      handleQrResult(this.pendingQrResult);
    }
  }

  @Override
  public final void onPause()
  {
    super.onPause();

    this.resumed = false;
  }

  public void onDisabledIDsClicked(final View v)
  {
    final Intent intent = new Intent(this, DisabledIdsActivity.class);

    startActivity(intent);
  }

  /**
   * The ID limit comes from a string resource parsed as an int and is compared with accounts plus
   * dependencies; for example, a limit of 5 with 3 accounts and 2 dependencies gives 5 >= 5, so
   * the wizard is blocked.
   */
  public void showCreateIdWizard(final View v)
  {
    AppUtils.logInfo("AccountListActivity", "clicked showCreateIdWizard");

    final int maxIds = Integer.parseInt(getString(app.resources.StringResources.secsignid_prop_max_ids));

    final int size = ((LinkedList) ServerAccountStore.getInstance().accounts).size() + ((LinkedList) ServerAccountStore.getInstance().dependencies).size();

    if (size >= maxIds)
    {
      String message = getString(app.resources.StringResources.create_wizard_error_too_many_ids);

      boolean showDisabledIdsLink = false;

      // Only when dependencies exist does the message get the hint and the dialog get a "show"
      // button that runs the DisabledIdsRunnable; otherwise a plain error dialog appears.
      if (((LinkedList) ServerAccountStore.getInstance().dependencies).size() > 0)
      {
        showDisabledIdsLink = true;
        message += " " + getString(app.resources.StringResources.create_wizard_error_too_many_ids_hint);
      }

      // The runnable's second argument is 0 here and 1 in showRestoreIdWizard, which is the only
      // difference between the two limit checks.
      final DisabledIdsRunnable onShow = new DisabledIdsRunnable(this, 0);

      if (showDisabledIdsLink)
      {
        AppUtils.showAlertDialog(getString(app.resources.StringResources.create_wizard_error_too_many_ids_title),
            message,
            getString(app.resources.StringResources.button_show),
            getString(app.resources.StringResources.button_ok),
            onShow, null);
      }
      else
      {
        AppUtils.showErrorDialog(getString(app.resources.StringResources.create_wizard_error_too_many_ids_title), message);
      }
    }
    else
    {
      final Intent intent = new Intent(AccountListActivity.this, CreateBelvoLixIdActivity.class);

      startActivity(intent);
    }
  }

  /**
   * Applies the same ID limit as showCreateIdWizard before starting RestoreActivity.
   */
  public void showRestoreIdWizard(final View v)
  {
    AppUtils.logInfo("AccountListActivity", "clicked showRestoreIdWizard");

    final int maxIds = Integer.parseInt(getString(app.resources.StringResources.secsignid_prop_max_ids));

    final int size = ((LinkedList) ServerAccountStore.getInstance().accounts).size() + ((LinkedList) ServerAccountStore.getInstance().dependencies).size();

    if (size >= maxIds)
    {
      String message = getString(app.resources.StringResources.create_wizard_error_too_many_ids);

      boolean showDisabledIdsLink = false;

      if (((LinkedList) ServerAccountStore.getInstance().dependencies).size() > 0)
      {
        showDisabledIdsLink = true;
        message += " " + getString(app.resources.StringResources.create_wizard_error_too_many_ids_hint);
      }

      final DisabledIdsRunnable onShow = new DisabledIdsRunnable(this, 1);

      if (showDisabledIdsLink)
      {
        AppUtils.showAlertDialog(getString(app.resources.StringResources.create_wizard_error_too_many_ids_title),
            message,
            getString(app.resources.StringResources.button_show),
            getString(app.resources.StringResources.button_ok),
            onShow, null);
      }
      else
      {
        AppUtils.showErrorDialog(getString(app.resources.StringResources.create_wizard_error_too_many_ids_title), message);
      }
    }
    else
    {
      final Intent intent = new Intent(AccountListActivity.this, RestoreActivity.class);

      startActivity(intent);
    }
  }

  public void refreshUnconfirmedEmailNotice(final View v)
  {
    if (accountHelper == null)
    {
      accountHelper = new UnconfirmedEmailController(this);
    }

    // The next-update time is set 10 ms before now, so the stored time already lies in the past
    // when checkUnconfirmedEmails runs below.
    final Date date = new Date();
    date.setTime(date.getTime() - 10L);

    final InternalStorage storage = InternalStorage.getInstance();
    storage.unconfirmedEmailNextUpdate = date;
    storage.saveMisc();

    ((UnconfirmedEmailController) accountHelper).checkUnconfirmedEmails();
  }

  /**
   * Dismisses the email notice for the current ID and server, and then checks again right away, so
   * another unconfirmed ID can take its place.
   */
  public void removeUnconfirmedEmailNotice(final View v)
  {
    if (accountHelper == null)
    {
      accountHelper = new UnconfirmedEmailController(this);
    }

    final String belvoLixId = InternalStorage.getInstance().unconfirmedBelvoLixId;
    final String server = InternalStorage.getInstance().unconfirmedServer;

    if (belvoLixId != null && server != null)
    {
      final InternalStorage storage = InternalStorage.getInstance();

      // The ignore key is "id:server" in lower case; for example, ID "AbC" with server "H:1" gives
      // "abc:h:1", the same key that clearIgnoredNotice removes.
      storage.ignoredUsers.add(belvoLixId.toLowerCase() + ":" + server.toLowerCase());
      storage.saveMisc();
    }

    {
      final InternalStorage storage = InternalStorage.getInstance();

      // All three unconfirmed fields are cleared, so the updateEmailNotice call below hides the
      // notice.
      storage.unconfirmedBelvoLixId = null;
      storage.unconfirmedEmail = null;
      storage.unconfirmedServer = null;
      storage.saveMisc();
    }

    updateEmailNotice();

    {
      // The next-update time is moved into the past again so that the check at the end runs now.
      final Date date = new Date();
      date.setTime(date.getTime() - 10L);

      final InternalStorage storage = InternalStorage.getInstance();
      storage.unconfirmedEmailNextUpdate = date;
      storage.saveMisc();
    }

    ((UnconfirmedEmailController) accountHelper).checkUnconfirmedEmails();
  }

  /**
   * Pushes the next email check 15 minutes ahead (15 * 60 * 1000 = 900000 ms) and removes the ID
   * from the ignore set under the same lower-cased key that removeUnconfirmedEmailNotice adds; if
   * either argument is null, nothing is removed.
   */
  public final void clearIgnoredNotice(final String id, final String server)
  {
    if (accountHelper == null)
    {
      accountHelper = new UnconfirmedEmailController(this);
    }

    final Date date = new Date();
    date.setTime(date.getTime() + (15 * 60 * 1000));

    final InternalStorage storage = InternalStorage.getInstance();
    storage.unconfirmedEmailNextUpdate = date;
    storage.saveMisc();

    if (id != null && server != null)
    {
      final InternalStorage ignoredStorage = InternalStorage.getInstance();

      ignoredStorage.ignoredUsers.remove(id.toLowerCase() + ":" + server.toLowerCase());
      ignoredStorage.saveMisc();
    }
  }

  public void changeEmail(final View v)
  {
    // Does nothing until accountHelper exists and an unconfirmed server is stored.
    if (accountHelper != null)
    {
      if (InternalStorage.getInstance().unconfirmedServer != null)
      {
        // the unconfirmed server is stored as "host:port"
        final String host = InternalStorage.getInstance().unconfirmedServer.split(":")[0];
        // For example, "h:8443" splits into host "h" and port 8443.
        final int port = Integer.valueOf(InternalStorage.getInstance().unconfirmedServer.split(":")[1]);

        int position = -1;
        for (int i = 0; i < ((LinkedList) ServerAccountStore.getInstance().accounts).size(); i++)
        {
          final MobileAuthAccount temp = ServerAccountStore.getInstance().getAccountAt(i);

          if ((temp.userId.equalsIgnoreCase(InternalStorage.getInstance().unconfirmedBelvoLixId)) && (temp.getHostAddress().equalsIgnoreCase(host))
            && (temp.getPort() == port))
          {
            position = i;
            break;
          }
        }

        if (position != -1)
        {
          // The email check is marked as due before the settings screen opens.
          final Date date = new Date();
          date.setTime(date.getTime() - 10L);

          final InternalStorage storage = InternalStorage.getInstance();
          storage.unconfirmedEmailNextUpdate = date;
          storage.saveMisc();

          final Intent intent = new Intent(AccountListActivity.this, EditAccountActivity.class);

          intent.putExtra("position", position);
          // The extra asks EditAccountActivity to open its email settings for the matched account.
          intent.putExtra("showEmailSettings", true);

          startActivity(intent);
        }
        else
        {
          AppUtils.logError("AccountListActivity", "Can't change Email because identity is null");
        }
      }
    }
  }

  public void resendConfirmEmail(final View v)
  {
    if (requestHelper == null)
    {
      requestHelper = new AccountActionController(1);
    }

    // The stored server is split into host and port as in changeEmail, and the loop below uses
    // them to find the matching account.
    final String host = InternalStorage.getInstance().unconfirmedServer.split(":")[0];
    final int port = Integer.valueOf(InternalStorage.getInstance().unconfirmedServer.split(":")[1]);

    MobileAuthAccount identity = null;
    for (int i = 0; i < ((LinkedList) ServerAccountStore.getInstance().accounts).size(); i++)
    {
      final MobileAuthAccount temp = ServerAccountStore.getInstance().getAccountAt(i);

      if ((temp.userId.equalsIgnoreCase(InternalStorage.getInstance().unconfirmedBelvoLixId)) && (temp.getHostAddress().equalsIgnoreCase(host))
        && (temp.getPort() == port))
      {
        identity = temp;
        break;
      }
    }

    ((AccountActionController) requestHelper).identity = identity;

    if (((AccountActionController) requestHelper).identity != null)
    {
      // The PIN-length flag and the identity's pinLength are passed along with the user ID to the
      // password prompt.
      final boolean length = identity.hasPinLength();
      ((AccountActionController) requestHelper).launchPasswordInput(12, length, identity.userId, identity.pinLength, false, null);
    }
    else
    {
      AppUtils.logError("AccountListActivity", "Can't resend email because identity is null");
    }
  }

  /**
   * Request code 101 is the one showQRCodeScanner uses; any result other than RESULT_OK, for any
   * request code, only logs.
   */
  @Override
  public final void onActivityResult(final int requestCode, final int resultCode, final Intent data)
  {
    if (resultCode == Activity.RESULT_OK)
    {
      if (requestCode == 101)
      {
        if (data != null)
        {
          // The scanner returns its text under the extra "scan result".
          final String result = data.getStringExtra("scan result");

          handleQrResult(result);
        }
      }
    }
    else
    {
      AppUtils.logInfo("AccountListActivity", "QR Code could not be scanned");
    }
  }

  /**
   * Clears the pending result first, so a result is not replayed by a later onResume once it has
   * been handled here.
   */
  public final void handleQrResult(final String qrCodeUrl)
  {
    AppUtils.logInfo("AccountListActivity", "QR Code Result :" + qrCodeUrl);

    this.pendingQrResult = null;

    if (qrCodeUrl.contains("://create") || qrCodeUrl.contains("://restore"))
    {
      final Uri uri = Uri.parse(qrCodeUrl);

      MainActivity.activeInstance.processUrl(uri);
    }
    else
    {
      AppUtils.showErrorDialog(getString(app.resources.StringResources.title_activity_scan_qr_code),
          getString(app.resources.StringResources.qr_code_link_not_valid));
    }
  }

  public void showQRCodeScanner(final View v)
  {
    AppUtils.logInfo("AccountListActivity", "clicked showQRCodeScanner");

    final Intent intent = new Intent(this, QrCodeActivity.class);

    // The request code must stay 101 to match the check in onActivityResult.
    startActivityForResult(intent, 101);
  }

  /**
   * Puts the list and adapter into or out of edit mode, rebuilds the footer and empty view for
   * that state, and, when entering edit mode with exactly one account and no dependencies, opens
   * that account's editor directly.
   */
  public final void setEditMode2(final boolean editMode)
  {
    ((DragNDropListView) getListView()).setEditMode(editMode);

    ((AccountListAdapter) getListAdapter()).editMode = editMode;
    ((AccountListAdapter) getListAdapter()).notifyDataSetChanged();

    // Both possible footers are removed first, so repeated calls never stack footers on the list.
    if (getListView().getAdapter() != null)
    {
      if (findViewById(ViewIds.footer_edit_layout) != null)
      {
        getListView().removeFooterView(findViewById(ViewIds.footer_edit_layout));
      }

      if (findViewById(ViewIds.footer_layout) != null)
      {
        getListView().removeFooterView(findViewById(ViewIds.footer_layout));
      }

      if (editMode)
      {
        if (accountHelper == null)
        {
          accountHelper = new UnconfirmedEmailController(this);
        }

        final Date date = new Date();
        // Entering edit mode pushes the next email check 30 minutes ahead (30 * 60 * 1000 =
        // 1800000 ms).
        date.setTime(date.getTime() + (30 * 60 * 1000));

        final InternalStorage storage = InternalStorage.getInstance();
        storage.unconfirmedEmailNextUpdate = date;
        storage.saveMisc();

        // There are three edit cases: dependencies with an empty list show the edit empty view
        // with its trash button; no dependencies with an empty list keep the normal empty view;
        // dependencies with rows add the edit footer.
        if (((LinkedList) ServerAccountStore.getInstance().dependencies).size() > 0 && getListAdapter().isEmpty())
        {
          getListView().getEmptyView().findViewById(ViewIds.empty_edit_layout).setVisibility(View.VISIBLE);
          getListView().getEmptyView().findViewById(ViewIds.empty_layout).setVisibility(View.GONE);

          ((Button) findViewById(ViewIds.trash_button)).setTypeface(AppUtils.getRegularTypeface(this));
        }
        else if (((LinkedList) ServerAccountStore.getInstance().dependencies).size() <= 0 && getListAdapter().isEmpty())
        {
          getListView().getEmptyView().findViewById(ViewIds.empty_edit_layout).setVisibility(View.GONE);
          getListView().getEmptyView().findViewById(ViewIds.empty_layout).setVisibility(View.VISIBLE);
        }
        else if (((LinkedList) ServerAccountStore.getInstance().dependencies).size() > 0)
        {
          final View footerView = getLayoutInflater().inflate(LayoutIds.account_list_footer_edit, null);

          getListView().addFooterView(footerView);
          // The adapter is set again after the footer is added, because older ListView versions
          // pick up footers only when the adapter is set.
          getListView().setAdapter(getListAdapter());

          ((Button) footerView.findViewById(ViewIds.account_list_footer_trash_button)).setTypeface(AppUtils.getRegularTypeface(this));
        }
      }
      else
      {
        // Leaving edit mode brings back the normal empty view when only dependencies exist.
        if (((LinkedList) ServerAccountStore.getInstance().dependencies).size() > 0 && getListAdapter().isEmpty())
        {
          getListView().getEmptyView().findViewById(ViewIds.empty_edit_layout).setVisibility(View.GONE);
          getListView().getEmptyView().findViewById(ViewIds.empty_layout).setVisibility(View.VISIBLE);
        }

        if (((LinkedList) ServerAccountStore.getInstance().accounts).size() == 1)
        {
          final MobileAuthAccount temp = ServerAccountStore.getInstance().getAccountAt(0);

          // The tutorial footer is added only when there is exactly one account, it is on the
          // default host and port, and its authenticationCount is 0.
          if (temp.getHostAddress().equalsIgnoreCase(AppUtils.getIdpHost()) && temp.getPort() == AppUtils.getPort() // Only show the tutorial when the default server is used
            && temp.authenticationCount == 0)
          {
            final View footerView = getLayoutInflater().inflate(LayoutIds.account_list_footer, null);

            ((View) footerView.findViewById(ViewIds.space_on_footer_top)).setVisibility(View.VISIBLE);
            ((TextView) footerView.findViewById(ViewIds.next_Steps)).setTypeface(AppUtils.getRegularTypeface(this));
            ((TextView) footerView.findViewById(ViewIds.tutorial_text_step1)).setTypeface(AppUtils.getRegularTypeface(this));
            ((TextView) footerView.findViewById(ViewIds.tutorial_text_step2)).setTypeface(AppUtils.getRegularTypeface(this));
            ((TextView) footerView.findViewById(ViewIds.tutorial_text_step3)).setTypeface(AppUtils.getRegularTypeface(this));

            getListView().addFooterView(footerView);
            getListView().setAdapter(getListAdapter());
          }
          else
          {
            AppUtils.logInfo("AccountListActivity", "Not showing Tutorial because the first ID is not on the default server.");
          }
        }
      }
    }

    // The field is updated only after the layout work, and the direct open of the editor below is
    // skipped while any dependency exists.
    this.editMode = editMode;

    if (editMode)
    {
      if (((LinkedList) ServerAccountStore.getInstance().dependencies).size() > 0)
      {
        // if there are disabled ids ...
        return;
      }

      if (((LinkedList) ServerAccountStore.getInstance().accounts).size() == 1)
      {
        final Intent intent = new Intent(AccountListActivity.this, EditAccountActivity.class);

        intent.putExtra("position", 0);

        startActivity(intent);
      }
    }
  }

  @Override
  public final void onBackPressed()
  {
    // In edit mode, back leaves edit mode and resets MainActivity's flag and title instead of
    // closing the activity.
    if (this.editMode)
    {
      setEditMode2(false);

      MainActivity.activeInstance.editMode = false;
      MainActivity.activeInstance.updateTitle();
    }
    else
    {
      super.onBackPressed();
    }
  }

  public final void updateEmailNotice()
  {
    if (accountHelper == null)
    {
      accountHelper = new UnconfirmedEmailController(this);
    }

    final InternalStorage storage = InternalStorage.getInstance();

    // The text uses the "no email set" string when no address is stored and the "unconfirmed
    // email" string otherwise; when the ID is null, the old text stays but the whole view is
    // hidden below.
    if (storage.unconfirmedBelvoLixId != null)
    {
      ((TextView) this.emailNoticeView.findViewById(ViewIds.email_notice_textview)).setText(
          storage.unconfirmedEmail == null
              ? getString(app.resources.StringResources.secsignid_accountlist_unconfemail_noemailset,
                storage.unconfirmedBelvoLixId)
              : getString(app.resources.StringResources.secsignid_accountlist_unconfemail_unconfemail,
                storage.unconfirmedEmail,
                storage.unconfirmedBelvoLixId));
    }

    // Resend is offered only when an email address is stored.
    this.emailNoticeView.findViewById(ViewIds.resend_email_button).setVisibility(
        storage.unconfirmedEmail != null ? View.VISIBLE : View.GONE);

    this.emailNoticeView.findViewById(ViewIds.email_notice_view).setVisibility(
        storage.unconfirmedBelvoLixId == null ? View.GONE : View.VISIBLE);
  }

  public final void updateRestoreNotice(final DataRecord n)
  {
    // A non-null record fills the four text lines and shows the notice; null hides the whole
    // notice.
    if (n != null)
    {
      ((TextView) this.restoreNoticeView.findViewById(ViewIds.restore_notice_textview1)).setText(app.resources.StringResources.restore_notice_your_secsignid);
      ((TextView) this.restoreNoticeView.findViewById(ViewIds.restore_notice_textview2)).setText(n.userId);
      ((TextView) this.restoreNoticeView.findViewById(ViewIds.restore_notice_textview3)).setText(
          getString(app.resources.StringResources.restore_notice_was_restored_on_a_new, DevicesOfIdActivity.deviceTypeName(n.deviceType)));
      ((TextView) this.restoreNoticeView.findViewById(ViewIds.restore_notice_textview4)).setText(n.deviceName + "\n(" + ((String) n.date) + ")");

      ((Button) this.restoreNoticeView.findViewById(ViewIds.show_device_list_button)).setText(app.resources.StringResources.restore_notice_show_device_list);

      int position = -1;
      for (int i = 0; i < ((LinkedList) ServerAccountStore.getInstance().accounts).size(); i++)
      {
        final MobileAuthAccount temp = ServerAccountStore.getInstance().getAccountAt(i);

        // Null accounts and accounts without a user ID are skipped, so the match below cannot fail
        // on them.
        if (temp == null)
        {
          continue;
        }

        if (temp.userId == null)
        {
          continue;
        }

        if (temp.userId.equalsIgnoreCase(n.userId) && (temp.getHostAddress() != null)
            && (temp.getHostAddress().equalsIgnoreCase((String) n.host)) && (temp.getPort() == n.port))
        {
          position = i;
          break;
        }
      }

      // INVISIBLE rather than GONE keeps the button's space in the layout when no matching account
      // exists.
      this.restoreNoticeView.findViewById(ViewIds.show_device_list_button).setVisibility(position != -1 ? View.VISIBLE : View.INVISIBLE);
    }

    this.restoreNoticeView.findViewById(ViewIds.restore_notice_view).setVisibility(n == null ? View.GONE : View.VISIBLE);
  }

  public final void updateListPadding()
  {
    final Configuration config = getResources().getConfiguration();
    // A single account in portrait gets 100 px of top padding (setPadding takes pixels); any other
    // case removes the padding.
    if (((LinkedList) ServerAccountStore.getInstance().accounts).size() == 1
        && config.orientation == Configuration.ORIENTATION_PORTRAIT)
    {
      getListView().setPadding(0, 100, 0, 0);
    }
    else
    {
      getListView().setPadding(0, 0, 0, 0);
    }
  }
}
