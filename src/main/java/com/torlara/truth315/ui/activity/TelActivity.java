/*
 * Shows the current account's files from folder "1001" in a list and lets the user sort, search by
 * name or tag, select, delete and upload them. onCreate builds the views and popups, registers a
 * broadcast receiver and then calls initData, which loads the list into those views. Clicks from
 * the screen, the popups and the delete dialog all reach one onClick switch keyed by view id.
 * telList holds the items, checkedStates holds per-position marks and selectedStates holds
 * select-mode choices. Both maps are keyed by list position, so any change to telList's order or
 * contents must re-key or reset them.
 */
package com.torlara.truth315.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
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
import com.torlara.truth315.database.UserTagStore;
import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.task.CheckFileStatusTask;
import com.torlara.truth315.ui.base.BaseActivity;
import com.torlara.truth315.database.UserInfoStore;
import com.torlara.truth315.util.CommonUtils;
import com.torlara.truth315.util.TimeUtil;
import com.torlara.truth315.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Implements OnFocusChangeListener to watch the search box; setOnClickListener(this) and the
 * onClick override show that the click listener type comes through BaseActivity.
 */
public class TelActivity extends BaseActivity implements View.OnFocusChangeListener {
	private Button optionButtonOne;
	private Button optionButtonTwo;
	private Button optionButtonThree;

	/** 操作菜单弹出界面 */
	private PopupWindow optionsPopup;
	private View optionsView;

	private Button editButtonOne;
	private Button editButtonTwo;

	/** 搜索历史的弹出界面 */
	PopupWindow suggestPopup;
	private TextView suggestCloseView;
	private ListView suggestList;
	private View suggestView;

	/** 删除界面的按钮 */
	private Button deleteButton;
	private Button deleteCancelButton;
	/** 删除界面 */
	private View deleteView;
	private PopupWindow deletePopup;
	private Button deleteOkButton;
	private Button deleteNoButton;
	/** 删除提示 */
	private Dialog deleteDialog;

	private TextView cancelSelectButton;
	/** 页面的基本控件 */
	LinearLayout bottomBar;
	private LinearLayout selectModeBar;
	CheckBox selectAllBox;
	FrameLayout searchLayout;
	/** 编辑按钮 */
	private ImageView editMenuButton;
	/** 搜索输入框 */
	EditText searchInput;
	ImageView clearSearchButton;
	/** 搜索按钮 */
	private Button searchButton;
	TelFileAdapter telAdapter;
	/** tel列表 */
	ListView telListView;
	TextView emptyView;
	View overlay;
	/** 搜索历史数据 */
	ArrayList suggestions;
	/** 搜索框获得焦点时的处理方式，20 为弹出搜索历史 */
	int pendingMode;
	/**
	 * Each load or search method assigns a new list from the DAO; positions in it are the keys of
	 * checkedStates and selectedStates.
	 */
	ArrayList<UploadFile> telList;
	LocalFileDao telDao;
	/**
	 * Per-position marks used outside select mode. loadTelList sets the saved pulled position to
	 * true, and the sort options carry marks over to the items' new positions.
	 */
	SparseBooleanArray checkedStates;
	/** 进入编辑模式时的选择状态 */
	SparseBooleanArray selectedStates;
	/** 是否为编辑模式 */
	boolean editMode;
	private UserTagStore historyDao;
	/**
	 * Supplies the account passed to every DAO and store call in this screen.
	 */
	MyApplication app;
	/** 删除提示语 */
	private TextView deleteMessage;

	private final int stateIdle = 0;
	private final int stateEditing = 1;
	private final int statePopup = 3;
	private final int stateSearch = 4;
	private final int stateDelete = 5;
	/** 广播接收者 */
	private TelUpdateReceiver refreshReceiver;
	@SuppressLint("HandlerLeak")
	TelActivityHandler handler;

