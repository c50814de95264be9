/*
 * Holds the user object, label and optional value behind one tree node. toString, which Swing tree
 * renderers display, adds a space and the value only when the value is non-empty, so an empty
 * description with value "X" shows as " X".
 */
package com.quadefen.xmlobject;

public class CfgInfoObject {

	Object userObj = null;
	String description;
	String value = "";
	public String XmlTagKey;

	public CfgInfoObject(Object userObj, String description, String XmlTagKey) {
		this.userObj = userObj;
		this.description = description;
		this.XmlTagKey = XmlTagKey;
	}
	
	public CfgInfoObject(Object userObj, String description, String value, String XmlTagKey) {
		this.userObj = userObj;
		this.description = description;
		this.value = value;
		this.XmlTagKey = XmlTagKey;
	}
	
	public String getValueString(){
		return value;
	}

	public String toString() {
    String rc = this.description;
    if(!value.equals("")){
    	rc += (" " + value);
    }
    return rc;
	}
}
