/*
 * Handler for MobileBind3Activity. Code 1 shows a sent-code notice with the new number masked
 * after seven characters. Code 4 starts ModifyPhoneTask with the activity's callback. Code 102
 * returns to UserManagementActivity with the changed number and finishes this screen.
 */
package com.torlara.truth315.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.torlara.truth315.task.ModifyPhoneTask;

@SuppressLint("HandlerLeak")
class MobileBind3Handler extends Handler
{
    final MobileBind3Activity activity;

    MobileBind3Handler(MobileBind3Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);

        String newPhone = null;
        switch (msg.what)
        {
        case 1:
            // The number is read from the field when the message arrives, not when the code was
            // requested. A trimmed value shorter than seven characters makes substring throw.
            newPhone = activity.newPhoneEdit.getText().toString().trim();
            activity.timerText.setText("已经将验证码发送至" + newPhone.substring(0, 7) + "****手机，请等待！");
            activity.timerText.setVisibility(View.VISIBLE);
            break;
            
        case 4:
            newPhone = activity.newPhoneEdit.getText().toString().trim();                    
            // Message 4 runs ModifyPhoneTask with the current username and the new number.
            new ModifyPhoneTask(activity, activity.callback, activity.app.getUsername(), newPhone).execute();
            break;
        case 102:
            // For code 102, msg.obj must be a String, and it is passed on as the mobileNum extra.
            String mobileNum = (String)msg.obj;
            Intent back = new Intent();
            // With FLAG_ACTIVITY_CLEAR_TOP, if UserManagementActivity is already in the task, the
            // activities above it are closed. finish then removes this screen as well.
            back.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            back.putExtra("mobileNum", mobileNum);
            back.setClass(activity, UserManagementActivity.class);
            activity.startActivity(back);
            activity.finish();
            break;
        
        default:
            break;
        }
    }
}
