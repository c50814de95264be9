package com.lib.raidcmd.cmdhandlers.agent;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;

/**
 * Holds the full help text for each "set" sub-command. Each method builds and returns a new string
 * and never changes state. Every block except the IQN one ends in "\n\n", so blocks joined by
 * getFullHelpStringLD stay separated by a blank line.
 */
public class SET implements ICommand {
  /**
   * The value lists below are display text only; nothing in this method checks user input against
   * them. Keep each line under about 80 columns, and indent continuation lines under their
   * parameter name to match the existing layout.
   */
  public String getFullHelpStringDISKPARM(RaidCmd raidcmd) {
    String helpString = "";
    helpString += "<syntax 10> set disk parm  [spin={switch}] [smart={value}] [autospare={switch}]\n";
    helpString += "             [delay={time}] [tag={value}] [io={timeout}] [check={period}]\n";
    helpString += "             [poll={period}] [swap={period}] [autodown={time}] [cache={switch}]\n";
    helpString += " Set the specified parameters that affect the drive operation.\n";
    helpString += " - spin: Motor spin up. Valid values: enable, disable.\n";
    helpString += " - smart: Drive failure prediction (SMART) mode. Valid values: disable,\n";
    helpString += "           detect-only, detect-perpetual-clone, detect-clone-replace.\n";
    helpString += " - autospare: Auto assign global spare drive. Valid values: enable, disable.\n";
    helpString += " - delay: Time to delay prior to first disk access. Valid values: 0 (No delay),\n";
    helpString += "        5, 10, 15, 20, 25, 30, 35, 40, 45, 50, 55, 60, 65, 70, 75 sec.\n";
    helpString += " - tag: Maximum drive-side SCSI tags per drive.\n";
    helpString += "     Valid values: 0 (Tagged queuing disabled), 1, 2, 4, 8, 16, 32, 64, 128.\n";
    helpString += " - io: Drive-side SCSI I/O timeout.\n";
    helpString += "        Valid values: 0 (default), 0.5, 1, 2, 4, 6, 8, 10, 15, 20, 30 secs.\n";
    helpString += " - check: Drive-side SCSI drive check period.\n";
    helpString += "        Valid values: 0 (Disabled), 0.5 (500ms), 1, 2, 5, 10, 30 secs.\n";
    helpString += " - poll: SAF-TE and SES polling period. Valid values: 0 (Disabled), 0.05 (50ms),\n";
    helpString += "        0.1 (100ms), 0.2 (200ms), 0.5 (500ms), 1, 2, 5, 10, 20, 30, 60 secs.\n";
    helpString += " - swap: Auto-detect failed drive swapped check period.\n";
    helpString += "     Valid values: 0 (Disabled), 5, 10, 15, 30, 60 secs.\n";
    helpString += " - autodown: Ask disk drive to change to idle status automatically in specific\n";
    helpString += "             period without I/O command  to reduce the  power consumption even\n";
    helpString += "             extend its life, for SATA/SAS drive only.\n";
    helpString += "     Valid values: 0 (Disabled), 60, 300, 600 secs.\n";
    helpString += " - cache: To enable or disable the cache of SATA drive for writing.\n";
    helpString += "     Valid values: enable, disable (default).\n";
    helpString += " Ex. set disk parm spin=enable smart=detect-perpetual-clone poll=5\n";
    helpString += " Ex. set disk parm autospare=disable delay=0 tag=8\n";
    helpString += " Ex. set disk parm io=0.5 check=0.5 swap=10\n";
    helpString += " Ex. set disk parm autodown=60 cache=enable\n\n";
    return helpString;
  }

  /**
   * When mode is omitted, this text tells users that one-pass is used. Any change to that default
   * elsewhere should be reflected here.
   */
  public String getFullHelpStringDISKSCAN(RaidCmd raidcmd) {
    String helpString = "";
    helpString += "<syntax 15> set disk scan [index-list] [mode={value}] [priority={level}]\n";
    helpString += " Check each block in a specified physical drive for bad blocks.\n";
    helpString += " - index-list: Specify the physical drive indexes to check.\n";
    helpString += " - mode: Scan modes. Valid values: continues, one-pass and abort.\n";
    helpString += "         If the parameter is not specified, use the one-pass mode to scan.\n";
    helpString += " - priority: Set the priority of the disk scan.\n";
    helpString += "             Valid values: default, low, normal, improved, high.\n";
    helpString += " Ex. set disk scan 0,1 mode=continues priority=normal\n";
    helpString += "  (Ask drive 0 and 1 to media-scan with continues mode and normal priority.)\n";
    helpString += " Ex. set disk scan 3 mode=abort (Abort the media-scan job of physical disk 3.)\n\n";
    return helpString;
  }

