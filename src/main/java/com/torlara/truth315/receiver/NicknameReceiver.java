package com.torlara.truth315.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

/**
 * 昵称修改后更新显示昵称的控件
 */
public class NicknameReceiver extends BroadcastReceiver {

	private TextView nicknameView;

	public NicknameReceiver(TextView nicknameView) {
		this.nicknameView = nicknameView;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String nickname = intent.getStringExtra("new_nickname");
		if (nickname != null && nickname.length() > 0) {
			nicknameView.setText(nickname);
		}
	}
}
