/*
 * Stand-in for the VDS host behind the agent (a host program that can't be had here): one host
 * system with disks, their extents and the volumes on them, and one sub-system with controllers,
 * drives and the LUNs on them, all in memory. It answers the VDS requests (jalterix.vds.VdsCode)
 * from that state and changes it; a request it refuses answers with a VdsCode.E_* status.
 */
package standin;

import jalterix.data.VdsController;
import jalterix.data.VdsDisk;
import jalterix.data.VdsDiskExtent;
import jalterix.data.VdsDrive;
import jalterix.data.VdsHint;
import jalterix.data.VdsLun;
import jalterix.data.VdsLunPlex;
import jalterix.data.VdsVolume;
import jalterix.data.VdsVolumePlex;
import jalterix.vds.VdsBuffer;
import jalterix.vds.VdsCode;
import jalterix.vds.VdsHostSystem;
import jalterix.vds.VdsSubSystem;

import java.util.ArrayList;
import java.util.List;

public class VdsHost
{
   static final long MB = 1L << 20, GB = 1L << 30;

   final VdsHostSystem host = new VdsHostSystem(null, 1, "host-1");
   final VdsSubSystem sys = new VdsSubSystem(null, 1, "Subsystem 1");

   /**
    * Four 10 GB disks: disk 0 has a 100 MB partition of no volume and C: (simple, 4 GB), D: is a
    * mirror over disks 1 and 2 (2 GB), E: a span over disks 1 and 3 (1 GB each). Two controllers,
    * eight 10 GB drives (drive 2 failed): LUN 0 "data" (8 GB on drive 0), LUN 1 "logs" (5 GB on
    * the failed drive 2), LUN 2 "copy" (10 GB on drive 3).
    */
   public VdsHost()
   {
      try
      {
         for (int i = 0; i < 4; i++)
         {
            VdsDisk d = new VdsDisk();
            d.index = i;
            d.name = "VDISK" + i;
            d.size = 10 * GB;
            VdsDiskExtent e = new VdsDiskExtent();
            e.disk = d;
            e.size = d.size;
            e.type = VdsDiskExtent.FREE;
            d.extents.add(e);
            host.disks.add(d);
         }
         allocate(host.getDiskByIndex(0), 100 * MB, null).type = VdsDiskExtent.OTHER;
         volume(VdsVolume.SIMPLE, "C:\\", new int[] {0, 4096, 0});
         volume(VdsVolume.MIRROR, "D:\\", new int[] {1, 2048, 0, 2, 2048, 1});
         volume(VdsVolume.SPAN, "E:\\", new int[] {1, 1024, 0, 3, 1024, 0});
         for (int i = 0; i < 2; i++)
         {
            VdsController c = new VdsController();
            c.index = i;
            c.name = "Controller " + (char) ('A' + i);
            c.status = VdsSubSystem.ONLINE;
            sys.controllers.add(c);
         }
         for (int i = 0; i < 8; i++)
         {
            VdsDrive d = new VdsDrive();
            d.index = i;
            d.name = "DRIVE" + i;
            d.size = 10 * GB;
            d.status = i == 2 ? VdsSubSystem.FAILED : VdsSubSystem.ONLINE;
            sys.drives.add(d);
         }
         lun("data", 8, 0, 0).mask = "host-a";
         lun("logs", 5, 2, 0).status = VdsSubSystem.FAILED;
         lun("copy", 10, 3, 1);
      }
      catch (Controller.Refused ex)
      {
         throw new IllegalStateException();
      }
   }

   /**
    * A volume with one access path; extents {disk, MB, plex, ...}.
    */
   void volume(int type, String path, int[] extents) throws Controller.Refused
   {
      VdsVolume v = newVolume(type);
      v.paths.add(path);
      for (int i = 0; i < extents.length; i += 3)
      {
         allocate(host.getDiskByIndex(extents[i]), extents[i + 1] * MB, plex(v, extents[i + 2]));
      }
      resize(v);
   }

