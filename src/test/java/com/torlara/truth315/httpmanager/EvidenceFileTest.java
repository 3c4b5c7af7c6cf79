package com.torlara.truth315.httpmanager;

import static com.torlara.truth315.CloudTestSupport.EVIDENCE;
import static com.torlara.truth315.CloudTestSupport.cardFile;
import static com.torlara.truth315.CloudTestSupport.idle;
import static com.torlara.truth315.CloudTestSupport.parse;
import static com.torlara.truth315.CloudTestSupport.record;
import static com.torlara.truth315.CloudTestSupport.registerUpload;
import static com.torlara.truth315.CloudTestSupport.registerAndLogin;
import static com.torlara.truth315.CloudTestSupport.run;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.os.Environment;

import com.torlara.truth315.CloudTestSupport;
import com.torlara.truth315.CloudTestSupport.Messages;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.CloudFileDao;
import com.torlara.truth315.database.LocalFileDao;
import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.task.FilteredListTask;
import com.torlara.truth315.task.QueryFileListTask;
import com.torlara.truth315.task.RegisterTask;
import com.torlara.truth315.task.SubmitTask;
import com.torlara.truth315.util.TimeUtil;

import stubs.server.EvidenceServer;

/**
 * Evidence files on the server: upload, the category listing and search, download, delete, edit.
 * UploadFileTask and DownloadStartTask hand on to the services, which have not joined the build:
 * their requests are made here as they make them, and the block transfers run as the services run
 * them (UploadRunnable, DownloadTask).
 */
@RunWith(RobolectricTestRunner.class)
public class EvidenceFileTest {

	private static final String NO_TIME = "00000000000000";
	private static final String PHOTO = "1003";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private EvidenceServer server;
	private MyApplication app;

	@Before
	public void startServerAndLogIn() throws Exception {
		CloudTestSupport.resetSingletons();
		server = EvidenceServer.start(tmp.newFolder("server"));
		app = (MyApplication) RuntimeEnvironment.getApplication();
		registerAndLogin(app, "zhangsan", "mima123");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void uploadsInBlocksAndTheFileIsListedAndFound() throws Exception {
		File photo = photo("现场照片.jpg", 2 * 204800 + 12345);
		UploadFile upload = upload(photo);
		assertEquals(3, upload.getBlockCount());
		assertEquals(4, LocalFileDao.getInstance(app).getUploadStatus(app.getAccount(), upload.getFileId()));

		// CloudHandler3: the category's first page (what 6), then a search by name (what 7)
		CloudFile listed = listPhotos().get(0);
		assertEquals(upload.getFileId(), listed.getFileId());
		assertEquals("现场照片.jpg", listed.getFileName());
		assertEquals(photo.length(), listed.getFileSize());
		assertEquals(PHOTO, listed.getFolderId());
		assertEquals("Root\\手机拍照", listed.getCloudPath());
		assertTrue(listed.getProofNum().startsWith("ZJ"));
		assertEquals(1, search("照片").size());
		assertEquals(0, search("录音").size());
	}

	@Test
	public void downloadsTheFileBackWithTheWholeFileCode() throws Exception {
		File photo = photo("现场照片.jpg", 204800 + 54321);
		upload(photo);
		CloudFile item = listPhotos().get(0);

		// DownloadStartTask: PDLF, then the record it gives DownloadService
		HttpRequester requester = HttpRequester.getInstance(app);
		HashMap<String, Object> reply = requester.postRequest(EVIDENCE, requester.downloadFile(item.getFileId(),
				item.getCaseType(), item.getCloudPath(), item.getFileName()), 10000);
		ResponseParser parser = parse(app, reply);
		HashMap result = parser.parseDownFileInfo();
		assertEquals(0, result.get("resultCode"));
		File folder = new File(Environment.getExternalStorageDirectory() + "/truth315/download/photo");
		folder.mkdirs();
		item.setAccount(app.getAccount());
		item.setLocalPath(folder.getAbsolutePath() + "/" + item.getFileName());
		item.setUploadStartTime(TimeUtil.parseTime((String) result.get("uploadStartTime"), "yyyyMMddHHmmss"));
		item.setVerifyCode((String) result.get("vertifyCode"));
		item.setBlockCount((int) Math.ceil(item.getFileSize() * 1.0 / 204800));
		item.setTransferredSize(-1L);
		item.setBlockIndex(-1);
		item.setUpdateTime(System.currentTimeMillis());
		CloudFileDao.getInstance(app).insertFileInfo(item);

		Messages transfers = new Messages();
		new DownloadTask(app, transfers, item).run();
		idle();
		assertEquals(10, transfers.last());
		File got = new File(folder, "现场照片.jpg");
		assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(got.toPath()));
		assertEquals(4, CloudFileDao.getInstance(app).getDownloadStatus(app.getAccount(), item.getFileId()));
	}

