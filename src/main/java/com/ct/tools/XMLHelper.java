/*
 * Parses an XML string or file with DOM and returns the text of the first element with the given
 * tag name, found at any depth. Any parse or I/O error is logged and yields "", the same result as
 * a missing element, so callers cannot tell the two apart.
 */
package com.ct.tools;

import com.ct.exception.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.File;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 读取XML中第一个同名节点的文本，没有该节点时返回""
 */
public class XMLHelper {

	public static String readXMLNodeValue(String nodeName, String xml) {
		try {
			return firstText(nodeName, DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml))));
		} catch (Exception e) {
			Logger.e(e);
			return "";
		}
	}

	/**
	 * Gives the same result as readXMLNodeValue for the same arguments.
	 */
	public static String readXMLByNodeNameStr(String nodeName, String xml) {
		return readXMLNodeValue(nodeName, xml);
	}

	public static String readXMLNodeValuePath(String nodeName, String filePath) {
		try {
			return firstText(nodeName, DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new File(filePath)));
		} catch (Exception e) {
			Logger.e(e);
			return "";
		}
	}

	private static String firstText(String nodeName, Document doc) {
		NodeList nodes = doc.getElementsByTagName(nodeName);
		// getTextContent joins the text of all descendants, so <a>x<b>y</b></a> gives xy.
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
	}
}
