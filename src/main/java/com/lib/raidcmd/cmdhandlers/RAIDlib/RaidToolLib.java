/*
 * Static helpers that turn raw RAID controller data read through a Device into numbers, flags and
 * display text, and that rewrite logical drive and volume partition tables. The size helpers work
 * out per-disk and per-drive capacities from the RAID level codes that getRaidLevelString names.
 * The mapping and LUN checks walk the host channels, host IDs and LUNs of a Device; the partition
 * setters call IsLdLvMapped before they change anything. The TaskCode methods return the same
 * TASK_* codes that the getLdTaskStatusAndProgress and getDiskTaskStatusAndProgress methods take,
 * so a caller can list each running task and then ask for its label and percentage. No method
 * keeps state between calls; each reads the Device again.
 */
package com.lib.raidcmd.cmdhandlers.RAIDlib;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.Channel;
import jalterix.data.DataManager;
import jalterix.data.Disk;
import jalterix.data.IscsiIQN;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.data.LunPackage;
import jalterix.data.PAGE19;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

public class RaidToolLib
{
	/**
	 * Logical drive task codes, 16 to 24, produced by getLdStatusAndProgressTaskCode and read by
	 * getLdTaskStatusAndProgress.
	 */
	public static int TASK_OFF_INIT = 16;
	public static int TASK_ON_INIT = 17;
	public static int TASK_REBUILD = 18;
	public static int TASK_PARITY = 19;
	public static int TASK_OFF_EXPAND = 20;
	public static int TASK_ON_EXPAND = 21;
	public static int TASK_ADDDRIVE = 22;
	public static int TASK_MIGRATE = 23;
	public static int TASK_ADD_MIGRATE_PAUSE = 24;

	/**
	 * Single-disk task codes, 32 to 35, a separate range from the drive codes, produced by
	 * getStatusAndProgressTaskCode and read by getDiskTaskStatusAndProgress.
	 */
	public static int TASK_CLONE = 32;
	public static int TASK_COPY = 33;
	public static int TASK_MEDIA_SCAN = 34;
	public static int TASK_READ_WRITE_FORMAT = 35;

	public RaidToolLib()
	{

	}

	/**
	 * Per-member size for a drive of total size pdsize, using floor division and the level codes
	 * of getRaidLevelString. For RAID5 (6), 1000 over 5 disks gives 1000 / 4 = 250. Levels not
	 * listed, such as 0 or 5, give 0. diskcnt must be above the parity count (0 for RAID0, 1 for
	 * RAID3/5, 2 for RAID6), or the long division throws ArithmeticException.
	 */
	public static long CaculateSingleDiskSize(int RaidLevel, long pdsize, int diskcnt)
	{
		long single_drv_size = 0;
		if (RaidLevel == 1) //NRAID
		{
			single_drv_size = pdsize;
		}
		else if (RaidLevel == 2) //RAID0
		{
			single_drv_size = pdsize / diskcnt;
		}
		else if (RaidLevel == 3) //RAID1
		{
			// A mirrored pair holds each block twice, so 500 over 2 disks gives 2 * 500 / 2 = 500
			// per disk.
			single_drv_size = 2 * pdsize / diskcnt;
		}
		else if (RaidLevel == 4) //RAID3
		{
			single_drv_size = pdsize / (diskcnt - 1);
		}
		else if (RaidLevel == 6) //RAID5
		{
			single_drv_size = pdsize / (diskcnt - 1);
		}
		else if (RaidLevel == 7) //RAID6
		{
			single_drv_size = pdsize / (diskcnt - 2);
		}
		return single_drv_size;
	}

	/**
	 * Same table as CaculateSingleDiskSize but rounds up, so 1000 over 3 RAID0 disks gives 334
	 * rather than 333. Because the division is done in double, a zero divisor throws nothing: a
	 * positive pdsize gives Long.MAX_VALUE from the cast of infinity, and a zero pdsize gives 0
	 * from NaN.
	 */
	public static long CaculateSingleDiskSize2(int RaidLevel, long pdsize, int diskcnt)
	{
		long single_drv_size = 0;
		if (RaidLevel == 1) //NRAID
		{
			single_drv_size = pdsize;
		}
		else if (RaidLevel == 2) //RAID0
		{
			single_drv_size = (long) Math.ceil((double) pdsize / diskcnt);
		}
		else if (RaidLevel == 3) //RAID1
		{
			single_drv_size = (long) Math.ceil((double) 2 * pdsize / diskcnt);
		}
		else if (RaidLevel == 4) //RAID3
		{
			single_drv_size = (long) Math.ceil((double) pdsize / (diskcnt - 1));
		}
		else if (RaidLevel == 6) //RAID5
		{
			single_drv_size = (long) Math.ceil((double) pdsize / (diskcnt - 1));
		}
		else if (RaidLevel == 7) //RAID6
		{
			single_drv_size = (long) Math.ceil((double) pdsize / (diskcnt - 2));
		}
		return single_drv_size;
	}

	/**
	 * Returns the largest getDiskSize among the listed Disk objects, with 60 as the floor. An
	 * empty list, or one whose sizes are all at most 60, returns 60. Every element must be a Disk,
	 * or the cast throws ClassCastException.
	 */
	public static long CaculateSingleDiskSize3(ArrayList disks)
	{
		long min_size = 60;
		for (int i = 0; i < disks.size(); i++)
		{
			Disk drv = (Disk) disks.get(i);
			min_size = min_size > drv.getDiskSize() ? min_size : drv.getDiskSize();
		}
		return min_size;
	}

	/**
	 * Compares the controller's extended firmware string with asked_fw by plain String order,
	 * character by character. A string that is a prefix of a longer one sorts first, and digits
	 * are not read as numbers. Returns true when the device string is equal or later.
	 */
	public static boolean CheckFwVersion(String asked_fw, Device device)
	{
		PAGE19 Pag19 = device.getPage19();
		if (Pag19.getExFwVersion().compareTo(asked_fw) >= 0)
			return true;
		return false;
	}

	/**
	 * Accepts a string only when each character on its own parses as a digit of nRadix. A lone '-'
	 * or '+' is rejected because Byte.parseByte needs a digit after the sign. An empty string
	 * returns true because the loop never runs. Radix 16 accepts 0-9, a-f and A-F.
	 */
	public static boolean CheckIsValidFilterHexID(String sValue, int nRadix)
	{
		boolean bRet = true;
		for (int i = 0; i < sValue.length(); i++)
		{
			try
			{
				Byte.parseByte(sValue.substring(i, i + 1), nRadix);
			}
			catch (NumberFormatException eNFE)
			{
				bRet = false;
				break;
			}
		}
		return bRet;
	}

	/**
	 * Radix-10 form of the check above: only decimal digits pass, and an empty string returns
	 * true.
	 */
	public static boolean CheckIsValidFilterHexID(String sValue)
	{
		boolean bRet = true;
		for (int i = 0; i < sValue.length(); i++)
		{
			try
			{
				Byte.parseByte(sValue.substring(i, i + 1));
			}
			catch (NumberFormatException eNFE)
			{
				bRet = false;
				break;
			}
		}
		return bRet;
	}

	/**
	 * Returns true as soon as any LUN on any host channel carries id as its logical volume ID.
	 * Channels 0 to the host channel count minus one are scanned. For each, both host ID lists
	 * (getHostIdList true, then false) are walked, and every LUN slot up to the channel's maximum
	 * is read. Any exception is printed and gives false.
	 */
	public static boolean IsLdLvMapped(Device realDevice, long id)
	{
		boolean bRet = false;

		try
		{
			int ch_cnt = realDevice.getPage00().getHostChannelCount();
			for (int i = 0; i < ch_cnt; i++)
			{
				Channel ch = realDevice.getChannelObject(i, 1); // host channel
				int MaxLunNum = ch.getMaxSupportLun();
				int pHost_ids[] = ch.getHostIdList(true);
				int sHost_ids[] = ch.getHostIdList(false);
				for (int j = 0; j < pHost_ids.length; j++)
				{
					for (int k = 0; k < MaxLunNum; k++)
					{
						// getHostLun returns every LunPackage on this channel, host ID and LUN
						// slot, so several entries can be checked per slot.
						Vector v = realDevice.getHostLun(i, pHost_ids[j], k);
						for (int s = 0; s < v.size(); s++)
						{
							LunPackage lun = (LunPackage) v.elementAt(s);
							if (lun.getLogicalVolumeId() == id)
							{
								return true;
							}
						}
					}
				}
				for (int j = 0; j < sHost_ids.length; j++)
				{
					for (int k = 0; k < MaxLunNum; k++)
					{
						Vector v = realDevice.getHostLun(i, sHost_ids[j], k);
						for (int s = 0; s < v.size(); s++)
						{
							LunPackage lun = (LunPackage) v.elementAt(s);
							if (lun.getLogicalVolumeId() == id)
							{
								return true;
							}
						}
					}
				}
			}
		}
		catch (Exception E)
		{
			E.printStackTrace();
			bRet = false;
		}
		return bRet;
	}

