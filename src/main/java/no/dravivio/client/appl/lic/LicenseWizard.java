/*
 * A three-page wizard that installs a license: a login page, a page listing the current licenses,
 * and a page to choose a license file. The chosen license manager is held here and reached by the
 * pages through getCurrentLm. Finish uploads the bytes of the chosen file to that manager. Finish,
 * Cancel and closing the window all log off through the login page, so initUI must run before any
 * of them.
 */
package no.dravivio.client.appl.lic;

import java.io.File;
import java.io.FileInputStream;

import javax.swing.JOptionPane;

import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.client.gui.wizard.Wizard;
import no.dravivio.client.gui.wizard.WizardPage;
import no.dravivio.common.lm.ILM;
import no.dravivio.common.lm.LicenseManagementException;
import no.dravivio.common.resource.ResourceService;

public class LicenseWizard extends Wizard
{
   private LicenseLoadPage loadPage = null;
   private LoginPage loginPage = null;
   
   /**
    * Stays null until setCurrentLm is called, and until then getCurrentLm throws.
    */
   private ILM currentLm;

   /**
    * Constructor
    * @param title
    * @param parent
    * @param modal
    */
   public LicenseWizard(String title, DesktopWindow parent, boolean modal)
   {
      super(title, parent, modal);
   }
   
   /**
    * Adds the wizard pages.
    */
   public void initUI()
   {
      super.initUI();
      setWelcomeText("Welcome to the Install License Wizard",
         "This wizard lets you to install a license for this product.\n");

      loadPage = new LicenseLoadPage();
      loginPage = new LoginPage();

      // The order sets the flow: login first, then the current licenses, then the file choice.
      WizardPage[] pages = new WizardPage[3];
      pages[0] = loginPage;
      pages[1] = new CurrentLicensePage();
      pages[2] = loadPage;
      setImage(ResourceService.getInstance().getImage("wizard/Install.gif"));
      setPages(pages);
   }
   
   /**
    * Returns the license manager the login page has chosen.
    */
   public ILM getCurrentLm() throws LicenseManagementException {
   	   if (currentLm == null) {
   	      throw new LicenseManagementException("No license manager found");
   	   }   
	   return currentLm;
   }

   public void setCurrentLm(ILM ilm) {
   		currentLm = ilm;
   }

    /**
     * Returns the contents of the license file.
     */
    private byte[] readKey(File f) throws Exception {
       // The buffer is sized to the file length, cast to int.
       byte[] rc = new byte[(int)f.length()];
       FileInputStream fis = new FileInputStream(f);
       fis.read(rc);
       fis.close();
       return rc;
    }

    /**
     * Upload the license contained in the chosen file.
     */
    protected void finish() {
       // With no file chosen, nothing is uploaded, but the wizard still logs off and finishes.
       if (loadPage.licenseFile() != null) {
          try
          {
			 ILM ilm = getCurrentLm();
             byte[] key = readKey(loadPage.licenseFile());

             ilm.addLicenses(key);
          }
          catch (Throwable e)
          {
             // The message adds the exception class and the file and line of its first stack frame
             // to the reason.
             JOptionPane.showMessageDialog(loadPage, "Failed to load license " + e.getMessage() + "(" + e.getClass().getName() + " at " +
                e.getStackTrace()[0].getFileName() + ":" + e.getStackTrace()[0].getLineNumber() + ")",
                "Load license", JOptionPane.ERROR_MESSAGE);
          }
       }
       // Logging off happens after the upload attempt, whether it succeeded or failed.
       loginPage.logOff();
       super.finish();
    }
   
    /**
     * @see no.dravivio.client.gui.wizard.Wizard#cancel()
     */
    protected void cancel()
    {
       loginPage.logOff();
       super.cancel();
    }
    
    /* (non-Javadoc)
     * @see no.dravivio.client.gui.DesktopWindow#windowClosing()
     */
    public void windowClosing()
    {
       loginPage.logOff();
       super.windowClosing();
    }

}
