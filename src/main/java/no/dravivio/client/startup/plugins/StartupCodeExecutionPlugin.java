/*
 * Hooks into the client startup sequence but acts only after the desktop stage, since every other
 * callback is empty. postDesktop looks up an application registered as "Desktop"; if none exists
 * it calls ClientUtil.exit and then reports failure, otherwise it reports success. signal writes
 * that outcome to the file named by the "swap" command-line property.
 */
package no.dravivio.client.startup.plugins;

import no.dravivio.client.gui.ApplicationManager;
import no.dravivio.client.gui.ClientUtil;
import no.dravivio.common.FileUtil;
import no.dravivio.common.as.ApplicationRunner;
import no.dravivio.mgt.IStartupCodeExecutionPlugin;
import no.dravivio.mgt.MOID;
import no.dravivio.mgt.security.AxxLoginException;

import org.apache.commons.lang.StringUtils;

/**
 * Startup plugin that checks whether the desktop came up and reports the
 * result through the "swap" signal file given on the command line.
 */
public class StartupCodeExecutionPlugin implements IStartupCodeExecutionPlugin {

    public void preLogon(MOID eqMoid) throws AxxLoginException {
        // do nothing
    }

    public String getPluginId() {
        return "StartupCodeExecution";
    }

    public void preLogin(Object unused) throws Exception {
        // do nothing
    }

    public String getPluginVersion() {
        return "1.0";
    }

    public void preDesktop(Object unused) throws AxxLoginException {
        // do nothing
    }

    public void postDesktop(Object unused) throws AxxLoginException {
        if (ApplicationManager.getInstance().getApplication("Desktop") == null) {
            ClientUtil.exit();
            signal(false);
        } else {
            signal(true);
        }
    }

    public Class[] getPluginBindings() {
        return null;
    }

    public void initPlugin() {
    }

    private void signal(boolean worked) {
        String signalFile = (String) ApplicationRunner.getCommandLineProperties().get("swap");
        // An empty or absent "swap" property means no signal file was asked for, so the outcome is
        // not recorded anywhere.
        if (StringUtils.isEmpty(signalFile)) {
            return;
        }
        // The flag is negated before writing, so true in the file means the desktop did not come
        // up.
        FileUtil.exclusivelyWrite(signalFile, !worked);
    }


    public void shutDown(Object o) {
        // do nothing
    }

    public void preLogout(Object o) {
        // do nothing
    }
}
