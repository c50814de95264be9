package veltevan.logicalDrive;

import java.awt.BorderLayout;

import veltevan.DummyLD;
import veltevan.MainFrame;
import veltevan.view.NaviPane;

/**
 * The logical drives: mode 0 (maintenance) rebuilds them and checks their parity, mode 1
 * (configuration) renames and deletes them.
 */
public class LdPane extends NaviPane
{
	public LdView ldView;
	int mode;

	public LdPane(MainFrame parent, int mode)
	{
		super(parent, mode == 0 ? "maintainLdString" : "configExistLdString");
		this.mode = mode;
		ldView = new LdView(parent);
		add(ldView, BorderLayout.CENTER);
		if(mode == 0)
		{
			button("ldRebuild");
			button("ldRegenerateParity");
		}
		else
		{
			button("ldRename");
			button("ldDelete");
		}
		add(buttons, BorderLayout.SOUTH);
	}

	public void refresh()
	{
		ldView.frontView.refresh();
		ldView.initValue();
	}

	protected void command(String name) throws Exception
	{
		DummyLD ld = ldView.getSelectedLd();
		if(ld == null || ld.realLD == null)
			return;
		if(name.equals("ldRebuild"))
			ld.realLD.setLogicalDriveRebuild();
		else if(name.equals("ldRegenerateParity"))
			ld.realLD.setRegenerateParity(0);
		else if(name.equals("ldRename"))
		{
			String newName = parent.msg.showInputDialog(parent.getProperty("ldRename"), ld.realLD.getLogicalDriveName());
			if(newName != null)
				ld.realLD.setLogicalDriveName(newName);
		}
		else if(name.equals("ldDelete"))
		{
			device().realDevice.deleteLogicalDrive(ld.realLD);
			ld.forceDelMe();
			return;
		}
		ld.update();
	}
}
