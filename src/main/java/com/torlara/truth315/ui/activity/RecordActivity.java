/*
 * Lists the signed-in account's audio recordings (DAO folder "1002") and handles selecting,
 * deleting, sorting, searching, recording and uploading them. The records list holds the current
 * UploadFile entries. Two position-keyed SparseBooleanArrays go with it: selectedStates holds the
 * select-mode ticks, and checkedStates holds marks that the three sort actions carry over to new
 * positions. onClick sends each wired view ID to one private handler, and loadRecords,
 * searchRecords and filterRecords swap in a fresh list from the DAO and switch between the list
 * and the empty-text view. Deleting a record whose upload status is not idle goes through a
 * confirm dialog, which also cancels the transfer and starts a status check. A broadcast receiver
 * is registered in onCreate and unregistered in onDestroy.
 */
package com.torlara.truth315.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.LocalFileDao;
import com.torlara.truth315.database.UserInfoStore;
import com.torlara.truth315.database.UserTagStore;
import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.task.CheckFileStatusTask;
import com.torlara.truth315.ui.base.BaseActivity;
import com.torlara.truth315.util.CommonUtils;
import com.torlara.truth315.util.NotificationUtil;
import com.torlara.truth315.util.TimeUtil;
import com.torlara.truth315.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;

public class RecordActivity extends BaseActivity implements View.OnFocusChangeListener {
   private TextView sizeText;
    private TextView dateText;
    private TextView nameText;
   private LinearLayout bottomPanel;
    private TextView recordText;
   private ImageView recordIcon;
   private RelativeLayout bottomBar;
    private ImageView moreButton;
    private ImageView deleteButton;
   private ImageView uploadButton;
    private RelativeLayout topBar;
    /**
     * Package-private view fields like this one are also reached from the helper classes built
     * with this activity, such as the adapter, watcher and handler.
     */
    View overlayView;
    TextView emptyText;
    ListView recordList;
    private Button cancelButton;
    ImageView clearButton;
    EditText searchEdit;
   FrameLayout searchBar;
    private ImageView selectButton;
   private ImageView backButton;
    private TextView titleText;
   LinearLayout rootLayout;
   private View searchMenuView;
   private View actionView;
    private Button shareButton;
    private Button sendButton;
    private Button exportButton;
    private Button searchSuggestButton;
    private Button searchNameButton;
    private PopupWindow searchMenu;
   private PopupWindow actionPopup;
    PopupWindow suggestPopup;
   private View suggestView;
    private ListView suggestList;
    private TextView suggestCloseView;
    private Button deleteConfirmButton;
    private RecordUploadReceiver refreshReceiver;
    private View deleteMenuView;
    CheckBox selectAllCheckBox;
    private Button deleteCancelButton;
   private PopupWindow deleteMenu;
    private View confirmView;
    private TextView confirmText;
    private Button confirmOkButton;
   private Button confirmCancelButton;
    private Dialog confirmDialog;
   /**
    * Upload status codes compared against recordDao.getUploadStatus; value 2 has no named constant
    * and appears as a literal in confirmDelete.
    */
   private final int stateIdle = 0;
    private final int stateUploading = 1;
    private final int stateFailed = 3;
   private final int stateDone = 4;
    private final int stateCancelled = 5;
   private UserTagStore userTagStore;
    LocalFileDao recordDao;
   /**
    * True while the bottom panel replaces the top and bottom bars; set only by enterSelectMode and
    * exitSelectMode.
    */
   boolean selectMode;
   /**
    * Handler bound to this activity; created in initViews before any view is looked up.
    */
   @SuppressLint("HandlerLeak")
   RecordActivityHandler handler;
    /**
     * 10 after startNameSearch, 20 after startSuggestSearch; only 20 makes a focused search field
     * open the tag suggestions.
     */
    int searchMode;
    /**
     * Raw list of UploadFile objects whose indices key both SparseBooleanArrays below.
     */
    ArrayList records;
   RecordListAdapter recordAdapter;
    /**
     * Select-mode tick per list position; absent keys read as false, so a cleared array means
     * nothing is selected.
     */
    SparseBooleanArray selectedStates;
    MyApplication app;
   /**
    * Per-position marks that the sort actions re-key; reseeded to false for every index whenever
    * the list is reloaded.
    */
   SparseBooleanArray checkedStates;
   /**
    * Whether the search bar was showing when select mode began, so that exitSelectMode can restore
    * it.
    */
   private boolean searchBarVisible;
   /**
    * Tag strings for the suggestion popup, refetched on each showSuggestions call.
    */
   ArrayList suggestions;

