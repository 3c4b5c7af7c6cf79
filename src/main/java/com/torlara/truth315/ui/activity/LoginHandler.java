/*
 * Handler that turns LoginActivity's result codes into feedback. Code 0 calls onLoginSuccess, -1
 * shows the text carried in msg.obj, and -2 shows a fixed hint about entering a correct username,
 * phone or email. Codes 300 to 800 show string resources, and any other code shows a generic
 * failure toast.
 */
package com.torlara.truth315.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.torlara.truth315.util.ToastUtil;

class LoginHandler extends Handler {
	final LoginActivity activity;
	
	LoginHandler(LoginActivity activity)
	{
		this.activity = activity;
	}
	
    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);

        switch (msg.what)
        {
            case 0: // 登录成功
                activity.onLoginSuccess();
                break;

            // Where default sits among the cases does not matter in Java: it runs only for codes
            // no case matches, such as 1 or 200.
            default:
                ToastUtil.showLongToast(activity, "登录失败，请稍后再试");
                break;
            
	    	case -1 : 
		        // For code -1, msg.obj must be a String or null, or this cast throws
		        // ClassCastException.
		        String errorStr = (String) msg.obj;
		        ToastUtil.showLongToast(activity, errorStr);
		        break;
	
	    	case -2:
		        ToastUtil.showLongToast(activity,"登录失败，请填写正确的用户名/手机/邮箱");
		        break;
	        
	        case 300:
		        ToastUtil.showLongToast(activity, 2131296412);
		        break;
	        case 400:
		        ToastUtil.showLongToast(activity, 2131296413);
		        break;
	        
	        case 500:
		        ToastUtil.showLongToast(activity, 2131296414);
		        break;
	        case 600:
		        ToastUtil.showLongToast(activity, 2131296415);
		        break;
	        
	        case 700:
	        	ToastUtil.showLongToast(activity, 2131296417);
	            break;
	        case 800:
	           	ToastUtil.showLongToast(activity, 2131296416);
	            break;
	        }
    }
}
