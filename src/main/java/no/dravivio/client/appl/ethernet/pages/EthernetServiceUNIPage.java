/*
 * Drives one wizard page for an Ethernet service: the top table lists the UNIs attached to the
 * service, and the bottom table shows and edits the CE VLAN to EVC mapping of whichever UNI is
 * selected, next to controls for a default mapping. getComponent builds the Swing layout once, and
 * it must run before pageWillBecomeVisible, which reads the "cosfeature" flag to pick the UNI
 * column filters, loads constraints and saved table settings, starts one background AppThread and
 * queues the UNI fetch. Selecting a UNI reloads the CE VLAN model and enables controls from
 * editability flags read through get. Editing a key UNI column refetches that row on the
 * AppThread, and the updating flag keeps the events this raises from starting another refetch.
 * pageWillBecomeInvisible stores table settings and detaches the wizard listener, and cleanUp ends
 * the thread.
 */
package no.dravivio.client.appl.ethernet.pages;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import no.dravivio.client.appl.attributes.AttributesViewer;
import no.dravivio.client.gui.AppOperation;
import no.dravivio.client.gui.AppThread;
import no.dravivio.client.gui.ApplicationManager;
import no.dravivio.client.gui.AxxGroupLabel;
import no.dravivio.client.gui.AxxMultilineLabel2;
import no.dravivio.client.gui.action.CommandManager;
import no.dravivio.client.gui.forms.AxxFormTable;
import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.gui.table.AxxTableColumnModel;
import no.dravivio.client.gui.table.TableManager;
import no.dravivio.client.gui.wfwizard.ActivityItem;
import no.dravivio.client.gui.wfwizard.WizardModelListener;
import no.dravivio.client.gui.wfwizard.WorkflowPage;
import no.dravivio.client.gui.wfwizard.WorkflowTableModel;
import no.dravivio.client.gui.wfwizard.WorkflowTableSelectionListener;
import no.dravivio.client.gui.wfwizard.cmd.RefreshAction;
import no.dravivio.client.gui.wfwizard.comps.WorkflowCheckBox;
import no.dravivio.client.gui.wfwizard.comps.WorkflowComboBox;
import no.dravivio.client.util.ConvUtil;
import no.dravivio.client.util.Filter;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.common.ICleanUp;
import no.dravivio.common.Logger;
import no.dravivio.common.as.ApplicationRunner;
import no.dravivio.common.resource.ResourceService;
import no.dravivio.common.val.AxxEnum;
import no.dravivio.im.common.wfm.Activity;
import no.dravivio.mgt.MOID;
import no.dravivio.mgt.MOIDList;
import no.dravivio.mgt.TableRef;

/**
 * Implements ICleanUp so the background AppThread can be ended through cleanUp.
 */
public class EthernetServiceUNIPage extends WorkflowPage implements ICleanUp {

    protected static final String COL_SERVICE_ID = "ServiceId";

    protected static final String COL_UNI = "UNI";

    protected static final String COL_TARGET_RATE = "TargetRateLimitation";

    protected static final String COL_COS_TYPE = "CosType";

    /**
     * Used as a suffix in two keys: the constraint lookup "no.dravivio.im.bs.esc.ESUNICEVLAN" and
     * the stored table settings "CREATE_ES_UNI1-ESUNICEVLAN".
     */
    protected static final String CEVLAN_TABLE_ID = "ESUNICEVLAN";

    /**
     * Builds the matching keys for the UNI table, e.g. "CREATE_ES_UNI1-ESUNISelection" for its
     * stored settings.
     */
    protected static final String UNI_TABLE_ID = "ESUNISelection";

    protected static final String CEVLAN_TABLE_HEADER = "CE VLAN Id to EVC mapping";

    /**
     * Holds the CE VLAN rows of the currently selected UNI; emptied whenever the selection is lost
     * or a UNI row is refetched.
     */
    private WorkflowTableModel ceVlanModel;

    /**
     * Its filter is chosen on every page show by setFilters, because the column set depends on the
     * CoS flag.
     */
    private WorkflowTableModel uniModel;

    /**
     * Created on the first page show only, then kept for later shows; queued operations run on it
     * in order.
     */
    private AppThread appThread;

