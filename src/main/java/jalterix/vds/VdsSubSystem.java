package jalterix.vds;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.data.VdsController;
import jalterix.data.VdsDrive;
import jalterix.data.VdsHint;
import jalterix.data.VdsLun;
import jalterix.data.VdsLunPlex;

import java.util.ArrayList;
import java.util.List;

/**
 * A VDS sub-system (a storage array as VDS sees it): its controllers, drives and LUNs. The
 * changes are VDS requests carrying the sub-system id and the objects' indexes; the caller reads
 * the sub-system again after each (refresh).
 */
public class VdsSubSystem
{
   /** LUN and drive states */
   public static final int UNKNOWN = 0, ONLINE = 1, NOT_READY = 2, OFFLINE = 4, FAILED = 5;

   public Agent agent;
   public int id;
   public String name;
   public List controllers = new ArrayList();
   public List drives = new ArrayList();
   public List luns = new ArrayList();

   public VdsSubSystem(Agent agent, int id, String name)
   {
      this.agent = agent;
      this.id = id;
      this.name = name;
   }

   static Object byIndex(List list, int index)
   {
      for (int i = 0; i < list.size(); i++)
      {
         Object o = list.get(i);
         int k = o instanceof VdsLun ? ((VdsLun) o).index : o instanceof VdsDrive ? ((VdsDrive) o).index : ((VdsController) o).index;
         if (k == index)
         {
            return o;
         }
      }
      return null;
   }

   public VdsLun getLunByIndex(int index)
   {
      return (VdsLun) byIndex(luns, index);
   }

   public Object getDriveByIndex(int index)
   {
      return byIndex(drives, index);
   }

   public Object getControllerByIndex(int index)
   {
      return byIndex(controllers, index);
   }

   /**
    * The sub-system on the wire: the controllers (index(4) name status(1)), the drives
    * (index(4) name size(8) status(1)), the LUNs (index(4) name status(1) size(8) mask hints(1),
    * the active and the inactive controllers (count(1), indexes(1)), the plexes (index(4), count(1)
    * and indexes(4) of their drives)).
    */
   public void write(VdsBuffer b)
   {
      b.put(controllers.size(), 4);
      for (int i = 0; i < controllers.size(); i++)
      {
         VdsController c = (VdsController) controllers.get(i);
         b.put(c.index, 4).put(c.name).put(c.status, 1);
      }
      b.put(drives.size(), 4);
      for (int i = 0; i < drives.size(); i++)
      {
         VdsDrive d = (VdsDrive) drives.get(i);
         b.put(d.index, 4).put(d.name).put(d.size, 8).put(d.status, 1);
      }
      b.put(luns.size(), 4);
      for (int i = 0; i < luns.size(); i++)
      {
         VdsLun l = (VdsLun) luns.get(i);
         b.put(l.index, 4).put(l.name).put(l.status, 1).put(l.size, 8).put(l.mask).put(((VdsHint) l.hint).source, 1);
         putControllers(b, l.active);
         putControllers(b, l.inactive);
         b.put(l.plexs.size(), 4);
         for (int k = 0; k < l.plexs.size(); k++)
         {
            VdsLunPlex p = (VdsLunPlex) l.plexs.get(k);
            b.put(p.index, 4).put(p.drives.size(), 1);
            for (int j = 0; j < p.drives.size(); j++)
            {
               b.put(((VdsDrive) p.drives.get(j)).index, 4);
            }
         }
      }
   }

   static void putControllers(VdsBuffer b, List list)
   {
      b.put(list.size(), 1);
      for (int i = 0; i < list.size(); i++)
      {
         b.put(((VdsController) list.get(i)).index, 1);
      }
   }

   void getControllers(VdsBuffer b, List list)
   {
      for (int i = b.getInt(1); i > 0; i--)
      {
         list.add(getControllerByIndex(b.getInt(1)));
      }
   }

