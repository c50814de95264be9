/*
 * Answers the show command of the RAID command-line tool. execute splits the argument string on
 * spaces and dispatches on the first token to builders that read controller state from the
 * selected Device, through data-manager object lists, refreshed PAGE objects and direct device
 * queries. The builders turn that state into tab-aligned text. The bare help listing, cli, array
 * and history run without a device. All other subcommands need raidcmd.m_device, take a forced
 * lock with the session password first and release it at the end of execute. Most builders swallow
 * device exceptions, so a failed query gives partial, empty or missing output instead of an error.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.SAFTE.Fan;
import jalterix.SAFTE.SAFTEDevice;
import jalterix.SAFTE.SAFTEUnit;
import jalterix.concurrent.CopyOnWriteArrayList;
import jalterix.data.AvOptimizationDescriptor;
import jalterix.data.Channel;
import jalterix.data.DataManager;
import jalterix.data.Disk;
import jalterix.data.IscsiIQN;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.data.LunPackage;
import jalterix.data.MediaScanScheduleDescriptor;
import jalterix.data.PAGE00;
import jalterix.data.PAGE18;
import jalterix.data.PAGE19;
import jalterix.data.PAGE21;
import jalterix.data.PAGE31;
import jalterix.data.PAGE41;
import jalterix.data.PAGE51;
import jalterix.data.PAGE61;
import jalterix.data.PAGE62;
import jalterix.data.SafteFruId;
import jalterix.data.ScheduleDescriptor;
import jalterix.data.ValidValueList;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.SAS;
import jalterix.event.Event;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.history.GLOBALCOMMANDHISTORY;
import com.lib.raidcmd.cmdhandlers.misc.VERSION;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import tool.Debug;

/**
 * Holds no fields: each execute call works only on its own token array and on the device and agent
 * held by the RaidCmd passed in, so one instance can serve repeated commands.
 */
public class SHOW implements ICommand
{
    // Gets the information about all channels.
    private String GetControllerAllChannels(RaidCmd raidcmd)
    {
        // Builds the whole channel table as one string and returns it, so the caller decides where
        // it is printed; the network channel lines from getNetwork are appended after the heading
        // row.
        Device dev = raidcmd.m_device;
        String retstr = "ID\tCH-Mode  CH-Type SyncClock\tWide\tCH-ID\n";
        retstr = retstr + "------------------------------------------------------------\n";
        // Channel objects come from the data manager's list, and each one is refreshed from the
        // controller before its fields are read, so the row shows the values current at the time
        // of the command.
        ArrayList chls = dev.dataManager.getEIObjects(DataManager.CHANNELS);
        int index = 0;
        String modestr = "";
        String sync = "";
        Iterator iter = chls.iterator();
        while (iter.hasNext())
        {
            Channel ch = (Channel) iter.next();
            try
            {
                dev.refreshEIObjectData(ch);
                // Bit 0x40 of the channel type switches the mode column to the DriveRCC/RCCOM
                // labels. The low six bits, masked with 0x003F further down, are what
                // getChannelTypeString turns into the type name. getDriveHostMode 0 selects the
                // drive-side label in both cases.
                if ((ch.getChannelType() & 0x40) > 0)
                {
                    if (ch.getDriveHostMode() == 0)
                        modestr = "DriveRCC ";
                    else
                        modestr = "RCCOM\t ";
                }
                else if (ch.getDriveHostMode() == 0)
                    modestr = "Drive\t ";
                else
                    modestr = "Host\t ";
                // The transfer-width text is built from the same sync clock string that is printed
                // next. When it comes back empty, a tab is added so the PID and SID columns that
                // follow still line up with the header.
                sync = RaidToolLib.getTransferWidthString(ch, ch.getCurrentXferWidth(), raidcmd.getSyncTransferClockString(true, ch));
                if (sync.equals(""))
                    sync += "\t";
                retstr = retstr + "[ID=" + ch.getPhysicalChannelNumber() + "]\t" + modestr + RaidToolLib.getChannelTypeString(ch.getChannelType() & 0x003F) + "\t ";
                retstr += raidcmd.getSyncTransferClockString(true, ch) + "\t" + sync;

                // Bit 0 of the channel mode decides host versus drive. A host channel can carry
                // several primary (true) and secondary (false) IDs, joined with commas; for
                // example, IDs {0, 1} give "PID: 0, 1". An empty list prints N/A.
                if ((ch.getChannelMode() & 1) == Channel.HOST)
                {
                    if (ch.getHostIdList(true).length != 0)
                    {
                        int[] ids = ch.getHostIdList(true);
                        String tmp = "";
                        for (int p = 0; p < ids.length; p++)
                        {
                            tmp += ((p == 0) ? "\tPID: " : ", ") + ids[p];
                        }
                        retstr += tmp;
                    }
                    else
                        retstr += "\tPID: N/A";
                    if (ch.getHostIdList(false).length != 0)
                    {
                        int[] ids = ch.getHostIdList(false);
                        String tmp = "";
                        for (int p = 0; p < ids.length; p++)
                        {
                            tmp += ((p == 0) ? "\tSID: " : ", ") + ids[p];
                        }
                        retstr += tmp;
                    }
                    else
                        retstr += "\tSID: N/A";
                }
                else
                {
                    // A drive channel has a single primary and a single secondary ID. The value
                    // 255 is printed as N/A instead of a number.
                    if (ch.getDriveId(true) == 255)
                        retstr += "\tPID: N/A";
                    else
                        retstr += "\tPID: " + ch.getDriveId(true);

                    if (ch.getDriveId(false) == 255)
                        retstr += "\tSID: N/A";
                    else
                        retstr += "\tSID: " + ch.getDriveId(false);
                }
            }
            catch (Exception E)
            {
                // A failure on one channel prints a stack trace and cuts that row short. The
                // newline below still ends the row, so later channels start on their own line.
                E.printStackTrace();
            }

            retstr += "\n";
            index++;
        }
        // Network channels are listed in their full form (address, mask, gateway, MAC) by passing
        // ipOnly false.
        retstr += "Communication Channels:\n";
        retstr += getNetwork(dev, false);
        return retstr;
    }

    // Gets the information about all or a specified block association set.
    // parm : array need showed.
    private String GetControllerBlockAllocSet(Device dev, String[] arrayParms)
    {
        // Handles "snapshot bas [list]", with the list at position 2, and "snapshot sas <sasIndex>
        // bas [list]", with the list at position 4. The SAS argument is a position in the SAS
        // list, not an id; it is converted to that SAS's id before the BASs are filtered.
        String retstr = "";
        try
        {
            // Loads the SAS, BAS and BAT objects into the data manager. If this fails, the lists
            // read below hold whatever was cached before, possibly nothing.
            dev.initAllSASAndBASAndBAT();
        }
        catch (Exception E)
        {
            // don't care this exception, ignore it.
        }
        // arrayParms[0] shows this action, so the length must be less than 6.
        if (arrayParms.length >= 6)
            return "Too many parameters !\n";

        ArrayList aBASs = dev.dataManager.getEIObjects(DataManager.BASs);
        ArrayList aSASs = dev.dataManager.getEIObjects(DataManager.SASs);

        int[] ids = null;
        int start = 2;
        long sasIds = 0;
        // Reading arrayParms[1] needs at least two tokens. execute routes here only with
        // "snapshot" followed by a second token, or with the synthetic {"snapshot", "bas"} array.
        if (arrayParms[1].equalsIgnoreCase("sas"))
        {
            try
            {
                // input index of SAS. not sas id.
                sasIds = Integer.parseInt(arrayParms[2]);
                // Only the upper bound is checked: the index must be below the SAS count, so with
                // two SASs, index 2 is reported as not found. A non-number is caught below and
                // reported as invalid.
                if (sasIds >= aSASs.size())
                {
                    retstr = "Specified section allocation system index: " + arrayParms[2] + " not found !\n";
                    return retstr;
                }
            }
            catch (NumberFormatException nfe)
            {
                retstr = "Invalid section allocation system index: " + arrayParms[2] + " !\n";
                return retstr;
            }
            // convert index to sas id.
            sasIds = ((SAS) aSASs.get((int) sasIds)).getSASId();
            // With a SAS selected, the BAS list is the token after "bas", so parsing moves from
            // position 2 to position 4; for example, "snapshot sas 0 bas 1,3" reads "1,3".
            start = 4;
        }
        if (arrayParms.length > start)
        {
            // A comma means a list of BAS positions. Each entry must parse as an int and be below
            // the total BAS count; the first entry that fails returns its own message, and no
            // table is built.
            if (arrayParms[start].indexOf(",") >= 0)
            {
                String[] idsStr = arrayParms[start].split(",");
                ids = new int[idsStr.length];
                for (int i = 0; i < idsStr.length; i++)
                {
                    try
                    {
                        ids[i] = Integer.parseInt(idsStr[i]);

                        if (ids[i] >= aBASs.size())
                        {
                            retstr = "Specified block association set index: " + idsStr[i] + " not found !\n";
                            return retstr;
                        }
                    }
                    catch (NumberFormatException nfe)
                    {
                        retstr = "Invalid block association set index: " + idsStr[i] + " !\n";
                        return retstr;

                    }
                }

            }
            else
            {
                // A single position is stored as a one-element array, so the filter below treats
                // one index and a list the same way.
                ids = new int[1];
                try
                {
                    ids[0] = Integer.parseInt(arrayParms[start]);

                    if (ids[0] >= aBASs.size())
                    {
                        retstr = "Specified block association set index: " + arrayParms[start] + " not found !\n";
                        return retstr;
                    }
                }
                catch (NumberFormatException nfe)
                {
                    retstr = "Invalid block association set index: " + arrayParms[start] + " !\n";
                    return retstr;

                }
            }
        }

        // The header is written only when at least one BAS exists; otherwise the not-exist message
        // is returned at once, even if indexes were given.
        int cnt = aBASs.size();
        if (aBASs.size() > 0)
        {
            retstr = "ID\t\t\tLV/LD\t\tPart Tag\tCurrent/Max BAT\tActive Index\n";
            retstr += "---------------------------------------------------------------------------\n";
        }
        else
        {
            retstr += "Block Association Set does not exist !\n";
            return retstr;
        }

        // k counts only the BASs that pass the SAS filter, so a requested index is a position
        // among the chosen SAS's BASs; for example, ids {1} picks the second BAS whose SAS id
        // matches. With no SAS selected, sasIds stays 0, the filter is off, and every BAS counts.
        int k = 0;
        for (int i = 0; i < cnt; i++)
        {
            BAS bas = (BAS) aBASs.get(i);
            if (sasIds > 0 && bas.getSASId() != sasIds)
                continue;

            k++;

            boolean pass = false;
            // A linear membership test against the requested positions. A duplicated index sets
            // pass to true again and prints the row only once.
            for (int l = 0; ids != null && l < ids.length; l++)
            {
                if (ids[l] == k - 1)
                    pass = true;
            }
            if (ids == null || pass)
            {
                // The LV/LD id and partition tag are taken from the BAS. The id is printed as
                // upper-case hex without padding.
                int ldlvid = bas.getLdLvId();
                int partTag = bas.getPartitionTag();

                retstr += bas.getBASIdString().toUpperCase() + "\t" + Integer.toHexString(ldlvid).toUpperCase() + "\t";
                retstr += String.valueOf(partTag) + " \t\t";
                retstr += bas.getActualNumOfBATs() + "/" + bas.getMaximumNumOfBAT() + "\t\t";
                retstr += String.valueOf(bas.getCurrentlyActiveBATUid()).toUpperCase() + "\n";
                retstr += "--------------------------------------------------------------------------------------------------------------\n";
            }
        }

        return retstr;
    }

    // Gets the information about all or a specified block allocation table .
    // parm : array need showed.
    private String GetControllerBlockAllocTable(Device dev, String[] arrayParms)
    {
        // Handles "snapshot bat [list]" and "snapshot sas <sasIndex> bas <basIndex> bat [list]".
        // In the second form, the SAS and BAS positions are translated into ids that filter the
        // BATs, and the list sits at position 6.
        String retstr = "";
        try
        {
            dev.initAllSASAndBASAndBAT();
        }
        catch (Exception E)
        {
            // don't care this exception, ignore it.
        }
        // arrayParms[0] shows this action, so the length must be less than 8
        // for indexed BAT.
        if (arrayParms.length >= 8)
            return "Too many parameters !\n";

        // All three object lists are read after the init call, so the SAS and BAS positions
        // resolve against the same snapshot of data as the BATs.
        ArrayList aSASs = dev.dataManager.getEIObjects(DataManager.SASs);
        ArrayList aBASs = dev.dataManager.getEIObjects(DataManager.BASs);
        ArrayList aBATs = dev.dataManager.getEIObjects(DataManager.BATs);

        int[] ids = null;

        int start = 2;
        long sasIds = 0;
        long basIds = 0;
        if (arrayParms[1].equalsIgnoreCase("sas"))
        {
            try
            {
                // input index of SAS. not sas id.
                sasIds = Integer.parseInt(arrayParms[2]);
                // As for BAS sets, the SAS index is a list position that must be below the SAS
                // count. It is converted to the SAS id right after validation.
                if (sasIds >= aSASs.size())
                {
                    retstr = "Specified section allocation system index: " + arrayParms[2] + " not found !\n";
                    return retstr;
                }
            }
            catch (NumberFormatException nfe)
            {
                retstr = "Invalid section allocation system index: " + arrayParms[2] + " !\n";
                return retstr;
            }
            // convert to sasid.
            sasIds = ((SAS) aSASs.get((int) sasIds)).getSASId();

            // The BAS token is optional after the SAS index. Without it, start stays 2 and only
            // the SAS filter applies to the listed BATs.
            if (arrayParms.length > 3 && arrayParms[3].equalsIgnoreCase("bas"))
            {
                try
                {
                    // input index of BAS. not bas id.
                    basIds = Integer.parseInt(arrayParms[4]);
                    if (basIds >= aBASs.size())
                    {
                        retstr = "Specified block association set index: " + arrayParms[4] + " not found !\n";
                        return retstr;
                    }
                }
                catch (NumberFormatException nfe)
                {
                    retstr = "Invalid block association set index: " + arrayParms[4] + " !\n";
                    return retstr;

                }
                // convert bas to true id of bas.
                int k = 0;
                // Converts the BAS position into an id by counting only the BASs that belong to
                // the chosen SAS; for example, basIds 1 with matching BASs B7 and B9 resolves to
                // B9's id.
                for (int l = 0; l < aBASs.size(); l++)
                {
                    BAS bas = (BAS) aBASs.get(l);
                    if (bas.getSASId() == sasIds)
                    {
                        if (k == basIds)
                        {
                            basIds = bas.getBASId();
                            break;
                        }
                        k++;
                    }
                }
                // After "sas i bas j", the BAT list follows the "bat" token at position 5, so it
                // is read from position 6.
                start = 6;
            }
        }

        if (arrayParms.length > start)
        {
            // Each requested BAT position must parse and be below the total BAT count. The first
            // failure returns its message before the header is built.
            if (arrayParms[start].indexOf(",") >= 0)
            {
                String[] idsStr = arrayParms[start].split(",");
                ids = new int[idsStr.length];
                for (int i = 0; i < idsStr.length; i++)
                {
                    try
                    {
                        ids[i] = Integer.parseInt(idsStr[i]);

                        if (ids[i] >= aBATs.size())
                        {
                            retstr = "Specified block association table index: " + idsStr[i] + " not found !\n";
                            return retstr;
                        }
                    }
                    catch (NumberFormatException nfe)
                    {
                        retstr = "Invalid block association table index: " + idsStr[i] + " !\n";
                        return retstr;

                    }
                }

            }
            else
            {
                ids = new int[1];
                try
                {
                    ids[0] = Integer.parseInt(arrayParms[start]);

                    if (ids[0] >= aBATs.size())
                    {
                        retstr = "Specified block association table index: " + arrayParms[start] + " not found !\n";
                        return retstr;
                    }
                }
                catch (NumberFormatException nfe)
                {
                    retstr = "Invalid block association table index: " + arrayParms[start] + " !\n";
                    return retstr;

                }
            }
        }

        int cnt = aBATs.size();
        if (aBATs.size() > 0)
        {
            retstr = "ID\t\t\tIndex\t\tActivation Actual Time\tLast Modification Time\n";
            retstr += "---------------------------------------------------------------------------\n";
        }
        else
        {
            retstr += "Block Association Table does not exist !\n";
            return retstr;
        }

        // k counts the BATs that match both filters (an id of 0 turns a filter off), and the
        // requested indexes select by that filtered position.
        int k = 0;
        for (int i = 0; i < cnt; i++)
        {
            BAT bat = (BAT) aBATs.get(i);
            if (sasIds > 0 && bat.getSASId() != sasIds)
                continue;
            if (basIds > 0 && bat.getBASId() != basIds)
                continue;

            k++;

            boolean pass = false;
            for (int l = 0; ids != null && l < ids.length; l++)
            {
                if (ids[l] == k - 1)
                    pass = true;
            }
            if (ids == null || pass)
            {
                // Each row shows the BAT id in upper case, its index, and the activation and
                // last-modification times as the BAT object returns them.
                retstr += bat.getBATIdString().toUpperCase() + "\t" + bat.getIndexOfBAT() + "\t";
                retstr += bat.getActActualTime() + " \t\t" + bat.getLastModifyTime() + "\n";
                retstr += "--------------------------------------------------------------------------------------------------------------\n";
            }
        }

        return retstr;
    }

    /**
     * Decodes the PAGE31 mode word: bit 0 is write-back, bit 8 (0x100) is sequential optimization,
     * and bits 16–18 select the periodic flush setting. Any exception, including one from the
     * refresh, prints nothing.
     */
    private void GetControllerCacheParameter(RaidCmd raidcmd)
    {
        Device dev = raidcmd.m_device;
        PAGE31 page31 = dev.getPage31();
        String str = "";
        try
        {
            page31.refreshData();
            str = "WriteBack cache: " + ((page31.getMode() & 1) == 1 ? "Enable" : "Disable") + "\n" + "Sequential Optimize: " + ((page31.getMode() & 0x100) == 256 ? "Enable" : "Disable") + "\n";
            str += "Periodic Cache Flush Time: ";
            // A flush value of 0 means disabled and 1 means continuous sync. A larger value n
            // reads entry n - 1 of the controller's valid-value list for page 0x03; for example,
            // bits 16–18 equal to 3 print getValueList()[2] followed by "seconds".
            int mode = (int) ((page31.getMode() & 0x70000) >> 16);
            if (mode == 0)
                str += "Disabled (Default)";
            else if (mode == 1)
                str += "Continuous Sync";
            else
                str += raidcmd.m_device.getPageDataValueList(0x03, 0x01, 0x10000001).getValueList()[mode - 1] + " seconds";
            raidcmd.println(str + "\n");
        }
        catch (Exception E)
        {
        }
    }

