package veltevan.Installation;

import veltevan.MainFrame;
import veltevan.logicalDrive.LdCreatePane;

/**
 * Configuration: the installation wizard; it makes a logical drive of chosen drives as "create
 * logical drive" does.
 */
public class InstallWizardPane extends LdCreatePane
{
	public InstallWizardPane(MainFrame parent)
	{
		super(parent, "configInstallWizardString");
	}
}
