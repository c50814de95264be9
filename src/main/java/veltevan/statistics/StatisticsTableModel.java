package veltevan.statistics;

import javax.swing.table.DefaultTableModel;

/**
 * The statistics table: description, value and a bar of the value; cells are not editable.
 */
public class StatisticsTableModel extends DefaultTableModel
{
	public StatisticsTableModel()
	{
	}

	public boolean isCellEditable(int row, int column)
	{
		return false;
	}
}
