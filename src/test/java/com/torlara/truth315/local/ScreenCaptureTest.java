package com.torlara.truth315.local;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.ContentValues;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.torlara.truth315.database.LocalFileDao;
import com.torlara.truth315.model.UploadFile;

/** Capture the screen (a phone without root: ScreenShotService and the phone's own keys), the screenshot list. */
@RunWith(RobolectricTestRunner.class)
public class ScreenCaptureTest extends LocalJobTest {

	private ArrayList<UploadFile> rows() {
		return LocalFileDao.getInstance(app).getFilesInFolder(app.getAccount(), "1005");
	}

	@Test
	public void aPictureOfTheScreenTakenWithThePhonesKeysBecomesARowOfTheList() throws Exception {
		signIn();
		phone.tap("main_item5");
		phone.tap("screenshot");
		assertEquals("当前手机获得没有ROOT权限，请尝试用手机组合键进行截图", phone.toast());
		File shot = phone.screenshot();
		phone.command("wait 2");

		UploadFile row = rows().get(0);
		assertEquals(row.getFileName(), ((TextView) phone.find("tv_upload_item_name")).getText().toString());
		File copy = new File(row.getLocalPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "truth315/screen"), copy.getParentFile());
		assertArrayEquals(Files.readAllBytes(shot.toPath()), Files.readAllBytes(copy.toPath()));
		assertEquals("Root\\屏幕截图", row.getCloudPath());
	}

	/** (The test's name is in the SD card's path: ScreenShotService takes a picture whose path says "screenshot".) */
	@Test
	public void onlyTheNewestPictureOfTheScreenIsTakenNotACameraOne() throws Exception {
		logIn();
		phone.command("open ScreenShotActivity");
		phone.tap("screenshot");
		phone.command("screenshot");
		// the media store changes again with the same screenshot newest
		app.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
		phone.command("wait 5");
		assertEquals(1, rows().size());
		// a camera picture saved a moment later
		File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_new.jpg");
		Files.write(camera.toPath(), new byte[100]);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, camera.getPath());
		values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000 + 1);
		app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		phone.command("wait 5");
		assertEquals(1, rows().size());
	}

	@Test
	public void theListFindsRowsByNameAndDeletesTheSelectedOnesAskingFirstForOneInTransfer() throws Exception {
		signIn();
		UploadFile paused = evidence("1005", "screen", "screen_a.png", "", 1000);
		evidence("1005", "screen", "screen_b.png", "", 1000);
		LocalFileDao.getInstance(app).updateUploadStatus(app.getAccount(), paused.getFileId(), 3);
		phone.tap("main_item5");
		phone.tap("options");
		phone.tap("mode_search");
		phone.type("search_input", "_b");
		assertEquals(1, ((ListView) phone.find("file_list")).getCount());
		phone.tap("cancel_search");

		phone.tap("edit_mode");
		phone.tap("select");
		phone.tap("menu");
		phone.tap("confirm");
		assertEquals(2, rows().size());
		phone.tap("confirm2");
		assertEquals(0, rows().size());
		assertFalse(new File(paused.getLocalPath()).exists());
		assertEquals("暂无屏幕截图", ((TextView) phone.find("empty_view")).getText().toString());
	}
}
