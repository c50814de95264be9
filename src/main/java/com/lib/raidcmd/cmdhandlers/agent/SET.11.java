package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.DataManager;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.message.SetPageData;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.LOG;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Handler for the SET command: dispatches the SET subcommands and builds
 * their help text.
 */
public class SET implements ICommand {

	/**
	 * Add spare disk
	 * @param device
	 * @param id
	 * @param index
	 * @return
	 */
	private String addSpare(Device device, int id, int index) {
		String str = "Disk/Logical Drive not found !";
		int ldid = -1;
		LogicalDrive ld = null;

		// 1. check disk index
		ArrayList disksTotal = device.dataManager
				.getEIObjects(DataManager.DISKS);
		// id is a position in the DISKS list, not a drive ID.
		if (id >= disksTotal.size())
			return "Specified disk not found !";
		Disk disk = (Disk) disksTotal.get(id);
		if (disk == null) {
			return "Specified disk not found !";
		}
		int dstatus = disk.getDriveStatus();
		// Only drive status 0 or 2 may become a spare. Any other status is refused and reported
		// through its status string.
		if ((dstatus != 0) && (dstatus != 2)) {
			return "Disk " + id + " in status: "
					+ disk.getDriveStatusString() + " !";
		}
		// 2. check logical drive index
		if (index != -1) {
			ArrayList LDs = device.dataManager
					.getEIObjects(DataManager.LOGICAL_DRIVES);
			if (index >= LDs.size()) {
				return "Specified Logical drive not found !";
			}
			ld = (LogicalDrive) LDs.get(index);
			ldid = ld.getLogicalDriveID();
			// Raid levels 0 to 2, as named by getRaidLevelString, cannot take a local spare.
			if ((ld.getRaidLevel() >= 0) && (ld.getRaidLevel() <= 2)) {
				return RaidToolLib.getRaidLevelString(ld.getRaidLevel())
						+ " can't assign local spare drive !";
			}
		} else {
			// Without a logical drive index (-1), the disk is added as a global spare, sent with
			// ldid 0.
			ldid = 0;
		}
		// 3. send add spare command
		try {
			device.addSpareDisk(1, ldid, disk);
			device.refreshEIObjectData(disk);
		} catch (Exception e) {
		}
		// ldid 0 means global spare and a positive ldid means local spare on that logical drive.
		// The reply is chosen from ldid alone, so only a negative ldid keeps the not-found text.
		if (ldid > 0) {
			str = "Add local-spare successful.";
		} else if (ldid == 0) {
			str = "Add global-spare successful.";
		}
		return str;
	}

