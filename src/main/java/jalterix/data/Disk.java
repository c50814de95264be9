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

   /**
    * The channel type of the drive (low 6 bits as in Channel).
    */
   public int getChannelType()
   {
      return getIntValue("ChannelType");
   }

   public int getSparePoolId()
   {
      return getIntValue("SparePoolId");
   }

   public String getDriveStatusString()
   {
      switch (getDriveStatus())
      {
         case 0: return "New";
         case 1: return "On-Line";
         case 2: return "Used";
         case 3: return "Spare";
         case 4: return "Initializing";
         case 5: return "Rebuilding";
         case 6: return "Adding";
         case 9: return "Global Spare";
         case 17: return "Cloning";
         case 18: return "Valid Clone";
         case 19: return "Copying";
         case 25: return "Read-Write In Progress";
         case 63: return "Absent";
         case 252: return "Missing Global";
         case 253: return "Missing Spare";
         case 254: return "Failed";
         case 255: return "Drive Missing";
         default: return "Unknown " + getDriveStatus();
      }
   }

   /**
    * The source drive of a clone or copy this drive is (or was) the target of.
    */
   public int getLdChannelNumOfCloned()
   {
      return getIntValue("ClonedChannelNumber");
   }

   public int getScsiIDOfCloned()
   {
      return getIntValue("ClonedSCSIID");
   }

   public int getScsiLunOfCloned()
   {
      return getIntValue("ClonedSCSILUN");
   }

   /**
    * Copies the source drive ch/id/lun to this drive, which then replaces it.
    */
   public void setCopyAndReplace(int channel, int id, int lun)
      throws AgentException, EIException
   {
      device.setCopyAndReplace(channel, id, lun, getLogicalChannelNumber(), getScsiID(), getScsiLun());
   }

   /**
    * Stops the clone or copy whose target is the drive ch/id/lun.
    */
   public void setCopyAndReplaceAbort(int channel, int id, int lun)
      throws AgentException, EIException
   {
      device.setCopyAndReplaceAbort(channel, id, lun);
   }

   /**
    * Gives this clone back to the spares.
    */
   public void deleteClone()
      throws AgentException, EIException
   {
      device.setCopyAndReplaceAbort(getLogicalChannelNumber(), getScsiID(), getScsiLun());
   }

   /**
    * This valid clone takes the place of its source drive.
    */
   public void setReplaceClone()
      throws AgentException, EIException
   {
      device.setReplaceClone(getLdChannelNumOfCloned(), getScsiIDOfCloned(), getScsiLunOfCloned(),
                             getLogicalChannelNumber(), getScsiID(), getScsiLun());
   }

   public void setMediaScanAbort()
      throws AgentException, EIException
   {
      device.setDiskMediaScanAbort(this);
   }

   /**
    * Makes (true) or removes (false) the reserved space of this drive.
    */
   public void setReservedSpace(boolean state)
      throws AgentException, EIException
   {
      device.setReservedSpace(this, state);
   }

   /**
    * The channel of the drive's alternate path; used to place it when it has no slot number.
    */
   public int getAltPathLogicalDriveNo()
   {
      return getIntValue("AltPathLogicalDriveNo");
   }
}
