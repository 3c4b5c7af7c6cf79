package com.torlara.truth315.local;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import android.os.Environment;

import com.torlara.truth315.CloudTestSupport;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.LocalFileDao;
import com.torlara.truth315.httpmanager.Crypt2;
import com.torlara.truth315.httpmanager.ThreadPool;
import com.torlara.truth315.model.UploadFile;

import stubs.host.Phone;
import stubs.phone.PhoneData;
import stubs.server.EvidenceServer;

/** The local evidence jobs: the stand-in server, the sample phone and a registered account, alice01. */
abstract class LocalJobTest {

	Phone phone;
	EvidenceServer server;
	PhoneData phoneData;
	MyApplication app;
	private long lastCreateTime;

	@Before
	public void startPhoneAndServer() throws Exception {
		CloudTestSupport.resetSingletons();
		server = EvidenceServer.start(Files.createTempDirectory("server").toFile());
		app = (MyApplication) RuntimeEnvironment.getApplication();
		phoneData = PhoneData.installSample();
		CloudTestSupport.register(app, "alice01", "secret1");
		phone = new Phone();
	}

	@After
	public void stop() {
		phone.close();
		ThreadPool.getInstance(app).shutdown();
		server.stop();
	}

	/** From the phone's home screen: the intro, then the login, to the home grid. */
	void signIn() throws Exception {
		phone.launch();
		phone.command("tap first_use_pager 2");
		phone.tap("first_use_start");
		phone.type("account_input", "alice01");
		phone.type("password_input", "secret1");
		phone.tap("login_button");
		phone.command("wait 5");
	}

	/** Logged in without the screens, for a screen opened directly. */
	void logIn() throws Exception {
		assertEquals(0, CloudTestSupport.login(app, "alice01", "secret1").last());
	}

	/** A file on the SD card under truth315/DIR and its row in the folder, as the capture screens keep them. */
	UploadFile evidence(String folder, String dir, String name, String tags, int size) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory() + "/truth315/" + dir, name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), new byte[size]);
		UploadFile row = new UploadFile();
		row.setUserId(app.getAccount());
		row.setFileName(name);
		row.setFileSize(size);
		row.setFileId(new String(new Crypt2().GenerateFileID((file.getParent() + "/\0").getBytes(),
				(name + "\0").getBytes(), (app.getAccount() + "\0").getBytes())));
		row.setFileType(folder);
		row.setLocalPath(file.getPath());
		row.setRemotePath("Root\\" + dir);
		// the lists show the newest first: rows made within one millisecond still get their own times
		lastCreateTime = Math.max(System.currentTimeMillis(), lastCreateTime + 1);
		row.setCreateTime(lastCreateTime);
		row.setRemark("");
		row.setTags(tags);
		row.setThumbnail(new byte[0]);
		row.setThumbnailType("");
		LocalFileDao.getInstance(app).insert(row);
		return row;
	}

	int status(UploadFile row) {
		return LocalFileDao.getInstance(app).getUploadStatus(app.getAccount(), row.getFileId());
	}

	/** Lets the phone run until each row's upload has ended (the app's transfer pool runs apart from the looper). */
	void awaitUploads(UploadFile... rows) throws Exception {
		for (int i = 0; i < 100; i++) {
			boolean running = false;
			for (UploadFile row : rows) {
				running |= status(row) == 1 || status(row) == 2;
			}
			if (!running) {
				return;
			}
			phone.settle(0.2);
		}
	}

	/** The bytes the server keeps of a file. */
	File onServer(String fileId) {
		return new File(server.dataDir(), "files/" + app.getAccount() + "/" + fileId + ".data");
	}
}
