package jalterix;

/**
 * The controller answered an instruction with a non-zero response code (status).
 */
public class EIException extends Exception
{
   public int status;

   public EIException(int status)
   {
      super("controller error " + status);
      this.status = status;
   }
}
