/*
 * Replaces one drive of the selected VDS with another, then refreshes the VDS and reloads the
 * pane. Unlike the other LUN workers it reads no pane inputs, because both drives come from the
 * constructor. Failures hide the progress dialog and show a translated or fallback error.
 */
package veltevan.vds;

import javax.swing.JOptionPane;

import jalterix.data.VdsDrive;

import veltevan.view.ProgressDialog;

import tool.SwingWorker;

class ReplaceDriveWorker extends SwingWorker {

	private final LunConfigPane owner;
	private final ProgressDialog dlgProgress;
	/**
	 * Both drives are fixed when the worker is built, so each worker carries out one replacement.
	 */
	private final VdsDrive replacement;
	private final VdsDrive target;

	/**
	 * Arguments come target first and replacement second, the same order replaceDrive receives
	 * them.
	 */
	ReplaceDriveWorker(LunConfigPane owner, ProgressDialog dlgProgress, VdsDrive target, VdsDrive replacement) {
		this.owner = owner;
		this.dlgProgress = dlgProgress;
		this.target = target;
		this.replacement = replacement;
	}

	@Override
	public Object construct() {
		try {
			dlgProgress.setVisible(true);
			owner.selVds.replaceDrive(target, replacement);
			owner.parent.refreshVdsSystem(owner.selVds, false);
			dlgProgress.setVisible(false);
			owner.systemCbx_actionPerformed(null);
		} catch (Exception ex) {
			dlgProgress.setVisible(false);
			String Message = owner.parent.getVdsMessage(ex.getMessage());
			if (Message.equalsIgnoreCase("not-define")) {
				Message = owner.parent.desk.getProperty("VDS_replaceDrvFail");
			}

			owner.msg.showMessageDialog(Message + " .",
                    owner.parent.getProperty("notificationDialogTitle_Error"),
                    JOptionPane.ERROR_MESSAGE);
			ex.printStackTrace();
		}
		return this;
	}
}