   VdsLun lun(String name, int gb, int drive, int controller)
   {
      VdsLun l = new VdsLun();
      l.index = sys.luns.size();
      l.name = name;
      l.size = gb * GB;
      l.status = VdsSubSystem.ONLINE;
      l.active.add(sys.getControllerByIndex(controller));
      l.inactive.add(sys.getControllerByIndex(1 - controller));
      VdsLunPlex p = new VdsLunPlex();
      p.lun = l;
      l.plexs.add(p);
      VdsDrive d = (VdsDrive) sys.getDriveByIndex(drive);
      d.plex = p;
      p.drives.add(d);
      sys.luns.add(l);
      return l;
   }

   /**
    * Answers one VDS request (p: its payload) from the state.
    */
   synchronized byte[] handle(int opcode, byte[] p) throws Controller.Refused
   {
      VdsBuffer b = new VdsBuffer(p);
      VdsBuffer rc = new VdsBuffer();
      if (opcode == VdsCode.GetService)
      {
         rc.put(1, 4).put(host.id, 4).put(host.name).put(1, 4).put(sys.id, 4).put(sys.name);
         return rc.toBytes();
      }
      if (opcode == VdsCode.GetSubSystem)
      {
         subSystem(b);
         sys.write(rc);
         return rc.toBytes();
      }
      if (opcode == VdsCode.ReplaceDrive)
      {
         subSystem(b);
         replaceDrive(drive(b), drive(b));
         return rc.toBytes();
      }
      if (opcode >= VdsCode.SetLunName)
      {
         subSystem(b);
         lunRequest(opcode, lun(b), b);
         return rc.toBytes();
      }
      if (b.getInt(4) != host.id)
      {
         throw new Controller.Refused(VdsCode.E_NOT_FOUND);
      }
      switch (opcode)
      {
         case VdsCode.GetHostSystem:
            host.write(rc);
            break;
         case VdsCode.CreateVolume:
            if (host.getDiskByIndex(b.getInt(4)) == null)
            {
               throw new Controller.Refused(VdsCode.E_NOT_FOUND);
            }
            createVolume(b.getInt(1), inputs(b));
            break;
         default:
            volumeRequest(opcode, volume(b), b);
      }
      return rc.toBytes();
   }

   void subSystem(VdsBuffer b) throws Controller.Refused
   {
      if (b.getInt(4) != sys.id)
      {
         throw new Controller.Refused(VdsCode.E_NOT_FOUND);
      }
   }

   static Object found(Object o) throws Controller.Refused
   {
      if (o == null)
      {
         throw new Controller.Refused(VdsCode.E_NOT_FOUND);
      }
      return o;
   }

   static void check(boolean ok, int status) throws Controller.Refused
   {
      if (!ok)
      {
         throw new Controller.Refused(status);
      }
   }

   VdsVolume volume(VdsBuffer b) throws Controller.Refused
   {
      return (VdsVolume) found(host.getVolumeByIndex(b.getInt(4)));
   }

   VdsLun lun(VdsBuffer b) throws Controller.Refused
   {
      return (VdsLun) found(sys.getLunByIndex(b.getInt(4)));
   }

   VdsDrive drive(VdsBuffer b) throws Controller.Refused
   {
      return (VdsDrive) found(sys.getDriveByIndex(b.getInt(4)));
   }

   /**
    * The input disks of a create or extend request: {disk, size, plex} each.
    */
   long[][] inputs(VdsBuffer b) throws Controller.Refused
   {
      long[][] in = new long[b.getInt(4)][];
      for (int i = 0; i < in.length; i++)
      {
         in[i] = new long[] {b.getInt(4), b.getLong(8), b.getInt(4)};
         found(host.getDiskByIndex((int) in[i][0]));
         check(in[i][1] > 0, VdsCode.E_INVALID);
      }
      return in;
   }

