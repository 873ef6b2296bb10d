package no.dravivio.client.gui.wizard;

import no.dravivio.client.gui.ApplicationContext;

/**
 * The context of an application that is a wizard dialog: Run opens a new wizard of the class,
 * hands it the command's parameters (setParams) before showing it, and the wizard cleans up when
 * it closes.
 */
public class WizardDialogApplicationContext extends ApplicationContext {

	/**
	 * Only passes the id and the wizard class on to ApplicationContext.
	 */
	public WizardDialogApplicationContext(String id, Class wizardClass) {
		super(id, wizardClass);
	}
}
