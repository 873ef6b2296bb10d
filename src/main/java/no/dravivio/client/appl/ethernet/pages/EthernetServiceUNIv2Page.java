/*
 * A workflow wizard page that shows the UNIs in an EVC in a top table and, for the UNI selected
 * there, its CE VLAN ID to EVC mappings in a bottom table, plus controls for a default mapping.
 * Both tables use WorkflowTableModel instances bound to workflow values through mgr, and their
 * fetches run on one background AppThread while cursor and view-text changes go through the
 * invoke-later processor. Selecting a UNI refetches the mapping table and the default controls,
 * and editing a UNI or target-rate cell refetches that UNI row. The page keeps the updating flag
 * to stop the UNI table from reacting to its own refetch. getComponent builds the tables that
 * pageWillBecomeVisible and pageWillBecomeInvisible later use, and column settings are read on
 * show and stored on hide.
 */
package no.dravivio.client.appl.ethernet.pages;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import no.dravivio.client.appl.attributes.AttributesViewer;
import no.dravivio.client.gui.AppOperation;
import no.dravivio.client.gui.AppThread;
import no.dravivio.client.gui.ApplicationManager;
import no.dravivio.client.gui.AxxGroupLabel;
import no.dravivio.client.gui.AxxMultilineLabel2;
import no.dravivio.client.gui.action.CommandManager;
import no.dravivio.client.gui.forms.AxxFormTable;
import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.gui.table.AxxTableColumnModel;
import no.dravivio.client.gui.table.PropertyConstraint;
import no.dravivio.client.gui.table.TableManager;
import no.dravivio.client.gui.wfwizard.ActivityItem;
import no.dravivio.client.gui.wfwizard.WizardModelAdapter;
import no.dravivio.client.gui.wfwizard.WorkflowPage;
import no.dravivio.client.gui.wfwizard.WorkflowTableModel;
import no.dravivio.client.gui.wfwizard.WorkflowTableSelectionListener;
import no.dravivio.client.gui.wfwizard.cmd.RefreshAction;
import no.dravivio.client.gui.wfwizard.comps.WorkflowCheckBox;
import no.dravivio.client.gui.wfwizard.comps.WorkflowComboBox;
import no.dravivio.client.util.ConvUtil;
import no.dravivio.client.util.Filter;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.common.ICleanUp;
import no.dravivio.common.Logger;
import no.dravivio.common.as.ApplicationRunner;
import no.dravivio.common.resource.ResourceService;
import no.dravivio.common.val.AxxEnum;
import no.dravivio.common.val.AxxInteger;
import no.dravivio.im.common.wfm.Activity;
import no.dravivio.mgt.MOID;
import no.dravivio.mgt.MOIDList;
import no.dravivio.mgt.TableRef;

/**
 * Implements ICleanUp so that the application context can end the background worker through
 * cleanUp.
 */
public class EthernetServiceUNIv2Page extends WorkflowPage implements ICleanUp {
  /**
   * Column names used both to look up column indexes in the models and as keys into the row maps
   * that getRow returns.
   */
  protected static final String COL_SERVICE_ID = "ServiceId";
  protected static final String COL_UNI = "UNI";
  protected static final String COL_TARGET_RATE = "TargetRateLimitation";
  protected static final String COL_COS_TYPE = "CosType";

  /**
   * Each table id is joined to getId() to form the key for stored table settings, for example
   * "CREATE_ES_UNI2-ESUNICEVLAN".
   */
  protected static final String CEVLAN_TABLE_ID = "ESUNICEVLAN";
  protected static final String UNI_TABLE_ID = "ESUNISelection";
  protected static final String CEVLAN_TABLE_HEADER = "CE VLAN Id to EVC mapping";

  private WorkflowTableModel ceVlanModel;
  private WorkflowTableModel uniModel;
  /**
   * Single worker that runs all fetches; it stays null until the page is first shown, because
   * pageWillBecomeVisible creates it there.
   */
  private AppThread appThread;

  private AxxFormTable ceVlanFormTable;
  private AxxTable ceVlanTable;
  private AxxFormTable uniFormTable;
  private AxxTable uniTable;

