/*
 * Stand-in for the RAID controller (part of the stand-in agent): the settings and operations of the set command: pages, channels, drives
 * (spares, clones, media scans, formats) and logical-drive jobs.
 */
package standin;

import jalterix.Code;
import jalterix.EICode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import tool.Tool;

public class SettingCommands implements EICode
{
   // drive statuses besides Controller's
   static final int REBUILDING = 5, ADDING = 6, CLONING = 17, CLONE = 18, COPYING = 19, TESTING = 25, FAILED = 254;
   // logical drive status and state bits (rebuild or parity, off-line expand, on-line expand,
   // adding drives, migrating)
   static final int GOOD = 0, DEGRADED = 3;
   static final int BUSY = 0x1, EXPAND_OFFLINE = 0x4, EXPAND_ONLINE = 0xC, ADD = 0x10, MIGRATE = 0x20;
   // kinds of job
   static final int K_REBUILD = 1, K_PARITY = 2, K_EXPAND = 3, K_ADD = 4, K_MIGRATE = 5, K_CLONE = 6, K_COPY = 7,
      K_SCAN = 8, K_TEST = 9;
   /** page fields written as an index into their valid-value list; the page keeps the value */
   static final String[] LISTED = {"6/1/4", "6/1/5", "6/2/4", "6/2/5", "6/2/6", "6/2/7", "6/2/8"};
   /** percent a running job gains every half second */
   static final int STEP = 5;

   final Controller c;
   final ArrayList jobs = new ArrayList();
   Thread ticker;
   /** the pages as built (factory defaults) */
   HashMap defaults;

   SettingCommands(Controller c)
   {
      this.c = c;
      // index 0 is "disabled" (value 0); index n is the n-th value
      c.valueList(6, 1, 4, new int[] {1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024}, 1, 3, 0);
      c.valueList(6, 1, 5, new int[] {1, 2, 4, 8, 16, 32, 64, 128, 256}, 1, 6, 0);
      c.valueList(6, 2, 4, new int[] {50, 100, 200, 400, 600, 800, 1000, 1500, 2000, 3000}, 1, 0, 0);
      c.valueList(6, 2, 5, new int[] {50, 100, 200, 500, 1000, 3000}, 1, 0, 0);
      c.valueList(6, 2, 7, new int[] {500, 1000, 1500, 3000, 6000}, 1, 0, 0);
      c.valueList(6, 2, 8, new int[] {240, 1200, 2400}, 1, 0, 0);
   }

   /**
    * A running job; its entry in Controller.tasks is {percent, pass} for a media scan,
    * {percent, 1, code} for a format or read/write test, {percent} otherwise.
    */
   class Job
   {
      int kind, flag, prevStatus;
      long prevLd, size;
      String key;
      int[] t;
      Record ld, drive, source;
      ArrayList drives;

      Job(int kind, String key, int[] t)
      {
         this.kind = kind;
         this.key = key;
         this.t = t;
      }
   }

   /**
    * Advances the running jobs every half second and ends those that reach 100 percent.
    */
   class Ticker implements Runnable
   {
      public void run()
      {
         synchronized (c)
         {
            for (int i = jobs.size() - 1; i >= 0; i--)
            {
               Job j = (Job) jobs.get(i);
               // Progress here is only a timer, whatever the job's size or kind: every job gains
               // STEP percent a tick, so each one ends on the twentieth tick, about ten seconds
               // after it starts. A media scan with flag 17 instead goes back to zero and counts
               // one more pass, so it never ends by itself.
               j.t[0] += STEP;
               if (j.t[0] < 100)
               {
                  continue;
               }
               if (j.kind == K_SCAN && j.flag == 17)
               {
                  j.t[0] = 0;
                  j.t[1]++;
                  continue;
               }
               jobs.remove(i);
               c.tasks.remove(j.key);
               finish(j);
            }
         }
      }
   }

   /**
    * Runs the instruction if it is one of these; null when it is not.
    */
   byte[] run(int set, int cmd, byte[] p, boolean locked) throws Controller.Refused
   {
      if (defaults == null)
      {
         defaults = copyPages();
      }
      switch (set)
      {
         case SET_PAGE:
            if (cmd != PAGE_SET)
            {
               return null;
            }
            Controller.needLock(locked);
            return setPage(p);
         case SET_CONTROLLER:
            if (cmd < CTL_SET_TIME || cmd > CTL_FACTORY_DEFAULT)
            {
               return null;
            }
            Controller.needLock(locked);
            return controller(cmd, p);
         case SET_CHANNEL:
            Controller.needLock(locked);
            return channel(cmd, p);
         case SET_DISK:
            if (cmd != DISK_SPARE && (cmd < DISK_CLONE || cmd > DISK_RW_TEST))
            {
               return null;
            }
            Controller.needLock(locked);
            return disk(cmd, p);
         case SET_LD:
            if (cmd == LV_EXPAND)
            {
               Controller.needLock(locked);
               return expandLv(Tool.getLong(p, 0, 4), Tool.getLong(p, 4, 8));
            }
            if (cmd < LD_NAME || cmd > LD_PARITY_ABORT && cmd != LD_MIGRATE)
            {
               return null;
            }
            Controller.needLock(locked);
            Record ld = c.ld(Tool.getLong(p, 0, 4));
            if (ld == null)
            {
               throw new Controller.Refused(RSP_NOT_FOUND);
            }
            return logicalDrive(cmd, ld, Tool.getByte(p, 4, p.length - 4));
      }
      return null;
   }

