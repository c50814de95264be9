/*
 * Keeps a channel's settings in the models, copied from a Channel record by mapping() or given by
 * the demo constructors, and registers the channel in the device's channel lists. initModels turns
 * the host id lists pid and sid into maps of DummySCSIID, reusing the entry of each id still
 * present. Each setter sends one parameter to the controller, then update() refreshes the record,
 * re-maps it and rebuilds the maps, in that order. Bit fields of channelMode and channelType carry
 * mode, termination, parity and type.
 */
package veltevan;

import jalterix.data.Channel;

import java.util.HashMap;
import java.util.Map;

import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.xmlobject.InfoTreeNodeList;

import tool.Tool;

/**
 * A channel in the models, with the host ids of the primary (pscsiid) and secondary (sscsiid)
 * controller, each a DummySCSIID with its LUNs.
 */
public class DummyChannel
{
	public DummyDevice device;
	public Channel realChl;
	public int physicalNum;
	public int logicalNum;
	public int channelMode;
	public int channelType;
	public int modeOfHostOrDrive;
	public int syncTransferClock;
	public int transferWidth;
	public Map pscsiid = new HashMap();
	public Map sscsiid = new HashMap();
	int[] pid = new int[0];
	int[] sid = new int[0];
	int fibreIdBase;
	String[] wwpn = new String[0];

	public DummyChannel(Channel chl, DummyDevice device)
	{
		// device must be set before mapping(), which reads device.realDevice to get fibre port
		// names.
		this.device = device;
		realChl = chl;
		mapping();
		initModels();
	}

	/**
	 * A demo channel.
	 */
	public DummyChannel(int phy, int log, int mode, int[] pid, int[] sid, byte type, int termination,
			int syncTransferClock, int transferWidth, DummyDevice device)
	{
		this.device = device;
		physicalNum = phy;
		logicalNum = log;
		channelMode = mode;
		channelType = type;
		// The low bit of mode becomes the host/drive flag, which initModels and ids compare with
		// 1.
		modeOfHostOrDrive = mode & 1;
		this.syncTransferClock = syncTransferClock;
		this.transferWidth = transferWidth;
		// The arrays are cloned, so later changes to the caller's arrays do not reach this
		// channel.
		this.pid = (int[])pid.clone();
		this.sid = (int[])sid.clone();
		// realChl stays null here, so mapping() returns at once and the clock and width texts are
		// empty.
		initModels();
	}

	public DummyChannel(int phy, int log, int mode, int[] pid, int[] sid, byte type, int termination,
			int syncTransferClock, int transferWidth, String nodeName, String portName, DummyDevice device)
	{
		this(phy, log, mode, pid, sid, type, termination, syncTransferClock, transferWidth, device);
		// Only the port name is kept, as the single WWPN; nodeName is not stored.
		wwpn = new String[] {portName};
	}

	public void setFibreIdBase(int base)
	{
		fibreIdBase = base;
	}

