/*
 * Queries the external media store for images outside three excluded bucket names, newest first,
 * and rebuilds the activity's shared photoList from every row, without thumbnails. It reports to
 * the album handler by message code: 1 when at least one item was read, 2 when nothing was. The
 * thumbnail loaders rerun the same selection and order with a limit, so positions in this list
 * must match their cursor rows.
 */
package com.torlara.truth315.ui.activity;

import android.database.Cursor;
import android.provider.MediaStore;

import com.torlara.truth315.model.AlbumItem;

/**
 * load the photo list from the media store
 *
 */
class AlbumListLoader implements Runnable {
    final PortraitAlbumActivity activity;

    AlbumListLoader(PortraitAlbumActivity pActivity) {
        activity = pActivity;
    }

    @Override
    public void run() {
        // Cleared before the query so an empty or failed query leaves an empty list rather than
        // stale entries.
        activity.photoList.clear();
        Cursor r = activity
                .getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        null,
                        "bucket_display_name != 'photo' and bucket_display_name != 'screen' and bucket_display_name != 'web'",
                        null,
                        "date_added desc"
                );
        // A null cursor, zero rows or a failed move all take the empty path: message 2 is sent and
        // the cursor is closed if it is open.
        if (r == null || r.getCount() <= 0 || !r.moveToFirst()) {
            activity.albumHelper.sendEmptyMessage(2);
            if (r != null && !r.isClosed()) {
                r.close();
                return;
            }
            return;
        }
        String bucketId;
        String bucketName;
        long id;
        String displayName;
        String path;
        int mediaType;
        do {
            bucketId = r.getString(r.getColumnIndex("bucket_id"));
            bucketName = r.getString(r.getColumnIndex("bucket_display_name"));
            id = r.getLong(r.getColumnIndex("_id"));
            displayName = r.getString(r.getColumnIndex("_display_name"));
            path = r
                    .getString(r
                            .getColumnIndex("_data"));
            // Read by position rather than by column name, so this depends on the column order of
            // the full projection requested with null.
            mediaType = r.getInt(5);
            AlbumItem pa = new AlbumItem();
            pa.setBucketId(bucketId);
            pa.setBucketName(bucketName);
            pa.setId(id);
            pa.setDisplayName(displayName);
            pa.setPath(path);
            pa.setMediaType(mediaType);
            activity.photoList.add(pa);
        } while (r.moveToNext());
        if (activity.photoList.size() > 0) {
            activity.albumHelper.sendEmptyMessage(1);
        } else {
            activity.albumHelper.sendEmptyMessage(2);
        }
        if (r != null && !r.isClosed()) {
            r.close();
        }
    }
}
