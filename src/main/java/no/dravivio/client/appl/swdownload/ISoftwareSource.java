/*
 * A software container that can have modules added or deleted, reports its type, keeps settings in
 * an Env, and declares URL-style prefixes for file, zip and tftp.
 */
package no.dravivio.client.appl.swdownload;

import no.dravivio.common.Env;

public interface ISoftwareSource extends ISoftwareContainer {

    /**
     * Returns the software source type.
     */
    String getType();
    
    String FILE_PROTOCOL = "file://";
    String ZIP_PROTOCOL = "zip://";
    String TFTP_PROTOCOL = "tftp://";
    
    public void delete(SoftwareModule module);

    public void setConfig(Env config);

    public Env getConfig(Env config);
    public void add(SoftwareModule module);
}
