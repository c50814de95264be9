/*
 * Sets the selected LUN's status to the value that statusTool maps from the status combo's
 * displayed text, then refreshes the VDS and reloads the pane. Errors are shown in a dialog.
 */
package veltevan.vds;

import javax.swing.JOptionPane;

import veltevan.view.ProgressDialog;

import tool.SwingWorker;

class SetLunStatusWorker extends SwingWorker {

	private final LunConfigPane owner;
	private final ProgressDialog dlgProgress;

	SetLunStatusWorker(LunConfigPane owner, ProgressDialog dlgProgress) {
		this.owner = owner;
		this.dlgProgress = dlgProgress;
	}

	@Override
	public Object construct() {
		try {
			dlgProgress.setVisible(true);
			// The combo holds display text, so getStatusValue turns the selected item's string
			// into the value setLunStatus takes; a null selection throws before the VDS is called.
			owner.selVds.setLunStatus(owner.selLun, owner.parent.statusTool.getStatusValue(owner.selStatusCbx.getSelectedItem().toString()));
			owner.parent.refreshVdsSystem(owner.selVds, false);
			dlgProgress.setVisible(false);
			owner.systemCbx_actionPerformed(null);
		} catch (Exception ex) {
			dlgProgress.setVisible(false);
			String Message = owner.parent.getVdsMessage(ex.getMessage());
			if (Message.equalsIgnoreCase("not-define")) {
				Message = owner.parent.desk.getProperty("VDS_setStatusFail");
			}

			owner.msg.showMessageDialog(Message + " .",
                    owner.parent.getProperty("notificationDialogTitle_Error"),
                    JOptionPane.ERROR_MESSAGE);
			ex.printStackTrace();
		}
		return this;
	}
}
