/*
 * Reads controller page 0, 0, stored under key 1000 (1000 + 0 * 10 + 0), with its version,
 * channel, cache and identity fields.
 */
package jalterix.data;

import jalterix.Device;

/**
 * Controller page 0, 0 (page00.def).
 */
public class PAGE00 extends EIObject
{
   public PAGE00(byte[] source, Device device)
   {
      super(source, 1000, "page00.def", device);
   }

   /**
    * EI specification version, e.g. "3.51".
    */
   public String getEISpecVersion()
   {
      // The minor part is not padded: major 3 and minor 51 give "3.51", while minor 5 gives "3.5".
      return getIntValue("EISpecVersionMajor") + "." + getIntValue("EISpecVersionMinor");
   }

   /**
    * Reads a raw offset and length directly, bypassing the def, and keeps the low 32 bits.
    */
   public int getIntValue(int offset, int length)
   {
      return (int) tool.Tool.getLong(source, offset, length);
   }

   public int getHostChannelCount()
   {
      return getIntValue("HostChannelCount");
   }

   public long getCacheSize()
   {
      return getLongValue("CacheSize");
   }

   public String getCPUType()
   {
      return getStringValue("CPUType");
   }

   public String getBRVersion()
   {
      return getStringValue("BootRecordVersion");
   }

   public long getSerialNum()
   {
      return getLongValue("SerialNumber");
   }

   public int getDriveChannelCount()
   {
      return getIntValue("DriveChannelCount");
   }
}
