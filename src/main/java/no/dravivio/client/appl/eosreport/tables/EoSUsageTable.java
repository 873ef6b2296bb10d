/*
 * Builds the table model from arrays of attribute lists and then sizes the table to fit its
 * content. In both fillTable variants, the first list only defines the columns, and each later
 * list becomes one row, with the strings "true" and "false" turned into Booleans. addRow instead
 * replaces the model with a single row. calculateTableWidth measures the headers and cells, fixes
 * each column's width and the table size, and stores a recommended scroll pane size. It reads the
 * rotated flag, so setRotated must be called first to get rotated header sizing.
 */
package no.dravivio.client.appl.eosreport.tables;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.gui.table.AxxTableHeaderUI;
import no.dravivio.client.gui.table.AxxTableModel;
import no.dravivio.client.gui.table.RotatedColumnRenderer;
import no.dravivio.mgt.Attribute;
import no.dravivio.mgt.AttributeList;

public class EoSUsageTable extends AxxTable {

	private static final long serialVersionUID = -1284175566547620186L;
	private MouseListener[] ml;
	private MouseMotionListener[] mml;
	private MouseWheelListener[] mwl;
	private JLabel lblTemp = new JLabel();
	private JTableHeader header;
	private TableColumnModel tcm;
	private AxxTableModel model;
	private int columnWidth = 0;
	private int tableWidth = 0;
	private boolean rotated = false;
	/**
	 * Starts as the default viewport size taken when the object is built, until
	 * calculateTableWidth replaces it.
	 */
	private Dimension recommendedScrollPaneSize = getPreferredScrollableViewportSize();

	/**
	 * Column 0 is named columnHeader and the other columns take their attribute names from the
	 * first list. In later lists, a value from an attribute named "Id" is stored under
	 * columnHeader. An empty array gives a model with no columns and no rows.
	 */
	public void fillTable(AttributeList[] data, String columnHeader) {
		model = new AxxTableModel();

		for (int i = 0; i < data.length; i++) {
			AttributeList attribute = data[i];
			Map row = new HashMap();

			for (int j = 0; j < attribute.size(); j++) {
				Attribute att = attribute.getAttribute(j);
				if (i == 0) {
					if (j == 0)
						model.addColumn(columnHeader);
					else
						model.addColumn(att.getName());
				} else if (data.length > 1) {
					// Values are compared by their toString text, so only the exact lowercase
					// words become Booleans; a null value throws here.
					if (att.getValue().toString().equals("false")) {
						row.put(att.getName().equals("Id") ? columnHeader : att
								.getName(), new Boolean(false));
					} else if (att.getValue().toString().equals("true")) {
						row.put(att.getName().equals("Id") ? columnHeader : att
								.getName(), new Boolean(true));
					} else {
						row.put(att.getName().equals("Id") ? columnHeader : att
								.getName(), att.getValue());
					}
				}
			}
			if (i != 0)
				model.add(row);
		}
		setModel(model);
	}

	/**
	 * Columns and row keys come from columnHeaders by position, so it needs at least as many
	 * entries as each list has attributes, or ArrayIndexOutOfBoundsException is thrown.
	 */
	public void fillTable(AttributeList[] data, String[] columnHeaders) {
		model = new AxxTableModel();

		for (int i = 0; i < data.length; i++) {
			AttributeList attribute = data[i];
			Map row = new HashMap();

			for (int j = 0; j < attribute.size(); j++) {
				Attribute att = attribute.getAttribute(j);
				if (i == 0)
					model.addColumn(columnHeaders[j]);
				else if (data.length > 0) {
					if (att.getValue().toString().equals("false")) {
						row.put(columnHeaders[j], new Boolean(false));
					} else if (att.getValue().toString().equals("true")) {
						row.put(columnHeaders[j], new Boolean(true));
					} else {
						row.put(columnHeaders[j], att.getValue());
					}
				}
			}
			if (i != 0)
				model.add(row);
		}
		setModel(model);
	}

	/**
	 * Replaces the current model rather than adding to it, so the table ends up with just this
	 * row; values are kept as they are, with no Boolean conversion.
	 */
	public void addRow(AttributeList row, String[] columnHeaders) {

		model = new AxxTableModel();
		Map newRow = new HashMap();

		for (int i = 0; i < row.size(); i++) {
			model.addColumn(columnHeaders[i]);
		}

		for (int i = 0; i < row.size(); i++) {
			Attribute att = row.getAttribute(i);
			newRow.put(columnHeaders[i], att.getValue());
		}

		model.add(newRow);
		setModel(model);
	}

