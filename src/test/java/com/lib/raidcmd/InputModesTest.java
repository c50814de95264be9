/*
 * Starts one agent for the whole class and runs the program in four ways. Commands come from an
 * interactive prompt driven through the pipes, lines piped from a file, a script named on the
 * command line, or the arguments themselves. The Commands.History file in each Cli's directory
 * shows how the program recorded each run.
 */
package com.lib.raidcmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The ways the program takes its commands: a prompt, piped input, a script, arguments.
 */
public class InputModesTest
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

	/**
	 * Reads one byte at a time until text appears or the stream ends, and returns everything read,
	 * the prompt included.
	 */
	static String until(InputStream in, String text) throws Exception
	{
		StringBuffer sb = new StringBuffer();
		while (sb.indexOf(text) < 0)
		{
			int c = in.read();
			if (c < 0)
				break;
			sb.append((char) c);
		}
		return sb.toString();
	}

	@Test
	public void interactivePromptAnswersEachLine() throws Exception
	{
		Process p = new Cli().builder(new String[0]).start();
		InputStream in = p.getInputStream();
		OutputStream out = p.getOutputStream();
		// The test waits for the first prompt before it writes, so the answer read next belongs to
		// version.
		until(in, "RAIDCmd:> ");
		out.write("version\n".getBytes());
		out.flush();
		String answer = until(in, "RAIDCmd:> ");
		assertTrue(answer, answer.contains("Version : 1.0"));
		// Closing standard input ends the program, which must exit with status 0.
		out.close();
		assertEquals(0, p.waitFor());
	}

	@Test
	public void pipedLinesRunInOrder() throws Exception
	{
		// CRLF endings and a blank line must not change the order in which commands run.
		String out = new Cli().piped("help version\r\n\nversion\n");
		assertTrue(out, out.indexOf("RAIDCmd:> help version") < out.indexOf("RAIDCmd:> version"));
		assertTrue(out, out.contains("VERSION\n=======\n Display RAIDcmd version."));
	}

	@Test
	public void scriptFormConnectsThenRunsTheScript() throws Exception
	{
		Cli cli = new Cli();
		cli.file("job.sc", "version\n");
		String out = cli.args(new String[] {"127.0.0.1", "-s", "job.sc"});
		assertTrue(out, out.contains("1: 127.0.0.1 ID:1A2B3C4D Model:SA-3016F"));
		assertTrue(out, out.contains("RAIDCmd:> version\nCLI RAID Management Utility"));
		assertTrue(cli.read("Commands.History").contains("RunScript job.sc"));
	}

	@Test
	public void argumentsRunOneCommandEach() throws Exception
	{
		Cli cli = new Cli();
		String out = cli.args(new String[] {"127.0.0.1", "version", "help sleep"});
		assertTrue(out, out.contains("Primary Agent Version 3.5A"));
		assertTrue(out, out.contains("Version : 1.0"));
		assertTrue(out, out.contains("SLEEP\n====="));
		// A second run in the same directory adds to the same history file; the address entry
		// appears once, so only the first run recorded it.
		cli.args(new String[] {"version"});
		String history = cli.read("Commands.History");
		assertEquals(history, history.indexOf("=RunSingleLineCommand 127.0.0.1"), history.lastIndexOf("=RunSingleLineCommand 127.0.0.1"));
		assertTrue(history, history.contains("=RunSingleLineCommand version"));
	}
}
