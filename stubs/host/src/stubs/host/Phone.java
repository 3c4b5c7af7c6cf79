/*
 * Stand-in for the phone that runs the app: Robolectric is its host here. It keeps the back stack of the app's
 * activities and starts what the app asks for as Android would (activities with their intent, for a result where
 * asked, finish returning to the one below with its result; services created and started); broadcasts reach the
 * receivers the app registered through Robolectric. PhoneHost drives it from standard input, the tests directly.
 */
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;


public class Phone {

	/** One activity of the back stack, with the intent it was started with and who asked for its result. */
	private static class Entry {
		ActivityController<? extends Activity> controller;
		Intent intent;
		Entry caller;
		boolean forResult;
	}

	private final List<Entry> stack = new ArrayList<Entry>();
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
	private int serviceStartId;
	private android.widget.Toast lastToast;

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
			stack.remove(stack.size() - 1).controller.pause().stop().destroy();
		}
		for (ServiceController<? extends Service> service : services.values()) {
			service.destroy();
		}
		services.clear();
	}

	/**
	 * Carries out one command of the start command's (tap, longtap, drag, touch, type, scroll, pull, back, wait,
	 * open, location), then lets the app settle.
	 */
	public void command(String line) throws Exception {
		syncFocus();
		String[] words = line.split("\\s+", 3);
		String verb = words[0];
		if (verb.equals("tap") || verb.equals("longtap")) {
			View view = find(words[1]);
			boolean longTap = verb.equals("longtap");
			if (words.length > 2 && view instanceof ViewPager) {
				// a pager's "row" is its page: the user swipes to it
				((ViewPager) view).setCurrentItem(Integer.parseInt(words[2].trim()), false);
			} else if (words.length > 2 && !(view instanceof AdapterView)) {
				// the view of that id in row N of the list it is in
				View list = view;
				while (!(list instanceof AdapterView)) {
					list = (View) list.getParent();
				}
				View inRow = rowView((AdapterView<?>) list, Integer.parseInt(words[2].trim())).findViewById(view.getId());
				if (longTap) {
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
				} else if (list.getOnItemClickListener() != null) {
					list.performItemClick(rowView, row, list.getItemIdAtPosition(row));
				} else {
					rowView.performClick();
				}
			} else if (longTap) {
				view.performLongClick();
			} else {
				view.performClick();
			}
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
			Activity top = top();
			top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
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
					intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
			start(intent, stack.isEmpty() ? null : topEntry(), false);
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
		Entry entry = new Entry();
		entry.intent = intent;
		entry.caller = caller;
		entry.forResult = forResult;
		entry.controller = Robolectric.buildActivity(type, target);
		stack.add(entry);
		entry.controller.setup();
		if (caller != null && !caller.controller.get().isFinishing()) {
			caller.controller.stop();
		}
	}

	/** Lets the main looper and background work run, starting and finishing what the app asked for, until quiet. */
	public void settle(double seconds) throws Exception {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		long quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() < end && !stack.isEmpty()) {
			shadowOf(Looper.getMainLooper()).idle();
			syncFocus();
			boolean busy = startRequested() | finishRequested() | serviceRequests()
					|| !shadowOf(Looper.getMainLooper()).isIdle() || tasksRunning();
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
		if (stack.isEmpty()) {
			return;
		}
		for (View root : windows()) {
			if (root.getWidth() > 0 && root.getHeight() > 0) {
				root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
			}
		}
	}

	/** Activity.getCurrentFocus(), which Robolectric answers only as told: the focused view of the top screen. */
	private void syncFocus() {
		if (!stack.isEmpty()) {
			Activity activity = top();
			shadowOf(activity).setCurrentFocus(activity.getWindow().getDecorView().findFocus());
		}
	}

	private static boolean tasksRunning() {
		java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
		return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
	}

	private boolean startRequested() throws Exception {
		if (stack.isEmpty()) {
			return false;
		}
		ShadowActivity shadow = shadowOf(topEntry().controller.get());
		ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
		if (next == null) {
			return false;
		}
		Intent intent = next.intent;
		Intent target = intent;
		if (intent.getComponent() == null) {
			// the phone's own app that answers it (stubs/phone: the camera, the dialer), as Android resolves it
			android.content.pm.ResolveInfo answer = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
			if (answer == null) {
				System.err.println("(the system would handle: " + intent + ")");
				return true;
			}
			target = new Intent(intent).setClassName(answer.activityInfo.packageName, answer.activityInfo.name);
		}
		start(target, intent, topEntry(), next.requestCode >= 0);
		return true;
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
			entry.controller.pause().stop().destroy();
			changed = true;
			if (entry.forResult && entry.caller != null && stack.contains(entry.caller)) {
				ShadowActivity finished = shadowOf(entry.controller.get());
				shadowOf(entry.caller.controller.get()).receiveResult(entry.intent, finished.getResultCode(), finished.getResultIntent());
			}
			if (wasTop && !stack.isEmpty()) {
				topEntry().controller.restart().resume();
			}
		}
		return changed;
	}

	private boolean serviceRequests() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		boolean changed = false;
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			ServiceController<? extends Service> controller = services.get(name);
			if (controller == null) {
				controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
				services.put(name, controller);
			}
			controller.withIntent(intent).startCommand(0, ++serviceStartId);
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

	/** The windows over the top activity, its own first: the activity, then dialogs and popups. */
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
			if (root.getVisibility() == View.VISIBLE && root.getWindowToken() != null) {
				shown.add(root);
			}
		}
		if (shown.isEmpty()) {
			shown.add(decor);
		}
		return shown;
	}

	public View find(String idName) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
		if (id == 0) {
			throw new IllegalArgumentException("no id " + idName);
		}
		List<View> roots = windows();
		for (int i = roots.size() - 1; i >= 0; i--) {
			View view = findShown(roots.get(i), id);
			if (view != null) {
				return view;
			}
		}
		throw new IllegalArgumentException("no view " + idName + " on the screen");
	}

	private static View findShown(View view, int id) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view.getId() == id) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findShown(group.getChildAt(i), id);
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
