/*
 * Builds, once per process, a map from display names to ProtocolStackPanel diagrams by reading an
 * XML protocol file for each equipment type returned by the component list. getInstance creates
 * the single instance lazily, and its constructor does all the parsing, so later calls only read
 * the map. parseProtocol nests tag handlers (protocolstacks, stack, item, connection) and they
 * share state through the XmlContext. A stack pushes its panel under "stack", and an item pushes
 * its StackItem under "protocol". Connection elements add to the current item, and when the item
 * ends it is added to the enclosing panel.
 */
package no.dravivio.client.appl.protocolviewer;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import no.dravivio.client.gui.Client;
import no.dravivio.common.xml.DefaultXmlParser;
import no.dravivio.common.xml.XmlContext;
import no.dravivio.common.xml.XmlTagHandler;
import no.dravivio.common.xml.XmlTagMapper;
import no.dravivio.mgt.deploy.ComponentList;
import no.dravivio.mgt.deploy.ComponentListImpl;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ProtocolStackFactory
{
	private static ProtocolStackFactory instance;
	/**
	 * Maps each stack's UserLabel (not its raw name attribute) to its ProtocolStackPanel; written
	 * during construction.
	 */
	private HashMap stacks = new HashMap();
	/**
	 * Grid columns an item spans when its element has no width attribute.
	 */
	private final static String DEFAULTWIDTH = "1";

	private ProtocolStackFactory()
	{
		// Parsing inside the constructor means the map is complete before getInstance returns the
		// instance.
		parseProtocols();
	}

	public static ProtocolStackFactory getInstance()
	{
		if (instance == null)
			instance = new ProtocolStackFactory();

		return instance;
	}

	/**
	 * The key must be the UserLabel under which parsing stored the panel; unknown keys return
	 * null.
	 */
	public ProtocolStackPanel getStackPanel(String neID)
	{
		return (ProtocolStackPanel)stacks.get(neID);
	}

	private void parseProtocols()
	{
		//scan config dir for MCN equipments
		Set nes = ComponentListImpl.getInstance().getComponentNames("NE",
			"Wizards", 1, "MCN");

		Iterator iter = nes.iterator();
		while (iter.hasNext())
		{
			String eqid = (String)iter.next();
			// The parts are concatenated as given, so for eqid "ABC" the file is configRoot +
			// "ABC/ABC.mcnprotocols.xml", and configRoot must end with a separator.
			String filepath = Client.configRoot + eqid + "/" + eqid
				+ ".mcnprotocols.xml";

			File f = new File(filepath);

			// Equipment without a protocol file is skipped with no message.
			if (f.exists())
				parseProtocol(f);
		}
	}

	private void parseProtocol(File file)
	{
		// Does no work of its own; it exists to own the mapper under which the stack handler is
		// registered.
		XmlTagHandler rootHandler = new XmlTagHandler()
		{
			public void startElement(Attributes atts, XmlContext context)
				throws SAXException
			{

			}

			public String getTag()
			{
				return "protocolstacks";
			}
		};

		XmlTagHandler stackHandler = new XmlTagHandler()
		{
			public void startElement(Attributes atts, XmlContext context)
				throws SAXException
			{
				String name = atts.getValue("name");

				try {
					ComponentList cmpList = ComponentListImpl.getInstance();
					String brandedName = cmpList.getProperty(name, "UserLabel");

					// A stack whose name has no UserLabel gets no panel and no map entry.
					if (brandedName != null)
					{
						name = brandedName;

						String gridsx = atts.getValue("gridsx");
						String gridsy = atts.getValue("gridsy");
						String note = atts.getValue("note");

						// A missing or non-numeric gridsx or gridsy throws here, inside the try,
						// so the stack is dropped before it reaches the map.
						ProtocolStackPanel p = new ProtocolStackPanel(Integer
							.parseInt(gridsx), Integer.parseInt(gridsy), note);

						// initUI must run before any item is added, because it creates the map
						// that ProtocolStackPanel.add writes to.
						p.initUI();

						// Two stacks with the same UserLabel leave only the later one in the map.
						stacks.put(name, p);
						context.push("stack", p);
					}
				} catch (Throwable t) {
				}
			}

			public String getTag()
			{
				return "stack";
			}

			public void endElement(XmlContext context)
			{
				// Stacks don't nest, so a stack's items never see the panel of an earlier one.
				context.pop("stack");
			}
		};

		XmlTagHandler itemHandler = new XmlTagHandler()
		{
			public void startElement(Attributes atts, XmlContext context)
				throws SAXException
			{
				// startx and starty are not guarded: a missing or non-numeric value makes parseInt
				// throw out of this handler.
				String id = atts.getValue("id");
				String type = atts.getValue("type");
				String name = atts.getValue("name");
				String startx = atts.getValue("startx");
				String starty = atts.getValue("starty");
				String width = atts.getValue("width");

				if (width == null)
					width = DEFAULTWIDTH;

				// name becomes the box's label text, and type selects its background colour.
				StackItem p = new StackItem(name, type);
				p.setId(id);
				p.setGridX(Integer.parseInt(startx));
				p.setGridY(Integer.parseInt(starty));
				p.setWidth(Integer.parseInt(width));

				// Kept on the context until the item ends, so its connection children can attach
				// to it.
				context.push("protocol", p);
			}

			public String getTag()
			{
				return "item";
			}

			public void endElement(XmlContext context)
			{
				// Popping at the end means the item is added with all of its connections already
				// recorded.
				StackItem p = (StackItem)context.pop("protocol");

				ProtocolStackPanel s = (ProtocolStackPanel)context.peek("stack");
				if (s != null)
					s.add(p);
			}
		};

		XmlTagHandler connectionHandler = new XmlTagHandler()
		{
			public void startElement(Attributes atts, XmlContext context)
				throws SAXException
			{
				// peek rather than pop, so several connection elements in one item all add to the
				// same StackItem.
				StackItem p = (StackItem)context.peek("protocol");

				// "to" is the target item's id, and "grid" is an optional column index; a repeated
				// target replaces the earlier grid value.
				p.addConnection(atts.getValue("to"), atts.getValue("grid"));
			}

			public String getTag()
			{
				return "connection";
			}
		};

		// add child handlers to each parent
		rootHandler.getMapper().addHandler(stackHandler);
		// Each handler is registered in its parent's mapper, so each tag is handled within its
		// parent element.
		stackHandler.getMapper().addHandler(itemHandler);
		itemHandler.getMapper().addHandler(connectionHandler);

		// create parser
		DefaultXmlParser parser = new DefaultXmlParser();

		// add root application handler as root
		XmlTagMapper m = new XmlTagMapper();
		m.addHandler(rootHandler);

		parser.pushMapper(m);
		try {
			// Errors are printed rather than rethrown, so a bad file does not stop the loop over
			// the remaining equipment.
			parser.parseDocument(new FileInputStream(file));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ArrayList getSortedStackNames()
	{
		// The result is a new list of the keys in natural String order, which the viewer uses to
		// fill its combo box.
		ArrayList list = new ArrayList(stacks.keySet());
		Collections.sort(list);

		return list;
	}
}
