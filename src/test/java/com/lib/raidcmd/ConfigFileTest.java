/*
 * Drives the command-line program through Cli.piped against an agent started before and stopped
 * after each test. The tests check that settings saved to an XML file come back when the file is
 * read. They also check that a missing, truncated or unwritable file restores nothing.
 */
package com.lib.raidcmd;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The configuration file: written with write or upload config -x, changed settings are restored
 * from it with read or download config -x (fresh stand-in array for each test).
 */
public class ConfigFileTest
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

	@Test
	public void writeChangeRead() throws Exception
	{
		Cli cli = new Cli();
		String out = cli.piped("connect 127.0.0.1\nwrite cfg.xml\nset host queue-depth=32\nunmap 0 112 1\nread cfg.xml\n"
			+ "show host\nshow map 0\n");
		assertTrue(out, out.contains("Write parameters to XML file success."));
		// The file keeps the queue depth in force when it was written, 64, not the 32 set
		// afterwards.
		assertTrue(cli.read("cfg.xml").contains("<HostSide_MaxIoCount>64</HostSide_MaxIoCount>"));
		// Only output from the read onward is checked, so the 64 and the LUN 1 mapping must be the
		// restored values.
		String shown = out.substring(out.indexOf("RAIDCmd:> read cfg.xml"));
		assertTrue(shown, shown.contains("The configuration has been restored"));
		assertTrue(shown, shown.contains("Maximum Queued I/O Count: 64"));
		assertTrue(shown, shown.contains("[Ch:0][ID:112][Lun:1] type:LD ID:26F1A021 P1"));
	}

	@Test
	public void nameWithMarkupCharactersRoundTrips() throws Exception
	{
		// The name holds & and <, which the XML has to escape on writing and unescape on reading
		// for the exact name to come back.
		String out = new Cli().piped("connect 127.0.0.1\nset controller name A&B<C\nwrite n.xml\nset controller name Other\n"
			+ "read n.xml\nshow controller\n");
		assertTrue(out, out.contains("RAIDCmd:> read n.xml\nThe configuration has been restored"));
		assertTrue(out, out.contains("Controller name: A&B<C\n"));
	}

	@Test
	public void uploadAndDownloadXml() throws Exception
	{
		String out = new Cli().piped("connect 127.0.0.1\nupload config -x c.xml\nset controller name Other\n"
			+ "download config -x c.xml -y\nshow controller\n");
		assertTrue(out, out.contains("The configuration has been restored"));
		// N/A is the name the fresh agent reports, so seeing it shows that the download undid the
		// rename to Other.
		assertTrue(out, out.contains("Controller name: N/A"));
	}

	@Test
	public void missingOrMalformedFile() throws Exception
	{
		Cli cli = new Cli();
		// The elements are opened but never closed, so the file cannot be parsed.
		cli.file("bad.xml", "<Controller_Device>\n<HostSide_Setting>\n");
		String out = cli.piped("connect 127.0.0.1\nread none.xml\nread bad.xml\nwrite nodir/c.xml\nset host queue-depth=32\n"
			+ "download config -x bad.xml -y\nshow host\n");
		assertTrue(out, out.contains("File none.xml not exist !"));
		assertTrue(out, out.contains("RAIDCmd:> read bad.xml\nProblem parsing the file: bad.xml"));
		assertTrue(out, out.contains("Write parameters to XML file failed !"));
		// None of the failed reads or downloads restores anything, so the queue depth of 32 stays.
		assertFalse(out, out.contains("restored"));
		assertTrue(out, out.contains("Maximum Queued I/O Count: 32"));
	}
}
