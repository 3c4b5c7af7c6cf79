package com.torlara.truth315.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Environment;
import android.widget.ListView;

import com.torlara.truth315.database.LocalFileDao;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.ui.activity.ScreenShotActivity;

/**
 * Batch upload and delete: LocalFileBatchHandleActivity with a local list's files, SdcardFileBatchHandleActivity
 * with an SD card folder's (nothing in the app starts either: the start command's open hands them the list's items).
 */
@RunWith(RobolectricTestRunner.class)
public class BatchHandleTest extends LocalJobTest {

	@Test
	public void selectedRowsOfAListAreUploadedThenDeleted() throws Exception {
		signIn();
		UploadFile a = evidence("1005", "screen", "screen_a.png", "", 1000);
		evidence("1005", "screen", "screen_b.png", "", 1000);
		UploadFile c = evidence("1005", "screen", "screen_c.png", "", 250000);
		phone.tap("main_item5");
		phone.command("open LocalFileBatchHandleActivity title=屏幕截图 FileDatas=@file_list");
		// newest first: c, b, a
		phone.command("tap list_filemanager 0");
		phone.command("tap list_filemanager 2");
		app.setServerPort(2); // the load-number setting: both at once (see WebCaptureTest)
		phone.tap("tv_upload");
		awaitUploads(a, c);
		assertEquals(250000, onServer(c.getFileId()).length());
		assertEquals(1000, onServer(a.getFileId()).length());

		// uploaded files are in the transfer list: the delete asks once more
		phone.tap("tv_delete");
		phone.tap("dialog_upload_ok");
		phone.tap("dialog_ok");
		phone.command("wait 2");
		assertEquals(1, ((ListView) phone.find("list_filemanager")).getCount());
		assertFalse(new File(c.getLocalPath()).exists());
		phone.command("back");
		assertTrue(phone.top() instanceof ScreenShotActivity);
		assertEquals(1, ((ListView) phone.find("file_list")).getCount());
	}

	@Test
	public void checkedFilesOfAnSdCardFolderAreUploadedAsUploadedFiles() throws Exception {
		signIn();
		File docs = new File(Environment.getExternalStorageDirectory(), "docs");
		docs.mkdirs();
		Files.write(new File(docs, "a.txt").toPath(), new byte[10]);
		Files.write(new File(docs, "b.pdf").toPath(), new byte[300000]);
		phone.tap("main_item1");
		ListView folders = (ListView) phone.find("file_list");
		for (int i = 0; i < folders.getCount(); i++) {
			if (docs.equals(folders.getItemAtPosition(i))) {
				phone.command("tap file_list " + i);
			}
		}
		phone.command("open SdcardFileBatchHandleActivity sdcardFileDatas=@file_list");
		phone.command("tap operation_status 1");
		phone.tap("batch_handle_button");
		phone.command("wait 3");

		ArrayList<UploadFile> rows = LocalFileDao.getInstance(app).getFilesInFolder(app.getAccount(), "1007");
		assertEquals(1, rows.size());
		awaitUploads(rows.get(0));
		assertEquals(4, status(rows.get(0)));
		assertEquals("b.pdf", rows.get(0).getFileName());
		assertEquals(300000, onServer(rows.get(0).getFileId()).length());
	}
}
