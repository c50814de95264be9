/*
 * Exercises each set command family through piped sessions and checks the results with show, or by
 * reading the agent's state directly. set puts a connect before every script. record reaches a
 * disk or logical drive record of the controller by reflection, so a test can fail a drive or
 * enlarge drives before its script runs. assertHas checks several substrings at once. Scripts
 * sleep 2 seconds to catch a job while it runs, and a further 10 to see it end.
 */
package com.lib.raidcmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.Controller;
import standin.Record;

/**
 * Each set family against a fresh stand-in array (see ShowTest), read back with show; jobs run
 * at 10 % a second, so a script waits 11 seconds for them to end.
 */
public class SetTest
{
	@Before
	public void start() throws Exception
	{
		Cli.startAgent();
	}

	@After
	public void stop()
	{
		Cli.stopAgent();
	}

	static String set(String commands) throws Exception
	{
		return new Cli().piped("connect 127.0.0.1\n" + commands);
	}

	/**
	 * A drive (disks) or logical drive (lds) of the stand-in, to change what no command can: a
	 * drive that fails, a bigger drive.
	 */
	static Record record(String list, int index) throws Exception
	{
		// Looks up the named private field of Controller (disks or lds), which must hold an
		// ArrayList of Record. An unknown name throws NoSuchFieldException, and an index past the
		// end throws IndexOutOfBoundsException. The returned Record is the list's own entry, so
		// changes made through it are seen by the controller.
		Field f = Controller.class.getDeclaredField(list);
		f.setAccessible(true);
		return (Record) ((ArrayList) f.get(Cli.agent.getController())).get(index);
	}

	static void assertHas(String out, String[] parts)
	{
		// Puts the missing part before the whole output in the failure message, so the absent text
		// is easy to spot.
		for (int i = 0; i < parts.length; i++)
			assertTrue(parts[i] + "\n---\n" + out, out.contains(parts[i]));
	}

	@Test
	public void controllerSettings() throws Exception
	{
		Cli cli = new Cli();
		// set log and set history run before connect, and set log enable out.log records the
		// session until set log disable. Later bad values (maybe, 20251301, urgent, zz) must be
		// refused. set controller default -y then puts the triggers back, as the last show
		// controller trigger shows.
		String out = cli.piped("set log enable out.log\nset history 5\nset log disable\nset history x\nset log bogus\n"
			+ "connect 127.0.0.1\nset controller name Array-1\nset ctlr uid 0xaa00b\nset controller trigger battery-fail=enable temp-exceed-delay=5\n"
			+ "set controller parm init-verify=disable normal-verify=enable priority=high max-response=1000\n"
			+ "set controller date 20250102 101112 gmt=+08:00\nset password -y s3cret\nshow controller\nshow controller trigger\n"
			+ "show controller parm\nshow controller date\nset controller trigger fan-fail=maybe\nset controller date 20251301\n"
			+ "set controller parm priority=urgent\nset controller uid zz\nset controller default -y\nshow controller trigger\n");
		// Unique ID prints the hex uid 0xaa00b in decimal: 10 × 65536 + 10 × 4096 + 11 = 696331.
		// The expected time stops at 10:11:1, so seconds passing between set and show do not fail
		// the check.
		assertHas(out, new String[] {"Controller name: Array-1\n", "Unique ID: 696331\n", "BBU Low or Failed: Enabled\n",
			"Temperature exceeds threshold: 5 Mins", "Rebuild Priority: High", "Initialization Writes: Disabled",
			"Normal Writes: Enabled", "Maximum Drive Response Timeout: 1000 ms", "Time Zone: GMT+08:00",
			"Current Date and Time: Thu Jan 02 10:11:1", "Invalid Parameter: maybe !", "Invalid yyyyMMdd value: 20251301 !",
			"RAIDCmd:> show controller trigger\nController Failed: Enabled\nBBU Low or Failed: Disabled",
			"Invalid Parameter: urgent !", "RAIDCmd:> set controller uid zz\nParameter must be numberic!",
			"RAIDCmd:> set history x\nInvalid parameter !", "RAIDCmd:> set log bogus\nInvalid parameter: bogus !"});
		// The log holds the command as echoed, with a trailing space, followed by its answer.
		assertTrue(cli.read("out.log").contains("RAIDCmd:> set history 5 \nSet the size of the command history buffer success."));
		// set password -y writes through to the controller's password field.
		assertEquals("s3cret", Cli.agent.getController().password);
	}

