package com.torlara.truth315;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.CloudFileDao;
import com.torlara.truth315.database.FileInfoLoader;
import com.torlara.truth315.database.LocalFileDao;
import com.torlara.truth315.database.UserInfoStore;
import com.torlara.truth315.database.UserTagStore;
import com.torlara.truth315.httpmanager.Crypt2;
import com.torlara.truth315.httpmanager.HttpRequester;
import com.torlara.truth315.httpmanager.ThreadPool;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.service.UploadService;
import com.torlara.truth315.task.UserLoginTask;
import com.torlara.truth315.task.ResetPasswordTask;
import com.torlara.truth315.task.UploadFileTask;

/**
 * For the tests that talk to the evidence server (the stand-in, started by each test on
 * 127.0.0.1): the app's singletons let go between tests, a task run the way the app runs it, and
 * the handler messages a screen would get.
 */
public final class CloudTestSupport {

	private CloudTestSupport() {
	}

	/** The singletons keep the first context they are given; each test has its own application. */
	public static void resetSingletons() throws Exception {
		Class<?>[] holders = { HttpRequester.class, ThreadPool.class, LocalFileDao.class, CloudFileDao.class,
				UserInfoStore.class, UserTagStore.class, FileInfoLoader.class };
		for (Class<?> c : holders) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	/** Runs the task as execute() does: the background work, then onPostExecute on the main looper. */
	public static <R> R run(AsyncTask<Void, ?, R> task) throws Exception {
		task.execute();
		R result = task.get(60, TimeUnit.SECONDS);
		idle();
		return result;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A screen's handler: keeps each message's what and obj. */
	public static class Messages extends Handler {
		public final List<Integer> what = new ArrayList<Integer>();
		public final List<Object> obj = new ArrayList<Object>();

		public Messages() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			what.add(msg.what);
			obj.add(msg.obj);
		}

		public int last() {
			return what.get(what.size() - 1);
		}

		public Object lastObj() {
			return obj.get(obj.size() - 1);
		}
	}

	/** Register2Activity without a phone number: ResetPasswordTask sends PRegistrUser, message 1 is success. */
	public static void register(MyApplication app, String name, String password) throws Exception {
		Messages screen = new Messages();
		assertEquals(Integer.valueOf(0), run(new ResetPasswordTask(app, screen, name, password, "")));
		assertEquals(1, screen.last());
	}

	/** LoginActivity: UserLoginTask sends PLOGIN; the handler gets the result code as what. */
	public static Messages login(MyApplication app, String name, String password) throws Exception {
		Messages screen = new Messages();
		run(new UserLoginTask(app, screen, name, password, true, false));
		return screen;
	}

	public static void registerAndLogin(MyApplication app, String name, String password) throws Exception {
		register(app, name, password);
		assertEquals(0, login(app, name, password).last());
	}

	/** A file on the card as a capture screen records it (RecordingActivity's record): its row in the local table. */
	public static UploadFile record(MyApplication app, String fileType, String remotePath, File f, String tag) {
		UploadFile file = new UploadFile();
		file.setAccount(app.getAccount());
		file.setFileName(f.getName());
		file.setFileSize(f.length());
		file.setFileId(new String(new Crypt2().GenerateFileID((f.getParent() + "/\0").getBytes(),
				(f.getName() + '\0').getBytes(), (app.getAccount() + '\0').getBytes())));
		file.setFileType(fileType);
		file.setLocalPath(f.getAbsolutePath());
		file.setRemotePath(remotePath);
		file.setCreateTime(System.currentTimeMillis());
		file.setRemark("");
		file.setTag(tag);
		file.setData("".getBytes());
		LocalFileDao.getInstance(app).insert(file);
		return file;
	}

	/**
	 * A file on the card as a capture screen records it, uploaded as the local lists upload it: UploadFileTask, then
	 * UploadService's blocks until the record is finished.
	 */
	public static UploadFile upload(MyApplication app, String fileType, String remotePath, File f, String tag) throws Exception {
		UploadFile file = record(app, fileType, remotePath, f, tag);
		run(new UploadFileTask(app, file));
		ServiceController<UploadService> service = Robolectric.buildService(UploadService.class,
				shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		// until finished, and the pool's worker free again for the next
		for (long end = System.currentTimeMillis() + 30000; LocalFileDao.getInstance(app).getUploadStatus(app.getAccount(),
				file.getFileId()) != 4 || ThreadPool.getInstance(app).getActiveCount() > 0; Thread.sleep(5)) {
			assertTrue("upload still running", System.currentTimeMillis() < end);
			idle();
		}
		service.destroy();
		return file;
	}
}
