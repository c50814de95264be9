/*
 * Holds one LUN's mapping state for the models. remove resets every field to unmapped. set records
 * a plain mapping and addFilter an extended one; add and addfilters feed them from controller
 * packages. Both resolve a logical id through scsi.chl.device, trying a logical drive before a
 * volume. The size is taken from the target's partition list only when the partition index is in
 * range.
 */
package veltevan;

import jalterix.data.LunPackage;

import java.util.List;
import java.util.Vector;

/**
 * One LUN of a host id: unmapped, mapped to a partition of a logical drive or volume, or
 * (extended) mapped through host filters.
 */
public class DummyLun
{
	public DummySCSIID scsi;
	public int lunno;
	public boolean mapped;
	public boolean extended;
	public List Filters = new Vector();
	public int logicalDriveID;
	public int logicalVolumeID;
	public int partitionno;
	public long size;

	public DummyLun(DummySCSIID scsi, int lunno)
	{
		this.scsi = scsi;
		this.lunno = lunno;
	}

	public void remove()
	{
		mapped = false;
		extended = false;
		Filters.clear();
		logicalDriveID = 0;
		logicalVolumeID = 0;
		partitionno = 0;
		size = 0;
	}

	/**
	 * A plain mapping read from the controller.
	 */
	public void add(LunPackage p)
	{
		DummyDevice d = scsi.chl.device;
		int id = p.getLogicalVolumeId();
		// The id is tried as a logical drive first, so an id known as both a drive and a volume
		// resolves to the drive.
		DummyLogical ldlv = d.getLd(id);
		set(ldlv != null ? ldlv : d.getLv(id), p.getPartitionNo());
	}

	void set(DummyLogical ldlv, int part)
	{
		// Clearing first drops any filters, so a plain mapping replaces an extended one.
		remove();
		mapped = true;
		partitionno = part;
		// With no target found the LUN still counts as mapped, with both ids and the size left at
		// 0.
		if(ldlv == null)
			return;
		if(ldlv instanceof DummyLD)
			logicalDriveID = ldlv.getId();
		else
			logicalVolumeID = ldlv.getId();
		// An out-of-range partition number leaves size at 0.
		if(part < ldlv.getPartition().size())
			size = ((Long)ldlv.getPartition().get(part)).longValue();
	}

	/**
	 * The host filters of this LUN read from the controller.
	 */
	public void addfilters(Vector packages)
	{
		// An empty package list leaves the LUN unmapped. The first addFilter then sees extended
		// false and clears again, and each later filter is appended.
		remove();
		DummyDevice d = scsi.chl.device;
		for(int i = 0; i < packages.size(); i++)
		{
			LunPackage p = (LunPackage)packages.get(i);
			int id = p.getLogicalVolumeId();
			DummyLD ld = d.getLd(id);
			DummyLogical ldlv = ld != null ? (DummyLogical)ld : d.getLv(id);
			long partSize = 0;
			if(ldlv != null && p.getPartitionNo() < ldlv.getPartition().size())
				partSize = ((Long)ldlv.getPartition().get(p.getPartitionNo())).longValue();
			// The id fills the drive slot or the volume slot and the other stays 0.
			addFilter(new DummyFilter(ld != null ? id : 0, ld != null ? 0 : id, p.getPartitionNo(), 0L, partSize,
					p.getName(), p.getHostId(), p.getIdMask(), p.getIncludeMode(), p.getProtectMode(), false));
		}
	}

	void addFilter(DummyFilter f)
	{
		// Only the first filter clears the old state. After each call the ids, partition and size
		// are those of the last filter added.
		if(!extended)
			remove();
		mapped = true;
		extended = true;
		logicalDriveID = f.logicalDriveId;
		logicalVolumeID = f.logicalVolumeId;
		partitionno = f.partitionNo;
		size = f.size;
		Filters.add(f);
	}

	/**
	 * A LUN showing a snapshot image is read-only.
	 */
	public boolean isReadOnlyMode()
	{
		// One filter with a positive snapshotLVolId is enough.
		for(int i = 0; i < Filters.size(); i++)
			if(((DummyFilter)Filters.get(i)).snapshotLVolId > 0)
				return true;
		return false;
	}

	public String toString()
	{
		return scsi.chl.getChannelPhysicalNum() + "/" + scsi.scsiid + "/" + lunno;
	}
}
