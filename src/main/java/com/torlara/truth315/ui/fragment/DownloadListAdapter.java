/*
 * Feeds the two-level download list. Each header comes from the int array passed in. Each group's
 * rows come from the matching list in the fragment's groups, with index 0 shown as downloading and
 * index 1 as downloaded. Child rows reuse a ViewHolder and get a new ChildActionListener on every
 * bind, while headers get a new GroupActionListener. selectedPositions and selectedPosition,
 * shared with ChildActionListener, record which downloaded rows show their action bar.
 */
package com.torlara.truth315.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.util.CommonUtils;
import com.torlara.truth315.util.TimeUtil;

import java.util.ArrayList;

/**
 * 下载列表
 *
 */
class DownloadListAdapter extends BaseExpandableListAdapter {
	/**
	 * Used for inflating rows, and by the listeners for toasts, popups and transfer calls.
	 */
	Context context;
	/**
	 * Sets only the group count and the value getGroup returns; header text comes from the
	 * fragment's lists.
	 */
	private int[] groups;
	final DownloadFragment fragment;
	/**
	 * Keyed by child position within group 1; true means that row's action bar is open.
	 */
	SparseBooleanArray selectedPositions = new SparseBooleanArray();
	/**
	 * Child position last toggled, -1 until a row is toggled.
	 */
	int selectedPosition = -1;

	public DownloadListAdapter(DownloadFragment paramDownloadFragment,Context paramContext, int[] paramArrayOfInt) {
		super();
		this.fragment = paramDownloadFragment;
		this.context = paramContext;
		this.groups = paramArrayOfInt;
	}

	/**
	 * An empty array already reads as all collapsed, since absent keys give false.
	 */
	public void clearSelection() {
		this.selectedPositions.clear();
	}

