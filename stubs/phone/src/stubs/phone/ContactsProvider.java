/*
 * Stand-in for the phone's contacts (content://com.android.contacts): the people of contacts.txt in the phone's data
 * folder. As on the phone, data/phones (ContactsContract.CommonDataKinds.Phone.CONTENT_URI) gives a row a number
 * (_id, contact_id, display_name, data1 = the number, data2 = its type, sort_key), and phone_lookup/NUMBER the contacts
 * with that number (_id, display_name, number, type). A Chinese name's sort key is its pinyin, the phone's way
 * ("ZHANG 张 SAN 三"); another name's is the name.
 */
package stubs.phone;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

public class ContactsProvider extends TableProvider {

	public static final String AUTHORITY = "com.android.contacts";

	private int contacts;

	@Override
	public boolean onCreate() {
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, display_name TEXT,"
				+ " data1 TEXT, data2 INTEGER DEFAULT 2, sort_key TEXT)");
		return true;
	}

	private static boolean isLookup(Uri uri) {
		return uri.getPathSegments().get(0).equals("phone_lookup");
	}

	@Override
	protected String from(Uri uri) {
		if (isLookup(uri)) {
			return "(SELECT _id AS data_id, contact_id AS _id, display_name, data1 AS number, data2 AS type FROM data)";
		}
		return uri.getPath().startsWith("/data") ? "data" : null;
	}

	@Override
	protected String where(Uri uri) {
		if (!isLookup(uri)) {
			return super.where(uri);
		}
		List<String> ids = new ArrayList<String>();
		Cursor rows = db.rawQuery("SELECT _id, data1 FROM data", null);
		while (rows.moveToNext()) {
			if (sameNumber(rows.getString(1), uri.getLastPathSegment())) {
				ids.add(rows.getString(0));
			}
		}
		rows.close();
		return "data_id IN (" + String.join(",", ids) + ")";
	}

	/** One contact with its numbers. */
	public void add(String name, String... numbers) {
		contacts++;
		for (String number : numbers) {
			ContentValues values = new ContentValues();
			values.put("contact_id", contacts);
			values.put("display_name", name);
			values.put("data1", number);
			values.put("sort_key", sortKey(name));
			db.insert("data", null, values);
		}
	}

	/** The name of the first contact with this number, or null. */
	String nameOf(String number) {
		Cursor rows = query(Uri.parse("content://" + AUTHORITY + "/phone_lookup/" + Uri.encode(number)), null, null, null, null);
		String name = rows.moveToFirst() ? rows.getString(rows.getColumnIndex("display_name")) : null;
		rows.close();
		return name;
	}

	static String sortKey(String name) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder key = new StringBuilder();
		for (char c : name.toCharArray()) {
			String[] pinyin = null;
			try {
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (Exception e) {
				// not a Han character
			}
			if (pinyin != null && pinyin.length > 0) {
				key.append(key.length() > 0 ? " " : "").append(pinyin[0]).append(' ').append(c);
			} else {
				key.append(c);
			}
		}
		return key.toString();
	}

	/** contacts.txt: NAME, then its numbers, tab-separated, a contact a line. */
	void load(List<String[]> lines) {
		for (String[] line : lines) {
			String[] numbers = new String[line.length - 1];
			for (int i = 1; i < line.length; i++) {
				numbers[i - 1] = line[i].trim();
			}
			add(line[0].trim(), numbers);
		}
	}
}
