package com.lib.raidcmd.cmdhandlers.agent;

/**
 * Help-text builders for the controller and disk "set" subcommands.
 */
public class SET implements com.lib.raidcmd.ICommand
{
	/***********************************************************************
	For Help Category
	***********************************************************************/
	public String getFullHelpStringCTLR(com.lib.raidcmd.RaidCmd raidcmd)
	{
		// Builds the full "set controller" help by joining the six controller sections in
		// syntax-number order, 1 through 6. A divider goes only between sections, so the result
		// ends with the DEFAULT text and has no trailing divider.
		String str1 ="";
		str1 = str1+getFullHelpStringCTLRNAME(raidcmd);
		// The divider is 80 dashes, the width most help lines are wrapped to. Changing one without
		// the other makes the output ragged.
		str1 = str1+"--------------------------------------------------------------------------------\n";		
		str1 = str1+getFullHelpStringCTLRDATE(raidcmd);
		str1 = str1+"--------------------------------------------------------------------------------\n";
		str1 = str1+getFullHelpStringCTLRTRIGGER(raidcmd);		
		str1 = str1+"--------------------------------------------------------------------------------\n";
		str1 = str1+getFullHelpStringCTLRPARM(raidcmd);
		str1 = str1+"--------------------------------------------------------------------------------\n";
		str1 = str1+getFullHelpStringCTLRUID(raidcmd);
		str1 = str1+"--------------------------------------------------------------------------------\n";
		str1 = str1+getFullHelpStringCTLRDEFAULT(raidcmd);	
		return(str1);
	}
	
	public String getFullHelpStringDISK(com.lib.raidcmd.RaidCmd raidcmd)
	{
		// Joins the disk "set" sections in the order given here, with the same 80-dash divider
		// between each pair. The printed order comes from this sequence alone, and the "<syntax
		// N>" label inside each section does not affect it.
		String str1 ="";
		str1 = str1+getFullHelpStringDISKPARM(raidcmd);
		str1 = str1+"--------------------------------------------------------------------------------\n";		
		str1 = str1+getFullHelpStringDISKGSPARE(raidcmd);	
		str1 = str1+"--------------------------------------------------------------------------------\n";		
		str1 = str1+getFullHelpStringDISKSPARE(raidcmd);		
		str1 = str1+"--------------------------------------------------------------------------------\n";		
		str1 = str1+getFullHelpStringDISKCLONE(raidcmd);
		str1 = str1+"--------------------------------------------------------------------------------\n";		
		str1 = str1+getFullHelpStringDISKCOPY(raidcmd);
		str1 = str1+"--------------------------------------------------------------------------------\n";		
		str1 = str1+getFullHelpStringDISKSCAN(raidcmd);
		str1 = str1+"--------------------------------------------------------------------------------\n";		
		str1 = str1+getFullHelpStringDISKSCRUB(raidcmd);
		str1 = str1+"--------------------------------------------------------------------------------\n";		
		str1 = str1+getFullHelpStringDISKFORMAT(raidcmd);		
		return(str1);
	}	
		
		/**
		 * Returns the text for syntax 2. This method and getFullHelpStringCTLRDATE give the same
		 * string, so edit the text here only.
		 */
		public String getFullHelpStringCONTROLLERDATE(com.lib.raidcmd.RaidCmd raidcmd)
		{
			String str1 = "";
			
			str1 = str1+"<syntax 2> set controller date [yyyyMMdd] [hhmmss] [gmt=value]\n"; 
			str1 = str1+" Set a controller date, time, and time zone which enables you to reference and\n";
			str1 = str1+" correlate messages and errors.\n";			
			str1 = str1+" - yyyyMMdd: Specify the controller date.\n";
			str1 = str1+"       yyyy: Specify the 4 digit year.\n";
			str1 = str1+"         MM: MM: Specify the month, valid value: 1-12.\n";
			str1 = str1+"         dd: Specify the day of the month, valid value: 1-31.\n";
			str1 = str1+" - hhmmss: Specify the controller time based on a 24-hour system.\n";
			str1 = str1+"       hh: Specify the hour, valid values: 0-23.\n";
			str1 = str1+"       mm: Specify the minute, valid values: 1-59.\n";			
			str1 = str1+"       ss: Specify the seconds, valid values: 1-59.\n";
			str1 = str1+" - gmt=value: Specify the time zone based on Greenwich Mean Time (GMT) followed\n";
			str1 = str1+"       by a plus (+) or minus (-) sign and the number of hours earlier or later\n";
			str1 = str1+"       your location is from the Greenwich mean time. If not specify the time zone,\n";
			str1 = str1+"       it is automatically set to the time zone set in the RAID firmware.\n";
			str1 = str1+" Ex. set controller date 20050101 180000 gmt=+08:45\n";
			// Ending in "\n\n" leaves a blank line before the divider the caller appends next.
			// Sections ending in a single "\n" are followed by the divider directly.
			str1 = str1+" Ex. set controller date 083030\n\n";		
			return(str1);
		}	
		
