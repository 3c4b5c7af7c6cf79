/*
 * Loads micro thumbnails for list positions start through end inclusive and stores them in the
 * activity's photoList, sending message 4 to the album handler after each one. It runs the list
 * loader's image query with a limit appended, so cursor row k corresponds to list position start
 * plus k.
 */
package com.torlara.truth315.ui.activity;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.torlara.truth315.model.AlbumItem;

/**
 * load the image thumbnails of the specified range
 *
 */
class RangeThumbnailLoader implements Runnable {
    /**
     * Inclusive list positions; every position the cursor reaches is read from photoList, so the
     * range must lie within the list.
     */
    private int start, end;

    final PortraitAlbumActivity activity;


    public RangeThumbnailLoader(PortraitAlbumActivity pActivity, int pStart, int pEnd) {
        activity = pActivity;
        start = pStart;
        end = pEnd;
    }



    @Override
    public void run() {

        int firstVisiblePosition = start;
        int lastVisiblePosition = end;

        // For start 12 and end 23 the range is 12, giving "limit 12,12", which skips 12 rows and
        // returns the next 12.
        int range = lastVisiblePosition - firstVisiblePosition + 1;
        String limit = firstVisiblePosition+","+range;
        // The limit rides on the sort order string, since this query call takes no separate limit
        // argument.
        String sort = "date_added desc limit "+ limit;

        final ContentResolver cr = activity.getContentResolver();
        Cursor r = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null,
                "bucket_display_name != 'photo' and bucket_display_name != 'screen' and bucket_display_name != 'web'",
                null,
                sort);
        // Tracks the photoList position that matches the current cursor row.
        int count = firstVisiblePosition;
        if (r != null && r.getCount() > 0 && r.moveToFirst()) {
            String bucketId;
            String bucketName;
            long id;
            String displayName;
            String path;
            int mediaType;
            do {
                // Items that already have a thumbnail are skipped, but count still advances below
                // so later rows stay aligned.
                if (((AlbumItem) activity.photoList.get(count)).getThumbnail() == null) {
                    bucketId = r.getString(r.getColumnIndex("bucket_id"));
                    bucketName = r.getString(r.getColumnIndex("bucket_display_name"));
                    id = r.getLong(r.getColumnIndex("_id"));
                    displayName = r.getString(r.getColumnIndex("_display_name"));
                    path = r
                            .getString(r
                                    .getColumnIndex("_data"));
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
                    // A new item with the same fields plus the thumbnail replaces the old one
                    // rather than changing it in place.
                    activity.photoList.set(count, pa);
                    // One message per loaded thumbnail, so the grid refreshes progressively as
                    // rows arrive.
                    activity.albumHelper.sendEmptyMessage(4);
                }
                count++;
            } while (r.moveToNext());
        }
        if (r != null && !r.isClosed()) {
            r.close();
        }
    }

}