    private void GetControllerChannelSetting(RaidCmd raidcmd, String[] arrayParms)
    {
        // Only the bare "show channel" form is accepted. Any extra token is reported as invalid,
        // and the table is not built.
        Device dev = raidcmd.m_device;

        if (arrayParms.length == 1)
        {
            raidcmd.println(GetControllerAllChannels(raidcmd));
        }
        else
        {
            raidcmd.println("Invalid parameter: " + arrayParms[1] + " !\n");
        }
    }

    // Gets the date and time from the controller
    private void GetControllerDateTime(RaidCmd raidcmd)
    {
        // getTime gives the current controller time at element 0 and the boot time at element 2,
        // both in seconds, and the zone in quarter hours at element 1. Seconds become milliseconds
        // plus getCtlrTimeOffset, so Date.toString, which formats in the local zone, shows the
        // controller's wall clock.
        Date date = null;
        try
        {
            // If any getTime call throws, the remaining lines are skipped and nothing is reported,
            // so the output may stop after the zone line.
            date = new Date(((Long) raidcmd.m_device.getTime().get(0)).longValue() * 1000 + getCtlrTimeOffset(raidcmd, false));
            int zone = ((Integer) raidcmd.m_device.getTime().get(1)).intValue();
            raidcmd.print("Time Zone: GMT" + getTimeZoneString(zone) + "\n");
            raidcmd.print("Current Date and Time: " + date.toString() + "\n");

            // The same Date object is reused for the boot time by resetting its milliseconds.
            date.setTime(((Long) raidcmd.m_device.getTime().get(2)).longValue() * 1000 + getCtlrTimeOffset(raidcmd, false));
            raidcmd.print("Boot Data and Time: " + date.toString() + "\n");
            raidcmd.print("\n");
        }
        catch (AgentException AE)
        {
        }
        catch (EIException EE)
        {
        }
    }

    // Gets the Disk Array parameters
    private void GetControllerDiskRaidParams(RaidCmd raidcmd)
    {
        // The text comes from the public getDiskArrayParameter, which refreshes PAGE41 itself.
        raidcmd.println(getDiskArrayParameter(raidcmd.m_device) + "\n");
    }

    // parm : array need to show.
    public void GetControllerDisks(RaidCmd raidcmd, String[] parm)
    {
        Device dev = raidcmd.m_device;
        String retstr = "";
        int index = 0;
        int[] diskList = null;
        int ch = -1;
        boolean bSpareOnly = false;
        // Tokens after the first are read in order. "channel=N" or "ch=N" sets a physical channel
        // filter, "spare" keeps status 3 or 9 disks, and anything else is a comma list of disk
        // positions. A later token of the same kind replaces an earlier one. The first number that
        // fails to parse, as in "ch=x", aborts the command.
        if (parm.length > 1)
        {
            for (int i = 1; i < parm.length; i++)
            {
                try
                {
                    if (parm[i].toLowerCase().startsWith("channel="))
                    {
                        ch = Integer.parseInt(parm[i].substring(8));
                    }
                    else if (parm[i].toLowerCase().startsWith("ch="))
                    {
                        ch = Integer.parseInt(parm[i].substring(3));
                    }
                    else if (parm[i].toLowerCase().compareToIgnoreCase("spare") == 0)
                    {
                        bSpareOnly = true;
                    }
                    else
                    {
                        String[] sDiskList = parm[i].split(",");
                        diskList = new int[sDiskList.length];
                        for (int j = 0; j < sDiskList.length; j++)
                            diskList[j] = Integer.parseInt(sDiskList[j]);
                    }
                }
                catch (NumberFormatException nfe)
                {
                    raidcmd.println("Invalid parameter: " + parm[i] + " !\n");
                    return;
                }
            }
        }

        try
        {
            // The disks are loaded before the list is read. A failure is ignored, and whatever the
            // data manager already holds is shown.
            dev.initAllDisks();
        }
        catch (Exception E)
        {
            // don't care this exception, ignore it.
        }

        ArrayList disks = dev.dataManager.getEIObjects(DataManager.DISKS);
        if (disks.size() > 0)
        {
            retstr = retstr + "index\tSlot\tID\tSize\tSpeed\tLG_DRV\t\tStatus\t\tVendor\n";
            retstr = retstr + "--------------------------------------------------------------------------------------------------------------\n";
        }
        // i is the disk's position in the data manager list. It is printed as the index column and
        // is also what a disk list refers to. The list, channel and spare filters are applied in
        // that order.
        for (int i = 0; i < disks.size(); i++)
        {
            if (diskList != null)
            {
                boolean found = false;
                for (int j = 0; j < diskList.length; j++)
                {
                    if (diskList[j] == i)
                    {
                        found = true;
                        break;
                    }
                }
                if (!found)
                    continue;
            }

            Disk disk = (Disk) disks.get(i);
            if (ch != -1 && disk.getPhysicalChannelNumber() != ch)
                continue;

            // only spare disks (status 3 or 9) are listed for "spare"
            if (bSpareOnly && disk.getDriveStatus() != 3 && disk.getDriveStatus() != 9)
                continue;

            String Ldid = null;
            String drvSize = null;
            {
                try
                {
                    // A refresh failure is ignored, and the row then shows the cached values of
                    // that disk.
                    dev.refreshEIObjectData(disk);
                }
                catch (Exception E)
                {

                }
                String strStatusProgress = "";
                strStatusProgress = RaidToolLib.getStatusAndProgress(dev, disk);
                // A logical drive id of 0 leaves the column blank. Other ids are upper-case hex,
                // followed by two tabs when shorter than eight digits and one tab otherwise, so
                // the status column lines up.
                if (disk.getLogicalDriveID() == 0)
                    Ldid = "\t\t";
                else
                    Ldid = Integer.toHexString(disk.getLogicalDriveID()).toUpperCase() + (Integer.toHexString(disk.getLogicalDriveID()).length() < 8 ? "\t\t" : "\t");
                // A size of 0 prints blank. Otherwise 256 is added when the reserved space size is
                // 0 or greater than 1; for example, size 1000 with reserved 0 prints 1256, and
                // with reserved 1 prints 1000.
                if (disk.getDiskSize() == 0)
                    drvSize = "";
                else
                    drvSize = "" + (disk.getDiskSize() + ((disk.getReservedSpaceSize() > 1 || disk.getReservedSpaceSize() == 0) ? 256 : 0));

                // A drive status of 0x3f leaves the speed column empty.
                retstr = retstr + "" + i + "\t" + disk.getSlotNumber() + "\t" + disk.getScsiID() + "\t" + drvSize + "\t" + ((disk.getDriveStatus() != 0x3f) ? disk.getSpeedString() : "") + "\t" + Ldid;

                // A status text of eight or more characters gets one tab, shorter text gets two,
                // and then come the vendor and serial number.
                retstr = retstr + strStatusProgress + ((strStatusProgress.length() >= 8) ? "\t" : "\t\t") + disk.getVendor() + "\t" + disk.getSerialNumber() + "\n";
                index = index + 1;
            }
        }
        if (disks.size() > 0)
        {
            retstr = retstr + "--------------------------------------------------------------------------------------------------------------\n";
            // Total counts the rows actually printed after filtering, not the size of the disk
            // list.
            retstr = retstr + "Total: " + index + "\n";
        }
        raidcmd.println(retstr);
    }

    public void GetControllerDriveSideParameters(RaidCmd raidcmd)
    {
        // Reads PAGE62 after a refresh whose failure is ignored, then decodes its timing fields
        // and mode bits into one line per setting. Which lines appear depends on the drive channel
        // types present and on the firmware checks below.
        Device dev = raidcmd.m_device;
        String retstr = "";
        String swap = "";
        String smart = "";
        PAGE62 page62 = dev.getPage62();
        try
        {
            page62.refreshData();
        }
        catch (AgentException E1)
        {
        }
        catch (EIException E2)
        {
        }
        // The auto-detect period is in hundredths of a second, so 500 prints "5.0 sec"; 0 means
        // disabled.
        if (page62.getCurrentAutoDetectFailedDrivePeriod() == 0)
        {
            swap = "Disabled";
        }
        else
        {
            swap = "" + (page62.getCurrentAutoDetectFailedDrivePeriod() / 100.0f);
            swap += " sec";
        }
        // Bits 16–17 of the mode word select one of four SMART behaviours, and all four values 0–3
        // have a label.
        long mode = page62.getMode();
        mode = mode >> 16;
        if ((mode & 3) == 0)
            smart = "Disabled";
        else if ((mode & 3) == 1)
            smart = "Detect only";
        else if ((mode & 3) == 2)
            smart = "Clone drive and keep drive cloned";
        else if ((mode & 3) == 3)
            smart = "Clone drive and replace when cloning complete";

        try
        {
            // The mode is read again unshifted, because the lines below test bits 0, 2 and 18 of
            // the original word.
            mode = page62.getMode();

            // Disk access delay time in units of 5 secs
            retstr = "Disk Access Delay Time: " + page62.getCurrentTimeDelayToAccess() * 5 + " sec\n";

            // The I/O timeout field is multiplied by 10 to give milliseconds, so 700 prints 7000
            // ms.
            retstr += "SCSI I/O Timout: " + page62.getCurrentSCSIIOTimeout() * 10 + " ms\n";

            retstr = retstr + "Periodic Drive Check Time: ";
            // The check period is in 10 ms units. Values of 100 or more print whole seconds by
            // integer division (250 prints 2 sec), and smaller values print milliseconds (50
            // prints 500 ms).
            if (page62.getCurrentSCSICheckPeriod() == 0)
            {
                retstr += "Disabled\n";
            }
            else if (page62.getCurrentSCSICheckPeriod() >= 100)
            {
                retstr += page62.getCurrentSCSICheckPeriod() / 100 + " sec\n";
            }
            else
            {
                retstr += page62.getCurrentSCSICheckPeriod() * 10 + " ms\n";
            }
            // The SAF-TE/SES polling line appears only when the controller's valid-value list for
            // this field is non-empty and its disable index differs from its default index. The
            // period uses the same 10 ms units as the drive check.
            ValidValueList v = dev.getPageDataValueList(6, 2, 6);
            if ((v.getDisableIndex() != v.getDefaultIndex()) && (v.getNumberOfValue() != 0))
            {
                retstr = retstr + "Periodic SAF-TE and SES Device Check Time: ";
                if (page62.getCurrentSAFTEPollingPeriod() == 0)
                {
                    retstr += "Disabled\n";
                }
                else if (page62.getCurrentSAFTEPollingPeriod() >= 100)
                {
                    retstr += page62.getCurrentSAFTEPollingPeriod() / 100 + " sec\n";
                }
                else
                {
                    retstr += page62.getCurrentSAFTEPollingPeriod() * 10 + " ms\n";
                }
            }
            retstr = retstr + "Periodic Auto-Detect Failure Drive Swap Check Time: " + swap;
            // Bit 18 of the mode word is the auto-assign global spare switch.
            retstr = retstr + "\nAuto-Assign Global Spare Drive: " + (((mode >> 18) & 1) == 1 ? "Enable" : "Disable") + "\n";

            // determine which drive channel types are present
            Channel[] chs = dev.getDriveChannel();
            boolean hasSATA = false;
            boolean hasScsi = false;
            boolean hasFibre = false;
            boolean hasIScsi = false;
            boolean hasSAS = false;
            // Each drive channel's type is its low six bits. FIBER, SCSI, SATA and SAS set their
            // own flag, and any other type sets none.
            for (int i = 0; i < chs.length; i++)
            {
                Channel dch = chs[i];
                int chType = dch.getChannelType() & 0x003F;
                if (chType == Channel.FIBER)
                    hasFibre = true;
                else if (chType == Channel.SCSI)
                    hasScsi = true;
                else if (chType == Channel.SATA)
                    hasSATA = true;
                else if (chType == Channel.SAS)
                    hasSAS = true;
            }

            if (hasSATA || hasScsi || hasFibre || hasSAS)
            {
                // Spin-up is listed only when no SATA drive channel exists and CheckFwVersion
                // accepts 3.31A. Tag count and SMART need a SCSI or fibre channel or a
                // CheckFwVersion pass for 3.42F.
                if (!hasSATA)
                    if (RaidToolLib.CheckFwVersion("3.31A", dev))
                        retstr += "SCSI Motor Spin-Up: " + ((mode & 1) == 1 ? "Enable" : "Disable") + "\n";

                if (RaidToolLib.CheckFwVersion("3.42F", dev) || hasScsi || hasFibre)
                {
                    // Tag count follows 2^(n - 1): 0 prints Disabled and 5 prints 16.
                    retstr = retstr + "Maximum Tag Count: " + ((page62.getCurrentGlobalSCSITags() == 0) ? "Disabled" : (1 << page62.getCurrentGlobalSCSITags() - 1) + "") + "\n";
                    retstr += "Drive Predictable Failure Mode(SMART): " + smart + "\n";
                }
            }

            if (hasSATA && dev.support347FW)
            {
                // With bit 2 of the mode set, delay write is shown as Disabled; clear shows
                // Enabled.
                retstr += "Drive Delay Write: " + (((mode & 4) > 0) ? "Disabled" : "Enabled") + "\n";
            }

            // for SAS drive spindown idle delay
            if ((hasSAS || hasSATA) && dev.support347FW)
            {
                retstr += "Drive Spindown Idle Delay: ";
                if (page62.getCurrentDriveSpindownIdlePeriod() == 0)
                {
                    retstr += "Disabled\n";
                }
                else
                {
                    // The spindown value is divided by 4.0, so 240 prints "60.0 seconds"; 0 prints
                    // Disabled.
                    retstr += page62.getCurrentDriveSpindownIdlePeriod() / 4.0 + " seconds\n";
                }
            }
        }
        catch (Exception e)
        {
        }
        // Printing happens even when the block above threw partway, so the output can stop at any
        // line.
        raidcmd.println(retstr);
    }

    private void GetControllerEventTrigger(RaidCmd raidcmd)
    {
        String str = "";
        // Triggers 0 to 5 come from PAGE51. Only trigger 5, temperature, carries a delay, taken
        // from the low four bits of the ForceControllerShutdownConditions value.
        PAGE51 page51 = raidcmd.m_device.getPage51();
        int temp = 0;
        try
        {
            page51.refreshData();
            temp = page51.getIntValue("ForceControllerShutdownConditions");

            temp = temp & 0x0F;
            // trigger 5: temperature exceeds threshold
            if (page51.getEventTrigger(5))
            {
                ValidValueList tempValueList = raidcmd.m_device.getPageDataValueList(5, 1, 0xC);
                // A delay value of 0 prints Enabled with no delay. A value n reads entry n - 1 of
                // the valid-value list, and the seconds found are shown as hours or minutes; for
                // example, 7200 gives "2 Hours" and 300 gives "5 Mins".
                if (temp == 0)
                    str = "Enabled";
                else
                {
                    temp = tempValueList.getValueList()[temp - 1];
                    if (temp % 3600 == 0)
                    {
                        if (temp == 3600)
                        {
                            str = "1 Hour";
                        }
                        else
                        {
                            str = temp / 3600 + " Hours";
                        }
                    }
                    else if (temp % 60 == 0)
                    {
                        if (temp == 60)
                        {
                            str = "1 Min";
                        }
                        else
                        {
                            str = temp / 60 + " Mins";
                        }
                    }
                }
            }
            else
            {
                str = "Disabled";
            }
        }
        catch (Exception E)
        {
        }

        // These lines run even when the refresh or lookup above failed, using whatever PAGE51
        // holds; the temperature text is then empty.
        raidcmd.print("Controller Failed: " + (page51.getEventTrigger(0) ? "Enabled" : "Disabled") + "\n");
        raidcmd.print("BBU Low or Failed: " + (page51.getEventTrigger(1) ? "Enabled" : "Disabled") + "\n");
        raidcmd.print("UPS AC Power Loss: " + (page51.getEventTrigger(2) ? "Enabled" : "Disabled") + "\n");
        raidcmd.print("Power Supply Failed: " + (page51.getEventTrigger(3) ? "Enabled" : "Disabled") + "\n");
        raidcmd.print("FAN Failed: " + (page51.getEventTrigger(4) ? "Enabled" : "Disabled") + "\n");
        raidcmd.println("Temperature exceeds threshold: " + str + "\n");
    }

    // Gets the valid Cylinder / Head / Sector values of the host side.
    private void GetControllerHostSideCHS(RaidCmd raidcmd)
    {
        Device dev = raidcmd.m_device;
        HashMap valueCountMap = null;
        String value[];
        String str = "";

        try
        {
            // The valid-value map is keyed by Integer index and holds String arrays of cylinder,
            // head and sector.
            valueCountMap = dev.getHostSideValidValueList(6, 1, 8).getvalueCountMap();

            str = str + "Index\tCylinder Head\t  Sector\n";
            str = str + "---------------------------------------------\n";
            // Keys from 0 to the map size inclusive are printed. An index with no entry, or a "0"
            // field, shows Variable in that column.
            for (int i = 0; i <= valueCountMap.size(); i++)
            {
                Integer key = new Integer(i);
                value = (String[]) valueCountMap.get(key);
                str = str + key.intValue() + "\t" + ((value != null && value[0].compareTo("0") != 0) ? "< " + value[0] + "\t" : "Variable") + " ";
                str = str + ((value != null && value[1].compareTo("0") != 0) ? value[1] + "\t" : "Variable") + "  ";
                str = str + ((value != null && value[2].compareTo("0") != 0) ? value[2] : "Variable") + "\n";
            }
            raidcmd.println(str);
        }
        catch (AgentException AE)
        {
        }
        catch (EIException EE)
        {
        }
    }

