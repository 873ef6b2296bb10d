/*
 * A wizard page that shows the licenses held by the wizard's chosen license manager, reloading
 * them each time the page is shown.
 */
package no.dravivio.client.appl.lic;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JOptionPane;

import no.dravivio.client.gui.wizard.WizardPage;

public class CurrentLicensePage extends WizardPage
{
   private LicensePanel currentLicense = new LicensePanel();

   /**
    * Constructor
    */
   public CurrentLicensePage()
   {
      super("Current License", "The page shows the currently installed license.");
      setLayout(new BorderLayout());
      add(currentLicense, BorderLayout.CENTER);
   }

    /**
     * Load the current license.
     */
    private void loadCurrentLicense() {
       try {
		  // This cast means the page works only inside a LicenseWizard.
		  LicenseWizard wizard = (LicenseWizard)getWizard();
	      // When no license manager has been chosen yet, getCurrentLm throws, and that message
	      // goes to the error dialog below.
	      List licenseList = wizard.getCurrentLm().listLicenses();
   	      // The panel only appends, so it is cleared first to avoid listing the same licenses
   	      // twice on each visit.
   	      currentLicense.clear();
   	      currentLicense.showLicenses(licenseList);
       } catch (Exception e) {
          JOptionPane.showMessageDialog(this, e.getMessage(), "Load license",
             JOptionPane.ERROR_MESSAGE);
       }
   }

   /**
    * This method is called whenever the page is displayed.
    *
    * @param step
    */
   protected void pageWillBecomeVisible(int step)
   {
      super.pageWillBecomeVisible(step);
      loadCurrentLicense();
   }

}
