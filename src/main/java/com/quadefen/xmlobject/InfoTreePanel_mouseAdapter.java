/*
 * Forwards only mouse presses to InfoTreePanel.evtTable_mousePressed, which opens the popup menu;
 * releases and clicks are ignored.
 */
package com.quadefen.xmlobject;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class InfoTreePanel_mouseAdapter extends MouseAdapter {
  InfoTreePanel adaptee;

  InfoTreePanel_mouseAdapter(InfoTreePanel adaptee) {
    this.adaptee = adaptee;
  }

  public void mousePressed(MouseEvent e) {
    adaptee.evtTable_mousePressed(e);
  }
}
