package no.dravivio.im.tech.bridge;

import no.dravivio.mgt.MOID;
import no.dravivio.mgt.Mo;

/**
 * The VLAN root of a bridge element: its VLAN and MSTP tables and the objects describing the
 * constraints of their rows.
 */
public interface VLANRootMBean extends Mo {

    MOID getId();

    /** The attribute that holds a VLAN's name. */
    String getVLANNameAlias();

    MOID getVLANTable();

    /**
     * Describes the constraints on rows of the VLAN table.
     */
    MOID getVLANConstraintDescription();

    MOID getVLANPortConstraintDescription();

    MOID getMSTPTable();

    /**
     * Describes the constraints on rows of the MSTP table.
     */
    MOID getMSTPConstraintDescription();

    boolean isMSTPMode();
}
