/*
 * Edits double add-and-drop rows. In each row the A cell and the B cell hold a CellWrapper with
 * two slots, 0 and 1, which are filled from entries picked in the free list. Values always come
 * from the "A" entry of a free-list row map and go back to the table model through setValueAt in a
 * new CellWrapper. createModels builds one free model and one XcDropTableModel per connection
 * label. initPlugin then installs a column model that hides the second-slot columns, plus
 * renderers for AxxEnum and "SncpStatus" values. Selection handling enables the SetA1/A2/B1/B2
 * actions only for a selected row whose user data is null.
 */
package no.dravivio.client.appl.xc.panels;

import java.awt.Dimension;
import java.util.Map;

import no.dravivio.client.gui.newxc.AbstractXcPanel;
import no.dravivio.client.gui.newxc.SNCPStatusRenderer;
import no.dravivio.client.gui.newxc.XcTableModel;
import no.dravivio.client.appl.xc.cmd.FreeListDoubleClickedAction;
import no.dravivio.client.gui.newxc.cmd.SetA1Action;
import no.dravivio.client.gui.newxc.cmd.SetA2Action;
import no.dravivio.client.gui.newxc.cmd.SetB1Action;
import no.dravivio.client.gui.newxc.cmd.SetB2Action;
import no.dravivio.client.appl.xc.dc.DoubleRowTable;
import no.dravivio.client.appl.xc.dc.XcDropTableModel;
import no.dravivio.client.gui.newxc.preview.AbstractPreviewModel;
import no.dravivio.client.gui.newxc.preview.ComplexModel;
import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.renderers.CellWrapperRenderer;
import no.dravivio.client.gui.table.AxxTableColumnModel;
import no.dravivio.client.gui.table.AxxTableModel;
import no.dravivio.client.gui.table.CellWrapper;
import no.dravivio.client.gui.template.cmd.AddAction;
import no.dravivio.client.util.Filter;
import no.dravivio.common.val.AxxEnum;
import no.dravivio.im.common.SPContainerId;
import no.dravivio.im.common.fabric.IEntityDomainManager;

public class XcDoubleAddDropPanel extends AbstractXcPanel {

	/**
	 * Builds a new Filter from the given one and removes A2, B2 and "SncpStatusB" from it before
	 * handing it on, so the base column model never receives those entries.
	 */
	private class TabColMod extends AxxTableColumnModel {
		public void setFilter(Filter filter) {
			Filter c = new Filter(filter.getType(), filter);
			c.remove(A2);
			c.remove(B2);
			c.remove("SncpStatusB");
			super.setFilter(c);
		}
	}

	protected static final String ID = "Double Add & Drop";
	/*
	 * --------------- Properties -------------------------------------
	 */
	public static final String A1 = "A1";
	/**
	 * These names are what setColumn(String, Object[]) receives: A1 and B1 map to slot 0 of the A
	 * or B cell, and A2 and B2 map to slot 1.
	 */
	public static final String A2 = "A2";
	public static final String B1 = "B1";
	public static final String B2 = "B2";

	/*
	 * --------------- Constructors -----------------------------------
	 */
	public XcDoubleAddDropPanel() {
		super(ID, "$XcClient.DOUBLE_ADD_DROP_XR_DESCR",
				new DoubleRowTable());
		// showPreview casts previewModel to ComplexModel, so it must stay that type.
		this.previewModel = new ComplexModel();
	}

	public void initPlugin() {
		super.initPlugin();
		// This runs after super.initPlugin, so the filtering column model replaces whatever column
		// model the base installed.
		table.setColumnModel(new TabColMod());
		table.setIntercellSpacing(new Dimension(0, 0));

		table.addRenderer(AxxEnum.class, new SNCPStatusRenderer());
		table.addRenderer("SncpStatus", new CellWrapperRenderer());		
	}