   // ------------------------------------------------------------------ volumes

   VdsVolume newVolume(int type)
   {
      VdsVolume v = new VdsVolume();
      for (int i = 0; i < host.volumes.size(); i++)
      {
         v.index = Math.max(v.index, ((VdsVolume) host.volumes.get(i)).index + 1);
      }
      v.type = type;
      v.status = VdsSubSystem.ONLINE;
      host.volumes.add(v);
      return v;
   }

   static VdsVolumePlex plex(VdsVolume v, int index)
   {
      VdsVolumePlex p = v.getPlex(index);
      if (p == null)
      {
         p = new VdsVolumePlex();
         p.index = index;
         p.vol = v;
         v.plexs.add(p);
      }
      return p;
   }

   /**
    * Cuts an extent of size from the first free extent of the disk that holds it.
    */
   static VdsDiskExtent allocate(VdsDisk d, long size, VdsVolumePlex p) throws Controller.Refused
   {
      for (int i = 0; i < d.extents.size(); i++)
      {
         VdsDiskExtent f = (VdsDiskExtent) d.extents.get(i);
         if (f.type == VdsDiskExtent.FREE && f.size >= size)
         {
            VdsDiskExtent e = new VdsDiskExtent();
            e.disk = d;
            e.offset = f.offset;
            e.size = size;
            e.type = VdsDiskExtent.DATA;
            e.plex = p;
            f.offset += size;
            f.size -= size;
            if (f.size == 0)
            {
               d.extents.remove(i);
            }
            d.extents.add(i, e);
            if (p != null)
            {
               p.extents.add(e);
            }
            return e;
         }
      }
      throw new Controller.Refused(VdsCode.E_NO_SPACE);
   }

   /**
    * Makes the extent free space, joined with free neighbours.
    */
   static void free(VdsDiskExtent e)
   {
      List l = e.disk.extents;
      e.type = VdsDiskExtent.FREE;
      e.plex = null;
      int i = l.indexOf(e);
      if (i + 1 < l.size() && ((VdsDiskExtent) l.get(i + 1)).type == VdsDiskExtent.FREE)
      {
         e.size += ((VdsDiskExtent) l.remove(i + 1)).size;
      }
      if (i > 0 && ((VdsDiskExtent) l.get(i - 1)).type == VdsDiskExtent.FREE)
      {
         ((VdsDiskExtent) l.get(i - 1)).size += e.size;
         l.remove(i);
      }
   }

   static void freePlex(VdsVolumePlex p)
   {
      for (int i = 0; i < p.extents.size(); i++)
      {
         free((VdsDiskExtent) p.extents.get(i));
      }
      p.extents.clear();
   }

   static long sum(VdsVolumePlex p)
   {
      long s = 0;
      for (int i = 0; i < p.extents.size(); i++)
      {
         s += ((VdsDiskExtent) p.extents.get(i)).size;
      }
      return s;
   }

   /**
    * Works out the volume's size from its extents: a mirror the smallest plex, a parity volume
    * all members but one.
    */
   static void resize(VdsVolume v)
   {
      VdsVolumePlex p = (VdsVolumePlex) v.plexs.get(0);
      v.size = sum(p);
      for (int i = 1; i < v.plexs.size(); i++)
      {
         v.size = Math.min(v.size, sum((VdsVolumePlex) v.plexs.get(i)));
      }
      if (v.type == VdsVolume.PARITY)
      {
         v.size -= v.size / p.extents.size();
      }
   }

   /**
    * A volume left with one plex is simple on one disk, a span on more.
    */
   static void retype(VdsVolume v)
   {
      if (v.plexs.size() == 1)
      {
         VdsVolumePlex p = (VdsVolumePlex) v.plexs.get(0);
         ArrayList disks = new ArrayList();
         for (int i = 0; i < p.extents.size(); i++)
         {
            VdsDisk d = ((VdsDiskExtent) p.extents.get(i)).disk;
            if (!disks.contains(d))
            {
               disks.add(d);
            }
         }
         v.type = disks.size() > 1 ? VdsVolume.SPAN : VdsVolume.SIMPLE;
      }
      resize(v);
   }

