/*
 * Brings the selected volume's access paths in line with the pane's path list and drive-letter
 * combo box. It first turns the two path lists into an add set and a delete set. It then calls the
 * host once for each deletion, then once for each addition, and refreshes the view. Both of the
 * pane's lists are changed in place, and initAccessPathVolPane rebuilds them afterwards.
 */
package veltevan.vds;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

import veltevan.view.ProgressDialog;

import tool.SwingWorker;

class SetAccessPathWorker extends SwingWorker {
	private final VolumeConfigPane pane;
	private final ProgressDialog dlgProgress;
	
	SetAccessPathWorker(VolumeConfigPane pane, ProgressDialog dlgProgress) {
		this.pane = pane;
		this.dlgProgress = dlgProgress;
	}
    
	public Object construct() {
		try {				
			  // 設定目前執行狀況
			  dlgProgress.setVisible(true);
			  String item;
			  // This is a snapshot of the list as it was before the first removeAll, because the
			  // second removeAll needs the original contents.
			  Vector copy = new Vector(pane.accessPathVolListData);			  
			  // 分出要新增與要刪除的路徑
			  pane.accessPathVolListData.removeAll(pane.selVolPath);
			  pane.selVolPath.removeAll(copy);
			  // 從下拉式選單取得現在的路徑
			  if(pane.accessPathDrvLetterCbx.getSelectedIndex() != 0){
				  if ( pane.accessPathDrvLetterCbx.getItemAt(0).toString().length() > 0 )
					  // 刪除路徑
					  pane.selVolPath.add(pane.accessPathDrvLetterCbx.getItemAt(0));
				  if  ( pane.accessPathDrvLetterCbx.getSelectedItem().toString().length() > 0)
					  // 新增路徑
					  pane.accessPathVolListData.add(pane.accessPathDrvLetterCbx.getSelectedItem());
			  }
				  
				// 刪除路徑				
				Iterator iter = pane.selVolPath.iterator();
	            // All deletions run before any addition. If a call throws midway, the calls
	            // already made are not undone, and the catch only reports the error.
	            while (iter.hasNext()){
	            	item = (String) iter.next();
	            	System.out.println("del:"+item);
	            	pane.host.delAccessPath(pane.selVol, item, 1);	            	
	            }
	            // 新建路徑
	            iter = pane.accessPathVolListData.iterator();
	            while (iter.hasNext()){
	            	item = (String) iter.next();
	            	System.out.println("add:"+item);
	            	pane.host.addAccessPath(pane.selVol, item);
	            }             
	            
				// 更新UI
				pane.parent.refreshVdsHostSystem(pane.host,false);
				dlgProgress.setVisible(false);
				pane.initView();
				pane.initAccessPathVolPane(); 
			} catch (Exception ex) {
				dlgProgress.setVisible(false);
				String Message = pane.parent.getVdsMessage(ex.getMessage());			
				if ( Message.equalsIgnoreCase("not-define")) {
					Message =pane.parent.desk.getProperty("VDS_setVolAccessPathFail");
				}		
				
				pane.msg.showMessageDialog(Message + " .",
						pane.parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);			
				ex.printStackTrace();
			}									
			
			return this;
		}	
}
