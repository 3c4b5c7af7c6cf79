/*
 * Stand-in for the phone that runs the app: Robolectric is its host here. It keeps the back stack of the app's
 * activities and starts what the app asks for as Android would (activities with their intent, for a result where
 * asked, finish returning to the one below with its result; services created and started); broadcasts reach the
 * receivers the app registered through Robolectric. PhoneHost drives it from standard input, the tests directly.
 * The task list says whether the app is in front; a shown screen's surfaces are made, and the screen drawn, as the
 * display would; the phone is held upright (its accelerometer says so); the cameras are PhoneCamera's.
 */
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.content.ContentValues;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;


public class Phone {

	/** One activity of the back stack, with the intent it was started with and who asked for its result. */
	private static class Entry {
		ActivityController<? extends Activity> controller;
		Intent intent;
		Entry caller;
		boolean forResult;
		boolean shown;
	}

	private final List<Entry> stack = new ArrayList<Entry>();
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
	private int serviceStartId;
	private android.widget.Toast lastToast;
	/** The user has gone to the home screen: the app is no longer in front. */
	private boolean away;

	public Phone() {
		// the SD card is in; the media decoder (how long a file plays) is Decoder, the cameras PhoneCamera
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Decoder.install();
		PhoneCamera.install();
		shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// the app's folder of the phone's data partition, there once the app has made its databases (LocationDatabase copies into it)
		new File("/data" + Environment.getDataDirectory(), RuntimeEnvironment.getApplication().getPackageName() + "/databases").mkdirs();
	}

