package com.torlara.truth315.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.torlara.truth315.R;

/**
 * 拨号前的提示对话框：提醒调大通话音量，可勾选不再提示，点拨打后由NoPromptCallListener拨出
 */
public class NoPromptDialogFragment extends DialogFragment {
	CheckBox noPromptCheckBox;	// 不再提示
	String telNumber;	// 要拨打的号码，DailFragment放在"tel_number"里

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		telNumber = getArguments().getString("tel_number");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_no_prompt_call, container, false);
		noPromptCheckBox = (CheckBox) v.findViewById(R.id.no_prompt_checkbox);
		Button callButton = (Button) v.findViewById(R.id.btn_call_number);
		callButton.setOnClickListener(new NoPromptCallListener(this));
		return v;
	}
}
