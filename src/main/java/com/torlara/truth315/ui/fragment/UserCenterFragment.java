/*
 * Shows the signed-in user's portrait, nickname and storage space, and opens other screens from
 * six menu rows. onActivityCreated first finds the views and makes this fragment their click
 * listener. It then loads the user record from UserInfoStore by the application's account, fills
 * the header, and registers three receivers. The nickname and portrait-changed receivers are bound
 * directly to their views, and PortraitRefreshReceiver is bound to this fragment. onDestroy
 * unregisters all three receivers. When no user record is found, the portrait, nickname and space
 * each fall back to a default display.
 */
package com.torlara.truth315.ui.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.UserInfoStore;
import com.torlara.truth315.model.UserInfo;
import com.torlara.truth315.receiver.NicknameReceiver;
import com.torlara.truth315.receiver.PortraitChangedReceiver;
import com.torlara.truth315.ui.activity.AboutActivity;
import com.torlara.truth315.ui.activity.MessageCenterActivity;
import com.torlara.truth315.ui.activity.RecentLogActivity;
import com.torlara.truth315.ui.activity.SuggestionFeedbackActivity;
import com.torlara.truth315.ui.activity.SystemSettingsActivity;
import com.torlara.truth315.ui.activity.UserManagementActivity;
import com.torlara.truth315.util.CommonUtils;

public class UserCenterFragment extends Fragment implements View.OnClickListener {

	private UserInfo currentUser;
	MyApplication app;
	UserInfoStore userDatabase;
	ImageView portraitView;
	private TextView nicknameView;
	private TextView spaceView;

	private LinearLayout recentLogLayout;
	private LinearLayout userManageLayout;
	private LinearLayout aboutLayout;
	private RelativeLayout feedbackLayout;
	private RelativeLayout messageLayout;
	private RelativeLayout settingsLayout;

	private PortraitRefreshReceiver portraitReceiver;
	private NicknameReceiver nicknameReceiver;
	private PortraitChangedReceiver portraitChangedReceiver;

	private void initViews() {
		portraitView = (ImageView) getActivity().findViewById(
				R.id.usercenter_portrait_view);
		nicknameView = (TextView) getActivity().findViewById(
				R.id.usercenter_nickname);
		spaceView = (TextView) getActivity().findViewById(
				R.id.usercenter_space_text);

		recentLogLayout = (LinearLayout) getActivity().findViewById(
				R.id.user_center_recent_log);
		userManageLayout = (LinearLayout) getActivity().findViewById(
				R.id.user_center_user_manage);
		aboutLayout = (LinearLayout) getActivity().findViewById(
				R.id.user_center_about);
		feedbackLayout = (RelativeLayout) getActivity().findViewById(
				R.id.usercenter_layout_suggestion_feedback);
		messageLayout = (RelativeLayout) getActivity().findViewById(
				R.id.usercenter_layout_message_center);
		settingsLayout = (RelativeLayout) getActivity().findViewById(
				R.id.usercenter_layout_settings);

		// All six rows share this one listener, and onClick tells them apart by view id.
		recentLogLayout.setOnClickListener(this);
		userManageLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		messageLayout.setOnClickListener(this);
		settingsLayout.setOnClickListener(this);
	}

	private void loadUserInfo() {
		userDatabase = UserInfoStore.getInstance(getActivity());
		// The application context is cast to MyApplication, which supplies the account used to
		// look up the user.
		app = (MyApplication) getActivity().getApplicationContext();
		currentUser = userDatabase.getUser(app.getAccount());

		// These receivers get the view itself, so they can update the text or image without going
		// through this fragment.
		nicknameReceiver = new NicknameReceiver(nicknameView);
		getActivity().registerReceiver(nicknameReceiver,
				new IntentFilter("com.truth315.action.nickname.changed"));

		portraitChangedReceiver = new PortraitChangedReceiver(portraitView);
		getActivity().registerReceiver(portraitChangedReceiver,
				new IntentFilter("com.truth315.action.portrait.changed"));

		// Each loader checks for a null user on its own, so their order does not matter.
		loadPortrait();
		loadNickname();
		loadSpace();
		// The application's account is overwritten from the record only when a record was found.
		if (currentUser != null) {
			app.setAccount(currentUser.getAccount());
		}
	}

