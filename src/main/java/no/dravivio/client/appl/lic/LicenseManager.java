package no.dravivio.client.appl.lic;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import no.dravivio.common.as.DefaultBaseService;
import no.dravivio.common.resource.ImageResource;
import no.dravivio.common.resource.ResourceService;

import org.apache.log4j.PropertyConfigurator;

/**
 * Starts the license install wizard, either as a standalone program or as a service.
 */
public class LicenseManager extends DefaultBaseService
{
   private static final String LICENSE_LOCATION = "dravivio.lm.store";
   
   public static void main(String[] args)
   {
      // Setup logging
      PropertyConfigurator.configure("../res/config/logging.properties");
      
      try 
      {
         // If the system look and feel fails, the default is kept.
         UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      }
      catch (Exception ex) 
      {
         // Do nothing
      }
      ResourceService.create();
      ResourceService.getInstance().addResource(ImageResource.ID, new ImageResource());
      // Sets the license store location before the wizard can use it.
      System.setProperty(LICENSE_LOCATION, "../res/license");
      
      // Show the wizard
      LicenseWizard wizard = new LicenseWizard("Install license", null, true);
      // Closing the wizard exits the JVM.
      wizard.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
      wizard.initUI();
      wizard.setVisible(true);
   }

   public void startup()
   {
      super.startup();
      // Setup logging
      PropertyConfigurator.configure("../res/config/logging.properties");
      
      try 
      {
         UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      }
      catch (Exception ex) 
      {
         // Do nothing
      }
      ResourceService.create();
      ResourceService.getInstance().addResource(ImageResource.ID, new ImageResource());
      System.setProperty(LICENSE_LOCATION, "../res/license");
      
      // Show the wizard on the event thread: the service starter waits for startup() to return.
      // Closing it closes only the wizard, not the process that runs the services.
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            LicenseWizard wizard = new LicenseWizard("Install license", null, true);
            wizard.initUI();
            wizard.setVisible(true);
         }
      });
   }
}
