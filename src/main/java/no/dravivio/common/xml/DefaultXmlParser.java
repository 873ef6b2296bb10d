package no.dravivio.common.xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX parser that hands each element to the tag handler found for it in the current mapper. The
 * pushed mapper holds the handlers of the root tag; inside a handled tag the handler's own mapper
 * applies. A tag without a handler is skipped with everything inside it.
 */
public class DefaultXmlParser {

	/**
	 * Stack of mappers; the last one applies at the current element depth. Mappers pushed before a
	 * parse stay as the root.
	 */
	private ArrayList mappers = new ArrayList();
	private boolean lenient;

	public DefaultXmlParser() {
	}

	/**
	 * @param lenient true: a tag without a handler is passed through, and the tags inside it are
	 * looked up in the same mapper
	 */
	DefaultXmlParser(boolean lenient) {
		this.lenient = lenient;
	}

	/**
	 * Makes the mapper the one that applies at the current level (the root when not parsing).
	 */
	public void pushMapper(XmlTagMapper mapper) {
		mappers.add(mapper);
	}

	/**
	 * Parses the document from the stream (which the parser closes) with a new context.
	 */
	public void parseDocument(InputStream is) throws SAXException, IOException {
		// Remember the size, so that mappers pushed during the parse are popped again in finally,
		// even after an error.
		int depth = mappers.size();
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(is, new Handler());
		} catch (ParserConfigurationException e) {
			throw new SAXException(e);
		} finally {
			// The stream is closed even when parsing fails.
			is.close();
			while (mappers.size() > depth) {
				mappers.remove(mappers.size() - 1);
			}
		}
	}

	private XmlTagMapper top() {
		return (XmlTagMapper) mappers.get(mappers.size() - 1);
	}

	/** Dispatches the SAX events to the tag handlers. */
	private class Handler extends DefaultHandler {
		/**
		 * A new context for each parse, so no stacks or text carry over between documents.
		 */
		private XmlContext context = new XmlContext();
		private ArrayList handlers = new ArrayList();
		private ArrayList texts = new ArrayList();

		public void startElement(String uri, String localName, String qName, Attributes atts)
				throws SAXException {
			// With no mapper at all, every tag is unhandled.
			XmlTagHandler h = mappers.isEmpty() ? null : top().getHandler(qName);
			// handlers and texts grow by one for every start tag, handled or not, so endElement
			// pops the entries of the same element.
			handlers.add(h);
			texts.add(new StringBuffer());
			if (h != null) {
				pushMapper(h.getMapper());
				h.startElement(atts, context);
			} else {
				// An empty mapper leaves every nested tag unhandled, so the whole subtree is
				// skipped. In lenient mode, nested tags are still looked up in the same mapper.
				pushMapper(lenient && !mappers.isEmpty() ? top() : new XmlTagMapper());
			}
		}

		public void characters(char[] ch, int start, int length) {
			((StringBuffer) texts.get(texts.size() - 1)).append(ch, start, length);
		}

		public void endElement(String uri, String localName, String qName) throws SAXException {
			// Balances the push in startElement, which happens for every tag.
			mappers.remove(mappers.size() - 1);
			XmlTagHandler h = (XmlTagHandler) handlers.remove(handlers.size() - 1);
			// Only text directly in this element; nested elements collect their own.
			String text = texts.remove(texts.size() - 1).toString().trim();
			if (h != null) {
				// Set just before each handler's endElement, so getText is valid only there.
				context.setText(text);
				h.endElement(context);
			}
		}
	}
}
