/*
 * Wraps one BAT record: bytes from the device are parsed through EIObject with type code 303 and
 * "dsBAT.def", and getters read named fields. The bytes constructor caches the three ids and the
 * index as strings and ints. isActive does not read a flag on the BAT itself; it searches the
 * device's DataManager for the BAS that names this BAT as active.
 */
package jalterix.dataService;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.DataManager;
import jalterix.data.EIObject;

import java.util.ArrayList;
import java.util.Iterator;

public class BAT extends EIObject {

	String SASid = "";
	String BASid = "";
	String BATid = "";
	int IndexOfBAT;
	public ArrayList backups = new ArrayList() ;

	/**
	 * Unlike BAS, this constructor declares no exceptions and does not assign device itself.
	 */
	public BAT(byte [] infor , Device device) {
		super(infor, 303, "dsBAT.def",device);
		this.source = infor ;
		SASid = getSASIdString() ; 
		BASid = getBASIdString() ; 
		BATid = getBATIdString() ; 
		this.IndexOfBAT = getIndexOfBAT() ; 
	}

	/**
	 * Creates the BAT on the device and parses the bytes it returns; SASid, BASid and BATid stay
	 * "" and IndexOfBAT stays 0 on this path.
	 */
	public BAT(long BASUid, long BATUid, Device device) throws AgentException, EIException {
		super(device.createAndGetBAT( BASUid, BATUid), 303, "dsBAT.def",
				device);
	}

	public byte [] getSource()
	{
		return this.source ;
	}
	
	/**
	 * @return int data of value
	 */
	public int getIndexOfBAT() {
		return getIntValue("IndexOfBATInSetOfBATs");
	}

	public long getNumOfDataBlockFilled() {
		return getLongValue("NumberOfDataBlockEntries");
	}

	public long getNumOfBATFilled() {
		return getLongValue("NumberOfBATEntries");
	}

	/**
	 * @return long data of value
	 */
	public long getTotalDataBlockEntrySize() {
		return getLongValue("TotalNumberOfDataBlockEntries");
	}

	/**
	 * @return int data of value
	 */
	public int getCreateTime() {
		return getIntValue("BATCreationTime");
	}

	/**
	 * @return int data of value
	 */
	public int getLastModifyTime() {
		return getIntValue("BATLastModificationTime");
	}

	/**
	 * @return int data of value
	 */
	public int getActScheduleTime() {
		return getIntValue("BATActivationScheduleTime");
	}

	/**
	 * @return int data of value
	 */
	public int getActActualTime() {
		return getIntValue("BATActivationActualTime");
	}

	/**
	 * @return int data of value
	 */
	public int getActSeq() {
		return getIntValue("ActivationSequenceNumber");
	}

	/**
	 * @return long data of value
	 */
	public long getSASId() {
		return getLongValue("SectionAllocationSystemUniqueID");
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

	/**
	 * @return long data of value
	 */
	public long getBATId() {
		return getLongValue("BlockAssociationTableUniqueID");
	}

	/**
	 * Same reversed-byte, two-digits-per-byte rendering as the SAS and BAS ids: 8 bytes always
	 * give 16 upper-case hex characters.
	 */
	public String getBATIdString() {
		StringBuffer rc = new StringBuffer() ; 
		byte [] id = getByteValue("BlockAssociationTableUniqueID") ; 
		for (int i = 7 ; i >= 0 ; i--  ) {
			rc.append(Integer.toHexString((id[i] & 0xf0)>>4 ) ) ; 
			rc.append(Integer.toHexString((id[i] & 0xf))) ; 
		}
		return rc.toString().toUpperCase(); 
	}

	/**
	 * Makes a linear scan of every BAS the data manager holds. A match needs the same BAS id and
	 * that BAS's currently active BAT uid equal to this BAT's id. It returns false when no BAS is
	 * loaded or none points here.
	 */
	public boolean isActive() {
		Iterator i = device.dataManager.getEIObjects(DataManager.BASs).iterator() ; 
		while (i.hasNext()) {
			BAS bas = (BAS) i.next() ; 
			if (bas.getBASId() == this.getBASId() && bas.getCurrentlyActiveBATUid() == this.getBATId() ) {
				return true ; 
			}
		}
		return false ; 
	}
	public void delMe() throws AgentException, EIException {
		this.device.deleteBAT(this) ; 
		
	}

}
