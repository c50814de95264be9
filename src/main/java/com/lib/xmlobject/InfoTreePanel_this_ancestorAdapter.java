/*
 * Forwards only Swing's ancestor-added event, which fires when the panel or one of its ancestors
 * becomes visible, to the panel it was built with; removals and moves do nothing.
 */
package com.lib.xmlobject;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * Forwards ancestorAdded to the panel, which reloads its tree.
 */
class InfoTreePanel_this_ancestorAdapter implements AncestorListener
{
    InfoTreePanel adaptee;

    InfoTreePanel_this_ancestorAdapter(InfoTreePanel adaptee)
    {
        this.adaptee = adaptee;
    }

    public void ancestorAdded(AncestorEvent e)
    {
        adaptee.this_ancestorAdded(e);
    }

    /**
     * Empty because the listener interface requires it.
     */
    public void ancestorRemoved(AncestorEvent e)
    {
    }

    public void ancestorMoved(AncestorEvent e)
    {
    }
}
