package jalterix.data;

import jalterix.Device;

/**
 * The parameters of a scheduled media scan: what it scans and at which priority.
 */
public class MediaScanScheduleDescriptor extends EIObject
{
   public MediaScanScheduleDescriptor(byte[] source, Device device)
   {
      super(source, 0, "scheduleDescriptor.def", device);
   }

   /**
    * 0 one drive, 0x11 a logical drive (0 all), 0x12 global spares, 0x19 assigned drives, 0x1A
    * eligible drives.
    */
   public int getDestinationIdentifierType()
   {
      return getIntValue("DestinationIdentifierType");
   }

   public int getLogicalChannelNumber()
   {
      return getIntValue("LogicalChannelNumber");
   }

   public int getDriveId()
   {
      return getIntValue("DriveId");
   }

   public int getLun()
   {
      return getIntValue("Lun");
   }

   public int getLogicalDriveId()
   {
      return getIntValue("LogicalDriveId");
   }

   public int getPriority()
   {
      return getIntValue("Priority");
   }
}
