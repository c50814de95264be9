package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.Channel;
import jalterix.data.DataManager;
import jalterix.data.HostSideValidValueList;
import jalterix.data.LogicalDrive;
import jalterix.data.PAGE110;
import jalterix.data.PAGE18;
import jalterix.data.PAGE61;
import jalterix.data.ValidValueList;
import jalterix.message.SetPageData;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;

import java.util.ArrayList;

/**
 * SET command handlers for host-side parameters, local spares, the controller name,
 * the network channel and NVRAM.
 */
@SuppressWarnings("unchecked")
public class SET implements ICommand
{
    //Host Side Parameters handler
    private void SetControllerHostSideParameter(RaidCmd raidcmd, String[]  arrayParms)
    {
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
            // Only the low six bits of the channel type are compared with FIBER, so higher bits do
            // not change the match.
            int chType = dch.getChannelType() & 0x3F;

            if(chType == Channel.FIBER)
            {
                hasHostFibre = true;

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

        // arrayParms[0] is the command word, so at least one setting must follow it.
        if(arrayParms.length < 2)
        {
            raidcmd.println("Too few Parameter!");
            return;
        }

        PAGE61 page61 = device.getPage61();

        //MUST Refresh !!!
        try
        {
            // A failed refresh is ignored, and the limits below are then read from whatever page61
            // already holds.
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

        // Each parameter is checked before anything is written. The first rejected one ends the
        // command and sends nothing, even after earlier parameters were accepted.
        for(int j = 1; j < arrayParms.length; j++)
        {
            if(arrayParms[j].toLowerCase().startsWith("queue-depth="))
            {
                prompt = true;
                def = page61.getDefaultHostQueCount();
                max = page61.getMaxHostQueCount();

                min = page61.getMinHostQueCount();
                // Index 0 has no power-of-two count, and 0 is reached only through "auto" or "0",
                // so the search starts at 1.
                if(min == 0)
                    min++;

                parm = arrayParms[j].substring("queue-depth=".length());

                if(parm.compareToIgnoreCase("auto") == 0)
                {
                    // "auto" and "0" both send index 0.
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

                        // A count is accepted only if it equals 1 << (index - 1) for some index
                        // from min to max, and the index is what gets sent, not the count. For
                        // example, 32 becomes index 6. Here min and max from page61 are used as
                        // indexes directly.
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

                pageData.addDataBlock(2L, 0L, value);
            }
            else if(arrayParms[j].toLowerCase().startsWith("max-lun="))
            {
                prompt = true;
                def = page61.getDefaultLuns();

                //Convert LUN counts to indexes where count == 1 << (index - 1)
                int i;
                // This finds the index whose count is the highest power of two not above def. For
                // example, 32 stops at i = 6 because 32 >> 5 == 1, and 48 also gives 6. A value of
                // 0 or 1 gives 1. The same loop then converts max and min, so the LUN limits are
                // compared as indexes.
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
                parm = arrayParms[j].substring("conn-mode=".length());
                //Connection mode bits
                mask |= 0x30;

                // If any host fibre channel reports a transfer clock of 8, only "loop" is
                // accepted, even when other host channels differ.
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
                PAGE110 page = device.getPage110();

                if((page == null) || !page.isInbandEIEnable())
                {
                    raidcmd.println("Current FW not support Enable/Disable inband !\n");
                    return;
                }

                parm = arrayParms[j].substring("inband-mgr=".length());
                //Inband driver bit
                mask |= 0x80;

                // This is a substring match. Because "enable" is tested first, any value
                // containing it clears bit 0x80. Only a value containing "disable" and not
                // "enable" sets it.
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
                    // Value lists are read from page 6 subpage 1 at the same item number as the
                    // data block written, so list item 4 goes with block 4.
                    ValidValueList vl = device.getPageDataValueList(6, 1, 4);
                    parm = arrayParms[j].substring("concurrent=".length());

                    if(parm.compareToIgnoreCase("default") == 0)
                    {
                        // "default" sends the list's default index. An explicit value is sent as
                        // getBaseIndex() plus its position in the list. For example, base 1 with
                        // values {1,2,4,8} and value 4 gives 3.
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
                // Qualifier (1), removable media (2) and LUN applicability (0x10) are bits of
                // block 6. Like block 1, they are gathered here and sent as one masked block after
                // the loop.
                pMask |= 1;

                // These are prefix matches, so for example "connected" is also accepted.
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
                    int temp = Integer.parseInt(parm);
                    HostSideValidValueList hvl = device.getHostSideValidValueList(6, 1, 8);

                    // The number is sent unchanged when it does not exceed the list's value count.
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
                // "-r" may appear anywhere among the parameters. It only acts if a block is
                // actually written.
                bReset = true;
            }
            else
            {
                raidcmd.println("Invalid parameter: " + arrayParms[j] + " !\n");
                return;
            }
        }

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
                device.setPageData(pageData);
                raidcmd.println("Set Host side parameter success.\n");

                if(bReset)
                {
                    // This path returns right after starting the reset, so the "take effect after
                    // reset" note is not printed.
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

        // Only queue-depth, max-lun, concurrent, num-tag, dev-type and chs set this flag.
        // Connection mode, inband and the block 6 bits do not.
        if(prompt)
        {
            raidcmd.println("** Settings will take effect only after controller reset !\n");
        }
    }

    //local spare operation handler.
    private void SetControllerLocalSpare(RaidCmd raidcmd, String[]  arrayParms)
    {
        // Exactly four words are needed: arrayParms[2] is the disk index, and arrayParms[3] is
        // either a logical drive or "delete".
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

            // "delete" is checked before arrayParms[3] is parsed as a logical drive, so it never
            // reaches the number parsing below.
            if(arrayParms[3].toLowerCase().startsWith("delete"))
            {
                raidcmd.println(removeSpare(raidcmd.m_device, diskIdx) + "\n");
                return;
            }

            // temp is set to the logical drive text so that a failed hex parse reports that
            // argument and not the disk index.
            temp = arrayParms[3]; //Logical Drive Id

            //Logical Drives must find before perform spare operation.
            int ldIdx = -1;
            int ldId = -1;

            try
            {
                // A decimal number is taken as a list position, so "10" means the eleventh drive
                // and never id 0x10. Only text that is not decimal, such as "1A", is read as a hex
                // id.
                ldIdx = Integer.parseInt(arrayParms[3]);
            }
            catch(NumberFormatException nfe)
            {
                ldId = Integer.parseInt(arrayParms[3], 16); //the value must be hexdecimal.
            }

            //Get Logical Drives
            raidcmd.m_device.initAllLogicalDrives();
            ArrayList aLDs = raidcmd.m_device.dataManager.getEIObjects(DataManager.LOGICAL_DRIVES);

            boolean bFound = false;

            for(int i = 0; i < aLDs.size(); i++)
            {
                if((i == ldIdx) || (((LogicalDrive)aLDs.get(i)).getId() == ldId))
                {
                    bFound = true;
                    // addSpare receives the list position, whichever form was given.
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
        Device device = raidcmd.m_device;

        SetPageData pageData = new SetPageData();

        PAGE18 page18 = device.getPage18();

        //Clear Data
        pageData.clearPageData();

        //Set Controller Name
        pageData.setPageNumber(1, 8);

        if(arrayParms.length == 3)
        {
            // A name equal to the current one, ignoring case, adds no block, but the page is still
            // sent and success is reported.
            if(!arrayParms[2].equalsIgnoreCase(page18.getControllerName()))
            {
                pageData.addDataBlock(1L, 0L, arrayParms[2]);
            }
        }
        else
        {
            // Any word count other than 3 sends an empty name.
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
        Device device = raidcmd.m_device;
        String str = "";

        // Every exit from this handler releases the device lock first, and a failed unlock is
        // ignored.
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
            // The channel id comes from arrayParms[1], and arrayParms[2] selects dhcp or static
            // settings.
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

        // Unlike the local spare handler, this does not call initAllLogicalDrives first. Save and
        // restore both need at least one logical drive in the list.
        if(aLDs.size() <= 0)
        {
            raidcmd.println("No Logical Drive defined !\n");
            return;
        }

        try
        {
            // Any word other than save or restore falls through without a message.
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
}
