/*
 * Runs the program against a plain agent, an SSL-only agent or no agent, and checks what connect
 * and disconnect print. One test instead feeds received bytes to IOService directly. Every test
 * that starts the agent stops it in finally, which frees the port for the next test.
 */
package com.lib.raidcmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import jalterix.IOService;
import jalterix.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

/**
 * connect and disconnect against the stand-in agent.
 */
public class ConnectTest
{
	@Test
	public void connectListsTheControllerAndSelectsIt() throws Exception
	{
		Cli.startAgent();
		try
		{
			String out = new Cli().piped("connect 127.0.0.1\ndisconnect\ndisconnect\nconnect 127.0.0.1 1 -y\n");
			assertTrue(out, out.contains("Primary Agent Version 3.5A"));
			assertTrue(out, out.contains("1: 127.0.0.1 ID:1A2B3C4D Model:SA-3016F"));
			assertTrue(out, out.contains("device 127.0.0.1 ID:1A2B3C4D Model:SA-3016F selected."));
			assertTrue(out, out.contains("RAIDCmd:> disconnect\nDisconnect from 127.0.0.1"));
			assertTrue(out, out.contains("Use -y option without \"password\" !"));
		}
		finally
		{
			Cli.stopAgent();
		}
	}

	@Test
	public void connectFallsBackToSsl() throws Exception
	{
		// With false the agent accepts SSL only, so the program must switch to SSL after the plain
		// attempt and still run show ld.
		Cli.startAgent(false);
		try
		{
			String out = new Cli().piped("connect 127.0.0.1\nshow ld\n");
			assertTrue(out, out.contains("127.0.0.1: use ssl connection"));
			assertTrue(out, out.contains("device 127.0.0.1 ID:1A2B3C4D Model:SA-3016F selected."));
			assertTrue(out, out.contains("P[0] 26F1A021\tRAID5"));
		}
		finally
		{
			Cli.stopAgent();
		}
	}

	@Test
	public void frameSplitAfterItsFirstByteIsKept() throws Exception
	{
		CopyOnWriteArrayList rec = new CopyOnWriteArrayList();
		IOService io = new IOService(null, null, rec, new CopyOnWriteArrayList());
		// The frame arrives in two reads, its first byte alone and then 43 more, and exactly one
		// record must reach rec.
		byte[] rest = new byte[43];
		rest[0] = (byte) 0xAE;
		rest[11] = 1;
		io.handleReadByte(new byte[] {(byte) 0xFA});
		io.handleReadByte(rest);
		assertEquals(1, rec.size());
	}

	@Test
	public void connectWhereNothingListensFails() throws Exception
	{
		// No agent is started here, so nothing listens on the port.
		String out = new Cli().piped("connect 127.0.0.1\n");
		assertTrue(out, out.contains("Connect to specified ip 127.0.0.1 failed !"));
	}
}
