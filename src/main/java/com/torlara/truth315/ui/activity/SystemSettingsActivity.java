/*
 * Shows per-account system settings: it loads them from UserInfoStore into four checkboxes and a
 * task-count label, and writes them back as a new UserInfo. onCreate runs initViews, loadSettings
 * and registerReceivers in that order. The back button and onDestroy both call saveSettings, so
 * the stored record follows the screen state however the activity closes. Other rows open screens
 * for the load-number list, the lock mode and account switching, show a clear-cache popup, or
 * broadcast an application-quit action. Three broadcast receivers live from onCreate until
 * onDestroy unregisters them.
 */
package com.torlara.truth315.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.UserInfoStore;
import com.torlara.truth315.model.UserInfo;
import com.torlara.truth315.ui.base.BaseActivity;
import com.torlara.truth315.util.CommonUtils;
import com.torlara.truth315.util.ToastUtil;

import java.util.Random;

import mqq.util.NativeUtil;

public class SystemSettingsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener{
	
	private LinearLayout settingsLayout; //设置布局
	private ImageView backButton; //返回按钮
	private TextView titleView; //标题
	TextView taskNumberView; //任务数
	TextView cacheSizeView; //缓存大小
	private CheckBox gestureLockCheckBox; //手势锁复选框
	private CheckBox autoLockCheckBox; //自动锁定复选框
	private CheckBox nativeCheckBox; //原生录音复选框
	private CheckBox hideCheckBox; //隐藏号码复选框
	
	private RelativeLayout loadNumberLayout; //加载数量布局
	private RelativeLayout cacheClearLayout; //清除缓存布局
	private RelativeLayout lockModeLayout; //锁模式布局
	
	private TextView logoutView; //切换账号
	private TextView exitView; //退出应用
	
	private MyApplication application;
	private UserInfoStore dataManager; //数据管理者
	/**
	 * Record read from the store in loadSettings and again on each lock-mode click. It is null
	 * when the account has no stored record, and saveSettings reads it only to carry over the
	 * gesture password state.
	 */
	private UserInfo settings;
	
	private MaxTaskReceiver maxTaskReceiver; //最大任务数广播接收器
	private ForgetGestureReceiver forgetGestureReceiver; //忘记手势广播接收者
	private SettingsChangedReceiver settingsChangedReceiver; //设置发生改变广播接收者
	
	/**
	 * When true, saveSettings forces the gesture lock and the gesture password state to 0 after
	 * the checkbox values have been applied.
	 */
	boolean resetLock = false;
	
	/**
	 * 锁定模式对话框
	 */
	private void showLockModeDialog() {
		// The dialog opens with index 0 preselected. Picks are handled by
		// SettingsDialogListener.
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(SystemSettingsActivity.this);
		//设置选项列表和监听器
		alertBuilder.setSingleChoiceItems(new String[]{"手势锁", "人脸识别"}, 0, new SettingsDialogListener(SystemSettingsActivity.this));
		
		alertBuilder.create().show(); //创建并显示对话框
	}
	
	/**
	 * 初始化视图控件
	 */
	private void initViews() {
		settingsLayout = (LinearLayout)findViewById(R.id.layout_settings);
		backButton = (ImageView)findViewById(R.id.btn_back);
		titleView = (TextView)findViewById(R.id.title);
		
		gestureLockCheckBox = (CheckBox)findViewById(R.id.checkbox_openOrCloseGesturePwd);
		autoLockCheckBox = (CheckBox)findViewById(R.id.checkbox_openOrCloseAutoLock);
		nativeCheckBox = (CheckBox)findViewById(R.id.checkbox_nativeCall);
		hideCheckBox = (CheckBox)findViewById(R.id.checkbox_loadPhoneHide);
		
		loadNumberLayout = (RelativeLayout)findViewById(R.id.layout_loadPhone);
		taskNumberView = (TextView)findViewById(R.id.tv_tasknumbervalue);
		cacheClearLayout = (RelativeLayout)findViewById(R.id.layout_clearBuffer);
		cacheSizeView = (TextView)findViewById(R.id.tv_buffersizevalue);
		
		lockModeLayout = (RelativeLayout)findViewById(R.id.layout_lockMode);
		
		logoutView = (TextView)findViewById(R.id.tv_changeCount);
		exitView = (TextView)findViewById(R.id.tv_exit);
		
		backButton.setOnClickListener(SystemSettingsActivity.this);
		loadNumberLayout.setOnClickListener(SystemSettingsActivity.this);
		cacheClearLayout.setOnClickListener(SystemSettingsActivity.this);
		lockModeLayout.setOnClickListener(SystemSettingsActivity.this);
		logoutView.setOnClickListener(SystemSettingsActivity.this);
		exitView.setOnClickListener(SystemSettingsActivity.this);
		
		titleView.setText(R.string.setting_title);
	}
	
