/*
 * Implements the SET command of the RAID command-line tool. execute splits the parameter string
 * into tokens, answers history and log without a device, and otherwise force-locks the selected
 * device, picks a handler by the first token and releases the lock when the handler returns. The
 * handlers read their options from the same token array by position and check them against the
 * cached object lists of the device's data manager, where a disk, logical drive or volume index is
 * a list position. They apply changes either through direct device calls or by filling a
 * SetPageData with page number, block number, mask and value, and report every result only as text
 * printed through raidcmd. The schedule, purge and prune helpers grow parallel arrays that
 * SetBASSchedule packs into a BackupSchedule, and the getFullHelpString methods assemble the help
 * text section by section.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.DataManager;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.misc.PromptMessage;

import java.util.ArrayList;
import jalterix.dataService.BackupSchedule;
import jalterix.message.SetPageData;
import jalterix.data.Channel;
import jalterix.dataService.SAS;
import java.util.Calendar;
import java.util.TimeZone;
import tool.Tool;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import jalterix.data.IscsiIQN;
import java.util.LinkedHashMap;
import jalterix.data.ValidValueList;
import tool.Debug;
import jalterix.data.HostSideValidValueList;
import jalterix.data.PAGE110;
import jalterix.data.PAGE18;
import jalterix.data.PAGE61;
import jalterix.data.LogicalVolume;
import jalterix.dataService.SpaceThresholdDes;
import java.util.Vector;
import jalterix.Agent;
import com.lib.raidcmd.cmdhandlers.misc.LOG;
import java.util.StringTokenizer;

/**
 * Unchecked warnings are suppressed because the code works with raw ArrayList and Vector values
 * from the device library and casts each element. The class has no fields, so every call works
 * only on the RaidCmd passed in and on the device that RaidCmd has selected.
 */
@SuppressWarnings("unchecked")
public class SET implements ICommand
{
	/**
	 * Returns true when the first six characters form hours 00-23, minutes 00-59 and seconds
	 * 00-59. Anything after the sixth character is ignored, so "235900," is accepted. The fields
	 * are parsed one at a time, so "240000" is rejected before the minutes are read. A non-numeric
	 * pair throws NumberFormatException, and a string shorter than the field being read throws
	 * StringIndexOutOfBoundsException; both are left to the caller.
	 */
	public static boolean CheckDateHHMMSS( String hhmmss )
	{
		int hh=0,mm=0,ss=0;
		
		hh=Integer.parseInt(hhmmss.substring(0,2));
		
		if( hh >= 0 && hh <= 23 )
		{
			mm=Integer.parseInt(hhmmss.substring(2,4));
			if( mm >= 0 && mm <= 59 )
			{
				ss=Integer.parseInt(hhmmss.substring(4,6));
				
				if( ss >= 0 && ss <= 59 )
				{
					// success format
					return true;
				}
				else return false;
			}
			else return false;
		}
		else return false;
		
	}
	
	/**
	 * Validates an eight-digit yyyyMMdd date. Years before 1970 are rejected, the month must be
	 * 1-12 and the day must fall within that month. Example: 20040229 passes because 2004 is
	 * divisible by 4 and not by 100, while 19000229 is rejected because 1900 is divisible by 100
	 * but not by 400. Parse errors reach the caller, as in CheckDateHHMMSS.
	 */
	public static boolean CheckDateYYYYMMDD( String yyyymmdd )
	{
		int yy=0,mm=0,dd=0;
		
		yy=Integer.parseInt(yyyymmdd.substring(0,4));
		
		if( yy < 1970 ) return false;
		
		// The month is made zero-based to match java.util.Calendar, so the tests below use 0 for
		// January and 11 for December. An input month of 13 becomes 12 and fails the range test.
		mm=Integer.parseInt(yyyymmdd.substring(4,6))-1;;
		
		if( mm >= 0 && mm <= 11 )
		{
			dd=Integer.parseInt(yyyymmdd.substring(6,8));
			
			if( dd > 0 )
			{
				// Months 0, 2, 4, 6, 7, 9 and 11 (January, March, May, July, August, October and
				// December) allow up to 31 days.
				if( (mm == 0 || mm == 2 || mm == 4 || mm == 6 || mm == 7 || mm == 9 || mm == 11)
					&& dd > 31)
				{	return false;
				}
				
				// February allows 29 days only in a Gregorian leap year, which is divisible by 4
				// and either not by 100 or by 400; otherwise it allows 28.
				if( mm == 1 && dd > ((yy % 4 == 0 && (yy % 100 != 0 || yy % 400 == 0)) ? 29 : 28) )
				{	return false;
				}
				
				// April, June, September and November (3, 5, 8 and 10) allow 30 days.
				if((mm == 3 || mm == 5 || mm == 8 || mm == 10)
					&& dd > 30)
				{	return false;
				}
				
				return true;
			}
			else return false;
		}
		else return false;

	}
	
	
	/**
	 * Starts or aborts a media scan on the given disks.
	 * A media type of 0x91 aborts the scan.
	 */		
	private void DiskMediaScan( RaidCmd raidcmd,int []Diskindex, int MediaType, int priority)
	{
		// Holds the message for the disk currently being handled; the second loop prints it once
		// for each index.
		String retStr="";
		
		Device device=raidcmd.m_device;

		// Disk indexes given by the user are positions in this cached list, not channel or SCSI
		// IDs.
		ArrayList aDisks = device.dataManager.getEIObjects(DataManager.DISKS);
		int diskcnt=aDisks.size();
		
		// Every index is range-checked before any device call. One index at or past the list size
		// ends the whole request with no scan started.
		for(int k=0;k<Diskindex.length;k++)
		{
			if(Diskindex[k]>=diskcnt)
			{
				retStr="Specified Disk index "+Diskindex[k]+" not exist !\n";
				raidcmd.println(retStr);
				return;
			}
		}
		
		// Each disk is judged and acted on separately, and its message is printed before the next
		// one is handled. Some disks can therefore start scanning while others are refused.
		for(int k=0;k<Diskindex.length;k++)
		{
			Disk disk=(Disk)aDisks.get(Diskindex[k]);
			if(disk != null)
			{
						
				int status=disk.getDriveStatus();
				int state=disk.getDriveState();
				int id=disk.getLogicalDriveID();
				// The checks run in order, and the first match only sets the message; no device
				// call is made for a refused disk. A drive status other than 0x09 is refused with
				// the global-spare message. For disks with a nonzero logical drive ID, state bit
				// 0x01 means a scan is in progress: starting a scan is refused when the bit is
				// set, and an abort is refused when it is clear.
				if(status!=0x09)
				{
					retStr="Can't scan, specified disk "+Diskindex[k]+" is not a global spare !";
				}
				else if(id!=0 && (state&0x80)>0)
				{
					retStr="Can't scan, specified "+Diskindex[k]+" disk off-line !";
				}
				else if(id!=0 && status==0x04)
				{
					retStr="Can't scan, specified "+Diskindex[k]+" disk is initializing !";
				}
				else if(id!=0 && status==0x05)
				{
					retStr="Can't scan, specified "+Diskindex[k]+" disk is rebuilding !";
				}
				else if(id!=0 && status==0x06)
				{
					retStr="Can't scan, adding disk "+ Diskindex[k] +" to logical drive in progress !";
				}
				else if(id!=0 && (status==0x3F || (status<=0xFF && status>=0xFC)))
				{
					retStr="Can't scan, specified disk "+Diskindex[k]+" has bad status !";
				}
				else if(id!=0 && (state&0x01)==0x01 && MediaType!=0x91)
				{	
					retStr="Can't scan disk "+Diskindex[k]+", media scan in progress !";
				}
				else if(id!=0 && (state&0x01)!=0x01 && MediaType==0x91)
				{	
					retStr="Can't abort disk "+Diskindex[k]+", media scan not in progress !";
				}
				else
				{
					try
					{
						// Any type other than the abort value starts a scan with the caller's type
						// and priority. SetControllerDiskMediaScan passes 17 or 18 here, with the
						// priority already multiplied by 3. The success text is set before the
						// call so that an exception can replace it with the failure text.
						if(MediaType==0x91)
						{
							retStr="Abort disk "+Diskindex[k]+" media scan successful.";
							device.setDiskMediaScanAbort(disk);
						
						}
						else
						{
							retStr="Execute disk "+Diskindex[k]+" media scan successful.";
							device.setDiskMediaScan(disk,MediaType,priority);
							
						}
						// Reloads the disk's cached state so that later status reads see the new
						// scan. An exception from this refresh is also caught below and turns the
						// message into the failure text.
						device.refreshEIObjectData(disk);
					}
					catch (AgentException ae)
					{
						if(MediaType==0x91)
							retStr="Abort disk "+Diskindex[k]+" media scan failed !";
						else
							retStr="Execute disk "+Diskindex[k]+" media scan failed !";
					}
					catch (EIException ee)
					{
						if(MediaType==0x91)
							retStr="Abort disk "+Diskindex[k]+" media scan failed !";
						else
							retStr="Execute disk "+Diskindex[k]+" media scan failed !";
					}
				}
			}
			raidcmd.println(retStr);
		}
		
	}

	/**
	 * Starts or aborts a media scan on every member disk of one logical drive and returns the
	 * message to print. The logical drive list is reloaded first, and then the drive's status,
	 * state and task flags are checked. Next, every member disk is refreshed and checked. Only
	 * when all of these checks pass are the scan requests sent, one for each member.
	 */
	private String LdMediaScan(Device device, int ldIdx,int MediaType, int priority)
	{
		String retStr="";
		
		try
		{
			// A failed reload is ignored, and the previously cached list is used.
			device.initAllLogicalDrives();
		}
		catch(Exception ex)
		{
		}

		ArrayList aLDs = device.dataManager.getEIObjects(DataManager.LOGICAL_DRIVES);
		// Indexes at or past the list size are refused; the index is a position in the reloaded
		// list.
		if(aLDs.size() <= ldIdx)
		{
			retStr="Specified logical drive index "+ldIdx +" not exist !";
			return retStr;
		}
		
		LogicalDrive ld = (LogicalDrive)aLDs.get(ldIdx);
		
		//check ld status
		int ldstatus=ld.getStatus();
		long ldstate=ld.getState();
		// The checks run in order, and the first match wins. Status 1, and for a start request
		// status 3 with state bit 0x0001, are reported as rebuilding; status 0 with that bit is
		// reported as parity regeneration. For an abort (0x91), the status-3 rebuilding test and
		// the status 3-7 bad-status test are skipped, so an abort can still be sent to a drive in
		// those statuses.
		if(ldstatus==1)
		{
			retStr="Can't scan, specified Logical drive "+ldIdx+" is rebuilding !";
		}
		else if(MediaType!=0x91 && (ldstatus==3 && (ldstate&0x0001)==0x0001))
		{
			retStr="Can't scan, specified logical drive "+ ldIdx +" is rebuilding !";
		}
		else if (ldstatus == 0 && (ldstate&0x0001)==0x0001)
		{
			retStr = "Can't scan, parity is regenerating !";
		}
		else if (ld.isAddingDrive())
		{
			retStr = "Can't scan, specified logical drive "+ ldIdx +" is adding drive !";
		}
		else if (ld.isMigrateDrive())
		{
			retStr = "Can't scan, specified logical drive "+ ldIdx +" is migrating !";
		}
		else if (ld.isInitOnline())
		{
			retStr = "Can't scan, specified logical drive "+ ldIdx +" is online initializing !";
		}
		else if (ld.isExpand()) 
		{
			retStr = "Can't scan, specified logical drive "+ ldIdx +" is expanding !";
		}
		else if(MediaType!=0x91 && (ldstatus>=3 && ldstatus<=7))
		{
			retStr="Can't scan, specified logical drive　"+ldIdx+" has bad status !";
		}
		
		// Any refusal message ends the method here, before any member disk is touched.
		if(!retStr.equalsIgnoreCase(""))	return retStr;
		
		// The member disks are checked in a separate pass before any scan request. A conflict on
		// the last member therefore prevents the request on the first member too.
		ArrayList aDisks = ld.getDiskList();
		for(int i=0;i<aDisks.size();i++)
		{
			Disk disk=(Disk)aDisks.get(i);
			disk.getSparePoolId();
			try
			{
				// Each member is refreshed so that the state bit read below is current. A failed
				// refresh leaves the cached values in use.
				device.refreshEIObjectData(disk);
			}
			catch (Exception ex)
			{
				
			}
			
			// A start request is refused when any member already shows state bit 0x001. An abort
			// is refused when the logical drive itself does not report a scan in progress; that
			// test does not depend on the disk, so if it fires at all it fires on the first
			// member. With no member disks, nothing is sent and an empty message is returned.
			if(MediaType!=0x91 && (disk.getDriveState()&0x001)==0x001)
			{
				return "Can't scan, logical drive "+ldIdx+" media scan in progress !";
			}
			if(MediaType==0x91 && !ld.isMediaScan())
			{	
				return "Can't abort, logical drive "+ldIdx+" media scan not in progress !";
			}
			
		}
		
		// Sends the request to each member in list order. retStr ends up holding the success text
		// set for the last member handled.
		for(int i=0;i<aDisks.size();i++)
		{
			try
			{
				Disk disk=(Disk)aDisks.get(i);
				if(MediaType==0x91)//abort
				{
					retStr="Abort logical drive "+ldIdx+" media scan successful.";
					device.setDiskMediaScanAbort(disk);
				}
				else
				{
					retStr="Execute logical drive "+ldIdx+" media scan successful.";
					device.setDiskMediaScan(disk,MediaType,priority);
				}
			
				disk.refreshData();
			
			}
			catch (AgentException ae)
			{
				// An AgentException on any member returns the failure text at once, and the
				// members already handled keep the new request. An EIException is caught without a
				// message, and the loop moves on with the success text unchanged.
				if(MediaType==0x91)//abort
				{
					retStr="Abort logical drive "+ldIdx+" media scan failed !";
					return retStr;
				}
				else
				{
					retStr="Execute logical drive "+ldIdx+" media scan failed !";
					return retStr;
				}
			
			}
			catch (EIException ee)
			{
			}
	
		
		}
		return retStr;
	}
	
	/**
	 * Starts or aborts parity work on the logical drive at position ldIdx and returns the message
	 * to print. SetLogicalDriveParity passes mode 9 for a check and 8 for regeneration, and
	 * setLogicalDriveRegenerateParity receives that code unchanged.
	 */
	private String LdRegenParity(Device device, int ldIdx,int mode)
	{
		String retStr="";
		
		// Uses the cached logical drive list without reloading it, so the status and state read
		// below are as of the last refresh.
		ArrayList aLDs = device.dataManager.getEIObjects(DataManager.LOGICAL_DRIVES);
		if(aLDs.size() <= ldIdx)
		{
			retStr="Specified Logical drive index "+ldIdx +" not exist !";
			return retStr;
		}
		
		LogicalDrive ld = (LogicalDrive)aLDs.get(ldIdx);
		
		//check ld status
		int ldstatus=ld.getStatus();
		long ldstate=ld.getState();
		
		
		// The request is refused only when both tests hold: the drive reports that it cannot do a
		// parity operation, and its level code is below 3. In the level numbering used by
		// SetLogicalDriveMigrate, 2 is RAID0 and 3 is RAID1.
		if(!ld.canDoOp("parity") && ld.getRaidLevel() < 3 )
		{
			retStr="Can't regenerate parity, the logical drive raid level must above RAID1 !";
			return "Can't regenerate parity, the logical drive raid level must above RAID1 !";
		}
		
		try
		{
			// mode -1 aborts a running parity check
			if(mode!=-1)
			{
				// A start is refused while the drive is rebuilding, using the same status 1 test,
				// and status 3 with state bit 0x0001 test, as LdMediaScan.
				if(ldstatus==1)
				{
					retStr="Can't regenerate parity, specified logical drive "+ldIdx+" is rebuilding !";
				}
				else if(ldstatus==3 && (ldstate&0x0001)==0x0001)
				{
					retStr="Can't regenerate parity, specified logical drive "+ ldIdx +" is rebuilding !";
				}
				else 
				{
					// ld.refreshData runs after the request so that later reads of the drive see
					// the started operation. A failure of the refresh is caught together with the
					// request's own exceptions.
					device.setLogicalDriveRegenerateParity(ld, mode);
					ld.refreshData();
					retStr="Logical drive "+ ldIdx +" parity check successfully.";
				}
			}
			else
			{
				// An abort is refused only when the status is 0 and state bit 0x0001 is clear;
				// every other combination sends the abort.
				if(ldstatus==0 && (ldstate&0x0001)!=0x0001)
				{
					retStr="Can't abort logical drive "+ ldIdx +" parity check !";
				}
				else
				{
					device.setLogicalDriveRegenerateParityAbort(ld);
					ld.refreshData();
					retStr="Abort logical drive "+ ldIdx +" parity check successfully.";
				}
			}
		}
		catch (AgentException ae)
		{
			// Failure text depends only on whether the request was an abort. It does not say
			// whether the request or the later refresh threw.
			if(mode==-1)
				retStr="Abort logical drive "+ ldIdx +" parity failed !";
			else
				retStr="Check logical drive "+ ldIdx +" parity failed !";
		}
		catch (EIException ee)
		{
			if(mode==-1)
				retStr="Abort logical drive "+ ldIdx +" parity failed !";
			else
				retStr="Check logical drive "+ ldIdx +" parity failed !";
		}
		
		return retStr;
	}

	
	/**
	 * Deletes every block association table that belongs to one block association set, after an
	 * optional confirmation. The expected tokens are bas reset 0x<hex-id> [-y]. Tokens that
	 * neither equal -y nor start with 0x are ignored.
	 */
	private void SetBASReset(RaidCmd raidcmd, String [] arrayParms)
	{
		Device device=raidcmd.m_device;

		boolean bPrompt = true;
		long BASUid=-1;
		BAS bas = null;
		
		// Tokens 0 and 1 are the already matched words bas and reset, so the set ID must be at
		// least the third token.
		if (arrayParms.length < 3)
		{
			raidcmd.println("Too few parameters !\n");
			return;
		}
		
		try
		{
			// Reloads the SAS, BAS and BAT lists from the device. A failure is ignored, and the
			// cached lists are used below.
			device.initAllSASAndBASAndBAT();
		}
		catch(Exception ex)
		{
		}
	
		ArrayList aBASs = raidcmd.m_device.dataManager.getEIObjects(DataManager.BASs);
		ArrayList aBATs	= raidcmd.m_device.dataManager.getEIObjects(DataManager.BATs);
		
		ArrayList selBATs = new ArrayList();
		
		// Tokens after reset are examined in any order.
		for (int i = 2; i < arrayParms.length; i++)
		{
				
			if( arrayParms[i].compareToIgnoreCase( "-y" ) == 0)
			{
				bPrompt = false;
			}
			else if( arrayParms[i].toUpperCase().startsWith( "0X" ) ) // block association set
			{
				boolean found=false;
				// The ID after 0x is parsed as hexadecimal. Long.parseLong rejects non-hex digits
				// and values above 0x7FFFFFFFFFFFFFFF with NumberFormatException. That exception
				// is not caught here; it reaches execute, which prints its numeric-parameter
				// message.
				BASUid = Long.parseLong(arrayParms[i].substring(2),16);

				for (int j = 0; j < aBASs.size(); j++)
				{
					if (((BAS)aBASs.get(j)).getBASId() == BASUid)
					{
						bas = (BAS)aBASs.get(j);
						break;
					}
				}
				
				if (bas == null)
				{					
					raidcmd.println("Specified block association set : " + arrayParms[i] + " does not exist !\n");					
					return;
				}
			}		
		}
		
		// Without any 0x token no set is chosen, so nothing is deleted.
		if (bas == null)
		{
			raidcmd.println("Please specify block association set !\n");
			return;
		}
		BAT bat = null;
		// Selects the tables whose BAS ID equals the chosen set's ID. If none match, the prompt is
		// still shown, and only a blank line follows.
		for (int i = 0; i < aBATs.size(); i++)
		{
			bat = (BAT)aBATs.get(i);
			
			if (bat.getBASId() == bas.getBASId())
			{
				selBATs.add(bat);
			}
			
		}
		
		
		// Unless -y was given, any answer other than y stops the command before anything is
		// deleted.
		if (bPrompt)
		{
			PromptMessage prompt = new PromptMessage (raidcmd, "Are you sure to delete all block association tables ? (y or n)");
			if (!prompt.DoAsk("y", "n"))
			{
				return;
			}
		}
		
		// Deletes the tables one by one and reports each result. A failure on one table does not
		// stop deletion of the others.
		for (int i = 0; i < selBATs.size(); i++)
		{
			bat = (BAT)selBATs.get(i);
			
			try
			{
				device.deleteBAT(bat);
				
				raidcmd.print( "Delete block association table: " + bat.getBATIdString() + " successful !\n" );
			}
			catch ( AgentException ae)
			{
				raidcmd.print( "Delete block association table: " + bat.getBATIdString() + " failed !\n" );
			}
			catch(EIException ee)
			{
				raidcmd.print( "Delete block association table: " + bat.getBATIdString() + " failed !\n" );
			}
	
		}
		
		raidcmd.print("\n");
		
	}

    /**
     * Set BAS schedule.
     */
    private void SetBASSchedule(RaidCmd raidcmd, String[] arrayParms)
    {
        // Parses a set ID followed by schedule, purge and prune sections, and adds them to the
        // set's existing groups as one new BackupSchedule group. With the word clear, it instead
        // replaces all groups with an empty list. Each section starts at a token beginning with
        // schedule=, purge= or prune=, and the rest of that token names the first policy type.
        // Example: schedule=weekly 7 235900 purge=count 16 2 prune=count 32.
        Device device = raidcmd.m_device;
        long BASUid = -1;
        // Clear mode needs exactly four tokens: bas auto 0x<id> clear.
        boolean bClear = arrayParms.length == 4 && arrayParms[3].compareToIgnoreCase("clear") == 0;
        // Without clear, the ID and at least two more tokens are required. That is the length of
        // the shortest policy, for example schedule=daily 080000.
        if (arrayParms.length < 5 && !bClear)
        {
        	raidcmd.println("Too few parameters !\n");
            return;
        }
        boolean bPrompt = false;
        int scheduleCount = 0;
        int purgeCount = 0;
        int pruneCount = 0;
        String[] tmpSche = null;
        String[] tmpPurge = null;
        String[] tmpPrune = null;
        int pruneThres = -1;
        int pruneType = -1;
        int[] purgePri = null;
        int[] purgeThres = null;
        int[] purgeType = null;
        int[] interval = null;
        int[][] baseTimes = null;
        
        // Uses the cached BAS list. Unlike SetBASReset, this method does not reload the list
        // first, so a set created after the last refresh is not found.
        ArrayList aBASs = raidcmd.m_device.dataManager.getEIObjects(DataManager.BASs);
	    BAS bas = null;
	    for (int i = 2; i < arrayParms.length; i++)
	    {
	    	// Token 2 must be the set ID in 0x hex form; it is compared with each set's getBASId.
	    	if(i ==2)
	    	{
	    		if(!arrayParms[i].toUpperCase().startsWith("0X"))
	    		{
	    			raidcmd.println("Please input BAS Uid start with \"0X\" !\n");
	    			return;
	    		}
	    		BASUid =  Long.parseLong(arrayParms[i].substring(2), 16);
	    		for(int j = 0; j<aBASs.size(); j++)
    			{
    				if(  ((BAS)aBASs.get(j)).getBASId() == BASUid)
    				{
    					bas = ((BAS)aBASs.get(j));
    					break;
    				}
    			}
	    		if(bas == null)
	    		{
	    			raidcmd.println("Specified block association set : " + arrayParms[i] + " does not exist !\n");
	    			return;
	    		}
	    	}
	    	else
	    	{
	    		// First pass: counts the tokens of each section so that the arrays below can be
	    		// sized. The schedule section runs from its keyword token up to the next purge= or
	    		// prune= token. For the example above it covers schedule=weekly, 7 and 235900,
	    		// which is three tokens.
	    		if(arrayParms[i].toLowerCase().startsWith("schedule="))
		    	{
	    			int k = i;
		    		for(; k < arrayParms.length; k++)
		    		{
		    			if( (arrayParms[k].toLowerCase().startsWith("purge=")) ||
								(arrayParms[k].toLowerCase().startsWith("prune=")) )
						{
		    				break;
						}
		    			scheduleCount++;
		    		}
		    	}
		    	else if(arrayParms[i].toLowerCase().startsWith("purge="))
		    	{
		    		// The purge section ends only at a prune= token, and its count includes the
		    		// keyword token itself.
		    		int k = i;
		    		for(; k < arrayParms.length; k++)
		    		{
		    			if( (arrayParms[k].toLowerCase().startsWith("prune=")) )	
		    			{
		    				break;
						}
		    			purgeCount++;
		    		}
		    	}
		    	else if(arrayParms[i].toLowerCase().startsWith("prune="))
		    	{
		    		// Every token from prune= to the end of the line belongs to the prune section.
		    		for(int k = i; k < arrayParms.length; k++)
		    		{
		    			pruneCount++;
		    		}
		    	}
	    	}
	    }
	    // set bas auto [BAS-ID] clear: no schedules, as the data service pane writes them
	    if (bClear)
	    {
	    	// Clear replaces the set's schedule groups with an empty list and sends that list to
	    	// the device. The section counts gathered above are not used.
	    	bas.backups = new ArrayList();
	    	try
	    	{
	    		raidcmd.m_device.setBackupSchedule(bas);
	    		raidcmd.print("Clear the BAS schedule success.\n");
	    	}
	    	catch(Exception ex)
	    	{
	    		raidcmd.print("Clear the BAS schedule failed.\n");
	    	}
	    	return;
	    }
	    // Second pass: the same section boundaries are walked again, and the tokens are copied
	    // into arrays of exactly the counted sizes. The counters are reset first so that they can
	    // serve as fill positions.
	    tmpSche = new String[scheduleCount];
	    tmpPurge = new String[purgeCount];
	    tmpPrune = new String[pruneCount];
	    scheduleCount = 0;
	    purgeCount = 0;
	    pruneCount = 0;
	    for (int i = 2; i < arrayParms.length; i++)
	    {
	    	if(arrayParms[i].toLowerCase().startsWith("schedule="))
	    	{
	    		int k = i;
	    		for(; k < arrayParms.length; k++)
	    		{
	    			if( (arrayParms[k].toLowerCase().startsWith("purge=")) ||
							(arrayParms[k].toLowerCase().startsWith("prune=")) )
					{
						break;
					}
	    			tmpSche[scheduleCount++] = arrayParms[k];
	    		}
	    	}
	    	else if(arrayParms[i].toLowerCase().startsWith("purge="))
	    	{
	    		int k = i;
	    		for(; k < arrayParms.length; k++)
	    		{
	    			if( (arrayParms[k].toLowerCase().startsWith("prune=")) )
					{
						break;
					}
	    			tmpPurge[purgeCount++] = arrayParms[k];
	    		}
	    	}
	    	else if(arrayParms[i].toLowerCase().startsWith("prune="))
	    	{
	    		for(int k = i; k < arrayParms.length; k++)
	    		{
	    			tmpPrune[pruneCount++] = arrayParms[k];
	    		}
	    	}
	    }
	    ArrayList retRepeat = null;
	    // Each schedule token ending with period, weekly or daily starts a policy whose values
	    // follow at fixed offsets. Period reads interval, yyyyMMdd and hhmmss at +1, +2 and +3;
	    // weekly reads day and hhmmss at +1 and +2; daily reads hhmmss at +1. Value tokens match
	    // none of these suffixes and are skipped. Example: schedule=daily 080000, weekly 7 235900
	    // gives tmpSche {"schedule=daily", "080000,", "weekly", "7", "235900"}, so policies start
	    // at positions 0 and 2.
	    for (int i = 0; i < tmpSche.length; i++)
	    {
				if (tmpSche[i].endsWith("period"))
				{
	            	try
	            	{
	            		 // Integer.parseInt runs first so that a non-numeric date gets the format
	            		 // message; CheckDateYYYYMMDD then checks the calendar value. A missing
	            		 // value token raises ArrayIndexOutOfBoundsException, which execute
	            		 // catches without printing anything.
	            		 int Yymmdd =Integer.parseInt (tmpSche[i+2]);  
	            		 boolean isvalid = CheckDateYYYYMMDD(tmpSche[i+2]);
	            		 if(!isvalid) 
	            		 {
	            			 raidcmd.println("Invalid yyyyMMdd date value: " +tmpSche[i+2] + " !\n");
	            			 return;
	            		 }
	            	}
	            	catch (NumberFormatException nfe)
	            	{
	            		raidcmd.println("Invalid yyyyMMdd date format !\n");        			
	            		return;
	            	}
	            	String hhmmss = tmpSche[i+3];
	            	// A trailing comma separates this policy from the next one in the same
	            	// section. It is removed before the six-character length check, so "235900,"
	            	// becomes "235900".
	            	if(hhmmss.indexOf(",")  != -1 )
	            	{
	            		hhmmss = hhmmss.substring(0, hhmmss.length()-1 );
	            	}
	            	if(hhmmss.length() != 6)
	    			{
	    				raidcmd.println("Invalid hhmmss date format !\n");
	            		return;
	    			}
	            	try
	            	{
	            		int hhmmss_ti = Integer.parseInt(hhmmss);
	            		// CheckDateHHMMSS reads only the first six characters, so a comma left on
	            		// the raw token does not change the result.
	            		boolean isvalid = CheckDateHHMMSS(tmpSche[i+3]);
	            		if(!isvalid) 
	            		 {
	            			 raidcmd.println("Invalid hhmmss date value: " +tmpSche[i+3] + " !\n");
	            			 return;
	            		 }
	            	}
	            	catch (NumberFormatException nfe)
	            	{
	            		raidcmd.println("Invalid hhmmss date format !\n");        			
	            		return;
	            	}
					// insertRepeat returns newly built arrays instead of changing the arrays
					// passed in. Both results must be stored back here before the next policy is
					// parsed.
					retRepeat = insertRepeat(raidcmd,interval, baseTimes,i,tmpSche);
					interval = (int[])retRepeat.get(0);
					baseTimes = (int[][])retRepeat.get(1);
				}
				else if (tmpSche[i].endsWith("weekly"))
				{
				    // The week-day is read before any check. A non-numeric value throws
				    // NumberFormatException, which reaches execute and prints the
				    // numeric-parameter message. Values 0 through 7 are accepted, and insertRepeat
				    // maps both 0 and 7 to Sunday.
				    int DOW = Integer.valueOf(tmpSche[i+1]).intValue();
				    String hhmmss = tmpSche[i+2];
				    
				    if(DOW < 0 || DOW > 7)
				    {
				    	raidcmd.println("Invalid week-day format !\n");
				    	return;
				    }
				    if(hhmmss.indexOf(",")  != -1 )
	            	{
				    	hhmmss = hhmmss.substring(0, hhmmss.length()-1 );
	            	}
				    if(hhmmss.length() != 6)
	    			{
	    				raidcmd.println("Invalid hhmmss date format !\n");
	            		return;
	    			}
		            try
		            {
		            	int hhmmss_ti = Integer.parseInt(hhmmss);
		            	boolean isvalid = CheckDateHHMMSS(hhmmss);
		            	if(!isvalid) 
		            	{
		            		raidcmd.println("Invalid hhmmss date value: " +tmpSche[i+2] + " !\n");
		            		return;
		            	}
		            }
		            catch (NumberFormatException nfe)
		            {
		            	raidcmd.println("Invalid hhmmss date format !\n");        			
		            	return;
		            }
					retRepeat = insertRepeat(raidcmd,interval, baseTimes,i,tmpSche);
					interval = (int[])retRepeat.get(0);
					baseTimes = (int[][])retRepeat.get(1);
				}
				else if (tmpSche[i].endsWith("daily"))
				{
					// A daily policy carries only a time. insertRepeat takes the date from the
					// controller clock.
					String hhmmss = tmpSche[i+1];
					if(hhmmss.indexOf(",")  != -1 )
	            	{
						hhmmss = hhmmss.substring(0, hhmmss.length()-1 );
	            	}
					if(hhmmss.length() != 6)
	    			{
	    				raidcmd.println("Invalid hhmmss date format !\n");
	            		return;
	    			}
	            	try
	            	{
	            		int hhmmss_ti = Integer.parseInt(hhmmss);
	            		boolean isvalid = CheckDateHHMMSS(tmpSche[i+1]);
	            		if(!isvalid) 
	            		 {
	            			 raidcmd.println("Invalid hhmmss date value: " +tmpSche[i+1] + " !\n");
	            			 return;
	            		 }
	            	}
	            	catch (NumberFormatException nfe)
	            	{
	            		raidcmd.println("Invalid hhmmss date format !\n");        			
	            		return;
	            	}
					retRepeat = insertRepeat(raidcmd,interval, baseTimes,i,tmpSche);
					interval = (int[])retRepeat.get(0);
					baseTimes = (int[][])retRepeat.get(1);
				}
	    }
	    // These diagnostic dumps go to standard output, not through raidcmd.
	    for(int i = 0; i < interval.length; i++)
	    {
	    	System.out.println("interval i " + i +" " + interval[i]);
	    }
	    for(int i = 0; i < baseTimes.length; i++)
	    {
	    	for(int j = 0; j < baseTimes[i].length; j++)
	    	     System.out.println("baseTimes i " + i + " ,j "+j +" "+ baseTimes[i][j]);
	    }
	    
	    ArrayList retPurge = null;
	    // Each purge token ending with time or count starts a policy, with the threshold at +1 and
	    // the priority at +2. insertPurge appends that policy to three parallel arrays. Example:
	    // purge=time 3600 1, count 16 2 yields thresholds {3600, 16}, priorities {1, 2} and types
	    // {0, 1}.
	    for (int i = 0; i < tmpPurge.length; i++)
	    {
				if (tmpPurge[i].endsWith("time"))
				{
					retPurge = insertPurge(raidcmd,purgePri, purgeThres,purgeType,i,tmpPurge);
					purgePri = (int[])retPurge.get(0);
					purgeThres = (int[])retPurge.get(1);
					purgeType = (int[])retPurge.get(2);
				}
				else if (tmpPurge[i].endsWith("count"))
				{
					retPurge = insertPurge(raidcmd,purgePri, purgeThres,purgeType,i,tmpPurge);
					purgePri = (int[])retPurge.get(0);
					purgeThres = (int[])retPurge.get(1);
					purgeType = (int[])retPurge.get(2);				
				}
	   }
	    
	   for(int i = 0; i < interval.length; i++)
	   {
	    	System.out.println("interval i " + i +" " + interval[i]);
	   }
	   for(int i = 0; i < baseTimes.length; i++)
	    {
	    	for(int j = 0; j < baseTimes[i].length; j++)
	    	     System.out.println("baseTimes i " + i + " ,j "+j +" "+ baseTimes[i][j]);
	    }
	    for(int i = 0; purgeType != null && i < purgeType.length; i++)
	    {
	    	System.out.println("purgeType i " + i +" " + purgeType[i]);
	    }
	    for(int i = 0; purgePri != null && i < purgePri.length; i++)
	    {
	    	System.out.println("purgePri i " + i +" " + purgePri[i]);
	    }  
	    for(int i = 0; purgeThres != null && i < purgeThres.length; i++)
	    {
	    	System.out.println("purgeThres i " + i +" " + purgeThres[i]);
	    }
	    int[] retPrune = new int[2];
	    // Every prune keyword (ending in "time" or "count") calls insertPrune and overwrites the
	    // previous result, so the last one wins. With no prune tokens, both values stay -1.
	    for (int i = 0; i < tmpPrune.length; i++)
	    {
				if (tmpPrune[i].endsWith("time") || tmpPrune[i].endsWith("count"))
					retPrune = insertPrune(raidcmd,i,tmpPrune);
				// These assignments sit outside the if. A prune section whose tokens never end
				// with time or count therefore leaves both values at 0, taken from the initial
				// array.
				pruneThres = retPrune[0];
				pruneType = retPrune[1];
	    }
	    System.out.println("pruneThres " +pruneThres);
	    System.out.println("pruneType " +pruneType);
	    
	    try
	    {
	    	// Loads the set's current schedule groups from the device so that the new group is
	    	// added to them rather than replacing them. If the read fails, whatever list the
	    	// cached set object already holds is used.
	    	bas.backups = raidcmd.m_device.getBackupSchedule(bas);
	    }catch(Exception ex)
	    {}
	    System.out.println("bas.backups " + bas.backups);
	    System.out.println("bas.backups size " + bas.backups.size());
	    	   
	    // The parsed values are added as a new BackupSchedule group after any existing ones.
	    {
	    	// The new group combines one prune rule, the purge arrays (null when no purge section
	    	// was given) and the interval and base-time arrays built by insertRepeat.
	    	BackupSchedule backup = new BackupSchedule(0, null, 
	    			pruneThres, pruneType,
	    			purgePri, purgeThres, purgeType,interval, baseTimes);
	    	bas.backups.add(backup);
	    }
	    try
	    {
	    	// The whole group list, old groups and new, is written back in one call. Any exception
	    	// is reported as a failure.
	    	raidcmd.m_device.setBackupSchedule(bas);
	    	raidcmd.print("Set the BAS schedule success.\n");
	    }
	    catch(Exception ex)
	    {
	    	raidcmd.print("Set the BAS schedule failed.\n");
	    }                  
    }
    
