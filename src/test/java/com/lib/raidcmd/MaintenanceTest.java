/*
 * Drives the command-line program through maintenance commands and checks its printed answers. The
 * agent is started before each test and stopped after it, so password, partner, reset and firmware
 * changes do not reach the next test. Most tests pipe a whole script through Cli.piped. Tests that
 * must answer interactive prompts use talk, which alternates between waiting for a text and typing
 * a reply. faultLeds reads the enclosure unit's LED bits from the controller by reflection.
 */
package com.lib.raidcmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.Controller;

/**
 * Firmware and configuration images, reset and shutdown, redundant-controller fail states, lock,
 * beeper, password, statistics, raw instructions and discovery against a fresh stand-in each.
 */
public class MaintenanceTest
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

	/**
	 * Runs the program at its prompt: waits for each text, then types the line after it.
	 */
	static String talk(Cli cli, String[] script) throws Exception
	{
		// Starts the program with an empty argument list. The script alternates a text to wait for
		// with a line to type, so its length must be even, or script[i + 1] throws
		// ArrayIndexOutOfBoundsException on the last entry.
		Process p = cli.builder(new String[0]).start();
		InputStream in = p.getInputStream();
		OutputStream out = p.getOutputStream();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < script.length; i += 2)
		{
			// Output up to each awaited text is kept, so the returned string holds the whole
			// session in order.
			sb.append(InputModesTest.until(in, script[i]));
			Thread.sleep(200);
			out.write((script[i + 1] + "\n").getBytes());
			out.flush();
		}
		// Closing the input ends the session, and Cli.output then gathers whatever the program
		// prints after the last reply.
		out.close();
		sb.append(Cli.output(p));
		// Removes each backspace character that is followed by a space, so text the program erases
		// on screen does not split the strings the assertions look for.
		return sb.toString().replaceAll("\b ", "");
	}

	/**
	 * The program's prompt; talk scripts wait for it before each command.
	 */
	static final String P = "RAIDCmd:> ";

	@Test
	public void firmwareAndBootRecordRunAfterTheReset() throws Exception
	{
		Cli cli = new Cli();
		// Both images start with a 20-character header: a four-letter tag, then the version padded
		// with NUL characters (4 + 8 + 8 for the firmware, 4 + 5 + 11 for the boot record), then
		// filler. The versions must come back in show controller after the reset.
		cli.file("fw.bin", "FWIM3.52A.01" + new String(new char[8]) + new String(new char[3000]).replace('\0', 'f'));
		cli.file("br.bin", "BRIM1.32A" + new String(new char[11]) + new String(new char[500]).replace('\0', 'b'));
		// A missing file is refused first. The combined download then still asks "(y or n)", which
		// the script answers, and the controller resets, so the script sleeps 3 seconds and
		// connects again before reading the versions.
		String out = talk(cli, new String[] {P, "connect 127.0.0.1", P, "download fw none.bin -y", P, "download fwbr fw.bin br.bin -y",
			"(y or n): ", "y", P, "sleep 3", P, "connect 127.0.0.1", P, "show controller"});
		assertTrue(out, out.contains("Specified Firmware file not found !"));
		assertTrue(out, out.contains("Flash Programming......."));
		assertTrue(out, out.contains("Reset controller success."));
		assertTrue(out, out.contains("FW Version: 3.52A.01\nBR Version: 1.32A\n"));
	}

	@Test
	public void configurationImageBringsBackThePasswordAfterTheReset() throws Exception
	{
		Cli cli = new Cli();
		// The configuration image is uploaded before the password is set and downloaded again
		// after it. -d x and -f -x check the parameter handling in between.
		String out = talk(cli, new String[] {P, "connect 127.0.0.1", P, "upload config -f nv.bin", P, "upload config", P, "upload config -d x",
			P, "password", "New Password: ", "abc", "Confirm Password: ", "abc", P, "download config -f nv.bin -y",
			P, "download config -f -x", P, "reset controller -y", P, "sleep 3", P, "connect 127.0.0.1"});
		assertTrue(out, out.contains("Upload system configuration to file success."));
		assertTrue(out, new File(cli.dir, "nv.bin").length() > 0);
		assertTrue(out, out.contains("Save NVRAM to Reserved Space Success."));
		assertTrue(out, out.contains("Too many parameters !"));
		assertTrue(out, out.contains("Download system configuration(NVRAM) from file success."));
		assertTrue(out, out.contains("Invalid parameter !"));
		// The last "selected." must come after the reset, so the reconnect selected the device; no
		// password prompt may appear, since the restored image holds the configuration from before
		// abc was set.
		assertTrue(out, out.lastIndexOf("selected.") > out.indexOf("Reset controller success."));
		assertFalse(out, out.contains("\rPassword:"));
	}

	@Test
	public void resetTakesTheControllerAwayForAWhile() throws Exception
	{
		// Right after reset controller the session has lost its device, and the connect before the
		// 3-second sleep fails while the controller restarts.
		String out = new Cli().piped("connect 127.0.0.1\nreset disk\nreset controller -y\nshow controller\nconnect 127.0.0.1\nsleep 3\nconnect 127.0.0.1\nshow event\n");
		assertTrue(out, out.contains("Invalid conmmand: disk !"));
		assertTrue(out, out.contains("***Please re-connect to controller after controller ready!\n\nRAIDCmd:> show controller\nSelect Device first !"));
		assertTrue(out, out.contains("Connect to specified ip 127.0.0.1 failed !"));
		// (?s) lets .* cross lines; the shutdown event must be followed directly by the
		// initialization event.
		assertTrue(out, out.matches("(?s).*<6, [^>]*>: Controller WARNING: Controller Shutdown Complete\n<7, [^>]*>: Controller Initialization Completed.*"));
	}

	@Test
	public void shutdownFlushesAndStays() throws Exception
	{
		// Bare shutdown is refused; the status is read 1 second after the flush.
		String out = new Cli().piped("connect 127.0.0.1\nshutdown\nshutdown controller -y\nsleep 1\nshow shutdown-status\n");
		assertTrue(out, out.contains("Too few Parameter !"));
		assertTrue(out, out.contains("Controller has beed shutdowned, please reset it !"));
		assertTrue(out, out.contains("Controller Shutdown Status: Controller shutdown complete."));
	}

	@Test
	public void failAndDeassertTheRedundantPair() throws Exception
	{
		// Makes the agent's controller one of a redundant pair before connecting; the @After stop
		// keeps this from reaching other tests.
		Cli.agent.getController().setPartner(true);
		// Order matters: fail 0 is refused because fail 1 has left the pair Degraded, and fail u
		// brings back Redundant Primary.
		String out = new Cli().piped("connect 127.0.0.1\nfail 1\nfail info\nfail 0\nfail u\nfail info\nfail x\n");
		assertTrue(out, out.contains("Force fail primary controller successful."));
		assertTrue(out, out.contains("Current Redundant Configuration: Degraded"));
		assertTrue(out, out.contains("Cannot fail Secondary in Degraded mode !"));
		assertTrue(out, out.contains("Deassert Reset controller successful."));
		assertTrue(out, out.contains("Current Redundant Configuration: Redundant Primary"));
		assertTrue(out, out.contains("Parameter x not support!"));
	}

	@Test
	public void serialNumberFromAFile() throws Exception
	{
		Cli cli = new Cli();
		cli.file("sn.txt", "12345\n");
		// The file's trailing newline is not part of the serial number: show controller prints
		// 12345 followed by a single newline.
		String out = cli.piped("connect 127.0.0.1\ndownload sn /f sn.txt\nshow controller\n");
		assertTrue(out, out.contains("S/N: 12345\n"));
	}

	@Test
	public void forceAndMuteNeedADevice() throws Exception
	{
		String out = new Cli().piped("force\nmute\nconnect 127.0.0.1\nforce\nmute\n");
		assertTrue(out, out.contains("RAIDCmd:> force\nSelect Device first !"));
		assertTrue(out, out.contains("RAIDCmd:> mute\nSelect Device first !"));
		assertTrue(out, out.contains("RAIDCmd:> force\nForce Lock success !"));
		assertTrue(out, out.contains("RAIDCmd:> mute\nMute beep completed."));
	}

	@Test
	public void issuetestSetsTheEnclosureDevicesFaultLeds() throws Exception
	{
		// Lighting devices 0, 8 and 15 sets bits 0, 8 and 15: 0x0001 + 0x0100 + 0x8000 = 0x8101.
		// The refused commands (channel 3, too few parameters, device 16) must leave those bits as
		// they are.
		String out = new Cli().piped("connect 127.0.0.1\nissuetest 2 15 light 0 8 15\nissuetest 3 15 light 1\nissuetest 2 15\n"
			+ "issuetest 2 15 light 16\n");
		assertTrue(out, out.contains("RAIDCmd:> issuetest 2 15 light 0 8 15\nIssue SCSI command to channel 2 id 15 success."));
		assertTrue(out, out.contains("Issue SCSI command to channel 3 id 15 failed !"));
		assertTrue(out, out.contains("RAIDCmd:> issuetest 2 15\nToo few parameters !"));
		assertTrue(out, out.contains("Invalid device id: 16, must be 0~15 !"));
		assertEquals(0x8101, faultLeds());
		// A second session on the same agent: seq 1 lights all 16 devices, so every bit reads back
		// set, 0xFFFF.
		out = new Cli().piped("connect 127.0.0.1\nissuetest 2 15 seq 1\n");
		assertTrue(out, out.contains("Issue SCSI command to channel 2 id 15 success."));
		assertEquals(0xFFFF, faultLeds());
	}

	/**
	 * Reads the controller's private units list by reflection, casts it to ArrayList and returns
	 * the int faultLeds field of its first entry; renaming either field makes getDeclaredField
	 * throw NoSuchFieldException.
	 */
	static int faultLeds() throws Exception
	{
		Field f = Controller.class.getDeclaredField("units");
		f.setAccessible(true);
		Object unit = ((ArrayList) f.get(Cli.agent.getController())).get(0);
		f = unit.getClass().getDeclaredField("faultLeds");
		f.setAccessible(true);
		return f.getInt(unit);
	}

	@Test
	public void passwordChangeIsThenRequired() throws Exception
	{
		// piped input is used up before password asks: nothing is set and nothing throws
		String out = new Cli().piped("connect 127.0.0.1\npassword\n");
		assertTrue(out, out.contains("New and confirm password mismatch !"));
		assertFalse(out, out.contains("Exception"));
		// The mismatched confirmation sets nothing; the second try with matching entries sets abc,
		// which the later sessions of this test must give.
		out = talk(new Cli(), new String[] {P, "connect 127.0.0.1", P, "password", "New Password: ", "abc", "Confirm Password: ", "abd",
			P, "password", "New Password: ", "abc", "Confirm Password: ", "abc"});
		assertTrue(out, out.contains("New and confirm password mismatch !"));
		assertTrue(out, out.contains("Set password ok!"));
		// Each piped line is a connect with index 1, -y and a password; the wrong one is refused
		// and abc selects the device.
		out = new Cli().piped("connect 127.0.0.1 1 -y wrong\nconnect 127.0.0.1 1 -y abc\n");
		assertTrue(out, out.contains("Wrong password !"));
		assertTrue(out, out.contains("Model:SA-3016F selected."));
	}

	@Test
	public void statisticsDumpAndPrint() throws Exception
	{
		Cli cli = new Cli();
		// statistic dump without a file name is refused; the dump to st.bin runs between start and
		// stop, and print reads that file back.
		String out = cli.piped("connect 127.0.0.1\nstatistic start\nstatistic dump\nstatistic dump st.bin\nstatistic stop\nstatistic print st.bin\n");
		assertTrue(out, out.contains("Too few Parameter!"));
		// 4 leading bytes and 12 records, each a 4-byte length plus 148 bytes: 4 + 12 × 152 = 1828
		// bytes.
		assertEquals(4 + 12 * (4 + 148), new File(cli.dir, "st.bin").length());
		assertTrue(out, out.contains("CH#\tSCSIID#\tSCSILUN#\tOverrun/Underrun\n2\t0\t0\t\t0\n"));
	}

	@Test
	public void statisticsPrintRefusesAForeignFile() throws Exception
	{
		Cli cli = new Cli();
		// one record whose length field reads far beyond the 148-byte record
		cli.file("bad.bin", "\1\0\0\0AAAA");
		// No connect is piped: print reads the local file, so it answers without a device.
		String out = cli.piped("statistic print bad.bin\n");
		assertTrue(out, out.contains("RAIDCmd:> statistic print bad.bin\nCannot read specified file !"));
	}

	@Test
	public void getAllChannelListsTheDrivesOfEachChannel() throws Exception
	{
		String out = new Cli().piped("getallchannel\nconnect 127.0.0.1\ngetallchannel\n");
		assertTrue(out, out.contains("RAIDCmd:> getallchannel\nSelect Device first !"));
		assertTrue(out, out.contains("<0>Host Not Term Wide 2.0 GHz LogicalId=0 PhysicalId=0\n\t ChannelType=FIBRE  <PID|SID> [ID 112]NA"));
		assertTrue(out, out.contains("\t1\t0\t70263\t3.0G\t26F1A021\tSEAGATE ST373455SS\t3LQ01000\n\t2\t1\t"));
	}

	@Test
	public void execSendsARawInstruction() throws Exception
	{
		// 0g, with its non-hexadecimal g, is refused before any device is selected; the valid
		// instruction's reply is printed as hex digits before its status.
		String out = new Cli().piped("exec 0g\nconnect 127.0.0.1\nexec 000020010000\n");
		assertTrue(out, out.contains("Incorrect input EI instructions !"));
		assertTrue(out, out.contains("\n00002001000057000333"));
		assertTrue(out, out.contains("Execute EI command status: 0"));
	}

	@Test
	public void scanFindsTheArrayOnLoopback() throws Exception
	{
		String out = new Cli().piped("scan array ip=127.0.0.1 mask=255.255.255.255 -x\nscan array ip=127.0.0.1 mask=255.255.255.255\nshow array\n");
		assertTrue(out, out.contains("Invalid parameter: -x !"));
		assertTrue(out, out.contains("RAIDCmd:> show array\n IP:127.0.0.1 ID:439041101 Model:SA-3016F"));
	}

	@Test
	public void helpKeysAnswersWithoutKeys() throws Exception
	{
		// helpkeys works without a device, and f1 is answered with a not-exist line rather than an
		// exception.
		String out = new Cli().piped("helpkeys\nhelpkeys f1\n");
		assertFalse(out, out.contains("Exception"));
		assertTrue(out, out.contains("F1 - Key does not exist"));
	}
}
