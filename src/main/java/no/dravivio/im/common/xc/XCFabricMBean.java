package no.dravivio.im.common.xc;

import no.dravivio.common.AxxIterator;
import no.dravivio.common.IStatusFeedback;
import no.dravivio.im.common.fabric.IEntityDomainManager;
import no.dravivio.mgt.AttributeList;
import no.dravivio.mgt.MOIDList;
import no.dravivio.mgt.MoAttributeList;

/**
 * The cross-connect fabric of a network element (IMLookup.getXcFabric finds it): query lists
 * cross-connects, ports, free termination points and reports by kind; the batch operations create,
 * change and delete cross-connects. Each element model has its own MBean interface extending this.
 */
public interface XCFabricMBean extends IEntityDomainManager {

    /** Creates cross-connects of a type from rows; gives the created rows (with their "Id"). */
    AxxIterator batchCreate(int type, AttributeList[] rows, IStatusFeedback feedback);

    /** Sets attributes of cross-connects; gives the changed ones. */
    AxxIterator batchSet(MoAttributeList[] changes, IStatusFeedback feedback);

    /**
     * Deletes cross-connects; gives a MoAttributeList for each one deleted.
     * @param continueOnError TRUE: delete what can be deleted and skip the rest; FALSE: delete
     * nothing unless all can be deleted
     */
    AxxIterator batchDelete(MOIDList ids, Boolean continueOnError, IStatusFeedback feedback);
}
