/*
 * Runs each action of the main frame's panes through NaviPane.runCommand, with a new agent and
 * frame for every test. Each test checks either the pane text that follows or the text of a
 * failure dialog. show() picks a navigation node through the Action menu, select() picks a row by
 * substring in the shown pane, and act() runs a command while a helper thread answers any dialog
 * it raises. until() and shown() poll because a pane changes when the agent's notices arrive, not
 * when the command returns. record() reaches into the controller's private lists to set states
 * that no action produces.
 */
package veltevan;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.Controller;
import standin.Record;
import veltevan.logicalDrive.LdPane;
import veltevan.view.NaviPane;

import com.lib.raidcmd.Cli;

/**
 * The actions of the desktop program's panes against a fresh stand-in array each: one good run
 * of each action and one the controller or the pane refuses. Under xvfb-run, as DesktopTest.
 */
public class DesktopActionsTest
{
	static DesktopFrame desk;
	MainFrame frame;

	@BeforeClass
	public static void start()
	{
		desk = DesktopTest.desk();
	}

	@AfterClass
	public static void stop()
	{
		if(desk != null)
			desk.dispose();
	}

	@Before
	public void open() throws Exception
	{
		// Runs before each test, and close() runs after it, so each test gets its own agent and
		// frame while the desktop window lives for the whole class.
		Cli.startAgent();
		frame = new MainFrame(desk, new LoginDialog(desk), false, "");
		desk.addMainFrame(frame);
	}

	@After
	public void close()
	{
		frame.dispose();
		Cli.stopAgent();
	}

	/**
	 * Chooses a node through the Action menu and gives the text of its pane, read again as when
	 * the node is chosen anew.
	 */
	String show(String key)
	{
		frame.actionPerformed_MnuAction(new ActionEvent(this, 0, frame.getProperty(key)));
		NaviPane pane = (NaviPane)frame.actionViewPane.getViewport().getView();
		pane.refresh();
		return DesktopTest.text(pane);
	}

	/**
	 * Shows the pane until part is in it (or, with present false, gone from it).
	 */
	String until(String key, String part, boolean present) throws Exception
	{
		String s = show(key);
		// At most 150 tries 100 ms apart, about fifteen seconds in all, before the assertion
		// reports the part and the last text seen.
		for(int n = 0; n < 150 && s.contains(part) != present; n++)
		{
			Thread.sleep(100);
			s = show(key);
		}
		assertTrue(part + "\n---\n" + s, s.contains(part) == present);
		return s;
	}

	/**
	 * Waits for part in the pane shown, as it stands (not chosen again).
	 */
	void shown(String part) throws Exception
	{
		// Unlike until, this never chooses the node again, so it passes only if the shown pane
		// updates itself from notices.
		String s = DesktopTest.text(frame.actionViewPane.getViewport().getView());
		for(int n = 0; n < 150 && !s.contains(part); n++)
		{
			Thread.sleep(100);
			s = DesktopTest.text(frame.actionViewPane.getViewport().getView());
		}
		assertTrue(part + "\n---\n" + s, s.contains(part));
	}

	/**
	 * Selects the first row with part in a table or list showing in the pane.
	 */
	void select(String part)
	{
		assertTrue(part, select(frame.actionViewPane.getViewport().getView(), part));
	}

	static boolean select(Component c, String part)
	{
		// Hidden components are skipped, so a table on an unselected tab cannot be picked;
		// parameters() relies on this after switching tabs.
		if(!c.isShowing())
			return false;
		if(c instanceof JTable || c instanceof JList)
		{
			String[] rows = DesktopTest.text(c).split("\n");
			// Text rows start with a newline, so rows[0] is empty and text row r is model row r -
			// 1. For example, a match in rows[2] selects index 1.
			for(int r = 1; r < rows.length; r++)
				if(rows[r].contains(part))
				{
					if(c instanceof JTable)
						((JTable)c).setRowSelectionInterval(r - 1, r - 1);
					else
						((JList)c).setSelectedIndex(r - 1);
					return true;
				}
		}
		// instanceof is tested before the cast, so a leaf component ends this branch of the
		// search.
		for(int i = 0; c instanceof Container && i < ((Container)c).getComponentCount(); i++)
			if(select(((Container)c).getComponent(i), part))
				return true;
		return false;
	}

