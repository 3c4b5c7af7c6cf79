package com.torlara.truth315.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.torlara.truth315.face.CameraUtils;
import com.torlara.truth315.util.ToastUtil;

class SettingsDialogListener implements DialogInterface.OnClickListener {
	final SystemSettingsActivity activity;

	SettingsDialogListener(SystemSettingsActivity systemsettingsactivity) {
		super();
		activity = systemsettingsactivity;
	}

	/**
	 * i is the chosen item. 0 opens gesture settings. 1 opens face setup only when a front camera
	 * exists, otherwise it shows a toast and the dialog stays open.
	 */
	public void onClick(DialogInterface dialoginterface, int i) {
		if (i == 0) {
			Intent intent = new Intent(activity,
					GestureSettingActivity.class);
			activity.startActivity(intent);
			dialoginterface.dismiss();
		} else {
			if (i == 1)
				if (!CameraUtils.hasFrontCamera())
					ToastUtil.showToast(activity, "没有前置摄像头");
				else {
					Intent intent1 = new Intent(activity,
							FaceDetectSetActivity.class);
					intent1.putExtra("face_type", 1);
					activity.startActivity(intent1);
					dialoginterface.dismiss();
				}
		}
	}
}
