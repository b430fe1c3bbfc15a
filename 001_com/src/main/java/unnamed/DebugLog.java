package unnamed;

/**
 * The debug output under its other name.
 */
public class DebugLog extends DebugOutput {
}
