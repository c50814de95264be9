/*
 * Shows the nodes built by an InfoTreeNodeList as a Swing tree inside a scroll pane, with a
 * right-click menu to export them as text or XML or restore them from XML. The MainFrame
 * constructor builds the tree in jbInit around one root node that it shares with the list, then
 * calls refresh. refresh, setText and this_ancestorAdded each refill the list, reload the model
 * and expand every row. Mouse presses arrive through InfoTreePanel_mouseAdapter, and collapses
 * arrive through the expansion adapter. The renderer reads colours from the MainFrame, so parent
 * must be set before painting.
 */
package com.quadefen.xmlobject;

import jalterix.Device;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.event.AncestorEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.OutputFileFilter;

import tool.Debug;
import tool.UnicodeProperties;

public class InfoTreePanel extends JScrollPane implements SetTextCall{
  JTree jTree1;
	/**
	 * The JTree and cfgInfoList both get this root node, so nodes the list adds under it appear in
	 * the tree after treeModel.reload().
	 */
	DefaultMutableTreeNode rootNode;
	DefaultTreeModel treeModel;
  InfoTreeRenderer treeRenderer;
	InfoTreePanel_mouseAdapter ada;
	Device device;

	public InfoTreeNodeList cfgInfoList;

  /**
   * Set only by the MainFrame constructor; the other constructor leaves it null.
   */
  MainFrame parent;

	/**
	 * Builds only the root node and the node list for the given device, with no JTree, model or
	 * renderer; jTree1, treeModel and parent stay null.
	 */
	public InfoTreePanel(Device device,Properties sets,UnicodeProperties property, UnicodeProperties fwDef) {
		this.device = device;
		Debug.printlnOut("inside InfoTreePanel construct");
		rootNode = new DefaultMutableTreeNode(new CfgInfoObject(device, "",device.getModelName()+" Array ("+device.getAgent().ip+")", "XML_TAG_Controller_Device"));
		Debug.printlnOut("before new InfoTreeNodeList");
		cfgInfoList = new InfoTreeNodeList(device,rootNode,sets,property, fwDef);
	}

