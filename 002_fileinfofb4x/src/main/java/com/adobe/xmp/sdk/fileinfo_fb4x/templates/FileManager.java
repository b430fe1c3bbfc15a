/*
 * Produces the contents of generated project files by reading a template resource from the plug-in
 * bundle and replacing ${...} placeholders with values. One lazily created instance holds the
 * bundle, and init must set it before any getter runs, since each getter ends in processInputFile
 * reading from it. Each getter builds a table of pattern and replacement pairs and returns the
 * filled text as an in-memory stream. The text is UTF-8, except for the localisation file, which
 * is UTF-16LE.
 */
package com.adobe.xmp.sdk.fileinfo_fb4x.templates;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.regex.Matcher;

import org.eclipse.core.runtime.IPath;
import org.osgi.framework.Bundle;

public class FileManager {
	
	/**
	 * Created on the first call to getInstance and shared by init and every caller after that.
	 */
	private static FileManager instance = null;
	private Bundle pluginBundle;
	
	public static FileManager getInstance() {
		if(instance == null)
		{
			instance = new FileManager();
		}
		
		return instance;
	}
	
	public static void init(Bundle bundle)
	{
		// Goes through getInstance, so init also creates the instance if none exists yet.
		getInstance().pluginBundle = bundle;
	}
	
	public InputStream getManifest(String panelName, String custompanelroot) throws IOException
	{
		//Create a DecimalFormatter
	    Calendar cal = GregorianCalendar.getInstance(TimeZone.getTimeZone("GMT"));
		// The date parts come from a GMT calendar: the year padded to four digits, then month and
		// day each as "-" and two digits, then "Z".
		DecimalFormat df = new DecimalFormat("0000");
		String modDate = df.format(cal.get(Calendar.YEAR));
		df.applyPattern("'-'00");
		// March is month 2 in Calendar, so the added 1 makes it print as "-03".
		modDate += df.format(cal.get(Calendar.MONTH) + 1); // 0 based
		modDate += df.format(cal.get(Calendar.DATE));
		modDate += "Z";
		
		// Each row is a regex pattern and its replacement; the $, { and } are escaped because
		// replaceAll reads the first entry as a regular expression.
		String[][] replacements = 
		{
			{ "\\$\\{panelName\\}", panelName },
			{ "\\$\\{modDate\\}", modDate }
		};
		
		return processInputFile("manifest.xml", replacements); 
	}

	public ByteArrayInputStream getPanelTemplate(String panelName) throws IOException
	{	
		String[][] replacements = 
		{
			{ "\\$\\{panelName\\}", panelName }
		};
		return processInputFile("PanelTemplate.mxml", replacements);
	}

	public ByteArrayInputStream getBuildScript(String panelName) throws IOException
	{
		String[][] replacements = 
		{
			{ "\\$\\{panelName\\}", panelName }
		};
		return processInputFile("build.xml", replacements);
	}
	
	public ByteArrayInputStream getBuildProperties(IPath flexLoc, String projectName) throws IOException
	{
		String target = "";
		// The publish target is a fixed folder under the user's home, with one layout for Windows
		// and another for every other system.
		if (IsWindows()){
			target = System.getProperty("user.home") + System.getProperty("file.separator") + "Application Data" +
			System.getProperty("file.separator") + "Adobe" + System.getProperty("file.separator") + "XMP" + System.getProperty("file.separator") + "Custom File Info Panels" + 
			System.getProperty("file.separator") + "4.0" + System.getProperty("file.separator") + "panels";	
		}
		else{
			target = System.getProperty("user.home") + System.getProperty("file.separator") + "Library" +
			System.getProperty("file.separator") + "Application Support" + System.getProperty("file.separator") + "Adobe" + System.getProperty("file.separator") + "XMP" + System.getProperty("file.separator") + "Custom File Info Panels" + 
			System.getProperty("file.separator") + "4.0" + System.getProperty("file.separator") + "panels";
		}

		// Converts C:\x to C:/x. Backslashes would otherwise be read as escapes by the properties
		// file format.
		target = target.replace('\\','/');

		String flexSDKLocation = "";
		// With no SDK path given, build.properties gets visible placeholder text for the user to
		// replace.
		if (flexLoc == null)
			flexSDKLocation = "<PLEASE INSERT FLEX SDK PATH HERE>";
		else
			flexSDKLocation = flexLoc.toString();
		
		String[][] replacements = 
		{
			{ "\\$\\{panelName\\}", projectName },
			{ "\\$\\{flexSDKLocation\\}", flexSDKLocation },
			{ "\\$\\{publishTarget\\}", target}
		};
		return processInputFile("build.properties", replacements);

	}
	
	public InputStream getPanelTest(String projectName, IPath flexLoc) throws IOException
	{
		String[][] replacements = 
		{
			{ "\\$\\{panelName\\}", projectName }
		};
		return processInputFile("PanelTest.mxml", replacements);
	}

	public InputStream getLocalisation (String panelName) throws IOException
	{
		String[][] replacements = 
		{
			{ "\\$\\{panelName\\}", panelName }
		};
		return processInputFile("localizationTemplate.txt",replacements,"UTF-16LE");
	}
	
	public static String getOSString(){
		String osname = System.getProperty("os.name");
		// Any os.name containing "win", in any letter case, counts as Windows; every other name is
		// reported as "mac".
		return osname.matches("(?i).*win.*") ? "win" : "mac";
	}
	
	public static boolean IsWindows(){
		// matches needs the whole string to be "win", which getOSString returns exactly in the
		// Windows case.
		return getOSString().matches("win");
	}
	
	private ByteArrayInputStream processInputFile( String resourceName, String[][] replacements) throws IOException
	{
		return processInputFile(resourceName, replacements, "UTF-8");
	}
	
	private ByteArrayInputStream processInputFile( String resourceName, String[][] replacements, String encoding) throws IOException
	{
		// Looks the resource up in the bundle set by init, so this needs init to have run first.
		InputStream in = pluginBundle.getResource(resourceName).openStream();
		// available() may count fewer bytes than the resource holds, so the stream is read to its end.
		byte[] buffer = (in != null) ? in.readAllBytes() : new byte[0];
		in.close();
		
		// Templates are always decoded as UTF-8; the encoding argument affects only the bytes
		// produced at the end.
		String inputFile = new String(buffer, "UTF-8");
		for (int i = 0; i < replacements.length; i++)
		{
			String[] rule = replacements[i];
			// Rows that are not exactly a pattern and a value are skipped without error.
			if (rule.length == 2)
			{
				// The value is quoted, so a '$' or '\' in it is put in as it is.
				inputFile = inputFile.replaceAll(rule[0], Matcher.quoteReplacement(rule[1]));
			}
		}
			 	
		// UTF-16LE output starts with a byte order mark (U+FEFF)
		if(encoding.equals("UTF-16LE")) {
			inputFile = "\uFEFF"+inputFile;
		}
		// With UTF-16LE each character becomes two bytes, low byte first, so the leading U+FEFF is
		// written as the bytes FF FE.
		return new ByteArrayInputStream(inputFile.getBytes(encoding));
	}
	
}
