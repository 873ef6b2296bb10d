/*
 * A Swing plugin panel that lists and edits the multiple spanning tree instances of one network
 * element in a single table. open() finds the VLAN root bean for the chosen element and swaps in a
 * batch-loading model bound to that bean's MSTP table. It then applies the fetched constraints as
 * filter and constraints, restores saved column settings and loads the rows. add(), delete() and
 * commit() then edit that model and save it. The model, filter, chosen element and cached bean are
 * shared fields that open() replaces, so later calls work on whichever model was loaded last. Add
 * is turned off once the row count reaches maxNumMSTI, and commit is refused while the VLAN ranges
 * of non-deleted instances overlap.
 */
package no.dravivio.client.appl.vlan;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import no.dravivio.client.gui.ApplicationContext;
import no.dravivio.client.gui.AxxPopupMenu;
import no.dravivio.client.gui.AxxScrollPane;
import no.dravivio.client.gui.ClosePane;
import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.client.gui.Toolbar;
import no.dravivio.client.gui.ToolbarConstraints;
import no.dravivio.client.gui.action.AxxToggleAction;
import no.dravivio.client.gui.table.AxxMBTableModel;
import no.dravivio.client.gui.table.AxxMOIDTableModel;
import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.gui.table.AxxTableModel;
import no.dravivio.client.gui.table.AxxTableRowListener;
import no.dravivio.client.gui.table.CustomEditor;
import no.dravivio.client.gui.table.PropertyConstraint;
import no.dravivio.client.gui.table.TableManager;
import no.dravivio.client.gui.template.IClipboardOperations;
import no.dravivio.client.gui.template.IContentOperations;
import no.dravivio.client.gui.template.IDbOperations;
import no.dravivio.client.gui.template.IEditOperations;
import no.dravivio.client.gui.template.IRefreshOperations;
import no.dravivio.client.gui.template.ISelectOperations;
import no.dravivio.client.gui.template.cmd.AddAction;
import no.dravivio.client.gui.template.cmd.CellSelectionAction;
import no.dravivio.client.gui.template.cmd.ClearSelectionAction;
import no.dravivio.client.gui.template.cmd.CommitAction;
import no.dravivio.client.gui.template.cmd.CopyAction;
import no.dravivio.client.gui.template.cmd.DeleteAction;
import no.dravivio.client.gui.template.cmd.InvertSelectionAction;
import no.dravivio.client.gui.template.cmd.PasteAction;
import no.dravivio.client.gui.template.cmd.RefreshAction;
import no.dravivio.client.gui.template.cmd.SelectAllAction;
import no.dravivio.client.util.Filter;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.common.Env;
import no.dravivio.common.Logger;
import no.dravivio.common.config.ContId;
import no.dravivio.common.resource.ResourceService;
import no.dravivio.common.val.AxxEnum;
import no.dravivio.common.val.AxxInteger;
import no.dravivio.common.xml.IXmlOperations;
import no.dravivio.common.xml.XmlTagHandler;
import no.dravivio.im.IMLookup;
import no.dravivio.im.common.ByteArray;
import no.dravivio.im.common.MstVidList;
import no.dravivio.im.tech.bridge.VLANRootMBean;
import no.dravivio.mgt.InstanceNotFoundException;
import no.dravivio.mgt.MOID;
import no.dravivio.mgt.RID;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * setApplicationContext must run before open(), and before add() at the row limit or delete() in
 * row mode, because these call appContext without a null check.
 */
public class MSTPPanel extends JPanel implements IContentOperations, ISelectOperations, IEditOperations, IXmlOperations, IClipboardOperations, IRefreshOperations, IDbOperations {
    /**
     * Key under which TableManager stores and reads this table's column settings, in both
     * getConfig and setConfig.
     */
    private static final String COLUMNS = "MSTP-Columns";
    /**
     * Class name placed in the MOID that getVlanFactory queries, combined with the chosen
     * element's resource id.
     */
    private static final String VLANROOT_BEAN = "no.dravivio.im.tech.bridge.VLANRoot";
    /**
     * Proxy cached by getVlanFactory, which rebuilds it when it is null or when its resource id no
     * longer matches ne.
     */
    private VLANRootMBean vlanFactory = null;

