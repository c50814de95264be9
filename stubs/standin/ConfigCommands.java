/*
 * Stand-in for the RAID controller (part of the stand-in agent): creating and deleting logical drives and volumes, partitions, host LUN maps,
 * WWN names, filters and schedules.
 */
package standin;

import jalterix.Code;
import jalterix.EICode;

import java.util.ArrayList;

import tool.Tool;

public class ConfigCommands implements EICode
{
   /** a stripe list value v stands for 2^(v-1) KB, a stripe size index (log2 of bytes) of v + 9 */
   static final int STRIPE_VALUE_TO_INDEX = 9;
   static final int MAX_TASKS = 16;
   static final int[] PRIORITIES = {0, 30, 60, 90};
   static final int[] PERIODS = {86400, 604800};

   final Controller c;

   ConfigCommands(Controller c)
   {
      this.c = c;
   }

   /**
    * Runs the instruction if it is one of these; null when it is not.
    */
   byte[] run(int set, int cmd, byte[] p, boolean locked) throws Controller.Refused
   {
      switch (set)
      {
         case SET_LD:
            if (cmd == LD_CREATE342 || cmd == LD_CREATE347)
            {
               Controller.needLock(locked);
               return createLd(p);
            }
            if (cmd == LD_DELETE)
            {
               Controller.needLock(locked);
               deleteLd(Tool.getLong(p, 0, 4));
               return new byte[0];
            }
            break;
         case SET_LV:
            if (cmd == LV_CREATE)
            {
               Controller.needLock(locked);
               return createLv(p);
            }
            if (cmd == LV_DELETE)
            {
               Controller.needLock(locked);
               deleteLv(Tool.getLong(p, 0, 4));
               return new byte[0];
            }
            break;
         case SET_PARTITION:
            if (cmd == PART_SET)
            {
               Controller.needLock(locked);
               setPartitions(p);
               return new byte[0];
            }
            break;
         case SET_MAP:
            if (cmd >= MAP_SET_HOST_LUN && cmd <= MAP_DELETE_WWN && cmd != MAP_ADD_SNAPSHOT_FILTER)
            {
               Controller.needLock(locked);
               return mapCommand(cmd, p);
            }
            break;
         case SET_SCHEDULE:
            if (cmd == SCHED_VALUE_LIST)
            {
               return scheduleValues(Tool.getInt(p, 0, 4));
            }
            if (cmd == SCHED_MEDIA_SCAN || cmd == SCHED_CLEAR)
            {
               Controller.needLock(locked);
               return schedule(cmd, p);
            }
            break;
         case SET_DISK:
            if (cmd == DISK_RESERVED_SPACE)
            {
               Controller.needLock(locked);
               return reserve(p);
            }
            break;
      }
      return null;
   }

   static byte[] id(long id, int flag)
   {
      byte[] b = new byte[5];
      Tool.setValue(b, id, 0, 4);
      b[4] = (byte) flag;
      return b;
   }

   // ------------------------------------------------------------------ logical drives and volumes

