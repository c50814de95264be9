/*
 * Mirrors a controller LogicalVolume for the panes. mapping copies id, controller assignment, size
 * and partitions from it, and turns its member logical drive ids into DummyLD objects of the same
 * device. initModels then puts the volume into the device's list model and a table row. The
 * constructor registers the volume in device.LVs under its hex id before building rows. update
 * refreshes the controller object and repeats both steps, and forceDelMe undoes the registration
 * and the rows.
 */
package veltevan;

import jalterix.AgentException;
import jalterix.EIException;
import jalterix.data.LogicalVolume;

import java.util.ArrayList;
import java.util.Vector;

/**
 * A logical volume in the models: it keeps itself in DummyDevice.LVs and in the list and table
 * models of logical volumes.
 */
public class DummyLV extends DummyLogical
{
	public LogicalVolume realLV;
	public ArrayList LDs = new ArrayList();

	public DummyLV(LogicalVolume lv, DummyDevice device)
	{
		// device must be set before mapping, which reads partitions and looks up member drives
		// through it.
		this.device = device;
		realLV = lv;
		mapping();
		device.LVs.put(getIdString(), this);
		initModels();
	}

	public void mapping()
	{
		id = realLV.getId();
		assign = realLV.getAssignController();
		size = realLV.getSize();
		readPartitions();
		// LDs is rebuilt on each call, so repeated updates never duplicate members; ids with no
		// DummyLD in the device are skipped.
		LDs = new ArrayList();
		int[] ids = realLV.getLdsId();
		for(int i = 0; i < ids.length; i++)
		{
			DummyLD ld = device.getLd(ids[i]);
			if(ld != null)
				LDs.add(ld);
		}
	}

	public void initModels()
	{
		DummyLD.keep(device.lstmodLdLvAll, this, true);
		Vector row = new Vector();
		row.add(this);
		row.add(getIdString());
		row.add(new Long(size));
		String levels = "";
		// Member RAID levels are joined with ", ", so two members give "A, B".
		for(int i = 0; i < LDs.size(); i++)
			levels += (i > 0 ? ", " : "") + ((DummyLD)LDs.get(i)).getRaidLvString();
		row.add(levels);
		DummyLD.putRow(device.tabmodLvs, row);
	}

	void removeModels()
	{
		device.lstmodLdLvAll.removeElement(this);
		DummyLD.dropRow(device.tabmodLvs, this);
	}

	public void forceDelMe()
	{
		device.LVs.remove(getIdString());
		removeModels();
	}

	public void update() throws AgentException, EIException
	{
		realLV.refreshData();
		mapping();
		initModels();
	}

	public String toString()
	{
		return "LV:" + getIdString() + " " + size + "MB";
	}
}