    /**
     * Routes set bas by its second token: reset goes to SetBASReset and auto to SetBASSchedule,
     * while expand is accepted and does nothing.
     */
    private void SetBASSetting(RaidCmd raidcmd, String[] arrayParms)
    {
        // Check parameter.
        if (arrayParms.length < 2)
        {           
        	raidcmd.println("Too few parameters !\n");
            return;
        }
        
        // Expand BAS: nothing to do.
        if ( arrayParms[1].compareToIgnoreCase("expand") == 0 )
        {       
            
        }
        
        // Reset BAS command.
        else if ( arrayParms[1].compareToIgnoreCase("reset") == 0 )
        {
            SetBASReset(raidcmd, arrayParms);
        }
        
        // Set BAS schedule setting.
        else if ( arrayParms[1].compareToIgnoreCase("auto") == 0 )
        {
            SetBASSchedule(raidcmd, arrayParms);
        }
        
        // Others.
        else 
        {
        	raidcmd.println("Invalid parameter: " + arrayParms[1] + " of SET BAS command !\n");
            return;
        }
    }    
    
    /**
     * SET CTLRCACHE {WRITE=<WRITE-BACK | WRITE-THROUGH>} {ACCESS=<RANDOM|SEQUENTIAL>} 
     * [SYNC-PERIOD=<SECONDS | DISABLE>] [-r]
     */
    private boolean SetControllerCache(RaidCmd raidcmd, String[] arrayParms)
    {
        // Sets the write policy, access mode and sync period through page 3,1 data block 1, or
        // scrubs the cache. The return value tells execute whether the lock is already released.
        // True comes back only after -r has released the lock and run the reset; every other path
        // returns false, so that execute releases the lock.
        Device device = raidcmd.m_device;
        
        boolean bRet = false;
        long dataMask;
        long dataValue;
        String param=null;
        int[] v=null;
        // "-r": reset the controller after applying, without prompting.
        boolean bResetNoPrompt = false;
        
        // Check parameter.
        if (arrayParms.length <= 1)
        {
            raidcmd.println("Too few Parameter!");
            return false;
        }
        
        //Scrub command.
        if (RaidCmd.getSets("supportCacheScrub").equals("true")
        		&& arrayParms[1].compareToIgnoreCase("scrub") == 0 )
        {
        	// Scrub is handled only when the supportCacheScrub setting is "true" and the first
        	// option is scrub; any later tokens are ignored. An AgentException returns with no
        	// message, and an EIException prints the unsupported-firmware message.
        	try
        	{
        		device.miscFlushCache(0);
        		raidcmd.println("Scrub controller cache success.\n");
        	}catch(AgentException ae)
        	{
        		return bRet;
        	}
        	catch(EIException ee)
        	{
        		raidcmd.println("Current firmware not support Scrub controller cache !\n");
        		return bRet; 
        	}
        	return bRet;
        }
                       
        // dataMask marks which fields change, and dataValue holds their new bits. A field that is
        // not in the mask is left alone by the controller write, whatever its value bits are.
        dataMask = 0;
        dataValue = 0;
        boolean changeOptimize = false;
        for(int i=1; i<arrayParms.length; i++)
        {
            if (arrayParms[i].toLowerCase().startsWith("write="))
            {
                // Bit 0x01 is the write policy: set for write-back and clear for write-through.
                // Options are matched by prefix, so write=write-backX is also accepted.
                dataMask |= 0x01;
                param=arrayParms[i].substring(6);
                if (param.toLowerCase().startsWith("write-back"))
                    dataValue |= 0x01;
                else if (param.toLowerCase().startsWith("write-through"))
                    dataValue |= 0x00;
                else
                {
                	raidcmd.println("Invalid parameter: " + param + " !\n");                    
                    return bRet;
                }
            }
            
            else if (arrayParms[i].toLowerCase().startsWith("access="))
            {
                 // Bit 0x100 is the access optimization: set for sequential and clear for random.
                 // Changing it makes the final message say that a controller reset is needed.
                 dataMask |= 0x100;
                 param=arrayParms[i].substring(7);
                 changeOptimize = true;
                 if (param.toLowerCase().startsWith("random"))
                     dataValue |= 0x00;
                 else if (param.toLowerCase().startsWith("sequential"))
                     dataValue |= 0x100;
                 else
                 {
                     raidcmd.println("Invalid parameter: " + param + " !\n");
                     return bRet;
                 }
            }
            
            else if (arrayParms[i].toLowerCase().startsWith("sync-period="))
            {
                // The sync period is a three-bit field in bits 16-18 (mask 0x70000). Field value 0
                // is sent for disable, 1 (0x10000) for the number 0, and any other number is sent
                // as its position in the controller's valid list plus one.
                dataMask |= 0x70000;            //sync period
                param=arrayParms[i].substring(12);
                if (param.toLowerCase().startsWith("disable"))
                    dataValue |= 0x00;
                else
                {
                    try 
                    {                           
                        if (Integer.parseInt(param) == 0)
                        {
                            dataValue |= 0x10000;                            
                        }
                        else
                        {
                            // Reads the valid sync-period list for page 3,1 and matches the number
                            // against it. Position j is encoded as (j+1) shifted to bit 16.
                            // Example: if 60 is the second entry, j is 1 and the field becomes
                            // 0x20000.
                            v=raidcmd.m_device.getPageDataValueList(3,1,0x10000001).getValueList();
                            boolean found=false;
                            for(int j=0; j<v.length; j++)
                            {
                                if (Integer.parseInt(param) == v[j])
                                {
                                    dataValue |= ((j+1) *0x10000);
                                    found=true;
                                    break;
                                }
                            }
                            if (!found)
                            {
                                raidcmd.println("Invalid parameter: " + param + " !\n");
                                return bRet;
                            }
                        }
                    } catch(AgentException ae)
                    {
                        // If the valid list cannot be read, this token is skipped and parsing
                        // continues with the next one.
                        continue;
                    } catch(EIException ee)
                    {
                        continue;
                    } catch(NumberFormatException nfe)
                    {
                        raidcmd.println("Invalid parameter: " + param + " !\n");
                        return bRet;
                    }
                }
            }
            
            else if (arrayParms[i].compareToIgnoreCase("-r") == 0)
            {
                // -r asks for an immediate controller reset after the change, without a prompt.
                bResetNoPrompt = true;
            }
            // Invalid parameter.
            else
            {
                raidcmd.println("Invalid parameter " + arrayParms[i]  + " !\n");
                return bRet;
            }
        }  
        
        // -r on its own has nothing to apply, so it is refused.
        if (arrayParms.length ==2 && bResetNoPrompt)
        {
            raidcmd.println("Too few Parameter!");
            return bRet;
        }
        
        if(dataMask>0)
        {            
            // All requested fields go out in one page 3,1 write, as block 1 with the combined mask
            // and value. Nothing is written when no field was requested.
            SetPageData pageData = new SetPageData();
            pageData.clearPageData();
            pageData.setPageNumber(3,1);
            pageData.addDataBlock(1L,dataMask,dataValue);
            try
            {
                device.setPageData(pageData);
                // The lock is released before the reset command runs, and true is returned so that
                // execute does not release the lock a second time.
                if(bResetNoPrompt)
                { 
                    device.unLock();
                    RESET reset = new RESET();
                    reset.execute(raidcmd, "ctlr -y");
                    return bResetNoPrompt;
                }
            } catch(EIException eiEx)
            {
            	raidcmd.println("Set Cache parameter failed !");
                return bRet;
            } catch(AgentException agEx)
            {
            	raidcmd.println("Set Cache parameter failed !");
                return bRet;
            }
            
            if (changeOptimize)
            {
            	raidcmd.println("** Settings will take effect only after controller reset !\n");
            }
            else
            {            
            	raidcmd.println("Set cache parameter success.\n");
            } 
        }
        return bRet;
    }

	/**
	 * Sets the mode and the controller A and B target ID lists of one channel, chosen by its
	 * physical channel number. Tokens: channel <phy> [mode=host|disk] [aid=list|delete]
	 * [bid=list|delete] [-r]. The allowed ID range is worked out from the channel type first, and
	 * every ID is checked against it. The mode is then changed, then the ID lists, and a reset
	 * runs only if something changed and -r was given.
	 */
	private void SetControllerChannelSetting(RaidCmd raidcmd,String[] arrayParms)
	{
		Device device=raidcmd.m_device;
		// Three to six tokens are accepted: the command word, the channel number and one to four
		// options.
		if(arrayParms.length<=2)
		{			
			raidcmd.println("Too few Parameter !\n");	
			return;
		}
		if(arrayParms.length>=7)
		{
			raidcmd.println("Too many Parameter !\n");	
			return;
		}
		int phyId=-1;
		Channel ch=null;
		ArrayList chls= device.dataManager.getEIObjects(DataManager.CHANNELS);
		try
		{
			// The number is a physical channel number, not a list position; it is compared with
			// getPhysicalChannelNumber of each cached channel.
			phyId=Integer.parseInt(arrayParms[1]);
			for(int i=0;i<chls.size();i++)
			{
				ch=(Channel)chls.get(i);
				if(ch.getPhysicalChannelNumber()==phyId)
					break;
				else
				{
					ch=null;
				}
			}
			if(ch==null)
			{
				raidcmd.println("Specified channel not found !\n");	
				return;
			}
		}
		catch(NumberFormatException nfe)
		{
			raidcmd.println("Invalid parameter: "+arrayParms[1]+" !\n");	
			return;
		}
		int fibreIdBase=ch.getFiberHostIDBase();
		int fibreMode=ch.getFibreConnectionMode();
		String[][] hostIdentifier = null;
		String[][] ctlrIdentifier = null;
		try
		{
			if(ch.getChannelType()==Channel.FIBER)					
				hostIdentifier =device.getHostIdentifier(ch.getLogicalChannelNumber(),0);
			ctlrIdentifier=device.getHostIdentifier(ch.getLogicalChannelNumber(),1);
		}
		catch (EIException e)
		{}
		catch(AgentException ae)
		{	
		}
		boolean bReset=false;
		boolean bNoPid=false;
		boolean bNoSid=false;
		int mode=-1;
		int[] pid=null;
		int[] sid=null;
	
		// The ID lists are read for every channel mode.
		int[] pids=ch.getHostIdList(true);
		int[] sids=ch.getHostIdList(false);
		
		// By default IDs 0-15 are allowed, so the range runs from idStart to idStart+idCount-1
		// with start 0 and count 16.
		int idStart=0;
		int idCount=16;
		if(ch.getChannelType()==Channel.FIBER)
		{
			if((pids.length==0&&sids!=null&&sids.length==0)||ch.getChannelMode()*0x1==0&&(pids.length>0&&pids[0]==127))
			{					//Fibre multi AID and BID
				// For a fibre channel in this multi-ID case the count becomes 126, which allows
				// IDs 0-125.
				idCount=126;
			}
			else
			{					//Fibre single AID or BID
				// In the single-ID fibre case, the range starts at the channel's fibre host ID
				// base when mode bit 0 is set. Otherwise it starts at the block of 16 that holds
				// the first current controller A ID.
				if((ch.getChannelMode()&0x1)==0x1)
					idStart=fibreIdBase;
				else
					idStart=(int)Math.ceil(pids[0]/16)*16;
			}
		}
		// A range starting at 112 is cut to 14 IDs, 112-125, matching the top of the 0-125 span.
		if(idStart==112)
		{
			idCount=14;
		}
		// idbase holds ID/16 of the first accepted ID. Every later aid or bid must fall in the
		// same block of 16, so after aid=20 (block 1), bid=35 (block 2) is refused.
		int idbase=-1;

		// Options are read in order. The first bad option ends the command before anything is
		// sent.
		for(int i=2;i<arrayParms.length;i++)
		{
			String parm=null;
			if(arrayParms[i].compareToIgnoreCase("-r")==0)
				bReset=true;
			else if(arrayParms[i].toLowerCase().startsWith("mode="))
			{
				parm=arrayParms[i].substring(5);
				// host gives mode 1 and disk gives mode 0; this is compared with channel mode bit
				// 0 further down.
				if(parm.compareToIgnoreCase("host")==0)
					mode=1;
				else if(parm.compareToIgnoreCase("disk")==0)
					mode=0;
				else
				{
					raidcmd.println("Invalid channel mode: "+parm+" !\n");	
					return;
				}
			}
			else if(arrayParms[i].toLowerCase().startsWith("aid="))
			{
				parm=arrayParms[i].substring(4);
				if(parm.compareToIgnoreCase("delete")==0)
					bNoPid=true;
				else
				{
					// The IDs form a comma-separated list. Each ID must parse, fall in the range,
					// share the block of 16 and not clash with the other controller's IDs.
					String[] ids=parm.split(",");
					pid=new int[ids.length];
					for(int j=0;j<ids.length;j++)
					{
						try
						{
							pid[j]=Integer.parseInt(ids[j]);
							// Example: with idStart 0 and idCount 16, aid=3,15 passes, and aid=16
							// is refused with the range message.
							if(pid[j]>=idStart&&pid[j]<=idStart-1+idCount)
							{
								if(idbase==-1)
									idbase=pid[j]/16;
								else if(idbase!=pid[j]/16)	{
									raidcmd.println("Specified aid or bid not in the same range !\n");	
									return;
								}
								// A new controller A ID must not already be a current controller B
								// ID. The check uses the channel's present B list, not a bid= list
								// from the same command.
								for(int k=0;k<sids.length;k++)
									if(pid[j]==sids[k])
									{
										raidcmd.println("Invalid specificed channel aid: "+ids[j]+", It has been assigned to bid .\n");	
										return;
									}
							}
							else	{
								raidcmd.println("Specified aid or bid shound within the ramnge "+idStart+" to "+(idStart-1+idCount)+" .\n");	
								return;
							}
						}
						catch(NumberFormatException nfe)
						{
							raidcmd.println("Invalid channel aid: "+ ids[j]+" !\n");	
							return;
						}
					}
				}				
			}
			else if(arrayParms[i].toLowerCase().startsWith("bid="))
			{
				// Controller B IDs are refused when the low three bits of getRControllerConfig
				// from page 51 are 0 or 7; the message calls this a single-controller model.
				if((device.getPage51().getRControllerConfig()&0x7)==0||(device.getPage51().getRControllerConfig()&0x7)==7)
				{
					raidcmd.println("Can't specify target ID(s) for controller B in single model !\n");	
					return;
				}
				parm=arrayParms[i].substring(4);
				if(parm.compareToIgnoreCase("delete")==0)
					bNoSid=true;
				else
				{
					String[] ids=parm.split(",");
					sid=new int[ids.length];
					for(int j=0;j<ids.length;j++)
					{
						try
						{
							sid[j]=Integer.parseInt(ids[j]);
							if(sid[j]>=idStart&&sid[j]<=idStart-1+idCount)
							{
								if(idbase==-1)
									idbase=sid[j]/16;
								else if(idbase!=sid[j]/16)	{
									raidcmd.println("Specified aid or bid not in the same range !\n");
									return;
								}
								for(int k=0;k<pids.length;k++)
									if(sid[j]==pids[k])
									{
										raidcmd.println("Invalid specificed channel bid: "+ids[j]+", It has been assigned to aid .\n");	
										return;
									}								
							}
							else	{
								raidcmd.println("Specified aid or bid shound within the ramnge "+idStart+" to "+(idStart-1+idCount)+" .\n");	
								return;
							}
						}
						catch(NumberFormatException nfe)
						{
							raidcmd.println("Invalid channel bid: "+ ids[j]+" !\n");	
							return;
						}
					}
				}				
			}
			else
			{
				raidcmd.println("Invalid parameter: "+arrayParms[i]+" !\n");	
				return;
			}
		}
		boolean changed=false;
		if(mode!=-1)
		{
			// A mode change is refused if any channel in the list, not only the chosen one, is a
			// drive-side PATA, SATA or SAS channel or a network channel.
			for(int i=0;i<chls.size();i++)
			{
				Channel chl=(Channel)chls.get(i);
				if(((chl.getChannelMode()&0x1)==0&&
						(chl.getChannelType()==Channel.PATA||chl.getChannelType()==Channel.SATA||chl.getChannelType()==Channel.SAS))
					||chl.getChannelType()==Channel.Network)
				{
					raidcmd.println("Channel mode can't be changed !\n");	
					return;
				}
			}
			// Nothing is sent when the requested mode already equals mode bit 0.
			if(mode!=(ch.getChannelMode()&0x1))
			{
				try	
				{
					// The mode is set on the channel object and the channel is then refreshed. Any
					// exception stops the command before the ID lists are changed.
					ch.setChannelParameter(1,1, mode);
					device.refreshEIObjectData(ch);
					changed=true;
					raidcmd.println("Set Channel mode success.\n");	
				}
				catch(Exception e)
				{
					raidcmd.println("Set Channel mode failed !\n");	
					return;
				}
			}
		}
		if(pid!=null||sid!=null)
		{
			// When only one side is given, the other side keeps its current list. A side marked
			// delete stays null when it is passed to setScsiId.
			if(pid!=null&&sid==null&&!bNoSid)
				sid=ch.getHostIdList(false);
			else if(pid==null&&sid!=null&&!bNoPid)
				pid=ch.getHostIdList(true);
			try
			{				
				ch.setScsiId(pid, sid);
				device.refreshEIObjectData(ch);
				changed=true;
				raidcmd.println("Set Channel id(s) success !\n");
			}
			catch(Exception e)
			{
				raidcmd.println("Set Channel id(s) failed.\n");
				return;
			}
		}
		else if(bNoPid||bNoSid)
		{
			// With only delete flags and no lists, the side not being deleted keeps its current
			// IDs, and the deleted side is passed as null.
			try
			{
				if(bNoPid&&!bNoSid)
					sid=ch.getHostIdList(false);
				else if(!bNoPid&&bNoSid)
					pid=ch.getHostIdList(true);		
				ch.setScsiId(pid, sid);
				device.refreshEIObjectData(ch);
				changed=true;
				raidcmd.println("Set Channel id(s) success !\n");
			}
			catch(Exception e)
			{
				raidcmd.println("Set Channel id(s) failed.\n");
				return;
			}
		}
		// The reset runs only after a successful change. If releasing the lock throws, the reset
		// is skipped and the reminder is printed instead.
		if(changed)
		{
			if(bReset)
			{
				try
				{
					device.unLock();	
					// The lock is released first, and then the reset command line is run through
					// raidcmd.
					raidcmd.executeCommand("reset controller -y");
					return;
				}
				catch(AgentException ae)
				{}					
			}			
			raidcmd.println("** Settings will take effect only after controller reset !\n");			
		}
	}	
	
	//set controller date
	//	timezone:  	gmt=+/-hh:mm (15 min steps, -51 ~ +55)
	//	yyyymmdd:	-
	//	hhmmss:		-
	private void SetControllerDate(RaidCmd raidcmd,String[] arrayParms)
	{
		// Sets the controller time zone, date and time from tokens given in any order: gmt=+hh:mm,
		// an eight-digit yyyyMMdd and a six-digit hhmmss. The zone is sent first in a request of
		// its own. The date and time are then converted to seconds, a missing half is filled in
		// from the controller clock, and the sum is sent in a second request.
		Device device=raidcmd.m_device;
		if(arrayParms.length<=2)
		{			
			raidcmd.println("Too few Parameters !\n");	
			return;
		}
		// -268435456 marks "not given". SetControllerDateParseTimeZone returns the same value for
		// invalid input, so a single test covers both cases.
		long timeZone=-268435456L;
		long secs1=0;
		String ymd=null;
		long secs2=0;
		for(int i=2;i<arrayParms.length;i++)
		{
			if(arrayParms[i].toLowerCase().indexOf("gmt=")==0)
			{
				timeZone=SetControllerDateParseTimeZone(arrayParms[i].substring(4));	
				if(timeZone==-268435456L)
				{
					raidcmd.println("Invalid Time Zone value !\n");	
					return;
				}
			}
			else if(arrayParms[i].length()==8)
			{
				// An eight-character token must be all digits and a valid date before its seconds
				// are computed. ymd keeps the text so that the date can be converted again once
				// the zone has changed.
				try
				{
					Integer.parseInt(arrayParms[i]);
					if(CheckDateYYYYMMDD(arrayParms[i]))
					{
						// secs1 here is midnight in the zone the controller has before any gmt=
						// change.
						secs1=SetControllerDateYYYYMMDD(raidcmd,arrayParms[i]);
						ymd=arrayParms[i];
						if(secs1<0)
						{
							raidcmd.println("Invalid yyyyMMdd value: "+arrayParms[i]+" !\n");	
							return;
						}
					}
					else
					{
						raidcmd.println("Invalid yyyyMMdd value: "+arrayParms[i]+" !\n");	
						return;
					}
				}
				catch(NumberFormatException nfe)
				{
					raidcmd.println("Invalid Parameter: "+arrayParms[i]+" !\n");	
					return;
				}
			}
			else if(arrayParms[i].length()==6)
			{
				try
				{
					Integer.parseInt(arrayParms[i]);
					if(CheckDateHHMMSS(arrayParms[i]))
					{
						// A six-character token becomes seconds since midnight; for example,
						// 083030 gives 30630.
						secs2=SetControllerDateHHMMSS(arrayParms[i]);
						if(secs2<0)
						{
							raidcmd.println("Invalid hhmmss value: "+arrayParms[i]+" !\n");	
							return;
						}
					}
					else
					{
						raidcmd.println("Invalid hhmmss value: "+arrayParms[i]+" !\n");	
						return;
					}
				}
				catch(NumberFormatException nfe)
				{
					raidcmd.println("Invalid Parameter: "+arrayParms[i]+" !\n");	
					return;
				}
			}
			else
			{
				raidcmd.println("Invalid parameter: "+arrayParms[i]+" !\n");	
				return;
			}
		}
		// The zone goes out in its own 12-byte block with leading value 5, while the date-time
		// block below uses 4. The field at offset 8 holds the zone in 15-minute steps.
		if(timeZone!=-268435456L)
		{
			byte[] dataBlock = new byte[12];
			Tool.setValue(dataBlock,5,0,4);
			Tool.setValue(dataBlock,0,4,4);
			Tool.setValue(dataBlock,timeZone,8,4);
			try
			{
				device.setDateTime(dataBlock);
			}
			catch (EIException eiEx)
			{
				// Failures are reported and end the command.
				eiEx.printStackTrace();
				raidcmd.println("Set controller date failed !\n");
				return;
			}
			catch (AgentException agEx)
			{
				agEx.printStackTrace();
				raidcmd.println("Set controller date failed !\n");
				return;
			}
		}
		// the date given is midnight in the zone just set
		if(ymd!=null)
			secs1=SetControllerDateYYYYMMDD(raidcmd,ymd);
		// tz is the controller's zone in 15-minute steps as reported now, which includes any zone
		// set above. It stays 0 if the read fails.
		int tz=0;
		try
		{
			tz=((Integer)raidcmd.m_device.getTime().get(1)).intValue();
		}
		catch(Exception ex){}
		if(secs1+secs2>0)//a date and/or a time was given; the missing part is taken from the controller clock
		{
			try
			{				
				// Controller time in milliseconds: the reported seconds times 1000, plus the
				// offset from SHOW.getCtlrTimeOffset.
				long timeInSecs=((Long)raidcmd.m_device.getTime().get(0))*1000+SHOW.getCtlrTimeOffset(raidcmd,false);
				if(secs1==0)
				{
					// The Calendar uses the JVM's default zone to split the controller's instant
					// into today's date. That date is padded to yyyyMMdd and converted back at
					// midnight in the controller's zone.
					Calendar cal=Calendar.getInstance();
					cal.setTimeInMillis(timeInSecs);
					
					String YYYY=Integer.toString(cal.get(Calendar.YEAR));
					String MM=Integer.toString(cal.get(Calendar.MONTH)+1);
					String DD=Integer.toString(cal.get(Calendar.DAY_OF_MONTH));
					if(YYYY.length()<4)
					{
						YYYY="0000"+YYYY;
						YYYY=YYYY.substring(YYYY.length()-4,YYYY.length());
					}

					if(MM.length()<2)
					{
						MM="00"+MM;
						MM=MM.substring(MM.length()-2,MM.length());
					}

					if(DD.length()<2)
					{
						DD="00"+DD;
						DD=DD.substring(DD.length()-2,DD.length());
					}
					// A time given without a date is combined with the controller's current date.
					secs1=SetControllerDateYYYYMMDD(raidcmd,YYYY+MM+DD);
				}
				else if(secs2==0)
				{
					Calendar cal=Calendar.getInstance();
					cal.setTimeInMillis(timeInSecs);

					String hh=Integer.toString(cal.get(Calendar.HOUR_OF_DAY));
					String mm=Integer.toString(cal.get(Calendar.MINUTE));
					String ss=Integer.toString(cal.get(Calendar.SECOND));

					if(hh.length()<2)
					{
						hh="00"+hh;
						hh=hh.substring(hh.length()-2,hh.length());
					}

					if(mm.length()<2)
					{
						mm="00"+mm;
						mm=mm.substring(mm.length()-2,mm.length());
					}

					if(ss.length()<2)
					{
						ss="00"+ss;
						ss=ss.substring(ss.length()-2,ss.length());
					}
					// A date given without a time is combined with the controller's current time
					// of day.
					secs2=SetControllerDateHHMMSS(hh+mm+ss);
				}
				byte[] dataBlock = new byte[12];
								
				Tool.setValue(dataBlock,4,0,4);
				Tool.setValue(dataBlock,0,4,4);
				// The value sent is the instant plus the zone offset. Example: 20050101 in zone
				// +08:00 gives 1104508800, 180000 adds 64800, and tz 32 adds 28800, for a total of
				// 1104602400. That is the local wall-clock time counted as if it were GMT.
				Tool.setValue(dataBlock,secs1+secs2+tz*15*60,8,4);
				device.setDateTime(dataBlock);
			}
			catch (EIException eiEx)
			{
				eiEx.printStackTrace();
				raidcmd.println("Set controller date failed !\n");
				return;
			}
			catch (AgentException agEx)
			{
				agEx.printStackTrace();
				raidcmd.println("Set controller date failed !\n");
				return;
			}
		}
		// Success is printed whenever no request threw. A lone time of 000000 adds 0 seconds,
		// fails the sum test and sends nothing.
		raidcmd.println("Set controller date success.\n");	
	}


	/*
	 * parse timeZone string value
	 * value range: -51 ~ +55 (15 mins offset step)
	 * +/-hh:mm
	 * */
	private int SetControllerDateParseTimeZone(String timeZone)
	{
		// Parses "+hh:mm" or "-hh:mm" into 15-minute steps: hours times 4, plus minutes divided by
		// 15, with the sign applied. Example: +08:45 gives 8*4+45/15 = 35, and -05:30 gives
		// -(20+2) = -22. Minutes that are not multiples of 15 are rounded down by the integer
		// division, so +05:50 gives 23.
		int tz=0;
		int sign=0;
		// The text must be exactly six characters long. The character between the hours and the
		// minutes is not checked.
		if(timeZone.length()!=6)
			return -268435456;
	    if(timeZone.toLowerCase().startsWith("+"))
	    	sign=1;
	    else if(timeZone.toLowerCase().startsWith("-"))
	    	sign=-1;
	    else 
	    	return -268435456;
	    String hour=timeZone.substring(1,3);
	    String min=timeZone.substring(4,6);
	    try	{
			tz=sign*(Integer.parseInt(hour)*4+Integer.parseInt(min)/15);
	    }catch(NumberFormatException nfe)	{
			return -268435456; 	
		}
		// Results outside -51..55 steps, that is beyond -12:45 or +13:45, return the invalid
		// value.
		if(tz<-51||tz>55)
			return -268435456; 
		else
			return tz;
	}

	/**
	 * YYYYMMDD
	 * return the time of the yyyymmdd in seconds
	 * */
	public static long SetControllerDateYYYYMMDD(RaidCmd raidcmd,String yyyymmdd)
	{
		// Returns the epoch seconds of midnight at the start of the given date in the controller's
		// current time zone. Example: 20050101 with the controller at GMT+08:00 gives 1104508800.
		// Used both for controller dates and for schedule base times in insertRepeat.
		int yy=0;
		int mm=0;
		int dd=0;
		yy=Integer.parseInt(yyyymmdd.substring(0,4));
		mm=Integer.parseInt(yyyymmdd.substring(4,6))-1;
		dd=Integer.parseInt(yyyymmdd.substring(6,8));		
		Calendar cal=Calendar.getInstance();	
		TimeZone tz=null;
		try
		{
			// The zone ID is "GMT" followed by the text SHOW.getTimeZoneString returns for the
			// controller's step count. If reading the time fails, tz stays null.
			tz= TimeZone.getTimeZone("GMT"+SHOW.getTimeZoneString(((Integer)raidcmd.m_device.getTime().get(1)).intValue()));
		}
		catch(Exception ex){}
		cal.setTimeZone(tz);
		cal.set(yy,mm,dd,0,0,0);
		// cal.set keeps the millisecond field from the current time; dividing by 1000 drops it, so
		// the result is in whole seconds.
		return cal.getTimeInMillis()/1000;
     }

	/**
	 * HHMMSS
	 * return the time of the hhmmss in seconds
	 * */
	public static int SetControllerDateHHMMSS(String hhmmss)
	{
		// Converts the first six characters to seconds since midnight without any range check;
		// 235959 gives 86399. Callers validate the text with CheckDateHHMMSS first.
		int hh=0;
		int mm=0;
		int ss=0;
		hh=Integer.parseInt(hhmmss.substring(0,2));
		mm=Integer.parseInt(hhmmss.substring(2,4));
		ss=Integer.parseInt(hhmmss.substring(4,6));
		return ((hh)*60+mm)*60+ss; 		 
	}

	//restore controller NVRAM to factory defaults; "-y" skips the confirmation
	private void SetControllerDefault(RaidCmd raidcmd,String[] arrayParms)
	{
		// The confirmation is skipped only when the third token is -y. Any answer other than y
		// prints a blank line and sends nothing.
		if(arrayParms.length>=3&&arrayParms[2].compareToIgnoreCase("-y")==0)
		{
		}
		else
		{
			PromptMessage prompt=new PromptMessage(raidcmd,"Are you sure to restore NVRAM of controller to default ? (y or n)");
			if(!prompt.DoAsk("y","n"))
			{
				raidcmd.print("\n");
				return;
			}
		}
		try
		{
			raidcmd.m_device.miscRestoreFactoryDefault((byte)18);
			raidcmd.println("Nvram defaults resotre success.\n*** Settings will take effect only after controller reset !\n");
		}
		catch(Exception e)
		{
			raidcmd.println("Nvram defaults resotre failed !");
		}
	}

