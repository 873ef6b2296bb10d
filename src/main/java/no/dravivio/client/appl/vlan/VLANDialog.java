/*
 * Builds a window that fetches the "VLAN" and "MSTP" content plugins from a plugin container, adds
 * each as a panel and registers it with the application context. The selected network element in
 * ne is shared state. It starts from the environment's EQUIPMENT.MOID and can be replaced by
 * setParams or by the NE toolbar. It is then passed to load, which shows or hides each plugin by
 * the NE's features before the superclass loads. save queues one operation that commits every
 * plugin in list order. The plugin list stays empty until initUI fills it.
 */
package no.dravivio.client.appl.vlan;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import no.dravivio.client.gui.ContentBar;
import no.dravivio.client.gui.ContentPanel;
import no.dravivio.client.gui.IContentObject;
import no.dravivio.client.gui.ne.AxxNeToolbar;
import no.dravivio.client.gui.template.ContentWindow;
import no.dravivio.client.gui.template.IContentOperations;
import no.dravivio.client.gui.template.IContentPanel;
import no.dravivio.client.gui.template.IDbOperations;
import no.dravivio.client.gui.template.IFileOperations;
import no.dravivio.client.gui.template.IRefreshOperations;
import no.dravivio.client.gui.template.XMLTableFileOperations;
import no.dravivio.client.gui.template.cmd.StopAction;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.common.Env;
import no.dravivio.common.IEnvParam;
import no.dravivio.common.Operation;
import no.dravivio.common.PluginContainer;
import no.dravivio.common.PluginManager;
import no.dravivio.common.lang.TranslationManager;
import no.dravivio.mgt.MOID;

public class VLANDialog extends ContentWindow implements IEnvParam, IDbOperations {
    public static final String TITLE = "VLAN settings";

    private PluginContainer ctr;
    /**
     * Holds the plugins in the order the container returned them. load casts each entry to
     * IContentObject and save casts it to IContentOperations.
     */
    private ArrayList plugins = new ArrayList();
    /**
     * Stays null when NE selection is prevented; setParams checks it to choose between updating
     * the toolbar and loading directly.
     */
    private AxxNeToolbar neToolbar = null;
    // Current selected NE
    private MOID ne = (MOID) Env.getInstance().getObject("EQUIPMENT.MOID");

