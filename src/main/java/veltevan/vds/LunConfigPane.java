/*
 * Shows one VDS sub-system at a time: a LUN table, a drive table and a row of tabs, each tab
 * holding the input for one change to the chosen LUN. systemCbx_actionPerformed reloads the tables
 * and the LUN box from the sub-system's lists, and selectLun fills every tab from the chosen LUN.
 * Every button and both combo boxes share one adapter, so action_performed dispatches by event
 * source. Each apply button starts a worker that is given this pane together with a fresh progress
 * dialog.
 */
package veltevan.vds;

import jalterix.data.VdsController;
import jalterix.data.VdsDrive;
import jalterix.data.VdsHint;
import jalterix.data.VdsLun;
import jalterix.data.VdsLunPlex;
import jalterix.vds.VdsSubSystem;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import tool.SwingWorker;
import veltevan.VdsMainFrame;
import veltevan.message.JOptionPanel;
import veltevan.view.ProgressDialog;

/**
 * The LUNs and drives of a VDS sub-system: the chosen LUN and a tab per change, each run by its
 * worker.
 */
public class LunConfigPane extends JPanel {
	public VdsMainFrame parent;
	/**
	 * The sub-system shown; it is set in systemCbx_actionPerformed.
	 */
	public VdsSubSystem selVds;
	/**
	 * The LUN the tabs describe, or null when the sub-system has no LUN. Its index survives a
	 * reload, so the same LUN stays chosen.
	 */
	public VdsLun selLun;
	public JOptionPanel msg = new JOptionPanel(null);
	/** the worker of the last change */
	public SwingWorker worker;
	/**
	 * True while lunCbx is being refilled, so the action events that addItem and setSelectedIndex
	 * fire are ignored.
	 */
	boolean loading = false;
	/**
	 * One shared listener for all buttons and both combo boxes.
	 */
	LunConfigPane_actionAdapter adapter = new LunConfigPane_actionAdapter(this);

	public JComboBox systemCbx = new JComboBox();
	public JComboBox lunCbx = new JComboBox();
	public DefaultTableModel lunModel = new DefaultTableModel();
	public DefaultTableModel driveModel = new DefaultTableModel();
	JTabbedPane tabs = new JTabbedPane();
	public JTextField txtSetName = new JTextField(16);
	public JComboBox selStatusCbx = new JComboBox();
	public VdsMaskListPane maskListPane;
	/**
	 * One checkbox per VdsHint name; the index of a box is its bit in getHintByte.
	 */
	public JCheckBox[] hintChk = new JCheckBox[VdsHint.NAMES.length];
	JLabel labDelete = new JLabel();
	public JTextField extendSizeTxt = new JTextField(8);
	public VdsSelectPane driveSelPane;
	public JTextField shrinkSizeTxt = new JTextField(8);
	public JComboBox addLunCbx = new JComboBox();
	public JTextField removeLunPlexTxt = new JTextField(8);
	public JComboBox targetDrvCbx = new JComboBox();
	public JComboBox replaceDrvCbx = new JComboBox();
	public VdsSelectPane controllerSelPane;
	public JButton nameBtn = new JButton();
	public JButton statusBtn = new JButton();
	public JButton maskBtn = new JButton();
	public JButton hintBtn = new JButton();
	public JButton deleteBtn = new JButton();
	public JButton recoverBtn = new JButton();
	public JButton extendBtn = new JButton();
	public JButton shrinkBtn = new JButton();
	public JButton addPlexBtn = new JButton();
	public JButton removePlexBtn = new JButton();
	public JButton replaceBtn = new JButton();
	public JButton controllerBtn = new JButton();

	public LunConfigPane(VdsMainFrame parent) {
		this.parent = parent;
		// The sub-panes are built before jbInit because jbInit places them into tabs.
		maskListPane = new VdsMaskListPane(parent.getProperty("VDS_Unmask"));
		driveSelPane = new VdsSelectPane(parent.getProperty("VDS_FreeDrives"), parent.getProperty("VDS_NewDrives"));
		controllerSelPane = new VdsSelectPane(parent.getProperty("VDS_Active"), parent.getProperty("VDS_Inactive"));
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Fills the tables for the first sub-system; a null event is fine, as the handler ignores
		// it. At least one sub-system must exist, since index 0 is read when nothing is chosen.
		systemCbx_actionPerformed(null);
	}

