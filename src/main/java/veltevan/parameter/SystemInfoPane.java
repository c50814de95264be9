/*
 * Fills a two-column label/value table with facts about the current controller each time refresh
 * runs. The model name is always shown, and the rest only when a real Device is attached. Labels
 * come from parent.getProperty keys through row, and setText sets the localized header.
 */
package veltevan.parameter;

import jalterix.Device;

import java.awt.BorderLayout;
import java.util.Date;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import veltevan.MainFrame;
import veltevan.view.NaviPane;

/**
 * Monitoring: what the controller is (model, name, firmware, serial number, cache ...) and its
 * clock.
 */
public class SystemInfoPane extends NaviPane
{
	JTable infoTable = new JTable();
	DefaultTableModel info = new DefaultTableModel();

	public SystemInfoPane(MainFrame parent)
	{
		super(parent, "arraySystemInfoString");
		add(table(infoTable, info), BorderLayout.CENTER);
		setText();
	}

	public void refresh()
	{
		// Empties the table first, so repeated refreshes replace the rows instead of appending to
		// them.
		info.setRowCount(0);
		row("CtlrParaPaneCtlrModel", device().getModelName());
		Device d = device().realDevice;
		// Without a real device, only the model row is shown.
		if(d == null)
			return;
		row("CtlrParaPaneCtlrName", d.getControllerName());
		row("CtlrParaPaneCtlrVendor", d.getPage18().getVendorName());
		row("ControllerSetting_SerialNo", String.valueOf(d.getPage00().getSerialNum()));
		row("ControllerSetting_FwVersion", d.getFWVersion());
		row("ControllerSetting_BrVersion", d.getPage00().getBRVersion());
		row("ControllerSetting_CpuType", d.getPage00().getCPUType());
		row("ControllerSetting_CacheSize", d.getPage00().getCacheSize() + "MB");
		row("systemInfoEIVersion", d.getEISpecVersion());
		row("systemInfoRedundancy", d.getRedundantStatusString());
		// The controller clock value is handed to Date, which reads it as milliseconds since the
		// epoch.
		row("mainFrameCtlrTime", new Date(device().ctlrParameter.controllerParam.getDateTime()).toString());
	}

	void row(String key, String value)
	{
		Vector row = new Vector();
		row.add(parent.getProperty(key));
		row.add(value);
		info.addRow(row);
	}

	public void setText()
	{
		super.setText();
		Vector cols = new Vector();
		cols.add(parent.getProperty("SystemInformation"));
		cols.add("");
		info.setColumnIdentifiers(cols);
	}
}
