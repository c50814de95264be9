/*
 * Stand-in for the RAID controller (part of the stand-in agent): the data services: snapshot stores (SAS), backup sets (BAS) and images (BAT).
 */
package standin;

import jalterix.Code;
import jalterix.EICode;
import jalterix.dataService.BackupSchedule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import tool.Tool;

/**
 * A snapshot store (SAS) lies in media extents, each a range of a partition (MB); its space is
 * counted in data area sections of 2^SECTION sectors and its files in inodes. A backup set (BAS)
 * backs up one partition into a store; each image (BAT) it takes holds a table of one 8-byte
 * entry per data block of that partition, and the newest image is the active one. A BAS's
 * backup schedules take images at their times, then their purge rules and the prune rule remove
 * images. A set or an image is mapped to a host LUN as a filter of the set's partition.
 */
public class DataServiceCommands implements EICode
{
   static final int SECTION = 9, INODE = 7, SECTION_BYTES = 512 << SECTION;
   static final int INODES_PER_EXTENT = 1024, MAX_EXTENTS = 8, MAX_BATS = 256;
   /** operation and object type of the data-service notification (114 type 8) */
   static final int CREATED = 33, DELETED = 34, UPDATED = 18, T_SAS = 1, T_BAS = 17, T_BAT = 18;
   static final String SAS = "SectionAllocationSystemUniqueID", BAS = "BlockAssociationSystemUniqueID",
      BAT = "BlockAssociationTableUniqueID", MEDIA = "LogicalMediaID", SOURCE = "AffiliatedLogicalMediaID";

   final Controller c;
   final ArrayList sass = new ArrayList();
   final ArrayList extents = new ArrayList();
   final ArrayList bass = new ArrayList();
   final ArrayList bats = new ArrayList();
   /** SAS uid -> space threshold descriptor; BAS uid -> ArrayList of BackupSchedule */
   final HashMap thresholds = new HashMap();
   final HashMap schedules = new HashMap();
   /** BAT record -> index of the schedule that took it; "bas:schedule:interval:base" -> next run */
   final HashMap takenBy = new HashMap();
   final HashMap due = new HashMap();
   long nextSas = 1, nextBas = 0x101, nextBat = 0x1001, nextExtent = 1, nextFile = 1;
   Thread ticker;

   DataServiceCommands(Controller c)
   {
      this.c = c;
   }

