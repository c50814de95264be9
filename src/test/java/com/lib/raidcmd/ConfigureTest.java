/*
 * Runs the program's configuring commands in one piped session per test, each session connected to
 * 127.0.0.1. The agent is started before and stopped after every test, so each test begins from
 * the same array. Each test pairs commands that succeed with ones the program must refuse, and it
 * matches the exact printed lines, tabs included.
 */
package com.lib.raidcmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * create, delete, conf, map and unmap against a fresh stand-in array for each test: drives 0-7
 * are members of logical drives 0 (RAID5, mapped), 1 (RAID1, mapped) and 2 (RAID0, member of the
 * mapped volume 0), drive 8 is a global spare and drives 9-11 are free.
 */
public class ConfigureTest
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

	static String run(String commands) throws Exception
	{
		// Every session starts with connect so that the commands after it reach the agent; piped
		// returns once the process ends, or once the 60-second watchdog in Cli.output kills it.
		return new Cli().piped("connect 127.0.0.1\n" + commands);
	}

	/** A RAID1 of the free drives 10 and 11: logical drive 3, id 26F1A421. */
	static final String NEW_LD = "create ld r1 10,11\n";

	@Test
	public void createLogicalDrive() throws Exception
	{
		// Three members of 70007 MB give a RAID5 of 140014 MB, two members' worth. Drive 0 is
		// already an LD member and drive 8 is a global spare, so both RAID1 creates are refused.
		String out = run("create ld r5 9,10,11 stripe=128\nshow ld 3\nshow disk\ncreate ld r1 0,8\ncreate ld r1 8,9\n");
		assertTrue(out, out.contains("Logical drive has been created !"));
		assertTrue(out, out.contains("P[3] 26F1A421\tRAID5\t140014\t128KB"));
		assertTrue(out, out.contains("11\t12\t5\t70263\t3.0G\t26F1A421\tOn-Line"));
		assertTrue(out, out.contains("Disk can't be the member of any LD !"));
		assertTrue(out, out.contains("Disk 0 in status Global Spare !"));
	}

	@Test
	public void createLogicalVolume() throws Exception
	{
		// The single LD gives the new volume its size of 70007; LD 2 already belongs to volume 0,
		// so the second create is refused.
		String out = run(NEW_LD + "create lv 3\nshow lv\ncreate lv 2\n");
		assertTrue(out, out.contains("Create logical volume successful !"));
		assertTrue(out, out.contains("P[1] 26F1A531\t70007\t\tLD(s) = {LD: 26F1A421 size:70007, }"));
		assertTrue(out, out.contains("Specified LD(2) already belong to a logical volume !"));
	}

	@Test
	public void createPartition() throws Exception
	{
		// 20000MB makes partition 0 of 20000, and 10GB is 10240 MB placed as partition 1 at offset
		// 20000. The rest is 70007 - 30240 = 39767. LD 0 is mapped, so partitioning it is refused.
		String out = run(NEW_LD + "create part ld 3 20000MB -y\ncreate part ld 3 10GB part=1 -y\nshow part ld 3\ncreate part ld 0 10GB -y\n");
		assertTrue(out, out.contains("<0> [0,20000]\n<1> [20000,10240]\n<2> [30240,39767]\nPartition count: 3"));
		assertTrue(out, out.contains("Mapped partition 0 can't be changed !"));
	}

	@Test
	public void createMap() throws Exception
	{
		// The second map adds a host filter, printed on the indented line below its mapping; the
		// third targets ch 0 id 112 and is refused.
		String out = run("create map ld 1 1 113 4 part=0\ncreate map ld 1 0 112 9 part=0 wwpn=210000E08B000001 mode=read-only name=hostA\nshow map\ncreate map ld 1 0 112 0 part=0\n");
		assertTrue(out, out.contains("[Ch:1][ID:113][Lun:4] type:LD ID:26F1A121 P0"));
		assertTrue(out, out.contains("[Lun:9] type:LD ID:26F1A121 P0\tRAID:RAID1\tSize(MB):70007\tStatus:Good\n\tFilter ID:210000E08B000001 Mask:FFFFFFFFFFFFFFFF Name:hostA Mode:Include, Read-Only"));
		assertTrue(out, out.contains("All luns in host channel 0ID 112 had been mapping !"));
	}

	@Test
	public void createWwnNamesOnce() throws Exception
	{
		// The second WWN ends in G, which is not a hex digit, so only the first create succeeds;
		// split counts the occurrences as pieces minus one.
		String out = run("create wwn 210000E08B000002 host-b\nshow wwn\ncreate wwn 210000E08B00000G host-c\n");
		assertEquals(out, 1, out.split("Create specified symbolic name for Host-WWPN success").length - 1);
		assertTrue(out, out.contains("WWN: 210000E08B000002 SymbolicName: host-b"));
		assertTrue(out, out.contains("The value of Host Id/WWN name is invalid!"));
	}

	@Test
	public void createSchedule() throws Exception
	{
		// IDs 2 and 3 follow the job with ID 1 that the fresh agent already holds. Drive 8, the
		// global spare, may be scanned as a disk, but drive 3 may not.
		String out = run("create schedule daily 235900 ld scan 1 priority=high\ncreate schedule once 20991231 120000 disk scan 8 priority=low\nshow schedule\ncreate schedule once 20991231 120000 disk scan 3\n");
		assertTrue(out, out.contains("ID: 2, Media Scan, Logical drive 26F1A121\n   Priority: High, Period: 1 Day"));
		assertTrue(out, out.contains("ID: 3, Media Scan, Disk CHL: 3 ID: 2 LUN: 0\n   Priority: Low, Period: Once, Start Time: Thu Dec 31 12:00:00"));
		assertTrue(out, out.contains("Please select one global spare."));
	}

	@Test
	public void deleteLogicalDriveFreesItsDrives() throws Exception
	{
		// After the deletion, drive 10 lists as Used with empty LD columns and can go into a new
		// RAID1. LD 0 is mapped and LD 2 is a volume member, so both deletes are refused.
		String out = run(NEW_LD + "delete ld 3 -y\nshow disk\ncreate ld r1 10,11\ndelete ld 0 -y\ndelete ld 2 -y\n");
		assertTrue(out, out.contains("Delete logical drive 3 successful !"));
		assertTrue(out, out.contains("10\t11\t4\t70263\t3.0G\t\t\tUsed"));
		assertTrue(out, out.contains("RAIDCmd:> create ld r1 10,11\nLogical drive has been created !"));
		assertTrue(out, out.contains("Can't delete mapped logical drive 0 !"));
		assertTrue(out, out.contains("Delete logical drive 2 failed !"));
	}

	@Test
	public void deleteAskedAtTheEndOfInputIsCancelled() throws Exception
	{
		// Without -y the program asks for confirmation and meets end of input. The mapping must
		// survive, and no exception text may appear.
		String out = run("delete map 0 112 1\nshow map 0\n");
		assertFalse(out, out.contains("Exception"));
		assertTrue(out, out.contains("[Ch:0][ID:112][Lun:1]"));
	}

	@Test
	public void deleteLogicalVolume() throws Exception
	{
		// Deleting volume 1 turns LD 3 back into a plain RAID1 of 70007 MB with a 32KB stripe;
		// volume 0 is mapped, so it stays.
		String out = run(NEW_LD + "create lv 3\ndelete lv 1 -y\nshow lv\nshow ld 3\ndelete lv 0 -y\n");
		assertTrue(out, out.contains("Delete logical volume 1 successful!"));
		assertFalse(out, out.contains("26F1A531\t"));
		assertTrue(out, out.contains("P[3] 26F1A421\tRAID1\t70007\t32KB\t70007\t\tGood\t\n"));
		assertTrue(out, out.contains("Can't delete mapped logical volume 0 !"));
	}

	@Test
	public void deletePartitionMergesIt() throws Exception
	{
		// Partitions of 20000 and 10000 leave [30000,40007]. Deleting partition 1 merges its 10000
		// into partition 0, which becomes 30000. The second delete leaves a single partition of
		// 70007.
		String out = run(NEW_LD + "create part ld 3 20000MB -y\ncreate part ld 3 10000MB part=1 -y\ndelete part ld 3 part=1 -y\nshow part ld 3\n"
			+ "delete part ld 3 -y\nshow part ld 3\ndelete part ld 0 part=1 -y\n");
		assertTrue(out, out.contains("<0> [0,30000]\n<1> [30000,40007]\nPartition count: 2"));
		assertTrue(out, out.contains("<0> [0,70007]\nPartition count: 1"));
		assertTrue(out, out.contains("Mapped partition 1 can't be delete !"));
	}

	@Test
	public void deleteFirstOfFourPartitionsKeepsTheOthers() throws Exception
	{
		// Sizes 10000, 20000 and 5000 leave 35007 at the end. Deleting partition 0 gives
		// [0,30000], so its neighbour absorbs the space and the later partitions keep offsets
		// 30000 and 35000.
		String out = run(NEW_LD + "conf part ld 3 0 10000\nconf part ld 3 1 20000\nconf part ld 3 2 5000\ndelete part ld 3 part=0 -y\nshow part ld 3\n");
		assertTrue(out, out.contains("<0> [0,30000]\n<1> [30000,5000]\n<2> [35000,35007]\nPartition count: 3"));
	}

	@Test
	public void deleteMapAndOneFilter() throws Exception
	{
		// Deleting 1 113 0 clears that LUN, and then two filters share LUN 9. Deleting by one WWPN
		// must leave the other filter in place. LUN 5 on ch 1 id 113 does not exist.
		String out = run("delete map 1 113 0 -y\ncreate map ld 0 0 112 9 part=0 wwpn=210000E08B00000A\ncreate map ld 0 0 112 9 part=0 wwpn=210000E08B00000B\n"
			+ "delete map 0 112 9 wwpn=210000E08B00000A -y\nshow map\ndelete map 1 113 5 -y\n");
		assertTrue(out, out.contains("RAIDCmd:> delete map 1 113 0 -y\nUnmap host lun success."));
		assertFalse(out, out.contains("[Ch:1][ID:113][Lun:0]"));
		assertFalse(out, out.contains("Filter ID:210000E08B00000A"));
		assertTrue(out, out.contains("Filter ID:210000E08B00000B"));
		assertTrue(out, out.contains("Specified host lun not exist !"));
	}

	@Test
	public void deleteWwn() throws Exception
	{
		String out = run("delete wwn host-a\nshow wwn\ndelete wwn host-a\n");
		assertTrue(out, out.contains("Delete symbolic name success."));
		assertFalse(out, out.contains("SymbolicName: host-a"));
		assertTrue(out, out.contains("Can't find specified symbolic name !"));
	}

	@Test
	public void createSetAndDeleteIscsiInitiators() throws Exception
	{
		// An initiator can be named by alias or by IQN. chap= clears the secret, which is shown as
		// *** while it is set.
		String out = run("create iqn iqn.2006-05.example.storage:hba1 name=Host1 chap=xyz\ncreate iqn iqn.2006-05.example.storage:hba2\n"
			+ "show iqn\nset iqn Host1 name=Host2 chap=\nshow iqn\ndelete iqn Host2\ndelete iqn iqn.2006-05.example.storage:hba2\n"
			+ "show iqn\ndelete iqn Host2\n");
		assertTrue(out, out.contains("iqn.2006-05.example.storage:hba1\t\tHost1\t\t***\t\t"));
		assertTrue(out, out.contains("iqn.2006-05.example.storage:hba1\t\tHost2\t\t\t\t"));
		// The pattern is a regex, so one count covers both success lines whatever initiator each
		// one names.
		assertEquals(out, 2, out.split("Delete iSCSI initiator: .* success.").length - 1);
		assertTrue(out, out.contains("RAIDCmd:> show iqn\nISCSI initiator IQNs do not exist !"));
		assertTrue(out, out.contains("Can't find specified iSCSI initiator: Host2 !"));
	}

	@Test
	public void deleteEvent() throws Exception
	{
		// After delete event 2 the list starts at index 3. delete event with no index empties the
		// list, so only blank lines come before the next prompt.
		String out = run("delete event 2\nshow event\ndelete event x\ndelete event\nshow event\nshow disk 0\n");
		assertTrue(out, out.contains("RAIDCmd:> show event\n<3, "));
		assertTrue(out, out.contains("Event index must be numberic !"));
		assertTrue(out, out.contains("RAIDCmd:> show event\n\n\nRAIDCmd:> show disk 0"));
	}

	@Test
	public void deleteHistory() throws Exception
	{
		// After delete history the listing restarts at 0 and holds only the delete and the show
		// itself.
		String out = run("show ld 0\ndelete history\nshow history\n");
		assertTrue(out, out.contains("Remove all history commands success."));
		assertTrue(out, out.contains("0: delete history \n1: show history"));
	}

	@Test
	public void deleteSchedule() throws Exception
	{
		// Job 1 is the fresh agent's only job; 7 does not exist and x is not a number, and each
		// gets its own message.
		String out = run("delete schedule 1\nshow schedule\ndelete schedule 7\ndelete schedule x\n");
		assertTrue(out, out.contains("Delete scheduled job ID: 1 success."));
		assertTrue(out, out.contains("No scheduled job."));
		assertTrue(out, out.contains("Delete scheduled job failed with EI exception !"));
		assertTrue(out, out.contains("Invalid scheduled job ID x !"));
	}

	@Test
	public void delIsDelete() throws Exception
	{
		// del acts as delete; with no parameters it prints the too-few message.
		String out = run(NEW_LD + "del ld 3 -y\ndel\n");
		assertTrue(out, out.contains("Delete logical drive 3 successful !"));
		assertTrue(out, out.contains("RAIDCmd:> del\nToo few Parameter!"));
	}

	@Test
	public void confPartition() throws Exception
	{
		// conf 0 30000 and then 1 10000 give [0,30000][30000,10000][40000,30007]. Size 0 deletes
		// partition 1 and merges it into partition 0, which becomes 40000. delall leaves one 70007
		// partition, and LD 0's mapped partition keeps its size.
		String out = run(NEW_LD + "conf part ld 3 0 30000\nconf part ld 3 1 10000\nconf part ld 3 1 0\nshow part ld 3\nconf part ld 3 delall\nshow part ld 3\nconf part ld 0 0 500\n");
		assertTrue(out, out.contains("<0> [0,40000]\n<1> [40000,30007]\nPartition count: 2"));
		assertTrue(out, out.contains("<0> [0,70007]\nPartition count: 1"));
		assertTrue(out, out.contains("This partition is mapped, can't be change size!"));
	}

	@Test
	public void confDeletesAMiddlePartitionOnly() throws Exception
	{
		// Size 0 on the middle partition merges its 20000 into partition 0, so 10000 + 20000 =
		// 30000, and the 5000 and 35007 partitions stay in place.
		String out = run(NEW_LD + "conf part ld 3 0 10000\nconf part ld 3 1 20000\nconf part ld 3 2 5000\nconf part ld 3 1 0\nshow part ld 3\n");
		assertTrue(out, out.contains("<0> [0,30000]\n<1> [30000,5000]\n<2> [35000,35007]\nPartition count: 3"));
	}

	@Test
	public void mapToFreeLun() throws Exception
	{
		// The new LD lands on LUN 3 of ch 0 id 112; LD 2 is a volume member and cannot be mapped
		// on its own.
		String out = run(NEW_LD + "map ld 3 0 0 112\nshow map 0\nmap ld 2 0 0 112\n");
		assertTrue(out, out.contains("Mapping successful."));
		assertTrue(out, out.contains("[Ch:0][ID:112][Lun:3] type:LD ID:26F1A421 P0"));
		assertTrue(out, out.contains("Can't map the logical drive of logical volume member !"));
	}

	@Test
	public void unmap() throws Exception
	{
		// The second unmap of the same target finds nothing.
		String out = run("unmap 0 112 1\nshow map 0\nunmap 0 112 1\n");
		assertTrue(out, out.contains("Unmapping successful!"));
		assertFalse(out, out.contains("[Lun:1]"));
		assertTrue(out, out.contains("Host channel phisycal ID: 0, scsi ID: 112 not found!"));
	}
}
