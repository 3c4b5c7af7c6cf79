package com.torlara.truth315;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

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
import com.torlara.truth315.httpmanager.HttpRequester;
import com.torlara.truth315.httpmanager.ThreadPool;
import com.torlara.truth315.task.LoginTask3;
import com.torlara.truth315.task.ResetPasswordTask;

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

	/** LoginActivity: LoginTask3 sends PLOGIN; the handler gets the result code as what. */
	public static Messages login(MyApplication app, String name, String password) throws Exception {
		Messages screen = new Messages();
		run(new LoginTask3(app, screen, name, password, true, false));
		return screen;
	}

	public static void registerAndLogin(MyApplication app, String name, String password) throws Exception {
		register(app, name, password);
		assertEquals(0, login(app, name, password).last());
	}
}
