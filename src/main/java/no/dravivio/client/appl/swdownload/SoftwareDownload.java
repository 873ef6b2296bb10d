/*
 * A Swing maintenance window for one network element (NE): a destination panel on the left selects
 * a download module, and the right side of a split pane switches to the welcome, update policy,
 * TFTP server or SSH server panel, or to the NE module table. On construction the window looks up
 * the software download service proxy and keeps it in a static field. The service reports progress
 * through statusListener, which refreshes the module table and destination panel and enables or
 * disables actions from the entry's status. A feature bitmask given to setFeatures decides which
 * commands sit on the NE Commands toolbar, while refreshCommands enables them from the bits each
 * refresh reports. An NE can be chosen through the NE toolbar, the "ne" parameter, the environment
 * or a one-shot delayed timer, and each path ends in initUI(MOID), which queues an NeSelectOp; an
 * inner label shows the NE clock extrapolated from its last sync.
 */
package no.dravivio.client.appl.swdownload;

import java.awt.Color;
import java.awt.Component;
import java.awt.SystemColor;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;

import no.dravivio.bs.swdl.DownloadDataSet;
import no.dravivio.bs.swdl.DownloadModuleId;
import no.dravivio.bs.swdl.SWDownloadMBean;
import no.dravivio.bs.swdl.SoftwareEntry;
import no.dravivio.client.appl.attributes.AttributesViewer;
import no.dravivio.client.appl.swdownload.cmd.AutoSwitchBankAction;
import no.dravivio.client.appl.swdownload.cmd.ClearCDBAction;
import no.dravivio.client.appl.swdownload.cmd.RestartAction;
import no.dravivio.client.appl.swdownload.cmd.ShowConfirmAction;
import no.dravivio.client.appl.swdownload.cmd.SwitchBankAction;
import no.dravivio.client.appl.swdownload.op.NeSelectOp;
import no.dravivio.client.appl.swdownload.op.SelectOp;
import no.dravivio.client.appl.swdownload.wizard.DeploymentWizard;
import no.dravivio.client.gui.AppOperation;
import no.dravivio.client.gui.ApplicationManager;
import no.dravivio.client.gui.Client;
import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.client.gui.EntryBorder;
import no.dravivio.client.gui.SplitPane;
import no.dravivio.client.gui.ToolbarConstraints;
import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;
import no.dravivio.client.gui.action.AxxToggleAction;
import no.dravivio.client.gui.action.CommandManager;
import no.dravivio.client.gui.template.CommonWindow;
import no.dravivio.client.gui.template.IEditOperations;
import no.dravivio.client.gui.template.IFileOperations;
import no.dravivio.client.gui.template.IRefreshOperations;
import no.dravivio.client.gui.template.cmd.SaveAction;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.common.Env;
import no.dravivio.common.ICallback;
import no.dravivio.common.IEnvParam;
import no.dravivio.common.IStatusFeedback;
import no.dravivio.common.lang.TranslationManager;
import no.dravivio.common.resource.ResourceService;
import no.dravivio.mgt.AttRef;
import no.dravivio.mgt.MOID;

/**
 *
 * SoftwareDownload Application UI<br>
 *
 */
