/*
 * Tests the Data service and Snapshot nodes and the LUN map dialog's snapshot modes. Before each
 * test, start launches the agent and opens a MainFrame, whose program Device then makes stores,
 * backup sets and images directly with createAndGetSAS, createAndGetBAS and createAndGetBAT. Panes
 * are reached with show and driven by command name, and their tables are read as text. The table
 * models update only after the controller's notifications, so checks go through until, which
 * polls. Message boxes are answered by threads from answer, built on LunMapTest.answered, with OK
 * as the only button.
 */
package veltevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import jalterix.Device;
import jalterix.dataService.BackupSchedule;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.lib.raidcmd.Cli;

import veltevan.hostlunmap.HostLunPanel;
import veltevan.hostlunmap.LunMapFrame;
import veltevan.view.LdListViewPane;
import veltevan.view.NaviPane;

/**
 * The Data service and Snapshot nodes of the desktop program and the LUN map dialog's modes for
 * backup sets and images, against a fresh stand-in array for each test (no snapshot store at
 * start; a test makes what it needs first through the program's Device). Message boxes are
 * answered by a helper thread. Needs a display (xvfb-run).
 */
public class SnapshotPaneTest
{
	/**
	 * The option pane's OK label from UIManager, the button text every helper thread presses.
	 */
	static final String OK = UIManager.getString("OptionPane.okButtonText");
	/**
	 * The two logical drives as ints; the lists show them as LD:26F1A021 and LD:26F1A121.
	 */
	static final int LD0 = 0x26F1A021, LD1 = 0x26F1A121;
	static DesktopFrame desk;
	MainFrame frame;
	/**
	 * The program's Device behind the current device, used to make objects without going through
	 * dialogs.
	 */
	Device device;
	ArrayList helpers = new ArrayList();

	@BeforeClass
	public static void display()
	{
		desk = DesktopTest.desk();
	}

	@AfterClass
	public static void closeDisplay()
	{
		if(desk != null)
			desk.dispose();
	}

	@Before
	public void start() throws Exception
	{
		Cli.startAgent();
		// Unlike LunMapTest, the frame is built here for every test, before any pane is shown.
		frame = new MainFrame(desk, new LoginDialog(desk), false, "");
		desk.addMainFrame(frame);
		device = frame.getCurrentDevice().realDevice;
	}

	@After
	public void stop()
	{
		for(int i = 0; i < helpers.size(); i++)
			((Thread)helpers.get(i)).interrupt();
		if(frame != null)
			frame.dispose();
		Cli.stopAgent();
	}

	NaviPane show(String key)
	{
		// The pane shown in actionViewPane's viewport after the menu action is cast to NaviPane; a
		// different view throws ClassCastException.
		frame.actionPerformed_MnuAction(new ActionEvent(this, 0, frame.getProperty(key)));
		return (NaviPane)frame.actionViewPane.getViewport().getView();
	}

	static JTable table(Object pane, String name) throws Exception
	{
		return (JTable)LunMapTest.get(pane, name);
	}

	/**
	 * Waits until a row of the table has part (or, with present false, none has) and gives the
	 * table's text; the models follow the controller's notifications.
	 */
	static String until(JTable t, String part, boolean present) throws Exception
	{
		// Polls up to 100 times, 100 ms apart, which is about 10 s. The assertion then fails with
		// the part and the full table text. The last text is returned so callers can check more in
		// it.
		String s = DesktopTest.text(t);
		for(int n = 0; n < 100 && s.contains(part) != present; n++)
		{
			Thread.sleep(100);
			s = DesktopTest.text(t);
		}
		assertTrue(part + "\n---\n" + s, s.contains(part) == present);
		return s;
	}

	static void select(JTable t, String part) throws Exception
	{
		until(t, part, true);
		// Row r is matched against line r + 1 of the table text. Each matching row is selected in
		// turn, so the last one stays selected.
		for(int r = 0; r < t.getRowCount(); r++)
			if(DesktopTest.text(t).split("\n")[r + 1].contains(part))
				t.setRowSelectionInterval(r, r);
	}

