/*
 * Edits the volumes of the first host in parent.vds.vdsHosts. initView refills the volume
 * drop-down and the disk view and re-attaches the block listeners; selectVolume then resets every
 * tab from selVol. Drop-down, extent-block and button events all go through one adapter into
 * action_performed. That method handles selection and access-path list edits itself. Each other
 * button starts a worker with a ProgressDialog, which reads its input from the public fields. The
 * loading flag keeps the drop-down's own events from reselecting while it is refilled.
 */
package veltevan.vds;

import jalterix.data.VdsVolume;
import jalterix.vds.VdsHostSystem;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import tool.SwingWorker;
import veltevan.VdsMainFrame;
import veltevan.message.JOptionPanel;
import veltevan.view.ProgressDialog;

/**
 * The volumes of the VDS host: its disks and their extents (a click on an extent chooses its
 * volume and plex), the chosen volume, and a tab per change, each run by its worker.
 */
public class VolumeConfigPane extends JPanel {
	public VdsMainFrame parent;
	public VdsHostSystem host;
	public VdsVolume selVol;
	public VdsDiskPane.Block selBlk;
	public JOptionPanel msg = new JOptionPanel(null);
	/** the worker of the last change */
	public SwingWorker worker;
	/**
	 * This is true only while initView refills volCbx; volCbx events are ignored for that time.
	 */
	boolean loading = false;
	VolumeConfigPane_actionAdapter adapter = new VolumeConfigPane_actionAdapter(this);

	public VdsDiskgroupPane diskPane;
	public JComboBox volCbx = new JComboBox();
	JLabel labVol = new JLabel();
	JTabbedPane tabs = new JTabbedPane();
	public JComboBox createVolTypeCbx = new JComboBox();
	public VdsDiskInputModel createVolDiskModel;
	public VdsDiskInputModel extendVolDiskModel;
	JLabel labDelete = new JLabel();
	public JTextField shrinkSizeTxt = new JTextField(8);
	public JComboBox addVolCbx = new JComboBox();
	JLabel labPlex = new JLabel();
	/**
	 * action_performed fills this with the action commands of the ticked flag boxes just before
	 * SetVolumeFlagWorker is made.
	 */
	public Vector volFlag = new Vector();
	public JCheckBox[] flagChk;
	/**
	 * The list shows accessPathVolListData and the add/remove buttons edit it. selVolPath keeps
	 * the volume's non-letter paths as they were read.
	 */
	public Vector accessPathVolListData = new Vector();
	public Vector selVolPath = new Vector();
	JList accessPathList = new JList();
	public JTextField accessPathTxt = new JTextField(16);
	public JComboBox accessPathDrvLetterCbx = new JComboBox();
	public JButton createBtn = new JButton();
	public JButton deleteBtn = new JButton();
	public JButton extendBtn = new JButton();
	public JButton shrinkBtn = new JButton();
	public JButton addBtn = new JButton();
	public JButton breakBtn = new JButton();
	public JButton removeBtn = new JButton();
	public JButton flagBtn = new JButton();
	public JButton pathAddBtn = new JButton();
	public JButton pathRemoveBtn = new JButton();
	public JButton pathBtn = new JButton();

	public VolumeConfigPane(VdsMainFrame parent) {
		this.parent = parent;
		// Only the first host is ever used; an empty host list makes get(0) throw.
		host = (VdsHostSystem) parent.vds.vdsHosts.get(0);
		createVolDiskModel = new VdsDiskInputModel(parent);
		extendVolDiskModel = new VdsDiskInputModel(parent);
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// initView still runs if jbInit threw, because that exception is only printed.
		initView();
	}

