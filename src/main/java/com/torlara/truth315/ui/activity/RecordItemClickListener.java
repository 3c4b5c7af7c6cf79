/*
 * Handles clicks on one row of the local record list, and on the popup menu and confirm dialog
 * that row opens. A single instance, bound to a fixed position, registers itself on the popup and
 * dialog buttons it inflates, so those clicks come back to onClick with the same position. Its
 * actions open, edit or upload the record, toggle the row's expanded action bar, or delete the
 * record, all by reading and writing state held by the owning RecordListAdapter and its activity:
 * records, checkedStates, recordDao, the popup window and the dialog. When open, edit or upload
 * finds the backing file gone, the row is dropped instead.
 */
package com.torlara.truth315.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.database.UserInfoStore;
import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.task.ProfileSubmitTask;
import com.torlara.truth315.task.UploadFileTask;
import com.torlara.truth315.util.CommonUtils;
import com.torlara.truth315.util.TimeUtil;
import com.torlara.truth315.util.ToastUtil;

import java.io.File;

/**
 * 列表点击监听器
 */
class RecordItemClickListener implements View.OnClickListener {
    
    /**
     * Fixed when the adapter builds the listener, so it must still index the same entry in
     * activity.records and checkedStates when a click arrives.
     */
    private int position;
    
    final RecordListAdapter owner;
    
    /**
     * 保存所属适配器以及列表中的位置
     * @param recordListAdapter
     * @param pos
     */
    public RecordItemClickListener(RecordListAdapter recordListAdapter, int pos) {
        owner = recordListAdapter;
        position = pos;
        
    }
    
