/*
 * Stand-in for the JBuilder class library's GroupBox (not served by any package registry): a
 * panel with a titled border; setLabel sets the title.
 */
package com.borland.jbcl.control;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class GroupBox extends JPanel
{
   TitledBorder border = new TitledBorder("");

   public GroupBox()
   {
      setBorder(border);
   }

   public void setLabel(String label)
   {
      border.setTitle(label);
      repaint();
   }
}
