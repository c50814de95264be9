/*
 * Reads controller page 6, 1 under key 1061, the host-side settings. These are the host queue
 * count and LUN count, each with current, default, minimum and maximum values. The page also holds
 * concurrent LUN connections, reserved IO resources, the peripheral device type and flags, and the
 * cylinder/head/sector mapping index.
 */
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

   public long getMode()
   {
      return getLongValue("Mode");
   }

   public int getCurrentHostQueCount()
   {
      return getIntValue("CurrentHostQueCount");
   }

   public int getCurrentLuns()
   {
      return getIntValue("CurrentLuns");
   }

   public int getMaximumConcurrentHostLUNConnections()
   {
      return getIntValue("MaximumConcurrentHostLUNConnections");
   }

   public int getNumberOfReservedIOResourcesperHostLUNConnection()
   {
      return getIntValue("ReservedIOResourcesPerHostLUNConnection");
   }

   public int getPeripheralDeviceType()
   {
      return getIntValue("PeripheralDeviceType");
   }

   public int getPeripheralDeviceModesFlags()
   {
      return getIntValue("PeripheralDeviceModesFlags");
   }

   /**
    * Returns an index, kept as read; the chosen cylinder, head and sector are not decoded here.
    */
   public int getCylinderHeadSectorMappingIndex()
   {
      return getIntValue("CylinderHeadSectorMappingIndex");
   }

   public int getDefaultHostQueCount()
   {
      return getIntValue("DefaultHostQueCount");
   }

   /**
    * The minimum and maximum are only read here; nothing checks that the current value lies
    * between them.
    */
   public int getMinHostQueCount()
   {
      return getIntValue("MinHostQueCount");
   }

   public int getMaxHostQueCount()
   {
      return getIntValue("MaxHostQueCount");
   }

   public int getDefaultLuns()
   {
      return getIntValue("DefaultLuns");
   }

   public int getMinLuns()
   {
      return getIntValue("MinLuns");
   }

   public int getMaxLuns()
   {
      return getIntValue("MaxLuns");
   }
}
