package com.torlara.truth315.ui.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class WaveformHandler extends Handler {
	final RecordingActivity activity;

	WaveformHandler(RecordingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1) {
			float[] points = new float[4];
			// Scales the peak amplitude (0 to 32767) to 80% of the view height. With height 200
			// and a peak of 16384, temp is 80.
			float temp = activity.recorder.getMaxAmplitude() * activity.amplitude.getHeight() * 0.8F
					/ 32768.0F;
			// Each sample is a vertical segment at the right edge, centred on the mid-line. With
			// height 200 and temp 80, it runs from y 140 to y 60.
			points[0] = this.activity.amplitude.getWidth();
			points[1] = ((temp + activity.amplitude.getHeight()) / 2.0F);
			points[2] = this.activity.amplitude.getWidth();
			points[3] = ((activity.amplitude.getHeight() - temp) / 2.0F);
			activity.amplitudeList.add(Float.valueOf(points[0]));
			activity.amplitudeList.add(Float.valueOf(points[1]));
			activity.amplitudeList.add(Float.valueOf(points[2]));
			activity.amplitudeList.add(Float.valueOf(points[3]));
			// Four floats make one segment. The oldest is dropped once its x has reached 0.
			if (((Float) activity.amplitudeList.get(0))
					<= 0.0F) {
				activity.amplitudeList.remove(0);
				activity.amplitudeList.remove(0);
				activity.amplitudeList.remove(0);
				activity.amplitudeList.remove(0);
			}
			// Even indices are x values. Each sample shifts every segment left by 1 px.
			for (int i = 0; i < activity.amplitudeList.size(); i += 2)
				activity.amplitudeList
						.set(i, Float.valueOf(
								((Float) activity.amplitudeList.get(i))
										- 1.0F));
			activity.amplitude.setList(activity.amplitudeList);
			activity.amplitude.invalidate();
		}
	}
}
