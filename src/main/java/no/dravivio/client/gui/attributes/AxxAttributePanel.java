package no.dravivio.client.gui.attributes;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import no.dravivio.client.gui.Client;
import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.common.Env;
import no.dravivio.common.ICallback;
import no.dravivio.common.ICleanUp;
import no.dravivio.mgt.MBeanException;
import no.dravivio.mgt.MOID;

import org.apache.log4j.Category;

/**
 * A form of the attributes of a managed object: a label and an editor a row (a check box for a
 * Boolean, a text field for a text or number, the value's text for other values). A layout of the
 * layouts file (an Env: layout name, then attribute name to label) names the rows; without one,
 * all attributes are shown. apply writes the edited attributes to the object.
 */
public class AxxAttributePanel extends JPanel implements ICleanUp {

	private static final long serialVersionUID = 1L;

	private static Category log = Category.getInstance(AxxAttributePanel.class.getName());

	private Env layouts;
	private MOID moid;
	private String noMoidText = "No object selected";
	/**
	 * Values as read or last applied, in row order. They are the base for what counts as changed.
	 */
	private Map<String, Object> original = new LinkedHashMap<String, Object>();
	/**
	 * One editor per shown attribute, under the same names as original.
	 */
	private Map<String, JComponent> editors = new LinkedHashMap<String, JComponent>();

	/** A panel with the layouts of ../res/config/Layouts.xml. */
	public AxxAttributePanel() {
		this(Client.configRoot + "Layouts.xml");
	}

	public AxxAttributePanel(String layoutFile) {
		super(new GridBagLayout());
		layouts = new Env(layoutFile, false);
		build(null);
	}

	/** The text shown while the panel has no object. */
	public void setNoMoidText(String text) {
		noMoidText = text;
		// Only rebuilt while no object is shown, so the rows of a shown object are kept.
		if (moid == null) {
			build(null);
		}
	}

	public MOID getMOID() {
		return moid;
	}

	/** Shows the attributes of an object in a layout. */
	public void setSource(MOID moid, String layout) {
		this.moid = moid;
		if (moid == null) {
			original.clear();
			build(null);
			return;
		}
		Map labels = new LinkedHashMap();
		// Without a layout Env, all attributes are shown under their own names.
		Env l = layout == null ? null : layouts.getEnv(layout);
		try {
			Map atts = MgtUtil.getInstance().getMgtService().getAttributes(moid, null);
			original.clear();
			// The layout decides the row order. Layout names the object does not have are left
			// out.
			for (Iterator i = (l == null ? atts.keySet() : l.getKeySet()).iterator(); i.hasNext();) {
				String name = (String) i.next();
				if (atts.containsKey(name)) {
					original.put(name, atts.get(name));
					labels.put(name, l == null ? name : l.getString(name));
				}
			}
		} catch (MBeanException e) {
			log.error("Unable to read the attributes of " + moid, e);
			// A read failure shows the no-object text, because build sees a null moid.
			this.moid = null;
		}
		build(labels);
	}

	private void build(Map labels) {
		removeAll();
		editors.clear();
		// Null labels also mean no object, as before the first setSource.
		if (moid == null || labels == null) {
			add(new JLabel(noMoidText), new GridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
		} else {
			int y = 0;
			for (Iterator i = labels.keySet().iterator(); i.hasNext(); y++) {
				String name = (String) i.next();
				Object v = original.get(name);
				JComponent c;
				if (v instanceof Boolean) {
					c = new JCheckBox("", ((Boolean) v).booleanValue());
					c.setOpaque(false);
				} else if (v == null || v instanceof String || v instanceof Number) {
					// A null value gets a text field. Its type is unknown, so value returns what
					// is typed as a String.
					c = new JTextField(v == null ? "" : v.toString(), 20);
				} else {
					// Other types are read-only. value returns the original for them, so they
					// never count as changed.
					c = new JLabel(v.toString());
				}
				c.setName(name);
				editors.put(name, c);
				add(new JLabel((String) labels.get(name)), new GridBagConstraints(0, y, 1, 1, 0, 0,
						GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 4, 0, 10), 0, 0));
				add(c, new GridBagConstraints(1, y, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(4, 0, 0, 4), 0, 0));
			}
		}
		revalidate();
		repaint();
	}

