/*
 * Edits XC rows for the NE and port chosen in a search panel, with one tab per group, a main table
 * per tab and a side free list. open() takes the NE, fabric and port from that panel, builds one
 * main and one free model per tab name and selects a tab. Each tab selection runs query(), which
 * swaps in that tab's models and loads rows through processIterator on the shared OpThread.
 * queryInProgress stops open() from restarting while a load runs and lets stop() end one early.
 * Free rows are copied into main columns by add(), setColumn and double clicks, and commit() saves
 * every tab's model and then reloads the free list.
 */
package no.dravivio.client.gui.newxc;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import no.dravivio.client.appl.xc.XcClientConstants;
import no.dravivio.client.gui.AxxScrollPane;
import no.dravivio.client.gui.AxxTabScrollBar;
import no.dravivio.client.gui.AxxViewport;
import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.newxc.cmd.SNCPAction;
import no.dravivio.client.gui.newxc.cmd.SetBAction;
import no.dravivio.client.gui.newxc.cmd.SetPAction;
import no.dravivio.client.gui.newxc.cmd.UnprotectAction;
import no.dravivio.client.gui.newxc.preview.AbstractPreviewModel;
import no.dravivio.client.gui.newxc.preview.PointToPointModel;
import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.gui.table.AxxTableColumnModel;
import no.dravivio.client.gui.table.AxxTableModel;
import no.dravivio.client.gui.table.PropertyConstraint;
import no.dravivio.client.gui.table.TableManager;
import no.dravivio.client.gui.table.model.AxxMultiPersistenceTableModel;
import no.dravivio.client.gui.template.ContentTable;
import no.dravivio.client.gui.template.cmd.AddAction;
import no.dravivio.client.gui.treetable.TreeTableModelAdapter;
import no.dravivio.client.util.ConvUtil;
import no.dravivio.client.util.Filter;
import no.dravivio.client.util.GUIMOID;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.common.AxxIterator;
import no.dravivio.common.Env;
import no.dravivio.common.Logger;
import no.dravivio.common.OpThread;
import no.dravivio.common.Operation;
import no.dravivio.common.OrderedMap;
import no.dravivio.common.lang.TranslationManager;
import no.dravivio.common.val.AxxEnum;
import no.dravivio.common.val.AxxEnumConstraint;
import no.dravivio.im.common.SPContainerId;
import no.dravivio.im.common.StructureContextedTp;
import no.dravivio.im.common.fabric.IEntityDomainManager;
import no.dravivio.im.common.xc.PortInfo;
import no.dravivio.im.common.xc.TpWhere;
import no.dravivio.im.common.xc.XCFabricMBean;
import no.dravivio.im.common.xc.XcWhere;
import no.dravivio.mgt.Attribute;
import no.dravivio.mgt.AttributeList;
import no.dravivio.mgt.MBeanAttributeInfo;
import no.dravivio.mgt.MOID;
import no.dravivio.mgt.MOIDList;
import no.dravivio.mgt.MoAttributeList;

public abstract class AbstractXcPanel extends ContentTable implements IXcPanel, XcClientConstants
{

    /**
     * Translation key that showError translates for the dialog and logs as it is.
     */
    private final static String ERROR_MESSAGE = "$XcClient.LOAD_XR_FAILED";
    /**
     * Rows pulled per next_n call in processIterator; progress is posted after each batch.
     */
    private final static int BATCH_FETCH = 10;
    /**
     * Keys under which getConfig stores the tab bar divider and the free list divider, and from
     * which setConfig reads them back.
     */
    private final static String DIVIDER = "Divider";
    private final static String PDIVIDER = "Preview.Divider";
    /**
     * Feature checked per NE; when it is on, the free list is narrowed by a combo choice sent as
     * TpContext, and nothing loads until a MOID is chosen.
     */
    private final static String XC_TP_FILTER = "xc_tp_filter";

    protected AxxTabScrollBar scrollBar;
    /**
     * Group attribute of the port; query() sets its enum value to the current tab's group, and
     * loaded and added rows take that value.
     */
    protected Attribute groups;
    /**
     * Main model per tab name, filled lazily: query() loads a model only while it has no rows, so
     * it serves as a cache until cleared.
     */
    protected HashMap tableModels;
    /**
     * Free model per tab name; emptied and reloaded each time its tab is queried.
     */
    protected HashMap freeModels;
    protected XcFreeList freeList;
    private XcSearchPanel searchPanel;
    protected String tableId;
    protected String freeTableId;
    private MOID ne;
    private IEntityDomainManager fabric;
    private PortInfo portInfo;
    protected Filter filter;
    protected Filter freeFilter;
    /**
     * Set while a load runs; open() is ignored while it is set, and processIterator stops fetching
     * once it goes false.
     */
    private boolean queryInProgress;
    /**
     * One preview model reused by showPreview for every row, so values it does not set carry over
     * from the previous row.
     */
    protected AbstractPreviewModel previewModel = new PointToPointModel();
    /**
     * Free list divider, kept here so getFreeComponent can apply it when it creates the free list.
     */
    private int previewPos;
    /**
     * Filter expression per tab name, saved when a tab is left and restored when it is entered.
     */
    private HashMap filters = new HashMap();
    /**
     * Turns group labels into tab names in open() and tab names back into group values in query().
     */
    private GroupPrettifier groupMapper = new GroupPrettifier();
    /**
     * Tab left by the last query, whose filter is saved; null after open() so the old port's
     * filter is not stored under a tab.
     */
    private String prevTab;


