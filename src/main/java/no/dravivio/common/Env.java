package no.dravivio.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Named settings, kept in insertion order and stored as XML:
 * <pre>
 * &lt;env&gt;
 *   &lt;entry key="user"&gt;admin&lt;/entry&gt;
 *   &lt;entry key="PreLoader.delay" type="int"&gt;1000&lt;/entry&gt;
 *   &lt;entry key="flag" type="boolean"&gt;true&lt;/entry&gt;
 *   &lt;entry key="files" type="list"&gt;&lt;item&gt;a&lt;/item&gt;&lt;item&gt;b&lt;/item&gt;&lt;/entry&gt;
 *   &lt;entry key="ui" type="env"&gt;&lt;entry key="split"&gt;100&lt;/entry&gt;&lt;/entry&gt;
 * &lt;/env&gt;
 * </pre>
 * Types are string (the default), int, long, double, boolean, list (of strings or envs) and env (a
 * nested Env). Other values stay in memory and are written as strings.
 */
public class Env {

	private static Category log = Category.getInstance(Env.class.getName());

	/**
	 * The process-wide settings, created when the class loads.
	 */
	private static Env instance = new Env();

	/**
	 * Insertion order is also the order save writes; every access to the map holds this object's
	 * lock.
	 */
	private Map map = new LinkedHashMap();

	public Env() {
	}

	/**
	 * Reads settings from a file; a missing or unreadable file gives an empty Env.
	 * @param localDir true: the file is in the user's local settings folder, else the path is
	 * taken as given
	 */
	public Env(String file, boolean localDir) {
		File f = localDir ? new File(getLocalDir(), file) : new File(file);
		// A missing path or a folder is skipped without a log line; only a read error is logged.
		if (f.isFile()) {
			try {
				InputStream is = new FileInputStream(f);
				try {
					// The result code is dropped: a file that isn't settings XML is only logged,
					// and entries read before a bad value stay.
					load(is, f.getPath());
				} finally {
					is.close();
				}
			} catch (IOException e) {
				log.error("Unable to read settings " + f, e);
			}
		}
	}

	/**
	 * @return the process-wide settings
	 */
	public static Env getInstance() {
		return instance;
	}

	/** The user's local settings folder. */
	private static File getLocalDir() {
		return new File(System.getProperty("user.home"), ".dravivio");
	}

	/**
	 * Sets a value; null removes the key.
	 */
	public synchronized void set(String key, Object value) {
		// Keeps null out of the map, which write relies on when it calls toString on plain values.
		if (value == null) {
			map.remove(key);
		} else {
			map.put(key, value);
		}
	}

	public synchronized Object getObject(String key) {
		return map.get(key);
	}

	public String getString(String key) {
		Object o = getObject(key);
		return o == null ? null : o.toString();
	}

	public String getString(String key, String def) {
		String s = getString(key);
		return s == null ? def : s;
	}