	/**
	 * Run the SET command: "history" and "log" work without a device, every
	 * other subcommand locks the selected device and is dispatched to its handler.
	 * @param raidcmd
	 * @param strParams
	 */
	public void execute(RaidCmd raidcmd, String strParams) {
		Agent agent = raidcmd.m_agent;
		Device device = raidcmd.m_device;
		String password = raidcmd.m_strPasswd;
		// Tokens are split on spaces only. An empty or all-space parameter string yields no tokens
		// and is rejected below.
		StringTokenizer st = new StringTokenizer(strParams, " ");
		String[] arrayParms = new String[st.countTokens()];
		int i = 0;
		while (st.hasMoreTokens()) {
			arrayParms[i] = st.nextToken();
			i++;
		}
		if (arrayParms.length <= 0) {
			raidcmd.println("No input parameters(s) !\n");
			return;
		}
		// "history" and "log" are handled before the device check and the lock, so they work with
		// no device selected.
		if (arrayParms[0].compareToIgnoreCase("history") == 0) {
			if (arrayParms.length == 2) {
				try {
					// A non-numeric size prints "Invalid parameter", the same as a wrong argument
					// count.
					RaidCmd.m_AllCommands.SetMaxHistoryCmd(Integer.parseInt(arrayParms[1]));
					raidcmd.println("Set the size of the command history buffer success.\n");
					return;
				} catch (NumberFormatException nfe) {
					raidcmd.println("Invalid parameter !\n");
					return;
				}
			}
			raidcmd.println("Invalid parameter !\n");
			return;
		}
		if (arrayParms[0].compareToIgnoreCase("log") == 0) {
			// The substring skips "log" plus one separator. For example, "log on" passes "on", and
			// a bare "log" (length 3) is rejected before substring could fail.
			if (strParams.length() <= 3) {
				raidcmd.println("Invalid parameters !\n");
				return;
			}
			LOG log = new LOG();
			log.execute(raidcmd, strParams.substring(4));
			return;
		}
		if (device == null) {
			raidcmd.println("Select Device first !\n");
			return;
		}
		try {
			// From here on every path must release this lock: each branch unlocks before
			// returning, and the exception paths reach the unlock at the end.
			device.forceLock(password, 0);
		} catch (Exception e) {
			raidcmd.println("Lock device failed !");
			return;
		}
		String str = "";
		new SetPageData();
		try {
			if (arrayParms[0].compareToIgnoreCase("controller") == 0
					|| arrayParms[0].compareToIgnoreCase("ctlr") == 0) {
				SetControllerSetting(raidcmd, arrayParms);
				device.unLock();
				return;
			}
			if (arrayParms[0].compareToIgnoreCase("password") == 0) {
				SetControllerPassword(raidcmd, arrayParms);
				device.unLock();
				return;
			}
			if (arrayParms[0].compareToIgnoreCase("cache") == 0) {
				// the device stays locked when the cache handler reports true
				if (!SetControllerCache(raidcmd, arrayParms)) {
					device.unLock();
				}
				return;
			}
			if (arrayParms[0].compareToIgnoreCase("disk") == 0) {
				SetControllerDiskSetting(raidcmd, arrayParms);
				device.unLock();
				return;
			}
			if (arrayParms[0].compareToIgnoreCase("channel") == 0
					|| arrayParms[0].compareToIgnoreCase("ch") == 0) {
				SetControllerChannelSetting(raidcmd, arrayParms);
				// The unlock is skipped when raidcmd.m_device is null after the handler returns.
				// The check reads the field, while the unlock uses the device copied at entry.
				if (raidcmd.m_device != null) {
					device.unLock();
				}
				return;
			}
			if (arrayParms[0].compareToIgnoreCase("host") == 0) {
				SetControllerHostSideParameter(raidcmd, arrayParms);
				if (raidcmd.m_device != null) {
					device.unLock();
				}
				return;
			}
			if (arrayParms[0].compareToIgnoreCase("rs232") == 0) {
				SetRs232Port(raidcmd, arrayParms);
				device.unLock();
				return;
			}
			if (arrayParms[0].compareToIgnoreCase("nvram") == 0) {
				SetControllerNvram(raidcmd, arrayParms);
				device.unLock();
				return;
			}
			if (arrayParms[0].compareToIgnoreCase("net") == 0) {
				// This branch returns without calling unLock, so the lock taken by forceLock is
				// still held on return unless SetControllerNetworkChannel releases it.
				SetControllerNetworkChannel(raidcmd, arrayParms);
				return;
			}
			if (arrayParms[0].compareToIgnoreCase("task") == 0) {
				SetControllerTask(raidcmd, arrayParms);
				device.unLock();
				return;
			}
			if (arrayParms[0].compareToIgnoreCase("ld") == 0) {
				SetLogicalDriveSetting(raidcmd, arrayParms);
				device.unLock();
				return;
			}
			if (arrayParms[0].compareToIgnoreCase("lv") == 0) {
				SetLogicalVolumeSetting(raidcmd, arrayParms);
				device.unLock();
				return;
			}
			// "sas" and "bas" are recognised only when the supportSnapshot setting is "true".
			// Otherwise they fall through to "No such command!".
			if (RaidCmd.getSets("supportSnapshot").equals("true")
					&& arrayParms[0].compareToIgnoreCase("sas") == 0) {
				SetSASSetting(raidcmd, arrayParms);
				device.unLock();
				return;
			}
			if (RaidCmd.getSets("supportSnapshot").equals("true")
					&& arrayParms[0].compareToIgnoreCase("bas") == 0) {
				SetBASSetting(raidcmd, arrayParms);
				device.unLock();
				return;
			}
			raidcmd.println("No such command!");
			device.unLock();
			return;
		} catch (NumberFormatException e) {
			try {
				raidcmd.println("Parameter must be numberic!");
			} catch (Exception except) {
			}
		} catch (Exception e) {
		}
		// Errors from this last unlock are ignored so that execute never throws.
		try {
			device.unLock();
		} catch (Exception e) {
		}
	}