  /**
   * The raidcmd argument is not read here, as in most of these builders. It is kept so that all
   * the help methods share one signature.
   */
  public String getFullHelpStringDISKSCRUB(RaidCmd raidcmd) {
    String helpString = "";
    helpString += "<syntax 16> set disk scrub [index-list] [-a]\n";
    helpString += " Scrub the specific physical disk drive for check (read-write test).\n";
    helpString += " - index-list: Specify the physical drive indexes to scrub. For those\n";
    helpString += "      physical drives can't be assigned to any logical drive only.\n";
    helpString += " -a: Abort the disk scrub.\n";
    helpString += " Ex. set disk scrub 1\n";
    helpString += " Ex. set disk scrub 3,4\n\n";
    return helpString;
  }

  /**
   * The second argument takes three forms: an index, an ID, or the word "delete". The examples
   * show that a number as large as 4040665 is read as an ID rather than an index.
   */
  public String getFullHelpStringDISKSPARE(RaidCmd raidcmd) {
    String helpString = "";
    helpString += "<syntax 12> set disk spare [disk-index]\n";
    helpString += "                           [logical-drive-index|logical-drive-ID|delete]\n";
    helpString += " Specify a local spare as a dedicated spare disk for specified logical drive.\n";
    helpString += " - disk-index: Specify the dedicated physical disk drive to configure.\n";
    helpString += " - logical-drive-index: Specify the logical drive index number.\n";
    helpString += " - logical-drive-ID: Specify the logical drive ID.\n";
    helpString += " - delete: If specified delete after disk-index,\n";
    helpString += "           it means remove the assignment of the specific local spare disk.\n";
    helpString += " Ex. set disk spare 7 0\n";
    helpString += "  (Assign the physical disk 7 as the local spare disk of logical drive 0.)\n";
    helpString += " Ex. set disk spare 7 4040665\n";
    helpString += "  (Assign the disk as the local spare disk of logical drive with ID: 4040665.)\n";
    helpString += " Ex. set disk spare 7 delete \n";
    helpString += "  (Remove the local spare disk assignment of the disk.)\n\n";
    return helpString;
  }

  /**
   * Unlike the other builders, this one starts from the syntax line instead of an empty string.
   * The result is the same.
   */
  public String getFullHelpStringHISTORY(RaidCmd raidcmd) {
    String helpString = "<syntax 22> set history [size]\n";
    helpString += " Set the size of the command history buffer.\n";
    helpString += " - size: The amount of historical commands kept in buffer.\n\n";
    return helpString;
  }

