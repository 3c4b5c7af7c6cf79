/*
 * Fills in thumbnails for the photos currently on screen. It queries the same bucket in the same
 * newest-first order as the list load, but appends a limit of offset and count to the sort order
 * so that only the rows from the first to the last visible grid position come back. For each row
 * whose photoList entry has no thumbnail yet, it decodes the file, crops it to a 100-pixel square,
 * stores the PNG bytes in a new AlbumFile at that index and sends message 3 so the handler redraws
 * the grid.
 */
package com.torlara.truth315.ui.activity;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;

import com.torlara.truth315.model.AlbumFile;
import com.torlara.truth315.util.BitmapUtils;

import java.io.ByteArrayOutputStream;

class ThumbnailLoaderRunnable implements Runnable {
    final PhotoBrowseGroupActivity activity;

    ThumbnailLoaderRunnable(PhotoBrowseGroupActivity photoBrowseGroupActivity) {
        activity = photoBrowseGroupActivity;
    }

	@Override
	public void run() {
		// only the rows currently visible in the grid get thumbnails
		int firstVisiblePosition = activity.gridView.getFirstVisiblePosition();
		// For example, if positions 8 through 19 are visible, count is 12.
		int count = (activity.gridView.getLastVisiblePosition() - firstVisiblePosition) + 1;
		String[] columns = new String[]{Media.DISPLAY_NAME, Media.DATA};
        String selection = "bucket_id = " + activity.folderId;
		// For that example, the order becomes "date_added desc limit 8,12". Using the same
		// ordering as LoadBucketImagesRunnable is what lines the cursor rows up with the photoList
		// indices.
		String sortOrder = "date_added desc limit " + firstVisiblePosition + "," + count;
		
		ContentResolver contentResolver = activity.getContentResolver();
		Uri uri = Media.EXTERNAL_CONTENT_URI;
		Cursor cursor = contentResolver.query(uri, columns, selection, null, sortOrder);
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					try {
						// firstVisiblePosition advances with the cursor as the photoList index, also past a
						// photo that can't be decoded.
						// Entries that already hold thumbnail bytes are left alone.
						byte[] thumbnailBytes = ((AlbumFile) activity.photoList.get(firstVisiblePosition)).getThumbnail();
						if (thumbnailBytes == null || thumbnailBytes.length <= 0) {
							AlbumFile albumFile = new AlbumFile();
							String displayName = cursor.getString(0);
							String path = cursor.getString(1);
							// The file is decoded at a reduced size aimed at 100x100 and then
							// cropped to a 100-pixel square.
							Bitmap sampledBitmap = BitmapUtils.decodeSampledFile(path, 100, 100);
							Bitmap centerCroppedBitmap = BitmapUtils.centerCropSquare(sampledBitmap, 100);
							ByteArrayOutputStream stream = new ByteArrayOutputStream();
							centerCroppedBitmap.compress(CompressFormat.PNG, 100, stream);
							albumFile.setThumbnail(activity.bitmapToPng(centerCroppedBitmap));
							// The sampled source is recycled once the cropped copy has been
							// encoded.
							if (sampledBitmap != null) {
								sampledBitmap.recycle();
							}
							albumFile.setName(displayName);
							albumFile.setPath(path);
							// A fresh AlbumFile replaces the entry, carrying the name and path
							// from the cursor row.
							activity.photoList.set(firstVisiblePosition, albumFile);
							// One message is sent per new thumbnail, so the grid redraws as each
							// one arrives.
							activity.albumLoader.sendEmptyMessage(3);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					firstVisiblePosition++;
				} while (cursor.moveToNext());
			}
		}
        if (cursor != null) {
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
	}
}
