/*
 * Rebuilds VideoBrowseGroupActivity's videoList from MediaStore with every video in bucket
 * folderId, newest first by DATE_ADDED. Each video becomes an AlbumFile holding only its name and
 * path, with no thumbnail. checkedItems and the list are cleared first, so old selections never
 * refer to the new rows. Message 2 goes to thumbnailLoader when the query yields nothing, message
 * 1 goes after the list is filled, and the cursor is closed at the end.
 */
package com.torlara.truth315.ui.activity;

import android.database.Cursor;
import android.provider.MediaStore;

import com.torlara.truth315.model.AlbumFile;

class VideoLoadRunnable implements Runnable
{
	final VideoBrowseGroupActivity activity;

	
	VideoLoadRunnable(VideoBrowseGroupActivity videobrowsegroupactivity)
	{
		super();
		
		activity = videobrowsegroupactivity;
	}


    @Override
    public void run()
    {
    	activity.checkedItems.clear();
    	activity.videoList.clear();
        String[] file_projection = { MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA };
        // folderId is appended straight into the selection string, with no selection arguments.
        String file_conditions = "bucket_id = " + activity.folderId;
        Cursor cursor = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 
        		file_projection, file_conditions, null, MediaStore.Video.Media.DATE_ADDED + " desc");
        // Short-circuit order matters: a null cursor is caught before getCount is called on it.
        if(cursor == null || cursor.getCount() <= 0 || !cursor.moveToFirst())
        {
        	activity.thumbnailLoader.sendEmptyMessage(2);
        }
        else
        {
            do
            {
                // Each row has its own try, so a row that throws is skipped while the rows after
                // it still load.
                try
                {
                    AlbumFile videoItem = new AlbumFile();
                    // Indexes 0 and 1 follow the projection order: display name, then data path.
                    String title = cursor.getString(0);
                    String filePath = cursor.getString(1);
                    videoItem.setName(title);
                    videoItem.setPath(filePath);
                    activity.videoList.add(videoItem);
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }
            }while(cursor.moveToNext());
            activity.thumbnailLoader.sendEmptyMessage(1);
        }
        if(cursor != null && !cursor.isClosed())
        {
            cursor.close();
        }
    }
}