	/**
	 * Starts, lists, replaces or aborts a disk clone. Forms: disk clone <src> [priority=..] [-p],
	 * disk clone <src> -r|-a, and disk clone -l. A source disk's clone is found by matching the
	 * recorded cloned channel, SCSI ID and LUN of every disk in status 17 or 18 against the
	 * source's own address.
	 */
	private void SetControllerDiskClone( RaidCmd raidcmd, String[] arrayParms )
	{
		if( arrayParms.length < 3 )
		{
			raidcmd.println( "Too few Parameter !\n" );
			return;
		}

		if( arrayParms.length >= 6 )
		{
			raidcmd.println( "Too many parameters !\n" );
			return;
		}

		ArrayList disks = raidcmd.m_device.dataManager.getEIObjects( DataManager.DISKS );
		Disk drv = null;
		// Whether spare pools are supported changes which pairs of status and logical drive ID
		// count as a usable spare below.
		boolean supportSparePool = raidcmd.m_device.isEISupport( "support_Enclosure_Spare", "" );
		boolean hasSpare = false, hasClonedDrv = false, isCloning = false;
		// Scans every disk once. Status 18 marks an existing clone, status 17 a clone in progress,
		// and the remaining branches mark a spare for status 9 or 3 with the logical-drive-ID
		// pairs shown.
		for( int i = 0; i < disks.size(); i++ )
		{
			drv = (Disk)disks.get( i );
			if( drv.getDriveStatus() == 18 )
				hasClonedDrv = true;
			else if( drv.getDriveStatus() == 17 )
				isCloning = true;
			else if( !supportSparePool && drv.getDriveStatus() == 3 && 
					drv.getLogicalDriveID() != 0 )
				hasSpare = true;
			else if( !supportSparePool && drv.getDriveStatus() == 9 && 
					drv.getLogicalDriveID() == 0 )
				hasSpare = true;
			else if( supportSparePool && drv.getDriveStatus() == 9 && 
					drv.getLogicalDriveID() == 1 )
				hasSpare = true;
			else if( supportSparePool && drv.getDriveStatus() == 3 && 
					drv.getLogicalDriveID() != 0 )
				hasSpare = true;
			else if( supportSparePool && drv.getDriveStatus() == 9 && 
					drv.getLogicalDriveID() == 0 )
				hasSpare = true;
		}

		// With no spare, no clone and no clone in progress, every form is refused, including -l.
		if( hasSpare == false && hasClonedDrv == false && isCloning == false )
		{
			raidcmd.println( "Has no spare drive for clone !\n" );
			return;
		}

		int priority = 0;
		// bType starts true and -p sets it false; it is passed unchanged as the first argument of
		// setDiskClone.
		boolean bList = false, bReplace = false, bAbort = false,
		bType = true;
		int diskId = -1;
		String param = null;

		for( int i = 2; i < arrayParms.length; i++ )
		{
			param = null;

			if( arrayParms[ i ].compareToIgnoreCase( "-l" ) == 0 )
			{
				bList = true;
			}
			else if( arrayParms[ i ].compareToIgnoreCase( "-r" ) == 0 )
			{
				bReplace = true;
			}
			else if( arrayParms[ i ].compareToIgnoreCase( "-a" ) == 0 )
			{
				bAbort = true;
			}
			else if( arrayParms[ i ].compareToIgnoreCase( "-p" ) == 0 )
			{
				bType = false;
			}
			else if( arrayParms[i].toLowerCase().startsWith( "priority=" ) )
			{
				// Priority names map to 0 (default) through 4 (high). An unknown name refuses the
				// command.
				param = arrayParms[i].toLowerCase().substring( 9 );
				// check parameter
				if( param.startsWith( "default" ) )
					priority = 0;
				else if( param.startsWith( "low" ) )
					priority = 1;
				else if( param.startsWith( "normal" ) )
					priority = 2;
				else if( param.startsWith( "improved" ) )
					priority = 3;
				else if( param.startsWith( "high" ) )
					priority = 4;
				else
				{
					raidcmd.println( "Invalid Parameter: " + param + " !\n" );
					return;
				}
			}
			else
			{
				try
				{
					// Any token that is not a flag and not priority= must be a disk index. If
					// several are given, the last one wins.
					diskId = Integer.parseInt( arrayParms[i] );
				}
				catch( NumberFormatException nfe )
				{
					raidcmd.println( "Invalid Parameter: " + arrayParms[i] + " !\n" );
					return;
				}
			}
		}

		if( diskId == -1 && bList == false )
		{
			raidcmd.println( "No specified disk !\n" );
			return;
		}

		//get disk object
		Device device = raidcmd.m_device;
		ArrayList aDisks = device.dataManager.getEIObjects( DataManager.DISKS );
		// Only the upper bound is checked; the index is a position in the cached disk list.
		if( diskId >= aDisks.size() )
		{
			raidcmd.println( "Specified Disk index " + diskId + " not exist !\n" );
			return;
		}

		Disk disk = null, sDisk = null, cDisk = null;
		try
		{
			// Listing prints, for every disk in status 18, each disk whose channel, SCSI ID and
			// LUN equal the source address that clone recorded, and then returns.
			if( bList )
			{
				int cnt = 0;
				int j = 0;
				for( int i = 0; i < aDisks.size(); i++ )
				{
					disk = (Disk)aDisks.get( i );
					if( disk.getDriveStatus() == 18 )
					{
						cnt ++ ;

						for( j = 0; j < aDisks.size(); j++ )
						{
							sDisk = (Disk)aDisks.get( j );

							if( disk.getLdChannelNumOfCloned() == sDisk.getLogicalChannelNumber()
							&&  disk.getScsiIDOfCloned() == sDisk.getScsiID()
							&&  disk.getScsiLunOfCloned() == sDisk.getScsiLun() )
							{
								raidcmd.print( "Disk drive " + i + " is a valid clone of source disk drive " + j + ".\n" );
							}
						}
					}
				}

				if( cnt <= 0 )
				{
					raidcmd.println( "No perpetual mode of clone !\n" );
					return;
				}
				
				raidcmd.print( "\n" );
				return;
			}

			sDisk = (Disk)aDisks.get( diskId );

			// When the source is neither cloning nor a clone itself, this loop looks for its
			// clone. cDisk is reset to null at the end of each pass that does not match, so it is
			// null after the loop unless a match broke out.
			if( sDisk.getDriveStatus() != 17
			&&  sDisk.getDriveStatus() != 18 )
			{
				for( int i = 0; i < aDisks.size(); i++ )
				{
					cDisk = (Disk)aDisks.get( i );

					if( cDisk.getDriveStatus() >= 17
					&&  cDisk.getDriveStatus() <= 18
					&&  cDisk.getLdChannelNumOfCloned() == sDisk.getLogicalChannelNumber()
					&&  cDisk.getScsiIDOfCloned() == sDisk.getScsiID()
					&&  cDisk.getScsiLunOfCloned() == sDisk.getScsiLun() )
					{
						break;
					}

					cDisk = null;
				}
			}

			// Replacing needs either a clone that was found or a source that is itself in status
			// 17 or 18. A found clone is asked directly; otherwise the device is asked using the
			// source address and zeroed target fields.
			if( bReplace )
			{
				if( cDisk == null
				&&  sDisk.getDriveStatus() != 17
				&&  sDisk.getDriveStatus() != 18 )
				{
					raidcmd.println( "There is no valid clone of source disk drive " + diskId + " !\n" );
					return;
				}

				if( cDisk != null )
					cDisk.setReplaceClone();
				else
					device.setReplaceClone( sDisk.getLogicalChannelNumber(),
											sDisk.getScsiID(),
											sDisk.getScsiLun(),
											0,	//channel
											0,	//scsi id
											0 );//scsi lun

				raidcmd.println( "Replace source disk drive " + diskId + " with valid clone success.\n" );
			}
			else if( !bAbort )
			{
				// Starting a clone is refused when the source already has a clone, is not in a
				// logical drive, or has a status other than 1. It is also refused when the
				// source's logical drive cannot be found, has a level code below 2, or has an
				// offline expand or offline initialize task running.
				if( cDisk != null )
				{
					raidcmd.println( "Cannot clone specified source disk drive !\n" );
					return;
				}

				if( sDisk.getLogicalDriveID() == 0 )
				{
					raidcmd.println( "Specified source Disk not Logical Drive member !\n" );
					return;
				}

				if( sDisk.getDriveStatus() != 1 )
				{
					raidcmd.println( "Specified source Disk status: " + sDisk.getDriveStatusString() + " !\n" );
					return;
				}					

				LogicalDrive ld = device.getLogicalDriveObject( sDisk.getLogicalDriveID() );
				if( ld == null )
				{
					raidcmd.println( "Specified Logical Drive not found !\n" );
					return;
				}

				// Level codes below 2 are refused. In the numbering of SetLogicalDriveMigrate, 2
				// is RAID0, and addDrive reports code 1 as non-RAID.
				if( ld.getRaidLevel() < 2 )
				{
					raidcmd.println( RaidToolLib.getRaidLevelString(ld.getRaidLevel()) + " cannot clone !\n" );
					return;
				}

				int[] taskCode = RaidToolLib.getLdStatusAndProgressTaskCode( device, ld );
				for( int i = 0; i < taskCode.length; i++ )
				{
					if( taskCode[i] == RaidToolLib.TASK_OFF_EXPAND )
					{
						raidcmd.println( "Cannot clone, offline expand in progress !\n" );
						return;
					}
					else if( taskCode[i] == RaidToolLib.TASK_OFF_INIT )
					{
						raidcmd.println( "Cannot clone, offline initialize in progress !\n" );
						return;
					}
				}

				device.setDiskClone( bType,
									 sDisk.getLogicalChannelNumber(),
									 sDisk.getScsiID(),
									 sDisk.getScsiLun(),
									 0,		//channel
									 0,		//scsi id
									 0);	//scsi lun

				raidcmd.println( "Clone disk drive " + diskId + " success.\n" );
			}
			else // bAbort = true
			{
				if( cDisk == null
				&&  sDisk.getDriveStatus() != 17
				&&  sDisk.getDriveStatus() != 18 )
				{
					raidcmd.println( "There is no valid clone of source disk drive " + diskId + " !\n" );
					return;
				}

				if( cDisk != null )
					cDisk.deleteClone();
				else
					sDisk.setCopyAndReplaceAbort( sDisk.getLogicalChannelNumber(), sDisk.getScsiID(), sDisk.getScsiLun() );

				raidcmd.println( "Abort valid clone of disk drive " + diskId + " success.\n" );
			}

			// After any successful request the disk list is reloaded, so that statuses reflect the
			// clone change.
			device.initAllDisks();
		}
		catch( AgentException ae )
		{
			raidcmd.println( "Set disk clone failed with Agent exception !\n" );
		}
		catch( EIException ee )
		{
			raidcmd.println( "Set disk clone failed with EI exception !\n" );
		}
	}

	/**
	 * Starts or aborts a copy-and-replace. To start: disk copy <src> <dest> [priority=..]. To
	 * abort: disk copy <index> -a, where -a may appear anywhere and the disk index is always the
	 * third token. The start request is sent to the destination disk with the source's channel,
	 * SCSI ID and LUN.
	 */
	private void SetControllerDiskCopy( RaidCmd raidcmd, String[] arrayParms )
	{
		if( arrayParms.length < 4 )
		{
			raidcmd.println( "Too few Parameter !\n" );
			return;
		}

		if( arrayParms.length >= 6 )
		{
			raidcmd.println( "Too many parameters !\n" );
			return;
		}

		Device device = raidcmd.m_device;
		ArrayList aDisks = device.dataManager.getEIObjects( DataManager.DISKS );
		int srcIdx = -1, desIdx = -1;
		boolean bAbort = false;

		for( int i = 2; i < arrayParms.length; i++ )
		{
			if( arrayParms[ i ].compareToIgnoreCase( "-a" ) == 0 )
			{
				bAbort = true;
				break;
			}
		}

		if( bAbort )
		{
			try
			{
				srcIdx = Integer.parseInt( arrayParms[2] );
			}
			catch( NumberFormatException nfe )
			{
				raidcmd.println( "Invalid Parameter: " + arrayParms[2] + " !\n" );
				return;
			}

			if( srcIdx >= aDisks.size() )
			{
				raidcmd.println( "Specified Disk index " + srcIdx + " not exist !\n" );
				return;
			}

			try
			{
				Disk sDisk = (Disk)aDisks.get( srcIdx );
				// An abort is sent only when the disk shows status 19, the same status that
				// SetControllerTaskAbortCopy tests as 0x13.
				if( sDisk.getDriveStatus() == 19 )
				{
					sDisk.setCopyAndReplaceAbort( sDisk.getLogicalChannelNumber(), 
												  sDisk.getScsiID(), 
												  sDisk.getScsiLun() );
					raidcmd.println( "Abort copy and Replace of disk drive " + srcIdx + " success.\n" );
					sDisk.refreshData();
				}
				else
				{
					raidcmd.println( "Specified Disk " + srcIdx + " copy and replace not in progress !\n" );
					return;
				}
			}
			catch( AgentException ae )
			{
				raidcmd.println( "Abort copy and Replace failed with Agent exception !\n" );
				return;
			}
			catch( EIException ee )
			{
				raidcmd.println( "Abort copy and Replace failed with EI exception !\n" );
				return;
			}

			return;
		}

		try
		{
			// Only indexes at or past the list size are refused here.
			srcIdx = Integer.parseInt( arrayParms[2] );
			if( srcIdx >= aDisks.size() )
			{
				raidcmd.println( "Specified Disk index " + srcIdx + " not exist !\n" );
				return;
			}
		}
		catch( NumberFormatException nfe )
		{
			raidcmd.println( "Invalid Parameter: " + arrayParms[2] + " !\n" );
			return;
		}

		try
		{
			desIdx = Integer.parseInt( arrayParms[3] );
			if( desIdx >= aDisks.size() )
			{
				raidcmd.println( "Specified Disk index " + desIdx + " not exist !\n" );
				return;
			}
		}
		catch( NumberFormatException nfe )
		{
			raidcmd.println( "Invalid Parameter: " + arrayParms[3] + " !\n" );
			return;
		}

		int priority = 0;
		// priority= is read only from the fifth token; any other fifth token is ignored.
		if( arrayParms.length >= 5 )
		{
			if( arrayParms[ 4 ].toLowerCase().startsWith( "priority=" ) )
			{
				String param = arrayParms[4].toLowerCase().substring( 9 );
				// check parameter
				if( param.startsWith( "default" ) )
					priority = 0;
				else if( param.startsWith( "low" ) )
					priority = 1;
				else if( param.startsWith( "normal" ) )
					priority = 2;
				else if( param.startsWith( "improved" ) )
					priority = 3;
				else if( param.startsWith( "high" ) )
					priority = 4;
				else
				{
					raidcmd.println( "Invalid Parameter: " + param + " !\n" );
					return;
				}
			}
		}

		if( srcIdx == -1 || desIdx == -1 || priority == -1 )
		{
			raidcmd.println( "Invalid Parameter !\n" );
			return;
		}

		Disk sDisk = (Disk)aDisks.get( srcIdx );
		Disk dDisk = (Disk)aDisks.get( desIdx );

		// The source must be an online member: a nonzero logical drive ID and status 1.
		if( sDisk.getLogicalDriveID() == 0 )
		{
			raidcmd.println( "Specified source Disk not Logical Drive member !\n" );
			return;
		}

		if( sDisk.getDriveStatus() != 1 )
		{
			raidcmd.println( "Specified source Disk status: " + sDisk.getDriveStatusString() + " !\n" );
			return;
		}

		// The destination must not belong to a logical drive and must be in status 0 or 2, the
		// same pair that addDrive and addSpare accept.
		if( dDisk.getLogicalDriveID() != 0 )
		{
			raidcmd.println( "Specified destination Disk is Logical Drive member !\n" );
			return;
		}

		if( dDisk.getDriveStatus() != 0
		&&  dDisk.getDriveStatus() != 2  )
		{
			raidcmd.println( "Specified destination Disk status: " + dDisk.getDriveStatusString() + " !\n" );
			return;
		}

		LogicalDrive ld = device.getLogicalDriveObject( sDisk.getLogicalDriveID() );
		if( ld == null )
		{
			raidcmd.println( "Specified Logical Drive not found !\n" );
			return;
		}

		// Level codes below 2, as in SetControllerDiskClone, cannot be copied. An offline expand
		// or offline initialize on the logical drive also blocks the copy.
		if( ld.getRaidLevel() < 2 )
		{
			raidcmd.println( RaidToolLib.getRaidLevelString(ld.getRaidLevel()) + " cannot copy and replace !\n" );
			return;
		}

		int[] taskCode = RaidToolLib.getLdStatusAndProgressTaskCode( device, ld );
		for( int i = 0; i < taskCode.length; i++ )
		{
			if( taskCode[i] == RaidToolLib.TASK_OFF_EXPAND )
			{
				raidcmd.println( "Cannot copy and replace, offline expand in progress !\n" );
				return;
			}
			else if( taskCode[i] == RaidToolLib.TASK_OFF_INIT )
			{
				raidcmd.println( "Cannot copy and replace, offline initialize in progress !\n" );
				return;
			}
		}

		try
		{
			// dDisk is refreshed after the request so that its new status is visible.
			dDisk.setCopyAndReplace( sDisk.getLogicalChannelNumber(),
										 sDisk.getScsiID(),
										 sDisk.getScsiLun() );

			raidcmd.println( "Copy and Replace from disk drive " + srcIdx + " to " + desIdx + " success.\n" );
			dDisk.refreshData();
		}
		catch( AgentException ae )
		{
			raidcmd.println( "Copy and Replace failed with Agent exception !\n" );
		}
		catch( EIException ee )
		{
			raidcmd.println( "Copy and Replace failed with EI exception !\n" );
		}
	}

	/**
	 * Starts or aborts a low-level format on a comma-separated list of disks. Every disk is
	 * checked first, and one failure stops the whole request. Only after that are the format
	 * commands sent one at a time, each with its own message.
	 */
	private void SetControllerDiskFormat( RaidCmd raidcmd, String[] arrayParms )
	{
		Device device = raidcmd.m_device;

		// The feature needs the firmware flag support347FW.
		if( device.support347FW == false )
		{
			raidcmd.println( "Current FW not support disk format !\n" );
			return;
		}

		if( arrayParms.length < 3 )
		{
			raidcmd.println( "Too few Parameter !\n" );
			return;
		}

		if( arrayParms.length > 4 )
		{
			raidcmd.println( "Too many parameters !\n" );
			return;
		}

		ArrayList aDisks = device.dataManager.getEIObjects( DataManager.DISKS );
		String[] ids = null;
		int[] diskIds = null;
		boolean bAbort = false;

		// -a may appear anywhere. Every other token is parsed as a disk list, and a later list
		// replaces an earlier one.
		for( int i = 2; i < arrayParms.length; i++ )
		{
			if( arrayParms[ i ].compareToIgnoreCase( "-a" ) == 0 )
			{
				bAbort = true;
				continue;
			}

			ids = arrayParms[i].split( "," );
			diskIds = new int[ids.length];
			for( int j = 0; j < ids.length; j++ )
			{
				try
				{
					diskIds[j] = Integer.parseInt( ids[j] );
					if( diskIds[j] >= aDisks.size() )
					{
						raidcmd.println( "Specified disk drive " + diskIds[j] + " cannot found !\n" );
						return;
					}
				}
				catch( NumberFormatException nfe )
				{
					raidcmd.println( "Invalid Parameter: " + ids[j] + " !\n" );
					return;
				}
			}
		}

		// Nothing is sent unless at least one disk index was given.
		if( diskIds != null && diskIds.length > 0 )
		{
			int[] status = null;
			Disk disk = null;
			for( int i = 0; i < diskIds.length; i++ )
			{
				disk = (Disk)aDisks.get( diskIds[i] );
				try
				{
					// Reads the disk's format and read-write status; status[0] and status[1] are
					// compared below. An exception here skips the checks for that disk, and the
					// disk stays in the list.
					status = device.getFormatReadWriteStatus(	disk.getLogicalChannelNumber(),
																disk.getScsiID(),
																disk.getScsiLun(),
																9,
																0 );
					if( bAbort )
					{
						// An abort is allowed only when the drive status is 25 (0x19) and the
						// status pair is 1 and 0x11. The start code sent below is also 0x11.
						if( disk.getDriveStatus() == 25
						&&  status[0] == 1
						&&  status[1] == 0x11 )
							continue;
						else
						{
							raidcmd.println( "Disk drive " + diskIds[i] + " format not in progress !\n" );
							return;
						}
					}
					else
					{
						// Only disks whose channel type masked with 0x3f is zero are accepted.
						if( (disk.getChannelType() & 0x3f) != 0 )
						{
							raidcmd.println( RaidToolLib.getChannelTypeString( disk.getChannelType() & 0x3f ) 
																				+ " disk not support low level format !\n" );
							return;
						}

						// A disk is formatted only when its status is 0 and it has no reserved
						// space.
						if( disk.getDriveStatus() == 0
						&&  disk.getReservedSpaceSize() <= 0 )
						{
							continue;
						}
						else
						{
							raidcmd.println( "Disk drive " + diskIds[i] + " status: " 
												+ RaidToolLib.getStatusAndProgress( device, disk ) 
												+ " !\n" );
							return;
						}
					}
				}
				catch( AgentException ae )
				{
				}
				catch( EIException ei )
				{
				}
			}

			// Commands are sent disk by disk. A failure on one disk is reported, and the remaining
			// disks are still handled.
			for( int i = 0; i < diskIds.length; i++ )
			{
				disk = (Disk)aDisks.get( diskIds[i] );
				try
				{
					if( bAbort )
					{
						// An abort uses code 0x10 with the same 9 as the status read.
						// SetControllerTaskAbortReadWriteFormat and the scrub abort send the same
						// pair.
						device.lowLevelFormatDrive( disk.getLogicalChannelNumber(), 
												disk.getScsiID(), 
												disk.getScsiLun(),
												9,
												0x10 );
						raidcmd.print( "Disk " + diskIds[i] + " abort format success.\n" );
					}
					else
					{
						device.lowLevelFormatDrive( disk.getLogicalChannelNumber(), 
												disk.getScsiID(), 
												disk.getScsiLun(),
												9,
												0x11 );
						raidcmd.print( "Disk " + diskIds[i] + " execute format success.\n" );
					}
					disk.refreshData();
				}
				catch( AgentException ae )
				{
					raidcmd.print( "Disk " + diskIds[i] + " execute format failed with Agent Exception !\n" );
				}
				catch( EIException ee )
				{
					raidcmd.print( "Disk " + diskIds[i] + " execute format failed with EI Exception !\n" );
				}
			}

			raidcmd.print( "\n" );
		}
		else
		{
			raidcmd.println( "No specified disk !\n" );
		}
	}

	/**
	 * Parses the disk scan options and hands the disk list to DiskMediaScan. mode= gives the
	 * operation code (continues 17, one-pass 18, abort 145) and priority= gives 0-4, from default
	 * to high. Any other token is a comma-separated disk list, and the last list given wins.
	 */
	private void SetControllerDiskMediaScan(RaidCmd raidcmd, String[] arrayParms) {
		int[] diskIds = null;
		int opType = 18; // one-pass
		int priority = 0; // default
		if ( arrayParms.length < 3 ) {
			raidcmd.println("Too few Parameter !\n");
			return;
		}
		if ( arrayParms.length >= 6 ) {
			raidcmd.println("Too many parameters !\n");
			return;
		}
		
		// Options after scan are read in any order and matched by prefix, so mode=one-passX is
		// also accepted.
		for ( int i = 2 ; i < arrayParms.length ; i++ ) {
			String param = null;
            if ( arrayParms[i].toLowerCase().startsWith("mode=") ) {
            	param = arrayParms[i].toLowerCase().substring(5);
            	if ( param.startsWith("continues")) {
            		opType = 17;
            	} else if ( param.startsWith("one-pass")) {
            		opType = 18;
            	} else if ( param.startsWith("abort")) {
            		// 145 is 0x91, the value that DiskMediaScan treats as an abort.
            		opType = 145;
            	} else {
            		raidcmd.println("Invalid parameter: " + param + " !\n");            		
            		return;
            		
            	}
            } else if ( arrayParms[i].toLowerCase().startsWith("priority=") ) {
            	param = arrayParms[i].toLowerCase().substring(9);
            	if ( param.startsWith("default")) {
            		priority = 0;
            	} else if ( param.startsWith("low")) {
            		priority = 1;
            	} else if ( param.startsWith("normal")) {
            		priority = 2;
            	} else if ( param.startsWith("improved")) {
            		priority = 3;
            	} else if ( param.startsWith("high")) {
            		priority = 4;
            	} else {
            		raidcmd.println("Invalid Parameter: " + param + " !\n");
            		return;
            	}
            } else {
                String[] ids = arrayParms[i].split(",");
                diskIds = new int[ids.length];
                
                for ( int j = 0 ; j < ids.length ;j++ ) {
                	try {
    	            	diskIds[j] = Integer.parseInt(ids[j]);
                	} catch  ( NumberFormatException nfe ) {
                		raidcmd.println("Invalid Parameter: " + ids[j] + " !\n");
                		return;    		
                	}
                }
            }
		}
		
		// The priority is multiplied by 3, so low becomes 3 and high becomes 12, while default
		// stays 0.
		if ( diskIds != null && diskIds.length > 0 ) 
			DiskMediaScan(raidcmd, diskIds, opType, priority * 3);
		else
			raidcmd.println("No specified disk !\n");
		
	}

	/**
	 * Sets the controller write-verify switches, rebuild priority, AV optimization and maximum
	 * drive response time through page 4,1. The three verify switches share block 3 with a mask,
	 * and the other values go in blocks 2, 5 and 4 as plain values. Options start at token 2
	 * because token 1 is parm.
	 */
	private void SetControllerDiskRaidParams(RaidCmd raidcmd, String[] arrayParms) {

		Device device = raidcmd.m_device;
		SetPageData pageData = new SetPageData();
		device.getPage41();
		long fnValue = 0L;
		long fnMask = 0L;
		long priority = -1L;
		long avValue = 0L;
		long avMask = 0L;
		long timeout = -1L;
		
		pageData.clearPageData();
		// The page number is set before the argument count is checked; a refused command sends
		// nothing.
		pageData.setPageNumber(4, 1);
		if ( arrayParms.length < 3 ) {
			raidcmd.println("Too few Parameter !\n");
			return;
		}
		
		for ( int i = 2 ; i < arrayParms.length ; i++ ) {
			String param = "";
			if ( arrayParms[i].toLowerCase().startsWith("normal-verify=") ) {
				// Bits 0x1, 0x2 and 0x4 are the normal, initialization and rebuild verify
				// switches. disable puts the bit in the mask with a zero value.
				fnMask |= 0x1L;
				param = arrayParms[i].toLowerCase().substring(14);
				if (param.startsWith("enable")) {
					fnValue |= 0x1L;
	            } else if ( param.startsWith("disable")) {
	            	fnValue |= 0L;
	            } else {
	        		raidcmd.println("Invalid Parameter: " + param + " !\n");
	        		return;
	            }
			} else if ( arrayParms[i].toLowerCase().startsWith("init-verify=") ) {
				fnMask |= 0x2L;
				param = arrayParms[i].toLowerCase().substring(12);
				if (param.startsWith("enable")) {
					fnValue |= 0x2L;
	            } else if ( param.startsWith("disable")) {
	            	fnValue |= 0L;
	            } else {
	        		raidcmd.println("Invalid Parameter: " + param + " !\n");
	        		return;
	            }
			} else if ( arrayParms[i].toLowerCase().startsWith("rebuild-verify=") ) {
				fnMask |= 0x4L;
				param = arrayParms[i].toLowerCase().substring(15);
				if (param.startsWith("enable")) {
					fnValue |= 0x4L;
	            } else if ( param.startsWith("disable")) {
	            	fnValue |= 0L;
	            } else {
	        		raidcmd.println("Invalid Parameter: " + param + " !\n");
	        		return;
	            }			
			} else if ( arrayParms[i].toLowerCase().startsWith("priority=") ) {
				// Rebuild priority codes run 0-3 from low to high; unlike the scan priority, there
				// is no default name.
				param = arrayParms[i].toLowerCase().substring(9);
				if (param.startsWith("low")) {
					priority = 0L;
				} else if ( param.startsWith("normal")) {
					priority = 1L;
				} else if ( param.startsWith("improved")) {
					priority = 2L;
				} else if ( param.startsWith("high")) {
					priority = 3L;
				} else {
	        		raidcmd.println("Invalid Parameter: " + param + " !\n");
	        		return;
				}
			} else if ( arrayParms[i].toLowerCase().startsWith("av-optimization=") ) {
				// AV optimization values are 0 for disable, 1 for fewer and 2 for multi. avMask
				// only records that the option was given.
				param = arrayParms[i].toLowerCase().substring(16);
				if (param.startsWith("disable")) {
					avValue = 0L;
					avMask = 1L;
				} else if ( param.startsWith("fewer")) {
					avValue = 1L;
					avMask = 1L;
				} else if ( param.startsWith("multi")) {
					avValue = 2L;
					avMask = 1L;
				} else {
	        		raidcmd.println("Invalid Parameter: " + param + " !\n");
	        		return;
				}
			} else if ( arrayParms[i].toLowerCase().startsWith("max-response=")) {
				// max-response takes milliseconds, with an optional ms suffix. It is sent as the
				// value's zero-based position in the valid list for page 4,1 item 4, and disable
				// sends 0. The loop has no break, so if a value appears twice the last position is
				// used.
				try {
					ValidValueList vl = device.getPageDataValueList(4, 1, 4 );
					param = arrayParms[i].toLowerCase().substring(13);				
					if ( param.toLowerCase().endsWith("ms"))
						param = param.substring(0, param.length() - 2);
					int[] v = vl.getValueList(); 
					if ( param.startsWith("disable") ) {
						timeout = 0L;
					} else {
						int iV = Integer.parseInt(param);
						boolean found = false;
						// the timeout is sent as the index of the value in the valid list
						for ( int j = 0 ; j < v.length ; j++ ) {
							if ( iV == v[j] ) {
								found = true;
								timeout = (long )(j);
							}
						}
						if ( found == false ) {
							raidcmd.println("Invalid maximum drive reponse timeout !");
			    			raidcmd.print("Valid values: ");
							for ( int j = 0 ; j < v.length ; j++ ) 
								raidcmd.print(v[j] + " ms");
							return;
						}
					}
				} catch (  AgentException ae ) {
					// If the valid list cannot be read, this option is skipped and the other
					// options still apply.
					continue; //Do next one
				} catch (  EIException ee ) {
					continue; // Do next one
				} catch ( NumberFormatException nfe ) {
	        		raidcmd.println("Invalid Parameter: " + param + " !\n");
	        		return;
				}				
			} else {
        		raidcmd.println("Invalid Parameter: " + arrayParms[i] + " !\n");
        		return;
			}
		}
		
		// Set Feature Parameter
		if ( fnMask > 0L ) 
			pageData.addDataBlock(3, fnMask, fnValue);
		// Each block is added only when its option was given; a priority or timeout of -1 means
		// not given.
		if ( priority >= 0 )
			pageData.addDataBlock(2, 0L, priority);
		if ( avMask > 0L )
			pageData.addDataBlock(5, 0L, avValue);
		if ( timeout >= 0L ) {
			pageData.addDataBlock(4, 0L, timeout);
		}
			
        // The page is written even when no block was added, and success is reported whenever no
        // exception is thrown.
        try {
        	device.setPageData(pageData);
    		raidcmd.println("Set Controller parameters for writing success.\n");	        	
        } catch ( EIException eiEx ) {
    		raidcmd.println("Set Controller parameters for writing failed !\n");	        	
        } catch ( AgentException agEx ) {
    		raidcmd.println("Set Controller parameters for writing failed !\n");	        	
        } 
	}

	
	
	/**
	 * Starts or aborts a read-write test (scrub) on a comma-separated disk list. Like
	 * SetControllerDiskFormat, it checks every disk before sending any command.
	 */
	private void SetControllerDiskScrub(RaidCmd raidcmd, String[] arrayParms) {
		boolean bAbort = false;
		
		Device device = raidcmd.m_device;
		
		if ( !device.support347FW ) {
			raidcmd.println("Current FW not support disk scrub !\n");
			return;
		}
		
		if ( arrayParms.length < 3 ) {
			raidcmd.println("Too few Parameter !\n");
			return;
		}
		if ( arrayParms.length > 4 ) {
			raidcmd.println("Too many parameters !\n");
			return;
		}
		
    	ArrayList aDisks = device.dataManager.getEIObjects(DataManager.DISKS);
    	String[] ids = null;
    	int[] diskIds = null;
		
		for ( int i = 2 ; i < arrayParms.length ; i++ ) {
			if ( arrayParms[i].compareToIgnoreCase("-a") != 0) {
	            ids = arrayParms[i].split(",");
	            diskIds = new int[ids.length];
	            
	            for ( int j = 0 ; j < ids.length ;j++ ) {
	            	try {
		            	diskIds[j] = Integer.parseInt(ids[j]);
		            	// Indexes below 0, or at or past the list size, are refused.
		            	if ( diskIds[j] < 0 || diskIds[j] >= aDisks.size()) {
		            		raidcmd.println("Specified disk drive " + diskIds[j] + " cannot found !\n");
		            		return ;
		            	}
	            	} catch  ( NumberFormatException nfe ) {
	            		raidcmd.println("Invalid Parameter: " + ids[j] + " !\n");
	            		return;    		
	            	}
	            }
			} else {
				bAbort = true;
			}
		}
			
        if ( diskIds != null && diskIds.length > 0 ) {
        	
        	
        	int[] status = null;
        	Disk disk = null;
        	for ( int i = 0 ; i < diskIds.length ; i++ ) {
    			disk = (Disk) aDisks.get(diskIds[i]);
    			try {
			        status = device.getFormatReadWriteStatus(disk.getLogicalChannelNumber(), disk.getScsiID(), disk.getScsiLun(), 9, 0);
			        if ( bAbort ) {
				        // An abort needs drive status 0x19, first status 1 and a second status of
				        // 0x17 or 0x14. 0x17 is also the code used below to start the test.
				        if ( disk.getDriveStatus() != 0x19 || status[0] != 1 || (status[1] != 0x17 && status[1] != 0x14)) {
				        	raidcmd.println("Disk drive " + diskIds[i] + " read-write test not in progress !\n");
				        	return;
				        }
			        } else {
				        // Starting needs status 0 and no reserved space, the same condition as a
				        // format.
				        if ( disk.getDriveStatus() != 0 || disk.getReservedSpaceSize() > 0) {
				        	raidcmd.println("Disk drive " + diskIds[i] + " status: " + RaidToolLib.getStatusAndProgress(device, disk) + " !\n");
				        	return;
				        } 			        	
			        }
				} catch ( AgentException ae ) {} catch ( EIException ei ) {}
    		}
			
        	
        	for ( int i = 0 ; i < diskIds.length ; i++ ) {
        		disk = (Disk) aDisks.get(diskIds[i]);
    			try {	   
    				if ( bAbort ) {
	        			device.lowLevelFormatDrive(disk.getLogicalChannelNumber(), disk.getScsiID(), disk.getScsiLun(), 9, 16);
	    				raidcmd.print("Disk " + diskIds[i] + " abort read-write-test success.\n");    					
    				} else {
	        			// The test starts with 0x09, 0x17 and 0x50 on the disk's channel, SCSI ID
	        			// and LUN. An abort reuses lowLevelFormatDrive with 9 and 16 (0x10).
	        			device.readWriteTestDrive(disk.getLogicalChannelNumber(), disk.getScsiID(), disk.getScsiLun(), 0x09, 0x17, 0x50);
	    				raidcmd.print("Disk " + diskIds[i] + " execute read-write-test success.\n");
    				}
	        		disk.refreshData();
    			} catch ( AgentException ae ) {
    				raidcmd.print("Disk " + diskIds[i] + " execute read-write-test failed with Agent Exception !\n");
    			} catch ( EIException ee ) {
    				raidcmd.print("Disk " + diskIds[i] + " execute read-write-test failed with EI Exception !\n");
    			}    			
        	}
        	raidcmd.print("\n");
        } else {
            raidcmd.println("No specified disk !\n");
        }
	}

	
	/**
	 * Routes set disk by its second token; an unknown subcommand prints nothing.
	 */
	private void SetControllerDiskSetting(RaidCmd raidcmd, String[] arrayParms) {
        if ( arrayParms.length <= 1 ) {
            raidcmd.println("Too few Parameter !\n");
        } else if ( arrayParms[1].compareToIgnoreCase("parm") == 0 ) {
            SetControllerDriveSideParameter(raidcmd, arrayParms);
        } else if ( arrayParms[1].compareToIgnoreCase("spare") == 0 ) {
            SetControllerLocalSpare(raidcmd, arrayParms);
        } else if ( arrayParms[1].compareToIgnoreCase("gspare") == 0 ) {
            SetControllerGlobalSpare(raidcmd, arrayParms);
        } else if ( arrayParms[1].compareToIgnoreCase("clone") == 0 ) {
            SetControllerDiskClone(raidcmd, arrayParms);
        } else if ( arrayParms[1].compareToIgnoreCase("copy") == 0 ) {
            SetControllerDiskCopy(raidcmd, arrayParms);
        } else if ( arrayParms[1].compareToIgnoreCase("scan") == 0 ) {
        	SetControllerDiskMediaScan(raidcmd, arrayParms);
        } else if ( arrayParms[1].compareToIgnoreCase("scrub") == 0 ) {
        	SetControllerDiskScrub(raidcmd, arrayParms);
        } else if ( arrayParms[1].compareToIgnoreCase("format") == 0 ) {
        	SetControllerDiskFormat(raidcmd, arrayParms);
        } 
		
	}

