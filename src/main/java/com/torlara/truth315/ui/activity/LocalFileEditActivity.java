/*
 * Shows one UploadFile, passed in as the file extra, and lets the user rename it and change its
 * remark and tags. Tags are edited in TagEditActivity under request code 110 and come back
 * tab-separated; the screen shows them with spaces. Saving reads both edit fields and renames the
 * file on disk. It then writes the new path, name, tags and remark to LocalFileDao under the
 * original file id and returns the position and updated file with RESULT_OK. After that it records
 * each tag's use in UserTagStore. onCreate runs bindViews before initData, since initData fills
 * the bound views.
 */
package com.torlara.truth315.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.LocalFileDao;
import com.torlara.truth315.database.UserTagStore;
import com.torlara.truth315.model.TagItem;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.ui.base.BaseActivity;
import com.torlara.truth315.util.CommonUtils;
import com.torlara.truth315.util.TimeUtil;

import java.io.File;

@SuppressLint("HandlerLeak")
public class LocalFileEditActivity extends BaseActivity implements
		OnFocusChangeListener {

	/**
	 * List position from the caller, returned unchanged with the saved file; -1 when the caller
	 * sent none.
	 */
	private int position;
	private String newName; // 文件重命名之后的名称
	private String originalName; // 文件原来的名称（显示给用户看的）
	/**
	 * Tab-separated tags, e.g. "work\thome"; replaced whenever the tag editor returns a result.
	 */
	private String tags; // 修改之后的标签
	private String remark;
	private String path;
	private ImageView fileIcon, backButton;
	private TextView typeText, sizeText, timeText, pathText, tagsText,
			categoryText;
	EditText nameEdit, remarkEdit;
	private LinearLayout tagLayout;
	private View nameClearButton;
	private Button saveButton, cancelButton;

	private UploadFile fileInfo;
	private MyApplication app;
	private UserTagStore fileRecordDao;
	private LocalFileDao fileDao;
	private TextView titleText;

	public Handler handler = new LocalFileEditHandler(this);

	/**
	 * 保存修改
	 */
	final void saveChanges() {
		// The file id is read before anything changes and is the key passed to both database
		// updates.
		String originalPath = fileInfo.getFileId();
		String lastPath = fileInfo.getLocalPath();
		int pos = lastPath.lastIndexOf("/");
		// The new name replaces everything after the last slash and keeps the folder:
		// "/sdcard/a/x.jpg" with newName "y.jpg" gives "/sdcard/a/y.jpg".
		String newPath = lastPath.substring(0, pos + 1) + newName;

		// 更新文件系统中的名称
		File oldFile = new File(lastPath);
		File newFile = new File(newPath);
		// When the target differs and already exists, the || short-circuits so renameTo is never
		// tried and path and name fall back. An empty name gives the folder path "/sdcard/a/",
		// which exists, so it falls back too.
		if ((!newPath.equals(lastPath) && newFile.exists())
				|| !oldFile.renameTo(newFile)) {
			newPath = lastPath;
			newName = originalName;
		}
		fileInfo.setLocalPath(newPath);
		fileInfo.setFileName(newName);
		fileInfo.setRemark(remark);

		// 更新数据库
		// 更新文件总表中的本地路径
		fileDao.updateLocalPath(app.getAccount(), originalPath, newPath);
		// The file is moved first; if that fails, the database rows and fileInfo keep the
		// original path and name.
		fileDao.updateFileDetails(app.getAccount(), originalPath, newName, tags,
				remark);

		// 设置返回的结果
		Intent intent = new Intent();
		// The caller receives the edited object; finish only schedules closing, so onSaveClicked
		// still goes on to saveTags after this returns.
		intent.putExtra("position", position);
		intent.putExtra("file", fileInfo);
		setResult(RESULT_OK, intent);
		finish();
	}

	// 修改文件名输入框和右侧删除按钮的可见性
	private void changeNameClearVisiblity(View view, boolean hasFocus) {
		try {
			// The cast and the selection calls are wrapped so that any exception here is only
			// logged.
			EditText et = (EditText) view;
			if (hasFocus) {
				// 获得焦点 输入框右侧删除按钮可见
				nameClearButton.setVisibility(View.VISIBLE);
				String fileNameStr = et.getText().toString().trim();
				int dotIndex = fileNameStr.lastIndexOf(".");
				// The cursor lands just before the last dot so the extension is left alone while
				// typing; e.g. "report.pdf" gives index 6, between "report" and ".pdf".
				et.setSelectAllOnFocus(true);
				et.setSelection(dotIndex);
			} else {
				// 失去焦点 输入框右侧删除按钮不可见
				nameClearButton.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Records one use of a tag for the current account: an existing entry gets only a fresh
	 * last-used time, and a new entry starts with use count 1.
	 */
	private void saveAccessRecord(String tagStr) {
		if (fileRecordDao.userTagExists(app.getAccount(), tagStr)) {
			TagItem record = new TagItem();
			record.setAccount(app.getAccount());
			record.setTag(tagStr);
			record.setLastUsedTime(System.currentTimeMillis());
			fileRecordDao.updateUserTag(record);
		} else {
			TagItem record = new TagItem();
			record.setAccount(app.getAccount());
			record.setTag(tagStr);
			record.setUseCount(1);
			record.setLastUsedTime(System.currentTimeMillis());
			fileRecordDao.insertUserTag(record);
		}
	}

	// 绑定UI控件
	private void bindViews() {
		tagLayout = (LinearLayout) findViewById(R.id.localfile_edit_tag_layout);
		nameEdit = (EditText) findViewById(R.id.localfile_edit_nameedit);
		nameClearButton = findViewById(R.id.localfile_edit_nameclear_button);
		saveButton = (Button) findViewById(R.id.localfile_edit_save);
		cancelButton = (Button) findViewById(R.id.localfile_edit_cancel);

		tagLayout.setOnClickListener(this);

		nameEdit.setOnFocusChangeListener(this);

		saveButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		backButton = (ImageView) findViewById(R.id.title_bar_back);
		backButton.setOnClickListener(this);

		titleText = (TextView) findViewById(R.id.title_bar_text);
		titleText.setText(R.string.localfile_edit_title);
		fileIcon = (ImageView) findViewById(R.id.localfile_edit_fileicon);
		typeText = (TextView) findViewById(R.id.localfile_edit_type);
		sizeText = (TextView) findViewById(R.id.localfile_edit_size);
		categoryText = (TextView) findViewById(R.id.localfile_edit_category);
		timeText = (TextView) findViewById(R.id.localfile_edit_time);
		pathText = (TextView) findViewById(R.id.localfile_edit_path);
		tagsText = (TextView) findViewById(R.id.localfile_edit_tags);
		remarkEdit = (EditText) findViewById(R.id.localfile_edit_remark);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		fileRecordDao = UserTagStore.getInstance(this);
		fileDao = LocalFileDao.getInstance(getApplicationContext());
		app = (MyApplication) getApplication();
		Intent intent = getIntent();
		fileInfo = (UploadFile) intent.getSerializableExtra("file");
		// Defaults to -1 when no position was sent. The file extra is required: without it
		// fileInfo is null and the next line throws.
		position = intent.getIntExtra("position", -1);
		originalName = fileInfo.getFileName();
		path = fileInfo.getLocalPath();
		tags = fileInfo.getTags();
		remark = fileInfo.getRemark();

		setTypeAndIcon();
		nameEdit.setText(originalName);
		// The name watcher is attached after the initial name is set, so that text is not reported
		// to it; the remark watcher is attached before remarkEdit is filled, so the initial remark
		// is reported.
		nameEdit.addTextChangedListener(new FileNameWatcher(this, this));
		remarkEdit.addTextChangedListener(new RemarkWatcher(this, this));
		sizeText.setText(CommonUtils.formatFileSizeShort(fileInfo.getFileSize()));
		timeText.setText(TimeUtil.formatTime(fileInfo.getTime(),
				"yyyy-MM-dd HH:mm:ss"));
		pathText.setText(path);
		if (tags != null && tags.length() > 0) {
			// Stored tags are tab-separated; on screen each tab becomes a space, e.g. "work\thome"
			// shows as "work home".
			tagsText.setText(tags.replaceAll("\t", " "));
		} else {
			tagsText.setText("");
		}
		if (remark != null && remark.length() > 0) {
			remarkEdit.setText(remark);
		} else {
			remarkEdit.setText("");
		}
	}

	private void setTypeAndIcon() {
		try {
			// Maps the numeric file type to category, kind and icon; picture and video types show
			// the stored thumbnail. An unlisted type leaves the views as the layout set them, and
			// any exception switches all three to the unknown label and default icon.
			switch (Integer.valueOf(fileInfo.getFileType())) {
			case 1001:
				categoryText.setText("通话录音");
				typeText.setText("音频");
				fileIcon.setImageResource(R.drawable.filemanager_icon_recorder);
				break;
			case 1002:
				categoryText.setText("现场录音");
				typeText.setText("音频");
				fileIcon.setImageResource(R.drawable.filemanager_icon_recorder);
				break;
			case 1003:
				categoryText.setText("手机拍照");
				typeText.setText("图片");
				showThumbnail(fileInfo.getThumbnail());
				break;
			case 1004:
				categoryText.setText("手机录像");
				typeText.setText("视频");
				showThumbnail(fileInfo.getThumbnail());
				break;
			case 1005:
				categoryText.setText("屏幕截图");
				typeText.setText("图片");
				showThumbnail(fileInfo.getThumbnail());
				break;
			case 1006:
				categoryText.setText("电脑录像");
				typeText.setText("视频");
				showThumbnail(fileInfo.getThumbnail());
				break;
			case 1007:
				categoryText.setText("文件上传");
				typeText.setText("文件");
				// The extension is the text after the last dot, compared without case. With no
				// dot, lastIndexOf is -1, so the whole name is compared and e.g. "README" gets the
				// default icon. This local shadows the field but holds the same file name.
				String originalName = fileInfo.getFileName();
				String substring = originalName.substring(originalName
						.lastIndexOf(".") + 1, originalName.length());
				if (substring.equalsIgnoreCase("doc")) // WORD文档
				{
					fileIcon.setImageResource(R.drawable.aper);
				} else if (substring.equalsIgnoreCase("docx")) {
					fileIcon.setImageResource(R.drawable.aper1);
				} else if (substring.equalsIgnoreCase("exe")) // 可执行文件
				{
					fileIcon.setImageResource(R.drawable.blackjackfire);
				} else if (substring.equalsIgnoreCase("html"))// html
				{
					fileIcon.setImageResource(R.drawable.codeedit);
				} else if (substring.equalsIgnoreCase("pdf")) // pdf
				{
					fileIcon.setImageResource(R.drawable.pdf);
				} else if (substring.equalsIgnoreCase("rar")) // RAR
				{
					fileIcon.setImageResource(R.drawable.rar);
				} else if (substring.equalsIgnoreCase("txt")) // 文本
				{
					fileIcon.setImageResource(R.drawable.txt_document);
				} else if (substring.equalsIgnoreCase("wps")) // WPS文档
				{
					fileIcon.setImageResource(R.drawable.wps);
				} else if (substring.equalsIgnoreCase("zip")) // ZIP
				{
					fileIcon.setImageResource(R.drawable.zip);
				} else if (substring.equalsIgnoreCase("amr")) // 音频
				{
					fileIcon.setImageResource(R.drawable.filemanager_icon_recorder);
				} else if (substring.equalsIgnoreCase("ppt")) // ppt
				{
					fileIcon.setImageResource(R.drawable.ppt);
				} else if (substring.equalsIgnoreCase("pptx")) // pptx
				{
					fileIcon.setImageResource(R.drawable.ppt1);
				} else if (substring.equalsIgnoreCase("xls")) // excel
				{
					fileIcon.setImageResource(R.drawable.xls);
				} else if (substring.equalsIgnoreCase("xlsx")) // xlsx
				{
					fileIcon.setImageResource(R.drawable.xlsx);
				} else {
					fileIcon.setImageResource(R.drawable.other_file); // 其他类型使用默认图标
				}
				break;
			case 1008:
				categoryText.setText("网页截图");
				typeText.setText("图片");
				showThumbnail(fileInfo.getThumbnail());
				break;
			case 1009:
				categoryText.setText("短信上传");
				typeText.setText("文本");
				fileIcon.setImageResource(R.drawable.other_file);
				break;
			case 1010:
				categoryText.setText("邮件存档");
				typeText.setText("文本");
				fileIcon.setImageResource(R.drawable.other_file);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			categoryText.setText("未知");
			typeText.setText("未知");
			fileIcon.setImageResource(R.drawable.other_file);
		}
	}

	private void showThumbnail(byte[] fileDataByte) {
		// Null, empty or undecodable bytes all fall back to the default file icon.
		if (fileDataByte != null && fileDataByte.length > 0) {
			Bitmap bmp = BitmapFactory.decodeByteArray(fileDataByte, 0,
					fileDataByte.length);
			if (bmp != null) {
				fileIcon.setImageBitmap(bmp);
			} else {
				fileIcon.setImageResource(R.drawable.other_file);
			}
		} else {
			fileIcon.setImageResource(R.drawable.other_file);
		}
	}

	private void openTagEditor() {
		Intent intent = new Intent(this, TagEditActivity.class);
		intent.putExtra("file", fileInfo);
		// Request code 110 must match the check in onActivityResult.
		startActivityForResult(intent, 110);
	}

	private void saveTags() {
		try {
			// Only the first three tab-separated parts are recorded, and empty parts are skipped:
			// "a\t\tb" splits into "a", "", "b" and records a and b. Four or more parts reach
			// default and record none. A null tags value throws here, and the catch only logs it.
			String[] tagArray = tags.split("\t");
			switch (tagArray.length) {
			case 1:
				if (tagArray[0] != null && tagArray[0].length() > 0) {
					saveAccessRecord(tagArray[0]);
				}
				break;
			case 2:
				if (tagArray[0] != null && tagArray[0].length() > 0) {
					saveAccessRecord(tagArray[0]);
				}
				if (tagArray[1] != null && tagArray[1].length() > 0) {
					saveAccessRecord(tagArray[1]);
				}
				break;
			case 3:
				if (tagArray[0] != null && tagArray[0].length() > 0) {
					saveAccessRecord(tagArray[0]);
				}
				if (tagArray[1] != null && tagArray[1].length() > 0) {
					saveAccessRecord(tagArray[1]);
				}
				if (tagArray[2] != null && tagArray[2].length() > 0) {
					saveAccessRecord(tagArray[2]);
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void onSaveClicked() {
		// Both fields are trimmed before saving, and the rename and database writes happen before
		// the tag usage records.
		remark = remarkEdit.getText().toString().trim();
		newName = nameEdit.getText().toString().trim();
		saveChanges();
		saveTags();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled tag edit keeps the current tags; a null or empty result becomes an empty
		// string in both the field and the file object.
		if (requestCode == 110 && resultCode == RESULT_OK) {
			tags = data.getStringExtra("tags");
			if (tags != null && tags.length() > 0) {
				fileInfo.setTags(tags);
				String tagText = tags.replaceAll("\t", " ");
				tagsText.setText(tagText);
			} else {
				tags = "";
				fileInfo.setTags(tags);
				tagsText.setText(tags);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.localfile_edit_tag_layout:
			// 编辑标签
			openTagEditor();
			break;
		case R.id.localfile_edit_save:
			// 保存
			onSaveClicked();
			break;
		case R.id.localfile_edit_cancel:
		// Cancel and back close without setting a result, so the caller gets RESULT_CANCELED and
		// nothing is saved.
		case R.id.title_bar_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_file_edit);
		bindViews();
		initData();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only the name field registers this listener in bindViews; any other id is ignored.
		switch (v.getId()) {
		case R.id.localfile_edit_nameedit:
			changeNameClearVisiblity(v, hasFocus);
			break;
		default:
			break;
		}
	}
}
