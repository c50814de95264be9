/*
 * Refills the current device's statistics table. Each disk known to the data manager is addressed
 * by channel, id and lun written into a target buffer. The controller's statistics reply then
 * yields one row with the drive's location and error count, plus a text bar.
 */
package veltevan;

import jalterix.data.DataManager;
import jalterix.data.Disk;

import java.util.ArrayList;
import java.util.Vector;

import tool.Tool;

/**
 * Gathers the controller's drive statistics into DummyDevice.tmodStatistics: per drive its
 * overrun/underrun error count.
 */
public class DummyStatisticsPool
{
	MainFrame parent;

	public DummyStatisticsPool(MainFrame parent)
	{
		this.parent = parent;
	}

	/**
	 * Reads every drive's statistics page again.
	 */
	public void refresh()
	{
		DummyDevice device = parent.getCurrentDevice();
		// The table is emptied even without a real device, so the demo shows no rows.
		device.tmodStatistics.setRowCount(0);
		if(device.realDevice == null)
			return;
		ArrayList disks = device.realDevice.dataManager.getEIObjects(DataManager.DISKS);
		// Both buffers are reused for every drive. Only bytes 4 to 6 of target change per drive,
		// and qualifier's two 4-byte halves are set once to all ones.
		byte[] target = new byte[8];
		byte[] qualifier = new byte[8];
		Tool.setValue(qualifier, 0xFFFFFFFFL, 0, 4);
		Tool.setValue(qualifier, 0xFFFFFFFFL, 4, 4);
		for(int i = 0; i < disks.size(); i++)
		{
			Disk d = (Disk)disks.get(i);
			byte[] out = new byte[148];
			Tool.setValue(target, d.getLogicalChannelNumber(), 4, 1);
			Tool.setValue(target, d.getScsiID(), 5, 1);
			Tool.setValue(target, d.getScsiLun(), 6, 1);
			try
			{
				device.realDevice.getStatistics((byte)3, 8, (byte)2, target, qualifier, out);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				// A drive whose query fails gets no row, but i + 1 still counts it, so row numbers
				// can have gaps.
				continue;
			}
			// The count is read as 4 bytes at offset 56 of the reply; the location shown comes
			// back in bytes 16 to 18.
			long errors = Tool.getLong(out, 56, 4);
			Vector row = new Vector();
			row.add(new Integer(i + 1));
			row.add("CH" + out[16] + " ID" + out[17] + " LUN" + out[18] + " Overrun/Underrun");
			row.add(new Long(errors));
			row.add(bar(errors));
			device.tmodStatistics.addRow(row);
		}
	}

	static String bar(long n)
	{
		// One '|' per error, capped at 40: 3 gives "|||", 100 gives 40 bars, and 0 gives "".
		StringBuffer b = new StringBuffer();
		for(long i = 0; i < n && i < 40; i++)
			b.append('|');
		return b.toString();
	}
}