	@Test
	public void pagesChannelsAndPorts() throws Exception
	{
		// set nvram save keeps the configuration, and the rename to Other is undone by set nvram
		// restore and a reset, so show controller prints N/A. The script sleeps 3 seconds after
		// set net and 4 seconds after the reset before reconnecting.
		String out = set("set cache write=write-through sync-period=30\nshow cache\n"
			+ "set host queue-depth=32 max-lun=16 concurrent=256 dev-type=dir-acc lun-app=lun-0 chs=2\nshow host\n"
			+ "set disk parm smart=detect-clone-replace delay=15 tag=8 io=2 poll=5 swap=10 autodown=60\nshow disk parm\n"
			+ "set rs232 com1 baud=38400 term=disable\nshow rs232\nset net 4 ip=10.0.0.20 mask=255.255.0.0 gw=10.0.0.254\nsleep 3\nshow net\n"
			+ "set channel 1 aid=5\nshow channel\nset nvram save\nset controller name Other\nset nvram restore\nreset controller -y\nsleep 4\nconnect 127.0.0.1\nshow controller\n"
			+ "set cache write=bogus\nset host max-lun=3\nset disk parm io=7\nset rs232 com3 baud=9600\n"
			+ "set net 4 ip=10.0.0 mask=255.255.0.0 gw=10.0.0.254\nset channel 2 mode=host\nset nvram save now\n");
		assertHas(out, new String[] {"WriteBack cache: Disable\nSequential Optimize: Enable\nPeriodic Cache Flush Time: 30 seconds",
			"Maximum Queued I/O Count: 32\nLUNs per Host SCSI ID: 16\nMax Number of Concurrent Host-LUN Connection: 256",
			"LUN Applicability: Undefined LUN-0's Only", "Head: 127", "Disk Access Delay Time: 15 sec\nSCSI I/O Timout: 2000 ms",
			"Periodic SAF-TE and SES Device Check Time: 5 sec", "Swap Check Time: 10.0 sec", "Maximum Tag Count: 8",
			"Clone drive and replace when cloning complete", "Drive Spindown Idle Delay: 60.0 seconds",
			"COM1\tBaud rate: 38400\tTerminal Emulation: Disable", "[ID=4] Static IP=10.0.0.20 Mask=255.255.0.0 Gateway=10.0.0.254",
			"[ID=1]\tHost\t FIBRE\t 2.0 GHz\tSerial\tPID: 5\t", "Controller name: N/A", "Invalid parameter: bogus !",
			"Invalid LUNS per SCSI ID: 3 !", "Invalid drive side I/O timeout: 7 !", "Invalid COM port !", "IP is illegal !",
			"Channel mode can't be changed !", "Parameter is too many !"});
	}

	@Test
	public void spares() throws Exception
	{
		String out = set("set disk gspare 10\nset disk spare 11 26F1A121\nset disk spare 9 0\nset disk gspare 8 delete\nshow disk\n"
			+ "set disk spare 10 2\nset disk spare 11 7\nset disk gspare 0\nset disk spare 0 delete\n");
		// Each expected row is matched from its second column, one past the disk index: disk 8's
		// row reads 9 2 …. So gspare 8 delete shows as Frmt, spare 9 0 makes disk 9 a Spare of
		// 26F1A021, gspare 10 makes disk 10 Global, and spare 11 26F1A121 makes disk 11 a Spare of
		// that drive.
		assertHas(out, new String[] {"9\t2\t70263\t3.0G\t\t\tFrmt", "10\t3\t70263\t3.0G\t26F1A021\tSpare",
			"11\t4\t70263\t3.0G\t\t\tGlobal", "12\t5\t70263\t3.0G\t26F1A121\tSpare", "Disk 10 in status: Global Spare !",
			"Specified Logical Drive: 7 can't found !", "Disk 0 in status: On-Line !", "Disk0in status: On-Line"});
	}

