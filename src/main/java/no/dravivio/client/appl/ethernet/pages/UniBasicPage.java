/*
 * Builds and drives a wizard page that configures a port as a UNI, with a form of workflow-bound
 * fields, combo boxes and check boxes, and a text area that shows information about the chosen
 * port. `getComponent` builds the form once and starts the `OpThread`. `pageWillBecomeVisible` and
 * `getComponent` both read `infoArea`, `opThread` and the fields it creates, so it must run first.
 * Slow work is queued on that thread: refetching field values and reading `UniPortInfo`, whose
 * text is then pushed back to the Swing event thread. A wizard model listener is attached while
 * the page is visible and updates an error label from `UniName_Err`. `cleanUp` ends the worker
 * thread.
 */
package no.dravivio.client.appl.ethernet.pages;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import no.dravivio.client.appl.attributes.AttributesViewer;
import no.dravivio.client.gui.ApplicationManager;
import no.dravivio.client.gui.AxxGroupLabel;
import no.dravivio.client.gui.AxxMultilineLabel2;
import no.dravivio.client.gui.action.CommandManager;
import no.dravivio.client.gui.text.AxxWordwrapLabel;
import no.dravivio.client.gui.text.MaskCharDocument;
import no.dravivio.client.gui.text.MaxCharDocument;
import no.dravivio.client.gui.wfwizard.ActivityItem;
import no.dravivio.client.gui.wfwizard.WizardModelAdapter;
import no.dravivio.client.gui.wfwizard.WorkflowPage;
import no.dravivio.client.gui.wfwizard.WorkflowTextfieldKeyListener;
import no.dravivio.client.gui.wfwizard.cmd.RefreshAction;
import no.dravivio.client.gui.wfwizard.comps.WorkflowCheckBox;
import no.dravivio.client.gui.wfwizard.comps.WorkflowComboBox;
import no.dravivio.client.gui.wfwizard.comps.WorkflowTextfield;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.common.ICleanUp;
import no.dravivio.common.Logger;
import no.dravivio.common.OpThread;
import no.dravivio.common.Operation;
import no.dravivio.common.as.ApplicationRunner;
import no.dravivio.common.resource.ResourceService;
import no.dravivio.common.val.AxxEnum;
import no.dravivio.im.common.wfm.Activity;
import no.dravivio.mgt.MOID;
import no.dravivio.mgt.MOIDList;
import no.dravivio.mgt.TableRef;

/**
 * Implements `ICleanUp` so the owner can stop the background `OpThread` started in `getComponent`
 * through `cleanUp`.
 */
public class UniBasicPage extends WorkflowPage implements ICleanUp
{
	private WorkflowTextfield txtName;
	private WorkflowTextfield txtVlanId;
	private WorkflowTextfield txtBroad;
	private WorkflowTextfield txtMulti;
	private WorkflowComboBox cbType;
	private AxxObjectEnumComboBox cbPort;
	private WorkflowComboBox cbLayer;
    private WorkflowComboBox defaultPortPri;
    private WorkflowComboBox flowClassific;
	private AxxGroupLabel lblUniProperties;
	private AxxGroupLabel lblInfo;
	private AxxGroupLabel lblGeneral;
	private AxxWordwrapLabel infoArea;
	/**
	 * Created and started in `getComponent`, then shared by the port listener, the layer listener
	 * and `pageWillBecomeVisible`; `cleanUp` ends it but leaves the reference set.
	 */
	private OpThread opThread;
	private WorkflowCheckBox chkBroad;
	private WorkflowCheckBox chkMulti;
    private JLabel lblColourAware;
	/**
	 * Written on the worker thread and read inside the Runnable passed to `invokeAndWait`, so it
	 * carries the port information between the two threads.
	 */
	private Object htmlText = null;
	private AxxMultilineLabel2 errorLabel;
    /**
     * Refreshed from the application context's `cosfeature` entry each time the page becomes
     * visible.
     */
    private boolean isCosFeatureEnabled = false;