   /**
    * A simple volume takes one disk, a span one or more, a stripe two or more, a mirror two
    * (one plex each), a parity volume three or more; stripe, mirror and parity members are of
    * one size.
    */
   void createVolume(int type, long[][] in) throws Controller.Refused
   {
      int n = in.length;
      check(type == VdsVolume.SIMPLE ? n == 1 : type == VdsVolume.SPAN ? n >= 1 : type == VdsVolume.STRIPE ? n >= 2
         : type == VdsVolume.MIRROR ? n == 2 : type == VdsVolume.PARITY && n >= 3, VdsCode.E_INVALID);
      for (int i = 1; i < n; i++)
      {
         check(type == VdsVolume.SIMPLE || type == VdsVolume.SPAN || in[i][1] == in[0][1], VdsCode.E_INVALID);
      }
      VdsVolume v = newVolume(type);
      try
      {
         for (int i = 0; i < n; i++)
         {
            allocate(host.getDiskByIndex((int) in[i][0]), in[i][1], plex(v, type == VdsVolume.MIRROR ? i : 0));
         }
      }
      catch (Controller.Refused ex)
      {
         drop(v);
         throw ex;
      }
      resize(v);
   }

   void drop(VdsVolume v)
   {
      for (int i = 0; i < v.plexs.size(); i++)
      {
         freePlex((VdsVolumePlex) v.plexs.get(i));
      }
      host.volumes.remove(v);
   }

   void volumeRequest(int opcode, VdsVolume v, VdsBuffer b) throws Controller.Refused
   {
      boolean spanned = v.type == VdsVolume.SIMPLE || v.type == VdsVolume.SPAN;
      switch (opcode)
      {
         case VdsCode.DeleteVolume:
            drop(v);
            break;
         case VdsCode.ExtendVolume:
            check(spanned, VdsCode.E_NOT_SUPPORTED);
            long[][] in = inputs(b);
            for (int i = 0; i < in.length; i++)
            {
               VdsVolumePlex p = (VdsVolumePlex) found(v.getPlex((int) in[i][2]));
               allocate(host.getDiskByIndex((int) in[i][0]), in[i][1], p);
            }
            retype(v);
            break;
         case VdsCode.ShrinkVolume:
            check(spanned, VdsCode.E_NOT_SUPPORTED);
            shrink((VdsVolumePlex) v.plexs.get(0), b.getLong(8));
            retype(v);
            break;
         case VdsCode.AddVolume:
            VdsVolume add = (VdsVolume) found(host.getVolumeByIndex(b.getInt(4)));
            check(add != v && add.plexs.size() == 1 && (add.type == VdsVolume.SIMPLE || add.type == VdsVolume.SPAN)
               && (spanned || v.type == VdsVolume.MIRROR), VdsCode.E_NOT_SUPPORTED);
            check(add.size >= v.size, VdsCode.E_NO_SPACE);
            VdsVolumePlex p = (VdsVolumePlex) add.plexs.get(0);
            for (int i = 0; i < v.plexs.size(); i++)
            {
               p.index = Math.max(p.index, ((VdsVolumePlex) v.plexs.get(i)).index + 1);
            }
            p.vol = v;
            v.plexs.add(p);
            host.volumes.remove(add);
            v.type = VdsVolume.MIRROR;
            resize(v);
            break;
         case VdsCode.BreakVolume:
         case VdsCode.RemoveVolume:
            VdsVolumePlex plex = (VdsVolumePlex) found(v.getPlex(b.getInt(4)));
            check(v.plexs.size() > 1, VdsCode.E_STATE);
            v.plexs.remove(plex);
            if (opcode == VdsCode.RemoveVolume)
            {
               freePlex(plex);
            }
            else
            {
               VdsVolume split = newVolume(VdsVolume.SIMPLE);
               plex.index = 0;
               plex.vol = split;
               split.plexs.add(plex);
               retype(split);
            }
            retype(v);
            break;
         case VdsCode.SetVolumeFlag:
         case VdsCode.ClearVolumeFlag:
            int flag = b.getInt(4);
            check((flag & ~7) == 0, VdsCode.E_INVALID);
            v.flag = opcode == VdsCode.SetVolumeFlag ? v.flag | flag : v.flag & ~flag;
            break;
         case VdsCode.AddAccessPath:
            String path = b.getString();
            check(path.matches("[C-Z]:\\\\([^\\\\]+\\\\?)*"), VdsCode.E_INVALID);
            for (int i = 0; i < host.volumes.size(); i++)
            {
               check(!((VdsVolume) host.volumes.get(i)).paths.contains(path), VdsCode.E_IN_USE);
            }
            v.paths.add(path);
            break;
         case VdsCode.DeleteAccessPath:
            check(v.paths.remove(b.getString()), VdsCode.E_NOT_FOUND);
            break;
         default:
            throw new Controller.Refused(VdsCode.E_NOT_SUPPORTED);
      }
   }