	void jbInit() throws Exception {
		setLayout(new BorderLayout());
		lunModel.setColumnIdentifiers(new Object[] { "LUN", parent.getProperty("VDS_Name"), parent.getProperty("VDS_Status"),
				parent.getProperty("VDS_SizeMB"), parent.getProperty("VDS_Plex"), parent.getProperty("VDS_Unmask"),
				parent.getProperty("VDS_Active") });
		driveModel.setColumnIdentifiers(new Object[] { parent.getProperty("VDS_Drive"), parent.getProperty("VDS_Name"),
				parent.getProperty("VDS_SizeMB"), parent.getProperty("VDS_Status"), "LUN" });
		for (int i = 0; i < parent.vds.vdsSystems.size(); i++)
			systemCbx.addItem(parent.vds.vdsSystems.get(i).toString());
		selStatusCbx.addItem(parent.statusTool.getStatusString(VdsSubSystem.ONLINE));
		selStatusCbx.addItem(parent.statusTool.getStatusString(VdsSubSystem.OFFLINE));
		JPanel hintPane = new JPanel(new GridLayout(0, 4));
		for (int i = 0; i < hintChk.length; i++) {
			hintChk[i] = new JCheckBox(parent.getProperty("VDS_Hint_" + VdsHint.NAMES[i]));
			hintPane.add(hintChk[i]);
		}
		tab("VDS_Name", null, new Component[] { txtSetName, button(nameBtn, "VDS_Apply") });
		tab("VDS_Status", null, new Component[] { selStatusCbx, button(statusBtn, "VDS_Apply") });
		tab("VDS_Unmask", maskListPane, new Component[] { button(maskBtn, "VDS_Apply") });
		tab("VDS_Hints", hintPane, new Component[] { button(hintBtn, "VDS_Apply") });
		tab("VDS_Delete", null, new Component[] { labDelete, button(deleteBtn, "VDS_Delete"), button(recoverBtn, "VDS_Recover") });
		tab("VDS_Extend", driveSelPane, new Component[] { new JLabel(parent.getProperty("VDS_SizeMB")), extendSizeTxt,
				button(extendBtn, "VDS_Extend") });
		tab("VDS_Shrink", null, new Component[] { new JLabel(parent.getProperty("VDS_SizeMB")), shrinkSizeTxt,
				button(shrinkBtn, "VDS_Shrink") });
		tab("VDS_Plex", null, new Component[] { addLunCbx, button(addPlexBtn, "VDS_AddPlex"), removeLunPlexTxt,
				button(removePlexBtn, "VDS_Remove") });
		tab("VDS_Drive", null, new Component[] { targetDrvCbx, replaceDrvCbx, button(replaceBtn, "VDS_Replace") });
		tab("VDS_Controller", controllerSelPane, new Component[] { button(controllerBtn, "VDS_Apply") });
		// Listeners are attached only after systemCbx was filled above, so those addItem calls
		// trigger no reload.
		systemCbx.addActionListener(adapter);
		lunCbx.addActionListener(adapter);
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(systemCbx);
		top.add(lunCbx);
		JPanel tables = new JPanel(new GridLayout(2, 1));
		tables.add(new JScrollPane(new JTable(lunModel)));
		tables.add(new JScrollPane(new JTable(driveModel)));
		add(top, BorderLayout.NORTH);
		add(tables, BorderLayout.CENTER);
		add(tabs, BorderLayout.SOUTH);
	}

	/**
	 * Sets the localized label and attaches the shared adapter, then returns the button so it can
	 * be placed inline in a tab row.
	 */
	JButton button(JButton b, String key) {
		b.setText(parent.getProperty(key));
		b.addActionListener(adapter);
		return b;
	}

	void tab(String key, Component center, Component[] row) {
		tab(tabs, parent.getProperty(key), center, row);
	}