	//Construct the panel
	public InfoTreePanel(MainFrame parent) {
		this.parent = parent;
		try {
			jbInit();
			// refresh needs the treeModel and jTree1 that jbInit creates; if either step throws,
			// the stack trace is printed and the panel is left partly built.
			refresh();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	void evtTable_mousePressed(MouseEvent e) {
		// Opens the menu on the platform popup trigger or on any right-button press, because some
		// platforms report the trigger only on release.
		if (e.isPopupTrigger() || e.getButton() == e.BUTTON3) {
			maybeShowPopup(e);
		}
	}

	void jTable1_mouseReleased(MouseEvent e) {
	}

	void jTree1_treeCollapsed(TreeExpansionEvent e) {
		// Re-expands the selected path and its ancestors, which need not include the node that was
		// just collapsed.
		jTree1.expandPath(jTree1.getSelectionPath());
	}

	//Component initialization
	void jbInit() throws Exception {
		// The root's description is empty, so the label is the device's toString with a leading
		// space whenever that string is non-empty.
		rootNode = new DefaultMutableTreeNode(new CfgInfoObject(parent.getCurrentDevice(), "",parent.getCurrentDevice().toString(), "XML_TAG_Controller_Device"));
		jTree1 = new JTree(rootNode);
		treeModel = (DefaultTreeModel)jTree1.getModel();
		cfgInfoList = new InfoTreeNodeList(parent,rootNode);
		treeRenderer = new InfoTreeRenderer(this);
		treeRenderer.setBackgroundSelectionColor(this.parent.selectedBackground);
		treeRenderer.setBackgroundNonSelectionColor(this.parent.mainBackground);
		jTree1.setCellRenderer(treeRenderer);
		jTree1.setExpandsSelectedPaths(true);
		jTree1.setRootVisible(true);
		jTree1.setRowHeight(16);
		jTree1.addTreeExpansionListener(new InfoTreePanel_jTree1_treeExpansionAdapter(this));
		jTree1.setBackground(this.parent.mainBackground);
		jTree1.setEnabled(true);
		ada = new InfoTreePanel_mouseAdapter(this);
		jTree1.addMouseListener(ada);
		getViewport().setBackground(this.parent.mainBackground);
		this.addAncestorListener(new InfoTreePanel_this_ancestorAdapter(this));
		this.getViewport().add(jTree1);
	}

	/**
	 * Keeps the default label, icon and selection background, and only swaps the text colour
	 * between the MainFrame's selected and main foreground; it reads panel.parent on every paint.
	 */
	static class InfoTreeRenderer extends DefaultTreeCellRenderer {
	  private final InfoTreePanel panel;

	  public InfoTreeRenderer(InfoTreePanel panel) {
	      this.panel = panel;
	  }
	    
 			public Component getTreeCellRendererComponent(
			    JTree tree,
			    Object value,
			    boolean sel,
			    boolean expanded,
			    boolean leaf,
			    int row,
			    boolean hasFocus) {
 				super.getTreeCellRendererComponent(
					tree, value, sel,
					expanded, leaf, row,
					hasFocus);
				DefaultMutableTreeNode node =
					(DefaultMutableTreeNode)value;
				if(sel)
					setForeground(panel.parent.selectedForeground);
				else
					setForeground(panel.parent.mainForeground);
 				return this;
		}
	}

	private void maybeShowPopup(MouseEvent e) {
		if (e.isPopupTrigger() || e.getButton() == e.BUTTON3) {
			// A fresh menu is built on every right-click, so the labels come from
			// parent.getProperty each time and the restore item reflects the current settings.
			final JPopupMenu popup = new JPopupMenu();
			JMenuItem output = new JMenuItem(parent.getProperty("InfoPaneMnuCfgToFileTxt"));
			output.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){

					JFileChooser fc = new JFileChooser(".");
					OutputFileFilter filter = new OutputFileFilter("txt", "Text Files");
					fc.setFileFilter(filter);  					
					int rc =fc.showSaveDialog(parent);
					if (rc == JFileChooser.APPROVE_OPTION){
						String name = fc.getSelectedFile().toString();
						// The extension check ignores case, so "cfg.TXT" is kept while "cfg"
						// becomes "cfg.txt".
						if (!name.toLowerCase().endsWith(".txt"))
							name += ".txt";
						File f = new File(name);
						BufferedOutputStream out = null;
						try{
							out = new BufferedOutputStream(new FileOutputStream(f));
							out.write(cfgInfoList.outputAsByteArray_Text());
							out.close();
						}
						catch (IOException ee){
							JOptionPane.showMessageDialog(parent, ee.toString());
						}
						finally{
							if (out != null) try{ out.close(); }catch (IOException ce){}
						}
					}
				}	
			});
			popup.add(output);
			output = new JMenuItem(parent.getProperty("InfoPaneMnuCfgToFileXML"));
			output.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){

					JFileChooser fc = new JFileChooser(".");
					OutputFileFilter filter = new OutputFileFilter("XML", "XML Files");
					fc.setFileFilter(filter);  					
					int rc =fc.showSaveDialog(parent);
					if (rc == JFileChooser.APPROVE_OPTION){
						String name = fc.getSelectedFile().toString();
						if (!name.toLowerCase().endsWith(".xml"))
							name += ".xml";
						File f = new File(name);
						BufferedOutputStream out = null;
						try{
							out = new BufferedOutputStream(new FileOutputStream(f));
							// Passes the "rootNode" argument, while the next item passes
							// "HostLunSetting" to the same method.
							out.write(cfgInfoList.outputAsByteArray_XML("rootNode"));
							out.close();
						}
						catch (IOException ee){
							JOptionPane.showMessageDialog(parent, ee.toString());
						}
						finally{
							if (out != null) try{ out.close(); }catch (IOException ce){}
						}
					}
				}	
			});
			popup.add(output);
			output = new JMenuItem(parent.getProperty("InfoPaneMnuLunSettingToFileXML"));
			output.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){

					JFileChooser fc = new JFileChooser(".");
					OutputFileFilter filter = new OutputFileFilter("XML", "XML Files");
					fc.setFileFilter(filter);  					
					int rc =fc.showSaveDialog(parent);
					if (rc == JFileChooser.APPROVE_OPTION){
						String name = fc.getSelectedFile().toString();
						if (!name.toLowerCase().endsWith(".xml"))
							name += ".xml";
						File f = new File(name);
						BufferedOutputStream out = null;
						try{
							out = new BufferedOutputStream(new FileOutputStream(f));
							out.write(cfgInfoList.outputAsByteArray_XML("HostLunSetting"));
							out.close();
						}
						catch (IOException ee){
							JOptionPane.showMessageDialog(parent, ee.toString());
						}
						finally{
							if (out != null) try{ out.close(); }catch (IOException ce){}
						}
					}
				}	
			});
			popup.add(output);
			output = new JMenuItem(parent.getProperty("InfoPaneMnuCfgFromFileXML"));
			output.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){

					JFileChooser fc = new JFileChooser(".");
					OutputFileFilter filter = new OutputFileFilter("XML", "XML Files");
					fc.setFileFilter(filter);  					
					int rc =fc.showOpenDialog(parent);
					if (rc == JFileChooser.APPROVE_OPTION){
						String name = fc.getSelectedFile().toString();
						cfgInfoList.readXmlAndSetting(name);
					}
				}	
			});
			// The restore item is added only when the supportXmlRestore setting is exactly "true"
			// and UserLevel is not 2.
			if(parent.getSets("supportXmlRestore").equals("true") && parent.UserLevel != 2)
				popup.add(output);

			popup.show(e.getComponent(), e.getX(), e.getY());
		}
	}

	public void refresh(){
		this_ancestorAdded(null);
	}

	public void setText(){
		this_ancestorAdded(null);
	}

	/**
	 * The event argument is never read, which lets refresh and setText pass null.
	 */
	void this_ancestorAdded(AncestorEvent e) {
		cfgInfoList.initTreeData();
		// reload tells the JTree that the whole structure under the root changed, so rows added by
		// initTreeData become visible.
		treeModel.reload();
		// getRowCount is read again on each pass, so rows revealed by earlier expansions are
		// expanded too. For example, expanding the root at row 0 shows children at rows 1 to 3,
		// and the loop then expands each of those, reaching every level.
		for(int i = 0; i < jTree1.getRowCount(); i++)
			jTree1.expandRow(i);
		this.getViewport().repaint();
	}

}
