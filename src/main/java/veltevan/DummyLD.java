package veltevan;

import jalterix.AgentException;
import jalterix.EIException;
import jalterix.data.LogicalDrive;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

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
		removeModels();
		device.lstmodLdAll.addElement(this);
		device.lstmodLdLvAll.addElement(this);
		if(logicalVolumeId == 0)
			device.lstmodLdFreeForLv.addElement(this);
		Vector row = new Vector();
		row.add(this);
		row.add(new Integer(realLD != null ? realLD.getIndex() : device.tabmodLds.getRowCount()));
		row.add(getIdString());
		row.add(getRaidLvString());
		row.add(new Long(size));
		row.add(stripe >= 10 ? (1 << (stripe - 10)) + "KB" : "");
		row.add(getStatusString());
		row.add(name);
		device.tabmodLds.addRow(row);
	}

	void removeModels()
	{
		device.lstmodLdAll.removeElement(this);
		device.lstmodLdLvAll.removeElement(this);
		device.lstmodLdFreeForLv.removeElement(this);
		for(int i = device.tabmodLds.getRowCount() - 1; i >= 0; i--)
			if(device.tabmodLds.getValueAt(i, 0) == this)
				device.tabmodLds.removeRow(i);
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