   /**
    * Runs the instruction if it is one of these; null when it is not.
    */
   byte[] run(int set, int cmd, byte[] p, boolean locked) throws Controller.Refused
   {
      if (set == SET_MAP && cmd == MAP_ADD_SNAPSHOT_FILTER)
      {
         Controller.needLock(locked);
         return snapshotFilter(p);
      }
      if (set != SET_DATA_SERVICE || cmd < DS_CREATE_SAS || cmd > DS_SET_BACKUP_SCHEDULE || cmd == DS_OBJ_INTERFACE_ID)
      {
         return null;
      }
      Long uid = new Long(Tool.getLong(p, 0, 8));
      if (cmd == DS_GET_SPACE_THRESHOLD)
      {
         find(sass, SAS, uid.longValue());
         byte[] t = (byte[]) thresholds.get(uid);
         if (t == null)
         {
            t = new byte[12];
            t[4] = 4;
            t[5] = SECTION;
            t[10] = 12;
         }
         return t;
      }
      if (cmd == DS_GET_BACKUP_SCHEDULE)
      {
         find(bass, BAS, uid.longValue());
         ArrayList l = new ArrayList();
         ArrayList s = (ArrayList) schedules.get(uid);
         for (int i = 0; s != null && i < s.size(); i++)
         {
            l.add(((BackupSchedule) s.get(i)).toBytes());
         }
         return Controller.list(l);
      }
      Controller.needLock(locked);
      switch (cmd)
      {
         case DS_CREATE_SAS:
            return createSas(uid.longValue(), Tool.getLong(p, 8, 4), Tool.getInt(p, 12, 4), Tool.getLong(p, 16, 8), Tool.getLong(p, 24, 8));
         case DS_SET_SAS_EXTEND:
         {
            Record s = find(sass, SAS, uid.longValue());
            addExtent(s, Tool.getLong(p, 8, 4), Tool.getInt(p, 12, 4), Tool.getLong(p, 16, 8), Tool.getLong(p, 24, 8));
            changed(UPDATED, T_SAS, s, SAS, "Snapshot Store Extended");
            return new byte[0];
         }
         case DS_DELETE_SAS:
         {
            Record s = find(sass, SAS, uid.longValue());
            if (!of(bass, SAS, uid.longValue()).isEmpty())
            {
               throw new Controller.Refused(RSP_BUSY);
            }
            extents.removeAll(of(extents, SAS, uid.longValue()));
            sass.remove(s);
            thresholds.remove(uid);
            changed(DELETED, T_SAS, s, SAS, "Snapshot Store Deleted");
            return new byte[0];
         }
         case DS_CREATE_BAS:
            return createBas(find(sass, SAS, uid.longValue()), Tool.getLong(p, 8, 4), Tool.getInt(p, 12, 4), Tool.getInt(p, 16, 4),
                             Tool.getInt(p, 20, 4));
         case DS_DELETE_BAS:
         {
            Record b = find(bass, BAS, uid.longValue());
            ArrayList l = of(bats, BAS, uid.longValue());
            for (int i = 0; i < l.size(); i++)
            {
               deleteBat((Record) l.get(i));
            }
            bass.remove(b);
            schedules.remove(uid);
            total(find(sass, SAS, b.getLong(SAS)));
            changed(DELETED, T_BAS, b, BAS, "Backup Set Deleted");
            return new byte[0];
         }
         case DS_CREATE_BAT:
            return createBat(find(bass, BAS, uid.longValue()), Tool.getLong(p, 8, 8), c.now(), -1).data;
         case DS_DELETE_BAT:
            deleteBat(find(bats, BAT, uid.longValue()));
            return new byte[0];
         case DS_SET_SPACE_THRESHOLD:
            setThresholds(find(sass, SAS, uid.longValue()), Tool.getByte(p, 8, p.length - 8));
            return new byte[0];
         case DS_SET_BACKUP_SCHEDULE:
            setSchedules(find(bass, BAS, uid.longValue()), p);
            return new byte[0];
      }
      return null;
   }

   /**
    * Maps a backup set, or an image through its set, to a host LUN: a filter entry (with no host
    * id) of the set's partition, kept as ConfigCommands keeps filters. The instruction is
    * channel, id, lun, filter type, access mode (1 byte each), the uid (8), the id mask (8) and
    * the name (length byte first).
    */
   byte[] snapshotFilter(byte[] p) throws Controller.Refused
   {
      long uid = Tool.getLong(p, 5, 8);
      Record b = of(bats, BAT, uid).isEmpty() ? find(bass, BAS, uid) : find(bass, BAS, find(bats, BAT, uid).getLong(BAS));
      byte[] m = Tool.getByte(b.data, b.field(SOURCE)[0], 8);
      ArrayList parts = c.parts(Tool.getLong(m, 0, 4));
      int part = -1;
      for (int i = 0; parts != null && i < parts.size(); i++)
      {
         part = ((long[]) parts.get(i))[2] == Tool.getLong(m, 4, 4) ? i : part;
      }
      if (part < 0)
      {
         throw new Controller.Refused(RSP_NOT_FOUND);
      }
      // the host filter instruction of that partition: ..., ldlv (4), partition (2), host id (8),
      // mask, name
      byte[] q = new byte[p.length + 6];
      System.arraycopy(p, 0, q, 0, 5);
      System.arraycopy(m, 0, q, 5, 4);
      Tool.setValue(q, part, 9, 2);
      System.arraycopy(p, 13, q, 19, p.length - 13);
      return c.config.mapCommand(MAP_ADD_FILTER, q);
   }

