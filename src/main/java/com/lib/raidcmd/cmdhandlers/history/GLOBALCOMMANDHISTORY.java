/*
 * Shows or clears the global command history kept in the static RaidCmd.m_AllCommands. With no
 * argument it prints the whole history, one entry per platform line separator. A single token
 * either clears the history or is passed to getHistory as a filter. Clearing empties both the
 * global history and this processor's own m_Commands, then saves the global one. Two or more
 * tokens print nothing.
 */
package com.lib.raidcmd.cmdhandlers.history;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.utils.IHistory;

import java.util.StringTokenizer;

public class GLOBALCOMMANDHISTORY extends Object implements ICommand
{

    /**
     * Shows the global command line history of commands used 
     * Notes:
     * 	- Ignore the insignificant space characters.
     *  - Support command parameter filter.
     */
    public GLOBALCOMMANDHISTORY()
    {
        super();
    }

    public void execute(RaidCmd cmdProcessor, String strParams)
    {
        int iNumTokens;
        String strText;

        StringTokenizer st = new StringTokenizer(strParams);
        iNumTokens = st.countTokens();

        IHistory commands = RaidCmd.m_AllCommands;

        if (iNumTokens == 0) {
            // The separator argument decides how entries are joined in the returned text, here the
            // platform line separator.
            strText = commands.getHistory(System.getProperty("line.separator"));
            cmdProcessor.println(strText);
        } else if (iNumTokens == 1) {
            String strToken = st.nextToken();
            // "removeall" is matched ignoring case, so it can never be used as a filter. Both the
            // static global history and this processor's m_Commands are emptied. Saving to
            // HISTORY_FILE_NAME afterwards writes out the emptied global history, not just the
            // in-memory copy.
            if (strToken.equalsIgnoreCase("removeall")) {
                RaidCmd.m_AllCommands.removeAll();
                cmdProcessor.m_Commands.removeAll();
                RaidCmd.m_AllCommands.save(RaidCmd.HISTORY_FILE_NAME);
                cmdProcessor.println("Remove all history commands success.\n");
            } else {
                // Any other single token is passed to getHistory as the filter. The help text
                // describes it as a case-sensitive match on the start of each command.
                strText = commands.getHistory(System.getProperty("line.separator"), strToken);
                cmdProcessor.println(strText);
            }
        }
    }

    public String getFullHelpString(RaidCmd cmdProcessor)
    {
        StringBuffer sb = new StringBuffer(200);

        sb.append("Show the global command history.");
        sb.append(System.getProperty("line.separator"));
        sb.append("To Specify a filter to reduce the number of commands.");
        sb.append(System.getProperty("line.separator"));
        sb.append("The filter specifies a case sensitive match to the start of the command.");
        sb.append(System.getProperty("line.separator"));
        sb.append("or");
        sb.append(System.getProperty("line.separator"));
        sb.append("REMOVEALL: To remove all history commands.");
        sb.append(System.getProperty("line.separator") + System.getProperty("line.separator"));
        sb.append("Parameters: [ COMMANDFILTER | REMOVEALL ]");

        return sb.toString();
    }

    public String getSingleLineHelpString(RaidCmd cmdProcessor)
    {
        return new String("Show the global command history.");
    }

}
