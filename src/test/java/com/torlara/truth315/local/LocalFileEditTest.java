package com.torlara.truth315.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.widget.TextView;

import com.torlara.truth315.database.LocalFileDao;
import com.torlara.truth315.database.UserTagStore;
import com.torlara.truth315.model.TagItem;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.ui.activity.LocalFileEditActivity;
import com.torlara.truth315.ui.activity.TagEditActivity;

/** Edit a local file's name, remark and tags; pick up to three tags, with the tag history. */
@RunWith(RobolectricTestRunner.class)
public class LocalFileEditTest extends LocalJobTest {

	private String text(String id) throws Exception {
		return ((TextView) phone.find(id)).getText().toString();
	}

	private UploadFile stored() {
		return (UploadFile) LocalFileDao.getInstance(app).getFilesInFolder(app.getAccount(), "1005").get(0);
	}

	@Test
	public void aRowIsRenamedRemarkedAndTaggedFromItsList() throws Exception {
		signIn();
		UploadFile row = evidence("1005", "screen", "screen_1.png", "", 1000);
		phone.tap("main_item5");
		phone.command("tap iv_upload_item_arrow 0");
		phone.command("tap ll_file_oper_center 0");
		phone.type("localfile_edit_nameedit", "合同首页.png");
		phone.type("localfile_edit_remark", "签字页");
		phone.tap("localfile_edit_tag_layout");
		phone.type("et_tag_1", "合同");
		phone.type("et_tag_3", "证据");
		phone.tap("btn_save_tag");
		assertEquals("合同  证据", text("localfile_edit_tags"));
		phone.tap("localfile_edit_save");

		assertEquals("合同首页.png", text("tv_upload_item_name"));
		UploadFile saved = stored();
		assertEquals("合同首页.png", saved.getFileName());
		assertEquals("签字页", saved.getRemark());
		assertEquals("合同\t\t证据", saved.getTags());
		assertFalse(new File(row.getLocalPath()).exists());
		assertTrue(new File(new File(row.getLocalPath()).getParent(), "合同首页.png").exists());
		// both tags are in the history the tag fields offer
		ArrayList<TagItem> history = UserTagStore.getInstance(app).getUserTags(app.getAccount());
		assertEquals(2, history.size());
	}

	@Test
	public void tagsArePickedFromTheHistoryAndCheckedBeforeTheyAreKept() throws Exception {
		logIn();
		evidence("1005", "screen", "screen_1.png", "旧", 1000);
		for (String tag : new String[] { "合同", "发票" }) {
			TagItem item = new TagItem();
			item.setUsername(app.getAccount());
			item.setTag(tag);
			item.setTimestamp(tag.equals("合同") ? 1 : 2);
			UserTagStore.getInstance(app).insertUserTag(item);
		}
		phone.command("open ScreenShotActivity");
		phone.command("tap iv_upload_item_arrow 0");
		phone.command("tap ll_file_oper_center 0");
		phone.tap("localfile_edit_tag_layout");
		assertEquals("该文件现有标签1个（最多支持3个）", text("tv_tag_count"));
		assertEquals("旧", text("et_tag_1"));
		// the history, newest first
		phone.tap("btn_drop_tag_2");
		phone.command("tap lv_tag2 1");
		assertEquals("合同", text("et_tag_2"));

		phone.type("et_tag_3", "a\tb");
		phone.tap("btn_save_tag");
		assertEquals("标签不能包含特殊字符", phone.toast());
		phone.type("et_tag_3", "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
		phone.tap("btn_save_tag");
		assertEquals("标签3长度过长", phone.toast());
		assertTrue(phone.top() instanceof TagEditActivity);
		phone.tap("btn_clear_tag_3");
		phone.tap("btn_save_tag");
		assertEquals("旧 合同 ", text("localfile_edit_tags"));

		// leaving the edit without saving keeps the file as it was
		phone.tap("localfile_edit_cancel");
		assertFalse(phone.top() instanceof LocalFileEditActivity);
		assertEquals("旧", stored().getTags());
	}

	@Test
	public void aRenameOntoAnotherFilesNameKeepsBothFiles() throws Exception {
		logIn();
		File first = new File(evidence("1005", "screen", "screen_1.png", "", 1000).getLocalPath());
		File second = new File(evidence("1005", "screen", "screen_2.png", "", 2000).getLocalPath());
		phone.command("open ScreenShotActivity");
		phone.command("tap iv_upload_item_arrow 0");
		phone.command("tap ll_file_oper_center 0");
		String name = text("localfile_edit_nameedit");
		phone.type("localfile_edit_nameedit", name.equals("screen_1.png") ? "screen_2.png" : "screen_1.png");
		phone.tap("localfile_edit_save");

		assertEquals(1000, first.length());
		assertEquals(2000, second.length());
		assertEquals(name, text("tv_upload_item_name"));
	}
}