   /**
    * level(1) variation(1) nLevel(1) stripe list value (0 non-RAID)(1) flags(1) param(4) assign(1) size per
    * drive MB(8) params(3 x 4), then count(1) and {channel, id, lun} of each drive.
    */
   byte[] createLd(byte[] p) throws Controller.Refused
   {
      int level = p[0], stripe = p[3], assign = p[9];
      long size = Tool.getLong(p, 10, 8);
      int n = p[30];
      Record[] members = new Record[n];
      long smallest = Long.MAX_VALUE, total = 0;
      for (int i = 0; i < n; i++)
      {
         members[i] = c.disk(p[31 + 3 * i], p[32 + 3 * i]);
         if (members[i] == null)
         {
            throw new Controller.Refused(RSP_NOT_FOUND);
         }
         int status = members[i].getInt("DriveStatus");
         if ((status != Controller.NEW && status != Controller.USED) || members[i].getLong("LogicalDriveID") != 0)
         {
            throw new Controller.Refused(RSP_BUSY);
         }
         for (int j = 0; j < i; j++)
         {
            if (members[j] == members[i])
            {
               throw new Controller.Refused(RSP_INVALID_PARAMETER);
            }
         }
         smallest = Math.min(smallest, members[i].getLong("DiskSize"));
         total += members[i].getLong("DiskSize");
      }
      int least = level == Controller.RAID6 ? 4 : level == Controller.RAID3 || level == Controller.RAID5 ? 3
         : level == Controller.RAID0 || level == Controller.RAID1 ? 2 : 1;
      if (level < 1 || level == 5 || level > Controller.RAID6 || n < least || (level == Controller.RAID1 && n % 2 != 0)
          || (level == 1 ? stripe != 0 : stripe < 5 || stripe > 11) || c.lds.size() >= c.page(0, 0).getInt("MaxSupportedLogicalDriveCount"))
      {
         throw new Controller.Refused(RSP_INVALID_PARAMETER);
      }
      // a non-RAID drive spans its drives: size is its whole size
      long mb = level == 1 ? size : Controller.usableSize(level, n, size);
      if (size <= 0 || (level == 1 ? size > total : size > smallest))
      {
         throw new Controller.Refused(RSP_NO_RESOURCE);
      }
      int id = c.createLd(level, members, level == 1 ? 16 : STRIPE_VALUE_TO_INDEX + stripe, "");
      Record ld = c.ld(id);
      ld.set("CurrentUsableLogicalDriveSize", mb * 2048).set("Size-to-beofLogicalDrive", mb * 2048)
         .set("LogicalDriveOperatingModes", assign == 1 || assign == 3 ? 3 << 2 : 0);
      long[] whole = (long[]) c.parts(id).get(0);
      whole[1] = mb;
      c.notifyUpdate(Code.LDLV_UPDATE, id(id, 1));
      c.addEvent(33, 0x02, 1, id, false, 0, 0, "LG:" + ld.getInt("IndexAssignedToLogicalDrive")
                 + " Logical Drive NOTICE: Creation of Logical Drive Completed");
      return ld.data;
   }

   boolean mapped(long ldlv)
   {
      for (int i = 0; i < c.luns.size(); i++)
      {
         if (((Controller.Lun) c.luns.get(i)).r.getLong("LogicalVolumeId") == (ldlv & 0xFFFFFFFFL))
         {
            return true;
         }
      }
      return false;
   }

   Record volumeOf(long ldId)
   {
      for (int i = 0; i < c.lvs.size(); i++)
      {
         Record lv = (Record) c.lvs.get(i);
         for (int k = 0; k < lv.getInt("MemberCount"); k++)
         {
            if (Tool.getLong(lv.data, 24 + 4 * k, 4) == (ldId & 0xFFFFFFFFL))
            {
               return lv;
            }
         }
      }
      return null;
   }

   /**
    * Deletes a logical drive that is neither mapped nor a volume member; its drives become used
    * drives again.
    */
   void deleteLd(long id) throws Controller.Refused
   {
      Record ld = c.ld(id);
      if (ld == null)
      {
         throw new Controller.Refused(RSP_NOT_FOUND);
      }
      if (mapped(id) || volumeOf(id) != null)
      {
         throw new Controller.Refused(RSP_BUSY);
      }
      for (int i = 0; i < c.disks.size(); i++)
      {
         Record d = (Record) c.disks.get(i);
         if (d.getLong("LogicalDriveID") == id)
         {
            d.set("DriveStatus", Controller.USED).set("LogicalDriveID", 0);
         }
      }
      int index = ld.getInt("IndexAssignedToLogicalDrive");
      c.lds.remove(ld);
      c.partitions.remove(new Long(id));
      for (int i = 0; i < c.lds.size(); i++)
      {
         ((Record) c.lds.get(i)).set("IndexAssignedToLogicalDrive", i);
      }
      c.notifyUpdate(Code.LDLV_UPDATE, id(id, 1));
      c.addEvent(33, 0x03, 1, (int) id, false, 0, 0, "LG:" + index + " Logical Drive NOTICE: Logical Drive Deleted");
   }

