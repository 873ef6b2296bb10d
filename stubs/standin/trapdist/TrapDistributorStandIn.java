package standin.trapdist;

import no.dravivio.common.as.DefaultBaseService;
import no.dravivio.il.cyberons.trapdist.TrapDistr;

import org.apache.log4j.Category;

/**
 * Stand-in for the trap distributor (service "TrapDistributor" in res/config/services.xml), the
 * server that receives the network elements' traps and hands them on. It runs until it is shut
 * down; it then logs that and reports it in isShutDown.
 */
public class TrapDistributorStandIn extends DefaultBaseService implements TrapDistr {

	private boolean shutDown;

	public synchronized void shutdown() {
		shutDown = true;
		Category.getInstance(getClass().getName()).info("Trap distributor shut down");
	}

	public synchronized boolean isShutDown() {
		return shutDown;
	}
}
