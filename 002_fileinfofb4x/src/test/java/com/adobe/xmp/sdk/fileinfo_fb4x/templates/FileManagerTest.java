/*
 * Exercises FileManager's template streams through a proxy Bundle whose getResource serves files
 * from the test class path. The class-wide init installs that proxy before any test reads a
 * template. The whole-read test swaps in a proxy whose streams underreport available() and
 * restores the first one afterwards, so the installed bundle is state shared by every test.
 */
package com.adobe.xmp.sdk.fileinfo_fb4x.templates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.FilterInputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.TimeZone;

import org.eclipse.core.runtime.Path;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.Bundle;

public class FileManagerTest {

	/** The templates are read from the plug-in's root, as its bundle serves them. */
	@BeforeClass
	public static void init() {
		// Only getResource is answered, and every other Bundle method returns null. The leading
		// slash makes Class.getResource resolve the name from the class-path root, not from
		// FileManager's package.
		FileManager.init((Bundle) Proxy.newProxyInstance(Bundle.class.getClassLoader(), new Class<?>[] { Bundle.class },
				(p, m, a) -> m.getName().equals("getResource") ? FileManager.class.getResource("/" + a[0]) : null));
	}

	/**
	 * readAllBytes reads to the end of the stream, so the result never depends on available().
	 */
	private static String read(InputStream in, String encoding) throws Exception {
		return new String(in.readAllBytes(), encoding);
	}

	@Test
	public void manifestGetsPanelNameAndTodaysGmtDate() throws Exception {
		String manifest = read(FileManager.getInstance().getManifest("MyPanel", "com.acme.MyPanel"), "UTF-8");
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		// The expected day is formatted in GMT, and the assertion below expects it to be followed
		// by a literal Z.
		day.setTimeZone(TimeZone.getTimeZone("GMT"));
		assertTrue(manifest, manifest.contains("<name>MyPanel</name>"));
		assertTrue(manifest, manifest.contains("<modDate>" + day.format(new Date()) + "Z</modDate>"));
		// A leftover "${" would mean a placeholder was not substituted.
		assertFalse(manifest, manifest.contains("${"));
	}

	@Test
	public void buildPropertiesNameSdkAndPublishFolder() throws Exception {
		Properties props = new Properties();
		props.load(FileManager.getInstance().getBuildProperties(new Path("/opt/sdk"), "com.acme.MyPanel"));
		assertEquals("com.acme.MyPanel", props.getProperty("panelName"));
		assertEquals("/opt/sdk", props.getProperty("flexSDKLocation"));
		String target = props.getProperty("publishTarget");
		// user.home's backslashes become slashes because the publish target is expected with
		// forward slashes only.
		assertTrue(target, target.startsWith(System.getProperty("user.home").replace('\\', '/') + "/Library/Application Support/"));
		assertTrue(target, target.endsWith("/4.0/panels"));

		// Loading again overwrites the same keys; with a null SDK path the property holds the
		// insertion placeholder text.
		props.load(FileManager.getInstance().getBuildProperties(null, "com.acme.MyPanel"));
		assertEquals("<PLEASE INSERT FLEX SDK PATH HERE>", props.getProperty("flexSDKLocation"));
	}

	@Test
	public void templateIsReadWholeWhenItsStreamReportsFewerBytesAvailable() throws Exception {
		String whole = read(FileManager.getInstance().getPanelTemplate("MyPanel"), "UTF-8");
		// Its streams report a single byte available, so a reader that sized its buffer from
		// available() would return a truncated template.
		URLStreamHandler handler = new URLStreamHandler() {
			protected URLConnection openConnection(URL u) {
				return new URLConnection(u) {
					public void connect() {
					}

					public InputStream getInputStream() {
						// For a URL such as packed:name the path is everything after the scheme,
						// so the slash resolves it from the class-path root.
						return new FilterInputStream(FileManager.class.getResourceAsStream("/" + u.getPath())) {
							public int available() {
								return 1;
							}
						};
					}
				};
			}
		};
		FileManager.init((Bundle) Proxy.newProxyInstance(Bundle.class.getClassLoader(), new Class<?>[] { Bundle.class },
				(p, m, a) -> m.getName().equals("getResource") ? new URL(null, "packed:" + a[0], handler) : null));
		try {
			assertEquals(whole, read(FileManager.getInstance().getPanelTemplate("MyPanel"), "UTF-8"));
		} finally {
			// Reinstalls the class-path bundle for the other tests even when the assertion fails.
			init();
		}
	}

	@Test
	public void localisationIsUtf16WithByteOrderMark() throws Exception {
		byte[] bytes = FileManager.getInstance().getLocalisation("com.acme.MyPanel").readAllBytes();
		// 0xFF 0xFE is the UTF-16 little-endian byte order mark; the text is decoded as UTF-16LE
		// from byte 2 on.
		assertEquals((byte) 0xFF, bytes[0]);
		assertEquals((byte) 0xFE, bytes[1]);
		String text = new String(bytes, 2, bytes.length - 2, StandardCharsets.UTF_16LE);
		assertTrue(text, text.contains("title=com.acme.MyPanel"));
		assertFalse(text, text.contains("${"));
	}
}
