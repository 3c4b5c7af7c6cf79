package com.torlara.truth315.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.os.Environment;
import android.webkit.WebView;
import android.widget.TextView;

import com.torlara.truth315.CloudTestSupport;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.ui.activity.AboutActivity;
import com.torlara.truth315.ui.activity.MainActivity;
import com.torlara.truth315.ui.activity.MessageCenterActivity;

import stubs.host.Phone;
import stubs.server.EvidenceServer;

@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {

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

	private String text(String id) throws Exception {
		return ((TextView) phone.find(id)).getText().toString();
	}

	@Test
	public void theMessageCentreAMessageAndTheRecentLogOpenAndGoBack() throws Exception {
		SettingsTest.toMain(phone, "alice");
		phone.tap("main_title_left_menu");
		phone.tap("usercenter_layout_message_center");
		assertEquals("消息中心", text("title_text"));
		// nothing in the app opens a received message: the phone does
		phone.command("open MessageOpenActivity message=明天上午九点开庭");
		assertEquals("明天上午九点开庭", text("message_open_scroller"));
		phone.tap("title_backbutton");
		assertTrue(phone.top() instanceof MessageCenterActivity);
		phone.tap("title_backbutton");
		phone.tap("user_center_recent_log");
		assertEquals("最近登录记录", text("iv_title_text"));
		phone.tap("iv_back_btn");
		assertTrue(phone.top() instanceof MainActivity);
	}

	@Test
	public void aboutShowsTheVersionAndOpensTheIntroductionAndHelpPages() throws Exception {
		SettingsTest.toMain(phone, "alice");
		phone.tap("main_title_left_menu");
		phone.tap("user_center_about");
		assertEquals("1.0", text("tv_about_version"));
		String[][] pages = { { "btn_about_introduction", "introduction_webview", "introduction.html" },
				{ "btn_about_help", "help_webview", "help.html" } };
		for (String[] page : pages) {
			phone.tap(page[0]);
			WebView web = (WebView) phone.find(page[1]);
			assertEquals("file:///android_asset/" + page[2], shadowOf(web).getLastLoadedUrl());
			app.getAssets().open(page[2]).close();
			phone.tap("request_setting_back_btn");
			assertTrue(phone.top() instanceof AboutActivity);
		}
		phone.tap("iv_album_back");
		assertTrue(phone.top() instanceof MainActivity);
	}

	@Test
	public void feedbackKeepsItsDraftUntilSentAndTheServerGetsIt() throws Exception {
		SettingsTest.toMain(phone, "alice");
		phone.tap("main_title_left_menu");
		phone.tap("usercenter_layout_suggestion_feedback");
		phone.type("edit_feedback_content", "   ");
		phone.tap("btn_commit");
		assertEquals("意见不能为空", phone.toast());
		phone.type("edit_feedback_content", "希望支持导出证据");
		phone.tap("btn_back");
		phone.tap("usercenter_layout_suggestion_feedback");
		assertEquals("希望支持导出证据", text("edit_feedback_content"));
		phone.tap("btn_commit");
		phone.command("wait 5");
		assertEquals("感谢您的反馈", phone.toast());
		assertTrue(phone.top() instanceof MainActivity);
		String sent = new String(Files.readAllBytes(new File(server.dataDir(), "feedback.txt").toPath()), StandardCharsets.UTF_8);
		assertTrue(sent, sent.contains("希望支持导出证据"));
		phone.tap("usercenter_layout_suggestion_feedback");
		assertEquals("", text("edit_feedback_content"));
	}

	@Test
	public void theUpdateCheckSaysUpToDateOrOffersTheServersNewVersion() throws Exception {
		SettingsTest.toMain(phone, "alice");
		phone.tap("main_title_left_menu");
		phone.tap("user_center_about");
		phone.tap("btn_about_update");
		phone.command("wait 5");
		assertEquals("已经是最新版本", phone.toast());

		byte[] apk = "a new package".getBytes(StandardCharsets.UTF_8);
		Files.write(new File(server.dataDir(), "truth315-2.0.apk").toPath(), apk);
		Files.write(new File(server.dataDir(), "update.properties").toPath(), ("Version=2.0\nUpdateDescript=修复了若干问题\n"
				+ "DownloadURL=http://uc.app-server.example:2013/truth315-2.0.apk\n").getBytes(StandardCharsets.UTF_8));
		phone.tap("btn_about_update");
		phone.command("wait 5");
		assertEquals("修复了若干问题", text("android:message"));
		phone.tap("android:button1");
		phone.command("wait 5");
		File saved = new File(Environment.getExternalStorageDirectory(), "truth315/download/truth315-2.0.apk");
		assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
		assertTrue(phone.top() instanceof AboutActivity);
	}

	@Test
	public void theRechargeAndBuyScreensOpenAndGoBack() throws Exception {
		CloudTestSupport.registerAndLogin(app, "alice", "secret1");
		String[][] screens = { { "RechargeActivity", "iv_title_text", "iv_back_btn" },
				{ "TopUpActivity", "head_title", "head_back" }, { "BuyComboActivity", "title_text", "back_button" },
				{ "BuySpaceActivity", "title_text", "back_button" }, { "BuyTimeActivity", "title_text", "back_button" },
				{ "RechargeDetailsActivity", "iv_title_text", "iv_back_btn" },
				{ "ConsumerDetailsActivity", "full_titlebar_title_tv", "full_titlebar_close_iv" } };
		phone.command("open AboutActivity");
		for (String[] screen : screens) {
			phone.command("open " + screen[0]);
			assertEquals(screen[0], phone.top().getClass().getSimpleName());
			assertFalse(text(screen[1]).isEmpty());
			phone.tap(screen[2]);
			assertTrue(phone.top() instanceof AboutActivity);
		}
	}
}
