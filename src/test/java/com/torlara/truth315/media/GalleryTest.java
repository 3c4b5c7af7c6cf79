package com.torlara.truth315.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.widget.TextView;

import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.ui.activity.AlbumFileActivity;
import com.torlara.truth315.ui.activity.AlbumFolderActivity;
import com.torlara.truth315.ui.activity.AlbumPhotoViewActivity;
import com.torlara.truth315.ui.activity.AlbumVideoViewActivity;

/** The phone's pictures and videos imported from its gallery; the older importers (reached with open). */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest extends LoggedInPhone {

	private static int seconds(String time) {
		return Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3, 5));
	}

	private String text(String id) throws Exception {
		return ((TextView) phone.find(id)).getText().toString();
	}

	/** Each row holds a picture or video of the phone, kept where it is and sent to the server. */
	private void assertImported(ArrayList<UploadFile> rows, String... names) throws Exception {
		assertEquals(names.length, rows.size());
		for (int i = 0; i < names.length; i++) {
			UploadFile row = rows.get(i);
			assertEquals(names[i], row.getFileName());
			assertEquals(sd("DCIM/" + (names[i].endsWith(".mp4") ? "Video/" : "Camera/") + names[i]).getPath(), row.getLocalPath());
			assertArrayEquals(Files.readAllBytes(sd("DCIM/Camera").toPath().getParent().resolve(row.getLocalPath())),
					Files.readAllBytes(onServer(row).toPath()));
		}
	}

	@Test
	public void picturesAreImportedFromTheGalleryOneByOneOrSelected() throws Exception {
		phone.tap("main_item4");
		phone.tap("video_camera_id");
		phone.tap("photo_check_folder");
		assertTrue(phone.top() instanceof AlbumFolderActivity);
		assertEquals("Camera(3)", text("tv_folder_title"));
		phone.command("tap gv_photo_album 0");
		assertTrue(phone.top() instanceof AlbumFileActivity);
		assertEquals(3, count("gv_album_photo"));

		phone.command("tap imageview_icon 1");
		assertTrue(phone.top() instanceof AlbumPhotoViewActivity);
		assertEquals("IMG_20250302_181500.jpg", text("tv_upload_title"));
		phone.command("tap vp_upload_photo_scroll_show_folder_files 2");
		assertEquals("IMG_20250305_120000.jpg", text("tv_upload_title"));
		phone.tap("tiv_upload_photo");
		phone.tap("btn_upload_select");
		assertEquals("文件开始上传", phone.toast());
		phone.command("wait 10");
		phone.command("back");

		// the one already sent is not sent again
		phone.command("tap checkbox 0");
		phone.command("tap checkbox 2");
		assertEquals("2", text("tv_album_hint"));
		phone.tap("btn_album_confirm");
		assertEquals("文件开始上传", phone.toast());
		phone.command("wait 10");
		assertImported(rows("1003"), "IMG_20250301_093000.jpg", "IMG_20250305_120000.jpg");
		// imported, not taken by the app: the photo tab's list leaves them out
		assertEquals(2, rows("1003").get(0).getVideoTime());
		phone.tap("btn_album_confirm");
		assertEquals("文件已经成功上传或在上传列表中", phone.toast());
	}

	@Test
	public void aVideoOfTheGalleryIsPlayed() throws Exception {
		phone.tap("main_item8");
		phone.tap("btn_add_photo");
		phone.tap("btn_video");
		assertEquals("Video(1)", text("tv_folder_title"));
		phone.command("tap gv_photo_album 0");
		phone.command("tap imageview_icon 0");
		assertTrue(phone.top() instanceof AlbumVideoViewActivity);
		assertEquals("VID_20250304_200000.mp4", text("title_text_view"));
		assertEquals("00:08", text("duration_text_view"));
		phone.tap("play_pause_image_view");
		// the phone's clock also runs while the app settles after a tap: three seconds more than before the sleep
		int before = seconds(text("current_time_text_view"));
		phone.command("sleep 3");
		int played = seconds(text("current_time_text_view")) - before;
		assertTrue(String.valueOf(played), played == 3 || played == 4);
		phone.tap("fast_forward_image_view");
		assertEquals("00:08", text("current_time_text_view"));
		phone.tap("next_image_view");
		assertEquals("已经是最后一个视频", phone.toast());
		// ticked and sent, it is filed as a video
		phone.command("back");
		phone.command("tap checkbox 0");
		phone.tap("btn_album_confirm");
		phone.command("wait 10");
		assertImported(rows("1004"), "VID_20250304_200000.mp4");
	}

	@Test
	public void theOlderImportersSendPicturesAndVideos() throws Exception {
		phone.command("open PhotoBrowseGroupsActivity");
		phone.command("tap folderGrid 0");
		phone.command("tap select_photo_item_checkbox 0");
		phone.command("tap select_photo_item_checkbox 1");
		phone.tap("btn_photo_browse_upload");
		assertEquals("文件开始上传", phone.toast());
		phone.command("wait 10");
		assertImported(rows("1003"), "IMG_20250302_181500.jpg", "IMG_20250301_093000.jpg");

		phone.command("open VideoBrowseGroupsActivity");
		phone.command("tap groups_ggv 0");
		phone.command("tap grid_item_check 0");
		phone.tap("upload_btn");
		assertEquals("文件开始上传", phone.toast());
		phone.command("wait 10");
		assertEquals("Root\\手机录像", rows("1004").get(0).getCloudPath());
		assertImported(rows("1004"), "VID_20250304_200000.mp4");
	}

	@Test
	public void aPictureWhoseNameTheServerHoldsGoesUpRenamedWithTheOthers() throws Exception {
		server.seedFile("alice", "1003", "Root\\手机拍照", "IMG_20250301_093000.jpg", "", new byte[10]);
		phone.command("open PhotoBrowseGroupsActivity");
		phone.command("tap folderGrid 0");
		phone.command("tap select_photo_item_checkbox 0");
		phone.command("tap select_photo_item_checkbox 1");
		phone.tap("btn_photo_browse_upload");
		phone.command("wait 10");
		ArrayList<UploadFile> rows = rows("1003");
		assertEquals(2, rows.size());
		for (UploadFile row : rows) {
			assertTrue(row.getFileName(), onServer(row).exists());
		}
		assertTrue(sd("DCIM/Camera/IMG_20250301_093000(1).jpg").exists());
	}
}
