package com.lib.raidcmd.cmdhandlers.agent;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;

/**
 * Supplies the full help text for each "set" subcommand. Every method returns one finished string
 * and changes no state.
 */
public class SET implements ICommand 
{
	/**
	 * Entries that end with "\n\n" leave an empty line before whatever text is joined after them.
	 */
	public String getFullHelpStringLDPARITY(RaidCmd raidcmd)
	{
		String str = "<syntax 27> set ld parity [index-list] [mode={value}]\n";
		str += 		 " Check the integrity or regenerate parity data of redundant data on fault-\n";
		str += 		 " tolerant logical drives.\n";
		str += 		 " - index-list: Specify the comma-separated logical drive index list.\n";
		str += 		 " - mode: Parity check mode. If the parameter is not specified, use the check-\n";
		str += 		 "         only mode. Valid values: check (default), regenerate, abort.\n";
		str += 		 " Ex. set ld parity 0 (Perform the parity check of logical drive 0 [ld0].)\n";
		str += 		 " Ex. set ld parity 1 mode=regenerate\n\n";
		return str;
	}
	
	public String getFullHelpStringLDREBUILD(RaidCmd raidcmd)
	{
		String str = "<syntax 28> set ld rebuild [ld-index] [-y] [-a]\n";
		str +=		 " Rebuild the specified logical drive.\n";
		str +=		 " - ld-index: Specify the logical drive index for rebuild manually.\n";
		str +=		 " -y: Execute this command without prompt. If this parameter not specified, it\n";
		str +=		 "     would prompt a warning message and ask user to confirm. (y or n).\n";
		str +=		 " -a: Abort the logical drive rebuild.\n";
		str +=		 " Ex. set ld rebuild 0 (Perform the rebuilding of logical drive 0 [ld0].)\n\n"; 
		return str;
	}
	
	public String getFullHelpStringLDSCAN(RaidCmd raidcmd)
	{
		String str = "<syntax 26> set ld scan [index-list] [mode={value}] [priority={level}]\n";
		str += 		 " Check each block in a specified logical drive for bad blocks.\n";
		str += 		 " - index-list: Specify the logical drive indexes to check.\n";
		str += 		 " - mode: Scan modes. If the parameter is not specified, use the one-pass mode\n";
		str += 		 "         to scan.  Valid values:  continues,  one-pass (default)  and  abort\n";
		str += 		 "         (cancel the scan process).\n";
		str += 		 " - priority: Set the priority of the disk scan.\n";
		str += 		 "         Valid values: default, low, normal, improved, high.\n";
		str += 		 " Ex. set ld scan 0,1 mode=continues priority=normal (Ask logical drive 0 and 1\n";
		str += 		 "         to media-scan with continues mode and normal priority.)\n";
		str += 		 " Ex. set ld scan 3 mode=abort (Abort the media-scan job of logical disk 3.)\n\n";
		return str;
	}
	
	/**
	 * Lists ENABLE, APPEND and DISABLE. When no file name is given, the default file is
	 * output.log.
	 */
	public String getFullHelpStringLOG(RaidCmd raidcmd)
	{
		String str = "<syntax 23> set log [option] [filename]\n";
		str += 		 " Enable/disable to log command and output information into specific file.\n";
		
		str += 		 " - Option: The option of functions for logging.\n";
		str += 		 "      Valid values: ENABLE, APPEND, DISABLE, to enable (overwrite or append mode)\n";
		str += 		 "                    log information to file, and to disable the log function.\n";
		str += 		 " - filename: The file name of output log file, default name is output.log.\n";
		str += 		 " Ex. set log append (Append the log information to output.log.)\n\n";
		
		str += 		 " Ex. set log disable\n";
		return str;
	}
	
	/**
	 * The "set lv" help is exactly the expand help, because that is the only lv subcommand listed
	 * here.
	 */
	public String getFullHelpStringLV(RaidCmd raidcmd)
	{
		String str = "";
		str += getFullHelpStringLVEXPAND(raidcmd);
		return str;
	}
	
