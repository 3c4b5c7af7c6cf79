/*
 * Toggles one tel row's selection in edit mode when the row body is clicked, keeping the row's
 * checkbox and the select-all box matched to selectedStates. Unselecting always clears select-all;
 * selecting sets it only when areAllSelected reports every row selected.
 */
package com.torlara.truth315.ui.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 电话录音项点击选择监听器
 *
 */
class TelItemCheckBoxListener implements OnClickListener {
	/**
	 * Fixed when the row is bound; the adapter makes a new listener each time.
	 */
	private final int position; 
	private final TelItemViewHolder holder;
	final TelFileAdapter adapter;
	TelItemCheckBoxListener(TelFileAdapter tabFileAdapter, int position, 
			TelItemViewHolder holder) {
		this.adapter = tabFileAdapter;
		this.position = position;
		this.holder = holder;
	}

	@Override
	public void onClick(View arg0) {
		if(adapter.activity.selectedStates.get(position)){
			adapter.activity.selectedStates.put(position, false);
			//改变勾选框选择状态
			holder.editCheckBox.setChecked(false);
			//取消全选勾选框
			adapter.activity.selectAllBox.setChecked(false);
		}else{
			adapter.activity.selectedStates.put(position, true);
			holder.editCheckBox.setChecked(true);
				//全部被选择,设置全选勾选框
				if(adapter.activity.areAllSelected()){
					adapter.activity.selectAllBox.setChecked(true);
				}
		}
	}
}