	/**
	 * In rotated mode, each header adds 1.8 times the label height to the header width. Otherwise
	 * the header needs 1.5 times the text width. The widest rendered cell can still widen a
	 * column. For example, a plain 40 px header gives 60, a 70 px cell raises that to 70, and the
	 * table grows by 75 including the 5 px gap.
	 */
	public void calculateTableWidth() {

		int columnHeaderHeight = 0;
		int columnHeaderWidth = 0;
		// This local hides the columnWidth field, so getColumnWidth is not changed here.
		int columnWidth = 0;
		int rowHeight = 0;

		header = getTableHeader();
		tcm = getColumnModel();
		for (int i = 0; i < tcm.getColumnCount(); i++) {

			lblTemp.setText(tcm.getColumn(i).getHeaderValue().toString());
			if (rotated) {
				columnWidth = (int) (lblTemp.getPreferredSize().height * 1.8);
				columnHeaderWidth = columnHeaderWidth + columnWidth;
				// The stored height is already scaled by 1.5, so only the new label is scaled, and
				// this keeps the tallest rotated header seen so far. For example, a 100 px wide
				// label gives a 150 px header.
				columnHeaderHeight = (int) (lblTemp.getPreferredSize().width * 1.5) > columnHeaderHeight ? (int) (lblTemp
						.getPreferredSize().width * 1.5)
						: columnHeaderHeight;
				// Once its share of header width is counted, the rotated column itself only has to
				// fit the label height before the cells are measured.
				columnWidth = lblTemp.getPreferredSize().height;
			} else {
				columnWidth = (int) (lblTemp.getPreferredSize().width * 1.5);
				columnHeaderWidth = columnHeaderWidth + columnWidth;
			}

			int w = 0;

			// Each cell is measured through its own renderer, and the tallest cell in any column
			// becomes the common row height.
			for (int j = 0; j < getRowCount(); j++) {
				TableCellRenderer r = getCellRenderer(j, i);
				Component c = r.getTableCellRendererComponent(this,
						getValueAt(j, i), false, false, j, i);
				w = Math.max(w, c.getPreferredSize().width);
				rowHeight = Math.max(rowHeight, c.getPreferredSize().height);
			}

			columnWidth = Math.max(w, columnWidth);
			tcm.getColumn(i).setResizable(false);
			tcm.getColumn(i).setPreferredWidth(columnWidth);

			// Adds to the current tableWidth field, so the result includes whatever the field held
			// before the call.
			tableWidth = tableWidth + columnWidth + 5;
		}

		// With no rows, rowHeight stays 0 and the existing row height is kept.
		if (rowHeight > 0)
			setRowHeight(rowHeight);

		Dimension dim = getPreferredSize();
		if (rotated) {
			tableWidth = Math.max(columnHeaderWidth, tableWidth);
			header.setPreferredSize(new Dimension(columnHeaderWidth,
					columnHeaderHeight));
		} else {
			tableWidth = Math.max(columnHeaderWidth, tableWidth);
		}

		// The height leaves room for the table, its header, one font size and a 15 px margin.
		setRecommendedScrollPaneSize(new Dimension(tableWidth, dim.height
				+ header.getPreferredSize().height + lblTemp.getFont().getSize()
				+ 15));

		// Preferred, minimum and maximum sizes are all set the same, so layouts keep the table at
		// exactly this width.
		setPreferredSize(new Dimension(tableWidth, dim.height));
		setMaximumSize(new Dimension(tableWidth, dim.height));
		setMinimumSize(new Dimension(tableWidth, dim.height));
	}

	public void removeMouseListeners() {
		ml = getMouseListeners();
		for (int i = 0; i < ml.length; i++) {
			removeMouseListener(ml[i]);
		}
	}

	public void removeMouseMotionListeners() {
		mml = getMouseMotionListeners();
		for (int i = 0; i < mml.length; i++) {
			removeMouseMotionListener(mml[i]);
		}
	}

	public void removeMouseWheelListeners() {
		mwl = getMouseWheelListeners();
		for (int j = 0; j < mwl.length; j++) {
			removeMouseWheelListener(mwl[j]);
		}
	}

	public void removeAllMouseListeners() {
		removeMouseListeners();
		removeMouseMotionListeners();
		removeMouseWheelListeners();
	}

	public int getColumnWidth() {
		return columnWidth;
	}

	public void setColumnWidth(int columnWidth) {
		this.columnWidth = columnWidth;
	}

	public boolean isRotated() {
		return rotated;
	}

	/**
	 * Turning rotation on installs the header UI and a rotated renderer; turning it off only
	 * clears the flag and leaves the header as it is.
	 */
	public void setRotated(boolean rotated) {
		this.rotated = rotated;
		if (this.rotated) {
			header = getTableHeader();
			header.setUI(new AxxTableHeaderUI());
			RotatedColumnRenderer r = new RotatedColumnRenderer(this);
			r.setRotated(true);
			header.setDefaultRenderer(r);
		}
	}

	public int getTableWidth() {
		return tableWidth;
	}

	public void setTableWidth(int tableWidth) {
		this.tableWidth = tableWidth;
	}

	public Dimension getRecommendedScrollPaneSize() {
		return recommendedScrollPaneSize;
	}

	public void setRecommendedScrollPaneSize(
			Dimension recommendedScrollPaneSize) {
		this.recommendedScrollPaneSize = recommendedScrollPaneSize;
	}
}
