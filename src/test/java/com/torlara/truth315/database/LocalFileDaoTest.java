package com.torlara.truth315.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.torlara.truth315.CloudTestSupport;
import com.torlara.truth315.model.UploadFile;

@RunWith(RobolectricTestRunner.class)
public class LocalFileDaoTest {

	private LocalFileDao dao;

	@Before
	public void setUp() throws Exception {
		CloudTestSupport.resetSingletons();
		dao = LocalFileDao.getInstance(RuntimeEnvironment.getApplication());
	}

	private static UploadFile file(String user, String id, String folder, String name, long createTime, int status) {
		UploadFile file = new UploadFile();
		file.setUsername(user);
		file.setFileId(id);
		file.setFolderId(folder);
		file.setFileName(name);
		file.setFileSize(1024L);
		file.setLocalPath("/sdcard/truth315/record/" + name);
		file.setCreateTime(createTime);
		file.setTags("会议");
		file.setReMark("现场");
		file.setNewFile(1);
		file.setUploadStatus(status);
		return file;
	}

	@Test
	public void storesAndReadsBackFilesByUserAndFolder() {
		assertTrue(dao.insert(file("U1", "f1", "1002", "a.amr", 1000L, 0)));
		assertTrue(dao.insert(file("U1", "f2", "1002", "b.amr", 2000L, 2)));
		assertTrue(dao.insert(file("U1", "f3", "1003", "c.jpg", 3000L, 4)));
		assertTrue(dao.insert(file("U2", "f4", "1002", "d.amr", 4000L, 1)));

		// newest first, only this user's files of this folder, every column read back
		ArrayList files = dao.getFilesInFolder("U1", "1002");
		assertEquals(2, files.size());
		UploadFile newest = (UploadFile) files.get(0);
		assertEquals("f2", newest.getFileId());
		assertEquals("b.amr", newest.getFileName());
		assertEquals(1024L, newest.getFileSize());
		assertEquals("/sdcard/truth315/record/b.amr", newest.getLocalPath());
		assertEquals("会议", newest.getTags());
		assertEquals("现场", newest.getReMark());
		assertNull(dao.getFilesInFolder("", "1002"));

		// the upload lists split by status: 1, 2, 3, 5 unfinished, 4 done
		assertEquals(1, dao.getUnfinishedUploads("U1").size());
		assertEquals("f3", ((UploadFile) dao.getCompletedUploads("U1").get(0)).getFileId());
		assertTrue(dao.pauseUploads("U1"));
		assertEquals(3, dao.getUploadStatus("U1", "f2"));
		assertEquals(-2, dao.getUploadStatus("U1", "nope"));

		// edit, search and the new-file flag
		assertTrue(dao.updateFileDetails("U1", "f1", "会议录音.amr", "合同", "备注"));
		assertEquals("f1", ((UploadFile) dao.searchFilesByName("U1", "1002", "会议").get(0)).getFileId());
		assertEquals("f1", ((UploadFile) dao.searchFilesByTag("U1", "1002", "合同").get(0)).getFileId());
		// the badge of the call recordings (folder 1001) shows while one is new
		assertFalse(dao.hasNewFile("U1"));
		assertTrue(dao.insert(file("U1", "t1", "1001", "call.amr", 5000L, 0)));
		assertTrue(dao.hasNewFile("U1"));
		assertTrue(dao.updateNewFlag("U1", "t1", 0));
		assertFalse(dao.hasNewFile("U1"));

		assertTrue(dao.deleteFile("U1", "f1"));
		assertEquals(1, dao.getFilesInFolder("U1", "1002").size());
	}
}
