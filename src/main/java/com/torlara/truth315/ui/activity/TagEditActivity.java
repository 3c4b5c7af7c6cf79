/*
 * Lets the user edit up to three tags for an uploaded file passed in the launching intent under
 * "file". onCreate binds the views in initViews, then setupListeners wires the handlers and fills
 * the file name, the icon and the three inputs from the file's tab-separated tag string. Each
 * input has a clear button, shown only while the input is focused and non-blank, and a dropdown.
 * The dropdown loads the account's stored tags into a popup list, and picking one replaces that
 * input's text. Saving checks the three trimmed values and returns them joined with tabs as the
 * "tags" extra with RESULT_OK.
 */
package com.torlara.truth315.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.UserTagStore;
import com.torlara.truth315.model.TagItem;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.ui.base.BaseActivity;
import com.torlara.truth315.util.ToastUtil;

import java.util.ArrayList;

public class TagEditActivity extends BaseActivity implements View.OnFocusChangeListener , AdapterView.OnItemClickListener {
	//视图控件元素
	private ImageView backButton; //返回按钮
	private TextView titleView; //标题
	
	private ImageView fileIconView; //文件图标
	private TextView fileNameView; //文件名称
	private TextView tagCountView; //标签计数
	
	EditText tag1Input; //标签1输入框
	ImageView clearTag1Button; //清除标签1按钮
	private ImageView dropdownTag1Button; //下拉标签1按钮
	private PopupWindow tag1Popup; //标签1弹出框
	private View tag1PopupView; //标签1弹出显示
	private ListView tag1ListView; //标签1列表
	private TextView tag1EmptyView; //标签1空视图
	
	EditText tag2Input; //标签2输入框
	ImageView clearTag2Button; //清除标签2按钮
	private ImageView dropdownTag2Button; //下拉标签2按钮
	private PopupWindow tag2Popup; //标签2弹出框
	private View tag2PopupView; //标签2弹出显示
	private ListView tag2ListView; //标签2列表
	private TextView tag2EmptyView; //标签2空视图
	
	EditText tag3Input; //标签3输入框
	ImageView clearTag3Button; //清除标签3按钮
	private ImageView dropdownTag3Button; //下拉标签3按钮
	private PopupWindow tag3Popup; //标签3弹出框
	private View tag3PopupView; //标签3弹出显示
	private ListView tag3ListView; //标签3列表
	private TextView tag3EmptyView; //标签3空视图
	
	private Button saveButton; //保存按钮
	private Button cancelButton; //取消按钮
	
	private UserTagStore tagManager; //标签管理者
	private UploadFile fileInfo;  //上传文件信息
	
	/**
	 * Replaced by each dropdown with the account's tags from UserTagStore. The selectTag methods
	 * treat a list position as an index into it, so it must be the list loaded when that popup
	 * opened.
	 */
	ArrayList tagList; //标签列表
	private TagEditAdapter tagAdapter; //标签列表显示
	private MyApplication application;
	
	/**
	 * 初始化视图元素
	 */
	private void initViews() {
		backButton = (ImageView)findViewById(R.id.btn_back);
		titleView = (TextView)findViewById(R.id.title);
		//文件信息
		fileIconView = (ImageView)findViewById(R.id.img_file_icon);
		fileNameView = (TextView)findViewById(R.id.tv_file_name);
		tagCountView = (TextView)findViewById(R.id.tv_tag_count);
		//标签输入
		tag1Input = (EditText)findViewById(R.id.et_tag_1);
		tag2Input = (EditText)findViewById(R.id.et_tag_2);
		tag3Input = (EditText)findViewById(R.id.et_tag_3);
		clearTag1Button = (ImageView)findViewById(R.id.btn_clear_tag_1);
		clearTag2Button = (ImageView)findViewById(R.id.btn_clear_tag_2);
		clearTag3Button = (ImageView)findViewById(R.id.btn_clear_tag_3);
		dropdownTag1Button = (ImageView)findViewById(R.id.btn_drop_tag_1);
		dropdownTag2Button = (ImageView)findViewById(R.id.btn_drop_tag_2);
		dropdownTag3Button = (ImageView)findViewById(R.id.btn_drop_tag_3);
		//保存取消按钮
		saveButton = (Button)findViewById(R.id.btn_save_tag);
		cancelButton = (Button)findViewById(R.id.btn_cancel_save_tag);
		//数据管理
		tagManager = UserTagStore.getInstance(TagEditActivity.this);
		tagList = new ArrayList<TagItem>();
		tagAdapter = new TagEditAdapter(TagEditActivity.this);
		
		application = (MyApplication)getApplicationContext();
		// setupListeners reads this file's name, type, thumbnail and tags, so the launching intent
		// must supply an UploadFile under "file".
		fileInfo = (UploadFile)getIntent().getSerializableExtra("file");
	}
	
