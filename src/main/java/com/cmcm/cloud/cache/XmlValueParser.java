/*
 * Reads a tree of values from pull-parser XML: map, list and int-array containers and string, int,
 * long, float, double, boolean and null leaves. readValue finds the first start tag and hands it
 * to readItem, which dispatches on the tag name, while the containers call readItem back for each
 * child. The one-element name array is shared across the recursion, so each item leaves its name
 * attribute there for readMap to use as a key.
 */
package com.cmcm.cloud.cache;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlValueParser {

	/**
	 * Converts a failed integer attribute parse into XmlPullParserException, so callers see one
	 * exception type.
	 */
	private static int parseIntAttribute(XmlPullParser parser, String attribute) throws XmlPullParserException {
		try {
			String value = parser.getAttributeValue(null, attribute);
			return Integer.parseInt(value);
		} catch (NullPointerException e) {
			throw new XmlPullParserException("Need num attribute in " + attribute);
		} catch (NumberFormatException e) {
			throw new XmlPullParserException("Not a number in num attribute in " + attribute);
		}
	}

	/**
	 * Skips events up to the first start tag and returns that element's value; an earlier end tag
	 * or text, or no element at all, throws.
	 */
	public static Object readValue(final XmlPullParser parser, final String[] name) throws IOException, XmlPullParserException {
		Object result = null;
		int eventType = parser.getEventType();
		do {
			if (eventType == XmlPullParser.START_TAG) {
				result = readItem(parser, name);
				return result;
			} else if (eventType == XmlPullParser.END_TAG) {
				throw new XmlPullParserException("Unexpected end tag at: "
						+ parser.getName());
			} else if (eventType == XmlPullParser.TEXT) {
				throw new XmlPullParserException("Unexpected text: "
						+ parser.getText());
			}

			eventType = parser.next();
		} while (eventType != XmlPullParser.END_DOCUMENT);

		throw new XmlPullParserException("Unexpected end of document");
	}

	/**
	 * A string takes its value from the text read in the loop, so <string name="a"/> gives null.
	 * Other tags take their value from attributes before the loop, and any text inside them
	 * throws. The loop stops on the closing tag and stores attr in name[0].
	 */
	private static Object readTagValue(final XmlPullParser parser,
			final String[] name, String tagName, String attr)
			throws IOException, XmlPullParserException {
		Object result;
		boolean stringOk;
		result = null;
		stringOk = false;
		if (tagName.equals("string")) {
			stringOk = true;
		} else {
			result = readPrimitive(parser, name, tagName, attr);
		}
		while (true) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException(
						"Unexpected end of document in <" + tagName + ">");
			}

			if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals("string")) {
					name[0] = attr;
				} else if (parser.getName().equals(tagName)) {
					name[0] = attr;
				} else {
					throw new XmlPullParserException(
							"Unexpected end tag in <" + tagName + ">: "
									+ parser.getName());
				}
				break;
			}
			if (eventType == XmlPullParser.TEXT) {
				if (stringOk) {
					result = parser.getText();
				} else {
					throw new XmlPullParserException("Unexpected text in <" + tagName + ">: " + parser.getName());
				}
			}
			if (eventType == XmlPullParser.START_TAG) {
				throw new XmlPullParserException(
						"Unexpected start tag in <" + tagName + ">: " + parser.getName());
			}
		}

		return result;
	}

	public static HashMap readXml(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, null);
		// The root's own name is not used, and the cast assumes a map root, so a list root throws
		// ClassCastException.
		final String[] name = new String[1];
		Object res = readValue(parser, name);
		return (HashMap)res;
	}

	/**
	 * Expects the parser to be past the map's start tag already. readItem leaves the parser on
	 * each child's end tag, so the first end tag this loop sees is the closing one. A child
	 * without a name throws, and a repeated name overwrites the earlier value.
	 */
	public static HashMap readMap(final XmlPullParser parser, final String endTag, final String[] name)
			throws IOException, XmlPullParserException {
		HashMap map = new HashMap();
		int eventType = parser.getEventType();
		do {
			if (eventType == XmlPullParser.START_TAG) {
				Object val = readItem(parser, name);
				if (name[0] != null) {
					map.put(name[0], val);
				} else {
					throw new XmlPullParserException(
							"Map value without name attribute: "
									+ parser.getName());
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals(endTag)) {
					return map;
				}

				throw new XmlPullParserException("Expected " + endTag
						+ " end tag at: " + parser.getName());
			}

			eventType = parser.next();
		} while (eventType != XmlPullParser.END_DOCUMENT);

		throw new XmlPullParserException("Document ended before " + endTag
				+ " end tag");
	}

	public static Object readItem(XmlPullParser parser, String[] name) throws IOException, XmlPullParserException {
		Object result = null;
		String attr = parser.getAttributeValue(null, "name");
		String tagName = parser.getName();
		if (tagName.equals("int-array")) {
			// The nested reader reads num from the container's own start tag and steps past it
			// itself.
			result = readIntArray(parser, "int-array", name);
			name[0] = attr;
		} else if (tagName.equals("map")) {
			// Moves past the container's own start tag; otherwise readMap would read that tag as a
			// child and recurse without end.
			parser.next();
			result = readMap(parser, "map", name);
			// Reset because the children's reads overwrote name[0]; without it the enclosing map
			// would key this map by its last child's name.
			name[0] = attr;
		} else if (tagName.equals("list")) {
			parser.next();
			result = readList(parser, "list", name);
			name[0] = attr;
		} else {
			result = readTagValue(parser, name, tagName, attr);
		}
		return result;
	}

	private static Object readPrimitive(XmlPullParser parser, String[] name, String tagName, String attr) throws XmlPullParserException {
		Object result = null;
		if (tagName.equals("null")) {
			result = null;
		} else if (tagName.equals("int")) {
			// A malformed value attribute makes the numeric valueOf calls throw
			// NumberFormatException, which is not converted; Boolean.valueOf gives true only for
			// "true" in any case, and false otherwise, even with no attribute.
			result = Integer
					.valueOf(parser.getAttributeValue(null, "value"));
		} else if (tagName.equals("long")) {
			result = Long
					.valueOf(parser.getAttributeValue(null, "value"));
		} else if (tagName.equals("float")) {
			result = Float
					.valueOf(parser.getAttributeValue(null, "value"));
		} else if (tagName.equals("double")) {
			result = Double
					.valueOf(parser.getAttributeValue(null, "value"));
		} else if (tagName.equals("boolean")) {
			result = Boolean
					.valueOf(parser.getAttributeValue(null, "value"));
		} else {
			throw new XmlPullParserException("Unknown tag: " + tagName);
		}
		return result;
	}		

	/**
	 * Walks children the same way as readMap, but ignores their names and keeps values in document
	 * order.
	 */
	public static ArrayList readList(final XmlPullParser parser, final String endTag, final String[] name)
			throws IOException, XmlPullParserException {
		ArrayList list = new ArrayList();
		int eventType = parser.getEventType();
		do {
			if (eventType == XmlPullParser.START_TAG) {
				list.add(readItem(parser, name));
			} else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals(endTag)) {
					return list;
				}

				throw new XmlPullParserException("Expected " + endTag
						+ " end tag at: " + parser.getName());
			}

			eventType = parser.next();
		} while (eventType != XmlPullParser.END_DOCUMENT);

		throw new XmlPullParserException("Document ended before " + endTag
				+ " end tag");
	}

	/**
	 * Starts on the int-array start tag, reads num, then steps past the tag. Each item writes
	 * array[i], and its end tag advances i, so num="2" with items 7 and 9 gives {7, 9}. Fewer
	 * items leave trailing zeros, and more items overrun the array.
	 */
	public static int[] readIntArray(final XmlPullParser parser, final String endTag, final String[] name)
			throws IOException, XmlPullParserException {
		int num = parseIntAttribute(parser, "num");
		int[] array = new int[num];
		int i = 0;
		int eventType = parser.next();
		do {
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("item")) {
					array[i] = parseIntAttribute(parser, "value");
				} else {
					throw new XmlPullParserException("Expected item tag at: "
							+ parser.getName());
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().equals(endTag)) {
					return array;
				}

				if (parser.getName().equals("item")) {
					i++;
				}

				else {
					throw new XmlPullParserException("Expected " + endTag
							+ " end tag at: " + parser.getName());
				}
			}

			eventType = parser.next();
		} while (eventType != XmlPullParser.END_DOCUMENT);

		throw new XmlPullParserException("Document ended before " + endTag
				+ " end tag");
	}

}
