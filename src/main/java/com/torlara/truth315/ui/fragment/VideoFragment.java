/*
 * Shows the signed-in account's locally stored videos in a list and handles recording, searching,
 * selecting, deleting and uploading them. onActivityCreated runs initViews, initPopups,
 * registerUpdateReceiver and initData in that order, and initData loads the first list. After
 * that, onClick sends each button id to its handler, and onActivityResult handles what comes back
 * from the recorder and the editor. videoList holds the current rows, and two index-keyed
 * SparseBooleanArrays sit beside it: itemCheckStates, which the sort actions use, and
 * selectedItems, which select mode uses for select-all, delete and upload. Each handler that
 * changes videoList ends by switching between the list and emptyView and calling
 * notifyDataSetChanged.
 */
package com.torlara.truth315.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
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
import com.torlara.truth315.camera.CaptureConfiguration;
import com.torlara.truth315.camera.VideoCaptureActivity;
import com.torlara.truth315.camera.VideoQuality;
import com.torlara.truth315.camera.VideoResolution;
import com.torlara.truth315.database.LocalFileDao;
import com.torlara.truth315.database.UserInfoStore;
import com.torlara.truth315.database.UserTagStore;
import com.torlara.truth315.httpmanager.Crypt2;
import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.task.CheckFileStatusTask;
import com.torlara.truth315.ui.activity.TransmissionActivity;
import com.torlara.truth315.util.CommonUtils;
import com.torlara.truth315.util.TimeUtil;
import com.torlara.truth315.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

