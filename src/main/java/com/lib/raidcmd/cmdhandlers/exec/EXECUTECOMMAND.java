package com.lib.raidcmd.cmdhandlers.exec;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;

/*
 * Execute the current command at the edit window.  
 * Just pass the edit string and execute.
 * 
 */
public class EXECUTECOMMAND implements ICommand
{

	/**
	 * Execute the current command.
	 * 
	 */
	public void execute(RaidCmd raidcmd, String strParams)
	{
		// The whole parameter string is handed on unchanged, so it runs as a complete command
		// line.
		raidcmd.executeCommand(strParams);
	}
	
	/*
	 * Return the help string.
	 * 
	 * @param raidcmd
	 * @return String help string.
	 */
    public String getFullHelpString(RaidCmd raidcmd)
    {
        StringBuffer buff = new StringBuffer(200);

        buff.append("Execute the current command in the current console.  The current command is " +
        	"the edit window input string.");
		// Two platform line separators leave a blank line before the parameter note.
		buff.append(System.getProperty("line.separator"));
		buff.append(System.getProperty("line.separator"));
        buff.append("Parameters: None");
        return buff.toString();
    }

    public String getSingleLineHelpString(RaidCmd raidcmd)
    {
        return new String("Execute the current command in the current console.");
    }
}
