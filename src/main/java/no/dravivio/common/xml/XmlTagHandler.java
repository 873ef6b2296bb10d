package no.dravivio.common.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handles one XML tag for DefaultXmlParser. The handlers of the tags allowed inside this tag are
 * added to its own mapper (getMapper()); the parser looks them up there while inside the tag.
 */
public abstract class XmlTagHandler {

	/**
	 * Holds the handlers of the nested tags; the parser pushes it while inside this tag.
	 */
	private XmlTagMapper mapper;

	/**
	 * @return the tag this handler handles
	 */
	public abstract String getTag();

	/**
	 * Called at the start tag with its attributes.
	 */
	public abstract void startElement(Attributes atts, XmlContext context) throws SAXException;

	/**
	 * Called at the end tag, after all nested tags; context.getText() holds the tag's text.
	 */
	public void endElement(XmlContext context) throws SAXException {
	}

	/**
	 * @return the mapper of the handlers for the tags nested in this one (made on first use)
	 */
	public XmlTagMapper getMapper() {
		if (mapper == null) {
			mapper = new XmlTagMapper();
		}
		return mapper;
	}
}
