/*
 * Shows the audit log in a table window with a horizontal tab bar. The bar holds one fixed query
 * page backed by a TableTab, plus read-only pages made by duplicating the current table or by
 * opening saved XML files. Switching pages goes through pageSelected, which first saves the
 * columns and filter state of the previous page and then loads the new page into the one shared
 * table. A filter from setFilter, or an NE picked in the filter toolbar, triggers refresh, which
 * queues an AuditLogOperation on a background OpThread and keeps Stop enabled until its callback
 * runs. initUI must run before setConfig or getConfig, because both use the scroll bar and the tab
 * map it builds.
 */
package no.dravivio.client.appl.auditlog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import no.dravivio.client.appl.nl.FilterToolbar;
import no.dravivio.client.appl.nl.IFilterOperations;
import no.dravivio.client.appl.nl.IPageSelection;
import no.dravivio.client.appl.nl.NotificationContainer;
import no.dravivio.client.appl.nl.NotificationList;
import no.dravivio.client.appl.nl.TableTab;
import no.dravivio.client.gui.ApplicationContext;
import no.dravivio.client.gui.AxxPopupMenu;
import no.dravivio.client.gui.AxxTabScrollBar;
import no.dravivio.client.gui.AxxTableTabPage;
import no.dravivio.client.gui.FilterIndicator;
import no.dravivio.client.gui.action.ContextChangeEvent;
import no.dravivio.client.gui.action.IContextChangeListener;
import no.dravivio.client.gui.table.AxxMessageCell;
import no.dravivio.client.gui.table.AxxTableModel;
import no.dravivio.client.gui.table.PropertyConstraint;
import no.dravivio.client.gui.template.IDocumentOperations;
import no.dravivio.client.gui.template.IFileOperations;
import no.dravivio.client.gui.template.IRefreshOperations;
import no.dravivio.client.gui.template.TableWindow;
import no.dravivio.client.gui.template.XMLTableFileOperations;
import no.dravivio.client.gui.template.cmd.NewAction;
import no.dravivio.client.gui.template.cmd.OpenAction;
import no.dravivio.client.gui.template.cmd.RefreshAction;
import no.dravivio.client.gui.template.cmd.SaveAction;
import no.dravivio.client.gui.template.cmd.SaveAsAction;
import no.dravivio.client.gui.template.cmd.StopAction;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.common.Env;
import no.dravivio.common.ICallback;
import no.dravivio.common.IEnvParam;
import no.dravivio.common.Logger;
import no.dravivio.common.OpThread;
import no.dravivio.common.val.ConstraintRepository;
import no.dravivio.common.xml.AxxSimpleXmlParser;
import no.dravivio.mgt.MOID;
import no.dravivio.mgt.notification.NotificationFilter;
import no.dravivio.mgt.notification.filter.NotExprFilter;

/**
 * The viewer for audit log, based on notification list implementation
 */