  private WorkflowCheckBox defaultCeVlanCheck;
  private WorkflowComboBox defaultCeVlanId;
  private JLabel ceVlanLabel;
  private JLabel defaultCeVlanCheckLabel;
  private AxxMultilineLabel2 errorLabel;

  private JButton btnEditCosProfiles;
  private AxxGroupLabel lblCeVlan;
  private AxxGroupLabel lblUni;

  private JPanel pnlCenter;

  /**
   * Set to true when a UNI row refetch starts and cleared on the worker once the refetch and
   * reselection finish; while it is true, UPDATE events from uniModel are ignored, so the refetch
   * cannot trigger another refetch.
   */
  private boolean updating = false;

  // *** Filters
  protected Filter ceVlanFilter = null;
  /**
   * Each filter comes in a pair: the full column list, including Id, goes to the model so row maps
   * still carry the object id, and the list without Id goes to the column model so the Id column
   * stays hidden.
   */
  protected Filter ceVlanFilterVisible = null;
  protected Filter uniFilter = null;
  protected Filter uniFilterVisible = null;
  /**
   * This pair is the one applied to uniModel and uniTable on every show, and it is also passed to
   * readTableSettings.
   */
  protected Filter cosEnabledFilter = null;
  protected Filter cosEnabledFilterVisible = null;

  /**
   * The filters must exist before getComponent runs, because ceVlanModel is built with
   * ceVlanFilter.
   */
  public EthernetServiceUNIv2Page() {
    initFields();
  }

  /**
   * Protected and called from the constructor, so a subclass can override it to change the column
   * sets before any model is created.
   */
  protected void initFields() {
    ceVlanFilter = new Filter(0, new String[] {"Id", "FromCeVlanId",
        "ToCeVlanId", "ServiceId", "RelayCeVlanId", "RelayCeVlanEnable"});
    ceVlanFilterVisible = new Filter(0, new String[] {"FromCeVlanId",
        "ToCeVlanId", "ServiceId", "RelayCeVlanId", "RelayCeVlanEnable"});
    uniFilter = new Filter(0, new String[] {"Id", COL_UNI,
        COL_TARGET_RATE});
    uniFilterVisible = new Filter(0, new String[] {COL_UNI,
        COL_TARGET_RATE});
    cosEnabledFilter = new Filter(0, new String[] {"Id", COL_UNI,
        COL_TARGET_RATE});
    cosEnabledFilterVisible = new Filter(0, new String[] {COL_UNI,
        COL_TARGET_RATE});
  };

  /**
   * Registered on uniModel in getComponent; only UPDATE events are handled, so added or removed
   * rows never start a refetch.
   */
  TableModelListener uniModelListener = new TableModelListener() {

    @Override
    public void tableChanged(TableModelEvent e) {
      if (!updating && e.getType() == TableModelEvent.UPDATE)
        handleUniTableChangeEvent(e);
    }
  };

  /**
   * Reacts on changes in the UNI table and updates the CeVlanModel accordingly.
   */
  private void handleUniTableChangeEvent(TableModelEvent e) {
    int row = e.getFirstRow();
    int col = e.getColumn();
    int uniIdx = uniModel.getColumnIndex(COL_UNI);
    int targetRateIdx = uniModel.getColumnIndex(COL_TARGET_RATE);

    // Only edits in the UNI or target-rate column start a refetch; edits in any other column leave
    // the mapping table as it is.
    if (col == uniIdx || col == targetRateIdx) {
      refetchUniModel(row, col, uniIdx);
    }
  }

