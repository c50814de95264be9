/*
 * Creates, lists, deletes and schedules snapshot stores, sets and images through piped sessions,
 * on an agent started fresh for each test. answer cuts one command's reply out of the session text
 * so it can be compared exactly, and assertHas checks several substrings at once. Two tests read
 * the controller's private data-service state by reflection: the thresholds, decoded through
 * SpaceThresholdDes, and the extents list.
 */
package com.lib.raidcmd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import jalterix.dataService.SpaceThresholdDes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.Controller;
import standin.Record;

/**
 * The snapshot data services against a fresh stand-in array (see ShowTest): stores (SAS) in
 * partitions, backup sets (BAS) of partitions, their images (BAT). The program reads its lists
 * again on the data-service notification, which it polls every 2 seconds, or on a show; so a
 * script shows or sleeps before a command that picks a new object from the lists.
 */
public class SnapshotTest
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
		return new Cli().piped("connect 127.0.0.1\n" + commands);
	}

	/**
	 * What the program printed for the first run of this command line.
	 */
	static String answer(String out, String command)
	{
		// "RAIDCmd:> " is 10 characters and the newline is 1 more, so from lands just after the
		// echoed line. Matching the newline also keeps show snapshot from matching show snapshot
		// bas.
		int from = out.indexOf("RAIDCmd:> " + command + "\n") + command.length() + 11;
		// When the line is missing, indexOf gives -1 and from equals command.length() + 10, so
		// this check fails; any real match gives at least command.length() + 11.
		assertTrue(command + "\n---\n" + out, from > command.length() + 10);
		int to = out.indexOf("RAIDCmd:> ", from);
		// The reply ends at the next prompt, or at the end of the output for the last command.
		return out.substring(from, to < 0 ? out.length() : to);
	}

	static void assertHas(String out, String[] parts)
	{
		for (int i = 0; i < parts.length; i++)
			assertTrue(parts[i] + "\n---\n" + out, out.contains(parts[i]));
	}

	@Test
	public void createAndShow() throws Exception
	{
		// Store 0x1 goes on logical drive 1 and store 0x2 on logical volume 0, and the 3-second
		// sleep lets the lists take in both before bas picks one. Set 0x101 gets two images and
		// 0x102 one; the bad indexes and show event come last.
		String out = run("show snapshot\ncreate sas ld 1 -y\ncreate sas lv 0 -y\nsleep 3\ncreate bas ld 0 part=0 level=3 -y\n"
			+ "create bas ld 0 part=1 level=3 sasid=0x0000000000000002 -y\nshow snapshot bas\ncreate bat 0 -y\ncreate bat 0 -y\ncreate bat 1 -y\n"
			+ "show snapshot\nshow snapshot sas 1 bas\nshow snapshot sas 0 bas 0 bat\n"
			+ "create sas ld 9 -y\ncreate bas ld 0 part=0 level=3 sasid=0x77 -y\ncreate bat 7 -y\nshow event\n");
		// Before any object exists, the full listing gives the three does-not-exist lines, each
		// followed by a blank line.
		assertEquals("Section Allocation System does not exist !\n\nBlock Association Set does not exist !\n\n"
			+ "Block Association Table does not exist !\n\n", answer(out, "show snapshot"));
		assertEquals("Block association set has been created !\n\n", answer(out, "create bas ld 0 part=0 level=3 -y"));
		assertHas(answer(out, "show snapshot bas"), new String[] {"0000000000000101\t26F1A021\t1 \t\t0/3\t\t0\n",
			"0000000000000102\t26F1A021\t5 \t\t0/3\t\t0\n"});
		// Only the last show snapshot, taken after the images, is checked for counts: 2/3 for set
		// 0x101 and 1/3 for 0x102.
		String all = out.substring(out.lastIndexOf("RAIDCmd:> show snapshot\n"));
		assertHas(all, new String[] {"0000000000000001\t1\t\t256 K\t\t128 Bytes", "0000000000000002\t1\t\t256 K\t\t128 Bytes",
			"0000000000000101\t26F1A021\t1 \t\t2/3\t\t4098\n", "0000000000000102\t26F1A021\t5 \t\t1/3\t\t4099\n",
			"0000000000001001\t0\t", "0000000000001002\t1\t", "0000000000001003\t0\t"});
		String bas = answer(out, "show snapshot sas 1 bas");
		// Store index 1 is the second store, 0x2, which holds only set 0x102.
		assertTrue(bas, bas.contains("0000000000000102") && !bas.contains("0000000000000101"));
		String bat = answer(out, "show snapshot sas 0 bas 0 bat");
		assertTrue(bat, bat.contains("0000000000001001\t0\t") && bat.contains("0000000000001002\t1\t") && !bat.contains("1003"));
		assertHas(out, new String[] {"Specified logical drive index: 9 not exist !", "Specified section allocation system Uid: 0x77 not exist !",
			"Specified block association set index: 7 not exist !", "SAS:0000000000000002 Data Service NOTICE: Snapshot Store Created",
			"BAT:0000000000001003 Data Service NOTICE: Snapshot Taken"});
	}

	@Test
	public void delete() throws Exception
	{
		// delete sas 0x1 fails at first, while set 0x101 still uses the store, and succeeds once
		// that set is deleted. Each unknown ID is refused by name.
		String out = run("create sas ld 1 -y\ncreate sas lv 0 -y\nshow snapshot sas\ncreate bas ld 0 part=0 level=3 -y\nshow snapshot bas\n"
			+ "create bat 0 -y\ncreate bat 0 -y\nshow snapshot bat\ndelete bat 0x0000000000001001 -y\ndelete bat 0x0000000000001111 -y\n"
			+ "delete sas 0x0000000000000001 -y\ndelete bas 0x0000000000000101 -y\ndelete bas 0x0000000000000909 -y\nshow snapshot\n"
			+ "delete sas 0x0000000000000001 -y\ndelete sas 0x0000000000000009 -y\nshow snapshot sas\n");
		assertHas(out, new String[] {"Delete block association table: 0000000000001001 successful !",
			"Specified block association table : 0x0000000000001111 does not exist !",
			"Delete section allocation system: 0X0000000000000001 failed !", "Delete block association set successful !",
			"Specified block association set : 0x0000000000000909 does not exist !",
			"Block Association Set does not exist !\n\nBlock Association Table does not exist !",
			"Delete section allocation system: 0X0000000000000001 successful !",
			"Specified section allocation system : 0x0000000000000009 does not exist !"});
		String sas = out.substring(out.lastIndexOf("RAIDCmd:> show snapshot sas\n"));
		assertTrue(sas, sas.contains("0000000000000002") && !sas.contains("0000000000000001"));
	}

	@Test
	public void deleteWithoutIdTakesTheFirstStore() throws Exception
	{
		// Without an ID the first store in the list, 0x1, is deleted; show snapshot sas brings the
		// list up to date first.
		String out = run("create sas ld 1 -y\ncreate sas lv 0 -y\nshow snapshot sas\ndelete sas -y\n");
		assertTrue(out, out.contains("Delete section allocation system: 0X0000000000000001 successful !"));
	}

	@Test
	public void storeSettings() throws Exception
	{
		// a store of 30000 MB at the start of logical drive 26F1A121's only partition, as a raw
		// instruction: set 0x50, command 1, uid 0, ld id, partition 0, offset 0, size
		String out = run("exec 00005001000000000000000021A1F1260000000000000000000000003075000000000000\nshow snapshot sas\n"
			+ "set sas extend ld 1 -y\nset sas extend ld 1 -y\nset sas extend ld 1 part=0 -y\nhelp set sas extend\n"
			+ "set sas usage 70% 0 80% 1 90% 5\nset sas usage 75% 3\nset sas usage 75% 5 sasid=0x0000000000000007\n");
		// The first extend succeeds and the identical second one fails; answer takes only the
		// first reply, so it sees only the success.
		assertEquals("Section allocation system has been extended !\n\n", answer(out, "set sas extend ld 1 -y"));
		assertHas(out, new String[] {"Section allocation system has been extended !\n\nRAIDCmd:> set sas extend ld 1 -y\n"
			+ "Extend section allocation system failed !", "RAIDCmd:> set sas extend ld 1 part=0 -y\nExtend section allocation system failed !",
			"<syntax 32> set sas extend [ld | lv] [index] [part={index}]", "Set the SAS utilization threshold success.",
			"Set the SAS utilization threshold failed.", "Invalid section allocation system index: 0x0000000000000007 !"});
		// thresholds maps a store uid to a byte record. The key must be a Long, because a HashMap
		// lookup with an Integer 1 never equals a Long key.
		Field f = Controller.class.getDeclaredField("dataServices");
		f.setAccessible(true);
		Object ds = f.get(Cli.agent.getController());
		f = ds.getClass().getDeclaredField("thresholds");
		f.setAccessible(true);
		SpaceThresholdDes t = new SpaceThresholdDes((byte[]) ((HashMap) f.get(ds)).get(new Long(1)));
		// The pairs 70% 0, 80% 1 and 90% 5 are stored as levels {70, 80, 90} with policies {0, 1,
		// 5}; the failed single-pair command leaves them unchanged.
		assertArrayEquals(new int[] {70, 80, 90}, t.levValue);
		assertArrayEquals(new int[] {0, 1, 5}, t.policyCode);
	}

	@Test
	public void extendOverAGrownPartition() throws Exception
	{
		// partition 0 of the new drive grows to [0,70007] when partition 1 goes; the store on it grows with it
		String out = run("create ld nr 11\nshow ld\ncreate part ld 3 20000MB -y\ncreate sas ld 3 -y\ndelete part ld 3 part=1 -y\n"
			+ "set sas extend ld 3 -y\n");
		assertEquals("Section allocation system has been extended !\n\n", answer(out, "set sas extend ld 3 -y"));
		Field f = Controller.class.getDeclaredField("dataServices");
		f.setAccessible(true);
		Object ds = f.get(Cli.agent.getController());
		f = ds.getClass().getDeclaredField("extents");
		f.setAccessible(true);
		// The last entry of the extents list must report the grown size, 70007.
		ArrayList l = (ArrayList) f.get(ds);
		assertEquals(70007, ((Record) l.get(l.size() - 1)).getLong("MediaExtentSize"));
	}

	@Test
	public void setResetAndSchedules() throws Exception
	{
		// set bas reset deletes both images of set 0x101 and is refused for 0x999. The two
		// schedules differ in their purge and prune counts and run during the 4-second sleep.
		String out = run("create sas ld 1 -y\nshow snapshot sas\ncreate bas ld 0 part=0 level=8 -y\ncreate bas ld 0 part=1 level=8 -y\n"
			+ "show snapshot bas\ncreate bat 0 -y\ncreate bat 0 -y\nshow snapshot bat\nset bas reset 0x0000000000000101 -y\n"
			+ "set bas reset 0x0000000000000999 -y\nshow snapshot bat\ncreate bat 0 -y\n"
			+ "set bas auto 0x0000000000000101 schedule=period 1 20050110 080000 purge=count 1 1 prune=count 3\n"
			+ "set bas auto 0x0000000000000102 schedule=period 1 20050110 080000 purge=count 5 1 prune=count 2\nsleep 4\n"
			+ "show snapshot sas 0 bas 0 bat\nshow snapshot sas 0 bas 1 bat\nset bas auto 0x0000000000000999 schedule=daily 120000\n");
		assertHas(out, new String[] {"Delete block association table: 0000000000001001 successful !\n"
			+ "Delete block association table: 0000000000001002 successful !",
			"Specified block association set : 0x0000000000000999 does not exist !\n\nRAIDCmd:> show snapshot bat\n"
			+ "Block Association Table does not exist !", "Set the BAS schedule success."});
		// the first set keeps one image of its schedule beside the one taken by hand, the second
		// its two newest
		String bat = answer(out, "show snapshot sas 0 bas 0 bat");
		// split drops trailing empty strings. Both answers give 6 lines, since each set ends with
		// two images.
		assertTrue(bat, bat.contains("0000000000001003\t0\t") && bat.split("\n").length == 6);
		bat = answer(out, "show snapshot sas 0 bas 1 bat");
		assertTrue(bat, bat.split("\n").length == 6);
		assertTrue(out, out.contains("RAIDCmd:> set bas auto 0x0000000000000999 schedule=daily 120000\n"
			+ "Specified block association set : 0x0000000000000999 does not exist !"));
	}

	@Test
	public void resetWithoutYesAsksFirst() throws Exception
	{
		String out = run("create sas ld 1 -y\nshow snapshot sas\ncreate bas ld 0 part=0 level=8 -y\nshow snapshot bas\ncreate bat 0 -y\n"
			+ "set bas reset 0x0000000000000101\nshow snapshot bat\n");
		// Without -y the program asks first, and image 0x1001 is still listed afterwards.
		assertTrue(out, out.contains("Are you sure to delete all block association tables ? (y or n)"));
		assertTrue(out, answer(out, "show snapshot bat").contains("0000000000001001\t0\t"));
	}

	@Test
	public void clearedScheduleTakesNoMoreImages() throws Exception
	{
		String out = run("create sas ld 1 -y\nshow snapshot sas\ncreate bas ld 0 part=0 level=8 -y\nshow snapshot bas\n"
			+ "set bas auto 0x0000000000000101 schedule=period 1 20050110 080000 purge=count 5 1 prune=count 8\n"
			+ "set bas auto 0x0000000000000101 clear\nshow snapshot bat\nsleep 3\nshow snapshot sas 0 bas 0 bat\n");
		assertTrue(out, out.contains("RAIDCmd:> set bas auto 0x0000000000000101 clear\nClear the BAS schedule success."));
		// The image list right after clearing and the list 3 seconds later are the same text, so
		// no scheduled image was taken.
		assertEquals(answer(out, "show snapshot bat"), answer(out, "show snapshot sas 0 bas 0 bat"));
	}
}
