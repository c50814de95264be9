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

   /**
    * 1 or 2 when a redundant controller pair is configured.
    */
   public int getCurrentRedundantConCfg()
   {
      return getIntValue("CurrentRedundantConCfg");
   }

   /**
    * Per redundant-controller channel set, a bit a channel that can carry it.
    */
   public byte[] getSupportRCC()
   {
      return getByteValue("SupportRCC");
   }

   /**
    * Flags bit 3: new logical drives are assigned to a controller automatically.
    */
   public boolean isAutoAssignLd()
   {
      return (getIntValue("Flags") & 0x08) != 0;
   }
}
