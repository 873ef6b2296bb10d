package no.dravivio.client.appl.sdhstructuring;

import no.dravivio.client.gui.ApplicationContext;

/**
 * Application context for the SDH Structuring Wizard
 */
public class SDHStructuringWizardApplicationContext
  extends ApplicationContext
{
  /**
   * Creates an instance of this application context
   */
  public SDHStructuringWizardApplicationContext()
  {
    // This registers the wizard under the name "SDHStructuringWizard" so the context can create
    // it.
    super("SDHStructuringWizard", SDHStructuringWizard.class);
  }

  /**
   * Initializes this context
   */
  public void initialize()
  {
  }
}
