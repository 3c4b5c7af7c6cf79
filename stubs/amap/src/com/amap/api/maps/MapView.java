/*
 * Stand-in for the AMap map SDK's com.amap.api.maps.MapView (stubs/amap): a plain view, no map
 * tiles and no buttons. It draws the own location as a dot (centred, since the map follows it)
 * and passes the activity's life cycle on to its AMap.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
	private final AMap map = new AMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	boolean resumed = true;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AMap getMap() {
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			map.setMyLocationType(savedInstanceState.getInt("amap.locationType", AMap.LOCATION_TYPE_LOCATE));
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("amap.locationType", map.myLocationType);
	}

	public void onResume() {
		resumed = true;
		map.start();
	}

	public void onPause() {
		resumed = false;
		map.stop();
	}

	public void onDestroy() {
		resumed = false;
		map.stop();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.rgb(0xf2, 0xef, 0xe9));
		if (map.myLocation != null) {
			paint.setColor(Color.rgb(0x00, 0xa2, 0xfe));
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, 12f, paint);
		}
	}
}
