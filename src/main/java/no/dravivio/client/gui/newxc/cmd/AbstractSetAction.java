/*
 * Base for actions that copy the rows selected in the XcFreeList into one column of the XC panel.
 * Subclasses pass their labels through either constructor and call getSelectedTPs from execute.
 */
package no.dravivio.client.gui.newxc.cmd;

import java.util.Map;

import no.dravivio.client.gui.ApplicationContext;
import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.newxc.XcFreeList;

public abstract class AbstractSetAction extends AxxAction {

	public AbstractSetAction(String id, String name, String iconFileName, String description, String accelerator, char mnemonic) {
		super(id, name, iconFileName, description, accelerator, mnemonic);
	}

	public AbstractSetAction(String id, String name, String iconFileName, String description, String accelerator, String mnemonic) {
		super(id, name, iconFileName, description, accelerator, mnemonic);
	}

	/**
	 * Fetches the XcFreeList from the context and casts each selected row to a Map, keeping the
	 * selection order. An empty selection gives an empty array.
	 */
	protected static final Map[] getSelectedTPs(ApplicationContext appContext) {
		Map[] data;
		XcFreeList table = (XcFreeList) appContext.get(XcFreeList.class);
		Object[] rows = table.getSelectedRows();
		data = new Map[rows.length];
		for (int i = 0; i < rows.length; i++) {
			data[i] = (Map) rows[i];
		}
		return data;
	}
}
