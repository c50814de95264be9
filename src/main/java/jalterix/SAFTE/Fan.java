package jalterix.SAFTE;

/**
 * A cooling fan; its value is the speed in RPM.
 */
public class Fan extends SAFTEDevice
{
   public float getRPM()
   {
      return value;
   }

   public String getDeviceValueString()
   {
      return value + " RPM";
   }
}
