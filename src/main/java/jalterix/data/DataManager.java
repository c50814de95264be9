package jalterix.data;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The device's cache of controller objects: lists by category, single objects (pages, the
 * peripheral device) by key.
 */
public class DataManager
{
   public static int CHANNELS = 1;
   public static int DISKS = 2;
   public static int LOGICAL_DRIVES = 3;
   public static int LOGICAL_VOLUMES = 4;
   public static int SASs = 5;
   public static int BASs = 6;
   public static int BATs = 7;
   public static int ISCSI_IQN = 8;
   public static int PERIPHERAL_DEVICE = 14;
   /** pages are kept under 1000 + page * 10 + subpage */
   public static int PAGE52 = 1052;

   HashMap lists = new HashMap();
   HashMap objects = new HashMap();

   public synchronized ArrayList getEIObjects(int category)
   {
      ArrayList l = (ArrayList) lists.get(new Integer(category));
      if (l == null)
      {
         l = new ArrayList();
         lists.put(new Integer(category), l);
      }
      return l;
   }

   public synchronized Object getEIObject(int key)
   {
      return objects.get(new Integer(key));
   }

   public synchronized void setEIObject(int key, Object o)
   {
      objects.put(new Integer(key), o);
   }
}
