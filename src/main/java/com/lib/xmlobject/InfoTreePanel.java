/*
 * Shows the current array's configuration as a JTree in a scroll pane, with a right-click menu
 * that exports it as text or XML and, when allowed, restores settings from XML. The MainFrame
 * constructor builds the widget in jbInit and then fills it through refresh; the device
 * constructor builds only the root node and node list. InfoTreeNodeList owns the contents: the
 * panel asks it to rebuild on each refresh, setText or ancestor event, and hands it every export
 * and import.
 */
package com.lib.xmlobject;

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

/**
 * <p>Title: 配置信息树面板</p>
 * <p>Description: 当前连接的Array的配置信息树面板实现</p>
 */
public class InfoTreePanel
    extends JScrollPane
    implements SetTextCall
{
    MainFrame parent;
    Device device;
    JTree jTree1;
    DefaultMutableTreeNode rootNode;
    DefaultTreeModel treeModel;
    InfoTreeRenderer treeRenderer;
    InfoTreePanel_mouseAdapter ada;
    /**
     * Shares rootNode with the tree and produces the text and XML bytes written by the popup menu
     * items.
     */
    public InfoTreeNodeList cfgInfoList;

    /**
     * Builds only the data side, a root labelled with model name and agent IP plus a node list
     * from the given tables; jTree1, treeModel and parent stay null.
     */
    public InfoTreePanel(Device device, Properties sets,
                         UnicodeProperties property, UnicodeProperties fwDef)
    {
        Debug.printlnOut("inside InfoTreePanel construct");
        this.device = device;
        // The description is empty and the label is in value, so CfgInfoObject.toString yields the
        // label with a leading space.
        rootNode = new DefaultMutableTreeNode(new CfgInfoObject(device, "",
            device.getModelName() + " Array (" + device.getAgent().ip + ")", "XML_TAG_Controller_Device"));
        Debug.printlnOut("before new InfoTreeNodeList");
        cfgInfoList = new InfoTreeNodeList(device, rootNode, sets, property,
                                           fwDef);

    }

    /**
     * Exceptions from building or from the first fill are printed, and the panel stays as far as
     * it got.
     */
    public InfoTreePanel(MainFrame parent)
    {
        this.parent = parent;
        try
        {
            jbInit();
            refresh();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the popup on the platform's popup trigger or on button 3, the right mouse button.
     */
    void evtTable_mousePressed(MouseEvent e)
    {
      if (e.isPopupTrigger() || e.getButton() == 3)
          maybeShowPopup(e);
    }

    void jTable1_mouseReleased(MouseEvent e)
    {

    }

    // Keeps the tree expanded by re-expanding the selected path
    void jTree1_treeCollapsed(TreeExpansionEvent e)
    {
      jTree1.expandPath(jTree1.getSelectionPath());
    }

    /**
     * Creates the tree on a root wrapping the current device, wires the renderer, colours and
     * listeners, and puts the tree in the viewport; this must run before refresh, which uses
     * jTree1 and treeModel.
     */
    void jbInit() throws Exception
    {

      rootNode = new DefaultMutableTreeNode(new CfgInfoObject( parent.getCurrentDevice(), "",
                                                              parent.getCurrentDevice().
                                                              toString(), "XML_TAG_Controller_Device"));

      jTree1 = new JTree(rootNode);
      // JTree(TreeNode) builds a DefaultTreeModel, so this cast holds; the model is kept for
      // reload in this_ancestorAdded.
      treeModel = (DefaultTreeModel) jTree1.getModel();
      // The node list holds the same rootNode the tree displays, so whatever initTreeData puts
      // under it appears after treeModel.reload.
      cfgInfoList = new InfoTreeNodeList(parent, rootNode);

      treeRenderer= new InfoTreeRenderer(this);

      treeRenderer.setBackgroundSelectionColor(MainFrame.selectedBackground);
      treeRenderer.setBackgroundNonSelectionColor(MainFrame.mainBackground);

      jTree1.setCellRenderer(treeRenderer);
      jTree1.setExpandsSelectedPaths(true);
      jTree1.setRootVisible(true);
      jTree1.setRowHeight(16);
      jTree1.addTreeExpansionListener(new
          InfoTreePanel_jTree1_treeExpansionAdapter(this));

      jTree1.setBackground(MainFrame.mainBackground);
      jTree1.setEnabled(true);

      // Only presses are forwarded, to evtTable_mousePressed.
      ada=new InfoTreePanel_mouseAdapter(this);
      jTree1.addMouseListener(ada);

      JViewport viewport = this.getViewport();
      viewport.setBackground(MainFrame.mainBackground);

      this.addAncestorListener(new InfoTreePanel_this_ancestorAdapter(this));

      this.getViewport().add(jTree1);
    }

    /**
     * A fresh menu is built on each right-click, so labels are read again from parent.getProperty
     * and the restore item's condition is rechecked every time.
     */
    private void maybeShowPopup(MouseEvent e) {
      if ( e.isPopupTrigger() || e.getButton()==MouseEvent.BUTTON3){
          JPopupMenu popup = new JPopupMenu();
          JMenuItem output=new JMenuItem(parent.getProperty("InfoPaneMnuCfgToFileTxt"));
          output.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
              JFileChooser fc = new JFileChooser(".");
              OutputFileFilter filter = new OutputFileFilter(
                  "txt", "Text Files");
              fc.setFileFilter(filter);
              int rc = fc.showSaveDialog(parent);
              if(rc == JFileChooser.APPROVE_OPTION)
              {
                String name = fc.getSelectedFile().toString();
                // Appends .txt unless the name already ends with it in any letter case: "cfg"
                // becomes "cfg.txt", while "cfg.TXT" is kept.
                if(!name.toLowerCase().endsWith(".txt"))
                  name += ".txt";
                File f = new File(name);
                try
                {
                  BufferedOutputStream out = new
                      BufferedOutputStream(new FileOutputStream(f));
                  try
                  {
                    // The node list builds the whole text export in memory and it is written in
                    // one call; finally closes the stream even when write throws.
                    out.write(cfgInfoList.outputAsByteArray_Text());
                  }
                  finally
                  {
                    out.close();
                  }
                }
                catch(IOException ee)
                {
                  // Failures to open or write the file are shown in a dialog instead of
                  // propagating to the event thread.
                  JOptionPane.showMessageDialog(parent, ee.toString());
                }

              }

            }
          });
          popup.add(output);
          output=new JMenuItem(parent.getProperty("InfoPaneMnuCfgToFileXML"));
          output.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
              JFileChooser fc = new JFileChooser(".");
              OutputFileFilter filter = new OutputFileFilter(
                  "XML", "XML Files");
              fc.setFileFilter(filter);
              int rc = fc.showSaveDialog(parent);
              if(rc == JFileChooser.APPROVE_OPTION)
              {
                String name = fc.getSelectedFile().toString();
                if(!name.toLowerCase().endsWith(".xml"))
                  name += ".xml";
                File f = new File(name);
                try
                {
                  BufferedOutputStream out = new
                      BufferedOutputStream(new FileOutputStream(f));
                  try
                  {
                    // Same flow as the text item, with .xml appended when missing; "rootNode"
                    // selects what the node list writes, while the next item passes
                    // "HostLunSetting".
                    out.write(cfgInfoList.outputAsByteArray_XML("rootNode"));
                  }
                  finally
                  {
                    out.close();
                  }
                }
                catch(IOException ee)
                {
                  JOptionPane.showMessageDialog(parent, ee.toString());
                }

              }

            }
          });
          popup.add(output);
          output=new JMenuItem(parent.getProperty("InfoPaneMnuLunSettingToFileXML"));
          output.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
              JFileChooser fc = new JFileChooser(".");
              OutputFileFilter filter = new OutputFileFilter(
                  "XML", "XML Files");
              fc.setFileFilter(filter);
              int rc = fc.showSaveDialog(parent);
              if(rc == JFileChooser.APPROVE_OPTION)
              {
                String name = fc.getSelectedFile().toString();
                if(!name.toLowerCase().endsWith(".xml"))
                  name += ".xml";
                File f = new File(name);
                try
                {
                  BufferedOutputStream out = new
                      BufferedOutputStream(new FileOutputStream(f));
                  try
                  {
                    out.write(cfgInfoList.outputAsByteArray_XML("HostLunSetting"));
                  }
                  finally
                  {
                    out.close();
                  }
                }
                catch(IOException ee)
                {
                  JOptionPane.showMessageDialog(parent, ee.toString());
                }

              }

            }
          });
          popup.add(output);

          output=new JMenuItem(parent.getProperty("InfoPaneMnuCfgFromFileXML"));
          output.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
              JFileChooser fc = new JFileChooser(".");
              OutputFileFilter filter = new OutputFileFilter(
                  "XML", "XML Files");
              fc.setFileFilter(filter);
              // This is an open dialog, not a save dialog, and the chosen path goes to
              // readXmlAndSetting as is, with no extension added.
              int rc = fc.showOpenDialog(parent);
              if(rc == JFileChooser.APPROVE_OPTION)
              {
                String name = fc.getSelectedFile().toString();
                cfgInfoList.readXmlAndSetting(name);
              }
            }
          });
          // The restore item is added only when the supportXmlRestore setting is exactly "true"
          // and UserLevel is not 2; its listener is built either way.
          if((parent.getSets("supportXmlRestore").equals("true"))&&(parent.UserLevel != 2)){
            popup.add(output);
          }

          popup.show(e.getComponent(), e.getX(), e.getY());
      }
    }

    /**
     * refresh and setText run the same rebuild as the ancestor event, passing null because the
     * event is never read.
     */
    public void refresh()
    {
       this_ancestorAdded(null);
    }

    public void setText()
    {
      this_ancestorAdded(null);
    }

    /**
     * Rebuilds the node data, then reloads the model so the tree picks up the new structure; the
     * reload collapses the tree, hence the expansion loop.
     */
    void this_ancestorAdded(AncestorEvent e)
    {
        this.cfgInfoList.initTreeData();
      treeModel.reload();
      // getRowCount is re-read on each pass: expanding row i inserts its children as the rows
      // after it, so the loop reaches and expands every nested level.
      for (int i=0 ; i<jTree1.getRowCount() ; i++) {
          jTree1.expandRow(i);
        }

        this.getViewport().repaint();

    }

    /**
     * Default renderer that only overrides the text colour, using MainFrame's selected or main
     * foreground depending on sel.
     */
    static class InfoTreeRenderer extends DefaultTreeCellRenderer{
      private final InfoTreePanel panel;

      public InfoTreeRenderer(final InfoTreePanel panel){
        this.panel=panel;
      }

      public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // The super call sets the icon, the text from the node's toString and the backgrounds set
        // in jbInit; the foreground is then overwritten.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

        DefaultMutableTreeNode node=(DefaultMutableTreeNode) value;

        if (sel)
          setForeground(MainFrame.selectedForeground);
        else
          setForeground(MainFrame.mainForeground);

        return this;
      }
    }

}
