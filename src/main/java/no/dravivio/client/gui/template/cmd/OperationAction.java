package no.dravivio.client.gui.template.cmd;

import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;

/**
 * A generic action that calls an operation of the object its context holds as active for an
 * operation interface.
 */
abstract class OperationAction extends AxxAction {

	private Class iface;

	OperationAction(Class iface, String id, String name, String icon, String descr, String accelerator, char mnemonic) {
		super(id, name, icon, descr, accelerator, mnemonic);
		this.iface = iface;
	}

	public AxxResult execute(AxxParam params) {
		// The context maps an interface to the one object active for it; for example, TablePanel
		// registers itself for ISelectOperations.
		Object target = appContext.get(iface);
		if (target == null) {
			// For example, "Nothing to Paste"; no dialog is shown in this case.
			return AxxResult.error("Nothing to " + getValue(NAME));
		}
		try {
			run(target, params);
		} catch (Exception e) {
			// Any exception from run is shown in a dialog and turned into an error result, never
			// rethrown.
			appContext.showExceptionDialog("Unable to " + getValue(NAME), e);
			return AxxResult.error(e.toString());
		}
		return OK;
	}

	/**
	 * Calls the operation on the active object.
	 */
	abstract void run(Object target, AxxParam params) throws Exception;
}
