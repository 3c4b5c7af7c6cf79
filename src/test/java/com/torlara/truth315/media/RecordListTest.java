package com.torlara.truth315.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.widget.CheckBox;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.database.LocalFileDao;
import com.torlara.truth315.model.UploadFile;

/** The live-audio list: search by name or tag, sort, select, upload and delete. */
@RunWith(RobolectricTestRunner.class)
public class RecordListTest extends LoggedInPhone {

	private String nameOfRow(int row) throws Exception {
		return ((UploadFile) ((android.widget.ListView) phone.find("recordList")).getItemAtPosition(row)).getFileName();
	}

	@Test
	public void theListIsSearchedSortedAndItsSelectionUploadedAndDeleted() throws Exception {
		phone.tap("main_item3");
		record(1);
		record(3);
		ArrayList<UploadFile> rows = rows("1002");
		String longer = rows.get(0).getFileName(), shorter = rows.get(1).getFileName();

		// search by name: part of one name
		phone.tap("more");
		phone.tap("searchByName");
		phone.type("search", shorter.substring(7, 21));
		assertEquals(1, count("recordList"));
		assertEquals(shorter, nameOfRow(0));
		phone.type("search", "nothing");
		assertEquals(app.getString(R.string.search_not_found), ((TextView) phone.find("emptyText")).getText().toString());
		phone.tap("cancel");
		assertEquals(2, count("recordList"));

		// sort by size, then by date again
		phone.tap("delete");
		phone.tap("export_record");
		assertArrayEquals(new String[] { shorter, longer }, new String[] { nameOfRow(0), nameOfRow(1) });
		phone.tap("delete");
		phone.tap("share_record");
		assertEquals(longer, nameOfRow(0));

		// a new recording is uploaded from the select mode
		phone.tap("upload");
		phone.command("tap check 0");
		phone.tap("date");
		assertEquals("文件开始上传", phone.toast());
		phone.command("wait 10");
		File local = new File(rows.get(0).getLocalPath());
		assertArrayEquals(Files.readAllBytes(local.toPath()), Files.readAllBytes(onServer(rows.get(0)).toPath()));

		// both deleted: one is in the transfer list, so the user is asked first
		phone.tap("selectAll");
		phone.tap("name");
		phone.tap("menu_file_manager_delete");
		phone.tap("confirm_ok");
		assertEquals(0, rows("1002").size());
		assertEquals(app.getString(R.string.no_record), ((TextView) phone.find("emptyText")).getText().toString());
		assertEquals(0, sd("truth315/record").list().length);
	}

	@Test
	public void aTagIsSearchedAndAMissingRecordingIsNotUploaded() throws Exception {
		phone.tap("main_item3");
		record(1);
		record(1);
		ArrayList<UploadFile> rows = rows("1002");
		UploadFile tagged = rows.get(1);
		LocalFileDao.getInstance(app).updateFileDetails(app.getAccount(), tagged.getFileId(), tagged.getFileName(), "会议\t合同", "");

		phone.tap("more");
		phone.tap("searchBySuggest");
		phone.type("search", "合同");
		assertEquals(1, count("recordList"));
		assertEquals(tagged.getFileName(), nameOfRow(0));
		phone.tap("cancel");

		// a recording whose file is gone leaves the list
		phone.tap("upload");
		phone.command("tap check 0");
		assertTrue(new File(rows.get(0).getLocalPath()).delete());
		phone.tap("date");
		assertEquals(app.getString(R.string.no_such_resource), phone.toast());
		assertEquals(1, count("recordList"));
		assertFalse(rows.get(0).getFileName().equals(nameOfRow(0)));
	}

	@Test
	public void theTicksBelowAMissingRecordingMoveUpWithTheirRows() throws Exception {
		phone.tap("main_item3");
		record(1);
		record(1);
		ArrayList<UploadFile> rows = rows("1002");
		phone.tap("upload");
		phone.command("tap check 0");
		phone.command("tap check 1");
		assertTrue(new File(rows.get(0).getLocalPath()).delete());
		phone.tap("date");
		phone.command("wait 5");
		assertEquals(1, count("recordList"));
		assertEquals(rows.get(1).getFileName(), nameOfRow(0));
		assertTrue(((CheckBox) phone.find("check")).isChecked());
	}
}
