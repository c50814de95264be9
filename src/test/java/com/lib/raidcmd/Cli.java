package com.lib.raidcmd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.BindException;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import standin.StandInAgent;

/**
 * Runs the command-line program as its own process, as a user starts it, in a fresh working
 * directory; the stand-in agent runs in the test's JVM on 127.0.0.1:58632.
 */
public class Cli
{
	public static StandInAgent agent;
	public File dir;

	public Cli() throws Exception
	{
		dir = Files.createTempDirectory("raidcmd").toFile();
	}

	public static StandInAgent startAgent() throws Exception
	{
		return startAgent(true);
	}

	/**
	 * plain false: the stand-in takes SSL connections only.
	 */
	public static StandInAgent startAgent(boolean plain) throws Exception
	{
		// the last test's listening socket may take a moment to go
		for (int i = 0; agent == null; i++)
		{
			try
			{
				agent = new StandInAgent(StandInAgent.DEFAULT_PORT, plain);
			}
			catch (BindException e)
			{
				if (i == 50)
					throw e;
				Thread.sleep(100);
			}
		}
		agent.start();
		return agent;
	}

	public static void stopAgent()
	{
		if (agent != null)
			agent.stop();
		agent = null;
	}

	public ProcessBuilder builder(String[] args)
	{
		String cp = new File(RaidCmd.class.getProtectionDomain().getCodeSource().getLocation().getPath()).getPath();
		ArrayList cmd = new ArrayList();
		cmd.add(System.getProperty("java.home") + "/bin/java");
		cmd.add("-cp");
		cmd.add(cp);
		cmd.add("com.lib.raidcmd.RaidCmd");
		for (int i = 0; i < args.length; i++)
			cmd.add(args[i]);
		return new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true);
	}

	/**
	 * Pipes the lines to the program's standard input and gives back what it printed.
	 */
	public String piped(String lines) throws Exception
	{
		File in = file("stdin.txt", lines);
		return output(builder(new String[0]).redirectInput(in).start());
	}

	public String args(String[] args) throws Exception
	{
		return output(builder(args).redirectInput(file("empty.txt", "")).start());
	}

	public File file(String name, String text) throws Exception
	{
		File f = new File(dir, name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(text.getBytes());
		out.close();
		return f;
	}

	public String read(String name) throws Exception
	{
		return new String(Files.readAllBytes(new File(dir, name).toPath()));
	}

	public static String output(final Process p) throws Exception
	{
		Thread watchdog = new Thread()
		{
			public void run()
			{
				try
				{
					if (!p.waitFor(60, TimeUnit.SECONDS))
						p.destroyForcibly();
				}
				catch (InterruptedException e)
				{
				}
			}
		};
		watchdog.setDaemon(true);
		watchdog.start();
		InputStream in = p.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) > 0)
			out.write(b, 0, n);
		p.waitFor();
		return out.toString();
	}
}
