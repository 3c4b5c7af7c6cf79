package com.torlara.truth315.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torlara.truth315.CloudTestSupport;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.CloudFileDao;
import com.torlara.truth315.database.LocalFileDao;
import com.torlara.truth315.httpmanager.ThreadPool;
import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.model.UploadFile;

import stubs.host.Phone;
import stubs.phone.PhoneData;
import stubs.server.EvidenceServer;

/** The transfer list: its two tabs, the control of uploads and downloads, the batch screen and the engine behind them. */
@RunWith(RobolectricTestRunner.class)
public class TransferListTest {

	/** Between the app and the server's block socket; while shut, the server's answers wait. */
	static class Gate extends Thread {
		final ServerSocket listener;
		final int target;
		volatile boolean open = true;

		Gate(int target) throws IOException {
			this.target = target;
			listener = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
			setDaemon(true);
			start();
		}

		@Override
		public void run() {
			try {
				while (true) {
					Socket app = listener.accept();
					Socket server = new Socket("127.0.0.1", target);
					app.setTcpNoDelay(true);
					server.setTcpNoDelay(true);
					pump(app.getInputStream(), server.getOutputStream(), false);
					pump(server.getInputStream(), app.getOutputStream(), true);
				}
			} catch (IOException closed) {
				// the test is over
			}
		}

		private void pump(final InputStream in, final OutputStream out, final boolean answers) {
			Thread pump = new Thread() {
				@Override
				public void run() {
					byte[] buffer = new byte[65536];
					try {
						for (int n; (n = in.read(buffer)) > 0;) {
							while (answers && !open) {
								Thread.sleep(5);
							}
							out.write(buffer, 0, n);
						}
						out.close();
					} catch (Exception e) {
						// one side closed
					}
				}
			};
			pump.setDaemon(true);
			pump.start();
		}
	}

	private EvidenceServer server;
	private Phone phone;
	private MyApplication app;
	private Gate gate;
	/** the transfer pool's count broadcasts: one as a transfer starts, one as it ends */
	private int countChanges;
	private int seenChanges;

