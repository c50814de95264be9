/*
 * Re-runs a command from the shared history in RaidCmd.m_AllCommands. It echoes the command and
 * then hands it to the processor's executeCommand as if it had been typed. With no argument it
 * asks the history for index -1, and with one integer argument it asks for that index. Any other
 * input, or a null from getCommand, prints the error message instead.
 */
package com.lib.raidcmd.cmdhandlers.history;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.utils.IHistory;

import java.util.StringTokenizer;

public class COMMANDHISTORY extends Object implements ICommand
{

    /**
     * Run command line specified in history
     * Notes:
     * 	- Ignore the insignificant space characters.
     */
    public COMMANDHISTORY()
    {
        super();
    }

    public void execute(RaidCmd cmdProcessor, String strParams)
    {
        int iCmdIdx;
        String strText = null;

        StringTokenizer st = new StringTokenizer(strParams);
        int iNumTokens = st.countTokens();

        IHistory commands = RaidCmd.m_AllCommands;

        String strCmd = null;

        // No tokens means index -1, which this branch treats as "the last command". A null result
        // still falls through to the error message below.
        if (iNumTokens == 0) {
            //Get last command
            iCmdIdx = -1;
            strCmd = commands.getCommand(iCmdIdx);
        } else if (iNumTokens == 1) {
            //Get specific command
            try {
                // A non-numeric token such as "abc" throws NumberFormatException and leaves strCmd
                // null. Two or more tokens match neither branch, so strCmd also stays null.
                iCmdIdx = Integer.parseInt(st.nextToken());
                strCmd = commands.getCommand(iCmdIdx);
            } catch (NumberFormatException nfe) {
                strCmd = null;
            }
        }

        if (strCmd != null) {
            // The echo goes to System.out, not through cmdProcessor.println. The command text is
            // then executed through the same processor that ran this command.
            System.out.println("RAIDCmd:> " + strCmd);
            cmdProcessor.executeCommand(strCmd);
        } else {
            cmdProcessor.println("Incorrect command index !");
        }
    }

    public String getFullHelpString(RaidCmd cmdProcessor)
    {
        StringBuffer sb = new StringBuffer(400);

        sb.append("Execute the last or specific historical command.");
        sb.append(System.getProperty("line.separator"));
        sb.append("<syntax> ![index]");
        sb.append(System.getProperty("line.separator"));
        sb.append(" - index: Specify the index of historical command to execute, if not specified,\n");
        sb.append("           then execute the last one command. The index of specific historical\n");
        sb.append("           command would be shown with command \"show history\".");

        return sb.toString();
    }

    public String getSingleLineHelpString(RaidCmd cmdProcessor)
    {
        return "Execute the last or specific historical command.";
    }
}
