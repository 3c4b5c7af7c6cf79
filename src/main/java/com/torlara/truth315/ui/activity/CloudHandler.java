/*
 * Applies the results of the cloud list tasks to the activity on the main thread, keyed by message
 * code. The codes build or refresh the adapter, show the empty text, append a further batch,
 * replace the list after a refresh, start the first filtered or search query once arg1 arrives,
 * remove a deleted file, or mark a refresh as failed. All cases share the activity's photos list,
 * listPosition and pageIndex, and codes not handled here, such as 5, are ignored.
 */
package com.torlara.truth315.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.torlara.truth315.R;
import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.task.FilteredListTask;
import com.torlara.truth315.task.QueryFileListTask;
import com.torlara.truth315.util.ProgressDialogUtil;

import java.util.ArrayList;

class CloudHandler extends Handler {

	/**
	 * Holds the last list taken from a message; cases 4, 6 and 7 each reassign it before use.
	 */
	private ArrayList list;
	final PhotoCloudActivity activity;

	CloudHandler(PhotoCloudActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {

			case 1:

				// Cases 2 and 8 call methods on photoAdapter, so it has to exist before those
				// codes arrive; this case creates it from the current photos.
				activity.photoAdapter = new PhotoCloudAdapter(activity,
						activity, activity.photos);

				activity.photoAdapter.collapseAll();

				activity.refreshLayout.setAdapter(activity.photoAdapter);

				break;
	
			case 2:
	
				activity.photoAdapter.collapseAll();
	
				activity.photoAdapter.notifyDataSetChanged();
	
				// update layout visibility and notify user "no files"
				if (activity.photos.size() > 0) {
					
					activity.refreshLayout.setVisibility(View.VISIBLE);
					activity.emptyText.setText("");
					activity.emptyText.setVisibility(View.GONE);
				} else {
	
					activity.refreshLayout.setVisibility(View.GONE);
					activity.emptyText.setText(R.string.file_none);
					activity.emptyText.setVisibility(View.VISIBLE);
				}

				ProgressDialogUtil.dismissProgressDialog();
	
				break;
		
			case 3:
				
				// arg1 is stored as pageIndex. Zero or less dismisses the dialog and shows the
				// no-files text; anything else starts a FilteredListTask for the current category
				// and selected position.
				activity.pageIndex = msg.arg1;
				
				if(activity.pageIndex <= 0){
					ProgressDialogUtil.dismissProgressDialog();
					
					activity.refreshLayout.setVisibility(View.GONE);
					activity.emptyText.setVisibility(View.VISIBLE);
					activity.emptyText.setText(R.string.file_none);
				}else{
	
					FilteredListTask task = new FilteredListTask(activity,
							activity.cloudHandler, activity.categoryId,
							1, 20,
							activity.selectedPosition, -1);
					task.execute();
				}
				break;
				
			case 4:
				
				list = (ArrayList)msg.obj;

                activity.addFiles(list);
				
				// Each appended batch moves listPosition on by one, while cases 6 and 7 set it
				// back to 1.
				activity.listPosition = activity.listPosition + 1;
				break;
				
			case 6:
				
				// A refresh replaces rather than appends, so the list is cleared before the new
				// files are added.
				activity.photos.clear();
				
				list = (ArrayList)msg.obj;

                activity.addFiles(list);
				
				activity.listPosition = 1; //reset file page position
				activity.refreshLayout.refreshSuccess();
				break;
				
			case 7:
				
				activity.photos.clear();
				
				list = (ArrayList)msg.obj;

                activity.addFiles(list);
				
				activity.listPosition = 1; //reset file page position
				activity.refreshLayout.refreshSuccess();
				break;
				
			case 8:
				
				activity.pageIndex = msg.arg1;
				activity.searchMask.setVisibility(View.GONE);
				
				// Here only exactly zero counts as empty, unlike case 3, so a negative arg1 also
				// starts the query.
				if(activity.pageIndex == 0){
					ProgressDialogUtil.dismissProgressDialog();

					activity.photos.clear();

					activity.photoAdapter.collapseAll();
					activity.refreshLayout.setVisibility(View.GONE);
					activity.emptyText.setText(R.string.file_no_more);
					activity.emptyText.setVisibility(View.VISIBLE);
				}else{
						
					QueryFileListTask task = new QueryFileListTask(activity, activity.cloudHandler,
							activity.filterType, activity.keyword, "00000000000000",
							"00000000000000", 1, 
								20, activity.categoryId, 
									activity.selectedPosition, -1
						);
					task.execute();
				}
				
				break;
				
			case 20:
		
				// obj carries the deleted CloudFile; taking it out of the list is left to the
				// activity.
				CloudFile fileDeleted = (CloudFile)msg.obj;

                activity.deleteFile(fileDeleted);

				break;
				
			case 30:
				
				// Ends the pull-to-refresh state as a failure and leaves the list unchanged.
				activity.refreshLayout.refreshFailure();
	
				break;
		}
	}
}
