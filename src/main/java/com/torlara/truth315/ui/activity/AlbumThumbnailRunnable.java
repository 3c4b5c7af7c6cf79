/*
 * Fills in missing cover thumbnails for the album folders currently visible in
 * AlbumFolderActivity's grid. Each decoded bitmap is written into the activity's bitmaps list at
 * the same index as its folder in folders, so the two lists must stay index-aligned and cover
 * every visible position. run picks the decoding path from albumType: value 1 decodes the cover
 * path as a sampled image, and any other value extracts a video frame. After each successful
 * decode it posts message 3 to the activity's folderLoader handler.
 */
package com.torlara.truth315.ui.activity;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.torlara.truth315.model.AlbumFolder;
import com.torlara.truth315.util.BitmapUtils;

class AlbumThumbnailRunnable implements Runnable
{
	final AlbumFolderActivity activity;
	
	
	AlbumThumbnailRunnable(AlbumFolderActivity albumfolderactivity)
	{
		super();
		
		activity = albumfolderactivity;
	}
	
	
	/**
	 * Positions that already hold a bitmap are skipped, so repeated runs decode only what is still
	 * missing. A null decode leaves the slot null and sends no message, so a later run tries that
	 * position again.
	 */
	private void loadImageThumbnails()
    {
        int startPos = activity.gridView.getFirstVisiblePosition();
        int endPos = activity.gridView.getLastVisiblePosition();
        for(int i = startPos; i <= endPos; i++)
        {
            AlbumFolder album = (AlbumFolder)activity.folders.get(i);
            Bitmap thumbnail = (Bitmap)activity.bitmaps.get(i);
            if(thumbnail == null)
            {
                // BitmapUtils is given a 100 by 100 target for the sampled decode.
                Bitmap icon = BitmapUtils.decodeSampledFile(album.getCoverPath(), 100, 100);
                if(icon != null)
                {
                    activity.bitmaps.set(i, icon);
                    // One message is posted per decoded thumbnail, so twelve new covers on screen
                    // post twelve messages.
                    activity.folderLoader.sendEmptyMessage(3);
                }
            }
        }
    }
    
    
    private void loadVideoThumbnails()
    {
        int startPos = activity.gridView.getFirstVisiblePosition();
        int endPos = activity.gridView.getLastVisiblePosition();
        for(int i = startPos; i <= endPos; i++)
        {
            AlbumFolder album = (AlbumFolder)activity.folders.get(i);
            Bitmap thumbnail = (Bitmap)activity.bitmaps.get(i);
            if(thumbnail == null)
            {
                // A null result leaves the slot empty, which is handled the same way as a failed
                // image decode.
                Bitmap icon = ThumbnailUtils.createVideoThumbnail(album.getCoverPath(), MediaStore.Video.Thumbnails.MICRO_KIND);
                if(icon != null)
                {
                    activity.bitmaps.set(i, icon);
                    activity.folderLoader.sendEmptyMessage(3);
                }
            }
        }
    }
	
	
    @Override
    public void run()
    {
        if(activity.albumType == 1)
        {
            loadImageThumbnails();
        }
        else
        {
            loadVideoThumbnails();
        }
    }
}