   static Record find(ArrayList l, String field, long uid) throws Controller.Refused
   {
      for (int i = 0; i < l.size(); i++)
      {
         if (((Record) l.get(i)).getLong(field) == uid)
         {
            return (Record) l.get(i);
         }
      }
      throw new Controller.Refused(RSP_NOT_FOUND);
   }

   static ArrayList of(ArrayList l, String field, long uid)
   {
      ArrayList rc = new ArrayList();
      for (int i = 0; i < l.size(); i++)
      {
         if (((Record) l.get(i)).getLong(field) == uid)
         {
            rc.add(l.get(i));
         }
      }
      return rc;
   }

   /**
    * A free uid: the one asked for, or the next of the counter when 0 is asked for.
    */
   static long uid(ArrayList l, String field, long asked, long[] next) throws Controller.Refused
   {
      if (asked != 0)
      {
         if (!of(l, field, asked).isEmpty())
         {
            throw new Controller.Refused(RSP_BUSY);
         }
         return asked;
      }
      while (!of(l, field, next[0]).isEmpty())
      {
         next[0]++;
      }
      return next[0]++;
   }

   /**
    * {offset, size, tag} of a partition.
    */
   long[] partition(long ldlv, int part) throws Controller.Refused
   {
      ArrayList l = c.parts(ldlv);
      if (l == null || part < 0 || part >= l.size())
      {
         throw new Controller.Refused(RSP_NOT_FOUND);
      }
      return (long[]) l.get(part);
   }

   static byte[] media(long ldlv, long tag)
   {
      byte[] b = new byte[8];
      Tool.setValue(b, ldlv, 0, 4);
      Tool.setValue(b, tag, 4, 4);
      return b;
   }

   /**
    * The record of the list whose logical media field names this partition, or null.
    */
   static Record on(ArrayList l, String field, long ldlv, long tag)
   {
      for (int i = 0; i < l.size(); i++)
      {
         Record r = (Record) l.get(i);
         if (r.getLong(field) == Tool.getLong(media(ldlv, tag), 0, 8))
         {
            return r;
         }
      }
      return null;
   }

   /**
    * Writes a mount status block (mounted, consistent, format 1.0) into the record.
    */
   static void mount(Record r, String offsetField, String blockField)
   {
      Record m = new Record("mediaExtentIdentification.def");
      Record k = new Record("dsConsistencyCheckExtraInfor.def");
      k.set("ConsistencyCheckExtraInforLength", k.data.length).set("FormatVersionMajor", 1);
      m.set("MountStatusExtraInformationLength", m.data.length).set("FormatVersionMajor", 1).set("MountCompletionStatus", 1)
         .set("ConsistencyCheckExtraInforOffset", m.field("ConsistencyCheckExtraInfor")[0]).set("ConsistencyCheckExtraInfor", k.data);
      r.set(offsetField, r.field(blockField)[0]).set(blockField, m.data);
   }

   byte[] createSas(long asked, long ldlv, int part, long base, long size) throws Controller.Refused
   {
      long[] next = {nextSas};
      Record s = new Record("dsSAS.def");
      s.set(SAS, uid(sass, SAS, asked, next)).set("MaximumMediaExtentCount", MAX_EXTENTS)
         .set("DataAreaSectionSize", SECTION).set("InodeTableEntrySize", INODE);
      mount(s, "SASMountStatusExtraInforOffset", "SASMountStatusExtraInfor");
      addExtent(s, ldlv, part, base, size);
      nextSas = next[0];
      sass.add(s);
      total(s);
      changed(CREATED, T_SAS, s, SAS, "Snapshot Store Created");
      return s.data;
   }

