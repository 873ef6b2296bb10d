/*
 * Main window shared by the XC clients. initUI rearranges the inherited menus and creates the
 * search panel and three content folders. It also wires two listeners: a search event picks the
 * content panel whose type matches and runs query(), and a panel change shows that panel's free
 * list and actions. query() clears the other panels, opens the current one with the search
 * criteria, and queues operations on opThread that re-enable editing actions and refresh the
 * status-bar resource-usage field. Most actions start disabled and are switched on as a query
 * progresses.
 */
package no.dravivio.client.gui.newxc;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import no.dravivio.client.gui.AxxMenu;
import no.dravivio.client.gui.ContentFolder;
import no.dravivio.client.gui.ContentPanel;
import no.dravivio.client.gui.IContentObject;
import no.dravivio.client.gui.SplitPane;
import no.dravivio.client.gui.ToolbarContainer;
import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.newxc.cmd.AddLegAction;
import no.dravivio.client.gui.newxc.cmd.EoSUsageReportAction;
import no.dravivio.client.gui.newxc.cmd.PropertiesAction;
import no.dravivio.client.gui.newxc.cmd.SNCPAction;
import no.dravivio.client.gui.newxc.cmd.SetAAction;
import no.dravivio.client.gui.newxc.cmd.SetBAction;
import no.dravivio.client.gui.newxc.cmd.SetPAction;
import no.dravivio.client.gui.newxc.cmd.UnprotectAction;
import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.gui.template.ContentWindow;
import no.dravivio.client.gui.template.IContentPanel;
import no.dravivio.client.gui.template.IEditOperations;
import no.dravivio.client.util.GUIMOID;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.common.AxxIterator;
import no.dravivio.common.Env;
import no.dravivio.common.IEnvParam;
import no.dravivio.common.Logger;
import no.dravivio.common.Operation;
import no.dravivio.common.lang.TranslationManager;
import no.dravivio.common.resource.ResourceService;
import no.dravivio.im.common.xc.PortInfo;
import no.dravivio.im.common.xc.XCFabricMBean;
import no.dravivio.mgt.AttributeList;
import no.dravivio.mgt.MOID;

/**
 * The main frame for the XCClient application.
 */
