/*
 * Implements the context-and-view plugin contract with fixed identity values only: address lookup
 * and bindings both return null, and initialisation does nothing.
 */
package no.dravivio.client.startup.plugins;

import no.dravivio.mgt.IContextAndViewPlugin;
import no.dravivio.mgt.RID;

public class ContextAndViewPlugin implements IContextAndViewPlugin {

	public Object[] getAddress(String context, String view, RID rid) {
		return null;
	}

	public String getPluginId() {
		return "AXXEDGE_2_3";
	}

	public String getPluginVersion() {
		return "1.0";
	}

	public Class[] getPluginBindings() {
		return null;
	}

	public void initPlugin() {
	}
}
