/*
 * Drains notification packets from a shared buffer on its own thread and turns each one into cache
 * refreshes on the agent's device plus callbacks to the agent's handler. run polls notifyBuf and
 * hands packets to handleBuffered, which passes them one at a time to handleNotify, the dispatcher
 * keyed on the opcode in bytes 4 and 5. An event notification makes pulling fetch new events into
 * the observable's eventBuf. handleEventNotify then turns each event into a synthetic packet from
 * CreateNotifyEmu and feeds it back through handleNotify, so events and packets share one refresh
 * path. pulling and handleBuffered are synchronized on this object, so they never run at the same
 * time.
 */
package jalterix;

import jalterix.data.Channel;
import jalterix.data.DataManager;
import jalterix.data.Disk;
import jalterix.event.Event;
import jalterix.message.CreateNotifyEmu;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import tool.Debug;
import tool.Tool;

public class NotifyHandleThread implements Runnable {
	Agent agent;
	public List evtList=new LinkedList();
	EventObservable evtObservable;
	/**
	 * Packet list shared with whoever receives notifications; this class removes a packet only
	 * after it has been handled.
	 */
	List notifyBuf;
	/**
	 * One emulator is reused for every synthetic packet, and pulling sets its uid before any are
	 * built.
	 */
	CreateNotifyEmu notifyEmu;
	
	public NotifyHandleThread(Agent agent,List notifyBuf,EventObservable evtObservable){
		this.agent=agent;
		this.notifyBuf=notifyBuf;
		this.evtObservable=evtObservable;
		this.notifyEmu=new CreateNotifyEmu();
	}
	
	
	
	/**
	 * Walks the whole eventBuf, not just the events added by the last pull, and maps each event
	 * type and code to one or more emulated packets, passing -1 where no specific object is named.
	 * Event types without a case produce nothing, and unlisted codes in types 1 and 33 add nothing
	 * beyond that type's fixed first step.
	 */
	public void handleEventNotify(){
		Iterator j=evtObservable.eventBuf.iterator();
		while (j.hasNext()) {
			Event evt=(Event)j.next();
			switch (evt.evtType){
				case 1:
					// Pages 51 and 52 are reread for every controller event before its code is
					// examined, even for codes with no case below.
					pageUpdate();
					switch (evt.Controller_getCode()){
						case 0x11:
							this.handleNotify(notifyEmu.ctlrDownNotifyEmu(-1));
							
							break;
						case 0xa5:
						case 0x25:
							this.handleNotify(notifyEmu.pageNotifyEmu(0, 0, -1));
							break;
						case 0x81:
							this.handleNotify(notifyEmu.redundantNotifyEmu(2, -1));
							break;
						case 0x89:
							// Code 0x89 reloads every cache directly instead of emulating a
							// packet, so no handler callback follows.
							initAllData();
							break;
					}
					
					break;
				case 33:
					// Every type 33 event first yields a logical drive notice, with flag 2 when
					// the event is a logical volume and 1 otherwise; the code below may then add a
					// drive notice or a mapping notice.
					this.handleNotify(notifyEmu.ldNotifyEmu(evt.LD_getLDId(),evt.LD_isLV()?2:1,-1));
					switch(evt.LD_getCode()){
						case 0x03:
							this.handleNotify(notifyEmu.driveNotifyEmu(-1, -1, -1));			
							break;
						case 0x83:
							this.handleNotify(notifyEmu.driveNotifyEmu(-1, -1, -1));
							break;
						case 0xa1:
							this.handleNotify(notifyEmu.driveNotifyEmu(-1, -1, -1));
							break;
						case 0xa2:
							this.handleNotify(notifyEmu.driveNotifyEmu(-1, -1, -1));
							break;
						case 0x84:
							this.handleNotify(notifyEmu.driveNotifyEmu(-1, -1, -1));
							break;
						case 0x81:
							this.handleNotify(notifyEmu.mappingNotifyEmu(-1, -1, -1, -1));
							break;
					}
					
					break;
				case 18:
					this.handleNotify(notifyEmu.channelNotifyEmu(evt.Drive_getLogicalChlNum(),2,-1));
					
					break;
				case 17:
					// Only channels in drive mode whose logical number matches the event's are
					// considered, so when nothing matches only the final channel notice is sent.
					ArrayList chls=agent.device.dataManager.getEIObjects(DataManager.CHANNELS);
					for(int i=0;i<chls.size();i++){
						Channel chl=(Channel)chls.get(i);
						if (chl.getChannelMode()==Channel.DRIVE ){
							if (chl.getLogicalChannelNumber()==evt.LD_getLogicalChlNum()){
								Disk disk=agent.device.getDiskObject(evt.LD_getLogicalChlNum(),evt.LD_getScsiID());
								// A disk whose status is at most 19 and not 9, and whose logical
								// drive ID is nonzero, triggers a logical drive notice; any other
								// disk gets a drive notice for its channel and SCSI ID. For
								// example, status 12 with drive ID 3 takes the first branch, and
								// status 9 takes the second.
								if (disk.getDriveStatus()<=19&&disk.getDriveStatus()!=9&&disk.getLogicalDriveID()!=0){
									this.handleNotify(notifyEmu.ldNotifyEmu(evt.LD_getLDId(),1,-1));	
								}
								else
									this.handleNotify(notifyEmu.driveNotifyEmu(evt.LD_getLogicalChlNum(), evt.LD_getScsiID(), -1));	
								// For a nonzero logical channel a logical drive notice is added
								// whichever branch ran above, so one matching disk can yield two
								// notices.
								if (evt.LD_getLogicalChlNum()!=0){
								this.handleNotify(notifyEmu.ldNotifyEmu(evt.LD_getLDId(),1,-1));
								}
							}
						}
					}
					
					this.handleNotify(notifyEmu.channelNotifyEmu(evt.Drive_getLogicalChlNum(),1,-1));					
					break;						
				
				case 127:
					this.handleNotify(notifyEmu.dataServiceNotifyEmu(-1, -1, -1, -1));
					break;
			}
			
		}
	}
	