	private static SensorManager sensors() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	/** The accelerometer's reading of a phone held upright (gravity along its Y axis), to whoever listens. */
	private static void upright() {
		ShadowSensorManager shadow = shadowOf(sensors());
		if (!shadow.getListeners().isEmpty()) {
			shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
					.setValues(new float[] { 0, SensorManager.GRAVITY_EARTH, 0 }).build());
		}
	}

	/** Starts the launcher activity of the manifest, as the phone's home screen does. */
	public Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null, false);
		settle(1);
		return top();
	}

	public Activity top() {
		return topEntry().controller.get();
	}

	public boolean isEmpty() {
		return stack.isEmpty();
	}

	/** How many of the app's screens are open. */
	public int depth() {
		return stack.size();
	}

	public void tap(String id) throws Exception {
		command("tap " + id);
	}

	public void type(String id, String text) throws Exception {
		command("type " + id + " " + text);
	}

	/** The newest toast's text, or null. */
	public String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Destroys what is still open. */
	public void close() {
		while (!stack.isEmpty()) {
			Entry entry = stack.remove(stack.size() - 1);
			show(entry, false);
			entry.controller.pause().stop().destroy();
		}
		for (ServiceController<? extends Service> service : services.values()) {
			service.destroy();
		}
		services.clear();
	}

	/**
	 * Carries out one command of the start command's (tap, longtap, doubletap, drag, touch, swipe, type, scroll, pull,
	 * back, home, screenoff, return, camera, wait, sleep, open, location, screenshot), then lets the app settle.
	 */
	public void command(String line) throws Exception {
		syncFocus();
		String[] words = line.split("\\s+", 3);
		String verb = words[0];
		if (verb.equals("tap") || verb.equals("longtap")) {
			View view = find(words[1]);
			boolean longTap = verb.equals("longtap");
			if (!view.isEnabled() && (words.length < 3 || view instanceof AdapterView && !words[2].trim().contains(" "))) {
				// a disabled view takes no tap (the screen shows it disabled)
			} else if (words.length > 2 && view instanceof ViewPager) {
				// a pager's "row" is its page: the user swipes to it
				((ViewPager) view).setCurrentItem(Integer.parseInt(words[2].trim()), false);
			} else if (words.length > 2 && view instanceof SeekBar) {
				// a seek bar's "row" is a value: the user touches the bar there
				SeekBar bar = (SeekBar) view;
				float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight())
						* Float.parseFloat(words[2].trim()) / bar.getMax();
				long now = SystemClock.uptimeMillis();
				bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
				bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
			} else if (words.length > 2 && (!(view instanceof AdapterView) || words[2].trim().contains(" "))) {
				// the view of that id in row N of the list it is in; or the view ID in row N of LIST (tap LIST N ID)
				String[] rowId = words[2].trim().split("\\s+");
				View list = view;
				while (!(list instanceof AdapterView)) {
					list = (View) list.getParent();
				}
				View inRow = rowView((AdapterView<?>) list, Integer.parseInt(rowId[0])).findViewById(rowId.length > 1 ? id(rowId[1]) : view.getId());
				if (!inRow.isEnabled()) {
					// nor does a disabled view of the row
				} else if (longTap) {
					inRow.performLongClick();
				} else {
					inRow.performClick();
				}
			} else if (words.length > 2) {
				int row = Integer.parseInt(words[2].trim());
				AdapterView<?> list = (AdapterView<?>) view;
				View rowView = rowView(list, row);
				if (longTap) {
					AdapterView.OnItemLongClickListener listener = list.getOnItemLongClickListener();
					if (listener != null) {
						listener.onItemLongClick(list, rowView, row, list.getItemIdAtPosition(row));
					} else {
						rowView.performLongClick();
					}
				} else if (list.getOnItemClickListener() != null || list instanceof ExpandableListView) {
					// (an expandable list takes the click of a group or a child itself)
					list.performItemClick(rowView, row, list.getItemIdAtPosition(row));
				} else {
					rowView.performClick();
				}
			} else if (longTap) {
				view.performLongClick();
			} else {
				view.performClick();
			}
		} else if (verb.equals("swipe")) {
			swipe(find(words[1]), words[2].trim().split("\\s+"));
		} else if (verb.equals("home")) {
			// the home screen comes to the front; the app's screen is hidden
			away = true;
			showTasks();
			show(topEntry(), false);
			topEntry().controller.pause().stop();
		} else if (verb.equals("screenoff")) {
			// the screen goes dark and lights again at once (the power key twice)
			show(topEntry(), false);
			topEntry().controller.pause().stop();
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
			topEntry().controller.restart().resume();
			show(topEntry(), true);
		} else if (verb.equals("return")) {
			// back to the app from the home screen
			away = false;
			showTasks();
			topEntry().controller.restart().resume();
			show(topEntry(), true);
		} else if (verb.equals("camera")) {
			String path = line.substring(verb.length()).trim();
			PhoneCamera.show(path.isEmpty() ? null : Files.readAllBytes(new File(path).toPath()));
		} else if (verb.equals("drag")) {
			String[] rows = words[2].trim().split("\\s+");
			drag((AdapterView<?>) find(words[1]), Integer.parseInt(rows[0]), Integer.parseInt(rows[1]));
		} else if (verb.equals("location")) {
			String[] at = words[2].trim().split("\\s+", 4);
			setLocation(Double.parseDouble(words[1]), Double.parseDouble(at[0]), at[1], at[2], at.length > 3 ? at[3] : at[1] + at[2]);
		} else if (verb.equals("touch")) {
			// a finger put down and lifted at a point of the view, given as fractions of its width and height
			View view = find(words[1]);
			String[] at = words[2].trim().split("\\s+");
			float x = Float.parseFloat(at[0]) * view.getWidth();
			float y = Float.parseFloat(at[1]) * view.getHeight();
			long now = android.os.SystemClock.uptimeMillis();
			view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
			view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
		} else if (verb.equals("scroll")) {
			// the user scrolls the list until row N shows
			android.widget.AbsListView list = (android.widget.AbsListView) find(words[1]);
			list.setSelection(Math.min(Integer.parseInt(words[2].trim()), list.getCount() - 1));
		} else if (verb.equals("pull")) {
			// a finger put down at the view's top edge, drawn down and lifted
			View view = find(words[1]);
			long now = android.os.SystemClock.uptimeMillis();
			for (int y = 0, action = android.view.MotionEvent.ACTION_DOWN; y <= 1000; y += 100, action = android.view.MotionEvent.ACTION_MOVE) {
				view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + y, action, 10, 1 + y, 0));
			}
			view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 1100, android.view.MotionEvent.ACTION_UP, 10, 1001, 0));
		} else if (verb.equals("type")) {
			EditText edit = (EditText) find(words[1]);
			edit.requestFocus();
			edit.setText(words.length > 2 ? words[2] : "");
		} else if (verb.equals("back")) {
			// the key goes to the front window that takes keys: an open dialog or popup before the screen beneath
			List<View> shown = windows();
			View front = shown.get(0);
			for (View root : shown.subList(1, shown.size())) {
				if ((((WindowManager.LayoutParams) root.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
					front = root;
				}
			}
			front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		} else if (verb.equals("doubletap")) {
			// two quick touches at the middle of the view
			View view = find(words[1]);
			for (int i = 0; i < 2; i++) {
				long now = SystemClock.uptimeMillis();
				view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
				view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
			}
		} else if (verb.equals("sleep")) {
			// the user lets SECONDS pass: the phone's clock runs on whether or not the app is quiet
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis((long) (Double.parseDouble(words[1]) * 1000)));
		} else if (verb.equals("wait")) {
			settle(words.length > 1 ? Double.parseDouble(words[1]) : 10);
		} else if (verb.equals("open")) {
			String name = words[1];
			Application app = RuntimeEnvironment.getApplication();
			Intent intent = new Intent();
			intent.setClassName(app, name.contains(".") ? name : app.getPackageName() + ".ui.activity." + name);
			if (words.length > 2) {
				for (String pair : words[2].split("\\s+")) {
					int eq = pair.indexOf('=');
					String value = pair.substring(eq + 1);
					if (value.startsWith("@")) {
						// @LIST: the items of a list on the screen, handed on as the screen would hand them
						AdapterView<?> list = (AdapterView<?>) find(value.substring(1));
						ArrayList<Object> items = new ArrayList<Object>();
						for (int i = 0; i < list.getCount(); i++) {
							if (list.getItemAtPosition(i) != null) {
								items.add(list.getItemAtPosition(i));
							}
						}
						intent.putExtra(pair.substring(0, eq), items);
					} else {
						intent.putExtra(pair.substring(0, eq), value);
					}
				}
			}
			start(intent, stack.isEmpty() ? null : topEntry(), false);
		} else if (verb.equals("screenshot")) {
			screenshot();
		} else {
			throw new IllegalArgumentException("unknown command: " + verb);
		}
		if (!verb.equals("wait")) {
			settle(1);
		}
	}

	/** A long press on row from of the list, the finger moved to row to and lifted there. */
	private void drag(AdapterView<?> list, int from, int to) {
		View fromRow = rowView(list, from);
		View toRow = rowView(list, to);
		long down = SystemClock.uptimeMillis();
		float x = fromRow.getWidth() / 2f;
		float y = (toRow.getTop() + toRow.getBottom()) / 2f;
		touch(list, down, MotionEvent.ACTION_DOWN, x, (fromRow.getTop() + fromRow.getBottom()) / 2f);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(
				ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
		touch(list, down, MotionEvent.ACTION_MOVE, x, y);
		touch(list, down, MotionEvent.ACTION_UP, x, y);
	}

	private static void touch(View view, long downTime, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * Puts the phone at a place: the network and GPS providers report it, and the geocoder gives the address
	 * (district, road and the address line) for it. The AMap stand-in takes its geocoder from its field
	 * "geocoder", where the phone's one is set.
	 */
	public void setLocation(double latitude, double longitude, String district, String road, String line) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Address address = new Address(Locale.CHINA);
		address.setLatitude(latitude);
		address.setLongitude(longitude);
		address.setSubLocality(district);
		address.setThoroughfare(road);
		address.setAddressLine(0, line);
		Geocoder geocoder = new Geocoder(app);
		shadowOf(geocoder).setFromLocation(java.util.Collections.singletonList(address));
		java.lang.reflect.Field field = Class.forName("com.amap.api.location.LocationManagerProxy").getDeclaredField("geocoder");
		field.setAccessible(true);
		field.set(null, geocoder);
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }) {
			Location location = new Location(provider);
			location.setLatitude(latitude);
			location.setLongitude(longitude);
			location.setTime(System.currentTimeMillis());
			shadowOf(manager).setProviderEnabled(provider, true);
			shadowOf(manager).simulateLocation(location);
		}
	}

	/**
	 * The phone's own screenshot (its power and volume-down keys): the screen as a picture in Pictures/Screenshots on
	 * the SD card, added to the media store (stubs/phone), whose watchers hear of it.
	 */
	public File screenshot() throws Exception {
		View screen = top().getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + "/Screenshots");
		dir.mkdirs();
		File file = new File(dir, "Screenshot_" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date()) + ".png");
		FileOutputStream out = new FileOutputStream(file);
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		return file;
	}

	/** Starts an activity with this intent over the top one, as the app's startActivity would, and lets it settle. */
	public void open(Intent intent) throws Exception {
		start(intent, stack.isEmpty() ? null : topEntry(), false);
		settle(1);
	}

	private Entry topEntry() {
		return stack.get(stack.size() - 1);
	}

	private void start(Intent intent, Entry caller, boolean forResult) throws Exception {
		start(intent, intent, caller, forResult);
	}

	/** target: the request with the component that answers it; the result goes back for the request. */
	private void start(Intent target, Intent intent, Entry caller, boolean forResult) throws Exception {
		Class<? extends Activity> type = Class.forName(target.getComponent().getClassName()).asSubclass(Activity.class);
		if (caller != null) {
			caller.controller.pause();
		}
		showTasks();
		Entry entry = new Entry();
		entry.intent = intent;
		entry.caller = caller;
		entry.forResult = forResult;
		entry.controller = Robolectric.buildActivity(type, handedOver(target));
		// the screen stands as the manifest asks (android:screenOrientation)
		entry.controller.get().setRequestedOrientation(RuntimeEnvironment.getApplication().getPackageManager()
				.getActivityInfo(target.getComponent(), 0).screenOrientation);
		stack.add(entry);
		List<ShadowApplication.Wrapper> receivers = receivers();
		entry.controller.setup();
		registeredBy(receivers, entry.controller.get());
		show(entry, true);
		if (caller != null && !caller.controller.get().isFinishing()) {
			show(caller, false);
			caller.controller.stop();
		}
	}

	/** What the task list says is in front (ActivityManager.getRunningTasks): the app's top screen or the home screen. */
	private void showTasks() {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = away || stack.isEmpty() ? new ComponentName("com.android.launcher", "com.android.launcher.Home")
				: top().getComponentName();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	private static List<ShadowApplication.Wrapper> receivers() {
		return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers();
	}

	/**
	 * The receivers registered since before were registered by component: they get it as their context (PhoneReceiver),
	 * as on Android. Robolectric gives activities and services the application's base context and registers that.
	 */
	private static void registeredBy(List<ShadowApplication.Wrapper> before, Context component) {
		for (ShadowApplication.Wrapper wrapper : receivers()) {
			if (!before.contains(wrapper)) {
				wrapper.context = component;
			}
		}
	}

	/** The display makes the surfaces of a screen when it is shown and takes them away when it is hidden. */
	private static void show(Entry entry, boolean shown) {
		if (entry.shown == shown) {
			return;
		}
		entry.shown = shown;
		List<SurfaceView> views = new ArrayList<SurfaceView>();
		collect(entry.controller.get().getWindow().getDecorView(), SurfaceView.class, views);
		for (SurfaceView view : views) {
			ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
			for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
				if (shown) {
					callback.surfaceCreated(holder);
					callback.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
				} else {
					callback.surfaceDestroyed(holder);
				}
			}
		}
	}

	private static <T> void collect(View view, Class<T> type, List<T> found) {
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), type, found);
			}
		}
	}

	/** A finger put down on the view, moved through the points (X,Y: fractions of its width and height) and lifted. */
	private static void swipe(View view, String[] points) {
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i <= points.length; i++) {
			String[] xy = points[Math.min(i, points.length - 1)].split(",");
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i < points.length ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
			MotionEvent event = MotionEvent.obtain(down, down + 20 * i, action,
					Float.parseFloat(xy[0]) * view.getWidth(), Float.parseFloat(xy[1]) * view.getHeight(), 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
	}

	/** Lets the main looper and background work run, starting and finishing what the app asked for, until quiet. */
	public void settle(double seconds) throws Exception {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		long quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() < end && !stack.isEmpty()) {
			showTasks();
			upright();
			// a service the app started runs before what it posted or broadcast after, as on Android
			boolean started = serviceRequests();
			shadowOf(Looper.getMainLooper()).idle();
			syncFocus();
			boolean busy = started | startRequested() | finishRequested() | serviceRequests() | turned()
					|| !shadowOf(Looper.getMainLooper()).isIdle() || tasksRunning() || dueSoon();
			if (busy) {
				quietSince = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - quietSince > 300) {
				break;
			}
			Thread.sleep(20);
			// the app's own clock moves with the real one, so delayed messages come due
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
		}
		draw();
	}

	/** The display draws what is shown: the views' onDraw runs (a pager's scroll moves on). */
	private void draw() throws Exception {
		if (away || stack.isEmpty()) {
			return;
		}
		for (View root : windows()) {
			if (root.getWidth() > 0 && root.getHeight() > 0) {
				root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
			}
		}
	}

	/**
	 * The phone turns its screen when the top activity asks for the other orientation: the activity is made again in
	 * it, keeping the orientation it asked for and its saved state, as Android does for one that doesn't handle the
	 * change itself.
	 */
	private boolean turned() {
		if (stack.isEmpty()) {
			return false;
		}
		Activity activity = top();
		int wanted = activity.getRequestedOrientation();
		int now = activity.getResources().getConfiguration().orientation;
		boolean land = wanted == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		if (!(land && now != Configuration.ORIENTATION_LANDSCAPE
				|| wanted == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && now != Configuration.ORIENTATION_PORTRAIT)) {
			return false;
		}
		Entry top = topEntry();
		android.os.Bundle state = new android.os.Bundle();
		top.controller.pause().stop().saveInstanceState(state).destroy();
		RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
		List<ShadowApplication.Wrapper> receivers = receivers();
		top.controller = Robolectric.buildActivity(activity.getClass(), activity.getIntent());
		top.controller.get().setRequestedOrientation(wanted);
		top.controller.setup(state);
		registeredBy(receivers, top.controller.get());
		top.shown = false;
		show(top, true);
		return true;
	}

	/** Activity.getCurrentFocus(), which Robolectric answers only as told: the focused view of the top screen. */
	private void syncFocus() {
		if (!stack.isEmpty()) {
			Activity activity = top();
			shadowOf(activity).setCurrentFocus(activity.getWindow().getDecorView().findFocus());
		}
	}

	/** A message the app posted for a moment later (half a second or less) still belongs to this step. */
	private static boolean dueSoon() {
		long due = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - android.os.SystemClock.uptimeMillis();
		return due >= 0 && due <= 500;
	}

	private static boolean tasksRunning() {
		java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
		return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
	}

	/**
	 * Starts what the app asked for, in the order asked (Robolectric keeps them newest first; one may ask for two),
	 * and what those ask for as they start, before the finished ones go.
	 */
	private boolean startRequested() throws Exception {
		boolean started = false;
		List<ShadowActivity.IntentForResult> asked = new ArrayList<ShadowActivity.IntentForResult>();
		do {
			asked.clear();
			ShadowActivity.IntentForResult next;
			while (!stack.isEmpty() && (next = shadowOf(topEntry().controller.get()).getNextStartedActivityForResult()) != null) {
				asked.add(0, next);
			}
			for (ShadowActivity.IntentForResult one : asked) {
				Intent intent = one.intent;
				Intent target = intent;
				if (intent.getComponent() == null) {
					// the phone's own app that answers it (stubs/phone: the camera, the dialer), as Android resolves it
					android.content.pm.ResolveInfo answer = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
					if (answer == null) {
						System.err.println("(the system would handle: " + intent + ")");
						target = null;
					} else {
						target = new Intent(intent).setClassName(answer.activityInfo.packageName, answer.activityInfo.name);
					}
				}
				if (target != null && !reused(target)) {
					start(target, intent, topEntry(), one.requestCode >= 0);
				}
				started = true;
			}
		} while (!asked.isEmpty());
		return started;
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP finishes what stands above an open activity of the class asked for; a singleTop one
	 * (manifest or flag) then gets the intent through onNewIntent, as does one already on top; true when so.
	 */
	private boolean reused(Intent intent) throws Exception {
		String name = intent.getComponent().getClassName();
		boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
		boolean singleTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || RuntimeEnvironment.getApplication()
				.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TOP;
		int at = stack.size() - 1;
		while (clearTop && at >= 0 && !stack.get(at).controller.get().getClass().getName().equals(name)) {
			at--;
		}
		if (at < 0 || !stack.get(at).controller.get().getClass().getName().equals(name)) {
			return false;
		}
		for (int i = stack.size() - 1; i > at; i--) {
			stack.get(i).controller.get().finish();
		}
		if (singleTop) {
			stack.get(at).controller.newIntent(intent);
			return true;
		}
		if (clearTop) {
			stack.get(at).controller.get().finish();
		}
		return false;
	}

	private boolean finishRequested() {
		boolean changed = false;
		for (int i = stack.size() - 1; i >= 0; i--) {
			Entry entry = stack.get(i);
			if (!entry.controller.get().isFinishing()) {
				continue;
			}
			boolean wasTop = i == stack.size() - 1;
			stack.remove(i);
			// the result is the one set when finish() was called, as Android takes it
			ShadowActivity finished = shadowOf(entry.controller.get());
			int resultCode = finished.getResultCode();
			Intent resultData = finished.getResultIntent();
			show(entry, false);
			entry.controller.pause().stop().destroy();
			changed = true;
			if (entry.forResult && entry.caller != null && stack.contains(entry.caller)) {
				shadowOf(entry.caller.controller.get()).receiveResult(entry.intent, resultCode, resultData);
			}
			if (wasTop && !stack.isEmpty()) {
				topEntry().controller.restart().resume();
				show(topEntry(), true);
			}
		}
		return changed;
	}

	/** Android hands an intent over through a Parcel: the started activity's or service's, or a receiver's, extras are copies, not the sender's objects. */
	static Intent handedOver(Intent intent) {
		android.os.Parcel parcel = android.os.Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return copy;
	}

	private boolean serviceRequests() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		boolean changed = false;
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			intent = handedOver(intent);
			String name = intent.getComponent().getClassName();
			ServiceController<? extends Service> controller = services.get(name);
			// created and started at once, as Android does, with none of the app's other messages between
			if (controller == null) {
				List<ShadowApplication.Wrapper> receivers = receivers();
				controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent);
				controller.get().onCreate();
				registeredBy(receivers, controller.get());
				services.put(name, controller);
			}
			controller.get().onStartCommand(intent, 0, ++serviceStartId);
			changed = true;
		}
		while ((intent = shadowOf(app).getNextStoppedService()) != null) {
			ServiceController<? extends Service> controller = services.remove(intent.getComponent().getClassName());
			if (controller != null) {
				controller.destroy();
				changed = true;
			}
		}
		for (String name : new ArrayList<String>(services.keySet())) {
			if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
				services.remove(name).destroy();
				changed = true;
			}
		}
		return changed;
	}

	/** The windows over the top activity, its own first: the activity, then the dialogs and popups of live activities. */
	private List<View> windows() throws Exception {
		Class<?> global = Class.forName("android.view.WindowManagerGlobal");
		Object instance = global.getMethod("getInstance").invoke(null);
		Method names = global.getMethod("getViewRootNames");
		Method rootView = global.getMethod("getRootView", String.class);
		List<View> roots = new ArrayList<View>();
		for (String name : (String[]) names.invoke(instance)) {
			View root = (View) rootView.invoke(instance, name);
			if (root != null) {
				roots.add(root);
			}
		}
		View decor = topEntry().controller.get().getWindow().getDecorView();
		int from = roots.indexOf(decor);
		List<View> shown = new ArrayList<View>();
		for (View root : roots.subList(Math.max(from, 0), roots.size())) {
			// a dialog's or popup's context is its activity's (Android closes them with it)
			Context owner = root.getContext();
			while (!(owner instanceof Activity) && owner instanceof ContextWrapper) {
				owner = ((ContextWrapper) owner).getBaseContext();
			}
			boolean alive = !(owner instanceof Activity);
			for (Entry entry : stack) {
				alive |= entry.controller.get() == owner;
			}
			if (root.getVisibility() == View.VISIBLE && root.getWindowToken() != null && alive) {
				shown.add(root);
			}
		}
		if (shown.isEmpty()) {
			shown.add(decor);
		}
		return shown;
	}

	public View find(String idName) throws Exception {
		int id = id(idName);
		List<View> roots = windows();
		// while a modal dialog shows, a touch reaches only it and the popups over it
		int front = 0;
		for (int i = 1; i < roots.size(); i++) {
			WindowManager.LayoutParams params = (WindowManager.LayoutParams) roots.get(i).getLayoutParams();
			if (params.type < WindowManager.LayoutParams.FIRST_SUB_WINDOW && (params.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL) == 0) {
				front = i;
			}
		}
		// a view of the screen's own before one in a list's rows (a row's own is tapped as ID N)
		for (boolean intoLists : new boolean[] { false, true }) {
			for (int i = roots.size() - 1; i >= front; i--) {
				View view = findShown(roots.get(i), id, intoLists);
				if (view != null) {
					return view;
				}
			}
		}
		throw new IllegalArgumentException("no view " + idName + " on the screen");
	}

	private static int id(String idName) {
		Application app = RuntimeEnvironment.getApplication();
		// android:NAME is a framework id, as a dialog's list and buttons have
		int id = idName.startsWith("android:") ? app.getResources().getIdentifier(idName.substring(8), "id", "android")
				: app.getResources().getIdentifier(idName, "id", app.getPackageName());
		if (id == 0) {
			throw new IllegalArgumentException("no id " + idName);
		}
		return id;
	}

	private static View findShown(View view, int id, boolean intoLists) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view.getId() == id) {
			return view;
		}
		if (view instanceof ViewGroup && (intoLists || !(view instanceof AdapterView))) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findShown(group.getChildAt(i), id, intoLists);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static View rowView(AdapterView<?> list, int row) {
		int first = list.getFirstVisiblePosition();
		if (row >= first && row - first < list.getChildCount()) {
			return list.getChildAt(row - first);
		}
		return list.getAdapter().getView(row, null, list);
	}

	/** The screen as the start command prints it: each shown view of the top activity and of the windows over it. */
	public String screen() throws Exception {
		StringBuilder out = new StringBuilder();
		Activity activity = top();
		out.append("== ").append(activity.getClass().getSimpleName()).append('\n');
		for (View root : windows()) {
			if (root != activity.getWindow().getDecorView()) {
				out.append("-- ").append(root.getClass().getSimpleName()).append('\n');
			}
			print(out, root, "");
		}
		android.widget.Toast latest = ShadowToast.getLatestToast();
		if (latest != null && latest != lastToast) {
			out.append("toast \"").append(ShadowToast.getTextOfLatestToast()).append("\"\n");
		}
		lastToast = latest;
		return out.toString();
	}

	private void print(StringBuilder out, View view, String indent) {
		// hidden, or laid out off the screen (a pager's other pages)
		if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
			return;
		}
		String line = describe(view);
		String childIndent = indent;
		if (line != null) {
			out.append(indent).append(line).append('\n');
			childIndent = indent + "  ";
		}
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; i < list.getChildCount(); i++) {
				out.append(childIndent).append("row ").append(list.getFirstVisiblePosition() + i).append(":\n");
				print(out, list.getChildAt(i), childIndent + "  ");
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(out, group.getChildAt(i), childIndent);
			}
		}
	}

	/** class, id name, text or hint, checked and enabled state; null for an anonymous container. */
	private static String describe(View view) {
		StringBuilder out = new StringBuilder(view.getClass().getSimpleName());
		boolean named = false;
		if (view.getId() > 0 && (view.getId() >>> 24) == 0x7f) {
			out.append(' ').append(view.getResources().getResourceEntryName(view.getId()));
			named = true;
		} else if (view.getId() > 0 && (view.getId() >>> 24) == 0x01) {
			// a framework id names a view that is shown anyway (a dialog's list or buttons)
			out.append(" android:").append(view.getResources().getResourceEntryName(view.getId()));
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			if (text.getText().length() > 0) {
				out.append(" \"").append(text.getText().toString().replace("\n", "\\n")).append('"');
				named = true;
			} else if (text.getHint() != null) {
				out.append(" hint \"").append(text.getHint()).append('"');
				named = true;
			}
		}
		if (view instanceof AdapterView) {
			out.append(" [").append(((AdapterView<?>) view).getCount()).append(" rows]");
			named = true;
		}
		if (!named) {
			return null;
		}
		if (view instanceof Checkable) {
			out.append(((Checkable) view).isChecked() ? " checked" : " unchecked");
		}
		if (!view.isEnabled()) {
			out.append(" disabled");
		}
		return out.toString();
	}
}
