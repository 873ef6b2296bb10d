package no.dravivio.client.gui.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import no.dravivio.client.gui.AxxViewport;
import no.dravivio.client.util.GUIMOID;
import no.dravivio.common.lang.TranslationManager;
import no.dravivio.common.val.AxxEnum;
import no.dravivio.common.val.AxxInteger;
import no.dravivio.common.val.AxxString;
import no.dravivio.common.val.AxxStringEnum;
import no.dravivio.mgt.MOID;

/**
 * The client's table: rows from an AxxTableModel, columns in an AxxTableColumnModel (which can
 * hide columns), renderers and editors by column name or value class, alternating row colours,
 * rows marked deleted shown greyed, row or cell selection, sorting and hiding columns from the
 * header, copy and paste of rows, and a text shown over the table while it is busy.
 */
public class AxxTable extends JTable {

	private static final long serialVersionUID = 1L;

	/**
	 * The look and feel's colours are used where it has them, else fixed ones.
	 */
	public static final Color BACKGROUND = UIManager.getColor("Table.background") != null
			? UIManager.getColor("Table.background") : Color.white;
	public static final Color FOREGROUND = UIManager.getColor("Table.foreground") != null
			? UIManager.getColor("Table.foreground") : Color.black;
	public static final Color SELECTION_BACKGROUND = UIManager.getColor("Table.selectionBackground") != null
			? UIManager.getColor("Table.selectionBackground") : new Color(51, 102, 153);
	public static final Color SELECTION_FOREGROUND = UIManager.getColor("Table.selectionForeground") != null
			? UIManager.getColor("Table.selectionForeground") : Color.white;
	private static final Color ALTERNATE_BACKGROUND = new Color(238, 242, 248);
	private static final Color ALTERNATE_FOREGROUND = new Color(0, 0, 128);
	private static final Color DELETED_FOREGROUND = Color.gray;
	private static final Color HILIGHT_BACKGROUND = new Color(255, 236, 160);

	/** Rows copied by copy(), for paste(). */
	private static ArrayList clipboard = new ArrayList();

