package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.DataManager;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;
import jalterix.data.PAGE110;
import jalterix.data.ValidValueList;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.PromptMessage;

import java.util.ArrayList;

/**
 * Handler for the SET command. Each logical drive method receives the whole token array and reads
 * its own options from index 2.
 */
public class SET implements ICommand
{
    /**
     * Parses and validates a migrate request, then issues it and refreshes the affected objects.
     * Every validation error prints a message and returns before the migrate call.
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

        // Between 1 and 6 options are accepted after the command and subcommand.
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
        // Options start at index 2, after the command and subcommand words. A repeated option
        // overrides the earlier one, and any unrecognised token is taken as the logical drive
        // index.
        for(int i = 2; i < arrayParms.length; i ++)
        {
            if(0 == arrayParms[i].compareToIgnoreCase("r0"))
            {
                // Levels are stored offset by two: r0 is 2, r1 is 3, r3 is 4, r4 is 5, r5 is 6, r6
                // is 7. The stripe lookup reads raidLvList[iRaidLvl - 2], so r0 maps to entry 0
                // and r6 to entry 5.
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
                            // An appended disk is accepted only with status 0 or 2.
                            Disk d = (Disk)disks.get(append[j]);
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
                        // Dest disk status is checked later, once the target logical drive is
                        // known.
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
                    // The unit is found anywhere in the text, not only at the end. A bare number
                    // is taken as MB.
                    if(parm.toLowerCase().indexOf("mb") >= 0)
                    {
                        size = Integer.parseInt(parm.substring(0, parm.toLowerCase().indexOf("mb")));
                    }
                    else if(parm.toLowerCase().indexOf("gb") >= 0)
                    {
                        size = Integer.parseInt(parm.substring(0, parm.toLowerCase().indexOf("gb")));
                        // GB is converted to MB, so size=2gb gives 2048. Values above 2097151 GB
                        // overflow the int and wrap.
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
            // Refresh so the index and state checks below see current data. Refresh errors are
            // ignored, and the cached lists are used instead.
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
        // A logical drive that is adding a drive, initializing online or expanding cannot be
        // migrated.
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
        // With migration support, both source and target level codes must be 6 or above. Without
        // it, RAID 6 support is required to continue.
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

        // Source level codes below 2 are rejected.
        if(ld.getRaidLevel() <= 1)
        {
            raidcmd.println("Current RAID level: " + RaidToolLib.getRaidLevelString(ld.getRaidLevel()) + " cannot migrate !\n");
            return;
        }

        // Only an r6 target (code 7) sets these to 1 and 2. Every other target level passes 0 for
        // both.
        int var = (iRaidLvl == 7 ? 1 : 0);
        int nLev = (iRaidLvl == 7 ? 2 : 0);
        ArrayList disk = new ArrayList();
        ArrayList tdisk = ld.getDiskList();

        for(int i = 0; i < tdisk.size(); i ++)
        {
            Disk d = (Disk)tdisk.get(i);
            // Members with status 3 are left out of the list used for sizing and migration.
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
            // r1 needs an even drive count, r3 and above need at least 3, and r6 needs at least 4.
            // For example, 3 online plus 0 failed drives cannot move to r6 because 3 <= 3.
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
            // Dest lists the complete new member set, so every level needs at least 2 drives here.
            if((iRaidLvl == 3 && 0 != (tol % 2))
                || ((tol <= 3) && (iRaidLvl >= 7)) // 3 + 1
                || ((tol <= 2) && (iRaidLvl >= 4)) // 2 + 1
                || ((tol <= 1) && (iRaidLvl >= 2))) // 1
            {
                raidcmd.println("Cannot migrate, disk not enough !\n");
                return;
            }

            // The dest disks replace the current members instead of being added to them.
            disk.clear();
            for(int i = 0; i < dest.length; i ++)
            {
                Disk d = (Disk)disks.get(dest[i]);

                // Disks already in this logical drive are accepted in any state. Other disks must
                // have status 0 or 2, the same rule applied to appended disks.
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
        // count. The maximum depends on the chosen disks. Size is in MB, and an omitted size stays
        // -1.
        long min = RaidToolLib.CaculateSingleDiskSize2(iRaidLvl, ld.getLogicalDriveSize(), tol);
        long max = RaidToolLib.CaculateSingleDiskSize3(disk);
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
                ValidValueList v = raidLvList[iRaidLvl - 2];

                if(stripeSize != 0)
                {
                    int vList[] = v.getValueList();
                    for(int i = 0; i < vList.length; i ++)
                    {
                        // A list entry n stands for a stripe of 1 << (n - 1), so entry 7 matches
                        // stripe=64. The stored index is the list's base index plus the position,
                        // and no match leaves stripeIdx at -1.
                        if((1 << (vList[i] - 1)) == stripeSize)
                        {
                            stripeIdx = v.getBaseIndex() + i;
                            break;
                        }
                    }
                }
                else
                {
                    // stripe=0, the value used when the option is omitted, takes the level's
                    // default index.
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
            // The migration has already been issued at this point, so refresh errors are ignored.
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
     * Runs a parity check, regenerate or abort on one or more logical drives.
     */
    private void SetLogicalDriveParity(RaidCmd raidcmd, String[] arrayParms)
    {
        int []lds = null;
        String parm = null;
        // Check (9) is used when no mode= option is given.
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
                 // Any token other than mode= is a comma-separated index list. A later list
                 // replaces an earlier one, and indexes are not range-checked here.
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

        // One result line is printed per logical drive, in the order given.
        for(int i = 0; i < lds.length; i ++)
        {
            raidcmd.println(LdRegenParity(raidcmd.m_device, lds[i], mode));
        }
    }


    /**
     * Starts or aborts the rebuild of one logical drive, asking for confirmation unless -y is
     * given.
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

        // The index is checked against the list as already loaded, without a refresh.
        ArrayList aLDs = raidcmd.m_device.dataManager.getEIObjects(DataManager.LOGICAL_DRIVES);
        for(int i = 2; i < arrayParms.length; i ++)
        {
            // -y skips the confirmation prompt, and -a aborts a rebuild instead of starting one.
            // Options may appear in any order.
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
                    // If several indexes are given, the last one is used.
                    ldIdx = Integer.parseInt(arrayParms[i]);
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
     * Starts or aborts a media scan on one or more logical drives.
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
        // One-pass (18) is used when no mode is given.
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
                // Priority is matched by prefix on the lowercased text, so "lowest" selects low.
                // Mode names must match exactly, ignoring case.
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
            // Priority levels 0 to 4 are sent scaled by 3, so high is sent as 12 and default as 0.
            raidcmd.println(LdMediaScan(raidcmd.m_device, lds[i], mode, priority*3));
        }
    }

    /**
     * Dispatches on the subcommand word in arrayParms[1], compared ignoring case.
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

}
