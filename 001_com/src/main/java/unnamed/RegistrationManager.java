package unnamed;

import com.zerog.util.IAResourceBundle;

import java.util.Locale;

import org.example.parts.registration.RegistrationService;

/**
 * Product registration through the registration service, in the language set. When it can't
 * register, the user is told: on the console when it runs standalone, else in the debug output.
 */
public class RegistrationManager {

	private static final RegistrationManager instance = new RegistrationManager();

	private boolean standalone;

	public static RegistrationManager getInstance() {
		return instance;
	}

	public void setStandalone(boolean standalone) {
		this.standalone = standalone;
	}

	public static void runRegistration() {
		if (!RegistrationService.register(Locale.getDefault())) {
			String message = IAResourceBundle.getValue("Registration.NotAvailable");
			if (instance.standalone) {
				System.out.println(message);
			} else {
				DebugOutput.log(message);
			}
		}
	}
}