	public String getFullHelpStringCTLRDATE(com.lib.raidcmd.RaidCmd raidcmd)
    {
        // Alias, so the CTLR-prefixed and CONTROLLER-prefixed names both resolve to one text.
        return(getFullHelpStringCONTROLLERDATE(raidcmd));
    }
		
		public String getFullHelpStringCONTROLLERNAME(com.lib.raidcmd.RaidCmd raidcmd)
		{
			String str1 = "";
			
			// Syntax 1 is the first section printed by getFullHelpStringCTLR.
			str1 = str1+"<syntax 1> set controller name [name]\n";
			str1 = str1+" Specify a name for the array.\n";
			str1 = str1+" - name: The new controller name\n\n";		
			return(str1);
		}			
		
		public String getFullHelpStringCTLRNAME(com.lib.raidcmd.RaidCmd raidcmd)
		{
			// Alias for getFullHelpStringCONTROLLERNAME. It adds nothing to the text.
			return(getFullHelpStringCONTROLLERNAME(raidcmd));
		}		
		
		public String getFullHelpStringCONTROLLERPARM(com.lib.raidcmd.RaidCmd raidcmd)
		{
			String str1 = "";
			
			// The two continuation lines that follow are indented to line up under the first
			// option after "set controller parm". Keep them aligned if the command text changes.
			str1 = str1+"<syntax 4> set controller parm [normal-verify={switch}] [init-verify={switch}]\n";
			str1 = str1+"                          [rebuild-verify={switch}] [priority={level}]\n";
			str1 = str1+"                          [max-response={timeout}] [av-optimization={category}]\n";
			str1 = str1+" Set controller parameters for writing (Rebuild priority, write verify mode).\n";
			str1 = str1+" - normal-verify: Specify whether to perform  Verify-after-Write  during  normal\n";
			str1 = str1+"    I/O requests. This method affects write performance during normal use.\n";
			str1 = str1+"    Valid values: enable, disable.\n";			
			str1 = str1+" - init-verify: Specify whether to perform Verify-after-Write while initializing\n";
			str1 = str1+"    the logical drive. Valid values: enable, disable.\n";
			str1 = str1+" - rebuild-verify: Specify  whether to perform  Verify-after-Write  during the\n";
			str1 = str1+"    rebuilding process. Valid values: enable, disable.\n";			
			str1 = str1+" - priority: Specify the priority of the logical drive rebuild process.\n";
			str1 = str1+"    Valid values: low, normal, improved, high.\n";
			str1 = str1+" - max-response: Specify the  maximum  response time on  write wait  for  hard\n";
			str1 = str1+"    drives to ensure delays which are caused by media errors do not result in\n";
			// This text sends the user to SHOW CONTROLLER PARM instead of listing the max-response
			// values, so it has no value list to keep in step.
			str1 = str1+"    host I/O timeouts, please refer to SHOW CONTROLLER PARM for valid values.\n";
			str1 = str1+" - av-optimization: Provides the smooth performance and improves drop-frame\n";
			// The inner quotes are escaped so the option names print inside double quotes.
			str1 = str1+"    issues in the streaming data environment. Once \"av-optimization\" is enabled,\n";
			str1 = str1+"    the \"max-response\" value is fixed as preset in the AV optimization\n";
			str1 = str1+"    parameter no matter what user configures. Valid modes: disable (default),\n";
			str1 = str1+"    fewer (for fewer streaming), multiple (for multiple streaming).\n";
			str1 = str1+" Ex. set controller parm normal-verify=enable priority=normal.\n";
			str1 = str1+" Ex. set controller parm init-verify=disable rebuild-verify=enable priority=high.\n";
			// This section ends in a single "\n", so the divider follows it with no blank line.
			return(str1);
		}	
		
		public String getFullHelpStringCTLRPARM(com.lib.raidcmd.RaidCmd raidcmd)
		{
			return(getFullHelpStringCONTROLLERPARM(raidcmd));
		}
		
