/*
 * Shows the discovery scan rules in an editable table, with a tabbed pane below it holding a
 * properties panel and the scan results for the selected rule. A selection listener feeds the
 * selected row to the properties panel and, when the results tab is showing, to showResults. Rules
 * and result tables are fetched on a background OpThread. Result models are cached per
 * result-table MOID in a map that is guarded by resultsLock and shared with a notification
 * listener, which keeps the cached models current. initUI must run before the other methods,
 * because they use the table, model and opThread it creates.
 */
package no.dravivio.client.appl.discovery;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import no.dravivio.bs.BSLookup;
import no.dravivio.client.appl.discovery.cmd.RescanAction;
import no.dravivio.client.gui.AppOperation;
import no.dravivio.client.gui.AxxScrollPane;
import no.dravivio.client.gui.ICustomUI;
import no.dravivio.client.gui.MouseGestureListener;
import no.dravivio.client.gui.SideBarPanel;
import no.dravivio.client.gui.addressing.Address;
import no.dravivio.client.gui.border.AxxFormBorder;
import no.dravivio.client.gui.forms.TabbedPaneUI;
import no.dravivio.client.gui.renderers.StatusRenderer;
import no.dravivio.client.gui.table.AxxMOIDTableModel;
import no.dravivio.client.gui.table.AxxTable;
import no.dravivio.client.gui.table.AxxTableColumnModel;
import no.dravivio.client.gui.table.AxxTableModel;
import no.dravivio.client.gui.table.TableManager;
import no.dravivio.client.gui.template.CommonWindow;
import no.dravivio.client.gui.template.IClipboardOperations;
import no.dravivio.client.gui.template.IEditOperations;
import no.dravivio.client.gui.template.IFileOperations;
import no.dravivio.client.gui.template.INavigationOperations;
import no.dravivio.client.gui.template.IRefreshOperations;
import no.dravivio.client.gui.template.ISelectOperations;
import no.dravivio.client.gui.template.cmd.AddAction;
import no.dravivio.client.gui.template.cmd.DeleteAction;
import no.dravivio.client.gui.template.cmd.RefreshAction;
import no.dravivio.client.gui.template.cmd.SaveAction;
import no.dravivio.client.util.ConvUtil;
import no.dravivio.client.util.Filter;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.common.Env;
import no.dravivio.common.Logger;
import no.dravivio.common.OpThread;
import no.dravivio.common.Operation;
import no.dravivio.common.resource.ResourceService;
import no.dravivio.common.val.Status;
import no.dravivio.im.discovery.DiscoveryEntryMBean;
import no.dravivio.mgt.MOID;
import no.dravivio.mgt.TableRef;
import no.dravivio.mgt.notification.Notification;
import no.dravivio.mgt.notification.NotificationHandler;
import no.dravivio.mgt.notification.NotificationListener;
import no.dravivio.mgt.notification.SingleNotifListener;
import no.dravivio.mgt.notification.TableAlteredNotification;
import no.dravivio.mgt.notification.filter.AVCFilter;
import no.dravivio.mgt.notification.filter.TypeFilter;

public class Discovery extends CommonWindow implements IFileOperations, IEditOperations, IRefreshOperations, IClipboardOperations, ICustomUI
{
    private static final String ID = "Id";
    private static final String STATUS = "Status";

    /**
     * Attribute columns offered for the rule table; setConfig also passes this list to
     * TableManager when reading the saved column layout.
     */
    private static final Filter FILTER = new Filter(0, new String[] { ID, "Description", "Network", "CommunityString", "User", "Password", "ScanInterval", "LastExecutionTime", STATUS });
    private static final Filter RES_FILTER = new Filter(0, new String[] { ID, "Date", "Result", "sysObjectID", "sysDescr", "IPAddress" });
    /**
     * Tab indices; they follow the order in which initUI adds the two tabs to pane.
     */
    private static final int PROPERTIES = 0;
    private static final int SCAN_RESULTS = 1;
    private static final int MARGIN = 15;
    private static final String TITLE = "Discovery";
    private static final String TABLE_ID = "AV-DiscoveryEntry";
    private static final String RES_TABLE_ID = "AV-DiscoveryResult";
    /**
     * Shared empty model for the results table, used at start and whenever the selected rule's
     * result table cannot be resolved.
     */
    private static final AxxMOIDTableModel NO_RESULTS = new AxxMOIDTableModel();
    
