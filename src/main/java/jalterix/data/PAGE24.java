/*
 * Holds controller page 2, 4 under key 1024, read only through EIObject.
 */
package jalterix.data;

import jalterix.Device;

/**
 * Controller page 2, 4 (page24.def).
 */
public class PAGE24 extends EIObject
{
   public PAGE24(byte[] source, Device device)
   {
      super(source, 1024, "page24.def", device);
   }
}
