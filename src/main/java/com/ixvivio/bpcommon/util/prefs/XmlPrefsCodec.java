package com.ixvivio.bpcommon.util.prefs;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Writes a map of preference values as XML and reads it back, in the layout of the platform's
 * shared preference files: a "map" element with one child per value, whose "name" attribute is the
 * key. Strings are element text, string sets a "set" of "string" elements, and other values a
 * "value" attribute.
 */
public final class XmlPrefsCodec {

	private XmlPrefsCodec() {
	}

	/**
	 * Writes the map; name, if not null, becomes the "name" attribute of the map element.
	 * Values other than null, String, Integer, Long, Float, Boolean and string sets throw an
	 * IllegalArgumentException.
	 */
	public static void writeMap(Map<String, ?> map, String name, XmlSerializer out)
			throws XmlPullParserException, IOException {
		out.startTag(null, "map");
		if (name != null) {
			out.attribute(null, "name", name);
		}
		for (Map.Entry<String, ?> entry : map.entrySet()) {
			writeValue(entry.getValue(), entry.getKey(), out);
		}
		out.endTag(null, "map");
	}

	private static void writeValue(Object v, String name, XmlSerializer out)
			throws XmlPullParserException, IOException {
		if (v == null) {
			out.startTag(null, "null");
			if (name != null) {
				out.attribute(null, "name", name);
			}
			out.endTag(null, "null");
			return;
		} else if (v instanceof String) {
			out.startTag(null, "string");
			if (name != null) {
				out.attribute(null, "name", name);
			}
			out.text((String) v);
			out.endTag(null, "string");
			return;
		} else if (v instanceof Set) {
			out.startTag(null, "set");
			if (name != null) {
				out.attribute(null, "name", name);
			}
			for (Object s : (Set<?>) v) {
				writeValue(s, null, out);
			}
			out.endTag(null, "set");
			return;
		}

		final String typeStr;
		if (v instanceof Integer) {
			typeStr = "int";
		} else if (v instanceof Long) {
			typeStr = "long";
		} else if (v instanceof Float) {
			typeStr = "float";
		} else if (v instanceof Boolean) {
			typeStr = "boolean";
		} else {
			throw new IllegalArgumentException("Cannot write value of " + v.getClass());
		}
		out.startTag(null, typeStr);
		if (name != null) {
			out.attribute(null, "name", name);
		}
		out.attribute(null, "value", v.toString());
		out.endTag(null, typeStr);
	}

	/**
	 * Reads the map whose start tag the parser stands on, up to its end tag. The map's "name"
	 * attribute, or null, goes to nameOut[0].
	 */
	public static HashMap<String, Object> readMap(XmlPullParser parser, String[] nameOut)
			throws XmlPullParserException, IOException {
		if (!"map".equals(parser.getName())) {
			throw new XmlPullParserException("Expected map, found: " + parser.getName());
		}
		nameOut[0] = parser.getAttributeValue(null, "name");

		HashMap<String, Object> map = new HashMap<String, Object>();
		String[] valueName = new String[1];
		int eventType = parser.next();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				Object value = readValue(parser, valueName);
				map.put(valueName[0], value);
			} else if (eventType == XmlPullParser.END_TAG) {
				if ("map".equals(parser.getName())) {
					return map;
				}
				throw new XmlPullParserException("Expected map end tag at: " + parser.getName());
			}
			// Text between the values is the indentation and is skipped.
			eventType = parser.next();
		}
		throw new XmlPullParserException("Document ended before map end tag");
	}

	/**
	 * Reads the value whose start tag the parser stands on, up to its end tag; its "name"
	 * attribute goes to nameOut[0].
	 */
	private static Object readValue(XmlPullParser parser, String[] nameOut)
			throws XmlPullParserException, IOException {
		final String tagName = parser.getName();
		nameOut[0] = parser.getAttributeValue(null, "name");

		if ("string".equals(tagName)) {
			StringBuilder value = new StringBuilder();
			int eventType = parser.next();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.END_TAG) {
					if ("string".equals(parser.getName())) {
						return value.toString();
					}
					throw new XmlPullParserException("Unexpected end tag in string: "
							+ parser.getName());
				} else if (eventType == XmlPullParser.TEXT) {
					value.append(parser.getText());
				} else if (eventType == XmlPullParser.START_TAG) {
					throw new XmlPullParserException("Unexpected start tag in string: "
							+ parser.getName());
				}
				eventType = parser.next();
			}
			throw new XmlPullParserException("Document ended in string");
		}

		if ("set".equals(tagName)) {
			HashSet<String> set = new HashSet<String>();
			String[] unused = new String[1];
			int eventType = parser.next();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					set.add((String) readValue(parser, unused));
				} else if (eventType == XmlPullParser.END_TAG) {
					if ("set".equals(parser.getName())) {
						return set;
					}
					throw new XmlPullParserException("Unexpected end tag in set: "
							+ parser.getName());
				}
				eventType = parser.next();
			}
			throw new XmlPullParserException("Document ended in set");
		}

		final Object res;
		final String value = parser.getAttributeValue(null, "value");
		if ("null".equals(tagName)) {
			res = null;
		} else if ("int".equals(tagName)) {
			res = Integer.valueOf(value);
		} else if ("long".equals(tagName)) {
			res = Long.valueOf(value);
		} else if ("float".equals(tagName)) {
			res = Float.valueOf(value);
		} else if ("boolean".equals(tagName)) {
			res = Boolean.valueOf(value);
		} else {
			throw new XmlPullParserException("Unknown tag: " + tagName);
		}

		// The rest up to the end tag must be empty.
		int eventType = parser.next();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.END_TAG) {
				if (tagName.equals(parser.getName())) {
					return res;
				}
				throw new XmlPullParserException("Unexpected end tag in " + tagName + ": "
						+ parser.getName());
			} else if (eventType == XmlPullParser.START_TAG) {
				throw new XmlPullParserException("Unexpected start tag in " + tagName + ": "
						+ parser.getName());
			}
			eventType = parser.next();
		}
		throw new XmlPullParserException("Document ended in " + tagName);
	}
}
