package jalterix.data;

import jalterix.Device;

/**
 * Controller page 6, 9 (page69.def).
 */
public class PAGE69 extends EIObject
{
   public PAGE69(byte[] source, Device device)
   {
      super(source, 1069, "page69.def", device);
   }

   /**
    * Bit 0: host logins authenticate with CHAP.
    */
   public int getMode()
   {
      return getIntValue("Mode");
   }
}
