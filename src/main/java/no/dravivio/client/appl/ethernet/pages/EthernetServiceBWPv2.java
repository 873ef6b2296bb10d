/*
 * Builds and drives a wizard page for assigning bandwidth profiles. It has an upper table of
 * selected UNIs and a lower table of CoS bandwidth profiles for the UNI row that is selected.
 * getComponent builds the widgets once. pageWillBecomeVisible reads the "cosfeature" context flag,
 * applies column filters, and queues constraint lookup and the UNI fetch on a single-worker
 * OpThread, handing table changes back to the event thread. Selecting a UNI row stores its Id in
 * mgr under "EsCurrentBWPUNI" and queues a CoS fetch, and the error text under "EsUNI_BWP_Error"
 * is refreshed on wizard changes while the page is visible.
 */
package no.dravivio.client.appl.ethernet.pages;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import no.dravivio.client.appl.attributes.AttributesViewer;
import no.dravivio.client.gui.ApplicationManager;
import no.dravivio.client.gui.AxxGroupLabel;
import no.dravivio.client.gui.AxxMultilineLabel2;
import no.dravivio.client.gui.Toolbar;
import no.dravivio.client.gui.ToolbarContainer;
import no.dravivio.client.gui.action.CommandManager;
import no.dravivio.client.gui.forms.AxxFormTable;
import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.gui.table.AxxTableColumnModel;
import no.dravivio.client.gui.table.PropertyConstraint;
import no.dravivio.client.gui.table.TableManager;
import no.dravivio.client.gui.wfwizard.ActivityItem;
import no.dravivio.client.gui.wfwizard.WizardModelAdapter;
import no.dravivio.client.gui.wfwizard.WizardModelListener;
import no.dravivio.client.gui.wfwizard.WorkflowPage;
import no.dravivio.client.gui.wfwizard.WorkflowTableModel;
import no.dravivio.client.gui.wfwizard.cmd.RefreshAction;
import no.dravivio.client.util.ConvUtil;
import no.dravivio.client.util.Filter;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.common.Env;
import no.dravivio.common.Logger;
import no.dravivio.common.OpThread;
import no.dravivio.common.Operation;
import no.dravivio.common.resource.ResourceService;
import no.dravivio.im.common.wfm.Activity;
import no.dravivio.mgt.MOID;
import no.dravivio.mgt.MOIDList;
import no.dravivio.mgt.TableRef;

/**
 * EthernetService BWP assignment
 */
public class EthernetServiceBWPv2 extends WorkflowPage {

	/**
	 * Built with a null filter, so its columns are set later in setFilters, once the CoS flag has
	 * been read.
	 */
	private WorkflowTableModel uniModel;
    /**
     * Built over the "EsUNI_BWP_COS" value. It is re-fetched after the selected UNI's Id is
     * stored, when the UNI selection changes or a UNI row is updated.
     */
    private WorkflowTableModel cosModel;
    private AxxFormTable uniFormTable;
    private AxxFormTable cosFormTable;
    private AxxGroupLabel lblUni;
    private AxxGroupLabel lblcos;
    /**
     * Shows the text found by checkError. The icon is removed when there is no error and set again
     * when one appears.
     */
    private AxxMultilineLabel2 lblError;
    private JButton btnEditBwpProfiles;
    private JButton btnEditCosProfiles;

    private AxxTable cosTable;
    private AxxTable uniTable;
    /**
     * Single-worker thread that runs fetches and constraint lookups one at a time in queued order.
     * It is created lazily by pageWillBecomeVisible or fetchCosModel, whichever runs first.
     */
    private OpThread opThread;
    /**
     * Starts true, so getDescription returns the CoS text until pageWillBecomeVisible reads
     * "cosfeature". The flag also picks the UNI filters, the CoS table's visibility and which
     * saved column layout is read.
     */
    private boolean isCosFeatureEnabled = true;

    private JPanel pnlCenter;
    /**
     * Only the egress and ingress editors are given the application context, in
     * pageWillBecomeVisible.
     */
    private AxxBandwidthProfileEditor egressEditor;
    private AxxBandwidthProfileEditor ingressEditor;
    private AxxBandwidthProfileEditor cosEditor;