	/**
	 * Same scan as the two-argument IsLdLvMapped, but a match also needs the LUN's partition
	 * number to equal PartNo. A mapping of a different partition of the same drive does not count.
	 */
	public static boolean IsLdLvMapped(Device realDevice, long id, int PartNo)
	{
		boolean bRet = false;

		try
		{
			int ch_cnt = realDevice.getPage00().getHostChannelCount();
			for (int i = 0; i < ch_cnt; i++)
			{
				Channel ch = realDevice.getChannelObject(i, 1); // host channel
				int MaxLunNum = ch.getMaxSupportLun();
				int pHost_ids[] = ch.getHostIdList(true);
				int sHost_ids[] = ch.getHostIdList(false);
				for (int j = 0; j < pHost_ids.length; j++)
				{
					for (int k = 0; k < MaxLunNum; k++)
					{
						Vector v = realDevice.getHostLun(i, pHost_ids[j], k);
						for (int s = 0; s < v.size(); s++)
						{
							LunPackage lun = (LunPackage) v.elementAt(s);
							if (lun.getLogicalVolumeId() == id &&
								PartNo == lun.getPartitionNo())
							{
								return true;
							}							
						}
					}
				}
				for (int j = 0; j < sHost_ids.length; j++)
				{
					for (int k = 0; k < MaxLunNum; k++)
					{
						Vector v = realDevice.getHostLun(i, sHost_ids[j], k);
						for (int s = 0; s < v.size(); s++)
						{
							LunPackage lun = (LunPackage) v.elementAt(s);
							if (lun.getLogicalVolumeId() == id &&
								PartNo == lun.getPartitionNo())
							{
								return true;
							}
						}
					}
				}
			}
		}
		catch (Exception E)
		{
			E.printStackTrace();
			bRet = false;
		}
		return bRet;
	}
	
	/**
	 * The iSCSI initiator whose IQN or alias name (the CHAP user name) is iqnOrName, read afresh
	 * from the controller; null when none is.
	 */
	public static IscsiIQN getIscsiIQN(Device realDevice, String iqnOrName) throws AgentException, EIException
	{
		// The refresh call fills dataManager before getEIObjects reads the ISCSI_IQN list; the
		// returned value itself is not used.
		realDevice.getAllISCSIHostAttribute();
		ArrayList iqns = realDevice.dataManager.getEIObjects(DataManager.ISCSI_IQN);
		for (int i = 0; i < iqns.size(); i++)
		{
			IscsiIQN iqn = (IscsiIQN) iqns.get(i);
			// The IQN is compared ignoring case, the user name exactly. The first entry in list
			// order that matches is returned.
			if (iqn.getHostIQN().equalsIgnoreCase(iqnOrName) || iqn.getUserName().equals(iqnOrName))
				return iqn;
		}
		return null;
	}

	/**
	 * The name= (CHAP user name) and chap= (CHAP secret) attributes of an iSCSI initiator from
	 * the parameters after the first two; null at any other parameter.
	 */
	public static LinkedHashMap getIscsiAttributes(String[] arrayParms)
	{
		LinkedHashMap attri = new LinkedHashMap();
		// Starts at index 2, so the first two parameters are never examined. With no further
		// parameters the map is empty, not null. A repeated key overwrites the earlier value but
		// keeps its first position in the map.
		for (int i = 2; i < arrayParms.length; i++)
		{
			// Both prefixes are five characters long, so substring(5) leaves only the value after
			// the '='.
			if (arrayParms[i].startsWith("name="))
				attri.put(new Integer(0x13), arrayParms[i].substring(5));
			else if (arrayParms[i].startsWith("chap="))
				attri.put(new Integer(0x14), arrayParms[i].substring(5));
			else
				return null;
		}
		return attri;
	}

	/**
	 * Looks for the host channel whose physical channel number is phy_ch_id, checks that scsi_id
	 * is one of its host IDs from either list, and reports whether that ID and lun have at least
	 * one LunPackage. Any exception during the search is printed and gives false.
	 */
	public static boolean IsLunExist(Device realDevice, int phy_ch_id,int scsi_id, int lun)
	{
		boolean bRet = false;

		try
		{
			int ch_cnt = realDevice.getPage00().getHostChannelCount();
			Channel ch = null;
			for (int i = 0; i < ch_cnt; i++)
			{
				Channel tt;
				Iterator k;
				// For logical channel i, the CHANNELS list is searched for an entry with that
				// logical number and bit 0 of its mode set, and the first such entry is taken.
				ArrayList chls = realDevice.dataManager.getEIObjects(DataManager.CHANNELS);
				for (k = chls.iterator(); k.hasNext();)
				{
					tt = (Channel) k.next();
					if (tt.getLogicalChannelNumber() == i)
					{
						if ((tt.getChannelMode() & 1) == 1) // host mode
						{
							ch = tt;
							break;
						}
					}
				}
				// On a physical number match the loop stops with ch set. Otherwise ch is cleared
				// so that no stale channel survives into the next pass or past the loop.
				if (ch.getPhysicalChannelNumber() == phy_ch_id)
				{
					break;
				}
				ch = null;
			}
			boolean bIsFound = false;
			if (ch != null)
			{
				// The true list is searched first; the false list is read only when scsi_id was
				// not found there.
				int pHost_ids[] = ch.getHostIdList(true);
				for (int i = 0; i < pHost_ids.length; i++)
				{
					if (pHost_ids[i] == scsi_id)
					{
						bIsFound = true;
						break;
					}
				}
				if (bIsFound == false)
				{
					int sHost_ids[] = ch.getHostIdList(false);
					for (int i = 0; i < sHost_ids.length; i++)
					{
						if (sHost_ids[i] == scsi_id)
						{
							bIsFound = true;
							break;
						}
					}
				}
			}
			if (ch != null && bIsFound)
			{
					// getHostLun takes the logical channel number, so the physical ID given by the
					// caller is converted back through ch here.
					Vector v = realDevice.getHostLun(ch.getLogicalChannelNumber(), scsi_id, lun);
					if (v.size() > 0)
					{
						return true;
					}
			}
			return bRet;
		}
		catch (Exception E)
		{
			E.printStackTrace();
			bRet = false;
		}
		return bRet;
	}

	/**
	 * Accepts only '0'-'9' and uppercase 'A'-'F'. Lowercase hex letters fail, unlike
	 * CheckIsValidFilterHexID with radix 16. The loop does not stop early, and an empty string
	 * returns true.
	 */
	public static boolean checkIsValudFilterHexID(String sValue)
	{
		boolean bRet = true;
		for (int i = 0; i < sValue.length(); i++)
		{

			if ((sValue.charAt(i) >= '0' && sValue.charAt(i) <= '9') ||
					(sValue.charAt(i) >= 'A' && sValue.charAt(i) <= 'F'))
			{
			} // end if
			else
			{
				bRet = false;
			}
		}
		return bRet;
	}

