package no.dravivio.client.appl.swdownload.deploy;

import javax.swing.JFrame;
import javax.swing.UIManager;

import no.dravivio.common.as.DefaultBaseService;
import no.dravivio.common.resource.ImageResource;
import no.dravivio.common.resource.ResourceService;

import org.apache.log4j.PropertyConfigurator;

/**
 * Service that starts the package creator wizard.
 */
public class DeploymentCreator extends DefaultBaseService {

    /**
     * Initializes the program.
     */
    public void startup() {
        super.startup();

        // read logging properties
        PropertyConfigurator.configure("../res/config/logging.properties");

        // look and feel
        try {
            // Failure to set the system look and feel leaves the default one in place.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception ignored) {
            // ok, continue anyway
        }

        // create the resources 
        ResourceService.create();
        ResourceService.getInstance().addResource(ImageResource.ID, new ImageResource());

        // create wizard
        DeploymentCreatorWizard wizard = new DeploymentCreatorWizard();
        // Closing the wizard ends the whole program.
        wizard.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        wizard.initUI();
        wizard.initConfig();
        wizard.setVisible(true);
    }
}
