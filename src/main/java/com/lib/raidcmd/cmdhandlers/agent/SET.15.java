package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.Device;
import jalterix.data.Channel;
import jalterix.data.DataManager;
import jalterix.data.Disk;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;

import java.util.ArrayList;

public class SET implements ICommand {
	public String getFullStringSASUsage(RaidCmd raidcmd) {
		String str = "";
		// The setting must be exactly the string "true". Anything else produces only the
		// unsupported message.
		if(RaidCmd.getSets("supportSnapshot").equals("true")) {
			str += "<syntax 33> set sas usage [policy-pairs] [sasid={SAS-ID}]\n";
			str += " Set the SAS space utilization threshold.\n";
			str += " - policy-pairs: Allow user to configure several usage policies for\n";
			str += "                 a SAS at one time. Valid format of policy pair is:\n";
			str += "                 [value | ratio] [policy]\n";
			str += "     [value | ratio]: Specify the size of usage threshold for SAS.\n";
			str += "                      This parameter could specify the size value followed\n";
			str += "                      by MB, GB, or the percentage of total SAS space as\n";
			str += "                      an integer ratio followed by \"%\".\n";
			str += " - policy: Specify the policy when usage exceeds the defined threshold.\n";
			str += "           The valid policy index could be 0, 1, 2, 4, 5, as the description below:\n";
			str += "     0 - Post Notification Event Only\n";
			str += "     1 - Post Warning Event Only\n";
			str += "     2 - Post Critical Event Only\n";
			str += "     4 - Post Critical Event and Execute priority-based BAS purge operation.\n";
			str += "     5 - Post Critical Event and stop backup - mark BAS as data-invalid\n";
			str += " - sasid={SAS-ID}: Specify the specific SAS, if no specified, setting for\n";
			str += "                  the first SAS.\n";
			str += " - clear: Means clear all the configured usage threshold of specific SAS.\n";
			str += " Ex. set sas usage 500GB 1 \n";
			str += " Ex. set sas usage 70% 0 80% 1 90% 5 (Set several capacity usage thresholds\n";
			str += "       for different notification)\n";
			str += " Ex. set sas usage 75% 5 sasid=0x0000000000000001\n";
			str += " Ex. set sas usage clear\n";
		}
		else {
			str += "The parameter set sas is not support!\n";
		}
		return str;
	}
	
	/**
	 * Help sections are concatenated in this order: extend, usage, BAS reset, BAS auto.
	 */
	public String getFullStringSnapshot(RaidCmd raidcmd) {
		String str = "";
		str += getFullStringSASExtend(raidcmd);
		str += getFullStringSASUsage(raidcmd);
		str += getFullStringBASReset(raidcmd);
		str += getFullStringBASAuto(raidcmd);
		return str;
	}

	public String getSingleLineHelpString(RaidCmd raidcmd) {
		return (new String("Set Controller Configurations"));
	}

	private int[] insertPrune(RaidCmd raidcmd, int strIndex, String tmpPrune[]){
		// If the keyword ends in neither "time" nor "count", both entries stay 0. Integer.valueOf
		// throws on a non-numeric value.
		int rc[] = new int[2]; // rc[0]: prune time/count; rc[1]: tag, 0 for time, 1 for count
		if(tmpPrune[strIndex].endsWith("time")){
			rc[1] = 0;
			rc[0] = Integer.valueOf(tmpPrune[strIndex+1]);
		}
		if(tmpPrune[strIndex].endsWith("count")){
			rc[1] = 1;
			rc[0] = Integer.valueOf(tmpPrune[strIndex+1]);
		}
		return rc;
	}
	