	public int getInt(String key, int def) {
		Object o = getObject(key);
		if (o instanceof Number) {
			// Other number types are narrowed: a Double 2.7 gives 2.
			return ((Number) o).intValue();
		}
		try {
			// Text is trimmed and parsed; anything not a whole int, such as "1.5", gives def.
			return o == null ? def : Integer.parseInt(o.toString().trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public long getLong(String key, long def) {
		Object o = getObject(key);
		if (o instanceof Number) {
			return ((Number) o).longValue();
		}
		try {
			return o == null ? def : Long.parseLong(o.toString().trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/**
	 * @return true for Boolean.TRUE or the string "true", false otherwise
	 */
	public boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public boolean getBoolean(String key, boolean def) {
		Object o = getObject(key);
		if (o instanceof Boolean) {
			return ((Boolean) o).booleanValue();
		}
		// Case and surrounding spaces are ignored; any other text, "yes" included, gives false.
		return o == null ? def : "true".equalsIgnoreCase(o.toString().trim());
	}

	/**
	 * @return the list under that key (a copy when it is not an ArrayList), or null
	 */
	public ArrayList getList(String key) {
		Object o = getObject(key);
		if (o instanceof ArrayList) {
			// An ArrayList is returned as stored, so changing it changes the setting; other lists
			// are copied.
			return (ArrayList) o;
		}
		return o instanceof List ? new ArrayList((List) o) : null;
	}

	/**
	 * @return the nested Env under that key, or null
	 */
	public Env getEnv(String key) {
		Object o = getObject(key);
		return o instanceof Env ? (Env) o : null;
	}

	public synchronized Set getKeySet() {
		// The map's own key set, not a copy; removing a key from it removes the setting.
		return map.keySet();
	}

	public synchronized int size() {
		return map.size();
	}

	/**
	 * Writes the settings to a file in the user's local settings folder, creating the folder;
	 * a failure is logged.
	 */
	public void saveLocal(String name) {
		File dir = getLocalDir();
		// The result of mkdirs is not checked; a folder that can't be made shows up as the
		// IOException below.
		dir.mkdirs();
		try {
			OutputStream os = new FileOutputStream(new File(dir, name));
			try {
				save(os);
			} finally {
				os.close();
			}
		} catch (IOException e) {
			log.error("Unable to save settings " + name, e);
		}
	}

	/**
	 * Writes the settings as XML.
	 */
	public void save(OutputStream os) throws IOException {
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			// Indented output; only entries with child elements are broken into lines.
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.transform(new DOMSource(getDOM()), new StreamResult(os));
		} catch (TransformerException e) {
			// Wrapped so callers handle a single IOException, with the transformer's error kept as
			// cause.
			throw (IOException) new IOException("Unable to write settings").initCause(e);
		}
	}

	/**
	 * @return the settings as an XML document
	 */
	public Document getDOM() {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement("env");
			doc.appendChild(root);
			write(doc, root);
			return doc;
		} catch (ParserConfigurationException e) {
			// Turned unchecked so getDOM declares nothing; only the message text is kept.
			throw new IllegalStateException(e.toString());
		}
	}

	/**
	 * Adds the settings read from XML to these.
	 * @param name names the source in log lines
	 * @return 0 when read, 1 when the stream could not be read, 2 when it is not settings XML
	 */
	public int load(InputStream is, String name) {
		return load(new InputSource(is), name);
	}

	public int load(Reader r, String name) {
		return load(new InputSource(r), name);
	}

	private int load(InputSource src, String name) {
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(src).getDocumentElement();
			// Only the root name is checked; read skips children it doesn't know.
			if (!"env".equals(root.getNodeName())) {
				log.error("Not a settings file: " + name);
				return 2;
			}
			read(root);
			return 0;
		} catch (SAXException e) {
			log.error("Unable to parse settings " + name, e);
			return 2;
		} catch (RuntimeException e) {
			log.error("Unable to parse settings " + name, e);
			return 2;
		} catch (Exception e) {
			// Any other exception, IOException included, counts as unreadable and gives 1.
			log.error("Unable to read settings " + name, e);
			return 1;
		}
	}

	/**
	 * Copies all entries of another Env into this one; null copies nothing.
	 */
	public void copy(Env other) {
		// Copying into itself would change nothing.
		if (other != null && other != this) {
			Map m;
			// Snapshot under the other's lock, then put under this lock: the two are never held
			// together, so copies in both directions at once can't deadlock.
			synchronized (other) {
				m = new LinkedHashMap(other.map);
			}
			synchronized (this) {
				// Existing keys take the other's values but keep their place; new keys go at the
				// end.
				map.putAll(m);
			}
		}
	}

	private synchronized void write(Document doc, Element parent) {
		for (Iterator i = map.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			Object v = e.getValue();
			Element el = doc.createElement("entry");
			el.setAttribute("key", e.getKey().toString());
			// Other number types, such as Float, get no type and are read back as strings.
			String type = v instanceof Integer ? "int" : v instanceof Long ? "long" : v instanceof Double ? "double"
					: v instanceof Boolean ? "boolean" : v instanceof List ? "list" : v instanceof Env ? "env" : null;
			if (type != null) {
				el.setAttribute("type", type);
			}
			if (v instanceof List) {
				for (Iterator j = ((List) v).iterator(); j.hasNext();) {
					Object o = j.next();
					Element item = doc.createElement("item");
					if (o instanceof Env) {
						// The item is marked so read can tell a nested Env from a plain string.
						item.setAttribute("type", "env");
						((Env) o).write(doc, item);
					} else {
						// A null item is written as the text "null".
						item.setTextContent(String.valueOf(o));
					}
					el.appendChild(item);
				}
			} else if (v instanceof Env) {
				((Env) v).write(doc, el);
			} else {
				// v is never null here, as set removes keys on null.
				el.setTextContent(v.toString());
			}
			parent.appendChild(el);
		}
	}

	private void read(Element parent) {
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			// Whitespace text and elements other than entry are skipped.
			if (!(n instanceof Element) || !"entry".equals(n.getNodeName())) {
				continue;
			}
			Element el = (Element) n;
			String type = el.getAttribute("type");
			// Read for every entry, but only the plain types use it.
			String text = el.getTextContent();
			Object v;
			if ("list".equals(type)) {
				ArrayList list = new ArrayList();
				for (Node c = el.getFirstChild(); c != null; c = c.getNextSibling()) {
					// Nested Envs are told by their type attribute, strings by the item tag; any
					// other child is dropped. Item strings are trimmed, plain entries are not.
					if (c instanceof Element && "env".equals(((Element) c).getAttribute("type"))) {
						Env env = new Env();
						env.read((Element) c);
						list.add(env);
					} else if (c instanceof Element && "item".equals(c.getNodeName())) {
						list.add(c.getTextContent().trim());
					}
				}
				v = list;
			} else if ("env".equals(type)) {
				Env env = new Env();
				env.read(el);
				v = env;
			} else if ("int".equals(type)) {
				// A bad number throws NumberFormatException, which load reports as 2; earlier
				// entries stay set.
				v = Integer.valueOf(text.trim());
			} else if ("long".equals(type)) {
				v = Long.valueOf(text.trim());
			} else if ("double".equals(type)) {
				v = Double.valueOf(text.trim());
			} else if ("boolean".equals(type)) {
				// Anything but "true", in any case, gives false.
				v = Boolean.valueOf(text.trim());
			} else {
				// Kept untrimmed, unlike the typed values.
				v = text;
			}
			set(el.getAttribute("key"), v);
		}
	}
}
