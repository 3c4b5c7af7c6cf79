/*
 * Stand-in for the phone's microphone, as Robolectric shadows MediaRecorder (registered for every test and the start
 * command in src/test/resources/robolectric.properties): Robolectric's own MediaRecorder keeps its states but writes
 * nothing, so a recording in AMR_NB (the app's live-audio and call recordings) is written on stop() as what a quiet
 * room gives: the AMR header and one "no data" frame a 20 ms for as long as it recorded. Other formats stay unwritten.
 */
package stubs.phone;

import android.media.MediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

@Implements(MediaRecorder.class)
public class MicrophoneShadow extends ShadowMediaRecorder {

	private long started;

	@Implementation
	@Override
	protected void start() {
		super.start();
		started = System.currentTimeMillis();
	}

	@Implementation
	@Override
	protected void stop() {
		super.stop();
		if (getOutputFormat() != MediaRecorder.OutputFormat.AMR_NB || getOutputPath() == null) {
			return;
		}
		byte[] frames = new byte[(int) ((System.currentTimeMillis() - started) / 20)];
		Arrays.fill(frames, (byte) 0x7c);
		try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
			out.write("#!AMR\n".getBytes(StandardCharsets.US_ASCII));
			out.write(frames);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
