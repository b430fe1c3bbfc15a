package host;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * Does the host's part for the custom panel plug-in: starts the Eclipse platform (Equinox with the
 * bundles of the class path, a workspace in WORK/workspace), then runs {@link Host} inside it. The
 * publish folder lies under WORK/home, which stands as the user's home, and the wizard page's
 * screenshot is WORK/wizard.png.
 *
 * Usage: Launcher [PROJECT_NAME]; WORK is a new temporary folder.
 */
public class Launcher {

	public static void main(String[] args) throws Exception {
		File work = Files.createTempDirectory("panel-host").toFile();
		String projectName = args.length > 0 ? args[0] : "com.acme.MyPanel";
		for (String dialog : run(work, projectName)) {
			System.out.println("dialog: " + dialog);
		}
		System.out.println("work folder: " + work);
	}

	/** Returns the dialogs the plug-in opened, as "title: message". */
	@SuppressWarnings("unchecked")
	public static List<String> run(File work, String projectName) throws Exception {
		System.setProperty("user.home", new File(work, "home").getPath());
		// A test runner's basedir would set the base folder of every Ant build; the IDE sets none.
		System.clearProperty("basedir");
		File sdk = new File(work, "sdk");
		sdk.mkdirs();
		Map<String, String> config = new HashMap<>();
		config.put(Constants.FRAMEWORK_STORAGE, new File(work, "configuration").getPath());
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		config.put("osgi.instance.area", new File(work, "workspace").toURI().toString());
		// Ant and the CSS parser, which Maven serves as plain jars, come from the class path.
		config.put(Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA,
				"org.apache.tools.ant,org.w3c.css.sac;version=1.3.0,org.w3c.css.sac.helpers;version=1.3.0");
		config.put(Constants.FRAMEWORK_BOOTDELEGATION, "org.apache.batik.*");
		config.put("osgi.parentClassloader", "app");
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
		framework.start();
		try {
			BundleContext context = framework.getBundleContext();
			List<Bundle> bundles = new ArrayList<>();
			for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
				File file = new File(entry);
				String name = symbolicName(file);
				if (name != null && !name.startsWith("org.eclipse.osgi;") && !name.equals("org.eclipse.osgi")) {
					bundles.add(context.installBundle("reference:" + file.toURI()));
				}
			}
			bundles.add(context.installBundle("classpath:batik", emptyBundle("org.apache.batik.css", "1.17.0")));
			Bundle host = null;
			for (Bundle bundle : bundles) {
				if (bundle.getHeaders().get(Constants.FRAGMENT_HOST) == null) {
					try {
						bundle.start(Bundle.START_ACTIVATION_POLICY);
					} catch (BundleException e) {
						System.err.println(bundle.getSymbolicName() + ": " + e.getMessage());
					}
				}
				if ("fileinfo.host".equals(bundle.getSymbolicName())) {
					host = bundle;
				}
			}
			return (List<String>) host.loadClass("host.Host").getMethod("run", String.class, File.class, File.class)
					.invoke(null, projectName, sdk, new File(work, "wizard.png"));
		} finally {
			framework.stop();
			framework.waitForStop(0);
		}
	}

	/** A bundle with no content, to stand for a plain jar that bundles require by name. */
	private static InputStream emptyBundle(String symbolicName, String version) throws IOException {
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().putValue(Constants.BUNDLE_MANIFESTVERSION, "2");
		manifest.getMainAttributes().putValue(Constants.BUNDLE_SYMBOLICNAME, symbolicName);
		manifest.getMainAttributes().putValue(Constants.BUNDLE_VERSION, version);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new JarOutputStream(out, manifest).close();
		return new ByteArrayInputStream(out.toByteArray());
	}

	private static String symbolicName(File file) throws IOException {
		Manifest manifest = null;
		if (file.isDirectory()) {
			File mf = new File(file, "META-INF/MANIFEST.MF");
			if (mf.isFile()) {
				try (InputStream in = new FileInputStream(mf)) {
					manifest = new Manifest(in);
				}
			}
		} else if (file.isFile()) {
			try (JarFile jar = new JarFile(file)) {
				manifest = jar.getManifest();
			}
		}
		return manifest == null ? null : manifest.getMainAttributes().getValue(Constants.BUNDLE_SYMBOLICNAME);
	}
}
