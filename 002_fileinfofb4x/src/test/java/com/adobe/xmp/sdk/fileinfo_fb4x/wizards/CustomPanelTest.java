/*
 * Runs the whole host once for the class, with com.acme.MyPanel as the project name, and then
 * inspects what it left behind. One test checks the project the wizard's Finish laid out. The
 * other checks the dialog the publish action showed and the copy in the publish folder. Both tests
 * read the static dialogs and project that runHost sets, so neither may run before it.
 */
package com.adobe.xmp.sdk.fileinfo_fb4x.wizards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import host.Launcher;

/** Runs the wizard with com.acme.MyPanel and the publish action in the platform. */
public class CustomPanelTest {

	/**
	 * A class rule keeps one folder alive across both tests and deletes it after the last one.
	 */
	@ClassRule
	public static TemporaryFolder work = new TemporaryFolder();
	static List<String> dialogs;
	static Path project;

	@BeforeClass
	public static void runHost() throws Exception {
		dialogs = Launcher.run(work.getRoot(), "com.acme.MyPanel");
		// Launcher's workspace is WORK/workspace, and the project folder carries the full project
		// name.
		project = work.getRoot().toPath().resolve("workspace/com.acme.MyPanel");
	}

	static String read(Path file) throws Exception {
		return Files.readString(file);
	}

	@Test
	public void finishLaysOutThePanelProject() throws Exception {
		assertTrue(read(project.resolve(".project")).contains("<nature>com.adobe.xmp.sdk.fileinfo_fb4x.custompanelnature</nature>"));
		String settings = read(project.resolve(".settings/flexbuilder.project.prefs"));
		assertTrue(settings, settings.contains("mainApplicationPath=PanelTest.mxml"));
		assertTrue(settings, settings.contains("generateHTMLWrappers=false"));
		assertTrue(settings, settings.contains("flex3CompatibilityMode=true"));
		// The short panel name is the last dotted segment, so com.acme.MyPanel gives
		// target/MyPanel, and the package segments become folders under src/examples/panels.
		for (String file : new String[] { "target/MyPanel/manifest.xml", "target/MyPanel/bin", "target/MyPanel/loc/MyPanel_en_US.dat",
				"target/MyPanel/loc/MyPanel_fr_FR.dat", "target/MyPanel/loc/MyPanel_jp_JP.dat", "target/MyPanel/loc/MyPanel_de_DE.dat",
				"styles/DefaultModalStyle.css", "build/build.xml", "build/build.properties", "libs/FileInfoFoundation.swc",
				"src/examples/panels/com/acme/MyPanel.mxml", "src/PanelTest.mxml" }) {
			assertTrue(file, Files.exists(project.resolve(file)));
		}
		// The panel source must not also appear at the src root under its dotted name.
		assertFalse(Files.exists(project.resolve("src/com.acme.MyPanel.mxml")));
		assertTrue(read(project.resolve("target/MyPanel/manifest.xml")).contains("<name>MyPanel</name>"));
		assertTrue(read(project.resolve("src/examples/panels/com/acme/MyPanel.mxml")).contains("label=\"MyPanel\""));
		// File.getPath keeps the platform's separators, as the SDK path handed to the wizard does.
		assertTrue(read(project.resolve("build/build.properties")).contains("flexSDKLocation=" + new File(work.getRoot(), "sdk").getPath()));
	}

	@Test
	public void publishCopiesThePanelToThePublishFolder() throws Exception {
		// Exactly one dialog is expected, so any host error entry also fails this.
		assertEquals(List.of("Publish Custom File Info Panel: Custom Panel successfully published."), dialogs);
		Properties build = new Properties();
		build.load(Files.newBufferedReader(project.resolve("build/build.properties")));
		Path published = Path.of(build.getProperty("publishTarget"), "MyPanel");
		// Launcher points user.home at WORK/home, so the publish folder must lie inside it.
		assertTrue(published.startsWith(work.getRoot().toPath().resolve("home")));
		assertEquals(read(project.resolve("target/MyPanel/manifest.xml")), read(published.resolve("manifest.xml")));
		assertTrue(Files.exists(published.resolve("loc/MyPanel_de_DE.dat")));
	}
}