   /**
    * param(4) assign(1) params(2 x 4), then count(1) and the logical drive ids(4 each).
    */
   byte[] createLv(byte[] p) throws Controller.Refused
   {
      int n = p[13];
      int[] ids = new int[n];
      for (int i = 0; i < n; i++)
      {
         ids[i] = Tool.getInt(p, 14 + 4 * i, 4);
         if (c.ld(ids[i]) == null)
         {
            throw new Controller.Refused(RSP_NOT_FOUND);
         }
         if (mapped(ids[i]) || volumeOf(ids[i]) != null)
         {
            throw new Controller.Refused(RSP_BUSY);
         }
      }
      if (n < 1 || n > 8 || c.lvs.size() >= c.page(0, 0).getInt("MaxSupportedLogicalVolumeCount"))
      {
         throw new Controller.Refused(RSP_INVALID_PARAMETER);
      }
      int id = c.createLv(ids, p[4] == 1 || p[4] == 3 ? 1 : 0);
      c.notifyUpdate(Code.LDLV_UPDATE, id(id, 0));
      c.addEvent(33, 0x02, 1, id, true, 0, 0, "LV:" + Integer.toHexString(id).toUpperCase()
                 + " Logical Volume NOTICE: Creation of Logical Volume Completed");
      return c.lv(id).data;
   }

   void deleteLv(long id) throws Controller.Refused
   {
      Record lv = c.lv(id);
      if (lv == null)
      {
         throw new Controller.Refused(RSP_NOT_FOUND);
      }
      if (mapped(id))
      {
         throw new Controller.Refused(RSP_BUSY);
      }
      c.lvs.remove(lv);
      c.partitions.remove(new Long(id));
      c.notifyUpdate(Code.LDLV_UPDATE, id(id, 0));
      c.addEvent(33, 0x03, 1, (int) id, true, 0, 0, "LV:" + Long.toHexString(id).toUpperCase()
                 + " Logical Volume NOTICE: Logical Volume Deleted");
   }

   // ------------------------------------------------------------------ partitions

   /**
    * id(4) count(4), then {offset, size} in MB (8 + 8 each). The partitions follow one another
    * from offset 0; space the list leaves at the end becomes one more partition. A partition that
    * keeps its offset keeps its tag. A mapped partition must stay as it is; its mappings follow it
    * to its new index.
    */
   void setPartitions(byte[] p) throws Controller.Refused
   {
      long id = Tool.getLong(p, 0, 4);
      ArrayList old = c.parts(id);
      if (old == null)
      {
         throw new Controller.Refused(RSP_NOT_FOUND);
      }
      long total = 0, offset = 0;
      for (int i = 0; i < old.size(); i++)
      {
         total += ((long[]) old.get(i))[1];
      }
      int n = Tool.getInt(p, 4, 4);
      ArrayList parts = new ArrayList();
      for (int i = 0; i < n; i++)
      {
         long size = Tool.getLong(p, 16 + 16 * i, 8);
         if (size < 0)
         {
            throw new Controller.Refused(RSP_INVALID_PARAMETER);
         }
         parts.add(new long[] {offset, size, 0});
         offset += size;
      }
      if (offset < total)
      {
         parts.add(new long[] {offset, total - offset, 0});
      }
      if (offset > total || parts.size() > c.page(0, 0).getInt("MaxSupportedPartitionCountPerLogicalDrive"))
      {
         throw new Controller.Refused(RSP_INVALID_PARAMETER);
      }
      int[] moved = new int[old.size()];
      for (int i = 0; i < old.size(); i++)
      {
         long[] o = (long[]) old.get(i);
         moved[i] = -1;
         for (int j = 0; j < parts.size(); j++)
         {
            long[] e = (long[]) parts.get(j);
            if (e[0] == o[0])
            {
               e[2] = o[2];
               if (e[1] == o[1])
               {
                  moved[i] = j;
               }
            }
         }
      }
      for (int i = 0; i < c.luns.size(); i++)
      {
         Record r = ((Controller.Lun) c.luns.get(i)).r;
         if (r.getLong("LogicalVolumeId") == id && moved[r.getInt("PartitionNo")] < 0)
         {
            throw new Controller.Refused(RSP_BUSY);
         }
      }
      for (int i = 0; i < c.luns.size(); i++)
      {
         Record r = ((Controller.Lun) c.luns.get(i)).r;
         if (r.getLong("LogicalVolumeId") == id)
         {
            r.set("PartitionNo", moved[r.getInt("PartitionNo")]);
         }
      }
      for (int j = 0; j < parts.size(); j++)
      {
         long[] e = (long[]) parts.get(j);
         if (e[2] == 0)
         {
            e[2] = c.nextTag++;
         }
      }
      c.partitions.put(new Long(id), parts);
      c.notifyUpdate(Code.PARTITION_UPDATE, id(id, 0));
   }

