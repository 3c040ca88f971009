package com.prinenor.bulkychannel;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads the news feed: one Entry for each item element.
 */
public class ContainerData {

	/**
	 * Each field comes from the item's child element of the same name; a missing element leaves
	 * it null. Empty or broken text gives an empty list.
	 */
	public static ArrayList<Entry> getFeeds(String xml) {
		ArrayList<Entry> entries = new ArrayList<Entry>();
		try {
			NodeList items = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml))).getElementsByTagName("item");
			for (int i=0;i<items.getLength();i++) {
				Element item = (Element) items.item(i);
				entries.add(new Entry(getText(item, "title"), getText(item, "description"), getText(item, "image"),
						getText(item, "detail"), getText(item, "download"), getText(item, "movie")));
			}
		} catch (Exception e) {
			entries.clear();
		}
		return entries;
	}

	protected static String getText(Element item, String name) {
		NodeList nodes = item.getElementsByTagName(name);
		if(nodes.getLength() == 0)
			return null;
		return nodes.item(0).getTextContent().trim();
	}
}
