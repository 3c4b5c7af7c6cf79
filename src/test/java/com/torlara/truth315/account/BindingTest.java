package com.torlara.truth315.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.torlara.truth315.CloudTestSupport;
import com.torlara.truth315.database.UserInfoStore;
import com.torlara.truth315.ui.activity.BindEmailNextActivity;
import com.torlara.truth315.ui.activity.MobileBind3Activity;
import com.torlara.truth315.ui.activity.UserManagementActivity;

/** The account overview, change the bound phone, bind or change the e-mail. */
@RunWith(RobolectricTestRunner.class)
public class BindingTest extends AccountScreens {

	private void toOverview(String mobile) throws Exception {
		registerWithPhone("zhangsan", "mima123", mobile);
		toLogin();
		login("zhangsan", "mima123");
		phone.tap("main_portrait");
		phone.command("wait 3");
	}

	@Test
	public void theOverviewShowsTheAccountAndRatesThePassword() throws Exception {
		toOverview("13800000002");
		assertEquals("无名氏", text("user_mg_nickname_tv"));
		assertEquals("未完善", text("user_mg_status_tv"));
		assertEquals("强度中", text("user_mg_password_strength_tv"));
		assertEquals("13800000002", text("user_mg_mobile_tv"));
		assertEquals("未绑定", text("user_mg_email_tv"));
		assertEquals("0B/1GB", text("user_mg_file_size_tv"));

		String[][] rated = { { "123456", "强度低" }, { "abc_12", "强度高" }, { "ab_cd_", "强度中" } };
		for (String[] one : rated) {
			UserInfoStore.getInstance(app).updatePassword(app.getUserId(), one[0]);
			phone.command("back");
			phone.tap("main_portrait");
			assertEquals(one[0], one[1], text("user_mg_password_strength_tv"));
		}
		// the menu keeps its name for an account without a nickname
		phone.command("back");
		phone.tap("main_title_left_menu");
		assertEquals("无名氏", text("usercenter_nickname"));
	}

	@Test
	public void theBoundPhoneIsChangedWithCodesToTheOldAndTheNewNumber() throws Exception {
		toOverview("13800000002");
		phone.tap("user_mg_mobile_binding_row");
		assertEquals("1380000****", text("text_mobile_bind1"));
		phone.tap("button2_mobile_bind1");
		phone.tap("button1_mobile_bind2");
		phone.type("edit_mobile_bind2", server.lastCode("13800000002"));
		phone.tap("button2_mobile_bind2");
		assertTrue(phone.top() instanceof MobileBind3Activity);
		phone.type("edit_phone_bind3", "13900000003");
		// the code to the old number counts down first: the button takes a tap once it is done
		phone.command("sleep 60");
		phone.tap("button1_mobile_bind3");
		phone.type("edit_code_bind3", server.lastCode("13900000003"));
		phone.tap("button2_mobile_bind3");
		phone.command("wait 5");

		// back on the overview, the steps closed
		assertTrue(phone.top() instanceof UserManagementActivity);
		assertEquals(2, phone.depth());
		assertEquals("13900000003", text("user_mg_mobile_tv"));
		assertEquals(-2, CloudTestSupport.login(app, "13800000002", "mima123").last());
		assertEquals(0, CloudTestSupport.login(app, "13900000003", "mima123").last());
	}

	@Test
	public void aNumberBoundToAnotherAccountIsRefused() throws Exception {
		registerWithPhone("lisi01", "mima123", "13900000003");
		toOverview("13800000002");
		phone.tap("user_mg_mobile_binding_row");
		phone.tap("button2_mobile_bind1");
		phone.tap("button1_mobile_bind2");
		phone.type("edit_mobile_bind2", server.lastCode("13800000002"));
		phone.tap("button2_mobile_bind2");
		phone.type("edit_phone_bind3", "13900000003");
		phone.command("sleep 60");
		phone.tap("button1_mobile_bind3");
		assertEquals("该手机号已被绑定", phone.toast());
	}

	@Test
	public void anEmailIsBoundThenChanged() throws Exception {
		toOverview("13800000002");
		phone.tap("user_mg_email_binding_row");
		phone.type("bindemail_email", "zs@mail");
		phone.tap("bindemail_submit");
		assertEquals("邮箱号格式错误，请重新输入", phone.toast());
		phone.type("bindemail_email", "zs@mail.example");
		phone.tap("bindemail_submit");
		phone.command("wait 5");
		assertTrue(phone.top() instanceof BindEmailNextActivity);
		assertEquals("zs@mail.example", text("bindemailnext_email"));
		phone.tap("bindemailnext_later");
		assertTrue(phone.top() instanceof UserManagementActivity);
		assertEquals(2, phone.depth());
		assertEquals(0, CloudTestSupport.login(app, "zs@mail.example", "mima123").last());

		// the overview it returned to knows the address and offers to change it
		phone.command("wait 3");
		assertEquals("zs@mail.example", text("user_mg_email_tv"));
		phone.tap("user_mg_email_binding_row");
		assertEquals("zs@mail.example", text("changeemail_email"));
		phone.tap("changeemail_next");
		phone.type("change_bind_email_email_edit", "zs2@mail.example");
		phone.type("change_bind_email_password_edit", "mima124");
		phone.tap("change_bind_email_next_btn");
		phone.command("wait 5");
		assertEquals("密码错误", phone.toast());
		phone.type("change_bind_email_password_edit", "mima123");
		phone.tap("change_bind_email_next_btn");
		phone.command("wait 5");
		assertTrue(phone.top() instanceof UserManagementActivity);
		assertEquals(2, phone.depth());
		assertEquals(0, CloudTestSupport.login(app, "zs2@mail.example", "mima123").last());
		assertEquals("zs2@mail.example", text("user_mg_email_tv"));
	}
}
