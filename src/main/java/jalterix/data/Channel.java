package jalterix.data;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;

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
   public static final int Network = 17;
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

   /**
    * Host ids of the primary (true) or secondary controller, from the 128-bit id bitmaps.
    */
   public int[] getHostIdList(boolean primary)
   {
      byte[] bitmap = getByteValue(primary ? "PrimaryIDBitmap" : "SecondaryIDBitmap");
      int n = 0;
      for (int i = 0; i < 128; i++)
      {
         n += (bitmap[i / 8] >> (i % 8)) & 1;
      }
      int[] ids = new int[n];
      for (int i = 0, k = 0; i < 128; i++)
      {
         if (((bitmap[i / 8] >> (i % 8)) & 1) != 0)
         {
            ids[k++] = i;
         }
      }
      return ids;
   }

   /**
    * Drive-side id of the primary or secondary controller; 255 when none.
    */
   public int getDriveId(boolean primary)
   {
      return getIntValue(primary ? "PrimaryDriveID" : "SecondaryDriveID");
   }

   public int getMaxSupportLun()
   {
      return getIntValue("MaxSupportLun");
   }

   public String getMacHexString()
   {
      return Tool.getHexBytesString(getByteValue("MACAddress"), 0, 6);
   }

   /**
    * The IP entry (address, mask, gateway) of a LAN channel; mechanisms gets its addressing
    * mechanism (0 static, 1 DHCP, 2 BOOTP, 3 RARP).
    */
   public byte[] getIPEntry(ArrayList mechanisms)
   {
      mechanisms.add(new Integer(getIntValue("IPMechanism")));
      byte[] e = new byte[12];
      System.arraycopy(getByteValue("IPAddress"), 0, e, 0, 4);
      System.arraycopy(getByteValue("IPSubnetMask"), 0, e, 4, 4);
      System.arraycopy(getByteValue("IPGateway"), 0, e, 8, 4);
      return e;
   }

   public String getIPString(byte[] entry)
   {
      return Tool.getIPString(entry, 0);
   }

   public String getIPMaskString(byte[] entry)
   {
      return Tool.getIPString(entry, 4);
   }

   public String getIPGateString(byte[] entry)
   {
      return Tool.getIPString(entry, 8);
   }

   public int getFiberHostIDBase()
   {
      return getIntValue("FiberHostIDBase");
   }

   public int getFibreConnectionMode()
   {
      return getIntValue("FibreConnectionMode");
   }

   /**
    * Changes a channel parameter; parameter 1 is the mode flags, of which the mask bits take the
    * bits of value.
    */
   public void setChannelParameter(int parameter, int mask, int value)
      throws AgentException, EIException
   {
      device.setChannelParameter(this, parameter, mask, value);
   }

   /**
    * Sets the host ids of the primary and secondary controller; null leaves none.
    */
   public void setScsiId(int[] primary, int[] secondary)
      throws AgentException, EIException
   {
      device.setChannelScsiId(this, primary, secondary);
   }

   /**
    * Host ids as one 32-bit map: bit n the primary id base+n, bit 16+n the secondary id base+n;
    * base is the fibre host id base on fibre channels, else 0.
    */
   public long getIDBitmap()
   {
      int base = (getChannelType() & 0x3F) == FIBER ? getFiberHostIDBase() : 0;
      long map = 0;
      int[] p = getHostIdList(true);
      int[] s = getHostIdList(false);
      for (int i = 0; i < p.length; i++)
      {
         if (p[i] >= base && p[i] < base + 16)
         {
            map |= 1L << (p[i] - base);
         }
      }
      for (int i = 0; i < s.length; i++)
      {
         if (s[i] >= base && s[i] < base + 16)
         {
            map |= 1L << (16 + s[i] - base);
         }
      }
      return map;
   }

   public boolean getTerminatorEnable()
   {
      return getIntValue("TerminatorEnable") != 0;
   }
}
