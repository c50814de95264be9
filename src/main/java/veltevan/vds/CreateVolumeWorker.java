/*
 * Creates a volume on the pane's host from the volume type chosen in the create combo box and the
 * disks in the create disk model. It then refreshes the host view and resets the create pane, or
 * reports any exception in an error dialog.
 */
package veltevan.vds;

import jalterix.data.VdsDisk;

import javax.swing.JOptionPane;

import veltevan.view.ProgressDialog;

import tool.SwingWorker;

class CreateVolumeWorker extends SwingWorker {
	    private final VolumeConfigPane pane;
	    private final ProgressDialog dlgProgress; 
	    
		CreateVolumeWorker(VolumeConfigPane pane, ProgressDialog dlgProgress) {
			this.pane = pane;
			this.dlgProgress = dlgProgress;
		}
	    
		public Object construct() {
			try  {
				// 設定目前執行狀況
				dlgProgress.setVisible(true);
				// 取得磁區Type
				int volType = pane.getVolumeTypeByString((pane.createVolTypeCbx.getSelectedItem().toString()));			
				// Per-disk input rows come from the disk table model and are passed unchanged to
				// createVolume with the type code.
				byte [][] inputdiskdata =  pane.createVolDiskModel.getDiskInputData();
				// Only the first disk in the model is passed as the disk argument. get(0) throws
				// when the model is empty, and the catch reports that as a create failure.
				VdsDisk aDisk = (VdsDisk) pane.createVolDiskModel.disks.get(0);
				// 新建磁區
				pane.host.createVolume(aDisk ,volType, inputdiskdata);
				// 更新UI
				pane.parent.refreshVdsHostSystem(pane.host,false);
				dlgProgress.setVisible(false);
				pane.initView();
				pane.initCreateVolPane(); 
			} catch (Exception ex) {
				dlgProgress.setVisible(false);
				String Message = pane.parent.getVdsMessage(ex.getMessage());			
				if ( Message.equalsIgnoreCase("not-define")) {
					Message =pane.parent.desk.getProperty("VDS_createVolumeFail");
				}		
				pane.msg.showMessageDialog(Message + " .",
						pane.parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);			
				ex.printStackTrace();
			}
			
			
			return this;
		}
	}