   /**
    * Sorts by date, then redraws, keeping each marked record marked at its new position.
    */
   private void shareSelected() {
actionPopup.dismiss();
     // Sorting reorders records in place, so the marks in checkedStates are re-keyed to the new
     // positions.
     ArrayList marked = CommonUtils.markedItems(records, checkedStates);
     CommonUtils.sortByDate(records);
     CommonUtils.remark(records, checkedStates, marked);
        recordAdapter.notifyDataSetChanged();
 }

   private void sendSelected() {
        actionPopup.dismiss();
       // Reorders by contact name; the marks are re-keyed with it.
       ArrayList marked = CommonUtils.markedItems(records, checkedStates);
       CommonUtils.sortByContactName(records);
       CommonUtils.remark(records, checkedStates, marked);
      recordAdapter.notifyDataSetChanged();
    }

    /**
     * Opens the search bar for searching by name. Here requestFocus runs before searchMode becomes
     * 10, so the focus callback sees the earlier mode value.
     */
    private void startNameSearch() {
     searchMenu.dismiss();
     overlayView.setVisibility(View.VISIBLE);
      searchBar.setVisibility(View.VISIBLE);
     searchEdit.setFocusable(true);
      searchEdit.requestFocus();
       searchMode = 10;
       // The keyboard toggle is posted 200 ms later so it runs after the bar has been made visible
       // and focused.
       new Handler().postDelayed(new RecordKeyboardToggler(this), 200);
  }

 private void startSuggestSearch() {
       searchMenu.dismiss();
       overlayView.setVisibility(View.VISIBLE);
      searchBar.setVisibility(View.VISIBLE);
       searchEdit.setFocusable(true);
    // Set before requestFocus because the focus-change callback can run during requestFocus, and
    // it must already see 20 to open the suggestions.
    searchMode = 20;
      searchEdit.requestFocus();
       new Handler().postDelayed(new RecordKeyboardToggleTask(this), 200);
   }

  /**
   * Replaces records with the folder's files from the DAO and seeds one false mark per index. For
   * example, 3 files give keys 0, 1 and 2, all false, and the list is shown; 0 files show the
   * no-record text instead.
   */
  final void loadRecords() {
      // The old list is emptied before the field points at the DAO's new list.
      records.clear();
      checkedStates.clear();
       records = recordDao.getFilesInFolder(app.getAccount(), "1002");
      for (int i = 0; i < records.size(); i++) {
            checkedStates.put(i, false);
        }
       if (records.size() > 0) {
           recordList.setVisibility(View.VISIBLE);
          emptyText.setVisibility(View.GONE);
       } else {
          emptyText.setText(R.string.no_record);
           emptyText.setVisibility(View.VISIBLE);
           recordList.setVisibility(View.GONE);
   }
       recordAdapter.notifyDataSetChanged();
  }

   /**
    * Same flow as loadRecords, but matches the trimmed search text against file names and shows
    * the not-found text when nothing matches.
    */
   final void searchRecords() {
       records.clear();
        checkedStates.clear();
       String keyword = searchEdit.getText().toString().trim();
        records = recordDao.searchFilesByName(app.getAccount(), "1002", keyword);
        for (int i = 0; i < records.size(); i++) {
           checkedStates.put(i, false);
       }
       if (records.size() > 0) {
           recordList.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        } else {
           emptyText.setText(R.string.search_not_found);
            emptyText.setVisibility(View.VISIBLE);
           recordList.setVisibility(View.GONE);
        }
        recordAdapter.notifyDataSetChanged();
    }

