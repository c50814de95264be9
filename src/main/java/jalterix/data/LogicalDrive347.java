/*
 * Wraps a raw logical-drive record and answers questions about its state by masking bits of named
 * fields such as LogicalDriveStatus and LogicalDriveState. canDoOp and canAbortOp combine those
 * bit tests with member-disk status (refreshing disks through the device) and the device's chkLdOp
 * permission check to decide which operations are allowed. Size helpers turn sector counts into
 * megabyte figures and per-disk shares for expansion. Every change request is handed to the Device
 * with this drive or its ID.
 */
package jalterix.data;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;

import java.util.ArrayList;
import java.util.Iterator;

import tool.Tool;

/**
 *
 * real EIObject 347
 */

public class LogicalDrive347 extends LogicalDrive {

	/**
	 *
	 * <p>Description: real EIObject 347</p>
	 * @param source
	 * @param device
	 */
	public LogicalDrive347(byte[] source, Device device) {
		// Hands the raw record, the index 15 and the definition file name to LogicalDrive.
		super(source, 15, "logicalDrive347.def", device);
	}	
	
	public void AddDisks(ArrayList disks) throws AgentException, EIException {
    	// An empty list returns at once, so the device is not asked to add nothing.
    	if(disks.size() <= 0) {
    		return;
    	}
    	device.setLogicalDriveAddDisks(this, disks);
    }
    
    public void AddSpareDisks(ArrayList disks) throws AgentException, EIException {
		if(disks.size() <= 0) {
			return;
		}
		// Each element is cast to Disk; a non-Disk element throws ClassCastException, and disks
		// set before the failure stay marked as spares of this drive's ID.
		for(int i=0; i<disks.size(); i++) {
			Disk disk = (Disk)disks.get(i);
			disk.setLocalSpareDrive(getLogicalDriveID());
		}
	}

	public void abortRegenerateParity() throws AgentException, EIException {
		device.setLogicalDriveRegenerateParityAbort(this);
	}
	
	public boolean canAbortOp(String op) {
		// Order matters: "add" is refused before the parity and expand checks run. Expand can be
		// aborted only while offline (state bits 0x0C equal 0x04), not online (both bits set).
		if(isRebuild() && op.equalsIgnoreCase("rebuild")) {
			return true;
		}
		
		if(op.equalsIgnoreCase("add")) {
			return false;
		}
		
		if(isParity() && op.equalsIgnoreCase("parity")) {
			return true;
		}
		
		if(isExpandOffline() && op.equalsIgnoreCase("expand")) {
			return true;
		}
		
		if(isExpandOnline() && op.equalsIgnoreCase("expand")) {
			return false;
		}
		
		if(op.equalsIgnoreCase("scan")) {
			return true;
		}
		
		if(op.equalsIgnoreCase("create")) {
			// "create" is abortable only when the status byte is exactly 2; any other status
			// returns false.
			if(getStatus() == 2) {
				return true;
			}
			else {
				return false;
			}
		}
		
		return false;
	}
	
