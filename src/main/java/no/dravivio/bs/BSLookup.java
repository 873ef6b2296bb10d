package no.dravivio.bs;

import no.dravivio.bs.log.AuditMBean;
import no.dravivio.common.AxxIterator;
import no.dravivio.im.IMLookup;
import no.dravivio.im.discovery.DiscoveryTableMBean;
import no.dravivio.mgt.MBeanException;
import no.dravivio.mgt.MOID;
import no.dravivio.mgt.Mo;
import no.dravivio.mgt.RID;
import no.dravivio.mgt.notification.filter.NotExprFilter;

/**
 * Finds the business services of the management server (reports, audit log, discovery, SDH
 * structuring) and gives proxies for them.
 */
public class BSLookup {

	private static final String AUDIT = "no.dravivio.bs.log.Audit";

	private BSLookup() {
	}

	/** The first object matching a pattern (null parts match anything), or null. */
	public static MOID queryOne(MOID pattern) {
		return IMLookup.queryOne(pattern);
	}

	/** A proxy for an object, or null when the object is null or has no MBean interface. */
	public static Mo createProxy(MOID moid) {
		return (Mo) IMLookup.createProxy(moid);
	}

	/** The audit log of the management system. */
	public static AuditMBean getAuditLog() {
		return (AuditMBean) createProxy(queryOne(new MOID(AUDIT, null, null)));
	}

	/** The audit records of one network element that the filter takes. */
	public static AxxIterator getNeAuditLog(RID rid, NotExprFilter filter) throws MBeanException {
		return getAuditLog().getNeAuditRecords(rid, filter);
	}

	/** The table of the discovery scan rules. */
	public static DiscoveryTableMBean getDiscoveryTable() {
		return (DiscoveryTableMBean) createProxy(queryOne(new MOID("no.dravivio.im.discovery.DiscoveryTable", null, null)));
	}

	/**
	 * The SDH structure manager of the element that an object belongs to, or null.
	 */
	public static Object getSdhStructureManager(MOID moid) {
		RID rid = moid == null ? null : moid.getResourceId();
		return createProxy(queryOne(new MOID("no.dravivio.im.common.StructureManager", null, rid)));
	}
}
