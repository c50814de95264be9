/*
 * Reads controller page 3, 1 under key 1031 and exposes its Mode field as a long.
 */
package jalterix.data;

import jalterix.Device;

/**
 * Controller page 3, 1 (page31.def).
 */
public class PAGE31 extends EIObject
{
   public PAGE31(byte[] source, Device device)
   {
      super(source, 1031, "page31.def", device);
   }

   public long getMode()
   {
      return getLongValue("Mode");
   }
}
