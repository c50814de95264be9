/*
 * Wraps an IscsiIQN record and mirrors it as a table row that has this object in column 0, so
 * later calls overwrite the same row. The second constructor first builds the record from an id
 * and an attribute map. setAttriData passes new attributes to the record but leaves the row alone;
 * the row changes only when update() rewrites it from the record.
 */
package veltevan;

import jalterix.Device;
import jalterix.data.IscsiIQN;

import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * An iSCSI initiator in the models: it keeps a row in DummyDevice.tabmodIscsiInit.
 */
public class DummyIscsiIQN
{
	public DummyDevice device;
	public IscsiIQN realIQN;

	public DummyIscsiIQN(DummyDevice device, IscsiIQN iqn)
	{
		this.device = device;
		realIQN = iqn;
		initModels();
	}

	/**
	 * Creates the initiator on the controller from its attributes.
	 */
	public DummyIscsiIQN(int id, LinkedHashMap attri, DummyDevice device) throws Exception
	{
		this(device, new IscsiIQN(id, attri, device.realDevice));
	}

	public void setAttriData(LinkedHashMap attri, Device dv) throws Exception
	{
		realIQN.setAttriData(attri, dv);
	}

	public void update() throws Exception
	{
		initModels();
	}

	void initModels()
	{
		Vector row = new Vector();
		row.add(this);
		row.add(getHostIQN());
		row.add(realIQN.getUserName());
		row.add(realIQN.getUserPassword());
		row.add(realIQN.getTargetName());
		row.add(realIQN.getTargetPassword());
		row.add(realIQN.getIp());
		row.add(realIQN.getNetMask());
		// putRow matches the row by identity on this object, so a second call updates the row in
		// place instead of adding one.
		DummyLD.putRow(device.tabmodIscsiInit, row);
	}

	public String getHostIQN()
	{
		return realIQN.getHostIQN();
	}

	public String getHexIdString()
	{
		return realIQN.getHexIdString();
	}

	public int getId()
	{
		return realIQN.getId();
	}

	public String toString()
	{
		return getHexIdString();
	}
}