    /**
     * Table ids are joined to getId() with a dash to key saved settings, for example
     * "CREATE_ES_BWP2-ESUNIBWP". They are also appended to "no.dravivio.im.bs.esc." to look up
     * column constraints.
     */
    private final static String BWP_TABLE_ID = "ESUNIBWP";
    public final static String COS_TABLE_ID = "ESUNIBWPCOS";
    public final static String COL_COS_TYPE_VALUES = "CosTypeValues";
    public final static String COL_COS_TYPE_VALUES_0_31 = "CosTypeValues0to31";
    public final static String COL_COS_TYPE_VALUES_32_63 = "CosTypeValues32to63";
    
    public final static String COL_UNI = "UNI";
    public final static String COL_EGRESS_BANDWIDTH_PROFILE = "EgressBandwidthProfile";
    public final static String COL_INGRESS_BANDWIDTH_PROFILE = "IngressBandwidthProfile";
    public final static String COL_TARGET_RATE_LIMITATION = "TargetRateLimitation";
    public final static String COL_BANDWIDTH = "Bandwidth";
    public final static String COL_INGRESSPPDATA = "IngressPPData";
    public final static String COL_EGRESSPPDATA = "EgressPPData";
    public final static String COL_COS_PPDATA = "PPData";
    public final static String COL_INGRESS_COLOUR = "IngressColourToPriorityMapping";
    public final static String COL_EGRESS_COLOUR = "EgressColourToPriorityMapping";
    public final static String COL_COLOUR_PRIORITY = "ColourToPriorityMapping";
        
    public final static String COL_COS_LEVEL = "CoSLevel";

    private final static String COS_TABLE_HEADER = "CoS Bandwidth Profiles";
    public final static String COL_COS_PROFILE = "CosProfile";
    
    /**
     * Model filters list every column kept in a row, including the hidden "Id" and PP data
     * columns. The matching visible filters leave those out, so the selection listener can still
     * read "Id" from a row map while it is not shown.
     */
    public final static Filter uniFilter = new Filter(0, new String[] {
        "Id", COL_UNI, COL_TARGET_RATE_LIMITATION, COL_INGRESS_BANDWIDTH_PROFILE,
        COL_INGRESSPPDATA, COL_EGRESSPPDATA, COL_COS_LEVEL});
        
    public final static Filter uniVisibleFilter = new Filter(0, new String[] {
        COL_UNI, COL_TARGET_RATE_LIMITATION, COL_INGRESS_BANDWIDTH_PROFILE, COL_COS_LEVEL});
    
    /**
     * Used in place of the UNI filters when the CoS feature is on, and adds the CosProfile column.
     */
    public final static Filter cosEnabledFilter = new Filter(0, new String[] {
        "Id", COL_UNI, COL_TARGET_RATE_LIMITATION, COL_INGRESS_BANDWIDTH_PROFILE,
        COL_INGRESSPPDATA, COL_EGRESSPPDATA, COL_COS_LEVEL, COL_COS_PROFILE});
    
    public final static Filter cosEnabledFilterVisible = new Filter(0, new String[] {
        COL_UNI, COL_TARGET_RATE_LIMITATION, COL_INGRESS_BANDWIDTH_PROFILE, COL_COS_LEVEL, COL_COS_PROFILE});
    
    public final static Filter cosFilter = new Filter(0, new String[] {
        "Id", COL_COS_TYPE_VALUES, COL_INGRESS_BANDWIDTH_PROFILE, COL_COS_LEVEL,
        COL_INGRESSPPDATA });
    
    public final static Filter cosVisibleFilter = new Filter(0, new String[] {
        COL_COS_TYPE_VALUES, COL_INGRESS_BANDWIDTH_PROFILE, COL_COS_LEVEL });
    
    
    /**
     * Chosen over cosFilter when the NE feature check in getComponent passes. It splits the CoS
     * type values into two columns, 0 to 31 and 32 to 63.
     */
    public final static Filter cosFilterDSCP = new Filter(0, new String[] {
        "Id", COL_COS_TYPE_VALUES_0_31, COL_COS_TYPE_VALUES_32_63, COL_INGRESS_BANDWIDTH_PROFILE, COL_COS_LEVEL, 
        COL_INGRESSPPDATA });
        
