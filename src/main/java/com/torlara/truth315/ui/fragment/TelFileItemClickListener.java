package com.torlara.truth315.ui.fragment;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.torlara.truth315.R;
import com.torlara.truth315.database.UserInfoStore;
import com.torlara.truth315.httpmanager.TransferLauncher;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.task.UploadFileTask;
import com.torlara.truth315.ui.activity.LocalFileEditActivity;
import com.torlara.truth315.ui.activity.RecordViewActivity;
import com.torlara.truth315.util.CommonUtils;
import com.torlara.truth315.util.TimeUtil;
import com.torlara.truth315.util.ToastUtil;

import java.io.File;

/**
 * One listener serves every clickable part of a row and also the delete popup's buttons, so they
 * all act on the same position.
 */
class TelFileItemClickListener implements View.OnClickListener {
    final TelFileAdapter adapter;

    private int position;

    public TelFileItemClickListener(TelFileAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.list_container:
                openRecord();
                break;

            case R.id.check_icon:
                toggleSelection();
                break;

            case R.id.layout_delete:
                showPopup();
                break;

            case R.id.layout_edit:
                editRecord();
                break;

            case R.id.layout_upload:
                uploadRecord();
                break;

            // showPopup wires the popup buttons to this instance, so confirming deletes the row
            // whose delete was tapped.
            case R.id.button_upload_positive:
                confirmDelete();
                break;

            case R.id.button_upload_negative:
                dismissPopup();
                break;

            default:
                break;
        }
    }

    /**
     * Opens the record viewer with the whole list. A row whose file no longer exists on disk is
     * dropped instead.
     */
    private void openRecord() {
        UploadFile file = adapter.fragment.files.get(position);
        String uri = file.getFilePath();
        File localFile = new File(uri);
        if (localFile.exists()) {
            // The new flag is cleared in the database and in memory so the lock icon stays off
            // after the rebind. The broadcast lets other views reload.
            if (file.getNewFlag() == 1) {
                adapter.fragment.database.updateNewFlag(
                        file.getAccount(),
                        file.getFileId(), 0
                );

                adapter.fragment.files.get(position).setNewFlag(0);
                adapter.notifyDataSetChanged();

                Intent intent = new Intent();
                intent.setAction("refresh");
                adapter.fragment.getActivity().sendBroadcast(intent);
            }

            Intent intent = new Intent(adapter.context, RecordViewActivity.class);
            // The viewer gets the full list plus the index, so it can page through records.
            intent.putExtra("record_list", adapter.fragment.files);
            intent.putExtra("record_position", position);
            adapter.fragment.startActivity(intent);
        } else {
            // The file is gone from disk, so its upload entry is removed, then the row.
            TransferLauncher.deleteUpload(adapter.context, file);
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();

            }
            // The selection entry and the list item are both removed before notifyDataSetChanged,
            // so the rebind sees the new size.
            CommonUtils.moveRowStatesUp(adapter.fragment.checkedItems, position, adapter.fragment.files.size());
            adapter.fragment.files.remove(position);
            adapter.notifyDataSetChanged();
            // An empty list hides the list view and shows the status text instead.
            if (adapter.fragment.files.size() > 0) {
                adapter.fragment.listView.setVisibility(View.VISIBLE);
                adapter.fragment.statusText.setText("");
                adapter.fragment.statusText.setVisibility(View.GONE);
            } else {
                adapter.fragment.statusText.setText("暂无文件");
                adapter.fragment.statusText.setVisibility(View.VISIBLE);
                adapter.fragment.listView.setVisibility(View.GONE);
            }

            ToastUtil.showToast(adapter.context, R.string.open_error);

            Intent intent = new Intent();
            intent.setAction("refresh");
            adapter.fragment.getActivity().sendBroadcast(intent);
        }
    }

    /**
     * At most one row is selected at a time, because selecting first clears every stored entry.
     */
    private void toggleSelection() {
        if (adapter.fragment.checkedItems.get(position) == false) {
            for (int i = 0; i < adapter.fragment.checkedItems.size(); i ++) {
                adapter.fragment.checkedItems.put(i, false);
            }
            adapter.holder.selectedOverlay.setVisibility(View.VISIBLE);
            adapter.holder.selectionBar.setVisibility(View.VISIBLE);
            adapter.holder.checkIcon.setImageResource(R.drawable.pay_checkbox_select);

            adapter.fragment.checkedItems.put(position, true);
            adapter.notifyDataSetChanged();
            // Scrolls so the revealed selection bar is in view.
            adapter.fragment.listView.smoothScrollToPosition(position);
        } else {
            adapter.holder.selectedOverlay.setVisibility(View.INVISIBLE);
            adapter.holder.selectionBar.setVisibility(View.GONE);
            adapter.holder.checkIcon.setImageResource(R.drawable.pay_checkbox_normal);

            adapter.fragment.checkedItems.put(position, false);
            adapter.notifyDataSetChanged();
        }
    }

    private void showPopup() {
        // The popup view and its buttons are kept on the fragment, replacing any from an earlier
        // tap.
        adapter.fragment.popupView = adapter.fragment.getActivity().getLayoutInflater().inflate(R.layout.upload_menu_delete, null);
        adapter.fragment.positiveButton = (Button) adapter.fragment.popupView.findViewById(R.id.button_upload_positive);
        adapter.fragment.negativeButton = (Button) adapter.fragment.popupView.findViewById(R.id.button_upload_negative);
        adapter.fragment.positiveButton.setOnClickListener(this);
        adapter.fragment.negativeButton.setOnClickListener(this);

        adapter.fragment.popupWindow = CommonUtils.createPopupWindow(adapter.context, adapter.fragment.popupView);
        adapter.fragment.popupWindow.showAtLocation(adapter.fragment.frameLayout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Deletes the local file if present, then the upload entry, then the row. Then it dismisses
     * the popup and broadcasts "refresh".
     */
    private void confirmDelete() {
        UploadFile file = adapter.fragment.files.get(position);
        File localFile = new File(file.getFilePath());
        if (localFile.exists()) {
            localFile.delete();
        }

        TransferLauncher.deleteUpload(adapter.context, file);

        CommonUtils.moveRowStatesUp(adapter.fragment.checkedItems, position, adapter.fragment.files.size());
        adapter.fragment.files.remove(position);
        adapter.notifyDataSetChanged();

        if (adapter.fragment.files.size() > 0) {
            adapter.fragment.listView.setVisibility(View.VISIBLE);
            adapter.fragment.statusText.setText("");
            adapter.fragment.statusText.setVisibility(View.GONE);
        } else {
            adapter.fragment.statusText.setText("暂无文件");
            adapter.fragment.statusText.setVisibility(View.VISIBLE);
            adapter.fragment.listView.setVisibility(View.GONE);
        }

        adapter.fragment.popupWindow.dismiss();

        Intent intent = new Intent();
        intent.setAction("refresh");
        adapter.fragment.getActivity().sendBroadcast(intent);
    }

    private void dismissPopup() {
        adapter.fragment.popupWindow.dismiss();
    }

    /**
     * Works like openRecord, but launches the editor for a result with request code 100.
     */
    private void editRecord() {
        UploadFile file = adapter.fragment.files.get(position);
        String uri = file.getFilePath();
        File localFile = new File(uri);
        if (localFile.exists()) {
            if (file.getNewFlag() == 1) {
                adapter.fragment.database.updateNewFlag(
                        file.getAccount(),
                        file.getFileId(), 0
                );

                adapter.fragment.files.get(position).setNewFlag(0);
                adapter.notifyDataSetChanged();

                Intent intent = new Intent();
                intent.setAction("refresh");
                adapter.fragment.getActivity().sendBroadcast(intent);
            }

            Intent intent = new Intent(adapter.context, LocalFileEditActivity.class);
            intent.putExtra("file", file);
            intent.putExtra("position", position);

            adapter.fragment.startActivityForResult(intent, 100);
        } else {
            TransferLauncher.deleteUpload(adapter.context, file);
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();

            }
            CommonUtils.moveRowStatesUp(adapter.fragment.checkedItems, position, adapter.fragment.files.size());
            adapter.fragment.files.remove(position);
            adapter.notifyDataSetChanged();
            if (adapter.fragment.files.size() > 0) {
                adapter.fragment.listView.setVisibility(View.VISIBLE);
                adapter.fragment.statusText.setText("");
                adapter.fragment.statusText.setVisibility(View.GONE);
            } else {
                adapter.fragment.statusText.setText("暂无文件");
                adapter.fragment.statusText.setVisibility(View.VISIBLE);
                adapter.fragment.listView.setVisibility(View.GONE);
            }

            ToastUtil.showToast(adapter.context, R.string.open_error);

            Intent intent = new Intent();
            intent.setAction("refresh");
            adapter.fragment.getActivity().sendBroadcast(intent);
        }
    }

    private void uploadRecord() {
        // onlyWifi 0 allows any connection and 1 requires Wi-Fi. Any other value skips the network
        // check.
        int onlyWifi = UserInfoStore.getInstance(adapter.context).getOnlyWifi(adapter.fragment.app.getAccount());
        if (onlyWifi == 0) {
            if (!TimeUtil.isMobileConnected(adapter.context) && !TimeUtil.isWifiConnected(adapter.context)) {
                ToastUtil.showToast(adapter.context, "当前网络不可用");
                return;
            }
        } else if (onlyWifi == 1) {
            if (!TimeUtil.isWifiConnected(adapter.context)) {
                ToastUtil.showToast(adapter.context, "wifi不可用");
                return;
            }
        }

        // External storage must be mounted before the file is checked or queued.
        if (!TimeUtil.isExternalStorageMounted()) {
            ToastUtil.showToast(adapter.context, "SD卡不可用");
        } else {
            UploadFile file = adapter.fragment.files.get(position);
            File localFile = new File(file.getFilePath());
            // A missing file is handled as in openRecord: the entry and row are removed and
            // nothing is uploaded.
            if (!localFile.exists()) {
                TransferLauncher.deleteUpload(adapter.context, file);

                CommonUtils.moveRowStatesUp(adapter.fragment.checkedItems, position, adapter.fragment.files.size());
                adapter.fragment.files.remove(position);
                adapter.notifyDataSetChanged();

                if (adapter.fragment.files.size() > 0) {
                    adapter.fragment.listView.setVisibility(View.VISIBLE);
                    adapter.fragment.statusText.setText("");
                    adapter.fragment.statusText.setVisibility(View.GONE);
                } else {
                    adapter.fragment.statusText.setText("暂无文件");
                    adapter.fragment.statusText.setVisibility(View.VISIBLE);
                    adapter.fragment.listView.setVisibility(View.GONE);
                }

                ToastUtil.showToast(adapter.context, R.string.open_error);

                Intent intent = new Intent();
                intent.setAction("refresh");
                adapter.fragment.getActivity().sendBroadcast(intent);
                return;
            }
            String key = file.getFileId();
            // The state is read from the database rather than from the row's in-memory copy.
            int type = adapter.fragment.database.getUploadStatus(
                    adapter.fragment.app.getAccount(),
                    key
            );

            switch (type) {
                // State 0 means not yet queued: clear the new flag, broadcast "refresh", and start
                // the upload task.
                case 0: {
                    if (file.getNewFlag() == 1) {
                        adapter.fragment.database.updateNewFlag(
                                file.getAccount(),
                                file.getFileId(), 0);
                        adapter.fragment.files.get(position).setNewFlag(0);
                        adapter.notifyDataSetChanged();
                    }
                    Intent intent = new Intent();
                    intent.setAction("refresh");
                    adapter.fragment.getActivity().sendBroadcast(intent);

                    UploadFileTask task = new UploadFileTask(adapter.context, file);
                    task.execute();
                }
                break;

                // States 1, 2, 3 and 5 count as already queued and 4 as uploaded. Any other value
                // does nothing.
                case 1:
                case 2:
                case 3:
                case 5: {
                    ToastUtil.showToast(adapter.context, "文件已在上传列表中");
                }
                break;

                case 4: {
                    ToastUtil.showToast(adapter.context, "文件已上传");
                }
                break;
            }
        }
    }
}