   /**
    * Adds the range of the partition to the store, or lets the store's extent at that base grow
    * to the new size.
    */
   void addExtent(Record s, long ldlv, int part, long base, long size) throws Controller.Refused
   {
      long[] pa = partition(ldlv, part);
      if (size <= 0 || base < 0 || base + size > pa[1])
      {
         throw new Controller.Refused(RSP_INVALID_PARAMETER);
      }
      Record e = on(extents, MEDIA, ldlv, pa[2]);
      if (e != null && (e.getLong(SAS) != s.getLong(SAS) || e.getLong("MediaExtendBaseOffset") != base) || on(bass, SOURCE, ldlv, pa[2]) != null)
      {
         throw new Controller.Refused(RSP_BUSY);
      }
      if (e != null && size <= e.getLong("MediaExtentSize"))
      {
         throw new Controller.Refused(RSP_INVALID_PARAMETER);
      }
      if (e == null)
      {
         ArrayList mine = of(extents, SAS, s.getLong(SAS));
         if (mine.size() >= MAX_EXTENTS)
         {
            throw new Controller.Refused(RSP_NO_RESOURCE);
         }
         e = new Record("dsSASMediaExtent.def");
         e.set(SAS, s.getLong(SAS)).set("MediaExtentUniqueID", nextExtent++).set(MEDIA, media(ldlv, pa[2]))
            .set("MediaExtendBaseOffset", base).set("MediaExtentIndexInSAS", mine.size()).set("DataAreaSectionSize", SECTION)
            .set("InodeTableEntrySize", INODE).set("TotalNumberofInodesinMediaExtent", INODES_PER_EXTENT);
         mount(e, "MediaExtentMountStatusExtraInforOffset", "MediaExtentMountStatusExtraInfor");
         extents.add(e);
      }
      e.set("MediaExtentSize", size).set("TotalNumberOfDataAreaSectionsInMediaExtent", size * 2048 >> SECTION);
      total(s);
   }

   /**
    * Works out a store's counts from its extents, sets and images; its extents fill in order.
    */
   void total(Record s)
   {
      long uid = s.getLong(SAS), sections = 0, inodes = 0, offset = 0;
      ArrayList l = of(bats, SAS, uid);
      long usedSections = 0, usedInodes = l.size() + of(bass, SAS, uid).size();
      for (int i = 0; i < l.size(); i++)
      {
         usedSections += tableSections((Record) l.get(i));
      }
      s.set("NumberOfDataAreaSectionsAlreadyAllocated", usedSections).set("NumberOfInodesAlreadyAllocated", usedInodes);
      l = of(extents, SAS, uid);
      for (int i = 0; i < l.size(); i++)
      {
         Record e = (Record) l.get(i);
         long n = e.getLong("TotalNumberOfDataAreaSectionsInMediaExtent"), m = e.getLong("TotalNumberofInodesinMediaExtent");
         e.set("LogicalOffsetOfBaseOfMediaExtent", offset).set("NumberOfDataAreaSectionsAlreadyAllocated", Math.min(n, usedSections))
            .set("NumberOfInodesAlreadyAllocated", Math.min(m, usedInodes));
         usedSections -= Math.min(n, usedSections);
         usedInodes -= Math.min(m, usedInodes);
         offset += e.getLong("MediaExtentSize");
         sections += n;
         inodes += m;
      }
      s.set("ActualMediaExtentCount", l.size()).set("TotalNumberOfDataAreaSections", sections).set("TotalNumberOfInodes", inodes);
   }

   static long tableSections(Record t)
   {
      return (t.getLong("TotalNumberOfDataBlockEntries") * 8 + SECTION_BYTES - 1) / SECTION_BYTES;
   }

