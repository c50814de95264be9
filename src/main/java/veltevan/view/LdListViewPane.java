/*
 * Shows a caller's list model as a single-selection list in a scroll pane. The caller supplies the
 * renderer and the mouse listener. Because the model is the caller's own object, the caller's
 * changes show directly.
 */
package veltevan.view;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.MouseInputAdapter;

import veltevan.MainFrame;

/**
 * The list of logical drives and volumes to choose one from.
 */
public class LdListViewPane extends JPanel
{
	MainFrame parent;
	public JList listLd = new JList();
	JScrollPane scroll = new JScrollPane();

	public LdListViewPane(MainFrame parent, DefaultListModel model)
	{
		this.parent = parent;
		listLd.setModel(model);
		try
		{
			jbInit();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	void jbInit() throws Exception
	{
		setLayout(new BorderLayout());
		// Only one item can be selected at a time.
		listLd.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listLd.setBackground(MainFrame.tableRowBackground);
		// Adding to the viewport makes the list its scrolled view.
		scroll.getViewport().add(listLd);
		add(scroll, BorderLayout.CENTER);
	}

	public void addCellRenderer(ListCellRenderer renderer)
	{
		listLd.setCellRenderer(renderer);
	}

	/**
	 * The listener hears the clicks on the list's items.
	 */
	public void addMouseListenerOnDrives(MouseInputAdapter adapter)
	{
		listLd.addMouseListener(adapter);
	}
}
