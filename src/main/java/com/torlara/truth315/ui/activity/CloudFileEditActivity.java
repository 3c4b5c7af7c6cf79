package com.torlara.truth315.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.CloudFileDao;
import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.task.ModifyFileTask;
import com.torlara.truth315.ui.base.BaseActivity;
import com.torlara.truth315.util.CommonUtils;
import com.torlara.truth315.util.ProgressDialogUtil;
import com.torlara.truth315.util.TimeUtil;

/**
 * Lint's handler-leak warning is silenced for this class; resultHandler is built with a reference
 * to this activity.
 */
@SuppressLint("HandlerLeak")
public class CloudFileEditActivity extends BaseActivity implements
		View.OnFocusChangeListener {

	EditText nameEdit;
	EditText remarkEdit;

	private ImageView closeButton;
	private LinearLayout tagRow;
	private Button saveButton;
	private Button cancelButton;

	private CloudFile file;
	private TextView titleText;

	private int position;
	private CloudFileDao fileStore;

	/**
	 * Views must be bound before loadFile fills them from the file passed in the intent.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloud_file_edit);
		bindViews();
		loadFile();
	}

	// 初始化
	private void bindViews() {
		tagRow = (LinearLayout) findViewById(R.id.cloud_file_edit_tag_row_ll);
		nameEdit = (EditText) findViewById(R.id.cloud_file_edit_name_et);
		focusBar = findViewById(R.id.cloud_file_edit_name_focus_v);
		saveButton = (Button) findViewById(R.id.cloud_file_edit_save_btn);
		cancelButton = (Button) findViewById(R.id.cloud_file_edit_cancel_btn);

		tagRow.setOnClickListener(this);
		nameEdit.setOnFocusChangeListener(this);
		saveButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		closeButton = (ImageView) findViewById(R.id.full_titlebar_close_iv);
		closeButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.full_titlebar_title_tv);
		titleText.setText(R.string.titlebar_edit_file);

		iconImage = (ImageView) findViewById(R.id.cloud_file_edit_icon_iv);
		typeText = (TextView) findViewById(R.id.cloud_file_edit_type_tv);
		sizeText = (TextView) findViewById(R.id.cloud_file_edit_size_tv);
		kindText = (TextView) findViewById(R.id.cloud_file_edit_kind_tv);
		timeText = (TextView) findViewById(R.id.cloud_file_edit_time_tv);
		ownerText = (TextView) findViewById(R.id.cloud_file_edit_owner_tv);
		tagsText = (TextView) findViewById(R.id.cloud_file_edit_tags_tv);
		remarkEdit = (EditText) findViewById(R.id.cloud_file_edit_remarks_et);
		// This watcher is attached before loadFile sets the remark, so it also sees the loaded
		// text.
		remarkEdit.addTextChangedListener(new RemarkLengthWatcher(this, this));
	}

	private String originalName;

	private String name;
	private String tags;
	private String owner;
	private String remark;

	private ImageView iconImage;
	private TextView typeText;
	private TextView sizeText;
	private TextView kindText;
	private TextView timeText;
	private TextView ownerText;
	private TextView tagsText;

	private MyApplication app;
	private View focusBar;

	// 读取要编辑的文件的名称、所有者、标签和备注
	private void loadFile() {
		fileStore = CloudFileDao.getInstance(getApplicationContext());
		app = (MyApplication) getApplication();

		Intent intent = getIntent();
		file = (CloudFile) intent.getSerializableExtra("file");
		position = intent.getIntExtra("position", -1);

		originalName = file.getName();
		owner = file.getOwner();
		tags = file.getTags();
		remark = file.getRemark();

		showKindAndIcon();
		nameEdit.setText(originalName);
		// Attached after setText, so putting in the loaded name does not fire the watcher.
		nameEdit.addTextChangedListener(new FileNameLengthWatcher(this, this));

		sizeText.setText(CommonUtils.formatFileSizeShort(file.getSize()));
		timeText.setText(TimeUtil.formatDateMinute(file.getTime()));
		ownerText.setText(owner);

		// 标签
		if (tags != null && tags.length() > 0) {
			tagsText.setText(tags.replaceAll("\t", " "));
		} else {
			tagsText.setText("");
		}

		// 备注
		if (remark != null && remark.length() > 0) {
			remarkEdit.setText(remark);
		} else {
			remarkEdit.setText("");
		}
	}

	// 显示文件种类和图标
	private void showKindAndIcon() {
		try {
			// 显示文件种类和缩略图
			int fileKind = Integer.valueOf(file.getKind());
			String path = "";
			String ext = "";
			switch (fileKind) {
			case 1001:
				kindText.setText("通话录音");
				typeText.setText("音频");
				iconImage.setImageResource(R.drawable.cloud_media_white);
				break;
			case 1002:
				kindText.setText("现场录音");
				typeText.setText("音频");
				iconImage.setImageResource(R.drawable.cloud_media_white);
				break;
			case 1003:
			case 1004:
			case 1006:
				if (fileKind == 1003) {
					kindText.setText("手机拍照");
					typeText.setText("图片");
				} else if (fileKind == 1004) {
					kindText.setText("手机录像");
					typeText.setText("视频");
				} else if (fileKind == 1006) {
					kindText.setText("电脑录像");
					typeText.setText("视频");
				}
				byte[] fileContent = file.getThumbnail();
				if (fileContent != null && fileContent.length > 0) {
					Bitmap b = BitmapFactory.decodeByteArray(fileContent, 0,
							fileContent.length);
					if (b != null) {
						iconImage.setImageBitmap(b);
					} else {
						iconImage.setImageResource(R.drawable.cloud_other_white);
					}
				} else {
					iconImage.setImageResource(R.drawable.cloud_other_white);
				}
				break;
			case 1005:
				kindText.setText("屏幕截图");
				typeText.setText("图片");
				byte[] fileContent1 = file.getThumbnail();
				if (fileContent1 != null && fileContent1.length > 0) {
					Bitmap b = BitmapFactory.decodeByteArray(fileContent1, 0,
							fileContent1.length);
					if (b != null) {
						iconImage.setImageBitmap(b);
					} else {
						iconImage.setImageResource(R.drawable.cloud_other_white);
					}
				} else {
					iconImage.setImageResource(R.drawable.cloud_other_white);
				}
				break;
			case 1007:
				kindText.setText("文件上传");
				typeText.setText("文件");
				path = file.getName();
				// Takes everything after the first dot: "a.pdf" gives "pdf", "report.v2.pdf" gives
				// "v2.pdf", which matches nothing and falls to the thumbnail. With no dot, indexOf
				// gives -1, so the whole name is used.
				ext = path.substring(path.indexOf(".") + 1, path.length());
				if (ext.equalsIgnoreCase("doc")) {
					iconImage.setImageResource(R.drawable.cloud_doc_white);
				} else if (ext.equalsIgnoreCase("docx")) {
					iconImage.setImageResource(R.drawable.cloud_docx_white);
				} else if (ext.equalsIgnoreCase("exe")) {
					iconImage.setImageResource(R.drawable.cloud_exe_white);
				} else if (ext.equalsIgnoreCase("html")) {
					iconImage.setImageResource(R.drawable.cloud_html_white);
				} else if (ext.equalsIgnoreCase("pdf")) {
					iconImage.setImageResource(R.drawable.cloud_pdf_white);
				} else if (ext.equalsIgnoreCase("rar")) {
					iconImage.setImageResource(R.drawable.cloud_rar_white);
				} else if (ext.equalsIgnoreCase("txt")) {
					iconImage.setImageResource(R.drawable.cloud_txt_white);
				} else if (ext.equalsIgnoreCase("wps")) {
					iconImage.setImageResource(R.drawable.cloud_wps_white);
				} else if (ext.equalsIgnoreCase("zip")) {
					iconImage.setImageResource(R.drawable.cloud_zip_white);
				} else if (ext.equalsIgnoreCase("amr")) {
					iconImage.setImageResource(R.drawable.cloud_media_white);
				} else if (ext.equalsIgnoreCase("ppt")) {
					iconImage.setImageResource(R.drawable.cloud_ppt_white);
				} else if (ext.equalsIgnoreCase("pptx")) {
					iconImage.setImageResource(R.drawable.cloud_pptx_white);
				} else if (ext.equalsIgnoreCase("xls")) {
					iconImage.setImageResource(R.drawable.cloud_xls_white);
				} else if (ext.equalsIgnoreCase("xlsx")) {
					iconImage.setImageResource(R.drawable.cloud_xlsx_white);
				} else {
					// An unlisted extension uses the thumbnail if it decodes, otherwise the
					// generic icon.
					byte[] fileContent2 = file.getThumbnail();
					if (fileContent2 != null && fileContent2.length > 0) {
						Bitmap b = BitmapFactory.decodeByteArray(fileContent2,
								0, fileContent2.length);
						if (b != null) {
							iconImage.setImageBitmap(b);
						} else {
							iconImage
									.setImageResource(R.drawable.cloud_other_white);
						}
					} else {
						iconImage.setImageResource(R.drawable.cloud_other_white);
					}
				}
				break;
			case 1008:
				kindText.setText("网页截图");
				typeText.setText("图片");
				byte[] fileContent2 = file.getThumbnail();
				if (fileContent2 != null && fileContent2.length > 0) {
					Bitmap b = BitmapFactory.decodeByteArray(fileContent2, 0,
							fileContent2.length);
					if (b != null) {
						iconImage.setImageBitmap(b);
					} else {
						iconImage.setImageResource(R.drawable.cloud_other_white);
					}
				} else {
					iconImage.setImageResource(R.drawable.cloud_other_white);
				}
				break;
			case 1009:
				kindText.setText("短信上传");
				typeText.setText("文本");
				iconImage.setImageResource(R.drawable.cloud_other_white);
				break;
			case 1010:
				kindText.setText("邮件存档");
				typeText.setText("文本");
				iconImage.setImageResource(R.drawable.cloud_other_white);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			kindText.setText("未知");
			typeText.setText("未知");
			iconImage.setImageResource(R.drawable.cloud_other_white);
		}
	}

	// 点击选择标签
	private void chooseTag() {
		// 标签编辑页面
		Intent intent = new Intent(this, CloudTagEditActivity.class);
		intent.putExtra("file", file);
		// Request code 110 must match the check in onActivityResult.
		startActivityForResult(intent, 110);
	}

	// 上传名称,标签,备注
	private void upload() {
		remark = remarkEdit.getText().toString().trim();
		name = nameEdit.getText().toString().trim();

		ProgressDialogUtil.showProcessingDialog(this);

		if (originalName.equals(name)) {
			new ModifyFileTask(this, resultHandler, file.getFileId(), file.getKind(), owner,
					name, tags, remark, "false").execute();
		} else {
			new ModifyFileTask(this, resultHandler, file.getFileId(), file.getKind(), owner,
					name, tags, remark, "true").execute();
		}
	}

	// 处理上传结果
	public Handler resultHandler = new CloudFileEditHandler(this);

	/**
	 * Relies on name and remark set by upload, so it must only run after upload. Updates the
	 * in-memory file and the local store by user name and file id, then returns the position and
	 * file to the caller.
	 */
	final void saveAndFinish() {
		// 更新文件
		file.setName(name);
		file.setRemark(remark);
		file.setTags(tags);
		String fileId = file.getFileId();
		fileStore.updateFileMeta(app.getUserName(), fileId, name, tags, remark);
		Intent intent = new Intent();
		intent.putExtra("position", position);
		intent.putExtra("file", file);
		this.setResult(RESULT_OK, intent);
		finish();
	}

	// 接受标签编辑页面传来的标签
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 标签
		if (requestCode == 110 && resultCode == RESULT_OK) {
			tags = data.getStringExtra("tags");
			// A missing extra becomes an empty string; the shown tags then stay as they were.
			if (tags == null) {
				tags = "";
			} else {
				tagsText.setText(tags.replaceAll("\t", " "));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cloud_file_edit_tag_row_ll:
			chooseTag();
			break;
		case R.id.cloud_file_edit_save_btn:
			upload();
			break;
		case R.id.full_titlebar_close_iv:
		// The close icon and cancel both leave without saving or setting a result.
		case R.id.cloud_file_edit_cancel_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.cloud_file_edit_name_et:
			updateNameFocus(v, hasFocus);
			break;
		default:
			break;
		}
	}

	// 更新文件名输入框焦点
	private void updateNameFocus(View v, boolean hasFocus) {
		try {
			EditText et = (EditText) v;
			if (hasFocus) {
				focusBar.setVisibility(View.VISIBLE);
				String name = et.getText().toString().trim();
				int dotIndex = name.lastIndexOf(".");
				et.setSelectAllOnFocus(true);
				et.setSelection(dotIndex);
			} else {
				focusBar.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
