package com.torlara.truth315.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;

import com.torlara.truth315.CloudTestSupport;
import com.torlara.truth315.CloudTestSupport.Messages;
import com.torlara.truth315.database.UserInfoStore;
import com.torlara.truth315.task.BindEmailTask;
import com.torlara.truth315.ui.activity.ChangePasswordActivity;
import com.torlara.truth315.ui.activity.FindBackPwd1Activity;
import com.torlara.truth315.ui.activity.LoginActivity;
import com.torlara.truth315.ui.activity.MainActivity;

/** Recover the password by SMS, by e-mail, change it. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest extends AccountScreens {

	private void recoverBySms(String mobile) throws Exception {
		phone.tap("forgot_password_button");
		phone.tap("findback_pwd_1");
		phone.type("find_back_pwd_mobile_edit", mobile);
		phone.tap("re_get_code_btn");
	}

	private void changePassword(String old, String now, String confirm) throws Exception {
		if (old != null) {
			phone.type("change_password_old_edit", old);
		}
		phone.type("change_password_new_edit", now);
		phone.type("change_password_confirm_edit", confirm);
		phone.tap("change_password_submit_btn");
		phone.command("wait 5");
	}

	@Test
	public void theSmsCodeLetsANewPasswordBeSet() throws Exception {
		registerWithPhone("zhangsan", "mima123", "13800000002");
		toLogin();
		recoverBySms("13800000002");
		assertEquals("已经将验证码发送至1380000****手机，请等待！", text("countdown_time_text"));
		phone.type("find_back_pwd_captcha_edit", server.lastCode("13800000002"));
		phone.tap("find_back_pwd_submit_btn_1");
		assertTrue(phone.top() instanceof ChangePasswordActivity);
		// no old password asked for
		assertEquals(View.GONE, phone.top().findViewById(com.torlara.truth315.R.id.new_password_layout).getVisibility());
		changePassword(null, "mima456", "mima456");

		assertEquals("密码修改成功", phone.toast());
		assertTrue(phone.top() instanceof LoginActivity);
		assertEquals(1, phone.depth());
		login("zhangsan", "mima456");
		assertTrue(phone.top() instanceof MainActivity);
	}

	@Test
	public void recoveryBySmsRefusesUnknownNumbersAndWrongCodes() throws Exception {
		registerWithPhone("zhangsan", "mima123", "13800000002");
		toLogin();
		recoverBySms("13900000009");
		assertEquals("该手机号未注册", phone.toast());
		phone.command("back");
		recoverBySms("13800000002");
		String code = server.lastCode("13800000002");
		phone.type("find_back_pwd_captcha_edit", code.equals("000000") ? "111111" : "000000");
		phone.tap("find_back_pwd_submit_btn_1");
		assertTrue(phone.top() instanceof FindBackPwd1Activity);
	}

	@Test
	public void theBoundEmailGetsANewPassword() throws Exception {
		CloudTestSupport.register(app, "zhangsan", "mima123");
		CloudTestSupport.login(app, "zhangsan", "mima123");
		Messages screen = new Messages();
		CloudTestSupport.run(new BindEmailTask(app, screen, app.getAccount(), "zs@mail.example", "mima123"));
		assertEquals(101, screen.last());

		toLogin();
		phone.tap("forgot_password_button");
		phone.tap("findback_pwd_2");
		phone.type("email_number_edit", "zs@mail");
		phone.tap("find_back_pwd_submit_btn_1");
		assertEquals("邮箱号格式错误，请重新输入", phone.toast());
		phone.type("email_number_edit", "ls@mail.example");
		phone.tap("find_back_pwd_submit_btn_1");
		phone.command("wait 5");
		assertEquals("该邮箱未绑定任何账号", phone.toast());
		phone.type("email_number_edit", "zs@mail.example");
		phone.tap("find_back_pwd_submit_btn_1");
		phone.command("wait 5");
		assertEquals("已将密码修改信息发送至您的邮箱zs@mail.example，有效时间为24小时，请您及时处理。",
				text("custom_dialog_one_button_message_text"));
		phone.tap("custom_dialog_one_button_confirm_btn");
		assertTrue(phone.top() instanceof LoginActivity);
		login("zs@mail.example", server.lastCode("zs@mail.example"));
		assertTrue(phone.top() instanceof MainActivity);
	}

	@Test
	public void theChangedPasswordQuitsToLoginAndIsForgottenThere() throws Exception {
		CloudTestSupport.register(app, "zhangsan", "mima123");
		toLogin();
		phone.tap("remember_password_layout");
		login("zhangsan", "mima123");
		phone.tap("main_portrait");
		phone.tap("user_mg_password_row");
		changePassword("mima123", "mima456", "mima456");

		assertTrue(phone.top() instanceof LoginActivity);
		assertEquals(1, phone.depth());
		assertEquals("", UserInfoStore.getInstance(app).getPassword(app.getUserId()));
		login("zhangsan", "mima123");
		assertEquals("密码错误，请重新输入", phone.toast());
		login("zhangsan", "mima456");
		assertTrue(phone.top() instanceof MainActivity);
	}

	@Test
	public void aChangeIsRefusedForAWrongOldPasswordOrNewOnesThatDoNotFit() throws Exception {
		CloudTestSupport.register(app, "zhangsan", "mima123");
		toLogin();
		login("zhangsan", "mima123");
		phone.tap("main_portrait");
		phone.tap("user_mg_password_row");
		changePassword("mima123", "mima123", "mima123");
		assertEquals("新密码不能与旧密码相同", phone.toast());
		changePassword("mima123", "mima456", "mima457");
		assertEquals("两次输入的新密码不一致", phone.toast());
		changePassword("mima124", "mima456", "mima456");
		assertEquals("原密码错误", phone.toast());
		assertTrue(phone.top() instanceof ChangePasswordActivity);
	}
}
