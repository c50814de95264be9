/*
 * Reads controller page 6, 2 under key 1062, the drive-side settings. These are the failed-drive
 * detect period, delay to access, SCSI IO timeout and check period, SAF-TE polling period, global
 * SCSI tags and spin-down idle period. Tags and delay also have default, minimum and maximum
 * values.
 */
package jalterix.data;

import jalterix.Device;

/**
 * Controller page 6, 2 (page62.def).
 */
public class PAGE62 extends EIObject
{
   public PAGE62(byte[] source, Device device)
   {
      super(source, 1062, "page62.def", device);
   }

   /**
    * Mode is read as a long; its bits are not split out here.
    */
   public long getMode()
   {
      return getLongValue("Mode");
   }

   public int getCurrentAutoDetectFailedDrivePeriod()
   {
      return getIntValue("CurrentAutoDetectFailedDrivePeriod");
   }

   public int getCurrentTimeDelayToAccess()
   {
      return getIntValue("CurrentTimeDelayToAccess");
   }

   public int getCurrentSCSIIOTimeout()
   {
      return getIntValue("CurrentSCSIIOTimeout");
   }

   public int getCurrentSCSICheckPeriod()
   {
      return getIntValue("CurrentSCSICheckPeriod");
   }

   public int getCurrentSAFTEPollingPeriod()
   {
      return getIntValue("CurrentSAFTEPollingPeriod");
   }

   public int getCurrentGlobalSCSITags()
   {
      return getIntValue("CurrentGlobalSCSITags");
   }

   public int getCurrentDriveSpindownIdlePeriod()
   {
      return getIntValue("CurrentDriveSpindownIdlePeriod");
   }

   public int getDefaultGlobalSCSITags()
   {
      return getIntValue("DefaultGlobalSCSITags");
   }

   /**
    * As with the other bounds, these are only read; the current tags value is not clamped to them.
    */
   public int getMinGlobalSCSITags()
   {
      return getIntValue("MinGlobalSCSITags");
   }

   public int getMaxGlobalSCSITags()
   {
      return getIntValue("MaxGlobalSCSITags");
   }

   public int getDefaultDelayToAccess()
   {
      return getIntValue("DefaultDelayToAccess");
   }

   public int getMinTimeDelayToAccess()
   {
      return getIntValue("MinTimeDelayToAccess");
   }

   public int getMaxTimeDelayToAccess()
   {
      return getIntValue("MaxTimeDelayToAccess");
   }
}
