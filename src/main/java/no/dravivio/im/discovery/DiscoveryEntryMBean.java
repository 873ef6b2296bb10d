package no.dravivio.im.discovery;

import no.dravivio.mgt.Mo;

/**
 * A discovery scan rule: the network and community to scan, its schedule and its results table.
 */
public interface DiscoveryEntryMBean extends Mo {

    /** Scans the rule's network again now. */
    void rescan();
}