   static void refuse(boolean when) throws Controller.Refused
   {
      if (when)
      {
         throw new Controller.Refused(RSP_INVALID_PARAMETER);
      }
   }

   // ------------------------------------------------------------------ pages and controller

   HashMap copyPages()
   {
      HashMap m = new HashMap();
      for (Iterator i = c.pages.keySet().iterator(); i.hasNext(); )
      {
         Object k = i.next();
         m.put(k, ((Record) c.pages.get(k)).data.clone());
      }
      return m;
   }

   void restorePages(HashMap m)
   {
      for (Iterator i = m.keySet().iterator(); i.hasNext(); )
      {
         Object k = i.next();
         byte[] b = (byte[]) m.get(k);
         System.arraycopy(b, 0, ((Record) c.pages.get(k)).data, 0, b.length);
      }
      c.notifyUpdate(Code.PAGE_UPDATE, new byte[0]);
   }

   /**
    * The field of a page with this page field id.
    */
   static int field(Record r, int id) throws Controller.Refused
   {
      for (int i = 0; i < r.fields.length; i++)
      {
         if (id != 0 && r.fields[i][2] == id)
         {
            return i;
         }
      }
      throw new Controller.Refused(RSP_INVALID_PARAMETER);
   }

   /**
    * The value a page keeps for a value written to field key ("page/subpage/id").
    */
   long stored(Record page, String key, long v) throws Controller.Refused
   {
      for (int i = 0; i < LISTED.length; i++)
      {
         if (LISTED[i].equals(key))
         {
            byte[] l = (byte[]) c.valueLists.get(key);
            int n = Tool.getInt(l, 0, 1), base = Tool.getInt(l, 1, 1);
            refuse(v != 0 && (v < base || v - base >= n));
            return v == 0 ? 0 : Tool.getInt(l, 8 + 4 * (int) (v - base), 4);
         }
      }
      if (key.equals("6/1/3"))
      {
         // LUNs per host id are written as the power of two plus one
         v = 1L << (v - 1);
         refuse(v < page.getInt("MinLuns") || v > page.getInt("MaxLuns"));
      }
      return v;
   }

   /**
    * Applies the data blocks of message.SetPageData to a page; nothing changes if one is refused.
    */
   byte[] setPage(byte[] p) throws Controller.Refused
   {
      Record r = c.page(p[0], p[1]);
      if (r == null)
      {
         throw new Controller.Refused(RSP_NOT_FOUND);
      }
      byte[] data = r.data.clone();
      for (int pos = 2; pos < p.length; )
      {
         int i = field(r, Tool.getInt(p, pos, 4)), len = Tool.getInt(p, pos + 13, 2);
         int[] f = r.fields[i];
         // a field of a serial port the controller does not have
         refuse(r.names[i].startsWith("Port") && r.names[i].charAt(4) - '0' >= r.getInt("RS232Count"));
         if (p[pos + 12] == 1)
         {
            for (int k = 0; k < f[1]; k++)
            {
               data[f[0] + k] = k < len ? p[pos + 15 + k] : 0;
            }
         }
         else
         {
            long mask = Tool.getLong(p, pos + 4, 8), v = Tool.getLong(p, pos + 15, len);
            v = stored(r, p[0] + "/" + p[1] + "/" + f[2], v);
            if (mask != 0)
            {
               if ((v & ~mask) != 0)
               {
                  v <<= Long.numberOfTrailingZeros(mask);
               }
               v = Tool.getLong(data, f[0], f[1]) & ~mask | v & mask;
            }
            Tool.setValue(data, v, f[0], f[1]);
         }
         pos += 15 + len;
      }
      System.arraycopy(data, 0, r.data, 0, data.length);
      c.notifyUpdate(Code.PAGE_UPDATE, new byte[] {p[0], p[1]});
      return new byte[0];
   }