		public String getFullHelpStringCONTROLLERTRIGGER(com.lib.raidcmd.RaidCmd raidcmd)
		{
			String str1 = "";
			
			// The continuation lines are indented so the options wrap under the command. This
			// first line ends in a space before its "\n".
			str1 = str1+"<syntax 3> set controller trigger [controller-fail={switch}] \n"; 
			str1 = str1+"             [battery-fail={switch}] [power-loss={switch}] [power-fail={switch}]\n";
			str1 = str1+"             [fan-fail={switch}] [temp-exceed-delay={value}]\n";
			str1 = str1+" Configure the array to dynamically switch from write-back cache to write-\n";
			str1 = str1+" through cache, or to shut down the controller, if a specified event (controller\n";	
			str1 = str1+" failure, ac-power loss) occurs.\n";				
			str1 = str1+" - controller-fail: If the cache setting is set to write-back, specify whether\n";
			str1 = str1+"    the cache setting automatically defaults to write-through cache when a\n";
			str1 = str1+"    controller event trigger operation, such as a controller failure occurs.\n";
			str1 = str1+"     Valid values: enable, disable.\n";			
			str1 = str1+" - battery-fail: Trigger to write-through when low voltage on a battery backup\n";
			str1 = str1+"    device occurs. Valid values: enable, disable.\n";
			str1 = str1+" - power-loss: Trigger to write-through when UPS ac-power loss occurs.\n";
			str1 = str1+"    Valid values: enable, disable.\n";			
			str1 = str1+" - power-fail: Trigger to write-through when power supply failure occurs.\n";
			str1 = str1+"    Valid values: enable, disable.\n";
			str1 = str1+" - fan-fail: Trigger to write-through when fan failure occurs.\n";
			str1 = str1+"    Valid values: enable, disable.\n";
			str1 = str1+" - temp-exceed-delay: Specify  whether to  force a  controller  shutdown  if a\n";
			str1 = str1+"    temperature is detected that  exceeds system threshold limits. Adjust this\n";
			str1 = str1+"    setting  to shut down the  controller as soon as the  temperature limit is\n";
			str1 = str1+"    exceeded, or after a configurable delay. Valid values(in minute): 0(disable)\n";
			str1 = str1+"    enable, 2, 5, 10, 20, 30, 45, 60.\n";			
			str1 = str1+" Ex. set controller trigger controller-fail=enable power-fail=enable\n";
			str1 = str1+" Ex. set controller trigger fan-fail=enable temp-exceed-delay=10\n";
			return(str1);
		}		
		
		public String getFullHelpStringCTLRTRIGGER(com.lib.raidcmd.RaidCmd raidcmd)
	    {
	        // Alias for getFullHelpStringCONTROLLERTRIGGER. It adds nothing to the text.
	        return(getFullHelpStringCONTROLLERTRIGGER(raidcmd));
	    }
		
		public String getFullHelpStringCONTROLLERUID(com.lib.raidcmd.RaidCmd raidcmd)
		{
			String str1 = "";
			str1 = str1+"<syntax 5> set controller uid [hex-number]\n"; 
			// The stated range 0 to 0xfffff is five hex digits, matching the "5-digit" wording.
			str1 = str1+" Specify the unique identifier for the array subsystem as a 5-digit hexadecimal.\n"; 
			str1 = str1+"  number from 0 to 0xfffff (Initialized from the chassis serial number automatically,\n"; 
			str1 = str1+"  and should not be changed unless the chassis is replaced)\n"; 
			str1 = str1+" - hex-number: The identifier number is a five-digit hexadecimal number from 0 to 0xfffff.\n"; 
			// The two examples show the value written with and without the 0x prefix.
			str1 = str1+" Ex. set controller uid aa00b.\n";
			str1 = str1+" Ex. set controller uid 0xaa00b.\n";
			return(str1);
		}	
		
		public String getFullHelpStringCTLRUID(com.lib.raidcmd.RaidCmd raidcmd)
	    {
	        return(getFullHelpStringCONTROLLERUID(raidcmd));
	    }		
		
		public String getFullHelpStringCONTROLLERDEFAULT(com.lib.raidcmd.RaidCmd raidcmd)
		{
			String str1 = "";
			
			// Syntax 6 is the last controller section. getFullHelpStringCTLR appends nothing after
			// it.
			str1 = str1+"<syntax 6> set controller default [-y]\n";
			str1 = str1+" Restore the NVRAM of controller to defaults.\n";
			str1 = str1+" -y: Proceed this command without prompt. If this parameter not specified, it would\n";
			str1 = str1+"     prompt a warning message and ask user to confirm. (y or n).\n";
			return(str1);
		}	
		
		public String getFullHelpStringCTLRDEFAULT(com.lib.raidcmd.RaidCmd raidcmd)
	    {
	        return(getFullHelpStringCONTROLLERDEFAULT(raidcmd));
	    }
	/***********************************/
	