	public boolean canDoOp(String op) {
		
		if(op.equalsIgnoreCase("rebuild")) {
			if(isInitOffline()) { // offline init
				return false;
			}
			else {
				// A drive that is not both good and rebuilding may always be rebuilt; only that
				// combination is checked further.
				if(isGood() && isRebuild()) {
					boolean canRebuild = false;
					Iterator i = getDiskList().iterator();
					while(i.hasNext()) {
						Disk drive = (Disk)i.next();
						// Disks at status 19 or below, or 25, are skipped. Other disks are
						// refreshed and tested again; a refresh that throws is ignored and that
						// disk adds nothing.
						if(drive.getDriveStatus()<=19 || drive.getDriveStatus() == 25) {
							continue;
						}
						else
						{
							try {						
								device.refreshEIObjectData(drive);
								if(drive.getDriveStatus()<=19 || drive.getDriveStatus() == 25)
									canRebuild = true;
							}
							catch( Exception Ex) {}							
						}
					}								
					
					// If no member disk qualified, any device disk at status 3 that belongs to
					// this drive or to drive 0 also allows a rebuild.
					if(!canRebuild) {
						for(int j=0; j<device.dataManager.getEIObjects(DataManager.DISKS).size(); j++) {
							Disk drive = (Disk)device.dataManager.getEIObjects(DataManager.DISKS).get(j);
							if(drive.getDriveStatus()==3 
								&& (drive.getLogicalDriveID()==getLogicalDriveID() 
									|| drive.getLogicalDriveID()==0)) {
								canRebuild = true;
							}
						}
					}
					if(canRebuild) {
						canRebuild = !device.chkLdOp.notPermit("rebuild", this);
					}
					// Returns true even when rebuild is refused, as long as a running rebuild can
					// be aborted.
					return canRebuild || canAbortOp("rebuild");
				}
				else {
					return true;
				}	
			}						
		}
		else if(op.equalsIgnoreCase("add")) {
			if(isInitOffline()) { // offline init
				return false;
			}
			else {
				return !device.chkLdOp.notPermit("add", this);
			}
		}
		else if(device.isCustomizedActive("Support_LDMigration") && op.equalsIgnoreCase("migrate")) {
			if(isInitOffline()) { // offline init
				return false;
			}
			else {
				return  !device.chkLdOp.notPermit("migrate", this);
			}
		}	
		else if(op.equalsIgnoreCase("parity")) {
			if(isInitOffline()) { // offline init
				return false;
			}
			else {
				return  !device.chkLdOp.notPermit("parity", this);
			}
		}
		else if(op.equalsIgnoreCase("expand")) {
			boolean canExpand = true;
			if(isInitOffline()) { // offline init
				return false;
			}
			else {				
				// Scans all device disks and refreshes those that belong to this drive; any at
				// status 17, 18 or 19 blocks expansion. A disk whose refresh throws is skipped.
				for(int i=0; i<device.dataManager.getEIObjects(DataManager.DISKS).size(); i++) {
					Disk drive = (Disk)device.dataManager.getEIObjects(DataManager.DISKS).get(i);
					if(drive.getLogicalDriveID()==getLogicalDriveID()) {
						try {
							device.refreshEIObjectData(drive);
							if(drive.getDriveStatus()==17 
								|| drive.getDriveStatus()==18 
								|| drive.getDriveStatus()==19) {
								canExpand = false;
								break;
							}
						}
						catch( Exception Ex) {}
					}
				}
				if(canExpand) {
					canExpand = !device.chkLdOp.notPermit("expand", this);
				}
				return  canExpand || canAbortOp("expand");
			}
		}
		else if(op.equalsIgnoreCase("scan")) {
			return !device.chkLdOp.notPermit("scan", this);
		}
		else if(op.equalsIgnoreCase("spare")) {
			return !device.chkLdOp.notPermit("spare", this);
		}
		else if(op.equalsIgnoreCase("shutdown")) {
			// Shutdown needs status bit 0x80 clear, a positive size and drive ID 0, and is refused
			// while any expansion is running.
			if(((getStatus()&0x80) == 0x80) 
				|| (getSize() <= 0) 
				|| (getLogicalDriveID() != 0)) { // Is shutdown or Logical Drive ID != 0
				return false;
			}
			else {
				return isExpand()?false:true;
			}
		}
		else if(op.equalsIgnoreCase("partition")) {
			// Partitioning needs a status below 4, a RAID level above 0, drive ID 0, and no
			// offline init.
			if((getStatus()<4) && (getRaidLevel() > 0) && (getLogicalDriveID() == 0) && !isInitOffline()) {
				return true;
			}
			else {
				return false;
			}
		}
		else if(op.equalsIgnoreCase("delete")) {
			if((getSize()>0)||isInit()) {
				return true;
			}
			else {
				return false;
			}
		}
		else if(op.equalsIgnoreCase("copy")) {
			if(!isExpandOffline() && ((getFullStatus()&0xFF) != 4)) {
				return true;
			}
			else {
				return false;
			}
		}
		else {
			return false;
		}
	}
	
	
    public int getAssignController() {
    	int assign = getIntValue("LogicalDriveOperatingModes");
    	// The shift keeps all higher bits, so only a value of 0x0C to 0x0F gives 1. For example,
    	// 0x0C >> 2 is 3 and gives 1, while 0x1C >> 2 is 7 and gives 0.
    	if((assign>>2)==3) {
    		assign = 1;
    	}
    	else {
    		assign = 0;
    	}
    	return assign;
    }
    
