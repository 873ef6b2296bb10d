package no.dravivio.client.gui.wfwizard.comps;

import java.util.Collection;

import javax.swing.JList;

import no.dravivio.common.Logger;
import no.dravivio.im.common.wfm.WFEngine;

/**
 * A list of the items of a value of a workflow (an array or a collection); fetch reads them from
 * the engine.
 */
public class WorkflowList extends JList {

	private final WFEngine engine;

	private final String id;

	public WorkflowList(WFEngine engine, String id) {
		this.engine = engine;
		this.id = id;
	}

	/** Reads the items from the engine (none when the value is null). */
	public void fetch() {
		try {
			Object v = engine.get(id);
			// A collection or an array is listed. Anything else, null included, empties the list.
			// A failed read keeps the items shown.
			setListData(v instanceof Collection ? ((Collection) v).toArray() : v instanceof Object[] ? (Object[]) v : new Object[0]);
		} catch (RuntimeException e) {
			Logger.getLogger().warn("Unable to get value for " + id, e);
		}
	}
}