	/**
	 * Maps a channel type code to a label; codes not listed give "Unknown".
	 */
	public static String getChannelTypeString(int ChannelType)
	{
		String str = "";
		switch (ChannelType)
		{
			case 0:
				str = "SCSI";
				break;
			case 1:
				str = "PCI";
				break;
			case 2:
				str = "FIBRE";
				break;
			case 3:
				str = "IDE";
				break;
			case 4:
				str = "SATA";
				break;
			case 5:
				str = "SAS";
				break;
			case 17:
				str = "NETWORK";
				break;
			case 64:
				str = "COMMUNICATION";
				break;
			default:
				str = "Unknown";
				break;
		}
		return str;

	}
		/**
		 * Builds the drive status label from getDriveStatus, then appends flags from getDriveState
		 * with no separator. For example, status 1 with state 0x81 gives "On-LineMedia
		 * checkOff-line". Unlisted status codes give "Unknown " followed by the number.
		 */
		public static String getDiskStatusString(Disk disk)
		{
			String strStatus = "";
			int diskStatus = disk.getDriveStatus();
			int state = disk.getDriveState();
			switch (diskStatus)
			{
				case 0:
					strStatus = "New";
				break;
				case 1:
					strStatus = "On-Line";
				break;
				case 2:
					strStatus = "Used";
				break;
				case 3:
					strStatus = "Spare";
				break;
				case 4:
					strStatus = "Initializing";
				break;
				case 5:
					strStatus = "Rebuilding";
				break;
				case 6:
					strStatus = "Adding";
				break;
				case 18:
					strStatus = "valid Clone";
				break;
				case 17:
					strStatus = "Cloning";
				break;
				case 19:
					strStatus = "Copying";
				break;
				case 25:
					strStatus = "Read-Write In Progress";
				break;
				case 63:
					strStatus = "Absent";
				break;
				case 9:
				{
					// For status 9 the owning logical drive ID tells the spare kind: 0 gives
					// Global, 1 gives Enclosure, and any other ID leaves the label empty.
					if (disk.getLogicalDriveID() == 0)
					{
						strStatus = "Global Spare";
					}
					else
					{
						if (disk.getLogicalDriveID() == 1)
						{
							strStatus = "Enclosure Spare";
						}
					}
					break;
				}
				case 252:
					strStatus = "Missing Global";
				break;
				case 253:
					strStatus = "Missing Spare";
				break;
				case 254:
					strStatus = "Failed";
				break;
				case 255:
					strStatus = "Drive Missing";
				break;
				default:
					strStatus = "Unknown " + Integer.toString(diskStatus);
				break;
			}
			if ((state & 0x01) == 0x01)
			{
				strStatus += "Media check";
			}
			if ((state & 0x80) == 0x80)
			{
				strStatus += "Off-line";
			}
			return strStatus;
		}

		/**
		 * Gives the label and, where the controller reports one, the percentage for one disk task
		 * code from getStatusAndProgressTaskCode. A task code it does not handle gives an empty
		 * string. When a progress query throws AgentException or EIException, the plain label is
		 * returned without a percentage.
		 */
		public static String getDiskTaskStatusAndProgress(Device device, Disk disk, int taskCode)
		{
			String strStatus = "";
			disk.getDriveStatus();
			disk.getDriveState();
			int percent;

			if (taskCode == TASK_CLONE)
			{
				strStatus = "Cloning";
				try
				{
					percent = device.getLogicalDriveCloneCompletedStatus(
							disk.getLogicalChannelNumber(), disk.getScsiID(), disk.getScsiLun());
					// Progress is capped at 100 before it is shown, so a reading of 104 prints as
					// "Cloning 100%".
					if (percent > 100) percent = 100;
					strStatus += " " + percent + "%";
				}
				catch (AgentException ae)
				{
				}
				catch (EIException ee)
				{
				}
			}
			else if (taskCode == TASK_COPY)
			{
				strStatus = "Copying";
				try
				{
					percent = device.getLogicalDriveCloneCompletedStatus(
							disk.getLogicalChannelNumber(), disk.getScsiID(), disk.getScsiLun());
					if (percent > 100) percent = 100;
					strStatus += " " + percent + "%";
				}
				catch (AgentException ae)
				{
				}
				catch (EIException ee)
				{
				}
			}
			else if (taskCode == TASK_READ_WRITE_FORMAT)
			{
				try
				{
					// The read-write query returns a status pair. Element 0 must be 1, and element
					// 1 then selects the label from three codes. Any other pair leaves the result
					// empty.
					int status[] = device.getFormatReadWriteStatus(
							disk.getLogicalChannelNumber(), disk.getScsiID(), disk.getScsiLun(), 0x09, 0);
					if (status[0] == 1 && status[1] == 0x14)
					{
						strStatus = "Read-only In Progress";
					}
					else if (status[0] == 1 && status[1] == 0x17)
					{
						strStatus = "Read-Write In Progress";
					}
					else if (status[0] == 1 && status[1] == 0x11)
					{
						strStatus = "Format In Progress";
					}
				}
				catch (AgentException ae)
				{
				}
				catch (EIException ee)
				{
				}
			}
			else if (taskCode == TASK_MEDIA_SCAN)
			{
				strStatus = "Media Scan";
				try
				{
					// Element 1 of the media scan result is the percentage; getStatusAndProgress
					// reads element 0 of the same array as the pass number.
					percent = device.getLogicalMediaScanCompletedStatus(
							disk.getLogicalChannelNumber(), disk.getScsiID(), disk.getScsiLun())[1];
					if (percent > 100) percent = 100;
					strStatus += " " + percent + "%";
				}
				catch (AgentException ae)
				{
				}
				catch (EIException ee)
				{
				}
			}

			return strStatus;
		}

		/**
		 * Reads a Java byte as unsigned: 0 to 127 stay the same, and negative values gain 256, so
		 * -1 gives 255 and -128 gives 128.
		 */
		public static int getIntValue(byte bValue) //the byte value is signed in java.
		{
			return bValue >= 0 ? (int) bValue : 256 + bValue;
		}

		/**
		 * Parses a dotted IPv4 string into four bytes. It returns null when the text does not have
		 * exactly three dots. Characters between dots are collected without checks, so an empty or
		 * non-numeric part makes Integer.parseInt throw NumberFormatException.
		 */
		public static byte[] getIpByte(String ip)
		{
			byte[] ipByte = new byte[4];
			String[] ipStr =
			{"", "", "", ""};
			int count = 0;

			for (int i = 0; i < ip.length(); i++)
			{
				if (ip.charAt(i) != '.')
				{
					ipStr[count] += ip.charAt(i);
				}
				else
				{
					// Returning at the fourth dot keeps count inside the four-element ipStr array.
					count++;
					if (count > 3)
					{
						return null;
					}
				}
			}
			if (count != 3)
			{
				return null;
			}
			for (int i = 0; i < 4; i++)
			{
				int ipInt = Integer.parseInt(ipStr[i]);
				// Both branches keep the same low eight bits, because subtracting 256 does not
				// change them: 200 becomes -56 and 10 stays 10. A value above 255 wraps, so 300
				// gives 44.
				ipByte[i] = ipInt > 127 ? (byte) ipInt : (byte) (ipInt - 256);
			}
			return ipByte;
		}

		public static String getIpString(byte[] ip)
		{
			int nIP;
			String str = "";
			if (ip.length != 4)
			{
				return "Illegal IP address!";
			}
			for (int i = 0; i < 4; i++)
			{
				nIP = ip[i] >= 0 ? (int) ip[i] : 256 + ip[i];
				str = str + nIP;
				if (i != 3)
				{
					str = str + ".";
				}
			}
			return str;
		}

		/**
		 * Status label for a logical drive without progress. Bit 0 of state adds a note only for
		 * Good and Degraded. Then only the first set bit among 0x2, 0x4 and 0x80 adds a suffix,
		 * with no separator: status 0 with state 0x3 gives "Good(checking/updating
		 * parity)Expanding".
		 */
		public static String getLDStatusString(LogicalDrive ld)
		{
			String strStatus = "";
			int nStatus = ld.getStatus();
			long state = ld.getState();

			switch (nStatus)
			{
				case 0:
					strStatus = "Good";
					if ((state & 0x0001) == 0x0001)
					{
						strStatus += "(checking/updating parity)";
					}
				break;
				case 1:
					strStatus = "Rebuilding";
				break;
				case 2:
					strStatus = "Off-line Initializing";
				break;
				case 3:
					strStatus = "Degraded";
					if ((state & 0x0001) == 0x0001)
					{
						strStatus += "(rebuilding)";
					}
				break;
				case 4:
					strStatus = "Dead";
				break;
				case 5:
					strStatus = "Invalid";
				break;
				case 6:
					strStatus = "Incomplete";
				break;
				case 7:
					strStatus = "Drive Missing";
				break;
				default:
					strStatus = "Unknown";
				break;
			}
			if ((state & 0x0002) == 0x0002)
			{
				strStatus += "Expanding";
			}
			else if ((state & 0x0004) == 0x0004)
			{
				strStatus += "Adding";
			}
			else if ((state & 0x0080) == 0x0080)
			{
				strStatus += "Adding Paused";
			}
			return strStatus;
		}

