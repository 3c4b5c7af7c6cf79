/*
 * Runs the home screen: eight feature tiles whose order comes from the "main_items" preference
 * string, a title bar showing district and road from AMap location updates, and a fragment menu on
 * each side. A tile's position indexes mainItemChars, and the letter a–h found there picks its
 * title and icon and the screen a tap opens. A long press opens MainSortActivity with request code
 * 1, and onActivityResult rebinds the tiles from the string it returns. onStop and onResume share
 * MyApplication.sslEnabled so that coming back from the background broadcasts a lock-screen
 * request.
 */
package com.torlara.truth315.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.torlara.truth315.R;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.UserInfoStore;
import com.torlara.truth315.model.UserInfo;
import com.torlara.truth315.receiver.NicknameReceiver;
import com.torlara.truth315.receiver.PortraitChangedReceiver;
import com.torlara.truth315.service.DownloadService;
import com.torlara.truth315.service.PhoneService;
import com.torlara.truth315.service.ScreenShotService;
import com.torlara.truth315.service.UploadService;
import com.torlara.truth315.task.FetchInfoTask;
import com.torlara.truth315.task.PortraitTask;
import com.torlara.truth315.ui.base.GestureLockReceiver;
import com.torlara.truth315.ui.fragment.EvidenceManagementFragment;
import com.torlara.truth315.ui.fragment.UserCenterFragment;
import com.torlara.truth315.util.CommonUtils;
import com.torlara.truth315.util.ToastUtil;
import com.torlara.truth315.widget.slidingmenu.SlidingFragmentActivity;
import com.torlara.truth315.widget.slidingmenu.SlidingMenu;

import java.io.File;

/**
 * 主窗口界面
 *
 */
@SuppressLint("HandlerLeak")
public class MainActivity extends SlidingFragmentActivity implements OnClickListener, OnLongClickListener, AMapLocationListener {
	/**
	 * Static handle to the running activity: set in bindTopViews and cleared to null in onDestroy,
	 * so it is null before creation and after destruction.
	 */
	public static MainActivity instance;

	/**
	 * Application object, cast in onCreate; onCreate writes deviceId into it and stopServices
	 * reads the current account from it.
	 */
	MyApplication app;

	//退出检测
	private long lastBackTime;

	/**
	 * Receives screen-off plus the quit and lock-screen actions; registered in registerReceivers
	 * and released in unregisterReceivers.
	 */
	private GestureLockReceiver gestureLockReceiver;

	private TransCountReceiver transCountReceiver;

	private PortraitRefreshReceiver portraitRefreshReceiver;
	
	/**
	 * Built around nicknameView, so it can only be created after bindTopViews has looked that view
	 * up.
	 */
	private NicknameReceiver nicknameReceiver;

	/**
	 * Built around portraitView, with the same ordering rule as nicknameReceiver.
	 */
	private PortraitChangedReceiver portraitChangedReceiver;
	
	
	/**
	 * Non-null only between onResume and onPause: startLocationUpdates creates it and onPause
	 * destroys it and clears the field.
	 */
	private LocationManagerProxy locationManager;
	
	
	/**
	 * Handed to FetchInfoTask by loadAccountInfo.
	 */
	private UserInfoHandler userInfoHandler = new UserInfoHandler(this);

	private SlidingMenu slidingMenu;

	/**
	 * True from onCreate until the first onResume, which uses it to skip the lock-screen broadcast
	 * on a fresh start.
	 */
	private boolean firstResume = false;

	ImageView portraitView;
	
	TextView nicknameView;
	
	//菜单图标
	private ImageView menuIconView;

	//菜单图标
	private ImageView menuButton;
	
	//定位点击回调
	private LinearLayout locationLayout;
	
	//定位信息
	private LinearLayout locationInfoLayout;

	/**
	 * districtView and roadView sit inside locationInfoLayout; onLocationChanged shows either that
	 * layout or locationErrorView, not both.
	 */
	private TextView districtView;
	
