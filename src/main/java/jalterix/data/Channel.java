package jalterix.data;

import jalterix.Device;

import java.util.ArrayList;

import tool.Tool;

/**
 * A drive, host, redundant-controller or LAN channel of the controller (channel.def).
 */
public class Channel extends EIObject
{
   // channel types (low 6 bits of the type; bit 0x40 marks a back-end channel)
   public static final int SCSI = 0;
   public static final int FIBER = 2;
   public static final int SATA = 4;
   public static final int SAS = 5;
   public static final int PATA = 6;
   public static final int Network = 32;
   // modes
   public static final int DRIVE = 0;
   public static final int HOST = 1;
   public static final int DrvRCC = 0x200;
   public static final int RCC = 0x201;

   public Channel(byte[] source, Device device)
   {
      super(source, 5, "channel.def", device);
   }

   public int getPhysicalChannelNumber()
   {
      return getIntValue("PhysicalChannelNumber");
   }

   public int getLogicalChannelNumber()
   {
      return getIntValue("LogicalChannelNumber");
   }

   public int getChannelType()
   {
      return getIntValue("ChannelType");
   }

   public int getChannelMode()
   {
      return getIntValue("ChannelModeFlags");
   }

   public int getDriveHostMode()
   {
      return getIntValue("ChannelModeFlags") & 1;
   }

   public int getCurrentXferClock()
   {
      return getIntValue("CurrentXferClock");
   }

   public int getCurrentXferWidth()
   {
      return getIntValue("CurrentXferWidth");
   }
}