	/**
	 * Answers the next message boxes in turn: types inputs[k] (when not null) and presses OK;
	 * what they said is kept in seen.
	 */
	Thread answer(final String[] inputs, final StringBuffer seen)
	{
		// The length of inputs sets how many boxes are answered; a null entry presses OK without
		// typing anything.
		Thread t = new Thread() {

			public void run()
			{
				for(int k = 0; k < inputs.length; k++)
					for(int n = 0; n < 200 && !LunMapTest.answered(inputs[k], OK, seen); n++)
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
		t.start();
		helpers.add(t);
		return t;
	}

	/**
	 * Presses a button that shows one message box, answers it and gives what it said.
	 */
	String refused(Object dialog, String button) throws Exception
	{
		StringBuffer seen = new StringBuffer();
		// A single null input: exactly one box is expected, and it is answered with OK alone.
		Thread t = answer(new String[] {null}, seen);
		LunMapTest.press(dialog, button);
		t.join();
		return seen.toString();
	}

	/**
	 * Runs an action of a pane, answering its message boxes with inputs.
	 */
	String act(NaviPane pane, String name, String[] inputs) throws Exception
	{
		StringBuffer seen = new StringBuffer();
		Thread t = answer(inputs, seen);
		// runCommand runs on this thread, so boxes it shows are answered by t while it waits.
		pane.runCommand(name);
		t.join();
		return seen.toString();
	}

	/**
	 * Chooses a drive or volume and one of its partitions in the store dialog.
	 */
	static void choose(Object dialog, String item, int part) throws Exception
	{
		// The last list item with the prefix is chosen, then the partition box index is set, in
		// the order a user would.
		JList list = ((LdListViewPane)LunMapTest.get(dialog, "ldList")).listLd;
		for(int i = 0; i < list.getModel().getSize(); i++)
			if(list.getModel().getElementAt(i).toString().startsWith(item))
				list.setSelectedIndex(i);
		((JComboBox)LunMapTest.get(dialog, "partBox")).setSelectedIndex(part);
	}

	@Test
	public void createStore() throws Exception
	{
		NaviPane pane = show("configDataServiceString");
		pane.runCommand("sasCreate");
		InternalDialog dialog = (InternalDialog)LunMapTest.get(pane, "sasFrame");
		choose(dialog, "LD:26F1A121", 0);
		// For partition 0 of 26F1A121 the size field defaults to 70007.
		assertEquals("70007", ((JTextField)LunMapTest.get(dialog, "sizeField")).getText());
		// 70008 is one more than the default, and the store is refused; the dialog stays open for
		// another try.
		LunMapTest.type(dialog, "sizeField", "70008");
		String seen = refused(dialog, "jButton1");
		assertTrue(seen, seen.contains("Create store failed!"));
		assertTrue(dialog.isVisible());
		LunMapTest.type(dialog, "sizeField", "30000");
		LunMapTest.press(dialog, "jButton1");
		assertFalse(dialog.isVisible());
		// The new store shows as uid 0000000000000001, followed by 1.
		until(table(pane, "sasTable"), "|0000000000000001|1|", true);
	}

	@Test
	public void extendStore() throws Exception
	{
		device.createAndGetSAS(0, LD1, 0, 0, 30000);
		NaviPane pane = show("configDataServiceString");
		select(table(pane, "sasTable"), "|0000000000000001|1|");
		pane.runCommand("sasExtend");
		Object dialog = LunMapTest.get(pane, "sasFrame");
		choose(dialog, "LD:26F1A121", 0);
		LunMapTest.type(dialog, "sizeField", "20000");
		// Extending store 1 with the partition it was made on is refused.
		String seen = refused(dialog, "jButton2");
		assertTrue(seen, seen.contains("Extend store failed!"));
		choose(dialog, "LD:26F1A021", 1);
		LunMapTest.press(dialog, "jButton2");
		// After adding partition 1 of 26F1A021, the row of store 1 reads 2 where it read 1.
		until(table(pane, "sasTable"), "|0000000000000001|2|", true);
	}

	@Test
	public void deleteStore() throws Exception
	{
		device.createAndGetSAS(0, LD1, 0, 0, 30000);
		// Two stores, and a backup set made with createAndGetBAS on 26F1A021.
		device.createAndGetSAS(0, LD0, 1, 0, 10000);
		device.createAndGetBAS(1, LD0, 0, 9, 3);
		NaviPane pane = show("configDataServiceString");
		JTable stores = table(pane, "sasTable");
		select(stores, "|0000000000000001|");
		// One null answer dismisses the box of the refused delete of store 1.
		String seen = act(pane, "sasDelete", new String[] {null});
		assertTrue(seen, seen.contains("Delete store failed!"));
		select(stores, "|0000000000000002|");
		pane.runCommand("sasDelete");
		// Store 2 goes without a box, and store 1 stays listed.
		assertTrue(until(stores, "0000000000000002", false).contains("|0000000000000001|"));
	}

	@Test
	public void createBackupSet() throws Exception
	{
		device.createAndGetSAS(0, LD1, 0, 0, 30000);
		NaviPane pane = show("configDataServiceString");
		select(table(pane, "sasTable"), "|0000000000000001|");
		pane.runCommand("basCreate");
		Object dialog = LunMapTest.get(pane, "sasFrame");
		choose(dialog, "LD:26F1A121", 0);
		// A set on partition 0 of 26F1A121 is refused.
		String seen = refused(dialog, "jButton1");
		assertTrue(seen, seen.contains("Create backup set failed!"));
		choose(dialog, "LD:26F1A021", 0);
		LunMapTest.type(dialog, "imagesField", "3");
		LunMapTest.press(dialog, "jButton1");
		// The new set shows as uid 0000000000000101 on store 1 and drive 26F1A021.
		until(table(pane, "basTable"), "|0000000000000101|0000000000000001|26F1A021|", true);
	}

	@Test
	public void setAndClearSchedule() throws Exception
	{
		device.createAndGetSAS(0, LD1, 0, 0, 30000);
		device.createAndGetBAS(1, LD0, 0, 9, 2);
		NaviPane pane = show("configDataServiceString");
		select(table(pane, "basTable"), "|0000000000000101|");
		// -5 is refused; the null entry dismisses the failure box after the input box.
		String seen = act(pane, "basSchedule", new String[] {"-5", null});
		assertTrue(seen, seen.contains("Backup schedule failed!"));
		act(pane, "basSchedule", new String[] {"1"});
		DummyBAS bas = frame.getCurrentDevice().getBAS("0000000000000101");
		// An input of 1 is kept as 60 in interval[0] of the set's first schedule.
		assertEquals(60, ((BackupSchedule)device.getBackupSchedule(bas.realBAS).get(0)).interval[0]);
		// the schedule takes its first image at once
		until(table(show("configSnapshotString"), "batTable"), "|0000000000000101|", true);
		pane = show("configDataServiceString");
		select(table(pane, "basTable"), "|0000000000000101|");
		// An input of 0 clears the set's schedules.
		act(pane, "basSchedule", new String[] {"0"});
		assertEquals(0, device.getBackupSchedule(bas.realBAS).size());
	}

	@Test
	public void deleteBackupSet() throws Exception
	{
		device.createAndGetSAS(0, LD1, 0, 0, 30000);
		device.createAndGetBAS(1, LD0, 0, 9, 3);
		// Two images on set 0x101, listed as 0000000000001001 and 0000000000001002.
		device.createAndGetBAT(0x101, 0);
		device.createAndGetBAT(0x101, 0);
		JTable images = table(show("configSnapshotString"), "batTable");
		until(images, "0000000000001002|", true);
		NaviPane pane = show("configDataServiceString");
		JTable sets = table(pane, "basTable");
		until(sets, "|0000000000000101|", true);
		// no set chosen: nothing is deleted
		sets.clearSelection();
		pane.runCommand("basDelete");
		select(sets, "|0000000000000101|");
		pane.runCommand("basDelete");
		until(sets, "0000000000000101", false);
		// Deleting the set also removes both of its images from the Snapshot pane.
		until(images, "0000000000001", false);
	}

	@Test
	public void takeImage() throws Exception
	{
		device.createAndGetSAS(0, LD1, 0, 0, 30000);
		// A set made with last argument 1.
		device.createAndGetBAS(1, LD0, 0, 9, 1);
		NaviPane pane = show("configSnapshotString");
		JTable sets = table(pane, "basTable");
		select(sets, "|0000000000000101|");
		pane.runCommand("snapshotTake");
		until(table(pane, "batTable"), "|0000000000000101|", true);
		// the set now counts one image, the active one
		select(sets, "|0000000000000101|0000000000000001|26F1A021|00000001|1|Y");
		// Taking a second image on this set is refused.
		String seen = act(pane, "snapshotTake", new String[] {null});
		assertTrue(seen, seen.contains("Take snapshot failed!"));
	}

	@Test
	public void deleteImage() throws Exception
	{
		device.createAndGetSAS(0, LD1, 0, 0, 30000);
		device.createAndGetBAS(1, LD0, 0, 9, 3);
		device.createAndGetBAT(0x101, 0);
		device.createAndGetBAT(0x101, 0);
		NaviPane pane = show("configSnapshotString");
		JTable images = table(pane, "batTable");
		until(images, "0000000000001002|", true);
		// no image chosen: nothing is deleted
		pane.runCommand("snapshotDelete");
		select(images, "0000000000001001|");
		pane.runCommand("snapshotDelete");
		// Only the selected image 1001 goes; 1002 stays.
		assertTrue(until(images, "0000000000001001", false).contains("0000000000001002|"));
	}

	/**
	 * Opens the LUN map dialog on partition 0 of logical drive 26F1A021, which has backup set 101
	 * with image 1001, chooses a row of the snapshot tree (0 the set, 1 its image) and opens the
	 * filter form; an iSCSI initiator is there to filter on.
	 */
	LunMapFrame filterForm(int row) throws Exception
	{
		device.createAndGetSAS(0, LD1, 0, 0, 30000);
		device.createAndGetBAS(1, LD0, 0, 9, 3);
		device.createAndGetBAT(0x101, 0);
		until(table(show("configSnapshotString"), "batTable"), "|0000000000000101|", true);
		show("configHostLunMapString");
		HostLunPanel panel = frame.hostlunpanel;
		LunMapFrame dialog = panel.lunframe;
		// The filter form needs an initiator, so one is added first with the same fields
		// fillInitiator would fill.
		panel.runCommand("hostLunMapMenu_AddIQN");
		LunMapTest.type(dialog, "texHostIQN", "iqn.2006-05.com.example:host-b");
		LunMapTest.type(dialog, "texUserName", "user-b");
		LunMapTest.type(dialog, "texUserPwd", "usersecret");
		LunMapTest.type(dialog, "texTargetName", "target-b");
		LunMapTest.type(dialog, "texTargetPwd", "targetsecret");
		LunMapTest.type(dialog, "texIPAddr", "10.0.0.20");
		LunMapTest.type(dialog, "texNetMask", "255.255.255.0");
		LunMapTest.press(dialog, "butIQNApply");
		panel.runCommand("hostLunMapFrameGroupBox_MapLun");
		LunMapTest.settle();
		JList list = dialog.ldlabelpanel.listLd;
		for(int i = 0; i < list.getModel().getSize(); i++)
			if(list.getModel().getElementAt(i).toString().startsWith("LD:26F1A021"))
				list.setSelectedIndex(i);
		list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
		// Partition 0 is picked by clicking its panel in pPanel, the strip's first element.
		JPanel part = ((JPanel[])LunMapTest.get(LunMapTest.get(dialog, "partitionpanel"), "pPanel"))[0];
		part.dispatchEvent(new MouseEvent(part, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
		((JTree)LunMapTest.get(dialog.snapshotTreePanel, "tree")).setSelectionRow(row);
		dialog.jButton6.doClick();
		return dialog;
	}

	@Test
	public void mapBackupSet() throws Exception
	{
		LunMapFrame dialog = filterForm(0);
		LunMapTest.type(dialog, "jTextField1", "snapshot-of-set-b");
		// The name snapshot-of-set-b is refused with the host id or mask message, while set-b
		// below is accepted.
		String seen = refused(dialog, "jButton3");
		assertTrue(seen, seen.contains("The host id or mask is not valid"));
		LunMapTest.type(dialog, "jTextField1", "set-b");
		LunMapTest.press(dialog, "jButton3");
		String out = LunMapTest.cli("show map\n");
		assertTrue(out, out.contains("[Ch:0][ID:112][Lun:3] type:LD ID:26F1A021 P0"));
		// a snapshot filter names no host
		assertTrue(out, out.contains("Filter ID:0000000000000000 Mask:FFFFFFFFFFFFFFFF Name:set-b Mode:Include, Read-Write"));
	}

	@Test
	public void mapImage() throws Exception
	{
		LunMapFrame dialog = filterForm(1);
		// The last character, X, is not a hex digit, so the mask is refused.
		LunMapTest.type(dialog, "jTextField3", "FFFFFFFFFFFFFFFX");
		String seen = refused(dialog, "jButton3");
		assertTrue(seen, seen.contains("The host id or mask is not valid"));
		LunMapTest.type(dialog, "jTextField1", "image-b");
		LunMapTest.type(dialog, "jTextField3", "FFFFFFFF00000000");
		LunMapTest.press(dialog, "jButton3");
		String out = LunMapTest.cli("show map\n");
		assertTrue(out, out.contains("[Ch:0][ID:112][Lun:3] type:LD ID:26F1A021 P0"));
		// The accepted mask is shown as typed, with the name from jTextField1.
		assertTrue(out, out.contains("Filter ID:0000000000000000 Mask:FFFFFFFF00000000 Name:image-b"));
	}

	@Test
	public void mapBackupSetFromCommandLine() throws Exception
	{
		device.createAndGetSAS(0, LD1, 0, 0, 30000);
		device.createAndGetBAS(1, LD0, 0, 9, 3);
		// Both map commands and show map run in one session; the unknown uid 0x909 is reported and
		// mapped nowhere.
		String out = LunMapTest.cli("create map bas 0x0000000000000101 0 112 3 part=0\ncreate map bas 0x0000000000000909 0 112 4 part=0\n"
				+ "show map\n");
		assertTrue(out, out.contains("Invalid BAS or BAT Uid: 0x0000000000000909 !"));
		assertTrue(out, out.contains("[Ch:0][ID:112][Lun:3] type:LD ID:26F1A021 P0"));
		// A map made here without a name shows an empty Name field.
		assertTrue(out, out.contains("Filter ID:0000000000000000 Mask:FFFFFFFFFFFFFFFF Name: Mode:Include, Read-Write"));
	}
}