    /**
     * Tag-based counterpart of searchRecords: the trimmed text is matched against tags, using the
     * same empty handling.
     */
    final void filterRecords() {
       records.clear();
       checkedStates.clear();
      String keyword = searchEdit.getText().toString().trim();
      records = recordDao.searchFilesByTag(app.getAccount(), "1002", keyword);
       for (int i = 0; i < records.size(); i++) {
           checkedStates.put(i, false);
      }
      if (records.size() > 0) {
            recordList.setVisibility(View.VISIBLE);
           emptyText.setVisibility(View.GONE);
       } else {
         emptyText.setText(R.string.search_not_found);
           emptyText.setVisibility(View.VISIBLE);
         recordList.setVisibility(View.GONE);
      }
      recordAdapter.notifyDataSetChanged();
  }

   /**
    * Moving focus to the root layout takes it off the search field, so the field's focus callback
    * fires with hasFocus false.
    */
   final void focusRoot() {
       rootLayout.setFocusable(true);
        rootLayout.setFocusableInTouchMode(true);
        rootLayout.requestFocus();
  }

   /**
    * Returns false at the first position not ticked in selectedStates, otherwise true. With no
    * records the loop never runs, so an empty list counts as all checked.
    */
   final boolean allChecked() {
       boolean result = false;
       for (int i = 0; i < records.size(); i++) {
           if (!selectedStates.get(i)) {
               return result;
         }
       }
      result = true;
       return result;
    }

  /**
   * Must run first in onCreate: initPopups and initData use the views found here, and loadRecords
   * writes to recordList and emptyText.
   */
  private void initViews() {
       selectMode = false;
      searchBarVisible = false;
      handler = new RecordActivityHandler(this, this);
        rootLayout = (LinearLayout) findViewById(R.id.rootLayout);
        titleText = (TextView) findViewById(R.id.title2);
        backButton = (ImageView) findViewById(R.id.backButton);
       selectButton = (ImageView) findViewById(R.id.select);
       selectAllCheckBox = (CheckBox) findViewById(R.id.selectAll);
        searchBar = (FrameLayout) findViewById(R.id.searchBar1);
       searchEdit = (EditText) findViewById(R.id.search);
      clearButton = (ImageView) findViewById(R.id.clear);
       cancelButton = (Button) findViewById(R.id.cancel);
       recordList = (ListView) findViewById(R.id.recordList);
     emptyText = (TextView) findViewById(R.id.emptyText);
        overlayView = findViewById(R.id.overlay);
     topBar = (RelativeLayout) findViewById(R.id.topBar1);
      uploadButton = (ImageView) findViewById(R.id.upload);
       deleteButton = (ImageView) findViewById(R.id.delete);
       moreButton = (ImageView) findViewById(R.id.more);
       bottomBar = (RelativeLayout) findViewById(R.id.bottomBar1);
      recordIcon = (ImageView) findViewById(R.id.btn_record);
       recordText = (TextView) findViewById(R.id.record_text);
       bottomPanel = (LinearLayout) findViewById(R.id.bottom_panel);
      nameText = (TextView) findViewById(R.id.name);
      dateText = (TextView) findViewById(R.id.date);
      sizeText = (TextView) findViewById(R.id.size);
     backButton.setOnClickListener(this);
     selectButton.setOnClickListener(this);
      selectButton.setVisibility(View.VISIBLE);
      clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
       deleteButton.setOnClickListener(this);
       moreButton.setOnClickListener(this);
        recordIcon.setOnClickListener(this);
      // Search text changes go to RecordSearchWatcher; focus changes come back to onFocusChange.
      searchEdit.addTextChangedListener(new RecordSearchWatcher(this));
      searchEdit.setOnFocusChangeListener(this);
       titleText.setText(R.string.nav_record);
     recordIcon.setBackgroundResource(R.drawable.ic_audio_default);
      recordText.setText(R.string.record);
        nameText.setOnClickListener(this);
        dateText.setOnClickListener(this);
       sizeText.setOnClickListener(this);
       selectAllCheckBox.setOnClickListener(this);
    }

