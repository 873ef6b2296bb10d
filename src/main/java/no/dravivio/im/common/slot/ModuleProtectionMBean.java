package no.dravivio.im.common.slot;

import java.util.Map;

import no.dravivio.mgt.Mo;

/**
 * A slot whose module can be protected by the module in another slot.
 */
public interface ModuleProtectionMBean extends Mo {

    /** Map with "Status" (Integer): 3 when the protection slot is equipped. */
    Map protectionSetUpStatus();

    /** Map with "Status" (Integer): 2 when the protection module is in use. */
    Map protectionTearDownStatus();

    /**
     * protectionSetUpStatus tells whether the protection slot is equipped (Status 3).
     */
    void protectEquipment();

    void unprotectEquipment();
}
