/*
 * Persists one row per user account in userInfoTable through a process-wide singleton, offering a
 * full insert, full and partial updates, and whole-row or single-column reads. Each data method
 * follows the same cycle: openDatabase builds a fresh DatabaseHelper from the stored Context, one
 * statement runs with ? placeholders bound from an array, and the cursor and database handle are
 * closed before returning. Write failures and open failures are printed and reported as false;
 * reads report a missing row or an unopenable database as null, a default string or a negative
 * sentinel. Lookups filter by username and order by lastLoginTime descending, so if several rows
 * share a username, the most recently logged-in one is read.
 */
package com.torlara.truth315.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torlara.truth315.model.UserInfo;
import com.torlara.truth315.util.CommonUtils;

/**
 * The only constructor is private, so getInstance is the sole way to obtain a store.
 */
public class UserInfoStore {

    /**
     * Captured from the first getInstance call and used by every openDatabase for as long as the
     * static instance lives.
     */
    private Context context;

    /**
     * Created lazily by getInstance and never reset or cleared.
     */
    private static UserInfoStore instance = null;

    private UserInfoStore(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so two threads racing on the first call cannot create two stores. The context
     * argument only matters on that first call; later calls return the existing instance and
     * ignore whatever context they pass.
     */
    public static synchronized UserInfoStore getInstance(Context context) {
        if (instance == null) {
            instance = new UserInfoStore(context);
        }
        return instance;
    }

    /**
     * Builds a new DatabaseHelper on every call rather than caching one, and callers own the
     * returned handle and must close it. Returns null when opening throws, which every caller
     * checks before touching the database. On Android, getReadableDatabase normally hands back a
     * writable handle and only falls back to read-only when writing is impossible, which is why
     * the insert and update methods can write through it.
     */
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
     * Adds a new row filled from every UserInfo field. It does not look for an existing username
     * first, so callers wanting one row per user can test userExists before calling. Returns true
     * only once execSQL completes, and false when the database cannot be opened or the statement
     * throws.
     */
    public boolean insertUser(UserInfo userInfo) {
        boolean ret = false;
        SQLiteDatabase sqLiteDatabase = openDatabase();
        if (sqLiteDatabase != null) {
            // The 35 entries bind positionally to the 35 names in the column list, so adding or
            // moving a column means changing both lists at the same position.
            Object[] args = new Object[]{
                    userInfo.getUsername(),
                    userInfo.getPassword(),
                    userInfo.getNickname(),
                    userInfo.getPortrait(),
                    userInfo.getUserGrade(),
                    userInfo.getCoin(),
                    userInfo.getLeftTime(),
                    userInfo.getAvailableRoom(),
                    userInfo.getTotalRoom(),
                    userInfo.getSessionId(),
                    userInfo.getMaxFileSize(),
                    userInfo.getCameraFreq(),
                    userInfo.getMaxVideoLen(),
                    userInfo.getUploadIp(),
                    userInfo.getUploadPort(),
                    userInfo.getDiagnosisUrl(),
                    userInfo.getTimeout(),
                    userInfo.getRememberPassword(),
                    userInfo.getAutoLogin(),
                    userInfo.getOnlyWifi(),
                    userInfo.getMaxTaskNumber(),
                    userInfo.getCacheSize(),
                    userInfo.getShotInStatusBar(),
                    userInfo.getRecordWhenAnswer(),
                    userInfo.getSetGesture(),
                    userInfo.getGesture(),
                    userInfo.getSex(),
                    userInfo.getDateOfBirth(),
                    userInfo.getJob(),
                    userInfo.getLocation(),
                    userInfo.getLastLoginTime(),
                    userInfo.getUnsendSug(),
                    userInfo.getSign(),
                    userInfo.getBindedEmail(),
                    userInfo.getBindedMobile()
            };
            // Close runs on both the success and the exception path, so the handle is released
            // whether or not the insert went through.
            try {
                sqLiteDatabase.execSQL("insert into userInfoTable(username, password, nickname, portrait, userGrade, coin, leftTime, availableRoom, totalRoom, sessionId, maxFileSize, cameraFreq, maxVideoLen, uploadIP, uploadPort, diagnosisURL, timeout, rememberPassword, autoLogin, onlyWifi, maxTaskNumber, cacheSize, shotInStatusBar, recordWhenAnswer, setGesture, gesture, sex, dateOfBirth, job, location, lastLoginTime, unsendSug, sign, bindedEmail, bindedMobile) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", args);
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
     * A null or empty username returns false without opening the database. getCount runs the query
     * and counts matches, and any count above zero gives true, so duplicate rows still report
     * true.
     */
    public boolean userExists(String username) {
        boolean ret = false;
        if (username != null && username.length() > 0) {
            SQLiteDatabase sqLiteDatabase = openDatabase();
            if (sqLiteDatabase != null) {
                Cursor cursor = sqLiteDatabase.rawQuery("select username from userInfoTable where username = ?", new String[]{username});
                if (cursor.getCount() > 0) {
                    ret = true;
                }
                cursor.close();
                sqLiteDatabase.close();
            }
        }
        return ret;
    }

    /**
     * Picks the first row of the whole table ordered by lastLoginTime descending, meaning the
     * account with the latest login across all users. It fills only username, password, portrait,
     * rememberPassword and autoLogin; every other field keeps whatever a fresh UserInfo starts
     * with.
     */
    public UserInfo getLastLoginUser() {
        UserInfo userInfo = null;
        SQLiteDatabase sqLiteDatabase = openDatabase();
        if (sqLiteDatabase != null) {
            // Created before the query runs; the no-row branch below discards it, so an empty
            // table yields null rather than an empty object.
            userInfo = new UserInfo();
            Cursor cursor = sqLiteDatabase.rawQuery("select username, password, portrait, rememberPassword, autoLogin from userInfoTable order by lastLoginTime desc", null);
            if (cursor.moveToFirst()) {
                userInfo.setUsername(cursor.getString(cursor.getColumnIndex("username")));
                userInfo.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                userInfo.setPortrait(cursor.getBlob(cursor.getColumnIndex("portrait")));
                userInfo.setRememberPassword(cursor.getInt(cursor.getColumnIndex("rememberPassword")));
                userInfo.setAutoLogin(cursor.getInt(cursor.getColumnIndex("autoLogin")));
                cursor.close();
                sqLiteDatabase.close();
            } else {
                cursor.close();
                sqLiteDatabase.close();
                userInfo = null;
            }
        }
        return userInfo;
    }

    /**
     * Reads back every column written by insertUser into a new UserInfo. Returns null for a null
     * or empty username, an unopenable database, or no matching row.
     */
    public UserInfo getUser(String username) {
        UserInfo userInfo = null;
        if (username != null && username.length() > 0) {
            SQLiteDatabase sqLiteDatabase = openDatabase();
            if (sqLiteDatabase != null) {
                Cursor cursor = sqLiteDatabase.rawQuery("select * from userInfoTable where username = ? order by lastLoginTime desc", new String[]{username});
                // Each column is located by name through getColumnIndex, so the order of select *
                // does not matter. A column renamed in the table but not here makes getColumnIndex
                // return -1, and the read then fails.
                if (cursor.moveToFirst()) {
                    userInfo = new UserInfo();
                    userInfo.setUsername(cursor.getString(cursor.getColumnIndex("username")));
                    userInfo.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                    userInfo.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
                    userInfo.setPortrait(cursor.getBlob(cursor.getColumnIndex("portrait")));
                    userInfo.setUserGrade(cursor.getInt(cursor.getColumnIndex("userGrade")));
                    userInfo.setCoin(cursor.getInt(cursor.getColumnIndex("coin")));
                    userInfo.setLeftTime(cursor.getInt(cursor.getColumnIndex("leftTime")));
                    userInfo.setAvailableRoom(cursor.getLong(cursor.getColumnIndex("availableRoom")));
                    userInfo.setTotalRoom(cursor.getLong(cursor.getColumnIndex("totalRoom")));
                    userInfo.setSessionId(cursor.getString(cursor.getColumnIndex("sessionId")));
                    userInfo.setMaxFileSize(cursor.getLong(cursor.getColumnIndex("maxFileSize")));
                    userInfo.setCameraFreq(cursor.getInt(cursor.getColumnIndex("cameraFreq")));
                    userInfo.setMaxVideoLen(cursor.getInt(cursor.getColumnIndex("maxVideoLen")));
                    userInfo.setUploadIp(cursor.getString(cursor.getColumnIndex("uploadIP")));
                    userInfo.setUploadPort(cursor.getInt(cursor.getColumnIndex("uploadPort")));
                    userInfo.setDiagnosisUrl(cursor.getString(cursor.getColumnIndex("diagnosisURL")));
                    userInfo.setTimeout(cursor.getInt(cursor.getColumnIndex("timeout")));
                    userInfo.setRememberPassword(cursor.getInt(cursor.getColumnIndex("rememberPassword")));
                    userInfo.setAutoLogin(cursor.getInt(cursor.getColumnIndex("autoLogin")));
                    userInfo.setOnlyWifi(cursor.getInt(cursor.getColumnIndex("onlyWifi")));
                    userInfo.setMaxTaskNumber(cursor.getInt(cursor.getColumnIndex("maxTaskNumber")));
                    userInfo.setCacheSize(cursor.getLong(cursor.getColumnIndex("cacheSize")));
                    userInfo.setShotInStatusBar(cursor.getInt(cursor.getColumnIndex("shotInStatusBar")));
                    userInfo.setRecordWhenAnswer(cursor.getInt(cursor.getColumnIndex("recordWhenAnswer")));
                    userInfo.setSetGesture(cursor.getInt(cursor.getColumnIndex("setGesture")));
                    userInfo.setGesture(cursor.getString(cursor.getColumnIndex("gesture")));
                    userInfo.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
                    userInfo.setDateOfBirth(cursor.getString(cursor.getColumnIndex("dateOfBirth")));
                    userInfo.setJob(cursor.getString(cursor.getColumnIndex("job")));
                    userInfo.setLocation(cursor.getString(cursor.getColumnIndex("location")));
                    userInfo.setLastLoginTime(cursor.getLong(cursor.getColumnIndex("lastLoginTime")));
                    userInfo.setUnsendSug(cursor.getString(cursor.getColumnIndex("unsendSug")));
                    userInfo.setSign(cursor.getInt(cursor.getColumnIndex("sign")));
                    userInfo.setBindedEmail(cursor.getString(cursor.getColumnIndex("bindedEmail")));
                    userInfo.setBindedMobile(cursor.getString(cursor.getColumnIndex("bindedMobile")));
                    cursor.close();
                    sqLiteDatabase.close();
                } else {
                    cursor.close();
                    sqLiteDatabase.close();
                }
            }
        }
        return userInfo;
    }

    /**
     * Overwrites 17 columns for the row matching user.getUsername(): the password, the quota and
     * upload values, the two login flags and lastLoginTime. Nickname, portrait, gesture and the
     * profile fields keep their stored values. Because execSQL reports no row count, true also
     * comes back when no row has that username.
     */
    public boolean updateUser(UserInfo user) {
        boolean ret = false;
        SQLiteDatabase sqLiteDatabase = openDatabase();
        if (sqLiteDatabase != null) {
            // getUsername must stay last because it binds the placeholder in the where clause,
            // after the 17 set values.
            Object[] args = new Object[]{
                    user.getPassword(),
                    user.getUserGrade(),
                    user.getCoin(),
                    user.getLeftTime(),
                    user.getAvailableRoom(),
                    user.getTotalRoom(),
                    user.getSessionId(),
                    user.getMaxFileSize(),
                    user.getCameraFreq(),
                    user.getMaxVideoLen(),
                    user.getUploadIp(),
                    user.getUploadPort(),
                    user.getDiagnosisUrl(),
                    user.getTimeout(),
                    user.getRememberPassword(),
                    user.getAutoLogin(),
                    user.getLastLoginTime(),
                    user.getUsername()
            };
            try {
                sqLiteDatabase.execSQL("update userInfoTable set password = ?, userGrade = ?, coin = ?, leftTime = ?, availableRoom = ?, totalRoom = ?, sessionId = ?, maxFileSize = ?, cameraFreq = ?, maxVideoLen = ?, uploadIP = ?, uploadPort = ?, diagnosisURL = ?, timeout = ?, rememberPassword = ?, autoLogin = ?, lastLoginTime = ? where username = ?", args);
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
     * Updates nickname together with the grade, coin, time, room and session values. Unlike
     * updateUser, it touches neither password nor lastLoginTime, so the row order used by
     * getLastLoginUser is not affected.
     */
    public boolean updateUserProfile(UserInfo user) {
        boolean ret = false;
        SQLiteDatabase sqLiteDatabase = openDatabase();
        if (sqLiteDatabase != null) {
            Object[] args = new Object[]{
                    user.getNickname(),
                    user.getUserGrade(),
                    user.getCoin(),
                    user.getLeftTime(),
                    user.getAvailableRoom(),
                    user.getTotalRoom(),
                    user.getSessionId(),
                    user.getUsername()
            };
            try {
                sqLiteDatabase.execSQL("update userInfoTable set nickname = ?, userGrade = ?, coin = ?, leftTime = ?, availableRoom = ?, totalRoom = ?, sessionId = ? where username = ?", args);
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
     * Writes six login and toggle settings at once. Four of them are read back one by one through
     * getOnlyWifi, getMaxTaskNumber, getShotInStatusBar and getRecordWhenAnswer. As with the other
     * updates, it returns true even when no row matches.
     */
    public boolean updateUserSettings(UserInfo user) {
        boolean ret = false;
        SQLiteDatabase sqLiteDatabase = openDatabase();
        if (sqLiteDatabase != null) {
            Object[] args = new Object[]{
                    user.getRememberPassword(),
                    user.getAutoLogin(),
                    user.getOnlyWifi(),
                    user.getMaxTaskNumber(),
                    user.getShotInStatusBar(),
                    user.getRecordWhenAnswer(),
                    user.getUsername()
            };
            try {
                sqLiteDatabase.execSQL("update userInfoTable set rememberPassword = ?, autoLogin = ?, onlyWifi = ?, maxTaskNumber = ?, shotInStatusBar = ?, recordWhenAnswer = ? where username = ?", args);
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
     * The result starts as true and turns false on each failure path: an empty username, an
     * unopenable database or a thrown execSQL. All four values are written together, so passing
     * null for password or gesture stores NULL rather than keeping the old value.
     */
    public boolean updateLoginSettings(String username, String password, String gesture, int rememberPassword, int autoLogin) {
        boolean ret = true;
        if (username != null && username.length() > 0) {
            SQLiteDatabase sqLiteDatabase = openDatabase();
            if (sqLiteDatabase != null) {
                if (username != null) {
                    Object[] args = new Object[]{
                        password,
                        gesture,
                        rememberPassword,
                        autoLogin,
                        username
                    };
                    try {
                        sqLiteDatabase.execSQL("update userInfoTable set password = ?, gesture = ?, rememberPassword = ?, autoLogin = ? where username = ?", args);
                        sqLiteDatabase.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        sqLiteDatabase.close();
                        ret = false;
                    }
                } else {
                    ret = false;
                }
            } else {
                ret = false;
            }
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * Changes only the password column. It returns true once the statement runs, even when no row
     * has this username.
     */
    public boolean updatePassword(String username, String password) {
        boolean ret = false;
        if (username != null && username.length() > 0) {
            SQLiteDatabase sqLiteDatabase = openDatabase();
            if (sqLiteDatabase != null) {
                Object[] args = new Object[]{
                        password,
                        username
                };
                try {
                    sqLiteDatabase.execSQL("update userInfoTable set password = ? where username = ?", args);
                    sqLiteDatabase.close();
                    ret = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    sqLiteDatabase.close();
                }
            }
        }
        return ret;
    }

    /**
     * Single-column counterpart of updateUserSettings for maxTaskNumber; getMaxTaskNumber reads it
     * back.
     */
    public boolean updateMaxTaskNumber(String username, int maxTaskNumber) {
        boolean ret = false;
        if (username != null && username.length() > 0) {
            SQLiteDatabase sqLiteDatabase = openDatabase();
            if (sqLiteDatabase != null) {
                Object[] args = new Object[]{
                        maxTaskNumber,
                        username
                };
                try {
                    sqLiteDatabase.execSQL("update userInfoTable set maxTaskNumber = ? where username = ?", args);
                    sqLiteDatabase.close();
                    ret = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    sqLiteDatabase.close();
                }
            }
        }
        return ret;
    }

    /**
     * Stores the text in unsendSug, which getUnsendSuggestion reads back. A null argument is bound
     * as SQL NULL and clears the stored text.
     */
    public boolean updateUnsendSuggestion(String username, String unsendSuggestion) {
        boolean ret = false;
        if (username != null && username.length() > 0) {
            SQLiteDatabase sqLiteDatabase = openDatabase();
            if (sqLiteDatabase != null) {
                Object[] args = new Object[]{
                        unsendSuggestion,
                        username
                };
                try {
                    sqLiteDatabase.execSQL("update userInfoTable set unsendSug = ? where username = ?", args);
                    sqLiteDatabase.close();
                    ret = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    sqLiteDatabase.close();
                }
            }
        }
        return ret;
    }

    /**
     * Uses the same start-true pattern as updateLoginSettings, returning false only for an empty
     * username, an unopenable database or a thrown statement. getSetGesture reads the value back.
     */
    public boolean updateGestureSetting(String username, int setGesture)
    {
        boolean ret = true;
        if (username != null && username.length() > 0) {
            SQLiteDatabase sqLiteDatabase = openDatabase();
            if (sqLiteDatabase != null) {
                if (username != null) {
                    Object[] args = new Object[]{
                            setGesture,
                            username
                    };
                    try {
                        sqLiteDatabase.execSQL("update userInfoTable set setGesture = ? where username = ?", args);
                        sqLiteDatabase.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        sqLiteDatabase.close();
                        ret = false;
                    }
                } else {
                    ret = false;
                }
            } else {
                ret = false;
            }
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * Writes only the gesture column and leaves setGesture as it is; updateLoginSettings instead
     * writes gesture together with the password and login flags.
     */
    public boolean updateGesture(String username, String gesture)
    {
        boolean ret = true;
        if (username != null && username.length() > 0) {
            SQLiteDatabase sqLiteDatabase = openDatabase();
            if (sqLiteDatabase != null) {
                if (username != null) {
                    Object[] args = new Object[]{
                            gesture,
                            username
                    };
                    try {
                        sqLiteDatabase.execSQL("update userInfoTable set gesture = ? where username = ?", args);
                        sqLiteDatabase.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        sqLiteDatabase.close();
                        ret = false;
                    }
                } else {
                    ret = false;
                }
            } else {
                ret = false;
            }
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * The byte array is bound as a blob, and getPortrait and getUser read it back with getBlob.
     */
    public boolean updatePortrait(String username, byte[] portrait) {
        boolean ret = false;
        if (username != null && username.length() > 0) {
            SQLiteDatabase sqLiteDatabase = openDatabase();
            if (sqLiteDatabase != null) {
                Object[] args = new Object[]{
                        portrait,
                        username
                };
                try {
                    sqLiteDatabase.execSQL("update userInfoTable set portrait = ? where username = ?", args);
                    sqLiteDatabase.close();
                    ret = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    sqLiteDatabase.close();
                }
            }
        }
        return ret;
    }

    /**
     * Narrower than updateUserProfile: only nickname changes, while grade, coin, room and session
     * values keep their stored values.
     */
    public boolean updateNickname(String username, String nickname) {
        boolean ret = false;
        if (username != null && username.length() > 0) {
            SQLiteDatabase sqLiteDatabase = openDatabase();
            if (sqLiteDatabase != null) {
                Object[] args = new Object[]{
                        nickname,
                        username
                };
                try {
                    sqLiteDatabase.execSQL("update userInfoTable set nickname = ? where username = ?", args);
                    sqLiteDatabase.close();
                    ret = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    sqLiteDatabase.close();
                }
            }
        }
        return ret;
    }

    /**
     * Null covers an empty username, an unopenable database, a missing row and a stored NULL
     * alike, so a caller cannot tell these apart from the result.
     */
    public String getUnsendSuggestion(String username) {
        String ret = null;
        if (username != null && username.length() > 0) {
            SQLiteDatabase sqLiteDatabase = openDatabase();
            if (sqLiteDatabase != null) {
                Cursor cursor = sqLiteDatabase.rawQuery("select unsendSug from userInfoTable where username = ? order by lastLoginTime desc", new String[]{username});
                if (cursor.moveToFirst()) {
                    ret = cursor.getString(cursor.getColumnIndex("unsendSug"));
                    cursor.close();
                    sqLiteDatabase.close();
                } else {
                    cursor.close();
                    sqLiteDatabase.close();
                }
            } else {
                ret = null;
            }
        }
        return ret;
    }

    /**
     * Returns -1 for an empty username or an unopenable database, -2 when no row matches, and
     * otherwise the stored value. This lets a caller tell a missing user apart from a database
     * that could not be opened.
     */
    public int getMaxTaskNumber(String username) {
        int ret = -1;
        if (username != null && username.length() > 0) {
            SQLiteDatabase sqLiteDatabase = openDatabase();
            if (sqLiteDatabase != null) {
                Cursor cursor = sqLiteDatabase.rawQuery("select maxTaskNumber from userInfoTable where username = ? order by lastLoginTime desc", new String[]{username});
                if (cursor.moveToFirst()) {
                    ret = cursor.getInt(cursor.getColumnIndex("maxTaskNumber"));
                    cursor.close();
                    sqLiteDatabase.close();
                } else {
                    cursor.close();
                    sqLiteDatabase.close();
                    ret = -2;
                }
            } else {
                ret = -1;
            }
        }
        return ret;
    }

    /**
     * Uses the same -1 and -2 sentinels as getMaxTaskNumber, reading the shotInStatusBar column.
     */
    public int getShotInStatusBar(String username) {
        int ret = -1;
        if (username != null && username.length() > 0) {
            SQLiteDatabase sqLiteDatabase = openDatabase();
            if (sqLiteDatabase != null) {
                Cursor cursor = sqLiteDatabase.rawQuery("select shotInStatusBar from userInfoTable where username = ? order by lastLoginTime desc", new String[]{username});
                if (cursor.moveToFirst()) {
                    ret = cursor.getInt(cursor.getColumnIndex("shotInStatusBar"));
                    cursor.close();
                    sqLiteDatabase.close();
                } else {
                    cursor.close();
                    sqLiteDatabase.close();
                    ret = -2;
                }
            } else {
                ret = -1;
            }
        }
        return ret;
    }

    /**
     * Uses the same -1 and -2 sentinels as getMaxTaskNumber, here for recordWhenAnswer.
     */
    public int getRecordWhenAnswer(String username) {
        int ret = -1;
        if (username != null && username.length() > 0) {
            SQLiteDatabase sqLiteDatabase = openDatabase();
            if (sqLiteDatabase != null) {
                Cursor cursor = sqLiteDatabase.rawQuery("select recordWhenAnswer from userInfoTable where username = ? order by lastLoginTime desc", new String[]{username});
                if (cursor.moveToFirst()) {
                    ret = cursor.getInt(cursor.getColumnIndex("recordWhenAnswer"));
                    cursor.close();
                    sqLiteDatabase.close();
                } else {
                    cursor.close();
                    sqLiteDatabase.close();
                    ret = -2;
                }
            } else {
                ret = -1;
            }
        }
        return ret;
    }

    /**
     * Uses the same -1 and -2 sentinels as getMaxTaskNumber, here for onlyWifi.
     */
    public int getOnlyWifi(String username) {
        int ret = -1;
        if (username != null && username.length() > 0) {
            SQLiteDatabase sqLiteDatabase = openDatabase();
            if (sqLiteDatabase != null) {
                Cursor cursor = sqLiteDatabase.rawQuery("select onlyWifi from userInfoTable where username = ? order by lastLoginTime desc", new String[]{username});
                if (cursor.moveToFirst()) {
                    ret = cursor.getInt(cursor.getColumnIndex("onlyWifi"));
                    cursor.close();
                    sqLiteDatabase.close();
                } else {
                    cursor.close();
                    sqLiteDatabase.close();
                    ret = -2;
                }
            } else {
                ret = -1;
            }
        }
        return ret;
    }

    /**
     * Returns null when the username is empty, the database cannot be opened or no row matches.
     */
    public String getNickname(String username) {
        String ret = null;
        if (username != null && username.length() > 0) {
            SQLiteDatabase sqLiteDatabase = openDatabase();
            if (sqLiteDatabase != null) {
                Cursor cursor = sqLiteDatabase.rawQuery("select nickname from userInfoTable where username = ? order by lastLoginTime desc", new String[]{username});
                if (cursor.moveToFirst()) {
                    ret = cursor.getString(cursor.getColumnIndex("nickname"));
                    cursor.close();
                    sqLiteDatabase.close();
                } else {
                    cursor.close();
                    sqLiteDatabase.close();
                }
            } else {
                ret = null;
            }
        }
        return ret;
    }

    /**
     * Returns the stored password as written by insertUser, updateUser, updatePassword or
     * updateLoginSettings, or null when there is no usable username, database or row.
     */
    public String getPassword(String username) {
        String password = null;
        if (username != null && username.length() > 0) {
            SQLiteDatabase sqLiteDatabase = openDatabase();
            if (sqLiteDatabase != null) {
                Cursor cursor = sqLiteDatabase.rawQuery("select password from userInfoTable where username = ? order by lastLoginTime desc", new String[]{username});
                if (cursor.moveToFirst()) {
                    password = cursor.getString(cursor.getColumnIndex("password"));
                    cursor.close();
                    sqLiteDatabase.close();
                } else {
                    cursor.close();
                    sqLiteDatabase.close();
                }
            }
        }
        return password;
    }

    /**
     * Returns the gesture string written by updateGesture or updateLoginSettings, with null for
     * every failure case.
     */
    public String getGesture(String username) {
        String ret = null;
        if (username != null && username.length() > 0) {
            SQLiteDatabase sqLiteDatabase = openDatabase();
            if (sqLiteDatabase != null && username != null) {
                Cursor cursor = sqLiteDatabase.rawQuery("select gesture from userInfoTable where username = ? order by lastLoginTime desc", new String[]{username});
                if (cursor.moveToFirst()) {
                    ret = cursor.getString(cursor.getColumnIndex("gesture"));
                    cursor.close();
                    sqLiteDatabase.close();
                } else {
                    cursor.close();
                    sqLiteDatabase.close();
                }
            } else {
                ret = null;
            }
        }
        return ret;
    }

    /**
     * Uses the same -1 and -2 sentinels as getMaxTaskNumber for the setGesture flag that
     * updateGestureSetting writes.
     */
    public int getSetGesture(String username) {
        int ret = -1;
        if (username != null && username.length() > 0) {
            SQLiteDatabase sqLiteDatabase = openDatabase();
            if (sqLiteDatabase != null && username != null) {
                Cursor cursor = sqLiteDatabase.rawQuery("select setGesture from userInfoTable where username = ? order by lastLoginTime desc", new String[]{username});
                if (cursor.moveToFirst()) {
                    ret = cursor.getInt(cursor.getColumnIndex("setGesture"));
                    cursor.close();
                    sqLiteDatabase.close();
                } else {
                    cursor.close();
                    sqLiteDatabase.close();
                    ret = -2;
                }
            } else {
                ret = -1;
            }
        }
        return ret;
    }

    /**
     * Returns the blob stored by insertUser or updatePortrait, or null when nothing can be read.
     */
    public byte[] getPortrait(String username) {
        byte[] portrait = null;
        if (username != null && username.length() > 0) {
            SQLiteDatabase sqLiteDatabase = openDatabase();
            if (sqLiteDatabase != null) {
                Cursor cursor = sqLiteDatabase.rawQuery("select portrait from userInfoTable where username = ? order by lastLoginTime desc", new String[]{username});
                if (cursor.moveToFirst()) {
                    portrait = cursor.getBlob(cursor.getColumnIndex("portrait"));
                    cursor.close();
                    sqLiteDatabase.close();
                } else {
                    cursor.close();
                    sqLiteDatabase.close();
                }
            }
        }
        return portrait;
    }

    /**
     * Builds a "used/total" string. The used amount is totalRoom minus availableRoom, and both
     * numbers go through CommonUtils.formatFileSize and are joined with a slash. For example,
     * totalRoom 1000 and availableRoom 400 format 600 and 1000. The initial literal is returned
     * unchanged for an empty username, an unopenable database or no matching row.
     */
    public String getRoomUsage(String username) {
        String roomUsage = "未知";
        if (username != null && username.length() > 0) {
            SQLiteDatabase sqLiteDatabase = openDatabase();
            if (sqLiteDatabase != null) {
                Cursor cursor = sqLiteDatabase.rawQuery("select availableRoom, totalRoom from userInfoTable where username = ? order by lastLoginTime desc", new String[]{username});
                if (cursor.moveToFirst()) {
                    long availableRoom = cursor.getLong(cursor.getColumnIndex("availableRoom"));
                    long totalRoom = cursor.getLong(cursor.getColumnIndex("totalRoom"));
                    // Despite its name, this holds the formatted used amount, total minus
                    // available, not the available amount.
                    String availableRoomStr = CommonUtils.formatFileSize(totalRoom - availableRoom);
                    String totalRoomStr = CommonUtils.formatFileSize(totalRoom);
                    roomUsage = availableRoomStr + "/" + totalRoomStr;
                    cursor.close();
                    sqLiteDatabase.close();
                } else {
                    cursor.close();
                    sqLiteDatabase.close();
                }
            }
        }
        return roomUsage;
    }
}