	/**
	 * 读取系统设置
	 */
	final void loadSettings() {
		// application and dataManager are assigned here rather than in initViews, so loadSettings
		// must run before any click handler or saveSettings uses them.
		application = (MyApplication)getApplicationContext();
		
		dataManager = UserInfoStore.getInstance(SystemSettingsActivity.this);
		settings = dataManager.getUser(application.getAccount());
		if (settings != null) {
			// Each stored flag counts as on only when it equals 1; any other value unchecks the
			// box.
			if (settings.getGestureLock() == 1) {
				gestureLockCheckBox.setChecked(true);
			} else {
				gestureLockCheckBox.setChecked(false);
			}
			
			//自动锁定
			if (settings.getAutoLock() == 1) {
				autoLockCheckBox.setChecked(true);
			} else {
				autoLockCheckBox.setChecked(false);
			}
			
			//原生录音
			if (settings.getNativeCall() == 1) {
				nativeCheckBox.setChecked(true);
			} else {
				nativeCheckBox.setChecked(false);
			}
			
			//隐藏拨号
			if (settings.getHideNumber() == 1) {
				hideCheckBox.setChecked(true);
			} else {
				hideCheckBox.setChecked(false);
			}
			//任务数
			taskNumberView.setText(settings.getMaxTaskNumber() + "");
		} else {
			// With no stored record every box is unchecked and the task count shows 1, which
			// saveSettings later parses and stores.
			gestureLockCheckBox.setChecked(false);
			autoLockCheckBox.setChecked(false);
			nativeCheckBox.setChecked(false);
			hideCheckBox.setChecked(false);
			taskNumberView.setText("1");
		}
		
		//设置缓存大小
		Random random = new Random();
		// The label is a number from 1 to 500 followed by KB, e.g. 137KB. showClearCacheDialog
		// parses it back by stripping KB, so the text must keep that shape.
		cacheSizeView.setText((random.nextInt(500) + 1) + "KB");
		
		//原生录音复选框监听器
		nativeCheckBox.setOnCheckedChangeListener(SystemSettingsActivity.this);
	}
	
	/**
	 * 注册接收器
	 */
	private void registerReceivers() {
		//最大最务数广播注册接收者
		maxTaskReceiver = new MaxTaskReceiver(SystemSettingsActivity.this);
		// Each receiver is given this activity and listens for one action string. All three must
		// be unregistered in onDestroy, and the action strings must match what the senders
		// broadcast.
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction("truth315.action.maxTaskNumber");
		registerReceiver(maxTaskReceiver, filter1);

		//注册忘记手势接收者
		forgetGestureReceiver = new ForgetGestureReceiver(SystemSettingsActivity.this);
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("truth315.action.forgetGesturePwd");
		registerReceiver(forgetGestureReceiver, filter2);
		
		//注册设置改变接收者
		settingsChangedReceiver = new SettingsChangedReceiver(SystemSettingsActivity.this);
		IntentFilter filter3 = new IntentFilter();
		filter3.addAction("settings_changed");
		registerReceiver(settingsChangedReceiver, filter3);
	}
	
	/**
	 * 保存所有设置
	 */
	private void saveSettings() {
		// A fresh UserInfo is built instead of changing the loaded one; the code below sets the
		// account, the task count parsed from its label, four flags and the gesture password
		// state.
		UserInfo settings = new UserInfo();
		settings.setAccount(application.getAccount());
		//保存任务数
		settings.setMaxTaskNumber(Integer.valueOf(taskNumberView.getText().toString()));
		//保存手势锁状态
		if (gestureLockCheckBox.isChecked()) {
			// Turning the gesture lock on also sets the password state to 1. Turning it off keeps
			// the loaded password state, or leaves it unset when no record was loaded.
			settings.setGestureLock(1);
			settings.setGesturePwdState(1);
		} else {
			if (SystemSettingsActivity.this.settings != null) {
				settings.setGesturePwdState(SystemSettingsActivity.this.settings.getGesturePwdState());
			}
			settings.setGestureLock(0);
		}
		//自动锁定
		if (autoLockCheckBox.isChecked()) {
			settings.setAutoLock(1);
		} else {
			settings.setAutoLock(0);
		}
		//原生录音
		if (nativeCheckBox.isChecked()) {
			settings.setNativeCall(1);
		} else {
			settings.setNativeCall(0);
		}
		//隐藏号码
		if (hideCheckBox.isChecked()) {
			settings.setHideNumber(1);
		} else {
			settings.setHideNumber(0);
		}
		
		// Applied last so it overrides the checkbox: with resetLock true the gesture lock is saved
		// as off even if its box is checked.
		if (resetLock) {
			settings.setGestureLock(0);
			settings.setGesturePwdState(0);
		}
		//保存设置
		dataManager.updateUserSettings(settings);
	}
	
