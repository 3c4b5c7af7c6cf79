package com.torlara.truth315.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.torlara.truth315.httpmanager.Crypt2;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

	@Test
	public void onCreateSetsUpTheRc2KeyThroughCrypt2() throws Exception {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		// the key is generated once per process: the application holds the bytes Crypt2 gives
		assertTrue(app.getRc2KeyString().matches("[A-Za-z0-9]{8}"));
		assertEquals(app.getRc2KeyString(), new String(new Crypt2().getRc2Key(), "GB2312"));
		// and it is the key the requests are encrypted with: a round trip through Crypt2
		Crypt2 crypt = new Crypt2();
		byte[] plain = "{\"UserID\":\"U0000001\"}".getBytes("UTF-8");
		byte[] sealed = crypt.rc2Encrypt(app.getRc2Key(), plain, plain.length);
		assertEquals(new String(plain, "UTF-8"), new String(crypt.rc2Dencrypt(sealed, sealed.length, app.getRc2Key()), "UTF-8"));
	}
}