	/**
	 * This entry ends with a single newline, so text joined after it follows with no empty line
	 * between.
	 */
	public String getFullHelpStringLVEXPAND(RaidCmd raidcmd)
	{
		String str = "<syntax 30> set lv expand [index-list] [expand-size]\n";
		str += 		 " Expands a logical volume to the specified size.\n";
		str += 		 " - index-list: Specify a comma-separated list of logical volume indexes.\n";
		str += 		 " - expand-size: Specify the expand size (default in MB) added to each logical\n";
		str += 		 "      drive in the logical volume. If the parameter is not specified, then use\n";
		str += 		 "      the maximum size\n";
		str += 		 " Ex. set lv expand 1 74GB (Expand each logical drive 74GB to the logical volume).\n";
		return str;
	}
	
	
	/**
	 * Two syntax lines are shown: the DHCP form and the static form with ip, mask and gw. Both
	 * accept -r.
	 */
	public String getFullHelpStringNET(RaidCmd raidcmd)
	{
		String str = "";
		str +=       "<syntax 20> set net [ID] [dhcp] [-r]\n";
		str +=       "           set net [ID] [ip=<ip-address>] [mask=<netmask-ip>] [gw=<gateway-ip>] [-r]\n";
		str +=       " Configure the system network interface for out-of-band management.\n";
		str +=       " DHCP is used for dynamic addressing. For static addressing,\n";
		str +=       " configure the network interface setting of subsystem.\n";
		str +=       "  -r: Ask controller to reset immediately so that the specified changes take effect.\n";
		str +=       "      If not specified, it would prompt message to notify user to reset.\n";
		str +=       " Ex. set net 0 dhcp -r\n";
	    str +=       " Ex. set net 1 ip=192.168.1.1 mask=255.255.255.0 gw=192.168.1.254\n\n";
	    return str;
	
	}

	public String getFullHelpStringPASSWORD(RaidCmd raidcmd)
	{
		String str = "";
		str +=		 "<syntax 7> set password [-y password]\n";
		str +=		 " Set/change the controller password.  If no parameter is specified,  there  would\n";
		str +=		 " prompt on screen to ask user to enter the new password and confirm (ask to enter\n";
		str +=		 " the new  password twice).\n";
		str +=		 " -y password: the new password string for setting.\n";
		str +=		 "              Provide new password without prompt and double confirm.\n";
		str +=		 " Ex. set password -y testpass.\n";
		str +=		 " Ex. set password \"\", to remove existing password\n";
		return str;
	}
	
	public String getFullHelpStringRS232(RaidCmd raidcmd)
	{
		String str = "";
		str +=		 "<syntax 31> set rs232 [port] [baud={value} | term={switch}]\n";
		str +=		 " Configure the system serial port interface for management.\n";
		str +=		 " - port: Specify the controller RS-232 port number, valid values: com1, com2.\n";
		// Each listed baud rate is double the one before it, from 2400 up to 38400.
		str +=		 " - baud: RS232 baud rate parameter, valid values: 2400, 4800, 9600, 19200, 38400.\n";
		str +=		 " - term: To enable/disable the terminal emulation, valid values: enable, disable.\n";
		str +=		 " Ex. set rs232 com1 baud=38400\n";
		str +=		 " Ex. set rs232 com2 baud=19200 term=enable\n";
		return str;
	}
	
	public String getFullHelpStringTASK(RaidCmd raidcmd)
	{
		String str = "";
		str +=		 "<syntax 19> set task [abort={task-ID}]\n";
		str +=		 " Specified the operation of specific task in progress.\n";
		str +=		 " - abort={task-ID}: Abort the specific task by its task ID.\n";
		str +=		 "       The task ID could be known by command \"show task\".\n";
		str +=		 " Ex. set task abort=2\n";
		return str;
	}
	
