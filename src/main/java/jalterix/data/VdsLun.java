package jalterix.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A LUN of a VDS sub-system: name, status, size, unmasking list, hints, the controllers it is
 * active and inactive on, and its plexes.
 */
public class VdsLun
{
   public int index;
   public String name;
   public int status;
   public long size;
   /** the initiators the LUN is unmasked to, separated by ';' */
   public String mask = "";
   public Object hint = new VdsHint();
   public List active = new ArrayList();
   public List inactive = new ArrayList();
   public List plexs = new ArrayList();

   public VdsLunPlex getLunPlex(int index)
   {
      for (int i = 0; i < plexs.size(); i++)
      {
         if (((VdsLunPlex) plexs.get(i)).index == index)
         {
            return (VdsLunPlex) plexs.get(i);
         }
      }
      return null;
   }

   public String toString()
   {
      return "LUN " + index + " " + name;
   }
}
