package veltevan.logicalDrive;

import jalterix.data.Disk;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;

import veltevan.DummyDrive;
import veltevan.DummyLD;
import veltevan.MainFrame;
import veltevan.view.NaviPane;

/**
 * The logical drives: mode 0 (maintenance) rebuilds them, checks their parity and scans their
 * media, mode 1 (configuration) renames, deletes and expands them and adds free drives to them.
 */
public class LdPane extends NaviPane
{
	public LdView ldView;
	/** the free drives that "add drives" adds (mode 1) */
	public JList freeList = new JList(new DefaultListModel());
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
			button("ldMediaScan");
		}
		else
		{
			button("ldRename");
			button("ldDelete");
			button("ldExpand");
			button("ldAddDrive");
			JScrollPane free = new JScrollPane(freeList);
			free.setPreferredSize(new Dimension(200, 0));
			add(free, BorderLayout.EAST);
		}
		add(buttons, BorderLayout.SOUTH);
	}

	public void refresh()
	{
		ldView.frontView.refresh();
		ldView.initValue();
		if(mode == 0)
			return;
		DefaultListModel m = (DefaultListModel)freeList.getModel();
		m.removeAllElements();
		ArrayList l = parent.getAvailableNonLdDisk();
		for(int i = 0; i < l.size(); i++)
			m.addElement(l.get(i));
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
			// the controller's update notice takes it out of the models, on the thread that
			// handles the notices
			device().realDevice.deleteLogicalDrive(ld.realLD);
			return;
		}
		else if(name.equals("ldMediaScan"))
		{
			// one pass over every drive of the logical drive, at the controller's default priority
			ArrayList disks = ld.realLD.getDiskList();
			for(int i = 0; i < disks.size(); i++)
				device().realDevice.setDiskMediaScan((Disk)disks.get(i), 18, 0);
		}
		else if(name.equals("ldExpand"))
		{
			String size = parent.msg.showInputDialog(parent.getProperty("ldExpandSize"), String.valueOf(ld.realLD.getExpandableSize()));
			if(size != null)
				ld.realLD.setLogicalDriveExpand(Long.parseLong(size.trim()), false);
		}
		else if(name.equals("ldAddDrive"))
		{
			Object[] sel = freeList.getSelectedValues();
			ArrayList disks = new ArrayList();
			for(int i = 0; i < sel.length; i++)
				disks.add(((DummyDrive)sel[i]).realDrive);
			ld.realLD.AddDisks(disks);
		}
		ld.update();
	}
}