		/**
		 * Capacity of a logical drive from its members' sizes. Disks in DISKS whose logical drive
		 * ID matches are summed, and the smallest is tracked. RAID0 (2) uses count times smallest,
		 * RAID1 (3) half of that, and RAID3 (4) or RAID5 (6) one disk less. For example, four
		 * RAID5 members of 500 give 1500. Other levels return the plain sum.
		 */
		public static long getLdMaxCap(LogicalDrive ld, Device device)
		{
			long ldMaxCap = 0, driveMinCap = 0;

			// The count used in the formulas comes from the drive's own disk list, while the
			// smallest size comes from the DISKS scan below.
			int diskCount = ld.getDiskList().size();
			int raidLevel = ld.getRaidLevel();
			Disk disk;
			boolean isFirst = false;
			ArrayList disksTotal = device.dataManager.getEIObjects(DataManager.DISKS);
			for (int j = 0; j < disksTotal.size(); j++)
			{
				disk = (Disk) disksTotal.get(j);
				if (disk.getLogicalDriveID() == ld.getLogicalDriveID())
				{
					if (!isFirst)
					{
						isFirst = true;
						driveMinCap = disk.getDiskSize();
					}
					else
					{
						driveMinCap = Math.min(driveMinCap, disk.getDiskSize());
					}
					ldMaxCap += disk.getDiskSize();
				}
			}

			switch (raidLevel)
			{
				case 2:
				{
					ldMaxCap = diskCount * driveMinCap;
					break;
				}
				case 3:
				{
					ldMaxCap = (diskCount * driveMinCap) / 2;
					break;
				}
				case 4:
				case 6:
				{
					ldMaxCap = (diskCount - 1) * driveMinCap;
				}
			}
			return ldMaxCap;
		}

		/**
		 * Status label with progress for a logical drive. The first switch names the status and
		 * adds the matching controller percentage. Good and Degraded then get at most one
		 * background task suffix. A percentage query that throws leaves the text without a number,
		 * and every percentage is capped at 100.
		 */
		public static String getLdStatusAndProgress(Device device, LogicalDrive ld)
		{
			String strStatus = "";
			int percent;
			int nStatus = ld.getStatus();
			long state = ld.getState();

			switch (nStatus)
			{
				case 0:
					strStatus = "Good";
					if ((state & 0x0001) == 0x0001)
					{
						strStatus += ", checking/updating parity";
						try
						{
							percent = device.getLogicalDriveRegenerateParityCompletedStatus(ld);
							if (percent > 100) percent = 100;
							strStatus += " " + percent + "%";
						}
						catch (EIException ee)
						{
						}
						catch (AgentException ae)
						{
						}
					}
				break;
				case 1:
					strStatus = "Rebuilding";
					try
					{
						percent = device.getLogicalDriveRebuildingCompletedStatus(ld);
						if (percent > 100) percent = 100;
						strStatus += " " + percent + "%";
					}
					catch (EIException ee)
					{
					}
					catch (AgentException ae)
					{
					}
				break;
				case 2:
					strStatus = "Off-line Initializing";
					try
					{
						percent = device.getLogicalDriveInitializationCompletedStatus(ld);
						if (percent > 100) percent = 100;
						strStatus += " " + percent + "%";
					}
					catch (EIException ee)
					{
					}
					catch (AgentException ae)
					{
					}
				break;
				case 3:
					strStatus = "Degraded";
					if ((state & 0x0001) == 0x0001)
					{
						strStatus += ", rebuilding";
						try
						{
							percent = device.getLogicalDriveRebuildingCompletedStatus(ld);
							if (percent > 100) percent = 100;
							strStatus += " " + percent + "%";
						}
						catch (EIException ee)
						{
						}
						catch (AgentException ae)
						{
						}
					}
				break;
				case 4:
					strStatus = "Dead";
				break;
				case 5:
					strStatus = "Invalid";
				break;
				case 6:
					strStatus = "Incomplete";
				break;
				case 7:
					strStatus = "Drive Missing";
				break;
				default:
					strStatus = "Unknown";
				break;
			}

			if (nStatus == 0 || nStatus == 3)
			{
				if (device.support347FW) // support On-line RAID
				{
					// With support347FW, bits 2-3 of state hold an expand field, bits 4-5 an
					// add/migrate field, and the value above bit 19 a pause flag. The else-if
					// chain shows only the first that applies. State 0x14 has both the expand and
					// add fields at 1, but only ", Off-Line Expanding" is added.
					if (((state >> 2) & 3) == 0x01)
					{
						strStatus += ", " + "Off-Line Expanding";
						try
						{
							percent = device.getLogicalDriveExpandCompletedStatus(ld);
							if (percent > 100) percent = 100;
							strStatus += " " + percent + "%";
						}
						catch (EIException ee)
						{
						}
						catch (AgentException ae)
						{
						}
					}
					else if (((state >> 2) & 3) == 0x02) // expand background initialize 
					{
						strStatus += ", " + "On-Line Initializing";
						try
						{
							percent = device.getLogicalDriveExpandCompletedStatus(ld);
							if (percent > 100) percent = 100;
							strStatus += " " + percent + "%";
						}
						catch (EIException ee)
						{
						}
						catch (AgentException ae)
						{
						}
					}
					else if (((state >> 2) & 3) == 0x03)
					{
						strStatus += ", " + "On-Line Expanding";
						try
						{
							percent = device.getLogicalDriveExpandCompletedStatus(ld);
							if (percent > 100) percent = 100;
							strStatus += " " + percent + "%";
						}
						catch (EIException ee)
						{
						}
						catch (AgentException ae)
						{
						}
					}
					else if (((state >> 4) & 3) == 0x01)
					{
						strStatus += ", " + "Adding";
						try
						{
							percent = device.getLogicalDriveAddDisksCompletedStatus(ld);
							if (percent > 100) percent = 100;
							strStatus += " " + percent + "%";
						}
						catch (EIException ee)
						{
						}
						catch (AgentException ae)
						{
						}
					}
					else if (((state >> 4) & 3) == 0x02)
					{
						strStatus += ", " + "Migrating";
						try
						{
							percent = device.getLogicalDriveAddDisksCompletedStatus(ld);
							if (percent > 100) percent = 100;
							strStatus += " " + percent + "%";
						}
						catch (EIException ee)
						{
						}
						catch (AgentException ae)
						{
						}
					}
					else if (((state >> 20)) == 0x01)
					{
						strStatus += ", " + "Add/Migrate Paused";
					}

				} // end if(support347FW)
				else // not support On-line RAID
				{
					// Older firmware has one expand bit, 0x2. When the current size already equals
					// the target size, the work is reported as on-line initializing. Both labels
					// replace the whole status text rather than appending to it.
					if ((state & 0x0002) == 0x0002)
					{
						if (ld.getLogicalDriveSize() == ld.getSizeToBeSize())
						{
							strStatus = "On-line initializing";
						}
						else if (ld.getLogicalDriveSize() != ld.getSizeToBeSize())
						{
							strStatus = "Off-line Expanding";
						}
						try
						{
							percent = device.getLogicalDriveExpandCompletedStatus(ld);
							if (percent > 100) percent = 100;
							strStatus += " " + percent + "%";
						}
						catch (EIException ee)
						{
						}
						catch (AgentException ae)
						{
						}
					}
					else if ((state & 0x0004) == 0x0004)
					{
						strStatus += ", " + "Adding";
						try
						{
							percent = device.getLogicalDriveAddDisksCompletedStatus(ld);
							if (percent > 100) percent = 100;
							strStatus += " " + percent + "%";
						}
						catch (EIException ee)
						{
						}
						catch (AgentException ae)
						{
						}
					}
					else if ((state & 0x0080) == 0x0080)
					{
						strStatus += ", " + "Adding Paused";
					}
				}
			}
			return strStatus;
		}

