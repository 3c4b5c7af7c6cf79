package com.torlara.truth315.media;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import android.os.Environment;
import android.widget.AdapterView;

import com.torlara.truth315.CloudTestSupport;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.LocalFileDao;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.ui.activity.MainActivity;

import stubs.host.Phone;
import stubs.phone.PhoneData;
import stubs.server.EvidenceServer;

/**
 * The sample phone (stubs/phone) with a registered user logged in through the app's screens, on the main screen, and
 * the stand-in server behind it. Subclasses run with RobolectricTestRunner.
 */
public abstract class LoggedInPhone {

	protected EvidenceServer server;
	protected Phone phone;
	protected MyApplication app;

	@Before
	public void logIn() throws Exception {
		CloudTestSupport.resetSingletons();
		server = EvidenceServer.start(Files.createTempDirectory("server").toFile());
		phone = new Phone();
		app = (MyApplication) RuntimeEnvironment.getApplication();
		PhoneData.installSample();
		CloudTestSupport.register(app, "alice", "secret1");
		phone.launch();
		phone.command("tap first_use_pager 2");
		phone.tap("first_use_start");
		phone.type("account_input", "alice");
		phone.type("password_input", "secret1");
		phone.tap("login_button");
		phone.command("wait 5");
		assertTrue(phone.top() instanceof MainActivity);
	}

	@After
	public void tearDown() {
		phone.close();
		server.stop();
	}

	/** From the live-audio list: records for the given seconds and stops with a long press. */
	protected void record(double seconds) throws Exception {
		phone.tap("btn_record");
		phone.command("sleep " + seconds);
		phone.command("longtap stop");
		// a recording is named by the second it stops in
		Thread.sleep(1000);
	}

	/** The local evidence rows of a folder (1002 live audio, 1003 photos, 1004 videos), newest first. */
	@SuppressWarnings("unchecked")
	protected ArrayList<UploadFile> rows(String folder) {
		return LocalFileDao.getInstance(app).getFilesInFolder(app.getAccount(), folder);
	}

	protected File sd(String path) {
		return new File(Environment.getExternalStorageDirectory(), path);
	}

	/** The file the server keeps of an uploaded row. */
	protected File onServer(UploadFile row) {
		File[] users = new File(server.dataDir(), "files").listFiles();
		return new File(users[0], row.getFileId() + ".data");
	}

	protected int count(String listId) throws Exception {
		return ((AdapterView<?>) phone.find(listId)).getCount();
	}
}