	@Test
	public void cloneAndCopy() throws Exception
	{
		// copy 0 1 and clone 9 are refused because of drive membership. clone 0 -p and copy 4 10
		// start jobs that show as running after 2 seconds and have ended 10 seconds later. clone 0
		// -r then puts disk 8 in place of disk 0, which leaves disks 0 and 4 Used and no spare for
		// the last clone.
		String out = set("set disk copy 0 1\nset disk clone 9\nset disk clone 0 -p\nset disk copy 4 10\nsleep 2\nshow disk\nsleep 10\n"
			+ "set disk clone -l\nset disk clone 0 -r\nshow disk\nset disk clone 2\n");
		assertHas(out, new String[] {"Specified destination Disk is Logical Drive member !",
			"Specified source Disk not Logical Drive member !", "Clone disk drive 0 success.",
			"Copy and Replace from disk drive 4 to 10 success.", "\tCloning ", "\tCopying ",
			"Disk drive 8 is a valid clone of source disk drive 0.", "Replace source disk drive 0 with valid clone success.",
			"0\t1\t0\t70263\t3.0G\t\t\tUsed", "4\t5\t4\t70263\t3.0G\t\t\tUsed", "8\t9\t2\t70263\t3.0G\t26F1A021\tOn-Line",
			"10\t11\t4\t70263\t3.0G\t26F1A121\tOn-Line", "Has no spare drive for clone !"});
	}

	@Test
	public void anEnclosureSpareTakesAClone() throws Exception
	{
		// drive 8 becomes an enclosure spare (logical drive id 1), which EI specification 3.51 has
		record("disks", 8).set("LogicalDriveID", 1);
		String out = set("set disk clone 0\n");
		assertTrue(out, out.contains("Clone disk drive 0 success."));
	}

	@Test
	public void scanScrubAndFormat() throws Exception
	{
		// a SCSI drive: the only kind a format takes
		record("disks", 11).set("ChannelType", 0);
		// Disk 8 is scanned as a global spare and logical drive 1 in continues mode. After 2
		// seconds all four jobs show as running; the scrub and the drive scan are then aborted.
		// After 10 more seconds disks 10 and 11 are New and disk 8 is Global again. Disk 10, left
		// as SAS, refuses a format.
		String out = set("set disk scan 8 priority=high\nset ld scan 1 mode=continues\nset disk scrub 10\nset disk format 11\nsleep 2\n"
			+ "show disk\nset disk scrub 10 -a\nset ld scan 1 mode=abort\nsleep 10\nshow disk\n"
			+ "set disk scan 0\nset disk scrub 0\nset ld scan 9\nset disk format 10\n");
		assertHas(out, new String[] {"Execute disk 8 media scan successful.", "Execute logical drive 1 media scan successful.",
			"Disk 10 execute read-write-test success.", "Disk 11 execute format success.",
			"5\t6\t5\t70263\t3.0G\t26F1A121\tMedia Scan pass 1 ", "8\t9\t2\t70263\t3.0G\t\t\tMedia Scan pass 1 ",
			"\tRead-Write\t", "\tFormating\t", "Disk 10 abort read-write-test success.",
			"Abort logical drive 1 media scan successful.", "5\t6\t5\t70263\t3.0G\t26F1A121\tOn-Line",
			"8\t9\t2\t70263\t3.0G\t\t\tGlobal", "10\t11\t4\t70263\t3.0G\t\t\tNew", "11\t12\t5\t70263\t3.0G\t\t\tNew",
			"Can't scan, specified disk 0 is not a global spare !", "Disk drive 0 status: On-Line !",
			"Specified logical drive index 9 not exist !", "SAS disk not support low level format !"});
	}

