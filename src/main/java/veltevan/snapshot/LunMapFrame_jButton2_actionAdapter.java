/*
 * Forwards each button click to the frame's extendSAS_actionPerformed handler, passing the event
 * unchanged.
 */
package veltevan.snapshot;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LunMapFrame_jButton2_actionAdapter implements java.awt.event.ActionListener {
	  CreateSASFrame adaptee;

	  LunMapFrame_jButton2_actionAdapter(CreateSASFrame adaptee) {
	    this.adaptee = adaptee;
	  }
	  public void actionPerformed(ActionEvent e) {
	    adaptee.extendSAS_actionPerformed(e);
	  }
	}
