/*
 * Provides an in-app dial pad. Key presses build the number in dialedNumber and mirror it into
 * numberDisplay, and the delete button shows while there is text. The call button runs dial, which
 * checks storage and prepares the truth315/tel folder. It then either shows the volume prompt
 * dialog or places the call directly. A receiver for the "refresh" action stays registered from
 * onActivityCreated until onDestroy.
 */
package com.torlara.truth315.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.util.TimeUtil;
import com.torlara.truth315.util.ToastUtil;

import java.io.File;

/**
 * 拨号Fragment
 */
public class DailFragment extends Fragment implements View.OnClickListener,
		View.OnLongClickListener {

	private TextView numberDisplay;
	private ImageView deleteButton;
	private ImageView key1;
	private ImageView key2;
	private ImageView key3;
	private ImageView key4;
	private ImageView key5;
	private ImageView key6;
	private ImageView key7;
	private ImageView key8;
	private ImageView key9;
	private ImageView keyStar;
	private ImageView key0;
	private ImageView keyHash;
	private ImageView callButton;
	/**
	 * Holds the typed characters; every key, delete or clear path rewrites numberDisplay from it
	 * right afterwards.
	 */
	private StringBuilder dialedNumber;
	private DailRefreshReceiver refreshReceiver;

	private void initViews() {

		numberDisplay = (TextView) getActivity().findViewById(
				R.id.number_display);
		deleteButton = (ImageView) getActivity().findViewById(R.id.deleteButton);
		key1 = (ImageView) getActivity().findViewById(R.id.key1);
		key2 = (ImageView) getActivity().findViewById(R.id.key2);
		key3 = (ImageView) getActivity().findViewById(R.id.key3);
		key4 = (ImageView) getActivity().findViewById(R.id.key4);
		key5 = (ImageView) getActivity().findViewById(R.id.key5);
		key6 = (ImageView) getActivity().findViewById(R.id.key6);
		key7 = (ImageView) getActivity().findViewById(R.id.key7);
		key8 = (ImageView) getActivity().findViewById(R.id.key8);
		key9 = (ImageView) getActivity().findViewById(R.id.key9);
		keyStar = (ImageView) getActivity().findViewById(R.id.key_star);
		key0 = (ImageView) getActivity().findViewById(R.id.key0);
		keyHash = (ImageView) getActivity().findViewById(R.id.key_hash);
		callButton = (ImageView) getActivity().findViewById(R.id.callButton);
		deleteButton.setOnClickListener(this);
		deleteButton.setOnLongClickListener(this);
		key1.setOnClickListener(this);
		key2.setOnClickListener(this);
		key3.setOnClickListener(this);
		key4.setOnClickListener(this);
		key5.setOnClickListener(this);
		key6.setOnClickListener(this);
		key7.setOnClickListener(this);
		key8.setOnClickListener(this);
		key9.setOnClickListener(this);
		keyStar.setOnClickListener(this);
		key0.setOnClickListener(this);
		keyHash.setOnClickListener(this);
		callButton.setOnClickListener(this);

		dialedNumber = new StringBuilder();
	}

	private void registerRefreshReceiver() {
		refreshReceiver = new DailRefreshReceiver(this);
		getActivity().registerReceiver(refreshReceiver,
				new IntentFilter("refresh"));
	}

	/**
	 * This must pair with registerRefreshReceiver, because unregistering a receiver that is not
	 * registered throws IllegalArgumentException.
	 */
	private void unregisterRefreshReceiver() {
		getActivity().unregisterReceiver(refreshReceiver);
	}

	private void dial() {

		// 判断存储卡是否可用
		if (!TimeUtil.isExternalStorageMounted()) {
			ToastUtil.showToast(getActivity(), R.string.dect_sd_card);
			return;
		}

		// The folder must exist before any call can start. If it is missing and mkdirs fails, the
		// call is refused with a toast.
		File dir = new File(Environment.getExternalStorageDirectory()
				+ "/truth315/tel");

		if (!dir.exists()) {
			if (!dir.mkdirs()) {
				ToastUtil.showToast(getActivity(), "无法录音");
				return;
			}
		}

		// The number comes from the display, trimmed, rather than from dialedNumber. A blank entry
		// stops here with a hint toast.
		String telnumber = numberDisplay.getText().toString().trim();

		if (telnumber == null || telnumber.equals("") || telnumber.length() <= 0) {
			ToastUtil.showToast(getActivity(),
					R.string.tip_input_correct_telnumber);
			return;
		}

		// The "is_show_volume_adjust" preference, true when it was never set, chooses the path.
		// True shows the prompt dialog, which gets the number as tel_number and cannot be
		// dismissed by back or an outside touch. False places the call at once.
		SharedPreferences sp = getActivity().getSharedPreferences("truth315",
				Context.MODE_PRIVATE);
		boolean isShowVolumeAdjust = sp.getBoolean("is_show_volume_adjust",
				true);

		if (isShowVolumeAdjust) {
			NoPromptDialogFragment fragment = new NoPromptDialogFragment();
			Bundle bundle = new Bundle();
			bundle.putString("tel_number", telnumber);
			fragment.setArguments(bundle);
			fragment.setStyle(android.support.v4.app.DialogFragment.STYLE_NO_TITLE,
					R.style.MyDialog);
			fragment.setCancelable(false);
			fragment.show(getActivity().getSupportFragmentManager(),
					"NoPromptDialogFragment");
		} else {
			// 使用系统电话打电话
			Intent dailIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ telnumber));
			// ACTION_CALL dials with no confirmation screen and needs the CALL_PHONE permission.
			// MyApplication.cacheEnabled is raised only on this direct path.
			startActivity(dailIntent);
			MyApplication.cacheEnabled = true;
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		registerRefreshReceiver();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Each key does the same three steps: append its character, redraw the whole number, and
		// show the delete button (visibility 0 is VISIBLE). Pressing 1, 2 and 3 leaves "123".
		case R.id.key1:
			dialedNumber.append("1");
			numberDisplay.setText(dialedNumber.toString());
			deleteButton.setVisibility(0);
			break;

		case R.id.key2:
			dialedNumber.append("2");
			numberDisplay.setText(dialedNumber.toString());
			deleteButton.setVisibility(0);
			break;

		case R.id.key3:
			dialedNumber.append("3");
			numberDisplay.setText(dialedNumber.toString());
			deleteButton.setVisibility(0);
			break;

		case R.id.key4:
			dialedNumber.append("4");
			numberDisplay.setText(dialedNumber.toString());
			deleteButton.setVisibility(0);
			break;

		case R.id.key5:
			dialedNumber.append("5");
			numberDisplay.setText(dialedNumber.toString());
			deleteButton.setVisibility(0);
			break;

		case R.id.key6:
			dialedNumber.append("6");
			numberDisplay.setText(dialedNumber.toString());
			deleteButton.setVisibility(0);
			break;

		case R.id.key7:
			dialedNumber.append("7");
			numberDisplay.setText(dialedNumber.toString());
			deleteButton.setVisibility(0);
			break;

		case R.id.key8:
			dialedNumber.append("8");
			numberDisplay.setText(dialedNumber.toString());
			deleteButton.setVisibility(0);
			break;

		case R.id.key9:
			dialedNumber.append("9");
			numberDisplay.setText(dialedNumber.toString());
			deleteButton.setVisibility(0);
			break;

		case R.id.key_star:
			dialedNumber.append("*");
			numberDisplay.setText(dialedNumber.toString());
			deleteButton.setVisibility(0);
			break;

		case R.id.key0:
			dialedNumber.append("0");
			numberDisplay.setText(dialedNumber.toString());
			deleteButton.setVisibility(0);
			break;

		case R.id.key_hash:
			dialedNumber.append("#");
			numberDisplay.setText(dialedNumber.toString());
			deleteButton.setVisibility(0);
			break;

		case R.id.callButton:
			dial();
			break;

		case R.id.deleteButton:
			// Removes one character from the end. Once the number is empty the button is hidden
			// with 4 (INVISIBLE), so it keeps its space in the layout.
			if (dialedNumber.length() > 0) {
				dialedNumber.deleteCharAt(dialedNumber.length() - 1);
				numberDisplay.setText(dialedNumber.toString());
			}
			if (dialedNumber.length() == 0) {
				deleteButton.setVisibility(4);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_dail, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterRefreshReceiver();
	}

	@Override
	public boolean onLongClick(View v) {

		switch (v.getId()) {

		case R.id.deleteButton:
			// A long press clears the whole number. Returning true consumes the press, so onClick
			// does not also delete a character.
			dialedNumber.delete(0, dialedNumber.length());
			numberDisplay.setText(dialedNumber.toString());
			deleteButton.setVisibility(4);
			break;

		default:
			break;
		}

		return true;

	}
}
