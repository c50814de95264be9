/*
 * Turns logging to a file on or off through the processor's m_isLog flag and m_pwLogFile writer.
 * "enable" opens the file and overwrites it, while "append" opens it and adds to the end. Both use
 * the second token as the file name, default to output.log, and refuse to act while logging is
 * already on. "disable" clears the flag and closes the writer. Keywords are matched ignoring case.
 */
package com.lib.raidcmd.cmdhandlers.misc;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.StringTokenizer;

public class LOG extends Object implements ICommand
{

    public LOG()
    {
        super();
    }

    public void execute(RaidCmd cmdProcessor, String strParams)
    {
        // Only spaces are delimiters, so a tab stays inside a token. The tokens are copied into an
        // array for indexed access, and tokens after the second are ignored.
        StringTokenizer st = new StringTokenizer(strParams, " ");
        String arrayParms[] = new String[st.countTokens()];
        int i = 0;
        while (st.hasMoreTokens()) {
            arrayParms[i] = st.nextToken();
            i++;
        }

        String logFile = "output.log";

        if (arrayParms.length <= 0) {
            cmdProcessor.println("Too few Parameter !\n");
            return;
        }
        if (arrayParms[0].compareToIgnoreCase("enable") == 0) {
            // For example, "log enable run1.txt" writes to run1.txt, while "log enable" writes to
            // output.log relative to the working directory.
            if (arrayParms.length > 1)
                logFile = arrayParms[1];

            // The check comes before opening, so an already open writer is never replaced or
            // leaked by a second enable.
            if (cmdProcessor.m_isLog) {
                cmdProcessor.println("Log information already enable !\n");
                return;
            }
            try {
                // FileWriter without the append flag truncates an existing file. If opening fails,
                // m_isLog stays false.
                cmdProcessor.m_pwLogFile = new PrintWriter(new FileWriter(logFile));
            } catch (Exception e) {
                cmdProcessor.println("File: " + logFile +  " can't be open !\n");
                return;
            }
            // The flag is set only after the writer opened successfully, so m_isLog being true
            // implies m_pwLogFile was assigned here.
            cmdProcessor.m_isLog = true;
            cmdProcessor.println("Enable log information success.\n");
            return;
        } else if (arrayParms[0].compareToIgnoreCase("append") == 0) {
            if (arrayParms.length > 1)
                logFile = arrayParms[1];

            if (cmdProcessor.m_isLog) {
                cmdProcessor.println("Log information already enable !\n");
                return;
            }
            try {
                // The second FileWriter argument, true, keeps existing content and writes at the
                // end.
                cmdProcessor.m_pwLogFile = new PrintWriter(new FileWriter(logFile, true));
            } catch (Exception e) {
                cmdProcessor.println("File: " + logFile +  " can't be open !\n");
                return;
            }
            cmdProcessor.m_isLog = true;
            cmdProcessor.CmdPrintln("\n");
            cmdProcessor.println("Append log information success.\n");
            return;
        } else if (arrayParms[0].compareToIgnoreCase("disable") == 0) {
            if (!cmdProcessor.m_isLog) {
                cmdProcessor.println("Log information not enable !\n");
                return;
            }
            // The success message is printed while m_isLog is still true; the flag is cleared
            // before the writer is closed.
            cmdProcessor.println("Disable log information success.\n");
            cmdProcessor.m_isLog = false;
            // The closed writer stays referenced on the processor until a later enable or append
            // assigns a new one.
            cmdProcessor.m_pwLogFile.close();
            return;
        } else {
            cmdProcessor.println("Invalid parameter: " + arrayParms[0] + " !\n");
            return;
        }
    }

    public String getFullHelpString(RaidCmd cmdProcessor)
    {
        String str = "Log command and all output informations to file.\n";
        str += "<syntax> log [enable|append|disable] {<filename>}\n";
        str += " - enable: to Enable(Overwrite) log informations to file\n";
        str += " - append: to Enable(Append) log informations to file\n";
        str += " - disable: to Disable log\n";
        str += " - filename: file name of output, default file is output.log\n";

        return str;
    }

    public String getSingleLineHelpString(RaidCmd cmdProcessor)
    {
        return "Log command and all output informations to file.";
    }

}
