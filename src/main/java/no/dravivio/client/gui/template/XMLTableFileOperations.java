package no.dravivio.client.gui.template;

import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import no.dravivio.client.gui.ApplicationContext;
import no.dravivio.client.gui.table.AxxTableModel;
import no.dravivio.common.xml.AxxSimpleXmlParser;
import no.dravivio.common.xml.DefaultXmlParser;
import no.dravivio.common.xml.IXmlOperations;
import no.dravivio.common.xml.XmlContext;
import no.dravivio.common.xml.XmlTagHandler;
import no.dravivio.common.xml.XmlTagMapper;
import no.dravivio.common.xml.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * File operations that save the objects the context holds under some ids (table models, or
 * IXmlOperations such as content panels) as one XML document, each as an element named by its id
 * under the root element, and open such a document back into them.
 */
public class XMLTableFileOperations implements IFileOperations {

	protected ApplicationContext appContext;

	private String[] ids;

	private String root;

	public XMLTableFileOperations(ApplicationContext appContext, String name) {
		// One object, whose id also names the root element.
		this(appContext, new String[] {name}, name);
	}

	/**
	 * @param ids the keys of the objects in the context
	 * @param root the name of the root element
	 */
	public XMLTableFileOperations(ApplicationContext appContext, String[] ids, String root) {
		this.appContext = appContext;
		this.ids = ids;
		this.root = root;
	}

	public void open(String location) throws IOException {
		try {
			open(location, new AxxSimpleXmlParser());
		} catch (SAXException e) {
			// SAX errors are wrapped so that callers see only the IOException that IFileOperations
			// declares.
			throw new IOException("Unable to read " + location + ": " + e.getMessage());
		}
	}

	/**
	 * Reads the document with the parser: each object's element into the object.
	 */
	public void open(String location, DefaultXmlParser parser) throws IOException, SAXException {
		XmlTagMapper mapper = new XmlTagMapper();
		for (int i = 0; i < ids.length; i++) {
			// An id with no object, or with an object of another type, is skipped here and in
			// save.
			Object o = appContext.get(ids[i]);
			// IXmlOperations is tested first, so an object that is both types uses its own
			// handler.
			if (o instanceof IXmlOperations) {
				mapper.addHandler(((IXmlOperations) o).getXmlHandler(ids[i]));
			} else if (o instanceof AxxTableModel) {
				((AxxTableModel) o).removeAll();
				mapper.addHandler(new TableHandler(ids[i], (AxxTableModel) o));
			}
		}
		parser.pushMapper(mapper);
		parser.parseDocument(new FileInputStream(location));
	}

	public void save(String location) throws IOException {
		Document doc;
		try {
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new IOException(e.toString());
		}
		Element top = doc.createElement(root);
		doc.appendChild(top);
		// Child elements are written in the order of ids.
		for (int i = 0; i < ids.length; i++) {
			Object o = appContext.get(ids[i]);
			if (o instanceof IXmlOperations) {
				top.appendChild(((IXmlOperations) o).getDOM(doc, ids[i]));
			} else if (o instanceof AxxTableModel) {
				top.appendChild(((AxxTableModel) o).getDOM(doc, ids[i]));
			}
		}
		Writer w = new FileWriter(location);
		try {
			XmlUtil.saveXml(w, doc);
		} finally {
			// The writer is closed even when saveXml throws.
			w.close();
		}
	}

	/** Reads the rows that AxxTableModel.getDOM wrote ("row" elements of "cell" elements). */
	private static class TableHandler extends XmlTagHandler {

		private String tag;

		private AxxTableModel model;

		/**
		 * The handlers nest as the elements do: this tag holds "row" elements, and each row holds
		 * "cell" elements.
		 */
		TableHandler(String tag, final AxxTableModel model) {
			this.tag = tag;
			this.model = model;
			getMapper().addHandler(new XmlTagHandler() {
				{
					getMapper().addHandler(new XmlTagHandler() {
						private String name;

						public String getTag() {
							return "cell";
						}

						public void startElement(Attributes atts, XmlContext context) {
							// The name attribute is the cell's key; a cell without one is stored
							// under a null key.
							name = atts.getValue("name");
						}

						public void endElement(XmlContext context) {
							((Map) context.peek("row")).put(name, context.getText());
						}
					});
				}

				public String getTag() {
					return "row";
				}

				public void startElement(Attributes atts, XmlContext context) {
					// LinkedHashMap keeps the cells in file order.
					context.push("row", new LinkedHashMap());
				}

				public void endElement(XmlContext context) {
					// A row is added to the model only when its element ends, after all its cells.
					model.add((Map) context.pop("row"));
				}
			});
		}

		public String getTag() {
			return tag;
		}

		public void startElement(Attributes atts, XmlContext context) {
		}
	}
}
