package unnamed;

import java.io.File;

/**
 * A file that the build creates or works on.
 */
public class ManagedFile extends File {

	public ManagedFile(File file) {
		super(file.getPath());
	}

	public ManagedFile(String path) {
		super(path);
	}
}