    // Gets the host-side parameters of the controller.
    private void GetControllerHostSideParameters(RaidCmd raidcmd)
    {
        Device dev = raidcmd.m_device;
        // Builds the host-side settings from PAGE61 after a refresh whose failure is ignored.
        // Fibre options appear only when a host channel has type 2 in its low six bits, and the
        // extra block needs support347FW.
        PAGE61 page61 = dev.getPage61();
        Channel[] chls = dev.getHostChannel();
        String str = "";
        try
        {
            page61.refreshData();
        }
        catch (AgentException AE)
        {
        }
        catch (EIException EE)
        {
        }

        long mode = page61.getMode();
        boolean bHaveFibre = false;
        for (int i = 0; i < chls.length; i++)
        {
            if ((chls[i].getChannelType() & 0x003F) == 2)
            {
                bHaveFibre = true;
                break;
            }
        }

        if (bHaveFibre)
        {
            str += "Fibre Connection Option: ";
            // Bits 4–5 of the mode: 0 is loop only, 0x10 is point to point and 0x20 is loop
            // preferred. A value of 0x30 matches none of the cases and adds no option text.
            if ((mode & 0x30) == 0)
                str += "Loop only\n";
            else if ((mode & 0x30) == 0x10)
                str += "Point to point only\n";
            else if ((mode & 0x30) == 0x20)
                str += "Loop preferred\n";
        }

        // A clear bit 7 is shown as in-band Enabled, and a set bit as Disabled.
        str += "In-band External Interface: " + (((mode & 0x80) == 0) ? "Enabled" : "Disabled") + "\n";

        // Maximum number of host-queued I/O count =2^(x-1)
        str = str + "Maximum Queued I/O Count: ";
        // 0 prints Auto; otherwise the count is 1 << (n - 1), so 4 prints 8.
        if (page61.getCurrentHostQueCount() == 0)
        {
            str += "Auto\n";
        }
        else
        {
            str += (1 << page61.getCurrentHostQueCount() - 1) + "\n";
        }

        str = str + "LUNs per Host SCSI ID: " + page61.getCurrentLuns() + "\n";

        if (dev.support347FW)
        {
            str = str + "Max Number of Concurrent Host-LUN Connection: " + page61.getMaximumConcurrentHostLUNConnections() + "\n";

            str = str + "Number of Tags Reserved for each Host-LUN Connection: " + page61.getNumberOfReservedIOResourcesperHostLUNConnection() + "\n";

            // Flag bit 0x01 selects the qualifier, 0x02 removable media and 0x10 LUN
            // applicability. The device type is an index that
            // GetControllerPeripheralDeviceTypeTypeString turns into text.
            int pmode = page61.getPeripheralDeviceModesFlags();
            str = str + "Peripheral Device Type Parameters:\n";
            str = str + "\tPeripheral Device Type: " + GetControllerPeripheralDeviceTypeTypeString(page61.getPeripheralDeviceType()) + "\n";
            str = str + "\tPeripheral Device Qualifier: " + ((((pmode & 0x01) == 0) ? "Connected" : "Supported") + "\n");
            str = str + "\tDevice Supports Removable Media: " + ((((pmode & 0x02) == 0) ? "Disabled" : "Enabled") + "\n");
            str = str + "\tLUN Applicability: " + ((((pmode & 0x10) == 0) ? "All Undefined LUNs" : "Undefined LUN-0's Only") + "\n");

            HashMap valueCountMap = null;
            try
            {
                valueCountMap = dev.getHostSideValidValueList(6, 1, 8).getvalueCountMap();
                // The stored CHS mapping index selects one entry of the same map that "show host
                // chs" lists. A missing entry prints Variable for all three fields.
                String value[] = (String[]) valueCountMap.get(new Integer(page61.getCylinderHeadSectorMappingIndex()));

                str = str + "Cylinder / Head / Sector:\n";
                str = str + "\tCylinder: " + ((value != null && value[0].compareTo("0") != 0) ? "< " + value[0] : "Variable") + "\n";
                str = str + "\tHead: " + ((value != null && value[1].compareTo("0") != 0) ? value[1] : "Variable") + "\n";
                str = str + "\tSector: " + ((value != null && value[2].compareTo("0") != 0) ? value[2] : "Variable") + "\n";
            }
            catch (AgentException AE)
            {
            }
            catch (EIException EE)
            {
            }
        }

        raidcmd.println(str);
    }

    // Prints the controller information.
    private void GetControllerInformation(RaidCmd raidcmd)
    {
        Device dev = raidcmd.m_device;
        String retstr = null;
        // Refreshes PAGE00, PAGE18 and PAGE19 and prints one block. Any exception, including a
        // refresh failure, prints nothing at all.
        PAGE00 page00 = dev.getPage00();
        PAGE18 page18 = dev.getPage18();
        PAGE19 page19 = dev.getPage19();
        try
        {
            page00.refreshData();
            page18.refreshData();
            page19.refreshData();
            // A null or empty controller name prints N/A, and a UID of 0 prints "not defined"; the
            // NVRAM id below follows the same empty rule.
            retstr = "Controller name: " + (((page18.getControllerName() == null) || page18.getControllerName().equalsIgnoreCase("")) ? "N/A" : page18.getControllerName()) + "\n";
            retstr += "Logo: " + page18.getLogoName() + "\n" + "Vendor: " + page18.getVendorName() + "\n";
            retstr += "Unique ID: " + (page18.getUID() == 0 ? "not defined" : Long.toString(page18.getUID())) + "\n";
            retstr += "Model: " + page18.getModelName() + "\n" + "CPU Type: " + page00.getCPUType() + "\n";

            // Cache size text gets a memory-type label from getCacheSize; the firmware version
            // comes from PAGE19 and the boot record version from PAGE00.
            retstr += "Cache Size: " + getCacheSize(page00.getCacheSize(), dev.getMemoryType()) + "\n" + "FW Version: "
                    + page19.getExFwVersion() + "\n" + "BR Version: " + page00.getBRVersion() + "\n" + "S/N: " + page00.getSerialNum() + "\n" + "ID of NVRAM: "
                    + ((page18.getAppendFileId() == null || page18.getAppendFileId().equalsIgnoreCase("")) ? "N/A" : page18.getAppendFileId());
            raidcmd.println(retstr + "\n");
        }
        catch (Exception E)
        {
        }
    }

    // Gets the information about all iSCSI initiator IQNs.
    private String GetControllerIscsiIQN(Device dev, String[] arrayParms)
    {
        String retstr = "";
        try
        {
            // Fills the data manager's ISCSI_IQN list that is read below. A failure is ignored,
            // and the cached list is used.
            dev.getAllISCSIHostAttribute();
        }
        catch (Exception E)
        {
            // don't care this exception, ignore it.
        }
        // arrayParms[0] shows this action, so the length must be less than 2.
        if (arrayParms.length >= 2)
            return "Too many parameters !\n";

        ArrayList aIscsiIQNs = dev.dataManager.getEIObjects(DataManager.ISCSI_IQN);
        int cnt = aIscsiIQNs.size();
        if (cnt > 0)
        {
            retstr = "Host IQN\tUser Name\tUser Pasword\tTarget Name\tTarget Password\tIP address\tNet Mask\n";
            retstr += "----------------------------------------------------------------------------------------------------------\n";
        }
        else
        {
            retstr += "ISCSI initiator IQNs do not exist !\n";
            return retstr;
        }

        int k = 0;
        for (int i = 0; i < cnt; i++)
        {
            IscsiIQN iqn = (IscsiIQN) aIscsiIQNs.get(i);

            // Both passwords are replaced by asterisks of the same length through passwordDisplay.
            // The IP column gets three tabs when it is shorter than ten characters, otherwise two.
            retstr += iqn.getHostIQN() + "\t\t" + iqn.getUserName() + "\t\t" + passwordDisplay(iqn.getUserPassword()) + "\t\t";
            retstr += iqn.getTargetName() + "\t\t" + passwordDisplay(iqn.getTargetPassword()) + " \t\t";
            retstr += iqn.getIp() + ((iqn.getIp().length() < 10) ? "\t\t\t" : "\t\t") + iqn.getNetMask() + "\n";
            retstr += "--------------------------------------------------------------------------------------------------------------\n";
        }
        retstr += " Total: " + cnt + "\n\n";
        return retstr;
    }

    private String GetControllerLogicalDrive(Device dev, String[] parm)
    {
        // Takes an optional comma list of logical drive positions in parm[1]. For each chosen
        // drive it prints a summary row, its member disks and, for RAID level values above 2,
        // every global spare.
        String retstr = "";
        String temp = null;
        LogicalDrive ld = null;
        Disk disk;
        int k;
        ArrayList adisks;
        try
        {
            dev.initAllLogicalDrives();
            dev.initAllDisks();
        }
        catch (Exception E)
        {
            // don't care this exception, ignore it.
        }

        // parm[0] is command string. so the size of parm may more than 1. Also
        // its size shouldn't bigger than 2(command+parameters)
        if (parm.length >= 3)
            return "Too many parameters !\n";
        int[] ids = null;

        ArrayList aLDs = dev.dataManager.getEIObjects(DataManager.LOGICAL_DRIVES);
        if (parm.length == 2)
        {
            String[] idsStr = parm[1].split(",");
            ids = new int[idsStr.length];
            for (int i = 0; i < idsStr.length; i++)
            {
                try
                {
                    // Each position must parse and be below the drive count; the first bad entry
                    // returns its own message before any table is built.
                    ids[i] = Integer.parseInt(idsStr[i]);

                    if (ids[i] >= aLDs.size())
                    {
                        retstr = "Specified logical drive index: " + idsStr[i] + " not found !\n";
                        return retstr;
                    }
                }
                catch (NumberFormatException nfe)
                {
                    retstr = "Invalid logical drive index: " + idsStr[i] + " !\n";
                    return retstr;
                }
            }
        }

        // With indexes given, cnt is their count, so a repeated index such as "0,0" prints the
        // same drive twice.
        int cnt = (ids != null && ids.length > 0) ? ids.length : aLDs.size();
        if (aLDs.size() > 0)
        {
            retstr = "\tID\tRAID\tSize\tStripe\tMax Size\tStatus\tLV\n";
            retstr += "---------------------------------------------------------------------------\n";
        }
        else
        {
            retstr += "Logical Drive not exist !\n";
            return retstr;
        }

        for (int i = 0; i < cnt; i++)
        {
            if (ids != null && ids.length > 0)
            {
                ld = (LogicalDrive) aLDs.get(ids[i]);
            }
            else
            {
                ld = (LogicalDrive) aLDs.get(i);
            }

            temp = "";
            if (ld.getLogicalVolumeID() != 0)
                temp = Integer.toHexString(ld.getLogicalVolumeID()).toUpperCase();

            // The leading letter shows the assigned controller: A or B when the device assigns by
            // location, otherwise P or S, with 0 mapping to A or P.
            retstr += (dev.isAssignByLocation() ? (ld.getAssignController() == 0) ? "A" : "B" : (ld.getAssignController() == 0) ? "P" : "S");

            retstr += "[" + (ids == null ? Integer.toString(i) : Integer.toString(ids[i])) + "] ";
            // Stripe size is 1 << (index - 10) KB, so index 16 gives 64KB. The max-capacity column
            // gets two tabs when its text is shorter than eight characters.
            retstr += Integer.toHexString(ld.getLogicalDriveID()).toUpperCase() + "\t" + RaidToolLib.getRaidLevelString(ld.getRaidLevel()) + "\t" + ld.getLogicalDriveSize() + "\t" + (1 << ld.getStripeIndex() - 10) + "KB" + "\t" + RaidToolLib.getLdMaxCap(ld, dev) + ((String.valueOf(RaidToolLib.getLdMaxCap(ld, dev)).length() < 8) ? "\t\t" : "\t") + RaidToolLib.getLdStatusAndProgress(dev, ld) + "\t";
            retstr += temp + "\n";

            retstr += "[Member Disk]-------------------------------------------------------------------------------------------------\n";
            retstr += "Slot\tID\tSize\tSpeed\tLG_DRV\t\tStatus\t\t\tVendor\n";
            retstr += "--------------------------------------------------------------------------------------------------------------\n";

            adisks = ld.getDiskList();

            for (k = 0; k < adisks.size(); k++)
            {
                disk = (Disk) adisks.get(k);
                // A member with size 0 is skipped unless its state is 0 and its status is 0xff.
                // Only disks whose logical drive id matches this drive are printed.
                if ((disk.getDiskSize() == 0) && (disk.getDriveState() != 0 || disk.getDriveStatus() != 0xff))
                    continue;
                if (disk.getLogicalDriveID() == ld.getLogicalDriveID())
                {
                    try
                    {
                        dev.refreshEIObjectData(disk);
                    }
                    catch (Exception E)
                    {

                    }
                    String strStatusProgress = "";
                    strStatusProgress = RaidToolLib.getStatusAndProgress(dev, disk);
                    retstr += disk.getSlotNumber() + "\t" + disk.getScsiID() + "\t" + disk.getDiskSize() + "\t" + disk.getSpeedString() + "\t";
                    retstr += Integer.toHexString(disk.getLogicalDriveID()).toUpperCase() + ((Integer.toHexString(disk.getLogicalDriveID()).length() < 8) ? "\t\t" : "\t");
                    retstr += strStatusProgress + ((strStatusProgress.length() >= 8) ? "\t" : "\t\t") + disk.getVendor() + "\n";
                }
            }
            // Also list the global spare disks when the RAID level value is
            // greater than 2.

            int globalSpareCount = 0;
            // getRaidLevel is compared as a raw value. The spares are disks of the whole device
            // with status 9 and non-zero size, and each adds one to the total.
            if (ld.getRaidLevel() > 2)
            {
                ArrayList adisks2 = dev.dataManager.getEIObjects(DataManager.DISKS);

                for (k = 0; k < adisks2.size(); k++)
                {
                    disk = (Disk) adisks2.get(k);
                    if (disk.getDiskSize() == 0)
                        continue;

                    if (disk.getDriveStatus() == 9)
                    {
                        globalSpareCount += 1;
                        try
                        {
                            dev.refreshEIObjectData(disk);
                        }
                        catch (Exception E)
                        {

                        }
                        String strStatusProgress = "";
                        strStatusProgress = RaidToolLib.getStatusAndProgress(dev, disk);
                        retstr += disk.getSlotNumber() + "\t" + disk.getScsiID() + "\t" + disk.getDiskSize() + "\t" + disk.getSpeedString() + "\t";
                        retstr += Integer.toHexString(disk.getLogicalDriveID()).toUpperCase() + ((Integer.toHexString(disk.getLogicalDriveID()).length() < 8) ? "\t\t\t" : "\t\t") + strStatusProgress + ((strStatusProgress.length() >= 8) ? "\t" : "\t\t") + disk.getVendor() + "\n";
                    }
                }
            }

            retstr += "--------------------------------------------------------------------------------------------------------------\n";
            // The total adds the full member list size, skipped members included, to the number of
            // global spares listed.
            retstr += " Total: " + (adisks.size() + globalSpareCount) + "\n\n";

        }
        return retstr;
    }

    // Gets the tables of logical volumes (LVs) that have been defined in the
    // RAID subsystem.
    public String GetControllerLogicalVolume(Device dev, String[] parm)
    {
        // get LV and a map to the associated LD(s)
        String retstr = "";
        try
        {
            // Loads the logical volumes; a failure is ignored, and the cached list is used.
            // Logical drives are not loaded here, so the member list uses the cached drives.
            dev.initAllLogicalVolumes();
        }
        catch (Exception E)
        {
            // don't care this exception, ignore it.
        }

        // parm[0] is command string. so the size of parm may more than 1. Also
        // its size shouldn't bigger than 2(command+parameters)
        if (parm.length >= 3)
            return "Too many parameters !\n";
        int[] ids = null;

        ArrayList aLVs = dev.dataManager.getEIObjects(DataManager.LOGICAL_VOLUMES);
        if (parm.length == 2)
        {
            String[] idsStr = parm[1].split(",");
            ids = new int[idsStr.length];
            for (int i = 0; i < idsStr.length; i++)
            {
                try
                {
                    // Each position must parse and be below the volume count, or its message is
                    // returned before the table.
                    ids[i] = Integer.parseInt(idsStr[i]);

                    if (ids[i] >= aLVs.size())
                    {
                        retstr = "Specified logical volume index: " + idsStr[i] + " not found !\n";
                        return retstr;
                    }
                }
                catch (NumberFormatException nfe)
                {
                    retstr = "Invalid logical volume index: " + idsStr[i] + " !\n";
                    return retstr;
                }
            }
        }

        int cnt = (ids != null && ids.length > 0) ? ids.length : aLVs.size();
        if (aLVs.size() > 0)
        {
            retstr += "\tID\tSize(MB)\tLD list\n";
            retstr += "----------------------------------------------------------------\n";
        }
        else
        {
            retstr += "Logical volume not exist !\n";
            return retstr;
        }

        ArrayList aLDs = dev.dataManager.getEIObjects(DataManager.LOGICAL_DRIVES);
        LogicalVolume lv;
        // The loop runs over the volume count. With indexes given, it reads aLVs.get(ids[i]) and
        // stops after ids.length entries.
        for (int i = 0; i < aLVs.size(); i++)
        {
            if (ids != null && ids.length > 0)
            {
                if (i >= ids.length)
                    break;

                lv = (LogicalVolume) aLVs.get(ids[i]);
                // The A/B or P/S prefix follows the same rule as for logical drives; the size
                // column gets two tabs when its text is shorter than eight characters.
                retstr += (dev.isAssignByLocation() ? (lv.getAssignController() == 0) ? "A" : "B" : (lv.getAssignController() == 0) ? "P" : "S");
                retstr += "[" + ids[i] + "] ";
                retstr += lv.getIdString().toUpperCase() + "\t" + lv.getSize() + ((String.valueOf(lv.getSize()).length() < 8) ? "\t\t" : "\t") + "LD(s) = {";
            }
            else
            {
                lv = (LogicalVolume) aLVs.get(i);
                retstr += (dev.isAssignByLocation() ? (lv.getAssignController() == 0) ? "A" : "B" : (lv.getAssignController() == 0) ? "P" : "S");
                retstr += "[" + (ids == null ? Integer.toString(i) : Integer.toString(ids[0])) + "] ";
                retstr += lv.getIdString().toUpperCase() + "\t" + lv.getSize() + ((String.valueOf(lv.getSize()).length() < 8) ? "\t\t" : "\t") + "LD(s) = {";
            }
            if (lv == null)
                break;

            LogicalDrive ld = null;
            // Member drives are found by scanning all logical drives for a matching logical volume
            // id. Each is refreshed, with failures ignored, before its size is read.
            for (int j = 0; j < aLDs.size(); j++)
            {
                ld = (LogicalDrive) aLDs.get(j);
                if (lv.getId() != ld.getLogicalVolumeID())
                    continue;
                try
                {
                    dev.refreshEIObjectData(ld);
                }
                catch (Exception E)
                {

                }
                retstr += ld.toString() + " size:" + ld.getLogicalDriveSize() + ", ";
            }

            retstr += "}\n";
        }
        return retstr;
    }