    public final static Filter cosVisibleFilterDSCP = new Filter(0, new String[] {
        COL_COS_TYPE_VALUES_0_31, COL_COS_TYPE_VALUES_32_63, COL_INGRESS_BANDWIDTH_PROFILE, COL_COS_LEVEL });

     /**
     * get Item Id.
     * 
     * @return String "CREATE_ES_BWP2";
     */
    public String getId() {
        // Also the prefix of the keys under which both tables' settings are stored and read.
        return "CREATE_ES_BWP2";
    }

    /**
     * @return Icon 
     */
    public Icon getIcon() {
        return ResourceService.getInstance().getImage("64x64/Bandwidth.gif");
    }

    /**
     * @return Icon 
     */
    public Icon getSmallIcon() {
        return ResourceService.getInstance().getImage("16x16/Bandwidth.gif");
    }

    /**
     * @return String Item name
     */
    public String getName() {
        return "BWP Assignment";
    }

    /**
     * Get Item description.
     * @return The description text
     */
    public String getDescription() {
        // Reads the flag set by pageWillBecomeVisible, so before the page is first shown the CoS
        // text is returned.
        if(isCosFeatureEnabled) {
            return "A bandwidth profile is assigned to each specified flow of ingress service frames.\n" +
                "A flow is defined by the Bandwidth Profile Target attribute specified in the previous step.\n" +
                "The possible targets are:\n\n" +                
                "   - UNI : the bandwidth profile is applied to all ingress service frames at the UNI\n" +
                "   - UNI-CoS : the bandwidth profile is applied to all ingress service frames with a specific Class of Service at the UNI\n" +
                "   - EVC : the bandwidth profile is applied to all ingress service frames of the EVC at the UNI\n" +
                "   - EVC-CoS : the bandwidth profile is applied to all ingress service frames with a specific Class of Service of the EVC at the UNI\n";
        }
            
        return "A bandwidth profile is assigned to each specified flow of ingress service frames.\n" +
            "The TargetRateLimitation defines the flow that the IngressBWP is assigned to; " +
            "either all service frames on UNI or all service frames on UNI for a specific EVC.\n" +
            "The conformance to the IngressBWP gives a service frame a colour.\n" +
            "The IngressC2P defines the mapping of the frame colour to a priority value (802.1p PRI.) " +
            "The priority determines the traffic class on the output port (see Bridge Traffic Control configuration.)";  
    }

