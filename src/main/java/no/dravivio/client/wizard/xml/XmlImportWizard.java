package no.dravivio.client.wizard.xml;

import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.client.gui.wizard.Wizard;
import no.dravivio.client.gui.wizard.WizardPage;
import no.dravivio.common.resource.ResourceService;
import no.dravivio.common.xml.XmlTagMapper;

public class XmlImportWizard extends Wizard {

    /**
     * The constructor creates the wizard
     *
     * @param parent The parent window of the wizard
     */
    public XmlImportWizard(DesktopWindow parent) {
        super("Importing data", parent, true);

        setWelcomeText(
            "Welcome to the Import Wizard",
            "This wizard allows you to import data into this\n"
            + "application. The next steps lets you set up how\n"
            + "the data will be imported.\n\n"
            + "You can abort the import operation at any given\ntime by pressing the Cancel button.\n\n"
            + "Click Next to continue");
        setImage(ResourceService.getInstance().getImage("wizard/Import.gif"));
    }

    /**
     * This method is the configurator for the wizard. The list of pages need the mapper.
     *
     * @param mapper This is the mapper that controls the XML import
     */
    public void setMapper(XmlTagMapper mapper) {
        // The order fixes the page flow: types are picked first, then how existing data is
        // handled. Each call builds fresh pages, so earlier choices are discarded.
        setPages(new WizardPage[] {new BlockPage(mapper), new ClearDataPage(mapper)});
    }
}
