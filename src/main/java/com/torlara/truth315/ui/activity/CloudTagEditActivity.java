package com.torlara.truth315.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.UserTagStore;
import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.model.TagItem;
import com.torlara.truth315.ui.base.BaseActivity;
import com.torlara.truth315.util.ToastUtil;

import java.util.ArrayList;

/**
 * Edits up to three tags for one file and returns them as a single tab-joined string under "tags".
 */
public class CloudTagEditActivity extends BaseActivity implements
		View.OnFocusChangeListener, AdapterView.OnItemClickListener {
	
	private ImageView backButton;
	private TextView titleText;
	
	private TextView countHint;
	
	private ImageView dropdown1Button;
	private ImageView dropdown2Button;
	private ImageView dropdown3Button;
	
	private Button confirmButton;
	private Button cancelButton;
	
	private UserTagStore tagStore;
	/**
	 * Replaced with the user's tags each time a popup opens; selectTag1 to selectTag3 index into
	 * the list from the most recent fetch.
	 */
	ArrayList tags;
	private TagListAdapter tagAdapter;
	
	private ImageView thumbnail;  // 文件缩略图
	private TextView nameText;  // 文件名称
	
	private MyApplication app;
	private CloudFile file;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloud_tag_edit);
		bindViews();
		setListeners();
	}

	// 获取控件引用
	private void bindViews(){
		// 头部
		backButton = (ImageView) findViewById(R.id.full_titlebar_close_iv);
		titleText = (TextView) findViewById(R.id.full_titlebar_title_tv);
		// 标签
		thumbnail = (ImageView) findViewById(R.id.cloud_tag_edit_file_thumbnail_iv);
		nameText = (TextView) findViewById(R.id.cloud_tag_edit_file_name_tv);
		countHint = (TextView) findViewById(R.id.cloud_tag_edit_tips_tv);
		tag1Edit = (EditText) findViewById(R.id.cloud_tag_edit_1_et);
		tag2Edit = (EditText) findViewById(R.id.cloud_tag_edit_2_et);
		tag3Edit = (EditText) findViewById(R.id.cloud_tag_edit_3_et);
		clearTag1Button = (ImageView) findViewById(R.id.cloud_tag_edit_1_clear_iv);
		clearTag2Button = (ImageView) findViewById(R.id.cloud_tag_edit_2_clear_iv);
		clearTag3Button = (ImageView) findViewById(R.id.cloud_tag_edit_3_clear_iv);
		dropdown1Button = (ImageView) findViewById(R.id.cloud_tag_edit_1_dropdown_iv);
		dropdown2Button = (ImageView) findViewById(R.id.cloud_tag_edit_2_dropdown_iv);
		dropdown3Button = (ImageView) findViewById(R.id.cloud_tag_edit_3_dropdown_iv);
		// 底部
		confirmButton =  (Button) findViewById(R.id.full_bottom_part_single_confirm_btn);
		cancelButton = (Button) findViewById(R.id.full_bottom_part_single_cancel_btn);
		// 从数据库提取用户标签
		tagStore = UserTagStore.getInstance(this);
		tags = new ArrayList();
		tagAdapter = new TagListAdapter(this);
		// 获取应用对象
		app = (MyApplication)getApplicationContext();
		// 获取要编辑的文件
		Intent intent = getIntent();
		// Expects a "file" extra; setListeners reads its name and tags straight away.
		file = (CloudFile)intent.getSerializableExtra("file");
	}
	
	// 设置点击监听
	private void setListeners(){
		backButton.setOnClickListener(this);
		
		clearTag1Button.setOnClickListener(this);
		clearTag2Button.setOnClickListener(this);
		clearTag3Button.setOnClickListener(this);
		
		dropdown1Button.setOnClickListener(this);
		dropdown2Button.setOnClickListener(this);
		dropdown3Button.setOnClickListener(this);
		
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
		// 设置文字改变监听
		tag1Edit.addTextChangedListener(new TagInputWatcher(this,this));
		tag2Edit.addTextChangedListener(new TagClearWatcher(this,this));
		tag3Edit.addTextChangedListener(new TagClearWatcherSecond(this,this));
		
		// 设置焦点监听
		tag1Edit.setOnFocusChangeListener(this);
		tag2Edit.setOnFocusChangeListener(this);
		tag3Edit.setOnFocusChangeListener(this);
		
		// 初始化文字显示
		titleText.setText(R.string.cloud_tag_edit_title_tag);
		nameText.setText(file.getName());
		showKindIcon();
		showTagCount();
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 标题
		case R.id.full_titlebar_close_iv:
			goBack();
			break;
		// 快捷选择标签
		case R.id.cloud_tag_edit_1_dropdown_iv:
			showTag1Popup();
			break;
		case R.id.cloud_tag_edit_2_dropdown_iv:
			showTag2Popup();
			break;
		case R.id.cloud_tag_edit_3_dropdown_iv:
			showTag3Popup();
			break;
		// 清除标签文字
		case R.id.cloud_tag_edit_1_clear_iv:
			clearTag1();
			break;
		case R.id.cloud_tag_edit_2_clear_iv:
			clearTag2();
			break;
		case R.id.cloud_tag_edit_3_clear_iv:
			clearTag3();
			break;
		// 保存或取消编辑
		case R.id.full_bottom_part_single_confirm_btn:
			saveTags();
			break;
		case R.id.full_bottom_part_single_cancel_btn:
			cancelEdit();
			break;
		default:
			break;
		}
	}
	
	// 显示标签数量
	private void showTagCount(){
		try {
			String tagStr = file.getTags();
			if (tagStr != null && tagStr.length() > 0) {
				String[] tagArray = tagStr.split("\t");
				int tagCount = 0;
				for (String t : tagArray) {
					if (t.length() > 0) {
						tagCount++;
					}
				}
				countHint.setText("该文件现有标签" + tagCount + "个（最多支持3个）");
				switch (tagArray.length) {
				case 0:
					tag1Edit.setText("");
					tag2Edit.setText("");
					tag3Edit.setText("");
					break;
				case 1:
					tag1Edit.setText(tagArray[0]);
					tag2Edit.setText("");
					tag3Edit.setText("");
					break;
				case 2:
					tag1Edit.setText(tagArray[0]);
					tag2Edit.setText(tagArray[1]);
					tag3Edit.setText("");
					break;
				case 3:
					tag1Edit.setText(tagArray[0]);
					tag2Edit.setText(tagArray[1]);
					tag3Edit.setText(tagArray[2]);
					break;
				default:
					break;
				}
			} else {
				countHint.setText("该文件现有标签0个（最多支持3个）");
				tag1Edit.setText("");
				tag2Edit.setText("");
				tag3Edit.setText("");
			}
		} catch (Exception e) {
			e.printStackTrace();
			countHint.setText("该文件现有标签0个（最多支持3个）");
			tag1Edit.setText("");
			tag2Edit.setText("");
			tag3Edit.setText("");
		}
	}
	
	// 显示文件种类和图标
	private void showKindIcon() {
		try {
			// 显示文件种类和缩略图
			int fileKind = Integer.valueOf(file.getKind());
			switch (fileKind) {
			case 1001:
			case 1002:
				thumbnail.setImageResource(R.drawable.cloud_media_white);
				break;
			case 1003:
			case 1004:
			case 1005:
			case 1008:
				byte[] fileContent1 = file.getThumbnail();
				if (fileContent1 != null
						&& fileContent1.length > 0) {
					Bitmap b = BitmapFactory.decodeByteArray(fileContent1, 0,
							fileContent1.length);
					thumbnail.setImageBitmap(b);
				} else {
					thumbnail.setImageResource(R.drawable.cloud_other_white);
					thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			thumbnail.setImageResource(R.drawable.cloud_txt);
			thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
	}
	
	private void goBack(){
		finish();
	}
	private void clearTag1(){
		tag1Edit.setText("");
	}
	private void clearTag2(){
		tag2Edit.setText("");
	}
	private void clearTag3(){
		tag3Edit.setText("");
	}
	
	// 标签1
	private PopupWindow popup1;
	private View popupView1;
	private ListView list1;
	private TextView empty1Text;
	EditText tag1Edit;
	ImageView clearTag1Button;
	// 标签2
	private PopupWindow popup2;
	private View popupView2;
	private ListView list2;
	private TextView empty2Text;
	EditText tag2Edit;
	ImageView clearTag2Button;
	// 标签3
	private PopupWindow popup3;
	private View popupView3;
	private ListView list3;
	private TextView empty3Text;
	EditText tag3Edit;
	ImageView clearTag3Button;
	
	// 标签1
	private void showTag1Popup(){
		tags.clear();
		tags = tagStore.getUserTags(app.getUserName());
		// 获取PopupWindow布局并初始化
		popupView1 = getLayoutInflater().inflate(R.layout.popup_tag_list_layout, null);
		list1 = (ListView) popupView1.findViewById(R.id.cloud_tag_edit_popup_list);
		empty1Text = (TextView) popupView1.findViewById(R.id.cloud_tag_edit_popup_empty);
		// 标签列表
		if (tags.size() > 0) {
			list1.setOnItemClickListener(this);
			list1.setAdapter(tagAdapter);
		} else {
			// With no stored tags the list is hidden, and no click listener is attached.
			list1.setVisibility(View.GONE);
			empty1Text.setVisibility(View.VISIBLE);
		}
		popup1 = new PopupWindow(popupView1, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// 显示PopupWindow
		popup1.setFocusable(true);
		// A background is set so that, on older platform versions, touching outside the popup or
		// pressing back dismisses it.
		popup1.setBackgroundDrawable(new BitmapDrawable());
		popup1.showAsDropDown(dropdown1Button);
	}
	private void selectTag1(int position){
		TagItem item = (TagItem) tags.get(position);
		tag1Edit.setText(item.getName());
		popup1.dismiss();
	}	
	/**
	 * The clear button shows only while the field has focus and holds non-blank text. INVISIBLE
	 * keeps its space in the layout.
	 */
	private void updateClearTag1(boolean focus){
		if(focus){
			String content = tag1Edit.getText().toString().trim();
			if(content!=null&&content.length()>0){
				clearTag1Button.setVisibility(View.VISIBLE);
			}else{
				clearTag1Button.setVisibility(View.INVISIBLE);
			}
		}else{
			clearTag1Button.setVisibility(View.INVISIBLE);
		}
	}
	// 标签2
	private void showTag2Popup(){
		tags.clear();
		tags = tagStore.getUserTags(app.getUserName());
		// 获取PopupWindow布局并初始化
		popupView2 = getLayoutInflater().inflate(R.layout.popup_tag_list_layout_1, null);
		list2 = (ListView) popupView2.findViewById(R.id.cloud_tag_edit_popup_list_1);
		empty2Text = (TextView) popupView2.findViewById(R.id.cloud_tag_edit_popup_empty_1);
		// 标签列表
		if (tags.size() > 0) {
			list2.setOnItemClickListener(this);
			list2.setAdapter(tagAdapter);
		} else {
			list2.setVisibility(View.GONE);
			empty2Text.setVisibility(View.VISIBLE);
		}
		popup2 = new PopupWindow(popupView2, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// 显示PopupWindow
		popup2.setFocusable(true);
		popup2.setBackgroundDrawable(new BitmapDrawable());
		popup2.showAsDropDown(dropdown2Button);
	}
	private void selectTag2(int position){
		TagItem item = (TagItem) tags.get(position);
		tag2Edit.setText(item.getName());
		popup2.dismiss();
	}
	private void updateClearTag2(boolean focus){
		if(focus){
			String content = tag2Edit.getText().toString().trim();
			if(content!=null&&content.length()>0){
				clearTag2Button.setVisibility(View.VISIBLE);
			}else{
				clearTag2Button.setVisibility(View.INVISIBLE);
			}
		}else{
			clearTag2Button.setVisibility(View.INVISIBLE);
		}
	}
	// 标签3
	private void showTag3Popup(){
		tags.clear();
		tags = tagStore.getUserTags(app.getUserName());
		// 获取PopupWindow布局并初始化
		popupView3 = getLayoutInflater().inflate(R.layout.popup_tag_list_layout_2, null);
		list3 = (ListView) popupView3.findViewById(R.id.cloud_tag_edit_popup_list_2);
		empty3Text = (TextView) popupView3.findViewById(R.id.cloud_tag_edit_popup_empty_2);
		// 标签列表
		if (tags.size() > 0) {
			list3.setOnItemClickListener(this);
			list3.setAdapter(tagAdapter);
		} else {
			list3.setVisibility(View.GONE);
			empty3Text.setVisibility(View.VISIBLE);
		}
		popup3 = new PopupWindow(popupView3, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// 显示PopupWindow
		popup3.setFocusable(true);
		popup3.setBackgroundDrawable(new BitmapDrawable());
		popup3.showAsDropDown(dropdown3Button);
	}
	private void selectTag3(int position){
		TagItem item = (TagItem) tags.get(position);
		tag3Edit.setText(item.getName());
		popup3.dismiss();
	}
	private void updateClearTag3(boolean focus){
		if(focus){
			String content = tag3Edit.getText().toString().trim();
			if(content!=null&&content.length()>0){
				clearTag3Button.setVisibility(View.VISIBLE);
			}else{
				clearTag3Button.setVisibility(View.INVISIBLE);
			}
		}else{
			clearTag3Button.setVisibility(View.INVISIBLE);
		}
	}
	
	// 校验输入保存标签
	private void saveTags(){
		String tag1 = tag1Edit.getText().toString().trim();
		String tag2 = tag2Edit.getText().toString().trim();
		String tag3 = tag3Edit.getText().toString().trim();
		
		if (tag1.contains("\t") || tag2.contains("\t") || tag3.contains("\t")) {
			ToastUtil.showToast(this, "标签不能包含特殊字符");
		} else if (tag1.length() > 40) {
			ToastUtil.showToast(this, "标签1长度过长");
		} else if (tag2.length() > 40) {
			ToastUtil.showToast(this, "标签2长度过长");
		} else if (tag3.length() > 40) {
			ToastUtil.showToast(this, "标签3长度过长");
		} else {
			// Always three fields, empty ones included, e.g. "a", "" and "c" give "a\t\tc".
			String tagString = tag1 + "\t" + tag2 + "\t" + tag3;
			Intent intent = new Intent();
			intent.putExtra("tags", tagString);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	// 取消编辑
	private void cancelEdit(){
		finish();
	}
	
	// 文字焦点改变事件
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.cloud_tag_edit_1_et:
			updateClearTag1(hasFocus);
			break;
		case R.id.cloud_tag_edit_2_et:
			updateClearTag2(hasFocus);
			break;
		case R.id.cloud_tag_edit_3_et:
			updateClearTag3(hasFocus);
			break;
		default:
			break;
		}
	}

	// 标签点击事件
	@Override
	public void onItemClick(AdapterView adapterView, View view, int position,
			long id) {
		switch (adapterView.getId()) {
		case R.id.cloud_tag_edit_popup_list:
			selectTag1(position);
			break;
		case R.id.cloud_tag_edit_popup_list_1:
			selectTag2(position);
			break;
		case R.id.cloud_tag_edit_popup_list_2:
			selectTag3(position);
			break;
		default:
			break;
		}
	}
	
}
