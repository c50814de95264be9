/*
 * Reads controller page 11, 0 under key 1110 and exposes one feature bit per getter.
 */
package jalterix.data;

import jalterix.Device;

/**
 * Controller page 11, 0 (page110.def).
 */
public class PAGE110 extends EIObject
{
   public PAGE110(byte[] source, Device device)
   {
      super(source, 1110, "page110.def", device);
   }

   public boolean isSupportLDMigration()
   {
      // Each getter tests its own bit of FeatureFlags, read afresh each time. Flags of 0x05 make
      // this getter and isInbandEIEnable true and the others false.
      return (getIntValue("FeatureFlags") & 0x01) != 0;
   }

   public boolean isSupportRAID6()
   {
      return (getIntValue("FeatureFlags") & 0x02) != 0;
   }

   public boolean isInbandEIEnable()
   {
      return (getIntValue("FeatureFlags") & 0x04) != 0;
   }

   public boolean isSupportAdaptiveWritePolicy()
   {
      return (getIntValue("FeatureFlags") & 0x08) != 0;
   }

   public boolean isSupportExtendLun()
   {
      return (getIntValue("FeatureFlags") & 0x10) != 0;
   }

   public boolean isSupportRaid1LV()
   {
      return (getIntValue("FeatureFlags") & 0x20) != 0;
   }

   public boolean isSupportRollingFirmawreUpgrade()
   {
      return (getIntValue("FeatureFlags") & 0x40) != 0;
   }
}
