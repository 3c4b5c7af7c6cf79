package com.torlara.truth315.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import android.app.NotificationManager;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torlara.truth315.CloudTestSupport;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.UserInfoStore;
import com.torlara.truth315.model.UserInfo;
import com.torlara.truth315.ui.activity.FaceDetectSetActivity;
import com.torlara.truth315.ui.activity.GestureSettingActivity;
import com.torlara.truth315.ui.activity.MainActivity;
import com.torlara.truth315.ui.activity.SystemSettingsActivity;

import stubs.host.Phone;
import stubs.server.EvidenceServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private EvidenceServer server;
	private Phone phone;
	private MyApplication app;

	@Before
	public void setUp() throws Exception {
		CloudTestSupport.resetSingletons();
		server = EvidenceServer.start(Files.createTempDirectory("server").toFile());
		phone = new Phone();
		app = (MyApplication) RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		phone.close();
		server.stop();
	}

	/** From the start: a new account, the intro, a login with auto-login (and so the password kept), the main screen. */
	static void toMain(Phone phone, String name) throws Exception {
		CloudTestSupport.register((MyApplication) RuntimeEnvironment.getApplication(), name, "secret1");
		phone.launch();
		phone.command("tap first_use_pager 2");
		phone.tap("first_use_start");
		phone.type("account_input", name);
		phone.type("password_input", "secret1");
		phone.tap("auto_login_layout");
		phone.tap("login_button");
		phone.command("wait 5");
		assertTrue(phone.top() instanceof MainActivity);
	}

	/** ... and on through the left menu to the system settings. */
	static void toSettings(Phone phone, String name) throws Exception {
		toMain(phone, name);
		phone.tap("main_title_left_menu");
		phone.tap("usercenter_layout_settings");
		assertTrue(phone.top() instanceof SystemSettingsActivity);
	}

	private boolean checked(String id) throws Exception {
		return ((CheckBox) phone.find(id)).isChecked();
	}

	private String text(String id) throws Exception {
		return ((TextView) phone.find(id)).getText().toString();
	}

	@Test
	public void theSwitchesAreKeptPerUserAndLeavingTheSettingsKeepsTheLoginChoices() throws Exception {
		toSettings(phone, "alice");
		// a new user: auto lock on, the others off
		assertTrue(checked("checkbox_openOrCloseAutoLock"));
		assertFalse(checked("checkbox_nativeCall") || checked("checkbox_loadPhoneHide"));
		phone.tap("checkbox_openOrCloseAutoLock");
		phone.tap("checkbox_loadPhoneHide");
		phone.tap("checkbox_nativeCall");
		// the capture notification is redrawn
		assertEquals("点击开始截图（手机没有ROOT权限）", shadowOf(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(4)).getContentText());
		phone.tap("btn_back");
		phone.tap("usercenter_layout_settings");
		assertFalse(checked("checkbox_openOrCloseAutoLock"));
		assertTrue(checked("checkbox_loadPhoneHide") && checked("checkbox_nativeCall"));
		phone.tap("btn_back");
		UserInfo alice = UserInfoStore.getInstance(app).getUser(app.getAccount());
		assertEquals(1, alice.getAutoLogin());
		assertEquals(1, alice.getRememberPassword());

		// another user has his own
		CloudTestSupport.registerAndLogin(app, "bob", "secret1");
		phone.command("open SystemSettingsActivity");
		assertTrue(checked("checkbox_openOrCloseAutoLock"));
		assertFalse(checked("checkbox_loadPhoneHide") || checked("checkbox_nativeCall"));
	}

	@Test
	public void theNumberOfTransfersStaysFromOneToThreeAndTakesEffectOnLeaving() throws Exception {
		toSettings(phone, "alice");
		assertEquals("1", text("tv_tasknumbervalue"));
		phone.tap("layout_loadPhone");
		phone.tap("load_num_decrease_btn");
		assertEquals("1", text("load_num_setting_edit"));
		for (int i = 0; i < 3; i++) {
			phone.tap("load_num_increase_btn");
		}
		assertEquals("3", text("load_num_setting_edit"));
		phone.type("load_num_setting_edit", "0");
		assertEquals("1", text("load_num_setting_edit"));
		phone.type("load_num_setting_edit", "7");
		assertEquals("3", text("load_num_setting_edit"));
		phone.tap("load_num_decrease_btn");
		UserInfoStore store = UserInfoStore.getInstance(app);
		assertEquals(1, store.getMaxTaskNumber(app.getAccount()));
		phone.tap("request_setting_back_btn");
		assertEquals("2", text("tv_tasknumbervalue"));
		assertEquals(2, store.getMaxTaskNumber(app.getAccount()));
		assertEquals(2, app.getMaxUploadCount());
	}

	@Test
	public void theLockModeIsChosenOnceThenOpensTheChosenLocksSettings() throws Exception {
		toSettings(phone, "alice");
		phone.tap("layout_lockMode");
		phone.command("tap android:select_dialog_listview 0");
		assertTrue(phone.top() instanceof GestureSettingActivity);
		phone.command("back");

		UserInfoStore store = UserInfoStore.getInstance(app);
		store.updateGestureSetting(app.getAccount(), 1);
		phone.tap("layout_lockMode");
		assertTrue(phone.top() instanceof GestureSettingActivity);
		phone.command("back");
		store.updateGestureSetting(app.getAccount(), 2);
		phone.tap("layout_lockMode");
		assertTrue(phone.top() instanceof FaceDetectSetActivity);
		assertEquals("取消人脸", text("activity_face_detect_set_title"));
		phone.command("back");

		// no front camera: no face lock
		store.updateGestureSetting(app.getAccount(), 0);
		ShadowCamera.clearCameraInfo();
		phone.tap("layout_lockMode");
		phone.command("tap android:select_dialog_listview 1");
		assertEquals("没有前置摄像头", phone.toast());
		assertTrue(phone.find("android:select_dialog_listview").isShown());
	}

	@Test
	public void clearingTheCacheEmptiesTheShownSizeAndCancelLeavesIt() throws Exception {
		toSettings(phone, "alice");
		String size = text("tv_buffersizevalue");
		assertTrue(size, size.matches("[1-9][0-9]*KB"));
		phone.tap("layout_clearBuffer");
		phone.tap("btn_close_dialog");
		assertEquals(size, text("tv_buffersizevalue"));
		phone.tap("layout_clearBuffer");
		assertEquals("清空", text("btn_dialog_confirm"));
		phone.tap("btn_dialog_confirm");
		assertEquals("0", text("tv_buffersizevalue"));
		phone.tap("layout_clearBuffer");
		assertEquals("暂时没有缓存", phone.toast());
	}
}
