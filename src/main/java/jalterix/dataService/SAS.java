/*
 * Wraps one SAS record parsed through EIObject with type code 300 and "dsSAS.def". The bytes
 * constructor caches counts and sizes in public fields and parses the embedded mount-status block.
 * containsPartition checks the SASMediaExtent objects already in mediaExtents, using the device
 * only to turn a partition index into a tag. delMe hands deletion to the device.
 */
package jalterix.dataService;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.EIObject;

import java.util.ArrayList;
import java.util.Iterator;

import tool.Tool;

public class SAS extends EIObject {
	
	public String SASId = "" ;
	/**
	 * These -1 defaults remain when the SAS is built through the create constructor, which does
	 * not fill the cached fields.
	 */
	public int maxMECount = -1 ; 
	public ArrayList mediaExtents = new ArrayList() ; 
	MountStatusExtraInfor msei ; 
	public int MECount = - 1 ; 
	public long DASSize = -1 ; 
	public long InodeTableSize = -1 ; 
	public int DASCount = - 1 ;
	public int InodeCount = - 1 ; 
	public int InodeAllocCount = - 1 ;
	public int DASAllocCount = - 1 ;
	public SpaceThresholdDes spaceThres ;
	
	
	public  SAS (long SASUid, long SASMEUid, int ldID, int partIdx, long MEOffset, long MESize ,  Device device) throws AgentException, EIException  {
		super(device.createAndGetSAS(SASUid, ldID, partIdx, MEOffset,MESize) , 300, "dsSAS.def"
				,device) ;
	}	
	public SAS (byte [] infor, Device device) throws AgentException, EIException 	{
		super(infor, 300, "dsSAS.def",device) ;
		this.source = infor ; 
		this.device = device ; 
		SASId = getSASIdString() ; 
		maxMECount = getMaxMECount() ; 
		MECount = getActualMECount() ; 
		DASSize = getDASsize() ; 
		InodeTableSize = getInodeTableSize() ; 
		DASCount = this.getDataAreaSectionsCountMECombined() ; 
		InodeCount = getInodesCountMECombined() ;
		InodeAllocCount = getInodesCountAllocated() ;
		DASAllocCount =getDataAreaSectionsCountAllocated() ; 
		// Parsed last, after the counts, from the block located by the
		// SASMountStatusExtraInforOffset field.
		msei = new MountStatusExtraInfor(getSASMSEI() , device) ; 
	}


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
	 * @return int data of value
	 */
	public int getMaxMECount() {
		return getIntValue("MaximumMediaExtentCount");
	}

	/**
	 * @return int data of value
	 */
	public int getActualMECount() {
		return getIntValue("ActualMediaExtentCount");
	}

	/**
	 * @return int data of value
	 */
	public int getDataAreaSectionSize() {
		return getIntValue("DataAreaSectionSize");
	}

	public long getDASsize() {
		// The field holds an exponent, and the size is 2 to the power of (value - 1): a value of
		// 10 gives 512.
		return (int) Math.pow(2, getDataAreaSectionSize()-1 ) ; 
	}
	public long getInodeTableSize() {
		// Here the exponent is used without the minus one: an InodeTableEntrySize of 7 gives 128.
		return (int) Math.pow(2, getInodeTableEntrySize() ) ; 
	}	
	/**
	 * @return int data of value
	 */
	public int getInodeTableEntrySize() {
		return getIntValue("InodeTableEntrySize");
	}

	/**
	 * @return int data of value
	 */
	public int getDataAreaSectionsCountMECombined() {
		return getIntValue("TotalNumberOfDataAreaSections");
	}

	/**
	 * @return int data of value
	 */
	public int getInodesCountMECombined() {
		return getIntValue("TotalNumberOfInodes");
	}

	/**
	 * @return int data of value
	 */
	public int getDataAreaSectionsCountAllocated() {
		return getIntValue("NumberOfDataAreaSectionsAlreadyAllocated");
	}

	/**
	 * @return int data of value
	 */
	public int getInodesCountAllocated() {
		return getIntValue("NumberOfInodesAlreadyAllocated");
	}

	/**
	 * @return int data of value
	 */
	public int getSASStatus() {
		return getIntValue("SASStatusFlags");
	}

	/**
	 * @return int data of value
	 */
	public int getMSEIO() {
		return getIntValue("SASMountStatusExtraInforOffset");
	}

	public byte [] getSource()
	{
		return this.source ; 
	}
	public int getSASMSEIL() {
		return Tool.getInt(source, getMSEIO() , 2) ;
	}

	
	/**
	 * The 2-byte length is read at the block offset and includes the length field, so the copied
	 * range starts at that offset.
	 */
	public byte [] getSASMSEI() {
		return Tool.getByte(source, getMSEIO() , getSASMSEIL()) ; 
	}

	/**
	 * A partIndex of -1 skips the device lookup and matches any extent on that LdLv. An empty
	 * mediaExtents list returns false. If the device lookup throws, partTag stays -1 and extents
	 * are compared against -1.
	 */
	public boolean containsPartition(int ldlvid, int partIndex) {
		boolean rc = false ; 
		int partTag = -1 ; 
		try{
			if (partIndex != -1 ) partTag = this.device.getPartitionTag(ldlvid, partIndex);
		} catch (Exception e) {
			e.printStackTrace() ; 
		}
		
		for (Iterator i = mediaExtents.iterator(); i.hasNext();) {
			SASMediaExtent  ext = (SASMediaExtent) i.next();
			if (ext.getLdLvId() == ldlvid && 
					(partIndex == -1 || ext.getPartitionTag() == partTag) ) return true ; 
		}
		return rc ; 
	}
	public void delMe() throws AgentException, EIException {
		this.device.deleteSAS(this ) ; 
		
	}

}