	/**
	 * 选择标签1
	 */
	private void selectTag1(int index) {
		// Copies the picked tag's name into input 1, which also fires that input's text watcher,
		// then dismisses the popup created in showTag1Dropdown.
		tag1Input.setText(((TagItem)tagList.get(index)).getName());
		tag1Popup.dismiss(); //隐藏
	}
	
	/**
	 * 更新清除标签1按钮
	 */
	private void updateClearTag1(boolean infocus) {
		// The clear button is visible only while the input has focus and holds non-blank trimmed
		// text; losing focus always hides it.
		if (infocus) {
			String tag1 = tag1Input.getText().toString().trim();
			if (tag1 != null && tag1.length() > 0) {
				clearTag1Button.setVisibility(View.VISIBLE);
			} else {
				clearTag1Button.setVisibility(View.INVISIBLE);
			}
		} else {
			clearTag1Button.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 设置监听器和显示视图元素
	 */
	private void setupListeners() {
		//返回按钮
		backButton.setOnClickListener(this);
		//清除标签按钮
		clearTag1Button.setOnClickListener(this);
		clearTag2Button.setOnClickListener(this);
		clearTag3Button.setOnClickListener(this);
		//下拉按钮
		dropdownTag1Button.setOnClickListener(this);
		dropdownTag2Button.setOnClickListener(this);
		dropdownTag3Button.setOnClickListener(this);
		//保存，取消
		saveButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		//设置文本变化监听器
		tag1Input.addTextChangedListener(new Tag1TextWatcher(TagEditActivity.this, TagEditActivity.this));
		tag2Input.addTextChangedListener(new Tag2TextWatcher(TagEditActivity.this, TagEditActivity.this));
		tag3Input.addTextChangedListener(new Tag3TextWatcher(TagEditActivity.this, TagEditActivity.this));
		//设置焦点监听器
		tag1Input.setOnFocusChangeListener(TagEditActivity.this);
		// All three inputs share this activity as their focus listener, and onFocusChange tells
		// them apart by view id.
		tag2Input.setOnFocusChangeListener(TagEditActivity.this);
		tag3Input.setOnFocusChangeListener(TagEditActivity.this);
		//显示标题
		titleView.setText(R.string.tag_edit);
		//显示文件
		fileNameView.setText(fileInfo.getFileName());
		//文件图标
		showFileIcon();
		//显示标签计数
		showTagCount();
	}
	
	/**
	 * 更新标签2清除按钮
	 */
	private void updateClearTag2(boolean infocus) {
		// Same visibility rule as updateClearTag1, applied to input 2.
		if (infocus) {
			String tag2 = tag2Input.getText().toString().trim();
			if (tag2 != null && tag2.length() > 0) {
				clearTag2Button.setVisibility(View.VISIBLE);
			} else {
				clearTag2Button.setVisibility(View.INVISIBLE);
			}
		} else {
			clearTag2Button.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 选择标签2
	 */
	private void selectTag2(int index) {
		tag2Input.setText(((TagItem)tagList.get(index)).getName());
		tag2Popup.dismiss(); //隐藏
	}
	
	/**
	 * 更新清除标签3按钮
	 */
	private void updateClearTag3(boolean infocus) {
		// Same visibility rule as updateClearTag1, applied to input 3.
		if (infocus) {
			String tag3 = tag3Input.getText().toString().trim();
			if (tag3 != null && tag3.length() > 0) {
				clearTag3Button.setVisibility(View.VISIBLE);
			} else {
				clearTag3Button.setVisibility(View.INVISIBLE);
			}
		} else {
			clearTag3Button.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 选择标签3
	 */
	private void selectTag3(int index) {
		tag3Input.setText(((TagItem)tagList.get(index)).getName());
		tag3Popup.dismiss(); //隐藏
	}
	
	/**
	 * 显示文件图标
	 */
	private void showFileIcon() {
		try {
			// The type string must parse as an integer. If it does not, or anything else in this
			// block throws, the catch shows the failure placeholder cropped to fill the view.
			int type = Integer.valueOf(fileInfo.getFileType());
			switch (type) {
			//图片
			case 1003:
			// For these four codes a non-empty thumbnail is decoded and shown; otherwise a cropped
			// placeholder is shown. Codes 1001 and 1002 both get the video image, and any other
			// code leaves the icon as the layout sets it.
			case 1004:
			case 1005:
			case 1008:
				byte[] picture = fileInfo.getThumbnail();
				if (picture != null && picture.length > 0) {
					Bitmap bitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length);
					fileIconView.setImageBitmap(bitmap);
				} else {
					fileIconView.setImageResource(R.drawable.photo_holder);
					fileIconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
				break;
			case 1001:
				fileIconView.setImageResource(R.drawable.photo_video);
				break;
				
			case 1002:
				fileIconView.setImageResource(R.drawable.photo_video);
				break;
				
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			fileIconView.setImageResource(R.drawable.photo_holder_fail);
			fileIconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
	}
	
	/**
	 * 显示标签数量
	 */
	private void showTagCount() {
		//统计标签
		try {
			String tags = fileInfo.getTags();
			if (tags != null && tags.length() > 0) {
				// Tags are stored tab-separated. String.split drops trailing empty parts, so
				// "a\t\t" gives just [a], while "a\t\tc" gives [a, "", c].
				String[] tag = tags.split("\t");
				// The count skips empty parts, so "a\t\tc" reports 2 tags even though three slots
				// are filled, the middle one empty.
				int count = 0;
				for (String t : tag) {
					if (t.length() > 0) {
						count++;
					}
				}
				tagCountView.setText("该文件现有标签" + count + "个（最多支持3个）");
				
				// The number of parts decides how many inputs get text; more than three parts
				// falls to default and leaves the inputs as they were.
				switch (tag.length) {
				case 0:
					tag1Input.setText("");
					tag2Input.setText("");
					tag3Input.setText("");
					break;
					
				case 1:
					tag1Input.setText(tag[0]);
					tag2Input.setText("");
					tag3Input.setText("");
					break;
					
				case 2:
					tag1Input.setText(tag[0]);
					tag2Input.setText(tag[1]);
					tag3Input.setText("");
					break;
					
				case 3:
					tag1Input.setText(tag[0]);
					tag2Input.setText(tag[1]);
					tag3Input.setText(tag[2]);
					break;

				default:
					break;
				}
			} else {
				tagCountView.setText("该文件现有标签0个（最多支持3个）");
				tag1Input.setText("");
				tag2Input.setText("");
				tag3Input.setText("");
			}
		} catch (Exception e) {
			// Any exception while reading the tags resets the count to 0 and empties all three
			// inputs, the same as having no tags.
			e.printStackTrace();
			tagCountView.setText("该文件现有标签0个（最多支持3个）");
			tag1Input.setText("");
			tag2Input.setText("");
			tag3Input.setText("");
		}
	}
	
	/**
	 * 返回按钮
	 */
	private void goBack() {
		finish();
	}
	
	/**
	 * 清空标签1
	 */
	private void clearTag1() {
		tag1Input.setText("");
	}
	
	/**
	 * 清空标签2
	 */
	private void clearTag2() {
		tag2Input.setText("");
	}
	
	/**
	 * 清空标签3
	 */
	private void clearTag3() {
		tag3Input.setText("");
	}
	
	/**
	 * 显示标签1的下拉列表
	 */
	private void showTag1Dropdown() {
		// The list, popup view and window are rebuilt on every press, so the popup reflects the
		// store at that moment.
		tagList.clear();
		tagList = tagManager.getUserTags(application.getAccount());
		//弹出列表
		tag1PopupView = getLayoutInflater().inflate(R.layout.tag_list_layout, null);
		tag1ListView = (ListView)tag1PopupView.findViewById(R.id.listview_tag);
		tag1EmptyView = (TextView)tag1PopupView.findViewById(R.id.tv_nodata);
		//判断标签数量
		if (tagList.size() > 0) {
			tag1ListView.setOnItemClickListener(TagEditActivity.this);
			tag1ListView.setAdapter(tagAdapter);
		} else {
			tag1ListView.setVisibility(View.GONE);
			tag1EmptyView.setVisibility(View.VISIBLE);
		}
		//设置弹出框
		tag1Popup = new PopupWindow(tag1PopupView, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		tag1Popup.setFocusable(true); //获取焦点
		// The background drawable is set so that the focusable popup can be dismissed by a touch
		// outside it or by the back key.
		tag1Popup.setBackgroundDrawable(new BitmapDrawable());
		tag1Popup.showAsDropDown(dropdownTag1Button);
	}
	
	/**
	 * 显示标签2的下拉列表
	 */
	private void showTag2Dropdown() {
		// Same steps as showTag1Dropdown, using the second layout, whose list id lv_tag2 lets
		// onItemClick route picks to selectTag2.
		tagList.clear();
		tagList = tagManager.getUserTags(application.getAccount());
		//弹出列表
		tag2PopupView = getLayoutInflater().inflate(R.layout.tag_list_layout2, null);
		tag2ListView = (ListView)tag2PopupView.findViewById(R.id.lv_tag2);
		tag2EmptyView = (TextView)tag2PopupView.findViewById(R.id.tv_nodata2);
		//判断标签数量
		if (tagList.size() > 0) {
			tag2ListView.setOnItemClickListener(TagEditActivity.this);
			tag2ListView.setAdapter(tagAdapter);
		} else {
			tag2ListView.setVisibility(View.GONE);
			tag2EmptyView.setVisibility(View.VISIBLE);
		}
		//设置弹出框
		tag2Popup = new PopupWindow(tag2PopupView, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		tag2Popup.setFocusable(true); //获取焦点
		tag2Popup.setBackgroundDrawable(new BitmapDrawable());
		tag2Popup.showAsDropDown(dropdownTag2Button);
	}
	
	/**
	 * 显示标签3的下拉列表
	 */
	private void showTag3Dropdown() {
		// Same steps as showTag1Dropdown, using the third layout, whose list id lv_tag3 lets
		// onItemClick route picks to selectTag3.
		tagList.clear();
		tagList = tagManager.getUserTags(application.getAccount());
		//弹出列表
		tag3PopupView = getLayoutInflater().inflate(R.layout.tag_list_layout3, null);
		tag3ListView = (ListView)tag3PopupView.findViewById(R.id.lv_tag3);
		tag3EmptyView = (TextView)tag3PopupView.findViewById(R.id.tv_nodata3);
		//判断标签数量
		if (tagList.size() > 0) {
			tag3ListView.setOnItemClickListener(TagEditActivity.this);
			tag3ListView.setAdapter(tagAdapter);
		} else {
			tag3ListView.setVisibility(View.GONE);
			tag3EmptyView.setVisibility(View.VISIBLE);
		}
		//设置弹出框
		tag3Popup = new PopupWindow(tag3PopupView, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		tag3Popup.setFocusable(true); //获取焦点
		tag3Popup.setBackgroundDrawable(new BitmapDrawable());
		tag3Popup.showAsDropDown(dropdownTag3Button);
	}
	
	/**
	 * 保存标签
	 */
	private void saveTags() {
		// Values are trimmed before the checks, so surrounding spaces neither count toward the
		// 40-character limit nor get saved.
		String tag1 = tag1Input.getText().toString().trim();
		String tag2 = tag2Input.getText().toString().trim();
		String tag3 = tag3Input.getText().toString().trim();
		//屏蔽字符
		boolean tagation = tag1.contains("\t") || tag2.contains("\t") || tag3.contains("\t");
		// A tab inside any tag is rejected, because tabs separate the three tags in the saved
		// string.
		if (tagation) {
			ToastUtil.showToast(TagEditActivity.this, "标签不能包含特殊字符");
		} else {
			// Lengths are checked in the order 1, 2, 3, and only the first tag over 40 characters
			// is reported.
			if (tag1.length() > 40) {
				ToastUtil.showToast(TagEditActivity.this, "标签1长度过长");
			} else if (tag2.length() > 40) {
				ToastUtil.showToast(TagEditActivity.this, "标签2长度过长");
			} else if (tag3.length() > 40) {
				ToastUtil.showToast(TagEditActivity.this, "标签3长度过长");
			} else {
				// Empty tags are kept as empty slots, e.g. "a", "" and "c" give "a\t\tc";
				// showTagCount reads such a string back into the matching inputs.
				String commitTag =tag1+"\t"+tag2+"\t"+tag3;
				Intent intent = new Intent();
				intent.putExtra("tags", commitTag);
				// The caller receives the joined string under "tags" with RESULT_OK; cancel and
				// back finish without setting a result here.
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			
		}
	}
	
	/**
	 * 取消
	 */
	private void cancel() {
		finish();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			goBack();
			break;
			
		case R.id.btn_clear_tag_1:
			clearTag1();
			break;
			
		case R.id.btn_clear_tag_2:
			clearTag2();
			break;
			
		case R.id.btn_clear_tag_3:
			clearTag3();
			break;
			
		case R.id.btn_drop_tag_1:
			showTag1Dropdown();
			break;
			
		case R.id.btn_drop_tag_2:
			showTag2Dropdown();
			break;
			
		case R.id.btn_drop_tag_3:
			showTag3Dropdown();
			break;

		case R.id.btn_save_tag:
			saveTags();
			break;
			
		case R.id.btn_cancel_save_tag:
			cancel();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tag_edit_layout);
		
		// initViews must run first, because setupListeners uses the views and fileInfo that it
		// assigns.
		initViews();
		setupListeners();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.et_tag_1:
			updateClearTag1(hasFocus);
			break;
			
		case R.id.et_tag_2:
			updateClearTag2(hasFocus);
			break;
			
		case R.id.et_tag_3:
			updateClearTag3(hasFocus);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each popup layout uses its own ListView id, which is how this shared listener knows
		// which input a pick belongs to.
		switch (parent.getId()) {
		case R.id.listview_tag:
			selectTag1(position);
			break;
			
		case R.id.lv_tag2:
			selectTag2(position);
			break;
			
		case R.id.lv_tag3:
			selectTag3(position);
			break;

		default:
			break;
		}
	}
}
