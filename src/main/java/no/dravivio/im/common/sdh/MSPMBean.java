package no.dravivio.im.common.sdh;

import no.dravivio.mgt.Mo;

/**
 * An MSP (multiplex section protection) object.
 */
public interface MSPMBean extends Mo {

    /**
     * Deletes this MSP object from the element.
     */
    void deleteMSP();
}
