package no.dravivio.im.tech.bridge;

import no.dravivio.mgt.AttributesOperationException;
import no.dravivio.mgt.MOID;
import no.dravivio.mgt.Mo;

/**
 * The ERP (Ethernet ring protection) groups of a network element.
 */
public interface ERPFolderMBean extends Mo {

    /** @throws AttributesOperationException when the table has no free entries */
    void createERP() throws AttributesOperationException;

    /**
     * Deletes an ERP group of this folder, given by its object id.
     */
    void deleteERP(MOID erp) throws AttributesOperationException;
}
