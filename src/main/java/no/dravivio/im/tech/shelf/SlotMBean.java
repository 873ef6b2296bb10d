package no.dravivio.im.tech.shelf;

import no.dravivio.common.val.AxxEnum;
import no.dravivio.mgt.Mo;

/**
 * A slot of a network element's shelf: its number and the module installed in it and the one
 * expected there.
 */
public interface SlotMBean extends Mo {

	Integer getSlotNumber();

	AxxEnum getInstalledModule();

	/**
	 * Through MBeanProxy, this reads the attribute named ExpectedMode.
	 */
	AxxEnum getExpectedMode();
}
