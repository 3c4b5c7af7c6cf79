/*
 * Runnable that fills AlbumFileActivity's lists from the MediaStore for the bucket id of
 * activity.albumFolder: images when albumType is 1, videos otherwise. Each row added puts an
 * AlbumFile with id, display name and path into selectedFiles and a null into bitmaps, so the two
 * lists stay the same length and in the same order. After a query that returns rows, it sends
 * message 4 to activity.fileHelper; after a null or empty cursor it sends 5.
 */
package com.torlara.truth315.ui.activity;

import android.database.Cursor;
import android.provider.MediaStore;

import com.torlara.truth315.model.AlbumFile;

import java.io.File;

class MediaLoadTask implements Runnable
{
    final AlbumFileActivity activity;
    
    MediaLoadTask(AlbumFileActivity activity)
    {
        this.activity = activity;
    }
    
    /**
     * 加载图片
     */
    private void loadImages()
    {
        // The order of proj fixes the indexes read below: 0 is _ID, 1 is DISPLAY_NAME and 2 is
        // DATA.
        String[] proj = new String[] { MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA, };
        String selection = MediaStore.Video.Media.BUCKET_ID + " = " + activity.albumFolder.getBucketId();
        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                proj,
                selection, null, MediaStore.Images.ImageColumns.DATE_MODIFIED
                        + " desc");
        // An empty or null cursor skips the loop and reports 5. Any returned row leads to message
        // 4.
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst())
        {
            do
            {
                String path = cursor.getString(2);
                File file = new File(path);
                // Rows whose file no longer exists are skipped. If every row points to a missing
                // file, message 4 is still sent with nothing added.
                if (file.exists())
                {
                    AlbumFile albumFile = new AlbumFile();
                    albumFile.setId(cursor.getLong(0));
                    albumFile.setName(cursor.getString(1));
                    albumFile.setPath(cursor.getString(2));
                    activity.selectedFiles.add(albumFile);
                    // The null keeps bitmaps aligned index for index with selectedFiles.
                    activity.bitmaps.add(null);
                }
            }
            while (cursor.moveToNext());
            
            // The cursor is closed before the message is sent, on both paths.
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
            
            activity.fileHelper.sendEmptyMessage(4);
        }
        else
        {
            if (cursor != null)
            {
                cursor.close();
            }
            activity.fileHelper.sendEmptyMessage(5);
        }
    }
    
    /**
     * 加载视频
     */
    private void loadVideos()
    {
        String[] proj = new String[] { MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA, };
        String selection = MediaStore.Video.Media.BUCKET_ID + " = " + activity.albumFolder.getBucketId();
        // Videos are sorted newest first by DATE_ADDED, and every row is added without checking
        // that its file exists.
        Cursor cursor = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj,
                selection, null, MediaStore.Video.VideoColumns.DATE_ADDED
                        + " desc");
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst())
        {
            do
            {
                AlbumFile albumFile = new AlbumFile();
                albumFile.setId(cursor.getLong(0));
                albumFile.setName(cursor.getString(1));
                albumFile.setPath(cursor.getString(2));
                activity.selectedFiles.add(albumFile);
                activity.bitmaps.add(null);
            }
            while (cursor.moveToNext());
            
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
            
            activity.fileHelper.sendEmptyMessage(4);
        }
        else
        {
            if (cursor != null)
            {
                cursor.close();
            }
            activity.fileHelper.sendEmptyMessage(5);
        }
    }
    
    @Override
    public void run()
    {
        // 根据相册类型加载图片或者视频
        if (activity.albumType == 1)
        {
            loadImages();
        }
        else
        {
            loadVideos();
        }
    }
}