   public void read(VdsBuffer b)
   {
      controllers.clear();
      drives.clear();
      luns.clear();
      for (int i = b.getInt(4); i > 0; i--)
      {
         VdsController c = new VdsController();
         c.index = b.getInt(4);
         c.name = b.getString();
         c.status = b.getInt(1);
         controllers.add(c);
      }
      for (int i = b.getInt(4); i > 0; i--)
      {
         VdsDrive d = new VdsDrive();
         d.index = b.getInt(4);
         d.name = b.getString();
         d.size = b.getLong(8);
         d.status = b.getInt(1);
         drives.add(d);
      }
      for (int i = b.getInt(4); i > 0; i--)
      {
         VdsLun l = new VdsLun();
         l.index = b.getInt(4);
         l.name = b.getString();
         l.status = b.getInt(1);
         l.size = b.getLong(8);
         l.mask = b.getString();
         ((VdsHint) l.hint).source = (byte) b.getInt(1);
         getControllers(b, l.active);
         getControllers(b, l.inactive);
         for (int k = b.getInt(4); k > 0; k--)
         {
            VdsLunPlex p = new VdsLunPlex();
            p.index = b.getInt(4);
            p.lun = l;
            for (int j = b.getInt(1); j > 0; j--)
            {
               VdsDrive d = (VdsDrive) getDriveByIndex(b.getInt(4));
               d.plex = p;
               p.drives.add(d);
            }
            l.plexs.add(p);
         }
         luns.add(l);
      }
   }

   public void refresh()
      throws AgentException
   {
      read(new VdsBuffer(request(VdsCode.GetSubSystem, new VdsBuffer().put(id, 4))));
   }

   byte[] request(int opcode, VdsBuffer b)
      throws AgentException
   {
      return agent.send(opcode, 0, b.toBytes()).getData();
   }

   VdsBuffer lun(VdsLun lun)
   {
      return new VdsBuffer().put(id, 4).put(lun.index, 4);
   }

   public void setLunName(VdsLun lun, String name)
      throws AgentException
   {
      request(VdsCode.SetLunName, lun(lun).put(name));
   }

   public void setLunStatus(VdsLun lun, int status)
      throws AgentException
   {
      request(VdsCode.SetLunStatus, lun(lun).put(status, 1));
   }

   /**
    * Unmasks the LUN to the initiators of the list (separated by ';'); an empty list masks it
    * from all.
    */
   public void setLunMask(VdsLun lun, String mask)
      throws AgentException
   {
      request(VdsCode.SetLunMask, lun(lun).put(mask));
   }

   public void setLunHints(VdsLun lun, Object hint)
      throws AgentException
   {
      request(VdsCode.SetLunHints, lun(lun).put(((VdsHint) hint).source, 1));
   }

   public void delLun(VdsLun lun)
      throws AgentException
   {
      request(VdsCode.DeleteLun, lun(lun));
   }

   public void recoverLun(VdsLun lun)
      throws AgentException
   {
      request(VdsCode.RecoverLun, lun(lun));
   }

   /**
    * Grows the LUN by size bytes, adding the drives (VdsDrive) to its plexes.
    */
   public void extendLun(VdsLun lun, long size, ArrayList drives)
      throws AgentException
   {
      VdsBuffer b = lun(lun).put(size, 8).put(drives.size(), 4);
      for (int i = 0; i < drives.size(); i++)
      {
         b.put(((VdsDrive) drives.get(i)).index, 4);
      }
      request(VdsCode.ExtendLun, b);
   }

   public void shrinkLun(VdsLun lun, long size)
      throws AgentException
   {
      request(VdsCode.ShrinkLun, lun(lun).put(size, 8));
   }

   /**
    * Makes the plex of lunToAdd a plex of lun; lunToAdd is gone after it.
    */
   public void addLunPlex(VdsLun lun, VdsLun lunToAdd)
      throws AgentException
   {
      request(VdsCode.AddLunPlex, lun(lun).put(lunToAdd.index, 4));
   }

   public void removeLunPlex(VdsLun lun, VdsLunPlex plex)
      throws AgentException
   {
      request(VdsCode.RemoveLunPlex, lun(lun).put(plex.index, 4));
   }

   /**
    * Puts the replacement drive in the place of the target in the target's LUN plex.
    */
   public void replaceDrive(VdsDrive target, VdsDrive replacement)
      throws AgentException
   {
      request(VdsCode.ReplaceDrive, new VdsBuffer().put(id, 4).put(target.index, 4).put(replacement.index, 4));
   }

   /**
    * Sets the controllers (VdsController) the LUN is active and inactive on.
    */
   public void associateController(VdsLun lun, ArrayList active, ArrayList inactive)
      throws AgentException
   {
      VdsBuffer b = lun(lun);
      putControllers(b, active);
      putControllers(b, inactive);
      request(VdsCode.AssociateController, b);
   }

   public String toString()
   {
      return name;
   }
}
