/*
 * Abstract base for logical drive (RAID array) objects, holding status, RAID level, migration,
 * write-policy and controller constants. Subclasses supply most accessors and the device
 * operations. The shared methods here build disk lists by filtering the device data manager's
 * DISKS collection on logical drive ID. They also estimate sizes from the RAID level and disk
 * counts, and read before- or after-migration fields by name through getIntValue.
 */
package jalterix.data;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class LogicalDrive extends EIObject {
	/**
	 * Several status names share a code: REBUILDING and IN_REBUILDING are 1, IN_EXPANDING and
	 * INITIALIZING are 2, and IN_ADDING and DEAD are 4. A raw value alone therefore does not tell
	 * which name applies.
	 */
	public static final int     GOOD = 0x0;
	public static final int     REBUILDING = 0x1;
	public static final int     IN_REBUILDING = 0x1;
	public static final int	    IN_EXPANDING = 0x2;
	public static final int     INITIALIZING = 0x2;
	public static final int	    DEGRADED = 0x3;
	public static final int	    IN_ADDING = 0x4;
	public static final int	    DEAD = 0x4;
	public static final int     INVALID = 0x5;
	public static final int	    INCOMPLETE = 0x6;
	public static final int	    DRIVE_MISSING = 0x7;

	// Flags controlling the status of a LD
	public static final int	    PAUSE_ADDING =               0x40;

	// Raid Levels
	public static final int	    SINGLE_DRIVE = 0x00;
	public static final int	    NON_RAID = 0x01;
	public static final int	    RAID0 = 0x02;
	public static final int	    RAID1 = 0x03;
	public static final int	    RAID3 = 0x04;
	public static final int	    RAID4 = 0x05;
	public static final int	    RAID5 = 0x06;
	public static final int	    RAIDN = 0x07;
	public static final int	    RAID_UNKNOW = 0x0f;

	// Migration selectors
	public static final int	    BEFORE_MIGRATION = 0x00;
	/**
	 * getLogicalDriveLv, getRAIDLvVariation, getRAIDNLevel and getTolMemberDriveCount treat any
	 * value other than BEFORE_MIGRATION as after. getRaidLevel(int) and getStripeIndex(int) test
	 * AFTER_MIGRATION instead, so for them any other value counts as before.
	 */
	public static final int	    AFTER_MIGRATION = 0x01;

	public static final int WRITE_POLICY_DEFAULT=0;
	public static final int WRITE_THROUGH=2;
	public static final int WRITE_BACK=3;

	// AssignController
	public static final int ASSIGN_PRIMARY=0;
	public static final int ASSIGN_SECONDARY=1;

	public LogicalDrive(byte[] data, int objIndex, String filename,
						Device dv) {
		super(data,objIndex, filename,
			  dv);
	}
	// virtual methods
	// action methods
	public abstract void AddDisks(ArrayList disklist) throws AgentException, EIException;

	public abstract void AddSpareDisks(ArrayList disklist) throws AgentException, EIException;
	public abstract void abortRegenerateParity() throws AgentException, EIException;

	public abstract boolean canAbortOp(String op);
	public abstract boolean canDoOp(String op);
	/**
	 * An empty disk list returns without calling the device, so no migration is requested.
	 */
	public   void MigrateLD(int newStripeIndex,
			int newRaidLev, int newVaration, int NRaidLev ,long newSize ,ArrayList disklist) throws AgentException, EIException
	{
		if(disklist.size()<=0)
			return;
		device.setLogicalDriveMigrate( this,  newStripeIndex,
			  newRaidLev,  newVaration,  NRaidLev,  newSize,disklist);
	}
	 public void MigrateLDConti() throws AgentException, EIException
	 {
		device.setLogicalDriveMigrateConti(this);
	 }
	public abstract int shutdownLogicalDrive() throws AgentException, EIException;
	// data methods


	// index or offset
	public abstract int getLogicalDriveID();
	public abstract int getLogicalVolumeID();
	public abstract int getId() ;
	public abstract int getIndex() ;
	/**
	 * Estimates the array size from the per-disk used size. Example: RAID5 with 5 disks, 1 spare
	 * and usedSize 100 gives 100*(5-1-1) = 300. RAID1 uses whole pairs, so 3 non-spare disks give
	 * 1*usedSize. RAID0 counts spares too. NON_RAID ignores usedSize and sums each disk's full
	 * size. Any other level gives 0.
	 */
	private long calcLdSizefromDriveUsedSize(int RaidLv,long usedSize)
	{
		long ttlSize=0;
		switch(RaidLv)
		{
			case LogicalDrive.NON_RAID:
				for(int i=0;i<getDiskList().size();i++)
				{
					Disk drv=(Disk)getDiskList().get(i);
					ttlSize+=drv.getDiskSize();
				}
				break;
			case LogicalDrive.RAID0:
				ttlSize=usedSize*getDiskList().size();
				break;
			case LogicalDrive.RAID1:
				ttlSize=usedSize*((getDiskList().size()-getSpareDriveCount())/2);
				break;
			case LogicalDrive.RAID5:
				ttlSize=usedSize*((getDiskList().size()-getSpareDriveCount()-1));
				break;
			case LogicalDrive.RAID3:
				ttlSize=usedSize*((getDiskList().size()-getSpareDriveCount()-1));
				break;
			case LogicalDrive.RAIDN:
				ttlSize=usedSize*((getDiskList().size()-getSpareDriveCount()-2));
				break;
		}
		return ttlSize;
	}
	public abstract int getAssignController();
	/**
	 * Builds a new list on each call, including dedicated spares. Callers looping over it pay a
	 * full scan of all disks per call.
	 */
	public ArrayList getDiskList()
	{

		ArrayList rt=new ArrayList();
		ArrayList pda=device.dataManager.getEIObjects(device.dataManager.DISKS);
		Iterator it=pda.iterator();
		while(it.hasNext())
		{
			Disk dk=(Disk)it.next();
			if(dk.getLogicalDriveID()==getLogicalDriveID())
				rt.add(dk);
		}
		return rt;
	}
	public ArrayList getDiskListNoSpare()
	{

		ArrayList rt=new ArrayList();
		ArrayList pda=device.dataManager.getEIObjects(device.dataManager.DISKS);
		Iterator it=pda.iterator();
		while(it.hasNext())
		{
			Disk dk=(Disk)it.next();
			// status 3 marks a dedicated spare
			if(dk.getLogicalDriveID()==getLogicalDriveID()&&dk.getDriveStatus()!= 3)
				rt.add(dk);
		}
		return rt;
	}

	public abstract long getExpandableSize();
	public abstract int getFailedDriveCount();
	/**
	 * Keeps disks whose logical drive ID is 0 and whose drive status is 0.
	 */
	public ArrayList getFreeDiskList()
	{

		ArrayList rt=new ArrayList();
		ArrayList pda=device.dataManager.getEIObjects(device.dataManager.DISKS);
		Iterator it=pda.iterator();
		while(it.hasNext())
		{
			Disk dk=(Disk)it.next();
			if(dk.getLogicalDriveID()==0&&dk.getDriveStatus()==0)
				rt.add(dk);
		}
		return rt;
	}
	public abstract int getFullStatus() ;

	public abstract long getBlockSize();
	public abstract long getNumberOfBlock();

	public abstract int getOnlineDriveCount();
	public  int getLogicalDriveLv(int newVariant)
	{return ((newVariant==LogicalDrive.BEFORE_MIGRATION)?
			 this.getIntValue("LogicalDriveRAIDLevelBeforeMigration") :
			 this.getIntValue("LogicalDriveRAIDLevelAfterMigration") );}
	public abstract int getLogicalDriveState();
	public abstract int getLogicalDriveStatus();

	/**
	 * Each row from the device list is read as channel, SCSI ID, LUN and status. Any exception
	 * ends the loop quietly, and the disks gathered so far are returned.
	 */
	public ArrayList getMemberDisk()
	{
		ArrayList rt=new ArrayList();
		try
		{
			int[][] dd=device.getSCSIDriveDeviceList(255, 0, getLogicalDriveID());
			for(int i=0;i<dd.length;i++)
			{
				Disk dk=device.getDiskObject(dd[i][0], dd[i][1]);
				// drive not known yet: build a placeholder from the device list entry
				if(dk==null)
				{
					dk=new Disk(new byte[44], device);
					dk.setValueOnSource("LogicalChannelNumber", dd[i][0]);
					dk.setValueOnSource("SCSIID", dd[i][1]);
					dk.setValueOnSource("SCSILUN", dd[i][2]);
					dk.setValueOnSource("DriveStatus", dd[i][3]);
				}
				rt.add(dk);
			}
			return rt;
		}
		catch(Exception e)
		{
		}
		return rt;
	}

	public abstract long getLogicalDriveSize();
	/**
	 * Derives the per-disk used size from the array size and the online drive count. Example:
	 * RAID5 of size 400 with 5 online drives gives 400/4 = 100. RAID1 of size 200 with 4 online
	 * drives gives 200*2/4 = 100. A count of 0 or less, a divisor of 0, or any other RAID level
	 * gives 0.
	 */
	public  long getUsedSize()
	{
		long curSize=0;

		getDiskList();
		int onlineDisk= this.getIntValue("On-LineSCSIDriveCount");
		if(onlineDisk>0)
			switch(getRaidLevel())
			{
				case RAID0 : //　RAID 0
					if(onlineDisk !=0) curSize=getLogicalDriveSize()/(onlineDisk); else curSize=0;
					break;
				case RAID1 : // 　RAID 1
					if(onlineDisk !=0) curSize=getLogicalDriveSize()*2/(onlineDisk); else curSize=0;
					break;
				case RAID3 :
				case RAID5 : //　Online drives -1
					if((onlineDisk-1)!=0) curSize=getLogicalDriveSize()/(onlineDisk-1); else curSize=0;
					break;
				case RAIDN: //　Online drives -2
					if((onlineDisk-2)!=0) curSize=getLogicalDriveSize()/(onlineDisk-2); else curSize=0;
					break;
			}
		 return curSize;
	}
	/**
	 * Uses the reported size when it is nonzero. Otherwise it estimates one, but getUsedSize
	 * divides that same zero size, so the estimate is 0 for every level except NON_RAID, which
	 * sums the disk sizes.
	 */
	public  long getSize(){
		long rc = 0;
		rc = (getLogicalDriveSize() ==0)?
				calcLdSizefromDriveUsedSize(getRaidLevel(),getUsedSize()):getLogicalDriveSize();
		return rc;
	}

	public abstract long getSizeToBeSize();
	public abstract int getSpareDriveCount();
	public abstract long getState();
	/**
	 * Only the low two bits of the first byte are kept, giving a range of 0 to 3.
	 */
	public  int getStateConditions()
	{
		byte[] state = this.getByteValue("LogicalDriveStateConditions");
		return state[0] & 0x03;
	}

	// 0 good  1 rebuilding ld 2 initializing 3 degrade  4 dead 5 invalid 6 incomplete 7 drivemissing
	public abstract int getStatus();

	// RAID properties
	public abstract int getRaidLevel();
	public  int getRAIDLvVariation(int newVariant) {
		return ((newVariant==LogicalDrive.BEFORE_MIGRATION)?
			this.getIntValue("RAIDLevelVariationBeforeMigration") :
			this.getIntValue("RAIDLevelVariationAfterMigration") );
	}
	/**
	 * Before migration this returns the current RAID level. After migration it returns the low
	 * nibble of the stored after-migration field.
	 */
	public  int getRAIDNLevel(int newVariant) {
			return  ((newVariant==LogicalDrive.BEFORE_MIGRATION)? this.getRaidLevel()
				 :this.getIntValue("RAIDNLevelAfterMigration") & 0x0f);
	}
	public   int getRaidLevel(int newVariant) {
			int lv=0;
			if(newVariant==LogicalDrive.AFTER_MIGRATION)
				lv=this.getRaidLevel();
			else  // newVariant == LogicalDrive.BEFORE_MIGRATION
			{
				lv = this.getIntValue("LogicalDriveRAIDLevelBeforeMigration") ;
				lv = lv & 0xf;
			}

			return lv;
 	}

	public  int getStripeIndex(int newVariant) {
			return   (newVariant==LogicalDrive.AFTER_MIGRATION)?
				this.getStripeIndex(): this.getIntValue("StripeBlockSizeIndexBeforeMigration");
	}
	public abstract int getStripeIndex() ;
	public  int getTolMemberDriveCount(int newVariant) {
			return ((newVariant==this.BEFORE_MIGRATION)? this.getIntValue("TotalMemberDriveCountBeforeMigration")
				 :this.getIntValue("TotalMemberDriveCountAfterMigration"));
	}
	public abstract int getWritePolicy();

	public abstract String toString();
	// config and operation methods
	public abstract void  setAssignController(int controllerNo) throws AgentException, EIException;
	public abstract  void setPartition(ArrayList partitionList) throws AgentException, EIException;
	public abstract  void setWritePolicy(int wP) throws AgentException, EIException;

	public abstract void setLogicalDriveExpand(long newSize,boolean keepCurrSize) throws AgentException, EIException;
	public abstract 	void setLogicalDriveExpandAbort()throws AgentException, EIException;
	public abstract 	void setLogicalDriveRebuild()throws AgentException, EIException;
	public abstract 	void setLogicalDriveRebuildAbort()throws AgentException, EIException;

	public abstract void setLogicalDriveName(String newName)throws AgentException, EIException;
	public abstract 	void setRebuildAddConti()throws AgentException, EIException;
	public abstract	 void setRegenerateParity(int flag)throws AgentException, EIException;

	public abstract boolean isExpand() ;
	public abstract boolean isExpandOnline() ;
	public abstract boolean isAddingDrive() ;
	public abstract 	boolean isAddDrivePause() ;
	public abstract 	boolean isParity();
	/**
	 * True as soon as any member disk has bit 0 of its drive state set. The disk list is rebuilt
	 * both in the loop test and in each access.
	 */
	public  boolean isMediaScan()
	{
		for(int i=0;i<getDiskList().size();i++)
		{
			Disk drv=(Disk)getDiskList().get(i);
			if((drv.getDriveState() & 0x01)==1)
				return true;

		}
		return false;
	}
	public boolean isInit()
	{
		return isInitOnline()||isInitOffline();
	}
	public abstract boolean isInitOnline() ;
	public abstract boolean isInitOffline() ;
	public abstract boolean isRebuild() ;
	public abstract boolean isSpareDrive() ;
	public abstract boolean isMigrateDrive() ;
	public abstract 	boolean isMigrateDrivePause() ;
	public abstract String getIdString();
	public abstract boolean isGood() ;
	public abstract int[] getMapCfg();
	public abstract int getMaxLogicalDriveName();


	public abstract int getLogicalDriveMode();
	public abstract void printAll();
	public abstract String getLogicalDriveName();
}
