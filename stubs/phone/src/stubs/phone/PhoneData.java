/*
 * Stand-in for what the phone itself holds and does, filled from a folder of plain files (stubs/phone/README.md):
 * sms.txt, contacts.txt, calls.txt and media/ become the phone's SMS store, contacts, call log and media store
 * (content providers registered with Robolectric, the SD card mounted), and the phone's camera (CameraActivity, answering IMAGE_CAPTURE
 * with the pictures of media/ in turn) and its dialer (InCallActivity, answering CALL: the call state through
 * Robolectric's TelephonyManager, a row in the call log) are made known to the package manager. The start command
 * (stubs/host) and the tests call install() once the app's Application exists.
 */
package stubs.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaStore;
import org.robolectric.shadows.ShadowPackageManager;

public final class PhoneData {

	/** The phone of the running app: the camera and the dialer read it. */
	static PhoneData current;

	public final SmsProvider sms;
	public final ContactsProvider contacts;
	public final CallLogProvider calls;
	public final MediaProvider media;
	/** The pictures the camera takes, in turn. */
	final List<File> shots = new ArrayList<File>();
	private int shot;

	private PhoneData(File folder) throws IOException {
		// the SD card (Environment.getExternalStorageDirectory()), where the media store's files and the app's live
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		sms = Robolectric.setupContentProvider(SmsProvider.class, SmsProvider.AUTHORITY);
		contacts = Robolectric.setupContentProvider(ContactsProvider.class, ContactsProvider.AUTHORITY);
		calls = Robolectric.setupContentProvider(CallLogProvider.class, CallLogProvider.AUTHORITY);
		media = Robolectric.setupContentProvider(MediaProvider.class, MediaProvider.AUTHORITY);
		contacts.load(lines(new File(folder, "contacts.txt")));
		sms.load(lines(new File(folder, "sms.txt")));
		calls.load(lines(new File(folder, "calls.txt")), contacts);
		media.load(new File(folder, "media"));
		collectShots(new File(folder, "media"));
	}

	/** The phone of the sample folder, stubs/phone/data (the project folder is the working directory). */
	public static PhoneData installSample() throws IOException {
		return install(new File("stubs/phone/data"));
	}

	/** Fills the phone from folder (missing files are empty) and makes its camera and dialer known. */
	public static PhoneData install(File folder) throws IOException {
		current = new PhoneData(folder);
		// the media store's thumbnails: Robolectric's bitmaps carry no pixels, so one micro thumbnail serves them all
		ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888));
		Application app = RuntimeEnvironment.getApplication();
		ShadowPackageManager packages = shadowOf(app.getPackageManager());
		IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
		capture.addCategory(Intent.CATEGORY_DEFAULT);
		answer(packages, CameraActivity.class, capture);
		IntentFilter call = new IntentFilter(Intent.ACTION_CALL);
		call.addCategory(Intent.CATEGORY_DEFAULT);
		call.addDataScheme("tel");
		answer(packages, InCallActivity.class, call);
		return current;
	}

	private static void answer(ShadowPackageManager packages, Class<?> activity, IntentFilter filter) {
		ComponentName name = new ComponentName(RuntimeEnvironment.getApplication(), activity);
		packages.addActivityIfNotPresent(name);
		packages.addIntentFilterForActivity(name, filter);
	}

	/** The next picture for the camera, or null when media/ has none. */
	File nextShot() {
		return shots.isEmpty() ? null : shots.get(shot++ % shots.size());
	}

	private void collectShots(File folder) {
		File[] files = folder.listFiles();
		if (files == null) {
			return;
		}
		java.util.Arrays.sort(files);
		for (File file : files) {
			if (file.isDirectory()) {
				collectShots(file);
			} else if (MediaProvider.isPicture(file.getName())) {
				shots.add(file);
			}
		}
	}

	/** The tab-separated fields of each line; blank lines and lines starting with # left out. */
	static List<String[]> lines(File file) throws IOException {
		List<String[]> lines = new ArrayList<String[]>();
		if (!file.exists()) {
			return lines;
		}
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			if (!line.trim().isEmpty() && !line.startsWith("#")) {
				lines.add(line.split("\t"));
			}
		}
		return lines;
	}
}
