/*
 * Holds a tree node's payload: an associated object, a label and an optional value, with toString
 * giving the text the tree shows for the node.
 */
package com.lib.xmlobject;

public class CfgInfoObject
{
    public String XmlTagKey;
    Object userObj = null;
    String value = "";

    String description;

    public CfgInfoObject(Object obj, String description, String XmlTagKey)
    {
        userObj = obj;
        this.description = description;
        this.XmlTagKey = XmlTagKey;
    }

    public CfgInfoObject(Object obj, String description, String value, String XmlTagKey)
    {
        userObj = obj;
        this.description = description;
        this.value = value;
        this.XmlTagKey = XmlTagKey;
    }

    public String getValueString()
    {
        return value;
    }

    /**
     * Gives the description, plus a space and the value when the value is non-empty; e.g.
     * description "" and value "A" give " A".
     */
    public String toString()
    {
        String rc = description;
        if (!value.equals(""))
            rc += " " + value;
        return rc;
    }
}
