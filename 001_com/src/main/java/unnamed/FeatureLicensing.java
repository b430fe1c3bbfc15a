package unnamed;

import org.example.parts.licence.LicenceService;

/**
 * Which features of the product the loaded licence covers, by numeric feature id.
 */
public class FeatureLicensing {

	public static boolean isFeatureLicensed(long featureId) {
		return LicenceService.isFeatureLicensed(featureId);
	}
}