    private AxxFormTable ceVlanFormTable;

    private AxxTable ceVlanTable;

    private AxxFormTable uniFormTable;

    private AxxTable uniTable;

    private WorkflowCheckBox defaultCeVlanCheck;

    private WorkflowComboBox defaultCeVlanId;

    private JLabel ceVlanLabel;

    private JLabel defaultCeVlanCheckLabel;

    private AxxMultilineLabel2 errorLabel;

    private JButton btnEditCosProfiles;

    private AxxGroupLabel lblCeVlan;

    private AxxGroupLabel lblUni;

    private JPanel pnlCenter;

    /**
     * Set before a UNI row refetch is queued and cleared at the end of that queued operation;
     * while it is true, uniModelListener ignores updates, so the refetch's own row updates do not
     * start another refetch.
     */
    private boolean updating = false;

    /** Indicates whether the cos feature is enabled. */
    private boolean cosFeatureEnabled = false;

    /** Filter to be used in the CE VLAN table model. */
    protected Filter ceVlanFilter = null;

    /** Filter to be used in the visible CE VLAN table. */
    protected Filter ceVlanFilterVisible = null;

    /** Filter to be used in the UNI table model. */
    protected Filter uniFilter = null;

    /** Filter to be used in the visible UNI table. */
    protected Filter uniFilterVisible = null;

    /** Filter for uni table including the COS columns. */
    protected Filter cosEnabledFilter = null;

    /** Filter to be used in the visible UNI table, with COS columns. */
    protected Filter cosEnabledFilterVisible = null;

    /**
     * Construct the instance.
     */
    public EthernetServiceUNIPage() {
        // The filters must exist before getComponent, because the CE VLAN model is built with
        // ceVlanFilter.
        super();
        initFields();
    }

    /**
     * Inits the fields.
     */
    protected void initFields() {

        // - Col names in CE VLAN table model and visible column
        // filters
        ceVlanFilter = new Filter(0, new String[] { "Id", "FromCeVlanId", "ToCeVlanId", COL_SERVICE_ID });
        // The visible filters drop "Id", so the MOID column stays in the model, where
        // refetchUniModel reads it, but is not shown.
        ceVlanFilterVisible = new Filter(0,
                new String[] { "FromCeVlanId", "ToCeVlanId", COL_SERVICE_ID });

        // - Col names in UNI table model and visible column
        // filters
        uniFilter = new Filter(0, new String[] { "Id", COL_UNI, "Encapsulation", "EncapsulationLabel",
                COL_TARGET_RATE });
        // The UNI model keeps "Id" for the same reason; refetchUniModel looks up the row's MOID
        // under that key.
        uniFilterVisible = new Filter(0, new String[] { COL_UNI, "Encapsulation", "EncapsulationLabel",
                COL_TARGET_RATE });

        // - Col names in UNI table model and visible column
        // filters. Include also cos and cosprofile columns
        cosEnabledFilter = new Filter(0, new String[] { "Id", COL_UNI, "Encapsulation",
                "EncapsulationLabel", COL_TARGET_RATE, COL_COS_TYPE, "CosProfile" });
        // The CoS set adds CosType and CosProfile to both lists; setFilters and setVisibleFilters
        // choose between the two sets by cosFeatureEnabled.
        cosEnabledFilterVisible = new Filter(0, new String[] { COL_UNI, "Encapsulation",
                "EncapsulationLabel", COL_TARGET_RATE, COL_COS_TYPE, "CosProfile" });
    }

    /**
     * Only UPDATE events lead to a refetch; inserts and deletes are ignored, and so is every event
     * while updating is true.
     */
    TableModelListener uniModelListener = new TableModelListener() {

        @Override
        public void tableChanged(TableModelEvent e) {
            if (!updating && e.getType() == TableModelEvent.UPDATE) {
                handleUniTableChangeEvent(e);
            }
        }
    };

