/*
 * Tests the VDS frame opened from desk's VDS menu item against the agent's VDS host. The agent and
 * desktop start once in the BeforeClass method; each test opens a fresh frame in open and disposes
 * it in close. Buttons are pressed through run, which waits on the SwingWorker the button left in
 * volumePane or lunPane and returns the text of any OK box. Results are then checked on the
 * VdsHostSystem and VdsSubSystem objects the panes hold. Tests cover volumes, access paths and
 * flags, and the subsystem's LUNs, drives and controllers.
 */
package veltevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import jalterix.data.VdsController;
import jalterix.data.VdsDrive;
import jalterix.data.VdsHint;
import jalterix.data.VdsVolume;
import jalterix.vds.VdsHostSystem;
import jalterix.vds.VdsSubSystem;

import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JList;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import veltevan.vds.LunConfigPane;
import veltevan.vds.VdsDiskPane;
import veltevan.vds.VolumeConfigPane;

import com.lib.raidcmd.Cli;

/**
 * The VDS frame (System menu) against the stand-in's VDS host: each family of workers on good
 * input and on input the host refuses. Needs a display: run under xvfb-run.
 */
public class VdsTest
{
	static DesktopFrame desk;
	VdsMainFrame frame;

	@BeforeClass
	public static void start() throws Exception
	{
		desk = DesktopTest.desk();
		// The agent starts once, after the desktop, and is stopped once in stop.
		Cli.startAgent();
	}

	@AfterClass
	public static void stop()
	{
		Cli.stopAgent();
		if(desk != null)
			desk.dispose();
	}

	@Before
	public void open() throws Exception
	{
		StringBuffer seen = new StringBuffer();
		// Catches a box that may show while the frame opens; its text goes into the failure
		// message if no frame is found.
		Thread t = DesktopTest.press("OK", seen);
		desk.mnuVds.doClick();
		t.interrupt();
		t.join();
		JInternalFrame[] f = desk.desktop.getAllFrames();
		// Keeps the last VdsMainFrame that is not closed.
		for(int i = 0; i < f.length; i++)
			if(f[i] instanceof VdsMainFrame && !f[i].isClosed())
				frame = (VdsMainFrame)f[i];
		assertNotNull(seen.toString(), frame);
	}

	@After
	public void close()
	{
		if(frame != null)
			frame.dispose();
	}

	/**
	 * Presses the button, waits for its worker and gives the text of the error box it showed.
	 */
	String run(AbstractButton b) throws Exception
	{
		StringBuffer seen = new StringBuffer();
		Thread t = DesktopTest.press("OK", seen);
		// Both worker fields are cleared first, so whichever is set after the click is the worker
		// this click started. get waits for it to finish and rethrows its failure wrapped in
		// ExecutionException.
		frame.volumePane.worker = frame.lunPane.worker = null;
		b.doClick();
		(frame.volumePane.worker != null ? frame.volumePane.worker : frame.lunPane.worker).get();
		// The presser is stopped only after the worker is done, so an error box the worker showed
		// could be answered.
		t.interrupt();
		t.join();
		return seen.toString();
	}

	static void choose(JComboBox box, String prefix)
	{
		// Prefixes end with a space, so "Volume 3 " does not also match a longer number; the last
		// match is selected.
		for(int i = 0; i < box.getItemCount(); i++)
			if(box.getItemAt(i).toString().startsWith(prefix))
				box.setSelectedIndex(i);
	}

	/**
	 * Clicks the extent of the volume on the disk.
	 */
	void click(int disk, int vol)
	{
		// Blocks whose extent has no plex hold no volume and are skipped; each block of the volume
		// on that disk is clicked.
		List blocks = frame.volumePane.diskPane.getDiskPane(disk).blocks;
		for(int i = 0; i < blocks.size(); i++)
			if(((VdsDiskPane.Block)blocks.get(i)).ext.plex != null && ((VdsDiskPane.Block)blocks.get(i)).ext.plex.vol.index == vol)
				((VdsDiskPane.Block)blocks.get(i)).doClick();
	}

