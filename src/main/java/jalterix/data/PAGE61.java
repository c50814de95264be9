package jalterix.data;

import jalterix.Device;

/**
 * Controller page 6, 1 (page61.def).
 */
public class PAGE61 extends EIObject
{
   public PAGE61(byte[] source, Device device)
   {
      super(source, 1061, "page61.def", device);
   }
}