	/**
	 * SET command handler.
	 */
	private void SetControllerDriveSideParameter(RaidCmd raidcmd, String[] arrayParms)
	{
		// Builds one page 6,2 write for the drive-side parameters. The switch options share block
		// 1 through mask and value bits. Each numeric option adds its own block (2 delay, 3 tag
		// count, 4 I/O timeout, 5 check period, 6 polling period, 7 swap check, 8 spin-down
		// delay), in most cases as a one-based position in the controller's valid list.
		Device device = raidcmd.m_device;

		// Check parameter count
		if(arrayParms.length < 3) {
			raidcmd.println("Too few Parameter !\n");
			return;
		}

		// Init param
		int mask = 0;
		int value = 0;

		// Set drive parameter
		SetPageData pageData = new SetPageData();
		pageData.clearPageData();
		pageData.setPageNumber(0x06, 2);

		// Get support channel type
		boolean hasSATA = false;
		boolean hasScsi = false;
		boolean hasFibre = false;
		boolean hasIScsi = false;
		boolean hasSAS = false;

		Channel[] chs = device.getDriveChannel();
		// Records which drive channel types exist. The loop stops at the first SAS channel, so the
		// types of channels after it are not recorded.
		for(int i = 0; i < chs.length; i++) {
			Channel dch = chs[i];
			int chType = dch.getChannelType() & 0x3f;
			if(chType == Channel.FIBER)
				hasFibre = true;
			else if(chType == Channel.SCSI)
				hasScsi = true;
			else if(chType == Channel.SATA)
				hasSATA = true;
			else if(chType == Channel.SAS) {
				hasSAS = true;
				break;
			}
		}


		for(int i = 2; i < arrayParms.length; i++) {
			String param = null;

			if(arrayParms[i].toLowerCase().startsWith("spin=")) { // support spin up
				// Spin-up is refused when a SATA drive channel exists, or when
				// RaidToolLib.CheckFwVersion("3.31A") is false.
				if(hasSATA || !RaidToolLib.CheckFwVersion("3.31A", device)) {
					raidcmd.println("Current FW not support Motor Spin Up parameter !");
					return;
				}

				mask |= 0x01;
				param = arrayParms[i].toLowerCase().substring(5);
				if(param.startsWith("enable"))				// enable
					value |= 0x01;
				else if(param.startsWith("disable"))		// disable
					value |= 0x00;
				else {
					raidcmd.println("Invalid spin up value: " + param + " !\n");
					return;
				}
			} else if(arrayParms[i].toLowerCase().startsWith("power=")) { // support power control
				mask |= 0x02;
				param = arrayParms[i].toLowerCase().substring(6);
				if(param.startsWith("enable"))				// enable
					value |= 0x02;
				else if(param.startsWith("disable"))		// disable
					value |= 0x00;
				else {
					raidcmd.println("Invalid power up value: " + param + " !\n");
					return;
				}
			} else if(arrayParms[i].toLowerCase().startsWith("smart=")) { // SMART
				// SMART can be changed when CheckFwVersion("3.42F") is true, or whenever a SCSI or
				// fibre drive channel exists.
				if(!(RaidToolLib.CheckFwVersion("3.42F", device) || hasScsi  || hasFibre)) {
					raidcmd.println("Can't change SMART parameter !");
					return;
				}

				// SMART is a two-bit field in bits 16-17: 0 disable, 1 detect-only, 2
				// detect-perpetual-clone and 3 detect-clone-replace.
				mask |= 0x30000;
				param = arrayParms[i].toLowerCase().substring(6);
				if(param.startsWith("disable"))			// disable
					value |= 0x00;
				else if(param.startsWith("detect-only"))	// detect-only
					value |= 0x10000;
				else if(param.startsWith("detect-perpetual-clone"))	// detect-perpetual-clone
					value |= 0x20000;
				else if(param.startsWith("detect-clone-replace"))	// detect-clone-replace
					value |= 0x30000;
				else {
					raidcmd.println("Invalid SMART value: " + param + " !\n");
					return;
				}
			} else if(arrayParms[i].toLowerCase().startsWith("autospare=")) { // Auto spare
				// Bit 0x40000 is the automatic global spare switch.
				mask |= 0x40000;
				param = arrayParms[i].toLowerCase().substring(10);
				if(param.startsWith("enable"))			// enable auto spare
					value |= 0x40000;
				else if(param.startsWith("disable"))		// disable auto spare
					value |= 0;
				else {
					raidcmd.println("Invalid auto spare value: " + param + " !\n");
					return;
				}
			} else if(arrayParms[i].toLowerCase().startsWith("delay=")) { // Disk access delay
				param = arrayParms[i].toLowerCase().substring(6);
				int delay = -1;
				try {
					delay = Integer.parseInt(param);
				} catch(NumberFormatException nfe) {
					raidcmd.println("Invalid disk acess delay time: " + param + " !\n");
					return;
				}
				// The delay must be a multiple of 5 seconds and is sent divided by 5, so 25
				// becomes 5. No upper limit is checked here.
				if(delay % 5 != 0) {
					raidcmd.println("Invalid disk acess delay time: " + delay + " !\n");
					return;
				}
				pageData.addDataBlock(0x02, 0, delay / 5);
			} else if(arrayParms[i].toLowerCase().startsWith("tag=")) { // Maximum Tag Count
				if(!(RaidToolLib.CheckFwVersion("3.42F", device) || hasScsi || hasFibre)) {
					raidcmd.println("Can't change maximum tag count parameter !");
					return;
				}

				param = arrayParms[i].toLowerCase().substring(4);
				int tagCount = -1;
				try {
					tagCount = Integer.parseInt(param);
					boolean bIsFound = false;
					// Maps a power of two from 1 to 128 to its exponent plus one: 1 gives 1, 8
					// gives 4 and 128 gives 8. Zero is passed through as 0, and any other number
					// is refused.
					for(int k1 = 1, j = 1; k1 <= 128; k1 <<= 1, j++) {
						if(tagCount == k1) {
							bIsFound = true;
							tagCount = j;
							break;
						}
					}
					if(bIsFound != true && tagCount != 0) {
						raidcmd.println("Invalid maximum tag count: " + param + " !\n");
						return;
					}
				} catch(NumberFormatException nfe) {
					raidcmd.println("Invalid maximum tag count: " + param + " !\n");
					return;
				}
				pageData.addDataBlock(0x03, 0, tagCount);
			} else if(arrayParms[i].toLowerCase().startsWith("io=")) { // I/O timeout
				// Drive side I/O timeout
				param = arrayParms[i].toLowerCase().substring(3);
				int io = -1;
				try {
					// The timeout in seconds is scaled to hundredths and replaced by its one-based
					// position in the valid list for item 4. For example, 0.5 becomes 50, and if
					// 50 is the first entry it becomes 1. The 0..10 test below then bounds the
					// result, so 0 passes as 0.
					io = (int)(Float.parseFloat(param) * 100);

					// Check value in range
					int[] v = device.getPageDataValueList(6, 2, 4).getValueList();
					for(int j = 0; j < v.length; j++) {
						if(io == v[j]) {
							io = j+1;
							break;
						}
					}
				} catch(NumberFormatException nfe) {
					raidcmd.println("Invalid drive side I/O timeout: " + param + " !\n");
					return;
				} catch(AgentException ae) {
					raidcmd.println("Get drive side I/O timeout valid list with Agent error !\n");
					return;
				} catch(EIException ee) {
					raidcmd.println("Get drive side I/O timeout valid list with EI error !\n");
					return;
				}

				if(io < 0 || io > 10) {
					raidcmd.println("Invalid drive side I/O timeout: " + param + " !\n");
					return;
				}
				pageData.addDataBlock(0x04, 0, io);
			} else if(arrayParms[i].toLowerCase().startsWith("check=")) { // Drive check period
				param = arrayParms[i].toLowerCase().substring(6);
				int check = -1;
				try {
					// The drive check period uses the same scheme, with list item 5 and an upper
					// bound of 6.
					check = (int)(Float.parseFloat(param) * 100);

					// Check value in range
					int[] v = device.getPageDataValueList(6, 2, 5).getValueList();
					for(int j = 0; j < v.length; j++) {
						if(check == v[j]) {
							check = j+1;
							break;
						}
					}
				} catch(NumberFormatException nfe) {
					raidcmd.println("Invalid drive check period: " + param + " !\n");
					return;
				} catch(AgentException ae) {
					raidcmd.println("Get drive check period valid list with Agent error !\n");
					return;
				} catch(EIException ee) {
					raidcmd.println("Get drive check period valid list with EI error !\n");
					return;
				}

				if(check < 0 || check > 6) {
					raidcmd.println("Invalid drive check period: " + param + " !\n");
					return;
				}
				pageData.addDataBlock(0x05, 0, check);
			} else if(arrayParms[i].toLowerCase().startsWith("poll=")) { // SAF-TE and SES polling period
				param = arrayParms[i].toLowerCase().substring(5);

				int poll = -1;
				try {
					/* Check if SAF-TE polling period is supported */
					ValidValueList v = device.getPageDataValueList(6, 2, 6);
					// With support347FW set, an empty valid list means that the controller does
					// not offer the polling period.
					if(raidcmd.m_device.support347FW && v.getNumberOfValue() == 0) {
						raidcmd.println("Current FW not support SAF-TE polling period !\n");
						return;
					}

					// Whole numbers are read as integers and multiplied by 100, so 2 becomes 200.
					// Decimals such as 0.05 go through float parsing and become 5. The result is
					// then matched against list item 6 and must end up within 0..11.
					if(param.indexOf(".") == -1) {
						poll = Integer.valueOf(param).intValue(); // throw NumberFormatException when input value is invalid
						poll *= 100;
					} else
						poll = (int)(Float.parseFloat(param) * 100);

					// Check value in range
					int[] iv = device.getPageDataValueList(6, 2, 6).getValueList();
					for(int j = 0; j < iv.length; j++) {
						if(poll == iv[j]) {
							poll = j+1;
							break;
						}
					}
				} catch(NumberFormatException nfe) {
					raidcmd.println("Invalid SAF-TE and SES polling period: " + param + " !\n");
					return;
				} catch(AgentException ae) {
					raidcmd.println("Get SAF-TE and SES polling period valid list with Agent error !\n");
					return;
				} catch(EIException ee) {
					raidcmd.println("Get SAF-TE and SES polling period valid list with EI error !\n");
					return;
				}

				if(poll < 0 || poll > 11) {
					raidcmd.println("Invalid SAF-TE and SES polling period: " + param + " !\n");
					return;
				}

				pageData.addDataBlock(0x06, 0, poll);
			} else if(arrayParms[i].toLowerCase().startsWith("swap=")) { // swapped check
				param = arrayParms[i].toLowerCase().substring(5);
				int swap = -1;
				try {
					// The swap check period uses list item 7 and the bound 0..5, with the same
					// hundredths scaling.
					swap = (int)(Float.parseFloat(param) * 100);

					// Check value in range
					int[] v = device.getPageDataValueList(6, 2, 7).getValueList();
					for(int j = 0; j < v.length; j++) {
						if(swap == v[j]) {
							swap = j+1;
							break;
						}
					}
				} catch(NumberFormatException nfe) {
					raidcmd.println("Invalid swapped check period: " + param + " !\n");
					return;
				} catch(AgentException ae) {
					raidcmd.println("Get swapped check period valid list with Agent error !\n");
					return;
				} catch(EIException ee) {
					raidcmd.println("Get swapped check period valid list with EI error !\n");
					return;
				}

				if(swap < 0 || swap > 5) {
					raidcmd.println("Invalid swapped check period: " + param + " !\n");
					return;
				}
				pageData.addDataBlock(0x07, 0, swap);
			} else if(arrayParms[i].toLowerCase().startsWith("autodown=")) { // Drive Auto spindown when idle
				// The spin-down delay needs a SAS or SATA drive channel and
				// CheckFwVersion("3.47A"). The value is multiplied by 4, so 60 becomes 240,
				// matched against list item 8 and bounded to 0..3.
				if(!(hasSAS || hasSATA) || !RaidToolLib.CheckFwVersion("3.47A", device)) {
					raidcmd.println("Can't change Drive Spindown Idle Delay parameter !");
					return;
				}

				param = arrayParms[i].toLowerCase().substring(9);
				int idle = -1;
				try {
					idle = (int)(Float.parseFloat(param) * 4); // value * 4

					// Check value in range
					int[] v = device.getPageDataValueList(6, 2, 8).getValueList();
					for(int j = 0; j < v.length; j++) {
						if(idle == v[j]) {
							idle = j+1;
							break;
						}
					}
				} catch(NumberFormatException nfe) {
					raidcmd.println("Invalid Drive Spindown Idle delay: " + param + " !\n");
					return;
				} catch(AgentException ae) {
					raidcmd.println("Get Drive Spindown Idle delay. valid list with Agent error !\n");
					return;
				} catch(EIException ee) {
					raidcmd.println("Get Drive Spindown Idle delay. valid list with EI error !\n");
					return;
				}

				if(idle < 0 || idle > 3) {
					raidcmd.println("Invalid Drive Spindown Idle delay: " + param + " !\n");
					return;
				}

				pageData.addDataBlock(0x08, 0, idle);
			} else if(arrayParms[i].toLowerCase().startsWith("cache=")) { // Drive Cache Delay Write
				// Drive cache delay write needs a SATA drive channel and the support347FW flag.
				// Bit 0x04 is inverted: enable clears it and disable sets it.
				if(!(hasSATA && device.support347FW)) {
					raidcmd.println("Current FW not support Drive Cache Delay Write parameter !");
					return;
				}

				mask |= 0x04;
				param = arrayParms[i].toLowerCase().substring(6);
				if(param.startsWith("enable"))				// enable
					value |= 0x00;
				else if(param.startsWith("disable"))		// disable
					value |= 0x04;
				else {
					raidcmd.println("Invalid Drive Delay Write value: " + param + " !\n");
					return;
				}
			} else {
				raidcmd.println("Invalid parameter: " + arrayParms[i] + " !\n");
				return;
			}
		}

		// Add to page data
		if(mask > 0) {
			// The switch block is added last, after any numeric blocks.
			pageData.addDataBlock(0x01, mask, value);
		}

		// Set page data
		try {
			// Nothing is sent when no block was added, and the user is told that the parameters
			// did not change.
			if(pageData.getDataBlock().length > 0) {
				device.setPageData(pageData);
				raidcmd.println("Set drive side parameter success.\n");
			} else {
				raidcmd.println("Drive side parameter not changed !\n");
			}
		} catch(EIException eiEx) {
			Debug.printStackTrace(eiEx);
			raidcmd.println("Set Drive side parameter failed !");
		} catch(AgentException agEx) {
			Debug.printStackTrace(agEx);
			raidcmd.println("Set Drive side parameter failed !");
		}
	}

	/**
	 * Assigns or removes a global spare: disk gspare <index> [delete]. Adding passes -1 as the
	 * logical drive index, which addSpare turns into logical drive ID 0.
	 */
	private void SetControllerGlobalSpare(RaidCmd raidcmd, String[] arrayParms)
	{
		if(arrayParms.length < 3) {
			raidcmd.println("Too few Parameter !\n");
			return;
		}
		if(arrayParms.length >= 5) {
			raidcmd.println("Too many parameters !\n");
			return;
		}

		try {
			if(arrayParms.length == 3) {
				int diskIdx = Integer.parseInt(arrayParms[2]);
				raidcmd.println(addSpare(raidcmd.m_device, diskIdx, -1) + "\n");
			} else if(arrayParms.length == 4 && arrayParms[3].toLowerCase().startsWith("delete")) {
				// A fourth token that does not start with delete is refused. A non-numeric index
				// reaches the catch below.
				int diskIdx = Integer.parseInt(arrayParms[2]);
				raidcmd.println(removeSpare(raidcmd.m_device, diskIdx) + "\n");
			} else
				raidcmd.println("Invalid Parameter !\n");
		} catch(NumberFormatException nfe) {
			raidcmd.println("Invalid Parameter " + arrayParms[2] + " !\n");
			return;
		}
	}

	/**
	 * SET command handlers for host-side parameters, local spares, the controller name,
	 * the network channel and NVRAM.
	 */
    //Host Side Parameters handler
    private void SetControllerHostSideParameter(RaidCmd raidcmd, String[]  arrayParms)
    {
        // Applies host-side parameters through one page 6,1 write. Block 1 carries the connection
        // mode and in-band bits by mask, and block 6 carries the device qualifier, removable media
        // and LUN applicability bits by mask. The numeric options use blocks 2, 3, 4, 5, 7 and 8.
        // prompt records options that need a controller reset to take effect.
        Device device = raidcmd.m_device;
        boolean hasHostFibre = false;
        boolean hasHostFibre4G = false;
        Channel dch;

        SetPageData pageData = new SetPageData();

        //Check Host channels.
        Channel[] chs = device.getHostChannel();

        for(int i = 0; i < chs.length; i++)
        {
            dch = chs[i];
            int chType = dch.getChannelType() & 0x3F;

            if(chType == Channel.FIBER)
            {
                hasHostFibre = true;

                // A fibre host channel whose current transfer clock reads 8 is treated as the 4G
                // case, where only loop mode is accepted.
                if(dch.getCurrentXferClock() == 8)
                {
                    hasHostFibre4G = true;
                }
            }
        }

        //Clear Data
        pageData.clearPageData();

        //Set Host Parameter
        pageData.setPageNumber(6, 1);

        if(arrayParms.length < 2)
        {
            raidcmd.println("Too few Parameter!");
            return;
        }

        // Page 6,1 supplies the defaults and limits for queue depth and LUN count. It is refreshed
        // first, and a failed refresh leaves the cached values in use.
        PAGE61 page61 = device.getPage61();

        //MUST Refresh !!!
        try
        {
            page61.refreshData();
        }
        catch(Exception e)
        {
        }

        int def = 0;
        int max = 0;
        int min = 0;

        int value = 0;
        String parm = null;
        int mask = 0;
        int dataValue = 0;
        int pMask = 0;
        int pDataValue = 0;

        boolean prompt = false;
        boolean bReset = false;

        for(int j = 1; j < arrayParms.length; j++)
        {
            // queue-depth sets prompt, so the reset reminder is shown after a successful write.
            if(arrayParms[j].toLowerCase().startsWith("queue-depth="))
            {
                prompt = true;
                def = page61.getDefaultHostQueCount();
                max = page61.getMaxHostQueCount();

                min = page61.getMinHostQueCount();
                // A minimum of 0 is raised to 1, so the power-of-two search below starts at
                // exponent 1.
                if(min == 0)
                    min++;

                parm = arrayParms[j].substring("queue-depth=".length());

                // auto and 0 both send 0, and default sends the page's default value as read.
                if(parm.compareToIgnoreCase("auto") == 0)
                {
                    value = 0;
                }
                else if(parm.compareToIgnoreCase("0") == 0)
                {
                    value = 0;
                }
                else if(parm.compareToIgnoreCase("default") == 0)
                {
                    value = def;
                }
                else
                {
                    try
                    {
                        value = Integer.parseInt(parm);

                        boolean bIsFound = false;

                        // A number must equal 1 << (i-1) for some i between min and max, and i is
                        // what gets sent. Example: 256 = 1 << 8 gives i = 9, which is accepted
                        // only when 9 lies within the page's limits.
                        for(int i = min; i <= max; i++)
                        {
                            if(i > 0)
                            {
                                int temp = (1 << (i - 1));

                                if(temp == value)
                                {
                                    value = i;
                                    bIsFound = true;
                                    break;
                                }
                            }
                        }

                        if(!bIsFound)
                        {
                            raidcmd.println("Invalid Queue I/O count: " + value + " !\n");
                            return;
                        }
                    }
                    catch(NumberFormatException nfe)
                    {
                        raidcmd.println("Invalid Queue I/O count: " + parm + " !\n");
                        return;
                    }
                }

                // The queue depth goes in block 2 as its index, or as 0 for auto.
                pageData.addDataBlock(2L, 0L, value);
            }
            else if(arrayParms[j].toLowerCase().startsWith("max-lun="))
            {
                prompt = true;
                def = page61.getDefaultLuns();

                //Convert LUN counts to indexes where count == 1 << (index - 1)
                int i;
                // The page gives LUN counts as powers of two, and this loop finds the index i with
                // count == 1 << (i-1). Example: 8 stops at i = 4 because 8 >> 3 is 1. A count of 1
                // or 0 gives 1.
                for(i = 1; ((def >> (i - 1)) > 1); i++)
                    ;

                def = i;

                max = page61.getMaxLuns();

                for(i = 1; ((max >> (i - 1)) > 1); i++)
                    ;

                max = i;

                min = page61.getMinLuns();

                for(i = 1; ((min >> (i - 1)) > 1); i++)
                    ;

                min = i;

                parm = arrayParms[j].substring("max-lun=".length());

                if(parm.compareToIgnoreCase("default") == 0)
                {
                    value = def;
                }
                else
                {
                    try
                    {
                        value = Integer.parseInt(parm);

                        boolean bIsFound = false;

                        for(i = min; i <= max; i++)
                        {
                            if(i > 0)
                            {
                                int temp = (1 << (i - 1));

                                if(temp == value)
                                {
                                    value = i;
                                    bIsFound = true;
                                    break;
                                }
                            }
                        }

                        if(!bIsFound)
                        {
                            raidcmd.println("Invalid LUNS per SCSI ID: " + value + " !\n");
                            return;
                        }
                    }
                    catch(NumberFormatException nfe)
                    {
                        raidcmd.println("Invalid LUNS per SCSI ID: " + parm + " !\n");
                        return;
                    }
                }

                pageData.addDataBlock(3L, 0L, value);
            }
            else if(arrayParms[j].toLowerCase().startsWith("conn-mode="))
            {
                // Connection mode is the two-bit field 0x30: loop 0, point-to-point 0x10 and auto
                // 0x20. Only exact matches, ignoring case, are accepted.
                parm = arrayParms[j].substring("conn-mode=".length());
                //Connection mode bits
                mask |= 0x30;

                if(hasHostFibre4G)
                {
                    //Fibre 4G: only loop is supported
                    if(parm.compareToIgnoreCase("loop") == 0)
                    {
                        dataValue |= 0;
                    }
                    else if(parm.compareToIgnoreCase("point-to-point") == 0)
                    {
                        raidcmd.println("Current firmware not support the parameter \"point-to-point\". ");
                        return;
                    }
                    else if(parm.compareToIgnoreCase("auto") == 0)
                    {
                        raidcmd.println("Current firmware not support the parameter \"auto\". ");
                        return;
                    }
                    else
                    {
                        raidcmd.println("Invalid connection mode: " + parm + " !\n");
                        return;
                    }
                }
                else
                {
                    if(parm.compareToIgnoreCase("loop") == 0)
                    {
                        dataValue |= 0;
                    }
                    else if(parm.compareToIgnoreCase("point-to-point") == 0)
                    {
                        dataValue |= 0x10;
                    }
                    else if(parm.compareToIgnoreCase("auto") == 0)
                    {
                        dataValue |= 0x20;
                    }
                    else
                    {
                        raidcmd.println("Invalid connection mode: " + parm + " !\n");
                        return;
                    }
                }
            }
            else if(arrayParms[j].toLowerCase().startsWith("inband-mgr="))
            {
                // In-band control needs page 110 to be present and to report in-band support. Bit
                // 0x80 is inverted: enable clears it and disable sets it. The words are found by
                // substring search, with enable tested first.
                PAGE110 page = device.getPage110();

                if((page == null) || !page.isInbandEIEnable())
                {
                    raidcmd.println("Current FW not support Enable/Disable inband !\n");
                    return;
                }

                parm = arrayParms[j].substring("inband-mgr=".length());
                //Inband driver bit
                mask |= 0x80;

                if(parm.toLowerCase().indexOf("enable") >= 0)
                {
                    dataValue |= 0;
                }
                else if(parm.toLowerCase().indexOf("disable") >= 0)
                {
                    dataValue |= 0x80;
                }
                else
                {
                    raidcmd.println("Invalid inband mode: " + parm + " !\n");
                    return;
                }
            }
            else if(arrayParms[j].toLowerCase().startsWith("concurrent="))
            {
                prompt = true;

                if(!device.support347FW)
                {
                    raidcmd.println("Current FW not support to set host concurrent connection !\n");
                    return;
                }

                try
                {
                    // Concurrent connections: the number must equal an entry of the valid list for
                    // page 6,1 item 4, and the list's base index plus the entry's position is
                    // sent; default sends the list's default index. Any other exception, such as a
                    // failed list read, is caught below, and the option is skipped without a
                    // message.
                    ValidValueList vl = device.getPageDataValueList(6, 1, 4);
                    parm = arrayParms[j].substring("concurrent=".length());

                    if(parm.compareToIgnoreCase("default") == 0)
                    {
                        pageData.addDataBlock(4L, 0L, vl.getDefaultIndex());
                        continue;
                    }

                    else
                    {
                        try
                        {
                            value = Integer.parseInt(parm);
                        }
                        catch(NumberFormatException nfe)
                        {
                            raidcmd.println("Invalid concurrent connection value: " + parm + " !\n");
                            return;
                        }
                    }

                    int[] v = vl.getValueList();
                    boolean found = false;

                    for(int i = 0; i < vl.getNumberOfValue(); i++)
                    {
                        if(v[i] == value)
                        {
                            found = true;
                            pageData.addDataBlock(4L, 0L, vl.getBaseIndex() + i);
                            break;
                        }
                    }

                    if(!found)
                    {
                        raidcmd.println("Invalid concurrent connection value: " + parm + " !\n");
                        return;
                    }

                    continue;
                }
                catch(Exception e)
                {
                }
            }
            else if(arrayParms[j].toLowerCase().startsWith("num-tag="))
            {
                prompt = true;

                if(!device.support347FW)
                {
                    raidcmd.println("Current FW not support to set host number of tags !\n");
                    return;
                }

                try
                {
                    // The number of tags uses the same scheme with list item 5.
                    ValidValueList vl = device.getPageDataValueList(6, 1, 5);
                    parm = arrayParms[j].substring("num-tag=".length());

                    if(parm.compareToIgnoreCase("default") == 0)
                    {
                        pageData.addDataBlock(5L, 0L, vl.getDefaultIndex());
                        continue;
                    }

                    else
                    {
                        try
                        {
                            value = Integer.parseInt(parm);
                        }
                        catch(NumberFormatException nfe)
                        {
                            raidcmd.println("Invalid number of tags value: " + parm + " !\n");
                            return;
                        }
                    }

                    int[] v = vl.getValueList();
                    boolean found = false;

                    for(int i = 0; i < vl.getNumberOfValue(); i++)
                    {
                        if(v[i] == value)
                        {
                            found = true;
                            pageData.addDataBlock(5L, 0L, vl.getBaseIndex() + i);
                            break;
                        }
                    }

                    if(!found)
                    {
                        raidcmd.println("Invalid number of tags value: " + parm + " !\n");
                        return;
                    }

                    continue;
                }
                catch(Exception e)
                {
                }
            }
            else if(arrayParms[j].toLowerCase().startsWith("dev-type="))
            {
                // The peripheral device type names map in order to codes 0-9, which are sent in
                // block 7.
                prompt = true;

                if(!device.support347FW)
                {
                    raidcmd.println("Current FW not support to set peripheral device type !\n");
                    return;
                }

                parm = arrayParms[j].substring("dev-type=".length());

                if(parm.compareToIgnoreCase("no-dev") == 0)
                {
                    value = 0;
                }
                else if(parm.compareToIgnoreCase("dir-acc") == 0)
                {
                    value = 1;
                }
                else if(parm.compareToIgnoreCase("seq-acc") == 0)
                {
                    value = 2;
                }
                else if(parm.compareToIgnoreCase("processor") == 0)
                {
                    value = 3;
                }
                else if(parm.compareToIgnoreCase("cdrom") == 0)
                {
                    value = 4;
                }
                else if(parm.compareToIgnoreCase("scanner") == 0)
                {
                    value = 5;
                }
                else if(parm.compareToIgnoreCase("mo") == 0)
                {
                    value = 6;
                }
                else if(parm.compareToIgnoreCase("storage") == 0)
                {
                    value = 7;
                }
                else if(parm.compareToIgnoreCase("enclosure") == 0)
                {
                    value = 8;
                }
                else if(parm.compareToIgnoreCase("unknown") == 0)
                {
                    value = 9;
                }
                else
                {
                    raidcmd.println("Invalid peripheral device type: " + parm + " !\n");
                    return;
                }

                pageData.addDataBlock(7L, 0L, value);
            }
            else if(arrayParms[j].toLowerCase().startsWith("dev-qual="))
            {
                if(!device.support347FW)
                {
                    raidcmd.println("Current FW not support to set peripheral device qualifier !\n");
                    return;
                }

                parm = arrayParms[j].substring("dev-qual=".length());
                // Bits in block 6: 0x1 is the device qualifier (connect 0, support 1), 0x2 is
                // removable media, and 0x10 is LUN applicability, which lun-0 sets.
                pMask |= 1;

                if(parm.toLowerCase().startsWith("connect"))
                {
                    pDataValue |= 0;
                }
                else if(parm.toLowerCase().startsWith("support"))
                {
                    pDataValue |= 1;
                }
                else
                {
                    raidcmd.println("Invalid device qualifier value: " + parm + " !\n");
                    return;
                }
            }
            else if(arrayParms[j].toLowerCase().startsWith("remove-media="))
            {
                if(!device.support347FW)
                {
                    raidcmd.println("Current FW not support to set removable media device support !\n");
                    return;
                }

                parm = arrayParms[j].substring("remove-media=".length());
                pMask |= 2;

                if(parm.toLowerCase().startsWith("disable"))
                {
                    pDataValue |= 0;
                }
                else if(parm.toLowerCase().startsWith("enable"))
                {
                    pDataValue |= 2;
                }
                else
                {
                    raidcmd.println("Invalid removable media support value: " + parm + " !\n");
                    return;
                }
            }
            else if(arrayParms[j].toLowerCase().startsWith("lun-app="))
            {
                if(!device.support347FW)
                {
                    raidcmd.println("Current FW not support to set lun applicability !\n");
                    return;
                }

                parm = arrayParms[j].substring("lun-app=".length());
                pMask |= 0x10;

                if(parm.toLowerCase().startsWith("all-lun"))
                {
                    pDataValue |= 0;
                }
                else if(parm.toLowerCase().startsWith("lun-0"))
                {
                    pDataValue |= 0x10;
                }
                else
                {
                    raidcmd.println("Invalid removable media support value: " + parm + " !\n");
                    return;
                }
            }
            else if(arrayParms[j].toLowerCase().startsWith("chs="))
            {
                prompt = true;

                if(!device.support347FW)
                {
                    raidcmd.println("Current FW not support to set Cylinder/Head/Sector !\n");
                    return;
                }

                parm = arrayParms[j].substring("chs=".length());

                try
                {
                    // chs takes an index. It is sent as given after it is checked against the
                    // number of values in the host-side list for item 8; other exceptions skip the
                    // option without a message.
                    int temp = Integer.parseInt(parm);
                    HostSideValidValueList hvl = device.getHostSideValidValueList(6, 1, 8);

                    if(temp <= hvl.getNumberfValue())
                    {
                        pageData.addDataBlock(8L, 0L, temp);
                    }
                    else
                    {
                        raidcmd.println("Invalid Cylinder/Head/Sector value: " + parm + " !\n");
                        return;
                    }

                }
                catch(NumberFormatException nfe)
                {
                    raidcmd.println("Invalid Cylinder/Head/Sector value: " + parm + " !\n");
                    return;
                }
                catch(Exception e)
                {
                }
            }
            else if(arrayParms[j].compareToIgnoreCase("-r") == 0)
            {
                bReset = true;
            }
            else
            {
                raidcmd.println("Invalid parameter: " + arrayParms[j] + " !\n");
                return;
            }
        }

        // The bit blocks are added after the numeric blocks, and only when some bit was requested.
        if(mask > 0)
        {
            pageData.addDataBlock(1L, mask, dataValue);
        }

        if(pMask > 0)
        {
            pageData.addDataBlock(6L, pMask, pDataValue);
        }

        try
        {
            //perform the property changes.
            if(pageData.getDataBlock().length > 0)
            {
                // The page is written only if at least one block exists. With -r, the lock is
                // released and the reset command runs, and the reminder is not printed.
                device.setPageData(pageData);
                raidcmd.println("Set Host side parameter success.\n");

                if(bReset)
                {
                    device.unLock();

                    RESET reset = new RESET();
                    reset.execute(raidcmd, "ctlr -y");

                    return;
                }
            }
        }
        catch(EIException eiEx)
        {
            raidcmd.println("Set Host side parameter failed !\n");
            return;
        }
        catch(AgentException agEx)
        {
            raidcmd.println("Set Host side parameter failed !\n");
            return;
        }

        // The reminder is printed only for options that set prompt: queue-depth, max-lun,
        // concurrent, num-tag, dev-type and chs.
        if(prompt)
        {
            raidcmd.println("** Settings will take effect only after controller reset !\n");
        }
    }