	/** The value of an editor in the type of the original value; null when it does not parse or stays empty over a null. */
	private Object value(String name) {
		JComponent c = editors.get(name);
		Object v = original.get(name);
		if (c instanceof JCheckBox) {
			return Boolean.valueOf(((JCheckBox) c).isSelected());
		}
		if (!(c instanceof JTextField)) {
			return v;
		}
		String s = ((JTextField) c).getText().trim();
		// An empty field over a null value stays null and so does not count as changed.
		if (v == null && s.length() == 0) {
			return null;
		}
		try {
			// Text is parsed in the original's type, e.g. "12" over an Integer gives 12, while
			// "12.5" gives null.
			if (v instanceof Integer) {
				return Integer.valueOf(s);
			}
			if (v instanceof Long) {
				return Long.valueOf(s);
			}
			if (v instanceof Double) {
				return Double.valueOf(s);
			}
			if (v instanceof Float) {
				return Float.valueOf(s);
			}
			if (v instanceof Short) {
				return Short.valueOf(s);
			}
		} catch (NumberFormatException e) {
			return null;
		}
		// Strings, and text typed over a null, stay text.
		return s;
	}

	/** The edited attributes with their new values. */
	public Map<String, Object> getChangedAttributes() {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (Iterator<String> i = editors.keySet().iterator(); i.hasNext();) {
			String name = i.next();
			Object v = value(name);
			Object o = original.get(name);
			// A field that does not parse gives null and so counts as changed, so apply reports
			// it.
			if (v == null ? o != null : !v.equals(o)) {
				m.put(name, v);
			}
		}
		return m;
	}

	/** The attributes as read from the object or last applied. */
	public Map<String, Object> getOriginalAttributes() {
		return new LinkedHashMap<String, Object>(original);
	}

	public boolean hasChanges() {
		return !getChangedAttributes().isEmpty();
	}

	/** Puts the read values back into the editors. */
	public void clearEditedRows() {
		for (Iterator<String> i = editors.keySet().iterator(); i.hasNext();) {
			String name = i.next();
			JComponent c = editors.get(name);
			Object v = original.get(name);
			// A null original shows as unticked or as an empty field.
			if (c instanceof JCheckBox) {
				((JCheckBox) c).setSelected(Boolean.TRUE.equals(v));
			} else if (c instanceof JTextField) {
				((JTextField) c).setText(v == null ? "" : v.toString());
			}
		}
	}

	/** Writes the edited attributes to the object; false (and says so) when one could not be written. */
	public boolean apply() {
		boolean ok = true;
		StringBuffer errors = new StringBuffer();
		Map changed = getChangedAttributes();
		for (Iterator i = changed.keySet().iterator(); i.hasNext();) {
			String name = (String) i.next();
			Object v = changed.get(name);
			try {
				// Text that did not parse arrives here as null. It is reported as an error and not
				// written.
				if (v == null) {
					throw new MBeanException("Not a valid value");
				}
				MgtUtil.getInstance().setAttribute(moid, name, v);
				// Only written values become the new originals, so failed ones stay changed.
				original.put(name, v);
			} catch (MBeanException e) {
				ok = false;
				log.error("Unable to set " + name + " of " + moid, e);
				errors.append("Unable to set ").append(name).append(": ").append(e.getMessage()).append('\n');
			}
		}
		DesktopWindow dw = DesktopWindow.getDesktopWindow(this);
		// All failures go into one dialog, shown only when the panel sits in a DesktopWindow.
		if (!ok && dw != null) {
			dw.showErrorDialog(errors.toString());
		}
		return ok;
	}

	/** Applies, then calls back with Boolean.TRUE when all edits were written. */
	public void apply(ICallback callback) {
		boolean ok = apply();
		if (callback != null) {
			callback.call(Boolean.valueOf(ok));
		}
	}

	public void cleanUp() {
		editors.clear();
		removeAll();
	}
}
