package no.dravivio.client.lang;

/**
 * Marks classes that use the common texts of the language files ($PROPERTIES, $TYPE, $PORT,
 * $READY and the like).
 */
public interface CommonConstants {
}