    /**
     * 打开录制的文件
     */
    private void openRecord() {
        // A file in state 1 is reset to state 0 both in the database and in the in-memory record
        // before the viewer opens, so the row redraws with the new state.
        UploadFile file = (UploadFile)owner.activity.records.get(position);
        File f = new File(file.getFilePath());
        if (f.exists()) {
            if (file.getState() == 1) {
                owner.activity.recordDao.updateUploadStatus(file.getUserName(), file.getFileId(), 0);
                ((UploadFile)owner.activity.records.get(position)).setState(0);
                owner.notifyDataSetChanged();
            }
            Intent intent = new Intent(owner.context, RecordViewActivity.class);
            // The viewer receives the whole records list plus this index, rather than a single
            // file.
            intent.putExtra("record_list", owner.activity.records);
            intent.putExtra("record_position", position);
            owner.activity.startActivity(intent);
        } else {
            
            // A missing file is cancelled with TransferLauncher, and a profile submit task runs
            // only when the stored upload status is nonzero.
            TransferLauncher.deleteUpload(owner.context, file);
            if (owner.activity.recordDao.getUploadStatus(owner.activity.app.getUserName(), file.getFileId()) != 0) {
                new ProfileSubmitTask(owner.context, null, 1, file, 0).execute();
            }
            
            try {
                // Blocks the calling thread for 100 ms before the row is removed; an interruption
                // is only printed.
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The row's entry in checkedStates is handed to CommonUtils.removeRowState before
            // records loses the element. The list or the empty hint is then shown, depending on
            // what remains.
            CommonUtils.removeRowState(owner.activity.checkedStates, position);
            owner.activity.records.remove(position);
            if (owner.activity.records.size() > 0) {
                owner.activity.recordList.setVisibility(View.VISIBLE);
                owner.activity.emptyText.setVisibility(View.GONE);
            } else {
                owner.activity.emptyText.setText(R.string.record_empty_hint);
                owner.activity.emptyText.setVisibility(View.VISIBLE);
                owner.activity.recordList.setVisibility(View.GONE);
            }
            owner.notifyDataSetChanged();
            ToastUtil.showToast(owner.context, R.string.no_such_resource);
            
        }
        
    }
    
    private void toggleSelection() {
        // A collapsed row expands. The loop writes false under keys 0 through size()-1, which
        // resets every row when the keys run contiguously from 0 (entries {0,1,2} give three
        // writes); then only this position is set true.
        if (!owner.activity.checkedStates.get(position)) {
            for (int i = 0; i < owner.activity.checkedStates.size(); i++) {
                owner.activity.checkedStates.put(i, false);
            }
            owner.holder.itemView.setVisibility(View.VISIBLE);
            owner.holder.selectBar.setVisibility(View.VISIBLE);
            owner.holder.actionIcon.setImageResource(R.drawable.pull_icon);
            owner.activity.checkedStates.put(position, true);
            
            owner.notifyDataSetChanged();
            
            // The expanded position is persisted as record_pull_position in the truth315
            // preferences, and collapsing stores -1 there instead.
            owner.activity.recordList.smoothScrollToPosition(position);
            SharedPreferences sp = owner.activity.getSharedPreferences("truth315", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("record_pull_position", position);
            // commit writes synchronously, so the value is stored before the click returns.
            editor.commit();
            
        } else {
            // An expanded row collapses: its bar is hidden, its icon is reset and only this
            // position's flag is cleared.
            owner.holder.itemView.setVisibility(View.INVISIBLE);
            owner.holder.selectBar.setVisibility(View.GONE);
            owner.holder.actionIcon.setImageResource(R.drawable.pull_normal_icon);
            owner.activity.checkedStates.put(position, false);
            owner.notifyDataSetChanged();
            SharedPreferences sp = owner.activity.getSharedPreferences("truth315", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("record_pull_position", -1);
            editor.commit();
        }
    }
    
    private void showPopupMenu() {
        // Each call inflates a new popup layout and overwrites the adapter's popup fields, so only
        // the latest popup can be dismissed through them.
        owner.itemView = owner.activity.getLayoutInflater().inflate(R.layout.pop_delete_record, null);
        owner.primaryButton = (Button)owner.itemView.findViewById(R.id.primaryButton);
        owner.secondaryButton = (Button)owner.itemView.findViewById(R.id.secondaryButton);
        
        owner.primaryButton.setOnClickListener(this);
        owner.secondaryButton.setOnClickListener(this);
        // The popup is anchored at the bottom of rootLayout with no offset.
        owner.popupWindow = CommonUtils.createPopupWindow(owner.context, owner.itemView);
        owner.popupWindow.showAtLocation(owner.activity.rootLayout, Gravity.BOTTOM, 0, 0);
        
    }
    
    private void confirmDeleteRecord() {
        UploadFile file = (UploadFile)owner.activity.records.get(position);
        // A nonzero upload status means the file is still in the transfer list, so the user must
        // confirm in a second dialog. Status 0 deletes the file, its database row and the list row
        // at once.
        if (owner.activity.recordDao.getUploadStatus(owner.activity.app.getUserName(), file.getFileId()) != 0) {
            showDeleteConfirmDialog();
        } else {
            File f = new File(file.getFilePath());
            if (f.exists()) {
                f.delete();
            }
            owner.activity.recordDao.deleteFile(owner.activity.app.getUserName(), file.getFileId());
            CommonUtils.removeRowState(owner.activity.checkedStates, position);
            owner.activity.records.remove(position);
            owner.notifyDataSetChanged();
            if (owner.activity.records.size() > 0) {
                owner.activity.recordList.setVisibility(View.VISIBLE);
                owner.activity.emptyText.setVisibility(View.GONE);
            } else {
                owner.activity.emptyText.setText(R.string.record_empty_hint);
                owner.activity.emptyText.setVisibility(View.VISIBLE);
                owner.activity.recordList.setVisibility(View.GONE);
            }
        }
        // The popup closes in both branches, including when the confirm dialog has just been
        // shown.
        owner.popupWindow.dismiss();
    }
    
    private void dismissPopupMenu() {
        owner.popupWindow.dismiss();
    }
    
    private void showDeleteConfirmDialog() {
        owner.dialogView = owner.activity.getLayoutInflater().inflate(R.layout.dialog_delete, null);
        owner.tertiaryButton = (Button)owner.dialogView.findViewById(R.id.f_button);
        owner.quaternaryButton = (Button)owner.dialogView.findViewById(R.id.s_button);
        owner.titleView = (TextView)owner.dialogView.findViewById(R.id.dialog_title);
        
        owner.tertiaryButton.setOnClickListener(this);
        owner.quaternaryButton.setOnClickListener(this);
        owner.titleView.setText("文件正在传输列表中，是否继续删除？");
        owner.dialog = CommonUtils.createFullWidthDialog(owner.context, owner.dialogView);
        owner.dialog.show();
    }
    
    private void deleteLocalAndCloud() {
        UploadFile file = (UploadFile)owner.activity.records.get(position);
        File f = new File(file.getFilePath());
        if (f.exists()) {
            f.delete();
        }
        TransferLauncher.deleteUpload(owner.context, file);
        
        // Unlike openRecord, this path runs the profile submit task without checking the upload
        // status.
        new ProfileSubmitTask(owner.context, null, 1, file, 0).execute();
        CommonUtils.removeRowState(owner.activity.checkedStates, position);
        owner.activity.records.remove(position);
        owner.notifyDataSetChanged();
        if (owner.activity.records.size() > 0) {
            owner.activity.recordList.setVisibility(View.VISIBLE);
            owner.activity.emptyText.setVisibility(View.GONE);
        } else {
            owner.activity.emptyText.setText(R.string.record_empty_hint);
            owner.activity.emptyText.setVisibility(View.VISIBLE);
            owner.activity.recordList.setVisibility(View.GONE);
        }
        // owner.dialog is cleared after dismissal, and dismissConfirmDialog relies on its null
        // check to skip a dialog that is already gone.
        owner.dialog.dismiss();
        owner.dialog = null;
    }
    
    private void dismissConfirmDialog() {
        if (owner.dialog != null && owner.dialog.isShowing()) {
            owner.dialog.dismiss();
            owner.dialog = null;
        }
    }
    
    private void editFile() {
        UploadFile file = (UploadFile)owner.activity.records.get(position);
        File f = new File(file.getFilePath());
        if (f.exists()) {
            // Applies the same state-1 reset as openRecord, then opens the edit screen with
            // request code 100, whose result comes back to the activity.
            if (file.getState() == 1) {
                owner.activity.recordDao.updateUploadStatus(file.getUserName(), file.getFileId(), 0);
                ((UploadFile)owner.activity.records.get(position)).setState(0);
                owner.notifyDataSetChanged();
            }
            Intent intent = new Intent(owner.context, LocalFileEditActivity.class);
            intent.putExtra("file", file);
            intent.putExtra("position", position);
            owner.activity.startActivityForResult(intent, 100);
        } else {
            // A missing file is cancelled and dropped as in openRecord, but no profile submit task
            // is started here.
            TransferLauncher.deleteUpload(owner.context, file);
            
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
            CommonUtils.removeRowState(owner.activity.checkedStates, position);
            owner.activity.records.remove(position);
            if (owner.activity.records.size() > 0) {
                owner.activity.recordList.setVisibility(View.VISIBLE);
                owner.activity.emptyText.setVisibility(View.GONE);
            } else {
                owner.activity.emptyText.setText(R.string.record_empty_hint);
                owner.activity.emptyText.setVisibility(View.VISIBLE);
                owner.activity.recordList.setVisibility(View.GONE);
            }
            owner.notifyDataSetChanged();
            ToastUtil.showToast(owner.context, R.string.no_such_resource);
            
        }
    }
    
    private void uploadFile() {
        // Setting 0 accepts a mobile or wifi connection, setting 1 accepts only wifi, and any
        // other value skips the network check. The storage check below applies in every case.
        int onlyWifi = UserInfoStore.getInstance(owner.context).getOnlyWifi(owner.activity.app.getUserName());
        if (onlyWifi == 0) {
            if (TimeUtil.isMobileConnected(owner.context) || TimeUtil.isWifiConnected(owner.context)) {
            } else {
                ToastUtil.showToast(owner.context, "当前网络不可用");
                return;
            }
        } else if (onlyWifi == 1) {
            if (TimeUtil.isWifiConnected(owner.context)) {
            } else {
                ToastUtil.showToast(owner.context, "wifi不可用");
                return;
            }
        }
        if (!TimeUtil.isExternalStorageMounted()) {
            ToastUtil.showToast(owner.context, "SD卡不可用");
            return;
        }
        UploadFile file = (UploadFile)owner.activity.records.get(position);
        File f = new File(file.getFilePath());
        // 查询记录文件的上传状态
        int result = owner.activity.recordDao.getUploadStatus(owner.activity.app.getUserName(), file.getFileId());
        
        // The status is read before the existence check so that the missing-file branch can decide
        // whether to submit the profile task, as openRecord does.
        if (!f.exists()) {
            TransferLauncher.deleteUpload(owner.context, file);
            if (result != 0) {
                
                new ProfileSubmitTask(owner.context, null, 1, file, 0).execute();
            }
            CommonUtils.removeRowState(owner.activity.checkedStates, position);
            owner.activity.records.remove(position);
            
            if (owner.activity.records.size() > 0) {
                owner.activity.recordList.setVisibility(View.VISIBLE);
                owner.activity.emptyText.setVisibility(View.GONE);
            } else {
                owner.activity.emptyText.setText(R.string.record_empty_hint);
                owner.activity.emptyText.setVisibility(View.VISIBLE);
                owner.activity.recordList.setVisibility(View.GONE);
            }
            owner.notifyDataSetChanged();
            ToastUtil.showToast(owner.context, R.string.no_such_resource);
            return;
        }
        
        switch (result) {
        
        // 文件未上传
            case 0:
                // An upload starts only from status 0, after the same state-1 reset that
                // openRecord uses.
                if (file.getState() == 1) {
                    owner.activity.recordDao.updateUploadStatus(file.getUserName(), file.getFileId(), 0);
                    ((UploadFile)owner.activity.records.get(position)).setState(0);
                    owner.notifyDataSetChanged();
                }
                new UploadFileTask(owner.context, file).execute();
                
                break;
            // 文件上传成功
            case 4:
                ToastUtil.showToast(owner.context, "文件已经成功上传");
                break;
            // 文件已在上传列表中
            case 1:
            case 2:
            case 3:
            case 5:
                ToastUtil.showToast(owner.context, "文件已经在上传列表中");
                break;
            // Status values outside 0 to 5 give no feedback.
            default:
                break;
        
        }
    }
    
    @Override
    public void onClick(View v) {
        // This one listener handles every id below. Popup and dialog button ids arrive only after
        // showPopupMenu or showDeleteConfirmDialog has registered this instance on them.
        switch (v.getId()) {
            case R.id.upload_layout:
                uploadFile();
                break;
            case R.id.more_options_layout:
                showPopupMenu();
                break;
            case R.id.primaryButton:
                confirmDeleteRecord();
                break;
            case R.id.secondaryButton:
                dismissPopupMenu();
                break;
            case R.id.f_button:
                deleteLocalAndCloud();
                break;
            case R.id.s_button:
                dismissConfirmDialog();
                break;
            case R.id.image_layout:
                openRecord();
                break;
            case R.id.edit_layout:
                editFile();
                break;
            
            case R.id.action_btn_layout:
                toggleSelection();
                break;
            default:
                break;
        
        }
    }
    
}
