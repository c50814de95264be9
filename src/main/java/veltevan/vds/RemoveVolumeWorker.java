/*
 * Removes the plex of the selected block's extent from the selected volume on the pane's host. It
 * then refreshes the host view and resets the pane, or reports any exception in an error dialog.
 */
package veltevan.vds;

import javax.swing.JOptionPane;

import veltevan.view.ProgressDialog;

import tool.SwingWorker;

class RemoveVolumeWorker extends SwingWorker {
    private final VolumeConfigPane pane;
    private final ProgressDialog dlgProgress; 
    
	RemoveVolumeWorker(VolumeConfigPane pane, ProgressDialog dlgProgress) {
		this.pane = pane;
		this.dlgProgress = dlgProgress;
	}
    
	public Object construct() {
		try  {
			// 設定目前執行狀況
			dlgProgress.setVisible(true);
			// pane.selBlk must be set, because the plex passed to removeVolume comes from its
			// extent.
			pane.host.removeVolume(pane.selVol, pane.selBlk.ext.plex);					
			// 更新UI
			pane.parent.refreshVdsHostSystem(pane.host,false);
			dlgProgress.setVisible(false);
			pane.initView();
			// This worker resets the break pane after a removal.
			pane.initBreakVolPane(); 
		} catch (Exception ex) {
			dlgProgress.setVisible(false);
			String Message = pane.parent.getVdsMessage(ex.getMessage());			
			if ( Message.equalsIgnoreCase("not-define")) {
				Message =pane.parent.desk.getProperty("VDS_removeVolumeFail");
			}		
			pane.msg.showMessageDialog(Message + " .",
					pane.parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);			
			ex.printStackTrace();
		}		
		
		return this;
	}
}
