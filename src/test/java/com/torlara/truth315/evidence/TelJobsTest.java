package com.torlara.truth315.evidence;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import com.torlara.truth315.database.UserInfoStore;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.model.UserInfo;
import com.torlara.truth315.ui.activity.TelActivity;
import com.torlara.truth315.ui.activity.TelManageActivity;

import stubs.phone.InCallActivity;

/** The call-recording list, the dial pad, contacts, recent calls and the files tab. */
@RunWith(RobolectricTestRunner.class)
public class TelJobsTest {

	private final PhoneJobsSupport on = new PhoneJobsSupport();

	@Before
	public void setUp() throws Exception {
		on.start();
		on.phone.tap("main_item7");
		assertTrue(on.phone.top() instanceof TelActivity);
		on.phone.tap("manage");
		assertTrue(on.phone.top() instanceof TelManageActivity);
	}

	@After
	public void tearDown() {
		on.stop();
	}

	private String text(String id) throws Exception {
		return ((TextView) on.phone.find(id)).getText().toString();
	}

	private String lastCallNumber() {
		Cursor calls = on.app.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, "date DESC");
		calls.moveToFirst();
		String number = calls.getString(calls.getColumnIndex("number")) + "/" + calls.getInt(calls.getColumnIndex("type"));
		calls.close();
		return number;
	}

	/** One call from the dial pad, answered and hung up. */
	private UploadFile recordOneCall() throws Exception {
		on.dial("138");
		on.phone.tap("btn_call_number");
		on.phone.command("wait 0.5");
		on.phone.command("back");
		return on.files("1001").get(0);
	}

	@Test
	public void aCallDialledInTheAppIsRecordedAsACallRecording() throws Exception {
		on.dial("13800000001");
		// the volume reminder first; its box turns it off for later calls
		on.phone.tap("no_prompt_checkbox");
		on.phone.tap("btn_call_number");
		assertTrue(on.phone.top() instanceof InCallActivity);
		on.phone.command("wait 0.5");
		on.phone.command("back");
		assertTrue(on.phone.top() instanceof TelManageActivity);

		List<UploadFile> files = on.files("1001");
		assertEquals(1, files.size());
		File recording = new File(files.get(0).getLocalPath());
		assertTrue(recording.getName().matches("tel_\\d{14}\\.amr"));
		assertEquals("#!AMR", new String(Files.readAllBytes(recording.toPath()), "US-ASCII").substring(0, 5));
		assertEquals(recording.length(), files.get(0).getFileSize());
		assertEquals("Root\\通话录音", files.get(0).getPath());
		assertTrue(on.phone.find("item1_dot").isShown());
		assertEquals("13800000001/" + CallLog.Calls.OUTGOING_TYPE, lastCallNumber());

		// no reminder now: the call goes out at once
		on.phone.tap("callButton");
		assertTrue(on.phone.top() instanceof InCallActivity);
		on.phone.command("back");
		on.phone.command("back");
		assertEquals(2, ((ListView) on.phone.find("tel_listview")).getCount());
	}

	@Test
	public void theRecordingListSearchesByNameAndUploadsWhatIsSelected() throws Exception {
		UploadFile file = recordOneCall();
		on.phone.command("back");
		on.phone.tap("edit");
		on.phone.tap("edit_option_1");
		on.phone.type("edit_search", "no such name");
		assertEquals("没有搜索结果", text("empty_view"));
		on.phone.type("edit_search", file.getFileName().substring(4, 12));
		assertEquals(1, ((ListView) on.phone.find("tel_listview")).getCount());
		on.phone.tap("search_button");
		assertFalse(on.phone.screen().contains("edit_search"));

		on.phone.tap("select_mode_button");
		on.phone.tap("checkbox_all");
		on.phone.tap("upload_button");
		on.waitFor(() -> on.onServer(file).exists());
		assertArrayEquals(Files.readAllBytes(new File(file.getLocalPath()).toPath()), Files.readAllBytes(on.onServer(file).toPath()));
	}

	@Test
	public void aContactIsFoundByItsInitialAndCalled() throws Exception {
		on.phone.tap("tabBtn2");
		ListView contacts = (ListView) on.phone.find("listview_contacts");
		assertEquals(6, contacts.getCount());
		assertEquals("A", text("title_in_video_list_item"));
		// W on the A-Z bar (27 slots, # first) jumps to 王小明
		on.phone.command("touch alphabet 0.5 " + (23.5 / 27));
		assertEquals(4, contacts.getSelectedItemPosition());
		on.phone.command("tap video_thumb_in_video_list_item 4");
		assertTrue(on.phone.top() instanceof InCallActivity);
		on.phone.command("back");
		assertEquals("13900000003/" + CallLog.Calls.OUTGOING_TYPE, lastCallNumber());
		assertEquals(1, on.files("1001").size());
	}

	@Test
	public void theRecentTabListsOutgoingCallsNewestFirstAndCallsAgain() throws Exception {
		on.phone.tap("tabBtn3");
		ListView recent = (ListView) on.phone.find("recent_listview");
		// calls.txt: three of five calls went out
		assertEquals(3, recent.getCount());
		assertEquals("10086", text("phone_number"));
		on.phone.command("tap call_phone 1");
		assertTrue(on.phone.top() instanceof InCallActivity);
		on.phone.command("back");
		assertEquals("13600000005/" + CallLog.Calls.OUTGOING_TYPE, lastCallNumber());
	}

	@Test
	public void theFilesTabUploadsARecordingOnceAndDeletesIt() throws Exception {
		UploadFile file = recordOneCall();
		File renamed = new File(new File(file.getLocalPath()).getParentFile(), "会议.amr");
		on.phone.tap("tabBtn4");
		on.phone.command("wait 1");
		on.phone.command("tap check_icon 0");
		// renamed first: the upload reads the file under its new name
		on.phone.command("tap layout_edit 0");
		on.phone.type("localfile_edit_nameedit", renamed.getName());
		on.phone.tap("localfile_edit_save");
		on.phone.command("tap layout_upload 0");
		on.waitFor(() -> on.onServer(file).exists());
		// the row stays selected: its upload again
		on.phone.command("tap layout_upload 0");
		assertEquals("文件已上传", on.phone.toast());

		on.phone.command("tap layout_delete 0");
		on.phone.tap("button_upload_positive");
		assertFalse(renamed.exists());
		on.waitFor(() -> on.files("1001").isEmpty());
	}

	@Test
	public void aRecordingWhoseFileIsGoneLeavesTheFilesTab() throws Exception {
		UploadFile file = recordOneCall();
		new File(file.getLocalPath()).delete();
		on.phone.tap("tabBtn4");
		on.phone.command("wait 1");
		on.phone.command("tap check_icon 0");
		on.phone.command("tap layout_upload 0");
		assertEquals("无法打开该文件", on.phone.toast());
		on.waitFor(() -> on.files("1001").isEmpty());
	}

	@Test
	public void theDialPadChecksTheNumberAndTheSdCardBeforeCalling() throws Exception {
		on.phone.tap("callButton");
		assertEquals("请输入正确的电话号码", on.phone.toast());
		on.phone.tap("key1");
		on.phone.tap("key2");
		on.phone.tap("deleteButton");
		assertEquals("1", text("number_display"));
		on.phone.command("longtap deleteButton");
		assertEquals("", text("number_display"));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		on.dial("10086");
		assertEquals("未检测到SD卡", on.phone.toast());
		assertTrue(on.phone.top() instanceof TelManageActivity);
	}

	@Test
	public void callsFromThePhonesOwnDialerAreRecordedOnlyWithNativeRecordingOn() throws Exception {
		TelephonyManager telephony = (TelephonyManager) on.app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "10086");
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		assertEquals(0, on.files("1001").size());

		UserInfo user = UserInfoStore.getInstance(on.app).getUser(on.app.getAccount());
		user.setNativeCall(1);
		UserInfoStore.getInstance(on.app).updateUserSettings(user);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "10086");
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		assertEquals(1, on.files("1001").size());
	}
}
