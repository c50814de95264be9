/*
 * Tests the Host LUN mapping node by reaching into the program's private fields through
 * reflection, then checks the array's state in the command-line program's output. Before each
 * test, start launches the agent; each test then calls open to build a MainFrame and pick the
 * node. After each test, stop interrupts leftover helper threads, disposes the frame and stops the
 * agent. A modal message box blocks the thread that raised it, so a test starts an answer thread
 * before the click and joins it afterwards. SnapshotPaneTest reuses the static helpers get, type,
 * press, answered and cli.
 */
package veltevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.lib.raidcmd.Cli;

import veltevan.hostlunmap.HostLunPanel;
import veltevan.hostlunmap.LunMapFrame;
import veltevan.partition.PartitionPanel;

/**
 * The Host LUN mapping node of the desktop program against a fresh stand-in array for each test
 * (logical drive 26F1A021 has two partitions mapped at 0/112/0-1, the volume at 0/112/2; one WWN
 * name, no iSCSI initiator). Dialogs are driven through their fields and buttons; message
 * boxes are answered by a helper thread. The command-line program checks the array. Needs a
 * display (xvfb-run).
 */
public class LunMapTest
{
	/**
	 * The option pane's button labels come from UIManager, so the helper threads look for the same
	 * text the message boxes show.
	 */
	static final String OK = UIManager.getString("OptionPane.okButtonText");
	static final String YES = UIManager.getString("OptionPane.yesButtonText");
	/**
	 * Made once in display and shared by every test of the class; closeDisplay disposes it.
	 */
	static DesktopFrame desk;
	MainFrame frame;
	HostLunPanel panel;
	LunMapFrame dialog;
	/**
	 * Every answer thread this test started, so stop can interrupt any that is still polling.
	 */
	ArrayList helpers = new ArrayList();

	@BeforeClass
	public static void display()
	{
		desk = DesktopTest.desk();
	}

	@AfterClass
	public static void closeDisplay()
	{
		// desk stays null if DesktopTest.desk threw, and dispose is skipped then.
		if(desk != null)
			desk.dispose();
	}

	@Before
	public void start() throws Exception
	{
		// Paired with Cli.stopAgent in stop, so each test runs against its own agent.
		Cli.startAgent();
	}

	@After
	public void stop()
	{
		// Interrupting first makes a thread still sleeping in its poll loop return. Otherwise it
		// would go on to press buttons in a later test's boxes.
		for(int i = 0; i < helpers.size(); i++)
			((Thread)helpers.get(i)).interrupt();
		// frame stays null when a test failed before open finished.
		if(frame != null)
			frame.dispose();
		Cli.stopAgent();
	}

	void open() throws Exception
	{
		// The frame is registered with desk before panel and dialog are read from it, so they are
		// the objects the menu action below works on.
		frame = new MainFrame(desk, new LoginDialog(desk), false, "");
		desk.addMainFrame(frame);
		panel = frame.hostlunpanel;
		dialog = panel.lunframe;
		// The action command is the text getProperty gives for the Host LUN key, the same string
		// the menu item carries.
		frame.actionPerformed_MnuAction(new ActionEvent(this, 0, frame.getProperty("configHostLunMapString")));
	}

	/**
	 * Lets the event queue run what showing a dialog put on it (the partition strip redraws
	 * itself when shown).
	 */
	static void settle() throws Exception
	{
		// invokeAndWait of an empty Runnable returns only after every event queued before it has
		// run. It must be called from the test thread, not the event thread.
		SwingUtilities.invokeAndWait(new Runnable() {

			public void run()
			{
			}

		});
	}

	static String cli(String commands) throws Exception
	{
		// Each call opens its own command-line session and connects it to the local agent before
		// the given newline-separated commands. It returns everything the session printed.
		return new Cli().piped("connect 127.0.0.1\n" + commands);
	}

