package no.dravivio.client.appl.vlan;

/**
 * Constants for VLAN.
 */

public class VLANConstants {
    /**
     * Value "VlanPort", shared by name within the VLAN package.
     */
    public static final String VLANPORT = "VlanPort";
}
