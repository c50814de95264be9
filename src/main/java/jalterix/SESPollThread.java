/*
 * Every 10 seconds, until stopped or until the agent's I/O is down, rescans the device's SAFTE
 * units into a fresh map. When the set of qualifying units has changed, it swaps that map in and
 * reports the old and new counts through the agent's handler.
 */
package jalterix;

import jalterix.SAFTE.SAFTEUnit;
import jalterix.concurrent.ConcurrentHashMap;

import java.util.Iterator;

public class SESPollThread implements Runnable{
	
	private Agent agent;
	public volatile boolean continued=true;
	
	public SESPollThread(Agent agent){
		this.agent=agent;
	}

	public void run() {
		ConcurrentHashMap oldData=new ConcurrentHashMap();
		while(continued&&!agent.IO_DOWN){
			try {
				Thread.sleep(10000);
			} catch (InterruptedException e) {
				// An interrupt during the wait ends polling.
				continued=false;
				break;
			}
			int sesNumSizeNew=0;
			int sesNumSizeOld=0;
			oldData.clear();
			if (agent.device!=null){
				Iterator units=agent.device.SAFTEDevices.keySet().iterator();
				while(units.hasNext()){
					SAFTEUnit unit=(SAFTEUnit)units.next();
					// Qualifying units are type 4 with a nonempty logical unit ID string, or type
					// 3 at I2C index 1. Each is keyed as channelNum*10000+deviceID, so channel 2,
					// device 15 gives 20015.
					if ((unit.typeCode==4&&unit.logicalUnitIDString!=null&&unit.logicalUnitIDString.length()>0)||
							(unit.typeCode==3&&unit.I2CIndex==1)){
						sesNumSizeOld++;
						oldData.put(new Integer(unit.channelNum*10000+unit.deviceID), new Integer(unit.channelNum*10000+unit.deviceID));
					}
				}
				ConcurrentHashMap newSAFTEDevices=new ConcurrentHashMap();
				try {
					agent.device.initAllSAFTEDevices(newSAFTEDevices);
				} catch (Exception e) {
					// A failed rescan skips this round and keeps the current map.
					continue;
				}

				units=newSAFTEDevices.keySet().iterator();
				while(units.hasNext()){
					SAFTEUnit unit=(SAFTEUnit)units.next();
					if ((unit.typeCode==4&&unit.logicalUnitIDString!=null&&unit.logicalUnitIDString.length()>0)||
							(unit.typeCode==3&&unit.I2CIndex==1)){
						sesNumSizeNew++;
						// a unit missing from the previous scan forces a count mismatch
						if (!oldData.containsKey(new Integer(unit.channelNum*10000+unit.deviceID)))
							sesNumSizeNew=sesNumSizeNew+1000;
					}
				}
				// Because each unit absent from the old scan adds 1000, a set of the same size
				// with one unit replaced still differs: old count 3, new count 1003.
				if (sesNumSizeNew!=sesNumSizeOld)
				{			
					agent.device.SAFTEDevices=newSAFTEDevices;
					if (agent.handler!=null){
						agent.handler.notifyCall(Code.SES_UPDATE,sesNumSizeOld,sesNumSizeNew,0);
					}
					sesNumSizeOld=sesNumSizeNew;
				}
			}
			
		}
		
		
	}
	
	/**
	 * The loop reads the flag only at its top, so a round that is already sleeping still scans
	 * once before stopping.
	 */
	public void setStop(){
		continued=false;
	}

}
