package com.torlara.truth315.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torlara.truth315.R;
import com.torlara.truth315.ui.activity.LoginActivity;

/**
 * 首次使用介绍第3页（最后一页）：点击“立即体验”后记下介绍已看过，并进入登录界面
 */
public class FirstUse3Fragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_first_use3, container, false);
		view.findViewById(R.id.first_use_start).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// 与FirstUseActivity读取的是同一个配置项，写入后不再显示介绍页
		SharedPreferences prefs = getActivity().getSharedPreferences("truth315", Context.MODE_PRIVATE);
		prefs.edit().putBoolean("first_use", false).commit();
		startActivity(new Intent(getActivity(), LoginActivity.class));
		getActivity().finish();
	}
}
