/*
 * Creates thumbnails for the videos currently visible in VideoBrowseGroupActivity's grid. It
 * repeats VideoLoadRunnable's bucket query with the same ordering but limits it to the visible
 * range, so cursor row k corresponds to videoList position startPos + k. For each entry that still
 * has no thumbnail, it extracts a micro video frame, encodes it as PNG, replaces the entry with a
 * new AlbumFile holding the thumbnail, name and path, and posts message 3 to thumbnailLoader.
 */
package com.torlara.truth315.ui.activity;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.torlara.truth315.model.AlbumFile;

import java.io.ByteArrayOutputStream;

class VideoThumbnailRunnable implements Runnable
{
    final VideoBrowseGroupActivity activity;

    
    VideoThumbnailRunnable(VideoBrowseGroupActivity videobrowsegroupactivity)
    {
        super();
        
        activity = videobrowsegroupactivity;
    }

    
    @Override
    public void run()
    {
        int startPos = activity.albumGrid.getFirstVisiblePosition();
        // The count is inclusive of both ends: with first visible 4 and last visible 15, count =
        // 15 - 4 + 1 = 12.
        int count = (activity.albumGrid.getLastVisiblePosition() - startPos) + 1;
        String[] file_projection = { MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA };
        String file_conditions = "bucket_id = " + activity.folderId;
        // only query the rows currently visible in the grid
        String file_order = MediaStore.Video.Media.DATE_ADDED + " desc limit " + startPos + "," + 
                count;
        // The limit clause is appended to the sort order, which ends up after ORDER BY in the
        // SQLite query. "limit 4,12" skips 4 rows and returns the next 12.
        Cursor cursor = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 
                file_projection, file_conditions, null, file_order);
        if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst())
        {
            do
            {
                try
                {
                    // An entry that already holds thumbnail bytes is left untouched, so scrolling
                    // back over rows that were already done does no extra work.
                    byte[] thumbnail = ((AlbumFile)activity.videoList.get(startPos)).getThumbnail();
                    if(thumbnail == null || thumbnail.length <= 0)
                    {
                        AlbumFile videoItem = new AlbumFile();
                        String title = cursor.getString(0);
                        String filePath = cursor.getString(1);
                        Bitmap videoThumbnail = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MICRO_KIND);
                        if(videoThumbnail != null)
                        {
                            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                            // PNG is lossless, so the quality argument of 100 has no effect on the
                            // bytes produced.
                            videoThumbnail.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                            videoItem.setThumbnail(outputStream.toByteArray());
                            videoItem.setName(title);
                            videoItem.setPath(filePath);
                            // The old entry is replaced by a new object, so only the thumbnail,
                            // name and path set just above carry over.
                            activity.videoList.set(startPos, videoItem);
                            activity.thumbnailLoader.sendEmptyMessage(3);
                        }
                    }
                    // Advances the list position once per cursor row so that the next row maps to
                    // the next grid position.
                    startPos++;
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }
            }while(cursor.moveToNext());
        }
        if(cursor != null && !cursor.isClosed())
        {
            cursor.close();
        }
    }

}
