package unnamed;

/**
 * A Normalizable that takes its parent's font and background.
 */
public interface NormalizableComponent extends Normalizable {
}