	/**
	 * Reads the opcode as a 2-byte integer at offset 4. Data-update packets carry the update type
	 * at byte 44, a 4-byte uid at byte 40 and a 2-byte task ID at byte 56, and every callback
	 * below forwards those together with type-specific fields from byte 46 on. Reload failures are
	 * only printed, so the callback still fires after a failed refresh. Unlisted opcodes are
	 * ignored.
	 */
	public void handleNotify(byte[] data){
		switch(Tool.getInt(data, 4,2)){
			case Code.LockHolderChange:
				// Only clears the lock flag; no callback is made.
				agent.HASLOCK=false;
				break;
			case Code.Agent_Data_Update_Notify:
				switch(Tool.getInt(data,44,1)){
					case 0:
						int pageCode=Tool.getInt(data,46,1);
						int subCode=Tool.getInt(data,47,1);
						Debug.printlnOut("Agent notify: PAGE_UPDATE update");
						try {
							// The page and subpage codes are only forwarded to the callback; they
							// do not select which page is reloaded.
							agent.device.initControllerPagesData();
							agent.device.initPeripheralDevice();
							agent.device.initAllSAFTEDevices();
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						if (agent.handler!=null)
							agent.handler.notifyCall(Code.Agent_Data_Update_Notify,Tool.getInt(data,44,1),Tool.getInt(data,40,4),pageCode,subCode,0,0,Tool.getInt(data,56,2));
						break;
					case 1:
						int logicalID=Tool.getInt(data,46,1);
						int chlType=Tool.getInt(data,47,1);
						Debug.printlnOut("Agent notify: CHANNEL_UPDATE update");
						try {
							agent.device.initAllChannels();
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						if (agent.handler!=null)
							agent.handler.notifyCall(Code.Agent_Data_Update_Notify,Tool.getInt(data,44,1),Tool.getInt(data,40,4),logicalID,chlType,0,0,Tool.getInt(data,56,2));
						break;
					case 2:
						int ldLvID=Tool.getInt(data,46,4);
						int ldLvFlag=Tool.getInt(data,50,1);//1:LD; 0:LV
						Debug.printlnOut("Agent notify: LDLV_UPDATE update");
						// Both branches reload disks and logical drives first; only a flag other
						// than 1 also reloads logical volumes.
						if (ldLvFlag==1){
							try {
								agent.device.initAllDisks();
								agent.device.initAllLogicalDrives();
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}
						else{
							try {
								agent.device.initAllDisks();
								agent.device.initAllLogicalDrives();
								agent.device.initAllLogicalVolumes();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						if (agent.handler!=null)
							agent.handler.notifyCall(Code.Agent_Data_Update_Notify,Tool.getInt(data,44,1),Tool.getInt(data,40,4),ldLvID,ldLvFlag,0,0,Tool.getInt(data,56,2));
						break;
					case 3:
						// Partition updates refresh nothing locally and only forward the 4-byte
						// partition ID.
						int partitionID=Tool.getInt(data,46,4);
						if (agent.handler!=null)
							agent.handler.notifyCall(Code.Agent_Data_Update_Notify,Tool.getInt(data,44,1),Tool.getInt(data,40,4),partitionID,0,0,0,Tool.getInt(data,56,2));
						Debug.printlnOut("Agent notify: PARTITION_UPDATE update");
						break;
					case 4:
						// Mapping updates also refresh nothing; the four 1-byte fields at bytes 46
						// to 49 are forwarded as they are.
						int ldId4mapping=Tool.getInt(data,46,1);
						int channel4mapping=Tool.getInt(data,47,1);
						int lun4mapping=Tool.getInt(data,48,1);
						int entryNum=Tool.getInt(data,49,1);
						Debug.printlnOut("Agent notify: MAPPING_UPDATE update");
						if (agent.handler!=null)
							agent.handler.notifyCall(Code.Agent_Data_Update_Notify,Tool.getInt(data,44,1),Tool.getInt(data,40,4),ldId4mapping,channel4mapping,lun4mapping,entryNum,Tool.getInt(data,56,2));
						break;
					case 5:
						
						int chlID4Disk=Tool.getInt(data,46,1);
						int scsiID4Disk=Tool.getInt(data,47,1);
						int deviceStatus=Tool.getInt(data,48,1);
						int percentage=Tool.getInt(data,49,1);
						Debug.printlnOut("Agent notify: DISK_UPDATE update");
						// When both channel and SCSI ID are given, only that disk is refreshed; a
						// -1 in either one falls back to reloading every disk.
						if (chlID4Disk!=-1&&scsiID4Disk!=-1){
							Disk disk=agent.device.getDiskObject(chlID4Disk, scsiID4Disk);
								try {
									disk.refreshData();
								} catch (Exception e1) {
									e1.printStackTrace();
								}
						}
						else{
							try {
								agent.device.initAllDisks();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (agent.handler!=null)
							agent.handler.notifyCall(Code.Agent_Data_Update_Notify,Tool.getInt(data,44,1),Tool.getInt(data,40,4),chlID4Disk,scsiID4Disk,deviceStatus,percentage,Tool.getInt(data,56,2));
						break;
					case 6:
						Debug.printlnOut("Agent notify: CONTROLLER_DOWN update");
						// Uses the short callback form, carrying only the update type, uid and
						// task ID.
						if (agent.handler!=null)
							agent.handler.notifyCall(Code.Agent_Data_Update_Notify,Tool.getInt(data,44,1),Tool.getInt(data,40,4),Tool.getInt(data,56,2));
						break;
					case 7:
						int ldId4Task=Tool.getInt(data,46,1);
						int taskType=Tool.getInt(data,47,1);
						int serialNo=Tool.getInt(data,48,4);
						int percentage4Task=Tool.getInt(data,52,4);
						// Only task type 3 reloads disks and logical drives; progress for other
						// task types is forwarded without a refresh.
						if (taskType==3){
							try {
								agent.device.initAllDisks();
								agent.device.initAllLogicalDrives();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						Debug.printlnOut("Agent notify: TASK_SCHEDULE update");
						if (agent.handler!=null)
							agent.handler.notifyCall(Code.Agent_Data_Update_Notify,Tool.getInt(data,44,1),Tool.getInt(data,40,4),ldId4Task,taskType,serialNo,percentage4Task,Tool.getInt(data,56,2));
						break;
					case 8:
						int updateFlag=Tool.getInt(data,46,1);
						int deviceType=Tool.getInt(data,47,1);
						int deviceCode=Tool.getInt(data,48,8);
						
						try {
							// Every data-service update reloads the SAS, BAS and BAT data,
							// whatever the flag and device fields hold.
							agent.device.initAllSASAndBASAndBAT();
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						Debug.printlnOut("Agent notify: DATA_SERVICE update");
						if (agent.handler!=null)
							agent.handler.notifyCall(Code.Agent_Data_Update_Notify,Tool.getInt(data,44,1),Tool.getInt(data,40,4),updateFlag,deviceType,deviceCode,0,Tool.getInt(data,56,2));
						break;
					case 9:
						int event=Tool.getInt(data,46,1);
						Debug.printlnOut("Agent notify: REDUNDANT update");
						// Only event 1 reloads peripheral devices; other redundancy events are
						// just forwarded.
						if (event==1){
							try {
								agent.device.initPeripheralDevice();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (agent.handler!=null)
							agent.handler.notifyCall(Code.Agent_Data_Update_Notify,Tool.getInt(data,44,1),Tool.getInt(data,40,4),event,0,0,0,Tool.getInt(data,56,2));
						
						break;
				}
				break;
			case Code.EventNotification:
				Debug.printlnOut("Agent notify: New Event");
				// -1 means no index was found, and pulling ignores it, so a packet without this
				// device's ID fetches nothing.
				long nIndex=-1;
				// Events are pulled only while at least one observer is registered.
				if (evtObservable.countObservers()>0){
					int pos=40;
					// Non-VDS clients search for their own device ID; a VDS client takes the index
					// from the first entry without comparing IDs.
					if (agent.clientType!=Code.VDS){
						// From byte 40 the packet holds 8-byte entries, each a 4-byte device ID
						// followed by a 4-byte event index. For example, if this device's ID is in
						// the second entry, it matches at pos 48 and the index is read at 52.
						while(pos<data.length){
							if (Tool.getInt(data,pos,4)==agent.device.deviceID){
								nIndex=Tool.getLong(data,pos+4,4);
								break;
							}
							else
								pos=pos+8;
						}
					}else
						nIndex=Tool.getLong(data,pos+4,4);
					pulling(nIndex);
				}
				break;
			case Code.Agent_Reset_Shutdown_Notify:
				if (agent.handler!=null)
					agent.handler.notifyCall(Code.Agent_Reset_Shutdown_Notify,0,0,0);
				Debug.printlnOut("Agent notify: shutdown/reset");
				break;
			case Code.ModeChange:
				Debug.printlnOut("Agent notify: Mode Change");
				int currentMode=Tool.getInt(data,40,1);
				// Only mode 6 is forwarded; any other mode is logged and dropped.
				if (currentMode==6&&agent.handler!=null)
					agent.handler.notifyCall(Code.ModeChange,0,0,0);
				break;
		
		}
	}
	
	/**
	 * Reloads every cache in a fixed order inside one try, so an exception stops all later steps.
	 * For example, a failure in initAllDisks leaves logical drives, logical volumes and SAS data
	 * unreloaded.
	 */
	public void initAllData(){
		try {
			agent.device.initControllerPagesData();
			agent.device.initAllChannels();
			agent.device.initPeripheralDevice();
			agent.device.initAllSAFTEDevices();
			agent.device.initAllDisks();
			agent.device.initAllLogicalDrives();
			agent.device.initAllLogicalVolumes();
			agent.device.initAllSASAndBASAndBAT();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Failures are printed and swallowed, so event handling goes on.
	 */
	private void pageUpdate(){
		try {
			//进行page51/page52的同步
			agent.device.getPage51().refreshData();
			agent.device.getPage52().refreshData();	
		} catch (Exception e1) {
			e1.printStackTrace();
		}		
	}
	
	
	/**
	 * Fetches events in batches of up to 1024, starting at curEvtIndex, until that index reaches
	 * nIndex, then handles the buffer and notifies observers. -1 and any index at or below
	 * curEvtIndex do nothing. An AgentException stops the fetch and skips both the handling and
	 * the observer notice.
	 */
	public synchronized void pulling(long nIndex){

		if (nIndex!=-1){
			if (nIndex>this.agent.curEvtIndex){
				try {
					int addSize=0;
					Debug.printlnOut("notifyindex:"+nIndex);
					while(nIndex>this.agent.curEvtIndex){
						long sIndex;
						if (this.agent.clientType==Code.VDS)
							 sIndex=agent.getVdsEvent(this.agent.curEvtIndex,1024,this.evtObservable.eventBuf);
						 else
							 sIndex=agent.getEvent(this.agent.curEvtIndex,1024,this.evtObservable.eventBuf,agent.device.deviceID);
						// Before this line addSize holds the buffer size from the previous round;
						// this turns it into the count added now, and the next index becomes the
						// returned index plus that count. For example, from an empty buffer, a
						// fetch that adds 100 events and returns 500 sets curEvtIndex to 600. If
						// the next fetch grows the buffer to 150 and returns 600, the index
						// becomes 650.
						addSize=evtObservable.eventBuf.size()-addSize;
						this.agent.curEvtIndex=sIndex+addSize;
						addSize=this.evtObservable.eventBuf.size();
					}
					// The emulator gets the device uid before any packet is emulated from the new
					// events.
					this.notifyEmu.setUid(agent.device.uid);
					this.handleEventNotify();
					// Observers are told only after every buffered event has gone through
					// handleEventNotify.
					this.evtObservable.notifyEvtReady();
				} catch (AgentException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Maps a page and subpage pair to one page object and rereads it; for example, page 6 subpage
	 * 9 rereads page 69. Unlisted pairs do nothing, and refresh errors are only printed.
	 */
	void refreshPageData(int page,int subpage){
		try{
			if (page==0&&subpage==0){
				agent.device.getPage00().refreshData();
			}
			else if (page==1&&subpage==8){
				agent.device.getPage18().refreshData();
			}
			else if (page==1&&subpage==9){
				agent.device.getPage19().refreshData();
			}
			else if (page==2&&subpage==1){
				agent.device.getPage21().refreshData();			
			}
			else if (page==2&&subpage==4){
				agent.device.getPage24().refreshData();
			}
			else if (page==3&&subpage==1){
				agent.device.getPage31().refreshData();
			}
			else if (page==4&&subpage==1){
				agent.device.getPage41().refreshData();
			}
			else if (page==5&&subpage==1){
				agent.device.getPage51().refreshData();
			}
			else if (page==5&&subpage==2){
				agent.device.getPage52().refreshData();
			}
			else if (page==6&&subpage==1){
				agent.device.getPage61().refreshData();
			}
			else if (page==6&&subpage==2){
				agent.device.getPage62().refreshData();
			}
			else if (page==6&&subpage==9){
				agent.device.getPage69().refreshData();
			}
	}catch (Exception ex){
		ex.printStackTrace();
	}
	}
	
	
	/**
	 * Handles the buffered packets in order. This thread and a caller that reads the lists right
	 * after its answer (Agent.send) take turns, so neither sees a packet half handled.
	 */
	public synchronized void handleBuffered(){
		// The packet stays in the list while it is handled and is removed afterwards; remove by
		// reference drops that same array.
		while(this.notifyBuf.size()>0){
			byte[] mes=(byte[])this.notifyBuf.get(0);
			handleNotify(mes);
			this.notifyBuf.remove(mes);
		}
	}
	
	/**
	 * Sleeps 2 seconds whenever the buffer is empty and otherwise drains it. An interrupt during
	 * the sleep ends the thread; one that arrives while draining is seen at the next loop check.
	 */
	public void run() {
		try{
			while(!Thread.currentThread().isInterrupted()){
				if (this.notifyBuf.size()==0){
					Thread.currentThread().sleep(2000);
				}else{
				handleBuffered();
				}
			}
		}catch(InterruptedException e){
			Debug.printlnOut("Notify Thread stop");
		}
	}

	
}
