package jalterix.dataService;

import jalterix.Device;
import jalterix.data.EIObject;

import tool.Tool;

/**
 * One media extent of a SAS, type code 301. LogicalMediaID uses the same split as the BAS media
 * id: bytes 0-3 hold the LdLv id and bytes 4-7 the partition tag, which SAS.containsPartition
 * compares.
 */
public class SASMediaExtent extends EIObject {
	
	public SASMediaExtent(byte[]infor,Device device) {
		super(infor, 301,"dsSASMediaExtent.def",device);
	}

	/**
	 * @return long data of value
	 */
	public long getSectionAllocationSystemUniqueID() {
		return getLongValue("SectionAllocationSystemUniqueID");
	}

	/**
	 * @return long data of value
	 */
	public long getMediaExtentUniqueID() {
		return getLongValue("MediaExtentUniqueID");
	}

	/**
	 * The slice starts at the two-byte length prefix found at
	 * MediaExtentMountStatusExtraInforOffset. It covers that many bytes in total, prefix included.
	 */
	public byte [] getSASMEMSEI() {
		return Tool.getByte(source, getSASMEMSEIO() , getSASMEMSEIL()) ; 
	
	}
	
	
	
	/**
	 * @return long data of value
	 */
	public long getLogicalMediaID() {
		return getLongValue("LogicalMediaID");
	}

	/**
	 * @return long data of value
	 */
	public long getMediaExtentSize() {
		return getLongValue("MediaExtentSize");
	}

	/**
	 * @return long data of value
	 */
	public long getMediaExtendBaseOffset() {
		return getLongValue("MediaExtendBaseOffset");
	}

	/**
	 * @return int data of value
	 */
	public int getDataAreaSectionSize() {
		return getIntValue("DataAreaSectionSize");
	}

	/**
	 * @return int data of value
	 */
	public int getInodeTableEntrySize() {
		return getIntValue("InodeTableEntrySize");
	}

	/**
	 * @return long data of value
	 */
	public long getTotalNumberOfDataAreaSectionsInMediaExtent() {
		return getLongValue("TotalNumberOfDataAreaSectionsInMediaExtent");
	}

	/**
	 * @return int data of value
	 */
	public int getTotalNumberofInodesinMediaExtent() {
		return getIntValue("TotalNumberofInodesinMediaExtent");
	}

	/**
	 * @return long data of value
	 */
	public long getNumberOfDataAreaSectionsAlreadyAllocated() {
		return getLongValue("NumberOfDataAreaSectionsAlreadyAllocated");
	}

	/**
	 * @return int data of value
	 */
	public int getNumberOfInodesAlreadyAllocated() {
		return getIntValue("NumberOfInodesAlreadyAllocated");
	}

	/**
	 * @return int data of value
	 */
	public int getMediaExtentStatusFlags() {
		return getIntValue("MediaExtentStatusFlags");
	}

	/**
	 * @return long data of value
	 */
	public long getLogicalOffsetOfBaseOfMediaExtent() {
		return getLongValue("LogicalOffsetOfBaseOfMediaExtent");
	}

	public int getMediaExtentIndexInSAS() {
		return getIntValue("MediaExtentIndexInSAS");
	}

	/**
	 * @return int data of value
	 */
	public int getSASMEMSEIO() {
		return getIntValue("MediaExtentMountStatusExtraInforOffset");
	}

	public int getSASMEMSEIL() {
		return Tool.getInt(source, getSASMEMSEIO() , 2 ) ; 
	}

	

	public int getPartitionTag() {
		byte [] id = getByteValue("LogicalMediaID") ; 
		return Tool.getInt(id,4, 4) ; 
	}
	public int getLdLvId() {
		byte [] id = getByteValue("LogicalMediaID") ; 
		return Tool.getInt(id,0, 4) ; 
	}

}
