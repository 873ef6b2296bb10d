package no.dravivio.im.common.sdh;

import no.dravivio.mgt.MOID;
import no.dravivio.mgt.Mo;

/**
 * An SDH port that can hold one MSP (multiplex section protection) object.
 */
public interface MSPHolderMBean extends Mo {

    /** The MSP of this port, or null when it has none. */
    MOID fetchMsp();

    /**
     * A port holds at most one MSP; fetchMsp gives it.
     */
    void createMsp();

    void deleteMsp();
}
