package com.torlara.truth315.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.widget.CheckBox;
import android.widget.TextView;

import com.torlara.truth315.CloudTestSupport;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.UserInfoStore;
import com.torlara.truth315.model.UserInfo;
import com.torlara.truth315.ui.activity.GestureSettingActivity;
import com.torlara.truth315.ui.activity.GestureVerifyActivity;
import com.torlara.truth315.ui.activity.LoginActivity;
import com.torlara.truth315.ui.activity.MainActivity;
import com.torlara.truth315.ui.activity.SetGestureLockActivity;
import com.torlara.truth315.ui.activity.SystemSettingsActivity;

import stubs.host.Phone;
import stubs.server.EvidenceServer;

@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {

	private EvidenceServer server;
	private Phone phone;
	private MyApplication app;
	private UserInfoStore store;

	@Before
	public void setUp() throws Exception {
		CloudTestSupport.resetSingletons();
		server = EvidenceServer.start(Files.createTempDirectory("server").toFile());
		phone = new Phone();
		app = (MyApplication) RuntimeEnvironment.getApplication();
		store = UserInfoStore.getInstance(app);
	}

	@After
	public void tearDown() {
		phone.close();
		server.stop();
	}

	/** Draws the pattern (points 1 to 9, row by row) on the gesture pad. */
	private void draw(String pattern) throws Exception {
		StringBuilder line = new StringBuilder("swipe gesture_pad");
		for (char c : pattern.toCharArray()) {
			int point = c - '1';
			line.append(' ').append((point % 3 * 2 + 1) / 6f).append(',').append((point / 3 * 2 + 1) / 6f);
		}
		phone.command(line.toString());
	}

	private String text(String id) throws Exception {
		return ((TextView) phone.find(id)).getText().toString();
	}

	/** A logged-in account whose lock is the gesture 1236, on its gesture settings. */
	private void gestureSettingsWithLock() throws Exception {
		CloudTestSupport.registerAndLogin(app, "carol", "secret1");
		store.updateGestureSetting(app.getAccount(), 1);
		store.updateGesture(app.getAccount(), "1236");
		phone.command("open GestureSettingActivity");
	}

	@Test
	public void aGestureIsSetChangedAndTurnedOffFromTheSettings() throws Exception {
		SettingsTest.toSettings(phone, "alice");
		phone.tap("layout_lockMode");
		phone.command("tap android:select_dialog_listview 0");
		phone.tap("set_gesture_layout");
		draw("1236");
		draw("1236");
		assertEquals("手势密码设置成功", phone.toast());
		assertTrue(phone.top() instanceof GestureSettingActivity);
		assertTrue(((CheckBox) phone.find("gesture_switch_btn")).isChecked());
		assertEquals(1, store.getSetGesture(app.getAccount()));
		assertEquals("1236", store.getGesture(app.getAccount()));

		// change: the old one first, then the new one twice
		phone.tap("change_gesture_layout");
		draw("1478");
		assertEquals("手势密码错误，请重新绘制", text("text"));
		draw("1236");
		draw("14789");
		draw("14789");
		assertTrue(phone.top() instanceof GestureSettingActivity);
		assertEquals("14789", store.getGesture(app.getAccount()));

		// off: the set row checks the gesture and clears it
		phone.tap("set_gesture_layout");
		draw("14789");
		assertTrue(phone.top() instanceof GestureSettingActivity);
		assertEquals(0, store.getSetGesture(app.getAccount()));
		assertEquals("", store.getGesture(app.getAccount()));
		assertTrue(!((CheckBox) phone.find("gesture_switch_btn")).isChecked());
	}

	@Test
	public void aNewGestureNeedsFourPointsAndTheSameDrawingTwice() throws Exception {
		CloudTestSupport.registerAndLogin(app, "dave", "secret1");
		phone.command("open GestureSettingActivity");
		phone.tap("set_gesture_layout");
		draw("123");
		assertEquals("最少绘制4个点的手势密码图形, 请重新绘制", text("gesture_hint_text"));
		draw("1236");
		draw("1254");
		assertEquals("与上次绘制不一致，请重新绘制", text("gesture_hint_text"));
		assertTrue(phone.top() instanceof SetGestureLockActivity);
		assertEquals(null, store.getGesture(app.getAccount()));
		// start over with another first drawing
		phone.tap("button_reset");
		draw("1254");
		draw("1254");
		assertEquals("1254", store.getGesture(app.getAccount()));
	}

	@Test
	public void forgettingTheGestureWipesTheLoginAndQuitsToTheLoginScreen() throws Exception {
		gestureSettingsWithLock();
		phone.tap("set_gesture_layout");
		phone.tap("button_forget_gesture");
		phone.tap("confirm_cancel_gesture_button");
		assertTrue(phone.top() instanceof LoginActivity);
		assertEquals(1, phone.depth());
		UserInfo user = store.getUser(app.getAccount());
		assertEquals("", user.getGesture());
		assertEquals("", user.getPassword());
		assertEquals(0, user.getAutoLogin());
	}

	@Test
	public void theGestureLockComesOnReturnAndOnScreenOffAndOnlyTheGestureOpensIt() throws Exception {
		SettingsTest.toSettings(phone, "alice");
		// no lock yet
		phone.command("home");
		phone.command("return");
		assertTrue(phone.top() instanceof SystemSettingsActivity);
		store.updateGestureSetting(app.getAccount(), 1);
		store.updateGesture(app.getAccount(), "1236");
		phone.command("home");
		phone.command("return");
		assertTrue(phone.top() instanceof GestureVerifyActivity);
		phone.command("back");
		assertTrue(phone.top() instanceof GestureVerifyActivity);
		draw("1478");
		assertEquals("密码错误，还可以再输入19次", text("verify_gesture_page_title_text"));
		draw("1236");
		assertTrue(phone.top() instanceof SystemSettingsActivity);

		phone.command("screenoff");
		assertTrue(phone.top() instanceof GestureVerifyActivity);
		draw("1236");
		assertTrue(phone.top() instanceof SystemSettingsActivity);
		// moving between the app's own screens doesn't lock
		phone.tap("btn_back");
		assertTrue(phone.top() instanceof MainActivity);
	}

	@Test
	public void twentyWrongGesturesWipeTheLoginAndQuitToTheLoginScreen() throws Exception {
		gestureSettingsWithLock();
		phone.command("screenoff");
		for (int i = 0; i < 20; i++) {
			draw("1478");
		}
		assertEquals("密码次数输入太多，请重新登录", phone.toast());
		assertTrue(phone.top() instanceof LoginActivity);
		assertEquals(1, phone.depth());
		assertEquals("", store.getUser(app.getAccount()).getGesture());
	}
}
