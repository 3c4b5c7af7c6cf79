package com.torlara.truth315.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;

import com.torlara.truth315.CloudTestSupport;
import com.torlara.truth315.database.UserInfoStore;
import com.torlara.truth315.ui.activity.MainActivity;
import com.torlara.truth315.ui.activity.Register1Activity;
import com.torlara.truth315.ui.activity.Register2Activity;

/** Register with an SMS code, the countdown, the login after. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AccountScreens {

	private void sendCode(String mobile) throws Exception {
		toLogin();
		phone.tap("register_button");
		phone.type("mobile", mobile);
		phone.tap("sendCode");
	}

	private void fillAccount(String name, String password, String confirm) throws Exception {
		phone.type("username", name);
		phone.type("password", password);
		phone.type("confirm_password", confirm);
		phone.tap("register");
		phone.command("wait 5");
	}

	@Test
	public void aNumberAndItsSmsCodeMakeAnAccountThatIsLoggedIn() throws Exception {
		sendCode("13800000001");
		assertEquals("已经发送验证码至1380000****手机，请等待！", text("tip"));
		phone.type("verify_code", server.lastCode("13800000001"));
		phone.tap("register");
		assertTrue(phone.top() instanceof Register2Activity);
		fillAccount("wangwu01", "mima123", "mima123");

		assertTrue(phone.top() instanceof MainActivity);
		assertEquals(1, phone.depth());
		assertEquals("mima123", UserInfoStore.getInstance(app).getPassword(app.getAccount()));
		assertEquals(0, CloudTestSupport.login(app, "13800000001", "mima123").last());
	}

	@Test
	public void theCodeButtonCountsDownFromSixtyOnEveryScreenThatSendsCodes() throws Exception {
		sendCode("13800000001");
		assertEquals("获取验证码(60)", text("sendCode"));
		assertFalse(phone.find("sendCode").isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		// the app's clock also moves with each step of the phone
		int left = app.getRemainingSeconds();
		assertTrue(left > 30 && left <= 40);
		assertEquals("获取验证码(" + left + ")", text("sendCode"));
		// the password recovery screen shares the countdown
		phone.command("back");
		phone.tap("forgot_password_button");
		phone.tap("findback_pwd_1");
		assertEquals("获取验证码(" + app.getRemainingSeconds() + ")", text("re_get_code_btn"));
		assertFalse(phone.find("re_get_code_btn").isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
		assertEquals("获取验证码", text("re_get_code_btn"));
		assertTrue(phone.find("re_get_code_btn").isEnabled());
	}

	@Test
	public void wrongCodesNumbersNamesAndPasswordsAreRefused() throws Exception {
		CloudTestSupport.register(app, "zhangsan", "mima123");
		sendCode("1380000000");
		assertEquals("请输入11位手机号码", phone.toast());
		phone.type("mobile", "13800000001");
		phone.tap("sendCode");
		String code = server.lastCode("13800000001");
		phone.type("verify_code", code.equals("000000") ? "111111" : "000000");
		phone.tap("register");
		assertTrue(phone.top() instanceof Register1Activity);
		phone.type("verify_code", code);
		phone.tap("register");

		fillAccount("zhang", "mima123", "mima123");
		assertEquals("用户名最少6位", phone.toast());
		fillAccount("zhangsan2", "mima123", "mima124");
		assertEquals("两次密码输入不一致", phone.toast());
		fillAccount("zhangsan", "mima123", "mima123");
		assertEquals("用户名已存在", phone.toast());
		assertTrue(phone.top() instanceof Register2Activity);
	}
}