    /**
     * Starting filter with five column names; open() replaces it with one built from the
     * constraint description fetched from the element.
     */
    private Filter mstpFilter = new Filter(0, new String[] {
                "MstId",
                "BrigdePriority",
                "DesignatedRoot",
                "RootPort",
                "RootPathCost" });

    /**
     * Starts as a MOID-backed model and is replaced in open() by an AxxVinesTableModel, which is
     * why commit() checks the runtime class before choosing which save to call.
     */
    private AxxTableModel model = new AxxMOIDTableModel(mstpFilter);
    private AxxTable mstpTable = new AxxTable(model);
    private ClosePane mstpPane = new ClosePane(getTitle(), new AxxScrollPane(mstpTable));

    private Toolbar toolbar = new Toolbar(getPluginId(),getPluginId());
    /**
     * Maps a row map to a model; rowReplaced re-keys an entry when its row object is swapped, and
     * open() empties it before each load.
     */
    private Map<Map<String, Object>, AxxMOIDTableModel> rows = new HashMap<Map<String, Object>, AxxMOIDTableModel>();
    /**
     * Null until open() fetches the constraint description; add() passes it to addTemporaryRow to
     * get default values.
     */
    private Map mstpConstraints = null;
    private MgtUtil mgtUtil = MgtUtil.getInstance();
    /**
     * Element whose instances are shown; set by open(), reset to null by clear(), and read by
     * getVlanFactory to decide whether the cached bean still fits.
     */
    private MOID ne = null;
    private ApplicationContext appContext;
    /**
     * Upper bound on rows: add() and open() turn Add off when the count equals it, and delete()
     * and updateActions turn it back on below it.
     */
    private int maxNumMSTI =64;

    // Keeps the row map in sync when rows in the table model are replaced.
    private AxxTableRowListener mstiTableRowListener = new AxxTableRowListener() {
        public void rowReplaced(Map oldRow, Map newRow) {
            MSTPPanel.this.rowReplaced(oldRow, newRow);
        }

        // Accepts every deletion the model reports.
        public boolean rowDeleted(Map row) {
            return true;
        }

        public Map createRow(Map template) throws Exception {
            return null;
        }

        public void setAttributes(Map row, Map attributes) throws Exception {
        }
    };

