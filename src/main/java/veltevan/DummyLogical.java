package veltevan;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * What a logical drive and a logical volume share in the models: the id, the controller
 * assignment, the size and the partitions (sizes in MB).
 */
public abstract class DummyLogical
{
	public DummyDevice device;
	int id;
	int assign;
	long size;
	ArrayList partition = new ArrayList();

	public int getId()
	{
		return id;
	}

	public String getIdString()
	{
		return Integer.toHexString(id).toUpperCase();
	}

	public int getAssign()
	{
		return assign;
	}

	public long getSize()
	{
		return size;
	}

	public ArrayList getPartition()
	{
		return partition;
	}

	/**
	 * Reads the partition sizes again; the demo keeps its own.
	 */
	void readPartitions()
	{
		if(device.realDevice == null)
			return;
		ArrayList sizes = new ArrayList();
		try
		{
			ArrayList parts = device.realDevice.getPartitionAllList(id & 0xFFFFFFFFL);
			for(int i = 0; i < parts.size(); i++)
				sizes.add(((Vector)parts.get(i)).get(1));
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return;
		}
		partition.clear();
		partition.addAll(sizes);
	}

	/**
	 * Whether a host LUN maps a partition of this one on a primary (true) or secondary id.
	 */
	public boolean hasMapToSlot(boolean primary)
	{
		for(Iterator i = device.HCs.values().iterator(); i.hasNext(); )
		{
			DummyChannel chl = (DummyChannel)i.next();
			if(mapped(primary ? chl.pscsiid : chl.sscsiid, -1))
				return true;
		}
		return false;
	}

	public boolean isPartitionMapped(int part)
	{
		for(Iterator i = device.HCs.values().iterator(); i.hasNext(); )
		{
			DummyChannel chl = (DummyChannel)i.next();
			if(mapped(chl.pscsiid, part) || mapped(chl.sscsiid, part))
				return true;
		}
		return false;
	}

	boolean mapped(java.util.Map ids, int part)
	{
		for(Iterator i = ids.values().iterator(); i.hasNext(); )
		{
			DummySCSIID scsi = (DummySCSIID)i.next();
			for(int lun = 0; lun < scsi.dummylun.length; lun++)
			{
				DummyLun l = scsi.dummylun[lun];
				if(l.mapped && (l.logicalDriveID == id && this instanceof DummyLD || l.logicalVolumeID == id && this instanceof DummyLV)
						&& (part < 0 || l.partitionno == part))
					return true;
			}
		}
		return false;
	}

	/**
	 * Cuts sizeMB off the front of a partition; the rest becomes the next partition.
	 */
	public void splitPartition(int part, int sizeMB)
	{
		long old = ((Long)partition.get(part)).longValue();
		partition.set(part, new Long(sizeMB));
		partition.add(part + 1, new Long(old - sizeMB));
		writePartitions();
	}

	/**
	 * Joins a partition to the one before it (the first one to the one after it).
	 */
	public void mergePartition(int part)
	{
		if(partition.size() < 2)
			return;
		int into = part == 0 ? 1 : part - 1;
		long sum = ((Long)partition.get(into)).longValue() + ((Long)partition.get(part)).longValue();
		partition.set(into, new Long(sum));
		partition.remove(part);
		writePartitions();
	}

	/**
	 * Sends the partitions to the controller and reads them back; a refusal is shown and leaves
	 * the controller's partitions.
	 */
	void writePartitions()
	{
		if(device.realDevice == null)
			return;
		ArrayList parts = new ArrayList();
		long offset = 0;
		for(int i = 0; i < partition.size(); i++)
		{
			Vector v = new Vector();
			v.add(new Long(offset));
			v.add(partition.get(i));
			parts.add(v);
			offset += ((Long)partition.get(i)).longValue();
		}
		try
		{
			device.realDevice.setPartition(id & 0xFFFFFFFFL, parts);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			device.mainFrame.msg.showMessageDialog(device.mainFrame.getProperty("partitionPanelLabel") + " " + device.mainFrame.getProperty("Fail") + "!",
					device.mainFrame.getProperty("MessageTitleError"), 0);
		}
		readPartitions();
	}
}
