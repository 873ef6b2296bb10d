/*
 * Startup class that adds nothing to AXXTMN and inherits all of its behaviour.
 */
package no.dravivio.client.startup;

public class AXXOMNI extends AXXTMN {

}