    public long getBlockSize( ) {
    	// The index is a power of two; index 16 gives 65536.
    	return 1L<<getIntValue("StripeBlockSizeIndexBeforeMigration");
    }    
    
    /**
     * Same calculation as getExpandableSize() below, but the RAID level comes from
     * getRaidLevel(migration), and there is no RAID level 7 case.
     */
    public long getExpandableSize(int migration) {
		long freeSize = 0;
		long defSize = 0;
		long curSize = 0;
		ArrayList disks = getDiskList();
		// defSize ends as the smallest positive member-disk size; disks of size 0 or less are
		// ignored.
		for(int i=0; i<disks.size(); i++) {
			Disk dsk = (Disk)disks.get(i);
			if(dsk.getDiskSize() > 0 && 
				(defSize == 0 || dsk.getDiskSize() < defSize)) {
				defSize = dsk.getDiskSize();
			}
		}
		
		int onlineDisk = getIntValue("On-LineSCSIDriveCount");			

		if(onlineDisk > 0) {
			switch(getRaidLevel(migration)) {
				case 2: curSize = getLogicalDriveSize()/onlineDisk; break;
				case 3: curSize = getLogicalDriveSize()*2/onlineDisk; break;
				case 4:
				case 6:                	
					if(disks.size() > 1) {
						curSize = onlineDisk == 1?0:getLogicalDriveSize()/(onlineDisk-1);
					}
					else {
						curSize = 0;
					}
					break;
			}
			freeSize = defSize - curSize;
		}
		else {
			freeSize = 0;
		}

		return freeSize;	
	} 
    
    
	public long getExpandableSize() {
		long freeSize = 0;
		long defSize = 0;
		long curSize = 0;
		ArrayList disks = getDiskList();
		for(int i=0; i<disks.size(); i++) {
			Disk dsk = (Disk)disks.get(i);
			if(dsk.getDiskSize() > 0 && 
				(defSize == 0 || dsk.getDiskSize() < defSize)) {
				defSize = dsk.getDiskSize();
			}
		}
		
		int onlineDisk = getIntValue("On-LineSCSIDriveCount");			

		if(onlineDisk > 0) {
			// curSize is the share of the drive's megabyte size held on each disk. For example, at
			// level 4 with 4 online disks and a size of 3000, curSize is 3000/3 = 1000, so a
			// smallest disk of 1500 leaves 500. Levels without a case keep curSize 0 and return
			// the whole smallest disk.
			switch(getRaidLevel()) {
				case 2: curSize = getLogicalDriveSize()/onlineDisk; break;
				case 3: curSize = getLogicalDriveSize()*2/onlineDisk; break;
				case 4:
				case 6:                	
					if(disks.size() > 1) {
						curSize = onlineDisk == 1?0:getLogicalDriveSize()/(onlineDisk-1);
					}
					else {
						curSize = 0;
					}
					break;
				case 7:
					if(disks.size() > 2) {
						// Level 7 divides by two fewer than the online count; with 2 online disks,
						// or with 2 or fewer listed disks, curSize is 0.
						curSize = onlineDisk == 2?0:getLogicalDriveSize()/(onlineDisk-2);
					}
					else {
						curSize = 0;
					}
					break;
			}
			freeSize = defSize - curSize;
		}
		else {
			freeSize = 0;
		}

		return freeSize;	
	}    
    
    
    public int getFailedDriveCount() {
    	return getIntValue("FailedSCSIDriveCount");    	
    }
    
    public int getFullStatus() {
    	return 0;
    }

    public int getId() {
    	return getIntValue("LogicalDriveID");
    }

