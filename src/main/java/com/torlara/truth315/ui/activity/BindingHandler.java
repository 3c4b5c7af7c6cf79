/*
 * Applies the results of looking up the user's bound mobile number and email to
 * UserManagementActivity, delivered as messages 1 to 6. Messages 1 to 3 update mobileView and
 * mobileNumber, and messages 4 to 6 update emailView and emailAddress. The flags
 * mobileFetchPending and emailFetchPending decide whether a result only refreshes the screen or
 * also acts on it. When the flag is false, a found value opens the matching change screen with the
 * value as an extra, a failure shows the network toast, and an unbound email opens
 * BindEmailActivity.
 */
package com.torlara.truth315.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.torlara.truth315.R;
import com.torlara.truth315.util.ToastUtil;

@SuppressLint("HandlerLeak")
class BindingHandler extends Handler
{
	final UserManagementActivity activity;

	
	BindingHandler(UserManagementActivity usermanagementactivity)
	{
		super();
		
		activity = usermanagementactivity;
	}

    @Override
    public void handleMessage(Message message)
    {
        super.handleMessage(message);
        switch(message.what)
        {
            case 1:
            {
            	// message.obj is read as a String. A null or empty value counts as unknown, and
            	// mobileNumber is then set to null so that later checks see null rather than "".
            	activity.mobileNumber = (String)message.obj;
            	if(activity.mobileNumber != null && activity.mobileNumber.length() > 0)
            	{
            		activity.mobileView.setText(activity.mobileNumber);
            		// The number is only displayed while a fetch is pending. Otherwise it is also
            		// passed to MobileBind1Activity under "bindedMobile".
            		if(!activity.mobileFetchPending)
            		{
            			Intent mobileEnterIntent = new Intent(activity, MobileBind1Activity.class);
            			mobileEnterIntent.putExtra("bindedMobile", activity.mobileNumber);
            			activity.startActivity(mobileEnterIntent);
            		}
            	}
            	else
            	{
            		activity.mobileView.setText("未知");
            		activity.mobileNumber = null;
            	}
                break;
            }
            
            case 2:
            {
            	// On failure only the text changes, so mobileNumber keeps whatever value it had.
            	activity.mobileView.setText("未知");
            	if(!activity.mobileFetchPending)
            	{
            		ToastUtil.showLongToast(activity, R.string.string_network_failed);
            	}
                break;
            }
            
            case 3:
            {
            	// The unbound mobile state changes only the label and starts no screen.
            	activity.mobileView.setText("未绑定");
            	break;
            }
            
            case 4:
            {
            	// Follows the same rule as case 1: an empty or null result is stored as null and
            	// shown as unknown.
            	activity.emailAddress = (String)message.obj;
            	if(activity.emailAddress != null && activity.emailAddress.length() > 0)
            	{
            		activity.emailView.setText(activity.emailAddress);
            		if(!activity.emailFetchPending)
            		{
            			Intent emailCheckIntent = new Intent(activity, ChangeBindEmailActivity.class);
            			emailCheckIntent.putExtra("bindedEmail", activity.emailAddress);
            			activity.startActivity(emailCheckIntent);
            		}
            	}
            	else
            	{
            		activity.emailView.setText("未知");
            		activity.emailAddress = null;
            	}
                break;
            }
            
            case 5:
            {
            	// Failure clears the stored email, unlike the mobile failure case, which keeps the
            	// stored number.
            	activity.emailAddress = null;
            	activity.emailView.setText("未知");
            	if(!activity.emailFetchPending)
            	{
            		ToastUtil.showLongToast(activity, R.string.string_network_failed);
            	}
            	break;
            }
            
            case 6:
            {
            	// An unbound email is stored as "", which keeps it distinct from the null that
            	// cases 4 and 5 store for an unknown address.
            	activity.emailAddress = "";
            	activity.emailView.setText("未绑定");
            	activity.emailView.setTextColor(activity.getResources().getColor(R.color.custom_failed_color));
            	if(!activity.emailFetchPending)
            	{
            		Intent emailEnterIntent = new Intent(activity, BindEmailActivity.class);
            		activity.startActivity(emailEnterIntent);
            	}
            	break;
            }
            
            default:
            {
            	break;
            }
        }
    }
}
