/*
 * Receiver that updates MainActivity's portraitView on a portrait_refresh broadcast. It reads the
 * current username's portrait bytes from UserInfoStore, decodes them, turns the bitmap round with
 * CommonUtils.toCircleBitmap and shows it. When no bytes are stored, it does the same with a
 * bundled drawable.
 */
package com.torlara.truth315.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torlara.truth315.database.UserInfoStore;
import com.torlara.truth315.util.CommonUtils;

class PortraitRefreshReceiver extends BroadcastReceiver
{
    final MainActivity activity;
    
    PortraitRefreshReceiver(MainActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Other actions are ignored. getAction is used without a null check, so intents delivered
        // here need an action.
        if (intent.getAction().equals("portrait_refresh"))
        {
            UserInfoStore store = UserInfoStore.getInstance(context);
            byte[] portraitSmall = store.getPortrait(activity.app.getUsername());
            // Only a null array takes the default branch. Bytes that fail to decode give a null
            // bitmap, which is passed to toCircleBitmap as is.
            if (portraitSmall != null)
            {
                Bitmap bitmap = BitmapFactory.decodeByteArray(portraitSmall, 0,
                        portraitSmall.length);
                // 将位图转为圆形位图
                bitmap = CommonUtils.toCircleBitmap(bitmap);
                
                activity.portraitView.setImageBitmap(bitmap);
            }
            else
            {
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                        2130837572);
                bitmap = CommonUtils.toCircleBitmap(bitmap);
                activity.portraitView.setImageBitmap(bitmap);
            }
        }
        
    }
    
}
