/*
 * Shows a UNI list beside a table of per-UNI L2CP settings, with a read-only table of standard
 * address ranges underneath. getComponent builds the widgets once and must run before the
 * visibility callbacks, which use them. On becoming visible the page applies column constraints
 * and restores saved column settings. It then fetches the UNI list on a background OpThread and
 * selects the first entry. Each selection change stores the chosen UNI in mgr under
 * EsCurrentL2CPUNI and refetches the settings model. On becoming invisible it commits any open
 * edit and saves the column settings of both tables.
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
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import no.dravivio.client.gui.AxxGroupLabel;
import no.dravivio.client.gui.border.AxxFormBorder;
import no.dravivio.client.gui.forms.AxxFormTable;
import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.gui.table.AxxTableColumnModel;
import no.dravivio.client.gui.table.TableManager;
import no.dravivio.client.gui.wfwizard.WorkflowPage;
import no.dravivio.client.gui.wfwizard.WorkflowTableModel;
import no.dravivio.client.gui.wfwizard.cmd.RefreshAction;
import no.dravivio.client.gui.wfwizard.comps.WorkflowList;
import no.dravivio.client.util.ConvUtil;
import no.dravivio.client.util.Filter;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.common.Logger;
import no.dravivio.common.OpThread;
import no.dravivio.common.Operation;
import no.dravivio.common.resource.ResourceService;
import no.dravivio.mgt.AttributeList;
import no.dravivio.mgt.MOID;

public class EthernetServiceEVC extends WorkflowPage {
    /**
     * Holds the L2CP settings of the selected UNI; it is built with l2cpModelFilter, so its rows
     * carry an Id column that the table view hides.
     */
    private WorkflowTableModel l2cpModel;
    private WorkflowList liUni;
    private AxxTable tblL2cp;
    private AxxFormTable ftblL2cp;
    private AxxGroupLabel lblUni, lblL2cp, lblDescription;
    /**
     * Single background worker shared by the selection listener and pageWillBecomeVisible;
     * whichever runs first creates and starts it, and later work queues on the same instance in
     * order.
     */
    private OpThread opThread;
    private AttributeListRender renderer;
    private L2CPRangeDescriptionTable descTable;

    private static final String COL_RANGEINFO = "RangeInfo";
    private static final String COL_DISPOSITION = "Disposition";
    private static final String COL_PROTOCOL = "Protocol";

    private static final String L2CP_TABLE_ID = "l2cp_table";
    private static final String L2CP_DESC_TABLE_ID = "desc_table";

    /**
     * Model columns include Id so each row keeps its key, while l2cpvisisbleFilter below leaves Id
     * out of the displayed columns.
     */
    private static final Filter l2cpModelFilter = new Filter(0, new String[]{"Id", COL_DISPOSITION, COL_PROTOCOL, COL_RANGEINFO});
    private static final Filter l2cpvisisbleFilter = new Filter(0, new String[]{COL_DISPOSITION, COL_PROTOCOL, COL_RANGEINFO});

    public String getId() {
        return "CREATE_ES_L2CP";
    }

    public Icon getIcon() {
        return ResourceService.getInstance().getImage("64x64/EVC_L2CP.gif");
    }

    public Icon getSmallIcon() {
        return ResourceService.getInstance().getImage("16x16/EVC_L2CP.gif");
    }

    public String getName() {
        return "Layer 2 Control Protocol";

    }

    public String getDescription() {
        return "Configuration of layer 2 control protocol  (L2CP) service frames handling.\n\nIndividual configuration of L2CP service frames handling in the EVC for each UNI for those ranges specified by the UNI. Only ranges with L2CP handling at UNI set to “pass to EVC” will be available for configuration of disposition at EVC.";
    }

    public Component getComponent() {
        // Builds the layout only once; later calls return the cached panel, and the visibility
        // callbacks rely on the fields set here.
        if (panel == null) {
            super.getComponent();
            JPanel pnlCenter = new JPanel();
            pnlCenter.setOpaque(false);
            pnlCenter.setLayout(new GridBagLayout());

            renderer = new AttributeListRender();
            lblUni = new AxxGroupLabel("UNI List");
            lblL2cp = new AxxGroupLabel("L2CP Properties");
            lblDescription = new AxxGroupLabel("List of Standardized Layer 2 Control Protocols");

            liUni = new WorkflowList(mgr, "FCP_L2CP_UNIList");
            liUni.setBorder(new AxxFormBorder());
            liUni.setPreferredSize(new Dimension(100, 100));
            liUni.setCellRenderer(renderer);
            liUni.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    // Ends any open cell edit before the rows are replaced, so a value being typed
                    // is not left in an editor for the previous UNI.
                    tblL2cp.editingStopped(null);
                    if (opThread == null) {
                        opThread = new OpThread(getClass().getName(), 1);
                        opThread.start();
                    }
                    // The fetch runs on opThread rather than in the listener; storing the
                    // selection first means the settings fetch that follows reads the newly chosen
                    // UNI, which is null if the selection was cleared.
                    opThread.addOp(new Operation() {
                        public Object execute() {
                            AttributeList att = (AttributeList) liUni.getSelectedValue();
                            mgr.set("EsCurrentL2CPUNI", att);
                            l2cpModel.fetch();
                            return null;
                        }
                    });
                }
            });

            l2cpModel = new WorkflowTableModel(mgr, "FCP_L2CP_Settings", l2cpModelFilter);
            ftblL2cp = new AxxFormTable();
            ftblL2cp.setDeleteVisible(false);
            ftblL2cp.setAddVisible(false);
            ftblL2cp.setPreferredSize(new Dimension(100, 105));
            ftblL2cp.setModel(l2cpModel);
            descTable = new L2CPRangeDescriptionTable();
            tblL2cp = ftblL2cp.getTable();
            tblL2cp.installDefaultCells();
            tblL2cp.setAlternateForeground(true);
            ((AxxTableColumnModel) tblL2cp.getColumnModel()).setFilter(l2cpvisisbleFilter);

            // Two columns weighted 0.3 and 0.7 put the UNI list beside the settings table; the
            // reference table spans both columns below, and the filler label in row 4 takes all
            // spare space so the content stays at the top.
            pnlCenter.add(lblUni, new GridBagConstraints(0, 0, 1, 1, 0.3, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 25), 0, 0));
            pnlCenter.add(liUni, new GridBagConstraints(0, 1, 1, 1, 0.3, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 25), 0, 0));
            pnlCenter.add(lblL2cp, new GridBagConstraints(1, 0, 1, 1, 0.7, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
            pnlCenter.add(ftblL2cp, new GridBagConstraints(1, 1, 1, 1, 0.7, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            pnlCenter.add(lblDescription, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(25, 0, 5, 0), 0, 0));
            pnlCenter.add(descTable, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            pnlCenter.add(new JLabel(" "), new GridBagConstraints(0, 4, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

            addCenter(pnlCenter);
        }
        return panel;
    }

    public void pageWillBecomeInvisible() {
        // Commits a pending edit, then saves column settings under keys such as
        // CREATE_ES_L2CP-l2cp_table, the same keys pageWillBecomeVisible reads back.
        tblL2cp.editingStopped(null);
        TableManager.getInstance().storeTableSettings(getId() + "-" + L2CP_TABLE_ID, tblL2cp, true);
        TableManager.getInstance().storeTableSettings(getId() + "-" + L2CP_DESC_TABLE_ID, descTable.getTable(), true);
        super.pageWillBecomeInvisible();
    }

    public void pageWillBecomeVisible() {
        // Refresh stays disabled while this page is shown.
        getApplicationContext().getAction(RefreshAction.class).setEnabled(false);

        try {
            MOID moid = (MOID) getApplicationContext().get(MOID.class);
            // Column constraints for the L2CP class are looked up for the MOID held in the
            // application context and applied to the settings table.
            Map cons = MgtUtil.getInstance().getConstraints("no.dravivio.im.bs.esc.ESEVCL2CP", moid);
            tblL2cp.setConstraints(cons);

            TableManager.getInstance().readTableSettings(getId() + "-" + L2CP_TABLE_ID, ConvUtil.toArrayList(l2cpModelFilter), tblL2cp, true);
            TableManager.getInstance().readTableSettings(getId() + "-" + L2CP_DESC_TABLE_ID, ConvUtil.toArrayList(descTable.getFilter()), descTable.getTable(), true);

            if (opThread == null) {
                opThread = new OpThread(this.getClass().getName(), 1);
                opThread.start();
                getApplicationContext().addCleanUp(opThread);
            }

            // Loads the UNI list and selects its first entry; that selection fires the listener,
            // whose settings fetch is queued behind this operation on the same thread.
            opThread.addOp(new Operation() {
                public Object execute() {
                    liUni.fetch();
                    liUni.setSelectedIndex(0);
                    renderer.getListCellRendererComponent(liUni, liUni.getSelectedValue(), 0, true, true);

                    return null;
                }
            });
        } catch (Throwable t) {
            Logger.getLogger().error("Unable to get table constraints", t);
        }
    }


}
