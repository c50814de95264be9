package jalterix.data;

/**
 * A controller of a VDS sub-system.
 */
public class VdsController
{
   public int index;
   public String name;
   public int status;

   public String toString()
   {
      return name;
   }
}
