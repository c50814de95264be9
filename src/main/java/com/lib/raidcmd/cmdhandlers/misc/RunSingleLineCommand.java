/*
 * Runs several commands given on one line, separated by commas, each through
 * RaidCmd.executeCommand in order.
 */
package com.lib.raidcmd.cmdhandlers.misc;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;

public class RunSingleLineCommand implements ICommand
{
    /** Creates a new instance of RunSingleLineCommand */
    public RunSingleLineCommand(){
    }
    
    public void execute( RaidCmd raidcmd, String strParams )
    {
      String[] parms =  strParams.split(",");
      if(RaidCmd.isValidIp(parms[0])){
	parms[0] = "connect "+parms[0];		  
      }
      for(int i=0; i < parms.length; i++){
        raidcmd.executeCommand(parms[i]);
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
