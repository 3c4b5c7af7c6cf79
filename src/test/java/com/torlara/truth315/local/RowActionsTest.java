package com.torlara.truth315.local;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.torlara.truth315.database.LocalFileDao;
import com.torlara.truth315.model.UploadFile;

import stubs.server.EvidenceServer;

/** A local list row's own actions: open, upload, delete, and delete with its transfer cancelled. */
@RunWith(RobolectricTestRunner.class)
public class RowActionsTest extends LocalJobTest {

	private int rows() {
		return LocalFileDao.getInstance(app).getFilesInFolder(app.getAccount(), "1005").size();
	}

	@Test
	public void aRowIsUploadedFromItsActionsAndThenReportedAsUploaded() throws Exception {
		signIn();
		UploadFile row = evidence("1005", "screen", "screen_1.png", "", 250000);
		phone.tap("main_item5");
		phone.command("tap iv_upload_item_arrow 0");
		phone.command("tap ll_file_oper_right 0");
		assertEquals("文件开始上传", phone.toast());
		awaitUploads(row);
		assertEquals(4, status(row));
		assertArrayEquals(Files.readAllBytes(new File(row.getLocalPath()).toPath()), Files.readAllBytes(onServer(row.getFileId()).toPath()));
		phone.command("tap ll_file_oper_right 0");
		assertEquals("文件已经成功上传", phone.toast());
	}

	@Test
	public void aRowWhoseFileIsGoneIsDroppedWhenOpenedAndARowIsDeletedWithItsFile() throws Exception {
		logIn();
		UploadFile gone = evidence("1005", "screen", "screen_1.png", "", 1000);
		UploadFile kept = evidence("1005", "screen", "screen_2.png", "", 1000);
		new File(gone.getLocalPath()).delete();
		phone.command("open ScreenShotActivity");
		phone.command("tap ll_fileupload_item 1");
		assertEquals("文件不存在或已被删除", phone.toast());
		assertEquals(1, rows());

		phone.command("tap iv_upload_item_arrow 0");
		phone.command("tap ll_file_oper_left 0");
		phone.tap("btn_screenshot_delete");
		assertEquals(0, rows());
		assertFalse(new File(kept.getLocalPath()).exists());
	}

	@Test
	public void anUnfinishedUploadIsCancelledOnTheServerWhenItsRowIsDeleted() throws Exception {
		// the server's block port can't be reached: the upload is registered, then fails
		server.stop();
		server = EvidenceServer.start(server.dataDir(), EvidenceServer.HTTP_PORT, 0, "127.0.0.2");
		logIn();
		UploadFile row = evidence("1005", "screen", "screen_1.png", "", 1000);
		phone.command("open ScreenShotActivity");
		phone.command("tap iv_upload_item_arrow 0");
		phone.command("tap ll_file_oper_right 0");
		awaitUploads(row);
		assertEquals(5, status(row));
		File record = new File(onServer(row.getFileId()).getPath().replace(".data", ".json"));
		assertTrue(record.exists());

		phone.command("tap ll_file_oper_left 0");
		phone.tap("btn_screenshot_delete");
		phone.tap("btn_select_cancel");
		phone.command("wait 2");
		assertEquals(0, rows());
		assertFalse(new File(row.getLocalPath()).exists());
		assertFalse(record.exists());
	}
}