    /**
     * Overridden method. Called to get the UI component for this page.
     */
    @Override
    public Component getComponent() {
        // Relies on super.getComponent() to create panel, so the widgets below are built only on
        // the first call and later calls return the same panel.
        if (panel == null) {
            super.getComponent();

            pnlCenter = new JPanel();
            pnlCenter.setOpaque(false);
            pnlCenter.setLayout(new GridBagLayout());

            // UNI table.
            uniModel = new WorkflowTableModel(mgr, "EsSelectedUnis", null);
            // The rule takes TargetRateLimitation as input and CoSLevel as output. It runs through
            // evaluateBusinessRules from the table listener below.
            uniModel.setBusinessRule(
                new CosLevelRule(new String[] { COL_TARGET_RATE_LIMITATION }, COL_COS_LEVEL));
            
            MgtUtil mgtUtil = MgtUtil.getInstance();
            MOID ne = (MOID)getApplicationContext().get("NE");
            // Feature check on the NE taken from the application context. It picks between the
            // DSCP and plain CoS filters here, and again when saved settings are read.
            boolean bDSCPSupported = 
			    mgtUtil.getMgtService().getFeatures(ne, false).isEnabled("model_1_4_0");          
			if (bDSCPSupported)
			    cosModel = new WorkflowTableModel(mgr, "EsUNI_BWP_COS", cosFilterDSCP);
		    else
		        cosModel = new WorkflowTableModel(mgr, "EsUNI_BWP_COS", cosFilter);

            lblUni = new AxxGroupLabel("UNI Bandwidth Profiles");
            lblcos = new AxxGroupLabel("CoS Bandwidth Profiles");
            lblError = new AxxMultilineLabel2();
            lblError.setIcon(ResourceService.getInstance().getImage("tiny/Error2.gif"));
            lblError.setVisible(true);
           
            uniFormTable = new AxxFormTable();
            // Rows come from wizard values, so the add and delete buttons are hidden on both
            // tables.
            uniFormTable.setAddVisible(false);
            uniFormTable.setDeleteVisible(false);
            uniFormTable.setPreferredSize(new Dimension(300, 100));
            uniFormTable.setMinimumSize(new Dimension(0, 100));
            uniFormTable.setModel(uniModel);
            
            cosFormTable = new AxxFormTable();
            cosFormTable.setAddVisible(false);
            cosFormTable.setDeleteVisible(false);
            cosFormTable.setPreferredSize(new Dimension(300, 100));
            cosFormTable.setMinimumSize(new Dimension(0, 100));
            cosFormTable.setModel(cosModel);

            egressEditor = new AxxBandwidthProfileEditor();
            ingressEditor = new AxxBandwidthProfileEditor();
            cosEditor = new AxxBandwidthProfileEditor();
            
            // One editor object serves as both editor and renderer of the UNI column.
            AxxAttributeListEnumEditor e = new AxxAttributeListEnumEditor();

                     
            uniTable = uniFormTable.getTable();
            uniTable.installDefaultCells();
            uniTable.setAlternateForeground(true);
            uniTable.addEditor(COL_UNI, e);
            uniTable.addRenderer(COL_UNI, e);
            uniTable.addEditor(COL_EGRESS_BANDWIDTH_PROFILE, egressEditor);
            uniTable.addEditor(COL_INGRESS_BANDWIDTH_PROFILE, ingressEditor);

            uniTable.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
                   public void valueChanged(ListSelectionEvent lse) {
                       // Waits until the selection settles, so a drag queues one fetch. Index -1
                       // means nothing is selected and leaves the stored UNI untouched.
                       if( !lse.getValueIsAdjusting()) {
                           int index = uniTable.getSelectedRow();
                           if ( index != -1 ) {
                               Map row = uniModel.getRow(index);
                               MOID id = (MOID) row.get("Id");
                               // The Id is stored before the fetch is queued, so it is in place
                               // when the op thread runs the CoS fetch.
                               mgr.set("EsCurrentBWPUNI", id);
                               fetchCosModel(true);
                           }
                       }
                   }
               });
               
            TableModelListener listener = new TableModelListener() {
                public void tableChanged(TableModelEvent tme) {
                    // Rules are re-evaluated on inserts and updates but not on deletes. Only
                    // updates, such as an edited TargetRateLimitation cell, queue a CoS re-fetch.
                    if ( tme.getType() != TableModelEvent.DELETE )
                        uniModel.evaluateBusinessRules();
                    
                    if ( tme.getType() == TableModelEvent.UPDATE )
                        fetchCosModel(true);
                }            
            };
            uniModel.addTableModelListener(listener);    
            
            // Separate editor instance for the Bandwidth column, kept only by the table.
            AxxBandwidthProfileEditor be = new AxxBandwidthProfileEditor();
            
            cosTable = cosFormTable.getTable();
            cosTable.installDefaultCells();
            cosTable.setAlternateForeground(true);
            cosTable.addEditor(COL_BANDWIDTH, be);
            cosTable.addEditor(COL_INGRESS_BANDWIDTH_PROFILE, cosEditor);
            // The visible filter must match the model filter chosen above. It hides "Id" and the
            // PP data column.
            if (bDSCPSupported)                 
                ((AxxTableColumnModel)cosTable.getColumnModel()).setFilter(cosVisibleFilterDSCP);   
            else
                ((AxxTableColumnModel)cosTable.getColumnModel()).setFilter(cosVisibleFilter);    

