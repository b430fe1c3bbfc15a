package unnamed;

/**
 * A volume of this machine, by the path it is reached at.
 */
public class Volume {

	private final String path;

	public Volume(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
