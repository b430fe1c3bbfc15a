package org.example.parts.licence;

/**
 * Stand-in for the outside licence service, which the project can't have. It always refuses: no
 * licence loads, no licence runs unexpired and no feature is licensed.
 */
public final class LicenceService {

	private LicenceService() {
	}

	/** Loads this installation's licence; gives whether one loaded. */
	public static boolean load() {
		return false;
	}

	public static boolean isExpired() {
		return true;
	}

	public static boolean isFeatureLicensed(long featureId) {
		return false;
	}
}
