package no.dravivio.client.appl.xc;

/**
 * Marks the classes of the cross-connect client, whose texts are the "$XcClient.*" keys of the
 * language files.
 */
public interface XcClientConstants {
}
