package no.dravivio.im.common;

import no.dravivio.common.AxxIterator;
import no.dravivio.common.IStatusFeedback;
import no.dravivio.im.common.struct.Structure;
import no.dravivio.mgt.MBeanException;
import no.dravivio.mgt.MOID;

/**
 * The SDH structure manager of a network element: reads and changes the structure under its
 * ports, AUGs and TUGs, and tells which cross-connects and monitors a change removes.
 */
public interface StructureManagerMBean {

	/** The structure under a port, AUG or TUG; the root point first. */
	Structure getStructure(MOID root);

	/** Whether the object is the protection port of an MSP (which can't be structured). */
	Boolean getHasMspProtection(MOID root);

	/** Whether the object's port has no STM rate set. */
	Boolean getHasSTMRateUnprovisioned(MOID root);

	/** The cross-connects (XcInfo) that applying the structure removes. */
	AxxIterator getAffectedXCs(MOID root, Structure structure);

	/** The non-intrusive monitors (MOID) that applying the structure removes. */
	AxxIterator getAffectedNIMs(MOID root, Structure structure);

	/** Applies the structure, removing the affected cross-connects and monitors. */
	void applyStructure(MOID root, Structure structure, IStatusFeedback feedback) throws MBeanException;
}
