/*
 * Shows the VLANs of one network element in an upper table and, in a lower table, the ports of the
 * VLAN selected above, and lets the user add, delete, edit and commit both. open() looks up the
 * element's VLAN root bean, rebuilds the VLAN table model with the element's constraints and loads
 * its rows. Selecting a VLAN row fetches that VLAN's port model once and caches it in ports, keyed
 * by the row object. commit() saves the VLAN model first, then every cached port model in two
 * passes. activeTable, set by mouse presses, decides which table the clipboard, selection, add and
 * delete commands act on.
 */
package no.dravivio.client.appl.vlan;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import no.dravivio.client.gui.ApplicationContext;
import no.dravivio.client.gui.AxxPopupMenu;
import no.dravivio.client.gui.AxxScrollPane;
import no.dravivio.client.gui.ClosePane;
import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.client.gui.SplitPane;
import no.dravivio.client.gui.Toolbar;
import no.dravivio.client.gui.ToolbarConstraints;
import no.dravivio.client.gui.action.AxxToggleAction;
import no.dravivio.client.gui.table.AxxMBTableModel;
import no.dravivio.client.gui.table.AxxMOIDTableModel;
import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.gui.table.AxxTableModel;
import no.dravivio.client.gui.table.AxxTableRowListener;
import no.dravivio.client.gui.table.AxxUserDataTableModel;
import no.dravivio.client.gui.table.CustomEditor;
import no.dravivio.client.gui.table.PropertyConstraint;
import no.dravivio.client.gui.table.TableHelper;
import no.dravivio.client.gui.table.TableManager;
import no.dravivio.client.gui.template.IClipboardOperations;
import no.dravivio.client.gui.template.IContentOperations;
import no.dravivio.client.gui.template.IDbOperations;
import no.dravivio.client.gui.template.IEditOperations;
import no.dravivio.client.gui.template.IRefreshOperations;
import no.dravivio.client.gui.template.ISelectOperations;
import no.dravivio.client.gui.template.cmd.AddAction;
import no.dravivio.client.gui.template.cmd.CellSelectionAction;
import no.dravivio.client.gui.template.cmd.ClearSelectionAction;
import no.dravivio.client.gui.template.cmd.CommitAction;
import no.dravivio.client.gui.template.cmd.CopyAction;
import no.dravivio.client.gui.template.cmd.DeleteAction;
import no.dravivio.client.gui.template.cmd.InvertSelectionAction;
import no.dravivio.client.gui.template.cmd.PasteAction;
import no.dravivio.client.gui.template.cmd.RefreshAction;
import no.dravivio.client.gui.template.cmd.SelectAllAction;
import no.dravivio.client.util.Filter;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.common.Env;
import no.dravivio.common.Logger;
import no.dravivio.common.OpThread;
import no.dravivio.common.lang.TranslationManager;
import no.dravivio.common.msg.ApplicationException;
import no.dravivio.common.resource.ResourceService;
import no.dravivio.common.val.AxxEnum;
import no.dravivio.common.val.AxxEnumConstraint;
import no.dravivio.common.val.AxxInteger;
import no.dravivio.common.val.AxxString;
import no.dravivio.common.xml.IXmlOperations;
import no.dravivio.common.xml.XmlTagHandler;
import no.dravivio.im.IMLookup;
import no.dravivio.im.tech.bridge.VLANRootMBean;
import no.dravivio.mgt.AttRef;
import no.dravivio.mgt.MOID;
import no.dravivio.mgt.MOIDList;
import no.dravivio.mgt.RID;
import no.dravivio.mgt.TableRef;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Acts as a desktop content plugin: the implemented interfaces are the hooks the desktop calls for
 * selection, editing, XML export, clipboard, refresh and commit.
 */