    /**
     * Applies an edit returned from another screen. It expects the record's index under "position"
     * and the edited UploadFile under "file". Only the name, path, tags and remark are copied onto
     * the existing entry, so its other fields keep their local values.
     */
    private void updateRecordFromIntent(Intent data) {
       int position = data.getIntExtra("position", -1);
       UploadFile returnedUpload = (UploadFile) data.getSerializableExtra("file");
       UploadFile localUpload = (UploadFile) records.get(position);
      localUpload.setFileName(returnedUpload.getFileName());
      localUpload.setFilePath(returnedUpload.getFilePath());
      localUpload.setTags(returnedUpload.getTags());
        localUpload.setRemark(returnedUpload.getRemark());
        recordAdapter.notifyDataSetChanged();
    }

    private void handleSearchFocus(boolean hasFocus) {
      // tag suggestions are only offered in the search mode started from the suggest button
      if ((hasFocus) && (searchMode == 20)) {
          showSuggestions();
        }
    }

   /**
    * Inflates the three-button action popup and the search-choice popup once; these are reused on
    * every show. The suggestion view is inflated here, but its PopupWindow is built in
    * showSuggestions.
    */
   private void initPopups() {
       actionView = getLayoutInflater().inflate(R.layout.popmenu_record_action, null);
      exportButton = (Button) actionView.findViewById(R.id.export_record);
       sendButton = (Button) actionView.findViewById(R.id.send_record);
       shareButton = (Button) actionView.findViewById(R.id.share_record);
       exportButton.setOnClickListener(this);
     sendButton.setOnClickListener(this);
     shareButton.setOnClickListener(this);
       actionPopup = CommonUtils.createPopupWindow(this, actionView);
       searchMenuView = getLayoutInflater().inflate(R.layout.popmenu_search, null);
       searchNameButton = (Button) searchMenuView.findViewById(R.id.searchByName);
      searchSuggestButton = (Button) searchMenuView.findViewById(R.id.searchBySuggest);
       searchNameButton.setOnClickListener(this);
        searchSuggestButton.setOnClickListener(this);
        searchMenu = CommonUtils.createPopupWindow(this, searchMenuView);
       suggestView = getLayoutInflater().inflate(R.layout.search_suggest_layout, null);
      suggestList = (ListView) suggestView.findViewById(R.id.tagList);
        suggestCloseView = (TextView) suggestView.findViewById(R.id.packUp);
        suggestCloseView.setOnClickListener(this);
      suggestList.setOnItemClickListener(new SortItemClickListener(this));
    }

    /**
     * Shows nothing when the account has no tags. Otherwise a new PopupWindow is built each time,
     * with a width of three dimension resources plus 1 px and a fixed height.
     */
    private void showSuggestions() {
        suggestions = userTagStore.getUserTags(app.getAccount());
      if (suggestions.size() > 0) {
           RecordAdapter tagAdapter = new RecordAdapter(this, suggestions);
            suggestList.setAdapter(tagAdapter);
            Resources resources = getResources();
            int width = resources.getDimensionPixelSize(R.dimen.search_layout_edit_addtag_layout_its_size) + resources.getDimensionPixelSize(R.dimen.search_bar_padding) + resources.getDimensionPixelSize(R.dimen.tag_list_margintop) + 1;
            int height = resources.getDimensionPixelSize(R.dimen.tag_list_height);
            suggestPopup = new PopupWindow(suggestView, width, height);
            // Kept non-focusable so the search field keeps focus and keyboard input while the list
            // drops down below it.
            suggestPopup.setFocusable(false);
            suggestPopup.showAsDropDown(searchEdit, 0, 0);
       }
    }

   private void hideSuggestions() {
      if ((suggestPopup != null) && (suggestPopup.isShowing())) {
            suggestPopup.dismiss();
       }
       focusRoot();
    }

