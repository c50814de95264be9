package veltevan.snapshot;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

import veltevan.DummyBAS;
import veltevan.DummyBAT;
import veltevan.MainFrame;

/**
 * The backup sets (BAS) of the partition chosen in LunMapFrame, each with its snapshot images
 * (BAT); one of them can be selected to be mapped.
 */
public class SnapshotTreePanel extends JPanel
{
	MainFrame parent;
	ArrayList BASList = new ArrayList();
	DefaultMutableTreeNode root = new DefaultMutableTreeNode();
	DefaultTreeModel model = new DefaultTreeModel(root);
	JTree tree = new JTree(model);
	JScrollPane scroll = new JScrollPane();

	public SnapshotTreePanel(MainFrame parent)
	{
		this.parent = parent;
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
		setBackground(MainFrame.mainBackground);
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		scroll.getViewport().add(tree);
		add(scroll, BorderLayout.CENTER);
	}

	public void setBAS(ArrayList BASList)
	{
		this.BASList = BASList;
	}

	/**
	 * Builds the tree again from the BAS list and the device's BATs.
	 */
	public void refresh()
	{
		root.removeAllChildren();
		for(int i = 0; i < BASList.size(); i++)
		{
			DummyBAS bas = (DummyBAS)BASList.get(i);
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(bas);
			for(Iterator j = parent.getCurrentDevice().BATs.values().iterator(); j.hasNext(); )
			{
				DummyBAT bat = (DummyBAT)j.next();
				if(bat.realBAT.getBASId() == bas.getBASId())
					node.add(new DefaultMutableTreeNode(bat));
			}
			root.add(node);
		}
		model.reload();
		for(int i = 0; i < tree.getRowCount(); i++)
			tree.expandRow(i);
	}

	Object selected()
	{
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
		return node == null ? null : node.getUserObject();
	}

	/**
	 * The id of the selected BAS, -1 when none is selected.
	 */
	public long getSelectedBASId()
	{
		Object o = selected();
		return o instanceof DummyBAS ? ((DummyBAS)o).getBASId() : -1;
	}

	/**
	 * The id of the selected BAT, -1 when none is selected.
	 */
	public long getSelectedBATId()
	{
		Object o = selected();
		return o instanceof DummyBAT ? ((DummyBAT)o).getBATId() : -1;
	}
}
