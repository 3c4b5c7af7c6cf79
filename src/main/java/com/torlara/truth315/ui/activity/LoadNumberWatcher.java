/*
 * Clamps the task-count field to the range 1 to 3 on every edit and keeps the result in
 * taskNumber.
 */
package com.torlara.truth315.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

class LoadNumberWatcher implements TextWatcher {
	final LoadNumberSettingActivity loadNumberSettingActivity;
	
	LoadNumberWatcher(LoadNumberSettingActivity loadNumberSettingActivity) {
		super();
		this.loadNumberSettingActivity = loadNumberSettingActivity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		try {
			int num = Integer.valueOf(s.toString().trim());
			// Out-of-range values are stored and written back to the field, so "0" becomes 1 and
			// "7" becomes 3. If this watcher sits on numberEdit, setText calls it again with an
			// in-range value, which ends there.
			if (num <= 0) {
				loadNumberSettingActivity.taskNumber = 1;

				loadNumberSettingActivity.numberEdit.setText(new StringBuilder().append(loadNumberSettingActivity.taskNumber).toString());
			} else if (num > 3) {
				loadNumberSettingActivity.taskNumber = 3;

				loadNumberSettingActivity.numberEdit.setText(new StringBuilder().append(loadNumberSettingActivity.taskNumber).toString());
			} else {
				loadNumberSettingActivity.taskNumber = num;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
