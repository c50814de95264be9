package jalterix.data;

import jalterix.Device;

/**
 * Controller page 5, 2 (page52.def).
 */
public class PAGE52 extends EIObject
{
   public PAGE52(byte[] source, Device device)
   {
      super(source, 1052, "page52.def", device);
   }

   /**
    * Whether logical drives and volumes are assigned to a controller by its role.
    */
   public boolean isAssignByCtlrRole()
   {
      return (getIntValue("Flags") & 0x02) != 0;
   }
}
