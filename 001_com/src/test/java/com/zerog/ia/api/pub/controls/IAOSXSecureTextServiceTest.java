/*
 * Away from macOS, the secure text service reports no support and returns null instead of
 * prompting; the assumption skips the test on macOS.
 */
package com.zerog.ia.api.pub.controls;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assume.assumeFalse;

import org.junit.Test;

import com.zerog.util.ZGUtil;

public class IAOSXSecureTextServiceTest {

	@Test
	public void notSupportedOffMacOs() {
		assumeFalse(ZGUtil.MACOS);
		IAOSXSecureTextService service = new IAOSXSecureTextService();
		assertFalse(service.isSecureTextServicesSupported());
		assertNull(service.showSecureTextFieldAndGetInput("Password", "for the database", "", "Setup", "", true));
	}
}
