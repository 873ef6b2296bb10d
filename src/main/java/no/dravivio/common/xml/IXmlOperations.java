package no.dravivio.common.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Content that can be written to and read back from XML: getDOM writes it as one element, and
 * getXmlHandler gives the handler that reads that element back.
 */
public interface IXmlOperations {

	/**
	 * @return the content as an element with the given tag, made with the document
	 */
	Element getDOM(Document document, String tag);

	/**
	 * @return the handler that reads the element with the given tag
	 */
	XmlTagHandler getXmlHandler(String tag);
}
