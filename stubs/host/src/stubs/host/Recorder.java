/*
 * Stand-in for the phone's microphone and camera as MediaRecorder records them, and for its decoder as MediaPlayer
 * reads a file. Robolectric's MediaRecorder keeps the settings but writes nothing; this one writes the output file
 * when the recording stops, in the format asked for, holding silence and no picture: AMR ("#!AMR" and one empty
 * frame for each 20 ms recorded) or MPEG-4/3GPP (ftyp, a moov whose mvhd gives the length, an empty mdat).
 * Robolectric's MediaPlayer must be told how long a file plays: install() reads it back from an AMR file's frames
 * or an MPEG-4 file's mvhd. Registered for the tests and the start command in src/test/resources/robolectric.properties.
 */
package stubs.host;

import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

@Implements(MediaRecorder.class)
public class Recorder extends ShadowMediaRecorder {

	/** Bytes of an AMR-NB frame after its header byte, by frame type (8 is a silence descriptor, 15 no data). */
	private static final int[] AMR_FRAME = { 12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0 };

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
		long millis = SystemClock.uptimeMillis() - started;
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(getOutputPath()))) {
			if (getOutputFormat() == MediaRecorder.OutputFormat.AMR_NB) {
				out.writeBytes("#!AMR\n");
				for (long t = 0; t < millis; t += 20) {
					out.write(15 << 3 | 4); // no data: nothing was heard
				}
			} else {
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
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Lets Robolectric's MediaPlayer open the files on the phone, playing as long as they hold. */
	public static void install() {
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				try {
					Field field = DataSource.class.getDeclaredField("dataSource");
					field.setAccessible(true);
					File file = new File(((String) field.get(source)).replaceFirst("^file://", ""));
					int millis = file.isFile() ? duration(file) : -1;
					return millis < 0 ? null : new ShadowMediaPlayer.MediaInfo(millis, 0);
				} catch (Exception e) {
					return null;
				}
			}
		});
	}

	/** How long an AMR or MPEG-4 file plays, in milliseconds; -1 for what the phone can't play. */
	static int duration(File file) throws IOException {
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			byte[] head = new byte[8];
			in.readFully(head, 0, Math.min(8, (int) in.length()));
			if (new String(head, 0, 6, "ISO-8859-1").equals("#!AMR\n")) {
				long frames = 0;
				for (long at = 6; at < in.length(); frames++) {
					in.seek(at);
					at += 1 + AMR_FRAME[in.read() >> 3 & 15];
				}
				return (int) (frames * 20);
			}
			return mvhd(in, 0, in.length());
		}
	}

	/** The length the mvhd box gives, looked for in the boxes from..to and inside the moov among them. */
	private static int mvhd(RandomAccessFile in, long from, long to) throws IOException {
		for (long at = from; at + 8 <= to;) {
			in.seek(at);
			long size = in.readInt() & 0xffffffffL;
			byte[] type = new byte[4];
			in.readFully(type);
			String name = new String(type, "ISO-8859-1");
			int header = 8;
			if (size == 1) {
				size = in.readLong();
				header = 16;
			} else if (size == 0) {
				size = to - at;
			}
			if (size < header) {
				return -1;
			}
			if (name.equals("moov")) {
				return mvhd(in, at + header, at + size);
			}
			if (name.equals("mvhd")) {
				int version = in.read();
				in.skipBytes(3 + (version == 1 ? 16 : 8));
				long scale = in.readInt() & 0xffffffffL;
				long length = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
				return scale == 0 ? -1 : (int) (length * 1000 / scale);
			}
			at += size;
		}
		return -1;
	}
}
