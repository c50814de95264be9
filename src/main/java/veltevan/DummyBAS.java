package veltevan;

import jalterix.data.DataManager;
import jalterix.dataService.BAS;

import java.util.ArrayList;
import java.util.Vector;

/**
 * A backup set (block association set) of a partition in the models, with its row in tabmodBAS.
 */
public class DummyBAS
{
	public DummyDevice device;
	public BAS realBAS;

	public DummyBAS(DummyDevice device, BAS bas) throws Exception
	{
		this.device = device;
		realBAS = bas;
		device.BASs.put(getBASIdString(), this);
		initModels();
	}

	void initModels()
	{
		Vector row = new Vector();
		row.add(this);
		row.add(getBASIdString());
		row.add(realBAS.getSASIdString());
		row.add(realBAS.getLdLvIdString());
		row.add(realBAS.getPartitionTagString());
		row.add(new Integer(realBAS.getActualNumOfBATs()));
		row.add(realBAS.isActive() ? "Y" : "N");
		DummyLD.putRow(device.tabmodBAS, row);
	}

	void removeModels()
	{
		DummyLD.dropRow(device.tabmodBAS, this);
	}

	/**
	 * Reads the data service objects again and takes this one's new record; a set gone from the
	 * controller keeps its row until its deletion is told.
	 */
	public void update() throws Exception
	{
		device.realDevice.initAllSASAndBASAndBAT();
		ArrayList l = device.realDevice.dataManager.getEIObjects(DataManager.BASs);
		for(int i = 0; i < l.size(); i++)
			if(((BAS)l.get(i)).getBASId() == getBASId())
			{
				realBAS = (BAS)l.get(i);
				initModels();
			}
	}

	/**
	 * Takes the object, gone from the controller, out of the models.
	 */
	public void delMe() throws Exception
	{
		device.BASs.remove(getBASIdString());
		removeModels();
	}

	public long getBASId()
	{
		return realBAS.getBASId();
	}

	public String getBASIdString()
	{
		return realBAS.getBASIdString();
	}

	public int getLdLvId()
	{
		return realBAS.getLdLvId();
	}

	public int getPartitionTag()
	{
		return realBAS.getPartitionTag();
	}

	public boolean isSourcePartition(int ldlvId, int partIndex)
	{
		return realBAS.isSourcePartition(ldlvId, partIndex);
	}

	public boolean chkBASByLdLv(int ldlvId, int partIndex)
	{
		return realBAS.chkBASByLdLv(ldlvId, partIndex);
	}

	public String toString()
	{
		return getBASIdString();
	}
}
