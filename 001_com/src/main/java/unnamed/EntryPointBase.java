package unnamed;

import java.util.Locale;

/**
 * The base of the programs that run a part of the product on their own, outside an installer: it
 * sets the language that their messages are in.
 */
public class EntryPointBase {

	/** Prepares a run: the messages are in the system's language until the program sets another. */
	public static void initialize() {
		setLocale(Locale.getDefault());
	}

	public static void setLocale(Locale locale) {
		Locale.setDefault(locale);
	}
}
