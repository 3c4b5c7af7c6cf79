package com.torlara.truth315.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.widget.TextView;

import com.torlara.truth315.CloudTestSupport;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.ui.activity.FirstUseActivity;
import com.torlara.truth315.ui.activity.LoginActivity;
import com.torlara.truth315.ui.activity.MainActivity;

import stubs.host.Phone;
import stubs.server.EvidenceServer;

@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

	private EvidenceServer server;
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		CloudTestSupport.resetSingletons();
		server = EvidenceServer.start(Files.createTempDirectory("server").toFile());
		phone = new Phone();
	}

	@After
	public void tearDown() {
		phone.close();
		server.stop();
	}

	private void passTheIntro() throws Exception {
		assertTrue(phone.launch() instanceof FirstUseActivity);
		phone.command("tap first_use_pager 2");
		phone.tap("first_use_start");
	}

	@Test
	public void theIntroIsShownOnceAndItsEndLeadsToLogin() throws Exception {
		passTheIntro();
		assertTrue(phone.top() instanceof LoginActivity);
		assertEquals(1, phone.depth());
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("truth315", Context.MODE_PRIVATE)
				.getBoolean("first_use", true));

		// the next start goes to login at once
		Phone again = new Phone();
		assertTrue(again.launch() instanceof LoginActivity);
		assertEquals(1, again.depth());
		again.close();
	}

	@Test
	public void aRegisteredAccountLogsInToTheMainScreenWithItsEightTiles() throws Exception {
		CloudTestSupport.register((MyApplication) RuntimeEnvironment.getApplication(), "alice", "secret1");
		passTheIntro();
		phone.type("account_input", "alice");
		phone.type("password_input", "secret1");
		phone.tap("login_button");
		phone.command("wait 5");
		assertTrue(phone.top() instanceof MainActivity);
		for (int i = 1; i <= 8; i++) {
			assertTrue(phone.find("main_item" + i).isShown());
			assertTrue(((TextView) phone.find("main_item_title_" + i)).getText().length() > 0);
		}
	}

	@Test
	public void aWrongPasswordStaysOnTheLoginScreenWithTheServersMessage() throws Exception {
		CloudTestSupport.register((MyApplication) RuntimeEnvironment.getApplication(), "bob", "secret1");
		passTheIntro();
		phone.type("account_input", "bob");
		phone.type("password_input", "wrong");
		phone.tap("login_button");
		phone.command("wait 5");
		assertTrue(phone.top() instanceof LoginActivity);
		assertEquals("密码错误，请重新输入", phone.toast());
	}
}
