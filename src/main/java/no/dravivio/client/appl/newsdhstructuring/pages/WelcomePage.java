/*
 * Welcome page of the SDH structuring wizard with fixed text. It says no changes happen until
 * Finish, that Cancel aborts at any time, and that Next becomes enabled once a slow structure has
 * been read. It defines no getId of its own.
 */
package no.dravivio.client.appl.newsdhstructuring.pages;

public class WelcomePage extends no.dravivio.client.gui.wfwizard.pages.WelcomePage {


    public WelcomePage() {
        super("This wizard lets you change the structure of an SDH object\n\nThe next steps let you set up the type of structure you want. No changes will be performed until you press Finish " +
              "and you can abort the wizard at any given time by pressing the Cancel button.\n\nSome structures take a while to read. Please wait until the Next button becomes enabled, and click it to continue.");
    }


    public String getName() {
        return "Welcome to the SDH Structuring Wizard";
    }

    public String getDescription() {
        return null;
    }
}