	/**
	 * Expand Logical Drive/Logical Volume
	 * @param device
	 * @param type
	 * @param index
	 * @param size
	 * @param asap
	 * @return
	 */
	private String expandLdLv(Device device, int type, int index, int size,
			boolean asap) {
		String retStr = "";
		// type 0 selects a logical drive; any other value selects a logical volume.
		if (type == 0) {
			// The success text is set up front and replaced by a refusal or failure text on every
			// early return.
			retStr = "Expand logical drive " + index + " success.\n";
			ArrayList LDs = device.dataManager
					.getEIObjects(DataManager.LOGICAL_DRIVES);
			if (index < LDs.size()) {
				LogicalDrive ld = (LogicalDrive) LDs.get(index);
				// 1.0 make sure ld status
				try {
					// Refreshing first makes the busy checks below read the drive's current status
					// and state. If the refresh fails, the previously cached values are checked.
					device.refreshEIObjectData(ld);
				} catch (Exception ex) {
				}
				// refuse to expand while the logical drive is busy
				int ldstatus = ld.getStatus();
				long ldstate = ld.getState();
    			if (ld.isMigrateDrive()) {
    				retStr = "Can't expand, specified logical drive " + index + " is migrating !\n";
    				return retStr;
    			}
   				// The status and state bits that mean "busy" differ between firmware with
   				// support347FW and older firmware, so each branch tests its own masks.
   				if (device.support347FW) {
       				if (ldstatus == 2) {
       					retStr = "Can't expand, specified logical drive " + index + " is expanding or initializing !\n";
       					return retStr;
       				}
       				if ((ldstate & 0xc0L) > 0) {
       					retStr = "Can't expand, specified logical drive " + index + " is expanding or initializing !\n";
       					return retStr;
       				}
       				if (ldstatus == 0) {
       					if ((ldstate & 0x100010L) > 0) {
           					retStr = "Can't expand, specified logical drive " + index + " is adding drive !\n";
           					return retStr;
       					}
       				}
   				} else {
       				if (ldstatus == 2) {
       					retStr = "Can't expand, specified logical drive " + index + " is expanding or initializing !\n";
       					return retStr;
       				}
       				if ((ldstate & 2L) > 0) {
       					retStr = "Can't expand, specified logical drive " + index + " is expanding or initializing !\n";
       					return retStr;
       				}
       				if (ldstatus == 0) {
       					if ((ldstate & 0x44L) > 0) {
           					retStr = "Can't expand, specified logical drive " + index + " is adding drive !\n";
           					return retStr;
       					}
       				}
   				}
   				Disk disk = null;
   				ArrayList disks = ld.getDiskList();
   				for (int i=0; i<disks.size(); i++) {
   					disk = (Disk) disks.get(i);
           			// A member disk in drive status 17 or 19 blocks the expand for the whole
           			// logical drive.
           			if ((disk.getDriveStatus() == 17) || (disk.getDriveStatus() == 19)) {
       					retStr = "Can't expand, specified logical drive " + index + " is copying or cloning !\n";
       					return retStr;
           			}
   				}
				if (ld.getRaidLevel() == 1) {
					retStr = "Non-raid does not support expand drive !\n";
					return retStr;
				}
				long maxExpandSize = ld.getExpandableSize();
				// -1 means "expand by everything available". With an expandable size of 500, size
				// becomes 500; a request equal to the maximum is accepted.
				if (size == -1) {
					size = (int) maxExpandSize;
				} else {
					if (size > maxExpandSize) {
		    			retStr = "Logical drive " + index + " expand size is too large !\n";
						return retStr;
					}
				}
				try {
					// 1.1 expand logical drive
					ld.setLogicalDriveExpand(size, asap);
					// 1.2 refresh drive data
					device.refreshEIObjectData(ld);
				} catch (AgentException ae) {
					// Only AgentException and EIException become a failure message. Any other
					// exception propagates to the caller.
					retStr = "Expand Logical Drive " + index + " Failed !\n";
					return retStr;
				} catch (EIException ee) {
					retStr = "Expand Logical Drive " + index + " Failed !\n";
					return retStr;
				}
			} else {
				retStr = "Specified Logical Drive index "
						+ index + " not exist !\n";
			}
		} else {
			retStr = "Expand logical volume " + index + " success.\n";
			ArrayList LVs = device.dataManager
					.getEIObjects(DataManager.LOGICAL_VOLUMES);
			if (index < LVs.size()) {
				// 1.0 make sure ld status
				ArrayList LDs = device.dataManager
						.getEIObjects(DataManager.LOGICAL_DRIVES);
				// Every logical drive is refreshed before the volume's expandable size is read,
				// not only the volume's members. Refresh failures are ignored.
				for (int i=0; i<LDs.size(); i++) {
					LogicalDrive ld = (LogicalDrive) LDs.get(i);
					try {
						device.refreshEIObjectData(ld);
					} catch (Exception ex) {
					}
				}
				LogicalVolume lv = (LogicalVolume) LVs.get(index);
				long maxExpandSize = lv.getExpandableSize();
				if (size == -1) {
					size = (int) maxExpandSize;
				} else {
					if (size > maxExpandSize) {
		    			retStr = "Logical Volume " + index + " expand size is too large !\n";
						return retStr;
					}
				}
				// The checked int size is widened to the long that setLogicalVolumeExpand takes.
				maxExpandSize = size;
				try {
					// 1.1 expand logical volume
					lv.setLogicalVolumeExpand(maxExpandSize);
					// 1.2 refresh volume data
					device.refreshEIObjectData(lv);
				} catch (AgentException ae) {
					retStr = "Expand Logical Volume " + index + " Failed !\n";
					return retStr;
				} catch (EIException ee) {
					retStr = "Expand Logical Volume " + index + " Failed !\n";
					return retStr;
				}
			} else {
				retStr = "Specified Logical Volume index "
						+ index + " not exist !\n";
			}
		}
		return retStr;
	}

