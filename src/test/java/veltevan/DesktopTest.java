/*
 * Opens the main frame against the agent and checks the text that each navigation pane shows. It
 * also covers creating a logical drive, a refresh after a command-line change, demo mode, failed
 * logins and logout. Unlike the other test classes, this one runs the agent for the whole class,
 * and each test only opens and disposes a frame. text() flattens a component tree into rows, with
 * table cells joined by | and labels in brackets, and the other test classes compare against its
 * output. press() and click() answer dialogs from a helper thread while the test thread makes the
 * call that opens them.
 */
package veltevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.net.ConnectException;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import com.lib.raidcmd.Cli;

/**
 * The desktop program against the stand-in agent: each pane shows the stand-in's array when its
 * navigation node is chosen. Swing dialogs need a display: run under xvfb-run.
 */
public class DesktopTest
{
	static DesktopFrame desk;
	MainFrame frame;

	@BeforeClass
	public static void start() throws Exception
	{
		desk = desk();
		Cli.startAgent();
	}

	/**
	 * The desktop program's main window, shown; the test class is skipped without a display.
	 */
	static DesktopFrame desk()
	{
		// Assume skips the tests, rather than failing them, when no display is present; the other
		// test classes get this by calling desk().
		Assume.assumeFalse("needs a display (xvfb-run)", GraphicsEnvironment.isHeadless());
		DesktopFrame d = new DesktopFrame();
		d.setSize(1024, 768);
		d.setVisible(true);
		return d;
	}

	@AfterClass
	public static void stop()
	{
		Cli.stopAgent();
		if(desk != null)
			desk.dispose();
	}

	@After
	public void close()
	{
		if(frame != null)
			frame.dispose();
	}

	MainFrame open(boolean demo) throws Exception
	{
		LoginDialog dlg = new LoginDialog(desk);
		// With dummyMode true the frame opens without the agent, as demoOpensWithoutAgent shows by
		// its title.
		dlg.dummyMode = demo;
		frame = new MainFrame(desk, dlg, false, "");
		desk.addMainFrame(frame);
		return frame;
	}

	/**
	 * Chooses a node through the Action menu and gives the text of the pane shown.
	 */
	String show(String key)
	{
		frame.actionPerformed_MnuAction(new ActionEvent(this, 0, frame.getProperty(key)));
		return text(frame.actionViewPane.getViewport().getView());
	}

	static String text(Component c)
	{
		StringBuffer b = new StringBuffer();
		// Each table row starts with a newline and its cells are joined by |, so a row reads like
		// 0|FIBRE|Host|112|..., and tests match runs of cells.
		if(c instanceof JTable)
			for(int r = 0; r < ((JTable)c).getRowCount(); r++)
				for(int k = 0; k < ((JTable)c).getColumnCount(); k++)
					b.append(k == 0 ? "\n" : "|").append(((JTable)c).getValueAt(r, k));
		else if(c instanceof JList)
			for(int r = 0; r < ((JList)c).getModel().getSize(); r++)
				b.append("\n").append(((JList)c).getModel().getElementAt(r));
		else if(c instanceof JLabel)
			b.append("[").append(((JLabel)c).getText()).append("]");
		else if(c instanceof Container)
			for(int i = 0; i < ((Container)c).getComponentCount(); i++)
				b.append(text(((Container)c).getComponent(i)));
		return b.toString();
	}

	/**
	 * Waits for a dialog, keeps its text and presses its button.
	 */
	static Thread press(final String button, final StringBuffer seen)
	{
		Thread t = new Thread() {

			public void run()
			{
				// At most 200 passes 50 ms apart, about ten seconds, after which the thread ends
				// without appending anything.
				for(int n = 0; n < 200; n++)
				{
					Window[] w = Window.getWindows();
					for(int i = 0; i < w.length; i++)
					{
						// read before the press: a closed option pane drops its contents
						String shown = w[i] instanceof Dialog && w[i].isShowing() ? text(w[i]) : null;
						// seen is filled only when the button was found and clicked, so a dialog
						// without that button is skipped and the thread keeps waiting.
						if(shown != null && click((Container)w[i], button))
						{
							seen.append(shown);
							return;
						}
					}
					try
					{
						sleep(50);
					}
					catch(InterruptedException ex)
					{
						return;
					}
				}
			}

		};
		t.start();
		return t;
	}

	static boolean click(Container c, String button)
	{
		for(int i = 0; i < c.getComponentCount(); i++)
		{
			Component k = c.getComponent(i);
			// Matches the exact button text, so callers pass the label the program itself uses, as
			// taken from desk.getProperty.
			if(k instanceof AbstractButton && button.equals(((AbstractButton)k).getText()))
			{
				((AbstractButton)k).doClick();
				return true;
			}
			if(k instanceof Container && click((Container)k, button))
				return true;
		}
		return false;
	}

	/**
	 * Shows the pane until it has count rows of logical drives.
	 */
	String waitForLds(String key, int count) throws Exception
	{
		String s = show(key);
		// Up to 100 tries 100 ms apart. The last text is returned even if the count was never
		// reached, so the caller checks the count itself.
		for(int n = 0; n < 100 && lds(s) != count; n++)
		{
			Thread.sleep(100);
			s = show(key);
		}
		return s;
	}

	static int lds(String text)
	{
		// Counts rows whose first cell starts with LD:. For example, "\nLD:a|x\nLD:b|y" splits
		// into an empty piece and two rows, giving 2; text without any such row gives 0.
		return text.split("\nLD:").length - 1;
	}

