/*
 * Holds one drive slot, either bare (demo or placeholder) or backed by a Disk whose fields
 * mapping() copies; mapping() also sets status to 1. update() refreshes the Disk and copies it
 * again, while slots without a Disk keep the values they were given. Status and label texts come
 * from the Disk when there is one, and otherwise from the copied fields.
 */
package veltevan;

import jalterix.AgentException;
import jalterix.EIException;
import jalterix.data.Disk;

import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;

/**
 * One drive slot of the enclosure view. status: 0 empty, 1 a drive is present, -1 a slot number
 * with no position in the layout. The other fields copy the drive's record (mapping).
 */
public class DummyDrive
{
	public DummyDevice device;
	public Disk realDrive;
	public int slot;
	public int status;
	public int diskStatus;
	public int diskState;
	public int logicalDriveID;
	/**
	 * Channel and ID stay -1 until a Disk is mapped.
	 */
	public int logicalChlNum = -1;
	public int scsiID = -1;
	public int lun;
	public long size;

	public DummyDrive(int slot, DummyDevice device)
	{
		this.slot = slot;
		this.device = device;
	}

	public DummyDrive(int slot, DummyDevice device, int flag)
	{
		this(slot, device);
		status = flag;
	}

	public DummyDrive(Disk disk, int slot, DummyDevice device)
	{
		this(slot, device);
		realDrive = disk;
		mapping();
	}

	public void mapping()
	{
		if(realDrive == null)
			return;
		status = 1;
		logicalChlNum = realDrive.getLogicalChannelNumber();
		scsiID = realDrive.getScsiID();
		lun = realDrive.getScsiLun();
		diskStatus = realDrive.getDriveStatus();
		diskState = realDrive.getDriveState();
		logicalDriveID = realDrive.getLogicalDriveID();
		size = realDrive.getDiskSize();
	}

	/**
	 * Reads the drive's record again.
	 */
	public void update() throws AgentException, EIException
	{
		if(realDrive == null)
			return;
		realDrive.refreshData();
		mapping();
	}

	public String getStatusString()
	{
		if(realDrive != null)
			return RaidToolLib.getDiskStatusString(realDrive);
		// Without a Disk, a present drive reads On-Line when it belongs to a logical drive (id not
		// 0) and New otherwise; an empty or unplaced slot gives empty text.
		return status == 1 ? (logicalDriveID != 0 ? "On-Line" : "New") : "";
	}

	public String toString()
	{
		if(realDrive == null)
			return "Slot " + slot + (status == 1 ? " " + size + "MB" : "");
		return "Slot " + slot + " CH" + logicalChlNum + " ID" + scsiID + " " + size + "MB " + realDrive.getVendor();
	}
}