	/**
	 * Extend section allocation system
	 * @param device
	 * @param SASUid
	 * @param ldlvIndex
	 * @param partIdx
	 * @param MEOffset
	 * @param MESize
	 * @return
	 */
	String expendSAS(Device device, long SASUid, long ldlvIndex, int partIdx,
			long MEOffset, long MESize) {
		String str;
		str = "";
		try {
			device.setSASExtend(SASUid, ldlvIndex, partIdx, MEOffset, MESize);
			str = "Section allocation system has been extended !\n";
		} catch (Exception e) {
			// Any exception from setSASExtend yields only the failure text, because str is still
			// empty at this point.
			str += "Extend section allocation system failed !\n";
		}
		return str;
	}
	
	
    /**
     * This method will build the full help string for the "SET" command
     *
     * @param	raidcmd	[IN] the command context
     *
     * @return	<code>String</code>
     *          a string containing the complete help string for the command
     */
    public String getFullHelpString(RaidCmd raidcmd)
    {
        String str = "";
        str+=getFullHelpStringCONTROLLER(raidcmd);
        str+="--------------------------------------------------------------------------------\n";
        str+=getFullHelpStringPASSWORD(raidcmd);
        str+="--------------------------------------------------------------------------------\n";
        str+=getFullHelpStringCACHE(raidcmd);
        str+="--------------------------------------------------------------------------------\n";
        str+=getFullHelpStringDISK(raidcmd);
        str+="--------------------------------------------------------------------------------\n";
        str+=getFullHelpStringCHANNEL(raidcmd);
        str+="--------------------------------------------------------------------------------\n";
        str+=getFullHelpStringTASK(raidcmd);
        str+="--------------------------------------------------------------------------------\n";
        str+=getFullHelpStringNET(raidcmd);
        str+="--------------------------------------------------------------------------------\n";
        str+=getFullHelpStringHOST(raidcmd);
        str+="--------------------------------------------------------------------------------\n";
        str+=getFullHelpStringHISTORY(raidcmd);
        str+="--------------------------------------------------------------------------------\n";
        str+=getFullHelpStringLOG(raidcmd);
        str+="--------------------------------------------------------------------------------\n";
        str+=getFullHelpStringLD(raidcmd);
        str+="--------------------------------------------------------------------------------\n";
        str+=getFullHelpStringLV(raidcmd);
        str+="--------------------------------------------------------------------------------\n";
        str+=getFullHelpStringRS232(raidcmd);
        // After the RS232 section two separator rules are emitted in a row.
        str+="--------------------------------------------------------------------------------\n";
        str+="--------------------------------------------------------------------------------\n";
        // The snapshot help is included only when supportSnapshot is "true", while the IQN help is
        // always appended last.
        if(RaidCmd.getSets("supportSnapshot").equals("true")){
	        str+=this.getFullStringSnapshot(raidcmd);
        }
        str+=this.getFullHelpStringIQN(raidcmd);
        return str;
    }

