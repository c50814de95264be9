/*
 * Runs a command shell in one of three modes chosen by main: commands piped on standard input, a
 * script or one command line given as arguments, or an interactive prompt. Each line goes through
 * executeCommand, which splits it on '|' and passes each piece to handleCommand. handleCommand
 * maps the first word through Config to an ICommand class built by reflection. Anything unmapped
 * is started as an external process by runCommand. Two History lists loaded from HISTORY_FILE_NAME
 * record commands, and the print helpers write to the console and, when m_isLog is set, to
 * m_pwLogFile.
 */
package com.lib.raidcmd;

import jalterix.Agent;
import jalterix.Device;
import jalterix.data.Channel;

import com.lib.raidcmd.cmdhandlers.agent.CONNECT;
import com.lib.raidcmd.utils.Config;
import com.lib.raidcmd.utils.FileHelper;
import com.lib.raidcmd.utils.Helper;
import com.lib.raidcmd.utils.History;
import com.lib.raidcmd.utils.IHistory;
import com.lib.raidcmd.utils.ReaderThread;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class RaidCmd 
{
	public static final String APPLICATION_NAME = new String("RaidCmd");
	public static final String VERSION = APPLICATION_NAME + " Version " + "1.0 - June 2003";

	public HashMap autoDevices = new HashMap();
	
	/**
	 * Help-text properties loaded in main from the default.sets resource; getSets reads them.
	 */
	public static Properties setsDef = new Properties();
	
	/**
	 * Working directory for the external process started by runCommand; reset to user.dir on each
	 * call.
	 */
	protected File m_curFile = null;
	/**
	 * The running external process; while it is non-null runCommand refuses to start another, and
	 * runCommand's finally block sets it back to null.
	 */
	protected Process m_process = null;
		
	public Agent		m_agent 	= null;
	public Device 	m_device 	= null;
	
	/**
	 * Cached Class object for RaidCmd, filled lazily in main when default.sets is loaded.
	 */
	static Class raidCmdClass;
	
	public  boolean supportIscsiIQN = false;
	
	/**
	 * Session history for 'show history'; Close and the run modes save only m_AllCommands, not
	 * this list.
	 */
	public  IHistory m_Commands = new History();
	
	/*----------------------------------------------------------------------------------
	 *  Constructors of class RaidCmd
	 *----------------------------------------------------------------------------------   
	 */
	
	public String m_strPasswd = "";
	
	/**
	 * Piped mode: reads System.in to its end in 4096-char chunks, echoes and runs each line as a
	 * command, then saves m_AllCommands and exits the VM.
	 */
	protected RaidCmd(InputStream is)
	{
		m_AllCommands.load(RaidCmd.HISTORY_FILE_NAME);		// for 'show history -all'
		m_Commands.load(RaidCmd.HISTORY_FILE_NAME);		// for 'show history'

	    char[] tmp = new char[4096];
	    int readLen = 0;
	    String str  = "";

	    // Construct BufferedReader from InputStreamReader
	    buf = new BufferedReader(new InputStreamReader(System.in));

	    try 
	    {
	        while ((readLen = buf.read(tmp)) > 0)
	        {
	            str += String.valueOf(tmp, 0, readLen);
	        }

	        // collapse "\n\r" line breaks
	        str = str.replaceAll("\n\r", "\n");

	        // Tokenize & Execute Commands
	        StringTokenizer st = new StringTokenizer(str, "\n");
	        String cmd = "";
	        
	        // StringTokenizer skips empty tokens, so blank lines never reach executeCommand; a
	        // trailing \r left on a line is removed when executeCommand trims each piece.
	        while (st.hasMoreTokens())
	        {
	        	cmd = st.nextToken();

	        	try
	        	{
	        		// Closing standard error makes later writes to it, such as handleCommand's
	        		// error messages, print nothing.
	        		System.err.close();
	        		System.out.println("RAIDCmd:> " + cmd);
	                executeCommand(cmd + " ");
	        	}
	            catch (Exception e)
	            {}
	        }
	        // Only the full history is saved, and the VM then exits, so after a complete read this
	        // constructor never returns.
	        m_AllCommands.save(RaidCmd.HISTORY_FILE_NAME);
	        System.exit(0);
	    }
	    catch(IOException ioe)
	    {}
	}
	
	/**
	 * Argument mode. When args[1] is '-s' it connects, then runs the script named after the first
	 * argument ending in '-s', or prompts interactively if none is found. Otherwise all arguments
	 * form one RunSingleLineCommand. The non-interactive paths save m_AllCommands and exit the VM.
	 */
	protected RaidCmd(String [] args)
	{	
		CONNECT conn = null;

		m_AllCommands.load(RaidCmd.HISTORY_FILE_NAME);		// for 'show history -all'
		m_Commands.load(RaidCmd.HISTORY_FILE_NAME);		// for 'show history'
		
		// RAIDCmd <ip> -s <script filename> [-f <history filename>]
		// RAIDCmd -local -s <script filename> [-f <history filename>]
		if(checkRunScript(args))
		{
			// connect
			conn=new CONNECT();
			try
			{
				// With '-local' anywhere in args the connect command gets an empty parameter
				// string; otherwise args[0] is the target. Connection errors are swallowed, so the
				// script still runs.
				conn.execute(this,checkLocal(args)?"":args[0]);
			}
			catch(Exception ex)
			{
			}
			String scfile=getScriptFileName(args);
	    	if(getOutputFileName(args)!=null)
	    	{
	    		RaidCmd.HISTORY_FILE_NAME=getOutputFileName(args);
	    		m_AllCommands.load(RaidCmd.HISTORY_FILE_NAME);	
	    		m_Commands.load(RaidCmd.HISTORY_FILE_NAME);			
	    	}
	    	
	    	if(scfile == null)
	    	{
	    		// This loop has no exit of its own; only a command that ends the VM, such as one
	    		// calling Close, stops it.
	    		while(true)
	       	    {
	       	        try
	       	        {
	       	            buf = new BufferedReader(new InputStreamReader(System.in));
	       	    		System.err.close();
	       	            System.out.print("RAIDCmd:> ");         // print prompt
	       	            String input = buf.readLine();
	       	            
	       	            executeCommand(input+" ");
	       	        }
	       		    catch(Exception e)
	       		    {
	       		    	//do nothing
	       		    }     	        
	       	    }
	    	}		
	    	try
	    	{
	    		System.err.close();
	            System.out.print("RAIDCmd:> " + "RunScript " + scfile + " \n");
	            // The script runs through the RunScript command, so it is looked up through the
	            // same Config mapping as typed commands.
	            executeCommand("RunScript " + scfile+" ");
	            m_AllCommands.save(RaidCmd.HISTORY_FILE_NAME);
	            System.exit(0);			
	    	}
	    	catch(Exception e)
	    	{
	    	}
	    	// Reached only when running the script threw before System.exit.
	    	m_AllCommands.save(RaidCmd.HISTORY_FILE_NAME);	
		}
		else // single line of commands
		{	
			try
			{
				System.err.close();
				System.out.print("RAIDCmd:> " + "Run Single Line Command \n");
				String tmp = "RunSingleLineCommand";
					
				// Arguments are joined with commas after one space, e.g. {"a","b","c"} gives
				// "RunSingleLineCommand a,b,c", so handleCommand passes "a,b,c" as the parameters.
				for(int i=0;i<args.length;i++)
				{
					if(i==0)tmp+=" "+args[i];
					else tmp+=","+args[i];
				}
				
				executeCommand(tmp);
				
				m_AllCommands.save(RaidCmd.HISTORY_FILE_NAME);
				System.exit(0);
			}
			catch(Exception e)
			{}
		}	
	}
	
	/**
	 * Interactive mode prompts until a command exits the VM, e.g. through Close(), or the input
	 * ends.
	 */
	protected RaidCmd()
	{
		m_AllCommands.load(RaidCmd.HISTORY_FILE_NAME);		// for 'show history -all'
		m_Commands.load(RaidCmd.HISTORY_FILE_NAME);		// for 'show history'	
		
		buf = new BufferedReader(new InputStreamReader(System.in));
		
		System.err.close();
		while(true)
	    {
	        try
	        {

	            System.out.print("RAIDCmd:> ");         // print prompt
	            String input = buf.readLine();
	            // end of input closes the program as exit does
	            if (input == null)
	            	Close();
	            
	            // Execute Commands
	            executeCommand(input+" ");
	        }
		    catch(Exception e)
		    {
		    	//do nothing
		    }     	        
	    }
	}

	/**
	 * Saves only m_AllCommands, flushes and closes the log when logging is on, then exits the VM;
	 * it never returns.
	 */
	public void Close()
	{
		m_AllCommands.save(RaidCmd.HISTORY_FILE_NAME);
		if(this.m_isLog)
		{
			m_pwLogFile.flush();
			m_pwLogFile.close();
		}		
		System.exit(0);
	}
	
	/**
	 * Writes to the log file only, never to the console; executeCommand uses it to record each
	 * command line.
	 */
	public void CmdPrintln(String out)
	{
		if(this.m_isLog)
		{
			m_pwLogFile.println(out);
			m_pwLogFile.flush();
		}	
	}
	
	/**
	 * Case-insensitive search of every argument for '-local'; its position does not matter.
	 */
	private boolean checkLocal(String [] args)
	{
		boolean ret=false;
		for(int i=0;i<args.length;i++)
		{
			if(args[i].equalsIgnoreCase("-local"))
			{
				ret=true;				
				break;
			}
		}
		return ret;
	}
	
	/**
	 * Script mode needs '-s' exactly as the second argument, in any case; args[0] is then the
	 * address or '-local'.
	 */
	private boolean checkRunScript(String [] args)
	{
		//[1] option
		if(args.length > 1 && args[1].toLowerCase().equals("-s"))
		{
			return true;
		}
		return false;
	}

    
	/**
	* Load a class from a classname.
	*
	* @param className Class to load
	* @return Class if found.  Throws NoClassDefFoundError otherwise
	*/
	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new java.lang.NoClassDefFoundError(e.getMessage());
		}
	}
	
	/** Command read from terminal
	 * 
	* Execute a command that's entered.
	*
	* @param strCommand Command to execute.
	*/
	public void executeCommand(String strCommand)
	{
		// Holds the '|'-separated pieces, which run one after another with no output passed
		// between them.
		Vector 				m_vecCmds = new Vector();
		if (strCommand != null)
		{
			
			// handle pipes
			StringTokenizer st = new StringTokenizer(strCommand, "|");
			while (st.hasMoreTokens())
			{
				m_vecCmds.add(st.nextToken());
			}
			// Lines starting with '!' are not echoed to the log.
			if (!strCommand.startsWith("!"))
				CmdPrintln("RAIDCmd:> " + strCommand);
			// 'show history' lines are recorded before running so the listing includes them; all
			// other lines are recorded after their pieces run.
			if ((strCommand.toLowerCase()).startsWith("show history"))
			{
				m_Commands.add(strCommand);
				m_AllCommands.add(strCommand);				
			}		
			while (m_vecCmds.size() > 0)
			{
				String strCmd = (String)m_vecCmds.remove(0);
				if (strCmd != null)
				{
					strCmd = strCmd.trim();
					if (strCmd.length() > 0)
					{
						// Unmapped commands fall through to runCommand as an external program;
						// runCommand's boolean result is ignored.
						if (!handleCommand(strCmd))
						{
							runCommand(strCmd);
						}
					}
				}
			}
			if (!strCommand.toLowerCase().startsWith("show history"))
			{
				m_Commands.add(strCommand);
				m_AllCommands.add(strCommand);
			}
		}
	}  
	
	/**
	 * Return the class associated with a string.
	 *
	 * @param strClass Class to load
	 * @return Class if found, null if any problem occured.
	 */
	public static Class getClassForName(String strClass)
	{
		// Any Throwable, including linkage errors from a class whose dependencies fail to load,
		// yields null; handleCommand then asks Helper which dependency is missing.
		Class cls = null;
		if (strClass == null)
			throw new IllegalArgumentException("Cannot pass in null class name.");
		try
		{
			cls = Class.forName(strClass);
		}
		catch(Throwable t)
		{
			cls = null;
		}
		return cls;
	}
	
    private String getOutputFileName(String [] args)
    {
    	String ret=null;
    	for(int i=0;i<args.length;i++)
    	{
    		// Matches the first argument ending in '-f' in any case, so '-F' matches too, and
    		// takes the next argument as the file name.
    		if(args[i].toLowerCase().endsWith("-f"))
    		{
    			ret=args[i+1];
    			break;
    		}
    	}
    	
    	return ret;
    }
    
    private String getScriptFileName(String [] args)
    {
    	String ret=null;
    	for(int i=0;i<args.length;i++)
    	{
    		// Same rule as getOutputFileName with '-s'; with the layout checked by checkRunScript,
    		// args[1] is found first unless args[0] itself ends in '-s'.
    		if(args[i].toLowerCase().endsWith("-s"))
    		{
    			ret=args[i+1];
    			break;
    		}
    	}
    	
    	return ret;
    }
    
    public static String getSets(String propName)
    {
    	// Missing keys give "not-defined"; '#P#' becomes a blank line and '#BR#' a line break,
    	// e.g. "a#BR#b" becomes "a\nb".
    	return setsDef.getProperty(propName,"not-defined").replaceAll("#P#","\n\n").replaceAll("#BR#","\n");
    }  
    
    /**
     * Turns a channel's current transfer clock code into display text, with the table chosen by
     * channel type. Fiber, SATA and SAS share one table, PATA has another, a network channel in
     * host mode gets link-state text, and anything else uses the parallel-bus table.
     */
    public String getSyncTransferClockString(boolean isCurrent,Channel chl)
	{
		final int SYNC_FREQ_ASYNC = 0x00;
		final int SYNC_FREQ_330MHZ = 0x60;
		final int SYNC_FREQ_440MHZ = 0x48;
		final int SYNC_FREQ_660MHZ = 0x30;
		final int SYNC_FREQ_1GHZ = 0x20;
		final int SYNC_FREQ_1_33GHZ = 0x18;
		final int SYNC_FREQ_1_5GHZ = 0x15;
		final int SYNC_FREQ_2GHZ = 0x10;
		final int PATA_FREQ_33MHZ = 96;
		final int PATA_FREQ_44MHZ = 72;
		final int PATA_FREQ_66MHZ = 48;
		final int PATA_FREQ_100MHZ = 32;
		final int PATA_FREQ_133MHZ = 24;
		final int PATA_FREQ_150MHZ = 21;
      	final int SYNC_FREQ_2_5MHZ = 100;
      	final int SYNC_FREQ_2_8MHZ = 87;
      	final int SYNC_FREQ_3_3MHZ = 75;
      	final int SYNC_FREQ_4MHZ = 62;
      	final int SYNC_FREQ_5MHZ = 50;
      	final int SYNC_FREQ_5_8MHZ = 43;
      	final int SYNC_FREQ_6_7MHZ = 37;
      	final int SYNC_FREQ_8MHZ = 31;
       	final int SYNC_FREQ_10MHZ = 25;
       	final int SYNC_FREQ_13_8MHZ = 18;
       	final int SYNC_FREQ_16_6MHZ = 15;
       	final int SYNC_FREQ_20MHZ = 12;      
        final int SYNC_FREQ_33MHZ = 11;
        final int SYNC_FREQ_40MHZ = 10;
        final int SYNC_FREQ_80MHZ = 9;
        final int SYNC_FREQ_160MHZ = 8;
        final int SYNC_FREQ_320MHZ = 7;
        final int SYNC_FREQ_3GHZ = 10;
        
        final int LINK_DETECT_ERROR = 255;
        final int LINK_DETECT = 1;
        final int LINK_NOT_DETECT = 0;
		final int NETWORK_MBS_10_HALF_MODE = 2;
		final int NETWORK_MBS_100_HALF_MODE = 3;
		final int NETWORK_GBS_1_HALF_MODE = 4;
		final int NETWORK_MBS_10_FULL_MODE = 8;
		final int NETWORK_MBS_100_FULL_MODE = 9;
		final int NETWORK_GBS_1_FULL_MODE = 10;
		
        String ret = "";
        // Only the low six bits of the type select the first two branches; the network check below
        // compares the unmasked type.
        int channelType=(chl.getChannelType()&0xFF)&0x3F;     
        int syncTxPeriod = chl.getCurrentXferClock();
        
        // Codes missing from this table are shown as 32000 divided by the code, with integer
        // division, e.g. 64 gives "500 MHz".
        if((channelType == Channel.FIBER)||(channelType == Channel.SATA) || (channelType == Channel.SAS))
        {
        	// A zero code reads "Auto" for the configured setting and empty text when isCurrent
        	// asks for the live value.
        	if(syncTxPeriod == 0)
        		{
        		 if(isCurrent){
        		 	ret = "";
        		 }
        		 else
        		 	ret = "Auto   ";
        		}
        	else if(syncTxPeriod == SYNC_FREQ_330MHZ)
        		ret = "330 MHz";
        	else if(syncTxPeriod == SYNC_FREQ_440MHZ)
        		ret = "440 MHz";
        	else if(syncTxPeriod == SYNC_FREQ_660MHZ)
        		ret = "660 MHz";
        	else if(syncTxPeriod == SYNC_FREQ_1GHZ)
        		ret = "1 GHz";
        	else if(syncTxPeriod == SYNC_FREQ_1_33GHZ)
        		ret = "1.33 GHz";
        	else if(syncTxPeriod == SYNC_FREQ_1_5GHZ)
        		ret = "1.5 GHz";
        	else if(syncTxPeriod == SYNC_FREQ_2GHZ)
        		ret = "2.0 GHz";
        	else if(syncTxPeriod == SYNC_FREQ_3GHZ)
        		ret = "3.0 GHz";
        	else
        		ret = (32000 / syncTxPeriod) + " MHz" ;
        }
        else if(channelType ==  Channel.PATA)
        {
        	// PATA falls back to 3200 divided by the code, e.g. 40 gives "80 MHz"; zero is handled
        	// as in the branch above.
        	if((syncTxPeriod == 0) )
        	{
        	if(isCurrent)
        		ret = "";
        	else
        		ret = "Auto   ";
        	}
        	else if(syncTxPeriod == PATA_FREQ_33MHZ)
        		ret = "33 MHz ";
        	else if(syncTxPeriod == PATA_FREQ_44MHZ)
        		ret = "44 MHz ";
        	else if(syncTxPeriod == PATA_FREQ_66MHZ)
        		ret = "66 MHz ";
        	else if(syncTxPeriod == PATA_FREQ_100MHZ)
        		ret = "100 MHz";
        	else if(syncTxPeriod == PATA_FREQ_133MHZ)
        		ret = "133 MHz";
        	else if(syncTxPeriod == PATA_FREQ_150MHZ)
        		ret = "150 MHz";
        	else
        		ret = (3200/syncTxPeriod)+ " MHz";
        
        }else if(( chl.getChannelType() == Channel.Network ) && (chl.getDriveHostMode() == Channel.HOST))
        {
        		// Network codes describe link negotiation rather than a clock; a code outside this
        		// list leaves ret empty.
        		if(syncTxPeriod == LINK_NOT_DETECT)
        			ret = "Link not detected";
        		else if(syncTxPeriod == LINK_DETECT)
        			ret = "Link detected - currently negotiating";
        		else if(syncTxPeriod == NETWORK_MBS_10_HALF_MODE)
        			ret = "Negotiated to 10Mb/sec, Half Duplex";
        		else if(syncTxPeriod == NETWORK_MBS_100_HALF_MODE)
        			ret = "Negotiated to 100Mb/sec, Half Duplex";
        		else if(syncTxPeriod == NETWORK_GBS_1_HALF_MODE)
        			ret = "Negotiated to 1Gb/sec, Half Duplex";
        		else if(syncTxPeriod == NETWORK_MBS_10_FULL_MODE)
        			ret = "Negotiated to 10Mb/sec, Full Duplex";
        		else if(syncTxPeriod == NETWORK_MBS_100_FULL_MODE)
        			ret = "Negotiated to 100Mb/sec, Full Duplex";
        		else if(syncTxPeriod == NETWORK_GBS_1_FULL_MODE)
        			ret = "Negotiated to 1Gb/sec, Full Duplex";
        		else if(syncTxPeriod == LINK_DETECT_ERROR)
        			ret = "Link detected but negotiation failed";
        }
        else
        {
         	// Here zero means asynchronous; an unlisted code becomes 250 divided by the code,
         	// truncated, e.g. 125 gives "2 MHz" and any code above 250 gives "0 MHz".
         	if(syncTxPeriod == SYNC_FREQ_ASYNC)
        		ret ="Async  ";
        	else if(syncTxPeriod == SYNC_FREQ_2_5MHZ)
        		ret ="2.5 MHz";
        	else if(syncTxPeriod == SYNC_FREQ_2_8MHZ)
        		ret ="2.8 MHz";	
        	else if(syncTxPeriod == SYNC_FREQ_3_3MHZ)
        		ret ="3.3 MHz";
        	else if(syncTxPeriod == SYNC_FREQ_4MHZ)
        		ret ="4.0 MHz";
        	else if(syncTxPeriod == SYNC_FREQ_5MHZ)
        		ret ="5.0 MHz";
        	else if(syncTxPeriod == SYNC_FREQ_5_8MHZ)
        		ret ="5.8 MHz";
        	else if(syncTxPeriod == SYNC_FREQ_6_7MHZ)
        		ret ="6.7 MHz";
        	else if(syncTxPeriod == SYNC_FREQ_8MHZ)
        		ret ="8.0 MHz";
        	else if(syncTxPeriod == SYNC_FREQ_10MHZ)
        		ret ="10.0 MHz";
        	else if(syncTxPeriod == SYNC_FREQ_13_8MHZ)
        		ret ="13.8 MHz";
        	else if(syncTxPeriod == SYNC_FREQ_16_6MHZ)
        		ret ="16.6 MHz";
        	else if(syncTxPeriod == SYNC_FREQ_20MHZ)
        		ret ="20 MHz ";
        	else if(syncTxPeriod == SYNC_FREQ_33MHZ)
        		ret ="33 MHz ";
        	else if(syncTxPeriod == SYNC_FREQ_40MHZ)
        		ret ="40 MHz ";
        	else if(syncTxPeriod == SYNC_FREQ_80MHZ)
        		ret ="80 MHz ";
        	else if(syncTxPeriod ==SYNC_FREQ_160MHZ)
        		ret ="160 MHz";
        	else if(syncTxPeriod ==SYNC_FREQ_320MHZ)
        		ret ="320 MHz";
        	else
        		ret = (250/syncTxPeriod)+" MHz";
        }
        return ret; 
	}
    
	/**
	 * Returns true when the line was consumed, including when loading or running the handler
	 * failed. It returns false when no mapping exists, or when the class will not load and Helper
	 * names no missing dependency, and executeCommand then runs the line as an external program.
	 */
	protected boolean handleCommand(String strFullCommand)
	{
		boolean bResult = false;
		
		StringTokenizer st = new StringTokenizer(strFullCommand, " ");
		String strCommand = st.nextToken();

		// Any word starting with '!' becomes the '!' command with the rest as parameters, e.g.
		// "!12" yields parameters "12".
		if (strCommand.startsWith("!"))
		{
			strCommand = "!";
		}
		else if (strCommand.compareToIgnoreCase("del") == 0)
		{
			// 'del' is an alias: "del lun 3" is rewritten to "delete lun 3", so the lookup key
			// becomes CMD_DELETE.
			strCommand = "delete";
			strFullCommand = strCommand + strFullCommand.substring(3);
		}
		String strParams = strFullCommand.substring(strCommand.length()).trim();

		strCommand = "CMD_" + strCommand;
		
		// Keys are upper-cased, so command words match in any case, e.g. "show" looks up CMD_SHOW.
		String strCommandClass = Config.getProperty(strCommand.toUpperCase());
		// Without typed parameters, the handler gets the default parameters Config stores for that
		// key.
		if ((strParams == null) || (strParams.length() == 0))
			strParams = Config.getPropertyParams(strCommand.toUpperCase());
		if (strCommandClass != null)
		{
			Class cls = getClassForName(strCommandClass);
			if (cls != null)
			{
				try
				{
					// A fresh handler instance is built through its public no-argument constructor
					// for each command.
					Constructor aConstructor = cls.getConstructor(null);
					ICommand command = (ICommand)aConstructor.newInstance(null);
					command.execute(this, strParams);
					bResult = true;
					System.gc();
				}
				catch (NoSuchMethodException e)
				{
					try
					{
						System.err.println("Constructor not found in the '" + strCommand + "' command.");
					}
					catch (Exception ex) {}
					bResult = true;
				}
				catch (ClassCastException e)
				{
					try
					{
						System.err.println("Command '" + strCommand + "' does not derive from the command interface.");
					}
					catch (Exception ex) {}
					bResult = true;
				}
				catch (Exception e)
				{
					// Other failures, including exceptions thrown by execute, print a stack trace
					// to standard output.
					e.printStackTrace(System.out);
					bResult = true;
				}
			}
			else
			{
				// A class that exists but cannot load reports its missing dependency; if none is
				// found, the command falls through to runCommand.
				String strMissing = Helper.getMissingDependantClass(strCommandClass);
				if (strMissing != null)
				{
					try
					{
						System.err.println("Missing class (" + strMissing + ") required to load command.");
						bResult = true;
					}
					catch (Exception ex) {}
				}
				else
				{
					bResult = false;
				}
			}
		}
		else
		{
			bResult = false;
		}

		return bResult;
	}
	
	public static boolean isValidIp( String ip )
	{
		  // pass 1
		  boolean correctFormat =  ip.matches("^[\\d]{1,3}\\.[\\d]{1,3}\\.[\\d]{1,3}\\.[\\d]{1,3}$");

		  if (correctFormat)
		  {
			  // pass 2
			  boolean validIp = true;
			  String[] values = ip.split("\\.");
			  for ( int k = 0; k < values.length; k++ )
			  {
				  // At most three digits reach this parse, so the value always fits in a short.
				  short v = Short.valueOf( values[k] ); 
				  if ( v < 0 || v > 255 )
				  {
					  validIp = false;
					  break;
				  }
			  }

		  	  return validIp;
		  }
		  
		  return false;
	}
	
	/*****************************************************************************
	 * Main routine.
	 *****************************************************************************	 
	 */
	public static void main(String[] args)
	{
		// A per-user file RaidCmd.properties.<user.name> is tried first, then RaidCmd.properties;
		// if neither initializes Config, no mode runs.
		String 	strUserName = System.getProperty("user.name");
		if (
			 (
			  (strUserName != null) && Config.initialize(APPLICATION_NAME + ".properties." + strUserName, PROP_PREFIX)
			 )
			            ||
			 Config.initialize(APPLICATION_NAME + ".properties", PROP_PREFIX)
		   )
		{
			try
			{
				// Help text comes from a default.sets resource beside this class; if it is
				// missing, the failure is ignored and getSets returns "not-defined".
				setsDef.load((raidCmdClass == null ?
						(raidCmdClass = RaidCmd.loadClass("com.lib.raidcmd.RaidCmd"))
				        	: raidCmdClass).getResourceAsStream("default.sets"));
			}
			catch(Exception ex)
			{}
			try
			{
				// Bytes already waiting on standard input select piped mode; otherwise any
				// arguments select argument mode, and with neither the interactive prompt runs.
				if (System.in.available() > 0)
					new RaidCmd(System.in);
				else if (args.length>0)
					new RaidCmd(args);
				else
					new RaidCmd();				
			}
			catch(IOException ioe)
			{
				//do nothing
			}
		}
       	else
       	{
       		System.err.println("Could not read property file: " + APPLICATION_NAME + ".properties");
       	}
	}

	/**
	 * Writes the text unchanged to the log, when enabled, and to the console.
	 */
	public void print(String out)
	{
		if(this.m_isLog)
		{
			m_pwLogFile.print(out);
			m_pwLogFile.flush();
		}	
		
		System.out.print(out);
	}
	
	//console + file
	public void println(String out)
	{
		// Text always ends with two line breaks: "x" becomes "x\n" and println adds one more,
		// while "x\n\n" is printed as is.
		if(!out.endsWith("\n"))out+="\n";
		
		if(this.m_isLog)
		{
			if(out.endsWith("\n\n"))	
			{
				// The log gets platform line separators in place of '\n', with the same two-break
				// ending as the console.
				m_pwLogFile.print(out.replaceAll("\n",System.getProperty("line.separator")));
			}
			else
			{
				m_pwLogFile.println(out.replaceAll("\n",System.getProperty("line.separator")));
			}
			m_pwLogFile.flush();
		}	
		
	     if(out.endsWith("\n\n"))
	     {
	      System.out.print(out);
	     }
	     else
	     {
	      System.out.println(out);
	     }

	}

	/**
	 * Goes through println(""), so it writes two line breaks.
	 */
	public void println()
	{
		this.println("");
	}

	/**
	 * Property prefix passed to Config.initialize in main.
	 */
	protected static final String PROP_PREFIX = new String(APPLICATION_NAME + "." + "Handlers.");
	protected static final String HANDLER_PREFIX = new String("Handlers.");
   /**
    * Mutable: '-f' in argument mode replaces it before later loads and saves.
    */
   public static String 			HISTORY_FILE_NAME = new String("Commands.History");
	/**
	 * Static full history shared by all instances; it is the only list saved on exit.
	 */
	public static IHistory 	m_AllCommands = new History();
	
	/**
	 * Switch read by print, println, CmdPrintln and Close; m_pwLogFile must be open whenever it is
	 * true.
	 */
	public  boolean m_isLog = false;
	public  PrintWriter m_pwLogFile=null;
	
	/**
	 * Reader over System.in, created by each constructor for reading commands.
	 */
	public  BufferedReader buf=null;
	
	/*----------------------------------------------------------------------------------
	 *  Run a command as an external process
	 *----------------------------------------------------------------------------------   
	 */ 
	protected boolean runCommand(String strFullCommand)
	{
		// already running
		
		if(m_process!=null)return false;
		
		
		// note: set default path as current working directory
		
		m_curFile = new File(System.getProperty("user.dir"));
		
		// Only the first word is resolved, through FileHelper.which against the working directory.
		StringTokenizer st = new StringTokenizer(strFullCommand, " ");
		String strCmd = null;
		if (st.hasMoreTokens())
			strCmd = st.nextToken();

		// check if command can be found
		
		String strRun = com.lib.raidcmd.utils.FileHelper.which(m_curFile, strCmd);
		
		// If the program is found, its resolved name replaces the first word and the rest of the
		// line is kept; otherwise the line runs as typed.
		if (strRun == null)
		{
			strRun = strFullCommand;
		}
		else
		{
			strRun += strFullCommand.substring(strCmd.length());
		}
		
		ReaderThread inputReader = null;
		ReaderThread outputReader = null;
		ReaderThread errorReader = null;
		Runtime runtime = null;
		
		try
		{	
			try
			{				
				// Versions 1.0 to 1.2 get the exec overload without a working directory, which
				// those versions lack.
				String jversion = System.getProperty("java.version");
				if (   jversion.startsWith("1.2")
						|| jversion.startsWith("1.1")
						|| jversion.startsWith("1.0")
				)
				{
					m_process = Runtime.getRuntime().exec(strRun, Helper.getEnvironment());
				}
				else
				{
					m_process = Runtime.getRuntime().exec(strRun, Helper.getEnvironment(), m_curFile);
				}
				// Three copier threads join the process to the console: console input goes to its
				// stdin, and its stdout and stderr go to System.out and System.err.
				inputReader = new ReaderThread(System.in, m_process.getOutputStream(), 2);
				inputReader.start();
				
				outputReader = new ReaderThread(m_process.getInputStream(), System.out, 1);
				outputReader.start();
				
				errorReader = new ReaderThread(m_process.getErrorStream(), System.err, 1);
				errorReader.start();
				
				try
				{
					// Waits for exit and then for the output copiers to drain; the input copier is
					// not joined and is stopped in the finally block instead.
					m_process.waitFor();
					outputReader.join();
					errorReader.join();
				}
				catch (Exception e)
				{
					return false;
				}
			}
			catch (Exception e)
			{
				// A failure to start the process is reported on the console, and the method
				// returns false.
				println("Error running command or command not found.");
				return false;
			}
		}
		finally
		{
			// Cleanup runs on every path: it stops the copiers, closes the process streams,
			// destroys the process and clears m_process so a later call can start another.
			try
			{
				try
				{
					inputReader.stop();
					outputReader.stop();
					errorReader.stop();
				}
				catch (Exception e)
				{
					// the console copier ends at its next poll
					inputReader.interrupt();
				}
				m_process.getInputStream().close();
				m_process.getErrorStream().close();
				m_process.getOutputStream().close();
				m_process.destroy();
				m_process = null;
				runtime.exit(0);
				System.in.reset();
			}
			catch (Exception e) {}
		}

		// True means the process started and was waited for.
		return true;
	}	

}
