package unnamed;

/**
 * The debug output: messages on the standard error stream.
 */
public class DebugOutput {

	public static void log(String message) {
		System.err.println(message);
	}

	public static void logError(String message) {
		System.err.println("ERROR: " + message);
	}
}
