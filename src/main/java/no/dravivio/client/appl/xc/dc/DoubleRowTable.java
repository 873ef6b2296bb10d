package no.dravivio.client.appl.xc.dc;

import no.dravivio.client.gui.renderers.CellWrapperRenderer;
import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.gui.table.CellWrapper;

/**
 * A table whose rows are two lines high, for cells that hold a pair (CellWrapper) such as the two
 * A ends of a double add and drop cross-connect.
 */
public class DoubleRowTable extends AxxTable {

	private static final long serialVersionUID = 1L;

	public DoubleRowTable() {
		// Two lines plus 2 pixels: a row height of 16 gives 34.
		setRowHeight(2 * getRowHeight() + 2);
		addRenderer(CellWrapper.class, new CellWrapperRenderer());
	}
}
