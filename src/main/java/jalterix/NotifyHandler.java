/*
 * Callbacks the agent uses to report data updates and state changes, in long and short forms.
 */
package jalterix;

public interface NotifyHandler {
		//recall information
		public void notifyCall(int opCode,int update_type,int update_uid,int reason,int trigger_code,int op_code,int subop_code,int task_ID);
		public void notifyCall(int opCode,int update_uid,int reason,int task_ID);
	
}
