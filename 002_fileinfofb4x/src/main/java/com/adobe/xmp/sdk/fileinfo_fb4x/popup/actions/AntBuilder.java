package com.adobe.xmp.sdk.fileinfo_fb4x.popup.actions;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.eclipse.core.resources.IProject;

/**
 * Runs the default target of the project's build/build.xml with Apache Ant.
 */
public class AntBuilder {

	/**
	 * Returns true when the build succeeds and false when it fails. The build log goes to the
	 * console.
	 */
	public static boolean run(IProject project) {
		File buildFile = project.getFile("build/build.xml").getLocation().toFile();
		Project ant = new Project();
		DefaultLogger logger = new DefaultLogger();
		logger.setOutputPrintStream(System.out);
		logger.setErrorPrintStream(System.err);
		logger.setMessageOutputLevel(Project.MSG_INFO);
		ant.addBuildListener(logger);
		try {
			ant.fireBuildStarted();
			ant.init();
			ant.setUserProperty("ant.file", buildFile.getAbsolutePath());
			ProjectHelper.configureProject(ant, buildFile);
			ant.executeTarget(ant.getDefaultTarget());
			ant.fireBuildFinished(null);
			return true;
		} catch (BuildException e) {
			ant.fireBuildFinished(e);
			return false;
		}
	}
}
