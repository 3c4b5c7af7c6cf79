package com.torlara.truth315.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.torlara.truth315.CloudTestSupport;
import com.torlara.truth315.model.CloudFile;

@RunWith(RobolectricTestRunner.class)
public class CloudFileDaoTest {

	private CloudFileDao dao;

	@Before
	public void setUp() throws Exception {
		CloudTestSupport.resetSingletons();
		dao = CloudFileDao.getInstance(RuntimeEnvironment.getApplication());
	}

	private static CloudFile download(String id, int status, long start) {
		CloudFile file = new CloudFile();
		file.setUsername("U1");
		file.setFileId(id);
		file.setFolderId("1003");
		file.setFileName(id + ".jpg");
		file.setFileSize(409600L);
		file.setDownloadSavePath("/sdcard/truth315/download/" + id + ".jpg");
		file.setSaveTime(start);
		file.setDownloadStatus(status);
		file.setDownloadStartTime(start);
		file.setDownloadBlockCount(2);
		return file;
	}

	@Test
	public void keepsTheDownloadListAndItsProgress() {
		assertTrue(dao.insertFileInfo(download("d1", 1, 1000L)));
		assertTrue(dao.insertFileInfo(download("d2", 2, 2000L)));
		assertTrue(dao.insertFileInfo(download("d3", 4, 3000L)));

		ArrayList<CloudFile> running = dao.getDownloadingFiles("U1");
		assertEquals(2, running.size());
		assertEquals("d2", running.get(0).getFileId());
		assertEquals(409600L, running.get(0).getFileSize());
		assertEquals("/sdcard/truth315/download/d2.jpg", running.get(0).getDownloadSavePath());
		assertEquals("d3", dao.getFinishedDownloads("U1").get(0).getFileId());
		assertNull(dao.getDownloadingFiles(""));

		// progress is kept from the last block, and a pause turns running items to 3
		CloudFile progress = download("d1", 2, 1000L);
		progress.setDownloadBlockNum(1);
		progress.setDownloadBlockSize(204800L);
		assertTrue(dao.updateDownloadProgress("U1", "d1", progress));
		assertTrue(dao.pauseDownloads("U1"));
		assertEquals(3, dao.getDownloadStatus("U1", "d1"));
		CloudFile d1 = dao.getDownloadingFiles("U1").get(1);
		assertEquals(1, d1.getDownloadBlockNum());
		assertEquals(204800L, d1.getDownloadBlockSize());

		assertTrue(dao.updateDownloadStatus("U1", "d1", 4));
		assertEquals(2, dao.getFinishedDownloads("U1").size());
		assertTrue(dao.deleteFileInfo("U1", "d1"));
		assertEquals(1, dao.getFinishedDownloads("U1").size());
	}
}
