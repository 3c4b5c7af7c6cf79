/*
 * Stand-in for the phone's video player behind VideoView. Robolectric's VideoView keeps the path and the listeners
 * but never opens the video; this one plays it through a MediaPlayer (Robolectric's, which stubs.host.Decoder tells
 * how long a file plays) as VideoView does: prepared, completion and error reach the view's listeners, and start,
 * pause, seek, position and length go to that player. Registered in src/test/resources/robolectric.properties.
 */
package stubs.host;

import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowVideoView;

@Implements(VideoView.class)
public class VideoPlayer extends ShadowVideoView {

	@RealObject
	private VideoView view;

	private MediaPlayer player;
	private boolean prepared;

	@Implementation
	@Override
	protected void setVideoPath(String path) {
		super.setVideoPath(path);
		open(Uri.parse(path));
	}

	@Implementation
	@Override
	protected void setVideoURI(Uri uri) {
		super.setVideoURI(uri);
		open(uri);
	}

	private void open(Uri uri) {
		release();
		player = new MediaPlayer();
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				prepared = true;
				if (getOnPreparedListener() != null) {
					getOnPreparedListener().onPrepared(mp);
				}
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (getOnCompletionListener() != null) {
					getOnCompletionListener().onCompletion(mp);
				}
			}
		});
		try {
			player.setDataSource(view.getContext(), uri);
			player.prepareAsync();
		} catch (Exception e) {
			// the video can't be opened: VideoView tells its error listener
			if (getOnErrorListener() != null) {
				getOnErrorListener().onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
		}
	}

	private void release() {
		if (player != null) {
			player.release();
			player = null;
		}
		prepared = false;
	}

	@Implementation
	@Override
	protected void start() {
		super.start();
		if (prepared) {
			player.start();
		}
	}

	@Implementation
	@Override
	protected void pause() {
		super.pause();
		if (prepared && player.isPlaying()) {
			player.pause();
		}
	}

	@Implementation
	@Override
	protected void seekTo(int msec) {
		super.seekTo(msec);
		if (prepared) {
			player.seekTo(msec);
		}
	}

	@Implementation
	@Override
	protected void stopPlayback() {
		super.stopPlayback();
		release();
	}

	@Implementation
	@Override
	protected boolean isPlaying() {
		return prepared && player.isPlaying();
	}

	@Implementation
	@Override
	protected int getCurrentPosition() {
		return prepared ? player.getCurrentPosition() : 0;
	}

	@Implementation
	@Override
	protected int getDuration() {
		return prepared ? player.getDuration() : -1;
	}
}