   byte[] controller(int cmd, byte[] p) throws Controller.Refused
   {
      switch (cmd)
      {
         case CTL_SET_TIME:
         {
            int code = Tool.getInt(p, 0, 4), v = Tool.getInt(p, 8, 4);
            if (code == 5)
            {
               refuse(v < -51 || v > 55);
               c.timeZone = v;
            }
            else
            {
               refuse(code != 4);
               // the value is the local time
               c.clockOffset = (v & 0xFFFFFFFFL) - c.timeZone * 900L - System.currentTimeMillis() / 1000;
            }
            break;
         }
         case CTL_FACTORY_DEFAULT:
            refuse(p[0] != 18);
            restorePages(defaults);
            break;
      }
      // CTL_FLUSH_CACHE: the stand-in holds no cached data
      return new byte[0];
   }

   // ------------------------------------------------------------------ channels

   byte[] channel(int cmd, byte[] p) throws Controller.Refused
   {
      Record ch = null;
      for (int i = 0; i < c.channels.size(); i++)
      {
         if (((Record) c.channels.get(i)).getInt("PhysicalChannelNumber") == (p[0] & 0xFF))
         {
            ch = (Record) c.channels.get(i);
         }
      }
      if (ch == null)
      {
         throw new Controller.Refused(RSP_NOT_FOUND);
      }
      switch (cmd)
      {
         case CH_PARAMETER:
         {
            refuse(p[1] != 1);
            int mask = Tool.getInt(p, 2, 4);
            ch.set("ChannelModeFlags", ch.getInt("ChannelModeFlags") & ~mask | Tool.getInt(p, 6, 4) & mask);
            break;
         }
         case CH_SCSI_ID:
            refuse((ch.getInt("ChannelModeFlags") & 1) == 0);
            ch.set("PrimaryIDBitmap", Tool.getByte(p, 1, 16)).set("SecondaryIDBitmap", Tool.getByte(p, 17, 16));
            break;
         case CH_NETWORK:
            refuse(ch.getInt("ChannelType") != 17);
            ch.set("IPMechanism", p[1]);
            if (p[1] == 0)
            {
               ch.set("IPAddress", Tool.getByte(p, 2, 4)).set("IPSubnetMask", Tool.getByte(p, 6, 4))
                  .set("IPGateway", Tool.getByte(p, 10, 4));
            }
            break;
         default:
            throw new Controller.Refused(RSP_INVALID_COMMAND);
      }
      c.notifyUpdate(Code.CHANNEL_UPDATE, new byte[] {(byte) ch.getInt("LogicalChannelNumber"), (byte) ch.getInt("ChannelType")});
      return new byte[0];
   }

   // ------------------------------------------------------------------ drives

   Record drive(byte[] p, int off) throws Controller.Refused
   {
      Record d = c.disk(p[off], p[off + 1]);
      if (d == null)
      {
         throw new Controller.Refused(RSP_NOT_FOUND);
      }
      return d;
   }

   static String where(Record d)
   {
      return "CHL:" + d.getInt("LogicalChannelNumber") + " ID:" + d.getInt("SCSIID") + " Drive NOTICE: ";
   }

   static boolean free(Record d)
   {
      int s = d.getInt("DriveStatus");
      return (s == Controller.NEW || s == Controller.USED) && d.getInt("LogicalDriveID") == 0;
   }

   static String key(int task, Record d)
   {
      return task + ":" + d.getInt("LogicalChannelNumber") + ":" + d.getInt("SCSIID") + ":" + d.getInt("SCSILUN");
   }

   void diskEvent(Record d, String text)
   {
      c.addEvent(17, 0x06, 1, 0, false, d.getInt("LogicalChannelNumber"), d.getInt("SCSIID"), where(d) + text);
      c.notifyUpdate(Code.DISK_UPDATE, new byte[] {(byte) d.getInt("LogicalChannelNumber"), (byte) d.getInt("SCSIID"),
                                                   (byte) d.getInt("DriveStatus"), 0});
   }

   Job job(String key)
   {
      for (int i = 0; i < jobs.size(); i++)
      {
         if (((Job) jobs.get(i)).key.equals(key))
         {
            return (Job) jobs.get(i);
         }
      }
      return null;
   }

   /**
    * The clone or copy whose target is this drive, ended by the stand-in.
    */
   void stop(Job j)
   {
      if (j != null)
      {
         jobs.remove(j);
         c.tasks.remove(j.key);
      }
   }

   void start(Job j)
   {
      jobs.add(j);
      c.tasks.put(j.key, j.t);
      if (ticker == null)
      {
         ticker = c.everyHalfSecond(new Ticker(), "stand-in jobs");
      }
   }

