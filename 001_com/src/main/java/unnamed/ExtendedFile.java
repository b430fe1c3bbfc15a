package unnamed;

import java.io.File;

/**
 * A file of the installer.
 */
public class ExtendedFile extends File {

	public ExtendedFile(String path) {
		super(path);
	}

	/** The file's path in the form that path lists hold: absolute. */
	public static String toPathString(File file) {
		return file.getAbsolutePath();
	}
}
