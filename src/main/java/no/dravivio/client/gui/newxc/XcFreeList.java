/*
 * Splits vertically into a table of free rows above and a PreviewPanel below. Under the table sits
 * a filter strip that CardLayout switches between a text field and a combo box. Rows are Maps from
 * an AxxTableModel keyed by column name, with "A" as the filter, sort and internal-TP column.
 * Selection and double clicks enable or trigger actions from the ApplicationContext and the owning
 * IXcPanel. The popup menu is rebuilt from the panel's actions each time it opens.
 */
package no.dravivio.client.gui.newxc;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.EventListener;
import java.util.Map;

import javax.swing.Action;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import no.dravivio.client.appl.xc.XcClientConstants;
import no.dravivio.client.gui.ApplicationContext;
import no.dravivio.client.gui.AxxPopupMenu;
import no.dravivio.client.gui.AxxScrollPane;
import no.dravivio.client.gui.ClosePane;
import no.dravivio.client.gui.GUIConstants;
import no.dravivio.client.gui.SplitPane;
import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.newxc.cmd.SetInternalTPAction;
import no.dravivio.client.gui.newxc.cmd.UnprotectAction;
import no.dravivio.client.gui.newxc.preview.AbstractPreviewModel;
import no.dravivio.client.gui.newxc.preview.PreviewPanel;
import no.dravivio.client.gui.table.AxxComboTableCell;
import no.dravivio.client.gui.table.AxxSimpleTableHeaderUI;
import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.gui.table.AxxTableModel;
import no.dravivio.client.gui.table.AxxTableRenderer;
import no.dravivio.client.gui.table.GUIMOIDRenderer;
import no.dravivio.client.gui.table.cmd.ClearSelection;
import no.dravivio.client.gui.table.cmd.InvertSelection;
import no.dravivio.client.gui.table.cmd.SelectAll;
import no.dravivio.client.gui.template.cmd.AddAction;
import no.dravivio.client.gui.text.FilterTextfield;
import no.dravivio.client.util.GUIMOID;
import no.dravivio.common.Env;
import no.dravivio.common.lang.TranslationManager;
import no.dravivio.common.val.AxxEnum;
import no.dravivio.im.common.SPCBKLM;
import no.dravivio.im.common.SPDCBKLM;
import no.dravivio.im.common.StructureContextedTp;
import no.dravivio.mgt.MOID;

public class XcFreeList extends SplitPane implements XcClientConstants {

	private static final long serialVersionUID = 2069345001204320815L;

	/**
	 * Translation key for the text the combo shows when the item is not a MOID.
	 */
	public static final String PLEASE_SELECT_A_FILTER = "$XcClient.PREVIEW_FILTER_TXT";
	
	/**
	 * These are the CardLayout card names. The filter getters and setters compare mode by
	 * reference, so the text-field path runs only when this exact constant was passed to
	 * setFilterMode.
	 */
	public static final String MODE_STRING = "textfield",
		MODE_COMBOBOX = "combobox";

	/**
	 * ComboRenderer compares GUIMOID user data by reference against TYPE_CHILD to indent child
	 * entries.
	 */
	public static final String TYPE_ROOT = "root",
		TYPE_CHILD = "child";

	/**
	 * The 16-pixel left inset indents child entries under root entries in the combo list.
	 */
	private static final Border INSET_BORDER = new EmptyBorder(1, 16, 1, 6);

	/**
	 * Returned by getPreferredSize, so this component's contents never push the surrounding layout
	 * to grow.
	 */
	private static final Dimension PREF_SIZE = new Dimension(10, 10);	

	private AxxTable table;
	private PreviewPanel preview;
	private ApplicationContext appContext;
	private IXcPanel panel;
	private FilterTextfield filter;
	private JComboBox filterCombo;
	private JPanel filterPanel;
	private CardLayout cardLayout;
	private String mode = MODE_STRING;
	private AxxPopupMenu popup;
	/**
	 * When false, createPopup leaves the set-internal-TP action out of the menu.
	 */
	private boolean internalTP = true;

	// true when the look and feel is configured as "inherit"
	private boolean inheritedLAF = false;	

