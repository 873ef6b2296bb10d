/*
 * Shows a table of per-protocol L2CP dispositions, read from the wizard data under
 * "UNI_L2CP_Settings_Single" with Id, Disposition and Protocol attributes. getLayer builds both
 * column filters, and getComponent calls it first because the model is created with the data
 * filter. A model listener keeps dispositions 4 and 5 mutually exclusive: when an edited row holds
 * one, the other value is removed from that row's disposition constraint and from the constraint
 * of each row whose protocol is not "MAC Pause". On show the page applies constraints and its
 * saved layout and queues a background fetch; on hide it commits edits and saves the layout.
 */
package no.dravivio.client.appl.ethernet.pages;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import no.dravivio.client.gui.AxxLabel;
import no.dravivio.client.gui.forms.AxxFormTable;
import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.gui.table.AxxTableColumnModel;
import no.dravivio.client.gui.table.PropertyConstraint;
import no.dravivio.client.gui.table.TableManager;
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
import no.dravivio.common.val.AxxEnumConstraint;
import no.dravivio.mgt.MOID;

/**
 * Layer 2 Control Protocol Single Workflow Page.
 */
public class UniLayer2ControlProtocolSinglePage extends WorkflowPage implements
        ICleanUp {
    private WorkflowTableModel model;
    private AxxTable table;
    private AxxFormTable formTable;
    private OpThread opThread;
    
    private final String ATTS_ID = "Id";
    private final String ATTS_DISP = "Disposition";
    private final String ATTS_PROTOCOL = "Protocol";
    private final String UNI_L2CP_SINGLE_TABLE = "ESUNIL2CP_SINGLE";

    /**
     * Both filters stay null until getLayer runs. dataModelFilter is set on every call, but
     * visibleColumnsFilter is set only for UniLayer 1, 2, 4 or 5.
     */
    private Filter dataModelFilter = null;

    private Filter visibleColumnsFilter = null;

    /**
     * {@inheritDoc}
     */
    public String getId() {
        return "CREATE_UNI_L2CP_SINGLE";
    }

    /**
     * {@inheritDoc}
     */
    public Icon getIcon() {
        return ResourceService.getInstance().getImage("64x64/UNIL2CP.gif");
    }
    
    /**
     * Maps UniLayer 1 to 1, and 2, 4 or 5 to 2; any other value returns -1. Each handled case
     * shows the Disposition and Protocol columns, and a new data filter is built on every call.
     */
    private final int getLayer() {
        AxxEnum axxEnum = (AxxEnum) mgr.get("UniLayer");
        int retval = -1;
        switch ((Integer) axxEnum.getValue()) {
        case 1:
            visibleColumnsFilter = new Filter(0, new String[] {
                    ATTS_DISP, ATTS_PROTOCOL });
            retval = 1;
            break;
        case 2:
            visibleColumnsFilter = new Filter(0, new String[] {
                    ATTS_DISP, ATTS_PROTOCOL });
            retval = 2;
            break;
        case 4:
            visibleColumnsFilter = new Filter(0, new String[] {
                    ATTS_DISP, ATTS_PROTOCOL });
            retval = 2;
            break;
        case 5:
            visibleColumnsFilter = new Filter(0, new String[] {
                    ATTS_DISP, ATTS_PROTOCOL });
            retval = 2;
            break;
        default:
            break;
        }

        // Id is fetched into the model but is never among the visible columns.
        String[] dataModelAtts = new String[] { ATTS_ID, ATTS_DISP,
                ATTS_PROTOCOL };

        dataModelFilter = new Filter(0, dataModelAtts);
        return retval;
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
        return "Configuration of Layer 2 Control Protocol (L2CP) service frames handling.\n\nThe disposition value tells the element how to treat a frame within the range.";
    }

    /**
     * {@inheritDoc}
     */
    public Component getComponent() {
        // Must run before the model is built below, because otherwise dataModelFilter would still
        // be null.
        getLayer();
        if (this.panel == null) {
            super.getComponent();

            final JPanel pnlCenter = new JPanel();
            pnlCenter.setLayout(new GridBagLayout());
            pnlCenter.setOpaque(false);
            AxxEnum l2cpTunnelMode = (AxxEnum) mgr.get("L2cpTunnelMode");
            String name = this.getClass().getName();
            // One worker per page; it runs the fetches queued when the page is shown and is ended
            // by cleanUp.
            opThread = new OpThread(name, 1);
            opThread.start();
            model = new WorkflowTableModel(mgr, "UNI_L2CP_Settings_Single",
                    dataModelFilter);
            
            // Only UPDATE events are handled; inserts and deletes are ignored.
            model.addTableModelListener(new TableModelListener() {
                public void tableChanged(final TableModelEvent e) {
                    if (e.getType() == TableModelEvent.UPDATE) {
                       // The keys of the edited-rows map are row maps holding a "Disposition"
                       // enum; the map's values are not read.
                       Map map = model.getEditedRows();
                       for(Object ob: map.keySet()) {
                    	   LinkedHashMap changedMap = (LinkedHashMap) ob;
                           AxxEnum dispAxxEnum = (AxxEnum) changedMap.get("Disposition");
                           // Dispositions 4 and 5 exclude each other
                           int testVal = dispAxxEnum.value();
                           if(testVal == 4 || testVal == 5) {
                        	   int removeVal = (testVal == 4) ? 5 : 4;
                    	   
                               // The edited row loses the value even if it is itself the "MAC
                               // Pause" row.
                               removeAxxEnumValues(removeVal, dispAxxEnum);
                            
                               // Also remove it from every row except MAC Pause
                               Map[] maps = model.getRows();
                               for (Map m : maps) {
                            	   if (!((AxxEnum) m.get("Protocol")).getLabel().equals("MAC Pause")) {
	                                   AxxEnum axxEnum = (AxxEnum) m.get("Disposition");
	                                   removeAxxEnumValues(removeVal, axxEnum);
                            	   }
                               }
                           }
                        	   
                       }
                    }
                   
                }

				/**
				 * Removes the given value from the enum's constraint.
				 */
				private AxxEnum removeAxxEnumValues(int removeVal,
						AxxEnum enumVal) {
			        AxxEnumConstraint enumConstr = (AxxEnumConstraint) enumVal.getConstraint();
			        int defVal = enumVal.value();
			        AxxEnum[] axxEnums = enumConstr.getAxxValueSet();						 
			        for (AxxEnum axxEnum : axxEnums) {
			               if(axxEnum.value() == removeVal) enumConstr.removeValue(axxEnum.value());
			        }
			        return (new AxxEnum(defVal, enumConstr));
				}
            });
            
            formTable = new AxxFormTable();
            table = formTable.getTable();
            table.setModel(model);
            table.installDefaultCells();
            table.setAlternateForeground(true);
            AxxLabel l2cpModeLable = new AxxLabel("Tunnel Mode: "
                    + l2cpTunnelMode.getLabel());
            l2cpModeLable.setIcon(ResourceService.getInstance().getImage(
                    "tiny/Information.gif"));

            // Add and Delete are hidden, so only the existing rows can be edited.
            formTable.setAddVisible(false);
            formTable.setDeleteVisible(false);
            // The mode label takes row 0 with a small vertical weight, and the table fills row 1
            // and takes most of the spare space.
            pnlCenter.add(l2cpModeLable, new GridBagConstraints(0, 0, 1, 1,
                    1.0, 0.1, GridBagConstraints.NORTH,
                    GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0,
                    0));

            pnlCenter.add(formTable, new GridBagConstraints(0, 1, 1, 1, 1.0,
                    1.0, GridBagConstraints.WEST,
                    GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            addCenter(pnlCenter);

        }
        return this.panel;
    }

    /** {@inheritDoc} */
    public void pageWillBecomeInvisible() {
        // Commits a pending cell edit before the layout is saved under
        // "CREATE_UNI_L2CP_SINGLE-ESUNIL2CP_SINGLE".
        table.editingStopped(null);
        TableManager.getInstance().storeTableSettings(
                getId() + "-" + UNI_L2CP_SINGLE_TABLE, table, true);
    }

    /** {@inheritDoc} */
    public void pageWillBecomeVisible() {
        getApplicationContext().getAction(RefreshAction.class).setEnabled(true);
        try {
            MOID managedObjectID = (MOID) getApplicationContext().get(
                    MOID.class);
            // Filters are applied again on each show, so the visible columns follow the latest
            // getLayer call.
            this.model.setFilter(dataModelFilter);
            ((AxxTableColumnModel) table.getColumnModel())
                    .setFilter(visibleColumnsFilter);

            // Constraints for the ESUNIL2CPSINGLE class are looked up for the managed object taken
            // from the application context.
            Map<String, PropertyConstraint> cons = MgtUtil.getInstance()
                    .getConstraints("no.dravivio.im.bs.esc.ESUNIL2CPSINGLE",
                            managedObjectID);
            table.setConstraints(cons);
            TableManager.getInstance().readTableSettings(
                    getId() + "-" + UNI_L2CP_SINGLE_TABLE,
                    ConvUtil.toArrayList(visibleColumnsFilter), table, true);
        } catch (Throwable t) {
            Logger.getLogger().error(
                    "Unable to get table constraints", t);
        }
        // The fetch runs on the page's worker thread.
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
        // Runs the base refresh, then sets CLEAR_VALUE to this page's settings key; this method
        // does not call model.fetch itself.
        super.refresh();
        set("CLEAR_VALUE", "UNI_L2CP_Settings_Single");
    }
}