	/**
	 * Adds a tab of the title to tabs: the center component (may be null) over a row of the
	 * others.
	 */
	static void tab(JTabbedPane tabs, String title, Component center, Component[] row) {
		JPanel p = new JPanel(new BorderLayout());
		JPanel r = new JPanel(new FlowLayout(FlowLayout.LEFT));
		for (int i = 0; i < row.length; i++)
			r.add(row[i]);
		if (center != null) {
			p.add(center, BorderLayout.CENTER);
			// Only a center component gets a preferred size of 400 by 90; tabs without one hold
			// just the row.
			center.setPreferredSize(new Dimension(400, 90));
		}
		p.add(r, BorderLayout.SOUTH);
		tabs.add(title, p);
	}

	/**
	 * Shows the chosen sub-system as read last; the LUN chosen before stays chosen.
	 */
	public void systemCbx_actionPerformed(ActionEvent e) {
		// Math.max turns -1 (nothing chosen) into the first sub-system.
		selVds = (VdsSubSystem) parent.vds.vdsSystems.get(Math.max(systemCbx.getSelectedIndex(), 0));
		// The LUN is remembered by its index so it can be found again in the refilled list; -1
		// means none.
		int sel = selLun == null ? -1 : selLun.index;
		loading = true;
		lunCbx.removeAllItems();
		lunModel.setRowCount(0);
		for (int i = 0; i < selVds.luns.size(); i++) {
			VdsLun l = (VdsLun) selVds.luns.get(i);
			lunCbx.addItem(l.toString());
			// If no LUN matches, the first added item stays selected, since adding to an empty
			// JComboBox selects it.
			if (l.index == sel)
				lunCbx.setSelectedIndex(i);
			String plexs = "";
			// Builds the plex column: a plex P with drives 1 and 2 and a plex Q with drive 3 give
			// "P: 1,2; Q: 3".
			for (int k = 0; k < l.plexs.size(); k++)
				plexs += (k > 0 ? "; " : "") + l.plexs.get(k) + ": " + drives(((VdsLunPlex) l.plexs.get(k)).drives);
			// Sizes are bytes shifted right by 20, i.e. whole MB rounded down, so 3221225472 >> 20
			// = 3072.
			lunModel.addRow(new Object[] { new Integer(l.index), l.name, parent.statusTool.getStatusString(l.status),
					new Long(l.size >> 20), plexs, l.mask, l.active.toString() });
		}
		loading = false;
		driveModel.setRowCount(0);
		for (int i = 0; i < selVds.drives.size(); i++) {
			VdsDrive d = (VdsDrive) selVds.drives.get(i);
			// The LUN column is empty for a drive that belongs to no plex.
			driveModel.addRow(new Object[] { new Integer(d.index), d.name, new Long(d.size >> 20),
					parent.statusTool.getStatusString(d.status), d.plex == null ? "" : d.plex.lun.toString() });
		}
		// selectLun runs once here, with the final selection, after loading was cleared.
		selectLun();
	}

	/**
	 * Joins drive indexes with commas, such as 4,7; an empty list gives an empty string.
	 */
	static String drives(List drives) {
		String s = "";
		for (int i = 0; i < drives.size(); i++)
			s += (i > 0 ? "," : "") + ((VdsDrive) drives.get(i)).index;
		return s;
	}

