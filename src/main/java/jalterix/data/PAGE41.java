/*
 * Reads controller page 4, 1 under key 1041: write verify mode, current and default rebuild
 * priority, drive response timeout and the AVOptimization value.
 */
package jalterix.data;

import jalterix.Device;

/**
 * Controller page 4, 1 (page41.def).
 */
public class PAGE41 extends EIObject
{
   public PAGE41(byte[] source, Device device)
   {
      super(source, 1041, "page41.def", device);
   }

   public int getWriteVeriMode()
   {
      return getIntValue("WriteVerifyMode");
   }

   public int getCurrentRebuildPriIndex()
   {
      return getIntValue("CurrentRebuildPriority");
   }

   public int getMaximumDriveResponseTimeout()
   {
      return getIntValue("MaximumDriveResponseTimeout");
   }

   /**
    * Returns the AVOptimization field as a plain int, not as a list.
    */
   public int getAVOptimizationValidOptionDescList()
   {
      return getIntValue("AVOptimization");
   }

   public int getDefaultRebuildPriIndex()
   {
      return getIntValue("DefaultRebuildPriority");
   }
}
