package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.DataManager;
import jalterix.dataService.BAS;
import jalterix.dataService.BackupSchedule;
import jalterix.message.SetPageData;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;

import java.util.ArrayList;

public class SET implements ICommand
{ 
    /**
     * Set BAS schedule.
     */
    private void SetBASSchedule(RaidCmd raidcmd, String[] arrayParms)
    {
        Device device = raidcmd.m_device;
        long BASUid = -1;
        if (arrayParms.length < 5)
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
        
        ArrayList aBASs = raidcmd.m_device.dataManager.getEIObjects(DataManager.BASs);
	    BAS bas = null;
	    // Two passes over the arguments. Index 2 must be the BAS uid; the rest are split into
	    // sections that must come in the order schedule=, purge=, prune=. A schedule section ends
	    // at the first purge= or prune= token, a purge section ends at the first prune= token, and
	    // prune runs to the end.
	    for (int i = 2; i < arrayParms.length; i++)
	    {
	    	if(i ==2)
	    	{
	    		if(!arrayParms[i].toUpperCase().startsWith("0X"))
	    		{
	    			raidcmd.println("Please input BAS Uid start with \"0X\" !\n");
	    			return;
	    		}
	    		// The uid is hex after the 0X prefix, so "0x1A" gives 26. It must equal the
	    		// getBASId() of an existing BAS.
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
		    		for(int k = i; k < arrayParms.length; k++)
		    		{
		    			pruneCount++;
		    		}
		    	}
	    	}
	    }
	    // The arrays are sized from the first pass, and the second pass fills them using the same
	    // boundary rules. Both passes must stop at the same tokens, or the fill runs past the
	    // sized length.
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
	    // Schedule entries are read by fixed offsets from their keyword. "period" takes the date
	    // at i+2 and the time at i+3, "weekly" takes the day at i+1 and the time at i+2, and
	    // "daily" takes the time at i+1. endsWith lets a keyword match whether or not it carries
	    // the "schedule=" prefix.
	    for (int i = 0; i < tmpSche.length; i++)
	    {
				if (tmpSche[i].endsWith("period"))
				{
	            	try
	            	{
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
	            	if(hhmmss.indexOf(",")  != -1 )
	            	{
	            		// Drops the last character when a comma is present, which assumes the
	            		// comma is trailing, so "083000," becomes "083000". The result must then
	            		// be exactly six digits.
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
					// Passes the current arrays in and takes back replacements: index 0 holds the
					// intervals and index 1 holds the base times.
					retRepeat = insertRepeat(raidcmd,interval, baseTimes,i,tmpSche);
					interval = (int[])retRepeat.get(0);
					baseTimes = (int[][])retRepeat.get(1);
				}
				else if (tmpSche[i].endsWith("weekly"))
				{
				    int DOW = Integer.valueOf(tmpSche[i+1]).intValue();
				    String hhmmss = tmpSche[i+2];
				    
				    // Day-of-week values 0 through 7 are accepted.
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
	    // Purge entries ending in "time" or "count" both go through insertPurge. The returned list
	    // holds the priorities at 0, thresholds at 1 and types at 2.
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
	    for(int i = 0; i < purgeType.length; i++)
	    {
	    	System.out.println("purgeType i " + i +" " + purgeType[i]);
	    }
	    for(int i = 0; i < purgePri.length; i++)
	    {
	    	System.out.println("purgePri i " + i +" " + purgePri[i]);
	    }  
	    for(int i = 0; i < purgeThres.length; i++)
	    {
	    	System.out.println("purgeThres i " + i +" " + purgeThres[i]);
	    }
	    int[] retPrune = new int[2];
	    // Every prune token calls insertPrune and overwrites the previous result, so the last call
	    // wins. With no prune tokens, both values stay -1.
	    for (int i = 0; i < tmpPrune.length; i++)
	    {
				retPrune = insertPrune(raidcmd,i,tmpPrune);
				pruneThres = retPrune[0];
				pruneType = retPrune[1];
	    }
	    System.out.println("pruneThres " +pruneThres);
	    System.out.println("pruneType " +pruneType);
	    
	    // A failure to read the existing schedules is ignored, and bas.backups keeps its previous
	    // contents.
	    try
	    {
	    	bas.backups = raidcmd.m_device.getBackupSchedule(bas);
	    }catch(Exception ex)
	    {}
	    System.out.println("bas.backups " + bas.backups);
	    System.out.println("bas.backups size " + bas.backups.size());
	    	   
	    // The parsed values are added as a new BackupSchedule only when the BAS has no schedule
	    // yet.
	    if( bas.backups.size() == 0)
	    {
	    	BackupSchedule backup = new BackupSchedule(0, null, 
	    			pruneThres, pruneType,
	    			purgePri, purgeThres, purgeType,interval, baseTimes);
	    	bas.backups.add(backup);
	    }
	    try
	    {
	    	// The outcome is reported only as a printed message; nothing is returned.
	    	raidcmd.m_device.setBackupSchedule(bas);
	    	raidcmd.print("Set the BAS schedule success.\n");
	    }
	    catch(Exception ex)
	    {
	    	raidcmd.print("Set the BAS schedule failed.\n");
	    }                  
    }
    
    /**
     * arrayParms[1] selects the sub-command, and the remaining arguments go to the handler
     * unchanged.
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
            // SetBASReset receives the full argument array.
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
        	// An AgentException ends the command silently, while an EIException is reported as
        	// firmware without scrub support.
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
                       
        // Bits written in dataValue take effect only where dataMask is also set. Bit 0 is the
        // write policy (1 = write-back), bit 8 is access (1 = sequential), and bits 16-18 hold the
        // sync-period index.
        dataMask = 0;
        dataValue = 0;
        boolean changeOptimize = false;
        for(int i=1; i<arrayParms.length; i++)
        {
            if (arrayParms[i].toLowerCase().startsWith("write="))
            {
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
                // All three sync-period bits are marked for change even when the chosen index
                // leaves some of them at 0.
                dataMask |= 0x70000;            //sync period
                param=arrayParms[i].substring(12);
                if (param.toLowerCase().startsWith("disable"))
                    dataValue |= 0x00;
                else
                {
                    try 
                    {                           
                        // A period of 0 is sent as index 1. A nonzero period must match an entry
                        // in the list read from page 3,1, and the entry at position j is sent as
                        // j+1; for example, a match at v[2] gives 3 * 0x10000 = 0x30000. "disable"
                        // is sent as 0.
                        if (Integer.parseInt(param) == 0)
                        {
                            dataValue |= 0x10000;                            
                        }
                        else
                        {
                            v=raidcmd.m_device.getPageDataValueList(3,1,0x10000001).getValueList();
                            boolean found=false;
                            for(int j=0; j<v.length; j++)
                            {
                                if (Integer.parseInt(param) == v[j])
                                {
                                    // The three-bit field holds indexes 0 through 7.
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
                bResetNoPrompt = true;
            }
            // Invalid parameter.
            else
            {
                raidcmd.println("Invalid parameter " + arrayParms[i]  + " !\n");
                return bRet;
            }
        }  
        
        // "-r" on its own is rejected because there is nothing to apply before the reset.
        if (arrayParms.length ==2 && bResetNoPrompt)
        {
            raidcmd.println("Too few Parameter!");
            return bRet;
        }
        
        // Nothing is sent when no cache option was given.
        if(dataMask>0)
        {            
            SetPageData pageData = new SetPageData();
            pageData.clearPageData();
            pageData.setPageNumber(3,1);
            // All options go out in one data block, so they are applied together or the whole call
            // fails.
            pageData.addDataBlock(1L,dataMask,dataValue);
            try
            {
                device.setPageData(pageData);
                if(bResetNoPrompt)
                { 
                    // The device is unlocked before RESET runs. "-y" keeps the reset from
                    // prompting.
                    device.unLock();
                    RESET reset = new RESET();
                    reset.execute(raidcmd, "ctlr -y");
                    // This is the only path that returns true.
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
            
            // Only an access change needs the controller reset to take effect, so only that change
            // prints the reset notice in place of the success message.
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
    
      	    
}