   /**
    * Gives size bytes of the plex's end back: the last extents first.
    */
   static void shrink(VdsVolumePlex p, long size) throws Controller.Refused
   {
      check(size > 0 && size < sum(p), VdsCode.E_INVALID);
      while (size > 0)
      {
         VdsDiskExtent e = (VdsDiskExtent) p.extents.get(p.extents.size() - 1);
         if (e.size <= size)
         {
            size -= e.size;
            p.extents.remove(e);
            free(e);
            continue;
         }
         VdsDiskExtent f = new VdsDiskExtent();
         f.disk = e.disk;
         e.size -= size;
         f.offset = e.offset + e.size;
         f.size = size;
         e.disk.extents.add(e.disk.extents.indexOf(e) + 1, f);
         free(f);
         size = 0;
      }
   }

   // ------------------------------------------------------------------ LUNs, drives, controllers

   void lunRequest(int opcode, VdsLun l, VdsBuffer b) throws Controller.Refused
   {
      switch (opcode)
      {
         case VdsCode.SetLunName:
            String name = b.getString();
            check(name.trim().length() > 0, VdsCode.E_INVALID);
            l.name = name;
            break;
         case VdsCode.SetLunStatus:
            int status = b.getInt(1);
            check(status == VdsSubSystem.ONLINE || status == VdsSubSystem.OFFLINE, VdsCode.E_INVALID);
            check(status == VdsSubSystem.OFFLINE || !failedDrive(l), VdsCode.E_STATE);
            l.status = status;
            break;
         case VdsCode.SetLunMask:
            l.mask = b.getString();
            break;
         case VdsCode.SetLunHints:
            ((VdsHint) l.hint).source = (byte) b.getInt(1);
            break;
         case VdsCode.DeleteLun:
            for (int i = 0; i < l.plexs.size(); i++)
            {
               freeDrives((VdsLunPlex) l.plexs.get(i));
            }
            sys.luns.remove(l);
            break;
         case VdsCode.RecoverLun:
            check(l.status != VdsSubSystem.ONLINE && !failedDrive(l), VdsCode.E_STATE);
            l.status = VdsSubSystem.ONLINE;
            break;
         case VdsCode.ExtendLun:
            extendLun(l, b);
            break;
         case VdsCode.ShrinkLun:
            long size = b.getLong(8);
            check(size > 0 && size < l.size, VdsCode.E_INVALID);
            l.size -= size;
            break;
         case VdsCode.AddLunPlex:
            VdsLun add = lun(b);
            check(add != l && add.plexs.size() == 1, VdsCode.E_NOT_SUPPORTED);
            check(add.size >= l.size, VdsCode.E_NO_SPACE);
            VdsLunPlex p = (VdsLunPlex) add.plexs.get(0);
            for (int i = 0; i < l.plexs.size(); i++)
            {
               p.index = Math.max(p.index, ((VdsLunPlex) l.plexs.get(i)).index + 1);
            }
            p.lun = l;
            l.plexs.add(p);
            sys.luns.remove(add);
            break;
         case VdsCode.RemoveLunPlex:
            VdsLunPlex plex = (VdsLunPlex) found(l.getLunPlex(b.getInt(4)));
            check(l.plexs.size() > 1, VdsCode.E_STATE);
            l.plexs.remove(plex);
            freeDrives(plex);
            break;
         case VdsCode.AssociateController:
            ArrayList active = controllers(b), inactive = controllers(b);
            check(active.size() > 0 && active.size() + inactive.size() == sys.controllers.size(), VdsCode.E_INVALID);
            for (int i = 0; i < active.size(); i++)
            {
               check(!inactive.contains(active.get(i)), VdsCode.E_INVALID);
            }
            l.active = active;
            l.inactive = inactive;
            break;
         default:
            throw new Controller.Refused(VdsCode.E_NOT_SUPPORTED);
      }
   }

