/*
 * Supplies software lists, with a flag that asks for nested containers too.
 */
package no.dravivio.client.appl.swdownload;

import java.util.List;

public interface ISoftwareContainer {
    
    public List getSoftware(boolean recursive);
}
