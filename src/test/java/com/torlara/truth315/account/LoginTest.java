package com.torlara.truth315.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.torlara.truth315.CloudTestSupport;
import com.torlara.truth315.database.UserInfoStore;
import com.torlara.truth315.ui.activity.LoginActivity;
import com.torlara.truth315.ui.activity.MainActivity;
import com.torlara.truth315.ui.activity.TelActivity;

import stubs.host.Phone;

/** Log in, AutoActivity's silent re-login, switch account and quit. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AccountScreens {

	/** The app started again: the login screen, unless it logs in by itself. */
	private void restart() throws Exception {
		phone.close();
		phone = new Phone();
		phone.launch();
		phone.command("wait 5");
	}

	@Test
	public void theRememberedUserIsFilledInWithItsAvatarAndAutoLoginGoesStraightToMain() throws Exception {
		CloudTestSupport.register(app, "zhangsan", "mima123");
		toLogin();
		phone.tap("remember_password_layout");
		login("zhangsan", "mima123");
		assertTrue(phone.top() instanceof MainActivity);
		assertEquals(1, phone.depth());
		// no newer version on the server: the check after login shows nothing
		assertEquals("登录成功", phone.toast());
		Bitmap portrait = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		portrait.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		UserInfoStore.getInstance(app).updatePortrait(app.getAccount(), jpeg.toByteArray());

		restart();
		assertTrue(phone.top() instanceof LoginActivity);
		assertEquals(app.getUserId(), text("account_input"));
		assertEquals("mima123", text("password_input"));
		Bitmap shown = ((BitmapDrawable) ((ImageView) phone.find("captcha_image")).getDrawable()).getBitmap();
		assertEquals(30, shown.getWidth());
		phone.tap("auto_login_layout");
		phone.tap("login_button");
		phone.command("wait 5");

		restart();
		assertTrue(phone.top() instanceof MainActivity);
		assertEquals(1, phone.depth());
	}

	@Test
	public void loginRefusesEmptyFieldsAndUnknownNamesAndUntickingRememberDropsAutoLogin() throws Exception {
		CloudTestSupport.register(app, "zhangsan", "mima123");
		toLogin();
		login("", "mima123");
		assertEquals("用户名不能为空", phone.toast());
		login("zhangsan", "");
		assertEquals("密码不能为空", phone.toast());
		login("lisi", "mima123");
		assertEquals("登录失败，请填写正确的用户名/手机/邮箱", phone.toast());
		assertTrue(phone.top() instanceof LoginActivity);

		phone.tap("auto_login_layout");
		phone.tap("remember_password_layout");
		login("zhangsan", "mima123");
		restart();
		assertTrue(phone.top() instanceof LoginActivity);
		assertEquals("", text("password_input"));
	}

	@Test
	public void autoActivityLogsInAgainAndOpensTheCallRecordingsOrSendsToLogin() throws Exception {
		CloudTestSupport.register(app, "zhangsan", "mima123");
		toLogin();
		login("zhangsan", "mima123");
		phone.command("open AutoActivity");
		phone.command("wait 5");
		assertTrue(phone.top() instanceof TelActivity);
		phone.command("back");
		assertTrue(phone.top() instanceof MainActivity);

		// a changed password leaves the stored one empty (ChangePasswordHandler): the re-login fails
		UserInfoStore.getInstance(app).updatePassword(app.getUserId(), "");
		phone.command("open AutoActivity");
		phone.command("wait 5");
		assertEquals("请先登录", phone.toast());
		assertTrue(phone.top() instanceof LoginActivity);
	}

	@Test
	public void switchingAccountLeavesOnlyAnEmptyLoginScreen() throws Exception {
		CloudTestSupport.register(app, "zhangsan", "mima123");
		toLogin();
		phone.tap("remember_password_layout");
		login("zhangsan", "mima123");
		phone.tap("main_title_left_menu");
		phone.tap("usercenter_layout_settings");
		phone.tap("tv_changeCount");
		assertTrue(phone.top() instanceof LoginActivity);
		assertEquals(1, phone.depth());
		assertEquals("", text("account_input") + text("password_input"));
		login("zhangsan", "mima123");
		assertTrue(phone.top() instanceof MainActivity);
	}

	@Test
	public void theAppQuitsFromSettingsOrByBackTwiceOnMain() throws Exception {
		CloudTestSupport.register(app, "zhangsan", "mima123");
		toLogin();
		login("zhangsan", "mima123");
		phone.tap("main_title_left_menu");
		phone.tap("usercenter_layout_settings");
		phone.tap("tv_exit");
		assertTrue(phone.isEmpty());

		phone.close();
		phone = new Phone();
		phone.launch();
		login("zhangsan", "mima123");
		phone.command("back");
		assertEquals("再按一次退出程序", phone.toast());
		assertTrue(phone.top() instanceof MainActivity);
		phone.command("back");
		assertTrue(phone.isEmpty());
	}
}
