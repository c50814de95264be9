/*
 * Exposes a SAFTE FRU ID record (data index 400) laid out by SafteFruId.def. Most values are named
 * fields. The serial number, part number and manufacture date are read straight from the source
 * bytes at 0, 8 and 16 bytes past IFTDataOffset. Dates stored as MMDDYYYY text are rearranged into
 * YYYY-MM-DD.
 */
package jalterix.data;

import jalterix.Device;

import tool.Tool;

/**
 *
 * SAFTE, EIO 400
 */

public class SafteFruId extends EIObject {

    public SafteFruId() {

  	  // Sets the definition file and index before calling initKeys, which runs last.
  	  defFile = "SafteFruId.def";
  	  dataIndex = 400;
  	  initKeys();
     }
	
	/**
	 *
	 * <p>Description: SAFTE, EIO 400</p>
	 * @param source
	 * @param device
	 */
	public SafteFruId(byte[] source, Device device) {
		super(source, 400, "SafteFruId.def", device);
	}

	
	public int getCapacity() {
		return getIntValue("Capacity");
	}
	
	public String getCapacityString() {
		return "0X" + Integer.toHexString(getIntValue("Capacity")).toUpperCase();
	}
	
	public String getCellMfgDate() {
		String rc = null;
		int index = getKeyIndex("CellMfgDate");
		int offset = values[index][0];
		int len = values[index][1];
		// The field text is cut to its defined length and must hold at least eight characters, or
		// substring throws. Characters 0–1 are the month, 2–3 the day and 4–7 the year.
		rc = String.valueOf(getStringValue("CellMfgDate")).substring(0, len);
		String YYYY = rc.substring(4,8);
		String MM = rc.substring(0,2);
		String DD = rc.substring(2,4);
		return YYYY+"-"+MM+"-"+DD;		
	}
	
	public String getCellQty() {
		return Integer.toHexString(getIntValue("CellQty")).toUpperCase();
	}
	
	public String getCellSource() {
		String rc = null;
		int index = getKeyIndex("CellSource");
		int offset = values[index][0];
		int len = values[index][1];
		int temp = 0;
		// temp counts the leading nonzero bytes, up to the field length. For example, bytes 'A',
		// 'B', 0 give temp 2, so the result is "AB".
		for(int i=1; i<=len && Tool.getInt(source, offset++, 1) != 0; i++) {
			temp = i;
		}
		rc = String.valueOf(getStringValue("CellSource")).substring(0, temp);
		return rc;
	}

	public int getChecksum() {
		return getIntValue("Checksum");
	}
	
	public int getIFTDataOffset() { 
		return getIntValue("IFTDataOffset");
	}
	
	public int getIFTVersion() {
		int ver = getIntValue("IFTVersion"); 
		
		return ver;
	}
	
	public String getMfgDate() {
		// Eight bytes at IFTDataOffset+16 are decoded with the platform default charset.
		String rc = new String(Tool.getByte(source, getIFTDataOffset()+8+8, 8));
		String YYYY = rc.substring(4,8);
		String MM = rc.substring(0,2);
		String DD = rc.substring(2,4);
		return YYYY+"-"+MM+"-"+DD;
	}
	
	public long getPartNumber() {
		return Tool.getLong(source, getIFTDataOffset()+8, 8); 
	}
	
	public String getPartNumberString() {
		String pn = Long.toHexString(getPartNumber()).toUpperCase();
		if(pn.length() < 16) {
			// Left-pads to 16 hex digits: "1F" becomes 18 characters after prefixing, and
			// substring(2, 18) keeps the last 16, giving "0X000000000000001F".
			pn = ("0000000000000000"+pn).substring(pn.length(), 16+pn.length());
		}
		return "0X" + pn;
	}
	
	public long getSN() {
		long rc=0;
		int len=8;
		// The serial is the first 8 bytes at IFTDataOffset; the part number follows at +8.
		rc = Tool.getLong(source, getIFTDataOffset(), len);
		return rc;
	}

	public String getSNString() {
		String sn = Long.toHexString(getSN()).toUpperCase();
		if(sn.length() < 16) {
			sn = ("0000000000000000"+sn).substring(sn.length(), 16+sn.length());
		}
		return "0X" + sn;
	}
	
	public int getVendorVersion() {
		int ver = getIntValue("VendorVersion");
		return ver;
	}
}