		/**
		 * Lists the codes of every task running on a logical drive, for use with
		 * getLdTaskStatusAndProgress. Unlike getLdStatusAndProgress, the background task checks
		 * run only for status 0 and are independent ifs, so several codes can come back. With
		 * support347FW, status 0 and state 0x15 give TASK_PARITY, TASK_OFF_EXPAND and
		 * TASK_ADDDRIVE, which is 19, 20, 22.
		 */
		public static int[] getLdStatusAndProgressTaskCode(Device device, LogicalDrive ld)
		{

			int idx = 0;
			// At most four codes can be set: one from the status checks, and then at most one each
			// from the two 2-bit fields and the pause flag. Twenty slots leave room for that.
			int tempCode[] = new int[20];
			int nStatus = ld.getStatus();
			long state = ld.getState();
			if (nStatus == 0 && (state & 0x0001) == 0x0001)
			{
				tempCode[idx++] = TASK_PARITY;
			}
			if (nStatus == 1)
			{
				tempCode[idx++] = TASK_REBUILD;
			}
			if (nStatus == 2)
			{
				tempCode[idx++] = TASK_OFF_INIT;
			}
			if (nStatus == 3 && (state & 0x0001) == 0x0001)
			{
				tempCode[idx++] = TASK_REBUILD;
			}
			if (nStatus == 0)
			{
				if (device.support347FW) // support On-line RAID
				{
					if (((state >> 2) & 3) == 0x01)
					{
						tempCode[idx++] = TASK_OFF_EXPAND;
					}
					if (((state >> 2) & 3) == 0x02)
					{
						tempCode[idx++] = TASK_ON_INIT;
					}
					if (((state >> 2) & 3) == 0x03)
					{
						tempCode[idx++] = TASK_ON_EXPAND;
					}
					if (((state >> 4) & 3) == 0x01)
					{
						tempCode[idx++] = TASK_ADDDRIVE;
					}
					if (((state >> 4) & 3) == 0x02)
					{
						tempCode[idx++] = TASK_MIGRATE;
					}
					if (((state >> 20)) == 0x01)
					{
						tempCode[idx++] = TASK_ADD_MIGRATE_PAUSE;
					}

				} // end if(support347FW)
				else // not support On-line RAID
				{
					if ((state & 0x0002) == 0x0002)
					{
						tempCode[idx++] = TASK_OFF_EXPAND;
					}
					if ((state & 0x0004) == 0x0004)
					{
						tempCode[idx++] = TASK_ADDDRIVE;
					}
					if ((state & 0x0080) == 0x0080)
					{
						tempCode[idx++] = TASK_ADD_MIGRATE_PAUSE;
					}
				}
			}
			// The result is trimmed to the codes actually found, so a drive with no task gives an
			// empty array, not null.
			int retCode[] = new int[idx];
			System.arraycopy(tempCode, 0, retCode, 0, idx);
			return retCode;
		}

		/**
		 * Label and capped percentage for one logical drive task code. On-line initializing and
		 * both expand codes read the same expand progress; adding and migrating share the
		 * add-disks progress. The paused code has no percentage, and an unknown code gives an
		 * empty string.
		 */
		public static String getLdTaskStatusAndProgress(Device device, LogicalDrive ld, int taskCode)
		{
			String strStatus = "";
			int percent;
			ld.getStatus();
			ld.getState();

			if (taskCode == TASK_PARITY)
			{
				strStatus += "Checking/Updating parity";
				try
				{
					percent = device.getLogicalDriveRegenerateParityCompletedStatus(ld);
					if (percent > 100) percent = 100;
					strStatus += " " + percent + "%";
				}
				catch (EIException ee)
				{
				}
				catch (AgentException ae)
				{
				}
			}
			else if (taskCode == TASK_REBUILD)
			{
				strStatus = "Rebuilding";
				try
				{
					percent = device.getLogicalDriveRebuildingCompletedStatus(ld);
					if (percent > 100) percent = 100;
					strStatus += " " + percent + "%";
				}
				catch (EIException ee)
				{
				}
				catch (AgentException ae)
				{
				}
			}
			else if (taskCode == TASK_OFF_INIT)
			{
				strStatus = "Initializing";
				try
				{
					percent = device.getLogicalDriveInitializationCompletedStatus(ld);
					if (percent > 100) percent = 100;
					strStatus += " " + percent + "%";
				}
				catch (EIException ee)
				{
				}
				catch (AgentException ae)
				{
				}
			}
			else if (taskCode == TASK_OFF_EXPAND)
			{
				strStatus += "Off-Line Expanding";
				try
				{
					percent = device.getLogicalDriveExpandCompletedStatus(ld);
					if (percent > 100) percent = 100;
					strStatus += " " + percent + "%";
				}
				catch (EIException ee)
				{
				}
				catch (AgentException ae)
				{
				}
			}
			else if (taskCode == TASK_ON_INIT)
			{
				strStatus += "On-Line Initializing";
				try
				{
					percent = device.getLogicalDriveExpandCompletedStatus(ld);
					if (percent > 100) percent = 100;
					strStatus += " " + percent + "%";
				}
				catch (EIException ee)
				{
				}
				catch (AgentException ae)
				{
				}
			}
			else if (taskCode == TASK_ON_EXPAND)
			{
				strStatus += "On-Line Expanding";
				try
				{
					percent = device.getLogicalDriveExpandCompletedStatus(ld);
					if (percent > 100) percent = 100;
					strStatus += " " + percent + "%";
				}
				catch (EIException ee)
				{
				}
				catch (AgentException ae)
				{
				}
			}
			else if (taskCode == TASK_ADDDRIVE)
			{
				strStatus += "Adding";
				try
				{
					percent = device.getLogicalDriveAddDisksCompletedStatus(ld);
					if (percent > 100) percent = 100;
					strStatus += " " + percent + "%";
				}
				catch (EIException ee)
				{
				}
				catch (AgentException ae)
				{
				}
			}
			else if (taskCode == TASK_MIGRATE)
			{
				strStatus += "Migrating";
				try
				{
					percent = device.getLogicalDriveAddDisksCompletedStatus(ld);
					if (percent > 100) percent = 100;
					strStatus += " " + percent + "%";
				}
				catch (EIException ee)
				{
				}
				catch (AgentException ae)
				{
				}
			}
			else if (taskCode == TASK_ADD_MIGRATE_PAUSE)
			{
				strStatus += "Add/Migrate Paused";
			}

			return strStatus;
		}

		/**
		 * Names the RAID level codes used by CaculateSingleDiskSize and getLdMaxCap; codes not
		 * listed give "Unknown".
		 */
		public static String getRaidLevelString(int RAIDcode)
		{
			String str = "";
			switch (RAIDcode)
			{
				case 0:
					str = "Single Drive";
				break;
				case 1:
					str = "NRAID";
				break;
				case 2:
					str = "RAID0";
				break;
				case 3:
					str = "RAID1";
				break;
				case 4:
					str = "RAID3";
				break;
				case 5:
					str = "RAID4";
				break;
				case 6:
					str = "RAID5";
				break;
				case 7:
					str = "RAID6";
				break;
				case 15:
					str = "NOT DEFINED";
				break;
				default:
					str = "Unknown";
				break;
			}
			return str;

		}

		/**
		 * Maps a redundant controller status code to a label, with "Unknown" for other codes.
		 */
		public static String getRedundantStatusStr(int status)
		{
			String str = "";
			switch (status)
			{
				case 0:
					str = "In Active";
				break;
				case 1:
					str = "Scanning";
				break;
				case 17:
					str = "Detected";
				break;
				case 18:
					str = "Enabled";
				break;
				case 63:
					str = "Controller Failed";
				break;
				default:
					str = "Unknown";
				break;
			}
			return str;

		}