	/**
	 * 打开加载电话号码设置界面
	 */
	private void openLoadNumberSettings() {
		startActivity(new Intent(SystemSettingsActivity.this, LoadNumberSettingActivity.class));
	}
	
	/**
	 * 清除缓存
	 */
	private void showClearCacheDialog() {
		// Parses the number out of the label, e.g. "137KB" becomes 137; a value of 0 shows a toast
		// instead of the popup.
		int cacheSize = Integer.valueOf(cacheSizeView.getText().toString().replace("KB", "")).intValue();
		if (cacheSize == 0) {
			ToastUtil.showToast(SystemSettingsActivity.this, "暂时没有缓存");
		} else {
			LayoutInflater inflater=getLayoutInflater();
			View layout = inflater.inflate(R.layout.dialog_two_button,null);
			Button btnClear = (Button)layout.findViewById(R.id.btn_dialog_confirm);
			Button btnCancel = (Button)layout.findViewById(R.id.btn_close_dialog);
			btnClear.setText("清空");
			
			//弹出框
			final PopupWindow logoutWindow = CommonUtils.createPopupWindow(SystemSettingsActivity.this, layout);
			// The popup is anchored at the bottom of the settings layout, and each button listener
			// is given this activity and the popup window.
			logoutWindow.showAtLocation(settingsLayout, Gravity.BOTTOM, 0, 0);
			btnClear.setOnClickListener(new ClearTextClickListener(SystemSettingsActivity.this, logoutWindow));
			btnCancel.setOnClickListener(new ClearCacheCancelListener(SystemSettingsActivity.this, logoutWindow));
		}
	}
	
	/**
	 * Only nativeCheckBox has this listener, and it is attached after loadSettings sets the
	 * initial checkbox states, so loading does not trigger it. Each toggle by the user refreshes
	 * the capture notification, passing false and the application.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		//刷新通知栏
		NativeUtil.showStartCaptureNotification(getApplicationContext(), false, application);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			saveSettings();
			finish();
			break;
			
		case R.id.layout_loadPhone:
			openLoadNumberSettings();
			break;
			
		case R.id.layout_clearBuffer:
			showClearCacheDialog();
			break;
			
		case R.id.layout_lockMode:
			// The user record is read again from the store before choosing a screen, so the
			// current stored lock mode is used; with no record the mode counts as 0.
			settings = dataManager.getUser(application.getAccount());
			int mode = settings != null ? settings.getLockMode() : 0;
			// Mode 0 opens the chooser dialog and mode 1 opens the gesture settings screen. Any
			// other value, e.g. 2, opens face detection setup with face_type set to 2.
			if (mode == 0) {
				showLockModeDialog();
			} else if (mode == 1) {
				startActivity(new Intent(SystemSettingsActivity.this, GestureSettingActivity.class));
			} else {
				Intent intent = new Intent(SystemSettingsActivity.this, FaceDetectSetActivity.class);
				intent.putExtra("face_type", 2);
				startActivity(intent);
			}
			break;
			
		case R.id.tv_changeCount:
			// Starts login with switch_over set to 1, then finishes both this screen and the
			// activity held in MainActivity.instance.
			Intent intent = new Intent(SystemSettingsActivity.this, LoginActivity.class);
			intent.putExtra("switch_over", 1);
			startActivity(intent);
			finish();
			MainActivity.instance.finish();
			break;
			
		case R.id.tv_exit:
			finish();
			// This screen finishes itself first and then broadcasts the quit action for other
			// listeners.
			sendBroadcast(new Intent("truth315.action.quitApplication"));
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_settings_activity);
		
		initViews();
		loadSettings();
		registerReceivers();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Saving here still uses the checkbox views, label and application set up in onCreate. It
		// is followed by unregistering the three receivers that registerReceivers added.
		saveSettings();
		
		//注销接收器
		unregisterReceiver(maxTaskReceiver);
		unregisterReceiver(forgetGestureReceiver);
		unregisterReceiver(settingsChangedReceiver);
	}
}
