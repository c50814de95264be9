/*
 * Reads controller page 2, 1 under key 1021: the serial port count and per-port settings.
 */
package jalterix.data;

import jalterix.Device;

/**
 * Controller page 2, 1 (page21.def).
 */
public class PAGE21 extends EIObject
{
   public PAGE21(byte[] source, Device device)
   {
      super(source, 1021, "page21.def", device);
   }

   public int getRs232Count()
   {
      return getIntValue("RS232Count");
   }

   public int getCurrentBaudRateIndex(int port)
   {
      // Port 0 reads "Port0BaudRateIndex"; a port number the def lacks throws.
      return getIntValue("Port" + port + "BaudRateIndex");
   }

   public long getMode(int port)
   {
      return getLongValue("Port" + port + "Mode");
   }
}