		/**
		 * Maps an enclosure sensor type code to a label; 7 and codes not listed give "Unknown".
		 */
		public static String getSafteTypeString(int safeteType)
		{
			String retstr = "";

			switch (safeteType)
			{
				case 1:
					retstr = "Power supply";
				break;
				case 2:
					retstr = "Fan";
				break;
				case 3:
					retstr = "Temperature sensor";
				break;
				case 4:
					retstr = "UPS";
				break;
				case 5:
					retstr = "Voltage sensor";
				break;
				case 6:
					retstr = "Current sensor";
				break;
				case 8:
					retstr = "Temperature Out-of-Range Flags";
				break;
				case 9:
					retstr = "Door";
				break;
				case 10:
					retstr = "Speaker";
				break;
				case 11:
					retstr = "Battery-backup battery";
				break;
				case 17:
					retstr = "Slot states";
				break;
				default:
					retstr = "Unknown";
				break;
			} //end of switch
			return retstr;
		}

		/**
		 * Short status with progress for one disk, a combined view of what
		 * getStatusAndProgressTaskCode and getDiskTaskStatusAndProgress give per task. The status
		 * switch sets the base text. A media scan bit in state then replaces that text entirely,
		 * and the off-line bit is appended last with no separator.
		 */
		public static String getStatusAndProgress(Device device, Disk disk)
		{
			String strStatus = "";
			int percent, pass;
			int nStatus = disk.getDriveStatus();
			int state = disk.getDriveState();

			switch (nStatus)
			{
				case 0:
					// A new drive that already has reserved space is shown as "Frmt" rather than
					// "New".
					if (disk.getReservedSpaceSize() > 0)
					{
						strStatus = "Frmt";
					}
					else
					{
						strStatus = "New";
					}
				break;
				case 1:
					strStatus = "On-Line";
				break;
				case 2:
					strStatus = "Used";
				break;
				case 3:
					strStatus = "Spare";
				break;
				case 4:
					strStatus = "Initial";
				break;
				case 5:
					strStatus = "Rebuild";
				break;
				case 6:
					strStatus = "Adding";
				break;
				case 7:
					strStatus = "Ceding";
				break;
				case 9:
					strStatus = "Global";
				break;
				case 18:
					strStatus = "Cloned";
				break;
				case 17:
				// Cloning and copying share one progress query; if it throws, only the label is
				// returned.
				case 19:
				{
					if (nStatus == 17)
					{
						strStatus = "Cloning";
					}
					else if (nStatus == 19)
					{
						strStatus = "Copying";
					}
					try
					{
						percent = device.getLogicalDriveCloneCompletedStatus(
								disk.getLogicalChannelNumber(), disk.getScsiID(), disk.getScsiLun());
						if (percent > 100)
						{
							percent = 100;
						}
						strStatus = strStatus + " " + percent + "%";
					}
					catch (AgentException ae)
					{
					}
					catch (EIException ee)
					{
					}
				}
				break;
				case 25:
					// As in getDiskTaskStatusAndProgress, an unmatched status pair or a failing
					// query leaves the text empty for status 25.
					try
					{
						int status[] = device.getFormatReadWriteStatus(
								disk.getLogicalChannelNumber(), disk.getScsiID(), disk.getScsiLun(), 0x09, 0);
						if (status[0] == 1 && status[1] == 0x14)
						{
							strStatus = "Read-only";
						}
						else if (status[0] == 1 && status[1] == 0x17)
						{
							strStatus = "Read-Write";
						}
						else if (status[0] == 1 && status[1] == 0x11)
						{
							strStatus = "Formating";
						}
					}
					catch (AgentException ae)
					{
					}
					catch (EIException ee)
					{
					}
				break;
				case 63:
					strStatus = "Absent";
				break;
				case 252:
					strStatus = "Missing";
				break;
				case 253:
					strStatus = "Missing";
				break;
				case 254:
					strStatus = "Failed";
				break;
				case 255:
				{
					// For status 255 a zero state means the drive is bad; any nonzero state shows
					// it as missing.
					if (state == 0) // drive bad
					{
						strStatus = "Bad";
					}
					else
					{
						strStatus = "Missing";
					}
				}
				break;
				default:
				{
					// Codes 128 to 143 are SCSI devices, and the type shown is the code minus 128,
					// so 130 gives "SCSI Device (Type 2)".
					if (nStatus >= 128 && nStatus < 128 + 16)
					{
						strStatus = "SCSI Device (Type " + (nStatus - 128) + ")";
					}
					else
					{
						strStatus = "Unknown";
					}
				}
				break;
			}

			// Element 0 of the scan result is the pass and element 1 the percentage, so [2, 40]
			// gives "Media Scan pass 2 40%".
			if ((state & 0x01) == 0x01)
			{
				strStatus = "Media Scan";
				try
				{
					int[] rVal = device.getLogicalMediaScanCompletedStatus(
							disk.getLogicalChannelNumber(), disk.getScsiID(), disk.getScsiLun());
					percent = rVal[1];
					pass = rVal[0];
					if (percent > 100) percent = 100;
					strStatus += " pass " + pass + " " + percent + "%";
				}
				catch (AgentException ae)
				{
				}
				catch (EIException ee)
				{
				}
			}

			if ((state & 0x80) == 0x80)
			{
				strStatus += "OffLine";
			}
			return strStatus;
		}

		/**
		 * Lists the disk task codes for use with getDiskTaskStatusAndProgress. Statuses 17, 19 and
		 * 25 exclude each other, and a media scan can run beside any of them, so at most two codes
		 * are returned, for example TASK_CLONE and TASK_MEDIA_SCAN.
		 */
		public static int[] getStatusAndProgressTaskCode(Device device, Disk disk)
		{
			int idx = 0;
			int tempCode[] = new int[10];
			int nStatus = disk.getDriveStatus();
			int state = disk.getDriveState();
			if (nStatus == 17)
			{
				tempCode[idx++] = TASK_CLONE;
			}
			if (nStatus == 19)
			{
				tempCode[idx++] = TASK_COPY;
			}
			if (nStatus == 25)
			{
				tempCode[idx++] = TASK_READ_WRITE_FORMAT;
			}
			if ((state & 0x01) == 0x01)
			{
				tempCode[idx++] = TASK_MEDIA_SCAN;
			}
			int retCode[] = new int[idx];
			System.arraycopy(tempCode, 0, retCode, 0, idx);
			return retCode;
		}

		/**
		 * Transfer label for a channel, with the type taken from the low six bits of its type
		 * code. SCSI depends on width; network gives a fixed label. For the serial and iSCSI types
		 * an empty sync string gives an empty label. Any other type returns an empty string, and
		 * sync must not be null for these branches.
		 */
		public static String getTransferWidthString(Channel ch, int width, String sync)
		{
			String ret = "";
			int channelType = ch.getChannelType() & 0x3F;
			if (channelType == 0)
			{
				if (width == 0)
				{
					ret = "Narrow";
				}
				else
				{
					ret = "Wide";
				}
			} // SCSI
			else if (channelType == 2)
			{
				if (sync.equals(""))
				{
					ret = "";
				}
				else
				{
					ret = "Serial";
				}
			} // FIBRE  
			else if (channelType == 17)
			{
				ret = "Network I/O";
			}
			else if (channelType == 3)
			{
				if (sync.equals(""))
				{
					ret = "";
				}
				else
				{
					ret = "PATA";
				}
			}
			else if (channelType == 4)
			{
				if (sync.equals(""))
				{
					ret = "";
				}
				else
				{
					ret = "SATA";
				}
			}
			else if (channelType == 5)
			{
				if (sync.equals(""))
				{
					ret = "";
				}
				else
				{
					ret = "SAS";
				}
			}
			else if (channelType == 6)
			{
				if (sync.equals(""))
				{
					ret = "";
				}
				else
				{
					ret = "iSCSI";
				}
			}
			return ret;
		}

