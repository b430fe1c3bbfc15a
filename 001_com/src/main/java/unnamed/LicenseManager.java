package unnamed;

import org.example.parts.licence.LicenceService;

/**
 * The product's licence, as the licence service loads and checks it.
 */
public class LicenseManager {

	private static boolean loaded;

	public static void loadLicense() {
		loaded = LicenceService.load();
	}

	public static boolean isLicensed() {
		return loaded;
	}

	public static boolean isExpired() {
		return !loaded || LicenceService.isExpired();
	}
}