    public String getId() {
        return "CREATE_UNI";
    }

    public Icon getIcon() {
		return ResourceService.getInstance().getImage("64x64/WANxPort.gif");
	}

	public Icon getSmallIcon() {
		return ResourceService.getInstance().getImage("16x16/WANxPort.gif");
	}

	public String getName() {
		return "UNI Basic";
	}

	public String getDescription() {
		return "Configure a port as a UNI. The UNI must be assigned a name that is unique in the network. " +
                "The system does not support any network-wide uniqueness check. \n\n" +
                "UNI properties are assigned default values when possible.";
	}

	@Override
	public Component getComponent()
	{
		// The form is built only while `panel` is null; every later call returns the panel built
		// the first time.
		if (panel == null) {
			super.getComponent();

            // Unboxing cast: a null value for `SystemBridgeMode` throws `NullPointerException`.
            // The value 2 labels row 11 `Encapsulation`, and any other value labels it `Flow
            // Classification`.
            int switchMode = (Integer) get("SystemBridgeMode");

			// panel
			final JPanel pnlCenter = new JPanel();
			pnlCenter.setOpaque(false);
			pnlCenter.setLayout(new GridBagLayout());

			// Name
			txtName = new WorkflowTextfield(mgr, String.class, "UniName");
			txtName.addKeyListener(new WorkflowTextfieldKeyListener(mgr, "UniName", 1000));
			txtName.setColumns(25);
			// `setDocument` replaces the document installed by the constructor, so any text set
			// before this line would be lost.
			txtName.setDocument(new MaxCharDocument(64));
			// vlan
			txtVlanId = new WorkflowTextfield(mgr, Integer.class, "UniUntaggedVlan");
			txtVlanId.setColumns(4);
			txtVlanId.setDocument(new MaskCharDocument(4));
			// port
			cbPort = new AxxObjectEnumComboBox(mgr, "UniPort");
			// This 200x22 size is later copied onto `cbLayer` in `pageWillBecomeVisible` so that
			// the two combo boxes line up.
			cbPort.setPreferredSize(new Dimension(200, 22));
			AttributeListRender renderer = new AttributeListRender();
			renderer.setNoInsets(true);
			cbPort.setRenderer(renderer);
			// Started before the listeners below are attached, because every listener and
			// `pageWillBecomeVisible` queue their work on it.
			opThread = new OpThread(getClass().getName(), 1);
			opThread.start();
			// `infoArea`, `cbLayer` and `defaultPortPri` are assigned further down; the listener
			// dereferences them only when a selection event fires.
			cbPort.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Runs on the event thread, so the wait text appears at once while the real
					// information loads in the background.
					infoArea.setText("Please wait while information is loading...");
					opThread.addOp(new Operation() {
						public Object execute() {
							try {
								// The 250 ms pause comes before the fetches. The layer and default
								// port priority are refetched because their values can depend on
								// the port just selected.
								Thread.sleep(250);

								cbLayer.fetch();
                                defaultPortPri.fetch();

								htmlText = get("UniPortInfo");
								// `invokeAndWait` blocks the worker until the text is applied. A
								// null `UniPortInfo` clears the area. Any exception, including an
								// interrupt, is swallowed, which leaves the wait text showing.
								SwingUtilities.invokeAndWait(new Runnable() {
									public void run() {
										infoArea.setText(htmlText != null ? htmlText.toString() : "");
									}
								});
							} catch (Exception ex) {
								// ignored
							}
							return null;
						}
					});
				}
			});
			// layer
			cbLayer = new WorkflowComboBox(mgr, "UniLayer");
			cbLayer.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent e) {
					// Recreates the worker if none exists, so a layer change can always queue its
					// operation.
					if (opThread == null) {
						opThread = new OpThread(getClass().getName(), 1);
						opThread.start();
					}
	            	opThread.addOp(new Operation() {
						public Object execute() {
							// The operation itself only schedules `flowClassific.fetch()` through
							// the application's invoke-later processor and returns at once, so the
							// fetch runs outside the `OpThread` worker.
							ApplicationRunner.getInvokeLaterProcessor().invokeLater(new Runnable() {
								public void run() {
                                    flowClassific.fetch();
								}
							});
							return null;
						}
	            	});
	            }
	        });
			// bundling
			cbType = new WorkflowComboBox(mgr, "UniBundling");
            // default port priority
            defaultPortPri = new WorkflowComboBox(mgr, "UniDefaultPortPriority");
            Dimension dim = defaultPortPri.getPreferredSize();
            // Keeps the preferred height but narrows the width to 40 pixels; `flowClassific` is
            // sized the same way below.
            defaultPortPri.setPreferredSize(new Dimension(40 , dim.height));
			// encapsulation / flow classification
            flowClassific = new WorkflowComboBox(mgr, "UniFlowClassification");
            Dimension fc_dim = flowClassific.getPreferredSize();
            flowClassific.setPreferredSize(new Dimension(40 ,fc_dim.height));

			// infos
			lblInfo = new AxxGroupLabel("Port Selection");
			lblUniProperties = new AxxGroupLabel("UNI Properties");
			lblGeneral = new AxxGroupLabel("General");
			lblColourAware = new JLabel("802.1p to colour (colour aware BWP)");
            // Hidden by default; `initializeFeatureComponents` shows it only when the
            // class-of-service feature flag is true.
            lblColourAware.setVisible(false);
			// infoArea
			infoArea = new AxxWordwrapLabel();
			infoArea.setIcon(ResourceService.getInstance().getImage("tiny/Information.gif"));

            // broadcast / multicast
            chkBroad = new WorkflowCheckBox(mgr, AxxEnum.class, "UniBcStormProtection");
			txtBroad = new WorkflowTextfield(mgr, Integer.class, "UniBcMaxPackets");
            chkMulti = new WorkflowCheckBox(mgr, AxxEnum.class, "UniMcStormProtection");
			txtMulti = new WorkflowTextfield(mgr, Integer.class, "UniMcMaxPackets");

            // error label
			errorLabel = new AxxMultilineLabel2();
			errorLabel.setIcon(ResourceService.getInstance().getImage("tiny/Error2.gif"));
			errorLabel.setVisible(false);

            // Lay out components
			// General
			pnlCenter.add(lblGeneral, new GridBagConstraints(0, 0, 4, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
            pnlCenter.add(new JLabel("UNI Identifier"), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
			pnlCenter.add(txtName, new GridBagConstraints(1, 1, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
			// info
			pnlCenter.add(lblInfo, new GridBagConstraints(0, 2, 4, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(25, 0, 5, 0), 0, 0));
            // port
			pnlCenter.add(new JLabel("Port"), new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
			pnlCenter.add(cbPort, new GridBagConstraints(1, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
			// Spans rows 3 and 4 beside the port and layer combos, and takes all spare width
			// (weightx 1, fill BOTH).
			pnlCenter.add(infoArea, new GridBagConstraints(2, 3, 1, 2, 1, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH, new Insets(5, 25, 0, 0), 0, 0));
            // layer
			pnlCenter.add(new JLabel("Layer"), new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
			pnlCenter.add(cbLayer, new GridBagConstraints(1, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
            // other properties
			pnlCenter.add(lblUniProperties, new GridBagConstraints(0, 6, 4, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(25, 0, 5 , 0), 0, 0));
			pnlCenter.add(new JLabel("Service multiplexing/bundling"), new GridBagConstraints(0, 7, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
			pnlCenter.add(cbType, new GridBagConstraints(1, 7, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
			pnlCenter.add(new JLabel("Untagged VLAN ID"), new GridBagConstraints(0, 8, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
			pnlCenter.add(txtVlanId, new GridBagConstraints(1, 8, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
            // Occupies column 0 of row 9 with no field beside it.
            pnlCenter.add(lblColourAware, new GridBagConstraints(0, 9, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            pnlCenter.add(new JLabel("Default Port Priority"), new GridBagConstraints(0, 10, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            pnlCenter.add(defaultPortPri, new GridBagConstraints(1, 10, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
            if (switchMode == 2) {
                pnlCenter.add(new JLabel("Encapsulation"), new GridBagConstraints(0, 11, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            } else {
                pnlCenter.add(new JLabel("Flow Classification"), new GridBagConstraints(0, 11, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            }
			pnlCenter.add(flowClassific, new GridBagConstraints(1, 11, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
			// broadcast / multicast storm protection
			pnlCenter.add(new JLabel("Broadcast storm protection"), new GridBagConstraints(0, 12, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
			pnlCenter.add(chkBroad, new GridBagConstraints(1, 12, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
			pnlCenter.add(txtBroad, new GridBagConstraints(2, 12, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
			pnlCenter.add(new JLabel("Multicast storm protection"), new GridBagConstraints(0, 13, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
			pnlCenter.add(chkMulti, new GridBagConstraints(1, 13, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
			pnlCenter.add(txtMulti, new GridBagConstraints(2, 13, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
			// error
			pnlCenter.add(errorLabel, new GridBagConstraints(0, 14, 4, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

            // The blank label has weightx and weighty 1 and fills BOTH, so it soaks up spare space
            // and keeps the form pinned to the top.
            pnlCenter.add(new JLabel(" "), new GridBagConstraints(0, 15, 4, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			addCenter(pnlCenter);

            // Runs after every component exists, because the tab order array refers to them
            // directly.
            initializeTabOrder();
            txtName.setFocusable(true);
        }

		return panel;
	}

	/**
	 * Assumes `getComponent` has already run, since `infoArea`, `opThread` and the fields are
	 * created there. Unboxing `cosfeature` throws `NullPointerException` if the context has no
	 * such entry.
	 */
	public void pageWillBecomeVisible() {
		setCached(true);
        isCosFeatureEnabled = (Boolean) getApplicationContext().get("cosfeature") ;
        initializeFeatureComponents();
		infoArea.setText("Please wait while information is loading...");
		getApplicationContext().getAction(RefreshAction.class).setEnabled(true);
		// Paired with the removal in `pageWillBecomeInvisible`, so the error label is updated only
		// while the page is shown.
		getWizard().getModel().addModelListener(wizardModelListener);
		opThread.addOp(new Operation() {
			public Object execute() {
				try {
					// An interrupt during the pause is logged and the fetches still go ahead.
					Thread.sleep(250);
				} catch (InterruptedException ex) {
					Logger.getLogger().error("Thread interrupted." + ex);
				}
				// All fields are fetched one after another on the worker thread, the port first
				// and flow classification last, before the port information is read.
				cbPort.fetch();
				cbLayer.fetch();
				txtVlanId.fetch();
				cbType.fetch();
				chkBroad.fetch();
				chkMulti.fetch();
				txtBroad.fetch();
				txtMulti.fetch();
                defaultPortPri.fetch();
                flowClassific.fetch();

				// The info area and sizes are updated only when `UniPortInfo` is non-null;
				// otherwise the wait text set above stays.
				final Object value = get("UniPortInfo");
				 if (value != null) {
					 try {
						 SwingUtilities.invokeAndWait(new Runnable() {
							public void run() {
                                infoArea.setText(value.toString());
                                // Re-applies the port combo's preferred size (200x22 unless
                                // changed) to itself and to the layer combo, so both render with
                                // the same width.
                                Dimension size = cbPort.getPreferredSize();
                                cbPort.setPreferredSize(size);
                                cbLayer.setPreferredSize(size);
							}
						 });
					 } catch (Exception ex) {
						 // ignored
					 }
				 }
				 return null;
			 }
		 });
	}

	@Override
	public void pageWillBecomeInvisible() {
		// Detaches the listener added in `pageWillBecomeVisible`, so a hidden page does not react
		// to wizard changes.
		getWizard().getModel().removeModelListener(wizardModelListener);
	}

	public void cleanUp() {
		if (opThread != null) {
			// Ends the worker. The field is not set to null, so a later `cbLayer` event will queue
			// on the ended thread rather than create a new one.
			opThread.endThread();
		}
	}

	/**
	 * Finds the network element's Ethernet services object, reads its `PriorityToColourProfile`
	 * table reference and opens that table in the attributes viewer. A null or empty query result
	 * shows a warning. Any exception, such as a missing `NE` entry or an unexpected attribute
	 * type, is reported as an error.
	 */
	public void editColourToPriorityTemplates() {
		try {
			MOID element = (MOID)getApplicationContext().get("NE");
			// The query key is built from a class name string with no instance part, scoped to the
			// element's resource id.
			MOID moid = new MOID("no.dravivio.im.tech.es.EthernetServicesHandler", null, element.getResourceId());
			MOIDList list = MgtUtil.getInstance().getMgtService().queryMBeans(moid);
			if (list != null && list.size() > 0)
			{
				// When several objects match, the first one is used.
				moid = (MOID)list.get(0);
				TableRef bwpTable = (TableRef)MgtUtil.getInstance().getAttribute(moid, "PriorityToColourProfile");
		        moid = bwpTable.getMoid();

		        // Open attribute instance editor for priority to colour profile table
		        AttributesViewer app = (AttributesViewer) ApplicationManager.getInstance().runApplication("AttributesViewer", "AttributesViewer", null);
		        String cmd = app.getId() + ".Open(file:'object://" + moid.toString() + "?provider=MANAGER,groupBy=MOC')";
		        CommandManager.getInstance().execute(cmd, null);
			}
			else
			{
				getApplicationContext().warn("Unable to find Ethernet Service object!");
			}
		}
		catch (Exception ex) {
			getApplicationContext().error("Unable to open Bandwith Profiles table!", ex);
		}
	}

    private void initializeTabOrder() {
        // Order in which focus moves through the form; `lblColourAware` and the info and error
        // areas are left out.
        setTabOrder(new JComponent[] {txtName, cbPort, cbLayer, txtVlanId, cbType, defaultPortPri, flowClassific, chkBroad, txtBroad, chkMulti, txtMulti});
    }

    private void initializeFeatureComponents() {
        // Only ever makes the label visible; nothing here hides it again.
        if (isCosFeatureEnabled)
            lblColourAware.setVisible(true);
    }

    @Override
    public void refresh() {
		// After the base refresh, each listed key is reset by setting `CLEAR_VALUE` against it.
		// The list includes `L2CpMode`, which has no field on this page, and `UniName_Err`, which
		// clears the error that `checkError` reads.
		super.refresh();

		// reset fields
		set("CLEAR_VALUE", "UniBundling");
		set("CLEAR_VALUE", "UniDefaultPortPriority");
		set("CLEAR_VALUE", "L2CpMode");
		set("CLEAR_VALUE", "UniFlowClassification");
		set("CLEAR_VALUE", "UniLayer");
		set("CLEAR_VALUE", "UniPort");
		set("CLEAR_VALUE", "UniName_Err");
	}

	/**
	 * A null or empty `UniName_Err` hides the label; any other text is shown. For example, after a
	 * refresh clears the key, the next wizard event hides the error.
	 */
	private void checkError() {
		String error = (String)get("UniName_Err");
		if (error != null && error.length() != 0) {
			errorLabel.setText(error);
			errorLabel.setVisible(true);
		} else {
			errorLabel.setVisible(false);
		}
	}

	/**
	 * Created with the page instance and shared by `pageWillBecomeVisible` and
	 * `pageWillBecomeInvisible`, so the same object is added and removed.
	 */
	private WizardModelAdapter wizardModelListener = new WizardModelAdapter() {
		@Override
		public void activityChanged(Activity a) {
			// Both activity changes and changes of the current item recheck the name error.
			UniBasicPage.this.checkError();
		}

		@Override
		public void currentChanged(ActivityItem item) {
			UniBasicPage.this.checkError();
		}
	};
}
