/*
 * Lets the user move rows of {index, name} between two tables. setData replaces the contents of
 * both models. The ">>" and "<<" buttons share one adapter, whose action_performed tells them
 * apart by source and moves the selected rows across. Callers read the outcome from the public
 * leftDataModel and rightDataModel.
 */
package veltevan.vds;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Two tables of objects (index, name); the buttons move the chosen rows from one to the other.
 */
public class VdsSelectPane extends JPanel {
	public DefaultTableModel leftDataModel;
	public DefaultTableModel rightDataModel;
	JTable leftTable = new JTable();
	JTable rightTable = new JTable();
	JPanel panButtons = new JPanel(new GridLayout(2, 1));
	JButton butRight = new JButton(">>");
	JButton butLeft = new JButton("<<");

	public VdsSelectPane(String left, String right) {
		leftDataModel = new DefaultTableModel(new Object[] { "#", left }, 0);
		rightDataModel = new DefaultTableModel(new Object[] { "#", right }, 0);
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	void jbInit() throws Exception {
		setLayout(new BorderLayout());
		leftTable.setModel(leftDataModel);
		rightTable.setModel(rightDataModel);
		VdsSelectPane_actionAdapter adapter = new VdsSelectPane_actionAdapter(this);
		butRight.addActionListener(adapter);
		butLeft.addActionListener(adapter);
		panButtons.add(butRight);
		panButtons.add(butLeft);
		JPanel tables = new JPanel(new GridLayout(1, 2, 4, 0));
		tables.add(new JScrollPane(leftTable));
		tables.add(new JScrollPane(rightTable));
		add(tables, BorderLayout.CENTER);
		add(panButtons, BorderLayout.EAST);
	}

	/**
	 * Fills the tables with rows {Integer index, String name}.
	 */
	public void setData(Vector left, Vector right) {
		// Both models are emptied first, so repeated calls replace the rows rather than add to
		// them.
		leftDataModel.setRowCount(0);
		rightDataModel.setRowCount(0);
		for (int i = 0; i < left.size(); i++)
			leftDataModel.addRow((Vector) left.get(i));
		for (int i = 0; i < right.size(); i++)
			rightDataModel.addRow((Vector) right.get(i));
	}

	void move(JTable from, DefaultTableModel to) {
		int[] rows = from.getSelectedRows();
		DefaultTableModel model = (DefaultTableModel) from.getModel();
		// Rows are taken from last to first so that removing one does not shift the rows still
		// waiting to move. With {1, 3} selected, row 3 goes first and row 1 is still at index 1.
		// The moved rows therefore land at the target's end in reverse order.
		for (int i = rows.length - 1; i >= 0; i--) {
			to.addRow((Vector) model.getDataVector().get(rows[i]));
			model.removeRow(rows[i]);
		}
	}

	void action_performed(ActionEvent e) {
		// Any source other than butRight moves rows from right to left.
		if (e.getSource() == butRight)
			move(leftTable, rightDataModel);
		else
			move(rightTable, leftDataModel);
	}
}

/**
 * Passes every click on the pane's two buttons on to action_performed.
 */
class VdsSelectPane_actionAdapter implements ActionListener {
	VdsSelectPane adaptee;

	VdsSelectPane_actionAdapter(VdsSelectPane adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.action_performed(e);
	}
}