	private TextView roadView;
	
	private TextView locationErrorView;

	//传输图标
	ImageView transmissionButton;
	
	/**
	 * Tile containers, handled by position rather than by feature; the first four are
	 * RelativeLayouts and the last four FrameLayouts.
	 */
	private RelativeLayout itemLayout1;
	
	private RelativeLayout itemLayout2;
	
	private RelativeLayout itemLayout3;
	
	private RelativeLayout itemLayout4;
	
	private FrameLayout itemFrame5;
	
	private FrameLayout itemFrame6;
	
	private FrameLayout itemFrame7;
	
	private FrameLayout itemFrame8;
	
	/**
	 * Titles and icons numbered 1–8 to match tile positions; bindItemViews fills them from
	 * mainItemChars.
	 */
	private TextView itemTitle1;
	
	private TextView itemTitle2;
	
	private TextView itemTitle3;
	
	private TextView itemTitle4;
	
	private TextView itemTitle5;
	
	private TextView itemTitle6;
	
	private TextView itemTitle7;
	
	private TextView itemTitle8;
	
	private ImageView itemIcon1;
	
	private ImageView itemIcon2;
	
	private ImageView itemIcon3;
	
	private ImageView itemIcon4;
	
	private ImageView itemIcon5;
	
	private ImageView itemIcon6;
	
	private ImageView itemIcon7;
	
	private ImageView itemIcon8;
	
	/**
	 * Current tile order, one letter per tile, default "abcdefgh"; sent to MainSortActivity and
	 * replaced by its result.
	 */
	private String mainItems;
	
	/**
	 * mainItems split into chars: index i is the feature in tile i+1, so clicks and binding read
	 * indexes 0 to 7 and need at least eight entries.
	 */
	private char[] mainItemChars;

