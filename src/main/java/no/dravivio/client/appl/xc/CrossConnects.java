/*
 * Builds the cross-connect client window. It fetches the XC panel plugins for seven connection
 * types, adds each to the plugin folder with the shared application context, and serves refresh
 * and database operations itself. The EoS usage report action is enabled only when the search
 * panel's NE has the "eos_v2" feature, and this is re-checked on every resource update. The
 * resource field shows only for NEs with the "axxmetro" feature. When NE selection is allowed,
 * Properties starts disabled and is enabled once a query runs.
 */
package no.dravivio.client.appl.xc;

import no.dravivio.client.gui.newxc.AbstractXcClient;
import no.dravivio.client.gui.newxc.IXcPanel;
import no.dravivio.client.gui.newxc.cmd.BackplaneXCListerAction;
import no.dravivio.client.gui.newxc.cmd.EoSUsageReportAction;
import no.dravivio.client.gui.newxc.cmd.PropertiesAction;
import no.dravivio.client.gui.template.IDbOperations;
import no.dravivio.client.gui.template.IRefreshOperations;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.common.Env;
import no.dravivio.common.PluginContainer;
import no.dravivio.common.PluginManager;
import no.dravivio.mgt.MOID;

public class CrossConnects extends AbstractXcClient implements XcClientConstants{

    public CrossConnects() {
        super("$XcClient.SEARCH_TITLE", "$XcClient.SEARCH_DESCR", "xc,wanxc");
    }


    public void initUI() {
        initUI(CrossConnectsApplicationContext.ACTIONS);

        setTitle("$XcClient.TITLE");
        // Starts with the placeholder filename "nofile" until a file is chosen.
        appContext.add("filename", "nofile");

        PluginContainer
                ctr = PluginManager.getInstance().getPluginContainer(
                "XcPanel",
                IXcPanel.class.getName(),
                CrossConnects.class.getName(),
                "no.dravivio.client.appl.xc.panels");

        // The returned list follows the container's order and holds only the panels it can supply.
        plugins = ctr.getPlugins(new String[]{
                        "Point to Point",
                        "Broadcast",
                        "Drop & Continue",
                        "Double Add & Drop",
                        "MPLS Point to Point",
                        "Ethernet over SDH",
                        "Protected Broadcast"
                });

        int num = plugins.size();


        // Each panel goes into the plugin folder and gets the shared context so its actions
        // resolve.
        for (int i = 0; i < num; i++) {
            IXcPanel panel = (IXcPanel) plugins.get(i);
            addPanel(pluginFolder, panel);
            panel.setApplicationContext(appContext);
        }

        appContext.setActive(IRefreshOperations.class, this);
        appContext.setActive(IDbOperations.class, this);

        // Menus
        toolsMenu.add(appContext.getAction(EoSUsageReportAction.class));
        toolsMenu.add(appContext.getAction(BackplaneXCListerAction.class));

        // When NE selection is allowed, Properties stays off until queryInActionHook enables it;
        // otherwise its state is left as the context set it.
        if (!Env.getInstance().getBoolean(
                "clients.preventNESelection")) {
            appContext.getAction(PropertiesAction.class).setEnabled(false);
        }

        editMenu.add(appContext.getAction(PropertiesAction.class));

        getViewMenu(viewMenu);

        // Set the initial enabled state of the EoS Usage Report action
        updateEosUsageReportAction();
    }



    /**
     * A null NE disables the report, as does an NE without the "eos_v2" feature.
     */
    protected void updateEosUsageReportAction() {
        MOID ne = searchPanel.getNe();
        if (ne != null && MgtUtil.getInstance().isFeatureEnabled(ne, "eos_v2")) {
            appContext.getAction(EoSUsageReportAction.class).setEnabled(true);
        } else {
            appContext.getAction(EoSUsageReportAction.class).setEnabled(false);
        }
    }

    protected void queryInActionHook() {
        super.queryInActionHook();
        appContext.getAction(PropertiesAction.class).setEnabled(true);
    }

    /**
     * Re-checks the report action first, so it reflects the current NE before the superclass
     * updates the rest.
     */
    protected void updateResources() {
        updateEosUsageReportAction();
        super.updateResources();
    }

    /**
     * False for a null NE, so the field stays hidden until an "axxmetro" NE is selected.
     */
    protected boolean isResourceFieldVisible() {
        MOID ne = searchPanel.getNe();
        return ne != null && MgtUtil.getInstance().isFeatureEnabled(ne, "axxmetro");
    }
}