   byte[] disk(int cmd, byte[] p) throws Controller.Refused
   {
      Record d = drive(p, 0);
      int status = d.getInt("DriveStatus");
      switch (cmd)
      {
         case DISK_SPARE:
         {
            long ldId = Tool.getLong(p, 4, 4);
            Record ld = c.ld(d.getLong("LogicalDriveID"));
            if (p[3] == 0)
            {
               refuse(status != Controller.SPARE && status != Controller.GLOBAL_SPARE);
               d.set("DriveStatus", Controller.NEW).set("LogicalDriveID", 0);
               if (ld != null)
               {
                  ld.set("SpareSCSIDriveCount", ld.getInt("SpareSCSIDriveCount") - 1);
               }
               diskEvent(d, "Spare Drive Removed");
               return new byte[0];
            }
            refuse(!free(d));
            ld = p[3] == 1 && ldId != 0 ? c.ld(ldId) : null;
            refuse(p[3] == 1 && ldId != 0 && (ld == null || ld.getInt("LogicalDriveRAIDLevelAfterMigration") < Controller.RAID1));
            d.set("DriveStatus", ld == null ? Controller.GLOBAL_SPARE : Controller.SPARE).set("LogicalDriveID", ldId)
               .set("ReservedSpaceSize", 256);
            if (ld != null)
            {
               ld.set("SpareSCSIDriveCount", ld.getInt("SpareSCSIDriveCount") + 1);
            }
            diskEvent(d, ld == null ? "Global Spare Drive Added" : "Local Spare Drive Added");
            return new byte[0];
         }
         case DISK_CLONE:
         {
            Record ld = c.ld(d.getLong("LogicalDriveID"));
            refuse(status != Controller.ONLINE || ld == null || ld.getInt("LogicalDriveStatus") == 2 || cloneOf(d) != null);
            Record t = c.disk(p[3], p[4]);
            for (int i = 0; t == null && i < c.disks.size(); i++)
            {
               Record s = (Record) c.disks.get(i);
               if (s.getInt("DriveStatus") == Controller.SPARE && s.getLong("LogicalDriveID") == d.getLong("LogicalDriveID"))
               {
                  t = s;
               }
            }
            for (int i = 0; t == null && i < c.disks.size(); i++)
            {
               if (((Record) c.disks.get(i)).getInt("DriveStatus") == Controller.GLOBAL_SPARE)
               {
                  t = (Record) c.disks.get(i);
               }
            }
            if (t == null || (t.getInt("DriveStatus") != Controller.SPARE && t.getInt("DriveStatus") != Controller.GLOBAL_SPARE))
            {
               throw new Controller.Refused(RSP_NO_RESOURCE);
            }
            t.set("DriveStatus", CLONING).set("ClonedChannelNumber", p[0]).set("ClonedSCSIID", p[1]).set("ClonedSCSILUN", p[2]);
            Job j = new Job(K_CLONE, key(TASK_CLONE_PROGRESS, t), new int[1]);
            j.drive = t;
            j.source = d;
            j.flag = p[6];
            start(j);
            diskEvent(t, "Clone Started");
            return new byte[0];
         }
         case DISK_REPLACE_CLONE:
         {
            Record t = cloneOf(d);
            if (t == null && (status == CLONING || status == CLONE))
            {
               t = d;
               d = c.disk(t.getInt("ClonedChannelNumber"), t.getInt("ClonedSCSIID"));
            }
            refuse(t == null || d == null);
            if (t.getInt("DriveStatus") != CLONE)
            {
               throw new Controller.Refused(RSP_BUSY);
            }
            replace(d, t);
            diskEvent(t, "Clone Replaced Source Drive");
            return new byte[0];
         }
         case DISK_COPY:
         {
            Record t = drive(p, 3);
            refuse(status != Controller.ONLINE || c.ld(d.getLong("LogicalDriveID")) == null || cloneOf(d) != null || !free(t));
            t.set("DriveStatus", COPYING).set("ClonedChannelNumber", p[0]).set("ClonedSCSIID", p[1]).set("ClonedSCSILUN", p[2]);
            Job j = new Job(K_COPY, key(TASK_CLONE_PROGRESS, t), new int[1]);
            j.drive = t;
            j.source = d;
            start(j);
            diskEvent(t, "Copy and Replace Started");
            return new byte[0];
         }
         case DISK_COPY_ABORT:
            refuse(status != CLONING && status != CLONE && status != COPYING);
            stop(job(key(TASK_CLONE_PROGRESS, d)));
            d.set("DriveStatus", status == COPYING ? Controller.NEW
                  : d.getInt("LogicalDriveID") != 0 ? Controller.SPARE : Controller.GLOBAL_SPARE)
               .set("ClonedChannelNumber", 0).set("ClonedSCSIID", 0).set("ClonedSCSILUN", 0);
            diskEvent(d, status == COPYING ? "Copy and Replace Aborted" : "Clone Aborted");
            return new byte[0];
         case DISK_MEDIA_SCAN:
         {
            refuse((d.getInt("DriveState") & 1) != 0 || status == TESTING || status >= 63);
            d.set("DriveState", d.getInt("DriveState") | 1);
            Job j = new Job(K_SCAN, key(TASK_MEDIA_SCAN_PROGRESS, d), new int[] {0, 1});
            j.drive = d;
            j.flag = p[3];
            start(j);
            diskEvent(d, "Media Scan Started");
            return new byte[0];
         }
         case DISK_MEDIA_SCAN_ABORT:
            refuse((d.getInt("DriveState") & 1) == 0);
            stop(job(key(TASK_MEDIA_SCAN_PROGRESS, d)));
            d.set("DriveState", d.getInt("DriveState") & ~1);
            diskEvent(d, "Media Scan Aborted");
            return new byte[0];
         default:
         {
            // DISK_FORMAT and DISK_RW_TEST
            Job j = job(key(TASK_FORMAT_STATUS, d));
            if (p[4] == 0x10)
            {
               refuse(j == null);
               stop(j);
               d.set("DriveStatus", j.prevStatus);
               diskEvent(d, j.flag == 0x11 ? "Low-Level Format Aborted" : "Read/Write Test Aborted");
               return new byte[0];
            }
            // A format or read/write test touches no media here. The drive is only marked TESTING,
            // and when the timer ends the job it gets back its earlier status.
            refuse(!free(d) || cmd == DISK_FORMAT && p[4] != 0x11 || cmd == DISK_RW_TEST && p[4] != 0x17 && p[4] != 0x14);
            j = new Job(K_TEST, key(TASK_FORMAT_STATUS, d), new int[] {0, 1, p[4]});
            j.drive = d;
            j.flag = p[4];
            j.prevStatus = status;
            d.set("DriveStatus", TESTING);
            start(j);
            diskEvent(d, j.flag == 0x11 ? "Low-Level Format Started" : "Read/Write Test Started");
            return new byte[0];
         }
      }
   }