	/**
	 * Token layout at strIndex: keyword ending in "time" or "count", then threshold at +1, then
	 * priority at +2. Java passes the array references by value, so the grown arrays come back in
	 * the list in the order priority, threshold, type. If the keyword ends in neither suffix, the
	 * inputs are returned unchanged and may still be null.
	 */
	private ArrayList insertPurge(RaidCmd raidcmd, int []purgePri, int []purgeThres, int []purgeType, int strIndex, String tmpPurge[]){
		ArrayList rc = new ArrayList();
		if(tmpPurge[strIndex].endsWith("time")){
			// Drops the last character whenever a comma appears anywhere in the token, so "3,"
			// becomes "3". This writes back into the caller's token array.
			if(tmpPurge[strIndex+2].indexOf(",")!=-1){
				tmpPurge[strIndex+2] = tmpPurge[strIndex+2].substring(0, tmpPurge[strIndex+2].length()-1);
			}
			// The three arrays stay parallel: each call appends exactly one entry at the end,
			// copying the existing ones.
			if(purgePri != null){
				int newc = purgePri.length+1;
				int newPurgePri[] = new int [newc];
				int newPurgeThres[] = new int [newc];
				int newPurgeType[] = new int [newc];
				for(int i=0; i<newc; i++){
					if(i == newc-1){
						newPurgePri[i] = Integer.valueOf(tmpPurge[strIndex+2]);
						newPurgeThres[i] = Integer.valueOf(tmpPurge[strIndex+1]);
						// Type 0 marks a time-based purge and 1 a count-based one.
						newPurgeType[i] = 0;
					}
					else {
						newPurgePri[i] = purgePri[i];
						newPurgeThres[i] = purgeThres[i];
						newPurgeType[i] = purgeType[i];
					}
				}
				purgePri = newPurgePri;
				purgeThres = newPurgeThres;
				purgeType = newPurgeType;
			}
			else{
				purgePri = new int[1];
				purgeThres = new int[1];
				purgeType = new int[1];
				purgePri[0] = Integer.valueOf(tmpPurge[strIndex+2]);
				purgeThres[0] = Integer.valueOf(tmpPurge[strIndex+1]);
				purgeType[0] = 0;
			}
		}
		if(tmpPurge[strIndex].endsWith("count")){
			if(tmpPurge[strIndex+2].indexOf(",")!=-1){
				tmpPurge[strIndex+2] = tmpPurge[strIndex+2].substring(0, tmpPurge[strIndex+2].length()-1);
			}
			if(purgePri != null){
				int newc = purgePri.length+1;
				int newPurgePri[] = new int [newc];
				int newPurgeThres[] = new int [newc];
				int newPurgeType[] = new int [newc];
				for(int i=0; i<newc; i++){
					if(i == newc-1){
						newPurgePri[i] = Integer.valueOf(tmpPurge[strIndex+2]);
						newPurgeThres[i] = Integer.valueOf(tmpPurge[strIndex+1]);
						newPurgeType[i] = 1;
					}
					else {
						newPurgePri[i] = purgePri[i];
						newPurgeThres[i] = purgeThres[i];
						newPurgeType[i] = purgeType[i];
					}
				}
				purgePri = newPurgePri;
				purgeThres = newPurgeThres;
				purgeType = newPurgeType;
			}
			else{
				purgePri = new int[1];
				purgeThres = new int[1];
				purgeType = new int[1];
				purgePri[0] = Integer.valueOf(tmpPurge[strIndex+2]);
				purgeThres[0] = Integer.valueOf(tmpPurge[strIndex+1]);
				purgeType[0] = 1;
			}
		}
		rc.add(0, purgePri);
		rc.add(1, purgeThres);
		rc.add(2, purgeType);
		return rc;
	}
	