	@SuppressWarnings("deprecation")
	private void loadPortrait() {
		if (currentUser != null) {
			byte[] portrait = currentUser.getPortrait();
			// Stored portrait bytes are shown as decoded. Only the default drawable is passed
			// through CommonUtils.toCircleBitmap.
			if (portrait != null) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(portrait, 0,
						portrait.length);
				portraitView.setImageBitmap(bitmap);
			} else {
				Bitmap defaultBitmap = BitmapFactory.decodeResource(
						getResources(), R.drawable.default_portrait);
				Bitmap bitmap = CommonUtils.toCircleBitmap(defaultBitmap);
				portraitView.setImageBitmap(bitmap);
			}
		} else {
			Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.default_portrait);
			Bitmap bitmap = CommonUtils.toCircleBitmap(defaultBitmap);
			portraitView.setImageBitmap(bitmap);
		}
	}

	private void loadNickname() {
		if (currentUser != null) {
			String nickname = currentUser.getNickname();
			// A null or empty nickname shows the placeholder name, the same as a missing user.
			if (nickname != null && nickname.length() > 0) {
				nicknameView.setText(nickname);
			} else {
				nicknameView.setText("无名氏");
			}
		} else {
			nicknameView.setText("无名氏");
		}
	}

	private void loadSpace() {
		if (currentUser != null) {
			long used = currentUser.getUsedSpace();
			long total = currentUser.getTotalSpace();
			// Negative values or usage above the total show the unknown text, so the remaining
			// figure is never negative. For example, total 1000 and used 400 show 600, then a
			// slash, then 1000, each formatted by CommonUtils.formatFileSize.
			if (total < 0 || used < 0 || used > total) {
				spaceView.setText("空间：未知");
			} else {
				// 显示 剩余空间/总空间
				String space = CommonUtils.formatFileSize(total - used) + "/"
						+ CommonUtils.formatFileSize(total);
				spaceView.setText("空间：" + space);
			}
		} else {
			spaceView.setText("空间：未知");
		}
	}

	/**
	 * 打开用户管理页面
	 */
	private void openUserManagement() {
		Intent intent = new Intent(getActivity(), UserManagementActivity.class);
		startActivity(intent);
	}

	private void openRecentLog() {
		Intent intent = new Intent(getActivity(), RecentLogActivity.class);
		startActivity(intent);
	}

	/**
	 * 打开关于页面
	 */
	private void openAbout() {
		Intent intent = new Intent(getActivity(), AboutActivity.class);
		startActivity(intent);
	}

	/**
	 * 打开建议反馈页面
	 */
	private void openFeedback() {
		Intent intent = new Intent(getActivity(),
				SuggestionFeedbackActivity.class);
		startActivity(intent);
	}

	private void openMessageCenter() {
		Intent intent = new Intent(getActivity(), MessageCenterActivity.class);
		startActivity(intent);
	}

	/**
	 * 打开系统设置
	 */
	private void openSystemSettings() {
		Intent intent = new Intent(getActivity(), SystemSettingsActivity.class);
		startActivity(intent);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		loadUserInfo();
		// This receiver is registered after loadUserInfo, which registers the other two.
		portraitReceiver = new PortraitRefreshReceiver(this);
		getActivity().registerReceiver(portraitReceiver,
				new IntentFilter("portrait_refresh"));
	}

	@Override
	public void onClick(View v) {
		// The cases use the six ids found in initViews. Any other id is ignored.
		switch (v.getId()) {
		case R.id.usercenter_layout_settings:
			openSystemSettings();
			break;
		case R.id.usercenter_layout_message_center:
			openMessageCenter();
			break;
		case R.id.usercenter_layout_suggestion_feedback:
			openFeedback();
			break;
		case R.id.user_center_about:
			openAbout();
			break;
		case R.id.user_center_recent_log:
			openRecentLog();
			break;
		case R.id.user_center_user_manage:
			openUserManagement();
			break;
		default:
			break;
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_usercenter, container, false);
	}

	public void onDestroy() {
		super.onDestroy();
		// These three unregistrations match the three registrations made during onActivityCreated.
		getActivity().unregisterReceiver(portraitReceiver);
		getActivity().unregisterReceiver(nicknameReceiver);
		getActivity().unregisterReceiver(portraitChangedReceiver);
	}
}
