/*
 * Releases the device held by the command processor by unlocking and then unregistering it, and
 * then closes the processor.
 */
package com.lib.raidcmd.cmdhandlers.misc;

import jalterix.AgentException;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;

public class EXIT extends Object implements ICommand
{

    /**
     * Release the device and close the command processor.
     */
    public EXIT()
    {
        super();
    }

    public void execute(RaidCmd cmdProcessor, String strUID)
    {
        // unRegister is reached only if unLock returns normally. An AgentException, or a
        // NullPointerException such as one from a null m_device, is swallowed, so Close still runs
        // in those cases. The strUID parameter is not used.
        try {
            cmdProcessor.m_device.unLock();
            cmdProcessor.m_device.unRegister();
        } 
        catch (AgentException e) {}
        catch (NullPointerException npe) {}

        cmdProcessor.Close();
    }

    public String getFullHelpString(RaidCmd cmdProcessor)
    {
        StringBuffer sb = new StringBuffer(200);

        sb.append("Exit the CLI operation mode.");
        sb.append(System.getProperty("line.separator"));
        sb.append("Parameters: None");
        sb.append(System.getProperty("line.separator"));

        return sb.toString();
    }

    public String getSingleLineHelpString(RaidCmd cmdProcessor)
    {
        return new String("Exit the CLI operation mode.");
    }

}
