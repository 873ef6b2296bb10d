package no.dravivio.client.gui.forms;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import no.dravivio.client.gui.ApplicationContext;
import no.dravivio.client.gui.addressing.Address;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.common.Env;
import no.dravivio.mgt.MBeanException;
import no.dravivio.mgt.MOID;
import no.dravivio.mgt.TableRef;

/**
 * The data of a form at an address "form://&lt;file&gt;.form?moid='&lt;MOID&gt;',id=..,title=..":
 * the attributes of the object, one AxxFormNode each. The form file is an Env: "attributes" lists
 * the attributes shown (all when absent); "table" names an attribute of the object holding a table
 * (a TableRef), whose rows are then shown instead, one row a row object ("${id}" stands for the
 * address's id). fetch reads the values, commit writes the edited ones.
 */
public class AxxFormModel {

	private Address address;

	private MOID moid;

	private String title;

	private String table;

	private ArrayList attributes;

	/**
	 * objects, rows and read are parallel lists: index i of each belongs to the same object.
	 */
	private ArrayList objects = new ArrayList();

	/** Per row: attribute name to AxxFormNode, and to the value read. */
	private ArrayList rows = new ArrayList();

	private ArrayList read = new ArrayList();

	private ArrayList listeners = new ArrayList();

	/**
	 * @throws IOException when the form file is not there
	 */
	public AxxFormModel(Address address) throws IOException {
		this.address = address;
		// The rest of the address up to '?' is the form file path, and the parameters follow it.
		String a = address.toString().replaceFirst("^form://", "");
		int q = a.indexOf('?');
		String file = q < 0 ? a : a.substring(0, q);
		// This is checked before anything is parsed, so a missing file fails here with IOException
		// rather than later inside Env.
		if (!new File(file).isFile()) {
			throw new IOException("No form " + file);
		}
		Map params = params(q < 0 ? "" : a.substring(q + 1));
		// Stays null when the address has no moid parameter.
		moid = params.get("moid") == null ? null : MOID.createMOID((String) params.get("moid"));
		title = (String) params.get("title");
		Env form = new Env(file, false);
		table = form.getString("table");
		if (table != null) {
			// String.valueOf turns a missing id into the text "null" in the attribute name.
			table = table.replace("${id}", String.valueOf(params.get("id")));
		}
		// Null when the form file has no "attributes"; fetch then asks the server for all of them.
		attributes = form.getList("attributes");
	}

	/** Parses k=v,k='v, quoted',... */
	private static Map params(String s) {
		Map m = new LinkedHashMap();
		int i = 0;
		while (i < s.length()) {
			int eq = s.indexOf('=', i);
			// Text after the last '=' that has no '=' of its own is dropped.
			if (eq < 0) {
				break;
			}
			String key = s.substring(i, eq).trim();
			int end;
			String value;
			// A quoted value runs to the next quote and keeps its commas; an unclosed quote runs
			// to the end. Example: "moid='a,b',id=3" gives moid "a,b" and id "3".
			if (eq + 1 < s.length() && s.charAt(eq + 1) == '\'') {
				end = s.indexOf('\'', eq + 2);
				end = end < 0 ? s.length() : end;
				value = s.substring(eq + 2, end);
				end = s.indexOf(',', end);
			} else {
				end = s.indexOf(',', eq);
				value = s.substring(eq + 1, end < 0 ? s.length() : end);
			}
			// A repeated key replaces the earlier value but keeps the earlier key's place in the
			// order.
			m.put(key, value);
			i = end < 0 ? s.length() : end + 1;
		}
		return m;
	}

	public Address getAddress() {
		return address;
	}

	/** The title the address gives, or null. */
	public String getTitle() {
		return title;
	}

	/** Whether the form shows the rows of a table rather than one object. */
	public boolean isTable() {
		return table != null;
	}

	public int getRowCount() {
		return rows.size();
	}

	/** The nodes of a row by attribute name, in the form's order. */
	public Map getRow(int row) {
		return (Map) rows.get(row);
	}

	/** Told when fetch has read the values. */
	public void addChangeListener(ChangeListener l) {
		listeners.add(l);
	}

	/** Reads the values from the management server. */
	public void fetch(ApplicationContext appContext) throws MBeanException {
		MgtUtil mu = MgtUtil.getInstance();
		MOID[] objs = {moid};
		if (table != null) {
			// The table attribute of the form's object holds a TableRef, and the children of that
			// table are the rows.
			objs = mu.getChildren(((TableRef) mu.getAttribute(moid, table)).getMoid());
		}
		// A null array asks for every attribute of each object.
		String[] names = attributes == null ? null : (String[]) attributes.toArray(new String[attributes.size()]);
		ArrayList o = new ArrayList();
		ArrayList r = new ArrayList();
		ArrayList v = new ArrayList();
		for (int i = 0; i < objs.length; i++) {
			Map atts = mu.getMgtService().getAttributes(objs[i], names);
			// A LinkedHashMap, so the nodes keep the order the server returned.
			Map nodes = new LinkedHashMap();
			for (Iterator j = atts.entrySet().iterator(); j.hasNext();) {
				Map.Entry e = (Map.Entry) j.next();
				AxxFormNode n = new AxxFormNode();
				n.setValue(e.getValue());
				nodes.put(e.getKey(), n);
			}
			o.add(objs[i]);
			r.add(nodes);
			v.add(atts);
		}
		// The lists are built in locals and swapped in only after every object was read, so an
		// MBeanException partway leaves the previous data as it was.
		objects = o;
		rows = r;
		read = v;
		// Listeners run on the thread that called fetch.
		for (int i = 0; i < listeners.size(); i++) {
			((ChangeListener) listeners.get(i)).stateChanged(new ChangeEvent(this));
		}
	}

	/** Writes the edited values; stops at the first the server refuses. */
	public void commit(ApplicationContext appContext) throws MBeanException {
		for (int i = 0; i < rows.size(); i++) {
			Map nodes = (Map) rows.get(i);
			Map atts = (Map) read.get(i);
			for (Iterator j = nodes.entrySet().iterator(); j.hasNext();) {
				Map.Entry e = (Map.Entry) j.next();
				Object v = ((AxxFormNode) e.getValue()).getValue();
				// Null values are never written, and only values that differ from the value last
				// read are sent.
				if (v != null && !v.equals(atts.get(e.getKey()))) {
					MgtUtil.getInstance().setAttribute((MOID) objects.get(i), (String) e.getKey(), v);
					// The value is recorded as written so that isEdited and a later commit skip
					// it. If a later write throws, the earlier ones stay recorded.
					atts.put(e.getKey(), v);
				}
			}
		}
	}

	/** Whether a value was edited since fetch or commit. */
	public boolean isEdited() {
		for (int i = 0; i < rows.size(); i++) {
			Map atts = (Map) read.get(i);
			for (Iterator j = ((Map) rows.get(i)).entrySet().iterator(); j.hasNext();) {
				Map.Entry e = (Map.Entry) j.next();
				Object v = ((AxxFormNode) e.getValue()).getValue();
				// This must stay the same test as in commit, or isEdited and commit disagree.
				if (v != null && !v.equals(atts.get(e.getKey()))) {
					return true;
				}
			}
		}
		return false;
	}
}
