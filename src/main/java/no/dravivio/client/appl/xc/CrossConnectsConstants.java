/*
 * Holds the translation keys for the EoS entry's name, description and mnemonic.
 */
package no.dravivio.client.appl.xc;

public interface CrossConnectsConstants {

    public static final String STR_EOS = "$CrossConnects.EOS";
    public static final String STR_EOS_DESC = "$CrossConnects.EOS_DESC";
    public static final String STR_EOS_MNEMONIC = "$CrossConnects.EOS_MNEMONIC";


}
