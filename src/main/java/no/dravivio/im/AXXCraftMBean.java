package no.dravivio.im;

import no.dravivio.mgt.MOID;
import no.dravivio.mgt.Mo;

/**
 * Root object of the single-equipment craft client.
 */
public interface AXXCraftMBean extends Mo {

    /** Connects to the network element at an address and returns its MOID. */
    MOID connect(String user, String community, String ip);
}