	/**
	 * Returns the interval and base-time arrays, in that order, because reassigning the parameters
	 * cannot reach the caller. Each interval appears once, and its row of baseTimes collects every
	 * start second given for it. The token layouts are: "period" interval, YYYYMMDD, HHMMSS;
	 * "daily" HHMMSS; "weekly" day, HHMMSS.
	 */
	private ArrayList insertRepeat(RaidCmd raidcmd, int []interval, int [][]baseTimes, int strIndex, String tmpSche[]){
		ArrayList rc = new ArrayList();
		int i;
		java.util.Date curDate = null;
		long startDate = 0;
		int zone = 0;
		try{
			// The controller clock is read in seconds and scaled to milliseconds before the offset
			// is added, so that Calendar can split it into year, month and day.
			curDate = new java.util.Date(((Long)raidcmd.m_device.getTime().get(0)).longValue()*1000+SHOW.getCtlrTimeOffset(raidcmd,false));
			zone = ((Integer)raidcmd.m_device.getTime().get(1)).intValue();
		}
		catch(Exception ex){}
		if(tmpSche[strIndex].endsWith("period")){
			if(tmpSche[strIndex+3].indexOf(",")!=-1){
				tmpSche[strIndex+3] = tmpSche[strIndex+3].substring(0, tmpSche[strIndex+3].length()-1);
			}
			startDate = SetControllerDateYYYYMMDD(raidcmd, tmpSche[strIndex+2])+SetControllerDateHHMMSS(tmpSche[strIndex+3]);
			if(interval != null){
				int scheIndex = -1;
				int baseTimesCnt = 0;
				for(i=0; i<interval.length; i++){
					// A period whose interval is already present adds its start to that row
					// instead of creating a new interval.
					if(Integer.parseInt(tmpSche[strIndex+1]) == interval[i]){
						scheIndex = i;
						break;
					}
				}
				if(scheIndex == -1){
					int newc = interval.length+1;
					int newinterval[] = new int[newc];
					int newbaseTimes[][] = new int[newc][];
					for(i=0; i<newc; i++){
						if(i == newc-1){
							int []newbaseTimeValue = new int[1];
							// startDate is a long, but it is stored narrowed to int.
							newbaseTimeValue[0] = (int)startDate;
							newinterval[i] = Integer.parseInt(tmpSche[strIndex+1]);
							newbaseTimes[i] = newbaseTimeValue;
						}
						else {
							newinterval[i] = interval[i];
							newbaseTimes[i] = baseTimes[i];
						}
					}
					interval = newinterval;
					baseTimes = newbaseTimes;
				}
				else {
					// This count always equals the row length. The row is rebuilt one slot longer,
					// with the new start placed last.
					for(i=0; i<baseTimes[scheIndex].length; i++){
						baseTimesCnt++;
					}
					int newbaseTimes[][] = new int[interval.length][];
					for(i=0; i<newbaseTimes.length; i++){
						if(i == scheIndex){
							int []newbaseTimeValue = new int[baseTimesCnt+1];
							for(int j=0; j<newbaseTimeValue.length; j++){
								if(j < baseTimes[i].length)
									newbaseTimeValue[j] = baseTimes[i][j];
								else
									newbaseTimeValue[j] = (int)startDate;
							}
							newbaseTimes[i] = newbaseTimeValue;
						}
						else {
							newbaseTimes[i] = baseTimes[i];
						}
					}
					baseTimes = newbaseTimes;
				}
			}
			else{
				interval = new int[1];
				baseTimes = new int [1][1];
				interval[0] = Integer.parseInt(tmpSche[strIndex+1]);
				baseTimes[0][0] = (int)startDate;
			}
		}
		if(tmpSche[strIndex].endsWith("daily")){
			java.util.Calendar cal = java.util.Calendar.getInstance();
			cal.setTimeInMillis(curDate.getTime());
			String YYYY = java.lang.Integer.toString(cal.get(cal.YEAR));
			String MM = java.lang.Integer.toString(cal.get(cal.MONTH)+1);
			String DD = java.lang.Integer.toString(cal.get(cal.DAY_OF_MONTH));
			if(YYYY.length() <4){
				// Left-pads with zeros. For example, "999" becomes "0000999".substring(3, 7),
				// which is "0999". Likewise, month "7" becomes "007".substring(1, 3), which is
				// "07".
				YYYY = ("0000" + YYYY).substring(YYYY.length(), 4+YYYY.length());
			}
			if(MM.length() <2){
				MM = ("00" + MM).substring(MM.length(), 2+MM.length());
			}
			if(DD.length() <2){
				DD = ("00" + DD).substring(DD.length(), 2+DD.length());
			}
			if(tmpSche[strIndex+1].indexOf(",")!=-1){
				tmpSche[strIndex+1] = tmpSche[strIndex+1].substring(0, tmpSche[strIndex+1].length()-1);
			}
			startDate = SetControllerDateYYYYMMDD(raidcmd, YYYY+MM+DD )+SetControllerDateHHMMSS(tmpSche[strIndex+1]);
			if(interval != null){
				int scheIndex = -1;
				int baseTimesCnt = 0;
				for(i=0; i<interval.length; i++){
					// Daily schedules share the single 86400-second interval entry.
					if(interval[i] == 24*60*60){
						scheIndex = i;
						break;
					}
				}
				if(scheIndex == -1){
					int newc = interval.length+1;
					int []newinterval = new int[newc];
					int [][]newbaseTimes = new int[newc][];
					for(i=0; i<newc; i++){
						if(i == newc-1){
							int []newbaseTimeValue = new int[1];
							newbaseTimeValue[0] = (int)startDate;
							newinterval[i] = 24*60*60;
							newbaseTimes[i] = newbaseTimeValue;
						}
						else {
							newinterval[i] = interval[i];
							newbaseTimes[i] = baseTimes[i];
						}
					}
					interval = newinterval;
					baseTimes = newbaseTimes;
				}
				else {
					for(i=0; i<baseTimes[scheIndex].length; i++){
						baseTimesCnt++;
					}
					int newbaseTimes[][] = new int[interval.length][];
					for(i=0; i<newbaseTimes.length; i++){
						if(i == scheIndex){
							int []newbaseTimeValue = new int[baseTimesCnt+1];
							for(int j=0; j<newbaseTimeValue.length; j++){
								if(j < baseTimes[i].length)
									newbaseTimeValue[j] = baseTimes[i][j];
								else
									newbaseTimeValue[j] = (int)startDate;
							}
							newbaseTimes[i] = newbaseTimeValue;
						}
						else {
							newbaseTimes[i] = baseTimes[i];
						}
					}
					baseTimes = newbaseTimes;
				}
			}
			else{
				interval = new int[1];
				baseTimes = new int [1][1];
				interval[0] = 24*60*60;
				baseTimes[0][0] = (int)startDate;
			}
		}
		if(tmpSche[strIndex].endsWith("weekly")){
			java.util.Calendar cal = java.util.Calendar.getInstance();
			cal.setTimeInMillis(curDate.getTime());
			String YYYY = java.lang.Integer.toString(cal.get(cal.YEAR));
			String MM = java.lang.Integer.toString(cal.get(cal.MONTH)+1);
			String DD = java.lang.Integer.toString(cal.get(cal.DAY_OF_MONTH));
			int curDOW = cal.get(cal.DAY_OF_WEEK);
			// Input n maps to Calendar day n+1. A result above 7 wraps to 1, so both 0 and 7 mean
			// Calendar.SUNDAY.
			int inpDOW = Integer.valueOf(tmpSche[strIndex+1]).intValue()+1 > 7 ? 1:Integer.valueOf(tmpSche[strIndex+1]).intValue()+1;
			// Example: today is Wednesday (4) and the input is 1, giving inpDOW 2. Then diffDOW =
			// (7-2)+4 = 9, which adds 9*86400 seconds to today's date.
			int diffDOW = (7-inpDOW)+curDOW;
			if(YYYY.length() <4){
				YYYY = ("0000" + YYYY).substring(YYYY.length(), 4+YYYY.length());
			}
			if(MM.length() <2){
				MM = ("00" + MM).substring(MM.length(), 2+MM.length());
			}
			if(DD.length() <2){
				DD = ("00" + DD).substring(DD.length(), 2+DD.length());
			}
			if(tmpSche[strIndex+2].indexOf(",")!=-1){
				tmpSche[strIndex+2] = tmpSche[strIndex+2].substring(0, tmpSche[strIndex+2].length()-1);
			}
			startDate = SetControllerDateYYYYMMDD(raidcmd, YYYY+MM+DD )+(diffDOW*24*60*60)+SetControllerDateHHMMSS(tmpSche[strIndex+2]);
			if(interval != null){
				int scheIndex = -1;
				int baseTimesCnt = 0;
				for(i=0; i<interval.length; i++){
					// Weekly schedules share the single 604800-second interval entry.
					if(interval[i] == 24*60*60*7){
						scheIndex = i;
						break;
					}
				}
				if(scheIndex == -1){
					int newc = interval.length+1;
					int []newinterval = new int[newc];
					int [][]newbaseTimes = new int[newc][];
					for(i=0; i<newc; i++){
						if(i == newc-1){
							int []newbaseTimeValue = new int[1];
							newbaseTimeValue[0] = (int)startDate;
							newinterval[i] = 24*60*60*7;
							newbaseTimes[i] = newbaseTimeValue;
						}
						else {
							newinterval[i] = interval[i];
							newbaseTimes[i] = baseTimes[i];
						}
					}
					interval = newinterval;
					baseTimes = newbaseTimes;
				}
				else {
					for(i=0; i<baseTimes[scheIndex].length; i++){
						baseTimesCnt++;
					}
					int newbaseTimes[][] = new int[interval.length][];
					for(i=0; i<newbaseTimes.length; i++){
						if(i == scheIndex){
							int []newbaseTimeValue = new int[baseTimesCnt+1];
							for(int j=0; j<newbaseTimeValue.length; j++){
								if(j < baseTimes[i].length)
									newbaseTimeValue[j] = baseTimes[i][j];
								else
									newbaseTimeValue[j] = (int)startDate;
							}
							newbaseTimes[i] = newbaseTimeValue;
						}
						else {
							newbaseTimes[i] = baseTimes[i];
						}
					}
					baseTimes = newbaseTimes;
				}
			}
			else{
				interval = new int[1];
				baseTimes = new int [1][1];
				interval[0] = 24*60*60*7;
				baseTimes[0][0] = (int)startDate;
			}
		}
		rc.add(0, interval);
		rc.add(1, baseTimes);
		return rc;
	}
	