public abstract class AbstractXcClient extends ContentWindow implements IEnvParam, IEditOperations {

public static final Color UNMAPPED_COLOR = SystemColor.control;
/**
 * Env keys read by setParams; TYPE is optional, and PORT triggers the preselection.
 */
public static final String TYPE = "type";
public static final String PORT = "Port";


protected ContentFolder pluginFolder;
protected ContentFolder searchFolder;
protected ContentFolder freeFolder;

protected XcSearchPanel searchPanel;

/**
 * Holds AbstractXcPanel instances, searched by plugin id in getXcPanel(String).
 */
protected ArrayList plugins = new ArrayList();
private String title;
private String desc;
private String featureId;
private SplitPane splitPane;
/**
 * Keeps the first title passed to setTitle, so query() can combine it with the current NE label
 * instead of stacking labels.
 */
private String winTitle;
private JLabel resLabel;

/**
 * Creates the MainFrame instance.
 *
 * @param title the window title
 * @param desc the window description
 * @param featureId property for which the action is enabled (AxxAction.source)
 */
public AbstractXcClient(String title, String desc, String featureId) {
	// A null title or description passes through untranslated.
	this.title = title != null ? TranslationManager.getInstance().getString(title) : title;
	this.desc = desc != null ? TranslationManager.getInstance().getString(desc) : desc;
	this.featureId = featureId;
}

public void initUI(String[] params) {
	super.initUI(params);

	// Inserting at index 2 places the Tools menu third in the menu bar (instead of the window's own).
	menuBar.remove(toolsMenu);
	menuBar.add(toolsMenu = new AxxMenu("$TOOLS"), 2);
	toolsMenu.setMnemonic(AxxAction.getMnemonic("$TOOLS_MNEMONIC"));

	setLocation(100, 100);
	setSize(new Dimension(800, 600));

	searchPanel = new XcSearchPanel(title, desc, featureId, appContext);
	pluginFolder = new ContentFolder("$CONTENT");
	searchFolder = new ContentFolder("$SEARCH");
	freeFolder = new ContentFolder("$XcClient.SEARCH_AVAILABLE_TPS");

	addFolder(pluginFolder);
	addFolder(searchFolder);
	addFolder(freeFolder);

	searchFolder.addItem(searchPanel);

	getContentPanel().removeFolder(pluginFolder);

	viewMenu.remove(0);

	// add actions (the client puts Properties in the Edit menu and the EoS report in Tools)
	editMenu.addSeparator();

	// enable EoS amSupported
	MOID ne = searchPanel.getNe();
	// The EoS report is offered only when an NE is selected and it has the "eos_v2" feature;
	// updateResources repeats this check after each query and save.
	if (ne!=null && MgtUtil.getInstance().isFeatureEnabled(ne, "eos_v2")) {
	   appContext.getAction(EoSUsageReportAction.class).setEnabled(true);
	} else {
	   appContext.getAction(EoSUsageReportAction.class).setEnabled(false);
	}
	
	// When the clients.preventNESelection flag is false, Properties stays disabled until
	// queryInActionHook enables it at the start of a query.
	if (!Env.getInstance().getBoolean("clients.preventNESelection")) {
		appContext.getAction(PropertiesAction.class).setEnabled(false);
	}

	// Fires when the shown content panel changes. It registers the panel, its free list and its
	// table as the active objects that the actions work on. It then limits the visible toolbar
	// actions to those the panel supports. The cast requires every panel to be an AbstractXcPanel.
	getContentPanel().addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		  IXcPanel panel = getXcPanel();
		  Component freeList = panel.getFreeComponent();

		  freeFolder.addItem(freeList);
		  appContext.setActive(XcFreeList.class, freeList);
		  appContext.setActive(IXcPanel.class, panel);
		  appContext.setActive(AxxTable.class, ((AbstractXcPanel) panel).getTable());
		  
		  showActions(panel.getActions());
		}
	});

	searchPanel.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		  // A type of -1 means no type is chosen and the event is ignored. Otherwise the type
		  // doubles as the panel type matched by getPanel. The title bar is hidden for types 2 and
		  // 12.
		  int type = searchPanel.getType();
		  if (type != -1) {
			  int idx = type;
			  IContentPanel panel = getPanel(idx);
		      getContentPanel().showComponent((IContentObject)panel);
		      getContentPanel().setTitleVisible(type != 2 && type != 12);
			  query();
			  // Deferred with invokeLater so the folder switch happens after the current event and
			  // the query setup have finished.
			  SwingUtilities.invokeLater(new Runnable() {
				  public void run() {
					  getContentPanel().getContentBar().setCurrentFolder(1);
				  }
			  });
		  }
		}
	});

	appContext.setActive(XcSearchPanel.class, searchPanel);

	// AddLeg is inserted at 9 after the others, so the final order is AddLeg, SetA, SetB, SetP,
	// Unprotect; SNCP goes at the end.
	toolbar.add(appContext.getAction(SetAAction.class), 10);
	toolbar.add(appContext.getAction(SetBAction.class), 11);
	toolbar.add(appContext.getAction(SetPAction.class), 12);
	toolbar.add(appContext.getAction(UnprotectAction.class), 13);
	toolbar.add(appContext.getAction(AddLegAction.class), 9);
	toolbar.add(appContext.getAction(SNCPAction.class));

	editMenu.add(appContext.getAction(AddLegAction.class), 4);
	editMenu.add(appContext.getAction(SetAAction.class), 6);
	editMenu.add(appContext.getAction(SetBAction.class), 7);
	editMenu.add(appContext.getAction(SetPAction.class), 8);
	editMenu.add(appContext.getAction(UnprotectAction.class), 9);

	// disable all GUI operation actions
	appContext.setActionEnabled(new String[] {
		"Commit", "Stop", "Refresh",
		"Copy", "Paste",
		"Add", "Delete",
		"SetA",
		"SetB",
		"SetProtection",
		"Unprotect",
		"CellSelection",
		"Sncp",
		"AddLeg"
	}, false);

	ContentPanel panel = getContentPanel();
	// Content bar on top, with no second component.
	splitPane = new SplitPane(SplitPane.VERTICAL_SPLIT, panel.getContentBar(), null);
	splitPane.setAttachOpposite(true);
	panel.setLeftComponent(splitPane);

	// size the resource label for its widest text, then clear it
	resLabel = new JLabel(ResourceService.getInstance().getImage("16x16/Resource.gif"));
	resLabel.setText("XXX% (XX of XX)");
	resLabel.setPreferredSize(resLabel.getPreferredSize());
	resLabel.setText("");
	// 2 is SwingConstants.LEFT.
	resLabel.setHorizontalAlignment(2);

	JPanel tmp = new JPanel(new BorderLayout());
	tmp.add(new JLabel(" Resource Usage:  "), "West");
	tmp.add(resLabel, "Center");
	tmp.setToolTipText("The number of floating termination points used");
	// Hidden until updateResources finds the NE supports the field.
	tmp.setVisible(false);
	statusBar.add("ResourceUsage", tmp, 75);
}