   /**
    * Refuses when the store has no inode or fewer free sections than asked for.
    */
   static void room(Record s, long sections) throws Controller.Refused
   {
      if (s.getLong("NumberOfInodesAlreadyAllocated") >= s.getLong("TotalNumberOfInodes")
          || s.getLong("NumberOfDataAreaSectionsAlreadyAllocated") + sections > s.getLong("TotalNumberOfDataAreaSections"))
      {
         throw new Controller.Refused(RSP_NO_RESOURCE);
      }
   }

   byte[] createBas(Record s, long ldlv, int part, int block, int max) throws Controller.Refused
   {
      long[] pa = partition(ldlv, part);
      if (block < s.getInt("DataAreaSectionSize") || block > 16 || max < 1 || max > MAX_BATS)
      {
         throw new Controller.Refused(RSP_INVALID_PARAMETER);
      }
      if (on(extents, MEDIA, ldlv, pa[2]) != null || on(bass, SOURCE, ldlv, pa[2]) != null)
      {
         throw new Controller.Refused(RSP_BUSY);
      }
      room(s, 0);
      long[] next = {nextBas};
      Record b = new Record("dsBAS.def");
      b.set(BAS, uid(bass, BAS, 0, next)).set(SAS, s.getLong(SAS)).set(SOURCE, media(ldlv, pa[2])).set("SASFileUniqueID", nextFile++)
         .set("DataBlockSize", block).set("MaximumNumberOfBlockAssociationTables", max)
         .set("MaximumDataBlockQuotaForThisBAS", s.getLong("TotalNumberOfDataAreaSections"));
      nextBas = next[0];
      mount(b, "BASMountStatusExtraInformationOffset", "BASMountStatusExtraInformation");
      bass.add(b);
      total(s);
      changed(CREATED, T_BAS, b, BAS, "Backup Set Created");
      return b.data;
   }

   /**
    * Takes an image of the set's partition; it becomes the set's active image.
    */
   Record createBat(Record b, long asked, long scheduled, int schedule) throws Controller.Refused
   {
      Record s = find(sass, SAS, b.getLong(SAS));
      byte[] m = Tool.getByte(b.data, b.field(SOURCE)[0], 8);
      long mb = 0;
      ArrayList parts = c.parts(Tool.getLong(m, 0, 4));
      for (int i = 0; parts != null && i < parts.size(); i++)
      {
         long[] pa = (long[]) parts.get(i);
         mb = pa[2] == Tool.getLong(m, 4, 4) ? pa[1] : mb;
      }
      ArrayList l = of(bats, BAS, b.getLong(BAS));
      if (l.size() >= b.getInt("MaximumNumberOfBlockAssociationTables"))
      {
         throw new Controller.Refused(RSP_NO_RESOURCE);
      }
      Record t = new Record("dsBAT.def");
      t.set("TotalNumberOfDataBlockEntries", mb * 2048 >> b.getInt("DataBlockSize"));
      room(s, tableSections(t));
      long[] next = {nextBat};
      t.set(BAT, uid(bats, BAT, asked, next)).set(BAS, b.getLong(BAS)).set(SAS, s.getLong(SAS)).set("BATCreationTime", c.now())
         .set("BATLastModificationTime", c.now()).set("BATActivationScheduleTime", scheduled).set("BATActivationActualTime", c.now());
      nextBat = next[0];
      int index = 0, seq = 0;
      for (int i = 0; i < l.size(); i++)
      {
         index = Math.max(index, ((Record) l.get(i)).getInt("IndexOfBATInSetOfBATs") + 1);
         seq = Math.max(seq, ((Record) l.get(i)).getInt("ActivationSequenceNumber"));
      }
      t.set("IndexOfBATInSetOfBATs", index).set("ActivationSequenceNumber", seq + 1);
      bats.add(t);
      takenBy.put(t, new Integer(schedule));
      totalBas(b);
      total(s);
      changed(CREATED, T_BAT, t, BAT, schedule < 0 ? "Snapshot Taken" : "Scheduled Snapshot Taken");
      return t;
   }

