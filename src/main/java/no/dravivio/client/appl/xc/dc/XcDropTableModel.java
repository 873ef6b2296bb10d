package no.dravivio.client.appl.xc.dc;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import no.dravivio.client.gui.newxc.AbstractXcPanel;
import no.dravivio.client.gui.newxc.XcTableModel;
import no.dravivio.client.gui.table.CellWrapper;
import no.dravivio.im.common.SPCBKLM;
import no.dravivio.im.common.fabric.IEntityDomainManager;
import no.dravivio.mgt.AttributeList;

/**
 * The double add and drop cross-connects of a group. The fabric gives the ends as A1, A2, B1, B2
 * (and SncpStatus, SncpStatusB); a row holds them in pairs: "A" and "B" (CellWrapper of two TPs,
 * empty ones where not set) and "SncpStatus" (both statuses). Columns A1 and B1 show the pairs;
 * the pairs go back to A1, A2, B1, B2 when rows are saved.
 */
public class XcDropTableModel extends XcTableModel {

	private static final long serialVersionUID = 1L;

	private static final String[][] PAIRS = {{"A", "A1", "A2"}, {"B", "B1", "B2"}};

	public XcDropTableModel(AbstractXcPanel panel, int type, IEntityDomainManager fabric) {
		super(panel, type, fabric);
	}

	public void add(Map row, Object userData) {
		for (int i = 0; i < PAIRS.length; i++) {
			// A missing end becomes an empty SPCBKLM, so each pair always holds two.
			row.put(PAIRS[i][0], new CellWrapper(new Object[] {tp(row.get(PAIRS[i][1])), tp(row.get(PAIRS[i][2]))}));
		}
		// Only when a B status exists; otherwise SncpStatus keeps its single value.
		if (row.containsKey("SncpStatusB")) {
			row.put("SncpStatus", new CellWrapper(new Object[] {row.get("SncpStatus"), row.get("SncpStatusB")}));
		}
		super.add(row, userData);
	}

	/** A new row with two empty A and two empty B ends. */
	public Map addTemporaryRow() {
		Map row = super.addTemporaryRow();
		for (int i = 0; i < PAIRS.length; i++) {
			row.put(PAIRS[i][0], new CellWrapper(new Object[] {new SPCBKLM(), new SPCBKLM()}));
		}
		return row;
	}

	private static Object tp(Object o) {
		return o == null ? new SPCBKLM() : o;
	}

	/** Columns A1 and B1 show the pairs. */
	public Object getValueAt(int row, int col) {
		// Column A1 reads the pair "A" and B1 reads "B"; other columns read their own key.
		return getRow(row).get(pair(getColumnName(col)));
	}

	public void setValueAt(Object value, int row, int column) {
		setValueAt(value, pair(getColumnName(column)), row);
	}

	private static String pair(String col) {
		for (int i = 0; i < PAIRS.length; i++) {
			if (PAIRS[i][1].equals(col)) {
				return PAIRS[i][0];
			}
		}
		return col;
	}

	/** The pairs as A1, A2, B1, B2; the statuses are not sent. */
	protected AttributeList toAttributeList(Map row) {
		Map m = new LinkedHashMap();
		for (Iterator i = row.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			String k = (String) e.getKey();
			// p selects the row of PAIRS; -1 for every other key.
			int p = k.equals("A") ? 0 : k.equals("B") ? 1 : -1;
			if (p >= 0 && e.getValue() instanceof CellWrapper) {
				Object[] d = ((CellWrapper) e.getValue()).getData();
				// Empty SPCBKLM ends are sent as they are.
				m.put(PAIRS[p][1], d[0]);
				m.put(PAIRS[p][2], d[1]);
			} else if (!(e.getValue() instanceof CellWrapper) && !k.startsWith("SncpStatus") && !k.matches("[AB][12]")) {
				m.put(k, e.getValue());
			}
		}
		return super.toAttributeList(m);
	}
}
