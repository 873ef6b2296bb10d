package no.dravivio.client.appl.equsermgt;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import no.dravivio.client.appl.attributes.AttributesViewer;
import no.dravivio.client.appl.equsermgt.cmd.EqPasswordAction;
import no.dravivio.client.appl.usermgt.NewUserDialog;
import no.dravivio.client.gui.AliasedLabel;
import no.dravivio.client.gui.ApplicationManager;
import no.dravivio.client.gui.AxxGroupLabel;
import no.dravivio.client.gui.AxxHyperlink;
import no.dravivio.client.gui.AxxMultilineLabelUI;
import no.dravivio.client.gui.AxxScrollPane;
import no.dravivio.client.gui.Client;
import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.client.gui.ICustomUI;
import no.dravivio.client.gui.action.CommandManager;
import no.dravivio.client.gui.addressing.Address;
import no.dravivio.client.gui.attributes.AxxAttributePanel;
import no.dravivio.client.gui.border.AxxFormBorder;
import no.dravivio.client.gui.forms.AxxFormContainer;
import no.dravivio.client.gui.forms.AxxFormModel;
import no.dravivio.client.gui.ne.AxxNeToolbar;
import no.dravivio.client.gui.plaf.form.AxxFormUI;
import no.dravivio.client.gui.template.CommonWindow;
import no.dravivio.client.gui.template.IEditOperations;
import no.dravivio.client.gui.template.IFileOperations;
import no.dravivio.client.gui.template.IRefreshOperations;
import no.dravivio.client.gui.template.cmd.AddAction;
import no.dravivio.client.gui.template.cmd.DeleteAction;
import no.dravivio.client.gui.template.cmd.RefreshAction;
import no.dravivio.client.gui.template.cmd.SaveAction;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.common.Env;
import no.dravivio.common.ICallback;
import no.dravivio.common.IEnvParam;
import no.dravivio.common.Logger;
import no.dravivio.common.OpThread;
import no.dravivio.common.Operation;
import no.dravivio.common.lang.TranslationManager;
import no.dravivio.common.resource.ResourceService;
import no.dravivio.common.val.AxxEnum;
import no.dravivio.common.val.AxxString;
import no.dravivio.im.IMLookup;
import no.dravivio.mgt.AttRef;
import no.dravivio.mgt.AttributeList;
import no.dravivio.mgt.AxxMBTableMBean;
import no.dravivio.mgt.MOID;
import no.dravivio.mgt.MOIDList;
import no.dravivio.mgt.TableRef;

/**
 * The equipment user management
 */
