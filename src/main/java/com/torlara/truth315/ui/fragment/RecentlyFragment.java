/*
 * Shows up to the twenty newest outgoing calls from the system call log in a list. After the host
 * activity is created, loadCallLog queries the call log newest first and passes the cursor to
 * buildRecords, which filters and converts the rows. The resulting records are then bound to the
 * list through RecentAdapter. The list view is looked up through the activity, so the layout from
 * onCreateView must already be in place.
 */
package com.torlara.truth315.ui.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torlara.truth315.R;
import com.torlara.truth315.model.RecentCall;
import com.torlara.truth315.util.CommonUtils;

import java.util.ArrayList;

/**
 * 显示最近拨出电话记录的 Fragment
 */
public class RecentlyFragment extends Fragment {

	private ArrayList<RecentCall> records;
	private ListView listView;

	/**
	 * 载入类中 变量 records 以及 变量 listView:ListView<br>
	 */
	private void loadCallLog() {
		Cursor cursor = null;
		// The order of this projection fixes the column indexes that buildRecords reads: 0 is the
		// cached name, 1 the number, 2 the date and 3 the call type.
		String[] projection = { CallLog.Calls.CACHED_NAME,
				CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.TYPE };
		cursor = getActivity().getContentResolver().query(
				CallLog.Calls.CONTENT_URI, projection, null, null,
				CallLog.Calls.DATE + " DESC");
		records = buildRecords(cursor);
		listView = (ListView) getActivity().findViewById(R.id.recent_listview);
		RecentAdapter adapter = new RecentAdapter(this, records);
		listView.setAdapter(adapter);
	}

	/**
	 * 获取增强化联系人的线性表
	 * 
	 * @param cursor
	 *            读取到的上层数据的游标
	 * @return 增强化联系人的线性表
	 */
	private ArrayList<RecentCall> buildRecords(Cursor cursor) {
		ArrayList<RecentCall> recordList = new ArrayList<RecentCall>();
		if (cursor.moveToFirst()) {
			do {
				// The cap counts kept records, not scanned rows. If 30 rows are scanned to find 20
				// outgoing calls, the loop breaks on the row after the twentieth is added.
				final int maxCount = 20;
				if (recordList.size() >= maxCount) {
					break;
				}
				// Any type other than outgoing is skipped. A continue inside do-while still runs
				// moveToNext, so the cursor advances.
				if (cursor.getInt(3) != CallLog.Calls.OUTGOING_TYPE) {
					continue;
				}
				// A number with no cached contact name is stored with an empty name rather than
				// null.
				if (cursor.getString(0) != null) {
					recordList.add(new RecentCall(cursor.getString(0), cursor
							.getString(1), CommonUtils.formatDateTime(cursor
							.getLong(2)), cursor.getInt(3)));
				} else {
					recordList.add(new RecentCall("", cursor.getString(1),
							CommonUtils.formatDateTime(cursor.getLong(2)), cursor
									.getInt(3)));
				}
			} while (cursor.moveToNext());
		}
		// buildRecords closes the cursor it is given. An empty cursor skips the loop and returns
		// an empty list.
		cursor.close();
		return recordList;
	}

	/**
	 * onActivityCreated
	 * 
	 * @param savedInstanceState
	 *            传递的数据包
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadCallLog();
	}

	/**
	 * onCreateView
	 * 
	 * @param inflater
	 *            重载视图的 inflator
	 * @param container
	 *            重载视图的容器
	 * @param savedInstanceState
	 *            传递的数据包
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_recently, container, false);
	}
}
