/*
 * Walks the element children of each node in a DOM node list and writes one drive-side setting to
 * a device for each child whose tag name it recognises. The target device and the page buffer come
 * from the main frame's current device when one is set, and otherwise from the device field with a
 * new buffer. Every tag follows the same steps: clear the buffer, select page 6, 2, add one data
 * block built from the element's text (or from a default when the element is empty), then send the
 * buffer only if a block was added. Text is matched, ignoring case, against strings from
 * getProperty or against numbers derived from the device's own limits and valid-value lists. A
 * send that fails is printed and the walk goes on with the next element.
 */
package com.lib.xmlobject;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.ValidValueList;
import jalterix.message.SetPageData;
import veltevan.MainFrame;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Handling of drive-side settings read from XML nodes, which are applied to the device's
 * page data.
 */
public class InfoTreeNodeList implements SetTextCall {
    /**
     * Target device used only when mainFrame is null; in that case it must be set before
     * drvParamParser runs, since every send goes through it.
     */
    Device device;
    /**
     * Null by default, which selects the device field and a new SetPageData. Once set, its current
     * device and that device's own page buffer take over.
     */
    MainFrame mainFrame = null;

    /**
     * Handles every child element of every node in the list, so one call can issue several
     * separate device writes, one for each recognised tag. Each write is independent: a failed
     * send does not stop the later tags. Tag names are compared with the strings from getSets
     * ignoring case, and a child whose name matches none of them is skipped silently.
     */
    private int drvParamParser(NodeList o) {
        NodeList list = o;
        int retCode = 0;
        // Shared by all the tag branches in the loop, so each branch resets it before deciding
        // whether to send.
        boolean isChanged = false;
        Device tempDev = null;
        SetPageData pageData = null;
        // With a main frame, the buffer written here belongs to the current device's controller
        // parameters, so every clear and add below changes that shared object too. Without one, a
        // private buffer is made and reused for every tag in this call.
        if (mainFrame != null) {
            tempDev = mainFrame.getCurrentDevice().realDevice;
            pageData = mainFrame.getCurrentDevice().ctlrParameter
                    .setPageData;
        } else {
            tempDev = device;
            pageData = new SetPageData();
        }
        // Outer nodes only serve as containers; their own names are never checked, only those of
        // their direct children.
        for (int i = 0; i < list.getLength(); i++) {
            Node node = list.item(i);

            // Only direct children are visited, not deeper descendants, so a setting tag nested
            // one level further down is ignored.
            for (Node n = node.getFirstChild(); n != null;
                 n = n.getNextSibling()) {
                // Text, comment and other non-element children between the setting tags are
                // skipped here.
                if (n.getNodeType() == Node.ELEMENT_NODE) {
                    // Each setting is tested with its own if, not else-if, but a node has one
                    // name, so at most one branch matches for a given child. The branch order
                    // therefore has no effect on the result.
                    if (n.getNodeName().equalsIgnoreCase(
                            getSets("XML_TAG_DriveSide_DriveSpinUp"))) {

                        // Clearing first is needed because the buffer is reused across tags;
                        // without it, the block from an earlier tag would be sent again with this
                        // one.
                        pageData.clearPageData();
                        pageData.setPageNumber(6, 2);

                        // Without this reset, a true left by an earlier tag would send the cleared
                        // buffer even when this element's text matched nothing.
                        isChanged = false;

                        // An element with no child at all, such as an empty tag, is treated as the
                        // off value and always causes a write.
                        if (n.getFirstChild() == null) {
                            pageData
                                    .addDataBlock(1L,
                                            1L,
                                            0L);
                            isChanged = true;
                        } else {
                            // If the first child is not text (for example a comment or nested
                            // element), no block is added, isChanged stays false and nothing is
                            // sent.
                            if (n.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                                Node prop = n.getFirstChild();
                                String propStr = prop.getNodeValue();
                                // A null text value falls back to the Disabled string, so it takes
                                // the same path as an explicit Disabled.
                                if (propStr == null) {
                                    propStr = getProperty("Disabled");
                                }
                                // Matching is exact apart from case, so text with surrounding
                                // spaces matches neither option, nothing is added and no write
                                // happens.
                                if (getProperty("Disabled").equalsIgnoreCase(
                                        propStr)) {

                                    pageData.addDataBlock(1L,
                                            1L,
                                            0L);
                                    isChanged = true;
                                } else if (getProperty("Enabled")
                                        .equalsIgnoreCase(propStr)) {
                                    pageData.addDataBlock(1L,
                                            1L,
                                            1L);
                                    isChanged = true;
                                }

                            }
                        }
                        // Both EIException and AgentException are printed and swallowed, so the
                        // caller is never told that a setting failed to reach the device.
                        try {
                            if (isChanged) {
                                tempDev.setPageData(pageData);
                            }
                        } catch (EIException e) {
                            e.printStackTrace();
                        } catch (AgentException e) {
                            e.printStackTrace();
                        }
                    }

                    // Same pattern as the previous setting, but the enabled case passes 2L as the
                    // third argument, equal to the second, where the previous setting passed 1L
                    // for both.
                    if (n.getNodeName().equalsIgnoreCase(
                            getSets("XML_TAG_DriveSide_PowerUpScsiReset"))) {
                        pageData.clearPageData();
                        pageData.setPageNumber(6, 2);

                        isChanged = false;

                        if (n.getFirstChild() == null) {
                            pageData.addDataBlock(
                                    1L,
                                    2L,
                                    0L);
                            isChanged = true;
                        } else {
                            if (n.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                                Node prop = n.getFirstChild();
                                String propStr = prop.getNodeValue();
                                if (propStr == null) {
                                    propStr = getProperty("Disabled");
                                }
                                if (getProperty("Disabled").equalsIgnoreCase(
                                        propStr)) {

                                    pageData.addDataBlock(
                                            1L,
                                            2L,
                                            0L);
                                    isChanged = true;
                                } else if (getProperty("Enabled")
                                        .equalsIgnoreCase(propStr)) {
                                    pageData.addDataBlock(
                                            1L,
                                            2L,
                                            2L);
                                    isChanged = true;
                                }

                            }
                        }
                        try {
                            if (isChanged) {
                                tempDev.setPageData(pageData);
                            }
                        } catch (EIException e) {
                            e.printStackTrace();
                        } catch (AgentException e) {
                            e.printStackTrace();
                        }
                    }

                    // Unlike the two-way settings above, this one maps four text options to four
                    // distinct third arguments, while the second argument stays the same for all
                    // of them.
                    if (n.getNodeName().equalsIgnoreCase(
                            getSets("XML_TAG_DriveSide_SmartMode"))) {
                        pageData.clearPageData();
                        pageData.setPageNumber(6, 2);

                        isChanged = false;
                        // An empty element writes the same block as the Disabled option.
                        if (n.getFirstChild() == null) {
                            pageData.addDataBlock(1L,
                                    196608L,
                                    0L);
                            isChanged = true;
                        } else {
                            if (n.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                                Node prop = n.getFirstChild();
                                String propStr = prop.getNodeValue();
                                // Here a null text falls back to "0" rather than to the Disabled
                                // string, so it causes a write only if one of the four property
                                // strings is "0".
                                if (propStr == null) {
                                    propStr = "0";
                                }
                                // The options are tried in order and the first match wins; text
                                // that matches none of the four leaves isChanged false and sends
                                // nothing.
                                if (getProperty("Disabled").equalsIgnoreCase(
                                        propStr)) {
                                    pageData.addDataBlock(1L,
                                            196608L,
                                            0L);
                                    isChanged = true;
                                } else if (getProperty("DriveSideDetectOnly")
                                        .equalsIgnoreCase(propStr)) {
                                    pageData.addDataBlock(1L,
                                            196608L,
                                            65536L);
                                    isChanged = true;
                                } else if (getProperty("DriveSideCloneOnly")
                                        .equalsIgnoreCase(propStr)) {
                                    pageData.addDataBlock(1L,
                                            196608L,
                                            131072L);
                                    isChanged = true;
                                } else if (getProperty("DriveSideCopyAndReplace")
                                        .equalsIgnoreCase(propStr)) {
                                    pageData.addDataBlock(1L,
                                            196608L,
                                            196608L);
                                    isChanged = true;
                                }

                            }
                        }
                        try {
                            if (isChanged) {
                                tempDev.setPageData(pageData);
                            }
                        } catch (EIException e) {
                            e.printStackTrace();
                        } catch (AgentException e) {
                            e.printStackTrace();
                        }
                    }

                    // Two-way setting like the first ones; the enabled case passes the same value
                    // as both the second and third arguments.
                    if (n.getNodeName().equalsIgnoreCase(
                            getSets("XML_TAG_DriveSide_AutoAssignGlobal"))) {
                        pageData.clearPageData();
                        pageData.setPageNumber(6, 2);

                        isChanged = false;
                        if (n.getFirstChild() == null) {
                            pageData
                                    .addDataBlock(
                                            1L,
                                            262144L,
                                            0L);
                            isChanged = true;
                        } else {
                            if (n.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                                Node prop = n.getFirstChild();
                                String propStr = prop.getNodeValue();
                                if (propStr == null) {
                                    propStr = getProperty("Disabled");
                                }
                                if (getProperty("Disabled").equalsIgnoreCase(
                                        propStr)) {
                                    pageData
                                            .addDataBlock(
                                                    1L,
                                                    262144L,
                                                    0L);
                                    isChanged = true;
                                } else if (getProperty("Enabled")
                                        .equalsIgnoreCase(propStr)) {
                                    pageData
                                            .addDataBlock(
                                                    1L,
                                                    262144L,
                                                    262144L);
                                    isChanged = true;
                                }

                            }
                        }
                        try {
                            if (isChanged) {
                                tempDev.setPageData(pageData);
                            }
                        } catch (EIException e) {
                            e.printStackTrace();
                        } catch (AgentException e) {
                            e.printStackTrace();
                        }
                    }

                    // Sets a numeric tag count using the first argument 3L; the value written is
                    // an index into the device's allowed range, not the count itself.
                    if (n.getNodeName().equalsIgnoreCase(
                            getSets("XML_TAG_DriveSide_MaxTagCount"))) {
                        pageData.clearPageData();
                        pageData.setPageNumber(6, 2);

                        isChanged = false;

                        // The default for an empty element comes from the device's page 6-2 data
                        // at run time rather than from a constant.
                        if (n.getFirstChild() == null) {
                            pageData.addDataBlock(3L,
                                    0L,
                                    tempDev.getPage62().getDefaultGlobalSCSITags());
                            isChanged = true;
                        } else {
                            if (n.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                                // The loop bounds come from the device, so the accepted texts
                                // change with the device's reported minimum and maximum.
                                int maxValue = tempDev.getPage62()
                                        .getMaxGlobalSCSITags();
                                int minValue = tempDev.getPage62()
                                        .getMinGlobalSCSITags();
                                Node prop = n.getFirstChild();
                                String propStr = prop.getNodeValue();
                                if (propStr == null) {
                                    propStr = getProperty("Disabled");
                                }
                                // Each index in the range is turned into its expected text and
                                // compared in turn; the first match is written and the loop stops.
                                // Text that matches no index in range sends nothing.
                                for (int iIndex = minValue; iIndex <= maxValue;
                                     iIndex++) {
                                    // Index 0 stands for the Disabled text; it is only reachable
                                    // when the device's minimum is 0, so with a minimum of 1 a
                                    // Disabled text is never accepted here.
                                    if (iIndex == 0) {
                                        if (getProperty("Disabled").
                                                equalsIgnoreCase(propStr)) {
                                            pageData.addDataBlock(3L, 0L,
                                                    0L);
                                            isChanged = true;
                                            break;
                                        }
                                    } else {
                                        // tag count for index k is 2^(k-1)
                                        if (Integer.toString(1 << (iIndex - 1)).equalsIgnoreCase(
                                                propStr)) {
                                            // The index is written, not the count. For example the
                                            // text "8" matches at index 4 because 1 << 3 is 8, so
                                            // the block gets 4 as its value.
                                            pageData.addDataBlock(3L, 0L,
                                                    iIndex);
                                            isChanged = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        try {
                            if (isChanged) {
                                tempDev.setPageData(pageData);
                            }
                        } catch (EIException e) {
                            e.printStackTrace();
                        } catch (AgentException e) {
                            e.printStackTrace();
                        }
                    }

                    // Same index-search pattern as the tag count, with first argument 2L and its
                    // range read from the device's delay limits.
                    if (n.getNodeName().equalsIgnoreCase(
                            getSets("XML_TAG_DriveSide_DelayTime"))) {
                        pageData.clearPageData();
                        pageData.setPageNumber(6, 2);

                        isChanged = false;

                        // The default index is read from the device, as for the tag count.
                        if (n.getFirstChild() == null) {
                            pageData.addDataBlock(2L,
                                    0L,
                                    tempDev.getPage62().getDefaultDelayToAccess());
                            isChanged = true;
                        } else {
                            if (n.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                                int maxValue = tempDev.getPage62()
                                        .getMaxTimeDelayToAccess();
                                int minValue = tempDev.getPage62()
                                        .getMinTimeDelayToAccess();
                                Node prop = n.getFirstChild();
                                String propStr = prop.getNodeValue();
                                if (propStr == null) {
                                    // A null text falls back to the no-delay string, so it
                                    // resolves to index 0 when the device's minimum allows it.
                                    propStr = getProperty("DriveSideDiskAccNoDelay");
                                }
                                // Text must be the plain decimal product with no unit; for example
                                // "15" matches index 3, and 3 is what gets written.
                                for (int iIndex = minValue; iIndex <= maxValue;
                                     iIndex++) {
                                    // Index 0 is reserved for the no-delay text, so "0" as digits
                                    // is never matched by this branch.
                                    if (iIndex == 0) {
                                        if (getProperty("DriveSideDiskAccNoDelay").equalsIgnoreCase(
                                                propStr)) {
                                            pageData.addDataBlock(2L, 0L, 0L);
                                            isChanged = true;
                                            break;
                                        }
                                    } else {
                                        // delay for index k is k * 5
                                        if (Integer.toString(iIndex * 5).equalsIgnoreCase(
                                                propStr)) {
                                            pageData.addDataBlock(2L, 0L,
                                                    iIndex);
                                            isChanged = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        try {
                            if (isChanged) {
                                tempDev.setPageData(pageData);
                            }
                        } catch (EIException e) {
                            e.printStackTrace();
                        } catch (AgentException e) {
                            e.printStackTrace();
                        }
                    }

                    // The accepted values for this setting come from a valid-value list the device
                    // reports for page 6, 2, item 4, instead of from a fixed range.
                    if (n.getNodeName().equalsIgnoreCase(
                            getSets("XML_TAG_DriveSide_DriveIoTimeout"))) {
                        pageData.clearPageData();
                        pageData.setPageNumber(6, 2);

                        isChanged = false;
                        // Errors from the lookup are ignored, and dataList keeps whatever value it
                        // had at that point.
                        ValidValueList dataList = null;
                        try {
                            dataList = tempDev
                                    .getPageDataValueList(6,
                                    2,
                                    4);
                        } catch (Exception e) {
                        }
                        // For an empty element the list's default index is written, not a fixed
                        // value.
                        if (n.getFirstChild() == null) {
                            pageData.addDataBlock(4L,
                                    0L, dataList.getDefaultIndex());
                            isChanged = true;
                        } else {
                            if (n.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                                // Fetches the same list a second time, replacing the one read just
                                // above.
                                try {
                                    dataList = tempDev
                                            .getPageDataValueList(6,
                                            2,
                                            4);
                                } catch (Exception e) {
                                }

                                Node prop = n.getFirstChild();
                                String propStr = prop.getNodeValue();
                                // A null text becomes the text of the default value, so it always
                                // resolves to the default index.
                                if (propStr == null) {
                                    propStr = Float
                                            .toString(
                                                    dataList
                                                    .getDefaultValue() / 100.0f);
                                }

                                // Values in the list are divided by 100 and printed with
                                // Float.toString, so the text must match that exact form. For
                                // example a stored value of 3000 gives "30.0", and the text "30"
                                // would not match.
                                if (Float.toString(dataList.getDefaultValue() /
                                        100.0f).equalsIgnoreCase(propStr)) {
                                    pageData.addDataBlock(4L,
                                            0L, dataList.getDefaultIndex());
                                    isChanged = true;
                                } else {
                                    // Searched only when the text is not the default; the first
                                    // matching entry wins.
                                    int[] values = dataList.getValueList();
                                    for (int iIndex = 0; iIndex < values.length;
                                         iIndex++) {
                                        if (Float.toString(values[iIndex] /
                                                100.0f).equalsIgnoreCase(
                                                propStr)) {
                                            // The written index is the position in the list
                                            // shifted by the list's base index, so entry 2 with a
                                            // base of 1 writes 3.
                                            pageData.addDataBlock(4L, 0L,
                                                    iIndex +
                                                    dataList.getBaseIndex());
                                            isChanged = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        try {
                            if (isChanged) {
                                tempDev.setPageData(pageData);
                            }
                        } catch (EIException e) {
                            e.printStackTrace();
                        } catch (AgentException e) {
                            e.printStackTrace();
                        }
                    }

                    // Same list-based pattern as the I/O timeout, using item 5 of page 6, 2, but
                    // here Disabled, not the default value's text, selects the default index.
                    if (n.getNodeName().equalsIgnoreCase(
                            getSets("XML_TAG_DriveSide_DriveCheckPeriod"))) {
                        pageData.clearPageData();
                        pageData.setPageNumber(6, 2);

                        isChanged = false;
                        ValidValueList dataList = null;
                        try {
                            dataList = tempDev
                                    .getPageDataValueList(6,
                                    2,
                                    5);
                        } catch (Exception e) {
                        }
                        if (n.getFirstChild() == null) {
                            pageData.addDataBlock(5L,
                                    0L, dataList.getDefaultIndex());
                            isChanged = true;
                        } else {
                            if (n.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                                Node prop = n.getFirstChild();
                                String propStr = prop.getNodeValue();
                                if (propStr == null) {
                                    propStr = getProperty("Disabled");
                                }
                                // Disabled writes the list's default index rather than a separate
                                // off value, so Disabled and an empty element both give the
                                // default.
                                if (getProperty("Disabled").equalsIgnoreCase(
                                        propStr)) {
                                    pageData.addDataBlock(5L,
                                            0L, dataList.getDefaultIndex());
                                    isChanged = true;
                                } else {
                                    // Other texts use the same divide-by-100 Float.toString match
                                    // as the timeout; for example a stored 500 is matched by
                                    // "5.0".
                                    int[] values = dataList.getValueList();
                                    for (int iIndex = 0; iIndex < values.length;
                                         iIndex++) {
                                        if (Float.toString(values[iIndex] /
                                                100.0f).equalsIgnoreCase(
                                                propStr)) {
                                            pageData.addDataBlock(5L, 0L,
                                                    iIndex +
                                                    dataList.getBaseIndex());
                                            isChanged = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        try {
                            if (isChanged) {
                                tempDev.setPageData(pageData);
                            }
                        } catch (EIException e) {
                            e.printStackTrace();
                        } catch (AgentException e) {
                            e.printStackTrace();
                        }
                    }

                    // Identical handling to the drive check period except that the block and the
                    // valid-value list use item 6.
                    if (n.getNodeName().equalsIgnoreCase(
                            getSets("XML_TAG_DriveSide_DeviceCheckPeriod"))) {
                        pageData.clearPageData();
                        pageData.setPageNumber(6, 2);

                        isChanged = false;
                        ValidValueList dataList = null;
                        try {
                            dataList = tempDev
                                    .getPageDataValueList(6,
                                    2,
                                    6);
                        } catch (Exception e) {
                        }
                        if (n.getFirstChild() == null) {
                            pageData
                                    .addDataBlock(6L,
                                    0L, dataList.getDefaultIndex());
                            isChanged = true;
                        } else {
                            if (n.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                                Node prop = n.getFirstChild();
                                String propStr = prop.getNodeValue();
                                if (propStr == null) {
                                    propStr = getProperty("Disabled");
                                }
                                if (getProperty("Disabled").equalsIgnoreCase(
                                        propStr)) {
                                    pageData.addDataBlock(6L,
                                            0L, dataList.getDefaultIndex());
                                    isChanged = true;
                                } else {
                                    int[] values = dataList.getValueList();
                                    for (int iIndex = 0; iIndex < values.length;
                                         iIndex++) {
                                        if (Float.toString(values[iIndex] /
                                                100.0f).equalsIgnoreCase(
                                                propStr)) {
                                            pageData.addDataBlock(6L, 0L,
                                                    iIndex +
                                                    dataList.getBaseIndex());
                                            isChanged = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        try {
                            if (isChanged) {
                                tempDev.setPageData(pageData);
                            }
                        } catch (EIException e) {
                            e.printStackTrace();
                        } catch (AgentException e) {
                            e.printStackTrace();
                        }
                    }

                    // Identical handling to the drive check period except that the block and the
                    // valid-value list use item 7.
                    if (n.getNodeName().equalsIgnoreCase(
                            getSets("XML_TAG_DriveSide_SwapCheckPeriod"))) {
                        pageData.clearPageData();
                        pageData.setPageNumber(6, 2);

                        isChanged = false;
                        ValidValueList dataList = null;
                        try {
                            dataList = tempDev
                                    .getPageDataValueList(6,
                                    2,
                                    7);
                        } catch (Exception e) {
                        }
                        if (n.getFirstChild() == null) {
                            pageData.addDataBlock(7L,
                                    0L, dataList.getDefaultIndex());
                            isChanged = true;
                        } else {
                            if (n.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                                Node prop = n.getFirstChild();
                                String propStr = prop.getNodeValue();
                                if (propStr == null) {
                                    propStr = getProperty("Disabled");
                                }
                                if (getProperty("Disabled").equalsIgnoreCase(
                                        propStr)) {
                                    pageData.addDataBlock(7L,
                                            0L, dataList.getDefaultIndex());
                                    isChanged = true;
                                } else {
                                    int[] values = dataList.getValueList();
                                    for (int iIndex = 0; iIndex < values.length;
                                         iIndex++) {
                                        if (Float.toString(values[iIndex] /
                                                100.0f).equalsIgnoreCase(
                                                propStr)) {
                                            pageData.addDataBlock(7L, 0L,
                                                    iIndex +
                                                    dataList.getBaseIndex());
                                            isChanged = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        try {
                            if (isChanged) {
                                tempDev.setPageData(pageData);
                            }
                        } catch (EIException e) {
                            e.printStackTrace();
                        } catch (AgentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // Nothing in this method changes retCode after it is set, so the value returned does not
        // depend on which settings matched or whether any send failed.
        return retCode;
    }

}
