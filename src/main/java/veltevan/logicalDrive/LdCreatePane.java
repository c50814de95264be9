package veltevan.logicalDrive;

import jalterix.Device;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import veltevan.DummyDrive;
import veltevan.MainFrame;
import veltevan.view.FrontView;
import veltevan.view.NaviPane;

import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;

/**
 * Configuration: makes a logical drive of the selected free drives at the chosen RAID level,
 * using the whole of each drive.
 */
public class LdCreatePane extends NaviPane
{
	/** RAID level codes offered, as LogicalDrive numbers them */
	static final int[] LEVELS = {2, 3, 4, 6, 7, 1};

	public FrontView frontView;
	public JList driveList = new JList(new DefaultListModel());
	public JComboBox levelBox = new JComboBox();

	public LdCreatePane(MainFrame parent)
	{
		this(parent, "configCreateLdString");
	}

	protected LdCreatePane(MainFrame parent, String key)
	{
		super(parent, key);
		frontView = new FrontView(parent);
		for(int i = 0; i < LEVELS.length; i++)
			levelBox.addItem(RaidToolLib.getRaidLevelString(LEVELS[i]));
		JPanel form = new JPanel(new BorderLayout());
		form.add(new JScrollPane(driveList), BorderLayout.CENTER);
		form.add(levelBox, BorderLayout.EAST);
		add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, frontView, form), BorderLayout.CENTER);
		button("ldCreate");
		add(buttons, BorderLayout.SOUTH);
	}

	/**
	 * Lists the drives that are in no logical drive.
	 */
	public void refresh()
	{
		frontView.refresh();
		DefaultListModel m = (DefaultListModel)driveList.getModel();
		m.removeAllElements();
		ArrayList l = parent.getAvailableNonLdDisk();
		for(int i = 0; i < l.size(); i++)
			m.addElement(l.get(i));
	}

	protected void command(String name) throws Exception
	{
		Object[] sel = driveList.getSelectedValues();
		ArrayList drives = new ArrayList();
		for(int i = 0; i < sel.length; i++)
			drives.add(sel[i]);
		if(drives.size() > 0)
			createLd(drives, LEVELS[levelBox.getSelectedIndex()]);
	}

	/**
	 * Creates a logical drive of these DummyDrives; each gives as much as the smallest of them.
	 */
	public void createLd(ArrayList drives, int level) throws Exception
	{
		Device d = device().realDevice;
		ArrayList disks = new ArrayList();
		long smallest = Long.MAX_VALUE;
		for(int i = 0; i < drives.size(); i++)
		{
			DummyDrive drv = (DummyDrive)drives.get(i);
			disks.add(drv.realDrive);
			smallest = Math.min(smallest, drv.size);
		}
		int stripe = level >= 2 ? device().ldStripeSizeList[level - 2].getDefaultIndex() : 0;
		if(d.support347FW)
			d.createAndGetLogicalDrive347(level, level == 7 ? 1 : 0, level == 7 ? 2 : 0, stripe, false, false, false, true,
					0, 0, (int)smallest, disks, 0, 0, 0);
		else
			d.createAndGetLogicalDrive342(level, stripe, false, false, false, true, 0, 0, (int)smallest, disks, 0, 0);
	}
}