    public String getIdString() {
    	// For example, ID 26 gives "1A"; a negative ID gives eight hex digits.
    	return Integer.toHexString(getId()).toUpperCase();
    }
    
    public int getIndex() {
    	return getIntValue("IndexAssignedToLogicalDrive");
    }
	
	public int getLDDataNotSyncConditions() {
		byte[] state = getByteValue("LogicalDriveStateConditions");
		// Bit 0 of the first condition byte, as 0 or 1.
		return (state[0]&0x01);
	}
	
	public int getLDOffLineConditions() {
		byte[] state = getByteValue("LogicalDriveStateConditions");
		// Bit 1 of the first condition byte, shifted down to 0 or 1.
		return (state[0]&0x02)>>1;
	}
	
	public int getLogicalDriveID() {
		// The literal 0xFFFFFFFF is the int -1 widened to long, so the mask keeps every bit and
		// the field value passes through unchanged.
		long flag=0xFFFFFFFF;
		return (int)(flag&getIntValue("LogicalDriveID"));
	}
	
	public int getLogicalDriveMode() {
		return getIntValue("LogicalDriveOperatingModes");
	}
	
	
    public String getLogicalDriveName() {
    	int NO = getIntValue("LogicalDriveNameStartingOffset");
    	int NL = getIntValue("LogicalDriveNameCurrentLength");
    	return getStringValue(NO,NL);
    }
    public long getLogicalDriveSize() {
    	 // Sectors times 512, shifted right by 20, gives megabytes; for example, 2,097,152 sectors
    	 // gives 1024.
    	 long ldSize= (getLongValue("CurrentUsableLogicalDriveSize") * 512)>>20;
    	 return ldSize;
    }
	
	public int getLogicalDriveState() {
		return getIntValue("LogicalDriveState");
	}
	
	public int getLogicalDriveStateConditions() {
		return getIntValue("LogicalDriveStateConditions");
	}

	public int getLogicalDriveStatus() {
		return getIntValue("LogicalDriveStatus");
	}
	
	
	public int getLogicalVolumeID() {
		int rc = 0;
		int ldid = getId();
		// Returns the ID of the first logical volume whose isLdIncluded accepts this drive's ID,
		// or 0 when none does.
		Iterator lvs = device.dataManager.getEIObjects(DataManager.LOGICAL_VOLUMES).iterator();
		while(lvs.hasNext()) {
			LogicalVolume lv = (LogicalVolume)lvs.next();
			if(lv.isLdIncluded(ldid)) {
				rc = lv.getId();
				break;
			}
		}
		return rc;
	}
	
	public int[] getMapCfg() { // TO-DO 
		int[] cfg = null;
		ArrayList chlList = device.dataManager.getEIObjects(DataManager.CHANNELS);
		for(int i=0; i<chlList.size(); i++) {
			Channel chl = (Channel)chlList.get(i);
			int chlMode = chl.getIntValue("ChannelModeFlags") & 0x1;
			if(chlMode==Channel.HOST) {
				
			}
		}
		return cfg;
	}
	
	public int getMaxLogicalDriveName() {
		return getIntValue("LogicalDriveNameMaximumLength");
	}
	
	public long getNumberOfBlock() {
		// Shifting the sector count by (index − 9) divides it by sectors per block; index 16
		// shifts by 7, so there are 128 sectors per block. This relies on an index of 9 or more.
		return getNumberOfSector() >> (getIntValue("StripeBlockSizeIndexBeforeMigration") - 9);
	}
	
	public long getNumberOfSector() {	
		return getLongValue("CurrentUsableLogicalDriveSize");
	}
	
	public int getOnlineDriveCount() {
		return getIntValue("On-LineSCSIDriveCount");
	}
	
	public int getRaidLevel() {
		int lv=0;
		// Only the low four bits of the after-migration level are kept.
		lv = getIntValue("LogicalDriveRAIDLevelAfterMigration")&0x0F;
		return lv;		
	}

	
	public long getSizeToBeSize() {	
		// Same sector-to-megabyte conversion as getLogicalDriveSize, applied to the target size.
		long ldSize= (getLongValue("Size-to-beofLogicalDrive") * 512)>>20;
		return ldSize;
    }
	