    public void initUI() {
        initUI(VLANDialogApplicationContext.ACTIONS);
        setTitle(TITLE);
        setLocation(186,186);
        setSize(800,530);

        ContentPanel panel = getContentPanel();


        ctr = PluginManager.getInstance().getPluginContainer("VLANContentOperations",
                                                             IContentOperations.class.getName(), getClass().
                                                             getName(), "no.dravivio.client.appl.vlan");

        // Only plugins with these ids are requested; load later hides the one with id "MSTP" in
        // every case.
        plugins = ctr.getPlugins(new String[] {"VLAN","MSTP"});

        int num = plugins.size();

        ArrayList pluginNames = new ArrayList();

        // Each plugin is added as a panel, stored in the context under its plugin id and given the
        // context. Its id is also collected for the file operations below.
        for (int i=0; i<num; i++) {
            IContentOperations plugin = (IContentOperations)plugins.get(i);
            addPanel(plugin);
            appContext.add(plugin.getPluginId(), plugins.get(i));
            pluginNames.add(plugin.getPluginId());
            plugin.setApplicationContext(appContext);
        }

        // Save-as and export go through an XML table file handler built over every collected
        // plugin id.
        appContext.setActive(IFileOperations.class,
                             new XMLTableFileOperations(appContext,
                (String[])pluginNames.toArray(new String[0]),
                                                        "VLANSettings"));
        // The window itself serves refresh and database operations, so those actions reach this
        // class.
        appContext.setActive(IRefreshOperations.class, this);
        appContext.setActive(IDbOperations.class, this);
        // Stop stays disabled until the operation queued by save enables it for the length of the
        // commit.
        appContext.setActionEnabled(StopAction.class, false);

        // Any content panel action turns Add and Delete on, then clears, refreshes and reloads the
        // current NE.
        panel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                IContentPanel panel = (IContentPanel)getContentPanel().getPanel();

                boolean edit = true;

                appContext.setActionEnabled(new String[]{"Add", "Delete"}, edit);
                clear();
                refresh();
                load(ne);
            }
        });

        // The NE toolbar exists only when the environment allows NE selection; otherwise the NE
        // comes from the environment or setParams.
        if (!Env.getInstance().getBoolean("clients.preventNESelection"))
        {
            neToolbar =  new AxxNeToolbar("vlan");
            addToolbar(neToolbar);
            // Picking an NE stops running work and clears the panels before reloading. setSingleId
            // is skipped for a null NE, but load still runs with null.
            neToolbar.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    stop();
                    clear();
                    ne = neToolbar.getSelectedNE();

                    if(ne != null) {
                        setSingleId(ne.toString());
                    }

                    ContentBar cb = getContentPanel().getContentBar();
                    load(ne);
                    cb.repaint();
                }
            });
        }
        appContext.add("filename", TranslationManager.getInstance().getString("$UNTITLED_XML_FILE"));

        getViewMenu(viewMenu);
    }

    /**
     * Uses the "ne" parameter when present, else the environment's EQUIPMENT.MOID. With a toolbar
     * the choice goes to the toolbar; without one it is stored in ne and loaded at once.
     */
    public void setParams(Env env) {
        String neStr = env.getString("ne");

        MOID paramNE = (MOID) Env.getInstance().getObject("EQUIPMENT.MOID");

        if(neStr != null) {
            paramNE = MOID.createMOID(neStr);
        }

        if (neToolbar != null)
        {
            neToolbar.setSelectedNe(paramNE);
        } else {
            ne = paramNE;
            load(ne);
        }
    }

    /**
     * Returns env unchanged and adds no parameters.
     */
    public Env getParams(Env env) {
        return env;
    }

    /**
     * id is cast to MOID, so callers must pass a MOID or null.
     */
    public void load(Object id) {
        int num = plugins.size();

        ContentPanel cPanel = getContentPanel();
        IContentObject current = cPanel.getPanel();
        for(int i=0; i<num; i++) {
            IContentObject plugin = (IContentObject)plugins.get(i);
            String [] features = plugin.getFeatures();
            boolean visible = true;
            // A plugin with no feature list is always visible; otherwise the NE must have its
            // listed features.
            if(features != null) {
                visible = MgtUtil.getInstance().isFeatureEnabled((MOID)id, features);
            }

			// The MSTP panel is always hidden
            if(plugin.getPluginId().equals("MSTP"))
            {
            	visible = false;
            }
            setObjectVisible(plugin, visible);

        }
        // If the panel on screen was just hidden, the first panel and the first content-bar item
        // are selected, so the view never stays on a hidden panel.
        if(!cPanel.isObjectVisible(current)) {
            IContentObject first = cPanel.getFirst();
            cPanel.showComponent(first);
            cPanel.getContentBar().setSelectedItem(0);
        }
        // Re-lays out the content bar after the visibility changes so hidden items drop out.
        cPanel.getContentBar().layoutAll();

        super.load(id);
    }

    /**
     * The work runs on the operation thread, not the caller's. It enables Stop and sets the wait
     * cursor, commits each plugin in list order, then disables Stop. The status text and progress
     * are posted to the Swing event thread, while the cursor reset runs directly on the operation
     * thread.
     */
    public void save() {
        opThread.addOp(new Operation() {
            public Object execute() {
                appContext.setActionEnabled(StopAction.class, true);
                setCursor(Cursor.WAIT_CURSOR);

                int num = plugins.size();

                for(int i=0; i<num; i++) {
                    ((IContentOperations)plugins.get(i)).commit();
                }

                appContext.setActionEnabled(StopAction.class, false);

                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        setStatusText("$READY",
                                      2);
                        setStatusProgress(100);
                    }
                });
                setCursor(null);

                return SUCCESS;
            }
        });
    }


}
