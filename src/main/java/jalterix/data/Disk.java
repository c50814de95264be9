package jalterix.data;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;

import tool.Tool;

/**
 * A physical drive (disk.def).
 */
public class Disk extends EIObject
{
   public Disk(byte[] source, Device device)
   {
      super(source, 8, "disk.def", device);
   }

   public int getLogicalChannelNumber()
   {
      return getIntValue("LogicalChannelNumber");
   }

   public int getPhysicalChannelNumber()
   {
      return getIntValue("PhysicalChannelNumber");
   }

   public int getScsiID()
   {
      return getIntValue("SCSIID");
   }

   public int getScsiLun()
   {
      return getIntValue("SCSILUN");
   }

   public int getDriveStatus()
   {
      return getIntValue("DriveStatus");
   }

   public int getDriveState()
   {
      return getIntValue("DriveState");
   }

   public int getLogicalDriveID()
   {
      return getIntValue("LogicalDriveID");
   }

   /**
    * Size in MB; 0 when unknown.
    */
   public long getDiskSize()
   {
      return getLongValue("DiskSize");
   }

   public void setValueOnSource(String field, int value)
   {
      int[] v = values[getKeyIndex(field)];
      Tool.setValue(source, value, v[0], v[1]);
   }

   /**
    * Makes this drive a local spare of the logical drive ldId.
    */
   public void setLocalSpareDrive(int ldId)
      throws AgentException, EIException
   {
      device.addSpareDisk(1, ldId, this);
   }

   public int getSlotNumber()
   {
      return getIntValue("SlotNumber");
   }

   public String getVendor()
   {
      return getStringValue("Vendor");
   }

   public String getSerialNumber()
   {
      return getStringValue("SerialNumber");
   }

   public int getReservedSpaceSize()
   {
      return getIntValue("ReservedSpaceSize");
   }

   static final String[] SPEEDS = {"Async", "1.5G", "3.0G", "3.0G", "6.0G"};

   /**
    * The negotiated link speed.
    */
   public String getSpeedString()
   {
      int i = getIntValue("SpeedIndex");
      return i < SPEEDS.length ? SPEEDS[i] : "";
   }
}
