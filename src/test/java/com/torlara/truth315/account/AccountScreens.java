package com.torlara.truth315.account;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import android.widget.TextView;

import com.torlara.truth315.CloudTestSupport;
import com.torlara.truth315.CloudTestSupport.Messages;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.model.ListRequest;
import com.torlara.truth315.task.ResetPasswordTask;
import com.torlara.truth315.task.StatusTask;
import com.torlara.truth315.task.SendVerifyCodeTask;

import stubs.host.Phone;
import stubs.server.EvidenceServer;

/** The account jobs' tests: the stand-in server and a phone for each, accounts made as the app makes them. */
public abstract class AccountScreens {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	protected EvidenceServer server;
	protected Phone phone;
	protected MyApplication app;

	@Before
	public void startServerAndPhone() throws Exception {
		CloudTestSupport.resetSingletons();
		server = EvidenceServer.start(tmp.newFolder("server"));
		app = (MyApplication) RuntimeEnvironment.getApplication();
		phone = new Phone();
	}

	@After
	public void stopServerAndPhone() {
		phone.close();
		server.stop();
	}

	/** From the launcher through the intro to the login screen. */
	protected void toLogin() throws Exception {
		phone.launch();
		phone.command("tap first_use_pager 2");
		phone.tap("first_use_start");
	}

	protected void login(String name, String password) throws Exception {
		phone.type("account_input", name);
		phone.type("password_input", password);
		phone.tap("login_button");
		phone.command("wait 5");
	}

	/** Register1Activity's code sent and checked, then Register2Activity's account made with the number. */
	protected void registerWithPhone(String name, String password, String mobile) throws Exception {
		Messages screen = new Messages();
		CloudTestSupport.run(new SendVerifyCodeTask(app, screen, smsRequest(mobile, "")));
		CloudTestSupport.run(new StatusTask(app, screen, smsRequest(mobile, server.lastCode(mobile))));
		assertEquals(4, screen.last());
		CloudTestSupport.run(new ResetPasswordTask(app, screen, name, password, mobile));
		assertEquals(1, screen.last());
	}

	private static ListRequest smsRequest(String mobile, String code) {
		ListRequest request = new ListRequest();
		request.setMobile(mobile);
		request.setVerifyCode(code);
		request.setRequestType(1);
		request.setClientType(1);
		request.setExtra("");
		request.setRemark("");
		return request;
	}

	protected String text(String id) throws Exception {
		return ((TextView) phone.find(id)).getText().toString();
	}
}
