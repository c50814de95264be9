/*
 * Shows the device's present drives sorted by slot under a front view, and runs spare, clone and
 * media scan commands on the selected one. refresh and createPreviousJob both start from
 * presentDrives; the table keeps the DummyDrive itself in column 0, which command reads back to
 * find its target. After a command the drive is updated from the controller.
 */
package veltevan.drive;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import veltevan.DummyDevice;
import veltevan.DummyDrive;
import veltevan.MainFrame;
import veltevan.job.JobKeyObject;
import veltevan.view.FrontView;
import veltevan.view.NaviPane;

import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;

/**
 * Maintenance: the physical drives, by slot; a selected drive can be made a global spare or
 * cleared of its spare role, cloned to a spare or scanned.
 */
public class DrivePane extends NaviPane
{
	/**
	 * The upper half of the split pane; refresh redraws it before the table rows.
	 */
	public FrontView frontView;
	JTable driveTable = new JTable();
	DefaultTableModel driveRows = new DefaultTableModel();

	public DrivePane(MainFrame parent)
	{
		super(parent, "maintainPhyDriveString");
		frontView = new FrontView(parent);
		driveTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, frontView, table(driveTable, driveRows)), BorderLayout.CENTER);
		button("driveGlobalSpare");
		button("driveClearSpare");
		button("driveClone");
		button("driveMediaScan");
		add(buttons, BorderLayout.SOUTH);
		setText();
	}

	/**
	 * Keeps only drives whose status is 1 and orders them by ascending slot.
	 */
	ArrayList presentDrives()
	{
		ArrayList l = new ArrayList();
		Object[] all = device().drives.values().toArray();
		for(int i = 0; i < all.length; i++)
			if(((DummyDrive)all[i]).status == 1)
				l.add(all[i]);
		Collections.sort(l, new Comparator() {

			public int compare(Object o1, Object o2)
			{
				// Subtracting slots gives the order: slots 3 and 7 compare as -4, so slot 3 comes
				// first.
				return ((DummyDrive)o1).slot - ((DummyDrive)o2).slot;
			}

		});
		return l;
	}

	/**
	 * Writes the rows over in place, so a selected drive stays selected when a drive's notice
	 * refreshes the pane.
	 */
	public void refresh()
	{
		frontView.refresh();
		ArrayList l = presentDrives();
		// Resizing rather than clearing drops surplus rows or appends empty ones, which the loop
		// then overwrites cell by cell.
		driveRows.setRowCount(l.size());
		for(int i = 0; i < l.size(); i++)
		{
			DummyDrive d = (DummyDrive)l.get(i);
			// Column 0 holds the drive object, not text, because command reads it back to know
			// which drive the row is.
			driveRows.setValueAt(d, i, 0);
			driveRows.setValueAt(new Integer(d.logicalChlNum), i, 1);
			driveRows.setValueAt(new Integer(d.scsiID), i, 2);
			driveRows.setValueAt(new Long(d.size), i, 3);
			driveRows.setValueAt(d.getStatusString(), i, 4);
			// A nonzero logical drive id shows as upper-case hex, 0x3A7F as "3A7F"; an id of 0
			// leaves the cell blank.
			driveRows.setValueAt(d.logicalDriveID == 0 ? "" : Integer.toHexString(d.logicalDriveID).toUpperCase(), i, 5);
		}
	}

	/**
	 * Puts the jobs running on drives (clone, copy, media scan ...) into the job pool.
	 */
	public void createPreviousJob()
	{
		DummyDevice device = device();
		// Without a real controller there is nothing to ask, so no jobs are added.
		if(device.realDevice == null)
			return;
		ArrayList l = presentDrives();
		for(int i = 0; i < l.size(); i++)
		{
			DummyDrive d = (DummyDrive)l.get(i);
			// Drives without a real drive object are skipped, since the task query needs one.
			if(d.realDrive == null)
				continue;
			// Each task code returned for the drive becomes its own job keyed by the drive and
			// that code.
			int[] codes = RaidToolLib.getStatusAndProgressTaskCode(device.realDevice, d.realDrive);
			for(int c = 0; c < codes.length; c++)
				device.JobPool.addJob(new JobKeyObject(d, codes[c]));
		}
	}

	protected void command(String name) throws Exception
	{
		// No selected row means the command is ignored.
		int row = driveTable.getSelectedRow();
		if(row < 0)
			return;
		// The drive comes from column 0 of the selected row, where refresh stored it.
		DummyDrive d = (DummyDrive)driveRows.getValueAt(row, 0);
		if(name.equals("driveClone"))
			// a perpetual clone onto a spare the controller picks
			device().realDevice.setDiskClone(false, d.logicalChlNum, d.scsiID, d.lun, 0, 0, 0);
		else if(name.equals("driveMediaScan"))
			device().realDevice.setDiskMediaScan(d.realDrive, 18, 0);
		else
			device().realDevice.addSpareDisk(name.equals("driveGlobalSpare") ? 2 : 0, 0, d.realDrive);
		// Read back after any of the commands, so the drive's state reflects what the controller
		// did.
		d.update();
	}

	public void setText()
	{
		// Column titles follow the six cells refresh writes, in the same order.
		super.setText();
		Vector cols = new Vector();
		cols.add(parent.getProperty("driveTableHeader_Slot"));
		cols.add(parent.getProperty("hostChannelListChannelLabel"));
		cols.add(parent.getProperty("IdLabel"));
		cols.add(parent.getProperty("SizeWithUnitLabel_MB"));
		cols.add(parent.getProperty("arrayLdInfoPanel_LdListTableHeader_Status"));
		cols.add(parent.getProperty("LD"));
		driveRows.setColumnIdentifiers(cols);
	}
}