   void deleteBat(Record t) throws Controller.Refused
   {
      bats.remove(t);
      takenBy.remove(t);
      totalBas(find(bass, BAS, t.getLong(BAS)));
      total(find(sass, SAS, t.getLong(SAS)));
      changed(DELETED, T_BAT, t, BAT, "Snapshot Deleted");
   }

   /**
    * Works out a set's counts from its images (the newest image is the active one) and tells the
    * clients.
    */
   void totalBas(Record b)
   {
      ArrayList l = of(bats, BAS, b.getLong(BAS));
      long entries = 0, blocks = 0, active = 0;
      for (int i = 0; i < l.size(); i++)
      {
         Record t = (Record) l.get(i);
         entries += t.getLong("TotalNumberOfDataBlockEntries");
         blocks += tableSections(t);
         active = t.getLong(BAT);
      }
      b.set("ActualNumberOfBATs", l.size()).set("TotalNumberOfBATEntriesAllocated", entries)
         .set("TotalNumberOfDataBlocksAllocated", blocks).set("CurrentlyActiveBlockAssociationTableUniqueID", active);
      // the set's record changed (no event is logged for it)
      byte[] f = new byte[10];
      f[0] = UPDATED;
      f[1] = T_BAS;
      Tool.setValue(f, b.getLong(BAS), 2, 8);
      c.notifyUpdate(Code.DATA_SERVICE, f);
   }

   /**
    * Sends the data-service update (114 type 8) and logs the event (type 127).
    */
   void changed(int op, int type, Record r, String uidField, String text)
   {
      byte[] f = new byte[10];
      f[0] = (byte) op;
      f[1] = (byte) type;
      Tool.setValue(f, r.getLong(uidField), 2, 8);
      c.notifyUpdate(Code.DATA_SERVICE, f);
      String name = type == T_SAS ? "SAS" : type == T_BAS ? "BAS" : "BAT";
      c.addEvent(127, op, 1, 0, false, 0, 0, name + ":" + String.format("%016X", new Object[] {new Long(r.getLong(uidField))})
                 + " Data Service NOTICE: " + text);
   }

   /**
    * The levels of a space threshold descriptor (SpaceThresholdDes layout); none clears them.
    */
   void setThresholds(Record s, byte[] t) throws Controller.Refused
   {
      Long uid = new Long(s.getLong(SAS));
      if (t.length > 0 && (t.length < 12 || Tool.getInt(t, 10, 2) + 4 * Tool.getInt(t, 8, 2) > t.length))
      {
         throw new Controller.Refused(RSP_INVALID_PARAMETER);
      }
      for (int i = 0; t.length > 0 && i < Tool.getInt(t, 8, 2); i++)
      {
         int v = Tool.getInt(t, Tool.getInt(t, 10, 2) + 4 * i, 4), policy = v >>> 28;
         if (policy == 3 || policy > 5 || ((v >> 24 & 1) == 1 && (v & 0xFFFFFF) > 100))
         {
            throw new Controller.Refused(RSP_INVALID_PARAMETER);
         }
      }
      if (t.length == 0)
      {
         thresholds.remove(uid);
      }
      else
      {
         thresholds.put(uid, t);
      }
      changed(UPDATED, T_SAS, s, SAS, "Snapshot Store Usage Thresholds Set");
   }

