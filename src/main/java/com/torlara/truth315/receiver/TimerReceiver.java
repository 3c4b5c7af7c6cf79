package com.torlara.truth315.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 接收TimerService的倒计时广播，更新获取验证码按钮
 */
public class TimerReceiver extends BroadcastReceiver {

	private Button sendButton;
	private TextView tipText;

	public TimerReceiver(Button sendButton, TextView tipText) {
		this.sendButton = sendButton;
		this.tipText = tipText;
	}

	/**
	 * 倒计时中按钮显示剩余秒数且不可用；归零后恢复按钮并隐藏"请等待"提示
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		int leftTime = intent.getIntExtra("left_time", 0);
		if (leftTime > 0) {
			sendButton.setText("获取验证码(" + leftTime + ")");
			sendButton.setEnabled(false);
		} else {
			sendButton.setText("获取验证码");
			sendButton.setEnabled(true);
			tipText.setVisibility(View.GONE);
		}
	}
}
