/*
 * Stand-in for the RAID controller (part of the stand-in agent): the data services: snapshot stores (SAS), backup sets (BAS) and images (BAT).
 */
package standin;

import jalterix.EICode;

public class DataServiceCommands implements EICode
{
   final Controller c;

   DataServiceCommands(Controller c)
   {
      this.c = c;
   }

   /**
    * Runs the instruction if it is one of these; null when it is not.
    */
   byte[] run(int set, int cmd, byte[] p, boolean locked) throws Controller.Refused
   {
      return null;
   }
}