	@Test
	public void volumes() throws Exception
	{
		VolumeConfigPane p = frame.volumePane;
		VdsHostSystem host = p.host;
		assertEquals(4, p.diskPane.getDiskCount());
		assertEquals("Block size4096(Volume:0, Type:Simple)", ((VdsDiskPane.Block)p.diskPane.getDiskPane(0).blocks.get(1)).getText());
		// The value is set in row 3, column 2 of the create table; 999999 exceeds the free space
		// and is refused.
		p.createVolDiskModel.setValueAt("999999", 3, 2);
		assertTrue(run(p.createBtn).contains("Not enough free space"));
		p.createVolDiskModel.setValueAt("4096", 3, 2);
		assertEquals("", run(p.createBtn));
		// 4096 on one disk gives volume 3 as a simple volume.
		assertEquals(VdsVolume.SIMPLE, host.getVolumeByIndex(3).type);
		choose(p.volCbx, "Volume 3 ");
		// 512 more from row 2 makes volume 3 a span; shrinking by 512 brings it back to 4096 MiB,
		// which is 4096L << 20 bytes, and simple.
		p.extendVolDiskModel.setValueAt("512", 2, 2);
		assertEquals("", run(p.extendBtn));
		assertEquals(VdsVolume.SPAN, host.getVolumeByIndex(3).type);
		p.shrinkSizeTxt.setText("512");
		assertEquals("", run(p.shrinkBtn));
		assertEquals(4096L << 20, host.getVolumeByIndex(3).size);
		assertEquals(VdsVolume.SIMPLE, host.getVolumeByIndex(3).type);
		choose(p.volCbx, "Volume 0 ");
		choose(p.addVolCbx, "Volume 3 ");
		// Adding volume 3 to volume 0 makes it volume 0's second plex, and volume 3 disappears.
		assertEquals("", run(p.addBtn));
		assertEquals(2, host.getVolumeByIndex(0).plexs.size());
		assertNull(host.getVolumeByIndex(3));
		// Breaking at disk 3 gives volume 0 back its simple type and returns a 4096 MiB volume 3.
		click(3, 0);
		assertEquals("", run(p.breakBtn));
		assertEquals(VdsVolume.SIMPLE, host.getVolumeByIndex(0).type);
		assertEquals(4096L << 20, host.getVolumeByIndex(3).size);
		click(2, 1);
		assertEquals("", run(p.removeBtn));
		assertEquals(1, host.getDiskByIndex(2).extents.size());
		// The same removal of volume 1 on disk 1 is refused in this state.
		click(1, 1);
		assertTrue(run(p.removeBtn).contains("Not possible in this state"));
		choose(p.volCbx, "Volume 3 ");
		assertEquals("", run(p.deleteBtn));
		assertNull(host.getVolumeByIndex(3));
		// After the delete, disk 3 has 9216 MiB free.
		assertEquals(9216L << 20, host.getDiskByIndex(3).getFreeSize());
	}

	@Test
	public void accessPathsAndFlags() throws Exception
	{
		VolumeConfigPane p = frame.volumePane;
		choose(p.volCbx, "Volume 2 ");
		// Both the letter F:\ and the typed path C:\data are added, and the volume lists them in
		// that order.
		p.accessPathDrvLetterCbx.setSelectedItem("F:\\");
		p.accessPathTxt.setText("C:\\data");
		p.pathAddBtn.doClick();
		assertEquals("", run(p.pathBtn));
		assertEquals("[C:\\data, F:\\]", p.host.getVolumeByIndex(2).paths.toString());
		// D:\ is refused as already in use.
		p.accessPathTxt.setText("D:\\");
		p.pathAddBtn.doClick();
		assertTrue(run(p.pathBtn).contains("Already in use"));
		// Box 1 alone gives flag 2; box 0 alone gives flag 1.
		p.flagChk[1].setSelected(true);
		assertEquals("", run(p.flagBtn));
		assertEquals(2, p.host.getVolumeByIndex(2).flag);
		p.flagChk[0].setSelected(true);
		p.flagChk[1].setSelected(false);
		assertEquals("", run(p.flagBtn));
		assertEquals(1, p.host.getVolumeByIndex(2).flag);
	}

	@Test
	public void emptyPathAddsNothing() throws Exception
	{
		VolumeConfigPane p = frame.volumePane;
		choose(p.volCbx, "Volume 2 ");
		p.accessPathTxt.setText("C:\\logs");
		p.pathAddBtn.doClick();
		int n = p.accessPathVolListData.size();
		((JList)LunMapTest.get(p, "accessPathList")).setSelectedValue("C:\\logs", false);
		// Adding empty text, even while an item is selected, leaves the list's size unchanged.
		p.accessPathTxt.setText("");
		p.pathAddBtn.doClick();
		assertEquals(n, p.accessPathVolListData.size());
	}

