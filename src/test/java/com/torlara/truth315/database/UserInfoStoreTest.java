package com.torlara.truth315.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.torlara.truth315.CloudTestSupport;
import com.torlara.truth315.model.UserInfo;

@RunWith(RobolectricTestRunner.class)
public class UserInfoStoreTest {

	private UserInfoStore store;

	@Before
	public void setUp() throws Exception {
		CloudTestSupport.resetSingletons();
		store = UserInfoStore.getInstance(RuntimeEnvironment.getApplication());
	}

	private static UserInfo user(String name, long lastLogin) {
		UserInfo user = new UserInfo();
		user.setUsername(name);
		user.setPassword("secret");
		user.setNickname("小李");
		user.setLastLoginTime(lastLogin);
		user.setRememberPassword(1);
		user.setMaxTaskNumber(2);
		return user;
	}

	@Test
	public void storesUsersAndTheirSettings() {
		assertFalse(store.userExists("U1"));
		assertTrue(store.insertUser(user("U1", 1000L)));
		assertTrue(store.insertUser(user("U2", 2000L)));
		assertTrue(store.userExists("U1"));

		// the login screen pre-fills the user who logged in last
		assertEquals("U2", store.getLastLoginUser().getUsername());
		assertEquals(1, store.getLastLoginUser().getRememberPassword());

		assertEquals("小李", store.getUser("U1").getNickname());
		assertEquals(2, store.getMaxTaskNumber("U1"));
		assertTrue(store.updateMaxTaskNumber("U1", 3));
		assertEquals(3, store.getMaxTaskNumber("U1"));
		assertEquals(2, store.getMaxTaskNumber("U2"));

		assertTrue(store.updateNickname("U1", "老李"));
		assertEquals("老李", store.getNickname("U1"));
		assertTrue(store.updatePortrait("U1", new byte[] { 1, 2, 3 }));
		assertArrayEquals(new byte[] { 1, 2, 3 }, store.getPortrait("U1"));
		assertTrue(store.updateGesture("U1", "1478"));
		assertEquals("1478", store.getGesture("U1"));
		assertTrue(store.updatePassword("U1", "other"));
		assertEquals("other", store.getPassword("U1"));
	}
}
