package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a program's command line: options (arguments that begin with '-') are left out, the plain
 * arguments are kept in their order.
 */
public class ArgumentParser {

	public static String[] parse(String[] args) {
		List<String> plain = new ArrayList<String>();
		for (String arg : args) {
			if (arg != null && !arg.startsWith("-")) {
				plain.add(arg);
			}
		}
		return plain.toArray(new String[0]);
	}
}
