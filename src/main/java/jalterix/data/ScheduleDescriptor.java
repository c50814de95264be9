/*
 * Reads one scheduled task record: its identifier, period, start time, and a type that decides how
 * its parameters are read.
 */
package jalterix.data;

import jalterix.Device;

/**
 * A scheduled task of the controller (scheduleDescriptor.def).
 */
public class ScheduleDescriptor extends EIObject
{
   public static final int MEDIA_SCAN = 1;

   public ScheduleDescriptor(byte[] source, Device device)
   {
      super(source, 0, "scheduleDescriptor.def", device);
   }

   public int getIdentifier()
   {
      return getIntValue("Identifier");
   }

   public String getIdentifierString()
   {
      return getIntValue("Type") == MEDIA_SCAN ? "MediaScan" : "Unknown";
   }

   /**
    * Period in seconds; 0 runs once.
    */
   public int getPeriod()
   {
      return getIntValue("Period");
   }

   /**
    * Start time in controller seconds.
    */
   public long getStartingTime()
   {
      return getLongValue("StartingTime");
   }

   public Object getParameterObj()
   {
      // Type 1 builds a new parameter view over this same source array on each call; any other
      // type gives null.
      return getIntValue("Type") == MEDIA_SCAN ? new MediaScanScheduleDescriptor(source, device) : null;
   }
}
