package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.Channel;
import jalterix.data.DataManager;
import jalterix.dataService.SAS;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.misc.PromptMessage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import tool.Tool;

public class SET implements ICommand
{

	/**
	 * arrayParms[1] is the physical channel number. Options from index 2 are -r, mode=host|disk,
	 * aid=list|delete and bid=list|delete.
	 */
	private void SetControllerChannelSetting(RaidCmd raidcmd,String[] arrayParms)
	{
		Device device=(Device)raidcmd.m_device;
		// Accepts 3 to 6 tokens.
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
			phyId=Integer.parseInt(arrayParms[1]);
			for(int i=0;i<chls.size();i++)
			{
				ch=(Channel)chls.get(i);
				if(ch.getPhysicalChannelNumber()==phyId)
					break;
				else
				{
					// Reset to null so that a failed search leaves ch null.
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
	
		int[] pids=null;
		int[] sids=null;
		// The ID lists are read only when bit 0 of the channel mode is set.
		if((ch.getChannelMode()&0x1)==0x1)
		{
			pids=ch.getHostIdList(true);
			sids=ch.getHostIdList(false);
		}
		
		int idStart=0;
		// The default window is IDs 0..15.
		int idCount=16;
		if(ch.getChannelType()==Channel.FIBER)
		{
			if((pids.length==0&&sids!=null&&sids.length==0)||ch.getChannelMode()*0x1==0&&(pids.length>0&&pids[0]==127))
			{					//Fibre multi AID and BID
				// Allows IDs 0..125.
				idCount=126;
			}
			else
			{					//Fibre single AID or BID
				// In host mode the window starts at the fibre ID base. Otherwise it starts at
				// pids[0] rounded down to a multiple of 16, so 37 gives 32.
				if((ch.getChannelMode()&0x1)==0x1)
					idStart=fibreIdBase;
				else
					idStart=(int)Math.ceil(pids[0]/16)*16;
			}
		}
		// A window starting at 112 holds only 112..125.
		if(idStart==112)
		{
			idCount=14;
		}
		int idbase=-1;

		for(int i=2;i<arrayParms.length;i++)
		{
			String parm=null;
			// Options may come in any order. A repeated option overrides the earlier one.
			if(arrayParms[i].compareToIgnoreCase("-r")==0)
				bReset=true;
			else if(arrayParms[i].toLowerCase().startsWith("mode="))
			{
				parm=arrayParms[i].substring(5);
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
					String[] ids=parm.split(",");
					pid=new int[ids.length];
					for(int j=0;j<ids.length;j++)
					{
						try
						{
							pid[j]=Integer.parseInt(ids[j]);
							// Each ID must lie in idStart..idStart+idCount-1. For example, start
							// 16 gives 16..31.
							if(pid[j]>=idStart&&pid[j]<=idStart-1+idCount)
							{
								// All aid and bid IDs share one block of 16 (id/16). 18 and 30
								// pass; 18 and 33 are rejected.
								if(idbase==-1)
									idbase=pid[j]/16;
								else if(idbase!=pid[j]/16)	{
									raidcmd.println("Specified aid or bid not in the same range !\n");	
									return;
								}
								// A new aid may not already be in the current bid list.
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
				// bid is allowed only when the low 3 bits of the R controller config are neither 0
				// nor 7.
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
			for(int i=0;i<chls.size();i++)
			{
				Channel chl=(Channel)chls.get(i);
				// The mode cannot change if any channel is a non-host PATA, SATA or SAS channel,
				// or any channel is Network.
				if(((chl.getChannelMode()&0x1)==0&&
						(chl.getChannelType()==Channel.PATA||chl.getChannelType()==Channel.SATA||chl.getChannelType()==Channel.SAS))
					||chl.getChannelType()==Channel.Network)
				{
					raidcmd.println("Channel mode can't be changed !\n");	
					return;
				}
			}
			// The mode is written only when it differs from bit 0 of the current mode.
			if(mode!=(ch.getChannelMode()&0x1))
			{
				try	
				{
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
			// If only one list was given, the other is kept from the channel. If its delete option
			// was given, it is passed as null instead.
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
			try
			{
				// Delete only: the surviving list is reloaded and the deleted one stays null.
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
		if(changed)
		{
			// The device is unlocked before reset, and a successful reset returns. If an
			// AgentException is thrown, the reset-needed notice is printed instead.
			if(bReset)
			{
				try
				{
					device.unLock();	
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
		Device device=(Device)raidcmd.m_device;
		if(arrayParms.length<=2)
		{			
			raidcmd.println("Too few Parameters !\n");	
			return;
		}
		// Sentinel for "no gmt= option given". SetControllerDateParseTimeZone returns the same
		// value for bad input, so both cases share this check.
		long timeZone=-268435456L;
		long secs1=0;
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
				try
				{
					// The parse result is dropped. It only rejects non-numeric text.
					Integer.parseInt(arrayParms[i]);
					if(CheckDateYYYYMMDD(arrayParms[i]))
					{
						secs1=SetControllerDateYYYYMMDD(raidcmd,arrayParms[i]);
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
		if(timeZone!=-268435456L)
		{
			// Each field is 4 bytes: a code word at 0, zero at 4, and the value at 8. This block
			// uses code 5; the date block uses 4.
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
				// Failures are only printed. The method goes on and still reports success.
				eiEx.printStackTrace();
			}
			catch (AgentException agEx)
			{
				agEx.printStackTrace();
			}
		}
		int tz=0;
		try
		{
			// Index 1 of getTime holds the controller zone in quarter hours. If the read fails, tz
			// stays 0 and no offset is added.
			tz=((Integer)raidcmd.m_device.getTime().get(1)).intValue();
		}
		catch(Exception ex){}
		if(secs1+secs2>0)//a date and/or a time was given; the missing part is taken from the controller clock
		{
			try
			{				
				// Index 0 of getTime is in seconds and is scaled to milliseconds for Calendar.
				long timeInSecs=((Long)raidcmd.m_device.getTime().get(0))*1000+SHOW.getCtlrTimeOffset(raidcmd,false);
				// Only a time was given, so the date is taken from the controller clock.
				if(secs1==0)
				{
					Calendar cal=Calendar.getInstance();
					cal.setTimeInMillis(timeInSecs);
					
					String YYYY=Integer.toString(cal.get(Calendar.YEAR));
					String MM=Integer.toString(cal.get(Calendar.MONTH)+1);
					String DD=Integer.toString(cal.get(Calendar.DAY_OF_MONTH));
					// Pad to fixed widths, because SetControllerDateYYYYMMDD reads fixed
					// substrings. For example, month 3 becomes "03".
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
					secs1=SetControllerDateYYYYMMDD(raidcmd,YYYY+MM+DD);
				}
				else if(secs2==0)
				{
					// Only a date was given, so the time of day is taken from the controller
					// clock.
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
					secs2=SetControllerDateHHMMSS(hh+mm+ss);
				}
				byte[] dataBlock = new byte[12];
								
				Tool.setValue(dataBlock,4,0,4);
				Tool.setValue(dataBlock,0,4,4);
				// tz is in quarter hours, so tz*15*60 converts it to seconds. For example, 32
				// becomes 28800.
				Tool.setValue(dataBlock,secs1+secs2+tz*15*60,8,4);
				device.setDateTime(dataBlock);
			}
			catch (EIException eiEx)
			{
				eiEx.printStackTrace();
			}
			catch (AgentException agEx)
			{
				agEx.printStackTrace();
			}
		}
		raidcmd.println("Set controller date success.\n");	
	}


	/*
	 * parse timeZone string value
	 * value range: -51 ~ +55 (15 mins offset step)
	 * +/-hh:mm
	 * */
	private int SetControllerDateParseTimeZone(String timeZone)
	{
		int tz=0;
		int sign=0;
		// Only the exact form "+hh:mm" is accepted. The character at index 3 is not checked.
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
			// The zone is counted in 15-minute steps and the sign applies to hours and minutes
			// together. "+08:00" gives 32 and "-05:30" gives -22. Minutes are truncated, so
			// "+05:50" gives 23.
			tz=sign*(Integer.parseInt(hour)*4+Integer.parseInt(min)/15);
	    }catch(NumberFormatException nfe)	{
			return -268435456; 	
		}
		// -51..+55 quarter hours spans -12:45 to +13:45.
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
		int yy=0;
		int mm=0;
		int dd=0;
		yy=Integer.parseInt(yyyymmdd.substring(0,4));
		// Calendar months are zero-based.
		mm=Integer.parseInt(yyyymmdd.substring(4,6))-1;
		dd=Integer.parseInt(yyyymmdd.substring(6,8));		
		Calendar cal=Calendar.getInstance();	
		TimeZone tz=null;
		try
		{
			// The zone comes from the controller's own offset, so the result is midnight in
			// controller time.
			tz= TimeZone.getTimeZone("GMT"+SHOW.getTimeZoneString(((Integer)raidcmd.m_device.getTime().get(1)).intValue()));
		}
		catch(Exception ex){}
		cal.setTimeZone(tz);
		cal.set(yy,mm,dd,0,0,0);
		// cal.set leaves the current milliseconds in place. Dividing by 1000 drops them.
		return cal.getTimeInMillis()/1000;
     }

	/**
	 * HHMMSS
	 * return the time of the hhmmss in seconds
	 * */
	public static int SetControllerDateHHMMSS(String hhmmss)
	{
		int hh=0;
		int mm=0;
		int ss=0;
		hh=Integer.parseInt(hhmmss.substring(0,2));
		mm=Integer.parseInt(hhmmss.substring(2,4));
		ss=Integer.parseInt(hhmmss.substring(4,6));
		// For example, "123456" gives (12*60+34)*60+56 = 45296 seconds.
		return ((hh)*60+mm)*60+ss; 		 
	}

	//restore controller NVRAM to factory defaults; "-y" skips the confirmation
	private void SetControllerDefault(RaidCmd raidcmd,String[] arrayParms)
	{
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
}