            btnEditBwpProfiles = new JButton("Edit BWP Profiles...");
            btnEditBwpProfiles.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent ae) {
                    runAttributeViewer("BandwidthProfile"); 
                }
            });
            
            btnEditCosProfiles = new JButton("Edit Cos Profiles...");
            btnEditCosProfiles.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent ae) {
                    runAttributeViewer("CosProfile"); 
                }
            });           

            // Ties lblcos to the uniTable selection, given a prefix text, a plain header text and
            // the UNI column to read from.
            TableSelectionLabelUpdate selUpdater = 
                new TableSelectionLabelUpdate(uniTable, lblcos, 
                    "CoS Bandwidth Profiles for ", 
                    "CoS Bandwidth Profiles", 
                    COL_UNI, true);
            selUpdater.showOnlyMOID(true);

            // Two-column grid: rows 0 to 3 span both columns, and only the CoS table in row 3
            // takes extra vertical space. Row 4 holds the two buttons side by side and row 5 the
            // error label.
            pnlCenter.add(lblUni, new GridBagConstraints(0,0,2,1,0,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,5,0),0,0));
            pnlCenter.add(uniFormTable, new GridBagConstraints(0,1,2,1,0,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));
            pnlCenter.add(lblcos, new GridBagConstraints(0,2,2,1,0,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(25,0,5,0),0,0));
            pnlCenter.add(cosFormTable, new GridBagConstraints(0,3,2,1,0,1,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
            pnlCenter.add(btnEditBwpProfiles, new GridBagConstraints(0,4,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5,0,0,5),0,0));
            pnlCenter.add(btnEditCosProfiles, new GridBagConstraints(1,4,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5,0,0,5),0,0));

            pnlCenter.add(lblError, new GridBagConstraints(0,5,1,1,0,0,
                GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(10,0,0,0),0,0));
            pnlCenter.add(new JLabel(" "), new GridBagConstraints(0,5,1,1,1,0,
                GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));

            addCenter(pnlCenter);
            
            // set tab order
            setTabOrder(new JComponent[]{
            	btnEditBwpProfiles,
            	btnEditCosProfiles,
            });

        }
        return panel;
    }
    
    @Override
    public void pageWillBecomeInvisible() {
        // Ends any open cell edit on both tables, so the last edited value reaches the models
        // before settings are saved and the page hides.
        uniTable.editingStopped(null);
        cosTable.editingStopped(null);    
    
        // Saved under the same keys that pageWillBecomeVisible reads, for example
        // "CREATE_ES_BWP2-ESUNIBWPCOS" for the CoS table.
        TableManager.getInstance().storeTableSettings(
            getId() + "-" + COS_TABLE_ID, cosTable, true);

        TableManager.getInstance().storeTableSettings(
            getId() + "-" + BWP_TABLE_ID, uniTable, true);

        // Paired with the add at the end of pageWillBecomeVisible, which runs only when the page
        // is not cached.
        getWizard().getModel().removeModelListener(wizardModelListener);
        super.pageWillBecomeInvisible();
    }
    
    
    /**
     * Queries the EthernetServicesHandler MBean for the NE's resource and reads the given
     * attribute as a TableRef. It then opens that table's object in a new AttributesViewer, using
     * only the first query match. No match gives a warning, and any exception, such as from a null
     * NE or a null TableRef, is reported as an error.
     */
    public void runAttributeViewer(String attribute) {
        try {
            MOID ne = (MOID) getApplicationContext().get("NE");
            MOID moid = new MOID(
                "no.dravivio.im.tech.es.EthernetServicesHandler", 
                null, ne.getResourceId());
            MOIDList list = MgtUtil.getInstance().getMgtService().queryMBeans(moid);
            if (list != null && list.size() > 0) {
                moid = (MOID) list.get(0);
                TableRef bwpTable = (TableRef) MgtUtil.getInstance().
                    getAttribute(moid, attribute);
                
                moid = bwpTable.getMoid();
                AttributesViewer app = (AttributesViewer) 
                    ApplicationManager.getInstance().runApplication(
                    "AttributesViewer", "AttributesViewer", null);
                ToolbarContainer toolbarContainer = app.getToolbarContainer();
                Toolbar toolbar = toolbarContainer.getToolbar("Menu");
                // The viewer's "Menu" toolbar is removed before the table is opened.
                toolbarContainer.remove(toolbar);

                String cmd = app.getId() + 
                    ".Open(file:'object://" + moid.toString() + "?provider=MANAGER,groupBy=MOC')";
                CommandManager.getInstance().execute(cmd, null);                    
            } else {
                getApplicationContext().warn("Unable to find Ethernet Service object!"); 
            }
        } catch (Exception ex) {
            getApplicationContext().error("Unable to open Bandwith Profiles table!", ex);
        }    
    }          
        
    /**
     * Registered while the page is visible, and refreshes the error label on each change of the
     * current wizard item or activity.
     */
    private WizardModelListener wizardModelListener = new WizardModelAdapter() {
        public void currentChanged(ActivityItem item) {
            checkError();
        }
        
        public void activityChanged(Activity activity) {
            checkError();
        }
    };    
    
    /**
     * A null or empty string clears both the text and the icon. Any other text is shown with the
     * error icon, which is set again because the clearing path removed it.
     */
    private void checkError() {
        String errorMessage = (String)mgr.get("EsUNI_BWP_Error");
        if (errorMessage != null && errorMessage.length() != 0) {
            lblError.setIcon(ResourceService.getInstance().getImage("tiny/Error2.gif"));
            lblError.setText(errorMessage);
        } else {
            lblError.setText("");
            lblError.setIcon(null);
        }    
    }    

    /**
     * Overridden method.
     */
    public void pageWillBecomeVisible() {
        // Refresh is enabled on every showing, cached or not. refresh() below clears the CoS rows
        // and the current UNI.
        getApplicationContext().getAction(RefreshAction.class).setEnabled(true);
        checkError();

        // Runs only for a page that is not cached yet, and the order matters: the flag must be
        // read before the filters and visibility are set from it.
        if (!isCached()) {

        	// The context must hold a Boolean under "cosfeature", because a null value throws when
        	// it is unboxed.
        	isCosFeatureEnabled = ((Boolean)getApplicationContext().get("cosfeature")).booleanValue();

            setFilters();
            setVisisbleFilters();

            initializeFeatureComponenets();

            egressEditor.setApplicationContext(getApplicationContext());
            ingressEditor.setApplicationContext(getApplicationContext());

            // One worker, registered for clean-up, so queued operations run one at a time in the
            // order they were added.
            if (opThread == null) {
                opThread = new OpThread(getClass().getName(), 1);
                opThread.start();
                getApplicationContext().addCleanUp(opThread);
            }
            
            // Constraint lookup and fetch run on the single-worker op thread, off the event thread,
            // which changes the tables; any failure is only logged, so the page can stay without
            // constraints or rows.
            opThread.addOp(new Operation() {
                public Object execute() {
                    try {
                        MOID moid =
                            (MOID)getApplicationContext().get(MOID.class);
                        final Map<String, PropertyConstraint> uniCons =
                            MgtUtil.getInstance().getConstraints(
                                "no.dravivio.im.bs.esc." + BWP_TABLE_ID, moid);
                        final Map<String, PropertyConstraint> cosCons =
                            MgtUtil.getInstance().getConstraints(
                                "no.dravivio.im.bs.esc." + COS_TABLE_ID, moid);                                
                        // The tables are changed on the event thread; this worker waits for
                        // each change.
                        SwingUtilities.invokeAndWait(new Runnable() {
                            public void run() {
                                uniTable.setConstraints(uniCons);
                                cosTable.setConstraints(cosCons);
                            }
                        });
                        // The fetch runs on the worker. Saved column settings are then applied on
                        // the event thread and row 0 is selected, and its listener queues the CoS
                        // fetch behind this operation.
                        uniModel.fetch();
                        
                        SwingUtilities.invokeAndWait(new Runnable() {
                            public void run() {
                                // Settings are read against the same visible filter that
                                // setVisisbleFilters applied, so the stored layout and the shown
                                // columns agree.
                                if(isCosFeatureEnabled) {
                                    TableManager.getInstance().readTableSettings(
                                        getId() + "-" + BWP_TABLE_ID,
                                        ConvUtil.toArrayList(cosEnabledFilterVisible), uniTable, true);
                                } else {
                                    TableManager.getInstance().readTableSettings(
                                        getId() + "-" + BWP_TABLE_ID,
                                        ConvUtil.toArrayList(uniVisibleFilter), uniTable, true);
                                }
                                                
                        
                                MgtUtil mgtUtil = MgtUtil.getInstance();
                                MOID ne = (MOID)getApplicationContext().get("NE");
                                // The feature check is repeated on the event thread to pick the
                                // CoS visible filter matching the one set in getComponent.
                                boolean bDSCPSupported = 
                                    mgtUtil.getMgtService().getFeatures(ne, false).isEnabled("model_1_4_0"); 
                        
                                if (bDSCPSupported)          
                                    TableManager.getInstance().readTableSettings(
                                        getId() + "-" + COS_TABLE_ID,
                                        ConvUtil.toArrayList(cosVisibleFilterDSCP), cosTable, true);
                                else
                                    TableManager.getInstance().readTableSettings(
                                        getId() + "-" + COS_TABLE_ID,
                                        ConvUtil.toArrayList(cosVisibleFilter), cosTable, true);
            			
                                setDefaultTableSelection();
                            }
                        });
                    } catch (Throwable t) {
                        // Any failure, including an interrupted or failed invokeAndWait, ends the
                        // operation with only a log entry. The steps after it, such as the fetch
                        // or the default selection, are then skipped.
                        Logger.getLogger().error(
                            "Unable to get constraints: " + t);
                    }
                    return null;
                }
            });
            
            // Added only on this uncached path, and removed in pageWillBecomeInvisible.
            getWizard().getModel().addModelListener(wizardModelListener);
        }
    }
    
    /**
     * With true, the fetch is queued behind any pending operation, so it follows the UNI fetch and
     * the default selection. With false, it fetches on the caller's thread.
     */
    private void fetchCosModel(boolean useOpThread) {
        if (useOpThread) {
            if (opThread == null) {
                opThread = new OpThread(getClass().getName(), 1);
                opThread.start();
            }

            opThread.addOp(new Operation() {
                public Object execute() {
                    cosModel.fetch();
                    return null;
                }
            });
        }
        else {
            cosModel.fetch();
        }
    }

    /**
     * Selecting row 0 fires the selection listener, which stores that UNI's Id and queues the CoS
     * fetch. An empty table selects nothing, so no CoS fetch is queued from here.
     */
    private void setDefaultTableSelection() {
        if (uniTable.getRowCount() > 0) {
            uniTable.setSelectedRows(new int[] {0});
        }
    }
    
    /**
     * The model filter decides which columns are fetched into rows, and the CoS variant adds
     * CosProfile.
     */
    private void setFilters() {
        
        if(isCosFeatureEnabled) {
            uniModel.setFilter(cosEnabledFilter);
        }
        else {
            uniModel.setFilter(uniFilter);
        }
    }
    
    private void setVisisbleFilters() {
        if(isCosFeatureEnabled) {
            ((AxxTableColumnModel)uniTable.getColumnModel()).setFilter(
                cosEnabledFilterVisible);
        }
        else {
            ((AxxTableColumnModel)uniTable.getColumnModel()).setFilter(
                uniVisibleFilter);
        }
    }
    
    /**
     * With the CoS feature off, the CoS label and table are hidden. The UNI table's constraints
     * get weight 1 in both directions and fill both ways, so it takes the freed space.
     */
    private void initializeFeatureComponenets() {
        lblcos.setVisible(isCosFeatureEnabled);
        cosFormTable.setVisible(isCosFeatureEnabled);

        if(! isCosFeatureEnabled) {
            GridBagLayout l = (GridBagLayout)pnlCenter.getLayout();
            l.setConstraints(uniFormTable, new GridBagConstraints(0,1,2,1,1,1,
                GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));   
        }
    }
    
    @Override
    public void refresh() {
        // Passes each key with "CLEAR_VALUE" to set, once for the CoS rows value and once for the
        // stored current UNI.
        super.refresh();
        set("CLEAR_VALUE", "EsUNI_BWP_COS");
        set("CLEAR_VALUE", "EsCurrentBWPUNI");
    }


}
