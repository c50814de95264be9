package veltevan.logicalDrive;

import java.util.Iterator;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import veltevan.DummyDevice;
import veltevan.DummyLD;
import veltevan.MainFrame;
import veltevan.job.JobKeyObject;
import veltevan.view.FrontView;

import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;

/**
 * The logical drives as a table under the front view; one can be selected.
 */
public class LdView extends JSplitPane
{
	MainFrame parent;
	public FrontView frontView;
	public JTable ldTable = new JTable();

	public LdView(MainFrame parent)
	{
		super(JSplitPane.VERTICAL_SPLIT);
		this.parent = parent;
		frontView = new FrontView(parent);
		ldTable.setModel(parent.getCurrentDevice().tabmodLds);
		ldTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setTopComponent(frontView);
		setBottomComponent(new JScrollPane(ldTable));
	}

	/**
	 * The selected logical drive, or null.
	 */
	public DummyLD getSelectedLd()
	{
		int row = ldTable.getSelectedRow();
		return row < 0 ? null : (DummyLD)ldTable.getModel().getValueAt(row, 0);
	}

	/**
	 * Puts the jobs running on the logical drives (rebuild, initialization, parity ...) into the
	 * job pool.
	 */
	public void createPreviousJob()
	{
		DummyDevice device = parent.getCurrentDevice();
		if(device.realDevice == null)
			return;
		for(Iterator i = device.LDs.values().iterator(); i.hasNext(); )
		{
			DummyLD ld = (DummyLD)i.next();
			int[] codes = RaidToolLib.getLdStatusAndProgressTaskCode(device.realDevice, ld.realLD);
			for(int c = 0; c < codes.length; c++)
				device.JobPool.addJob(new JobKeyObject(ld, codes[c]));
		}
	}

	public void initValue()
	{
		ldTable.revalidate();
		ldTable.repaint();
	}
}
