package com.torlara.truth315.evidence;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.ui.activity.FileUploadActivity;

/** Any file of the SD card, browsed folder by folder, filtered, checked and uploaded. */
@RunWith(RobolectricTestRunner.class)
public class FileUploadJobsTest {

	private final PhoneJobsSupport on = new PhoneJobsSupport();
	private final File sd = Environment.getExternalStorageDirectory();

	@Before
	public void setUp() throws Exception {
		on.start();
		// at the top, an empty folder and a loose file are not shown
		new File(sd, "Empty").mkdirs();
		new File(sd, "DCIM/Empty").mkdirs();
		Files.write(new File(sd, "loose.txt").toPath(), "x".getBytes());
		on.phone.tap("main_item1");
		assertTrue(on.phone.top() instanceof FileUploadActivity);
	}

	@After
	public void tearDown() {
		on.stop();
	}

	private String text(String id) throws Exception {
		return ((TextView) on.phone.find(id)).getText().toString();
	}

	private int files() throws Exception {
		// the first row is the way up
		return ((ListView) on.phone.find("file_list")).getCount() - 1;
	}

	private void openCamera() throws Exception {
		assertEquals(1, files());
		on.phone.command("tap file_list 1");
		// below the top every folder shows, the empty one too
		assertEquals(3, files());
		on.phone.command("tap file_list 1");
		assertEquals(new File(sd, "DCIM/Camera").getAbsolutePath(), text("localfile_path"));
		assertEquals(3, files());
	}

	@Test
	public void checkedFilesOfAFolderAreUploaded() throws Exception {
		openCamera();
		on.phone.command("tap file_list 1");
		on.phone.command("tap file_list 3");
		on.phone.tap("upload_img");
		on.phone.command("wait 1");
		List<UploadFile> uploads = on.files("1007");
		assertEquals(2, uploads.size());
		for (UploadFile upload : uploads) {
			assertEquals("Root\\文件上传", upload.getPath());
			on.waitFor(() -> on.onServer(upload).exists() && on.onServer(upload).length() == upload.getFileSize());
			assertArrayEquals(Files.readAllBytes(new File(upload.getLocalPath()).toPath()), Files.readAllBytes(on.onServer(upload).toPath()));
		}
	}

	@Test
	public void theFilterNarrowsTheFolderAndTheWayUpStopsAtTheTop() throws Exception {
		openCamera();
		on.phone.tap("search_img");
		on.phone.type("transmission_search_input", "0302");
		assertEquals(1, files());
		assertEquals("IMG_20250302_181500.jpg", text("file_name"));
		on.phone.type("transmission_search_input", "nothing");
		assertEquals("没有找到相关文件", text("empty_view"));
		on.phone.tap("transmission_cancel_search_button");
		assertEquals(3, files());

		on.phone.tap("parent_dir_layout");
		on.phone.tap("parent_dir_layout");
		// the card itself lists all it holds
		assertEquals(sd.getAbsolutePath(), text("localfile_path"));
		assertTrue(on.phone.screen().contains("loose.txt"));
		on.phone.tap("parent_dir_layout");
		assertEquals(sd.getParent(), text("localfile_path"));
		on.phone.tap("parent_dir_layout");
		assertEquals("已经返回到根目录", on.phone.toast());
	}
}
