package jalterix.SAFTE;

import tool.Tool;

/**
 * An enclosure unit (SES or I2C) as the controller's target configuration lists it: index(1),
 * type(1), channel(1), device id(1), SES index(1), I2C index(1), hardware and software revision
 * (1 each), vendor (8 characters), logical unit id (8 bytes, zero when none).
 */
public class SAFTEUnit
{
   public int index;
   public int typeCode;
   public int channelNum;
   public int deviceID;
   public int SESIndex;
   public int I2CIndex;
   public int HWRev;
   public int SWRev;
   public String vendor;
   public String logicalUnitIDString;

   public SAFTEUnit(byte[] r)
   {
      index = r[0] & 0xFF;
      typeCode = r[1] & 0xFF;
      channelNum = r[2] & 0xFF;
      deviceID = r[3] & 0xFF;
      SESIndex = r[4] & 0xFF;
      I2CIndex = r[5] & 0xFF;
      HWRev = r[6] & 0xFF;
      SWRev = r[7] & 0xFF;
      vendor = new String(r, 8, 8).trim();
      logicalUnitIDString = Tool.getLong(r, 16, 8) == 0 ? "" : Tool.getHexBytesString(r, 16, 8);
   }

   public String toString()
   {
      return typeCode == 4 ? "SES" : typeCode == 3 ? "I2C" : "SAF-TE";
   }
}
