/*
 * Asks the selected VDS to recover the selected LUN, then refreshes the VDS and re-runs the pane's
 * system combo handler with a null event. On any exception the progress dialog is hidden and an
 * error is shown: the message from getVdsMessage, or the recovery fallback text when it answers
 * "not-define".
 */
package veltevan.vds;

import javax.swing.JOptionPane;

import veltevan.view.ProgressDialog;

import tool.SwingWorker;

class RecoverLunWorker extends SwingWorker {

	private final LunConfigPane owner;
	private final ProgressDialog dlgProgress;

	RecoverLunWorker(LunConfigPane owner, ProgressDialog dlgProgress) {
		this.owner = owner;
		this.dlgProgress = dlgProgress;
	}

	@Override
	public Object construct() {
		try {
			dlgProgress.setVisible(true);
			owner.selVds.recoverLun(owner.selLun);
			owner.parent.refreshVdsSystem(owner.selVds, false);
			dlgProgress.setVisible(false);
			owner.systemCbx_actionPerformed(null);
		} catch (Exception ex) {
			dlgProgress.setVisible(false);
			String Message = owner.parent.getVdsMessage(ex.getMessage());
			if (Message.equalsIgnoreCase("not-define")) {
				Message = owner.parent.desk.getProperty("VDS_recoveryFail");
			}

			owner.msg.showMessageDialog(Message + " .",
                    owner.parent.getProperty("notificationDialogTitle_Error"),
                    JOptionPane.ERROR_MESSAGE);
			ex.printStackTrace();
		}
		return this;
	}
}