	/***********************************************************************
	For Disk
	***********************************************************************/	
		public String getFullHelpStringDISKGSPARE(com.lib.raidcmd.RaidCmd raidcmd)
		{
			String str1 = "";
			// Syntax 11. The delete keyword goes after the disk index, as in the second example.
			str1 = str1+"<syntax 11> set disk gspare [disk-index] [delete]\n";
			str1 = str1+" Specify a global spare disk.\n";
			str1 = str1+" - disk-index: Specify the dedicated physical disk drive to configure.\n";
			str1 = str1+" - delete: If specified delete after disk-index,\n";
			str1 = str1+"           it means remove the assignment of the specific global spare disk.\n";
			str1 = str1+" Ex. set disk gspare 1\n";
			str1 = str1+" Ex. set disk gspare 0 delete\n\n";
			return(str1);
		}	
	/***********************************/							
	
	/***********************************************************************
	For Disk Function (Disk Clone, Disk Copy...)
	***********************************************************************/			
		public String getFullHelpStringDISKCLONE(com.lib.raidcmd.RaidCmd raidcmd)
		{			
			String str1 = "";
			// One syntax label covers three command forms. The continuation lines are indented so
			// each "set" lines up under the first.
			str1 = str1+"<syntax 13> set disk clone [source-disk] [priority={level}][-p]\n";
			str1 = str1+"            set disk clone [source-disk] [-r][-a]\n";
			str1 = str1+"            set disk clone [-l]\n";
			str1 = str1+" Use a spare disk to copy for replacing a disk drive that is\n";
			str1 = str1+" suspected of failing.\n";
			str1 = str1+" - source-disk: Specify the disk index to clone. The spare disk can\n";
			str1 = str1+"            be replaced as the source disk after cloning.\n";
			str1 = str1+" - priority: Specify the priority of the disk clone.\n";
			str1 = str1+"            Valid values: default, low, normal, improved, high.\n";
			str1 = str1+" -p: Start to clone the disk with perpetual mode. In perpetual mode,\n";
			str1 = str1+"     the source disk and spare disk will be at the mirroring status\n";
			str1 = str1+"     after the cloning is finished.\n";
			str1 = str1+" -r: Stop the disk clone with perpetual mode and replace source disk\n";
			str1 = str1+"     with spare disk.\n";
			str1 = str1+" -a: Abort the disk clone with perpetual mode. The source disk is still\n";
			str1 = str1+"     working. The spare disk can be used for another purpose or just standby.\n";
			str1 = str1+" -l: List the disk clone tasks in process with perpetual mode.\n";
			str1 = str1+" Ex. set disk clone 1 priority=low -p\n";
			str1 = str1+" Ex. set disk clone -l\n";
			str1 = str1+" Ex. set disk clone 1 -a\n\n";
			return(str1);
		}			
		
		public String getFullHelpStringDISKCOPY(com.lib.raidcmd.RaidCmd raidcmd)
		{			
			String str1 = "";
			// The "-a" example passes a single index, and that index names the destination disk,
			// not the source.
			str1 = str1+"<syntax 14> set disk copy [source-disk] [destination-disk] [priority={level}] [-a]\n";
			str1 = str1+" Copy the whole disk from specific source to destination. This command is used\n";
			str1 = str1+" for the purpose of disk copy and replacement.\n";
			str1 = str1+" - source-disk: Specify the disk index as source to copy.\n";
			str1 = str1+" - destination-disk: Specify the disk index as target to copy to.\n";
			str1 = str1+"                     (It can't be spare disk).\n";
			str1 = str1+" - priority: Specify the priority of the disk clone.\n";
			str1 = str1+"             Valid values: default, low, normal, improved, high.\n";
			str1 = str1+" -a: Abort the disk copy.\n";
			str1 = str1+" Ex. set disk copy 0 1 priority=low\n";
			str1 = str1+" Ex. set disk copy 1 -a (Abort disk copy and the disk 1 is the destination)\n\n";
			return(str1);
		}	
		
		public String getFullHelpStringDISKFORMAT(com.lib.raidcmd.RaidCmd raidcmd)
		{			
			String str1 = "";
			// Syntax 17. The index list is comma-separated, as in the "3,4" example.
			str1 = str1+"<syntax 17> set disk format [index-list] [-a]\n";
			str1 = str1+" Format the entire disk to clear completely.\n";
			str1 = str1+" - index-list: Specify the physical drive indexes to clear. For those physical\n";
			str1 = str1+"       drives can't be assigned to any logical drive and must SCSI drive only.\n";
			str1 = str1+" -a: Abort the disk format.\n";
			str1 = str1+" Ex. set disk format 1\n";
			// Format is the last section joined by getFullHelpStringDISK, so nothing follows its
			// trailing blank line.
			str1 = str1+" Ex. set disk format 3,4\n\n";
			return(str1);
		}		
	/***********************************/
}