    private String GetControllerPeripheralDeviceTypeTypeString(int type)
    {
        // Maps the firmware's index 0–9 to a label that shows the peripheral type code in
        // parentheses; any other index prints the raw index.
        if (type == 0)
        {
            return "No Device Present (Type=0x7f)";
        }
        else if (type == 1)
        {
            return "Direct-access Device (Type=0)";
        }
        else if (type == 2)
        {
            return "Sequential-access Device (Type=1)";
        }
        else if (type == 3)
        {
            return "Processor Device (Type=3)";
        }
        else if (type == 4)
        {
            return "CD-ROM Device (Type=5)";
        }
        else if (type == 5)
        {
            return "Scanner Device (Type=6)";
        }
        else if (type == 6)
        {
            return "MO Device (Type=7)";
        }
        else if (type == 7)
        {
            return "Storage Array Controller Device (Type=0xc)";
        }
        else if (type == 8)
        {
            return "Enclosure Services Device (Type=0xd)";
        }
        else if (type == 9)
        {
            return "Unknown Device (Type=0x1f)";
        }
        return "Unknown Device (Type=" + type + ")";
    }

    private void GetControllerRedundancyStatus(RaidCmd raidcmd)
    {
        raidcmd.println(getRedundancyStatus(raidcmd.m_device));
    }

    // Gets the information about all or a specified section allocation system.
    // parm : array need showed.
    private String GetControllerSectionAllocSystem(Device dev, String[] arrayParms)
    {
        // Takes an optional SAS UID, or a comma list of them, at position 2. Each must begin with
        // 0X in any case; the prefix is stripped before a case-insensitive match against
        // getSASIdString, so "0x1A" matches "1a". An unmatched UID returns a not-found message.
        SAS sas = null;
        String retstr = "";
        try
        {
            dev.initAllSASAndBASAndBAT();
        }
        catch (Exception E)
        {
            // don't care this exception, ignore it.
        }
        // arrayParms[0] shows this action, so the length must be less than 4.
        if (arrayParms.length >= 4)
            return "Too many parameters !\n";

        String[] UidsStr = null;
        ArrayList aSASs = dev.dataManager.getEIObjects(DataManager.SASs);
        // A third token is needed for a UID list; "snapshot sas" alone leaves UidsStr null and
        // lists every SAS.
        if (arrayParms.length == 3)
        {
            if (arrayParms[2].indexOf(",") >= 0)
            {
                UidsStr = arrayParms[2].split(",");
                boolean found;
                for (int i = 0; i < UidsStr.length; i++)
                {
                    if (UidsStr[i].toUpperCase().startsWith("0X"))
                        UidsStr[i] = UidsStr[i].substring(2);
                    else
                    {
                        retstr = "Please input SAS Uid start with \"0X\" !\n";
                        return retstr;
                    }
                    found = false;
                    for (int j = 0; j < aSASs.size(); j++)
                    {
                        if (UidsStr[i].equalsIgnoreCase((((SAS) aSASs.get(j)).getSASIdString())))
                        {
                            found = true;
                            break;
                        }
                    }

                    if (!found)
                    {
                        retstr = "Specified section allocation system Uid: 0X" + UidsStr[i] + " not found !\n";
                        return retstr;
                    }
                }
            }
            else
            {
                UidsStr = new String[1];
                boolean found;
                if (arrayParms[2].toUpperCase().startsWith("0X"))
                    try
                    {
                        found = false;
                        UidsStr[0] = arrayParms[2].substring(2);
                        for (int i = 0; i < aSASs.size(); i++)
                        {
                            if (UidsStr[0].equalsIgnoreCase((((SAS) aSASs.get(i)).getSASIdString())))
                            {
                                found = true;
                                sas = (SAS) aSASs.get(i);
                                break;
                            }
                        }

                        if (!found)
                        {
                            retstr = "Specified section allocation system Uid: 0X" + UidsStr[0] + " not found !\n";
                            return retstr;
                        }
                    }
                    catch (NumberFormatException nfe)
                    {
                        retstr = "Invalid section allocation system Uid: 0X" + UidsStr[0] + " !\n";
                        return retstr;

                    }
                else
                {
                    retstr = "Please input SAS Uid start with \"0X\" !\n";
                    return retstr;
                }
            }
        }

        // cnt is the number of UIDs given, or the whole list size when none were given.
        int cnt = (UidsStr != null && UidsStr.length > 0) ? UidsStr.length : aSASs.size();
        if (aSASs.size() > 0)
        {
            retstr = "UID\t\tMedia Extent\tData Area Section\tInode Table Entry\n";
            retstr += "---------------------------------------------------------------------------\n";
        }
        else
        {
            retstr += "Section Allocation System does not exist !\n";
            return retstr;
        }

        for (int i = 0; i < cnt; i++)
        {
            sas = null;
            if (UidsStr != null && UidsStr.length > 0)
            {
                // For a UID list, each row is found again by string match; the validation above
                // already confirmed that every UID is present.
                for (int j = 0; j < aSASs.size(); j++)
                {
                    if (UidsStr[i].equalsIgnoreCase((((SAS) aSASs.get(j)).getSASIdString())))
                    {
                        sas = (SAS) aSASs.get(j);
                        break;
                    }
                }
            }
            else
            {
                sas = (SAS) aSASs.get(i);
            }

            // Each row shows the SAS id in upper case, its media extent count, its data area size
            // in K and its inode table size in bytes.
            retstr += sas.getSASIdString().toUpperCase() + "\t" + Integer.toString(sas.MECount) + "\t\t";
            retstr += sas.getDASsize() + " K\t\t" + sas.getInodeTableSize() + " Bytes\t" + "\n";
            retstr += "--------------------------------------------------------------------------------------------------------------\n";
        }

        return retstr;
    }

    private void GetControllerSetting(RaidCmd raidcmd, String[] parms)
    {
        // Without an argument, general information is printed; otherwise parms[1] is matched
        // case-insensitively, and any further tokens are ignored.
        if (parms.length == 1)
            GetControllerInformation(raidcmd);
        else if (parms[1].compareToIgnoreCase("date") == 0)
            GetControllerDateTime(raidcmd);
        else if (parms[1].compareToIgnoreCase("trigger") == 0)
            GetControllerEventTrigger(raidcmd);
        else if (parms[1].compareToIgnoreCase("parm") == 0)
            GetControllerDiskRaidParams(raidcmd);
        else if (parms[1].compareToIgnoreCase("uid") == 0)
            GetControllerUniqueIdentifier(raidcmd);
        else if (parms[1].compareToIgnoreCase("redundancy") == 0)
            GetControllerRedundancyStatus(raidcmd);
        else
            raidcmd.println("Invalid parameter: " + parms[1] + " !\n");
    }

    private void GetControllerShutdownStatus(RaidCmd raidcmd)
    {
        Device dev = raidcmd.m_device;
        int status = 0;
        try
        {
            // sub-operation 4 queries the shutdown status
            status = dev.miscResetShutdownController(4);
            // Status values 0 to 3 each print a message; any other value prints nothing, and
            // exceptions are swallowed.
            if (status == 0)
            {
                raidcmd.println("Controller Shutdown Status: No pending or previously issued shutdown command.\n");
            }
            else if (status == 1)
            {
                raidcmd.println("Controller Shutdown Status: Busy with another shutdown command.\n");
            }
            else if (status == 2)
            {
                raidcmd.println("Controller Shutdown Status: Shutdown in progress.\n");
            }
            else if (status == 3)
            {
                raidcmd.println("Controller Shutdown Status: Controller shutdown complete.\n");
            }
        }
        catch (AgentException E1)
        {
        }
        catch (EIException E2)
        {
        }
    }

    // Gets the list of macro-tasks in progress on the controller
    private void GetControllerTaskList(RaidCmd raidcmd)
    {
        Device dev = raidcmd.m_device;
        int taskCount = 0;
        int[] taskCode = null;
        String printStr = "";
        String temp = null;

        try
        {
            // Disks and logical drives are loaded first so both task scans below see current
            // objects; failures are ignored.
            dev.initAllDisks();
            dev.initAllLogicalDrives();
        }
        catch (AgentException AE)
        {
        }
        catch (EIException EE)
        {
        }

        ArrayList disks = dev.dataManager.getEIObjects(DataManager.DISKS);
        ArrayList aLDs = dev.dataManager.getEIObjects(DataManager.LOGICAL_DRIVES);

        for (int i = 0; i < disks.size(); i++)
        {
            Disk disk = (Disk) disks.get(i);
            // Every disk and logical drive is asked for its active task codes. Each positive code
            // counts as a task and yields one line.
            taskCode = RaidToolLib.getStatusAndProgressTaskCode(dev, disk);
            for (int j = 0; j < taskCode.length; j++)
            {
                if (taskCode[j] > 0)
                {
                    taskCount++;

                    // A disk task ID is the task code in lower-case hex followed by the logical
                    // channel, SCSI ID and LUN, each as two upper-case hex digits. For example,
                    // code 0x12, channel 2, ID 10 and LUN 0 give "12020A00".
                    temp = Integer.toHexString(disk.getLogicalChannelNumber()).toUpperCase();
                    printStr += Integer.toHexString(taskCode[j]) + ((temp.length() == 1) ? "0" : "") + temp;

                    temp = Integer.toHexString(disk.getScsiID()).toUpperCase();
                    printStr += ((temp.length() == 1) ? "0" : "") + temp;

                    temp = Integer.toHexString(disk.getScsiLun()).toUpperCase();
                    printStr += ((temp.length() == 1) ? "0" : "") + temp;

                    printStr += "\t";

                    printStr += "Disk Slot: " + disk.getSlotNumber() + ", " + RaidToolLib.getDiskTaskStatusAndProgress(dev, disk, taskCode[j]);

                    printStr += "\n";
                }
            }
        }

        for (int i = 0; i < aLDs.size(); i++)
        {
            LogicalDrive ld = (LogicalDrive) aLDs.get(i);
            taskCode = RaidToolLib.getLdStatusAndProgressTaskCode(dev, ld);
            for (int j = 0; j < taskCode.length; j++)
            {
                if (taskCode[j] > 0)
                {
                    taskCount++;

                    // A logical drive task ID is the task code in hex followed by the drive id in
                    // upper-case hex, with no padding.
                    temp = Integer.toHexString(ld.getLogicalDriveID()).toUpperCase();
                    printStr += Integer.toHexString(taskCode[j]) + temp;

                    printStr += "\t";

                    printStr += "LD: " + ld.getIdString() + ", " + RaidToolLib.getLdTaskStatusAndProgress(dev, ld, taskCode[j]);
                    printStr += "\n";
                }
            }
        }

        // The header is printed only when at least one task was found, so an idle controller shows
        // a single message.
        if (taskCount > 0)
        {
            raidcmd.print("Task ID\t\tStatus\n");
            raidcmd.println(printStr);
        }
        else
        {
            raidcmd.println("There is no task in progress.\n");
        }
    }

    // Gets the user scheduled jobs.
    private void GetControllerTaskSchedule(RaidCmd raidcmd)
    {
        Device dev = raidcmd.m_device;
        String str = "";
        try
        {
            Vector v = dev.getScheduledTaskList();
            // Element 0 of the vector is skipped, so a size of 1 or less means there is no
            // scheduled job.
            if (v.size() <= 1)
            {
                raidcmd.println("No scheduled job.\n");
                return;
            }
            for (int i = 1; i < v.size(); i++)
            {
                ScheduleDescriptor s = (ScheduleDescriptor) v.get(i);
                str = "ID: " + s.getIdentifier();
                // Only MediaScan jobs get details; any other job prints just its ID.
                if (s.getIdentifierString().compareToIgnoreCase("MediaScan") == 0)
                {
                    str += ", Media Scan";
                    MediaScanScheduleDescriptor ms = (MediaScanScheduleDescriptor) s.getParameterObj();
                    // Destination type 0 names one disk by channel, ID and LUN. 0x11 names a
                    // logical drive, where 0 means all of them; 0x12, 0x19 and 0x1a print fixed
                    // target texts.
                    if (ms.getDestinationIdentifierType() == 0)
                    {
                        str += ", Disk CHL: " + ms.getLogicalChannelNumber();
                        str += " ID: " + ms.getDriveId() + " LUN: " + ms.getLun();
                    }
                    else if (ms.getDestinationIdentifierType() == 0x11)
                    {
                        if (ms.getLogicalDriveId() == 0)
                            str += ", All logical drives";
                        else
                            str += ", Logical drive " + Integer.toHexString(ms.getLogicalDriveId()).toUpperCase();
                    }
                    else if (ms.getDestinationIdentifierType() == 0x12)
                    {
                        str += ", All global spares";
                    }
                    else if (ms.getDestinationIdentifierType() == 0x19)
                    {
                        str += ", Assigned drives";
                    }
                    else if (ms.getDestinationIdentifierType() == 0x1a)
                    {
                        str += ", Eligible drives";
                    }

                    String pri = "";
                    // Priority ranges are 0–9 Low, 10–39 Normal, 40–69 Improved and 70–99 High; a
                    // higher value leaves the text empty.
                    if (ms.getPriority() <= 9)
                        pri = "Low";
                    else if (ms.getPriority() <= 39)
                        pri = "Normal";
                    else if (ms.getPriority() <= 69)
                        pri = "Improved";
                    else if (ms.getPriority() <= 99)
                        pri = "High";

                    str += "\n   Priority: " + pri;
                    str += ", Period: " + GetTaskSchedulePeriodString(s.getPeriod());
                    // The start time is in seconds; it is scaled to milliseconds and shifted by
                    // getCtlrTimeOffset so it prints in controller time.
                    str += ", Start Time: " + (new Date((s.getStartingTime() * 1000L + getCtlrTimeOffset(raidcmd, false)))).toString();
                }
                raidcmd.println(str);
            }
        }
        catch (AgentException Ex)
        {
            raidcmd.println("Get scheduled job failed with Agent exception !\n");
        }
        catch (EIException Ex1)
        {
            raidcmd.println("Get scheduled job failed with EI exception !\n");
        }
    }

    // Gets the unique identifier (UID) for the current controller.
    private void GetControllerUniqueIdentifier(RaidCmd raidcmd)
    {
        raidcmd.println("Controller Unique Identifier: 0x" + Long.toHexString(raidcmd.m_device.getUID()).toUpperCase() + "\n");
    }

    // parm : member name, or member name and index "member_name index".
    private void GetPartition(RaidCmd raidcmd, String[] parm)
    {
        // Handles "part", "part ld [list]" and "part lv [list]". lds or lvs stays null when that
        // kind is not chosen, and an empty array means all of that kind.
        int[] lds = null;
        int[] lvs = null;
        Device dev = raidcmd.m_device;
        // The cached lists are read with no init call in this method, so they hold whatever
        // earlier commands loaded.
        ArrayList aLVs = dev.dataManager.getEIObjects(DataManager.LOGICAL_VOLUMES);
        ArrayList aLDs = dev.dataManager.getEIObjects(DataManager.LOGICAL_DRIVES);

        if (parm.length >= 2)
        {
            if (parm[1].compareToIgnoreCase("ld") == 0)
            {
                if (parm.length == 3)
                {
                    String[] ids = parm[2].split(",");
                    lds = new int[ids.length];
                    for (int i = 0; i < ids.length; i++)
                    {
                        try
                        {
                            // Each index must parse and be below the cached drive count; the first
                            // bad entry prints a message and ends the command.
                            lds[i] = Integer.parseInt(ids[i]);
                            if (lds[i] >= aLDs.size())
                            {
                                raidcmd.println("Specified logical drive index: " + ids[i] + " not exist !\n");
                                return;
                            }
                        }
                        catch (NumberFormatException nfe)
                        {
                            raidcmd.println("Invalid logical drive index: " + ids[i] + " !\n");
                            return;
                        }
                    }
                }
                else if (parm.length <= 2)
                {
                    lds = new int[0];
                }
            }
            else if (parm[1].compareToIgnoreCase("lv") == 0)
            {
                if (parm.length == 3)
                {
                    String[] ids = parm[2].split(",");
                    lvs = new int[ids.length];
                    for (int i = 0; i < ids.length; i++)
                    {
                        try
                        {
                            lvs[i] = Integer.parseInt(ids[i]);
                            if (lvs[i] >= aLVs.size())
                            {
                                raidcmd.println("Specified logical volume index: " + ids[i] + " not exist !\n");
                                return;
                            }
                        }
                        catch (NumberFormatException nfe)
                        {
                            raidcmd.println("Invalid logical volume index: " + ids[i] + " !\n");
                            return;
                        }
                    }
                }
                else if (parm.length <= 2)
                {
                    lvs = new int[0];
                }

            }
            else if (parm[1].indexOf("ld") == -1 || parm[1].indexOf("lv") == -1)
            {
                raidcmd.println("Invalid parameters: " + parm[1]);
                return;
            }
        }

        // With neither ld nor lv chosen, every logical drive is listed, then every logical volume,
        // each through getPartitions with -1 for the unused side.
        if (lds == null && lvs == null)
        {
            for (int i = 0; i < aLDs.size(); i++)
            {
                raidcmd.println(getPartitions(dev, -1, i));
            }
            for (int i = 0; i < aLVs.size(); i++)
            {
                raidcmd.println(getPartitions(dev, i, -1));
            }
        }
        else if (lds != null && lvs == null)
        {
            if (lds.length == 0)
            {
                for (int i = 0; i < aLDs.size(); i++)
                {
                    raidcmd.println(getPartitions(dev, -1, i));
                }
            }
            else
            {
                for (int i = 0; i < lds.length; i++)
                {
                    raidcmd.println(getPartitions(dev, -1, lds[i]));
                }
            }
        }
        else if (lds == null && lvs != null)
        {
            if (lvs.length == 0)
            {
                for (int i = 0; i < aLVs.size(); i++)
                {
                    raidcmd.println(getPartitions(dev, i, -1));
                }
            }
            else
            {
                for (int i = 0; i < lvs.length; i++)
                {
                    raidcmd.println(getPartitions(dev, lvs[i], -1));
                }
            }
        }
    }

