/*
 * Breaks the plex of the selected block's extent away from the selected volume on the pane's host.
 * It then refreshes the host view and resets the break pane, or reports any exception in an error
 * dialog.
 */
package veltevan.vds;

import javax.swing.JOptionPane;

import veltevan.view.ProgressDialog;

import tool.SwingWorker;

class BreakVolumeWorker extends SwingWorker {
    private final VolumeConfigPane pane;
    private final ProgressDialog dlgProgress; 
    
	BreakVolumeWorker(VolumeConfigPane pane, ProgressDialog dlgProgress) {
		this.pane = pane;
		this.dlgProgress = dlgProgress;
	}
    
	public Object construct() {
		// Both pane.selVol and pane.selBlk must be set before this runs, since the plex to break
		// comes from the selected block's extent.
		try  {
			// 設定目前執行狀況
			dlgProgress.setVisible(true);
			// 解除plex
			pane.host.breakVolume(pane.selVol, pane.selBlk.ext.plex);							
			// 更新UI
			pane.parent.refreshVdsHostSystem(pane.host,false);
			// The progress dialog is hidden here on success and in the catch on failure, so it is
			// closed on both paths.
			dlgProgress.setVisible(false);
			pane.initView();
			pane.initBreakVolPane(); 
		} catch (Exception ex) {
			dlgProgress.setVisible(false);
			String Message = pane.parent.getVdsMessage(ex.getMessage());			
			if ( Message.equalsIgnoreCase("not-define")) {
				Message =pane.parent.desk.getProperty("VDS_breakVolumeFail");
			}		
			pane.msg.showMessageDialog(Message + " .",
					pane.parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);			
			ex.printStackTrace();
		}
		
		
		return this;
	}
}
