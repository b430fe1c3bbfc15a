package unnamed;

import java.util.Properties;

/**
 * The installer's properties, over the system properties (-Dname=value).
 */
public class InstallerProperties extends Properties {

	private static final InstallerProperties instance = new InstallerProperties();

	private InstallerProperties() {
		super(System.getProperties());
	}

	public static InstallerProperties getInstance() {
		return instance;
	}
}
