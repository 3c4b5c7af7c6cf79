/*
 * Toggles one row's entry in selectedStates and its checkbox while keeping the select-all box in
 * step: unchecking a row always clears select-all, and checking a row sets it only when
 * isAllSelected returns true.
 */
package com.torlara.truth315.ui.activity;

import android.view.View;

class ScreenShotRowCheckClickListener implements View.OnClickListener{

	final ScreenShotAdapter adapter;
	private final int position;
	private final ScreenShotViewHolder holder;
	
	ScreenShotRowCheckClickListener(ScreenShotAdapter adapter,
			int Position, ScreenShotViewHolder holder) {
		this.adapter = adapter;
		this.position = Position;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		if(this.adapter.activity.selectedStates.get(position)){
			this.adapter.activity.selectedStates.put(position, false);
			holder.checkBox.setChecked(false);
			this.adapter.activity.selectAllCheckBox.setChecked(false);
		}else{
			this.adapter.activity.selectedStates.put(position, true);
			holder.checkBox.setChecked(true);
			if(this.adapter.activity.isAllSelected()){
				this.adapter.activity.selectAllCheckBox.setChecked(true);
			}
		}
	}

}
