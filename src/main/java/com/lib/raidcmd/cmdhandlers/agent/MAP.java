/*
 * Maps a logical drive or logical volume partition to the first free LUN under one SCSI ID of a
 * host channel on the selected device. execute splits the arguments on spaces and force-locks the
 * device with the session password. It then passes the first five tokens to setMap with automatic
 * primary/secondary ID selection, prints the text setMap returns, and unlocks. setMap finds the
 * channel by physical number and the LD/LV by list index, checks the partition and host mode,
 * decides which ID list holds the SCSI ID, then probes LUNs upward and writes the mapping into the
 * first empty one. Unchecked failures such as an out-of-range list index reach execute's generic
 * "Mapping failed !" branch.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.Channel;
import jalterix.data.DataManager;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

public class MAP implements ICommand {
	/**
	 * Type codes that execute passes to setMap to choose between the logical drive list and the
	 * logical volume list.
	 */
	final static int LOG_DRV = 0 ;
	final static int LOG_VOL = 1 ;
	
	public MAP() {
	}
	
	public void execute(RaidCmd raidcmd, String strParams ) {

		Device device = raidcmd.m_device;
		String password = raidcmd.m_strPasswd;
		
		StringTokenizer st = new StringTokenizer(strParams, " ");
		String arrayParms[] = new String[st.countTokens()];
		
		int i = 0;
		while (st.hasMoreTokens()) {
			arrayParms[i++] = st.nextToken();
		}
		String retstr = "";
		if (device == null) {
			raidcmd.println("Select Device first !\n");
			return;
		}
		try {
			// The lock is taken before the arguments are checked, so every early return from here
			// on unlocks first.
			device.forceLock(password, 0);
		} catch (AgentException ae) {
			raidcmd.println("Lock device failed !");
			return;
		}

		try {
			int type = 0;
			// Five tokens are required: ld/lv, list index, partition index, channel physical ID
			// and SCSI ID; the ld/lv keyword is matched without regard to case.
			if (arrayParms.length < 5) {
				raidcmd.println("Too few parameters!");
				device.unLock();
				return;
			} else if (arrayParms[0].compareToIgnoreCase("ld") == 0) {
				type = LOG_DRV;
			} else if (arrayParms[0].compareToIgnoreCase("lv") == 0) {
				type = LOG_VOL;
			} else {
				raidcmd.println("Parameter 1 error!");
				device.unLock();
				return;
			}
			
			// A non-numeric token throws NumberFormatException here, which skips setMap and leads
			// to the numeric-parameter message while the device is still unlocked below.
			int idx = Integer.parseInt(arrayParms[1]);
			int partIdx = Integer.parseInt(arrayParms[2]);
			int chPhyID = Integer.parseInt(arrayParms[3]);
			int chScsiID = Integer.parseInt(arrayParms[4]);
			// 0: pick primary or secondary channel ID automatically
			retstr = setMap ( device , idx , partIdx , chPhyID , chScsiID , type , 0 );
			raidcmd.println(retstr);
		}catch(NumberFormatException e){
			try {
				raidcmd.println("Parameter must be numberic!");
			} catch (Exception except) {
			}
		} catch (Exception e) {
			raidcmd.println("Mapping failed !");
		}
		
		// Reached after success and after both caught failures; an unlock error is ignored.
		try {
			device.unLock();
		} catch (AgentException ae) {
		}

	}

	public String getFullHelpString(RaidCmd raidcmd) {
		String str = "";
		str += "<syntax> map [ld|lv] <idx> <partId> <chPhyID> <chScsiId> [wwpn={fibre-port-name}]\n" ;
		str += "          [mask={port-name-mask}] [type={filter-type}] [mode={access-mode}]\n" ;
		str += "          [name={filter-alias-name}]\n" ;
		str += " Mapping specified LD/LV to specified host channel.\n" ;
		str += " - ld: map logical drive to host channel\n";
		str += " - lv: map logical volume to host channel\n";
		str += " - idx: LD/LV list index\n";
		str += " - partId: mapping partition index of LD/LV\n";
		str += " - chPhyID: host channel physical ID\n";
		str += " - chScsiId: host channel scsi ID to mapping\n";
		str += " - wwpn: fibre port name in hex string, ex. 210000E08B0AADE1.\n";
		str += " - mask: port name mask in hex string, default is FFFFFFFFFFFFFFFF.\n";
		str += " - type: filter type, valid values: include(default), exclude.\n";
		str += " - mode: access mode, valid values: read-write(default), read-only.\n";
		str += " - name: lun filter alias name.\n";
		str += " Ex: map ld 0 1 0 112\n" ;
		str += " Ex: map ld 0 1 0 112 wwpn=210000E08B0AADE1 type=include mode=read-only\n";
		return (str);
	}

	public String getSingleLineHelpString(RaidCmd raidcmd) {
		return ("Mapping logical drive or logical volume partition to host channel");
	}
	
	/**
	 * Returns a message rather than throwing for each expected failure. primary is 0 for
	 * automatic, 1 to accept only a primary ID and 2 to accept only a secondary ID; in automatic
	 * mode it is rewritten to the side where chScsiId is found.
	 */
	public String setMap(  Device device , int idx , int partIdx , int chPhyID 
							, int chScsiId , int type , int primary ) {
		String str = "" ;
		
		int rc = 0 ;
		boolean bFlag = false;
		boolean bIsMapping = false ;

		// Linear search; the first channel whose physical number equals chPhyID is used.
		Channel[] chs = device.getHostChannel();
		Channel ch = null;
		for (int i = 0; i < chs.length; i++) {
			if (chs[i].getPhysicalChannelNumber() == chPhyID) {
				ch = chs[i];
				break;
			}
		}
		if (ch == null) {
			return str+"Specified channel " + chPhyID + " not exists !\n";
		}
		ArrayList partList = null ;
		ArrayList objs = null ;
		int ldlvAssignment = 0 ;
		int ldlvId = 0 ;
		if ( type == LOG_DRV ){
			objs = device.dataManager.getEIObjects(DataManager.LOGICAL_DRIVES);
			LogicalDrive ld = (LogicalDrive) objs.get(idx);
			ldlvId = ld.getLogicalDriveID();
			// Adding 1 puts the controller assignment on the same scale as primary, so assignment
			// 0 becomes 1 and matches a primary ID, and assignment 1 becomes 2 and matches a
			// secondary ID.
			ldlvAssignment = ld.getAssignController() + 1 ;
			// A logical drive whose logical volume ID is nonzero is rejected, so it can only be
			// mapped through its volume.
			if ( ld.getLogicalVolumeID() != 0 )
				return "Can't map the logical drive of logical volume member !\n" ;
		}else if ( type == LOG_VOL ){
			objs = device.dataManager.getEIObjects(DataManager.LOGICAL_VOLUMES);
			ldlvId = ((LogicalVolume)objs.get(idx)).getId();
			ldlvAssignment = ((LogicalVolume)objs.get(idx)).getAssignController() + 1 ;
		}	
			
		try{
			partList = device.getPartitionAllList( ldlvId);
		}catch(AgentException ae ){
			return "Get Ld/LV partition failed !\n";
		}catch(EIException ee ){
			return "Get Ld/LV partition failed !\n" ;
		}
			
		// partIdx must be below the number of partitions returned for the LD/LV; with three
		// partitions, indexes 0 to 2 pass.
		if ( partIdx >= partList.size() ){
			str = "Specified partition "+partIdx+"" +
					" not exist !\n";
			return str ;
		}
		
		if (ch.getDriveHostMode() != Channel.HOST) {
			str = "It's not a host channel! Can't do this action !\n";
			return str ;
		}
		
		// primary: 0 = automatic, 1 = primary channel ID, 2 = secondary channel ID
		int[] idList = null ;
		// The primary list is searched first. Example: with primary 0 and SCSI ID 112 in the
		// primary list, primary becomes 1 and the secondary list is skipped; if 112 is only in the
		// secondary list, primary becomes 2.
		if ( primary == 0 || 
				primary == 1 ){
			idList = ch.getHostIdList(true) ; 
			for ( int i = 0 ; i < idList.length ; ++i ){
				if ( idList[i] == chScsiId ){
					if ( primary == 0 )
						primary = 1 ;
					bFlag = true ;
					break ;
				}
			}
		}
		if ( !bFlag && 
				( primary == 0 || 
						primary == 2 ) ){
			idList = ch.getHostIdList(false) ; 
			for ( int i = 0 ; i < idList.length ; ++i ){
				if ( idList[i] == chScsiId ){
					if ( primary == 0 )
						primary = 2 ;
					
					bFlag = true ;
					break ;
				}
			}
		}
			
		if ( !bFlag ){
			return "Host channel phisycal ID: " + chPhyID
					+ ", scsi ID: " + chScsiId +" not found !\n";
		}		
		
		// The chosen side must match the LD/LV's controller assignment unless
		// RaidToolLib.CheckFwVersion returns true for the device; for example, a drive assigned to
		// controller 1 (value 2) is refused on a primary ID otherwise.
		if(  ( primary == ldlvAssignment ) || 
				RaidToolLib.CheckFwVersion( "3.51A" , device ) ) {
			
			int maxLun = ch.getMaxSupportLun();
			// try to find out the available empty lun
			if ( idList != null && idList.length > 0 ) {
				for ( int i = 0 ; i < idList.length ; ++i ) {
					if ( idList[i] == chScsiId ) {
						// LUNs are tried from 0 to maxLun-1; a null or empty result from
						// getHostLun means the LUN is free, and the first free one receives the
						// mapping.
						for (int j = 0; j < maxLun; j++) {
							try {
								Vector v = null;
								v = device.getHostLun(ch.getLogicalChannelNumber(),
										chScsiId, j);
								if (v == null || v.size() == 0) {
									// map an available one
									device.setHostLun(ch.getLogicalChannelNumber(),
											chScsiId, j, -1, -1,
											ldlvId, partIdx);
									bIsMapping = true ;
									str = "Mapping successful.\n";
									
									break ;
								}
							} catch (AgentException ae) {
								// Any agent or EI error on a single LUN aborts the whole search
								// instead of trying the next LUN.
								return "Map host LUN failed !\n" ;
							} catch (EIException ee) {
								return "Map host LUN failed !\n" ;
							}
						}
						// Only the first matching ID entry is probed.
						break;
					}
				}
			}
			// Reached when every LUN up to maxLun was occupied.
			if ( !bIsMapping ){
				str = "All luns in host CHL "+chPhyID
				+"ID "+chScsiId+
				" had been mapping !\n" ;
			}
		}else {
			return "Can't map to " 
				+ (primary == 1 ?"Primary":"Secondary" )
				+ " channels id !\n" ;
		}
		
		return ( str );
	}
}
