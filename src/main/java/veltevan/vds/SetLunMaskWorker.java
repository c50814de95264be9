/*
 * Sends the unmask list built by the pane's mask list to the selected VDS for the selected LUN and
 * clears that list. It then refreshes the first host system and the VDS before reloading the pane.
 */
package veltevan.vds;

import javax.swing.JOptionPane;

import jalterix.vds.VdsHostSystem;

import veltevan.view.ProgressDialog;

import tool.SwingWorker;

class SetLunMaskWorker extends SwingWorker {

	private final LunConfigPane owner;
	private final ProgressDialog dlgProgress;

	SetLunMaskWorker(LunConfigPane owner, ProgressDialog dlgProgress) {
		this.owner = owner;
		this.dlgProgress = dlgProgress;
	}

	public Object construct() {
		try {
			dlgProgress.setVisible(true);
			String mask = owner.maskListPane.getUnmaskListString();
			owner.selVds.setLunMask(owner.selLun, mask);
			// reset runs only after setLunMask returns, so on failure the edited list stays as it
			// was.
			owner.maskListPane.reset();
			// Only the first entry of vdsHosts is refreshed; an empty list throws here after the
			// mask was already set, and ends in the error dialog.
			owner.parent.refreshVdsHostSystem((VdsHostSystem) owner.parent.vds.vdsHosts.get(0), false);
			owner.parent.refreshVdsSystem(owner.selVds, false);
			dlgProgress.setVisible(false);
			owner.systemCbx_actionPerformed(null);
		} catch (Exception ex) {
			dlgProgress.setVisible(false);
			String Message = owner.parent.getVdsMessage(ex.getMessage());
			if (Message.equalsIgnoreCase("not-define")) {
				Message = owner.parent.desk.getProperty("VDS_setUnmaskingListFail");
			}

			owner.msg.showMessageDialog(Message + " .",
                    owner.parent.getProperty("notificationDialogTitle_Error"),
                    JOptionPane.ERROR_MESSAGE);
			ex.printStackTrace();
		}
		return this;
	}
}
