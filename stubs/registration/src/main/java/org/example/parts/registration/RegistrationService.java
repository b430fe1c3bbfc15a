package org.example.parts.registration;

import java.util.Locale;

/**
 * Stand-in for the outside product-registration service, which the project can't have. It always
 * refuses: registration is not available.
 */
public final class RegistrationService {

	private RegistrationService() {
	}

	/** Registers the product, talking to the user in the given language; gives whether it did. */
	public static boolean register(Locale locale) {
		return false;
	}
}