	/**
	 * Keeps action states in step with the selection. The leg and endpoint actions need a row
	 * selected both here and in the main AxxTable held by the context.
	 */
	private ListSelectionListener selectionListener = new ListSelectionListener() {
		public void valueChanged(ListSelectionEvent e) {
			// Skipping adjusting events means the work runs once per finished selection change,
			// not on every drag step.
			if(!e.getValueIsAdjusting()) {
				
				int index = table.getSelectedRow();
				boolean freeSel = index != -1;
				boolean tableSel = ((AxxTable)appContext.get(AxxTable.class)).getSelectedRow() != -1;
				String[] enable = {"SetA", "SetB", "SetProtection", "SetA1", "SetA2", "SetB1", "SetB2", "AddLeg"};
				appContext.setActionEnabled(enable, freeSel && tableSel);

				if (freeSel) {
					AxxTableModel model = (AxxTableModel) table.getModel();
					// getSelectedRow gives the lowest selected index, so only that row decides
					// whether set-internal-TP is enabled.
					Map row = model.getRow(index);
					Object a = row.get("A");
					
					boolean enabled = freeSel && tableSel && a instanceof StructureContextedTp;					
					
					appContext.getAction(SetInternalTPAction.class).setEnabled(enabled);
				}
				else appContext.getAction(SetInternalTPAction.class).setEnabled(false);
								
				//the add action is disabled while internal tps are selected
				boolean anyInternalTPsSelected = isAnyInternalTPSelected();
				
				// Unlike createPopup, this also disables Add when nothing is selected here.
				Action add = appContext.getAction(AddAction.class);
				add.setEnabled(!anyInternalTPsSelected && freeSel);
			}
		}
	};

	/**
	 * A double click (or more clicks) on a row with an internal TP in "A" passes that row to the
	 * panel's "InternalTp" column. Any other row runs the panel's default action.
	 */
	private MouseListener mouseListener = new MouseAdapter() {

		public void mouseClicked(MouseEvent e) {
			int index = table.getSelectedRow();

			if(e.getClickCount() >= 2 && index > -1) {
				Map row = ((AxxTableModel)getTable().getModel()).getRow(index);
				Object a = row.get("A");
				
				if(a instanceof StructureContextedTp) { //add internal tp
					panel.setColumn("InternalTp", new Object[] { row });
				}
				else {

					panel.getDefaultAction().execute(null);
				}
			}
		}
	};

