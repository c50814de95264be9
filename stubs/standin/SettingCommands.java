/*
 * Stand-in for the RAID controller (part of the stand-in agent): the settings and operations of the set command: pages, channels, drives
 * (spares, clones, media scans, formats) and logical-drive jobs.
 */
package standin;

import jalterix.EICode;

public class SettingCommands implements EICode
{
   final Controller c;

   SettingCommands(Controller c)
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