	/**
	 * Returns either the SAS extend help or a one-line unsupported notice, never both.
	 */
	public String getFullStringSASExtend(RaidCmd raidcmd)
	{
		String str = "";
		// The feature check is an exact, case-sensitive match against "true"; any other setting
		// value, including "TRUE", falls through to the unsupported message.
		if (RaidCmd.getSets("supportSnapshot").equals("true"))
		{
			str +=		 "<syntax 32> set sas extend [ld | lv] [index] [part={index}]\n";
			str +=		 "                      [sasid={SAS-ID}] [mid={ID}] [base={value}]\n";
			str +=		 "                      [msize={value}] [dsize={value}] [isize={value}]\n";
			str +=		 "                      [icount={value}]\n";
			str +=		 " Extend the existing SAS (Section Allocation System).\n";
			
			str +=		 " - sasid={SAS-ID}: Specify the SAS ID to extend. If not specified,\n";
			str +=		 "      extend the first SAS.\n";
			str +=		 " The usage of other parameters is the same with the command of \"create sas\"\n";
			
			str +=		 " Ex. set sas extend ld 3 (Extend the first SAS with logical drive index #3)\n";
		}
		else
			str += "The parameter set sas is not support!\n";
		return str;
	}

	/**
	 * Returns the automatic BAS schedule help, or the one-line unsupported notice when snapshots
	 * are not enabled.
	 */
	public String getFullStringBASAuto(RaidCmd raidcmd)
	{
		String str = "";
		// The same "supportSnapshot" setting decides between full help and the unsupported
		// message, as in the SAS and reset entries.
		if (RaidCmd.getSets("supportSnapshot").equals("true"))
		{
			// This one entry documents two syntaxes: the scheduling form and the "clear" form on
			// line 168.
			str += "<syntax 35> set bas auto [BAS-ID] [schedule={schedule-policies]\n";
			str += "                    [purge={purge-policies}] [prune={prune-policy}]\n";
			str += "<syntax 36> set bas auto [BAS-ID] clear\n";
			
			str += " Set the schedule for creating BAT of specific BAS automatically\n";
			str += " and periodically\n";
			
			str += " - BAS-ID: Specify the specific BAS which will create snapshots periodically.\n";
			str += " - schedule={schedule-policies}: Specify one or several policies for schedules.\n";
			str += "            Valid policy formats are:\n";
			str += "     {period [interval] [yyyyMMdd] [hhmmss]}: Run per interval (sec) from\n";
			str += "                                              specific time. If no start time is\n";
			str += "                                              specified, the schedule will be\n";
			str += "                                              started from current time.\n";
			str += "     {daily [hhmmss]}: Run everyday at specific time.\n";
			str += "     {weekly [week-day] [hhmmss]}: Run weekly at specific date and time.\n";
			str += "     {monthly [day] [hhmmss]}: Run monthly at specific date and time.\n";
			
			// These ranges and formats are help text only. No value is checked in this class.
			str += "     Interval: by seconds.\n";
			str += "     yyyyMMdd: Specify the controller date. yyyy: Specify the 4 digit year,\n";
			str += "     MM: Specify the month, valid value: 1-12, dd: Specify the day of the month,\n";
			str += "        valid value: 1-31.\n";
			str += "     hhmmss: Specify the controller time based on a 24-hour system.\n";
			str += "         hh: Specify the hour,\n";
			str += "            valid values: 0\u201323.\n";
			str += "         mm: Specify the minute,\n";
			str += "            valid values: 0\u201359.\n";
			str += "         ss: Specify the seconds,\n";
			str += "           valid values: 0\u201359.\n";
			str += "     week-day: Specify the day of week,\n";
			str += "              valid values: 1-7.\n";
			str += "     day: Also specify the day of the month,\n";
			str += "         valid value: 1-31.\n";
			
			str += " - purge={purge-policies}: Specify one or several purge policies for\n";
			str += "         specific schedule configuration.\n";
			str += "     Valid policy formats are:\n";
			str += "       {[day | time | count] [value] [priority]}: Set the purge priority\n";
			str += "                                                 and threshold for specific\n";
			str += "                                                 schedule of specific BAS.\n";
			str += "       [day | time | count]: Choose the purge condition type for specific\n";
			str += "                            schedule. Specify the time interval (in days\n";
			str += "                            or seconds) or max count for purging window that\n";
			str += "                            means system will only keep the snapshots\n";
			str += "                            generated for days or specific amount in this window.\n";
			str += "       value: Specify the amount of days, seconds or BAT-count.\n";
			str += "       priority: The priority value in integer for purge.\n";
			
			str += " - prune={prune-policy}: Set a prune rule for specific BAS of one or\n";
			str += "         several schedules.\n";
			str += "     Valid policy formats are:\n";
			str += "       {[day | time | count] [value]}: Set the prune threshold for specific BAS.\n";
			str += "       [day | time | count]: Choose the prune condition type. Specify the time\n";
			str += "                            interval (in days or seconds) or max count for pruning window.\n";
			str += "       value: Specify the amount of days, seconds or BAT-count.\n";
			
			// In this example "weekly 7 235900" reads as week-day 7 at hh=23, mm=59, ss=00, which
			// the note below calls Sunday at 23:59:00. "purge=count 16 2" is type count, value 16,
			// priority 2.
			str += " Ex. set bas auto 0x0000000000000101 schedule=weekly 7 235900 purge=count 16 2 prune=day 7\n";
			str += "     (Create a bat/snapshot automatically on each Sunday at 23:59:00,\n";
			str += "      only 16 snapshot would be kept with priority above 2 when the schedule\n";
			str += "      was proceeded, and the prune rule will keep the snapshots within a week)\n";
			str += " Ex. set bas auto 0x0000000000000101 schedule=period 100 20050110 080000\n";
			// "purge=time 3600 1" keeps one hour of snapshots, since the time value is in seconds:
			// 3600 s = 60 min. The trailing 1 is the purge priority.
			str += "     purge=time 3600 1 prune= count 32 (Create snapshot every 100 seconds from\n";
			str += "     2005/01/10 08:00:00, only the snapshot would be kept within one hour when\n";
			str += "     the schedule was proceeded, and the prune rule will keep 32 snapshots in total.)\n";
			str += " Ex. set bas auto 0x0000000000000102 schedule= weekly 7 235900, monthly 5 120000,\n";
			str += "     monthly 15 120000 purge=day 3 1, day 5 2 prune=time day 10 (There are three\n";
			str += "     schedules at Sunday at 23:59:00, day 5 and 15 noon per month, two purge policies\n";
			str += "     and share the same prune policy.)\n";
			str += " Ex. set bas auto 0x0000000000000101 clear\n";
			
			str += " NOTE: The multiple schedules set by this commands will be added to specific BAS\n";
			str += "       and stored as a group. Customer can set schedules by multiple groups.\n";
			str += "       Each group will have only one prune policy.\n";
		}
		else
			str += "The parameter set bas is not support!\n";
		return str;
	}
	
	/**
	 * Returns the BAS reset help, or the unsupported notice under the same setting check.
	 */
	public String getFullStringBASReset(RaidCmd raidcmd)
	{
		String str = "";
		// Only the literal "true" shows the reset help. Anything else appends the unsupported line
		// to the empty string.
		if (RaidCmd.getSets("supportSnapshot").equals("true"))
		{
			// Plain assignment here gives the same result as appending, because str is still empty
			// at this point.
			str = "<syntax 34> set bas reset [BAS-ID] [-y]\n";
			
			str += " Snapshot reset, delete all the BATs (snapshots) of specific BAS (LUN).\n";
			
			str += " - BAS-ID: Specify the specific BAS to reset.\n";
			str += " -y: Execute this command without prompt. If this parameter not specified,\n";
			str += "     it would prompt a warning message and ask user to confirm. (\u2018y\u2019 or \u2018n\u2019)\n";
			str += " Ex. set bas reset 0x0000000000000101\n";
		}
		else
			str += "The parameter set bas is not support!\n";
		return str;
	}
}
