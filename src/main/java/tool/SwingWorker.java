/*
 * Calling start() creates the background thread. The result of construct() is published through
 * the synchronized value field, which getValue() reads at once and get() reads after joining.
 * Before start(), interrupt() does nothing and get() gives null.
 */
package tool;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on a thread of its own, then finished() on the event thread.
 */
public abstract class SwingWorker
{
   private Object value;
   private Thread thread;

   public abstract Object construct();

   public void finished()
   {
   }

   public synchronized Object getValue()
   {
      return value;
   }

   public void start()
   {
      thread = new Thread(new Runnable() {
         public void run()
         {
            Object v = construct();
            // Storing under the same lock that getValue() takes makes the result visible to
            // finished() and to other threads.
            synchronized (SwingWorker.this)
            {
               value = v;
            }
            SwingUtilities.invokeLater(new Runnable() {
               public void run()
               {
                  finished();
               }
            });
         }
      });
      thread.start();
   }

   public void interrupt()
   {
      if (thread != null)
      {
         thread.interrupt();
      }
   }

   /**
    * Waits for construct() to end and gives its value.
    */
   public Object get()
   {
      try
      {
         if (thread != null)
         {
            thread.join();
         }
      }
      catch (InterruptedException ex)
      {
         // Restores the interrupt flag so the caller still sees it; get then returns whatever
         // value is set, which is null if construct has not finished.
         Thread.currentThread().interrupt();
      }
      return getValue();
   }
}
