/*
 * Sends one raw controller instruction, typed as a hex string, through the agent pass-through call
 * and prints the reply. execute turns the first parameter into bytes, checks that a device is
 * selected and takes the device lock. It then calls ndPassThrough with an 80-byte reply buffer,
 * prints that buffer with printHexBytes and its status field with chkStatus, and unlocks the
 * device.
 */
package com.lib.raidcmd.cmdhandlers.exec;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.Device;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;

import java.util.StringTokenizer;

import tool.Tool;

public class EXEC implements ICommand
{
	private void chkStatus(
		RaidCmd raidcmd, byte[] OPB)
	{
		Tool.getInt(OPB, 2, 2);
		// Reads the two bytes at offset 4 of the reply as the status and prints them in uppercase
		// hex; the value read at offset 2 is discarded.
		int status = Tool.getInt(OPB, 4, 2);

		raidcmd.println("Execute EI command status: " + Integer.toHexString(status).toUpperCase() + "\n");
	}

    public void execute(RaidCmd raidcmd, String strUID)
    {
		Agent agent = raidcmd.m_agent;

		Device dev = raidcmd.m_device;
        String passwd = raidcmd.m_strPasswd;

		StringTokenizer stringTokenizer =
					    new StringTokenizer(strUID, " ");
		String strCmd = "";
		String[] arrayParms = new String[stringTokenizer.countTokens()];
		for (int arg = 0; stringTokenizer.hasMoreTokens(); arg++)
		{
			strCmd = "";
			strCmd = stringTokenizer.nextToken();
			arrayParms[arg] = strCmd;
		}
        
        if(arrayParms.length <= 0)
        {
            raidcmd.println("No input parameter !\n");
						raidcmd.println(getFullHelpString(raidcmd));
        	return;
        }

        // Every byte takes two hex digits, so an odd-length string is rejected before any parsing.
        if(arrayParms[0].length() % 2 != 0)
        {
			raidcmd.println("Invalid parameters !\n");
        	return;
        }

		int len = arrayParms[0].length() / 2;
        byte[] IPB = new byte[len];
        byte[] OPB = new byte[80];

		try
		{
			for(int i = 0; i < len; i++)
			{
				// Each pair of characters is parsed in base 16; for example, "0A1F" gives len 2
				// and IPB {0x0A, 0x1F}. Bad hex is reported before the device check, so it shows
				// even with no device selected.
				IPB[i] = (byte)Integer.parseInt(arrayParms[0].substring(i * 2, i * 2 + 2), 16);
			}
		}
		catch (Exception ex)
		{
			raidcmd.println("Incorrect input EI instructions !\n");
			return;
		}	
        
        if(null == dev)
        {
            raidcmd.println("Select Device first !\n");
            return;
        }
        
        try
        {
            dev.forceLock(passwd, 0);
        }
        catch (Exception e)
        {
            raidcmd.println("Lock device failed !\n");
            return;
        }
        
        try 
		{
			dev.getAgent().ndPassThrough(IPB, OPB, dev.deviceID);
		}
        catch (AgentException ae) 
		{ 
			raidcmd.println("Execute EI command with Agent exception !\n");
			try 
		 	{
				dev.unLock();
		 	}
			catch(Exception hm)
		 	{
		 	}
			return;
		}
		printHexBytes(OPB);
		chkStatus(raidcmd, OPB);
        
        try 
		{
			dev.unLock();
		}
        catch(Exception hm)
        {
        }
		
    }

	public String getFullHelpString(RaidCmd raidcmd){
		String str = "";
		str += "<syntax> exec [instruction]\n";
		str += " Ask controller to execute specific controller internal instructions\n";
		str += " (EI commands), For expert used only.\n";
		str += " - instruction: Specify the controller internal instruction.\n";
		str += "\n";
		
		return str;
	}
	
	public String getSingleLineHelpString(RaidCmd raidcmd){
		return "Ask controller to execute specific controller internal instructions";
	}
	
	/**
	 * Writes the bytes as uppercase hex to standard output rather than to the console. Each byte
	 * is appended low nibble first, from the last byte to the first, and reversing the whole
	 * buffer restores the normal order. For {0x1A, 0x2B} the buffer is "b2a1", which reverses to
	 * "1A2B".
	 */
	public static void printHexBytes(byte b[]) 
	{
		StringBuffer sb = new StringBuffer();
		
		for (int x = b.length - 1; x >= 0; x--) 
		{
			sb.append(Integer.toHexString(b[x] & 0x0f));
			sb.append(Integer.toHexString((b[x] & 0xf0) >> 4));
		}
	
		sb.reverse();
		System.out.println(sb.toString().toUpperCase());
	}
}
