/*
 * Runs a text file of commands line by line, as the runscript command. The first argument names
 * the file, and script.sc is used when none is given. Each line is echoed after a RAIDCmd prompt
 * and passed to RaidCmd.executeCommand in order, so the commands share whatever state that RaidCmd
 * holds, such as the selected device.
 */
package com.lib.raidcmd.cmdhandlers.misc;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

public class RunScript implements ICommand
{
    /** Creates a new instance of RunScript */
    public RunScript(){
    }
    
    public void execute( RaidCmd raidcmd, String strParams )
    {
        String strSource       = strParams;
        StringTokenizer st     = new StringTokenizer(strSource," ");
        // Sized from countTokens so the loop below fills it exactly; only element 0 is used.
        String[] arrayParms    = new String[st.countTokens()];        
        String file            = "script.sc";
        String command         = null;
        FileInputStream fin    = null;
        BufferedReader  br     = null;
        int                  i = 0;
        
        while( st.hasMoreTokens() )
        {
            arrayParms[i] = st.nextToken();
            i++;
        }
        
        if( arrayParms.length > 0 )
            file = arrayParms[0];
        
        try
        {
            fin = new FileInputStream( file );
        }
        catch( FileNotFoundException e )
        {
            raidcmd.println( "Can't find Specified file: " + file + " !\n" );
            return;
        }
        // An InputStreamReader built without a charset decodes with the platform default encoding.
        br = new BufferedReader( new InputStreamReader(fin) );
        try
        {    
            // A read error ends the loop and is dropped, so lines already run stay applied and
            // nothing is reported.
            while( (command = br.readLine()) != null )
            {
                raidcmd.print( "\nRAIDCmd:> " + command + "\n" );
                raidcmd.executeCommand( command );
            }
        }catch( IOException e ){
        
        }
        finally
        {
            try
            {
                // Closing the BufferedReader also closes the wrapped FileInputStream.
                br.close();
            }
            catch( IOException e )
            {
            }
        }
    }

    public String getFullHelpString(RaidCmd raidcmd)
    {
        StringBuffer sb = new StringBuffer( 200 );
        sb.append("Run the specific command batch file.");
        sb.append( System.getProperty("line.separator") );
        sb.append("<syntax> runscript <filename>");
        sb.append( System.getProperty("line.separator") );
        sb.append(" filename: The parameter is the name of the batch file.");
        sb.append( System.getProperty("line.separator") );
        
        return sb.toString();   
    }

    public String getSingleLineHelpString(RaidCmd raidcmd){
        return new String("Run the specific command batch file.");
    }
}
