/*
 * Handler for MobileBind2Activity. Code 1 shows a notice that a code was sent to the mobile
 * number, with the number masked after its first seven characters. Code 4 opens
 * MobileBind3Activity, and other codes are ignored.
 */
package com.torlara.truth315.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

@SuppressLint("HandlerLeak")
class MobileBind2Handler extends Handler
{
    final MobileBind2Activity activity;

    MobileBind2Handler(MobileBind2Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        
        switch (msg.what)
        {
            case 1:
                // substring(0, 7) needs mobile to have at least seven characters or it throws. For
                // example, 13800000000 is shown as 1380000****.
                activity.timerText.setText("已经将验证码发送至" + activity.mobile.substring(0, 7) + "****手机，请等待！");
                activity.timerText.setVisibility(View.VISIBLE);
                break;
        
            case 4:
                Intent intent = new Intent(activity, MobileBind3Activity.class);
                activity.startActivity(intent);
                break;
                
            default:
                break;
        }
    }
}
