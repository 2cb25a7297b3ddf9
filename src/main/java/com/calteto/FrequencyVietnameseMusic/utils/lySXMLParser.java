/*
 * A SAX handler that appends one map per item element to itemArray, in document order. text is
 * cleared at every start tag and filled by characters, so endElement sees only the text since the
 * latest start tag. Elements outside an item are ignored.
 */
package com.calteto.FrequencyVietnameseMusic.utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析 <item> 报文：每个 item 的子元素名对应其文本
 */
public class lySXMLParser extends DefaultHandler {
	/**
	 * Public and never cleared, so parsing twice with one instance appends to the earlier results.
	 */
	public ArrayList<HashMap<String, String>> itemArray = new ArrayList<HashMap<String, String>>();

	private HashMap<String, String> item;
	private StringBuilder text = new StringBuilder();

	public void parseXml(InputSource is) throws ParserConfigurationException, SAXException, IOException {
		SAXParserFactory.newInstance().newSAXParser().parse(is, this);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (qName.equals("item")) {
			item = new HashMap<String, String>();
		}
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (qName.equals("item")) {
			itemArray.add(item);
			item = null;
		} else if (item != null) {
			// A repeated child name keeps its last value, and deeper elements are stored flat
			// under their own names.
			item.put(qName, text.toString().trim());
		}
	}
}
