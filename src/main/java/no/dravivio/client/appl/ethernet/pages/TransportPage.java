/*
 * Builds a wizard page where the user picks a transport type, a transport and a CoS mapping, sets
 * an optional VLAN id and push-tag flag, and views a table of CoS level to priority rows.
 * getComponent creates the widgets once and starts one worker OpThread. The combo listeners and
 * pageWillBecomeVisible queue operations on that thread, which pause briefly and then fetch combo
 * contents or the table model. Choosing a transport reads the VLAN ids already used on its mux
 * from management, stores them in a map kept in mgr, and proposes the first free id. The
 * visibility hooks save and restore the table's settings under one key, and cleanUp ends the
 * worker thread.
 */
package no.dravivio.client.appl.ethernet.pages;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import no.dravivio.client.gui.AxxEnumComboBoxModel;
import no.dravivio.client.gui.AxxGroupLabel;
import no.dravivio.client.gui.action.CommandManager;
import no.dravivio.client.gui.forms.AxxFormTable;
import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.gui.table.AxxTableColumnModel;
import no.dravivio.client.gui.table.PropertyConstraint;
import no.dravivio.client.gui.table.TableManager;
import no.dravivio.client.gui.text.MaskCharDocument;
import no.dravivio.client.gui.wfwizard.WorkflowPage;
import no.dravivio.client.gui.wfwizard.WorkflowTableModel;
import no.dravivio.client.gui.wfwizard.cmd.RefreshAction;
import no.dravivio.client.gui.wfwizard.comps.WorkflowCheckBox;
import no.dravivio.client.gui.wfwizard.comps.WorkflowComboBox;
import no.dravivio.client.gui.wfwizard.comps.WorkflowTextfield;
import no.dravivio.client.util.ConvUtil;
import no.dravivio.client.util.Filter;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.common.ICleanUp;
import no.dravivio.common.Logger;
import no.dravivio.common.OpThread;
import no.dravivio.common.Operation;
import no.dravivio.common.msg.EnvironmentException;
import no.dravivio.common.resource.ResourceService;
import no.dravivio.common.val.AxxEnum;
import no.dravivio.common.val.AxxEnumConstraint;
import no.dravivio.common.val.AxxInteger;
import no.dravivio.mgt.Attribute;
import no.dravivio.mgt.AttributeList;
import no.dravivio.mgt.MOID;
import no.dravivio.mgt.MOIDUtil;
import no.dravivio.mgt.TableRef;

/**
 * Implements ICleanUp so that the worker thread started in getComponent can be stopped through
 * cleanUp. formFilter is tblFilter without Id: the table model is given tblFilter and the table's
 * column model is given formFilter.
 */
public class TransportPage extends WorkflowPage implements ICleanUp
{
	/** model */
    private WorkflowTableModel model;
    /** table */
    private AxxTable table;
    /** formTable */
    private AxxFormTable formTable;
    /** opThread */
    private OpThread opThread;
    /** ATTS_ID */
    private static final String ATTS_ID = "Id";
    /** ATTS_COS_LEVEL */
    private static final String ATTS_COS_LEVEL = "CosLevel";
    /** ATTS_IEE8021P */
    private static final String ATTS_IEE8021P = "Dot1pPriority";
    /** ATT_VLANID */
    private static final String ATT_VLANID = "VlanId";
	/** ATT_VLAN_MUX_MEMBER */
    private static final String ATT_VLAN_MUX_MEMBER = "L1VlanMuxMember";
    /** tblFilter */
    private static final Filter tblFilter = new Filter(0, new String[]
    { ATTS_ID, ATTS_COS_LEVEL, ATTS_IEE8021P });
    /** formFilter */
    private static final Filter formFilter = new Filter(0, new String[]
    { ATTS_COS_LEVEL, ATTS_IEE8021P });
    /** transportTypeCombo */
    private WorkflowComboBox transportTypeCombo; // EsTransportType
    /** transportCombo */
    private AxxObjectEnumComboBox transportCombo;    // EsTransport
    /** cosMappingCombo */
    private AxxObjectEnumComboBox cosMappingCombo;   // EsCosMapping
    /** COS_MAPPING_TABLE_ID */
    public static final String COS_MAPPING_TABLE_ID = "ESCOSMAPPING";    // convenience, the id of the model for the CoS mapping table
    /** vlanIdField */
    private WorkflowTextfield vlanIdField;
    /** pushVlanTagCheck */
    private WorkflowCheckBox pushVlanTagCheck;
    /** vlanIdLabel */
    private JLabel vlanIdLabel;
    /** pushVlanTagLabel */
    private JLabel pushVlanTagLabel;
    /** btnEditVLanSettigns */
    private JButton btnEditVLanSettigns;
    /** 
     * getId 
     * @return String 
     */
    public String getId()
    {
        // Also forms the first part of the table settings key: with COS_MAPPING_TABLE_ID the key
        // is "CREATE_ES_TRANSPORT-ESCOSMAPPING".
        return "CREATE_ES_TRANSPORT";
    }