    /**
     * Inflates a fresh delete menu on each call and replaces the deleteMenu field, so
     * deleteSelected and cancelDeleteMenu dismiss the latest one.
     */
    private void showDeleteMenu() {
      deleteMenuView = getLayoutInflater().inflate(R.layout.popmenu_delete, null);
        deleteConfirmButton = (Button) deleteMenuView.findViewById(R.id.menu_file_manager_delete);
      deleteCancelButton = (Button) deleteMenuView.findViewById(R.id.deleteCancel);
      deleteConfirmButton.setOnClickListener(this);
        deleteCancelButton.setOnClickListener(this);
       deleteMenu = CommonUtils.createPopupWindow(this, deleteMenuView);
      deleteMenu.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
    }

   /**
    * Gathers the ticked records. If any of them has an upload status other than stateIdle, nothing
    * is deleted here and the confirm dialog takes over.
    */
   private void deleteSelected() {
      deleteMenu.dismiss();
        ArrayList selectedRecords = new ArrayList();
        for (int i = 0; i < records.size(); i++) {
           if (selectedStates.get(i)) {
               selectedRecords.add((UploadFile) records.get(i));
         }
       }
       for (int i = 0; i < selectedRecords.size(); i++) {
           UploadFile upload = (UploadFile) selectedRecords.get(i);
            if (recordDao.getUploadStatus(app.getAccount(), upload.getFileId()) != stateIdle) {
                showDeleteConfirm();
                return;
          }
       }
       // Ticks are cleared before removal because removing shifts later records down. Once every
       // true flag is cleared, the shifted indices all read false.
       for (int i = 0; i < records.size(); i++) {
            if (selectedStates.get(i)) {
              selectedStates.put(i, false);
                checkedStates.put(i, false);
          }
      }
      // Each record goes through three steps: its DAO row is deleted, its file is deleted if
      // present, and it is removed from records by object identity.
      for (UploadFile upload : (ArrayList<UploadFile>) selectedRecords) {
            recordDao.deleteFile(app.getAccount(), upload.getFileId());
           File file = new File(upload.getFilePath());
            if (file.exists()) {
                file.delete();
          }
            records.remove(upload);
       }
       deleteMenu.dismiss();
     if (records.size() > 0) {
            recordList.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
       } else {
           recordList.setVisibility(View.GONE);
           emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(R.string.no_record);
     }
        recordAdapter.notifyDataSetChanged();
    }

   private void cancelDeleteMenu() {
        deleteMenu.dismiss();
    }

   /**
    * A new dialog is built on each call and stored in confirmDialog; confirmDelete and
    * cancelDeleteConfirm dismiss that instance.
    */
   private void showDeleteConfirm() {
      confirmView = getLayoutInflater().inflate(R.layout.download_flow_confirm, null);
        confirmOkButton = (Button) confirmView.findViewById(R.id.confirm_ok);
       confirmCancelButton = (Button) confirmView.findViewById(R.id.confirm_cancel);
     confirmText = (TextView) confirmView.findViewById(R.id.confirm_detail);
      confirmOkButton.setOnClickListener(this);
       confirmCancelButton.setOnClickListener(this);
       confirmText.setText("有文件正在传输列表中，是否继续删除？");
      confirmDialog = CommonUtils.createFullWidthDialog(this, confirmView);
     confirmDialog.show();
  }

