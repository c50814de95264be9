/*
 * Runs "shutdown controller" against the selected device: it splits the arguments on spaces, locks
 * the device with the password stored by select, asks for confirmation unless -y follows the
 * keyword, and requests the controller shutdown. Each path that took the lock reaches an unlock,
 * including a declined prompt.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.misc.PromptMessage;

import java.util.StringTokenizer;

public class SHUTDOWN implements ICommand {

	public void execute(RaidCmd raidcmd, String strParams) {

		 Device device = raidcmd.m_device;
		 String password = raidcmd.m_strPasswd;

		 StringTokenizer st = new StringTokenizer(strParams, " ");
		 String[] arrayParms = new String[st.countTokens()];
		 int i = 0;
		 while (st.hasMoreTokens()) { 
			 arrayParms[i] = st.nextToken();
			 i++;
		 }	

		 if (device == null) {
			 raidcmd.println("Select Device first !\n");
			 return;
		 }
		 
		 // The lock is taken only after the device and the argument count are checked, so these
		 // early returns leave nothing to unlock.
		 if (arrayParms.length < 1) {
			 raidcmd.println("Too few Parameter !\n");
			 return;
		 }
		 
		 try{
			device.forceLock(password, 0);
		 }catch(Exception ae){
			 raidcmd.println("Lock device failed !\n");			 	
			 return;
		 }

		 // A first token other than ctlr or controller only locks and unlocks, with no message.
		 if (arrayParms[0].compareToIgnoreCase("ctlr") == 0 ||
				 arrayParms[0].compareToIgnoreCase("controller") == 0) {
			 
			 try{
				 // -y is recognised only as the second token; e.g. "shutdown controller -y" skips
				 // the prompt, while "shutdown -y controller" fails the keyword check above and
				 // does nothing.
				 if (arrayParms.length < 2 || (arrayParms[1].compareToIgnoreCase("-y")!=0)) {
					 PromptMessage prompt = new PromptMessage(raidcmd,
					 	"Are you sure to shutdown controller ? (y or n)");

					 if (!prompt.DoAsk("y", "n")) {
						 raidcmd.print("\n");
						 device.unLock();
						 return;
					 }	
				 }
				 try{
					 device.miscResetShutdownController(3);		 	
					 raidcmd.println("Controller has beed shutdowned, please reset it !\n");
				 }catch(AgentException ae){
					 raidcmd.println("Shutdown controller failed !\n");
					 
				 }catch(EIException ee){
					// EI status 1 or 2 is reported as a shutdown already running, and any other
					// status as a plain failure.
					if(ee.status == 1 || ee.status == 2)
						 raidcmd.println("Busy with another shutdown command or shutdown in progress !\n");
					else
						 raidcmd.println("Shutdown controller failed !\n");
				 }
				 			 	
			 }catch(Exception e){
			 }
		 }

		 // Unlock errors are ignored so the command always ends quietly.
		 try{
			 device.unLock();
		 }catch(Exception e){

		 }
	}

	public String getFullHelpString(RaidCmd raidcmd) {
		return getFullHelpStringCONTROLLER(raidcmd);
	}

	public String getFullHelpStringCONTROLLER(RaidCmd raidcmd) {
		String str = "";
		str += "<syntax> shutdown controller [-y]\n";
		str += " Shutdown the RAID controller and stops I/O processing.\n";
		str += " -y: Proceed this command without prompt. If this parameter not specified,\n";
		str += "     it would prompt a warning message and ask user to confirm. (y or n)\n";
		
		return str;
	}

	public String getFullHelpStringCTLR(RaidCmd raidcmd) {
		return getFullHelpStringCONTROLLER(raidcmd);
	}

	public String getSingleLineHelpString(RaidCmd raidcmd) {
		return "Shutdown the RAID controller and stops I/O processing.";
	}

}
