/*
 * Stand-in for the phone's microphone, as Robolectric shadows MediaRecorder (registered for every test and the start
 * command in src/test/resources/robolectric.properties): Robolectric's own MediaRecorder keeps its states but writes
 * nothing, so a recording in AMR_NB (the app's live-audio and call recordings) is written on stop() as what a quiet
 * room gives: the AMR header and one "no data" frame a 20 ms for as long as it recorded, by the phone's clock. Another
 * format (the camera's video, MPEG-4) is written as a file that holds no picture or sound: ftyp, a moov whose mvhd
 * gives the length, an empty mdat. stubs.host.Decoder reads these lengths back for MediaPlayer.
 */
package stubs.phone;

import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.DataOutputStream;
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
		started = SystemClock.uptimeMillis();
	}

	@Implementation
	@Override
	protected void stop() {
		super.stop();
		if (getOutputPath() == null) {
			return;
		}
		if (getOutputFormat() != MediaRecorder.OutputFormat.AMR_NB) {
			writeMpeg4(SystemClock.uptimeMillis() - started);
			return;
		}
		byte[] frames = new byte[(int) ((SystemClock.uptimeMillis() - started) / 20)];
		Arrays.fill(frames, (byte) 0x7c);
		try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
			out.write("#!AMR\n".getBytes(StandardCharsets.US_ASCII));
			out.write(frames);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private void writeMpeg4(long millis) {
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(getOutputPath()))) {
			out.writeInt(20);
			out.writeBytes("ftypisom");
			out.writeInt(0x200);
			out.writeBytes("isom");
			out.writeInt(8 + 108);
			out.writeBytes("moov");
			out.writeInt(108);
			out.writeBytes("mvhd");
			out.writeInt(0); // version 0, no flags
			out.writeInt(0); // created
			out.writeInt(0); // modified
			out.writeInt(1000); // time scale: milliseconds
			out.writeInt((int) millis);
			out.writeInt(0x10000); // rate 1.0
			out.writeShort(0x100); // volume 1.0
			out.write(new byte[10]);
			int[] matrix = { 0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000 };
			for (int m : matrix) {
				out.writeInt(m);
			}
			out.write(new byte[24]);
			out.writeInt(1); // next track id
			out.writeInt(8);
			out.writeBytes("mdat");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
