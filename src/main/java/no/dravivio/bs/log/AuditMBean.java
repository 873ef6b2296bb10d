package no.dravivio.bs.log;

import no.dravivio.common.AxxIterator;
import no.dravivio.mgt.Mo;
import no.dravivio.mgt.RID;
import no.dravivio.mgt.notification.filter.NotExprFilter;

/**
 * The audit log of the management system: a record (an AuditRecordNotification) for each change
 * made through it.
 */
public interface AuditMBean extends Mo {

    /** The records that the filter takes, oldest first. */
    AxxIterator getAuditRecords(NotExprFilter filter);

    /** The records of one network element that the filter takes, oldest first. */
    AxxIterator getNeAuditRecords(RID rid, NotExprFilter filter);
}
