/*
 * Stand-in for the RAID controller behind the stand-in agent: the array's state in memory
 * (enclosure of drives, channels, logical drives and volumes, partitions, host LUN maps, pages,
 * events, enclosure sensors) and the answers to the controller instructions of jalterix.EICode,
 * all computed from that state.
 */
package standin;

import jalterix.EICode;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import tool.Tool;

public class Controller implements EICode
{
   final StandInAgent agent;
   public int uid = 0x1A2B3C4D;
   public int deviceID = 1;
   public String password = "";
   boolean up = true;

   final HashMap pages = new HashMap();
   final ArrayList channels = new ArrayList();
   final ArrayList disks = new ArrayList();
   final ArrayList lds = new ArrayList();
   final ArrayList lvs = new ArrayList();
   final HashMap partitions = new HashMap();
   final ArrayList events = new ArrayList();
   final ArrayList units = new ArrayList();
   Record peripheral;
   int nextId = 0x2A10;

   public Controller(StandInAgent agent)
   {
      this.agent = agent;
      build();
   }

   public boolean isUp()
   {
      return up;
   }

   // ------------------------------------------------------------------ the array

   Record page(int p, int s)
   {
      return (Record) pages.get(new Integer(p * 10 + s));
   }

   void build()
   {
      String[] defs = {"00", "18", "19", "21", "24", "31", "41", "51", "52", "61", "62", "69", "110"};
      for (int i = 0; i < defs.length; i++)
      {
         int key = defs[i].equals("110") ? 110 : Integer.parseInt(defs[i]);
         pages.put(new Integer(key), new Record("page" + defs[i] + ".def"));
      }
      page(0, 0).set("EISpecVersionMajor", 3).set("EISpecVersionMinor", 51).set("HostChannelCount", 2)
         .set("DriveChannelCount", 2).set("CacheSize", 512).set("SerialNumber", 8123456).set("MemoryType", 2)
         .set("EventStatisticsClockTickPeriod", 100).set("MaxSupportedLogicalDriveCount", 32)
         .set("MaxSupportedLogicalVolumeCount", 16).set("MaxSupportedPartitionCountPerLogicalVolume", 64)
         .set("MaxSupportedSCSIDriveCountperLogicalDrive", 16).set("FirmwareVersion", "3.51C")
         .set("BootRecordVersion", "1.31H").set("CPUType", "PPC750").set("MaxSupportedPartitionCountPerLogicalDrive", 64);
      page(1, 8).set("ControllerName", "").set("ModelName", "SA-3016F").set("VendorName", "StandIn")
         .set("LogoName", "StandIn").set("AppendFileId", "").set("UID", uid & 0xFFFFF);
      page(1, 9).set("ExFwVersion", "3.51C.03");

      // host channels 0 and 1 (fibre), drive channels 2 and 3 (SAS), LAN channel 4
      channels.add(channel(0, 0, 2, 1, new int[] {112}, 0));
      channels.add(channel(1, 1, 2, 1, new int[] {113}, 0));
      channels.add(channel(2, 2, 5, 0, new int[0], 119));
      channels.add(channel(3, 3, 5, 0, new int[0], 119));
      Record lan = channel(4, 4, 32, 1, new int[0], 255);
      lan.set("MACAddress", 0x3C4D5E6F0A00L).set("IPAddress", 0x0A00000A).set("IPSubnetMask", 0x00FFFFFF)
         .set("IPGateway", 0x0100000A);
      channels.add(lan);

      // twelve drives in slots 1-12: channel 2 ids 0-5, channel 3 ids 0-5
      for (int i = 0; i < 12; i++)
      {
         Record d = new Record("disk.def");
         d.set("LogicalChannelNumber", 2 + i / 6).set("PhysicalChannelNumber", 2 + i / 6).set("SCSIID", i % 6)
            .set("ChannelType", 5).set("DiskSize", 70007).set("SlotNumber", i + 1).set("SpeedIndex", 3)
            .set("Vendor", "SEAGATE ST373455SS").set("SerialNumber", "3LQ0" + (1000 + i));
         disks.add(d);
      }

      peripheral = new Record("peripheralDevice.def");

      // the enclosure: one SES unit with power, fans, temperature and the twelve slots
      units.add(new Unit());
   }

   Record channel(int phys, int logical, int type, int hostMode, int[] hostIds, int driveId)
   {
      Record c = new Record("channel.def");
      long bitmap = 0;
      for (int i = 0; i < hostIds.length; i++)
      {
         bitmap |= 1L << hostIds[i];
      }
      c.set("PhysicalChannelNumber", phys).set("LogicalChannelNumber", logical).set("ChannelType", type)
         .set("ChannelModeFlags", hostMode).set("MaxSupportLun", 32).set("PrimaryIDBitmap", bitmap)
         .set("PrimaryDriveID", driveId).set("SecondaryDriveID", 255).set("CurrentXferWidth", 1)
         .set("CurrentXferClock", type == 2 ? 0x10 : type == 5 ? 0x15 : 0);
      return c;
   }

