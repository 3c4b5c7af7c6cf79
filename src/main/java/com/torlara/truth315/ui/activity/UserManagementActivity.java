/*
 * Shows the account profile screen: avatar, nickname, password strength, storage usage, and the
 * bound mobile number and email, with rows that open editing screens. onCreate finds the views and
 * registers two receivers that update the nickname and avatar views. It then calls loadUserInfo,
 * which fills local values from UserInfoStore for the current account. When mobile data or wifi is
 * connected, loadUserInfo also starts ReportTask lookups and a CheckProfileTask, each given a
 * handler built around this activity. bindMobile and bindEmail branch on mobileNumber and
 * emailAddress, which start null. onDestroy unregisters both receivers, so registerReceivers must
 * have run in onCreate first.
 */
package com.torlara.truth315.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.UserInfoStore;
import com.torlara.truth315.receiver.NicknameReceiver;
import com.torlara.truth315.receiver.PortraitChangedReceiver;
import com.torlara.truth315.task.CheckProfileTask;
import com.torlara.truth315.task.ReportTask;
import com.torlara.truth315.ui.base.BaseActivity;
import com.torlara.truth315.util.CommonUtils;
import com.torlara.truth315.util.TimeUtil;
import com.torlara.truth315.util.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserManagementActivity extends BaseActivity {
	private LinearLayout rootLayout;
	private ImageView backButton;
	private ImageView avatarView;
	private RelativeLayout nicknameRow;
	/**
	 * Starts true; bindEmail sets it to false after it starts a new email lookup.
	 */
	boolean emailFetchPending = true;
	private RelativeLayout passwordRow;
	private RelativeLayout mobileRow;

	private RelativeLayout emailRow;

	private TextView titleView;
	private TextView nicknameView;
	TextView completeInfoView;
	private TextView strengthView;
	private TextView albumCountView;
	private TextView mediaCountView;

	private TextView vipView;
	private TextView recordView;
	private TextView loginRecordView;
	TextView mobileView;

	TextView emailView;
	/**
	 * Null means the number is not known yet, and bindMobile then starts a lookup; a non-empty
	 * value opens the rebinding screen.
	 */
	String mobileNumber;
	/**
	 * bindEmail treats null as not known yet and starts a lookup, empty as not bound, and
	 * non-empty as bound.
	 */
	String emailAddress;
	/**
	 * Starts true; bindMobile sets it to false after it starts a new mobile lookup.
	 */
	boolean mobileFetchPending = true;
	private NicknameReceiver nicknameReceiver;
	private PortraitChangedReceiver portraitReceiver;
	private MyApplication app;
	private UserInfoStore dataManager;
	private BindingHandler bindCallback;
	private StatusHandler infoCallback;

	/**
	 * Compiles a new pattern on every call and matches the whole string, 6 to 16 characters from
	 * digits, letters and underscore; loadPasswordStrength uses it for the high tier.
	 */
	private boolean isAlnumUnderscore(String str) {
		Pattern p = Pattern.compile("[0-9a-zA-Z_]{6,16}");
		Matcher m = p.matcher(str);
		return m.matches();
	}

	/**
	 * The same length rule as the check above, limited to digits and letters.
	 */
	private boolean isAlnumPassword(String str) {
		Pattern p = Pattern.compile("[0-9a-zA-Z]{6,16}");
		Matcher m = p.matcher(str);
		return m.matches();
	}

	private boolean isLetterUnderscore(String str) {
		Pattern p = Pattern.compile("[a-zA-Z_]{6,16}");
		Matcher m = p.matcher(str);
		return m.matches();
	}

	private boolean isDigitUnderscore(String str) {
		Pattern p = Pattern.compile("[0-9_]{6,16}");
		Matcher m = p.matcher(str);
		return m.matches();
	}

	private boolean isLetterPassword(String str) {
		Pattern p = Pattern.compile("[a-zA-Z]{6,16}");
		Matcher m = p.matcher(str);
		return m.matches();
	}

	private boolean isDigitPassword(String str) {
		Pattern p = Pattern.compile("[0-9]{6,16}");
		Matcher m = p.matcher(str);
		return m.matches();
	}

	/**
	 * True only for 6 to 16 underscores, one of the single-class cases for the low tier.
	 */
	private boolean isUnderscorePassword(String str) {
		Pattern p = Pattern.compile("[_]{6,16}");
		Matcher m = p.matcher(str);
		return m.matches();
	}

	private void initViews() {
		this.rootLayout = (LinearLayout) findViewById(R.id.root_view);
		this.backButton = (ImageView) findViewById(R.id.back_btn);
		this.avatarView = (ImageView) findViewById(R.id.user_mg_avatar_iv);
		this.nicknameRow = (RelativeLayout) findViewById(R.id.user_mg_nickname_row);
		this.passwordRow = (RelativeLayout) findViewById(R.id.user_mg_password_row);
		this.mobileRow = (RelativeLayout) findViewById(R.id.user_mg_mobile_binding_row);
		this.emailRow = (RelativeLayout) findViewById(R.id.user_mg_email_binding_row);
		this.titleView = (TextView) findViewById(R.id.title_tv);
		this.nicknameView = (TextView) findViewById(R.id.user_mg_nickname_tv);
		this.completeInfoView = (TextView) findViewById(R.id.user_mg_status_tv);
		this.strengthView = (TextView) findViewById(R.id.user_mg_password_strength_tv);
		this.albumCountView = (TextView) findViewById(R.id.user_mg_album_count_tv);
		this.mediaCountView = (TextView) findViewById(R.id.user_mg_file_size_tv);
		this.vipView = (TextView) findViewById(R.id.user_mg_vip_tv);
		this.recordView = (TextView) findViewById(R.id.user_mg_record_tv);
		this.loginRecordView = (TextView) findViewById(R.id.user_mg_last_record_tv);
		this.mobileView = (TextView) findViewById(R.id.user_mg_mobile_tv);
		this.emailView = (TextView) findViewById(R.id.user_mg_email_tv);
		this.backButton.setOnClickListener(this);
		this.avatarView.setOnClickListener(this);
		this.nicknameRow.setOnClickListener(this);
		this.passwordRow.setOnClickListener(this);
		this.mobileRow.setOnClickListener(this);
		this.emailRow.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one openMyData passes, so only MyDataActivity results reach
		// updateCompleteInfo.
		switch (requestCode) {
		case 1:
			this.updateCompleteInfo(resultCode, data);
			break;
		}
	}

	private void updateCompleteInfo(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// Reached only on RESULT_OK; a missing "isCompleteInfo" extra counts as incomplete,
			// and the view then shows the incomplete text in the papaya colour.
			if (data.getBooleanExtra("isCompleteInfo", false)) {
				this.completeInfoView.setText("");
				this.completeInfoView.setTextColor(this.getResources().getColor(
						R.color.completed_info_status_color));
			} else {
				this.completeInfoView.setText("未完善");
				this.completeInfoView.setTextColor(this.getResources().getColor(
						R.color.papaya_whip));
			}
		}
	}

	/**
	 * Shows a circular version of the bitmap and then recycles the passed bitmap, so callers must
	 * not use that bitmap after this call.
	 */
	private void setAvatar(Bitmap bitmap) {
		Bitmap temp = CommonUtils.toCircleBitmap(bitmap);
		this.avatarView.setImageBitmap(temp);
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}

	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.back_btn:
			this.finish();
			break;
		case R.id.user_mg_avatar_iv:
			this.showAvatarPicker();
			break;
		case R.id.user_mg_nickname_row:
			this.openMyData();
			break;
		case R.id.user_mg_password_row:
			this.startActivity(new Intent(this,
					ChangePasswordActivity.class));
			break;
		case R.id.user_mg_mobile_binding_row:
			this.bindMobile();
			break;
		case R.id.user_mg_email_binding_row:
			this.bindEmail();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_user_management);
		this.initViews();
		this.registerReceivers();
		this.loadUserInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each receiver is registered once in onCreate and unregistered once here.
		this.unregisterReceiver(this.nicknameReceiver);
		this.unregisterReceiver(this.portraitReceiver);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String mob = intent.getStringExtra("mobileNum");
		if(mob != null&& mob.length()>0){
			this.mobileView.setText(mob);
		}
		this.fetchEmail();
	}

	private void openMyData() {
		this.startActivityForResult(new Intent(this,
				MyDataActivity.class), 1);
	}

	/**
	 * The app and dataManager assignments must come before loadAvatar, loadNickname and
	 * loadPasswordStrength, which read both for the current account.
	 */
	private void loadUserInfo() {
		this.app = (MyApplication) this.getApplicationContext();
		this.dataManager = UserInfoStore.getInstance(this);
		this.bindCallback = new BindingHandler(this);
		this.infoCallback = new StatusHandler(this);
		this.titleView.setText(R.string.user_mg);
		this.loadAvatar();
		this.loadNickname();
		this.loadPasswordStrength();
		this.albumCountView.setText("0个");
		this.mediaCountView.setText(this.dataManager.getRoomUsage(this.app
				.getAccount()));
		this.vipView.setText("暂未开通");
		this.recordView.setText("暂无记录");
		this.loginRecordView.setText("暂无记录");
		// Either connection type enables all three lookups; offline, the three network-backed
		// views show "未知" and a toast says some information could not be fetched.
		if (TimeUtil.isMobileConnected(this) || TimeUtil.isWifiConnected(this)) {
			this.fetchMobile();
			this.fetchEmail();
			this.fetchUserInfo();
		} else {
			this.completeInfoView.setText("未知");
			this.mobileView.setText("未知");
			this.emailView.setText("未知");
			ToastUtil.showToast(this, "由于没有可用的网络，部分信息无法获取");
		}
	}

	private void registerReceivers() {
		// Each receiver is given the view it updates, and each listens for its own action string.
		this.nicknameReceiver = new NicknameReceiver(this.nicknameView);
		this.registerReceiver(this.nicknameReceiver, new IntentFilter(
				"com.truth315.action.nickname.changed"));
		this.portraitReceiver = new PortraitChangedReceiver(this.avatarView);
		this.registerReceiver(this.portraitReceiver, new IntentFilter(
				"com.truth315.action.portrait.changed"));
	}

	/**
	 * Falls back to the default portrait both when the store has no bytes and when BitmapFactory
	 * cannot decode them and returns null.
	 */
	private void loadAvatar() {
		byte[] data = this.dataManager.getPortrait(this.app.getAccount());
		if (data != null && data.length > 0) {
			Bitmap bmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bmap != null) {
				this.setAvatar(bmap);
			} else {
				this.setDefaultAvatar();
			}
		} else {
			this.setDefaultAvatar();
		}

	}

	private void setDefaultAvatar() {
		Bitmap bmap = CommonUtils.toCircleBitmap(BitmapFactory
				.decodeResource(this.getResources(),
						R.drawable.default_portrait));
		this.avatarView.setImageBitmap(bmap);
	}

	private void loadNickname() {
		String nickname = this.dataManager.getNickname(this.app.getAccount());
		// A null or empty stored nickname shows "无名氏".
		if (nickname != null && nickname.length() > 0) {
			this.nicknameView.setText(nickname);
		} else {
			this.nicknameView.setText("无名氏");
		}
	}

	/**
	 * The tiers are tested in order: one character class is low, two is medium, all three is high.
	 * For example, "abc123" fails the first tier and matches isAlnumPassword, so it is medium.
	 * "abc_12" fails the first two tiers and matches isAlnumUnderscore, so it is high. A password
	 * outside 6 to 16 characters, or with other characters, matches no tier and leaves the view
	 * text unchanged.
	 */
	private void loadPasswordStrength() {
		String password = this.dataManager.getPassword(this.app.getAccount());
		if (password != null && password.length() > 0) {
			if (this.isDigitPassword(password)
					|| this.isLetterPassword(password)
					|| this.isUnderscorePassword(password)) {
				this.strengthView.setText("强度低");
			} else if (this.isAlnumPassword(password)
					|| this.isDigitUnderscore(password)
					|| this.isLetterUnderscore(password)) {
				this.strengthView.setText("强度中");
			} else if (this.isAlnumUnderscore(password)) {
				this.strengthView.setText("强度高");
			}
		} else {
			this.strengthView.setText("未知");
		}

	}

	/**
	 * Inflates the upload-type menu into a popup anchored at the bottom of the root layout and
	 * relabels its two buttons for choosing an avatar; each listener is given the popup window.
	 */
	private void showAvatarPicker() {
		View popupView = this.getLayoutInflater().inflate(
				R.layout.popup_upload_type_menu, null);
		PopupWindow window = CommonUtils.createPopupWindow(this, popupView);
		window.showAtLocation(this.rootLayout, Gravity.BOTTOM, 0, 0);
		Button albumBtn = (Button) popupView
				.findViewById(R.id.upload_album_btn);
		albumBtn.setText("从系统相册中选择");
		albumBtn.setOnClickListener(new UserManagementAlbumClickListener(this,
				window));
		Button cameraBtn = (Button) popupView
				.findViewById(R.id.upload_camera_btn);
		cameraBtn.setText("从证据宝拍照中选择");
		cameraBtn.setOnClickListener(new PortraitClickListener(this,
				window));
	}

	private void fetchUserInfo() {
		CheckProfileTask task = new CheckProfileTask(this, this.infoCallback);
		task.execute();
	}

	/**
	 * The third ReportTask argument is 1 for every mobile lookup in this class and 2 for every
	 * email lookup.
	 */
	private void fetchMobile() {
		ReportTask task = new ReportTask(this, this.bindCallback, 1);
		task.execute();
	}

	/**
	 * When online, a known number opens MobileBind1Activity with the "bindedMobile" extra, and a
	 * null number starts another type-1 lookup.
	 */
	private void bindMobile() {
		if (TimeUtil.isMobileConnected(this) || TimeUtil.isWifiConnected(this)) {
			if (this.mobileNumber != null && this.mobileNumber.length() > 0) {
				Intent intent = new Intent(this,
						MobileBind1Activity.class);
				intent.putExtra("bindedMobile", this.mobileNumber);
				this.startActivity(intent);
			} else if (this.mobileNumber == null) {
				ReportTask task = new ReportTask(this, this.bindCallback,
						1);
				task.execute();
				this.mobileFetchPending = false;
			} else {
				ToastUtil.showToast(this, "没有可用的网络");
			}
		} else {
			ToastUtil.showToast(this, "没有可用的网络");
		}

	}

	private void fetchEmail() {
		ReportTask task = new ReportTask(this, this.bindCallback, 2);
		task.execute();
	}

	/**
	 * When online, an empty address opens BindEmailActivity, a non-empty one opens
	 * ChangeBindEmailActivity with the "bindedEmail" extra, and a null one starts another type-2
	 * lookup.
	 */
	private void bindEmail() {
		if (TimeUtil.isMobileConnected(this) || TimeUtil.isWifiConnected(this)) {
			if (this.emailAddress != null && this.emailAddress.length() <= 0) {
				this.startActivity(new Intent(this,
						BindEmailActivity.class));
			} else if (this.emailAddress != null
					&& this.emailAddress.length() > 0) {
				Intent intent = new Intent(this,
						ChangeBindEmailActivity.class);
				intent.putExtra("bindedEmail", this.emailAddress);
				this.startActivity(intent);
			} else if (this.emailAddress == null) {
				ReportTask task = new ReportTask(this, this.bindCallback,
						2);
				task.execute();
				this.emailFetchPending = false;
			} else {
				ToastUtil.showToast(this, "没有可用的网络");
			}
		} else {
			ToastUtil.showToast(this, "没有可用的网络");
		}

	}
}