	/**
	 * Runs an action of the pane shown; a dialog it opens gets answer typed into its field and
	 * its OK pressed. Gives the text of the dialogs.
	 */
	String act(String name, final String answer) throws Exception
	{
		final StringBuffer seen = new StringBuffer();
		final boolean[] done = {false};
		// Unlike DesktopTest.press, which answers one dialog and stops, this thread answers every
		// showing dialog until the command returns. An action with a confirmation and then a
		// result dialog therefore gets both answered.
		Thread t = new Thread() {

			public void run()
			{
				while(!done[0])
				{
					Window[] w = Window.getWindows();
					for(int i = 0; i < w.length; i++)
						if(w[i] instanceof Dialog && w[i].isShowing())
						{
							JTextField f = field(w[i]);
							if(f != null)
								f.setText(answer);
							// The text is read before OK is pressed. A dialog still showing on the
							// next pass is read and pressed again, so seen can hold repeats.
							seen.append(DesktopTest.text(w[i]));
							DesktopTest.click(w[i], "OK");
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
		((NaviPane)frame.actionViewPane.getViewport().getView()).runCommand(name);
		// done is set only after runCommand returns, so dialogs raised during the command are
		// answered; the join lets the helper finish its pass before seen is read.
		done[0] = true;
		t.join();
		return seen.toString();
	}

	static JTextField field(Container c)
	{
		for(int i = 0; i < c.getComponentCount(); i++)
		{
			Component k = c.getComponent(i);
			// Depth-first search: the first text field in component order wins, including one
			// nested inside a panel.
			JTextField f = k instanceof JTextField ? (JTextField)k : k instanceof Container ? field((Container)k) : null;
			if(f != null)
				return f;
		}
		return null;
	}

	/**
	 * A drive (disks) or logical drive (lds) of the stand-in, to change what no action can.
	 */
	static Record record(String list, int index) throws Exception
	{
		// Reflection on a private field of the controller, so list must be a declared field name
		// such as disks or lds, and index is a position in that list.
		Field f = Controller.class.getDeclaredField(list);
		f.setAccessible(true);
		return (Record)((ArrayList)f.get(Cli.agent.getController())).get(index);
	}

	/**
	 * A non-RAID logical drive of the drive in slot 11, made as "create logical drive" does.
	 */
	void nraid() throws Exception
	{
		ArrayList l = new ArrayList();
		l.add(frame.getCurrentDevice().getDrive(11));
		frame.ldPane1.createLd(l, 1);
		// createLd does not wait for the drive, so the logical drive list is polled until the new
		// NRAID row appears.
		until("configExistLdString", "|NRAID|70007|", true);
	}

	@Test
	public void createAndQuickInstall() throws Exception
	{
		show("configCreateLdString");
		select("Slot 10 ");
		frame.ldPane1.levelBox.setSelectedItem("RAID5");
		// This first attempt is expected to be refused; seen collects the text of its failure
		// dialog.
		String seen = act("ldCreate", null);
		assertTrue(seen, seen.contains("[Create failed!]"));
		show("configQuickInstallString");
		// Quick install raises no dialog, so nothing is collected.
		assertTrue(act("ldCreate", null).length() == 0);
		until("configExistLdString", "|RAID5|140014|", true);
		// the drives' own notices may come after the logical drive's
		until("configCreateLdString", "Slot 1", false);
	}

	@Test
	public void logicalDriveMaintenance() throws Exception
	{
		// Sets drive 3 and logical drive 0 to states no pane action produces, so the first logical
		// drive shows as degraded and a rebuild can be started.
		record("disks", 3).set("DriveStatus", 254);
		record("lds", 0).set("LogicalDriveStatus", 3).set("On-LineSCSIDriveCount", 3).set("FailedSCSIDriveCount", 1);
		show("maintainLdString");
		select("|26F1A021|");
		act("ldRebuild", null);
		until("maintainLdString", "|26F1A021|RAID5|210021|64KB|Degraded(rebuilding)|", true);
		select("|26F1A121|");
		act("ldRegenerateParity", null);
		until("maintainLdString", "|26F1A121|RAID1|70007|64KB|Good(checking/updating parity)|", true);
		select("|26F1A221|");
		act("ldMediaScan", null);
		String drives = until("maintainPhyDriveString", "Slot 8 CH3 ID1 70007MB SEAGATE ST373455SS|3|1|70007|On-LineMedia check|", true);
		// The logical drive's media scan also shows on its member drives, each row ending with the
		// drive's ID.
		assertTrue(drives, drives.contains("|3|0|70007|On-LineMedia check|26F1A221"));
		show("maintainLdString");
		select("|26F1A221|");
		// Regenerating parity on 26F1A221 is the case the controller refuses.
		String seen = act("ldRegenerateParity", null);
		assertTrue(seen, seen.contains("[Regenerate parity failed!]"));
	}

	@Test
	public void logicalDriveConfiguration() throws Exception
	{
		record("disks", 4).set("DiskSize", 100000);
		record("disks", 5).set("DiskSize", 100000);
		nraid();
		select("|NRAID|");
		// an update of the row, as a notification makes it, keeps the selection
		((LdPane)frame.actionViewPane.getViewport().getView()).ldView.getSelectedLd().update();
		act("ldDelete", null);
		until("configExistLdString", "|NRAID|", false);
		select("|26F1A021|");
		select("Slot 10 ");
		// Adds the slot 10 drive to 26F1A021; the logical drive row and the drive row were
		// selected in turn on the same pane.
		act("ldAddDrive", null);
		show("configExistLdString");
		select("|26F1A121|");
		// The expand dialog's field gets 1000, and the RAID1 size is checked at the end as 70007 +
		// 1000 = 71007.
		act("ldExpand", "1000");
		String jobs = until("arrayJobStatusString", "LD:26F1A121 RAID1 70007MB|Off-Line Expanding", true);
		assertTrue(jobs, jobs.contains("LD:26F1A021 RAID5 210021MB|Adding"));
		show("configExistLdString");
		select("|26F1A021|");
		// Deleting 26F1A021 while its drive addition is listed as a job is the refused case.
		String seen = act("ldDelete", null);
		assertTrue(seen, seen.contains("[Delete failed!]"));
		until("configExistLdString", "|26F1A121|RAID1|71007|", true);
	}

	@Test
	public void abortJobs() throws Exception
	{
		DummyDevice d = frame.getCurrentDevice();
		// Both jobs are started directly on the device objects instead of through a pane, so the
		// job list holds two entries to abort.
		d.getLd("26F1A121").realLD.setRegenerateParity(0);
		ArrayList add = new ArrayList();
		add.add(d.getDrive(10).realDrive);
		d.getLd("26F1A021").realLD.AddDisks(add);
		until("arrayJobStatusString", "LD:26F1A121 RAID1 70007MB|Checking/Updating parity", true);
		select("Checking/Updating parity");
		act("jobAbort", null);
		until("arrayJobStatusString", "Checking/Updating parity", false);
		select("|Adding");
		// The drive addition is the job whose abort is expected to be refused.
		String seen = act("jobAbort", null);
		assertTrue(seen, seen.contains("[Abort failed!]"));
	}

	@Test
	public void drives() throws Exception
	{
		show("maintainPhyDriveString");
		select("Slot 11 ");
		act("driveGlobalSpare", null);
		until("maintainPhyDriveString", "Slot 11 CH3 ID4 70007MB SEAGATE ST373455SS|3|4|70007|Global Spare|", true);
		select("Slot 11 ");
		act("driveClearSpare", null);
		until("maintainPhyDriveString", "|3|4|70007|New|", true);
		select("Slot 1 ");
		act("driveClone", null);
		until("maintainPhyDriveString", "|3|2|70007|Cloning|", true);
		select("Slot 12 ");
		act("driveMediaScan", null);
		until("maintainPhyDriveString", "|3|5|70007|NewMedia check|", true);
		select("Slot 12 ");
		String seen = act("driveClone", null);
		assertTrue(seen, seen.contains("[Clone failed!]"));
	}

	@Test
	public void drivePaneFollowsNotices() throws Exception
	{
		show("maintainPhyDriveString");
		// A separate client makes the change, so the pane can learn of it only through a notice;
		// shown() checks the pane without choosing the node again.
		new Cli().piped("connect 127.0.0.1\nset disk gspare 10\n");
		shown("Slot 11 CH3 ID4 70007MB SEAGATE ST373455SS|3|4|70007|Global Spare|");
		select("Slot 11 ");
		act("driveClearSpare", null);
		shown("Slot 11 CH3 ID4 70007MB SEAGATE ST373455SS|3|4|70007|New|");
	}

	@Test
	public void logicalVolumes() throws Exception
	{
		nraid();
		until("configCreateLvString", "NRAID", true);
		select("NRAID");
		act("lvCreate", null);
		until("configExistLvString", "|70007|NRAID", true);
		select("|70007|NRAID");
		act("lvDelete", null);
		until("configExistLvString", "|70007|NRAID", false);
		select("26F1A331");
		String seen = act("lvDelete", null);
		assertTrue(seen, seen.contains("[Delete failed!]"));
	}

	@Test
	public void hostChannelIds() throws Exception
	{
		show("configChannelString");
		select("0|FIBRE");
		// The typed text is a comma-separated ID list, and the channel row shows it exactly as
		// typed.
		act("chlSetId", "112, 114");
		until("configChannelString", "0|FIBRE|Host|112, 114|", true);
		select("2|SAS");
		String seen = act("chlSetId", null);
		assertTrue(seen, seen.contains("[Change host IDs failed!]"));
	}

	@Test
	public void parameters() throws Exception
	{
		String[][] changes = {{"Controller name", "Array-9"}, {"Terminal emulation", "Disabled"},
				{"Verify writes on normal access", "Enabled"}, {"Battery backup unit", "Enabled"},
				{"Maximum queued I/O count", "128"}, {"Maximum tag count", "8"}};
		show("configParameterString");
		// Component 0 of the parameter pane is its tab set; tab i + 1 holds change i, and tab 0 is
		// left out of the loop.
		JTabbedPane tabs = (JTabbedPane)((Container)frame.actionViewPane.getViewport().getView()).getComponent(0);
		// the count, not the controller's code for it
		assertTrue(DesktopTest.text(tabs), DesktopTest.text(tabs).contains("Maximum queued I/O count|64"));
		for(int i = 0; i < changes.length; i++)
		{
			// The tab must be switched first: select() skips hidden tables, so only the shown
			// tab's rows can match.
			tabs.setSelectedIndex(i + 1);
			select(changes[i][0]);
			act("paramChange", changes[i][1]);
			String s = DesktopTest.text(tabs);
			assertTrue(s, s.contains(changes[i][0] + "|" + changes[i][1]));
		}
		select("Maximum tag count");
		// A non-numeric value is the refused case.
		String seen = act("paramChange", "many");
		assertTrue(seen, seen.contains("[Change failed!]"));
		// Reading through the command line confirms that the 128 set above reached the controller
		// and not only the pane.
		String out = new Cli().piped("connect 127.0.0.1\nshow host\n");
		assertTrue(out, out.contains("Maximum Queued I/O Count: 128"));
	}

	@Test
	public void changeAfterCommandLineTookLock() throws Exception
	{
		// A command-line session connects and exits before the pane makes its change; the test
		// checks that the pane's change still goes through.
		new Cli().piped("connect 127.0.0.1\nshow controller\nexit\n");
		show("configParameterString");
		JTabbedPane tabs = (JTabbedPane)((Container)frame.actionViewPane.getViewport().getView()).getComponent(0);
		tabs.setSelectedIndex(1);
		select("Controller name");
		String seen = act("paramChange", "Array-10");
		// The dialog text is added to the failure message to show what the pane reported if the
		// name did not change.
		assertTrue(seen + DesktopTest.text(tabs), DesktopTest.text(tabs).contains("Controller name|Array-10"));
	}

	@Test
	public void mediaScanSchedules() throws Exception
	{
		show("configTaskListString");
		// A schedule time later than now, in the format the dialog's field expects; it becomes
		// entry 2 of the list.
		act("taskAdd", new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(System.currentTimeMillis() + 172800000L)));
		until("configTaskListString", "\n2|MediaScan|", true);
		select("1|MediaScan|");
		act("taskDelete", null);
		// After entry 1 is deleted, no row is numbered 1, so the list keeps its numbers instead of
		// renumbering.
		until("configTaskListString", "\n1|MediaScan|", false);
		// A time already past is the refused case.
		String seen = act("taskAdd", "2000/01/01 00:00");
		assertTrue(seen, seen.contains("[Schedule media scan failed!]"));
	}

	@Test
	public void deletedLogicalDriveNotices() throws Exception
	{
		// the program's console, where a notice that fails to be handled leaves its trace
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		PrintStream err = System.err;
		// Autoflush sends each printed line to the buffer at once. The finally block puts the real
		// stream back even if a step throws.
		System.setErr(new PrintStream(console, true));
		try
		{
			nraid();
			select("|NRAID|");
			act("ldDelete", null);
			// the event reaches the event pane after the notices it stands for are handled
			for(int n = 0; n < 150 && !DesktopTest.text(frame.evtPane).contains("Logical Drive Deleted"); n++)
				Thread.sleep(100);
		}
		finally
		{
			System.setErr(err);
		}
		assertTrue(DesktopTest.text(frame.evtPane).contains("Logical Drive Deleted"));
		// The pane must handle the deletion notices without a NullPointerException reaching the
		// console.
		assertFalse(console.toString(), console.toString().contains("NullPointerException"));
	}
}
