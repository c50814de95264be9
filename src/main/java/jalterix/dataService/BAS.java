/*
 * Wraps one BAS record that the device returns as a byte array, parsed through EIObject with type
 * code 302 and the "dsBAS.def" definition. Named fields are read through the inherited getters,
 * and a few byte ranges are read directly from source. The bytes constructor copies the key values
 * into plain fields and then parses the embedded MountStatusExtraInfor block, which in turn parses
 * its own ConsistencyCheckExtraInfor. The partition checks and delMe pass through to the owning
 * Device, so each BAS must keep the device it came from.
 */
package jalterix.dataService;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.EIObject;

import java.util.ArrayList;

import tool.Tool;

public class BAS extends EIObject {

	
	String BASid = "" ; 
	long SASFileUid ; 
	String logicalMediaId = "" ; 
	int dataBlockSize;
	long  activeBATUid;
	int maxNumOfBat;
	long  maxDataBlock;
	int  numOfBat;
	long totalBATAlloc;
	MountStatusExtraInfor msei ;
	String SASid = "" ; 
	public SpaceThresholdDes spaceThres ; 
	public ArrayList backups = new ArrayList() ;
	
	/**
	 * Creates the BAS on the device and uses the returned data.
	 * @throws EIException 
	 * @throws AgentException 
	 */
 	public BAS (long SASUid, long BASUid, long SASFileUid , int ldID, int partIdx, int dataBlkIndex, int maxBat
			 ,  Device device) throws AgentException, EIException {
 		// Asks the device to create the BAS and parses the bytes it returns; unlike the other
 		// constructor, this leaves the cached id, size and count fields at their initial values
 		// and msei null.
 		super(device.createAndGetBAS(SASUid, ldID, partIdx, dataBlkIndex, maxBat) , 302, "dsBAS.def"
				,device) ;
 	}
	public BAS(byte [] infor, Device device  ) throws AgentException, EIException {
		super(infor, 302, "dsBAS.def",device);
		this.source = infor  ; 
		this.device = device ; 

		// Runs only after super has parsed infor, because every getter below reads through the
		// parsed definition; an exception from any step (including the msei parse) aborts
		// construction.
		SASid = getSASIdString() ; 
		BASid = getBASIdString() ; 
		 SASFileUid = getSASFileUid() ; 
		 logicalMediaId = getAffLogicalMediaIdString() ; 
		 dataBlockSize = getDataBlockSize() ; 
		 activeBATUid = getCurrentlyActiveBATUid() ; 
		 maxNumOfBat = getMaximumNumOfBAT() ; 
		 maxDataBlock = getMaxDataBlockQuota() ; 
		 numOfBat = getActualNumOfBATs() ; 
		 totalBATAlloc = getTotalNumOfDataBlocksAllocated() ; 
		 // The mount-status block is cut out of source by getBASMSEI, so a bad offset or length
		 // there makes the whole BAS constructor fail.
		 msei = new MountStatusExtraInfor(this.getBASMSEI() , device) ; 
		

	}
	/**
	 * Walks the 8 id bytes from index 7 down to 0 and writes each as two hex digits, high nibble
	 * first, so leading zeros survive: id[7]=0x0A ... id[0]=0x01 gives "0A…01", 16 upper-case
	 * characters.
	 */
	public String getSASIdString() {
		StringBuffer rc = new StringBuffer() ; 
		byte [] id = getByteValue("SectionAllocationSystemUniqueID") ; 
		for (int i = 7 ; i >= 0 ; i--  ) {
			rc.append(Integer.toHexString((id[i] & 0xf0)>>4 ) ) ; 
			rc.append(Integer.toHexString((id[i] & 0xf))) ; 
		}
		return rc.toString().toUpperCase(); 
	}
	/**
	 * @return long data of value
	 */
	public long getSASId() {
		return getLongValue("SectionAllocationSystemUniqueID");
	}

	/**
	 * @return long data of value
	 */
	public long getBASId() {
		return getLongValue("BlockAssociationSystemUniqueID");
	}

	public String getBASIdString() {
		StringBuffer rc = new StringBuffer() ; 
		byte [] id = getByteValue("BlockAssociationSystemUniqueID") ; 
		for (int i = 7 ; i >= 0 ; i--  ) {
			rc.append(Integer.toHexString((id[i] & 0xf0)>>4 ) ) ; 
			rc.append(Integer.toHexString((id[i] & 0xf))) ; 
		}
		return rc.toString().toUpperCase(); 
	}
	
	public String getAffLogicalMediaIdString() {
		StringBuffer rc = new StringBuffer() ; 
		byte [] id = getByteValue("AffiliatedLogicalMediaID") ; 
		for (int i = 7 ; i >= 0 ; i--  ) {
			rc.append(Integer.toHexString((id[i] & 0xf0)>>4 ) ) ; 
			rc.append(Integer.toHexString((id[i] & 0xf))) ; 
		}
		return rc.toString().toUpperCase(); 
	}

