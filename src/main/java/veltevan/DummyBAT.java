package veltevan;

import jalterix.data.DataManager;
import jalterix.dataService.BAT;

import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

/**
 * A snapshot image (block association table) in the models, with its row in tabmodBAT.
 */
public class DummyBAT
{
	public DummyDevice device;
	public BAT realBAT;

	public DummyBAT(DummyDevice device, BAT bat) throws Exception
	{
		this.device = device;
		realBAT = bat;
		device.BATs.put(getBATIdString(), this);
		initModels();
	}

	void initModels()
	{
		Vector row = new Vector();
		row.add(this);
		row.add(getBATIdString());
		row.add(realBAT.getBASIdString());
		row.add(new Date(realBAT.getCreateTime() * 1000L).toString());
		row.add(new Date(realBAT.getLastModifyTime() * 1000L).toString());
		row.add(new Long(realBAT.getNumOfDataBlockFilled()));
		row.add(realBAT.isActive() ? "Y" : "N");
		DummyLD.putRow(device.tabmodBAT, row);
	}

	void removeModels()
	{
		DummyLD.dropRow(device.tabmodBAT, this);
	}

	/**
	 * Reads the data service objects again and takes this one's new record.
	 */
	public void update() throws Exception
	{
		device.realDevice.initAllSASAndBASAndBAT();
		ArrayList l = device.realDevice.dataManager.getEIObjects(DataManager.BATs);
		for(int i = 0; i < l.size(); i++)
			if(((BAT)l.get(i)).getBATId() == getBATId())
				realBAT = (BAT)l.get(i);
		initModels();
	}

	/**
	 * Takes the object, gone from the controller, out of the models.
	 */
	public void delMe() throws Exception
	{
		device.BATs.remove(getBATIdString());
		removeModels();
	}

	public long getBATId()
	{
		return realBAT.getBATId();
	}

	public String getBATIdString()
	{
		return realBAT.getBATIdString();
	}

	public String toString()
	{
		return getBATIdString();
	}
}
