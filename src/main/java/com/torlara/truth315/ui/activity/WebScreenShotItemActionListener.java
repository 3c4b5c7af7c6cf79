/*
 * Handles every click for one screenshot row, bound to a fixed list position. It opens the photo
 * viewer or the edit screen, expands the row's action bar, starts an upload, or deletes in two
 * steps: a bottom popup, then a confirm dialog for files with a non-zero stored upload status. The
 * same instance is set on the popup and dialog buttons it inflates, so onClick dispatches all of
 * them by view id. State is shared through the adapter (popup, dialog, holder) and the activity
 * (files, checkboxStates, fileDao, list and empty views). Each removal path drops the index from
 * both files and checkboxStates and recomputes list visibility.
 */
package com.torlara.truth315.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;

import com.torlara.truth315.R;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.database.UserInfoStore;
import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.task.ProfileSubmitTask;
import com.torlara.truth315.task.UploadFileTask;
import com.torlara.truth315.util.CommonUtils;
import com.torlara.truth315.util.TimeUtil;
import com.torlara.truth315.util.ToastUtil;

class WebScreenShotItemActionListener implements View.OnClickListener {
    final WebScreenShotAdapter adapter;
    /**
     * Index into activity.files and checkboxStates, set when the listener is created for a row.
     */
    private int position;

	public WebScreenShotItemActionListener(WebScreenShotAdapter adapter, int position){
	    this.adapter = adapter;
	    this.position = position;
    }
	
    @Override
    public void onClick(View view) {
    	// A view id not listed here does nothing.
    	switch (view.getId()) {
    	case R.id.item_root_layout:
    		openPhoto();
    		break;
    	case R.id.item_expand:
    		togglePullPosition();
    		break;
    	case R.id.web_action_layout1:
    		showActionPopup();
    		break;
        case R.id.web_action_layout2:
        	openFileEditor();
        	break;
        case R.id.web_action_layout3:
        	handleUploadClick();
        	break;  
        case R.id.bt_confirm:
        	confirmDelete();
        	break;
        case R.id.bt_cancel:
        	dismissPopup();
        	break;
        case R.id.web_confirm_delete:
        	deleteConfirmed();
        	break;
        case R.id.web_cancel_delete:
        	dismissDialog();
        	break;
    	}
    }
    
