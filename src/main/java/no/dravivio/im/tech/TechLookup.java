package no.dravivio.im.tech;

import no.dravivio.im.IMLookup;
import no.dravivio.im.tech.shelf.SlotMBean;
import no.dravivio.mgt.MOID;
import no.dravivio.mgt.MOIDList;

/**
 * Finds the equipment objects of a network element.
 */
public class TechLookup {

	/** The class of a shelf slot. */
	static final String SLOT = "no.dravivio.im.tech.shelf.Slot";

	private TechLookup() {
	}

	/**
	 * The slots of the element an object belongs to, or null when ne is null.
	 */
	public static SlotMBean[] getSlots(MOID ne) {
		// Null, not an empty array, so callers must check for it.
		if (ne == null) {
			return null;
		}
		// An element with no slots gives an empty array.
		MOIDList list = IMLookup.query(new MOID(SLOT, null, ne.getResourceId()));
		SlotMBean[] slots = new SlotMBean[list.size()];
		for (int i = 0; i < slots.length; i++) {
			// An entry is null when its proxy can't be made.
			slots[i] = (SlotMBean) IMLookup.createProxy(list.getMOID(i));
		}
		return slots;
	}
}