private void query() {

  // Does nothing unless askSaveChangesAll() returns true. Any running work is stopped before the
  // new search begins.
  if (askSaveChangesAll()) {
	stop();

	PortInfo portInfo = searchPanel.getPort();
	XCFabricMBean fabric = searchPanel.getFabric();
	MOID ne = searchPanel.getNe();
	
	setTitle(winTitle, ne != null ? GUIMOID.getInstance(ne).getLabel() : null);
	
	// Without both a fabric and a port there is nothing to load, so the window is cleared instead.
	if (fabric != null && portInfo != null) {
	  setCursor(Cursor.WAIT_CURSOR);
	  queryInActionHook();

	  // enable the stop action
	  appContext.setActionEnabled(new String[] {
		"Stop"
	  }, true);

	  // While loading, only Stop is usable. Copy, Paste and Delete stay disabled even after
	  // loading, because the final operation does not re-enable them.
	  appContext.setActionEnabled(new String[] {
		"Commit", "Refresh",
		"Copy", "Paste",
		"Add", "Delete",
		"CellSelection"}, false);

	  setCursor(Cursor.WAIT_CURSOR);
	  opThread.addOp(new Operation() {
		public Object execute() {
			updateResources();

		  return SUCCESS;
		}
	  });

	  // Only the panel being shown keeps its content; every other panel is emptied so that stale
	  // results from an earlier search are not left in them.
	  AbstractXcPanel current = getXcPanel();
	  IContentPanel[] panels = getPanels();

	  for (int i = 0; i < panels.length; i++) {
		if (panels[i] != current) {
		  ((AbstractXcPanel)panels[i]).clear();
		}
	  }

	  // load the content
	  getXcPanel().open(searchPanel, true);

	  // enable actions after GUI is initialized
	  opThread.addOp(new Operation() {
		// Queued after the panel's open() call. It re-enables the editing actions, disables Stop
		// and restores the cursor. On the event thread it then refreshes resource usage and
		// reports ready.
		public Object execute() {
		  appContext.setActionEnabled(new String[] {
			"Commit", "Refresh", "Add",
			"CellSelection"
		  }, true);

		  appContext.setActionEnabled(new String[] {
			"Stop"
		  }, false);

		  setCursor(null);

		  SwingUtilities.invokeLater(new Runnable() {
			public void run() {
              updateResources();
				
			  setStatusProgress(100);
			  setStatusText("$READY", 2);
			}
		  });

		  return SUCCESS;
		}
	  });
	} else {
	  clear();
	}
  }
}

public void cleanUp() {
  super.cleanUp();
  // opThread is ended only if it was created.
  if (opThread != null) {
	opThread.endThread();
  }
}

/**
 * Returns parameters for storing state.
 */
public Env getParams(Env env) {
	// No state is stored; the Env is returned unchanged.
	return env;
}

/**
 * Sets the port to be selected when the GUI is launched, as params.
 * @param env Port = ManagementConstants.PORT, type=ManagementConstants.TYPE (see SelectNeAction for an explanation)
 */
public void setParams(Env env) {
  // Nothing happens unless a port is given. The NE comes from the global EQUIPMENT.MOID entry
  // rather than from the passed Env, and it is applied only outside craft mode.
  String port = env.getString(PORT);
  String type = env.getString(TYPE);

  if(port != null)
  {
	  MOID ne = (MOID) Env.getInstance().getObject( "EQUIPMENT.MOID" );

	  // Only allow selection of NE if we are not running in Craft mode
	  if( !MgtUtil.isCraft() )
	  {
		  searchPanel.setNe(ne);
	  }


	  // Without a type the one shown is searched.
	  if (type != null) searchPanel.setType(type);
	  searchPanel.setPort(MOID.createMOID(port));
  }
}

public AbstractXcPanel getXcPanel() {
  return (AbstractXcPanel)(getContentPanel().getPanel());
}

/**
 * Linear search; the first panel with a matching plugin id wins, and a null id or no match returns
 * null.
 */
protected AbstractXcPanel getXcPanel(String id) {
  if (id != null) {
	int num = plugins.size();
	for (int i = 0; i < num; i++) {
	  AbstractXcPanel panel = (AbstractXcPanel)plugins.get(i);
	  if (panel.getPluginId().equals(id)) {
		return panel;
	  }
	}
  }
  return null;
}

