package no.dravivio.client.util;

import no.dravivio.common.Env;
import no.dravivio.common.IContextProvider;
import no.dravivio.mgt.MOID;

/**
 * The context of a command run for a chosen object: %EQUIPMENT.MOID% and %MOID% give that object
 * (when one is chosen), other keys the client's settings.
 */
public class MOIDContext implements IContextProvider {

	private MOID moid;

	public void setMOID(MOID moid) {
		this.moid = moid;
	}

	public Object getContext(String key) {
		// Without a chosen object these keys fall through to Env, where EQUIPMENT.MOID holds the
		// current network element.
		if (moid != null && (key.equals("EQUIPMENT.MOID") || key.equals("MOID"))) {
			return moid;
		}
		return Env.getInstance().getObject(key);
	}
}