    /** 
     * getIcon 
     * @return Icon 
     */
    public Icon getIcon()
    {
        return ResourceService.getInstance().getImage("64x64/UNIL2CP.gif");
    }

    /** 
     * getSmallIcon 
     * @return Icon 
     */
    public Icon getSmallIcon()
    {
        return ResourceService.getInstance().getImage("16x16/UNIL2CP.gif");
    }

    /** 
     * getName 
     * @return String 
     */
    public String getName()
    {
        return "Transport Setup";
    }

    /** 
     * getDescription 
     * @return String 
     */
    public String getDescription()
    {
        return "Configure the transport for the EVC.";
    }

    /** 
     * getComponent 
     * @return Component 
     */
    @Override
    public Component getComponent()
    {
        // Widgets, listeners and the worker thread are created only on a call that finds panel
        // null.
        if (panel == null)
        {
            super.getComponent();
            JPanel pnlCenter = new JPanel();
            pnlCenter.setLayout(new GridBagLayout());
            pnlCenter.setOpaque(false);

            // Every operation queued by the listeners and by pageWillBecomeVisible runs on this
            // thread, off the event thread.
            opThread = new OpThread(this.getClass().getName(), 1);
            opThread.start();

            // top labels
            AxxGroupLabel tranportGroupLabel = new AxxGroupLabel("Transport definition for EVC");
            AxxGroupLabel cosMappingGroupLabel = new AxxGroupLabel("Mapping of the CoS Level to the transport technology");

            // Each combo is bound to the mgr value named by its second argument.
            transportTypeCombo = new WorkflowComboBox(mgr, "EsTransportType");
            transportCombo = new AxxObjectEnumComboBox(mgr, "EsTransport");
            cosMappingCombo = new AxxObjectEnumComboBox(mgr, "EsCosMapping");

            // transportCombo items are AttributeLists, as its listener casts them, so they need
            // this renderer.
            AttributeListRender renderer = new AttributeListRender();
            renderer.setNoInsets(true);
            transportCombo.setRenderer(renderer);
            // The listener changes widgets that are assigned further down in this method, so it
            // must only fire after construction has finished. The surrounding catch drops any
            // failure in the enabling step, and the queued fetch still runs.
            transportTypeCombo.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    try
                    {
                                // Disable the cos mapping combo for the first transport type.
								// The VLAN fields are only enabled for the VLAN transport type.
                                int idx=transportTypeCombo.getSelectedIndex();
                                // Index 0 is the first transport type. With it the CoS mapping
                                // combo is disabled, and with any other index it is enabled.
                                cosMappingCombo.setEnabled(idx!=0);
                                AxxEnumComboBoxModel cmodel=(AxxEnumComboBoxModel)transportTypeCombo.getModel();
                                AxxEnum tV=cmodel.getEnum();
                                
                                // todo: do via id and constraint
								if (tV.value()==2){
									// Enum value 2 is the only type that enables all four VLAN id
									// and push-tag widgets.
									vlanIdField.setEnabled(true);
									pushVlanTagCheck.setEnabled(true);
									vlanIdLabel.setEnabled(true);
									pushVlanTagLabel.setEnabled(true);
								}
								else {
									// For every other value these widgets are disabled, but their
									// current contents are left as they are.
									vlanIdField.setEnabled(false);
									pushVlanTagCheck.setEnabled(false);
									vlanIdLabel.setEnabled(false);
									pushVlanTagLabel.setEnabled(false);
								}
								// todo: do via id
								// vlan
								if (tV.value()==3){
									// Only enum value 3 enables the VLAN settings button.
									btnEditVLanSettigns.setEnabled(true);
								}
								else {
									btnEditVLanSettigns.setEnabled(false);
								}
                    }
                    catch (Exception ex)
                    {
                    }
                    // The fetch is queued rather than run in the listener, so the event thread does
                    // not block on the sleep or the fetches.
                    opThread.addOp(new Operation()
                    {
                        public Object execute()
                        {
                            try
                            {
                                	// The short pause comes before the refetch of transportCombo,
                                	// which runs on the worker thread.
                                	Thread.sleep(250); // sleep 
                                	transportCombo.fetch();
                            }
                            catch (Exception ex)
                            {
                            }
                            return null;
                        }
                    });
                }
            });
            // A new CoS mapping queues an operation that pauses and then calls
            // fetchCosMappingTo802Model(true).
            cosMappingCombo.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    opThread.addOp(new Operation()
                    {
                        public Object execute()
                        {
                            try
                            {
                                Thread.sleep(250); // reason for the thread-business
                                // Passing true means this operation only queues a second operation
                                // that does the model fetch.
                                fetchCosMappingTo802Model(true);
                            }
                            catch (Exception ex)
                            {
                            }
                            return null;
                        }
                    });
                }
            });
			// framework level  call.
			// todo: internationalize
			btnEditVLanSettigns = new JButton("Edit VLAN Settings...");
			// The button starts disabled in effect until transport type value 3 is picked, through
			// the listener above.
			btnEditVLanSettigns.addActionListener(new ActionListener()
				{
				public void actionPerformed(ActionEvent ae){
					runVlanViewer();
					}
				});
            AttributeListRender cosMapRenderer = new AttributeListRender();
            cosMapRenderer.setNoInsets(true);
            cosMappingCombo.setRenderer(cosMapRenderer);
            JLabel transportTypeLabel = new JLabel("Transport Type");
            JLabel transportLabel = new JLabel("Transport");
            JLabel cosMappingLabel = new JLabel("CoS Mapping");
            // The table model is bound to the mgr value "EsCosMappingTo8021p" and uses tblFilter.
            model = new WorkflowTableModel(mgr, "EsCosMappingTo8021p", tblFilter);
            formTable = new AxxFormTable();
            table = formTable.getTable();
            table.setModel(model);
            table.installDefaultCells();
            table.setAlternateForeground(true);
            // With the add and delete buttons hidden, the table's set of rows cannot be changed
            // from this form.
            formTable.setAddVisible(false);
            formTable.setDeleteVisible(false);
            ((AxxTableColumnModel) formTable.getTable().getColumnModel()).setFilter(formFilter);

			// add txtfield for the vlan
			vlanIdLabel=new JLabel("VLAN ID");
			// The VLAN widgets start hidden. pageWillBecomeVisible shows them only when the type
			// constraint defines id 2.
			vlanIdLabel.setVisible(false);
			vlanIdField=new WorkflowTextfield(mgr,java.lang.Integer.class,"EsVlanId");
			// The field's document takes the ten decimal digits as its mask string.
			vlanIdField.setDocument(new MaskCharDocument("0123456789"));
			vlanIdField.setVisible(false);
			pushVlanTagLabel=new JLabel("Push VLAN Tag");
			pushVlanTagLabel.setVisible(false);
			pushVlanTagCheck=new WorkflowCheckBox(mgr,java.lang.Boolean.class,"EsPushVlanTag");
			pushVlanTagCheck.setVisible(false);
            // A new transport queues an operation that sets the VLAN widgets and proposes a VLAN
            // id for that transport.
            transportCombo.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    opThread.addOp(new Operation()
                    {
                        public Object execute()
                        {
                            try
                            {
                                // The first transport entry locks the VLAN fields to VLAN 1,
                                // any other entry proposes the first free VLAN id of its mux.
                                int selectedIndex = transportCombo.getSelectedIndex();
                                // Index 0 is the first transport entry. It fixes the VLAN id and
                                // makes the field read-only.
                                if (selectedIndex == 0) {
									vlanIdField.setEditable(false);
									pushVlanTagCheck.setEnabled(false);
									vlanIdLabel.setEnabled(false);
									pushVlanTagLabel.setEnabled(false);
									// The text and the workflow value are both set to 1, so the
									// field and the stored value agree.
									vlanIdField.setText("1");
									set("EsVlanId",new Integer(1));
                                }
                                else{
									// For any other entry the VLAN field becomes editable and its
									// widgets are enabled.
									vlanIdField.setEditable(true);
									pushVlanTagCheck.setEnabled(true);
									vlanIdLabel.setEnabled(true);
									pushVlanTagLabel.setEnabled(true);

									// Get the selected value from combobox
									AttributeList attribList = (AttributeList)transportCombo.getSelectedItem();
									// The first attribute of the selected row holds the
									// transport's MOID.
									Attribute index1Attrib = (Attribute)attribList.get(0);
									MOID moidItem =(MOID)index1Attrib.getValue();
									MOID[] moidArray;
									try
									{
										// Finds the transport's children of the L1VlanMux class. A
										// lookup failure is rethrown as EnvironmentException,
										// which the outer catch then drops.
										moidArray = MgtUtil.getInstance().getChildren(moidItem,"no.dravivio.im.vines.ethernet.L1VlanMux");
									}
									catch (Exception ex)
									{
										throw new EnvironmentException("Error getting children for moidItem: " + moidItem.toString());
									}

									// Only the first mux child is used, so this step needs the
									// transport to have at least one.
									MOID l1lanMuxMOID = moidArray[0];
									// The mux's index part is the key under which its used VLAN
									// ids are recorded.
									String l1lanMuxIndex = MOIDUtil.getIndexPart(l1lanMuxMOID);


									//Fetch VLAN IDs
									ArrayList<Integer> l1_vlan_mux_vlanids = fetchMuxMemberVlanIds(l1lanMuxMOID);
									// get host container for vlanids of each member in a mux
									Map<String,ArrayList<Integer>> transportMemberVlanIdsMap = (Map<String,ArrayList<Integer>>)mgr.get("EsTransportMemberVlanIds");
                                    // The map is read from mgr, so it must already be stored
                                    // there. put replaces any earlier list for the same mux, and
                                    // the map is then set back into mgr.
                                    transportMemberVlanIdsMap.put(l1lanMuxIndex, l1_vlan_mux_vlanids);
                                    mgr.set("EsTransportMemberVlanIds",transportMemberVlanIdsMap);
									// Example: if the used ids are [1, 2, 4], the result is 3. If
									// they are [1, 2, 3], the result is 4.
									Integer vlanId = findFirstFreeVlanId(l1_vlan_mux_vlanids);
									// A result above 4094 can only come from a list with 4094 or
									// more entries. In that case the id 0 is used.
									if (vlanId.intValue()>4094)
										vlanId=0;		// no free vlan, select the NULL vlan.
									vlanIdField.setText( String.valueOf(vlanId));
									set("EsVlanId",vlanId);

                                }
                            }
                            catch (Exception ex)
                            {
                            }
                            return null;
                        }
                    });
                }
            });

            // The grid has three columns. Rows 0 to 6 hold the group labels and the label/widget
            // pairs, row 7 is left empty, row 8 holds the table and row 9 holds the button.
            pnlCenter.add(tranportGroupLabel, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
            pnlCenter.add(transportTypeLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(0, 1, 5, 5), 0, 0));
            pnlCenter.add(transportTypeCombo, new GridBagConstraints(1, 1, 1, 1, 0.4, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 1, 5, 0), 0, 0));
            // The empty labels in column 2 take weight 0.3, so the combos, with weight 0.4, do not
            // take all the spare width.
            pnlCenter.add(new JLabel(), new GridBagConstraints(2, 1, 1, 1, 0.3, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 1, 5, 0), 0, 0));
            pnlCenter.add(transportLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(0, 1, 5, 5), 0, 0));
            pnlCenter.add(transportCombo, new GridBagConstraints(1, 2, 1, 1, 0.4, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 1, 5, 0), 0, 0));
            pnlCenter.add(new JLabel(), new GridBagConstraints(2, 2, 1, 1, 0.3, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 1, 5, 0), 0, 0));
            pnlCenter.add(vlanIdLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(0, 1, 5, 5), 0, 0));
            pnlCenter.add(vlanIdField, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 1, 5, 0), 0, 0));
            pnlCenter.add(pushVlanTagLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(0, 1, 5, 5), 0, 0));
            pnlCenter.add(pushVlanTagCheck, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
            pnlCenter.add(cosMappingGroupLabel, new GridBagConstraints(0, 5, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(10, 0, 5, 0), 0, 0));
            pnlCenter.add(cosMappingLabel, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
            pnlCenter.add(cosMappingCombo, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
            // The table is the only cell with weight in both directions, so it takes the spare
            // height.
            pnlCenter.add(formTable, new GridBagConstraints(0, 8, 3, 1, 1.0, 1.0, GridBagConstraints.WEST,
                    GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            pnlCenter.add(btnEditVLanSettigns, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
            // The built grid is handed to the base page, whose panel is then returned.
            addCenter(pnlCenter);
        }
        return panel;
    }

	// Framework level  call.
    public void runVlanViewer(){
    	// The NE value from the application context is placed in single quotes inside the command
    	// string, and onClose:dispose is part of that command.
    	try{
    		// prepare a command to open vlanview & register it for onClose.
		String cmd="VLANDialog.Run(views:single,ne:'"+getApplicationContext().get("NE")+"',onClose:dispose)";
		CommandManager.getInstance().execute(cmd,null);
	    }
	catch(Exception ex){
		// Any failure to build or run the command is reported through the application context, not
		// thrown.
		getApplicationContext().error("Unable to open VLAN settings",ex);
	    }
    }

    /**
     * This op is ment to store the CoS Mapping table visibile columns selection.
     */
    @Override
    public void pageWillBecomeInvisible()
    {
        // Saves the table settings under the same key that pageWillBecomeVisible reads them back
        // from.
        TableManager.getInstance().storeTableSettings(getId() + "-" + COS_MAPPING_TABLE_ID, table, true);
    }

    /** 
     * pageWillBecomeVisible 
     * @return void  
     */
    public void pageWillBecomeVisible()
    {
        // The filters are applied again on each show, so both the model and the columns start from
        // tblFilter and formFilter.
        model.setFilter(tblFilter);
        ((AxxTableColumnModel) table.getColumnModel()).setFilter(formFilter);
        // The refresh action is enabled while this page is shown.
        getApplicationContext().getAction(RefreshAction.class).setEnabled(true);

        opThread.addOp(new Operation()
        {
            public Object execute()
            {
            	// The type combo is fetched first so that its enum constraint is current before id
            	// 2 is read from it.
            	transportTypeCombo.fetch();

				// work around the client side only constraint
				// still requires a fetch
				AxxEnum selectable_transports=((AxxEnumComboBoxModel)transportTypeCombo.getModel()).getEnum();
				AxxEnumConstraint selectable_transports_constraint=(AxxEnumConstraint)selectable_transports.getConstraint();	
				// If getId(2) returns null, the VLAN widgets keep the visibility they had before.
				final String L1_TRANSPORT=selectable_transports_constraint.getId(2);
				if (L1_TRANSPORT!=null) {
					pushVlanTagLabel.setVisible(true);
					pushVlanTagCheck.setVisible(true);
					vlanIdLabel.setVisible(true);
					vlanIdField.setVisible(true);
				}

            	try
                {
	                // The column constraints are looked up for the MOID held in the application
	                // context.
	                MOID managedObjectID = (MOID) getApplicationContext().get(MOID.class);
                    Map<String, PropertyConstraint> tblCons = MgtUtil.getInstance().getConstraints("no.dravivio.im.bs.esc.ESCOSLEVELTO802P", managedObjectID);
                    table.setConstraints(tblCons);
					// Restores the settings saved by pageWillBecomeInvisible, with formFilter
					// converted to a list.
					TableManager.getInstance().readTableSettings(getId() + "-" + COS_MAPPING_TABLE_ID,
							ConvUtil.toArrayList(formFilter), table, true);
                    // refresh some widgets
                    vlanIdField.fetch();
                    // The VLAN field and the push-tag box reload their values here before the
                    // pause.
                    pushVlanTagCheck.fetch();
                	Thread.sleep(250); // reason for the thread-business
                }
				catch (Exception ex)
                {
                    // Any failure in the constraint, settings or widget steps is only logged, and
                    // the operation goes on.
                    Logger.getLogger().error("Thread interrupted." + ex);
                }
                // These two fetches are outside the try, so they run even when the steps above
                // fail.
                transportCombo.fetch();
                cosMappingCombo.fetch();
                return null;
            }
        });
    }

    /** Cleanup method from ICleanUp
     * 
     */
    public void cleanUp()
    {
        // The null check covers a cleanUp call made before getComponent has started the thread.
        if (opThread != null)
        {
            opThread.endThread();
        }
    }

	/**
	 * Return a list of vlan ids that are used by <code>l1lanMuxMOID</code>(a muxMember moid).
	 *  @param l1lanMuxMOID     
	 *  @return  l1_vlan_mux_vlanids
	 */
	private ArrayList<Integer> fetchMuxMemberVlanIds(MOID l1lanMuxMOID)
	{
		// Follows the mux's L1VlanMuxMember table reference to its MOID, then reads VlanId from
		// each child of that MOID. With no children the list is empty.
		ArrayList<Integer> l1_vlan_mux_vlanids = new ArrayList<Integer>();
		try
		{
			TableRef attribMuxMemberTR = (TableRef)MgtUtil.getInstance().getAttribute(l1lanMuxMOID,  ATT_VLAN_MUX_MEMBER);
			MOID attribMuxMemberMOID = attribMuxMemberTR.getMoid();
			MOID[] muxMembers = MgtUtil.getInstance().getChildren(attribMuxMemberMOID);
			for( int i = 0; i < muxMembers.length; i++)
			{
				MOID muxMember = muxMembers[i];
				AxxInteger vlanId = ((AxxInteger)MgtUtil.getInstance().getAttribute(muxMember,  ATT_VLANID));
				// The attribute holds a Long, which is narrowed to int for the list.
				Long vLanId = (Long)vlanId.getValue();
				l1_vlan_mux_vlanids.add(new Integer(vLanId.intValue()));
			}				
		}
		catch( Exception e)
		{
			// Any failure along the way is rethrown as EnvironmentException naming the mux MOID,
			// so no partial list is returned.
			throw new EnvironmentException("Error getAttributes for MOID: " + l1lanMuxMOID.toString());
		}
		return l1_vlan_mux_vlanids;
	}
	/**
	 * Return the first free vlan id that is not used by <code>l1_vlan_mux_vlanids</code>.
	 *  @param l1_vlan_mux_vlanids     
	 *  @return  firstFreeVlanId
	 */
	private Integer findFirstFreeVlanId(ArrayList<Integer> l1_vlan_mux_vlanids)
	{
		// Tries 1, 2, 3 and so on, stopping at the first id not in the list or once maxCount is
		// reached.
		int firstFreeVlanId = 0; //Start interval for VLAN IDs
		// Among the ids 1 to size+1 at least one must be free, so this bound always ends on a free
		// id. Example: an empty list gives maxCount 1 and the result 1.
		int maxCount = l1_vlan_mux_vlanids.size() + 1;
		boolean foundFreeId = false;
		do
		{
			firstFreeVlanId++;
			// firstFreeVlanId is boxed to an Integer, so contains compares it with the list's
			// Integer elements.
			foundFreeId = l1_vlan_mux_vlanids.contains(firstFreeVlanId) == false;
		}
		while (!foundFreeId && firstFreeVlanId < maxCount);
		return firstFreeVlanId;

	}

    /**
     * used for getting executed action, and actually fetching the table data.
     * @param onThread true or false
     */
    private void fetchCosMappingTo802Model(boolean onThread)
    {
        // With onThread true the fetch is queued on the worker thread. With false it runs at once
        // on the calling thread.
        if (onThread)
        {
            // The thread is created here if getComponent has not created it yet.
            if (opThread == null)
            {
                opThread = new OpThread(this.getClass().getName(), 1);
                opThread.start();
            }
            opThread.addOp(new Operation()
            {
                public Object execute()
                {
                    model.fetch();

                    return null;
                }
            });
        }
        else
        {
            model.fetch();
        }
    }

    /** 
     * refresh 
     * @return void  
     */
    @Override
    public void refresh(){
    	// After the base refresh, set is called once with the key "CLEAR_VALUE" for each of the
    	// three workflow values tied to the table, the transport and the CoS mapping.
    	super.refresh();
    	// try to leave the entire workflow node in a stable state
		set("CLEAR_VALUE","EsCosMappingTo8021p");
		set("CLEAR_VALUE","EsTransport");		
		set("CLEAR_VALUE","EsCosMapping");		
    }

}