    /**
     * Handles UNI table changing event.
     * 
     * @param e
     *            the event.
     */
    private void handleUniTableChangeEvent(TableModelEvent e) {

        // Only the first row of the event is used; a multi-row update refetches that row alone.
        final int row = e.getFirstRow();
        int col = e.getColumn();

        int uniIdx = uniModel.getColumnIndex(COL_UNI);
        int targetRateIdx = uniModel.getColumnIndex(COL_TARGET_RATE);

        // With CoS on, an edit in the CoS type column also triggers a refetch; CosProfile edits
        // never do.
        if (cosFeatureEnabled) {
            int cosTypeIdx = uniModel.getColumnIndex(COL_COS_TYPE);

            // Refetch only for changes in the UNI, target rate or CoS type column
            if ((col == uniIdx) || (col == targetRateIdx) || (col == cosTypeIdx)) {
                refetchUniModel(row, col, uniIdx);
            }
        }
        else {
            if ((col == uniIdx) || (col == targetRateIdx)) {
                refetchUniModel(row, col, uniIdx);
            }
        }
    }

    /**
     * Refetch UNI model.
     * 
     * @param row
     *            the row.
     * @param col
     *            the col.
     * @param uniIdx
     *            the uni idx.
     */
    private void refetchUniModel(int row, int col, int uniIdx) {

        // The flag is raised before any model change, so the row update caused by the refetch
        // below is filtered out by uniModelListener.
        updating = true;
        ceVlanModel.removeAll();

        // Get the id of the current row
        Map rowData = uniModel.getRow(row);
        // The MOID comes from the hidden "Id" column, which is why every UNI filter keeps that
        // column.
        final MOID id = (MOID) rowData.get("Id");

        final ArrayList ignore = new ArrayList();

        // Only the edited column is passed to the refetch as ignored.
        ignore.add(col == uniIdx ? COL_UNI
                : (col == uniModel.getColumnIndex(COL_COS_TYPE) ? COL_COS_TYPE : COL_TARGET_RATE));

        // The operation is queued from the invoke-later processor, and the refetch itself then
        // runs on appThread, behind any earlier queued work.
        ApplicationRunner.getInvokeLaterProcessor().invokeLater(new Runnable() {

            public void run() {

                appThread.addOp(new AppOperation() {

                    public Object execute() {
                        getApplicationContext().getDesktopWindow().setCursor(Cursor.WAIT_CURSOR);
                        uniModel.refetch(id, ignore);
                        // The row read here is the one selected when the operation runs, not
                        // necessarily the edited row. The CE VLAN model was emptied before
                        // queuing, and clearing and setting the selection again lets the UNI
                        // selection listener reload the mapping; with no selection, the first row
                        // is chosen.
                        int row = uniTable.getSelectedRow();
                        uniTable.clearSelection();

                        if (row > -1) {
                            uniTable.setSelectedRows(new int[] { row });
                        }
                        else {
                            setDefaultTableSelection();
                        }

                        // Cleared only at the end of this operation, so every update during the
                        // refetch is ignored by uniModelListener.
                        updating = false;
                        return SUCCESS;
                    }
                });
            }
        });
    }

    /**
     * Handles CE VLAN table changing event
     */
    private void handleCeVlanTableChangeEvent() {

        // Example: a service id of AxxEnum value -1 enables deletion and editing, while value 5
        // disables both. When the value is null or not an AxxEnum, the previous state is kept.
        // With no row selected, both are switched off.
        int rowIdx = ceVlanTable.getSelectedRow();

        if (rowIdx > -1) {
            Map row = ceVlanModel.getRow(rowIdx);
            Object id = row.get(COL_SERVICE_ID);

            if ((id != null) && (id instanceof AxxEnum)) {
                boolean enable = (((AxxEnum) id).value() == -1);
                // Only mappings whose service id is unset (-1) may be
                // edited or deleted
                ceVlanFormTable.setDeleteEnabled(enable);
                ceVlanTable.setEditable(enable);
            }
        }
        else {
            ceVlanFormTable.setDeleteEnabled(false);
            ceVlanTable.setEditable(false);
        }
    }

    /**
     * @see no.dravivio.client.gui.wfwizard.WorkflowPage#getId()
     */
    public String getId() {
        // Also serves as the prefix of both table-settings keys used in pageWillBecomeVisible and
        // pageWillBecomeInvisible.
        return "CREATE_ES_UNI1";
    }

    /**
     * @see no.dravivio.client.gui.wfwizard.WorkflowPage#getIcon()
     */
    public Icon getIcon() {
        return ResourceService.getInstance().getImage("64x64/UNI_list.gif");
    }