   // ------------------------------------------------------------------ host LUNs and WWN names

   Record hostChannel(int logical, int id) throws Controller.Refused
   {
      for (int i = 0; i < c.channels.size(); i++)
      {
         Record ch = (Record) c.channels.get(i);
         if (ch.getInt("LogicalChannelNumber") == logical && (ch.getInt("ChannelModeFlags") & 1) == 1)
         {
            byte[] p = Tool.getByte(ch.data, 20, 16), s = Tool.getByte(ch.data, 36, 16);
            if (id < 128 && (((p[id / 8] | s[id / 8]) >> (id % 8)) & 1) != 0)
            {
               return ch;
            }
         }
      }
      throw new Controller.Refused(RSP_NOT_FOUND);
   }

   ArrayList entries(int ch, int id, int lun)
   {
      ArrayList l = new ArrayList();
      for (int i = 0; i < c.luns.size(); i++)
      {
         Controller.Lun e = (Controller.Lun) c.luns.get(i);
         if (e.channel == ch && e.id == id && e.lun == lun)
         {
            l.add(e);
         }
      }
      return l;
   }

   /**
    * A logical drive (not a volume member) or volume and one of its partitions.
    */
   void checkTarget(long ldlv, int part) throws Controller.Refused
   {
      ArrayList parts = c.parts(ldlv);
      if (parts == null || part >= parts.size())
      {
         throw new Controller.Refused(RSP_NOT_FOUND);
      }
      if (volumeOf(ldlv) != null)
      {
         throw new Controller.Refused(RSP_BUSY);
      }
   }

   static void hostId(Record r, byte[] p, int pos)
   {
      r.set("HostId", Tool.getByte(p, pos, 8));
      Controller.setName(r, new String(p, pos + 9, p[pos + 8] & 0xFF));
   }