	void jbInit() throws Exception {
		setLayout(new BorderLayout());
		diskPane = new VdsDiskgroupPane(parent);
		// Holds one entry per type from SIMPLE to PARITY, in order; getVolumeTypeByString maps
		// labels back through the same keys.
		for (int t = VdsVolume.SIMPLE; t <= VdsVolume.PARITY; t++)
			createVolTypeCbx.addItem(parent.getProperty("VDS_VolumeType_" + t));
		Vector flags = VdsVolume.getAvailableFlag();
		flagChk = new JCheckBox[flags.size()];
		for (int i = 0; i < flags.size(); i++) {
			flagChk[i] = new JCheckBox(parent.getProperty("VDS_VolumeFlag_" + flags.get(i)));
			// The action command keeps the raw flag name, so the box can be matched to its flag
			// without the translated label.
			flagChk[i].setActionCommand(flags.get(i).toString());
		}
		// Each tab is an optional centre component over a row of controls, laid out by
		// LunConfigPane.tab.
		tab("VDS_Create", new JScrollPane(new JTable(createVolDiskModel)), new Component[] {
				createVolTypeCbx, button(createBtn, "VDS_Create") });
		tab("VDS_Delete", null, new Component[] { labDelete, button(deleteBtn, "VDS_Delete") });
		tab("VDS_Extend", new JScrollPane(new JTable(extendVolDiskModel)), new Component[] {
				button(extendBtn, "VDS_Extend") });
		tab("VDS_Shrink", null, new Component[] { new JLabel(parent.getProperty("VDS_SizeMB")), shrinkSizeTxt,
				button(shrinkBtn, "VDS_Shrink") });
		tab("VDS_AddVolume", null, new Component[] { addVolCbx, button(addBtn, "VDS_AddVolume") });
		tab("VDS_Plex", null, new Component[] { labPlex, button(breakBtn, "VDS_Break"),
				button(removeBtn, "VDS_Remove") });
		JPanel flagPane = new JPanel(new FlowLayout(FlowLayout.LEFT));
		for (int i = 0; i < flagChk.length; i++)
			flagPane.add(flagChk[i]);
		tab("VDS_Flags", flagPane, new Component[] { button(flagBtn, "VDS_Apply") });
		tab("VDS_AccessPath", new JScrollPane(accessPathList), new Component[] { accessPathTxt,
				button(pathAddBtn, "VDS_AddPath"), button(pathRemoveBtn, "VDS_RemovePath"),
				new JLabel(parent.getProperty("VDS_DriveLetter")), accessPathDrvLetterCbx, button(pathBtn, "VDS_Apply") });
		volCbx.addActionListener(adapter);
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(volCbx);
		top.add(labVol);
		add(top, BorderLayout.NORTH);
		add(diskPane, BorderLayout.CENTER);
		add(tabs, BorderLayout.SOUTH);
	}

	/**
	 * Sets the translated label and sends the button's clicks to the shared adapter. It returns
	 * the button so it can be placed inline in a row array.
	 */
	JButton button(JButton b, String key) {
		b.setText(parent.getProperty(key));
		b.addActionListener(adapter);
		return b;
	}

	void tab(String key, Component center, Component[] row) {
		LunConfigPane.tab(tabs, parent.getProperty(key), center, row);
	}

	/**
	 * Shows the host as read last; the volume chosen before stays chosen.
	 */
	public void initView() {
		// The chosen volume is remembered by its index field, not its combo position, so it is
		// found again even if the list has changed. If nothing matches, the first volume added
		// stays chosen, as DefaultComboBoxModel selects the first item added.
		int sel = selVol == null ? -1 : selVol.index;
		// addItem and setSelectedIndex fire action events, and loading stops each of them from
		// running selectVolume on a half-filled list.
		loading = true;
		volCbx.removeAllItems();
		for (int i = 0; i < host.volumes.size(); i++) {
			VdsVolume v = (VdsVolume) host.volumes.get(i);
			volCbx.addItem(v.toString());
			if (v.index == sel)
				volCbx.setSelectedIndex(i);
		}
		loading = false;
		diskPane.init();
		// Block listeners are attached again after every init of the disk pane.
		diskPane.addBlockAction(adapter);
		// This is called directly because the events fired during the refill were ignored.
		selectVolume();
		revalidate();
		repaint();
	}

	void selectVolume() {
		int i = volCbx.getSelectedIndex();
		// A combo position is used as a position in host.volumes, which holds because the combo
		// was filled in that order.
		selVol = i < 0 ? null : (VdsVolume) host.volumes.get(i);
		diskPane.setColorByVol();
		diskPane.unSelectedAllPartition();
		labVol.setText("");
		if (selVol != null) {
			diskPane.showPartitionByVol(selVol);
			// Shows the type label, the size in whole MB (size >> 20) and the plex count.
			labVol.setText(parent.getProperty(selVol.getTypeString()) + ", " + (selVol.size >> 20) + " MB, "
					+ selVol.plexs.size() + " " + parent.getProperty("VDS_Plex"));
		}
		// Every tab is reset from selVol; initBreakVolPane also drops any block chosen before.
		initCreateVolPane();
		initDelVolPane();
		initExtendVolPane();
		initShrinkVolPane();
		initAddVolPane();
		initBreakVolPane();
		initFlagVolPane();
		initAccessPathVolPane();
	}

	void selectBlock(VdsDiskPane.Block b) {
		// Clicking an extent of another volume first switches the drop-down. That fires
		// selectVolume, which runs initBreakVolPane and clears selBlk, so selBlk and labPlex must
		// be set only after this step.
		if (b.ext.plex != null && b.ext.plex.vol != selVol)
			volCbx.setSelectedIndex(host.volumes.indexOf(b.ext.plex.vol));
		selBlk = b;
		diskPane.unSelectedAllPartition();
		// A free extent has no plex: it becomes selBlk, but nothing is marked and labPlex keeps
		// its prompt.
		if (b.ext.plex != null) {
			diskPane.showPartitionByVolPlex(b.ext.plex);
			labPlex.setText(b.ext.plex.vol.toString() + ", " + b.ext.plex.toString());
		}
	}

	public int getVolumeTypeByString(String text) {
		for (int t = VdsVolume.SIMPLE; t <= VdsVolume.PARITY; t++) {
			if (parent.getProperty("VDS_VolumeType_" + t).equals(text))
				return t;
		}
		// Returns 0 when no type label matches the text.
		return 0;
	}

