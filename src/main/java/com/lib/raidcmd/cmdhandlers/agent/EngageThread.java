/*
 * Runs a controller reset request on its own thread, so the command that starts it does not block.
 * It then unlocks the device and clears the shared `m_raidcmd.m_device` reference. That reference
 * is written from this thread, so after a run the session has no selected device. The exceptions
 * are the paths that print an error or leave it unchanged.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.AgentException;
import jalterix.EIException;

import com.lib.raidcmd.RaidCmd;

class EngageThread extends Thread {
	/*************************************************************************
	*
	* Here starts the instances fields
	* 
	*************************************************************************/
	protected RaidCmd m_raidcmd = null;
	
	
	
	/*************************************************************************
	*
	* Here starts the constructors
	* 
	*************************************************************************/
	public EngageThread(RaidCmd raidcmd) {
		m_raidcmd = raidcmd;
	}

	
	
   /*************************************************************************
	*
	* Here starts the spawnable methods
	* 
	*************************************************************************/

	public void Tstart() {
		// Calls `Thread.start`, so `run` executes on a new thread rather than the caller's.
		start();
	}
	
	
	
   /*************************************************************************
	*
	* Here starts the public methods
	* 
	*************************************************************************/
	
	public void run() {
		// A null `RaidCmd` ends the thread before any device call.
		if (null == m_raidcmd) return;
		
		int rc = 0;
		try	{
			// Zero is set before the reset request is issued.
			m_raidcmd.m_device.setIOTimeout(0);  //  No wait for the reply.

			m_raidcmd.m_device.miscResetShutdownController(1);
			interrupt();

			m_raidcmd.m_device.unLock();

			// With `m_device` cleared, later commands report "Select Device first" until a device
			// is selected again.
			m_raidcmd.m_device = null;
		}
		catch (AgentException ae) {
			// Only these three statuses clear the device. Any other `AgentException` leaves
			// `m_device` set, and this path does not call `unLock`.
			if (900 == ae.status
			|| 901 == ae.status
			|| 902 == ae.status) {
				m_raidcmd.m_device = null;
			}
		}
		catch (EIException ee) {
			if (ee.status == 1 || ee.status == 2) m_raidcmd.println("Set firmware engage or rolling upgrade failed !\n");
			
			interrupt();

			try	{
				// Unlock errors are swallowed so the device reference is still cleared below.
				m_raidcmd.m_device.unLock();
			}
			catch (Exception le) {
			}

			m_raidcmd.m_device = null;
		}
	}
}
