package com.torlara.truth315.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torlara.truth315.CloudTestSupport;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.UserInfoStore;
import com.torlara.truth315.httpmanager.HttpRequester;
import com.torlara.truth315.model.ExtraUserInfo;
import com.torlara.truth315.model.HeadInfo;
import com.torlara.truth315.ui.activity.MainActivity;

import stubs.host.Phone;
import stubs.phone.PhoneData;
import stubs.server.EvidenceServer;

/** The main screen, its two side menus, the sort screens, the location and the transfer icon, as the user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private EvidenceServer server;
	private Phone phone;
	private MyApplication app;

	@Before
	public void setUp() throws Exception {
		CloudTestSupport.resetSingletons();
		server = EvidenceServer.start(Files.createTempDirectory("server").toFile());
		app = (MyApplication) RuntimeEnvironment.getApplication();
		PhoneData.installSample();
		phone = new Phone();
	}

	@After
	public void tearDown() {
		phone.close();
		server.stop();
	}

	private MainActivity logIn(boolean registered) throws Exception {
		return Steps.logIn(phone, app, registered);
	}

	private String text(String id) throws Exception {
		return ((TextView) phone.find(id)).getText().toString();
	}

	/** The screen a tap on a view (row -1) or a list's row asks for, taken before the phone starts it. */
	private Intent asks(String id, int row) throws Exception {
		View view = phone.find(id);
		if (row < 0) {
			view.performClick();
		} else {
			((AdapterView<?>) view).performItemClick(null, row, row);
		}
		return shadowOf(phone.top()).getNextStartedActivityForResult().intent;
	}

	private String screenAsked(String id, int row) throws Exception {
		return asks(id, row).getComponent().getShortClassName().replace(".ui.activity.", "");
	}

	@Test
	public void theMainScreenShowsTheAccountFromTheServerAndEachTileOpensItsScreen() throws Exception {
		// the account's nickname and avatar, set on the server beforehand
		CloudTestSupport.registerAndLogin(app, "alice01", "secret1");
		HttpRequester requester = HttpRequester.getInstance(app);
		ExtraUserInfo info = new ExtraUserInfo();
		info.setNickname("小明");
		requester.postRequest("http://uc.evidence-cloud.example:2013/Entrance.ashx", requester.getExtraUserInfo(info), 10000);
		byte[] avatar = Files.readAllBytes(new File("stubs/phone/data/media/Camera/IMG_20250301_093000.jpg").toPath());
		HeadInfo head = new HeadInfo();
		head.setUserId(app.getUserId());
		head.setPicExtend(".jpg");
		head.setPicContent(Base64.getEncoder().encodeToString(avatar));
		requester.postRequest("http://uc.evidence-cloud.example:2013/Entrance.ashx", requester.getUserHead(head), 10000);

		logIn(true);
		assertEquals("小明", text("main_nickname"));
		assertArrayEquals(avatar, UserInfoStore.getInstance(app).getPortrait(app.getAccount()));
		// the left menu: the nickname and the free of the total space
		phone.tap("main_title_left_menu");
		assertEquals("小明", text("usercenter_nickname"));
		assertEquals("空间：1GB/1GB", text("usercenter_space_text"));
		phone.tap("main_title_left_menu");

		String[] screens = { "FileUploadActivity", "WebScreenShotActivity", "RecordActivity", "PhotoAndVideoActivity",
				"ScreenShotActivity", "SmsUploadActivity", "TelActivity", "PhotoAndVideoActivity" };
		for (int i = 0; i < 8; i++) {
			assertEquals(screens[i], screenAsked("main_item" + (i + 1), -1));
		}
		assertEquals("1003", asks("main_item4", -1).getStringExtra("folderType"));
		assertEquals("1004", asks("main_item8", -1).getStringExtra("folderType"));
		phone.tap("main_item3");
		assertEquals("RecordActivity", phone.top().getClass().getSimpleName());
	}

	@Test
	public void aTileDraggedToAnotherPlaceStaysThere() throws Exception {
		logIn(false);
		phone.command("longtap main_item1");
		phone.command("drag mainSortList 0 2");
		assertEquals("上传文件", ((ListView) phone.find("mainSortList")).getItemAtPosition(2));
		phone.command("back");
		assertEquals("网页截图", text("main_item_title_1"));
		assertEquals("上传文件", text("main_item_title_3"));
		assertEquals("FileUploadActivity", screenAsked("main_item3", -1));
		assertEquals("bcadefgh", app.getSharedPreferences("truth315", Context.MODE_PRIVATE).getString("main_items", null));

		// reset puts the default order back
		phone.command("longtap main_item5");
		phone.tap("drag_sort_header_reset");
		phone.tap("drag_sort_header_backbutton");
		assertEquals("上传文件", text("main_item_title_1"));
	}

	@Test
	public void theTitleAndTheMapShowWhereThePhoneIs() throws Exception {
		logIn(false);
		assertEquals("定位失败", text("main_location_error"));
		phone.command("location 31.2304 121.4737 黄浦区 南京东路 上海市黄浦区南京东路100号");
		assertEquals("黄浦区", text("main_location_district"));
		assertEquals("南京东路", text("main_location_road"));

		phone.tap("main_title_center");
		assertEquals("上海市黄浦区南京东路100号", text("text_multy_location_title"));
		phone.tap("locationFollow");
		phone.tap("imageView_multy_location_refresh");
		assertEquals("上海市黄浦区南京东路100号", text("textView_refresh_location"));
		phone.tap("imageView_multy_location_back");
		assertTrue(phone.top() instanceof MainActivity);
	}

	@Test
	public void eachLinkOfTheUserCentreOpensItsScreen() throws Exception {
		logIn(false);
		phone.tap("main_title_left_menu");
		String[][] links = { { "user_center_user_manage", "UserManagementActivity" },
				{ "user_center_recent_log", "RecentLogActivity" }, { "user_center_about", "AboutActivity" },
				{ "usercenter_layout_message_center", "MessageCenterActivity" },
				{ "usercenter_layout_suggestion_feedback", "SuggestionFeedbackActivity" },
				{ "usercenter_layout_settings", "SystemSettingsActivity" } };
		for (String[] link : links) {
			assertEquals(link[1], screenAsked(link[0], -1));
		}
		phone.tap("usercenter_layout_settings");
		assertEquals("SystemSettingsActivity", phone.top().getClass().getSimpleName());
	}

	@Test
	public void eachEvidenceCategoryOpensItsCloudList() throws Exception {
		logIn(false);
		phone.tap("main_right_menu");
		String[] screens = { "AllFileCloudActivity", "TelCloudActivity", "RecordCloudActivity", "PhotoCloudActivity",
				"VideoCloudActivity", "ScreenShotCloudActivity", "PCVideoCloudActivity", "FileUploadCloudActivity",
				"SmsUploadCloudActivity", "WebSaveCloudActivity", "EmailCloudActivity" };
		for (int i = 0; i < screens.length; i++) {
			assertEquals(screens[i], screenAsked("evidence_list", i));
		}
	}

	@Test
	public void aCategoryDraggedToAnotherPlaceStaysThere() throws Exception {
		logIn(false);
		phone.tap("main_right_menu");
		phone.command("longtap evidence_list 4");
		// row 0 is the fixed "all" header: it doesn't move
		phone.command("drag drag_list 0 2");
		phone.command("drag drag_list 1 3");
		phone.command("back");
		assertEquals("bcadefghij", app.getSharedPreferences("truth315", Context.MODE_PRIVATE).getString("evidence_items", null));
		assertEquals("TelCloudActivity", screenAsked("evidence_list", 3));
		assertEquals("RecordCloudActivity", screenAsked("evidence_list", 1));
	}

	@Test
	public void theTransferIconTurnsWhileAFileUploadsAndOpensTheTransferList() throws Exception {
		Steps.card("IMG_20250306_080000.jpg", 30);
		logIn(false);
		View icon = phone.find("main_title_right");
		assertNull(icon.getAnimation());

		Steps.uploadFromTheCard(phone, "IMG_20250306_080000.jpg");
		boolean turned = false;
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
				&& !(turned && icon.getAnimation() == null);) {
			phone.settle(0.05);
			turned |= icon.getAnimation() != null;
		}
		assertTrue(turned);
		assertNull(icon.getAnimation());

		phone.command("back");
		phone.tap("main_title_right");
		assertEquals("TransmissionActivity", phone.top().getClass().getSimpleName());
		phone.tap("transmission_upload_btn");
		assertTrue(phone.screen(), phone.screen().contains("已经上传（1）"));
	}
}
