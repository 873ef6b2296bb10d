/*
 * Holds the translation keys for the VLAN screens. Each value is a "$Vlan."-prefixed key of the
 * form passed to TranslationManager.getString, not the display text itself.
 */
package no.dravivio.client.appl.vlan;

public interface VlanTranslationConstants {

    /**
     * Name, description and mnemonic keys for a properties entry.
     */
    public static final String STR_PROPERTIES = "$Vlan.PROPERTIES";
    public static final String STR_PROPERTIES_DESCR = "$Vlan.PROPERTIES_DESCR";
    public static final String STR_PROPERTIES_MNEMONIC = "$Vlan.PROPERTIES_MNEMONIC";


    /**
     * Status and error keys for loading, reading and saving user-defined Ethernet protocols.
     */
    public static final String STR_LOADING_USER_DEFINED_PROTOCOLS =
            "$Vlan.LOADING_USER_DEFINED_PROTOCOLS";
    public static final String STR_UNABLE_TO_READ_ETHERNET_ATTRS =
            "$Vlan.UNABLE_TO_READ_ETHERNET_ATTRS";
    public static final String STR_USER_DEFINED_ETHERNET_PROTOCOLS =
            "$Vlan.USER_DEFINED_ETHERNET_PROTOCOLS";
    public static final String STR_SAVING_USER_DEFINED_PROTOCOLS =
            "$Vlan.SAVING_USER_DEFINED_PROTOCOLS";


    public static final String STR_ETHERNETS =
            "$Vlan.ETHERNETS";
    public static final String STR_THIS_DIALOG_LETS_YOU_ADJUST =
            "$Vlan.THIS_DIALOG_LETS_YOU_ADJUST";

    /**
     * Keys for the GVRP entry limits: maximum entries, entries left for multicast, reset notice
     * and failures to apply or read the values.
     */
    public static final String STR_VLAN_GVRP_ENTRIES =
            "$Vlan.VLAN_GVRP_ENTRIES";
    public static final String STR_MAXIMUM_ENTRIES =
            "$Vlan.MAXIMUM_ENTRIES";
    public static final String STR_ENTRIES_AVAILABLE_FOR_MULTICAST =
            "$Vlan.ENTRIES_AVAILABLE_FOR_MULTICAST";
    public static final String STR_NEED_TO_RESET =
            "$Vlan.NEED_TO_RESET";
    public static final String STR_THE_NEW_VALUES_COULD_NOT_BE_APPLIED =
            "$Vlan.THE_NEW_VALUES_COULD_NOT_BE_APPLIED";
    public static final String STR_UNABLE_TO_GET_MAX_ENTRIES =
            "$Vlan.UNABLE_TO_GET_MAX_ENTRIES";

    /**
     * Keys for the GARP VLAN registration protocol title and its loading message.
     */
    public static final String STR_GARP_VLAN_REGISTRATION_PROTOCOL =
            "$Vlan.GARP_VLAN_REGISTRATION_PROTOCOL";
    public static final String STR_LOADING_GVRP_CONFIGURATION =
            "$Vlan.LOADING_GVRP_CONFIGURATION";

    /**
     * Keys for loading and saving VLANs and their constraints.
     */
    public static final String STR_VLAN =
            "$Vlan.VLAN";
    /**
     * Lookup uses the key string, not the constant name, and here the two are spelled differently.
     */
    public static final String STR_ERROR_LOADING_VLAN_CONSTRAINTS =
            "$Vlan.ERROR_LOADING_VLAN_CONSTAINTS";
    public static final String STR_LOADING_VLANS =
            "$Vlan.LOADING_VLANS";
    public static final String STR_ERROR_LOADING_VLANS =
            "$Vlan.ERROR_LOADING_VLANS";
    public static final String STR_SAVING_VLAN_CONFIG =
            "$Vlan.SAVING_VLAN_CONFIG";

    /**
     * Keys for VLAN type changes and for port and title data loading and saving.
     */
    public static final String STR_VLAN_TYPE_CHANGED =
            "$Vlan.VLAN_TYPE_CHANGED";
    public static final String STR_COULD_NOT_SET_VLAN_TYPE =
            "$Vlan.COULD_NOT_SET_VLAN_TYPE";
    public static final String STR_SAVING_PORT_CONFIGURATION =
            "$Vlan.SAVING_PORT_CONFIGURATION";
    public static final String STR_LOADING_PORTS =
            "$Vlan.LOADING_PORTS";
    public static final String STR_LOADING_TITLE_DATA =
            "$Vlan.LOADING_TITLE_DATA";
    public static final String STR_SAVING_ITEMS =
            "$Vlan.SAVING_ITEMS";

    /**
     * This key contains a space, unlike the others, and belongs with the QinQ provider VLAN
     * messages below.
     */
    public static final String STR_PROVIDER_VLAN =
            "$Vlan.Provider VLAN";
    public static final String STR_UNABLE_TO_LOAD_QINQ =
            "$Vlan.UNABLE_TO_LOAD_QINQ";
    public static final String STR_VLAN_PORTS =
            "$Vlan.VLAN_PORTS";

}
