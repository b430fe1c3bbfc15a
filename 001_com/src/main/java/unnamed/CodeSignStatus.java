package unnamed;

/**
 * The exit code of the last signing run, for the build log.
 */
public class CodeSignStatus {

	public static int lastResult;
}
