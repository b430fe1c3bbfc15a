package com.adobe.xmp.sdk.fileinfo_fb4x.wizards;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import host.Launcher;

/** Runs in a JVM of its own (the platform starts once a JVM). */
public class FinishFailureTest {

	@Rule
	public TemporaryFolder work = new TemporaryFolder();

	@Test
	public void aFailedSetupStepIsReported() throws Exception {
		// a file where the project's target folder should be, so the setup cannot create it
		new File(work.getRoot(), "workspace/com.acme.MyPanel").mkdirs();
		new File(work.getRoot(), "workspace/com.acme.MyPanel/target").createNewFile();
		List<String> dialogs = Launcher.run(work.getRoot(), "com.acme.MyPanel");
		assertTrue(dialogs.toString(), dialogs.get(0).startsWith("Error - CoreException: "));
	}
}
