/*
 * Wizard application context that passes the name "NewSDHStructuringWizard" and the
 * NewSDHStructuringWizard class to its superclass.
 */
package no.dravivio.client.appl.newsdhstructuring;

import no.dravivio.client.gui.wizard.WizardDialogApplicationContext;

public class NewSDHStructuringWizardApplicationContext extends WizardDialogApplicationContext
{

    public NewSDHStructuringWizardApplicationContext() {
        super("NewSDHStructuringWizard", NewSDHStructuringWizard.class);
    }
}
