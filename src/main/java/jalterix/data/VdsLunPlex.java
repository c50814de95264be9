package jalterix.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One copy of a LUN's data, on whole drives.
 */
public class VdsLunPlex
{
   public int index;
   public VdsLun lun;
   public List drives = new ArrayList();

   public long getCapacity()
   {
      long c = 0;
      for (int i = 0; i < drives.size(); i++)
      {
         c += ((VdsDrive) drives.get(i)).size;
      }
      return c;
   }

   public String toString()
   {
      return "Plex " + index;
   }
}
