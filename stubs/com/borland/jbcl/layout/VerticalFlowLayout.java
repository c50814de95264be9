/*
 * Stand-in for the JBuilder class library's VerticalFlowLayout (not served by any package
 * registry): lays the components out top to bottom, each at its preferred height and the full
 * width; with verticalFill the last one takes the height that is left.
 */
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public class VerticalFlowLayout implements LayoutManager, java.io.Serializable
{
   int vgap = 5;
   boolean verticalFill = false;

   public VerticalFlowLayout()
   {
   }

   public void setVgap(int vgap)
   {
      this.vgap = vgap;
   }

   public void setVerticalFill(boolean fill)
   {
      verticalFill = fill;
   }

   public void addLayoutComponent(String name, Component comp)
   {
   }

   public void removeLayoutComponent(Component comp)
   {
   }

   Dimension size(Container parent, boolean preferred)
   {
      Insets in = parent.getInsets();
      int w = 0, h = in.top + in.bottom;
      for (int i = 0; i < parent.getComponentCount(); i++)
      {
         Component c = parent.getComponent(i);
         if (!c.isVisible())
         {
            continue;
         }
         Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
         w = Math.max(w, d.width);
         h += d.height + vgap;
      }
      return new Dimension(w + in.left + in.right, h + vgap);
   }

   public Dimension preferredLayoutSize(Container parent)
   {
      return size(parent, true);
   }

   public Dimension minimumLayoutSize(Container parent)
   {
      return size(parent, false);
   }

   public void layoutContainer(Container parent)
   {
      Insets in = parent.getInsets();
      int w = parent.getWidth() - in.left - in.right;
      int y = in.top + vgap;
      Component last = null;
      for (int i = 0; i < parent.getComponentCount(); i++)
      {
         Component c = parent.getComponent(i);
         if (c.isVisible())
         {
            int h = c.getPreferredSize().height;
            c.setBounds(in.left, y, w, h);
            y += h + vgap;
            last = c;
         }
      }
      if (verticalFill && last != null)
      {
         int h = parent.getHeight() - in.bottom - vgap - last.getY();
         last.setSize(w, Math.max(h, last.getHeight()));
      }
   }
}