	@Before
	public void setUp() throws Exception {
		CloudTestSupport.resetSingletons();
		server = EvidenceServer.start(Files.createTempDirectory("server").toFile());
		app = (MyApplication) RuntimeEnvironment.getApplication();
		PhoneData.installSample();
		phone = new Phone();
		CloudTestSupport.registerAndLogin(app, "alice01", "secret1");
		phone.command("open MainActivity");
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				countChanges++;
			}
		}, new IntentFilter("trans_count_changed"));
		// the block socket's address came with the login
		gate = new Gate(app.getRetryCount());
		app.setRetryCount(gate.listener.getLocalPort());
	}

	@After
	public void tearDown() throws Exception {
		gate.open = true;
		phone.close();
		gate.listener.close();
		ThreadPool.getInstance(app).shutdown();
		server.stop();
	}

	/** Until the transfers asked for since the last call have started and ended (none running a while), the screens told. */
	private void untilTransfersEnd() throws Exception {
		for (int i = 0; i < 100 && countChanges == seenChanges; i++) {
			phone.settle(0.05);
		}
		for (int quiet = 0, i = 0; quiet < 3 && i < 300; i++) {
			phone.settle(0.1);
			quiet = ThreadPool.getInstance(app).getActiveCount() == 0 ? quiet + 1 : 0;
		}
		phone.settle(0.5);
		seenChanges = countChanges;
	}

	/** Until the screen shows that, the app running. */
	private void until(java.util.concurrent.Callable<Boolean> shown) throws Exception {
		for (int i = 0; i < 200 && !shown.call(); i++) {
			phone.settle(0.05);
		}
		assertTrue(phone.screen(), shown.call());
	}

	/** The list's row of the file of that name. */
	private int row(String list, String name) throws Exception {
		AdapterView<?> view = (AdapterView<?>) phone.find(list);
		for (int i = 0; i < view.getCount(); i++) {
			Object item = view.getItemAtPosition(i);
			if (item instanceof UploadFile && name.equals(((UploadFile) item).getFileName())
					|| item instanceof CloudFile && name.equals(((CloudFile) item).getName())) {
				return i;
			}
		}
		throw new AssertionError(name + " not in " + list + "\n" + phone.screen());
	}

	/** The text of a view in the row of that file. */
	private String text(String list, String name, String id) throws Exception {
		AdapterView<?> view = (AdapterView<?>) phone.find(list);
		View row = view.getChildAt(row(list, name) - view.getFirstVisiblePosition());
		return ((TextView) row.findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName()))).getText().toString();
	}

	private void tap(String id, String list, String name) throws Exception {
		phone.command("tap " + id + " " + row(list, name));
	}

	/** What a finished file's row asks the phone for when tapped: an app that shows the file. */
	private Intent opened(String list, String name) throws Exception {
		((AdapterView<?>) phone.find(list)).performItemClick(null, row(list, name), 0);
		return shadowOf(phone.top()).getNextStartedActivityForResult().intent;
	}

	private UploadFile upload(String name) {
		for (Object file : LocalFileDao.getInstance(app).getUnfinishedUploads(app.getAccount())) {
			if (((UploadFile) file).getFileName().equals(name)) {
				return (UploadFile) file;
			}
		}
		return null;
	}

	private byte[] onServer(String name) throws Exception {
		UploadFile file = (UploadFile) LocalFileDao.getInstance(app).getFile(app.getAccount(), "1007",
				new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name).getAbsolutePath());
		return Files.readAllBytes(new File(server.dataDir(), "files/" + app.getAccount() + "/" + file.getFileId() + ".data").toPath());
	}

	private String notification() {
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(3);
		return shadowOf(n).getContentText().toString();
	}

	@Test
	public void theTransferListOpensOnItsDownloadTabAndTurnsToItsUploadTab() throws Exception {
		Steps.card("IMG_A.jpg", 2);
		Steps.uploadFromTheCard(phone, "IMG_A.jpg");
		untilTransfersEnd();
		phone.command("back");
		phone.tap("main_title_right");
		assertTrue(phone.screen().contains("正在下载（0）"));
		phone.tap("transmission_upload_btn");
		assertTrue(phone.screen().contains("已经上传（1）"));
		assertFalse(phone.screen().contains("正在下载"));
		phone.tap("transmission_download_btn");
		assertTrue(phone.screen().contains("已经下载（0）"));
		// the upload screen's own transfer icon opens the upload tab
		phone.command("back");
		phone.tap("main_item1");
		phone.tap("transmission_main_list");
		assertTrue(phone.screen().contains("已经上传（1）"));
	}

	@Test
	public void uploadsAreStoppedPausedStartedAndDeletedFromTheList() throws Exception {
		File a = Steps.card("IMG_A.jpg", 3);
		Steps.card("IMG_B.jpg", 2);
		Steps.card("IMG_C.jpg", 1);
		// the server's answers wait: the first upload stays on its first block
		gate.open = false;
		Steps.uploadFromTheCard(phone, "IMG_A.jpg", "IMG_B.jpg");
		phone.tap("transmission_main_list");
		String list = "upload_expandable_list";
		// one at a time (the load number is 1): A uploads, B waits
		until(() -> "等待中".equals(text(list, "IMG_B.jpg", "upload_percent")));
		assertEquals("0%", text(list, "IMG_A.jpg", "upload_percent"));
		tap("upload_status_icon", list, "IMG_B.jpg");
		tap("upload_status_icon", list, "IMG_A.jpg");
		gate.open = true;
		untilTransfersEnd();
		assertEquals(3, upload("IMG_A.jpg").getUploadStatus());
		assertEquals(3, upload("IMG_B.jpg").getUploadStatus());

		// all started again, then all paused while held once more
		gate.open = false;
		phone.command("tap upload_group_next 0");
		phone.tap("btn_delete");
		// in the list's order: B uploads, A waits
		assertEquals(2, upload("IMG_B.jpg").getUploadStatus());
		assertEquals(1, upload("IMG_A.jpg").getUploadStatus());
		phone.command("tap upload_group_next 0");
		phone.tap("btn_start");
		gate.open = true;
		untilTransfersEnd();
		assertEquals(3, upload("IMG_A.jpg").getUploadStatus());
		assertEquals(3, upload("IMG_B.jpg").getUploadStatus());

		// B started from its row ends up uploaded, with the notification
		tap("upload_status_icon", list, "IMG_B.jpg");
		untilTransfersEnd();
		assertTrue(phone.screen().contains("已经上传（1）"));
		assertEquals("IMG_B.jpg上传成功", notification());
		File b = new File(a.getParent(), "IMG_B.jpg");
		assertArrayEquals(Files.readAllBytes(b.toPath()), onServer("IMG_B.jpg"));
		assertEquals(Uri.fromFile(b), opened(list, "IMG_B.jpg").getData());
		tap("checked_icon", list, "IMG_B.jpg");
		tap("right_element", list, "IMG_B.jpg");
		phone.tap("btn_confirm");
		assertEquals("文件成功删除", phone.toast());
		assertTrue(phone.screen().contains("已经上传（0）"));

		// A's file gone from the card: its start cancels the task
		a.delete();
		tap("upload_status_icon", list, "IMG_A.jpg");
		assertEquals("上传文件不存在，任务取消", phone.toast());
		assertTrue(phone.screen().contains("正在上传（0）"));
	}

	@Test
	public void uploadsFinishedWhileTheListIsOpenMoveToTheUploadedGroup() throws Exception {
		String list = "upload_expandable_list";
		// the phone's three small pictures and five more, uploaded one after the other; the list tapped at once, the
		// phone having run on for the upload's tap as on the start command
		String[] small = { "IMG_20250301_093000.jpg", "IMG_20250302_181500.jpg", "IMG_20250305_120000.jpg", "S1.jpg", "S2.jpg", "S3.jpg", "S4.jpg", "S5.jpg" };
		for (int i = 3; i < small.length; i++) {
			Files.write(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + small[i]).toPath(), new byte[700 + i]);
		}
		Steps.uploadFromTheCard(phone, small);
		phone.settle(1);
		phone.tap("transmission_main_list");
		untilTransfersEnd();
		assertTrue(phone.screen(), phone.screen().contains("正在上传（0）"));
		assertTrue(phone.screen(), phone.screen().contains("已经上传（8）"));

		// four more, all paused, then started from their rows
		String[] names = { "IMG_A.jpg", "IMG_B.jpg", "IMG_C.jpg", "IMG_D.jpg" };
		for (String name : names) {
			Steps.card(name, 1);
		}
		gate.open = false;
		phone.command("back");
		phone.command("back");
		Steps.uploadFromTheCard(phone, names);
		phone.tap("transmission_main_list");
		until(() -> phone.screen().contains("等待中"));
		phone.command("tap upload_group_next 0");
		phone.tap("btn_start");
		gate.open = true;
		untilTransfersEnd();
		gate.open = false;
		for (String name : names) {
			tap("upload_status_icon", list, name);
		}
		gate.open = true;
		untilTransfersEnd();
		assertTrue(phone.screen(), phone.screen().contains("正在上传（0）"));
		assertTrue(phone.screen(), phone.screen().contains("已经上传（12）"));
	}

	/** From a cloud list: the file's row opened, then its "download". */
	private void download(String name) throws Exception {
		tap("file_upload_list_download", "file_upload_plv", name);
		phone.tap("file_upload_list_detail_layout6");
		assertEquals("文件开始下载", phone.toast());
	}

	private int downloadStatus(String name) throws Exception {
		AdapterView<?> list = (AdapterView<?>) phone.find("downloading_list");
		return CloudFileDao.getInstance(app).getDownloadStatus(app.getAccount(),
				((CloudFile) list.getItemAtPosition(row("downloading_list", name))).getFileId());
	}

	@Test
	public void downloadsAreStoppedPausedStartedOpenedAndDeletedFromTheList() throws Exception {
		File a = Steps.card("IMG_A.jpg", 3);
		Steps.card("IMG_B.jpg", 2);
		Steps.uploadFromTheCard(phone, "IMG_A.jpg", "IMG_B.jpg");
		untilTransfersEnd();
		phone.command("back");
		phone.tap("main_right_menu");
		phone.command("tap evidence_list 7");
		gate.open = false;
		download("IMG_A.jpg");
		download("IMG_B.jpg");
		phone.tap("transmission_main_list");
		String list = "downloading_list";
		// one at a time: A downloads, B waits; B stops waiting, A pauses
		until(() -> "等待中".equals(text(list, "IMG_B.jpg", "tv_progress")));
		assertEquals("0%", text(list, "IMG_A.jpg", "tv_progress"));
		tap("iv_status", list, "IMG_B.jpg");
		tap("iv_status", list, "IMG_A.jpg");
		gate.open = true;
		untilTransfersEnd();
		assertEquals(3, downloadStatus("IMG_A.jpg"));
		assertEquals(3, downloadStatus("IMG_B.jpg"));

		// all started, then all paused while held
		gate.open = false;
		phone.command("tap iv_action 0");
		phone.tap("btn_batch_start");
		until(() -> "等待中".equals(text(list, "IMG_A.jpg", "tv_progress")));
		phone.command("tap iv_action 0");
		phone.tap("btn_batch_pause");
		gate.open = true;
		untilTransfersEnd();
		assertEquals(3, downloadStatus("IMG_A.jpg"));
		assertEquals(3, downloadStatus("IMG_B.jpg"));

		// A's block socket can't be reached: failed; started again it ends with the file, opened from its row
		app.setRetryCount(server.blockPort() == 1 ? 2 : 1);
		tap("iv_status", list, "IMG_A.jpg");
		untilTransfersEnd();
		assertEquals("失败", text(list, "IMG_A.jpg", "tv_progress"));
		app.setRetryCount(gate.listener.getLocalPort());
		tap("iv_status", list, "IMG_A.jpg");
		untilTransfersEnd();
		assertTrue(phone.screen().contains("已经下载（1）"));
		assertEquals("IMG_A.jpg下载成功", notification());
		CloudFile done = CloudFileDao.getInstance(app).getFinishedDownloads(app.getAccount()).get(0);
		assertArrayEquals(Files.readAllBytes(a.toPath()), Files.readAllBytes(new File(done.getFilePath()).toPath()));
		Intent view = opened(list, "IMG_A.jpg");
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(new File(done.getFilePath())), view.getData());
		assertEquals("image/jpeg", view.getType());

		tap("iv_more_action", list, "IMG_A.jpg");
		tap("rl_item", list, "IMG_A.jpg");
		phone.tap("btn_confirm");
		assertEquals("文件成功删除", phone.toast());
		assertTrue(phone.screen().contains("已经下载（0）"));
	}

	@Test
	public void theBatchScreenPausesStartsAndDeletesTheChosenRecords() throws Exception {
		Steps.card("IMG_A.jpg", 3);
		Steps.card("IMG_B.jpg", 2);
		gate.open = false;
		Steps.uploadFromTheCard(phone, "IMG_A.jpg", "IMG_B.jpg");
		phone.tap("transmission_main_list");
		until(() -> "等待中".equals(text("upload_expandable_list", "IMG_B.jpg", "upload_percent")));
		phone.command("tap upload_group_next 0");
		phone.tap("btn_pause");
		String list = "trans_s_record_list";
		assertEquals("正在上传", ((TextView) phone.find("in_title")).getText().toString());

		// all chosen and paused
		phone.tap("trans_manage_box");
		phone.tap("record_details_bottom_share");
		assertEquals("暂停成功", phone.toast());
		gate.open = true;
		untilTransfersEnd();
		assertEquals(3, upload("IMG_A.jpg").getUploadStatus());
		assertEquals(3, upload("IMG_B.jpg").getUploadStatus());
		// B chosen and started
		phone.tap("trans_manage_box");
		phone.command("tap " + list + " " + row(list, "IMG_B.jpg"));
		phone.tap("record_details_bottom_resend");
		assertEquals("任务已开始", phone.toast());
		untilTransfersEnd();
		assertEquals(null, upload("IMG_B.jpg"));
		// A chosen and deleted: its upload is cancelled, the file stays a local file
		phone.command("tap " + list + " " + row(list, "IMG_A.jpg"));
		phone.tap("record_details_bottom_delet");
		phone.tap("delet_one");
		assertEquals("文件成功删除", phone.toast());
		phone.command("wait 2");
		assertEquals(null, upload("IMG_A.jpg"));
		phone.command("back");
		assertTrue(phone.screen().contains("正在上传（0）"));
		assertTrue(phone.screen().contains("已经上传（1）"));

		// the uploaded one's record deleted from the uploaded group's batch screen
		phone.command("tap upload_group_next 1");
		assertEquals("已经上传", ((TextView) phone.find("in_title")).getText().toString());
		phone.command("tap " + list + " 0");
		phone.tap("record_details_bottom_delet");
		phone.tap("delet_one");
		phone.command("wait 2");
		phone.command("back");
		assertTrue(phone.screen().contains("已经上传（0）"));
	}

	@Test
	public void theEngineRunsTheSetNumberAtOnceShowsProgressAndResumesAfterTheLastAcknowledgedBlock() throws Exception {
		// the load number raised to 2 in the settings
		phone.tap("main_title_left_menu");
		phone.tap("usercenter_layout_settings");
		phone.tap("layout_loadPhone");
		phone.tap("load_num_increase_btn");
		phone.command("back");
		phone.command("back");
		File a = Steps.card("IMG_A.jpg", 10);
		byte[] original = Files.readAllBytes(a.toPath());
		Steps.card("IMG_B.jpg", 2);
		Steps.card("IMG_C.jpg", 2);
		gate.open = false;
		Steps.uploadFromTheCard(phone, "IMG_A.jpg", "IMG_B.jpg", "IMG_C.jpg");
		phone.tap("transmission_main_list");
		String list = "upload_expandable_list";
		until(() -> phone.screen().contains("等待中"));
		int waiting = 0;
		for (String name : new String[] { "IMG_A.jpg", "IMG_B.jpg", "IMG_C.jpg" }) {
			waiting += upload(name).getUploadStatus() == 1 ? 1 : 0;
		}
		assertEquals(1, waiting);

		// A on its way: the list shows the blocks the server acknowledged
		gate.open = true;
		while (upload("IMG_A.jpg").getUploadedBlock() < 2) {
			Thread.sleep(1);
		}
		gate.open = false;
		phone.settle(1);
		int acked = upload("IMG_A.jpg").getUploadedBlock();
		assertTrue(acked < 9);
		assertEquals((acked + 1) * 100 / 10 + "%", text(list, "IMG_A.jpg", "upload_percent"));
		tap("upload_status_icon", list, "IMG_A.jpg");
		gate.open = true;
		untilTransfersEnd();
		assertEquals(acked, upload("IMG_A.jpg").getUploadedBlock());

		// the first block changes on the card: started again, A goes on after the acknowledged block
		RandomAccessFile card = new RandomAccessFile(a, "rw");
		card.write(new byte[100]);
		card.close();
		tap("upload_status_icon", list, "IMG_A.jpg");
		untilTransfersEnd();
		assertArrayEquals(original, onServer("IMG_A.jpg"));
		assertEquals("IMG_A.jpg上传成功", notification());
		assertTrue(phone.screen().contains("已经上传（3）"));
	}
}
