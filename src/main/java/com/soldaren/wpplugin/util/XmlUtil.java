/*
 * XML helpers: reading a DOM attribute as a non-null string, and cutting response bytes down to
 * the part from the XML declaration to a given closing tag.
 */
package com.soldaren.wpplugin.util;

import java.io.UnsupportedEncodingException;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class XmlUtil {

	public static String getAttributeValue(NamedNodeMap attrMap, String attrName) {
		String value = "";
		// Returns "" both for a missing attribute and for a null value, so callers need no null
		// check.
		Node node = attrMap.getNamedItem(attrName);
		if (node == null) {
			return value;
		}
		value = node.getNodeValue();
		if (value == null) {
			value = "";
		}

		return value;
	}

	// 截取从xml声明到指定结束标签之间的内容
	public static byte[] trimXmlToTag(byte[] respData, String tag) {
		// For bytes holding junk, then the exact declaration, then "<r>..</r>tail" with tag "r",
		// the result is the declaration through "</r>". The declaration must match exactly,
		// including the quotes and lowercase "utf-8"; otherwise the bytes come back re-encoded but
		// not cut. Null input returns null.
		if (respData == null) {
			return null;
		}
		try {
			String xmlStr = new String(respData, "UTF8");
			int startIdx = xmlStr.indexOf("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			if (startIdx >= 0) {
				String endTag = "</" + tag + ">";
				int endIdx = xmlStr.indexOf(endTag, startIdx);
				if (endIdx >= 0) {
					int endPos = endIdx + endTag.length();
					xmlStr = xmlStr.substring(startIdx, endPos);
				}
			}

			respData = xmlStr.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			// ignore
		}
		return respData;
	}

}
