package unnamed;

import com.zerog.ia.installer.Installer;

/**
 * Gives the password that a setting holds for the installer being built; no password is "".
 */
public class PasswordResolver {

	public static Object resolve(Object password, Installer installer) {
		return password != null ? password.toString() : "";
	}
}
