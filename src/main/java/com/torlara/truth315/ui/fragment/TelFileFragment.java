/*
 * Lists local files and fills them on a background thread. It applies results from an edit screen
 * back to the list and listens for broadcasts asking for a refresh. onActivityCreated first runs
 * initViews, which sets up the list, adapter and loader thread, and then registers
 * RefreshReceiver. onDestroy unregisters that receiver. The helper objects TelFileHandler,
 * TelFileAdapter, LoadRecordsTask and RefreshReceiver are each built with this fragment, and the
 * package-private fields are the state they can share.
 */
package com.torlara.truth315.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.LocalFileDao;
import com.torlara.truth315.model.UploadFile;

import java.util.ArrayList;

public class TelFileFragment extends Fragment {

	MyApplication app;
	TelFileHandler itemClickListener;
	TelFileAdapter adapter;
    ListView listView;
	TextView statusText;

	FrameLayout frameLayout;
	PopupWindow popupWindow;
	View popupView;
	Button positiveButton;
	Button negativeButton;

	ArrayList<UploadFile> files;
	/** 检查的列表项 */
	SparseBooleanArray checkedItems;
	LocalFileDao database;

	private RefreshReceiver refreshReceiver;

	/**
	 * 初始化 View
	 */
	private void initViews() {
		frameLayout = (FrameLayout) getActivity().findViewById(R.id.body_frameLayout);
		listView = (ListView) getActivity()
				.findViewById(R.id.local_file_listView);
		statusText = (TextView) getActivity().findViewById(
				R.id.choose_status_text);
		itemClickListener = new TelFileHandler(this);

		database = LocalFileDao.getInstance(getActivity());

		// The file list and checked set exist before the adapter and loader thread are created,
		// since both of those receive this fragment.
		files = new ArrayList();
		checkedItems = new SparseBooleanArray();
		adapter = new TelFileAdapter(this, getActivity());
		listView.setAdapter(adapter);
		
		// The adapter is attached before loading starts, so the list is bound while the records
		// are read off the main thread.
		Thread dataLoaderThread = new Thread(new LoadRecordsTask(this));
		dataLoaderThread.start();
	}

	/**
	 * 处理编辑结果，当用户完成编辑之后，返回数据，重设上传文件的属性值
	 * 
	 * @param data
	 */
	private void handleEditResult(Intent data) {
		// The edit screen returns the row position and the edited file. The existing object at
		// that position is updated field by field rather than replaced, so every other reference
		// to it sees the new values.
		int position = data.getIntExtra("position", -1);
		UploadFile file = (UploadFile) data.getSerializableExtra("file");

		UploadFile oldFile = (UploadFile) files.get(position);
		oldFile.setFileName(file.getFileName());
		oldFile.setFilePath(file.getFilePath());
		oldFile.setRemark(file.getRemark());
		oldFile.setCategory(file.getCategory());
		oldFile.setKeyword(file.getKeyword());
		adapter.notifyDataSetChanged();

		// After the local update, the same position and file are broadcast under "edit_refresh"
		// for other listeners.
		Intent refreshIntent = new Intent("edit_refresh");
		refreshIntent.putExtra("position", position);
		refreshIntent.putExtra("file", file);
		getActivity().sendBroadcast(refreshIntent);
	}

	/**
	 * 注册广播接收器
	 */
	private void registerReceivers() {
		refreshReceiver = new RefreshReceiver(this);
		IntentFilter filter = new IntentFilter();
		// A single receiver handles all three actions.
		filter.addAction("refresh");
		filter.addAction("truth315.action.updateUploadFile");
		filter.addAction("new_tel");
		getActivity().registerReceiver(refreshReceiver, filter);
	}

	/**
	 * 反注册广播接收器
	 */
	private void unregisterReceivers() {
		getActivity().unregisterReceiver(refreshReceiver);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		app = (MyApplication) getActivity().getApplication();
		initViews();
		registerReceivers();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 100 with RESULT_OK is treated as an edit result. Cancelled or other
		// results leave the list untouched.
		if (requestCode == 100
				&& resultCode == Activity.RESULT_OK) {
			handleEditResult(data);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_local_file, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This unregistration pairs with the registration made in onActivityCreated.
		unregisterReceivers();
	}
}