	/**
	 * Writes an explicit false for each downloaded row, so three rows give keys 0, 1 and 2.
	 */
	public void resetSelection() {
		this.selectedPositions.clear();
		int len = ((ArrayList<?>) this.fragment.groups.get(1)).size();
		for (int i = 0; i < len; i++) {
			this.selectedPositions.put(i, false);
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return ((ArrayList<?>) this.fragment.groups.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row looks up its views once and keeps them in the tag; a recycled row takes its
		// holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(R.layout.item_lv_download, null);
			holder = new ViewHolder(this.fragment);
			holder.icon = ((ImageView) convertView.findViewById(R.id.iv_thumbnail));
			holder.statusIcon = ((ImageView) convertView.findViewById(R.id.iv_status));
			holder.progressText = ((TextView) convertView.findViewById(R.id.tv_progress));
			holder.nameText = ((TextView) convertView.findViewById(R.id.tv_name));
			holder.sizeText = ((TextView) convertView.findViewById(R.id.tv_size));
			holder.itemLayout = ((RelativeLayout) convertView.findViewById(R.id.rl_item));
			holder.totalSizeText = ((TextView) convertView.findViewById(R.id.tv_total_size));
			holder.actionIcon = ((ImageView) convertView.findViewById(R.id.iv_more_action));
			holder.actionLayout = ((LinearLayout) convertView.findViewById(R.id.ll_action));
			holder.divider = convertView.findViewById(R.id.tv_divider);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// If the index is past the end of the list, the recycled row is returned as it was and
		// gets no new listener.
		if (childPosition <= ((ArrayList<?>) this.fragment.groups.get(groupPosition)).size() - 1) {
			CloudFile file = (CloudFile) ((ArrayList<?>) this.fragment.groups.get(groupPosition)).get(childPosition);
			holder.nameText.setText(file.getName());
			byte[] arrayOfByte = file.getThumbnail();
			// A stored thumbnail wins; bytes that fail to decode fall back to the generic icon.
			if (arrayOfByte != null && arrayOfByte.length > 0) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(arrayOfByte,0, arrayOfByte.length);
				if (bitmap != null)
					holder.icon.setImageBitmap(bitmap);
				else
					holder.icon.setImageResource(R.drawable.file_icon3);
			} else {
				String str1 = file.getName();
				// The text after the last dot picks the icon, case-insensitively: "Report.PDF"
				// gives "PDF" and the pdf icon. A name without a dot yields the whole name, which
				// then usually falls through to the generic icon.
				String str2 = str1.substring(1 + str1.lastIndexOf("."),str1.length());
				if (str2.equalsIgnoreCase("doc"))
					holder.icon.setImageResource(R.drawable.file_icon_doc);
				else if (str2.equalsIgnoreCase("docx"))
					holder.icon.setImageResource(R.drawable.file_icon_docx);
				else if (str2.equalsIgnoreCase("exe"))
					holder.icon.setImageResource(R.drawable.file_icon_exe);
				else if (str2.equalsIgnoreCase("html"))
					holder.icon.setImageResource(R.drawable.file_icon_html);
				else if (str2.equalsIgnoreCase("pdf"))
					holder.icon.setImageResource(R.drawable.file_icon_pdf);
				else if (str2.equalsIgnoreCase("rar"))
					holder.icon.setImageResource(R.drawable.file_icon_rar);
				else if (str2.equalsIgnoreCase("txt"))
					holder.icon.setImageResource(R.drawable.file_icon_txt);
				else if (str2.equalsIgnoreCase("wps"))
					holder.icon.setImageResource(R.drawable.file_icon_wps);
				else if (str2.equalsIgnoreCase("zip"))
					holder.icon.setImageResource(R.drawable.file_icon_zip);
				else if (str2.equalsIgnoreCase("amr"))
					holder.icon.setImageResource(R.drawable.file_icon_amr);
				else if (str2.equalsIgnoreCase("ppt"))
					holder.icon.setImageResource(R.drawable.file_icon_ppt);
				else if (str2.equalsIgnoreCase("pptx"))
					holder.icon.setImageResource(R.drawable.file_icon_pptx);
				else if (str2.equalsIgnoreCase("xls"))
					holder.icon.setImageResource(R.drawable.file_icon_xls);
				else if (str2.equalsIgnoreCase("xlsx"))
					holder.icon.setImageResource(R.drawable.file_icon_xlsx);
				else
					holder.icon.setImageResource(R.drawable.file_icon3);

			}
			// Downloaded rows show the date and total size with the expand arrow; the status icon
			// and percentage are hidden.
			if (groupPosition == 1) {
				holder.statusIcon.setVisibility(View.INVISIBLE);
				holder.progressText.setVisibility(View.INVISIBLE);
				holder.totalSizeText.setVisibility(View.VISIBLE);
				holder.actionIcon.setVisibility(View.VISIBLE);
				holder.sizeText.setText(TimeUtil.formatDateMinute(file.getDate()));
				holder.totalSizeText.setText(CommonUtils.formatFileSizeShort(file.getSize()));
				// The action bar, the arrow direction and the divider all follow
				// selectedPositions.
				if (this.selectedPositions.get(childPosition)) {
					holder.actionLayout.setVisibility(View.VISIBLE);
					holder.actionIcon.setImageResource(R.drawable.arrow2_down);
					holder.divider.setVisibility(View.VISIBLE);
				} else {
					holder.actionLayout.setVisibility(View.GONE);
					holder.actionIcon.setImageResource(R.drawable.arrow2_right2);
					holder.divider.setVisibility(View.GONE);
				}
			} else {
				// Other groups show transfer progress, and the views used only by downloaded rows
				// are hidden so recycled rows don't keep them.
				holder.statusIcon.setVisibility(View.VISIBLE);
				holder.progressText.setVisibility(View.VISIBLE);
				holder.totalSizeText.setVisibility(View.GONE);
				holder.actionIcon.setVisibility(View.GONE);
				holder.actionLayout.setVisibility(View.GONE);
				holder.divider.setVisibility(View.GONE);
				// Bytes done are estimated as (currentBlock + 1) * blockSize, so block 3 of
				// 512-byte blocks gives 2048, shown against the total size.
				holder.sizeText.setText(CommonUtils.formatFileSizeShort((file.getCurrentBlock() + 1) * file.getBlockSize())+ "/"+ CommonUtils.formatFileSizeShort(file.getSize()));
				int i = (int) ((double) (file.getCurrentBlock() + 1) / file.getBlockCount() * 100.0D);
				holder.progressText.setText(String.valueOf(i) + "%");
				// Status picks the icon: 0 and 3 show play, 1 shows pause with the waiting label,
				// 2 shows pause, and 5 shows play with the failure label replacing the percentage.
				// Any other value keeps the icon set earlier.
				switch (file.getStatus()) {
				case 0:
				case 3:
					holder.statusIcon.setImageResource(R.drawable.go_play);
					break;
				case 1:
					holder.statusIcon.setImageResource(R.drawable.pause);
					holder.progressText.setText("等待中");
					break;
				case 2:
					holder.statusIcon.setImageResource(R.drawable.pause);
					break;
				case 5:
					holder.statusIcon.setImageResource(R.drawable.go_play);
					holder.progressText.setText("失败");
					break;
				}
			}
			// A new listener for each bind captures this holder and these positions, so a recycled
			// row never acts on the file it showed earlier.
			ChildActionListener listener = new ChildActionListener(this, holder, groupPosition, childPosition);
			holder.itemLayout.setOnClickListener(listener);
			holder.actionIcon.setOnClickListener(listener);
			holder.statusIcon.setOnClickListener(listener);
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return ((ArrayList<?>) this.fragment.groups.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return Integer.valueOf(this.groups[groupPosition]);
	}

	@Override
	public int getGroupCount() {
		return this.groups.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Headers are inflated on every call without reusing convertView, so their listeners
		// always carry the current expanded state.
		convertView = LayoutInflater.from(this.context).inflate(R.layout.item_lv_group, null);
		ImageView groupIcon = (ImageView) convertView.findViewById(R.id.iv_group_icon);
		TextView groupText = (TextView) convertView.findViewById(R.id.tv_group);
		ImageView actionIcon = (ImageView) convertView.findViewById(R.id.iv_action);
		View View = convertView.findViewById(R.id.v_group_divider);
		if (isExpanded)
			groupIcon.setBackgroundResource(R.drawable.list_ico_down);
		else
			groupIcon.setBackgroundResource(R.drawable.list_ico_right);

		switch (groupPosition) {
		case 0:
			// With fewer than two lists in the fragment, both headers show a count of 0 instead of
			// reading the lists.
			if (this.fragment.groups.size() < 2)
				groupText.setText("正在下载（0）");
			else
				groupText.setText("正在下载（"+((ArrayList<?>) this.fragment.groups.get(groupPosition)).size() + "）");
			actionIcon.setImageResource(R.drawable.status_list);
			break;
		case 1:
			if (this.fragment.groups.size() < 2)
				groupText.setText("已经下载（0）");
			else
				groupText.setText("已经下载（" +((ArrayList<?>) this.fragment.groups.get(groupPosition)).size() + "）");
			actionIcon.setImageResource(R.drawable.checkbox_status_list);
			break;
		}
		

		// The divider under the downloaded header is shown only while that group is expanded.
		if (groupPosition == 1) {
			if (isExpanded)
				View.setVisibility(View.VISIBLE);
			else
				View.setVisibility(View.GONE);
		}
		GroupActionListener listener = new GroupActionListener(this,isExpanded, groupPosition);
		groupIcon.setOnClickListener(listener);
		actionIcon.setOnClickListener(listener);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
