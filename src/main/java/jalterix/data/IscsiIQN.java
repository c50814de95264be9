/*
 * Reads one iSCSI host entry from the device and keeps its fields (ID, host IQN, IP, netmask,
 * target name and password, user name and password) as strings and ints for display and editing.
 * The fields are filled by parsing a buffer of attribute records in jbInit. The raw-buffer
 * constructor parses bytes it is given. The other constructor and setAttriData first write the
 * attributes to the device, then read the entry back into a 512-byte buffer and parse that, so the
 * object shows what the device stored rather than what was sent.
 */
package jalterix.data;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;

import java.util.LinkedHashMap;

import tool.Tool;

public class IscsiIQN extends EIObject
{

	public byte[] source = null;
	String	targetName = ""; //ISCSI target name
	String	targetPwd = ""; //ISCSI target password
	String	Ip = "";
	String	netMask = "";
	String	hexIdString = "";
	int 	id;
	String  hostIQN = "";//host端的iqn

	/**
	 * Number of attribute records jbInit walks; a mode of 0 means 8.
	 */
	int		tolNoOfAttri;
	String  userName = "";
	String  userPwd = "";

	public IscsiIQN(byte[] src, Device dv, int mode)
	{
		super(src, 410, "iscsiIQN.def", dv);
		source = src;
		jbInit(source, mode);
	}

	public IscsiIQN(int iqnTargetId, LinkedHashMap iqnAttri, Device dv) throws AgentException, EIException
	{
		super(dv.createOrEditISCSIHostAttribute(iqnTargetId, iqnAttri), 410,
			  "iscsiIQN.def",
			  dv);
		// The buffer returned by the create/edit call starts with the 4-byte target ID, which is
		// then used to fetch the full attribute set.
		this.id = Tool.getInt(super.source,0,4);//TargetID
		hexIdString = Tool.getHexBytesString(super.source, 0, 4);
		/*get source by api*/
		byte tmp[] = new byte[512];
		dv.getISCSIHostAttribute(id,1, tmp);
		source=Tool.shiftByte(tmp, 28);
		jbInit(source, 0);
		// Registration in the data manager's ISCSI_IQN list happens only after parsing, so the
		// listed object already holds its fields.
		dv.dataManager.getEIObjects(dv.dataManager.ISCSI_IQN).add(this);
	}

	public void delMe() throws AgentException, EIException
	{
		device.deleteIscsiIQN(this);
	}

	public String getHexIdString()
	{
		return hexIdString;
	}

	public String getHostIQN()
	{
		return hostIQN;
	}

	public int getId()
	{
		return id;
	}

	public String getIp()
	{
		return this.Ip;
	}

	public String getNetMask()
	{
		return netMask;
	}

	public byte[] getSource()
	{
		return source;
	}

	public String getTargetName()
	{
		return targetName;
	}

	public String getTargetPassword()
	{
		return targetPwd;
	}

	public int getTolNoOfAttri()
	{
		return this.tolNoOfAttri;
	}

	public String getUserName()
	{
		return userName;
	}

	public String getUserPassword()
	{
		return userPwd;
	}

	/**
	 * Records are read one after another, each starting where the previous one ended. Example: a
	 * record at offset 0 with length 16 puts the next one at 0 + 16 + 4 = 20. Codes not matched by
	 * the switch are skipped but still advance the offset. String values drop their last byte, the
	 * one taken to end the string.
	 */
	private void jbInit(byte source[], int mode) {

		this.tolNoOfAttri = (mode == 0) ? 8 : mode;
		int attriCode = 0;
		int attriDataLength = 0;
		byte[] data = null;
		int lastIndex = 0;

		// each attribute: 1 byte code, 1 reserved byte, 2 bytes length, then data
		for (int i = 0; i < tolNoOfAttri; i++) {
			attriCode = Tool.getInt(source, lastIndex+0, 1);
			attriDataLength = Tool.getInt(source, lastIndex+2, 2);
			data = Tool.getByte(source, lastIndex+4, attriDataLength);
			switch (attriCode) {
				case 0x01:
					this.id = Tool.getInt(data,0, data.length);
					this.hexIdString = Tool.getHexBytesString(data,0, data.length);
					break;
				case 0x02:
					this.hostIQN = new String(Tool.getByte(data,0,data.length-1));
					break;
				case 0x03:
					this.Ip = Tool.getIPString(data,0);
					break;
				case 0x04:
					this.netMask = Tool.getIPString(data,0);
				   break;


				case 0x11:
					this.targetName = new String(Tool.getByte(data,0, data.length-1));
					break;
				case 0x12:
					this.targetPwd = new String(Tool.getByte(data,0, data.length-1));
					break;
				case 0x13:
					this.userName = new String(Tool.getByte(data, 0, data.length - 1));
					break;
				case 0x14:
					this.userPwd = new String(Tool.getByte(data, 0, data.length - 1));
					break;
				default:

					break;

			}
			lastIndex += (attriDataLength + 4);
		}
	}

	/**
	 * Uses the existing id, so the device edits this entry instead of creating a new one. The
	 * buffer is then reparsed to refresh every field.
	 */
	public void setAttriData(LinkedHashMap iqnAttri, Device dv) throws AgentException, EIException
	{
		dv.createOrEditISCSIHostAttribute(this.id, iqnAttri);
		/*get source by api*/
		byte tmp[] = new byte[512];
		dv.getISCSIHostAttribute(this.id, 1, tmp);
		source = Tool.shiftByte(tmp, 28);
		jbInit(source, 0);
	}
}
