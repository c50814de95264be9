package veltevan;

import jalterix.data.DataManager;
import jalterix.dataService.SAS;

import java.util.ArrayList;
import java.util.Vector;

/**
 * A snapshot store (section allocation system) in the models, with its row in tabmodSAS.
 */
public class DummySAS
{
	public DummyDevice device;
	public SAS realSAS;

	public DummySAS(DummyDevice device, SAS sas) throws Exception
	{
		this.device = device;
		realSAS = sas;
		device.SASs.put(getSASIdString(), this);
		initModels();
	}

	void initModels()
	{
		Vector row = new Vector();
		row.add(this);
		row.add(getSASIdString());
		row.add(new Integer(realSAS.getActualMECount()));
		row.add(new Long(realSAS.getDASsize()));
		row.add(new Long(realSAS.getInodeTableSize()));
		DummyLD.putRow(device.tabmodSAS, row);
	}

	void removeModels()
	{
		DummyLD.dropRow(device.tabmodSAS, this);
	}

	/**
	 * Reads the data service objects again and takes this one's new record.
	 */
	public void update() throws Exception
	{
		device.realDevice.initAllSASAndBASAndBAT();
		ArrayList l = device.realDevice.dataManager.getEIObjects(DataManager.SASs);
		for(int i = 0; i < l.size(); i++)
			if(((SAS)l.get(i)).getSASId() == getSASId())
				realSAS = (SAS)l.get(i);
		initModels();
	}

	/**
	 * Takes the object, gone from the controller, out of the models.
	 */
	public void delMe() throws Exception
	{
		device.SASs.remove(getSASIdString());
		removeModels();
	}

	public long getSASId()
	{
		return realSAS.getSASId();
	}

	public String getSASIdString()
	{
		return realSAS.getSASIdString();
	}

	public boolean containsPartition(int ldlvId, int partIndex)
	{
		return realSAS.containsPartition(ldlvId, partIndex);
	}

	public String toString()
	{
		return getSASIdString();
	}
}
