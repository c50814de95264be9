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
}
