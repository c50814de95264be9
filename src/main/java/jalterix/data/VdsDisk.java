package jalterix.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A disk of a VDS host; its extents (free, volume or other) cover it in offset order.
 */
public class VdsDisk
{
   public int index;
   public String name;
   public long size;
   public List extents = new ArrayList();

   /**
    * The largest free extent: a new extent is cut from one free extent.
    */
   public long getFreeSize()
   {
      long free = 0;
      for (int i = 0; i < extents.size(); i++)
      {
         VdsDiskExtent e = (VdsDiskExtent) extents.get(i);
         if (e.type == VdsDiskExtent.FREE && e.size > free)
         {
            free = e.size;
         }
      }
      return free;
   }

   public String toString()
   {
      return "Disk " + index + " " + name;
   }
}
