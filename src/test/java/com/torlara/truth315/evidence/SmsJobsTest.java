package com.torlara.truth315.evidence;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Environment;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.torlara.truth315.httpmanager.HttpRequester;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.ui.activity.SmsUploadActivity;
import com.torlara.truth315.ui.activity.SmsUploadDetailActivity;

import stubs.phone.PhoneData;

/** The SMS threads, one thread's messages, and a thread exported and uploaded. */
@RunWith(RobolectricTestRunner.class)
public class SmsJobsTest {

	private final PhoneJobsSupport on = new PhoneJobsSupport();

	@Before
	public void setUp() throws Exception {
		on.start();
	}

	@After
	public void tearDown() {
		on.stop();
	}

	private String text(String id) throws Exception {
		return ((TextView) on.phone.find(id)).getText().toString();
	}

	private int rows(String id) throws Exception {
		return ((ListView) on.phone.find(id)).getCount();
	}

	private File[] exports() {
		File[] files = new File(Environment.getExternalStorageDirectory(), "truth315/sms").listFiles();
		return files == null ? new File[0] : files;
	}

	@Test
	public void aThreadShowsItsMessagesNewestFirstWithoutDrafts() throws Exception {
		on.phone.tap("main_item6");
		assertTrue(on.phone.top() instanceof SmsUploadActivity);
		// newest thread first; a number not in the contacts is 未知
		assertEquals(3, rows("contact_list"));
		assertEquals("未知-", text("name"));
		on.phone.command("tap item_layout 2");
		assertTrue(on.phone.top() instanceof SmsUploadDetailActivity);
		assertEquals("13800000001(张三)", text("title_text"));
		assertEquals(3, rows("message_list"));
		assertEquals("借款五千元下周一归还，特此说明。", text("sms_message_list_item_tv_body"));
		on.phone.tap("back_button");
		on.phone.command("tap item_layout 1");
		// 李四's thread holds a draft, which is left out
		assertEquals(2, rows("message_list"));
	}

	@Test
	public void aCheckedThreadIsExportedEncryptedAndUploaded() throws Exception {
		on.phone.tap("main_item6");
		on.phone.command("tap checkbox 2");
		on.phone.tap("btn_sync");
		assertEquals(1, exports().length);
		File export = exports()[0];
		assertTrue(export.getName().matches("sms_\\d{14}\\.sms"));
		assertFalse(((CheckBox) on.phone.find("checkbox")).isChecked());

		// the session's RC2 key, then the thread's text under it
		byte[] bytes = Files.readAllBytes(export.toPath());
		byte[] key = on.app.getRc2KeyString().getBytes("gb2312");
		assertArrayEquals(key, Arrays.copyOf(bytes, key.length));
		String content = new String(HttpRequester.getInstance(on.app).decrypt(Arrays.copyOfRange(bytes, key.length, bytes.length)));
		assertTrue(content, content.startsWith("2025-03-02 20:40:00接收到张三的短信："));
		assertTrue(content.contains("发送给张三的短信：" + System.getProperty("line.separator") + "好的，我准时到。"));

		List<UploadFile> files = on.files("1009");
		assertEquals(1, files.size());
		assertEquals("Root\\短信上传", files.get(0).getPath());
		on.waitFor(() -> on.onServer(files.get(0)).exists());
		assertArrayEquals(bytes, Files.readAllBytes(on.onServer(files.get(0)).toPath()));
	}

	@Test
	public void searchNarrowsTheThreadsAndNothingCheckedExportsNothing() throws Exception {
		on.phone.tap("main_item6");
		on.phone.tap("btn_sync");
		assertEquals("请勾选你要上传的短信", on.phone.toast());
		assertEquals(0, exports().length);

		on.phone.tap("contact_search_button");
		on.phone.type("contact_search_text", "李");
		assertEquals(1, rows("search_list"));
		assertEquals("13800000002", text("phone"));
		on.phone.type("contact_search_text", "1380000000");
		assertEquals(2, rows("search_list"));
		on.phone.type("contact_search_text", "王");
		assertEquals("没有搜索结果", text("tip_text"));
		on.phone.tap("contact_search_cancel");
		assertEquals(3, rows("contact_list"));
	}

	@Test
	public void aThreadOver300KbIsRefused() throws Exception {
		char[] body = new char[310 * 1024];
		Arrays.fill(body, 'x');
		on.data.sms.add("13700000000", 1, System.currentTimeMillis(), new String(body));
		on.phone.tap("main_item6");
		on.phone.command("tap checkbox 0");
		on.phone.tap("btn_sync");
		assertEquals("你上传的短信太多，请删减后再试", on.phone.toast());
		assertEquals(0, exports().length);
	}

	@Test
	public void aPhoneWithoutMessagesSaysSo() throws Exception {
		PhoneData.install(Files.createTempDirectory("phone").toFile());
		on.phone.tap("main_item6");
		assertEquals("暂无短信", text("tip_text"));
	}
}
