package veltevan.logicalDrive;

/**
 * A logical drive or volume the controller reported changed.
 */
public class LDIssue
{
	public int logicalID;
	public boolean isLV;

	public LDIssue(int logicalID, boolean isLV)
	{
		this.logicalID = logicalID;
		this.isLV = isLV;
	}

	public boolean equals(Object obj)
	{
		return obj instanceof LDIssue && ((LDIssue)obj).logicalID == logicalID && ((LDIssue)obj).isLV == isLV;
	}

	public int hashCode()
	{
		return logicalID;
	}
}