   /**
    * BAS uid(8), count(4), then length(4)-prefixed BackupSchedules. Each base time of each
    * interval starts a series of runs; the first run is the first of the series not yet past.
    */
   void setSchedules(Record b, byte[] p) throws Controller.Refused
   {
      ArrayList list = new ArrayList();
      HashMap runs = new HashMap();
      for (int g = 0, pos = 12; g < Tool.getInt(p, 8, 4); g++)
      {
         BackupSchedule s = new BackupSchedule(Tool.getByte(p, pos + 4, Tool.getInt(p, pos, 4)));
         pos += 4 + Tool.getInt(p, pos, 4);
         if (s.baseTimes.length != s.interval.length || s.purgeThreshold.length != s.purgeType.length
             || s.purgePriority.length != s.purgeType.length || s.pruneType > 1)
         {
            throw new Controller.Refused(RSP_INVALID_PARAMETER);
         }
         for (int i = 0; i < s.interval.length; i++)
         {
            for (int j = 0; j < s.baseTimes[i].length; j++)
            {
               if (s.interval[i] <= 0)
               {
                  throw new Controller.Refused(RSP_INVALID_PARAMETER);
               }
               long t = s.baseTimes[i][j] & 0xFFFFFFFFL;
               t += Math.max(0, (c.now() - t + s.interval[i] - 1) / s.interval[i]) * s.interval[i];
               runs.put(b.getLong(BAS) + ":" + g + ":" + i + ":" + j, new Long(t));
            }
         }
         list.add(s);
      }
      Long uid = new Long(b.getLong(BAS));
      for (Iterator i = due.keySet().iterator(); i.hasNext(); )
      {
         if (((String) i.next()).startsWith(uid + ":"))
         {
            i.remove();
         }
      }
      due.putAll(runs);
      schedules.put(uid, list);
      changed(UPDATED, T_BAS, b, BAS, "Backup Schedule Set");
      if (ticker == null)
      {
         ticker = c.everyHalfSecond(new Runnable()
         {
            public void run()
            {
               tick();
            }
         }, "stand-in backup schedules");
      }
   }

   /**
    * Takes the images whose time has come, then applies the schedule's purge rules and its
    * prune rule.
    */
   void tick()
   {
      synchronized (c)
      {
         Object[] keys = due.keySet().toArray();
         for (int k = 0; k < keys.length; k++)
         {
            String[] key = ((String) keys[k]).split(":");
            long when = ((Long) due.get(keys[k])).longValue();
            if (when > c.now())
            {
               continue;
            }
            int g = Integer.parseInt(key[1]);
            ArrayList l = (ArrayList) schedules.get(new Long(key[0]));
            if (l == null)
            {
               due.remove(keys[k]);
               continue;
            }
            BackupSchedule s = (BackupSchedule) l.get(g);
            int interval = s.interval[Integer.parseInt(key[2])];
            due.put(keys[k], new Long(when + ((c.now() - when) / interval + 1) * interval));
            try
            {
               Record b = find(bass, BAS, Long.parseLong(key[0]));
               try
               {
                  createBat(b, 0, when, g);
               }
               catch (Controller.Refused r)
               {
                  c.addEvent(127, 0x10, 2, 0, false, 0, 0, "Data Service WARNING: Scheduled Snapshot Failed");
               }
               for (int i = 0; i < s.purgeType.length; i++)
               {
                  remove(b, g, s.purgeType[i], s.purgeThreshold[i]);
               }
               remove(b, -1, s.pruneType, s.pruneThreshold);
            }
            catch (Controller.Refused r)
            {
               due.remove(keys[k]);
            }
         }
      }
   }

   /**
    * Deletes the set's images (of one schedule, or all for -1) past a count (type 1) or older
    * than a number of seconds (type 0), oldest first. A threshold under 1 keeps all.
    */
   void remove(Record b, int schedule, int type, int threshold) throws Controller.Refused
   {
      ArrayList l = of(bats, BAS, b.getLong(BAS));
      for (int i = l.size() - 1; i >= 0; i--)
      {
         if (schedule >= 0 && ((Integer) takenBy.get(l.get(i))).intValue() != schedule)
         {
            l.remove(i);
         }
      }
      for (int i = 0; threshold > 0 && i < l.size(); i++)
      {
         Record t = (Record) l.get(i);
         if (type == 1 ? l.size() - i > threshold : t.getLong("BATCreationTime") < c.now() - threshold)
         {
            deleteBat(t);
         }
      }
   }
}