    //local spare operation handler.
    private void SetControllerLocalSpare(RaidCmd raidcmd, String[]  arrayParms)
    {
        // Assigns or removes a local spare: disk spare <disk> <ld-index | ld-ID | delete>. Exactly
        // four tokens are accepted.
        if(arrayParms.length < 4)
        {
            raidcmd.println("Too few Parameter !\n");
            return;
        }
        else if(arrayParms.length >= 5)
        {
            raidcmd.println("Too many parameters !\n");
            return;
        }

        String temp = null;

        try
        {
            temp = arrayParms[2];
            int diskIdx = Integer.parseInt(temp); //Disk Id

            // delete, in any letter case and with any suffix, removes the spare instead.
            if(arrayParms[3].toLowerCase().startsWith("delete"))
            {
                raidcmd.println(removeSpare(raidcmd.m_device, diskIdx) + "\n");
                return;
            }

            temp = arrayParms[3]; //Logical Drive Id

            //Logical Drives must find before perform spare operation.
            int ldIdx = -1;
            int ldId = -1;

            // The fourth token is first tried as a decimal list index. Only when that fails is it
            // read as a hexadecimal logical drive ID, so a value made only of decimal digits is
            // never treated as an ID.
            try
            {
                ldIdx = Integer.parseInt(arrayParms[3]);
            }
            catch(NumberFormatException nfe)
            {
                ldId = Integer.parseInt(arrayParms[3], 16); //the value must be hexdecimal.
            }

            //Get Logical Drives
            raidcmd.m_device.initAllLogicalDrives();
            // The list is reloaded first so that the index and ID refer to current logical drives.
            // Reload failures are reported through the catches below.
            ArrayList aLDs = raidcmd.m_device.dataManager.getEIObjects(DataManager.LOGICAL_DRIVES);

            boolean bFound = false;

            // A match is either the position equal to the index or a drive whose getId equals the
            // hexadecimal ID. ldIdx is then set to the list position that addSpare expects.
            for(int i = 0; i < aLDs.size(); i++)
            {
                if((i == ldIdx) || (((LogicalDrive)aLDs.get(i)).getId() == ldId))
                {
                    bFound = true;
                    ldIdx = i;
                    break;
                }
            }

            if(!bFound)
            {
                raidcmd.println("Specified Logical Drive: " + temp + " can't found !\n");
                return;
            }
            else
            {
                //Add local spare
                raidcmd.println(addSpare(raidcmd.m_device, diskIdx, ldIdx) + "\n");
                return;
            }
        }
        catch(NumberFormatException nfe)
        {
            // temp holds whichever token was being parsed when the error occurred, so the message
            // names the token that failed.
            raidcmd.println("Invalid Parameter " + temp + " !\n");
            return;
        }
        catch(AgentException ae)
        {
            raidcmd.println("Parse logical drive list with Agnet error !\n");
            return;
        }
        catch(EIException ee)
        {
            raidcmd.println("Parse logical drive list with EI error !\n");
            return;
        }
    }

    //Controller Name handler.
    private void SetControllerName(RaidCmd raidcmd, String[]  arrayParms)
    {
        // Sets the controller name through page 1,8 block 1.
        Device device = raidcmd.m_device;

        SetPageData pageData = new SetPageData();

        // The current name comes from the cached page 18.
        PAGE18 page18 = device.getPage18();

        //Clear Data
        pageData.clearPageData();

        //Set Controller Name
        pageData.setPageNumber(1, 8);

        // With exactly one name token, the block is added only when the name differs from the
        // current one, ignoring case. If the names are the same, an empty page is written and
        // success is still printed.
        if(arrayParms.length == 3)
        {
            if(!arrayParms[2].equalsIgnoreCase(page18.getControllerName()))
            {
                pageData.addDataBlock(1L, 0L, arrayParms[2]);
            }
        }
        else
        {
            // Any other token count, including a name that the space split turned into several
            // tokens, sends an empty name.
            pageData.addDataBlock(1L, 0L, "");
        }

        try
        {
            device.setPageData(pageData);
            raidcmd.println("Set Controller name success.\n");
        }
        catch(EIException eiEx)
        {
            raidcmd.println("Set Controller name failed !\n");
            return;
        }
        catch(AgentException agEx)
        {
            raidcmd.println("Set Controller name failed !\n");
            return;
        }
    }

    //Network Channel handler.
    private void SetControllerNetworkChannel(RaidCmd raidcmd, String[]  arrayParms)
    {
        // Configures a network channel either by DHCP or by static ip=, mask= and gw= given in
        // that order, with an optional trailing -r. execute does not release the lock for this
        // command, so each normal path here releases it before returning or resetting.
        Device device = raidcmd.m_device;
        String str = "";

        if(arrayParms.length < 3)
        {
            raidcmd.println("Too few Parameter!");

            try
            {
                device.unLock();
            }
            catch(AgentException ae)
            {
            }

            return;
        }

        if(arrayParms[2].compareToIgnoreCase("dhcp") == 0)
        {
            // The channel number is a physical channel number. A non-numeric value throws before
            // the lock is released and is handled by execute.
            int chId = Integer.parseInt(arrayParms[1]);
            //Perform dhcp
            str =  setNetwork(device, chId, arrayParms[2], null, null, null);

            try
            {
                device.unLock();
            }
            catch(AgentException ae)
            {
            }

            //Check and reset the controller.
            if(arrayParms.length == 4 && arrayParms[3].compareToIgnoreCase("-r") == 0)
            {
                // -r is honored only as the fourth token. The reset takes the place of the result
                // message, so a failure reported by setNetwork is not printed on this path.
                RESET reset = new RESET();
                reset.execute(raidcmd, "ctlr -y");
                return;
            }

            raidcmd.println(str);
            return;
        }

        //Static settings need ip=, mask= and gw= parameters.
        if(arrayParms.length < 5)
        {
            //Release lock
            try
            {
                device.unLock();
            }
            catch(AgentException ae)
            {
            }

            raidcmd.println("Too few Parameter!");
            return;
        }

        //We must make sure it is (ip mask gw)
        if(arrayParms[2].toLowerCase().indexOf("ip=") == 0)
        {
            //check the mask= and gw=
            if(arrayParms[3].toLowerCase().indexOf("mask=") == 0 && arrayParms[4].toLowerCase().indexOf("gw=") == 0)
            {
                // mask= and gw= must be the fourth and fifth tokens. The prefixes are cut off, and
                // the bare addresses are passed to setNetwork for checking.
                int chId = Integer.parseInt(arrayParms[1]);
                //Perform Agent IP address Settings.
                str = setNetwork(device, chId, "",  arrayParms[2].substring(3),  arrayParms[3].substring(5), arrayParms[4].substring(3));

                try
                {
                    device.unLock();
                }
                catch(AgentException ae)
                {
                }

                //Check and reset the controller.
                if(arrayParms.length == 6 && arrayParms[5].compareToIgnoreCase("-r") == 0)
                {
                    //Release lock
                    try
                    {
                        device.unLock();
                    }
                    catch(AgentException ae)
                    {
                    }

                    RESET reset = new RESET();
                    reset.execute(raidcmd, "ctlr -y");
                    return;
                }

                raidcmd.println(str);
                return;
            }
            else
            {
                raidcmd.println("Invalid parameters !");

                //Release the lock.
                try
                {
                    device.unLock();
                }
                catch(AgentException ae)
                {
                }

                return;
            }
        }
        else
        {
            //Release the lock.
            try
            {
                device.unLock();
            }
            catch(AgentException ae)
            {
            }

            raidcmd.println("Invalid parameters !");
            return;
        }
    }

    //NVRAM Settings handler
    private void SetControllerNvram(RaidCmd raidcmd, String[]  arrayParms)
    {
        // Saves or restores the controller configuration through miscSaveRestoreCfgData, using 17
        // for save and 18 for restore. Exactly two tokens are accepted, and any other second word
        // does nothing and prints nothing.
        Device device = raidcmd.m_device;

        if(arrayParms.length < 2)
        {
            raidcmd.println("Too few Parameter !\n");
            return;
        }
        else if(arrayParms.length > 2)
        {
            raidcmd.println("Parameter is too many !\n");
            return;
        }

        //Get Logical Drives
        ArrayList aLDs = device.dataManager.getEIObjects(DataManager.LOGICAL_DRIVES);

        // The command is refused while the cached list holds no logical drive.
        if(aLDs.size() <= 0)
        {
            raidcmd.println("No Logical Drive defined !\n");
            return;
        }

        try
        {
            if(arrayParms[1].compareToIgnoreCase("save") == 0)
            {
                device.miscSaveRestoreCfgData(17, false, 0);
                raidcmd.println("Save NVRAM successful !\n");
            }
            else if(arrayParms[1].compareToIgnoreCase("restore") == 0)
            {
                device.miscSaveRestoreCfgData(18, false, 0);
                raidcmd.println("Restore NVRAM successful !\n");
            }
        }
        catch(Exception e)
        {
            raidcmd.println("Save or Restore NVRAM failed !\n");
        }
    }

	/**
	 * Changes or removes the controller password. With no option it releases the lock and runs the
	 * interactive PASSWORD command. -y takes the next token as the new password, and a bare ""
	 * removes the password. Tokens that match neither form are ignored.
	 */
	private void SetControllerPassword(RaidCmd raidcmd, String[] arrayParms) {
		if (arrayParms.length == 1) {
            PASSWORD pass = new PASSWORD();
            try{
                raidcmd.m_device.unLock();
            }catch(AgentException ae){}
            pass.execute(raidcmd, "");
			return;
		}

		for(int i = 1; i < arrayParms.length; i++) {
			if(arrayParms[i].compareToIgnoreCase("-y")==0) {
				String pass = null;
				// The token after -y is the new password; the literal "" or the absence of a token
				// gives an empty password.
				if((i+1) < arrayParms.length) {
					if(arrayParms[(i+1)].compareToIgnoreCase("\"\"")==0) {
						pass = "";
					} else
						pass = arrayParms[(i+1)];
				} else
					pass = "";

				try{
					raidcmd.m_device.setPassword(0, pass);
					// The stored password is updated as well, because execute locks the device
					// with raidcmd.m_strPasswd on later commands.
					raidcmd.m_strPasswd = pass;
					raidcmd.println("Set password ok!");
				} catch(Exception e) {
					raidcmd.println("Set password failed");
				}

				return;
			} else if(arrayParms[i].compareToIgnoreCase("\"\"")==0) {
				try{
					raidcmd.m_device.setPassword(0, "");
					raidcmd.m_strPasswd = "";
					raidcmd.println("Remove password ok!");
				} catch(Exception e) {
					raidcmd.println("Remove password failed");
				}

				return;
			}
		}
	}

	/**
	 * Routes set controller (or set ctlr) by its second token.
	 */
	private void SetControllerSetting(RaidCmd raidcmd, String[] arrayParms) {
		if(arrayParms.length <= 1) {
			raidcmd.println("Too few Parameter !\n");
			return;
		}

		if(arrayParms[1].compareToIgnoreCase("name")==0) {
			SetControllerName(raidcmd, arrayParms);
		} else if(arrayParms[1].compareToIgnoreCase("date")==0) {
			SetControllerDate(raidcmd, arrayParms);
		} else if(arrayParms[1].compareToIgnoreCase("trigger")==0) {
			SetControllerTrigger(raidcmd, arrayParms);
		} else if(arrayParms[1].compareToIgnoreCase("parm")==0) {
			SetControllerDiskRaidParams(raidcmd, arrayParms);
		} else if(arrayParms[1].compareToIgnoreCase("uid")==0) {
			SetControllerUID(raidcmd, arrayParms);
		} else if(arrayParms[1].compareToIgnoreCase("default")==0) {
			SetControllerDefault(raidcmd, arrayParms);
		} else {
			raidcmd.println("Invalid parameter: "+arrayParms[1]+" !\n");
		}
	}

	/**
	 * Accepts only set task abort=<task-ID>, as exactly two tokens.
	 */
	private void SetControllerTask(RaidCmd raidcmd, String[] arrayParms) {
		if(arrayParms.length < 2) {
			raidcmd.println("Too few Parameter !\n");
			return;
		}

		if(arrayParms.length > 2) {
			raidcmd.println("Parameter is too many !\n");
			return;
		}

		if(arrayParms[1].toLowerCase().startsWith("abort=")==true)
			SetControllerTaskAbort(raidcmd, arrayParms);
		else {
			raidcmd.println("Invalid parameter: "+arrayParms[1]+" !\n");
		}
	}

	/**
	 * The task ID is hexadecimal, and its first two digits are the task code. For logical-drive
	 * tasks the remaining digits are the logical drive ID. For disk tasks the next two digits are
	 * the logical channel number and the two after those the SCSI ID, so a disk task ID cc0103
	 * gives channel 1 and SCSI ID 3.
	 */
	private void SetControllerTaskAbort(RaidCmd raidcmd, String[] arrayParms) {
		String taskId = arrayParms[1].substring(6);
		int taskCode = Integer.parseInt(taskId.substring(0,2), 16);

		// Logical-drive task codes lie in TASK_OFF_INIT..TASK_ADD_MIGRATE_PAUSE and disk task
		// codes in TASK_CLONE..TASK_READ_WRITE_FORMAT. A code inside a range that matches none of
		// the branches prints nothing. Only rebuild, parity and offline expand can be aborted for
		// logical drives.
		if(taskCode >= RaidToolLib.TASK_OFF_INIT && taskCode <= RaidToolLib.TASK_ADD_MIGRATE_PAUSE) {
			int ldid = Integer.parseInt(taskId.substring(2), 16);
			if(raidcmd.m_device.getLogicalDriveObject(ldid) == null) {
				raidcmd.println("Invalid task ID !\n");
				return;
			}

			if(taskCode == RaidToolLib.TASK_OFF_INIT || taskCode == RaidToolLib.TASK_ON_INIT) {
				raidcmd.println("Can't abort initialization of Logical Drive !\n");
				return;
			}

			if(taskCode == RaidToolLib.TASK_REBUILD) {
				SetControllerTaskAbortRebuild(raidcmd, ldid);
				return;
			}

			if(taskCode == RaidToolLib.TASK_PARITY) {
				SetControllerTaskAbortParity(raidcmd, ldid);
				return;
			}

			if(taskCode == RaidToolLib.TASK_OFF_EXPAND) {
				SetControllerTaskAbortOffExpand(raidcmd, ldid);
				return;
			}

			if(taskCode == RaidToolLib.TASK_ON_EXPAND) {
				raidcmd.println("Can't abort online expand of Logical Drive !\n");
				return;
			}

			if(taskCode == RaidToolLib.TASK_ADDDRIVE) {
				raidcmd.println("Can't abort add drive of Logical Drive !\n");
				return;
			}

			if(taskCode == RaidToolLib.TASK_MIGRATE ) {
				raidcmd.println("Can't abort add drive of Logical Drive !\n");
				return;
			}

			if(taskCode == RaidToolLib.TASK_ADD_MIGRATE_PAUSE) {
				raidcmd.println("Can't abort migrate of Logical Drive !\n");
				return;
			}
		} else if(taskCode >= RaidToolLib.TASK_CLONE && taskCode <= RaidToolLib.TASK_READ_WRITE_FORMAT) {
			// The disk tasks that can be aborted are clone, copy, read-write/format and media
			// scan. Each helper checks the disk's current status first.
			int chno = Integer.parseInt(taskId.substring(2,4), 16);
			int id = Integer.parseInt(taskId.substring(4,6), 16);

			if(raidcmd.m_device.getDiskObject(chno, id) == null) {
				raidcmd.println("Invalid task ID !\n");
				return;
			}

			if(taskCode == RaidToolLib.TASK_CLONE) {
				SetControllerTaskAbortClone(raidcmd, chno, id);
				return;
			}

			if(taskCode == RaidToolLib.TASK_COPY) {
				SetControllerTaskAbortCopy(raidcmd, chno, id);
				return;
			}

			if(taskCode == RaidToolLib.TASK_READ_WRITE_FORMAT) {
				SetControllerTaskAbortReadWriteFormat(raidcmd, chno, id);
				return;
			}

			if(taskCode == RaidToolLib.TASK_MEDIA_SCAN) {
				SetControllerTaskAbortMediaScan(raidcmd, chno, id);
				return;
			}
		} else {
			raidcmd.println("Unknown Task ID: "+arrayParms[1]+" !\n");
			return;
		}
	}

	/**
	 * Aborts the clone on the disk at the given logical channel and SCSI ID.
	 */
	private void SetControllerTaskAbortClone(RaidCmd raidcmd, int logChNo, int scsiId) {
		Device device = raidcmd.m_device;
		Disk disk = device.getDiskObject(logChNo, scsiId);
		int nStatus = disk.getDriveStatus();
		// The abort is sent only when the drive status equals 0x11; otherwise only the "not in
		// progress" message is printed. If the abort throws, the failure is printed.
		if(nStatus == 0x11) {
			try {
				disk.setCopyAndReplaceAbort(logChNo, scsiId, disk.getScsiLun());
				raidcmd.println("Abort disk clone success.\n");
				return;
			}catch(AgentException ae) {
				raidcmd.println("Abort disk clone failed !\n");
			}
			catch(EIException ee) {
				raidcmd.println("Abort disk clone failed !\n");
			}
		} else
			raidcmd.println("Disk clone not in progress !\n");
	}

	/**
	 * Aborts a copy-and-replace only when the disk status is 0x13 (19), the same status
	 * SetControllerDiskCopy tests before its own abort.
	 */
	private void SetControllerTaskAbortCopy(RaidCmd raidcmd, int logChNo, int scsiId) {
		Device device = raidcmd.m_device;
		Disk disk = device.getDiskObject(logChNo, scsiId);
		int nStatus = disk.getDriveStatus();
		if(nStatus == 0x13) {
			try {
				disk.setCopyAndReplaceAbort(logChNo, scsiId, disk.getScsiLun());
				raidcmd.println("Abort disk copy success.\n");
				return;
			}catch(AgentException ae) {
				raidcmd.println("Abort disk copy failed !\n");
			}
			catch(EIException ee) {
				raidcmd.println("Abort disk copy failed !\n");
			}
		} else
			raidcmd.println("Disk copy and replace not in progress !\n");
	}

	/**
	 * A media scan is aborted only when drive state bit 0x1 is set, the same bit DiskMediaScan
	 * treats as a scan in progress.
	 */
	private void SetControllerTaskAbortMediaScan(RaidCmd raidcmd, int logChNo, int scsiId) {
		Device device = raidcmd.m_device;
		Disk disk = device.getDiskObject(logChNo, scsiId);
		int state = disk.getDriveState();
		if((state & 1) == 1) {
			try {
				disk.setMediaScanAbort();
				raidcmd.println("Abort disk media scan success.\n");
				return;
			}catch(AgentException ae) {
				raidcmd.println("Abort disk media scan failed !\n");
			}
			catch(EIException ee) {
				raidcmd.println("Abort disk media scan failed !\n");
			}
		} else
			raidcmd.println("Disk media scan not in progress !\n");
	}

	/**
	 * An offline expand counts as running when state bit 0x2 is set, or, with support347FW and
	 * status 0, when the two-bit field in state bits 2-3 equals 1.
	 */
	private void SetControllerTaskAbortOffExpand(RaidCmd raidcmd, int ldid) {
		Device device = raidcmd.m_device;
		LogicalDrive ld = device.getLogicalDriveObject(ldid);
		int nStatus = ld.getStatus();
		long state = ld.getState();

		if((nStatus == 0 && device.support347FW && ((state>>2) & 3) == 1) || (state & 2) == 2) {
			try {
				ld.setLogicalDriveExpandAbort();
				raidcmd.println("Abort LD offline expand success.\n");
				return;
			}catch(AgentException ae) {
				raidcmd.println("Abort LD offline expand failed !\n");
			}
			catch(EIException ee) {
				raidcmd.println("Abort LD offline expand failed !\n");
			}
		} else
			raidcmd.println("Expand not in progress !\n");
	}

	/**
	 * A parity check counts as running when the status is 0 and state bit 0x1 is set, the same
	 * test LdMediaScan reports as parity regeneration.
	 */
	private void SetControllerTaskAbortParity(RaidCmd raidcmd, int ldid) {
		Device device = raidcmd.m_device;
		LogicalDrive ld = device.getLogicalDriveObject(ldid);
		int nStatus = ld.getStatus();
		long state = ld.getState();

		if(nStatus == 0 && (state&1)==1) {
			try {
				ld.abortRegenerateParity();
				raidcmd.println("Abort LD parity checking success.\n");
				return;
			}catch(AgentException ae) {
				raidcmd.println("Abort LD parity checking failed !\n");
			}
			catch(EIException ee) {
				raidcmd.println("Abort LD parity checking failed !\n");
			}
		} else
			raidcmd.println("Check parity not in progress !\n");
	}

	/**
	 * A read-write test or format counts as running when the drive status is 0x19. The abort
	 * reuses lowLevelFormatDrive with 0x09 and 0x10.
	 */
	private void SetControllerTaskAbortReadWriteFormat(RaidCmd raidcmd, int logChNo, int scsiId) {
		Device device = raidcmd.m_device;
		Disk disk = device.getDiskObject(logChNo, scsiId);
		int nStatus = disk.getDriveStatus();
		if(nStatus == 0x19) {
			try {
				device.lowLevelFormatDrive(logChNo, scsiId, disk.getScsiLun(), 0x09, 0x10);
				raidcmd.println("Abort disk Read-Write/Format success.\n");
				return;
			}catch(AgentException ae) {
				raidcmd.println("Abort disk Read-Write/Format failed !\n");
			}
			catch(EIException ee) {
				raidcmd.println("Abort disk Read-Write/Format failed !\n");
			}
		} else
			raidcmd.println("Disk Read-Write/Format not in progress !\n");
	}

	/**
	 * A rebuild counts as running for status 1, for status 3 with state bit 0x1, or, with
	 * support347FW, for status 0 when state bits 4-5 equal 1.
	 */
	private void SetControllerTaskAbortRebuild(RaidCmd raidcmd, int ldid) {
		Device device = raidcmd.m_device;
		LogicalDrive ld = device.getLogicalDriveObject(ldid);
		int nStatus = ld.getStatus();
		long state = ld.getState();
		if(nStatus == 0x01 || (nStatus == 0x03 && (state & 1) == 1) ||
			(nStatus == 0x00 && device.support347FW && ((state>>4) & 3) == 1)) {
			try {
				ld.setLogicalDriveRebuildAbort();
				raidcmd.println("Abort LD Rebuild success.\n");
				return;
			}catch(AgentException ae) {
				raidcmd.println("Abort LD Rebuild failed !\n");
			}
			catch(EIException ee) {
				raidcmd.println("Abort LD Rebuild failed !\n");
			}
		} else
			raidcmd.println("Rebuild not in progress !\n");
	}

	/**
	 * Sets the controller event triggers through page 5,1. The five failure and loss switches and
	 * the over-temperature switch are bits 0x01-0x20 of block 8, sent with a mask. A numeric
	 * over-temperature delay also sends its list position in block 12.
	 */
	private void SetControllerTrigger(RaidCmd raidcmd, String[] arrayParms) {
		Device device = raidcmd.m_device;
		SetPageData pageData = new SetPageData();
		device.getPage51();
		long value = 0, mask = 0;
		// 0xff means that no delay position was chosen; it is the only value of curIdx that leaves
		// block 12 out.
		char curIdx = 0xff;

		pageData.clearPageData();
		pageData.setPageNumber(5, 1);

	    if(arrayParms.length < 2) {
        	raidcmd.println("Too few Parameter !\n");
	        return;
	    }

	    String param = null;
	    // Options start at token 2 because token 1 is trigger; each option enables or disables one
	    // bit.
	    for(int i = 2; i < arrayParms.length; i++) {
	    	param = null;
			if(arrayParms[i].toLowerCase().startsWith("controller-fail=")==true) {
				// Bits: 0x01 controller failure, 0x02 battery failure, 0x04 power loss, 0x08 power
				// supply failure, 0x10 fan failure and 0x20 over-temperature shutdown.
				mask |= 0x01;
				param = arrayParms[i].toLowerCase().substring(16);
				if(param.startsWith("enable")==true)
					value |= 0x01;
				else if(param.startsWith("disable")==true)
					value |= 0x00;
				else {
					raidcmd.println("Invalid Parameter: "+param+" !\n");
					return;
				}
			} else if(arrayParms[i].toLowerCase().startsWith("battery-fail=")==true) {
				mask |= 0x02;
				param = arrayParms[i].toLowerCase().substring(13);
				if(param.startsWith("enable")==true)
					value |= 0x02;
				else if(param.startsWith("disable")==true)
					value |= 0x00;
				else {
					raidcmd.println("Invalid Parameter: "+param+" !\n");
					return;
				}
			} else if(arrayParms[i].toLowerCase().startsWith("power-loss=")==true) {
				mask |= 0x04;
				param = arrayParms[i].toLowerCase().substring(11);
				if(param.startsWith("enable")==true)
					value |= 0x04;
				else if(param.startsWith("disable")==true)
					value |= 0x00;
				else {
					raidcmd.println("Invalid Parameter: "+param+" !\n");
					return;
				}
			} else if(arrayParms[i].toLowerCase().startsWith("power-fail=")==true) {
				mask |= 0x08;
				param = arrayParms[i].toLowerCase().substring(11);
				if(param.startsWith("enable")==true)
					value |= 0x08;
				else if(param.startsWith("disable")==true)
					value |= 0x00;
				else {
					raidcmd.println("Invalid Parameter: "+param+" !\n");
					return;
				}
			} else if(arrayParms[i].toLowerCase().startsWith("fan-fail=")==true) {
				mask |= 0x10;
				param = arrayParms[i].toLowerCase().substring(9);
				if(param.startsWith("enable")==true)
					value |= 0x10;
				else if(param.startsWith("disable")==true)
					value |= 0x00;
				else {
					raidcmd.println("Invalid Parameter: "+param+" !\n");
					return;
				}
			} else if(arrayParms[i].toLowerCase().startsWith("temp-exceed-delay=")==true) {
				mask |= 0x20;
				param = arrayParms[i].toLowerCase().substring(18);
				if(param.startsWith("disable")==true)
					value |= 0x00;
				else if(param.startsWith("enable")==true)
					value |= 0x20;
				else {
					try {
						int secs = Integer.parseInt(param);
						// The delay is given in minutes and compared in seconds, so 10 becomes
						// 600. Its one-based position in the valid list for item 12 is kept. The
						// loop has no break, so the last matching position wins.
						secs *= 60;
						ValidValueList valid = device.getPageDataValueList(5,1,12);
						int[] v = valid.getValueList();
						for(int j = 0; j < v.length; j++) {
							if(v[j] == secs)
								curIdx = (char)(j+1);
						}
						// A value with no match refuses the option. If the list read throws, the
						// exception is ignored, curIdx stays 0xff and bit 0x20 stays clear in the
						// value.
						if(curIdx == 0xff) {
							raidcmd.println("Invalid Parameter: "+param+" !\n");
							return;
						}
						value |= 0x20;
					}catch(NumberFormatException nfe) {
						raidcmd.println("Invalid Parameter: "+param+" !\n");
						return;
					}catch(AgentException ae){}
					catch(EIException ee){}
				}
			} else {
				raidcmd.println("Invalid Parameter: "+arrayParms[i]+" !\n");
				return;
			}
		}

		if(mask > 0)
			pageData.addDataBlock(8L, mask, value);

		// Block 12 is sent with mask 15, the low four bits, for the delay position.
		if(curIdx != 0xff)
			pageData.addDataBlock(12L, 15L, curIdx);

		try{
        	device.setPageData(pageData);
        	raidcmd.println("Set Controller event trigger success.\n");
        	return;
		}catch(EIException eiEx) {
			raidcmd.println("Set Controller event trigger failed !\n");
			return;
		}catch(AgentException agEx) {
			raidcmd.println("Set Controller event trigger failed !\n");
			return;
		}
	}

	/**
	 * Writes the controller unique identifier to page 1,8 block 9 as a four-byte value. An
	 * optional 0x prefix is removed and the rest is read as hexadecimal, so aa00b gives 696331. A
	 * value that does not fit a signed int, or that has non-hex digits, throws
	 * NumberFormatException, which execute reports.
	 */
	private void SetControllerUID(RaidCmd raidcmd, String[] arrayParms) {
		Device device = raidcmd.m_device;
		if(arrayParms.length < 3) {
			raidcmd.println("Too few Parameter !\n");
			return;
		}

		SetPageData pageData = new SetPageData();
		pageData.clearPageData();
		pageData.setPageNumber(0x01, 0x08);

		String param = null;
		if(arrayParms[2].toLowerCase().startsWith("0x")==true)
			param = arrayParms[2].substring(2);
		else
			param = arrayParms[2];

		pageData.addDataBlock(9L, 0L, 4L, Integer.parseInt(param, 16));

		try{
        	device.setPageData(pageData);
            raidcmd.println("Set Controller Unique Identifier success.");
			raidcmd.println("Change the controller name will not take effect until the controller is \"RESET\".\n");
        	return;
		}catch(EIException eiEx) {
			raidcmd.println("Set Controller Unique Identifier failed !\n");
			return;
		}catch(AgentException agEx) {
			raidcmd.println("Set Controller Unique Identifier failed !\n");
			return;
		}
	}

	/**
	 * Adds disks to a logical drive: ld add <ld-index> <disk-list>, exactly four tokens.
	 */
	private void SetLogicalDriveAdd(RaidCmd raidcmd, String[] arrayParms) {
		if (arrayParms.length <= 3) {
			raidcmd.println("Can't add disk, too few parameter !\n");
			return;
		}

		if (arrayParms.length >= 5) {
			raidcmd.println("Can't add disk, too many parameter !\n");
			return;
		}

		int index = -1;
		try{
			index = Integer.parseInt(arrayParms[2]);
		}catch(NumberFormatException nfe) {
			raidcmd.println("Can't add disk, invalid logical drive index "+arrayParms[2]+" !\n");
			return;
		}

		int[] drvIdx = null;
		String[] ids = arrayParms[3].split(",");
		// A list made only of commas, such as ",", splits into zero elements and is refused here.
		// Other lists are parsed index by index and passed to addDrive, which checks ranges and
		// statuses.
		if (ids.length > 0) {
			drvIdx = new int[ids.length];
			for(int i=0; i<ids.length; i++) {
				try{
					drvIdx[i] = Integer.parseInt(ids[i]);
				}catch(NumberFormatException nfe) {
					raidcmd.println("Can't add disk, invalid disk index "+ids[i]+" !\n");
					return;
				}
			}
		}
		else {
			raidcmd.println("Can't add disk, invalid disk index "+arrayParms[3]+" !\n");
			return;
		}

		if (drvIdx.length > 0)
			raidcmd.println(addDrive(raidcmd.m_device, index, drvIdx));
	}

	/**
	 * Expands logical drives: ld expand <list> [size] [mode=online|offline]. A token containing mb
	 * is a size in MB, and one containing gb is a size in GB times 1024. The first other token is
	 * the index list, and any later plain number is a size in MB. Example: ld expand 0 36GB
	 * mode=offline expands drive 0 by 36864 MB in offline mode.
	 */
	private void SetLogicalDriveExpand(RaidCmd raidcmd, String[] arrayParms) {
		if (arrayParms.length <= 2) {
			raidcmd.println("Can't expand, no specified logical drive !\n");
			return;
		}

		boolean online = true;
		int size = -1, lds[] = null;
		String parm = "";

		for(int i=2; i<arrayParms.length; i++) {
			if(arrayParms[i].toLowerCase().startsWith("mode=")==true) {
				parm = arrayParms[i].substring(5);
				if (parm.compareToIgnoreCase("online")==0)
					online = true;
				else if (parm.compareToIgnoreCase("offline")==0)
					online = false;
				else {
					raidcmd.println("Invalid expand mode: "+parm+" !\n");
					return;
				}
			} else if(arrayParms[i].toLowerCase().indexOf("mb")>=0) {
				// Only the number before mb is used and anything after the suffix is dropped, so
				// 100mbx is read as 100 MB.
				parm = arrayParms[i].substring(0, arrayParms[i].toLowerCase().indexOf("mb"));
				try {
					size = Integer.parseInt(parm);
				}catch(NumberFormatException nfe) {
					raidcmd.println("Invalid expand size: "+parm+" !\n");
					return;
				}
			} else if(arrayParms[i].toLowerCase().indexOf("gb")>=0) {
				parm = arrayParms[i].substring(0, arrayParms[i].toLowerCase().indexOf("gb"));
				try {
					size = Integer.parseInt(parm);
					size = size * 1024;
				}catch(NumberFormatException nfe) {
					raidcmd.println("Invalid expand size: "+parm+" !\n");
					return;
				}
			} else if (lds == null) {
				// Only the first unclassified token becomes the index list, and each index is
				// checked against the cached list size.
				ArrayList LDs = raidcmd.m_device.dataManager.getEIObjects(DataManager.LOGICAL_DRIVES);
				String[] ids = arrayParms[i].split(",");
				lds = new int[ids.length];
				for(int j=0; j<ids.length; j++) {
					try {
						lds[j] = Integer.parseInt(ids[j]);
						if (lds[j] >= LDs.size()) {
							raidcmd.println("Specified logical drive index: "+ids[j]+" not exist !\n");
							return;
						}
					}catch(NumberFormatException nfe) {
						raidcmd.println("Invalid logical drive index: "+ids[j]+" !\n");
						return;
					}
				}
			} else {
				try{
					size = Integer.parseInt(arrayParms[i]);
				}catch(NumberFormatException nfe) {
					raidcmd.println("Invalid expand size: "+arrayParms[i]+" !\n");
					return;
				}
			}
		}

		// Each drive is expanded separately with the same size and mode, and each message is
		// printed. A size of -1 means use the maximum.
		if (lds != null && lds.length > 0) {
			for (int i=0; i<lds.length; i++)
				raidcmd.println(expandLdLv(raidcmd.m_device, 0, lds[i], size, online));
		} else
			raidcmd.println("No specified logical drive !\n");
	}