  /**
   * Clears the mapping table right away on the calling thread, then queues the refetch of the
   * edited UNI row, identified by its Id, with the edited column as the ignore list; for example,
   * when col equals the target-rate index, the list holds COL_TARGET_RATE.
   */
  private void refetchUniModel(int row, int col, int uniIdx) {
    updating = true;
    ceVlanModel.removeAll();
    Map<String, Object> rowData = uniModel.getRow(row);
    final MOID id = (MOID) rowData.get("Id");
    final ArrayList<String> ignore = new ArrayList<String>();
    ignore.add(col == uniIdx ? COL_UNI : COL_TARGET_RATE);
    // The work first goes through invokeLater and then onto the worker queue, so it starts only
    // after the current event has been handled.
    ApplicationRunner.getInvokeLaterProcessor().invokeLater(new Runnable() {

      @Override
      public void run() {
        appThread.addOp(new AppOperation() {

          @Override
          public Object execute() {
            // The wait cursor is set here; the reselection below fires the UNI selection listener,
            // and refetchOp, which that listener runs, sets the default cursor back.
            getApplicationContext().getDesktopWindow().setCursor(Cursor.WAIT_CURSOR);
            uniModel.refetch(id, ignore);
            // Clearing the selection and selecting the same row again makes the selection listener
            // refetch the mappings for the refreshed row; if nothing was selected, the first row
            // is selected when one exists.
            int selected_row = uniTable.getSelectedRow();
            uniTable.clearSelection();
            if (selected_row > -1)
              uniTable.setSelectedRows(new int[] {selected_row});
            else
              setDefaultTableSelection();
            updating = false;
            return SUCCESS;
          }
        });
      }
    });
  }

  /**
   * A mapping row can be deleted and edited only when its ServiceId is an AxxInteger or AxxEnum
   * with value -1; for example, an AxxEnum of 3 turns both off. A value of any other type leaves
   * both settings unchanged, and having no selected row turns both off.
   */
  private void handleCeVlanTableChangeEvent() {
    int rowIdx = ceVlanTable.getSelectedRow();

    if (rowIdx > -1) {
      Map<String, Object> row = ceVlanModel.getRow(rowIdx);
      Object id = row.get(COL_SERVICE_ID);
      if (id != null && id instanceof AxxInteger) {
        boolean enable = (((AxxInteger) id).value() == -1);
        ceVlanFormTable.setDeleteEnabled(enable);
        ceVlanTable.setEditable(enable);
      } else if (id != null && id instanceof AxxEnum) {
        boolean enable = (((AxxEnum) id).value() == -1);
        ceVlanFormTable.setDeleteEnabled(enable);
        ceVlanTable.setEditable(enable);
      }
    } else {
      ceVlanFormTable.setDeleteEnabled(false);
      ceVlanTable.setEditable(false);
    }
  }

  /**
   * Also used as the prefix of the keys for stored table settings.
   */
  @Override
  public String getId() {
    return "CREATE_ES_UNI2";
  }

  @Override
  public Icon getIcon() {
    return ResourceService.getInstance().getImage("64x64/UNI_list.gif");
  }

  @Override
  public Icon getSmallIcon() {
    return ResourceService.getInstance().getImage("16x16/UNI_list.gif");
  }

  @Override
  public String getName() {
    return "UNI List";
  }

  @Override
  public String getDescription() {
    return "Add UNIs included in the EVC.\n" +
    		"CE VLAN IDs at a UNI are mapped to the EVC in of this service. " +
    		"Note that ranges of CE VLAN IDs are mapped." +
    		" A range can contain one or more IDs and maximum 128 ranges are allowed." +
    		" If an UNI is selected in the top table, its CE VLAN ID to EVC mapping" +
    		" is displayed in the bottom table.\n" +
    		"\n" +
    		"Editing possibilities on UNI parameters depend on the current" +
    		" UNI usage in other services.";
  }