	@Test
	public void luns() throws Exception
	{
		LunConfigPane l = frame.lunPane;
		VdsSubSystem sys = l.selVds;
		// A name of one blank is refused.
		l.txtSetName.setText(" ");
		assertTrue(run(l.nameBtn).contains("The value is not valid"));
		l.txtSetName.setText("archive");
		assertEquals("", run(l.nameBtn));
		assertEquals("archive", sys.getLunByIndex(0).name);
		// Index 1 of the status box sets the LUN offline.
		l.selStatusCbx.setSelectedIndex(1);
		assertEquals("", run(l.statusBtn));
		assertEquals(VdsSubSystem.OFFLINE, sys.getLunByIndex(0).status);
		// The lines of the mask text are joined with ';', and the trailing newline adds no empty
		// entry.
		l.maskListPane.maskTxt.setText("host-a\nhost-b\n");
		assertEquals("", run(l.maskBtn));
		assertEquals("host-a;host-b", sys.getLunByIndex(0).mask);
		// Hint box 1 gives source 2.
		l.hintChk[1].setSelected(true);
		assertEquals("", run(l.hintBtn));
		assertEquals(2, ((VdsHint)sys.getLunByIndex(0).hint).source);
		// Drive 4 is added to the chosen drives before extending.
		l.driveSelPane.rightDataModel.addRow(new Object[] {new Integer(4), "DRIVE4"});
		l.extendSizeTxt.setText("20480");
		assertTrue(run(l.extendBtn).contains("Not enough free space"));
		l.extendSizeTxt.setText("4096");
		assertEquals("", run(l.extendBtn));
		// 4096 MiB more gives 12288 MiB; shrinking by 2048 leaves 10240.
		assertEquals(12288L << 20, sys.getLunByIndex(0).size);
		l.shrinkSizeTxt.setText("2048");
		assertEquals("", run(l.shrinkBtn));
		assertEquals(10240L << 20, sys.getLunByIndex(0).size);
		// Adding LUN 2 as a plex removes it as a LUN, and the remove field then names Plex 1.
		choose(l.addLunCbx, "LUN 2 ");
		assertEquals("", run(l.addPlexBtn));
		assertEquals(2, sys.getLunByIndex(0).plexs.size());
		assertNull(sys.getLunByIndex(2));
		assertEquals("Plex 1", l.removeLunPlexTxt.getText());
		assertEquals("", run(l.removePlexBtn));
		// Removing the plex frees drive 3; deleting LUN 0 frees drive 4.
		assertNull(((VdsDrive)sys.getDriveByIndex(3)).plex);
		assertEquals("", run(l.deleteBtn));
		assertNull(sys.getLunByIndex(0));
		assertNull(((VdsDrive)sys.getDriveByIndex(4)).plex);
	}

	@Test
	public void drivesAndControllers() throws Exception
	{
		LunConfigPane l = frame.lunPane;
		VdsSubSystem sys = l.selVds;
		choose(l.lunCbx, "LUN 1 ");
		// LUN 1 cannot be recovered before its drive is replaced.
		assertTrue(run(l.recoverBtn).contains("Not possible in this state"));
		// Target index 7 is refused; index 2 puts drive 5 first in plex 0, and the recovery then
		// succeeds.
		l.targetDrvCbx.setSelectedIndex(7);
		l.replaceDrvCbx.setSelectedIndex(5);
		assertTrue(run(l.replaceBtn).contains("The value is not valid"));
		l.targetDrvCbx.setSelectedIndex(2);
		assertEquals("", run(l.replaceBtn));
		assertEquals(5, ((VdsDrive)sys.getLunByIndex(1).getLunPlex(0).drives.get(0)).index);
		assertEquals("", run(l.recoverBtn));
		assertEquals(VdsSubSystem.ONLINE, sys.getLunByIndex(1).status);
		// Moving the first controller row to the right list is refused.
		l.controllerSelPane.rightDataModel.addRow((Vector)l.controllerSelPane.leftDataModel.getDataVector().get(0));
		l.controllerSelPane.leftDataModel.removeRow(0);
		assertTrue(run(l.controllerBtn).contains("The value is not valid"));
		// Moving it back as the last left row is accepted; controller 1 ends active and controller
		// 0 inactive.
		l.controllerSelPane.leftDataModel.addRow((Vector)l.controllerSelPane.rightDataModel.getDataVector().get(0));
		l.controllerSelPane.rightDataModel.removeRow(0);
		assertEquals("", run(l.controllerBtn));
		assertEquals(1, ((VdsController)sys.getLunByIndex(1).active.get(0)).index);
		assertEquals(0, ((VdsController)sys.getLunByIndex(1).inactive.get(0)).index);
	}
}
