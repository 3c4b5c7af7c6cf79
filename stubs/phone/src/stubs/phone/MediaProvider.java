/*
 * Stand-in for the phone's media store (content://media, MediaStore.Images and MediaStore.Video): the pictures and
 * videos of the data folder's media/ folder, copied into the phone's storage under DCIM/ (media/Camera/a.jpg is
 * DCIM/Camera/a.jpg, album "Camera"). Rows as on the phone: _id, _data (the file), _display_name, title, mime_type,
 * size, date_added and date_modified (seconds), datetaken (milliseconds), bucket_id (the folder path's hash, lower
 * case) and bucket_display_name (the folder's name), and a video's duration. A row's file is opened for a thumbnail
 * (MediaStore.*.Thumbnails.getThumbnail, which Robolectric answers with one stub bitmap) and written (insertImage, a
 * camera's content: output); deleting a row deletes its file; inserting one gives it a file under Pictures/ when it
 * has none; scan_file (MediaStore.scanFile) adds a file that is there.
 */
package stubs.phone;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MediaProvider extends TableProvider {

	public static final String AUTHORITY = "media";

	private static final String COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
			+ " title TEXT, description TEXT, mime_type TEXT, size INTEGER, date_added INTEGER, date_modified INTEGER,"
			+ " datetaken INTEGER, bucket_id TEXT, bucket_display_name TEXT, width INTEGER, height INTEGER,"
			+ " orientation INTEGER DEFAULT 0, is_pending INTEGER DEFAULT 0";

	@Override
	public boolean onCreate() {
		db.execSQL("CREATE TABLE images (" + COLUMNS + ")");
		db.execSQL("CREATE TABLE video (" + COLUMNS + ", duration INTEGER DEFAULT 0)");
		return true;
	}

	/** content://media/external/images/media[/ID] and content://media/external/video/media[/ID]. */
	@Override
	protected String from(Uri uri) {
		List<String> path = uri.getPathSegments();
		if (path.size() < 3 || !path.get(2).equals("media")) {
			return null;
		}
		return path.get(1).equals("images") ? "images" : path.get(1).equals("video") ? "video" : null;
	}

	/** Adds a file on the phone's storage, as the media scanner does; its table by its type. Returns its uri. */
	public Uri scan(File file) {
		ContentValues values = new ContentValues();
		values.put("_data", file.getAbsolutePath());
		return insert(isVideo(file.getName()) ? android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI
				: android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/** MediaStore.scanFile (Android asks it for an IMAGE_CAPTURE intent's file: output): the file's row, added. */
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		if (!"scan_file".equals(method)) {
			return null;
		}
		Bundle out = new Bundle();
		out.putParcelable(android.content.Intent.EXTRA_STREAM, scan(new File(arg)));
		return out;
	}

	static boolean isVideo(String name) {
		return name.toLowerCase(Locale.US).matches(".*\\.(mp4|3gp|mkv|webm|avi|mov)");
	}

	static boolean isPicture(String name) {
		return name.toLowerCase(Locale.US).matches(".*\\.(jpg|jpeg|png|gif|bmp|webp)");
	}

	@Override
	public Uri insert(Uri uri, ContentValues given) {
		String table = from(uri);
		ContentValues values = new ContentValues();
		// the columns the table has; the rest the phone keeps elsewhere
		Cursor columns = db.rawQuery("PRAGMA table_info(" + table + ")", null);
		while (columns.moveToNext()) {
			String name = columns.getString(1);
			if (given.containsKey(name)) {
				values.put(name, given.getAsString(name));
			}
		}
		columns.close();
		String name = values.getAsString("_display_name");
		if (values.getAsString("_data") == null) {
			File pictures = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
			pictures.mkdirs();
			values.put("_data", new File(pictures, name != null ? name : System.currentTimeMillis() + ".jpg").getAbsolutePath());
		}
		File file = new File(values.getAsString("_data"));
		long now = System.currentTimeMillis();
		long modified = file.exists() ? file.lastModified() : now;
		putIfAbsent(values, "_display_name", file.getName());
		putIfAbsent(values, "title", file.getName().replaceFirst("\\.[^.]*$", ""));
		putIfAbsent(values, "mime_type", mimeType(file.getName()));
		putIfAbsent(values, "size", String.valueOf(file.length()));
		putIfAbsent(values, "date_added", String.valueOf(now / 1000));
		putIfAbsent(values, "date_modified", String.valueOf(modified / 1000));
		putIfAbsent(values, "datetaken", String.valueOf(modified));
		putIfAbsent(values, "bucket_id", String.valueOf(file.getParent().toLowerCase(Locale.US).hashCode()));
		putIfAbsent(values, "bucket_display_name", file.getParentFile().getName());
		long id = db.insert(table, null, values);
		Uri row = ContentUris.withAppendedId(uri, id);
		getContext().getContentResolver().notifyChange(row, null);
		return row;
	}

	private static void putIfAbsent(ContentValues values, String key, String value) {
		if (values.getAsString(key) == null) {
			values.put(key, value);
		}
	}

	private static String mimeType(String name) {
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
		if (isVideo(name)) {
			return "video/" + (ext.equals("3gp") ? "3gpp" : ext);
		}
		return "image/" + (ext.equals("jpg") ? "jpeg" : ext);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		List<String> files = new ArrayList<String>();
		Cursor rows = query(uri, new String[] { "_data" }, selection, selectionArgs, null);
		while (rows.moveToNext()) {
			files.add(rows.getString(0));
		}
		rows.close();
		String where = where(uri);
		if (where != null) {
			selection = selection == null ? where : "(" + where + ") AND (" + selection + ")";
		}
		int count = db.delete(from(uri), selection, selectionArgs);
		for (String file : files) {
			new File(file).delete();
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		String where = where(uri);
		if (where != null) {
			selection = selection == null ? where : "(" + where + ") AND (" + selection + ")";
		}
		int count = db.update(from(uri), values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		Cursor rows = query(uri, new String[] { "mime_type" }, null, null, null);
		String type = rows != null && rows.moveToFirst() ? rows.getString(0) : null;
		if (rows != null) {
			rows.close();
		}
		return type;
	}

	/** A row's own file: read for a thumbnail, written by insertImage. */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		Cursor rows = query(uri, new String[] { "_data" }, null, null, null);
		String path = rows != null && rows.moveToFirst() ? rows.getString(0) : null;
		if (rows != null) {
			rows.close();
		}
		if (path == null) {
			throw new FileNotFoundException(uri.toString());
		}
		return ParcelFileDescriptor.open(new File(path), mode.contains("w")
				? ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE
				: ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
		return new AssetFileDescriptor(openFile(uri, "r"), 0, AssetFileDescriptor.UNKNOWN_LENGTH);
	}

	/** Copies the pictures and videos under folder (media/ of the data folder) to DCIM/ on the phone and adds them. */
	void load(File folder) throws java.io.IOException {
		File dcim = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
		load(folder, dcim);
	}

	private void load(File from, File to) throws java.io.IOException {
		File[] files = from.listFiles();
		if (files == null) {
			return;
		}
		java.util.Arrays.sort(files);
		for (File file : files) {
			File copy = new File(to, file.getName());
			if (file.isDirectory()) {
				load(file, copy);
			} else if (isPicture(file.getName()) || isVideo(file.getName())) {
				to.mkdirs();
				java.nio.file.Files.copy(file.toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
				copy.setLastModified(file.lastModified());
				scan(copy);
			}
		}
	}
}
