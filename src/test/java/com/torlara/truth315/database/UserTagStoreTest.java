package com.torlara.truth315.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.torlara.truth315.CloudTestSupport;
import com.torlara.truth315.model.TagItem;

@RunWith(RobolectricTestRunner.class)
public class UserTagStoreTest {

	@Before
	public void setUp() throws Exception {
		CloudTestSupport.resetSingletons();
	}

	private static TagItem tag(String name, long time) {
		TagItem item = new TagItem();
		item.setUsername("U1");
		item.setTag(name);
		item.setUsedTimes(1);
		item.setTimestamp(time);
		return item;
	}

	@Test
	public void keepsTheTenMostRecentlyUsedTags() {
		UserTagStore store = UserTagStore.getInstance(RuntimeEnvironment.getApplication());
		for (int i = 0; i < 12; i++) {
			assertTrue(store.insertUserTag(tag("tag" + i, 1000L + i)));
		}
		assertTrue(store.userTagExists("U1", "tag0"));
		assertFalse(store.userTagExists("U2", "tag0"));

		ArrayList tags = store.getUserTags("U1");
		assertEquals(10, tags.size());
		assertEquals("tag11", ((TagItem) tags.get(0)).getTag());

		// using an old tag again counts it and brings it to the front
		assertTrue(store.updateUserTag(tag("tag0", 5000L)));
		TagItem first = (TagItem) store.getUserTags("U1").get(0);
		assertEquals("tag0", first.getTag());
		assertEquals(2, first.getUsedTimes());
	}
}
