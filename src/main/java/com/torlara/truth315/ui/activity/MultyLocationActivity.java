/*
 * Shows an AMap map of the device's location and its address in the title bar. The activity is the
 * map's LocationSource: setLocationSource makes the map call activate, which starts network
 * location updates every 60 seconds or 10 metres, and each successful fix is passed to the map's
 * listener and written into the title. The refresh image toggles a popup under the title bar
 * holding the last address; while it shows, the next touch-down anywhere is consumed to dismiss
 * it. MapView lifecycle calls are forwarded from onCreate, onResume, onPause, onSaveInstanceState
 * and onDestroy, and onPause also stops location updates.
 */
package com.torlara.truth315.ui.activity;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.LocationSource.OnLocationChangedListener;
import com.amap.api.maps.MapView;
import com.torlara.truth315.R;
import com.torlara.truth315.ui.base.OtherBaseActivity;

/**
 * 显示当前定位的地图页面
 * 
 */
public class MultyLocationActivity extends OtherBaseActivity implements OnClickListener,
		OnCheckedChangeListener, AMapLocationListener, LocationSource {

	private MapView mapView;


	/**
	 * Obtained once from mapView in initViews, so mapView must already be set.
	 */
	private AMap aMap;

	private RadioGroup locationTypeGroup;
	/**
	 * Non-null only between activate and deactivate; the null check in activate keeps a second
	 * call from starting another update request.
	 */
	private LocationManagerProxy locationManager;

	/**
	 * Set by the map in activate and cleared in deactivate; while null, fixes are ignored.
	 */
	private OnLocationChangedListener locationListener;

	private RelativeLayout titleBar;

	/**
	 * Last address or the error text; shown in the title and copied into the popup each time it
	 * opens.
	 */
	private String address;

	private ImageView backButton;

	ImageView refreshButton;

	private TextView addressText;

	private PopupWindow popupWindow;

	private View popupView;

	private TextView popupText;

	/**
	 * Tracks the toggle state separately from popupWindow, which dispatchTouchEvent clears on
	 * dismissal.
	 */
	private boolean popupShowing = false;

	// 初始化控件
	private void initViews() {

		if (aMap == null) {
			aMap = mapView.getMap();
			initMap();
		}

		locationTypeGroup = (RadioGroup) findViewById(R.id.locationTypeGroup);
		locationTypeGroup.setOnCheckedChangeListener(this);

		titleBar = (RelativeLayout) findViewById(R.id.relativeLayout_multy_location_title);

		backButton = (ImageView) findViewById(R.id.imageView_multy_location_back);
		backButton.setOnClickListener(this);

		refreshButton = (ImageView) findViewById(R.id.imageView_multy_location_refresh);
		refreshButton.setOnClickListener(this);

		addressText = (TextView) findViewById(R.id.text_multy_location_title);
	}

	// 初始化要显示的气泡
	private void initPopup() {

		// The popup content is inflated once here and reused by every PopupWindow that showPopup
		// creates.
		popupView = getLayoutInflater().inflate(R.layout.view_popup_refresh_location, null);

		popupText = (TextView) popupView.findViewById(R.id.textView_refresh_location);
	}

	/**
	 * 初始化AMap对象
	 */
	private void initMap() {
		// Registering this activity makes the map drive activate and deactivate below.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 显示默认定位按钮
		aMap.setMyLocationEnabled(true);// 显示定位层并可触发定位
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
	}

	// 显示气泡
	private void showPopup() {

		popupText.setText(address);

		// A new window is built on each show, full screen width and as tall as its content.
		popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		popupWindow.setOutsideTouchable(false);

		// Whichever path dismisses the popup, the refresh icon goes back to its normal image.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				refreshButton.setImageResource(R.drawable.norefresh_location);
			}
		});

		// Anchored directly below the title bar with no offset.
		popupWindow.showAsDropDown(titleBar, 0, 0);

	}

	// 要关闭气泡并结束当前页面
	private void closePopupAndFinish() {

		// 关闭气泡框
		if (popupWindow != null && popupWindow.isShowing()) {

			popupWindow.dismiss();

			popupWindow = null;
		}

		finish();
	}

	// 切换气泡
	private void togglePopup() {

		// This branch only clears the flag; dismissal itself happens in dispatchTouchEvent, which
		// also clears the flag and consumes the touch-down.
		if (popupShowing) {

			popupShowing = false;

		} else {

			popupShowing = true;

			refreshButton.setImageResource(R.drawable.refresh_location);

			showPopup();
		}
	}

	/**
	 * 
	 * 激活定位
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		locationListener = listener;
		// The proxy is created and requested only once until deactivate resets it to null.
		if (locationManager == null) {
			locationManager = LocationManagerProxy.getInstance(this);

			// 以网络定位方式请求定位，时间间隔60秒，距离间隔10米
			locationManager.requestLocationData("lbs", 60 * 1000, 10, this);
		}
	}

	/**
	 * 
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		locationListener = null;
		if (locationManager != null) {
			// Stops updates and releases the proxy before dropping the reference, so the next
			// activate creates a fresh one.
			locationManager.removeUpdates(this);
			locationManager.destroy();
		}
		locationManager = null;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		boolean result;

		// Only touch-down is intercepted; move and up events always go through normal dispatch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {

			// 如果处于气泡显示状态则关闭气泡，不执行本组件的dispatchTouchEvent()
			if (popupWindow != null && popupWindow.isShowing()) {

				popupWindow.dismiss();

				popupWindow = null;

				popupShowing = false;

				// Returning true consumes the touch-down, so the view under the finger, the
				// refresh button included, does not receive it.
				result = true;

			} else {

				result = super.dispatchTouchEvent(ev);
			}

		} else {

			result = super.dispatchTouchEvent(ev);
		}

		return result;
	}

	/**
	 * 
	 * 切换定位模式
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.locationDefault:
			aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
			break;
		case R.id.locationFollow:
			aMap.setMyLocationType(AMap.LOCATION_TYPE_MAP_FOLLOW);
			break;
		case R.id.locationRotate:
			aMap.setMyLocationType(AMap.LOCATION_TYPE_MAP_ROTATE);
			break;

		default:
			break;
		}
	}

	// 控件监听事件的实现
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.imageView_multy_location_back:

			// Dismisses a visible popup before finishing.
			closePopupAndFinish();
			break;

		case R.id.imageView_multy_location_refresh: // 刷新气泡的切换

			togglePopup();

			break;

		default:
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_map_fabu);

		mapView = (MapView) findViewById(R.id.map);

		// The map view must get the saved state in onCreate, before initViews asks it for the map.
		mapView.onCreate(savedInstanceState);

		initViews();

		initPopup();
	}

	protected void onDestroy() {

		super.onDestroy();

		// Forwards destruction to the map view, then dismisses any popup still showing.
		mapView.onDestroy();

		if (popupWindow != null && popupWindow.isShowing()) {

			popupWindow.dismiss();

			popupWindow = null;
		}

	}

	/**
	 * The plain Location callback does nothing; fixes are handled by the AMapLocation overload
	 * below.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	/**
	 * 
	 * 定位成功后回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {

		if (locationListener != null && amapLocation != null) {

			// Error code 0 is treated as success; any other code is logged and the title shows the
			// location_err string instead of an address.
			if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {

				address = amapLocation.getAddress();

				locationListener.onLocationChanged(amapLocation);// 显示系统小蓝点

				addressText.setText(address);

			} else {

				Log.e("AmapErr", "Location ERR:" + amapLocation.getAMapException().getErrorCode());

				address = getResources().getString(R.string.location_err);

				addressText.setText(address);
			}
		}
	}

	protected void onPause() {

		super.onPause();

		mapView.onPause();

		// Stops location updates whenever the page is paused.
		deactivate();
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	protected void onResume() {

		super.onResume();

		mapView.onResume();
	}

	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);

		// Lets the map view add its own state to the bundle it reads back in onCreate.
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * 在返回按钮宽度范围内抬起手指时结束页面
	 */
	public boolean onTouchEvent(MotionEvent event) {

		// Reached only by touches no view consumed; lifting within the back button's width from
		// the left edge finishes, e.g. a 96 px wide button and a lift at x = 50.
		if (event.getAction() == MotionEvent.ACTION_UP) {

			int action = event.getAction();

			if (action == MotionEvent.ACTION_UP) {

				float x = event.getX();

				if (x <= backButton.getWidth()) {

					finish();
				}
			}

		}

		return super.onTouchEvent(event);
	}
}
