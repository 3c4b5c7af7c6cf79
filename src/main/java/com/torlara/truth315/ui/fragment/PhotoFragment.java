/*
 * Shows the current account's stored files from LocalFileDao in a list and lets the user sort
 * them, search by name or tag, select entries in an edit mode, delete or upload them, and add new
 * photos with the camera. onActivityCreated wires everything in a fixed order: views, popups, the
 * refresh receiver, then data. A single onClick switch routes each button and popup item
 * registered with the fragment to one private handler. photoFiles is the list the adapter shows,
 * and checkedItems and selectedItems are position-keyed flags over it, so any reload, sort or
 * removal must keep them in step with the list. Camera capture takes two steps: takePhoto names a
 * target file, and onActivityResult passes the result to savePhoto, which renames the file, stores
 * its record and reloads the list.
 */
package com.torlara.truth315.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.torlara.truth315.httpmanager.Crypt2;
import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.task.CheckFileStatusTask;
import com.torlara.truth315.ui.activity.TransmissionActivity;
import com.torlara.truth315.util.BitmapUtils;
import com.torlara.truth315.util.CommonUtils;
import com.torlara.truth315.util.TimeUtil;
import com.torlara.truth315.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class PhotoFragment extends Fragment implements View.OnClickListener,
		View.OnFocusChangeListener {
	/**
	 * Per-account store used for listings, searches, upload status and deletes; set in initData.
	 */
	LocalFileDao fileDao;
	/**
	 * loadPhotos and both filter methods replace this reference with a new result list, so a
	 * reference to the list taken earlier goes stale.
	 */
	ArrayList<UploadFile> photoFiles;
	/**
	 * Every load or filter resets these marks to false for each index, and the sort methods move
	 * them along with their items.
	 */
	SparseBooleanArray checkedItems;
	// record selected files in edit state
	SparseBooleanArray selectedItems;
	/**
	 * Built with this fragment in initData; notifyDataSetChanged follows every change to
	 * photoFiles or the flag arrays.
	 */
	PhotoAdapter photoAdapter;

	/**
	 * True between enterEditMode and exitEditMode.
	 */
	boolean editMode;
	/**
	 * Set by enterEditMode from the search panel's visibility, so that exitEditMode can restore
	 * the panel as it was.
	 */
	private boolean searchBarWasVisible;
	// Listen upload file refresh broadcast
	private UploadReceiver refreshReceiver;
	/**
	 * Target directory on external storage, recomputed by both takePhoto and savePhoto.
	 */
	private File photoDir;
	// camera output file before it is renamed
	private File captureFile;
	/**
	 * Source of the current account passed to each DAO call.
	 */
	MyApplication app;
	/**
	 * Supplies the tag list shown as search suggestions.
	 */
	private UserTagStore uploadRecordDao;

	/**
	 * Upload status codes compared with fileDao.getUploadStatus; forceDeleteSelectedFiles also
	 * tests the literal 2, which has no named constant here.
	 */
	private final int statusIdle = 0;
	private final int statusUploading = 1;
	private final int statusPaused = 3;
	private final int statusFailed = 4;
	private final int statusDone = 5;

	// view in whole fragment
	private LinearLayout topBar;
	/**
	 * Anchor for the bottom popups and the view that focusBottomBar moves focus to.
	 */
	LinearLayout bottomBar;
	private ImageView backButton;
	/**
	 * Select-all toggle, shown only in edit mode.
	 */
	CheckBox selectAllCheckBox;
	// keyword search component(basic)
	FrameLayout searchPanel;
	EditText searchInput;
	/**
	 * Clears the search text; clearSearchInput hides it again.
	 */
	ImageView clearSearchButton;
	private Button cancelSearchButton;
	// empty page
	ListView photoList;
	/**
	 * Shown instead of photoList whenever photoFiles is empty, with a message chosen by the
	 * caller.
	 */
	TextView emptyText;
	// normal state interface
	private RelativeLayout normalTitleBar;
	private ImageView enterEditButton;
	private ImageView optionsButton;
	private ImageView addButton;
	private RelativeLayout editTitleBar;
	private ImageView cameraButton;
	View searchOverlay;
	private LinearLayout editBottomBar;
	private TextView deleteActionText;
	private TextView uploadActionText;
	private TextView cancelEditText;
	// popup menu
	private PopupWindow optionsWindow;
	private View optionsView;
	private PopupWindow modeMenuWindow;
	private View modeMenuView;
	private Button inputModeButton;
	private Button searchModeButton;
	private Button firstOptionButton;
	private Button secondOptionButton;
	private Button thirdOptionButton;
	private PopupWindow deleteConfirmWindow;
	private View deleteConfirmView;
	private Button confirmDeleteButton;
	private Button cancelDeleteButton;

	/**
	 * Rebuilt on each showSuggestions call; the field keeps only the newest window so that
	 * closeSuggestions and cancelSearch can dismiss it.
	 */
	PopupWindow suggestionWindow;// 建议窗口
	private View suggestionView;
	private TextView closeSuggestionText;
	private ListView suggestionList;
	/**
	 * The account's tags, fetched again on each showSuggestions call.
	 */
	ArrayList suggestions;
	@SuppressLint("HandlerLeak")
	UploadHandler uiHandler;
	/**
	 * Created anew in showConflictDialog and dismissed by either of its buttons.
	 */
	private Dialog conflictDialog;
	private View conflictView;
	private TextView conflictText;
	/**
	 * 10 after enterSearchMode, 20 after enterSearchModeWithSuggestions; only 20 makes a focus
	 * gain on searchInput open the suggestions.
	 */
	int pendingMode;
	private Button continueButton;
	private Button cancelConflictButton;
	/**
	 * Starts a camera capture; its background comes from a selector drawable set in initViews.
	 */
	private ImageView takePhotoButton;

	/**
	 * Sorting reorders photoFiles in place, so the marks in checkedItems are re-keyed to the new
	 * positions.
	 */
	private void sortPhotosByDate() {
		optionsWindow.dismiss();
		// The marked items are collected before sorting, because their old positions no longer
		// match afterwards; remark then sets the marks at the items' new indices.
		ArrayList<UploadFile> marked = CommonUtils.markedItems(photoFiles, checkedItems);
		CommonUtils.sortByDate(photoFiles);
		CommonUtils.remark(photoFiles, checkedItems, marked);
		photoAdapter.notifyDataSetChanged();
	}

	/**
	 * Applies an edited record returned for request code 100. The "position" extra picks the entry
	 * in photoFiles and must be a valid index into the current list; the "file" extra supplies the
	 * name, path, tag and remark. Only those four fields are copied, so the entry's other fields
	 * keep their listed values.
	 */
	private void updateFileFromResult(Intent intent) {
		int idx = intent.getIntExtra("position", -1);
		UploadFile file2 = (UploadFile) intent.getSerializableExtra("file");

		// 刷新列表，点击某一行记录
		UploadFile file = (UploadFile) photoFiles.get(idx);
		file.setFileName(file2.getFileName());
		file.setFilePath(file2.getFilePath());// 文件全路径
		file.setTag(file2.getTag());
		file.setRemark(file2.getRemark());
		// 通知列表更新
		photoAdapter.notifyDataSetChanged();

	}

	/**
	 * Same mark-preserving sort as sortPhotosByDate, ordered by CommonUtils.sortByContactName.
	 */
	private void sortPhotosByContactName() {
		optionsWindow.dismiss();
		ArrayList<UploadFile> marked = CommonUtils.markedItems(photoFiles, checkedItems);
		CommonUtils.sortByContactName(photoFiles);
		CommonUtils.remark(photoFiles, checkedItems, marked);
		photoAdapter.notifyDataSetChanged();
	}

	/**
	 * Plain search mode opens the overlay and panel, focuses the input and sets pendingMode to 10,
	 * which onSearchFocusChanged ignores. A runnable is then posted 200 ms later on a Handler
	 * bound to the calling thread's looper.
	 */
	private void enterSearchMode() {
		modeMenuWindow.dismiss();
		searchOverlay.setVisibility(View.VISIBLE);
		searchPanel.setVisibility(View.VISIBLE);
		searchInput.setFocusable(true);
		searchInput.requestFocus();
		pendingMode = 10;
		new Handler().postDelayed(new FocusInputRunnable(this), 200);
	}

	/**
	 * search mode that shows tag suggestions when the input gets focus
	 */
	private void enterSearchModeWithSuggestions() {
		modeMenuWindow.dismiss();
		searchOverlay.setVisibility(View.VISIBLE);
		searchPanel.setVisibility(View.VISIBLE);
		searchInput.setFocusable(true);
		// pendingMode is set to 20 before requestFocus, so a focus change raised by that call
		// already sees suggestion mode and opens the tag list.
		pendingMode = 20;
		searchInput.requestFocus();
		new Handler().postDelayed(new ToggleInputRunnable(this), 200);
	}

	/**
	 * Reloads the account's full list through fileDao.getVideoFiles, resets checkedItems to false
	 * at indices 0 to size-1, and switches between the list and the empty text. For example, 3
	 * stored files give keys 0, 1 and 2 set to false and a visible list, while no files give the
	 * uploadNotFinished message.
	 */
	final void loadPhotos() {
		photoFiles.clear();
		checkedItems.clear();
		photoFiles = fileDao.getVideoFiles(app.getAccount());
		for (int i = 0; i < photoFiles.size(); i++) {
			checkedItems.put(i, false);
		}
		if (photoFiles.size() > 0) {
			photoList.setVisibility(View.VISIBLE);// 允许显示，不然重新置为可见
			emptyText.setVisibility(View.GONE);
		} else {
			photoList.setVisibility(View.GONE);
			emptyText.setText(R.string.uploadNotFinished);
			emptyText.setVisibility(View.VISIBLE);
		}
		photoAdapter.notifyDataSetChanged();
	}

	/**
	 * Same as loadPhotos, except that the list comes from searchVideosByName with the trimmed
	 * input text and an empty result shows textSearchNotFound.
	 */
	final void filterByName() {
		photoFiles.clear();
		checkedItems.clear();
		String fileNameFilter = searchInput.getText().toString().trim();
		photoFiles = fileDao.searchVideosByName(app.getAccount(),
				fileNameFilter);
		for (int i = 0; i < photoFiles.size(); i++) {
			checkedItems.put(i, false);
		}
		if (photoFiles.size() > 0) {
			photoList.setVisibility(View.VISIBLE);// 允许显示，不然重新置为可见
			emptyText.setVisibility(View.GONE);
		} else {
			photoList.setVisibility(View.GONE);
			emptyText.setVisibility(View.VISIBLE);
			emptyText.setText(R.string.textSearchNotFound);
		}
		photoAdapter.notifyDataSetChanged();
	}

	/**
	 * Tag variant of filterByName: the trimmed input goes to searchVideosByTag, with the same flag
	 * reset and empty-list handling.
	 */
	final void filterByKeyword() {
		photoFiles.clear();
		checkedItems.clear();
		String tagFilter = this.searchInput.getText().toString().trim();
		this.photoFiles = this.fileDao.searchVideosByTag(this.app.getAccount(),
				tagFilter);
		for (int i = 0; i < this.photoFiles.size(); i++) {
			this.checkedItems.put(i, false);
		}
		if (this.photoFiles.size() > 0) {
			this.photoList.setVisibility(View.VISIBLE);
			this.emptyText.setVisibility(View.GONE);
		} else {
			this.photoList.setVisibility(View.GONE);
			this.emptyText.setText(R.string.textSearchNotFound);
			this.emptyText.setVisibility(View.VISIBLE);
		}
		this.photoAdapter.notifyDataSetChanged();
	}

	/**
	 * clear focus and move focus to bottom bar
	 */
	final void focusBottomBar() {
		// Making the bar focusable in touch mode lets it take focus on a touch screen, which draws
		// focus away from searchInput.
		bottomBar.setFocusable(true);
		bottomBar.setFocusableInTouchMode(true);
		bottomBar.requestFocus();
	}

	/**
	 * judge all files are selected or not in edit mode
	 */
	final boolean areAllSelected() {
		// SparseBooleanArray.get returns false for a missing key, so a position that was never put
		// counts as unselected; an empty photoFiles yields true.
		for (int i = 0; i < this.photoFiles.size(); i++) {
			if (!this.selectedItems.get(i))
				return false;
		}
		return true;
	}

	/**
	 * Finds views through the activity, so it can only run once the layout from onCreateView is
	 * attached, as it is by onActivityCreated. It resets editMode and searchBarWasVisible, creates
	 * uiHandler, and makes this fragment the click listener for the top, search, title and
	 * edit-bar buttons.
	 */
	private void initViews() {
		// init data
		editMode = false;
		// defaule mode is [normal mode] and search bar is not active
		searchBarWasVisible = false;
		uiHandler = new UploadHandler(this, getActivity());

		// top bar
		topBar = (LinearLayout) getActivity().findViewById(R.id.video_topbar_id);
		backButton = (ImageView) getActivity().findViewById(
				R.id.video_back_button_id);
		selectAllCheckBox = (CheckBox) getActivity().findViewById(
				R.id.video_edit_cb_id);
		// search bar
		searchPanel = (FrameLayout) getActivity().findViewById(
				R.id.video_search_edit_layout_id);
		searchInput = (EditText) getActivity().findViewById(
				R.id.video_search_edit_id);
		clearSearchButton = (ImageView) getActivity().findViewById(
				R.id.video_search_clear);
		cancelSearchButton = (Button) getActivity().findViewById(
				R.id.video_search_cancel);
		// empty page
		photoList = (ListView) getActivity().findViewById(R.id.video_list_id);
		emptyText = (TextView) getActivity().findViewById(R.id.empty_id);
		// bottom bar

		bottomBar = (LinearLayout) getActivity().findViewById(
				R.id.video_bottombar_id);

		// normal title bar interface(normal mode)
		normalTitleBar = (RelativeLayout) getActivity().findViewById(
				R.id.video_title_normal_menu_layout_id);
		enterEditButton = (ImageView) getActivity().findViewById(
				R.id.video_edit_enter_id);
		optionsButton = (ImageView) getActivity().findViewById(
				R.id.video_options_id);
		addButton = (ImageView) getActivity().findViewById(R.id.video_add_id);
		editTitleBar = (RelativeLayout) getActivity().findViewById(
				R.id.video_title_edit_menu_layout_id);
		cameraButton = (ImageView) getActivity().findViewById(R.id.video_camera_id);
		takePhotoButton = (ImageView) getActivity().findViewById(
				R.id.photo_id_take);
		searchOverlay = (View) getActivity().findViewById(
				R.id.video_search_overlay_layout_id);

		// action on edit mode
		editBottomBar = (LinearLayout) getActivity().findViewById(
				R.id.video_bottombar_edit_layout_id);
		deleteActionText = (TextView) getActivity().findViewById(
				R.id.video_delete_id);
		uploadActionText = (TextView) getActivity().findViewById(
				R.id.video_upload_id);
		cancelEditText = (TextView) getActivity().findViewById(
				R.id.video_cancel_id);

		// set listener&style

		backButton.setOnClickListener(this);
		backButton.setVisibility(View.VISIBLE);
		// search bar
		clearSearchButton.setOnClickListener(this);
		cancelSearchButton.setOnClickListener(this);
		// normal mode view
		enterEditButton.setOnClickListener(this);
		optionsButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		takePhotoButton.setOnClickListener(this);
		// search input keyword change
		searchInput.addTextChangedListener(new SearchTextWatcher(this));
		// search focus change
		searchInput.setOnFocusChangeListener(this);
		cameraButton.setOnClickListener(this);
		takePhotoButton.setBackgroundResource(R.drawable.photo_video_button_selector);
		deleteActionText.setOnClickListener(this);
		uploadActionText.setOnClickListener(this);
		cancelEditText.setOnClickListener(this);
		selectAllCheckBox.setOnClickListener(this);
	}

	/**
	 * Only a focus gain while pendingMode is 20 opens suggestions; a focus loss does nothing here,
	 * and closing is left to closeSuggestions and cancelSearch.
	 */
	private void onSearchFocusChanged(boolean hasFocus) {
		if (hasFocus) {// 焦点获取，显示建议
			if (pendingMode == 20) {
				showSuggestions();
			}
		}
	}

	/**
	 * Inflates the three-item sort menu and the two-item search mode menu once and wraps each in a
	 * popup from CommonUtils. The suggestion view is also inflated here, but its PopupWindow is
	 * built later in showSuggestions. Suggestion rows report to PopupItemClickListener, and the
	 * other buttons report to onClick.
	 */
	private void initPopupWindows() {
		// init sub view and bind listener
		optionsView = getActivity().getLayoutInflater().inflate(
				R.layout.video_popupmenu, null);
		firstOptionButton = (Button) optionsView.findViewById(R.id.popup_item1);
		secondOptionButton = (Button) optionsView
				.findViewById(R.id.popup_item2);
		thirdOptionButton = (Button) optionsView.findViewById(R.id.popup_item3);
		firstOptionButton.setOnClickListener(this);
		secondOptionButton.setOnClickListener(this);
		thirdOptionButton.setOnClickListener(this);
		optionsWindow = CommonUtils
				.createPopupWindow(getActivity(), optionsView);
		modeMenuView = getActivity().getLayoutInflater().inflate(
				R.layout.video_mode_menu, null);
		inputModeButton = (Button) modeMenuView.findViewById(R.id.mode_item1);
		searchModeButton = (Button) modeMenuView.findViewById(R.id.mode_item2);
		inputModeButton.setOnClickListener(this);
		searchModeButton.setOnClickListener(this);
		modeMenuWindow = CommonUtils
				.createPopupWindow(getActivity(), modeMenuView);

		suggestionView = getActivity().getLayoutInflater().inflate(
				R.layout.video_suggestion_layout, null);
		suggestionList = (ListView) this.suggestionView
				.findViewById(R.id.popup_list);
		closeSuggestionText = (TextView) this.suggestionView
				.findViewById(R.id.close);
		closeSuggestionText.setOnClickListener(this);

		suggestionList.setOnItemClickListener(new PopupItemClickListener(this));
	}

	/**
	 * Fetches the tags on each call and shows nothing when there are none.
	 */
	private void showSuggestions() {
		suggestions = uploadRecordDao.getUserTags(app.getAccount());
		if (suggestions.size() > 0) {
			// 列表
			TextItemAdapter adapter = new TextItemAdapter(this, suggestions);
			suggestionList.setAdapter(adapter);
			Resources res = getActivity().getResources();
			// Width is the sum of three dimension resources plus one pixel; for example, 200, 10
			// and 1 px give 212 px. Height is a single item height.
			int width = res.getDimensionPixelSize(R.dimen.popup_width)
					+ res.getDimensionPixelSize(R.dimen.action_button_space)
					+ res.getDimensionPixelSize(R.dimen.line_height) + 1;
			int height = res.getDimensionPixelSize(R.dimen.popup_item_height_video);
			// init popup window
			suggestionWindow = new PopupWindow(suggestionView, width, height);
			// A non-focusable popup leaves focus and keyboard input with searchInput while the
			// list is open.
			suggestionWindow.setFocusable(false);
			suggestionWindow.showAsDropDown(searchInput, 0, 0);
		}
	}

	/**
	 * Dismisses the newest suggestion window if it is shown, then moves focus to the bottom bar so
	 * that searchInput loses it.
	 */
	private void closeSuggestions() {
		if (suggestionWindow != null && suggestionWindow.isShowing()) {
			suggestionWindow.dismiss();
		}
		focusBottomBar();
	}

	/**
	 * Inflates a fresh confirmation view and popup on each call; deleteConfirmWindow keeps the
	 * newest so that its confirm and cancel handlers can dismiss it.
	 */
	private void showDeleteConfirm() {
		deleteConfirmView = getActivity().getLayoutInflater().inflate(
				R.layout.photo_confirm_delete_menu, null);
		confirmDeleteButton = (Button) deleteConfirmView
				.findViewById(R.id.confirm_photo_delete_btn_id);
		cancelDeleteButton = (Button) deleteConfirmView
				.findViewById(R.id.cancel_photo_delete_btn_id);
		confirmDeleteButton.setOnClickListener(this);
		cancelDeleteButton.setOnClickListener(this);
		deleteConfirmWindow = CommonUtils.createPopupWindow(getActivity(),
				deleteConfirmView);
		deleteConfirmWindow.showAtLocation(bottomBar, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Handles a confirmed delete. The selected files are gathered first, then each one's upload
	 * status is read; if any status is not 0, the conflict dialog opens and nothing is deleted.
	 * Otherwise each file's record is removed from fileDao, its disk file is deleted if present,
	 * and it is removed from photoFiles.
	 */
	private void deleteSelectedFiles() {
		deleteConfirmWindow.dismiss();

		// Files are collected as objects before any removal, because removing from photoFiles
		// shifts later positions and would break lookups by index.
		ArrayList fileListToDelete = new ArrayList();
		for (int i = 0; i < this.photoFiles.size(); i++) {
			if (this.selectedItems.get(i)) {
				UploadFile file = (UploadFile) this.photoFiles.get(i);
				fileListToDelete.add(file);
			}
		}
		// Batch check if deletion can be done
		Iterator checkIterator = fileListToDelete.iterator();
		while (checkIterator.hasNext()) {
			UploadFile checkedFile = (UploadFile) checkIterator.next();
			// If any file can not be deleted, lauch a dialog
			if (this.fileDao.getUploadStatus(this.app.getAccount(),
					checkedFile.getFileKey()) != 0) {
				showConflictDialog();
				return;
			}
		}
		// If all files can be deleted
		for (int i = 0; i < this.photoFiles.size(); i++) {
			if (this.selectedItems.get(i)) {
				this.selectedItems.put(i, false);
				this.checkedItems.put(i, false);
			}
		}
		Iterator deleteIterator = fileListToDelete.iterator();
		while (deleteIterator.hasNext()) {
			UploadFile fileToDelete = (UploadFile) deleteIterator.next();
			this.fileDao.deleteFile(this.app.getAccount(), fileToDelete.getFileKey());
			File diskFile = new File(fileToDelete.getFilePath());
			if (diskFile.exists())
				diskFile.delete();
			// Removal by object uses UploadFile.equals, or identity if equals is not overridden.
			this.photoFiles.remove(fileToDelete);
		}
		// Same empty-list switch as loadPhotos, with the uploadNotFinished message.
		if (this.photoFiles.size() > 0) {
			this.photoList.setVisibility(View.VISIBLE);
			this.emptyText.setVisibility(View.GONE);
		} else {
			this.photoList.setVisibility(View.GONE);
			this.emptyText.setVisibility(View.VISIBLE);
			this.emptyText.setText(R.string.uploadNotFinished);
		}
		this.photoAdapter.notifyDataSetChanged();
	}

	private void dismissDeleteConfirm() {
		deleteConfirmWindow.dismiss();
	}

	/**
	 * Opened by deleteSelectedFiles when a selected file has a nonzero upload status; continue
	 * leads to forceDeleteSelectedFiles, and cancel only dismisses the dialog.
	 */
	private void showConflictDialog() {
		conflictView = getActivity().getLayoutInflater().inflate(
				R.layout.files_conflict_menu, null);
		continueButton = (Button) conflictView
				.findViewById(R.id.conflict_button_continue_id);
		cancelConflictButton = (Button) conflictView
				.findViewById(R.id.conflict_button_cancel_id);
		conflictText = (TextView) conflictView
				.findViewById(R.id.conflict_item_text2_id);
		continueButton.setOnClickListener(this);
		cancelConflictButton.setOnClickListener(this);
		conflictText.setText("有文件正在传输列表中，是否继续删除？");
		conflictDialog = CommonUtils.createFullWidthDialog(getActivity(),
				conflictView);
		conflictDialog.show();
	}

	/**
	 * Deletes each selected file whatever its upload status. Files whose status is neither idle
	 * nor failed go to a CheckFileStatusTask with mode 1. Files with status 2 or uploading also go
	 * to TransferLauncher.batchDeleteUploads. The local records, disk files and list entries are
	 * then removed as in deleteSelectedFiles. For example, statuses 0, 1 and 4 put only the second
	 * file in both lists.
	 */
	private void forceDeleteSelectedFiles() {
		// 选中的列表选中的视频
		ArrayList selectedFileList = new ArrayList();
		for (int i = 0; i < photoFiles.size(); i++) {
			// 位置为true，说明选中
			if (selectedItems.get(i)) {
				selectedFileList.add((UploadFile) photoFiles.get(i));
			}
		}
		ArrayList fileList = new ArrayList();
		ArrayList nonUploadFileList = new ArrayList();
		for (int i = 0; i < selectedFileList.size(); i++) {
			UploadFile selectedFile = (UploadFile) selectedFileList.get(i);
			int status = fileDao.getUploadStatus(app.getAccount(),
					selectedFile.getFileKey());
			// 非空闲和失败状态，增加传输中列表，
			if ((status != statusIdle) && (status != statusFailed)) {
				fileList.add(selectedFile);
			}
			UploadFile transferFile = selectedFile;
			if ((status == 2) || (status == statusUploading)) {
				nonUploadFileList.add(transferFile);
			}
		}
		// Only non-empty batches are handed on.
		if (nonUploadFileList.size() > 0) {// 批量删除
			TransferLauncher.batchDeleteUploads(getActivity()
					.getApplicationContext(), nonUploadFileList);
		}
		if (fileList.size() > 0) {
			CheckFileStatusTask cfst = new CheckFileStatusTask(getActivity(),
					new Handler(), 1, fileList);
			cfst.execute(new Void[0]);
		}

		// The flags are reset while positions still match the list before removal.
		for (int i = 0; i < this.photoFiles.size(); i++) {
			if (this.selectedItems.get(i)) {
				this.selectedItems.put(i, false);
				this.checkedItems.put(i, false);
			}
		}

		// 全部删除
		Iterator deleteIterator = selectedFileList.iterator();
		while (deleteIterator.hasNext()) {
			UploadFile fileToDelete = (UploadFile) deleteIterator.next();
			this.fileDao.deleteFile(this.app.getAccount(), fileToDelete.getFileKey());
			File diskFile = new File(fileToDelete.getFilePath());
			if (diskFile.exists())
				diskFile.delete();
			this.photoFiles.remove(fileToDelete);
		}
		if (this.photoFiles.size() > 0) {
			this.photoList.setVisibility(View.VISIBLE);
			this.emptyText.setVisibility(View.GONE);
		} else {
			this.photoList.setVisibility(View.GONE);
			this.emptyText.setVisibility(View.VISIBLE);
			this.emptyText.setText(R.string.uploadNotFinished);
		}
		this.photoAdapter.notifyDataSetChanged();
		// The dialog closes only after the list has been updated.
		conflictDialog.dismiss();
	}

	private void dismissConflictDialog() {
		conflictDialog.dismiss();
	}

	/**
	 * Checks network and storage before starting the upload work. With onlyWifi 0, either a mobile
	 * or a Wi-Fi connection is enough; with 1, only Wi-Fi will do; any other value skips the
	 * network check. Each failed check shows a toast and returns without starting anything.
	 */
	private void uploadSelectedFiles() {
		// 网络链接中，判断下wifi设置和当前状态
		int onlyWifiFlag = UserInfoStore.getInstance(getActivity())
				.getOnlyWifi(app.getAccount());
		if (onlyWifiFlag == 0) {
			if (TimeUtil.isMobileConnected(getActivity())) {
				// 移动网络可用
			} else if (TimeUtil.isWifiConnected(getActivity())) {
				// wifi可用
			} else {// 网络都不可用
				ToastUtil.showToast(getActivity(), "当前网络不可用");
				return;
			}
		} else if (onlyWifiFlag == 1) {// 判断wifi是否可用
			if (TimeUtil.isWifiConnected(getActivity())) {
				// wifi可用
			} else {// wifi不可用
				ToastUtil.showToast(getActivity(), "wifi不可用");
				return;
			}
		}
		// sdcard卡是否可用
		if (TimeUtil.isExternalStorageMounted()) {

		} else {// sdcard不可用
			ToastUtil.showToast(getActivity(), "SD卡不可用");
			return;
		}

		// The work runs in PhotoCleanupTask on a new thread, so this click returns at once.
		new Thread(new PhotoCleanupTask(this)).start();
	}

	/**
	 * Restores the normal top bar and shows the search panel again only if it was visible before
	 * enterEditMode. It then clears every selection flag, unchecks select-all, and refreshes the
	 * list and the empty text.
	 */
	private void exitEditMode() {
		topBar.setVisibility(View.VISIBLE);
		backButton.setVisibility(View.VISIBLE);
		selectAllCheckBox.setVisibility(View.GONE);

		if (searchBarWasVisible) {// 取消之前的调用是8，点击取消
			searchPanel.setVisibility(View.VISIBLE);
		} else {// 进入编辑模式之前调用是visible
			searchPanel.setVisibility(View.GONE);
		}
		// 标题操作栏
		Animation animation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_in_left);
		normalTitleBar.startAnimation(animation);
		editTitleBar.startAnimation(animation);
		normalTitleBar.setVisibility(View.VISIBLE);
		editTitleBar.setVisibility(View.VISIBLE);
		editBottomBar.setVisibility(View.GONE);
		this.editMode = false;
		this.selectedItems.clear();
		this.selectAllCheckBox.setChecked(false);
		if (this.photoFiles.size() > 0) {
			this.photoList.setVisibility(View.VISIBLE);
			this.emptyText.setVisibility(View.GONE);
		} else {
			this.emptyText.setText(R.string.uploadNotFinished);
			this.emptyText.setVisibility(View.VISIBLE);
			this.photoList.setVisibility(View.GONE);
		}
		this.photoAdapter.notifyDataSetChanged();
	}

	/*
	 * 初始化数据
	 */
	private void initData() {
		// Must run after initViews, because the adapter and scroll listener are set on the
		// photoList found there; loadPhotos at the end needs fileDao, app and the flag arrays
		// created above it.
		fileDao = LocalFileDao.getInstance(getActivity());
		photoFiles = new ArrayList();
		checkedItems = new SparseBooleanArray();
		selectedItems = new SparseBooleanArray();

		photoAdapter = new PhotoAdapter(this, getActivity());
		photoList.setOnScrollListener(new PhotoScrollListener(this));
		photoList.setAdapter(photoAdapter);
		app = ((MyApplication) getActivity().getApplication());
		uploadRecordDao = UserTagStore.getInstance(getActivity());
		loadPhotos();
	}

	/**
	 * Listens for the actions "refresh" and "truth315.action.updateUploadFile" on the activity;
	 * onDestroyView unregisters the receiver.
	 */
	private void registerRefreshReceiver() {
		refreshReceiver = new UploadReceiver(this);
		IntentFilter refreshFilter = new IntentFilter();
		refreshFilter.addAction("refresh");
		refreshFilter.addAction("truth315.action.updateUploadFile");
		getActivity().registerReceiver(refreshReceiver,
				refreshFilter);
	}

	/**
	 * Uses the same activity context the receiver was registered on, as unregisterReceiver
	 * requires.
	 */
	private void unregisterRefreshReceiver() {
		getActivity().unregisterReceiver(refreshReceiver);
	}
	
	/**
	 * 拍照创建文件
	 */
	
	private void savePhoto() {
		// Finishes a capture started by takePhoto: it moves captureFile to a freshly timestamped
		// name in photoDir, builds an UploadFile for it, inserts it and reloads the list. Without
		// mounted external storage, only a toast is shown.
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			// 创建目录
			photoDir = new File(Environment.getExternalStorageDirectory()
					+ "/truth315/photo");
			if (!photoDir.exists()) {
				photoDir.mkdirs();
			}
			long timeStamp = System.currentTimeMillis();
			String fileTime = TimeUtil.formatCompactTime(timeStamp);
			// The name uses a new timestamp, so it can differ from the name takePhoto gave
			// captureFile.
			File photoFile = new File(photoDir, "photo_" + fileTime + ".jpg");

			captureFile.renameTo(photoFile);

			// create upload file
			UploadFile uploadFile = new UploadFile();
			uploadFile.setAccount(app.getAccount());
			uploadFile.setFileName(photoFile.getName());
			uploadFile.setFileSize(photoFile.length());

			// dir keeps the trailing slash; a path ending in "/truth315/photo/photo_X.jpg" gives a
			// dir ending in "/truth315/photo/".
			int pathPos = photoFile.getAbsolutePath().lastIndexOf("/");
			String dir = photoFile.getAbsolutePath()
					.substring(0, pathPos + 1);
			Crypt2 encrypt = new Crypt2();

			// each part of the file id is passed null-terminated
			String fid2 = new String(encrypt.GenerateFileID(
					(dir + "\0").getBytes(),
					(photoFile.getName() + "\0").getBytes(),
					(app.getAccount() + "\0").getBytes()));

			// The bytes from GenerateFileID become a String in the platform default charset, the
			// same charset getBytes used for the inputs.
			uploadFile.setFileId(fid2);
			uploadFile.setFileType("1003");

			uploadFile.setFilePath(photoFile.getAbsolutePath());
			uploadFile.setRemoteDir("Root\\手机拍照");
			uploadFile.setCreateTime(timeStamp);
			uploadFile.setNewFlag(1);

			uploadFile.setTag("");// set default tag
			uploadFile.setRemark("");
			uploadFile.setFlag(1);

			// The file is decoded by BitmapUtils.decodeSampledFile with 100 by 100, center-cropped
			// to a 100-pixel square and stored as PNG bytes; PNG is lossless, so the quality
			// argument of 100 has no effect. If any step throws, a toast is shown and the record
			// is not inserted, but the renamed file stays on disk.
			try {
				Bitmap bitmap = BitmapUtils.decodeSampledFile(
						uploadFile.getFilePath(), 100, 100);
				bitmap = BitmapUtils.centerCropSquare(bitmap, 100);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				uploadFile.setThumbnail(baos.toByteArray());
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(getActivity(), "照片保存失败");
				return;
			}

			uploadFile.setThumbnailType("png");

			// The insert comes before loadPhotos so that the reload includes the new record.
			fileDao.insert(uploadFile);

			loadPhotos();
		} else {
			ToastUtil.showToast(getActivity(), R.string.sdcardError);
		}
	}

	/**
	 * Opens TransmissionActivity with the extra "tab" set to 1.
	 */
	private void openTransmission() {
		Intent intent = new Intent(getActivity(), TransmissionActivity.class);
		intent.putExtra("tab", 1);
		startActivity(intent);
	}

	/**
	 * By the time onClick runs, the CheckBox has already toggled itself, so isChecked gives the
	 * new state; each position is set to match it and the list is redrawn.
	 */
	private void toggleSelectAll() {
		if (this.selectAllCheckBox.isChecked()) {
			for (int i = 0; i < this.photoFiles.size(); i++) {
				this.selectedItems.put(i, true);
			}
			this.selectAllCheckBox.setChecked(true);
			this.photoAdapter.notifyDataSetChanged();
		} else {
			for (int i = 0; i < this.photoFiles.size(); i++) {
				this.selectedItems.put(i, false);
			}
			this.selectAllCheckBox.setChecked(false);
			this.photoAdapter.notifyDataSetChanged();
		}
	}

	private void clearSearchInput() {
		this.searchInput.setText("");
		this.clearSearchButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * Hides the soft keyboard for the focused window (2 is HIDE_NOT_ALWAYS), closes any suggestion
	 * popup, hides the search panel and empties the input.
	 */
	private void cancelSearch() {
		((InputMethodManager) getActivity().getSystemService(
				"input_method")).hideSoftInputFromWindow(getActivity()
				.getCurrentFocus().getWindowToken(), 2);
		if ((this.suggestionWindow != null) && (this.suggestionWindow.isShowing()))
			this.suggestionWindow.dismiss();
		this.searchPanel.setVisibility(View.GONE);
		this.searchInput.setText("");
	}

	/**
	 * Hides the normal top bar and back arrow, and shows select-all. It records whether the search
	 * panel was open and then hides it. It swaps the title bars for the edit bottom bar and sets a
	 * false selection flag for each position.
	 */
	private void enterEditMode() {
		this.topBar.setVisibility(View.GONE);
		// 返回箭头
		this.backButton.setVisibility(View.GONE);
		// 全选
		this.selectAllCheckBox.setVisibility(View.VISIBLE);

		if (this.searchPanel.getVisibility() == View.VISIBLE) {
			this.searchBarWasVisible = true;
		} else {
			this.searchBarWasVisible = false;
		}
		// 搜索
		this.searchPanel.setVisibility(View.GONE);
		// 标题操作栏
		Animation animation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_out_left);
		normalTitleBar.startAnimation(animation);
		editTitleBar.startAnimation(animation);
		normalTitleBar.setVisibility(View.GONE);
		editTitleBar.setVisibility(View.GONE);
		editBottomBar.setVisibility(View.VISIBLE);
		// 设置编辑模式
		this.editMode = true;
		// 记录多个选择框的选中状态
		for (int i = 0; i < this.photoFiles.size(); i++) {
			this.selectedItems.put(i, false);
		}
		if (this.photoFiles.size() > 0) {
			this.photoList.setVisibility(View.VISIBLE);
			this.emptyText.setVisibility(View.GONE);
		} else {
			this.emptyText.setText(R.string.uploadNotFinished);
			this.emptyText.setVisibility(View.VISIBLE);
			this.photoList.setVisibility(View.GONE);
		}
		this.photoAdapter.notifyDataSetChanged();
	}

	private void showSortMenu() {
		// The sort menu opens only when there is something to sort.
		if (photoFiles.size() > 0) {
			optionsWindow.showAtLocation(bottomBar, Gravity.BOTTOM, 0, 0);
		}
	}

	private void showSearchModeMenu() {
		// The search mode menu opens only while the search panel is hidden and the list is not
		// empty.
		if ((searchPanel.getVisibility() != View.VISIBLE)
				&& (photoFiles.size() > 0)) {
			modeMenuWindow.showAtLocation(bottomBar, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * 两个按钮一个Popwindow
	 */

	private void showChoiceMenu() {
		// Builds a new popup on each call and passes the window to both button listeners so that
		// either can dismiss it.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.choice_menu, null);
		PopupWindow window = CommonUtils.createPopupWindow(getActivity(),
				view);
		window.showAtLocation(bottomBar, Gravity.BOTTOM, 0, 0);
		((Button) view.findViewById(R.id.photo_check_folder))
				.setOnClickListener(new AlbumFolderClickListener(this, window));
		((Button) view.findViewById(R.id.photo_check_album))
				.setOnClickListener(new PopupAlbumClickListener(this, window));
	}

	private void takePhoto() {
		// Creates photoDir if needed, names captureFile with the current time, and starts the
		// camera with request code 7, asking it to write the image to that file through
		// EXTRA_OUTPUT. captureFile must last until onActivityResult, so onSaveInstanceState
		// stores its path.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 创建目录
			photoDir = new File(Environment.getExternalStorageDirectory()
					+ "/truth315/photo");
			if (!photoDir.exists()) {
				photoDir.mkdirs();
			}
			// 创建文件
			long timeStamp = System.currentTimeMillis();
			String fileTime = TimeUtil.formatCompactTime(timeStamp);
			captureFile = new File(photoDir, "photo_" + fileTime + ".jpg");
			// 创建启动
			Intent intent = new Intent(
					"android.media.action.IMAGE_CAPTURE");
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(captureFile));
			startActivityForResult(intent, 7);
		} else {
			ToastUtil.showToast(getActivity(), R.string.sdcardError);
		}
	}

	/**
	 * Same mark-preserving sort as sortPhotosByDate, using CommonUtils.sortByCount.
	 */
	private void sortPhotosByCount() {
		optionsWindow.dismiss();
		ArrayList<UploadFile> marked = CommonUtils.markedItems(photoFiles, checkedItems);
		CommonUtils.sortByCount(photoFiles);
		CommonUtils.remark(photoFiles, checkedItems, marked);
		photoAdapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Restores the pending camera target so that savePhoto can still find it if the fragment
		// was recreated while the camera ran.
		if (savedInstanceState != null) {
			String capturePath = savedInstanceState.getString("captureFile");
			if (capturePath != null) {
				captureFile = new File(capturePath);
			}
		}
		// The order matters: initPopupWindows and initData both use views that initViews looks up.
		initViews();
		initPopupWindows();
		registerRefreshReceiver();
		initData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK; cancelled results skip both cases.
		if (resultCode == -1) {
			switch (requestCode) {
			case 7:// take photo
				// The search is closed before saving because savePhoto reloads the full,
				// unfiltered list.
				searchPanel.setVisibility(View.GONE);
				searchInput.setText("");
				savePhoto();
				break;
			case 100:
				updateFileFromResult(data);
				break;
			default:
				break;
			}
		}
		// Runs after every result, whatever its code.
		MyApplication.sslEnabled = false;
	}

	@Override
	public void onClick(View v) {
		// Routes clicks by view id from each view registered with this listener; unknown ids are
		// ignored.
		switch (v.getId()) {
		case R.id.video_edit_enter_id:// edit mode
			enterEditMode();
			break;
		case R.id.video_options_id:
			showSortMenu();
			break;
		case R.id.video_camera_id:
			showChoiceMenu();
			break;
		case R.id.video_add_id:
			showSearchModeMenu();
			break;
		case R.id.video_back_button_id:
			openTransmission();
			break;
		case R.id.video_edit_cb_id:// 全选复选框
			// select all
			toggleSelectAll();
			break;

		case R.id.video_search_clear:
			//  点击取消输入框输入的内容
			clearSearchInput();
			break;
		case R.id.video_search_cancel:
			//  点击搜索的x按钮
			cancelSearch();
			break;
		case R.id.video_delete_id:// delete file
			showDeleteConfirm();
			break;
		case R.id.video_upload_id:
			// 上传文件到服务器
			uploadSelectedFiles();
			break;
		case R.id.video_cancel_id:
			exitEditMode();
			break;
		case R.id.popup_item1:
			sortPhotosByCount();
			break;
		case R.id.popup_item2:
			sortPhotosByDate();
			break;
		case R.id.popup_item3:
			sortPhotosByContactName();
			break;
		case R.id.mode_item1:
			enterSearchMode();
			break;
		case R.id.mode_item2:
			enterSearchModeWithSuggestions();
			break;
		case R.id.close:
			closeSuggestions();
			break;
		case R.id.confirm_photo_delete_btn_id:
			deleteSelectedFiles();
			break;
		case R.id.cancel_photo_delete_btn_id:
			dismissDeleteConfirm();
			break;
		case R.id.conflict_button_continue_id:
			forceDeleteSelectedFiles();
			break;
		case R.id.conflict_button_cancel_id:
			dismissConflictDialog();
			break;
		case R.id.photo_id_take:
			takePhoto();
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with attachToRoot false; once the container attaches the view, initViews can
		// find its children through the activity.
		return inflater.inflate(R.layout.video_list_layout, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with registerRefreshReceiver in onActivityCreated.
		unregisterRefreshReceiver();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the pending camera target is saved; initData rebuilds the list from fileDao.
		if (captureFile != null) {
			outState.putString("captureFile", captureFile.getAbsolutePath());
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only the search input is registered for focus changes.
		switch (v.getId()) {
		case R.id.video_search_edit_id:
			onSearchFocusChanged(hasFocus);
			break;
		default:
			break;
		}

	}

}