	public int getSpareDriveCount() {
		return getIntValue("SpareSCSIDriveCount");
	}
	
	public long getState() {
		long state = getLongValue("LogicalDriveState");
		return state;
	}
	
	public int getStatus() {
		byte[] status = getByteValue("LogicalDriveStatus");
    	// Masking makes the first byte an unsigned value from 0 to 255, which the comparisons with
    	// 2, 3 and 9 rely on.
    	return (status[0] & 0xFF);
    }
	
	public int getStripeIndex() {
		return getIntValue("StripeBlockSizeIndexAfterMigration");
	}
	
	public int getWritePolicy() {
		byte[] status = getByteValue("LogicalDriveOperatingModes");
    	// The low two bits of the first operating-mode byte.
    	return (status[0] & 0x03);
	}
	
	public int getfullState() {
    	// Keeps only the state bits in the mask 0x10001D.
    	return (int) (getState() & 0x010001d);
	}
	
	public boolean isAddDrivePause() {
		// The first branch is covered by the second, so the result is true whenever bit 0x00100000
		// is set, whatever bit 0x10 holds.
		if(((getState()&0x00100000)>0)&&((getState()&0x00000010)>0)) {
			return true;
		}
		else if((getState()&0x00100000)>0){
			return true;
		}
		else {
			return false;
		}
	}
	
	public boolean isAddingDrive() {
		if(((getState()&0x00000010)>0) || ((getState()&0x00100000)>0)) {
			return true;
		}
		else {
			return false;
		}
	}
	
	public boolean isExpand() {
			if(isExpandOffline()) {
				return true;
			}
			// Bit 0x04 alone covers both offline and online expansion; bits 0x10 and 0x02 together
			// also count.
			if(((getState()&0x00000004)==0x00000004)||((getState()&0x00000012)==0x00000012))
				return true;					
		return false;
	}
	
	public boolean isExpandOffline() {
		if(((getState()&0x0000000C) == 0x00000004)) {
			return true;
		}
		else {
			return false;
		}
	}
	
	public boolean isExpandOnline() {
		if(((getState()&0x0000000C) == 0x0000000c)) {
			return true;
		}
		else {
			return false;
		}
	}
	
	public boolean isGood()
	{
		getStatus();
		// Good means status 0 with none of the state bits in 0x10003D set, or bit 0x02 set in the
		// state conditions.
		if((((getStatus()&0xFF) == 0)&&((getState()&0x10003D) == 0x00000000)) 
		|| ((getStateConditions()&0x02) == 0x02)) {
			return true;
		}
		else {
			return false;
		}
	}
	
	public boolean isInitOffline() {
		boolean rc=false;
		// A status of 2 never matches 0x08 under mask 0x0C, so the result is true exactly when the
		// status byte is 2.
		if(((getStatus()&0x0C)==0x08)){
			rc=false; // online
		}
		else if((getStatus()&0xFF) == 0x02) {  //offline
			rc=true; 
		}
		return rc;
	}
	
	public boolean isInitOnline() {
		boolean rc=false;
		if(((getStatus()&0xFF) == 0x02)) {  //offline
			rc=false; 
		}
		else if(((getState()&0x0C)==0x08)) {
			rc=true; // online
		}
		return rc;
	}
	
	public boolean isMigrateDrive() {
		if((getState()&0x00000020)>0) {
			return true;
		}
		return false;
	}
	
	
	public boolean isMigrateDrivePause() {
		// As with isAddDrivePause, this is true whenever bit 0x00100000 is set.
		if(((getState()&0x00100000)>0)&&((getState()&0x00000020)>0)) {
			return true;
		}
		else if((getState()&0x00100000)>0){
			return true;
		}
		else {
			return false;
		}
	}
	
	public boolean isParity() {
		// State bit 0 means parity work when the status is 0, and rebuild (see isRebuild) when the
		// status is nonzero.
		if(((getStatus()&0xFF) == 0)
		&&((getState()&0x0001) == 0x0001)) {
			return true;
		}
		return false;
	}
	
