/*
 * Checks the text of each show command family against one agent started once for the class. Each
 * test pipes connect and its commands through show, then looks for fixed substrings of the
 * answers, ending the script with one bad argument to check its refusal. The last test pipes
 * without connecting, to see which show words answer locally and which need a device.
 */
package com.lib.raidcmd;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each show family against the stand-in's array: two host and two drive channels, twelve drives,
 * a RAID5, a RAID1 and a RAID0 logical drive (the last in a logical volume), four host LUNs.
 */
public class ShowTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		Cli.startAgent();
	}

	@AfterClass
	public static void stop()
	{
		Cli.stopAgent();
	}

	static String show(String commands) throws Exception
	{
		return new Cli().piped("connect 127.0.0.1\n" + commands);
	}

	@Test
	public void controllerPagesAndSettings() throws Exception
	{
		String out = show("show controller\nshow ctlr parm\nshow controller trigger\nshow cache\nshow rs232\nshow controller redundancy\nshow shutdown-status\nshow controller date\n");
		assertTrue(out, out.contains("Model: SA-3016F\nCPU Type: PPC750\nCache Size: 512MB (SDRAM)\nFW Version: 3.51C.03"));
		assertTrue(out, out.contains("Rebuild Priority: Normal"));
		assertTrue(out, out.contains("Valid values: disable, 500ms, 1000ms"));
		assertTrue(out, out.contains("BBU Low or Failed: Disabled\nUPS AC Power Loss: Enabled"));
		assertTrue(out, out.contains("WriteBack cache: Enable\nSequential Optimize: Enable"));
		assertTrue(out, out.contains("COM1\tBaud rate: 9600\tTerminal Emulation: Enable"));
		assertTrue(out, out.contains("Redundant Configuration: Disabled"));
		assertTrue(out, out.contains("No pending or previously issued shutdown command."));
		assertTrue(out, out.contains("Time Zone: GMT+00:00"));
	}

	@Test
	public void disksAndDriveSide() throws Exception
	{
		// ch=3 spare narrows the list to the one global spare, disk 8, hence Total: 1.
		String out = show("show disk\nshow disk ch=3 spare\nshow disk parm\nshow disk 1,x\n");
		assertTrue(out, out.contains("0\t1\t0\t70263\t3.0G\t26F1A021\tOn-Line\t\tSEAGATE ST373455SS\t3LQ01000"));
		assertTrue(out, out.contains("Total: 12"));
		assertTrue(out, out.contains("8\t9\t2\t70263\t3.0G\t\t\tGlobal\t\tSEAGATE ST373455SS\t3LQ01008\n---"));
		assertTrue(out, out.contains("Total: 1\n"));
		assertTrue(out, out.contains("SCSI I/O Timout: 7000 ms\n"));
		assertTrue(out, out.contains("Drive Predictable Failure Mode(SMART): Detect only"));
		assertTrue(out, out.contains("Invalid parameter: 1,x !"));
	}

	@Test
	public void logicalDrivesVolumesAndPartitions() throws Exception
	{
		String out = show("show ld\nshow lv\nshow part ld 0\nshow part lv\nshow ld 7\n");
		assertTrue(out, out.contains("P[0] 26F1A021\tRAID5\t210021\t64KB"));
		assertTrue(out, out.contains("P[2] 26F1A221\tRAID0\t140014\t64KB\t140014\t\tGood\t26F1A331"));
		assertTrue(out, out.contains("P[0] 26F1A331\t140014\t\tLD(s) = {LD: 26F1A221 size:140014, }"));
		// Partitions print as [offset,size]: logical drive 0's 210021 is split into 100000 from
		// offset 0 and 110021 from offset 100000, and 100000 + 110021 = 210021.
		assertTrue(out, out.contains("<0> [0,100000]\n<1> [100000,110021]\nPartition count: 2"));
		assertTrue(out, out.contains("LV:26F1A331  Size: 140014MB-Mapped"));
		assertTrue(out, out.contains("Specified logical drive index: 7 not found !"));
	}

	@Test
	public void hostLunMapsAndNames() throws Exception
	{
		// show map without a channel lists channel 0; show map 1 lists channel 1.
		String out = show("show map\nshow map 1\nshow wwn\nshow iqn\nshow map x\n");
		assertTrue(out, out.contains("[Primary][Ch:0][ID:112][Lun:1] type:LD ID:26F1A021 P1\tRAID:RAID5\tSize(MB):110021\tStatus:Good"));
		assertTrue(out, out.contains("[Primary][Ch:0][ID:112][Lun:2] type:LV ID:26F1A331 P0"));
		assertTrue(out, out.contains("RAIDCmd:> show map 1\n[Primary][Ch:1][ID:113][Lun:0] type:LD ID:26F1A121"));
		assertTrue(out, out.contains("[0] HBA Port_Name WWN: 210000E08B000001 SymbolicName: host-a"));
		assertTrue(out, out.contains("ISCSI initiator IQNs do not exist !"));
		assertTrue(out, out.contains("Invalid channel ID: x !"));
	}

	@Test
	public void channelsHostSideAndNetwork() throws Exception
	{
		String out = show("show channel\nshow host\nshow host chs\nshow net\nshow ip\nshow channel 9\n");
		assertTrue(out, out.contains("[ID=0]\tHost\t FIBRE\t 2.0 GHz\tSerial\tPID: 112\tSID: N/A"));
		assertTrue(out, out.contains("[ID=2]\tDrive\t SAS\t 1.5 GHz\tSAS\tPID: 119"));
		assertTrue(out, out.contains("[ID=4]\tDrive\t NETWORK\t"));
		assertTrue(out, out.contains("Maximum Queued I/O Count: 64\nLUNs per Host SCSI ID: 8"));
		assertTrue(out, out.contains("3\t< 1024\t 255\t  63"));
		assertTrue(out, out.contains("[ID=4] Static IP=10.0.0.10 Mask=255.255.255.0 Gateway=10.0.0.1 MAC Address=003C4D5E6F0A"));
		assertTrue(out, out.contains("RAIDCmd:> show ip\n10.0.0.10"));
		assertTrue(out, out.contains("Invalid parameter: 9 !"));
	}

	@Test
	public void eventLog() throws Exception
	{
		String out = show("show event\nshow event 1\n");
		// Because show event 1 is the last command, endsWith checks the last entry of its listing,
		// including the closing blank line.
		assertTrue(out, out.contains(">: Controller Initialization Completed\n<2,"));
		assertTrue(out, out.contains("RAIDCmd:> show event 1\n<5, "));
		assertTrue(out, out.endsWith("CHL:3 ID:2 Drive NOTICE: Global Spare Drive Added\n\n"));
	}

	@Test
	public void enclosureAndFieldReplaceableUnits() throws Exception
	{
		String out = show("show enclosure\nshow enclosure 7 ABCD\nsleep 3\nshow fru\n");
		assertTrue(out, out.contains("3\tCooling Fan 1\t\t0\t0\tFan\tCooling Fan 1\t3\tStandIn    5200 RPM\tOK"));
		assertTrue(out, out.contains("Total: 7"));
		assertTrue(out, out.contains("Cell Source: LIION-A"));
		assertTrue(out, out.contains("Serial Number: 0X0000008044434241"));
	}

	@Test
	public void stripeScheduleTaskAndAccessMode() throws Exception
	{
		// r1,r5 asks for two levels in one argument, and each level is printed with its default
		// stripe size marked.
		String out = show("show stripe r1,r5\nshow schedule\nshow task\nshow access-mode\nshow stripe r2\n");
		assertTrue(out, out.contains(" - RAID 1: 16, 32(default), 64"));
		assertTrue(out, out.contains(" - RAID 5: 16, 32, 64(default)"));
		assertTrue(out, out.contains("ID: 1, Media Scan, All logical drives\n   Priority: Normal, Period: 1 Week"));
		assertTrue(out, out.contains("There is no task in progress."));
		assertTrue(out, out.contains("Communication Mode: In-Band(FC/SCSI channels)"));
		assertTrue(out, out.contains("Invalid RAID-level parameter: r2 !"));
	}

	@Test
	public void localWordsAndUnknownWords() throws Exception
	{
		// show cli and show history answer without a device. History numbers from 0, so the first
		// command, show disk, is entry 0. show bogus is tried both before and after connect, and
		// neither may throw.
		String out = new Cli().piped("show disk\nshow cli\nshow history\nshow bogus\nconnect 127.0.0.1\nshow bogus\n");
		assertTrue(out, out.contains("RAIDCmd:> show disk\nSelect Device first !"));
		assertTrue(out, out.contains("RAIDCmd:> show cli\nCLI RAID Management Utility"));
		assertTrue(out, out.contains("RAIDCmd:> show history\n0: show disk"));
		assertTrue(out, out.contains("bogus: Parameter not implement!"));
		assertFalse(out, out.contains("Exception"));
	}
}
