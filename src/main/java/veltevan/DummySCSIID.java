package veltevan;

/**
 * A host id of a host channel with its LUNs (index = LUN number).
 */
public class DummySCSIID
{
	/** highest LUN number (the controller's LUNs per id - 1) */
	public static int maxlun = 31;
	public static int lowlun = 0;

	public DummyChannel chl;
	public int scsiid;
	public DummyLun[] dummylun;

	public DummySCSIID(DummyChannel chl, int scsiid)
	{
		this.chl = chl;
		this.scsiid = scsiid;
		dummylun = new DummyLun[maxlun + 1];
		for(int i = 0; i < dummylun.length; i++)
			dummylun[i] = new DummyLun(this, i);
	}

	public DummyLun getLun(int lun)
	{
		return dummylun[lun];
	}

	/**
	 * Maps a partition of a logical drive to a LUN; false when the LUN is already mapped.
	 */
	public boolean addlun(int lun, DummyLD ld, int logChl, int part, boolean quiet)
	{
		return addlun(lun, ld, ld.getId(), logChl, part);
	}

	public boolean addlun(int lun, DummyLV lv, int logChl, int part, boolean quiet)
	{
		return addlun(lun, lv, lv.getId(), logChl, part);
	}

	boolean addlun(int lun, DummyLogical ldlv, int id, int logChl, int part)
	{
		if(dummylun[lun].mapped)
			return false;
		try
		{
			if(chl.device.realDevice != null)
				chl.device.realDevice.setHostLun(logChl, scsiid, lun, -1, -1, id, part);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return false;
		}
		dummylun[lun].set(ldlv, part);
		return true;
	}

	public void addFilter(int lun, DummyLD ld, int logChl, int part, DummyFilter filter) throws Exception
	{
		addFilter(lun, ld.getId(), logChl, part, filter);
	}

	public void addFilter(int lun, DummyLV lv, int logChl, int part, DummyFilter filter) throws Exception
	{
		addFilter(lun, lv.getId(), logChl, part, filter);
	}

	void addFilter(int lun, int id, int logChl, int part, DummyFilter f) throws Exception
	{
		if(chl.device.realDevice != null)
			chl.device.realDevice.addHostLunFilter(logChl, scsiid, lun, f.filtertype, f.accessmode, id, part, f.hostidmask, f.hostid, f.groupname);
		dummylun[lun].addFilter(f);
	}

	/**
	 * Maps a snapshot (backup set or image id) through a filter.
	 */
	public void addSnapshotFilter(int lun, DummyLD ld, long snapshotId, DummyFilter f) throws Exception
	{
		if(chl.device.realDevice != null)
			chl.device.realDevice.addSnapshotLunFilter(chl.logicalNum, scsiid, lun, f.filtertype, f.accessmode, snapshotId, f.hostidmask, f.groupname);
		f.snapshotLVolId = snapshotId;
		dummylun[lun].addFilter(f);
	}

	/**
	 * Unmaps a LUN; a refusal of the controller is shown and leaves the mapping.
	 */
	public void removelun(int lun, int logChl, int part, MainFrame parent)
	{
		try
		{
			if(chl.device.realDevice != null)
				chl.device.realDevice.deleteHostLun(logChl, scsiid, lun);
			dummylun[lun].remove();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			parent.msg.showMessageDialog(parent.getProperty("hostLunUnmap") + " " + parent.getProperty("Fail") + "!", parent.getProperty("MessageTitleError"), 0);
		}
	}

	public String toString()
	{
		return String.valueOf(scsiid);
	}
}
