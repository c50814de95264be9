/*
 * Renders table cells so that a cell whose value equals the id passed in at construction is drawn
 * in the main frame's selected-list foreground color, and every other non-empty cell is drawn in
 * black.
 */
package veltevan.snapshot;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import veltevan.MainFrame;

class BATTableCellRender extends DefaultTableCellRenderer
{
	String BASUid="";
	SnapshotPane adaptee;
	BATTableCellRender(SnapshotPane adaptee,String BASUid)
	{
		this.adaptee=adaptee;
		this.BASUid=BASUid;
	}
	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		super
				.getTableCellRendererComponent(table, value, isSelected,
						hasFocus, row, column);
		// Null or empty values return early and keep the default renderer's look.
		if (value == null || value.toString().equals("")&& value.toString().length() == 0)
			return super.getTableCellRendererComponent(table, value, isSelected,
					hasFocus, row, column);

		// Matches only a String value with the same characters.
		if (BASUid.equals(value))
			setForeground(MainFrame.listSelectedForeground);
		else
			setForeground(Color.BLACK);
		setOpaque(true);

		return super.getTableCellRendererComponent(table, value, isSelected,
				hasFocus, row, column);
	}

}
