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

public class SET implements ICommand
{
	/**
	 * Expects at least six digits as HHMMSS; a shorter string makes substring throw, and
	 * non-digits make parseInt throw NumberFormatException. Accepts 000000 through 235959.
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
	 * Expects at least eight digits as YYYYMMDD and throws on shorter or non-numeric input. The
	 * year must be 1970 or later.
	 */
	public static boolean CheckDateYYYYMMDD( String yyyymmdd )
	{
		int yy=0,mm=0,dd=0;
		
		yy=Integer.parseInt(yyyymmdd.substring(0,4));
		
		if( yy < 1970 ) return false;
		
		// The month becomes zero-based here, so 01 becomes 0 and 12 becomes 11, and the day limits
		// below use those indices.
		mm=Integer.parseInt(yyyymmdd.substring(4,6))-1;;
		
		if( mm >= 0 && mm <= 11 )
		{
			dd=Integer.parseInt(yyyymmdd.substring(6,8));
			
			if( dd > 0 )
			{
				if( (mm == 0 || mm == 2 || mm == 4 || mm == 6 || mm == 7 || mm == 9 || mm == 11)
					&& dd > 31)
				{	return false;
				}
				
				// Zero-based months 3, 5, 8 and 10 allow at most 30 days, so day 31 in month index
				// 3 returns false.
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
		String retStr="";
		
		Device device=(Device)raidcmd.m_device;

		ArrayList aDisks = (ArrayList)device.dataManager.getEIObjects(DataManager.DISKS);
		int diskcnt=aDisks.size();
		
		// Every index is checked before any disk is touched, so one bad index stops the whole
		// request and no scan is started.
		for(int k=0;k<Diskindex.length;k++)
		{
			if(Diskindex[k]>=diskcnt)
			{
				retStr="Specified Disk index "+Diskindex[k]+" not exist !\n";
				raidcmd.println(retStr);
				return;
			}
		}
		
		for(int k=0;k<Diskindex.length;k++)
		{
			Disk disk=(Disk)aDisks.get(Diskindex[k]);
			if(disk != null)
			{
						
				int status=disk.getDriveStatus();
				int state=disk.getDriveState();
				int id=disk.getLogicalDriveID();
				// Only disks whose drive status is 0x09 get past this check. The first matching
				// condition decides the message.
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
						// The success text is set before the call, and the catch blocks replace it
						// if the call throws.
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

	private String LdMediaScan(Device device, int ldIdx,int MediaType, int priority)
	{
		String retStr="";
		
		try
		{
			// A failed reload is ignored, and the lists already held are used.
			device.initAllLogicalDrives();
		}
		catch(Exception ex)
		{
		}

		ArrayList aLDs = (ArrayList)device.dataManager.getEIObjects(DataManager.LOGICAL_DRIVES);
		if(aLDs.size() <= ldIdx)
		{
			retStr="Specified logical drive index "+ldIdx +" not exist !";
			return retStr;
		}
		
		LogicalDrive ld = (LogicalDrive)aLDs.get(ldIdx);
		
		//check ld status
		int ldstatus=ld.getStatus();
		long ldstate=ld.getState();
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
		
		// Any message set above is a refusal, and no command is sent.
		if(!retStr.equalsIgnoreCase(""))	return retStr;
		
		ArrayList aDisks = (ArrayList)ld.getDiskList();
		// Every member disk is refreshed and checked before any command goes out, so a refusal
		// here leaves all disks untouched. An empty disk list returns an empty string.
		for(int i=0;i<aDisks.size();i++)
		{
			Disk disk=(Disk)aDisks.get(i);
			disk.getSparePoolId();
			try
			{
				device.refreshEIObjectData(disk);
			}
			catch (Exception ex)
			{
				
			}
			
			if(MediaType!=0x91 && (disk.getDriveState()&0x001)==0x001)
			{
				return "Can't scan, logical drive "+ldIdx+" media scan in progress !";
			}
			if(MediaType==0x91 && !ld.isMediaScan())
			{	
				return "Can't abort, logical drive "+ldIdx+" media scan not in progress !";
			}
			
		}
		
		// An AgentException returns at once, but disks earlier in the list have already been
		// started or aborted. An EIException is ignored and the loop goes on. On success the
		// message comes from the last disk.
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
	
	private String LdRegenParity(Device device, int ldIdx,int mode)
	{
		String retStr="";
		
		ArrayList aLDs = (ArrayList)device.dataManager.getEIObjects(DataManager.LOGICAL_DRIVES);
		if(aLDs.size() <= ldIdx)
		{
			retStr="Specified Logical drive index "+ldIdx +" not exist !";
			return retStr;
		}
		
		LogicalDrive ld = (LogicalDrive)aLDs.get(ldIdx);
		
		//check ld status
		int ldstatus=ld.getStatus();
		long ldstate=ld.getState();
		
		
		// The request is refused only when the drive rejects the "parity" operation and its RAID
		// level is below 3.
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
					device.setLogicalDriveRegenerateParity(ld, mode);
					ld.refreshData();
					retStr="Logical drive "+ ldIdx +" parity check successfully.";
				}
			}
			else
			{
				// An abort is refused only when the status is 0 and state bit 0x0001 is clear.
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

	
	private void SetBASReset(RaidCmd raidcmd, String [] arrayParms)
	{
		Device device=(Device)raidcmd.m_device;

		boolean bPrompt = false;
		long BASUid=-1;
		BAS bas = null;
		
		if (arrayParms.length < 3)
		{
			raidcmd.println("Too few parameters !\n");
			return;
		}
		
		try
		{
			device.initAllSASAndBASAndBAT();
		}
		catch(Exception ex)
		{
		}
	
		ArrayList aBASs = raidcmd.m_device.dataManager.getEIObjects(DataManager.BASs);
		ArrayList aBATs	= raidcmd.m_device.dataManager.getEIObjects(DataManager.BATs);
		
		ArrayList selBATs = new ArrayList();
		
		// Options start at index 2, the first two tokens being the command words.
		for (int i = 2; i < arrayParms.length; i++)
		{
				
			if( arrayParms[i].compareToIgnoreCase( "-y" ) == 0)
			{
				bPrompt = false;
			}
			else if( arrayParms[i].toUpperCase().startsWith( "0X" ) ) // block association set
			{
				boolean found=false;
				// The text after "0x" is read as hexadecimal. Bad digits throw
				// NumberFormatException.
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
		
		BAT bat = null;
		// The matching tables are collected first and then deleted one by one. A failure is
		// reported and the rest are still deleted.
		for (int i = 0; i < aBATs.size(); i++)
		{
			bat = (BAT)aBATs.get(i);
			
			if (bat.getBASId() == bas.getBASId())
			{
				selBATs.add(bat);
			}
			
		}
		
		
		if (bPrompt)
		{
			PromptMessage prompt = new PromptMessage (raidcmd, "Are you sure to delete all block association tables ? (y or n)");
			if (!prompt.DoAsk("y", "n"))
			{
				return;
			}
		}
		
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
}
