package com.torlara.truth315.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.ui.activity.PhotoAndVideoActivity;
import com.torlara.truth315.ui.activity.PhotoViewActivity;

/** The photo and video host, a photo taken, the photo list, a photo viewed full screen. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest extends LoggedInPhone {

	private static final File SHOTS = new File("stubs/phone/data/media/Camera");

	private String text(String id) throws Exception {
		return ((TextView) phone.find(id)).getText().toString();
	}

	private String nameOfRow(int row) throws Exception {
		return ((UploadFile) ((ListView) phone.find("video_list_id")).getItemAtPosition(row)).getFileName();
	}

	/** From the photo tab: the phone's camera takes the next picture of its media folder. */
	private void takePhoto() throws Exception {
		phone.tap("photo_id_take");
		// a photo is named by the second it is saved in
		Thread.sleep(1000);
	}

	@Test
	public void aPhotoTakenFromThePhotoTabBecomesARowAndTheTabsSwitch() throws Exception {
		phone.tap("main_item4");
		assertTrue(phone.top() instanceof PhotoAndVideoActivity);
		ViewPager pager = (ViewPager) phone.find("fragmentv");
		assertEquals(0, pager.getCurrentItem());
		phone.tap("video");
		assertEquals(1, pager.getCurrentItem());
		phone.tap("photo");
		assertEquals(0, pager.getCurrentItem());

		phone.tap("photo_id_take");
		assertTrue(phone.top() instanceof PhotoAndVideoActivity);
		assertEquals(1, count("video_list_id"));
		UploadFile row = rows("1003").get(0);
		File photo = new File(row.getLocalPath());
		assertEquals(sd("truth315/photo"), photo.getParentFile());
		assertTrue(row.getFileName().matches("photo_\\d{14}\\.jpg"));
		assertArrayEquals(Files.readAllBytes(new File(SHOTS, "IMG_20250301_093000.jpg").toPath()), Files.readAllBytes(photo.toPath()));
		assertEquals(photo.length(), row.getFileSize());
		assertNotNull(BitmapFactory.decodeByteArray(row.getThumbnail(), 0, row.getThumbnail().length));
		assertEquals(row.getFileName(), text("name"));
		assertEquals(1, sd("truth315/photo").list().length);
	}

	@Test
	public void thePhotoListIsSearchedSortedAndItsSelectionDeleted() throws Exception {
		phone.tap("main_item4");
		takePhoto();
		takePhoto();
		ArrayList<UploadFile> rows = rows("1003");
		String bigger = rows.get(0).getFileName(), smaller = rows.get(1).getFileName();

		phone.tap("video_add_id");
		phone.tap("mode_item1");
		phone.type("video_search_edit_id", bigger.substring(6, 20));
		assertEquals(1, count("video_list_id"));
		assertEquals(bigger, nameOfRow(0));
		phone.type("video_search_edit_id", "nothing");
		assertEquals(app.getString(R.string.statement_no_search_video), text("empty_id"));
		phone.tap("video_search_cancel");

		phone.tap("video_options_id");
		phone.tap("popup_item1");
		assertEquals(smaller, nameOfRow(0));
		phone.tap("video_options_id");
		phone.tap("popup_item2");
		assertEquals(bigger, nameOfRow(0));

		// new photos are uploaded; then the user is asked before they go
		phone.tap("video_edit_enter_id");
		phone.tap("video_edit_cb_id");
		phone.tap("video_upload_id");
		assertEquals("文件开始上传", phone.toast());
		phone.command("wait 10");
		phone.tap("video_delete_id");
		phone.tap("confirm_photo_delete_btn_id");
		phone.tap("conflict_button_continue_id");
		assertEquals(0, rows("1003").size());
		assertEquals(0, sd("truth315/photo").list().length);
		assertEquals(app.getString(R.string.uploadNotFinished), text("empty_id"));
	}

	@Test
	public void aPhotoIsViewedFullScreenUploadedAndDeleted() throws Exception {
		phone.tap("main_item4");
		takePhoto();
		takePhoto();
		ArrayList<UploadFile> rows = rows("1003");

		phone.command("tap layout 1");
		assertTrue(phone.top() instanceof PhotoViewActivity);
		phone.tap("photo_slip");
		assertEquals(rows.get(1).getFileName(), text("photo_title_text"));
		phone.command("tap view_pager 0");
		assertEquals(rows.get(0).getFileName(), text("photo_title_text"));
		// both photos seen: neither is marked new any more
		for (UploadFile row : rows("1003")) {
			assertEquals(0, row.getNewFlag());
		}
		phone.command("tap view_pager 1");

		// the photo is uploaded from the viewer
		phone.tap("upload_btn");
		assertEquals("文件开始上传", phone.toast());
		phone.command("wait 10");
		File photo = new File(rows.get(1).getLocalPath());
		assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(onServer(rows.get(1)).toPath()));

		// uploaded, it is deleted only when the user agrees
		phone.tap("more_btn");
		phone.tap("menuConfirm");
		phone.tap("dialogCancelButton");
		assertTrue(photo.exists());
		phone.tap("more_btn");
		phone.tap("menuConfirm");
		phone.tap("dialogConfirmButton");
		assertTrue(phone.top() instanceof PhotoAndVideoActivity);
		assertFalse(photo.exists());
		assertEquals(1, rows("1003").size());
		assertEquals(1, count("video_list_id"));
		assertEquals(rows.get(0).getFileName(), nameOfRow(0));
	}
}
