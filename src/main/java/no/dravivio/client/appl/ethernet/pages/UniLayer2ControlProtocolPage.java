/*
 * Shows an editable table of L2CP range settings read from the wizard data under
 * "UNI_L2CP_Settings", with a range description table and an error label beneath it. getLayer must
 * run before the table is used, because it sets the visible-column filter that
 * pageWillBecomeVisible applies; getComponent calls it first and builds the panel, model and
 * worker thread only once. Each time the page becomes visible it loads constraints and saved table
 * layouts, starts listening to the wizard model so the error label can be updated, and queues a
 * background fetch. When the page is hidden it commits edits, saves both layouts and stops
 * listening, and cleanUp ends the worker.
 */
package no.dravivio.client.appl.ethernet.pages;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import no.dravivio.client.gui.AxxGroupLabel;
import no.dravivio.client.gui.AxxLabel;
import no.dravivio.client.gui.forms.AxxFormTable;
import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.gui.table.AxxTableColumnModel;
import no.dravivio.client.gui.table.PropertyConstraint;
import no.dravivio.client.gui.table.TableManager;
import no.dravivio.client.gui.wfwizard.ActivityItem;
import no.dravivio.client.gui.wfwizard.WizardModelAdapter;
import no.dravivio.client.gui.wfwizard.WorkflowPage;
import no.dravivio.client.gui.wfwizard.WorkflowTableModel;
import no.dravivio.client.gui.wfwizard.cmd.RefreshAction;
import no.dravivio.client.util.ConvUtil;
import no.dravivio.client.util.Filter;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.common.ICleanUp;
import no.dravivio.common.Logger;
import no.dravivio.common.OpThread;
import no.dravivio.common.Operation;
import no.dravivio.common.resource.ResourceService;
import no.dravivio.common.val.AxxEnum;
import no.dravivio.im.common.wfm.Activity;
import no.dravivio.mgt.MOID;

/**
 * Layer 2 Control Protocol Workflow Page.
 */
