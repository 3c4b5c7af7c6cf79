package com.torlara.truth315.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.torlara.truth315.util.ProgressDialogUtil;

@SuppressLint("HandlerLeak")
class RegisterHandler extends Handler {
	final Register1Activity activity;
	private Context context;

	public RegisterHandler(Register1Activity activity, Context context) {
		this.activity = activity;
		this.context = context;
	};

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// Message 1: the code was sent. The tip shows the first 7 characters of the trimmed
		// number, so the number must have at least 7 characters.
		case 1:
			ProgressDialogUtil.dismissProgressDialog();
			String mobileNumber = activity.mobileEdit.getText().toString()
					.trim();
			activity.tipText.setText("已经发送验证码至"
					+ mobileNumber.substring(0, 7) + "****手机，请等待！");
			activity.tipText.setVisibility(View.VISIBLE);
			break;
		// Messages 2, 3, 5 and 6 only close the progress dialog.
		case 2:
			ProgressDialogUtil.dismissProgressDialog();
			break;
		case 3:
			ProgressDialogUtil.dismissProgressDialog();
			break;
		// Message 4 passes the trimmed number to Register2Activity under "mobileNumber".
		case 4:
			ProgressDialogUtil.dismissProgressDialog();
			String mobileNumber1 = activity.mobileEdit.getText().toString()
					.trim();
			Intent intent = new Intent(context, Register2Activity.class);
			intent.putExtra("mobileNumber", mobileNumber1);
			activity.startActivity(intent);
			break;
		case 5:
			ProgressDialogUtil.dismissProgressDialog();
			break;
		case 6:
			ProgressDialogUtil.dismissProgressDialog();
			break;
		default:
			break;
		}
	}
}