    /**
     * Opens PhotoViewActivity at this row if the local file still exists. If the file is gone, the
     * row is removed and a deleted toast is shown instead.
     */
    private void openPhoto() {
        UploadFile photoInfo = (UploadFile) adapter.activity.files.get(position);
        File file = new File(photoInfo.getLocalPath());
        if (file.exists() == true) {
			// A new-flag of 1 is cleared both in the store and in memory before opening, so the
			// row stops showing as new.
			if (photoInfo.getNewFlag() == 1) {
				adapter.activity.fileDao.updateNewFlag(photoInfo.getUserId(), photoInfo.getFileId(), 0);
				((UploadFile) adapter.activity.files.get(position)).setNewFlag(0);
				adapter.notifyDataSetChanged();
			}
			Intent intent = new Intent(adapter.context, PhotoViewActivity.class);
			// The whole files list is passed, so the viewer can page to neighbours starting from
			// photo_position.
			intent.putExtra("photo_list", adapter.activity.files);
			intent.putExtra("photo_position", position);
			adapter.activity.startActivity(intent);
		} else {
			TransferLauncher.deleteUpload(adapter.context, photoInfo);
			int state = adapter.activity.fileDao.getUploadStatus(adapter.activity.app.getUserId(), photoInfo.getFileId());
			// ProfileSubmitTask runs only for a non-zero stored status, which, per the comment in
			// handleUploadClick, means the file had entered the upload list.
			if (state != 0) {
				new ProfileSubmitTask(adapter.context, null, 1,
						photoInfo, 0).execute();
			}
			
			try {
				Thread.sleep(100);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Both collections drop the same index, then visibility follows the new size: when no
			// files are left, the empty text replaces the list.
			CommonUtils.removeRowState(adapter.activity.checkboxStates, position);
			adapter.activity.files.remove(position);
			adapter.notifyDataSetChanged();
			if (adapter.activity.files.size() > 0) {
				adapter.activity.fileListView.setVisibility(View.VISIBLE);
				adapter.activity.emptyView.setVisibility(View.GONE);
			} else {
				adapter.activity.emptyView.setText(R.string.no_screenshot_found);
				adapter.activity.emptyView.setVisibility(View.VISIBLE);
				adapter.activity.fileListView.setVisibility(View.GONE);
			}
			ToastUtil.showToast(adapter.context, R.string.file_is_deleted);
		}
    }
    
    /**
     * Here checkboxStates marks which row is expanded. Opening clears the flags for indices below
     * its size, then marks this row. The open index, or -1 on close, is saved under
     * web_pull_position in the truth315 preferences.
     */
    private void togglePullPosition() {
    	if (adapter.activity.checkboxStates.get(position) == false) {
    		for (int index = 0;index < adapter.activity.checkboxStates.size();index ++) {
    			adapter.activity.checkboxStates.put(index, false);
    		}
    		adapter.holder.divider.setVisibility(View.VISIBLE);
        	adapter.holder.actionLayout.setVisibility(View.VISIBLE);
        	adapter.holder.expandIcon.setImageResource(R.drawable.ic_item_down);
    		adapter.activity.checkboxStates.put(position, true);
    		adapter.notifyDataSetChanged();
    		// Scrolls so that the newly opened action bar comes into view.
    		adapter.activity.fileListView.smoothScrollToPosition(position);
    		SharedPreferences.Editor editor = adapter.activity.getSharedPreferences("truth315", Activity.MODE_PRIVATE).edit();
			editor.putInt("web_pull_position", position);
			editor.commit();
    	} else {
    		adapter.holder.divider.setVisibility(View.INVISIBLE);
        	adapter.holder.actionLayout.setVisibility(View.GONE);
        	adapter.holder.expandIcon.setImageResource(R.drawable.ic_item_right);
    		adapter.activity.checkboxStates.put(position, false);
    		adapter.notifyDataSetChanged();
    		SharedPreferences.Editor editor = adapter.activity.getSharedPreferences("truth315", Activity.MODE_PRIVATE).edit();
			editor.putInt("web_pull_position", -1);
			editor.commit();
    	}
    }
    
    /**
     * Inflates a new bottom popup on each click, with this listener on both buttons, so bt_confirm
     * and bt_cancel return through onClick with the same position.
     */
    private void showActionPopup() {
    	adapter.popupLayout = adapter.activity.getLayoutInflater().inflate(R.layout.popup_bt, null);
    	adapter.confirmButton = (Button)adapter.popupLayout.findViewById(R.id.bt_confirm);
    	adapter.cancelButton = (Button)adapter.popupLayout.findViewById(R.id.bt_cancel);
    	adapter.confirmButton.setOnClickListener(this);
    	adapter.cancelButton.setOnClickListener(this);
    	adapter.popupWindow = CommonUtils.createPopupWindow(adapter.context, adapter.popupLayout);
        adapter.popupWindow.showAtLocation(adapter.activity.rootLayout, Gravity.BOTTOM , 0, 0);
    }
    
    /**
     * A non-zero stored upload status defers to the confirm dialog. Status 0 deletes the local
     * file and its store record at once. The popup is dismissed in both cases.
     */
    private void confirmDelete() {
        UploadFile fileInfo = (UploadFile) adapter.activity.files.get(position);
        int state = adapter.activity.fileDao.getUploadStatus(adapter.activity.app.getUserId(), fileInfo.getFileId());
        if (state != 0) {
        	showDeleteConfirmDialog();
        } else {
        	File file = new File(fileInfo.getLocalPath());
            if (file.exists() == true) {
            	file.delete();
            }
            adapter.activity.fileDao.deleteFile(adapter.activity.app.getUserId(), fileInfo.getFileId());
            CommonUtils.removeRowState(adapter.activity.checkboxStates, position);
            adapter.activity.files.remove(position);
            adapter.notifyDataSetChanged();
			if (adapter.activity.files.size() > 0) {
				adapter.activity.fileListView.setVisibility(View.VISIBLE);
				adapter.activity.emptyView.setVisibility(View.GONE);
			} else {
				adapter.activity.emptyView.setText(R.string.no_screenshot_found);
				adapter.activity.emptyView.setVisibility(View.VISIBLE);
				adapter.activity.fileListView.setVisibility(View.GONE);
			}
        }
        adapter.popupWindow.dismiss();
    }
    
    private void dismissPopup() {
        adapter.popupWindow.dismiss();
    }
    
    /**
     * The dialog's buttons also route back here, to deleteConfirmed or dismissDialog.
     */
    private void showDeleteConfirmDialog() {
        adapter.dialogLayout = adapter.activity.getLayoutInflater().inflate(R.layout.base_dialog, null);
        adapter.dialogConfirmButton = (Button)adapter.dialogLayout.findViewById(R.id.web_confirm_delete);
        adapter.dialogCancelButton = (Button)adapter.dialogLayout.findViewById(R.id.web_cancel_delete);
        adapter.dialogText = (TextView)adapter.dialogLayout.findViewById(R.id.dialog_txt);
        adapter.dialogConfirmButton.setOnClickListener(this);
        adapter.dialogCancelButton.setOnClickListener(this);
        adapter.dialogText.setText("文件正在传输列表中，是否继续删除？");
        adapter.dialog = CommonUtils.createFullWidthDialog(adapter.context, adapter.dialogLayout);
        adapter.dialog.show();
    }
    
    /**
     * Reached only after a non-zero status. It removes the local file, drops the entry from the
     * transfer queue and always runs ProfileSubmitTask, then removes the row. It does not call
     * fileDao.deleteFile.
     */
    private void deleteConfirmed() {
        UploadFile fileInfo = (UploadFile) adapter.activity.files.get(position);
        File file = new File(fileInfo.getLocalPath());
        if (file.exists() == true) {
        	file.delete();
        }
        TransferLauncher.deleteUpload(adapter.context, fileInfo);
        new ProfileSubmitTask(adapter.context, null, 1,
				fileInfo, 0).execute();
        CommonUtils.removeRowState(adapter.activity.checkboxStates, position);
        adapter.activity.files.remove(position);
        adapter.notifyDataSetChanged();
        if (adapter.activity.files.size() > 0) {
            adapter.activity.fileListView.setVisibility(View.VISIBLE);
            adapter.activity.emptyView.setVisibility(View.GONE);
        } else {
        	adapter.activity.emptyView.setText(R.string.no_screenshot_found);
        	adapter.activity.emptyView.setVisibility(View.VISIBLE);
            adapter.activity.fileListView.setVisibility(View.GONE);
        }
        adapter.dialog.dismiss();
        // Cleared so that dismissDialog's null check sees no open dialog.
        adapter.dialog = null;
    }
    
    /**
     * Checks for null and isShowing, so a cancel after the dialog has closed does nothing.
     */
    private void dismissDialog() {
        if (adapter.dialog != null && adapter.dialog.isShowing() == true) {
        	adapter.dialog.dismiss();
        	adapter.dialog = null;
        }
    }
    
    /**
     * Opens LocalFileEditActivity for a result with request code 100, passing the file and its
     * position, after clearing the new flag. A missing file is removed from the queue and the list
     * without the status check that openPhoto makes.
     */
    private void openFileEditor() {
        UploadFile photoInfo = (UploadFile) adapter.activity.files.get(position);
        File file = new File(photoInfo.getLocalPath());
        if (file.exists() == true) {
        	if (photoInfo.getNewFlag() == 1) {
				adapter.activity.fileDao.updateNewFlag(photoInfo.getUserId(), photoInfo.getFileId(), 0);
				((UploadFile) adapter.activity.files.get(position)).setNewFlag(0);
				adapter.notifyDataSetChanged();
			}
        	Intent intent = new Intent(adapter.context, LocalFileEditActivity.class);
    		intent.putExtra("file", photoInfo);
    		intent.putExtra("position", position);
        	adapter.activity.startActivityForResult(intent, 100);
        } else {
        	TransferLauncher.deleteUpload(adapter.context, photoInfo);
        	try {
				Thread.sleep(100);
			} catch (Exception e) {
				e.printStackTrace();
			}
        	CommonUtils.removeRowState(adapter.activity.checkboxStates, position);
            adapter.activity.files.remove(position);
            adapter.notifyDataSetChanged();
            if (adapter.activity.files.size() > 0) {
                adapter.activity.fileListView.setVisibility(View.VISIBLE);
                adapter.activity.emptyView.setVisibility(View.GONE);
            } else {
            	adapter.activity.emptyView.setText(R.string.no_screenshot_found);
            	adapter.activity.emptyView.setVisibility(View.VISIBLE);
                adapter.activity.fileListView.setVisibility(View.GONE);
            }
            ToastUtil.showToast(adapter.context, R.string.file_is_deleted);
        }
    }
    
    /**
     * Checks the network against the user's onlyWifi setting: 0 accepts mobile data or Wi-Fi, 1
     * requires Wi-Fi, and any other value skips the check. External storage must be mounted before
     * the file is looked at.
     */
    private void handleUploadClick() {
    	int network = UserInfoStore.getInstance(adapter.context).getOnlyWifi(adapter.activity.app.getUserId());
    	if (network == 0) {
    		if (TimeUtil.isMobileConnected(adapter.context) == false 
        			&& TimeUtil.isWifiConnected(adapter.context) == false) {
            	ToastUtil.showToast(adapter.context, "当前网络不可用");
            	return;
            }
		} else if (network == 1) {
			if (TimeUtil.isWifiConnected(adapter.context) == false) {
            	ToastUtil.showToast(adapter.context, "wifi不可用");
            	return;
            }
		}
        if (TimeUtil.isExternalStorageMounted() == false) {
            ToastUtil.showToast(adapter.context, "SD卡不可用");
        } else {
        	UploadFile fileInfo = (UploadFile) adapter.activity.files.get(position);
            File file = new File(fileInfo.getLocalPath());
            int state = adapter.activity.fileDao.getUploadStatus(adapter.activity.app.getUserId(), fileInfo.getFileId());
            // A file that no longer exists is cleaned out of the queue and the list, with the same
            // status-gated ProfileSubmitTask as openPhoto, instead of being uploaded.
            if (file.exists() == false) {
            	TransferLauncher.deleteUpload(adapter.context, fileInfo);
            	if (state != 0) {
            		new ProfileSubmitTask(adapter.context, null, 1,
    						fileInfo, 0).execute();
            	}
            	CommonUtils.removeRowState(adapter.activity.checkboxStates, position);
                adapter.activity.files.remove(position);
                adapter.notifyDataSetChanged();
                if (adapter.activity.files.size() > 0) {
                    adapter.activity.fileListView.setVisibility(View.VISIBLE);
                    adapter.activity.emptyView.setVisibility(View.GONE);
                } else {
					adapter.activity.emptyView.setText(R.string.no_screenshot_found);
					adapter.activity.emptyView.setVisibility(View.VISIBLE);
					adapter.activity.fileListView.setVisibility(View.GONE);
                }
                ToastUtil.showToast(adapter.context, R.string.file_is_deleted);
            } else {
            	// 0: not in the upload list yet, 4: uploaded, others: already queued
            	switch (state) {
                // Only status 0 starts an UploadFileTask, after clearing the new flag. A status
                // outside 0 to 5 shows nothing.
                case 0:
                	if (fileInfo.getNewFlag() == 1) {
        				adapter.activity.fileDao.updateNewFlag(fileInfo.getUserId(), fileInfo.getFileId(), 0);
        				((UploadFile) adapter.activity.files.get(position)).setNewFlag(0);
        				adapter.notifyDataSetChanged();
        			}
                	new UploadFileTask(adapter.context, fileInfo).execute();
                	break;
                case 1:
                	ToastUtil.showToast(adapter.context, "文件已经在上传列表中");
                	break;
                case 2:
                	ToastUtil.showToast(adapter.context, "文件已经在上传列表中");
                	break;
                case 3:
                    ToastUtil.showToast(adapter.context, "文件已经在上传列表中");
                    break;
                case 4:
                    ToastUtil.showToast(adapter.context, "文件已经成功上传");
                    break;
                case 5:
                	ToastUtil.showToast(adapter.context, "文件已经在上传列表中");
                	break;
                }
            }
        }
			
    }
}
