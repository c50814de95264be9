package jalterix.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One copy of a VDS volume's data (a mirror has two), made of disk extents.
 */
public class VdsVolumePlex
{
   public int index;
   public VdsVolume vol;
   public List extents = new ArrayList();

   public Object getID()
   {
      return new Integer(index);
   }

   public String toString()
   {
      return "Plex " + index;
   }
}