  /**
   * The -r note tells users that host changes only take effect after a controller reset.
   */
  public String getFullHelpStringHOST(RaidCmd raidcmd) {
    String helpString = "";
    helpString += "<syntax 21> set host [queue-depth={value}] [max-lun={value}]\n";
    helpString += "                     [conn-mode={value}] [inband-mgr={value}]\n";
    helpString += "                     [concurrent={value}] [num-tag={value}]\n";
    helpString += "                     [dev-type={value}] [dev-qual={value}]\n";
    helpString += "                     [remove-media={value}] [lun-app={value}]\n";
    helpString += "                     [chs={value-index}] [-r]\n";
    helpString += " - queue-depth: Specify the maximum number of I/O operations that can be queued\n";
    helpString += "           simultaneously for a given logical drive. The default value is 256.\n";
    helpString += "         Valid value: 0 (auto), 1, 2, 4, 8, 16, 32, 64, 128, 256, 512,and 1024.\n";
    helpString += " - max-lun: Specify the maximum number of LUNs that can be assigned to any one\n";
    helpString += "           host ID (target address). Each time a host channel ID is added, it\n";
    helpString += "           uses the number of LUNs allocated in this setting. The default value\n";
    helpString += "           is 8 LUNs. Valid values: 1, 2, 4, 8, 16, 32.\n";
    helpString += " - conn-mode: Specify the connection mode. Valid values: loop, point-to-point\n";
    helpString += "              and auto.\n";
    helpString += " - inband-mgr: Specify whether users can access CLI using inband communication\n";
    helpString += "           over a FC or SCSI channel. Valid values: enable, disable.\n";
    helpString += " - concurrent: Max Number of Concurrent Host-LUN Connection.\n";
    helpString += "         Valid value: 1, 2, 4(default), 8, 16, 32, 64, 128, 256, 512,and 1024.\n";
    helpString += " - num-tag: Number of Tags Reserved for each Host-LUN Connection.\n";
    helpString += "         Valid value: 1, 2, 4, 8, 16, 32(default), 64, 128 and 256\n";
    helpString += " - dev-type: Peripheral Device Type. Valid value: no-dev, dir-acc, seq-acc,\n";
    helpString += "         processor, cdrom, scanner, mo, storage, enclosure and unknown.\n";
    helpString += " - dev-qual: Peripheral Device Qualifier. Valid value: connected, supported.\n";
    helpString += " - remove-media: Device Supports Removable Media. Valid value: disable, enable.\n";
    helpString += " - lun-app: LUN Applicability. Valid value: all-lun, lun-0\n";
    helpString += " - chs: Cylinder / Head / Sector. Use \"show host chs\" command to view the valid\n";
    helpString += "        values\n";
    helpString += " -r: Ask controller to reset immediately so that the specified changes take\n";
    helpString += "    effect. If not specified, it would prompt message to notify user to reset.\n";
    helpString += " Ex. set host queue-depth=0 max-lun=16 conn-mode=loop\n";
    helpString += " Ex. set host queue-depth=1024 inband-mgr=disable\n";
    helpString += " Ex. set host concurrent=256 num-tag=256 lun-app=all-lun\n\n";
    return helpString;
  }

  /**
   * This is the only builder that reads an instance field of raidcmd. The wording therefore
   * changes per connection: when supportIscsiIQN is false, only a one-line notice is returned.
   */
  public String getFullHelpStringIQN(RaidCmd raidcmd) {
    String helpString = "";
    if (raidcmd.supportIscsiIQN) {
      helpString += "<syntax 39> set iqn [IQN | name] [name={IQN-alias-name}][chap= secret]]\n";
      helpString += " Modify the existing iSCSI initiator configuration\n";
      helpString += "     [IQN | name]: Specify the IQN or alias name of specific iSCSI\n";
      helpString += "                   initiator for modification.\n";
      // A bare "chap=" with nothing after it is the documented way to clear the CHAP secret.
      helpString += " Ex. set iqn Host1 name=Host2 chap=\n";
      helpString += " Customer can disable CHAP by \u201cchap=\u201d parameter.\n";
    } else {
      helpString += "The parameter \"set iqn\" is not support!\n";
    }
    return helpString;
  }

  /**
   * Builds the combined "set ld" help by appending the sub-command blocks in this fixed order.
   * Reordering these calls reorders the printed help. It does not renumber the "<syntax N>" tags,
   * which are fixed text inside each block.
   */
  public String getFullHelpStringLD(RaidCmd raidcmd) {
    String helpString = "";
    helpString += getFullHelpStringLDEXPAND(raidcmd);
    helpString += getFullHelpStringLDADD(raidcmd);
    helpString += getFullHelpStringLDSCAN(raidcmd);
    helpString += getFullHelpStringLDPARITY(raidcmd);
    helpString += getFullHelpStringLDREBUILD(raidcmd);
    helpString += getFullHelpStringLDMIGRATE(raidcmd);
    return helpString;
  }

  public String getFullHelpStringLDADD(RaidCmd raidcmd) {
    String helpString = "<syntax 25> set ld add [ld-index] [disk-list]\n";
    helpString += " Add one disk or a list of disks to the specified logical drive.\n";
    helpString += " - ld-index: Specify the logical drive index number.\n";
    helpString += " - disk-list: Add specific physical disks with a comma-separated list.\n";
    helpString += " Ex. set ld add 0 3,4 (Add physical disk 3 and 4 to the logical drive [ld0].)\n\n";
    return helpString;
  }