  /**
   * Builds the whole UI once, the first time panel is null after super.getComponent would create
   * it; later calls return the same panel.
   */
  @Override
  public Component getComponent() {
    if (panel == null) {
      super.getComponent();

      pnlCenter = new JPanel();
      pnlCenter.setLayout(new GridBagLayout());
      pnlCenter.setOpaque(false);

      lblUni = new AxxGroupLabel("UNIs in the EVC");
      lblCeVlan = new AxxGroupLabel(CEVLAN_TABLE_HEADER);

      // ***** Button Edit CoS Profiles
      btnEditCosProfiles = new JButton("Edit CoS Profiles...");
      btnEditCosProfiles.setVisible(false);
      // Opens the CoS profile table through editProfiles.
      btnEditCosProfiles.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent e) {
          editProfiles();
        }
      });

      // ceVlanModel is bound to "EsUniCeVlans" and uniModel to "EsSelectedUnis"; uniModel gets no
      // filter here, and setFilters assigns one each time the page is shown.
      ceVlanModel = new WorkflowTableModel(mgr, "EsUniCeVlans", ceVlanFilter);
      ceVlanModel.setFilter(ceVlanFilter);
      uniModel = new WorkflowTableModel(mgr, "EsSelectedUnis", null);
      uniModel.setRefetchOnAdd(true);

      // *** ceVlanTable
      ceVlanFormTable = new AxxFormTable();
      // Add and delete stay off until a UNI is selected; showComponents then sets them from
      // "EsUniCeVlansEditable".
      ceVlanFormTable.setAddEnabled(false);
      ceVlanFormTable.setDeleteEnabled(false);
      ceVlanFormTable.setPreferredSize(new Dimension(300, 75));
      ceVlanFormTable.setMinimumSize(new Dimension(0, 75));

      ceVlanTable = ceVlanFormTable.getTable();
      ceVlanTable.setModel(ceVlanModel);
      ceVlanTable.installDefaultCells();
      ceVlanTable.setAlternateForeground(true);
      ((AxxTableColumnModel) ceVlanTable.getColumnModel()).setFilter(ceVlanFilterVisible);

      // Adjusting events are skipped, so the delete and edit state is recomputed once for each
      // finished selection change.
      ceVlanTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

        public void valueChanged(ListSelectionEvent event) {
          if (!event.getValueIsAdjusting())
            handleCeVlanTableChangeEvent();
        }
      });

      // *** defaultCeVlanCheck
      defaultCeVlanCheck = new WorkflowCheckBox(mgr, Boolean.class, "EsUniDefaultCeVlansEnabled");

      defaultCeVlanCheck.addActionListener(new CangeListeenr());
      defaultCeVlanCheck.setEnabled(false);
      defaultCeVlanCheckLabel = new JLabel("Enable default CE VLAN Mapping");
      defaultCeVlanCheckLabel.setEnabled(false);

      // *** ceVlanLabel
      ceVlanLabel = new JLabel("Default Service ID");
      ceVlanLabel.setEnabled(false);
      defaultCeVlanId = new WorkflowComboBox(mgr, "EsUniDefaultCeVlansServiceId");
      defaultCeVlanId.setEnabled(false);
      // Fixes the width at 200 while keeping the natural height; the minimum size is set as well,
      // so GridBagLayout cannot shrink the combo box.
      defaultCeVlanId.setPreferredSize(new Dimension(200, (int) defaultCeVlanId
          .getPreferredSize().getHeight()));
      defaultCeVlanId.setMinimumSize(new Dimension(200, (int) defaultCeVlanId
          .getPreferredSize().getHeight()));

      // *******************************
      errorLabel = new AxxMultilineLabel2();
      errorLabel.setIcon(ResourceService.getInstance().getImage("tiny/Error2.gif"));
      errorLabel.setVisible(false);

      // *** uniTable
      uniFormTable = new AxxFormTable();
      uniFormTable.setDeleteEnabled(false);
      uniFormTable.setPreferredSize(new Dimension(300, 100));
      uniFormTable.setMinimumSize(new Dimension(0, 100));
      uniTable = uniFormTable.getTable();
      ((AxxTableColumnModel) uniTable.getColumnModel()).setFilter(uniFilterVisible);
      AxxAttributeListEnumEditor editor = new AxxAttributeListEnumEditor();
      uniTable.addEditor(COL_UNI, editor);
      editor = new AxxAttributeListEnumEditor();
      uniTable.addRenderer(COL_UNI, editor);
      uniTable.setModel(uniModel);
      uniTable.installDefaultCells();
      uniTable.setAlternateForeground(true);

      // *** Listeners
      final TableSelectionLabelUpdate selUpdateCeVlan = new TableSelectionLabelUpdate(
          uniTable, lblCeVlan, CEVLAN_TABLE_HEADER + " for ",
          CEVLAN_TABLE_HEADER, "UNI", true, mgr, "EsUniServiceMultiplexingBundling");

      selUpdateCeVlan.showOnlyMOID(true);

      // Ends any edit in the mapping table before the selection changes what that table shows.
      // With a row selected, the base handler runs first and the mappings are refetched on the
      // worker; with no row selected, the mappings are cleared and every related control is
      // disabled.
      final WorkflowTableSelectionListener listener = new WorkflowTableSelectionListener(
          uniTable, mgr, "EsCurrentUNI") {

        @Override
        public void valueChanged(ListSelectionEvent lse) {
          ceVlanTable.editingStopped(null);
          int rowIdx = uniTable.getSelectedRow();
          if (rowIdx > -1) {
            super.valueChanged(lse);
            refetchCeVlanModel(true);
            showComponents();
          } else {
            ceVlanModel.removeAll();
            ceVlanFormTable.setDeleteEnabled(false);
            ceVlanFormTable.setAddEnabled(false);
            uniFormTable.setDeleteEnabled(false);
            enableDefaultCeMappingComponents(false);
          }

          // update the header
          selUpdateCeVlan.setHeaderText();
        }
      };
      // The listener is registered for cleanup with the application context on a later event turn,
      // not during construction.
      ApplicationRunner.getInvokeLaterProcessor().invokeLater(new Runnable() {

        @Override
        public void run() {
          getApplicationContext().addCleanUp(listener);
        }
      });
      uniModel.addTableModelListener(uniModelListener);

      // *** PlaceIts
      pnlCenter.add(lblUni, new GridBagConstraints(0, 0, 3, 1, 0, 0,
          GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
      pnlCenter.add(uniFormTable, new GridBagConstraints(0, 1, 3, 1, 1, 0,
          GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      pnlCenter.add(btnEditCosProfiles, new GridBagConstraints(2, 2, 3, 1, 0, 0,
          GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 33), 0, 0));

      pnlCenter.add(lblCeVlan, new GridBagConstraints(0, 3, 3, 1, 0, 0,
          GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));

      pnlCenter.add(defaultCeVlanCheckLabel, new GridBagConstraints(0, 4, 1, 1, 0, 0,
          GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
      pnlCenter.add(defaultCeVlanCheck, new GridBagConstraints(1, 4, 1, 1, 0, 0,
          GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));

      pnlCenter.add(ceVlanLabel, new GridBagConstraints(0, 5, 1, 1, 0, 0,
          GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
      pnlCenter.add(defaultCeVlanId, new GridBagConstraints(1, 5, 1, 1, 0, 0,
          GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 6, 5, 0), 0, 0));

      pnlCenter.add(ceVlanFormTable, new GridBagConstraints(0, 6, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
      pnlCenter.add(errorLabel, new GridBagConstraints(0, 9, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

      // An empty filler label with weights of 1.0 takes all spare space, so the rows above stay
      // packed at the top.
      pnlCenter.add(new JLabel(" "), new GridBagConstraints(0, 10, 3, 1, 1.0, 1.0,
          GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

      addCenter(pnlCenter);
      // Tab order runs from the UNI table through the default mapping controls and the mapping
      // table to the CoS button.
      initializeTabOrder();

      uniFormTable.setFocusable(true);
    }
    return panel;
  }

  /**
   * Added in pageWillBecomeVisible and removed in pageWillBecomeInvisible, so the error label is
   * rechecked only while the page is shown.
   */
  private WizardModelAdapter wizardModelListener = new WizardModelAdapter() {

    @Override
    public void activityChanged(Activity activity) {
      checkError();
    }

    @Override
    public void currentChanged(ActivityItem item) {
      checkError();
    }
  };

  /**
   * A null or empty "EsUniCeVlansError" hides the label; any other text is shown with the error
   * icon.
   */
  private void checkError() {
    String error = (String) get("EsUniCeVlansError");
    if (error == null || error.length() == 0) {
      errorLabel.setVisible(false);
    } else {
      errorLabel.setText(error);
      errorLabel.setVisible(true);
    }
  }

  @Override
  public void pageWillBecomeInvisible() {
    // Ends any edits in both tables before their column settings are stored under the
    // getId()-prefixed keys.
    uniTable.editingStopped(null);
    ceVlanTable.editingStopped(null);

    TableManager.getInstance().storeTableSettings(
        new StringBuilder().append(getId()).append("-").append(UNI_TABLE_ID).toString(), uniTable, true);
    TableManager.getInstance().storeTableSettings(
        new StringBuilder().append(getId()).append("-").append(CEVLAN_TABLE_ID).toString(), ceVlanTable, true);
    getWizard().getModel().removeModelListener(wizardModelListener);
    super.pageWillBecomeInvisible();
  }

  @Override
  public void pageWillBecomeVisible() {
    // Constraints come from the object that the application context holds under MOID.class. Any
    // failure in this block is only logged, and the worker fetch below still runs, so the tables
    // may then show without constraints or stored settings.
    getApplicationContext().getAction(RefreshAction.class).setEnabled(true);

    try {
      MOID moid = (MOID) getApplicationContext().get(MOID.class);
      setFilters();
      setVisibleFilters();
      initializeFeatureComponents();
      Map<String, PropertyConstraint> cons = MgtUtil.getInstance().getConstraints(
          "no.dravivio.im.bs.esc.ESUNICEVLAN", moid);
      // Relay constraints are adjusted before they are handed to the table, so the table receives
      // the changed editable flags.
      fixRelayConstraints(cons);
      ceVlanTable.setConstraints(cons);

      Map<String, PropertyConstraint> uniCons = MgtUtil.getInstance().getConstraints(
          "no.dravivio.im.bs.esc.ESUNISelection", moid);
      uniTable.setConstraints(uniCons);

      TableManager.getInstance().readTableSettings(
          new StringBuilder().append(getId()).append("-").append(
              CEVLAN_TABLE_ID).toString(), null, ceVlanTable, true);
      TableManager.getInstance().readTableSettings(
          new StringBuilder().append(getId()).append("-").append(
              UNI_TABLE_ID).toString(),
          ConvUtil.toArrayList(cosEnabledFilter), uniTable, true);

    } catch (Throwable t) {
      Logger.getLogger().error("Unable to get table constraints", t);
    }

    // just to initialize the table model
    if (appThread == null) {
      appThread = new AppThread(getClass().getName(), 1,
          getApplicationContext());
      appThread.start();
      getApplicationContext().addCleanUp(appThread);
    }
    // Loads the UNI rows and then marks each existing row as added on the UNI column.
    appThread.addOp(new AppOperation() {

      @Override
      public Object execute() {
        uniModel.fetch();
        int rows = uniModel.getRowCount();
        for (int i = 0; i < rows; i++) {
          uniModel.markRowAsAdded(i, COL_UNI);
        }
        return SUCCESS;
      }
    });
    // Added last, so checkError runs only after the tables have been set up for this show.
    getWizard().getModel().addModelListener(wizardModelListener);
  }

  /**
   * Changes the PropertyConstraint objects in the map in place. If the value is null or other than
   * 1, nothing changes, and a key missing from the map is skipped.
   */
  private void fixRelayConstraints(Map<String, PropertyConstraint> cons) {
    // The basic page binds "EsCeIdCosPreservation" as an AxxEnum (1 on). When preservation is on,
    // the relay columns are made read-only.
    AxxEnum isCeVlanPresserved = (AxxEnum) get("EsCeIdCosPreservation");
    if (isCeVlanPresserved != null && isCeVlanPresserved.value() == 1) {
      if (cons.containsKey("RelayCeVlanId")) {
        PropertyConstraint constraint = cons.get("RelayCeVlanId");
        constraint.setEditable(false);
      }
      if (cons.containsKey("RelayCeVlanEnable")) {
        PropertyConstraint constraint = cons.get("RelayCeVlanEnable");
        constraint.setEditable(false);
      }
    }
  }

  /**
   * When threaded is true, the operation is queued on the worker; otherwise it runs on the calling
   * thread.
   */
  private void refetchCeVlanModel(boolean threaded) {
    if (threaded)
      appThread.addOp(refetchOp);
    else
      refetchOp.execute();
  }

  /**
   * A single shared operation. The wait cursor and the "Retrieving data..." text are set through
   * invokeLater, the mapping rows, the default checkbox and the service id are fetched on the
   * current thread, and then the view text and the cursor are reset.
   */
  private AppOperation refetchOp = new AppOperation() {

    @Override
    public Object execute() {
      ApplicationRunner.getInvokeLaterProcessor().invokeLater(new Runnable() {

        @Override
        public void run() {
          getApplicationContext().getDesktopWindow().setCursor(Cursor.WAIT_CURSOR);
          ceVlanTable.setViewText("Retrieving data...");
        }
      });
      ceVlanModel.fetch();
      // Must run after fetch, because it reads the freshly loaded rows.
      markNewlyAdded();
      defaultCeVlanCheck.fetch();
      defaultCeVlanId.fetch();
      ApplicationRunner.getInvokeLaterProcessor().invokeLater(new Runnable() {

        @Override
        public void run() {
          ceVlanTable.setViewText(null);
          getApplicationContext().getDesktopWindow().setCursor(Cursor.DEFAULT_CURSOR);
        }
      });
      return SUCCESS;
    }
  };

  /**
   * Marks a row as added when its ServiceId is null or equals -1 as an AxxInteger, Number or
   * AxxEnum. For example, an AxxEnum of -1 is marked, while an AxxInteger of 5 keeps val at 0 and
   * is not marked.
   */
  private void markNewlyAdded() {
    int rows = ceVlanModel.getRowCount();
    for (int r = 0; r < rows; r++) {
      Map<String, Object> rowData = ceVlanModel.getRow(r);
      Object serviceId = rowData.get(COL_SERVICE_ID);
      int val = 0;
      if (serviceId instanceof AxxInteger) {
        if (((AxxInteger) serviceId).value() == -1)
          val = -1;
      } else if (serviceId instanceof Number) {
        val = (Integer) serviceId;
      } else if (serviceId instanceof AxxEnum) {
        val = ((AxxEnum) serviceId).value();
      }
      if (serviceId == null || val == -1) {
        ceVlanModel.markRowAsAdded(r, COL_SERVICE_ID);
      }
    }
  }

  /**
   * Does nothing when the page was never shown, because the worker is created only on the first
   * show.
   */
  @Override
  public void cleanUp() {
    if (appThread != null)
      appThread.endThread();
  }

  /**
   * Finds the first Ethernet services handler for the NE's resource id, reads its "CosProfile"
   * table reference and opens that object in the AttributesViewer through a command string. When
   * the query returns nothing, a warning is shown, and any exception is reported as an error.
   */
  private void editProfiles() {
    try {
      MOID ne = (MOID) getApplicationContext().get("NE");
      MOID moid = new MOID("no.dravivio.im.tech.es.EthernetServicesHandler", null, ne
          .getResourceId());
      MOIDList list = MgtUtil.getInstance().getMgtService().queryMBeans(moid);
      if (list != null && list.size() > 0) {
        moid = (MOID) list.get(0);
        TableRef ref = (TableRef) MgtUtil.getInstance().getAttribute(moid, "CosProfile");
        moid = ref.getMoid();
        AttributesViewer app = (AttributesViewer) ApplicationManager.getInstance()
            .runApplication("AttributesViewer", "AttributesViewer", null);
        String cmd = app.getId() + ".Open(file:'object://" + moid.toString()
            + "?provider=MANAGER,groupBy=MOC')";
        CommandManager.getInstance().execute(cmd, null);
      } else {
        getApplicationContext().warn("Unable to find Ethernet Service object!");
      }
    } catch (Exception ex) {
      getApplicationContext().error("Unable to open CoS Profiles table!", ex);
    }
  }

  /**
   * Called after a UNI is selected: UNI delete is turned on, CE VLAN add and delete follow
   * "EsUniCeVlansEditable", and the default mapping controls follow "EsUniDefaultCeVlansEditable".
   */
  public void showComponents() {
    uniFormTable.setDeleteEnabled(true);
    Boolean editable = (Boolean) get("EsUniCeVlansEditable");
    ceVlanFormTable.setAddEnabled(editable);
    ceVlanFormTable.setDeleteEnabled(editable);
    Boolean defaultEditable = (Boolean) get("EsUniDefaultCeVlansEditable");
    enableDefaultCeMappingComponents(defaultEditable);
  }

  /**
   * Enables or disables all four controls, loads the checkbox and the service id from the workflow
   * values, and then disables the service id controls again when the checkbox is unchecked. For
   * example, with enable true and "EsUniDefaultCeVlansEnabled" false, the checkbox is enabled but
   * the combo box is not.
   */
  private void enableDefaultCeMappingComponents(boolean enable) {
    defaultCeVlanCheck.setEnabled(enable);
    defaultCeVlanCheckLabel.setEnabled(enable);
    ceVlanLabel.setEnabled(enable);
    defaultCeVlanId.setEnabled(enable);

    Boolean defaultEditable = (Boolean) get("EsUniDefaultCeVlansEnabled");
    defaultCeVlanCheck.setSelected(defaultEditable.booleanValue() ? true : false);
    AxxEnum def = (AxxEnum) get("EsUniDefaultCeVlansServiceId");
    defaultCeVlanId.setSelectedItem(def);

    if (enable)
      if (!defaultCeVlanCheck.isSelected()) {
        ceVlanLabel.setEnabled(false);
        defaultCeVlanId.setEnabled(false);
      }

  }

  private void initializeTabOrder() {
    setTabOrder(new JComponent[] {uniFormTable, defaultCeVlanCheck,
        defaultCeVlanId, ceVlanFormTable, btnEditCosProfiles});
  }

  /**
   * When the default-mapping checkbox is checked, the service id controls are turned on; when it
   * is unchecked, the combo box is reset to index 0 and the controls are disabled.
   */
  public class CangeListeenr implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
      if (e.getSource() == defaultCeVlanCheck) {
        JCheckBox chkBox = (JCheckBox) e.getSource();
        if (chkBox.isSelected()) {
          ceVlanLabel.setEnabled(true);
          defaultCeVlanId.setEnabled(true);

        } else {
          defaultCeVlanId.setSelectedIndex(0);
          ceVlanLabel.setEnabled(false);
          defaultCeVlanId.setEnabled(false);
        }
      }

    }

  }

  /**
   * Selects the first row only when the table has rows; on an empty table, the selection is left
   * as it is.
   */
  private void setDefaultTableSelection() {
    if (uniTable.getRowCount() > 0) {
      uniTable.clearSelection();
      uniTable.setSelectedRows(new int[] {0});
    }
  }

  private void setFilters() {
    uniModel.setFilter(cosEnabledFilter);
  }

  private void setVisibleFilters() {
    ((AxxTableColumnModel) uniTable.getColumnModel()).setFilter(cosEnabledFilterVisible);
  }

  /**
   * Sets the mapping header's top inset to 25 on each show, in place of the 5 used when
   * getComponent added it.
   */
  private void initializeFeatureComponents() {
    GridBagLayout layout = (GridBagLayout) pnlCenter.getLayout();
    layout.setConstraints(lblCeVlan, new GridBagConstraints(0, 3, 3, 1, 0, 0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(25, 0, 5, 5), 0, 0));
  }

  /**
   * After the base refresh, the UNI list, the CE VLAN mappings and the default service id are each
   * set with "CLEAR_VALUE".
   */
  @Override
  public void refresh() {
    super.refresh();
    set("CLEAR_VALUE", "EsSelectedUnis");
    set("CLEAR_VALUE", "EsUniCeVlans");
    set("CLEAR_VALUE", "EsUniDefaultCeVlansServiceId");
  }
}
