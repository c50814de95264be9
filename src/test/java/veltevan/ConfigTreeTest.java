/*
 * Saves the configuration tree of a newly opened main frame as text and as XML, changes the device
 * behind it, then restores from the saved XML files. It checks both the dialog that reports the
 * restore and what the command-line client then reports. open() starts the agent and builds the
 * frame for each test. close() stops the agent and disposes that frame, while one desktop window
 * serves the whole class. restore() starts a helper thread that presses OK before calling
 * readXmlAndSetting, so the dialog raised by the restore gets answered.
 */
package veltevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import jalterix.Device;
import jalterix.message.SetPageData;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.lib.raidcmd.Cli;
import com.lib.xmlobject.InfoTreeNodeList;

/**
 * The configuration tree tab: what its popup saves (text, XML, the host LUN map as XML) and
 * restores, through the methods the popup calls (its file choosers are left out). Needs a
 * display: run under xvfb-run.
 */
public class ConfigTreeTest
{
	/**
	 * Shared by every test of the class and disposed once in stop(); frame and cli belong to a
	 * single test.
	 */
	static DesktopFrame desk;
	MainFrame frame;
	Cli cli;

	@BeforeClass
	public static void start() throws Exception
	{
		desk = DesktopTest.desk();
	}

	@AfterClass
	public static void stop()
	{
		if(desk != null)
			desk.dispose();
	}

	@After
	public void close()
	{
		if(frame != null)
			frame.dispose();
		// Stops the agent that open() started, so the next test's open() starts it again.
		Cli.stopAgent();
	}

	InfoTreeNodeList open() throws Exception
	{
		Cli.startAgent();
		cli = new Cli();
		frame = new MainFrame(desk, new LoginDialog(desk), false, "");
		desk.addMainFrame(frame);
		return frame.inforPane.cfgInfoList;
	}

	String save(byte[] data, String name) throws Exception
	{
		// Written into cli.dir, where cli.read looks, so the test can read the saved bytes back by
		// file name alone.
		File f = new File(cli.dir, name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(data);
		out.close();
		return f.getPath();
	}

	/**
	 * Restores from the file and gives the text of the dialog that tells the result.
	 */
	String restore(InfoTreeNodeList list, String file) throws Exception
	{
		StringBuffer seen = new StringBuffer();
		// The pressing thread must be running before readXmlAndSetting raises the dialog. The join
		// waits at most ten seconds, so a dialog that never shows leaves seen empty instead of
		// hanging the test.
		Thread t = DesktopTest.press("OK", seen);
		list.readXmlAndSetting(file);
		t.join(10000);
		return seen.toString();
	}

	@Test
	public void saveChangeRestore() throws Exception
	{
		InfoTreeNodeList list = open();
		String text = new String(list.outputAsByteArray_Text());
		assertTrue(text, text.contains("\n\tHost side\n\t\tMaximum queued I/O count: 64\n"));
		String all = save(list.outputAsByteArray_XML("rootNode"), "all.xml");
		String luns = save(list.outputAsByteArray_XML("HostLunSetting"), "luns.xml");
		// Saving only the HostLunSetting node leaves the host-side settings out, so the luns.xml
		// restore touches the LUN map alone. The later all.xml restore is the one checked for the
		// other settings.
		assertFalse(cli.read("luns.xml").contains("HostSide"));

		Device d = frame.getCurrentDevice().realDevice;
		SetPageData p = new SetPageData();
		p.setPageNumber(6, 1);
		p.addDataBlock(2, 0, 6);
		d.setPageData(p);
		DummyChannel ch = (DummyChannel)frame.getCurrentDevice().HCs.get(new Integer(1));
		((DummySCSIID)ch.pscsiid.values().iterator().next()).removelun(0, 1, 0, frame);
		d.setNetworkChannel("10.0.0.20", "255.255.0.0", "10.0.0.254", 4, 0);
		// Each bracketed part is one JLabel of the dialog as DesktopTest.text renders it; the
		// final [null] is a label with no text.
		assertEquals("[The configuration has been restored!][The change takes effect after the controller is reset. ][null]",
			restore(list, luns));
		// The LUN removed above is back after the map-only restore.
		assertEquals(1, d.getHostLun(1, 113, 0).size());
		restore(list, all);
		String out = cli.piped("connect 127.0.0.1\nshow host\nshow net\n");
		assertTrue(out, out.contains("Maximum Queued I/O Count: 64"));
		assertTrue(out, out.contains("IP=10.0.0.10 Mask=255.255.255.0 Gateway=10.0.0.1"));
	}

	@Test
	public void missingOrMalformedFile() throws Exception
	{
		InfoTreeNodeList list = open();
		String bad = save("<Controller_Device>".getBytes(), "bad.xml");
		// An unclosed root element fails to parse, and the error comes back as the return value
		// instead of as a dialog. A path to a file that does not exist gets the same message
		// prefix.
		assertEquals("Problem parsing the file: " + bad, list.readXmlAndSetting(bad));
		assertTrue(list.readXmlAndSetting(bad + "x").startsWith("Problem parsing the file: "));
	}
}
