package com.torlara.truth315.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torlara.truth315.CloudTestSupport;
import com.torlara.truth315.R;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.ui.activity.FirstUseActivity;
import com.torlara.truth315.ui.activity.LoginActivity;
import com.torlara.truth315.ui.activity.MainActivity;

import stubs.server.EvidenceServer;

@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

	private EvidenceServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		CloudTestSupport.resetSingletons();
		server = EvidenceServer.start(Files.createTempDirectory("server").toFile());
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	/** Lets the main looper and the tasks' background threads run until the screen starts another or shows a toast. */
	private Intent waitForScreen() throws Exception {
		android.widget.Toast before = ShadowToast.getLatestToast();
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(app).peekNextStartedActivity();
			if (next != null || ShadowToast.getLatestToast() != before) {
				return next;
			}
			Thread.sleep(20);
		}
		return null;
	}

	@Test
	public void theIntroIsShownOnceAndItsEndLeadsToLogin() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(FirstUseActivity.class.getName(), launch.getComponent().getClassName());
		Activity intro = Robolectric.buildActivity(FirstUseActivity.class, launch).setup().get();
		ViewPager pager = (ViewPager) intro.findViewById(R.id.first_use_pager);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();

		intro.findViewById(R.id.first_use_start).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(intro.isFinishing());
		assertFalse(app.getSharedPreferences("truth315", Context.MODE_PRIVATE).getBoolean("first_use", true));

		// the next start goes to login at once
		Activity again = Robolectric.buildActivity(FirstUseActivity.class, launch).setup().get();
		assertTrue(again.isFinishing());
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	private LoginActivity logIn(String name, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.account_input)).setText(name);
		((EditText) login.findViewById(R.id.password_input)).setText(password);
		login.findViewById(R.id.login_button).performClick();
		return login;
	}

	@Test
	public void aRegisteredAccountLogsInToTheMainScreenWithItsEightTiles() throws Exception {
		CloudTestSupport.register((MyApplication) app, "alice", "secret1");
		LoginActivity login = logIn("alice", "secret1");
		Intent main = waitForScreen();
		assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), main != null);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(login.isFinishing());

		Activity mainScreen = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		int[] tiles = { R.id.main_item1, R.id.main_item2, R.id.main_item3, R.id.main_item4, R.id.main_item5,
				R.id.main_item6, R.id.main_item7, R.id.main_item8 };
		int[] titles = { R.id.main_item_title_1, R.id.main_item_title_2, R.id.main_item_title_3, R.id.main_item_title_4,
				R.id.main_item_title_5, R.id.main_item_title_6, R.id.main_item_title_7, R.id.main_item_title_8 };
		for (int i = 0; i < 8; i++) {
			assertTrue(mainScreen.findViewById(tiles[i]).isShown());
			assertTrue(((TextView) mainScreen.findViewById(titles[i])).getText().length() > 0);
		}
	}

	@Test
	public void aWrongPasswordStaysOnTheLoginScreenWithTheServersMessage() throws Exception {
		CloudTestSupport.register((MyApplication) app, "bob", "secret1");
		LoginActivity login = logIn("bob", "wrong");
		assertEquals(null, waitForScreen());
		assertFalse(login.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_button).getVisibility());
	}
}