	private Map renderers = new HashMap();
	private Map editors = new HashMap();
	private CustomEditor customEditor = new CustomEditor(this);
	private TableCellRenderer defaultRenderer = new AxxTableRenderer();
	private TableCellRenderer customRenderer = new TableCellRenderer() {
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			// Chooses the renderer again for every cell, since the value class can differ from row
			// to row.
			return rendererFor(row, column).getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}
	};
	private Map constraints;
	/** Null until set: then a cell without a constraint can be edited only with a column editor. */
	Boolean editable;
	private boolean alternateBackground;
	private boolean alternateForeground;
	private boolean cellSelection;
	private boolean showCellFocus;
	private boolean allowSorting = true;
	private boolean allowHideColumn = true;
	private boolean tooltips;
	private String sortColumn;
	private boolean sortAscending = true;
	private String viewText;
	private int hilightRow = -1;
	private JPopupMenu popupMenu;

	public AxxTable() {
		this(new AxxTableModel());
	}

	public AxxTable(TableModel model) {
		super(model, new AxxTableColumnModel());
		// Needed so createDefaultColumnsFromModel below runs again whenever the model or its
		// columns change.
		setAutoCreateColumnsFromModel(true);
		addMouseListener(new MouseAdapter() {
			// Popups are checked on both press and release, because the trigger event differs by
			// platform.
			public void mousePressed(MouseEvent e) {
				showPopupMenu(e);
			}

			public void mouseReleased(MouseEvent e) {
				showPopupMenu(e);
			}
		});
		// Ctrl-C and Ctrl-V are left to the window's Copy and Paste (menu keys), not Swing's own.
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ctrl C"), "none");
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ctrl V"), "none");
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		setShowGrid(false);
		// With no gaps, the alternating row backgrounds meet without lines between them.
		setIntercellSpacing(new java.awt.Dimension(0, 0));
		getTableHeader().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (SwingUtilities.isLeftMouseButton(e) && allowSorting) {
					int col = columnAtPoint(e.getPoint());
					if (col != -1) {
						String name = getColumnName(col);
						// A click on the column already sorted turns the order around. Another
						// column starts ascending.
						setSortColumn(name, name.equals(sortColumn) ? !sortAscending : true);
					}
				}
			}

			public void mousePressed(MouseEvent e) {
				popup(e);
			}

			public void mouseReleased(MouseEvent e) {
				popup(e);
			}
		});
	}

	/** Columns named by the model's column names, headed by their user labels; a column kept keeps its width. */
	public void createDefaultColumnsFromModel() {
		TableModel m = getModel();
		if (m == null || !(getColumnModel() instanceof AxxTableColumnModel)) {
			super.createDefaultColumnsFromModel();
			return;
		}
		AxxTableColumnModel cm = (AxxTableColumnModel) getColumnModel();
		// Includes hidden columns, so they are removed too and rebuilt from the model.
		TableColumn[] old = cm.getAllColumns();
		Map widths = new HashMap();
		for (int i = 0; i < old.length; i++) {
			widths.put(old[i].getIdentifier(), new Integer(old[i].getPreferredWidth()));
			cm.removeColumn(old[i]);
		}
		for (int i = 0; i < m.getColumnCount(); i++) {
			String name = m.getColumnName(i);
			Integer w = (Integer) widths.get(name);
			// A column of the same name keeps its width. A new one starts at 100.
			TableColumn c = new TableColumn(i, w != null ? w.intValue() : 100);
			c.setIdentifier(name);
			c.setHeaderValue(getColumnLabel(name));
			cm.addColumn(c);
		}
	}

	/** The header text of a column: its constraint's user label, else its translated name. */
	String getColumnLabel(String name) {
		Map c = getConstraints();
		PropertyConstraint pc = c != null && c.get(name) instanceof PropertyConstraint ? (PropertyConstraint) c.get(name) : null;
		if (pc != null && pc.getUserLabel() != null) {
			return pc.getUserLabel();
		}
		return TranslationManager.getInstance().getString(name);
	}

	public void setModel(TableModel model) {
		super.setModel(model);
		// The table's constraints go to a new model only if it has none of its own.
		if (constraints != null && model instanceof AxxTableModel && ((AxxTableModel) model).getConstraints() == null) {
			((AxxTableModel) model).setConstraints(constraints);
		}
		// A new model is sorted by the current sort column.
		if (sortColumn != null && model instanceof AxxTableModel) {
			sort();
		}
	}

	/*
	 * Renderers and editors
	 */

	/** The renderer of a column by name. */
	public void addRenderer(String column, TableCellRenderer r) {
		renderers.put(column, r);
	}

	/** The renderer of the values of a class (and its subclasses). */
	public void addRenderer(Class valueClass, TableCellRenderer r) {
		renderers.put(valueClass, r);
	}

	public void addEditor(String column, TableCellEditor e) {
		editors.put(column, e);
	}

	public void addEditor(Class valueClass, TableCellEditor e) {
		editors.put(valueClass, e);
	}

	/** Installs the renderers and editors of the client's common value classes. */
	public void installDefaultCells() {
		installDefaultCells(true);
	}

	/**
	 * @param withEditors install editors as well as renderers
	 */
	public void installDefaultCells(boolean withEditors) {
		GUIMOIDRenderer moid = new GUIMOIDRenderer();
		addRenderer(MOID.class, moid);
		DateTimeEditor date = new DateTimeEditor();
		addRenderer(Date.class, date);
		AxxComboTableCell combo = new AxxComboTableCell();
		addRenderer(AxxEnum.class, combo);
		AxxMessageCell msg = new AxxMessageCell();
		addRenderer(AxxMessageCell.LongMessage.class, msg);
		if (withEditors) {
			addEditor(AxxEnum.class, new AxxComboTableCell());
			addEditor(Date.class, new DateTimeEditor());
			addEditor(AxxMessageCell.LongMessage.class, new AxxMessageCell());
			addEditor(String.class, new AxxTableStringCell());
			addEditor(AxxString.class, new AxxTableStringCell());
			addEditor(AxxInteger.class, new AxxTableStringCell());
			addEditor(AxxStringEnum.class, new AxxComboTableCell());
		}
	}

	/** The renderer of every cell; it picks the one for the cell, see addRenderer. */
	public TableCellRenderer getCellRenderer(int row, int column) {
		return customRenderer;
	}

	public TableCellRenderer getCustomRenderer() {
		return customRenderer;
	}

	/** Replaces the renderer of every cell (which may hand on to the one it replaces). */
	public void setCustomRenderer(TableCellRenderer r) {
		customRenderer = r;
		repaint();
	}

	/** The renderer for a cell: by column name, else by value class, else the default. */
	TableCellRenderer rendererFor(int row, int column) {
		// A column or class renderer set with addRenderer wins over everything.
		Object r = find(renderers, row, column);
		if (r != null) {
			return (TableCellRenderer) r;
		}
		Object v = getValueAt(row, column);
		// Null, strings and numbers always use the table's own renderer, never JTable's defaults.
		if (v == null || v instanceof String || v instanceof Number && !(v instanceof Boolean)) {
			return defaultRenderer;
		}
		TableCellRenderer d = getDefaultRenderer(v.getClass());
		// JTable's default renderer is used only when it has one for this class other than the
		// plain Object one.
		return d == null || d == getDefaultRenderer(Object.class) ? defaultRenderer : d;
	}

	public TableCellEditor getCellEditor(int row, int column) {
		// The custom editor decides first. JTable's editor by class is used only when it gives
		// none.
		TableCellEditor e = customEditor.getCellEditor(row, column);
		return e != null ? e : super.getCellEditor(row, column);
	}

	/** The renderer or editor of a cell: by column name, else by the class of its value. */
	Object find(Map map, int row, int column) {
		// The column name wins. A null value can be matched only by name.
		Object o = map.get(getColumnName(column));
		if (o != null) {
			return o;
		}
		Object v = getValueAt(row, column);
		// Walks from the value's class up to Object, checking each class and then the interfaces
		// it declares directly.
		for (Class c = v == null ? null : v.getClass(); c != null; c = c.getSuperclass()) {
			if ((o = map.get(c)) != null) {
				return o;
			}
			Class[] ifs = c.getInterfaces();
			for (int i = 0; i < ifs.length; i++) {
				if ((o = map.get(ifs[i])) != null) {
					return o;
				}
			}
		}
		return null;
	}

	Map getEditors() {
		return editors;
	}

	/** Decides which cells can be edited and with what editor. */
	public CustomEditor getCustomEditor() {
		return customEditor;
	}

	public void setCustomEditor(CustomEditor e) {
		customEditor = e;
	}

	public boolean isCellEditable(int row, int column) {
		return customEditor.isCellEditable(row, column);
	}

	public boolean isEditable() {
		// Editable until setEditable is called.
		return editable == null || editable.booleanValue();
	}

	public void setEditable(boolean editable) {
		this.editable = Boolean.valueOf(editable);
	}

	/** The constraints of the columns by name: those set here, else those of the model. */
	public Map getConstraints() {
		if (constraints == null && getModel() instanceof AxxTableModel) {
			return ((AxxTableModel) getModel()).getConstraints();
		}
		return constraints;
	}

	/** Sets the column constraints, also on the model. */
	public void setConstraints(Map constraints) {
		this.constraints = constraints;
		// The model gets them too, and the shown column headers are relabelled from them.
		if (getModel() instanceof AxxTableModel) {
			((AxxTableModel) getModel()).setConstraints(constraints);
		}
		for (int i = 0; i < getColumnCount(); i++) {
			getColumnModel().getColumn(i).setHeaderValue(getColumnLabel(getColumnName(i)));
		}
		getTableHeader().repaint();
	}

	/*
	 * Colours
	 */

	public void setAlternateBackground(boolean on) {
		alternateBackground = on;
		repaint();
	}

	public void setAlternateForeground(boolean on) {
		alternateForeground = on;
		repaint();
	}

	/** Colours a renderer component for a row: selection, alternation, deleted and hilighted rows. */
	public void setRendererColors(JComponent c, int row, boolean isSelected) {
		// Odd and even refer to the view row, so alternation follows the sorted order.
		boolean odd = row % 2 == 1;
		boolean deleted = row < getRowCount() && getModel() instanceof AxxTableModel
				&& ((AxxTableModel) getModel()).isRowDeleted(row);
		if (isSelected) {
			c.setBackground(SELECTION_BACKGROUND);
			// A deleted row stays grey even when selected.
			c.setForeground(deleted ? DELETED_FOREGROUND : SELECTION_FOREGROUND);
		} else {
			// The hilight row takes precedence over the alternate background.
			c.setBackground(row == hilightRow ? HILIGHT_BACKGROUND : alternateBackground && odd ? ALTERNATE_BACKGROUND : BACKGROUND);
			c.setForeground(deleted ? DELETED_FOREGROUND : alternateForeground && odd ? ALTERNATE_FOREGROUND : FOREGROUND);
		}
	}

	/** Shows a row with a hilight background; -1 for none. */
	public void setHilightRow(int row) {
		hilightRow = row;
		repaint();
	}

	public void setTooltipsEnabled(boolean on) {
		tooltips = on;
		// A non-null text registers the table with the tooltip manager, so
		// getToolTipText(MouseEvent) is asked for each cell.
		setToolTipText(on ? "" : null);
	}

	public String getToolTipText(MouseEvent e) {
		if (!tooltips) {
			return super.getToolTipText(e);
		}
		int row = rowAtPoint(e.getPoint());
		int col = columnAtPoint(e.getPoint());
		// Outside any cell there is no tooltip.
		if (row == -1 || col == -1) {
			return null;
		}
		Object v = getValueAt(row, col);
		return v == null ? null : text(v);
	}

	/*
	 * Selection
	 */

	public boolean isCellSelection() {
		return cellSelection;
	}

	/** Cell selection selects single cells; else whole rows are selected. */
	public void setCellSelection(boolean on) {
		cellSelection = on;
		setCellSelectionEnabled(on);
		if (!on) {
			// setCellSelectionEnabled(false) also turns off row selection, so it is turned back on
			// here.
			setRowSelectionAllowed(true);
		}
	}

	public void toggleCellSelection() {
		setCellSelection(!cellSelection);
	}

	/** Whether the focused cell gets a focus border: when set so, or in cell selection. */
	public boolean isShowCellFocus() {
		return showCellFocus || cellSelection;
	}

	public void setShowCellFocus(boolean on) {
		showCellFocus = on;
		repaint();
	}

	public void invertSelection() {
		ListSelectionModel sm = getSelectionModel();
		// Listeners get one final selection event instead of one for every row.
		sm.setValueIsAdjusting(true);
		for (int i = 0; i < getRowCount(); i++) {
			if (sm.isSelectedIndex(i)) {
				sm.removeSelectionInterval(i, i);
			} else {
				sm.addSelectionInterval(i, i);
			}
		}
		sm.setValueIsAdjusting(false);
	}

	public void setSelectedRows(int[] rows) {
		ListSelectionModel sm = getSelectionModel();
		sm.setValueIsAdjusting(true);
		clearSelection();
		for (int i = 0; i < rows.length; i++) {
			// Out of range indexes are skipped, such as -1 for a row that is gone.
			if (rows[i] >= 0 && rows[i] < getRowCount()) {
				sm.addSelectionInterval(rows[i], rows[i]);
			}
		}
		sm.setValueIsAdjusting(false);
		if (rows.length > 0) {
			// Scrolls to the first index given. Nothing happens if that index was out of range.
			setVisibleRow(rows[0]);
		}
	}

	/** Scrolls so that a row is in view. */
	public void setVisibleRow(int row) {
		if (row >= 0 && row < getRowCount()) {
			scrollRectToVisible(getCellRect(row, 0, true));
		}
	}

	/** Moves the focus (lead cell) to a cell. */
	public void setFocusedCell(int row, int column) {
		getSelectionModel().setLeadSelectionIndex(row);
		getColumnModel().getSelectionModel().setLeadSelectionIndex(column);
		setVisibleRow(row);
	}

	/** Starts editing the focused cell, or the next editable cell of its row after it. */
	public void editNextCell() {
		int row = getSelectionModel().getLeadSelectionIndex();
		// With no focused column, the search starts at the first column. It never moves on to the
		// next row.
		int col = Math.max(0, getColumnModel().getSelectionModel().getLeadSelectionIndex());
		if (row < 0 || row >= getRowCount()) {
			return;
		}
		for (int c = col; c < getColumnCount(); c++) {
			if (isCellEditable(row, c)) {
				editCellAt(row, c);
				if (getEditorComponent() != null) {
					getEditorComponent().requestFocus();
				}
				return;
			}
		}
	}

	/** Stops editing when the table loses the focus to another window part, and repaints. */
	public void installDefaultFocusListener() {
		addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				repaint();
			}

			public void focusLost(FocusEvent e) {
				repaint();
			}
		});
	}

	/*
	 * Editing rows
	 */

	/** Marks the selected rows as deleted (rows the user added go at once). */
	public void markSelectedRowsAsDeleted() {
		if (isEditing()) {
			// Cancelled, not stopped, so an edit in progress does not go to a row about to be
			// deleted.
			getCellEditor().cancelCellEditing();
		}
		if (!(getModel() instanceof AxxTableModel)) {
			return;
		}
		AxxTableModel m = (AxxTableModel) getModel();
		int[] rows = getSelectedRows();
		// Runs backwards, so an added row removed at once does not shift the rows still to be
		// marked.
		for (int i = rows.length - 1; i >= 0; i--) {
			m.markRowDeleted(rows[i]);
		}
	}

	/**
	 * Copies the selected rows (or cells), as tab separated text of the shown columns and for
	 * paste(): a row with all its values, hidden ones included.
	 */
	public void copy() {
		int[] rows = getSelectedRows();
		int[] cols = cellSelection ? getSelectedColumns() : null;
		StringBuffer sb = new StringBuffer();
		// Replaced even when nothing is selected, which leaves nothing to paste.
		clipboard = new ArrayList();
		for (int r = 0; r < rows.length; r++) {
			// In cell selection only the selected columns are kept, and the rest of the model row
			// is not.
			Map copy = cols == null && getModel() instanceof AxxTableModel
					? new LinkedHashMap(((AxxTableModel) getModel()).getRow(rows[r])) : new LinkedHashMap();
			int n = cols == null ? getColumnCount() : cols.length;
			for (int c = 0; c < n; c++) {
				int col = cols == null ? c : cols[c];
				Object v = getValueAt(rows[r], col);
				copy.put(getColumnName(col), v);
				// The text has only the shown or selected columns, tab separated, with one line
				// per row.
				sb.append(c > 0 ? "\t" : "").append(v == null ? "" : text(v));
			}
			sb.append('\n');
			clipboard.add(copy);
		}
		try {
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(sb.toString()), null);
		} catch (IllegalStateException e) {
			// the system clipboard is busy: the rows are still kept for paste
		}
	}

	/**
	 * Pastes rows copied earlier: in cell selection into the selected cells of the same columns,
	 * else as new rows (marked added) with the copied values of the creatable columns.
	 */
	public void paste() {
		if (!isEditable() || !(getModel() instanceof AxxTableModel) || clipboard.isEmpty()) {
			return;
		}
		AxxTableModel m = (AxxTableModel) getModel();
		int[] rows = getSelectedRows();
		if (cellSelection && rows.length > 0) {
			// Only the first copied row is used, for every selected row.
			Map src = (Map) clipboard.get(0);
			int[] cols = getSelectedColumns();
			for (int r = 0; r < rows.length; r++) {
				for (int c = 0; c < cols.length; c++) {
					String name = getColumnName(cols[c]);
					// A cell is set only if the copied row has its column and the cell is
					// editable.
					if (src.containsKey(name) && isCellEditable(rows[r], cols[c])) {
						m.setValueAt(src.get(name), name, rows[r]);
					}
				}
			}
			return;
		}
		Map cons = getConstraints();
		for (int i = 0; i < clipboard.size(); i++) {
			Map values = new LinkedHashMap();
			for (Iterator it = ((Map) clipboard.get(i)).entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				Object pc = cons == null ? null : cons.get(e.getKey());
				// A column with a constraint is copied only if creatable. Without one, a MOID
				// value is dropped and anything else is kept.
				if (pc instanceof PropertyConstraint ? ((PropertyConstraint) pc).isCreatable() : !(e.getValue() instanceof MOID)) {
					values.put(e.getKey(), e.getValue());
				}
			}
			Map row = m.addTemporaryRow(cons, values);
			int idx = m.indexOf(row);
			// Each new row is added to the selection. The earlier selection is kept.
			getSelectionModel().addSelectionInterval(idx, idx);
		}
	}

	/*
	 * Columns and sorting
	 */

	/** Preferred widths of the shown columns, in order. */
	public void setColumnSizes(int[] sizes) {
		// Extra sizes are ignored, and columns without a size keep their width.
		for (int i = 0; i < sizes.length && i < getColumnCount(); i++) {
			getColumnModel().getColumn(i).setPreferredWidth(sizes[i]);
		}
	}

	public void setAllowSorting(boolean on) {
		allowSorting = on;
	}

	/** Lets the user drag columns to other places. */
	public void setAllowMoveColumn(boolean on) {
		getTableHeader().setReorderingAllowed(on);
	}

	/** Lets the user hide and show columns from the header's popup menu. */
	public void setAllowHideColumn(boolean on) {
		allowHideColumn = on;
	}

	/** Sorts the rows by a column; null stops sorting. */
	public void setSortColumn(String column, boolean ascending) {
		sortColumn = column;
		sortAscending = ascending;
		sort();
	}

	String getSortColumn() {
		return sortColumn;
	}

	boolean isSortAscending() {
		return sortAscending;
	}

	private void sort() {
		if (sortColumn != null && getModel() instanceof AxxTableModel) {
			// The selection is kept by row object, so the same rows stay selected at their new
			// places.
			Map[] selected = selectedRows();
			((AxxTableModel) getModel()).sort(sortColumn, sortAscending, new Comparators().genericLexStringComparator);
			reselect(selected);
			getTableHeader().repaint();
		}
	}

	private Map[] selectedRows() {
		int[] rows = getSelectedRows();
		Map[] m = new Map[rows.length];
		for (int i = 0; i < rows.length; i++) {
			m[i] = ((AxxTableModel) getModel()).getRow(rows[i]);
		}
		return m;
	}

	private void reselect(Map[] rows) {
		int[] idx = new int[rows.length];
		for (int i = 0; i < rows.length; i++) {
			idx[i] = ((AxxTableModel) getModel()).indexOf(rows[i]);
		}
		setSelectedRows(idx);
	}

	private void showPopupMenu(MouseEvent e) {
		if (popupMenu == null || !e.isPopupTrigger()) {
			return;
		}
		int row = rowAtPoint(e.getPoint());
		// A right click on a row outside the selection selects only that row. A click inside the
		// selection keeps it.
		if (row != -1 && !isRowSelected(row)) {
			setRowSelectionInterval(row, row);
		}
		popupMenu.show(this, e.getX(), e.getY());
	}

	private void popup(MouseEvent e) {
		if (!e.isPopupTrigger() || !allowHideColumn || !(getColumnModel() instanceof AxxTableColumnModel)) {
			return;
		}
		final AxxTableColumnModel cm = (AxxTableColumnModel) getColumnModel();
		JPopupMenu menu = new JPopupMenu();
		// Lists hidden columns too, so they can be shown again.
		TableColumn[] all = cm.getAllColumns();
		for (int i = 0; i < all.length; i++) {
			final String name = String.valueOf(all[i].getIdentifier());
			final JCheckBoxMenuItem item = new JCheckBoxMenuItem(String.valueOf(all[i].getHeaderValue()), cm.isVisible(name));
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					cm.setVisible(name, item.isSelected());
				}
			});
			menu.add(item);
		}
		menu.show(e.getComponent(), e.getX(), e.getY());
	}

	/**
	 * A menu shown on a right click in the table; the row clicked is selected first unless it
	 * already is. Null removes it.
	 */
	public void setPopupMenu(JPopupMenu menu) {
		popupMenu = menu;
	}

	public JPopupMenu getPopupMenu() {
		return popupMenu;
	}

	/*
	 * View text
	 */

	/** A text shown over the table while it has no rows (e.g. while it loads); null removes it. */
	public void setViewText(String text) {
		// Translated before it is shown.
		viewText = TranslationManager.getInstance().getString(text);
		// An AxxViewport draws the text itself. Otherwise paintComponent draws it.
		if (getParent() instanceof AxxViewport) {
			((AxxViewport) getParent()).setText(viewText);
		} else {
			repaint();
		}
	}

	/** Repaints the viewport too while a view text is set, so it shows or goes with the rows. */
	public void tableChanged(TableModelEvent e) {
		super.tableChanged(e);
		if (viewText != null && getParent() != null) {
			getParent().repaint();
		}
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Drawn here only when no AxxViewport shows the text and the table is empty.
		if (viewText != null && getRowCount() == 0 && !(getParent() instanceof AxxViewport)) {
			Rectangle r = getVisibleRect();
			g.setColor(Color.gray);
			int w = g.getFontMetrics().stringWidth(viewText);
			// Centred, but at least 4 pixels from the left and at least 20 pixels down. Example: a
			// 300 pixel wide view and a 100 pixel text start at x + 100.
			g.drawString(viewText, r.x + Math.max(4, (r.width - w) / 2), r.y + Math.max(20, r.height / 2));
		}
	}

	/** The text a cell value is shown with. */
	static String text(Object v) {
		// Enums show their label, MOIDs their base label, and anything else its translated text.
		if (v instanceof AxxEnum) {
			return ((AxxEnum) v).getLabel();
		}
		if (v instanceof MOID) {
			return GUIMOID.getInstance((MOID) v).getBaseLabel();
		}
		return TranslationManager.getInstance().getString(v.toString());
	}
}
