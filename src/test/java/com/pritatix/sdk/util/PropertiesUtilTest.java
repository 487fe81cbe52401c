package com.pritatix.sdk.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PropertiesUtilTest {

	@Test
	public void readsBothAssetFilesAndSplitsLists() {
		// Values come from both asset files. getPropertiesValues splits on the separator and
		// returns null, not an empty array, for a missing key.
		PropertiesUtil.defaultProperties(RuntimeEnvironment.getApplication());
		assertEquals("dungeonsurvivor", PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME));
		assertEquals("1", PropertiesUtil.getPropertiesValue("dungeonsurvivor_version"));
		assertArrayEquals(new String[] { "googleplay", "facebook" }, PropertiesUtil.getPropertiesValues("channels", ","));
		assertEquals(null, PropertiesUtil.getPropertiesValues("noSuchKey", ","));
	}
}
