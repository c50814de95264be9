/*
 * Parses a mount-status block cut out of a SAS or BAS record, using type code 304. Its constructor
 * also parses the nested ConsistencyCheckExtraInfor block that the block's offset field points to.
 */
package jalterix.dataService;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.EIObject;

import tool.Tool;

public class MountStatusExtraInfor extends EIObject {

	ConsistencyCheckExtraInfor scei ; 
	public MountStatusExtraInfor (byte [] infor, Device device) throws AgentException, EIException 	{
		super(infor, 304, "mediaExtentIdentification.def"
				,device);
		this.source = infor ; 
		this.device = device ; 
		// The nested block is located by the ConsistencyCheckExtraInforOffset field, and its
		// length is the 2-byte value at that offset. A bad offset makes this constructor throw.
		scei = new ConsistencyCheckExtraInfor(getSCEI() , device) ; 
	}

	public int getMSEIL() {
		return getIntValue("MountStatusExtraInformationLength");
	}

	public int getMountCompletionStatus() {
		return getIntValue("MountCompletionStatus");
	}

	public int getConsistencyCheckResult() {
		return getIntValue("ConsistencyCheckResult");
	}

	public byte [] getSCEI() {
		return Tool.getByte(source, getSCEIO() , getSCEIL()) ;
	}
	
	
	public int getSCEIO() {
		return this.getIntValue("ConsistencyCheckExtraInforOffset") ; 
	}

	// the length is stored in the first two bytes at the offset
	public int getSCEIL() {
		return Tool.getInt(source, this.getSCEIO(), 2 ) ;
	}

	/**
	 * @return int data of value
	 */
	public int getVerMaj() {
		return getIntValue("FormatVersionMajor");
	}

	/**
	 * @return int data of value
	 */
	public int getVerMin() {
		return getIntValue("FormatVersionMinor");
	}
	public byte [] getSource() {
		return this.source ; 
	}
}
