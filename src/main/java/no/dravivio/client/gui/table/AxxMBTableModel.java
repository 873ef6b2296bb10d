package no.dravivio.client.gui.table;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.client.util.Filter;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.common.Logger;
import no.dravivio.mgt.MOID;
import no.dravivio.mgt.ManagementServer;

/**
 * An AxxMOIDTableModel that saves in batches: one call of the parent's operation
 * deleteRows(List of MOID) for all deleted rows and one of createRows(List of Map) -> List of
 * MOID for each batch of added rows; edited rows are then saved as in AxxMOIDTableModel. Each
 * created row is read back and replaces the added one (see rowReplaced).
 */
public class AxxMBTableModel extends AxxMOIDTableModel {

	private static final long serialVersionUID = 1L;

	private int batchSize = 50;

	public AxxMBTableModel(MOID parent, Filter filter) {
		super(parent, filter);
	}

	/** The most rows created in one call. */
	public void setBatchSize(int size) {
		// Zero or a negative size becomes 1, so the loop below always moves forward.
		batchSize = Math.max(1, size);
	}

	/** Reads the rows of the parent (see fetch); a failure is shown in the window. */
	public void load(DesktopWindow window) {
		try {
			fetch();
		} catch (Exception e) {
			fail(window, "Unable to read the table", e);
		}
	}

	public boolean save(DesktopWindow window) {
		if (window != null && window.getApplicationContext() != null) {
			appContext = window.getApplicationContext();
		}
		ManagementServer ms = MgtUtil.getInstance().getMgtService();
		try {
			// Iterate a copy, so removeRow below cannot change the map being walked.
			Map deleted = new IdentityHashMap(getDeletedRows());
			if (!deleted.isEmpty()) {
				List ids = new ArrayList();
				for (Iterator i = deleted.keySet().iterator(); i.hasNext();) {
					MOID m = moidOf((Map) i.next());
					// A deleted row without a MOID is left out of the call but is still removed
					// from the table below.
					if (m != null) {
						ids.add(m);
					}
				}
				ms.invoke(getParentMOID(), "deleteRows", new Object[] {ids}, new String[] {List.class.getName()});
				for (Iterator i = deleted.keySet().iterator(); i.hasNext();) {
					removeRow((Map) i.next());
				}
			}
			// Copy the keys first, because each created row is removed from getAddedRows inside
			// the loop.
			ArrayList added = new ArrayList(getAddedRows().keySet());
			// Example: 120 added rows with a batch size of 50 make three createRows calls, of 50,
			// 50 and 20 rows.
			for (int from = 0; from < added.size(); from += batchSize) {
				List part = added.subList(from, Math.min(added.size(), from + batchSize));
				List atts = new ArrayList();
				for (int i = 0; i < part.size(); i++) {
					Map a = new LinkedHashMap((Map) part.get(i));
					a.remove(ID);
					// Each call removes one null-valued entry, so the loop ends when none is left.
					// The Id column and null values are never sent.
					while (a.values().remove(null)) {
					}
					atts.add(a);
				}
				// The MOIDs are taken to come back in the order of atts, one for each row.
				// ids.get(i) is matched to part.get(i).
				List ids = (List) ms.invoke(getParentMOID(), "createRows", new Object[] {atts}, new String[] {List.class.getName()});
				for (int i = 0; i < part.size(); i++) {
					Map row = (Map) part.get(i);
					// A row leaves the added rows only after its batch was created. A failure in a
					// later batch leaves earlier batches saved and the rest still added.
					getAddedRows().remove(row);
					MOID m = (MOID) ids.get(i);
					setUserData(row, m);
					replaceRow(row, readRow(m));
				}
			}
		} catch (Exception e) {
			// Rows already deleted or created stay so. The whole table is redrawn to show that
			// partly saved state.
			fail(window, "Unable to save the table", e);
			fireTableDataChanged();
			return false;
		}
		// Edited rows are saved by the parent class only after deletes and creates succeeded.
		return super.save(window);
	}

	private static void fail(DesktopWindow window, String msg, Exception e) {
		Logger.getLogger().error(msg, e);
		if (window != null) {
			window.showErrorDialog(msg + ": " + (e.getMessage() != null ? e.getMessage() : e.toString()));
		}
	}
}
