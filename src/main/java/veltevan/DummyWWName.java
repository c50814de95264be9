package veltevan;

/**
 * A host WWN (16 hex digits) with its alias.
 */
public class DummyWWName
{
	public String wwname;
	public String hostid;

	public DummyWWName(String wwname, String hostid)
	{
		this.wwname = wwname;
		this.hostid = hostid;
	}

	public String toString()
	{
		return hostid + " (" + wwname + ")";
	}
}
