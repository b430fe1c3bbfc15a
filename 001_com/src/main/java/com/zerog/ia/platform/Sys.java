package com.zerog.ia.platform;

import com.zerog.util.ZGUtil;

import unnamed.ExtendedFile;

/**
 * <p>This class provides generic system-level methods. In some cases, JNI is used to call native code, and in others it may just
 * re-direct calls to other appropriate utility classes.</p>
 */
public class Sys {
    static {
        // the library behind the native methods below, found on java.library.path
        System.loadLibrary("sysjni");
    }

    /**
     * <p>Class constants for special folders.</p>
     */
    public static final int MACOS_TEMPORARY_FOLDER = 1952804208;
    public static final int MACOS_PREFERENCES_FOLDER = 1886545254;
    public static final int MACOS_DESKTOP_FOLDER = 1684370283;
    public static final int MACOS_WHERE_TO_EMPTY_TRASH_FOLDER = 1701671028;
    public static final int MACOS_TRASH_FOLDER = 1953657704;
    public static final int MACOS_SYSTEM_FOLDER = 1835098995;
	public static final int MACOS_PRINT_MONITOR_DOCS_FOLDER = 1886547572;
	public static final int MACOS_STARTUP_FOLDER = 1937011316;
	public static final int MACOS_SHUTDOWN_FOLDER = 1936221286;
	public static final int MACOS_APPLE_MENU_FOLDER = 1634561653;
	public static final int MACOS_CONTROL_PANEL_FOLDER = 1668575852;
	public static final int MACOS_EXTENSIONS_FOLDER = 1702392942;
	public static final int MACOS_FONTS_FOLDER = 1718578804;
    
    /**
     * <p>Native architecture definitions</p>
     */
    public static final String NATIVE_ARCH_IA64 = "IA64";
    public static final String NATIVE_ARCH_AMD64 = "AMD64";
    public static final String NATIVE_ARCH_INTEL = "INTEL";
    public static final String NATIVE_ARCH_UNKNOWN = "UNKNOWN";

    /**
	* <p>Gets the native system folder for the specified special folder.</p>
	* 
	* @param whichFolder The folder code to request.
	* @return The special folder identified by the whichFolder code.
	*/
	public static String getSpecialFolder(int whichFolder) { 
		return getSpecialFolderJNI(whichFolder);
	}  
	
	/**
	 * <p>Returns the native architecture of the underlying operating system, which
     *    may not match the architecture of the JVM.</p>
	 */
	public static String getNativeArchitecture()
	{
		return getNativeArchitectureJNI();
	}

	public static native boolean isRunningWow64(); 

	/**
	 * <p>Returns an array of files that are contained in the specified directory and match the filter pattern.</p>
	 * 
	 * @param dirs If false, returns only files and if true returns only directories.
	 */
	public static String[] findFiles(String directory, String filter, boolean dirs) throws Exception { 
		String[] files = null;
		
		String useDir = null;
		
		if (!directory.endsWith("\\")) {
			useDir = directory.concat("\\");
		} else {
			useDir = directory;
		}
		
		String value = find(useDir, filter, dirs);
		
		if (value != null) {
			files = ZGUtil.getStringArrayFromDelimitedString(value, "\u0001");
		}
		
		return files;
	}  
	
	/**
	* <p>Finds files with the given filter name in the directory argument.</p>
	* 
	* @param dirs If true then directories otherwise files.
	*/
	private native static String find(String directory, String filter, boolean dirs);
    

    /**
     * <p>Returns all the current hard drives.</p>
     */
    public static String[] getAllVolumes(boolean recurse) { 
    	return Sys.getAllHardDrives();	
    }   
    
    /**
     * <p>Not implemented; always returns null.</p>
     */
    private static String[] getAllLocalVolumes() {
        return null;
    }
    
    /**
     * <p>Not implemented; always returns null.</p>
     */
    private static String[] getAllNetworkedVolumes() {
        return null;
    }
    
    public static String[] getAllHardDrives() {
    	String[] drives = null;  
    	
    	String value = getAllHardDrivesJNI();
    	
    	if (value != null) {
    		drives  = ZGUtil.getStringArrayFromDelimitedString(value, "\u0001");
    	}
    	
    	return drives;  
    }
    
    private static native String getAllHardDrivesJNI();
    
	/** Native methods ************************/
	private native static String getSpecialFolderJNI(int whichFolder);

	private native static String getNativeArchitectureJNI();
	
	private native static void startProcessJNI(String exeFile, String args, String runAsUser, boolean hidden);
	
	public static void startProcess(ExtendedFile exeFile, String[] localArgs, String runAsUser, boolean hidden) {
		char[] delim = {'\u0001'};
		String args = ZGUtil.getDelimitedString(localArgs, new String(delim));
		
		startProcessJNI(exeFile.getAbsolutePath(), args, runAsUser, hidden);
	}
	
	public static void startProcess(ExtendedFile exeFile, String[] localArgs, boolean hidden) {
		startProcess(exeFile, localArgs, "", hidden);
	}
}
