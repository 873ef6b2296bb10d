package no.dravivio.bs;

import no.dravivio.im.IMLookup;
import no.dravivio.mgt.MOID;
import no.dravivio.mgt.Mo;
import no.dravivio.mgt.RID;

/**
 * Finds the business services of the management server (reports, audit log, discovery, SDH
 * structuring) and gives proxies for them.
 */
public class BSLookup {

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

	/**
	 * The SDH structure manager of the element that an object belongs to, or null.
	 */
	public static Object getSdhStructureManager(MOID moid) {
		RID rid = moid == null ? null : moid.getResourceId();
		return createProxy(queryOne(new MOID("no.dravivio.im.common.StructureManager", null, rid)));
	}
}