public class AuditLogViewer extends TableWindow implements IRefreshOperations, IDocumentOperations,
        IContextChangeListener, IEnvParam, IFilterOperations, IPageSelection {

    /**
     * Name of the single query page, used as its config name and as the appContext key of its
     * model.
     */
    public static final String AUDITLOG = "AuditLog";
    /**
     * Column config used instead of AUDITLOG when the query is limited to one NE.
     */
    private static final String METRO_AUDITLOG = "AuditLogMetro";
    /**
     * Config key that holds the divider location of the tab bar.
     */
    public static final String SPLIT = "split";
    private static final String TITLE = "Audit Log";
    /**
     * Column config for pages opened from files.
     */
    private static final String LOADED_CONFIG = "Alarms-AuditLog";

    private AxxTabScrollBar scrollBar;
    /**
     * Maps a page name to its page: a TableTab for the query page and an AxxTableTabPage for
     * duplicates; pages opened from files are held only by the scroll bar.
     */
    public HashMap<String, Object> tabs = new HashMap<String, Object>();
    /**
     * Page shown before the current one, whose state pageSelected saves before switching; null
     * until the first selection.
     */
    private String lastPage = null;
    private OpThread opThread = new OpThread("AuditLogViewer.Query", 1);
    /**
     * Keeps scroll-bar selection events from reaching pageSelected until initUI has finished
     * building the window.
     */
    private boolean guiInited = false;
    /**
     * Rows per batch passed to each query; setConfig can replace it from "iteratorsize".
     */
    private int batchCount = 10;
    /**
     * Counter for generated page names; starting at -1 makes the first name a plain "Untitled".
     */
    private int tab_nr = -1;
    private FilterToolbar filterToolbar;
    /**
     * Filter used by refresh; setFilter replaces a null filter with the empty default.
     */
    private NotificationFilter currentFilter;
    /**
     * Settings last given to setConfig; getConfig merges the superclass settings into this object
     * and returns it.
     */
    private Env config;
    private AxxPopupMenu popup = new AxxPopupMenu();
    private boolean showFilter = true;
    /**
     * When true, refresh limits the query to the resource id of ne and uses METRO_AUDITLOG.
     */
    private boolean neQuery = false;
    private MOID ne;
    private FilterIndicator filterIndicator = new FilterIndicator();
    
    public void initUI() {
        initUI(AuditLogViewerApplicationContext.ACTIONS);
        getViewMenu(viewMenu);
        statusBar.add("Filter", filterIndicator, 75);
        
        showFilter = true;
        // showFilter is always true here, so the NE restriction defaults are read from the
        // environment on every start.
        if(showFilter){
            neQuery = Env.getInstance().getBoolean("clients.preventNESelection");
            ne = (MOID)Env.getInstance().getObject("EQUIPMENT.MOID");
        }
        appContext.setActive(IFileOperations.class, new XMLTableFileOperations(appContext, new String[] { AUDITLOG },
                "auditlog"));
        appContext.add("filename", "Untitled.xml");
        appContext.addContextChangeListener(this, new Object[] { "filename" });
        appContext.setActive(IFileOperations.class, new AuditLogFileOperations(appContext));
        // The query thread is started before any refresh can queue an operation on it.
        opThread.start();
        setTitle(TITLE);

        setSize(800, 300);

        scrollBar = new AxxTabScrollBar();
        NotificationList.initRenderers(table);

        // The only TableTab; refresh, newaction and getContainer all work on this page.
        addTab(AUDITLOG, AUDITLOG, 25);

        if (showFilter) {
            filterToolbar = new FilterToolbar("AuditLogFilter", TITLE + " Filter", false, false);
            filterToolbar.setApplicationContext(appContext);
            filterToolbar.enableNEList(neFilterSelection, true);
            appContext.add("filterToolbar", filterToolbar);
            addToolbar(filterToolbar);
        }

        try {
            // A NotExprFilter over null serves as the empty default, so a refresh before any
            // filter is chosen still has a filter to pass.
            currentFilter = new NotExprFilter(null);
        } catch (Throwable t) {
            Logger.getLogger().error("Could not set empty default filter", t);
        }

        appContext.add(AUDITLOG, getContainer(AUDITLOG).getModel());

        setMainFocus(table);

        scrollBar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Selections made while the window is still being built are ignored here.
                if (guiInited)
                    pageSelected(scrollBar.getSelectedName());
            }
        });

        addAppFocus(getUI(), true);

        appContext.setActionEnabled(OpenAction.class, true);

        table.setViewText("Select or create a filter to get the audit log");
        // This selection happens while guiInited is still false, so the listener skips it; the
        // invokeLater below loads the page once the rest of the setup has run.
        scrollBar.setSelectedIndex(0);
        getScrollPane().setHorizontalScrollBar(scrollBar);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                pageSelected(scrollBar.getSelectedName());
            }
        });

        // Popup on the tab bar: Duplicate copies the current table into a new page, and Close
        // removes only duplicated or loaded pages.
        JMenuItem item = new JMenuItem("Duplicate");
        popup.add(item);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                duplicateTab();
            }
        });
        popup.addSeparator();
        item = new JMenuItem("Close");
        popup.add(item);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closeTab();
            }
        });

        scrollBar.setPopupMenu(popup);
        AxxMessageCell editor = new AxxMessageCell();
        addRenderer("Attributes", editor);
        addEditor("Attributes", editor);

        guiInited = true;
    }

    public void setSelectedPage(String tab) {
        scrollBar.setSelectedName(tab);
    }

    /**
     * Called by the scrollBar when a tab is selected
     */
    public void pageSelected(String page) {
        // The outgoing page is saved first; otherwise its column layout and filter selection would
        // be lost when the shared table is reloaded.
        if (lastPage != null) {
            Object last = tabs.get(lastPage);
            if (last == null)
                last = scrollBar.getTab(lastPage);
            if (last instanceof AxxTableTabPage) {
                ((AxxTableTabPage) last).storeColumns(table);
            } else if (last instanceof TableTab) {
                ((TableTab) last).update(table);
                if (showFilter) {
                    Env filterConfig = filterToolbar.getConfig();
                    ((TableTab) last).setFilterData(filterConfig);
                    ((TableTab) last).setLastSelectedFilter(filterToolbar.getSelected());
                }
            }
        }

        lastPage = page;
        Object selTab = scrollBar.getSelectedTab();

        // Static pages cannot be saved, cleared or refreshed, and the handler and selectedtab
        // context entries are cleared while one is shown.
        if (selTab instanceof AxxTableTabPage) {
            appContext.setActionEnabled(SaveAction.class, false);
            appContext.setActionEnabled(SaveAsAction.class, false);
            appContext.setActionEnabled(NewAction.class, false);
            appContext.setActionEnabled(RefreshAction.class, false);
            AxxTableTabPage tt = (AxxTableTabPage) selTab;
            tt.updateTable(table);
            appContext.add("handler", null);
            appContext.add("selectedtab", null);
        } else {
            appContext.setActionEnabled(SaveAction.class, true);
            appContext.setActionEnabled(NewAction.class, true);
            appContext.setActionEnabled(SaveAsAction.class, true);
            appContext.setActionEnabled(RefreshAction.class, true);

            // Any page that is not an AxxTableTabPage is expected to be a TableTab in tabs.
            TableTab selectedTab = (TableTab) tabs.get(page);
            selectedTab.set(table);

            setMaxRows(selectedTab.getMaxRows());
            if (filterToolbar != null) {
                // Restores the filter set and selected filter that were saved for this page when
                // it was last left.
                Env filterConfig = selectedTab.getFilterData();
                String lastSelected = selectedTab.getLastSelectedFilter();
                filterToolbar.setConfig(filterConfig, lastSelected, true);
            }

            table.repaint();
            showListSelectionInfo();
            appContext.add("handler", selectedTab.getContainer());
            appContext.add("selectedtab", selectedTab);
            appContext.add("auditlog", table.getModel());
        }
    }

    /**
     * Creates a TableTab, applies the stored settings to it and registers it under the same name
     * both in tabs and on the scroll bar.
     */
    private TableTab addTab(String name, String configName, int notificationType) {
        TableTab tab = new TableTab(name, configName, notificationType);
        tab.initConfig(config);

        tabs.put(name, tab);
        scrollBar.addPage(name);
        return tab;
    }

    private void duplicateTab() {
        // Copies the current table model into a new AxxTableTabPage with a generated unique name
        // and selects it as the last page.
        AxxTableModel tabModel = (AxxTableModel) table.getModel();
        AxxTableModel model = (AxxTableModel) tabModel.clone();
        String name = null;
        // Names already on the bar are skipped: the first call yields "Untitled" (counter 0), and
        // if that is taken the counter moves to 1, giving "Untitled1".
        do {
            name = getNewFilename();
        } while (scrollBar.isTabExisting(name));

        String configName = "NotificationViewer_current." + name;
        AxxTableTabPage newTab = new AxxTableTabPage(null, name, configName, model);
        newTab.storeColumns(table);
        tabs.put(name, newTab);
        scrollBar.addPage(newTab);
        scrollBar.setSelectedIndex(scrollBar.getPageCount() - 1);
    }

    private String getNewFilename() {
        return "Untitled" + ((++tab_nr) > 0 ? Integer.toString(tab_nr) : "");
    }

    public void closeTab() {
        AxxTableTabPage tab = null;
        // Only AxxTableTabPage pages are removed; with the query page selected, nothing happens.
        if (scrollBar.getSelectedTab() instanceof AxxTableTabPage) {
            tab = (AxxTableTabPage) scrollBar.getSelectedTab();
            scrollBar.remove(tab);
            // Pages loaded from files are not in tabs, so for them this removal has no effect.
            tabs.remove(tab.toString());
        }
    }

    public NotificationContainer getContainer(String name) {
        TableTab tab = (TableTab) tabs.get(name);
        // Returns null for names that have no page.
        if (tab != null)
            return tab.getContainer();
        return null;
    }

    public void refresh() {
        // Always queries into the AuditLog page, whichever page is selected.
        appContext.setActionEnabled(StopAction.class, true);
        // Cancels any running query before the columns are rebuilt and a new query is queued.
        stop();
        saveCurrentColumnSetup();

        AuditLogOperation queryOp = null;
        TableTab auditTab = (TableTab)tabs.get(AUDITLOG);
        
        AxxTableModel model = auditTab.getContainer().getModel();
        // Columns are dropped so that auditTab.set can rebuild them from the config chosen below.
        model.removeAllColumns();
        if(neQuery){
            auditTab.setConfig(METRO_AUDITLOG);
            auditTab.set(table);
            // With an NE selected, the query is limited to that NE's resource id.
            queryOp = new AuditLogOperation( appContext, currentFilter, batchCount, ne.getResourceId());
        }else{
            auditTab.setConfig(AUDITLOG);
            auditTab.set(table);
            queryOp = new AuditLogOperation( appContext, currentFilter, batchCount);
        }
        // Stop stays enabled until the operation reports back through this callback.
        queryOp.addCallback(new ICallback() {
            public void call(Object data) {
                appContext.setActionEnabled(StopAction.class, false);
            }
        });
        opThread.addOp(queryOp);
    }

    @Override
    public void cleanUp() {
        stop();
        super.cleanUp();
    }

    @Override
    public Env getConfig() {
        Env cfg = super.getConfig();
        // The pages keep their columns in the settings setConfig was given (TableTab.update).
        if (config != null) {
            config.copy(cfg);
            cfg = config;
        }

        String page = scrollBar.getSelectedName();

        // Reselecting the current page saves its state into its TableTab through the lastPage
        // branch and reloads it, so the columns and filters written below are current.
        pageSelected(page);
        cfg.set(SPLIT, new Integer(scrollBar.getDividerLocation()));
        saveCurrentColumnSetup();

        if (showFilter) {
            // Each TableTab's filters are stored under "<page name>-filters", for example
            // "AuditLog-filters"; duplicated pages store none.
            Iterator<String> i = tabs.keySet().iterator();

            // Collecting filter data from all tabs
            while (i.hasNext()) {
                String tabName = i.next();
                TableTab tab = tabs.get(tabName) instanceof TableTab ? (TableTab) tabs.get(tabName) : null;
                if (tab != null) {
                    Env filterData = tab.getFilterData();
                    cfg.set(tabName + "-filters", filterData);
                }
            }
        }

        return cfg;
    }

    @Override
    public void setConfig(Env env) {
        super.setConfig(env);

        config = env;
        // The divider defaults to 162 when SPLIT is missing, and the batch size keeps its current
        // value (10 at start) when "iteratorsize" is missing.
        scrollBar.setDividerLocation(env.getInt(SPLIT, 162));
        batchCount = env.getInt("iteratorsize", batchCount);
        String page = scrollBar.getSelectedName();
        TableTab selectedTab = (TableTab)tabs.get(page);
        // Reloads the selected page into the table with the new settings.
        selectedTab.set(table);

        if (showFilter) {
            Iterator<String> i = tabs.keySet().iterator();

            // Restoring filter data to all tabs
            while (i.hasNext()) {
                String tabName = i.next();
                // Filters that getConfig saved under "<page>-filters" are given back to each page
                // before it re-reads the settings.
                Env filterData = env.getEnv(tabName + "-filters");
                TableTab tab = (TableTab) tabs.get(tabName);
                tab.setFilterData(filterData);
                tab.initConfig(config);
            }
            // The toolbar shows the selected page's filters with no preselected entry and false as
            // its last argument, unlike pageSelected.
            filterToolbar.setConfig(selectedTab.getFilterData(), null, false);
        }
    }

    public void newaction() {
        // Clears only the rows of the query page's model; its columns and the current filter stay.
        getContainer(AUDITLOG).getModel().removeAll();
        showListSelectionInfo();
    }

    public void stop() {
        // Cancels the operation running on the query thread and reports it in the status bar;
        // refresh also calls this before queuing.
        opThread.cancelCurrent(false);
        setStatusText("Operation cancelled");
    }

    private void saveCurrentColumnSetup() {
        // While lastPage is null, HashMap.get(null) returns null, so nothing is saved.
        if (tabs.get(lastPage) instanceof TableTab) {
            ((TableTab) tabs.get(lastPage)).update(table);
        }
    }

    public void contextChanged(ContextChangeEvent e) {
        if (e.getId().equals("filename")) {
            // Only UPDATED context changes update the window file name.
            if (e.getType() == ContextChangeEvent.UPDATED) {
                setFileName(e.getObject().toString());
            }
        }
    }

    /**
     * Both IEnvParam hooks are empty, and getParams always returns null.
     */
    public void setParams(Env env) {

    }

    public Env getParams(Env env) {
        return null;
    }

    public void setFilter(NotificationFilter filter) {
        // The indicator gets the filter as passed, even when it is null.
        currentFilter = filter;
        filterIndicator.setFilter(filter);
        // A null filter resets to the empty default and drops the NE restriction; refresh runs in
        // both cases.
        if (filter == null) {
            try {
                neQuery = false;
                currentFilter = new NotExprFilter(null);
            } catch (Throwable t) {
                Logger.getLogger().error("Could not set empty default filter", t);
            }
        }
        refresh();
    }

    /**
     * Given to the filter toolbar's NE list; choosing an NE limits queries to it and reruns the
     * query at once.
     */
    private ICallback neFilterSelection = new ICallback() {
        public void call(Object selection) {
            ne = (MOID)selection;
            neQuery = true;
            refresh();
        }    	
    };

    private String getShortFileName(String fileName) {
        // Keeps only the last path part, for example "/data/logs/audit.xml" gives "audit.xml",
        // which becomes the page name.
        return new File(fileName).getName();
    }

    /**
     * Loads saved audit logs into new read-only pages, one per file, each named after its file
     * name.
     */
    private class AuditLogFileOperations extends XMLTableFileOperations {
        AxxSimpleXmlParser simpleXmlParser = new AxxSimpleXmlParser();

        public AuditLogFileOperations(ApplicationContext appContext) {
            super(appContext, "auditlog");
        }

        public void open(String location) {
            boolean refresh = false;
            boolean open = true;
            String shortName = getShortFileName(location);
            // If a page with this name exists, the user is asked: a confirmed reopen selects that
            // page and closes it before a new one is built, and a declined reopen opens nothing.
            if (scrollBar.isTabExisting(shortName)) {
                refresh = showBooleanWarningDialog("A file with this name is already opened. Reopen?");
                open = refresh;
                if (refresh) {
                    setSelectedPage(shortName);
                    closeTab();
                }
            }
            if (open) {
                // The page is added and selected before loading, so the table shows the new empty
                // model while the file is read.
                AxxTableModel model = new AxxTableModel();
                AxxTableTabPage tab = new AxxTableTabPage(null, shortName, LOADED_CONFIG, model);
                scrollBar.addPage(tab);
                scrollBar.setSelectedIndex(scrollBar.getPageCount() - 1);
                table.setModel(model);
                tab.storeColumns(table);
                // The Action and Operation columns get constraints from the Notification.Action
                // and Notification.Operation definitions of the constraints service.
                HashMap<String, PropertyConstraint> constraints = new HashMap<String, PropertyConstraint>();
                ConstraintRepository cr = MgtUtil.getInstance().getConstraintsService();
                PropertyConstraint pc = new PropertyConstraint(cr
                        .getConstraint("Notification.Action"), null,
                        false, false, false, false);
                constraints.put("Action", pc);
                pc = new PropertyConstraint(cr
                        .getConstraint("Notification.Operation"), null,
                        false, false, false, false);
                constraints.put("Operation", pc);
                model.setConstraints(constraints);
                // Published under "auditlog", as pageSelected does for the query page.
                appContext.add("auditlog", model);
                try {
                    super.open(location, simpleXmlParser);
                    // Columns are stored again after parsing, so the page keeps the layout that
                    // the loaded file produced.
                    tab.storeColumns(table);
                } catch (Throwable t) {
                    String msg = "Unable to load file: ";
                    appContext.error(msg + location, t);
                    appContext.getDesktopWindow().showErrorDialog(msg + "\n" + location);
                }

            }
        }

    } // End: private class AuditLogFileOperations
}
