/*
 * Feeds a two-group expandable upload list from the fragment's groups lists. The headers are
 * titled as uploading (group 0) and uploaded (group 1). Child rows reuse a Tag2Watcher holder and
 * show icon and name in both groups. Group 0 rows add progress and a status icon; group 1 rows add
 * time, size and a check mark that reveals a popup layout. Each bind attaches a new
 * UploadChildClickHandler, and each header gets an UploadGroupClickHandler. checkedStates and
 * selectedPosition are shared with the child handlers, which change them and call
 * notifyDataSetChanged.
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
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.util.CommonUtils;
import com.torlara.truth315.util.TimeUtil;

class UploadListAdapter extends BaseExpandableListAdapter {

	/**
	 * Owns the groups lists, handler and popup fields that this adapter and its click handlers
	 * read and replace.
	 */
	final UploadFragment uploadFragment;
	
	// 当前点击的下面被打开Item的位置
	int selectedPosition = -1;

	// 记录用户选择某个条目的情况，false未被选择，true 已被选择
	SparseBooleanArray checkedStates = new SparseBooleanArray();

	/**
	 * Used for inflation, and read by the child handlers for TransferLauncher calls and toasts.
	 */
	Context context;
	/**
	 * Only its length and entries are used: the length sets the group count, and getGroup returns
	 * an entry boxed as an Integer.
	 */
	private int[] groupTypes;
	
	
	public UploadListAdapter(UploadFragment uploadFragment, Context context, int[] groupTypes) {
		this.uploadFragment = uploadFragment;
		this.context = context;
		this.groupTypes = groupTypes;
	}

	/**
	 * Gives every row of group 1 a false flag, so all finished rows start unchecked;
	 * selectedPosition is left unchanged.
	 */
	public void refreshGroups() {
		checkedStates.clear();
		for (int i = 0; i < uploadFragment.groups.get(1).size(); i++) {
			checkedStates.put(i, false);
		}
	}

	/**
	 * Drops every flag; because missing keys read as false, every row then shows as unchecked.
	 */
	public void clearQueue() {
		checkedStates.clear();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return uploadFragment.groups.get(groupPosition).get(childPosition);
	}


	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is the child's index within its group, so children in different groups share ids.
		return childPosition;
	}


	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		
		Tag2Watcher tag = null;
		if (convertView == null) {
			// Inflated without a parent, so layout params on the item layout's root are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_upload_watcher, null);
			// The holder is stored with setTag, so a reused view skips the findViewById lookups.
			tag = new Tag2Watcher(uploadFragment);
			tag.fileIconView = (ImageView) convertView.findViewById(R.id.upload_file_icon);
			tag.statusIconView = (ImageView) convertView.findViewById(R.id.upload_status_icon);
			tag.percentView = (TextView) convertView.findViewById(R.id.upload_percent);
			tag.fileNameView = (TextView) convertView.findViewById(R.id.upload_file_name);
			tag.fileSizeView = (TextView) convertView.findViewById(R.id.upload_file_size);
			tag.rightElement = (RelativeLayout) convertView.findViewById(R.id.right_element);
			tag.fileTimeView = (TextView) convertView.findViewById(R.id.upload_file_time);
			tag.checkedIconView = (ImageView) convertView.findViewById(R.id.checked_icon);
			tag.popupLayout = (LinearLayout) convertView.findViewById(R.id.childlayout_popup);
			tag.divideLine = convertView.findViewById(R.id.upload_child_divide_line);
			convertView.setTag(tag);
		} else {
			tag = (Tag2Watcher) convertView.getTag();
		}


		// 位置超出当前数据范围时不做绑定
		if (childPosition <= uploadFragment.groups.get(groupPosition).size() - 1) {
			
			// Binding fills every field a reused view may carry from its previous row, except
			// where noted below.
			UploadFile file = (UploadFile) uploadFragment.groups.get(groupPosition).get(childPosition);
			tag.fileNameView.setText(file.getFileName());

            // 设置文件类型图标
            byte[] iconBytes = file.getIcon();
            // A stored icon that fails to decode falls back to the unknown icon, not to the
            // extension lookup.
            if (iconBytes != null && iconBytes.length > 0) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length);
                if (bitmap != null) {
                    tag.fileIconView.setImageBitmap(bitmap);
                } else {
                    tag.fileIconView.setImageResource(R.drawable.filetype_unknow);
                }
            } else {
                // 为不同文件类型设定默认图标
                String fileName = file.getFileName();
                // With no dot, lastIndexOf gives -1 and the whole name is compared, so "README"
                // gets the unknown icon. "a.tar.ZIP" gives "ZIP", which matches "zip" because the
                // comparison ignores case.
                String fileExt = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
                if (fileExt.equalsIgnoreCase("doc")) {
                    tag.fileIconView.setImageResource(R.drawable.filetype_doc);
                } else if (fileExt.equalsIgnoreCase("docx")) {
                    tag.fileIconView.setImageResource(R.drawable.filetype_docx);
                } else if (fileExt.equalsIgnoreCase("exe")) {
                    tag.fileIconView.setImageResource(R.drawable.filetype_exe);
                } else if (fileExt.equalsIgnoreCase("html")) {
                    tag.fileIconView.setImageResource(R.drawable.filetype_html);
                } else if (fileExt.equalsIgnoreCase("pdf")) {
                    tag.fileIconView.setImageResource(R.drawable.filetype_pdf);
                } else if (fileExt.equalsIgnoreCase("rar")) {
                    tag.fileIconView.setImageResource(R.drawable.filetype_rar);
                } else if (fileExt.equalsIgnoreCase("txt")) {
                    tag.fileIconView.setImageResource(R.drawable.filetype_txt);
                } else if (fileExt.equalsIgnoreCase("wps")) {
                    tag.fileIconView.setImageResource(R.drawable.filetype_wps);
                } else if (fileExt.equalsIgnoreCase("zip")) {
                    tag.fileIconView.setImageResource(R.drawable.filetype_zip);
                } else if (fileExt.equalsIgnoreCase("amr")) {
                    tag.fileIconView.setImageResource(R.drawable.filetype_audio);
                } else if (fileExt.equalsIgnoreCase("ppt")) {
                    tag.fileIconView.setImageResource(R.drawable.filetype_ppt);
                } else if (fileExt.equalsIgnoreCase("pptx")) {
                    tag.fileIconView.setImageResource(R.drawable.filetype_pptx);
                } else if (fileExt.equalsIgnoreCase("xls")) {
                    tag.fileIconView.setImageResource(R.drawable.filetype_xls);
                } else if (fileExt.equalsIgnoreCase("xlsx")) {
                    tag.fileIconView.setImageResource(R.drawable.filetype_xlsx);
                } else {
                    tag.fileIconView.setImageResource(R.drawable.filetype_unknow);
                }
            }

			// Finished rows hide the status icon and percent, and show the time text and the check
			// icon instead.
			if (groupPosition == 1) {
				tag.statusIconView.setVisibility(View.INVISIBLE);
				tag.percentView.setVisibility(View.INVISIBLE);
				tag.fileTimeView.setVisibility(View.VISIBLE);
				tag.checkedIconView.setVisibility(View.VISIBLE);
				tag.fileSizeView.setText(TimeUtil.formatTime(file.getUploadTime()));
				tag.fileTimeView.setText(CommonUtils.formatFileSize(file.getFileSize()));

				// 按照用户选择情况做出UI调整
				if (checkedStates.get(childPosition)) {
					tag.popupLayout.setVisibility(View.VISIBLE);
					tag.checkedIconView.setImageResource(R.drawable.icon_select);
					tag.divideLine.setVisibility(View.VISIBLE);
				} else {
					tag.popupLayout.setVisibility(View.GONE);
					tag.checkedIconView.setImageResource(R.drawable.icon_default);
					tag.divideLine.setVisibility(View.GONE);
				}
			} else {
				tag.statusIconView.setVisibility(View.VISIBLE);
				tag.percentView.setVisibility(View.VISIBLE);
				tag.fileTimeView.setVisibility(View.GONE);
				tag.checkedIconView.setVisibility(View.GONE);
				tag.popupLayout.setVisibility(View.GONE);
				tag.divideLine.setVisibility(View.GONE);
				// The uploaded amount is estimated as (currentBlock+1) × blockSize: index 2 with
				// 524288-byte blocks gives 1572864 bytes. On the last block this can exceed the
				// file size.
				tag.fileSizeView.setText(CommonUtils.formatFileSize((file.getCurrentBlock() + 1) * file.getBlockSize()) + "/" + CommonUtils.formatFileSize(file.getFileSize()));
				// Same formula as the click handler: index 3 of 10 blocks shows 40%.
				int percent = (int) (((double)(file.getCurrentBlock() + 1) / file.getBlockCount()) * 100);
				tag.percentView.setText(percent + "%");

				// 上传状态图标判断，更改相应的按钮
				switch (file.getUploadStatus()) {
				case 0:
				case 3:
					tag.statusIconView.setImageResource(R.drawable.icon_start);
					break;
				case 1:
					tag.statusIconView.setImageResource(R.drawable.icon_pause);
					tag.percentView.setText("等待中");
					break;
				case 2:
					tag.statusIconView.setImageResource(R.drawable.icon_pause);
					break;
				// Any status not listed here, such as 4, sets no icon, so a recycled row keeps its
				// previous one.
				case 5:
					tag.statusIconView.setImageResource(R.drawable.icon_start);
					tag.percentView.setText("失败");
				}
			}

			// A new handler per bind captures this row's indices and holder, replacing the one
			// left from the view's earlier use.
			UploadChildClickHandler listener = new UploadChildClickHandler(this, tag, groupPosition, childPosition);
			tag.rightElement.setOnClickListener(listener);
			tag.checkedIconView.setOnClickListener(listener);
			tag.statusIconView.setOnClickListener(listener);
		}

		return convertView;
	}


	@Override
	public int getChildrenCount(int groupPosition) {
		// Reads the group list directly, so the fragment must hold a list for every index below
		// getGroupCount.
		return uploadFragment.groups.get(groupPosition).size();
	}


	@Override
	public Object getGroup(int groupPosition) {
		return groupTypes[groupPosition];
	}


	@Override
	public int getGroupCount() {
		// The group count comes from groupTypes, not from the size of groups.
		return groupTypes.length;
	}


	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}


	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		
		ImageView iconView = null;
		TextView titleView = null;
		ImageView nextView = null;
		View dividerView = null;
		// A new header is inflated on every call; convertView is never reused.
		View layout = LayoutInflater.from(context).inflate(R.layout.listitem_upload_group, null);
		iconView = (ImageView) layout.findViewById(R.id.upload_group_icon);
		titleView = (TextView) layout.findViewById(R.id.upload_group_title);
		nextView = (ImageView) layout.findViewById(R.id.upload_group_next);
		dividerView = (View) layout.findViewById(R.id.upload_group_divider);

		if (isExpanded) {
			iconView.setBackgroundResource(R.drawable.icon_openbox);
		} else {
			iconView.setBackgroundResource(R.drawable.icon_closebox);
		}

		switch (groupPosition) {
		case 0:
			// Both titles show 0 until the fragment holds at least two group lists.
			if (uploadFragment.groups.size() < 2) {
				titleView.setText("正在上传（0）");
			} else {
				titleView.setText("正在上传（" + uploadFragment.groups.get(groupPosition).size() + "）");
			}
			nextView.setImageResource(R.drawable.icon_setting);
			break;

		case 1:
			if (uploadFragment.groups.size() < 2) {
				titleView.setText("已经上传（0）");
			} else {
				titleView.setText("已经上传（" + uploadFragment.groups.get(groupPosition).size() + "）");
			}
			nextView.setImageResource(R.drawable.icon_next);
			break;
		}

		// Only group 1's divider is toggled; group 0's keeps the layout default.
		if (groupPosition == 1) {
			if (isExpanded) {
				dividerView.setVisibility(View.VISIBLE);
			} else {
				dividerView.setVisibility(View.GONE);
			}
		}

		// The handler receives this bind's expanded state, which decides whether a tap collapses
		// or expands.
		UploadGroupClickHandler listener = new UploadGroupClickHandler(this, isExpanded, groupPosition);
		iconView.setOnClickListener(listener);
		nextView.setOnClickListener(listener);

		return layout;
	}


	@Override
	public boolean hasStableIds() {
		return true;
	}


	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets child rows take item clicks, which UploadChildClickListener handles.
		return true;
	}
}