	private PopupWindow editPopup;
	private View editView;
	/** 界面顶部的控件 */
	private TextView titleView;
	private ImageView backButton;
	private ImageView selectButton;
	/** 界面下方的控件 */
	private ImageView selectModeButton;
	private ImageView moreButton;
	private RelativeLayout normalBar;
	private ImageView manageButton;
	private TextView titleText;
	private RelativeLayout selectBar;
	private TextView deleteMenuButton;
	private TextView uploadButton;
	/**
	 * Records whether the search bar was showing when select mode began, so exitSelectMode can
	 * restore it.
	 */
	private boolean searchWasVisible;

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Only the search box registers this listener (in initViews), so other ids fall through
		// the switch.
		switch (view.getId()) {
		// 从该输入框获得焦点，且为自动弹出搜索历史功能
		case R.id.edit_search:
			onSearchFocusChanged(hasFocus);
			break;
		}
	}

	/*
	 * 该输入框获得焦点，并且为自动弹出搜索历史时，打开搜索历史
	 */
	private void onSearchFocusChanged(boolean hasFocus) {
		// startSuggest sets mode 20 before it requests focus, so the history opens; startSearch
		// sets 10 and shows no history.
		if (hasFocus && pendingMode == 20) {
			// 打开搜索历史
			showSuggestions();
		}
	}

	/**
	 * Must run after setContentView, because every findViewById here reads the inflated
	 * activity_telphone layout. It also resets editMode and searchWasVisible and creates the
	 * handler.
	 */
	private void initViews() {
		this.editMode = false;
		this.searchWasVisible = false;
		this.handler = new TelActivityHandler(this, this);

		this.bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
		this.titleView = (TextView) findViewById(R.id.title);
		this.backButton = (ImageView) findViewById(R.id.back_button);
		this.selectButton = (ImageView) findViewById(R.id.select_button);
		this.selectAllBox = (CheckBox) findViewById(R.id.checkbox_all);
		this.searchLayout = (FrameLayout) findViewById(R.id.search_layout);
		this.searchInput = (EditText) findViewById(R.id.edit_search);
		this.clearSearchButton = (ImageView) findViewById(R.id.button_clear);
		this.searchButton = (Button) findViewById(R.id.search_button);
		this.telListView = (ListView) findViewById(R.id.tel_listview);
		this.emptyView = (TextView) findViewById(R.id.empty_view);
		this.overlay = findViewById(R.id.overlay);
		this.normalBar = (RelativeLayout) findViewById(R.id.normal_bar);
		this.selectModeButton = (ImageView) findViewById(R.id.select_mode_button);
		this.moreButton = (ImageView) findViewById(R.id.more);
		this.editMenuButton = (ImageView) findViewById(R.id.edit);

		this.selectBar = (RelativeLayout) findViewById(R.id.select_bar);
		this.manageButton = (ImageView) findViewById(R.id.manage);
		this.titleText = (TextView) findViewById(R.id.titletext);
		this.selectModeBar = (LinearLayout) findViewById(R.id.select_mode_bar);
		this.deleteMenuButton = (TextView) findViewById(R.id.delete_menu_button);
		this.uploadButton = (TextView) findViewById(R.id.upload_button);
		this.cancelSelectButton = (TextView) findViewById(R.id.select_cancel);

		// Every click listener below is this activity, so onClick tells the views apart by id.
		this.backButton.setOnClickListener(this);
		this.selectButton.setOnClickListener(this);
		this.selectButton.setVisibility(View.VISIBLE);
		this.clearSearchButton.setOnClickListener(this);
		this.searchButton.setOnClickListener(this);
		this.selectModeButton.setOnClickListener(this);
		this.moreButton.setOnClickListener(this);
		this.editMenuButton.setOnClickListener(this);
		this.manageButton.setOnClickListener(this);

		// Text changes go to TelSearchWatcher, which is built with this activity; focus changes go
		// to onFocusChange.
		this.searchInput.addTextChangedListener(new TelSearchWatcher(this));
		this.searchInput.setOnFocusChangeListener(this);

		this.titleView.setText(R.string.recorded);
		this.manageButton.setBackgroundResource(R.drawable.t316_button);
		this.titleText.setText(R.string.selectItem);

		this.deleteMenuButton.setOnClickListener(this);
		this.uploadButton.setOnClickListener(this);
		this.cancelSelectButton.setOnClickListener(this);
		this.selectAllBox.setOnClickListener(this);
	}

	/**
	 * The options and edit popups are built once here and reused. The history popup only gets its
	 * content view here; showSuggestions creates its PopupWindow.
	 */
	private void initPopups() {
		// 初始化弹出界面："操作界面" "编辑界面" "搜索历史界面"
		optionsView = getLayoutInflater().inflate(R.layout.module_popup_menu, null);
		optionButtonOne = (Button) optionsView.findViewById(R.id.option_1);
		optionButtonTwo = (Button) optionsView.findViewById(R.id.option_2);
		optionButtonThree = (Button) optionsView.findViewById(R.id.option_3);
		optionButtonOne.setOnClickListener(this);
		optionButtonTwo.setOnClickListener(this);
		optionButtonThree.setOnClickListener(this);
		optionsPopup = CommonUtils.createPopupWindow(this, optionsView);

		editView = getLayoutInflater().inflate(R.layout.module_popup_menu_edit, null);
		editButtonOne = (Button) editView.findViewById(R.id.edit_option_1);
		editButtonTwo = (Button) editView.findViewById(R.id.edit_option_2);
		editButtonOne.setOnClickListener(this);
		editButtonTwo.setOnClickListener(this);
		editPopup = CommonUtils.createPopupWindow(this, editView);

		suggestView = getLayoutInflater().inflate(R.layout.module_autocompletelist, null);
		suggestList = (ListView) suggestView.findViewById(R.id.suggest_list);
		suggestCloseView = (TextView) suggestView.findViewById(R.id.suggest_close);
		suggestCloseView.setOnClickListener(this);
		// Taps on history entries go to PopupItemClickListener. The close label is handled by
		// onClick.
		suggestList.setOnItemClickListener(new PopupItemClickListener(this));
	}

	/**
	 * Swaps the bottom bars for the select-mode bar and hides the search layout, remembering
	 * whether it was visible. It then sets a false selection for each current position.
	 */
	private void enterSelectMode() {
		selectButton.setVisibility(View.GONE);
		selectAllBox.setVisibility(View.VISIBLE);
		if (searchLayout.getVisibility() == View.VISIBLE) {
			// 若进入选择模式将隐藏搜索框，记录为曾经显示
			searchWasVisible = true;
		} else {
			searchWasVisible = false;
		}
		searchLayout.setVisibility(View.GONE);
		// 过渡动画
		Animation inAnim = AnimationUtils.loadAnimation(this,
				R.anim.translate_down_in);
		normalBar.startAnimation(inAnim);
		selectBar.startAnimation(inAnim);
		// 打开选项界面
		normalBar.setVisibility(View.GONE);
		selectBar.setVisibility(View.GONE);
		selectModeBar.setVisibility(View.VISIBLE);
		editMode = true;
		// Every position from 0 to size-1 gets an explicit false; with 3 items the map holds keys
		// 0, 1 and 2.
		for (int i = 0; i < telList.size(); i++)
			selectedStates.put(i, false);
		// 显示列表
		if (telList.size() > 0) {
			telListView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setText(R.string.reconrd_empty);
			emptyView.setVisibility(View.VISIBLE);
			telListView.setVisibility(View.GONE);
		}
		telAdapter.notifyDataSetChanged();
	}

	/**
	 * Reverses enterSelectMode. The search layout comes back only if it was visible on entry, all
	 * selections are cleared and the select-all box is unchecked.
	 */
	private void exitSelectMode() {
		selectButton.setVisibility(View.VISIBLE);
		selectAllBox.setVisibility(View.GONE);
		if (searchWasVisible) {
			searchLayout.setVisibility(View.VISIBLE);
		} else {
			searchLayout.setVisibility(View.GONE);
		}
		// 过渡动画
		Animation inAnim = AnimationUtils.loadAnimation(this,R.anim.translate_up_in);
		normalBar.startAnimation(inAnim);
		selectBar.startAnimation(inAnim);
		// 选项界面切换
		normalBar.setVisibility(View.VISIBLE);
		selectBar.setVisibility(View.VISIBLE);
		selectModeBar.setVisibility(View.GONE);
		editMode = false;
		selectedStates.clear();
		selectAllBox.setChecked(false);
		// 显示列表
		if (telList.size() > 0) {
			telListView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setText(R.string.reconrd_empty);
			emptyView.setVisibility(View.VISIBLE);
			telListView.setVisibility(View.GONE);
		}
		telAdapter.notifyDataSetChanged();
	}

	// 检查当前全选状态
	final boolean areAllSelected() {
		// Returns true for an empty list because the loop never runs. With 3 items and position 1
		// unselected, it returns false at i = 1. SparseBooleanArray.get gives false for a missing
		// key, so unset positions count as unselected.
		for (int i = 0; i < telList.size(); i++) {
			if (selectedStates.get(i) == false) {
				return false;
			}
		}
		return true;
	}
	/**
	 * Emptying the text also fires the TextWatcher installed in initViews.
	 */
	private void clearSearchInput() {
		searchInput.setText("");
		clearSearchButton.setVisibility(View.INVISIBLE);
	}
	/**
	 * Runs after the click has already toggled the checkbox, so isChecked gives the new state and
	 * every position is set to match it.
	 */
	private void toggleSelectAll() {
		if (selectAllBox.isChecked() == true) {
			for (int i = 0; i < telList.size(); i++) {
				selectedStates.put(i, true);
			}
			selectAllBox.setChecked(true);
			telAdapter.notifyDataSetChanged();
		} else {
			for (int i = 0; i < telList.size(); i++)
				selectedStates.put(i, false);
			selectAllBox.setChecked(false);
			telAdapter.notifyDataSetChanged();
		}
	}
	private void exitActivity() {
		finish();
	}

	/**
	 * 打开上传下载管理
	 */
	private void openTransmission() {
		Intent intent = new Intent(this, TransmissionActivity.class);
		intent.putExtra("tab", 1);
		startActivity(intent);
	}
	/**
	 * Dismisses the edit popup, shows the overlay and the search bar, and focuses the input. The
	 * keyboard task is posted to a Handler on the calling (main) thread and runs 200 ms later.
	 */
	private void startSearch() {
		editPopup.dismiss();
		overlay.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.VISIBLE);
		searchInput.setFocusable(true);
		searchInput.requestFocus();
		pendingMode = 10;
		Handler showHandler = new Handler();
		showHandler.postDelayed(new TelShowKeyboardTask(this), 200);
	}
	/**
	 * Works like startSearch but with mode 20, so gaining focus opens the history popup. The
	 * delayed task here is TelToggleKeyboardTask, not TelShowKeyboardTask.
	 */
	private void startSuggest() {
		editPopup.dismiss();
		overlay.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.VISIBLE);

		searchInput.setFocusable(true);
		// This is assigned before requestFocus, so the focus callback fired by that call sees
		// mode 20.
		pendingMode = 20;
		searchInput.requestFocus();
		Handler showHandler = new Handler();
		showHandler.postDelayed(new TelToggleKeyboardTask(this), 200);
	}
	/**
	 * The sort menu opens only when there is at least one item. It is anchored at the bottom of
	 * the window through bottomBar.
	 */
	private void showOptionsPopup() {
		if (telList.size() > 0) {
			optionsPopup.showAtLocation(bottomBar, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * The search menu is not shown while the search bar is already visible or while the list is
	 * empty.
	 */
	private void showEditPopup() {
		if (searchLayout.getVisibility() != View.VISIBLE) {
			if (telList.size() > 0) {
				editPopup.showAtLocation(bottomBar, Gravity.BOTTOM, 0, 0);
			}
		}
	}

	/**
	 * Hides and empties the search bar before starting TelManageActivity; emptying the text also
	 * fires the TextWatcher.
	 */
	private void openTelManage() {
		searchLayout.setVisibility(View.GONE);
		searchInput.setText("");
		Intent changeIntent = new Intent(this, TelManageActivity.class);
		startActivity(changeIntent);
	}

	private void onOptionOne() {
		optionsPopup.dismiss();
		// Sorting reorders telList in place, so the marks are re-keyed to the new positions.
		ArrayList<UploadFile> marked = CommonUtils.markedItems(telList, checkedStates);
		// markedItems must run before sortByDate, because after sorting the positions in
		// checkedStates would point at different items.
		CommonUtils.sortByDate(telList);
		CommonUtils.remark(telList, checkedStates, marked);
		telAdapter.notifyDataSetChanged();
	}

	/**
	 * Same capture, sort and remark sequence as onOptionOne, but ordered by contact name.
	 */
	private void onOptionTwo() {
		optionsPopup.dismiss();
		ArrayList<UploadFile> marked = CommonUtils.markedItems(telList, checkedStates);
		CommonUtils.sortByContactName(telList);
		CommonUtils.remark(telList, checkedStates, marked);
		telAdapter.notifyDataSetChanged();
	}

	/**
	 * Same capture, sort and remark sequence, ordered by count.
	 */
	private void onOptionThree() {
		optionsPopup.dismiss();
		ArrayList<UploadFile> marked = CommonUtils.markedItems(telList, checkedStates);
		CommonUtils.sortByCount(telList);
		CommonUtils.remark(telList, checkedStates, marked);
		telAdapter.notifyDataSetChanged();
	}

	/**
	 * Replaces telList with every file of folder "1001" for the account and resets all marks to
	 * false. It then restores the scroll position and the pulled-file mark saved in the "truth315"
	 * preferences.
	 */
	final void loadTelList() {
		telList.clear();
		checkedStates.clear();
		telList = telDao.getFilesInFolder(app.getAccount(), "1001");
		for (int i = 0; i < telList.size(); i++) {
			checkedStates.put(i, false);
		}
		if (telList.size() > 0) {
			telListView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setText(R.string.reconrd_empty);
			emptyView.setVisibility(View.VISIBLE);
			telListView.setVisibility(View.GONE);
		}
		SharedPreferences pref = getSharedPreferences("truth315", MODE_PRIVATE);
		// The defaults put the list at the top (position 0, offset 0); a stored -1 means no pulled
		// file is recorded.
		int savePosition = pref.getInt("tel_first_position", 0);
		int savePositionOffset = pref.getInt("tel_first_position_offset", 0);
		int pullPosition = pref.getInt("tel_pull_position", -1);
		// With saved values 5 and -20, the sixth row is placed 20 px above the top edge of the
		// list. This works because initData sets the adapter before calling here.
		telListView.setSelectionFromTop(savePosition, savePositionOffset);
		// 标记拉取的文件的状态
		if (pullPosition != -1) {
			// Overrides the false set above for that one position; for example, a saved 2 marks
			// the third row.
			checkedStates.put(pullPosition, true);
		}
		telAdapter.notifyDataSetChanged();
	}
	/**
	 * Matches the trimmed search text through searchFilesByTag. An empty result shows the
	 * search-empty message, not the record-empty one, and no saved scroll position or pulled mark
	 * is applied.
	 */
	final void reloadFilteredTelList() {
		telList.clear();
		checkedStates.clear();
		String tagValue = searchInput.getText().toString().trim();
		telList = telDao.searchFilesByTag(app.getAccount(), "1001", tagValue);
		for (int i = 0; i < telList.size(); i++) {
			checkedStates.put(i, false);
		}
		if (telList.size() > 0) {
			telListView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setText(R.string.search_result_empty);
			emptyView.setVisibility(View.VISIBLE);
			telListView.setVisibility(View.GONE);

		}
		telAdapter.notifyDataSetChanged();
	}
	/**
	 * Queries searchFilesByName with the trimmed text, so "  abc " searches for "abc". Marks are
	 * reset to false for each result position.
	 */
	final void filterTelList() {
		telList.clear();
		checkedStates.clear();
		String keyword = searchInput.getText().toString().trim();
		telList = telDao.searchFilesByName(app.getAccount(), "1001", keyword);
		for (int i = 0; i < telList.size(); i++) {
			checkedStates.put(i, false);
		}
		if (telList.size() > 0) {
			telListView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setText(R.string.search_result_empty);
			emptyView.setVisibility(View.VISIBLE);
			telListView.setVisibility(View.GONE);
		}
		telAdapter.notifyDataSetChanged();
	}

	/**
	 * Moves focus to bottomBar after dismissing. The search input loses focus, so its next focus
	 * gain can open the history again.
	 */
	private void hideSuggestions() {
		if (suggestPopup != null && suggestPopup.isShowing()) {
			suggestPopup.dismiss();
		}
		focusRootLayout();
	}
	/**
	 * Hides the keyboard using the window token of the view that currently has focus. It then
	 * closes the history popup and hides and empties the search bar.
	 */
	private void hideSearchInput() {
		InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
		manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		if (suggestPopup != null && suggestPopup.isShowing()) {
			suggestPopup.dismiss();
		}
		searchLayout.setVisibility(View.GONE);
		searchInput.setText("");// 确保下次searchLayout重新显示时文字清空
	}
	/**
	 * bottomBar is made focusable, including in touch mode, first; requestFocus does nothing on a
	 * view that cannot take focus.
	 */
	final void focusRootLayout() {
		bottomBar.setFocusable(true);
		bottomBar.setFocusableInTouchMode(true);
		bottomBar.requestFocus();
	}
	/**
	 * Reads the saved history for the account. Only if there is at least one entry does it build a
	 * new PopupWindow under the search input; otherwise nothing is shown.
	 */
	private void showSuggestions() {
		suggestions = historyDao.getUserTags(app.getAccount());
		if (suggestions.size() > 0) {
			TelListAdapter adapter = new TelListAdapter(this, suggestions);
			suggestList.setAdapter(adapter);
			Resources res = getResources();
			// The width is the sum of three dimension resources plus 1 px; for example, 40 + 16 +
			// 100 would give 157 px.
			int viewWidth = res.getDimensionPixelSize(R.dimen.autocomplete_height)
					+ res.getDimensionPixelSize(R.dimen.autocomplete_textsize)
					+ res.getDimensionPixelSize(R.dimen.autocomplete_galleryheight)
					+ 1;
			int viewHeight = res.getDimensionPixelSize(R.dimen.popup_maxheight);
			suggestPopup = new PopupWindow(suggestView, viewWidth, viewHeight);
			// A non-focusable popup leaves focus and key input with the search box while the list
			// is open.
			suggestPopup.setFocusable(false);
			suggestPopup.showAsDropDown(searchInput, 0, 0);
		}
	}
	/**
	 * Inflates a new delete popup on each call and stores it in deletePopup, which deleteSelected
	 * and dismissDeletePopup later dismiss.
	 */
	private void showDeletePopup() {
		deleteView = getLayoutInflater().inflate(R.layout.module_popup_delete,null);
		deleteButton = (Button) deleteView.findViewById(R.id.delete_ok);
		deleteCancelButton = (Button) deleteView.findViewById(R.id.delete_cancel);
		deleteButton.setOnClickListener(this);
		deleteCancelButton.setOnClickListener(this);
		deletePopup = CommonUtils.createPopupWindow(this, deleteView);
		deletePopup.showAtLocation(bottomBar, Gravity.BOTTOM, 0, 0);
	}
	/**
	 * Collects the selected items, then shows the confirmation dialog if any of them has a nonzero
	 * upload status. Only when every status is 0 does it clear their flags, delete their records
	 * and files, and drop them from telList.
	 */
	private void deleteSelected() {
		deletePopup.dismiss();
		ArrayList selectedList = new ArrayList();
		for (int i = 0; i < telList.size(); i++) {
			if (selectedStates.get(i)) {
				selectedList.add((UploadFile) telList.get(i));
			}
		}
		// Stops at the first item whose status is not 0. Selections stay intact, so
		// deleteSelectedWithUpload can rebuild the same list.
		for (int i = 0; i < selectedList.size(); i++) {
			UploadFile uploadFile = (UploadFile) selectedList.get(i);
			int status = telDao.getUploadStatus(app.getAccount(), uploadFile.getFileId());
			if (status != 0) {
				showDeleteConfirmDialog();
				return;
			}
		}
		// Flags are cleared while positions still match the selected items, before the removals
		// below shift later items down.
		for (int i = 0; i < telList.size(); i++) {
			if (selectedStates.get(i)) {
				selectedStates.put(i, false);
				checkedStates.put(i, false);
			}
		}
		for (Iterator iter = selectedList.iterator(); iter.hasNext();) {
			UploadFile uploadFile = (UploadFile) iter.next();
			telDao.deleteFile(app.getAccount(), uploadFile.getFileId());
			File file = new File(uploadFile.getFilePath());
			if (file.exists()) {
				file.delete();
			}
			// Removes by object rather than by index, because each removal shifts the positions of
			// the items after it.
			telList.remove(uploadFile);			
		}
		deletePopup.dismiss();
		if (telList.size() > 0) {
			telListView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		} else {
			telListView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setText(R.string.reconrd_empty);
		}
		telAdapter.notifyDataSetChanged();
	}
	private void dismissDeletePopup() {
		deletePopup.dismiss();
	}
	/**
	 * Builds a new two-button dialog on each call. Its OK button leads to
	 * deleteSelectedWithUpload; its cancel button only dismisses it.
	 */
	private void showDeleteConfirmDialog() {
		deleteConfirmView = getLayoutInflater().inflate(
				R.layout.module_widget_dialog_with_message_twobutton, null);
		deleteOkButton = (Button) deleteConfirmView.findViewById(R.id.dialog_ok);
		deleteNoButton = (Button) deleteConfirmView.findViewById(R.id.dialog_cancel);
		deleteMessage = (TextView) deleteConfirmView.findViewById(R.id.delete_message);
		deleteOkButton.setOnClickListener(this);
		deleteNoButton.setOnClickListener(this);
		deleteMessage.setText("有文件正在传输列表中，是否继续删除？");
		deleteDialog = CommonUtils.createFullWidthDialog(this, deleteConfirmView);
		deleteDialog.show();
	}
	/**
	 * Deletes the selection even when some items have a nonzero status. Items whose status is
	 * neither 0 nor 4 go to CheckFileStatusTask, and those with status 1 or 2 also go to
	 * TransferLauncher.batchDeleteUploads. Records, files and list entries are then removed as in
	 * deleteSelected.
	 */
	private void deleteSelectedWithUpload() {
		ArrayList selectedList = new ArrayList();
		for (int i = 0; i < telList.size(); i++) {
			if (selectedStates.get(i)) {
				selectedList.add((UploadFile) telList.get(i));
			}
		}
		ArrayList checkList = new ArrayList();
		ArrayList removeList = new ArrayList();
		for (int i = 0; i < selectedList.size(); i++) {
			UploadFile uploadFile = (UploadFile) selectedList.get(i);
			int status = telDao.getUploadStatus(app.getAccount(), uploadFile.getFileId());
			// Example: statuses 0, 1, 3 and 4 put the items with 1 and 3 in checkList and only the
			// item with 1 in removeList.
			if(status != 0 && status != 4){
				checkList.add(uploadFile);
			}
			if(status == 2 || status == 1){
				removeList.add(uploadFile);
			}
		}
		if(removeList.size() > 0){
			TransferLauncher.batchDeleteUploads(getApplicationContext(),removeList);
		}
		if(checkList.size() > 0){
			// Started with request code 1 and a main-thread Handler, before the local records are
			// deleted below.
			new CheckFileStatusTask(this, new Handler(), 1, checkList).execute();
		}
		for (int i = 0; i < telList.size(); i++) {
			if (selectedStates.get(i)) {
				selectedStates.put(i, false);
				checkedStates.put(i, false);
			}
		}
		for (Iterator iter = selectedList.iterator(); iter.hasNext();) {
			UploadFile uploadFile = (UploadFile) iter.next();
			telDao.deleteFile(app.getAccount(), uploadFile.getFileId());
			File file = new File(uploadFile.getFilePath());
			if (file.exists()) {
				file.delete();
			}
			telList.remove(uploadFile);
		}
		if (telList.size() > 0) {
			telListView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		} else {
			telListView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setText(R.string.reconrd_empty);
		}
		telAdapter.notifyDataSetChanged();
		deleteDialog.dismiss();
	}
	private void dismissDeleteConfirmDialog() {
		deleteDialog.dismiss();
	}
	/**
	 * Runs last in onCreate because loadTelList needs the adapter, DAO and app set up here. The
	 * adapter is attached before loadTelList restores the scroll position.
	 */
	private void initData() {
		telDao = LocalFileDao.getInstance(this);
		telList = new ArrayList();
		checkedStates = new SparseBooleanArray();
		selectedStates = new SparseBooleanArray();
		telAdapter = new TelFileAdapter(this, this);
		telListView.setOnScrollListener(new TelScrollPositionSaver(this));
		telListView.setAdapter(telAdapter);
		app = (MyApplication) getApplication();
		historyDao = UserTagStore.getInstance(this);
		loadTelList();
	}
	/**
	 * One receiver handles four actions. It is registered in onCreate and unregistered in
	 * onDestroy, so it also stays registered while the activity is stopped.
	 */
	private void registerRefreshReceiver() {
		this.refreshReceiver = new TelUpdateReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("refresh");
		filter.addAction("truth315.action.updateUploadFile");
		filter.addAction("edit_refresh");
		filter.addAction("new_tel");
		registerReceiver(refreshReceiver, filter);
	}
	private void unregisterRefreshReceiver(){
		unregisterReceiver(refreshReceiver);
	}
	/**
	 * Checks the account's network setting first: with onlyWifi 0 either mobile data or Wi-Fi is
	 * enough, with 1 only Wi-Fi is, and any other value skips the network check. External storage
	 * must be mounted in every case. The file check then runs on a new background thread.
	 */
	private void checkNetworkAndUpload(){
		int onlyWifi = UserInfoStore.getInstance(this).getOnlyWifi(app.getAccount());
		if (onlyWifi == 0) {
			if (!TimeUtil.isMobileConnected(this)
					&& !TimeUtil.isWifiConnected(this)) {
				ToastUtil.showToast(this, "当前网络不可用");
				return;
			}
		} else if (onlyWifi == 1) {
			if (!TimeUtil.isWifiConnected(this)) {
				ToastUtil.showToast(this, "wifi不可用");
				return;
			}
		}
		if(TimeUtil.isExternalStorageMounted() != true){
			ToastUtil.showToast(this, "SD卡不可用");
			return;
		}
		new Thread(new TelFileCheckTask(this)).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 100 with RESULT_OK is handled; any other result changes nothing.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			updateTelFromIntent(data);
		}
	}

	/**
	 * Copies the name, path, tag and remark from the returned file into the object already in
	 * telList, so item positions and their marks stay the same. The "position" extra is expected
	 * to be a valid index into telList.
	 */
	private void updateTelFromIntent(Intent _intent) {
		int position = _intent.getIntExtra("position", -1);

		UploadFile uploadFileList = (UploadFile) _intent.getSerializableExtra("file");
		UploadFile r_uploadFile = (UploadFile) telList.get(position);
		r_uploadFile.setFileName(uploadFileList.getFileName());
		r_uploadFile.setFilePath(uploadFileList.getFilePath());
		r_uploadFile.setTag(uploadFileList.getTag());
		r_uploadFile.setRemark(uploadFileList.getRemark());
		telAdapter.notifyDataSetChanged();
	}
	@Override
	protected void onCreate(Bundle icicle) {
		// Views and popups are created before initData, which loads the list into them.
		super.onCreate(icicle);
		setContentView(R.layout.activity_telphone);
		initViews();
		initPopups();
		registerRefreshReceiver();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver that onCreate registered.
		super.onDestroy();
		unregisterRefreshReceiver();
	}



	/**
	 * Holds the most recently inflated confirmation layout; each showDeleteConfirmDialog call
	 * replaces it.
	 */
	private View deleteConfirmView;

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			exitActivity();
			break;
		case R.id.select_button:
			openTransmission();
			break;
		case R.id.checkbox_all:
			toggleSelectAll();
			break;
		case R.id.select_mode_button:
			enterSelectMode();
			break;
		case R.id.select_cancel:
			exitSelectMode();
			break;
		case R.id.button_clear:
			clearSearchInput();
			break;
		case R.id.search_button:
			hideSearchInput();
			break;
		case R.id.more: // 操作按钮
			showOptionsPopup();
			break;
		/** 编辑界面 */
		case R.id.edit:
			showEditPopup();
			break;
		case R.id.edit_option_1:
			startSearch();
			break;
		case R.id.edit_option_2:
			startSuggest();
			break;
		case R.id.manage:
			openTelManage();
			break;
		/** 删除 */
		case R.id.delete_menu_button:
			showDeletePopup();
			break;
		// delete_ok comes from the delete popup. dialog_ok comes from the confirmation dialog,
		// which appears when a selected item has a nonzero upload status.
		case R.id.delete_ok:
			deleteSelected();
			break;
		case R.id.delete_cancel:
			dismissDeletePopup();
			break;
		/** 点击上传 */
		case R.id.upload_button:
			checkNetworkAndUpload();
			break;
		/** 对3个POPUP界面的点击 */
		case R.id.option_1:
			onOptionOne();
			break;
		case R.id.option_2:
			onOptionTwo();
			break;
		case R.id.option_3:
			onOptionThree();
			break;
		case R.id.suggest_close:
			hideSuggestions();
			break;
		case R.id.dialog_ok:
			deleteSelectedWithUpload();
			break;
		case R.id.dialog_cancel:
			dismissDeleteConfirmDialog();
			break;
		}
	}

}
