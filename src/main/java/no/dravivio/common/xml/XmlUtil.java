/*
 * Writes a DOM document to a character stream as indented XML through an identity transformer,
 * turning a transform failure into an IOException.
 */
package no.dravivio.common.xml;

import java.io.IOException;
import java.io.Writer;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Helpers for writing XML.
 */
public class XmlUtil {

	private XmlUtil() {
	}

	/**
	 * Writes the document as indented XML text.
	 */
	public static void saveXml(Writer writer, Document doc) throws IOException {
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			// Sets two spaces per nesting level, a width that INDENT alone does not fix.
			t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			t.transform(new DOMSource(doc), new StreamResult(writer));
			// Flushes so the text is pushed on before returning; the writer stays open for the
			// caller.
			writer.flush();
		} catch (TransformerException e) {
			// initCause keeps the transformer's failure as the cause, which this constructor
			// cannot take.
			throw (IOException) new IOException("Unable to write XML").initCause(e);
		}
	}
}
