/*
 * Rebuilds the activity's photoList from the MediaStore images whose bucket_id equals
 * activity.folderId, newest first, and reports to the activity's albumLoader handler: message 2
 * when nothing is found, message 1 once the list is filled. Only display names and file paths are
 * stored; thumbnails come from a later pass. It clears the selection and the list before querying,
 * so each run is a full reload.
 */
package com.torlara.truth315.ui.activity;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;

import com.torlara.truth315.model.AlbumFile;

class LoadBucketImagesRunnable implements Runnable {
    final PhotoBrowseGroupActivity activity;

    LoadBucketImagesRunnable(PhotoBrowseGroupActivity photoBrowseGroupActivity) {
        activity = photoBrowseGroupActivity;
    }

    @Override
    public void run() {
        activity.checkedItems.clear();
        activity.photoList.clear();
        String[] strArr = new String[]{Media.DISPLAY_NAME, Media.DATA};
        String where = "bucket_id = " + activity.folderId;
        ContentResolver resolver = activity.getContentResolver();
        Uri externalContentUri = Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = resolver.query(externalContentUri, strArr, where, null, "date_added desc");
        // A null cursor, a zero row count and a failed moveToFirst all lead to message 2, the
        // empty case.
        if (cursor == null || cursor.getCount() <= 0 || !cursor.moveToFirst()) {
            activity.albumLoader.sendEmptyMessage(2);
        } else {
            do {
                try {
                    AlbumFile albumFile = new AlbumFile();
                    String displayName = cursor.getString(0);
                    String path = cursor.getString(1);
                    albumFile.setName(displayName);
                    albumFile.setPath(path);
                    activity.photoList.add(albumFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
            // This is sent only after the loop, so the handler sees the complete list.
            activity.albumLoader.sendEmptyMessage(1);
        }
        // The cursor is closed after either branch.
        if (cursor != null) {
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
    }
}