public class UniLayer2ControlProtocolPage extends WorkflowPage implements
        ICleanUp {
    /**
     * The single model behind the range table; it is fetched on opThread when the page is shown,
     * and directly in refresh.
     */
    private WorkflowTableModel model;
    private AxxTable tblRange;
    private AxxFormTable ftblRange;
    private JLabel errorLabel;
    private AxxGroupLabel lblDescription;
    private L2CPRangeDescriptionTable descTable;
    private OpThread opThread;
    /**
     * Values that getLayer returns; -1 is returned for any UniLayer value it does not handle.
     */
    private final int LAYER_1 = 1;
    private final int LAYER_2 = 2;

    /**
     * Attribute names used by both filters; Id is fetched into the model but is never among the
     * visible columns.
     */
    private final String ATTS_ID = "Id";
    private final String ATTS_USE_RANGE = "Use";
    private final String ATTS_RANGE = "Range";
    private final String ATTS_FROM = "From";
    private final String ATTS_TO = "To";
    private final String ATTS_DISP = "Disposition";
    /**
     * Suffix of the TableManager key for saved layouts; combined with getId it gives
     * "CREATE_UNI_L2CP-ESUNIL2CP".
     */
    private final String UNI_L2CP_TABLE = "ESUNIL2CP";
    private final String L2CP_DESC_TABLE = "DESC_TABLE";

    private Filter dataModelFilter = new Filter(0, new String[] {
            ATTS_ID, ATTS_USE_RANGE, ATTS_RANGE, ATTS_FROM, ATTS_TO, ATTS_DISP });

    /**
     * Null until getLayer sees UniLayer 1, 2, 4 or 5, and left unchanged for any other value.
     */
    private Filter visibleColumnsFilter = null;

    /**
     * Maps the UniLayer enum from mgr to a layer: 1 gives LAYER_1, and 2, 4 or 5 give LAYER_2, so
     * a value of 4 returns 2. Every handled case also sets the same visible-column filter. The
     * value must be an Integer for the cast and unboxing in the switch.
     */
    private final int getLayer() {
        AxxEnum axxEnum = (AxxEnum) mgr.get("UniLayer");
        int retval = -1;
        switch ((Integer) axxEnum.getValue()) {
        case 1:
            visibleColumnsFilter = new Filter(0, new String[] {
                    ATTS_USE_RANGE, ATTS_RANGE, ATTS_FROM, ATTS_TO, ATTS_DISP });
            retval = LAYER_1;
            break;
        case 2:
            visibleColumnsFilter = new Filter(0, new String[] {
                    ATTS_USE_RANGE, ATTS_RANGE, ATTS_FROM, ATTS_TO, ATTS_DISP });
            retval = LAYER_2;
            break;
        case 4:
            visibleColumnsFilter = new Filter(0, new String[] {
                    ATTS_USE_RANGE, ATTS_RANGE, ATTS_FROM, ATTS_TO, ATTS_DISP });
            retval = LAYER_2;
            break;
        case 5:
            visibleColumnsFilter = new Filter(0, new String[] {
                    ATTS_USE_RANGE, ATTS_RANGE, ATTS_FROM, ATTS_TO, ATTS_DISP });
            retval = LAYER_2;
            break;
        default:
            break;
        }
        return retval;
    }

    /**
     * {@inheritDoc}
     */
    public String getId() {
        return "CREATE_UNI_L2CP";
    }

    /**
     * {@inheritDoc}
     */
    public Icon getIcon() {
        return ResourceService.getInstance().getImage("64x64/UNIL2CP.gif");
    }

    /**
     * {@inheritDoc}
     */
    public Icon getSmallIcon() {
        return ResourceService.getInstance().getImage("16x16/UNIL2CP.gif");
    }

    /**
     * {@inheritDoc}
     */
    public String getName() {
        return "Layer 2 Control Protocol";
    }

    /**
     * {@inheritDoc}
     */
    public String getDescription() {
        return "Configuration of Layer 2 Control Protocol (L2CP) service frames handling.\n\n"
                + "You can specify from zero and up to three MAC address ranges and each range has "
                + "its individually disposition value. "
                + "Only the last byte of the MAC address is configurable. "
                + "All MAC addresses not included in a range fall into the "
                + "\u2018Others\u2019 range that is always present. The disposition "
                + "of \u2018Others\u2019 is configurable.\n\n"
                + "The disposition value tells the element how to treat a frame within the range.";
    }

    /**
     * {@inheritDoc}
     */
    public Component getComponent() {
        // Runs on every call, before the panel check, so the column filter follows the current
        // UniLayer value even after the panel exists.
        getLayer();
        // The panel and everything in it are built once; later calls return the same panel.
        if (this.panel == null) {
            super.getComponent();

            final JPanel pnlCenter = new JPanel();
            pnlCenter.setLayout(new GridBagLayout());
            pnlCenter.setOpaque(false);
            AxxEnum l2cpTunnelMode = (AxxEnum) mgr.get("L2cpTunnelMode");
            String name = this.getClass().getName();
            // One worker per page, started here; pageWillBecomeVisible queues fetches on it and
            // cleanUp ends it.
            opThread = new OpThread(name, 1);
            opThread.start();
            // The model reads rows stored under "UNI_L2CP_Settings" and keeps only the attributes
            // in dataModelFilter.
            model = new WorkflowTableModel(mgr, "UNI_L2CP_Settings",
                    dataModelFilter);
            ftblRange = new AxxFormTable();
            tblRange = ftblRange.getTable();
            tblRange.setModel(model);
            tblRange.installDefaultCells();
            tblRange.setAlternateForeground(true);

            this.descTable = new L2CPRangeDescriptionTable();
            // Keeps the table's own preferred width but fixes its height at 100 pixels.
            this.descTable.setPreferredSize(new Dimension(
                    (int) descTable.getPreferredSize().getWidth(), 100));

            // Add and Delete are hidden, so users can only edit the rows the model supplies.
            ftblRange.setAddVisible(false);
            ftblRange.setDeleteVisible(false);
            ftblRange.setPreferredSize(new Dimension(300, 100));
            // The tunnel mode label is read once, when the panel is built, and does not change
            // later.
            AxxLabel l2cpModeLable = new AxxLabel("Tunnel Mode: "
                    + l2cpTunnelMode.getLabel());
            l2cpModeLable.setIcon(ResourceService.getInstance().getImage(
                    "tiny/Information.gif"));
            this.lblDescription = new AxxGroupLabel(
                    "Additional Range Description");
            this.errorLabel = new JLabel(ResourceService.getInstance()
                    .getImage("tiny/Error.gif"));
            // Stays hidden until checkError finds a non-empty message.
            this.errorLabel.setVisible(false);
            // Grid rows from top to bottom: mode label, range table, error label, description
            // heading, description table, then a filler.
            pnlCenter.add(l2cpModeLable, new GridBagConstraints(0, 0, 1, 1,
                    1.0, 0.1, GridBagConstraints.CENTER,
                    GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0,
                    0));

            pnlCenter.add(ftblRange, new GridBagConstraints(0, 1, 1, 1, 0.0,
                    0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            pnlCenter.add(this.errorLabel, new GridBagConstraints(0, 2, 1, 1,
                    1.0, 0.0, GridBagConstraints.CENTER,
                    GridBagConstraints.NONE, new Insets(20, 0, 0, 0),
                            0,
            0));
            pnlCenter.add(lblDescription, new GridBagConstraints(0, 3, 1, 1,
                    0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(25, 0, 5, 0),
                            0,
            0));

            pnlCenter.add(descTable, new GridBagConstraints(0, 4, 1, 1, 0.0,
                    0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0,
                    0));

            // An empty label with both weights at 1.0 takes all spare space, which keeps the rows
            // above it packed at the top.
            pnlCenter.add(new JLabel(), new GridBagConstraints(0, 5, 1, 1, 1.0,
                    1.0, GridBagConstraints.CENTER,
                    GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0,
                    0));
            addCenter(pnlCenter);

        }
        return this.panel;
    }

    /**
     * Reads "UNI_L2CP_SettingsError" from the wizard data. A null or empty string hides the label;
     * any other text is shown. It is called only from the wizard listener and needs errorLabel,
     * which getComponent creates.
     */
    private void checkError() {
        String error = (String) get("UNI_L2CP_SettingsError");
        if (error == null || error.length() == 0) {
            this.errorLabel.setVisible(false);
        } else {
            this.errorLabel.setText(error);
            this.errorLabel.setVisible(true);
        }
    }

    /** {@inheritDoc} */
    public void pageWillBecomeInvisible() {
        // Commits any cell still being edited to the model before the layouts are saved and the
        // page is left.
        tblRange.editingStopped(null);
        // Layouts are saved under "CREATE_UNI_L2CP-ESUNIL2CP" and "CREATE_UNI_L2CP-DESC_TABLE";
        // these keys must match the ones read in pageWillBecomeVisible.
        TableManager.getInstance().storeTableSettings(
                getId() + "-" + UNI_L2CP_TABLE, tblRange, true);
        TableManager.getInstance().storeTableSettings(
                this.getId() + "-" + this.L2CP_DESC_TABLE,
                this.descTable.getTable(), true);
        // Matches the add in pageWillBecomeVisible, so the error listener is active only while the
        // page is shown.
        getWizard().getModel().removeModelListener(wizardModelListener);
    }

    /**
     * Rechecks the error message whenever the wizard's activity or current item changes.
     */
    private WizardModelAdapter wizardModelListener = new WizardModelAdapter() {
        public void activityChanged(Activity activity) {
            checkError();
        }

        public void currentChanged(ActivityItem item) {
            checkError();
        }
    };

    /** {@inheritDoc} */
    public void pageWillBecomeVisible() {
        // Enables the refresh action, which leads to refresh() clearing the stored settings and
        // fetching them again.
        getApplicationContext().getAction(RefreshAction.class).setEnabled(true);
        try {
            MOID managedObjectID = (MOID) getApplicationContext().get(
                    MOID.class);
            // Filters are applied again on each show, so the visible columns follow the most
            // recent getLayer call.
            this.model.setFilter(dataModelFilter);
            ((AxxTableColumnModel) tblRange.getColumnModel())
                    .setFilter(visibleColumnsFilter);

            // Property constraints for the ESUNIL2CP class are looked up for the managed object
            // taken from the application context.
            Map<String, PropertyConstraint> cons = MgtUtil.getInstance()
                    .getConstraints("no.dravivio.im.bs.esc.ESUNIL2CP",
                            managedObjectID);
            tblRange.setConstraints(cons);
            TableManager.getInstance().readTableSettings(
                    getId() + "-" + UNI_L2CP_TABLE,
                    ConvUtil.toArrayList(visibleColumnsFilter), tblRange, true);

            TableManager.getInstance().readTableSettings(
                    this.getId() + "-" + this.L2CP_DESC_TABLE,
                    ConvUtil.toArrayList(this.descTable.getFilter()),
                    this.descTable.getTable(), true);
        } catch (Throwable t) {
            Logger.getLogger().error(
                    "Unable to retrive constraints: " + t);
        }
        getWizard().getModel().addModelListener(wizardModelListener);
        // The fetch runs on the page's worker thread instead of the caller's thread.
        opThread.addOp(new Operation() {
               public Object execute() {
                   model.fetch();
                   return SUCCESS;
               }
        });
    }

    /** {@inheritDoc} */
    public void cleanUp() {
        // opThread is null if getComponent never ran.
        if (opThread != null)
            opThread.endThread();
    }

    /**
     * {@inheritDoc}.
     */
    public void refresh() {
        // Sets CLEAR_VALUE to the settings key, then fetches on the calling thread and fires a
        // full data change so the table redraws every row.
        super.refresh();
        set("CLEAR_VALUE", "UNI_L2CP_Settings");
        model.fetch();
        model.fireTableDataChanged();
    }
}