public class VideoFragment extends Fragment implements OnClickListener,
		OnFocusChangeListener {

	/**
	 * Request code for VideoCaptureActivity, started by startRecording; onActivityResult sends
	 * this result to saveRecordedVideo.
	 */
	private static final int VIDEO_ACTIVITY_REQUEST_CODE = 6;
	/**
	 * Request code whose result onActivityResult sends to handleEditResult.
	 */
	private static final int VIDEO_EDIT = 100;

	/**
	 * Gives the tag history that showSuggestions shows under the search box.
	 */
	private UserTagStore searchHistoryDao;
	/**
	 * Raw list from getUserTags, replaced each time showSuggestions runs.
	 */
	ArrayList suggestionItems;
	/**
	 * Built in initViews with this fragment and its activity.
	 */
	@SuppressLint("HandlerLeak")
	VideoMessageHandler refreshHandler;
	/**
	 * Set true by enterSelectMode and false by exitSelectMode and initViews.
	 */
	boolean selectMode;
	// Whether the search box was visible before entering select mode
	private boolean searchBoxWasShown;
	/**
	 * Hidden while select mode is on and shown again when it ends.
	 */
	private LinearLayout topBarLayout;

	/**
	 * Made visible when either kind of search starts.
	 */
	View searchOverlay;
	/**
	 * Takes focus away from the search field in focusRoot, and anchors the bottom popups.
	 */
	LinearLayout focusRootLayout;

	/**
	 * Opens TransmissionActivity, and is hidden during select mode.
	 */
	private ImageView transferButton;
	/**
	 * Visible only in select mode, and its click sets every selectedItems entry.
	 */
	CheckBox selectAllCheckBox;

	// Search feature
	FrameLayout searchBoxLayout;
	
	/**
	 * Its text is read and trimmed by filterByName and filterByKeyword, and its focus changes come
	 * through onFocusChange.
	 */
	EditText searchEditText;
	/**
	 * Hidden again by clearSearchText once the text is emptied.
	 */
	ImageView clearSearchButton;
	/**
	 * Found by the search_cancel id, so a click on it runs closeSearch, not an upload.
	 */
	private Button uploadButton;
	/**
	 * beginNameSearch sets 10 and beginKeywordSearch sets 20; here only 20 is checked, to show the
	 * tag suggestions when the field gains focus.
	 */
	int searchMode;

	// Video list display
	LocalFileDao videoDao;
	/**
	 * Replaced, not refilled, by reloadVideoList and both filters, so a reference kept elsewhere
	 * goes stale after a reload.
	 */
	ArrayList<UploadFile> videoList;
	/**
	 * Switched with emptyView so that only one of them is visible at a time.
	 */
	ListView videoListView;
	/**
	 * Its text changes with the case: no videos at all, or no search match.
	 */
	TextView emptyView;
	/**
	 * Built in initData from this fragment, and told to redraw after every change to the list or
	 * to the selection.
	 */
	VideoListAdapter listAdapter;
	/**
	 * Upload status that confirmDelete accepts without asking, and that deleteAnyway treats as
	 * neither failed nor pending.
	 */
	private final int STATE_IDLE = 0;
	@SuppressWarnings("unused")
	private final int STATE_PENDING = 1;
	@SuppressWarnings("unused")
	private final int STATE_FAILED = 3;
	@SuppressWarnings("unused")
	private final int STATE_SUCCESS = 4;
	@SuppressWarnings("unused")
	private final int STATE_CANCELED = 5;

	/**
	 * One false entry per row, rebuilt on each reload or filter, and used by the three sort
	 * actions.
	 */
	SparseBooleanArray itemCheckStates;
	/**
	 * Selection for select mode, keyed by row index; a key never set reads as false.
	 */
	SparseBooleanArray selectedItems;

	// Batch action bar
	private LinearLayout batchActionBar;
	/**
	 * Opens the delete confirmation popup.
	 */
	private TextView deleteTextButton;
	/**
	 * Starts the network and storage checks in startUpload.
	 */
	private TextView uploadTextButton;
	/**
	 * Leaves select mode through exitSelectMode.
	 */
	private TextView cancelTextButton;

	// Search type selection
	private View searchTypeView;
	/**
	 * Offers search by name or by keyword, and is shown only when the search box is hidden.
	 */
	private PopupWindow searchTypePopup;
	/**
	 * Runs beginNameSearch.
	 */
	private Button searchByNameButton;
	/**
	 * Runs beginKeywordSearch.
	 */
	private Button searchByKeywordButton;

	// More menu
	private View batchMenuView;
	/**
	 * Shown only when the list has rows; each of its three buttons re-sorts the list.
	 */
	private PopupWindow batchMenuPopup;
	/**
	 * Runs batchCopy, which sorts by count.
	 */
	private Button batchCopyButton;
	/**
	 * Runs batchMove, which sorts by date.
	 */
	private Button batchMoveButton;
	/**
	 * Runs batchDelete, which sorts by contact name.
	 */
	private Button batchDeleteButton;

	// Top bar controls
	private RelativeLayout normalActionLayout;
	/**
	 * Runs enterSelectMode.
	 */
	private ImageView selectModeButton;
	/**
	 * Runs showMoreMenu.
	 */
	private ImageView moreButton;
	/**
	 * Runs showSearchMenu.
	 */
	private ImageView searchButton;
	/**
	 * Hidden together with the normal action layout when select mode is entered.
	 */
	private RelativeLayout selectActionLayout;
	/**
	 * Runs showAddMenu.
	 */
	private ImageView addButton;
	/**
	 * Uses the take-photo id but starts video recording through startRecording.
	 */
	private ImageView recordButton;

	// Suggestion popup
	PopupWindow suggestionPopup;
	/**
	 * Inflated once in initPopups and reused by each new suggestion popup.
	 */
	private View suggestionListView;
	/**
	 * Item clicks go to VideoItemClickListener.
	 */
	private ListView suggestionList;
	/**
	 * A click on it runs hideSuggestions.
	 */
	private TextView clearHistoryView;

	// App reference
	MyApplication app;

	// Broadcast
	private VideoUploadReceiver updateReceiver;

	// Delete confirmation
	private View deleteConfirmView;
	/**
	 * Runs confirmDelete.
	 */
	private Button deleteConfirmButton;
	/**
	 * Runs cancelDelete.
	 */
	private Button deleteCancelButton;
	/**
	 * A new popup is built on each delete request.
	 */
	private PopupWindow deleteConfirmPopup;

	// Conflict dialog
	private View conflictDialogView;
	/**
	 * Uses the shared btn_ok id, so a click on it runs deleteAnyway.
	 */
	private Button conflictConfirmButton;
	/**
	 * Uses the shared btn_cancel id, so a click on it runs dismissConflictDialog.
	 */
	private Button conflictCancelButton;
	/**
	 * Shows a fixed message, set in showConflictDialog.
	 */
	private TextView conflictMessageView;
	/**
	 * Opened by confirmDelete when any selected video has a non-idle upload status.
	 */
	private Dialog conflictDialog;

	/**
	 * Sorts the list by contact name. The flagged items are taken first because sorting moves rows
	 * to other indices. They are then passed to CommonUtils.remark with the sorted list and
	 * itemCheckStates.
	 */
	private void batchDelete() {
		batchMenuPopup.dismiss();
		ArrayList<UploadFile> marked = CommonUtils.markedItems(videoList, itemCheckStates);
		CommonUtils.sortByContactName(videoList);
		CommonUtils.remark(videoList, itemCheckStates, marked);
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * Opens the search box in name mode. The keyboard task is posted 200 ms later on a Handler
	 * created here, so it runs after requestFocus has taken effect.
	 */
	private void beginNameSearch() {
		searchTypePopup.dismiss();
		searchOverlay.setVisibility(View.VISIBLE);
		searchBoxLayout.setVisibility(View.VISIBLE);
		searchEditText.setFocusable(true);
		searchEditText.requestFocus();
		// Set after requestFocus, so a focus callback fired during that call still sees the
		// previous mode.
		searchMode = 10;

		new Handler().postDelayed(new ShowSoftKeyboardTask(this), 200);
	}

	/**
	 * Opens the search box in keyword mode and asks for the keyboard 200 ms later.
	 */
	private void beginKeywordSearch() {
		searchTypePopup.dismiss();
		searchOverlay.setVisibility(View.VISIBLE);
		searchBoxLayout.setVisibility(View.VISIBLE);
		searchEditText.setFocusable(true);
		// Set before requestFocus, so onSearchFocusChanged already sees 20 and shows the tag
		// suggestions.
		searchMode = 20;
		searchEditText.requestFocus();

		new Handler().postDelayed(new ShowSoftKeyboardDelayTask(this), 200);
	}

	/**
	 * Reloads every video of the account without a filter. Each row gets a cleared flag in
	 * itemCheckStates, and the empty text is the "no video" string.
	 */
	final void reloadVideoList() {
		// Clears the old list before the reference is replaced, so the previous list object is
		// left empty.
		videoList.clear();
		itemCheckStates.clear();
		// Returns the list that will be shown, even though the method is named for photos.
		videoList = videoDao.getPhotoFiles(app.getAccount());
		int i = 0;
		for (i = 0; i < videoList.size(); i++) {
			itemCheckStates.put(i, false);
		}
		if (videoList.size() > 0) {
			videoListView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		} else {
			videoListView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setText(R.string.statement_not_video);
		}
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * Filters by file name using the trimmed search text. An empty result shows the "no search
	 * result" text, not the "no video" text.
	 */
	final void filterByName() {
		int i = 0;
		videoList.clear();
		itemCheckStates.clear();
		String searchKeyword = searchEditText.getText().toString().trim();
		videoList = videoDao.searchPhotosByName(app.getAccount(),
				searchKeyword);
		for (i = 0; i < videoList.size(); i++) {
			itemCheckStates.put(i, false);
		}
		if (videoList.size() > 0) {
			videoListView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		} else {
			videoListView.setVisibility(View.GONE);
			emptyView.setText(R.string.statement_no_search_video);
			emptyView.setVisibility(View.VISIBLE);
		}
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * Same flow as filterByName, but the match is made through the DAO's tag search.
	 */
	final void filterByKeyword() {
		int i = 0;
		videoList.clear();
		itemCheckStates.clear();
		String searchKeyword = searchEditText.getText().toString().trim();
		videoList = videoDao.searchPhotosByTag(app.getAccount(), searchKeyword);
		for (i = 0; i < videoList.size(); i++) {
			itemCheckStates.put(i, false);
		}
		if (videoList.size() > 0) {
			videoListView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		} else {
			videoListView.setVisibility(View.GONE);
			emptyView.setText(R.string.statement_no_search_video);
			emptyView.setVisibility(View.VISIBLE);
		}
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * Moves focus to the root layout, which takes it away from the search field and fires its
	 * focus callback with false.
	 */
	final void focusRoot() {
		// Set focusRootLayout focusable
		focusRootLayout.setFocusable(true);
		focusRootLayout.setFocusableInTouchMode(true);
		focusRootLayout.requestFocus();
	}

	/**
	 * Stops at the first unselected row. An empty list returns true, because the loop never runs.
	 */
	final boolean isAllSelected() {
		int i = 0;
		boolean isAllChecked = true;
		for (i = 0; i < videoList.size(); i++) {
			if (selectedItems.get(i)) {
				continue;
			}
			isAllChecked = false;
			break;
		}
		return isAllChecked;
	}

	/**
	 * Finds the views that are looked up through the activity and wires each one to this
	 * fragment's listeners. It must run before initPopups and initData, which use these views.
	 */
	private void initViews() {
		selectMode = false;
		searchBoxWasShown = false;
		// Built before any view lookup, so anything that posts to it has a handler from the start.
		refreshHandler = new VideoMessageHandler(this, getActivity());
		topBarLayout = (LinearLayout) getActivity().findViewById(R.id.top_bar);
		focusRootLayout = (LinearLayout) getActivity().findViewById(
				R.id.video_root_layout);
		transferButton = (ImageView) getActivity().findViewById(
				R.id.top_transmission);

		selectAllCheckBox = (CheckBox) getActivity().findViewById(
				R.id.select_all_video);
		searchBoxLayout = (FrameLayout) getActivity().findViewById(
				R.id.top_search_box);
		searchEditText = (EditText) getActivity().findViewById(R.id.search_edit);
		clearSearchButton = (ImageView) getActivity().findViewById(
				R.id.btn_clear_search);
		// The id is search_cancel, which onClick maps to closeSearch.
		uploadButton = (Button) getActivity().findViewById(R.id.search_cancel);
		videoListView = (ListView) getActivity().findViewById(
				R.id.video_list_view);
		emptyView = (TextView) getActivity().findViewById(R.id.emptyview);

		normalActionLayout = (RelativeLayout) getActivity().findViewById(
				R.id.normal_action_bar);
		selectModeButton = (ImageView) getActivity().findViewById(
				R.id.btn_select_mode);
		moreButton = (ImageView) getActivity().findViewById(R.id.btn_more);
		searchButton = (ImageView) getActivity().findViewById(R.id.btn_search);
		selectActionLayout = (RelativeLayout) getActivity().findViewById(
				R.id.select_action_bar);
		addButton = (ImageView) getActivity().findViewById(R.id.btn_add_photo);
		recordButton = (ImageView) getActivity().findViewById(
				R.id.btn_take_photo);
		searchOverlay = getActivity().findViewById(R.id.top_search_overlay);
		batchActionBar = (LinearLayout) getActivity().findViewById(
				R.id.batch_action_bar);

		deleteTextButton = (TextView) getActivity().findViewById(
				R.id.tv_delete_photo);
		uploadTextButton = (TextView) getActivity().findViewById(
				R.id.tv_upload_photo);
		cancelTextButton = (TextView) getActivity().findViewById(
				R.id.tv_cancel_upload);

		transferButton.setOnClickListener(this);
		transferButton.setVisibility(View.VISIBLE);
		clearSearchButton.setOnClickListener(this);
		uploadButton.setOnClickListener(this);
		selectModeButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		recordButton.setOnClickListener(this);

		// Each text change goes to VideoSearchWatcher.
		searchEditText.addTextChangedListener(new VideoSearchWatcher(this));
		searchEditText.setOnFocusChangeListener(this);
		addButton.setOnClickListener(this);

		// Sets the background image of the record button.
		recordButton.setBackgroundResource(R.drawable.gallery_btn_default);

		deleteTextButton.setOnClickListener(this);
		uploadTextButton.setOnClickListener(this);
		cancelTextButton.setOnClickListener(this);
		selectAllCheckBox.setOnClickListener(this);
	}

	/**
	 * Responds to focus only in keyword mode (20); losing focus or being in name mode does
	 * nothing.
	 */
	private void onSearchFocusChanged(boolean isFocused) {
		if (isFocused) {
			if (searchMode == 20) {
				showSuggestions();
			}
		}
	}

	/**
	 * Handles a finished recording. The file is renamed to video_<time>.mp4 in the same folder,
	 * and a row is built with an ID from Crypt2 and a PNG thumbnail. The row is inserted into
	 * LocalFileDao and the list is reloaded. Does nothing unless the result is RESULT_OK.
	 */
	private void saveRecordedVideo(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {

			// The recorder returns the output path under the same extra key that startRecording
			// sent.
			String fileName = data
					.getStringExtra("com.torlara.truth315.extraoutputfilename");
			File videoFile = new File(fileName);
			long time = System.currentTimeMillis();
			String timeString = TimeUtil.formatCompactTime(time);
			File newVideoFile = new File(videoFile.getParent(), "video_"
					+ timeString + ".mp4");
			videoFile.renameTo(newVideoFile);
			UploadFile file = new UploadFile();
			file.setAccount(app.getAccount());
			file.setFileName(newVideoFile.getName());
			file.setFileSize(newVideoFile.length());
			// Keeps the trailing separator: for "/a/b/video_x.mp4" the last "/" is at index 4, and
			// substring(0, 5) gives "/a/b/".
			int index = newVideoFile.getAbsolutePath().lastIndexOf("/");
			StringBuilder parentFolderPath = new StringBuilder(newVideoFile.getAbsolutePath()
					.substring(0, index + 1));
			Crypt2 crypt = new Crypt2();
			// The folder, the name and the account each get a "\0" appended before being converted
			// to bytes and passed to GenerateFileID.
			byte[] vFileID = crypt.GenerateFileID(parentFolderPath.append("\0").toString().getBytes(), 
					new StringBuilder(newVideoFile.getName()).append("\0").toString().getBytes(), 
					new StringBuilder(app.getAccount()).append("\0").toString().getBytes());
			file.setFileId(new String(vFileID));
			file.setFileType("1004");
			file.setFilePath(newVideoFile.getAbsolutePath());
			file.setRemoteFolder("Root\\手机录像");
			file.setCreateTime(time);
			file.setNewFlag(1);
			file.setRemark("");
			file.setTags("");
			file.setSourceType(1);
			// Asks for a micro-size frame from the video; if it is null, the bundled unknown image
			// is used instead, so every row gets a thumbnail.
			Bitmap thumb = ThumbnailUtils.createVideoThumbnail(newVideoFile.getAbsolutePath(),
					MediaStore.Images.Thumbnails.MICRO_KIND);
			
			if (thumb != null) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				thumb.compress(Bitmap.CompressFormat.PNG, 100, os);
				file.setThumbnail(os.toByteArray());
			} else {
				BitmapDrawable drawable = (BitmapDrawable) getActivity()
						.getResources().getDrawable(R.drawable.unknown);
				Bitmap b = drawable.getBitmap();
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				b.compress(Bitmap.CompressFormat.PNG, 100, os);
				file.setThumbnail(os.toByteArray());
			}
			file.setThumbnailFormat("png");
			LocalFileDao.getInstance(
					getActivity()).insert(file);
			// Reloads from the DAO, so the new row shows up in the order that getPhotoFiles
			// returns.
			reloadVideoList();
		}
	}

	/**
	 * Inflates the batch menu, the search type menu and the suggestion list once. Their buttons
	 * all report to onClick, except suggestion item clicks, which go to VideoItemClickListener.
	 */
	private void initPopups() {
		batchMenuView = getActivity().getLayoutInflater().inflate(
				R.layout.popup_menu_batch, null);
		batchCopyButton = (Button) batchMenuView
				.findViewById(R.id.btn_batch_copy);
		batchMoveButton = (Button) batchMenuView
				.findViewById(R.id.btn_batch_move);
		batchDeleteButton = (Button) batchMenuView
				.findViewById(R.id.btn_batch_delete);

		batchCopyButton.setOnClickListener(this);
		batchMoveButton.setOnClickListener(this);
		batchDeleteButton.setOnClickListener(this);

		batchMenuPopup = CommonUtils.createPopupWindow(getActivity(),
				batchMenuView);

		searchTypeView = getActivity().getLayoutInflater().inflate(
				R.layout.popup_photo_menu, null);
		searchByNameButton = (Button) searchTypeView
				.findViewById(R.id.btn_search_by_name);
		searchByKeywordButton = (Button) searchTypeView
				.findViewById(R.id.btn_search_by_keyword);
		searchByNameButton.setOnClickListener(this);
		searchByKeywordButton.setOnClickListener(this);

		searchTypePopup = CommonUtils.createPopupWindow(getActivity(),
				searchTypeView);

		suggestionListView = getActivity().getLayoutInflater().inflate(
				R.layout.video_layout_display_history, null);
		suggestionList = (ListView) suggestionListView
				.findViewById(R.id.video_history_list);
		clearHistoryView = (TextView) suggestionListView
				.findViewById(R.id.clear_history);
		clearHistoryView.setOnClickListener(this);
		suggestionList.setOnItemClickListener(new VideoItemClickListener(this));
	}

	/**
	 * Copies the name, path, remark and tags from the edited file into the row already in the
	 * list, so its other fields stay as they were. The returned position must be a valid index
	 * into videoList.
	 */
	private void handleEditResult(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			int position = data.getIntExtra("position", -1);
			UploadFile file = (UploadFile) data.getSerializableExtra("file");
			UploadFile uFile = (UploadFile) videoList.get(position);
			uFile.setFileName(file.getFileName());
			uFile.setFilePath(file.getFilePath());
			uFile.setRemark(file.getRemark());
			uFile.setTags(file.getTags());
			listAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Shows the account's saved tags below the search field, and only if there is at least one
	 * tag. The width adds three dimensions plus 1 pixel. A new popup is built on each call, and it
	 * is not focusable, so the EditText keeps focus and keyboard input.
	 */
	private void showSuggestions() {
		suggestionItems = searchHistoryDao.getUserTags(app.getAccount());
		if (suggestionItems.size() > 0) {
			VideoTagSuggestionAdapter adapter = new VideoTagSuggestionAdapter(this,
					suggestionItems);
			suggestionList.setAdapter(adapter);
			Resources res = getActivity().getResources();
			int popupW = res.getDimensionPixelSize(R.dimen.audio_suggestion_list_width)
					+ res.getDimensionPixelSize(R.dimen.audio_history_item_fixed_padding)
					+ res.getDimensionPixelSize(R.dimen.audio_history_right_tag_view_width) + 1;
			int popupH = res.getDimensionPixelSize(R.dimen.history_popup_size);
			suggestionPopup = new PopupWindow(suggestionListView, popupW,
					popupH);
			suggestionPopup.setFocusable(false);
			suggestionPopup.showAsDropDown((View) searchEditText, 0, 0);
		}
	}

	/**
	 * Dismisses the suggestions if they are showing and then calls focusRoot. That focus change
	 * reaches onSearchFocusChanged with false, so the suggestions are not opened again.
	 */
	private void hideSuggestions() {
		if (suggestionPopup != null) {
			if (suggestionPopup.isShowing()) {
				suggestionPopup.dismiss();
			}
		}
		focusRoot();
	}

	/**
	 * Inflates a new confirmation layout and popup on each call and shows it at the bottom of the
	 * root layout.
	 */
	private void showDeleteConfirm() {

		deleteConfirmView = getActivity().getLayoutInflater().inflate(
				R.layout.dialog_delete_confirm, null);
		deleteConfirmButton = (Button) deleteConfirmView
				.findViewById(R.id.btn_delete_confirm);
		deleteCancelButton = (Button) deleteConfirmView
				.findViewById(R.id.btn_delete_cancel);
		deleteConfirmButton.setOnClickListener(this);
		deleteCancelButton.setOnClickListener(this);

		deleteConfirmPopup = CommonUtils.createPopupWindow(getActivity(),
				deleteConfirmView);
		deleteConfirmPopup.showAtLocation(focusRootLayout, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Deletes the selected videos only when every one of them has idle upload status. If any is
	 * not idle, the conflict dialog opens and nothing is deleted. The selection flags are cleared
	 * by index before the rows are removed, because removing rows moves the rows after them to
	 * lower indices. Rows are then removed by object.
	 */
	private void confirmDelete() {
		deleteConfirmPopup.dismiss();
		int i = 0;
		int status = -1;
		ArrayList videos = new ArrayList();

		for (i = 0; i < videoList.size(); i++) {
			if (selectedItems.get(i)) {
				videos.add((UploadFile) videoList.get(i));
			}
		}

		for (i = 0; i < videos.size(); i++) {
			UploadFile uFile = (UploadFile) videos.get(i);
			status = videoDao.getUploadStatus(app.getAccount(),
					uFile.getFileId());
			if (status != STATE_IDLE) {
				showConflictDialog();
				return;
			}
		}

		// Clears every index still selected, so no flag points at a row that moves up once the
		// rows before it are removed.
		for (i = 0; i < videoList.size(); i++) {
			if (selectedItems.get(i)) {
				selectedItems.put(i, false);
				itemCheckStates.put(i, false);
			}
		}

		// Each video loses its database row, its file if the file exists, and its list row.
		for (UploadFile uFile : (ArrayList<UploadFile>) videos) {

			videoDao.deleteFile(app.getAccount(),
					uFile.getFileId());

			File videoFile = new File(uFile.getFilePath());
			if (videoFile.exists()) {
				videoFile.delete();
			}
			videoList.remove(uFile);
		}
		if (videoList.size() > 0) {
			videoListView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		} else {
			videoListView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setText(R.string.statement_not_video);
		}
		listAdapter.notifyDataSetChanged();

	}

	private void cancelDelete() {
		deleteConfirmPopup.dismiss();
	}

	/**
	 * Builds a new full-width dialog whose OK and cancel buttons go to deleteAnyway and
	 * dismissConflictDialog.
	 */
	private void showConflictDialog() {
		conflictDialogView = getActivity().getLayoutInflater().inflate(
				R.layout.default_dialog, null);
		conflictConfirmButton = (Button) conflictDialogView
				.findViewById(R.id.btn_ok);
		conflictCancelButton = (Button) conflictDialogView
				.findViewById(R.id.btn_cancel);
		conflictMessageView = (TextView) conflictDialogView
				.findViewById(R.id.message);
		conflictConfirmButton.setOnClickListener(this);
		conflictCancelButton.setOnClickListener(this);
		conflictMessageView.setText("有文件正在传输列表中，是否继续删除？");
		conflictDialog = CommonUtils.createFullWidthDialog(getActivity(),
				conflictDialogView);
		conflictDialog.show();
	}

	/**
	 * Deletes the selected videos whatever their upload status, after passing the busy ones on. A
	 * video is "failed" when its status is neither idle nor success, and "pending" when its status
	 * is 2 or STATE_PENDING. Status 1 therefore falls into both lists, 3 only into failed, and 0
	 * and 4 into neither.
	 */
	private void deleteAnyway() {
		int i = 0;
		int status = -1;
		ArrayList videos = new ArrayList();
		ArrayList failedVideos = new ArrayList();
		ArrayList pendingVideos = new ArrayList();

		for (i = 0; i < videoList.size(); i++) {
			if (selectedItems.get(i)) {
				videos.add((UploadFile) videoList.get(i));
			}
		}

		for (i = 0; i < videos.size(); i++) {
			UploadFile uFile = (UploadFile) videos.get(i);
			status = videoDao.getUploadStatus(app.getAccount(),
					uFile.getFileId());
			if (status != STATE_IDLE && status != STATE_SUCCESS) {
				failedVideos.add(uFile);
			}
			if ((status == 2) || (status == STATE_PENDING)) {
				pendingVideos.add(uFile);
			}
		}

		// Pending uploads are passed to TransferLauncher.batchDeleteUploads before their local
		// rows and files are removed below.
		if (pendingVideos.size() > 0) {
			TransferLauncher.batchDeleteUploads(getActivity()
					.getApplicationContext(), pendingVideos);
		}

		// Videos in the failed list are given to CheckFileStatusTask together with a new Handler
		// and the value 1.
		if (failedVideos.size() > 0) {
			new CheckFileStatusTask(getActivity(), new Handler(),
					1, failedVideos)
					.execute();
		}

		for (i = 0; i < videoList.size(); i++) {
			if (selectedItems.get(i)) {
				selectedItems.put(i, false);
				itemCheckStates.put(i, false);
			}
		}
		for (UploadFile uFile : (ArrayList<UploadFile>) videos) {
			videoDao.deleteFile(app.getAccount(),
					uFile.getFileId());
			File videoFile = new File(uFile.getFilePath());
			if (videoFile.exists()) {
				videoFile.delete();
			}
			videoList.remove(uFile);
		}
		if (videoList.size() > 0) {
			videoListView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		} else {
			videoListView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setText(R.string.statement_not_video);
		}
		listAdapter.notifyDataSetChanged();
		// Closed only after the deletion, so the dialog stays open until the work is done.
		conflictDialog.dismiss();
	}

	private void dismissConflictDialog() {
		conflictDialog.dismiss();
	}

	/**
	 * Checks the account's network setting before uploading. With 0, either mobile or Wi-Fi is
	 * enough; with 1, only Wi-Fi is accepted; any other value skips the network check. The upload
	 * then also needs external storage, and the work runs in VideoUploadChecker on a new thread.
	 */
	private void startUpload() {
		int networkStatus = UserInfoStore
				.getInstance(getActivity())
				.getOnlyWifi(
						app.getAccount());
		if (networkStatus == 0) {
			if (!TimeUtil.isMobileConnected(getActivity())
					&& !TimeUtil.isWifiConnected(getActivity())) {
				ToastUtil.showToast(getActivity(), "当前网络不可用");
				return;
			}
		} else if (networkStatus == 1) {
			if (!TimeUtil.isWifiConnected(getActivity())) {
				ToastUtil.showToast(getActivity(), "wifi不可用");
				return;
			}
		}
		if (!TimeUtil.isExternalStorageMounted()) {
			ToastUtil.showToast(getActivity(), "SD卡不可用");
			return;
		} else {
			new Thread(new VideoUploadChecker(this)).start();
		}
	}

	/**
	 * Restores the normal top bar, shows the search box again if enterSelectMode found it visible,
	 * clears all selections, unchecks select-all and redraws.
	 */
	private void exitSelectMode() {
		topBarLayout.setVisibility(View.VISIBLE);
		transferButton.setVisibility(View.VISIBLE);
		selectAllCheckBox.setVisibility(View.GONE);
		if (searchBoxWasShown) {
			searchBoxLayout.setVisibility(View.VISIBLE);
		} else {
			searchBoxLayout.setVisibility(View.GONE);
		}
		// One animation object is started on both action layouts.
		Animation animation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.right_to_left_show);
		normalActionLayout.startAnimation(animation);
		selectActionLayout.startAnimation(animation);
		normalActionLayout.setVisibility(View.VISIBLE);
		selectActionLayout.setVisibility(View.VISIBLE);
		batchActionBar.setVisibility(View.GONE);
		selectMode = false;
		selectedItems.clear();
		selectAllCheckBox.setChecked(false);

		if (videoList.size() > 0) {
			videoListView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setText(R.string.statement_not_video);
			emptyView.setVisibility(View.VISIBLE);
			videoListView.setVisibility(View.GONE);
		}
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * Must run after initViews, because it sets the scroll listener and adapter on videoListView.
	 * app is set before the first reloadVideoList call, which reads the account.
	 */
	private void initData() {
		videoDao = LocalFileDao
				.getInstance(getActivity());
		videoList = new ArrayList();
		itemCheckStates = new SparseBooleanArray();
		selectedItems = new SparseBooleanArray();
		listAdapter = new VideoListAdapter(this, getActivity());
		videoListView.setOnScrollListener(new VideoScrollListener(this));
		videoListView.setAdapter(listAdapter);
		app = (MyApplication) getActivity().getApplication();
		searchHistoryDao = UserTagStore.getInstance(getActivity());
		reloadVideoList();
	}

	/**
	 * Listens for the "refresh" and update-upload-file actions. onDestroyView unregisters the
	 * receiver, so each view lifecycle registers it once and removes it once.
	 */
	private void registerUpdateReceiver() {
		updateReceiver = new VideoUploadReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("refresh");
		filter.addAction("truth315.action.updateUploadFile");
		getActivity().registerReceiver(updateReceiver, filter);
	}

	private void unregisterUpdateReceiver() {
		getActivity().unregisterReceiver(updateReceiver);
	}

	/**
	 * Opens TransmissionActivity with the "tab" extra set to 1.
	 */
	private void openTransmission() {
		Intent intent = new Intent(getActivity(), TransmissionActivity.class);
		intent.putExtra("tab", 1);
		startActivity(intent);
	}

	/**
	 * Runs after the CheckBox click has already toggled it, so the new checked state decides
	 * whether every index in selectedItems becomes true or false.
	 */
	private void toggleSelectAll() {
		int i = 0;
		if (selectAllCheckBox.isChecked()) {
			for (i = 0; i < videoList.size(); i++) {
				selectedItems.put(i, true);
			}
			selectAllCheckBox.setChecked(true);
			listAdapter.notifyDataSetChanged();
		} else {
			for (i = 0; i < videoList.size(); i++) {
				selectedItems.put(i, false);
			}
			selectAllCheckBox.setChecked(false);
			listAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Empties the search text and hides the clear button without closing the search box.
	 */
	private void clearSearchText() {
		searchEditText.setText("");
		clearSearchButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * Hides the keyboard for the focused window, dismisses any open suggestions, hides the search
	 * box and empties its text.
	 */
	private void closeSearch() {
		InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(getActivity()
				.getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		if (suggestionPopup != null) {
			if (suggestionPopup.isShowing()) {
				suggestionPopup.dismiss();
			}
		}
		searchBoxLayout.setVisibility(View.GONE);
		searchEditText.setText("");
	}

	/**
	 * Switches the top bar to select mode. It first records whether the search box is visible, so
	 * that exitSelectMode can restore it. Every row then starts unselected.
	 */
	private void enterSelectMode() {
		topBarLayout.setVisibility(View.GONE);
		transferButton.setVisibility(View.GONE);
		selectAllCheckBox.setVisibility(View.VISIBLE);
		if (searchBoxLayout.getVisibility() == View.VISIBLE) {
			searchBoxWasShown = true;
		} else {
			searchBoxWasShown = false;
		}
		searchBoxLayout.setVisibility(View.GONE);
		Animation animation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.left_to_right_show);
		normalActionLayout.startAnimation(animation);
		selectActionLayout.startAnimation(animation);
		normalActionLayout.setVisibility(View.GONE);
		selectActionLayout.setVisibility(View.GONE);
		batchActionBar.setVisibility(View.VISIBLE);
		selectMode = true;
		int i = 0;
		for (i = 0; i < videoList.size(); i++) {
			selectedItems.put(i, false);
		}

		if (videoList.size() > 0) {
			videoListView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setText(R.string.statement_not_video);
			emptyView.setVisibility(View.VISIBLE);
			videoListView.setVisibility(View.GONE);
		}
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * Does nothing while the list is empty.
	 */
	private void showMoreMenu() {
		if (videoList.size() > 0) {
			batchMenuPopup.showAtLocation(focusRootLayout, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * Shows the search type menu only when the search box is hidden and there is at least one row.
	 */
	private void showSearchMenu() {
		if (searchBoxLayout.getVisibility() != View.VISIBLE) {
			if (videoList.size() > 0) {
				searchTypePopup.showAtLocation(focusRootLayout, Gravity.BOTTOM,
						0, 0);
			}
		}
	}

	/**
	 * Builds a new photo or video choice popup on each click and gives the popup to both button
	 * listeners.
	 */
	private void showAddMenu() {
		View settingsPophostSelect = LayoutInflater.from(getActivity())
				.inflate(R.layout.popup_photo_select, null);
		PopupWindow galleryPop = CommonUtils.createPopupWindow(getActivity(),
				settingsPophostSelect);
		galleryPop.showAtLocation(focusRootLayout, Gravity.BOTTOM, 0, 0);
		Button btnPicture = (Button) settingsPophostSelect
				.findViewById(R.id.btn_photo);
		Button btnVideo = (Button) settingsPophostSelect
				.findViewById(R.id.btn_video);
		btnPicture.setOnClickListener(new AlbumFolderOneClickListener(this,
				galleryPop));
		btnVideo.setOnClickListener(new AlbumFolderTwoClickListener(this,
				galleryPop));
	}

	/**
	 * Starts VideoCaptureActivity at 480p with low quality, passing an empty output name. Without
	 * mounted external storage it shows a toast and does not start recording.
	 */
	private void startRecording() {

		if (TimeUtil.isExternalStorageMounted()) {
			VideoQuality videoQuality = VideoQuality.LOW;
			VideoResolution videoResolution = VideoResolution.RES_480P;
			CaptureConfiguration conf = new CaptureConfiguration(
					videoResolution, videoQuality, -1, -1);
			Intent takeVideoIntent = new Intent(getActivity(),
					VideoCaptureActivity.class);
			takeVideoIntent.putExtra("com.torlara.truth315.extracaptureconfiguration",
					conf);
			takeVideoIntent.putExtra("com.torlara.truth315.extraoutputfilename", "");
			startActivityForResult(takeVideoIntent,
					VIDEO_ACTIVITY_REQUEST_CODE);
		} else {
			ToastUtil
					.showToast(getActivity(), R.string.exception_no_sd_card);
		}

	}

	/**
	 * Sorts the list by count; the flagged items are taken before the sort and passed to remark
	 * after it, as in batchDelete.
	 */
	private void batchCopy() {
		batchMenuPopup.dismiss();
		ArrayList<UploadFile> marked = CommonUtils.markedItems(videoList, itemCheckStates);
		CommonUtils.sortByCount(videoList);
		CommonUtils.remark(videoList, itemCheckStates, marked);
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * Sorts the list by date, using the same steps around the sort as batchCopy.
	 */
	private void batchMove() {
		batchMenuPopup.dismiss();
		ArrayList<UploadFile> marked = CommonUtils.markedItems(videoList, itemCheckStates);
		CommonUtils.sortByDate(videoList);
		CommonUtils.remark(videoList, itemCheckStates, marked);
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * Views are found through the activity here rather than in onCreateView, so the fragment's
	 * layout is already attached at this point.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		initPopups();
		registerUpdateReceiver();
		initData();
	}

	/**
	 * The search box is emptied and hidden before a recording is saved, since saveRecordedVideo
	 * reloads the unfiltered list. sslEnabled is reset after every result, whatever the request
	 * code.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case VIDEO_ACTIVITY_REQUEST_CODE:
			searchBoxLayout.setVisibility(View.GONE);
			searchEditText.setText("");
			saveRecordedVideo(resultCode, data);
			break;
		case VIDEO_EDIT:
			handleEditResult(resultCode, data);
			break;
		default:
			break;
		}
		MyApplication.sslEnabled = false;
	}

	/**
	 * One listener serves the top bar, the batch bar, the popups and the dialogs, so every id that
	 * is wired up needs a case here. An unknown id is ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_upload_photo:
			startUpload();
			break;
		case R.id.tv_delete_photo:
			showDeleteConfirm();
			break;
		case R.id.select_all_video:
			toggleSelectAll();
			break;
		case R.id.tv_cancel_upload:
			exitSelectMode();
			break;
		case R.id.btn_select_mode:
			enterSelectMode();
			break;
		case R.id.search_cancel:
			closeSearch();
			break;
		case R.id.top_transmission:
			openTransmission();
			break;
		case R.id.btn_take_photo:
			startRecording();
			break;
		case R.id.btn_more:
			showMoreMenu();
			break;
		case R.id.btn_search:
			showSearchMenu();
			break;
		case R.id.btn_add_photo:
			showAddMenu();
			break;

		case R.id.btn_clear_search:
			clearSearchText();
			break;
		case R.id.btn_search_by_keyword:
			beginKeywordSearch();
			break;
		case R.id.btn_search_by_name:
			beginNameSearch();
			break;
		case R.id.btn_batch_copy:
			batchCopy();
			break;
		case R.id.btn_batch_move:
			batchMove();
			break;
		case R.id.btn_batch_delete:
			batchDelete();
			break;
		case R.id.clear_history:
			hideSuggestions();
			break;
		case R.id.btn_delete_confirm:
			confirmDelete();
			break;
		case R.id.btn_delete_cancel:
			cancelDelete();
			break;
		case R.id.btn_ok:
			deleteAnyway();
			break;
		case R.id.btn_cancel:
			dismissConflictDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Only inflates the layout; the views are wired later in onActivityCreated.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_video, container, false);
	}

	/**
	 * Pairs with registerUpdateReceiver, which onActivityCreated calls.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unregisterUpdateReceiver();
	}

	/**
	 * Only the search field is registered for focus changes, so every other id falls through to
	 * the default case.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.search_edit:
			onSearchFocusChanged(hasFocus);
			break;
		default:
			break;
		}
	}
}
