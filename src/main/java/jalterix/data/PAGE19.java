/*
 * Reads controller page 1, 9 under key 1019 for its extended firmware version text.
 */
package jalterix.data;

import jalterix.Device;

/**
 * Controller page 1, 9 (page19.def).
 */
public class PAGE19 extends EIObject
{
   public PAGE19(byte[] source, Device device)
   {
      super(source, 1019, "page19.def", device);
   }

   public String getExFwVersion()
   {
      return getStringValue("ExFwVersion");
   }
}
