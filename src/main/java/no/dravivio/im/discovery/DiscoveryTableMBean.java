package no.dravivio.im.discovery;

import no.dravivio.mgt.MOID;
import no.dravivio.mgt.Mo;

/**
 * The table of the discovery scan rules (DiscoveryEntry rows).
 */
public interface DiscoveryTableMBean extends Mo {

    /**
     * The object id of this table.
     */
    MOID getId();
}
