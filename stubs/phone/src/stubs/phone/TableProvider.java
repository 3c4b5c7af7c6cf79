/*
 * Stand-in for the storage under the phone's own content providers (SMS, contacts, call log, media store): an
 * in-memory SQLite database that a provider queries the way Android's providers do, by putting the caller's
 * projection, selection and sort order into one statement ("SELECT p FROM t WHERE (s) ORDER BY o"), so callers that
 * lean on that form ("... group by x --(", "date desc limit 0,10") get what a phone gives them.
 */
package stubs.phone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public abstract class TableProvider extends ContentProvider {

	protected final SQLiteDatabase db = SQLiteDatabase.create(null);

	/** The table, or the join, that a uri reads; null for a uri the provider doesn't know. */
	protected abstract String from(Uri uri);

	/** The columns a uri gives when the caller names none. */
	protected String defaultProjection(Uri uri) {
		return "*";
	}

	/** A condition the uri itself adds (a row id, a joined view's own condition), or null. */
	protected String where(Uri uri) {
		String id = uri.getLastPathSegment();
		return id != null && id.matches("\\d+") ? "_id = " + id : null;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String from = from(uri);
		if (from == null) {
			return null;
		}
		StringBuilder sql = new StringBuilder("SELECT ");
		sql.append(projection == null ? defaultProjection(uri) : String.join(", ", projection));
		sql.append(" FROM ").append(from);
		String where = where(uri);
		if (where != null || selection != null) {
			sql.append(" WHERE ");
			if (where != null) {
				sql.append('(').append(where).append(')');
			}
			if (where != null && selection != null) {
				sql.append(" AND ");
			}
			if (selection != null) {
				sql.append('(').append(selection).append(')');
			}
		}
		if (sortOrder != null) {
			sql.append(" ORDER BY ").append(sortOrder);
		}
		Cursor cursor = db.rawQuery(sql.toString(), selectionArgs);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("read only: " + uri);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("read only: " + uri);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("read only: " + uri);
	}

	/** "yyyy-MM-dd HH:mm[:ss]" in the phone's time zone, as the data files write a time, to epoch milliseconds. */
	static long parseTime(String text) {
		text = text.trim();
		try {
			return new SimpleDateFormat(text.length() > 16 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm", Locale.US).parse(text).getTime();
		} catch (ParseException e) {
			throw new IllegalArgumentException("not a time (yyyy-MM-dd HH:mm): " + text);
		}
	}

	/** A number as the phone compares them: its digits; two match when one ends with the other's last seven or more. */
	static boolean sameNumber(String a, String b) {
		String x = a.replaceAll("\\D", "");
		String y = b.replaceAll("\\D", "");
		if (x.isEmpty() || y.isEmpty()) {
			return a.equals(b);
		}
		return x.equals(y) || (Math.min(x.length(), y.length()) >= 7 && (x.endsWith(y) || y.endsWith(x)));
	}
}
