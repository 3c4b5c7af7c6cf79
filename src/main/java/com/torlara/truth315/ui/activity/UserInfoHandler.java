/*
 * Handler for MainActivity. On message 1, whose obj must be an ExtraUserInfo, it shows the
 * nickname in nicknameView and stores it in UserInfoStore for the logged-in username. It then
 * broadcasts com.truth315.action.nickname.changed with the value in the new_nickname extra. Other
 * codes are ignored.
 */
package com.torlara.truth315.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.torlara.truth315.database.UserInfoStore;
import com.torlara.truth315.model.ExtraUserInfo;

public class UserInfoHandler extends Handler
{
    final MainActivity activity;
    
    public UserInfoHandler(MainActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        
        UserInfoStore store = null;
        
        switch (msg.what)
        {
            case 1:
                ExtraUserInfo info = (ExtraUserInfo)msg.obj;
                activity.nicknameView.setText(info.getNickname());
                
                // The nickname is stored before the broadcast is sent, so receivers that read
                // UserInfoStore see the new value.
                store = UserInfoStore.getInstance(activity);
                store.updateNickname(activity.app.getUsername(), info.getNickname());
                
                Intent nicknameChange = new Intent("com.truth315.action.nickname.changed");
                nicknameChange.putExtra("new_nickname", info.getNickname());
                activity.sendBroadcast(nicknameChange);
                break;
                
            default:
                break;
        }
    }
}
