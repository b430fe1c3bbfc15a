/*
 * Checks that Windows64on32Util runs a helper program from the resource directory and returns its
 * output, or null when it fails, and that no WowRedirection is created outside WOW64.
 */
package com.zerog.ia.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import unnamed.WowRedirection;

public class Windows64on32UtilTest {

	@ClassRule
	public static TemporaryFolder resources = new TemporaryFolder();

	@BeforeClass
	public static void helperInTheResourceDirectory() throws Exception {
		// Each helper is a shell script that exits with 3 for -sys32 and otherwise prints "/c/"
		// followed by its first argument.
		for (String name : new String[] { Windows64on32Util.X64_HELPER_EXE, Windows64on32Util.IA64_HELPER_EXE }) {
			File helper = resources.newFile(name);
			Files.write(helper.toPath(), "#!/bin/sh\n[ \"$1\" = -sys32 ] && exit 3\necho \"/c/$1\"\n".getBytes());
			helper.setExecutable(true);
		}
		// The property has to point at the scripts before the first getInstance call reads it.
		System.setProperty("ZG_SUPER_INSTALLER_RESOURCE_DIR", resources.getRoot().getPath());
	}

	@Test
	public void givesTheHelpersAnswerOrNullWhenItFails() {
		// The helper is called with -prog64, so its output is "/c/-prog64".
		assertEquals("/c/-prog64", Windows64on32Util.getInstance().getProgramsDir64());
		// -sys32 makes the helper exit with 3, and that failure gives null.
		assertNull(Windows64on32Util.getInstance().getSystemDir32());
	}

	@Test
	public void noRedirectionOutsideWow64() {
		// The null check applies only when not running under WOW64.
		if (!Sys.isRunningWow64()) {
			assertNull(WowRedirection.create());
		}
	}
}