   /**
    * The drive cloning (or a valid clone of) the source drive.
    */
   Record cloneOf(Record source)
   {
      for (int i = 0; i < c.disks.size(); i++)
      {
         Record t = (Record) c.disks.get(i);
         int s = t.getInt("DriveStatus");
         if ((s == CLONING || s == CLONE || s == COPYING) && t.getInt("ClonedChannelNumber") == source.getInt("LogicalChannelNumber")
             && t.getInt("ClonedSCSIID") == source.getInt("SCSIID"))
         {
            return t;
         }
      }
      return null;
   }

   /**
    * The target drive takes the source's place in its logical drive; the source is left unused.
    */
   void replace(Record source, Record target)
   {
      Record ld = c.ld(source.getLong("LogicalDriveID"));
      if (ld != null && target.getLong("LogicalDriveID") == source.getLong("LogicalDriveID"))
      {
         ld.set("SpareSCSIDriveCount", ld.getInt("SpareSCSIDriveCount") - 1);
      }
      target.set("DriveStatus", Controller.ONLINE).set("LogicalDriveID", source.getLong("LogicalDriveID"))
         .set("ReservedSpaceSize", 256).set("ClonedChannelNumber", 0).set("ClonedSCSIID", 0).set("ClonedSCSILUN", 0);
      source.set("DriveStatus", Controller.USED).set("LogicalDriveID", 0);
      diskEvent(source, "Drive Replaced");
   }

   // ------------------------------------------------------------------ logical drives and volumes

   int index(Record ld)
   {
      return c.lds.indexOf(ld);
   }

   void ldEvent(Record ld, String text)
   {
      c.addEvent(33, 0x03, 1, ld.getInt("LogicalDriveID"), false, 0, 0, "LG:" + index(ld) + " Logical Drive NOTICE: " + text);
      byte[] f = new byte[5];
      Tool.setValue(f, ld.getLong("LogicalDriveID"), 0, 4);
      f[4] = 1;
      c.notifyUpdate(Code.LDLV_UPDATE, f);
   }

   /**
    * The drives of a logical drive with this status.
    */
   ArrayList members(Record ld, int status)
   {
      ArrayList l = new ArrayList();
      for (int i = 0; i < c.disks.size(); i++)
      {
         Record d = (Record) c.disks.get(i);
         if (d.getLong("LogicalDriveID") == ld.getLong("LogicalDriveID") && d.getInt("DriveStatus") == status)
         {
            l.add(d);
         }
      }
      return l;
   }

   static long mb(Record ld)
   {
      return ld.getLong("CurrentUsableLogicalDriveSize") / 2048;
   }

