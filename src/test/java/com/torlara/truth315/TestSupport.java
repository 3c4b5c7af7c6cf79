package com.torlara.truth315;

import java.lang.reflect.Field;

import com.torlara.truth315.database.CloudFileDao;
import com.torlara.truth315.database.FileInfoLoader;
import com.torlara.truth315.database.LocalFileDao;
import com.torlara.truth315.database.UserInfoStore;
import com.torlara.truth315.database.UserTagStore;

/**
 * The app's singletons keep the first context they are given; each Robolectric test has a new one.
 */
public final class TestSupport {

	public static void resetSingletons() throws Exception {
		for (Class<?> type : new Class<?>[] { LocalFileDao.class, CloudFileDao.class, UserInfoStore.class,
				UserTagStore.class, FileInfoLoader.class }) {
			Field field = type.getDeclaredField("instance");
			field.setAccessible(true);
			field.set(null, null);
		}
	}
}