		/**
		 * Rewrites the partition table of the logical drive at list position indexLD as a list of
		 * [offset, size] Long pairs in MB. sizePart above 0 splits partition indexPart into
		 * sizePart and its remainder. Zero merges that partition into its neighbour. Both set to
		 * -1 resets the table. Each outcome is reported as a text message rather than an
		 * exception.
		 */
		public static String setLDPartition(Device device, int indexLD, int indexPart, int sizePart)
		{
			String str = "Logical drive does not exist!";
			int maxPart = -1;
			long serialLD = -1L;
			ArrayList LDs = null;
			ArrayList oldPart = null;
			ArrayList newPart = new ArrayList();
			LogicalDrive ld = null;

			try
			{
				// maxPart is a partition limit read from page 0. The split path refuses to change
				// partition maxPart - 1.
				maxPart = device.getPage00().getIntValue(86, 1);
				// indexLD is a position in the LOGICAL_DRIVES list, not a drive ID. A negative
				// index throws inside this try, and the swallowed exception leaves ld null so the
				// method returns "does not exist".
				LDs = device.dataManager.getEIObjects(DataManager.LOGICAL_DRIVES);
				if (indexLD >= LDs.size())
				{
					return str;
				}
				else
				{
					ld = (LogicalDrive) LDs.get(indexLD);
					serialLD = ld.getLogicalDriveID();
				}
			}
			catch (Exception e)
			{
			}

			if (null == ld)
			{
				return str;
			}

			// A drive that belongs to a logical volume keeps its partitions, which are changed
			// through setLVPartition instead.
			if (ld.getLogicalVolumeID() != 0)
			{
				return "Can't change the partition of Logical Volume's member !";
			}

			// Both -1 drops every partition. The table becomes a single entry at offset 0 spanning
			// the whole drive; getLogicalDriveSize() is already in MB, the unit of the other entries.
			if (sizePart == -1 && indexPart == -1)
			{
				//delete all partitions of this LD.
				Vector rowData = new Vector();
				rowData.add(new Long(0L));
				rowData.add(new Long(ld.getLogicalDriveSize()));
				newPart.add(rowData);
				try
				{
					device.setPartition(serialLD, newPart);
					return "Partition size changed!";
				}
				catch (Exception e)
				{
					return "Set Partition failed !";
				}
			}

			// A size given with index -1 applies to the first partition.
			if (indexPart == -1 && sizePart >= 0)
			{
				indexPart = 0;
			}

			try
			{
				oldPart = device.getPartitionAllList(serialLD);
			}
			catch (Exception e)
			{
				return "Get Partition failed !";
			}

			// The LUN's logical volume ID field is compared with this drive's ID. A partition
			// mapped to a host is never resized.
			if (IsLdLvMapped(device, serialLD, indexPart))
			{
				str = "This partition is mapped, can't be change size!";
				return str;
			}

			// check user define partition size MB(sizePart) don't large than Exist partition remain disk size
			if (sizePart != 0)
			{
				// The new size must be strictly smaller than the target partition, so a partition
				// of 1000 MB accepts 400 but refuses 1000. sizePart -1 with a real index skips
				// this check and the next-partition check below, then takes the same merge path as
				// 0.
				for (int i = 0; i < oldPart.size(); i++)
				{
					Vector v = (Vector) oldPart.get(i);
					Long part[] = new Long[2];
					v.toArray(part);
					if (indexPart == i && part[1] <= sizePart && sizePart != -1)
					{
						return "Create partition failed! Please enter the partition size that is less than " +
								sizePart + "MB .";
					}
				}
			}
			else
			{
				// Setting a size of 0 folds the partition into its neighbour, so a mapped next
				// partition would be changed and is refused.
				if ((indexPart + 1) <= oldPart.size() - 1)
				{
					if (IsLdLvMapped(device, serialLD, indexPart + 1))
					{
						str = "This next partition is mapped, it can't be zero!";
						return str;
					}
				}
			}

			if (oldPart.size() < indexPart + 1)
			{
				return "No such partition in Logical Drive";
			}
			else
			{
				Vector v = (Vector) oldPart.get(indexPart);
				Long part[] = new Long[2];
				v.toArray(part);
				if (sizePart > part[1]) // check expand size
				{
					str = "Exist partition can't be expanded size!";
					return str;
				}
			}

			int current = 0;
			int nLen = oldPart.size();
			long[] arryOffset;
			long[] arrySize;

			// Merge path: the chosen partition disappears and its size joins an adjacent one.
			// Offsets are copied from the old table, so the merged entry keeps its start.
			if (sizePart == 0 || sizePart == -1)
			{
				arryOffset = new long[nLen - 1];
				arrySize = new long[nLen - 1];

				long[] arryOffset2 = new long[nLen];
				long[] arrySize2 = new long[nLen];

				Long part[] = new Long[2];
				Long partNext[] = new Long[2];
				for (int j = 0; j < nLen; j++)
				{
					if (j == indexPart) //not add
					{
						// The first partition has no predecessor, so it absorbs the next one:
						// sizes 100 and 200 become one entry of 300 at offset 0. The loop index
						// skips the entry just consumed.
						if (indexPart == 0)
						{
							Vector v = (Vector) oldPart.get(j);
							v.toArray(part);
							arryOffset2[current] = part[0];
							if (current + 1 < nLen)
							{
								v = (Vector) oldPart.get(++j);
								v.toArray(partNext);
								arrySize2[current++] = part[1] + partNext[1];
							}
						}
						else
						{
							// Any later partition is added to the entry built just before it. With
							// sizes 100, 200, 300 and indexPart 1, the loop builds (0, 300) and
							// (300, 300).
							Vector v = (Vector) oldPart.get(j);
							v.toArray(part);
							arrySize2[current - 1] = arrySize2[current - 1] + part[1];
						}
					}
					else
					{
						if (current < nLen)
						{
							Vector v = (Vector) oldPart.get(j);
							v.toArray(part);
							arryOffset2[current] = part[0];
							arrySize2[current++] = part[1];
						}
					}
				}
				// One partition has gone, so the first nLen - 1 built entries are copied into
				// arrays of that length.
				for (int J = 0; J < nLen - 1; J++)
				{
					arryOffset[J] = arryOffset2[J];
					arrySize[J] = arrySize2[J];
				}
				arryOffset2 = null;
				arrySize2 = null;
			}
			else
			{
				// Split path: one entry becomes two, so the arrays get one extra slot. Offsets are
				// recomputed from 0 as running sums of sizes rather than copied.
				arryOffset = new long[oldPart.size() + 1];
				arrySize = new long[oldPart.size() + 1];
				int offset = 0;
				int newSize = sizePart;
				if (indexPart + 1 == maxPart)
				{
					return "Besides set size to 0, the latest Partition size of LD cannot be changed!";
				}
				for (int j = 0; j < nLen; j++)
				{
					if (j == indexPart - 1 && indexPart + 1 == maxPart)
					{
						Vector v = (Vector) oldPart.get(j++);
						Long part[] = new Long[2];
						v.toArray(part);

						Long partNext[] = new Long[2];
						v = (Vector) oldPart.get(j);
						v.toArray(partNext);

						arrySize[current] = part[1] + partNext[1] - newSize;
						arryOffset[current] = offset;
						offset = offset + (int) arrySize[current];
						current++;
						arrySize[current] = newSize;
						arryOffset[current] = offset;
						offset = offset + (int) arrySize[current];
						current++;
						break;
					}
					if (j == indexPart)
					{
						//need to split
						Vector v = (Vector) oldPart.get(j);
						Long part[] = new Long[2];
						v.toArray(part);

						// With sizes 1000 and sizePart 400 at index 0, this gives (0, 400) and
						// then (400, 600).
						arrySize[current] = newSize; //to expand partition table size
						arryOffset[current] = offset;
						offset = offset + newSize;
						current++;
						arrySize[current] = part[1] - newSize;
						arryOffset[current] = offset;
						offset = offset + (int) arrySize[current]; //make offset sequence
						current++;
					}
					else
					{
						Vector v = (Vector) oldPart.get(j);
						Long part[] = new Long[2];
						v.toArray(part);
						// Untouched partitions keep their size, but their offset follows the
						// running sum, which allows for the added entry.
						arryOffset[current] = offset;
						arrySize[current] = part[1];
						offset = offset + (int) arrySize[current];
						current++;
					}
				}
			}

			if (current == nLen)
			{
				current--;
			}
			// The split path writes every built entry; the merge path writes current - 1 of them.
			int n = sizePart == 0 || sizePart == -1 ? current - 1 : current;

			for (int j = 0; j < n; j++)
			{
				Vector v = new Vector();
				v.add(new Long(arryOffset[j]));
				v.add(new Long(arrySize[j]));
				newPart.add(v);
			}

			try
			{
				// The controller receives the whole new table at once; a failure there leaves the
				// message "Set Partition failed !".
				device.setPartition(serialLD, newPart);
			}
			catch (Exception e)
			{
				return "Set Partition failed !";
			}
			arryOffset = null;
			arrySize = null;
			System.gc();
			return "Partition size changed!";
		}