	static Object get(Object o, String name) throws Exception
	{
		// getDeclaredField looks only at the object's own class; a field declared in a superclass
		// throws NoSuchFieldException. setAccessible lets private fields be read.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static void type(Object o, String field, String text) throws Exception
	{
		((JTextField)get(o, field)).setText(text);
	}

	/**
	 * doClick runs the button's listeners on the calling thread, so a modal box it shows blocks
	 * the test until a helper answers it.
	 */
	static void press(Object o, String button) throws Exception
	{
		((AbstractButton)get(o, button)).doClick();
	}

	/**
	 * Answers the next message boxes in turn: types inputs[k] (when not null) into the box and
	 * presses buttons[k]; what they said is kept in seen.
	 */
	Thread answer(final String[] inputs, final String[] buttons, final StringBuffer seen)
	{
		// For each box k this polls up to 200 times, 50 ms apart, which is about 10 s. If no box
		// appears in that time, it moves on to k+1 without failing, and the test's later assertion
		// on seen shows what was missed.
		Thread t = new Thread() {

			public void run()
			{
				for(int k = 0; k < buttons.length; k++)
					for(int n = 0; n < 200 && !answered(inputs == null ? null : inputs[k], buttons[k], seen); n++)
						try
						{
							sleep(50);
						}
						catch(InterruptedException ex)
						{
							return;
						}
			}

		};
		// The thread must run before the click that raises the box, because that click blocks the
		// test thread.
		t.start();
		helpers.add(t);
		return t;
	}

	static boolean answered(String input, String button, StringBuffer seen)
	{
		// Takes the first showing Dialog in Window.getWindows order. The box's text is appended on
		// every attempt, even one whose click fails, so seen may hold a text more than once. A
		// false result makes the caller poll again.
		Window[] w = Window.getWindows();
		for(int i = 0; i < w.length; i++)
			if(w[i] instanceof Dialog && w[i].isShowing())
			{
				if(input != null)
					field((Container)w[i]).setText(input);
				seen.append(DesktopTest.text(w[i])).append("\n");
				return DesktopTest.click((Container)w[i], button);
			}
		return false;
	}

	static JTextField field(Container c)
	{
		// Depth-first: a direct JTextField child wins; otherwise the first nested container
		// holding one is searched again to return it.
		for(int i = 0; i < c.getComponentCount(); i++)
		{
			Component k = c.getComponent(i);
			if(k instanceof JTextField)
				return (JTextField)k;
			if(k instanceof Container && field((Container)k) != null)
				return field((Container)k);
		}
		return null;
	}

	/**
	 * Opens the map dialog and chooses a logical drive or volume of the list as a user's click
	 * does.
	 */
	PartitionPanel chooseInMapDialog(String item) throws Exception
	{
		// settle runs before the list is read, so the work queued by showing the dialog is done
		// first. When several items match the prefix, the last one stays selected.
		panel.runCommand("hostLunMapFrameGroupBox_MapLun");
		settle();
		JList list = dialog.ldlabelpanel.listLd;
		for(int i = 0; i < list.getModel().getSize(); i++)
			if(list.getModel().getElementAt(i).toString().startsWith(item))
				list.setSelectedIndex(i);
		// The click is delivered synchronously after the selection is set, so the list's mouse
		// listeners see the chosen item.
		list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
		return (PartitionPanel)get(dialog, "partitionpanel");
	}

	@Test
	public void mapPartitionToLun() throws Exception
	{
		open();
		PartitionPanel parts = chooseInMapDialog("LD:26F1A021");
		// The drive already has LUNs 0, 1 and 2 on 0/112, so the LUN box offers 3, the first free
		// one.
		assertEquals("3", ((JComboBox)get(dialog, "jComboBox11")).getSelectedItem().toString());
		StringBuffer seen = new StringBuffer();
		// Pressing map before any partition is picked must raise one box and leave the dialog
		// open.
		Thread t = answer(null, new String[] {OK}, seen);
		dialog.jButton5.doClick();
		t.join();
		assertTrue(seen.toString(), seen.toString().contains("Select a partition."));
		assertTrue(dialog.isVisible());
		// Partition index 1 shows up as P1 in the map line checked below.
		parts.setSelectedIndex(1);
		dialog.jButton5.doClick();
		assertFalse(dialog.isVisible());
		String out = cli("show map\n");
		assertTrue(out, out.contains("[Ch:0][ID:112][Lun:3] type:LD ID:26F1A021 P1"));
	}

	@Test
	public void unmapLun() throws Exception
	{
		open();
		int rows = panel.HostLunTable.getRowCount();
		// Nothing is selected yet, so unmapping leaves the table unchanged.
		panel.runCommand("hostLunUnmap");
		assertEquals(rows, panel.HostLunTable.getRowCount());
		// Selects the last row whose second column reads "1"; only the map at Ch:1 ID:113 may
		// disappear, while Ch:0 ID:112 LUN 0 stays.
		for(int i = 0; i < rows; i++)
			if(panel.HostLunTable.getValueAt(i, 1).equals("1"))
				panel.HostLunTable.setRowSelectionInterval(i, i);
		panel.runCommand("hostLunUnmap");
		String out = cli("show map\n");
		assertFalse(out, out.contains("[Ch:1][ID:113][Lun:0]"));
		assertTrue(out, out.contains("[Ch:0][ID:112][Lun:0]"));
		// the controller no longer has the LUN the table shows: it refuses
		((java.util.List)get(Cli.agent.getController(), "luns")).clear();
		panel.HostLunTable.setRowSelectionInterval(0, 0);
		StringBuffer seen = new StringBuffer();
		Thread t = answer(null, new String[] {OK}, seen);
		panel.runCommand("hostLunUnmap");
		t.join();
		assertTrue(seen.toString(), seen.toString().contains("[Unmap failed!]"));
	}

	@Test
	public void addAndDeleteWwnName() throws Exception
	{
		open();
		panel.runCommand("hostLunMapMenu_MapWWN");
		JComboBox ids = (JComboBox)get(dialog, "jComboBox10");
		// The last character, G, is not a hex digit, so this WWN is refused.
		ids.setSelectedItem("210000E08B00000G");
		type(dialog, "jTextField4", "host-c");
		StringBuffer seen = new StringBuffer();
		Thread t = answer(null, new String[] {OK}, seen);
		press(dialog, "jButton2");
		t.join();
		assertTrue(seen.toString(), seen.toString().contains("The WWN must be 16 hex digits"));
		ids.setSelectedItem("210000E08B000002");
		press(dialog, "jButton2");
		// Two names: the one the array started with plus host-c.
		assertEquals(2, ((java.util.List)get(Cli.agent.getController(), "wwnNames")).size());
		JTable names = (JTable)get(panel, "wwnTable");
		// The new name lands in row 1, and its third column holds the name typed into jTextField4.
		assertEquals("host-c", names.getValueAt(1, 2));
		names.setRowSelectionInterval(1, 1);
		// Unmapping the selected row 1 removes host-c only, as the checks on show wwn below
		// confirm.
		panel.runCommand("hostLunMapMenu_UnmapWWN");
		String out = cli("show wwn\n");
		assertFalse(out, out.contains("host-c"));
		assertTrue(out, out.contains("host-a"));
	}

	/**
	 * Opens the dialog of a new iSCSI initiator and fills it in.
	 */
	void fillInitiator(String name, String ip) throws Exception
	{
		// The IQN, user and target names all derive from name, so show iqn output can be matched
		// per initiator. Apply is left to the caller, so a test can change a field first.
		panel.runCommand("hostLunMapMenu_AddIQN");
		type(dialog, "texHostIQN", "iqn.2006-05.com.example:" + name);
		type(dialog, "texUserName", "user-" + name);
		type(dialog, "texUserPwd", "usersecret");
		type(dialog, "texTargetName", "target-" + name);
		type(dialog, "texTargetPwd", "targetsecret");
		type(dialog, "texIPAddr", ip);
		type(dialog, "texNetMask", "255.255.255.0");
	}

	@Test
	public void mapThroughHostFilter() throws Exception
	{
		// Made through the command line before open, so the panel reads LUN 6 when the frame logs
		// in.
		cli("create map ld 1 0 112 6 part=0 wwpn=210000E08B000001 name=hostA\n");
		open();
		PartitionPanel parts = chooseInMapDialog("LD:26F1A021");
		parts.setSelectedIndex(0);
		// jButton6 opens the filter form. With no iSCSI initiator yet, applying it with jButton3
		// is refused.
		dialog.jButton6.doClick();
		StringBuffer seen = new StringBuffer();
		Thread t = answer(null, new String[] {OK}, seen);
		press(dialog, "jButton3");
		t.join();
		assertTrue(seen.toString(), seen.toString().contains("The host IQN is not valid."));
		fillInitiator("host-b", "10.0.0.20");
		press(dialog, "butIQNApply");
		// The map dialog is opened and the drive chosen again after the initiator was added.
		parts = chooseInMapDialog("LD:26F1A021");
		parts.setSelectedIndex(0);
		dialog.jButton6.doClick();
		// The host box preselects the only initiator there is.
		assertEquals("iqn.2006-05.com.example:host-b", ((JComboBox)get(dialog, "jComboBox1")).getSelectedItem());
		// jTextField1 gives the filter's name, which the show map line below reports as
		// Name:hosts-b.
		type(dialog, "jTextField1", "hosts-b");
		press(dialog, "jButton3");
		// the LUN read at login and the LUN just mapped show what they map
		String luns = DesktopTest.text(panel.HostLunTable);
		assertTrue(luns, luns.contains("\n0/112/6|0|112|6|LD|26F1A121|0|70007|Y"));
		assertTrue(luns, luns.contains("\n0/112/3|0|112|3|LD|26F1A021|0|"));
		String out = cli("show map\n");
		assertTrue(out, out.contains("[Ch:0][ID:112][Lun:3] type:LD ID:26F1A021 P0"));
		assertTrue(out, out.contains("Filter ID:0000000001000000 Mask:FFFFFFFFFFFFFFFF Name:hosts-b Mode:Include, Read-Write"));
	}

	@Test
	public void addIscsiInitiator() throws Exception
	{
		open();
		// The last octet, 300, is above 255, so the address is refused.
		fillInitiator("host-c", "10.0.0.300");
		StringBuffer seen = new StringBuffer();
		Thread t = answer(null, new String[] {OK}, seen);
		press(dialog, "butIQNApply");
		t.join();
		assertTrue(seen.toString(), seen.toString().contains("The IP address is not valid."));
		type(dialog, "texIPAddr", "10.0.0.30");
		press(dialog, "butIQNApply");
		// The new initiator is row 0 of WWNTable, and its fifth column shows the target name.
		assertEquals("target-host-c", panel.WWNTable.getValueAt(0, 4));
		String out = cli("show iqn\n");
		// Both passwords are printed masked, and the tabs separate the program's columns.
		assertTrue(out, out.contains("iqn.2006-05.com.example:host-c\t\tuser-host-c\t\t**********\t\ttarget-host-c\t\t************"
				+ " \t\t10.0.0.30\t\t\t255.255.255.0"));
		assertTrue(out, out.contains("Total: 1"));
	}

	@Test
	public void editIscsiInitiator() throws Exception
	{
		open();
		fillInitiator("host-d", "10.0.0.40");
		press(dialog, "butIQNApply");
		// Editing row 0 loads its saved values back into the form, as the IP check shows.
		panel.WWNTable.setRowSelectionInterval(0, 0);
		panel.runCommand("hostLunMapMenu_EditIQN");
		assertEquals("10.0.0.40", ((JTextField)get(dialog, "texIPAddr")).getText());
		// An empty net mask is refused with a box that names it.
		type(dialog, "texNetMask", "");
		StringBuffer seen = new StringBuffer();
		Thread t = answer(null, new String[] {OK}, seen);
		press(dialog, "butIQNApply");
		t.join();
		assertTrue(seen.toString(), seen.toString().contains("Net mask."));
		type(dialog, "texNetMask", "255.255.0.0");
		type(dialog, "texUserName", "user-e");
		press(dialog, "butIQNApply");
		String out = cli("show iqn\n");
		// The changed user and mask replace the entry in place: still one initiator.
		assertTrue(out, out.contains("iqn.2006-05.com.example:host-d\t\tuser-e\t\t"));
		assertTrue(out, out.contains("10.0.0.40\t\t\t255.255.0.0"));
		assertTrue(out, out.contains("Total: 1"));
	}

	@Test
	public void renameIscsiInitiator() throws Exception
	{
		open();
		fillInitiator("host-f", "10.0.0.60");
		press(dialog, "butIQNApply");
		panel.WWNTable.setRowSelectionInterval(0, 0);
		panel.runCommand("hostLunMapMenu_EditIQN");
		// Changing the IQN while editing renames the entry: the user of host-f stays, and Total
		// stays 1.
		type(dialog, "texHostIQN", "iqn.2006-05.com.example:host-g");
		press(dialog, "butIQNApply");
		String out = cli("show iqn\n");
		assertTrue(out, out.contains("iqn.2006-05.com.example:host-g\t\tuser-host-f"));
		assertTrue(out, out.contains("Total: 1"));
	}

	@Test
	public void splitAndMergePartitions() throws Exception
	{
		// Adds a drive, which the list shows as 26F1A421 with one partition of 70007 MB.
		cli("create ld r1 10,11\n");
		open();
		panel.runCommand("partitionPanelLabel");
		settle();
		InternalDialog parts = (InternalDialog)get(panel, "partitionDialog");
		JList list = ((veltevan.view.LdListViewPane)get(panel, "partitionList")).listLd;
		for(int i = 0; i < list.getModel().getSize(); i++)
			if(list.getModel().getElementAt(i).toString().startsWith("LD:26F1A421"))
				list.setSelectedIndex(i);
		PartitionPanel strip = (PartitionPanel)get(panel, "partitionPanel");
		strip.setSelectedIndex(0);
		// Menu 0 of the partition dialog holds split as item 0 and merge as item 1.
		AbstractButton split = parts.getJMenuBar().getMenu(0).getItem(0);
		StringBuffer seen = new StringBuffer();
		// The first box takes the size and OK; the second reports that 70007 is not below the
		// partition's 70007 MB and is dismissed with OK.
		Thread t = answer(new String[] {"70007", null}, new String[] {OK, OK}, seen);
		split.doClick();
		t.join();
		assertTrue(seen.toString(), seen.toString().contains("The size must be below 70007 MB"));
		// Splitting at 20000 and confirming with YES leaves partitions of 20000 and 50007 MB,
		// since 20000 + 50007 = 70007. The same seen buffer keeps the earlier texts.
		t = answer(new String[] {"20000", null}, new String[] {OK, YES}, seen);
		split.doClick();
		t.join();
		assertEquals("[20000, 50007]", frame.getCurrentDevice().getLd("26F1A421").getPartition().toString());
		// Merging partition 1 back, confirmed with YES, leaves a single partition from 0 to 70007.
		strip.setSelectedIndex(1);
		t = answer(null, new String[] {YES}, seen);
		parts.getJMenuBar().getMenu(0).getItem(1).doClick();
		t.join();
		assertTrue(cli("show part ld 3\n").contains("<0> [0,70007]\nPartition count: 1"));
	}
}