public class UserManagement extends CommonWindow implements IFileOperations, IEditOperations,
	IRefreshOperations, ICustomUI, IEnvParam {
    private static final String TITLE = "NE User Management";
    private static final String USERMGT_FEATURE = "equsermgt";
    private static final String USERMGT_BEAN =
	    "no.dravivio.im.tech.security.UserManagement";

    private static final String ATT_USER = "User";
    private static final String ATT_USERNAME = "UserName";
    private static final String ATT_PASSWORD = "Password";
    private static final String ATT_ROLE = "Role";

    //navigation panel components
    private ButtonSideBarPanel m_oPanel;
    private JPanel m_oCenter;

    //users
    private AxxScrollPane m_oScrollPane;
    private DefaultListModel m_oModel;
    private JList m_oUsersList;
    private OpThread m_oOpThread;

    //user management panel components
    private JPanel m_oUserManagementPanel = null;
    private AxxAttributePanel m_oUserDetailsPanel;

    private JPanel m_oCurrentPanel;

    private AxxMBTableMBean m_oUserTable;

    /** Counts the loads that open() queues; only the newest one fills the list. */
    private int m_iLoad;

    private AxxNeToolbar m_oNeToolbar = null;
    private MOID m_oInitNE = null;
    //params call?
    private boolean m_oParamsCall = false;
    public Vector<JButton> m_oButtonArray = new Vector<JButton>();

    private String m_strPropertyPageLayout = "EqUser_2_0";

    /**
     * Initializes the UI
     */
    @SuppressWarnings("unchecked")
    public void initUI() {
	super.initUI(UserManagementApplicationContext.ACTIONS);

	setTitle(TITLE);
	setLayout(new BorderLayout());

	//default filename is "nofile"
	appContext.add("filename", "nofile");

	if (m_oPanel == null) {
	    m_oPanel = new ButtonSideBarPanel();
	}

	m_oPanel.setIcon(ResourceService.getInstance().getImage("large/User2.gif"));
	m_oPanel.setTitle("Users");
	m_oPanel.setDescription("");

	m_oCenter = new JPanel(new BorderLayout());
	m_oCenter.setOpaque(false);

	m_oModel = new DefaultListModel();
	m_oUsersList = new JList(m_oModel);
	m_oScrollPane = new AxxScrollPane(m_oUsersList);
	m_oScrollPane.setBorder(new AxxFormBorder());
	m_oScrollPane.setPreferredSize(new Dimension(100, 100));
	m_oScrollPane.setMinimumSize(new Dimension(100, 100));

	if (m_oUserManagementPanel == null) {
	    //create the panel
	    AxxGroupLabel oHeader1 = new AxxGroupLabel("Users");
	    AxxGroupLabel oHeader2 = new AxxGroupLabel("Selected user settings");

	    m_oUserDetailsPanel = new AxxAttributePanel(
		    Client.configRoot + "PropertyPageLayouts.xml");

	    m_oUserDetailsPanel.setNoMoidText("");
	    m_oUserDetailsPanel.setOpaque(false);

	    m_oUserManagementPanel = new JPanel(new GridBagLayout());
	    m_oUserManagementPanel.setOpaque(false);

	    m_oUserManagementPanel.
	    add(oHeader1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	    m_oUserManagementPanel.
	    add(m_oScrollPane, new GridBagConstraints(0, 1, 1, 2, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));

	    m_oUserManagementPanel.
	    add(oHeader2, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
	    m_oUserManagementPanel.
	    add(m_oUserDetailsPanel, new GridBagConstraints(1, 1, 1, 2, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 0), 0, 0));
	}

	m_oUsersList.addListSelectionListener(selectionListener);

	m_oCurrentPanel = m_oUserDetailsPanel;
	m_oCenter.add(m_oUserManagementPanel, BorderLayout.CENTER);

	m_oPanel.setPreferredSize(new Dimension(400, 350));
	add(new JScrollPane(m_oPanel), BorderLayout.CENTER);

	m_oPanel.add(m_oCenter);

	if (!Env.getInstance().getBoolean("clients.preventNESelection") && m_oNeToolbar == null) {
	    //no toolbar present => create one
	    m_oNeToolbar = new AxxNeToolbar(USERMGT_FEATURE, "equsermg", USERMGT_FEATURE);
	    addToolbar(m_oNeToolbar);
	    m_oNeToolbar.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    // Skipped while setParams is selecting the NE, so the toolbar event it raises does not
		    // load the users a second time.
		    if (!m_oParamsCall) {
			MOID ne = m_oNeToolbar.getSelectedNE();
			initUI(ne);
		    }
		}
	    });
	}

	//used for executing of operations
	m_oOpThread = new OpThread("NE User Management", 1);
	m_oOpThread.start();

	appContext.getAction(DeleteAction.class).setEnabled(false);
	toolsMenu.add(appContext.getAction(EqPasswordAction.class));

	addAppFocus(m_oPanel, true);

	getViewMenu(viewMenu);

	initSelectTimer.setRepeats(false);
	initSelectTimer.start();
    }

    private ListSelectionListener selectionListener = new ListSelectionListener() {
	public void valueChanged(ListSelectionEvent e) {
	    // Handled when the selection settles, so keyboard selection loads the details too.
	    if (!e.getValueIsAdjusting()) {
		UserEntry oEntry = (UserEntry) m_oUsersList.getSelectedValue();
		if (oEntry != null) {
		    //ask first about saving changes
		    askSaveChanges(m_oCurrentPanel);
		    updateUI(m_oUsersList.getSelectedIndex());
		    m_oUserDetailsPanel.setSource(oEntry.m_oMoid, m_strPropertyPageLayout);
		}
	    }
	}
    };

    /**
     * One-shot delay (repeats are turned off in initUI) that loads the first NE after the window
     * is built. The toolbar's selected NE wins; otherwise the NE from setParams or the
     * "EQUIPMENT.MOID" environment value is used, and nothing loads if both are null.
     */
    private Timer initSelectTimer = new Timer(1500, new ActionListener() {
	public void actionPerformed(ActionEvent event) {
	    if (m_oNeToolbar != null) {
		//the toolbar is present => use its selected NE
		MOID ne = m_oNeToolbar.getSelectedNE();
		initUI(ne);
	    } else {
		if (m_oInitNE == null) {
		    m_oInitNE = (MOID) Env.getInstance().getObject(
		    "EQUIPMENT.MOID");
		}
		if (m_oInitNE != null) {
		    initUI(m_oInitNE);
		}
	    }
	}
    });

    /**
     * Sets the NE and loads its users
     * @param oNe - NE
     */
    private void initUI(MOID oNe) {
	if (oNe != null) {
	    //check if we should get the new layout
	    MgtUtil mgtUtil = MgtUtil.getInstance();
	    // The forms, tables and password change act on this NE from now on.
	    m_oInitNE = oNe;
	    appContext.add("ne", oNe);
	    boolean bUseNewLayout = mgtUtil.getMgtService().
	    getFeatures(oNe, false).isEnabled("model_1_4_0");

	    // NEs without the feature get the old layout.
	    m_strPropertyPageLayout = bUseNewLayout ? "EqUser_2_0" : "EqUser";

	    findObjects(oNe);
	    open(null);
	}
    }

    /**
     * Find all needed objects
     * @param oNe - NE
     */
    public void findObjects(MOID oNe) {
	// Cleared first so that a failed lookup leaves no table from the previous NE, and open() then
	// does nothing.
	m_oUserTable = null;
	if (oNe == null) {
	    showError("No selected NE!", null);
	} else {
	    try {
		MOID oMOID = new MOID(USERMGT_BEAN, null, oNe.getResourceId());
		MOID oUserMgmt = IMLookup.queryOne(oMOID);

		AttRef oUserRef = (AttRef)
		MgtUtil.getInstance().getAttribute(oUserMgmt, ATT_USER);
		m_oUserTable = (AxxMBTableMBean)
		MgtUtil.getInstance().getMBeanProxy(oUserRef.getMoid());
	    } catch (Exception ex) {
		showError("Unable to get user table!", null);
	    }
	}
    }

    /**
     * Open method - get the user table from NE and display the list of users.
     * @param strLocation - not necessary
     */
    public void open(String strLocation) {
	if (m_oUserTable != null) {
	    final Class[] oaClass = {RefreshAction.class, SaveAction.class,
		    AddAction.class, DeleteAction.class};

	    // The list and detail panel are cleared on the calling thread before the reload is queued,
	    // and a load that a newer open() has replaced adds no rows, so stale users never show.
	    final int iLoad;
	    synchronized (m_oModel) {
		iLoad = ++m_iLoad;
		m_oModel.removeAllElements();
	    }
	    m_oUserDetailsPanel.setSource(null, m_strPropertyPageLayout);

	    // The rows are fetched on the single operation thread so the calls to the NE do not block
	    // the event thread. Reloads queue up and run one after another.
	    m_oOpThread.addOp(new Operation() {
		@SuppressWarnings({"unchecked", "synthetic-access"})
		public Object execute() {
		    //disable the toolbar actions
		    try {
			SwingUtilities.invokeLater(new Runnable() {
			    public void run() {
				setStatusText("Getting users...");
				// The -2 progress value is set together with "Getting users..." and replaced by
				// 100 when loading ends.
				setStatusProgress(-2);
			    }
			});

			// Refresh, Save, Add and Delete stay disabled while loading, so no edits or deletes
			// reach a half-filled list.
			appContext.setActionEnabled(oaClass, false);

			MOID[] users = m_oUserTable.getRows();
			// When getRows returns null, the actions are not enabled here and the list stays
			// empty.
			if (users != null) {
			    for (int i = 0; i < users.length; i++) {
				String strName = null;
				Object nameAtt = MgtUtil.getInstance().
				getAttribute(users[i], ATT_USERNAME);
				// The name may come back as a plain String or an AxxString. Any other type leaves
				// the name null, and the entry then shows "null" in the list.
				if (nameAtt instanceof String) {
				    strName = (String) nameAtt;
				} else if (nameAtt instanceof AxxString) {
				    strName = ((AxxString) nameAtt).value();
				}
				// Elements are added to the Swing list model on the event thread.
				final UserEntry oNewEntry = new UserEntry(strName, users[i]);
				SwingUtilities.invokeLater(new Runnable() {
				    public void run() {
					synchronized (m_oModel) {
					    if (iLoad == m_iLoad) {
						m_oModel.addElement(oNewEntry);
					    }
					}
				    }
				});
			    }

			    //enable the toolbar actions after we finished
			    appContext.setActionEnabled(oaClass, true);
			    // Selects the first user once loading is done. An empty table only clears the
			    // detail panel.
			    SwingUtilities.invokeLater(new Runnable() {
				public void run() {
				    selectIndex(0);
				}
			    });
			}
		    } catch (Throwable t) {
			showError("Unable to get user table on equipment!", t);
			//enable the toolbar actions
			appContext.setActionEnabled(oaClass, true);
		    }

		    // Runs whether loading succeeded or failed, so the status bar and side buttons are
		    // always reset.
		    SwingUtilities.invokeLater(new Runnable() {
			public void run() {
			    setStatusText("");
			    setStatusProgress(100);
			    enableButtons(true);
			}
		    });
		    return null;
		}
	    });
	}
    }

    /**
     * Updates the UI
     * @param pos
     */
    private void updateUI(int pos) {
	//enable delete command
	appContext.setActionEnabled(DeleteAction.class, true);
    }

    private void selectIndex(final int iPos) {
	if (m_oModel.getSize() > 0) {
	    //ask first about saving changes
	    askSaveChanges(m_oCurrentPanel);
	    SwingUtilities.invokeLater(new Runnable() {
		@SuppressWarnings("unchecked")
		public void run() {
		    updateUI(iPos);
		    m_oUsersList.setSelectedIndex(iPos);
		    m_oUserDetailsPanel.
		    setSource(((UserEntry) m_oModel.get(iPos)).m_oMoid, m_strPropertyPageLayout);
		}
	    });
	} else {
	    m_oUserDetailsPanel.setSource(null, m_strPropertyPageLayout);
	}
    }

    /**
     * Save method - saves changed made in the user record into NE
     * @param strLocation - not necessary
     */
    public void save(String strLocation) {
	// The user details panel saves through an async apply, with a callback that updates the list
	// name. A form container commits at once and is then reloaded.
	if (m_oCurrentPanel instanceof AxxAttributePanel) {
	    MOID oMoid = ((AxxAttributePanel) m_oCurrentPanel).getMOID();
	    ((AxxAttributePanel) m_oCurrentPanel).apply(new SaveCallback(oMoid));
	}
	else if (m_oCurrentPanel instanceof AxxFormContainer) {
	    try {
		((AxxFormContainer) m_oCurrentPanel).getModel().
		commit(getApplicationContext());
		refresh();
	    } catch (Exception e) {
		Logger.getLogger().error(TranslationManager.getInstance().
			getString("$UNABLE_TO_SAVE_CHANGES"), e);
		this.appContext.showExceptionDialog(null, e);
	    }
	}
    }

    /**
     * Helper callback - after saving, re-reads the username of the saved
     * row and updates its entry in the list.
     */
    class SaveCallback implements ICallback {
	MOID m_oMoid;

	public SaveCallback(MOID moid) {
	    m_oMoid = moid;
	}

	@SuppressWarnings("unchecked")
	  public void call(Object data) {
	    try {
		for (int i = 0; i < m_oModel.getSize(); i++) {
		    UserEntry oEntry = (UserEntry)m_oModel.get(i);
		    // Matches by reference, not equals, so only the entry holding the same MOID object
		    // given to the panel is renamed.
		    if (oEntry.m_oMoid == m_oMoid) {
		        String strName = null;
		        Object oNameAtt = MgtUtil.getInstance().
			  getAttribute(m_oMoid, ATT_USERNAME);
		        if (oNameAtt instanceof String) {
			  strName = (String)oNameAtt;
			} else if (oNameAtt instanceof AxxString) {
			  strName = ((AxxString) oNameAtt).value();
			}
		        // Changes the entry in place and repaints, since the list model is not told about
		        // the change. The name may become null if the attribute type is not recognised.
		        oEntry.m_strId = strName;
		        m_oUsersList.repaint();
		    }
		}
	    }
	    catch (Exception ex) {
	    	log.error("Unable to read username after save operation!", ex);
	    }
	  }
    }

    /**
     * Add method - adds a new user to the table
     */
    public void add() {
	NewUserDialog oDialog =
	    new NewUserDialog(this, addCallback, 6);
	oDialog.setDefaultCloseOperation(DesktopWindow.DISPOSE_ON_CLOSE);
	oDialog.initConfig();
	oDialog.setVisible(true);
    }

    public NewUserDialog.NewUserCallback addCallback =
        new NewUserDialog.NewUserCallback() {
	@SuppressWarnings("unchecked")
	public boolean newUser(String strId, char[] cPw) {
	    try {
		AttributeList oList = new AttributeList();
		oList.set(ATT_USERNAME, strId);
		// The char array becomes a String here, so the password cannot be wiped from memory
		// afterwards.
		oList.set(ATT_PASSWORD, new String(cPw));
		// Every new user gets role enum value 2. The role can only be changed afterwards in the
		// details panel.
		oList.set(ATT_ROLE, new AxxEnum(2));
		MOID oMoid = m_oUserTable.addRow(oList);
		m_oModel.addElement(new UserEntry(strId, oMoid));
		// Selects the new last row. Returning false keeps the dialog's own failure handling.
		selectIndex(m_oModel.getSize() - 1);
		return true;
	    } catch (Exception ex) {
		showError("Unable to create new user!\n" + ex.getMessage(), ex);
		return false;
	    }
	}
    };

    /**
     * Delete method - deletes the selected user
     */
    public void delete() {
	UserEntry oEntry = (UserEntry) m_oUsersList.getSelectedValue();
	if (oEntry == null) {
	    return;
	}
	int iRes = appContext.
	showWarningDialog("Are you sure you want to delete user '" + oEntry.m_strId + "'?", 0);
	// Deletes only when the dialog returns 0. The row is removed from the NE first; the list entry
	// is removed only if that call succeeds.
	if (iRes == 0) {
	    try {
		m_oUserTable.deleteRow(oEntry.m_oMoid);
		m_oModel.removeElement(oEntry);
		// After a delete the first user is selected; if the list is now empty the detail panel is
		// cleared.
		selectIndex(0);
	    } catch (Exception ex) {
		showError(ex.getMessage(), ex);
	    }
	}
    }

    /**
     * Refresh method - gets the user table from NE
     */
    public void refresh() {
	//ask first about saving changes
	askSaveChanges(m_oCurrentPanel);
	// This branch must be tested before the general attribute panel case, since the user details
	// panel is also an AxxAttributePanel.
	if (m_oCurrentPanel == m_oUserDetailsPanel) {
	    //the user list is shown => reload it
	    open(null);
	} else if (m_oCurrentPanel instanceof AxxAttributePanel) {
	    ((AxxAttributePanel) m_oCurrentPanel).setSource(((AxxAttributePanel) m_oCurrentPanel).getMOID(), m_strPropertyPageLayout);
	} else if (m_oCurrentPanel instanceof AxxFormContainer) {
	    try {
		Address oAddress = ((AxxFormContainer) m_oCurrentPanel).getModel().getAddress();
		AxxFormModel oModel = new AxxFormModel(oAddress);
		oModel.fetch(getApplicationContext());
		((AxxFormContainer) m_oCurrentPanel).setModel(oModel);
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
    }

    /**
     * Dispose method
     */
    public void dispose() {
	//ask first about saving changes
	askSaveChanges(m_oCurrentPanel);
	super.dispose();
    }

    public void pageWillBecomeInvisible() {
	//ask first about saving changes
	askSaveChanges(m_oCurrentPanel);
    }

    /**
     * Error display
     * @param msg - the error message
     * @param t - exception to log, may be null
     */
    private void showError(final String msg, final Throwable t) {
	//display error dialog
	SwingUtilities.invokeLater(new Runnable() {
	    public void run() {
		// Runs on the event thread, because showError is also called from the operation thread.
		// The log entry below is written at once.
		showErrorDialog(msg + "\nSee the log for more details.");
	    }
	});

	//logging the error message
	log.error(msg, t);
    }

    /**
     * Asks whether to save the changes of the given panel; saves them or discards them.
     * @param oPanel - the panel to check
     */
    private void askSaveChanges(JPanel oPanel) {
	// Answer 0 saves, through save(), the panel currently shown, not necessarily oPanel. Any other
	// answer drops the edits, either by clearing edited rows or by fetching the form model again.
	if (oPanel instanceof AxxAttributePanel) {
	    if (((AxxAttributePanel) oPanel).hasChanges()) {
		int iRes = appContext.showWarningDialog("Do you want to save the changes you made?", 0);
		if (iRes == 0) {
		    save(null);
		} else {
		    ((AxxAttributePanel) oPanel).clearEditedRows();
		}
	    }
	} else if (oPanel instanceof AxxFormContainer && ((AxxFormContainer) oPanel).getModel().isEdited()) {
	    int iRes = appContext.showWarningDialog("Do you want to save the changes you made?", 0);
	    if (iRes == 0) {
		save(null);
	    } else {
		try {
		    ((AxxFormContainer) oPanel).getModel().fetch(getApplicationContext());
		} catch (Exception e) {
		    e.printStackTrace();
		}
	    }
	}
    }

    /**
     * Helper class for storing the elements in the list.
     * Stores username and moid.
     */
    @SuppressWarnings("unused")
    class UserEntry {
	public String m_strId;
	public MOID m_oMoid;

	public UserEntry(String strId, MOID oMoid) {
	    m_strId = strId;
	    m_oMoid = oMoid;
	}

	public String toString() {
	    return m_strId;
	}
    }

    /**
     * The closing method.
     */
    public void cleanUp() {
	//stop the operation thread
	m_oOpThread.endThread();
	super.cleanUp();
    }

    /**
     * Handles the addresses
     * @param oAddress1
     * @return the given address
     */
    public Address handleAddress(Address oAddress1) {
	super.handleAddress(oAddress1);
	refresh();
	return oAddress1;
    }

    /**
     * Sets the parameters - currently only on "ne"
     * @param oEnv
     */
    public void setParams(Env oEnv) {
	// The flag is held only while setSelectedNe runs, so the toolbar listener can tell this change
	// apart from a user's choice. Without a toolbar the "ne" value is kept for the startup timer.
	m_oParamsCall = true;
	String neStr = oEnv.getString("ne");

	if (neStr != null) {
	    m_oInitNE = MOID.createMOID(neStr);
	    if (m_oNeToolbar != null) {
		m_oNeToolbar.setSelectedNe(m_oInitNE);
	    }
	}
	m_oParamsCall = false;
    }

    /**
     * We are not returning env params, so just return argument.
     * @param oEnv
     * @return the given env
     */
    public Env getParams(Env oEnv) {
	return oEnv;
    }

    /**
     * Shows user policy form
     */
    public void showUserPolicy() {
	// Uses m_oInitNE, the NE whose users were loaded last.
	MOID oMoid = IMLookup.queryOne(
		new MOID("no.dravivio.im.vines.security.UserPolicy", null,
			m_oInitNE.getResourceId()));
	showForm(new Address("form://../res/forms/AttributeList.form" +
		"?moid='" + oMoid.toString() + "'" +
		",id=UserPolicy" +
		",title=User Policy"));
    }

    /**
     * Shows session policy form
     */
    public void showSessionPolicy() {
	MOID oMoid = IMLookup.queryOne(
		new MOID("no.dravivio.im.vines.security.SessionPolicy", null,
			m_oInitNE.getResourceId()));
	showForm(new Address("form://../res/forms/AttributeList.form" +
		"?moid='" + oMoid.toString() + "'" +
		",id=SessionPolicy" +
		",title=Session Policy"));
    }

    /**
     * Show the session forms
     */
    public void showSession() {
	MOID oMoid = IMLookup.queryOne(
		new MOID("no.dravivio.im.vines.security.UserManagement", null,
			m_oInitNE.getResourceId()));
	showForm(new Address("form://../res/forms/AttributeTable.form" +
		"?moid='" + oMoid.toString() + "'" +
		",id=Session" +
		",title=Session"));
    }

    /**
     * Shows audit log parameters form
     */
    public void showAuditLogParameters() {
	MOID oMoid = IMLookup.queryOne(
		new MOID("no.dravivio.im.vines.security.AuditLog", null,
			m_oInitNE.getResourceId()));
	showForm(new Address("form://../res/forms/AttributeList.form" +
		"?moid='" + oMoid.toString() + "'" +
		",id=AuditLog" +
		",title=Audit Log Parameters"));
    }

    /**
     * Show the AAA Policy form
     */
    public void showAAAPolicy() {
	MOID oMoid = IMLookup.queryOne(
		new MOID("no.dravivio.im.vines.security.UserManagement", null,
			m_oInitNE.getResourceId()));
	showForm(new Address("form://../res/forms/AaaPolicy.form" +
		"?moid='" + oMoid.toString() + "'" +
		",id=AaaPolicy" +
		",title=AAA Policy"));
    }

    /**
     * Shows user management panel
     */
    public void showUserManagement() {
	//ask first about saving changes
	askSaveChanges(m_oCurrentPanel);
	m_oCenter.removeAll();
	m_oCenter.repaint();
	m_oPanel.setTitle("Users");
	m_oPanel.setDescription("");
	m_oCurrentPanel = m_oUserDetailsPanel;
	m_oCenter.add(m_oUserManagementPanel);

	open(null);
	m_oCenter.repaint();
    }

    /**
     * Shows a form
     * @param oAddress - form address
     */
    private void showForm(Address oAddress) {
	// The side buttons are disabled while the form loads and always enabled again at the end, even
	// if the fetch failed.
	enableButtons(false);
	setStatus(true);
	m_oPanel.setTitle("");
	m_oPanel.setDescription("");

	checkForSaveAndDisableToolbar();

	// The form replaces the user list, so save, refresh and askSaveChanges now act on this
	// container until "Users" is pressed.
	m_oCurrentPanel = new AxxFormContainer();
	m_oCurrentPanel.setOpaque(false);

	((AxxFormContainer) m_oCurrentPanel).setUI(new AxxFormUI());

	try {
	    AxxFormModel oModel = new AxxFormModel(oAddress);
	    ((AxxFormContainer) m_oCurrentPanel).setModel(oModel);
	    oModel.fetch(getApplicationContext());
	} catch (Exception e) {
	    e.printStackTrace();
	}
	m_oCenter.add(m_oCurrentPanel);

	// Only Refresh and Save are enabled again. Add and Delete stay off while a form is shown.
	Class[] cls = {RefreshAction.class, SaveAction.class};
	appContext.setActionEnabled(cls, true);
	m_oCenter.repaint();
	setStatus(false);
	enableButtons(true);
    }

    /**
     * Enables the side buttons
     * @param bState
     */
    private void enableButtons(boolean bState) {
	for (int i = 0; i < m_oButtonArray.size(); i++) {
	    // Also called from the outer initUI path. It covers every button in the side bar, because
	    // the constructor registers each one.
	    JButton oButton = m_oButtonArray.get(i);
	    oButton.setEnabled(bState);
	    oButton.repaint();
	}
    }

    /**
     * Asks to save changes and than disable toolbar
     */
    private void checkForSaveAndDisableToolbar() {
	//ask first about saving changes
	askSaveChanges(m_oCurrentPanel);
	m_oCenter.removeAll();
	m_oCenter.repaint();

	//disable toolbar
	Class[] cls = {RefreshAction.class, SaveAction.class,
		AddAction.class, DeleteAction.class};
	appContext.setActionEnabled(cls, false);
    }

    /**
     * Sets the status
     * @param bIsStarting
     */
    private void setStatus(boolean bIsStarting) {
	if (bIsStarting) {
	    SwingUtilities.invokeLater(new Runnable() {
		public void run() {
		    setStatusText("Getting data...");
		    setStatusProgress(-2);
		}
	    });
	} else {
	    SwingUtilities.invokeLater(new Runnable() {
		public void run() {
		    setStatusText("");
		    setStatusProgress(100);
		}
	    });
	}
    }

    /**
     * Button navigation panel.
     */
    public class ButtonSideBarPanel extends JPanel {

    private static final long serialVersionUID = -8116871908813306312L;
    private static final int MARGIN = 14;
    /**
     * Both constraints place the center panel in column 1, row 2. GBC keeps a 14-pixel margin on
     * all sides; GBC2 removes the bottom margin and keeps only 4 pixels on the right.
     */
    public final GridBagConstraints GBC = new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, 1, new Insets(MARGIN, MARGIN, MARGIN, MARGIN), 0, 0);
    public final GridBagConstraints GBC2 = new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, 1, new Insets(MARGIN, MARGIN, 0, 4), 0, 0);
    private JPanel m_oSideBar = new JPanel();
    private JLabel m_oIcon = new JLabel("");
    private AliasedLabel m_oTitle = new AliasedLabel();
    private JLabel m_oDesc = new JLabel();
    private Component m_oCenterPanel = null;
    private boolean m_oOffset;
    private AxxHyperlink m_oHelp;
    private String m_strHelpCmd;
    private JPanel m_oButtonPanel = new JPanel();

	/**
	 * Creates new ButtonSideBarPanel with the full bottom right margin.
	 */
	public ButtonSideBarPanel() {
	    this(true);
	}

	/**
	 * Creates new ButtonSideBarPanel. The bShowBottomRightOffset parameter, if true, keeps the full
	 * margin below and right of the center panel.
	 * @param bShowBottomRightOffset
	 */
	public ButtonSideBarPanel(boolean bShowBottomRightOffset) {
	    super();
	    m_oOffset = bShowBottomRightOffset;
	    setLayout(new GridBagLayout());

	    m_oDesc.setUI(new AxxMultilineLabelUI(true));
	    
	    //create the button panel
	    m_oButtonPanel.setLayout(new GridLayout(12, 1));

	    //setup the sidebar area
	    m_oSideBar.setLayout(new BorderLayout());
	    m_oSideBar.add(m_oIcon, BorderLayout.NORTH);
	    m_oSideBar.add(m_oButtonPanel, BorderLayout.CENTER);
	    m_oIcon.setVerticalAlignment(JLabel.TOP);
	    m_oSideBar.setOpaque(true);
	    m_oSideBar.setBackground(new Color(238, 237, 237));
	    setBackground(UIManager.getColor("Table.background"));

	    //increase the title font size
	    Font font = m_oTitle.getFont();
	    // The title becomes 20 points larger than the default label font, for example 12 to 32.
	    font = new Font(font.getName(), font.getStyle(), font.getSize() + 20);
	    m_oTitle.setFont(font);

	    //setup buttons
	    JButton oUserButton = new JButton("Users");
	    oUserButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    showUserManagement();
		}
	    });

	    JButton oUserPolicyButton = new JButton("User Policy");
	    oUserPolicyButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    showUserPolicy();
		}
	    });

	    JButton oSessionPolicyButton = new JButton("Session Policy");
	    oSessionPolicyButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    showSessionPolicy();
		}
	    });

	    JButton oSessionButton = new JButton("Session");
	    oSessionButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    showSession();
		}
	    });

	    JButton oRadiusParamsButton = new JButton("RADIUS");
	    oRadiusParamsButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    runAttributeViewer("RadiusServer");
		}
	    });
	    
	    JButton oAuditLogButton = new JButton("Audit Log");
	    oAuditLogButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    showAuditLogParameters();
		}
	    });

	    JButton oTacacsButton = new JButton("TACACS+");
	    oTacacsButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    runAttributeViewer("TacacsServer");
		}
	    });
	    
	    JButton oAAAPolicyButton = new JButton("AAA Policy");
	    oAAAPolicyButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    showAAAPolicy();
		}
	    });

	    //add buttons to array (used when disabling)
	    m_oButtonPanel.add(oUserButton);
	    // Buttons go into the shared m_oButtonArray so enableButtons can switch them together.
	    // They start disabled until the first user load finishes.
	    m_oButtonArray.add(oUserButton);
	    m_oButtonPanel.add(oUserPolicyButton);
	    m_oButtonArray.add(oUserPolicyButton);
	    m_oButtonPanel.add(oSessionPolicyButton);
	    m_oButtonArray.add(oSessionPolicyButton);
	    m_oButtonPanel.add(oSessionButton);
	    m_oButtonArray.add(oSessionButton);
	    m_oButtonPanel.add(oAuditLogButton);
	    m_oButtonArray.add(oAuditLogButton);
	    m_oButtonPanel.add(oAAAPolicyButton);
	    m_oButtonArray.add(oAAAPolicyButton);
	    m_oButtonPanel.add(oRadiusParamsButton);
	    m_oButtonArray.add(oRadiusParamsButton);
	    m_oButtonPanel.add(oTacacsButton);
	    m_oButtonArray.add(oTacacsButton);

	    // Calls the outer class's enableButtons, which reads m_oButtonArray, so that field must
	    // already be set when this panel is built.
	    enableButtons(false);

	    add(m_oSideBar, new GridBagConstraints(0, 0, 1, 3, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
	    add(m_oTitle, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets((MARGIN / 2), MARGIN, 0, MARGIN), 0, 0));
	    add(m_oDesc, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, MARGIN, 0, MARGIN), 0, 0));
	}

	public void setIcon(Icon oIcon) {
	    m_oIcon.setIcon(oIcon);
	}

	/**
	 * Sets background color for left hand side panel
	 * @param oColor
	 */
	public void setBarBackground(Color oColor) {
	    m_oSideBar.setBackground(oColor);
	}

	public void setTitle(String strTitle) {
	    m_oTitle.setText(strTitle);
	}

	public void setDescription(String strDescription) {
	    m_oDesc.setText(TranslationManager.getInstance().getString(strDescription));
	}

	/**
	 * Holds at most one center component. The previous one is removed first, so callers swap
	 * content by calling add again.
	 */
	public Component add(Component oComp) {
	    if (m_oCenterPanel != null) {
		remove(m_oCenterPanel);
	    }
	    m_oCenterPanel = oComp;
	    add(oComp, m_oOffset ? GBC : GBC2);
	    return oComp;
	}

	public Icon getIcon() {
	    return m_oIcon.getIcon();
	}

	public String getTitle() {
	    return m_oTitle.getText();
	}

	/**
	 * Sets the help command for this panel.
	 * @param strCmd  A command or null to hide help.
	 */
	public void setHelp(final String strCmd) {
	    m_strHelpCmd = strCmd;

	    if (m_oHelp == null) {
		m_oHelp = new AxxHyperlink("Help", ResourceService.getInstance().getImage("16x16/Help_faded.gif"));
		m_oHelp.setForeground(SystemColor.controlShadow);
		// Grid constraints are passed, but the side bar uses BorderLayout.
		m_oSideBar.add(m_oHelp,
			new GridBagConstraints(0, 20, 1, 1,
				0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
			new Insets(5, 5, 5, 5), 0, 0));
		m_oHelp.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
			CommandManager.getInstance().execute(m_strHelpCmd, ApplicationManager.getInstance().getContext());
		    }
		});
	    }
	    // The link is created once and afterwards only shown or hidden. A null command hides it.
	    m_oHelp.setVisible(strCmd != null);
	}
    }

    /**
     * Runs attribute viewer with moid
     * @param attribute
     */
    private void runAttributeViewer(String attribute) {
	try {
	    //get user management MOID
	    MOID moid = IMLookup.queryOne(
		    new MOID("no.dravivio.im.vines.security.UserManagement", null,
			    m_oInitNE.getResourceId()));
	    MOIDList list = MgtUtil.getInstance().getMgtService().
	    queryMBeans(moid);

	    if (list != null && list.size() > 0) {
		//first object from the list
		moid = list.getMOID(0);

		//getting the table referenced by the attribute
		TableRef bwpTable = (TableRef) MgtUtil.getInstance().
		getAttribute(moid, attribute);
		// The named attribute must hold a TableRef, otherwise the cast fails and the catch below
		// reports the table as unopenable.
		moid = bwpTable.getMoid();

		AttributesViewer app = (AttributesViewer) ApplicationManager.getInstance().
		runApplication("AttributesViewer", "AttributesViewer", null);
		// Opens the table in the viewer through a command string addressed to that viewer's id,
		// grouped by managed object class.
		String cmd = app.getId() + ".Open(file:'object://" + moid.toString() + "?provider=MANAGER,groupBy=MOC')";
		CommandManager.getInstance().execute(cmd, null);
	    } else {
		getApplicationContext().
		warn("Unable to find UserManagement object!");
	    }
	} catch (Exception ex) {
	    getApplicationContext().
	    error("Unable to open " + attribute + " table!", ex);
	}
    }
}