  /**
   * Deletes the ticked records even when transfers are active. Any status other than idle or done
   * queues the record for CheckFileStatusTask. Status 2 or stateUploading also queues it for batch
   * cancellation. For example, status 1 goes to both lists, status 3 only to the check list, and
   * status 4 to neither.
   */
  private void confirmDelete() {
       ArrayList selectedRecords = new ArrayList();
       for (int i = 0; i < records.size(); i++) {
         if (selectedStates.get(i)) {
             selectedRecords.add((UploadFile) records.get(i));
        }
   }
  ArrayList recordsToCheckStatus = new ArrayList();
      ArrayList recordsToCancel = new ArrayList();
     for (int i = 0; i < selectedRecords.size(); i++) {
            UploadFile upload = (UploadFile) selectedRecords.get(i);
         int status = recordDao.getUploadStatus(app.getAccount(), upload.getFileId());
            if ((status != stateIdle) && (status != stateDone)) {
              recordsToCheckStatus.add(upload);
          }
          if ((status == 2) || (status == stateUploading)) {
          recordsToCancel.add(upload);
         }
     }
      if (recordsToCancel.size() > 0) {
         TransferLauncher.batchDeleteUploads(getApplicationContext(), recordsToCancel);
       }
       if (recordsToCheckStatus.size() > 0) {
         CheckFileStatusTask checkTask = new CheckFileStatusTask(this, new Handler(), 1, recordsToCheckStatus);
         checkTask.execute(new Void[0]);
      }
       // Clears ticks before removing records, for the same index-shifting reason as in
       // deleteSelected.
       for (int i = 0; i < records.size(); i++) {
            if (selectedStates.get(i)) {
                selectedStates.put(i, false);
                checkedStates.put(i, false);
           }
       }
       for (UploadFile upload : (ArrayList<UploadFile>) selectedRecords) {
            recordDao.deleteFile(app.getAccount(), upload.getFileId());
           File file = new File(upload.getFilePath());
          if (file.exists()) {
              file.delete();
          }
          records.remove(upload);
      }
      if (records.size() > 0) {
            recordList.setVisibility(View.VISIBLE);
           emptyText.setVisibility(View.GONE);
      } else {
            recordList.setVisibility(View.GONE);
           emptyText.setVisibility(View.VISIBLE);
         emptyText.setText(R.string.no_record);
       }
        recordAdapter.notifyDataSetChanged();
       confirmDialog.dismiss();
    }

    private void cancelDeleteConfirm() {
       confirmDialog.dismiss();
    }

    /**
     * With onlyWifi 0, any mobile or Wi-Fi connection is accepted. With 1 (the same value as
     * stateUploading), only Wi-Fi is. Any other value skips the network check. External storage
     * must then be mounted before RecordSelectionProcessor starts on a background thread.
     */
    private void checkNetworkAndUpload() {
       UserInfoStore userInfoStore = UserInfoStore.getInstance(this);
     int onlyWifi = userInfoStore.getOnlyWifi(app.getAccount());
        if (onlyWifi == 0) {
            if ((!TimeUtil.isMobileConnected(this)) && (!TimeUtil.isWifiConnected(this))) {
                ToastUtil.showToast(this, "当前网络不可用");
               return;
           }
        } else if (onlyWifi == stateUploading) {
            if (!TimeUtil.isWifiConnected(this)) {
                ToastUtil.showToast(this, "wifi不可用");
              return;
         }
     }
      if (!TimeUtil.isExternalStorageMounted()) {
          ToastUtil.showToast(this, "SD卡不可用");
        } else {
         Thread selectionThread = new Thread(new RecordSelectionProcessor(this));
           selectionThread.start();
      }
    }

    /**
     * Undoes enterSelectMode. The search bar comes back only if it was showing before, and all
     * ticks are cleared.
     */
    private void exitSelectMode() {
        selectButton.setVisibility(View.VISIBLE);
      selectAllCheckBox.setVisibility(View.GONE);
       if (searchBarVisible) {
          searchBar.setVisibility(View.VISIBLE);
        } else {
            searchBar.setVisibility(View.GONE);
        }
       // One Animation instance is started on both bars.
       Animation animation = AnimationUtils.loadAnimation(this, R.anim.down_out);
       topBar.startAnimation(animation);
       bottomBar.startAnimation(animation);
       topBar.setVisibility(View.VISIBLE);
      bottomBar.setVisibility(View.VISIBLE);
      bottomPanel.setVisibility(View.GONE);
      selectMode = false;
      selectedStates.clear();
      selectAllCheckBox.setChecked(false);
      if (records.size() > 0) {
           recordList.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
      } else {
          emptyText.setText(R.string.no_record);
            emptyText.setVisibility(View.VISIBLE);
         recordList.setVisibility(View.GONE);
      }
      recordAdapter.notifyDataSetChanged();
    }

