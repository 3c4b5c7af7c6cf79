/*
 * Removes the records ticked in TransRecordBatchHandleActivity's adapter as one batch. Modes 3 and
 * 4 work on the CloudFile list transRecords and pass the removed entries to
 * TransferLauncher.batchDeleteDownloads. Modes 1 and 2 work on the UploadFile list fileRecords,
 * pass them to batchCancelUploads and start a CheckFileStatusTask on the same list. In both
 * branches the handler then receives a mode-specific message (9 or 11) followed by message 1.
 * Nothing happens when no row is ticked, and any other mode value does nothing.
 */
package com.torlara.truth315.ui.activity;

import android.util.SparseBooleanArray;

import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.task.CheckFileStatusTask;

import java.util.ArrayList;

class BatchHandleRunnable implements Runnable
{
	final TransRecordBatchHandleActivity activity;

	
	BatchHandleRunnable(TransRecordBatchHandleActivity transrecordbatchhandleactivity)
	{
		super();
		
		activity = transrecordbatchhandleactivity;
	}
	
	
	@Override
	public void run() 
	{
		SparseBooleanArray selected = activity.recordAdapter.getSelected();
		switch(activity.mode)
		{
            case 3:
            case 4:
            {
                ArrayList<CloudFile> recordList = new ArrayList<CloudFile>();
                // The selection index doubles as the list position, which matches the keys 0..n-1
                // that TransRecordAdapter.clearSelection puts in.
                for(int i = 0; i < selected.size(); i++)
                {
                    if(selected.get(i))
                    {
                        recordList.add(activity.transRecords.get(i));
                    }
                }
                if(recordList.size() > 0)
                {
                    // All ticked records are collected before any removal, because removing by
                    // position during the scan would shift later rows. For example, with rows 1
                    // and 3 of five ticked, removing row 1 first would move the old row 3 to
                    // position 2.
                    for(CloudFile record : recordList)
                    {
                        activity.transRecords.remove(record);
                    }
                    
                    TransferLauncher.batchDeleteDownloads(activity.getApplicationContext(), 
                            recordList);
                    
                    activity.handler.sendEmptyMessage(9);
                    
                    activity.handler.sendEmptyMessage(1);
                }
                
                break;
            }
            
            case 1:
            case 2:
			{
				ArrayList<UploadFile> recordList = new ArrayList<UploadFile>();
				for(int i = 0; i < selected.size(); i++)
				{
					if(selected.get(i))
					{
						recordList.add(activity.fileRecords.get(i));
					}
				}
				if(recordList.size() > 0)
				{
					for(UploadFile record : recordList)
					{					
						activity.fileRecords.remove(record);
					}
					
					TransferLauncher.batchCancelUploads(activity.getApplicationContext(), 
					        recordList);
					
					// The task receives the same list that was just cancelled and removed from the
					// screen.
					new CheckFileStatusTask(activity, activity.handler, 1, recordList).execute();
					
					activity.handler.sendEmptyMessage(11);
					
					activity.handler.sendEmptyMessage(1);
				}
				
				break;
			}
		}
	}
}