protected MOID getSelectedNE() {
  return (MOID)Env.getInstance().getObject("EQUIPMENT.MOID");
}

/**
 * First hides the five protection/leg actions, then makes the panel's own actions visible. An
 * action that is not among these five stays visible regardless.
 */
private void showActions(AxxAction[] actions) {
  // hide all actions, then show the ones supported by the panel
  AxxAction aAction = appContext.getAction(SetAAction.class);
  AxxAction bAction = appContext.getAction(SetBAction.class);
  AxxAction pAction = appContext.getAction(SetPAction.class);
  AxxAction uAction = appContext.getAction(UnprotectAction.class);
  AxxAction lAction = appContext.getAction(AddLegAction.class);

  ToolbarContainer container = getToolbarContainer();

  container.setActionVisible(aAction, false);
  container.setActionVisible(bAction, false);
  container.setActionVisible(pAction, false);
  container.setActionVisible(uAction, false);
  container.setActionVisible(lAction, false);

  for (int i = 0; i < actions.length; i++) {
	container.setActionVisible(actions[i], true);
  }
}

public void refresh() {
  // Stops and clears only if pending changes are resolved; the search panel is then refreshed.
  if (askSaveChangesAll()) {
	stop();
	clear();
	searchPanel.refresh();
  }
}

/**
 * Adds no menu item for a panel.
 */
protected void addPanelMenuItem(final IContentPanel panel) {
}

public void setConfig(Env config) {
  super.setConfig(config);
  // Uses 220 when the config has no Contents.Divider entry.
  getContentPanel().setDividerLocation(config.getInt("Contents.Divider", 220));
}

public void setTitle(String title) {
	if (winTitle == null) {
		winTitle = title;
	}
	super.setTitle(title);
}

/**
 * Called when a query starts: enables the Properties action.
 */
protected void queryInActionHook() {
	appContext.getAction(PropertiesAction.class).setEnabled(true);
}

/**
 * Whether the resource usage field is shown: for an NE with the "axxmetro" feature.
 */
protected boolean isResourceFieldVisible() {
	// Shown only when an NE is selected and it has the "axxmetro" feature.
	MOID ne = searchPanel.getNe();
	return ne != null && MgtUtil.getInstance().isFeatureEnabled(ne, "axxmetro");
}

protected void updateResources() {
	MOID ne = searchPanel.getNe();
	
	// enable EoS amSupported
	if (ne!=null && MgtUtil.getInstance().isFeatureEnabled(ne, "eos_v2")) {
	   appContext.getAction(EoSUsageReportAction.class).setEnabled(true);
	} else {
	   appContext.getAction(EoSUsageReportAction.class).setEnabled(false);
	}
	
	boolean visible = isResourceFieldVisible();

	// The parent is the panel built in initUI, so the label and its caption are shown or hidden
	// together; initUI must have run.
	resLabel.getParent().setVisible(visible);

	if (visible) {
		try {
			XCFabricMBean fabric = searchPanel.getFabric();
			// Only the first returned attribute list is read, for its Total and Used values.
			AxxIterator iter = fabric.query(40000, null, null);
			AttributeList list = (AttributeList)iter.next_n(1)[0];
		
			int total = list.getAttribute("Total").getIntValue();
			int used = list.getAttribute("Used").getIntValue();
			
			// Integer percentage; the trailing *100/100 leaves it unchanged. For example, used 37
			// and total 120 gives 3700/120 = 30, shown as "30% (37 of 120)".
			resLabel.setText("" + used * 100 / total * 100 / 100 + "% (" + used + " of " + total + ")");
		} catch ( Throwable t ) {
			String msg = "Unable to read resource usage";
			resLabel.getParent().setVisible(false);
			Logger.getLogger().error(msg, t);
			showErrorDialog(msg);
		}
	}
}

public void save() {
	super.save();
	
    // After saving, resource usage is recomputed on opThread.
    opThread.addOp(new Operation() {
       public Object execute() {
    	   updateResources();
    	   return SUCCESS;
       }
    });
}

/**
 * Returns the first panel whose type matches, or null when none does.
 */
private AbstractXcPanel getPanel(int type) {
	IContentPanel[] panels = getPanels(); 
	for (int i = 0; i < panels.length; i++) {
		if (((AbstractXcPanel)panels[i]).getType() == type) {
			return (AbstractXcPanel)panels[i];
		}
	}
	return null;
}

}
