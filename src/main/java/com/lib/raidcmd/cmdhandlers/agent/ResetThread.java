/*
 * Runs the controller shutdown and restart for RESET on a separate thread and reports completion
 * through the volatile canBeReturn flag that RESET polls. Tstart starts the thread and waits while
 * it runs, interrupting it after about ten seconds. run sends shutdown code 3 and then restart
 * code 1, and reports timeout, user-interrupt and connection-down agent errors as success. Each
 * handled outcome sets the flag; all of them except other agent errors also set raidcmd.m_device
 * to null, so the user must reconnect.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.AgentException;
import jalterix.Code;
import jalterix.EIException;

import com.lib.raidcmd.RaidCmd;

/**
 * Shuts down and restarts the controller, then sets canBeReturn.
 */
class ResetThread extends Thread {
	/**
	 * volatile so the write made by this thread is seen by the polling loop in RESET.execute.
	 */
	public volatile boolean canBeReturn;
	protected RaidCmd m_raidcmd = null;

	public ResetThread( RaidCmd raidcmd ) {
		canBeReturn = false;
		m_raidcmd = raidcmd; 
	}

	/**
	 * Checks every 500 ms for up to 20 checks, about 10 s; if the thread finishes sooner the loop
	 * ends early, otherwise the thread is interrupted.
	 */
	public void Tstart() {
		this.start();
		int i = 0;
		for (i = 0; i < 20 && this.isAlive(); i++) {
			try {
				sleep(500);
			} catch (Exception e) {
			}
		}
		if (i >= 20) {
			try {
				this.interrupt();
			} catch (Exception e) {

			}
		}
	}

	public void run() {
		
		canBeReturn = false;
		if ( m_raidcmd == null ) return;
		
		int rc = 0;
		try {
			m_raidcmd.m_device.setIOTimeout(0);
			// 3: shutdown with cache flush, 1: restart
			m_raidcmd.m_device.miscResetShutdownController(3); 
			m_raidcmd.m_device.miscResetShutdownController(1);
			
			m_raidcmd.println( "Reset controller success.\n***Please re-connect to controller" +
								" after controller ready!");
		
			this.interrupt();
			m_raidcmd.m_device.unLock();
			
			m_raidcmd.m_device = null ;
			
			canBeReturn = true ;
			
		} catch (AgentException ae) {
			// These three statuses print the success message and drop the device reference without
			// trying to unlock.
			if (ae.status == Code.agent_response_timeout || ae.status == Code.user_interrupted || ae.status == Code.agent_connect_down) {
				m_raidcmd.println( "Reset controller success.\n***Please re-connect to controller" +
						" after controller ready!");
				m_raidcmd.m_device = null ;
			} else {
				m_raidcmd.println("Reset controller failed !");
				try{
					m_raidcmd.m_device.unLock();
				}catch(Exception ceee){}
			}
			// Set in both branches so RESET's polling loop always ends after an agent error.
			canBeReturn = true ;
		} catch (EIException ee) {
			// Status 1 or 2 gets the busy message; every other EI status gets the generic failure
			// message.
			if (ee.status == 1 || ee.status == 2) {
				m_raidcmd.println("Busy with another shutdown command or shutdown in progress !");
			}else{
				m_raidcmd.println("Reset controller failed !");
			}
			
			this.interrupt();
			try{
				m_raidcmd.m_device.unLock();
			}catch(Exception ceee){}
			
			m_raidcmd.m_device = null ;
			canBeReturn = true ;
		}
	}
}
