package jalterix.data;

import jalterix.Device;

/**
 * Controller page 5, 1 (page51.def).
 */
public class PAGE51 extends EIObject
{
   public PAGE51(byte[] source, Device device)
   {
      super(source, 1051, "page51.def", device);
   }

   /**
    * Whether event trigger n (bit n of the triggers) is on.
    */
   public boolean getEventTrigger(int n)
   {
      return (getIntValue("EventTriggers") & (1 << n)) != 0;
   }

   public int getRControllerConfig()
   {
      return getIntValue("RControllerConfig");
   }
}
