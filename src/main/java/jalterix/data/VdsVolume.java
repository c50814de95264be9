package jalterix.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * A volume of a VDS host: its type, flags, access paths and plexes.
 */
public class VdsVolume
{
   public static final int SIMPLE = 1, SPAN = 2, STRIPE = 3, MIRROR = 4, PARITY = 5;
   /** the flags a volume may carry, by name, and their bits */
   static final String[] FLAG_NAMES = {"Hidden", "ReadOnly", "NoDefaultDriveLetter"};
   static final int[] FLAG_BITS = {1, 2, 4};

   public int index;
   public int type;
   public int status;
   public int flag;
   public long size;
   public Vector paths = new Vector();
   public List plexs = new ArrayList();

   public int getFlag()
   {
      return flag;
   }

   /**
    * The language key of the type.
    */
   public String getTypeString()
   {
      return "VDS_VolumeType_" + type;
   }

   public VdsVolumePlex getPlex(int index)
   {
      for (int i = 0; i < plexs.size(); i++)
      {
         if (((VdsVolumePlex) plexs.get(i)).index == index)
         {
            return (VdsVolumePlex) plexs.get(i);
         }
      }
      return null;
   }

   public static Vector getAvailableFlag()
   {
      Vector v = new Vector();
      for (int i = 0; i < FLAG_NAMES.length; i++)
      {
         v.add(FLAG_NAMES[i]);
      }
      return v;
   }

   public static int getFlagValueByString(String name)
   {
      for (int i = 0; i < FLAG_NAMES.length; i++)
      {
         if (FLAG_NAMES[i].equals(name))
         {
            return FLAG_BITS[i];
         }
      }
      return 0;
   }

   public String toString()
   {
      return "Volume " + index + " " + paths;
   }
}