    /**
     * This method will build the full help string for the "SET CACHE" command
     *
     * @param	raidcmd	[IN] the command context
     *
     * @return	<code>String</code>
     *          a string containing the complete help string for the command
     */
    public String getFullHelpStringCACHE(RaidCmd raidcmd){
        String str = "";
        str += "<syntax 8> set cache [write={write-policy}] [access={access-mode}]\n";
        str += "                     [sync-period={value}] [-r]\n";
        str += " Set cache write mode (write-back or write-through), access optimization\n";
        str += " (sequential or random) and periodic cache synchronization value in seconds.\n";
        str += " - write: write-back, write-through\n";
        str += " - access: random, sequential.\n";
        str += " - sync-period: Specify the periodic cache synchronization value in seconds for\n";
        str += "      write-through policy.\n";
        str += "   Valid values: 0(continuous syncing),30,60,120,300,600,disabled(default).\n";
        str += " Ex. set cache write=write-through access=sequential -r\n";
        str += " Ex. set cache write=write-back access=random sync-period=30\n\n";
        // The scrub section is appended only when supportCacheScrub is "true", so unsupported
        // controllers show no scrub syntax here.
        if(RaidCmd.getSets("supportCacheScrub").equals("true"))
	        str+=getFullHelpStringCACHESCRUB(raidcmd);
        return str;
    }
    public String getFullHelpStringCACHESCRUB(RaidCmd raidcmd){
        String str = "";
        // The flag is checked again so that a direct call on an unsupported controller returns the
        // not-supported line instead of the syntax.
        if(RaidCmd.getSets("supportCacheScrub").equals("true"))
        {
	        str += "<syntax 9> set cache scrub\n";
	        str += " Scrub the data in cache for check.\n\n";
        }
        else
        	str+="This parameter \"set cache scrub\" is not support.\n";
        return str;
    }
    
    /**
     * This method will build the full help string for the "SET CH" command
     *
     * @param	raidcmd	[IN] the command context
     *
     * @return	<code>String</code>
     *          a string containing the complete help string for the command
     */
    public String getFullHelpStringCH(RaidCmd raidcmd){
    	// "ch" is accepted by execute as an abbreviation of "channel", so both names share one
    	// help text.
    	return getFullHelpStringCHANNEL(raidcmd);
    }
    
    /**
     * This method will build the full help string for the "SET CHANNEL" command
     *
     * @param	raidcmd	[IN] the command context
     *
     * @return	<code>String</code>
     *          a string containing the complete help string for the command
     */
    public String getFullHelpStringCHANNEL(RaidCmd raidcmd)
    {
        String str = "";
        str += "<syntax 18> set channel [channel-ID] [mode={value}] [aid={id-list}]\n";
        str += "                        [bid={id-list}][-r]\n";
        str += " Configure a host or drive channel and establishes channel IDs on the\n";
        str += " controllers.\n";
        str += " - channel-ID: Specify the physical channel number.\n";
        str += " - mode: Specify whether the channel is used to interface with a host or a\n";
        str += "         disk drive. If the channel is configured as a host channel, multiple\n";
        str += "         IDs can be applied. However, if the channel is configured as a drive\n";
        str += "         channel, only one ID can be applied. Valid values: host, disk.\n";
        str += " - aid: Specify one or more comma-separated target IDs for the controller A on\n";
        str += "        the specified channel. Valid values: delete(no ID configured), 0-15 for\n";
        str += "        SCSI devices, and 0-125 for FC and SATA devices.\n";
        str += " - bid: Specify one or more comma-separated target IDs for the controller B on\n";
        str += "        the specified channel. Valid values: delete(no ID configured), 0-15 for\n";
        str += "        SCSI devices, and 0-125 for FC and SATA devices.\n";
        str += " -r: Ask controller to reset immediately so that the specified changes take\n";
        str += "     effect. If not specified, it would prompt message to notify user to reset.\n";
        str += " Ex. set channel 1 mode=host -r\n";
        str += "     (Set the channel mode as host and resets the controller immediately.)\n";
        str += " Ex. set channel 1 aid=delete\n";
        str += "     (Delete all indexes specified for controller A on channel 1.)\n";
        str += " Ex. set channel 0 aid=1 bid=100,101,102\n\n";
        return str;
    }
    
    /**
     * This method will build the full help string for the "SET CONTROLLER" command
     *
     * @param	raidcmd	[IN] the command context
     *
     * @return	<code>String</code>
     *          a string containing the complete help string for the command
     */
    public String getFullHelpStringCONTROLLER(RaidCmd raidcmd)
    {
        // The controller help is assembled from its subsections in a fixed order, separated by
        // 80-dash rules.
        String str = "";
        str += getFullHelpStringCONTROLLERNAME(raidcmd);
        str += "--------------------------------------------------------------------------------\n";
        str += getFullHelpStringCONTROLLERDATE(raidcmd);
        str += "--------------------------------------------------------------------------------\n";
        str += getFullHelpStringCONTROLLERTRIGGER(raidcmd);
        str += "--------------------------------------------------------------------------------\n";
        str += getFullHelpStringCONTROLLERPARM(raidcmd);
        str += "--------------------------------------------------------------------------------\n";
        str += getFullHelpStringCONTROLLERUID(raidcmd);
        str += "--------------------------------------------------------------------------------\n";
        str += getFullHelpStringCONTROLLERDEFAULT(raidcmd);
        return str;
    }

}
