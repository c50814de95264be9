package veltevan.view;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import veltevan.DummyDevice;
import veltevan.MainFrame;
import veltevan.SetTextCall;

/**
 * A pane of the navigation tree: its node is labelled with the language text of key, and
 * selecting the node refreshes the pane and shows it in MainFrame.actionViewPane.
 */
public abstract class NaviPane extends JPanel implements SetTextCall
{
	protected MainFrame parent;
	protected DefaultMutableTreeNode node;
	protected JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
	String key;

	protected NaviPane(MainFrame parent, String key)
	{
		this.parent = parent;
		this.key = key;
		node = new DefaultMutableTreeNode(parent.getProperty(key));
		setLayout(new BorderLayout());
		setBackground(MainFrame.mainBackground);
		buttons.setOpaque(false);
	}

	public DefaultMutableTreeNode getRootNode()
	{
		return node;
	}

	public TreeSelectionListener getTreeSelectionListener()
	{
		return new NaviPane_treeSelectionAdapter(this);
	}

	void tree_valueChanged(TreeSelectionEvent e)
	{
		TreePath path = e.getNewLeadSelectionPath();
		if(path == null || path.getLastPathComponent() != node)
			return;
		refresh();
		parent.actionViewPane.setViewportView(this);
	}

	/**
	 * Reads the pane's data from the models again.
	 */
	public void refresh()
	{
	}

	public void setText()
	{
		node.setUserObject(parent.getProperty(key));
	}

	protected DummyDevice device()
	{
		return parent.getCurrentDevice();
	}

	/**
	 * A table over a model, in a scroll pane.
	 */
	protected JScrollPane table(JTable table, TableModel model)
	{
		table.setModel(model);
		table.setBackground(MainFrame.tableRowBackground);
		JScrollPane sp = new JScrollPane(table);
		sp.getViewport().setBackground(MainFrame.mainBackground);
		return sp;
	}

	/**
	 * A button of the pane's actions; its action runs command(name).
	 */
	protected JButton button(final String name)
	{
		JButton b = new JButton(parent.getProperty(name));
		b.setActionCommand(name);
		b.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e)
			{
				runCommand(e.getActionCommand());
			}

		});
		buttons.add(b);
		return b;
	}

	/**
	 * Runs an action of the pane and shows its failure; the pane is refreshed either way.
	 */
	public void runCommand(String name)
	{
		try
		{
			command(name);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			refused(name);
		}
		refresh();
	}

	/**
	 * Tells that the action failed or was refused.
	 */
	protected void refused(String name)
	{
		parent.msg.showMessageDialog(parent.getProperty(name) + " " + parent.getProperty("Fail") + "!", parent.getProperty("MessageTitleError"), 0);
	}

	protected void command(String name) throws Exception
	{
	}
}