   ArrayList controllers(VdsBuffer b) throws Controller.Refused
   {
      ArrayList l = new ArrayList();
      for (int i = b.getInt(1); i > 0; i--)
      {
         l.add(found(sys.getControllerByIndex(b.getInt(1))));
      }
      return l;
   }

   static boolean failedDrive(VdsLun l)
   {
      for (int i = 0; i < l.plexs.size(); i++)
      {
         List d = ((VdsLunPlex) l.plexs.get(i)).drives;
         for (int k = 0; k < d.size(); k++)
         {
            if (((VdsDrive) d.get(k)).status == VdsSubSystem.FAILED)
            {
               return true;
            }
         }
      }
      return false;
   }

   static void freeDrives(VdsLunPlex p)
   {
      for (int i = 0; i < p.drives.size(); i++)
      {
         ((VdsDrive) p.drives.get(i)).plex = null;
      }
   }

   /**
    * The new drives go to the plexes in turn; every plex must then hold the grown LUN.
    */
   void extendLun(VdsLun l, VdsBuffer b) throws Controller.Refused
   {
      long size = b.getLong(8);
      check(size > 0, VdsCode.E_INVALID);
      ArrayList drives = new ArrayList();
      for (int i = b.getInt(4); i > 0; i--)
      {
         VdsDrive d = drive(b);
         check(d.plex == null && d.status == VdsSubSystem.ONLINE && !drives.contains(d), VdsCode.E_IN_USE);
         drives.add(d);
      }
      for (int i = 0; i < l.plexs.size(); i++)
      {
         long c = ((VdsLunPlex) l.plexs.get(i)).getCapacity();
         for (int k = i; k < drives.size(); k += l.plexs.size())
         {
            c += ((VdsDrive) drives.get(k)).size;
         }
         check(c >= l.size + size, VdsCode.E_NO_SPACE);
      }
      for (int k = 0; k < drives.size(); k++)
      {
         VdsLunPlex p = (VdsLunPlex) l.plexs.get(k % l.plexs.size());
         ((VdsDrive) drives.get(k)).plex = p;
         p.drives.add(drives.get(k));
      }
      l.size += size;
   }

   /**
    * The replacement (free, online, large enough) takes the target's place in its plex.
    */
   void replaceDrive(VdsDrive target, VdsDrive rep) throws Controller.Refused
   {
      check(target.plex != null, VdsCode.E_INVALID);
      check(rep.plex == null && rep.status == VdsSubSystem.ONLINE, VdsCode.E_IN_USE);
      check(rep.size >= target.size, VdsCode.E_NO_SPACE);
      List d = target.plex.drives;
      d.set(d.indexOf(target), rep);
      rep.plex = target.plex;
      target.plex = null;
   }
}
