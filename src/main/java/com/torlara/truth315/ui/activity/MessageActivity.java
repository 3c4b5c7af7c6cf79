/*
 * Shows a fixed layout and adds nothing beyond what BaseActivity provides.
 */
package com.torlara.truth315.ui.activity;

import android.os.Bundle;

import com.torlara.truth315.ui.base.BaseActivity;

/**
 * 消息中心
 *
 */
public class MessageActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903075);
	}
}
