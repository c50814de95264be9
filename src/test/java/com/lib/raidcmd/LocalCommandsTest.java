package com.lib.raidcmd;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;

import org.junit.Test;

/**
 * Commands that need no agent, run through the program's standard input.
 */
public class LocalCommandsTest
{
	@Test
	public void helpListsTheCommandsAndShowsOne() throws Exception
	{
		String out = new Cli().piped("help\nhelp sleep\nhelp nosuch\n");
		assertTrue(out, out.contains("CONNECT - Connect to controller by ip or hostname"));
		assertTrue(out, out.contains("SLEEP - Sleep for a while according to the input time in seconds."));
		assertTrue(out, out.contains("SLEEP\n=====\nSleep for a while"));
		assertTrue(out, out.contains("NOSUCH - Command does not exist"));
	}

	@Test
	public void versionPrintsTheProductAndVersion() throws Exception
	{
		String out = new Cli().piped("version\n");
		assertTrue(out, out.contains("CLI RAID Management Utility"));
		assertTrue(out, out.contains("Version : 1.0"));
	}

	@Test
	public void historyAndItsReplay() throws Exception
	{
		String out = new Cli().piped("!\nversion\nhistory\n!0\n!9\n");
		assertTrue(out, out.startsWith("RAIDCmd:> !\nIncorrect command index !"));
		assertTrue(out, out.contains("RAIDCmd:> history\n0: version"));
		assertTrue(out, out.contains("RAIDCmd:> !0\nRAIDCmd:> version \nCLI RAID Management Utility"));
		assertTrue(out, out.contains("RAIDCmd:> !9\nIncorrect command index !"));
	}

	@Test
	public void logWritesCommandsAndOutputToTheFile() throws Exception
	{
		Cli cli = new Cli();
		String out = cli.piped("log enable out.log\nversion\nlog disable\nlog disable\nlog append out.log\nlog enable\nlog disable\nlog sideways\n");
		assertTrue(out, out.contains("Enable log information success."));
		assertTrue(out, out.contains("Log information not enable !"));
		assertTrue(out, out.contains("Append log information success."));
		assertTrue(out, out.contains("Log information already enable !"));
		assertTrue(out, out.contains("Invalid parameter: sideways !"));
		String log = cli.read("out.log");
		assertTrue(log, log.contains("RAIDCmd:> version"));
		assertTrue(log, log.contains("Version : 1.0"));
		assertTrue(log, log.indexOf("Disable log information success.") != log.lastIndexOf("Disable log information success."));
	}

	@Test
	public void sleepWaitsTheGivenSecondsAndIgnoresOtherInput() throws Exception
	{
		long t0 = System.currentTimeMillis();
		new Cli().piped("sleep 2\n");
		assertTrue(System.currentTimeMillis() - t0 >= 2000);
		String out = new Cli().piped("sleep abc\nversion\n");
		assertTrue(out, out.contains("RAIDCmd:> sleep abc\nRAIDCmd:> version"));
	}

	@Test
	public void runscriptRunsEachLineOfTheFile() throws Exception
	{
		Cli cli = new Cli();
		cli.file("batch.sc", "version\nhelp exit\n");
		String out = cli.piped("runscript batch.sc\nrunscript missing.sc\n");
		assertTrue(out, out.contains("RAIDCmd:> version\nCLI RAID Management Utility"));
		assertTrue(out, out.contains("RAIDCmd:> help exit\nEXIT"));
		assertTrue(out, out.contains("Can't find Specified file: missing.sc !"));
	}

	@Test
	public void executecommandRunsItsParameters() throws Exception
	{
		String out = new Cli().piped("executecommand version\n");
		assertTrue(out, out.contains("Version : 1.0"));
	}

	@Test
	public void exitEndsTheProgramAndSavesTheHistory() throws Exception
	{
		Cli cli = new Cli();
		String out = cli.piped("version\nexit\nversion\n");
		assertTrue(out, out.indexOf("Version : 1.0") == out.lastIndexOf("Version : 1.0"));
		assertTrue(cli.read("Commands.History").contains("History000=version"));
	}

	@Test
	public void historyKeepsBackslashesAndAccentsAcrossARestart() throws Exception
	{
		Cli cli = new Cli();
		cli.piped("echo a\\\\b\necho caf\u00e9\nexit\n");
		String out = cli.piped("history\n");
		assertTrue(out, out.contains("0: echo a\\\\b \n1: echo caf\u00e9 "));
	}

	@Test
	public void unknownWordsRunAsExternalPrograms() throws Exception
	{
		String out = new Cli().piped("echo hello from outside\nno-such-program-here\n");
		assertTrue(out, out.contains("hello from outside"));
		assertTrue(out, out.contains("Error running command or command not found."));
		assertFalse(out, out.contains("Exception"));
		// each program's output is copied whole, once, before the next command runs
		String in = "";
		for (int i = 0; i < 30; i++)
			in += "echo e" + i + "\n";
		out = new Cli().piped(in);
		for (int i = 0; i < 30; i++)
			assertTrue(out, out.contains("RAIDCmd:> echo e" + i + "\ne" + i + "\n"));
		// a line typed while a program runs reaches that program
		Process p = new Cli().builder(new String[0]).start();
		InputModesTest.until(p.getInputStream(), "RAIDCmd:> ");
		OutputStream typed = p.getOutputStream();
		typed.write("head -n 1\n".getBytes());
		typed.flush();
		Thread.sleep(1000);
		typed.write("typed to head\n".getBytes());
		typed.close();
		out = Cli.output(p);
		assertTrue(out, out.contains("typed to head"));
	}
}
