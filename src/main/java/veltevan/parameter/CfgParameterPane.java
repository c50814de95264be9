/*
 * Holds seven ParamPanels, one per parameter group, as tabs titled from TITLES at the same index.
 * refresh rereads every panel. The paramChange button leads to command, which takes the selected
 * row of the visible tab, asks for a new value with the current one filled in, and passes it to
 * that panel's change.
 */
package veltevan.parameter;

import java.awt.BorderLayout;

import javax.swing.JTabbedPane;

import veltevan.MainFrame;
import veltevan.view.NaviPane;

/**
 * Configuration: the controller's parameters, a tab a group; the selected row of the shown group
 * can be changed.
 */
public class CfgParameterPane extends NaviPane
{
	/**
	 * Title keys, indexed in step with panels; setText depends on the tab index matching, so
	 * reorder both together.
	 */
	static final String[] TITLES = {"thresholdPanelTitle", "ControllerSetting", "cfgParaPaneCommunicate", "DiskArrayPaneParmeter",
			"triggerPanelTitle", "HostSidePara", "DriveSidePara"};

	public ParamPanel thresholdPanel;
	public ParamPanel ctlrParamPanel;
	public ParamPanel commParamPanel;
	public ParamPanel dskArrayPanel;
	public ParamPanel triggerPanel;
	public ParamPanel hostSidePanel;
	public ParamPanel drvSidePanel;
	ParamPanel[] panels;
	JTabbedPane tabs = new JTabbedPane();

	public CfgParameterPane(MainFrame parent)
	{
		super(parent, "configParameterString");
		thresholdPanel = new ParamPanel(parent, ParamPanel.THRESHOLD);
		ctlrParamPanel = new ParamPanel(parent, ParamPanel.CONTROLLER);
		commParamPanel = new ParamPanel(parent, ParamPanel.COMMUNICATION);
		dskArrayPanel = new ParamPanel(parent, ParamPanel.DISK_ARRAY);
		triggerPanel = new ParamPanel(parent, ParamPanel.TRIGGER);
		hostSidePanel = new ParamPanel(parent, ParamPanel.HOST_SIDE);
		drvSidePanel = new ParamPanel(parent, ParamPanel.DRIVE_SIDE);
		panels = new ParamPanel[] {thresholdPanel, ctlrParamPanel, commParamPanel, dskArrayPanel, triggerPanel, hostSidePanel, drvSidePanel};
		for(int i = 0; i < panels.length; i++)
			tabs.addTab(parent.getProperty(TITLES[i]), panels[i]);
		add(tabs, BorderLayout.CENTER);
		button("paramChange");
		add(buttons, BorderLayout.SOUTH);
	}

	public void refresh()
	{
		for(int i = 0; i < panels.length; i++)
			panels[i].refresh();
	}

	protected void command(String name) throws Exception
	{
		// The constructor always adds seven tabs, so the selected index picks a panel.
		ParamPanel p = panels[tabs.getSelectedIndex()];
		int row = p.table.getSelectedRow();
		// Rows whose fields entry is null are read-only, such as baud rate or sensor readings, and
		// are never offered for change.
		if(row < 0 || p.fields.get(row) == null)
			return;
		// Column 0 holds the translated name, used as the prompt; column 1 holds the current
		// value, used as the initial text.
		String text = parent.msg.showInputDialog((String)p.rows.getValueAt(row, 0), p.rows.getValueAt(row, 1));
		if(text != null)
			p.change(row, text);
	}

	public void setText()
	{
		super.setText();
		// Tabs are retitled in place, by the same index the constructor used.
		for(int i = 0; i < panels.length; i++)
			tabs.setTitleAt(i, parent.getProperty(TITLES[i]));
	}
}
