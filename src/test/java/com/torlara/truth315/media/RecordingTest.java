package com.torlara.truth315.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Vibrator;

import com.torlara.truth315.R;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.ui.activity.RecordActivity;
import com.torlara.truth315.ui.activity.RecordingActivity;

/** Live audio recorded from the home tile, kept as a file and a row of the live-audio list. */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest extends LoggedInPhone {

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void aRecordingIsSavedAsAnAmrFileAndARowAndOnlyALongPressStopsIt() throws Exception {
		phone.tap("main_item3");
		phone.tap("btn_record");
		assertTrue(phone.top() instanceof RecordingActivity);
		Notification ongoing = shadowOf(notifications()).getNotification(1);
		assertNotNull(ongoing);
		assertTrue((ongoing.flags & Notification.FLAG_ONGOING_EVENT) != 0);

		phone.command("sleep 2");
		phone.command("back");
		phone.tap("stop");
		assertTrue(phone.top() instanceof RecordingActivity);
		phone.command("longtap stop");

		assertTrue(phone.top() instanceof RecordActivity);
		assertEquals(app.getString(R.string.toast_reading_finish_record), phone.toast());
		assertNull(shadowOf(notifications()).getNotification(1));
		assertEquals(1, count("recordList"));
		UploadFile row = rows("1002").get(0);
		File file = new File(row.getLocalPath());
		assertEquals(sd("truth315/record"), file.getParentFile());
		assertTrue(row.getFileName().matches("record_\\d{14}\\.amr"));
		assertEquals(file.getName(), row.getFileName());
		assertEquals(file.length(), row.getFileSize());
		// two seconds of silence: the header and 100 frames of 20 ms at least
		assertTrue(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").startsWith("#!AMR\n"));
		assertTrue(file.length() >= 6 + 100);
		assertEquals(1, sd("truth315/record").list().length);
	}

	@Test
	public void aLowBatteryWarnsWhileRecordingAndASilentPhoneIsSetToVibrate() throws Exception {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		phone.tap("main_item3");
		phone.tap("btn_record");

		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50));
		phone.command("wait 1");
		assertFalse(app.getString(R.string.notice_battery_low).equals(phone.toast()));

		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 9));
		phone.command("wait 1");
		assertEquals(app.getString(R.string.notice_battery_low), phone.toast());
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
		assertEquals(1000, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertTrue(phone.top() instanceof RecordingActivity);
	}
}
