package com.torlara.truth315.service;

import static com.torlara.truth315.CloudTestSupport.cardFile;
import static com.torlara.truth315.CloudTestSupport.idle;
import static com.torlara.truth315.CloudTestSupport.record;
import static com.torlara.truth315.CloudTestSupport.registerUpload;
import static com.torlara.truth315.CloudTestSupport.registerAndLogin;
import static com.torlara.truth315.CloudTestSupport.run;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.torlara.truth315.CloudTestSupport;
import com.torlara.truth315.CloudTestSupport.Messages;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.CloudFileDao;
import com.torlara.truth315.database.LocalFileDao;
import com.torlara.truth315.httpmanager.ThreadPool;
import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.task.DownloadStartTask;
import com.torlara.truth315.task.FilteredListTask;

import stubs.server.EvidenceServer;

/**
 * The transfer engine: UploadService and DownloadService run the block transfers through the
 * thread pool against the stand-in server, as the transfer list and the cloud screens start them.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferServiceTest {

	private static final String RECORD = "1002";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private EvidenceServer server;
	private MyApplication app;
	/** every progress/result broadcast of the services, in order */
	private final List<Intent> updates = new ArrayList<Intent>();
	/** the pool's trans_count_changed broadcasts: one when a transfer starts, one when it ends */
	private int countChanges;

	@Before
	public void startServerAndLogIn() throws Exception {
		CloudTestSupport.resetSingletons();
		server = EvidenceServer.start(tmp.newFolder("server"));
		app = (MyApplication) RuntimeEnvironment.getApplication();
		registerAndLogin(app, "zhangsan", "mima123");
		app.setServerPort(1); // the "load number" setting: one transfer at a time
		IntentFilter filter = new IntentFilter("truth315.action.updateUploadFile");
		filter.addAction("truth315.action.updateDownloadFile");
		filter.addAction("trans_count_changed");
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if ("trans_count_changed".equals(intent.getAction())) {
					countChanges++;
				} else {
					updates.add(intent);
				}
			}
		}, filter);
	}

	@After
	public void stopServer() {
		if (app != null) {
			ThreadPool.getInstance(app).shutdown();
		}
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void uploadsALocalFileBlockByBlock() throws Exception {
		File f = recording("record_20260101120000.amr", 2 * 204800 + 777);
		UploadFile file = registered(f);

		Robolectric.buildService(UploadService.class, command("truth315.action.start_upload", file)).create().startCommand(0, 1);
		awaitTransfers(1);

		// a progress broadcast for each of blocks 0 and 1, then the finished file after the last
		assertEquals(3, fileUpdates("truth315.action.updateUploadFile"));
		assertEquals(4, LocalFileDao.getInstance(app).getUploadStatus(app.getAccount(), file.getFileId()));
		assertArrayEquals(Files.readAllBytes(f.toPath()), Files.readAllBytes(serverData(file).toPath()));
		assertTrue(serverRecord(file).contains("\"Blocks\":\"111\""));
		assertTrue(serverRecord(file).contains("\"Complete\":true"));
	}

	@Test
	public void downloadsACloudFileWithItsVerifyCodeAccepted() throws Exception {
		File f = recording("record_20260101120000.amr", 204800 + 4321);
		UploadFile file = registered(f);
		Robolectric.buildService(UploadService.class, command("truth315.action.start_upload", file)).create().startCommand(0, 1);
		awaitTransfers(1);
		CloudFile item = listRecordings().get(0);

		// DownloadStartTask asks for the file's verify code (PDLF), stores the record and starts DownloadService
		run(new DownloadStartTask(app, item));
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals("truth315.action.start_download", start.getStringExtra("action"));
		Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
		awaitTransfers(2);

		// the last broadcast is the finished file, not download_error (a whole-file code that didn't match)
		Intent last = updates.get(updates.size() - 1);
		assertEquals("truth315.action.updateDownloadFile", last.getAction());
		assertFalse(last.getBooleanExtra("download_error", false));
		assertEquals(4, CloudFileDao.getInstance(app).getDownloadStatus(app.getAccount(), item.getFileId()));
		File saved = new File(Environment.getExternalStorageDirectory() + "/truth315/download/record", f.getName());
		assertArrayEquals(Files.readAllBytes(f.toPath()), Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void aPauseStopsTheUploadAndAStartResumesAfterTheAcknowledgedBlock() throws Exception {
		File f = recording("record_20260101120000.amr", 20 * 204800);
		byte[] original = Files.readAllBytes(f.toPath());
		UploadFile file = registered(f);

		ServiceController<UploadService> service = Robolectric.buildService(UploadService.class,
				command("truth315.action.start_upload", file)).create().startCommand(0, 1);
		while (fileUpdates("truth315.action.updateUploadFile") == 0) {
			idle();
			Thread.sleep(1);
		}
		service.withIntent(command("truth315.action.pause_upload", file)).startCommand(0, 2);
		awaitTransfers(1);
		UploadFile paused = (UploadFile) LocalFileDao.getInstance(app).getUnfinishedUploads(app.getAccount()).get(0);
		assertEquals(3, paused.getUploadStatus());
		int acked = paused.getUploadedBlock();
		assertTrue(acked >= 0 && acked < 19);
		assertTrue(serverRecord(file).contains("\"Complete\":false"));

		// the first block, acknowledged already, changes on the card: a resumed upload doesn't send it again
		RandomAccessFile raf = new RandomAccessFile(f, "rw");
		raf.write(new byte[100]);
		raf.close();
		updates.clear();
		service.withIntent(command("truth315.action.start_upload", paused)).startCommand(0, 3);
		awaitTransfers(2);

		// blocks acked+1 .. 18 report progress, block 19 finishes the file
		assertEquals(19 - acked, fileUpdates("truth315.action.updateUploadFile"));
		assertEquals(4, LocalFileDao.getInstance(app).getUploadStatus(app.getAccount(), file.getFileId()));
		assertArrayEquals(original, Files.readAllBytes(serverData(file).toPath()));
	}

	// ---------------------------------------------------------------- the app's steps

	/** A live recording on the card, where RecordingActivity keeps them. */
	private File recording(String name, int size) throws Exception {
		return cardFile("truth315/record", name, size);
	}

	/** RecordingActivity's record, then UploadFileTask's PSFILE and the upload fields it stores. */
	private UploadFile registered(File f) throws Exception {
		UploadFile file = record(app, RECORD, "Root\\现场录音", f, "");
		registerUpload(app, file);
		return file;
	}

	/** The intent TransferLauncher.startUpload/pauseUpload send. */
	private Intent command(String action, UploadFile file) {
		return new Intent(app, UploadService.class).putExtra("file", file).putExtra("action", action);
	}

	/** Broadcasts that carry a file: the progress of a block, or the file finished or failed. */
	private int fileUpdates(String action) {
		int n = 0;
		for (Intent i : updates) {
			if (action.equals(i.getAction()) && i.hasExtra("file")) {
				n++;
			}
		}
		return n;
	}

	/**
	 * Until the pool has ended that many transfers, then what they sent before ending (the
	 * broadcasts and the services' handler messages) is delivered.
	 */
	private void awaitTransfers(int ended) throws Exception {
		for (long end = System.currentTimeMillis() + 60000; countChanges < 2 * ended; Thread.sleep(5)) {
			assertTrue("transfers still running", System.currentTimeMillis() < end);
			idle();
		}
		idle();
	}

	@SuppressWarnings("unchecked")
	private ArrayList<CloudFile> listRecordings() throws Exception {
		Messages screen = new Messages();
		assertEquals(Integer.valueOf(0), run(new FilteredListTask(app, screen, RECORD, 1, 20, 0, -1)));
		return (ArrayList<CloudFile>) screen.lastObj();
	}

	private File serverData(UploadFile file) {
		return new File(server.dataDir(), "files/" + app.getAccount() + "/" + file.getFileId() + ".data");
	}

	private String serverRecord(UploadFile file) throws Exception {
		return new String(Files.readAllBytes(new File(server.dataDir(), "files/" + app.getAccount() + "/"
				+ file.getFileId() + ".json").toPath()), "UTF-8");
	}
}