    /**
     * Installed on every descendant component, so a press anywhere in the panel focuses the table
     * and refreshes the status text and action states.
     */
    private MouseListener mouseListener = new MouseAdapter() {
        public void mousePressed(MouseEvent e) {
            // Focus is not pulled to the table while a cell is being edited, so the open cell
            // editor keeps it.
            if (!mstpTable.isEditing()) mstpTable.requestFocus();
            mstpPane.setFocus(true);
            showInfo();
            updateActions();
        }
    };
    private ListSelectionListener selectionListener = new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
                // Adjusting events are skipped so that status and actions update once per finished
                // selection change rather than on every drag step.
                if (!e.getValueIsAdjusting()) {
                    showInfo();
                    updateActions();
                }
        }
    };

    /**
     * Lays out the pane and wires the selection, mouse, row and focus listeners onto the table and
     * the model that exist at this moment.
     */
    public void initPlugin() {
        setLayout( new BorderLayout() );
        add (mstpPane,BorderLayout.CENTER);

        mstpTable.setAlternateForeground(true);
        mstpPane.getCloseButton().setVisible(false);

        toolbar.setConstraints( new ToolbarConstraints(1,580) );
        // install cells
        mstpTable.installDefaultCells();
        // Show info when selection has changed
        mstpTable.getSelectionModel().addListSelectionListener(selectionListener);

        // Install listener
        installMouseHandler(this,mouseListener);

        // Add row listener to follow replaced rows
        ((AxxMOIDTableModel) model).addRowListener(mstiTableRowListener);
        mstpTable.installDefaultFocusListener();
        mstpPane.setFocus(true);
        // The focus request is deferred to the event queue so it runs after the current layout
        // work has finished.
        SwingUtilities.invokeLater(
                new Runnable() {
                    public void run() {
                        mstpTable.requestFocus();
                    }
                }
        );
    }

    // Walks the whole component hierarchy and installs the passed mouse listener.
    private void installMouseHandler(Container container,MouseListener l) {
        // Depth first: each child container's own children get the listener before the child
        // itself, and the panel passed in at the top is not given it.
        Component[] comps = container.getComponents();
        for (int i=0; i<comps.length; i++) {
            if (comps[i] instanceof Container) {
                installMouseHandler((Container)comps[i],l);
            }
            comps[i].addMouseListener(l);
        }
    }

    public String getPluginId() {
        return "MSTP";
    }

    public Icon getIcon() {
        return ResourceService.getInstance().getImage("large/VLAN.gif");
    }
    public Icon getSmallIcon() {
        return null;
    }

    public String getTitle() {
        return "MSTP";
    }

    public Component getComponent() {
        return this;
    }

    public String getDescription() {
        return "";
    }

    /**
     * Has the side effect of moving keyboard focus to the table whenever the host asks for the
     * toolbar.
     */
    public Toolbar getToolbar() {
        mstpTable.requestFocus();
        return toolbar;
    }

    /**
     * The returned Env is empty; the call's only effect is that the current column settings are
     * stored through TableManager.
     */
    public Env getConfig() {
        Env env = new Env();
        storeTableSetting();
        return env;
    }

    private void storeTableSetting() {
        TableManager.getInstance().storeTableSettings(COLUMNS,mstpTable,true);
    }

    /**
     * The passed env is ignored; settings are read back using the columns of whichever filter is
     * current.
     */
    public void setConfig(Env env) {
        readTableSetting();
    }
    private void readTableSetting() {
        TableManager.getInstance().readTableSettings(COLUMNS, mstpFilter.toArrayList(), mstpTable, true);
    }

    public Class[] getPluginBindings() {
        return null;
    }

    public String getPluginVersion() {
        return "1.0";
    }

    // returns sorted MSTI ID Array
    private Integer[] getSortedMSTIIDArray(){
        // Insertion sort: each id goes in before the first larger element, so equal ids end up
        // after one another. Example: 3, 1, 2 gives [3], then [1,3], then [1,2,3].
        Vector<Integer> sortedArray = new Vector<Integer>();
        for (int rowCount =0; rowCount<model.getRowCount();rowCount++){
            Object test = model.getValueAt(rowCount, model.getColumnIndex("MstId"));
            // The MstId cell may hold an AxxInteger or an Integer; any other type fails the cast
            // with ClassCastException.
            Integer id =(test instanceof AxxInteger) ?new Integer(((AxxInteger)test).value()): (Integer)test;
            boolean found = false;
            for(int i = 0; i < sortedArray.size(); i++){
                if(id.intValue() < sortedArray.get(i).intValue()){
                    sortedArray.insertElementAt(id, i);
                    found = true;
                    break;
                }
            }
            if(!found)
                sortedArray.add(id);
        }
        Integer[] sortArr =  new Integer[ sortedArray.size() ];
        sortedArray.copyInto(sortArr);
        return sortArr;
    }

    /*
    * Method to find the least availble Mst ID... in other words find the the smallest mstid not used 
    * @return     returns an int - least availble MSTID
    */
    private int findNextAvailableMSTID(){
        // Example: sorted ids [0,1,2,5]; 0 is skipped, 1 and 2 raise the candidate to 3, and 5
        // ends the loop, so 3 is returned. An empty table gives 1, and 0 is never returned.
        int mstId = 1;
        Integer sortedArray[] = getSortedMSTIIDArray();
        for (int rowCount =0; rowCount<sortedArray.length;rowCount++){
            int id =sortedArray[rowCount];
            // Ids below the current candidate, such as 0, are skipped; the first id above it ends
            // the search, so the candidate is returned.
            if (id==mstId)
                mstId++;
            else if (id>mstId)
                return mstId;            
        }
        return mstId;
    }

    /**
     * Adds a temporary row to the table and sets default values from constraints
     */
    public void add() {
        // Builds a new instance row with defaults and a free MstId, appends it to the current
        // model, and selects it.
        int pos = -1;
        // The temporary row gets its defaults from mstpConstraints, which stay null until open()
        // has run.
        Map<String, Object> row = model.addTemporaryRow(mstpConstraints, mstpFilter);
        // Remove it from the model (we only wanted defaults)
        model.removeRow(row);

        // Calls getVlanFactory, which may run a fresh lookup if the chosen element changed.
        ContId contId = new ContId(getVlanFactory().getId().getResourceId().getId());
        AxxEnum en = new AxxEnum("RSTP_PRIORITY",contId);
        en.setValue(9);
        row.put("BridgePriority",en);
        // The free id is computed before this row is added, so the new row does not count against
        // itself.
        row.put("MstId", new Integer(findNextAvailableMSTID()));
        // Set designatedRoot to zero
        row.put("DesignatedRoot", new ByteArray("00 00 00 00 00 00 00 00"));
        AxxMOIDTableModel m = new AxxMOIDTableModel(mstpFilter);
        m.setMonitorAdd(true);

        // Add temp row to the table model
        model.add(row);
        // Selection and scrolling only happen if the model reports the row at a valid index.
        pos = model.indexOf(row);

        if (pos > -1) {
            mstpTable.setRowSelectionInterval(pos, pos);
            mstpTable.scrollRectToVisible(mstpTable.getCellRect(pos, 0, false));
        }

        // Checked after the append, so adding the row that reaches the limit turns Add off.
        if ( model.getRowCount() == maxNumMSTI ) {
            appContext.setActionEnabled(new Class[]{
                    AddAction.class}, false);
        }
    }

    /**
     * In row mode, marks the selected rows deleted. In cell mode, resets each editable selected
     * cell that has a constraint to that constraint's value, and no rows are removed.
     */
    public void delete() {
        int pos = mstpTable.getSelectedRow();
        // Ends any open cell edit first, so the pending value is in the model before rows are
        // marked or cells are reset.
        mstpTable.editingStopped(null);

        if (!mstpTable.isCellSelection()) {
            Action a = appContext.getAction("Delete");
                // The row mode path only acts while the Delete action is enabled, which
                // updateActions ties to having a selected row.
                if (a != null && a.isEnabled()) {
                    mstpTable.markSelectedRowsAsDeleted();
                }
        } else {
            int[] mstp_rows = mstpTable.getSelectedRows();
            int[] mstp_cols = mstpTable.getSelectedColumns();
            AxxTableModel mstp_model;

            mstp_model = (AxxTableModel) mstpTable.getModel();

            Map<String, PropertyConstraint> constraints = mstpTable.getConstraints();
            CustomEditor ed = mstpTable.getCustomEditor();
            if (constraints != null) {
                for (int i = 0; i < mstp_rows.length; i++) {
                    for (int j = 0; j < mstp_cols.length; j++) {
                        // A cell is reset only when the custom editor allows editing it and its
                        // column name has a constraint entry; other cells stay as they are.
                        if (ed.isCellEditable(mstp_rows[i], mstp_cols[j])) {
                            String col = mstpTable.getColumnName(mstp_cols[j]);
                            PropertyConstraint pc;
                            if ((pc = constraints.get(col)) != null) {
                                Object value = PropertyConstraint.getConstraintValue(pc);
                                mstp_model.setValueAt(value, col, mstp_rows[i]);
                            }
                        }
                    }
                }
            }
            mstpTable.clearSelection();
        }
        // Example: with row 4 selected and three rows left, pos is clamped to 2; only a position
        // above 0 is reselected.
        if (pos != -1) {
            int row_count = model.getRowCount();
            if (pos >= row_count) {
                    pos = row_count - 1;
            }
            if (pos > 0) {
                mstpTable.setRowSelectionInterval(pos, pos);
            }
        } else { // if no selection let it default to top..
            if (model.getRowCount() > 0) {
                mstpTable.setRowSelectionInterval(0, 0);
            }
        }
        mstpTable.clearSelection();
        // Enable the add button if the count is below the maximum
        if ( model.getRowCount() < maxNumMSTI ) {
            appContext.setActionEnabled(new Class[]{
                    AddAction.class}, true);
        }
    }

    /**
     * Opens and loads the MSTP table of the given equipment.
     */
    public void open(Object id, boolean buffered) {
        // Edit actions are disabled for the whole load and re-enabled at the end only when an
        // element was given.
        appContext.setActionEnabled(new Class[]{
                CommitAction.class,
                AddAction.class,
                DeleteAction.class,
                CopyAction.class,
                PasteAction.class}, false);

        // Rows are reloaded when an element is given and either buffering is off or it differs
        // from the one shown; a buffered open of the same element keeps the current rows.
        if (id != null && ((!buffered) || (buffered && !id.equals(ne)))) {

            // ne is set before getVlanFactory is called, so the lookup follows the newly chosen
            // element.
            ne = (MOID) id;
            RID rid = null;

            // The selected row of the old model is remembered so the same position can be
            // reselected after the reload.
            int pos = mstpTable.getSelectedRow();
            rid = ne.getResourceId();

            try {
                // invokeAndWait throws an Error when called on the event dispatch thread, so
                // open() must run on another thread; here that Error would be caught below and the
                // rest of the setup skipped.
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        storeTableSetting();
                    }
                });
                MOID tableRef = getVlanFactory().getMSTPTable();
                // Create a table model with batch size
                model.removeAll();
                model = new AxxVinesTableModel(tableRef,mstpFilter);
                ((AxxVinesTableModel)model).setBatchSize(50);
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        mstpTable.setModel(model);
                    }
                });

                // The fetched constraints rebuild the filter, which is applied to the model and
                // the table before the column settings are read back, so the saved settings match
                // the new columns.
                MOID mstpQuery = getVlanFactory().getMSTPConstraintDescription();
                mstpConstraints = mgtUtil.getConstraints(mstpQuery);
                mstpFilter = new Filter(0, mstpConstraints);
                model.setFilter(mstpFilter);
                model.setConstraints(mstpConstraints);

                mstpTable.setConstraints(mstpFilter);
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        readTableSetting();
                    }
                });
            } catch (Throwable t) {
                // A failure here is only logged; loading then continues with whatever model and
                // filter were set before the error.
                Logger.getLogger().error("Error loading MSTP constraints", t);
            }

            DesktopWindow app = DesktopWindow.getDesktopWindow(this);
            // Monitoring of added rows is off while rows are loaded and turned back on after the
            // selection is restored.
            model.setMonitorAdd(false);
            // The row map is cleared only when this method reloads rows.
            rows.clear();
            try {
                app.setStatusText("Loading MSTPs...", 1);
                mstpTable.setViewText("$PLEASE_WAIT_WHILE_LOADING_DATA");

                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        app.setStatusProgress(-2);
                    }
                });

                ((AxxVinesTableModel) model).load(appContext.getDesktopWindow());

            } catch (Throwable t) {
                String msg = "Error loading MSTPs";
                Logger.getLogger().error(msg, t);
                app.showErrorDialog(msg);
            }
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    app.setStatusProgress(100);
                }
            });

                // The previous position is reselected if it still exists; otherwise the first row
                // is selected when there is one.
                int row_count = model.getRowCount();
                if (pos != -1 && pos < row_count) {
                    mstpTable.setRowSelectionInterval(pos, pos);
                } else if ( row_count > 0 ) {
                    mstpTable.setRowSelectionInterval(0, 0);
                }
            model.setMonitorAdd(true);
            mstpTable.setViewText(null);
            app.setStatusText("$READY", 2);
        }
        // Runs for every non-null id, including a buffered open of the same element, so actions
        // are re-enabled even when nothing was reloaded.
        if (id != null) {
                appContext.setActionEnabled(new Class[]{
                        CommitAction.class,
                        AddAction.class,
                        RefreshAction.class}, true);
                // Disable Add button if the limit is reached
                if (model.getRowCount() == maxNumMSTI) {
                    appContext.setActionEnabled(new Class[]{
                        AddAction.class}, false);
                }

        } else {
            appContext.setActionEnabled(new Class[]{
                    CommitAction.class,
                    AddAction.class,
                    RefreshAction.class}, false);
        }
        showInfo();
    }

    /**
     * Commits changes made to the data model
     */
    public void commit() {
        // Saves the current model after checking that no VLAN ranges overlap, then tries to
        // restore the row selection.
        int pos = mstpTable.getSelectedRow();
        DesktopWindow app = DesktopWindow.getDesktopWindow(this);
        mstpTable.editingStopped(null);
        // An overlap shows a message and returns before anything is saved, so the model keeps its
        // pending edits.
        if ( overlap () ) {
            String errorMsg = "Some of the vlan Id ranges are overlapping. Please change before continuing!";
            app.showMessageDialog(errorMsg);
            return;
        }
        app.setStatusText("Saving MSTP configuration...", 1);

        // The class name comparison picks the save of the model type open() installs; any other
        // model is cast to AxxMOIDTableModel.
        if (model.getClass().getName().equals(AxxVinesTableModel.class.getName()))
            ((AxxVinesTableModel)model).save(app);
        else
            ((AxxMOIDTableModel) model).save(app);

         // Example: pos 5 with three rows is clamped to 2. On an empty table
         // setRowSelectionInterval throws IllegalArgumentException, and the handler then clears
         // the model.
         int rows_count = model.getRowCount();
        try {
            if (pos != -1) {
                if (pos >= rows_count) {
                    pos = rows_count - 1;
                }
                mstpTable.setRowSelectionInterval(pos, pos);
            } else {
                mstpTable.setRowSelectionInterval(0, 0);
            }
        } catch (Throwable e) {
            if (rows_count > 0) {
                mstpTable.setRowSelectionInterval(0, 0);
            } else {
                model.removeAll();
            }
        }
    }

    public void print() {
    }

    public void copy() {
        mstpTable.copy();
    }

    public void paste() {
        mstpTable.paste();
    }

    public void selectAll() {
        mstpTable.selectAll();
    }

    public void clearSelection() {
        mstpTable.clearSelection();
    }

    public void invertSelection() {
        mstpTable.invertSelection();
    }

    /**
     * Writes one row element per model row and one cell per key, with the key as its name, the
     * value's class name as its type, and toString() as its text. A null value gets an empty type
     * and no text.
     */
    public Element getDOM(Document document, String tag) {
        Element root = document.createElement(tag);
        try {
            int row_count = model.getRowCount();
            for (int i = 0; i < row_count; i++) {
                Element rowElement = document.createElement("row");
                root.appendChild(rowElement);
                Map<String, Object> row = model.getRow(i);
                Iterator<String> iter = row.keySet().iterator();
                String key = null;
                Object value = null;

                while (iter.hasNext()) {
                    key = iter.next();
                    key = key.replace(' ', '_');
                    value = row.get(key);
                    String cls;

                    cls = (value != null) ? value.getClass().getName() : "";

                    Element cell = document.createElement("cell");
                    cell.setAttribute("name", key);
                    cell.setAttribute("type", cls);
                    if (value != null) {
                        cell.appendChild(document.createTextNode(value.toString()));
                    }
                    rowElement.appendChild(cell);
                }
            }
        } catch (Throwable t) {
            // Any failure is printed, and the root is returned holding the rows built so far.
            t.printStackTrace();
        }
        return root;
    }

    public XmlTagHandler getXmlHandler(String tag) {
        XmlTagHandler handler;
            // Delegates to the current model, so the handler belongs to whichever model open()
            // last installed.
            handler = model.getXmlHandler(tag);
        return handler;
    }

    public boolean isEdited() {
        boolean changed = false;
        if (!changed) {
            // The panel counts as edited when the model holds any added, deleted or edited rows.
            changed = model.hasAddedRows() ||
                    model.hasDeletedRows() ||
                    model.hasEditedRows();
        }
        return changed;
    }

    /**
     * Syncs the cell selection toggle with the table's mode, then hides the content title; the
     * cast requires the host window to be a VLANDialog.
     */
    public void iconSelected() {
        ApplicationContext myAppContext = ApplicationContext.getApplicationContext(this);
        AxxToggleAction action = (AxxToggleAction) myAppContext.getAction(CellSelectionAction.class);

        if (action != null) {
            action.setToggleState(mstpTable.isCellSelection());
        }
        DesktopWindow app = DesktopWindow.getDesktopWindow(this);
        ((VLANDialog) app).getContentPanel().setTitleVisible(false);
    }

    /**
     * Example: no selection and three rows shows "3 items in list"; one selected row shows "1 item
     * selected".
     */
    protected void showInfo() {
        DesktopWindow app = DesktopWindow.getDesktopWindow(this);
        if (app != null) {
            int num = mstpTable.getSelectedRowCount();
            String text = "selected";
            String itemTxt = "item";

                if (num == 0) {
                    num = mstpTable.getRowCount();
                    text = "in list";
                }
                if (num != 1) {
                    itemTxt = "items";
                }
                app.setStatusText(num + " " + itemTxt + " " + text);

        }
    }

    public void stop() {
    }

    public void clear() {
        // With ne null, the next buffered open of any element reloads its rows.
        ne = null;
        model.removeAll();
    }

    public void toggleCellSelection() {
        mstpTable.setCellSelection(!mstpTable.isCellSelection());
    }

    public void cut() {
    }

    public void refresh() {
    }

    /**
     * Stores the context and builds the table's popup menu from its shared actions, so the popup
     * items follow the same enabled states that updateActions sets.
     */
    public void setApplicationContext(ApplicationContext context) {
        appContext = context;

        AxxPopupMenu popup = new AxxPopupMenu(true);
        popup.add(context.getAction(CopyAction.class));
        popup.add(context.getAction(PasteAction.class));
        popup.addSeparator();

        // Add Add and Delete action
        popup.add(context.getAction(AddAction.class));
        popup.add(context.getAction(DeleteAction.class));
        popup.addSeparator();
        popup.add(context.getAction(RefreshAction.class));
        popup.addSeparator();
        popup.add(context.getAction(SelectAllAction.class));
        popup.add(context.getAction(ClearSelectionAction.class));
        popup.add(context.getAction(InvertSelectionAction.class));
        mstpTable.setPopupMenu(popup);
    }

    /**
     * Selection-dependent actions follow whether a row is selected; Add follows the row count
     * against maxNumMSTI.
     */
    private void updateActions() {
        try {
            boolean flag = mstpTable.getSelectedRow() != -1;
            appContext.getAction(CopyAction.class).setEnabled(flag);
            appContext.getAction(PasteAction.class).setEnabled(flag);
            appContext.getAction(DeleteAction.class).setEnabled(flag);
            appContext.getAction(InvertSelectionAction.class).setEnabled(flag);
            appContext.getAction(ClearSelectionAction.class).setEnabled(flag);

            //Enable Add Action if the number of MSTIs is below the maximum.
            if ( model.getRowCount() < maxNumMSTI ) {
                appContext.getAction(AddAction.class).setEnabled(true);
            } else {
                appContext.getAction(AddAction.class).setEnabled(false);
            }


        } catch (Throwable t) {
            // Ignore
        }
    }

    public void load(Object source) {
    }

    public void save() {
    }

    /**
     * Returns null in MSTP mode; otherwise one feature name ending in the current time in
     * milliseconds, so successive calls rarely return the same string.
     */
    public String[] getFeatures() {
        boolean mstpMode = getVlanFactory().isMSTPMode();
        if (mstpMode)
            return null;
        else
            return new String[]{"notInMstpMode-"+System.currentTimeMillis()};
        
    }

    private void rowReplaced(Map<String, Object> oldRow, Map<String, Object> newRow) {
        // If oldRow has no entry, newRow ends up mapped to null.
        AxxMOIDTableModel m = rows.get(oldRow);
        rows.remove(oldRow);
        rows.put(newRow, m);
    }

    /**
     * Loads from the MSTP table's MOID in batches and passes each row replacement to the panel so
     * the row map can follow it.
     */
    private class AxxVinesTableModel extends AxxMBTableModel {
        public AxxVinesTableModel(MOID moid, Filter filter) {
            super(moid, filter);
        }

        protected void rowReplaced(Map oldRow, Map newRow) {
            MSTPPanel.this.rowReplaced(oldRow, newRow);
        }
    }

    /**
     * This method is used to limit the user from entering overalpping VLAN ids.
     */
    private boolean overlap() {
        // Check ranges to see if any of them are overlapping
        int[][] ranges = new int[0][0];
        // Counts ranges from every non-deleted row, including pairs of ranges that belong to the
        // same instance.
        int numRanges = 0;

        // Get rows from table
        Map<String, Object>[] mstis = model.getRows();

        // collect all the ranges
        Vector<int[]> r = new Vector<int[]>();
        for (int i=0; i<mstis.length; i++) {
            // Rows marked deleted in the model are left out, so a deleted instance cannot block a
            // commit.
            if (!model.getDeletedRows().containsKey(mstis[i])) {
                // A Vids value of any type other than MstVidList fails this cast with
                // ClassCastException.
                int[][] rs = getVlanRanges((MstVidList)mstis[i].get("Vids"));
                for (int range=0; range<rs.length; range++) {
                    r.add(rs[range]);
                    numRanges++;
                }
            }

        }

        // Check if it has zero members
        if ( numRanges == 0)
            return false;

        // copy vector to array
        ranges = new int[numRanges][2];
        r.copyInto(ranges);

        boolean overlap = false;
        for (int i=0; i<ranges.length; i++)
            for (int a=i+1; a<ranges.length; a++) {

                // Closed interval test: [10,20] and [20,30] overlap because 10 <= 30 and 20 <= 20,
                // while [10,19] and [20,30] do not. The break leaves only the inner loop, but the
                // result stays true.
                if ( (ranges[i][0] <= ranges[a][1]) && (ranges[a][0] <= ranges[i][1]) ) {
                    overlap = true;
                    break;
                }
            }

        return overlap;
    }

    /**
     * Parses the list's text as comma-separated entries. Example: "10-20,30" gives {10,20} and
     * {30,30}, while null or "- no members -" gives no ranges.
     */
    private int[][] getVlanRanges(MstVidList vidsList) {
        if (vidsList==null || vidsList.toString().equalsIgnoreCase("- no members -"))
            return new int[0][0];

        else {
            StringTokenizer st = new StringTokenizer(vidsList.toString(),",");
            int[][] vlanRanges = new int[st.countTokens()][2];
            for (int i=0; i<vlanRanges.length; i++) {
                String range = st.nextToken();
                // Only a hyphen after the first character splits the entry; an entry that is not a
                // number throws NumberFormatException, which reaches overlap() and commit().
                int hyphenIndex = range.indexOf("-");
                vlanRanges[i][0] = ( hyphenIndex>0 ) ? Integer.parseInt(range.substring(0,hyphenIndex)) : Integer.parseInt(range);
                vlanRanges[i][1] = ( hyphenIndex>0 ) ? Integer.parseInt(range.substring(hyphenIndex+1)) : Integer.parseInt(range);
            }
            return vlanRanges;
        }
    }


    /**
     * Looked up for the chosen element (the environment's EQUIPMENT.MOID when none is chosen) and
     * cached until another is chosen; a missing proxy class becomes InstanceNotFoundException.
     */
    private VLANRootMBean getVlanFactory() {
        // When ne is null and a bean is already cached, the cached bean is returned without a
        // lookup.
        if (vlanFactory == null || ne != null && !ne.getResourceId().equals(vlanFactory.getId().getResourceId())) {
            // If ne is null and the environment has no EQUIPMENT.MOID either, the next line throws
            // NullPointerException.
            ne = ne != null ? ne : (MOID)Env.getInstance().getObject("EQUIPMENT.MOID");
            MOID qm = new MOID(VLANROOT_BEAN,null,ne.getResourceId());
            MOID queryResult = IMLookup.queryOne(qm);
            try {
                vlanFactory = (VLANRootMBean)MgtUtil.getInstance().getMBeanProxy(queryResult);
            }
            catch (ClassNotFoundException cnfe) {
                throw new InstanceNotFoundException("Unable to get VLAN Factory: "+qm);
            }
        }
        return vlanFactory;
    }

}
