/*
 * Reads the peripheral device record under key 14. It gives the controller slot and the redundant
 * configuration and status as raw ints, read afresh from source on each call.
 */
package jalterix.data;

import jalterix.Device;

/**
 * The redundancy state of the controller pair (peripheralDevice.def).
 */
public class PeripheralDevice extends EIObject
{
   public PeripheralDevice(byte[] source, Device device)
   {
      super(source, 14, "peripheralDevice.def", device);
   }

   public int getControllerSlot()
   {
      return getIntValue("ControllerSlot");
   }

   public int getRedundantConfiguration()
   {
      return getIntValue("RedundantConfiguration");
   }

   public int getRedundantStatus()
   {
      return getIntValue("RedundantStatus");
   }
}
