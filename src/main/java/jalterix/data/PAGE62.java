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
}
