package jalterix.data;

import java.util.HashMap;

/**
 * The AV optimization choices: option index -> description.
 */
public class AvOptimizationDescriptor
{
   HashMap map = new HashMap();

   public AvOptimizationDescriptor(HashMap map)
   {
      this.map = map;
   }

   public HashMap getAvOpMap()
   {
      return map;
   }
}
