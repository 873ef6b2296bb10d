/*
 * Tray icon for the server process. It names the running product from the current service profile
 * and shuts the server down by calling shutdown on the TMNSystem management object named
 * SystemManagement in DBResource. The shutdown listener asks for confirmation when a display is
 * available, while shutdown() makes the same call without asking. Both paths set status 4 just
 * before the call.
 */
package no.dravivio.client.startup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import no.dravivio.common.Logger;
import no.dravivio.common.as.ApplicationRunner;
import no.dravivio.common.as.ServiceLocator;
import no.dravivio.common.as.ServiceProfile;
import no.dravivio.common.build.Release;
import no.dravivio.coreim.sysmgt.TMNSystem;
import no.dravivio.coreim.sysmgt.TMNSystemMBean;
import no.dravivio.mgt.MBeanProxy;
import no.dravivio.mgt.MOID;
import no.dravivio.mgt.ManagementServer;
import no.dravivio.mgt.RID;

public class ServerTrayIcon extends AbstractTrayIcon {

    private static Logger log = Logger.getLogger();
    
	private static String baseIconPath = "hw/Server.gif";

    /**
     * {@inheritDoc}
     */
    public String getProductName() {
        ServiceProfile profile = ApplicationRunner.getCurrentProfile();
        String appName = profile.getName();

        // Product name P, release 3 and ics 2 give "P - R3.2".
        String prodName = Release.getInstance().getProductName(appName);
        prodName += " - R" +  Release.getInstance().getRelease(appName);
        prodName += "." +  Release.getInstance().getIcs(appName);
        return prodName;
    }

    /**
     * {@inheritDoc}
     */
    public ActionListener getShutdownListener() {
        ActionListener shutdownListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	
            	int choice = 0;
            	
            	// A missing java.awt.headless property counts as not headless. When headless,
            	// choice stays 0, which equals YES_OPTION, so shutdown proceeds without a dialog.
            	if("false".equals(System.getProperty("java.awt.headless", "false"))) {
            		// Display a dialog
                	choice = JOptionPane.showConfirmDialog(null, "Are you sure you want to shutdown the " + getProductName() + "?", 
                											"Shutdown", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, getIcon());
            	}
                if (choice == JOptionPane.YES_OPTION) {
                    try {

                        ServiceLocator sl = ServiceLocator.getInstance();
                        ManagementServer ms = (ManagementServer)sl.lookup("ManagementServer", false); 

                        MOID moid = new MOID(TMNSystem.class.getName(), "SystemManagement", new RID("DBResource"));
                        // The management object is reached through a proxy built against the
                        // ManagementServer located above.
                        TMNSystemMBean systemMBean = (TMNSystemMBean) MBeanProxy.createInstance(moid, ms);
                        setStatus(4);
                        systemMBean.shutdown();
                    } catch (Exception ex) {
                        // Failures are only logged; if the shutdown call itself fails, status 4
                        // has already been set.
                        log.error("Failed shutting down the server", ex);
                    }                    
                }
            }
        };
        return shutdownListener;
    }

    /**
     * {@inheritDoc}
     */
    public String getBaseIconPath() {
        return baseIconPath;
    }

    /**
     * {@inheritDoc}
     */
    public void shutdown() {
        
        ServiceLocator sl = ServiceLocator.getInstance();
        ManagementServer ms = (ManagementServer)sl.lookup("ManagementServer", false); 
        
        MOID moid = new MOID(TMNSystem.class.getName(), "SystemManagement", new RID("DBResource"));
        try {
            TMNSystemMBean systemMBean = (TMNSystemMBean) MBeanProxy.createInstance(moid, ms);
            setStatus(4);
            systemMBean.shutdown();
        } catch (ClassNotFoundException e) {
            log.error("Failed shutting down the server", e);
        }
    }
}
