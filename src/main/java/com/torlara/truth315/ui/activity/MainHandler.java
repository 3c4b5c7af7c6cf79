/*
 * Drives the animation of MainActivity's transmissionButton from messages. Code 1 loads an
 * animation resource, sets its duration to 3000 ms and starts it; code 2 clears it; other codes
 * are ignored.
 */
package com.torlara.truth315.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

class MainHandler extends Handler
{
    final MainActivity activity;
    
    MainHandler(MainActivity activity)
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
                // A new Animation is loaded for each code 1, and startAnimation replaces whatever
                // animation the button was running.
                Animation circle_anim = AnimationUtils.loadAnimation(activity, 2130968582);
                circle_anim.setDuration(3000);
                activity.transmissionButton.startAnimation(circle_anim);
                break;

            case 2:
                activity.transmissionButton.clearAnimation();
                break;
        }
    }
    
}
