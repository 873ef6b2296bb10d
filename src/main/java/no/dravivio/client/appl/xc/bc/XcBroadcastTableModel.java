package no.dravivio.client.appl.xc.bc;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.table.TableModel;

import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.client.gui.newxc.AbstractXcPanel;
import no.dravivio.client.gui.newxc.XcTableModel;
import no.dravivio.client.util.ConvUtil;
import no.dravivio.im.common.fabric.IEntityDomainManager;
import no.dravivio.mgt.AttributeList;

/**
 * The broadcast cross-connects of a group: each row holds its legs ("Legs", AttributeList[] as the
 * fabric gives them) in a LegTableModel of its own. Changed legs are saved with their row, as its
 * "Legs" value.
 */
public class XcBroadcastTableModel extends XcTableModel {

	private static final long serialVersionUID = 1L;

	/** The legs shown when no cross-connect is selected. */
	public static final TableModel NO_LEGS = new LegTableModel();

	private static final String LEGS = "Legs";

	/**
	 * Keyed by identity: rows are maps whose equality and hash follow their contents, which change
	 * when edited.
	 */
	private Map legs = new IdentityHashMap();

	public XcBroadcastTableModel(AbstractXcPanel panel, int type, IEntityDomainManager fabric) {
		super(panel, type, fabric);
	}

	/** The legs of a row (made from its "Legs" value the first time); no row: no legs. */
	public LegTableModel getLegs(Map row) {
		if (row == null) {
			return (LegTableModel) NO_LEGS;
		}
		LegTableModel m = (LegTableModel) legs.get(row);
		if (m == null) {
			legs.put(row, m = new LegTableModel());
			// Off while the stored legs are loaded, so that they do not count as additions.
			m.setMonitorAdd(false);
			Object v = row.get(LEGS);
			// A missing value, or one that is not an AttributeList[], gives no legs.
			AttributeList[] l = v instanceof AttributeList[] ? (AttributeList[]) v : new AttributeList[0];
			for (int i = 0; i < l.length; i++) {
				Map leg = new LinkedHashMap();
				for (int j = 0; j < l[i].size(); j++) {
					leg.put(l[i].getAttribute(j).getName(), l[i].getAttribute(j).getValue());
				}
				m.add(leg);
			}
			m.setMonitorAdd(true);
		}
		return m;
	}

	/** The texts of the first leg, the last leg, the continue TP ("C") and its protection ("PC"). */
	public String[] getB1BnC(Map row) {
		LegTableModel m = getLegs(row);
		String[] s = new String[4];
		int n = m.getRowCount();
		s[0] = n == 0 ? null : text(m.getRow(0).get("B"));
		// One leg gives the same text twice; no legs gives null twice.
		s[1] = n <= 1 ? s[0] : text(m.getRow(n - 1).get("B"));
		s[2] = text(row.get("C"));
		s[3] = text(row.get("PC"));
		return s;
	}

	private static String text(Object o) {
		// An empty text counts as null.
		return o == null || o.toString().length() == 0 ? null : o.toString();
	}

	public boolean hasChanges() {
		if (super.hasChanges()) {
			return true;
		}
		for (Iterator i = legs.values().iterator(); i.hasNext();) {
			if (((LegTableModel) i.next()).hasChanges()) {
				return true;
			}
		}
		return false;
	}

	/** Marks the cross-connects whose legs changed as edited ("Legs"), then saves. */
	public boolean save(DesktopWindow window) {
		for (Iterator i = legs.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			// Added rows carry their legs through toAttributeList; deleted rows need none.
			if (((LegTableModel) e.getValue()).hasChanges() && !getAddedRows().containsKey(e.getKey())
					&& !getDeletedRows().containsKey(e.getKey())) {
				Map changed = (Map) getEditedRows().get(e.getKey());
				if (changed == null) {
					getEditedRows().put(e.getKey(), changed = new LinkedHashMap());
				}
				// Only legs not marked deleted are sent.
				changed.put(LEGS, legsOf((Map) e.getKey()));
			}
		}
		boolean ok = super.save(window);
		if (ok) {
			for (Iterator i = legs.entrySet().iterator(); i.hasNext();) {
				Map.Entry e = (Map.Entry) i.next();
				((Map) e.getKey()).put(LEGS, legsOf((Map) e.getKey()));
				i.remove();
			}
		}
		return ok;
	}

	/** The legs of a row that are not marked deleted. */
	private AttributeList[] legsOf(Map row) {
		LegTableModel m = getLegs(row);
		ArrayList l = new ArrayList();
		for (int i = 0; i < m.getRowCount(); i++) {
			if (!m.getDeletedRows().containsKey(m.getRow(i))) {
				l.add(ConvUtil.toAttributeList(m.getRow(i)));
			}
		}
		return (AttributeList[]) l.toArray(new AttributeList[l.size()]);
	}

	/** A created row carries its legs. */
	protected AttributeList toAttributeList(Map row) {
		if (legs.containsKey(row)) {
			row.put(LEGS, legsOf(row));
		}
		return super.toAttributeList(row);
	}

	/** The legs stay with the row read back. */
	protected void rowReplaced(Map oldRow, Map newRow) {
		// Moves the leg model, so the edits made on the old row stay.
		Object m = legs.remove(oldRow);
		if (m != null) {
			legs.put(newRow, m);
		}
	}

	public void removeAll() {
		// The leg models go along with the rows.
		legs.clear();
		super.removeAll();
	}
}
