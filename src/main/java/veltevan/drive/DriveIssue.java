/*
 * A drive position (logical channel, SCSI id, LUN) whose equals and hashCode both use all three
 * fields, so it works as a hash key.
 */
package veltevan.drive;

/**
 * A drive the controller reported changed.
 */
public class DriveIssue
{
	public int logicalChlNum;
	public int scsiID;
	public int lun;

	public DriveIssue(int logicalChlNum, int scsiID, int lun)
	{
		this.logicalChlNum = logicalChlNum;
		this.scsiID = scsiID;
		this.lun = lun;
	}

	public boolean equals(Object obj)
	{
		if(!(obj instanceof DriveIssue))
			return false;
		DriveIssue other = (DriveIssue)obj;
		return other.logicalChlNum == logicalChlNum && other.scsiID == scsiID && other.lun == lun;
	}

	public int hashCode()
	{
		// Channel 1, id 2, LUN 3 gives 0x010203.
		return logicalChlNum << 16 | scsiID << 8 | lun;
	}
}