	public void initCreateVolPane() {
		createVolDiskModel.init(host.disks);
	}

	public void initDelVolPane() {
		labDelete.setText(selVol == null ? "" : selVol.toString());
	}

	public void initExtendVolPane() {
		extendVolDiskModel.init(host.disks);
	}

	public void initShrinkVolPane() {
		shrinkSizeTxt.setText("");
	}

	public void initAddVolPane() {
		addVolCbx.removeAllItems();
		for (int i = 0; i < host.volumes.size(); i++) {
			// An identity test leaves out only the chosen volume; with none chosen, every volume
			// is listed.
			if (host.volumes.get(i) != selVol)
				addVolCbx.addItem(host.volumes.get(i).toString());
		}
	}

	public void initBreakVolPane() {
		selBlk = null;
		labPlex.setText(parent.getProperty("VDS_SelectPlex"));
	}

	public void initFlagVolPane() {
		for (int i = 0; i < flagChk.length; i++)
			flagChk[i].setSelected(selVol != null
					&& (selVol.getFlag() & VdsVolume.getFlagValueByString(flagChk[i].getActionCommand())) != 0);
	}

	/**
	 * The drive letter (X:\) of the volume in the drop-down, its other paths in the list.
	 */
	public void initAccessPathVolPane() {
		selVolPath.clear();
		accessPathVolListData.clear();
		accessPathDrvLetterCbx.removeAllItems();
		String letter = "";
		for (int i = 0; selVol != null && i < selVol.paths.size(); i++) {
			String p = (String) selVol.paths.get(i);
			// A path of exactly three characters, such as E:\, is taken as the drive letter, and
			// if there are several, the last one wins. Longer paths go to the list.
			if (p.length() == 3)
				letter = p;
			else
				selVolPath.add(p);
		}
		accessPathVolListData.addAll(selVolPath);
		accessPathList.setListData(accessPathVolListData);
		// The first entry is the current letter, or an empty one if there is none. When a letter
		// exists, an empty entry follows so the letter can be cleared.
		accessPathDrvLetterCbx.addItem(letter);
		if (letter.length() > 0)
			accessPathDrvLetterCbx.addItem("");
		for (char c = 'C'; c <= 'Z'; c++) {
			boolean used = false;
			for (int i = 0; i < host.volumes.size(); i++)
				used |= ((VdsVolume) host.volumes.get(i)).paths.contains(c + ":\\");
			if (!used)
				accessPathDrvLetterCbx.addItem(c + ":\\");
		}
	}

	void action_performed(ActionEvent e) {
		Object s = e.getSource();
		if (s == volCbx) {
			// While loading, the events fired by the refill are ignored.
			if (!loading)
				selectVolume();
			return;
		}
		if (s instanceof VdsDiskPane.Block) {
			selectBlock((VdsDiskPane.Block) s);
			return;
		}
		if (s == pathAddBtn || s == pathRemoveBtn) {
			// Only non-blank text is added. Remove takes away the selected item, and neither
			// button touches the volume itself.
			if (s == pathAddBtn && accessPathTxt.getText().trim().length() > 0)
				accessPathVolListData.add(accessPathTxt.getText().trim());
			else if (s == pathRemoveBtn)
				accessPathVolListData.remove(accessPathList.getSelectedValue());
			accessPathList.setListData(accessPathVolListData);
			return;
		}
		// Each remaining button gets a new dialog and worker, and worker holds the latest one.
		ProgressDialog dlg = new ProgressDialog(parent.desk, parent.getProperty("VDS_Working"));
		if (s == createBtn)
			worker = new CreateVolumeWorker(this, dlg);
		else if (s == deleteBtn)
			worker = new DeleteVolumeWorker(this, dlg);
		else if (s == extendBtn)
			worker = new ExtendVolumeWorker(this, dlg);
		else if (s == shrinkBtn)
			worker = new ShrinkVolumeWorker(this, dlg);
		else if (s == addBtn)
			worker = new AddVolumeWorker(this, dlg);
		else if (s == breakBtn)
			worker = new BreakVolumeWorker(this, dlg);
		else if (s == removeBtn)
			worker = new RemoveVolumeWorker(this, dlg);
		else if (s == pathBtn)
			worker = new SetAccessPathWorker(this, dlg);
		else {
			// The only source left is flagBtn, so the ticked flags are gathered here before the
			// worker is made.
			volFlag.clear();
			for (int i = 0; i < flagChk.length; i++) {
				if (flagChk[i].isSelected())
					volFlag.add(flagChk[i].getActionCommand());
			}
			worker = new SetVolumeFlagWorker(this, dlg);
		}
		worker.start();
	}
}

/**
 * Passes every event from the drop-down, the buttons and the extent blocks to action_performed.
 */
class VolumeConfigPane_actionAdapter implements ActionListener {
	VolumeConfigPane adaptee;

	VolumeConfigPane_actionAdapter(VolumeConfigPane adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.action_performed(e);
	}
}