public class VLANPanel extends JPanel
	implements
		IContentOperations,
		ISelectOperations,
		IEditOperations,
		IXmlOperations,
		IClipboardOperations,
		IRefreshOperations,
		IDbOperations,
		VlanTranslationConstants
{
	private static final long serialVersionUID = -7499536551202609155L;
	/**
	 * Not final: open() replaces it with the name alias reported by the VLAN root bean, so the
	 * port pane title and the default-name lookup use that column name.
	 */
	private String NAME = "VlanName";
    private static final String DEFAULT_VLAN_NAME = "VLAN";
	private static final String TAG = "VlanId";
	private static final String TAGGING = "Tagging";
	private static final String DIVIDER = "Divider";
	private static final String COLUMNS = "VLAN-Columns";
	private static final String PORTCOLUMNS = "VLAN-PortColumns";
	/**
	 * Resolved through the translation manager once, when the class loads; it is the port pane's
	 * title whenever no VLAN is shown.
	 */
	private static final String VLAN_PORTS = TranslationManager.getInstance().
			getString("$Vlan.VLAN_PORTS");
	private static final String BRIDGE_BEAN = "no.dravivio.im.tech.bridge.Bridge";
	private static final String VLANROOT_BEAN = "no.dravivio.im.tech.bridge.VLANRoot";
	private static final String VLAN_BEAN = "no.dravivio.im.tech.bridge.VLAN";
	private VLANRootMBean vlanFactory = null;
	/**
	 * Starting column list only; open() replaces this with a filter built from the element's VLAN
	 * constraints.
	 */
	private Filter vlanFilter = new Filter(0, new String[] {
			"Id", "Description", "VlanId", "AddressType", "MacAddress",
			"IpInterface", "CapabilitySet", "Protocol"
	});
	private Filter portFilter = new Filter(0, new String[] {
			"BridgePortNumber", "Tagging", "PortType", "ForbiddenEgressPort"
	});
	/**
	 * Declared with the general type because open() installs either an AxxMetroTableModel or an
	 * AxxMOIDTableModel; later code casts according to supports_vlan_batch_create.
	 */
	private AxxTableModel model = new AxxMOIDTableModel();
	/**
	 * Always the model currently shown in portTable; the selection listener swaps in the cached
	 * model of the chosen VLAN row.
	 */
	private AxxMOIDTableModel portModel = new AxxMOIDTableModel(portFilter);
	private AxxTable table = new AxxTable(model);
	private AxxTable portTable = new AxxTable(portModel);
	private ClosePane closePane = new ClosePane(VLAN_PORTS,
			new AxxScrollPane(portTable));
	private ClosePane vlanPane = new ClosePane(getTitle(),
			new AxxScrollPane(table));
	private SplitPane splitPane = new SplitPane(SplitPane.VERTICAL_SPLIT,
			vlanPane, closePane);
	private Toolbar toolbar = new Toolbar(getPluginId(), getPluginId());
	/**
	 * Local int variables named rows in delete, open, commit and getDOM shadow this field.
	 */
	private Map rows = new HashMap();
	/**
	 * rowReplaced and rowDeleted keep these keys in step with the row objects the VLAN model
	 * holds, so a lookup by the selected row still finds its port model.
	 */
	private Map ports = new IdentityHashMap();//<Map,AxxMOIDTableModel>, by row identity: commit edits rows in place
	/**
	 * Target of copy, paste, selection, add and delete; switched between the two tables by
	 * mouseListener.
	 */
	private AxxTable activeTable = table;
	private Map vlanConstraints;
	private Map portConstraints;
	private MgtUtil mgtUtil = MgtUtil.getInstance();
	/**
	 * Element whose VLANs are shown; a buffered open() of the same element is skipped, and clear()
	 * resets it so the next open reloads.
	 */
	private MOID ne = null;
	/**
	 * Set by stop() and checked on each pass of open()'s row-loading loop, so loading can end
	 * early with the rows read so far.
	 */
	private boolean stopped;
	protected OpThread opThread = new OpThread("VLANPanel.QueryPorts", 1);
	/**
	 * Lets a repeated initPlugin() call skip starting opThread again.
	 */
	boolean threadStarted = false;
    private ApplicationContext appContext;

	/**
	 * Builds the layout and wires the listeners; the row listener goes onto the initial VLAN model
	 * here, and open() attaches it again to each non-batch model it creates.
	 */
	public void initPlugin()
	{
		if(!threadStarted)
		{
			opThread.start();
			threadStarted = true;
		}
		setLayout(new BorderLayout());
		add(splitPane, BorderLayout.CENTER);
		table.setAlternateForeground(true);
		table.createDefaultColumnsFromModel();
		portTable.setAlternateForeground(true);
		// Both close buttons are hidden so neither pane can be dismissed.
		closePane.getCloseButton().setVisible(false);
		vlanPane.getCloseButton().setVisible(false);
		toolbar.setConstraints(new ToolbarConstraints(1, 580));
		table.installDefaultCells();
		portTable.installDefaultCells();
		// The shared selectionListener refreshes the status text and action states for whichever
		// table changes.
		table.getSelectionModel().addListSelectionListener(selectionListener);
		portTable.getSelectionModel().addListSelectionListener(
				selectionListener);
		// Loads ports lazily. Each VLAN row's port model is fetched until it succeeds, cached in ports, and
		// reused on later selection. The column settings in use are carried over to the new model.
		table.getSelectionModel().addListSelectionListener(
				new ListSelectionListener()
				{
					// Row whose ports are currently shown in the lower pane.
					private Map selectedRow = null;

					public void valueChanged(ListSelectionEvent e)
					{
						// Open cell edits are written into the current models before portTable may
						// receive another model.
						table.editingStopped(null);
						portTable.editingStopped(null);
						int i = table.getSelectedRow();
						// Skips empty selection, intermediate drag events and changes made while
						// commit() is saving, so a save never triggers a port fetch or a model
						// swap.
						if (i >= 0 && !e.getValueIsAdjusting() && !isSaving)
						{
							// Port column settings are read before the model swap and reapplied
							// afterwards, so the user's layout carries over from one VLAN to the
							// next.
							Env portEnv = TableHelper.getTableSettings(portTable);
							selectedRow = model.getRow(i);
							closePane.setText(selectedRow.get(NAME).toString() +
									" ports");
							// The lookup is by identity, so only this exact row object finds its
							// cached model.
							portModel =
									(AxxMOIDTableModel)ports.get(selectedRow);
							if (portModel == null)
							{
								MOID userData =
										(MOID)((AxxUserDataTableModel)model).getUserData(selectedRow);
								// getPorts runs synchronously inside the selection event and
								// returns a model even when the fetch fails.
								portModel = getPorts(userData);
								// A failed fetch is not cached, so selecting the same row again
								// retries; meanwhile the empty model is still shown.
								if (!portsFetchFailed)
								{
									ports.put(selectedRow, portModel);
								}
								portTable.setModel(portModel);
								portTable.setConstraints(portConstraints);
								TableHelper.setTableSettings(portTable, portEnv);
							}
							else
							{
								portTable.setModel(portModel);
								portTable.setConstraints(portConstraints);
								TableHelper.setTableSettings(portTable, portEnv);
							}
						}
					}
				});
		// Registered on every nested component so that a click anywhere inside either pane updates
		// activeTable.
		installMouseHandler(this, mouseListener);
		((AxxMOIDTableModel)model).addRowListener(vlanTableRowListener);
		table.installDefaultFocusListener();
		portTable.installDefaultFocusListener();
		vlanPane.setFocus(true);
		// Focus is requested after pending layout events, once the table is displayable.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				table.requestFocus();
			}
		});
		// AttRef values get their own renderer and editor in the VLAN table only.
		table.addRenderer(AttRef.class, new AttRefCellRenderer());
		table.addEditor(AttRef.class, new AttRefCellEditor());
	}

	/**
	 * Walks the component tree depth first, adding the listener to every descendant, containers
	 * included, but not to the container passed in; components added later get no listener.
	 */
	private void installMouseHandler(Container container, MouseListener l)
	{
		Component[] comps = container.getComponents();
		for (int i = 0; i < comps.length; i++)
		{
			if (comps[i] instanceof Container)
			{
				installMouseHandler((Container)comps[i], l);
			}
			comps[i].addMouseListener(l);
		}
	}

	public String getPluginId()
	{
		return "VLAN";
	}

	public Icon getIcon()
	{
		return ResourceService.getInstance().getImage("large/VLAN.gif");
	}

	public Icon getSmallIcon()
	{
		return null;
	}

	public String getTitle()
	{
		return TranslationManager.getInstance().getString("$Vlan.VLAN");
	}

	public Component getComponent()
	{
		return this;
	}

	public String getDescription()
	{
		return "";
	}

	/**
	 * Returning the toolbar also moves keyboard focus to the active table.
	 */
	public Toolbar getToolbar()
	{
		activeTable.requestFocus();
		return toolbar;
	}

	/**
	 * Only the divider position goes into the returned Env; column layouts are written through
	 * TableManager under COLUMNS and PORTCOLUMNS.
	 */
	public Env getConfig()
	{
		Env env = new Env();
		env.set(DIVIDER, new Integer(splitPane.getDividerLocation()));
		storeTableSetting();
		return env;
	}

	private void storeTableSetting()
	{
		TableManager.getInstance().
				storeTableSettings(COLUMNS, table, true);
		TableManager.getInstance().
				storeTableSettings(PORTCOLUMNS, portTable, true);

	}
	/**
	 * With no saved divider the split starts at 200 pixels.
	 */
	public void setConfig(Env env)
	{
		splitPane.setDividerLocation(env.getInt(DIVIDER, 200));
		readTableSetting();
	}

	/**
	 * Passes the current filter column lists, so after open() rebuilds the filters the saved
	 * layouts are applied to the element's actual columns.
	 */
	private void readTableSetting()
	{
		TableManager.getInstance().
				readTableSettings(COLUMNS, vlanFilter.toArrayList(), table,
						true);
		TableManager.getInstance().
				readTableSettings(PORTCOLUMNS, portFilter.toArrayList(),
						portTable, true);

	}
	public Class[] getPluginBindings()
	{
		return null;
	}

	public String getPluginVersion()
	{
		return "1.0";
	}

	private MouseListener mouseListener = new MouseAdapter()
	{
		// Depth-first search for child anywhere below parent; used to tell whether a click came
		// from the port pane.
		private boolean childOf(Container parent, Component child)
		{
			Component[] comps = parent.getComponents();
			for (int i = 0; i < comps.length; i++)
			{
				if (comps[i] == child)
				{
					return true;
				}
				if (comps[i] instanceof Container)
				{
					if (childOf((Container)comps[i], child))
					{
						return true;
					}
				}

			}
			return false;
		}

		public void mousePressed(MouseEvent e)
		{
			if (childOf(closePane, (Component)e.getSource()))
			{
				activeTable = portTable;
			}
			else
			{
				activeTable = table;
			}
			// Focus is not taken while a cell is being edited, so the editor keeps it.
			if (!activeTable.isEditing())
			{
				activeTable.requestFocus();
			}
			// Exactly one pane is drawn as focused, matching activeTable.
			vlanPane.setFocus(activeTable != portTable);
			closePane.setFocus(activeTable == portTable);
			showInfo();
			updateActions();
		}
	};

	private ListSelectionListener selectionListener =
			new ListSelectionListener()
	{
		public void valueChanged(ListSelectionEvent e)
		{
			if (!e.getValueIsAdjusting())
			{
				showInfo();
				updateActions();
			}
		}

	};

	/**
	 * In the VLAN table a full row is built first and added afterwards; in the port table a row is
	 * added to the selected VLAN's port model. The new row is then selected and scrolled into
	 * view.
	 */
	public void add()
	{
		int pos = -1;
		if (activeTable == table)
		{
			// The temporary row serves only as a template built from the constraints; it is
			// removed at once so the name and tag can be filled in before the real add.
			Map row = model.addTemporaryRow(vlanConstraints, vlanFilter);
			model.removeRow(row);
			row.put(NAME, getDefaultVLAN());
			// getDefaultTag picks the lowest free tag: with tags 1, 2 and 4 present the new VLAN
			// gets 3.
			row.put(TAG, getDefaultTag());
			AxxMOIDTableModel m = new AxxMOIDTableModel(portFilter);
			m.setMonitorAdd(true);
			// Registered before the row enters the model, so selecting the new VLAN finds this
			// empty port model and never fetches ports for a VLAN the element does not yet have.
			ports.put(row, m);
			model.add(row);
			pos = model.indexOf(row);
		}
		else
		{

			// Ports can only be added while at least one VLAN exists; the row goes into portModel,
			// the model of the VLAN shown below.
			if (model.getRowCount() > 0)
			{
				portModel.setMonitorAdd(true);
				Map row = portModel
						.addTemporaryRow(portConstraints, portFilter);
				// Monitoring is off while Tagging is set to enum value 2 through setValueAt, and
				// is switched on again afterwards.
				portModel.setMonitorAdd(false);
				AxxEnum tagging = (AxxEnum)row.get("Tagging");
				if (tagging != null)
				{
					tagging.setValue(2);
					portModel.setValueAt(tagging, "Tagging", portModel
							.indexOf(row));
				}
				portModel.setMonitorAdd(true);
				pos = portModel.indexOf(row);
			}
		}
		// pos stays -1 when nothing was added, such as a port add with no VLAN rows.
		if (pos > -1)
		{
			activeTable.setRowSelectionInterval(pos, pos);
			activeTable.scrollRectToVisible(activeTable.getCellRect(pos, 0,
					false));
		}
	}

	/**
	 * In row mode the selected rows are marked deleted; in cell mode each editable selected cell
	 * whose column has a constraint is set to the value PropertyConstraint.getConstraintValue
	 * gives for it.
	 */
	public void delete()
	{
		// Selected row read before editing stops, for the selection restore at the end.
		int pos = activeTable.getSelectedRow();
		activeTable.editingStopped(null);
		if (!activeTable.isCellSelection())
		{
			// Row deletion only proceeds while the desktop's Delete action exists and is enabled.
			Action a = appContext.getAction("Delete");
			if (a != null && a.isEnabled())
			{
				AxxTableModel activeModel = (AxxTableModel)activeTable
						.getModel();
				int[] selected = activeTable.getSelectedRows();
				// Rows added in this session and not yet saved are noted before marking, then
				// their port models are dropped from ports.
				Map addedRows = activeModel.getAddedRows();
				List removeFromPorts = new ArrayList();
				for (int i = 0; i < selected.length; i++)
				{
					Map selectedRowValue = activeModel.getRow(selected[i]);
					if (addedRows.containsKey(selectedRowValue))
					{
						removeFromPorts.add(selectedRowValue);
					}
				}
				activeTable.markSelectedRowsAsDeleted();
				for (int i = 0; i < removeFromPorts.size(); i++)
                {
                	 ports.remove(removeFromPorts.get(i));
                }
			}

		}
		else
		{
			int[] rows = activeTable.getSelectedRows();
			int[] cols = activeTable.getSelectedColumns();
			AxxTableModel model = (AxxTableModel)activeTable.getModel();
			Map constraints = activeTable.getConstraints();
			CustomEditor editor = activeTable.getCustomEditor();
			String col;
			PropertyConstraint pc;
			if (constraints != null)
			{
				for (int i = 0; i < rows.length; i++)
				{
					for (int j = 0; j < cols.length; j++)
					{
						if (editor.isCellEditable(rows[i], cols[j]))
						{
							col = activeTable.getColumnName(cols[j]);
							if ( (pc = (PropertyConstraint)constraints.get(col)) != null)
							{
								Object value = PropertyConstraint
										.getConstraintValue(pc);
								model.setValueAt(value, col, rows[i]);
							}
						}
					}
				}
			}
			activeTable.clearSelection();
		}
		// Clamps the old position to the new row count: pos 5 with 3 rows left selects row 2.
		if (pos > 0)
		{
			int rows = activeTable.getModel().getRowCount();
			if (pos >= rows)
			{
				pos = rows - 1;
			}
			activeTable.setRowSelectionInterval(pos, pos);
		}
		activeTable.clearSelection();
	}

    /**
     * Must be called off the event thread, because SwingUtilities.invokeAndWait throws when called
     * on it. It reloads only when id is given and either the open is unbuffered or id differs from
     * ne. Editing actions stay disabled while loading runs.
     */
    public void open(Object id, boolean buffered)
	{
        appContext.setActionEnabled(new Class[] {
            CommitAction.class,
            AddAction.class,
            DeleteAction.class,   
            CopyAction.class,
            PasteAction.class  
        }, false);
		if (id != null && (!buffered || buffered && !id.equals(ne)))
		{
			ne = (MOID)id;
            RID rid = null;
            // Selected row remembered so the same position can be selected after the reload.
            int pos = table.getSelectedRow();
			rid = ne.getResourceId();
            try
			{
				// The element's vlan_batch_create feature decides which VLAN model class is used
				// for loading and saving.
				supports_vlan_batch_create = MgtUtil.getInstance()
						.isFeatureEnabled(ne, "vlan_batch_create");
				// The current column layout is stored before the model is replaced and read back
				// once the new constraints are in place.
				SwingUtilities.invokeAndWait(new Runnable()
				{
					public void run()
					{
						storeTableSetting();
					}
				});
				MOID qm = new MOID(VLANROOT_BEAN, null, rid);
				MOID queryResult = IMLookup.queryOne(qm);
				vlanFactory = (VLANRootMBean)MgtUtil.getInstance()
						.getMBeanProxy(queryResult);
				// The catch below only logs, so the loading step still runs with whatever model
				// and constraints are in place.
				if (vlanFactory == null)
				{
					throw new ApplicationException(
							"Unable to get vlan root class");
				}
				NAME = vlanFactory.getVLANNameAlias();
				MOID vlantable = vlanFactory.getVLANTable();
				model.removeAll();
				if (supports_vlan_batch_create)
				{
					model = new AxxMetroTableModel(vlantable, vlanFilter);
					((AxxMetroTableModel)model).setBatchSize(50);
				}
				else
				{
					model = new AxxMOIDTableModel(vlantable, vlanFilter);
					((AxxMOIDTableModel)model).addRowListener(vlanTableRowListener);
				}

				SwingUtilities.invokeAndWait(new Runnable()
				{
					public void run()
					{
						table.setModel(model);
					}
				});

				MOID vlanQuery = vlanFactory.getVLANConstraintDescription();
				vlanConstraints = mgtUtil.getConstraints(vlanQuery);
				// Filters are rebuilt from the element's constraints, replacing the starting
				// column lists.
				vlanFilter = new Filter(0, vlanConstraints);
				model.setFilter(vlanFilter);
				model.setConstraints(vlanConstraints);
				table.setConstraints(vlanConstraints);
				MOID vlanPortQuery = vlanFactory.
						getVLANPortConstraintDescription();
				portConstraints = mgtUtil.getConstraints(vlanPortQuery);
				portFilter = new Filter(0, portConstraints);
				if (portModel != null)
				{
					portModel.setFilter(portFilter);
					portModel.setConstraints(portConstraints);
				}
				portTable.setConstraints(portConstraints);
				SwingUtilities.invokeAndWait(new Runnable()
				{
					public void run()
					{
						readTableSetting();
					}
				});
			}
			catch (Throwable t)
			{
				Logger.getLogger().error("$Vlan.ERROR_LOADING_VLAN_CONSTAINTS",
						t);
			}
			// Reset before loading so an earlier stop() does not cut this load short.
			stopped = false;
			final DesktopWindow app = DesktopWindow.getDesktopWindow(this);
			// Add monitoring is off while rows are loaded and switched back on once loading
			// finishes.
			model.setMonitorAdd(false);
			// Cached port models belong to the previous element's rows, so they are discarded.
			rows.clear();
			ports.clear();
            if (portModel != null) {
                portModel.removeAll();
            }
			try
			{
				app.setStatusText("$Vlan.LOADING_VLANS", 1);
				table.setViewText("$PLEASE_WAIT_WHILE_LOADING_DATA");
				portTable.setViewText("$PLEASE_WAIT_WHILE_LOADING_DATA");
				int soFar = 0;
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						app.setStatusProgress(0);
					}
				});
				if (supports_vlan_batch_create)
				{
					((AxxMetroTableModel)model).load(appContext.getDesktopWindow());
				}
				else
				{
					MOID qm = new MOID(VLANPanel.BRIDGE_BEAN, null, rid);
					IMLookup.queryOne(qm);
					((AxxMOIDTableModel)model).setParentMOID(vlanFactory.
							getVLANTable());
					final MOIDList list =
																	IMLookup.query(new MOID(VLAN_BEAN,
													null, rid));
					if (list != null)
					{
						// stop() from another thread ends this loop after the current row, leaving
						// a partial list.
						for (int i = 0; i < list.size() && !stopped; i++)
						{
							Map row = mgtUtil.getAttributes(list.getMOID(i),
									vlanFilter);
							((AxxMOIDTableModel)model).add(row, list.getMOID(i));
							soFar++;
							// Final copy for the posted task; with 3 of 12 VLANs loaded the
							// progress shows (int)(3 / 12.0 * 100) = 25.
							final int finalSoFar = soFar;
							SwingUtilities.invokeLater(new Runnable()
							{
								public void run()
								{
									app.
																																	setStatusProgress( (int)(finalSoFar /
													(double)list.
													size() * 100));
								}
							});
						}
					}
				}
			}
			catch (Throwable t)
			{
				String msg = "$Vlan.ERROR_LOADING_VLANS";
				Logger.getLogger().error(msg, t);
				app.showErrorDialog(msg);
			}
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					app.setStatusProgress(100);
				}
			});
			int rows = model.getRowCount();
			// Restores the earlier position if it still exists, otherwise selects the first row:
			// pos 7 with 5 rows selects row 0.
			if (pos != -1 && pos < rows)
			{
				table.setRowSelectionInterval(pos, pos);
			}
			else if (rows > 0)
			{
				table.setRowSelectionInterval(0, 0);
			}
			model.setMonitorAdd(true);
			table.setViewText(null);
			portTable.setViewText(null);
			app.setStatusText("$READY", 2);
		}
		// Commit, Add and Refresh follow whether an element is open; Delete, Copy and Paste stay
		// disabled until updateActions enables them on a selection.
		if (id!=null) {
		    appContext.setActionEnabled(new Class[] {
			        CommitAction.class,
				        AddAction.class,
				        RefreshAction.class
				    }, true);
		} else {
	        appContext.setActionEnabled(new Class[] {
	                CommitAction.class,
	                AddAction.class,
	                RefreshAction.class
	            }, false);
		}
		showInfo();
	}

	/**
	 * Set per element in open() and read by commit() to choose the save path.
	 */
	private boolean supports_vlan_batch_create = false;
	/**
	 * True for the whole of commit(), so the port-loading selection listener ignores the selection
	 * changes caused by saving.
	 */
	private boolean isSaving = false;
	/**
	 * Written by getPorts and read straight after it by the selection listener to decide whether
	 * to cache the result.
	 */
	private boolean portsFetchFailed = false;
	/**
	 * Saves the VLAN model first, and the port models only if that save succeeds. Port rows are
	 * saved in two passes per VLAN: deletions plus rows whose TaggingEnable is not the DISABLED
	 * value go first, and rows set to DISABLED follow in a second pass. Afterwards the earlier
	 * VLAN row is selected again.
	 */
	public void commit()
	{
	    isSaving = true;
		int pos = table.getSelectedRow();
		final DesktopWindow app = DesktopWindow.getDesktopWindow(this);
		 //we need to translate the capabilityset from checked/unchecked to enable/disable
        table.editingStopped(null);
        int columns = table.getColumnCount();
        int rows = table.getRowCount();
        Object object;
        // Only cells whose current value is a Boolean are converted, so ones already holding an
        // integer stay as they are; true becomes 1 and false 0.
        for (int j = 0; j < rows; j++) {
            for (int i = 0; i < columns; i++) {
                object = table.getValueAt(j, i);
                String name = table.getColumnName(i);
                // check if the object is a boolean value
                if (name.equals("CapabilitySet") && Boolean.class.isInstance(object)) {
                	boolean isVlanEnable = ((Boolean)object).booleanValue();
                	int retval = isVlanEnable ? 1 : 0;
                	table.setValueAt(retval, j, i);
                }
            }
        }
        // end translate
		portTable.editingStopped(null);
		app.setStatusText("$Vlan.SAVING_VLAN_CONFIG", 1);
		boolean ok = true;
		// When the VLAN save reports failure, no port model is saved.
		if (supports_vlan_batch_create)
		{
			ok = ((AxxMetroTableModel)model).save(app);
		}
		else
		{
			ok = ((AxxMOIDTableModel)model).save(app);
		}
		app.setStatusText("$Vlan.SAVING_PORT_CONFIGURATION", 1);
		
		if (ok) {
			Map<String,Map> disabledPortsVlansEdit = new HashMap<String,Map>();
			Map<String,Map> disabledPortsVlansAdd = new HashMap<String,Map>();
			// Example: a VLAN with deleted row D, added enabled row A and edited disabled row B
			// saves D and A in this pass and B in the next.
			for (Iterator iter = ports.values().iterator(); iter.hasNext();) {
				AxxMOIDTableModel pm = (AxxMOIDTableModel)iter.next();
				// Pending disabled rows are kept per VLAN id, taken from the port model's parent
				// MOID.
				String vlanId = pm.getParentMOID().getObjectId().getId();
				
				// find editedRows
				Map editedRows = pm.getEditedRows();
				Map addedRows = pm.getAddedRows();
				// Deleted rows are copied before clearMarkedRows wipes them, so they can be put
				// back for the first save.
				Map deletedRowsCopy = new HashMap(pm.getDeletedRows());
				// create new set
				Map<Map,Object> disabledTagRowsEdited = new HashMap<Map,Object>();
				Map<Map,Object> enabledTagRowsEdited = new HashMap<Map,Object>();
				Map<Map,Object> disabledTagRowsAdded = new HashMap<Map,Object>();
				Map<Map,Object> enabledTagRowsAdded = new HashMap<Map,Object>();
				Object o;
				for (Iterator itAdd = addedRows.keySet().iterator(); itAdd.hasNext();) {
					o = itAdd.next();
					Map row = (Map)o;
					// Each added and edited port row must carry an AxxEnum with an
					// AxxEnumConstraint under TaggingEnable; its value is compared with the
					// constraint's DISABLED value.
					Object tag = row.get("TaggingEnable");
					AxxEnum aeTag = (AxxEnum)tag;
					tag = aeTag.getConstraintId();
					AxxEnumConstraint axxValConst = (AxxEnumConstraint)aeTag.getConstraint();

					int disableValue = axxValConst.getValue("DISABLED");
					int taggingValue = ((Integer)aeTag.getValue()).intValue();
					if (taggingValue == disableValue) { // "disabled" value
						disabledTagRowsAdded.put(row,addedRows.get(o));
					} else {
						enabledTagRowsAdded.put(row,addedRows.get(o));
					}
				}
				for (Iterator itEdit = editedRows.keySet().iterator(); itEdit.hasNext();) {
					o = itEdit.next();
					Map row = (Map)o;
					Object tag = row.get("TaggingEnable");
					AxxEnum aeTag = (AxxEnum)tag; // editrows must be same type as rows
					tag = aeTag.getConstraintId();
					AxxEnumConstraint axxValConst = (AxxEnumConstraint)aeTag.getConstraint();

					int disableValue = axxValConst.getValue("DISABLED");
					int taggingValue = ((Integer)aeTag.getValue()).intValue();
					if (taggingValue == disableValue) { // "disabled" value
						disabledTagRowsEdited.put(row,editedRows.get(o));
					} else {
						enabledTagRowsEdited.put(row,editedRows.get(o));
					}
				}
				disabledPortsVlansAdd.put(vlanId, disabledTagRowsAdded);
				disabledPortsVlansEdit.put(vlanId, disabledTagRowsEdited);
				// Only the deletions and the non-disabled additions and edits stay marked for this
				// save.
				pm.clearMarkedRows();
				pm.setDeletedRows(deletedRowsCopy);
				pm.setAddedRows(enabledTagRowsAdded);
				pm.setEditedRows(enabledTagRowsEdited);
				if (pm.hasChanges())
				{
					pm.save(app);
				}
			}
			// Second pass: only the disabled rows set aside for each VLAN are marked and saved;
			// deletions were already sent.
			for (Iterator iter = ports.values().iterator(); iter.hasNext();) {
				AxxMOIDTableModel pm = (AxxMOIDTableModel)iter.next();
				String vlanId = pm.getParentMOID().getObjectId().getId();
				
				Map<Map,Object> disabledTagRowsAdd = disabledPortsVlansAdd.get(vlanId);
				Map<Map,Object> disabledTagRowsEdit = disabledPortsVlansEdit.get(vlanId);
				pm.clearMarkedRows();
				pm.setAddedRows(disabledTagRowsAdd);
				pm.setEditedRows(disabledTagRowsEdit);
				if (pm.hasChanges())
				{
					pm.save(app);
				}
			}
		}
		isSaving = false;
		rows = model.getRowCount();
		try
		{
			// Restores the earlier selection clamped to the row count: pos 4 with 3 rows selects
			// row 2; with no previous selection row 0 is chosen.
			if (pos != -1)
			{
				if (pos >= rows)
				{
					pos = rows - 1;
				}
				table.setRowSelectionInterval(pos, pos);
			}
			else
			{
				table.setRowSelectionInterval(0, 0);
			}
		}
		catch (Throwable e)
		{
			// Selection fails when the table is empty; then the port table is emptied and its
			// title reset.
			if (rows > 0)
			{
				table.setRowSelectionInterval(0, 0);
			}
			else
			{
				portModel.removeAll();
				closePane.setText(VLAN_PORTS);
			}
		}
	}

	/**
	 * Builds a fresh port model with the current portFilter and fills it from the VLAN's VlanPort
	 * table. A null VLAN yields an empty model and no failure flag. Any exception is printed and
	 * sets portsFetchFailed; status and cursor updates are posted to the event queue, and the
	 * reset is posted even after a failure.
	 */
	private AxxMOIDTableModel getPorts(MOID vlan)
	{
		AxxMOIDTableModel portModel = new AxxMOIDTableModel(portFilter);
		portsFetchFailed = false;
		if (vlan != null)
		{
			try
			{
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						DesktopWindow app = DesktopWindow.getDesktopWindow(VLANPanel.this);
						if (app!=null)
						{
							app.setStatusText("$Vlan.LOADING_PORTS", 1);
							app.setCursor(Cursor.WAIT_CURSOR);
						}
					}
				});
				// Monitoring is off during the fetch and on afterwards; if the fetch throws, it
				// stays off.
				portModel.setMonitorAdd(false);
				MOID pmoid = ( (TableRef)mgtUtil.getAttribute(vlan,
						"VlanPort")).getMoid();
				// The parent MOID is also what commit() reads the VLAN id from.
				portModel.setParentMOID(pmoid);
				portModel.fetch(pmoid, "*");
				portModel.setMonitorAdd(true);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				portsFetchFailed = true;
			}
			finally
			{
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						DesktopWindow app = DesktopWindow.getDesktopWindow(VLANPanel.this);
						if (app!=null)
						{
							app.setCursor(null);
							app.setStatusText("$READY", 2);
						}
					}
				});
			}
		}

		return portModel;
	}

	private static final String PORTS = "ports";

	/**
	 * Writes one row element per VLAN with a cell per attribute carrying name and value class; an
	 * attribute named "Vlan Id" becomes name="Vlan_Id". A null value gives an empty type and no
	 * text. Only VLANs with a cached port model get a nested ports element. On error the trace is
	 * printed and the partly built root is returned.
	 */
	public Element getDOM(Document document, String tag)
	{
		Element root = document.createElement(tag);
		try
		{
			int rows = model.getRowCount();
			for (int i = 0; i < rows; i++)
			{
				Element rowElement = document.createElement("row");
				root.appendChild(rowElement);
				Map row = model.getRow(i);
				for (Iterator iter = row.keySet().iterator(); iter.hasNext(); )
				{
					String name = (String)iter.next();
					String key = name.replace(' ', '_');
					Object value = row.get(name);
					String cls = value != null ? value.getClass().getName() : "";
					Element cell = document.createElement("cell");
					cell.setAttribute("name", key);
					cell.setAttribute("type", cls);
					if (value != null)
					{
						cell.appendChild(document.createTextNode(
								value.toString()));
					}
					rowElement.appendChild(cell);
				}
				AxxTableModel pModel =
						(AxxTableModel)ports.get(row);
				if (pModel != null)
				{
					rowElement.appendChild(pModel.getDOM(document, PORTS));
				}
			}
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
		return root;
	}

	/**
	 * XML handling is delegated to the VLAN model only.
	 */
	public XmlTagHandler getXmlHandler(String tag)
	{
		return model.getXmlHandler(tag);
	}

	public void print()
	{

	}

	public void copy()
	{
		activeTable.copy();
	}

	public void paste()
	{
		activeTable.paste();
	}

	public void selectAll()
	{
		activeTable.selectAll();
	}

	public void clearSelection()
	{
		activeTable.clearSelection();
	}

	public void invertSelection()
	{
		activeTable.invertSelection();
	}

	/**
	 * True when the VLAN model or any cached port model has pending additions, deletions or edits;
	 * the loop stops at the first changed port model. The loop variable shadows the model field.
	 */
	public boolean isEdited()
	{
		boolean changed = false;

		if (!changed)
		{
			changed = model.hasAddedRows()
					|| model.hasDeletedRows()
					|| model.hasEditedRows();
			AxxMOIDTableModel model;
			for (Iterator iter = ports.values().iterator();
					iter.hasNext() && !changed; )
			{
				model = (AxxMOIDTableModel)iter.next();
				changed = model.hasAddedRows()
						|| model.hasDeletedRows()
						|| model.hasEditedRows();
			}
		}
		return changed;
	}

	/**
	 * An empty name gives "VLAN_" plus the tag. Otherwise trailing digits are replaced by the tag:
	 * "VLAN12" with tag 3 becomes "VLAN3". An all-digit name keeps its digits, so "100" with tag 3
	 * becomes "1003".
	 */
	private String getDefaultName(String name)
	{
		if (name != null && name.length() == 0)
		{
			return "VLAN" + "_" + getDefaultTag().longValue();
		}
		if (name != null)
		{
			int tag = (int)getDefaultTag().longValue();
			int i = name.length() - 1;
			while (i >= 0 && name.charAt(i) >= '0' && name.charAt(i) <= '9')
			{
				i--;
			}
			if (i >= 0)
			{
				name = name.substring(0, i + 1);
			}
			return name + tag;
		}
		return name + "_1";
	}

	/**
	 * Takes the greatest existing name under lexStringComparator, the last non-null after an
	 * ascending sort, and derives the new name from it: "VLAN2" and "VLAN10" sort numerically, so
	 * "VLAN10" is used.
	 */
	private AxxString getDefaultVLAN()
	{
		Object[] values = model.getColumnArray(NAME);
		String name = DEFAULT_VLAN_NAME;
		if (values.length > 0)
		{
			Arrays.sort(values, lexStringComparator);
			for (int i = values.length - 1; i >= 0; i--)
			{
				if (values[i] != null)
				{
					name = values[i].toString();
					break;
				}
			}
		}
		return new AxxString(getDefaultName(name), "VLANDescription");
	}

	/**
	 * Used by intCmp in place of a null side.
	 */
	Object noValue = new Integer(0);
	/**
	 * getDefaultTag fills every slot, so from there only the both-non-null numeric branch runs.
	 */
	private Comparator intCmp = new Comparator()
	{
		public int compare(Object a, Object b)
		{
			if (a != null && b != null)
			{
				return ( (Integer)a).compareTo( (Integer)b);
			}
			if (a != null)
			{
				return ( (Integer)a).compareTo( (Integer)noValue);
			}
			return ( (Integer)b).compareTo( (Integer)noValue);
		}
	};

	/**
	 * Linear scan that skips null entries.
	 */
	private boolean in(Object[] values, int value)
	{
		for (int i = 0; i < values.length; i++)
		{
			if (values[i] != null)
			{
				if ( ( (Integer)values[i]).intValue() == value)
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the smallest positive tag not in use. Only 1 to n are tried for n rows, so with tags
	 * 1, 2 and 3 none is free and 4 is returned; an empty table gives 1. A value that is not an
	 * AxxInteger counts as 0.
	 */
	private AxxInteger getDefaultTag()
	{
		Object[] values = model.getColumnArray(TAG);
		if (values.length > 0)
		{
			Object[] ints = new Object[values.length];
			for (int i = 0; i < values.length; i++)
			{
				try
				{
					ints[i] = new Integer( (int)((AxxInteger)values[i]).
							longValue());
				}
				catch (Exception e)
				{
					ints[i] = new Integer(0);
				}
			}
			Arrays.sort(ints, intCmp);
			for (int i = 1; i <= ints.length; i++)
			{
				if (!in(ints, i))
				{
					return new AxxInteger(i);
				}
			}
			return new AxxInteger(ints.length + 1L);
		}
		return new AxxInteger(1L);
	}

	/**
	 * Compares names token by token, digit runs as numbers and other runs as text: "VLAN9" sorts
	 * before "VLAN10" because 9 < 10. When one name runs out of tokens first, the result is 0. On
	 * any exception, such as a null or a digit run too big for an int, it returns 0 if a is null
	 * and 1 otherwise.
	 */
	private Comparator lexStringComparator = new Comparator()
	{
		public int compare(Object a, Object b)
		{
			try
			{
				int result = 0;
				StringIntegerTokenizer sta = new StringIntegerTokenizer(a.
						toString());
				StringIntegerTokenizer stb = new StringIntegerTokenizer(b.
						toString());
				while (sta.hasMoreTokens() &&
						stb.hasMoreTokens() &&
						result == 0)
				{
					Object oa = sta.nextToken();
					Object ob = stb.nextToken();
					if (oa instanceof Integer && ob instanceof Integer)
					{
						result = ( (Integer)oa).compareTo( (Integer)ob);
					}
					else
					if (oa instanceof String && ob instanceof String)
					{
						result = ( (String)oa).compareTo( (String)ob);
					}
					else
					{
						result = oa.toString().compareTo(ob.toString());
					}
				}
				return result;
			}
			catch (Exception e)
			{
				return a == null ? 0 : 1;
			}
		}
	};

	/**
	 * Splits a string into maximal runs of digits, returned as Integer, and of non-digits,
	 * returned as String: "ab12c" gives "ab", 12, "c".
	 */
	class StringIntegerTokenizer
	{
		private String s;
		private int pos = 0;
		private int NONE = 0;
		private int STRING = 1;
		private int INTEGER = 2;

		public StringIntegerTokenizer(String s)
		{
			setString(s);
		}

		public void setString(String s)
		{
			this.s = s;
			pos = 0;
		}

		public Object nextToken()
		{
			int type = NONE;
			char c;
			int from = pos;
			while (pos < s.length())
			{
				c = s.charAt(pos++);
				if (Character.isDigit(c))
				{
					if (type != STRING)
					{
						type = INTEGER;
					}
					else
					{
						// Steps back so the character that ended this run starts the next token.
						pos--;
						break;
					}
				}
				else
				{
					if (type != INTEGER)
					{
						type = STRING;
					}
					else
					{
						pos--;
						break;
					}
				}
			}
			String sub = s.substring(from, pos);
			if (type == INTEGER)
			{
				return new Integer(sub);
			}
			return sub;
		}

		public boolean hasMoreTokens()
		{
			return pos < s.length();
		}
	}

	/**
	 * Syncs the cell-selection toggle with the VLAN table's mode. The hosting window must be a
	 * VLANDialog, since the cast is unchecked.
	 */
	public void iconSelected()
	{
	    ApplicationContext appContext = ApplicationContext.getApplicationContext(this);
	    AxxToggleAction action = (AxxToggleAction)appContext.getAction(CellSelectionAction.class);
	    if (action!=null)
	    {
	        action.setToggleState(table.isCellSelection());
	    }
		DesktopWindow app = DesktopWindow.getDesktopWindow(this);
		((VLANDialog)app).getContentPanel().setTitleVisible(false);
	}

	/**
	 * With no selection in the active table it reports the VLAN table's row count, even while the
	 * port table is active; one selected row uses the singular text and several use the plural
	 * text with the count.
	 */
	protected void showInfo()
	{
		DesktopWindow app = DesktopWindow.getDesktopWindow(this);
		if (app != null)
		{
			int num = activeTable.getSelectedRowCount();
			String text = "$ITEM_SELECTED";
			if (num == 0)
			{
				num = table.getRowCount();
				text = "$ITEMS_IN_LIST";
			}
			else if (num != 1)
			{
				text = "$ITEMS_SELECTED";
			}
			app.setStatusText(
					TranslationManager.getInstance().getFormattedString(text,
					new Object[] {new Integer(num)}));
		}
	}

	public void stop()
	{
		stopped = true;
	}

	public void clear()
	{
		ne = null;
		model.removeAll();
		if (portModel != null)
			portModel.removeAll();
		ports.clear();
	}

	/**
	 * Each table flips its own mode, so the two stay matched only if they started matched.
	 */
	public void toggleCellSelection()
	{
		table.setCellSelection(!table.isCellSelection());
		portTable.setCellSelection(!portTable.isCellSelection());
	}

	public void cut() {
	}

	public void refresh() {
	}

    /**
     * Must be called before open, delete or updateActions, which all use appContext; the one popup
     * menu is shared by both tables.
     */
    public void setApplicationContext(ApplicationContext context) {
        this.appContext = context;
        AxxPopupMenu popup = new AxxPopupMenu(true);
        popup.add(context.getAction(CopyAction.class));
        popup.add(context.getAction(PasteAction.class));
        popup.addSeparator();
		popup.add(context.getAction(AddAction.class));
		popup.add(context.getAction(DeleteAction.class));
		popup.addSeparator();
		popup.add(context.getAction(RefreshAction.class));
		popup.addSeparator();
		popup.add(context.getAction(SelectAllAction.class));
		popup.add(context.getAction(ClearSelectionAction.class));
		popup.add(context.getAction(InvertSelectionAction.class));
		table.setPopupMenu(popup);
		portTable.setPopupMenu(popup);
    }
    
	/**
	 * The five actions are enabled only while the active table has a selected row; any error, such
	 * as a missing action or no context yet, is ignored.
	 */
	private void updateActions()
	{
	    try  {
		    boolean flag = activeTable.getSelectedRow() != -1;
		    appContext.getAction(CopyAction.class).setEnabled(flag);
	        appContext.getAction(PasteAction.class).setEnabled(flag);
			appContext.getAction(DeleteAction.class).setEnabled(flag);
			appContext.getAction(InvertSelectionAction.class).setEnabled(flag);
			appContext.getAction(ClearSelectionAction.class).setEnabled(flag);

        } catch (Throwable t) { }
	}

	public void load(Object source)
	{

	}

	public void save()
	{

	}

	public String[] getFeatures()
	{
		return null;
	}
	/**
	 * Keeps ports in step with the non-batch VLAN model: replaced rows move their port model, and
	 * deleted rows drop it and allow the deletion.
	 */
	private AxxTableRowListener vlanTableRowListener = new AxxTableRowListener()
	{
		public void rowReplaced(Map oldRow, Map newRow)
		{
			VLANPanel.this.rowReplaced(oldRow, newRow);
		}
		public boolean rowDeleted(Map row)
		{
			ports.remove(row);
			return true;
		}
		public Map createRow(Map template) throws Exception
		{
			return null;
		}
		public void setAttributes(Map row, Map attributes) throws Exception
		{}
	};
	/**
	 * Moves the cached port model from the old row object to its replacement and points its parent
	 * MOID at the new row's VlanPort table. Rows without a cached model are ignored; lookup
	 * failures are rethrown unchecked.
	 */
	private void rowReplaced(Map oldRow, Map newRow)
	{
		AxxMOIDTableModel m = (AxxMOIDTableModel)ports.get(oldRow);
		if (m == null)
			return;
		ports.remove(oldRow);
		ports.put(newRow, m);
		MOID vlan = (MOID)((AxxUserDataTableModel)model).getUserData(newRow);
		try
		{
			MOID pmoid = ((TableRef)mgtUtil.getAttribute(vlan,
					"VlanPort")).getMoid();
			m.setParentMOID(pmoid);
		}
		catch (Throwable e)
		{
			throw new RuntimeException(e);
		}
	}
	/**
	 * Batch VLAN model used when the element has the vlan_batch_create feature; it forwards row
	 * replacements to the panel so the port cache follows the new row objects.
	 */
	private class AxxMetroTableModel extends AxxMBTableModel
	{
		private static final long serialVersionUID = -4674615950311134585L;

		public AxxMetroTableModel(MOID moid, Filter filter) {
			super(moid, filter);
		}
		protected void rowReplaced(Map oldRow, Map newRow)
		{
			VLANPanel.this.rowReplaced(oldRow, newRow);
		}
	}
}
