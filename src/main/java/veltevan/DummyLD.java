package veltevan;

import jalterix.AgentException;
import jalterix.EIException;
import jalterix.data.LogicalDrive;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.table.DefaultTableModel;

import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;

/**
 * A logical drive in the models: it keeps itself in DummyDevice.LDs and in the list and table
 * models of logical drives.
 */
public class DummyLD extends DummyLogical
{
	public LogicalDrive realLD;
	public ArrayList drives = new ArrayList();
	public int logicalVolumeId;
	int raidLv;
	int status;
	int stripe;
	String name = "";

	public DummyLD(LogicalDrive ld, DummyDevice device)
	{
		this.device = device;
		realLD = ld;
		mapping();
		device.LDs.put(getIdString(), this);
		initModels();
	}

	/**
	 * A demo logical drive: partSize is the size of its first partition, the rest is a second
	 * one.
	 */
	public DummyLD(int id, int index, int assign, int raidLv, int size, int partSize, String name, int status,
			ArrayList drives, DummyDevice device, int logicalVolumeId)
	{
		this.device = device;
		this.id = id;
		this.assign = assign;
		this.raidLv = raidLv;
		this.size = size;
		this.name = name;
		this.status = status;
		this.drives = drives;
		this.logicalVolumeId = logicalVolumeId;
		partition.add(new Long(partSize));
		if(partSize < size)
			partition.add(new Long(size - partSize));
		device.LDs.put(getIdString(), this);
		initModels();
	}

	public void mapping()
	{
		if(realLD == null)
			return;
		id = realLD.getId();
		assign = realLD.getAssignController();
		raidLv = realLD.getRaidLevel();
		size = realLD.getSize();
		status = realLD.getStatus();
		stripe = realLD.getStripeIndex();
		name = realLD.getLogicalDriveName();
		logicalVolumeId = realLD.getLogicalVolumeID();
		readPartitions();
		drives = new ArrayList();
		for(Iterator i = device.drives.values().iterator(); i.hasNext(); )
		{
			DummyDrive d = (DummyDrive)i.next();
			if(d.logicalDriveID == id && d.status == 1)
				drives.add(d);
		}
	}

	/**
	 * Puts this drive's rows into the list and table models again.
	 */
	public void initModels()
	{
		keep(device.lstmodLdAll, this, true);
		keep(device.lstmodLdLvAll, this, true);
		keep(device.lstmodLdFreeForLv, this, logicalVolumeId == 0);
		Vector row = new Vector();
		row.add(this);
		row.add(new Integer(realLD != null ? realLD.getIndex() : device.tabmodLds.getRowCount()));
		row.add(getIdString());
		row.add(getRaidLvString());
		row.add(new Long(size));
		row.add(stripe >= 10 ? (1 << (stripe - 10)) + "KB" : "");
		row.add(getStatusString());
		row.add(name);
		putRow(device.tabmodLds, row);
	}

	/**
	 * Puts o into the list or takes it out; a row that stays keeps its place and selection.
	 */
	static void keep(DefaultListModel m, Object o, boolean in)
	{
		if(!in)
			m.removeElement(o);
		else if(!m.contains(o))
			m.addElement(o);
	}

	/**
	 * Takes the rows of o (column 0) out of the table.
	 */
	static void dropRow(DefaultTableModel t, Object o)
	{
		for(int i = t.getRowCount() - 1; i >= 0; i--)
			if(t.getValueAt(i, 0) == o)
				t.removeRow(i);
	}

	/**
	 * Writes the row over the one of the same object (column 0), or adds it, so a selected row
	 * stays selected.
	 */
	static void putRow(DefaultTableModel t, Vector row)
	{
		for(int i = 0; i < t.getRowCount(); i++)
			if(t.getValueAt(i, 0) == row.get(0))
			{
				for(int c = 1; c < row.size() && c < t.getColumnCount(); c++)
					t.setValueAt(row.get(c), i, c);
				return;
			}
		t.addRow(row);
	}

	void removeModels()
	{
		device.lstmodLdAll.removeElement(this);
		device.lstmodLdLvAll.removeElement(this);
		device.lstmodLdFreeForLv.removeElement(this);
		dropRow(device.tabmodLds, this);
	}

	/**
	 * Drops this drive from the models without asking the controller.
	 */
	public void forceDelMe()
	{
		device.LDs.remove(getIdString());
		removeModels();
	}

	public void update() throws AgentException, EIException
	{
		if(realLD == null)
			return;
		realLD.refreshData();
		mapping();
		initModels();
	}

	public boolean isBad()
	{
		return status == LogicalDrive.DEAD || status == LogicalDrive.INVALID || status == LogicalDrive.INCOMPLETE;
	}

	public int getRaidLv()
	{
		return raidLv;
	}

	public String getRaidLvString()
	{
		return RaidToolLib.getRaidLevelString(raidLv);
	}

	public String getStatusString()
	{
		if(realLD != null)
			return RaidToolLib.getLDStatusString(realLD);
		return "Good";
	}

	public String toString()
	{
		return "LD:" + getIdString() + (name.length() > 0 ? " (" + name + ")" : "") + " " + getRaidLvString() + " " + size + "MB";
	}
}
