/*
 * Drives the cloud video list from the results of the paging, filter and search tasks. Messages 3
 * and 8 carry the page count in arg1 and, when there is anything to load, start the first page of
 * 20 through FilteredListTask or QueryFileListTask with the activity's uiHandler. Data arrives
 * either as message 4, which appends a further page, or as 6 and 7, which replace the list and end
 * a pull refresh. Message 1 builds a fresh adapter, 2 collapses and redraws with the empty view
 * when files is empty, 20 deletes one file and 30 reports a failed refresh.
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

class VideoCloudListHandler extends Handler{
	final VideoCloudActivity activity;
		
	VideoCloudListHandler(VideoCloudActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg){
		super.handleMessage(msg);
		ArrayList list;
		switch(msg.what){
			case 1://更新列表
				// A new adapter is built over the same files list, so later changes to files show
				// up through notifyDataSetChanged.
				activity.adapter = new CloudVideoAdapter(activity, activity, activity.files);
				activity.adapter.collapseAll();
				activity.refreshLayout.setAdapter(activity.adapter);
				break;
				
			case 2://重置列表
				activity.adapter.collapseAll();
				activity.adapter.notifyDataSetChanged();
				if(activity.files.size() > 0){
					activity.refreshLayout.setVisibility(View.VISIBLE);
					activity.emptyView.setText("");
					activity.emptyView.setVisibility(View.GONE);
				}
				else{
					activity.refreshLayout.setVisibility(View.GONE);
					activity .emptyView.setVisibility(View.VISIBLE);
					activity .emptyView.setText(R.string.file_empty_exception);
				}
				ProgressDialogUtil.dismissProgressDialog();
				break;
				
			case 3://加载分页
				// For categories, any page count at or below zero means there are no results.
				activity.page = msg.arg1;
				if(activity.page <= 0){
					ProgressDialogUtil.dismissProgressDialog();
					activity.refreshLayout.setVisibility(View.GONE);
					activity .emptyView.setVisibility(View.VISIBLE);
					activity.emptyView.setText(R.string.file_empty_exception);
				}
				else{
					FilteredListTask task = new FilteredListTask(activity, activity.uiHandler, activity.categoryId, 1, 20, activity.operationType, -1);
					task.execute();
				}
				break;
				
			case 4://加载数据
				list = (ArrayList)msg.obj;
				activity.addFiles(list);
				// pageIndex counts the pages appended so far; a replacing load sets it back to 1.
				activity.pageIndex++;
				break;
				
			case 6://先清空列表，再添加新数据
				activity.files.clear();
				list = (ArrayList)msg.obj;
				activity.addFiles(list);
				activity.pageIndex = 1;
				activity.refreshLayout.refreshSuccess();
				break;
				
			case 7://先清空列表，再添加新数据
				activity.files.clear();
				list = (ArrayList)msg.obj;
				activity.addFiles(list);
				activity.pageIndex = 1;
				activity.refreshLayout.refreshSuccess();
				break;
				
			case 8://搜索分页
				activity.page = msg.arg1;
				activity .searchPanel.setVisibility(View.GONE);
				// Search treats only a count of exactly 0 as empty, and it also clears files and
				// collapses rows, which the category path leaves alone.
				if(activity.page == 0){
					ProgressDialogUtil.dismissProgressDialog();
					activity.files.clear();
					activity.adapter.collapseAll();
					activity.refreshLayout.setVisibility(View.GONE);
					activity.emptyView.setText(R.string.file_empty_exception_search);
					activity.emptyView.setVisibility(View.VISIBLE);
				}
				else{
					QueryFileListTask task = new QueryFileListTask(activity, activity.uiHandler, activity.searchType, activity.keyword,
							"00000000000000", "00000000000000", 1, 20, activity.categoryId, activity.operationType, -1);
					task.execute();
				}
				break;
				
			case 20:
				// msg.obj must be the CloudFile to delete.
				CloudFile file = (CloudFile)msg.obj;
				activity.deleteFile(file);
				break;
				
			case 30:
				activity.refreshLayout.refreshFailure();
				break;
		}
	}
}
