package unnamed;

import com.zerog.ia.platform.Sys;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The volumes of this machine, as the system reports them at the time of asking.
 */
public class VolumeManager {

	private static final VolumeManager instance = new VolumeManager();

	public static VolumeManager getInstance() {
		return instance;
	}

	public Enumeration<Volume> getVolumes() {
		Vector<Volume> volumes = new Vector<Volume>();
		String[] paths = Sys.getAllVolumes(true);
		if (paths != null) {
			for (String path : paths) {
				volumes.add(new Volume(path));
			}
		}
		return volumes.elements();
	}
}
