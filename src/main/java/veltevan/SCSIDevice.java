package veltevan;

/**
 * A SCSI device the agent's host sees, with its standard inquiry data (peripheral type in byte
 * 0, vendor at 8, product at 16, revision at 32).
 */
public class SCSIDevice
{
	public int chl;
	public int id;
	public int lun;
	public int type;
	public String vendor;
	public String product;
	public String revision;

	public SCSIDevice(MainFrame parent, int chl, int id, int lun, byte[] inquiry)
	{
		this.chl = chl;
		this.id = id;
		this.lun = lun;
		type = inquiry[0] & 0x1F;
		vendor = text(inquiry, 8, 8);
		product = text(inquiry, 16, 16);
		revision = text(inquiry, 32, 4);
	}

	static String text(byte[] b, int off, int len)
	{
		return off + len <= b.length ? new String(b, off, len).trim() : "";
	}
}
