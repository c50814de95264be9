package jalterix.vds;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.data.VdsDisk;
import jalterix.data.VdsDiskExtent;
import jalterix.data.VdsVolume;
import jalterix.data.VdsVolumePlex;

import java.util.ArrayList;
import java.util.List;

import tool.Tool;

/**
 * A VDS host system: its disks (with their extents) and volumes (with their plexes). The changes
 * are VDS requests carrying the host id and the objects' indexes; the caller reads the host
 * again after each (refresh).
 */
public class VdsHostSystem
{
   public Agent agent;
   public int id;
   public String name;
   public List disks = new ArrayList();
   public List volumes = new ArrayList();

   public VdsHostSystem(Agent agent, int id, String name)
   {
      this.agent = agent;
      this.id = id;
      this.name = name;
   }

   /**
    * An input disk of a create or extend request: disk index(4), size in bytes(8), plex
    * index(4).
    */
   public static byte[] inputDisk(int disk, long size, int plex)
   {
      byte[] b = new byte[16];
      Tool.setValue(b, disk, 0, 4);
      Tool.setValue(b, size, 4, 8);
      Tool.setValue(b, plex, 12, 4);
      return b;
   }

   public VdsVolume getVolumeByIndex(int index)
   {
      for (int i = 0; i < volumes.size(); i++)
      {
         if (((VdsVolume) volumes.get(i)).index == index)
         {
            return (VdsVolume) volumes.get(i);
         }
      }
      return null;
   }

   public VdsDisk getDiskByIndex(int index)
   {
      for (int i = 0; i < disks.size(); i++)
      {
         if (((VdsDisk) disks.get(i)).index == index)
         {
            return (VdsDisk) disks.get(i);
         }
      }
      return null;
   }

   /**
    * The host on the wire: the volumes (index(4) type(1) status(1) flag(4) size(8), the access
    * paths, the plex indexes), then the disks (index(4) name size(8)) with their extents
    * (offset(8) size(8) type(1) volume index(4) plex index(4), -1 when in no plex).
    */
   public void write(VdsBuffer b)
   {
      b.put(volumes.size(), 4);
      for (int i = 0; i < volumes.size(); i++)
      {
         VdsVolume v = (VdsVolume) volumes.get(i);
         b.put(v.index, 4).put(v.type, 1).put(v.status, 1).put(v.flag, 4).put(v.size, 8).put(v.paths.size(), 1);
         for (int k = 0; k < v.paths.size(); k++)
         {
            b.put((String) v.paths.get(k));
         }
         b.put(v.plexs.size(), 4);
         for (int k = 0; k < v.plexs.size(); k++)
         {
            b.put(((VdsVolumePlex) v.plexs.get(k)).index, 4);
         }
      }
      b.put(disks.size(), 4);
      for (int i = 0; i < disks.size(); i++)
      {
         VdsDisk d = (VdsDisk) disks.get(i);
         b.put(d.index, 4).put(d.name).put(d.size, 8).put(d.extents.size(), 4);
         for (int k = 0; k < d.extents.size(); k++)
         {
            VdsDiskExtent e = (VdsDiskExtent) d.extents.get(k);
            b.put(e.offset, 8).put(e.size, 8).put(e.type, 1);
            b.put(e.plex == null ? -1 : e.plex.vol.index, 4).put(e.plex == null ? -1 : e.plex.index, 4);
         }
      }
   }

   public void read(VdsBuffer b)
   {
      volumes.clear();
      disks.clear();
      for (int i = b.getInt(4); i > 0; i--)
      {
         VdsVolume v = new VdsVolume();
         v.index = b.getInt(4);
         v.type = b.getInt(1);
         v.status = b.getInt(1);
         v.flag = b.getInt(4);
         v.size = b.getLong(8);
         for (int k = b.getInt(1); k > 0; k--)
         {
            v.paths.add(b.getString());
         }
         for (int k = b.getInt(4); k > 0; k--)
         {
            VdsVolumePlex p = new VdsVolumePlex();
            p.index = b.getInt(4);
            p.vol = v;
            v.plexs.add(p);
         }
         volumes.add(v);
      }
      for (int i = b.getInt(4); i > 0; i--)
      {
         VdsDisk d = new VdsDisk();
         d.index = b.getInt(4);
         d.name = b.getString();
         d.size = b.getLong(8);
         for (int k = b.getInt(4); k > 0; k--)
         {
            VdsDiskExtent e = new VdsDiskExtent();
            e.disk = d;
            e.offset = b.getLong(8);
            e.size = b.getLong(8);
            e.type = b.getInt(1);
            int vol = b.getInt(4), plex = b.getInt(4);
            if (vol >= 0)
            {
               e.plex = getVolumeByIndex(vol).getPlex(plex);
               e.plex.extents.add(e);
            }
            d.extents.add(e);
         }
         disks.add(d);
      }
   }

