/*
 * Gives the checkbox itself the same toggle as a row click: it flips selectedStates for its
 * position, shows that on the checkbox, and clears or sets the select-all box.
 */
package com.torlara.truth315.ui.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 电话录音项勾选框监听器
 *
 */
class TelItemCheckListener implements OnClickListener {
	private final int position; 
	private final TelItemViewHolder holder;
	final TelFileAdapter adapter;
	TelItemCheckListener(TelFileAdapter tavoidFileAdapter, int position,
	                     TelItemViewHolder holder) {
		this.adapter = tavoidFileAdapter;
		this.position = position;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		// The checkbox is set from the stored state, not left to its own click toggle, so the two
		// stay equal.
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