public class SoftwareDownload extends CommonWindow
        implements IRefreshOperations, IEditOperations, IEnvParam, IFileOperations {

  /**
   * Module ids used as identity markers: selectCallback and save compare the selected id to these
   * with ==, so a distinct DownloadModuleId with the same name is not treated as one of these
   * screens.
   */
  public static DownloadModuleId infoModule = new DownloadModuleId(null, "Welcome screen", 0, false);

  public static DownloadModuleId updatePolicyModule = new DownloadModuleId(null, "Update policy", 0, false);

  public static DownloadModuleId tftpServerModule = new DownloadModuleId(null, "TFTP Server", 0, false);

  public static DownloadModuleId sshdServerModule = new DownloadModuleId(null, "SSH Server", 0, false);

  public static DownloadModuleId progressModule = new DownloadModuleId(null, "Detailed Progress", 10, false);

  public static final String TITLE = "NE Maintenance";

  private static final String SWDOWNLOAD_FEATURE = "swdownload";

  private static final String NE = "ne";

  /**
   * Static, so every instance shares the proxy and each connect overwrites it; it stays null if
   * the service class cannot be located.
   */
  public static SWDownloadMBean swDownload;

  private SplitPane split = new SplitPane();

  private NEModulePanel neModuleUI;

  /**
   * Holds the restart choice and the optional custom restart time; both are saved and restored
   * through getConfig and setConfig.
   */
  private RestartCombo restartCombo = new RestartCombo();

  /**
   * Stays null when NE selection is prevented by the environment, in which case the delayed timer
   * reads the NE from the environment instead.
   */
  private no.dravivio.client.gui.ne.AxxNeToolbar neToolbar = null;

  private MOID ne;

  private ISoftwareDestination rootDestination;

  private String configFile;

  private JLabel titleLabel = new JLabel();

  private JPanel welcomePanel = new WelcomePanel();

  private UpdatePolicyPanel updatePolicyPanel = new UpdatePolicyPanel();

  private TFTPServerPanel tftpServerPanel = new TFTPServerPanel();
  private SSHDServerPanel sshdServerPanel = new SSHDServerPanel();

  /**
   * Defaults to true; setConfig restores it together with the AutoSwitchBank toggle state.
   */
  boolean autoSwitch = true;

  /**
   * Feature bitmask passed to setFeatures; only this value decides which actions refreshToolbar
   * places on the NE Commands toolbar.
   */
  private int features = 0;

  /**
   * Latest bitmask from refreshCommands or setFeatures, exposed through getDynamicFeatures.
   */
  private int reported_features = 0;

  /**
   * True while the last REFRESH entry had a status other than 7, 2 or 0; while true, selecting a
   * module does not re-enable Restart, and selecting the update policy does not enable Save.
   */
  private boolean isActive = false;

  /**
   * Set on every destination selection, including null; stop sends this id to the service and
   * updateActions reads its canRestart.
   */
  private DownloadModuleId lastSelectedDLid;

  private no.dravivio.client.gui.Toolbar neCmdToolbar;

  private NETimeLabel timeLabel = new NETimeLabel();

  /**
   * Handles selection in the destination panel.
   */
  private ICallback selectCallback = new ICallback() {

    // The panel being left is asked to save first, because lastSelectedDLid still names it at this
    // point; only after that is the new id recorded. A null id only clears the selection and
    // changes no view or action.
    public void call(Object data) {
      // Ask user to save possible changes to tftp/ssh server
      if (lastSelectedDLid == tftpServerModule) {
        tftpServerPanel.askSaveChanges();
      }
      else if (lastSelectedDLid == sshdServerModule) {
        sshdServerPanel.askSaveChanges();
      }
      // Set new selected entry
      DownloadModuleId id = (DownloadModuleId) data;
      lastSelectedDLid = id;
      if (id != null) {
        if(!isActive) {
          appContext.setActionEnabled(RestartAction.class, id.canRestart());
        }
        // Save starts disabled on every selection; only the TFTP and SSH server screens, and the
        // update policy screen when idle, turn it back on.
        appContext.setActionEnabled(SaveAction.class, false);
        if (id == infoModule) {
          showWelcome();
        }
        else if (id == tftpServerModule) {
          appContext.setActionEnabled(SaveAction.class, true);
          showTFTPServer();
        }
        else if (id == sshdServerModule) {
          appContext.setActionEnabled(SaveAction.class, true);
          showSSHd();
        }
        else if (id == progressModule) {
          // launch detailed progress window
          if ((features & 0x80) > 0) {
            // Reached only when features has bit 0x80 set; otherwise choosing the progress module
            // leaves the current right-hand view untouched.
            try {
              // The device MOID is built from the NE's resource id, its SwDownload reference is
              // followed, and SwdlProgress is read from the referenced object; if any lookup
              // throws, the catch logs it and no window opens.
              MOID deviceMoid = new MOID("no.dravivio.im.AXXEDGE.device.Device","device",ne.getResourceId());
              AttRef swdlRef = (AttRef)MgtUtil.getInstance().getAttribute(deviceMoid,"SwDownload");
              MOID swdlMoid = swdlRef.getMoid();
              MgtUtil.getInstance().getAttribute(swdlMoid,"SwdlProgress");
              CommandManager cm = CommandManager.getInstance();
              // An existing SWDLProgress application is reused; otherwise an AttributesViewer is
              // started under that name and looked up again.
              DesktopWindow dw = ApplicationManager.getInstance().getApplication("SWDLProgress");
              if (dw == null) {
                cm.execute("AttributesViewer.Run(name:SWDLProgress)",null);
                dw = ApplicationManager.getInstance().getApplication("SWDLProgress");
              }
              if (dw != null) {
                ((AttributesViewer)dw).setBaseTitle(MgtUtil.getInstance().getLabel(ne)+
                    " detailed progress");
              }
              String rid = ne.getResourceId().toString();
              // Opens the SwdlProgress table of this NE's resource id from the manager, grouped by
              // MOC.
              cm.execute("SWDLProgress.Open(file:'object://MOID[no.dravivio.mgt.AxxMBTable,SwdlProgress.SwDownload.device,"+
                  rid+"]?provider=MANAGER,groupBy=MOC')",null);
              dw.toFront();
            }
            catch(Exception ex) {
              log.error("Unable to show detailed progress",ex);
            }
          }
        }
        else if (id == updatePolicyModule) {
          if(!isActive) {
            appContext.setActionEnabled(SaveAction.class, true);
          }
          showUpdatePolicy();
        }
        else {
          // Any module that is not one of the fixed screens shows the module table and queues a
          // SelectOp for it; the title gets two leading spaces as padding.
          showTable();
          appContext.addOp(new SelectOp(id, SoftwareDownload.this, false));
          titleLabel.setText("  " + id.getName());
        }
      }
    }
  };

  /**
   * Field initializers run in source order, so selectCallback is already built when it is passed
   * here; declaring this field above it would pass null.
   */
  private DestinationPanel destinationPanel = new DestinationPanel(selectCallback);

  /**
   * Status from the module.
   */
  private IStatusFeedback statusListener = new IStatusFeedback() {
    // Text goes to both the window status bar and the module panel; the other setters update only
    // the window.
    public void setStatusText(String text) {
      SoftwareDownload.this.setStatusText(text);
      neModuleUI.setStatusText(text);
    }

    public void setStatusText(String text, int val) {
      SoftwareDownload.this.setStatusText(text, val);
    }

    public void setStatusProgress(int progress) {
      SoftwareDownload.this.setStatusProgress(progress);
    }

    public void setStatus(Object name, Object value) {
      // The "REFRESH" key carries a SoftwareEntry, possibly null; every other key is forwarded
      // unchanged to the window's setStatus.
      if (name.equals("REFRESH")) {
        SoftwareEntry entry = (SoftwareEntry) value;
        // set commands available
        if(entry!=null) refreshCommands(entry.getFeatures());

        // The module panel is refreshed even for a null entry; the destination panel is updated
        // only when there is an entry.
        neModuleUI.refreshStatus(entry);
        if (entry != null) {
          DownloadModuleId module = entry.getModuleId();
          int status = entry.getStatusInt();
          destinationPanel.refreshStatus(module, status);
        }

        // Enable actions when idle, disable them while an operation is active.
        if (entry == null ||
            (entry.getStatusInt() == 7 ||
             entry.getStatusInt() == 2 ||
             entry.getStatusInt() == 0)) {
          // Idle case, entered for a null entry or status 7, 2 or 0: Download is always enabled,
          // while Upload is set only when there is an entry (true for module type 5), so a null
          // entry leaves Upload as it was.
          isActive = false;
          updateActions();
          boolean allowsDownload = true;
          appContext.setActionEnabled(no.dravivio.client.appl.swdownload.cmd.DownloadAction.class, allowsDownload);
          if (entry != null) {
            boolean allowsUpload = entry.getModuleId().getType() == 5;
            appContext.setActionEnabled(no.dravivio.client.appl.swdownload.cmd.UploadAction.class, allowsUpload);
          }
        }
        else {
          // Any other status counts as an operation in progress: module panel actions plus
          // Download, Upload, SwitchBank and Restart are disabled until an idle refresh arrives.
          isActive = true;
          neModuleUI.setActionsAllowed(false);
          appContext.setActionEnabled(new Class[]{
                                        no.dravivio.client.appl.swdownload.cmd.DownloadAction.class,
                                        no.dravivio.client.appl.swdownload.cmd.UploadAction.class,
                                        no.dravivio.client.appl.swdownload.cmd.SwitchBankAction.class,
                                        no.dravivio.client.appl.swdownload.cmd.RestartAction.class
          }, false);
        }

      }
      else {
        SoftwareDownload.this.setStatus(name, value);
      }
    }

  };

  /**
   * Fires once, 2000 ms after initUI starts it, to choose the initial NE: the NE toolbar's
   * selection if the toolbar exists, otherwise EQUIPMENT.MOID from the environment, and nothing if
   * that is null.
   */
  private javax.swing.Timer initSelectTimer = new javax.swing.Timer(2000, new java.awt.event.ActionListener() {
    public void actionPerformed(java.awt.event.ActionEvent event) {
      if (neToolbar != null) {
        MOID selected_ne = neToolbar.getSelectedNE();
        initUI(selected_ne);
      } else { // try fetching ne from env.
        MOID selected_ne = (MOID) Env.getInstance().getObject("EQUIPMENT.MOID");
        if (selected_ne != null)
        {
          initUI(selected_ne);
        }
      }
    }
  });

  public SoftwareDownload() {
    // Only the service lookup happens here; the components are built later by initUI().
    connect();
  }

  public void connect() {
    try {
      swDownload = (no.dravivio.bs.swdl.SWDownloadMBean) MgtUtil.getInstance().getMBeanProxy("no.dravivio.bs.swdl.SWDownload");
    }
    catch (ClassNotFoundException e) {
      log.error("Unable to locate SWDownload service!", e);
    }

  }

  /**
   * Called when the application is about to close. Removes the status listener
   * from the SWDL service and stops the panels and the NE time label.
   */
  public void cleanUp() {
    // Remove listener from SWDL service MBean
    // Set up a separate thread to make sure it is not blocking.
    Thread t = new Thread(new Runnable() {
      // Removing the listener is a remote call, so it runs on its own thread to keep cleanUp from
      // blocking; the panels and clock are stopped without waiting for it.
      public void run() {
        try {
          swDownload.removeStatusListener(getStatusListener());
        }
        catch (Exception e) {
          log.error("Failed removing listener in SWDL service!", e);
        }
      }
    }, "RemoveStatusListener");
    // A failure on that thread is only logged; cleanUp goes on either way.
    t.start();

    tftpServerPanel.cleanUp();
    sshdServerPanel.cleanUp();
    timeLabel.stop();
    super.cleanUp();
  }

  public boolean isNEActive() {
    return isActive;
  }

  public void updateActions() {
    // Restart follows the selected module's canRestart; with no selection its state is left as it
    // was.
    if (lastSelectedDLid != null) {
      appContext.setActionEnabled(no.dravivio.client.appl.swdownload.cmd.RestartAction.class, lastSelectedDLid.canRestart());
    }
    neModuleUI.setActionsAllowed(true);
  }

  public void initUI() {
    // The split background is taken from the destination panel's context bar.
    split.setBorder(new EntryBorder());
    split.setBackground(destinationPanel.getContextBar().getBackground());
    split.setOpaque(true);
    titleLabel.setBackground(SystemColor.controlDkShadow);
    titleLabel.setOpaque(true);
    titleLabel.setForeground(Color.white);


    // The module panel must exist before it is placed in the split pane and before the status
    // listener can call it.
    neModuleUI = new NEModulePanel(this);

    // Actions are fetched from appContext and placed in the toolbar and menus only after this
    // call.
    initUI(SoftwareDownloadApplicationContext.ACTIONS);
    this.setCaptionIcon(ResourceService.getInstance().getImage("Download.gif"));

    this.setTitle(TITLE);
    this.setSize(600, 300);
    // Download and Upload go at toolbar positions 1 and 2; they are also added to the file menu
    // below and start disabled.
    toolbar.add(appContext.getAction(no.dravivio.client.appl.swdownload.cmd.DownloadAction.class), 1);
    toolbar.add(appContext.getAction(no.dravivio.client.appl.swdownload.cmd.UploadAction.class), 2);

    this.setLayout(new java.awt.BorderLayout());

    split.setLeftComponent(destinationPanel);
    split.setRightComponent(neModuleUI);

    add(split, java.awt.BorderLayout.CENTER);

    // Add file menu options
    AxxAction deploymentWizardAction = new AxxAction(
      "PackageInstaller",
      "Package Installer...",
      "Start the Package Installer")
    {
      @Override
      public AxxResult execute(AxxParam p)
      {
        // Each run of the action opens a new wizard.
        DeploymentWizard wizard = new DeploymentWizard();
        wizard.setDefaultCloseOperation(2);
        wizard.initUI();
        wizard.initConfig();
        wizard.setVisible(true);
        return OK;
      }
    };

    // Download and Upload take file menu slots 0 and 1, a separator goes at 3 and the Package
    // Installer at 4.
    fileMenu.add(appContext.getAction(no.dravivio.client.appl.swdownload.cmd.DownloadAction.class),0);
    fileMenu.add(appContext.getAction(no.dravivio.client.appl.swdownload.cmd.UploadAction.class),1);
    fileMenu.insertSeparator(3);
    fileMenu.add(deploymentWizardAction,4);

    // Download, Upload and ClearCDB stay disabled until a status refresh or refreshCommands
    // enables them.
    appContext.setActionEnabled(new Class[]{
                                  no.dravivio.client.appl.swdownload.cmd.DownloadAction.class,
                                  no.dravivio.client.appl.swdownload.cmd.UploadAction.class,
                                  no.dravivio.client.appl.swdownload.cmd.ClearCDBAction.class}, false);

    // Add NE selector
    if (!Env.getInstance().getBoolean("clients.preventNESelection")) {
      // Built only when clients.preventNESelection is false; every later selection in it is routed
      // through initUI(MOID).
      neToolbar = new no.dravivio.client.gui.ne.AxxNeToolbar(SWDOWNLOAD_FEATURE);
      addToolbar(neToolbar);
      // listen to changes in NE-toolbar
      neToolbar.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          MOID selected_ne = neToolbar.getSelectedNE();
          initUI(selected_ne);
        }
      });
    }
    ((AxxToggleAction) appContext.getAction(ShowConfirmAction.class)).setToggleState(true);

    // With features 0 the NE Commands toolbar holds just an empty label, and FEATURES is published
    // as 0.
    setFeatures(0);
    appContext.add("filename", "nofile");


    viewMenu.add(appContext.getAction(ShowConfirmAction.class),0);
    viewMenu.add(appContext.getAction(AutoSwitchBankAction.class),1);
    getViewMenu(viewMenu);
    // Add ne time, at least 200 wide (the label is empty until the clock runs)
    getStatusbar().add("NE Time", timeLabel, 200);
    // Add progress bar
    getStatusbar().addProgressBar();

    // The welcome panel replaces the module table in the right pane until a module is selected.
    showWelcome();

    // select the NE once after a delay
    initSelectTimer.setRepeats(false);
    // Started one-shot, so it fires only once; setParams stops it when a parameter already names
    // the NE.
    initSelectTimer.start();
  }


  public void refreshToolbar() {
    // The old toolbar's constraints are kept so the rebuilt toolbar returns to the same place.
    ToolbarConstraints tc = null;
    if (neCmdToolbar != null) {
      tc = neCmdToolbar.getConstraints();
      removeToolbar(neCmdToolbar);
    }
    neCmdToolbar = new no.dravivio.client.gui.Toolbar("NeCommands", "NE Commands");

    // Each bit of features adds one action; for example features 0x801 adds SwitchBank (0x800) and
    // Restart (1).
    if ((features & 0x400) > 0) {
      neCmdToolbar.add(appContext.getAction(no.dravivio.client.gui.template.cmd.StopAction.class));
    }
    if ((features & 0x800) > 0) {
      neCmdToolbar.add(appContext.getAction(SwitchBankAction.class));
    }
    if ((features & 1) > 0) {
      neCmdToolbar.add(appContext.getAction(no.dravivio.client.appl.swdownload.cmd.RestartAction.class));
    }

    // Reschedule is added for any of bits 0x200, 0x100 or 0x10000, but refreshCommands enables it
    // only for 0x200 or 0x100, so features 0x10000 alone shows it disabled.
    if (((features & 0x200) > 0) ||
        ((features & 0x100) > 0) ||
        ((features & 0x10000) > 0)) {
      neCmdToolbar.add(appContext.getAction(no.dravivio.client.appl.swdownload.cmd.RescheduleAction.class));
    }
    if ((features & 0x1000) > 0) {
      neCmdToolbar.add(appContext.getAction(no.dravivio.client.appl.swdownload.cmd.RollbackAction.class));
    }
    if ((features & 0x2000) > 0) {
      neCmdToolbar.add(appContext.getAction(no.dravivio.client.appl.swdownload.cmd.AlignAction.class));
    }
    if ((features & 0x8000) > 0) {
      neCmdToolbar.add(appContext.getAction(no.dravivio.client.appl.swdownload.cmd.NRCommitAction.class));
    }
    if ((features & 0x4000) > 0) {
      neCmdToolbar.add(appContext.getAction(ClearCDBAction.class));
    }

    // Placeholder so the toolbar is still built when no command bit is set.
    if (features == 0) {
      neCmdToolbar.add(new JLabel(""));
    }

    addToolbar(neCmdToolbar);
    if (tc != null) {
      neCmdToolbar.setConstraints(tc);
    }

    // All toolbar actions start disabled after a rebuild; refreshCommands enables them from the
    // reported bits.
    appContext.setActionEnabled(new Class[]{
                                  no.dravivio.client.gui.template.cmd.StopAction.class,
                                  no.dravivio.client.appl.swdownload.cmd.SwitchBankAction.class,
                                  no.dravivio.client.appl.swdownload.cmd.RestartAction.class,
                                  no.dravivio.client.appl.swdownload.cmd.RescheduleAction.class,
                                  no.dravivio.client.appl.swdownload.cmd.RollbackAction.class,
                                  no.dravivio.client.appl.swdownload.cmd.AlignAction.class,
                                  no.dravivio.client.appl.swdownload.cmd.NRCommitAction.class}, false);
    }

  public void refreshCommands(int refresh_features) {
    // Each action is enabled exactly when its bit is set in the reported mask; for example 0x1400
    // enables Stop and Rollback and disables the rest. This changes only enabled state, never
    // which actions the toolbar holds.
    appContext.setActionEnabled(no.dravivio.client.gui.template.cmd.StopAction.class, ((refresh_features & 0x400) > 0));
    appContext.setActionEnabled(no.dravivio.client.appl.swdownload.cmd.SwitchBankAction.class,
                                ((refresh_features & 0x800) > 0));
    appContext.setActionEnabled(no.dravivio.client.appl.swdownload.cmd.RestartAction.class,
                                ((refresh_features & 1) > 0));
    appContext.setActionEnabled(no.dravivio.client.appl.swdownload.cmd.RescheduleAction.class,
                                ((refresh_features & 0x200) > 0)||
                                ((refresh_features & 0x100) > 0));
    appContext.setActionEnabled(no.dravivio.client.appl.swdownload.cmd.RollbackAction.class, ((refresh_features & 0x1000) > 0));
    appContext.setActionEnabled(no.dravivio.client.appl.swdownload.cmd.AlignAction.class, ((refresh_features & 0x2000) > 0));
    appContext.setActionEnabled(no.dravivio.client.appl.swdownload.cmd.NRCommitAction.class, ((refresh_features & 0x8000) > 0));
    appContext.setActionEnabled(ClearCDBAction.class, ((refresh_features & 0x4000) > 0));
    // Only reported_features is updated; features, and so the toolbar contents, stay as set by
    // setFeatures.
    reported_features = refresh_features;
  }

  public void setParams(Env env) {
    // The environment's EQUIPMENT.MOID is the default, and a non-null "ne" parameter replaces it.
    ne = (MOID) Env.getInstance().getObject("EQUIPMENT.MOID");
    if (env != null) {
      String neParam = env.getString(NE);
      if (neParam != null) {
        ne = MOID.createMOID(neParam);
      }
    }
    if(neToolbar != null && ne !=null && neToolbar.getSelectedNE() != ne) {
      // The pending delayed selection is cancelled so it cannot override the NE just requested;
      // selecting it in the toolbar raises the toolbar listener, which calls initUI.
      initSelectTimer.stop();
      neToolbar.setSelectedNe(ne);
    }
  }

  public Env getParams(Env env) {
    return null;
  }

  public void initUI(MOID newNE) {
    // Only queues the operation; the NE switch itself is done by NeSelectOp when appContext runs
    // it.
    appContext.addOp(new NeSelectOp(this, newNE));
  }

  private void saveUserConfig() {
    // Does nothing until rootDestination is set; the destination config is then saved locally
    // under configFile.
    if (rootDestination != null) {
      Env config = rootDestination.getConfig(null);
      config.saveLocal(configFile);
    }
  }

  public Env getConfig() {
    // Save the destination configuration locally
    saveUserConfig();

    // Get configuration from super class
    Env config = super.getConfig();
    // Stored keys: split, ui (only if the module panel returns a config), autoSwitchBank,
    // showConfirm, restartSelection and restartTime in milliseconds (only when a custom time
    // exists); the destination panel adds its own keys last.
    config.set("split", new Integer(split.getDividerLocation()));
    Env c = neModuleUI.getConfig();
    if (c != null) {
      config.set("ui", c);
    }

    config.set("autoSwitchBank", new Boolean(autoSwitch));
    AxxToggleAction a = (AxxToggleAction) appContext.getAction(ShowConfirmAction.class);
    config.set("showConfirm", new Boolean(a.getToggleState()));

    int idx = restartCombo.getSelectedIndex();
    config.set("restartSelection", new Integer(idx));
    Date restartTime = restartCombo.getCustomRestartTime();
    if (restartTime != null) {
      config.set("restartTime", new Long(restartTime.getTime()));
    }

    // Add destination panel configuration
    config = destinationPanel.getConfig(config);

    // The destination panel may return a different Env object, so its returned value is what this
    // method returns.
    return config;
  }

  public void setConfig(Env env) {
    if (env != null) {
      // A null env changes nothing, not even the superclass settings.
      super.setConfig(env);

      // Missing keys fall back to defaults: divider at 100, auto switch and confirmation on,
      // restart selection index 1.
      int pos = env.getInt("split", 100);
      split.setDividerLocation(pos);
      Env c = env.getEnv("ui");
      if (c != null) {
        neModuleUI.setConfig(c);
      }

      boolean autoSwitchBank = env.getBoolean("autoSwitchBank", true);
      // The autoSwitch field and its toggle action are restored together.
      autoSwitch = autoSwitchBank;
      AxxToggleAction a = (AxxToggleAction) appContext.getAction(AutoSwitchBankAction.class);
      a.setToggleState(autoSwitchBank);

      boolean showConfirm = env.getBoolean("showConfirm", true);
      a = (AxxToggleAction) appContext.getAction(ShowConfirmAction.class);
      a.setToggleState(showConfirm);

      // -1 marks a missing restartTime, so no custom time is restored; the custom time is set
      // before the restart selection index.
      long time = env.getLong("restartTime", -1);
      if (time > -1) {
        restartCombo.setCustomRestartTime(new Date(time));
      }
      int sel = env.getInt("restartSelection", 1);
      restartCombo.setSelectedIndex(sel);

      // restore destination panel configuration
      destinationPanel.setConfig(env);
    }

  }

  /**
   * Main method.
   * @param args String[]
   */
  public static void main(String[] args) {
    Client.preInit();
    Client.runApplication(SoftwareDownload.class, null);
  }

  public NEModulePanel getNeModuleUI() {
    return neModuleUI;
  }

  public void refresh() {
    // Clears the active flag and queues the same NE again, so its state is fetched anew.
    isActive = false;
    initUI(getCurrentNE());
  }

  /**
   * Add entry
   */
  public void add() {
    // Open dialog
    AddEntryDialog d = new AddEntryDialog(this, addCallback);
    // Every add opens a new dialog, which is disposed when closed; a confirmed entry is passed to
    // addCallback.
    d.setDefaultCloseOperation(DesktopWindow.DISPOSE_ON_CLOSE);
    d.initConfig();
    d.setVisible(true);
  }

  /**
   * Add entry callback
   */
  private ICallback addCallback = new ICallback()
  {
    public void call(Object data)
    {
      showErrorDialog("Not implemented yet!");
    }
  };

  public void delete() {
    showErrorDialog("Not implemented yet!");
  }

  /**
   * Get the Equipment Type for the currently selected NE
   *
   * @return String
   */
  public String getCurrentNeType() {
    // Asks the management service for the equipment type of the NE's resource id; returns null
    // when no NE is selected.
    if (ne != null) {
      MgtUtil mgtUtil = MgtUtil.getInstance();
      return mgtUtil.getMgtService().getEquipmentType(ne.getResourceId());
    }
    else {
      return null;
    }
  }

  /**
   * Get the selected NE
   * @return MOID
   */
  public MOID getCurrentNE() {
    return ne;
  }

  /**
   * Get MBean proxy.
   * @return SWDownloadMBean
   */
  public SWDownloadMBean getSWDownloadMBean() {
    return swDownload;
  }

  /**
   * Get status listener to the service MBean.
   * @return IStatusFeedback
   */
  public IStatusFeedback getStatusListener() {
    return statusListener;
  }

  /**
   * Get the destination panel.
   * @return DestinationPanel
   */
  public DestinationPanel getDestinationPanel() {
    return destinationPanel;
  }

  /**
   * Set currently selected NE.
   * @param newNE MOID
   */
  public void setCurrentNE(MOID newNE) {
    ne = newNE;
    // The NE is also published under "NE" in appContext.
    appContext.add("NE", newNE);
  }

  public void setRightComponent(Component com) {
    Component c = split.getRightComponent();
    // Only a different component is swapped in and repainted, so selecting the screen already
    // shown leaves it untouched.
    if (c != com) {
      split.setRightComponent(com);
      split.repaint();
    }
  }

  public void showWelcome() {
    setRightComponent(welcomePanel);
  }

  public void showUpdatePolicy() {
    setRightComponent(updatePolicyPanel);
  }

  public void showTable() {
    setRightComponent(neModuleUI);
  }

  public void showTFTPServer() {
    // The panel is refreshed each time it is shown, not only the first time.
    tftpServerPanel.refresh();
    setRightComponent(tftpServerPanel);
  }

  public void showSSHd() {
    sshdServerPanel.refresh();
    setRightComponent(sshdServerPanel);
  }

  public RestartCombo getRestartCombo() {
    return restartCombo;
  }

  public void setFeatures(int features) {
    // Both masks are reset, FEATURES is published in appContext, and the toolbar is rebuilt, which
    // leaves its actions disabled.
    this.features = features;
    reported_features = features;
    appContext.add("FEATURES",new Integer(features));
    refreshToolbar();
  }

  public int getFeatures() {
    return features;
  }

  public int getDynamicFeatures() {
    // Differs from getFeatures once refreshCommands has received a newer mask.
    return reported_features;
  }

  public int getRestartSelection() {
    return restartCombo.getSelectedIndex();
  }

  public boolean isShowConfirm() {
    return ((AxxToggleAction) appContext.getAction(ShowConfirmAction.class)).getToggleState();
  }

  public java.util.Date getRestartTime() {
    return restartCombo.getRestartTime();
  }

  public java.util.Date getCustomRestartTime() {
    return restartCombo.getCustomRestartTime();
  }

  public UpdatePolicyPanel getUpdatePolicyPanel() {
    return updatePolicyPanel;
  }

  public void open(String location) throws IOException
  {
  }

  public void save(String location) throws IOException
  {
    // Dispatches on the destination panel's current selection: only the update policy, TFTP and
    // SSH screens save, any other selection does nothing, and location is not used.
    if (destinationPanel.getSelected() == updatePolicyModule) {
      updatePolicyPanel.save();
    }
    else if (destinationPanel.getSelected() == tftpServerModule) {
      tftpServerPanel.save();
    }
    else if (destinationPanel.getSelected() == sshdServerModule) {
      sshdServerPanel.save();
    }
  }

  public boolean getAutoSwitch() {
    return autoSwitch;
  }

  public void setAutoSwitch(boolean b) {
    autoSwitch = b;
  }

  /**
   * This method is used for cancelling the current operation.
   */
  public void stop()
  {
    // Queued as an AppOperation; it sends command 1024 (0x400, the same bit that puts Stop on the
    // toolbar) for the last selected module to the service.
    appContext.addOp(new AppOperation()
    {
      public Object execute()
      {
        try
        {
          appContext.setStatusText("Cancelling current operation...");
          DownloadDataSet dds = new DownloadDataSet();
          dds.put("DownloadModuleId", lastSelectedDLid);
          dds.put("Command", new Integer(1024));
          swDownload.invoke(dds);
          appContext.setStatusText("");
          return SUCCESS;
        }
        catch (Exception ex)
        {
          // On failure the user sees a dialog, the exception is logged and the status text is
          // cleared before ERROR is returned.
          appContext.showErrorDialog("Cancel error", "Cancel operation failed!");
          appContext.error("Cancel failed!", ex);
          appContext.setStatusText("");
          return ERROR;
        }
      }
    });
  }

  /**
   * Get the current selected DownloadModuleId.
   *
   * @return The currently selected SWDLModule in the the TreeView.
   *   Note! Only valid when the relevant Panel (downloadmodule) is
   *   currently active since this is set when a selection event is
   *   detected.
   */
  public DownloadModuleId getLastSelectedDownloadId()
  {
    return lastSelectedDLid;
  }

  /**
   * Set NE Time in the status bar
   * @param neTime Date
   */
  public void setNeTime(Date neTime)
  {
    timeLabel.setTime(neTime);
  }


  /**
   * Shows the NE clock by extrapolation: setTime records the NE time and the local time of the
   * call, and a background thread redraws once a second as NE time plus local time elapsed. For
   * example, an NE time of 12:00:00 shows as 12:00:05 five seconds later; about every 30 seconds
   * the thread asks the service again for the NE's time.
   */
  class NETimeLabel extends JLabel implements Runnable
  {

    private SimpleDateFormat dateFormat = new SimpleDateFormat(
        TranslationManager.getInstance().getString("$DATE_TIME_FORMAT"));
    private long setTime;
    private long time;
    private java.util.Date showTime;
    private Thread thread;
    private boolean running = false;

    public NETimeLabel()
    {
      super();
    }

    public void setTime(Date time)
    {
      // The local time is recorded first so later elapsed-time math starts from this call.
      setTime = System.currentTimeMillis();
      if(time==null) {
        // A null time makes the thread show "<NA>" until a real time arrives.
        this.time = -1;
      }
      else {
        this.time = time.getTime();
      }
      // The caller's Date object itself is kept and is changed by the run loop each second.
      showTime = time;
      // The thread is started only on the first call; later calls just replace the values it
      // reads.
      if (thread == null)
      {
        thread = new Thread(this, "NETimeStatus");
        thread.start();
      }
    }

    public void stop()
    {
      // The loop ends after its current one-second sleep; thread is not cleared.
      running = false;
    }

    public void run()
    {
      // Counts loop iterations, so with a one-second sleep per pass the 30th, 60th and later
      // passes trigger a resync.
      int sync_cnt = 0;
      running = true;
      while (running)
      {
        sync_cnt++;
        // resynchronize with the NE every 30 seconds
        if (sync_cnt%30==0) {
          // The service is asked for the current ne, so a changed NE takes effect at the next
          // resync; any failure is ignored and the old extrapolation continues.
          try {
            Date newdate = swDownload.getNeTime(ne);
            setTime(newdate);
          } catch (Throwable t) {
            // ignore
          }
        }
        try { Thread.sleep(1000); } catch (Exception ex) { }
        if (showTime != null)
        {
          long now = System.currentTimeMillis();
          // Time elapsed locally since the last setTime; adding it to the stored NE time gives the
          // shown time.
          long diff = now - setTime;
          showTime.setTime(time + diff);
          setText("NE Time: " + dateFormat.format(showTime));
        }
        else
        {
          setText("NE Time: <NA>");
        }
      }
    }

  }
}