	private String removeSpare(Device device, int diskId){
		String str = "Disk not found!";
		// diskId is used directly as the index into the DISKS object list.
		ArrayList disksTotal = device.dataManager.getEIObjects(DataManager.DISKS);
		if(diskId >= disksTotal.size())
			return "Specified disk not found !\n"; 
    	Disk disk = (Disk)disksTotal.get(diskId);
    	if(disk == null)
    		return "Specified disk not found !\n";
    	// Only disks whose drive status is 3 or 9 are accepted. Any other status returns a message
    	// and leaves the disk unchanged.
    	if(!(disk.getDriveStatus() == 3 || disk.getDriveStatus() == 9)){
    		return "Disk"+diskId+"in status: "+disk.getDriveStatusString();
    	}
    	try{
    		// The call with arguments 0 and -1 is how this command clears the spare assignment.
    		device.addSpareDisk(0, -1, disk);
    		// Refreshes the cached disk object so later reads show its new state.
    		device.refreshEIObjectData(disk);
    		str = "Remove specified spare successful.\n";
    	}
    	catch(Exception ex){
    		str = "Remove specified spare failed !\n";
    	}
    	return str;
	}
	
	public String setNetwork(Device device, int chId, String option, String ip, String mask, String gw){
		String str = "No such communication channel !\n";
		Channel chs[] = device.getNetworkChannel();
		Channel net = null;
		// net is cleared after every non-matching channel, so it is non-null after the loop only
		// if a channel's physical number equals chId.
		for(int i=0; i<chs.length; i++){
			net = chs[i];
			if(net.getPhysicalChannelNumber() == chId)
				break;
			net = null;
		}
		if(net != null){
			if(option.compareToIgnoreCase("dhcp") == 0){
				try{
					// For DHCP the addresses are passed empty and the mode is 1. Static settings
					// use mode 0.
					device.setNetworkChannel("", "", "", net.getPhysicalChannelNumber(),
														 1);
					str = "Configure successful!\n** Settings will take effect only after controller reset !\n";
				}
				catch(Exception ex){
					str = "Set Network setting failed !\n";
				}
			}
			else{
				// The checks run in the order IP, gateway, mask, and only the first failure is
				// reported.
				if(RaidToolLib.getIpByte(ip) == null){
					return "IP is illegal !\n";
				}
				if(RaidToolLib.getIpByte(gw) == null){
					return "Gateway IP is illegal !\n";
				}
				if(RaidToolLib.getIpByte(mask) == null){
					return "Mask IP is illegal !\n";
				}
				try{
					device.setNetworkChannel(ip, mask, gw, chId, 0);
					str = "Configure successful!\n** Settings will take effect only after controller reset !\n";
				}
				catch(Exception ex){
					str = "Set Network setting failed !\n";
				}
			}
		}
		return str;
	}
}
