/*
 * Stand-in for the phone's SMS store (content://sms): the messages of sms.txt in the phone's data folder. Like the
 * phone, content://sms/ gives the message rows (_id, thread_id, address, date, read, type, body: 1 received, 2 sent,
 * 3 draft) and content://sms/conversations/ one row a thread, its latest message joined with the thread's count as
 * "groups" (group_thread_id, group_date, msg_count). Messages with one number (last seven digits) share a thread.
 */
package stubs.phone;

import android.content.ContentValues;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class SmsProvider extends TableProvider {

	public static final String AUTHORITY = "sms";

	private final List<String> threads = new ArrayList<String>();

	@Override
	public boolean onCreate() {
		db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT,"
				+ " person INTEGER, date INTEGER, date_sent INTEGER DEFAULT 0, read INTEGER DEFAULT 1,"
				+ " seen INTEGER DEFAULT 1, status INTEGER DEFAULT -1, type INTEGER, body TEXT)");
		return true;
	}

	private boolean isConversations(Uri uri) {
		return uri.getPathSegments().size() > 0 && uri.getPathSegments().get(0).equals("conversations");
	}

	@Override
	protected String from(Uri uri) {
		if (isConversations(uri)) {
			return "sms, (SELECT thread_id AS group_thread_id, MAX(date) AS group_date, COUNT(*) AS msg_count"
					+ " FROM sms GROUP BY thread_id) AS groups";
		}
		return "sms";
	}

	@Override
	protected String defaultProjection(Uri uri) {
		return isConversations(uri) ? "sms.body AS snippet, sms.thread_id AS thread_id, groups.msg_count AS msg_count" : "*";
	}

	@Override
	protected String where(Uri uri) {
		return isConversations(uri) ? "sms.thread_id = groups.group_thread_id AND sms.date = groups.group_date" : super.where(uri);
	}

	/** One message: the other side's number, 1 received / 2 sent / 3 draft, when, the text. */
	public void add(String address, int type, long date, String body) {
		int thread = -1;
		for (int i = 0; i < threads.size() && thread < 0; i++) {
			if (sameNumber(threads.get(i), address)) {
				thread = i + 1;
			}
		}
		if (thread < 0) {
			threads.add(address);
			thread = threads.size();
		}
		ContentValues values = new ContentValues();
		values.put("thread_id", thread);
		values.put("address", address);
		values.put("date", date);
		values.put("type", type);
		values.put("body", body);
		db.insert("sms", null, values);
	}

	/** sms.txt: NUMBER, in|out|draft, yyyy-MM-dd HH:mm, TEXT, tab-separated, a message a line. */
	void load(List<String[]> lines) {
		for (String[] line : lines) {
			String kind = line[1].trim();
			int type = kind.equals("in") ? 1 : kind.equals("out") ? 2 : kind.equals("draft") ? 3 : Integer.parseInt(kind);
			add(line[0].trim(), type, parseTime(line[2]), line.length > 3 ? line[3] : "");
		}
	}
}
