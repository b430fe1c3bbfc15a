package unnamed;

/**
 * A Normalizable that takes its parent's font.
 */
public interface FontNormalizable extends Normalizable {
}