	void selectLun() {
		int i = lunCbx.getSelectedIndex();
		// lunCbx was filled in the order of selVds.luns, so the box index is the list index.
		selLun = i < 0 ? null : (VdsLun) selVds.luns.get(i);
		txtSetName.setText(selLun == null ? "" : selLun.name);
		if (selLun != null)
			selStatusCbx.setSelectedItem(parent.statusTool.getStatusString(selLun.status));
		maskListPane.setList(selLun == null ? "" : selLun.mask);
		// With no LUN, every hint box is cleared.
		for (int k = 0; k < hintChk.length; k++)
			hintChk[k].setSelected(selLun != null && ((VdsHint) selLun.hint).isSet(k));
		initDeleteLunPane();
		extendSizeTxt.setText("");
		shrinkSizeTxt.setText("");
		Vector free = new Vector();
		targetDrvCbx.removeAllItems();
		replaceDrvCbx.removeAllItems();
		for (int k = 0; k < selVds.drives.size(); k++) {
			VdsDrive d = (VdsDrive) selVds.drives.get(k);
			// Drives in no plex are the free ones offered for extending; both replace boxes list
			// every drive.
			if (d.plex == null)
				free.add(row(d.index, d.name));
			targetDrvCbx.addItem(d);
			replaceDrvCbx.addItem(d);
		}
		driveSelPane.setData(free, new Vector());
		addLunCbx.removeAllItems();
		for (int k = 0; k < selVds.luns.size(); k++) {
			// Compared by identity: every LUN except the chosen one can be added as a plex.
			if (selVds.luns.get(k) != selLun)
				addLunCbx.addItem(selVds.luns.get(k).toString());
		}
		// Prefilled with the last plex only when the LUN has at least two plexes; otherwise left
		// empty.
		removeLunPlexTxt.setText(selLun == null || selLun.plexs.size() < 2 ? "" : selLun.plexs.get(selLun.plexs.size() - 1).toString());
		Vector active = new Vector(), inactive = new Vector();
		// With no LUN the loop does not run, so both controller lists stay empty.
		for (int k = 0; selLun != null && k < selVds.controllers.size(); k++) {
			VdsController c = (VdsController) selVds.controllers.get(k);
			(selLun.active.contains(c) ? active : inactive).add(row(c.index, c.name));
		}
		controllerSelPane.setData(active, inactive);
	}

	static Vector row(int index, String name) {
		Vector v = new Vector();
		v.add(new Integer(index));
		v.add(name);
		return v;
	}

	public void initDeleteLunPane() {
		labDelete.setText(selLun == null ? "" : selLun.toString());
	}

	/**
	 * The checked hints, one bit each (VdsHint).
	 */
	public byte getHintByte() {
		// Bit i is set when checkbox i is checked, so boxes 0 and 2 give 1 | 4 = 5. The cast keeps
		// only the low eight bits.
		int b = 0;
		for (int i = 0; i < hintChk.length; i++) {
			if (hintChk[i].isSelected())
				b |= 1 << i;
		}
		return (byte) b;
	}

	void action_performed(ActionEvent e) {
		Object s = e.getSource();
		if (s == systemCbx || s == lunCbx) {
			// Combo events during a reload are dropped; a system change reloads everything, while
			// a LUN change only refreshes the tabs.
			if (!loading && s == systemCbx)
				systemCbx_actionPerformed(e);
			else if (!loading)
				selectLun();
			return;
		}
		ProgressDialog dlg = new ProgressDialog(parent.desk, parent.getProperty("VDS_Working"));
		// Picks the worker by source; any source not listed, controllerBtn among them, ends in the
		// last branch.
		if (s == nameBtn)
			worker = new SetLunNameWorker(this, dlg);
		else if (s == statusBtn)
			worker = new SetLunStatusWorker(this, dlg);
		else if (s == maskBtn)
			worker = new SetLunMaskWorker(this, dlg);
		else if (s == hintBtn)
			worker = new SetLunHintsWorker(this, dlg);
		else if (s == deleteBtn)
			worker = new DeleteLunWorker(this, dlg);
		else if (s == recoverBtn)
			worker = new RecoverLunWorker(this, dlg);
		else if (s == extendBtn)
			worker = new ExtendLunWorker(this, dlg);
		else if (s == shrinkBtn)
			worker = new ShrinkLunWorker(this, dlg);
		else if (s == addPlexBtn)
			worker = new AddLunPlexWorker(this, dlg);
		else if (s == removePlexBtn)
			worker = new RemoveLunPlexWorker(this, dlg);
		else if (s == replaceBtn)
			worker = new ReplaceDriveWorker(this, dlg, (VdsDrive) targetDrvCbx.getSelectedItem(),
					(VdsDrive) replaceDrvCbx.getSelectedItem());
		else
			worker = new AssociateControllerWorker(this, dlg);
		worker.start();
	}
}

class LunConfigPane_actionAdapter implements ActionListener {
	LunConfigPane adaptee;

	LunConfigPane_actionAdapter(LunConfigPane adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.action_performed(e);
	}
}
