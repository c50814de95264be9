package jalterix.SAFTE;

/**
 * A drive slot of the enclosure: the channel and id of the drive it holds.
 */
public class Slot extends SAFTEDevice
{
   public int channelNum;
   public int deviceID;

   Slot(int channelNum, int deviceID)
   {
      this.channelNum = channelNum;
      this.deviceID = deviceID;
   }
}