	@Test
	public void deletesTheFileFromTheCategory() throws Exception {
		upload(photo("现场照片.jpg", 1000));
		CloudFile item = listPhotos().get(0);

		// FileItemClickListener: SubmitTask sends PDELF; what 20 carries the file back to the screen
		Messages screen = new Messages();
		assertEquals(Integer.valueOf(0), run(new SubmitTask(app, screen, 1, item, 0)));
		assertEquals(20, screen.last());
		assertEquals(item, screen.lastObj());
		assertTrue(listPhotos().isEmpty());
	}

	@Test
	public void editsTheNameTheLabelsAndTheRemark() throws Exception {
		upload(photo("现场照片.jpg", 1000));
		CloudFile item = listPhotos().get(0);

		// CloudFileEditActivity.upload(): a new name sends CheckFName "true"; what 5 is success
		Messages screen = new Messages();
		assertEquals(Integer.valueOf(0), run(new RegisterTask(app, screen, item.getFileId(), item.getKind(),
				item.getOwner(), "门口照片.jpg", "合同,现场", "下午三点拍摄", "true")));
		assertEquals(5, screen.last());
		CloudFile edited = listPhotos().get(0);
		assertEquals(item.getFileId(), edited.getFileId());
		assertEquals("门口照片.jpg", edited.getFileName());
		assertEquals("合同,现场", edited.getLabels());
		assertEquals("下午三点拍摄", edited.getRemarks());
		assertEquals(1, search("门口").size());
		assertFalse(search("现场照片").size() > 0);
	}

	// ---------------------------------------------------------------- the app's steps

	/** A file made on the card where the photo screens keep theirs. */
	private File photo(String name, int size) throws Exception {
		return cardFile("truth315/photo", name, size);
	}

	/**
	 * UploadClickListener's record, UploadFileTask's PSFILE and UploadRunnable's blocks over the
	 * socket, which end with what 10.
	 */
	private UploadFile upload(File f) throws Exception {
		UploadFile file = record(app, PHOTO, "Root\\手机拍照", f, "");
		registerUpload(app, file);

		Messages transfers = new Messages();
		new UploadRunnable(app, transfers, file).run();
		idle();
		assertEquals(10, transfers.last());
		return file;
	}

	@SuppressWarnings("unchecked")
	private ArrayList<CloudFile> listPhotos() throws Exception {
		Messages screen = new Messages();
		assertEquals(Integer.valueOf(0), run(new FilteredListTask(app, screen, PHOTO, 1, 20, 0, -1)));
		assertEquals(6, screen.last());
		return (ArrayList<CloudFile>) screen.lastObj();
	}

	/** OPType 2: by name. */
	@SuppressWarnings("unchecked")
	private ArrayList<CloudFile> search(String keyword) throws Exception {
		Messages screen = new Messages();
		assertEquals(Integer.valueOf(0), run(new QueryFileListTask(app, screen, 2, keyword, NO_TIME, NO_TIME, 1, 20, PHOTO, 0, -1)));
		assertEquals(7, screen.last());
		assertNotNull(screen.lastObj());
		return (ArrayList<CloudFile>) screen.lastObj();
	}
}
