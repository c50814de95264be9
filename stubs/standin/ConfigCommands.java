/*
 * Stand-in for the RAID controller (part of the stand-in agent): creating and deleting logical drives and volumes, partitions, host LUN maps,
 * WWN names, filters and schedules.
 */
package standin;

import jalterix.EICode;

public class ConfigCommands implements EICode
{
   final Controller c;

   ConfigCommands(Controller c)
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