   /**
    * MB each member drive holds of the logical drive.
    */
   static long share(Record ld)
   {
      int level = ld.getInt("LogicalDriveRAIDLevelAfterMigration");
      return mb(ld) / Controller.usableSize(level, ld.getInt("TotalMemberDriveCountAfterMigration"), 1);
   }

   static void setSize(Record ld, long mb)
   {
      ld.set("CurrentUsableLogicalDriveSize", mb * 2048).set("Size-to-beofLogicalDrive", mb * 2048);
   }

   /**
    * The capacity a logical drive or volume gained appears as a new partition.
    */
   void grown(long id, long oldMb, long newMb)
   {
      ArrayList p = c.parts(id);
      if (p != null && newMb > oldMb)
      {
         p.add(new long[] {oldMb, newMb - oldMb, c.nextTag++});
      }
   }

   /**
    * Drives of the instruction: count(1), then ch, id, lun each.
    */
   ArrayList drives(byte[] p, int off) throws Controller.Refused
   {
      ArrayList l = new ArrayList();
      for (int i = 0; i < (p[off] & 0xFF); i++)
      {
         l.add(drive(p, off + 1 + 3 * i));
      }
      return l;
   }

   byte[] logicalDrive(int cmd, Record ld, byte[] p) throws Controller.Refused
   {
      int status = ld.getInt("LogicalDriveStatus"), level = ld.getInt("LogicalDriveRAIDLevelAfterMigration");
      long state = ld.getLong("LogicalDriveState"), id = ld.getLong("LogicalDriveID");
      Job j;
      switch (cmd)
      {
         case LD_NAME:
         {
            String name = new String(p, 0, Math.min(p.length, 32));
            ld.set("LogicalDriveName", name).set("LogicalDriveNameCurrentLength", name.length());
            ldEvent(ld, "Logical Drive Name Changed");
            return new byte[0];
         }
         case LD_WRITE_POLICY:
            ld.set("LogicalDriveOperatingModes", ld.getInt("LogicalDriveOperatingModes") & ~3 | p[0] & 3);
            ldEvent(ld, "Write Policy Changed");
            return new byte[0];
         case LD_ASSIGN:
            ld.set("LogicalDriveOperatingModes", ld.getInt("LogicalDriveOperatingModes") & ~0xC | (p[0] == 1 ? 0xC : 0));
            ldEvent(ld, "Logical Drive Assignment Changed");
            return new byte[0];
         case LD_REBUILD:
         {
            ArrayList failed = members(ld, FAILED);
            refuse(status != DEGRADED || (state & BUSY) != 0 || failed.size() == 0);
            ArrayList spares = members(ld, Controller.SPARE);
            for (int i = 0; spares.size() == 0 && i < c.disks.size(); i++)
            {
               if (((Record) c.disks.get(i)).getInt("DriveStatus") == Controller.GLOBAL_SPARE)
               {
                  spares.add(c.disks.get(i));
               }
            }
            if (spares.size() == 0)
            {
               throw new Controller.Refused(RSP_NO_RESOURCE);
            }
            j = new Job(K_REBUILD, JOB_REBUILD + ":" + id, new int[1]);
            j.drive = (Record) spares.get(0);
            j.source = (Record) failed.get(0);
            j.prevStatus = j.drive.getInt("DriveStatus");
            j.prevLd = j.drive.getLong("LogicalDriveID");
            j.drive.set("DriveStatus", REBUILDING).set("LogicalDriveID", id).set("ReservedSpaceSize", 256);
            ld.set("LogicalDriveState", state | BUSY);
            break;
         }
         case LD_REBUILD_ABORT:
            j = job(JOB_REBUILD + ":" + id);
            refuse(j == null);
            stop(j);
            j.drive.set("DriveStatus", j.prevStatus).set("LogicalDriveID", j.prevLd);
            ld.set("LogicalDriveState", state & ~BUSY);
            ldEvent(ld, "Rebuild of Logical Drive Aborted");
            return new byte[0];
         case LD_PARITY:
            refuse(status != GOOD || state != 0 || level < Controller.RAID1);
            j = new Job(K_PARITY, JOB_PARITY + ":" + id, new int[1]);
            j.flag = p[0];
            ld.set("LogicalDriveState", state | BUSY);
            break;
         case LD_PARITY_ABORT:
            j = job(JOB_PARITY + ":" + id);
            refuse(j == null);
            stop(j);
            ld.set("LogicalDriveState", state & ~BUSY);
            ldEvent(ld, "Parity Check of Logical Drive Aborted");
            return new byte[0];
         case LD_EXPAND:
         {
            long size = Tool.getLong(p, 0, 8), smallest = Long.MAX_VALUE;
            ArrayList m = members(ld, Controller.ONLINE);
            for (int i = 0; i < m.size(); i++)
            {
               smallest = Math.min(smallest, ((Record) m.get(i)).getLong("DiskSize"));
            }
            refuse(status != GOOD || state != 0 || size <= 0 || share(ld) + size > smallest);
            j = new Job(K_EXPAND, JOB_EXPAND + ":" + id, new int[1]);
            ld.set("Size-to-beofLogicalDrive", Controller.usableSize(level, m.size(), share(ld) + size) * 2048)
               .set("LogicalDriveState", state | (p[8] == 1 ? EXPAND_ONLINE : EXPAND_OFFLINE));
            break;
         }
         case LD_EXPAND_ABORT:
            j = job(JOB_EXPAND + ":" + id);
            refuse(j == null || (state & EXPAND_ONLINE) != EXPAND_OFFLINE);
            stop(j);
            ld.set("Size-to-beofLogicalDrive", ld.getLong("CurrentUsableLogicalDriveSize")).set("LogicalDriveState", state & ~EXPAND_ONLINE);
            ldEvent(ld, "Expansion of Logical Drive Aborted");
            return new byte[0];
         case LD_ADD_DISKS:
         {
            ArrayList add = drives(p, 0);
            refuse(status != GOOD || state != 0 || add.size() == 0 || level == Controller.RAID1 && add.size() % 2 != 0);
            for (int i = 0; i < add.size(); i++)
            {
               refuse(!free((Record) add.get(i)));
            }
            for (int i = 0; i < add.size(); i++)
            {
               ((Record) add.get(i)).set("DriveStatus", ADDING).set("LogicalDriveID", id);
            }
            j = new Job(K_ADD, JOB_ADD_DISKS + ":" + id, new int[1]);
            j.drives = add;
            ld.set("LogicalDriveState", state | ADD);
            break;
         }
         default:
         {
            // LD_MIGRATE: stripe, level, variation, RAID-N level, MB per drive, the new members;
            // its progress is read as that of adding drives
            ArrayList m = drives(p, 12);
            long size = Tool.getLong(p, 4, 8);
            int to = p[1];
            refuse(status != GOOD || state != 0 || (level != Controller.RAID5 && level != Controller.RAID6)
                   || (to != Controller.RAID5 && to != Controller.RAID6) || p[0] < 5 || p[0] > 11
                   || m.size() < (to == Controller.RAID6 ? 4 : 3) || size <= 0);
            for (int i = 0; i < m.size(); i++)
            {
               Record d = (Record) m.get(i);
               refuse(d.getLong("LogicalDriveID") != id && !free(d) || d.getLong("DiskSize") < size);
            }
            refuse(Controller.usableSize(to, m.size(), size) < mb(ld));
            for (int i = 0; i < m.size(); i++)
            {
               Record d = (Record) m.get(i);
               if (d.getLong("LogicalDriveID") != id)
               {
                  d.set("DriveStatus", ADDING).set("LogicalDriveID", id);
               }
            }
            ld.set("LogicalDriveRAIDLevelAfterMigration", to).set("StripeBlockSizeIndexAfterMigration", p[0] + 9)
               .set("RAIDLevelVariationAfterMigration", p[2]).set("RAIDNLevelAfterMigration", p[3])
               .set("TotalMemberDriveCountAfterMigration", m.size()).set("LogicalDriveState", state | MIGRATE);
            j = new Job(K_MIGRATE, JOB_ADD_DISKS + ":" + id, new int[1]);
            j.drives = m;
            j.size = size;
            break;
         }
      }
      j.ld = ld;
      start(j);
      ldEvent(ld, "Starting " + new String[] {"", "Rebuild", "Parity Check", "Expansion", "Add Drive", "Migration"}[j.kind]);
      return new byte[0];
   }