   /**
    * The agent's controller list: count, then deviceID, uid, name and model.
    */
   byte[] deviceList()
   {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      write(out, 1, 4);
      write(out, deviceID, 4);
      write(out, uid, 4);
      text(out, page(1, 8).getString("ControllerName"));
      text(out, page(1, 8).getString("ModelName"));
      return out.toByteArray();
   }

   // ------------------------------------------------------------------ events

   /**
    * Adds an event and tells the registered clients.
    */
   synchronized void addEvent(int type, int code, int severity, int ldId, boolean lv, int ch, int id, String text)
   {
      byte[] t = text.getBytes();
      byte[] r = new byte[22 + t.length];
      Tool.setValue(r, events.size() + 1, 0, 4);
      Tool.setValue(r, System.currentTimeMillis() / 1000, 4, 4);
      r[8] = (byte) type;
      r[9] = (byte) code;
      r[10] = (byte) severity;
      r[11] = (byte) (lv ? 1 : 0);
      Tool.setValue(r, ldId, 12, 4);
      r[16] = (byte) ch;
      r[17] = (byte) id;
      Tool.setValue(r, t.length, 20, 2);
      System.arraycopy(t, 0, r, 22, t.length);
      events.add(r);
      byte[] body = new byte[8];
      Tool.setValue(body, deviceID, 0, 4);
      Tool.setValue(body, events.size() + 1, 4, 4);
      agent.notifyRegistered(jalterix.Code.EventNotification, body);
   }

   /**
    * Earliest index held and the index of the next event.
    */
   synchronized byte[] eventRange()
   {
      byte[] b = new byte[8];
      Tool.setValue(b, 1, 0, 4);
      Tool.setValue(b, events.size() + 1, 4, 4);
      return b;
   }

   synchronized byte[] events(long start, int max)
   {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      long first = Math.max(1, start);
      write(out, first, 4);
      int n = (int) Math.max(0, Math.min(max, events.size() - first + 1));
      write(out, n, 4);
      for (int i = 0; i < n; i++)
      {
         byte[] r = (byte[]) events.get((int) first - 1 + i);
         write(out, r.length, 2);
         out.write(r, 0, r.length);
      }
      return out.toByteArray();
   }

   // ------------------------------------------------------------------ instructions

   static void write(ByteArrayOutputStream out, long v, int len)
   {
      byte[] b = new byte[len];
      Tool.setValue(b, v, 0, len);
      out.write(b, 0, len);
   }

   static void text(ByteArrayOutputStream out, String s)
   {
      byte[] b = s.getBytes();
      out.write(b.length);
      out.write(b, 0, b.length);
   }

   static byte[] list(ArrayList records)
   {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      write(out, records.size(), 4);
      for (int i = 0; i < records.size(); i++)
      {
         Object o = records.get(i);
         byte[] b = o instanceof Record ? ((Record) o).data : (byte[]) o;
         write(out, b.length, 4);
         out.write(b, 0, b.length);
      }
      return out.toByteArray();
   }

   /**
    * A controller refusal: the response code of the answer.
    */
   static class Refused extends Exception
   {
      int code;

      Refused(int code)
      {
         this.code = code;
      }
   }

   /**
    * Runs one instruction; the answer is the 8-byte head and the data.
    */
   public synchronized byte[] execute(byte[] ins, boolean locked)
   {
      int set = ins[2] & 0xFF, cmd = ins[3] & 0xFF;
      byte[] p = Tool.getByte(ins, 4, ins.length - 4);
      byte[] data = new byte[0];
      int rc = RSP_OK;
      try
      {
         data = run(set, cmd, p, locked);
      }
      catch (Refused r)
      {
         rc = r.code;
      }
      catch (RuntimeException ex)
      {
         rc = RSP_INVALID_PARAMETER;
      }
      byte[] a = new byte[8 + data.length];
      a[4] = 1;
      a[5] = (byte) set;
      a[6] = (byte) cmd;
      a[7] = (byte) rc;
      System.arraycopy(data, 0, a, 8, data.length);
      return a;
   }

   byte[] rawExecute(byte[] ins, boolean locked)
   {
      return execute(ins, locked);
   }

   byte[] run(int set, int cmd, byte[] p, boolean locked) throws Refused
   {
      switch (set)
      {
         case SET_OBJECT:
            return cmd == OBJ_GET_LIST ? list(objects(Tool.getInt(p, 0, 2))) : object(Tool.getInt(p, 0, 2), Tool.getLong(p, 2, 8));
         case SET_PAGE:
            if (cmd == PAGE_GET)
            {
               Record r = page(p[0], p[1]);
               if (r == null)
               {
                  throw new Refused(RSP_NOT_FOUND);
               }
               return r.data;
            }
            break;
         case SET_GENERAL_TARGET:
            return generalTarget(cmd, p);
         case SET_ISCSI:
            if (cmd == ISCSI_LIST)
            {
               return list(new ArrayList());
            }
            break;
         case SET_DATA_SERVICE:
            if (cmd == DS_OBJ_INTERFACE_ID)
            {
               return new byte[] {1, 0, 0, 0};
            }
            break;
      }
      throw new Refused(RSP_INVALID_COMMAND);
   }