	@Test
	public void monitoringPanes() throws Exception
	{
		open(false);
		assertEquals("SA-3016F Array (127.0.0.1)", frame.getTitle());
		String env = show("arrayEnvironmentString");
		assertTrue(env, env.contains("[1 LD:26F1A021]") && env.contains("Temperature Sensor 1|Temp|OK|36 (C)"));
		String ld = show("arrayLdInfoString");
		assertTrue(ld, ld.contains("|26F1A021|RAID5|210021|64KB|Good|"));
		assertTrue(show("arrayLvInfoString").contains("|26F1A331|140014|RAID0"));
		assertTrue(show("arrayFCStatusString").contains("0|2.0 GHz|210000E08B000001, 210000E08B000002"));
		String sys = show("arraySystemInfoString");
		assertTrue(sys, sys.contains("Firmware version|3.51C") && sys.contains("Serial number|8123456"));
		show("arrayJobStatusString");
		show("arrayStatisticString");
		// The event pane fills asynchronously; the loop waits up to 50 tries 100 ms apart.
		for(int n = 0; n < 50 && !text(frame.evtPane).contains("Controller Initialization Completed"); n++)
			Thread.sleep(100);
		assertTrue(text(frame.evtPane), text(frame.evtPane).contains("|1|1|"));
		assertTrue(text(frame.inforPane).contains("[ SA-3016F Array (127.0.0.1)]"));
		assertTrue(frame.labDatetime.getText(), frame.labDatetime.getText().startsWith("Controller time : 20"));
	}

	@Test
	public void maintenancePanes() throws Exception
	{
		open(false);
		String ld = show("maintainLdString");
		assertTrue(ld, ld.contains("|26F1A021|RAID5|210021|64KB|Good|") && ld.contains("|26F1A221|RAID0|140014|"));
		String drives = show("maintainPhyDriveString");
		assertTrue(drives, drives.contains("Slot 9 CH3 ID2 70007MB SEAGATE ST373455SS|3|2|70007|Global Spare|"));
		assertTrue(show("configTaskListString").contains("|MediaScan|"));
	}

	@Test
	public void configurationPanesAndCreate() throws Exception
	{
		open(false);
		assertTrue(show("configChannelString").contains("0|FIBRE|Host|112|N/A|2.0 GHz|Serial"));
		String luns = show("configHostLunMapString");
		assertTrue(luns, luns.contains("0|112|1|LD|26F1A021|1|110021|N") && luns.contains("0|210000E08B000001|host-a"));
		assertTrue(show("configParameterString").contains("Baud rate|9600"));
		assertTrue(show("configExistLvString").contains("26F1A331"));
		int before = lds(show("configExistLdString"));
		assertTrue(show("configCreateLdString").contains("Slot 10 CH3 ID3 70007MB"));
		frame.ldPane1.driveList.setSelectedIndices(new int[] {1, 2});
		frame.ldPane1.levelBox.setSelectedIndex(1);
		frame.ldPane1.runCommand("ldCreate");
		String ld = waitForLds("configExistLdString", before + 1);
		assertEquals(ld, before + 1, lds(ld));
		// The drives and level are chosen by position. The count of 2 covers the RAID1 of 70007 MB
		// already present plus the new one.
		assertEquals(ld, 2, ld.split("\\|RAID1\\|70007\\|").length - 1);
	}

	@Test
	public void refreshShowsCommandLineChange() throws Exception
	{
		open(false);
		int before = lds(show("arrayLdInfoString"));
		new Cli().piped("connect 127.0.0.1\ncreate ld nr 11\n");
		// The command-line client changed the controller outside the frame; the refresh makes the
		// frame read it again.
		frame.mnuRefresh.doClick();
		String ld = waitForLds("arrayLdInfoString", before + 1);
		assertTrue(ld, ld.contains("|NRAID|70007|"));
	}

	@Test
	public void demoOpensWithoutAgent() throws Exception
	{
		open(true);
		assertEquals("SA-3016F Array (Demo)", frame.getTitle());
		assertTrue(show("arrayLdInfoString").contains("|Ld 1"));
	}

	@Test
	public void wrongPasswordAndNoAgent() throws Exception
	{
		// The password is reset in finally because every test of this class shares the agent.
		Cli.agent.getController().password = "secret";
		StringBuffer seen = new StringBuffer();
		// Started before open(), which raises the dialog this thread answers with Cancel; the
		// ConnectException that follows is the expected outcome.
		Thread t = press(desk.getProperty("ButCancel"), seen);
		try
		{
			open(false);
			fail("opened with a wrong password");
		}
		catch(ConnectException ex)
		{
		}
		finally
		{
			Cli.agent.getController().password = "";
		}
		t.join();
		assertTrue(seen.toString(), seen.toString().contains("Maybe the password is wrong"));
		LoginDialog dlg = new LoginDialog(desk);
		dlg.portTxt.setText("1");
		StringBuffer error = new StringBuffer();
		// Two press threads run at once: one presses OK on the connection error to port 1, and the
		// other presses Cancel on the next dialog that offers it, which lets desk.login return.
		t = press(desk.getProperty("ButOk"), error);
		Thread again = press(desk.getProperty("ButCancel"), new StringBuffer());
		desk.login(dlg);
		t.join();
		again.join();
		assertTrue(error.toString(), error.toString().contains("Cannot open the array at 127.0.0.1"));
	}

	@Test
	public void logoutReturnsToLogin() throws Exception
	{
		open(false);
		StringBuffer seen = new StringBuffer();
		Thread t = press(desk.getProperty("ButCancel"), seen);
		frame.mnuSysLogout.doClick();
		t.join();
		// Logout shows the login dialog, whose text includes the agent address label; after it is
		// cancelled, the frame is gone from the desktop and the Window menu is empty.
		assertTrue(seen.toString(), seen.toString().contains("[Agent address]"));
		assertFalse(desk.frames.contains(frame));
		assertEquals(0, desk.mnuWindow.getItemCount());
	}
}
