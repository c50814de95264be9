package jalterix;

/**
 * A request the agent refused or could not carry: status is a Code error value, opcode the
 * agent opcode of the request (0 for a local I/O failure).
 */
public class AgentException extends Exception
{
   public int status;
   public int opcode;

   public AgentException(int status, int opcode)
   {
      super("agent error " + status + " on opcode " + opcode);
      this.status = status;
      this.opcode = opcode;
   }
}
