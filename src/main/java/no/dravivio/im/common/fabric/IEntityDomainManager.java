package no.dravivio.im.common.fabric;

import no.dravivio.common.AxxIterator;
import no.dravivio.mgt.AttributeList;
import no.dravivio.mgt.MBeanAttributeInfo;

/**
 * A server object that answers queries over a domain of entities (such as the cross-connects of a
 * fabric) by kind: each kind has its own columns and conditions.
 */
public interface IEntityDomainManager {

    /**
     * The items of a kind (mostly AttributeList rows).
     * @param kind what to list
     * @param select the columns each row should hold (null: as the kind gives them)
     * @param where conditions the items must meet (null: none)
     */
    AxxIterator query(int kind, String[] select, AttributeList where);

    /** The columns that a query of this kind can select. */
    MBeanAttributeInfo[] getSelectInfo(int kind);

    /** A good number of items to handle in one batch. */
    int getPreferredBatchSize();
}
