/*
 * Tray icon for the trap distributor. shutdown looks up the TrapDistributor service, sets status
 * 4, then asks the service to shut down, logging a RemoteException together with the product name.
 */
package no.dravivio.client.startup;

import java.rmi.RemoteException;

import no.dravivio.common.Logger;
import no.dravivio.common.as.ServiceLocator;
import no.dravivio.il.cyberons.trapdist.TrapDistr;

public class TrapdistrTrayIcon extends AbstractTrayIcon {
    
	private static Logger log = Logger.getLogger();
    
    private static String baseIconPath = "hw/TrapDistr.gif";
      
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
        TrapDistr td = (TrapDistr)sl.lookup("TrapDistributor", false);
        
        // The status is set before the remote call, so it stays set even if that call fails.
        setStatus(4);
        try {
            td.shutdown();
        } catch (RemoteException e) {
            log.error("Failed shutting down the " + getProductName(), e);
        } 
    }
}
