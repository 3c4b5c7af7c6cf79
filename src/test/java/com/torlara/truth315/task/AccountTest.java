package com.torlara.truth315.task;

import static com.torlara.truth315.CloudTestSupport.login;
import static com.torlara.truth315.CloudTestSupport.register;
import static com.torlara.truth315.CloudTestSupport.registerAndLogin;
import static com.torlara.truth315.CloudTestSupport.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.torlara.truth315.CloudTestSupport;
import com.torlara.truth315.CloudTestSupport.Messages;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.UserInfoStore;
import com.torlara.truth315.httpmanager.HttpRequester;
import com.torlara.truth315.httpmanager.ResponseParser;
import com.torlara.truth315.model.ExtraUserInfo;
import com.torlara.truth315.model.ListRequest;
import com.torlara.truth315.model.UserInfo;

import stubs.server.EvidenceServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private EvidenceServer server;
	private MyApplication app;

	@Before
	public void startServer() throws Exception {
		CloudTestSupport.resetSingletons();
		server = EvidenceServer.start(tmp.newFolder("server"));
		app = (MyApplication) RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void loginKeepsTheSessionAndTheBlockAddressAndStoresTheUser() throws Exception {
		register(app, "zhangsan", "mima123");
		Messages screen = login(app, "zhangsan", "mima123");

		assertEquals(0, screen.last());
		assertEquals("登录成功", screen.lastObj());
		// the app's fields hold UserId, SessionID, the block host and port (see ResponseParser.parseUserState)
		assertTrue(app.getAccount().matches("U\\d+"));
		assertTrue(app.getPassword().matches("[0-9a-f]{16}"));
		assertEquals("127.0.0.1", app.getSessionId());
		assertEquals(server.blockPort(), app.getRetryCount());
		UserInfo row = UserInfoStore.getInstance(app).getUser(app.getAccount());
		assertNotNull(row);
		assertEquals("mima123", row.getPassword());
		assertEquals(app.getPassword(), row.getSessionId());
		assertEquals("127.0.0.1", row.getUploadIp());
		assertEquals(server.blockPort(), row.getUploadPort());
		assertEquals(1, row.getRememberPassword());
		assertEquals(0, row.getAutoLogin());
	}

	@Test
	public void wrongPasswordAndUnknownNameGiveTheCodesTheLoginScreenHandles() throws Exception {
		register(app, "zhangsan", "mima123");

		// LoginHandler: -1 shows msg.obj, -2 its own text about the name
		Messages screen = login(app, "zhangsan", "mima124");
		assertEquals(-1, screen.last());
		assertEquals("密码错误，请重新输入", screen.lastObj());
		assertEquals(-2, login(app, "lisi", "mima123").last());
		assertNull(app.getAccount());
		assertNull(UserInfoStore.getInstance(app).getLastLoginUser());
	}

	/** Register1Activity then Register2Activity: the code goes to the phone (the server's outbox). */
	@Test
	public void registersWithTheSmsCodeAndRefusesAWrongOne() throws Exception {
		String phone = "13800138000";
		Messages codeScreen = new Messages();
		assertEquals(Integer.valueOf(0), run(new StatusTask2(app, codeScreen, smsRequest(phone, ""))));
		assertEquals(1, codeScreen.last());
		String code = server.lastCode(phone);
		assertTrue(code.matches("\\d{6}"));

		String wrong = code.equals("000000") ? "111111" : "000000";
		assertEquals(Integer.valueOf(-1), run(new StatusTask(app, codeScreen, smsRequest(phone, wrong))));
		assertEquals(5, codeScreen.last());
		assertEquals(Integer.valueOf(0), run(new StatusTask(app, codeScreen, smsRequest(phone, code))));
		assertEquals(4, codeScreen.last());

		Messages registerScreen = new Messages();
		assertEquals(Integer.valueOf(0), run(new ResetPasswordTask(app, registerScreen, "wangwu", "mima123", phone)));
		assertEquals(1, registerScreen.last());
		// the phone is bound to the new account: it logs in by it
		assertEquals(0, login(app, phone, "mima123").last());
	}

	@Test
	public void fetchesAndChangesTheProfile() throws Exception {
		registerAndLogin(app, "zhangsan", "mima123");
		Messages main = new Messages();
		assertEquals(Integer.valueOf(0), run(new FetchInfoTask(app, main)));
		assertEquals(1, main.last());
		assertEquals("", ((ExtraUserInfo) main.lastObj()).getNickname());

		// ModifyInfoTask's request (the task waits for its screen to join the build)
		ExtraUserInfo changed = new ExtraUserInfo();
		changed.setNickname("小张");
		changed.setSex(1);
		changed.setDateOfBirth("1990-05-01");
		changed.setJob(3);
		changed.setProvince("广东省");
		changed.setCity("深圳市");
		changed.setCounty("南山区");
		HttpRequester requester = HttpRequester.getInstance(app);
		HashMap<String, Object> reply = requester.postRequest("http://uc.evidence-cloud.example:2013/Entrance.ashx",
				requester.getExtraUserInfo(changed), 10000);
		assertEquals(0, reply.get("code"));
		ResponseParser parser = new ResponseParser(app);
		parser.parseJson((String) reply.get("result"));
		assertEquals(0, parser.getResultCode());

		assertEquals(Integer.valueOf(0), run(new FetchInfoTask(app, main)));
		ExtraUserInfo now = (ExtraUserInfo) main.lastObj();
		assertEquals("小张", now.getNickname());
		assertEquals(1, now.getSex());
		assertEquals("1990-05-01", now.getDateOfBirth());
		assertEquals(3, now.getJob());
		assertEquals("广东省", now.getProvince());
		assertEquals("深圳市", now.getCity());
		assertEquals("南山区", now.getCounty());
	}

	/** As Register1Activity fills it: SMSType 1 (register), ToolType 1. */
	private static ListRequest smsRequest(String phone, String code) {
		ListRequest request = new ListRequest();
		request.setMobile(phone);
		request.setVerifyCode(code);
		request.setRequestType(1);
		request.setClientType(1);
		request.setExtra("");
		request.setRemark("");
		return request;
	}
}