	/**
	 * Both maps are keyed by the same labels, so each label gets a free model and a table model.
	 * An empty label array creates neither.
	 */
	protected void createModels(IEntityDomainManager fabric, String[] connectionLabels) {
		int i;
		for (i = 0; i < connectionLabels.length; i++) {
			freeModels.put(connectionLabels[i], new AxxTableModel());
		}
		for (i = 0; i < connectionLabels.length; i++) {
			tableModels.put(connectionLabels[i], new XcDropTableModel(this,
					getType(), fabric));

		}

	}

	public AxxAction[] getActions() {
		return new AxxAction[] { appContext.getAction(SetA1Action.class),
				appContext.getAction(SetA2Action.class),
				appContext.getAction(SetB1Action.class),
				appContext.getAction(SetB2Action.class)
		};
	}

	/*
	 * What was just double clicked on freeList (Set A1/A2/B1/B2)
	 */
	public void setColumn(String column, Object[] data) {
		// With no row selected the call does nothing.
		int index = table.getSelectedRow();
		if (index != -1) {

			int[] rows = table.getSelectedRows();
			// Rows and data are paired by position, and any surplus is ignored. For example, 3
			// selected rows and 2 data entries update only the first two rows.
			int len = Math.min(rows.length, data.length);

			XcTableModel model = (XcTableModel) table.getModel();
			int offset = 0;
			table.editingStopped(null);
			// The name becomes a column and a slot: A1 gives ("A", 0), A2 gives ("A", 1), B1 gives
			// ("B", 0) and B2 gives ("B", 1). Any other name is used as the column unchanged, with
			// slot 0.
			if (column.equals(A1)) {
				column = "A";
			} else if (column.equals(A2)) {
				column = "A";
				offset = 1;

			} else if (column.equals(B1)) {
				column = "B";
			} else if (column.equals(B2)) {
				column = "B";
				offset = 1;
			}

			for (int i = 0; i < len; i++) {
				// A row whose cell is not editable is skipped, but its data entry is still used
				// up, because data[i] stays paired with rows[i].
				if (model.isCellEditable(rows[i], model.getColumnIndex(column))) {
					Map row = model.getRow(rows[i]);
					CellWrapper wrapper = (CellWrapper) row.get(column);
					Object[] tmp = wrapper.getData();

					// set free cp from the free List
					tmp[offset] = ((Map) data[i]).get("A");
					// The updated array is wrapped in a new CellWrapper and stored through
					// setValueAt, so the change goes through the model rather than only through
					// the array taken from the old wrapper.
					wrapper = new CellWrapper(tmp);
					model.setValueAt(wrapper, column, rows[i]);

				}
			}
			// leave selected
			table.clearSelection();
			// Rows are reselected one interval at a time because the original selection may not be
			// contiguous.
			for (int i = 0; i < rows.length; i++)
				table.getSelectionModel().addSelectionInterval(rows[i], rows[i]);
		}

	}

	public int getType() {
		return 5;
	}

	public String[] getSNCPNames() {
		return new String[] { "SncpA", "SncpB" };
	}

	public AxxAction getDefaultAction() {
		return appContext.getAction(FreeListDoubleClickedAction.class);
	}

	/**
	 * Add is always enabled here. The four Set actions follow the selected row.
	 */
	protected void handleSelection() {
		super.handleSelection();
		appContext.getAction(AddAction.class).setEnabled(true);
		int index = table.getSelectedRow();
		if (index != -1) {
			// A selected row with null user data enables SetA1/A2/B1/B2. A row that has user data,
			// or no selection at all, disables them.
			Object moid = ((XcTableModel) table.getModel()).getUserData(index);
			appContext.setActionEnabled(new String[] { "SetA1",
					"SetA2", "SetB1", "SetB2" },
					moid == null);
		} else {
			appContext.setActionEnabled(new String[] { "SetA1",
					"SetA2", "SetB1", "SetB2" },
					false);
		}

	}