    /**
     * Must follow initViews, since it sets the adapter and scroll listener on recordList. app is
     * assigned before loadRecords because loadRecords calls app.getAccount().
     */
    private void initData() {
        recordDao = LocalFileDao.getInstance(this);
      records = new ArrayList();
        checkedStates = new SparseBooleanArray();
       selectedStates = new SparseBooleanArray();
       recordAdapter = new RecordListAdapter(this, this);
     recordList.setOnScrollListener(new RecordScrollPersister(this));
       recordList.setAdapter(recordAdapter);
   app = ((MyApplication) getApplication());
     userTagStore = UserTagStore.getInstance(this);
     loadRecords();
    }

   /**
    * Listens for the "refresh" and "truth315.action.updateUploadFile" actions; it must stay paired
    * with unregisterRefreshReceiver in onDestroy.
    */
   private void registerRefreshReceiver() {
        refreshReceiver = new RecordUploadReceiver(this);
     IntentFilter filter = new IntentFilter();
      filter.addAction("refresh");
        filter.addAction("truth315.action.updateUploadFile");
       registerReceiver(refreshReceiver, filter);
   }

    private void unregisterRefreshReceiver() {
        unregisterReceiver(refreshReceiver);
    }

   private void closeActivity() {
        finish();
   }

    /**
     * Opens the transmission screen with the "tab" extra set to 1, taken from stateUploading.
     */
    private void openTransmission() {
      Intent intent = new Intent(this, TransmissionActivity.class);
       intent.putExtra("tab", stateUploading);
      startActivity(intent);
    }

  /**
   * The CheckBox has already toggled itself by the time its click listener runs, so isChecked
   * gives the new state, and every position is set to match it.
   */
  private void toggleSelectAll() {
      if (selectAllCheckBox.isChecked()) {
          for (int i = 0; i < records.size(); i++) {
               selectedStates.put(i, true);
          }
          selectAllCheckBox.setChecked(true);
            recordAdapter.notifyDataSetChanged();
        } else {
         for (int i = 0; i < records.size(); i++) {
                selectedStates.put(i, false);
            }
            selectAllCheckBox.setChecked(false);
            recordAdapter.notifyDataSetChanged();
      }
  }

 private void clearSearchText() {
     searchEdit.setText("");
      clearButton.setVisibility(View.INVISIBLE);
  }

    /**
     * Hides the keyboard from the focused view's window (flag 2 is
     * InputMethodManager.HIDE_NOT_ALWAYS), closes any suggestion popup, then hides and empties the
     * search bar.
     */
    private void closeSearch() {
       ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
       if ((suggestPopup != null) && (suggestPopup.isShowing())) {
        suggestPopup.dismiss();
       }
      searchBar.setVisibility(View.GONE);
       searchEdit.setText("");
   }

    /**
     * Saves whether the search bar is showing before hiding it, swaps both bars for the bottom
     * panel, and starts every position unticked.
     */
    private void enterSelectMode() {
       selectButton.setVisibility(View.GONE);
       selectAllCheckBox.setVisibility(View.VISIBLE);
        if (searchBar.getVisibility() == View.VISIBLE) {
          searchBarVisible = true;
        } else {
            searchBarVisible = false;
      }
     searchBar.setVisibility(View.GONE);
      Animation animation = AnimationUtils.loadAnimation(this, R.anim.up_out);
      topBar.startAnimation(animation);
       bottomBar.startAnimation(animation);
       topBar.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
       bottomPanel.setVisibility(View.VISIBLE);
        selectMode = true;
      for (int i = 0; i < records.size(); i++) {
            selectedStates.put(i, false);
        }
      if (records.size() > 0) {
         recordList.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
      } else {
            emptyText.setText(R.string.no_record);
            emptyText.setVisibility(View.VISIBLE);
         recordList.setVisibility(View.GONE);
      }
      recordAdapter.notifyDataSetChanged();
  }

