/*
 * Closes the RaidCmd's current device on a separate thread and clears m_device. Tstart starts that
 * thread and blocks the caller, checking every 500 ms for up to 60 checks (about 30 s), then
 * interrupts the thread if it is still running.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import com.lib.raidcmd.RaidCmd;

class DisconnectThread extends Thread {

  protected RaidCmd m_raidcmd = null;

  public DisconnectThread(RaidCmd raidcmd)
  {
     m_raidcmd = raidcmd;
  }

  public void Tstart()
  {
    start();
    int i = 0;
    for (i=0;i<60;i++) {
    	if(isAlive())
    	{
    		try{
    			this.sleep(500);
    		}catch( Exception e){;}
    	}
    	else
    		break;
    }

    if (i >= 60){   // this thread should be done in 30 secs
    	try{
			interrupt();
		}catch(Exception e){;}
    }

  }
  
  public void run()
  {
    if(m_raidcmd == null)
      return;

    try {
        m_raidcmd.m_device.close();
        m_raidcmd.m_device=null;
        interrupt();
    }catch( Exception e){;}
  }
}
