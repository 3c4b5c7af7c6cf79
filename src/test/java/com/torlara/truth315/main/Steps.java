package com.torlara.truth315.main;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import android.os.Environment;
import android.widget.ListView;
import android.widget.Toast;

import org.robolectric.shadows.ShadowToast;

import com.torlara.truth315.CloudTestSupport;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.ui.activity.MainActivity;

import stubs.host.Phone;

/** The user's steps the tests of the main screen and the transfer list share. */
final class Steps {

	private Steps() {
	}

	/** The account (registered here unless it is already), logged in from the start: the intro, then the login screen. */
	static MainActivity logIn(Phone phone, MyApplication app, boolean registered) throws Exception {
		if (!registered) {
			CloudTestSupport.register(app, "alice01", "secret1");
		}
		phone.launch();
		phone.command("tap first_use_pager 2");
		phone.tap("first_use_start");
		phone.type("account_input", "alice01");
		phone.type("password_input", "secret1");
		phone.tap("login_button");
		phone.command("wait 5");
		return (MainActivity) phone.top();
	}

	/** A picture of that many 200 KB blocks on the phone's card, in DCIM/Camera. */
	static File card(String name, int blocks) throws Exception {
		byte[] bytes = new byte[blocks * 204800 - 100];
		new Random(blocks).nextBytes(bytes);
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
		Files.write(file.toPath(), bytes);
		return file;
	}

	/** From the main screen: the first tile (file upload), the card's DCIM/Camera folder, the files' rows, upload. */
	static void uploadFromTheCard(Phone phone, String... names) throws Exception {
		List<String> wanted = Arrays.asList(names);
		phone.tap("main_item1");
		phone.command("tap file_list 1");
		phone.command("tap file_list 1");
		ListView files = (ListView) phone.find("file_list");
		for (int i = 1; i < files.getCount(); i++) {
			if (wanted.contains(((File) files.getItemAtPosition(i)).getName())) {
				phone.command("tap file_list " + i);
			}
		}
		// until the files are registered with the server and their uploads asked for
		Toast before = ShadowToast.getLatestToast();
		phone.find("upload_img").performClick();
		for (int i = 0; i < 200 && (ShadowToast.getLatestToast() == before || !"文件开始上传".equals(phone.toast())); i++) {
			phone.settle(0.05);
		}
	}
}