    private SideBarPanel panel;
    private JPanel center;
    private AxxTable table;
    private AxxScrollPane scrollPane;
    private AxxMOIDTableModel model;
    private JTabbedPane pane;
    private PropertiesPanel properties;
    private AxxTable resultTable;
    private Color bg;
    /**
     * Maps a result-table MOID to its fetched AxxMOIDTableModel. It is null until the first
     * open(), and each open() replaces it with a fresh map. It is read from the notification
     * thread, so every access goes through resultsLock.
     */
    private HashMap results;
    private final Object resultsLock = new Object();
    /**
     * Table that last gained focus; copy() acts on it, and paste() only does something when it is
     * the rule table.
     */
    private AxxTable current;
    /**
     * Background worker that runs queued Operations away from the event thread: listener
     * registration, rule fetches and result fetches.
     */
    private OpThread opThread;
    private NotificationListener notListener;
    private NotificationListener dAVCListener;
    private NotificationListener rAVCListener;
    
    /**
     * Shared by both tables so the clipboard operations follow whichever table the user last
     * clicked into.
     */
    private FocusListener focusListener = new FocusAdapter()
    {
        public void focusGained(FocusEvent e)
        {
            current = (AxxTable) e.getSource();
        }
    };
    

    /**
     * Builds the side-bar page, then queues notification registration on opThread; Delete and
     * Rescan stay disabled until a rule row is selected.
     */
    public void initUI()
    {
        super.initUI(null);
        
        setTitle(TITLE);
        toolbar.setName(TITLE);
        setLayout(new BorderLayout());
        toolbar.addSeparator();
        toolbar.add(appContext.getAction(RescanAction.class));
        appContext.add("filename", "nofile");
        panel = new SideBarPanel();
        panel.setOpaque(true);
        panel.setBackground(Color.white);
        panel.setIcon(ResourceService.getInstance().getImage("large/Discovery.gif"));
        panel.setTitle(TITLE);
        panel.setDescription("This page allows you to scan your network for supported network elements and add these to management. " +
                "If necessary, the scans can be performed periodically.");
        
        // MOID of the discovery rule table; it is used both for the rule model and for loading the
        // column constraints.
        MOID moid = BSLookup.getDiscoveryTable().getId();

        center = new JPanel(new GridBagLayout());
        center.setOpaque(false);
        bg = panel.getBackground();
        model = new AxxMOIDTableModel(moid, null);
        // The rule table starts as current, so copy() has a target before either table has gained
        // focus.
        current = table = new AxxTable(model);
        ((AxxTableColumnModel) table.getColumnModel()).setFilter(FILTER);
        table.addRenderer("ScanInterval", new IntervalRendererEditor());
        table.addEditor("ScanInterval", new IntervalRendererEditor());
        table.installDefaultCells();
        table.setAlternateBackground(true);
        table.setAlternateForeground(true);
        table.installDefaultFocusListener();
        table.addFocusListener(focusListener);
        table.addRenderer(Status.class, new StatusRenderer());
        appContext.setActive(ISelectOperations.class, table);
        // Passes the selected row to the properties panel with a flag saying whether it is an
        // unsaved added row. Results load only if the Scan Results tab is showing; otherwise the
        // tab change listener loads them later. Rescan is enabled only for a selected row that has
        // already been saved.
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                int index = table.getSelectedRow();
                boolean enabled = index != -1;
                boolean newRow = false;
                
                if (enabled)
                {
                    Map row = model.getRow(index);
                    newRow = model.isRowAdded(index);
                    
                    properties.setProperties(row, newRow);

                    if (pane.getSelectedIndex() == SCAN_RESULTS)
                    {
                        showResults();
                    }
                }
                else
                {
                    properties.setProperties(null, false);
                }
                
                appContext.getAction(DeleteAction.class).setEnabled(enabled);
                appContext.getAction(RescanAction.class).setEnabled(enabled && !newRow);
            }
        });
        
        scrollPane = new AxxScrollPane(table);
        scrollPane.setBorder(new AxxFormBorder());

        pane = new JTabbedPane();
        properties = new PropertiesPanel(this);
        pane.add(properties, "Properties");

        // Starts on the empty shared model and is read-only; showResults swaps in the per-rule
        // models.
        resultTable = new AxxTable(NO_RESULTS);
        resultTable.installDefaultCells();
        resultTable.setEditable(false);
        resultTable.setAlternateBackground(true);
        resultTable.installDefaultFocusListener();
        resultTable.addFocusListener(focusListener);
        ((AxxTableColumnModel) resultTable.getTableHeader().getColumnModel()).setFilter(RES_FILTER);

        AxxScrollPane sp = new AxxScrollPane(resultTable);
        sp.setBorder(new EmptyBorder(0, 0, 0, 0));

        pane.add(sp, "Scan Results");
        pane.setBackground(Color.white);
        pane.setUI(new TabbedPaneUI(AxxFormBorder.BORDER_COLOR, bg));
        // The rule table has vertical weight 1 and the tab pane 0, so extra height goes to the
        // table; MARGIN puts a 15-pixel gap above the tabs.
        center.add(scrollPane, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        center.add(pane, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(MARGIN, 0, 0, 0), 0, 0));
        panel.setPreferredSize(new Dimension(555, 370));
        this.add(new JScrollPane(panel), BorderLayout.CENTER);
        panel.add(center);

        // If the constraints cannot be loaded, the error is logged and the window still opens
        // without them.
        try
        {
            Map c = MgtUtil.getInstance().getConstraints(moid);
            table.setConstraints(c);
        }
        catch (Throwable t)
        {
            Logger.getLogger().error("Unable to get constraints", t);
        }

        // Loads results only when switching onto the Scan Results tab from another tab while a
        // rule is selected; lastIndex keeps repeated events for the same tab from reloading.
        pane.addChangeListener(new ChangeListener()
        {
            private int lastIndex = -1;

            public void stateChanged(ChangeEvent e)
            {
                int index = pane.getSelectedIndex();

                if (index == SCAN_RESULTS && index != lastIndex && table.getSelectedRow() != -1)
                {
                    showResults();
                }

                lastIndex = index;
            }
        });
        
        appContext.getAction(DeleteAction.class).setEnabled(false);
        appContext.getAction(RescanAction.class).setEnabled(false);
        
        // The thread is started before any op is queued; the first op registers the notification
        // listeners.
        opThread = new OpThread(TITLE, 1);
        opThread.start();
        opThread.addOp(new Operation()
        {
            public Object execute()
            {
                // Handles table-altered notifications for result tables. Notifications for tables
                // not in the results cache are ignored, because those tables are fetched fresh
                // when first shown.
                notListener = new SingleNotifListener()
                {
                    /**
                     * Keeps the cached scan result models in step with
                     * added, removed and edited result rows.
                     * 
                     * @param event
                     *            TableAlteredNotification
                     * @param handback
                     *            null
                     */
                    public void handleNotification(Notification event, Object handback)
                    {
                        try
                        {
                            TableAlteredNotification e = (TableAlteredNotification) event;
                            MOID moid = e.getTable();
                            MOID rowId = e.getRow();
                            int action = e.getEvent();
                            AxxMOIDTableModel m;

                            // Only the map lookup holds resultsLock; the model is then locked on
                            // its own, so this update and the fetch in showResults on the same
                            // model never overlap.
                            synchronized (resultsLock)
                            {
                                m = (AxxMOIDTableModel) results.get(moid);
                            }
                            
                            if (m == null)
                            {
                                return;
                            }

                            synchronized (m)
                            {
                                // Event 0 appends the row's freshly read attributes. Event 1
                                // removes the first row whose Id equals the notified row. Event 2
                                // merges fresh attributes into each matching row and repaints the
                                // results table. Any other code is logged.
                                if (action == 0)
                                {
                                    Map row = MgtUtil.getInstance().getAttributes(rowId);
                                    
                                    m.add(row);
                                }
                                else if (action == 1)
                                {
                                    Map[] rows = m.getRows();
                                    
                                    for (int i = 0; i < rows.length; i++)
                                    {
                                        moid = (MOID) rows[i].get(ID);
                                        
                                        if (moid.equals(rowId))
                                        {
                                            m.removeRow(rows[i]);
                                            return;
                                        }
                                    }
                                }
                                else if (action == 2)
                                {
                                    Map row = MgtUtil.getInstance().getAttributes(rowId);
                                    Map[] rows = m.getRows();
                                    
                                    for (int i = 0; i < rows.length; i++)
                                    {
                                        if (rows[i].get(ID).equals(rowId))
                                        {
                                            // Only keys present in the fresh attribute map are
                                            // overwritten; other keys in the cached row keep their
                                            // old values.
                                            Iterator iter = row.keySet().iterator();
                                            
                                            while (iter.hasNext())
                                            {
                                                String id = (String) iter.next();
                                                rows[i].put(id, row.get(id));
                                            }
                                        }
                                    }
                                    
                                    // The repaint is posted to the Swing event thread because this
                                    // handler runs on the notification side.
                                    SwingUtilities.invokeLater(new Runnable()
                                    {
                                        public void run()
                                        {
                                            resultTable.repaint();
                                        }
                                    });
                                }
                                else
                                {
                                    Logger.getLogger().error("Unknown event type");
                                }
                            }
                        }
                        catch (Throwable t)
                        {
                            Logger.getLogger().error("Unable to handle table event", t);
                        }
                    }
                };
                
                NotificationHandler nh = MgtUtil.getInstance().getNotificationHandler();
    
                nh.addNotificationListener(notListener, new TypeFilter(29), null);
                // Two listeners are registered for attribute-value-change notifications: one bound
                // to the rule model for DiscoveryEntry objects, one with no model for
                // DiscoveryResult objects.
                dAVCListener = new AVCListener(model);
                rAVCListener = new AVCListener(null);
                nh.addNotificationListener(dAVCListener, new AVCFilter("no.dravivio.im.discovery.DiscoveryEntry"), null);
                nh.addNotificationListener(rAVCListener, new AVCFilter("no.dravivio.im.discovery.DiscoveryResult"), null);
                
                return null;
            }
        });
        
        addAppFocus(panel, true);
        
        // Add mouse gesture listener
        MouseGestureListener.installMouseGesturesRecursively(panel, new MouseGestureListener()
        {
            /**
             * Go back
             */
            public void back()
            {
                ((INavigationOperations) appContext.get(INavigationOperations.class)).back();
            }


            /**
             * Go forward
             */
            public void forward()
            {
                ((INavigationOperations) appContext.get(INavigationOperations.class)).forward();
            }
        });
    }
    
    
    /**
     * Does nothing when the rule model has no pending changes. Yes saves them; any other answer
     * discards the marked rows. It runs before refresh, when the page is hidden and when the
     * window closes.
     */
    private void askSaveChanges()
    {
        if (model.hasChanges())
        {
            int result = appContext.showWarningDialog("Do you want to save the changes you made?", JOptionPane.YES_NO_OPTION);
            
            if (result == JOptionPane.YES_OPTION)
            {
                save(null);
            }
            else
            {
                // Discard unsaved changes
                model.clearMarkedRows();
            }
        }
    }

    
    /**
     * Collects the selected rules' Id MOIDs on the event thread, then calls rescan on each entry's
     * MBean proxy in an app operation. Null Ids are skipped, and each failure is logged per MOID,
     * so one failing rule does not stop the rest.
     */
    public void rescanSelected()
    {
        int[] rows = table.getSelectedRows();
        final MOID[] moids = new MOID[rows.length];

        postAppFocus();
        
        for (int i = 0; i < rows.length; i++)
        {
            Map row = model.getRow(rows[i]);

            MOID moid = (MOID) row.get(ID);

            moids[i] = moid;
        }
        
        appContext.addOp(new AppOperation()
        {
            public Object execute()
            {
                MgtUtil mgt = MgtUtil.getInstance();
                
                for (int i = 0 ; i < moids.length; i++)
                {
                    if (moids[i] != null)
                    {
                        try
                        {
                            DiscoveryEntryMBean proxy = (DiscoveryEntryMBean) mgt.getMBeanProxy(moids[i]);
    
                            proxy.rescan();
                        }
                        catch (Throwable t)
                        {
                            Logger.getLogger().error("Unable to start rescan for MOID " + moids[i], t);
                        }
                    }
                }
                
                return null;
            }
        });
    }
    
    
    /*
     * IFileOperations interface
     */

    public void open(String refresh)
    {
        // The selected index is captured before removeAll empties the model. Refresh, Save and Add
        // stay disabled until the fetch finishes and the Swing runnable re-enables them. Add
        // monitoring on the model is switched off during the fetch and back on afterwards.
        final Class[] cls = {RefreshAction.class, SaveAction.class, AddAction.class};
        final int index = table.getSelectedRow();
        
        model.removeAll();
        model.setMonitorAdd(false);
        appContext.setActionEnabled(cls, false);
        synchronized (resultsLock)
        {
            // A fresh cache drops all previously fetched result models, so they are fetched again
            // the next time each rule is shown.
            results = new HashMap();
        }
        opThread.addOp(new Operation()
        {
            public Object execute()
            {
                try
                {
                    model.fetch();
                }
                catch (Throwable t)
                {
                    showError("Unable to read the discovery scan rules", t);
                }
                
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        // With no previous selection, row 0 is selected; an index past the new row
                        // count is clamped by reselectRow.
                        int row = index;
                        
                        if (row == -1)
                        {
                            row = 0;
                        }
                            
                        reselectRow(row);
                        appContext.setActionEnabled(cls, true);
                    }
                });
                
                model.setMonitorAdd(true);
                
                return null;
            }
        });
    }

    public void refresh()
    {
        askSaveChanges();
        open(null);
    }

    public void save(String file)
    {
        // Stops any in-progress cell edit so its value is part of what gets saved.
        table.editingStopped(null);

        Map addedRows = model.getAddedRows();
        boolean toggle = !addedRows.isEmpty();
        // Start value above any row index, so the loop keeps the smallest index among the added
        // rows; for example, added rows at 4 and 6 give pos 4.
        int pos = 999999;

        if (toggle)
        {
            // Find first row added
            Iterator iter = addedRows.keySet().iterator();

            while (iter.hasNext())
            {
                Map row = (Map) iter.next();
                int i = model.indexOf(row);

                if (i < pos)
                {
                    pos = i;
                }
            }
        }
        else
        {
            // Remember selected row so that it may be reselected below
            pos = table.getSelectedRow();
        }
        
        model.save(this);
        
        // After new rules are saved, the Scan Results tab is shown, and the first added row is
        // selected by reselectRow below.
        if (toggle)
        {
            pane.setSelectedIndex(SCAN_RESULTS);
        }
        
        reselectRow(pos);
    }

    
    /*
     * IEditOperations interface
     */
    
    public void add()
    {
        // Adds a temporary row with the table constraints and AutoManage set to true, starts
        // editing its first cell, shows Properties, then selects the row. The selection fires the
        // listener, which loads the row into the properties panel as new.
        postAppFocus();
        table.clearSelection();

        Map row = model.addTemporaryRow(model.getConstraints(), null);
        int index = model.indexOf(row);

        row.put("AutoManage", Boolean.TRUE);
        table.setFocusedCell(index, 0);
        table.editNextCell();
        pane.setSelectedIndex(PROPERTIES);
        table.setRowSelectionInterval(index, index);
    }

    /**
     * Marks the selected rows deleted, then reselects the same index; reselectRow moves to the
     * last row if that index is now past the end.
     */
    public void delete()
    {
        int pos = table.getSelectedRow();
        
        postAppFocus();
        table.markSelectedRowsAsDeleted();
        reselectRow(pos);
    }


    /**
     * Both table layouts are written to TableManager before the base class builds the Env.
     */
    public Env getConfig()
    {
        TableManager.getInstance().storeTableSettings(TABLE_ID, table, true);
        storeResultTableSettings();
        return super.getConfig();
    }

    /**
     * Restores both column layouts from TableManager; FILTER serves as the rule table's column
     * list.
     */
    public void setConfig(Env env)
    {
        TableManager.getInstance().readTableSettings(TABLE_ID, ConvUtil.toArrayList(FILTER), table, true);
        readResultTableSettings();
    }
    
    
    /**
     * Stops the worker thread and unregisters all three notification listeners before the base
     * cleanup.
     */
    public void cleanUp()
    {
        opThread.endThread();
        
        NotificationHandler nh = MgtUtil.getInstance().getNotificationHandler();

        nh.removeNotificationListener(notListener);
        nh.removeNotificationListener(dAVCListener);
        nh.removeNotificationListener(rAVCListener);
        super.cleanUp();
    }


    /**
     * Writes the named attribute into the currently selected rule row of the model.
     */
    public void setValue(String name, Object value)
    {
        int pos = table.getSelectedRow();
        
        model.setValueAt(value, name, pos);
    }
    

    /**
     * The dialog is posted to the event thread because callers run on opThread; the full throwable
     * goes to the log.
     */
    private void showError(final String msg, Throwable t)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                showErrorDialog(msg + "\nSee the log for more details.");
            }
        });
        
        Logger.getLogger().error(msg, t);
    }
    
    /**
     * Follows the selected rule's Result TableRef to its result table. A cached model is shown
     * directly. Otherwise a new model is cached, shown empty and filled on opThread. Any failure,
     * such as no selected row, falls back to NO_RESULTS.
     */
    private void showResults()
    {
        try
        {
            int pos = table.getSelectedRow();
            Map row = model.getRow(pos);
            final MOID moid  = ((TableRef) row.get("Result")).getMoid();
            AxxMOIDTableModel m;

            synchronized (resultsLock)
            {
                m = (AxxMOIDTableModel) results.get(moid);
            }
            
            // Saves the current results column layout before the model is swapped, so the layout
            // can be reapplied to a newly created model.
            storeResultTableSettings();
            
            if (m != null)
            {
                resultTable.setModel(m);
            }
            else
            {
                // Fetch the scan results in the background
                final AxxMOIDTableModel resultModel = new AxxMOIDTableModel(moid, null);
                // The model is cached before the fetch, so reselecting the rule reuses it and
                // notifications that arrive during the fetch update it.
                synchronized (resultsLock)
                {
                    results.put(moid, resultModel);
                }
                resultTable.setModel(resultModel);
                readResultTableSettings();
                opThread.addOp(new Operation()
                {
                    public Object execute()
                    {
                        try
                        {
                            // Holding the model's lock makes the notification handler wait until
                            // the fetch completes.
                            synchronized (resultModel)
                            {
                                resultModel.fetch(moid, "*");
                            }
                        }
                        catch (Throwable t)
                        {
                            showError("Unable to read scan result", t);
                        }
                        
                        return null;
                    }
                });
            }
        }
        catch (Throwable t)
        {
            resultTable.setModel(NO_RESULTS);
            readResultTableSettings();
        }
    }
    
    private void storeResultTableSettings()
    {
        TableManager.getInstance().storeTableSettings(RES_TABLE_ID, resultTable, true);
    }
    
    private void readResultTableSettings()
    {
        TableManager.getInstance().readTableSettings(RES_TABLE_ID, null, resultTable, true);
    }
    
    /**
     * -1 leaves the selection alone. An in-range index is selected; a larger one selects the last
     * row, for example pos 5 with 3 rows selects row 2. An empty table clears the results model
     * and the properties panel.
     */
    private void reselectRow(int pos)
    {
        if (pos != -1)
        {
            int num = model.getRowCount();
            
            if (pos < num)
            {
                table.setRowSelectionInterval(pos, pos);
            }
            else if (num > 0)
            {
                table.setRowSelectionInterval(num - 1, num - 1);
            }
            else
            {
                ((AxxTableModel) resultTable.getModel()).removeAll();
                properties.setProperties(null, false);
            }
        }
    }


    /*
     * IClipboardOperations interface
     */
    
    public void cut()
    {
        // Cut not supported
    }

    public void copy()
    {
        current.copy();
    }

    /**
     * Pasting goes only to the rule table; afterwards the properties panel is reloaded from the
     * selected row, since the paste may have changed it.
     */
    public void paste()
    {
        if (current == table)
        {
            table.paste();
            
            int index = table.getSelectedRow();
            
            if (index != -1)
            {
                Map row = model.getRow(index);
                
                properties.setProperties(row, model.isRowAdded(index));
            }
        }
    }
    
    /**
     * Each time the window is shown, refresh reloads the rules after offering to save, and focus
     * moves to the rule table once the event queue catches up.
     */
    public void setVisible(boolean visible)
    {
        super.setVisible(visible);
        
        if (visible)
        {
            // Standalone there is no navigation to call handleAddress, so each display loads the
            // rules here (after asking to save pending edits).
            refresh();
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    table.requestFocus();
                }
            });
        }
    }
    
    /**
     * The model is emptied after the save prompt, so the page holds no rows until handleAddress or
     * setVisible refreshes it.
     */
    public void pageWillBecomeInvisible()
    {
        askSaveChanges();
        model.removeAll();
    }
    
    /**
     * Returns the live map, not a copy; open() replaces it, so a reference to it goes stale after
     * the next open().
     */
    public Map getResultsCache()
    {
        return results;
    }
    
    public void windowClosing()
    {
        askSaveChanges();
        super.windowClosing();
    }
    
    /**
     * Each navigation to this page reloads the rules after the save prompt.
     */
    public Address handleAddress(Address address)
    {
        super.handleAddress(address);
        refresh();
        return address;
    }
}