   byte[] expandLv(long id, long size) throws Controller.Refused
   {
      Record lv = c.lv(id);
      if (lv == null)
      {
         throw new Controller.Refused(RSP_NOT_FOUND);
      }
      long total = 0, old = lv.getLong("VolumeSize") / 2048;
      for (int i = 0; i < lv.getInt("MemberCount"); i++)
      {
         Record ld = c.ld(Tool.getLong(lv.data, lv.field("MemberLogicalDriveIDs")[0] + 4 * i, 4));
         total += ld == null ? 0 : mb(ld);
      }
      refuse(size <= 0 || old + size > total);
      lv.set("VolumeSize", (old + size) * 2048);
      grown(id, old, old + size);
      c.addEvent(33, 0x03, 1, (int) id, true, 0, 0, "LV:" + c.lvs.indexOf(lv) + " Logical Volume NOTICE: Expansion of Logical Volume Completed");
      byte[] f = new byte[5];
      Tool.setValue(f, id, 0, 4);
      f[4] = 2;
      c.notifyUpdate(Code.LDLV_UPDATE, f);
      return new byte[0];
   }

   // ------------------------------------------------------------------ the end of a job

   void finish(Job j)
   {
      // Ending a job here only rewrites the drive and logical-drive records and raises an event.
      // No data is moved, so a rebuild, copy, expansion or format changes state alone.
      Record ld = j.ld;
      switch (j.kind)
      {
         case K_REBUILD:
            j.drive.set("DriveStatus", Controller.ONLINE);
            j.source.set("LogicalDriveID", 0);
            if (j.prevStatus == Controller.SPARE)
            {
               ld.set("SpareSCSIDriveCount", ld.getInt("SpareSCSIDriveCount") - 1);
            }
            ld.set("LogicalDriveStatus", GOOD).set("LogicalDriveState", ld.getLong("LogicalDriveState") & ~BUSY)
               .set("FailedSCSIDriveCount", ld.getInt("FailedSCSIDriveCount") - 1)
               .set("On-LineSCSIDriveCount", ld.getInt("On-LineSCSIDriveCount") + 1);
            ldEvent(ld, "Rebuild of Logical Drive Completed");
            break;
         case K_PARITY:
            ld.set("LogicalDriveState", ld.getLong("LogicalDriveState") & ~BUSY);
            ldEvent(ld, j.flag == 8 ? "Parity Regeneration of Logical Drive Completed" : "Parity Check of Logical Drive Completed");
            break;
         case K_EXPAND:
         {
            long old = mb(ld);
            ld.set("CurrentUsableLogicalDriveSize", ld.getLong("Size-to-beofLogicalDrive"))
               .set("LogicalDriveState", ld.getLong("LogicalDriveState") & ~EXPAND_ONLINE);
            grown(ld.getLong("LogicalDriveID"), old, mb(ld));
            ldEvent(ld, "Expansion of Logical Drive Completed");
            break;
         }
         case K_ADD:
         case K_MIGRATE:
         {
            long old = mb(ld), share = j.kind == K_ADD ? share(ld) : j.size;
            int n = members(ld, Controller.ONLINE).size() + j.drives.size();
            if (j.kind == K_MIGRATE)
            {
               ArrayList m = members(ld, Controller.ONLINE);
               for (int i = 0; i < m.size(); i++)
               {
                  if (!j.drives.contains(m.get(i)))
                  {
                     ((Record) m.get(i)).set("DriveStatus", Controller.USED).set("LogicalDriveID", 0);
                  }
               }
               n = j.drives.size();
            }
            for (int i = 0; i < j.drives.size(); i++)
            {
               ((Record) j.drives.get(i)).set("DriveStatus", Controller.ONLINE).set("ReservedSpaceSize", 256);
            }
            int level = ld.getInt("LogicalDriveRAIDLevelAfterMigration");
            ld.set("LogicalDriveRAIDLevelBeforeMigration", level)
               .set("StripeBlockSizeIndexBeforeMigration", ld.getInt("StripeBlockSizeIndexAfterMigration"))
               .set("RAIDLevelVariationBeforeMigration", ld.getInt("RAIDLevelVariationAfterMigration"))
               .set("TotalMemberDriveCountBeforeMigration", n).set("TotalMemberDriveCountAfterMigration", n)
               .set("On-LineSCSIDriveCount", n).set("LogicalDriveState", ld.getLong("LogicalDriveState") & ~(ADD | MIGRATE));
            setSize(ld, Controller.usableSize(level, n, share));
            grown(ld.getLong("LogicalDriveID"), old, mb(ld));
            ldEvent(ld, j.kind == K_ADD ? "Add Drive to Logical Drive Completed" : "Migration of Logical Drive Completed");
            break;
         }
         case K_CLONE:
            if (j.flag == 1)
            {
               replace(j.source, j.drive);
            }
            else
            {
               j.drive.set("DriveStatus", CLONE);
            }
            diskEvent(j.drive, "Clone Completed");
            break;
         case K_COPY:
            replace(j.source, j.drive);
            diskEvent(j.drive, "Copy and Replace Completed");
            break;
         case K_SCAN:
            j.drive.set("DriveState", j.drive.getInt("DriveState") & ~1);
            diskEvent(j.drive, "Media Scan Completed");
            break;
         case K_TEST:
            j.drive.set("DriveStatus", j.prevStatus);
            if (j.flag == 0x11)
            {
               j.drive.set("ReservedSpaceSize", 0);
            }
            diskEvent(j.drive, j.flag == 0x11 ? "Low-Level Format Completed" : "Read/Write Test Completed");
            break;
      }
   }
}