	/**
	 * @return long data of value
	 */
	public long getSASFileUid() {
		return getIntValue("SASFileUniqueID");
	}

	/**
	 * @return long data of value
	 */
	public long getCurrentlyActiveBATUid() {
		return getLongValue("CurrentlyActiveBlockAssociationTableUniqueID");
	}

	/**
	 * @return int data of value
	 */
	public int getMaximumNumOfBAT() {
		return getIntValue("MaximumNumberOfBlockAssociationTables");
	}

	/**
	 * @return int data of value
	 */
	public long getMaxDataBlockQuota() {
		return getIntValue("MaximumDataBlockQuotaForThisBAS");
	}

	/**
	 * @return int data of value
	 */
	public int getActualNumOfBATs() {
		return getIntValue("ActualNumberOfBATs");
	}

	/**
	 * @return long data of value
	 */
	public long getTotalNumOfDataBlocksAllocated() {
		return getIntValue("TotalNumberOfDataBlocksAllocated");
	}

	/**
	 * @return long data of value
	 */
	public long getTotalNumberOfBATEntriesAllocated() {
		return getIntValue("TotalNumberOfBATEntriesAllocated");
	}

	/**
	 * @return int data of value
	 */
	public int getBASStatusFlags() {
		return getIntValue("BASStatusFlags");
	}

	/**
	 * @return int data of value
	 */
	public int getBASMSEIO() {
		return getIntValue("BASMountStatusExtraInformationOffset");
	}

	/**
	 * @return int data of value
	 */
	public int getDataBlockSize() {
		return getIntValue("DataBlockSize");
	}

	public byte [] getSource()
	{
		return this.source  ;	
	}

	
	public byte[] getBASMSEI() {
		// The 2-byte length is read at the block's own offset, so the copied range starts with the
		// length field itself.
		return Tool.getByte(source, getBASMSEIO() ,getBASMSEIL() ) ; 
	}

	public int getBASMSEIL() {
		return Tool.getInt(source, getBASMSEIO() , 2) ; 
	}

	public byte [] getAffiliatedLogicalMediaID() {
		byte [] id = getByteValue("AffiliatedLogicalMediaID") ; 
		return id ; 
	}
	
	public String getLdLvIdString() {
		// Integer.toHexString drops leading zeros, so an id of 0x0000001F prints as "1F", not as a
		// fixed-width string.
		return Integer.toHexString(getLdLvId()).toUpperCase() ; 
	}

	/**
	 * The LdLv id is the first 4 bytes of AffiliatedLogicalMediaID, and getPartitionTag reads
	 * bytes 4 to 7.
	 */
	public int getLdLvId() {
		byte [] id = getByteValue("AffiliatedLogicalMediaID") ; 
		return Tool.getInt(id,0, 4) ; 
	}

	public int getPartitionTag() {
		byte [] id = getByteValue("AffiliatedLogicalMediaID") ; 
		return Tool.getInt(id,4, 4) ; 
	}
	/**
	 * Active means the record names a currently active BAT; a uid of 0 means none.
	 */
	public boolean isActive() {
		return (this.getCurrentlyActiveBATUid() != 0  ) ; 
	}
	/**
	 * A partIndex of -1 matches any partition on the given LdLv without asking the device. If the
	 * device lookup throws, partTag stays -1 and is still compared with this BAS's tag.
	 */
	public boolean isSourcePartition(int ldlvid, int partIndex) { 
		int partTag = -1 ; 
		if (this.getLdLvId() == ldlvid ) {
			if (partIndex == -1 ) return true ; 
			try {
				partTag = this.device.getPartitionTag(ldlvid, partIndex) ;
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (partTag == this.getPartitionTag() ) return true ; 
			else return false ; 
		} else return false ; 

	}
	public String getPartitionTagString() {
		StringBuffer rc = new StringBuffer() ; 
		byte [] id = getByteValue("AffiliatedLogicalMediaID") ; 
	 	// Covers only the partition-tag half (bytes 7 down to 4), giving 8 hex digits.
	 	for (int i = 7; i >= 4; i--) {
			rc.append(Integer.toHexString((id[i] & 0xf0) >> 4));
			rc.append(Integer.toHexString((id[i] & 0xf)));
		}
		return rc.toString().toUpperCase();
	}

	public void delMe() throws AgentException, EIException {
		this.device.deleteBAS(this ) ; 
		
	}
	/**
	 * Same test as isSourcePartition but with no -1 wildcard, and a failed device lookup yields
	 * false.
	 */
	public boolean chkBASByLdLv(int LdLvId, int partIdx ) {

		int partTag = -1 ; 
		if (this.getLdLvId() == LdLvId ) {
			try {
				partTag = this.device.getPartitionTag(LdLvId, partIdx) ;
				if (this.getPartitionTag() == partTag) return true ; 
				else return false ; 
			} catch (Exception e) {
				e.printStackTrace();
				return false ; 
			}
		} else return false ; 
		
		
	}




}
