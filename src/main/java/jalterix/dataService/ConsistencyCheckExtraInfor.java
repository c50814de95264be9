package jalterix.dataService;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.EIObject;

import tool.Tool;

/**
 * Consistency check block, type code 305, sliced out of a mount status block.
 */
public class ConsistencyCheckExtraInfor extends EIObject {
	

	
	/**
	 * @param infor the bytes array to parse
	 */
	 public ConsistencyCheckExtraInfor  (byte[] infor, Device device) throws AgentException, EIException 	{
		super(infor, 305 ,
				"dsConsistencyCheckExtraInfor.def",device);
		this.source = infor ; 
		this.device = device ; 
		
	}
	/**
	 * @return int data of value
	 */
	public int getSCEIL() {
		return getIntValue("ConsistencyCheckExtraInforLength");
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
	
	/**
	 * Skips the four header bytes and reads the rest as one int. For example, a length of 8 reads
	 * bytes 4-7.
	 */
	public int getSCEI() {
		return Tool.getInt(source, 4, getSCEIL()-4 ) ; 
	}
	public byte [] getSource() {
		return this.source ; 
		
	}


}