	public boolean isRebuild() {
		getStatus();
		if((((getStatus()&0xFF) != 0)&&((getState()&0x0001) == 0x0001))) {
			return true;
		}
		else {
			return false;
		}
	} 
    
    
    public boolean isSpareDrive() {
    	boolean supportSparePool = device.isEISupport("support_Enclosure_Spare", "");
    	boolean isSpare = false;    	
    	// Without spare-pool support: status 3 with a nonzero ID, or status 9 with ID 0. With it:
    	// status 9 with ID 1, or status 3 with any ID, since the last two branches together cover
    	// ID 0 and every other ID.
    	if(!supportSparePool
    	&&getStatus()==3
    	&&getLogicalDriveID()!=0) { // Support_EnclosureSpare_Pool == false
    		
    		isSpare = true;
    	}
    	else if(!supportSparePool
    	&&getStatus()==9
    	&&getLogicalDriveID()==0) {
    		isSpare = true;
    	}    
    	else if(supportSparePool
    	&&getStatus()==9
    	&&getLogicalDriveID()==1) {
    		
    		isSpare = true;
    	}	
    	else if(supportSparePool
    	&&getStatus()==3
    	&&getLogicalDriveID()!=0) {
    		isSpare = true;
    	}    	 
    	else if(supportSparePool
    	&&getStatus()==3
    	&&getLogicalDriveID()==0) {
    		isSpare = true;
    	}
    	return isSpare;
    }
    
    public void printAll() {
    	// Dumps the raw bytes in hex, labelled "LD 347 " plus the hex ID.
    	Tool.printHexBytes(source, "LD 347 "+getIdString());
    }
    
    
    public void setAssignController(int assign) throws AgentException, EIException {
		device.setLogicalDriveAssignController(this, assign);
    }  
    
    
    public void setLogicalDriveExpand(long expandSize, boolean online) throws AgentException, EIException {
    	// A size of zero or less is ignored without contacting the device.
    	if(expandSize <= 0) {
    		return;
    	}
    	device.setLogicalDriveExpand(this, expandSize, online);
    }
    
    public void setLogicalDriveExpandAbort() throws AgentException, EIException {
    	device.setLogicalDriveExpandAbort(this);
    }
    
    public void setLogicalDriveName(String name) throws AgentException, EIException {
    	device.setLogicalDriveName(this, name);
    }
    
    public void setLogicalDriveRebuild() throws AgentException, EIException {
    	device.setLogicalDriveRebuild(this);
    }
    
    public void setLogicalDriveRebuildAbort() throws AgentException, EIException {
    	device.setLogicalDriveRebuildAbort(this);
    }
    

    
    public void setPartition(ArrayList partData) throws AgentException, EIException {
    	// An empty partition list is ignored; otherwise the device receives the drive ID, not this
    	// object.
    	if(partData.size() == 0) {
    		return;
    	}
    	device.setPartition(getLogicalDriveID(), partData);
    }
    
    public void setRebuildAddConti() throws AgentException, EIException {
    	device.setRebuildAddConti(this);
    }
    
    public void setRegenerateParity(int flag) throws AgentException, EIException {
    	device.setLogicalDriveRegenerateParity(this, flag);
    }
    
    public void setWritePolicy(int writePolicy) throws AgentException, EIException {
    	device.setLogicalDriveWritePolicy(this, writePolicy);
    }
    
    public int shutdownLogicalDrive() throws AgentException, EIException {
	    // Passes the device's result back unchanged.
	    return device.setLogicalDriveOffline(getLogicalDriveID());
    }
    
	public String toString() {
		String name = getLogicalDriveName();
		// A non-empty name is bracketed, giving "LD: (name) 1A"; an empty name gives "LD: 1A".
		if(!name.equals("")) {
			name = "(" + name + ") ";
		}
		return "LD: " + name + Integer.toHexString(getLogicalDriveID()).toUpperCase();
	}    
	
	
}
