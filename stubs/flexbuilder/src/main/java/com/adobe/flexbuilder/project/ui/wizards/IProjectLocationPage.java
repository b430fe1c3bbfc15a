// Stand-in for the IDE's new-project page where the user names the project, its location and SDK.
package com.adobe.flexbuilder.project.ui.wizards;

import org.eclipse.jface.wizard.IWizardPage;

public interface IProjectLocationPage extends IWizardPage {
}