		/**
		 * Same split, merge and reset rules as setLDPartition, applied to a logical volume found
		 * by its ID rather than by list position. There is no volume-membership check. The reset
		 * entry is sized from the volume's getSize, and the mapping checks pass the volume ID to
		 * IsLdLvMapped.
		 */
		public static String setLVPartition(Device device, int LvID, int indexPart, int sizePart)
		{
			String str = "Logical volume does not exist!";
			int maxPart = -1;
			long serialLV = -1L;
			ArrayList LVs = null;
			ArrayList oldPart = null;
			ArrayList newPart = new ArrayList();
			LogicalVolume lv = null;

			try
			{
				maxPart = device.getPage00().getIntValue(86, 1);
				LVs = device.dataManager.getEIObjects(DataManager.LOGICAL_VOLUMES);
				for (int i = 0; i < LVs.size(); i++)
				{ //find LV
					// The first volume whose getId equals LvID is used; when none matches, the
					// method returns "does not exist".
					if (LvID == ((LogicalVolume) LVs.get(i)).getId())
					{
						lv = (LogicalVolume) LVs.get(i);
						break;
					}
				}
				if (null == lv)
				{
					return str;
				}
				else
				{
					serialLV = lv.getId();
				}
			}
			catch (Exception e)
			{
			}

			if (null == lv)
			{
				return str;
			}

			// Same whole-volume reset as setLDPartition, sized from the volume's size in MB.
			if (sizePart == -1 && indexPart == -1)
			{
				//delete all partitions of this LV.
				Vector rowData = new Vector();
				rowData.add(new Long(0L));
				rowData.add(new Long(lv.getSize()));
				newPart.add(rowData);
				try
				{
					device.setPartition(serialLV, newPart);
					return "Partition size changed!";
				}
				catch (Exception e)
				{
					return "Set Partition failed !";
				}
			}

			if (indexPart == -1 && sizePart >= 0)
			{
				indexPart = 0;
			}

			try
			{
				oldPart = device.getPartitionAllList(serialLV);
			}
			catch (Exception e)
			{
				return "Get Partition failed !";
			}

			// As for drives, a partition that is mapped to a host LUN, or a next partition that is
			// mapped when the size is 0, blocks the change.
			if (IsLdLvMapped(device, serialLV, indexPart))
			{
				str = "This partition is mapped, can't be change size!";
				return str;
			}
			// check user define partition size MB(sizePart) don't large than Exist partition remain disk size
			if (sizePart != 0)
			{
				for (int i = 0; i < oldPart.size(); i++)
				{
					Vector v = (Vector) oldPart.get(i);
					Long part[] = new Long[2];
					v.toArray(part);

					if (indexPart == i && part[1] <= sizePart && sizePart != -1)
					{
						return "Create partition failed! Please enter the partition size that is less than " +
								sizePart + "MB .";
					}
				}
			}
			else
			{
				if ((indexPart + 1) <= oldPart.size() - 1)
				{
					if (IsLdLvMapped(device, serialLV, indexPart + 1))
					{
						str = "This next partition is mapped, it can't be zero!";
						return str;
					}
				}
			}

			if (oldPart.size() < indexPart + 1)
			{
				return "No such partition in logical drive";
			}
			else
			{
				Vector v = (Vector) oldPart.get(indexPart);
				Long part[] = new Long[2];
				v.toArray(part);

				if (sizePart > part[1]) // check expand size
				{
					str = "Exist partition can't be expanded size!";
					return str;
				}
			}

			int current = 0;
			int nLen = oldPart.size();
			long[] arryOffset;
			long[] arrySize;

			// The merge arithmetic matches setLDPartition: a first partition absorbs the next, and
			// any later one is added to its predecessor.
			if (sizePart == 0 || sizePart == -1)
			{
				arryOffset = new long[nLen - 1];
				arrySize = new long[nLen - 1];

				long[] arryOffset2 = new long[nLen];
				long[] arrySize2 = new long[nLen];

				Long part[] = new Long[2];
				Long partNext[] = new Long[2];
				for (int j = 0; j < nLen; j++)
				{
					if (j == indexPart) //not add
					{
						if (indexPart == 0)
						{
							Vector v = (Vector) oldPart.get(j);
							v.toArray(part);
							arryOffset2[current] = part[0];
							if (current + 1 < nLen)
							{
								v = (Vector) oldPart.get(++j);
								v.toArray(partNext);
								arrySize2[current++] = part[1] + partNext[1];
							}
						}
						else
						{
							Vector v = (Vector) oldPart.get(j);
							v.toArray(part);
							arrySize2[current - 1] = arrySize2[current - 1] + part[1];
						}
					}
					else
					{
						if (current < nLen)
						{
							Vector v = (Vector) oldPart.get(j);
							v.toArray(part);
							arryOffset2[current] = part[0];
							arrySize2[current++] = part[1];
						}
					}
				}
				for (int J = 0; J < nLen - 1; J++)
				{
					arryOffset[J] = arryOffset2[J];
					arrySize[J] = arrySize2[J];
				}
				arryOffset2 = null;
				arrySize2 = null;
			}
			else
			{
				// Split arithmetic as in setLDPartition, with offsets recomputed from 0 and the
				// partition at maxPart - 1 refused.
				arryOffset = new long[oldPart.size() + 1];
				arrySize = new long[oldPart.size() + 1];
				int offset = 0;
				int newSize = sizePart;
				if (indexPart + 1 == maxPart)
				{
					return "Besides set size to 0, the latest Partition size of LV cannot be changed!";
				}
				for (int j = 0; j < nLen; j++)
				{
					if (j == indexPart - 1 && indexPart + 1 == maxPart)
					{
						Vector v = (Vector) oldPart.get(j++);
						Long part[] = new Long[2];
						v.toArray(part);

						Long partNext[] = new Long[2];
						v = (Vector) oldPart.get(j);
						v.toArray(partNext);

						arrySize[current] = part[1] + partNext[1] - newSize;
						arryOffset[current] = offset;
						offset = offset + (int) arrySize[current];
						current++;
						arrySize[current] = newSize;
						arryOffset[current] = offset;
						offset = offset + (int) arrySize[current];
						current++;
						break;
					}
					if (j == indexPart)
					{
						//need to split
						Vector v = (Vector) oldPart.get(j);
						Long part[] = new Long[2];
						v.toArray(part);

						arrySize[current] = newSize; //to expand partition table size
						arryOffset[current] = offset;
						offset = offset + newSize;
						current++;
						arrySize[current] = part[1] - newSize;
						arryOffset[current] = offset;
						offset = offset + (int) arrySize[current]; //make offset sequence
						current++;
					}
					else
					{
						Vector v = (Vector) oldPart.get(j);
						Long part[] = new Long[2];
						v.toArray(part);
						arryOffset[current] = offset;
						arrySize[current] = part[1];
						offset = offset + (int) arrySize[current];
						current++;
					}
				}
			}

			if (current == nLen)
			{
				current--;
			}
			// As for drives, the merge path writes one entry fewer than it built.
			int n = sizePart == 0 || sizePart == -1 ? current - 1 : current;
			for (int j = 0; j < n; j++)
			{
				Vector v = new Vector();
				v.add(new Long(arryOffset[j]));
				v.add(new Long(arrySize[j]));
				newPart.add(v);
			}
			try
			{
				device.setPartition(serialLV, newPart);
			}
			catch (Exception e)
			{
				return "Set Partition failed !";
			}
			arryOffset = null;
			arrySize = null;
			System.gc();
			return "Partition size changed!";
		}
	}
