/*
 * Opens a session to an agent and optionally selects one of its devices. First, any device already
 * open is closed through a DisconnectThread. The parameters are then parsed as an optional host,
 * an optional device index and an optional "-y password". The agent is reached on port 58632,
 * falling back to 58630; it is logged in, its comms are read and its version is printed. The
 * result is stored in raidcmd.m_agent, the devices are listed, and a "select" command is run for
 * the chosen index, or automatically when exactly one device exists.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.Agent;
import jalterix.Device;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

import tool.Debug;

/**
 * This class implements CONNECT command
 * <p>
 * This command unit is for connecting agent and selecting device.
 * 
 * @see com.lib.raidcmd
 */
public class CONNECT implements ICommand {

    /**
     * Holds the most recently started disconnect thread. Tstart blocks until that thread ends or
     * about 30 s pass.
     */
    protected DisconnectThread m_DisconnectThread = null;


    /*
     * * (non-Javadoc)
     * @see com.lib.raidcmd.ICommand#execute(RaidCmd raidcmd, java.lang.String)
     */
    public void execute(RaidCmd raidcmd, String strParams) {
        Agent agent = null;
        String myIp = "";
        String parms = strParams;
        String strRet = "";
        String selCmd = "";              
        int    devIdx = 0;
        // create all parameters as String array
        StringTokenizer st = new StringTokenizer( parms, " " );
        String[] arrayParms = new String[st.countTokens()];
        int i = 0;
        while( st.hasMoreTokens() ){
            arrayParms[i] = st.nextToken();
            i++;
        }

        //check parameters
        if(	arrayParms.length > 4 ){
            raidcmd.println(getFullHelpString(raidcmd));
            return;
        }

        try{
            //close the previously selected device
            try{
                m_DisconnectThread = new DisconnectThread(raidcmd);
                // Tstart returns only after the close attempt has ended or timed out, so m_device
                // is cleared after that attempt.
                m_DisconnectThread.Tstart();
                raidcmd.m_device = null;
            }catch( Exception e )
            {
                raidcmd.println("Disconnect Thread error !");
            }
                        
            //Default connect to local agent
            try{
                // The default target is this machine's own address, or loopback when that address
                // cannot be resolved.
                myIp = InetAddress.getLocalHost().getHostAddress();
            }catch( UnknownHostException e ){
                myIp = "127.0.0.1";
            }
            
            //Parse paramters
            try{
                // The first token is tried as a host name or address; a token of digits only, or
                // one that fails to resolve, jumps to the UnknownHostException handler.
                if( arrayParms.length != 0) {
                    if (arrayParms[0].matches("\\d+"))
                        throw new UnknownHostException(arrayParms[0]);
					myIp = InetAddress.getByName( arrayParms[0]).getHostAddress();
                }

				if (arrayParms.length > 1) {
					if (arrayParms[1].compareToIgnoreCase("-y") == 0) {
                   		if (arrayParms.length <= 2) {
							raidcmd.println("Use -y option without \"password\" !\n");
                    		return;	
						}	
						selCmd = new StringBuffer().append(arrayParms[1]).append(" ").append(arrayParms[2]).toString();
					}				
					
					else if (devIdx == 0) {
						try {
						    devIdx = Integer.parseInt(arrayParms[1]);

							if (arrayParms.length > 2 && arrayParms[2].compareToIgnoreCase("-y") == 0){
                   				if (arrayParms.length <= 3) {
									raidcmd.println("Use -y option without \"password\" !\n");
		                    		return;	
								}
								selCmd = new StringBuffer().append(arrayParms[2]).append(" ").append(arrayParms[3]).toString();	
							}
						}
						catch (NumberFormatException nfe) {
            				raidcmd.println(new StringBuffer().append("Unknown parameter: ").append(arrayParms[0]).append(" !\n").toString());
            				return;
						}
					}
				}
            }
            
            catch( UnknownHostException e )
            {
		        //first parameter is not a host: treat it as device index or -y option
                try {
					// This is the same grammar shifted one token left. "connect 2 -y pw" sets
					// devIdx 2 and selCmd "-y pw"; "connect -y pw" sets only selCmd.
					if (arrayParms[0].compareToIgnoreCase("-y") == 0) {
                   		if (arrayParms.length <= 1) {
							raidcmd.println("Use -y option without \"password\" !\n");
                   		 	return;	
					    }
					    selCmd = new StringBuffer().append(arrayParms[0]).append(" ").append(arrayParms[1]).toString();
				 	}
					else {
                       	devIdx = Integer.parseInt(arrayParms[0]);

						if (arrayParms.length > 1 && arrayParms[1].compareToIgnoreCase("-y") == 0){
	                   		if (arrayParms.length <= 2) {
								raidcmd.println("Use -y option without \"password\" !\n");
		                    	return;	
						    }
						    selCmd = new StringBuffer().append(arrayParms[1]).append(" ").append(arrayParms[2]).toString();   
					    }
					}
				}
				catch (NumberFormatException nfe) {
            		raidcmd.println(new StringBuffer().append("Unknown parameter: ").append(arrayParms[0]).append(" !\n").toString());
            		return;
				}

                raidcmd.println("Parse IP error, connect to default ip: 127.0.0.1 !");  
                myIp = "127.0.0.1";

            }

            try {
                // The first attempt uses port 58632 with the last flag false. On IOException a
                // second attempt uses port 58630 with the flag true, and a second failure is
                // rethrown to the outer handler.
                agent = new Agent(myIp,58632,(byte)4,false);
            }catch( IOException ie ) {
				Debug.printStackTrace(ie);
				try {
 					agent = new Agent(myIp,58630,(byte)4,true);
				}
                catch (IOException ie1) {					
					Debug.printStackTrace(ie1);
					agent = null;
					throw ie1;
				}
			}
            
            if( agent != null ) {
                agent.login();
                agent.getAllComm();
                // verEngineer is printed as a character offset by 64, so the values 2, 1, 1 print
                // as "2.1A".
                raidcmd.println("Primary Agent Version " + agent.verMajor + "." +
                        agent.verMinor + (char)(agent.verEngineer + 64));				 
            }
        }catch( Exception e ){
            // A failure during connecting, login or reading comms closes any agent that was partly
            // opened, so m_agent below is set to null.
            if( agent != null )
                agent.close();
            agent = null;
            raidcmd.println("Connect to specified ip " + myIp +" failed !\n");
            Debug.printStackTrace(e);
        }
        // m_agent is overwritten on every run, so a failed connect also drops the reference to any
        // earlier agent.
        raidcmd.m_agent = agent;

        if( agent != null ){
            try {
                strRet = testGetAllComm(agent);
                raidcmd.println(strRet);
				
				// devIdx is passed unchanged to "select" together with any "-y password". Without
				// an index, a device is selected only when the agent reports exactly one.
				if (devIdx >0) {
					String cmd = new StringBuffer("select ").append(devIdx).append(" ").append(selCmd).toString();
                    raidcmd.executeCommand(cmd);					
				}
				else if (agent.devices.size() == 1){//select first device
                    //add the selCmd Support: -y
                    raidcmd.executeCommand(new StringBuffer("select ").append(selCmd).toString());
                }
            }catch( Exception e ){
                Debug.printStackTrace(e);
                raidcmd.println("Get All Comm error !");
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see com.lib.raidcmd.ICommand#getFullHelpString(RaidCmd raidcmd)
     */
    public String getFullHelpString(RaidCmd raidcmd) {
        String sb = "";
        sb += new StringBuffer("<syntax> connect [ip|hostname] [index] [-y password]\n").toString();
        sb += new StringBuffer(" - [ip|hostname]: The parameter is the IP address or host name of subsystem\n").toString();
        sb += new StringBuffer("        or agent. If not specified, it will connect to localhost.\n").toString();
        sb += new StringBuffer(" - [index] [-y password]: If several arrays are in-band connected within the\n").toString();
		sb += new StringBuffer("      host, and we could know the indexes of them with command \"scan array\",\n").toString();
   		sb += new StringBuffer("      we could connect and select the specific array with single command.\n").toString();
        sb += new StringBuffer("      (Command \"connect\" + \"select\").\n").toString(); 


        return sb.toString();
    }

    /*
     * (non-Javadoc)
     * @see com.lib.raidcmd.ICommand#getSingleLineHelpString(RaidCmd raidcmd)
     */
    public String getSingleLineHelpString(RaidCmd raidcmd) {
        return new String("Connect to controller by ip or hostname");
    }	

	/**
	 * Builds one line per device, made of its number and its toString(). Numbering starts at 1,
	 * matching the index that connect forwards to select.
	 */
	public String testGetAllComm(Agent agent)
	{
	    String returnstr = "";
		for(int i=0; i<agent.devices.size(); ++i){
			Device device = (Device)agent.devices.get(i);
			returnstr += (i+1) + ": " + device.toString() + "\n";
		}
	return returnstr;
	}

}
