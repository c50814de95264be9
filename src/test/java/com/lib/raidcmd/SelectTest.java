/*
 * Checks the select command, and the password check at selection, against one agent shared by both
 * tests and started once for the class. The first test follows select from before connect through
 * a good index, a missing index, a non-numeric index and -y without a password. The second sets
 * the controller's password field directly and restores it in finally, so the shared agent does
 * not carry it into the other test.
 */
package com.lib.raidcmd;

import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * select on the stand-in's controller, with and without its password.
 */
public class SelectTest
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

	@Test
	public void selectByIndexAndItsChecks() throws Exception
	{
		// The first select comes before connect. select 1 -y fails because -y must be followed by
		// a password.
		String out = new Cli().piped("select\nconnect 127.0.0.1\nselect\nselect 1\nselect 2\nselect one\nselect 1 -y\n");
		assertTrue(out, out.contains("RAIDCmd:> select\nDidn't connect to agent."));
		assertTrue(out, out.contains("RAIDCmd:> select 1\ndevice 127.0.0.1 ID:1A2B3C4D Model:SA-3016F selected."));
		assertTrue(out, out.contains("RAIDCmd:> select 2\nno such device."));
		assertTrue(out, out.contains("device index can only be number."));
		assertTrue(out, out.contains("Use -y option without \"password\" !"));
	}

	@Test
	public void passwordIsCheckedWhenSelecting() throws Exception
	{
		// Written straight into the controller's field. The finally block puts back the empty
		// string whatever the assertions do, because this agent lives for the whole class.
		Cli.agent.getController().password = "secret";
		try
		{
			// The wrong password leaves no device selected, so show disk is refused until select
			// -y secret succeeds.
			String out = new Cli().piped("connect 127.0.0.1 1 -y wrong\nshow disk\nselect -y secret\nshow controller uid\n");
			assertTrue(out, out.contains("Wrong password !"));
			assertTrue(out, out.contains("RAIDCmd:> show disk\nSelect Device first !"));
			assertTrue(out, out.contains("RAIDCmd:> select -y secret\ndevice 127.0.0.1 ID:1A2B3C4D Model:SA-3016F selected."));
			assertTrue(out, out.contains("Controller Unique Identifier: 0xB3C4D"));
		}
		finally
		{
			Cli.agent.getController().password = "";
		}
	}
}