	@Test
	public void rebuildAndParity() throws Exception
	{
		// drive 3 of logical drive 0 fails
		record("disks", 3).set("DriveStatus", 254);
		// The logical drive's counts change with it, 3 on-line and 1 failed, so the record agrees
		// with disk 3's failure.
		record("lds", 0).set("LogicalDriveStatus", 3).set("On-LineSCSIDriveCount", 3).set("FailedSCSIDriveCount", 1);
		// After 12 seconds logical drive 0 is Good again with the global spare, disk 8, as a
		// member, while disk 3 stays Failed.
		String out = set("set ld rebuild 0 -y\nset ld parity 1 mode=check\nsleep 2\nshow ld\nsleep 10\nshow ld\nshow disk\n"
			+ "set ld rebuild 9 -y\nset ld parity 0 mode=fast\n");
		assertHas(out, new String[] {"Rebuild logical drive 0 success.", "Logical drive 1 parity check successfully.",
			"Degraded, rebuilding ", "Good, checking/updating parity ", "26F1A021\tRAID5\t210021\t64KB\t210021\t\tGood\t",
			"9\t2\t70007\t3.0G\t26F1A021\tOn-Line", "3\t4\t3\t70263\t3.0G\t\t\tFailed",
			"Specified logical drive index: 9 not exist !", "Invalid parity check mode: fast !"});
	}

	@Test
	public void expandAddAndMigrate() throws Exception
	{
		// bigger drives in logical drive 1
		record("disks", 4).set("DiskSize", 100000);
		record("disks", 5).set("DiskSize", 100000);
		// Sizes once the jobs end: logical drive 1 grows offline by 10000, 70007 + 10000 = 80007.
		// Logical drive 2 takes in disk 10, going from 140014 to 210021. The new space of logical
		// drive 1 becomes partition 1 at offset 70007 with size 10000.
		String out = set("set ld expand 0 100\nset ld add 1 10\nset ld migrate 0 r6 append=9\nset lv expand 3\n"
			+ "set ld expand 1 10000 mode=offline\nset ld add 2 10\nset ld migrate 0 r6 append=11 size=70007\nsleep 2\nshow ld\n"
			+ "sleep 10\nshow ld\nset lv expand 0\nshow lv\nshow part ld 1\n");
		assertHas(out, new String[] {"Logical drive 0 expand size is too large !", "Raid1 needs even disks to add !",
			"RAIDCmd:> set ld migrate 0 r6 append=9\nMigrate Logical drive 0 success.", "Specified logical volume index: 3 not exist !",
			"Off-Line Expanding ", "Good, Adding ", "Good, Migrating ", "26F1A021\tRAID6\t210021",
			"26F1A121\tRAID1\t80007", "26F1A221\tRAID0\t210021", "Expand logical volume 0 success.",
			"P[0] 26F1A331\t210021", "<1> [70007,10000]"});
	}

	@Test
	public void taskAbort() throws Exception
	{
		record("disks", 4).set("DiskSize", 100000);
		record("disks", 5).set("DiskSize", 100000);
		// Four jobs are started, listed by show task, and aborted by task ID or, for the copy, by
		// set disk copy 10 -a. With all of them gone the task list is empty, an unknown ID is
		// refused, and aborting the parity check again finds it not running.
		String out = set("set ld parity 0\nset disk scan 8\nset disk copy 6 10\nset ld expand 1 10000 mode=offline\nshow task\n"
			+ "set task abort=1326F1A021\nset task abort=22030200\nset disk copy 10 -a\nset task abort=1426F1A121\nshow task\n"
			+ "set task abort=9900\nset task abort=1326F1A021\n");
		assertHas(out, new String[] {"1326F1A021\tLD: 26F1A021, ", "22030200\tDisk Slot: 9, Media Scan",
			"Abort LD parity checking success.", "Abort disk media scan success.", "Abort copy and Replace of disk drive 10 success.",
			"Abort LD offline expand success.", "There is no task in progress.", "Unknown Task ID: abort=9900 !",
			"Check parity not in progress !"});
	}
}
