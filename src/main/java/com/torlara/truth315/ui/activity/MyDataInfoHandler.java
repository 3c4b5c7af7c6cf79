/*
 * Handles messages on MyDataActivity's handler thread and ignores every code except what == 1. For
 * that code it copies the ExtraUserInfo carried in obj into the profile's text views. Numeric
 * gender and occupation codes become display labels, and -1 shows the same placeholder text that
 * the string fields use for unset values.
 */
package com.torlara.truth315.ui.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.torlara.truth315.model.ExtraUserInfo;

@SuppressLint({"HandlerLeak"})
public class MyDataInfoHandler extends Handler {
    final MyDataActivity activity;

    public MyDataInfoHandler(MyDataActivity paramMyDataActivity) {
        this.activity = paramMyDataActivity;
    }

    public void handleMessage(Message paramMessage) {
        super.handleMessage(paramMessage);
        switch (paramMessage.what) {
            default:
                return;
            case 1:
                ExtraUserInfo info = (ExtraUserInfo) paramMessage.obj;
                this.activity.nicknameText.setText(info.getNickname());
                int i = info.getGender();
                // A gender outside -1 to 1 leaves the text view unchanged, so it keeps whatever it
                // showed before.
                if (i == -1)
                    this.activity.genderText.setText("未设置");
                else if (i == 0)
                    this.activity.genderText.setText("男");
                else if (i == 1) {
                    this.activity.genderText.setText("女");
                }
                this.activity.introductionText.setText(info.getIntroduction());
                int j = info.getOccupation();
                // Occupation codes run from -1 to 5; any other value leaves the previous text in
                // place.
                if (j == -1)
                    this.activity.occupationText.setText("未设置");
                else if (j == 0)
                    this.activity.occupationText.setText("其它");
                else if (j == 1)
                    this.activity.occupationText.setText("固定工作者");
                else if (j == 2)
                    this.activity.occupationText.setText("自由职业");
                else if (j == 3)
                    this.activity.occupationText.setText("待业/物业/失业");
                else if (j == 4)
                    this.activity.occupationText.setText("在线学生");
                else if (j == 5) {
                    this.activity.occupationText.setText("退休");
                }
                String str1 = info.getProvince();
                String str2 = info.getCity();
                String str3 = info.getDistrict();
                // An unset province sets all three address views to the placeholder and returns
                // early, so city and district are never examined. str1 must be non-null, or equals
                // throws.
                if (str1.equals("未设置")) {
                    this.activity.provinceText.setText("未设置");
                    this.activity.cityText.setText("未设置");
                    this.activity.districtText.setText("未设置");
                    return;
                }
                this.activity.provinceText.setText(str1);
                // Once a province is set, an unset city or district shows as empty text, so the
                // placeholder never appears beside a real province.
                if (str2.equals("未设置"))
                    this.activity.cityText.setText("");
                else {
                    this.activity.cityText.setText(str2);
                }
                if (str3.equals("未设置")) {
                    this.activity.districtText.setText("");
                    return;
                }
                this.activity.districtText.setText(str3);
        }
    }
}
