package com.torlara.truth315.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.LocationDatabase;
import com.torlara.truth315.model.ExtraUserInfo;
import com.torlara.truth315.model.FileItem;
import com.torlara.truth315.task.FetchInfoTask;
import com.torlara.truth315.task.ModifyInfoTask;
import com.torlara.truth315.ui.base.BaseActivity;
import com.torlara.truth315.util.CommonUtils;
import com.torlara.truth315.util.TimeUtil;
import com.torlara.truth315.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 个人资料界面：昵称、性别、职业、所在地（省、市、区）和个人简介。
 * 打开时从服务器读取（MyDataInfoHandler 填入界面），保存时提交服务器（MyDataResultHandler 返回结果并广播新昵称）。
 */
public class MyDataActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * 性别和职业的下标就是提交给服务器的编码，与 MyDataInfoHandler 的显示一致
	 */
	private static final String[] GENDERS = new String[] { "男", "女" };
	private static final String[] OCCUPATIONS = new String[] { "其它", "固定工作者", "自由职业",
			"待业/物业/失业", "在线学生", "退休" };

	private static final int SELECT_GENDER = 0;
	private static final int SELECT_OCCUPATION = 1;
	private static final int SELECT_PROVINCE = 2;
	private static final int SELECT_CITY = 3;
	private static final int SELECT_DISTRICT = 4;

	private ImageView backButton;
	private Button saveButton;

	TextView nicknameText;
	TextView genderText;
	TextView occupationText;
	Button provinceText;
	Button cityText;
	Button districtText;
	TextView introductionText;

	// 修改昵称对话框
	private Dialog nicknameDialog;
	EditText nicknameEdit;
	ImageView clearNicknameButton;
	private Button nicknameOkButton;

	// 选择列表对话框（性别、职业、省、市、区共用）
	private Dialog listDialog;
	private ListView listView;
	private int selecting;
	private ArrayList locationItems;

	MyApplication app;
	private LocationDatabase locationDatabase;
	private MyDataInfoHandler infoHandler;
	private MyDataResultHandler resultHandler;

	private void initViews() {
		this.backButton = (ImageView) findViewById(R.id.my_data_back);
		this.saveButton = (Button) findViewById(R.id.my_data_save);
		this.nicknameText = (TextView) findViewById(R.id.my_data_nickname);
		this.genderText = (TextView) findViewById(R.id.my_data_gender);
		this.occupationText = (TextView) findViewById(R.id.my_data_occupation);
		this.provinceText = (Button) findViewById(R.id.my_data_province);
		this.cityText = (Button) findViewById(R.id.my_data_city);
		this.districtText = (Button) findViewById(R.id.my_data_district);
		this.introductionText = (TextView) findViewById(R.id.my_data_introduction);
		this.backButton.setOnClickListener(this);
		this.saveButton.setOnClickListener(this);
		this.nicknameText.setOnClickListener(this);
		this.genderText.setOnClickListener(this);
		this.occupationText.setOnClickListener(this);
		this.provinceText.setOnClickListener(this);
		this.cityText.setOnClickListener(this);
		this.districtText.setOnClickListener(this);

		View nicknameView = getLayoutInflater().inflate(R.layout.dialog_my_data_nickname, null);
		this.nicknameEdit = (EditText) nicknameView.findViewById(R.id.my_data_nickname_edit);
		this.clearNicknameButton = (ImageView) nicknameView.findViewById(R.id.my_data_nickname_clear);
		this.nicknameOkButton = (Button) nicknameView.findViewById(R.id.my_data_nickname_ok);
		this.nicknameEdit.addTextChangedListener(new MyDataNicknameWatcher(this, this));
		this.clearNicknameButton.setOnClickListener(this);
		this.nicknameOkButton.setOnClickListener(this);
		this.nicknameDialog = CommonUtils.createFullWidthDialog(this, nicknameView);

		View listLayout = getLayoutInflater().inflate(R.layout.dialog_my_data_list, null);
		this.listView = (ListView) listLayout.findViewById(R.id.my_data_list);
		this.listView.setOnItemClickListener(this);
		this.listDialog = CommonUtils.createFullWidthDialog(this, listLayout);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_data);
		this.app = (MyApplication) getApplicationContext();
		initViews();
		this.locationDatabase = new LocationDatabase(this);
		this.locationDatabase.openDatabase();
		this.infoHandler = new MyDataInfoHandler(this);
		this.resultHandler = new MyDataResultHandler(this);
		// 没有网络时不读取资料，界面保持布局中的“未设置”
		if (TimeUtil.isMobileConnected(this) || TimeUtil.isWifiConnected(this)) {
			new FetchInfoTask(this, this.infoHandler).execute();
		} else {
			ToastUtil.showToast(this, "没有可用的网络");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.locationDatabase.closeDatabase();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.my_data_back:
			finish();
			break;
		case R.id.my_data_save:
			saveInfo();
			break;
		case R.id.my_data_nickname:
			showNicknameDialog();
			break;
		case R.id.my_data_nickname_clear:
			this.nicknameEdit.setText("");
			break;
		case R.id.my_data_nickname_ok:
			confirmNickname();
			break;
		case R.id.my_data_gender:
			showStringList(SELECT_GENDER, GENDERS, this.genderText);
			break;
		case R.id.my_data_occupation:
			showStringList(SELECT_OCCUPATION, OCCUPATIONS, this.occupationText);
			break;
		case R.id.my_data_province:
			showLocationList(SELECT_PROVINCE, this.locationDatabase.listProvinces(), this.provinceText);
			break;
		case R.id.my_data_city:
			String provinceId = this.locationDatabase.findProvinceId(this.provinceText.getText().toString());
			if (provinceId == null) {
				ToastUtil.showToast(this, "请先选择省份");
				return;
			}
			showLocationList(SELECT_CITY, this.locationDatabase.listCities(provinceId), this.cityText);
			break;
		case R.id.my_data_district:
			String pId = this.locationDatabase.findProvinceId(this.provinceText.getText().toString());
			String cityId = null;
			if (pId != null) {
				cityId = this.locationDatabase.findCityId(pId, this.cityText.getText().toString());
			}
			if (cityId == null) {
				ToastUtil.showToast(this, "请先选择城市");
				return;
			}
			showLocationList(SELECT_DISTRICT, this.locationDatabase.listAreas(cityId), this.districtText);
			break;
		}
	}

	private void showNicknameDialog() {
		String nickname = this.nicknameText.getText().toString();
		if (nickname.equals("未设置")) {
			nickname = "";
		}
		this.nicknameEdit.setText(nickname);
		this.nicknameEdit.setSelection(this.nicknameEdit.getText().length());
		this.nicknameDialog.show();
	}

	private void confirmNickname() {
		String nickname = this.nicknameEdit.getText().toString().trim();
		if (nickname.length() <= 0) {
			ToastUtil.showToast(this, "昵称不能为空");
			return;
		}
		this.nicknameText.setText(nickname);
		this.nicknameDialog.dismiss();
	}

	private void showList(int kind, ListAdapter adapter) {
		this.selecting = kind;
		this.listView.setAdapter(adapter);
		this.listDialog.show();
	}

	/**
	 * 性别、职业列表，打开时滚动到当前选中的一项
	 */
	private void showStringList(int kind, String[] names, TextView current) {
		showList(kind, new MyDataStringAdapter(this, names));
		int position = indexOf(names, current.getText().toString());
		if (position >= 0) {
			this.listView.post(new MyDataScrollRunnable(this, this.listView, position));
		}
	}

	/**
	 * 省、市、区列表，打开时滚动到按钮上显示的地名
	 */
	private void showLocationList(int kind, ArrayList items, Button current) {
		if (items == null || items.size() <= 0) {
			ToastUtil.showToast(this, "没有可选的地区");
			return;
		}
		this.locationItems = items;
		showList(kind, new MyDataItemAdapter(this, items));
		HashMap positions = new HashMap();
		for (int i = 0; i < items.size(); i++) {
			positions.put(((FileItem) items.get(i)).getName(), Integer.valueOf(i));
		}
		if (positions.containsKey(current.getText().toString())) {
			this.listView.post(new MyDataSelectRunnable(this, positions, this.listView, current));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (this.selecting) {
		case SELECT_GENDER:
			this.genderText.setText(GENDERS[position]);
			break;
		case SELECT_OCCUPATION:
			this.occupationText.setText(OCCUPATIONS[position]);
			break;
		case SELECT_PROVINCE:
			String province = ((FileItem) this.locationItems.get(position)).getName();
			// 换了省份，原来的市、区不再有效
			if (!province.equals(this.provinceText.getText().toString())) {
				this.provinceText.setText(province);
				this.cityText.setText("");
				this.districtText.setText("");
			}
			break;
		case SELECT_CITY:
			String city = ((FileItem) this.locationItems.get(position)).getName();
			if (!city.equals(this.cityText.getText().toString())) {
				this.cityText.setText(city);
				this.districtText.setText("");
			}
			break;
		case SELECT_DISTRICT:
			this.districtText.setText(((FileItem) this.locationItems.get(position)).getName());
			break;
		}
		this.listDialog.dismiss();
	}

	/**
	 * 提交资料，成功后由 MyDataResultHandler 返回结果、保存昵称并关闭界面
	 */
	private void saveInfo() {
		if (!TimeUtil.isMobileConnected(this) && !TimeUtil.isWifiConnected(this)) {
			ToastUtil.showToast(this, "没有可用的网络");
			return;
		}
		ExtraUserInfo info = new ExtraUserInfo();
		info.setNickname(valueOf(this.nicknameText));
		info.setSex(indexOf(GENDERS, this.genderText.getText().toString()));
		info.setJob(indexOf(OCCUPATIONS, this.occupationText.getText().toString()));
		info.setProvince(valueOf(this.provinceText));
		info.setCity(valueOf(this.cityText));
		info.setCounty(valueOf(this.districtText));
		new ModifyInfoTask(this, this.resultHandler, info).execute();
	}

	/**
	 * 空白的项按“未设置”提交
	 */
	private String valueOf(TextView view) {
		String text = view.getText().toString().trim();
		if (text.length() <= 0) {
			return "未设置";
		}
		return text;
	}

	private int indexOf(String[] names, String name) {
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(name)) {
				return i;
			}
		}
		return -1;
	}
}
