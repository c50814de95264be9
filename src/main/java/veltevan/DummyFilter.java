/*
 * Groups the fields of one host filter: the logical drive, volume and partition it maps, the
 * snapshot volume, size, group, host id with its mask, filter type, access mode and a created
 * flag; the constructor stores each argument unchanged.
 */
package veltevan;

/**
 * One host filter of an extended LUN mapping. filtertype 0 includes the host, accessmode 0 is
 * read-write.
 */
public class DummyFilter
{
	public int logicalDriveId;
	public int logicalVolumeId;
	public int partitionNo;
	public long snapshotLVolId;
	public long size;
	public String groupname;
	public String hostid;
	public String hostidmask;
	public int filtertype;
	public int accessmode;
	public boolean created;

	public DummyFilter(int logicalDriveId, int logicalVolumeId, int partitionNo, long snapshotLVolId, long size,
			String groupname, String hostid, String hostidmask, int filtertype, int accessmode, boolean created)
	{
		this.logicalDriveId = logicalDriveId;
		this.logicalVolumeId = logicalVolumeId;
		this.partitionNo = partitionNo;
		this.snapshotLVolId = snapshotLVolId;
		this.size = size;
		this.groupname = groupname;
		this.hostid = hostid;
		this.hostidmask = hostidmask;
		this.filtertype = filtertype;
		this.accessmode = accessmode;
		this.created = created;
	}
}