   byte[] mapCommand(int cmd, byte[] p) throws Controller.Refused
   {
      if (cmd == MAP_ADD_WWN || cmd == MAP_DELETE_WWN)
      {
         return wwn(cmd, p);
      }
      int ch = p[0] & 0xFF, id = p[1] & 0xFF, lun = p[2] & 0xFF;
      Record channel = hostChannel(ch, id);
      ArrayList there = entries(ch, id, lun);
      Controller.Lun e;
      switch (cmd)
      {
         case MAP_SET_HOST_LUN:
         {
            int entry = Tool.getInt(p, 3, 2);
            long ldlv = Tool.getLong(p, 7, 4);
            int part = Tool.getInt(p, 11, 2);
            checkTarget(ldlv, part);
            if (lun >= channel.getInt("MaxSupportLun"))
            {
               throw new Controller.Refused(RSP_INVALID_PARAMETER);
            }
            if (entry == 0xFFFF)
            {
               if (there.size() > 0)
               {
                  throw new Controller.Refused(RSP_BUSY);
               }
               c.map(ch, id, lun, (int) ldlv, part);
               e = (Controller.Lun) c.luns.get(c.luns.size() - 1);
            }
            else
            {
               if (entry >= there.size())
               {
                  throw new Controller.Refused(RSP_NOT_FOUND);
               }
               // the entry loses its filter: with other entries left it goes, alone it stays as
               // a plain mapping
               e = (Controller.Lun) there.get(entry);
               if (there.size() > 1)
               {
                  c.luns.remove(e);
                  break;
               }
               e.r.set("PackageType", 0).set("IncludeMode", 0).set("ProtectMode", 0).set("HostId", new byte[8])
                  .set("IdMask", new byte[8]).set("LogicalVolumeId", ldlv).set("PartitionNo", part);
               Controller.setName(e.r, "");
            }
            break;
         }
         case MAP_ADD_FILTER:
         {
            long ldlv = Tool.getLong(p, 5, 4);
            int part = Tool.getInt(p, 9, 2);
            checkTarget(ldlv, part);
            for (int i = 0; i < there.size(); i++)
            {
               Record r = ((Controller.Lun) there.get(i)).r;
               if (r.getInt("PackageType") != 2 || r.getLong("LogicalVolumeId") != ldlv || r.getInt("PartitionNo") != part)
               {
                  throw new Controller.Refused(RSP_BUSY);
               }
            }
            c.map(ch, id, lun, (int) ldlv, part);
            e = (Controller.Lun) c.luns.get(c.luns.size() - 1);
            e.r.set("PackageType", 2).set("IncludeMode", p[3]).set("ProtectMode", p[4]).set("IdMask", Tool.getByte(p, 19, 8));
            e.r.set("HostId", Tool.getByte(p, 11, 8));
            Controller.setName(e.r, new String(p, 28, p[27] & 0xFF));
            break;
         }
         default:
            if (there.size() == 0)
            {
               throw new Controller.Refused(RSP_NOT_FOUND);
            }
            c.luns.removeAll(there);
            e = (Controller.Lun) there.get(0);
      }
      c.notifyUpdate(Code.MAPPING_UPDATE, new byte[] {(byte) ch, (byte) id, (byte) lun, (byte) e.r.getInt("EntryIndex")});
      return new byte[0];
   }

   /**
    * Adds a name to a host id (a second name of the same id replaces the first) or deletes the
    * entry of an index.
    */
   byte[] wwn(int cmd, byte[] p) throws Controller.Refused
   {
      Record found = null;
      int next = 0;
      for (int i = 0; i < c.wwnNames.size(); i++)
      {
         Record w = (Record) c.wwnNames.get(i);
         next = Math.max(next, w.getInt("EntryIndex") + 1);
         if (cmd == MAP_DELETE_WWN ? w.getInt("EntryIndex") == Tool.getInt(p, 0, 2)
             : Tool.getLong(w.data, 12, 8) == Tool.getLong(p, 0, 8))
         {
            found = w;
         }
      }
      if (cmd == MAP_DELETE_WWN)
      {
         if (found == null)
         {
            throw new Controller.Refused(RSP_NOT_FOUND);
         }
         c.wwnNames.remove(found);
      }
      else
      {
         if ((p[8] & 0xFF) == 0 || (p[8] & 0xFF) > 32)
         {
            throw new Controller.Refused(RSP_INVALID_PARAMETER);
         }
         if (found == null)
         {
            found = new Record("lunPackage.def");
            found.set("PackageType", 1).set("EntryIndex", next);
            c.wwnNames.add(found);
         }
         hostId(found, p, 0);
      }
      c.notifyUpdate(Code.MAPPING_UPDATE, new byte[] {-1, -1, -1, (byte) found.getInt("EntryIndex")});
      return new byte[0];
   }

   // ------------------------------------------------------------------ schedules

   static byte[] ints(int[] v)
   {
      byte[] b = new byte[4 + 4 * v.length];
      Tool.setValue(b, v.length, 0, 4);
      for (int i = 0; i < v.length; i++)
      {
         Tool.setValue(b, v[i], 4 + 4 * i, 4);
      }
      return b;
   }

