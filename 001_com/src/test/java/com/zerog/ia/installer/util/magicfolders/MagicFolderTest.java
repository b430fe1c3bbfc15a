/*
 * Checks the paths MagicFolder builds for two folder codes: one from the lax.nl.env.classpath
 * property, and one that joins volume paths with the path separator.
 */
package com.zerog.ia.installer.util.magicfolders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MagicFolderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void clearClassPath() {
		// Clearing the property keeps a test's class path from leaking into later tests.
		System.clearProperty("lax.nl.env.classpath");
	}

	@Test
	public void theClassPathKeepsExistingFoldersAndAJarsFolder() throws Exception {
		File classes = tmp.newFolder("classes");
		File lib = tmp.newFolder("lib");
		File jar = new File(lib, "a.jar");
		jar.createNewFile();
		String sep = File.pathSeparator;
		// The class path lists an existing folder, a folder that does not exist and a jar; the
		// missing entry is dropped and the jar is replaced by its parent folder.
		System.setProperty("lax.nl.env.classpath", classes + sep + new File(tmp.getRoot(), "missing") + sep + jar);
		assertEquals(classes.getAbsolutePath() + sep + lib.getAbsolutePath(), MagicFolder.get(1121).getPath());
		// a jar named without a folder lies in the working folder
		System.setProperty("lax.nl.env.classpath", "pom.xml");
		assertEquals(new File("").getAbsolutePath(), MagicFolder.get(1121).getPath());
	}

	@Test
	public void allVolumesJoinsTheVolumePaths() {
		// Expects the root "/" among the entries, so the test assumes a Unix-like file system.
		assertTrue(Arrays.asList(MagicFolder.get(1120).getPath().split(File.pathSeparator)).contains("/"));
	}
}
