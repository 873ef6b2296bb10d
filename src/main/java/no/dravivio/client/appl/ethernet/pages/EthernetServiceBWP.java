/*
 * Wizard page that assigns bandwidth and colour-to-priority profiles to the selected UNIs, with a
 * second table of CoS bandwidth profiles shown only when the element has the CoS feature.
 * getComponent builds the widgets once and must run before pageWillBecomeVisible, which reads the
 * feature flags, picks the column filters and queues work on a single OpThread. That work loads
 * constraints, fetches the UNI rows and restores table settings, then selects the first UNI.
 * Selecting a UNI stores its Id in the wizard model and refetches the CoS rows on the same thread.
 * pageWillBecomeInvisible commits edits and saves table settings under the same keys.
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

import no.dravivio.client.appl.attributes.AttributesViewer;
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
import no.dravivio.client.util.ConvUtil;
import no.dravivio.client.util.Filter;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.common.Logger;
import no.dravivio.common.OpThread;
import no.dravivio.common.Operation;
import no.dravivio.common.resource.ResourceService;
import no.dravivio.im.common.wfm.Activity;
import no.dravivio.mgt.MOID;
import no.dravivio.mgt.MOIDList;
import no.dravivio.mgt.TableRef;

public class EthernetServiceBWP extends WorkflowPage {

	private WorkflowTableModel uniModel;
	private WorkflowTableModel cosModel;
	private AxxFormTable uniFormTable;
	private AxxFormTable cosFormTable;
	private AxxGroupLabel lblUni;
	private AxxGroupLabel lblcos;
	private AxxMultilineLabel2 lblError;
	private JButton btnEditBwpProfiles;
	private JButton btnEditCtpProfiles;
	private AxxTable cosTable;
	private AxxTable uniTable;
	private OpThread opThread;
	private boolean isCosFeatureEnabled = false;
	private boolean isCtpFeatureEnabled = false;
	private JPanel pnlCenter;
	private AxxBandwidthProfileEditor egressEditor;
	private AxxBandwidthProfileEditor ingressEditor;
	/**
	 * Used with getId() to build the table settings key, giving "CREATE_ES_BWP-ESUNIBWP".
	 */
	private static final String BWP_TABLE_ID = "ESUNIBWP";
	public static final String COS_TABLE_ID = "ESUNIBWPCOS";
	public static final String COL_COS_TYPE_VALUES = "CosTypeValues";
	public static final String COL_UNI = "UNI";
	public static final String COL_EGRESS_BANDWIDTH_PROFILE = "EgressBandwidthProfile";
	public static final String COL_INGRESS_BANDWIDTH_PROFILE = "IngressBandwidthProfile";
	public static final String COL_TARGET_RATE_LIMITATION = "TargetRateLimitation";
	public static final String COL_BANDWIDTH = "Bandwidth";
	public static final String COL_INGRESSPPDATA = "IngressPPData";
	public static final String COL_EGRESSPPDATA = "EgressPPData";
	public static final String COL_COS_PPDATA = "PPData";
	public static final String COL_INGRESS_COLOUR = "IngressColourToPriorityMapping";
	public static final String COL_EGRESS_COLOUR = "EgressColourToPriorityMapping";
	public static final String COL_COLOUR_PRIORITY = "ColourToPriorityMapping";
	private static final String COS_TABLE_HEADER="CoS Bandwidth Profiles";

	/**
	 * Model filters keep "Id" and the PPData columns, which the matching visible filters leave
	 * out; the selection listener reads "Id" from each row.
	 */
	public static final Filter uniFilter = new Filter(0, new String[]{
		"Id",
		COL_UNI,
		COL_TARGET_RATE_LIMITATION,
		COL_INGRESS_BANDWIDTH_PROFILE,
		COL_INGRESSPPDATA,
		COL_EGRESSPPDATA,
		COL_INGRESS_COLOUR
	});

	public static final Filter uniVisibleFilter = new Filter(0, new String[]{
		
		COL_UNI,
		COL_TARGET_RATE_LIMITATION,
		COL_INGRESS_BANDWIDTH_PROFILE,
		COL_INGRESS_COLOUR
	});
	
	
	/**
	 * Used instead of uniFilter when the CoS feature is on, adding the egress profile and egress
	 * colour columns.
	 */
	public static final Filter cosEnabledFilter = new Filter(0, new String[]{
			"Id",
			COL_UNI,
			COL_TARGET_RATE_LIMITATION,
			COL_INGRESS_BANDWIDTH_PROFILE,
			COL_EGRESS_BANDWIDTH_PROFILE,
			COL_INGRESSPPDATA,
			COL_EGRESSPPDATA,
			COL_INGRESS_COLOUR,
			COL_EGRESS_COLOUR
	});
	
	public static final Filter cosEnabledFilterVisible = new Filter(0, new String[] {
			COL_UNI,
			COL_TARGET_RATE_LIMITATION,
			COL_INGRESS_BANDWIDTH_PROFILE,
			COL_EGRESS_BANDWIDTH_PROFILE,
			COL_INGRESS_COLOUR,
			COL_EGRESS_COLOUR
	});
	
	public static final Filter cosFilter = new Filter(0, new String[]{
			"Id",
			COL_COS_TYPE_VALUES,
			"Direction",
			COL_BANDWIDTH,
			COL_COS_PPDATA,
			COL_COLOUR_PRIORITY
		});

	public static final Filter cosVisibleFilter = new Filter(0, new String[]{
			COL_COS_TYPE_VALUES,
			"Direction",
			COL_BANDWIDTH,
			COL_COLOUR_PRIORITY
		});


	public String getId() {
		return "CREATE_ES_BWP";
	}
	public Icon getIcon() {
		return ResourceService.getInstance().getImage("64x64/Bandwidth.gif");
	}
	public Icon getSmallIcon() {
		return ResourceService.getInstance().getImage("16x16/Bandwidth.gif");
	}
	public String getName() {
		return "BWP Assignment";
	}
	public String getDescription() {
		// The CoS variant adds the paragraphs about CoS targets and egress policing to the same
		// base text.
		if(isCosFeatureEnabled)
		{
			return "A bandwidth profile is assigned to each specified flow of ingress service frames.\nThe TargetRateLimitation defines the flow that the IngressBWP is assigned to; either all service frames on UNI or all service frames on UNI for a specific EVC.\nThe conformance to the IngressBWP gives a service frame a colour.\nThe IngressC2P defines the mapping of the frame colour to a priority value (802.1p PRI.) The priority determines the traffic class on the output port (see Bridge Traffic Control configuration.)\nIf target is either UNI&CoS or UNI&EVC&CoS, the bandwidth profile is assigned in the CoS Bandwidth profile table.\n\nPlease note that policing at egress is not supported for CoS identified service frame flows.";
		}
		else
		{
			return "A bandwidth profile is assigned to each specified flow of ingress service frames.\nThe TargetRateLimitation defines the flow that the IngressBWP is assigned to; either all service frames on UNI or all service frames on UNI for a specific EVC.\nThe conformance to the IngressBWP gives a service frame a colour.\nThe IngressC2P defines the mapping of the frame colour to a priority value (802.1p PRI.) The priority determines the traffic class on the output port (see Bridge Traffic Control configuration.)";
		}
	}

	
	@Override
	public Component getComponent()
	{
		// The widgets are built only while panel is null, so later calls return the same
		// component.
		if (panel == null)
		{
			super.getComponent();

			
			pnlCenter = new JPanel();
			pnlCenter.setOpaque(false);
			pnlCenter.setLayout(new GridBagLayout());
			uniModel = new WorkflowTableModel(mgr, "EsSelectedUnis",null);
			cosModel = new WorkflowTableModel(mgr, "EsUNI_BWP_COS", cosFilter);

			lblUni = new AxxGroupLabel("UNI Bandwidth Profiles");
			lblcos = new AxxGroupLabel("CoS Bandwidth Profiles");
			lblError = new AxxMultilineLabel2();
			lblError.setIcon(ResourceService.getInstance().getImage("tiny/Error2.gif"));
			lblError.setVisible(true);
			uniFormTable = new AxxFormTable();
			uniFormTable.setAddVisible(false);
			uniFormTable.setDeleteVisible(false);
			uniFormTable.setPreferredSize(new java.awt.Dimension(300,100));
			uniFormTable.setMinimumSize(new java.awt.Dimension(0,100));
			uniFormTable.setModel(uniModel);

			cosFormTable = new AxxFormTable();
			cosFormTable.setAddVisible(false);
			cosFormTable.setDeleteVisible(false);
			cosFormTable.setPreferredSize(new java.awt.Dimension(300,100));
			cosFormTable.setMinimumSize(new java.awt.Dimension(0,100));
			cosFormTable.setModel(cosModel);

			egressEditor=new AxxBandwidthProfileEditor();
			ingressEditor=new AxxBandwidthProfileEditor();
			AxxAttributeListEnumEditor e = new AxxAttributeListEnumEditor();
		    uniTable = uniFormTable.getTable();
			uniTable.installDefaultCells();
			uniTable.setAlternateForeground(true);
			uniTable.addEditor("UNI", e);
			uniTable.addRenderer(COL_UNI, e);
			uniTable.addEditor(COL_EGRESS_BANDWIDTH_PROFILE, egressEditor);
			uniTable.addEditor(COL_INGRESS_BANDWIDTH_PROFILE, ingressEditor);
			uniTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() 
			{
				public void valueChanged(ListSelectionEvent e) 
				{
					// Adjusting events are skipped so that one selection gesture triggers a single
					// CoS refetch.
					if (!e.getValueIsAdjusting())
					{
						int index = uniTable.getSelectedRow();
						if (index != -1)
						{
							Map row = uniModel.getRow(index);
							MOID id = (MOID)row.get("Id");
							// The chosen UNI's Id is stored under EsCurrentBWPUNI before the CoS
							// fetch is queued behind it.
							mgr.set("EsCurrentBWPUNI",id);
							fetchCosModel(true);// call fetch from op thread
						}
					}
				}
			});
			
			AxxBandwidthProfileEditor be = new AxxBandwidthProfileEditor();
			cosTable = cosFormTable.getTable();
			cosTable.installDefaultCells();
			cosTable.setAlternateForeground(true);
			cosTable.addEditor(COL_BANDWIDTH, be);
			((AxxTableColumnModel)cosTable.getColumnModel()).setFilter(cosVisibleFilter);

			btnEditBwpProfiles = new JButton("Edit BWP Profiles...");
			btnEditBwpProfiles.addActionListener(new ActionListener()
			{
                public void actionPerformed(ActionEvent e)
                {
					// Opens the table named by this attribute of the Ethernet services handler;
					// the C2P button below uses a second attribute.
					runAttributeViewer("BandwidthProfile");
                }
			});
			btnEditCtpProfiles = new JButton("Edit C2P Profiles...");
			btnEditCtpProfiles.addActionListener(new ActionListener()
			{
                public void actionPerformed(ActionEvent e)
                {
					 runAttributeViewer("ColourToPriorityProfile");
                }
			});

			TableSelectionLabelUpdate selUpdater = 
				new TableSelectionLabelUpdate(uniTable, lblcos,
					"CoS Bandwidth Profiles for ",
					"CoS Bandwidth Profiles",
					"UNI", true);
			selUpdater.showOnlyMOID(true);
			
			pnlCenter.add(lblUni,  		        new GridBagConstraints(0,0,2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,5,0), 0, 0));
			pnlCenter.add(uniFormTable, 		new GridBagConstraints(0,1,2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
			pnlCenter.add(lblcos,  				new GridBagConstraints(0,2,2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(25,0,5,0), 0, 0));
			pnlCenter.add(cosFormTable, 		new GridBagConstraints(0,3,2, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
			pnlCenter.add(btnEditBwpProfiles, 	new GridBagConstraints(0,4,1, 1, 0, 0, GridBagConstraints.EAST,  GridBagConstraints.NONE, new Insets(5,0,0,5), 0, 0));
			pnlCenter.add(btnEditCtpProfiles, 	new GridBagConstraints(1,4,1, 1, 0, 0, GridBagConstraints.EAST,  GridBagConstraints.NONE, new Insets(5,0,0,5), 0, 0));
			pnlCenter.add(lblError, 	        new GridBagConstraints(0,5, 1,1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10,0,0,0), 0, 0));
			pnlCenter.add(new JLabel(" "),new GridBagConstraints(0,5,1,1,1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));

			this.addCenter(pnlCenter);
			// Tab order covers only the two buttons.
			setTabOrder(new JComponent[]{btnEditBwpProfiles,btnEditCtpProfiles});
		}
		return panel;
	}

	@Override
	public void pageWillBecomeInvisible()
	{
		// Editing on both tables is stopped first so that pending values reach the models before
		// the settings are stored.
		uniTable.editingStopped(null);
		cosTable.editingStopped(null); // lets editors save their state
		// Keys match those read in pageWillBecomeVisible, so column layout survives leaving and
		// returning to the page.
		TableManager.getInstance().storeTableSettings(getId()+"-"+COS_TABLE_ID, cosTable, true);
		TableManager.getInstance().storeTableSettings(getId()+"-"+BWP_TABLE_ID, uniTable, true);
		// Stops checkError from running while the page is hidden; the listener is added in
		// pageWillBecomeVisible.
		getWizard().getModel().removeModelListener(wizardModelListener);
		super.pageWillBecomeInvisible();
	}

	public void runAttributeViewer(String attribute)
	{
		try 
		{
			MOID ne = (MOID)getApplicationContext().get("NE");
			// Query pattern for the handler class on the NE taken from the application context;
			// only the first match is used.
			MOID moid = new MOID("no.dravivio.im.tech.es.EthernetServicesHandler",null,ne.getResourceId());
			MOIDList list = MgtUtil.getInstance().getMgtService().queryMBeans(moid);
			if (list != null && list.size() > 0)
			{
				moid = list.getMOID(0);
				TableRef bwpTable = (TableRef)MgtUtil.getInstance().getAttribute(moid, attribute);
				moid = bwpTable.getMoid();
				AttributesViewer app = (AttributesViewer)ApplicationManager.getInstance().runApplication("AttributesViewer","AttributesViewer",null);
				String cmd="" + app.getId() + ".Open(file:'object://" + moid.toString() + "?provider=MANAGER,groupBy=MOC')";
				CommandManager.getInstance().execute(cmd, null);
			}
			else
			{
				getApplicationContext().warn("Unable to find Ethernet Service object!");
			}
		}
		catch(Exception ex) 
		{
			// Any failure in the lookup or in opening the viewer is reported here instead of
			// propagating.
			getApplicationContext().error("Unable to open Bandwith Profiles table!", ex);
		}
	}

	private WizardModelListener wizardModelListener = new WizardModelListener()
	{
		public void currentChanged(ActivityItem newCurrent){
			checkError();
		}
		public void insert(Activity parent, Activity newItem){}
		public void remove(Activity itemToRemove){}
		public void activityChanged(Activity a){
			checkError();
		}
		public void workflowStateChanged(String s){}
	};

	/**
	 * Mirrors EsUNI_BWP_Error into lblError; a null or empty message clears both text and icon.
	 */
	private void checkError()
	{
		String errorMessage=(String)mgr.get("EsUNI_BWP_Error");
		if(errorMessage!=null && errorMessage.length()!=0){
			lblError.setIcon(ResourceService.getInstance().getImage("tiny/Error2.gif"));
			lblError.setText(errorMessage);
		}else{
			lblError.setText("");
			lblError.setIcon(null);
		}
	}

	public void pageWillBecomeVisible()
	{
		checkError();
		// Setup runs only while the page is not cached, and this includes reading flags, filters
		// and adding the model listener.
		if (!isCached()) {
			// The C2P button shows when the element has the CTP feature. A missing key causes a
			// NullPointerException on unboxing.
			isCosFeatureEnabled=(Boolean)getApplicationContext().get("cosfeature");
			isCtpFeatureEnabled=(Boolean)getApplicationContext().get("CTPFeature");
			// Must run before the fetch queued below so that the model's filter matches the
			// feature flag.
			setFilters();
			setVisisbleFilters();
			initializeFeatureComponenets();
			egressEditor.setApplicationContext(getApplicationContext());
			ingressEditor.setApplicationContext(getApplicationContext());
			
			if(!isCtpFeatureEnabled)
			{
				btnEditCtpProfiles.setVisible(false);
			}

			// The worker thread is created once and registered for clean-up with the application
			// context.
			if (opThread == null) {
				opThread = new OpThread(getClass().getName(),1);
				opThread.start();
				getApplicationContext().addCleanUp(opThread);
			}
			opThread.addOp(new Operation()
			{
				public Object execute()
				{
					try
					{
						// Constraints come from the MOID held in the application context, one set
						// per table class.
						MOID managedObjectID = (MOID)getApplicationContext().get(MOID.class);
						final Map uniCons =MgtUtil.getInstance().getConstraints("no.dravivio.im.bs.esc.ESUNIBWP",managedObjectID);
						final Map cosCons =MgtUtil.getInstance().getConstraints("no.dravivio.im.bs.esc.ESUNIBWPCOS",managedObjectID);
						// This runs on the worker thread, which waits while the tables are changed
						// on the event thread. Constraints are set before the fetch so that the
						// editors see them for the fetched rows.
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run() {
								uniTable.setConstraints(uniCons);
								cosTable.setConstraints(cosCons);
							}
						});
						// The fetch runs on the worker thread, between the two event-thread steps.
						uniModel.fetch();
						
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run() {
								if(isCosFeatureEnabled)
								{
									// Stored settings are restored against the visible column list
									// that matches the feature flag.
									TableManager.getInstance().readTableSettings(getId()+"-"+BWP_TABLE_ID, ConvUtil.toArrayList(cosEnabledFilterVisible), uniTable,true);
								}
								else
								{
									TableManager.getInstance().readTableSettings(getId()+"-"+BWP_TABLE_ID, ConvUtil.toArrayList(uniVisibleFilter), uniTable,true);
								}
								TableManager.getInstance().readTableSettings(getId()+"-"+COS_TABLE_ID, ConvUtil.toArrayList(cosVisibleFilter), cosTable,true);
								// Selecting row 0 fires the selection listener, which queues the
								// first CoS fetch.
								setDefaultTableSelection();
							}
						});
					}catch (Throwable t) {
						// A failure in any step is logged and the remaining steps of this
						// operation are skipped.
						Logger.getLogger().error("Unable to get constraints: " + t);
					}
					return null;
				}
			});
		    getWizard().getModel().addModelListener(wizardModelListener);
		}
	}

	/**
	 * With true the fetch is queued on the shared worker thread, after any queued page setup; with
	 * false it runs on the calling thread.
	 */
	private void fetchCosModel(boolean useOpThread)
	{
		if (useOpThread)
		{
			// Starts the worker if a selection arrives before pageWillBecomeVisible has created
			// it.
			if (opThread == null) {
				opThread = new OpThread(getClass().getName(),1);
				opThread.start();
			}
			opThread.addOp(new Operation()
			{
				public Object execute()
				{
					cosModel.fetch();  // refetch model
					return null;
				}
			});
		}
		else
		{
			cosModel.fetch();
		}
	}
	
	/**
	 * With an empty UNI table nothing is selected, so no CoS fetch is triggered.
	 */
	private void setDefaultTableSelection()
	{
		// Select the first row of the UNI table
		if(uniTable.getRowCount()>0)
		{
			uniTable.setSelectedRows(new int[]{0});
		}
	}
	
	/**
	 * Sets which columns the UNI model carries, while setVisisbleFilters sets which of them the
	 * table shows.
	 */
	private void setFilters() {
		if(isCosFeatureEnabled)
		{
			uniModel.setFilter(cosEnabledFilter);
		}
		else
		{
			uniModel.setFilter(uniFilter);
		}
	}

	private void setVisisbleFilters()
	{
		if(isCosFeatureEnabled)
		{
			((AxxTableColumnModel)uniTable.getColumnModel()).setFilter(cosEnabledFilterVisible);
		}
		else
		{
			((AxxTableColumnModel)uniTable.getColumnModel()).setFilter(uniVisibleFilter);
		}
	}
	
	private void initializeFeatureComponenets()
	{
		lblcos.setVisible(isCosFeatureEnabled);
		cosFormTable.setVisible(isCosFeatureEnabled);

		// Without CoS the UNI table takes weight 1,1 and BOTH fill, so it grows into the space
		// left by the hidden CoS table.
		if(!isCosFeatureEnabled)
		{
			GridBagLayout layout= (GridBagLayout)pnlCenter.getLayout();
			layout.setConstraints(uniFormTable, new GridBagConstraints(0,1,2, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
		}
	}

}
