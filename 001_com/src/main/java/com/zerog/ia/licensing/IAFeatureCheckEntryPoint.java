/*
 * Command-line check that exits with 0 when the feature id in the first argument is licensed and 1
 * otherwise.
 */
package com.zerog.ia.licensing;

import unnamed.EntryPointBase;
import unnamed.FeatureLicensing;
import unnamed.LicenseManager;

public class IAFeatureCheckEntryPoint extends EntryPointBase {

	public static final int FEATURE_ENABLED = 0;
	public static final int FEATURE_DISABLED = 1;

	public static void main(String args[]) {
		initialize();
		System.exit(runFeatureCheck(args));
	}

	public static int runFeatureCheck(String[] args) {
		// A missing or non-numeric id such as "abc" counts as disabled; enabling also needs a
		// loaded, licensed and unexpired license.
		if (args.length < 1) {
			return FEATURE_DISABLED;
		}
		try {
			long featureID = Long.parseLong(args[0]);

			LicenseManager.loadLicense();
			if (LicenseManager.isLicensed() && !LicenseManager.isExpired() && FeatureLicensing.isFeatureLicensed(featureID)) {
				return FEATURE_ENABLED;
			} else {
				return FEATURE_DISABLED;
			}
		} catch (NumberFormatException e) {
			return FEATURE_DISABLED;
		}
	}
}