   public void refresh()
      throws AgentException
   {
      read(new VdsBuffer(request(VdsCode.GetHostSystem, new VdsBuffer().put(id, 4))));
   }

   byte[] request(int opcode, VdsBuffer b)
      throws AgentException
   {
      return agent.send(opcode, 0, b.toBytes()).getData();
   }

   VdsBuffer volume(VdsVolume vol)
   {
      return new VdsBuffer().put(id, 4).put(vol.index, 4);
   }

   static VdsBuffer inputs(VdsBuffer b, byte[][] disks)
   {
      b.put(disks.length, 4);
      for (int i = 0; i < disks.length; i++)
      {
         for (int k = 0; k < 16; k++)
         {
            b.put(disks[i][k], 1);
         }
      }
      return b;
   }

   /**
    * Makes a volume of the type on the input disks (inputDisk records); disk names the host's
    * disk it starts from.
    */
   public void createVolume(VdsDisk disk, int type, byte[][] disks)
      throws AgentException
   {
      request(VdsCode.CreateVolume, inputs(new VdsBuffer().put(id, 4).put(disk.index, 4).put(type, 1), disks));
   }

   public void delVolume(VdsVolume vol, int force)
      throws AgentException
   {
      request(VdsCode.DeleteVolume, volume(vol).put(force, 1));
   }

   public void extendVolume(VdsVolume vol, byte[][] disks)
      throws AgentException
   {
      request(VdsCode.ExtendVolume, inputs(volume(vol), disks));
   }

   /**
    * Gives size bytes of the volume's end back to the disks.
    */
   public void shrinkVolume(VdsVolume vol, long size)
      throws AgentException
   {
      request(VdsCode.ShrinkVolume, volume(vol).put(size, 8));
   }

   /**
    * Makes the plex of volToAdd a new plex (a mirror copy) of vol; volToAdd is gone after it.
    */
   public void addVolume(VdsVolume vol, VdsVolume volToAdd)
      throws AgentException
   {
      request(VdsCode.AddVolume, volume(vol).put(volToAdd.index, 4));
   }

   /**
    * Splits the plex off the volume as a volume of its own.
    */
   public void breakVolume(VdsVolume vol, VdsVolumePlex plex)
      throws AgentException
   {
      request(VdsCode.BreakVolume, volume(vol).put(plex.index, 4));
   }

   /**
    * Drops the plex from the volume and frees its extents.
    */
   public void removeVolume(VdsVolume vol, VdsVolumePlex plex)
      throws AgentException
   {
      request(VdsCode.RemoveVolume, volume(vol).put(plex.index, 4));
   }

   public void setVolumeFlag(VdsVolume vol, int flag, int revertOnClose)
      throws AgentException
   {
      request(VdsCode.SetVolumeFlag, volume(vol).put(flag, 4).put(revertOnClose, 1));
   }

   public void clearVolumeFlag(VdsVolume vol, int flag)
      throws AgentException
   {
      request(VdsCode.ClearVolumeFlag, volume(vol).put(flag, 4));
   }

   public void addAccessPath(VdsVolume vol, String path)
      throws AgentException
   {
      request(VdsCode.AddAccessPath, volume(vol).put(path));
   }

   public void delAccessPath(VdsVolume vol, String path, int force)
      throws AgentException
   {
      request(VdsCode.DeleteAccessPath, volume(vol).put(path).put(force, 1));
   }

   public String toString()
   {
      return name;
   }
}
