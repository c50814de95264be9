package tool;

/**
 * A thread with a stop flag; run() loops until status is STATUS_STOP.
 */
public class IftThread extends Thread
{
   public static final int STATUS_RUN = 0;
   public static final int STATUS_STOP = 1;

   protected volatile int status = STATUS_RUN;

   public void setStop()
   {
      status = STATUS_STOP;
   }
}
