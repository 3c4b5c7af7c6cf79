/*
 * Stand-in for the phone's call log (content://call_log/calls, CallLog.Calls): the calls of calls.txt in the phone's
 * data folder, and each call the stand-in dialer (InCallActivity) makes. Rows as on the phone: _id, number, date,
 * duration (seconds), type (1 incoming, 2 outgoing, 3 missed), name (the contact's name at the time, or null).
 */
package stubs.phone;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.CallLog;

import java.util.List;

public class CallLogProvider extends TableProvider {

	public static final String AUTHORITY = CallLog.AUTHORITY;

	@Override
	public boolean onCreate() {
		db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER,"
				+ " duration INTEGER DEFAULT 0, type INTEGER, new INTEGER DEFAULT 0, name TEXT, numbertype INTEGER,"
				+ " numberlabel TEXT)");
		return true;
	}

	@Override
	protected String from(Uri uri) {
		return uri.getPath().startsWith("/calls") ? "calls" : null;
	}

	/** One call: the number, 1 incoming / 2 outgoing / 3 missed, when, how long, the contact's name or null. */
	public void add(String number, int type, long date, int seconds, String name) {
		ContentValues values = new ContentValues();
		values.put("number", number);
		values.put("type", type);
		values.put("date", date);
		values.put("duration", seconds);
		values.put("name", name);
		db.insert("calls", null, values);
		getContext().getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
	}

	/** calls.txt: NUMBER, in|out|missed, yyyy-MM-dd HH:mm, SECONDS, tab-separated, a call a line. */
	void load(List<String[]> lines, ContactsProvider contacts) {
		for (String[] line : lines) {
			String kind = line[1].trim();
			int type = kind.equals("in") ? 1 : kind.equals("out") ? 2 : kind.equals("missed") ? 3 : Integer.parseInt(kind);
			String number = line[0].trim();
			add(number, type, parseTime(line[2]), line.length > 3 ? Integer.parseInt(line[3].trim()) : 0, contacts.nameOf(number));
		}
	}
}
