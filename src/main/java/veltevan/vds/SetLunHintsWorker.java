/*
 * Applies hint settings to the selected LUN. The pane's hint byte is written into the LUN's own
 * hint object, which is then sent to the VDS. The VDS is then refreshed and the pane reloaded, or
 * an error dialog is shown.
 */
package veltevan.vds;

import javax.swing.JOptionPane;

import jalterix.data.VdsHint;

import veltevan.view.ProgressDialog;

import tool.SwingWorker;

class SetLunHintsWorker extends SwingWorker {

	private final LunConfigPane owner;
	private final ProgressDialog dlgProgress;

	SetLunHintsWorker(LunConfigPane owner, ProgressDialog dlgProgress) {
		this.owner = owner;
		this.dlgProgress = dlgProgress;
	}

	@Override
	public Object construct() {
		try {
			dlgProgress.setVisible(true);
			((VdsHint) owner.selLun.hint).source = owner.getHintByte();
			// The hint's source field was changed in place just above, so it keeps the new value
			// even if this call throws.
			owner.selVds.setLunHints(owner.selLun, owner.selLun.hint);
			owner.parent.refreshVdsSystem(owner.selVds, false);
			dlgProgress.setVisible(false);
			owner.systemCbx_actionPerformed(null);
		} catch (Exception ex) {
			dlgProgress.setVisible(false);
			String Message = owner.parent.getVdsMessage(ex.getMessage());
			if (Message.equalsIgnoreCase("not-define")) {
				Message = owner.parent.desk.getProperty("VDS_applyHintsFail");
			}

			owner.msg.showMessageDialog(Message + " .",
                    owner.parent.getProperty("notificationDialogTitle_Error"),
                    JOptionPane.ERROR_MESSAGE);
			ex.printStackTrace();
		}
		return this;
	}
}