   byte[] scheduleValues(int field) throws Controller.Refused
   {
      switch (field)
      {
         case 0:
            return ints(new int[] {MAX_TASKS});
         case 12:
            return ints(new int[] {PRIORITIES.length, 1, 0, PRIORITIES[0], PRIORITIES[1], PRIORITIES[2], PRIORITIES[3]});
         case 20:
            return ints(new int[] {PERIODS.length, 0, 0, 3600, 2592000, PERIODS[0], PERIODS[1]});
      }
      throw new Controller.Refused(RSP_INVALID_PARAMETER);
   }

   /**
    * Media scan: seq(4) schedule id(4) init(1) start ms(8) period(4) concurrent(1) priority(1)
    * object type(1), count(1) and the objects(4 each). Clear: seq(4) task id(4).
    */
   byte[] schedule(int cmd, byte[] p) throws Controller.Refused
   {
      Record s = null;
      if (cmd == SCHED_CLEAR)
      {
         for (int i = 0; i < c.schedules.size(); i++)
         {
            if (((Record) c.schedules.get(i)).getInt("Identifier") == Tool.getInt(p, 4, 4))
            {
               s = (Record) c.schedules.get(i);
            }
         }
         if (s == null)
         {
            throw new Controller.Refused(RSP_NOT_FOUND);
         }
         c.schedules.remove(s);
      }
      else
      {
         long start = Tool.getLong(p, 9, 8) / 1000;
         int period = Tool.getInt(p, 17, 4), priority = p[22], type = p[23], n = p[24];
         int[] o = new int[n];
         for (int i = 0; i < n; i++)
         {
            o[i] = Tool.getInt(p, 25 + 4 * i, 4);
         }
         if (c.schedules.size() >= MAX_TASKS)
         {
            throw new Controller.Refused(RSP_NO_RESOURCE);
         }
         if (start <= c.now() || (type == 0 ? n != 3 || c.disk(o[0], o[1]) == null
                                  : type != 0x11 || n != 1 || (o[0] != 0 && c.ld(o[0]) == null)))
         {
            throw new Controller.Refused(RSP_INVALID_PARAMETER);
         }
         s = new Record("scheduleDescriptor.def");
         s.set("Identifier", c.nextTaskId++).set("Type", 1).set("DestinationIdentifierType", type)
            .set("Priority", priority < PRIORITIES.length ? PRIORITIES[priority] : priority)
            .set("Period", period > 0 && period <= PERIODS.length ? PERIODS[period - 1] : period)
            .set("StartingTime", start);
         if (type == 0)
         {
            s.set("LogicalChannelNumber", o[0]).set("DriveId", o[1]).set("Lun", o[2]);
         }
         else
         {
            s.set("LogicalDriveId", o[0]);
         }
         c.schedules.add(s);
      }
      byte[] f = new byte[10];
      Tool.setValue(f, s.getInt("Identifier"), 2, 4);
      c.notifyUpdate(Code.TASK_SCHEDULE, f);
      return new byte[0];
   }

   // ------------------------------------------------------------------ drives and the event log

   /**
    * channel, id, lun, then 1 to make the reserved space of a drive that is no member, 0 to
    * remove it.
    */
   byte[] reserve(byte[] p) throws Controller.Refused
   {
      Record d = c.disk(p[0], p[1]);
      if (d == null)
      {
         throw new Controller.Refused(RSP_NOT_FOUND);
      }
      if (d.getLong("LogicalDriveID") != 0 || d.getInt("DriveStatus") == Controller.GLOBAL_SPARE)
      {
         throw new Controller.Refused(RSP_BUSY);
      }
      d.set("ReservedSpaceSize", p[3] == 1 ? 256 : 0);
      c.notifyUpdate(Code.DISK_UPDATE, new byte[] {p[0], p[1], (byte) d.getInt("DriveStatus"), 0});
      return new byte[0];
   }

   /**
    * Clears the events before index before (0: all): they stay in the log as empty entries, so
    * the indexes of the others do not change.
    */
   void clearEvents(long before)
   {
      synchronized (c)
      {
         for (int i = 0; i < c.events.size(); i++)
         {
            byte[] r = (byte[]) c.events.get(i);
            if (before == 0 || Tool.getLong(r, 0, 4) < before)
            {
               r[8] = 0;
            }
         }
      }
   }
}
