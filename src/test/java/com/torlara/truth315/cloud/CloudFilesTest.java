package com.torlara.truth315.cloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.torlara.truth315.CloudTestSupport;
import com.torlara.truth315.application.MyApplication;
import com.torlara.truth315.database.CloudFileDao;
import com.torlara.truth315.database.UserInfoStore;
import com.torlara.truth315.httpmanager.ThreadPool;
import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.task.SubmitTask;
import com.torlara.truth315.ui.activity.CloudFileBatchHandleActivity;

import stubs.host.Phone;
import stubs.phone.PhoneData;
import stubs.server.EvidenceServer;

/**
 * The cloud files of a user who uploaded one file of every category through the app (the two that
 * have no upload path in the app, PC video and e-mail, put on the server directly), with a second,
 * larger file of each category on the server: the all-files list, the ten category lists in
 * the order of the main screen's right menu, their search and sort, download,
 * delete, edit and the batch screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudFilesTest {

	/**
	 * Per category: folder, card folder ("-": none), cloud path, the uploaded file; the screen, its
	 * list; search menu, by name, by tag, keyword box, search, cancel; sort menu, by name, by size;
	 * edit mode, select all, delete, confirm, download; a row's expander, download, edit, delete,
	 * confirm.
	 */
	private static final String[] CATEGORIES = {
			"1001 tel Root\\通话录音 call_1.amr Tel t_manage_pull_lay t_manage_lay_add p_new_add_file p_new_add_folder"
					+ " t_manage_s_edit file_s_refresh file_s_reset t_manage_lay_more p_edit_first p_edit_three"
					+ " t_manage_lay_manage trans_manage_box send p_delet_first move"
					+ " expand_icon expand_download expand_edit expand_more delete_btn",
			"1002 record Root\\现场录音 record_1.amr Record lv_search_result add v_search_date v_search_name"
					+ " et_search sb_reload sb_search screen ac_by_date ac_by_duration"
					+ " im cb_select_all tv_cloud_bottom_delete bt_confirm_ok tv_cloud_bottom_affect_delete"
					+ " expand_item action_immediate action_edit action_download popup_exit_confirm",
			"1003 photo Root\\手机拍照 photo_1.jpg Photo photoRefreshLayout btn_sort sortMenuOne sortMenuTwo"
					+ " photo_search_edit photoNetRetry searchButton btn_more listMenuOne listMenuThree"
					+ " btn_edit selectAllBox uploadButton deleteConfirm downloadButton"
					+ " but_expanded btn_far_download btn_detail btn_delete btn_pop_download",
			"1004 video Root\\手机录像 video_1.mp4 Video prl_refresh iv_add btn_menu_first btn_menu_second"
					+ " et_search btn_reload btn_search iv_more tv_text_one tv_text_tre"
					+ " iv_edit cb_selectall tv_delete btn_confirm tv_download"
					+ " expand save download more first_btn",
			"1005 screenshot Root\\屏幕截图 screen_1.png ScreenShot pull_to_refresh_list sort_button sort_one_button"
					+ " sort_two_button search_input search_button reset_search_button more_button share_button delete_button"
					+ " edit_button select_all_checkbox batch_delete_button confirm_button download_button"
					+ " moreImageView startButton cancelButton deleteButton confirm",
			"1006 - Root\\电脑录像 pc_1.mp4 PCVideo pulltorefresh_list menu_one_iv search_namell search_timell"
					+ " file_search_input file_search_btn file_search_reset more_iv search_month search_year"
					+ " edit_iv selectall textdelete ok_delbuttlon bianji"
					+ " music_menu_icon file_item_download_action music_edit_action popup_wnd_create popup_delete_confirm",
			"1007 file Root\\文件上传 file_1.txt FileUpload file_upload_plv upload_file_to_cloud_img"
					+ " file_upload_menu_item_one file_upload_menu_item_two file_upload_search_input file_upload_search_btn"
					+ " file_upload_cancel_search_button more_operatior_cloud_img transmission_sort_name transmission_sort_size"
					+ " delete_img file_upload_select_all file_upload_download_text confirm_ok file_upload_download_button"
					+ " file_upload_list_download file_upload_list_detail_layout6 file_upload_list_detail_layout3"
					+ " file_upload_list_detail_layout2 btn_confirm",
			"1009 sms Root\\短信上传 sms_1.txt SmsUpload record_refresh_list btn_upload_menu_1 btn_download_one"
					+ " btn_download_all search_input search_toload search_input_cancel btn_more_1 btn_sort_name btn_sort_size"
					+ " btn_edit_1 cb_select_all btn_delete_select btn_confirm_ok btn_download_1"
					+ " file_list_item_expand_icon file_list_item_action_five file_list_item_action_two"
					+ " file_list_item_action_one file_list_item_action_btn_confirm",
			"1008 web Root\\网页截图 web_1.png WebSave lv_file_list iv_more btn_share_wechat btn_share_qq"
					+ " et_search_input btn_refresh btn_search_cancel iv_add btn_rename btn_delete"
					+ " iv_edit cb_select_all tv_edit_delete delete_ok_btn tv_download"
					+ " cloud_file_switch cloud_file_download cloud_file_edit cloud_file_delete btn_delete_ok",
			"1010 - Root\\邮件存档 mail_1.eml Email cloud_pull_list cloud_upload_entry cloud_upload_first cloud_upload_second"
					+ " cloud_search_input btn_cloud_refresh cloud_search_btn cloud_sort_entry evidence_popup_first"
					+ " evidence_popup_third cloud_edit_entry cloud_select_all cloud_edit_delete btn_confirm_confirm"
					+ " cloud_edit_upload file_item_status_icon file_operation_footer_layout file_operation_info_layout"
					+ " file_operation_clearcache_layout select_all" };

	private static final int FOLDER = 0, CARD = 1, PATH = 2, NAME = 3, SCREEN = 4, LIST = 5, SEARCH = 6,
			BY_NAME = 7, BY_TAG = 8, KEYWORD = 9, GO = 10, CANCEL = 11, SORT = 12, SORT_NAME = 13, SORT_SIZE = 14,
			EDIT_MODE = 15, ALL = 16, DELETE = 17, CONFIRM = 18, DOWNLOAD = 19, ROW = 20, ROW_DOWNLOAD = 21,
			ROW_EDIT = 22, ROW_DELETE = 23, ROW_CONFIRM = 24;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private EvidenceServer server;
	private MyApplication app;
	private Phone phone;

	@Before
	public void uploadOneOfEachCategory() throws Exception {
		CloudTestSupport.resetSingletons();
		server = EvidenceServer.start(tmp.newFolder("server"));
		app = (MyApplication) RuntimeEnvironment.getApplication();
		CloudTestSupport.registerAndLogin(app, "zhangsan", "mima123");
		for (String line : CATEGORIES) {
			String[] c = line.split(" ");
			if (c[CARD].equals("-")) {
				server.seedFile("zhangsan", c[FOLDER], c[PATH], c[NAME], "现场", bytes(c));
			} else {
				File f = new File(Environment.getExternalStorageDirectory(), "truth315/" + c[CARD] + "/" + c[NAME]);
				f.getParentFile().mkdirs();
				Files.write(f.toPath(), bytes(c));
				CloudTestSupport.upload(app, c[FOLDER], c[PATH], f, "现场");
			}
			server.seedFile("zhangsan", c[FOLDER], c[PATH], second(c), "", new byte[3000]);
		}
		PhoneData.installSample(); // the memory card is in
		phone = new Phone();
	}

	@After
	public void tearDown() {
		phone.close();
		ThreadPool.getInstance(app).shutdown();
		server.stop();
	}

	@Test
	public void allFilesArePagedRefreshedAndSorted() throws Exception {
		for (int i = 0; i < 5; i++) {
			server.seedFile("zhangsan", "1007", "Root\\文件上传", "x" + i + ".txt", "", new byte[10]);
		}
		toEvidenceMenu();
		phone.command("tap evidence_list 0");
		// 25 files: the first page of 20, the second when the list is scrolled to its end
		assertEquals(20, names("all_list").size());
		phone.command("scroll all_list 20");
		assertEquals(25, names("all_list").size());

		tap("del_icon", "upload_button");
		assertEquals("call_1.amr", names("all_list").get(0));
		server.seedFile("zhangsan", "1007", "Root\\文件上传", "a.txt", "", new byte[10]);
		phone.command("scroll all_list 0");
		phone.command("pull all_list");
		assertEquals("a.txt", names("all_list").get(0));
		tap("del_icon", "del_button");
		assertTrue(names("all_list").get(0).contains("_2."));

		search("upload_icon", "sort_name_button", "search_edit_text", "call", "cancel_search_button");
		assertEquals(Arrays.asList("call_1.amr", "call_2.amr"), sorted(names("all_list")));
		((EditText) phone.find("search_edit_text")).setText("录像带");
		phone.tap("cancel_search_button");
		assertEquals("没有搜索结果", ((TextView) phone.find("empty_text")).getText().toString());
	}

	@Test
	public void eachCategoryListsItsOwnFiles() throws Exception {
		toEvidenceMenu();
		for (int i = 0; i < CATEGORIES.length; i++) {
			String[] c = CATEGORIES[i].split(" ");
			phone.command("tap evidence_list " + (i + 1));
			assertEquals(c[SCREEN] + "CloudActivity", phone.top().getClass().getSimpleName());
			assertEquals(Arrays.asList(c[NAME], second(c)), sorted(names(c[LIST])));
			phone.command("back");
		}
	}

	@Test
	public void eachCategoryIsSearchedByNameAndByTagAndSorted() throws Exception {
		for (String line : CATEGORIES) {
			String[] c = open(line);
			tap(c[SORT], c[SORT_SIZE]);
			assertEquals(c[SCREEN], Arrays.asList(second(c), c[NAME]), names(c[LIST]));
			tap(c[SORT], c[SORT_NAME]);
			assertEquals(c[SCREEN], Arrays.asList(c[NAME], second(c)), names(c[LIST]));
			search(c[SEARCH], c[BY_NAME], c[KEYWORD], "_2", c[GO]);
			assertEquals(c[SCREEN], Arrays.asList(second(c)), names(c[LIST]));
			phone.tap(c[CANCEL]);
			search(c[SEARCH], c[BY_TAG], c[KEYWORD], "现场", c[GO]);
			assertEquals(c[SCREEN], Arrays.asList(c[NAME]), names(c[LIST]));
		}
	}

	@Test
	public void eachCategoryDownloadsOneFileAndTheSelectedOnes() throws Exception {
		for (String line : CATEGORIES) {
			String[] c = open(line);
			rowTap(c[LIST], c[NAME], c[ROW], c[ROW_DOWNLOAD]);
			tap(c[EDIT_MODE], c[ALL], c[DOWNLOAD]);
		}
		awaitDownloads(20);
		// eight more small files in the file category, all chosen and downloaded one after the other, the transfer list
		// opened at once: none stays as downloading
		for (int i = 3; i < 11; i++) {
			server.seedFile("zhangsan", "1007", "Root\\文件上传", "file_" + i + ".txt", "", new byte[700 + i]);
		}
		phone.command("open FileUploadCloudActivity");
		tap("delete_img", "file_upload_select_all", "file_upload_download_button");
		phone.tap("file_upload_move_button");
		phone.tap("transmission_main_list");
		phone.command("wait");
		assertTrue(phone.screen(), phone.screen().contains("正在下载（0）"));
		assertTrue(phone.screen(), phone.screen().contains("已经下载（28）"));
		for (String line : CATEGORIES) {
			String[] c = line.split(" ");
			assertArrayEquals(bytes(c), Files.readAllBytes(downloaded(c[NAME]).toPath()));
			assertEquals(3000, downloaded(second(c)).length());
		}
	}

	@Test
	public void eachCategoryDeletesOneFileAndTheSelectedOnes() throws Exception {
		long full = UserInfoStore.getInstance(app).getUser(app.getAccount()).getTotalRoom();
		for (String line : CATEGORIES) {
			String[] c = open(line);
			rowTap(c[LIST], c[NAME], c[ROW], c[ROW_DELETE]);
			phone.tap(c[ROW_CONFIRM]);
			assertEquals(c[SCREEN], Arrays.asList(second(c)), names(c[LIST]));
			tap(c[EDIT_MODE], c[ALL], c[DELETE], c[CONFIRM]);
			assertTrue(c[SCREEN], names(c[LIST]).isEmpty());
		}
		assertEquals(0, new File(server.dataDir(), "files/" + app.getAccount()).list().length);
		// the free space the last delete's reply gave is the whole space again
		assertEquals(full, UserInfoStore.getInstance(app).getUser(app.getAccount()).getAvailableRoom());
	}

	@Test
	public void eachCategoryRenamesAFileAndTheFirstGetsARemarkAndTags() throws Exception {
		boolean first = true;
		for (String line : CATEGORIES) {
			String[] c = open(line);
			rowTap(c[LIST], c[NAME], c[ROW], c[ROW_EDIT]);
			assertEquals(c[PATH], ((TextView) phone.find("cloud_file_edit_owner_tv")).getText().toString());
			((EditText) phone.find("cloud_file_edit_name_et")).setText("现场_" + c[NAME]);
			if (first) {
				((EditText) phone.find("cloud_file_edit_remarks_et")).setText("下午三点");
				phone.tap("cloud_file_edit_tag_row_ll");
				((EditText) phone.find("cloud_tag_edit_2_et")).setText("合同");
				phone.tap("full_bottom_part_single_confirm_btn");
			}
			phone.tap("cloud_file_edit_save_btn");
			assertEquals(c[SCREEN], sorted(Arrays.asList("现场_" + c[NAME], second(c))), sorted(names(c[LIST])));
			first = false;
		}
		JSONObject record = new JSONObject(new String(Files.readAllBytes(serverFile("现场_call_1.amr", ".json").toPath()), "UTF-8"));
		assertEquals("现场\t合同\t", record.getString("Labels"));
		assertEquals("下午三点", record.getString("Remarks"));
	}

	@Test
	public void theBatchScreenDownloadsAndDeletesTheSelectedFiles() throws Exception {
		phone.command("open PhotoCloudActivity");
		ArrayList<CloudFile> files = new ArrayList<CloudFile>();
		for (int i = 0; i < 2; i++) {
			files.add((CloudFile) ((AdapterView<?>) phone.find("photoRefreshLayout")).getItemAtPosition(i + 1));
		}
		phone.open(new Intent(app, CloudFileBatchHandleActivity.class).putExtra("FileDatas", files).putExtra("title", "手机拍照"));
		phone.command("tap cloud_file_batch_handle_list 0");
		phone.tap("cloud_file_batch_handle_download_btn");
		awaitDownloads(1);
		phone.command("tap title_btn_select_all");
		phone.tap("cloud_file_batch_handle_delete_btn");
		phone.tap("confirm_btn");
		assertTrue(phone.find("cloud_file_batch_handle_empty").isShown());
		assertEquals(18, new File(server.dataDir(), "files/" + app.getAccount()).list((d, n) -> n.endsWith(".json")).length);
	}

	@Test
	public void aFileChangedOnTheServerIsRefusedByItsVerifyCodeAndDownloadedAgainOnceRight() throws Exception {
		File data = serverFile("photo_1.jpg", ".data");
		byte[] right = Files.readAllBytes(data.toPath());
		byte[] changed = right.clone();
		changed[0] ^= 1;
		Files.write(data.toPath(), changed);
		phone.command("open AllFileCloudActivity");
		rowTap("all_list", "photo_1.jpg", "expand_icon", "tv_fileitem_download");
		String id = serverFile("photo_1.jpg", ".json").getName().replace(".json", "");
		for (long end = System.currentTimeMillis() + 30000; CloudFileDao.getInstance(app).getDownloadStatus(app.getAccount(), id) != 5;
				phone.command("wait 0.2")) {
			assertTrue("download not refused", System.currentTimeMillis() < end);
		}
		assertFalse(new File(Environment.getExternalStorageDirectory(), "truth315/download/photo/photo_1.jpg").exists());

		Files.write(data.toPath(), right);
		int row = names("all_list").indexOf("photo_1.jpg") + 1;
		phone.command("tap tv_fileitem_download " + row);
		awaitDownloads(1);
		assertArrayEquals(right, Files.readAllBytes(downloaded("photo_1.jpg").toPath()));
		phone.command("tap tv_fileitem_download " + row);
		assertEquals("文件已经成功下载", phone.toast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		phone.command("tap tv_fileitem_download " + row);
		assertEquals("SD卡不可用", phone.toast());
	}

	@Test
	public void aTooLongTagANameTakenInTheCategoryAndAFileGoneFromTheServerAreRefused() throws Exception {
		String[] c = open(CATEGORIES[0]);
		rowTap(c[LIST], c[NAME], c[ROW], c[ROW_EDIT]);
		phone.tap("cloud_file_edit_tag_row_ll");
		((EditText) phone.find("cloud_tag_edit_1_et")).setText(new String(new char[41]).replace('\0', '证'));
		phone.tap("full_bottom_part_single_confirm_btn");
		assertEquals("标签1长度过长", phone.toast());
		phone.command("back");
		((EditText) phone.find("cloud_file_edit_name_et")).setText(second(c));
		phone.tap("cloud_file_edit_save_btn");
		assertEquals("文件名已存在", phone.toast());
		assertEquals("CloudFileEditActivity", phone.top().getClass().getSimpleName());
		phone.command("back");

		// the second file is deleted from another phone, then here
		CloudFile gone = (CloudFile) ((AdapterView<?>) phone.find(c[LIST])).getItemAtPosition(names(c[LIST]).indexOf(second(c)) + 1);
		assertEquals(Integer.valueOf(0), CloudTestSupport.run(new SubmitTask(app, null, 1, gone, 0)));
		rowTap(c[LIST], second(c), c[ROW], c[ROW_DELETE]);
		phone.tap(c[ROW_CONFIRM]);
		assertEquals("文件不存在", phone.toast());
	}

	// ---------------------------------------------------------------- the user's steps

	private void toEvidenceMenu() throws Exception {
		phone.launch();
		phone.command("tap first_use_pager 2");
		phone.tap("first_use_start");
		phone.type("account_input", "zhangsan");
		phone.type("password_input", "mima123");
		phone.tap("login_button");
		phone.command("wait 5");
		phone.tap("main_right_menu");
	}

	/** Until DownloadService has that many files, each one's verify code accepted at the end. */
	private void awaitDownloads(int files) throws Exception {
		for (long end = System.currentTimeMillis() + 30000; CloudFileDao.getInstance(app).getFinishedDownloads(
				app.getAccount()).size() < files; phone.command("wait 0.2")) {
			assertTrue("downloads unfinished", System.currentTimeMillis() < end);
		}
	}

	private String[] open(String line) throws Exception {
		String[] c = line.split(" ");
		phone.command("open " + c[SCREEN] + "CloudActivity");
		return c;
	}

	/** Taps that only show a popup or a box: the popup is laid out, nothing else need settle. */
	private void show(String... ids) throws Exception {
		for (String id : ids) {
			phone.find(id).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** Taps that show a popup or a box, then one the app settles after. */
	private void tap(String... ids) throws Exception {
		show(Arrays.copyOf(ids, ids.length - 1));
		phone.tap(ids[ids.length - 1]);
	}

	/** The search menu, one of its options, a keyword in the box that opens, and search. */
	private void search(String menu, String option, String box, String keyword, String go) throws Exception {
		show(menu, option);
		((EditText) phone.find(box)).setText(keyword);
		phone.tap(go);
	}

	/** Opens the row of that file and taps one of its buttons. */
	private void rowTap(String listId, String name, String expander, String button) throws Exception {
		int row = names(listId).indexOf(name) + 1; // the list's pull header is its row 0
		AdapterView<?> list = (AdapterView<?>) phone.find(listId);
		if (row > list.getLastVisiblePosition()) {
			phone.command("scroll " + listId + " " + row);
		}
		list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(
				app.getResources().getIdentifier(expander, "id", app.getPackageName())).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the row is laid out open
		phone.command("tap " + button + " " + row);
	}

	/** The files the list shows, in its order; none when the screen shows its empty text instead. */
	private List<String> names(String list) throws Exception {
		List<String> names = new ArrayList<String>();
		if (!phone.screen().contains(" " + list + " [")) {
			return names;
		}
		AdapterView<?> view = (AdapterView<?>) phone.find(list);
		for (int i = 0; i < view.getCount(); i++) {
			if (view.getItemAtPosition(i) instanceof CloudFile) {
				names.add(((CloudFile) view.getItemAtPosition(i)).getFileName());
			}
		}
		return names;
	}

	private static List<String> sorted(List<String> names) {
		Collections.sort(names);
		return names;
	}

	private static byte[] bytes(String[] c) {
		byte[] data = new byte[1000 + Integer.parseInt(c[FOLDER]) % 100];
		new Random(data.length).nextBytes(data);
		return data;
	}

	private static String second(String[] c) {
		return c[NAME].replace("_1", "_2");
	}

	/** The server's record (.json) or bytes (.data) of the file of that name. */
	private File serverFile(String name, String ext) throws Exception {
		for (File f : new File(server.dataDir(), "files/" + app.getAccount()).listFiles()) {
			if (f.getName().endsWith(".json") && new JSONObject(new String(Files.readAllBytes(f.toPath()), "UTF-8"))
					.getString("FileName").equals(name)) {
				return new File(f.getPath().replace(".json", ext));
			}
		}
		throw new IllegalArgumentException(name);
	}

	private static File downloaded(String name) throws Exception {
		return Files.walk(new File(Environment.getExternalStorageDirectory(), "truth315/download").toPath())
				.filter(p -> p.getFileName().toString().equals(name)).findFirst().get().toFile();
	}

}
