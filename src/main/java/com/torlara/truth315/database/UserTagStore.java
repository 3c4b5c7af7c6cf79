/*
 * Keeps a per-user tag history in userTagsTable through a lazily created singleton, and reads back
 * up to the ten most recently used tags for a user. A tag is recorded either by insertUserTag for
 * a new row or by updateUserTag, which bumps usedTimes in SQL and refreshes the timestamp;
 * userTagExists tells which of the two applies. Each method opens a fresh DatabaseHelper, runs one
 * statement and closes the cursor and handle before returning.
 */
package com.torlara.truth315.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torlara.truth315.model.TagItem;

import java.util.ArrayList;

public class UserTagStore {

    private Context context;

    private static UserTagStore instance = null;

    private UserTagStore(Context context) {
        this.context = context;
    }

    private SQLiteDatabase openDatabase() {
        SQLiteDatabase sqLiteDatabase = null;
        try {
            DatabaseHelper databaseHelper = new DatabaseHelper(context);
            sqLiteDatabase = databaseHelper.getReadableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sqLiteDatabase;
    }

    /**
     * Only the context from the first call is kept; later calls return the same store.
     */
    public static synchronized UserTagStore getInstance(Context context) {
        if (instance == null) {
            instance = new UserTagStore(context);
        }
        return instance;
    }

    /**
     * Returns at most ten TagItem objects, newest timestamp first; limit 0,10 means offset 0,
     * count 10. Null means an empty username or an unopenable database, while an empty list means
     * the user has no tags. The list is raw-typed, so callers cast each element to TagItem.
     */
    public ArrayList getUserTags(String username) {
        ArrayList ret = null;
        if (username != null && username.length() > 0) {
            SQLiteDatabase sqLiteDatabase = openDatabase();
            if (sqLiteDatabase != null) {
                String[] args = {username};
                ret = new ArrayList();
                Cursor cursor = sqLiteDatabase.rawQuery("select * from userTagsTable where username = ? order by timestamp desc limit 0,10", args);
                if (cursor.moveToFirst()) {
                    do {
                        TagItem tagItem = new TagItem();
                        tagItem.setUsername(cursor.getString(cursor.getColumnIndex("username")));
                        tagItem.setTag(cursor.getString(cursor.getColumnIndex("tag")));
                        tagItem.setUsedTimes(cursor.getInt(cursor.getColumnIndex("usedTimes")));
                        tagItem.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
                        ret.add(tagItem);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                sqLiteDatabase.close();
            }
        }
        return ret;
    }

    /**
     * Does not call userTagExists itself, so the caller decides between this method and
     * updateUserTag. Returns false when opening fails or execSQL throws.
     */
    public boolean insertUserTag(TagItem tagItem) {
        boolean ret = false;
        SQLiteDatabase sqLiteDatabase = openDatabase();
        if (sqLiteDatabase != null) {
            Object[] args = new Object[]{
                    tagItem.getUsername(),
                    tagItem.getTag(),
                    tagItem.getUsedTimes(),
                    tagItem.getTimestamp()
            };
            try {
                sqLiteDatabase.execSQL("insert into userTagsTable(username, tag, usedTimes, timestamp) values(?,?,?,?)", args);
                sqLiteDatabase.close();
                ret = true;
            } catch (Exception e) {
                e.printStackTrace();
                sqLiteDatabase.close();
            }
        }
        return ret;
    }

    /**
     * True when at least one row matches both username and tag. An empty username returns false
     * without querying.
     */
    public boolean userTagExists(String username, String tag) {
        boolean ret = false;
        if (username != null && username.length() > 0) {
            SQLiteDatabase sqLiteDatabase = openDatabase();
            if (sqLiteDatabase != null) {
                Cursor cursor = sqLiteDatabase.rawQuery("select username from userTagsTable where username = ? and tag = ?", new String[]{username, tag});
                if (cursor.getCount() > 0) {
                    ret = true;
                    cursor.close();
                    sqLiteDatabase.close();
                } else {
                    cursor.close();
                    sqLiteDatabase.close();
                }
            }
        }
        return ret;
    }

    /**
     * The increment happens inside SQL, so tagItem.getUsedTimes() is never read; only the
     * timestamp, username and tag are taken from the item. If no row matches, nothing changes, yet
     * true is still returned.
     */
    public boolean updateUserTag(TagItem tagItem) {
        boolean ret = false;
        SQLiteDatabase sqLiteDatabase = openDatabase();
        if (sqLiteDatabase != null) {
            Object[] args = new Object[]{
                    tagItem.getTimestamp(),
                    tagItem.getUsername(),
                    tagItem.getTag()
            };
            try {
                sqLiteDatabase.execSQL("update userTagsTable set usedTimes = usedTimes + 1, timestamp = ? where username = ? and tag = ?", args);
                sqLiteDatabase.close();
                ret = true;
            } catch (Exception e) {
                e.printStackTrace();
                sqLiteDatabase.close();
            }
        }
        return ret;
    }
}
