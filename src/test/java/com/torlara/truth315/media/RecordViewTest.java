package com.torlara.truth315.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.ui.activity.RecordActivity;
import com.torlara.truth315.ui.activity.RecordViewActivity;
import com.torlara.truth315.util.TimeUtil;

/** A recording played from its row: play, seek, previous and next, delete. */
@RunWith(RobolectricTestRunner.class)
public class RecordViewTest extends LoggedInPhone {

	private String text(String id) throws Exception {
		return ((TextView) phone.find(id)).getText().toString();
	}

	/** The time shown at a percentage of a recording: each 20 ms frame is a byte after the header. */
	private static String seconds(UploadFile row, int percent) {
		long millis = (new File(row.getLocalPath()).length() - 6) * 20 * percent / 100;
		return TimeUtil.formatSeconds((int) (percent == 100 ? Math.ceil(millis / 1000.0) : millis / 1000));
	}

	@Test
	public void aRecordingIsPlayedSoughtSteppedThroughAndDeleted() throws Exception {
		phone.tap("main_item3");
		record(2);
		record(4);
		ArrayList<UploadFile> rows = rows("1002");

		phone.command("tap image_layout 1");
		assertTrue(phone.top() instanceof RecordViewActivity);
		assertEquals(rows.get(1).getFileName(), text("tv_record_name"));
		assertEquals(seconds(rows.get(1), 100), text("tv_all"));
		phone.tap("iv_upload_file_play_pause");
		phone.command("sleep 1");
		assertFalse("00:00".equals(text("tv_now")));
		phone.command("sleep 5");
		assertEquals(text("tv_all"), text("tv_now"));

		phone.tap("iv_upload_file_next");
		assertEquals("已经是最后一个音频", phone.toast());
		phone.tap("iv_upload_file_previous");
		assertEquals(rows.get(0).getFileName(), text("tv_record_name"));
		assertEquals(seconds(rows.get(0), 100), text("tv_all"));
		phone.command("tap sb_music 50");
		assertEquals(seconds(rows.get(0), 50), text("tv_now"));
		phone.tap("iv_upload_file_previous");
		assertEquals("已经是第一个音频", phone.toast());

		// never uploaded, the recording goes at once
		phone.command("back");
		phone.command("tap image_layout 0");
		phone.tap("iv_upload_more");
		phone.tap("btn_delete_ok");
		assertTrue(phone.top() instanceof RecordActivity);
		assertEquals(1, rows("1002").size());
		assertEquals(1, count("recordList"));
		assertFalse(new File(rows.get(0).getLocalPath()).exists());
	}

	@Test
	public void anUploadedRecordingIsDeletedOnlyWhenTheUserAgrees() throws Exception {
		phone.tap("main_item3");
		record(1);
		UploadFile row = rows("1002").get(0);
		phone.tap("upload");
		phone.command("tap check 0");
		phone.tap("date");
		phone.command("wait 10");
		phone.tap("size");

		phone.command("tap image_layout 0");
		phone.tap("iv_upload_more");
		phone.tap("btn_delete_ok");
		assertEquals("文件正在传输列表中，是否继续删除？", text("tv_delete_affect"));
		phone.tap("btn_delete_affect_cancel");
		assertTrue(new File(row.getLocalPath()).exists());
		phone.tap("iv_upload_more");
		phone.tap("btn_delete_ok");
		phone.tap("btn_delete_affect_ok");
		phone.command("wait 5");
		assertTrue(phone.top() instanceof RecordActivity);
		assertFalse(new File(row.getLocalPath()).exists());
		assertEquals(0, rows("1002").size());
		assertEquals(app.getString(R.string.no_record), text("emptyText"));
	}
}