    // period is given in seconds.
    private String GetTaskSchedulePeriodString(int period)
    {
        // Picks the largest unit that divides the period exactly: weeks, then days, hours, minutes
        // and seconds. For example, 172800 gives "2 Days", 5400 gives "90 Mins" and 0 gives
        // "Once".
        String ret = "";

        if (period == 0)
            ret = "Once";
        else if (period % 604800 == 0)
        {
            if (period == 604800)
                ret = "1 Week";
            else
                ret = period / 604800 + " Weeks";
        }
        else if (period % 86400 == 0)
        {
            if (period == 86400)
                ret = "1 Day";
            else
                ret = period / 86400 + " Days";
        }
        else if (period % 3600 == 0)
        {
            if (period == 3600)
                ret = "1 Hour";
            else
                ret = period / 3600 + " Hours";
        }
        else if (period % 60 == 0)
        {
            if (period == 60)
                ret = "1 Min";
            else
                ret = period / 60 + " Mins";
        }
        else
        {
            if (period == 1)
                ret = "1 Sec";
            else
                ret = period + " Secs";
        }
        return ret;

    }

    // get status of devices accessed via saf-te.
    String detectSafteStatus(SAFTEDevice sdev)
    {
        // Decodes sdev.getStatus by typeCode. Most types test 0x80 for not present, 0x40 for off
        // and 0x01 for malfunctioning, in that order, with 0xFF meaning unknown; some types then
        // read extra fields from higher bits.
        int s;
        String str = "";
        int typeCode = sdev.typeCode;
        s = sdev.getStatus();
        // For types 1, 10 and 11 the switch uses the whole status value; elsewhere it uses only
        // the low byte.
        if (typeCode == 1)
        {
            switch (s)
            {
            default:
                if ((s & 0x80) == 0x80)
                    str += "Power supply is not present";
                else if ((s & 0x40) == 0x40)
                    str += "Power supply is OFF";
                else if ((s & 0x01) == 0x01)
                    str += "Power supply malfunctioning";
                else
                    str += "Power supply functioning normally";
                break;
            case 0xFF:
                str += "unknown status";
                break;
            }
            ;
        }
        else if (typeCode == 2)
        {
            // The fan's RPM is read before the switch and added to the normal text only when it is
            // above zero.
            float rpm = ((Fan) sdev).getRPM();
            switch (s & 0xFF)
            {
            default:
                if ((s & 0x80) == 0x80)
                    str += "Fan is not present";
                else if ((s & 0x40) == 0x40)
                    str += "Fan is OFF";
                else if ((s & 0x01) == 0x01)
                    str += "Fan malfunctioning";
                else if (rpm > 0.0f)
                    str += "Fan functioning normally (" + rpm + " rpm)";
                else
                    str += "Fan functioning normally";
                break;
            case 0xFF:
                str += "unknown status";
                break;
            }
            ;
        }
        else if (typeCode == 3)
        {
            switch (s & 0xFF)
            {
            default:
                if ((s & 0x80) == 0x80)
                    str += "Temperature Sensor is not present";
                else if ((s & 0x40) == 0x40)
                    str += "Temperature Sensor is OFF";
                else if ((s & 0x01) == 0x01)
                    str += "Temperature Sensor malfunctioning";
                else
                    str += "Temperature Sensor functioning normally";
                break;
            case 0xFF:
                str += "unknown status";
                break;
            }
            ;
        }
        else if (typeCode == 4)
        {
            switch (s & 0xFF)
            {
            default:
                if ((s & 0x80) == 0x80)
                    str += "UPS is not present";
                else
                {
                    // For a UPS, bit 1 adds an AC power message before whatever follows. Bits 2–3
                    // give the battery state, so status 0x04 gives "Battery not fully charged".
                    if ((s & 0x02) == 0x02)
                        str += "AC Power NOT present. ";
                    if ((s & 0x40) == 0x40)
                        str += "UPS is OFF";
                    else if ((s & 0x01) == 0x01)
                        str += "UPS malfunctioning";
                    else
                    {
                        switch ((s >> 2) & 0x03)
                        {
                        default:
                            str += "UPS functioning normally";
                            break;
                        case 0:
                            str += "Battery fully cahrged";
                            break;
                        case 1:
                            str += "Battery not fully charged";
                            break;
                        case 2:
                            str += "Battery charge critically low";
                            break;
                        case 3:
                            str += "Battery completely drained";
                            break;
                        }
                    }
                }
                break;
            case 0xFF:
                str += "unknown status";
                break;
            }
            ;
        }
        else if (typeCode == 5)
        {
            switch (s & 0xFF)
            {
            default:
                if ((s & 0x80) == 0x80)
                    str += "Voltage Sensor is not present";
                else if ((s & 0x40) == 0x40)
                    str += "Voltage Sensor is OFF";
                else if ((s & 0x01) == 0x01)
                    str += "Voltage Sensor malfunctioning";
                else
                {
                    // Voltage bits 1–3 give the range state. Status 0x04 gives (0x04 >> 1) & 7 =
                    // 2, Low Voltage Warning; values 1, 6 and 7 fall to the default text.
                    switch ((s >> 1) & 0x07)
                    {
                    case 0:
                        str = "Voltage within acceptable range";
                        break;
                    default:
                        str = "Voltage Sensor functioning normally";
                        break;
                    case 2:
                        str = "Low Voltage Warning";
                        break;
                    case 3:
                        str = "High Voltage Warning";
                        break;
                    case 4:
                        str = "Low Voltage Limit Exceeded";
                        break;
                    case 5:
                        str = "High Voltage Limit Exceeded";
                        break;
                    }
                    ;
                }
                break;
            case 0xFF:
                str += "unknown status";
                break;
            }
            ;
        }
        else if (typeCode == 6)
        {
            switch (s & 0xFF)
            {
            default:
                if ((s & 0x80) == 0x80)
                    str += "Current Sensor is not present";
                else if ((s & 0x40) == 0x40)
                    str += "Current Sensor is OFF";
                else if ((s & 0x01) == 0x01)
                    str += "Current Sensor malfunctioning";
                else
                {
                    // Current bits 1–3: 0 is within range, 3 is a warning and 5 is over the limit;
                    // every other value prints the default text.
                    switch ((s >> 1) & 0x07)
                    {
                    case 0:
                        str = "Current within acceptable range";
                        break;
                    default:
                        str = "Current Sensor functioning normally";
                        break;
                    case 3:
                        str = "Over Current Warning";
                        break;
                    case 5:
                        str = "Over Current Limit Exceeded";
                        break;
                    }
                    ;
                }
                break;
            case 0xFF:
                str += "unknown status";
                break;
            }
            ;
        }
        else if (typeCode == 8)
        {
            str += "Not implement now";
        }
        else if (typeCode == 9)
        {
            // For type 9, bit 0x02 means the door is open; it is tested after 0x40 and before the
            // malfunction bit.
            switch (s & 0xFF)
            {
            default:
                if ((s & 0x80) == 0x80)
                    str += "Current Sensor is not present.";
                else if ((s & 0x40) == 0x40)
                    str += "Door is NOT engaged.";
                else if ((s & 0x02) == 0x02)
                    str += "Door is open.";
                else if ((s & 0x01) == 0x01)
                    str += "Door lock, or door sensor malfunctioning.";
                else
                    str += "Door OK.";
                break;
            case 0xFF:
                str += "unknown status";
                break;
            }
            ;
        }
        else if (typeCode == 10)
        {
            switch (s)
            {
            default:
                if ((s & 0x80) == 0x80)
                    str = "Speaker is NOT present";
                else if ((s & 0x40) == 0x40)
                    str += "Speaker is off";
                else if ((s & 0x01) == 0x01)
                    str += "Speaker malfunctioning";
                else
                    str += "Speaker functioning normally";
                break;
            case 0xFF:
                str = "unknown status";
                break;
            }
            ;
        }
        else if (typeCode == 11)
        {
            switch (s)
            {
            default:
                if ((s & 0x80) == 0x80)
                    str = "Battery is not present";
                else if ((s & 0x40) == 0x40)
                    str += "Battery charging off";
                else if ((s & 0x01) == 0x01)
                    str += "Battery malfunctioning";
                else
                {
                    // For type 11, bits 2–3 give the battery charge state the same way as for a
                    // UPS.
                    switch ((s >> 2) & 0x03)
                    {
                    case 0:
                        str += "Battery fully cahrged";
                        break;
                    case 1:
                        str += "Battery not fully cahrged";
                        break;
                    case 2:
                        str += "Battery charge critically low";
                        break;
                    case 3:
                        str += "Battery completely drained";
                        break;
                    default:
                        str += "Battery functioning normally";
                    }
                }
                break;
            case 0xFF:
                str = "unknown status";
                break;
            }
        }
        else
            str += "This device not be implemented now!";

        return str;
    }

    public void execute(RaidCmd raidcmd, String strParams)
    {
        // Splits strParams on spaces. The first token selects the subcommand, and the same array
        // is passed on, so handlers read their arguments from index 1.
        Agent agent = raidcmd.m_agent;
        Device dev = raidcmd.m_device;

        String password = raidcmd.m_strPasswd;
        String retstr = "";

        StringTokenizer st = new StringTokenizer(strParams, (" "));
        String[] arrayParms = new String[st.countTokens()];
        for (int i = 0; st.hasMoreTokens(); i++)
            arrayParms[i] = st.nextToken();

        // With no token, the full help text is printed and no device is needed.
        if (arrayParms.length <= 0)
        {
            raidcmd.println(getFullHelpString(raidcmd));
            return;
        }
        // for show cli
        else if (arrayParms[0].compareToIgnoreCase("cli") == 0)
        {
            // Showing cli information does not need to lock the selected
            // device.
            VERSION v = new VERSION();
            v.execute(raidcmd, "");
            return;
        }
        // for show array
        else if (arrayParms[0].compareToIgnoreCase("array") == 0)
        {
            // Delegates to the scan command, which shows the results of the last array discovery.
            raidcmd.executeCommand("scan show");
            return;
        }
        // for "show history", which does not need to lock the select device.
        else if (arrayParms[0].compareToIgnoreCase("history") == 0)
        {
            GLOBALCOMMANDHISTORY cmd = new GLOBALCOMMANDHISTORY();
            if (arrayParms.length == 1)
                cmd.execute(raidcmd, "");
            else if (arrayParms.length == 2)
                cmd.execute(raidcmd, arrayParms[1]);
            else
                raidcmd.println("Invalid parameter !\n");
            return;
        }

        // Everything below needs a selected device and takes a forced lock with the session
        // password. If the lock fails, nothing is shown.
        if (dev == null)
        {
            raidcmd.println("Select Device first !\n");
            return;
        }
        try
        {
            dev.forceLock(password, 0);
        }
        catch (Exception E)
        {
            raidcmd.println("Lock device failed !");
            return;
        }

        // -------------------------------------------------------------
        // PURPOSE: show controller
        // PARAMETERS:
        // [No parameter]: show the controller informations
        // date: show controller date and time
        // trigger: show controller event trigger configuration.
        // parm: shows the disk array parameters.
        // uid: shows the controller unique identifier.
        // redundancy: shows the redundancy configuration.
        // -------------------------------------------------------------
        if ((arrayParms[0].compareToIgnoreCase("controller") == 0) || (arrayParms[0].compareToIgnoreCase("ctlr") == 0))
        {
            GetControllerSetting(raidcmd, arrayParms);
        }
        // Gets the controller cache parameters.
        else if (arrayParms[0].compareToIgnoreCase("cache") == 0)
        {
            GetControllerCacheParameter(raidcmd);
        }
        // Gets the information about the controller shutdown operation.
        else if (arrayParms[0].compareToIgnoreCase("shutdown-status") == 0)
        {
            GetControllerShutdownStatus(raidcmd);
        }
        // Gets the disk information or the drive-side parameters.
        else if (arrayParms[0].compareToIgnoreCase("disk") == 0)
        {
            // Only the exact form "disk parm" shows drive-side parameters. "disk parm x" goes to
            // the disk list, where "parm" fails to parse as a number.
            if ((arrayParms.length == 2) && (arrayParms[1].compareToIgnoreCase("parm") == 0))
                GetControllerDriveSideParameters(raidcmd);
            else
                GetControllerDisks(raidcmd, arrayParms);
        }
        // Gets the information about all or a specified logical drive.
        else if (arrayParms[0].compareToIgnoreCase("ld") == 0)
        {
            try
            {
                raidcmd.println(GetControllerLogicalDrive(dev, arrayParms));
            }
            catch (Exception e)
            {

            }
        }
        // Gets the logical volume table
        else if (arrayParms[0].compareToIgnoreCase("lv") == 0)
        {
            raidcmd.println(GetControllerLogicalVolume(dev, arrayParms));
        }
        else if (arrayParms[0].compareToIgnoreCase("map") == 0)
        {
            try
            {
                raidcmd.println(getHostLunMaps(raidcmd, arrayParms));
            }
            catch (Exception E)
            {
            }
        }
        // Gets the information about all channels.
        else if ((arrayParms[0].compareToIgnoreCase("channel") == 0) || (arrayParms[0].compareToIgnoreCase("ch") == 0))
        {
            GetControllerChannelSetting(raidcmd, arrayParms);
        }
        // Gets the host-side parameters.
        else if (arrayParms[0].compareToIgnoreCase("host") == 0)
        {
            if (arrayParms.length == 1)
                GetControllerHostSideParameters(raidcmd);
            else if ((arrayParms.length >= 2) && (arrayParms[1].compareToIgnoreCase("chs") == 0))
            {
                // Branches that return early unlock the device themselves, because the return
                // skips the shared unlock at the end of this method.
                if (!dev.support347FW)
                {
                    raidcmd.println("Current FW not support Cylinder/Head/Sector !\n");
                    try
                    {
                        dev.unLock();
                    }
                    catch (Exception e)
                    {
                        Debug.printStackTrace(e);
                    }
                    return;
                }
                else
                    GetControllerHostSideCHS(raidcmd);
            }
            else
                raidcmd.println("Invalid parameter: " + arrayParms[1] + " !\n");
        }
        // Gets the list of macro-tasks (like rebuild, initializing, etc.)
        else if (arrayParms[0].compareToIgnoreCase("task") == 0)
        {
            GetControllerTaskList(raidcmd);
        }
        // Gets the RS232 parameters.
        else if (arrayParms[0].compareToIgnoreCase("rs232") == 0)
        {
            try
            {
                raidcmd.println(getRS232Parameters(dev));
            }
            catch (Exception E)
            {
            }
        }
        // Gets the controller events.
        else if (arrayParms[0].compareToIgnoreCase("event") == 0)
        {
            try
            {
                int nLast = 0;

                // The event count is optional. A non-numeric value makes parseInt throw, which is
                // caught, and nothing is printed.
                if (arrayParms.length > 1)
                {
                    nLast = Integer.parseInt(arrayParms[1]);
                }
                raidcmd.println(getEvents(dev, nLast));
            }
            catch (Exception e)
            {
            }
        }
        // Gets the IP address only.
        else if (arrayParms[0].compareToIgnoreCase("ip") == 0)
        {
            try
            {
                raidcmd.println(getNetwork(dev, true));
            }
            catch (Exception E)
            {
            }
        }
        // Gets partitions of logical drive or logical volume.
        else if (arrayParms[0].compareToIgnoreCase("part") == 0)
        {
            GetPartition(raidcmd, arrayParms);
        }
        else if (arrayParms[0].compareToIgnoreCase("enclosure") == 0)
        {
            try
            {
                // With exactly three tokens, enclosure and fru call setDeviceConfigurationFruId
                // with the parsed FRU id and the bytes of the third token instead of displaying
                // anything; for example, "fru 2 ABC".
                if (arrayParms.length == 3)
                {
                    int fruid = Integer.parseInt(arrayParms[1]);
                    dev.setDeviceConfigurationFruId(fruid, arrayParms[2].getBytes());
                }
                else
                    raidcmd.println(getSafteDevice(dev));
            }
            catch (Exception e)
            {
            }
        }
        else if (arrayParms[0].compareToIgnoreCase("fru") == 0)
        {
            // The FRU listing needs firmware support; without it, the lock is released here before
            // returning.
            if (!dev.supportFruId)
            {
                raidcmd.println("Current firmware not support Display field-replaceable units !\n");
                try
                {
                    dev.unLock();
                }
                catch (Exception e)
                {
                    Debug.printStackTrace(e);
                }
                return;
            }

            try
            {
                if (arrayParms.length == 3)
                {
                    int fruid = Integer.parseInt(arrayParms[1]);
                    dev.setDeviceConfigurationFruId(fruid, arrayParms[2].getBytes());
                }
                else
                    raidcmd.println(getSafteDeviceFruId(dev));
            }
            catch (Exception e)
            {
            }
        }
        else if (arrayParms[0].compareToIgnoreCase("wwn") == 0)
        {
            try
            {
                raidcmd.println(getHostHBAWWN(dev));
            }
            catch (Exception e)
            {
            }
        }
        else if (arrayParms[0].compareToIgnoreCase("stripe") == 0)
        {
            try
            {
                raidcmd.println(getLdStripesizeList(dev, arrayParms));
            }
            catch (Exception e)
            {
            }
        }
        else if (arrayParms[0].compareToIgnoreCase("access-mode") == 0)
        {
            getAccessMode(raidcmd);
        }
        else if (arrayParms[0].compareToIgnoreCase("schedule") == 0)
        {
            GetControllerTaskSchedule(raidcmd);
        }
        // Snapshot: all SAS, BAS and BAT
        else if (RaidCmd.getSets("supportSnapshot").equals("true") && arrayParms.length == 1 && (arrayParms[0].compareToIgnoreCase("snapshot") == 0))
        {
            // A bare "snapshot" prints all SASs, BASs and BATs by passing each builder an argument
            // array that holds no index.
            raidcmd.println(GetControllerSectionAllocSystem(dev, arrayParms) + "\n" + GetControllerBlockAllocSet(dev, new String[] {"snapshot", "bas"})
                            + "\n" + GetControllerBlockAllocTable(dev, new String[] {"snapshot", "bat"}));
        }
        // Snapshot SAS
        else if (RaidCmd.getSets("supportSnapshot").equals("true") && (arrayParms[0].compareToIgnoreCase("snapshot") == 0) && (arrayParms[1].compareToIgnoreCase("sas") == 0))
        {
            // Routes by position: up to three tokens lists SASs, "bas" at position 3 lists BAS
            // sets, and "bat" at position 5 lists BATs. Other shapes print nothing.
            if (arrayParms.length <= 3)
                raidcmd.println(GetControllerSectionAllocSystem(dev, arrayParms));
            else if (arrayParms[3].compareToIgnoreCase("bas") == 0)
            {
                if (arrayParms.length <= 5)
                    raidcmd.println(GetControllerBlockAllocSet(dev, arrayParms));
                else if (arrayParms[5].compareToIgnoreCase("bat") == 0)
                    raidcmd.println(GetControllerBlockAllocTable(dev, arrayParms));
            }
        }
        // Snapshot BAS
        else if (RaidCmd.getSets("supportSnapshot").equals("true") && (arrayParms[0].compareToIgnoreCase("snapshot") == 0) && (arrayParms[1].compareToIgnoreCase("bas") == 0))
        {
            raidcmd.println(GetControllerBlockAllocSet(dev, arrayParms));
        }
        // Snapshot BAT
        else if (RaidCmd.getSets("supportSnapshot").equals("true") && (arrayParms[0].compareToIgnoreCase("snapshot") == 0) && (arrayParms[1].compareToIgnoreCase("bat") == 0))
        {
            raidcmd.println(GetControllerBlockAllocTable(dev, arrayParms));
        }
        else if (arrayParms[0].compareToIgnoreCase("iqn") == 0)
        {
            // The IQN listing needs raidcmd.supportIscsiIQN; otherwise the device is unlocked here
            // and the command ends.
            if (!raidcmd.supportIscsiIQN)
            {
                raidcmd.println("Current firmware not support Display iSCSI initiator iqn !\n");
                try
                {
                    dev.unLock();
                }
                catch (Exception e)
                {
                    Debug.printStackTrace(e);
                }
                return;
            }
            else
            {
                raidcmd.println(GetControllerIscsiIQN(dev, arrayParms));
            }
        }
        else if (arrayParms[0].compareToIgnoreCase("net") == 0)
        {
            try
            {
                raidcmd.println(getNetwork(dev, false));
            }
            catch (Exception E)
            {
            }
        }
        else
        {
            try
            {
                raidcmd.println(arrayParms[0] + ": " + "Parameter not implement!\n");
            }
            catch (Exception E)
            {
            }
        }

        try
        {
            // Every path that reaches this point releases the lock taken above; an unlock failure
            // only prints a stack trace.
            dev.unLock();
        }
        catch (Exception e)
        {
            Debug.printStackTrace(e);
        }
        return;
    }