  public String getFullHelpStringLDEXPAND(RaidCmd raidcmd) {
    // expand-size is added to each member disk, not to the logical drive as a whole. In the
    // example, "36GB" adds 36GB per physical disk.
    String helpString = "<syntax 24> set ld expand [index-list] [expand-size] [mode={value}]\n";
    helpString += " Expands a logical drive to the specified size.\n";
    helpString += " - index-list: Specify a comma-separated list of logical drive indexes.\n";
    helpString += " - expand-size: Specify the expand size (MB, GB) added to each physical drive\n";
    helpString += "      in the logical drive. If the parameter is not specified, then use the\n";
    helpString += "      maximum size.\n";
    helpString += " - mode: Specify the initialization mode. Valid values: online, offline.\n";
    helpString += "         The default value is online.\n";
    helpString += " Ex. set ld expand 0 36GB mode=offline (Expand each physical disk 36GB to the\n";
    helpString += "     logical drive [ld0] with offline mode.)\n\n";
    return helpString;
  }

  /**
   * The RAID-level sentence begun in the preceding text is completed by whichever branch below
   * runs. Both branches must therefore start with "size." so the line reads correctly.
   */
  public String getFullHelpStringLDMIGRATE(RaidCmd raidcmd) {
    String helpString = "<syntax 29> set ld migrate [index] [RAID-level]\n";
    helpString += "                           [append={disk-list} | dest={disk-list}]\n";
    helpString += "                           [size={allocated-disk-capacity}]\n";
    helpString += "                           [stripe={stripe-size}]\n";
    helpString += " Allow user to migrate existing LD from one to another different RAID level.\n";
    helpString += " (Supported for firmware v3.47 above)\n";
    helpString += " - index: Specify a index of logical drive for migration.\n";
    helpString += " - RAID-level: Specify the RAID level to display the corresponding stripe block\n";
    // This reads a global setting through the static getSets, not through the raidcmd argument.
    // Because equals is case-sensitive, only the exact string "true" selects the full r0–r6 list.
    // Any other value, including "TRUE", shows only r5 and r6.
    if (RaidCmd.getSets("supportCrossLevMigrate").equals("true")) {
      helpString += "    size. Valid values: r0(RAID0), r1(RAID1), r3(RAID3), r5(RAID5), r6(RAID6).\n";
    } else {
      helpString += "    size. Valid values: r5(RAID5) and r6(RAID6).\n";
    }
    // This line is printed in both cases, so "nr" is never listed as a migration target.
    helpString += "    Non-RAID (nr) is not supported for LD migration.\n";
    helpString += " - append: Append one or several unused physical disk drives while migration\n";
    helpString += "    progressing. If the RAID level you want to migrate needs more disks (like\n";
    helpString += "    RAID-5 migrate to RAID-6), or the  migrated  logical  drive  require more\n";
    helpString += "    capacity,the parameter specifies the appended disk with a common-separated\n";
    helpString += "    list of physical disk indexes.\n";
    // append and dest are written as alternatives in the syntax line above. The help text gives
    // them as either/or, not as options to combine.
    helpString += " - dest: Specify all the  destination physical disks  you want to migrate, and\n";
    helpString += "    those  disks  could be  unused  drives or the  members of original logical\n";
    helpString += "    drive. Total capacity of destination disks must be equal or larger than the\n";
    helpString += "    original logical drive.\n";
    helpString += " - size: Allocate only specific size of each disk(default in MB). If the\n";
    helpString += "         parameter is not specified, then allocated the maximum free size.\n";
    helpString += "         (Also used for Non-RAID). Specify the size followed by KB, MB, or GB.\n";
    helpString += " - stripe: Specify the stripe block size in KB. Valid values: 4, 8, 16, 32, 64,\n";
    helpString += "          128, 256, 512, 1024. Depending on the RAID level and cache optimiza-\n";
    helpString += "          tion  setting, some of  the  values may  not be  available for your\n";
    helpString += "          configuration. Use  \"show stripe\"  command to view the valid values\n";
    helpString += "          for a specific RAID level. If no stripe size specified, the default\n";
    helpString += "          optimization value is used for specific RADI level.\n";
    helpString += " Ex. set ld migrate 0 r6 size=5G stripe=128 (Migrate the logical drive\n";
    helpString += "     0 to RAID level 6)\n";
    helpString += " Ex. set ld migrate 1 r6 append=5 size=10GB stripe=128(Migrate the logical\n";
    helpString += "     drive 1 to RAID level 6 and append a physical disks index 5)\n";
    helpString += " Ex. set ld migrate 2 r5 dest=2,3,4 size=1000 stripe=128 (Migrate the\n";
    helpString += "     logical drive 2 to RAID level\n";
    helpString += "     5 with three physical disks)\n\n";
    return helpString;
  }
}
