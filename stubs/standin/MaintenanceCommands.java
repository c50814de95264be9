/*
 * Stand-in for the RAID controller (part of the stand-in agent): firmware and configuration images, reset and shutdown, redundant-controller
 * fail states, beeper, password, statistics, raw instructions.
 */
package standin;

import jalterix.EICode;

public class MaintenanceCommands implements EICode
{
   final Controller c;

   MaintenanceCommands(Controller c)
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
