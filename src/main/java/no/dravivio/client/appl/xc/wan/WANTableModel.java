package no.dravivio.client.appl.xc.wan;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import no.dravivio.client.gui.newxc.AbstractXcPanel;
import no.dravivio.client.gui.newxc.XcTableModel;
import no.dravivio.common.val.AxxEnum;
import no.dravivio.im.common.SPContainerId;
import no.dravivio.im.common.fabric.IEntityDomainManager;

/**
 * The Ethernet over SDH cross-connects of a WAN group. The fabric lists every WAN channel of the
 * group (A): those without a cross-connect have no "Id" and an empty B. Setting B of such a row
 * (setRow) makes a cross-connect to be created on save; clearRows takes that back.
 */
public class WANTableModel extends XcTableModel {

	private static final long serialVersionUID = 1L;

	private static final String[] ENDS = {"B", "Protection", "InternalTp"};

	private String groupName;
	private AxxEnum group;

	public WANTableModel(AbstractXcPanel panel, int type, IEntityDomainManager fabric, String groupName, AxxEnum group) {
		super(panel, type, fabric);
		this.groupName = groupName;
		this.group = group;
	}

	/** The first row from index from on that is a free WAN channel, or -1. */
	public int getNextFreeRow(int from) {
		// A negative start counts as the first row. With no free row from there on, the result is
		// -1.
		for (int i = Math.max(from, 0); i < getRowCount(); i++) {
			if (isFree(i)) {
				return i;
			}
		}
		return -1;
	}

	private boolean isFree(int i) {
		Object b = getRow(i).get("B");
		// A row is free only while it has no user data and its B is null or an empty
		// SPContainerId.
		return getUserData(i) == null && (b == null || b instanceof SPContainerId && ((SPContainerId) b).isEmpty());
	}

	/** Sets a column of a row from a free TP (its "A"); the row becomes a cross-connect to create. */
	public void setRow(String column, Map freeRow, int pos) {
		Map row = getRow(pos);
		// The row is stamped with the group under the group name before the value is set.
		row.put(groupName, group);
		setValueAt(freeRow.get("A"), column, pos);
		// Only a row without user data becomes an added row. It is taken out of the edited rows so
		// it is not also kept as an edit.
		if (getUserData(pos) == null) {
			getEditedRows().remove(row);
			getAddedRows().put(row, Boolean.TRUE);
		}
	}

	/** Takes back the cross-connects not saved yet: the rows become free WAN channels again. */
	public void clearRows(ArrayList rows) {
		for (Iterator i = rows.iterator(); i.hasNext();) {
			Map row = (Map) i.next();
			getAddedRows().remove(row);
			// Each SPContainerId end gets a new instance of its own class, or null when that class
			// can't be instantiated; a null B counts as free.
			for (int e = 0; e < ENDS.length; e++) {
				Object v = row.get(ENDS[e]);
				if (v instanceof SPContainerId) {
					try {
						row.put(ENDS[e], v.getClass().newInstance());
					} catch (Exception x) {
						row.put(ENDS[e], null);
					}
				}
			}
		}
		// One data-changed event covers all the cleared rows, however many there were.
		fireTableDataChanged();
	}

}