	/**
	 * Selected free-list rows are consumed two per new temporary row, filling slots 0 and 1 of its
	 * A cell. For example, 5 free rows give i = 0, 2 and 4, which makes 3 rows: (f0, f1), (f2, f3)
	 * and (f4, slot 1 untouched).
	 */
	public void add() {
		Object[] freeRows = freeList.getSelectedRows();
		XcTableModel model = (XcTableModel) table.getModel();
		int i;
		int num = 0;
		table.editingStopped(null);
		if (freeRows.length > 0) {
			int pos = -1;
			for (i = 0; i < freeRows.length; i += 2) {

				Map row = model.addTemporaryRow();
				// Each new row is tagged with the value currently chosen in groups.
				row.put(groups.getName(), ((AxxEnum) groups.getValue()).getValue());

				CellWrapper wrapper = (CellWrapper) row.get("A");
				Object[] items = wrapper.getData();
				items[0] = ((Map) freeRows[i]).get("A");
				if (i + 1 < freeRows.length)
					items[1] = ((Map) freeRows[i + 1]).get("A");

				// Only the first new row's index is recorded. The selection then spans num rows
				// from it.
				if (pos == -1) {
					pos = model.indexOf(row);
				}
				num++;
			}
			int last = pos + num - 1;
			table.setRowSelectionInterval(pos, last);
			table.setVisibleRow(last);
		} else {
			// With no free-list selection, a single empty temporary row is added and selected.
			Map row = model.addTemporaryRow();
			int pos = model.indexOf(row);
			row.put(groups.getName(), ((AxxEnum) groups.getValue()).getValue());

			table.setRowSelectionInterval(pos, pos);
			table.setVisibleRow(pos);
		}
		showInfo();

	}

	/**
	 * The cell counts as editable while any of its slots is an empty SPContainerId. For example,
	 * slots (filled, empty) give true and (filled, filled) give false.
	 */
	protected boolean isColumnEditable(int row, String col, boolean empty) {
		XcDropTableModel model = (XcDropTableModel) table.getModel();
		Map map = model.getRow(row);
		CellWrapper wrapper = ((CellWrapper) map.get(col));
		Object[] data = wrapper.getData();

		for (int i = 0; i < data.length; i++) {
			SPContainerId value = (SPContainerId) data[i];
			if (value.isEmpty())
				return true;
		}
		return false;

	}

	/**
	 * Puts the free row's "A" value into the first empty slot of col, writes the cell back and
	 * stops. If no slot is empty nothing is written, and the method still returns true.
	 */
	protected boolean setColumn(String col, Map row, Map free) {
		XcDropTableModel model = (XcDropTableModel) table.getModel();
		CellWrapper wrapper = (CellWrapper) row.get(col);
		Object[] data = wrapper.getData();

		table.editingStopped(null);
		for (int i = 0; i < data.length; i++) {
			SPContainerId value = (SPContainerId) data[i];
			if (value.isEmpty()) {
				data[i] = free.get("A");
				// indexOf locates the row's current position in the model, which setValueAt needs.
				model.setValueAt(new CellWrapper(data), col, model.indexOf(row));
				break;
			}
		}
		return true;
	}

	/**
	 * Both slots of A and B are copied as strings into the ComplexModel, together with the layer
	 * rate selected in scrollBar and type 1. That model is then shown in freeList. A null row
	 * clears it.
	 */
	protected void showPreview(Map row) {
		ComplexModel model = (ComplexModel) previewModel;
		if (row != null) {
			CellWrapper wrapper = (CellWrapper) row.get("A");
			Object[] data = wrapper.getData();
			model.setA1(data[0].toString());
			model.setA2(data[1].toString());
			wrapper = (CellWrapper) row.get("B");
			data = wrapper.getData();
			model.setB1(data[0].toString());
			model.setB2(data[1].toString());

			model.setLayerRate(this.scrollBar.getSelectedName());
			model.setType(1);
			freeList.setModel(model);
		} else {
			freeList.setModel((AbstractPreviewModel) null);
		}
	}

	public String getSNCPform() {
		String id = "SncpDAAD";
		return "../res/forms/sncp/" + id + ".form";
	}

}