    /**
     * @see no.dravivio.client.gui.wfwizard.WorkflowPage#getSmallIcon()
     */
    public Icon getSmallIcon() {
        return ResourceService.getInstance().getImage("16x16/UNI_list.gif");
    }

    /**
     * @see no.dravivio.client.gui.wfwizard.WorkflowPage#getName()
     */
    public String getName() {
        return "UNI List";
    }

    /**
     * @see no.dravivio.client.gui.wfwizard.WorkflowPage#getDescription()
     */
    public String getDescription() {
        return "Add UNIs to the Ethernet service and configure UNI service attributes.\n\n"
                + "CE VLAN IDs at a UNI are mapped to the EVC in of this service. Note "
                + "that ranges of CE VALN IDs are mapped. A range can contain one or more "
                + "IDs and maximum 128 ranges are allowed. If an UNI is selected in the "
                + "top table, its CE VLAN ID to EVC mapping is displayed in the bottom table.\n\n"
                + "Editing possibilities on UNI parameters depend on the current UNI usage "
                + "in other services.";
    }

    /**
     * @see no.dravivio.client.gui.wfwizard.WorkflowPage#getComponent()
     */
    public Component getComponent() {

        // The panel null check means the components below are built only while panel is still
        // null, and are then reused on later calls.
        if (panel == null) {
            super.getComponent();

            pnlCenter = new JPanel();
            pnlCenter.setLayout(new GridBagLayout());
            pnlCenter.setOpaque(false);

            lblUni = new AxxGroupLabel("Associated UNIs");
            lblCeVlan = new AxxGroupLabel(CEVLAN_TABLE_HEADER);

            btnEditCosProfiles = new JButton("Edit CoS Profiles...");
            // Hidden until initializeFeatureComponents finds the CoS feature on.
            btnEditCosProfiles.setVisible(false);
            btnEditCosProfiles.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    editProfiles();
                }
            });

            // - The table model
            ceVlanModel = new WorkflowTableModel(mgr, "EsUniCeVlans", ceVlanFilter);
            ceVlanModel.setFilter(ceVlanFilter);
            // Created without a filter; setFilters installs the CoS or non-CoS filter each time
            // the page becomes visible.
            uniModel = new WorkflowTableModel(mgr, "EsSelectedUnis", null);
            uniModel.setRefetchOnAdd(true);

            // - The form table
            ceVlanFormTable = new AxxFormTable();
            // Adding and deleting stay off until a UNI is selected and showComponents reads the
            // editability flags.
            ceVlanFormTable.setAddEnabled(false);
            ceVlanFormTable.setDeleteEnabled(false);
            ceVlanFormTable.setPreferredSize(new Dimension(300, 150));
            ceVlanFormTable.setMinimumSize(new Dimension(0, 150));
            ceVlanTable = ceVlanFormTable.getTable();
            ceVlanTable.setModel(ceVlanModel);
            ceVlanTable.installDefaultCells();
            ceVlanTable.setAlternateForeground(true);
            ((AxxTableColumnModel) ceVlanTable.getColumnModel()).setFilter(ceVlanFilterVisible);
            // Only the final event of a selection gesture is handled, so dragging across rows
            // evaluates the row only once.
            ceVlanTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

                public void valueChanged(ListSelectionEvent event) {
                    if (!event.getValueIsAdjusting()) {
                        handleCeVlanTableChangeEvent();
                    }
                }
            });

            // - Default cevlan-sapid components
            defaultCeVlanCheck = new WorkflowCheckBox(mgr, Boolean.class, "EsUniDefaultCeVlansEnabled");
            // The default-mapping controls start disabled; showComponents enables them from
            // EsUniDefaultCeVlansEditable after a UNI is selected.
            defaultCeVlanCheck.setEnabled(false);
            defaultCeVlanCheckLabel = new JLabel("Enable default CE VLAN Mapping");
            defaultCeVlanCheckLabel.setEnabled(false);
            ceVlanLabel = new JLabel("Default Service ID");
            ceVlanLabel.setEnabled(false);
            defaultCeVlanId = new WorkflowComboBox(mgr, "EsUniDefaultCeVlansServiceId");
            defaultCeVlanId.setEnabled(false);
            // Fixes the width at 200 pixels while keeping the combo box's own preferred height,
            // for both the preferred and the minimum size.
            defaultCeVlanId.setPreferredSize(new Dimension(200, (int) defaultCeVlanId.getPreferredSize().getHeight()));
            defaultCeVlanId.setMinimumSize(new Dimension(200, (int) defaultCeVlanId.getPreferredSize().getHeight()));

            // - Error label
            errorLabel = new AxxMultilineLabel2();
            errorLabel.setIcon(ResourceService.getInstance().getImage("tiny/Error2.gif"));
            errorLabel.setVisible(false);

            uniFormTable = new AxxFormTable();
            uniFormTable.setDeleteEnabled(false);
            uniFormTable.setPreferredSize(new Dimension(300, 100));
            uniFormTable.setMinimumSize(new Dimension(0, 100));
            uniTable = uniFormTable.getTable();

            // - Set visible filters
            ((AxxTableColumnModel) uniTable.getColumnModel()).setFilter(uniFilterVisible);

            // The UNI column gets separate AxxAttributeListEnumEditor instances, one as its editor
            // and one as its renderer.
            AxxAttributeListEnumEditor e = new AxxAttributeListEnumEditor();
            uniTable.addEditor(COL_UNI, e);

            e = new AxxAttributeListEnumEditor();
            uniTable.addRenderer(COL_UNI, e);

            uniTable.setModel(uniModel);
            uniTable.installDefaultCells();
            uniTable.setAlternateForeground(true);

            // Referenced from the selection listener below, which calls setHeaderText after every
            // selection change to refresh lblCeVlan.
            TableSelectionLabelUpdate selUpdate = new TableSelectionLabelUpdate(uniTable, lblCeVlan,
                    "CE VLAN Id to EVC mapping for ", CEVLAN_TABLE_HEADER, COL_UNI, true, mgr,
                    "EsUniServiceMultiplexingBundling");

            selUpdate.showOnlyMOID(true);

            final WorkflowTableSelectionListener listener = new WorkflowTableSelectionListener(uniTable, mgr,
                    "EsCurrentUNI") {

                public void valueChanged(ListSelectionEvent e) {

                    // Ends any open CE VLAN cell edit before that table's model is reloaded or
                    // cleared for the new selection.
                    ceVlanTable.editingStopped(null);
                    int rowIdx = uniTable.getSelectedRow();

                    if (rowIdx > -1) {
                        super.valueChanged(e);
                        // Refetch the model
                        refetchCeVlanModel(false);
                        showComponents();
                    }
                    else {
                        // With no UNI selected, the mapping is emptied and adding, deleting and
                        // the default-mapping controls are all turned off.
                        ceVlanModel.removeAll();
                        ceVlanFormTable.setDeleteEnabled(false);
                        ceVlanFormTable.setAddEnabled(false);
                        uniFormTable.setDeleteEnabled(false);
                        enableDefaultCeMappingComponents(false);
                    }

                    selUpdate.setHeaderText();
                }
            };

            // Register the selection listener for clean-up
            ApplicationRunner.getInvokeLaterProcessor().invokeLater(new Runnable() {

                public void run() {
                    getApplicationContext().addCleanUp(listener);
                }
            });

            // Install listener in order to handle table changes
            uniModel.addTableModelListener(uniModelListener);

            // - Add the UNI form table to the panel
            pnlCenter.add(lblUni, new GridBagConstraints(0, 0, 3, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
            pnlCenter.add(uniFormTable, new GridBagConstraints(0, 1, 3, 1, 1, 0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            // Placed in column 2 and anchored east, so the button sits at the right under the UNI
            // table.
            pnlCenter.add(btnEditCosProfiles, new GridBagConstraints(2, 2, 3, 1, 0, 0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(0, 0, 5, 33), 0, 0));

            // - Add the default CE VLAN mapping
            pnlCenter.add(lblCeVlan, new GridBagConstraints(0, 3, 3, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
            pnlCenter.add(defaultCeVlanCheckLabel, new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
            pnlCenter.add(defaultCeVlanCheck, new GridBagConstraints(1, 4, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
            pnlCenter.add(ceVlanLabel, new GridBagConstraints(0, 5, 1, 1, 0, 0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
            pnlCenter.add(defaultCeVlanId, new GridBagConstraints(1, 5, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 6, 5, 0), 0, 0));

            // - Add the CE VLAN form table to the panel
            pnlCenter.add(ceVlanFormTable, new GridBagConstraints(0, 6, 3, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
            pnlCenter.add(errorLabel, new GridBagConstraints(0, 7, 3, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
            // The empty label has weight 1 in both directions, takes all extra space and keeps the
            // other rows at the top.
            pnlCenter.add(new JLabel(" "), new GridBagConstraints(0, 8, 3, 1, 1, 1, GridBagConstraints.CENTER,
                    GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

            // - Add the center panel
            addCenter(pnlCenter);

            // Runs after all components exist, since the tab order lists them.
            initializeTabOrder();

            // - The UNI table can receive focus
            uniFormTable.setFocusable(true);
        }

        return panel;
    }

    /**
     * Checks the error
     */
    private void checkError() {

        // An empty or null error hides the label; any other text is shown with the error icon.
        String error = (String) get("EsUniCeVlansError");

        if ((error == null) || (error.length() == 0)) {
            errorLabel.setVisible(false);
        }
        else {
            errorLabel.setText(error);
            errorLabel.setVisible(true);
        }
    }

    /**
     * @see no.dravivio.client.gui.wfwizard.WorkflowPage#pageWillBecomeInvisible()
     */
    public void pageWillBecomeInvisible() {

        // Ends open cell edits before the settings of both tables are saved.
        uniTable.editingStopped(null);
        ceVlanTable.editingStopped(null);

        TableManager.getInstance().storeTableSettings(getId() + "-" + UNI_TABLE_ID, uniTable, true);
        TableManager.getInstance().storeTableSettings(getId() + "-" + CEVLAN_TABLE_ID, ceVlanTable, true);
        // Pairs with the addModelListener at the end of pageWillBecomeVisible, so the listener is
        // attached only while the page is shown.
        getWizard().getModel().removeModelListener(wizardModelListener);
        super.pageWillBecomeInvisible();
    }

    /**
     * @see no.dravivio.client.gui.wfwizard.WorkflowPage#pageWillBecomeVisible()
     */
    public void pageWillBecomeVisible() {

        // Everything in the try block depends on components built by getComponent.
        getApplicationContext().getAction(RefreshAction.class).setEnabled(true);
        // - Get constraint info
        try {
            MOID moid = (MOID) getApplicationContext().get(MOID.class);

            // If the "cosfeature" value is missing, unboxing throws; the catch below logs it and
            // skips the rest of this block.
            cosFeatureEnabled = (Boolean) getApplicationContext().get("cosfeature");
            // Set appropriate filters according to what has been enabled
            setFilters();
            setVisibleFilters();
            // Initialize correct behaviour
            initializeFeatureComponents();

            // Example key: "no.dravivio.im.bs.esc.ESUNICEVLAN", looked up for the service MOID
            // from the application context.
            Map cons = MgtUtil.getInstance().getConstraints("no.dravivio.im.bs.esc." + CEVLAN_TABLE_ID, moid);

            ceVlanTable.setConstraints(cons);

            Map uniCons = MgtUtil.getInstance().getConstraints("no.dravivio.im.bs.esc." + UNI_TABLE_ID, moid);

            uniTable.setConstraints(uniCons);
            TableManager.getInstance().readTableSettings(getId() + "-" + CEVLAN_TABLE_ID, null, ceVlanTable, true);

            // The column list passed with the stored UNI settings matches the model filter that
            // setFilters just installed.
            if (cosFeatureEnabled) {
                TableManager.getInstance().readTableSettings(getId() + "-" + UNI_TABLE_ID,
                        ConvUtil.toArrayList(cosEnabledFilter), uniTable, true);
            }
            else {
                TableManager.getInstance().readTableSettings(getId() + "-" + UNI_TABLE_ID,
                        ConvUtil.toArrayList(uniFilter), uniTable, true);
            }
        }
        catch (Throwable t) {
            Logger.getLogger().error("Unable to get table constraints", t);
        }

        // The thread is started once and registered for clean-up, so cleanUp can end it.
        if (appThread == null) {
            appThread = new AppThread(getClass().getName(), 1, getApplicationContext());
            appThread.start();
            getApplicationContext().addCleanUp(appThread);
        }

        // Queued on appThread, so the fetch runs behind any refetch already waiting there.
        appThread.addOp(new AppOperation() {

            public Object execute() {
                uniModel.fetch();
                int rows = uniModel.getRowCount();
                for (int i = 0; i < rows; i++) {
                    // Every fetched row is passed to markRowAsAdded on the UNI column, the same
                    // call markNewlyAdded makes for CE VLAN rows.
                    uniModel.markRowAsAdded(i, COL_UNI);
                }
                return SUCCESS;
            }
        });

        getWizard().getModel().addModelListener(wizardModelListener);
    }

    /**
     * Only activity and current-item changes matter here; both re-run checkError, and the other
     * callbacks do nothing.
     */
    private WizardModelListener wizardModelListener = new WizardModelListener() {

        public void insert(Activity arg0, Activity arg1) {
        }

        public void remove(Activity arg0) {
        }

        public void workflowStateChanged(String arg0) {
        }

        public void activityChanged(Activity a) {
            checkError();
        }

        public void currentChanged(ActivityItem item) {
            checkError();
        }
    };

    /**
     * Handles refetching the CE VLAN model
     * 
     * @param threaded
     *            be executed in a separate thread
     */
    private void refetchCeVlanModel(boolean threaded) {

        // Queuing sends the shared refetchOp to appThread; otherwise it runs at once on the
        // calling thread, as the UNI selection listener does.
        if (threaded) {
            appThread.addOp(refetchOp);
        }
        else {
            refetchOp.execute();
        }
    }

    /**
     * The refetch operation put on queue
     */
    private AppOperation refetchOp = new AppOperation() {

        public Object execute() {

            ApplicationRunner.getInvokeLaterProcessor().invokeLater(new Runnable() {

                public void run() {
                    getApplicationContext().getDesktopWindow().setCursor(Cursor.WAIT_CURSOR);
                    ceVlanTable.setViewText("Retrieving data...");
                }
            });

            ceVlanModel.fetch();
            // Marking runs right after the fetch and before the default controls are fetched, so
            // the marks apply to the rows just loaded.
            markNewlyAdded();
            defaultCeVlanCheck.fetch();
            defaultCeVlanId.fetch();

            ApplicationRunner.getInvokeLaterProcessor().invokeLater(new Runnable() {

                public void run() {
                    ceVlanTable.setViewText(null);
                    getApplicationContext().getDesktopWindow().setCursor(Cursor.DEFAULT_CURSOR);
                }
            });

            return SUCCESS;
        }
    };

    /**
     * Marks newly added rows
     */
    private void markNewlyAdded() {
        // Example: a service id of AxxEnum value -1, or a null id, marks the row; value 3 does
        // not. Any other type leaves val at 0 and so never marks.
        int rows = ceVlanModel.getRowCount();
        for (int r = 0; r < rows; r++) {
            Map m = ceVlanModel.getRow(r);

            Object o = m.get(COL_SERVICE_ID);
            int val = 0;

            if (o instanceof Number) {
                val = ((Integer) o).intValue();
            }
            else if (o instanceof AxxEnum) {
                val = ((AxxEnum) o).value();
            }

            if ((o == null) || (val == -1)) {
                ceVlanModel.markRowAsAdded(r, COL_SERVICE_ID);
            }
        }
    }

    /**
     * @see no.dravivio.common.ICleanUp#cleanUp()
     */
    public void cleanUp() {
        // Does nothing if the page was never shown, because the thread is created only in
        // pageWillBecomeVisible.
        if (appThread != null) {
            appThread.endThread();
        }
    }

    /**
     * Method for handling editing CoS profiles.
     */
    private void editProfiles() {

        try {
            // Finds the handler MBeans under the NE's resource id, takes the first match, reads
            // its CosProfile table reference and opens that object in an AttributesViewer through
            // a command string.
            MOID ne = (MOID) getApplicationContext().get("NE");

            MOID moid = new MOID("no.dravivio.im.tech.es.EthernetServicesHandler", null, ne.getResourceId());
            MOIDList list = MgtUtil.getInstance().getMgtService().queryMBeans(moid);

            // An empty or null query result gives a warning; any exception on the way gives an
            // error dialog through the application context.
            if (list != null && list.size() > 0) {
                moid = list.getMOID(0);

                TableRef ref = (TableRef) MgtUtil.getInstance().getAttribute(moid, "CosProfile");

                moid = ref.getMoid();

                AttributesViewer app = (AttributesViewer) ApplicationManager.getInstance().runApplication(
                        "AttributesViewer", "AttributesViewer", null);
                String cmd = app.getId() + ".Open(file:'object://" + moid.toString() + "?provider=MANAGER,groupBy=MOC')";
                CommandManager.getInstance().execute(cmd, null);
            }
            else {
                getApplicationContext().warn("Unable to find Ethernet Service object!");
            }
        }
        catch (Exception ex) {
            getApplicationContext().error("Unable to open CoS Profiles table!", ex);
        }
    }

    /**
     * Show needed components on screen.
     */
    public void showComponents() {

        // UNI deletion is always enabled here; CE VLAN add and delete follow EsUniCeVlansEditable.
        // Row selection in the CE VLAN table can later change the delete state again.
        uniFormTable.setDeleteEnabled(true);
        Boolean editable = (Boolean) get("EsUniCeVlansEditable");
        ceVlanFormTable.setAddEnabled(editable);
        ceVlanFormTable.setDeleteEnabled(editable);

        Boolean defaultEditable = (Boolean) get("EsUniDefaultCeVlansEditable");
        enableDefaultCeMappingComponents(defaultEditable);
    }

    /**
     * Enables the components relevant to the default cevlan-sapid mapping.
     * 
     * @param enable
     *            whether the components are enabled
     */
    private void enableDefaultCeMappingComponents(boolean enable) {

        defaultCeVlanCheck.setEnabled(enable);
        defaultCeVlanCheckLabel.setEnabled(enable);
        ceVlanLabel.setEnabled(enable);
        defaultCeVlanId.setEnabled(enable);
    }

    /**
     * Initializes tab order.
     */
    private void initializeTabOrder() {

        // The order runs from the UNI table, through the default-mapping controls and the CE VLAN
        // table, to the CoS button.
        setTabOrder(new JComponent[] { uniFormTable, defaultCeVlanCheck, defaultCeVlanId, ceVlanFormTable,
                btnEditCosProfiles });
    }

    /**
     * Sets default table selection.
     */
    private void setDefaultTableSelection() {

        // An empty table is left without a selection; otherwise row 0 is selected.
        if (uniTable.getRowCount() > 0) {
            uniTable.clearSelection();
            uniTable.setSelectedRows(new int[] { 0 });
        }
    }

    /**
     * Sets the UNI model filter according to the CoS feature.
     */
    private void setFilters() {

        // The model filter decides which columns are fetched, so it is set before the stored table
        // settings are read.
        if (cosFeatureEnabled) {
            uniModel.setFilter(cosEnabledFilter);
        }
        else {
            uniModel.setFilter(uniFilter);
        }
    }

    /**
     * Set visible filters for uni table.
     */
    private void setVisibleFilters() {

        // Sets the visible column set to match the model filter, with the "Id" column hidden in
        // both cases.
        if (cosFeatureEnabled) {
            ((AxxTableColumnModel) uniTable.getColumnModel()).setFilter(cosEnabledFilterVisible);
        }
        else {
            ((AxxTableColumnModel) uniTable.getColumnModel()).setFilter(uniFilterVisible);
        }
    }

    /**
     * Init components.
     */
    private void initializeFeatureComponents() {

        // With CoS on, the button becomes visible. With CoS off, the button stays hidden and the
        // CE VLAN header gets a 25-pixel top inset in place of its 0-pixel one.
        if (cosFeatureEnabled) {
            btnEditCosProfiles.setVisible(true);
        }
        else {
            GridBagLayout layout = (GridBagLayout) pnlCenter.getLayout();
            layout.setConstraints(lblCeVlan, new GridBagConstraints(0, 3, 3, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(25, 0, 5, 5), 0, 0));
        }
    }
}
