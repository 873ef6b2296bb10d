/*
 * Broadcast cross-connect panel that puts the main cross-connect table next to a legs table in a
 * split pane, so one connection can carry several B legs. A shared focus listener records which
 * table is active, and delete, copy, paste and free-list double-clicks act on that table.
 * Selecting a main row swaps in that row's leg model, reapplies the stored leg column settings,
 * toggles Unprotect and AddLeg, and redraws the broadcast preview. Leg column settings are saved
 * under their own key before queries, selection changes and config export, and the divider
 * position is kept in the panel config.
 */
package no.dravivio.client.appl.xc.panels;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

import no.dravivio.client.gui.newxc.AbstractXcPanel;
import no.dravivio.client.gui.newxc.XcSearchPanel;
import no.dravivio.client.appl.xc.bc.LegTableModel;
import no.dravivio.client.appl.xc.bc.XcBroadcastTableModel;
import no.dravivio.client.gui.newxc.cmd.AddLegAction;
import no.dravivio.client.appl.xc.cmd.FreeListDoubleClickedAction;
import no.dravivio.client.gui.newxc.cmd.SetAAction;
import no.dravivio.client.gui.newxc.cmd.SetBAction;
import no.dravivio.client.gui.newxc.cmd.UnprotectAction;
import no.dravivio.client.gui.newxc.preview.AbstractPreviewModel;
import no.dravivio.client.gui.newxc.preview.BroadcastModel;
import no.dravivio.client.gui.ApplicationContext;
import no.dravivio.client.gui.AxxPopupMenu;
import no.dravivio.client.gui.AxxScrollPane;
import no.dravivio.client.gui.ClosePane;
import no.dravivio.client.gui.SplitPane;
import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.gui.table.AxxTableColumnModel;
import no.dravivio.client.gui.table.AxxTableModel;
import no.dravivio.client.gui.table.TableManager;
import no.dravivio.client.gui.template.cmd.AddAction;
import no.dravivio.client.util.ConvUtil;
import no.dravivio.client.util.Filter;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.common.Env;
import no.dravivio.common.val.AxxEnum;
import no.dravivio.im.common.SPDCBKLM;
import no.dravivio.im.common.fabric.IEntityDomainManager;
import no.dravivio.mgt.MBeanAttributeInfo;

public class XcBroadcastPanel extends AbstractXcPanel {

    /**
     * Column name that setColumn treats as a request to add leg rows instead of setting a
     * main-table column.
     */
    public static final String LEG = "Leg";

    private static final long serialVersionUID = -8245340976925578349L;

    private static final String ID = "Broadcast";
    private static final String DIVIDER = "LegDivider";
    /**
     * Settings key for the leg table columns. It is built from the runtime class name, so
     * subclasses keep separate layouts.
     */
    private final String LEGCONFIG = getClass().getName() + ".Legs";

    private SplitPane splitPane;
    private AxxTable legTable;
    /**
     * Built in query, so it stays null until the first query has run.
     */
    private Filter legFilter;
    /**
     * Table that last gained focus, which decides where the edit operations go. initPlugin starts
     * it as the main table.
     */
    private AxxTable activeTable;
    private ClosePane mainPanel;
    private ClosePane legPanel;

    public XcBroadcastPanel() {
        this(ID, "$XcClient.BROADCAST_XR_DESCR");
    }

    public XcBroadcastPanel(final String id, final String title) {
        super(id, title);
        previewModel = new BroadcastModel();
    }
    
    /**
     * Fires for both tables. It updates the active table, highlights its pane, and redraws the
     * preview from the main table's selected row even when the legs table got the focus.
     */
    private FocusListener focusListener = new FocusAdapter() {
        public void focusGained(final FocusEvent e) {
            activeTable = (AxxTable) e.getComponent();
            final int index = table.getSelectedRow();
            mainPanel.setFocus(activeTable == table);
            legPanel.setFocus(activeTable == legTable);
            showPreview(index != -1 ? ((AxxTableModel) table.getModel())
                    .getRow(index) : null);
        }
    };

