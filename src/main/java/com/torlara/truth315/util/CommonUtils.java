/*
 * Static helpers shared across the app: screen size, dialog and popup setup, reading SMS through
 * the system content providers, formatting sizes and dates, pinyin conversion for sorting Chinese
 * names, and bookkeeping for SparseBooleanArray row states keyed by list position. The pinyin
 * format set up once in the static block is shared by every conversion. The sort methods hand
 * lists to comparators in this package. markedItems and remark are called on either side of a
 * reorder, so that marks follow their items instead of their old positions.
 */
package com.torlara.truth315.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.PopupWindow;

import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import com.torlara.truth315.model.SmsContact;
import com.torlara.truth315.model.SmsMessage;

public class CommonUtils {
	
	/**
	 * Shared pinyin output settings: lower case, no tone marks, and ü written as v.
	 * convertToPinyin then capitalises the first letter of each syllable.
	 */
	private static HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
	static {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);  
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE); 
		format.setVCharType(HanyuPinyinVCharType.WITH_V); 
	}
	
	/** 
     * 获取屏幕的宽度 
     */  
    public static int getScreenWidth(Activity activity) {  
    	
        return activity.getWindowManager().getDefaultDisplay().getWidth();  
    }  
    
	/** 
	 * 获取屏幕的高度 
	 */  
	public static int getScreenHeight(Activity activity) {  
	   
	    return activity.getWindowManager().getDefaultDisplay().getHeight();  
	}  
    
	/**
	 * Counts SMS conversation threads. An empty cursor gives 0, and any exception during the query
	 * also leaves the count at 0.
	 */
	public static int getConversationCount(Context context) {
		int count = 0;
		Cursor cursor = null;
		try {
			ContentResolver resolver = context.getContentResolver();
			cursor = resolver.query(Uri.parse("content://sms/conversations/"), null, null, null, null);
			if (cursor.moveToFirst()) {
				count = cursor.getCount();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		// The close sits outside the try, so the cursor is released whether or not the try block
		// threw.
		if (cursor != null) {
			cursor.close();
		}
		return count;
	}
	
	/**
	 * Joins the bytes big-endian, each read as unsigned: {0x01, 0x02} gives 258. With more than
	 * four bytes, the earliest ones are shifted out of the int.
	 */
	public static int bytesToInt(byte[] bytes) {
		int m = 0;
		for (int i = 0; i < bytes.length; i++) {
			int n = (int)bytes[i] & 0xff;
			m = (m << 8) | n;
		}
		
		return m;
	}
	
	/**
	 * Parses a yyyyMMddHHmmss stamp in the default time zone to epoch milliseconds, and null or
	 * empty gives 0. Text that fails to parse makes parse return null, so getTime then throws a
	 * NullPointerException.
	 */
	public static long parseTime(String time){
		long timestamp = 0;
		if(time != null && !time.equals("")){
			ParsePosition pos = new ParsePosition(0);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
			timestamp = sdf.parse(time, pos).getTime();
		}
		return timestamp;
	}
	
	/**
	 * The context must be an Activity, because it is cast to read the screen size. The dialog
	 * spans 90% of the screen width and 30% of its height, and closes on back or an outside touch.
	 */
	public static Dialog createFullWidthDialog(Context context, View view) {
		
		Dialog dialog = new Dialog(context, 2131361803);
		dialog.setContentView(view);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		LayoutParams params = new LayoutParams();
		Activity activity = (Activity)context;
		params.width = (int)(CommonUtils.getScreenWidth(activity) * 0.9);
		params.height = (int)(CommonUtils.getScreenHeight(activity) * 0.3);
		dialog.getWindow().setAttributes(params);
		return dialog;
	}
	
	/**
	 * Cuts out the largest square, aligned to the top for tall images and centred across for wide
	 * ones, and masks it to a circle. For example, 200x300 takes the top 200x200, and 300x200
	 * takes x 50 to 250.
	 */
	public static Bitmap toCircleBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		
		float radius = 0;
		
		float l = 0;
		float t = 0;
		float r = 0;
		float b = 0;
		
		float widthAndHeight = 0;
		
		if (width <= height) {
			radius = width / 2;
			l = 0;
			t = 0;
			r = width;
			b = width;
			widthAndHeight = r - l;
		} else {
			radius = height / 2;
			l = (width - height) / 2;
			t = 0;
			r = width - l;
			b = height;
			widthAndHeight = b - t;
		}
		
		Bitmap output = Bitmap.createBitmap((int)widthAndHeight, (int)widthAndHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		
		final Paint paint = new Paint();
		final Rect src = new Rect((int)l, (int)t, (int)r, (int)b);
		final Rect dest = new Rect(0, 0, (int)widthAndHeight, (int)widthAndHeight);
		final RectF rectF = new RectF(dest);
		
		paint.setAntiAlias(true);
		
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		
		// A rounded rect whose corner radius is half its side is a filled circle; SRC_IN then
		// keeps the bitmap's pixels only where that circle was drawn.
		canvas.drawRoundRect(rectF, radius, radius, paint);
		
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dest, paint);
		
		return output;
	}
	
	/** 
	  * 格式化单位 
	  */  
	 public static String formatFileSize(long size) {  
		 // Uses 1024-based units with up to two decimals: 1023 gives 1023B, and 1536 gives 1.5KB.
		 DecimalFormat formater = new DecimalFormat("#.##"); 
		
		 if (size < 1024) {
			 return size + "B";
		 } else if (size < 1024 * 1024) {
			 float kb = size / 1024.0f;
			 return formater.format(kb) + "KB";
		 } else if (size < 1024 * 1024 * 1024) {
			 float mb = size / (1024.0f * 1024);
			 return formater.format(mb) + "MB";
		 } else {
			 float gb = size / (1024.0f * 1024 * 1024);
			 return formater.format(gb) + "GB";
		 }
	 }
	 
	 /**
	  * Works like formatFileSize but with one decimal and no GB unit, so sizes of 1 GiB and above
	  * stay in MB; 3 GiB gives 3072MB.
	  */
	 public static String formatFileSizeShort(long size) {  
		 DecimalFormat   formater   =   new   DecimalFormat("###.#");  
		
		 if (size < 1024) {
			 return String.valueOf(size) + "B";
		 } else if (size < 1024 * 1024) {
			 float kb = size / 1024.0f;
			 return String.valueOf(formater.format(Float.valueOf(kb).doubleValue())) + "KB";
		 } else {
			 float mb = size / (1024.0f * 1024);
			 return String.valueOf(formater.format(Float.valueOf(mb).doubleValue())) + "MB";
		 }
	 }
	
	public static String toPinyin(String chinese) {
		// Null or empty input returns an empty string and never reaches the pinyin library.
		if (TextUtils.isEmpty(chinese)) {
			return "";
		} else {
			return convertToPinyin(chinese);
		}
	}
	
	private static String convertToPinyin(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < s.length(); i++) {
				char ch = s.charAt(i);
				// Each character that has readings becomes its first reading with a capital first
				// letter, so a character read zhong gives Zhong. Characters with no reading, such
				// as Latin letters or digits, are copied unchanged.
				String[] strs = PinyinHelper.toHanyuPinyinStringArray(ch, format);
				if (strs != null && strs.length != 0) {
					char pinyin = strs[0].charAt(0);
					String str = strs[0];
					if (str.length() > 1) {
						sb.append(String.valueOf(pinyin).toUpperCase().concat(str.substring(1)));
					} else {
						sb.append(String.valueOf(pinyin).toUpperCase());
					}
				} else {
					sb.append(s.charAt(i));
				}
			}
			return sb.toString();
		} catch (BadHanyuPinyinOutputFormatCombination e) {  
            Log.e("chinese2Pinyin", "", e);  
        }
		
		return "";
	}
	
	/**
	 * Any failure in the package lookup returns an empty string.
	 */
	public static String getVersionName(Context context) {
		String versionName = "";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			versionName = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		return versionName;
	}
	
	/**
	 * Any failure in the lookup returns an empty string.
	 */
	public static String getAppName(Context context) {
		String appName = "";
		try {
			PackageManager manager = context.getPackageManager();
			appName = manager.getApplicationLabel(manager.getApplicationInfo(context.getPackageName(), 0)).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return appName;
	}
	
	public static PopupWindow createPopupWindow(Context context, View contentView) {
		// Spans the full width and is focusable with a background drawable set, the usual setup
		// for a popup that closes on back or on an outside touch.
		PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(2131361799);
		return popupWindow;
	}
	
	public static ArrayList getSmsByThread(Context context, int threadId) {
		ContentResolver resolver = context.getContentResolver();
		// Reads one SMS thread newest first, renaming columns through the projection, and skips
		// rows of type 3. The cursor is used without a null check.
		Cursor cursor = resolver.query(Uri.parse("content://sms/"), new String[] {"thread_id AS group_id", "address AS contact", "body AS msg_content", "date", "type"}, "thread_id=?", new String[] {threadId + ""}, "date DESC");
		
		ArrayList smsList = new ArrayList();
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			int groupId = cursor.getInt(cursor.getColumnIndex("group_id"));
			String phoneNumber = cursor.getString(cursor.getColumnIndex("contact"));
			String msgContent = cursor.getString(cursor.getColumnIndex("msg_content"));
			String date = formatDateTime(cursor.getLong(cursor.getColumnIndex("date")));
			int type = cursor.getInt(cursor.getColumnIndex("type"));
			if (type == 3) {
				continue;
			} else {
				SmsMessage smsEntry = new SmsMessage(groupId, phoneNumber, msgContent, date, type);
				smsList.add(smsEntry);
			}
		}
		cursor.close();
		
		return smsList;
	}
	
	public static List getConversations(Context context, int start, int limit) {
		ContentResolver resolver = context.getContentResolver();   
		// Pages through conversations newest first by adding start and limit to the sort order as
		// a LIMIT clause; start 20 with limit 10 gives rows 21 to 30.
		Cursor cursor = resolver.query(Uri.parse("content://sms/conversations/"), new String[] {"groups.group_thread_id AS group_id", "groups.msg_count AS msg_count", "groups.group_date AS last_date", "sms.body AS last_msg", "sms.address AS contact"}, null, null, "groups.group_date " + "DESC limit " + start + "," + limit);
		
		// The wrapper returns the contact column as name|number, and rows whose number is null are
		// skipped.
		ContactNameCursor contactNameCursor = new ContactNameCursor(cursor, context);
		
		List conversations = new ArrayList();
		
		for (contactNameCursor.moveToFirst(); !contactNameCursor.isAfterLast(); contactNameCursor.moveToNext()) {
			String phoneNumber = contactNameCursor.getString(contactNameCursor.getColumnIndex("contact"));
			if (phoneNumber != null) {
				// The name is the text before the first bar, and the number is the text after it.
				int index = phoneNumber.indexOf("|");
				String contactName = phoneNumber.substring(0, index);
				phoneNumber = phoneNumber.substring(index + 1);
				
				int groupId = contactNameCursor.getInt(contactNameCursor.getColumnIndex("group_id"));
				int msgCount = contactNameCursor.getInt(contactNameCursor.getColumnIndex("msg_count"));
				String lastMsg = contactNameCursor.getString(contactNameCursor.getColumnIndex("last_msg"));
				String lastDate = formatDateTime(contactNameCursor.getLong(contactNameCursor.getColumnIndex("last_date")));
				
				SmsContact smsContact = new SmsContact(groupId, msgCount, contactName, phoneNumber, lastMsg, lastDate);
				conversations.add(smsContact);
			}
		}
		
		contactNameCursor.close();
		
		return conversations;
	}
	
	/** 
     * 格式化时间 
     */  
    public static String formatDateTime(long time) {  
        // Formats epoch milliseconds in the default time zone; 0 read in UTC gives 1970-01-01
        // 00:00:00.
        Date date = new Date(time);  
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());  
        return format1.format(date);  
    }
    
	public static boolean isAppForeground(Context context) {
		ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = context.getPackageName();
		// Asks for just the most recent task, and returns true only when that task's top activity
		// belongs to this package.
		List<RunningTaskInfo> taskLists = activityManager.getRunningTasks(1);
		if (!taskLists.isEmpty()) {
			ComponentName componentName = taskLists.get(0).topActivity;
			if (componentName.getPackageName().equals(packageName)) {
				return true;
			}
		}
		return false;
	}
	
	public static void sortByFileName(List list) {
		// Each sort works in place. The comparators cast their elements, so sortByFileName needs
		// File items and the other three need UploadFile items.
		Collections.sort(list, new FileNameComparator());
	}
	
	public static void sortByCount(List list) {
		Collections.sort(list, new ItemCountComparator());
	}
	
	public static void sortByContactName(List list) {
		Collections.sort(list, new ContactNameComparator());
	}
	
	public static void sortByDate(List list) {
		Collections.sort(list, new DateComparator());
	}

	/**
	 * The items of list whose position is marked in marks, taken before the list is reordered.
	 */
	public static <T> ArrayList<T> markedItems(List<T> list, SparseBooleanArray marks) {
		// Called before a reorder, with remark after it: for the list [a,b,c] with key 1 marked,
		// this returns [b].
		ArrayList<T> marked = new ArrayList<T>();
		for (int i = 0; i < list.size(); i++) {
			if (marks.get(i)) {
				marked.add(list.get(i));
			}
		}
		return marked;
	}

	/**
	 * Keys marks by the reordered list again: each position holds whether its item was marked.
	 */
	public static void remark(List list, SparseBooleanArray marks, List marked) {
		// Clearing first drops keys beyond the list's new size. Matching uses contains, so items
		// that are equal to each other share one mark.
		marks.clear();
		for (int i = 0; i < list.size(); i++) {
			marks.put(i, marked.contains(list.get(i)));
		}
	}

	/**
	 * The row at position has left its list: its entry goes, and the entries of the rows after it
	 * move up one key with them. A key with no entry stays without one.
	 */
	public static void removeRowState(SparseBooleanArray states, int position) {
		// Works on a clone so that no entry is lost while keys are rewritten: {0:true, 2:true,
		// 3:false} with position 2 becomes {0:true, 2:false}.
		SparseBooleanArray kept = states.clone();
		states.clear();
		for (int i = 0; i < kept.size(); i++) {
			int key = kept.keyAt(i);
			if (key != position) {
				states.put(key > position ? key - 1 : key, kept.valueAt(i));
			}
		}
	}

	/**
	 * The row at position is leaving its list of count rows: each later row's state is copied one
	 * key up and key count - 1 goes, so keys position to count - 2 all end with an entry.
	 */
	public static void moveRowStatesUp(SparseBooleanArray states, int position, int count) {
		// With count 4 and position 1, key 2 is copied to 1 and key 3 to 2, then key 3 is deleted.
		// A later key with no entry becomes false, because get returns false for it.
		for (int i = position; i < count - 1; i++) {
			states.put(i, states.get(i + 1));
		}
		states.delete(count - 1);
	}
}