	/**
	 * Copies the channel's record; host ids keep the LUNs already read for them.
	 */
	public void mapping()
	{
		if(realChl == null)
			return;
		physicalNum = realChl.getPhysicalChannelNumber();
		logicalNum = realChl.getLogicalChannelNumber();
		channelMode = realChl.getChannelMode();
		channelType = realChl.getChannelType();
		modeOfHostOrDrive = realChl.getDriveHostMode();
		syncTransferClock = realChl.getCurrentXferClock();
		transferWidth = realChl.getCurrentXferWidth();
		// Host channels list their ids for each controller; drive channels get one drive id each,
		// with true for the primary and false for the secondary.
		if(modeOfHostOrDrive == Channel.HOST)
		{
			pid = realChl.getHostIdList(true);
			sid = realChl.getHostIdList(false);
		}
		else
		{
			pid = new int[] {realChl.getDriveId(true)};
			sid = new int[] {realChl.getDriveId(false)};
		}
		// WWPNs are reset first, so drive and non-fibre channels have none; a failed lookup is
		// only printed.
		wwpn = new String[0];
		// The low six bits of channelType are the type; higher bits are flags, and canChangeId
		// tests 0x40.
		if(modeOfHostOrDrive == Channel.HOST && (channelType & 0x3F) == Channel.FIBER)
			try
			{
				String[][] ports = device.realDevice.getHostIdentifier(logicalNum, 0);
				wwpn = new String[ports.length];
				// The third entry of each port row is taken as its WWPN.
				for(int i = 0; i < ports.length; i++)
					wwpn[i] = ports[i][2];
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
	}

	/**
	 * Rebuilds the id maps from the id lists; only host channels carry LUNs.
	 */
	public void initModels()
	{
		// Rebuilding from the current id lists drops ids that are no longer listed but keeps the
		// DummySCSIID, with its LUNs, for each id still there.
		pscsiid = ids(pid, pscsiid);
		sscsiid = ids(sid, sscsiid);
		// The indexOf guards keep each channel in a list only once, however often initModels runs.
		if(device.lstmodChannelList.indexOf(this) < 0)
			device.lstmodChannelList.addElement(this);
		if(modeOfHostOrDrive == 1 && (channelType & 0x3F) == Channel.FIBER && device.lstmodfibreChannelList.indexOf(this) < 0)
			device.lstmodfibreChannelList.addElement(this);
	}

	Map ids(int[] list, Map old)
	{
		Map m = new HashMap();
		// Drive channels get an empty map, so their ids carry no DummySCSIID.
		if(modeOfHostOrDrive != 1)
			return m;
		for(int i = 0; i < list.length; i++)
		{
			Integer key = new Integer(list[i]);
			// With old keys {0,1} and list {1,2}, id 1 keeps its old entry, id 2 gets a new
			// DummySCSIID and id 0 is dropped.
			m.put(key, old.containsKey(key) ? old.get(key) : new DummySCSIID(this, list[i]));
		}
		return m;
	}

	public int getChannelType()
	{
		return channelType;
	}

	public int getChannelMode()
	{
		return channelMode;
	}

	public int getChannelPhysicalNum()
	{
		return physicalNum;
	}

	public int getChannelLogicalNum()
	{
		return logicalNum;
	}

	public int[] getPID()
	{
		return pid;
	}

	public int[] getSID()
	{
		return sid;
	}

	public int getHostWwpnCount()
	{
		return wwpn.length;
	}

	public String getHostWwpn(int idx)
	{
		return wwpn[idx];
	}

	/**
	 * Host ids of fibre and SCSI host channels can be changed.
	 */
	public boolean canChangeId()
	{
		// Allowed when flag bit 0x40 is clear, the type is fibre or SCSI, and mode does not have
		// both 0x200 and 0x001 set. For example, mode 0x201 (shown as RCC) refuses and mode 0x001
		// (host) allows.
		int type = channelType & 0x3F;
		return (channelType & 0x40) == 0 && (type == Channel.FIBER || type == Channel.SCSI) && (channelMode & 0x201) != 0x201;
	}

	public int getParity()
	{
		// Parity is bit 2 of channelMode and termination is bit 1, so mode 0x6 gives parity 1 and
		// termination 1.
		return (channelMode >> 2) & 1;
	}

	public int getTermination()
	{
		return (channelMode >> 1) & 1;
	}

	public void setChannelMode(int mode) throws Exception
	{
		realChl.setChannelParameter(1, 1, mode);
		// update() reads the record again, so the fields show the controller's record after the
		// change.
		update();
	}

	public void setParity(int parity) throws Exception
	{
		// (parity & 1) << 2 puts the value at bit 2, where getParity reads it; parity 3 sends 4.
		realChl.setChannelParameter(1, 4, (parity & 1) << 2);
		update();
	}

	public void setTermination(int termination) throws Exception
	{
		realChl.setChannelParameter(1, 2, (termination & 1) << 1);
		update();
	}

	public void setScsiId(int[] pid, int[] sid) throws Exception
	{
		realChl.setScsiId(pid, sid);
		update();
	}

	void update() throws Exception
	{
		realChl.refreshData();
		mapping();
		initModels();
	}

	public String getChannelTypeString()
	{
		return RaidToolLib.getChannelTypeString(channelType & 0x3F);
	}

	public String getChannelModeString()
	{
		MainFrame f = device.mainFrame;
		// Only bits 0x200 and 0x001 decide: 0x201 gives RCC, 0x200 RCC drive, 0x001 host, and
		// neither gives drive. For example, mode 0x7 masks to 1, which is host.
		switch(channelMode & 0x201)
		{
		case 1:
			return f.getProperty("ChannelModeHost");
		case 0x200:
			return f.getProperty("ChannelModeRccDrive");
		case 0x201:
			return f.getProperty("ChannelModeRcc");
		default:
			return f.getProperty("ChannelModeDrive");
		}
	}

	public String getSyncTransferClockString()
	{
		return realChl == null ? "" : InfoTreeNodeList.getSyncTransferClockString(true, realChl);
	}

	public String getTransferWidthString()
	{
		return realChl == null ? "" : RaidToolLib.getTransferWidthString(realChl, transferWidth, getSyncTransferClockString());
	}

	/**
	 * The transfer period whose clock text (as getSyncTransferClockString writes it) is clock.
	 */
	public int getPeriodFromClockString(String clock)
	{
		int type = channelType & 0x3F;
		// Fibre and SCSI channels have their own clock lists; any other type uses the ATA list.
		int[] list = type == Channel.FIBER ? device.SyncTxClockValueListFibre
				: type == Channel.SCSI ? device.SyncTxClockValueListScsi : device.SyncTxClockValueListATA;
		// Each candidate is written into a clone of the raw record and turned into text the same
		// way the display does, until one matches; the real record is never changed. With no
		// record or no match, the current syncTransferClock is returned.
		for(int i = 0; realChl != null && i < list.length; i++)
		{
			Channel c = new Channel((byte[])realChl.source.clone(), realChl.device);
			// The pair gives the offset and length of the CurrentXferClock field, which
			// Tool.setValue fills low byte first.
			int[] v = c.values[c.getKeyIndex("CurrentXferClock")];
			Tool.setValue(c.source, list[i], v[0], v[1]);
			if(clock.equals(InfoTreeNodeList.getSyncTransferClockString(true, c)))
				return list[i];
		}
		return syncTransferClock;
	}

	public String toString()
	{
		// For example, physical channel 2 reads "CH2 " followed by its type text.
		return "CH" + physicalNum + " " + getChannelTypeString();
	}
}
