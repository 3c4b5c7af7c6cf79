package com.torlara.truth315.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.model.Contact;
import com.torlara.truth315.util.ToastUtil;

import java.io.File;

class CallContactClickListener implements View.OnClickListener {
    final ContactsAdapter adapter;

    private final int position;

    CallContactClickListener(ContactsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Calls are placed only while external storage is mounted. The truth315/tel folder is
        // created first if missing.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File dirs = new File(Environment.getExternalStorageDirectory()
                    + "/truth315/tel");
            if (!dirs.exists()) {
                dirs.mkdirs();
            }

            String number = ((Contact) adapter.fragment.contacts.get(position)).getNumber().trim();
            // An empty number after trimming shows a toast instead of dialing. ACTION_CALL dials
            // directly and needs the CALL_PHONE permission.
            if (number != null && number.length() > 0) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                adapter.fragment.startActivity(intent);
                MyApplication.cacheEnabled = true;
            } else {
                ToastUtil.showToast(adapter.context, "该用户没有号码");
            }
        } else {
            ToastUtil.showToast(adapter.context, "SD卡不可用");
        }
    }
}
