/*
 * Removes a host LUN mapping from the selected device: execute takes exactly three numeric
 * arguments (channel physical ID, host SCSI ID and LUN index) and passes them to removeMap while
 * the device is locked with the password stored by select. removeMap deletes the LUN only after
 * RaidToolLib.IsLunExist confirms it exists, and turns each outcome into a message.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;

import java.util.StringTokenizer;

public class UNMAP implements ICommand {

	static final int LOG_DRV = 0;
	static final int LOG_VOL = 1;
	
	public void execute(RaidCmd raidcmd, String strParams) {

		 Device device = raidcmd.m_device;
		 String password = raidcmd.m_strPasswd;
		 StringTokenizer st = new StringTokenizer(strParams, " ");
		 
		 String[] arrayParms = new String[st.countTokens()];
		 int i = 0;
		 boolean primary= false;

		 while (st.hasMoreTokens()) { 
			 arrayParms[i] = st.nextToken();
			 i++;
		 }
		 
		 String retstr = "";

		 if (device == null) {
			 raidcmd.println("Select Device first !\n");
			 return;
		 }
		 
		 // The lock is taken before the argument count is checked, so a wrong count still goes
		 // through lock and unlock.
		 try{
			device.forceLock(password, 0);
		 }catch(Exception ae){
			 raidcmd.println("Lock device failed !");			 	
			 return;
		 }

		 try{
			if (arrayParms.length < 3) {
				raidcmd.println("Too few parameters!");
			}else if( arrayParms.length > 3 ) {
				raidcmd.println("Parameter too many!");				
			}else {
				// E.g. "unmap 0 112 3" removes LUN 3 of SCSI ID 112 on channel 0; any non-numeric
				// token stops parsing and prints the numeric error instead.
				int chPhyID = Integer.parseInt(arrayParms[0]);		//unmap from channel physical ID
				int chScsiID = Integer.parseInt(arrayParms[1]);		//unmap from channel host scsi ID
				int lunIdx = Integer.parseInt(arrayParms[2]);		//unmap LUN index
				retstr = removeMap(device, chPhyID ,chScsiID, lunIdx, primary);	
				raidcmd.println(retstr);
			}
		 }catch(NumberFormatException e){
			 try{
				raidcmd.println("Parameter must be numberic!");				
			}catch(Exception ex){
			}
		}catch(Exception e){
		}

		 /**
		  *	UnLock device
		  */
		try{
			// This unlock always runs, since every exception from the parameter handling above is
			// caught.
			device.unLock();
		}catch(Exception eu){}
	}

	public String getFullHelpString(RaidCmd raidcmd) {
		String str="";
		str += "<syntax> unmap <chPhyID> <chScsiId> <lun-index>\n";
		str += " Remove specified LD/LV Mapping from specified host channel.\n";
		str += " - chPhyID: host channel physical ID\n";
		str += " - chScsiId: host channel scsi ID to mapping\n";
		str += " - lun-index: unmap lun index\n";
		return str;
	}

	public String getSingleLineHelpString(RaidCmd raidcmd) {
		return "Unmap logical drive or logical volume partition from host channel";
	}

	public String removeMap(Device device,int chPhyID, int chScsiId, int lunIdx, boolean primary){
		String strResult = "";
		
		try{
			// A LUN that doesn't exist gives the not-found message and no delete call; agent and
			// EI failures give the same failure text.
			if( RaidToolLib.IsLunExist(device, chPhyID, chScsiId, lunIdx) )
			{
				device.deleteHostLun(chPhyID, chScsiId, lunIdx);	
				strResult = "Unmapping successful!"; 
			}	
			else
			{
				strResult = "Host channel phisycal ID: " + chPhyID + ", scsi ID: " + chScsiId + " not found!";
			}
		}catch(AgentException ae) { 
			strResult = "Unmap Lun failed !";
		}catch(EIException ee) { 
			strResult = "Unmap Lun failed !"; 
		}
		
		return strResult;
	}
}
