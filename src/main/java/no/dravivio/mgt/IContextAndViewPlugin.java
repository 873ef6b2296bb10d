package no.dravivio.mgt;

import no.dravivio.common.IPlugin;

/**
 * Plug-in that gives the address of a context and view for a resource.
 */
public interface IContextAndViewPlugin extends IPlugin {

    /**
     * Returns the address as an object array for the given context, view and resource.
     */
    Object[] getAddress(String context, String view, RID rid);
}
