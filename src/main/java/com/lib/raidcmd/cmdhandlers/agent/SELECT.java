/*
 * Handles the select command: it parses an optional device index and an optional -y password,
 * opens a new Device session to the chosen agent device and loads its controller data, then locks
 * the device through the agent with that password. The chosen Device goes into raidcmd.m_device
 * and the password into raidcmd.m_strPasswd, which SHUTDOWN, STATISTIC and UNMAP read for their
 * own locks. On a wrong password the user is prompted once, unless -y was given. A failed lock or
 * wrong password clears both fields, while a lock reported as already held keeps the selection.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.Code;
import jalterix.Device;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.misc.EraserThread;
import com.lib.raidcmd.utils.Helper;

import java.io.IOException;
import java.util.Vector;

import tool.Debug;

public class SELECT implements ICommand {

	public void execute(RaidCmd raidcmd, String strParams) {
		String strRet = "";
		String passwordstr = "";
		Agent agent = raidcmd.m_agent;
		Device	device;
		boolean noPrompt = false;
		
		if(agent == null){
			raidcmd.println("Didn't connect to agent.");
			return;
		}
		
		int deviceidx = 1;
		strParams = strParams.trim();
		Vector vecParams = Helper.splitParams(strParams, false);
		
		// At most three tokens are accepted: a device index, then -y and its password.
		if(vecParams.size() > 3){
			System.err.println("Too many parameters !");
			return;
		}
		
		String deviceidxstr = "";
		// A leading -y means no index was given, so device 1 is used; e.g. "select -y pw" yields
		// index "1" and, through the loop below, password "pw".
		if(vecParams.size() > 0 ){
			if( ((String)vecParams.elementAt(0)).compareToIgnoreCase("-y") == 0 ){
				deviceidxstr = "1";
			}else{
				deviceidxstr = (String)vecParams.elementAt(0);
			}
		}
		
		// -y is searched at every position and takes the next token as the password; with a single
		// token the loop is skipped, so "select -y" alone selects device 1 with an empty password
		// and prompting still enabled, while "select 2 -y" is rejected.
		if(vecParams.size() > 1){
			for(int i = 0; i < vecParams.size(); i++){
				if( ((String)vecParams.elementAt(i)).compareToIgnoreCase("-y") == 0 ){
					if( (i + 1) == vecParams.size() ){
						raidcmd.println("Use -y option without \"password\" !\n");
						return;
					}
					passwordstr = (String)vecParams.elementAt(i+1);
					noPrompt = true;
					break;
				}
			}
		}
		if(vecParams.size() == 0){
			deviceidxstr = "1";
		}
		
		try{
			deviceidx = Integer.parseInt(deviceidxstr);
		}catch(Exception e){
			Debug.printStackTrace(e);
			raidcmd.println("device index can only be number.");
			return;
		}
		// User indexes are 1-based, so an index equal to the list size selects the last device.
		if(deviceidx > agent.devices.size()){
			raidcmd.println("no such device.");
			return;
		}

		try{
			device = (Device)agent.devices.get(deviceidx-1);	// user index start from 1, but vector index start from 0.
		}catch(java.lang.ArrayIndexOutOfBoundsException ae){
			raidcmd.println("Invalid device index !");
			return;
		}

		try{
			// A new session is opened to the agent's address, with the port chosen by useSSL,
			// reusing the listed device's uid and deviceID; the init calls that follow fill its
			// data before register.
			raidcmd.m_device = new Device(agent.ip, agent.useSSL?58630:58632, device.uid, device.deviceID, (byte)4,agent.useSSL);
			raidcmd.m_device.initControllerPagesData();
			raidcmd.m_device.chkEIVersion(raidcmd.m_device.getEISpecVersion());
			raidcmd.m_device.initLDOpProperty(false); 
			raidcmd.m_device.initAllChannels();
			raidcmd.m_device.initAllDisks();
			raidcmd.m_device.initAllLogicalDrives();
			raidcmd.m_device.initAllLogicalVolumes();
			raidcmd.m_device.initAllSAFTEDevices();
			raidcmd.m_device.initPeripheralDevice();
			// Snapshot data is loaded only when the supportSnapshot setting is the string "true"
			// and the device reports an interface identifier code other than -1.
			if(RaidCmd.getSets("supportSnapshot").equals("true")){
				raidcmd.m_device.initObjInterfaceIdentifierCode();
				if(raidcmd.m_device.objInterfaceIdCode != -1) {
					raidcmd.m_device.initAllSASAndBASAndBAT();
				}
			}
			// A failure here is ignored. supportIscsiIQN is cleared first and set only on success.
			raidcmd.supportIscsiIQN = false;
			try{
				raidcmd.m_device.getAllISCSIHostAttribute();
				raidcmd.supportIscsiIQN = true;
			}catch(Exception ex) { }
			
			raidcmd.m_device.register();
			strRet = "device " + raidcmd.m_device.toString() + " selected.\n";
		}catch(Exception e){
			Debug.printStackTrace(e);
			raidcmd.println("Select device failed !");
			raidcmd.m_device = null;
			raidcmd.m_strPasswd = null;
			return;
		}
		
		// The password is stored before locking only for agents with major version 3 or below;
		// otherwise this method stores it only after a prompted retry succeeds.
		if(agent.verMajor <= 3){
			raidcmd.m_strPasswd = passwordstr;
		}
		try{
			// The lock goes through the agent by deviceID and is released on the device taken from
			// the agent list, not on the new m_device session.
			agent.forceLock(passwordstr, 0, device.deviceID);			
		}
		catch(AgentException ae){
			Debug.printStackTrace(ae);
			// A lock reported as already held ends the command with the selection kept and no
			// unlock.
			if( ae.opcode == Code.ForceLock && ae.status == Code.locked ){
				raidcmd.println(strRet);
				return;
			}
			
			if( (ae.opcode == Code.Lock || ae.opcode == Code.UnLock || ae.opcode == Code.ForceLock) && ae.status == Code.password_mismatch ){
				EraserThread et = null;
				// With -y given, a wrong password is final and no prompt is shown.
				if( noPrompt ){
					raidcmd.m_device = null;
					raidcmd.m_strPasswd = null;
					raidcmd.println("Wrong password !");
					return;
				}
				// EraserThread masks the typed input until stopMasking. On IOException masking is
				// stopped and the selection is cleared.
				et = new EraserThread("\rPassword: ", raidcmd);
				Thread maskThread = new Thread(et);
				maskThread.start();
				try{
	    			passwordstr  = raidcmd.buf.readLine();
	    			et.stopMasking();
	    		}
	    		catch(IOException ioe)
	    		{
	    			et.stopMasking();
	    			raidcmd.println("Read password input with unknown error !");
	    			passwordstr = null;
	    		}
				// Without a password (a read error, or the end of piped input) the selection is
				// cleared.
				if( passwordstr == null ){
					raidcmd.m_device = null;
					raidcmd.m_strPasswd = null;
					return;
				}
				
				// The typed password is tried once; on success it is stored and the device
				// unlocked, and the unlock further below then runs a second time.
				try{
					agent.forceLock(passwordstr, 0, device.deviceID);
					raidcmd.m_strPasswd = passwordstr;
					device.unLock();
				}catch(AgentException aae){
					Debug.printStackTrace(aae);
					if( aae.opcode == Code.ForceLock && aae.status == Code.locked ){
						raidcmd.println(strRet);
						return;
					}
					if( (aae.opcode == Code.Lock || aae.opcode == Code.UnLock || aae.opcode == Code.ForceLock) && aae.status == Code.password_mismatch ){
						raidcmd.m_device = null;
						raidcmd.m_strPasswd = null;
						raidcmd.println("Wrong password !");
						return;
					}
					else{
						raidcmd.println("Select device failed !");
						raidcmd.m_device = null;
						raidcmd.m_strPasswd = null;
						return;
					}
				}
			}
			else{
				raidcmd.println("Select device failed !");			
				raidcmd.m_device = null;
				raidcmd.m_strPasswd = null;
				return;
			}
		}
		
		/**
		 *		unLock this device
		 */
		try{
			// Errors from this unlock are ignored, so the selection stands once the lock has
			// succeeded.
			device.unLock();
		}catch(AgentException ae){}

		
		
		raidcmd.println(strRet);
	}

	public String getFullHelpString(RaidCmd raidcmd) {
		StringBuffer sb = new StringBuffer(200);
		sb.append("Select a device.  The device will display after connect.");
		sb.append(System.getProperty("line.separator"));
		sb.append("<syntax> select <Device> { <-y password> }\n");
		sb.append(" Device: Means device index number. If there is just one device,\n");
		sb.append("	the select command is automatically executed after connected.\n");
		sb.append("	If no device is specified, and more than one choice exists,\n");
		sb.append("	a list of choices is displayed.\n");
		sb.append(" -y password: Provide password without prompt.\n");
		sb.append("	If this parameter is not specified, there would ask user to enter\n");
		sb.append("	password after select device.\n");
		return sb.toString();
	}

	public String getSingleLineHelpString(RaidCmd raidcmd) {
		return new String("Select a device.");
	}

}
