/*
 * Shows the progress dialog, calls the host's shrink, then refreshes the host view and resets the
 * shrink pane. A bad number or a host failure hides the dialog and shows a localized error.
 */
package veltevan.vds;

import javax.swing.JOptionPane;

import veltevan.view.ProgressDialog;

import tool.SwingWorker;

/**
 * Shrinks the selected volume by the size (MB) typed in the shrink pane and resets the pane.
 */
class ShrinkVolumeWorker extends SwingWorker {
    private final VolumeConfigPane pane;
    private final ProgressDialog dlgProgress; 
    
	ShrinkVolumeWorker(VolumeConfigPane pane, ProgressDialog dlgProgress) {
		this.pane = pane;
		this.dlgProgress = dlgProgress;
	}
    
	public Object construct() {	
		// The trimmed text is parsed as megabytes and shifted left 20 bits to get bytes, e.g. 512
		// becomes 536870912. Non-numeric or empty text throws NumberFormatException, and the catch
		// reports it.
		try  {
			// 設定目前執行狀況
			dlgProgress.setVisible(true);
			//縮小磁區
			pane.host.shrinkVolume(pane.selVol,Long.parseLong(pane.shrinkSizeTxt.getText().trim()) << 20);				
			// 更新UI
			pane.parent.refreshVdsHostSystem(pane.host,false);
			dlgProgress.setVisible(false);
			pane.initView();
			pane.initShrinkVolPane(); 
		} catch (Exception ex) {
			dlgProgress.setVisible(false);
			String Message = pane.parent.getVdsMessage(ex.getMessage());			
			if ( Message.equalsIgnoreCase("not-define")) {
				Message =pane.parent.desk.getProperty("VDS_shrinkVolumeFail");
			}		
			pane.msg.showMessageDialog(Message + " .",
					pane.parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);			
			ex.printStackTrace();
		}						
					
		return this;
	}
}