   ArrayList objects(int type) throws Refused
   {
      switch (type)
      {
         case OBJ_CHANNEL: return channels;
         case OBJ_DISK: return disks;
         case OBJ_LOGICAL_DRIVE347: return lds;
         case OBJ_LOGICAL_VOLUME: return lvs;
         case OBJ_SAS:
         case OBJ_BAS:
         case OBJ_BAT: return new ArrayList();
      }
      throw new Refused(RSP_INVALID_PARAMETER);
   }

   byte[] object(int type, long key) throws Refused
   {
      if (type == OBJ_PERIPHERAL)
      {
         return peripheral.data;
      }
      for (Iterator i = objects(type).iterator(); i.hasNext(); )
      {
         Record r = (Record) i.next();
         if (keyOf(type, r) == key)
         {
            return r.data;
         }
      }
      throw new Refused(RSP_NOT_FOUND);
   }

   static long keyOf(int type, Record r)
   {
      switch (type)
      {
         case OBJ_CHANNEL: return r.getInt("PhysicalChannelNumber");
         case OBJ_DISK: return r.getInt("LogicalChannelNumber") | r.getInt("SCSIID") << 8 | r.getInt("SCSILUN") << 16;
         case OBJ_LOGICAL_DRIVE347: return r.getLong("LogicalDriveID");
         case OBJ_LOGICAL_VOLUME: return r.getLong("LogicalVolumeID");
      }
      return -1;
   }

   // ------------------------------------------------------------------ enclosure

   /**
    * One enclosure unit and its elements.
    */
   class Unit
   {
      int index = 0;
      ArrayList elements = new ArrayList();

      Unit()
      {
         elements.add(new int[] {1, 0x02, 1, 0});
         elements.add(new int[] {2, 0x02, 1, 0});
         elements.add(new int[] {3, 0x03, 1, 5200});
         elements.add(new int[] {4, 0x03, 1, 5350});
         elements.add(new int[] {5, 0x04, 1, 36});
         elements.add(new int[] {6, 0x04, 1, 41});
         for (int i = 0; i < 12; i++)
         {
            elements.add(new int[] {7 + i, 0x17, 1, 0, 2 + i / 6, i % 6});
         }
      }

      byte[] record()
      {
         byte[] r = new byte[24];
         r[0] = (byte) index;
         r[1] = 4;
         r[2] = 2;
         r[3] = 15;
         r[6] = 1;
         r[7] = 3;
         System.arraycopy("StandIn ".getBytes(), 0, r, 8, 8);
         Tool.setValue(r, 0x5000C50000ABCDEFL, 16, 8);
         return r;
      }

      byte[] element(int[] e)
      {
         String[] names = {"", "", "Power Supply", "Cooling Fan", "Temperature Sensor"};
         String name = e[1] == 0x17 ? "Drive Slot " + (e[0] - 6) : names[e[1]] + " " + (1 - e[0] % 2 + 1);
         byte[] n = name.getBytes();
         byte[] r = new byte[14 + n.length];
         r[0] = (byte) e[0];
         r[1] = (byte) e[1];
         r[4] = (byte) e[2];
         Tool.setValue(r, e[3], 5, 4);
         if (e[1] == 0x17)
         {
            r[9] = (byte) e[4];
            r[10] = (byte) e[5];
         }
         r[13] = (byte) n.length;
         System.arraycopy(n, 0, r, 14, n.length);
         return r;
      }
   }

   byte[] generalTarget(int cmd, byte[] p) throws Refused
   {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      switch (cmd)
      {
         case GT_TARGET_CONFIGURATION:
            out.write(units.size());
            for (int i = 0; i < units.size(); i++)
            {
               byte[] r = ((Unit) units.get(i)).record();
               write(out, r.length, 2);
               out.write(r, 0, r.length);
            }
            return out.toByteArray();
         case GT_DEVICE_DESCRIPTOR:
         {
            Unit u = unit(p[2] & 0xFF);
            out.write(u.elements.size());
            for (int i = 0; i < u.elements.size(); i++)
            {
               byte[] r = u.element((int[]) u.elements.get(i));
               write(out, r.length, 2);
               out.write(r, 0, r.length);
            }
            return out.toByteArray();
         }
         case GT_DEVICE_STATUS:
         {
            int ref = Tool.getInt(p, 4, 4);
            int[] e = element(unit(ref >> 8), ref & 0xFF);
            byte[] s = new byte[5];
            s[0] = (byte) e[2];
            Tool.setValue(s, e[3], 1, 4);
            return s;
         }
      }
      throw new Refused(RSP_INVALID_COMMAND);
   }

   Unit unit(int index) throws Refused
   {
      for (int i = 0; i < units.size(); i++)
      {
         if (((Unit) units.get(i)).index == index)
         {
            return (Unit) units.get(i);
         }
      }
      throw new Refused(RSP_NOT_FOUND);
   }

   int[] element(Unit u, int index) throws Refused
   {
      for (int i = 0; i < u.elements.size(); i++)
      {
         int[] e = (int[]) u.elements.get(i);
         if (e[0] == index)
         {
            return e;
         }
      }
      throw new Refused(RSP_NOT_FOUND);
   }
}