    /**
     * Migrates a logical drive to another RAID level. The level tokens r0, r1, r3, r4, r5 and r6
     * map to level codes 2, 3, 4, 5, 6 and 7. append= adds unused disks to the current members,
     * dest= names the whole destination disk set, size= sets the per-disk size in MB (or GB times
     * 1024), and stripe= sets the stripe size in KB. Any other token is the logical drive index.
     */
    private void SetLogicalDriveMigrate(RaidCmd raidcmd, String[] arrayParms)
    {
        int iRaidLvl = -1, ldIdx = -1 , size = -1, stripe = 0;
        int []append = null;
        int []dest = null;
        String parm = null;
        Device dev = raidcmd.m_device;

        if(!dev.support347FW)
        {
            raidcmd.println("Current FW not support migration !\n");
            return;
        }

        if(arrayParms.length <= 2)
        {
            raidcmd.println("Too few parameter !\n");
            return;
        }
        else if(arrayParms.length >= 9)
        {
            raidcmd.println("Too many parameter !\n");
            return;
        }

        ArrayList disks = dev.dataManager.getEIObjects(DataManager.DISKS);
        for(int i = 2; i < arrayParms.length; i ++)
        {
            if(0 == arrayParms[i].compareToIgnoreCase("r0"))
            {
                iRaidLvl = 2;
            }
            else if(0 == arrayParms[i].compareToIgnoreCase("r1"))
            {
                iRaidLvl = 3;
            }
            else if(0 == arrayParms[i].compareToIgnoreCase("r3"))
            {
                iRaidLvl = 4;
            }
            else if(0 == arrayParms[i].compareToIgnoreCase("r4"))
            {
                iRaidLvl = 5;
            }
            else if(0 == arrayParms[i].compareToIgnoreCase("r5"))
            {
                iRaidLvl = 6;
            }
            else if(0 == arrayParms[i].compareToIgnoreCase("r6"))
            {
                iRaidLvl = 7;
            }
            else if(arrayParms[i].toLowerCase().startsWith("append="))
            {
                parm = arrayParms[i].substring(7);
                String []ids = parm.split(",");
                append = new int[ids.length];
                for(int j = 0; j < ids.length; j ++)
                {
                    try
                    {
                        append[j] = Integer.parseInt(ids[j]);
                        if(append[j] >= disks.size())
                        {
                            raidcmd.println("Specified disk index: " + append[j] + " not exist !\n");
                            return;
                        }
                        else
                        {
                            Disk d = (Disk)disks.get(append[j]);
                            // Appended disks must be in status 0 or 2, the same free statuses
                            // addDrive accepts.
                            if(d.getDriveStatus() != 0 
                                  && d.getDriveStatus() != 2)
                            {
                                raidcmd.println("Specified disk: " + append[j] + " is " + RaidToolLib.getStatusAndProgress(dev, d) + " !\n");
                                return;
                            }
                        }
                    }
                    catch(NumberFormatException nfe)
                    {
                        raidcmd.println("Invalid disk index: " + ids[j] + " !\n");
                        return;
                    }
                }
            }
            else if(arrayParms[i].toLowerCase().startsWith("dest="))
            {
                parm = arrayParms[i].substring(5);
                String []ids = parm.split(",");
                dest = new int[ids.length];
                for(int j = 0; j < ids.length; j ++)
                {
                    try
                    {
                        dest[j] = Integer.parseInt(ids[j]);
                        if(dest[j] >= disks.size())
                        {
                            raidcmd.println("Specified disk index: " + dest[j] + " not exist !\n");
                            return;
                        }
                    }
                    catch(NumberFormatException nfe)
                    {
                        raidcmd.println("Invalid disk index: " + ids[j] + " !\n");
                        return;
                    }
                }
            }
            else if(arrayParms[i].toLowerCase().startsWith("size="))
            {
                parm = arrayParms[i].substring(5);
                try
                {
                    if(parm.toLowerCase().indexOf("mb") >= 0)
                    {
                        size = Integer.parseInt(parm.substring(0, parm.toLowerCase().indexOf("mb")));
                    }
                    else if(parm.toLowerCase().indexOf("gb") >= 0)
                    {
                        size = Integer.parseInt(parm.substring(0, parm.toLowerCase().indexOf("gb")));
                        size = size * 1024;
                    }
                    else
                    {
                        size = Integer.parseInt(parm);
                    }

                }
                catch(NumberFormatException nfe)
                {
                    raidcmd.println("Invalid logical drive size: " + parm + " !\n");
                    return;
                }
            }
            else if(arrayParms[i].toLowerCase().startsWith("stripe="))
            {
                parm = arrayParms[i].substring(7);
                try
                {
                    // Stripe sizes are integers in KB. 0, the starting value, means use the
                    // level's default.
                    stripe = Integer.parseInt(parm);
                }
                catch(NumberFormatException nfe)
                {
                    raidcmd.println("Invalid stripe size: " + parm + " !\n");
                    raidcmd.println(nfe.toString());
                    return;
                }
            }
            else
            {
                try
                {
                    ldIdx = Integer.parseInt(arrayParms[i]);
                }
                catch(NumberFormatException nfe)
                {
                    raidcmd.println("Invalid logical drive index: " + arrayParms[i] + " !\n");
                    return;
                }
            }
        }

        // The level and the index are both required; they are checked only after every token has
        // been parsed.
        if(iRaidLvl == -1)
        {
            raidcmd.println("No specified Raid Level !\n");
            return;
        }

        if(ldIdx == -1)
        {
            raidcmd.println("No specified logical drive index !\n");
            return;
        }

        try
        {
            // Reloads the drives and disks before the checks; failures are ignored.
            dev.initAllLogicalDrives();  // refresh
            dev.initAllDisks();
        }
        catch(Exception e)
        {
        }

        ArrayList aLDs = raidcmd.m_device.dataManager.getEIObjects(DataManager.LOGICAL_DRIVES);
        if(ldIdx >= aLDs.size())
        {
            raidcmd.println("Specified logical drive: " + ldIdx + " not found !\n");
            return;
        }

        LogicalDrive ld = (LogicalDrive)aLDs.get(ldIdx);
        // A drive that is adding disks, initializing online or expanding cannot be migrated.
        if(ld.isAddingDrive())
        {
            raidcmd.println("Can't migrate, specified logical drive " + ldIdx + " is adding drive !\n");
            return;
        }
        else if(ld.isInitOnline())
        {
            raidcmd.println("Can't migrate, specified logical drive " + ldIdx + " is online initializing !\n");
            return;
        }
        else if(ld.isExpand())
        {
            raidcmd.println("Can't migrate, specified logical drive " + ldIdx + " is expanding drive !\n");
            return;
        }

        PAGE110 page110 = dev.getPage110();
        // When page 110 reports logical drive migration support, only migration between level
        // codes 6 and 7 (RAID5 and RAID6) is allowed. Otherwise RAID6 support must be present, and
        // then any target level passes this check.
        if(page110.isSupportLDMigration())
        {
            // only RAID5 -> RAID6 or RAID6 -> RAID5 allowed
            if(iRaidLvl >= 6 && ld.getRaidLevel() >= 6)
            {
                // RAID5 -> RAID6 or RAID6 -> RAID5
            }
            else
            {
                raidcmd.println("Logical drive migration support RAID 5 and RAID 6 only !\n");
                return;
            }
        }
        else if(!page110.isSupportRAID6())
        {
            raidcmd.println("Current FW not support logical drive migration !\n");
            return;
        }

        // Level codes of 1 and below, such as non-RAID, cannot be migrated.
        if(ld.getRaidLevel() <= 1)
        {
            raidcmd.println("Current RAID level: " + RaidToolLib.getRaidLevelString(ld.getRaidLevel()) + " cannot migrate !\n");
            return;
        }

        // var and nLev are 1 and 2 for a RAID6 target and 0 otherwise; they are passed unchanged
        // to setLogicalDriveMigrate.
        int var = (iRaidLvl == 7 ? 1 : 0);
        int nLev = (iRaidLvl == 7 ? 2 : 0);
        ArrayList disk = new ArrayList();
        ArrayList tdisk = ld.getDiskList();

        for(int i = 0; i < tdisk.size(); i ++)
        {
            Disk d = (Disk)tdisk.get(i);
            // Members in status 3, one of the two statuses removeSpare treats as a spare, are left
            // out of the disk set.
            if(d.getDriveStatus() != 3)
            {
                disk.add(d);
            }
        }

        int tol = 0;
        if((append == null) && (dest == null))
        {
            // Old Disk + Failed Disks
            tol = ld.getOnlineDriveCount() + ld.getFailedDriveCount();
            // The drive count tol must be even for a RAID1 target (code 3), above 2 for codes 4
            // and up, and above 3 for RAID6. Example: a 3-drive RAID5 cannot become RAID6 without
            // added disks, but append=5 makes tol 4, which passes.
            if((iRaidLvl == 3 &&  0 != (tol % 2))
               ||((tol <= 2) && (iRaidLvl >= 4)) // 2 + 1
               ||((tol <= 3) && (iRaidLvl >= 7))) // 3 + 1
            {
                raidcmd.println("Cannot migrate from : " + RaidToolLib.getRaidLevelString(ld.getRaidLevel()) + " to "
                                + RaidToolLib.getRaidLevelString(iRaidLvl) + " !\n");
                return;
            }
        }
        else if((append != null) && (dest == null))
        {
                // Original disk + appended disk
            tol = ld.getOnlineDriveCount() + ld.getFailedDriveCount() + append.length;
            if((iRaidLvl == 3 && 0 != (tol % 2))
                || ((tol <= 3) && (iRaidLvl >= 7)) // 3 + 1
                || ((tol <= 2) && (iRaidLvl >= 4))) // 2 + 1
            {
                raidcmd.println("Cannot migrate, disk not enough !\n");
                return;
            }

            for(int i = 0; i < append.length; i ++)
            {
                disk.add(disks.get(append[i]));
            }
        }
        else if((append == null) && (dest != null))
        {
            // dest disk
            tol = dest.length;
            // With dest=, the count is the number of destination disks, and a single disk is too
            // few for any level code from 2 upwards.
            if((iRaidLvl == 3 && 0 != (tol % 2))
                || ((tol <= 3) && (iRaidLvl >= 7)) // 3 + 1
                || ((tol <= 2) && (iRaidLvl >= 4)) // 2 + 1
                || ((tol <= 1) && (iRaidLvl >= 2))) // 1
            {
                raidcmd.println("Cannot migrate, disk not enough !\n");
                return;
            }

            disk.clear();
            for(int i = 0; i < dest.length; i ++)
            {
                Disk d = (Disk)disks.get(dest[i]);

                // Destination disks outside this logical drive must be free (status 0 or 2). The
                // member list is replaced entirely by the destination set.
                if((d.getLogicalDriveID() != ld.getLogicalDriveID()) 
                     && (d.getDriveStatus() != 0) 
                     && (d.getDriveStatus() != 2))
                {
                    raidcmd.println("Specified disk: " + dest[i] + " is " + RaidToolLib.getStatusAndProgress(dev, d) + " !\n");
                    return;
                }

                disk.add(d);
            }
        }

        // The minimum depends on the target level, the current logical drive size and the drive
        // count. The maximum depends on the chosen disks. Size is in MB, and an omitted size takes
        // the maximum.
        long min = RaidToolLib.CaculateSingleDiskSize2(iRaidLvl, ld.getLogicalDriveSize(), tol);
        long max = RaidToolLib.CaculateSingleDiskSize3(disk);
        if(size == -1)
        {
            size = (int)max;
        }
        // The size must lie between the minimum and the maximum. When the size was omitted and set
        // to the maximum, the test still checks it against the minimum.
        if((size < min) || (size > max))
        {
            raidcmd.println("The size is invalid, it must between " + min + " to " + max + " MB !");
            return;
        }

        int stripeSize = stripe;  // stripe size
        int stripeIdx = -1;       // stripe size index
        ValidValueList []raidLvList = null;

        try
        {
            if(iRaidLvl >= 2)
            {
                raidLvList = dev.getLogicalDriveStripeValueList();
                // The stripe lists are indexed by level code minus 2. Each list entry e stands for
                // a stripe of 1 << (e-1) KB, so entry 8 matches stripe=128, and the list's base
                // index plus the entry's position is sent. A stripe of 0, the default, sends the
                // list's default index.
                ValidValueList v = raidLvList[iRaidLvl - 2];

                if(stripeSize != 0)
                {
                    int vList[] = v.getValueList();
                    for(int i = 0; i < vList.length; i ++)
                    {
                        if((1 << (vList[i] - 1)) == stripeSize)
                        {
                            stripeIdx = v.getBaseIndex() + i;
                            break;
                        }
                    }
                }
                else
                {
                    stripeIdx = v.getDefaultIndex();
                }
            }
            else
            {
                if(stripeSize >= 0)
                {
                    stripeIdx = 0;
                }
            }

            if(stripeIdx < 0)
            {
                raidcmd.println("Invalid stripe size !\n");
                return;
            }
        }
        catch(Exception e)
        {
            raidcmd.println("Init all drives with Agent exception !\n");
            return;
        }

        try
        {
            dev.setLogicalDriveMigrate(ld, stripeIdx, iRaidLvl, var, nLev, size, disk);
            raidcmd.println("Migrate Logical drive " + ldIdx + " success.\n");
        }
        catch(AgentException ae)
        {
            raidcmd.println("Migrate failed with Agent Exception !\n");
            return;
        }
        catch(EIException ee)
        {
            raidcmd.println("Migrate failed with EI Exception !\n");
            return;
        }

        // refresh
        try
        {
            // On success the drive and every disk in the set are refreshed; refresh failures are
            // ignored.
            ld.refreshData();
            for(int i = 0; i < disk.size(); i ++)
            {
                ((Disk)disk.get(i)).refreshData();
            }
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Parses the ld parity options and calls LdRegenParity for each listed logical drive. The last
     * index list given wins, and the mode defaults to check.
     */
    private void SetLogicalDriveParity(RaidCmd raidcmd, String[] arrayParms)
    {
        int []lds = null;
        String parm = null;
        int mode = 9;

        if(arrayParms.length < 3)
        {
            raidcmd.println("Too few parameter !\n");
            return;
        }

        for(int i = 2; i < arrayParms.length; i ++)
        {
            if(arrayParms[i].toLowerCase().startsWith("mode="))
            {
                parm = arrayParms[i].substring(5);
                if(0 == parm.compareToIgnoreCase("check"))
                {
                    mode = 9;
                }
                else if(0 == parm.compareToIgnoreCase("regenerate"))
                {
                    mode = 8;
                }
                else if(0 == parm.compareToIgnoreCase("abort"))
                {
                    mode = -1;
                }
                else
                {
                    raidcmd.println("Invalid parity check mode: " + parm + " !\n");
                    return;
                }
            }
            else
            {
                 String []ids = arrayParms[i].split(",");
                 lds = new int[ids.length];
                 for(int j = 0; j < ids.length; j ++)
                 {
                    try
                    {
                        lds[j] = Integer.parseInt(ids[j]);
                    }
                    catch(NumberFormatException nfe)
                    {
                        raidcmd.println("Invalid logical drive index: " + ids[j] + " !\n");
                        return;
                    }
                 }
            }
        }

        if((lds == null) || (lds.length <= 0))
        {
            raidcmd.println("No specified logical drive !\n");
            return;
        }

        for(int i = 0; i < lds.length; i ++)
        {
            raidcmd.println(LdRegenParity(raidcmd.m_device, lds[i], mode));
        }
    }


    /**
     * Starts or aborts the rebuild of one logical drive: ld rebuild <index> [-y] [-a]. Without -y,
     * a confirmation naming the action is asked first.
     */
    private void SetLogicalDriveRebuild(RaidCmd raidcmd, String[] arrayParms)
    {
        boolean bPrompt = true;
        boolean bAbort = false;
        int ldIdx = -1;

        if(arrayParms.length <= 2)
        {
            raidcmd.println("Too few parameter !\n");
            return;
        }

        ArrayList aLDs = raidcmd.m_device.dataManager.getEIObjects(DataManager.LOGICAL_DRIVES);
        for(int i = 2; i < arrayParms.length; i ++)
        {
            if(arrayParms[i].compareToIgnoreCase("-y") == 0)
            {
                bPrompt = false;
            }
            else if(arrayParms[i].compareToIgnoreCase("-a") == 0)
            {
                bAbort = true;
            }
            else
            {
                try
                {
                    ldIdx = Integer.parseInt(arrayParms[i]);
                    // Only the upper bound is checked, and the last index token wins.
                    if(ldIdx >= aLDs.size())
                    {
                        raidcmd.println("Specified logical drive index: " + arrayParms[i] + " not exist !\n");
                        return;
                    }
                }
                catch(NumberFormatException nfe)
                {
                    raidcmd.println("Invalid logical drive index: " + arrayParms[i] + " !\n");
                    return;
                }
            }
        }

        if(ldIdx == -1)
        {
            raidcmd.println("No specified logical drive index !\n");
            return;
        }

        if(bPrompt)
        {
            if(bAbort)
            {
                PromptMessage prompt = new PromptMessage(raidcmd, "Are you sure to Abort rebuilding of specified logical drive ? (y or n)");
                if(!prompt.DoAsk("y", "n"))
                {
                    raidcmd.print("\n");
                    return;
                }
            }
            else
            {
                PromptMessage prompt = new PromptMessage(raidcmd, "Are you sure to rebuild specified logical drive ? (y or n)");
                if(!prompt.DoAsk("y", "n"))
                {
                    raidcmd.print("\n");
                    return;
                }
            }
        }

        if(bAbort)
        {
            try
            {
                raidcmd.m_device.setLogicalDriveRebuildAbort((LogicalDrive)aLDs.get(ldIdx));
                raidcmd.println("Abort logical drive " + ldIdx + " rebuild success.\n");
            }
            catch(AgentException ae)
            {
                raidcmd.println("Abort logical drive " + ldIdx + " rebuild failed with Agent exception !\n");
                return;
            }
            catch(EIException ee)
            {
                raidcmd.println("Abort logical drive " + ldIdx + " rebuild failed with EI exception !\n");
                return;
            }
        }
        else
        {
            try
            {
                raidcmd.m_device.setLogicalDriveRebuild((LogicalDrive)aLDs.get(ldIdx));
                raidcmd.println("Rebuild logical drive " + ldIdx + " success.\n");
            }
            catch(AgentException ae)
            {
                raidcmd.println("Rebuild logical drive " + ldIdx + " failed with Agent exception !\n");
                return;
            }
            catch(EIException ee)
            {
                raidcmd.println("Rebuild logical drive " + ldIdx + " failed with EI exception !\n");
                return;
            }
        }      
    }


    /**
     * Parses the ld scan options the same way as the disk scan handler: one-pass 18 by default,
     * continues 17, abort 145, and priority 0-4 times 3. It then prints LdMediaScan's message for
     * each listed logical drive.
     */
    private void SetLogicalDriveScan(RaidCmd raidcmd, String[] arrayParms)
    {
        if(arrayParms.length < 3)
        {
            raidcmd.println("Too few parameter !\n");
            return;
        }

        String parm = null;
        int []lds = null;
        int mode = 18;
        int priority = 0;

        for(int i = 2; i < arrayParms.length; i ++)
        {
            if(arrayParms[i].toLowerCase().startsWith("mode="))
            {
                parm = arrayParms[i].substring(5);
                if(0 == parm.compareToIgnoreCase("one-pass"))
                {
                    mode = 18;
                }
                else if(0 == parm.compareToIgnoreCase("continues"))
                {
                    mode = 17;
                }
                else if(0 == parm.compareToIgnoreCase("abort"))
                {
                    mode = 145;
                }
                else
                {
                    raidcmd.println("Invalid media scan mode: " + parm + " !\n");
                    return;
                }
            }
            else if(arrayParms[i].toLowerCase().startsWith("priority="))
            {
                parm = arrayParms[i].toLowerCase().substring(9);

                if(parm.startsWith("default"))
                {
                    priority = 0;
                }
                else if(parm.startsWith("low"))
                {
                    priority = 1;
                }
                else if(parm.startsWith("normal"))
                {
                    priority = 2;
                }
                else if(parm.startsWith("improved"))
                {
                    priority = 3;
                }
                else if(parm.startsWith("high"))
                {
                    priority = 4;
                }
                else
                {
                    raidcmd.println("Invalid Parameter: " + parm + " !\n");
                    return;
                }
            }
            else
            {
                String []ids = arrayParms[i].split(",");
                lds = new int[ids.length];
                for(int j = 0; j < ids.length; j ++)
                {
                    try
                    {
                        lds[j] = Integer.parseInt(ids[j]);
                    }
                    catch(NumberFormatException nfe)
                    {
                        raidcmd.println("Invalid logical drive index: " + ids[j] + " !\n");
                        return;
                    }
                }
            }
        }

        if((lds == null) || (lds.length <= 0))
        {
            raidcmd.println("No specified logical drive !\n");
            return;
        }

        for(int i = 0; i < lds.length; i ++)
        {
            raidcmd.println(LdMediaScan(raidcmd.m_device, lds[i], mode, priority*3));
        }
    }

    /**
     * Routes set ld by its second token.
     */
    private void SetLogicalDriveSetting(RaidCmd raidcmd, String []arrayParms)
    {
        if(arrayParms.length < 2)
        {
            raidcmd.println("Too few parameter !\n");
        }
        else if(arrayParms[1].compareToIgnoreCase("expand") == 0)
        {
            SetLogicalDriveExpand(raidcmd, arrayParms);
        }
        else if(arrayParms[1].compareToIgnoreCase("add") == 0)
        {
            SetLogicalDriveAdd(raidcmd, arrayParms);
        }
        else if(arrayParms[1].compareToIgnoreCase("scan") == 0)
        {
            SetLogicalDriveScan(raidcmd, arrayParms);
        }
        else if(arrayParms[1].compareToIgnoreCase("parity") == 0)
        {
            SetLogicalDriveParity(raidcmd, arrayParms);
        }
        else if(arrayParms[1].compareToIgnoreCase("rebuild") == 0)
        {
            SetLogicalDriveRebuild(raidcmd, arrayParms);
        }
        else if(arrayParms[1].compareToIgnoreCase("migrate") == 0)
        {
            SetLogicalDriveMigrate(raidcmd, arrayParms);
        }
        else
        {
            raidcmd.println("Invalid parameter: " + arrayParms[1] + " of SET LD command !\n");
        }
    }

	/**
	 * SET command handler.
	 */
private void SetLogicalVolumeExpand(RaidCmd raidcmd, String sParameters[]) {
// Expands logical volumes: lv expand <list> [size]. The list must be the third token; a size token
// containing mb or gb may appear anywhere after it, and any other token is refused. There is no
// mode option, so online stays true for every request.
if (sParameters.length <= 2) {
	raidcmd.println("Can't expand, no specified logical volume !\n");
	return;
}
boolean online = true;
int size = -1;

String parm = "";
int[] lvs = null;
for (int i = 2; i < sParameters.length; i++) {
	if (sParameters[i].toLowerCase().indexOf("mb") >= 0) {
		parm = sParameters[i].substring(0, sParameters[i]
				.toLowerCase().indexOf("mb"));
		try {
			size = Integer.parseInt(parm);
		} catch (NumberFormatException nfe) {
			raidcmd.println("Invalid expand size: " + parm + " !\n");
			return;
		}
		continue;
	}
	if (sParameters[i].toLowerCase().indexOf("gb") >= 0) {
		parm = sParameters[i].substring(0, sParameters[i]
				.toLowerCase().indexOf("gb"));
		try {
			size = Integer.parseInt(parm);
			size *= 1024;

		} catch (NumberFormatException nfe) {
			raidcmd.println("Invalid expand size: " + parm + " !\n");
			return;
		}
		continue;
	}
	if (i == 2) {
		ArrayList LVs = raidcmd.m_device.dataManager.getEIObjects(DataManager.LOGICAL_VOLUMES);
		String[] ids = sParameters[i].split(",");
		lvs = new int[ids.length];
		for (int j = 0; j < ids.length; j++) {
			try {
				lvs[j] = Integer.parseInt(ids[j]);
				
				if (lvs[j] >= LVs.size()) {
					raidcmd.println("Specified logical volume index: "
							+ lvs[j] + " not exist !\n");
					return;
				}

			} catch (NumberFormatException nfe) {
				raidcmd.println("Invalid logical volume index: "
						+ ids[j] + " !\n");
				return;
			}			
		}
	} else {
		raidcmd.println("Invalid input parameter: " + sParameters[i]
				+ "\n");
		return;
	}
}

if (lvs != null && lvs.length > 0) {
	for (int i = 0; i < lvs.length; i++) {
		// type 1 selects a logical volume
		raidcmd.println(expandLdLv(raidcmd.m_device, 1, lvs[i], size, online));
	}
} else {
	raidcmd.println("No specified logical volume !\n");
	return;
}

}

/**

* SET LV command related function.

*/
private void SetLogicalVolumeSetting(RaidCmd raidcmd, String sParameters[])
{
if (( sParameters.length < 2) )
{
	raidcmd.println("Too few parameter !\n");
	return;
}
if( sParameters[1].compareToIgnoreCase( "expand" ) == 0 )
{
	SetLogicalVolumeExpand(raidcmd, sParameters);
}


else
{
	raidcmd.println("Invalid parameter: " + sParameters[1] +
						" of SET LV command !\n");
	return;
}
}

/**
* @param sParameters
* SET RS232_PORT [COM1|COM2] BAUD=[rate] PPP=[number] TERM=[ENABLE|DISABLE]
*/
private void SetRs232Port(RaidCmd raidcmd, String sParameters[]) {
// Sets the terminal emulation and baud rate of COM1 or COM2: rs232 com1|com2 [baud=..]
// [term=enable|disable].
Device device = raidcmd.m_device;
boolean changed = false;
if (sParameters.length < 3)
{
	raidcmd.println("Too few Parameters !\n");
	return;
}

// Controller attribute page entries to refresh after a change
int[][] cfg =new int[1][];
cfg[0] = new int[3];
cfg[0][0] = 2;
cfg[0][1] = 1;
cfg[0][2] = 24;

int baudRate = -1;
int terEmuStatus = -1;//enable/disable
int PPPStatus = -1;
byte com1 = -1;

if (sParameters[1].compareToIgnoreCase("com1") == 0)
	com1 = 0;// com1
else if (sParameters[1].compareToIgnoreCase("com2") == 0)
	com1 = 1;// com2
else {
	raidcmd.println("Invalid COM port !\n");
	return;
}

// Supported baud rates and their index codes
int[] baudArray = { 2400, 4800, 9600, 19200, 38400 };
// Baud rates 2400, 4800, 9600, 19200 and 38400 are sent as codes 3-7, so baud=19200 sends 6. A
// non-numeric rate throws NumberFormatException, which execute reports.
int[] baudIdx = { 3, 4, 5, 6, 7 };
boolean flag;
for(int p = 2; p < sParameters.length; p++ )
{
	if( sParameters[p].toLowerCase().indexOf("baud=") == 0 )
	{
		baudRate = Integer.parseInt( sParameters[p].substring(5) );
		flag = false;
		for (int i = 0; i < baudArray.length; i++) {
			if (baudRate == baudArray[i]) {
				flag = true;
				baudRate = baudIdx[i];
				break;
			}
		}
		if( flag == false ) {
			raidcmd.println("No such baud rate !\n");
			return;	
		}
	}
	else if( sParameters[p].compareToIgnoreCase("ppp=") == 0 )
	{
		PPPStatus = Integer.parseInt( sParameters[p].substring(4) );
	}
	else if( sParameters[p].toLowerCase().indexOf("term=") == 0 )
	{
		if( sParameters[p].substring(5).toLowerCase().equalsIgnoreCase("enable") )
		{
			terEmuStatus = 1;
		}
		else if( sParameters[p].substring(5).toLowerCase().equalsIgnoreCase("disable") )
		{
			terEmuStatus = 0;
		}
		else
		{
			raidcmd.println("Invalid paramter: " + sParameters[p] + " !\n");
			return;	
		}
	}
	else
	{
		raidcmd.println("Invalid parameters !\n");
		return;
	}
}

// Termination is applied before the baud rate. A failure in either one reports the port and ends
// the command.
if( terEmuStatus == 0 || terEmuStatus == 1)
{
	try {
		// A failed device call reports the failure and ends the command.
		device.setRs232Termination( com1, terEmuStatus );
		changed = true;
	} catch (AgentException ae) {
		raidcmd.println("Set " + sParameters[1].toUpperCase() + " failed !\n");
		return;
	} catch (EIException ee) {
		raidcmd.println("Set " + sParameters[1].toUpperCase() + " failed !\n");
		return;
	}
}

if( baudRate >= 0 )
{
	try {
		device.setRs232Baudrate(com1, baudRate);
		changed = true;
	} catch (AgentException ae) {
		raidcmd.println("Set " + sParameters[1].toUpperCase() + " failed !\n");
		return;
	} catch (EIException ee) {
		raidcmd.println("Set " + sParameters[1].toUpperCase() + " failed !\n");
		return;
	}
}

// Refresh the controller attributes once something changed
if (changed) {
	try {
		device.initControllerPagesData(cfg);
	} catch (AgentException ae) {
	} catch (EIException ee) {
	}
}

// Success is printed even when the reload of the controller page fails.
raidcmd.println("Set " + sParameters[1].toUpperCase() + " Successful.\n");
return;

}


/**
* Set SAS extend
*
* @param sParameters
*            SET SAS EXTEND [LD | LV] [logical drive or logical volume
*            index] SASID=[sas uid] PART=[partition index] [-y]
*/
private void SetSASExtend(RaidCmd raidcmd, String sParameters[]) {
	
// Extends a section allocation system with a partition of a logical drive or volume: sas extend
// ld|lv <index> [part=<n>] [sasid=0x<hex>] [-y]. The partition size is read from the device, and
// the target set and partition are chosen by the rules below.
boolean bIsLD = false, bIsLV = false;
int partIdx = -1;
int idx = -1;
int ldlvId = -1;
long SASUid = -1;
int MEOffset = 0;
long MESize = 0;
boolean bPrompt = true;
for (int j = 2; j < sParameters.length; j++) {
	if (sParameters[j].compareToIgnoreCase("ld") == 0) {
		bIsLD = true;
	} else if (sParameters[j].compareToIgnoreCase("lv") == 0) {
		bIsLV = true;
	} else if (sParameters[j].toLowerCase().startsWith("part=")) {
		String parm = sParameters[j].substring(5);
		try {
			partIdx = Integer.parseInt(parm);
		} catch (NumberFormatException nfe) {
			raidcmd.println("Invalid partition index: " + parm + " !\n");
			return;
		}
		
	}
	else if (sParameters[j].toLowerCase().startsWith("sasid=")) {
		String parm = sParameters[j].substring(6);
		try {
			if( !parm.toUpperCase().startsWith("0X") )
			{
				raidcmd.println("Please input SAS Uid start with \"0X\" !\n");
				return;
			}
			  
			// The ID after 0x is read as hexadecimal.
			SASUid = Long.parseLong(parm.substring(2), 16);			
		} catch (NumberFormatException nfe) {
			raidcmd.println("Invalid partition index: " + parm + " !\n");
			return;
		}
		
	}
	else if (sParameters[j].compareToIgnoreCase("-y") == 0) {
		bPrompt = false;
	}
	
	else {
		try {
			
			// Any token that is not recognized must be the drive or volume index, and the last one
			// wins.
			idx = Integer.parseInt(sParameters[j]);
		} catch (NumberFormatException nfe) {
			raidcmd
					.println("Invalid input parameters, please refer to the \"help set sas extend\".\n ");
			return;
		}
	}
}

if (!bIsLD && !bIsLV) {
	raidcmd
			.println("Please specify logical drive[ld] or logical volume[lv] !\n");
	return;
}

if (idx == -1) {
	raidcmd.println("Please specify logical drive or logical volume index !\n");
	return;
}

// The prompt comes after parsing but before any device read, so a refusal leaves nothing changed.
if (bPrompt) {
	PromptMessage prompt = new PromptMessage(raidcmd,
			"Are you sure to extend sas ? (y or n)");
	if (!prompt.DoAsk("y", "n"))
	{
		raidcmd.print("\n");
		return;
	}
}

Device device = raidcmd.m_device;
// Reloads the SAS, BAS and BAT lists; a failure leaves the cached lists in use.
try {
	device.initAllSASAndBASAndBAT();// Refresh all SAS
} catch (Exception ex) {
}

// ld and lv may both be given, in which case ld takes precedence.
if (bIsLD) {
	ArrayList aLDs = device.dataManager.getEIObjects(DataManager.LOGICAL_DRIVES);
	if (idx >= aLDs.size()) {
		raidcmd.println("Specified logical drive index: " + idx
				+ " not exist !\n");
		return;
	}
	LogicalDrive ld = (LogicalDrive)aLDs.get(idx);
	ldlvId = ld.getLogicalDriveID();

	try {
		// Each entry of getPartitionAllList is cast to a Vector, and the last element of the
		// chosen entry is parsed as the partition size. Without part=, partition 0 supplies the
		// size.
		ArrayList p = device.getPartitionAllList(ldlvId);
		Vector pVec = (Vector) p.get((partIdx == -1) ? 0 : partIdx);
		MESize = Long.parseLong(pVec.elementAt(pVec.size() - 1)
				.toString());
	} catch (AgentException ae) {
		raidcmd.println("Get specified logical drive partition with Agent Exception !\n");
		return;
	} catch (EIException ee) {
		raidcmd.println("Get specified logical drive partition with EI Exception !\n");
		return;
	}

	// Find SAS instance by uid
	ArrayList aSASs = device.dataManager.getEIObjects(DataManager.SASs);
	SAS sas = null;

	for (int i = 0; i < aSASs.size(); i++) {
		if (SASUid == ((SAS) aSASs.get(i)).getSASId()) {
			sas = (SAS) aSASs.get(i);
			break;
		}
	}

	// Automatic case: with no sasid= and no part=, the first set in list order that already holds
	// a partition of this drive supplies both the set ID and the partition index, checked
	// partition by partition. If no set holds one, both values stay -1 when they are passed on.
	if (SASUid == -1 && partIdx == -1 && aSASs.size() != 0) {
		boolean found = false;
		try {
			ArrayList pList = device.getPartitionAllList(ldlvId);
			for (int i = 0; i < aSASs.size(); i++) {
				sas = (SAS) aSASs.get(i);
				for (int j = 0; j < pList.size(); j++) {
					if (sas.containsPartition(ldlvId, j)) {
						partIdx = j;
						found = true;
						break;
					}
				}
				if (found == true) {
					SASUid = sas.getSASId();
					break;
				}
			}
		} catch (Exception ex) {
		}

	}
	else
	{
		// Outside the automatic case, a missing SASID= takes the first SAS and a missing PART=
		// takes partition 0.
		if( aSASs.size() == 0 )
		{
			raidcmd.println("There has no section allocation system.\n");
			return;
		}
		if( SASUid == -1 )
			SASUid = ((SAS) aSASs.get(0)).getSASId();
		if( partIdx == -1 )
			partIdx = 0;
	}

	// expendSAS sends the extension with offset 0 and returns the text to print.
	raidcmd.println(expendSAS(device, SASUid, ldlvId, partIdx,
			MEOffset, MESize));

	return;
} else {
	// The logical volume branch follows the same rules, using the volume's getId.
	ArrayList aLVs = device.dataManager.getEIObjects(DataManager.LOGICAL_VOLUMES);
	if (idx >= aLVs.size()) {
		raidcmd.println("Specified logical volume index: " + idx
				+ " not exist !\n");
		return;
	}
	LogicalVolume lv = (LogicalVolume)aLVs.get(idx);
	ldlvId = lv.getId();
	
	// The size is the last element of the partition entry
	try {
		ArrayList p = device.getPartitionAllList(ldlvId);
		Vector pVec = (Vector) p.get((partIdx == -1) ? 0 : partIdx);
		MESize = Long.parseLong(pVec.elementAt(pVec.size() - 1)
				.toString());
	} catch (AgentException ae) {
		raidcmd
				.println("Get specified logical volume partition with Agent Exception !\n");
		return;
	} catch (EIException ee) {
		raidcmd
				.println("Get specified logical volume partition with EI Exception !\n");
		return;
	}

	ArrayList aSASs = device.dataManager.getEIObjects(DataManager.SASs);
	SAS sas = null;
	for (int i = 0; i < aSASs.size(); i++) {
		if (SASUid == ((SAS) aSASs.get(i)).getSASId()) {
			sas = (SAS) aSASs.get(i);
			break;
		}
	}

	if (SASUid == -1 && partIdx == -1 && aSASs.size() != 0) {
		boolean found = false;
		try {
			ArrayList pList = device.getPartitionAllList(ldlvId);
			for (int i = 0; i < aSASs.size(); i++) {
				sas = (SAS) aSASs.get(i);
				for (int j = 0; j < pList.size(); j++) {
					if (sas.containsPartition(ldlvId, j)) {
						partIdx = j;
						found = true;
						break;
					}
				}
				if (found == true) {
					SASUid = sas.getSASId();
					break;
				}
			}
		} catch (Exception ex) {
		}
	}
	else
	{
		if( aSASs.size() == 0 )
		{
			raidcmd.println("There has no section allocation system.\n");
			return;
		}
		if( SASUid == -1 )
			SASUid = ((SAS) aSASs.get(0)).getSASId();
		if( partIdx == -1 )
			partIdx = 0;
	}

	raidcmd.println(expendSAS(device, SASUid, ldlvId, partIdx,
			MEOffset, MESize));

	return;
}
}

/**
* SET SAS command related function.
* 
* @param sParameters
*            The sub parameters
*/

private void SetSASSetting(RaidCmd raidcmd, String sParameters[])
{
// Routes set sas by its second token: extend also needs the supportSASExtend setting, usage does
// not.
if (( sParameters.length < 2) )
{
	raidcmd.println("Too few parameter !\n");
	return;
}
if( sParameters[1].compareToIgnoreCase( "extend" ) == 0 )
{
	if (RaidCmd.getSets("supportSASExtend").equals("true")) 
	{
		SetSASExtend(raidcmd, sParameters);
	} 
	else 
	{
		raidcmd
			.println("Current firmware does not support \"set sas extend\".\n");
		return;
	}
}
else if( sParameters[1].compareToIgnoreCase( "usage" ) == 0 )
{
	SetSASUsage(raidcmd, sParameters);
}

else
{
	raidcmd.println("Invalid parameter: " + sParameters[1] +
						" of SET SAS command !\n");
	return;
}
}


/**
* Set the SAS utilization threshold.
*/
private void SetSASUsage(RaidCmd raidcmd, String sParameters[] )
{
// Sets the space usage thresholds of a section allocation system. Starting at token 2, each even
// position may hold a threshold (ending in MB, GB or %) with its policy code at the next position,
// or sasid=0x<hex>. clear at position 2 removes all thresholds.
if( sParameters.length < 3 )
{
	raidcmd.println("Too few parameters !\n");
	return;
}
int idx = -1;
long SASUid = -1;
boolean isClearAll = false;

ArrayList aSASs = raidcmd.m_device.dataManager.getEIObjects(DataManager.SASs);

ArrayList parmList = new ArrayList();
Vector rowData = null;

int value = 0;
int type = 0;

String strValue = "";
for (int i = 2; i < sParameters.length; i++)
{

	// Only even positions are examined; odd positions are read only as the policy code after a
	// threshold. Example: usage 70% 0 80% 1 90% 5 gives values {70, 80, 90}, types {1, 1, 1} and
	// policies {0, 1, 5}.
	if( (( i % 2 ) == 0) 
			&& ( sParameters[ i ].toLowerCase().endsWith("b") 
					|| sParameters[ i ].toLowerCase().endsWith("%") ) )
	{
		value = 0;
		type = -1;
		strValue = "";
		// type 0: size value, type 1: percentage
		if( sParameters[ i ].toLowerCase().endsWith("gb") )
		{
			strValue = sParameters[ i ].substring( 0, sParameters[ i ].toLowerCase().indexOf("gb") );
			value = Integer.parseInt( strValue );
			// GB is converted here at 1000 MB per GB.
			value *= 1000;
			type = 0;
		}
		else if( sParameters[ i ].toLowerCase().endsWith("mb") )
		{
			strValue = sParameters[ i ].substring( 0, sParameters[ i ].toLowerCase().indexOf("mb") );
			value = Integer.parseInt( strValue );
			type = 0;
		}
		else if( sParameters[ i ].toLowerCase().endsWith("%") )
		{
			strValue = sParameters[ i ].substring( 0, sParameters[ i ].toLowerCase().indexOf("%") );
			value = Integer.parseInt( strValue );
			type = 1;
		}
		rowData = new Vector();
		// Sizes (type 0) are stored as MB times 2048, which fits in an int only up to 1048575 MB.
		// Percentages (type 1) are stored as given.
		if( type == 0 )
			rowData.add( new Integer( value * 2048 ) );
		else
			rowData.add( new Integer( value ) );
		rowData.add( new Integer( type ) );

		// The policy code is the next token. A missing one throws ArrayIndexOutOfBoundsException,
		// which execute catches without a message.
		rowData.add( Integer.valueOf(sParameters[ i + 1 ]));
		parmList.add(rowData);
	}
	else if( (( (i) % 2 ) == 0) &&  sParameters[ i ].toLowerCase().startsWith("sasid="))
	{
		if( ! sParameters[ i ].substring( 6 ).toUpperCase().startsWith("0X") )
		{
			raidcmd.println("Please input SAS Uid start with \"0X\" !\n");
			return;
		}
		
		
		// The hex digits start after "sasid=0x", eight characters into the token.
		SASUid = Long.parseLong( sParameters[ i ].substring( 8 ), 16 );
		boolean found = false;
		
		//Find SAS is exist or not
		for (int j = 0; j < aSASs.size(); j++) {
			if (SASUid == ((SAS) aSASs.get(j)).getSASId()) {
				idx = j;
				found = true;
				break;
			}
		}
		if( found == false )
		{
			raidcmd.println("Invalid section allocation system index: " + sParameters[ i ].substring( 6 ) + " !\n");
			return;
		}
	}
	else if( i ==2 && sParameters[ i ].equalsIgnoreCase("clear") )
	{
		isClearAll = true;
	}
}

int[] levValue = new int[ parmList.size() ];
int[] levType = new int[ parmList.size() ];
int[] PolicyCode = new int[ parmList.size() ];
Vector v = null;
for( int i = 0; i < parmList.size(); i ++ )
{
	v = (Vector)parmList.get( i );
	levValue[ i ] = Integer.valueOf( v.get(0).toString() );
	levType[ i ] = Integer.valueOf( v.get( 1 ).toString() );
	PolicyCode[ i ] = Integer.valueOf( v.get( 2 ).toString() );
}

// Without sasid=, the first set in the cached list is used.
SAS sas = (SAS)aSASs.get( (idx==-1) ? 0 : idx );

try{
	// The current thresholds are read first, and they are replaced below in both branches.
	sas.spaceThres = raidcmd.m_device.getSpaceThreadHold( sas );
}catch(Exception ex){}
if( isClearAll == false )
{
	// A new descriptor built from the parsed arrays replaces whatever was read; clear instead
	// builds one with empty arrays.
	sas.spaceThres = new SpaceThresholdDes( 0x9,//dwTotalThreshold
			new int[levValue.length],//dwThresholdValue 
			new int[levType.length],//byThresholdType
			new int[PolicyCode.length] );//dwPolicyCode

	for( int p = 0; p < levValue.length; p ++ )
	{
		sas.spaceThres.levValue[ p ] = levValue[ p ];
		sas.spaceThres.levType[ p ] = levType[ p ];
		sas.spaceThres.policyCode[ p ] = PolicyCode[ p ];
	}
}
else
sas.spaceThres = new SpaceThresholdDes( 0x9,//dwTotalThreshold
									new int[0],//dwThresholdValue 
									new int[0],//byThresholdType
									new int[0] );//dwPolicyCode
try {
	raidcmd.m_device.setSpaceThreadHold( sas );
	raidcmd.print("Set the SAS utilization threshold success.\n");
} catch (Exception e) {
	raidcmd.print("Set the SAS utilization threshold failed.\n");
}
	
}



/**
 * Adds disks to a logical drive and returns the message to print. The drive must have no task
 * other than parity or rebuild, level code 1 (non-RAID) is refused, and level code 3 needs an even
 * number of new disks. Each disk must exist and be in status 0 or 2.
 */
private String addDrive(Device device, int ldIdx, int[] drvIdx)
{
String retStr = "";
ArrayList aLDs = device.dataManager.getEIObjects(DataManager.LOGICAL_DRIVES);

if(ldIdx >= aLDs.size())
{
	retStr = "Logical Drive index [" + ldIdx + "] not exist !\n";
	return retStr;
}

LogicalDrive ld = (LogicalDrive)aLDs.get(ldIdx);

try {
	// The drive is refreshed so that the task codes below reflect its current activity.
	device.refreshEIObjectData( ld );
} catch (Exception e) {
}

// Any task code other than parity checking or rebuilding refuses the add, and the message names
// that task.
int[] code = RaidToolLib.getLdStatusAndProgressTaskCode( device,
		ld );

for (int i = 0; i < code.length; i++) {
	if ((code[i] != RaidToolLib.TASK_PARITY)
			&& (code[i] != RaidToolLib.TASK_REBUILD))
	{
		retStr = "Can't add drive to specified logical drive, " + RaidToolLib.getLdTaskStatusAndProgress( device, ld, code[i] ) + " !\n";
		return retStr;
	}
}

int raidLevel = ld.getRaidLevel();
if(raidLevel == 1)
{
	retStr = "Non-raid does not support add disk !\n";
	return retStr;
}
else if( raidLevel == 3 )
{
	// Level code 3 (RAID1 in the migrate numbering) needs disks in pairs, so 3 new disks are
	// refused while 2 or 4 are accepted.
	if( ( drvIdx.length % 2 ) != 0 )
	{
		retStr = "Raid1 needs even disks to add !\n";
		return retStr;
	}
}

ArrayList aDisks = device.dataManager.getEIObjects(DataManager.DISKS);
ArrayList aAddedDisks = new ArrayList();

//Find disk instance and check disk status
for(int d = 0; d < drvIdx.length; d++)
{
	if(drvIdx[d] >= aDisks.size())
	{
		retStr = "Specified Disk index " + drvIdx[d] + " not exist !\n";
		return retStr;
	}

	Disk disk = (Disk)aDisks.get(drvIdx[d]);
	// Every disk is checked before AddDisks is called, so one bad index refuses the whole list.
	if(disk.getDriveStatus() != 0 && 
			disk.getDriveStatus() != 2)
	{
		retStr = "Specified Disk " + drvIdx[d] + " is " 
		+ disk.getDriveStatusString() + " !\n";		
		return retStr;
	}
	aAddedDisks.add(disk);
}

try {
	ld.AddDisks(aAddedDisks);
	retStr = "Add " + aAddedDisks.size() 
		+ " disk(s) to Logical drive " + ldIdx + " successfully.\n"; 
	
	// After success, each added disk and then the drive are refreshed. An exception during a
	// refresh also produces the failure message.
	for(int j = 0; j < aAddedDisks.size(); j++)
	{
		Disk d = (Disk)aAddedDisks.get(j);
		device.refreshEIObjectData( d );
	}
	device.refreshEIObjectData( ld );
	return retStr;
} catch (AgentException ae) {
	retStr = "Add disk to Logical drive " + ldIdx + " failed !\n";
} catch (EIException ee) {
	retStr = "Add disk to Logical drive " + ldIdx + " failed !\n";
}

return retStr;
}

	/**
	 * Handler for the SET command: dispatches the SET subcommands and builds
	 * their help text.
	 */
	/**
	 * Add spare disk
	 * @param device
	 * @param id
	 * @param index
	 * @return
	 */
	private String addSpare(Device device, int id, int index) {
		// str starts as the not-found text, and that text is returned unchanged only when the
		// logical drive ID turns out negative.
		String str = "Disk/Logical Drive not found !";
		int ldid = -1;
		LogicalDrive ld = null;

		// 1. check disk index
		ArrayList disksTotal = device.dataManager
				.getEIObjects(DataManager.DISKS);
		if (id >= disksTotal.size())
			return "Specified disk not found !";
		Disk disk = (Disk) disksTotal.get(id);
		if (disk == null) {
			return "Specified disk not found !";
		}
		// Only free disks, in status 0 or 2, can become spares.
		int dstatus = disk.getDriveStatus();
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
			// Level codes 0-2, which include non-RAID (1) and RAID0 (2), cannot take a local
			// spare.
			if ((ld.getRaidLevel() >= 0) && (ld.getRaidLevel() <= 2)) {
				return RaidToolLib.getRaidLevelString(ld.getRaidLevel())
						+ " can't assign local spare drive !";
			}
		} else {
			ldid = 0;
		}
		// 3. send add spare command
		try {
			// The first argument 1 adds a spare, while removeSpare passes 0; logical drive ID 0
			// makes the spare global.
			device.addSpareDisk(1, ldid, disk);
			device.refreshEIObjectData(disk);
		} catch (Exception e) {
			return "Add spare failed !";
		}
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
		// Runs of spaces separate the tokens; tabs stay inside tokens, and quotes do not group
		// words together.
		Agent agent = raidcmd.m_agent;
		Device device = raidcmd.m_device;
		String password = raidcmd.m_strPasswd;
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
		if (arrayParms[0].compareToIgnoreCase("history") == 0) {
			if (arrayParms.length == 2) {
				try {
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
			// log hands everything after its first four characters, that is after "log ", to the
			// LOG command; the length test requires something beyond the word itself.
			if (strParams.length() <= 3) {
				raidcmd.println("Invalid parameters !\n");
				return;
			}
			LOG log = new LOG();
			log.execute(raidcmd, strParams.substring(4));
			return;
		}
		// Every other subcommand needs a selected device.
		if (device == null) {
			raidcmd.println("Select Device first !\n");
			return;
		}
		try {
			// Each device command first takes the lock with the current password; if that fails,
			// nothing else runs.
			device.forceLock(password, 0);
		} catch (Exception e) {
			raidcmd.println("Lock device failed !");
			return;
		}
		String str = "";
		new SetPageData();
		try {
			// Each branch calls its handler and then releases the lock. The exceptions are cache,
			// which releases it only when its handler returns false, and net, whose handler
			// releases it itself.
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
			// The channel and host branches check raidcmd.m_device before releasing the lock;
			// device is the reference taken on entry.
			if (arrayParms[0].compareToIgnoreCase("channel") == 0
					|| arrayParms[0].compareToIgnoreCase("ch") == 0) {
				SetControllerChannelSetting(raidcmd, arrayParms);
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
			// sas and bas exist only when the supportSnapshot setting is "true"; otherwise they
			// fall through to the no-such-command message.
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
			if (raidcmd.supportIscsiIQN && arrayParms[0].compareToIgnoreCase("iqn") == 0) {
				SetIscsiIQN(raidcmd, arrayParms);
				device.unLock();
				return;
			}
			raidcmd.println("No such command!");
			device.unLock();
			return;
		} catch (NumberFormatException e) {
			try {
				// A NumberFormatException from any handler lands here and is reported, while other
				// exceptions are dropped without a message. In both cases the lock is released
				// below.
				raidcmd.println("Parameter must be numberic!");
			} catch (Exception except) {
			}
		} catch (Exception e) {
		}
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
		// Expands the logical drive (type 0) or volume (any other type) at the given list position
		// by size MB, or by the maximum when size is -1, and returns the message to print. The
		// success text is set first and is replaced by any refusal or failure.
		String retStr = "";
		if (type == 0) {
			retStr = "Expand logical drive " + index + " success.\n";
			ArrayList LDs = device.dataManager
					.getEIObjects(DataManager.LOGICAL_DRIVES);
			if (index < LDs.size()) {
				LogicalDrive ld = (LogicalDrive) LDs.get(index);
				// 1.0 make sure ld status
				try {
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
   				// The busy checks depend on the firmware. With support347FW, status 2, state bits
   				// 0xc0, or status 0 with bits 0x100010 refuse the expansion; otherwise status 2,
   				// bit 0x2, or status 0 with bits 0x44 refuse it.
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
   				// A member disk in status 17 or 19, the clone and copy statuses used elsewhere in
   				// this class, blocks the expansion.
   				for (int i=0; i<disks.size(); i++) {
   					disk = (Disk) disks.get(i);
           			if ((disk.getDriveStatus() == 17) || (disk.getDriveStatus() == 19)) {
       					retStr = "Can't expand, specified logical drive " + index + " is copying or cloning !\n";
       					return retStr;
           			}
   				}
				// Level code 1, non-RAID, cannot be expanded.
				if (ld.getRaidLevel() == 1) {
					retStr = "Non-raid does not support expand drive !\n";
					return retStr;
				}
				long maxExpandSize = ld.getExpandableSize();
				// A requested size above the expandable size is refused. Smaller sizes, including
				// 0, are passed on, and the default maximum is cast to int.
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
				// All logical drives are refreshed before the volume's expandable size is read;
				// the volume itself is refreshed only after the expansion.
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
		// Sends the extension request and returns a message; any exception gives the failure text.
		String str;
		str = "";
		try {
			device.setSASExtend(SASUid, ldlvIndex, partIdx, MEOffset, MESize);
			str = "Section allocation system has been extended !\n";
		} catch (Exception e) {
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
        // Concatenates every section's help text with separator lines. The snapshot section is
        // added only when supportSnapshot is "true", while the iSCSI section prints its own
        // not-supported line.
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
        str+="--------------------------------------------------------------------------------\n";
        // Two separator lines end the general sections before the optional snapshot help.
        str+="--------------------------------------------------------------------------------\n";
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
        if(RaidCmd.getSets("supportCacheScrub").equals("true"))
	        str+=getFullHelpStringCACHESCRUB(raidcmd);
        return str;
    }
    public String getFullHelpStringCACHESCRUB(RaidCmd raidcmd){
        String str = "";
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

	/**
	 * Help-text builders for the controller and disk "set" subcommands.
	 */
	/***********************************************************************
	For Help Category
	***********************************************************************/
	public String getFullHelpStringCTLR(com.lib.raidcmd.RaidCmd raidcmd)
	{
		String str1 ="";
		str1 = str1+getFullHelpStringCTLRNAME(raidcmd);
		str1 = str1+"--------------------------------------------------------------------------------\n";		
		str1 = str1+getFullHelpStringCTLRDATE(raidcmd);
		str1 = str1+"--------------------------------------------------------------------------------\n";
		str1 = str1+getFullHelpStringCTLRTRIGGER(raidcmd);		
		str1 = str1+"--------------------------------------------------------------------------------\n";
		str1 = str1+getFullHelpStringCTLRPARM(raidcmd);
		str1 = str1+"--------------------------------------------------------------------------------\n";
		str1 = str1+getFullHelpStringCTLRUID(raidcmd);
		str1 = str1+"--------------------------------------------------------------------------------\n";
		str1 = str1+getFullHelpStringCTLRDEFAULT(raidcmd);	
		return(str1);
	}
	
	public String getFullHelpStringDISK(com.lib.raidcmd.RaidCmd raidcmd)
	{
		String str1 ="";
		str1 = str1+getFullHelpStringDISKPARM(raidcmd);
		str1 = str1+"--------------------------------------------------------------------------------\n";		
		str1 = str1+getFullHelpStringDISKGSPARE(raidcmd);	
		str1 = str1+"--------------------------------------------------------------------------------\n";		
		str1 = str1+getFullHelpStringDISKSPARE(raidcmd);		
		str1 = str1+"--------------------------------------------------------------------------------\n";		
		str1 = str1+getFullHelpStringDISKCLONE(raidcmd);
		str1 = str1+"--------------------------------------------------------------------------------\n";		
		str1 = str1+getFullHelpStringDISKCOPY(raidcmd);
		str1 = str1+"--------------------------------------------------------------------------------\n";		
		str1 = str1+getFullHelpStringDISKSCAN(raidcmd);
		str1 = str1+"--------------------------------------------------------------------------------\n";		
		str1 = str1+getFullHelpStringDISKSCRUB(raidcmd);
		str1 = str1+"--------------------------------------------------------------------------------\n";		
		str1 = str1+getFullHelpStringDISKFORMAT(raidcmd);		
		return(str1);
	}	
		
		public String getFullHelpStringCONTROLLERDATE(com.lib.raidcmd.RaidCmd raidcmd)
		{
			String str1 = "";
			
			str1 = str1+"<syntax 2> set controller date [yyyyMMdd] [hhmmss] [gmt=value]\n"; 
			str1 = str1+" Set a controller date, time, and time zone which enables you to reference and\n";
			str1 = str1+" correlate messages and errors.\n";			
			str1 = str1+" - yyyyMMdd: Specify the controller date.\n";
			str1 = str1+"       yyyy: Specify the 4 digit year.\n";
			str1 = str1+"         MM: MM: Specify the month, valid value: 1-12.\n";
			str1 = str1+"         dd: Specify the day of the month, valid value: 1-31.\n";
			str1 = str1+" - hhmmss: Specify the controller time based on a 24-hour system.\n";
			str1 = str1+"       hh: Specify the hour, valid values: 0-23.\n";
			str1 = str1+"       mm: Specify the minute, valid values: 1-59.\n";			
			str1 = str1+"       ss: Specify the seconds, valid values: 1-59.\n";
			str1 = str1+" - gmt=value: Specify the time zone based on Greenwich Mean Time (GMT) followed\n";
			str1 = str1+"       by a plus (+) or minus (-) sign and the number of hours earlier or later\n";
			str1 = str1+"       your location is from the Greenwich mean time. If not specify the time zone,\n";
			str1 = str1+"       it is automatically set to the time zone set in the RAID firmware.\n";
			str1 = str1+" Ex. set controller date 20050101 180000 gmt=+08:45\n";
			str1 = str1+" Ex. set controller date 083030\n\n";		
			return(str1);
		}	
		
	public String getFullHelpStringCTLRDATE(com.lib.raidcmd.RaidCmd raidcmd)
    {
        return(getFullHelpStringCONTROLLERDATE(raidcmd));
    }
		
		public String getFullHelpStringCONTROLLERNAME(com.lib.raidcmd.RaidCmd raidcmd)
		{
			String str1 = "";
			
			str1 = str1+"<syntax 1> set controller name [name]\n";
			str1 = str1+" Specify a name for the array.\n";
			str1 = str1+" - name: The new controller name\n\n";		
			return(str1);
		}			
		
		public String getFullHelpStringCTLRNAME(com.lib.raidcmd.RaidCmd raidcmd)
		{
			return(getFullHelpStringCONTROLLERNAME(raidcmd));
		}		
		
		public String getFullHelpStringCONTROLLERPARM(com.lib.raidcmd.RaidCmd raidcmd)
		{
			String str1 = "";
			
			str1 = str1+"<syntax 4> set controller parm [normal-verify={switch}] [init-verify={switch}]\n";
			str1 = str1+"                          [rebuild-verify={switch}] [priority={level}]\n";
			str1 = str1+"                          [max-response={timeout}] [av-optimization={category}]\n";
			str1 = str1+" Set controller parameters for writing (Rebuild priority, write verify mode).\n";
			str1 = str1+" - normal-verify: Specify whether to perform  Verify-after-Write  during  normal\n";
			str1 = str1+"    I/O requests. This method affects write performance during normal use.\n";
			str1 = str1+"    Valid values: enable, disable.\n";			
			str1 = str1+" - init-verify: Specify whether to perform Verify-after-Write while initializing\n";
			str1 = str1+"    the logical drive. Valid values: enable, disable.\n";
			str1 = str1+" - rebuild-verify: Specify  whether to perform  Verify-after-Write  during the\n";
			str1 = str1+"    rebuilding process. Valid values: enable, disable.\n";			
			str1 = str1+" - priority: Specify the priority of the logical drive rebuild process.\n";
			str1 = str1+"    Valid values: low, normal, improved, high.\n";
			str1 = str1+" - max-response: Specify the  maximum  response time on  write wait  for  hard\n";
			str1 = str1+"    drives to ensure delays which are caused by media errors do not result in\n";
			str1 = str1+"    host I/O timeouts, please refer to SHOW CONTROLLER PARM for valid values.\n";
			str1 = str1+" - av-optimization: Provides the smooth performance and improves drop-frame\n";
			str1 = str1+"    issues in the streaming data environment. Once \"av-optimization\" is enabled,\n";
			str1 = str1+"    the \"max-response\" value is fixed as preset in the AV optimization\n";
			str1 = str1+"    parameter no matter what user configures. Valid modes: disable (default),\n";
			str1 = str1+"    fewer (for fewer streaming), multiple (for multiple streaming).\n";
			str1 = str1+" Ex. set controller parm normal-verify=enable priority=normal.\n";
			str1 = str1+" Ex. set controller parm init-verify=disable rebuild-verify=enable priority=high.\n";
			return(str1);
		}	
		
		public String getFullHelpStringCTLRPARM(com.lib.raidcmd.RaidCmd raidcmd)
		{
			return(getFullHelpStringCONTROLLERPARM(raidcmd));
		}
		
		public String getFullHelpStringCONTROLLERTRIGGER(com.lib.raidcmd.RaidCmd raidcmd)
		{
			String str1 = "";
			
			str1 = str1+"<syntax 3> set controller trigger [controller-fail={switch}] \n"; 
			str1 = str1+"             [battery-fail={switch}] [power-loss={switch}] [power-fail={switch}]\n";
			str1 = str1+"             [fan-fail={switch}] [temp-exceed-delay={value}]\n";
			str1 = str1+" Configure the array to dynamically switch from write-back cache to write-\n";
			str1 = str1+" through cache, or to shut down the controller, if a specified event (controller\n";	
			str1 = str1+" failure, ac-power loss) occurs.\n";				
			str1 = str1+" - controller-fail: If the cache setting is set to write-back, specify whether\n";
			str1 = str1+"    the cache setting automatically defaults to write-through cache when a\n";
			str1 = str1+"    controller event trigger operation, such as a controller failure occurs.\n";
			str1 = str1+"     Valid values: enable, disable.\n";			
			str1 = str1+" - battery-fail: Trigger to write-through when low voltage on a battery backup\n";
			str1 = str1+"    device occurs. Valid values: enable, disable.\n";
			str1 = str1+" - power-loss: Trigger to write-through when UPS ac-power loss occurs.\n";
			str1 = str1+"    Valid values: enable, disable.\n";			
			str1 = str1+" - power-fail: Trigger to write-through when power supply failure occurs.\n";
			str1 = str1+"    Valid values: enable, disable.\n";
			str1 = str1+" - fan-fail: Trigger to write-through when fan failure occurs.\n";
			str1 = str1+"    Valid values: enable, disable.\n";
			str1 = str1+" - temp-exceed-delay: Specify  whether to  force a  controller  shutdown  if a\n";
			str1 = str1+"    temperature is detected that  exceeds system threshold limits. Adjust this\n";
			str1 = str1+"    setting  to shut down the  controller as soon as the  temperature limit is\n";
			str1 = str1+"    exceeded, or after a configurable delay. Valid values(in minute): 0(disable)\n";
			str1 = str1+"    enable, 2, 5, 10, 20, 30, 45, 60.\n";			
			str1 = str1+" Ex. set controller trigger controller-fail=enable power-fail=enable\n";
			str1 = str1+" Ex. set controller trigger fan-fail=enable temp-exceed-delay=10\n";
			return(str1);
		}		
		
		public String getFullHelpStringCTLRTRIGGER(com.lib.raidcmd.RaidCmd raidcmd)
	    {
	        return(getFullHelpStringCONTROLLERTRIGGER(raidcmd));
	    }
		
		public String getFullHelpStringCONTROLLERUID(com.lib.raidcmd.RaidCmd raidcmd)
		{
			String str1 = "";
			str1 = str1+"<syntax 5> set controller uid [hex-number]\n"; 
			str1 = str1+" Specify the unique identifier for the array subsystem as a 5-digit hexadecimal.\n"; 
			str1 = str1+"  number from 0 to 0xfffff (Initialized from the chassis serial number automatically,\n"; 
			str1 = str1+"  and should not be changed unless the chassis is replaced)\n"; 
			str1 = str1+" - hex-number: The identifier number is a five-digit hexadecimal number from 0 to 0xfffff.\n"; 
			str1 = str1+" Ex. set controller uid aa00b.\n";
			str1 = str1+" Ex. set controller uid 0xaa00b.\n";
			return(str1);
		}	
		
		public String getFullHelpStringCTLRUID(com.lib.raidcmd.RaidCmd raidcmd)
	    {
	        return(getFullHelpStringCONTROLLERUID(raidcmd));
	    }		
		
		public String getFullHelpStringCONTROLLERDEFAULT(com.lib.raidcmd.RaidCmd raidcmd)
		{
			String str1 = "";
			
			str1 = str1+"<syntax 6> set controller default [-y]\n";
			str1 = str1+" Restore the NVRAM of controller to defaults.\n";
			str1 = str1+" -y: Proceed this command without prompt. If this parameter not specified, it would\n";
			str1 = str1+"     prompt a warning message and ask user to confirm. (y or n).\n";
			return(str1);
		}	
		
		public String getFullHelpStringCTLRDEFAULT(com.lib.raidcmd.RaidCmd raidcmd)
	    {
	        return(getFullHelpStringCONTROLLERDEFAULT(raidcmd));
	    }
	/***********************************/
	
	/***********************************************************************
	For Disk
	***********************************************************************/	
		public String getFullHelpStringDISKGSPARE(com.lib.raidcmd.RaidCmd raidcmd)
		{
			String str1 = "";
			str1 = str1+"<syntax 11> set disk gspare [disk-index] [delete]\n";
			str1 = str1+" Specify a global spare disk.\n";
			str1 = str1+" - disk-index: Specify the dedicated physical disk drive to configure.\n";
			str1 = str1+" - delete: If specified delete after disk-index,\n";
			str1 = str1+"           it means remove the assignment of the specific global spare disk.\n";
			str1 = str1+" Ex. set disk gspare 1\n";
			str1 = str1+" Ex. set disk gspare 0 delete\n\n";
			return(str1);
		}	
	/***********************************/							
	
	/***********************************************************************
	For Disk Function (Disk Clone, Disk Copy...)
	***********************************************************************/			
		public String getFullHelpStringDISKCLONE(com.lib.raidcmd.RaidCmd raidcmd)
		{			
			String str1 = "";
			str1 = str1+"<syntax 13> set disk clone [source-disk] [priority={level}][-p]\n";
			str1 = str1+"            set disk clone [source-disk] [-r][-a]\n";
			str1 = str1+"            set disk clone [-l]\n";
			str1 = str1+" Use a spare disk to copy for replacing a disk drive that is\n";
			str1 = str1+" suspected of failing.\n";
			str1 = str1+" - source-disk: Specify the disk index to clone. The spare disk can\n";
			str1 = str1+"            be replaced as the source disk after cloning.\n";
			str1 = str1+" - priority: Specify the priority of the disk clone.\n";
			str1 = str1+"            Valid values: default, low, normal, improved, high.\n";
			str1 = str1+" -p: Start to clone the disk with perpetual mode. In perpetual mode,\n";
			str1 = str1+"     the source disk and spare disk will be at the mirroring status\n";
			str1 = str1+"     after the cloning is finished.\n";
			str1 = str1+" -r: Stop the disk clone with perpetual mode and replace source disk\n";
			str1 = str1+"     with spare disk.\n";
			str1 = str1+" -a: Abort the disk clone with perpetual mode. The source disk is still\n";
			str1 = str1+"     working. The spare disk can be used for another purpose or just standby.\n";
			str1 = str1+" -l: List the disk clone tasks in process with perpetual mode.\n";
			str1 = str1+" Ex. set disk clone 1 priority=low -p\n";
			str1 = str1+" Ex. set disk clone -l\n";
			str1 = str1+" Ex. set disk clone 1 -a\n\n";
			return(str1);
		}			
		
		public String getFullHelpStringDISKCOPY(com.lib.raidcmd.RaidCmd raidcmd)
		{			
			String str1 = "";
			str1 = str1+"<syntax 14> set disk copy [source-disk] [destination-disk] [priority={level}] [-a]\n";
			str1 = str1+" Copy the whole disk from specific source to destination. This command is used\n";
			str1 = str1+" for the purpose of disk copy and replacement.\n";
			str1 = str1+" - source-disk: Specify the disk index as source to copy.\n";
			str1 = str1+" - destination-disk: Specify the disk index as target to copy to.\n";
			str1 = str1+"                     (It can't be spare disk).\n";
			str1 = str1+" - priority: Specify the priority of the disk clone.\n";
			str1 = str1+"             Valid values: default, low, normal, improved, high.\n";
			str1 = str1+" -a: Abort the disk copy.\n";
			str1 = str1+" Ex. set disk copy 0 1 priority=low\n";
			str1 = str1+" Ex. set disk copy 1 -a (Abort disk copy and the disk 1 is the destination)\n\n";
			return(str1);
		}	
		
		public String getFullHelpStringDISKFORMAT(com.lib.raidcmd.RaidCmd raidcmd)
		{			
			String str1 = "";
			str1 = str1+"<syntax 17> set disk format [index-list] [-a]\n";
			str1 = str1+" Format the entire disk to clear completely.\n";
			str1 = str1+" - index-list: Specify the physical drive indexes to clear. For those physical\n";
			str1 = str1+"       drives can't be assigned to any logical drive and must SCSI drive only.\n";
			str1 = str1+" -a: Abort the disk format.\n";
			str1 = str1+" Ex. set disk format 1\n";
			str1 = str1+" Ex. set disk format 3,4\n\n";
			return(str1);
		}		
	/***********************************/

  public String getFullHelpStringDISKPARM(RaidCmd raidcmd) {
    String helpString = "";
    helpString += "<syntax 10> set disk parm  [spin={switch}] [smart={value}] [autospare={switch}]\n";
    helpString += "             [delay={time}] [tag={value}] [io={timeout}] [check={period}]\n";
    helpString += "             [poll={period}] [swap={period}] [autodown={time}] [cache={switch}]\n";
    helpString += " Set the specified parameters that affect the drive operation.\n";
    helpString += " - spin: Motor spin up. Valid values: enable, disable.\n";
    helpString += " - smart: Drive failure prediction (SMART) mode. Valid values: disable,\n";
    helpString += "           detect-only, detect-perpetual-clone, detect-clone-replace.\n";
    helpString += " - autospare: Auto assign global spare drive. Valid values: enable, disable.\n";
    helpString += " - delay: Time to delay prior to first disk access. Valid values: 0 (No delay),\n";
    helpString += "        5, 10, 15, 20, 25, 30, 35, 40, 45, 50, 55, 60, 65, 70, 75 sec.\n";
    helpString += " - tag: Maximum drive-side SCSI tags per drive.\n";
    helpString += "     Valid values: 0 (Tagged queuing disabled), 1, 2, 4, 8, 16, 32, 64, 128.\n";
    helpString += " - io: Drive-side SCSI I/O timeout.\n";
    helpString += "        Valid values: 0 (default), 0.5, 1, 2, 4, 6, 8, 10, 15, 20, 30 secs.\n";
    helpString += " - check: Drive-side SCSI drive check period.\n";
    helpString += "        Valid values: 0 (Disabled), 0.5 (500ms), 1, 2, 5, 10, 30 secs.\n";
    helpString += " - poll: SAF-TE and SES polling period. Valid values: 0 (Disabled), 0.05 (50ms),\n";
    helpString += "        0.1 (100ms), 0.2 (200ms), 0.5 (500ms), 1, 2, 5, 10, 20, 30, 60 secs.\n";
    helpString += " - swap: Auto-detect failed drive swapped check period.\n";
    helpString += "     Valid values: 0 (Disabled), 5, 10, 15, 30, 60 secs.\n";
    helpString += " - autodown: Ask disk drive to change to idle status automatically in specific\n";
    helpString += "             period without I/O command  to reduce the  power consumption even\n";
    helpString += "             extend its life, for SATA/SAS drive only.\n";
    helpString += "     Valid values: 0 (Disabled), 60, 300, 600 secs.\n";
    helpString += " - cache: To enable or disable the cache of SATA drive for writing.\n";
    helpString += "     Valid values: enable, disable (default).\n";
    helpString += " Ex. set disk parm spin=enable smart=detect-perpetual-clone poll=5\n";
    helpString += " Ex. set disk parm autospare=disable delay=0 tag=8\n";
    helpString += " Ex. set disk parm io=0.5 check=0.5 swap=10\n";
    helpString += " Ex. set disk parm autodown=60 cache=enable\n\n";
    return helpString;
  }

  public String getFullHelpStringDISKSCAN(RaidCmd raidcmd) {
    String helpString = "";
    helpString += "<syntax 15> set disk scan [index-list] [mode={value}] [priority={level}]\n";
    helpString += " Check each block in a specified physical drive for bad blocks.\n";
    helpString += " - index-list: Specify the physical drive indexes to check.\n";
    helpString += " - mode: Scan modes. Valid values: continues, one-pass and abort.\n";
    helpString += "         If the parameter is not specified, use the one-pass mode to scan.\n";
    helpString += " - priority: Set the priority of the disk scan.\n";
    helpString += "             Valid values: default, low, normal, improved, high.\n";
    helpString += " Ex. set disk scan 0,1 mode=continues priority=normal\n";
    helpString += "  (Ask drive 0 and 1 to media-scan with continues mode and normal priority.)\n";
    helpString += " Ex. set disk scan 3 mode=abort (Abort the media-scan job of physical disk 3.)\n\n";
    return helpString;
  }

  public String getFullHelpStringDISKSCRUB(RaidCmd raidcmd) {
    String helpString = "";
    helpString += "<syntax 16> set disk scrub [index-list] [-a]\n";
    helpString += " Scrub the specific physical disk drive for check (read-write test).\n";
    helpString += " - index-list: Specify the physical drive indexes to scrub. For those\n";
    helpString += "      physical drives can't be assigned to any logical drive only.\n";
    helpString += " -a: Abort the disk scrub.\n";
    helpString += " Ex. set disk scrub 1\n";
    helpString += " Ex. set disk scrub 3,4\n\n";
    return helpString;
  }

  public String getFullHelpStringDISKSPARE(RaidCmd raidcmd) {
    String helpString = "";
    helpString += "<syntax 12> set disk spare [disk-index]\n";
    helpString += "                           [logical-drive-index|logical-drive-ID|delete]\n";
    helpString += " Specify a local spare as a dedicated spare disk for specified logical drive.\n";
    helpString += " - disk-index: Specify the dedicated physical disk drive to configure.\n";
    helpString += " - logical-drive-index: Specify the logical drive index number.\n";
    helpString += " - logical-drive-ID: Specify the logical drive ID.\n";
    helpString += " - delete: If specified delete after disk-index,\n";
    helpString += "           it means remove the assignment of the specific local spare disk.\n";
    helpString += " Ex. set disk spare 7 0\n";
    helpString += "  (Assign the physical disk 7 as the local spare disk of logical drive 0.)\n";
    helpString += " Ex. set disk spare 7 4040665\n";
    helpString += "  (Assign the disk as the local spare disk of logical drive with ID: 4040665.)\n";
    helpString += " Ex. set disk spare 7 delete \n";
    helpString += "  (Remove the local spare disk assignment of the disk.)\n\n";
    return helpString;
  }

  public String getFullHelpStringHISTORY(RaidCmd raidcmd) {
    String helpString = "<syntax 22> set history [size]\n";
    helpString += " Set the size of the command history buffer.\n";
    helpString += " - size: The amount of historical commands kept in buffer.\n\n";
    return helpString;
  }

  public String getFullHelpStringHOST(RaidCmd raidcmd) {
    String helpString = "";
    helpString += "<syntax 21> set host [queue-depth={value}] [max-lun={value}]\n";
    helpString += "                     [conn-mode={value}] [inband-mgr={value}]\n";
    helpString += "                     [concurrent={value}] [num-tag={value}]\n";
    helpString += "                     [dev-type={value}] [dev-qual={value}]\n";
    helpString += "                     [remove-media={value}] [lun-app={value}]\n";
    helpString += "                     [chs={value-index}] [-r]\n";
    helpString += " - queue-depth: Specify the maximum number of I/O operations that can be queued\n";
    helpString += "           simultaneously for a given logical drive. The default value is 256.\n";
    helpString += "         Valid value: 0 (auto), 1, 2, 4, 8, 16, 32, 64, 128, 256, 512,and 1024.\n";
    helpString += " - max-lun: Specify the maximum number of LUNs that can be assigned to any one\n";
    helpString += "           host ID (target address). Each time a host channel ID is added, it\n";
    helpString += "           uses the number of LUNs allocated in this setting. The default value\n";
    helpString += "           is 8 LUNs. Valid values: 1, 2, 4, 8, 16, 32.\n";
    helpString += " - conn-mode: Specify the connection mode. Valid values: loop, point-to-point\n";
    helpString += "              and auto.\n";
    helpString += " - inband-mgr: Specify whether users can access CLI using inband communication\n";
    helpString += "           over a FC or SCSI channel. Valid values: enable, disable.\n";
    helpString += " - concurrent: Max Number of Concurrent Host-LUN Connection.\n";
    helpString += "         Valid value: 1, 2, 4(default), 8, 16, 32, 64, 128, 256, 512,and 1024.\n";
    helpString += " - num-tag: Number of Tags Reserved for each Host-LUN Connection.\n";
    helpString += "         Valid value: 1, 2, 4, 8, 16, 32(default), 64, 128 and 256\n";
    helpString += " - dev-type: Peripheral Device Type. Valid value: no-dev, dir-acc, seq-acc,\n";
    helpString += "         processor, cdrom, scanner, mo, storage, enclosure and unknown.\n";
    helpString += " - dev-qual: Peripheral Device Qualifier. Valid value: connected, supported.\n";
    helpString += " - remove-media: Device Supports Removable Media. Valid value: disable, enable.\n";
    helpString += " - lun-app: LUN Applicability. Valid value: all-lun, lun-0\n";
    helpString += " - chs: Cylinder / Head / Sector. Use \"show host chs\" command to view the valid\n";
    helpString += "        values\n";
    helpString += " -r: Ask controller to reset immediately so that the specified changes take\n";
    helpString += "    effect. If not specified, it would prompt message to notify user to reset.\n";
    helpString += " Ex. set host queue-depth=0 max-lun=16 conn-mode=loop\n";
    helpString += " Ex. set host queue-depth=1024 inband-mgr=disable\n";
    helpString += " Ex. set host concurrent=256 num-tag=256 lun-app=all-lun\n\n";
    return helpString;
  }

  public String getFullHelpStringIQN(RaidCmd raidcmd) {
    String helpString = "";
    if (raidcmd.supportIscsiIQN) {
      helpString += "<syntax 39> set iqn [IQN | name] [name={IQN-alias-name}][chap= secret]]\n";
      helpString += " Modify the existing iSCSI initiator configuration\n";
      helpString += "     [IQN | name]: Specify the IQN or alias name of specific iSCSI\n";
      helpString += "                   initiator for modification.\n";
      helpString += " Ex. set iqn Host1 name=Host2 chap=\n";
      helpString += " Customer can disable CHAP by \u201cchap=\u201d parameter.\n";
    } else {
      helpString += "The parameter \"set iqn\" is not support!\n";
    }
    return helpString;
  }

  // set iqn [IQN | name] [name={IQN-alias-name}] [chap=secret]
  void SetIscsiIQN(RaidCmd raidcmd, String[] arrayParms) {
    LinkedHashMap attri = RaidToolLib.getIscsiAttributes(arrayParms);
    if (arrayParms.length < 3) {
      raidcmd.println("Too few parameters !\n");
      return;
    }
    if (attri == null) {
      raidcmd.println("Invalid input parameters, please refer to the \"help set\".\n");
      return;
    }
    try {
      IscsiIQN iqn = RaidToolLib.getIscsiIQN(raidcmd.m_device, arrayParms[1]);
      if (iqn == null) {
        raidcmd.println("Can't find specified iSCSI initiator: " + arrayParms[1] + " !\n");
        return;
      }
      iqn.setAttriData(attri, raidcmd.m_device);
      raidcmd.println("Set iSCSI initiator: " + arrayParms[1] + " success.\n");
    } catch (Exception e) {
      raidcmd.println("Set iSCSI initiator: " + arrayParms[1] + " failed !\n");
    }
  }

  public String getFullHelpStringLD(RaidCmd raidcmd) {
    String helpString = "";
    helpString += getFullHelpStringLDEXPAND(raidcmd);
    helpString += getFullHelpStringLDADD(raidcmd);
    helpString += getFullHelpStringLDSCAN(raidcmd);
    helpString += getFullHelpStringLDPARITY(raidcmd);
    helpString += getFullHelpStringLDREBUILD(raidcmd);
    helpString += getFullHelpStringLDMIGRATE(raidcmd);
    return helpString;
  }

  public String getFullHelpStringLDADD(RaidCmd raidcmd) {
    String helpString = "<syntax 25> set ld add [ld-index] [disk-list]\n";
    helpString += " Add one disk or a list of disks to the specified logical drive.\n";
    helpString += " - ld-index: Specify the logical drive index number.\n";
    helpString += " - disk-list: Add specific physical disks with a comma-separated list.\n";
    helpString += " Ex. set ld add 0 3,4 (Add physical disk 3 and 4 to the logical drive [ld0].)\n\n";
    return helpString;
  }

  public String getFullHelpStringLDEXPAND(RaidCmd raidcmd) {
    String helpString = "<syntax 24> set ld expand [index-list] [expand-size] [mode={value}]\n";
    helpString += " Expands a logical drive to the specified size.\n";
    helpString += " - index-list: Specify a comma-separated list of logical drive indexes.\n";
    helpString += " - expand-size: Specify the expand size (MB, GB) added to each physical drive\n";
    helpString += "      in the logical drive. If the parameter is not specified, then use the\n";
    helpString += "      maximum size.\n";
    helpString += " - mode: Specify the initialization mode. Valid values: online, offline.\n";
    helpString += "         The default value is online.\n";
    helpString += " Ex. set ld expand 0 36GB mode=offline (Expand each physical disk 36GB to the\n";
    helpString += "     logical drive [ld0] with offline mode.)\n\n";
    return helpString;
  }

  public String getFullHelpStringLDMIGRATE(RaidCmd raidcmd) {
    String helpString = "<syntax 29> set ld migrate [index] [RAID-level]\n";
    helpString += "                           [append={disk-list} | dest={disk-list}]\n";
    helpString += "                           [size={allocated-disk-capacity}]\n";
    helpString += "                           [stripe={stripe-size}]\n";
    helpString += " Allow user to migrate existing LD from one to another different RAID level.\n";
    helpString += " (Supported for firmware v3.47 above)\n";
    helpString += " - index: Specify a index of logical drive for migration.\n";
    helpString += " - RAID-level: Specify the RAID level to display the corresponding stripe block\n";
    if (RaidCmd.getSets("supportCrossLevMigrate").equals("true")) {
      helpString += "    size. Valid values: r0(RAID0), r1(RAID1), r3(RAID3), r5(RAID5), r6(RAID6).\n";
    } else {
      helpString += "    size. Valid values: r5(RAID5) and r6(RAID6).\n";
    }
    helpString += "    Non-RAID (nr) is not supported for LD migration.\n";
    helpString += " - append: Append one or several unused physical disk drives while migration\n";
    helpString += "    progressing. If the RAID level you want to migrate needs more disks (like\n";
    helpString += "    RAID-5 migrate to RAID-6), or the  migrated  logical  drive  require more\n";
    helpString += "    capacity,the parameter specifies the appended disk with a common-separated\n";
    helpString += "    list of physical disk indexes.\n";
    helpString += " - dest: Specify all the  destination physical disks  you want to migrate, and\n";
    helpString += "    those  disks  could be  unused  drives or the  members of original logical\n";
    helpString += "    drive. Total capacity of destination disks must be equal or larger than the\n";
    helpString += "    original logical drive.\n";
    helpString += " - size: Allocate only specific size of each disk(default in MB). If the\n";
    helpString += "         parameter is not specified, then allocated the maximum free size.\n";
    helpString += "         (Also used for Non-RAID). Specify the size followed by KB, MB, or GB.\n";
    helpString += " - stripe: Specify the stripe block size in KB. Valid values: 4, 8, 16, 32, 64,\n";
    helpString += "          128, 256, 512, 1024. Depending on the RAID level and cache optimiza-\n";
    helpString += "          tion  setting, some of  the  values may  not be  available for your\n";
    helpString += "          configuration. Use  \"show stripe\"  command to view the valid values\n";
    helpString += "          for a specific RAID level. If no stripe size specified, the default\n";
    helpString += "          optimization value is used for specific RADI level.\n";
    helpString += " Ex. set ld migrate 0 r6 size=5G stripe=128 (Migrate the logical drive\n";
    helpString += "     0 to RAID level 6)\n";
    helpString += " Ex. set ld migrate 1 r6 append=5 size=10GB stripe=128(Migrate the logical\n";
    helpString += "     drive 1 to RAID level 6 and append a physical disks index 5)\n";
    helpString += " Ex. set ld migrate 2 r5 dest=2,3,4 size=1000 stripe=128 (Migrate the\n";
    helpString += "     logical drive 2 to RAID level\n";
    helpString += "     5 with three physical disks)\n\n";
    return helpString;
  }

	public String getFullHelpStringLDPARITY(RaidCmd raidcmd)
	{
		String str = "<syntax 27> set ld parity [index-list] [mode={value}]\n";
		str += 		 " Check the integrity or regenerate parity data of redundant data on fault-\n";
		str += 		 " tolerant logical drives.\n";
		str += 		 " - index-list: Specify the comma-separated logical drive index list.\n";
		str += 		 " - mode: Parity check mode. If the parameter is not specified, use the check-\n";
		str += 		 "         only mode. Valid values: check (default), regenerate, abort.\n";
		str += 		 " Ex. set ld parity 0 (Perform the parity check of logical drive 0 [ld0].)\n";
		str += 		 " Ex. set ld parity 1 mode=regenerate\n\n";
		return str;
	}
	
	public String getFullHelpStringLDREBUILD(RaidCmd raidcmd)
	{
		String str = "<syntax 28> set ld rebuild [ld-index] [-y] [-a]\n";
		str +=		 " Rebuild the specified logical drive.\n";
		str +=		 " - ld-index: Specify the logical drive index for rebuild manually.\n";
		str +=		 " -y: Execute this command without prompt. If this parameter not specified, it\n";
		str +=		 "     would prompt a warning message and ask user to confirm. (y or n).\n";
		str +=		 " -a: Abort the logical drive rebuild.\n";
		str +=		 " Ex. set ld rebuild 0 (Perform the rebuilding of logical drive 0 [ld0].)\n\n"; 
		return str;
	}
	
	public String getFullHelpStringLDSCAN(RaidCmd raidcmd)
	{
		String str = "<syntax 26> set ld scan [index-list] [mode={value}] [priority={level}]\n";
		str += 		 " Check each block in a specified logical drive for bad blocks.\n";
		str += 		 " - index-list: Specify the logical drive indexes to check.\n";
		str += 		 " - mode: Scan modes. If the parameter is not specified, use the one-pass mode\n";
		str += 		 "         to scan.  Valid values:  continues,  one-pass (default)  and  abort\n";
		str += 		 "         (cancel the scan process).\n";
		str += 		 " - priority: Set the priority of the disk scan.\n";
		str += 		 "         Valid values: default, low, normal, improved, high.\n";
		str += 		 " Ex. set ld scan 0,1 mode=continues priority=normal (Ask logical drive 0 and 1\n";
		str += 		 "         to media-scan with continues mode and normal priority.)\n";
		str += 		 " Ex. set ld scan 3 mode=abort (Abort the media-scan job of logical disk 3.)\n\n";
		return str;
	}
	
	public String getFullHelpStringLOG(RaidCmd raidcmd)
	{
		String str = "<syntax 23> set log [option] [filename]\n";
		str += 		 " Enable/disable to log command and output information into specific file.\n";
		
		str += 		 " - Option: The option of functions for logging.\n";
		str += 		 "      Valid values: ENABLE, APPEND, DISABLE, to enable (overwrite or append mode)\n";
		str += 		 "                    log information to file, and to disable the log function.\n";
		str += 		 " - filename: The file name of output log file, default name is output.log.\n";
		str += 		 " Ex. set log append (Append the log information to output.log.)\n\n";
		
		str += 		 " Ex. set log disable\n";
		return str;
	}
	
	public String getFullHelpStringLV(RaidCmd raidcmd)
	{
		String str = "";
		str += getFullHelpStringLVEXPAND(raidcmd);
		return str;
	}
	
	public String getFullHelpStringLVEXPAND(RaidCmd raidcmd)
	{
		String str = "<syntax 30> set lv expand [index-list] [expand-size]\n";
		str += 		 " Expands a logical volume to the specified size.\n";
		str += 		 " - index-list: Specify a comma-separated list of logical volume indexes.\n";
		str += 		 " - expand-size: Specify the expand size (default in MB) added to each logical\n";
		str += 		 "      drive in the logical volume. If the parameter is not specified, then use\n";
		str += 		 "      the maximum size\n";
		str += 		 " Ex. set lv expand 1 74GB (Expand each logical drive 74GB to the logical volume).\n";
		return str;
	}
	
	
	public String getFullHelpStringNET(RaidCmd raidcmd)
	{
		String str = "";
		str +=       "<syntax 20> set net [ID] [dhcp] [-r]\n";
		str +=       "           set net [ID] [ip=<ip-address>] [mask=<netmask-ip>] [gw=<gateway-ip>] [-r]\n";
		str +=       " Configure the system network interface for out-of-band management.\n";
		str +=       " DHCP is used for dynamic addressing. For static addressing,\n";
		str +=       " configure the network interface setting of subsystem.\n";
		str +=       "  -r: Ask controller to reset immediately so that the specified changes take effect.\n";
		str +=       "      If not specified, it would prompt message to notify user to reset.\n";
		str +=       " Ex. set net 0 dhcp -r\n";
	    str +=       " Ex. set net 1 ip=192.168.1.1 mask=255.255.255.0 gw=192.168.1.254\n\n";
	    return str;
	
	}

	public String getFullHelpStringPASSWORD(RaidCmd raidcmd)
	{
		String str = "";
		str +=		 "<syntax 7> set password [-y password]\n";
		str +=		 " Set/change the controller password.  If no parameter is specified,  there  would\n";
		str +=		 " prompt on screen to ask user to enter the new password and confirm (ask to enter\n";
		str +=		 " the new  password twice).\n";
		str +=		 " -y password: the new password string for setting.\n";
		str +=		 "              Provide new password without prompt and double confirm.\n";
		str +=		 " Ex. set password -y testpass.\n";
		str +=		 " Ex. set password \"\", to remove existing password\n";
		return str;
	}
	
	public String getFullHelpStringRS232(RaidCmd raidcmd)
	{
		String str = "";
		str +=		 "<syntax 31> set rs232 [port] [baud={value} | term={switch}]\n";
		str +=		 " Configure the system serial port interface for management.\n";
		str +=		 " - port: Specify the controller RS-232 port number, valid values: com1, com2.\n";
		str +=		 " - baud: RS232 baud rate parameter, valid values: 2400, 4800, 9600, 19200, 38400.\n";
		str +=		 " - term: To enable/disable the terminal emulation, valid values: enable, disable.\n";
		str +=		 " Ex. set rs232 com1 baud=38400\n";
		str +=		 " Ex. set rs232 com2 baud=19200 term=enable\n";
		return str;
	}
	
	public String getFullHelpStringTASK(RaidCmd raidcmd)
	{
		String str = "";
		str +=		 "<syntax 19> set task [abort={task-ID}]\n";
		str +=		 " Specified the operation of specific task in progress.\n";
		str +=		 " - abort={task-ID}: Abort the specific task by its task ID.\n";
		str +=		 "       The task ID could be known by command \"show task\".\n";
		str +=		 " Ex. set task abort=2\n";
		return str;
	}
	
	public String getFullHelpStringSASEXTEND(RaidCmd raidcmd)
	{
		String str = "";
		if (RaidCmd.getSets("supportSnapshot").equals("true"))
		{
			str +=		 "<syntax 32> set sas extend [ld | lv] [index] [part={index}]\n";
			str +=		 "                      [sasid={SAS-ID}] [mid={ID}] [base={value}]\n";
			str +=		 "                      [msize={value}] [dsize={value}] [isize={value}]\n";
			str +=		 "                      [icount={value}]\n";
			str +=		 " Extend the existing SAS (Section Allocation System).\n";
			
			str +=		 " - sasid={SAS-ID}: Specify the SAS ID to extend. If not specified,\n";
			str +=		 "      extend the first SAS.\n";
			str +=		 " The usage of other parameters is the same with the command of \"create sas\"\n";
			
			str +=		 " Ex. set sas extend ld 3 (Extend the first SAS with logical drive index #3)\n";
		}
		else
			str += "The parameter set sas is not support!\n";
		return str;
	}

	public String getFullStringBASAuto(RaidCmd raidcmd)
	{
		String str = "";
		if (RaidCmd.getSets("supportSnapshot").equals("true"))
		{
			str += "<syntax 35> set bas auto [BAS-ID] [schedule={schedule-policies]\n";
			str += "                    [purge={purge-policies}] [prune={prune-policy}]\n";
			str += "<syntax 36> set bas auto [BAS-ID] clear\n";
			
			str += " Set the schedule for creating BAT of specific BAS automatically\n";
			str += " and periodically\n";
			
			str += " - BAS-ID: Specify the specific BAS which will create snapshots periodically.\n";
			str += " - schedule={schedule-policies}: Specify one or several policies for schedules.\n";
			str += "            Valid policy formats are:\n";
			str += "     {period [interval] [yyyyMMdd] [hhmmss]}: Run per interval (sec) from\n";
			str += "                                              specific time. If no start time is\n";
			str += "                                              specified, the schedule will be\n";
			str += "                                              started from current time.\n";
			str += "     {daily [hhmmss]}: Run everyday at specific time.\n";
			str += "     {weekly [week-day] [hhmmss]}: Run weekly at specific date and time.\n";
			str += "     {monthly [day] [hhmmss]}: Run monthly at specific date and time.\n";
			
			str += "     Interval: by seconds.\n";
			str += "     yyyyMMdd: Specify the controller date. yyyy: Specify the 4 digit year,\n";
			str += "     MM: Specify the month, valid value: 1-12, dd: Specify the day of the month,\n";
			str += "        valid value: 1-31.\n";
			str += "     hhmmss: Specify the controller time based on a 24-hour system.\n";
			str += "         hh: Specify the hour,\n";
			str += "            valid values: 0\u201323.\n";
			str += "         mm: Specify the minute,\n";
			str += "            valid values: 0\u201359.\n";
			str += "         ss: Specify the seconds,\n";
			str += "           valid values: 0\u201359.\n";
			str += "     week-day: Specify the day of week,\n";
			str += "              valid values: 1-7.\n";
			str += "     day: Also specify the day of the month,\n";
			str += "         valid value: 1-31.\n";
			
			str += " - purge={purge-policies}: Specify one or several purge policies for\n";
			str += "         specific schedule configuration.\n";
			str += "     Valid policy formats are:\n";
			str += "       {[day | time | count] [value] [priority]}: Set the purge priority\n";
			str += "                                                 and threshold for specific\n";
			str += "                                                 schedule of specific BAS.\n";
			str += "       [day | time | count]: Choose the purge condition type for specific\n";
			str += "                            schedule. Specify the time interval (in days\n";
			str += "                            or seconds) or max count for purging window that\n";
			str += "                            means system will only keep the snapshots\n";
			str += "                            generated for days or specific amount in this window.\n";
			str += "       value: Specify the amount of days, seconds or BAT-count.\n";
			str += "       priority: The priority value in integer for purge.\n";
			
			str += " - prune={prune-policy}: Set a prune rule for specific BAS of one or\n";
			str += "         several schedules.\n";
			str += "     Valid policy formats are:\n";
			str += "       {[day | time | count] [value]}: Set the prune threshold for specific BAS.\n";
			str += "       [day | time | count]: Choose the prune condition type. Specify the time\n";
			str += "                            interval (in days or seconds) or max count for pruning window.\n";
			str += "       value: Specify the amount of days, seconds or BAT-count.\n";
			
			str += " Ex. set bas auto 0x0000000000000101 schedule=weekly 7 235900 purge=count 16 2 prune=day 7\n";
			str += "     (Create a bat/snapshot automatically on each Sunday at 23:59:00,\n";
			str += "      only 16 snapshot would be kept with priority above 2 when the schedule\n";
			str += "      was proceeded, and the prune rule will keep the snapshots within a week)\n";
			str += " Ex. set bas auto 0x0000000000000101 schedule=period 100 20050110 080000\n";
			str += "     purge=time 3600 1 prune= count 32 (Create snapshot every 100 seconds from\n";
			str += "     2005/01/10 08:00:00, only the snapshot would be kept within one hour when\n";
			str += "     the schedule was proceeded, and the prune rule will keep 32 snapshots in total.)\n";
			str += " Ex. set bas auto 0x0000000000000102 schedule= weekly 7 235900, monthly 5 120000,\n";
			str += "     monthly 15 120000 purge=day 3 1, day 5 2 prune=time day 10 (There are three\n";
			str += "     schedules at Sunday at 23:59:00, day 5 and 15 noon per month, two purge policies\n";
			str += "     and share the same prune policy.)\n";
			str += " Ex. set bas auto 0x0000000000000101 clear\n";
			
			str += " NOTE: The multiple schedules set by this commands will be added to specific BAS\n";
			str += "       and stored as a group. Customer can set schedules by multiple groups.\n";
			str += "       Each group will have only one prune policy.\n";
		}
		else
			str += "The parameter set bas is not support!\n";
		return str;
	}
	
	public String getFullStringBASReset(RaidCmd raidcmd)
	{
		String str = "";
		if (RaidCmd.getSets("supportSnapshot").equals("true"))
		{
			str = "<syntax 34> set bas reset [BAS-ID] [-y]\n";
			
			str += " Snapshot reset, delete all the BATs (snapshots) of specific BAS (LUN).\n";
			
			str += " - BAS-ID: Specify the specific BAS to reset.\n";
			str += " -y: Execute this command without prompt. If this parameter not specified,\n";
			str += "     it would prompt a warning message and ask user to confirm. (\u2018y\u2019 or \u2018n\u2019)\n";
			str += " Ex. set bas reset 0x0000000000000101\n";
		}
		else
			str += "The parameter set bas is not support!\n";
		return str;
	}

	public String getFullStringSASUsage(RaidCmd raidcmd) {
		String str = "";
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
	
	public String getFullStringSnapshot(RaidCmd raidcmd) {
		String str = "";
		str += getFullHelpStringSASEXTEND(raidcmd);
		str += getFullStringSASUsage(raidcmd);
		str += getFullStringBASReset(raidcmd);
		str += getFullStringBASAuto(raidcmd);
		return str;
	}

	public String getSingleLineHelpString(RaidCmd raidcmd) {
		return (new String("Set Controller Configurations"));
	}

	private int[] insertPrune(RaidCmd raidcmd, int strIndex, String tmpPrune[]){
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
	
	private ArrayList insertPurge(RaidCmd raidcmd, int []purgePri, int []purgeThres, int []purgeType, int strIndex, String tmpPurge[]){
		ArrayList rc = new ArrayList();
		if(tmpPurge[strIndex].endsWith("time")){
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
	
	private ArrayList insertRepeat(RaidCmd raidcmd, int []interval, int [][]baseTimes, int strIndex, String tmpSche[]){
		ArrayList rc = new ArrayList();
		int i;
		java.util.Date curDate = null;
		long startDate = 0;
		int zone = 0;
		try{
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
			int inpDOW = Integer.valueOf(tmpSche[strIndex+1]).intValue()+1 > 7 ? 1:Integer.valueOf(tmpSche[strIndex+1]).intValue()+1;
			// Example: today is Wednesday (4) and the input is 1, giving inpDOW 2. Then diffDOW =
			// (2-4+7)%7 = 5, which adds 5*86400 seconds to today's date.
			int diffDOW = (inpDOW-curDOW+7)%7;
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
		ArrayList disksTotal = device.dataManager.getEIObjects(DataManager.DISKS);
		if(diskId >= disksTotal.size())
			return "Specified disk not found !\n"; 
    	Disk disk = (Disk)disksTotal.get(diskId);
    	if(disk == null)
    		return "Specified disk not found !\n";
    	if(!(disk.getDriveStatus() == 3 || disk.getDriveStatus() == 9)){
    		return "Disk"+diskId+"in status: "+disk.getDriveStatusString();
    	}
    	try{
    		device.addSpareDisk(0, -1, disk);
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
		for(int i=0; i<chs.length; i++){
			net = chs[i];
			if(net.getPhysicalChannelNumber() == chId)
				break;
			net = null;
		}
		if(net != null){
			if(option.compareToIgnoreCase("dhcp") == 0){
				try{
					device.setNetworkChannel("", "", "", net.getPhysicalChannelNumber(),
														 1);
					str = "Configure successful!\n** Settings will take effect only after controller reset !\n";
				}
				catch(Exception ex){
					str = "Set Network setting failed !\n";
				}
			}
			else{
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