    public void getAccessMode(RaidCmd raidcmd)
    {
        // Chooses the mode by whether agent.getAgentConfig succeeds: a normal return means in-band
        // and an AgentException means out-of-band. Other exception types are not caught here.
        Agent agent = raidcmd.m_agent;
        // show if the connection is Out-Of-Band(Ethernet) or In-Band(SCSI,
        // Fiber).
        try
        {
            agent.getAgentConfig();
            raidcmd.println("Communication Mode: In-Band(FC/SCSI channels)\n");
        }
        catch (AgentException e)
        {
            raidcmd.println("Communication Mode: Out-of-Band(Ethernet connection)\n");
        }
    }

    private String getCacheSize(long cacheSize, int mtype)
    {
        // Memory type codes 0 to 3 add a label after the size in MB; any other code prints the
        // size alone.
        if (mtype == 0x0)
            return (cacheSize + "MB (FPG)");
        else if (mtype == 0x1)
            return (cacheSize + "MB (EDO)");
        else if (mtype == 0x2)
            return (cacheSize + "MB (SDRAM)");
        else if (mtype == 0x3)
            return (cacheSize + "MB (ECC SDRAM)");
        else
            return (cacheSize + "MB");
    }

    // Gets the time offset from the controller
    public static int getCtlrTimeOffset(RaidCmd raidcmd, boolean setTime)
    {
        // Returns the controller-zone offset minus the local offset in milliseconds, both taken at
        // instant 0; zone 32 (GMT+08:00) against a local GMT+01:00 gives 25,200,000. With setTime,
        // the local DST savings are also subtracted when the local zone uses DST. Any failure
        // returns 0.
        try
        {
            String timeZone = "GMT" + getTimeZoneString(((Integer) raidcmd.m_device.getTime().get(1)).intValue());
            TimeZone tzRemote = TimeZone.getTimeZone(timeZone);
            TimeZone tzLocal = TimeZone.getDefault();
            if (setTime)
            {
                return tzRemote.getOffset(0) - tzLocal.getOffset(0) - (tzLocal.useDaylightTime() ? tzLocal.getDSTSavings() : 0);
            }
            else
            {
                return tzRemote.getOffset(0) - tzLocal.getOffset(0);
            }
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    public String getDiskArrayParameter(Device dev)
    {
        // Reads PAGE41 after a refresh whose failure is ignored, then builds the rebuild priority,
        // write-verify, drive timeout and AV optimization lines.
        String str = "Rebuild Priority: ";
        PAGE41 page41 = dev.getPage41();
        try
        {
            page41.refreshData();
        }
        catch (AgentException E1)
        {

        }
        catch (EIException E2)
        {

        }
        String timeout = "";
        long mode = page41.getWriteVeriMode();
        // Rebuild priority indexes 0 to 3 have labels; any other index leaves the label empty.
        switch (page41.getCurrentRebuildPriIndex())
        {
        case 0:
            str += "Low";
            break;
        case 1:
            str += "Normal";
            break;
        case 2:
            str += "Improved";
            break;
        case 3:
            str += "High";
            break;
        }
        str += "\nWrite-Verify Mode:";
        // Write-verify bits are 0x2 for initialization, 0x4 for rebuild and 0x1 for normal writes.
        str += "\n\tWrite-Verify on Initialization Writes: " + ((mode & 0x2) > 0 ? "Enabled" : "Disabled");
        str += "\n\tWrite-Verify on Rebuild Writes: " + ((mode & 0x4) > 0 ? "Enabled" : "Disabled");
        str += "\n\tWrite-Verify on Normal Writes: " + ((mode & 0x1) > 0 ? "Enabled" : "Disabled");

        try
        {
            // Maximum Drive Response Timeout
            ValidValueList vl = dev.getPageDataValueList(0x04, 0x01, 0x04);
            int[] v = vl.getValueList();
            if (v.length > 0)
            {
                // The timeout field is an index into the valid list: 0 prints Disabled, and index
                // 2 prints v[2] ms. In the valid-value listing, 0 and 0xFFFF both print as
                // disable.
                if (page41.getMaximumDriveResponseTimeout() == 0)
                    timeout = "Disabled";
                else
                    timeout = "" + v[page41.getMaximumDriveResponseTimeout()] + " ms";
                str += "\nMaximum Drive Response Timeout: " + timeout;
                str += "\n\tValid values: ";
                for (int i = 0; i < v.length; i++)
                {
                    if ((v[i] != 0) && (v[i] != 0xFFFF))
                        str += v[i] + "ms, ";
                    else
                        str += "disable, ";
                }
            }
        }
        catch (Exception ae)
        {
        }

        // The AV optimization index from PAGE41 is compared with the descriptor map's keys; with
        // no matching key, no AV line is added.
        int avIndex = dev.getPage41().getAVOptimizationValidOptionDescList();
        AvOptimizationDescriptor lst = null;
        try
        {
            lst = dev.getAvOptDescriptor(0x04, 0x01, 0x05);
            HashMap avOptMap = lst.getAvOpMap();
            Iterator i = avOptMap.keySet().iterator();
            while (i.hasNext())
            {
                Integer key = (Integer) i.next();
                if (key.intValue() == avIndex)
                {
                    str += "\nAV Optimization: " + (String) avOptMap.get(key);
                    break;
                }
            }
        }
        catch (Exception ex)
        {
        }

        return str;
    }

    public String getEvents(Device dev, int nLastCnt)
    {
        // Registers with the device before reading the event list and unregisters after. An
        // AgentException skips the unregister and returns the lines built so far.
        Event evt = null;
        String retstr = "";

        String str = null;

        try
        {
            dev.register();
            LinkedList evtList = (LinkedList) dev.getAllEvents();
            int start = 0;
            // A positive count below the list size starts at size - n, so 100 events with n = 10
            // start at 90. A count of 0, or one at or above the size, lists all events.
            if (nLastCnt > 0 && nLastCnt < evtList.size())
                start = evtList.size() - nLastCnt;

            for (int i = start; i < evtList.size(); i++)
            {
                evt = (Event) evtList.get(i);
                // Only events reporting isValid are printed, each as "<index, date time>: text".
                if (evt.isValid())
                {
                    str = evt.getDate() + " " + evt.getTime();
                    retstr += "<" + evt.index + ", " + str + ">: " + evt.evtString + "\n";
                }
            }

            dev.unRegister();
        }
        catch (AgentException e1)
        {

        }

        return retstr;
    }

    public String getFullHelpString(RaidCmd raidcmd)
    {
        // Concatenates the help sections in a fixed order; the snapshot section is added only when
        // the supportSnapshot setting is "true".
        String str = "";
        str += "<syntax list>\n";
        str += getFullHelpStringCLI(raidcmd);
        str += getFullHelpStringCONTROLLER(raidcmd);
        str += getFullHelpStringSHUTDOWN_STATUS(raidcmd);
        str += getFullHelpStringLD(raidcmd);
        str += getFullHelpStringLV(raidcmd);
        str += getFullHelpStringPART(raidcmd);
        str += getFullHelpStringDISK(raidcmd);
        str += getFullHelpStringCHANNEL(raidcmd);
        str += getFullHelpStringNET(raidcmd);
        str += getFullHelpStringCACHE(raidcmd);
        str += getFullHelpStringHOST(raidcmd);
        str += getFullHelpStringARRAY(raidcmd);
        str += getFullHelpStringTASK(raidcmd);
        str += getFullHelpStringHISTORY(raidcmd);
        str += getFullHelpStringWWN(raidcmd);
        str += getFullHelpStringACCESS_MODE(raidcmd);
        str += getFullHelpStringENCLOSURE(raidcmd);
        str += getFullHelpStringFRU(raidcmd);
        str += getFullHelpStringRS232(raidcmd);
        str += getFullHelpStringSTRIPE(raidcmd);
        str += getFullHelpStringMAP(raidcmd);
        str += getFullHelpStringSCHEDULE(raidcmd);
        str += getFullHelpStringEVENT(raidcmd);
        if (RaidCmd.getSets("supportSnapshot").equals("true"))
            str += getFullHelpStringSNAPSHOT(raidcmd);
        str += getFullHelpStringIQN(raidcmd);

        return str;
    }

    public String getFullHelpStringACCESS_MODE(RaidCmd raidcmd)
    {
        String str = " show access-mode : Display whether the communication mode used to manage.\n";
        return str;
    }

    public String getFullHelpStringARRAY(RaidCmd raidcmd)
    {
        String str = "";
        str += " show array : Display the result of last array discovering for connection.\n";
        str += "      The result of discovering arrays by \"scan array\" will be kept by CLI\n";
        str += "      and customer can show the results for further usage. Once customer\n";
        str += "      execute \"scan array\" command again, the buffered results will be replaced\n";
        str += "      by the new results.\n";
        return str;
    }

    public String getFullHelpStringCACHE(RaidCmd raidcmd)
    {
        return " show cache : Display the write operation mode, access optimization and periodic\n              cache synchronization of cache for the controller.\n";
    }

    public String getFullHelpStringCH(RaidCmd raidcmd)
    {
        String str = "";
        str += " show ch : Display information about all the host and drive channels.\n";
        return str;
    }

    public String getFullHelpStringCHANNEL(RaidCmd raidcmd)
    {
        String str = "";
        str += " show channel : Display information about all the host and drive channels.\n";
        return str;
    }

    public String getFullHelpStringCLI(RaidCmd raidcmd)
    {
        String str = "";
        str += " show cli : Display the version of CLI, included the CLI product name,\n";
        str += "            copyright, revision and build number.\n";
        return str;
    }

    public String getFullHelpStringCONTROLLER(RaidCmd raidcmd)
    {
        String str = "";
        str += " show controller : Display controller information, included name, model,\n";
        str += "                   CPU type, cache size, FW version, S/N...etc.\n";
        str += " show controller date : Display the boot time and date, current time and date,\n";
        str += "                        and time zone of the RAID controller.\n";
        str += " show controller trigger : Display the controller event trigger configuration.\n";
        str += " show controller parm : Display disk array parameters\n";
        str += "                        (Rebuild priority, write verify mode..).\n";
        str += " show controller redundancy : Display whether the two controllers are operating\n";
        str += "                            correctly as a redundant pair and related information.\n";
        return str;
    }

    public String getFullHelpStringCTLR(RaidCmd raidcmd)
    {
        return getFullHelpStringCONTROLLER(raidcmd);
    }

    public String getFullHelpStringDISK(RaidCmd raidcmd)
    {
        String str = "";
        str += " show disk : Display information about the disk drives in the array enclosure\n";
        str += "             and any expansion chassis.\n";
        str += "   - disk-list: Show specific disks with a comma-separated list of disk indexes.\n";
        str += "   - channel={ch}: Shows all disks on the specified channel ID.\n";
        str += "   If no parameter specified, show all the disk information.\n";
        str += "   Ex. show disk\n";
        str += "   Ex. show disk 0,1,2\n";
        str += "   Ex. show disk channel=1\n";
        str += " show disk spare : Display the all configuration of spare disks\n";
        str += "                    included global and local spare disks.\n";
        str += " show disk parm : Show the drive parameters like spin-up, SMART .. etc.\n";
        return str;
    }

    public String getFullHelpStringENCLOSURE(RaidCmd raidcmd)
    {
        String str = " show enclosure : Display enclosure information returned by the SAF-TE\n";
        str += "           (SCSI Accessed Fault Tolerant Enclosures) device and SES\n";
        str += "           (SCSI Enclosure Services) devices embedded in SCSI LVD RAID\n";
        str += "           enclosures or JBODs, included battery status, fan, power\n";
        str += "           supply, temperature sensor and drive slot status.\n";
        return str;
    }

    public String getFullHelpStringEVENT(RaidCmd raidcmd)
    {
        String str = " show event [n] : Display the contents of the specified RAID controller.\n";
        str += " - n: Show the latest n events for the controller. If no number is specified,\n";
        str += "      the command will show all events.\n";

        return str;
    }

    public String getFullHelpStringFRU(RaidCmd raidcmd)
    {
        String str = " show fru : Display field-replaceable units (FRUs) ID information for the\n";
        str += "         RAID and any related JBODs, including dynamic FRU status information.\n";
        return str;
    }

    public String getFullHelpStringHISTORY(RaidCmd raidcmd)
    {
        String str = " show history [command-filter]: Set the size of the command history buffer.\n";
        str += "  - command-filter: only show the historical commands match the filter. If not\n";
        str += "                    specified, it will show all the history records.\n";
        str += "  Ex. show history set (Show all the historical \u201cset\u201d command with index.)\n";
        return str;
    }

    public String getFullHelpStringHOST(RaidCmd raidcmd)
    {
        String str = "";
        str += " show host [chs]: Display the maximum I/O queue depth per LUN and the number of\n";
        str += "                  LUNs that can be configured per target ID.\n";
        str += " - chs: Show the valid value of CHS (Cylinder / Head / Sector) of\n";
        str += "         host-channel supported. If not specified, it would display all\n";
        str += "         the configuration of host setting.\n";
        return str;
    }

    public String getFullHelpStringHOSTCHS(RaidCmd raidcmd)
    {
        String str = "";
        str += " show host : Display the valid values of Cylinder / Head / Sector.\n";
        return str;
    }

    public String getFullHelpStringIQN(RaidCmd raidcmd)
    {
        String str = "";
        // The IQN help depends on raidcmd.supportIscsiIQN and prints a not-supported line
        // otherwise.
        if (raidcmd.supportIscsiIQN)
        {
            str += " show iqn\n";
            str += "   Show all available iSCSI initiator IQNs from caching, discovering\n";
            str += "   or manual appending, included their own settings (like alias name\n";
            str += "   and configuration).\n";
        }
        else
        {
            str += "The parameter \"show iqn\" is not support!\n";
        }
        return str;
    }

    public String getFullHelpStringLD(RaidCmd raidcmd)
    {
        String str = "";
        str += " show ld [index-list]: Display information about all or a specified  list of\n";
        str += "     logical drives.\n";
        str += "   - disk-list: Show specific logical drives with a comma-separated list of\n";
        str += "     logical drive indexes.\n";
        return str;
    }

    public String getFullHelpStringLV(RaidCmd raidcmd)
    {
        String str = "";
        str += " show lv [index-list]: Display information about all or a specified  list of\n";
        str += "     logical volumes.\n";
        str += " - disk-list: Specify the logical volumes to show. If not specified, show all\n";
        str += "     logical volume information.\n";
        return str;
    }

    public String getFullHelpStringMAP(RaidCmd raidcmd)
    {
        String str = "";
        str += " show map [channel-ID-list]\n";
        str += "   Show all partitions mapped to specified host channel. \n";
        str += "  - channel-ID-list: Specify the host  channel ID, or an  common-separated ID\n";
        str += "       list for displaying partition information included host channel number,\n";
        str += "       target  and LUN. If not  specified, it will show all the  channels and\n";
        str += "       partitions mapping information.\n";
        return str;
    }

    public String getFullHelpStringNET(RaidCmd raidcmd)
    {
        String str = " show net : Display the IP address, netmask, gateway, MAC address \n";
        str += "            and addressing mode of the array controller.\n";
        return str;
    }

    public String getFullHelpStringPART(RaidCmd raidcmd)
    {
        String str = "";
        str += " show part [ld|lv] <index>\n";
        str += "   Display information about all disk partitions, or just those partitions \n";
        str += "   allocated from the specified logical volumes or logical drives.\n";
        str += "  - [ld|lv]: Specify to show the partitions of logical drive or logical volume.\n";
        str += "  - index-list: Specify logical drive or logical volume indexes.\n";
        str += "  If no parameter specified, then show all the partition information.\n";
        return str;
    }

    public String getFullHelpStringRS232(RaidCmd raidcmd)
    {
        return " show rs232 : Display RS232 parameters\n";
    }

    public String getFullHelpStringSCHEDULE(RaidCmd raidcmd)
    {
        String str = " show schedule : List all the scheduled jobs, and each job has its own job ID.\n";
        return str;
    }

    public String getFullHelpStringSHUTDOWN_STATUS(RaidCmd raidcmd)
    {
        String str = "";
        str += " show shutdown-status : Show the controller shutdown operation progress.\n";
        return str;
    }

    public String getFullHelpStringSNAPSHOT(RaidCmd raidcmd)
    {
        String str = "";
        // Checks the supportSnapshot setting again, so this section can also be called on its own.
        if (RaidCmd.getSets("supportSnapshot").equals("true"))
        {
            str += " show snapshot [sas | bas | bat] [index]\n";
            str += "   List all/specific existing snapshot related (SAS/BAS/BAT) information\n";
            str += " - [sas | bas | bat]: Display the snapshot related information of SAS, BAS or BAT.\n";
            str += " - Index: Specific the index of SAS, BAS or BAT to show the snapshot related\n";
            str += "         information. If no index specified, it will show all SAS, BAS or BAT.\n";
            str += " If no parameter is specified, this command will show all SAS/BAS/BAT that exist.\n";
            str += " Ex. show snapshot\n";
            str += " Ex. show snapshot sas (Display all SAS information)\n";
            str += " Ex. show snapshot bas (Display all BAS information)\n";
            str += " Ex. show snapshot bas 0 (Show the information of BAS 0, included all the\n";
            str += "  policies of this BAS)\n";
            str += " Ex. show snapshot bat 0x1010\n";
            str += " The schedule, prune and purge policy and usage policy of specific SAS or\n";
            str += " BAS will also be shown when the specific SAS or BAS was in the list.\n";
        }
        else
        {
            str += "The parameter \"show snapshot\" is not support!\n";
        }
        return str;
    }

    public String getFullHelpStringSTRIPE(RaidCmd raidcmd)
    {
        String str = "";
        str += " show stripe [RAID-level] : Display  the valid and  default stripe block size\n";
        str += "      list for the specified RAID level.\n";
        str += " - RAID-level: Specify the RAID level to display the corresponding stripe block\n";
        str += "      size. Valid values: r0(RAID0), r1(RAID1), r3(RAID3), r5(RAID5), r6(RAID6).\n";
        str += "      If not specified, show all the stripe size information.\n";
        str += " Ex. show stripe r1\n";
        str += " Ex. show stripe r5,r6\n";
        return str;
    }

    public String getFullHelpStringTASK(RaidCmd raidcmd)
    {
        String str = "";
        str += " show task : Display a list of tasks in progress,(like rebuild, initializing..)\n";
        str += "             on the currently selected controller.\n";
        return str;
    }

    public String getFullHelpStringWWN(RaidCmd raidcmd)
    {
        String str = "";
        str += " show wwn : Display all registered WWNs of host channels and user-defined aliases\n";
        str += "            in the controller (For FC device only).\n";
        return str;
    }

    // Gets the WWN names of host HBAs on fibre host channels, followed by the
    // user-defined WWN name list.
    public String getHostHBAWWN(Device dev)
    {
        String str = "Fibre channel does not exist!";
        String[][] ids = null;
        // Lists one line per WWN found on fibre host channels, then the user-defined name list.
        // The result starts empty, so with no fibre channel and no names an empty string is
        // returned.
        Channel[] chs = dev.getHostChannel();
        str = "";

        Channel ch = null;
        Vector wwns = null;
        try
        {
            // get all aliases under all channels.
            wwns = dev.getHostLun(255, 255, 255);
        }
        catch (AgentException E1)
        {

        }
        catch (EIException E2)
        {

        }
        for (int i = 0; i < chs.length; i++)
        {
            ch = chs[i];
            // Only host-mode channels whose low six type bits equal FIBER are examined, and a
            // failed identifier query skips that channel.
            if ((Channel.FIBER == (ch.getChannelType() & 0x003F)) && (ch.getDriveHostMode() == Channel.HOST))
            {
                try
                {
                    // get channel's host id on every channel.
                    ids = dev.getHostIdentifier(ch.getLogicalChannelNumber(), 0);
                }
                catch (AgentException E1)
                {
                    continue;
                }
                catch (EIException E2)
                {
                    continue;
                }
                // Column 2 of each identifier row is the WWN. The first type-1 package whose host
                // id matches it, ignoring case, supplies the symbolic name.
                for (int j = 0; j < ids.length; j++)
                {
                    str = str + "[" + ch.getPhysicalChannelNumber() + "] HBA Port_Name WWN: " + ids[j][2];

                    // get correspond alias name
                    if (wwns != null && wwns.size() > 0)
                    {
                        LunPackage lun = null;
                        for (int k = 0; k < wwns.size(); k++)
                        {
                            lun = (LunPackage) wwns.get(k);
                            if ((lun.getPackageType() == 1) && (lun.getHostId().compareToIgnoreCase(ids[j][2]) == 0))
                            {
                                str += " SymbolicName: " + lun.getName();
                                break;
                            }
                        }

                    }
                    str += "\n";
                }
            }
        }

        {
            Vector v = new Vector();
            // deal with user-defined aliases
            boolean first = true;
            try
            {
                // getHostLun(0xff, 0, 0xff) returns the user-defined name list. The header is
                // printed once before the first entry, and not at all when the list is empty or
                // the call fails.
                v = dev.getHostLun(0xff, 0, 0xff);
            }
            catch (Exception Ex)
            {
            }
            Iterator i = v.iterator();
            while (i.hasNext())
            {
                if (first)
                {
                    str = str + "[WWN Name List]-----------------------------------------------------------------------------------------------\n";
                    str += "Host Id/WWN\t\tName List\n--------------------------------------------------------------------------------------------------------------\n";
                }
                LunPackage entry = (LunPackage) (i.next());
                str = str + entry.getHostId().toString() + "\t" + entry.getName().toString() + "\n";
                first = false;
            }

        }
        return str;
    }

    // parm : channel-ID-list
    public String getHostLunMaps(RaidCmd raidcmd, String[] parm)
    {
        Device dev = raidcmd.m_device;
        String retstr = "";
        boolean bFindFlag = false;
        int[] iaId = null;

        // At most one argument is accepted: a comma list of physical channel numbers, each of
        // which must parse as an int.
        if (parm.length > 2)
            return "Too many parameters !\n";
        if (parm.length == 2)
        {
            String[] str = parm[1].split(",");
            iaId = new int[str.length];
            for (int i = 0; i < str.length; i++)
            {
                try
                {
                    iaId[i] = Integer.parseInt(str[i]);
                }
                catch (NumberFormatException nfe)
                {
                    return "Invalid channel ID: " + str[i] + " !\n";
                }
            }
        }

        try
        {
            // Walks logical host channel numbers 0 to the PAGE00 host channel count minus one. For
            // each, it finds the channel object with that logical number and mode bit 0 set, then
            // skips it when a channel list was given and its physical number is not in it.
            int chCnt = dev.getPage00().getHostChannelCount();
            boolean bIdFound = false;
            for (int i = 0; i < chCnt; i++)
            {
                Channel ch = null;
                ArrayList chls = dev.dataManager.getEIObjects(DataManager.CHANNELS);
                Iterator k = chls.iterator();
                while (k.hasNext())
                {
                    Channel tt = (Channel) k.next();
                    if (tt.getLogicalChannelNumber() == i && (tt.getChannelMode() & 1) == 1)
                    {
                        ch = tt;
                        break;
                    }
                }

                if (iaId != null)
                {
                    bIdFound = false;

                    for (int id = 0; id < iaId.length; id++)
                    {
                        if (ch.getPhysicalChannelNumber() == iaId[id])
                        {
                            bIdFound = true;
                            break;
                        }
                    }

                    if (!bIdFound)
                        continue;
                }

                // Every primary ID is paired with every LUN below getMaxSupportLun. Each pair is
                // queried, and each returned LunPackage gives one mapping line.
                int lunCnt = ch.getMaxSupportLun();
                int[] pids = ch.getHostIdList(true);
                int[] sids = ch.getHostIdList(false);
                for (int j = 0; j < pids.length; j++)
                {
                    for (int k1 = 0; k1 < lunCnt; k1++)
                    {
                        Vector v = dev.getHostLun(i, pids[j], k1);
                        for (int s = 0; s < v.size(); s++)
                        {
                            bFindFlag = true;
                            LunPackage lun = (LunPackage) v.elementAt(s);
                            // The package's volume id is first looked up as a logical drive. If
                            // none exists, it is treated as a logical volume, and that volume's
                            // member drives are listed after it.
                            LogicalDrive ld = dev.getLogicalDriveObject(lun.getLogicalVolumeId());

                            if (ld == null)
                            {
                                LogicalVolume lv = dev.getLogicalVolumeObject(lun.getLogicalVolumeId());
                                dev.refreshEIObjectData(lv);
                                retstr += "[Primary]";
                                retstr += "[Ch:" + ch.getPhysicalChannelNumber() + "][ID:" + pids[j] + "][Lun:" + k1 + "] type:LV ID:";
                                retstr += Integer.toHexString(lv.getId()).toUpperCase() + " P" + lun.getPartitionNo() + "\tSize(MB):";
                                // The partition list entry chosen by the package's partition
                                // number is a Vector whose element 1 is printed as the size in MB.
                                retstr += ((Long) ((Vector) dev.getPartitionAllList(lv.getId()).get(lun.getPartitionNo())).get(1)).longValue() + "\tLD(s) = {";
                                int[] lds = lv.getLdsId();
                                for (int m = 0; m < lds.length; m++)
                                {
                                    ld = dev.getLogicalDriveObject(lds[m]);
                                    dev.refreshEIObjectData(ld);
                                    retstr += ld.toString() + " Size(MB):" + ld.getLogicalDriveSize() + ", ";
                                }
                                retstr += "}\n";
                            }
                            else
                            {
                                dev.refreshEIObjectData(ld);
                                retstr += "[Primary]";
                                retstr += "[Ch:" + ch.getPhysicalChannelNumber() + "][ID:" + pids[j] + "][Lun:" + k1 + "] type:LD ID:";
                                retstr += Integer.toHexString(ld.getLogicalDriveID()).toUpperCase() + " P" + lun.getPartitionNo() + "\tRAID:" + RaidToolLib.getRaidLevelString(ld.getRaidLevel()) + "\tSize(MB):" + ((Long) ((Vector) dev.getPartitionAllList(ld.getLogicalDriveID()).get(lun.getPartitionNo())).get(1)).longValue() + "\tStatus:";
                                retstr += RaidToolLib.getLDStatusString(ld) + "\n";
                            }
                            // Package type 2 adds a host filter line, where include mode 1 prints
                            // Exclude and protect mode 1 prints Read-Only.
                            if (ld != null && lun.getPackageType() == 2)
                                retstr += "\tFilter ID:" + lun.getHostId() + " Mask:" + lun.getIdMask() + " Name:" + lun.getName() + " Mode:" + ((lun.getIncludeMode() == 1) ? "Exclude" : "Include") + ", " + ((lun.getProtectMode() == 1) ? "Read-Only" : "Read-Write") + "\n";

                        }
                    }
                }

                // Secondary IDs are handled the same way as primary ones and are labelled
                // [Secondary].
                for (int j = 0; j < sids.length; j++)
                {
                    for (int k1 = 0; k1 < lunCnt; k1++)
                    {
                        Vector v = dev.getHostLun(i, sids[j], k1);
                        for (int s = 0; s < v.size(); s++)
                        {
                            bFindFlag = true;
                            LunPackage lun = (LunPackage) v.elementAt(s);
                            LogicalDrive ld = dev.getLogicalDriveObject(lun.getLogicalVolumeId());

                            if (ld == null)
                            {
                                LogicalVolume lv = dev.getLogicalVolumeObject(lun.getLogicalVolumeId());
                                dev.refreshEIObjectData(lv);

                                retstr += "[Secondary]";
                                retstr += "\t[Ch:" + ch.getPhysicalChannelNumber() + "][ID:" + sids[j] + "][Lun:" + k1 + "] type:LV ID:";
                                retstr += Integer.toHexString(lv.getId()).toUpperCase() + " P" + lun.getPartitionNo() + "\tSize(MB):" + ((Long) ((Vector) dev.getPartitionAllList(lv.getId()).get(lun.getPartitionNo())).get(1)).longValue() + "\tLD(s) = {";
                                int[] lds = lv.getLdsId();
                                for (int m = 0; m < lds.length; m++)
                                {
                                    ld = dev.getLogicalDriveObject(lds[m]);
                                    dev.refreshEIObjectData(ld);
                                    retstr += ld.toString() + " Size:(MB)" + ld.getLogicalDriveSize() + ", ";
                                }

                                retstr += "}\n";

                            }
                            else
                            {
                                dev.refreshEIObjectData(ld);
                                retstr += "[Secondary]";
                                retstr += "[Ch:" + ch.getPhysicalChannelNumber() + "][ID:" + sids[j] + "][Lun:" + k1 + "] type:LD ID:";
                                retstr += Integer.toHexString(ld.getLogicalDriveID()).toUpperCase() + " P" + lun.getPartitionNo() + "\tRAID:" + RaidToolLib.getRaidLevelString(ld.getRaidLevel()) + "\tSize(MB):" + ((Long) ((Vector) dev.getPartitionAllList(ld.getLogicalDriveID()).get(lun.getPartitionNo())).get(1)).longValue() + "\tStatus:";
                                retstr += RaidToolLib.getLDStatusString(ld) + "\n";
                            }

                            if (ld != null && lun.getPackageType() == 2)
                                retstr += "\tFilter ID:" + lun.getHostId() + " Mask:" + lun.getIdMask() + " Name:" + lun.getName() + " Mode:" + ((lun.getIncludeMode() == 1) ? "Exclude" : "Include") + ", " + ((lun.getProtectMode() == 1) ? "Read-Only" : "Read-Write") + "\n";

                        }
                    }
                }

            }
        }

        catch (Exception E)
        {
            // Any exception replaces everything built so far with a single failure message.
            retstr = "Get Lun information failed !";
            return retstr;
        }

        if (!bFindFlag)
        {
            // When no channel, ID and LUN pair returned a package, a fixed message is returned
            // instead of an empty string.
            retstr = "No mapping host lun!";
        }

        return retstr;

    }

    // Gets the WWN names of host. If a channel does not locate host's
    // WWN, it won't be displayed.
    public String getHostWWN(Device dev)
    {
        // Lists the WWNs on fibre host channels with their symbolic names, like getHostHBAWWN. It
        // differs in comparing the whole channel type with FIBER, querying identifiers with 1
        // instead of 0, and adding no user-defined list.
        String str = "Fibre channel does not exist!";
        String[][] ids = null;
        Channel[] chs = dev.getHostChannel();
        str = "";

        Channel ch = null;
        Vector wwns = null;
        try
        {
            // get all aliases under all channels.
            wwns = dev.getHostLun(255, 255, 255);
        }
        catch (AgentException E1)
        {

        }
        catch (EIException E2)
        {

        }
        for (int i = 0; i < chs.length; i++)
        {
            ch = chs[i];
            if ((Channel.FIBER == ch.getChannelType()) && (ch.getDriveHostMode() == Channel.HOST))
            {
                try
                {
                    // get channel's host id on every channel.
                    ids = dev.getHostIdentifier(ch.getLogicalChannelNumber(), 1);
                }
                catch (AgentException E1)
                {

                }
                catch (EIException E2)
                {

                }
                for (int j = 0; j < ids.length; j++)
                {
                    str = str + "[" + ch.getPhysicalChannelNumber() + "] Port_Name WWN: " + ids[j][2];

                    // get correspond alias name
                    if (wwns != null && wwns.size() > 0)
                    {
                        LunPackage lun = null;
                        for (int k = 0; k < wwns.size(); k++)
                        {
                            lun = (LunPackage) wwns.get(k);
                            // The alias match is the same as in getHostHBAWWN: the first type-1
                            // package whose host id equals the WWN, ignoring case.
                            if ((lun.getPackageType() == 1) && (lun.getHostId().compareToIgnoreCase(ids[j][2]) == 0))
                            {
                                str += " SymbolicName: " + lun.getName();
                                break;
                            }
                        }

                    }
                    str += "\n";
                }
            }
        }

        return str;
    }

    public String getLdStripesizeList(Device dev, String[] arrayParms)
    {
        String str = "";
        int[] lvl = null;
        // Level names r0, r1, r3, r4, r5 and r6 map to positions 0 to 5 in the controller's stripe
        // lists, so "r5,r6" gives {4, 5}. Any other name returns an error before the controller is
        // queried.
        if (arrayParms.length == 2)
        {
            String[] ids = arrayParms[1].split(",");
            lvl = new int[ids.length];
            for (int i = 0; i < ids.length; i++)
            {
                if (ids[i].compareToIgnoreCase("r0") == 0)
                    lvl[i] = 0;
                else if (ids[i].compareToIgnoreCase("r1") == 0)
                    lvl[i] = 1;
                else if (ids[i].compareToIgnoreCase("r3") == 0)
                    lvl[i] = 2;
                else if (ids[i].compareToIgnoreCase("r4") == 0)
                    lvl[i] = 3;
                else if (ids[i].compareToIgnoreCase("r5") == 0)
                    lvl[i] = 4;
                else if (ids[i].compareToIgnoreCase("r6") == 0)
                    lvl[i] = 5;
                else
                {
                    str = "Invalid RAID-level parameter: " + ids[i] + " !\n";
                    return str;
                }
            }
        }

        try
        {
            ValidValueList[] stripeList = dev.getLogicalDriveStripeValueList();
            str += "Available stripe size(KB) of Logical drive: \n";
            int cnt = (lvl == null) ? stripeList.length : lvl.length;

            int i = 0;
            for (int k = 0; k < cnt; k++)
            {
                if (lvl == null)
                    i = k;
                else
                    i = lvl[k];

                // Position 3, r4, is skipped in the output, even when it was requested by name.
                if (i == 0)
                    str += " - RAID 0: ";
                else if (i == 1)
                    str += " - RAID 1: ";
                else if (i == 2)
                    str += " - RAID 3: ";
                else if (i == 3)
                    // RAID 4 is not listed
                    continue;
                else if (i == 4)
                    str += " - RAID 5: ";
                else if (i == 5)
                    str += " - RAID 6: ";

                int[] value = stripeList[i].getValueList();
                for (int j = 0; j < value.length; j++)
                {
                    if (j != 0)
                        str += ", ";
                    // Each value v is shown as 1 << (v - 1) KB, so 7 prints 64. The entry equal to
                    // the list's default value is marked "(default)".
                    str += (1 << value[j] - 1);
                    if (value[j] == stripeList[i].getDefaultValue())
                        str += "(default)";
                }

                str += "\n";
            }

        }
        catch (AgentException Ex)
        {
            Debug.printStackTrace(Ex);
            str = "Get stripe size list failed !";
        }
        catch (EIException Ex1)
        {
            Debug.printStackTrace(Ex1);
            str = "Get stripe size list failed !";
        }

        return str;
    }

    public String getNetwork(Device dev, boolean ipOnly)
    {
        String retstr = "";
        // getIPEntry fills mechList with the addressing mechanisms. Several entries, none, or a
        // single 0 are treated as static; a single 1, 2 or 3 selects DHCP, BOOTP or RARP.
        Channel[] chs = dev.getNetworkChannel();
        Channel ch = null;
        for (int i = 0; i < chs.length; i++)
        {
            ch = chs[i];
            ArrayList mechList = new ArrayList();
            byte[] IPEntry = ch.getIPEntry(mechList);
            String strType = "Static";
            int iptype = 0;
            if (mechList.size() > 1)
            {
                iptype = 0;
                strType = "Static";
            }
            else if (mechList.size() == 1)
            {
                int type = ((Integer) mechList.get(0)).intValue();
                if (type == 1)
                {
                    iptype = 1;
                    strType = "DHCP";
                }
                else if (type == 2)
                {
                    iptype = 2;
                    strType = "BOOTP";
                }
                else if (type == 3)
                {
                    iptype = 3;
                    strType = "RARP";
                }
            }

            if (!ipOnly)
            {
                // In full mode, static channels print strType. Every other single mechanism is
                // labelled DHCP, including BOOTP and RARP.
                if (mechList.size() > 1 || mechList.size() == 0 || mechList.size() == 1 && ((Integer) mechList.get(0)).intValue() == 0)
                {
                    retstr = retstr + "[ID=" + ch.getPhysicalChannelNumber() + "] " + strType + " IP=";
                    retstr = retstr + ch.getIPString(IPEntry) + " Mask=";
                    retstr = retstr + ch.getIPMaskString(IPEntry) + " Gateway=";
                    retstr = retstr + ch.getIPGateString(IPEntry) + " MAC Address=";
                    retstr = retstr + ch.getMacHexString() + "\n";
                }
                else
                {
                    retstr = retstr + "[ID=" + ch.getPhysicalChannelNumber() + "] DHCP IP=";
                    retstr = retstr + ch.getIPString(IPEntry) + " Mask=";
                    retstr = retstr + ch.getIPMaskString(IPEntry) + " Gateway=";
                    retstr = retstr + ch.getIPGateString(IPEntry) + " MAC Address=";
                    retstr = retstr + ch.getMacHexString() + "\n";
                }
            }
            else
            {
                // In IP-only mode each channel replaces retstr, so the result holds the address of
                // the last network channel.
                if (mechList.size() > 1 || mechList.size() == 0 || mechList.size() == 1 && ((Integer) mechList.get(0)).intValue() == 0)
                {
                    // show static IP
                    retstr = ch.getIPString(IPEntry);
                }
                else
                {
                    // show DHCP IP
                    retstr = ch.getIPString(IPEntry);
                }
            }
        }
        return retstr;
    }

    // parm : logicalVol, logicalDrv
    public String getPartitions(Device dev, int logicalVol, int logicalDrv)
    {
        String retstr = "";
        ArrayList aPartList = null;
        ArrayList aLVs = dev.dataManager.getEIObjects(DataManager.LOGICAL_VOLUMES);
        ArrayList aLDs = dev.dataManager.getEIObjects(DataManager.LOGICAL_DRIVES);
        // Exactly one side is expected to be chosen; with both at -1, only the not-exist message
        // is returned.
        if (logicalVol == -1 && logicalDrv == -1)
        {
            retstr = "Specified Logical Drive or Volume not exist !";
            return retstr;
        }

        if (logicalVol != -1 && logicalDrv == -1)
        {
            if (logicalVol >= aLVs.size())
            {
                retstr = "Specified logical volume " + logicalVol + " not exist !";
                return retstr;
            }
        }
        else if (logicalVol == -1 && logicalDrv != -1)
        {
            if (logicalDrv >= aLDs.size())
            {
                retstr = "Specified logical drive " + logicalDrv + " not exist !";
                return retstr;
            }
        }

        // The bounds select one item or the whole list. For logicalDrv 2, the drive loop runs for
        // index 2 alone, and the volume loop is skipped because ldFlag is 1.
        int volFlag = 0;
        int ldFlag = 0;
        int volBegin = (logicalVol != -1 ? logicalVol : 0);
        int volEnd = (logicalVol != -1 ? logicalVol + 1 : aLVs.size());
        int ldBegin = (logicalDrv != -1 ? logicalDrv : 0);
        int ldEnd = (logicalDrv != -1 ? logicalDrv + 1 : aLDs.size());
        if (logicalVol != -1) volFlag = 1;
        if (logicalDrv != -1) ldFlag = 1;

        // List the partitions of the selected logical drives
        for (int i = ldBegin; i < ldEnd && volFlag == 0; i++)
        {
            retstr += "***************************************************************************\n";
            LogicalDrive ld = (LogicalDrive) aLDs.get(i);
            retstr += ld.toString();

            retstr += "\tRaidLevel:" + RaidToolLib.getRaidLevelString(ld.getRaidLevel()) + " Size:" + ld.getLogicalDriveSize() + "MB DriveCount:" + ld.getOnlineDriveCount() + " Spare:" + ld.getSpareDriveCount();
            if (RaidToolLib.IsLdLvMapped(dev, ld.getLogicalDriveID()))
                retstr += " -Mapped";
            else
                retstr += " -Not Mapped";
            // The drive is refreshed before its partition list is read. A failure discards
            // everything built so far and returns only an error line.
            try
            {
                dev.refreshEIObjectData(ld);
                aPartList = dev.getPartitionAllList(ld.getLogicalDriveID());
            }
            catch (AgentException ae)
            {
                retstr = "Get partition(s) of specified logical drive failed !";
                return retstr;
            }
            catch (EIException ee)
            {
                retstr = "Get partition(s) of specified logical drive failed !";
                return retstr;
            }

            for (int j = 0; j < aPartList.size(); j++)
            {
                Vector v = (Vector) aPartList.get(j);
                // Each partition is a Vector whose two Long values are printed as "<n>
                // [first,second]".
                retstr += "\n<" + j + "> [" + ((Long) (v.get(0))).longValue() + "," + ((Long) (v.get(1))).longValue() + "]";
            }
            retstr += "\nPartition count: " + aPartList.size();
            // treat the logical volume id as unsigned
            long logicalVolumeId = ld.getLogicalVolumeID() & 0xffffffffL;
            if (logicalVolumeId != 0)
                retstr += ", logicalVolume Id:" + Long.toHexString(logicalVolumeId).toUpperCase() + "\n";
            else
                retstr += "\n";
        }

        // List the partitions of the selected logical volumes
        for (int i = volBegin; i < volEnd && ldFlag == 0; i++)
        {
            retstr += "*************************\n";
            LogicalVolume lv = (LogicalVolume) aLVs.get(i);
            retstr += lv.toString();
            retstr += "  Size: " + lv.getSize() + "MB";

            try
            {
                // Logical volumes follow the same refresh-then-read order, and a failure also
                // discards the text built so far.
                dev.refreshEIObjectData(lv);
                aPartList = dev.getPartitionAllList(lv.getId());
            }
            catch (AgentException ae)
            {
                retstr = "Get partition(s) of specified logical volume failed !";
                return retstr;
            }
            catch (EIException ee)
            {
                retstr = "Get partition(s) of specified logical volume failed !";
                return retstr;
            }

            if (RaidToolLib.IsLdLvMapped(dev, lv.getId()))
                retstr += "-Mapped";
            else
                retstr += "-Not Mapped";

            for (int j = 0; j < aPartList.size(); j++)
            {
                Vector v = (Vector) aPartList.get(j);
                retstr += "\n<" + j + "> [" + ((Long) (v.get(0))).longValue() + "," + ((Long) (v.get(1))).longValue() + "]";
            }

            retstr += "\npartition count: " + aPartList.size() + "\n";
        }
        return retstr;
    }

    String getRS232Parameters(Device dev)
    {
        String str = "";
        // One line per serial port: the baud rate index n gives (1 << n) * 300, so 5 prints 9600,
        // and bit 0 of the port's mode is terminal emulation.
        PAGE21 page21 = dev.getPage21();
        int rs232Cnt = page21.getRs232Count();
        for (int i = 0; i < rs232Cnt; i++)
        {
            int baudRate = page21.getCurrentBaudRateIndex(i);
            baudRate = (1 << baudRate) * 300;
            long mode = page21.getMode(i);
            int terEmuStatus = (mode & 0x1) > 0 ? 1 : 0;
            int PPPStatus = (mode & 0x10) > 0 ? 1 : 0;
            str += "COM" + (i + 1) + "\tBaud rate: " + baudRate + "\tTerminal Emulation: " + ((terEmuStatus == 1) ? "Enable" : "Disable") + "\n";
        }
        return str;
    }

    public String getRedundancyStatus(Device dev)
    {
        String ret = "";
        try
        {
            // Peripheral data is loaded before the redundancy fields are read; a failure is
            // ignored.
            dev.initPeripheralDevice();
        }
        catch (AgentException E1)
        {

        }
        catch (EIException E2)
        {

        }

        // A configuration of 0, or one with its low three bits all set, prints Disabled. Statuses
        // 0x00, 0x01, 0x11 and 0x12 print getRedundantStatusString, and 0x3f prints Degraded; any
        // other status returns only the newline.
        if (dev.getRedundantCfg() == 0 || ((dev.getRedundantCfg() & 0x07) == 0x7))
            ret = "Redundant Configuration: Disabled";
        else if (dev.getRedundantStatus() == 0x11 || dev.getRedundantStatus() == 0x12)
            ret = "Redundant Configuration: " + dev.getRedundantStatusString();
        else if (dev.getRedundantStatus() == 0x00 || dev.getRedundantStatus() == 0x01)
            ret = "Redundant Configuration: " + dev.getRedundantStatusString();
        else if (dev.getRedundantStatus() == 0x3f)
            ret = "Redundant Configuration: " + "Degraded";
        return ret + "\n";
    }

    // Show SAFTE devices or SES.
    String getSafteDevice(Device dev)
    {
        // Lists every unit in dev.SAFTEDevices with its vendor and revisions, then a row per
        // device in that unit's list. The column header is added only when the unit has at least
        // one device.
        String str = "";

        SAFTEUnit unit = null;
        SAFTEDevice sdev = null;
        try
        {
            Iterator units = dev.SAFTEDevices.keySet().iterator();
            while (units.hasNext())
            {
                unit = (SAFTEUnit) units.next();
                str = str + "----------------------------------------------------------------------------------------------------------------------\n";
                str = str + "Vendor id-" + unit.vendor + " HwVer-" + unit.HWRev + " SwVer-" + unit.SWRev + " LUId-" + unit.logicalUnitIDString + " Type-" + unit.toString() + "\n";
                Iterator devs = ((CopyOnWriteArrayList) dev.SAFTEDevices.get(unit)).iterator();
                if (devs.hasNext())
                {
                    str = str + "----------------------------------------------------------------------------------------------------------------------\n";
                    str = str + "ObjId\tDevice\t\t attribute capability UnitType Type   Index   Vendor  value\t\tstatus\n";
                    str = str + "----------------------------------------------------------------------------------------------------------------------\n";
                }

                int Cnt = 0;

                while (devs.hasNext())
                {
                    sdev = (SAFTEDevice) devs.next();
                    // devices of type 0x11 are not listed
                    if (sdev.typeCode == 0x11)
                        continue;
                    Cnt++;
                    String str2;
                    try
                    {
                        // The device status is refreshed before its row is built. If anything in
                        // the row fails, the row is dropped, but it was already counted in Cnt.
                        dev.getDeviceStatus(sdev);
                        // "Redundant Controller" is shortened to RC, the name is cut to 22
                        // characters, and one to three tabs are added depending on whether it is
                        // under 8, under 16 or longer.
                        String str1 = sdev.deviceString.replaceAll("Redundant Controller", "RC");
                        int len = str1.length();
                        if (len < 16)
                        {
                            if (len < 8)
                                str2 = "\t\t\t";
                            else
                                str2 = "\t\t";
                        }
                        else
                            str2 = "\t";

                        str = str + sdev.descriptor + "\t" + str1.substring(0, (str1.length() > 22) ? 22 : str1.length()) + str2 + sdev.attributes + "\t" + sdev.capabilities + "\t" + sdev.typeString + "\t";
                        str = str + sdev.deviceString + "\t" + sdev.index + "\t" + ((sdev.safteUnit.vendor.compareTo("") == 0) ? "-" : sdev.safteUnit.vendor.trim()) + "    " + sdev.getDeviceValueString() + "\t" + sdev.getStatusString() + sdev.getFruIdString() + "\n";
                    }
                    catch (Exception e)
                    {
                    }

                }
                str = str + "----------------------------------------------------------------------------------------------------------------------\n";
                str = str + "Total: " + Cnt + "\n";
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return str;
    }

    // Show SAFTE devices ID.
    String getSafteDeviceFruId(Device dev)
    {
        // Lists only the devices whose FRU id string is non-empty, giving each its own header, its
        // status from detectSafteStatus and the fields of its SafteFruId.
        String str = "";

        SAFTEUnit unit = null;
        SAFTEDevice sdev = null;
        String fruid = null;
        SafteFruId FruId;
        try
        {
            Iterator units = dev.SAFTEDevices.keySet().iterator();
            while (units.hasNext())
            {
                unit = (SAFTEUnit) units.next();
                Iterator devs = ((CopyOnWriteArrayList) dev.SAFTEDevices.get(unit)).iterator();
                // The inner loop consumes the whole iterator, so the outer loop body runs once per
                // unit, and the total is printed only when that unit had any FRU device.
                while (devs.hasNext())
                {
                    int Cnt = 0;
                    while (devs.hasNext())
                    {
                        sdev = (SAFTEDevice) devs.next();
                        fruid = null;
                        if ((fruid = sdev.getFruIdString()).compareToIgnoreCase("") == 0) continue;
                        FruId = sdev.safteFruId;
                        Cnt++;
                        str = str + "----------------------------------------------------------------------------------------------------------------------\n";
                        str = str + "ObjId\tDevice\t\t\tStatus\t\n";
                        str = str + "----------------------------------------------------------------------------------------------------------------------\n";

                        String str2;
                        try
                        {
                            dev.getDeviceStatus(sdev);
                            String str1 = sdev.deviceString.replaceAll("Redundant Controller", "RC");
                            int len = str1.length();
                            if (len < 16)
                            {
                                if (len < 8)
                                    str2 = "\t\t\t";
                                else
                                    str2 = "\t\t";
                            }
                            else
                                str2 = "\t";

                            str = str + sdev.descriptor + "\t" + str1.substring(0, (str1.length() > 22) ? 22 : str1.length()) + str2 + "\t" + detectSafteStatus(sdev) + "\n";
                            str += "****Verder Information**** \n";
                            str += "Vender Version: " + FruId.getVendorVersion() + "\n";
                            str += "IFT Version: " + FruId.getIFTVersion() + "\n";
                            str += "Capacity: " + FruId.getCapacity() + "\n";
                            str += "Cell Source: " + FruId.getCellSource() + "\n";
                            str += "Cell Qty: " + FruId.getCellQty() + "\n";
                            str += "Cell Mfg Date: " + FruId.getCellMfgDate() + "\n";
                            // The IFT section, with serial and part numbers both as text and raw
                            // values and the manufacturing date, is added only when the IFT data
                            // offset is non-zero.
                            str += (FruId.getIFTDataOffset() == 0 ? "" : "****IFT Information**** \n" + "Serial Number: " + FruId.getSNString() + " (" + FruId.getSN() + ")\n" + "Part Number: " + FruId.getPartNumberString() + " (" + FruId.getPartNumber() + ")\n" + "Mfg Date: " + FruId.getMfgDate() + "\n");
                        }
                        catch (Exception e)
                        {
                        }
                    }
                    if (Cnt != 0)
                    {
                        str = str + "----------------------------------------------------------------------------------------------------------------------\n";
                        str = str + "Total: " + Cnt + "\n";
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return str;
    }

    public String getSingleLineHelpString(RaidCmd raidcmd)
    {
        return new String("Show RAID informations.");
    }

    public static String getTimeZoneString(int tz)
    {
        String timeZone;
        // The zone value counts quarter hours. -22 gives "-" then 22 / 4 = 5 and (22 % 4) * 15 =
        // 30, so "-05:30"; 36 gives "+09:00".
        if (tz < 0)
        {
            timeZone = "-";
            tz *= -1;
        }
        else
            timeZone = "+";
        timeZone += (tz / 4 < 10 ? "0" : "") + Integer.toString(tz / 4) + ":" + (tz % 4 == 0 ? "00" : Integer.toString((tz % 4) * 15));
        return timeZone;
    }

    /**
     * method used to hide password displayed at screen
     * 
     * @param pwd
     * @return string of '*' with length same to original password
     */
    private String passwordDisplay(String pwd)
    {
        String ret = "";
        int length = pwd.length();
        for (int i = 0; i < length; i++)
        {
            ret = ret.concat("*");
        }
        return ret;
    }

}
