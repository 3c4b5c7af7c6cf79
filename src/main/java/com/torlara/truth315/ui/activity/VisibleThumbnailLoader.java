/*
 * Loads micro thumbnails for the grid's currently visible positions into the activity's photoList,
 * sending message 3 to the album handler after each one. It repeats the list loader's query with a
 * limit built from the first and last visible positions, so each cursor row lines up with one list
 * position.
 */
package com.torlara.truth315.ui.activity;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.torlara.truth315.model.AlbumItem;

/**
 *
 * load the image thumbnails of the visible range
 *
 */
class VisibleThumbnailLoader implements Runnable {
    final PortraitAlbumActivity activity;
    VisibleThumbnailLoader(PortraitAlbumActivity pActivity) {
       activity = pActivity;
    }



    @Override
    public void run() {
        // Read once at the start; scrolling during the load does not change which positions are
        // filled.
        int firstVisiblePosition = activity.gridView.getFirstVisiblePosition();
        int lastVisiblePosition = activity.gridView.getLastVisiblePosition();

        // With positions 0 to 8 visible the range is 9 and the clause becomes "date_added desc
        // limit 0,9", the first nine rows in list order.
        int range = lastVisiblePosition - firstVisiblePosition + 1;
        String limit = firstVisiblePosition+","+range;
        String sort = "date_added desc limit "+ limit;

        final ContentResolver cr = activity.getContentResolver();
        Cursor r = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null,
                "bucket_display_name != 'photo' and bucket_display_name != 'screen' and bucket_display_name != 'web'",
                null,
                sort);
        if (r != null && r.getCount() > 0 && r.moveToFirst()) {
            String bucketId;
            String bucketName;
            long id;
            String displayName;
            String path;
            int mediaType;
            do {
                // firstVisiblePosition doubles as the list index of the current cursor row and
                // advances even when the item already has a thumbnail.
                if (((AlbumItem) activity.photoList.get(firstVisiblePosition)).getThumbnail() == null) {
                    bucketId = r.getString(r.getColumnIndex("bucket_id"));
                    bucketName = r.getString(r.getColumnIndex("bucket_display_name"));
                    id = r.getLong(r.getColumnIndex("_id"));
                    displayName = r.getString(r.getColumnIndex("_display_name"));
                    path = r
                            .getString(r
                                    .getColumnIndex("_data"));
                    // Taken by position as in the list loader, so it relies on the same column
                    // order.
                    mediaType = r.getInt(5);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    Bitmap thumbnail = MediaStore.Images.Thumbnails.getThumbnail(cr, id,
                            MediaStore.Images.Thumbnails.MICRO_KIND, options);
                    AlbumItem pa = new AlbumItem();
                    pa.setBucketId(bucketId);
                    pa.setBucketName(bucketName);
                    pa.setId(id);
                    pa.setDisplayName(displayName);
                    pa.setPath(path);
                    pa.setMediaType(mediaType);
                    pa.setThumbnail(thumbnail);
                    // The replacement carries the thumbnail plus every other field as read from
                    // the cursor.
                    activity.photoList.set(firstVisiblePosition, pa);
                    // Sent per thumbnail so rows show their images as they load rather than after
                    // the whole range.
                    activity.albumHelper.sendEmptyMessage(3);
                }
                firstVisiblePosition++;
            } while (r.moveToNext());
        }
        if (r != null && !r.isClosed()) {
            r.close();
        }
    }

}
