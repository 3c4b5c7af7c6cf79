/*
 * Stand-in for the phone's media decoder as Robolectric's MediaPlayer asks it: Robolectric's player opens only what it
 * is told how long it plays, so install() tells it for the files on the phone: an AMR file by its frames (20 ms
 * each), an MPEG-4 or 3GPP file by its mvhd header. What else it is given it can't play, as a decoder would fail.
 * The microphone and camera that write such files are stubs.phone.MicrophoneShadow; Phone installs this.
 */
package stubs.host;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public final class Decoder {

	/** Bytes of an AMR-NB frame after its header byte, by frame type (8 is a silence descriptor, 15 no data). */
	private static final int[] AMR_FRAME = { 12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0 };

	private Decoder() {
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
