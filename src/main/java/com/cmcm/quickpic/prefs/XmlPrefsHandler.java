/*
 * SAX handler that fills a map from each element's attributes, taking the first as the key and the
 * second as the value.
 */
package com.cmcm.quickpic.prefs;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class XmlPrefsHandler extends DefaultHandler {
	private HashMap values = new HashMap();

	final XmlPrefs prefs;

	public XmlPrefsHandler(XmlPrefs prefs) {
		this.prefs = prefs;
	}

	public HashMap getValues() {
		return this.values;
	}

	@Override
	public void startDocument() {
		// Clears the map so a reused handler starts each document empty.
		this.values.clear();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
							 Attributes attributes) {
		// getValue(0) is null when an element has no attributes, such as a bare root element, so
		// it is skipped. Elements with one attribute or an empty value add nothing. For example,
		// <boolean name="k" value="true"/> stores k to true, and a repeated key keeps the last
		// value.
		String key = attributes.getValue(0);
		if ((key == null) || (key.length() == 0)) {
			return;
		}
		try {
			if (attributes.getLength() > 1) {
				String value = attributes.getValue(1);
				if ((value == null) || (value.length() == 0)) {
					return;
				}
				this.values.put(key, value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
