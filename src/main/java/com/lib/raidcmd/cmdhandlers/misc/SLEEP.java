/*
 * Pauses the current thread for the number of whole seconds given as the first space-separated
 * argument.
 */
package com.lib.raidcmd.cmdhandlers.misc;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;

import java.util.StringTokenizer;

public class SLEEP implements ICommand
{
    /** Creates a new instance of Sleep */
    public SLEEP()
    {
    }
    
    public void execute( RaidCmd raidcmd, String time )
    {
        StringTokenizer st = new StringTokenizer( time, " " );
        // Every token is collected, though only the first is read.
        String[] arrayParms = new String[ st.countTokens() ];
        
        int i = 0;
        
        while( st.hasMoreTokens() )
        {
            arrayParms[i] = st.nextToken();
            i ++;
        }
        
        try
        {
            // Seconds are scaled to milliseconds in int arithmetic, so "5" sleeps 5000 ms, while
            // values above 2147483 overflow and a negative result makes Thread.sleep throw. No
            // argument, a non-number or an interrupt likewise lands in the empty catch, and the
            // command simply returns.
            Thread.sleep( Integer.parseInt( arrayParms[0] ) * 1000);
        }
        catch( Exception ex )
        {
            
        }
    }
    
    public String getSingleLineHelpString(RaidCmd raidcmd)
    {
        return new String("Sleep for a while according to the input time in seconds.");
    }
    
    public String getFullHelpString(RaidCmd raidcmd)
    {
        StringBuffer sb = new StringBuffer(200);
        sb.append("Sleep for a while according to the input time in seconds.");
        sb.append( System.getProperty("line.separator") );
        sb.append("Parameters: Time in seconds");
        sb.append( System.getProperty("line.separator") );
        
        return sb.toString();
    }
}
