package com.torlara.truth315.evidence;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import com.torlara.truth315.CloudTestSupport;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.LocalFileDao;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.ui.activity.MainActivity;

import stubs.host.Phone;
import stubs.phone.PhoneData;
import stubs.server.EvidenceServer;

/**
 * The jobs on the phone's own data (calls, contacts, SMS, files): the stand-in server, the
 * sample phone (stubs/phone/data) and alice logged in through the start screens to the main
 * screen.
 */
class PhoneJobsSupport {

	EvidenceServer server;
	PhoneData data;
	Phone phone;
	MyApplication app;

	void start() throws Exception {
		CloudTestSupport.resetSingletons();
		server = EvidenceServer.start(Files.createTempDirectory("server").toFile());
		data = PhoneData.installSample();
		app = (MyApplication) RuntimeEnvironment.getApplication();
		CloudTestSupport.register(app, "alice", "secret1");
		phone = new Phone();
		phone.launch();
		for (String line : new String[] { "tap first_use_pager 2", "tap first_use_start", "type account_input alice",
				"type password_input secret1", "tap login_button", "wait 5" }) {
			phone.command(line);
		}
		assertTrue(phone.top() instanceof MainActivity);
	}

	void stop() {
		phone.close();
		server.stop();
	}

	List<UploadFile> files(String folder) {
		return LocalFileDao.getInstance(app).getFilesInFolder(app.getAccount(), folder);
	}

	/** The server's copy of an uploaded file. */
	File onServer(UploadFile file) {
		return new File(server.dataDir(), "files/" + app.getAccount() + "/" + file.getFileId() + ".data");
	}

	/** Lets the app run until done holds (uploads go on in the app's own pool). */
	void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 40 && !done.call(); i++) {
			phone.command("wait 0.5");
		}
		assertTrue(done.call());
	}

	/** On the dial pad: types number and taps call. */
	void dial(String number) throws Exception {
		for (char digit : number.toCharArray()) {
			phone.tap("key" + digit);
		}
		phone.tap("callButton");
	}
}
