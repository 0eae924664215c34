package com.draroria.bmc.common.util;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XmlUtil {

	/**
	 * A new empty document; standalone marks it as needing no external declarations.
	 */
	public static Document newDocument(boolean standalone) {
		try {
			// A new factory on every call. The checked ParserConfigurationException is wrapped
			// unchecked, so callers need not declare it.
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			// Affects only the standalone flag in the XML declaration written out.
			doc.setXmlStandalone(standalone);
			return doc;
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A new element of the document, not yet placed; text, when given, becomes its content.
	 */
	public static Element createElement(Document doc, String name, String text) {
		Element e = doc.createElement(name);
		// A null text leaves the element with no content.
		if (text != null) {
			e.setTextContent(text);
		}
		return e;
	}

	/**
	 * A new element appended to the document itself, so it becomes the root element.
	 */
	public static Element appendElement(Document doc, String name, String text) {
		Element e = createElement(doc, name, text);
		// A document takes only one root element; a second call on the same document makes the DOM
		// throw.
		doc.appendChild(e);
		return e;
	}

	/**
	 * Writes the document as UTF-8 XML.
	 */
	public static void output(Document doc, OutputStream out) throws IOException {
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			// Only the encoding is set and no indenting is asked for.
			t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			t.transform(new DOMSource(doc), new StreamResult(out));
			// Flushed but not closed; the caller owns the stream.
			out.flush();
		} catch (TransformerException e) {
			// Transformer failures reach callers as IOException, the one checked exception
			// declared.
			throw new IOException(e);
		}
	}
}
