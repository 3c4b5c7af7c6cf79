/*
 * Handles the photo viewer's upload and back buttons. Upload first checks the user's network
 * preference, the external storage and whether the current photo's path is already recorded. It
 * then builds an UploadFile record, stores it through dbHelper and passes it to UploadFileTask.
 * The photo chosen is activity.files at activity.position, which the page listener keeps current.
 */
package com.torlara.truth315.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import com.torlara.truth315.R;
import com.torlara.truth315.database.UserInfoStore;
import com.torlara.truth315.httpmanager.Crypt2;
import com.torlara.truth315.model.AlbumFile;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.task.UploadFileTask;
import com.torlara.truth315.util.BitmapUtils;
import com.torlara.truth315.util.TimeUtil;
import com.torlara.truth315.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;

class UploadClickListener implements View.OnClickListener {
    final AlbumPhotoViewActivity activity;
    private Context context;

    public UploadClickListener(AlbumPhotoViewActivity albumPhotoViewActivity, Context context) {
        this.activity = albumPhotoViewActivity;
        this.context = context;
    }

    /**
     * Builds and persists the upload record. Returns null without inserting when the thumbnail
     * cannot be made.
     */
    private UploadFile createUploadRecord(AlbumFile album) {
        File dir = new File(Environment.getExternalStorageDirectory() + "/truth315/photo");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        long uploadTime = System.currentTimeMillis();
        File selectedFile = new File(album.getPath());
        UploadFile uploadFile = new UploadFile();
        uploadFile.setUserName(activity.application.getUserName());
        uploadFile.setFileName(album.getName());
        uploadFile.setFileSize(selectedFile.length());
        String path = selectedFile.getAbsolutePath();
        int position = path.lastIndexOf("/");
        // Keeps the directory with its trailing slash, e.g. /sdcard/DCIM/a.jpg gives
        // /sdcard/DCIM/.
        path = path.substring(0, position + 1);
        Crypt2 crypt = new Crypt2();
        // Each of the three inputs is passed as bytes ending in a NUL character, encoded with the
        // platform default charset.
        uploadFile.setFileId(new String(crypt.GenerateFileID((path + '\0').getBytes(), (selectedFile.getName() + '\0').getBytes(), (activity.application.getUserName() + '\0').getBytes())));
        uploadFile.setAppId("1003");
        uploadFile.setLocalPath(selectedFile.getAbsolutePath());
        uploadFile.setCloudPath("Root\\手机拍照");
        uploadFile.setUploadTime(uploadTime);
        uploadFile.setUploadType(2);
        uploadFile.setRemark("");
        uploadFile.setTag("");
        uploadFile.setStatus(0);
        try {
            // Decodes a reduced bitmap near 100x100, crops it to a 100-pixel square and stores it
            // as PNG bytes. Any exception here aborts the record.
            Bitmap bitmap = BitmapUtils.decodeSampledFile(album.getPath(), 100, 100);
            bitmap = BitmapUtils.centerCropSquare(bitmap, 100);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            uploadFile.setThumbnail(baos.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        int pos = album.getName().lastIndexOf(".");
        // The extension is the text after the last dot, e.g. IMG_1.jpg gives jpg. With no dot,
        // lastIndexOf is -1 and the whole name is used.
        String fileType = album.getName().substring(pos + 1, album.getName().length());
        uploadFile.setExtension(fileType);
        // Inserted only after every field is set, so a failed thumbnail leaves no row.
        activity.dbHelper.insert(uploadFile);
        return uploadFile;
    }

    private void closeActivity(){
        this.activity.finish();
    }

    private void uploadPhoto(){
        // Preference 0 accepts mobile or Wi-Fi, 1 requires Wi-Fi, and any other value skips the
        // network check.
        int i = UserInfoStore.getInstance(context).getOnlyWifi(activity.application.getUserName());
        if (i == 0) {  //all
            if (!TimeUtil.isMobileConnected(context) && !TimeUtil.isWifiConnected(context)) {
                ToastUtil.showToast(context, "当前网络不可用");
                return;
            }
        } else if (i == 1) {
            if (!TimeUtil.isWifiConnected(context)) {
                ToastUtil.showToast(context, "wifi不可用");
                return;
            }
        }
        if (!TimeUtil.isExternalStorageMounted()) {
            ToastUtil.showToast(context, "SD卡不可用");
        } else {
            AlbumFile albumFile = (AlbumFile) activity.files.get(activity.position);
            // The path lookup blocks a second record for the same file by the same user.
            if(!activity.dbHelper.hasFileAtPath(activity.application.getUserName(),albumFile.getPath())){
                new UploadFileTask(context, createUploadRecord(albumFile)).execute();
            }else{
                ToastUtil.showToast(context, "文件已经上传或在上传列表中");
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_upload_select:
                uploadPhoto();
                break;
            case R.id.iv_upload_back:
                closeActivity();
                break;
        }
    }
}
