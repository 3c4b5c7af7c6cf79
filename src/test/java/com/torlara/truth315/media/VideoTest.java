package com.torlara.truth315.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.ActivityThread;
import android.app.Instrumentation;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.camera.VideoCaptureActivity;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.ui.activity.PhotoAndVideoActivity;
import com.torlara.truth315.ui.activity.VideoViewActivity;

/** A video recorded from the video tab; the video list and a video played from its row. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest extends LoggedInPhone {

	private String text(String id) throws Exception {
		return ((TextView) phone.find(id)).getText().toString();
	}

	/** From the video tab: records for the given seconds on the capture screen. */
	private void recordVideo(double seconds) throws Exception {
		phone.tap("btn_take_photo");
		phone.tap("video_capture_record");
		phone.command("sleep " + seconds);
		phone.tap("video_capture_record");
		// a video is named by the second it is saved in
		Thread.sleep(1000);
	}

	@Test
	public void aVideoRecordedFromTheVideoTabBecomesARow() throws Exception {
		phone.tap("main_item8");
		phone.tap("btn_take_photo");
		assertTrue(phone.top() instanceof VideoCaptureActivity);
		// a window over the screen pauses it and leaves its surface
		Instrumentation instrumentation = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
		instrumentation.callActivityOnPause(phone.top());
		instrumentation.callActivityOnResume(phone.top());
		phone.tap("video_capture_record");
		assertEquals("停止", text("video_capture_record"));
		phone.command("sleep 2");
		phone.tap("video_capture_record");

		assertTrue(phone.top() instanceof PhotoAndVideoActivity);
		assertEquals(1, count("video_list_view"));
		UploadFile row = rows("1004").get(0);
		File file = new File(row.getLocalPath());
		assertEquals(sd("truth315/video"), file.getParentFile());
		assertTrue(row.getFileName().matches("video_\\d{14}\\.mp4"));
		assertEquals(file.length(), row.getFileSize());
		assertEquals(1, row.getVideoTime());
		assertNotNull(BitmapFactory.decodeByteArray(row.getThumbnail(), 0, row.getThumbnail().length));
		assertEquals(row.getFileName(), text("video_name"));

		// leaving the capture screen keeps nothing, recording or not
		phone.tap("btn_take_photo");
		phone.command("back");
		phone.tap("btn_take_photo");
		phone.tap("video_capture_record");
		phone.command("back");
		assertTrue(phone.top() instanceof PhotoAndVideoActivity);
		assertEquals(1, rows("1004").size());
	}

	@Test
	public void aVideoIsPlayedSoughtSteppedThroughAndDeleted() throws Exception {
		phone.tap("main_item8");
		recordVideo(3);
		recordVideo(20);
		ArrayList<UploadFile> rows = rows("1004");

		phone.command("tap vedio_item_layout 1");
		assertTrue(phone.top() instanceof VideoViewActivity);
		assertEquals(rows.get(1).getFileName(), text("title"));
		String total = text("timetotal");
		phone.tap("button_playpause");
		phone.command("sleep 1");
		assertFalse("00:00".equals(text("timecurrent")));
		phone.tap("button_playpause");
		phone.tap("button_rewind");
		assertEquals("00:00", text("timecurrent"));
		phone.tap("button_rewind");
		assertEquals("已经到片头了", phone.toast());
		phone.tap("button_forward");
		assertEquals(total, text("timecurrent"));
		phone.tap("button_next");
		assertEquals("已经是最后一个视频", phone.toast());

		// a double tap turns the phone: the video plays on from where it was, and turns back
		phone.command("tap progress 0");
		phone.tap("button_playpause");
		phone.command("sleep 1");
		phone.command("doubletap surface_view");
		assertEquals(Configuration.ORIENTATION_LANDSCAPE, phone.top().getResources().getConfiguration().orientation);
		assertEquals(rows.get(1).getFileName(), text("title"));
		phone.command("sleep 1");
		assertTrue(text("timecurrent").compareTo("00:02") >= 0);
		phone.command("doubletap surface_view");
		assertEquals(Configuration.ORIENTATION_PORTRAIT, phone.top().getResources().getConfiguration().orientation);

		phone.tap("button_prev");
		assertEquals(rows.get(0).getFileName(), text("title"));
		phone.command("tap progress 50");
		assertEquals("00:10", text("timecurrent"));
		phone.command("tap progress 10");
		phone.tap("button_forward");
		assertEquals("00:17", text("timecurrent"));

		// a new video goes at once
		phone.tap("btn_more");
		phone.tap("delete_btn");
		phone.command("wait 5");
		assertTrue(phone.top() instanceof PhotoAndVideoActivity);
		assertFalse(new File(rows.get(0).getLocalPath()).exists());
		assertEquals(1, rows("1004").size());
		assertEquals(1, count("video_list_view"));
	}

	@Test
	public void theVideoListIsSearchedByNameAndItsSelectionDeleted() throws Exception {
		phone.tap("main_item8");
		recordVideo(1);
		recordVideo(1);
		String older = rows("1004").get(1).getFileName();

		phone.tap("btn_search");
		phone.tap("btn_search_by_name");
		phone.type("search_edit", older.substring(6, 20));
		assertEquals(1, count("video_list_view"));
		assertEquals(older, text("video_name"));
		phone.type("search_edit", "nothing");
		assertEquals(app.getString(R.string.statement_no_search_video), text("emptyview"));
		phone.tap("search_cancel");

		phone.tap("btn_select_mode");
		phone.tap("select_all_video");
		phone.tap("tv_upload_photo");
		assertEquals("文件开始上传", phone.toast());
		phone.command("wait 10");
		phone.tap("tv_delete_photo");
		phone.tap("btn_delete_confirm");
		phone.tap("btn_ok");
		assertEquals(0, rows("1004").size());
		assertEquals(0, sd("truth315/video").list().length);
		assertEquals(app.getString(R.string.statement_not_video), text("emptyview"));
	}
}
