package unnamed;

/**
 * A component that shows a block of text.
 */
public interface TextDisplay {
}
