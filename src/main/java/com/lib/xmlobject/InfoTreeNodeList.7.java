/*
 * Converts controller settings between a Swing tree of CfgInfoObject nodes and XML or indented
 * text, and applies settings read from an XML file back to a device. When mainFrame is null the
 * code works headless against the device field; otherwise it takes the current device from
 * mainFrame and reports results in dialogs. outputAsByteArray walks the tree recursively and
 * writes to an in-memory PrintWriter, and the two public wrappers return the bytes. Tag names and
 * display labels are looked up through getSets and getProperty, so the XML vocabulary is never
 * hard-coded here.
 */
package com.lib.xmlobject;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.data.Channel;
import jalterix.event.Event;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintWriter;
import java.util.LinkedList;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import veltevan.MainFrame;
import veltevan.message.JOptionPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class InfoTreeNodeList implements SetTextCall
{
	/**
	 * Scratch holder reused by setCacheParameterNodeData for each row it builds; it keeps only the
	 * last one.
	 */
	Properties property;
	CfgInfoObject cfgObj;
	
	DefaultMutableTreeNode rootNode;
	DefaultMutableTreeNode cacheParamNode;

	/**
	 * Null selects the headless paths, which use the device field instead of the main frame's
	 * current device.
	 */
	MainFrame mainFrame = null;
	JOptionPanel msg;
	Device device;
	
	/**
	 * Applies each LAN element in nodes to the device, matching its MAC against the first network
	 * channel to find the physical channel number; retCode is never changed, so the result is
	 * always 0.
	 */
	private int netSettingParser(NodeList nodes)
	{
		int retCode = 0;
		Device device = null;
		int lanCnt = 0;
		Channel[] lanChs = null;
		Vector v = null;

		if (mainFrame != null)
		{
			device = mainFrame.getCurrentDevice().realDevice;
			v = mainFrame.getCurrentDevice().ctlrParameter.getNetworkParameter();
		}
		else
		{
			device = this.device;
			// The channel array is read only in headless mode, so lanCnt stays 0 when a main frame
			// is present.
			lanChs = device.getNetworkChannel();
			lanCnt = lanChs.length;
		}
		for (int i = 0; i < nodes.getLength(); i++)
		{
			Node root = nodes.item(i);
			
			String ip = "", mask = "", gateway = "", mac = "";
			int phyNo = -1;
			int type = -1;
			
			for (Node child = root.getFirstChild(); child != null; child = child.getNextSibling())
				if (child.getNodeType() == Node.ELEMENT_NODE)
				{
					// get phyNo
					if (child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Communication_Lan_MacAddr")))
					{
						// This break leaves the whole child loop, so any fields after an empty MAC
						// element are not read.
						if (child.getFirstChild() == null)
							break;
						
						if (child.getFirstChild().getNodeType() == Node.TEXT_NODE)
						{
							Node fChild = child.getFirstChild();
							
							if (fChild.getNodeValue() == null)
								break;
							
							mac = fChild.getNodeValue();
							// only the first channel is compared
							int k = 0;
							if (k < lanCnt)
							{
								String[] value = null;
								if (mainFrame != null)
								{
									value = (String[])v.elementAt(k);
								}
								else
								{
									// Builds an array shaped like a network-parameter row, where
									// index 4 holds the MAC and index 5 the physical channel
									// number, so both sources are compared the same way.
									value = new String[6];
									value[4] = lanChs[k].getMacHexString();
									value[5] = ""+lanChs[k].getPhysicalChannelNumber();
								}
								
								if (mac.equalsIgnoreCase(value[4]))
									phyNo = Integer.parseInt(value[5]);
							}
						}
					}
					else if (child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Communication_Lan_Mode")))
					{
						if (child.getFirstChild() == null)
							break;
						
						if (child.getFirstChild().getNodeType() == Node.TEXT_NODE)
						{
							Node fChild = child.getFirstChild();
							String typeStr = fChild.getNodeValue();
							// Maps the mode label to its numeric code: None is 4, Static 0, DHCP
							// 1, BOOTP 2 and RARP 3; an unknown label leaves type at -1, and the
							// entry is then skipped.
							if (getProperty("None").equalsIgnoreCase(typeStr))
								type = 4; 
							else if (getProperty("Static").equalsIgnoreCase(typeStr))
								type = 0;
							else if (getProperty("DHCP").equalsIgnoreCase(typeStr))
								type = 1;
							else if (getProperty("BOOTP").equalsIgnoreCase(typeStr))
								type = 2;
							else if (getProperty("RARP").equalsIgnoreCase(typeStr))
								type = 3;
						}
					}
					else if (child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Communication_Lan_IpAddr")))
					{
						// An IP element with no text child forces type 1, the same code DHCP gets,
						// whatever mode was read before it.
						if (child.getFirstChild() != null && child.getFirstChild().getNodeType() == Node.TEXT_NODE)
						{
							Node fChild = child.getFirstChild();
							if (fChild.getNodeValue() != null)
								ip = fChild.getNodeValue();
						}
						else
							type = 1;
					}
					else if (child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Communication_Lan_SubMask")))
					{
						if (child.getFirstChild() != null && child.getFirstChild().getNodeType() == Node.TEXT_NODE)
						{
							Node fChild = child.getFirstChild();
							if (fChild.getNodeValue() != null)
								mask = fChild.getNodeValue();
						}
					}
					else if (child.getNodeName().equalsIgnoreCase(getSets("XML_TAG_Communication_Lan_Gateway")))
					{
						if (child.getFirstChild() != null && child.getFirstChild().getNodeType() == Node.TEXT_NODE)
						{
							Node fChild = child.getFirstChild();
							if (fChild.getNodeValue() != null)
								gateway = fChild.getNodeValue();
						}
					}
				}
			// The channel is only set when both a MAC match and a known mode were found; failures
			// from the device are swallowed, and later entries are still processed.
			if (phyNo != -1 && type != -1)
			{
				try
				{
					device.setNetworkChannel(ip, mask, gateway, phyNo, type);
				}
				catch (Exception Ex)
				{
				}
			}
		}
		
		return retCode;
	}

	/**
	 * Writes node and its subtree recursively; type 0 gives text with one tab per depth level, and
	 * any other value gives XML whose tag names come from each node's XmlTagKey.
	 */
	private void outputAsByteArray(DefaultMutableTreeNode node, int type, int depth, PrintWriter out)
	{
		if (node != null)
		{
			CfgInfoObject info = (CfgInfoObject)node.getUserObject();
			
			// not leaf
			if (node.getChildCount() > 0)
			{
				// text
				if (type == 0)
				{
					for (int i=0; i<depth; i++)
						out.write("\t");
					
					// Text lines end in CRLF on Windows hosts and LF elsewhere, judged by the
					// os.name system property.
					if (System.getProperty("os.name").toUpperCase().startsWith("WIN"))
						out.write(info.toString() + "\r\n");
					else
						out.write(info.toString() + "\n");
					
					for (int i=0; i<node.getChildCount(); i++)
						outputAsByteArray((DefaultMutableTreeNode)node.getChildAt(i), type, depth + 1, out);
				}
				// xml
				else
				{
					String property = "";
					
					// A non-empty value on an inner node becomes an attrib attribute, so a branch
					// can carry a value as well as children.
					if (!info.getValueString().equals(""))
						property = " attrib=\"" + info.getValueString() + "\"";
					out.write("<" + getSets(info.XmlTagKey) + property + ">\n");
					for (int i=0; i<node.getChildCount(); i++)
						outputAsByteArray((DefaultMutableTreeNode)node.getChildAt(i), type, depth + 1, out);
					
					// When the tag key is the same string as this literal, the device's valid
					// events are written after the children and before the closing tag.
					if (info.XmlTagKey == "XML_TAG_Controller_Device")
					{
						out.write(10);
						String evtlist = "";
						String evtidx = "";
						String evtstr = "";
						evtlist = getSets("XML_TAG_EVENT_LIST");
						evtidx = getSets("XML_TAG_EVENT_INDEX");
						evtstr = getSets("XML_TAG_EVENT_CONTENT");
						String evtdate = getSets("XML_TAG_EVENT_DATE");

						// If reading events fails with AgentException, the event list is left out,
						// and the closing tag is still written.
						try
						{
							LinkedList evtList = (LinkedList) device.getAllEvents();
							// The list wrapper is written only when there is at least one event,
							// even if none of them turn out valid.
							if(evtList.size() >0)
								out.write("<" + evtlist + ">\n");
							for (int i = 0; i < evtList.size(); i++)
							{
								Event evt = (Event) evtList.get(i);
								if (evt.isValid())
								{
									String str = "<" + evtidx + " attrib=\"" + evt.index + "\">\n";
									str += "<" + evtdate + ">" + evt.getDate() + " " + evt.getTime() + "</" + evtdate + ">\n";
									str += "<" + evtstr + ">\n" + evt.evtString + "\n</" + evtstr + ">\n";
									str += "</" + evtidx + ">\n\n";
									out.write(str);
								}
							}
							if(evtList.size() >0)
								out.write("</" + evtlist + ">\n");
						}
						catch (AgentException ae)
						{
						}

					}
					out.write("</" + getSets(info.XmlTagKey) + ">\n\n");
				}
			}
			// leaf
			else
			{
				// text
				if (type == 0)
				{
					for (int i=0; i<depth; i++)
						out.write("\t");
					if (System.getProperty("os.name").toUpperCase().startsWith("WIN"))
						out.write(info.toString() + "\r\n");
					else
						out.write(info.toString() + "\n");
				}
				// xml
				else
				{
					// Leaf values go between the tags exactly as given, with no escaping of markup
					// characters.
					out.write("<" + getSets(info.XmlTagKey) + ">" + info.getValueString() + "</" + getSets(info.XmlTagKey) + ">\n");
				}
			}
		}
	}
	
	/**
	 * Returns the whole tree as indented text; flush is needed before toByteArray, or buffered
	 * output would be lost.
	 */
	public byte[] outputAsByteArray_Text()
	{
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintWriter out = new PrintWriter(buf);
	
		outputAsByteArray(rootNode, 0, 0, out);
		out.flush();
		return buf.toByteArray();
	}
	
	public byte[] outputAsByteArray_XML(String type)
	{
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintWriter out = new PrintWriter(buf);

		// Only "rootNode" and "HostLunSetting" write anything; any other type gives an empty
		// array.
		if (type == "rootNode")	
		   outputAsByteArray(rootNode, 1, 0, out);
		else if (type == "HostLunSetting")
			outputAsByteArray(checkNodeMember(rootNode), 1, 0, out);
		out.flush();
		return buf.toByteArray();
	}
	
	/**
	 * Parses the file and applies it through XMLparserTree, returning either an error text or the
	 * success label, so callers tell the two apart by comparing strings.
	 */
	public String readXmlAndSetting(String xmlFileName)
	{
		File xmlFile = new File(xmlFileName);
		Document doc = null;
	
		try
		{
			// External general and parameter entities and external DTD loading are turned off, so
			// parsing reads only the given file.
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// do not resolve external entities or DTDs
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			doc = db.parse(xmlFile);
		}
		catch (Exception e)
		{
			// A parse failure returns this message before anything is applied, and no dialog is
			// shown, even in GUI mode.
			String ret = "Problem parsing the file: " + xmlFile.toString();
			System.out.println(ret);
			System.out.println(e.toString());
			return ret;
		}
		
		// With a live main frame the view is refreshed after applying, and the result is also
		// shown in a dialog; an empty errMsg means success.
		if (mainFrame != null && !mainFrame.dummyMode)
		{
			// Begin with the document's root element
			String errMsg = XMLparserTree(doc.getDocumentElement());
			mainFrame.refresh();
			if (!errMsg.equals(""))
			{
				msg.showMessageDialog(
						errMsg,
						getProperty("MessageTitleError"),
						JOptionPane.ERROR_MESSAGE);
				return errMsg;
			}
			else
			{
				msg.showMessageDialog(
						getProperty("InfoPaneRestoreFromXml_msg1") + "!"
								+ "\n"
								+ getProperty("notificationResetAfterOperation") + " ",
						getProperty("MessageTitleInfo"),
						JOptionPane.INFORMATION_MESSAGE);
				return getProperty("InfoPaneRestoreFromXml_msg1");
			}
		}
		else
		{
			String errMsg = XMLparserTree(doc.getDocumentElement());
			if (!errMsg.equals(""))
				return errMsg;
			return getProperty("InfoPaneRestoreFromXml_msg1");
		}
	}

	public void refresh()
	{
		initTreeData();
	}

	/**
	 * Rebuilds the cache-parameter children from the device's page 31 mode bits, replacing any
	 * rows already present.
	 */
	public void setCacheParameterNodeData()
	{
		cacheParamNode.removeAllChildren();

		// Bit 0x01 chooses Enabled or Disabled for the write-policy row, and bit 0x0100 chooses
		// sequential or random I/O for the optimize row.
		long mode = device.getPage31().getMode();

		String value = "";

		cfgObj = new CfgInfoObject(null, getProperty("CtlrParaPaneCacheWb") + ":",
				((mode & 0x01) == 0) ? getProperty("Disabled")
						: getProperty("Enabled"),
				"XML_TAG_CacheParam_WritePolicy");
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(cfgObj);
		cacheParamNode.add(node);

		cfgObj = new CfgInfoObject(null, getProperty("CtlrParaPaneOptimize") + ":",
				(mode & 0x0100) == 0 ? getProperty("CtlrParaPaneRandomIo")
						: getProperty("CtlrParaPaneSeqIo"),
				"XML_TAG_CacheParam_OptimizeOption");
		node = new DefaultMutableTreeNode(cfgObj);
		cacheParamNode.add(node);

		// Bits 16 to 18 give the sync-period code; for example, mode 0x30000 gives (0x30000 &
		// 0x70000) >> 16 = 3, shown as "60". Code 7 matches no branch and leaves value empty.
		mode = (mode & 0x70000) >> 16;
		if (mode == 0x0)
			value = getProperty("Disabled");
		else if (mode == 0x01)
			value = getProperty("CtlrParaPaneContinuous");
		else if (mode == 0x02)
			value = Integer.toString(30);
		else if (mode == 0x03)
			value = Integer.toString(60);
		else if (mode == 0x04)
			value = Integer.toString(120);
		else if (mode == 0x05)
			value = Integer.toString(300);
		else if (mode == 0x06)
			value = Integer.toString(600);

		cfgObj = new CfgInfoObject(null, getProperty("CtlrParaPaneSyncPeriod") + ":",
				value, "XML_TAG_CacheParam_CacheSyncPeriod");
		node = new DefaultMutableTreeNode(cfgObj);
		cacheParamNode.add(node);
	}
}
