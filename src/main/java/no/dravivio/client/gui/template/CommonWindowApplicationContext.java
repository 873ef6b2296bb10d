package no.dravivio.client.gui.template;

import no.dravivio.client.gui.ApplicationContext;
import no.dravivio.client.gui.action.AxxAction;

/**
 * The context of a CommonWindow: it adds the generic actions (no.dravivio.client.gui.template.cmd)
 * by their ids, such as "Save" for SaveAction.
 */
public class CommonWindowApplicationContext extends ApplicationContext {

	/** The ids of the generic actions. */
	private static final String[] NAMES = {"New", "Open", "Close", "Save", "SaveAs", "Commit", "Stop", "Refresh",
			"Add", "Delete", "Copy", "Paste", "CellSelection", "SelectAll", "InvertSelection", "ClearSelection", "Back",
			"Forward", "Find", "FindNext", "Filter"};

	public CommonWindowApplicationContext(String name, Class windowClass) {
		super(name, windowClass);
	}

	/**
	 * Adds the generic actions of these ids (any case); unknown ids are logged.
	 */
	public void addActions(String[] ids) {
		for (int i = 0; i < ids.length; i++) {
			String name = null;
			// Ids match in any case, but the class name uses the spelling in NAMES. For example,
			// "save" loads the cmd package's SaveAction.
			for (int j = 0; j < NAMES.length && name == null; j++) {
				if (NAMES[j].equalsIgnoreCase(ids[i])) {
					name = NAMES[j];
				}
			}
			if (name == null) {
				log.warn("No generic action " + ids[i]);
			} else if (getAction(name) == null) {
				try {
					// The action needs a public no-argument constructor. A failure is logged, and
					// the other ids still go on.
					add((AxxAction) Class.forName("no.dravivio.client.gui.template.cmd." + name + "Action").newInstance());
				} catch (Exception e) {
					log.error("Unable to create the action " + name, e);
				}
			}
		}
	}
}
