// Stand-in for the IDE's new-project page: project name, project location and SDK folder.
package com.adobe.flexbuilder.project.ui.wizards;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

class ProjectLocationPage extends WizardPage implements IProjectLocationPage {

	private Text name;
	private Text location;
	private Text sdk;
	private final String initialName;

	ProjectLocationPage(String initialName) {
		super("projectLocation");
		this.initialName = initialName;
	}

	public void createControl(Composite parent) {
		Composite c = new Composite(parent, SWT.NONE);
		c.setLayout(new GridLayout(2, false));
		name = field(c, "Project name:", initialName);
		location = field(c, "Project location:", ResourcesPlugin.getWorkspace().getRoot().getLocation().append(initialName).toOSString());
		sdk = field(c, "SDK location:", "");
		name.addModifyListener(e -> location.setText(ResourcesPlugin.getWorkspace().getRoot().getLocation().append(name.getText()).toOSString()));
		setControl(c);
	}

	private Text field(Composite c, String label, String value) {
		new Label(c, SWT.NONE).setText(label);
		Text text = new Text(c, SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		text.setText(value);
		return text;
	}

	String getProjectName() {
		return name.getText().trim();
	}

	IPath getLocation() {
		return new Path(location.getText().trim());
	}

	IPath getSdkLocation() {
		return sdk.getText().isBlank() ? null : new Path(sdk.getText().trim());
	}
}
