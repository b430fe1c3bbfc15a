package com.adobe.xmp.sdk.fileinfo_fb4x.wizards;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import host.Launcher;

/** Runs in a JVM of its own (the platform starts once a JVM). */
public class PublishFailureTest {

	@Rule
	public TemporaryFolder work = new TemporaryFolder();

	@Test
	public void aFailedBuildIsReported() throws Exception {
		// a file where the publish folder's parent should be, so the build cannot create it
		new File(work.getRoot(), "home").mkdirs();
		new File(work.getRoot(), "home/Library").createNewFile();
		List<String> dialogs = Launcher.run(work.getRoot(), "com.acme.MyPanel");
		assertEquals(List.of("Publish Custom File Info Panel: Failed to Publish File Info Panel. Please run the ant build using the build.xml file for accurate debugging information."),
				dialogs);
	}
}
