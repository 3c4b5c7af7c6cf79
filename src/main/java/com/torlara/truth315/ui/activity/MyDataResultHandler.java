/*
 * Closes MyDataActivity after its profile is saved. On what == 1 it reads the ExtraUserInfo in
 * obj, tells the caller whether the profile is complete, updates the stored nickname and
 * broadcasts the new name before finishing. Other codes are ignored.
 */
package com.torlara.truth315.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.torlara.truth315.database.UserInfoStore;
import com.torlara.truth315.model.ExtraUserInfo;

@SuppressLint({"HandlerLeak"})
public class MyDataResultHandler extends Handler {
    final MyDataActivity activity;

    public MyDataResultHandler(MyDataActivity paramMyDataActivity) {
        this.activity = paramMyDataActivity;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            default:
                return;
            case 1:
                ExtraUserInfo info = (ExtraUserInfo) msg.obj;
                String name = info.getNickname();
                int gender = info.getGender();
                int spirit = info.getOccupation();
                String introduction = info.getIntroduction();
                String province = info.getProvince();
                String city = info.getCity();
                String district = info.getDistrict();
                // The profile counts as complete only when nickname, gender, occupation,
                // introduction and province are all set; city and district are not checked. For
                // example, a gender of -1 on its own makes isCompleteInfo false.
                boolean symbol = true;
                if ((name.equals("未设置")) || (gender == -1) || (spirit == -1)
                        || (introduction.equals("未设置")) || (province.equals("未设置"))) {
                    symbol = false;
                }
                Intent iResult = new Intent();
                iResult.putExtra("isCompleteInfo", symbol);
                // -1 is RESULT_OK, so the caller receives the flag even when the profile is
                // incomplete.
                this.activity.setResult(-1, iResult);
                UserInfoStore.getInstance(this.activity).updateNickname(
                        this.activity.app.getUserId(), info.getNickname());
                Intent nIntent = new Intent("com.truth315.action.nickname.changed");
                nIntent.putExtra("new_nickname", name);
                this.activity.sendBroadcast(nIntent);
                this.activity.finish();
        }
    }
}
