/*
 * Welcome-style page with id "MSP_EXIST". Its fixed text says the selected SDH port is an MSP
 * protection port that cannot be structured, and explains how to delete the MSP.
 */
package no.dravivio.client.appl.newsdhstructuring.pages;

public class HasMspPage extends no.dravivio.client.gui.wfwizard.pages.WelcomePage {

    public HasMspPage() {
        super("The selected SDH port is used as protection port in an MSP\nand this prevents it from being structured.\n\nThe MSP object can be deleted by right-clicking the SDH object\nand selecting the Delete menu item from the MSP menu.");
    }

    public String getName() {
        return "Welcome to the SDH Structuring Wizard";
    }

    public String getDescription() {
        return null;
    }

    public String getId() {
        return "MSP_EXIST";
    }
}
