package com.torlara.truth315.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.torlara.truth315.CloudTestSupport;
import com.torlara.truth315.CloudTestSupport.Messages;
import com.torlara.truth315.database.UserInfoStore;
import com.torlara.truth315.model.ExtraUserInfo;
import com.torlara.truth315.task.FetchInfoTask;
import com.torlara.truth315.ui.activity.PictureEditingActivity;
import com.torlara.truth315.ui.activity.UserManagementActivity;

import stubs.phone.PhoneData;

/** The profile in MyDataActivity; the avatar. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AccountScreens {

	private void toOverview() throws Exception {
		CloudTestSupport.register(app, "zhangsan", "mima123");
		toLogin();
		login("zhangsan", "mima123");
		phone.tap("main_portrait");
		phone.command("wait 3");
	}

	@Test
	public void theProfileIsEditedAndSavedToTheServer() throws Exception {
		toOverview();
		phone.tap("user_mg_nickname_row");
		phone.command("wait 3");
		// a new account's gender and occupation are unset
		assertEquals("未设置 未设置", text("my_data_gender") + " " + text("my_data_occupation"));
		phone.tap("my_data_nickname");
		phone.type("my_data_nickname_edit", "小张");
		phone.tap("my_data_nickname_ok");
		phone.tap("my_data_gender");
		phone.command("tap my_data_list 1");
		phone.tap("my_data_occupation");
		phone.command("tap my_data_list 2");
		// the city list waits for a province
		phone.tap("my_data_city");
		assertEquals("请先选择省份", phone.toast());
		phone.tap("my_data_province");
		phone.command("tap my_data_list 18");
		phone.tap("my_data_city");
		phone.command("tap my_data_list 1");
		phone.tap("my_data_district");
		phone.command("tap my_data_list 0");
		String district = text("my_data_district");
		phone.tap("my_data_save");
		phone.command("wait 5");

		// back on the overview, which got the result and the new nickname
		assertTrue(phone.top() instanceof UserManagementActivity);
		assertEquals("小张", text("user_mg_nickname_tv"));
		assertEquals("未完善", text("user_mg_status_tv"));
		assertEquals("小张", UserInfoStore.getInstance(app).getNickname(app.getAccount()));
		Messages screen = new Messages();
		CloudTestSupport.run(new FetchInfoTask(app, screen));
		ExtraUserInfo saved = (ExtraUserInfo) screen.lastObj();
		assertEquals("小张", saved.getNickname());
		assertEquals(1, saved.getSex());
		assertEquals(2, saved.getJob());
		assertEquals("广东省", saved.getProvince());
		assertEquals("深圳市", saved.getCity());
		assertEquals(district, saved.getCounty());

		// opened again it shows what was saved; another province drops city and district
		phone.tap("user_mg_nickname_row");
		phone.command("wait 3");
		assertEquals("女", text("my_data_gender"));
		assertEquals("深圳市", text("my_data_city"));
		phone.tap("my_data_province");
		phone.command("tap my_data_list 0");
		assertEquals("", text("my_data_city") + text("my_data_district"));
	}

	@Test
	public void aPictureOfTheAlbumCroppedAndUploadedBecomesTheAvatar() throws Exception {
		PhoneData.installSample();
		toOverview();
		phone.tap("user_mg_avatar_iv");
		phone.tap("upload_album_btn");
		phone.command("wait 3");
		phone.command("tap album_grid_view 0");
		assertTrue(phone.top() instanceof PictureEditingActivity);
		phone.tap("amc_confirm_btn");
		phone.tap("popup_alert_item1_btn");
		phone.command("wait 5");

		assertTrue(phone.top() instanceof UserManagementActivity);
		assertEquals(2, phone.depth());
		byte[] stored = UserInfoStore.getInstance(app).getPortrait(app.getAccount());
		assertArrayEquals(stored, Files.readAllBytes(new File(server.dataDir(), "users/" + app.getUserId() + ".head").toPath()));
		// shown (as a circle) on the overview and on the main screen
		Bitmap avatar = BitmapFactory.decodeByteArray(stored, 0, stored.length);
		int side = Math.min(avatar.getWidth(), avatar.getHeight());
		assertTrue(side != 48);
		assertEquals(side, shownWidth("user_mg_avatar_iv"));
		phone.command("back");
		assertEquals(side, shownWidth("main_portrait"));
	}

	private int shownWidth(String id) throws Exception {
		return ((BitmapDrawable) ((ImageView) phone.find(id)).getDrawable()).getBitmap().getWidth();
	}
}
