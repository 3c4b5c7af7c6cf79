package com.torlara.truth315.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.TextView;

import com.torlara.truth315.CloudTestSupport;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.UserInfoStore;
import com.torlara.truth315.ui.activity.FaceDetectSetActivity;
import com.torlara.truth315.ui.activity.SystemSettingsActivity;

import stubs.host.Phone;
import stubs.host.PhoneCamera;
import stubs.server.EvidenceServer;

@RunWith(RobolectricTestRunner.class)
public class FaceLockTest {

	private EvidenceServer server;
	private Phone phone;
	private MyApplication app;
	private final byte[] face = picture(0xffc8aa8c);
	private final byte[] other = picture(0xff202020);

	@Before
	public void setUp() throws Exception {
		CloudTestSupport.resetSingletons();
		server = EvidenceServer.start(Files.createTempDirectory("server").toFile());
		phone = new Phone();
		app = (MyApplication) RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		phone.close();
		server.stop();
	}

	private static byte[] picture(int color) {
		Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	private String title() throws Exception {
		return ((TextView) phone.find("activity_face_detect_set_title")).getText().toString();
	}

	/** The face is taken with what is in front of the camera. */
	private void take(byte[] picture) throws Exception {
		PhoneCamera.show(picture);
		phone.command("wait 1");
		phone.tap("btn_photo");
	}

	private int lockMode() {
		return UserInfoStore.getInstance(app).getSetGesture(app.getAccount());
	}

	@Test
	public void aFaceSetFromTheSettingsLocksTheAppAndOnlyThatFaceOpensIt() throws Exception {
		SettingsTest.toSettings(phone, "alice");
		phone.tap("layout_lockMode");
		phone.command("tap android:select_dialog_listview 1");
		assertEquals("设置人脸", title());
		// no face in front: nothing to take
		try {
			phone.find("btn_photo");
			fail();
		} catch (IllegalArgumentException expected) {
		}
		take(face);
		assertTrue(phone.top() instanceof SystemSettingsActivity);
		assertEquals(2, lockMode());
		assertTrue(new File(app.getFilesDir(), "face/face_preview.jpg").isFile());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "truth315/face").exists());

		phone.command("home");
		phone.command("return");
		assertEquals("验证人脸", title());
		phone.command("back");
		assertTrue(phone.top() instanceof FaceDetectSetActivity);
		take(other);
		assertEquals("验证人脸失败", phone.toast());
		assertTrue(phone.top() instanceof FaceDetectSetActivity);
		take(face);
		assertEquals("验证人脸成功", phone.toast());
		assertTrue(phone.top() instanceof SystemSettingsActivity);
	}

	@Test
	public void onlyTheSetFaceCancelsTheFaceLock() throws Exception {
		CloudTestSupport.registerAndLogin(app, "bob", "secret1");
		phone.command("open SystemSettingsActivity");
		phone.tap("layout_lockMode");
		phone.command("tap android:select_dialog_listview 1");
		take(face);
		phone.tap("layout_lockMode");
		assertEquals("取消人脸", title());
		take(other);
		assertEquals("取消人脸失败", phone.toast());
		assertEquals(2, lockMode());
		take(face);
		assertEquals("取消人脸成功", phone.toast());
		assertTrue(phone.top() instanceof SystemSettingsActivity);
		assertEquals(0, lockMode());
	}
}
