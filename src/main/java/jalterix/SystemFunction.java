package jalterix;

/**
 * Firmware download of a Device (Device.systemFunction): one image stream of the boot record,
 * then the firmware (then a BIOS), sent in records after an init record that gives the lengths.
 */
public class SystemFunction
{
   Device device;

   public SystemFunction(Device device)
   {
      this.device = device;
   }

   /**
    * Starts a download of these lengths; gives back {status, engage}.
    */
   public int[] DownloadFirmwareBootRecordFirstRecord(int brLen, int fwLen, int biosLen)
      throws AgentException, EIException
   {
      return status(device.execute(EICode.SET_MAINTENANCE, EICode.MNT_FW_INIT,
                                   Device.pack(new long[] {brLen, 4, fwLen, 4, biosLen, 4})));
   }

   /**
    * Sends len bytes of data at offset of the stream; after the last record status is the
    * controller's check of the images (0 good) and engage is 1 when the new firmware can be
    * engaged without a reset.
    */
   public int[] DownloadFirmwareBootRecordSubsequentRecord(byte[] data, int offset, int len)
      throws AgentException, EIException
   {
      byte[] p = Device.pack(new long[] {offset, 4, len, 4});
      byte[] d = new byte[len];
      System.arraycopy(data, 0, d, 0, len);
      return status(device.execute(EICode.SET_MAINTENANCE, EICode.MNT_FW_RECORD, Device.concat(p, d)));
   }

   static int[] status(byte[] d)
   {
      return new int[] {d[0], d[1]};
   }
}
