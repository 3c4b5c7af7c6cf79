/*
 * Stand-in for the phone's media decoder. Robolectric's MediaPlayer opens only what it is told how long it plays, so
 * install() tells it for the files on the phone: an AMR file by its frames (20 ms each), an MPEG-4 or 3GPP file by
 * its mvhd header; what else it is given it can't play, as a decoder would fail. As MediaMetadataRetriever (a
 * Robolectric shadow named in src/test/resources/robolectric.properties) it gives such an MPEG-4 file's length and,
 * since the phone's videos hold no picture (stubs.phone.MicrophoneShadow records none), a blank 640x480 picture for
 * its frames and thumbnails; a Robolectric bitmap carries no pixels anyway. Phone installs it.
 */
package stubs.host;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@Implements(MediaMetadataRetriever.class)
public class Decoder extends ShadowMediaMetadataRetriever {

	/** Bytes of an AMR-NB frame after its header byte, by frame type (8 is a silence descriptor, 15 no data). */
	private static final int[] AMR_FRAME = { 12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0 };

	/** The video being read, or null. */
	private File video;

	@Implementation
	@Override
	protected void setDataSource(String path) {
		super.setDataSource(path);
		video = new File(path);
		try {
			video = video.isFile() && mp4Duration(video) >= 0 ? video : null;
		} catch (IOException e) {
			video = null;
		}
	}

	@Implementation
	@Override
	protected String extractMetadata(int key) {
		String given = super.extractMetadata(key);
		if (given != null || video == null) {
			return given;
		}
		try {
			switch (key) {
			case MediaMetadataRetriever.METADATA_KEY_DURATION:
				return String.valueOf(mp4Duration(video));
			case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
				return "640";
			case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT:
				return "480";
			default:
				return null;
			}
		} catch (IOException e) {
			return null;
		}
	}

	@Implementation
	protected Bitmap getFrameAtTime(long timeUs, int option, @ClassName("android.media.MediaMetadataRetriever$BitmapParams") Object params) {
		return video == null ? null : Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
	}

	@Implementation
	protected Bitmap getScaledFrameAtTime(long timeUs, int option, int width, int height,
			@ClassName("android.media.MediaMetadataRetriever$BitmapParams") Object params) {
		return video == null ? null : Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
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
			in.readFully(head, 0, (int) Math.min(8, in.length()));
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

	private static int mp4Duration(File file) throws IOException {
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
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
