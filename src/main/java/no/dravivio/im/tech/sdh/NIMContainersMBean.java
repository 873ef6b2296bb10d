package no.dravivio.im.tech.sdh;

import no.dravivio.mgt.Mo;

/**
 * A container that can hold a NIM (non-intrusive monitor).
 */
public interface NIMContainersMBean extends Mo {

    /**
     * Tells whether a NIM exists now, not whether one is allowed.
     */
    boolean hasNIM();

    /** False when the container's structuring does not allow a NIM. */
    boolean canHaveNIM();

    void createNim();

    void deleteNim();
}