    public void initPlugin() {
        super.initPlugin();
        legTable = new AxxTable();
        legTable.installDefaultCells();
        legTable.setAlternateForeground(true);

        mainPanel = new ClosePane(ID, this);
        mainPanel.setFocusableComponent(table);

        legPanel = new ClosePane("Legs", new AxxScrollPane(legTable));
        legPanel.setFocusableComponent(legTable);

        mainPanel.getCloseButton().setVisible(false);
        legPanel.getCloseButton().setVisible(false);

        // getComponent returns this split pane, so the main pane and the legs pane are shown
        // together, not the base panel alone.
        splitPane = new SplitPane(SplitPane.HORIZONTAL_SPLIT, mainPanel,
                legPanel);
        splitPane.setAttachOpposite(true);

        // The legs table shows the empty NO_LEGS model until a main row is selected, and the
        // stored leg settings are applied to it.
        legTable.setModel(XcBroadcastTableModel.NO_LEGS);
        TableManager.getInstance().readTableSettings(LEGCONFIG, null, legTable,
                true);

        table.installDefaultFocusListener();
        table.addFocusListener(focusListener);
        legTable.installDefaultFocusListener();
        legTable.addFocusListener(focusListener);

        activeTable = table;
        mainPanel.setFocus(true);

        legTable.getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {

                    public void valueChanged(final ListSelectionEvent e) {
                        // Leg selection changes are deferred with invokeLater, then run the full
                        // selection handling on the event thread.
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                handleSelection();
                            }
                        });
                    }
                });
    }

    public void setApplicationContext(final ApplicationContext context) {
        super.setApplicationContext(context);

        // copy rootPopupMenu to legTable with addAction as addLegaction
        final JPopupMenu popup = table.getPopupMenu();
        final AxxPopupMenu copy = new AxxPopupMenu(true);
        final int num = popup.getComponentCount();
        for (int i = 0; i < num; i++) {
            final Component item = popup.getComponent(i);
            if (item instanceof JMenuItem) {
                final Action action = ((JMenuItem) item).getAction();
                if (action instanceof AddAction) {
                    copy.add(appContext.getAction(AddLegAction.class));
                } else {
                    copy.add(action);
                }
            } else if (item instanceof JSeparator) {
                copy.addSeparator();
            }
        }
        legTable.setPopupMenu(copy);
    }

    public Component getComponent() {
        return splitPane;
    }

    public AxxAction[] getActions() {        
        return new AxxAction[] { appContext.getAction(SetAAction.class),
                appContext.getAction(SetBAction.class),
                appContext.getAction(AddLegAction.class) };
    }

    public int getType() {
        return 2;
    }

    public AxxAction getDefaultAction() {
        return appContext.getAction(FreeListDoubleClickedAction.class);
    }

    protected void createModels(final IEntityDomainManager fabric, final String[] cross) {
        // Each cross-connect key gets an empty free-list model and its own broadcast table model.
        for (int i = 0; i < cross.length; i++) {
            freeModels.put(cross[i], new AxxTableModel());
        }

        for (int i = 0; i < cross.length; i++) {
            tableModels.put(cross[i], new XcBroadcastTableModel(this, getType(),
                    fabric));
        }
    }

    protected void handleSelection() {
        super.handleSelection();

        // AddAction is enabled whatever the selection, while AddLeg is enabled only when a main
        // row is selected.
        appContext.getAction(AddAction.class).setEnabled(true);

        final int index = table.getSelectedRow();
        final XcBroadcastTableModel model = (XcBroadcastTableModel) table
                .getModel();

        // The current leg column layout is saved before the leg model may be swapped, so reading
        // the settings back restores it.
        TableManager.getInstance()
                .storeTableSettings(LEGCONFIG, legTable, true);
        if (index != -1) {
            final Map row = model.getRow(index);

            // Unprotect is enabled only when the selected row has a Protection value.
            final Object p = row.get("Protection");
            if (p == null) {
                appContext.getAction(UnprotectAction.class).setEnabled(false);
            } else {
                appContext.getAction(UnprotectAction.class).setEnabled(true);
            }

            final LegTableModel legs = model.getLegs(row);
            final TableModel current = legTable.getModel();
            // The model is swapped only when it differs, so reselecting the same row keeps the
            // legs table as it is. A new model gets the table's constraints and the stored
            // settings filtered by legFilter.
            if (legs != current) {
                legTable.setModel(legs);
                legs.setConstraints(legTable.getConstraints());
                TableManager.getInstance().readTableSettings(LEGCONFIG,
                        ConvUtil.toArrayList(legFilter), legTable, true);
            }
            showPreview(row);
        } else {
            // With no main row selected, the legs table shows whatever the model returns for a
            // null row, and the preview is not redrawn.
            legTable.setModel(model.getLegs((Map) null));
        }
        appContext.setActionEnabled(new String[] { "AddLeg" }, index != -1);
        showInfo();
    }

    protected Filter getTableFilter() {
        final Filter filter = super.getTableFilter();
        // The Legs column is left out of the main table's filter.
        filter.remove("Legs");
        return filter;
    }

    public Env getConfig() {
        final Env env = super.getConfig();
        // The divider position is saved under LegDivider, and setConfig reads it back with 300 as
        // the default when it is absent.
        env.set(DIVIDER, new Integer(splitPane.getDividerLocation()));
        TableManager.getInstance()
                .storeTableSettings(LEGCONFIG, legTable, true);
        return env;
    }

    public void setConfig(final Env env) {
        super.setConfig(env);
        splitPane.setDividerLocation(env.getInt(DIVIDER, 300));
    }

    protected void query() {
        TableManager.getInstance()
                .storeTableSettings(LEGCONFIG, legTable, true);

        final XcSearchPanel panel = (XcSearchPanel) appContext.get(XcSearchPanel.class);
        final MBeanAttributeInfo[] ainfo = panel.getPort().getSelectInfo(
                -777);
        // Leg constraints are fetched for the selected NE's resource id and applied to both the
        // legs table and a new leg filter. The filter drops Id and Operation before the leg
        // settings are reread, and the main query then runs.
        final Map constraints = MgtUtil.getInstance().getConstraints(
                panel.getNe().getResourceId(), ainfo);
        legTable.setConstraints(constraints);

        legFilter = new Filter(0,
                constraints);
        legFilter.remove("Id");
        legFilter.remove("Operation");

        TableManager.getInstance().readTableSettings(LEGCONFIG,
                ConvUtil.toArrayList(legFilter), legTable, true);
        ((AxxTableColumnModel) legTable.getColumnModel())
                .setFilter(legFilter);

        super.query();
    }

    public void add() {
        super.add();
        // After a main row is added, focus moves to the legs table so its legs can be filled next.
        legTable.requestFocus();
    }

    public void delete() {
        // The main table uses the base deletion, while leg rows are only marked deleted.
        if (activeTable == table) {
            super.delete();
        } else {
            legTable.markSelectedRowsAsDeleted();
        }
    }

    public void toggleCellSelection() {
        super.toggleCellSelection();
        legTable.toggleCellSelection();
    }

    public void copy() {
        if (activeTable == table) {
            super.copy();
        } else {
            legTable.copy();
        }
    }

    public void paste() {
        if (activeTable == table) {
            super.paste();
        } else {
            legTable.paste();
        }
    }

    public void freeListDoubleClicked() {
        // If the legs table is active but already holds MAX_LEGS rows, focus goes back to the main
        // table and the double-click acts there instead.
        if (activeTable == legTable
                && ((LegTableModel) legTable.getModel()).getRowCount() == LegTableModel.MAX_LEGS) {
            table.requestFocus();
            activeTable = table;
        }
        // With a main row selected and the legs table active, the free entry goes into the first
        // selected leg whose B column is editable and accepts it. For example, with legs 1 and 3
        // selected and only leg 3 editable, leg 3 gets it. If no leg takes it, a temporary row is
        // appended, filled and selected.
        if (activeTable != table && table.getSelectedRow() != -1) {
            legTable.requestFocus();
            final LegTableModel model = (LegTableModel) legTable.getModel();
            final int[] rows = legTable.getSelectedRows();
            final Map free = freeList.getSelectedRow();
            boolean set = false;
            for (int i = 0; i < rows.length && !set; i++) {
                final Map row = model.getRow(rows[i]);
                if (isColumnEditable(model, rows[i], "B", true)) {
                    set = setColumn(model, "B", row, free);
                }
            }
            if (set) {
                legTable.repaint();
            } else {
                model.addTemporaryRow();
                final Map row = model.getRow(model.getRowCount() - 1);
                setColumn(model, "B", row, free);
                legTable.clearSelection();
                legTable.setSelectedRows(new int[] { model.indexOf(row) });
            }

        } else {
            // The base handling acts on the main table, and focus then moves to the legs table.
            super.freeListDoubleClicked();
            legTable.requestFocus();
        }
    }

    protected void showPreview(final Map row) {
        final BroadcastModel model = (BroadcastModel) previewModel;
        if (row != null) {
            Object aValue = null;
            final Object protection = row.get("Protection");
            final XcBroadcastTableModel tblModel = (XcBroadcastTableModel) table
                    .getModel();

            // legs holds B1, BN, C and PC
            final String[] legs = tblModel.getB1BnC(row);

            model.setLayerRate(scrollBar.getSelectedName());

            model.setA((aValue = row.get("A")) != null ? aValue
                    .toString() : null);
            model.setP(protection != null ? protection.toString() : null);
            // Protection is 2 when a PC leg exists, otherwise 1 when the Protection value is a
            // non-empty SPDCBKLM, and otherwise 0.
            if (legs[3] != null) {
                model.setProtection(2);
            } else {
                if (protection != null && !((SPDCBKLM) protection).isEmpty()) {
                    model.setProtection(1);
                } else {
                    model.setProtection(0);
                }
            }
            model.setB1(legs[0]);
            // BN is shown only when it is a different object from B1, compared by reference. The
            // type becomes 1 when a C leg exists.
            model.setBN(legs[0] != legs[1] ? legs[1]
                    : null);
            model.setType(legs[2] != null ? 1 : 0);
            model.setC(legs[2]);
            model
                    .setPC(legs[3]);
            freeList.setModel(model);
        } else {
            freeList.setModel((AbstractPreviewModel) null);
        }
    }

    public void setColumn(final String column, final Object[] data) {
        if (column.equals(LEG)) {
            // For the LEG column, the legs table becomes active and one temporary leg is added for
            // each selected free-list row, with B taken from that row. Rows for which
            // addTemporaryRow returns null are skipped.
            activeTable = legTable;
            mainPanel.setFocus(activeTable == table);
            legPanel.setFocus(activeTable == legTable);
            final Object[] freeRows = freeList.getSelectedRows();
            final LegTableModel model = (LegTableModel) legTable.getModel();

            // Any pending cell edit in the legs table is ended before rows are added.
            legTable.editingStopped(null);
            if (freeRows.length > 0) {
                int pos = -1;
                for (int i = 0; i < freeRows.length; i++) {
                    final Map row = model.addTemporaryRow();
                    if (row != null) {
                        setColumn(model, "B", row, (Map) freeRows[i]);

                        if (pos == -1) {
                            pos = model.indexOf(row);
                        }
                    }
                }
                if (pos != -1) {
                    // The selection starts at the first added row and is capped by MAX_LEGS. For
                    // example, if the first new row is 2, five free rows are selected and MAX_LEGS
                    // were 4, then min(7,4)-1 selects rows 2 to 3.
                    final int last = Math.min(pos + freeRows.length,
                            LegTableModel.MAX_LEGS) - 1;
                    legTable.setRowSelectionInterval(pos, last);
                    legTable.setVisibleRow(last);
                }
            } else {
                // With no free-list selection, one empty leg is added, and its group column is
                // preset to the current group value.
                final Map row = model.addTemporaryRow();
                if (row != null) {
                    final int pos = model.indexOf(row);
                    row.put(groups.getName(), ((AxxEnum) groups.getValue()).getValue());

                    legTable.setRowSelectionInterval(pos, pos);
                    legTable.setVisibleRow(pos);
                }
            }
            showInfo();
        } else if (column.equals("B")) {
            // B is set on the legs table, while all other columns go to the base handling of the
            // main table.
            super.setColumn(legTable, column, data);
        } else {
            super.setColumn(column, data);
        }
    }

    public void commit() {
        try {
            // Any leg cell edit is finished on the event thread before the commit. Failures are
            // ignored, and the commit still runs.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    legTable.editingStopped(null);
                }
            });
        } catch (final Exception e) {
            // ignore
        }
        super.commit();
    }
    
    public String getSNCPform() {
        return "../res/forms/sncp/SncpBroadcast.form";
    }

}
