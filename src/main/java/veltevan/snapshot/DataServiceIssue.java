/*
 * Pairs an id with an object type; equality and hashing use only the id, so two issues with
 * different types still count as equal.
 */
package veltevan.snapshot;

public class DataServiceIssue {

	public long UniqueID;
	public int objType;

	public DataServiceIssue(long UniqueID,int objType) {
		this.UniqueID = UniqueID;
		this.objType=objType;
	}

	public boolean equals(Object obj) {
		DataServiceIssue alert = (DataServiceIssue) obj;
		return alert.UniqueID==UniqueID;
	}

	public int hashCode() {
		return Integer.toString((int)this.UniqueID).hashCode();
	}
}
