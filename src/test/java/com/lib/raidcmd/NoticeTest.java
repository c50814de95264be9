package com.lib.raidcmd;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Commands piped one right after another: each sees the change the one before it made, as the
 * controller's notices bring the lists and pages up to date.
 */
public class NoticeTest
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
	public void snapshotObjectsOneAfterAnother() throws Exception
	{
		String out = new Cli().piped("connect 127.0.0.1\ncreate sas ld 1 -y\ncreate bas ld 0 part=0 level=3 -y\ncreate bat 0 -y\n"
			+ "delete bat 0x0000000000001001 -y\n");
		assertTrue(out, out.contains("Block association set has been created !"));
		assertTrue(out, out.contains("Block association table has been created !"));
		assertTrue(out, out.contains("Delete block association table: 0000000000001001 successful !"));
	}

	@Test
	public void changedParameterInTheXmlFiles() throws Exception
	{
		Cli cli = new Cli();
		cli.piped("connect 127.0.0.1\nset host queue-depth=16\nwrite b.xml\nupload config -x c.xml\n");
		assertTrue(cli.read("b.xml"), cli.read("b.xml").contains("<HostSide_MaxIoCount>16<"));
		assertTrue(cli.read("c.xml"), cli.read("c.xml").contains("<HostSide_MaxIoCount>16<"));
	}
}
