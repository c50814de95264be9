/*
 * Builds one enclosure element from its record with create, which picks the subclass by type code
 * and fills the shared fields; setStatus later refreshes status and value. The string methods turn
 * type, status bits, value and FRU presence into display text.
 */
package jalterix.SAFTE;

import jalterix.data.SafteFruId;

import tool.Tool;

/**
 * An element of an enclosure unit: index(1), type(1), attributes(1), capabilities(1),
 * status(1), value(4), slot channel(1) and id(1), FRU length(2), descriptor length(1) and
 * text, then the FRU data.
 */
public class SAFTEDevice
{
   public static final int POWER_SUPPLY = 1, FAN = 2, TEMPERATURE = 3, UPS = 4, VOLTAGE = 5,
      CURRENT = 6, DOOR = 9, SPEAKER = 10, BATTERY = 11, SLOT = 0x11;

   public int index;
   public int typeCode;
   public int attributes;
   public int capabilities;
   public String descriptor;
   public String deviceString;
   public String typeString;
   public SAFTEUnit safteUnit;
   public SafteFruId safteFruId;
   int status;
   int value;

   public static SAFTEDevice create(SAFTEUnit unit, byte[] r)
   {
      SAFTEDevice d;
      // The type byte picks the class: Fan for fans, Slot for slots (built from the slot channel
      // and id in bytes 9 and 10), a plain element otherwise.
      switch (r[1] & 0xFF)
      {
         case FAN: d = new Fan(); break;
         case SLOT: d = new Slot(r[9] & 0xFF, r[10] & 0xFF); break;
         default: d = new SAFTEDevice();
      }
      d.safteUnit = unit;
      d.index = r[0] & 0xFF;
      d.typeCode = r[1] & 0xFF;
      d.attributes = r[2] & 0xFF;
      d.capabilities = r[3] & 0xFF;
      d.setStatus(Tool.getByte(r, 4, 5));
      // The FRU length is in bytes 11-12 and the descriptor length in byte 13; the text starts at
      // 14, so with a 6-byte text the FRU data starts at 20.
      int fruLen = Tool.getInt(r, 11, 2);
      int dl = r[13] & 0xFF;
      d.deviceString = new String(r, 14, dl);
      // Unit index in the high byte, element index in the low: unit 2, element 5 gives 0x205,
      // shown as "205".
      d.descriptor = Integer.toHexString(unit.index << 8 | d.index).toUpperCase();
      d.typeString = typeName(d.typeCode);
      if (fruLen > 0)
      {
         d.safteFruId = new SafteFruId(Tool.getByte(r, 14 + dl, fruLen), null);
      }
      return d;
   }

   static String typeName(int t)
   {
      switch (t)
      {
         case POWER_SUPPLY: return "Power";
         case FAN: return "Fan";
         case TEMPERATURE: return "Temp";
         case UPS: return "UPS";
         case DOOR: return "Door";
         case SPEAKER: return "Speaker";
         case BATTERY: return "Battery";
         case VOLTAGE: return "Voltage";
         case CURRENT: return "Current";
         case SLOT: return "Slot";
         default: return "Other";
      }
   }

   /**
    * Status(1) and value(4) as the device status command answers them.
    */
   public void setStatus(byte[] s)
   {
      status = s[0] & 0xFF;
      value = Tool.getInt(s, 1, 4);
   }

   public int getStatus()
   {
      return status;
   }

   /**
    * The status bits: 0x80 not present, 0x40 off, 0x01 malfunctioning, none of them normal.
    */
   public String getStatusString()
   {
      // 0xFF is tested first since it has every bit set; then not present outranks off, and off
      // outranks malfunction, so 0xC1 reads "Not present".
      if (status == 0xFF)
      {
         return "Unknown";
      }
      if ((status & 0x80) != 0)
      {
         return "Not present";
      }
      if ((status & 0x40) != 0)
      {
         return "Off";
      }
      return (status & 0x01) != 0 ? "Malfunction" : "OK";
   }

   public String getDeviceValueString()
   {
      switch (typeCode)
      {
         case TEMPERATURE: return value + " (C)";
         // Voltage and current come in hundredths: 1250 shows as 12.5 (V).
         case VOLTAGE: return (value / 100.0) + " (V)";
         case CURRENT: return (value / 100.0) + " (A)";
         default: return "-";
      }
   }

   public String getFruIdString()
   {
      return safteFruId == null ? "" : " FRU:" + descriptor;
   }
}
