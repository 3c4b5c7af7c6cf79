package com.torlara.truth315.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.receiver.TimerReceiver;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TimerServiceTest {

	@Test
	public void countsDownAndTheReceiverShowsTheSecondsLeft() {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		Button sendButton = new Button(app);
		TextView tipText = new TextView(app);
		app.registerReceiver(new TimerReceiver(sendButton, tipText),
				new IntentFilter("com.ehina110.truth315.timerservice.action.time"));

		Intent intent = new Intent(app, TimerService.class).putExtra("mobile_number", "13800000000");
		Robolectric.buildService(TimerService.class, intent).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("获取验证码(57)", sendButton.getText().toString());
		assertFalse(sendButton.isEnabled());
		assertEquals(57, app.getRemainingSeconds());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(57));
		assertEquals("获取验证码", sendButton.getText().toString());
		assertTrue(sendButton.isEnabled());
		assertEquals(View.GONE, tipText.getVisibility());
		assertEquals(0, app.getRemainingSeconds());
	}
}
