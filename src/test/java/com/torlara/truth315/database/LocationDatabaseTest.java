package com.torlara.truth315.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.os.Environment;

import com.torlara.truth315.model.FileItem;

@RunWith(RobolectricTestRunner.class)
public class LocationDatabaseTest {

	@Test
	public void findsAProvinceItsCitiesAndAreasInTheShippedDatabase() {
		// the app's databases folder, which the phone has once the app has run, without an old copy
		File folder = new File("/data" + Environment.getDataDirectory() + "/com.torlara.truth315/databases");
		folder.mkdirs();
		new File(folder, "location.db").delete();
		LocationDatabase locations = new LocationDatabase(RuntimeEnvironment.getApplication());
		assertNull(locations.listProvinces());
		locations.openDatabase();

		String provinceId = locations.findProvinceId("广东省");
		assertEquals("440000", provinceId);
		assertTrue(locations.listProvinces().size() >= 34);
		ArrayList cities = locations.listCities(provinceId);
		assertEquals("广州市", ((FileItem) cities.get(0)).getName());
		String cityId = locations.findCityId(provinceId, "深圳市");
		ArrayList areas = locations.listAreas(cityId);
		assertEquals("罗湖区", ((FileItem) areas.get(0)).getName());
		// a city is matched only under its own province
		assertNull(locations.findCityId("110000", "深圳市"));
		locations.closeDatabase();
		assertNull(locations.listAreas(cityId));
	}
}
