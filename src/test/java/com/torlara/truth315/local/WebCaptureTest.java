package com.torlara.truth315.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.torlara.truth315.database.LocalFileDao;
import com.torlara.truth315.database.UserTagStore;
import com.torlara.truth315.model.TagItem;
import com.torlara.truth315.model.UploadFile;

/** Browse and capture a web page, the web-capture list (folder 1008). */
@RunWith(RobolectricTestRunner.class)
public class WebCaptureTest extends LocalJobTest {

	private HttpServer site;
	private String address;

	/** A small web site on 127.0.0.1: a.html shows one line of text, b.html three. */
	@Before
	public void startSite() throws Exception {
		site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		site.createContext("/", exchange -> {
			String body = exchange.getRequestURI().getPath().equals("/b.html") ? "<p>一</p><p>二</p><p>三</p>" : "<p>首页</p>";
			byte[] page = ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		site.start();
		address = "127.0.0.1:" + site.getAddress().getPort();
	}

	@After
	public void stopSite() {
		site.stop(0);
	}

	private String text(String id) throws Exception {
		return ((TextView) phone.find(id)).getText().toString();
	}

	@Test
	public void aPageBrowsedToAndCapturedIsSavedAsAPictureAndARow() throws Exception {
		signIn();
		phone.tap("main_item2");
		phone.tap("btn_capture");
		phone.type("dialog_url_input", address + "/a.html");
		phone.tap("button_load");
		phone.type("dialog_url_input", address + "/b.html");
		phone.tap("button_load");
		phone.tap("button_back");
		assertEquals("http://" + address + "/a.html", text("dialog_url_input"));
		phone.tap("button_snapshot");
		phone.tap("button_close");

		UploadFile row = (UploadFile) LocalFileDao.getInstance(app).getFilesInFolder(app.getAccount(), "1008").get(0);
		assertEquals(row.getFileName(), text("item_file_title"));
		File png = new File(row.getLocalPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "truth315/web"), png.getParentFile());
		assertTrue(row.getFileName().matches("web_\\d{14}\\.png"));
		// the page shown when captured, a.html: one line on a picture a wide viewport across
		assertEquals(980, ImageIO.read(png).getWidth());
		assertEquals(64, ImageIO.read(png).getHeight());
	}

	@Test
	public void aCaptureWithNoPageOpenSavesNothing() throws Exception {
		logIn();
		phone.command("open WebScreenShotActivity");
		phone.tap("btn_capture");
		phone.tap("button_snapshot");
		assertEquals("保存截图文件失败", phone.toast());
		assertEquals(0, LocalFileDao.getInstance(app).getFilesInFolder(app.getAccount(), "1008").size());
	}

	@Test
	public void theListFindsRowsByTagAndUploadsTheSelectedOnes() throws Exception {
		signIn();
		UploadFile contract = evidence("1008", "web", "web_1.png", "合同", 1000);
		UploadFile invoice = evidence("1008", "web", "web_2.png", "发票", 250000);
		phone.tap("main_item2");
		assertEquals(2, ((ListView) phone.find("lv_file")).getCount());
		TagItem used = new TagItem();
		used.setUsername(app.getAccount());
		used.setTag("合同");
		UserTagStore.getInstance(app).insertUserTag(used);
		phone.tap("btn_menu_filter");
		phone.tap("btn_search_tags");
		// a tap beside the field while the used tags show, then back into it
		phone.command("touch layout_root 0.5 0.01");
		phone.type("et_query_string", "合同");
		assertEquals(1, ((ListView) phone.find("lv_file")).getCount());
		assertEquals("web_1.png", text("item_file_title"));
		phone.tap("btn_cancel_search");

		// the load-number setting: both at once (a queued upload that finishes before the main thread hears it
		// started is marked as uploading again by UploadUpdateHandler, message 6)
		app.setServerPort(2);
		phone.tap("btn_enter_edit");
		phone.tap("select_all");
		phone.tap("btn_check_upload");
		awaitUploads(contract, invoice);
		assertEquals(4, status(contract));
		assertEquals(4, status(invoice));
		assertEquals(250000, onServer(invoice.getFileId()).length());
	}
}
