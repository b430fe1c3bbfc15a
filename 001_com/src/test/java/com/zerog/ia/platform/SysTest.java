/*
 * Checks Sys against the local machine: filtered folder listings, special folders, volumes,
 * architecture, and starting a process with arguments.
 */
package com.zerog.ia.platform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import unnamed.ExtendedFile;

public class SysTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void findsTheFilesOrTheFoldersThatMatchTheFilter() throws Exception {
		// The files are created out of name order, so the expected {"a.txt", "b.txt"} relies on
		// findFiles returning sorted names; c.log fails the filter and the folder d.txt is left
		// out in file mode.
		tmp.newFile("b.txt");
		tmp.newFile("a.txt");
		tmp.newFile("c.log");
		tmp.newFolder("d.txt");
		String dir = tmp.getRoot().getPath();
		assertArrayEquals(new String[] { "a.txt", "b.txt" }, Sys.findFiles(dir, "*.txt", false));
		// With true, only folders are listed, so "*" matches just d.txt.
		assertArrayEquals(new String[] { "d.txt" }, Sys.findFiles(dir, "*", true));
		// A folder that does not exist gives null, not an empty array.
		assertNull(Sys.findFiles(new File(dir, "missing").getPath(), "*", false));
	}

	@Test
	public void reportsTheMachinesFoldersVolumesAndArchitecture() {
		String tmpdir = System.getenv("TMPDIR");
		// The temporary folder is expected to follow TMPDIR and to fall back to /tmp when it is
		// unset or empty.
		assertEquals(tmpdir == null || tmpdir.isEmpty() ? "/tmp" : tmpdir, Sys.getSpecialFolder(Sys.MACOS_TEMPORARY_FOLDER));
		assertNull(Sys.getSpecialFolder(Sys.MACOS_CONTROL_PANEL_FOLDER));
		assertTrue(Arrays.asList(Sys.getAllVolumes(true)).contains("/"));
		// The architecture checks run only on an amd64 JVM.
		if (System.getProperty("os.arch").equals("amd64")) {
			assertEquals(Sys.NATIVE_ARCH_AMD64, Sys.getNativeArchitecture());
			assertFalse(Sys.isRunningWow64());
		}
	}

	@Test
	public void startsAProgramWithItsArguments() throws Exception {
		File out = new File(tmp.getRoot(), "out.txt");
		// The shell writes $0, here "started", into the file named by $1.
		Sys.startProcess(new ExtendedFile("/bin/sh"), new String[] { "-c", "echo \"$0\" > \"$1\"", "started", out.getPath() }, true);
		// Polls at most 100 times at 50 ms, giving the started process 5 seconds to write a
		// non-empty file.
		for (int i = 0; i < 100 && !(out.exists() && out.length() > 0); i++) {
			Thread.sleep(50);
		}
		assertEquals("started", new String(Files.readAllBytes(out.toPath())).trim());
	}
}
