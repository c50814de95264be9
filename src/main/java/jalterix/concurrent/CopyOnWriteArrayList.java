package jalterix.concurrent;

import java.util.Collection;

/**
 * Thread-safe list: the receiver thread adds frames while the caller takes them out.
 */
public class CopyOnWriteArrayList extends java.util.concurrent.CopyOnWriteArrayList
{
   public CopyOnWriteArrayList()
   {
   }

   public CopyOnWriteArrayList(Collection c)
   {
      super(c);
   }
}