	/**
	 * Opens the screen for one feature letter; any letter outside a–h does nothing. The letter set
	 * must stay the same as in bindItemView, bindAltItemView and MainSortActivity.loadItems.
	 */
	private void dispatchMainItem(char itemChar) {
		switch (itemChar) {
		case 'a':
			openFileUpload();
			break;
		case 'b':
			openWebScreenShot(); //网页截图
			break;
		case 'c':
			openRecord();//录音
			break;
		case 'd':
			openPhotos();//照片
			break;
		case 'e':
			openScreenShot();//屏幕截屏
			break;
		case 'f':
			openSmsUpload();//短信
			break;
		case 'g':
			openTel();//通话
			break;
		case 'h':
			openVideos();//视频
			//录像
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sets title and icon for tiles one to four. The titles match bindAltItemView but the icon
	 * resources differ, so both switches have to change together. An unknown letter leaves the
	 * views unchanged.
	 */
	private void bindItemView(char itemChar, TextView textView, ImageView iconView) {
		switch (itemChar) {
		case 'a':
			textView.setText("上传文件");
			iconView.setImageResource(2130837633);
			break;
		case 'b':
			textView.setText("网页截图");
			iconView.setImageResource(2130837620);
			break;
		case 'c':
			textView.setText("现场录音");
			iconView.setImageResource(2130837664);
			break;
		case 'd':
			textView.setText("手机拍照");
			iconView.setImageResource(2130837614);
			break;
		case 'e':
			textView.setText("屏幕截图");
			iconView.setImageResource(2130837616);
			break;
		case 'f':
			textView.setText("上传短信");
			iconView.setImageResource(2130837671);
			break;
		case 'g':
			textView.setText("通话录音");
			iconView.setImageResource(2130837675);
			break;
		case 'h':
			textView.setText("手机录像");
			iconView.setImageResource(2130837618);//录像
			break;
		default:
			break;
		}
	}
	
	/**
	 * Binds positions to letters: chars[0..3] use the first icon set and chars[4..7] the alternate
	 * set. For "bacdefgh", tile 1 gets the 'b' title and tile 2 the 'a' title.
	 */
	private void bindItemViews(char[] chars) {
		bindItemView(chars[0], itemTitle1, itemIcon1);
		bindItemView(chars[1], itemTitle2, itemIcon2);
		bindItemView(chars[2], itemTitle3, itemIcon3);
		bindItemView(chars[3], itemTitle4, itemIcon4);
		bindAltItemView(chars[4], itemTitle5, itemIcon5);
		bindAltItemView(chars[5], itemTitle6, itemIcon6);
		bindAltItemView(chars[6], itemTitle7, itemIcon7);
		bindAltItemView(chars[7], itemTitle8, itemIcon8);
	}
	
	/**
	 * Alternate icon set for tiles five to eight, with the same titles as bindItemView.
	 */
	private void bindAltItemView(char itemChar, TextView textView, ImageView iconView) {
		switch (itemChar) {
		case 'a':
			textView.setText("上传文件");
			iconView.setImageResource(2130837829);
			break;
		case 'b':
			textView.setText("网页截图");
			iconView.setImageResource(2130837836);
			break;
		case 'c':
			textView.setText("现场录音");
			iconView.setImageResource(2130837831);
			break;
		case 'd':
			textView.setText("手机拍照");
			iconView.setImageResource(2130837830);
			break;
		case 'e':
			textView.setText("屏幕截图");
			iconView.setImageResource(2130837832);
			break;
		case 'f':
			textView.setText("上传短信");
			iconView.setImageResource(2130837833);
			break;
		case 'g':
			textView.setText("通话录音");
			iconView.setImageResource(2130837834);
			break;
		case 'h':
			textView.setText("手机录像");
			iconView.setImageResource(2130837835);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a new proxy on every onResume, turns GPS on for it, then asks the "lbs" provider for
	 * updates every 60*1000 = 60000 ms with a minimum distance of 15, delivered to
	 * onLocationChanged(AMapLocation).
	 */
	private void startLocationUpdates() {
		locationManager = LocationManagerProxy.getInstance(this);
		locationManager.setGpsEnable(true);
		locationManager.requestLocationData(
				"lbs", 60*1000, 15, this);
	}	

	/**
	 * The behind view hosts UserCenterFragment in menu_frame and the secondary menu hosts
	 * EvidenceManagementFragment in menu_frame_two. Each content view is set before its fragment
	 * transaction so that the container replace targets already exists.
	 */
	private void setupSlidingMenu() {
		slidingMenu = getSlidingMenu(); 
		slidingMenu.setBehindOffsetRes(2131165333);		
		slidingMenu.setMode(2);		
		slidingMenu.setShadowWidthRes(2131165210);
		slidingMenu.setFadeDegree(0.55f);		
		slidingMenu.setTouchModeAbove(1);
		slidingMenu.setShadowDrawable(2130837848);
		setBehindContentView(2130903141);
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new UserCenterFragment()).commit();		
		slidingMenu.setSecondaryShadowDrawable(2130837853);
		slidingMenu.setSecondaryMenu(2130903131);
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame_two, new EvidenceManagementFragment()).commit();

	}

	/**
	 * Looks up the title-bar views, sends their clicks to onClick, publishes instance, then starts
	 * PortraitTask and FetchInfoTask. Must run after setContentView and before registerReceivers,
	 * which takes portraitView and nicknameView.
	 */
	private void bindTopViews() {
		portraitView = (ImageView)findViewById(R.id.main_portrait);

		nicknameView = (TextView)findViewById(R.id.main_nickname);

		menuIconView = (ImageView)findViewById(R.id.main_title_left_menu);

		menuButton = (ImageView)findViewById(R.id.main_right_menu);

		locationLayout = (LinearLayout)findViewById(R.id.main_title_center);

		locationInfoLayout = (LinearLayout)findViewById(R.id.main_title_center_loaded);

		districtView = (TextView)findViewById(R.id.main_location_district);

		roadView = (TextView)findViewById(R.id.main_location_road);

		locationErrorView = (TextView)findViewById(R.id.main_location_error);

		transmissionButton = (ImageView)findViewById(R.id.main_title_right);

		instance = this;

		portraitView.setOnClickListener(this);

		menuIconView.setOnClickListener(this);

		menuButton.setOnClickListener(this);

		locationLayout.setOnClickListener(this);

		transmissionButton.setOnClickListener(this);

		loadUserProfile();

		loadAccountInfo();
	}
	
	/**
	 * Finds the eight tiles, sends both clicks and long presses here, then reads the saved order
	 * and binds titles and icons to it.
	 */
	private void bindItemLayouts() {
		itemLayout1 = (RelativeLayout)findViewById(R.id.main_item1);
		
		itemLayout2 = (RelativeLayout)findViewById(R.id.main_item2);
		
		itemLayout3 = (RelativeLayout)findViewById(R.id.main_item3);
		
		itemLayout4 = (RelativeLayout)findViewById(R.id.main_item4);
		
		itemFrame5 = (FrameLayout)findViewById(R.id.main_item5);
		
		itemFrame6 = (FrameLayout)findViewById(R.id.main_item6);
		
		itemFrame7 = (FrameLayout)findViewById(R.id.main_item7);
		
		itemFrame8 = (FrameLayout)findViewById(R.id.main_item8);
		
		itemTitle1 = (TextView)findViewById(R.id.main_item_title_1);
		
		itemTitle2 = (TextView)findViewById(R.id.main_item_title_2);
		
		itemTitle3 = (TextView)findViewById(R.id.main_item_title_3);
		
		itemTitle4 = (TextView)findViewById(R.id.main_item_title_4);
		
		itemTitle5 = (TextView)findViewById(R.id.main_item_title_5);
		
		itemTitle6 = (TextView)findViewById(R.id.main_item_title_6);
		
		itemTitle7 = (TextView)findViewById(R.id.main_item_title_7);
		
		itemTitle8 = (TextView)findViewById(R.id.main_item_title_8);
		
		itemIcon1 = (ImageView)findViewById(R.id.main_item_icon_1);
		
		itemIcon2 = (ImageView)findViewById(R.id.main_item_icon_2);
		
		itemIcon3 = (ImageView)findViewById(R.id.main_item_icon_3);
		
		itemIcon4 = (ImageView)findViewById(R.id.main_item_icon_4);
		
		itemIcon5 = (ImageView)findViewById(R.id.main_item_icon_5);
		
		itemIcon6 = (ImageView)findViewById(R.id.main_item_icon_6);
		
		itemIcon7 = (ImageView)findViewById(R.id.main_item_icon_7);
		
		itemIcon8 = (ImageView)findViewById(R.id.main_item_icon_8);

		itemLayout1.setOnClickListener(this);
		itemLayout2.setOnClickListener(this);
		itemLayout3.setOnClickListener(this);
		itemLayout4.setOnClickListener(this);
		itemFrame5.setOnClickListener(this);
		itemFrame6.setOnClickListener(this);
		itemFrame7.setOnClickListener(this);
		itemFrame8.setOnClickListener(this);
		
		itemLayout1.setOnLongClickListener(this);
		itemLayout2.setOnLongClickListener(this);
		itemLayout3.setOnLongClickListener(this);
		itemLayout4.setOnLongClickListener(this);
		itemFrame5.setOnLongClickListener(this);
		itemFrame6.setOnLongClickListener(this);
		itemFrame7.setOnLongClickListener(this);
		itemFrame8.setOnLongClickListener(this);
		
		// MainSortActivity writes this key on every drop and reset, so the order survives
		// restarts; with nothing saved, the default order is used.
		SharedPreferences sp = getSharedPreferences("truth315", Context.MODE_PRIVATE);
		mainItems = sp.getString("main_items", "abcdefgh");
		mainItemChars = mainItems.toCharArray();
		
		bindItemViews(mainItemChars);
	}

	/**
	 * Registers five receivers, and unregisterReceivers must release the same five. The
	 * lock-screen action listed here is the one onResume broadcasts after a return from the
	 * background.
	 */
	private void registerReceivers() {
		gestureLockReceiver = new GestureLockReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction("truth315.action.quitApplication");
		filter.addAction("truth315.action.lockScreen");
		registerReceiver(gestureLockReceiver, filter);

		transCountReceiver = new TransCountReceiver(this);
		IntentFilter countFilter = new IntentFilter();
		countFilter.addAction("trans_count_changed");
		registerReceiver(transCountReceiver, countFilter);

		portraitRefreshReceiver = new PortraitRefreshReceiver(this);
		IntentFilter refreshFilter = new IntentFilter("portrait_refresh");
		registerReceiver(portraitRefreshReceiver, refreshFilter);

		nicknameReceiver = new NicknameReceiver(nicknameView);
		IntentFilter nicknameFilter = new IntentFilter("com.truth315.action.nickname.changed");
		registerReceiver(nicknameReceiver, nicknameFilter);

		portraitChangedReceiver = new PortraitChangedReceiver(portraitView);
		IntentFilter portraitChangedFilter = new IntentFilter("com.truth315.action.portrait.changed");
		registerReceiver(portraitChangedReceiver, portraitChangedFilter);
	}

	/**
	 * Started on every create; stopServices decides on destroy whether it keeps running.
	 */
	private void startPhoneService() {
		startService(new Intent(this, PhoneService.class));
	}

	private void unregisterReceivers() {
		unregisterReceiver(gestureLockReceiver);
		unregisterReceiver(transCountReceiver);
		unregisterReceiver(portraitRefreshReceiver);
		unregisterReceiver(nicknameReceiver);
		unregisterReceiver(portraitChangedReceiver);
	}

	/**
	 * Upload, download and screenshot services are always stopped. PhoneService is stopped when no
	 * user is stored for the current account, or when that user's phone service mode is 0; any
	 * other mode leaves it running after the activity is gone.
	 */
	private void stopServices() {
		stopService(new Intent(this, UploadService.class));
		stopService(new Intent(this, DownloadService.class));
		stopService(new Intent(this, ScreenShotService.class));
		
		UserInfo user = UserInfoStore.getInstance(this).getUser(app.getAccount());
		if (user != null) {
			if (user.getPhoneServiceMode() == 0) {
				stopService(new Intent(this, PhoneService.class));
			} 
		} else {
			stopService(new Intent(this, PhoneService.class));
		}
	}

	private void handleBackPress() {
		// lastBackTime starts at 0, so the first press always shows the toast. Presses at t and
		// t+2500 exit; presses at t and t+3200 only restart the window. A gap of exactly 3000 ms
		// also exits, because the test is strictly greater.
		if (System.currentTimeMillis() - lastBackTime > 3000) {
			ToastUtil.showToast(this, 2131296397);
			lastBackTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}

	private void toggleMenu() {
		toggle();
	}

	/**
	 * Only opens the right-hand menu; a tap while it is already showing is ignored rather than
	 * closing it.
	 */
	private void toggleSecondaryMenu() {
		if (!slidingMenu.isSecondaryMenuShowing()) {
			showSecondaryMenu();
		}
	}

	private void openMultyLocation() {
		startActivity(new Intent(this, MultyLocationActivity.class));
	}

	private void openTransmission() {
		startActivity(new Intent(this, TransmissionActivity.class));
	}

	private void openFileUpload() {//上传文件
		startActivity(new Intent(this, FileUploadActivity.class));
	}

	private void openWebScreenShot() {//网页截图
		startActivity(new Intent(this, WebScreenShotActivity.class));
	}

	private void openRecord() {//录音
		startActivity(new Intent(this, RecordActivity.class));
	}

	private void openPhotos() {//照片
		// Photos and videos share PhotoAndVideoActivity; only the folderType extra ("1003" here,
		// "1004" in openVideos) tells them apart.
		Intent intent = new Intent(this, PhotoAndVideoActivity.class);
		intent.putExtra("folderType", "1003");
		startActivity(intent);
	}

	private void openScreenShot() {//屏幕截屏
		startActivity(new Intent(this, ScreenShotActivity.class));
	}

	private void openSmsUpload() {//短信 上传
		startActivity(new Intent(this, SmsUploadActivity.class));
	}

	private void openTel() {//通话
		Intent intent = new Intent(this, TelActivity.class);
		intent.putExtra("enterStatus", 0);
		startActivity(intent);
	}

	private void openVideos() {//视频
		Intent intent = new Intent(this, PhotoAndVideoActivity.class);
		intent.putExtra("folderType", "1004");
		startActivity(intent);
	}

	private void loadUserProfile() {
		PortraitTask task = new PortraitTask(this);
		task.execute();
	}

	private void loadAccountInfo() {
		FetchInfoTask task = new FetchInfoTask(this, userInfoHandler);
		task.execute();
	}


	public Handler handler = new MainHandler(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one onLongClick uses for MainSortActivity, which returns RESULT_OK
		// with the new order under "main_items" when the user goes back. Rebinding here updates
		// the tiles in place; MainSortActivity has already saved the preference.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			mainItems = data.getStringExtra("main_items");
			mainItemChars = mainItems.toCharArray();
			bindItemViews(mainItemChars);
		}
	}

	@Override
	public void onClick(View view) {
		// Tile cases pass the letter at that tile's position, not a fixed feature: with order
		// "cabdefgh", tapping main_item1 dispatches 'c' and opens RecordActivity.
		switch (view.getId()) {
		case R.id.main_title_left_menu:
			toggleMenu();
			break;
		case R.id.main_portrait: 
			Intent intent = new Intent(this, UserManagementActivity.class);
			startActivity(intent);
			break;
		case R.id.main_right_menu:
			toggleSecondaryMenu();
			break;
		case R.id.main_title_center:
			openMultyLocation();
			break;
		case R.id.main_title_right:
			openTransmission();
			break;
		case R.id.main_item1:
			dispatchMainItem(mainItemChars[0]);
			break;
		case R.id.main_item2:
			dispatchMainItem(mainItemChars[1]);
			break;
		case R.id.main_item3:
			dispatchMainItem(mainItemChars[2]);
			break;
		case R.id.main_item4:
			dispatchMainItem(mainItemChars[3]);
			break;
		case R.id.main_item5:
			dispatchMainItem(mainItemChars[4]);
			break;
		case R.id.main_item6:
			dispatchMainItem(mainItemChars[5]);
			break;
		case R.id.main_item7:
			dispatchMainItem(mainItemChars[6]);
			break;
		case R.id.main_item8:
			dispatchMainItem(mainItemChars[7]);
			break;
		default:
			break;
		}
	}

    @Override
	public void onCreate(Bundle savedInstanceState) {
			// Order matters: content view first so lookups work, then the menus, then title and
			// tile views, then receivers that capture views found earlier, then PhoneService.
			super.onCreate(savedInstanceState);
			setContentView(2130903073);
			
			app = (MyApplication)getApplication();
			
			setupSlidingMenu();

			bindTopViews();
			
			bindItemLayouts();
			
			registerReceivers();

			startPhoneService();
			
			firstResume = true;
			
			// deviceId gets this path when the face preview image exists in the app's own files, and
			// an empty string otherwise.
			String path = getFilesDir().getAbsolutePath() + "/face/face_preview.jpg"; 
			File file = new File(path); 
			if (file.exists()) { 
				app.deviceId = path; 
			} else { 
				app.deviceId = ""; 
			} 
			
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the background flag that onStop may have set.
		MyApplication.sslEnabled = false;
		unregisterReceivers();
		// Reads app, which onCreate set, and the stored user for the current account.
		stopServices();
		instance = null;
		
		//重置保存数据
		SharedPreferences sp = getSharedPreferences("truth315", Context.MODE_PRIVATE);
		// For each of the six prefixes (record, tel, web, screen, photo, video), the first
		// position and its offset are set to 0 and the pull position to -1, so the next run reads
		// these reset values. commit writes them synchronously before the activity is gone.
		Editor editor = sp.edit();
		editor.putInt("record_first_position", 0);
		editor.putInt("record_first_position_offset", 0);
		editor.putInt("record_pull_position", -1);
		editor.putInt("tel_first_position", 0);
		editor.putInt("tel_first_position_offset", 0);
		editor.putInt("tel_pull_position", -1);
		editor.putInt("web_first_position", 0);
		editor.putInt("web_first_position_offset", 0);
		editor.putInt("web_pull_position", -1);
		
		editor.putInt("screen_first_position", 0);
		editor.putInt("screen_first_position_offset", 0);
		editor.putInt("screen_pull_position", -1);
		
		editor.putInt("photo_first_position", 0);
		editor.putInt("photo_first_position_offset", 0);
		editor.putInt("photo_pull_position", -1);
		
		editor.putInt("video_first_position", 0);
		editor.putInt("video_first_position_offset", 0);
		editor.putInt("video_pull_position", -1);
		
		
		editor.commit();
	}

	/**
	 * Back is consumed here; every other key goes on to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			handleBackPress();
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Plain platform callback from the listener interface; updates arrive through the AMapLocation
	 * overload below.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// Error code 0 means success: district and road are shown and the error text is hidden.
		// Any other code, or a null location, hides the info layout and shows the error text; the
		// code is logged only when a location object exists.
		if (location != null && location.getAMapException().getErrorCode() == 0) {
			String district = location.getDistrict();
			String road = location.getRoad();
			locationErrorView.setVisibility(View.GONE);
			locationInfoLayout.setVisibility(View.VISIBLE);
			districtView.setText(district);
			roadView.setText(road);
		} else {
			if (location != null) {
				Log.e("AmapErr","Location ERR:" + location.getAMapException().getErrorCode());
			}
			locationErrorView.setVisibility(View.VISIBLE);
			locationInfoLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onLongClick(View view) {
		// Any tile opens the sort screen with the current order, and the result comes back to
		// onActivityResult under request code 1. Returning true consumes the long press, so no
		// click follows it.
		switch (view.getId()) {
		case R.id.main_item1:
		case R.id.main_item2:
		case R.id.main_item3:
		case R.id.main_item4:
		case R.id.main_item5:
		case R.id.main_item6:
		case R.id.main_item7:
		case R.id.main_item8:
			Intent intent = new Intent(this, MainSortActivity.class);
			intent.putExtra("main_items", mainItems);
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops and destroys the proxy, then nulls the field so the next onResume builds a new
		// one; the null check covers a pause with no proxy.
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destroy();
		}
		locationManager = null;
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		startLocationUpdates();
		// After a background stop, onStop has set sslEnabled, so this resume clears it and
		// broadcasts the lock-screen action that gestureLockReceiver listens for. The first resume
		// after onCreate only clears both flags, so a fresh start does not lock.
		if (!firstResume && MyApplication.sslEnabled) {
			MyApplication.sslEnabled = false;
			sendBroadcast(new Intent("truth315.action.lockScreen"));
		} else if(firstResume) {
			firstResume = false;
			MyApplication.sslEnabled = false;
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	protected void onStop() {
		super.onStop();
		// If another screen of this app has come to the front, the flag stays false and returning
		// here does not lock; only leaving the app sets it.
		if (!CommonUtils.isAppForeground(getApplicationContext())) {
			MyApplication.sslEnabled = true;
		} else {
			MyApplication.sslEnabled = false;
		}
	}
}