	public XcFreeList(ApplicationContext appContext, IXcPanel panel) {
		super(SplitPane.VERTICAL_SPLIT);
		this.appContext = appContext;
		this.panel = panel;
		
		// Reads the configured look and feel, falling back to the system one; "inherit" switches
		// FreeListRenderer's default text colour to black.
		String laf = Env.getInstance().getString("gui.look_and_feel", UIManager.getSystemLookAndFeelClassName());
		inheritedLAF = laf.equals("inherit");
		
		JPanel tmp = new JPanel(new BorderLayout());
		// FilterTable pins sorting to column "A" ascending.
		table = new FilterTable();
		preview = new PreviewPanel();
		AxxScrollPane scroll = new AxxScrollPane(table);
		scroll.setBorder(new EmptyBorder(0, 0, 0, 0));

		JScrollPane scroll2 = new JScrollPane(preview);
		scroll2.setBorder(new EmptyBorder(0, 0, 0, 0));
		
		ClosePane close = new ClosePane(TranslationManager.getInstance().getString("$XcClient.PREVIEW_TITLE"), scroll2);
		// The preview pane stays permanently open by hiding its close button.
		close.getCloseButton().setVisible(false);
		
		filter = new FilterTextfield(table);
		// Stays disabled until setModel(AxxTableModel) supplies a model to filter.
		filter.setEnabled(false);
		filter.setBorder(new FilterBorder());
		
		
		tmp.add(scroll, BorderLayout.CENTER);

		filterPanel = new JPanel(cardLayout = new CardLayout());
		filterCombo = new JComboBox();

		filterCombo.setBorder(new EmptyBorder(0, 0, 0, 0));
		filterCombo.setRenderer(new ComboRenderer());
		filterCombo.setMaximumRowCount(20);

		JPanel ftmp = new JPanel(new BorderLayout());
		ftmp.setBackground(filterCombo.getBackground());
		ftmp.setBorder(new FilterBorder());
		// The combo card reuses the text field's icon, so both filter modes look alike.
		JLabel icon = new JLabel(filter.getIcon());
		icon.setPreferredSize(new Dimension(20, 13));
		ftmp.add(icon, BorderLayout.WEST);
		ftmp.add(filterCombo, BorderLayout.CENTER);

		// The first card added is shown first, which matches the default mode MODE_STRING.
		filterPanel.add(MODE_STRING, filter);
		filterPanel.add(MODE_COMBOBOX, ftmp);

		tmp.add(filterPanel, BorderLayout.SOUTH);

		setTopComponent(tmp);
		setBottomComponent(close);
		
		((JComponent) close.getTitleComponent()).setBorder(new EtchedBorder());
		
		setBackground(SystemColor.control);
				
		setAttachOpposite(true);
		
		table.getTableHeader().setUI(new AxxSimpleTableHeaderUI());
		table.setTooltipsEnabled(false);
		table.addRenderer(GUIMOID.class, new GUIMOIDRenderer());
		table.addRenderer(AxxEnum.class, new AxxComboTableCell());
		table.setAlternateBackground(false);
		popup = new AxxPopupMenu(true);
		// Fills the popup once up front; the listener below refills it every time it opens.
		createPopup();

		table.getSelectionModel().addListSelectionListener(selectionListener);
		table.addMouseListener(mouseListener);
		table.setPopupMenu(popup);

		FreeListRenderer r = new FreeListRenderer();
		table.addRenderer(SPCBKLM.class, r);
		table.addRenderer(SPDCBKLM.class, r);
		table.addRenderer(AxxEnum.class, r);
		table.addRenderer(StructureContextedTp.class, r);
	
		popup.addPopupMenuListener(new PopupMenuListener() {
			public void popupMenuCanceled(PopupMenuEvent e) {}
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {}
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				// Rebuilding just before display makes enabled states reflect the current
				// selection and the internalTP flag.
				createPopup();
			}
		});
	}

	/**
	 * (re)populates the popupmenu of the freelist table
	 */
	private void createPopup() {
		// Empties and refills the popup. Add always comes first, then the panel's actions except
		// UnprotectAction, then the selection commands.
		boolean anyInternalTPsSelected = isAnyInternalTPSelected();
		
		popup.removeAll();
		
		//always add the add action to the popup. Disable if internal tps are selected.
		Action add = appContext.getAction(AddAction.class);
		popup.add(add);
		add.setEnabled(!anyInternalTPsSelected);

		AxxAction[] actions = panel.getActions();
		AxxAction a = appContext.getAction(UnprotectAction.class);

		for(int i = 0; i < actions.length; i++) {
			if(actions[i] != a) {
				// With an internal TP selected, every listed action except set-internal-TP is
				// disabled. Otherwise the enabled states are left as they were.
				if (anyInternalTPsSelected) {
					actions[i].setEnabled(actions[i].getId().equals(SetInternalTPAction.SETINTERNALTP)); 
				}

				if(!actions[i].getId().equals(SetInternalTPAction.SETINTERNALTP) || internalTP) popup.add(actions[i]);
			}
		}

		popup.addSeparator();
		popup.add(new SelectAll(table));
		popup.add(new ClearSelection(table));
		popup.add(new InvertSelection(table));
	}

	/**
	 * Returns true as soon as any selected row holds a StructureContextedTp in column "A". The
	 * model index is used, so moving columns in the view does not matter.
	 */
	private boolean isAnyInternalTPSelected() {
		boolean found = false;
		
		if (table.getSelectedRowCount() > 0) {
			int[] selectedRows = table.getSelectedRows();
			TableColumn column = this.table.getColumn("A");
			for (int i = 0; i < selectedRows.length; i++) {
				Object test = this.table.getModel().getValueAt(selectedRows[i], column.getModelIndex());
				if (test instanceof StructureContextedTp) {
					return true;
				}			
			}
		}
		
		return found;
	}
	
	public Dimension getPreferredSize() { return PREF_SIZE; }

	/**
	 * Gives one entry per selected row; entries stay null if the model is not an AxxTableModel.
	 */
	public Map[] getSelectedRows() {
		int[] rows = table.getSelectedRows();		
		Map[] items = new Map[rows.length];

		TableModel model = table.getModel();
		if(model instanceof AxxTableModel) {
			for(int i = 0; i < items.length; i++) {
				items[i] = ((AxxTableModel)model).getRow(rows[i]);
			}
		}
		return items;
	}

	/**
	 * Gives the lowest selected row, or null when nothing is selected or the model is not an
	 * AxxTableModel.
	 */
	public Map getSelectedRow() {
		TableModel model = table.getModel();
		int sel = table.getSelectedRow();
		if(sel != -1 && model instanceof AxxTableModel) {
			return ((AxxTableModel)model).getRow(sel);
		}
		else return null;
	}

	public AxxTable getTable() { return table; }
	public void setModel(AbstractPreviewModel model) { preview.setModel(model); }
	public void setModel(AxxTableModel model) {
		table.setModel(model);
		// Filtering works on column "A", the same column FilterTable sorts and the listeners
		// inspect.
		model.setRowFilterColumn("A");
		filter.setEnabled(true);
	}

	public Object getFilterExpression() {
		if(mode == MODE_STRING) return filter.getFilterExpression();
		else return filterCombo.getSelectedItem();
	}

	public void setFilterExpression(Object expr) {
		if(mode == MODE_STRING) { 
			// A null expression clears the text filter.
			if(expr == null) expr = "";
			filter.setFilterExpression(expr.toString()); 
		} 
		
		else {
			// Listeners are detached while the item is set programmatically, so none receives an
			// ActionEvent. They are then re-added in their original order.
			EventListener[] listeners = filterCombo.getListeners(ActionListener.class);
			for(int i = 0; i < listeners.length; i++) {
				filterCombo.removeActionListener((ActionListener)listeners[i]);
			}
				
			filterCombo.setSelectedItem(expr);
			
			for(int i = 0; i < listeners.length; i++) {
				filterCombo.addActionListener((ActionListener)listeners[i]);
			}			
		}
	}

	public void setFilterComboboxVisible(boolean visible) { 
		filterCombo.setVisible(visible); 
	}
	
	public void setFilterComboboxModel(ComboBoxModel model) { filterCombo.setModel(model); }
	public void setFilterMode(String mode) { 
		// Stores the mode and shows the card of that name; CardLayout ignores names it does not
		// know.
		cardLayout.show(filterPanel, this.mode = mode); 	
	}

	public String getFilterMode() { return mode; }

	/**
	 * Registers l on the combo box only and removes it from the text field, so l hears combo
	 * selections alone.
	 */
	public void addActionListener(ActionListener l) {
		filter.removeActionListener(l);
		filterCombo.addActionListener(l);
	}
	public void removeActionListener(ActionListener l) {
		filter.removeActionListener(l);
		filterCombo.removeActionListener(l);
	}

	private class FilterTable extends AxxTable {
		/**
		 * Any requested column and direction is replaced by an ascending sort on "A".
		 */
		public void setSortColumn(String column, boolean ascending) {
			super.setSortColumn("A", true);
		}
	}
	
	private class FilterBorder extends EmptyBorder {

		private static final long serialVersionUID = 342844714855757078L;

		/**
		 * The insets of 2 at the top and 3 at the bottom leave room for the lines paintBorder
		 * draws.
		 */
		public FilterBorder() { super(2, 1, 3, 1); }

		/**
		 * Draws from the component's own size, ignoring x and y. Control-coloured lines go along
		 * the top and second-to-last rows, with a light highlight on the bottom row.
		 */
		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
			int w = c.getWidth(), h = c.getHeight();

			g.setColor(SystemColor.control);
			g.drawLine(0, 0, w-1, 0);
			g.drawLine(0, h-2, w-1, h-2);

			g.setColor(SystemColor.controlLtHighlight);
			g.drawLine(0, h-1, w-1, h-1);
		}
	}

	private class ComboRenderer extends GUIMOIDRenderer {
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

			if(value instanceof MOID) {
				super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				// A MOID item is cast to GUIMOID to read its user data, so MOID entries in the
				// combo model must be GUIMOIDs.
				setBorder(((GUIMOID)value).getUserData() == TYPE_CHILD ? INSET_BORDER : GUIConstants.NO_CELL_BORDER);
			} else {
				// Non-MOID items, such as a null selection, show the translated placeholder with
				// no icon.
				setBorder(GUIConstants.NO_CELL_BORDER);
				setIcon(null);
				setText(TranslationManager.getInstance().getString(PLEASE_SELECT_A_FILTER));
			}
			return this;
		}
	}

	private class FreeListRenderer extends AxxTableRenderer {
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			
			Map map = ((AxxTableModel)table.getModel()).getRow(row);
			// When MappingMode is 1, an unselected row's text is greyed with controlShadow;
			// selected rows keep the base renderer's colours.
			Integer mode = (Integer)map.get("MappingMode");
			
			// Enums are shown by their label, not their toString.
			if(value instanceof AxxEnum) value = ((AxxEnum)value).getLabel();
			
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			if(!isSelected) setForeground(inheritedLAF 
					? (mode != null && mode.intValue() == 1 ? SystemColor.controlShadow : Color.black)				 
					: (mode != null && mode.intValue() == 1 ? SystemColor.controlShadow : SystemColor.textText));
			
			return this;
		}
	}
	
	/**
	 * Rebuilds the popup at once so the change shows without waiting for the next opening.
	 */
	public void setInternalTPVisible(boolean visible) { 
		this.internalTP = visible; 
		createPopup();
	}
}
