package jalterix.data;

import java.util.HashMap;

/**
 * The cylinder/head/sector choices of the host side: index -> {cylinder, head, sector} texts.
 */
public class HostSideValidValueList
{
   HashMap map = new HashMap();

   /**
    * Rows of {index, cylinder, head, sector}.
    */
   public HostSideValidValueList(int[][] rows)
   {
      for (int i = 0; i < rows.length; i++)
      {
         map.put(new Integer(rows[i][0]), new String[] {"" + rows[i][1], "" + rows[i][2], "" + rows[i][3]});
      }
   }

   public HashMap getvalueCountMap()
   {
      return map;
   }

   public int getNumberfValue()
   {
      return map.size();
   }
}
