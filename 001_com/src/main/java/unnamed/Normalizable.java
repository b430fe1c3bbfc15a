package unnamed;

/**
 * A component that takes its parent's font (and colours) unless they were set on it explicitly.
 */
public interface Normalizable {

	void normalize();
}