    public AbstractXcPanel(String id, String name)
    {
        this(id, name, new AxxTable());
    }

    public AbstractXcPanel(String id, String name, AxxTable table)
    {
        super(id, name, table);
        // visiblenames already exists here, because field initializers run after super() returns
        // and before the rest of the constructor.
        visiblenames.put("AdminCapacity", "Administrative Capacity");
        visiblenames.put("InternalTp", "Internal TP");
        visiblenames.put("LcasChannelStatus", "LCAS Status Upstream");
        visiblenames.put("OperCapacity", "Operational Capacity");
        visiblenames.put("ProtectedTp", "Protected TP");
        visiblenames.put("SncpStatus", "SNCP Status");
        visiblenames.put("SncpStatusB", "SNCP Status B");

        // Settings key from the runtime class, so each subclass keeps its own column layout;
        // a.b.Foo gives a-b-Foo.
        tableId = getClass().getName().replace('.', '-');
        freeTableId = XcFreeList.class.getName();
        // Empty model until open() creates the per-tab models.
        table.setModel(new AxxTableModel());
    }

    public void initPlugin()
    {
        super.initPlugin();
        table.installDefaultCells();

        scrollBar = new AxxTabScrollBar();

        // Expects the table to sit in a viewport inside an AxxScrollPane; the tab bar takes the
        // place of its horizontal scroll bar.
        AxxScrollPane scrollPane = (AxxScrollPane) table.getParent().getParent();
        scrollPane.setHorizontalScrollBar(scrollBar);

        // Selecting a tab fires this listener, which loads the panel for that tab.
        scrollBar.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e) {
                query();
            }
        });

        table.addEditor("Description", new DescriptionEditor());
        table.addRenderer("SncpStatus", new SNCPStatusRenderer());
    }

    /**
     * Type passed to the fabric query that fills the filter combo; subclasses may override it.
     */
    protected int getComboType()
    {
        return 30000;
    }

    /**
     * Fills the free list's filter combo on the op thread: a placeholder first, then each result's
     * MOID tagged as root, followed by its child MOIDs tagged as child. Afterwards every tab's
     * stored filter is set to the searched port, so each tab starts narrowed to that port.
     */
    private void queryComboFilters()
    {
        appContext.getDesktopWindow().setStatusText("$XcClient.LOAD_FILTER", 1);

        // The mode switch goes to the event thread because it changes Swing components.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run() {
                freeList.setFilterMode(XcFreeList.MODE_COMBOBOX);
            }
        });

        DefaultComboBoxModel cmodel = new DefaultComboBoxModel();
        // Keeps open() from starting again while the combo is filled.
        queryInProgress = true;
        freeList.setFilterComboboxModel(cmodel);
        cmodel.addElement(XcFreeList.PLEASE_SELECT_A_FILTER);
        final TpWhere where = new TpWhere(portInfo.getLayer());
        where.add("Type", new Integer(getType()));

        try
        {
            // Column visibility and the port are read on the event thread, and the query waits for
            // them; an exception from the wait is caught, and the query runs with the terms added
            // so far.
            SwingUtilities.invokeAndWait(new Runnable()
            {
                public void run() {
                    boolean internalTpVisible = ((AxxTableColumnModel) table.getColumnModel()).isVisible("InternalTp");

                    where.add("InternalTp", new Boolean(internalTpVisible));

                    where.add("Port", searchPanel.getPort().getPortId());
                }
            });
        }
        catch (Exception e)
        {
        }

        AxxIterator iter = ((XCFabricMBean) fabric).query(getComboType(), null, where);

        while (iter.hasNext())
        {
            Object[] data = iter.next_n(iter.getPreferredBatchSize());

            for (int i = 0; i < data.length; i++)
            {
                MoAttributeList obj = (MoAttributeList) data[i];
                Object o = obj.getAttributeList().getAttribute("childs").getValue();
                MOIDList children = (MOIDList) o;
                // Example: a root with two children adds three entries, the root first and then
                // both children in order.
                int numChildren = children.size();
                GUIMOID moid = GUIMOID.getInstance(obj.getMOID());
                moid.setUserData(XcFreeList.TYPE_ROOT);
                cmodel.addElement(moid);

                for (int j = 0; j < numChildren; j++)
                {
                    moid = GUIMOID.getInstance(children.getMOID(j));
                    moid.setUserData(XcFreeList.TYPE_CHILD);
                    cmodel.addElement(moid);
                }
            }
        }

        queryInProgress = false;
        String[] tabs = scrollBar.getPageNames();
        // The panel is looked up in appContext here rather than taken from the field set in
        // open().
        XcSearchPanel searchPanel = (XcSearchPanel) appContext.get(XcSearchPanel.class);
        Object port = GUIMOID.getInstance(searchPanel.getPort().getPortId());
        freeList.setFilterExpression(port);
        filters.clear();

        // Every current tab starts with the port as its filter, which query() then restores per
        // tab.
        for (int i = 0; i < tabs.length; i++)
        {
            filters.put(tabs[i], port);
        }
    }

    /**
     * Starts showing the port picked in the search panel; the panel stays disabled until a load
     * finishes or this fails. Calls made while a load is in progress are ignored.
     */
    public void open(Object object, boolean buffered)
    {
        if (!queryInProgress)
        {
            searchPanel = (XcSearchPanel) object;
            searchPanel.setEnabled(false);
            // Reset so that query() does not store the old port's filter under a tab.
            prevTab = null;
            ne = searchPanel.getNe();
            fabric = searchPanel.getFabric();
            portInfo = searchPanel.getPort();
            filters.clear();
            freeList.setFilterExpression(null);

            try
            {
                groups = portInfo.getGroups();
                String[] names = ((AxxEnumConstraint) ((AxxEnum) groups.getValue()).getConstraint()).getLabels();
                String tab = scrollBar.getSelectedName();
                int reselectTab = -1;
                // Names are replaced by groupMapper's result, and the previously selected tab is
                // looked up among those names, so a tab with the same name stays selected across
                // ports.
                names = groupMapper.setGroups(names);

                for (int i = 0; i < names.length; i++)
                {
                    if (names[i].equals(tab))
                    {
                        reselectTab = i;
                        break;
                    }
                }

                // Models are rebuilt before the pages are set, since query() looks them up by tab
                // name.
                tableModels = new HashMap();
                freeModels = new HashMap();
                createModels(fabric, names);

                scrollBar.setPages(names);
                // With the feature on, the combo is filled on the op thread; otherwise the free
                // list uses string filter mode.
                if (MgtUtil.getInstance().isFeatureEnabled(ne, XC_TP_FILTER))
                {
                    final OpThread opThread = (OpThread) appContext.get(OpThread.class);

                    opThread.addOp(new Operation()
                    {
                        public Object execute() {
                            queryComboFilters();

                            return null;
                        }
                    });
                }
                else
                {
                    freeList.setFilterMode(XcFreeList.MODE_STRING);
                }

                // reselectTab only records whether the old name was found; selection is then made
                // by name, or else the first tab is used.
                if (reselectTab != -1)
                {
                    scrollBar.setSelectedName(tab);
                }
                else
                {
                    scrollBar.setSelectedIndex(0);
                }
            }
            catch (Throwable t)
            {
                // The search panel is enabled again here, since no load will reach the code that
                // enables it.
                showError(ERROR_MESSAGE, t);
                searchPanel.setEnabled(true);
            }
        }
    }

    /**
     * Shows and loads the selected tab. On the event thread it saves column settings, swaps filter
     * expressions, sets the group value, the model and the column filters. An op thread operation
     * then loads main rows only when the tab's model is empty and always reloads the free rows.
     */
    protected void query()
    {
        table.setViewText(AxxViewport.WAITTEXT);
        String tab = scrollBar.getSelectedName();
        TableModel m = (TableModel) tableModels.get(tab);
        final AxxTableModel model;
        final AxxTableModel freeModel = (AxxTableModel) freeModels.get(tab);
        // Settings of the outgoing layout are stored before the model changes and read back below
        // for the new column set.
        TableManager.getInstance().storeTableSettings(tableId, table, true);

        if (freeList != null)
        {
            TableManager.getInstance().storeTableSettings(freeTableId,
                    freeList.getTable(), true);
        }

        // Keeps the filter of the tab being left; the entered tab gets its own back, or null the
        // first time.
        if (prevTab != null)
        {
            filters.put(prevTab, freeList.getFilterExpression());
        }

        prevTab = tab;
        // Restores this tab's filter and sets the group enum to the tab's group, which the select
        // info and the load below depend on.
        freeList.setFilterExpression(filters.get(tab));
        ((AxxEnum) groups.getValue()).setValue(groupMapper.get(tab));
        table.setModel(m);
        MBeanAttributeInfo[] ainfo = portInfo.getSelectInfo(((AxxEnum) groups.getValue()).value());
        Map constraints = MgtUtil.getInstance().getConstraints(ne.getResourceId(), ainfo);
        // Built from the same constraints as the table filter, and used only for the attribute
        // names requested from the fabric.
        final Map selectFilter = new Filter(0, constraints);
        filter = getTableFilter();
        // The clone without Id and Layer decides column visibility, while the full filter stays as
        // the table's constraints.
        Filter f = (Filter) filter.clone();
        f.remove("Id");
        f.remove("Layer");
        ((AxxTableColumnModel) table.getColumnModel()).setFilter(f);

        // Tree tables wrap an AxxTableModel; the wrapped model is the one checked for rows and
        // loaded.
        if (m instanceof TreeTableModelAdapter)
        {
            m = (TableModel)((TreeTableModelAdapter) m).getTreeTableModel();
        }

        model = (AxxTableModel) m;
        table.setConstraints(filter);
        ArrayList list = ConvUtil.toArrayList(filter);
        TableManager.getInstance().readTableSettings(tableId, list, table, true);

        if (freeList != null)
        {
            // This tab's free rows are dropped here and always reloaded on the op thread.
            freeModel.removeAll();
            freeList.setModel(freeModel);
            // Columns come from the fabric's select info for type 10000, the type updateFreeList
            // queries; Layer and MappingMode are hidden.
            ainfo = fabric.getSelectInfo(10000);
            String[] select = new String[ainfo.length];

            for (int i = 0; i < select.length; i++) select[i] = ainfo[i].getName();

            freeFilter = new Filter(0, select);
            freeFilter.remove("Layer");
            freeFilter.remove("MappingMode");
            ((AxxTableColumnModel) freeList.getTable().getColumnModel()).setFilter(freeFilter);
            TableManager.getInstance().readTableSettings(freeTableId, ConvUtil.toArrayList(freeFilter), freeList.getTable(), true);
        }

        OpThread opThread = (OpThread) appContext.get(OpThread.class);

        opThread.addOp(new Operation()
        {
            public Object execute() {
                queryInProgress = true;

                try
                {
                    appContext.getDesktopWindow().setCursor(Frame.WAIT_CURSOR);

                    // Rows are fetched only while the model is empty, so a tab already loaded
                    // shows its cached rows; clear() forces a reload.
                    if (model.getRowCount() == 0)
                    {
                        XcWhere where = new XcWhere(portInfo);
                        appContext.setStatusText("$XcClient.LOAD_XR", 1);
                        where.add(groups.getName(), groups.getValue());
                        table.setModel(model);
                        model.setMonitorAdd(false);
                        String[] tmp = ConvUtil.toStringArray(selectFilter);
                        int type = getType();
                        AxxIterator iter = ((XCFabricMBean) fabric).query(type, tmp, where);
                        processIterator(iter, model, true);
                        model.setMonitorAdd(true);
                    }

                    appContext.setStatusText("$XcClient.LOAD_FREE_TPS", 1);
                    updateFreeList(freeModel);
                }
                catch (Throwable t)
                {
                    // The error is shown, but the reset below still runs.
                    showError(ERROR_MESSAGE, t);
                }

                // The UI reset runs on the event thread after either outcome and enables the
                // search panel that open() disabled.
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run() {
                        table.setViewText(null);
                        appContext.setStatusText("$READY", 2);
                        appContext.setStatusProgress(100);
                        searchPanel.setEnabled(true);
                        appContext.getDesktopWindow().setCursor(null);
                    }
                });

                queryInProgress = false;

                return null;
            }
        });
    }

    /**
     * Loads free rows for the current group and type into the given model on the caller's thread.
     * With the TP filter feature on, it loads only when the filter expression is a MOID; the
     * placeholder or a null expression leaves the model as it is.
     */
    private void updateFreeList(AxxTableModel freeModel)
    {
        // Set here as well, because callers such as commit() do not set it and processIterator
        // stops when it is false.
        queryInProgress = true;
        // MappingMode is asked of the fabric but kept out of the column filter, so it is added
        // only while the select list is built.
        freeFilter.put("MappingMode", null);
        final String[] select = ConvUtil.toStringArray(freeFilter);
        freeFilter.remove("MappingMode");
        TpWhere where = new TpWhere(portInfo.getLayer());
        where.add(groups.getName(), groups.getValue());
        where.add("Type", new Integer(getType()));
        Object value = freeList.getFilterExpression();

        if (MgtUtil.getInstance().isFeatureEnabled(ne, XC_TP_FILTER))
        {
            if (!(value instanceof MOID))
            {
                queryInProgress = false;
                return;
            }

            where.add("TpContext", value);
        }

        freeList.getTable().setViewText(AxxViewport.WAITTEXT);
        // Type 10000 matches the select info used for the free columns in query().
        AxxIterator iter = ((XCFabricMBean) fabric).query(10000, select, where);
        processIterator(iter, freeModel, false);
        freeList.getTable().setViewText(null);
        queryInProgress = false;
    }

    /**
     * Empties the model and fills it from the iterator in batches of BATCH_FETCH, turning each
     * attribute list into an ordered map with MOID values wrapped as GUIMOID. A size of -1 sets
     * progress to -2 and skips the per-batch updates; the loop ends early when queryInProgress is
     * cleared.
     */
    private void processIterator(AxxIterator iter,
            AxxTableModel model, boolean mainList)
    {
        int size = iter.size();
        int soFar = 0;

        if (size == -1)
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run() {
                    appContext.setStatusProgress(-2);
                }
            });
        }

        model.removeAll();

        while (iter.hasNext() && queryInProgress)
        {
            Object[] rows = iter.next_n(BATCH_FETCH);

            for (int i = 0; i < rows.length; i++)
            {
                AttributeList row = (AttributeList) rows[i];
                int num = row.size();
                OrderedMap map = new OrderedMap();
                MOID moid = null;

                for (int j = 0; j < num; j++)
                {
                    Attribute attr = (Attribute) row.get(j);
                    String key = attr.getName();
                    Object value = attr.getValue();

                    if (key.equals("Id"))
                    {
                        map.put(key, moid = GUIMOID.getInstance( (MOID) value));
                    }
                    else if (value instanceof MOID)
                    {
                        map.put(key, GUIMOID.getInstance( (MOID) value));
                    }
                    else
                    {
                        map.put(key, value);
                    }
                }

                // Main-list rows are keyed by their Id so they can be tracked, and carry the tab's
                // group as added ones do. Free rows, and rows without an Id, are added plainly.
                if (moid != null && mainList)
                {
                    map.put(groups.getName(), ((AxxEnum) groups.getValue()).getValue());
                    ( (AxxMultiPersistenceTableModel) model).add(map, moid);
                }
                else
                {
                    model.add(map);
                }
            }

            // Example: a size of 25 gives 40, 80 and 100 after batches of 10, 10 and 5.
            final int progress = (int) (( (double) (soFar += rows.length) / size) * 100);

            if (size != -1)
            {
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        appContext.setStatusProgress(progress);
                    }
                });
            }
        }

        // Progress goes to 100 whether the loop finished or was stopped.
        iter.close();

        SwingUtilities.invokeLater(new Runnable()
        {
            public void run() {
                appContext.setStatusProgress(100);
            }
        });
    }

    /**
     * Creates an empty free model and an XcTableModel of this panel's type for each tab name;
     * subclasses may supply other main models.
     */
    protected void createModels(IEntityDomainManager fabric, String[] names)
    {
        for (int i = 0; i < names.length; i++)
        {
            freeModels.put(names[i], new AxxTableModel());
        }

        for (int i = 0; i < names.length; i++)
        {
            tableModels.put(names[i], new XcTableModel(this, getType(), fabric));
        }

    }

    /**
     * Empties every cached model, so each tab fetches its rows again on its next query.
     */
    public void clear()
    {
        if (freeModels != null)
        {
            Iterator iter = freeModels.values().iterator();

            while (iter.hasNext())
            {
                ( (AxxTableModel) iter.next()).removeAll();
            }
        }

        if (tableModels != null)
        {
            Iterator iter = tableModels.values().iterator();

            while (iter.hasNext())
            {
                ( (AxxTableModel) iter.next()).removeAll();
            }
        }
    }

    /**
     * Appends temporary rows to the current tab's model: one per selected free row, with that
     * row's A copied into column A when A is editable, or a single blank row if none is selected.
     * Each new row gets the tab's group, and the new rows are selected and scrolled into view.
     */
    public void add()
    {
        Object[] freeRows = freeList.getSelectedRows();
        XcTableModel model = (XcTableModel) table.getModel();
        // Ends any open cell edit before rows change.
        table.editingStopped(null);

        if (freeRows.length > 0)
        {
            int pos = -1;

            for (int i = 0; i < freeRows.length; i++)
            {
                Map row = model.addTemporaryRow();
                row.put(groups.getName(), ((AxxEnum) groups.getValue()).getValue());
                setColumn(model, "A", row, (Map) freeRows[i]);

                if (pos == -1)
                {
                    pos = model.indexOf(row);
                }
            }

            // Counts the new rows from the first one's index; for example, three rows starting at
            // 7 select 7 to 9.
            int last = pos + freeRows.length - 1;
            table.setRowSelectionInterval(pos, last);
            table.setVisibleRow(last);
        }
        else
        {
            Map row = model.addTemporaryRow();
            int pos = model.indexOf(row);
            row.put(groups.getName(), ((AxxEnum) groups.getValue()).getValue());
            table.setRowSelectionInterval(pos, pos);
            table.setVisibleRow(pos);
        }

        showInfo();
    }

    /** A pasted row keeps the copied row's group; one copied without a group gets the tab's, like an added one. */
    public void paste()
    {
        super.paste();
        // Added rows are the map's keys, so each key is a row itself.
        Iterator iter = ((AxxTableModel) table.getModel()).getAddedRows().keySet().iterator();

        while (iter.hasNext())
        {
            ((Map) iter.next()).putIfAbsent(groups.getName(), ((AxxEnum) groups.getValue()).getValue());
        }
    }

    /**
     * Saves every tab's model, empties all free models and reloads the current free list, then
     * selects again the row whose A matches the one selected before, since its index can change.
     */
    public void commit()
    {
        table.editingStopped(null);

        if (tableModels != null)
        {
            final DesktopWindow app = appContext.getDesktopWindow();
            // The selected row's A value is kept so that the row can be found again after the
            // save.
            int row = table.getSelectedRow();
            Object aValue = null;

            if (row != -1)
            {
                Map r = ((XcTableModel) table.getModel()).getRow(row);
                aValue = r.get("A");
            }

            SwingUtilities.invokeLater(new Runnable()
            {
                public void run() {
                    app.setStatusProgress(-2);
                }
            });

            app.setStatusText("$SAVE_MSG");
            Iterator iter = tableModels.values().iterator();

            while (iter.hasNext())
            {
                ( (XcTableModel) iter.next()).save(app);
            }

            // Free models of other tabs stay empty until their tab is queried again.
            iter = freeModels.values().iterator();

            while (iter.hasNext())
            {
                ( (AxxTableModel) iter.next()).removeAll();
            }

            SwingUtilities.invokeLater(new Runnable()
            {
                public void run() {
                    app.setStatusProgress(100);
                }
            });

            // Runs on the calling thread.
            updateFreeList((AxxTableModel) freeList.getTable().getModel());

            if (aValue != null)
            {
                int num = table.getModel().getRowCount();
                XcTableModel model = (XcTableModel) table.getModel();

                // If no row has the same A value, the old index is kept.
                for (int i = 0; i < num; i++)
                {
                    Map r = model.getRow(i);
                    Object tmp = r.get("A");

                    if (aValue.equals(tmp))
                    {
                        row = i;
                        break;
                    }
                }
            }

            // JTable throws for an index out of range, such as -1 when nothing was selected; the
            // catch leaves the selection as it is.
            try
            {
                table.setRowSelectionInterval(row, row);
            }
            catch (Throwable t)
            {
            }
        }
    }

    public String[] getFeatures()
    {
        return null;
    }

    /**
     * Stores both dividers and both tables' column settings; previewPos is refreshed from the free
     * list when the list exists.
     */
    public Env getConfig()
    {
        Env env = super.getConfig();
        env.set(DIVIDER, new Integer(scrollBar.getDividerLocation()));
        TableManager.getInstance().storeTableSettings(tableId, table, true);

        if (freeList != null)
        {
            previewPos = freeList.getDividerLocation();
            TableManager.getInstance().storeTableSettings(freeTableId,
                    freeList.getTable(), true);
        }

        env.set(PDIVIDER, new Integer(previewPos));

        return env;
    }

    /**
     * Reads column settings and the dividers, using 544 and 260 when they are missing. The preview
     * divider takes effect only when getFreeComponent creates the free list afterwards.
     */
    public void setConfig(Env env)
    {
        TableManager.getInstance().readTableSettings(tableId, null, table, true);

        if (freeList != null)
        {
            TableManager.getInstance().readTableSettings(freeTableId,
                    null, freeList.getTable(), true);
        }

        scrollBar.setDividerLocation(env.getInt(DIVIDER, 544));
        previewPos = env.getInt(PDIVIDER, 260);
    }

    /**
     * Type passed to every main and free query; subclasses override it.
     */
    public int getType()
    {
        return 0;
    }

    public String[] getSNCPNames()
    {
        return new String[]{"Sncp"};
    }

    /**
     * Creates the free list once, with no preview and the stored divider. Its combo listener
     * reloads the tab's free rows on the op thread when a MOID is picked and the TP filter feature
     * is on; the placeholder entry is ignored.
     */
    public Component getFreeComponent()
    {
        if (freeList == null)
        {
            freeList = new XcFreeList(appContext, this);
            freeList.setModel((AbstractPreviewModel) null);
            freeList.setDividerLocation(previewPos);
            freeList.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e) {
                    if (MgtUtil.getInstance().isFeatureEnabled(ne, XC_TP_FILTER))
                    {
                        Object value = ( (JComboBox) e.getSource()).getSelectedItem();

                        if (value instanceof MOID)
                        {
                            // The tab is taken when the choice is made, so the reload fills that
                            // tab's model even if the tab changes first.
                            final String tab = scrollBar.getSelectedName();
                            OpThread opThread = (OpThread) appContext.get(OpThread.class);

                            opThread.addOp(new Operation()
                            {
                                public Object execute() {
                                    AxxTableModel m = (AxxTableModel) freeModels.get(tab);
                                    m.removeAll();
                                    updateFreeList(m);

                                    return null;
                                }
                            });
                        }
                    }
                }
            });
        }

        return freeList;
    }

    /**
     * The dialog shows the translated message, while the log gets the key.
     */
    private void showError(String msg, Throwable t)
    {
        DesktopWindow app = DesktopWindow.getDesktopWindow(this);
        app.showExceptionDialog(TranslationManager.getInstance().getString(msg), t);
        Logger.getLogger().error(msg, t);
    }

    /**
     * A running processIterator loop ends after its current batch.
     */
    public void stop()
    {
        queryInProgress = false;
    }

    public AxxAction[] getActions()
    {
        return new AxxAction[]{appContext.getAction(SetBAction.class),
                appContext.getAction(SetPAction.class),
                appContext.getAction(UnprotectAction.class)
        };
    }

    public AxxAction getDefaultAction()
    {
        return appContext.getAction(AddAction.class);
    }

    /**
     * Updates the preview and action states for the current selection. Add needs a free row, the
     * Set actions need both a free row and a main row, and the SNCP action is checked on the op
     * thread when a row is selected and disabled at once otherwise.
     */
    protected void handleSelection()
    {
        int index = table.getSelectedRow();
        boolean enabled = index != -1;
        AxxTableModel model = (AxxTableModel) table.getModel();
        showPreview(enabled ? model.getRow(index) : null);
        appContext.setActionEnabled(new String[]{"Copy", "Paste", "Delete",
                "InvertSelection", "ClearSelection", "Unprotect"
        }, enabled);

        if (freeList != null)
        {
            boolean freeSel = freeList.getTable().getSelectedRow() != -1;
            boolean tableSel = table.getSelectedRow() != -1;
            appContext.setActionEnabled(new String[]{"Add"}, freeSel);
            appContext.setActionEnabled(new String[]{"SetA", "SetB",
                    "SetProtection", "SetInternalTP"
            }, freeSel && tableSel);
        }

        final SNCPAction action = (SNCPAction) appContext.getAction(SNCPAction.class);
        OpThread opThread = (OpThread) appContext.get(OpThread.class);

        if (index > -1 && action != null)
        {
            opThread.addOp(new Operation()
            {
                public Object execute() {
                    action.setEnabled(action.hasSNCP());
                    return SUCCESS;
                }
            });
        }
        else if (action != null)
        {
            action.setEnabled(false);
        }
    }

    public void setColumn(String column, Object[] data)
    {
        setColumn(table, column, data);
    }

    /**
     * Writes the i-th data map into the i-th selected row for the column, skipping cells that are
     * not editable; with three selected rows and two maps, only the first two rows change. Setting
     * Protection also turns a ProtectedTp value of 1 into 2 on a clone of the enum.
     */
    public void setColumn(AxxTable table, String column, Object[] data)
    {
        table.editingStopped(null);
        int index = table.getSelectedRow();
        int[] rows = table.getSelectedRows();
        int len = Math.min(rows.length, data.length);
        AxxTableModel model = (AxxTableModel) table.getModel();
        boolean setProt = column.equals("Protection");

        for (int i = 0; i < len; i++)
        {
            // This checks the model's cell editability; the inner setColumn then applies its own
            // isColumnEditable check.
            if (model.isCellEditable(rows[i],model.getColumnIndex(column)))
            {
                Map row = model.getRow(rows[i]);
                setColumn(model, column, row, rows[i], (Map) data[i]);

                if (setProt)
                {
                    AxxEnum enumeration = (AxxEnum) row.get("ProtectedTp");

                    if (enumeration != null && enumeration.value() == 1)
                    {
                        AxxEnum newEnum = (AxxEnum) enumeration.clone();
                        newEnum.setValue(2);
                        model.setValueAt(newEnum, "ProtectedTp", rows[i]);
                    }
                }
            }
        }

        // Adds each originally selected row back to the selection after the edits.
        if (index != -1)
        {
            table.clearSelection();

            for (int i = 0; i < rows.length; i++)
            {
                table.getSelectionModel().addSelectionInterval(rows[i], rows[i]);
            }
        }
    }

    /**
     * True when any tab's model, unwrapped from a tree adapter, has changes.
     */
    public boolean isEdited()
    {
        if (tableModels != null)
        {
            Iterator iter = tableModels.values().iterator();

            while (iter.hasNext())
            {
                TableModel model = (TableModel) iter.next();

                if (model instanceof TreeTableModelAdapter)
                {
                    model = (TableModel )((TreeTableModelAdapter) model).getTreeTableModel();
                }

                if (((AxxTableModel) model).hasChanges())
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Copies A, B and Protection as strings, the tab name as layer rate, and protection and
     * direction codes from the row into the shared preview model, then shows it; a null row clears
     * the preview. ProtectedTp 2 maps to 2, 3 maps to 4, and other values to 0. Direction 1 maps
     * to 0, and any other value or none maps to 1.
     */
    protected void showPreview(Map row)
    {
        PointToPointModel model = (PointToPointModel) previewModel;
        Object aValue;
        Object bValue;
        Object value;

        if (row != null)
        {
            aValue = null;
            bValue = null;
            model.setA((aValue = row.get("A")) != null ? aValue.toString() : null);
            model.setB((bValue = row.get("B")) != null ? bValue.toString() : null);
            model.setP((value = row.get("Protection")) != null ? value.toString() : null);

            if ((value = row.get("ProtectedTp")) instanceof AxxEnum)
            {
                int v = ((AxxEnum) value).value();

                if (v == 2)
                {
                    model.setProtected(2);
                }
                else if (v == 3)
                {
                    model.setProtected(4);
                }
                else
                {
                    model.setProtected(0);
                }
            }

            model.setLayerRate(scrollBar.getSelectedName());

            if ((value = row.get("Direction")) != null && ((AxxEnum) value).value() == 1)
            {
                model.setDirectional(0);
            }
            else
            {
                model.setDirectional(1);
            }

            freeList.setModel(model);
        }
        else
        {
            freeList.setModel((AbstractPreviewModel) null);
        }
    }

    /**
     * Goes through the selected rows in order and puts the selected free row into the first empty
     * editable A, or failing that B, stopping after one change. If nothing is set, add() appends
     * the free row instead. The first selected row is then previewed.
     */
    public void freeListDoubleClicked()
    {
        XcTableModel model = (XcTableModel) table.getModel();
        int[] rows = table.getSelectedRows();
        Map free = freeList.getSelectedRow();
        boolean set = false;

        for (int i = 0; i < rows.length && !set; i++)
        {
            Map row = model.getRow(rows[i]);

            if (isColumnEditable(rows[i], "A", true))
            {
                set = setColumn("A", row, free);
            }
            else if (isColumnEditable(rows[i], "B", true))
            {
                set = setColumn("B", row, free);
            }
        }

        if (set)
        {
            table.repaint();
        }
        else
        {
            add();
        }

        if (rows.length > 0)
        {
            showPreview(model.getRow(rows[0]));
        }
    }

    protected boolean setColumn(AxxTableModel model, String col,
            Map row, Map free)
    {
        return setColumn(model, col, row, model.indexOf(row), free);
    }

    /**
     * Writes the free row's A value into col when the column is editable, taking its structure
     * context for InternalTp. If the row has ANE, the free row's ANE goes to BNE for B, PNE for
     * Protection and ANE for every other column. Returns whether anything was written.
     */
    protected boolean setColumn(AxxTableModel model, String col,
            Map row, int rowIndex, Map free)
    {
        table.editingStopped(null);

        if (isColumnEditable(model, rowIndex, col, false))
        {
            Object value = free.get("A");

            if (col.equals("InternalTp"))
            {
                value = ((StructureContextedTp) value).getStructureContext();
            }

            model.setValueAt(value, col, rowIndex);

            if (row.containsKey("ANE"))
            {
                String neCol = "ANE";

                if (col.equals("B"))
                {
                    neCol = "BNE";
                }
                else if (col.equals("Protection"))
                {
                    neCol = "PNE";
                }

                model.setValueAt(free.get("ANE"), neCol, rowIndex);
            }

            return true;
        }

        return false;
    }

    protected boolean setColumn(String col, Map row, Map free)
    {
        return setColumn( (AxxTableModel) table.getModel(), col, row, free);
    }

    /**
     * A column is editable if its constraint says so, or if it is creatable and the row is among
     * the model's added rows. With empty set, the current value must also be a non-null
     * SPContainerId that is empty. Any exception, such as a missing constraint or another value
     * type, gives false.
     */
    protected boolean isColumnEditable(AxxTableModel model, int row,
            String col, boolean empty)
    {
        try
        {
            PropertyConstraint pc = (PropertyConstraint)
                    model.getConstraints().get(col);

            Map map = model.getRow(row);
            boolean editable = pc.isEditable();

            if (!editable && pc.isCreatable() &&
                    model.getAddedRows().containsKey(map))
            {
                editable = true;
            }

            if (!empty)
            {
                return editable;
            }

            Object value;

            if (editable &&
                    (value = map.get(col)) != null &&
                    ((SPContainerId) value).isEmpty())
            {
                return true;
            }

            return false;
        }
        catch (Exception e)
        {
        }

        return false;
    }

    protected boolean isColumnEditable(int row, String col, boolean empty)
    {
        return isColumnEditable( (AxxTableModel) table.getModel(),
                row, col, empty);
    }

    /**
     * Builds the main table's filter from the current group's select info, giving each constraint
     * without a user label one from visiblenames; SncpStatus, for example, gets SNCP Status.
     */
    protected Filter getTableFilter()
    {
        MBeanAttributeInfo[] ainfo = portInfo.getSelectInfo(((AxxEnum) groups.getValue()).value());
        Map<String, PropertyConstraint> constraints = MgtUtil.getInstance().getConstraints(ne.getResourceId(), ainfo);

        Iterator<Map.Entry<String,PropertyConstraint>> iterator = constraints.entrySet().iterator();
        while (iterator.hasNext())
        {
            Map.Entry<String,PropertyConstraint> next = iterator.next();
            if (next.getValue().getUserLabel() == null)
            {
                String ul = visiblenames.get(next.getKey());
                if (ul != null)
                    next.getValue().setUserLabel(ul);
            }
        }

        return new Filter(0, constraints);
    }

    /**
     * Display labels that getTableFilter uses for attributes left unlabelled by the constraints;
     * filled in the constructor.
     */
    private Map<String,String> visiblenames = new HashMap<String, String>();
}