  /**
   * The action popup is shown only when at least one record exists.
   */
  private void showShareMenu() {
      if (records.size() > 0) {
          actionPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
        }
   }

  /**
   * Offered only while the search bar is hidden and the list is not empty.
   */
  private void showSearchMenu() {
     if ((searchBar.getVisibility() != View.VISIBLE) && (records.size() > 0)) {
         searchMenu.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Requires external storage in the "mounted" state. It creates the record directory under
     * external storage if needed, then starts RecordingActivity and posts the recording
     * notification.
     */
    private void startRecording() {
       if (Environment.getExternalStorageState().equals("mounted")) {
          File recordDir = new File(Environment.getExternalStorageDirectory() + "/truth315/record");
            if (!recordDir.exists()) {
               recordDir.mkdirs();
           }
          startActivity(new Intent(this, RecordingActivity.class));
         NotificationUtil.showRecordingNotification(this, "证据宝正在录音", "现场录音", "正在录音");
       } else {
          ToastUtil.showToast(this, R.string.card_error);
        }
    }

    /**
     * Sorts by count, following the same re-keying steps as shareSelected and sendSelected.
     */
    private void exportSelected() {
        actionPopup.dismiss();
       // Reorders by count; the marks are re-keyed with it.
       ArrayList marked = CommonUtils.markedItems(records, checkedStates);
       CommonUtils.sortByCount(records);
       CommonUtils.remark(records, checkedStates, marked);
      recordAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       super.onActivityResult(requestCode, resultCode, data);
       // Only request 100 with RESULT_OK (-1) carries an edited record back.
       if ((requestCode == 100) && (resultCode == -1)) {
            updateRecordFromIntent(data);
        }
    }

  @Override
  public void onClick(View v) {
       // Each view ID leads to exactly one handler, as wired here. For example, R.id.upload enters
       // select mode, R.id.delete opens the action popup, R.id.name opens the delete menu,
       // R.id.date runs the network check and upload, and R.id.size leaves select mode.
       switch (v.getId()) {
         case R.id.backButton:
          closeActivity();
               break;
      case R.id.select:
               openTransmission();
          break;
       case R.id.upload:
               enterSelectMode();
           break;
          case R.id.delete:
             showShareMenu();
                break;
            case R.id.more:
                showSearchMenu();
              break;
            case R.id.clear:
             clearSearchText();
               break;
          case R.id.cancel:
               closeSearch();
               break;
           case R.id.selectAll:
            toggleSelectAll();
                break;
          case R.id.name:
              showDeleteMenu();
               break;
            case R.id.date:
                checkNetworkAndUpload();
                break;
           case R.id.size:
               exitSelectMode();
               break;
            case R.id.menu_file_manager_delete:
               deleteSelected();
              break;
         case R.id.deleteCancel:
               cancelDeleteMenu();
                break;
          case R.id.confirm_ok:
             confirmDelete();
              break;
            case R.id.confirm_cancel:
              cancelDeleteConfirm();
               break;
          case R.id.packUp:
              hideSuggestions();
                break;
            case R.id.searchByName:
               startNameSearch();
                break;
            case R.id.searchBySuggest:
               startSuggestSearch();
                break;
            case R.id.share_record:
               shareSelected();
                break;
            case R.id.send_record:
             sendSelected();
              break;
           case R.id.export_record:
             exportSelected();
               break;
            case R.id.btn_record:
          startRecording();
           }
   }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
     super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_record);
      initViews();
      initPopups();
       registerRefreshReceiver();
      initData();
   }

    @Override
    protected void onDestroy() {
  super.onDestroy();
       // Removes the receiver registered in onCreate; each registration is undone once.
       unregisterRefreshReceiver();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
     // Only the search field's focus changes are handled; other views fall through the switch.
     switch (v.getId()) {
         case R.id.search:
               handleSearchFocus(hasFocus);
           }
   }
}
