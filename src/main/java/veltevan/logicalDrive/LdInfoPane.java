package veltevan.logicalDrive;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JSplitPane;
import javax.swing.JTable;

import veltevan.MainFrame;
import veltevan.view.FrontView;
import veltevan.view.NaviPane;

/**
 * Monitoring: the logical drives and where their drives sit in the enclosure.
 */
public class LdInfoPane extends NaviPane
{
	public FrontView frontView;
	JTable ldTable = new JTable();

	public LdInfoPane(MainFrame parent)
	{
		super(parent, "arrayLdInfoString");
		frontView = new FrontView(parent);
		add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, frontView, table(ldTable, device().tabmodLds)), BorderLayout.CENTER);
		device().registerListenEvent(this);
	}

	public void refresh()
	{
		frontView.refresh();
	}

	/**
	 * New controller events: the drives and logical drives may have changed.
	 */
	public void notify(List events)
	{
		refresh();
	}
}
