/*
 * Wraps the serializer that Xml.newSerializer() returns and decides line breaks from two fields:
 * nesting, the count of open elements, and last, the kind of the most recent content call.
 * startTag breaks the line before the tag, then increments nesting. endTag decrements nesting and
 * breaks the line only when the previous call was also an end tag. The indent flag is read on each
 * call, so it affects only tags written after it is set.
 */
package com.ixvivio.bpcommon.util.prefs;

import android.util.Xml;

import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

/**
 * XmlSerializer over the platform's Xml.newSerializer() that indents by itself: with the
 * indent-output feature on, each start tag begins a new line, indented four spaces per level, and
 * an end tag after child elements gets its own line. Elements holding only text stay on one line.
 * Every other call goes straight to the platform serializer.
 */
public final class IndentXmlSerializer implements XmlSerializer {

	/**
	 * Only this feature is kept locally; setFeature and getFeature forward every other name to the
	 * wrapped serializer.
	 */
	private static final String FEATURE_INDENT = "http://xmlpull.org/v1/doc/features.html#indent-output";

	/**
	 * Only LAST_END is ever tested, in endTag; the other three values all mean that the next end
	 * tag stays on the current line.
	 */
	private static final int LAST_NONE = 0;
	private static final int LAST_START = 1;
	private static final int LAST_TEXT = 2;
	private static final int LAST_END = 3;

	private final XmlSerializer out = Xml.newSerializer();
	private boolean indent;
	/**
	 * Counted even when indent is off, so turning indent on partway through still gives correct
	 * depths if calls are balanced.
	 */
	private int nesting;
	private int last = LAST_NONE;

	/**
	 * Writes one line break and then four spaces per level; depth 2 gives "\n" followed by eight
	 * spaces, which is exactly the 1 + 2 * 4 characters the builder is sized for.
	 */
	private void newLine(int depth) throws IOException {
		StringBuilder sb = new StringBuilder(1 + depth * 4);
		sb.append('\n');
		for (int i = 0; i < depth; i++) {
			sb.append("    ");
		}
		out.ignorableWhitespace(sb.toString());
	}

	@Override
	public void setFeature(String name, boolean state) throws IllegalArgumentException,
			IllegalStateException {
		// The indent flag never reaches the wrapped serializer, so only this class adds the line
		// breaks.
		if (FEATURE_INDENT.equals(name)) {
			indent = state;
		} else {
			out.setFeature(name, state);
		}
	}

	@Override
	public boolean getFeature(String name) {
		return FEATURE_INDENT.equals(name) ? indent : out.getFeature(name);
	}

	@Override
	public void setProperty(String name, Object value) throws IllegalArgumentException,
			IllegalStateException {
		out.setProperty(name, value);
	}

	@Override
	public Object getProperty(String name) {
		return out.getProperty(name);
	}

	@Override
	public void setOutput(OutputStream os, String encoding) throws IOException,
			IllegalArgumentException, IllegalStateException {
		out.setOutput(os, encoding);
	}

	@Override
	public void setOutput(Writer writer) throws IOException, IllegalArgumentException,
			IllegalStateException {
		out.setOutput(writer);
	}

	@Override
	public void startDocument(String encoding, Boolean standalone) throws IOException,
			IllegalArgumentException, IllegalStateException {
		out.startDocument(encoding, standalone);
	}

	@Override
	public void endDocument() throws IOException, IllegalArgumentException,
			IllegalStateException {
		if (indent) {
			// Ends the file with a line break.
			out.ignorableWhitespace("\n");
		}
		out.endDocument();
	}

	@Override
	public void setPrefix(String prefix, String namespace) throws IOException,
			IllegalArgumentException, IllegalStateException {
		out.setPrefix(prefix, namespace);
	}

	@Override
	public String getPrefix(String namespace, boolean generatePrefix)
			throws IllegalArgumentException {
		return out.getPrefix(namespace, generatePrefix);
	}

	@Override
	public int getDepth() {
		return out.getDepth();
	}

	@Override
	public String getNamespace() {
		return out.getNamespace();
	}

	@Override
	public String getName() {
		return out.getName();
	}

	@Override
	public XmlSerializer startTag(String namespace, String name) throws IOException,
			IllegalArgumentException, IllegalStateException {
		// The break comes before the tag at the old depth; the root element at nesting 0 gets a
		// bare "\n", which puts it on the line after the declaration.
		if (indent) {
			newLine(nesting);
		}
		nesting++;
		last = LAST_START;
		out.startTag(namespace, name);
		return this;
	}

	@Override
	public XmlSerializer attribute(String namespace, String name, String value)
			throws IOException, IllegalArgumentException, IllegalStateException {
		out.attribute(namespace, name, value);
		return this;
	}

	@Override
	public XmlSerializer endTag(String namespace, String name) throws IOException,
			IllegalArgumentException, IllegalStateException {
		// Decrementing first puts the closing tag at its start tag's depth. Example for map >
		// string: startTag map (depth 0, nesting 1), startTag string (four spaces, nesting 2),
		// text, endTag string (last is text, no break, nesting 1), endTag map (last is end, break
		// at depth 0).
		nesting--;
		if (indent && last == LAST_END) {
			newLine(nesting);
		}
		last = LAST_END;
		out.endTag(namespace, name);
		return this;
	}

	@Override
	public XmlSerializer text(String text) throws IOException, IllegalArgumentException,
			IllegalStateException {
		// Marks text so the next end tag stays on the same line as the text.
		last = LAST_TEXT;
		out.text(text);
		return this;
	}

	@Override
	public XmlSerializer text(char[] buf, int start, int len) throws IOException,
			IllegalArgumentException, IllegalStateException {
		last = LAST_TEXT;
		out.text(buf, start, len);
		return this;
	}

	@Override
	public void cdsect(String text) throws IOException, IllegalArgumentException,
			IllegalStateException {
		last = LAST_TEXT;
		out.cdsect(text);
	}

	@Override
	public void entityRef(String text) throws IOException, IllegalArgumentException,
			IllegalStateException {
		last = LAST_TEXT;
		out.entityRef(text);
	}

	/**
	 * Processing instructions, comments and docdecl leave last and nesting unchanged, so a
	 * following end tag behaves as if they were absent.
	 */
	@Override
	public void processingInstruction(String text) throws IOException,
			IllegalArgumentException, IllegalStateException {
		out.processingInstruction(text);
	}

	@Override
	public void comment(String text) throws IOException, IllegalArgumentException,
			IllegalStateException {
		out.comment(text);
	}

	@Override
	public void docdecl(String text) throws IOException, IllegalArgumentException,
			IllegalStateException {
		out.docdecl(text);
	}

	@Override
	public void ignorableWhitespace(String text) throws IOException,
			IllegalArgumentException, IllegalStateException {
		out.ignorableWhitespace(text);
	}

	@Override
	public void flush() throws IOException {
		out.flush();
	}
}
