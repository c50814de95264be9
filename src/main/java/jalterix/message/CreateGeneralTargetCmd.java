/*
 * Builds request frames as byte arrays. Each method allocates a zeroed buffer, writes the
 * four-byte head through setHead (qualifier 0, a set byte and a command code), then places its
 * arguments at fixed offsets through Tool.setValue. Bytes that are not written stay zero, because
 * Java zero-fills new arrays. The class keeps no state, so one instance can build any number of
 * frames.
 */
package jalterix.message;

import tool.Tool;

/**
* C A S T O R (Cheetah Array System TxlOr)
*<p>CreateGeneralTargetCmd class are the Class of some CreateMessage tool of GeneralTarget devices.
**/
public class CreateGeneralTargetCmd {

	/**
	 * setHead fills exactly these four bytes, so every argument starts at offset 4 or later.
	 */
	public static final int CMDHEAD = 4; 
							//For command, 4 bytes. 2 byte of qualifier(owner), 1 byte of set, and 1 byte of command code.
	public static final int RSPHEAD = 8; 
							//For respose, 4 bytes of PMCODE, 1 byte of rspVersion, 1 byte of rspSet, 1 byte of commnad code, and 1 byte of response code.

	//====================================
	// Methods for GEL_L_SetGetTargetCmd:
	//====================================

	public byte[] getTargetConfiguration( int portIndex){
		byte[] rc = new byte[8];
		setHead(rc, 0, 1, 0x12);
		// The index is cast to one byte, which keeps only its low eight bits; 300 becomes 44.
		rc[6] = (byte) portIndex;
		return rc;
	}
	public byte[] getDeviceStatus(int deviceRef, byte majorVersion, byte minorVersion){
		byte[] rc = new byte[12];
		setHead(rc,0,1,0x2c);
		rc[4] = majorVersion;
		rc[5] = minorVersion;
		rc[6] = majorVersion;
		rc[7] = minorVersion;
		Tool.setValue(rc, deviceRef, 8, 4);
		return rc;
	}
	public byte[] getDeviceDescriptor( int modelIndex, int maxSize ){
		byte[] rc = new byte[16];
		setHead(rc, 0, 1, 0x29);
		rc[6] = (byte) modelIndex;
		Tool.setValue(rc, maxSize, 8, 2);
		return rc;
	}
	public byte[] getDeviceConfiguration( int modelIndex, int setIndex){
		byte[] rc = new byte[12];
		setHead(rc, 0, 1, 0x2a);
		rc[6] = (byte) modelIndex;
		Tool.setValue(rc, setIndex, 8, 4);
		return rc;
	}
	public byte[] getDeviceConfigurationFruId( int modelIndex, int setIndex, int maxSize, int position){
		byte[] rc = new byte[20];
		setHead(rc, 0, 1, 0x2a);
		rc[6] = (byte) modelIndex;
		Tool.setValue(rc, setIndex, 8, 4);
		Tool.setValue(rc, maxSize, 12, 4);
		Tool.setValue(rc, position, 16, 4);
		return rc;
	}
	public byte[] setDeviceConfigurationFruId( int modelIndex, int setIndex, byte[] source){
		// The frame is 20 fixed bytes plus the payload, so a 100-byte source gives 120 bytes; a
		// null source throws NullPointerException.
		byte[] rc = new byte[20+source.length];
		setHead(rc, 0, 1, 0x2b);
		rc[6] = (byte) modelIndex;
		Tool.setValue(rc, setIndex, 8, 4);
		// The payload length goes at offset 12 and a zero at offset 16. The int overload below
		// does the reverse: zero at 12 and size at 16.
		Tool.setValue(rc, source.length, 12, 4);
		Tool.setValue(rc, 0, 16, 4);
		Tool.setValue(rc, source, 20, source.length);
		return rc;
	}
	public byte[] setDeviceConfigurationFruId( int modelIndex, int setIndex, int size){
		byte[] rc = new byte[20];
		setHead(rc, 0, 1, 0x2b);
		rc[6] = (byte) modelIndex;
		Tool.setValue(rc, setIndex, 8, 4);
		Tool.setValue(rc, 0, 12, 4);
		Tool.setValue(rc, size, 16, 4);
		return rc;
	}
	public byte[] setDeviceConfiguration( int modelIndex, int setIndex, int value, long setValue){
		byte[] rc = new byte[24];
		setHead(rc, 0, 1, 0x2b);
		rc[6] = (byte) modelIndex;
		Tool.setValue(rc, setIndex, 8, 4);
		// 8 equals the bytes filled from offset 16 to the end of this 24-byte frame; the mode
		// variant stores 12 for its 28-byte frame.
		Tool.setValue(rc, 8, 12, 2);
		Tool.setValue(rc, value, 16, 4);
		Tool.setValue(rc, setValue, 20, 4);
		return rc;
	}
	public byte[] setDeviceConfigurationModeValue( int modelIndex, int setIndex, int mode, int value, long setValue){
		byte[] rc = new byte[28];
		setHead(rc, 0, 1, 0x2b);
		rc[6] = (byte) modelIndex;
		Tool.setValue(rc, setIndex, 8, 4);
		Tool.setValue(rc, 12, 12, 2);
		Tool.setValue(rc, mode, 16, 4);
		Tool.setValue(rc, value, 20, 4);
		Tool.setValue(rc, setValue, 24, 4);
		return rc;
	}
	public byte[] getLogicalUnitDescriptor( int lunIndex, int classQualifier){
		byte[] rc = new byte[12];
		setHead(rc, 0, 1, 0x21);
		rc[6] = (byte) lunIndex;
		Tool.setValue(rc, classQualifier, 8, 2);
		return rc;
	}
	public byte[] getLogicalUnitConfiguration( int lunIndex, int setIndex){
		byte[] rc = new byte[12];
		setHead(rc, 0, 1, 0x22);
		rc[6] = (byte) lunIndex;
		Tool.setValue(rc, setIndex, 8, 4);
		return rc;
	}				
	//=======================================
	// Methods for GEL_L_updateSeqNumberCmd:
	//=======================================

	public byte[] getGeneralUpdateSeqNum(){
		byte[] rc = new byte[8];
		// This is the only frame built with set 0; every other method passes 1.
		setHead(rc, 0, 0, 0x11);
		return rc;		
	}
	
	private void setHead(byte[] data, int qualifier, int set, int cmd){
		Tool.setValue(data, qualifier, 0, 2);
		data[2] = (byte) set;
		data[3] = (byte) cmd;
	}

}
