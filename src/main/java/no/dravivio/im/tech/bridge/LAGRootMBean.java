package no.dravivio.im.tech.bridge;

import no.dravivio.mgt.AttributesOperationException;
import no.dravivio.mgt.MOID;
import no.dravivio.mgt.Mo;

/**
 * The LAG (link aggregation group) table of a network element.
 */
public interface LAGRootMBean extends Mo {

    /** @throws AttributesOperationException when the table has no free entries */
    void createLAG() throws AttributesOperationException;

    /**
     * Deletes a LAG of this table, given by its object id.
     */
    void deleteLAG(MOID lag) throws AttributesOperationException;
}
