/*
 * Ends the current session. A DisconnectThread closes the selected device, blocking for up to
 * about 30 s, and then m_agent is cleared and "Disconnect from <ip>" is printed. When no agent is
 * connected, the printed line is empty.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.Agent;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;

/**
 * This class implements DISCONNECT command
 * <p>
 * 
 * @see com.lib.raidcmd
 */
public class DISCONNECT implements ICommand {

    protected DisconnectThread m_DisconnectThread = null;

    /**
     * Interrupts the last thread started by execute. Any exception, including the one raised when
     * no thread was ever started, is ignored.
     */
    public void done() {
    	try{
    		m_DisconnectThread.interrupt();
    	}catch(Exception e){;}
    }

    /*
     * * (non-Javadoc)
     * @see com.lib.raidcmd.ICommand#execute(RaidCmd raidcmd, java.lang.String)
     */
    public void execute(RaidCmd raidcmd, String strParams) {
        Agent agent = raidcmd.m_agent;
        String strRet = "";

        if( agent != null ) {
            strRet = new StringBuffer("Disconnect from ").append(agent.ip).toString();
        }

        m_DisconnectThread = new DisconnectThread(raidcmd);
        m_DisconnectThread.Tstart();
        agent = null;
        raidcmd.m_agent = null;
        raidcmd.println(strRet);
    }

    /*
     * (non-Javadoc)
     * @see com.lib.raidcmd.ICommand#getFullHelpString(RaidCmd raidcmd)
     */
    public String getFullHelpString(RaidCmd raidcmd) {
        StringBuffer sb = new StringBuffer(200);
        sb.append("Dis-Connect to controller.");
        sb.append(System.getProperty("line.separator"));
        sb.append("Parameters: IP/HOST");
        return sb.toString();
    }

    /*
     * (non-Javadoc)
     * @see com.lib.raidcmd.ICommand#getSingleLineHelpString(RaidCmd raidcmd)
     */
    public String getSingleLineHelpString(RaidCmd raidcmd) {
        return new String("Disconnect from current controller.");
    }

}
