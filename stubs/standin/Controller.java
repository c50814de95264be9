/*
 * Stand-in for the RAID controller behind the stand-in agent: the array's state in memory
 * (enclosure of drives, channels, logical drives and volumes, partitions, host LUN maps, WWN
 * names, pages, events, schedules, enclosure sensors) and the answers to the controller
 * instructions of jalterix.EICode, all computed from that state.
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
   // RAID levels of the logical-drive records
   static final int RAID0 = 2, RAID1 = 3, RAID3 = 4, RAID5 = 6, RAID6 = 7;
   // drive statuses
   static final int NEW = 0, ONLINE = 1, USED = 2, SPARE = 3, GLOBAL_SPARE = 9;

   final StandInAgent agent;
   public int uid = 0x1A2B3C4D;
   public int deviceID = 1;
   public String password = "";
   boolean up = true;
   long bootTime = System.currentTimeMillis() / 1000;
   long clockOffset = 0;
   int timeZone = 0;

   final HashMap pages = new HashMap();
   final HashMap valueLists = new HashMap();
   final ArrayList channels = new ArrayList();
   final ArrayList disks = new ArrayList();
   final ArrayList lds = new ArrayList();
   final ArrayList lvs = new ArrayList();
   /** ld/lv id -> ArrayList of long[] {offset MB, size MB, tag} */
   final HashMap partitions = new HashMap();
   /** host LUN entries: mappings and filters (Lun), WWN names (records of type 1) */
   final ArrayList luns = new ArrayList();
   final ArrayList wwnNames = new ArrayList();
   /** logical host channel -> rows of {node name, port id, port name} */
   final HashMap hostPorts = new HashMap();
   final ArrayList events = new ArrayList();
   final ArrayList schedules = new ArrayList();
   int nextTaskId = 1;
   /** "job:ldId" or "job:ch:id:lun" -> percent of a running task */
   final HashMap tasks = new HashMap();
   final ArrayList units = new ArrayList();
   Record peripheral;
   int nextId = 0x26F1A0;
   int nextTag = 1;

   final ConfigCommands config = new ConfigCommands(this);
   final SettingCommands settings = new SettingCommands(this);
   final MaintenanceCommands maintenance = new MaintenanceCommands(this);
   final DataServiceCommands dataServices = new DataServiceCommands(this);
   final DesktopCommands desktop = new DesktopCommands(this);
   final IscsiCommands iscsi = new IscsiCommands(this);

   public Controller(StandInAgent agent)
   {
      this.agent = agent;
      build();
   }

   public boolean isUp()
   {
      return up;
   }

   /**
    * A host LUN entry at channel/id/lun: a mapping (type 0) or a filter (type 2).
    */
   static class Lun
   {
      int channel, id, lun;
      Record r;

      Lun(int channel, int id, int lun, Record r)
      {
         this.channel = channel;
         this.id = id;
         this.lun = lun;
         this.r = r;
      }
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
         pages.put(new Integer(Integer.parseInt(defs[i])), new Record("page" + defs[i] + ".def"));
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
      page(2, 1).set("RS232Count", 1).set("Port0BaudRateIndex", 5).set("Port0Mode", 1);
      page(3, 1).set("Mode", 0x101);
      page(4, 1).set("CurrentRebuildPriority", 1).set("DefaultRebuildPriority", 1).set("WriteVerifyMode", 0x2);
      page(5, 1).set("EventTriggers", 0x3D);
      page(6, 1).set("Mode", 0x20).set("CurrentHostQueCount", 7).set("DefaultHostQueCount", 7).set("MinHostQueCount", 0)
         .set("MaxHostQueCount", 10).set("CurrentLuns", 8).set("DefaultLuns", 8).set("MinLuns", 1).set("MaxLuns", 32)
         .set("MaximumConcurrentHostLUNConnections", 1024).set("ReservedIOResourcesPerHostLUNConnection", 4)
         .set("PeripheralDeviceType", 7).set("CylinderHeadSectorMappingIndex", 3);
      page(6, 2).set("Mode", 0x10001).set("CurrentSCSIIOTimeout", 700).set("CurrentSCSICheckPeriod", 0)
         .set("CurrentAutoDetectFailedDrivePeriod", 0).set("CurrentSAFTEPollingPeriod", 3000).set("CurrentGlobalSCSITags", 5)
         .set("DefaultGlobalSCSITags", 5).set("MinGlobalSCSITags", 1).set("MaxGlobalSCSITags", 9)
         .set("CurrentTimeDelayToAccess", 3).set("DefaultDelayToAccess", 3).set("MinTimeDelayToAccess", 0)
         .set("MaxTimeDelayToAccess", 15);
      page(11, 0).set("FeatureFlags", 0x97);

      valueList(3, 1, 0x10000001, new int[] {0, 1, 30, 60, 120, 300, 600}, 0, 0, 0);
      valueList(4, 1, 4, new int[] {0, 500, 1000, 2000, 4000, 6000, 8000}, 0, 0, 0);
      valueList(5, 1, 0xC, new int[] {120, 300, 600, 1200, 1800, 3600}, 0, 0, 0);
      valueList(6, 2, 6, new int[] {5, 10, 20, 50, 100, 200, 500, 1000, 2000, 3000, 6000}, 1, 10, 0);

      // host channels 0 and 1 (fibre), drive channels 2 and 3 (SAS), LAN channel 4
      // channel 0's host ids lie in the 16 ids from its fibre host id base; channel 1 keeps base 0
      channels.add(channel(0, 0, 2, 1, new int[] {112}, 0).set("FiberHostIDBase", 112));
      channels.add(channel(1, 1, 2, 1, new int[] {113}, 0));
      channels.add(channel(2, 2, 5, 0, new int[0], 119));
      channels.add(channel(3, 3, 5, 0, new int[0], 119));
      Record lan = channel(4, 4, 17, 0, new int[0], 255);
      lan.set("MACAddress", 0x0A6F5E4D3C00L).set("IPAddress", 0x0A00000AL).set("IPSubnetMask", 0x00FFFFFFL)
         .set("IPGateway", 0x0100000AL);
      channels.add(lan);
      hostPorts.put(new Integer(0), new String[][] {
         {"200000E08B000001", "00010200", "210000E08B000001"}, {"200000E08B000002", "00010300", "210000E08B000002"}});
      hostPorts.put(new Integer(1), new String[][] {{"200000E08B000003", "00010400", "210000E08B000003"}});

      // twelve drives in slots 1-12: channel 2 ids 0-5, channel 3 ids 0-5
      for (int i = 0; i < 12; i++)
      {
         Record d = new Record("disk.def");
         d.set("LogicalChannelNumber", 2 + i / 6).set("PhysicalChannelNumber", 2 + i / 6).set("SCSIID", i % 6)
            .set("ChannelType", 5).set("DiskSize", 70007).set("SlotNumber", i + 1).set("SpeedIndex", 2)
            .set("Vendor", "SEAGATE ST373455SS").set("SerialNumber", "3LQ0" + (1000 + i));
         disks.add(d);
      }
      disk(3, 3).set("ReservedSpaceSize", 256);
      disk(3, 2).set("DriveStatus", GLOBAL_SPARE).set("ReservedSpaceSize", 256);

      int a = createLd(RAID5, new Record[] {disk(2, 0), disk(2, 1), disk(2, 2), disk(2, 3)}, 16, "");
      int b = createLd(RAID1, new Record[] {disk(2, 4), disk(2, 5)}, 16, "");
      int c = createLd(RAID0, new Record[] {disk(3, 0), disk(3, 1)}, 16, "");
      int v = createLv(new int[] {c}, 0);
      ArrayList pa = parts(a);
      long[] whole = (long[]) pa.get(0);
      pa.set(0, new long[] {0, 100000, whole[2]});
      pa.add(new long[] {100000, whole[1] - 100000, nextTag++});
      map(0, 112, 0, a, 0);
      map(0, 112, 1, a, 1);
      map(0, 112, 2, v, 0);
      map(1, 113, 0, b, 0);
      Record w = new Record("lunPackage.def");
      w.set("PackageType", 1).set("EntryIndex", 0).set("HostId", hex("210000E08B000001"));
      setName(w, "host-a");
      wwnNames.add(w);

      peripheral = new Record("peripheralDevice.def");

      Record s = new Record("scheduleDescriptor.def");
      s.set("Identifier", nextTaskId++).set("Type", 1).set("DestinationIdentifierType", 0x11).set("Priority", 30)
         .set("Period", 604800).set("StartingTime", bootTime + 86400);
      schedules.add(s);

      // the enclosure: one SES unit with power, fans, temperature, a battery and the slots
      units.add(new Unit());

      addEvent(1, 0x01, 1, 0, false, 0, 0, "Controller Initialization Completed");
      for (int i = 0; i < lds.size(); i++)
      {
         Record ld = (Record) lds.get(i);
         addEvent(33, 0x02, 1, ld.getInt("LogicalDriveID"), false, 0, 0,
                  "LG:" + i + " Logical Drive NOTICE: Creation of Logical Drive Completed");
      }
      addEvent(17, 0x05, 1, 0, false, 3, 2, "CHL:3 ID:2 Drive NOTICE: Global Spare Drive Added");
   }

   Record channel(int phys, int logical, int type, int hostMode, int[] hostIds, int driveId)
   {
      Record c = new Record("channel.def");
      byte[] bitmap = new byte[16];
      for (int i = 0; i < hostIds.length; i++)
      {
         bitmap[hostIds[i] / 8] |= 1 << (hostIds[i] % 8);
      }
      c.set("PhysicalChannelNumber", phys).set("LogicalChannelNumber", logical).set("ChannelType", type)
         .set("ChannelModeFlags", hostMode).set("MaxSupportLun", 32).set("PrimaryIDBitmap", bitmap)
         .set("PrimaryDriveID", driveId).set("SecondaryDriveID", 255).set("CurrentXferWidth", 1)
         .set("CurrentXferClock", type == 2 ? 0x10 : type == 5 ? 0x15 : 0);
      return c;
   }

   void valueList(int page, int sub, int field, int[] values, int base, int def, int disable)
   {
      Record r = new Record("validValueList.def");
      byte[] b = new byte[8 + 4 * values.length];
      r.set("NumberOfValue", values.length).set("BaseIndex", base).set("DefaultIndex", def).set("DisableIndex", disable)
         .set("DefaultValue", def < base ? 0 : values[def - base]);
      System.arraycopy(r.data, 0, b, 0, 8);
      for (int i = 0; i < values.length; i++)
      {
         Tool.setValue(b, values[i], 8 + 4 * i, 4);
      }
      valueLists.put(page + "/" + sub + "/" + field, b);
   }

   Record disk(int channel, int id)
   {
      for (int i = 0; i < disks.size(); i++)
      {
         Record d = (Record) disks.get(i);
         if (d.getInt("LogicalChannelNumber") == channel && d.getInt("SCSIID") == id)
         {
            return d;
         }
      }
      return null;
   }

   Record ld(long id)
   {
      for (int i = 0; i < lds.size(); i++)
      {
         if (((Record) lds.get(i)).getLong("LogicalDriveID") == (id & 0xFFFFFFFFL))
         {
            return (Record) lds.get(i);
         }
      }
      return null;
   }

   Record lv(long id)
   {
      for (int i = 0; i < lvs.size(); i++)
      {
         if (((Record) lvs.get(i)).getLong("LogicalVolumeID") == (id & 0xFFFFFFFFL))
         {
            return (Record) lvs.get(i);
         }
      }
      return null;
   }

   ArrayList parts(long id)
   {
      return (ArrayList) partitions.get(new Long(id & 0xFFFFFFFFL));
   }

   static void setName(Record r, String name)
   {
      r.set("NameLength", name.length()).set("Name", name);
   }

   /**
    * Usable size in MB of a logical drive of this level over these drives.
    */
   static long usableSize(int level, int n, long smallest)
   {
      switch (level)
      {
         case RAID0: return n * smallest;
         case RAID1: return n / 2 * smallest;
         case RAID3:
         case RAID5: return (n - 1) * smallest;
         case RAID6: return (n - 2) * smallest;
         default: return smallest;
      }
   }

   /**
    * Makes a logical drive of the given drives: they go on-line as its members and its size
    * follows from the RAID level. Gives back its id.
    */
   int createLd(int level, Record[] members, int stripe, String name)
   {
      long smallest = Long.MAX_VALUE;
      for (int i = 0; i < members.length; i++)
      {
         smallest = Math.min(smallest, members[i].getLong("DiskSize"));
      }
      int id = nextId++ << 8 | 0x21;
      for (int i = 0; i < members.length; i++)
      {
         members[i].set("DriveStatus", ONLINE).set("LogicalDriveID", id).set("ReservedSpaceSize", 256);
      }
      long mb = usableSize(level, members.length, smallest);
      Record r = new Record("logicalDrive347.def");
      r.set("LogicalDriveID", id).set("IndexAssignedToLogicalDrive", lds.size())
         .set("LogicalDriveRAIDLevelBeforeMigration", level).set("LogicalDriveRAIDLevelAfterMigration", level)
         .set("StripeBlockSizeIndexBeforeMigration", stripe).set("StripeBlockSizeIndexAfterMigration", stripe)
         .set("TotalMemberDriveCountBeforeMigration", members.length).set("TotalMemberDriveCountAfterMigration", members.length)
         .set("On-LineSCSIDriveCount", members.length).set("CurrentUsableLogicalDriveSize", mb * 2048)
         .set("Size-to-beofLogicalDrive", mb * 2048).set("LogicalDriveNameStartingOffset", 48)
         .set("LogicalDriveNameMaximumLength", 32).set("LogicalDriveNameCurrentLength", name.length())
         .set("LogicalDriveName", name);
      lds.add(r);
      ArrayList p = new ArrayList();
      p.add(new long[] {0, mb, nextTag++});
      partitions.put(new Long(id & 0xFFFFFFFFL), p);
      return id;
   }

   int createLv(int[] ldIds, int assign)
   {
      int id = nextId++ << 8 | 0x31;
      long mb = 0;
      Record r = new Record("logicalVolume.def");
      for (int i = 0; i < ldIds.length; i++)
      {
         mb += ld(ldIds[i]).getLong("CurrentUsableLogicalDriveSize") / 2048;
         Tool.setValue(r.data, ldIds[i], 24 + 4 * i, 4);
      }
      r.set("LogicalVolumeID", id).set("AssignController", assign).set("MemberCount", ldIds.length)
         .set("BlockSizeIndex", 9).set("VolumeSize", mb * 2048);
      lvs.add(r);
      ArrayList p = new ArrayList();
      p.add(new long[] {0, mb, nextTag++});
      partitions.put(new Long(id & 0xFFFFFFFFL), p);
      return id;
   }

   void map(int channel, int id, int lun, int ldlv, int part)
   {
      Record r = new Record("lunPackage.def");
      r.set("PackageType", 0).set("LunNo", lun).set("EntryIndex", luns.size()).set("PartitionNo", part)
         .set("LogicalVolumeId", ldlv);
      luns.add(new Lun(channel, id, lun, r));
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
      Tool.setValue(r, now(), 4, 4);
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
    * Sends the registered clients a data update (opcode 114) of this type; fields are the bytes
    * from offset 46 on.
    */
   void notifyUpdate(int type, byte[] fields)
   {
      byte[] body = new byte[20];
      Tool.setValue(body, uid, 0, 4);
      body[4] = (byte) type;
      System.arraycopy(fields, 0, body, 6, Math.min(fields.length, 10));
      agent.notifyRegistered(jalterix.Code.Agent_Data_Update_Notify, body);
   }

   long now()
   {
      return System.currentTimeMillis() / 1000 + clockOffset;
   }

   /**
    * Starts a daemon thread that runs step every half second while the agent runs.
    */
   Thread everyHalfSecond(final Runnable step, String name)
   {
      Thread t = new Thread(new Runnable()
      {
         public void run()
         {
            while (agent.running)
            {
               try
               {
                  Thread.sleep(500);
               }
               catch (InterruptedException ex)
               {
                  return;
               }
               step.run();
            }
         }
      }, name);
      t.setDaemon(true);
      t.start();
      return t;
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

   /**
    * Refuses a change from a client that does not hold the controller's lock.
    */
   static void needLock(boolean locked) throws Refused
   {
      if (!locked)
      {
         throw new Refused(RSP_NOT_LOCKED);
      }
   }

   byte[] run(int set, int cmd, byte[] p, boolean locked) throws Refused
   {
      byte[] r = config.run(set, cmd, p, locked);
      if (r == null)
      {
         r = maintenance.run(set, cmd, p, locked);
      }
      if (r == null)
      {
         r = settings.run(set, cmd, p, locked);
      }
      if (r == null)
      {
         r = dataServices.run(set, cmd, p, locked);
      }
      if (r != null)
      {
         return r;
      }
      switch (set)
      {
         case SET_OBJECT:
            return cmd == OBJ_GET_LIST ? list(objects(Tool.getInt(p, 0, 2))) : object(Tool.getInt(p, 0, 2), Tool.getLong(p, 2, 8));
         case SET_PAGE:
            return pageCommand(cmd, p);
         case SET_GENERAL_TARGET:
            return generalTarget(cmd, p);
         case SET_DISK:
            if (cmd == DISK_SCSI_COMMAND)
            {
               needLock(locked);
               return scsiCommand(p);
            }
            break;
         case SET_CONTROLLER:
            return controllerCommand(cmd, p);
         case SET_MAP:
            return mapCommand(cmd, p);
         case SET_PARTITION:
            return partitionCommand(cmd, p);
         case SET_TASK:
            return taskCommand(cmd, p);
         case SET_SCHEDULE:
            if (cmd == SCHED_LIST)
            {
               ByteArrayOutputStream out = new ByteArrayOutputStream();
               write(out, nextTaskId, 4);
               byte[] l = list(schedules);
               out.write(l, 0, l.length);
               return out.toByteArray();
            }
            break;
         case SET_ISCSI:
            return iscsi.run(cmd, p, locked);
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
         case OBJ_SAS: return dataServices.sass;
         case OBJ_SAS_MEDIA_EXTENT: return dataServices.extents;
         case OBJ_BAS: return dataServices.bass;
         case OBJ_BAT: return dataServices.bats;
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

   byte[] pageCommand(int cmd, byte[] p) throws Refused
   {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      switch (cmd)
      {
         case PAGE_GET:
         {
            Record r = page(p[0], p[1]);
            if (r == null)
            {
               throw new Refused(RSP_NOT_FOUND);
            }
            return r.data;
         }
         case PAGE_VALUE_LIST:
         {
            byte[] b = (byte[]) valueLists.get(p[0] + "/" + p[1] + "/" + Tool.getInt(p, 2, 4));
            if (b == null)
            {
               throw new Refused(RSP_NOT_FOUND);
            }
            return b;
         }
         case PAGE_AV_OPTIONS:
         {
            String[] names = {"Disabled", "Fewer Streaming", "Multiple Streaming"};
            out.write(names.length);
            for (int i = 0; i < names.length; i++)
            {
               out.write(i);
               text(out, names[i]);
            }
            return out.toByteArray();
         }
         case PAGE_HOST_CHS_LIST:
         {
            int[][] rows = {{0, 0, 0, 0}, {1, 1024, 64, 32}, {2, 1024, 127, 63}, {3, 1024, 255, 63}, {4, 32768, 255, 63}};
            out.write(rows.length);
            for (int i = 0; i < rows.length; i++)
            {
               write(out, rows[i][0], 1);
               write(out, rows[i][1], 4);
               write(out, rows[i][2], 2);
               write(out, rows[i][3], 2);
            }
            return out.toByteArray();
         }
         case PAGE_STRIPE_LISTS:
         {
            // RAID 0, 1, 3, 4, 5, 6: stripe sizes 2^(v-1) KB, 16 KB to 1 MB
            ArrayList l = new ArrayList();
            for (int level = 0; level < 6; level++)
            {
               valueList(0, 0, 0, new int[] {5, 6, 7, 8, 9, 10, 11}, 5, level == 1 ? 6 : 7, 0);
               l.add(valueLists.remove("0/0/0"));
            }
            return list(l);
         }
      }
      throw new Refused(RSP_INVALID_COMMAND);
   }

   byte[] controllerCommand(int cmd, byte[] p) throws Refused
   {
      switch (cmd)
      {
         case CTL_GET_TIME:
         {
            byte[] b = new byte[17];
            Tool.setValue(b, now(), 0, 8);
            b[8] = (byte) timeZone;
            Tool.setValue(b, bootTime, 9, 8);
            return b;
         }
      }
      throw new Refused(RSP_INVALID_COMMAND);
   }

   byte[] mapCommand(int cmd, byte[] p) throws Refused
   {
      switch (cmd)
      {
         case MAP_GET_HOST_LUN:
         {
            int ch = p[0] & 0xFF, id = p[1] & 0xFF, lun = p[2] & 0xFF;
            if (ch == 0xFF)
            {
               return list(wwnNames);
            }
            ArrayList l = new ArrayList();
            for (int i = 0; i < luns.size(); i++)
            {
               Lun e = (Lun) luns.get(i);
               if (e.channel == ch && e.id == id && e.lun == lun)
               {
                  l.add(e.r);
               }
            }
            return list(l);
         }
         case MAP_HOST_IDENTIFIER:
         {
            String[][] rows = (String[][]) hostPorts.get(new Integer(p[0] & 0xFF));
            if (rows == null)
            {
               rows = new String[0][];
            }
            byte[] b = new byte[1 + 20 * rows.length];
            b[0] = (byte) rows.length;
            for (int i = 0; i < rows.length; i++)
            {
               Tool.setValue(b, hex(rows[i][0]), 1 + 20 * i, 8);
               Tool.setValue(b, hex(rows[i][1]), 9 + 20 * i, 4);
               Tool.setValue(b, hex(rows[i][2]), 13 + 20 * i, 8);
            }
            return b;
         }
      }
      throw new Refused(RSP_INVALID_COMMAND);
   }

   /**
    * A hex id as the bytes Tool.getHexBytesString reads back in the same order.
    */
   static byte[] hex(String s)
   {
      byte[] b = new byte[s.length() / 2];
      for (int i = 0; i < b.length; i++)
      {
         b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
      }
      return b;
   }

   byte[] partitionCommand(int cmd, byte[] p) throws Refused
   {
      long id = Tool.getLong(p, 0, 4);
      ArrayList l = parts(id);
      if (l == null)
      {
         throw new Refused(RSP_NOT_FOUND);
      }
      switch (cmd)
      {
         case PART_GET:
         {
            byte[] b = new byte[4 + 16 * l.size()];
            Tool.setValue(b, l.size(), 0, 4);
            for (int i = 0; i < l.size(); i++)
            {
               long[] e = (long[]) l.get(i);
               Tool.setValue(b, e[0], 4 + 16 * i, 8);
               Tool.setValue(b, e[1], 12 + 16 * i, 8);
            }
            return b;
         }
         case PART_TAG:
         {
            byte[] b = new byte[4 * l.size()];
            for (int i = 0; i < l.size(); i++)
            {
               Tool.setValue(b, ((long[]) l.get(i))[2], 4 * i, 4);
            }
            return b;
         }
      }
      throw new Refused(RSP_INVALID_COMMAND);
   }

   byte[] taskCommand(int cmd, byte[] p) throws Refused
   {
      String key;
      switch (cmd)
      {
         case TASK_LD_PROGRESS:
            key = p[4] + ":" + Tool.getLong(p, 0, 4);
            break;
         case TASK_CLONE_PROGRESS:
         case TASK_MEDIA_SCAN_PROGRESS:
         case TASK_FORMAT_STATUS:
            key = cmd + ":" + p[0] + ":" + p[1] + ":" + p[2];
            break;
         default:
            throw new Refused(RSP_INVALID_COMMAND);
      }
      int[] t = (int[]) tasks.get(key);
      if (t == null)
      {
         t = new int[] {0, 0, 0};
      }
      switch (cmd)
      {
         case TASK_LD_PROGRESS:
         case TASK_CLONE_PROGRESS:
            return new byte[] {(byte) t[0]};
         case TASK_MEDIA_SCAN_PROGRESS:
            return new byte[] {(byte) t[1], (byte) t[0]};
         default:
            return new byte[] {(byte) t[1], (byte) t[2], (byte) t[0]};
      }
   }

   // ------------------------------------------------------------------ enclosure

   /**
    * One enclosure unit and its elements {index, type, status, value[, slot channel, slot id]}.
    */
   class Unit
   {
      int index = 0;
      // where it answers SCSI commands on the drive side; fault LED bits of its 16 devices
      int channel = 2, id = 15, faultLeds = 0;
      ArrayList elements = new ArrayList();
      byte[] battery = new byte[64];

      Unit()
      {
         elements.add(new int[] {1, 1, 0, 0});
         elements.add(new int[] {2, 1, 0, 0});
         elements.add(new int[] {3, 2, 0, 5200});
         elements.add(new int[] {4, 2, 0, 5350});
         elements.add(new int[] {5, 3, 0, 36});
         elements.add(new int[] {6, 3, 0, 41});
         elements.add(new int[] {7, 11, 0, 0});
         for (int i = 0; i < 12; i++)
         {
            elements.add(new int[] {8 + i, 0x11, 0, 0, 2 + i / 6, i % 6});
         }
         Record f = new Record("SafteFruId.def");
         f.set("VendorVersion", 1).set("IFTVersion", 2).set("Capacity", 2200).set("CellQty", 3)
            .set("CellSource", "LIION-A").set("CellMfgDate", "03152026").set("IFTDataOffset", 40);
         System.arraycopy(f.data, 0, battery, 0, f.data.length);
         Tool.setValue(battery, 0x8011223344L, 40, 8);
         Tool.setValue(battery, 0x9A0001L, 48, 8);
         System.arraycopy("04012026".getBytes(), 0, battery, 56, 8);
      }

      byte[] record()
      {
         byte[] r = new byte[24];
         r[0] = (byte) index;
         r[1] = 4;
         r[2] = (byte) channel;
         r[3] = (byte) id;
         r[6] = 1;
         r[7] = 3;
         System.arraycopy("StandIn ".getBytes(), 0, r, 8, 8);
         Tool.setValue(r, 0x5000C50000ABCDEFL, 16, 8);
         return r;
      }

      byte[] element(int[] e)
      {
         String[] names = {"", "Power Supply ", "Cooling Fan ", "Temperature Sensor "};
         String name = e[1] == 0x11 ? "Drive Slot " + (e[0] - 7) : e[1] == 11 ? "Battery Backup Unit" : names[e[1]] + (2 - e[0] % 2);
         byte[] n = name.getBytes();
         byte[] fru = e[1] == 11 ? battery : new byte[0];
         byte[] r = new byte[14 + n.length + fru.length];
         r[0] = (byte) e[0];
         r[1] = (byte) e[1];
         r[4] = (byte) e[2];
         Tool.setValue(r, e[3], 5, 4);
         if (e[1] == 0x11)
         {
            r[9] = (byte) e[4];
            r[10] = (byte) e[5];
         }
         Tool.setValue(r, fru.length, 11, 2);
         r[13] = (byte) n.length;
         System.arraycopy(n, 0, r, 14, n.length);
         System.arraycopy(fru, 0, r, 14 + n.length, fru.length);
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
         case GT_SET_DEVICE_CONFIGURATION:
         {
            // FRU data written from the IFT block on
            Unit u = unit(p[2] & 0xFF);
            int[] e = element(u, Tool.getInt(p, 4, 4));
            if (e[1] != 11)
            {
               throw new Refused(RSP_INVALID_PARAMETER);
            }
            int len = Math.min(Tool.getInt(p, 8, 4), 24);
            System.arraycopy(p, 16, u.battery, 40, len);
            notifyUpdate(jalterix.Code.PAGE_UPDATE, new byte[0]);
            return new byte[0];
         }
      }
      throw new Refused(RSP_INVALID_COMMAND);
   }

   /**
    * A SCSI command to the drive-side device at ch, id: an enclosure unit takes SEND DIAGNOSTIC
    * with its control page (2), where each selected device (0x80) of 16 takes the fault bit (0x20).
    */
   byte[] scsiCommand(byte[] p) throws Refused
   {
      int n = p[2] & 0xFF;
      for (int i = 0; i < units.size(); i++)
      {
         Unit u = (Unit) units.get(i);
         if (u.channel == (p[0] & 0xFF) && u.id == (p[1] & 0xFF))
         {
            if (p[3] != 0x1D || p[3 + n] != 2)
            {
               throw new Refused(RSP_INVALID_PARAMETER);
            }
            for (int d = 0; d < 16; d++)
            {
               int at = 3 + n + 12 + 4 * d;
               if ((p[at] & 0x80) != 0)
               {
                  u.faultLeds = u.faultLeds & ~(1 << d) | ((p[at + 3] & 0x20) != 0 ? 1 << d : 0);
               }
            }
            return new byte[0];
         }
      }
      throw new Refused(RSP_NOT_FOUND);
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

   /**
    * Puts a partner controller beside this one (a redundant pair, this one primary) or takes it
    * away.
    */
   public void setPartner(boolean present)
   {
      maintenance.setPartner(present);
   }
}
